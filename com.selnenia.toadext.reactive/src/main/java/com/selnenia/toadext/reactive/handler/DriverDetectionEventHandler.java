/*
 * Reports driver detection as a feature event, adding the database and the file under "DB" and
 * "File" to the values the parent handler builds.
 */
package com.selnenia.toadext.reactive.handler;

import com.selnenia.reactive.api.IValues;
import com.selnenia.toadext.event.IEvent;
import com.selnenia.toadext.event.specific.DriverDetectionEvent;

public class DriverDetectionEventHandler extends FeatureEventHandler {

	public DriverDetectionEventHandler(String eventText) {
		super(eventText);
	}
	
	protected IValues getOptionalValues(IEvent event) {
		// Any other event type fails this cast with a ClassCastException.
		DriverDetectionEvent driverDetectionEvent=(DriverDetectionEvent)event;
		IValues optionalValues=super.getOptionalValues(event);
		optionalValues.add("DB", driverDetectionEvent.getDatabase());
		optionalValues.add("File", driverDetectionEvent.getFile());
		return optionalValues;
	}
}
