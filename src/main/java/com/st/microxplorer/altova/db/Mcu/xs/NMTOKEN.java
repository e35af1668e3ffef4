/*
 * Wraps a DOM node without adding accessors; getStaticInfo describes it as a SimpleType from type
 * entry 21.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

public class NMTOKEN extends com.altova.xml.TypeBase
{
	public static com.altova.xml.meta.SimpleType getStaticInfo()
	{
		return new com.altova.xml.meta.SimpleType( Mcu_TypeInfo.binder.getTypes()[ 21 ] );
	}

	public NMTOKEN( org.w3c.dom.Node init )
	{
		super( init );
		instantiateMembers();
	}

	private void instantiateMembers()
	{
	}
}
