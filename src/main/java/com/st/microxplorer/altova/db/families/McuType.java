/*
 * Wraps one Mcu element and gives it fifteen accessors, one per attribute or child element, bound
 * to member entries 6 through 20 of the shared table. The five attribute accessors read through
 * XmlTreeOperations on every call and convert to String or boolean; some also write or test for
 * presence. The ten element accessors are Iterable over matching children and wrap each child as
 * stringType, intType, VoltageType, CurrentType, TemperatureType or PeripheralType. All element
 * accessors except Peripheral can also append a child. No value is cached, so a change to the DOM
 * shows up at the next read.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.st.microxplorer.altova.db.families.xs.intType;
import com.st.microxplorer.altova.db.families.xs.stringType;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Typed wrapper for an Mcu element of the families list: names, package, visibility, sizes and ranges.
 */
public class McuType extends TypeBase
{
	public McuType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// The indices run from 6 to 20 in the same order as the _altova_mi_altova_McuType
		// constants (begin 6, end 21, so 21 − 6 = 15 entries, one per accessor). Inserting a
		// member before or inside this range in families_TypeInfo shifts every later index here.
		Name = new MemberAttribute_Name(this, families_TypeInfo.binder.getMembers()[6]);
		RefName = new MemberAttribute_RefName(this, families_TypeInfo.binder.getMembers()[7]);
		RPN = new MemberAttribute_RPN(this, families_TypeInfo.binder.getMembers()[8]);
		PackageName = new MemberAttribute_PackageName(this, families_TypeInfo.binder.getMembers()[9]);
		Visible = new MemberAttribute_Visible(this, families_TypeInfo.binder.getMembers()[10]);
		Core = new MemberElement_Core(this, families_TypeInfo.binder.getMembers()[11]);
		Frequency = new MemberElement_Frequency(this, families_TypeInfo.binder.getMembers()[12]);
		E2prom = new MemberElement_E2prom(this, families_TypeInfo.binder.getMembers()[13]);
		IONb = new MemberElement_IONb(this, families_TypeInfo.binder.getMembers()[14]);
		Ram = new MemberElement_Ram(this, families_TypeInfo.binder.getMembers()[15]);
		Flash = new MemberElement_Flash(this, families_TypeInfo.binder.getMembers()[16]);
		Voltage = new MemberElement_Voltage(this, families_TypeInfo.binder.getMembers()[17]);
		Current = new MemberElement_Current(this, families_TypeInfo.binder.getMembers()[18]);
		Temperature = new MemberElement_Temperature(this, families_TypeInfo.binder.getMembers()[19]);
		Peripheral = new MemberElement_Peripheral(this, families_TypeInfo.binder.getMembers()[20]);
	}

	/**
	 * Bound to entry 6. The accessor keeps only the owner and the member entry, so any McuType
	 * built over the same node sees the same value.
	 */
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
			// Finds the attribute on the owner's current node and converts it to a String using
			// the entry's type information, on every call.
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			// Checks only that the attribute node exists, not what it contains.
			return owner.getAttribute(info) != null;
		}
	}

	/**
	 * RefName uses entry 7 and behaves like Name: reads and writes go straight to the attribute.
	 */
	public MemberAttribute_RefName RefName;
	public static class MemberAttribute_RefName
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_RefName(TypeBase owner, MemberInfo info)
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
			// Writes through the owner's node, so any wrapper over the same element sees the new
			// value on its next getValue.
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	/**
	 * RPN uses entry 8 and offers only reading and a presence test, with no setter.
	 */
	public MemberAttribute_RPN RPN;
	public static class MemberAttribute_RPN
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_RPN(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	/**
	 * PackageName uses entry 9 and exposes getValue only, with neither a setter nor exists().
	 */
	public MemberAttribute_PackageName PackageName;
	public static class MemberAttribute_PackageName
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_PackageName(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	}

	/**
	 * Visible uses entry 10 and is the only boolean accessor in this class. getValue goes through
	 * castToBool, and setValue passes the boolean on to XmlTreeOperations.setValue.
	 */
	public MemberAttribute_Visible Visible;
	public static class MemberAttribute_Visible
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Visible(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public boolean getValue()
		{
			// Call exists() first when an absent attribute must be told apart from its converted
			// value, because this line always performs the conversion.
			return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(boolean value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	/**
	 * Core uses entry 11 and is a repeated child element whose items are wrapped as stringType.
	 * The iterator, append() and exists() all resolve children through the same member entry.
	 */
	public MemberElement_Core Core;
	public static class MemberElement_Core implements Iterable<stringType>
	{
		public MemberElement_Core(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Core_Iterator implements Iterator<stringType>
		{
			public MemberElement_Core_Iterator(MemberElement_Core member)
			{
				this.member = member;
				// Each iterator starts from the first child the owner reports for this member. Two
				// loops over Core are therefore independent of each other.
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				// Non-matching siblings are skipped here, not in next(). A null nextNode ends the
				// walk, which also covers an Mcu with no Core children.
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public stringType next()
			{
				// next() must follow a hasNext() that returned true. It wraps nextNode as it
				// stands and then calls getNextSibling on it, which throws NullPointerException
				// once the walk has ended.
				stringType nx = new stringType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Core member;
		}

		public stringType append()
		{
			// Asks the owner to create a new child for this member and wraps it. Where the new
			// child lands among existing children is decided by createElement.
			return new stringType(owner.createElement(info));
		}

		public boolean exists()
		{
			// Counts the matching children and reports true for a count of one or more.
			return owner.countElement(info) > 0;
		}

		public Iterator<stringType> iterator()
		{
			return new MemberElement_Core_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	/**
	 * Frequency uses entry 12. E2prom, IONb, Ram and Flash follow with entries 13 to 16 and have
	 * the same shape, each wrapping its children as intType.
	 */
	public MemberElement_Frequency Frequency;
	public static class MemberElement_Frequency implements Iterable<intType>
	{
		public MemberElement_Frequency(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Frequency_Iterator implements Iterator<intType>
		{
			public MemberElement_Frequency_Iterator(MemberElement_Frequency member)
			{
				this.member = member;
				// The walk begins at the first Frequency child, so a loop sees Frequency values in
				// document order.
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public intType next()
			{
				intType nx = new intType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Frequency member;
		}

		public intType append()
		{
			// The returned intType wraps the node just created for entry 12, so it refers to the
			// new child, not to an existing one.
			return new intType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<intType> iterator()
		{
			return new MemberElement_Frequency_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	/**
	 * E2prom uses entry 13 and repeats the Frequency pattern over its own children.
	 */
	public MemberElement_E2prom E2prom;
	public static class MemberElement_E2prom implements Iterable<intType>
	{
		public MemberElement_E2prom(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_E2prom_Iterator implements Iterator<intType>
		{
			public MemberElement_E2prom_Iterator(MemberElement_E2prom member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public intType next()
			{
				intType nx = new intType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_E2prom member;
		}

		public intType append()
		{
			return new intType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<intType> iterator()
		{
			return new MemberElement_E2prom_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	/**
	 * IONb uses entry 14 and follows the same pattern. Each iterator() call gives an independent
	 * walk.
	 */
	public MemberElement_IONb IONb;
	public static class MemberElement_IONb implements Iterable<intType>
	{
		public MemberElement_IONb(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_IONb_Iterator implements Iterator<intType>
		{
			public MemberElement_IONb_Iterator(MemberElement_IONb member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public intType next()
			{
				intType nx = new intType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_IONb member;
		}

		public intType append()
		{
			return new intType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<intType> iterator()
		{
			return new MemberElement_IONb_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	/**
	 * Ram uses entry 15 and has the same iterate, append and count behaviour as Frequency.
	 */
	public MemberElement_Ram Ram;
	public static class MemberElement_Ram implements Iterable<intType>
	{
		public MemberElement_Ram(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Ram_Iterator implements Iterator<intType>
		{
			public MemberElement_Ram_Iterator(MemberElement_Ram member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public intType next()
			{
				intType nx = new intType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Ram member;
		}

		public intType append()
		{
			return new intType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<intType> iterator()
		{
			return new MemberElement_Ram_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	/**
	 * Flash uses entry 16, the last of the intType-valued children.
	 */
	public MemberElement_Flash Flash;
	public static class MemberElement_Flash implements Iterable<intType>
	{
		public MemberElement_Flash(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Flash_Iterator implements Iterator<intType>
		{
			public MemberElement_Flash_Iterator(MemberElement_Flash member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public intType next()
			{
				intType nx = new intType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Flash member;
		}

		public intType append()
		{
			return new intType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<intType> iterator()
		{
			return new MemberElement_Flash_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	/**
	 * Voltage uses entry 17 and yields VoltageType wrappers, so each child's Min and Max
	 * attributes are read as doubles through that class.
	 */
	public MemberElement_Voltage Voltage;
	public static class MemberElement_Voltage implements Iterable<VoltageType>
	{
		public MemberElement_Voltage(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Voltage_Iterator implements Iterator<VoltageType>
		{
			public MemberElement_Voltage_Iterator(MemberElement_Voltage member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public VoltageType next()
			{
				VoltageType nx = new VoltageType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Voltage member;
		}

		public VoltageType append()
		{
			// The new child is wrapped as VoltageType, whose constructor binds its Min and Max
			// accessors to the new node.
			return new VoltageType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<VoltageType> iterator()
		{
			return new MemberElement_Voltage_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	/**
	 * Current uses entry 18 and yields a CurrentType wrapper over each matching child.
	 */
	public MemberElement_Current Current;
	public static class MemberElement_Current implements Iterable<CurrentType>
	{
		public MemberElement_Current(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Current_Iterator implements Iterator<CurrentType>
		{
			public MemberElement_Current_Iterator(MemberElement_Current member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public CurrentType next()
			{
				CurrentType nx = new CurrentType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Current member;
		}

		public CurrentType append()
		{
			return new CurrentType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<CurrentType> iterator()
		{
			return new MemberElement_Current_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	/**
	 * Temperature uses entry 19 and yields TemperatureType wrappers whose Min and Max read as
	 * doubles.
	 */
	public MemberElement_Temperature Temperature;
	public static class MemberElement_Temperature implements Iterable<TemperatureType>
	{
		public MemberElement_Temperature(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Temperature_Iterator implements Iterator<TemperatureType>
		{
			public MemberElement_Temperature_Iterator(MemberElement_Temperature member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public TemperatureType next()
			{
				TemperatureType nx = new TemperatureType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Temperature member;
		}

		public TemperatureType append()
		{
			return new TemperatureType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<TemperatureType> iterator()
		{
			return new MemberElement_Temperature_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	/**
	 * Peripheral uses entry 20. It can be iterated and tested for presence but has no append(),
	 * and each item is a PeripheralType carrying Type and MaxOccurs.
	 */
	public MemberElement_Peripheral Peripheral;
	public static class MemberElement_Peripheral implements Iterable<PeripheralType>
	{
		public MemberElement_Peripheral(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Peripheral_Iterator implements Iterator<PeripheralType>
		{
			public MemberElement_Peripheral_Iterator(MemberElement_Peripheral member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public PeripheralType next()
			{
				// Each call builds a new PeripheralType over the current node, so visiting the
				// same element twice gives two separate wrappers.
				PeripheralType nx = new PeripheralType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Peripheral member;
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<PeripheralType> iterator()
		{
			return new MemberElement_Peripheral_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
