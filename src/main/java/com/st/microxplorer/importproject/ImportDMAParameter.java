package com.st.microxplorer.importproject;

import com.st.microxplorer.mcu.IDMAService;
import com.st.microxplorer.mcu.IP;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Checks the DMA requests an IP has in an imported project ("Dma.Request&lt;n&gt;" entries)
 * against the DMA requests of the IP it is imported to.
 */
public class ImportDMAParameter {

	private final Properties properties;

	public ImportDMAParameter(IP oldIp, IP newIp, Properties properties) {
		this.properties = properties;
	}

	/**
	 * One message per DMA request of the old IP that the new IP cannot have or does not have.
	 */
	public Set<String> importIPDMAParameter(IP oldIp, IP newIp) {
		Set<String> diagnostics = new LinkedHashSet<String>();
		// The trailing "_" keeps "SPI1" from matching a request such as "SPI10_RX".
		String oldPrefix = oldIp.getInstanceName() + "_";
		IDMAService service = newIp.getDMAService(newIp.getInstanceName());
		Map<String, Boolean> newRequests = service == null ? null : service.getAllPeripheralDMARequests(newIp.getInstanceName());
		// Without "Dma.RequestsNb" no request is read and the set stays empty.
		int requestsNb = Integer.parseInt(properties.getProperty("Dma.RequestsNb", "0"));
		for (int i = 0; i < requestsNb; i++) {
			String request = properties.getProperty("Dma.Request" + i, "");
			if (!request.startsWith(oldPrefix)) {
				continue;
			}
			// Only the instance part changes: with old "SPI1" and new "SPI2", "SPI1_RX" becomes
			// "SPI2_RX".
			String newRequest = newIp.getInstanceName() + "_" + request.substring(oldPrefix.length());
			// A new IP without a DMA service counts as having no request at all.
			if (newRequests == null || !newRequests.containsKey(newRequest)) {
				diagnostics.add("DMA request " + request + " can not be imported: no " + newRequest + " DMA request");
			} else if (!Boolean.TRUE.equals(newRequests.get(newRequest))) {
				diagnostics.add("DMA request " + request + " not imported to " + newRequest);
			}
		}
		return diagnostics;
	}
}
