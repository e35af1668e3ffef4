/*
 * Holds the options for one search: an MCU family and an MCU package as strings, plus flags for
 * ignoring power pins, ignoring system pins and unlocking all pins, each read and written through
 * plain getters and setters without validation.
 */
package com.st.microxplorer.pinoutcompatible;

public class searchOption {

	private String mcuFamily;
	private String mcuPackage;
	private Boolean ignorePowerPin;
	/**
	 * Primitive, so it starts false and neither constructor assigns it; only setIgnoreSysPin
	 * changes it.
	 */
	private boolean ignoreSysPin;
	private Boolean unLockAllPins;

	/* Member Functions */
	public searchOption() {
		// Defaults are "ALL" for both family and package, with power pins ignored and pins not
		// unlocked.
		mcuFamily = "ALL";
		mcuPackage = "ALL";
		ignorePowerPin = true;
		unLockAllPins = false;
	}

	public searchOption(final String mcuFamily, final String mcuPackage, final Boolean ignorePowerPin,
					    final Boolean unLockAllPins) {

		// Arguments are stored as given, so a null Boolean passed here is what the matching getter
		// later returns.
		this.mcuFamily = mcuFamily;
		this.mcuPackage = mcuPackage;
		this.ignorePowerPin = ignorePowerPin;
		this.unLockAllPins = unLockAllPins;
	}

	public String getMcuFamily() {
		return mcuFamily;
	}
	public void setMcuFamily(final String mcuFamily) {
		this.mcuFamily = mcuFamily;
	}
	public String getMcuPackage() {
		return mcuPackage;
	}
	public void setMcuPackage(final String mcuPackage) {
		this.mcuPackage = mcuPackage;
	}
	
	public Boolean getIgnorePowerPin() {
		return ignorePowerPin;
	}
	public void setIgnorePowerPin(final Boolean powerPinMatching) {
		this.ignorePowerPin = powerPinMatching;
	}
	public boolean isIgnoreSysPin() {
		return ignoreSysPin;
	}
	public void setIgnoreSysPin(final boolean ignoreSysPin) {
		this.ignoreSysPin = ignoreSysPin;
	}
	public Boolean getUnLockAllPins() {
		return unLockAllPins;
	}
	public void setUnLockAllPins(final Boolean unLockAllPins) {
		this.unLockAllPins = unLockAllPins;
	}
	
}
