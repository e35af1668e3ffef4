/*
 * Wraps one DOM node describing a pin and exposes five string attributes plus two repeatable child
 * kinds, Signal and Condition. The constructor binds the node through TypeBase, then
 * instantiateMembers builds each accessor with this object as owner and a MemberInfo taken from
 * Mcu_TypeInfo.binder by fixed index 70 to 76. Every accessor reads and writes the owner's node
 * when called, so all of them see the same live data. Iterating Signal or Condition yields new
 * SignalType or ConditionType wrappers around the matching child nodes, in sibling order.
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

public class PinType extends TypeBase
{
	public static ComplexType getStaticInfo()
	{
		// Entry 8 of the binder's type table describes this type, and a new ComplexType is built
		// on each call.
		return new ComplexType(Mcu_TypeInfo.binder.getTypes()[8]);
	}

	public PinType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// The indices run 70 to 76 in field order. A shifted index would bind, for example, Name
		// to the description of the Position attribute.
		Position = new MemberAttribute_Position(this, Mcu_TypeInfo.binder.getMembers()[70]);
		Name = new MemberAttribute_Name(this, Mcu_TypeInfo.binder.getMembers()[71]);
		Variant = new MemberAttribute_Variant(this, Mcu_TypeInfo.binder.getMembers()[72]);
		Type = new MemberAttribute_Type(this, Mcu_TypeInfo.binder.getMembers()[73]);
		RequestToSecureIP = new MemberAttribute_RequestToSecureIP(this, Mcu_TypeInfo.binder.getMembers()[74]);
		Signal = new MemberElement_Signal(this, Mcu_TypeInfo.binder.getMembers()[75]);
		Condition = new MemberElement_Condition(this, Mcu_TypeInfo.binder.getMembers()[76]);
	}

	public MemberAttribute_Position Position;
	/**
	 * String attribute accessor that holds only owner and info and reads the owner's node on each
	 * call.
	 */
	public static class MemberAttribute_Position
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Position(TypeBase owner, MemberInfo info)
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
			// info tells setValue which attribute to write on the owner's current node.
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			// Checks presence only, without converting the value.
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
	/**
	 * A distinct nested class from IPType's Name accessor, although it works the same way. Here it
	 * is bound to member 71.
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

	public MemberAttribute_Variant Variant;
	public static class MemberAttribute_Variant
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Variant(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_Type Type;
	public static class MemberAttribute_Type
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Type(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_RequestToSecureIP RequestToSecureIP;
	/**
	 * Handled as text like the other attributes of this type: getValue uses castToString and
	 * setValue takes a String.
	 */
	public static class MemberAttribute_RequestToSecureIP
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_RequestToSecureIP(TypeBase owner, MemberInfo info)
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

	public MemberElement_Signal Signal;
	/**
	 * Accessor for repeatable Signal children. Every call goes to the owner's children and wraps
	 * each node found in a new SignalType.
	 */
	public static class MemberElement_Signal
	{
		public MemberElement_Signal(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Signal_Iterator implements Iterator
		{
			public MemberElement_Signal_Iterator(MemberElement_Signal member)
			{
				this.member = member;
				// Begins on the first Signal element, or on null when there is none.
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				// Skips siblings that are not Signal elements and leaves nextNode on the match, so
				// calling hasNext twice does not advance.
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
				// Assumes hasNext just ran, because next itself steps only one sibling on and
				// filters nothing.
				SignalType nx = new SignalType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			public void remove()
			{
			}

			private Node nextNode;
			private MemberElement_Signal member;
		}

		public SignalType at(int index)
		{
			// The index counts only Signal elements, as getElementAt resolves it through info.
			return new SignalType(owner.getElementAt(info, index));
		}

		public SignalType first()
		{
			return new SignalType(owner.getElementFirst(info));
		}

		public SignalType last()
		{
			return new SignalType(owner.getElementLast(info));
		}

		public SignalType append()
		{
			// createElement makes a new Signal child on the owner's node, and the returned
			// SignalType is the handle for setting its Name and IOModes.
			return new SignalType(owner.createElement(info));
		}

		public boolean exists()
		{
			// True once count reports at least one Signal child.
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
			return new MemberElement_Signal_Iterator(this);
		}

		public Element getInfo()
		{
			return new Element(info);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_Condition Condition;
	/**
	 * Same shape as the Signal accessor, but for member 76 and wrapping nodes in ConditionType.
	 */
	public static class MemberElement_Condition
	{
		public MemberElement_Condition(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Condition_Iterator implements Iterator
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
					// Filters siblings by info in the same way as the Signal iterator.
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public Object next()
			{
				// hasNext must come first, since only hasNext moves nextNode onto a matching
				// Condition element.
				ConditionType nx = new ConditionType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			public void remove()
			{
			}

			private Node nextNode;
			private MemberElement_Condition member;
		}

		public ConditionType at(int index)
		{
			return new ConditionType(owner.getElementAt(info, index));
		}

		public ConditionType first()
		{
			return new ConditionType(owner.getElementFirst(info));
		}

		public ConditionType last()
		{
			return new ConditionType(owner.getElementLast(info));
		}

		public ConditionType append()
		{
			return new ConditionType(owner.createElement(info));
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
			return new MemberElement_Condition_Iterator(this);
		}

		public Element getInfo()
		{
			return new Element(info);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
