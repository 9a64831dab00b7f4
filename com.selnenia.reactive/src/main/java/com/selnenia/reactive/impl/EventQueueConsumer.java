/*
 * One run moves events from the queue and from storage to the sender. Up to 100 events are taken
 * from the queue, all stored events are appended, and the combined list is sent. If sending fails,
 * the combined list is saved to storage. If the thread is interrupted, whatever was taken is saved
 * and the interrupt flag is set again. Storage read and write failures are only logged.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.IEvent;
import com.selnenia.reactive.api.IEventQueue;
import com.selnenia.reactive.api.IEventQueueConsumer;
import com.selnenia.reactive.api.IEventSender;
import com.selnenia.reactive.api.IEventStorage;
import com.selnenia.reactive.api.LoadEventsFailed;
import com.selnenia.reactive.api.SaveEventsFailed;
import com.selnenia.reactive.api.SendEventsFailed;
import com.selnenia.reactive.impl.utils.LoggingUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class EventQueueConsumer implements IEventQueueConsumer {
	
	private static final Logger LOGGER = Logger.getLogger(EventQueueConsumer.class);
	/**
	 * Limits only the batch taken from the queue; stored events are appended without a limit.
	 */
	private static final int MAX_EVENTS_FROM_QUEUE = 100; 
	
	private final IEventQueue eventQueue;
	private final IEventSender eventSender;
	private final IEventStorage eventStorage; 
	
	public EventQueueConsumer(IEventQueue eventQueue, IEventSender eventSender, IEventStorage eventStorage) {
		this.eventQueue = eventQueue;
		this.eventSender = eventSender;
		this.eventStorage = eventStorage;
	}
	
	@Override
	public void run() {
		LOGGER.debug("queue consumer started");
		List<IEvent> eventsFromQueue =null ;
		List<IEvent> eventsFromDisk =null ;
		try {
			eventsFromQueue = eventQueue.loadEvents(MAX_EVENTS_FROM_QUEUE); 
			try {
				eventsFromDisk = eventStorage.loadEvents();
			} catch (LoadEventsFailed e) {
				// The events already taken from the queue are still sent, or saved, on their own.
				LOGGER.error(LoggingUtils.getExceptionMessage(e));
				eventsFromDisk = new ArrayList<>();
			}
			try {
			LOGGER.debug("taken " + eventsFromQueue.size() + " events from queue");
			LOGGER.debug("taken " + eventsFromDisk.size() + " events from disk");
			
			// addAll changes eventsFromQueue itself, so from here on the combined list is what
			// gets sent, saved on failure, or saved on interruption.
			eventsFromQueue.addAll(eventsFromDisk);
			if(!eventsFromQueue.isEmpty())
				eventSender.sendEvents(eventsFromQueue);
			} catch (SendEventsFailed e) {
				LOGGER.info(LoggingUtils.getExceptionMessage(e));
				LOGGER.info("sending events failed, storing events to disk");
				// If this save fails, the outer SaveEventsFailed handler only logs it.
				eventStorage.saveEvents(eventsFromQueue);
			}
		} catch (SaveEventsFailed e) {
			LOGGER.error(LoggingUtils.getExceptionMessage(e));
		} catch (InterruptedException e) {
			// The list is null when the interrupt came during the queue read, so there is nothing
			// taken to save.
			if(eventsFromQueue != null) {
				try {
					eventStorage.saveEvents(eventsFromQueue);
				}
				catch (SaveEventsFailed ee) {
					LOGGER.error(LoggingUtils.getExceptionMessage(ee));
				}						
			}
			LOGGER.debug(LoggingUtils.getExceptionMessage(e));
			// Restores the interrupt status that was cleared when InterruptedException was thrown,
			// so the thread's owner can still see it.
			Thread.currentThread().interrupt();
		}
		LOGGER.debug("queue consumer ended");
	}

}
