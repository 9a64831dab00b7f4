/*
 * Builds a system-profile event whose optional values gain operating-system details from the
 * environment and system properties, read when the event is constructed.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.utils.LoggingUtils;

import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_OS extends Event
{
    private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_OS.class);

    public SystemProfileEvent_OS(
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
     * Exceptions are logged as warnings, and whatever values were gathered before the failure are
     * returned.
     */
    private static IValues getAppendedValues(IValues values)
    {
        try
        {
            // OS comes from an environment variable and is null wherever that variable is not
            // defined. The next three values come from standard JVM properties set at startup.
            values.add("OS.Type", System.getenv("OS"));
            values.add("OS.VersionCaption", System.getProperty("os.name"));
            values.add("OS.Version", System.getProperty("os.version"));
            values.add("OS.Architecture", System.getProperty("os.arch"));
        }
        catch(Exception e)
        {
            LOGGER.warn(LoggingUtils.getExceptionMessage(e));
        }

        return values;
    }
}
