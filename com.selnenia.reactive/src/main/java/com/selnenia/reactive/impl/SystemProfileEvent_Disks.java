/*
 * Builds a system-profile event whose optional values are extended with the capacity figures of
 * each file-system root, read when the event is constructed.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.utils.LoggingUtils;

import java.io.File;
import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_Disks extends Event
{
    private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_Disks.class);

    public SystemProfileEvent_Disks(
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
     * Adds Disks.Count and, for each root, its Total, Free and Usable sizes in bytes under keys
     * numbered from 1, so two roots yield Disks_1.* and Disks_2.*. Any exception is logged as a
     * warning and the values added so far are returned, so the event is still built.
     */
    private static IValues getAppendedValues(IValues values)
    {
        try
        {
            File[] roots = File.listRoots();
            values.add("Disks.Count", roots.length);
            for (int i = 0; i < roots.length; i++)
            {
                File root = roots[i];
                // The File space methods return 0 when the root does not name a partition, so an
                // empty drive slot shows up as zeros rather than an error.
                values.add("Disks_" + (i + 1) + ".Total", root.getTotalSpace());
                values.add("Disks_" + (i + 1) + ".Free", root.getFreeSpace());
                values.add("Disks_" + (i + 1) + ".Usable", root.getUsableSpace());
            }
        }
        catch(Exception e)
        {
            LOGGER.warn(LoggingUtils.getExceptionMessage(e));
        }

        return values;
    }
}
