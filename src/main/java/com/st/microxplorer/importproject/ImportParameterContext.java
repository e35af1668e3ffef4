package com.st.microxplorer.importproject;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;

import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Copies the parameters an IP has in an imported project (its "&lt;instance&gt;.IPParameters"
 * entries) to an IP of the current project, and tells which ones were not taken.
 */
public class ImportParameterContext {

	private final IP oldIp;
	private final IP newIp;
	private final Properties properties;

	public ImportParameterContext(IP oldIp, IP newIp, Properties properties) {
		this.oldIp = oldIp;
		this.newIp = newIp;
		this.properties = properties;
	}

	/** Parameter tokens of the imported IP: "name" or "name-id" */
	private String[] getParameterTokens() {
		String list = properties.getProperty(oldIp.getInstanceName() + ".IPParameters", "");
		// The guard is needed because splitting "" would give one empty token.
		return list.isEmpty() ? new String[0] : list.split(",");
	}

	private String getValue(String token) {
		return properties.getProperty(oldIp.getInstanceName() + "." + token, "");
	}

	public void importParameter() {
		for (String token : getParameterTokens()) {
			// Limit 2 splits only at the first "-": "Mode-1-2" gives name "Mode" and id "1-2".
			String[] nameId = token.split("-", 2);
			// The value is looked up with the whole token, id included.
			String value = getValue(token);
			// Empty values and parameters the new IP lacks are left out.
			if (!value.isEmpty() && newIp.getRefParameter(nameId[0]) != null) {
				newIp.setParameterValue(nameId[0], value, nameId.length > 1 ? nameId[1] : null);
			}
		}
	}

	/**
	 * One message per imported parameter that the new IP does not have or holds with another
	 * value.
	 */
	public Set<String> checkParameter() {
		Set<String> diagnostics = new LinkedHashSet<String>();
		for (String token : getParameterTokens()) {
			String[] nameId = token.split("-", 2);
			String value = getValue(token);
			RefParameter refParameter = newIp.getRefParameter(nameId[0]);
			if (refParameter == null) {
				diagnostics.add(newIp.getInstanceName() + ": parameter " + nameId[0] + " of " + oldIp.getInstanceName() + " does not exist, not imported");
			} else if (!value.equals(newIp.getParameterValue(refParameter, nameId.length > 1 ? nameId[1] : null))) {
				diagnostics.add(newIp.getInstanceName() + ": value " + value + " of parameter " + nameId[0] + " not imported");
			}
		}
		return diagnostics;
	}
}
