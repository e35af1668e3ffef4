/*
 * Holds a DOM node through TypeBase with no members; its static type info is binder type entry 29.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

public class base64Binary extends com.altova.xml.TypeBase
{
	public static com.altova.xml.meta.SimpleType getStaticInfo()
	{
		return new com.altova.xml.meta.SimpleType( Mcu_TypeInfo.binder.getTypes()[ 29 ] );
	}

	public base64Binary( org.w3c.dom.Node init )
	{
		super( init );
		instantiateMembers();
	}

	private void instantiateMembers()
	{
	}
}
