package com.st.microxplorer.importproject;

import com.st.microxplorer.mcu.IP;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Import of a project whose MCU could be loaded with the current database: the used IPs are
 * taken from that MCU.
 */
public class CompleteImport extends ImportEngine {

	public CompleteImport(ImportInfo info) {
		super(info);
	}

	@Override
	protected Map<String, String> getImportedIPs() {
		Map<String, String> ips = new LinkedHashMap<String, String>();
		// Only the IPs marked used in the loaded MCU are kept, in its list order; a repeated
		// instance name keeps the last IP name.
		for (IP ip : info.getIocMcu().getListOfIP()) {
			if (ip.isUsed()) {
				ips.put(ip.getInstanceName(), ip.getName());
			}
		}
		return ips;
	}
}
