/*
 * Wraps one DOM node as an XML complex type with two string attributes and a repeatable child
 * element, each exposed as a public member object. The constructor hands the node to TypeBase and
 * then builds the three members. Each member is bound to this wrapper and to one entry of the
 * Mcu_TypeInfo member table, so every read or write goes straight to the wrapped node. The members
 * hold no values of their own; all work is passed to XmlTreeOperations or to the owning TypeBase.
 */
package com.st.microxplorer.altova.db.Mcu;

public class SpecificParameterType extends com.altova.xml.TypeBase
{
	/**
	 * Accessor for one attribute of the owner's node, chosen by the MemberInfo given at
	 * construction; owner and info stay fixed for the accessor's life.
	 */
	public static class MemberAttribute_Name
	{
		private com.altova.xml.TypeBase owner;
		private com.altova.typeinfo.MemberInfo info;

		public MemberAttribute_Name( com.altova.xml.TypeBase owner, com.altova.typeinfo.MemberInfo info )
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			// Looks up the attribute on the owner's current node, then converts it to a String
			// using the same member info.
			return com.altova.xml.XmlTreeOperations.castToString( com.altova.xml.XmlTreeOperations.findAttribute( owner.getNode(), info ), info );
		}

		public void setValue( String value )
		{
			com.altova.xml.XmlTreeOperations.setValue( owner.getNode(), info, value );
		}

		public boolean exists()
		{
			return owner.getAttribute( info ) != null;
		}

		public void remove()
		{
			owner.removeAttribute( info );
		}

		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute( info );
		}
	}

	/**
	 * Same shape as the Name accessor but bound to a different member entry, so it reads and
	 * writes another attribute of the same node.
	 */
	public static class MemberAttribute_DefaultValue
	{
		private com.altova.xml.TypeBase owner;
		private com.altova.typeinfo.MemberInfo info;

		public MemberAttribute_DefaultValue( com.altova.xml.TypeBase owner, com.altova.typeinfo.MemberInfo info )
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			return com.altova.xml.XmlTreeOperations.castToString( com.altova.xml.XmlTreeOperations.findAttribute( owner.getNode(), info ), info );
		}

		public void setValue( String value )
		{
			com.altova.xml.XmlTreeOperations.setValue( owner.getNode(), info, value );
		}

		public boolean exists()
		{
			return owner.getAttribute( info ) != null;
		}

		public void remove()
		{
			owner.removeAttribute( info );
		}

		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute( info );
		}
	}

	/**
	 * Accessor for a repeatable child element; each method works on the children of the owner's
	 * node that match info, and returned items are fresh stringType views over those nodes.
	 */
	public static class MemberElement_PossibleValue
	{
		protected com.altova.xml.TypeBase owner;
		protected com.altova.typeinfo.MemberInfo info;

		/**
		 * Walks sibling nodes starting from the first child the owner finds for this member,
		 * skipping siblings that do not match info.
		 */
		public static class MemberElement_PossibleValue_Iterator implements java.util.Iterator
		{
			private org.w3c.dom.Node nextNode;
			private MemberElement_PossibleValue member;

			public MemberElement_PossibleValue_Iterator( MemberElement_PossibleValue member )
			{
				this.member = member;
				nextNode = member.owner.getElementFirst( member.info );
			}

			public boolean hasNext()
			{
				// Moves nextNode past non-matching siblings, so after a true result nextNode is
				// exactly the node next() will wrap.
				while( nextNode != null )
				{
					if( com.altova.xml.TypeBase.memberEqualsNode( member.info, nextNode ) )
					{
						return true;
					}
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public Object next()
			{
				// No matching is done here: whatever nextNode holds is wrapped, so hasNext must be
				// called before each next; stepping one sibling on leaves the next hasNext to skip
				// forward again.
				com.st.microxplorer.altova.db.Mcu.xs.stringType nx = new com.st.microxplorer.altova.db.Mcu.xs.stringType( nextNode );
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			public void remove()
			{
			}
		}

		public MemberElement_PossibleValue( com.altova.xml.TypeBase owner, com.altova.typeinfo.MemberInfo info )
		{
			this.owner = owner;
			this.info = info;
		}

		public com.st.microxplorer.altova.db.Mcu.xs.stringType at( int index )
		{
			// The index is passed to getElementAt unchanged; how it counts matching children is
			// left to TypeBase.
			return new com.st.microxplorer.altova.db.Mcu.xs.stringType( owner.getElementAt( info, index ) );
		}

		public com.st.microxplorer.altova.db.Mcu.xs.stringType first()
		{
			return new com.st.microxplorer.altova.db.Mcu.xs.stringType( owner.getElementFirst( info ) );
		}

		public com.st.microxplorer.altova.db.Mcu.xs.stringType last()
		{
			return new com.st.microxplorer.altova.db.Mcu.xs.stringType( owner.getElementLast( info ) );
		}

		public com.st.microxplorer.altova.db.Mcu.xs.stringType append()
		{
			// Creates a new child element on the owner's node and returns a view of it, so each
			// call adds one more.
			return new com.st.microxplorer.altova.db.Mcu.xs.stringType( owner.createElement( info ) );
		}

		public boolean exists()
		{
			// Derived from count, so it is true once at least one matching child exists.
			return count() > 0;
		}

		public int count()
		{
			return owner.countElement( info );
		}

		public void remove()
		{
			owner.removeElement( info );
		}

		public void removeAt( int index )
		{
			owner.removeElementAt( info, index );
		}

		public java.util.Iterator iterator()
		{
			return new MemberElement_PossibleValue_Iterator( this );
		}

		public com.altova.xml.meta.Element getInfo()
		{
			return new com.altova.xml.meta.Element( info );
		}
	}

	public static com.altova.xml.meta.ComplexType getStaticInfo()
	{
		// Index 4 selects this type's entry in the binder's type table and must stay in step with
		// that table's order.
		return new com.altova.xml.meta.ComplexType( Mcu_TypeInfo.binder.getTypes()[ 4 ] );
	}

	/**
	 * Public and assigned by the constructor, so these are non-null once construction finishes.
	 */
	public MemberAttribute_Name Name;
	public MemberAttribute_DefaultValue DefaultValue;
	public MemberElement_PossibleValue PossibleValue;

	public SpecificParameterType( org.w3c.dom.Node init )
	{
		super( init );
		// Runs after super(init) so the members are bound to a wrapper that already holds its
		// node.
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Entries 48 to 50 of the member table bind the three accessors; each index decides which
		// attribute or element that accessor touches.
		Name = new MemberAttribute_Name( this, Mcu_TypeInfo.binder.getMembers()[ 48 ] );
		DefaultValue = new MemberAttribute_DefaultValue( this, Mcu_TypeInfo.binder.getMembers()[ 49 ] );
		PossibleValue = new MemberElement_PossibleValue( this, Mcu_TypeInfo.binder.getMembers()[ 50 ] );
	}
}
