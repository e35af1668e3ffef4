package com.st.microxplorer.mcu;

/**
 * The RCC (reset and clock control) peripheral, whose parameters hold the clock tree settings.
 */
public class RCCService extends Peripheral {

	public RCCService(String name, String instance, String version) {
		super(name, instance, version);
	}

	/**
	 * Format used to save an RCC parameter value: a number with no fractional part is written
	 * without decimals (for example "8.0E7" gives "80000000"); other values are kept.
	 */
	public String getFormatParameterValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			double d = Double.parseDouble(value);
			// The range check keeps the cast to long exact. "8.5", "NaN" and "1e30" are returned
			// unchanged.
			if (!Double.isInfinite(d) && d == Math.rint(d) && Math.abs(d) < Long.MAX_VALUE) {
				return String.valueOf((long) d);
			}
		} catch (NumberFormatException e) {
			// not a number
		}
		return value;
	}

	/**
	 * With TrustZone enabled, the RCC is secure when it is forced into a secure context.
	 */
	public boolean isRCCSecure() {
		// Without TrustZone, or with no allowed context, the RCC is never secure.
		if (!mcu.getTrustZoneEnable() || getContextAllowed() == null) {
			return false;
		}
		for (Context c : getContextAllowed().getContextsContainingIP()) {
			if (c.isSecure() && c.isForcedContext(this)) {
				return true;
			}
		}
		return false;
	}
}
