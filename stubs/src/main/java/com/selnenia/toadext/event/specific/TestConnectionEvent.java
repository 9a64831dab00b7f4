/*
 * Stand-in for the host IDE extension, which cannot be had here: only what the plug-in calls.
 */
package com.selnenia.toadext.event.specific;

/**
 * A connection made only to test its settings.
 */
public class TestConnectionEvent extends ConnectionEvent {
}
