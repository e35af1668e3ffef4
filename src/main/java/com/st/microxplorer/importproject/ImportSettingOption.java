package com.st.microxplorer.importproject;

/**
 * A choice the user makes before importing a project: its name and whether it is checked.
 */
public class ImportSettingOption {

	private final String name;
	/**
	 * Options start unchecked; getImportGPSettingOptions checks the general ones.
	 */
	private boolean checked = false;

	public ImportSettingOption(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
