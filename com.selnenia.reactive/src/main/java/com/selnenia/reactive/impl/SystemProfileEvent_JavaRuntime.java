/*
 * Builds a system-profile event whose optional values gain the name and version of the running
 * Java runtime, read from system properties when the event is constructed.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.utils.LoggingUtils;

import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_JavaRuntime extends Event
{
    private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_JavaRuntime.class);

    public SystemProfileEvent_JavaRuntime(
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
     * Reads java.runtime.name and java.runtime.version. getProperty returns null when a property
     * is absent, and that null is added unchanged. Any exception, such as a SecurityException from
     * a security manager, is logged, and the values gathered so far are returned.
     */
    private static IValues getAppendedValues(IValues values)
    {
        try
        {
            values.add("Runtime.Name", System.getProperty("java.runtime.name"));
            values.add("Runtime.Version", System.getProperty("java.runtime.version"));
        }
        catch(Exception e)
        {
            LOGGER.warn(LoggingUtils.getExceptionMessage(e));
        }

        return values;
    }
}
