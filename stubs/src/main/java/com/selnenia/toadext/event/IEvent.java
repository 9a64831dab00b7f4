/*
 * Stand-in for the host IDE extension, which cannot be had here: only what the plug-in calls.
 */
package com.selnenia.toadext.event;

/**
 * An event the host publishes through the EventBroker.
 */
public interface IEvent {
}
