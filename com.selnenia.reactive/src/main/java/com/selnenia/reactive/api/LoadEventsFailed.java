package com.selnenia.reactive.api;

/**
 * Wraps the storage read failure; the consumer logs it and goes on with the queued events alone.
 */
public class LoadEventsFailed extends Exception {
	
	private static final long serialVersionUID = 1L;

	public LoadEventsFailed(Exception exception) {
		super(exception);
	}

}
