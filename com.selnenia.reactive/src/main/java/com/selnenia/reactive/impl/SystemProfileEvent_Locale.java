/*
 * Builds a system-profile event whose optional values describe the default FORMAT locale, all
 * captured when the event is constructed. The entries cover the locale name, the short and long
 * date and time patterns, the number separators, the minus sign and the AM/PM markers.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.utils.LoggingUtils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_Locale extends Event
{
    private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_Locale.class);

    public SystemProfileEvent_Locale(
        UUID idProduct,
        UUID idSubProduct,
        Date timestamp,
        String text,
        UUID idSession,
        UUID idMachine,
        String idUser,
        IValues optionalValues
        )
    {
        super(
            idProduct,
            idSubProduct,
            EventType.SystemProfile,
            timestamp,
            text,
            "",
            idSession,
            idMachine,
            idUser,
            getAppendedValues(optionalValues)
            );
    }

    /**
     * Entries are added in order inside one try, so if a step throws, the earlier entries stay and
     * the later ones are missing; the exception is only logged.
     */
    private static IValues getAppendedValues(IValues values)
    {
        try
        {
            // The FORMAT category is the locale that governs date and number formatting, which may
            // differ from the display locale.
            Locale formatLocale = Locale.getDefault(Locale.Category.FORMAT);
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(formatLocale);
            DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(formatLocale);
            values.add("Locale.CurrentLocale", formatLocale.toString());
            // toLocalizedPattern requires a SimpleDateFormat. The cast throws ClassCastException
            // if the factory returns another DateFormat, and the catch below turns that into a
            // warning.
            values.add("Locale.Shortdateformat", ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, formatLocale)).toLocalizedPattern());
            values.add("Locale.Shorttimeformat", ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT, formatLocale)).toLocalizedPattern());
            values.add("Locale.Longdateformat", ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.LONG, formatLocale)).toLocalizedPattern());
            values.add("Locale.Longtimeformat", ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.LONG, formatLocale)).toLocalizedPattern());
            // Each char symbol becomes a one-character string; for example, a grouping separator
            // of ',' is stored as a string holding just that comma.
            values.add("Locale.Thousandsseparator", String.valueOf(decimalFormatSymbols.getGroupingSeparator()));
            values.add("Locale.Decimalseparator", String.valueOf(decimalFormatSymbols.getDecimalSeparator()));
            values.add("Locale.Negativesymbol", String.valueOf(decimalFormatSymbols.getMinusSign()));

            String[] amPm = dateFormatSymbols.getAmPmStrings();
            // Both marker keys are written in every case. A null array, an array of the wrong
            // length or a null entry sets both markers to empty strings rather than writing a
            // partial pair.
            if((amPm == null) || (amPm.length != 2) || (amPm[0] == null) || (amPm[1] == null))
            {
                values.add("Locale.AMsymbol", "");
                values.add("Locale.PMsymbol", "");
            }
            else
            {
                values.add("Locale.AMsymbol", amPm[0]);
                values.add("Locale.PMsymbol", amPm[1]);
            }
        }
        catch(Exception e)
        {
            LOGGER.warn(LoggingUtils.getExceptionMessage(e));
        }

        return values;
    }
}
