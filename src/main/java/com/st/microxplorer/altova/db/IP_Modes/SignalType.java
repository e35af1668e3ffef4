package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

// <summary>Class representing the Complex Type 'SignalType'. </summary>
public class SignalType extends TypeBase
{
	// Attribute member variables
	public MemberAttribute_Name Name;

	public MemberAttribute_IOMode IOMode;

	public MemberAttribute_Direction Direction;

	// Static methods
        /// <summary>Gets the static type information used for the type 'SignalType'. </summary>
	public static ComplexType getStaticInfo()
	{
		// Index 19 must equal this type's slot in the binder type table; SignalType sits just
		// after SignalLogicalOpType at 18.
		return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[19]); // Complex Type
	}

	// Constructor
	public SignalType(org.w3c.dom.Node init) 
	{
		// The base class keeps the node before the wrappers are made; they reach it through this
		// owner.
		super(init);
		// All three attribute fields stay null until this call completes.
		instantiateMembers();
	}

 	// Sub class for attribute member
        /// <summary>Represents the wrapper for the 'Name' attribute. </summary>
	public static class MemberAttribute_Name
	{
		private TypeBase owner;
		private MemberInfo info;
		
		public MemberAttribute_Name(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}
		
		// Returns the value of the attribute.
                /// <summary>Gets the 'Name' attribute. </summary>
		public String getValue()
		{
			// The value is looked up on every call instead of cached, so it tracks the current
			// node.
			return  XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
			
		}
		
		// Sets the attribute to the given value.
                /// <summary>Sets the 'Name' attribute. </summary>
		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		// Returns whether the attribute is set.
	        /// <summary>Returns whether the 'Name' attribute exists. </summary>
		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	
		// Removes the attribute.
                /// <summary>Removes the 'Name' attribute. </summary>
		public void remove()
		{
			owner.removeAttribute(info);
		}

		// Gets type information for the attribute.
		public Attribute getInfo()
		{
			return new Attribute(info);
		}
	}

 	// Sub class for attribute member
        /// <summary>Represents the wrapper for the 'IOMode' attribute. </summary>
	public static class MemberAttribute_IOMode
	{
		private TypeBase owner;
		private MemberInfo info;
		
		public MemberAttribute_IOMode(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}
		
		// Returns the value of the attribute.
                /// <summary>Gets the 'IOMode' attribute. </summary>
		public String getValue()
		{
			// IOMode is handled as plain text; no check of allowed values happens here.
			return  XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
			
		}
		
		// Sets the attribute to the given value.
                /// <summary>Sets the 'IOMode' attribute. </summary>
		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		// Returns whether the attribute is set.
	        /// <summary>Returns whether the 'IOMode' attribute exists. </summary>
		public boolean exists()
		{
			// An attribute present with an empty value still reports true.
			return owner.getAttribute(info) != null;
		}
	
		// Removes the attribute.
                /// <summary>Removes the 'IOMode' attribute. </summary>
		public void remove()
		{
			owner.removeAttribute(info);
		}

		// Gets type information for the attribute.
		public Attribute getInfo()
		{
			return new Attribute(info);
		}
	}

 	// Sub class for attribute member
        /// <summary>Represents the wrapper for the 'Direction' attribute. </summary>
	public static class MemberAttribute_Direction
	{
		private TypeBase owner;
		private MemberInfo info;
		
		public MemberAttribute_Direction(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}
		
		// Returns the value of the attribute.
                /// <summary>Gets the 'Direction' attribute. </summary>
		public String getValue()
		{
			return  XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
			
		}
		
		// Sets the attribute to the given value.
                /// <summary>Sets the 'Direction' attribute. </summary>
		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		// Returns whether the attribute is set.
	        /// <summary>Returns whether the 'Direction' attribute exists. </summary>
		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	
		// Removes the attribute.
                /// <summary>Removes the 'Direction' attribute. </summary>
		public void remove()
		{
			owner.removeAttribute(info);
		}

		// Gets type information for the attribute.
		public Attribute getInfo()
		{
			return new Attribute(info);
		}
	}

	private void instantiateMembers()
	{
                // Indices 120 to 122 must match this type's members in the binder table, in the
                // same order as the fields.
                Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[120]);
		IOMode = new MemberAttribute_IOMode(this, IP_Modes_TypeInfo.binder.getMembers()[121]);
		Direction = new MemberAttribute_Direction(this, IP_Modes_TypeInfo.binder.getMembers()[122]);
	}

}
