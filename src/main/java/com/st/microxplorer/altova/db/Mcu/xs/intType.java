/*
 * Wraps a DOM node whose Value member is read and written as an int, and can tag the node with an
 * xsi:type naming the XML Schema int type.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.meta.ComplexType;
import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

/**
 * Integer value that can be set or retrieved.
 */
public class intType extends com.altova.xml.TypeBase {
	public static ComplexType getStaticInfo() {
		return new ComplexType(Mcu_TypeInfo.binder.getTypes()[62]);
	}

	public intType(org.w3c.dom.Node init) {
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers() {
	}

	/**
	 * Both accessors find the Value member through binder member entry 93 and leave the text
	 * conversion to XmlTreeOperations.
	 */
	public int getValue() {
		MemberInfo mi = Mcu_TypeInfo.binder.getMembers()[93]; // Value
		return com.altova.xml.XmlTreeOperations.castToInt(getNode(), mi);
	}

	public void setValue(int value) {
		MemberInfo mi = Mcu_TypeInfo.binder.getMembers()[93]; // Value
		com.altova.xml.XmlTreeOperations.setValue(getNode(), mi, value);
	}

	/**
	 * Writes xsi:type in the schema-instance namespace, with "int" resolved against the XML Schema
	 * namespace.
	 */
	public void setXsiType() {
		com.altova.xml.XmlTreeOperations.setAttribute(getNode(),
			"http://www.w3.org/2001/XMLSchema-instance", "xsi:type",
			"http://www.w3.org/2001/XMLSchema", "int");
	}
}
