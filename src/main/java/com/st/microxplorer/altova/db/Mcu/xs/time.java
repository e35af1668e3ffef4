package com.st.microxplorer.altova.db.Mcu.xs;

import com.altova.xml.meta.SimpleType;
import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

/**
 * A binding that represents a moment in time, recurring each day.
 */
public class time extends com.altova.xml.TypeBase {
	/**
	 * Entry 55 must stay this type's slot in the binder table; each call builds a new SimpleType
	 * instance.
	 */
	public static SimpleType getStaticInfo() {
		return new SimpleType(Mcu_TypeInfo.binder.getTypes()[55]);
	}

	public time(org.w3c.dom.Node init) {
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers() {
	}
}
