/*
 * Gives typed read and write access to one XML element, held as a DOM node by the TypeBase base
 * class. The constructor builds thirteen accessors: eight for attributes and five for child
 * elements. Each one pairs this object with one MemberInfo taken from the shared IP_Modes_TypeInfo
 * binder table, at indices 73 through 85. The accessors keep only the owner and that MemberInfo,
 * so every get, set, count or remove goes straight to the DOM through XmlTreeOperations or
 * TypeBase. Changes therefore show at once in the document. Child-element accessors return new
 * typed wrappers around child nodes, and their iterators walk siblings, keeping only the nodes
 * that match the member.
 */
package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;
import com.st.microxplorer.altova.db.IP_Modes.xs.stringType;

import java.util.Iterator;

import org.w3c.dom.Node;

@SuppressWarnings("all")
public class RefModeType extends TypeBase {

	/**
	 * Describes the schema type rather than an instance. Index 10 in the binder's type table has
	 * to match this class, or the returned ComplexType describes another type.
	 */
	public static ComplexType getStaticInfo()
	{
		return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[10]);
	}

	/**
	 * Wraps an existing DOM node. super(init) stores it first, and instantiateMembers must follow,
	 * since the public accessor fields have no initializers and would otherwise stay null.
	 */
	public RefModeType(org.w3c.dom.Node init)
	{
		super(init);
		instantiateMembers();
	}

	/**
	 * The indices run from 73 to 85 in field order: 73 to 80 go to the attribute accessors and 81
	 * to 85 to the element accessors. Each accessor calls owner.getNode() on every use, so it
	 * always sees the node the base class currently holds.
	 */
	private void instantiateMembers()
	{
		this.Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[73]);
		this.Comment = new MemberAttribute_Comment(this, IP_Modes_TypeInfo.binder.getMembers()[74]);
		this.BaseMode = new MemberAttribute_BaseMode(this, IP_Modes_TypeInfo.binder.getMembers()[75]);
		this.Abstract2 = new MemberAttribute_Abstract2(this, IP_Modes_TypeInfo.binder.getMembers()[76]);
		this.HalMode = new MemberAttribute_HalMode(this, IP_Modes_TypeInfo.binder.getMembers()[77]);
		this.Group = new MemberAttribute_Group(this, IP_Modes_TypeInfo.binder.getMembers()[78]);
		this.TabName = new MemberAttribute_TabName(this, IP_Modes_TypeInfo.binder.getMembers()[79]);
		this.Demo = new MemberAttribute_Demo(this, IP_Modes_TypeInfo.binder.getMembers()[80]);
		this.ConfigForMode = new MemberElement_ConfigForMode(this, IP_Modes_TypeInfo.binder.getMembers()[81]);
		this.Parameter = new MemberElement_Parameter(this, IP_Modes_TypeInfo.binder.getMembers()[82]);
		this.BspDependency = new MemberElement_BspDependency(this, IP_Modes_TypeInfo.binder.getMembers()[83]);
		this.Condition = new MemberElement_Condition(this, IP_Modes_TypeInfo.binder.getMembers()[84]);
		this.ContextCondition = new MemberElement_ContextCondition(this, IP_Modes_TypeInfo.binder.getMembers()[85]);
	}

	/**
	 * Accessor for one string attribute of the owner's node. It is located only by its MemberInfo
	 * and holds no value of its own.
	 */
	public static class MemberAttribute_Name
	{

		public MemberAttribute_Name(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Finds the attribute node with findAttribute, then converts it with castToString using
		 * the same MemberInfo, so each call reads the current DOM.
		 */
		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		/**
		 * Writes through XmlTreeOperations.setValue on the owner's node; the next getValue reads
		 * this value back.
		 */
		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		/**
		 * Checks presence through the owner's getAttribute rather than findAttribute; a null
		 * result means the attribute is absent.
		 */
		public boolean exists()
		{
			return this.owner.getAttribute(info) != null;
		}

		public void remove()
		{
			this.owner.removeAttribute(info);
		}

		/**
		 * Builds a new metadata object from the stored MemberInfo on every call.
		 */
		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute(info);
		}

		/**
		 * The owning type instance. 
		 */
		private TypeBase owner;

		/**
		 * The type-info-ref for the attribute in the owner type it represents. 
		 */
		private MemberInfo info;

	}

	/**
	 * Assigned once by instantiateMembers during construction.
	 */
	public MemberAttribute_Name Name;

	/**
	 * Works like the Name accessor, but is bound to member 74.
	 */
	public static class MemberAttribute_Comment
	{

		public MemberAttribute_Comment(TypeBase owner, MemberInfo info)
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
			return this.owner.getAttribute(info) != null;
		}

		public void remove()
		{
			this.owner.removeAttribute(info);
		}

		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute(info);
		}

		/**
		 * The owning type instance. 
		 */
		private TypeBase owner;

		/**
		 * The type-info-ref for the attribute in the owner type it represents. 
		 */
		private MemberInfo info;

	}

	/**
	 * Assigned once by instantiateMembers with member 74.
	 */
	public MemberAttribute_Comment Comment;

	/**
	 * String attribute accessor bound to member 75. It reads and writes the same way as the Name
	 * accessor.
	 */
	public static class MemberAttribute_BaseMode
	{

		public MemberAttribute_BaseMode(TypeBase owner, MemberInfo info)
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
			return this.owner.getAttribute(info) != null;
		}

		public void remove()
		{
			this.owner.removeAttribute(info);
		}

		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute(info);
		}

		/**
		 * The owning type instance. 
		 */
		private TypeBase owner;

		/**
		 * The type-info-ref for the attribute in the owner type it represents. 
		 */
		private MemberInfo info;

	}

	/**
	 * Assigned once by instantiateMembers with member 75.
	 */
	public MemberAttribute_BaseMode BaseMode;

	/**
	 * Boolean attribute accessor bound to member 76. Unlike the string accessors, it converts with
	 * castToBool and writes a primitive boolean.
	 */
	public static class MemberAttribute_Abstract2
	{

		public MemberAttribute_Abstract2(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Runs the found attribute node through castToBool, with the MemberInfo guiding the
		 * conversion.
		 */
		public boolean getValue()
		{
			return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		/**
		 * Takes the boolean overload of XmlTreeOperations.setValue, so the value is written from a
		 * primitive, not a string.
		 */
		public void setValue(boolean value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			return this.owner.getAttribute(info) != null;
		}

		public void remove()
		{
			this.owner.removeAttribute(info);
		}

		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute(info);
		}

		/**
		 * The owning type instance. 
		 */
		private TypeBase owner;

		/**
		 * The type-info-ref for the attribute in the owner type it represents. 
		 */
		private MemberInfo info;

	}

	/**
	 * Assigned once by instantiateMembers with member 76.
	 */
	public MemberAttribute_Abstract2 Abstract2;

	/**
	 * String attribute accessor bound to member 77.
	 */
	public static class MemberAttribute_HalMode
	{

		public MemberAttribute_HalMode(TypeBase owner, MemberInfo info)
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
			return this.owner.getAttribute(info) != null;
		}

		public void remove()
		{
			this.owner.removeAttribute(info);
		}

		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute(info);
		}

		/**
		 * The owning type instance. 
		 */
		private TypeBase owner;

		/**
		 * The type-info-ref for the attribute in the owner type it represents. 
		 */
		private MemberInfo info;

	}

	/**
	 * Assigned once by instantiateMembers with member 77.
	 */
	public MemberAttribute_HalMode HalMode;

	/**
	 * String attribute accessor bound to member 78.
	 */
	public static class MemberAttribute_Group
	{

		public MemberAttribute_Group(TypeBase owner, MemberInfo info)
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
			return this.owner.getAttribute(info) != null;
		}

		public void remove()
		{
			this.owner.removeAttribute(info);
		}

		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute(info);
		}

		/**
		 * The owning type instance. 
		 */
		private TypeBase owner;

		/**
		 * The type-info-ref for the attribute in the owner type it represents. 
		 */
		private MemberInfo info;

	}

	/**
	 * Assigned once by instantiateMembers with member 78.
	 */
	public MemberAttribute_Group Group;

	/**
	 * String attribute accessor bound to member 79.
	 */
	public static class MemberAttribute_TabName
	{

		public MemberAttribute_TabName(TypeBase owner, MemberInfo info)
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
			return this.owner.getAttribute(info) != null;
		}

		public void remove()
		{
			this.owner.removeAttribute(info);
		}

		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute(info);
		}

		/**
		 * The owning type instance. 
		 */
		private TypeBase owner;

		/**
		 * The type-info-ref for the attribute in the owner type it represents. 
		 */
		private MemberInfo info;

	}

	/**
	 * Assigned once by instantiateMembers with member 79.
	 */
	public MemberAttribute_TabName TabName;

	/**
	 * The second boolean accessor, bound to member 80. It reads through castToBool and writes
	 * through the boolean setValue, as Abstract2 does.
	 */
	public static class MemberAttribute_Demo
	{

		public MemberAttribute_Demo(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public boolean getValue()
		{
			return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(boolean value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			return this.owner.getAttribute(info) != null;
		}

		public void remove()
		{
			this.owner.removeAttribute(info);
		}

		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute(info);
		}

		/**
		 * The owning type instance. 
		 */
		private TypeBase owner;

		/**
		 * The type-info-ref for the attribute in the owner type it represents. 
		 */
		private MemberInfo info;

	}

	/**
	 * Assigned once by instantiateMembers with member 80.
	 */
	public MemberAttribute_Demo Demo;

	/**
	 * Accessor for a repeatable child element. Every method makes a new stringType wrapper around
	 * a child node that the owner finds by MemberInfo, so two calls to first return two distinct
	 * wrappers over the same node.
	 */
	public static class MemberElement_ConfigForMode
	{

		/**
		 * Walks the owner's children in DOM sibling order, starting at the first element the owner
		 * returns for this member.
		 */
		public static class MemberElement_ConfigForMode_Iterator implements Iterator
		{

			public MemberElement_ConfigForMode_Iterator(MemberElement_ConfigForMode member)
			{
				this.member = member;
				this.nextNode = member.owner.getElementFirst(member.info);
			}

			/**
			 * Moves nextNode past every sibling that memberEqualsNode rejects, so repeated calls
			 * without next stay on the same matching node. Example: take siblings A (matching), B
			 * (not matching), C (matching). After next returns A, hasNext skips B and stops on C.
			 * After C, nextNode becomes null and hasNext returns false.
			 */
			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (TypeBase.memberEqualsNode(member.info, nextNode)) return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			/**
			 * Wraps nextNode as it stands and steps to the following sibling without testing it.
			 * Call hasNext first and get true, or an unmatched node may be wrapped.
			 */
			public Object next()
			{
				stringType nx = new stringType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			public void remove()
			{
			}

			private Node nextNode;
			private MemberElement_ConfigForMode member;
		}

		public MemberElement_ConfigForMode(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Hands the index to getElementAt together with this member's MemberInfo and wraps
		 * whatever node comes back.
		 */
		public stringType at(int index)
		{
			return new stringType(owner.getElementAt(info, index));
		}

		public stringType first()
		{
			return new stringType(owner.getElementFirst(info));
		}

		public stringType last()
		{
			return new stringType(owner.getElementLast(info));
		}

		/**
		 * Creates a new child element for this member on the owner's node and returns a wrapper
		 * over it; the caller fills the new element through that wrapper.
		 */
		public stringType append()
		{
			return new stringType(owner.createElement(info));
		}

		/**
		 * Derived from count, so it costs a full count. With two children, count gives 2 and
		 * exists is true; with none, count gives 0 and exists is false.
		 */
		public boolean exists()
		{
			return this.count() > 0;
		}

		public int count()
		{
			return this.owner.countElement(info);
		}

		/**
		 * Passes only the MemberInfo, with no index, unlike removeAt below.
		 */
		public void remove()
		{
			this.owner.removeElement(info);
		}

		public void removeAt(int index)
		{
			this.owner.removeElementAt(info, index);
		}

		/**
		 * Each call starts a fresh pass from the first element, and separate iterators share no
		 * position.
		 */
		public Iterator iterator()
		{
			return new MemberElement_ConfigForMode_Iterator(this);
		}

		public Element getInfo()
		{
			return new Element(info);
		}

		/**
		 * Protected, so the nested iterator reaches them through its member reference.
		 */
		protected TypeBase owner;
		protected MemberInfo info;
	}

	/**
	 * Assigned once by instantiateMembers with member 81.
	 */
	public MemberElement_ConfigForMode ConfigForMode;

	/**
	 * Same structure as ConfigForMode, but each result wraps a ParameterType over the child node
	 * and the MemberInfo is member 82.
	 */
	public static class MemberElement_Parameter
	{

		public static class MemberElement_Parameter_Iterator implements Iterator
		{

			public MemberElement_Parameter_Iterator(MemberElement_Parameter member)
			{
				this.member = member;
				this.nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (TypeBase.memberEqualsNode(member.info, nextNode)) return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			/**
			 * The raw Iterator returns Object, so callers cast the result to ParameterType. As in
			 * the ConfigForMode iterator, hasNext must come first.
			 */
			public Object next()
			{
				ParameterType nx = new ParameterType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			public void remove()
			{
			}

			private Node nextNode;
			private MemberElement_Parameter member;
		}

		public MemberElement_Parameter(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public ParameterType at(int index)
		{
			return new ParameterType(owner.getElementAt(info, index));
		}

		public ParameterType first()
		{
			return new ParameterType(owner.getElementFirst(info));
		}

		public ParameterType last()
		{
			return new ParameterType(owner.getElementLast(info));
		}

		/**
		 * Adds a new child element for member 82 and returns it wrapped, ready to be filled
		 * through the ParameterType.
		 */
		public ParameterType append()
		{
			return new ParameterType(owner.createElement(info));
		}

		public boolean exists()
		{
			return this.count() > 0;
		}

		public int count()
		{
			return this.owner.countElement(info);
		}

		public void remove()
		{
			this.owner.removeElement(info);
		}

		public void removeAt(int index)
		{
			this.owner.removeElementAt(info, index);
		}

		/**
		 * Each call returns an independent iterator positioned at the first element the owner
		 * returns for member 82.
		 */
		public Iterator iterator()
		{
			return new MemberElement_Parameter_Iterator(this);
		}

		public Element getInfo()
		{
			return new Element(info);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	/**
	 * Assigned once by instantiateMembers with member 82.
	 */
	public MemberElement_Parameter Parameter;

	/**
	 * Child-element accessor for member 83, returning BspDependencyType wrappers.
	 */
	public static class MemberElement_BspDependency
	{

		public static class MemberElement_BspDependency_Iterator implements Iterator
		{

			public MemberElement_BspDependency_Iterator(MemberElement_BspDependency member)
			{
				this.member = member;
				this.nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (TypeBase.memberEqualsNode(member.info, nextNode)) return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			/**
			 * Returns Object that callers cast to BspDependencyType. It relies on hasNext having
			 * moved nextNode onto a matching sibling.
			 */
			public Object next()
			{
				BspDependencyType nx = new BspDependencyType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			public void remove()
			{
			}

			private Node nextNode;
			private MemberElement_BspDependency member;
		}

		public MemberElement_BspDependency(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public BspDependencyType at(int index)
		{
			return new BspDependencyType(owner.getElementAt(info, index));
		}

		public BspDependencyType first()
		{
			return new BspDependencyType(owner.getElementFirst(info));
		}

		public BspDependencyType last()
		{
			return new BspDependencyType(owner.getElementLast(info));
		}

		public BspDependencyType append()
		{
			return new BspDependencyType(owner.createElement(info));
		}

		public boolean exists()
		{
			// True exactly when countElement reports at least one element for member 83.
			return this.count() > 0;
		}

		public int count()
		{
			return this.owner.countElement(info);
		}

		public void remove()
		{
			this.owner.removeElement(info);
		}

		public void removeAt(int index)
		{
			this.owner.removeElementAt(info, index);
		}

		public Iterator iterator()
		{
			return new MemberElement_BspDependency_Iterator(this);
		}

		public Element getInfo()
		{
			return new Element(info);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	/**
	 * Assigned once by instantiateMembers with member 83.
	 */
	public MemberElement_BspDependency BspDependency;

	/**
	 * Child-element accessor for member 84, returning ConditionType wrappers.
	 */
	public static class MemberElement_Condition
	{

		public static class MemberElement_Condition_Iterator implements Iterator
		{

			public MemberElement_Condition_Iterator(MemberElement_Condition member)
			{
				this.member = member;
				this.nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (TypeBase.memberEqualsNode(member.info, nextNode)) return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			/**
			 * Returns Object that callers cast to ConditionType, after hasNext has returned true.
			 */
			public Object next()
			{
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

		public MemberElement_Condition(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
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
			return this.count() > 0;
		}

		public int count()
		{
			return this.owner.countElement(info);
		}

		public void remove()
		{
			this.owner.removeElement(info);
		}

		/**
		 * Forwards the index to removeElementAt for member 84.
		 */
		public void removeAt(int index)
		{
			this.owner.removeElementAt(info, index);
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

	/**
	 * Assigned once by instantiateMembers with member 84.
	 */
	public MemberElement_Condition Condition;

	/**
	 * Child-element accessor for member 85, returning ContextConditionType wrappers.
	 */
	public static class MemberElement_ContextCondition
	{

		public static class MemberElement_ContextCondition_Iterator implements Iterator
		{

			public MemberElement_ContextCondition_Iterator(MemberElement_ContextCondition member)
			{
				this.member = member;
				this.nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (TypeBase.memberEqualsNode(member.info, nextNode)) return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			/**
			 * Returns Object that callers cast to ContextConditionType. It needs hasNext
			 * beforehand, because it does not match the node itself.
			 */
			public Object next()
			{
				ContextConditionType nx = new ContextConditionType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			public void remove()
			{
			}

			private Node nextNode;
			private MemberElement_ContextCondition member;
		}

		public MemberElement_ContextCondition(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public ContextConditionType at(int index)
		{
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

		/**
		 * Adds a new child element for member 85 and returns it wrapped for the caller to fill.
		 */
		public ContextConditionType append()
		{
			return new ContextConditionType(owner.createElement(info));
		}

		public boolean exists()
		{
			return this.count() > 0;
		}

		public int count()
		{
			return this.owner.countElement(info);
		}

		public void remove()
		{
			this.owner.removeElement(info);
		}

		public void removeAt(int index)
		{
			this.owner.removeElementAt(info, index);
		}

		public Iterator iterator()
		{
			return new MemberElement_ContextCondition_Iterator(this);
		}

		public Element getInfo()
		{
			return new Element(info);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	/**
	 * Assigned once by instantiateMembers with member 85, the last index this class uses.
	 */
	public MemberElement_ContextCondition ContextCondition;
}
