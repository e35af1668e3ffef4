/*
 * Wraps one DOM node for a signal and exposes its two string attributes, Name and IOModes, through
 * accessors that read and write that node on demand. PinType's Signal accessor and iterator create
 * these objects, one for each matching child node.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

public class SignalType extends TypeBase
{
	public static ComplexType getStaticInfo()
	{
		// Entry 9 of the binder's type table describes this type.
		return new ComplexType(Mcu_TypeInfo.binder.getTypes()[9]);
	}

	public SignalType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Member indices 77 and 78 come right after PinType's 70 to 76 in the shared members
		// table.
		Name = new MemberAttribute_Name(this, Mcu_TypeInfo.binder.getMembers()[77]);
		IOModes = new MemberAttribute_IOModes(this, Mcu_TypeInfo.binder.getMembers()[78]);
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
			return XmlTreeOperations.castToString(
				XmlTreeOperations.findAttribute(owner.getNode(), info), info);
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

	public MemberAttribute_IOModes IOModes;
	public static class MemberAttribute_IOModes
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_IOModes(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			// Converts the attribute found on the owner's current node with castToString.
			return XmlTreeOperations.castToString(
				XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			// Reports only whether the attribute is present, without reading its value.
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
}
