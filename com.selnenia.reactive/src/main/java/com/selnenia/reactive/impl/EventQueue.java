/*
 * A bounded first-in-first-out queue of events. When it is full, put drops the oldest event
 * instead of blocking the producer, and loadEvents drains events in order up to a given count.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.IEvent;
import com.selnenia.reactive.api.IEventQueue;
import com.selnenia.reactive.impl.utils.LoggingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import org.apache.log4j.Logger;

public class EventQueue extends ArrayBlockingQueue<IEvent> implements IEventQueue {

	private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(EventQueue.class);
	
	public EventQueue(int capacity) {
		super(capacity); 
	}

	@Override
	public void put(IEvent e) throws InterruptedException {
		// With capacity 3 and events A, B and C queued, putting D removes A, which leaves B, C and
		// D.
		if (remainingCapacity() == 0) {
			//delete event in the head queue
			try {
			    remove();
			} catch (Exception exception) {
				LOGGER.warn("failed attempt to drop event queue head");
				LOGGER.warn(LoggingUtils.getExceptionMessage(exception));
			}
		}
		super.put(e);
	}

	@Override	
	public List<IEvent> loadEvents(int max) throws InterruptedException {
		List<IEvent> events = new ArrayList<>();
		// An empty queue, or a max of zero, gives an empty list.
		while (!isEmpty() && events.size() < max) {
			IEvent event = take();
			events.add(event);
		}
		return events;
	}

}
