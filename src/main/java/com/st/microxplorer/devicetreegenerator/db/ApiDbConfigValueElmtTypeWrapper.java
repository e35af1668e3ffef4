/*
 * Holds, in final fields, a ConfigValueElmtType with its path; only classes in this package can
 * construct it.
 */
package com.st.microxplorer.devicetreegenerator.db;

public class ApiDbConfigValueElmtTypeWrapper {
	protected final String path;
	protected final ConfigValueElmtType configValueElmtType;
	
	ApiDbConfigValueElmtTypeWrapper(String pPath, ConfigValueElmtType pConfigValueElmtType){
		path = pPath;
		configValueElmtType = pConfigValueElmtType;
	}

	public String getPath() {
		return path;
	}

	public ConfigValueElmtType  getConfigValueElmtType() {
		return configValueElmtType;
	}	
}
