package com.selnenia.reactive.api;

/**
 * Each run drains one batch, sends it, and saves it to storage if sending fails.
 */
public interface IEventQueueConsumer extends Runnable {
	// To pull events off the queue and send them to the service. 
}
