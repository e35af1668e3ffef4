// Stand-in for the XML data-binding runtime: gives access to the schema tables of one binding
// (namespaces, types, members), which the table entries index into.
package com.altova.typeinfo;

public interface InfoBinderInterface
{
	NamespaceInfo[] getNamespaces();

	TypeInfo[] getTypes();

	MemberInfo[] getMembers();
}
