/*
 * Holds one interrupt line's settings for the code templates, each field read and written through
 * its own getter and setter with no checks.
 */
package com.st.microxplorer.codegenerator;

import java.util.List;

/**
 * One interrupt line as seen by the templates: vector, priorities, priority group, handler and
 * driver information.
 */
public class NvicStruct {

	private String vector;
	/**
	 * Priorities are kept as text exactly as given; nothing here parses them or checks their
	 * range.
	 */
	private String preemptionPriority;
	private String subPriority;
	private String group;
	/**
	 * Stored as the text "true" or "false" rather than a boolean, starting at "false"; the setter
	 * accepts any string, as does the one for systemHandler.
	 */
	private String shared = "false";
	/**
	 * Defaults to "HAL", the same default that ConfigModel uses.
	 */
	private String usedDriver = "HAL";
	private String systemHandler = "false";
	private String label;
	/**
	 * Stays null until setExtiPin is called, and the getter returns the stored list itself.
	 */
	private List<String> extiPin;
	/**
	 * Both flags start true, and only their setters change them.
	 */
	private boolean codeInMspInit = true;
	private boolean enableIRQ = true;

	/**
	 * Leaves vector, the priorities, group and label null until they are set.
	 */
	public NvicStruct() {
	}

	public String getVector() {
		return vector;
	}

	public void setVector(String vector) {
		this.vector = vector;
	}

	public String getPreemptionPriority() {
		return preemptionPriority;
	}

	public void setPreemptionPriority(String preemptionPriority) {
		this.preemptionPriority = preemptionPriority;
	}

	public String getSubPriority() {
		return subPriority;
	}

	public void setSubPriority(String subPriority) {
		this.subPriority = subPriority;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getShared() {
		return shared;
	}

	public void setShared(String shared) {
		this.shared = shared;
	}

	public String getUsedDriver() {
		return usedDriver;
	}

	public void setUsedDriver(String usedDriver) {
		this.usedDriver = usedDriver;
	}

	public String getSystemHandler() {
		return systemHandler;
	}

	public void setSystemHandler(String systemHandler) {
		this.systemHandler = systemHandler;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<String> getExtiPin() {
		return extiPin;
	}

	public void setExtiPin(List<String> extiPin) {
		this.extiPin = extiPin;
	}

	public boolean isCodeInMspInit() {
		return codeInMspInit;
	}

	public void setCodeInMspInit(boolean codeInMspInit) {
		this.codeInMspInit = codeInMspInit;
	}

	public boolean isEnableIRQ() {
		return enableIRQ;
	}

	public void setEnableIRQ(boolean enableIRQ) {
		this.enableIRQ = enableIRQ;
	}
}
