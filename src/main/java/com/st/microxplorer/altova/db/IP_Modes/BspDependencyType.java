/*
 * Exposes one DOM node as a typed record with twelve string attributes and a repeatable Condition
 * child element, each reached through an accessor object held in a public field. The constructor
 * passes the node to the base type, then instantiateMembers binds every accessor to a member
 * descriptor taken by position from the IP_Modes_TypeInfo binder. All accessors share the owner
 * and act on its node at call time, so the DOM tree is the only state they hold in common.
 * Attribute accessors read, write, test and delete one attribute. The Condition accessor indexes,
 * counts, appends and removes child elements, and iterates over them as ConditionType wrappers.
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

public class BspDependencyType extends TypeBase
{
	/**
	 * Holds the owner and its bound descriptor and stores no value, so every call goes to the
	 * owner's current node; the other attribute accessors in this class repeat this pattern.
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
	
		/**
		 * Finds the attribute the descriptor names on the owner's node and converts it to a String
		 * through castToString, using the same descriptor for the conversion.
		 */
		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		/**
		 * Writes through the descriptor into the owner's node, changing the document tree
		 * directly.
		 */
		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		/**
		 * Tests presence through the owner rather than the node: true when owner.getAttribute
		 * returns a non-null result for this descriptor.
		 */
		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	
		/**
		 * Delegates deletion to the owner, which locates the attribute by the same descriptor that
		 * getValue and setValue use.
		 */
		public void remove()
		{
			owner.removeAttribute(info);
		}
	
		/**
		 * Returns a new metadata wrapper around the bound descriptor on each call.
		 */
		public Attribute getInfo()
		{
			return new Attribute(info);
		}
	}
	
	/**
	 * Set by instantiateMembers to member entry 150; the field is public and non-final, so callers
	 * can replace it.
	 */
	public MemberAttribute_Name Name;

	/**
	 * Accessor for the Comment attribute, bound to binder member entry 151; it behaves like the
	 * Name accessor.
	 */
	public static class MemberAttribute_Comment
	{
		private TypeBase owner;
		private MemberInfo info;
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
	
	public MemberAttribute_Comment Comment;

	/**
	 * Accessor for the BspIpName attribute, bound to member entry 152.
	 */
	public static class MemberAttribute_BspIpName
	{
		private TypeBase owner;
		private MemberInfo info;
		public MemberAttribute_BspIpName(TypeBase owner, MemberInfo info)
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
	
	public MemberAttribute_BspIpName BspIpName;

	/**
	 * Accessor for the BspModeName attribute, bound to member entry 153.
	 */
	public static class MemberAttribute_BspModeName
	{
		private TypeBase owner;
		private MemberInfo info;
		public MemberAttribute_BspModeName(TypeBase owner, MemberInfo info)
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
	
	public MemberAttribute_BspModeName BspModeName;

	/**
	 * Accessor for the Api attribute, bound to member entry 154.
	 */
	public static class MemberAttribute_Api
	{
		private TypeBase owner;
		private MemberInfo info;
		public MemberAttribute_Api(TypeBase owner, MemberInfo info)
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
	
	public MemberAttribute_Api Api;

	/**
	 * Accessor for the ApiVersion attribute, bound to member entry 155.
	 */
	public static class MemberAttribute_ApiVersion
	{
		private TypeBase owner;
		private MemberInfo info;
		public MemberAttribute_ApiVersion(TypeBase owner, MemberInfo info)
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
	
	public MemberAttribute_ApiVersion ApiVersion;

	/**
	 * Accessor for the Component attribute, bound to member entry 156.
	 */
	public static class MemberAttribute_Component
	{
		private TypeBase owner;
		private MemberInfo info;
		public MemberAttribute_Component(TypeBase owner, MemberInfo info)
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
	
	public MemberAttribute_Component Component;

	/**
	 * Accessor for the Description attribute, bound to member entry 157.
	 */
	public static class MemberAttribute_Description
	{
		private TypeBase owner;
		private MemberInfo info;
		public MemberAttribute_Description(TypeBase owner, MemberInfo info)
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
	
	public MemberAttribute_Description Description;

	/**
	 * Accessor for the GroupName attribute, bound to member entry 158.
	 */
	public static class MemberAttribute_GroupName
	{
		private TypeBase owner;
		private MemberInfo info;
		public MemberAttribute_GroupName(TypeBase owner, MemberInfo info)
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
	
	public MemberAttribute_GroupName GroupName;

	/**
	 * Accessor for the Semaphore attribute, bound to member entry 159.
	 */
	public static class MemberAttribute_Semaphore
	{
		private TypeBase owner;
		private MemberInfo info;
		public MemberAttribute_Semaphore(TypeBase owner, MemberInfo info)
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
	
	public MemberAttribute_Semaphore Semaphore;

	/**
	 * Accessor for the DmaRequest attribute, bound to member entry 160.
	 */
	public static class MemberAttribute_DmaRequest
	{
		private TypeBase owner;
		private MemberInfo info;
		public MemberAttribute_DmaRequest(TypeBase owner, MemberInfo info)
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
	
	public MemberAttribute_DmaRequest DmaRequest;

	/**
	 * Accessor for the DmaMode attribute, bound to member entry 161; it is the last attribute
	 * accessor before the element list.
	 */
	public static class MemberAttribute_DmaMode
	{
		private TypeBase owner;
		private MemberInfo info;
		public MemberAttribute_DmaMode(TypeBase owner, MemberInfo info)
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
	
	public MemberAttribute_DmaMode DmaMode;

	/**
	 * List view over Condition children, bound to member entry 162. The fields are protected
	 * rather than private, and the nested iterator reads both through its member reference.
	 */
	public static class MemberElement_Condition
	{
		protected TypeBase owner;
		protected MemberInfo info;
		
		/**
		 * Walks along getNextSibling from the owner's first Condition element and yields only
		 * siblings that memberEqualsNode matches to the descriptor. Example: with siblings A
		 * (match), B (no match) and C (match), hasNext is true at A; next returns A and moves to
		 * B; hasNext skips B and stops at C; next returns C and moves to null, after which hasNext
		 * is false.
		 */
		public static class MemberElement_Condition_Iterator implements Iterator
		{
			private Node nextNode;
			private MemberElement_Condition member;
			
			public MemberElement_Condition_Iterator(MemberElement_Condition member)
			{
				this.member = member;
				this.nextNode = member.owner.getElementFirst(member.info);
			}
		
			/**
			 * Moves nextNode past siblings that do not match. Repeated calls without next keep the
			 * same position and return the same answer.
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
		
			/**
			 * Does not skip non-matching nodes itself and wraps whatever nextNode holds, so call
			 * it only after hasNext has returned true. The result is a raw Object that callers
			 * cast to ConditionType.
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
		}
		
		public MemberElement_Condition(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}
	
		/**
		 * Wraps the owner's element at index in a new ConditionType; the owner's getElementAt
		 * decides which indexes are valid and what an out-of-range index yields.
		 */
		public ConditionType at(int index)
		{
			return new ConditionType(owner.getElementAt(info, index));
		}
	
	
		/**
		 * first and last also build a new wrapper on every call, so two calls give distinct
		 * objects over whatever node the owner returns.
		 */
		public ConditionType first()
		{
			return new ConditionType(owner.getElementFirst(info));
		}
	
		public ConditionType last()
		{
			return new ConditionType(owner.getElementLast(info));
		}
	
	
		/**
		 * Creates a new Condition element through the owner and returns it wrapped.
		 */
		public ConditionType append()
		{
			return new ConditionType(owner.createElement(info));
		}
	
		/**
		 * True only when count finds at least one element; zero elements give false.
		 */
		public boolean exists()
		{
			return count() > 0;
		}
	
		public int count()
		{
			return owner.countElement(info);
		}
	
		/**
		 * remove calls the owner with the descriptor only, whereas removeAt also passes an index
		 * to pick one element.
		 */
		public void remove()
		{
			owner.removeElement(info);
		}
	
		public void removeAt(int index)
		{
			owner.removeElementAt(info, index);
		}

		/**
		 * Each call starts a new iterator at the current first element, so changes made to the
		 * tree before the call are seen.
		 */
		public Iterator iterator()	{return new MemberElement_Condition_Iterator(this);}
		
		public Element getInfo()
		{
			return new Element(info);
		}
	}
	
	public MemberElement_Condition Condition;

	/**
	 * Builds a new ComplexType over entry 26 of the binder's type table on each call.
	 */
	public static ComplexType getStaticInfo() { return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[26]); }

	/**
	 * The base constructor stores the node first. The accessors built afterwards read that node
	 * only when their methods are called.
	 */
	public BspDependencyType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	/**
	 * Entries 150 to 162 are used in order, one per accessor. Each index must point at the
	 * descriptor for that attribute or element, or the accessor would act on a different member.
	 */
	private void instantiateMembers()
	{
		Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[150]);
		Comment = new MemberAttribute_Comment(this, IP_Modes_TypeInfo.binder.getMembers()[151]);
		BspIpName = new MemberAttribute_BspIpName(this, IP_Modes_TypeInfo.binder.getMembers()[152]);
		BspModeName = new MemberAttribute_BspModeName(this, IP_Modes_TypeInfo.binder.getMembers()[153]);
		Api = new MemberAttribute_Api(this, IP_Modes_TypeInfo.binder.getMembers()[154]);
		ApiVersion = new MemberAttribute_ApiVersion(this, IP_Modes_TypeInfo.binder.getMembers()[155]);
		Component = new MemberAttribute_Component(this, IP_Modes_TypeInfo.binder.getMembers()[156]);
		Description = new MemberAttribute_Description(this, IP_Modes_TypeInfo.binder.getMembers()[157]);
		GroupName = new MemberAttribute_GroupName(this, IP_Modes_TypeInfo.binder.getMembers()[158]);
		Semaphore = new MemberAttribute_Semaphore(this, IP_Modes_TypeInfo.binder.getMembers()[159]);
		DmaRequest = new MemberAttribute_DmaRequest(this, IP_Modes_TypeInfo.binder.getMembers()[160]);
		DmaMode = new MemberAttribute_DmaMode(this, IP_Modes_TypeInfo.binder.getMembers()[161]);
		Condition = new MemberElement_Condition(this, IP_Modes_TypeInfo.binder.getMembers()[162]);
	}	
}
