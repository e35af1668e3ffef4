/*
 * Wraps the IP element node of an IP modes document and exposes its five string attributes and ten
 * kinds of child element as typed accessors. The constructor stores the node and binds every
 * accessor to it with a MemberInfo drawn by position from the IP_Modes binder table. Accessors
 * hold just that owner and info, so reads and writes go to the live DOM each time. Repeated
 * children are walked by iterators that start at the first matching element and step over
 * siblings, skipping any the member info does not match. About and IPDependencies have no iterator
 * and are reached through first.
 */
package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.st.microxplorer.altova.db.IP_Modes.xs.anyType;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Typed wrapper for the IP root element of an IP modes file.
 */
public class IPType extends TypeBase
{
	public IPType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	/**
	 * Called once by the constructor, after super has stored the node. The indices are positions
	 * in the binder's member table and must stay in step with it. Every accessor field is assigned
	 * here, so none is null after construction.
	 */
	private void instantiateMembers()
	{
		Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[29]);
		Version = new MemberAttribute_Version(this, IP_Modes_TypeInfo.binder.getMembers()[30]);
		IPType2 = new MemberAttribute_IPType2(this, IP_Modes_TypeInfo.binder.getMembers()[31]);
		DBVersion = new MemberAttribute_DBVersion(this, IP_Modes_TypeInfo.binder.getMembers()[32]);
		IpGroup = new MemberAttribute_IpGroup(this, IP_Modes_TypeInfo.binder.getMembers()[34]);
		About = new MemberElement_About(this, IP_Modes_TypeInfo.binder.getMembers()[35]);
		IPDependencies = new MemberElement_IPDependencies(this, IP_Modes_TypeInfo.binder.getMembers()[36]);
		RefParameter = new MemberElement_RefParameter(this, IP_Modes_TypeInfo.binder.getMembers()[37]);
		RefMode = new MemberElement_RefMode(this, IP_Modes_TypeInfo.binder.getMembers()[38]);
		ModeLogicOperator = new MemberElement_ModeLogicOperator(this, IP_Modes_TypeInfo.binder.getMembers()[39]);
		RefSignal = new MemberElement_RefSignal(this, IP_Modes_TypeInfo.binder.getMembers()[40]);
		GPIO_Pin = new MemberElement_GPIO_Pin(this, IP_Modes_TypeInfo.binder.getMembers()[41]);
		GPIO_Port = new MemberElement_GPIO_Port(this, IP_Modes_TypeInfo.binder.getMembers()[42]);
		Semaphore = new MemberElement_Semaphore(this, IP_Modes_TypeInfo.binder.getMembers()[43]);
		Condition = new MemberElement_Condition(this, IP_Modes_TypeInfo.binder.getMembers()[44]);
	}

	public MemberAttribute_Name Name;
	/**
	 * Read, write and presence test for the Name attribute; each call looks the attribute up on
	 * the owner's node again.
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
	}

	public MemberAttribute_Version Version;
	public static class MemberAttribute_Version
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Version(TypeBase owner, MemberInfo info)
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

	/**
	 * Accessor for the IPType2 attribute; like DBVersion it has a getter and a setter but no
	 * exists check.
	 */
	public MemberAttribute_IPType2 IPType2;
	public static class MemberAttribute_IPType2
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_IPType2(TypeBase owner, MemberInfo info)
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

	/**
	 * Read and write access to the DBVersion attribute, converted to a string through its member
	 * info; there is no presence test on this one.
	 */
	public MemberAttribute_DBVersion DBVersion;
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

	/**
	 * Read, write and presence test for IpGroup, bound to its own entry in the binder table.
	 */
	public MemberAttribute_IpGroup IpGroup;
	public static class MemberAttribute_IpGroup
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_IpGroup(TypeBase owner, MemberInfo info)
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

	public MemberElement_About About;
	/**
	 * Accessor for the About child: it can fetch the first one, create one or test for any, but
	 * has no iterator, count or index access, so About children past the first are not reachable
	 * through it.
	 */
	public static class MemberElement_About
	{
		public MemberElement_About(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Wraps the owner's first About child found through the member info; exists tells
		 * beforehand whether there is one.
		 */
		public AboutType first()
		{
			return new AboutType(owner.getElementFirst(info));
		}

		/**
		 * Creates a new About child through the owner and wraps it, so its text and Description
		 * can then be set on the returned object.
		 */
		public AboutType append()
		{
			return new AboutType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_IPDependencies IPDependencies;
	/**
	 * Gives only first and exists for IPDependencies and wraps the child as anyType, so its
	 * content is untyped here and has to be read through anyType.
	 */
	public static class MemberElement_IPDependencies
	{
		public MemberElement_IPDependencies(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public anyType first()
		{
			return new anyType(owner.getElementFirst(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_RefParameter RefParameter;
	/**
	 * Repeated RefParameter children: iterate them, append a new one, or test whether any exist;
	 * there is no count, first or index access.
	 */
	public static class MemberElement_RefParameter implements Iterable<RefParameterType>
	{
		public MemberElement_RefParameter(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_RefParameter_Iterator implements Iterator<RefParameterType>
		{
			public MemberElement_RefParameter_Iterator(MemberElement_RefParameter member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			/**
			 * Moves nextNode forward past siblings the RefParameter member info does not match and
			 * returns true on the first match. Calling it twice in a row does no harm, because a
			 * matching node is left in place.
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
			 * Relies on hasNext having left nextNode on a match; it wraps that node, then steps
			 * one sibling on, leaving the search for the next match to the following hasNext.
			 */
			public RefParameterType next()
			{
				RefParameterType nx = new RefParameterType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_RefParameter member;
		}

		public RefParameterType append()
		{
			return new RefParameterType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<RefParameterType> iterator()
		{
			return new MemberElement_RefParameter_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_RefMode RefMode;
	/**
	 * RefMode children can be iterated or appended, but this accessor has no exists check; whether
	 * any exist can be told from the iterator's first hasNext.
	 */
	public static class MemberElement_RefMode implements Iterable<RefModeType>
	{
		public MemberElement_RefMode(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_RefMode_Iterator implements Iterator<RefModeType>
		{
			public MemberElement_RefMode_Iterator(MemberElement_RefMode member)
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

			public RefModeType next()
			{
				RefModeType nx = new RefModeType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_RefMode member;
		}

		/**
		 * Adds a RefMode child under the IP node through the owner and returns it wrapped for
		 * filling in.
		 */
		public RefModeType append()
		{
			return new RefModeType(owner.createElement(info));
		}

		public Iterator<RefModeType> iterator()
		{
			return new MemberElement_RefMode_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_ModeLogicOperator ModeLogicOperator;
	/**
	 * ModeLogicOperator children: iterate, append or test for any; each iterator is separate and
	 * starts again from the first matching child.
	 */
	public static class MemberElement_ModeLogicOperator implements Iterable<ModeLogicOperatorType>
	{
		public MemberElement_ModeLogicOperator(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_ModeLogicOperator_Iterator implements Iterator<ModeLogicOperatorType>
		{
			public MemberElement_ModeLogicOperator_Iterator(MemberElement_ModeLogicOperator member)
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
			 * Wraps the current node and advances by one sibling; a ModeLogicOperator match is
			 * ensured only by calling hasNext before each call.
			 */
			public ModeLogicOperatorType next()
			{
				ModeLogicOperatorType nx = new ModeLogicOperatorType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_ModeLogicOperator member;
		}

		public ModeLogicOperatorType append()
		{
			return new ModeLogicOperatorType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<ModeLogicOperatorType> iterator()
		{
			return new MemberElement_ModeLogicOperator_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_RefSignal RefSignal;
	/**
	 * RefSignal children can be iterated or appended, with no exists, count or first here.
	 */
	public static class MemberElement_RefSignal implements Iterable<RefSignalType>
	{
		public MemberElement_RefSignal(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_RefSignal_Iterator implements Iterator<RefSignalType>
		{
			public MemberElement_RefSignal_Iterator(MemberElement_RefSignal member)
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

			public RefSignalType next()
			{
				RefSignalType nx = new RefSignalType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_RefSignal member;
		}

		public RefSignalType append()
		{
			return new RefSignalType(owner.createElement(info));
		}

		public Iterator<RefSignalType> iterator()
		{
			return new MemberElement_RefSignal_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_GPIO_Pin GPIO_Pin;
	/**
	 * Read-only, iterate-only view of the GPIO_Pin children; nothing can be added, counted or
	 * tested for through it.
	 */
	public static class MemberElement_GPIO_Pin implements Iterable<GPIO_PinType>
	{
		public MemberElement_GPIO_Pin(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_GPIO_Pin_Iterator implements Iterator<GPIO_PinType>
		{
			public MemberElement_GPIO_Pin_Iterator(MemberElement_GPIO_Pin member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				// Stops at the first GPIO_Pin sibling and returns false once getNextSibling yields
				// null.
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public GPIO_PinType next()
			{
				GPIO_PinType nx = new GPIO_PinType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_GPIO_Pin member;
		}

		public Iterator<GPIO_PinType> iterator()
		{
			return new MemberElement_GPIO_Pin_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_GPIO_Port GPIO_Port;
	/**
	 * Same iterate-only shape as GPIO_Pin, for GPIO_Port children wrapped as GPIO_PortType.
	 */
	public static class MemberElement_GPIO_Port implements Iterable<GPIO_PortType>
	{
		public MemberElement_GPIO_Port(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_GPIO_Port_Iterator implements Iterator<GPIO_PortType>
		{
			public MemberElement_GPIO_Port_Iterator(MemberElement_GPIO_Port member)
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

			public GPIO_PortType next()
			{
				GPIO_PortType nx = new GPIO_PortType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_GPIO_Port member;
		}

		public Iterator<GPIO_PortType> iterator()
		{
			return new MemberElement_GPIO_Port_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_Semaphore Semaphore;
	/**
	 * Semaphore children are wrapped as untyped anyType; besides iteration this accessor offers
	 * index access, count and exists, but no way to add one.
	 */
	public static class MemberElement_Semaphore implements Iterable<anyType>
	{
		public MemberElement_Semaphore(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Semaphore_Iterator implements Iterator<anyType>
		{
			public MemberElement_Semaphore_Iterator(MemberElement_Semaphore member)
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

			public anyType next()
			{
				anyType nx = new anyType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Semaphore member;
		}

		/**
		 * Passes the index through to the owner's getElementAt for Semaphore children; count gives
		 * the number of such children to check an index against.
		 */
		public anyType at(int index)
		{
			return new anyType(owner.getElementAt(info, index));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		/**
		 * Returns the owner's count of Semaphore children; exists compares this same count with
		 * zero.
		 */
		public int count()
		{
			return owner.countElement(info);
		}

		public Iterator<anyType> iterator()
		{
			return new MemberElement_Semaphore_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_Condition Condition;
	/**
	 * The fullest accessor here: Condition children can be iterated, taken by index or as the
	 * first, appended and tested for, each wrapped as this package's ConditionType.
	 */
	public static class MemberElement_Condition implements Iterable<ConditionType>
	{
		public MemberElement_Condition(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Condition_Iterator implements Iterator<ConditionType>
		{
			public MemberElement_Condition_Iterator(MemberElement_Condition member)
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
			 * Wraps nextNode as hasNext left it and then moves one sibling on.
			 */
			public ConditionType next()
			{
				ConditionType nx = new ConditionType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Condition member;
		}

		/**
		 * The index is passed unchanged to the owner's getElementAt; this accessor has no count to
		 * check it against, so iterate instead when the number of Condition children is unknown.
		 */
		public ConditionType at(int index)
		{
			return new ConditionType(owner.getElementAt(info, index));
		}

		public ConditionType first()
		{
			return new ConditionType(owner.getElementFirst(info));
		}

		/**
		 * Creates a new Condition child through the owner, then wraps it so its Expression,
		 * Diagnostic and Name can be set.
		 */
		public ConditionType append()
		{
			return new ConditionType(owner.createElement(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<ConditionType> iterator()
		{
			return new MemberElement_Condition_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
