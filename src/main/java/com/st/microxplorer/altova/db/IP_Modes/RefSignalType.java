package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;

import org.w3c.dom.Node;

// <summary>Class representing the Complex Type 'RefSignalType'. </summary>
public class RefSignalType extends TypeBase
{
	// Attribute member variables
	public MemberAttribute_Name Name;

	public MemberAttribute_IOMode IOMode;

	public MemberAttribute_ShareableGroupName ShareableGroupName;

	public MemberAttribute_ExclusiveGroupName ExclusiveGroupName;

	public MemberAttribute_Direction Direction;

	public MemberAttribute_Virtual Virtual;

	// Element member variables
	public MemberElement_SpecificParameter SpecificParameter;

	// Static methods
        /// <summary>Gets the static type information used for the type 'RefSignalType'. </summary>
	public static ComplexType getStaticInfo()
	{
		// Index 12 must match this type's position in the binder's type table; if that table is
		// reordered, this returns metadata for another type.
		return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[12]); // Complex Type
	}

	// Constructor
	public RefSignalType(org.w3c.dom.Node init) 
	{
		// The node is stored by the base class before the members are built, because each wrapper
		// reads the node through its owner on every call rather than caching it.
		super(init);
		// Members are created after super(init), so they hold this fully constructed owner; every
		// field stays null until this call returns.
		instantiateMembers();
	}

 	// Sub class for attribute member
        /// <summary>Represents the wrapper for the 'Name' attribute. </summary>
	public static class MemberAttribute_Name
	{
		/**
		 * The owner is shared with the enclosing object, so a value written here changes the same
		 * DOM node the owner wraps.
		 */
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
			// The attribute is looked up again on each call, so a change made to the node after
			// the wrapper was built is always seen here.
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
			// Presence is tested on the owner rather than by reading the value, so an attribute
			// that is set to an empty string still counts as existing.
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
        /// <summary>Represents the wrapper for the 'ShareableGroupName' attribute. </summary>
	public static class MemberAttribute_ShareableGroupName
	{
		private TypeBase owner;
		private MemberInfo info;
		
		public MemberAttribute_ShareableGroupName(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}
		
		// Returns the value of the attribute.
                /// <summary>Gets the 'ShareableGroupName' attribute. </summary>
		public String getValue()
		{
			return  XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
			
		}
		
		// Sets the attribute to the given value.
                /// <summary>Sets the 'ShareableGroupName' attribute. </summary>
		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		// Returns whether the attribute is set.
	        /// <summary>Returns whether the 'ShareableGroupName' attribute exists. </summary>
		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	
		// Removes the attribute.
                /// <summary>Removes the 'ShareableGroupName' attribute. </summary>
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
        /// <summary>Represents the wrapper for the 'ExclusiveGroupName' attribute. </summary>
	public static class MemberAttribute_ExclusiveGroupName
	{
		private TypeBase owner;
		private MemberInfo info;
		
		public MemberAttribute_ExclusiveGroupName(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}
		
		// Returns the value of the attribute.
                /// <summary>Gets the 'ExclusiveGroupName' attribute. </summary>
		public String getValue()
		{
			return  XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
			
		}
		
		// Sets the attribute to the given value.
                /// <summary>Sets the 'ExclusiveGroupName' attribute. </summary>
		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		// Returns whether the attribute is set.
	        /// <summary>Returns whether the 'ExclusiveGroupName' attribute exists. </summary>
		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	
		// Removes the attribute.
                /// <summary>Removes the 'ExclusiveGroupName' attribute. </summary>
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

 	// Sub class for attribute member
        /// <summary>Represents the wrapper for the 'Virtual' attribute. </summary>
	public static class MemberAttribute_Virtual
	{
		private TypeBase owner;
		private MemberInfo info;
		
		public MemberAttribute_Virtual(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}
		
		// Returns the value of the attribute.
                /// <summary>Gets the 'Virtual' attribute. </summary>
		public boolean getValue()
		{
			// Unlike the other attributes of this type, Virtual is read as a boolean; the
			// conversion from text to boolean is left to castToBool.
			return  XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
			
		}
		
		// Sets the attribute to the given value.
                /// <summary>Sets the 'Virtual' attribute. </summary>
		public void setValue(boolean value)
		{
			// The boolean overload of setValue is used, so the value is written in the form that
			// castToBool reads back.
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		// Returns whether the attribute is set.
	        /// <summary>Returns whether the 'Virtual' attribute exists. </summary>
		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	
		// Removes the attribute.
                /// <summary>Removes the 'Virtual' attribute. </summary>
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
                 * Walks the sibling nodes, beginning at the first matching child, and skips any
                 * sibling that is not a SpecificParameter element.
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
                              // The loop advances nextNode past non-matching siblings, so hasNext
                              // moves the cursor; calling it again without next() is harmless,
                              // because a node that matches stops the loop.
                              while (nextNode != null) 
                              {
                                    if (memberEqualsNode(member.info, nextNode))
                                          return true;
                                    nextNode = nextNode.getNextSibling();
                              }

                              return false;
                        }

                        public Object next()
                        {
                              // next() assumes hasNext() has just returned true; without that call
                              // nextNode may be null, or a node that does not match, which then
                              // gets wrapped.
                              SpecificParameterType nx = new SpecificParameterType(nextNode);
                              // The cursor moves to the raw next sibling; the member check is left
                              // to the next hasNext() call.
                              nextNode = nextNode.getNextSibling();
                              return nx;
                        }

                        /**
                         * This does nothing instead of throwing, so a caller that removes elements
                         * through the iterator silently keeps them; use removeAt or remove on the
                         * member instead.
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
                   // Each call wraps the node in a new object, so two calls with the same index
                   // return distinct wrappers over the same node.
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
                       // The new element is created and added to the tree before it is wrapped, so
                       // it exists in the document even if the returned object is discarded.
                       return new SpecificParameterType(owner.createElement(info));
                }
                
                // Returns whether the element exists.
                public boolean exists()
                {
                       // Counts every matching element just to test for at least one, so the cost
                       // grows with the number of children.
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
                // The member indices 88 to 94 must follow the binder's member table for this type;
                // a shifted index binds a wrapper to another attribute or element.
                Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[88]);
		IOMode = new MemberAttribute_IOMode(this, IP_Modes_TypeInfo.binder.getMembers()[89]);
		ShareableGroupName = new MemberAttribute_ShareableGroupName(this, IP_Modes_TypeInfo.binder.getMembers()[90]);
		ExclusiveGroupName = new MemberAttribute_ExclusiveGroupName(this, IP_Modes_TypeInfo.binder.getMembers()[91]);
                Direction = new MemberAttribute_Direction(this, IP_Modes_TypeInfo.binder.getMembers()[92]);
		Virtual = new MemberAttribute_Virtual(this, IP_Modes_TypeInfo.binder.getMembers()[93]);

                // The element member is bound after the attributes; its index continues the same
                // run, 94 following 93.
                SpecificParameter = new MemberElement_SpecificParameter(this, IP_Modes_TypeInfo.binder.getMembers()[94]);
	}

}
