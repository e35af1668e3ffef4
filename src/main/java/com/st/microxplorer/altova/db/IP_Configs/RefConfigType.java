/*
 * Wraps one XML DOM element so callers can read and edit three string attributes and seven kinds
 * of repeatable child elements through typed public fields. The constructor passes the node to
 * TypeBase and then builds one accessor object per member. Each accessor pairs this wrapper, as
 * owner, with a MemberInfo taken by fixed index from IP_Configs_TypeInfo.binder. Attribute
 * accessors read and write text through XmlTreeOperations on the owner's node. Element accessors
 * count, fetch, append and remove children through TypeBase calls, wrap each child node in its own
 * typed wrapper, and hand out iterators that walk the owner's children and yield only matching
 * nodes.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;

import java.util.Iterator;

import org.w3c.dom.Node;

public class RefConfigType extends TypeBase {
    /**
     * The accessor fields are assigned only in instantiateMembers, so they stay null until the
     * constructor has run it.
     */
    public MemberAttribute_Name Name;
    public MemberAttribute_RespectOrder RespectOrder;
    public MemberAttribute_Comment Comment;
    public MemberElement_CallLibMethod CallLibMethod;
    public MemberElement_IFCondition IFCondition;
    public MemberElement_ImplementCallBack ImplementCallBack;
    public MemberElement_Component Component;
    public MemberElement_ConfigFile ConfigFile;
    public MemberElement_BspComponent BspComponent;
    public MemberElement_Defines Defines;

    /**
     * Builds a new ComplexType descriptor on every call from entry 11 of the binder's type table,
     * so two calls never return the same object.
     */
    public static ComplexType getStaticInfo() {
        return new ComplexType(IP_Configs_TypeInfo.binder.getTypes()[11]);
    }

    /**
     * The node must reach TypeBase before the members are built, because every accessor later
     * reaches it through owner.getNode() rather than holding the node itself.
     */
    public RefConfigType(Node init) {
        super(init);
        this.instantiateMembers();
    }

    /**
     * Each index ties one field to one entry of the binder's member table, and the indices run
     * from 71 to 80 in field order; an index can only be changed together with that table, or an
     * accessor ends up bound to another member's entry.
     */
    private void instantiateMembers() {
        this.Name = new MemberAttribute_Name(this, IP_Configs_TypeInfo.binder.getMembers()[71]);
        this.RespectOrder = new MemberAttribute_RespectOrder(this, IP_Configs_TypeInfo.binder.getMembers()[72]);
        this.Comment = new MemberAttribute_Comment(this, IP_Configs_TypeInfo.binder.getMembers()[73]);
        this.CallLibMethod = new MemberElement_CallLibMethod(this, IP_Configs_TypeInfo.binder.getMembers()[74]);
        this.IFCondition = new MemberElement_IFCondition(this, IP_Configs_TypeInfo.binder.getMembers()[75]);
        this.ImplementCallBack = new MemberElement_ImplementCallBack(this, IP_Configs_TypeInfo.binder.getMembers()[76]);
        this.Component = new MemberElement_Component(this, IP_Configs_TypeInfo.binder.getMembers()[77]);
        this.ConfigFile = new MemberElement_ConfigFile(this, IP_Configs_TypeInfo.binder.getMembers()[78]);
        this.BspComponent = new MemberElement_BspComponent(this, IP_Configs_TypeInfo.binder.getMembers()[79]);
        this.Defines = new MemberElement_Defines(this, IP_Configs_TypeInfo.binder.getMembers()[80]);
    }

    /**
     * Keeps no value of its own: every call goes back to the owner's node, so it reflects the
     * element as it stands at the time of the call.
     */
    public static class MemberAttribute_Name {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Name(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * findAttribute locates the attribute on the owner's node and castToString turns the
         * result into a String using the member info; what comes back for an absent attribute is
         * decided by XmlTreeOperations, so check exists() first when absence matters.
         */
        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        /**
         * Keyed by the same member info that getValue reads, so both always address the same
         * attribute.
         */
        public void setValue(String value) {
            XmlTreeOperations.setValue(this.owner.getNode(), this.info, value);
        }

        /**
         * Tests presence only: true whenever TypeBase.getAttribute returns non-null for this
         * member, whatever text the attribute holds.
         */
        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }

        public void remove() {
            this.owner.removeAttribute(this.info);
        }

        /**
         * Metadata comes from the stored member info, not from the node, and a new Attribute is
         * built on each call.
         */
        public Attribute getInfo() {
            return new Attribute(this.info);
        }
    }

    /**
     * Behaves exactly like the Name accessor; only the member info it was given, entry 72,
     * differs.
     */
    public static class MemberAttribute_RespectOrder {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_RespectOrder(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(this.owner.getNode(), this.info, value);
        }

        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }

        public void remove() {
            this.owner.removeAttribute(this.info);
        }

        public Attribute getInfo() {
            return new Attribute(this.info);
        }
    }

    /**
     * A third attribute accessor of the same shape, bound to member entry 73.
     */
    public static class MemberAttribute_Comment {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Comment(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(this.owner.getNode(), this.info), this.info);
        }

        public void setValue(String value) {
            XmlTreeOperations.setValue(this.owner.getNode(), this.info, value);
        }

        public boolean exists() {
            return this.owner.getAttribute(this.info) != null;
        }

        public void remove() {
            this.owner.removeAttribute(this.info);
        }

        public Attribute getInfo() {
            return new Attribute(this.info);
        }
    }

    /**
     * Every method delegates to the owner with the stored member info and wraps each returned node
     * in a new CallLibMethodType, so two calls for the same child yield two distinct wrapper
     * objects over one node.
     */
    public static class MemberElement_CallLibMethod {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_CallLibMethod(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * The index is passed on unchanged to getElementAt; its valid range and the result for an
         * out-of-range value are decided by TypeBase.
         */
        public CallLibMethodType at(int index) {
            return new CallLibMethodType(this.owner.getElementAt(this.info, index));
        }

        public CallLibMethodType first() {
            return new CallLibMethodType(this.owner.getElementFirst(this.info));
        }

        public CallLibMethodType last() {
            return new CallLibMethodType(this.owner.getElementLast(this.info));
        }

        /**
         * Asks the owner to create a child element for this member and wraps the node it returns,
         * so the caller can fill in the new child at once.
         */
        public CallLibMethodType append() {
            return new CallLibMethodType(this.owner.createElement(this.info));
        }

        /**
         * True as soon as count() reports one or more children of this kind, false for zero.
         */
        public boolean exists() {
            return this.count() > 0;
        }

        public int count() {
            return this.owner.countElement(this.info);
        }

        /**
         * Takes no index and goes to removeElement, unlike removeAt, which names a single child by
         * position.
         */
        public void remove() {
            this.owner.removeElement(this.info);
        }

        public void removeAt(int index) {
            this.owner.removeElementAt(this.info, index);
        }

        /**
         * Returns a raw Iterator, so each next() result arrives as Object and callers cast it to
         * CallLibMethodType.
         */
        public Iterator iterator() {
            return new MemberElement_CallLibMethod_Iterator(this);
        }

        public Element getInfo() {
            return new Element(this.info);
        }

        /**
         * A forward-only walk: nextNode is a cursor that starts at the owner's first matching
         * child and moves by getNextSibling, so walking the children again needs a fresh iterator.
         */
        public static class MemberElement_CallLibMethod_Iterator implements Iterator {
            private Node nextNode;
            private MemberElement_CallLibMethod member;

            public MemberElement_CallLibMethod_Iterator(MemberElement_CallLibMethod member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * Moves the cursor past any sibling that does not match this member and stops on the
             * first one that does, so repeated calls without next() keep returning true for the
             * same node. Example: children CallLibMethod A, IFCondition B, CallLibMethod C; after
             * next() returns A the cursor sits on B, this loop skips B and stops on C, and after C
             * is returned the cursor runs to null and the result is false.
             */
            public boolean hasNext() {
                for(; this.nextNode != null; this.nextNode = this.nextNode.getNextSibling()) {
                    if (TypeBase.memberEqualsNode(this.member.info, this.nextNode)) {
                        return true;
                    }
                }

                return false;
            }

            /**
             * Does no matching of its own: it wraps whatever node the cursor holds and steps one
             * sibling on, so hasNext() must run before each call to put the cursor on a matching
             * node.
             */
            public Object next() {
                CallLibMethodType nx = new CallLibMethodType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Same accessor shape as CallLibMethod, producing IFConditionType wrappers; count, exists and
     * iteration all key on member entry 75.
     */
    public static class MemberElement_IFCondition {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_IFCondition(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public IFConditionType at(int index) {
            return new IFConditionType(this.owner.getElementAt(this.info, index));
        }

        public IFConditionType first() {
            return new IFConditionType(this.owner.getElementFirst(this.info));
        }

        /**
         * Gets the final child of this kind straight from getElementLast, so nothing here walks
         * the children from the front.
         */
        public IFConditionType last() {
            return new IFConditionType(this.owner.getElementLast(this.info));
        }

        public IFConditionType append() {
            return new IFConditionType(this.owner.createElement(this.info));
        }

        public boolean exists() {
            return this.count() > 0;
        }

        public int count() {
            return this.owner.countElement(this.info);
        }

        public void remove() {
            this.owner.removeElement(this.info);
        }

        /**
         * The position is handed on unchanged to removeElementAt, just as at() hands its index to
         * getElementAt.
         */
        public void removeAt(int index) {
            this.owner.removeElementAt(this.info, index);
        }

        public Iterator iterator() {
            return new MemberElement_IFCondition_Iterator(this);
        }

        public Element getInfo() {
            return new Element(this.info);
        }

        public static class MemberElement_IFCondition_Iterator implements Iterator {
            private Node nextNode;
            private MemberElement_IFCondition member;

            public MemberElement_IFCondition_Iterator(MemberElement_IFCondition member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * The cursor is left on the matching node it finds, and next() relies on that to
             * return it.
             */
            public boolean hasNext() {
                for(; this.nextNode != null; this.nextNode = this.nextNode.getNextSibling()) {
                    if (TypeBase.memberEqualsNode(this.member.info, this.nextNode)) {
                        return true;
                    }
                }

                return false;
            }

            public Object next() {
                IFConditionType nx = new IFConditionType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Children of this kind come back as ImplementCallBackType; the result of getElementFirst or
     * getElementLast is wrapped directly, with no check in between.
     */
    public static class MemberElement_ImplementCallBack {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_ImplementCallBack(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public ImplementCallBackType at(int index) {
            return new ImplementCallBackType(this.owner.getElementAt(this.info, index));
        }

        public ImplementCallBackType first() {
            return new ImplementCallBackType(this.owner.getElementFirst(this.info));
        }

        public ImplementCallBackType last() {
            return new ImplementCallBackType(this.owner.getElementLast(this.info));
        }

        public ImplementCallBackType append() {
            return new ImplementCallBackType(this.owner.createElement(this.info));
        }

        public boolean exists() {
            return this.count() > 0;
        }

        public int count() {
            return this.owner.countElement(this.info);
        }

        public void remove() {
            this.owner.removeElement(this.info);
        }

        public void removeAt(int index) {
            this.owner.removeElementAt(this.info, index);
        }

        public Iterator iterator() {
            return new MemberElement_ImplementCallBack_Iterator(this);
        }

        public Element getInfo() {
            return new Element(this.info);
        }

        public static class MemberElement_ImplementCallBack_Iterator implements Iterator {
            private Node nextNode;
            private MemberElement_ImplementCallBack member;

            public MemberElement_ImplementCallBack_Iterator(MemberElement_ImplementCallBack member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * Every sibling, whatever its DOM node type, goes through memberEqualsNode, so that
             * test alone decides what the walk yields.
             */
            public boolean hasNext() {
                for(; this.nextNode != null; this.nextNode = this.nextNode.getNextSibling()) {
                    if (TypeBase.memberEqualsNode(this.member.info, this.nextNode)) {
                        return true;
                    }
                }

                return false;
            }

            public Object next() {
                ImplementCallBackType nx = new ImplementCallBackType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Accessor for the Component children, bound to member entry 77 and producing ComponentType
     * wrappers.
     */
    public static class MemberElement_Component {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Component(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public ComponentType at(int index) {
            return new ComponentType(this.owner.getElementAt(this.info, index));
        }

        public ComponentType first() {
            return new ComponentType(this.owner.getElementFirst(this.info));
        }

        public ComponentType last() {
            return new ComponentType(this.owner.getElementLast(this.info));
        }

        /**
         * Each call produces one more child, so calling it twice gives two separate Component
         * elements.
         */
        public ComponentType append() {
            return new ComponentType(this.owner.createElement(this.info));
        }

        public boolean exists() {
            return this.count() > 0;
        }

        public int count() {
            return this.owner.countElement(this.info);
        }

        public void remove() {
            this.owner.removeElement(this.info);
        }

        public void removeAt(int index) {
            this.owner.removeElementAt(this.info, index);
        }

        public Iterator iterator() {
            return new MemberElement_Component_Iterator(this);
        }

        public Element getInfo() {
            return new Element(this.info);
        }

        public static class MemberElement_Component_Iterator implements Iterator {
            private Node nextNode;
            private MemberElement_Component member;

            public MemberElement_Component_Iterator(MemberElement_Component member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            public boolean hasNext() {
                for(; this.nextNode != null; this.nextNode = this.nextNode.getNextSibling()) {
                    if (TypeBase.memberEqualsNode(this.member.info, this.nextNode)) {
                        return true;
                    }
                }

                return false;
            }

            /**
             * The wrapper is built before the cursor moves, so the caller gets the node that
             * hasNext() settled on, not its sibling.
             */
            public Object next() {
                ComponentType nx = new ComponentType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Accessor for ConfigFile children, bound to member entry 78; its methods mirror the other
     * element accessors.
     */
    public static class MemberElement_ConfigFile {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_ConfigFile(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public ConfigFileType at(int index) {
            return new ConfigFileType(this.owner.getElementAt(this.info, index));
        }

        public ConfigFileType first() {
            return new ConfigFileType(this.owner.getElementFirst(this.info));
        }

        public ConfigFileType last() {
            return new ConfigFileType(this.owner.getElementLast(this.info));
        }

        public ConfigFileType append() {
            return new ConfigFileType(this.owner.createElement(this.info));
        }

        public boolean exists() {
            return this.count() > 0;
        }

        /**
         * count() is the single source for exists(), so both always agree on whether children of
         * this kind are present.
         */
        public int count() {
            return this.owner.countElement(this.info);
        }

        public void remove() {
            this.owner.removeElement(this.info);
        }

        public void removeAt(int index) {
            this.owner.removeElementAt(this.info, index);
        }

        public Iterator iterator() {
            return new MemberElement_ConfigFile_Iterator(this);
        }

        public Element getInfo() {
            return new Element(this.info);
        }

        public static class MemberElement_ConfigFile_Iterator implements Iterator {
            private Node nextNode;
            private MemberElement_ConfigFile member;

            public MemberElement_ConfigFile_Iterator(MemberElement_ConfigFile member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            /**
             * Returns false once the cursor has run past the last sibling, and stays false on
             * later calls, since a null cursor never moves again.
             */
            public boolean hasNext() {
                for(; this.nextNode != null; this.nextNode = this.nextNode.getNextSibling()) {
                    if (TypeBase.memberEqualsNode(this.member.info, this.nextNode)) {
                        return true;
                    }
                }

                return false;
            }

            public Object next() {
                ConfigFileType nx = new ConfigFileType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Accessor for BspComponent children, bound to member entry 79 and producing BspComponentType
     * wrappers.
     */
    public static class MemberElement_BspComponent {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_BspComponent(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public BspComponentType at(int index) {
            return new BspComponentType(this.owner.getElementAt(this.info, index));
        }

        public BspComponentType first() {
            return new BspComponentType(this.owner.getElementFirst(this.info));
        }

        public BspComponentType last() {
            return new BspComponentType(this.owner.getElementLast(this.info));
        }

        public BspComponentType append() {
            return new BspComponentType(this.owner.createElement(this.info));
        }

        public boolean exists() {
            return this.count() > 0;
        }

        public int count() {
            return this.owner.countElement(this.info);
        }

        public void remove() {
            this.owner.removeElement(this.info);
        }

        public void removeAt(int index) {
            this.owner.removeElementAt(this.info, index);
        }

        public Iterator iterator() {
            return new MemberElement_BspComponent_Iterator(this);
        }

        public Element getInfo() {
            return new Element(this.info);
        }

        public static class MemberElement_BspComponent_Iterator implements Iterator {
            private Node nextNode;
            private MemberElement_BspComponent member;

            public MemberElement_BspComponent_Iterator(MemberElement_BspComponent member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            public boolean hasNext() {
                for(; this.nextNode != null; this.nextNode = this.nextNode.getNextSibling()) {
                    if (TypeBase.memberEqualsNode(this.member.info, this.nextNode)) {
                        return true;
                    }
                }

                return false;
            }

            public Object next() {
                // A fresh BspComponentType wraps the node on each step; no wrapper is cached
                // between steps.
                BspComponentType nx = new BspComponentType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }

    /**
     * Accessor for Defines children, the last member, bound to entry 80 and producing DefinesType
     * wrappers.
     */
    public static class MemberElement_Defines {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Defines(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public DefinesType at(int index) {
            return new DefinesType(this.owner.getElementAt(this.info, index));
        }

        public DefinesType first() {
            return new DefinesType(this.owner.getElementFirst(this.info));
        }

        public DefinesType last() {
            return new DefinesType(this.owner.getElementLast(this.info));
        }

        public DefinesType append() {
            return new DefinesType(this.owner.createElement(this.info));
        }

        public boolean exists() {
            return this.count() > 0;
        }

        public int count() {
            return this.owner.countElement(this.info);
        }

        public void remove() {
            this.owner.removeElement(this.info);
        }

        /**
         * The position refers only to this member's children, because the member info is passed
         * along with it.
         */
        public void removeAt(int index) {
            this.owner.removeElementAt(this.info, index);
        }

        public Iterator iterator() {
            return new MemberElement_Defines_Iterator(this);
        }

        public Element getInfo() {
            return new Element(this.info);
        }

        public static class MemberElement_Defines_Iterator implements Iterator {
            private Node nextNode;
            private MemberElement_Defines member;

            public MemberElement_Defines_Iterator(MemberElement_Defines member) {
                this.member = member;
                this.nextNode = member.owner.getElementFirst(member.info);
            }

            public boolean hasNext() {
                // Starts from wherever the cursor stands, which at first is the owner's first
                // Defines child and later is the sibling after the node last returned.
                for(; this.nextNode != null; this.nextNode = this.nextNode.getNextSibling()) {
                    if (TypeBase.memberEqualsNode(this.member.info, this.nextNode)) {
                        return true;
                    }
                }

                return false;
            }

            public Object next() {
                DefinesType nx = new DefinesType(this.nextNode);
                this.nextNode = this.nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
            }
        }
    }
}
