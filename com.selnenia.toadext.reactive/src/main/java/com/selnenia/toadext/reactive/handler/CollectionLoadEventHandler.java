/*
 * Reports a collection load as a feature event whose values also carry the loaded collection and
 * its size, keyed "Collection" and "Size", after whatever the parent handler puts in.
 */
package com.selnenia.toadext.reactive.handler;

import com.selnenia.reactive.api.IValues;
import com.selnenia.toadext.event.IEvent;
import com.selnenia.toadext.event.specific.CollectionLoadEvent;

public class CollectionLoadEventHandler extends FeatureEventHandler {

	public CollectionLoadEventHandler(String eventText) {
		super(eventText);
	}
	
	protected IValues getOptionalValues(IEvent event) {
		// Any other event type fails this cast with a ClassCastException.
		CollectionLoadEvent collectionLoadEvent=(CollectionLoadEvent)event;
		IValues optionalValues=super.getOptionalValues(event);
		optionalValues.add("Collection", collectionLoadEvent.getCollection());
		optionalValues.add("Size", collectionLoadEvent.getSize());
		return optionalValues;
	}
}
