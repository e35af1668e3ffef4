/*
 * Wraps one DOM node as a typed record with two string attributes, Name and Value2, each reached
 * through its own small accessor object. The constructor gives the node to the base type and then
 * binds each accessor to a member descriptor taken by position from the IP_Modes_TypeInfo binder.
 * Reads and writes go straight to the node, so no value is cached here.
 */
package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

public class AdditionalItemType extends TypeBase
{
	/**
	 * Keeps only the owner and the descriptor it was built with, so getValue always reflects the
	 * node's current attribute and setValue changes the node in place.
	 */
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
	
		public void remove()
		{
			owner.removeAttribute(info);
		}
	
		public Attribute getInfo()
		{
			return new Attribute(info);
		}
	}
	
	public MemberAttribute_Name Name;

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
	
		public void remove()
		{
			owner.removeAttribute(info);
		}
	
		public Attribute getInfo()
		{
			return new Attribute(info);
		}
	}
	
	public MemberAttribute_Value2 Value2;

	/**
	 * Builds a new ComplexType around entry 24 of the binder's type table on every call.
	 */
	public static ComplexType getStaticInfo() { return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[24]); }

	public AdditionalItemType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	/**
	 * Entries 146 and 147 must line up with this type's attributes in the binder's member table,
	 * or an accessor would act on a different member.
	 */
	private void instantiateMembers()
	{
		Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[146]);
		Value2 = new MemberAttribute_Value2(this, IP_Modes_TypeInfo.binder.getMembers()[147]);
	}	
}
