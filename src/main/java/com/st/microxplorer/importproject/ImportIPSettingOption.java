package com.st.microxplorer.importproject;

import java.util.ArrayList;
import java.util.List;

public class ImportIPSettingOption extends ImportSettingOption{
	
	private int defaultOptionIndex;
	private List<ImportIPSettingOption> listOfSubOptions;
	private Boolean hasDestIP;
	//boolean isConflict for subOption or no suboption case
	private boolean isConflict;
	//boolean importParamWarning to display warning label when importing checked ip
	private boolean importParamWarning;
	
	//superOption for easy access to a subOption's father
	private ImportIPSettingOption superOption;
	//if this IP is checked, list of the modes of the current pin to import
	private List<String> modesToImport;

	public ImportIPSettingOption(String name) {
		super(name);
		// -1 means no default sub option; getDefaultOption and setDefaultOptionChecked both test
		// for it.
		defaultOptionIndex = -1;
		listOfSubOptions = new ArrayList<ImportIPSettingOption>();
		hasDestIP = false;
		isConflict = false;
		importParamWarning = false;
		superOption = null;
		modesToImport = new ArrayList<>();
	}
	
	//------------------ getters ------------------
	public int getDefaultOptionIndex() {
		return defaultOptionIndex;
	}

	public ImportIPSettingOption getDefaultOption() {
		// Returns null unless there is a destination IP and a default index is set, and the index
		// must lie within listOfSubOptions. It falls back to this only when listOfSubOptions has
		// been set to null.
		if(hasDestIP && (defaultOptionIndex != -1)) {
			if(listOfSubOptions != null)
				return listOfSubOptions.get(defaultOptionIndex);
			return this;
		}
		return null;
	}
	
	public List<ImportIPSettingOption> getListOfSubOptions() {
		return listOfSubOptions;
	}

	public Boolean getHasDestIP() {
		return hasDestIP;
	}
	
	
	//------------------ setters ------------------
	public void setDefaultOptionIndex(int defaultOptionIndex) {
		this.defaultOptionIndex = defaultOptionIndex;
	}

	public void setListOfSubOptions(List<ImportIPSettingOption> listOfSubOptions) {
		this.listOfSubOptions = listOfSubOptions;
	}

	public void setHasDestIP(Boolean hasDestIP) {
		this.hasDestIP = hasDestIP;
	}

	
	/*
	 * Returns the string that will be displayed next to the check box:
	 * 	1. If there are two or more sub options, the string is "import to "
	 * 	2. If there is only one sub option, 
	 * 		the name of the only sub option is displayed, except when the only sub option 
	 * 		has the same name as this super option 
	 * If no sub option is available, then it is not available for selection, hence the 2 spaces
	 */
	public String getCheckBoxText() {
		if(this.hasDestIP) {
			if(this.listOfSubOptions.size() > 1)
				return "import to ";
			else if(this.listOfSubOptions.size() > 0)
				if(this.getName().equals(this.listOfSubOptions.get(0).getName()))
					return this.getName();
				else
					return "import to " + this.listOfSubOptions.get(0).getName();
		}
		return ("  None");
	}
	

	public void addSubOption(ImportIPSettingOption newSubOption) {
		this.listOfSubOptions.add(newSubOption);
	}
	
	//sets the state of an option and of its direct suboptions
	public void setAllOptChecked(boolean en) {
		setChecked(en);
		if(!this.listOfSubOptions.isEmpty())
			for(ImportIPSettingOption opt : this.listOfSubOptions)
				opt.setChecked(en);
	}
	
	public ImportIPSettingOption getSubOption(String name) {
		for(ImportIPSettingOption opt : this.listOfSubOptions)
			if(opt.getName().equals(name))
				return opt;
		return null;
	}

	/*
	 * Auto select the IP and its default sub option
	 */
	public void setDefaultOptionChecked() {
		if(hasDestIP) {
			// With no sub options the option itself is checked; with sub options nothing is
			// checked until a default index is set.
			if(listOfSubOptions.isEmpty())
				setChecked(true);
			else if(this.defaultOptionIndex != -1) {
				listOfSubOptions.get(defaultOptionIndex).setChecked(true);
				setChecked(true);
			}
		}
	}
	
	public boolean hasConflict() {
		// A leaf reports its own flag. A parent ignores its own flag and reports whether any sub
		// option, recursively, is in conflict.
		if(this.listOfSubOptions.isEmpty())
			return this.isConflict;
		boolean c = false;
		for(ImportIPSettingOption opt : this.listOfSubOptions)
			c = opt.hasConflict() || c;
		return c;
	}
	
	public void setConflict(boolean isConflict) {
		this.isConflict = isConflict;
		// Only clearing propagates down. Setting true marks just this option, which does not
		// change hasConflict for a parent that has sub options.
		if(!this.listOfSubOptions.isEmpty() && !isConflict)
			for(ImportIPSettingOption opt : this.listOfSubOptions)
				opt.setConflict(isConflict);
	}
	
	// returns this option if it has no suboptions and is checked, returns its checked suboption, returns null if not checked
	public ImportIPSettingOption getCheckedOpt() {
		// A checked parent with no checked sub option returns null; if several are checked, the
		// first in list order wins.
		if(this.hasDestIP && this.isChecked()) {
			if(this.listOfSubOptions.isEmpty())
				return this;
			else
				for(ImportIPSettingOption subOpt : this.listOfSubOptions)
					if(subOpt.isChecked())
						return subOpt;
		}
		return null;
	}


	public ImportIPSettingOption getSuperOption() {
		return superOption;
	}


	public void setSuperOption(ImportIPSettingOption superOption) {
		this.superOption = superOption;
	}
	
	/**
	 * Links only the sub options present now. Ones added later keep a null superOption and report
	 * their own name from getIocIpName.
	 */
	public void setSuperOpt() {
		for(ImportIPSettingOption subOption : listOfSubOptions)
			subOption.superOption = this;
	}
	
	public String getIocIpName() {
		if(this.superOption == null)
			return this.getName();
		else
			return this.superOption.getName();
	}
	
	public List<String> getModesToImport() {
		return modesToImport;
	}

	public void setModesToImport(List<String> modesToImport) {
		this.modesToImport = modesToImport;
	}
	
	public void addModesToImport(String mode) {
		this.modesToImport.add(mode);
	}

	public boolean isImportParamWarning() {
		return importParamWarning;
	}

	public void setImportParamWarning(boolean importParamWarning) {
		this.importParamWarning = importParamWarning;
	}
}
