/*
 * Wraps one XML node of a parameter group as a typed object, with accessors for its Name
 * attribute, its repeated Parameter children and its nested ParameterGroup children, so groups can
 * nest to any depth. The constructor gives the node to the base class and then builds the three
 * accessors. Each accessor holds this wrapper as owner and one member descriptor from the shared
 * IP_Modes_TypeInfo binder. Accessors keep no copy of the data: every read, count or write goes
 * back to the owner's node when called, so edits made through one wrapper show up in any other
 * wrapper of the same node.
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

public class ParameterGroupType extends TypeBase {
    /**
     * Builds a new ComplexType descriptor from entry 22 of the binder's type table on every call;
     * nothing is cached.
     */
    public static ComplexType getStaticInfo() {
        return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[22]);
    }

    public MemberAttribute_Name Name;
    public MemberElement_Parameter Parameter;
    public MemberElement_ParameterGroup ParameterGroup;

    /**
     * The node must reach the base class before the accessors are created, because every accessor
     * later reaches its data only through this wrapper's getNode.
     */
    public ParameterGroupType (Node init) {
        super(init);
        instantiateMembers();
    }

    /**
     * The descriptors come from binder member entries 137 to 139, one per field in declaration
     * order; changing an index would bind an accessor to a different member.
     */
    private void instantiateMembers()
    {
        Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[137]);
        Parameter = new MemberElement_Parameter(this, IP_Modes_TypeInfo.binder.getMembers()[138]);
        ParameterGroup = new MemberElement_ParameterGroup(this, IP_Modes_TypeInfo.binder.getMembers()[139]);
    }

    /**
     * Accessor for the Name attribute; it stores only the owner and the descriptor, so it has no
     * state of its own that could go stale.
     */
    public static class MemberAttribute_Name {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Name(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Finds the attribute on the owner's current node by its descriptor and converts it with
         * castToString, using the same descriptor.
         */
        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        /**
         * A presence test only: it asks the owner for the attribute and checks for null, without
         * reading the value.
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
     * Accessor for the repeated Parameter children; at, first and last ask the owner for a node
     * and wrap whatever comes back in a new ParameterType.
     */
    public static class MemberElement_Parameter {
        protected TypeBase owner;
        protected MemberInfo info;

        /**
         * Starts at the owner's first Parameter element and walks sibling links, keeping only the
         * siblings that match this member's descriptor.
         */
        public static class MemberElement_Parameter_Iterator implements java.util.Iterator {
            private Node nextNode;
            private MemberElement_Parameter member;

            public MemberElement_Parameter_Iterator(MemberElement_Parameter member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            @Override
            public boolean hasNext() {
                // Moves nextNode past siblings that don't match. For siblings A (Parameter), X
                // (other) and B (Parameter), hasNext stops at A. After next, the following hasNext
                // skips X and stops at B. After B it reaches null and returns false.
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
                // Expects hasNext to have been called first, so that nextNode rests on a match;
                // next steps to the raw next sibling and does no skipping itself.
                ParameterType item = new ParameterType(nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return item;
            }

            @Override
            public void remove() {
            }
        }

        public MemberElement_Parameter(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public ParameterType at(int index) {
            return new ParameterType(owner.getElementAt(info, index));
        }

        public ParameterType first() {
            return new ParameterType(owner.getElementFirst(info));
        }

        public ParameterType last() {
            return new ParameterType(owner.getElementLast(info));
        }

        /**
         * Creates a new Parameter element through the owner and returns a wrapper around it.
         */
        public ParameterType append() {
            return new ParameterType(owner.createElement(info));
        }

        /**
         * Derived from count, so zero children gives false and one or more gives true.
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
            return new MemberElement_Parameter_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }
    }

    /**
     * Same access pattern as the Parameter accessor, but each item is a ParameterGroupType, which
     * lets callers descend into nested groups recursively.
     */
    public static class MemberElement_ParameterGroup {
        protected TypeBase owner;
        protected MemberInfo info;

        public static class MemberElement_ParameterGroup_Iterator implements java.util.Iterator {
            private Node nextNode;
            private MemberElement_ParameterGroup member;

            public MemberElement_ParameterGroup_Iterator(MemberElement_ParameterGroup member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            @Override
            public boolean hasNext() {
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
                // Each returned group is a new wrapper with its own accessors, so walking a nested
                // tree creates one wrapper for each node visited.
                ParameterGroupType item = new ParameterGroupType(nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return item;
            }

            @Override
            public void remove() {
            }
        }

        public MemberElement_ParameterGroup(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public ParameterGroupType at(int index) {
            return new ParameterGroupType(owner.getElementAt(info, index));
        }

        public ParameterGroupType first() {
            return new ParameterGroupType(owner.getElementFirst(info));
        }

        public ParameterGroupType last() {
            return new ParameterGroupType(owner.getElementLast(info));
        }

        public ParameterGroupType append() {
            return new ParameterGroupType(owner.createElement(info));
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

        public java.util.Iterator iterator() {
            return new MemberElement_ParameterGroup_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }
    }

}
