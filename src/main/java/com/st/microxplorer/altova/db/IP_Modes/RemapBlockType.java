package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;

import org.w3c.dom.Node;

// <summary>Class representing the Complex Type 'RemapBlockType'. </summary>
public class RemapBlockType extends TypeBase
{
	// Attribute member variables
	public MemberAttribute_Name Name;

	public MemberAttribute_DefaultRemap DefaultRemap;

	// Element member variables
	public MemberElement_SpecificParameter SpecificParameter;

	// Static methods
        /// <summary>Gets the static type information used for the type 'RemapBlockType'. </summary>
	public static ComplexType getStaticInfo()
	{
		// Index 15 must match this type's position in the binder's type table; a mismatch returns
		// metadata for another type.
		return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[15]); // Complex Type
	}

	// Constructor
	public RemapBlockType(org.w3c.dom.Node init) 
	{
		// The base constructor stores the node before instantiateMembers runs, because every
		// wrapper reaches the node through this owner.
		super(init);
		// The member fields stay null until this call, so nothing may use them from within the
		// base constructor.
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
			// The attribute is found again on each call, so the value always reflects the current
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
        /// <summary>Represents the wrapper for the 'DefaultRemap' attribute. </summary>
	public static class MemberAttribute_DefaultRemap
	{
		private TypeBase owner;
		private MemberInfo info;
		
		public MemberAttribute_DefaultRemap(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}
		
		// Returns the value of the attribute.
                /// <summary>Gets the 'DefaultRemap' attribute. </summary>
		public boolean getValue()
		{
			// DefaultRemap is read as a boolean; parsing of the stored text is left to castToBool.
			return  XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
			
		}
		
		// Sets the attribute to the given value.
                /// <summary>Sets the 'DefaultRemap' attribute. </summary>
		public void setValue(boolean value)
		{
			// The boolean overload writes the value in the form that castToBool reads back.
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		// Returns whether the attribute is set.
	        /// <summary>Returns whether the 'DefaultRemap' attribute exists. </summary>
		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	
		// Removes the attribute.
                /// <summary>Removes the 'DefaultRemap' attribute. </summary>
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

        // Sub class for element member
        public static class MemberElement_SpecificParameter 
        {
                protected TypeBase owner;
                protected MemberInfo info;

                /**
                 * Walks siblings from the first matching child and skips every node that is not a
                 * SpecificParameter element.
                 */
                public static class MemberElement_SpecificParameter_Iterator implements java.util.Iterator
                {
                        private Node nextNode;
                        private MemberElement_SpecificParameter member;
                        
                        public MemberElement_SpecificParameter_Iterator (MemberElement_SpecificParameter member)
                        {
                               this.member = member;
                               nextNode = member.owner.getElementFirst(member.info);
                        }

                        public boolean hasNext()
                        {
                              while (nextNode != null) 
                              {
                                    // hasNext advances the cursor past non-matching nodes, and
                                    // stops on a matching one, so repeated calls are harmless.
                                    if (memberEqualsNode(member.info, nextNode))
                                          return true;
                                    nextNode = nextNode.getNextSibling();
                              }

                              return false;
                        }

                        public Object next()
                        {
                              // Call hasNext() first; otherwise nextNode may be null, or a
                              // non-matching node that gets wrapped anyway.
                              SpecificParameterType nx = new SpecificParameterType(nextNode);
                              nextNode = nextNode.getNextSibling();
                              return nx;
                        }

                        /**
                         * This silently ignores removal rather than throwing; removing through the
                         * iterator leaves the element in place.
                         */
                        public void remove()
                        {
                              // Not supported
                        }
                }

                public MemberElement_SpecificParameter (TypeBase owner, MemberInfo info)
                {
                       this.owner = owner;
                       this.info = info;
                }
                
                // Returns the element at the given index, valid index: 0 to count() - 1
                public SpecificParameterType at(int index)
                {
                   return new SpecificParameterType(owner.getElementAt(info, index));
                }
                
                // Returns the first element in the sequence of elements
                public SpecificParameterType first()
                {
                       return new SpecificParameterType(owner.getElementFirst(info));
                }
                
                // Returns the last element in the sequence of elements
                public SpecificParameterType last()
                {
                       return new SpecificParameterType(owner.getElementLast(info));
                }
                
                // Appends a new element to the end of the sequence of elements and returns that element.
                public SpecificParameterType append()
                {
                       // The element is attached to the tree before it is returned, so discarding
                       // the result still leaves a new child.
                       return new SpecificParameterType(owner.createElement(info));
                }
                
                // Returns whether the element exists.
                public boolean exists()
                {
                       // This counts every match only to test for one or more.
                       return count() > 0;
                }
                  
                // Computes and returns the number of existing elements.
                public int count()
                {
                       return owner.countElement(info);
                }
                  
                // Removes all of the elements in the sequence
                public void remove()
                {
                       owner.removeElement(info);
                }
                  
                // Removes an element at the given index
                public void removeAt(int index)
                {
                       owner.removeElementAt(info, index);
                }


                // Enables you to iterate over all of the elements in the sequence
                public java.util.Iterator iterator()
                {
                       return new MemberElement_SpecificParameter_Iterator(this);
                }


                // Gets the element information
                public Element getInfo()
                { 
                   return new Element(info);
                }
  
        }

	private void instantiateMembers()
	{
                // Indices 102 to 104 must match this type's entries in the binder member table, or
                // the wrappers bind to the wrong members.
                Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[102]);
                DefaultRemap = new MemberAttribute_DefaultRemap(this, IP_Modes_TypeInfo.binder.getMembers()[103]);

                SpecificParameter = new MemberElement_SpecificParameter(this, IP_Modes_TypeInfo.binder.getMembers()[104]);
	}

}
