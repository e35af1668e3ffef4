/*
 * Wraps the DOM node of a CallLibMethod element so that its attributes and child elements can be
 * used through typed members. The constructor hands the node to TypeBase, then instantiateMembers
 * builds one accessor per attribute or child. Each accessor keeps this wrapper as owner and one
 * MemberInfo from the shared IP_Configs_TypeInfo.binder table. Attribute accessors work on the
 * owner's node through XmlTreeOperations, while element accessors either walk the matching
 * children or wrap the first one. Only Type and Name can be written.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Typed wrapper for a CallLibMethod element: the call of a library method.
 */
public class CallLibMethodType extends TypeBase
{
	public CallLibMethodType(Node init)
	{
		super(init);
		// Without this call every member field below stays null.
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Each index selects the entry of the binder's member table that describes this attribute
		// or element; the accessor finds its data by that entry, so a wrong index reads another
		// member.
		Type = new MemberAttribute_Type(this, IP_Configs_TypeInfo.binder.getMembers()[26]);
		Name = new MemberAttribute_Name(this, IP_Configs_TypeInfo.binder.getMembers()[27]);
		IPInitMethod = new MemberAttribute_IPInitMethod(this, IP_Configs_TypeInfo.binder.getMembers()[28]);
		ReturnHAL = new MemberAttribute_ReturnHAL(this, IP_Configs_TypeInfo.binder.getMembers()[29]);
		Phase = new MemberAttribute_Phase(this, IP_Configs_TypeInfo.binder.getMembers()[30]);
		callMethod = new MemberAttribute_callMethod(this, IP_Configs_TypeInfo.binder.getMembers()[31]);
		MethodArg = new MemberElement_MethodArg(this, IP_Configs_TypeInfo.binder.getMembers()[32]);
		HardCode = new MemberElement_HardCode(this, IP_Configs_TypeInfo.binder.getMembers()[33]);
		ReturnStatement = new MemberElement_ReturnStatement(this, IP_Configs_TypeInfo.binder.getMembers()[34]);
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
			// Finds the attribute on the owner's node at call time and converts it with
			// castToString, using the same MemberInfo for both steps.
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			// Tests presence through TypeBase.getAttribute rather than through the value, so a
			// caller can tell a missing attribute apart before reading it.
			return owner.getAttribute(info) != null;
		}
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

	public MemberAttribute_IPInitMethod IPInitMethod;
	public static class MemberAttribute_IPInitMethod
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_IPInitMethod(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * IPInitMethod, like ReturnHAL, Phase and callMethod, has no setValue, so these attributes
		 * are read-only through this wrapper.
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

	public MemberAttribute_ReturnHAL ReturnHAL;
	public static class MemberAttribute_ReturnHAL
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_ReturnHAL(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_Phase Phase;
	public static class MemberAttribute_Phase
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Phase(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_callMethod callMethod;
	public static class MemberAttribute_callMethod
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_callMethod(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public boolean getValue()
		{
			// Converts the attribute with castToBool, so callers get a boolean instead of the
			// text.
			return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberElement_MethodArg MethodArg;
	public static class MemberElement_MethodArg implements Iterable<MethodArgType>
	{
		public MemberElement_MethodArg(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_MethodArg_Iterator implements Iterator<MethodArgType>
		{
			public MemberElement_MethodArg_Iterator(MemberElement_MethodArg member)
			{
				this.member = member;
				// Starts on the first child that matches info; later siblings are reached one by
				// one through getNextSibling.
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				// Skips the siblings that memberEqualsNode rejects and stops on a match without
				// passing it, so repeated calls give the same answer.
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public MethodArgType next()
			{
				// Wraps nextNode without checking it, so hasNext must be called first to leave
				// nextNode on a matching MethodArg node.
				MethodArgType nx = new MethodArgType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_MethodArg member;
		}

		public boolean exists()
		{
			// True when at least one matching child is counted.
			return owner.countElement(info) > 0;
		}

		public Iterator<MethodArgType> iterator()
		{
			return new MemberElement_MethodArg_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_HardCode HardCode;
	public static class MemberElement_HardCode
	{
		public MemberElement_HardCode(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public HardCodeType first()
		{
			// Wraps only the first HardCode child; exists() tells beforehand whether there is one.
			return new HardCodeType(owner.getElementFirst(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_ReturnStatement ReturnStatement;
	public static class MemberElement_ReturnStatement
	{
		public MemberElement_ReturnStatement(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public ReturnStatementType first()
		{
			// Same rule as HardCode: one ReturnStatement child is reached, and exists() tells
			// whether it is there.
			return new ReturnStatementType(owner.getElementFirst(info));
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
