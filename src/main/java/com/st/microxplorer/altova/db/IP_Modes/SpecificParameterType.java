/*
 * Binds one node to three accessors: two string attributes that are read and written in place, and
 * a repeated child element exposed as stringType holders. Each accessor keeps this wrapper as
 * owner and a MemberInfo taken by index from IP_Modes_TypeInfo.binder. It resolves the node
 * through owner.getNode() on every call, so reads follow the live DOM. instantiateMembers runs
 * right after super(init), so the node is set before any accessor can use it.
 */
package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.st.microxplorer.altova.db.IP_Modes.xs.stringType;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Typed wrapper for a SpecificParameter element: name, default value and possible values.
 */
public class SpecificParameterType extends TypeBase
{
	public SpecificParameterType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[22]);
		DefaultValue = new MemberAttribute_DefaultValue(this, IP_Modes_TypeInfo.binder.getMembers()[23]);
		PossibleValue = new MemberElement_PossibleValue(this, IP_Modes_TypeInfo.binder.getMembers()[24]);
	}

	public MemberAttribute_Name Name;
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
			// findAttribute locates the attribute on the owner's node and castToString converts
			// it, and both steps are keyed by the same info. What comes back for a missing
			// attribute is decided by XmlTreeOperations.
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			// Presence test only: it checks owner.getAttribute(info) for null and does not inspect
			// the value.
			return owner.getAttribute(info) != null;
		}
	}

	public MemberAttribute_DefaultValue DefaultValue;
	public static class MemberAttribute_DefaultValue
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_DefaultValue(TypeBase owner, MemberInfo info)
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

	public MemberElement_PossibleValue PossibleValue;
	public static class MemberElement_PossibleValue implements Iterable<stringType>
	{
		public MemberElement_PossibleValue(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_PossibleValue_Iterator implements Iterator<stringType>
		{
			public MemberElement_PossibleValue_Iterator(MemberElement_PossibleValue member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			/**
			 * Walks forward from the first PossibleValue match and skips siblings that
			 * memberEqualsNode rejects, so other nodes between values are passed over. The cursor
			 * stays on the match so that next can wrap it.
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

			public stringType next()
			{
				stringType nx = new stringType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_PossibleValue member;
		}

		/**
		 * Adds a child for this member through owner.createElement and wraps it. Its place among
		 * the existing children is set by createElement.
		 */
		public stringType append()
		{
			return new stringType(owner.createElement(info));
		}

		public Iterator<stringType> iterator()
		{
			return new MemberElement_PossibleValue_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
