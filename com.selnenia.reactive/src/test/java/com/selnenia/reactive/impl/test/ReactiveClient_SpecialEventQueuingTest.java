/*
 * Checks that a sub-product client built on a mocked queue, with opt-in set to false, puts nothing
 * on the queue even after its transmit queue is activated.
 */
package com.selnenia.reactive.impl.test;

import com.selnenia.reactive.impl.Event;
import com.selnenia.reactive.impl.EventQueue;
import com.selnenia.reactive.impl.EventSender;
import com.selnenia.reactive.impl.EventStorage;
import com.selnenia.reactive.impl.SubProductReactiveClient;
import com.selnenia.reactive.impl.Values;

import java.util.UUID;

import org.junit.Assert;
import org.junit.Test;
import org.mockito.Mockito;

public class ReactiveClient_SpecialEventQueuingTest {
	private static final String GENERIC_CLIENT_VERSION = "1.0.0";

	@Test
	public void testNotQueuedWhenNotOptedIn() {
		EventQueue eventQueue = Mockito.mock(EventQueue.class);
		SubProductReactiveClient reactiveClient = new SubProductReactiveClient(eventQueue, Mockito.mock(EventSender.class), Mockito.mock(EventStorage.class),
				UUID.randomUUID(), UUID.randomUUID(), GENERIC_CLIENT_VERSION);
		// Opt-out is set before activation, so activation alone must not let events reach the
		// queue.
		reactiveClient.setOptInState(false);
		reactiveClient.activateTransmitQueue();

		try {
			// This appStartEvent overload takes only values. never() fails the test if put
			// receives any Event at all.
			reactiveClient.appStartEvent(new Values());
			Mockito.verify(eventQueue, Mockito.never()).put(Mockito.any(Event.class));
		} catch (InterruptedException e) {
			Assert.fail();
		}
	}
}
