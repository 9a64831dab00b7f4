/*
 * Checked signal that a batch could not be sent; it carries no cause or message.
 */
package com.selnenia.reactive.api;

public class SendEventsFailed extends Exception {
	private static final long serialVersionUID = 1L;
}
