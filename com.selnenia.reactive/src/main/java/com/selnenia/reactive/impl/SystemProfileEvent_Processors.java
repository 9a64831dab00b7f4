/*
 * Builds a SystemProfile event whose optional values gain processor details read from operating
 * system environment variables. The static helper runs inside the super call, so the base class
 * receives the already extended map.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.utils.LoggingUtils;

import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

public class SystemProfileEvent_Processors extends Event {
	private static final Logger LOGGER = Logger.getLogger(SystemProfileEvent_Processors.class);

	public SystemProfileEvent_Processors(UUID idProduct, UUID idSubProduct, Date timestamp, String text,
			UUID idSession, UUID idMachine, String idUser, IValues optionalValues) {
		super(idProduct, idSubProduct, EventType.SystemProfile, timestamp, text, "", idSession, idMachine, idUser,
				getAppendedValues(optionalValues));
	}

	/**
	 * Adds four keys to the caller's own IValues object and returns that same object, so the
	 * caller's map changes too. An unset environment variable gives a null value. Any exception,
	 * including a NullPointerException from a null argument, is only logged, and keys added before
	 * it stay in place.
	 */
	private static IValues getAppendedValues(IValues values) {
		try {
			values.add("Processors_1.Name", System.getenv("PROCESSOR_IDENTIFIER"));
			values.add("Processors_1.Architecture", System.getenv("PROCESSOR_ARCHITECTURE"));
			values.add("Processors_1.Revision", System.getenv("PROCESSOR_REVISION"));
			values.add("Processors_1.NumberOfCores", System.getenv("NUMBER_OF_PROCESSORS"));
		} catch (Exception e) {
			LOGGER.warn(LoggingUtils.getExceptionMessage(e));
		}
		return values;
	}
}
