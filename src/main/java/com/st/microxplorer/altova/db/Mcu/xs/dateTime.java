/*
 * Holds a DOM node through TypeBase and defines no members; static type info is taken from binder
 * type entry 33.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

public class dateTime extends com.altova.xml.TypeBase
{
	public static com.altova.xml.meta.SimpleType getStaticInfo()
	{
		return new com.altova.xml.meta.SimpleType( Mcu_TypeInfo.binder.getTypes()[ 33 ] );
	}

	public dateTime( org.w3c.dom.Node init )
	{
		super( init );
		instantiateMembers();
	}

	private void instantiateMembers()
	{
	}
}
