package com.st.microxplorer.pinoutcompatible;

import com.st.microxplorer.mcufinder.db.McuInfo;

import java.util.Map;

/**
 * One MCU found by the pinout compatible search: its compatibility level ("0" full, "0.5",
 * "1", "3", "-1" not compatible), the number of signals to remap and the explanation shown, and
 * the pin each remapped signal leaves for its pin on the MCU.
 */
public class CompatibleMcu {

	/**
	 * Found once per search result; its compatibility level and counts refer to the project's MCU
	 * at the time of the search.
	 */
	private final McuInfo mcuInfo;
	private final String compatibleLevel;
	/**
	 * Counts only the signals that found a new pin; signals with no free pin are not counted.
	 */
	private final int nbRemapSig;
	private final String comment;
	/**
	 * The remaps, then the renamed pins, joined by "; ". When there are none, it is the same text
	 * as the comment.
	 */
	private final String tip;
	/**
	 * Project pin name to pin name on this MCU, in project pinout order. The map is stored as
	 * given.
	 */
	private final Map<String, String> remappedPins;

	public CompatibleMcu(McuInfo mcuInfo, String compatibleLevel, int nbRemapSig, String comment, String tip,
			Map<String, String> remappedPins) {
		this.mcuInfo = mcuInfo;
		this.compatibleLevel = compatibleLevel;
		this.nbRemapSig = nbRemapSig;
		this.comment = comment;
		this.tip = tip;
		this.remappedPins = remappedPins;
	}

	public McuInfo getMcuInfo() {
		return mcuInfo;
	}

	public String getCompatibleLevel() {
		return compatibleLevel;
	}

	public int getNbRemapSig() {
		return nbRemapSig;
	}

	public String getComment() {
		return comment;
	}

	public String getTip() {
		return tip;
	}

	public Map<String, String> getRemappedPins() {
		return remappedPins;
	}
}
