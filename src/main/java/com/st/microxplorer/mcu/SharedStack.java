package com.st.microxplorer.mcu;

/**
 * Signals stacked on a pin the user marked as stacked: any signals, not only analog ones, share
 * the pin.
 */
public class SharedStack extends SharedAnalog {

	/**
	 * A SharedAnalog, so saveConfig also writes its friends that are not set.
	 */
	public SharedStack(String signalName, Pin pin) {
		super(signalName, pin);
	}
}
