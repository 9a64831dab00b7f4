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
		ConnectionEvent temp=(ConnectionEvent)event;
		IValues optionalValues=super.getOptionalValues(event);
		optionalValues.add("Origin", temp.getOrigin());
		// A null CID throws here through toString.
		optionalValues.add("CID", temp.getCid().toString());
		optionalValues.add("Calibration", temp.getCalibration());
		optionalValues.add("Color", temp.isColor());
		optionalValues.add("SSH", temp.isSsh());
		optionalValues.add("SSL", temp.isSsl());
		optionalValues.add("Client", temp.getClient());
		optionalValues.add("Database", temp.getDatabase());
		ToadextReactiveService.getInstance().queueFeatureEvent(eventText, optionalValues);
	}
}
