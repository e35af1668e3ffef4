package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Else branch of an IFCondition: lib methods called and nested conditions checked when the
 * condition does not hold.
 */
public class Else {

	private List<IFCondition> conditions;
	private List<LibMethod> libMethods;

	public Else(List<IFCondition> conditions, List<LibMethod> libMethods) {
		// Both lists are kept as given and may be null; getCopyOfLibMethods treats null as empty.
		this.conditions = conditions;
		this.libMethods = libMethods;
	}

	public List<IFCondition> getConditions() {
		return conditions;
	}

	public List<LibMethod> getLibMethods() {
		return libMethods;
	}

	/**
	 * Returns null rather than an empty list when there are no methods; each entry is a new
	 * instance from newLibMethod.
	 */
	public List<LibMethod> getCopyOfLibMethods() {
		List<LibMethod> result = null;
		// Callers must handle null, which stands for both a null and an empty method list.
		if (libMethods != null && !libMethods.isEmpty()) {
			result = new ArrayList<>();
			for (LibMethod method : libMethods) {
				result.add(method.newLibMethod());
			}
		}
		return result;
	}
}
