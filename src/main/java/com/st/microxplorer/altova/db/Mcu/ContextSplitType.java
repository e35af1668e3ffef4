package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Wraps a ContextSplit node that has a Name attribute and a repeated ContextIP child element.
 */
public class ContextSplitType extends TypeBase {
    /**
     * This method supports the API infrastructure and is not intended to be called directly 
     * from client code.
     * <br/>
     * @return	An object with meta information about the schema type
     */
    public static ComplexType getStaticInfo() {
        // Index 6 is a position in Mcu_TypeInfo's type table and must follow the order of that
        // table.
        return new ComplexType(Mcu_TypeInfo.binder.getTypes()[6]);
    }

    /**
     * Instantiates an object from an existing Node object.
     * <br/>
     * @param init	the object to wrap - should me the node corresponding to the correct schema type
     */
    public ContextSplitType(Node init) {
        super(init);
        // Runs after super(init) because both member wrappers reach the node through this object.
        instantiateMembers();
    }
    
    /**
     * Wrapper class for attribute member "Name".
     */
    public static class MemberAttribute_Name {
        private TypeBase owner;
        private MemberInfo info;
        
        public MemberAttribute_Name(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }
        
        /**
         * @return This field value.
         */
        public String getValue() {
            // Reads the Name attribute from the owner's node as a String.
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }


        /**
         * Assigns this field a new value.
         * 
         * @param value		the value to set
         */
        public void setValue(String value) {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }



        /**
         * @return whether attribute with this field already exists
         */
        public boolean exists() {
            return owner.getAttribute(info) != null;
        }
        
        /**
         * Removes attribute with this field from parent structure.
         */
        public void remove() {
            owner.removeAttribute(info);
        }
        
        /** 
         * @return schema information for this field
         */
        public Attribute getInfo() {
            return new Attribute(info);
        }
    }
    
    /**
     * Array-style access to the ContextIP children. Every call asks the owner again, so counts and
     * positions follow the current tree.
     */
    public static class MemberElement_ContextIP {
        /**
         * Walks siblings forward from the first match, wrapping each matching node as a
         * ContextIPType.
         */
        public static class MemberElement_ContextIP_Iterator implements Iterator {
            private Node nextNode;
            private MemberElement_ContextIP member;
             
            public MemberElement_ContextIP_Iterator(MemberElement_ContextIP member) {
                this.member = member;
                // Starts at the first occurrence. With no ContextIP children this is null, and
                // hasNext returns false straight away.
                nextNode = member.owner.getElementFirst(member.info);            
            }
            public boolean hasNext() {
                // Skips siblings that are not this member until it reaches a match or runs out of
                // siblings.
                while(nextNode != null) {
                    // hasNext can move the cursor, so calling it again without next is harmless
                    // but may skip nodes.
                    if(TypeBase.memberEqualsNode(member.info, nextNode))
                        return true;
                    nextNode = nextNode.getNextSibling();
                } 
                return false;
            }
            public Object next() {
                // Expects hasNext to have placed nextNode on a matching sibling; on its own it
                // wraps whatever node is current.
                ContextIPType temp = new ContextIPType(nextNode);
                // Moves on by exactly one sibling; the next hasNext call skips any non-matching
                // nodes.
                nextNode = nextNode.getNextSibling();
                return temp;
            }
            public void remove(){}
        }
        protected TypeBase owner;
        protected MemberInfo info;
        
        public MemberElement_ContextIP(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }
        
        /**
         * Retrieves the element representing the ith occurrence of this member.
         * 
         * @param index 	index in member array 
         * @return the element at the given index
         */
        public ContextIPType at(int index) {
           // Builds a new wrapper on every call, so two calls for the same index give separate
           // wrapper objects.
           return new ContextIPType(owner.getElementAt(info, index));
        }
        /**
         * Retrieves the element representing the first occurrence of this member.
         * <br/>
         * @return the beginning of the array
         */   
        public ContextIPType first() {
            return new ContextIPType(owner.getElementFirst(info));
        }
        
        /**
         * Retrieves the element representing the last occurrence of this member.
         *  
         * @return the end of the array 
         */
        public ContextIPType last() {
            return new ContextIPType(owner.getElementLast(info));
        }
        
        /**
         * Appends a new occurrence of this member.
         * 
         * @return the element representing the occurrence that was added 
         */
        public ContextIPType append() {
            // Creates a new ContextIP child on the owner's node and returns a wrapper for it;
            // count() goes up by one.
            return new ContextIPType(owner.createElement(info));
        }
        
        /**
         * @return	True if and only if the array for this member is nonempty, 
         * 			e.g., if and only if {@link #count()} > 0.
         */
        public boolean exists() {
            // Defined through count(), so the two always agree.
            return this.count() > 0;
        }
        
        /** 
         * @return The number of occurrences of this member 
         */
        public int count() {
            return owner.countElement(info);
        }
        
        /**
         * Removes all occurrences of this member.
         */
        public void remove() {
            // Removes every ContextIP occurrence; use removeAt for a single one.
            owner.removeElement(info);
        }
        
        /**
         * Removes occurrence located by index.
         * 
         * @param index 	index in member array 
         */
        public void removeAt(int index) {
            owner.removeElementAt(info, index);    
        }
        
        /** 
         * @return	an iterator for this member
         */
        public Iterator iterator() {
            // Each call returns a new iterator that starts again at the first occurrence.
            return(new MemberElement_ContextIP_Iterator(this));
        }

        /** 
         * @return schema information for this field
         */
        public Element getInfo() {
            return new Element(info);
        }
    }
    

    private void instantiateMembers() {
        Name = new MemberAttribute_Name(this, Mcu_TypeInfo.binder.getMembers()[61]);
        // Member 62 must be the ContextIP element entry, because this wrapper treats it as a
        // repeated child element.
        ContextIP = new MemberElement_ContextIP(this, Mcu_TypeInfo.binder.getMembers()[62]);
    }
    

    /**
     * Attribute member: Name.
     * The value type of this attribute is <code>string</code>.
     */
    public MemberAttribute_Name Name;

    /**
     * Element member ContextIP.    Array members can retrieve a specific element by calling {@link MemberElement_ContextIP#at(int)} or 
     * add a new element by calling {@link MemberElement_ContextIP#append()}.
     */
    public MemberElement_ContextIP ContextIP;

}
