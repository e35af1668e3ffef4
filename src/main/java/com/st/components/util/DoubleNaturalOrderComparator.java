package com.st.components.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compares values written as a decimal number followed by a unit ("1.71 V", "-40.0 dBm") by the
 * number; values that do not start with a number are compared in natural order.
 */
public class DoubleNaturalOrderComparator extends NaturalOrderComparator {

	/**
	 * Leading spaces are skipped. A digit is needed before any '.', so ".5 V" is not read as a
	 * number.
	 */
	private static final Pattern LEADING_NUMBER = Pattern.compile("^\\s*([-+]?\\d+(\\.\\d*)?([eE][-+]?\\d+)?)");

	@Override
	public int compare(Object o1, Object o2) {
		Matcher m1 = LEADING_NUMBER.matcher(o1.toString());
		Matcher m2 = LEADING_NUMBER.matcher(o2.toString());
		if (m1.find() && m2.find()) {
			int result = Double.compare(Double.parseDouble(m1.group(1)), Double.parseDouble(m2.group(1)));
			// Equal numbers, such as "1.0 V" and "1 V", fall back to the natural order of the
			// whole text.
			if (result != 0) {
				return result;
			}
		}
		return super.compare(o1, o2);
	}
}
