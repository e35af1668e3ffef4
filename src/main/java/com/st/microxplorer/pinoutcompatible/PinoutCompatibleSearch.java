package com.st.microxplorer.pinoutcompatible;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the MCUs found by the last pinout compatible search of the current project; they are
 * dropped when the project changes.
 */
public class PinoutCompatibleSearch {

	private static final List<CompatibleMcu> compatibleMcus = new ArrayList<CompatibleMcu>();

	private PinoutCompatibleSearch() {
	}

	public static void clearData() {
		compatibleMcus.clear();
	}
}
