// Stand-in for the XML data-binding runtime: one schema type of a binding (namespace, name, base
// type, [begin, end) member range, facets, whitespace rule and value formatter).
package com.altova.typeinfo;

import com.altova.xml.Xs;

public class TypeInfo
{
	public static final int WHITESPACE_PRESERVE = 1;
	public static final int WHITESPACE_REPLACE = 2;
	public static final int WHITESPACE_COLLAPSE = 3;

	public final InfoBinderInterface binder;
	public final int namespaceIndex;
	public final String localName;
	public final int baseType;
	public final int memberBegin;
	public final int memberEnd;
	public final FacetInfo[] facets;
	/** 0 = taken from the base type, else one of the WHITESPACE_* values. */
	public final int whitespace;
	public final Xs.ValueFormatter formatter;

	public TypeInfo(InfoBinderInterface binder, int namespaceIndex, String localName, int baseType, int memberBegin, int memberEnd, FacetInfo[] facets, int whitespace)
	{
		this(binder, namespaceIndex, localName, baseType, memberBegin, memberEnd, facets, whitespace, null);
	}

	public TypeInfo(InfoBinderInterface binder, int namespaceIndex, String localName, int baseType, int memberBegin, int memberEnd, FacetInfo[] facets, int whitespace, Xs.ValueFormatter formatter)
	{
		this.binder = binder;
		this.namespaceIndex = namespaceIndex;
		this.localName = localName;
		this.baseType = baseType;
		this.memberBegin = memberBegin;
		this.memberEnd = memberEnd;
		this.facets = facets;
		this.whitespace = whitespace;
		this.formatter = formatter;
	}

	/** Follows the base types (a base of 0 ends the chain) to the whitespace rule in force. */
	public int getWhitespace()
	{
		TypeInfo t = this;
		for (int guard = 0; t != null && guard < 64; guard++) {
			if (t.whitespace != 0 || t.baseType == 0 || t.baseType >= binder.getTypes().length)
				return t.whitespace;
			t = binder.getTypes()[t.baseType];
		}
		return 0;
	}

	/** Follows the base types to the first formatter; the plain text formatter if none is set. */
	public Xs.ValueFormatter getFormatter()
	{
		TypeInfo t = this;
		for (int guard = 0; t != null && guard < 64; guard++) {
			if (t.formatter != null)
				return t.formatter;
			if (t.baseType == 0 || t.baseType >= binder.getTypes().length)
				break;
			t = binder.getTypes()[t.baseType];
		}
		return Xs.AnySimpleTypeFormatter;
	}
}
