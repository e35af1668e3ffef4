/*
 * Wraps a DOM node as a memberless binding that exposes only static schema metadata.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.altova.xml.meta.SimpleType;
import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

/**
 * A binding for the unsigned short integer.
 */
public class unsignedShort extends com.altova.xml.TypeBase {
	/**
	 * Builds a new SimpleType from binder type entry 60 each time it is called.
	 */
	public static SimpleType getStaticInfo() {
		return new SimpleType(Mcu_TypeInfo.binder.getTypes()[60]);
	}

	public unsignedShort(org.w3c.dom.Node init) {
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers() {
	}
}
