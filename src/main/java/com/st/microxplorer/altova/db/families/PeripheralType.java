/*
 * Wraps a Peripheral element with two attribute accessors. Type uses entry 21 and is read and
 * written as a String; MaxOccurs uses entry 22 and is read as an int. Both go to the DOM on every
 * call and keep only the owner and the member entry.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

/**
 * Typed wrapper for a Peripheral element: peripheral type and its maximum count.
 */
public class PeripheralType extends TypeBase
{
	public PeripheralType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Entries 21 and 22 are PeripheralType's range (begin 21, end 23) in families_TypeInfo.
		Type = new MemberAttribute_Type(this, families_TypeInfo.binder.getMembers()[21]);
		MaxOccurs = new MemberAttribute_MaxOccurs(this, families_TypeInfo.binder.getMembers()[22]);
	}

	public MemberAttribute_Type Type;
	public static class MemberAttribute_Type
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Type(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_MaxOccurs MaxOccurs;
	public static class MemberAttribute_MaxOccurs
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_MaxOccurs(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public int getValue()
		{
			// Only a getter is offered. Entry 22 types this attribute as xs int (type index 13),
			// whose facets bound it to Java's int range.
			return XmlTreeOperations.castToInt(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	}
}
