// Stand-in for the XML data-binding runtime: metadata handle for a schema complex type.
package com.altova.xml.meta;

import com.altova.typeinfo.TypeInfo;

public class ComplexType
{
	protected final TypeInfo typeInfo;

	public ComplexType(TypeInfo typeInfo)
	{
		this.typeInfo = typeInfo;
	}
}
