package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.util.FieldFilter;
import com.st.microxplorer.util.LogicalParser;

/**
 * One HAL-to-LL mapping row: a HAL define (name and value) and the LL define that replaces it.
 * A row may ignore the HAL name or the LL name, and may hold a condition on the IP.
 */
public class HALvsLLItem {

	private String name;
	private String value;
	private String newName;
	private String newValue;
	/**
	 * These defaults hold only with the no-argument constructor; name, value and the new fields
	 * stay null there.
	 */
	private boolean nameIgnored = false;
	private boolean newNameIgnored = false;
	private String condition = "";
	private String comment = "";

	public HALvsLLItem() {
	}

	/**
	 * Fields in the order of a mapping row: HAL name, HAL value, LL name, LL value, HAL name
	 * ignored, LL name ignored ("true" or "false"), condition, comment. Blanks are removed.
	 */
	public HALvsLLItem(String name, String value, String newName, String newValue, String nameIgnored,
			String newNameIgnored, String condition, String comment) {
		this.name = FieldFilter.clean(name);
		this.value = FieldFilter.clean(value);
		this.newName = FieldFilter.clean(newName);
		this.newValue = FieldFilter.clean(newValue);
		// parseBoolean gives true only for "true" in any case; anything else, null included, gives
		// false.
		this.nameIgnored = Boolean.parseBoolean(FieldFilter.clean(nameIgnored));
		this.newNameIgnored = Boolean.parseBoolean(FieldFilter.clean(newNameIgnored));
		this.condition = FieldFilter.clean(condition);
		// The comment is kept as given, unlike the other fields, which go through
		// FieldFilter.clean.
		this.comment = comment;
	}

	/**
	 * A row without condition (empty or "null") always applies.
	 */
	public boolean checkCondition(LogicalParser parser, IP ip, String id) {
		// The literal text "null" is treated the same as no condition.
		if (condition == null || condition.isEmpty() || condition.equals("null")) {
			return true;
		}
		return parser.checkCondition(condition, ip, id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public boolean nameIgnored() {
		return nameIgnored;
	}

	public boolean newNameIgnored() {
		return newNameIgnored;
	}

	@Override
	public String toString() {
		// Ends with a newline and leaves out the two ignore flags.
		return "HALvsLLItem [name=" + name + ", value=" + value + ", newName=" + newName + ", newValue="
				+ newValue + ", condition=" + condition + ", comment=" + comment + "]\n";
	}
}
