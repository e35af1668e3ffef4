// Stand-in for the XML data-binding runtime: base of every generated binding class. Wraps one
// org.w3c.dom node and finds, counts, creates and removes the child elements and attributes a
// MemberInfo names.
package com.altova.xml;

import com.altova.typeinfo.MemberInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TypeBase
{
	protected Node node;

	public TypeBase(Node node)
	{
		this.node = node;
	}

	public Node getNode()
	{
		return node;
	}

	public static boolean memberEqualsNode(MemberInfo member, Node node)
	{
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
			return false;
		String local = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		return local.equals(member.localName) && XmlTreeOperations.sameNamespace(member.namespaceURI, node.getNamespaceURI());
	}

	public Node getAttribute(MemberInfo member)
	{
		return XmlTreeOperations.findAttribute(node, member);
	}

	public void removeAttribute(MemberInfo member)
	{
		Node attribute = getAttribute(member);
		if (attribute != null)
			((Element) node).removeAttributeNode((org.w3c.dom.Attr) attribute);
	}

	public Node getElementFirst(MemberInfo member)
	{
		return getElementAt(member, 0);
	}

	public Node getElementLast(MemberInfo member)
	{
		Node last = null;
		for (Node child = firstChild(); child != null; child = child.getNextSibling())
			if (memberEqualsNode(member, child))
				last = child;
		return last;
	}

	public Node getElementAt(MemberInfo member, int index)
	{
		for (Node child = firstChild(); child != null; child = child.getNextSibling())
			if (memberEqualsNode(member, child) && index-- == 0)
				return child;
		return null;
	}

	public int countElement(MemberInfo member)
	{
		int count = 0;
		for (Node child = firstChild(); child != null; child = child.getNextSibling())
			if (memberEqualsNode(member, child))
				count++;
		return count;
	}

	/** Adds a new element after the last one of the same member, else at the end. */
	public Node createElement(MemberInfo member)
	{
		Document doc = node.getNodeType() == Node.DOCUMENT_NODE ? (Document) node : node.getOwnerDocument();
		String ns = member.namespaceURI == null || member.namespaceURI.isEmpty() ? null : member.namespaceURI;
		Element element = doc.createElementNS(ns, member.localName);
		Node last = getElementLast(member);
		node.insertBefore(element, last != null ? last.getNextSibling() : null);
		return element;
	}

	public void removeElement(MemberInfo member)
	{
		Node child = firstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (memberEqualsNode(member, child))
				node.removeChild(child);
			child = next;
		}
	}

	public void removeElementAt(MemberInfo member, int index)
	{
		Node child = getElementAt(member, index);
		if (child != null)
			node.removeChild(child);
	}

	private Node firstChild()
	{
		return node == null ? null : node.getFirstChild();
	}
}
