/*
 * Wraps a DOM node as a memberless binding that exposes only static schema metadata.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.altova.xml.meta.SimpleType;
import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

/**
 * A binding that can represent a normalized string.
 */
public class normalizedString extends com.altova.xml.TypeBase {
	public static SimpleType getStaticInfo() {
		return new SimpleType(Mcu_TypeInfo.binder.getTypes()[51]);
	}

	/**
	 * The wrapped node is the whole state, because instantiateMembers creates nothing.
	 */
	public normalizedString(org.w3c.dom.Node init) {
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers() {
	}
}
