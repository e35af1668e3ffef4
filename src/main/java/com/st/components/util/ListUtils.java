package com.st.components.util;

import java.util.List;

/**
 * Picks, in a list of values (e.g. the ticks of a slider), the one nearest to a given value.
 */
public class ListUtils {

	private ListUtils() {
	}

	/**
	 * @return the greatest value not above val, or the smallest value when all are above it
	 */
	public static int getClosestDownValue(List<Integer> values, int val) {
		Integer closest = null;
		for (Integer v : values) {
			if (v <= val && (closest == null || v > closest)) {
				closest = v;
			}
		}
		// With no value at or below val, the nearest value is the smallest: {10, 20} and 5 give
		// 10. An empty list gives val.
		return closest != null ? closest : getClosestValue(values, val);
	}

	/**
	 * @return the smallest value not below val, or the greatest value when all are below it
	 */
	public static int getClosestUpperValue(List<Integer> values, int val) {
		Integer closest = null;
		for (Integer v : values) {
			if (v >= val && (closest == null || v < closest)) {
				closest = v;
			}
		}
		// For example, {10, 20} and 25 give 20; an empty list gives val.
		return closest != null ? closest : getClosestValue(values, val);
	}

	/**
	 * @return the value nearest to val (the lower one of two at the same distance), or val when
	 *         the list is empty
	 */
	public static int getClosestValue(List<Integer> values, int val) {
		Integer closest = null;
		for (Integer v : values) {
			// Values and val must lie within Integer.MAX_VALUE of each other, or the subtraction
			// wraps. For example, {10, 20} and 15 give 10.
			if (closest == null || Math.abs(v - val) < Math.abs(closest - val)
					|| (Math.abs(v - val) == Math.abs(closest - val) && v < closest)) {
				closest = v;
			}
		}
		return closest != null ? closest : val;
	}
}
