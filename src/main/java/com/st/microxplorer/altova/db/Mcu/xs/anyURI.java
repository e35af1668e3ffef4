/*
 * Wraps a DOM node as a memberless TypeBase; getStaticInfo describes it through type table entry
 * 28.
 */
package com.st.microxplorer.altova.db.Mcu.xs;

import com.st.microxplorer.altova.db.Mcu.Mcu_TypeInfo;

public class anyURI extends com.altova.xml.TypeBase
{
	public static com.altova.xml.meta.SimpleType getStaticInfo()
	{
		return new com.altova.xml.meta.SimpleType( Mcu_TypeInfo.binder.getTypes()[ 28 ] );
	}

	public anyURI( org.w3c.dom.Node init )
	{
		super( init );
		instantiateMembers();
	}

	private void instantiateMembers()
	{
	}
}
