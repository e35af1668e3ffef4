/*
 * Wraps one DOM node describing an IP block and exposes its eight attributes and two repeatable
 * child-element kinds as accessor objects. The constructor gives the node to TypeBase, then builds
 * one accessor per member, each holding this object as owner and a MemberInfo taken by fixed index
 * from Mcu_TypeInfo.binder. Accessors keep no copy of the data: every get, set, count or remove
 * goes back to owner.getNode() at call time. A change made through one accessor, or directly on
 * the DOM, is therefore seen by all the others. Child elements come back wrapped as new
 * SpecificParameterType or ContextSplitType objects around the matching nodes.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;

import java.util.Iterator;

import org.w3c.dom.Node;

public class IPType extends TypeBase
{
	/**
	 * Entry 5 of the binder's type table describes this type, and each call builds a new
	 * ComplexType around that same entry.
	 */
	public static ComplexType getStaticInfo()
	{
		return new ComplexType(Mcu_TypeInfo.binder.getTypes()[5]);
	}

	public IPType(Node init)
	{
		super(init);
		// Runs after super(init), so the accessors belong to an object already bound to its node.
		// The accessors only read that node later, when their methods are called.
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// The member indices run 51 to 60 in the same order as the fields below. A shifted index
		// would make an accessor read or write a different attribute or element than its field
		// name says.
		InstanceName = new MemberAttribute_InstanceName(this, Mcu_TypeInfo.binder.getMembers()[51]);
		Name = new MemberAttribute_Name(this, Mcu_TypeInfo.binder.getMembers()[52]);
		Version = new MemberAttribute_Version(this, Mcu_TypeInfo.binder.getMembers()[53]);
		ClockEnableMode = new MemberAttribute_ClockEnableMode(this, Mcu_TypeInfo.binder.getMembers()[54]);
		ConfigFile = new MemberAttribute_ConfigFile(this, Mcu_TypeInfo.binder.getMembers()[55]);
		AccessControl = new MemberAttribute_AccessControl(this, Mcu_TypeInfo.binder.getMembers()[56]);
		PowerDomain = new MemberAttribute_PowerDomain(this, Mcu_TypeInfo.binder.getMembers()[57]);
		IPContextCoupling = new MemberAttribute_IPContextCoupling(this, Mcu_TypeInfo.binder.getMembers()[58]);
		SpecificParameter = new MemberElement_SpecificParameter(this, Mcu_TypeInfo.binder.getMembers()[59]);
		ContextSplit = new MemberElement_ContextSplit(this, Mcu_TypeInfo.binder.getMembers()[60]);
	}

	public MemberAttribute_InstanceName InstanceName;
	/**
	 * Accessor for one string attribute. It stores only the owner and the member description and
	 * goes to the owner's node on every call.
	 */
	public static class MemberAttribute_InstanceName
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_InstanceName(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			// Finds the attribute on the owner's current node and converts it with castToString,
			// using info for both the name and the type.
			return XmlTreeOperations.castToString(
				XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			// Tests presence through TypeBase.getAttribute rather than getValue, so it answers
			// without converting the value.
			return owner.getAttribute(info) != null;
		}

		public void remove()
		{
			owner.removeAttribute(info);
		}

		public Attribute getInfo()
		{
			// Each call wraps info in a new Attribute metadata object, and nothing is cached.
			return new Attribute(info);
		}
	}

	public MemberAttribute_Name Name;
	/**
	 * A separate nested class from the other attribute accessors but with the same read-on-demand
	 * behaviour, bound to member 52.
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
			return XmlTreeOperations.castToString(
				XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			// Writes through the owner's node at call time, so the change is visible at once to
			// any other wrapper over the same node.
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

	public MemberAttribute_ClockEnableMode ClockEnableMode;
	public static class MemberAttribute_ClockEnableMode
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_ClockEnableMode(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_ConfigFile ConfigFile;
	public static class MemberAttribute_ConfigFile
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_ConfigFile(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_AccessControl AccessControl;
	/**
	 * Unlike the other attribute accessors of this type, AccessControl is typed boolean. getValue
	 * goes through castToBool and setValue takes a boolean, so the attribute text is converted on
	 * every read and write.
	 */
	public static class MemberAttribute_AccessControl
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_AccessControl(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public boolean getValue()
		{
			return XmlTreeOperations.castToBool(
				XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(boolean value)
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

	public MemberAttribute_PowerDomain PowerDomain;
	public static class MemberAttribute_PowerDomain
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_PowerDomain(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_IPContextCoupling IPContextCoupling;
	public static class MemberAttribute_IPContextCoupling
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_IPContextCoupling(TypeBase owner, MemberInfo info)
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

	public MemberElement_SpecificParameter SpecificParameter;
	/**
	 * Accessor for the repeatable SpecificParameter children. It keeps no list of its own, answers
	 * every call from the owner's children, and wraps each node it finds in a new
	 * SpecificParameterType.
	 */
	public static class MemberElement_SpecificParameter
	{
		public MemberElement_SpecificParameter(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Walks the owner's children forward from the first SpecificParameter element by
		 * getNextSibling, skipping siblings that don't match info.
		 */
		public static class MemberElement_SpecificParameter_Iterator implements Iterator
		{
			public MemberElement_SpecificParameter_Iterator(MemberElement_SpecificParameter member)
			{
				this.member = member;
				// Starts on the first matching element, or on null when there is none, in which
				// case hasNext returns false at once.
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				// Moves nextNode past non-matching siblings and stops on the first match without
				// consuming it, so repeated hasNext calls give the same answer.
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public Object next()
			{
				// Relies on hasNext having parked nextNode on a matching element, so callers must
				// call hasNext before each next. Example: with children P, text, P, hasNext stops
				// on the first P. next returns it and steps onto the text node, and the following
				// hasNext skips that text to reach the second P.
				SpecificParameterType nx = new SpecificParameterType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			public void remove()
			{
			}

			private Node nextNode;
			private MemberElement_SpecificParameter member;
		}

		public SpecificParameterType at(int index)
		{
			// The index counts SpecificParameter elements as getElementAt resolves them through
			// info. The wrapper is built around whatever node that call returns.
			return new SpecificParameterType(owner.getElementAt(info, index));
		}

		public SpecificParameterType first()
		{
			return new SpecificParameterType(owner.getElementFirst(info));
		}

		public SpecificParameterType last()
		{
			return new SpecificParameterType(owner.getElementLast(info));
		}

		public SpecificParameterType append()
		{
			// createElement makes a new child for info on the owner's node. The returned wrapper
			// is the handle for filling in that child.
			return new SpecificParameterType(owner.createElement(info));
		}

		public boolean exists()
		{
			// Defined through count, so it is true as soon as one matching child exists.
			return count() > 0;
		}

		public int count()
		{
			return owner.countElement(info);
		}

		public void remove()
		{
			// Passes only info, while removeAt below picks one element by its position among the
			// matches.
			owner.removeElement(info);
		}

		public void removeAt(int index)
		{
			owner.removeElementAt(info, index);
		}

		public Iterator iterator()
		{
			return new MemberElement_SpecificParameter_Iterator(this);
		}

		public Element getInfo()
		{
			return new Element(info);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_ContextSplit ContextSplit;
	/**
	 * Same shape as the SpecificParameter accessor, but bound to member 60 and wrapping nodes in
	 * ContextSplitType.
	 */
	public static class MemberElement_ContextSplit
	{
		public MemberElement_ContextSplit(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_ContextSplit_Iterator implements Iterator
		{
			public MemberElement_ContextSplit_Iterator(MemberElement_ContextSplit member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					// Skips non-matching siblings exactly as the SpecificParameter iterator does.
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public Object next()
			{
				// As with the other iterator, hasNext must have been called first. Each matching
				// node becomes a new ContextSplitType.
				ContextSplitType nx = new ContextSplitType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			public void remove()
			{
			}

			private Node nextNode;
			private MemberElement_ContextSplit member;
		}

		public ContextSplitType at(int index)
		{
			return new ContextSplitType(owner.getElementAt(info, index));
		}

		public ContextSplitType first()
		{
			return new ContextSplitType(owner.getElementFirst(info));
		}

		public ContextSplitType last()
		{
			return new ContextSplitType(owner.getElementLast(info));
		}

		public ContextSplitType append()
		{
			return new ContextSplitType(owner.createElement(info));
		}

		public boolean exists()
		{
			return count() > 0;
		}

		public int count()
		{
			return owner.countElement(info);
		}

		public void remove()
		{
			owner.removeElement(info);
		}

		public void removeAt(int index)
		{
			owner.removeElementAt(info, index);
		}

		public Iterator iterator()
		{
			return new MemberElement_ContextSplit_Iterator(this);
		}

		public Element getInfo()
		{
			return new Element(info);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
