package com.st.microxplorer.mcu;

/**
 * An IP of type "peripheral" in the IP modes database.
 */
public class Peripheral extends IP {

	/**
	 * Adds no state; the arguments are passed unchanged to IP.
	 */
	public Peripheral(String name, String instance, String version) {
		super(name, instance, version);
	}
}
