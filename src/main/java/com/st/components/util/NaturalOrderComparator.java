package com.st.components.util;

import java.util.Comparator;

/**
 * Compares the text of two values so that runs of digits are compared by their numeric value:
 * "LQFP48" comes before "LQFP100". Of two numbers of equal value, the one with fewer leading
 * zeros comes first ("1" before "01").
 */
public class NaturalOrderComparator implements Comparator<Object> {

	/** True to tell apart numbers that differ only by their leading zeros. */
	private final boolean countZeros;

	public NaturalOrderComparator() {
		this(true);
	}

	protected NaturalOrderComparator(boolean countZeros) {
		this.countZeros = countZeros;
	}

	@Override
	public int compare(Object o1, Object o2) {
		String a = o1.toString();
		String b = o2.toString();
		int ia = 0;
		int ib = 0;
		int zerosDiff = 0;
		// Both strings are walked in step. A digit in one against a non-digit in the other
		// compares as plain characters.
		while (ia < a.length() && ib < b.length()) {
			char ca = a.charAt(ia);
			char cb = b.charAt(ib);
			if (Character.isDigit(ca) && Character.isDigit(cb)) {
				int ea = endOfDigits(a, ia);
				int eb = endOfDigits(b, ib);
				// A run of zeros keeps its last zero, so "000" has the value "0" of length 1.
				int za = startOfValue(a, ia, ea);
				int zb = startOfValue(b, ib, eb);
				// Without leading zeros, the longer number is the greater one
				int result = (ea - za) - (eb - zb);
				if (result == 0) {
					// Both runs have the same length, so text order equals numeric order; nothing
					// is parsed, so runs of any length cannot overflow.
					result = a.substring(za, ea).compareTo(b.substring(zb, eb));
				}
				if (result != 0) {
					return result;
				}
				if (zerosDiff == 0) {
					// Only the first run whose zero counts differ decides: "1-01" comes before
					// "01-1".
					zerosDiff = (za - ia) - (zb - ib);
				}
				ia = ea;
				ib = eb;
			} else {
				if (ca != cb) {
					// Other characters compare by char code, so case matters: "B" comes before
					// "a".
					return ca - cb;
				}
				ia++;
				ib++;
			}
		}
		// When one string is used up first, the one with the shorter remainder comes first: "A1"
		// before "A1b".
		int result = (a.length() - ia) - (b.length() - ib);
		if (result == 0 && countZeros) {
			result = zerosDiff;
		}
		return result;
	}

	private static int endOfDigits(String s, int start) {
		int end = start;
		while (end < s.length() && Character.isDigit(s.charAt(end))) {
			end++;
		}
		return end;
	}

	private static int startOfValue(String s, int start, int end) {
		while (start < end - 1 && s.charAt(start) == '0') {
			start++;
		}
		return start;
	}
}
