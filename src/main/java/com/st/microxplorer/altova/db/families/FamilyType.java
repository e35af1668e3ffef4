/*
 * Wraps a Family element and gives typed access to its Name attribute and its SubFamily children.
 * Name uses member entry 2 and reads or writes the DOM on every call. SubFamily uses entry 3 and
 * yields a new SubFamilyType for each matching child as its iterator walks the siblings.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Typed wrapper for a Family element: its name and sub-families.
 */
public class FamilyType extends TypeBase
{
	public FamilyType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Indices 2 and 3 are FamilyType's range in families_TypeInfo (begin 2, end 4). Both must
		// stay in step with that table.
		Name = new MemberAttribute_Name(this, families_TypeInfo.binder.getMembers()[2]);
		SubFamily = new MemberElement_SubFamily(this, families_TypeInfo.binder.getMembers()[3]);
	}

	public MemberAttribute_Name Name;
	public static class MemberAttribute_Name
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Name(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		/**
		 * True only when the attribute node is present. This lets a caller tell a missing Name
		 * apart from whatever getValue converts the absent attribute to.
		 */
		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberElement_SubFamily SubFamily;
	public static class MemberElement_SubFamily implements Iterable<SubFamilyType>
	{
		public MemberElement_SubFamily(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_SubFamily_Iterator implements Iterator<SubFamilyType>
		{
			public MemberElement_SubFamily_Iterator(MemberElement_SubFamily member)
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

			/**
			 * Wraps the current node and moves one sibling on without testing it. It relies on
			 * hasNext() having already skipped to a matching node, and a for-each loop keeps that
			 * order.
			 */
			public SubFamilyType next()
			{
				SubFamilyType nx = new SubFamilyType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_SubFamily member;
		}

		public Iterator<SubFamilyType> iterator()
		{
			return new MemberElement_SubFamily_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
