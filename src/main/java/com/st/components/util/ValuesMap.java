package com.st.components.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each symbolic value used in expressions (e.g. "ENABLE") a number of its own, so that the
 * expression parser can compare symbols as numbers. The numbers are far above the numeric values
 * the parameters take.
 */
public class ValuesMap {
	private static final double FIRST_VALUE = 1.0E12;
	private static final Map<String, Double> values = new HashMap<String, Double>();

	private ValuesMap() {
	}

	public static synchronized void add(String symbol) {
		if (!values.containsKey(symbol)) {
			// Each new symbol takes the next number: the first gets 1.0E12, the second 1.0E12 + 1.
			// Numbers are never reused, since symbols are never removed.
			values.put(symbol, FIRST_VALUE + values.size());
		}
	}

	public static synchronized boolean contains(String symbol) {
		return values.containsKey(symbol);
	}

	/**
	 * @return the number of the symbol, which is registered first when it is new
	 */
	public static synchronized double get(String symbol) {
		// An unknown symbol is registered here, so get never fails but does grow the map.
		add(symbol);
		return values.get(symbol);
	}
}
