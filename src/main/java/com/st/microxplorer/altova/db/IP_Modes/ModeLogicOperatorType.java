/*
 * Typed view over one DOM element carrying a Name string attribute and any number of Mode
 * children, each returned as a ModeType wrapper. The constructor hands the node to TypeBase, then
 * instantiateMembers binds the two accessors to entries 86 and 87 of the shared binder member
 * table. Accessors read and write the owner's node on every call. ModeType in turn exposes
 * ModeLogicOperator children, so the two types can nest within each other to any depth.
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

public class ModeLogicOperatorType extends TypeBase
{

	public MemberAttribute_Name Name;
	public MemberElement_Mode Mode;

	static public ComplexType getStaticInfo()
	{
		// Returns a new ComplexType descriptor over type-table entry 11 on each call.
		return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[11]);
	}

	public ModeLogicOperatorType(Node init)
	{
		super(init);
		// Order matters: the accessors reach the node through this object, so TypeBase must hold
		// it before they are built.
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[86]);
		Mode = new MemberElement_Mode(this, IP_Modes_TypeInfo.binder.getMembers()[87]);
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

		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			// Writes straight into the owner's node using the member metadata; nothing is stored
			// on this accessor.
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
	static public class MemberElement_Mode
	{
		protected TypeBase owner;
		protected MemberInfo info;
		
		public MemberElement_Mode(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public ModeType at(int index)
		{
			return new ModeType(owner.getElementAt(info, index));
		}

		public ModeType first()
		{
			return new ModeType(owner.getElementFirst(info));
		}

		public ModeType last()
		{
			return new ModeType(owner.getElementLast(info));
		}
		
		public ModeType append()
		{
			return new ModeType(owner.createElement(info));
		}
		
		public boolean exists()
		{
			// Non-empty test built on count(): true for one or more Mode children, false for zero.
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
		
		public static class MemberElement_Mode_Iterator implements Iterator
		{
	
			private Node nextNode;
			private MemberElement_Mode member;
	
			public MemberElement_Mode_Iterator(MemberElement_Mode member)
			{
				this.member = member;
				this.nextNode = member.owner.getElementFirst(member.info);
			}
	
			public boolean hasNext()
			{
				// Advances past siblings that are not Mode children and leaves nextNode on the
				// match, so that next() returns it.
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
				// Relies on hasNext having placed nextNode on a matching node; it then steps one
				// sibling forward, and that step is filtered again by the following hasNext call.
				ModeType nx = new ModeType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}
	
			public void remove()
			{
			}
	
		}
		
		public Iterator iterator()
		{
			return new MemberElement_Mode_Iterator(this);
		}

		public Element getInfo()
		{
			return new Element(info);
		}

	}



}
