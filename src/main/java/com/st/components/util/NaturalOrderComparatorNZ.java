package com.st.components.util;

/**
 * Natural order where the leading zeros of numbers are not counted: "01" and "1" are equal.
 */
public class NaturalOrderComparatorNZ extends NaturalOrderComparator {

	public NaturalOrderComparatorNZ() {
		// Zeros are ignored, so "01" and "1" compare equal and a sorted set keeps only one of
		// them.
		super(false);
	}
}
