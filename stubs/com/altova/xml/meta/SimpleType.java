// Stand-in for the XML data-binding runtime: metadata handle for a schema simple type.
package com.altova.xml.meta;

import com.altova.typeinfo.TypeInfo;

public class SimpleType
{
	protected final TypeInfo typeInfo;

	public SimpleType(TypeInfo typeInfo)
	{
		this.typeInfo = typeInfo;
	}
}
