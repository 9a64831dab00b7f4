/*
 * Builds a SystemProfile event whose optional values gain the running JVM's name, version, vendor,
 * processor count and memory figures. A static helper gathers them inside the super call, so the
 * base class receives the filled map.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.utils.LoggingUtils;

import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_VM extends Event {
	private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_VM.class);

	public SystemProfileEvent_VM(UUID idProduct, UUID idSubProduct, Date timestamp,
			String text, UUID idSession, UUID idMachine, String idUser, IValues optionalValues) {
		super(idProduct, idSubProduct, EventType.SystemProfile, timestamp, text, "", idSession, idMachine, idUser, getAppendedValues(optionalValues));
	}

	/**
	 * Changes and returns the given IValues rather than a copy. An exception at any step is only
	 * logged, and the keys added before it stay, so the map may be partly filled.
	 */
	private static IValues getAppendedValues(IValues values) {
		try {
			values.add("VM.Name", System.getProperty("java.vm.name"));
			values.add("VM.Version", System.getProperty("java.vm.version"));
			values.add("VM.Vendor", System.getProperty("java.vm.vendor"));
			values.add("VM.Cores", Runtime.getRuntime().availableProcessors());
			// The memory figures are byte counts sampled when the event is constructed, so total
			// and free differ from one event to the next.
			values.add("VM.Memory.Total", Runtime.getRuntime().totalMemory());
			values.add("VM.Memory.Free", Runtime.getRuntime().freeMemory());
			long maxMemory = Runtime.getRuntime().maxMemory();
			// Long.MAX_VALUE means the JVM reports no memory limit
			values.add("VM.Memory.Max", maxMemory == Long.MAX_VALUE ? "" : String.valueOf(maxMemory));
		} catch(Exception e) {
			LOGGER.warn(LoggingUtils.getExceptionMessage(e));
		}
		return values;
	}
}
