/*
 * Wraps a whole IP modes XML document node and exposes its IP child elements as IPType objects.
 * loadFromFile and createDocument get a DOM from XmlTreeOperations and pass it to the constructor,
 * which binds the IP accessor. saveToFile writes that same node back. The IP accessor keeps only
 * the owner and a MemberInfo from IP_Modes_TypeInfo.binder, so each call goes back to the owner's
 * DOM instead of a cached list.
 */
package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * The IP modes document: its root element IP (IPType), loaded from and saved to a file.
 */
public class IP_Modes2 extends TypeBase
{
	public IP_Modes2(Node init)
	{
		super(init);
		instantiateMembers();
	}

	public static IP_Modes2 loadFromFile(String fileName) throws Exception
	{
		return new IP_Modes2(XmlTreeOperations.loadDocument(fileName));
	}

	public static IP_Modes2 createDocument() throws Exception
	{
		return new IP_Modes2(XmlTreeOperations.createDocument());
	}

	public void saveToFile(String fileName, boolean prettyPrint) throws Exception
	{
		// The cast needs the wrapped node to be a DOM Document, as after loadFromFile or
		// createDocument; a wrapper built on any other node throws ClassCastException here.
		XmlTreeOperations.saveDocument((org.w3c.dom.Document) getNode(), fileName, prettyPrint);
	}

	private void instantiateMembers()
	{
		IP = new MemberElement_IP(this, IP_Modes_TypeInfo.binder.getMembers()[4]);
	}

	public MemberElement_IP IP;
	public static class MemberElement_IP implements Iterable<IPType>
	{
		public MemberElement_IP(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_IP_Iterator implements Iterator<IPType>
		{
			public MemberElement_IP_Iterator(MemberElement_IP member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				// Siblings that memberEqualsNode rejects are skipped, so next must follow a true
				// hasNext to land on an IP element.
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public IPType next()
			{
				IPType nx = new IPType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_IP member;
		}

		public IPType first()
		{
			return new IPType(owner.getElementFirst(info));
		}

		public IPType append()
		{
			return new IPType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public int count()
		{
			return owner.countElement(info);
		}

		public Iterator<IPType> iterator()
		{
			return new MemberElement_IP_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
