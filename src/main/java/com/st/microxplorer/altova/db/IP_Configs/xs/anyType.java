/*
 * Wraps a DOM node as a complex type with no declared members. Its whole content is read and
 * written as one string through a single member entry of the binder table.
 */
package com.st.microxplorer.altova.db.IP_Configs.xs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.ComplexType;
import com.st.microxplorer.altova.db.IP_Configs.IP_Configs_TypeInfo;

public class anyType extends TypeBase {

	 public static ComplexType getStaticInfo(){
		 return new ComplexType(IP_Configs_TypeInfo.binder.getTypes() [ 35 ]);
	}

	public anyType(org.w3c.dom.Node init) {
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers() {
	}

	public java.lang.String getValue() {
		MemberInfo member = IP_Configs_TypeInfo.binder.getMembers() [ 128 ];
		return XmlTreeOperations.castToString(getNode(), member);
	}
	
	public void setValue(java.lang.String newVal) {
		MemberInfo member = IP_Configs_TypeInfo.binder.getMembers() [ 128 ];
		XmlTreeOperations.setValue(getNode(), member, newVal);
	}

	public void setXsiType()
	{
		// Marks the node's element with an xsi:type attribute in the XML Schema instance
		// namespace. Its value is anyType, qualified by the XML Schema namespace.
		XmlTreeOperations.setAttribute(getNode(), "http://www.w3.org/2001/XMLSchema-instance", "xsi:type", "http://www.w3.org/2001/XMLSchema", "anyType");
	}
}
