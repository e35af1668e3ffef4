/*
 * Exposes the attributes and repeated child elements of one Mcu node as typed accessors. Ten
 * attribute accessors read with findAttribute plus a castTo conversion and write with
 * XmlTreeOperations.setValue. Twenty element accessors append, test and iterate children, wrapping
 * each as IPType, PinType, VoltageType, CurrentType, ContextType and the like, or as the xs
 * intType and stringType holders. Every accessor stores this wrapper and one MemberInfo from
 * Mcu_TypeInfo.binder, then returns to the owner's node on each call. Nothing is cached, so all
 * views share one DOM.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.st.microxplorer.altova.db.Mcu.xs.intType;
import com.st.microxplorer.altova.db.Mcu.xs.stringType;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Typed wrapper for the Mcu root element: its attributes and the repeated child elements.
 */
public class McuType extends TypeBase
{
	public McuType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	/**
	 * This has to run after super(init), because every accessor keeps this wrapper as owner and
	 * asks it for its node on each call. The binder indices used here are 0 to 14 and 16 to 30,
	 * one per accessor, and each fixes which schema member that accessor reads and writes.
	 * Changing an index rebinds that accessor to another member with no compile-time error.
	 */
	private void instantiateMembers()
	{
		RefName = new MemberAttribute_RefName(this, Mcu_TypeInfo.binder.getMembers()[0]);
		RPN = new MemberAttribute_RPN(this, Mcu_TypeInfo.binder.getMembers()[1]);
		Family = new MemberAttribute_Family(this, Mcu_TypeInfo.binder.getMembers()[2]);
		Line = new MemberAttribute_Line(this, Mcu_TypeInfo.binder.getMembers()[3]);
		Package2 = new MemberAttribute_Package2(this, Mcu_TypeInfo.binder.getMembers()[4]);
		HasPowerPad = new MemberAttribute_HasPowerPad(this, Mcu_TypeInfo.binder.getMembers()[5]);
		DBVersion = new MemberAttribute_DBVersion(this, Mcu_TypeInfo.binder.getMembers()[6]);
		IOType = new MemberAttribute_IOType(this, Mcu_TypeInfo.binder.getMembers()[7]);
		FwLibrary = new MemberAttribute_FwLibrary(this, Mcu_TypeInfo.binder.getMembers()[8]);
		ClockTree = new MemberAttribute_ClockTree(this, Mcu_TypeInfo.binder.getMembers()[9]);
		IP = new MemberElement_IP(this, Mcu_TypeInfo.binder.getMembers()[10]);
		Pin = new MemberElement_Pin(this, Mcu_TypeInfo.binder.getMembers()[11]);
		Flash = new MemberElement_Flash(this, Mcu_TypeInfo.binder.getMembers()[12]);
		Core = new MemberElement_Core(this, Mcu_TypeInfo.binder.getMembers()[13]);
		Frequency = new MemberElement_Frequency(this, Mcu_TypeInfo.binder.getMembers()[14]);
		E2prom = new MemberElement_E2prom(this, Mcu_TypeInfo.binder.getMembers()[16]);
		Ram = new MemberElement_Ram(this, Mcu_TypeInfo.binder.getMembers()[17]);
		CCMRam = new MemberElement_CCMRam(this, Mcu_TypeInfo.binder.getMembers()[18]);
		IONb = new MemberElement_IONb(this, Mcu_TypeInfo.binder.getMembers()[19]);
		Voltage = new MemberElement_Voltage(this, Mcu_TypeInfo.binder.getMembers()[20]);
		Current = new MemberElement_Current(this, Mcu_TypeInfo.binder.getMembers()[21]);
		Temperature = new MemberElement_Temperature(this, Mcu_TypeInfo.binder.getMembers()[22]);
		Die = new MemberElement_Die(this, Mcu_TypeInfo.binder.getMembers()[23]);
		Context = new MemberElement_Context(this, Mcu_TypeInfo.binder.getMembers()[24]);
		TrustZone = new MemberElement_TrustZone(this, Mcu_TypeInfo.binder.getMembers()[25]);
		ContextProject = new MemberElement_ContextProject(this, Mcu_TypeInfo.binder.getMembers()[26]);
		GentypeFirmware = new MemberElement_GentypeFirmware(this, Mcu_TypeInfo.binder.getMembers()[27]);
		LPBAM = new MemberElement_LPBAM(this, Mcu_TypeInfo.binder.getMembers()[28]);
		BootPath = new MemberElement_BootPath(this, Mcu_TypeInfo.binder.getMembers()[29]);
		MemoryMap = new MemberElement_MemoryMap(this, Mcu_TypeInfo.binder.getMembers()[30]);
	}

	public MemberAttribute_RefName RefName;
	/**
	 * A full string attribute accessor. getValue locates the attribute with findAttribute and
	 * converts it with castToString, both keyed by the same MemberInfo. setValue writes through
	 * XmlTreeOperations.setValue, and exists reports whether owner.getAttribute(info) is non-null.
	 */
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
			// What a missing RefName returns is decided by castToString, not here. Call exists
			// first when absence has to be told apart from a stored value.
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			// Writes the string on the owner's current node, keyed by the same MemberInfo used for
			// reading. A value set here is what getValue later reads back through castToString.
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberAttribute_RPN RPN;
	/**
	 * RPN is read-only through this class: it has getValue and exists but no setValue, so this
	 * accessor offers no way to write it.
	 */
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

	public MemberAttribute_Family Family;
	/**
	 * Family can be read and written but has no exists, so its presence cannot be checked through
	 * this accessor.
	 */
	public static class MemberAttribute_Family
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Family(TypeBase owner, MemberInfo info)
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
	}

	public MemberAttribute_Line Line;
	/**
	 * Line pairs getValue and setValue with exists, so a caller can check for a missing Line
	 * before reading it.
	 */
	public static class MemberAttribute_Line
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Line(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_Package2 Package2;
	/**
	 * Package2 is bound to binder index 4 and handled as a plain string. Like Family, it offers no
	 * presence test.
	 */
	public static class MemberAttribute_Package2
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Package2(TypeBase owner, MemberInfo info)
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
	}

	public MemberAttribute_HasPowerPad HasPowerPad;
	/**
	 * The only boolean attribute of this type. castToBool turns the stored text into a boolean on
	 * read, and setValue uses the boolean overload, so XmlTreeOperations chooses the text written
	 * for true or false.
	 */
	public static class MemberAttribute_HasPowerPad
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_HasPowerPad(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public boolean getValue()
		{
			return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		/**
		 * Takes a primitive boolean, so null cannot be passed through this accessor. Removing the
		 * attribute is not offered here either.
		 */
		public void setValue(boolean value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		/**
		 * Call this before getValue when a missing HasPowerPad has to be told apart from the
		 * boolean that castToBool yields for it.
		 */
		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberAttribute_DBVersion DBVersion;
	/**
	 * DBVersion is kept as an uninterpreted string: nothing here parses or compares it, and there
	 * is no exists.
	 */
	public static class MemberAttribute_DBVersion
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_DBVersion(TypeBase owner, MemberInfo info)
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
	}

	public MemberAttribute_IOType IOType;
	/**
	 * IOType, FwLibrary and ClockTree follow the same read, write and presence pattern as RefName,
	 * each with its own MemberInfo at indices 7, 8 and 9.
	 */
	public static class MemberAttribute_IOType
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_IOType(TypeBase owner, MemberInfo info)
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
			// Presence is judged only by owner.getAttribute(info) being non-null; the attribute's
			// value is not inspected.
			return owner.getAttribute(info) != null;
		}
	}

	public MemberAttribute_FwLibrary FwLibrary;
	public static class MemberAttribute_FwLibrary
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_FwLibrary(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_ClockTree ClockTree;
	public static class MemberAttribute_ClockTree
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_ClockTree(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		/**
		 * Overwrites ClockTree on the owner's live node. Any other wrapper over the same DOM sees
		 * the new text on its next read.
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

	public MemberElement_IP IP;
	/**
	 * Repeated IP children, wrapped as IPType. This is the only element accessor in this class
	 * that offers first and count as well as append, exists and iteration.
	 */
	public static class MemberElement_IP implements Iterable<IPType>
	{
		public MemberElement_IP(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * A single-pass cursor over the IP children. It holds the accessor, for its owner and
		 * MemberInfo, plus a nextNode position. remove is not overridden, so the Iterator default
		 * applies.
		 */
		public static class MemberElement_IP_Iterator implements Iterator<IPType>
		{
			/**
			 * The cursor is placed on getElementFirst(info) when the iterator is built, so each
			 * call to iterator() starts a fresh pass from the first IP child.
			 */
			public MemberElement_IP_Iterator(MemberElement_IP member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			/**
			 * Moves nextNode along the sibling chain past nodes that memberEqualsNode rejects, and
			 * stops on the first match without consuming it. When the chain ends, nextNode is null
			 * and the answer is false; later calls keep returning false.
			 */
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

			/**
			 * Wraps nextNode as it stands, so it relies on a preceding true hasNext having parked
			 * the cursor on an IP child. It then steps one sibling on and leaves skipping
			 * non-matching nodes to the next hasNext.
			 */
			public IPType next()
			{
				IPType nx = new IPType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			/**
			 * Follows the live DOM sibling chain, so children added or removed during a pass are
			 * seen or missed depending on where they sit relative to the cursor.
			 */
			private Node nextNode;
			private MemberElement_IP member;
		}

		/**
		 * Wraps whatever getElementFirst returns; nothing here checks for an Mcu node without IP
		 * children.
		 */
		public IPType first()
		{
			return new IPType(owner.getElementFirst(info));
		}

		public IPType append()
		{
			return new IPType(owner.createElement(info));
		}

		public boolean exists()
		{
			// Counts the matching children and compares the count with zero. For example, two IP
			// children give countElement 2 and exists true, while none give 0 and false.
			return owner.countElement(info) > 0;
		}

		public int count()
		{
			// Returns countElement directly, the same figure that exists compares with zero.
			return owner.countElement(info);
		}

		/**
		 * A new iterator on every call is what lets this accessor be used in a for-each loop more
		 * than once.
		 */
		public Iterator<IPType> iterator()
		{
			return new MemberElement_IP_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_Pin Pin;
	/**
	 * Pin children, wrapped as PinType, with append and iteration only: there is no exists, count
	 * or first. To check for pins, start an iteration and call hasNext.
	 */
	public static class MemberElement_Pin implements Iterable<PinType>
	{
		public MemberElement_Pin(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Pin_Iterator implements Iterator<PinType>
		{
			public MemberElement_Pin_Iterator(MemberElement_Pin member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					// Siblings between pins that are not Pin members are skipped here rather than
					// ending the pass, so interleaved children of other kinds do not cut the
					// iteration short.
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public PinType next()
			{
				PinType nx = new PinType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Pin member;
		}

		/**
		 * Creates a new child for this member with owner.createElement and wraps it. Its position
		 * among the existing children is chosen by createElement.
		 */
		public PinType append()
		{
			return new PinType(owner.createElement(info));
		}

		/**
		 * Each for-each over Pin gets its own cursor, so nested loops over pins do not disturb
		 * each other.
		 */
		public Iterator<PinType> iterator()
		{
			return new MemberElement_Pin_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_Flash Flash;
	/**
	 * Flash values come back as xs intType holders, one per matching child. The accessor has
	 * append, exists and iteration but no first or count.
	 */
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
				// The intType holder is built on the element node itself; reading the number is
				// left to intType.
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

		/**
		 * True as soon as countElement reports at least one Flash child. The count itself is not
		 * exposed by this accessor.
		 */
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

	public MemberElement_Core Core;
	/**
	 * Core here is a repeated child element read as stringType. It is separate from the Core
	 * attribute that ContextType exposes on Context children.
	 */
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

			public stringType next()
			{
				stringType nx = new stringType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Core member;
		}

		public stringType append()
		{
			return new stringType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<stringType> iterator()
		{
			return new MemberElement_Core_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_Frequency Frequency;
	/**
	 * Frequency, E2prom, Ram and IONb below share the shape of Flash: intType children with
	 * append, exists and an iterator that skips non-matching siblings.
	 */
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
			return new intType(owner.createElement(info));
		}

		/**
		 * Frequency has no count accessor; this zero test is the only numeric check offered for
		 * it.
		 */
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

			/**
			 * Like every next here, this wraps the cursor without a check, so a loop must call
			 * hasNext before each next.
			 */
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
	 * CCMRam has the intType iteration and append of Ram but no exists, so testing for it needs an
	 * iterator and hasNext.
	 */
	public MemberElement_CCMRam CCMRam;
	public static class MemberElement_CCMRam implements Iterable<intType>
	{
		public MemberElement_CCMRam(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_CCMRam_Iterator implements Iterator<intType>
		{
			public MemberElement_CCMRam_Iterator(MemberElement_CCMRam member)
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
			private MemberElement_CCMRam member;
		}

		public intType append()
		{
			return new intType(owner.createElement(info));
		}

		public Iterator<intType> iterator()
		{
			return new MemberElement_CCMRam_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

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
	 * Voltage children become VoltageType wrappers, each built on the child node found by the
	 * iterator or made by append, with exists available as a zero test.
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

	public MemberElement_Current Current;
	/**
	 * Current children become CurrentType wrappers, whose Lowest and Run accessors read and write
	 * doubles on each child node.
	 */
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

			/**
			 * A fresh CurrentType is built on every call, so two passes over the same child yield
			 * different wrapper objects over one node.
			 */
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

	public MemberElement_Temperature Temperature;
	/**
	 * Temperature children are wrapped as TemperatureType, with append, exists and iteration.
	 * There is no first, so the first one is reached through the iterator.
	 */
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

	public MemberElement_Die Die;
	/**
	 * Die values are stringType holders with append and iteration only; no exists is offered for
	 * Die.
	 */
	public static class MemberElement_Die implements Iterable<stringType>
	{
		public MemberElement_Die(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Die_Iterator implements Iterator<stringType>
		{
			public MemberElement_Die_Iterator(MemberElement_Die member)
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

			public stringType next()
			{
				stringType nx = new stringType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Die member;
		}

		public stringType append()
		{
			return new stringType(owner.createElement(info));
		}

		public Iterator<stringType> iterator()
		{
			return new MemberElement_Die_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_Context Context;
	/**
	 * Context children become ContextType wrappers. Each binds its eleven attribute accessors to
	 * the child node in its constructor.
	 */
	public static class MemberElement_Context implements Iterable<ContextType>
	{
		public MemberElement_Context(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Context_Iterator implements Iterator<ContextType>
		{
			public MemberElement_Context_Iterator(MemberElement_Context member)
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

			public ContextType next()
			{
				ContextType nx = new ContextType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Context member;
		}

		/**
		 * No attribute values are written here; the new ContextType only has its accessors set up
		 * over the element that createElement returns.
		 */
		public ContextType append()
		{
			return new ContextType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<ContextType> iterator()
		{
			return new MemberElement_Context_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_TrustZone TrustZone;
	/**
	 * TrustZone offers only append and iteration, with no exists, first or count. The same holds
	 * for ContextProject, GentypeFirmware, LPBAM, BootPath and MemoryMap below.
	 */
	public static class MemberElement_TrustZone implements Iterable<stringType>
	{
		public MemberElement_TrustZone(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_TrustZone_Iterator implements Iterator<stringType>
		{
			public MemberElement_TrustZone_Iterator(MemberElement_TrustZone member)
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

			public stringType next()
			{
				stringType nx = new stringType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_TrustZone member;
		}

		public stringType append()
		{
			return new stringType(owner.createElement(info));
		}

		public Iterator<stringType> iterator()
		{
			return new MemberElement_TrustZone_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_ContextProject ContextProject;
	/**
	 * ContextProject children are wrapped as ContextProjectType. To check whether any exist, build
	 * an iterator and ask hasNext.
	 */
	public static class MemberElement_ContextProject implements Iterable<ContextProjectType>
	{
		public MemberElement_ContextProject(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_ContextProject_Iterator implements Iterator<ContextProjectType>
		{
			public MemberElement_ContextProject_Iterator(MemberElement_ContextProject member)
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

			public ContextProjectType next()
			{
				ContextProjectType nx = new ContextProjectType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_ContextProject member;
		}

		public ContextProjectType append()
		{
			return new ContextProjectType(owner.createElement(info));
		}

		public Iterator<ContextProjectType> iterator()
		{
			return new MemberElement_ContextProject_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_GentypeFirmware GentypeFirmware;
	/**
	 * GentypeFirmware children become GentypeFirmwareType wrappers exposing the GenType and
	 * FirmwareName attributes of each child.
	 */
	public static class MemberElement_GentypeFirmware implements Iterable<GentypeFirmwareType>
	{
		public MemberElement_GentypeFirmware(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_GentypeFirmware_Iterator implements Iterator<GentypeFirmwareType>
		{
			public MemberElement_GentypeFirmware_Iterator(MemberElement_GentypeFirmware member)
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

			public GentypeFirmwareType next()
			{
				GentypeFirmwareType nx = new GentypeFirmwareType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_GentypeFirmware member;
		}

		public GentypeFirmwareType append()
		{
			return new GentypeFirmwareType(owner.createElement(info));
		}

		public Iterator<GentypeFirmwareType> iterator()
		{
			return new MemberElement_GentypeFirmware_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_LPBAM LPBAM;
	/**
	 * LPBAM values are stringType holders, one per matching child reached by the iterator.
	 */
	public static class MemberElement_LPBAM implements Iterable<stringType>
	{
		public MemberElement_LPBAM(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_LPBAM_Iterator implements Iterator<stringType>
		{
			public MemberElement_LPBAM_Iterator(MemberElement_LPBAM member)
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

			public stringType next()
			{
				stringType nx = new stringType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_LPBAM member;
		}

		public stringType append()
		{
			return new stringType(owner.createElement(info));
		}

		public Iterator<stringType> iterator()
		{
			return new MemberElement_LPBAM_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_BootPath BootPath;
	/**
	 * BootPath entries are iterated in sibling order from the first match, skipping any sibling
	 * that memberEqualsNode does not accept.
	 */
	public static class MemberElement_BootPath implements Iterable<stringType>
	{
		public MemberElement_BootPath(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_BootPath_Iterator implements Iterator<stringType>
		{
			public MemberElement_BootPath_Iterator(MemberElement_BootPath member)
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

			public stringType next()
			{
				stringType nx = new stringType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_BootPath member;
		}

		public stringType append()
		{
			return new stringType(owner.createElement(info));
		}

		public Iterator<stringType> iterator()
		{
			return new MemberElement_BootPath_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_MemoryMap MemoryMap;
	/**
	 * The last accessor bound by instantiateMembers, at binder index 30: stringType children with
	 * append and iteration only.
	 */
	public static class MemberElement_MemoryMap implements Iterable<stringType>
	{
		public MemberElement_MemoryMap(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_MemoryMap_Iterator implements Iterator<stringType>
		{
			public MemberElement_MemoryMap_Iterator(MemberElement_MemoryMap member)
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

			public stringType next()
			{
				stringType nx = new stringType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_MemoryMap member;
		}

		/**
		 * Nothing here checks for an existing MemoryMap child before calling createElement.
		 */
		public stringType append()
		{
			return new stringType(owner.createElement(info));
		}

		public Iterator<stringType> iterator()
		{
			return new MemberElement_MemoryMap_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
