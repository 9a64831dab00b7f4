/*
 * Stand-in for the host IDE extension, which cannot be had here: only what the plug-in calls.
 */
package com.selnenia.toadext.event.broker;

import com.selnenia.toadext.event.IEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's one broker. A published event runs, on the publishing thread, the handlers subscribed
 * for its exact class.
 */
public class EventBroker {

	private static final EventBroker INSTANCE = new EventBroker();

	private final Map<Class<?>, List<EventHandler>> handlers = new ConcurrentHashMap<>();

	public static EventBroker getInstance() {
		return INSTANCE;
	}

	public void subscribe(Class<? extends IEvent> eventClass, EventHandler handler) {
		handlers.computeIfAbsent(eventClass, c -> new CopyOnWriteArrayList<>()).add(handler);
	}

	public void publish(IEvent event) {
		for (EventHandler handler : handlers.getOrDefault(event.getClass(), List.of())) {
			handler.run(event);
		}
	}
}
