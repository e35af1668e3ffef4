/*
 * Wraps one node that carries two numeric attributes, Lowest and Run, converted to and from double
 * through XmlTreeOperations. Both accessors take this wrapper as owner and a MemberInfo from
 * Mcu_TypeInfo.binder at indices 81 and 82. They work on the owner's current node on every call.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

/**
 * Wraps a node holding Lowest and Run current attributes, read and written as doubles.
 */
public class CurrentType extends TypeBase
{
	public CurrentType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		Lowest = new MemberAttribute_Lowest(this, Mcu_TypeInfo.binder.getMembers()[81]);
		Run = new MemberAttribute_Run(this, Mcu_TypeInfo.binder.getMembers()[82]);
	}

	public MemberAttribute_Lowest Lowest;
	public static class MemberAttribute_Lowest
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Lowest(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public double getValue()
		{
			// castToDouble turns the attribute text into a double. Check exists first when a
			// missing attribute must be told apart from a stored number.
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

	public MemberAttribute_Run Run;
	public static class MemberAttribute_Run
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Run(TypeBase owner, MemberInfo info)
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
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}
}
