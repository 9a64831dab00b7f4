/*
 * Delivers a batch of events, or fails with SendEventsFailed or interruption.
 */
package com.selnenia.reactive.api;

import java.util.List;

public interface IEventSender {
   public void sendEvents(List<IEvent> eventList) throws InterruptedException, SendEventsFailed;
}
