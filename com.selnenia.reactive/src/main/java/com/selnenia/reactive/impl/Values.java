/*
 * Holds event values as an insertion-ordered map of string keys to strings. The add methods turn
 * int, long and boolean inputs into text and reject keys outside a small character set. getJson
 * and getValues move the same pairs into and out of an org.json object.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.IValues;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to represent Values that are added to different events of the Reactive Telemetry framework.
 */
public class Values extends LinkedHashMap<String, String> implements IValues {
	private static final long serialVersionUID = 1L;
	/**
	 * Allows one or more letters, digits, dots, underscores and hyphens. An empty key, or one with
	 * a space such as "VM Name", is rejected, while "Processors_1.Name" passes.
	 */
	private static final String REGEXP_VALID_KEY = "[A-Za-z0-9\\._-]+";

	public Values() {
		super();
	}

	/**
	 * Copies the entries of the given map.
	 * 
	 * @param map the entries to copy
	 */
	public Values(Map<? extends String, ? extends String> map) {
		super(map);
	}

	@Override
	public JSONObject getJson() throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> additionalValue : entrySet()) {
			json.put(additionalValue.getKey(), additionalValue.getValue());
		}
		return json;
	}

	/**
	 * Fills the map through put directly, so keys read from JSON skip the check that add applies.
	 */
	public static Values getValues(JSONObject json) throws JSONException {
		Values values = new Values();
		Iterator<String> keysIterator = json.keys();
		while (keysIterator.hasNext()) {
			String key = keysIterator.next();
			values.put(key, json.getString(key));
		}
		return values;
	}

	@Override
	public void add(String label, String value) {
		// Checking first means an invalid key throws before anything is stored.
		assertValidKey(label);
		put(label, value);
	}

	@Override
	public void add(String label, int value) {
		assertValidKey(label);
		put(label, String.valueOf(value));
	}

	@Override
	public void add(String label, long value) {
		assertValidKey(label);
		put(label, String.valueOf(value));
	}

	@Override
	public void add(String label, boolean value) {
		assertValidKey(label);
		put(label, String.valueOf(value));
	}

	private static void assertValidKey(String key) {
		// String.matches must match the whole key, not part of it. A null key throws
		// NullPointerException here.
		if (!key.matches(REGEXP_VALID_KEY)) {
			throw new RuntimeException("invalid additional/optional value's key");
		}
	}

}
