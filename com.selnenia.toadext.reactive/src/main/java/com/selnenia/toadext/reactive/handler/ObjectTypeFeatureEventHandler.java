/*
 * Reports a feature event tagged with the object type, added under "ObjectType" to the values the
 * parent handler builds.
 */
package com.selnenia.toadext.reactive.handler;

import com.selnenia.reactive.api.IValues;
import com.selnenia.toadext.event.IEvent;
import com.selnenia.toadext.event.specific.ObjectTypeFeatureEvent;

public class ObjectTypeFeatureEventHandler extends FeatureEventHandler {

	public ObjectTypeFeatureEventHandler(String eventText){
		super(eventText);
	}
	
	protected IValues getOptionalValues(IEvent event) {
		// Any other event type fails this cast with a ClassCastException.
		ObjectTypeFeatureEvent objectTypeFeatureEvent=(ObjectTypeFeatureEvent)event;
		IValues optionalValues=super.getOptionalValues(event);
		optionalValues.add("ObjectType", objectTypeFeatureEvent.getObjectType());
		return optionalValues;
	}
}
