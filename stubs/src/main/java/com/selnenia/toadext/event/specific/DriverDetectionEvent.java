/*
 * Stand-in for the host IDE extension, which cannot be had here: only what the plug-in calls.
 */
package com.selnenia.toadext.event.specific;

import com.selnenia.toadext.event.IEvent;

public class DriverDetectionEvent implements IEvent {

	private String database;
	private String file;

	public String getDatabase() {
		return database;
	}

	public String getFile() {
		return file;
	}
}
