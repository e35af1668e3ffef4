package com.st.components.util;

import java.util.List;

/**
 * A StringSearchable whose search ignores the case.
 */
public class CaseUnsensitiveSearchable extends StringSearchable {

	public CaseUnsensitiveSearchable(List<String> terms) {
		super(terms);
		// The call to super must come first, so the flag is set after the terms are passed.
		setIgnoreCase(true);
	}
}
