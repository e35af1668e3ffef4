/*
 * Wraps the DOM node of a Defines element, giving typed access to its Type, Name, Value2 and
 * Condition attributes. The constructor hands the node to TypeBase, then instantiateMembers binds
 * the accessors to the consecutive entries 116 to 119 of the shared binder member table. All four
 * accessors read, write and test presence the same way, through XmlTreeOperations and TypeBase on
 * the wrapped node, and give every value back as text.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

/**
 * Typed wrapper for a Defines element: name, value, type and condition of a define.
 */
public class DefinesType extends TypeBase
{
	public DefinesType(Node init)
	{
		super(init);
		// Every member field stays null until this call builds the accessors.
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		Type = new MemberAttribute_Type(this, IP_Configs_TypeInfo.binder.getMembers()[116]);
		Name = new MemberAttribute_Name(this, IP_Configs_TypeInfo.binder.getMembers()[117]);
		Value2 = new MemberAttribute_Value2(this, IP_Configs_TypeInfo.binder.getMembers()[118]);
		Condition = new MemberAttribute_Condition(this, IP_Configs_TypeInfo.binder.getMembers()[119]);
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
			// Reads the attribute from the wrapped node at each call, converting it with
			// castToString.
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			// Writes straight into the DOM node, so the change becomes part of the document the
			// node belongs to.
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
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

	public MemberAttribute_Value2 Value2;
	public static class MemberAttribute_Value2
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Value2(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_Condition Condition;
	public static class MemberAttribute_Condition
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Condition(TypeBase owner, MemberInfo info)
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
			// Lets a caller check whether the define carries a condition before reading it.
			return owner.getAttribute(info) != null;
		}
	}
}
