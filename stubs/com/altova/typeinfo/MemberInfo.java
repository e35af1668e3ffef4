// Stand-in for the XML data-binding runtime: one member (child element, attribute, or with an
// empty local name the node's own text) of a schema type, with its occurrence bounds.
package com.altova.typeinfo;

public class MemberInfo
{
	public final InfoBinderInterface binder;
	public final String namespaceURI;
	public final String localName;
	public final int containingType;
	public final int dataType;
	public final int flags;
	public final int minOccurs;
	/** -1 = unbounded. */
	public final int maxOccurs;

	public MemberInfo(InfoBinderInterface binder, String namespaceURI, String localName, int containingType, int dataType, int flags, int minOccurs, int maxOccurs)
	{
		this.binder = binder;
		this.namespaceURI = namespaceURI;
		this.localName = localName;
		this.containingType = containingType;
		this.dataType = dataType;
		this.flags = flags;
		this.minOccurs = minOccurs;
		this.maxOccurs = maxOccurs;
	}

	/** The node's own text rather than a named child or attribute. */
	public boolean isValue()
	{
		return localName == null || localName.isEmpty();
	}

	public TypeInfo getDataType()
	{
		TypeInfo[] types = binder.getTypes();
		return types != null && dataType >= 0 && dataType < types.length ? types[dataType] : null;
	}
}
