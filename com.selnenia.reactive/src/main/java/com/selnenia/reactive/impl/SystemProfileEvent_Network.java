/*
 * Builds a system-profile event whose optional values gain the local host's IP address and the
 * hardware address of the interface bound to it, both looked up when the event is constructed.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.utils.LoggingUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_Network extends Event
{
    private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_Network.class);

    public SystemProfileEvent_Network(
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
     * The IP entry is added before the MAC lookup, so if getMacAddress throws, Network.IP is kept
     * while Network.MAC is missing; the exception is logged.
     */
    private static IValues getAppendedValues(IValues values)
    {
        try
        {
            InetAddress ipAddress = InetAddress.getLocalHost();
            values.add("Network.IP", ipAddress.getHostAddress());
            values.add("Network.MAC", getMacAddress(ipAddress));
        }
        catch(Exception e)
        {
            LOGGER.warn(LoggingUtils.getExceptionMessage(e));
        }

        return values;
    }

    /**
     * Finds the network interface that carries the given address and formats its hardware address
     * as upper-case hex pairs joined by hyphens.
     */
    private static String getMacAddress(InetAddress ipAddress) throws SocketException
    {
        NetworkInterface networkInterface = NetworkInterface.getByInetAddress(ipAddress);
        byte[] macAddressBytes = networkInterface.getHardwareAddress();
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < macAddressBytes.length; i++)
        {
            // %02X on a byte prints its unsigned value, so the bytes 0x0A, 0xB3 and 0x01 give
            // 0A-B3-01. No hyphen follows the last byte.
            builder.append(String.format("%02X%s", macAddressBytes[i], ((i < macAddressBytes.length - 1) ? "-" : "")));
        }

        return builder.toString();
    }
}
