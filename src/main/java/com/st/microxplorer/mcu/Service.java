package com.st.microxplorer.mcu;

/**
 * An IP of type "service" in the IP modes database (NVIC, GIC, DMA, RIF, LPBAM, boot path, memory
 * map, ...): a configuration service of the MCU rather than a peripheral.
 */
public class Service extends IP {

	/**
	 * No state or behaviour of its own: everything comes from IP, and only the type marks the IP
	 * as a service.
	 */
	public Service(String name, String instance, String version) {
		super(name, instance, version);
	}
}
