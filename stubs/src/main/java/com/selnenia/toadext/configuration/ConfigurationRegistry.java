/*
 * Stand-in for the host IDE extension, which cannot be had here: only what the plug-in calls.
 */
package com.selnenia.toadext.configuration;

/**
 * The host's settings, read here from the system properties toadext.application.version and
 * toadext.mac.rcp.
 */
public class ConfigurationRegistry {

	public static String getApplicationVersion() {
		return System.getProperty("toadext.application.version", "1.0.0");
	}

	/**
	 * True when the host runs as the stand-alone Mac RCP product rather than as a plug-in.
	 */
	public static boolean isMacRcp() {
		return Boolean.getBoolean("toadext.mac.rcp");
	}
}
