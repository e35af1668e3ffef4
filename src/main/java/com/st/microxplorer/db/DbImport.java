package com.st.microxplorer.db;

import com.st.microxplorer.importproject.ImportEngine;
import com.st.microxplorer.importproject.ImportInfo;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Import of a project from its properties only (its MCU is an old one or another MCU): the used
 * IPs are the Mcu.IP&lt;n&gt; entries of the file.
 */
public class DbImport extends ImportEngine {

	public DbImport(ImportInfo info) {
		super(info);
	}

	/**
	 * The IP name comes from the current MCU when it has the same instance, else from the
	 * instance name without its number (USART2 gives USART).
	 */
	@Override
	protected Map<String, String> getImportedIPs() {
		Map<String, String> ips = new LinkedHashMap<String, String>();
		DbConfProperties properties = info.getConfProperties();
		// A missing Mcu.IPNb gives 0 and so no IPs; a non-numeric value throws
		// NumberFormatException.
		int ipNb = Integer.parseInt(properties.getProperty("Mcu.IPNb", "0"));
		for (int i = 0; i < ipNb; i++) {
			String instance = properties.getProperty("Mcu.IP" + i);
			// Gaps in the numbering are skipped.
			if (instance == null) {
				continue;
			}
			IP ip = MxSystem.getMxMcu().getIP(instance);
			// Only trailing digits are stripped, so "I2C1" gives "I2C". The map keeps file order.
			ips.put(instance, ip != null ? ip.getName() : instance.replaceAll("\\d+$", ""));
		}
		return ips;
	}
}
