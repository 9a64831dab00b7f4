/*
 * Demo entry point: it gets a sub-product client from ReactiveTelemetry, shortens the interval,
 * opts in, starts the transmit queue, sends an app start and an app stop, then deactivates with a
 * flush so the queued events are processed before exit.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.ISubProductReactiveClient;

import java.util.UUID;

public class ReactiveServiceTester {
	
	public static void main(String arg[]) {
		UUID productId = UUID.fromString("45a400b7-a0fc-4888-a392-d7ac316dead1");
		UUID subProductId = UUID.fromString("b6fc22f6-aa2f-475b-9f05-e405801adc59");
		String clientVersion = "1.0.0.0";
		ISubProductReactiveClient client = ReactiveTelemetry.getClient(productId, subProductId, clientVersion);
		client.setQueueInterval(100);	// to demonstrate continuous output
		client.setOptInState(true);
		client.activateTransmitQueue();
		client.appStartEvent();
		client.appStopEvent();
		client.deactivateTransmitQueue(true);	// to demonstrate output
	}
}
