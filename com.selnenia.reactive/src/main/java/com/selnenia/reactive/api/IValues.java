/*
 * A string-to-string map of extra event values, with add overloads for int, long and boolean, that
 * can render itself as JSON.
 */
package com.selnenia.reactive.api;

import java.util.Map;

public interface IValues extends Map<String, String>, JsonSerializable{

	public void add(String propName, String propValue);
	public void add(String propName, int propValue);
	public void add(String propName, long propValue);
	public void add(String propName, boolean propValue);

}
