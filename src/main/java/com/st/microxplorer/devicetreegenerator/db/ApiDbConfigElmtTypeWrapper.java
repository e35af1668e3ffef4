/*
 * Holds, in final fields, a ConfigElmtType together with its path and local selection path; only
 * classes in this package can construct it.
 */
package com.st.microxplorer.devicetreegenerator.db;

public class ApiDbConfigElmtTypeWrapper {
	protected final String path;
	protected final String pathLocalSelection;
	protected final ConfigElmtType configElmtType;
	
	ApiDbConfigElmtTypeWrapper(String pPath, String pPathLocalSelection, ConfigElmtType pConfigElmtType){
		path = pPath;
		pathLocalSelection = pPathLocalSelection;
		configElmtType = pConfigElmtType;
	}

	public String getPath() {
		return path;
	}

	public String getPathLocalSelection() {
		return pathLocalSelection;
	}

	public ConfigElmtType getConfigElmtType() {
		return configElmtType;
	}	
}
