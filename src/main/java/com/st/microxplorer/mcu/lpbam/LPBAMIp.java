/*
 * An IP whose visibility depends on the TRUE_LPBAM setting and which answers the parser parameter
 * "CoupledQueueAvailable" from the MCU's LPBAM service.
 */
package com.st.microxplorer.mcu.lpbam;

import com.st.microxplorer.mcu.IP;

public class LPBAMIp extends IP {

	public LPBAMIp(String ipName, String instance, String vers) {
		super(ipName, instance, vers);
	}


	@Override
	public boolean isVisible() {

		// Visible only when TRUE_LPBAM is exactly "off"; when it is unset or has any other value,
		// the IP is hidden.
		boolean  TRUE_LPBAM = !"off".equals(getVariable("TRUE_LPBAM"));

		if (!TRUE_LPBAM) 
			return true;
		else
			return false;

	}

	private static Object getVariable(String variableName) {
		// An environment variable of that name takes precedence over a system property of the same
		// name.
		Object value = System.getenv(variableName);
		if (value == null) {
			value = System.getProperty(variableName);
		}
		return value;
	}

	
	public double getParameterValueForParser(String parameter, String id) {

		 if (!parameter.equals("CoupledQueueAvailable"))
		 	return super.getParameterValueForParser(parameter, id);

		
		ILPBAMService lIpLPBAMService = getMcu().getLPBAMService();

		// Returns 1 only in LPBAM configuration mode, and only when the active queue already has a
		// coupled queue or a free queue is available; otherwise it returns 0.
		if (lIpLPBAMService!=null && lIpLPBAMService.isLPBAMConfMode()) {
			// for creating a coupled queue, two conditions: allow the creation (free queue) or an active queue is already coupled.
			if (lIpLPBAMService.isActiveQueueWithCoupledQueue() || lIpLPBAMService.isFreeQueueAvailable())
					return 1 ;
			else
				return 0;
		}

		
		return 0;		
	}


}
