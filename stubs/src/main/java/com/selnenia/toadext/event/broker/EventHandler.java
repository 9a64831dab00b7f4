/*
 * Stand-in for the host IDE extension, which cannot be had here: only what the plug-in calls.
 */
package com.selnenia.toadext.event.broker;

import com.selnenia.toadext.event.IEvent;

/**
 * Subscribed on the EventBroker for one event class; run is called for each such event.
 */
public abstract class EventHandler {

	protected abstract void run(IEvent event);
}
