/*
 * Shared timestamp formatters; the static block pins the UTC and file-name formats to UTC, while
 * the round-trip format keeps the JVM default zone.
 */
package com.selnenia.reactive.impl.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateUtils {

    private static final TimeZone TIME_ZONE_UTC = TimeZone.getTimeZone("UTC");
    public static final DateFormat FORMAT_UTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Prints the zone offset in place of a literal Z, taken from the JVM default zone because no
     * zone is set for it.
     */
    public static final DateFormat FORMAT_ROUND_TRIP = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    /**
     * Seventeen digits, no separators: four for the year, two each for month, day, hour, minute
     * and second, then three for milliseconds.
     */
    public static final DateFormat FORMAT_UTC_FILE_NAME_TIME = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    static {
        FORMAT_UTC.setTimeZone(TIME_ZONE_UTC);
        FORMAT_UTC_FILE_NAME_TIME.setTimeZone(TIME_ZONE_UTC);
    }

}
