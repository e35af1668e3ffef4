package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * The families document: its root element Families (FamiliesType), loaded from a file.
 */
public class families2 extends TypeBase
{
	public static ComplexType getStaticInfo()
	{
		return new ComplexType(families_TypeInfo.binder.getTypes()[0]);
	}

	public families2(Node init)
	{
		super(init);
		instantiateMembers();
	}

	public static families2 loadFromFile(String fileName) throws Exception
	{
		return new families2(XmlTreeOperations.loadDocument(fileName));
	}

	public static families2 createDocument() throws Exception
	{
		return new families2(XmlTreeOperations.createDocument());
	}

	public void saveToFile(String fileName, boolean prettyPrint) throws Exception
	{
		XmlTreeOperations.saveDocument((org.w3c.dom.Document) getNode(), fileName, prettyPrint);
	}

	private void instantiateMembers()
	{
		Families3 = new MemberElement_Families3(this, families_TypeInfo.binder.getMembers()[0]);
	}

	public MemberElement_Families3 Families3;
	public static class MemberElement_Families3 implements Iterable<FamiliesType>
	{
		public MemberElement_Families3(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Families3_Iterator implements Iterator<FamiliesType>
		{
			public MemberElement_Families3_Iterator(MemberElement_Families3 member)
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

			public FamiliesType next()
			{
				FamiliesType nx = new FamiliesType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Families3 member;
		}

		public FamiliesType at(int index)
		{
			return new FamiliesType(owner.getElementAt(info, index));
		}

		public FamiliesType first()
		{
			return new FamiliesType(owner.getElementFirst(info));
		}

		public FamiliesType append()
		{
			return new FamiliesType(owner.createElement(info));
		}

		public boolean exists()
		{
			return count() > 0;
		}

		public int count()
		{
			return owner.countElement(info);
		}

		public Iterator<FamiliesType> iterator()
		{
			return new MemberElement_Families3_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
