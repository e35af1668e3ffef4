/*
 * Wraps a DOM node as a memberless binding whose only addition is static schema metadata.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.altova.xml.meta.SimpleType;
import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

/**
 * A binding for the integer number.
 */
public class integer extends com.altova.xml.TypeBase {
	/**
	 * Returns a new SimpleType over shared binder type entry 45 on every call.
	 */
	public static SimpleType getStaticInfo() {
		return new SimpleType(Mcu_TypeInfo.binder.getTypes()[45]);
	}

	public integer(org.w3c.dom.Node init) {
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers() {
	}
}
