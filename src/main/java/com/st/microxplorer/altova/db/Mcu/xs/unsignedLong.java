/*
 * Wraps a DOM node as a binding with no members, adding a static schema metadata lookup.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.altova.xml.meta.SimpleType;
import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

/**
 * A binding for the unsigned long.
 */
public class unsignedLong extends com.altova.xml.TypeBase {
	/**
	 * Returns a fresh SimpleType over shared binder type entry 59 on every call.
	 */
	public static SimpleType getStaticInfo() {
		return new SimpleType(Mcu_TypeInfo.binder.getTypes()[59]);
	}

	public unsignedLong(org.w3c.dom.Node init) {
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers() {
	}
}
