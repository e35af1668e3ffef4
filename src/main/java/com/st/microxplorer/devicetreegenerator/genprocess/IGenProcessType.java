/*
 * A process type contract: each type supplies a string value.
 */
package com.st.microxplorer.devicetreegenerator.genprocess;

public interface IGenProcessType {
	String getValue();
	}
