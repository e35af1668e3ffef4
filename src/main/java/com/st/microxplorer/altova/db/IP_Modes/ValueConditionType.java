package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

// <summary>Class representing the Complex Type 'ValueConditionType'. </summary>
public class ValueConditionType extends TypeBase
{
	// Attribute member variables
	public MemberAttribute_Expression Expression;

	public MemberAttribute_Diagnostic Diagnostic;

	// Static methods
        /// <summary>Gets the static type information used for the type 'ValueConditionType'. </summary>
	public static ComplexType getStaticInfo()
	{
		// Index 25 must equal this type's slot in the binder type table.
		return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[25]); // Complex Type
	}

	// Constructor
	public ValueConditionType(org.w3c.dom.Node init) 
	{
		// The node must be stored before instantiateMembers, because the wrappers read it through
		// this owner.
		super(init);
		instantiateMembers();
	}

 	// Sub class for attribute member
        /// <summary>Represents the wrapper for the 'Expression' attribute. </summary>
	public static class MemberAttribute_Expression
	{
		private TypeBase owner;
		private MemberInfo info;
		
		public MemberAttribute_Expression(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}
		
		// Returns the value of the attribute.
                /// <summary>Gets the 'Expression' attribute. </summary>
		public String getValue()
		{
			// Expression is returned as raw text; nothing here parses or checks it.
			return  XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
			
		}
		
		// Sets the attribute to the given value.
                /// <summary>Sets the 'Expression' attribute. </summary>
		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		// Returns whether the attribute is set.
	        /// <summary>Returns whether the 'Expression' attribute exists. </summary>
		public boolean exists()
		{
			// Presence only; an empty Expression attribute still counts as existing.
			return owner.getAttribute(info) != null;
		}
	
		// Removes the attribute.
                /// <summary>Removes the 'Expression' attribute. </summary>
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
        /// <summary>Represents the wrapper for the 'Diagnostic' attribute. </summary>
	public static class MemberAttribute_Diagnostic
	{
		private TypeBase owner;
		private MemberInfo info;
		
		public MemberAttribute_Diagnostic(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}
		
		// Returns the value of the attribute.
                /// <summary>Gets the 'Diagnostic' attribute. </summary>
		public String getValue()
		{
			// Diagnostic is read fresh from the node on each call.
			return  XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
			
		}
		
		// Sets the attribute to the given value.
                /// <summary>Sets the 'Diagnostic' attribute. </summary>
		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		// Returns whether the attribute is set.
	        /// <summary>Returns whether the 'Diagnostic' attribute exists. </summary>
		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	
		// Removes the attribute.
                /// <summary>Removes the 'Diagnostic' attribute. </summary>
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
                // Indices 148 and 149 must match this type's members in the binder table.
                Expression = new MemberAttribute_Expression(this, IP_Modes_TypeInfo.binder.getMembers()[148]);
		Diagnostic = new MemberAttribute_Diagnostic(this, IP_Modes_TypeInfo.binder.getMembers()[149]);
	}

}
