/*
 * Typed view over one DOM element with five attributes and five repeatable child elements. Four
 * attributes are read and written as strings and RemoveDisable as a boolean. The child lists are
 * wrapped as ModeLogicOperatorType, SignalLogicalOpType, anyType, ConditionType or
 * ContextConditionType. The constructor passes the node to TypeBase, then binds each accessor to
 * consecutive entries 108 to 117 of the shared binder member table. Accessors store only the owner
 * and member metadata and go to the owner's node on every call, so a change made through one
 * accessor is seen by all of them. Because ModeLogicOperatorType yields ModeType children, walking
 * these lists can descend through nested operator and mode elements.
 */
package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;
import com.st.microxplorer.altova.db.IP_Modes.xs.anyType;

import java.util.Iterator;

import org.w3c.dom.Node;

public class ModeType extends TypeBase
{

	public MemberAttribute_UserName UserName;
	public MemberAttribute_Name Name;
	public MemberAttribute_RemoveDisable RemoveDisable;
	public MemberAttribute_RemoveCondition RemoveCondition;
	public MemberAttribute_ShrinkName ShrinkName;
	public MemberElement_ModeLogicOperator ModeLogicOperator;
	public MemberElement_SignalLogicalOp SignalLogicalOp;
	public MemberElement_Semaphore Semaphore;
	public MemberElement_Condition Condition;
	public MemberElement_ContextCondition ContextCondition;

	static public ComplexType getStaticInfo()
	{
		// Returns a new descriptor wrapping entry 17 of the binder's type table on each call; no
		// instance is needed.
		return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[17]);
	}

	public ModeType(Node init)
	{
		super(init);
		// Runs only after super(init), since every accessor reaches the node through this object.
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Ten accessors are bound in table order: the attribute accessors take entries 108 to 112
		// and the element accessors 113 to 117. A changed index binds an accessor to another
		// member's metadata.
		UserName = new MemberAttribute_UserName(this, IP_Modes_TypeInfo.binder.getMembers()[108]);
		Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[109]);
		RemoveDisable = new MemberAttribute_RemoveDisable(this, IP_Modes_TypeInfo.binder.getMembers()[110]);
		RemoveCondition = new MemberAttribute_RemoveCondition(this, IP_Modes_TypeInfo.binder.getMembers()[111]);
		ShrinkName = new MemberAttribute_ShrinkName(this, IP_Modes_TypeInfo.binder.getMembers()[112]);
		ModeLogicOperator = new MemberElement_ModeLogicOperator(this, IP_Modes_TypeInfo.binder.getMembers()[113]);
		SignalLogicalOp = new MemberElement_SignalLogicalOp(this, IP_Modes_TypeInfo.binder.getMembers()[114]);
		Semaphore = new MemberElement_Semaphore(this, IP_Modes_TypeInfo.binder.getMembers()[115]);
		Condition = new MemberElement_Condition(this, IP_Modes_TypeInfo.binder.getMembers()[116]);
		ContextCondition = new MemberElement_ContextCondition(this, IP_Modes_TypeInfo.binder.getMembers()[117]);
	}

	// attribute accessor
	static public class MemberAttribute_UserName 
	{
		
		private TypeBase owner;
		private MemberInfo info;
		
		public MemberAttribute_UserName(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Reads the live attribute on each call; nothing is cached, so two calls can differ if the
		 * node changed between them.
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
		 * True only when the owner's lookup for this member returns a non-null attribute.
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
		 * Same live lookup as UserName, but keyed by the member info bound at entry 109.
		 */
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

	// attribute accessor
	static public class MemberAttribute_RemoveDisable 
	{
		
		private TypeBase owner;
		private MemberInfo info;
		
		public MemberAttribute_RemoveDisable(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Converts the attribute text with castToBool rather than castToString; to tell a missing
		 * attribute apart from a false value, check exists().
		 */
		public boolean getValue()
		{
			return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		/**
		 * Takes a primitive boolean, so null cannot be written here; remove() is how the attribute
		 * is dropped.
		 */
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

	// attribute accessor
	static public class MemberAttribute_RemoveCondition 
	{
		
		private TypeBase owner;
		private MemberInfo info;
		
		public MemberAttribute_RemoveCondition(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * String view of the attribute; any meaning or parsing of its text is left to the caller.
		 */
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

	// attribute accessor
	static public class MemberAttribute_ShrinkName 
	{
		
		private TypeBase owner;
		private MemberInfo info;
		
		public MemberAttribute_ShrinkName(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		/**
		 * Writes into the owner's node through the member metadata, so the new text is visible to
		 * every accessor reading the same node.
		 */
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
	static public class MemberElement_ModeLogicOperator
	{
		protected TypeBase owner;
		protected MemberInfo info;
		
		public MemberElement_ModeLogicOperator(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Wraps the indexed child in a new ModeLogicOperatorType, whose own Mode list returns
		 * ModeType again, so nested operator and mode elements can be walked this way.
		 */
		public ModeLogicOperatorType at(int index)
		{
			return new ModeLogicOperatorType(owner.getElementAt(info, index));
		}

		public ModeLogicOperatorType first()
		{
			return new ModeLogicOperatorType(owner.getElementFirst(info));
		}

		public ModeLogicOperatorType last()
		{
			return new ModeLogicOperatorType(owner.getElementLast(info));
		}
		
		/**
		 * Adds a child element for this member through the owner and returns it wrapped, ready for
		 * its Name and Mode members to be filled in.
		 */
		public ModeLogicOperatorType append()
		{
			return new ModeLogicOperatorType(owner.createElement(info));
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
		
		public static class MemberElement_ModeLogicOperator_Iterator implements Iterator
		{
	
			private Node nextNode;
			private MemberElement_ModeLogicOperator member;
	
			public MemberElement_ModeLogicOperator_Iterator(MemberElement_ModeLogicOperator member)
			{
				this.member = member;
				this.nextNode = member.owner.getElementFirst(member.info);
			}
	
			public boolean hasNext()
			{
				// Walks forward from the current node, skipping siblings that are not
				// ModeLogicOperator children; it leaves nextNode on the first match, so a second
				// call returns true without moving.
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
				// Wraps whatever nextNode holds, so call hasNext first; it then advances one
				// sibling and lets the next hasNext call filter again.
				ModeLogicOperatorType nx = new ModeLogicOperatorType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}
	
			/**
			 * Empty body: removing through the iterator leaves the DOM unchanged, while removeAt
			 * on the accessor removes by index.
			 */
			public void remove()
			{
			}
	
		}
		
		public Iterator iterator()
		{
			return new MemberElement_ModeLogicOperator_Iterator(this);
		}

		public Element getInfo()
		{
			return new Element(info);
		}

	}

	// element list accessor
	static public class MemberElement_SignalLogicalOp
	{
		protected TypeBase owner;
		protected MemberInfo info;
		
		public MemberElement_SignalLogicalOp(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Each call gives a new SignalLogicalOpType wrapper over the child at the given index.
		 */
		public SignalLogicalOpType at(int index)
		{
			return new SignalLogicalOpType(owner.getElementAt(info, index));
		}

		public SignalLogicalOpType first()
		{
			return new SignalLogicalOpType(owner.getElementFirst(info));
		}

		public SignalLogicalOpType last()
		{
			return new SignalLogicalOpType(owner.getElementLast(info));
		}
		
		public SignalLogicalOpType append()
		{
			return new SignalLogicalOpType(owner.createElement(info));
		}
		
		public boolean exists()
		{
			return count() > 0;
		}

		/**
		 * Counting is handed to the owner with this member's metadata; exists() is defined as a
		 * count above zero.
		 */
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
		
		public static class MemberElement_SignalLogicalOp_Iterator implements Iterator
		{
	
			private Node nextNode;
			private MemberElement_SignalLogicalOp member;
	
			public MemberElement_SignalLogicalOp_Iterator(MemberElement_SignalLogicalOp member)
			{
				this.member = member;
				this.nextNode = member.owner.getElementFirst(member.info);
			}
	
			public boolean hasNext()
			{
				// Same sibling filter as the other lists, this time matched against the
				// SignalLogicalOp member info.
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
				SignalLogicalOpType nx = new SignalLogicalOpType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}
	
			public void remove()
			{
			}
	
		}
		
		public Iterator iterator()
		{
			return new MemberElement_SignalLogicalOp_Iterator(this);
		}

		public Element getInfo()
		{
			return new Element(info);
		}

	}

	// element list accessor
	static public class MemberElement_Semaphore
	{
		protected TypeBase owner;
		protected MemberInfo info;
		
		public MemberElement_Semaphore(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Children of this list carry no more specific type here and are wrapped as anyType.
		 */
		public anyType at(int index)
		{
			return new anyType(owner.getElementAt(info, index));
		}

		public anyType first()
		{
			return new anyType(owner.getElementFirst(info));
		}

		public anyType last()
		{
			return new anyType(owner.getElementLast(info));
		}
		
		public anyType append()
		{
			// Creates a new child for this member through the owner and wraps it as anyType.
			return new anyType(owner.createElement(info));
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
		
		public static class MemberElement_Semaphore_Iterator implements Iterator
		{
	
			private Node nextNode;
			private MemberElement_Semaphore member;
	
			public MemberElement_Semaphore_Iterator(MemberElement_Semaphore member)
			{
				this.member = member;
				this.nextNode = member.owner.getElementFirst(member.info);
			}
	
			public boolean hasNext()
			{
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
				// Builds an anyType wrapper over the current node; the same rule of calling
				// hasNext first holds here.
				anyType nx = new anyType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}
	
			public void remove()
			{
			}
	
		}
		
		public Iterator iterator()
		{
			return new MemberElement_Semaphore_Iterator(this);
		}

		public Element getInfo()
		{
			return new Element(info);
		}

	}

	// element list accessor
	static public class MemberElement_Condition
	{
		protected TypeBase owner;
		protected MemberInfo info;
		
		public MemberElement_Condition(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public ConditionType at(int index)
		{
			// Returns a new ConditionType wrapper for the child at the given index.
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

		/**
		 * Goes through removeElement without an index, unlike removeAt, which targets one entry by
		 * position.
		 */
		public void remove()
		{
			owner.removeElement(info);
		}

		public void removeAt(int index)
		{
			owner.removeElementAt(info, index);
		}
		
		public static class MemberElement_Condition_Iterator implements Iterator
		{
	
			private Node nextNode;
			private MemberElement_Condition member;
	
			public MemberElement_Condition_Iterator(MemberElement_Condition member)
			{
				this.member = member;
				this.nextNode = member.owner.getElementFirst(member.info);
			}
	
			public boolean hasNext()
			{
				while (nextNode != null)
				{
					// Stops on the first sibling whose node matches the Condition member info and
					// skips any others in between.
					if (TypeBase.memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}
	
			public Object next()
			{
				ConditionType nx = new ConditionType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}
	
			public void remove()
			{
			}
	
		}
		
		public Iterator iterator()
		{
			return new MemberElement_Condition_Iterator(this);
		}

		public Element getInfo()
		{
			return new Element(info);
		}

	}

	// element list accessor
	static public class MemberElement_ContextCondition
	{
		protected TypeBase owner;
		protected MemberInfo info;
		
		public MemberElement_ContextCondition(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public ContextConditionType at(int index)
		{
			// Returns a new ContextConditionType wrapper for the child at the given index.
			return new ContextConditionType(owner.getElementAt(info, index));
		}

		public ContextConditionType first()
		{
			return new ContextConditionType(owner.getElementFirst(info));
		}

		public ContextConditionType last()
		{
			return new ContextConditionType(owner.getElementLast(info));
		}
		
		public ContextConditionType append()
		{
			return new ContextConditionType(owner.createElement(info));
		}
		
		/**
		 * True for one or more ContextCondition children, false for zero, as counted by count().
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
		
		public static class MemberElement_ContextCondition_Iterator implements Iterator
		{
	
			private Node nextNode;
			private MemberElement_ContextCondition member;
	
			public MemberElement_ContextCondition_Iterator(MemberElement_ContextCondition member)
			{
				this.member = member;
				// Only the starting node is fixed here; because the walk follows sibling links, it
				// reaches nodes that lie after the current position when hasNext runs.
				this.nextNode = member.owner.getElementFirst(member.info);
			}
	
			public boolean hasNext()
			{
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
				ContextConditionType nx = new ContextConditionType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}
	
			public void remove()
			{
			}
	
		}
		
		/**
		 * Each call yields a fresh iterator that starts again at the first matching child.
		 */
		public Iterator iterator()
		{
			return new MemberElement_ContextCondition_Iterator(this);
		}

		/**
		 * Wraps the member metadata in a new Element descriptor on every call.
		 */
		public Element getInfo()
		{
			return new Element(info);
		}

	}



}
