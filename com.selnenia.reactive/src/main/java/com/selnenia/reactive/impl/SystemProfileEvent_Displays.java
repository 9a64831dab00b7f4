/*
 * Builds a system-profile event whose optional values gain the resolution of each screen device,
 * queried through AWT when the event is constructed.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.utils.LoggingUtils;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_Displays extends Event
{
    private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_Displays.class);

    public SystemProfileEvent_Displays(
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
     * Adds Displays.DisplayCount, then the width and height of each screen's current mode under
     * keys numbered from 1, for example Displays_1.HorizontalResolution. In a headless JVM,
     * getScreenDevices throws HeadlessException. That exception is caught and logged, and the
     * values are returned without any display entries.
     */
    private static IValues getAppendedValues(IValues values)
    {
        try
        {
            GraphicsDevice[] graphicDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            values.add("Displays.DisplayCount", graphicDevices.length);
            for(int i = 0; i < graphicDevices.length; i++)
            {
                // getDisplayMode reports the mode in use at this moment, so the figures give the
                // current resolution rather than the largest one the device supports.
                DisplayMode dm = graphicDevices[i].getDisplayMode();
                values.add("Displays_" + (i + 1) + ".HorizontalResolution", dm.getWidth());
                values.add("Displays_" + (i + 1) + ".VerticalResolution", dm.getHeight());
            }
        }
        catch(Exception e)
        {
            LOGGER.warn(LoggingUtils.getExceptionMessage(e));
        }

        return values;
    }
}
