/*
 * Lists the keys and the entries of a Properties table in key order, each time from a fresh sorted
 * copy.
 */
package com.st.components.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Properties that are listed, and so stored, in the order of their keys.
 */
public class SortedProperties extends java.util.Properties {
	private static final long serialVersionUID = 1L;

	@Override
	public synchronized Enumeration<Object> keys() {
		return Collections.enumeration(new TreeSet<Object>(super.keySet()));
	}

	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		// Entries are ordered by the text of their keys, so two keys with equal text would leave
		// just one entry.
		Set<Map.Entry<Object, Object>> sorted = new TreeSet<Map.Entry<Object, Object>>(
				Comparator.comparing(entry -> entry.getKey().toString()));
		sorted.addAll(super.entrySet());
		return Collections.unmodifiableSet(sorted);
	}
}
