/*
 * A plain holder: the constructor fixes the class, group and version strings, which have no
 * setters, while the instance limit, description, vendor, URL and the two lists are filled in
 * afterwards through setters.
 */
package com.st.microxplorer.codegenerator;

import java.util.List;

/**
 * Software component of an IP config file (Cclass, Cgroup, Cversion), with its files and
 * sub-components; used to list project files and to build the GPDSC description.
 */
public class RefComponent {

	private String cClass;
	private String cGroup;
	private String cVersion;
	/**
	 * Stays 1 unless setMaxInstances is called; no range check is made, so zero or negative values
	 * are stored as given.
	 */
	private int maxInstances = 1;
	private String description;
	private String vendor;
	private String url;
	/**
	 * Both lists stay null until their setters run, so readers must allow for null.
	 */
	private List<MwFile> files;
	private List<SubComponent> subComponents;

	public RefComponent(String cClass, String cGroup, String cVersion) {
		this.cClass = cClass;
		this.cGroup = cGroup;
		this.cVersion = cVersion;
	}

	public String getcClass() {
		return cClass;
	}

	public String getCgroup() {
		return cGroup;
	}

	public String getcVersion() {
		return cVersion;
	}

	public int getMaxInstances() {
		return maxInstances;
	}

	public void setMaxInstances(int maxInstances) {
		this.maxInstances = maxInstances;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<MwFile> getFiles() {
		return files;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to it show through getFiles.
	 */
	public void setFiles(List<MwFile> files) {
		this.files = files;
	}

	public List<SubComponent> getSubComponents() {
		return subComponents;
	}

	public void setSubComponents(List<SubComponent> subComponents) {
		this.subComponents = subComponents;
	}
}
