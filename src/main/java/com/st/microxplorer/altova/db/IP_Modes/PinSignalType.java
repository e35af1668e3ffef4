/*
 * Wraps one XML node of a pin signal as a typed object with accessors for its Name attribute and
 * for two repeated child elements, SpecificParameter and RemapBlock. The constructor passes the
 * node to the base class and then binds each accessor to this wrapper and one member descriptor
 * from the shared IP_Modes_TypeInfo binder. Accessors hold no data of their own: every read,
 * write, count and iteration goes to the owner's node when called. Child access returns new
 * SpecificParameterType or RemapBlockType wrappers around the nodes found or created.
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

public class PinSignalType extends TypeBase {
    /**
     * Builds a new ComplexType from entry 14 of the binder's type table on each call; nothing is
     * cached.
     */
    public static ComplexType getStaticInfo() {
        return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[14]);
    }

    public MemberAttribute_Name Name;
    public MemberElement_SpecificParameter SpecificParameter;
    public MemberElement_RemapBlock RemapBlock;

    /**
     * The node must go to the base class before the accessors exist, because they reach it only
     * through this wrapper's getNode.
     */
    public PinSignalType (Node init) {
        super(init);
        instantiateMembers();
    }

    /**
     * The descriptors come from binder member entries 99 to 101, one per field in declaration
     * order; a wrong index would bind an accessor to another member.
     */
    private void instantiateMembers()
    {
        Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[99]);
        SpecificParameter = new MemberElement_SpecificParameter(this, IP_Modes_TypeInfo.binder.getMembers()[100]);
        RemapBlock = new MemberElement_RemapBlock(this, IP_Modes_TypeInfo.binder.getMembers()[101]);
    }

    /**
     * Accessor for the Name attribute; it stores only the owner and the descriptor and touches the
     * node only when called.
     */
    public static class MemberAttribute_Name {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Name(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Finds the attribute on the owner's current node and converts it with castToString, using
         * the same descriptor.
         */
        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        /**
         * A presence test that checks only whether the owner's getAttribute returns non-null for
         * this descriptor.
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
     * Accessor for the repeated SpecificParameter children; at, first and last wrap whatever node
     * the owner returns in a new SpecificParameterType.
     */
    public static class MemberElement_SpecificParameter {
        protected TypeBase owner;
        protected MemberInfo info;

        /**
         * Starts at the owner's first SpecificParameter element and follows sibling links, keeping
         * only the nodes that match the descriptor.
         */
        public static class MemberElement_SpecificParameter_Iterator implements java.util.Iterator {
            private Node nextNode;
            private MemberElement_SpecificParameter member;

            public MemberElement_SpecificParameter_Iterator(MemberElement_SpecificParameter member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            @Override
            public boolean hasNext() {
                // Skips non-matching siblings. For S1, R1, S2 (S for SpecificParameter, R for
                // RemapBlock), hasNext stops at S1. After next, it skips R1 to S2. It then reaches
                // null and returns false.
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
                // Expects a prior hasNext to have placed nextNode on a match; next wraps it and
                // steps to the raw next sibling without skipping.
                SpecificParameterType item = new SpecificParameterType(nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return item;
            }

            @Override
            public void remove() {
            }
        }

        public MemberElement_SpecificParameter(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public SpecificParameterType at(int index) {
            return new SpecificParameterType(owner.getElementAt(info, index));
        }

        public SpecificParameterType first() {
            return new SpecificParameterType(owner.getElementFirst(info));
        }

        public SpecificParameterType last() {
            return new SpecificParameterType(owner.getElementLast(info));
        }

        /**
         * Creates a new SpecificParameter element through the owner and wraps it.
         */
        public SpecificParameterType append() {
            return new SpecificParameterType(owner.createElement(info));
        }

        /**
         * Derived from count, so it is false when there are zero children.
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
            return new MemberElement_SpecificParameter_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }
    }

    /**
     * Accessor for the repeated RemapBlock children; it has the same pattern as SpecificParameter
     * but yields RemapBlockType wrappers.
     */
    public static class MemberElement_RemapBlock {
        protected TypeBase owner;
        protected MemberInfo info;

        public static class MemberElement_RemapBlock_Iterator implements java.util.Iterator {
            private Node nextNode;
            private MemberElement_RemapBlock member;

            public MemberElement_RemapBlock_Iterator(MemberElement_RemapBlock member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            @Override
            public boolean hasNext() {
                // RemapBlock nodes mixed in with other siblings are found by matching the
                // descriptor, not by their position.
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
                // Call hasNext before each next, because next itself does not skip non-matching
                // siblings.
                RemapBlockType item = new RemapBlockType(nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return item;
            }

            @Override
            public void remove() {
            }
        }

        public MemberElement_RemapBlock(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public RemapBlockType at(int index) {
            return new RemapBlockType(owner.getElementAt(info, index));
        }

        public RemapBlockType first() {
            return new RemapBlockType(owner.getElementFirst(info));
        }

        public RemapBlockType last() {
            return new RemapBlockType(owner.getElementLast(info));
        }

        public RemapBlockType append() {
            return new RemapBlockType(owner.createElement(info));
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

        public void removeAt(int index){
            owner.removeElementAt(info, index);
        }

        /**
         * Each call creates a new iterator at the first matching child, so iteration can start
         * over at any time.
         */
        public java.util.Iterator iterator() {
            return new MemberElement_RemapBlock_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }
    }

}
