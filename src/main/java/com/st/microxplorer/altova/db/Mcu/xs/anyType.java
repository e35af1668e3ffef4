/*
 * Wraps a DOM node as a complex type whose content is read and written as a string. It can also
 * mark its own node with an explicit xsi:type attribute.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

public class anyType extends com.altova.xml.TypeBase
{
	public static com.altova.xml.meta.ComplexType getStaticInfo()
	{
		return new com.altova.xml.meta.ComplexType( Mcu_TypeInfo.binder.getTypes()[ 27 ] );
	}

	public anyType( org.w3c.dom.Node init )
	{
		super( init );
		instantiateMembers();
	}

	private void instantiateMembers()
	{
	}

	public String getValue()
	{
		// getValue and setValue both use member entry 91, so reads and writes convert the node's
		// content the same way.
		com.altova.typeinfo.MemberInfo member = Mcu_TypeInfo.binder.getMembers()[ 91 ];
		return com.altova.xml.XmlTreeOperations.castToString( this.getNode(), member );
	}

	public void setValue( String value )
	{
		com.altova.typeinfo.MemberInfo member = Mcu_TypeInfo.binder.getMembers()[ 91 ];
		com.altova.xml.XmlTreeOperations.setValue( this.getNode(), member, value );
	}

	public void setXsiType()
	{
		// Writes xsi:type in the XML Schema instance namespace with the value anyType from the XML
		// Schema namespace, naming the type on the node itself.
		com.altova.xml.XmlTreeOperations.setAttribute( this.getNode(), "http://www.w3.org/2001/XMLSchema-instance", "xsi:type", "http://www.w3.org/2001/XMLSchema", "anyType" );
	}
}
