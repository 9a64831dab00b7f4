/*
 * Two states for the transmit queue: online or offline.
 */
package com.selnenia.reactive.api;

public enum QueueState {
	Online, Offline
}
