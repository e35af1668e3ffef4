package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;

import org.w3c.dom.Node;

// <summary>Class representing the Complex Type 'SignalLogicalOpType'. </summary>
public class SignalLogicalOpType extends TypeBase
{
	// Attribute member variables
	public MemberAttribute_Name Name;

	// Element member variables
	public MemberElement_Signal Signal;

	// Static methods
        /// <summary>Gets the static type information used for the type 'SignalLogicalOpType'. </summary>
	public static ComplexType getStaticInfo()
	{
		// Index 18 must equal this type's slot in the binder type table.
		return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[18]); // Complex Type
	}

	// Constructor
	public SignalLogicalOpType(org.w3c.dom.Node init) 
	{
		// The node is stored before the members are built; the wrappers read it through this
		// owner.
		super(init);
		// The Name and Signal fields are null until this returns.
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
			// The attribute is located afresh on each read, so later edits to the node are always
			// visible.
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
			// This tests presence, not content, so an empty attribute still counts as existing.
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

        // Sub class for element member
        public static class MemberElement_Signal 
        {
                protected TypeBase owner;
                protected MemberInfo info;

                /**
                 * Yields SignalType wrappers for the matching children only; other sibling nodes
                 * are skipped in hasNext.
                 */
                public static class MemberElement_Signal_Iterator implements java.util.Iterator
                {
                        private Node nextNode;
                        private MemberElement_Signal member;
                        
                        public MemberElement_Signal_Iterator (MemberElement_Signal member)
                        {
                               this.member = member;
                               nextNode = member.owner.getElementFirst(member.info);
                        }

                        public boolean hasNext()
                        {
                              while (nextNode != null) 
                              {
                                    // hasNext moves nextNode forward to the next match, so it must
                                    // run before every next() call.
                                    if (memberEqualsNode(member.info, nextNode))
                                          return true;
                                    nextNode = nextNode.getNextSibling();
                              }

                              return false;
                        }

                        public Object next()
                        {
                              // Without a preceding hasNext(), nextNode may be null, or a
                              // non-matching sibling that is wrapped regardless.
                              SignalType nx = new SignalType(nextNode);
                              nextNode = nextNode.getNextSibling();
                              return nx;
                        }

                        /**
                         * Removal is ignored without an error, so elements removed through the
                         * iterator remain in the document.
                         */
                        public void remove()
                        {
                              // Not supported
                        }
                }

                public MemberElement_Signal (TypeBase owner, MemberInfo info)
                {
                       this.owner = owner;
                       this.info = info;
                }
                
                // Returns the element at the given index, valid index: 0 to count() - 1
                public SignalType at(int index)
                {
                   // Valid indices run from 0 to count() - 1; each call returns a new wrapper over
                   // the same node.
                   return new SignalType(owner.getElementAt(info, index));
                }
                
                // Returns the first element in the sequence of elements
                public SignalType first()
                {
                       return new SignalType(owner.getElementFirst(info));
                }
                
                // Returns the last element in the sequence of elements
                public SignalType last()
                {
                       return new SignalType(owner.getElementLast(info));
                }
                
                // Appends a new element to the end of the sequence of elements and returns that element.
                public SignalType append()
                {
                       // The new Signal element is already part of the tree when it is returned.
                       return new SignalType(owner.createElement(info));
                }
                
                // Returns whether the element exists.
                public boolean exists()
                {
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
                       return new MemberElement_Signal_Iterator(this);
                }


                // Gets the element information
                public Element getInfo()
                { 
                   return new Element(info);
                }
  
        }

	private void instantiateMembers()
	{
                // Indices 118 and 119 must follow the binder member table; the element member
                // comes right after the attribute.
                Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[118]);
                Signal = new MemberElement_Signal(this, IP_Modes_TypeInfo.binder.getMembers()[119]);
	}

}
