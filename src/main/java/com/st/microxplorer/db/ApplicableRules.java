package com.st.microxplorer.db;

import java.util.ArrayList;
import java.util.List;

/**
 * The compatibility rules that apply to project files, in the order they are applied.
 */
public class ApplicableRules {

	private final List<Rule> listofRules = new ArrayList<Rule>();

	/**
	 * Returns the live list, not a copy: RulesReader clears and refills it in place, and its order
	 * is the order the rules are applied in.
	 */
	public List<Rule> getlistofRules() {
		return listofRules;
	}
}
