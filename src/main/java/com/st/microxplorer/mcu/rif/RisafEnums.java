package com.st.microxplorer.mcu.rif;

/**
 * The Enumeration class handling the RISAF parameters used in the XML.
 * 
 */

public enum RisafEnums {
	/**
	 * RISAF1
	 */
	Risaf1("risaf1"),
	/**
	 * RISAF2
	 */
	Risaf2("risaf2"),
	/**
	 * RISAF3
	 */
	Risaf3("risaf3"),
	/**
	 * RISAF4
	 */
	Risaf4("risaf4"),
	/**
	 * RISAF5
	 */
	Risaf5("risaf5"),

	PCIE("PCIE"),

	BKPSRAM("BKPSRAM"),

	DDR("DDR"),

	OCTOSPI("OCTOSPI"),

	RowIndex("RowIndex"),

	RegionID("RegionID"),

	RegionName("RegionName"),

	/**
	 * The constant name differs from its value; XML lookups use the value "StartAddress".
	 */
	StrtAddress("StartAddress"),

	RegionSize("RegionSize"),

	MasterCIDs("MasterCIDs"),

	Secure("Secure"),

	Encrypt("Encrypt");

	private final String value;

	private RisafEnums(String pValue) {
		value = pValue;
	}

	/**
	 * Returns a value containing the RISAF parameters passed by the used and inserted in the enumeration.
	 * 
	 * @return <i>String</i> value
	 */
	public String getValue() {
		return value;
	}
}
