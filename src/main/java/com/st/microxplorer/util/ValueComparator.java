package com.st.microxplorer.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the keys of a map by decreasing value, then by name, so that no two keys compare equal.
 */
public class ValueComparator implements Comparator<String> {

	private final Map<String, Integer> base;

	public ValueComparator(Map<String, Integer> base) {
		this.base = base;
	}

	/**
	 * Every compared key must be in base. Values are read at each call, so a key must not change
	 * value while it sits in a sorted collection.
	 */
	@Override
	public int compare(String a, String b) {
		// b before a gives decreasing values. Example: {a=3, b=5, c=3} gives b, a, c.
		int res = base.get(b).compareTo(base.get(a));
		if (res == 0) {
			// Ties fall back to the name, so two distinct keys never compare as 0 and none is lost
			// from a sorted set.
			res = a.compareTo(b);
		}
		return res;
	}
}
