package com.st.microxplorer.codegenerator;

import java.util.List;

/**
 * Named value handed to the templates: a shared variable, a define (with its type and condition)
 * or a declaration (the value then holds the C type). A list variable holds several values.
 */
public class Variable {

	private String name;
	/**
	 * The two constructors fill only one of value and values, leaving the other null.
	 */
	private String value;
	private List<String> values;
	/**
	 * type, condition and generiqueType default to an empty string, never null. arraySize defaults
	 * to 0 and instanceValue to null.
	 */
	private String type = "";
	private String condition = "";
	private Integer arraySize = 0;
	private String generiqueType = "";
	private String instanceValue;

	public Variable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public Variable(String name, String value, String type) {
		this(name, value);
		this.type = type;
	}

	/**
	 * The list is kept as passed, not copied.
	 */
	public Variable(String name, List<String> values) {
		// value stays null here, so template code reading a list variable must use getValues.
		this.name = name;
		this.values = values;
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

	public List<String> getValues() {
		return values;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public Integer getArraySize() {
		return arraySize;
	}

	public void setArraySize(Integer arraySize) {
		this.arraySize = arraySize;
	}

	public String getGeneriqueType() {
		return generiqueType;
	}

	public void setGeneriqueType(String generiqueType) {
		this.generiqueType = generiqueType;
	}

	public String getInstanceValue() {
		return instanceValue;
	}

	public void setInstanceValue(String instanceValue) {
		this.instanceValue = instanceValue;
	}
}
