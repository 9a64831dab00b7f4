/*
 * Reports a compare as a feature event whose values also carry the source and target versions as
 * strings, keyed "Version.Source" and "Version.Target".
 */
package com.selnenia.toadext.reactive.handler;

import com.selnenia.reactive.api.IValues;
import com.selnenia.toadext.event.IEvent;
import com.selnenia.toadext.event.specific.CompareEvent;

public class CompareEventHandler extends FeatureEventHandler {

	public CompareEventHandler(String eventText) {
		
		super(eventText);
				
	}
		
	protected IValues getOptionalValues(IEvent event) {
		CompareEvent compareEvent=(CompareEvent)event;
		IValues optionalValues=super.getOptionalValues(event);
		// Both versions are converted with toString, so a null version throws a
		// NullPointerException before anything is queued.
		optionalValues.add("Version.Source", compareEvent.getSourceVersion().toString());
		optionalValues.add("Version.Target", compareEvent.getTargetVersion().toString());
		return optionalValues;
	}
}
