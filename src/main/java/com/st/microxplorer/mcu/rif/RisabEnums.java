package com.st.microxplorer.mcu.rif;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Enumeration class handling the RISAB parameters used in the XML.
 * 
 */

public enum RisabEnums {
	/**
	 * RISAB1
	 */
	Risab1("risab1"),
	/**
	 * RISAB2
	 */
	Risab2("risab2"),
	/**
	 * RISAB3
	 */
	Risab3("risab3"),
	/**
	 * RISAB4
	 */
	Risab4("risab4"),
	/**
	 * RISAB5
	 */
	Risab5("risab5"),
	/**
	 * RISAB6
	 */
	Risab6("risab6"),

	/**
	 * The constants from here on are memory instance names and XML column keys, not RISAB
	 * instances.
	 */
	SYSRAM1("SYSRAM1"),

	SYSRAM2("SYSRAM2"),

	SRAM1("SRAM1"),

	SRAM2("SRAM2"),

	RETRAM("RETRAM"),

	VDERAM("VDERAM"),

	RowIndex("RowIndex"),

	ID("ID"),

	Name("Name"),

	Owner("Owner"),

	Security("Security"),

	Privilege("Privilege"),

	CIDsFiltering("CIDsFiltering"),

	StartAddress("StartAddress"),

	RegionSize("RegionSize"),

	MasterCIDs("MasterCIDs");

	private final String value;

	private static Map<String, String> risabMap = new LinkedHashMap<String, String>();

	private RisabEnums(String risabValue) {
		this.value = risabValue;
	}

	/**
	 * Returns a <i>String</i> value containing the RISAB parameters passed by the used and inserted in the enumeration.
	 * 
	 * @return <i>String</i> value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Returns a Map containing the key as RISAB x and the value is the corresponding memory instance name.
	 * 
	 * @return A Map value
	 */
	public static Map<String, String> getRisabMap() {
		// The shared static map is refilled on every call; the same keys are overwritten, so its
		// content stays the same. Callers share and can alter the returned map.
		risabMap.put(Risab1.name(), SYSRAM1.getValue());
		risabMap.put(Risab2.name(), SYSRAM2.getValue());
		risabMap.put(Risab3.name(), SRAM1.getValue());
		risabMap.put(Risab4.name(), SRAM2.getValue());
		risabMap.put(Risab5.name(), RETRAM.getValue());
		risabMap.put(Risab6.name(), VDERAM.getValue());
		return risabMap;
	}

	/**
	 * Returns a Map containing the RISAB errata
	 * 
	 * @return A Map value
	 */
	public static Map<String, String> getRisabErrata() {
		// A new map is built on each call. It holds only RISAB3 to RISAB5, with the memories they
		// map to in the RISAB map.
		Map<String, String> risabErrataMap = new LinkedHashMap<String, String>();
		risabErrataMap.put(Risab3.name(), SRAM1.getValue());
		risabErrataMap.put(Risab4.name(), SRAM2.getValue());
		risabErrataMap.put(Risab5.name(), RETRAM.getValue());
		return risabErrataMap;
	}
}
