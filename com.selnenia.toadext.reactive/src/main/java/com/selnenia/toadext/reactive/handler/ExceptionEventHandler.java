/*
 * Forwards sent exceptions to the reactive service as exception events carrying their title and
 * text with an empty value set, while any other event is only logged as a warning and dropped.
 */
package com.selnenia.toadext.reactive.handler;

import com.selnenia.reactive.impl.Values;
import com.selnenia.toadext.event.IEvent;
import com.selnenia.toadext.event.broker.EventHandler;
import com.selnenia.toadext.event.specific.SentException;
import com.selnenia.toadext.reactive.ToadextReactiveService;

import org.apache.log4j.Logger;

public class ExceptionEventHandler extends EventHandler {

	private final static Logger LOGGER=Logger.getLogger(ExceptionEventHandler.class);
	
	protected void run(IEvent event) {
		// Because of the instanceof check, a wrongly routed event is tolerated instead of
		// throwing, unlike the casts in the feature handlers.
		if( event instanceof SentException ){
			SentException exceptionEvent=(SentException)event;						
			ToadextReactiveService.getInstance().queueExceptionEvent(exceptionEvent.getExceptionTitle(), exceptionEvent.getExceptionText(), new Values());
		} else {
			LOGGER.warn("event type not recognized");
		}
	}

}
