package com.st.microxplorer.mcu;

import java.util.HashMap;

/**
 * Firmware name of each code generation type (GenType) of the MCU, as declared by the
 * GentypeFirmware elements of the MCU database file.
 */
public class GenTypeFirmwareName {

	private HashMap<String, String> mFirmwareNameMap = new HashMap<String, String>();

	/**
	 * Adding the same GenType again replaces its firmware name.
	 */
	public void add(String genType, String firmwareName) {
		mFirmwareNameMap.put(genType, firmwareName);
	}

	/**
	 * Null for a GenType that no GentypeFirmware element declared.
	 */
	public String getFirmwareName(String genType) {
		return mFirmwareNameMap.get(genType);
	}

	/**
	 * Returns the live map, so changes made through it affect getFirmwareName.
	 */
	public HashMap<String, String> getFirmwareNameMap() {
		return mFirmwareNameMap;
	}
}
