/*
 * Holds one sub-component: the constructor fixes its name and file list, while the variant,
 * version, description and module name start null and are set afterwards through setters.
 */
package com.st.microxplorer.codegenerator;

import java.util.List;

/**
 * Sub-component (Csub, optional Cvariant) of a RefComponent, with its own files.
 */
public class SubComponent {

	private String cSub;
	private String cVariant;
	private String cVersion;
	private String description;
	private String moduleName;
	private List<MwFile> files;

	public SubComponent(String cSub, List<MwFile> files) {
		this.cSub = cSub;
		// The list is kept as passed, not copied, and has no setter, so getFiles returns this same
		// list, or null if null was passed.
		this.files = files;
	}

	public String getcSub() {
		return cSub;
	}

	public String getcVariant() {
		return cVariant;
	}

	public void setcVariant(String cVariant) {
		this.cVariant = cVariant;
	}

	public String getcVersion() {
		return cVersion;
	}

	public void setcVersion(String cVersion) {
		this.cVersion = cVersion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public List<MwFile> getFiles() {
		return files;
	}
}
