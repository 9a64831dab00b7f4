/*
 * Turns a connection event into named values and queues them under this handler's event text with
 * the shared reactive service. The base values from FeatureEventHandler are extended with the
 * connection's origin, CID, calibration, flags, client and database.
 */
package com.selnenia.toadext.reactive.handler;

import com.selnenia.reactive.api.IValues;
import com.selnenia.toadext.event.IEvent;
import com.selnenia.toadext.event.specific.ConnectionEvent;
import com.selnenia.toadext.reactive.ToadextReactiveService;

public class ConnectionEventHandler extends FeatureEventHandler {

	public ConnectionEventHandler(String eventText) {
		super(eventText);
	}
	
	/**
	 * Builds and queues the values itself, calling super.getOptionalValues directly, so a subclass
	 * overriding getOptionalValues is bypassed.
	 */
	protected void run(IEvent event) {
		// Any event that is not a ConnectionEvent makes this cast throw ClassCastException before
		// anything is queued.
		ConnectionEvent connectionEvent=(ConnectionEvent)event;
		IValues optionalValues=super.getOptionalValues(event);
		optionalValues.add("Origin", connectionEvent.getOrigin());
		// A null CID throws here through toString.
		optionalValues.add("CID", connectionEvent.getCid().toString());
		optionalValues.add("Calibration", connectionEvent.getCalibration());
		optionalValues.add("Color", connectionEvent.isColor());
		optionalValues.add("SSH", connectionEvent.isSsh());
		optionalValues.add("SSL", connectionEvent.isSsl());
		optionalValues.add("Client", connectionEvent.getClient());
		optionalValues.add("Database", connectionEvent.getDatabase());
		// Queuing happens only after every add succeeds, so a getter that throws leaves nothing
		// queued.
		ToadextReactiveService.getInstance().queueFeatureEvent(eventText, optionalValues);
	}
}
