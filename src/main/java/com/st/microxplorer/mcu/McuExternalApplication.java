package com.st.microxplorer.mcu;

import java.util.HashMap;
import java.util.Map;

/**
 * Values of IP parameters computed by an external application. An application registers its
 * results per IP instance and parameter name; the IP then uses them as default values.
 */
public class McuExternalApplication {

	/**
	 * Static, so the results are shared by every instance of this class and keyed only by IP
	 * instance and parameter name.
	 */
	private static final Map<String, String> calculatedFields = new HashMap<String, String>();

	/**
	 * For instance "ADC1" and parameter "Mode" the key is "ADC1.Mode".
	 */
	private static String key(String paramName, IP ip) {
		return ip.getInstanceName() + "." + paramName;
	}

	public boolean isCalcultatedField(String paramName, IP ip) {
		return calculatedFields.containsKey(key(paramName, ip));
	}

	public String getCalculatedFieldValue(String paramName, IP ip) {
		return calculatedFields.get(key(paramName, ip));
	}
}
