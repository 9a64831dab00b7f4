package com.selnenia.reactive.api;

/**
 * Kind of a Feature event. Constant names are the wire format: the client writes them with
 * toString into the event's Value.
 */
public enum FeatureEventType {
	Enter,
	Exit,
	Changed,
	ClickStream,
	Custom;
}
