/*
 * Plain holder for one matching rule: a type, a source and a target string, plus up to two
 * condition strings. Conditions that are not given default to empty strings.
 */
package com.st.microxplorer.devicetreegenerator;

/*
 *  Internal class to register matcher elements
 */
class DtMatchingRule {

	public String from;
	public String to;
	public String type;
	public String condition1;
	public String condition2;

	/**
	 * The shorter constructors delegate to the five-argument one and fill each missing condition
	 * with "".
	 */
	public DtMatchingRule(String pType, String pFrom, String pTo) {
		this (pType, pFrom, pTo, "", "");
	}

	public DtMatchingRule(String pType, String pFrom, String pTo, String pCondition1) {
		this (pType, pFrom, pTo, pCondition1, "");
	}

	public DtMatchingRule(String pType, String pFrom, String pTo, String pCondition1, String pCondition2) {
		type=pType;
		from=pFrom;
		to=pTo;
		condition1=pCondition1;
		condition2=pCondition2;
	}
}
