/*
 * Base of the feature handlers: run queues one feature event with the text fixed at construction
 * and the values from getOptionalValues, which subclasses override to append their entries.
 */
package com.selnenia.toadext.reactive.handler;

import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.Values;
import com.selnenia.toadext.event.IEvent;
import com.selnenia.toadext.event.broker.EventHandler;
import com.selnenia.toadext.reactive.ToadextReactiveService;

public class FeatureEventHandler extends EventHandler {

	protected final String eventText;
	
	public FeatureEventHandler(String eventText){
		this.eventText=eventText;
	}
	
	protected void run(IEvent event) {
		ToadextReactiveService.getInstance().queueFeatureEvent(eventText, this.getOptionalValues(event));
	}
	
	/**
	 * A new Values is made on each call, so entries a subclass adds stay with that one event.
	 */
	protected IValues getOptionalValues(IEvent event){
		return new Values();
	}
}
