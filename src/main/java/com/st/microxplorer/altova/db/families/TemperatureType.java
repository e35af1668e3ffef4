/*
 * Wraps a Temperature element whose Min and Max attributes, entries 27 and 28, are read and
 * written as doubles directly on the DOM node. exists() tells whether each attribute is present.
 * It has the same shape as VoltageType but is bound to different member entries.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

public class TemperatureType extends TypeBase
{
	public TemperatureType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// The indices come from TemperatureType's range (begin 27, end 29), not VoltageType's 23
		// and 24.
		Min = new MemberAttribute_Min(this, families_TypeInfo.binder.getMembers()[27]);
		Max = new MemberAttribute_Max(this, families_TypeInfo.binder.getMembers()[28]);
	}

	public MemberAttribute_Min Min;
	public static class MemberAttribute_Min
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Min(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public double getValue()
		{
			// Converts afresh on every call via castToDouble, using entry 27's type, which is xs
			// double (index 12).
			return XmlTreeOperations.castToDouble(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(double value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberAttribute_Max Max;
	public static class MemberAttribute_Max
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Max(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public double getValue()
		{
			return XmlTreeOperations.castToDouble(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(double value)
		{
			// Writing Max leaves Min untouched, because each accessor addresses only its own
			// attribute.
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}
}
