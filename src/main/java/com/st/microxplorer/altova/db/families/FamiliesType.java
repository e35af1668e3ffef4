/*
 * Wraps a Families DOM node and exposes its Family children as a sequence of FamilyType wrappers
 * that is walked lazily. The constructor binds the Family accessor to member entry 1 of the shared
 * metadata table. Each for-each over Family starts a new walk from the first matching child, so
 * nothing is cached between loops and each loop sees the tree as it is when it runs.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Typed wrapper for the Families root element: its repeated Family elements.
 */
public class FamiliesType extends TypeBase
{
	public FamiliesType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Index 1 must match the Family entry in families_TypeInfo.members. Reordering that table
		// without updating this index binds the accessor to a different element.
		Family = new MemberElement_Family(this, families_TypeInfo.binder.getMembers()[1]);
	}

	public MemberElement_Family Family;
	public static class MemberElement_Family implements Iterable<FamilyType>
	{
		public MemberElement_Family(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_Family_Iterator implements Iterator<FamilyType>
		{
			public MemberElement_Family_Iterator(MemberElement_Family member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			/**
			 * Skips siblings that memberEqualsNode rejects and leaves nextNode on the first match,
			 * so next() depends on hasNext() having run first. A null nextNode ends the walk,
			 * which also covers a Families node with no Family children.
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

			public FamilyType next()
			{
				FamilyType nx = new FamilyType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_Family member;
		}

		public Iterator<FamilyType> iterator()
		{
			return new MemberElement_Family_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
