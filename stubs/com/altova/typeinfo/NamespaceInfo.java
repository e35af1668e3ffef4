// Stand-in for the XML data-binding runtime: one namespace of a binding and the [begin, end)
// range of type indices it owns.
package com.altova.typeinfo;

public class NamespaceInfo
{
	public final InfoBinderInterface binder;
	public final String namespaceURI;
	public final String prefix;
	public final int typeBegin;
	public final int typeEnd;

	public NamespaceInfo(InfoBinderInterface binder, String namespaceURI, String prefix, int typeBegin, int typeEnd)
	{
		this.binder = binder;
		this.namespaceURI = namespaceURI;
		this.prefix = prefix;
		this.typeBegin = typeBegin;
		this.typeEnd = typeEnd;
	}
}
