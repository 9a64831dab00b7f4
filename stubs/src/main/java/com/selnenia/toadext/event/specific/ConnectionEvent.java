/*
 * Stand-in for the host IDE extension, which cannot be had here: only what the plug-in calls.
 */
package com.selnenia.toadext.event.specific;

import com.selnenia.toadext.event.IEvent;

import java.util.UUID;

public class ConnectionEvent implements IEvent {

	private String origin;
	private UUID cid;
	private String calibration;
	private boolean color;
	private boolean ssh;
	private boolean ssl;
	private String client;
	private String database;

	public String getOrigin() {
		return origin;
	}

	public UUID getCid() {
		return cid;
	}

	public String getCalibration() {
		return calibration;
	}

	public boolean isColor() {
		return color;
	}

	public boolean isSsh() {
		return ssh;
	}

	public boolean isSsl() {
		return ssl;
	}

	public String getClient() {
		return client;
	}

	public String getDatabase() {
		return database;
	}
}
