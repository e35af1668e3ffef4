/*
 * Wraps one element node that describes a library method, giving typed access to its Name,
 * Comment, Optimizable and isCallBackMethod attributes and to its repeated Argument and Condition
 * children. The constructor binds every accessor to this node with a MemberInfo taken by position
 * from the shared binder table. Each accessor then reads or changes the live DOM through that
 * owner on each call. Child lists are walked by iterators that step over siblings and keep only
 * the nodes the member info matches.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Typed wrapper for a LibMethod element: a library method declaration.
 */
public class LibMethodType extends TypeBase
{
	public LibMethodType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	/**
	 * Runs once from the constructor, after super has stored the node; the indices pick this
	 * type's entries in the binder table and must keep matching that table's order.
	 */
	private void instantiateMembers()
	{
		Name = new MemberAttribute_Name(this, IP_Configs_TypeInfo.binder.getMembers()[81]);
		Comment = new MemberAttribute_Comment(this, IP_Configs_TypeInfo.binder.getMembers()[82]);
		Optimizable = new MemberAttribute_Optimizable(this, IP_Configs_TypeInfo.binder.getMembers()[83]);
		isCallBackMethod = new MemberAttribute_isCallBackMethod(this, IP_Configs_TypeInfo.binder.getMembers()[84]);
		Argument = new MemberElement_Argument(this, IP_Configs_TypeInfo.binder.getMembers()[85]);
		Condition = new MemberElement_Condition(this, IP_Configs_TypeInfo.binder.getMembers()[86]);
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

	public MemberAttribute_Comment Comment;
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
	}

	public MemberAttribute_Optimizable Optimizable;
	public static class MemberAttribute_Optimizable
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Optimizable(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Converts the attribute text to a boolean with castToBool; this accessor offers neither a
		 * setter nor an exists check.
		 */
		public boolean getValue()
		{
			return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	}

	public MemberAttribute_isCallBackMethod isCallBackMethod;
	public static class MemberAttribute_isCallBackMethod
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_isCallBackMethod(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public boolean getValue()
		{
			return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberElement_Argument Argument;
	/**
	 * Read-only view of the Argument children: it can test for them and iterate them, but has no
	 * append, at, first or count.
	 */
	public static class MemberElement_Argument implements Iterable<ArgumentType>
	{
		public MemberElement_Argument(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Argument_Iterator implements Iterator<ArgumentType>
		{
			public MemberElement_Argument_Iterator(MemberElement_Argument member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			/**
			 * Advances nextNode past any sibling the Argument member info does not match, such as
			 * whitespace text or other kinds of child, and stops on the first match; returns false
			 * once the siblings run out.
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
			 * Does no matching itself, so it relies on a prior hasNext having left nextNode on a
			 * matching node; it wraps that node and then moves one sibling on.
			 */
			public ArgumentType next()
			{
				ArgumentType nx = new ArgumentType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Argument member;
		}

		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<ArgumentType> iterator()
		{
			return new MemberElement_Argument_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_Condition Condition;
	public static class MemberElement_Condition implements Iterable<ConditionType>
	{
		public MemberElement_Condition(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Condition_Iterator implements Iterator<ConditionType>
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
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public ConditionType next()
			{
				ConditionType nx = new ConditionType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Condition member;
		}

		/**
		 * The index is passed unchanged to the owner's getElementAt, which looks among the
		 * Condition children only.
		 */
		public ConditionType at(int index)
		{
			return new ConditionType(owner.getElementAt(info, index));
		}

		public ConditionType first()
		{
			return new ConditionType(owner.getElementFirst(info));
		}

		/**
		 * Creates a new Condition child under this node through the owner and returns it wrapped,
		 * ready for its own values to be set.
		 */
		public ConditionType append()
		{
			return new ConditionType(owner.createElement(info));
		}

		/**
		 * True when at least one Condition child exists, found by comparing the owner's count with
		 * zero.
		 */
		public boolean exists()
		{
			return owner.countElement(info) > 0;
		}

		public Iterator<ConditionType> iterator()
		{
			return new MemberElement_Condition_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
