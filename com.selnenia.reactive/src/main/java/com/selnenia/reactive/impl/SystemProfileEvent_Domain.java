/*
 * Builds a system-profile event whose optional values gain the user's domain names, read from two
 * environment variables when the event is constructed.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.utils.LoggingUtils;

import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_Domain extends Event
{
    private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_Domain.class);

    public SystemProfileEvent_Domain(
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
     * System.getenv returns null for an undefined variable, as on systems that do not set
     * USERDOMAIN or USERDNSDOMAIN, and that null is passed to add unchanged. Exceptions are logged
     * as warnings, and the values are returned either way.
     */
    private static IValues getAppendedValues(IValues values)
    {
        try
        {
            values.add("User.Domain", System.getenv("USERDOMAIN"));
            values.add("User.Domain.DNS", System.getenv("USERDNSDOMAIN"));
        }
        catch(Exception e)
        {
            LOGGER.warn(LoggingUtils.getExceptionMessage(e));
        }

        return values;
    }
}
