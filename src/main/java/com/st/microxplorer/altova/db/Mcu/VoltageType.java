/*
 * Wraps a DOM node as a complex type with Min and Max attributes handled as doubles. Each
 * attribute gets an accessor holding only the owner and one member entry from Mcu_TypeInfo. All
 * reads, writes, existence checks and removals go to the owner's node at call time.
 */
package com.st.microxplorer.altova.db.Mcu;

public class VoltageType extends com.altova.xml.TypeBase
{
	public static class MemberAttribute_Min
	{
		private com.altova.xml.TypeBase owner;
		private com.altova.typeinfo.MemberInfo info;

		public MemberAttribute_Min( com.altova.xml.TypeBase owner, com.altova.typeinfo.MemberInfo info )
		{
			this.owner = owner;
			this.info = info;
		}

		public double getValue()
		{
			// Reads the attribute from the owner's node and converts it with castToDouble under
			// this member's info.
			return com.altova.xml.XmlTreeOperations.castToDouble( com.altova.xml.XmlTreeOperations.findAttribute( owner.getNode(), info ), info );
		}

		public void setValue( double value )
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

	public static class MemberAttribute_Max
	{
		private com.altova.xml.TypeBase owner;
		private com.altova.typeinfo.MemberInfo info;

		public MemberAttribute_Max( com.altova.xml.TypeBase owner, com.altova.typeinfo.MemberInfo info )
		{
			this.owner = owner;
			this.info = info;
		}

		public double getValue()
		{
			return com.altova.xml.XmlTreeOperations.castToDouble( com.altova.xml.XmlTreeOperations.findAttribute( owner.getNode(), info ), info );
		}

		public void setValue( double value )
		{
			com.altova.xml.XmlTreeOperations.setValue( owner.getNode(), info, value );
		}

		public boolean exists()
		{
			// Presence is checked through the owner's getAttribute, so callers can test for the
			// attribute before reading it.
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

	public static com.altova.xml.meta.ComplexType getStaticInfo()
	{
		// Index 10 selects this type's entry in the binder's type table.
		return new com.altova.xml.meta.ComplexType( Mcu_TypeInfo.binder.getTypes()[ 10 ] );
	}

	public MemberAttribute_Min Min;
	public MemberAttribute_Max Max;

	public VoltageType( org.w3c.dom.Node init )
	{
		super( init );
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Member entries 79 and 80 bind Min and Max; each index fixes which attribute its accessor
		// touches.
		Min = new MemberAttribute_Min( this, Mcu_TypeInfo.binder.getMembers()[ 79 ] );
		Max = new MemberAttribute_Max( this, Mcu_TypeInfo.binder.getMembers()[ 80 ] );
	}

}
