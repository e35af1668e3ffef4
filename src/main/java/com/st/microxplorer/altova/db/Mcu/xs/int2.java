/*
 * Wraps a DOM node as a binding with no members, exposing static schema metadata.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.altova.xml.meta.SimpleType;
import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

/**
 * A binding for the int type.
 */
public class int2 extends com.altova.xml.TypeBase {
	/**
	 * Builds a fresh SimpleType from binder type entry 44 each time.
	 */
	public static SimpleType getStaticInfo() {
		return new SimpleType(Mcu_TypeInfo.binder.getTypes()[44]);
	}

	public int2(org.w3c.dom.Node init) {
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers() {
	}
}
