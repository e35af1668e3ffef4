package com.st.microxplorer.mcu.rif;

import com.st.microxplorer.mcu.IP;

/**
 * The RIF is a generic RIF 
 * 
 *
 */

public class RIFIP extends IP {

	
	
	/**
	 * Adds no state; it only forwards the IP name, instance and version to IP.
	 */
	public RIFIP(String ipName, String instance, String vers) {
		super(ipName, instance, vers);
	}

}
