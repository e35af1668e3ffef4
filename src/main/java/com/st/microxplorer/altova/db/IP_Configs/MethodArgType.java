/*
 * Wraps one method-argument element node, exposing its Name, ParameterName and FValue attributes
 * and its CallLibMethod children as typed accessors bound to this node. Name can be read, written
 * and tested; ParameterName and FValue can only be read and tested. CallLibMethod children can be
 * iterated or the first one taken, each wrapped as a CallLibMethodType, with every read going
 * straight to the live DOM.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Typed wrapper for a MethodArg element of a method call.
 */
public class MethodArgType extends TypeBase
{
	public MethodArgType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	/**
	 * Called from the constructor once super has stored the node; each binder index must point at
	 * this type's matching member entry.
	 */
	private void instantiateMembers()
	{
		Name = new MemberAttribute_Name(this, IP_Configs_TypeInfo.binder.getMembers()[35]);
		ParameterName = new MemberAttribute_ParameterName(this, IP_Configs_TypeInfo.binder.getMembers()[36]);
		FValue = new MemberAttribute_FValue(this, IP_Configs_TypeInfo.binder.getMembers()[37]);
		CallLibMethod = new MemberElement_CallLibMethod(this, IP_Configs_TypeInfo.binder.getMembers()[38]);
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

	public MemberAttribute_ParameterName ParameterName;
	public static class MemberAttribute_ParameterName
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_ParameterName(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Finds the attribute on the owner's node on each call and converts it using the member
		 * info; unlike Name there is no setter here, so this value can only be changed through the
		 * DOM.
		 */
		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberAttribute_FValue FValue;
	public static class MemberAttribute_FValue
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_FValue(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberElement_CallLibMethod CallLibMethod;
	public static class MemberElement_CallLibMethod implements Iterable<CallLibMethodType>
	{
		public MemberElement_CallLibMethod(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_CallLibMethod_Iterator implements Iterator<CallLibMethodType>
		{
			public MemberElement_CallLibMethod_Iterator(MemberElement_CallLibMethod member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			/**
			 * Skips siblings that are not CallLibMethod elements and leaves nextNode on the first
			 * match, so the following next wraps the right node; returns false once no siblings
			 * remain.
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
			 * Must follow a true hasNext, because it wraps nextNode as it stands and then steps
			 * one sibling further without checking for a match.
			 */
			public CallLibMethodType next()
			{
				CallLibMethodType nx = new CallLibMethodType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_CallLibMethod member;
		}

		public CallLibMethodType first()
		{
			return new CallLibMethodType(owner.getElementFirst(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<CallLibMethodType> iterator()
		{
			return new MemberElement_CallLibMethod_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
