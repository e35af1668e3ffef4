// Stand-in for the XML data-binding runtime: metadata handle for a schema attribute member.
package com.altova.xml.meta;

import com.altova.typeinfo.MemberInfo;

public class Attribute
{
	protected final MemberInfo memberInfo;

	public Attribute(MemberInfo memberInfo)
	{
		this.memberInfo = memberInfo;
	}
}
