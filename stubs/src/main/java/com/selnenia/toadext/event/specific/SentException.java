/*
 * Stand-in for the host IDE extension, which cannot be had here: only what the plug-in calls.
 */
package com.selnenia.toadext.event.specific;

import com.selnenia.toadext.event.IEvent;

public class SentException implements IEvent {

	private String exceptionTitle;
	private String exceptionText;

	public String getExceptionTitle() {
		return exceptionTitle;
	}

	public String getExceptionText() {
		return exceptionText;
	}
}
