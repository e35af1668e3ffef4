/*
 * Wraps one Condition element node and exposes three string attributes, Expression, Diagnostic and
 * Name, each through its own accessor that can read, write and test for presence. The constructor
 * stores the node and then binds each accessor to it with a MemberInfo taken by position from the
 * IP_Modes binder table. Accessors hold only that owner and info, and query the DOM afresh on
 * every call.
 */
package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

/**
 * Typed wrapper for a Condition element: expression, diagnostic and name.
 */
public class ConditionType extends TypeBase
{
	public ConditionType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	/**
	 * Runs once per wrapper from the constructor; the indices are positions in the shared binder
	 * table and have to line up with its entries.
	 */
	private void instantiateMembers()
	{
		Expression = new MemberAttribute_Expression(this, IP_Modes_TypeInfo.binder.getMembers()[13]);
		Diagnostic = new MemberAttribute_Diagnostic(this, IP_Modes_TypeInfo.binder.getMembers()[14]);
		Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[15]);
	}

	public MemberAttribute_Expression Expression;
	public static class MemberAttribute_Expression
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Expression(TypeBase owner, MemberInfo info)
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
		 * Presence is judged by the owner's getAttribute returning a non-null result, a separate
		 * lookup from getValue, which converts whatever findAttribute returns.
		 */
		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberAttribute_Diagnostic Diagnostic;
	public static class MemberAttribute_Diagnostic
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Diagnostic(TypeBase owner, MemberInfo info)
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
}
