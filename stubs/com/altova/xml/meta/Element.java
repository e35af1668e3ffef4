// Stand-in for the XML data-binding runtime: metadata handle for a schema element member.
package com.altova.xml.meta;

import com.altova.typeinfo.MemberInfo;

public class Element
{
	protected final MemberInfo memberInfo;

	public Element(MemberInfo memberInfo)
	{
		this.memberInfo = memberInfo;
	}
}
