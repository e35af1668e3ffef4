/*
 * Wraps the DOM node of a Condition element so its Expression and Diagnostic attributes can be
 * read, written and tested for presence. The constructor passes the node to TypeBase, then binds
 * each accessor to its own entry of IP_Configs_TypeInfo.binder; both accessors act on the node
 * this wrapper holds.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

/**
 * Typed wrapper for the Condition element of a LibMethod: expression and diagnostic.
 */
public class ConditionType extends TypeBase
{
	public ConditionType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		Expression = new MemberAttribute_Expression(this, IP_Configs_TypeInfo.binder.getMembers()[120]);
		Diagnostic = new MemberAttribute_Diagnostic(this, IP_Configs_TypeInfo.binder.getMembers()[121]);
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
			// Reads the attribute on each call rather than caching it, so a value written by
			// setValue shows on the next read.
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

	public MemberAttribute_Diagnostic Diagnostic;
	/**
	 * Offers the same three operations as Expression, bound to the next entry of the member table.
	 */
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
}
