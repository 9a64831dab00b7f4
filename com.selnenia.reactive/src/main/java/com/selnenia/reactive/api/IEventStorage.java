/*
 * Persists event batches and reads stored ones back, each direction with its own failure type.
 */
package com.selnenia.reactive.api;

import java.util.List;

public interface IEventStorage {
	public void saveEvents(List<IEvent> eventList) throws SaveEventsFailed;
	public List<IEvent> loadEvents() throws LoadEventsFailed; 
}
