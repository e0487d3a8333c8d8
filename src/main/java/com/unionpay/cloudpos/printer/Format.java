package com.unionpay.cloudpos.printer;

import java.util.HashMap;

/**
 * Keys and values keep = and ; out, since those characters delimit pairs like
 * key=value;key2=value2.
 */
public class Format {
	
	private HashMap<String, String> properties = new HashMap<String, String>();
	// The HashMap object for storing property.
	
	public void addProperty(String key, String value) {
		// A pair containing = or ; is dropped silently; a null key or value throws
		// NullPointerException.
		if((key.indexOf('=') != -1) || (key.indexOf(';') != -1) || 
			(value.indexOf('=') != -1) || (value.indexOf(';') != -1)) 
			return;

		// A repeated key replaces the earlier value.
		properties.put(key, value);
	}
	
	/**
	 * Returns null for a key that was never added or was rejected.
	 */
	public String getProperty(String key) {
		return properties.get(key);
	}

	/** Drops every property, so the next text prints in the defaults. */
	public void clear() {
		properties.clear();
	}
}
