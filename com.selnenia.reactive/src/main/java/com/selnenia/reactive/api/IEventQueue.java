package com.selnenia.reactive.api;

import java.util.List;

/**
 * Buffer between event producers and the consumer that drains it in batches.
 */
public interface IEventQueue {
	// add an event to the queue.
	public void put(IEvent e) throws InterruptedException;
	
	// take up to [max] events from the queue.
	public List<IEvent> loadEvents(int max) throws InterruptedException; 
}
