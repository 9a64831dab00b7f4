/*
 * Keeps static registries so that callers asking for the same identity reuse one client instance.
 * Product clients sit in a map keyed by product UUID. Sub-product clients sit in a list, matched
 * by isForSame on product, sub-product and client version. getClient returns the existing client
 * or creates and registers a new one. close only drops the registry entry.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.IProductReactiveClient;
import com.selnenia.reactive.api.ISubProductReactiveClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class ReactiveTelemetry {
	
	public static Map<UUID, IProductReactiveClient> productInstances = new HashMap<UUID, IProductReactiveClient>();
	public static List<ISubProductReactiveClient> subProductInstances = new ArrayList<ISubProductReactiveClient>();
	
	/**
	 * Linear search; the first client for which isForSame returns true is reused, and only when
	 * none matches is a new one created and appended.
	 */
	public static ISubProductReactiveClient getClient(UUID productId, UUID subProductId, String clientVersion) {
		for (ISubProductReactiveClient subProductInstance : subProductInstances)
			if (subProductInstance.isForSame(productId, subProductId, clientVersion))
				return subProductInstance;
		ISubProductReactiveClient newSubProductInstance = new SubProductReactiveClient(productId, subProductId, clientVersion);
		subProductInstances.add(newSubProductInstance);
		return newSubProductInstance;
	}
	
	public static IProductReactiveClient getClient(UUID productId) {
		IProductReactiveClient productInstance = productInstances.get(productId);
		if (productInstance == null) {
			productInstance = new ProductReactiveClient(productId);
			productInstances.put(productId, productInstance);
		}
		return productInstance;
	}
	
	public static void close(UUID productId) {
		if (productInstances.containsKey(productId))
			productInstances.remove(productId);
	}
	
	/**
	 * Finds the first match with the same isForSame test as getClient and removes only that one;
	 * when nothing matches, the list is left unchanged.
	 */
	public static void close(UUID productId, UUID subProductId, String clientVersion) {
		ISubProductReactiveClient instance = null;
		for (ISubProductReactiveClient i : subProductInstances) {
			if (i.isForSame(productId, subProductId, clientVersion)) {
				instance = i;
				break;
			}
		}
		if (instance != null)
			subProductInstances.remove(instance);
	}
}
