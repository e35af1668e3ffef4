/*
 * Wraps one About element node: its own text content through getValue and setValue, and its
 * Description attribute through a nested accessor bound at construction.
 */
package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

/**
 * Typed wrapper for an About element: its text and Description attribute.
 */
public class AboutType extends TypeBase
{
	public AboutType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		Description = new MemberAttribute_Description(this, IP_Modes_TypeInfo.binder.getMembers()[46]);
	}

	/**
	 * Reads the element's own content rather than an attribute, by passing the node itself to
	 * castToString with that member info.
	 */
	public String getValue()
	{
		MemberInfo mi = IP_Modes_TypeInfo.binder.getMembers()[45]; // Value
		return XmlTreeOperations.castToString(getNode(), mi);
	}

	public void setValue(String value)
	{
		MemberInfo mi = IP_Modes_TypeInfo.binder.getMembers()[45]; // Value
		XmlTreeOperations.setValue(getNode(), mi, value);
	}

	public MemberAttribute_Description Description;
	public static class MemberAttribute_Description
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Description(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		/**
		 * Writes the attribute on the owner's node through the Description member info, so a later
		 * getValue on this accessor reads the new value.
		 */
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
