package com.st.microxplorer.altova.db.families.xs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.meta.ComplexType;
import com.st.microxplorer.altova.db.families.families_TypeInfo;

/**
 * Integer value that can be set or retrieved.
 */
public class intType extends com.altova.xml.TypeBase {
	/**
	 * Entry 16 of the binder table, wrapped as a complex type.
	 */
	public static ComplexType getStaticInfo() {
		// The index must match the type table in families_TypeInfo; another entry would describe a
		// different schema type.
		return new ComplexType(families_TypeInfo.binder.getTypes()[16]);
	}

	public intType(org.w3c.dom.Node init) {
		// The base class stores the node before members are set up; this type declares no members
		// of its own.
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers() {
	}

	public int getValue() {
		// Member 30 is shared with setValue; both must name the same slot or writes won't read
		// back.
		MemberInfo mi = families_TypeInfo.binder.getMembers()[30]; // Value
		return com.altova.xml.XmlTreeOperations.castToInt(getNode(), mi);
	}

	public void setValue(int value) {
		MemberInfo mi = families_TypeInfo.binder.getMembers()[30]; // Value
		com.altova.xml.XmlTreeOperations.setValue(getNode(), mi, value);
	}

	/**
	 * Stamps xsi:type as the XML Schema int type on this node.
	 */
	public void setXsiType() {
		// The first namespace qualifies the xsi:type attribute itself; the second is the namespace
		// of the type name "int".
		com.altova.xml.XmlTreeOperations.setAttribute(getNode(),
			"http://www.w3.org/2001/XMLSchema-instance", "xsi:type",
			"http://www.w3.org/2001/XMLSchema", "int");
	}
}
