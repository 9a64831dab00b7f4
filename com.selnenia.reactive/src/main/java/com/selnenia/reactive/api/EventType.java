/*
 * Kinds of event a record can carry, from application start to stop.
 */
package com.selnenia.reactive.api;

public enum EventType {
	AppStart, 
    Feature,
    Config,
    SystemProfile,
    TargetSystemProfile,
    Performance,
    License,
    Exception,
    AppStop;
}
