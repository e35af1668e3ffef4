package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * The Mcu document: its root element Mcu (McuType), loaded from and saved to a file.
 */
public class Mcu2 extends TypeBase
{
	public static ComplexType getStaticInfo()
	{
		return new ComplexType(Mcu_TypeInfo.binder.getTypes()[1]);
	}

	public Mcu2(Node init)
	{
		super(init);
		instantiateMembers();
	}

	public static Mcu2 loadFromFile(String fileName) throws Exception
	{
		return new Mcu2(XmlTreeOperations.loadDocument(fileName));
	}

	public static Mcu2 createDocument() throws Exception
	{
		return new Mcu2(XmlTreeOperations.createDocument());
	}

	public void saveToFile(String fileName, boolean prettyPrint) throws Exception
	{
		XmlTreeOperations.saveDocument((org.w3c.dom.Document) getNode(), fileName, prettyPrint);
	}

	private void instantiateMembers()
	{
		Mcu3 = new MemberElement_Mcu3(this, Mcu_TypeInfo.binder.getMembers()[33]);
	}

	public MemberElement_Mcu3 Mcu3;
	public static class MemberElement_Mcu3 implements Iterable<McuType>
	{
		public MemberElement_Mcu3(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Mcu3_Iterator implements Iterator<McuType>
		{
			public MemberElement_Mcu3_Iterator(MemberElement_Mcu3 member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public McuType next()
			{
				McuType nx = new McuType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Mcu3 member;
		}

		public McuType at(int index)
		{
			return new McuType(owner.getElementAt(info, index));
		}

		public McuType first()
		{
			return new McuType(owner.getElementFirst(info));
		}

		public McuType append()
		{
			return new McuType(owner.createElement(info));
		}

		public boolean exists()
		{
			return count() > 0;
		}

		public int count()
		{
			return owner.countElement(info);
		}

		public Iterator<McuType> iterator()
		{
			return new MemberElement_Mcu3_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
