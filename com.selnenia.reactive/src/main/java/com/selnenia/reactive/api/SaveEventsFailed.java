/*
 * Checked wrapper for a storage write failure that keeps the cause.
 */
package com.selnenia.reactive.api;

public class SaveEventsFailed extends Exception {

	private static final long serialVersionUID = 1L;

	public SaveEventsFailed(Exception exception) {
		super(exception);
	}
}
