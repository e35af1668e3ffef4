package com.st.microxplorer.util;

/**
 * Cleans a field read from a database text file.
 */
public class FieldFilter {

	private FieldFilter() {
	}

	/**
	 * Removes every blank (spaces, tabs, line breaks) from the field; null gives "".
	 */
	public static String clean(String field) {
		if (field == null) {
			return "";
		}
		// Example: " A B\n" gives "AB".
		return field.replaceAll("\\s+", "");
	}
}
