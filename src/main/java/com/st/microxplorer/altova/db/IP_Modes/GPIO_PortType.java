/*
 * Gives typed read and write access to one XML element held as a DOM node: two string attributes
 * and a repeatable child element whose entries come back as SpecificParameterType wrappers. The
 * constructor passes the node to TypeBase and then builds one accessor per member. Each accessor
 * holds this object as its owner and a MemberInfo taken from the shared IP_Modes_TypeInfo binder
 * table. Accessors keep no values of their own: every get, set, count or remove goes straight to
 * the owner's current node, so an edit made through one accessor is seen at once by the others.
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

public class GPIO_PortType extends TypeBase
{

	public MemberAttribute_Name Name;
	public MemberAttribute_ClockEnableMode ClockEnableMode;
	public MemberElement_SpecificParameter SpecificParameter;

	/**
	 * Builds a fresh ComplexType descriptor around entry 16 of the binder's type table on every
	 * call, so no instance is needed to get the type metadata.
	 */
	static public ComplexType getStaticInfo()
	{
		return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[16]);
	}

	public GPIO_PortType(Node init)
	{
		super(init);
		// Must run after super(init), because every accessor built here reaches the node through
		// this object.
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Member table positions 105 to 107 decide which attribute or element each accessor
		// addresses; changing an index binds the accessor to another member's metadata.
		Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[105]);
		ClockEnableMode = new MemberAttribute_ClockEnableMode(this, IP_Modes_TypeInfo.binder.getMembers()[106]);
		SpecificParameter = new MemberElement_SpecificParameter(this, IP_Modes_TypeInfo.binder.getMembers()[107]);
	}

	// attribute accessor
	static public class MemberAttribute_Name 
	{
		
		private TypeBase owner;
		private MemberInfo info;
		
		public MemberAttribute_Name(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Looks the attribute up on the owner's live node on each call and converts it with the
		 * member metadata, so nothing is cached between calls.
		 */
		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		/**
		 * Presence test only: true when the owner's attribute lookup for this member is non-null.
		 */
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

	// attribute accessor
	static public class MemberAttribute_ClockEnableMode 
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

	// element list accessor
	static public class MemberElement_SpecificParameter
	{
		protected TypeBase owner;
		protected MemberInfo info;
		
		public MemberElement_SpecificParameter(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Returns a new wrapper on each call, so two calls with the same index give two distinct
		 * wrapper objects.
		 */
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
		
		/**
		 * Creates a child element for this member through the owner's createElement and wraps it
		 * as SpecificParameterType.
		 */
		public SpecificParameterType append()
		{
			return new SpecificParameterType(owner.createElement(info));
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
		
		public static class MemberElement_SpecificParameter_Iterator implements Iterator
		{
	
			private Node nextNode;
			private MemberElement_SpecificParameter member;
	
			public MemberElement_SpecificParameter_Iterator(MemberElement_SpecificParameter member)
			{
				this.member = member;
				// Starts at the owner's first child for this member; hasNext walks forward through
				// siblings from there.
				this.nextNode = member.owner.getElementFirst(member.info);
			}
	
			public boolean hasNext()
			{
				// Skips sibling nodes that do not match this member's info and stops on the first
				// match without consuming it, so calling hasNext twice in a row returns the same
				// answer.
				while (nextNode != null)
				{
					if (TypeBase.memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}
	
			public Object next()
			{
				// Wraps nextNode as it stands, so hasNext must be called first to skip
				// non-matching siblings; the sibling step afterwards is filtered again by the next
				// hasNext call.
				SpecificParameterType nx = new SpecificParameterType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}
	
			/**
			 * Empty body, so removing through the iterator leaves the DOM unchanged; remove and
			 * removeAt on the accessor do the removing.
			 */
			public void remove()
			{
			}
	
		}
		
		public Iterator iterator()
		{
			return new MemberElement_SpecificParameter_Iterator(this);
		}

		public Element getInfo()
		{
			return new Element(info);
		}

	}



}
