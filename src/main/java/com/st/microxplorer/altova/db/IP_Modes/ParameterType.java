/*
 * Wraps one XML node of a parameter as a typed object. It has accessors for six String attributes
 * (Name, RefParameter, Group, TabName, Comment, Added) and for two repeated child elements,
 * PossibleValue and Condition. Construction passes the node to the base class and then binds each
 * accessor to this wrapper and to one member descriptor from the shared IP_Modes_TypeInfo binder.
 * Every accessor reads and writes the owner's node at call time rather than caching, so several
 * wrappers over the same node stay consistent. The child accessors return new PossibleValueType or
 * ConditionType wrappers for the nodes they find or create.
 */
package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;

import org.w3c.dom.Node;

/**
 * Complex type
 */

public class ParameterType extends TypeBase {
    /**
     * Builds a new ComplexType from entry 20 of the binder's type table on each call; no instance
     * is kept.
     */
    public static ComplexType getStaticInfo() {
        return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[20]);
    }

    public MemberAttribute_Name Name;
    public MemberAttribute_RefParameter RefParameter;
    public MemberAttribute_Group Group;
    public MemberAttribute_TabName TabName;
    public MemberAttribute_Comment Comment;
    public MemberAttribute_Added Added;
    public MemberElement_PossibleValue PossibleValue;
    public MemberElement_Condition Condition;

    /**
     * The base class must be constructed first, because the accessors created next reach the node
     * only through this wrapper's getNode.
     */
    public ParameterType (Node init) {
        super(init);
        instantiateMembers();
    }

    /**
     * The descriptors come from binder member entries 123 to 130, in the order the fields are
     * declared; swapping an index would make an accessor read another member's data.
     */
    private void instantiateMembers()
    {
        Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[123]);
        RefParameter = new MemberAttribute_RefParameter(this, IP_Modes_TypeInfo.binder.getMembers()[124]);
        Group = new MemberAttribute_Group(this, IP_Modes_TypeInfo.binder.getMembers()[125]);
        TabName = new MemberAttribute_TabName(this, IP_Modes_TypeInfo.binder.getMembers()[126]);
        Comment = new MemberAttribute_Comment(this, IP_Modes_TypeInfo.binder.getMembers()[127]);
        Added = new MemberAttribute_Added(this, IP_Modes_TypeInfo.binder.getMembers()[128]);
        PossibleValue = new MemberElement_PossibleValue(this, IP_Modes_TypeInfo.binder.getMembers()[129]);
        Condition = new MemberElement_Condition(this, IP_Modes_TypeInfo.binder.getMembers()[130]);
    }

    /**
     * Accessor for the Name attribute; it holds only the owner and the descriptor, and it reads
     * the node anew on each call.
     */
    public static class MemberAttribute_Name {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Name(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Looks up the attribute on the owner's current node and converts it with castToString,
         * using the same descriptor.
         */
        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        /**
         * Writes the String onto the owner's node through XmlTreeOperations.setValue, keyed by
         * this accessor's descriptor.
         */
        public void setValue(String value) {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        /**
         * True only when the owner returns a non-null attribute for this descriptor; the value
         * itself is not examined.
         */
        public boolean exists() {
            return owner.getAttribute(info) != null;
        }

        public void remove() {
            owner.removeAttribute(info);
        }

        public Attribute getInfo() {
            return new Attribute(info);
        }
    }

    /**
     * Accessor for the RefParameter attribute. It is built the same way as Name but bound to its
     * own descriptor, so its reads and writes touch a different attribute of the same node.
     */
    public static class MemberAttribute_RefParameter {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_RefParameter(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Same lookup and castToString conversion as Name, keyed by the RefParameter descriptor.
         */
        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists() {
            return owner.getAttribute(info) != null;
        }

        public void remove() {
            owner.removeAttribute(info);
        }

        public Attribute getInfo() {
            return new Attribute(info);
        }
    }

    /**
     * Accessor for the Group attribute. Its get, set, exists and remove steps all go through the
     * owner together with this accessor's descriptor.
     */
    public static class MemberAttribute_Group {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Group(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists() {
            return owner.getAttribute(info) != null;
        }

        public void remove() {
            owner.removeAttribute(info);
        }

        public Attribute getInfo() {
            return new Attribute(info);
        }
    }

    /**
     * Accessor for the TabName attribute; like the others, it is handled as a plain String with no
     * parsing here.
     */
    public static class MemberAttribute_TabName {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_TabName(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists() {
            return owner.getAttribute(info) != null;
        }

        public void remove() {
            owner.removeAttribute(info);
        }

        public Attribute getInfo() {
            return new Attribute(info);
        }
    }

    /**
     * Accessor for the Comment attribute. It is an attribute on the node, read and written like
     * the other five.
     */
    public static class MemberAttribute_Comment {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Comment(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists() {
            return owner.getAttribute(info) != null;
        }

        public void remove() {
            owner.removeAttribute(info);
        }

        public Attribute getInfo() {
            return new Attribute(info);
        }
    }

    /**
     * Accessor for the Added attribute; its value is returned and set purely as a String, with no
     * conversion to another type in this class.
     */
    public static class MemberAttribute_Added {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Added(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists() {
            return owner.getAttribute(info) != null;
        }

        public void remove() {
            owner.removeAttribute(info);
        }

        public Attribute getInfo() {
            return new Attribute(info);
        }
    }

    /**
     * Accessor for the repeated PossibleValue children; at, first and last ask the owner for a
     * node and wrap the result in a new PossibleValueType.
     */
    public static class MemberElement_PossibleValue {
        protected TypeBase owner;
        protected MemberInfo info;

        /**
         * Starts at the owner's first PossibleValue element and moves along sibling links.
         */
        public static class MemberElement_PossibleValue_Iterator implements java.util.Iterator {
            private Node nextNode;
            private MemberElement_PossibleValue member;

            public MemberElement_PossibleValue_Iterator(MemberElement_PossibleValue member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            @Override
            public boolean hasNext() {
                // Skips siblings that don't match this descriptor. With children P1, C1, P2 (P for
                // PossibleValue, C for Condition), hasNext stops at P1. After next, it skips C1
                // and stops at P2. After that it reaches null and returns false.
                while (this.nextNode != null) {
                    if (TypeBase.memberEqualsNode(member.info, nextNode)) {
                        return true;
                    }
                    this.nextNode = this.nextNode.getNextSibling();
                }
                return false;
            }

            @Override
            public Object next() {
                // Relies on an earlier hasNext to have placed nextNode on a match; it wraps that
                // node and then steps to the raw next sibling.
                PossibleValueType item = new PossibleValueType(nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return item;
            }

            @Override
            public void remove() {
            }
        }

        public MemberElement_PossibleValue(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public PossibleValueType at(int index) {
            return new PossibleValueType(owner.getElementAt(info, index));
        }

        public PossibleValueType first() {
            return new PossibleValueType(owner.getElementFirst(info));
        }

        public PossibleValueType last() {
            return new PossibleValueType(owner.getElementLast(info));
        }

        /**
         * Creates a new PossibleValue element through the owner and wraps it.
         */
        public PossibleValueType append() {
            return new PossibleValueType(owner.createElement(info));
        }

        /**
         * Derived from count, so no children gives false.
         */
        public boolean exists() {
            return count() > 0;
        }

        public int count() {
            return owner.countElement(info);
        }

        public void remove() {
            owner.removeElement(info);
        }

        public void removeAt(int index){
            owner.removeElementAt(info, index);
        }

        public java.util.Iterator iterator() {
            return new MemberElement_PossibleValue_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }
    }

    /**
     * Accessor for the repeated Condition children; it has the same shape as the PossibleValue
     * accessor but produces ConditionType wrappers.
     */
    public static class MemberElement_Condition {
        protected TypeBase owner;
        protected MemberInfo info;

        public static class MemberElement_Condition_Iterator implements java.util.Iterator {
            private Node nextNode;
            private MemberElement_Condition member;

            public MemberElement_Condition_Iterator(MemberElement_Condition member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            @Override
            public boolean hasNext() {
                // Condition nodes mixed in among other siblings are found by matching the
                // descriptor, not by their position in the child list.
                while (this.nextNode != null) {
                    if (TypeBase.memberEqualsNode(member.info, nextNode)) {
                        return true;
                    }
                    this.nextNode = this.nextNode.getNextSibling();
                }
                return false;
            }

            @Override
            public Object next() {
                // Call hasNext before each next, because next does not skip non-matching siblings
                // by itself.
                ConditionType item = new ConditionType(nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return item;
            }

            @Override
            public void remove() {
            }
        }

        public MemberElement_Condition(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public ConditionType at(int index) {
            return new ConditionType(owner.getElementAt(info, index));
        }

        public ConditionType first() {
            return new ConditionType(owner.getElementFirst(info));
        }

        public ConditionType last() {
            return new ConditionType(owner.getElementLast(info));
        }

        public ConditionType append() {
            return new ConditionType(owner.createElement(info));
        }

        public boolean exists() {
            return count() > 0;
        }

        public int count() {
            return owner.countElement(info);
        }

        public void remove() {
            owner.removeElement(info);
        }

        /**
         * The index is passed to the owner together with this member's descriptor.
         */
        public void removeAt(int index){
            owner.removeElementAt(info, index);
        }

        /**
         * Each call returns a new iterator placed at the first matching child, so iteration can
         * start over.
         */
        public java.util.Iterator iterator() {
            return new MemberElement_Condition_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }
    }

}
