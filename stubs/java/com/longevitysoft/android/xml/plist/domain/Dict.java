// Replacement for the plist parser library: a <dict> value.
package com.longevitysoft.android.xml.plist.domain;

import java.util.HashMap;
import java.util.Map;

public class Dict extends PListObject {

	private final Map<java.lang.String, PListObject> entries = new HashMap<java.lang.String, PListObject>();

	public void put(java.lang.String key, PListObject value) {
		entries.put(key, value);
	}

	/** The <string> under key, or null when the key is missing or holds another type. */
	public String getConfiguration(java.lang.String key) {
		PListObject value = entries.get(key);
		return value instanceof String ? (String) value : null;
	}

	/** The <array> under key, or null when the key is missing or holds another type. */
	public Array getConfigurationArray(java.lang.String key) {
		PListObject value = entries.get(key);
		return value instanceof Array ? (Array) value : null;
	}
}
