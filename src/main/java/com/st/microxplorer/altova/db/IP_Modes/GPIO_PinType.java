/*
 * Exposes one DOM node as a typed record with the Name and PortName string attributes and two
 * repeatable child element lists, SpecificParameter and PinSignal, whose entries are wrapped as
 * SpecificParameterType and PinSignalType. Construction stores the node in the base type and binds
 * each of the four accessors to a member descriptor taken by position from the IP_Modes_TypeInfo
 * binder, entries 95 to 98. Every accessor acts on the owner's node at call time, so the tree is
 * the only state they share.
 */
package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;

import java.util.Iterator;

import org.w3c.dom.Node;

public class GPIO_PinType extends TypeBase
{
	/**
	 * Reads and writes the Name attribute of the owner's node through its bound descriptor;
	 * getValue converts the attribute with castToString.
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

	/**
	 * Applies the same attribute operations to PortName, bound to member entry 96.
	 */
	public static class MemberAttribute_PortName
	{
		private TypeBase owner;
		private MemberInfo info;
		public MemberAttribute_PortName(TypeBase owner, MemberInfo info)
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
	
	public MemberAttribute_PortName PortName;

	/**
	 * List view over SpecificParameter children. Index access, first, last, append, count and
	 * removal all go through the owner with this descriptor.
	 */
	public static class MemberElement_SpecificParameter
	{
		protected TypeBase owner;
		protected MemberInfo info;
		
		/**
		 * Starts at the owner's first SpecificParameter element and moves by sibling, skipping
		 * nodes that memberEqualsNode does not match to the descriptor.
		 */
		public static class MemberElement_SpecificParameter_Iterator implements Iterator
		{
			private Node nextNode;
			private MemberElement_SpecificParameter member;
			
			public MemberElement_SpecificParameter_Iterator(MemberElement_SpecificParameter member)
			{
				this.member = member;
				this.nextNode = member.owner.getElementFirst(member.info);
			}
		
			public boolean hasNext()
			{
				while(nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;

					nextNode = nextNode.getNextSibling();
				}
				
				return false;
			}
		
			/**
			 * Wraps nextNode without checking it, so it depends on a preceding hasNext having left
			 * nextNode on a matching node. It returns Object, to be cast to SpecificParameterType.
			 */
			public Object next()
			{
				SpecificParameterType nx = new SpecificParameterType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}
		
			public void remove()
			{
			}
		}
		
		public MemberElement_SpecificParameter(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}
	
		public SpecificParameterType at(int index)
		{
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
			return new SpecificParameterType(owner.createElement(info));
		}
	
		/**
		 * With zero matching children, count returns 0 and exists returns false.
		 */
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

		public Iterator iterator()	{return new MemberElement_SpecificParameter_Iterator(this);}
		
		public Element getInfo()
		{
			return new Element(info);
		}
	}
	
	public MemberElement_SpecificParameter SpecificParameter;

	/**
	 * List view over PinSignal children, built like the SpecificParameter list but wrapping
	 * PinSignalType, and bound to member entry 98.
	 */
	public static class MemberElement_PinSignal
	{
		protected TypeBase owner;
		protected MemberInfo info;
		
		public static class MemberElement_PinSignal_Iterator implements Iterator
		{
			private Node nextNode;
			private MemberElement_PinSignal member;
			
			public MemberElement_PinSignal_Iterator(MemberElement_PinSignal member)
			{
				this.member = member;
				this.nextNode = member.owner.getElementFirst(member.info);
			}
		
			/**
			 * Example: with siblings PinSignal, other, PinSignal, the first call stops on the
			 * first node. After next, the following call skips the middle node and stops on the
			 * third.
			 */
			public boolean hasNext()
			{
				while(nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;

					nextNode = nextNode.getNextSibling();
				}
				
				return false;
			}
		
			public Object next()
			{
				PinSignalType nx = new PinSignalType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}
		
			public void remove()
			{
			}
		}
		
		public MemberElement_PinSignal(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}
	
		public PinSignalType at(int index)
		{
			return new PinSignalType(owner.getElementAt(info, index));
		}
	
	
		public PinSignalType first()
		{
			return new PinSignalType(owner.getElementFirst(info));
		}
	
		public PinSignalType last()
		{
			return new PinSignalType(owner.getElementLast(info));
		}
	
	
		/**
		 * Adds a new PinSignal element through the owner and wraps it; count grows by one if the
		 * owner appends the element under this descriptor.
		 */
		public PinSignalType append()
		{
			return new PinSignalType(owner.createElement(info));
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

		public Iterator iterator()	{return new MemberElement_PinSignal_Iterator(this);}
		
		public Element getInfo()
		{
			return new Element(info);
		}
	}
	
	public MemberElement_PinSignal PinSignal;

	/**
	 * Builds a new ComplexType over entry 13 of the binder's type table on each call.
	 */
	public static ComplexType getStaticInfo() { return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[13]); }

	public GPIO_PinType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	/**
	 * Runs from the constructor. These four descriptor positions must stay aligned with the
	 * binder's member table, or an accessor would act on a different member.
	 */
	private void instantiateMembers()
	{
		Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[95]);
		PortName = new MemberAttribute_PortName(this, IP_Modes_TypeInfo.binder.getMembers()[96]);
		SpecificParameter = new MemberElement_SpecificParameter(this, IP_Modes_TypeInfo.binder.getMembers()[97]);
		PinSignal = new MemberElement_PinSignal(this, IP_Modes_TypeInfo.binder.getMembers()[98]);
	}	
}
