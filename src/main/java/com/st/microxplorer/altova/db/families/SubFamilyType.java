/*
 * Wraps a SubFamily element. Name uses entry 4 and reads or writes the name attribute through the
 * DOM; Mcu uses entry 5 and iterates the matching child elements, wrapping each as McuType. It is
 * the middle step of the walk Families, Family, SubFamily, Mcu, and each McuType it yields binds
 * its own fifteen accessors when constructed.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Typed wrapper for a SubFamily element: its name and MCUs.
 */
public class SubFamilyType extends TypeBase
{
	public SubFamilyType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Entries 4 and 5 are SubFamilyType's range (begin 4, end 6). This Name is a separate
		// entry from FamilyType's Name at index 2, even though both have the same local name.
		Name = new MemberAttribute_Name(this, families_TypeInfo.binder.getMembers()[4]);
		Mcu = new MemberElement_Mcu(this, families_TypeInfo.binder.getMembers()[5]);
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

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberElement_Mcu Mcu;
	public static class MemberElement_Mcu implements Iterable<McuType>
	{
		public MemberElement_Mcu(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Mcu_Iterator implements Iterator<McuType>
		{
			public MemberElement_Mcu_Iterator(MemberElement_Mcu member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					// A child that fails memberEqualsNode is skipped. An empty SubFamily, or one
					// whose children all fail the test, yields no McuType.
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public McuType next()
			{
				// Each next() constructs a new McuType, so visiting the same Mcu twice gives two
				// wrappers over one node.
				McuType nx = new McuType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Mcu member;
		}

		public Iterator<McuType> iterator()
		{
			return new MemberElement_Mcu_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
