/*
 * Wraps one DOM element node as a typed object whose public fields give access to eleven string
 * attributes and two repeated child elements, File and SubComponent. The constructor hands the
 * node to TypeBase and then builds one small accessor per member. Each accessor holds this object
 * as its owner and a MemberInfo taken by fixed position from IP_Configs_TypeInfo.binder. Accessors
 * store no values of their own: every get, set, count or remove goes straight to the owner's node
 * when it is called, so two wrappers over the same node see each other's changes. Child elements
 * come back wrapped as FileType or SubComponentType, either by position or through an iterator
 * that walks sibling nodes.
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

/**
 * Instances carry no XML data themselves; all state lives in the node given to the constructor,
 * which the accessors reach through owner.getNode() on every call.
 */
public class RefComponentType extends TypeBase {
    /**
     * Filled in by instantiateMembers right after the TypeBase constructor returns; like every
     * attribute field here, it reads and writes its attribute only as a String.
     */
    public RefComponentType.MemberAttribute_Cclass Cclass;

    public RefComponentType.MemberAttribute_Cgroup Cgroup;

    public RefComponentType.MemberAttribute_Cversion Cversion;

    public RefComponentType.MemberAttribute_maxInstances maxInstances;

    public RefComponentType.MemberAttribute_Description Description;

    public RefComponentType.MemberAttribute_Vendor Vendor;

    public RefComponentType.MemberAttribute_Url Url;

    public RefComponentType.MemberAttribute_Licence Licence;

    public RefComponentType.MemberAttribute_Capiversion Capiversion;

    public RefComponentType.MemberAttribute_isDefaultVariant isDefaultVariant;

    public RefComponentType.MemberAttribute_generator generator;

    /**
     * Unlike the attribute fields, this handle addresses any number of File children by position
     * and yields FileType wrappers rather than strings.
     */
    public RefComponentType.MemberElement_File File;

    public RefComponentType.MemberElement_SubComponent SubComponent;


    /**
     * Builds a new ComplexType on each call around the entry at position 13 of the binder's type
     * table, so the returned object is not shared between calls.
     */
    public static ComplexType getStaticInfo() {
        return new ComplexType(IP_Configs_TypeInfo.binder.getTypes()[13]);
    }

    /**
     * The node goes to TypeBase first so that getNode() returns it; the accessors built next all
     * point back to this instance as owner, not to the node itself.
     */
    public RefComponentType(org.w3c.dom.Node init) {
        super(init);
        instantiateMembers();
    }

    /**
     * Positions 87 through 99 of the binder's member table are taken in the same order as the
     * fields are declared, one per field. Each accessor keeps its MemberInfo for life, so changing
     * an index here ties a field to a different member's name and kind with no error at this
     * point.
     */
    private void instantiateMembers() {
        Cclass = new RefComponentType.MemberAttribute_Cclass(this, IP_Configs_TypeInfo.binder.getMembers()[87]);
        Cgroup = new RefComponentType.MemberAttribute_Cgroup(this, IP_Configs_TypeInfo.binder.getMembers()[88]);
        Cversion = new RefComponentType.MemberAttribute_Cversion(this, IP_Configs_TypeInfo.binder.getMembers()[89]);
        maxInstances = new RefComponentType.MemberAttribute_maxInstances(this, IP_Configs_TypeInfo.binder.getMembers()[90]);
        Description = new RefComponentType.MemberAttribute_Description(this, IP_Configs_TypeInfo.binder.getMembers()[91]);
        Vendor = new RefComponentType.MemberAttribute_Vendor(this, IP_Configs_TypeInfo.binder.getMembers()[92]);
        Url = new RefComponentType.MemberAttribute_Url(this, IP_Configs_TypeInfo.binder.getMembers()[93]);
        Licence = new RefComponentType.MemberAttribute_Licence(this, IP_Configs_TypeInfo.binder.getMembers()[94]);
        Capiversion = new RefComponentType.MemberAttribute_Capiversion(this, IP_Configs_TypeInfo.binder.getMembers()[95]);
        isDefaultVariant = new RefComponentType.MemberAttribute_isDefaultVariant(this, IP_Configs_TypeInfo.binder.getMembers()[96]);
        generator = new RefComponentType.MemberAttribute_generator(this, IP_Configs_TypeInfo.binder.getMembers()[97]);
        File = new RefComponentType.MemberElement_File(this, IP_Configs_TypeInfo.binder.getMembers()[98]);
        SubComponent = new RefComponentType.MemberElement_SubComponent(this, IP_Configs_TypeInfo.binder.getMembers()[99]);
    }


    /**
     * Accessor for one attribute of the owner's element; every attribute accessor in this class
     * has these same five methods and differs only in the MemberInfo it was given.
     */
    public static class MemberAttribute_Cclass {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Cclass(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Finds the attribute node on the owner's current DOM node by the stored MemberInfo and
         * turns it into a String through castToString, passing the same info along.
         */
        public java.lang.String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        /**
         * Writes through XmlTreeOperations on the owner's node, not through a cached copy, so
         * getValue and exists on this or any other wrapper of the same node see the new value at
         * once.
         */
        public void setValue(java.lang.String value) {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        /**
         * Uses TypeBase.getAttribute rather than the findAttribute lookup that getValue uses; both
         * are keyed by the same MemberInfo. Checking this first lets a caller tell a missing
         * attribute apart before reading it.
         */
        public boolean exists() {
            return owner.getAttribute(info) != null;
        }

        public void remove() {
            owner.removeAttribute(info);
        }

        /**
         * Returns a new Attribute metadata object on each call; it describes the member, not the
         * attribute's current value.
         */
        public Attribute getInfo() {
            return new Attribute(info);
        }
    }


    public static class MemberAttribute_Cgroup {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Cgroup(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public java.lang.String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(java.lang.String value) {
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


    public static class MemberAttribute_Cversion {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Cversion(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public java.lang.String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(java.lang.String value) {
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
     * Values are read and written as plain strings here despite the name, so any parsing to a
     * number is left to the caller.
     */
    public static class MemberAttribute_maxInstances {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_maxInstances(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public java.lang.String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(java.lang.String value) {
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


    public static class MemberAttribute_Description {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Description(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public java.lang.String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(java.lang.String value) {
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


    public static class MemberAttribute_Vendor {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Vendor(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public java.lang.String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(java.lang.String value) {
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


    public static class MemberAttribute_Url {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Url(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public java.lang.String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(java.lang.String value) {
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


    public static class MemberAttribute_Licence {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Licence(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public java.lang.String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(java.lang.String value) {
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


    public static class MemberAttribute_Capiversion {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Capiversion(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public java.lang.String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(java.lang.String value) {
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
     * Handled as a string like the other attributes; any conversion to a boolean happens outside
     * this class.
     */
    public static class MemberAttribute_isDefaultVariant {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_isDefaultVariant(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public java.lang.String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(java.lang.String value) {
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


    public static class MemberAttribute_generator {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_generator(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public java.lang.String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(java.lang.String value) {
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
     * Handle for all File children of the owner. It keeps no list, so every count, lookup and
     * removal queries the owner's node afresh, and positions always refer to the children present
     * at the moment of the call.
     */
    public static class MemberElement_File {
        @SuppressWarnings("synthetic-access")
        public MemberElement_File(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Wraps the node that getElementAt returns for this member and index in a new FileType on
         * each call, so two calls with the same index give two distinct wrapper objects.
         */
        public FileType at(int index) {
            return new FileType(owner.getElementAt(info, index));
        }

        public FileType first() {
            return new FileType(owner.getElementFirst(info));
        }

        public FileType last() {
            return new FileType(owner.getElementLast(info));
        }

        /**
         * Creates a new File child through TypeBase.createElement and wraps it; the returned
         * FileType is how the caller fills in the new element.
         */
        public FileType append() {
            return new FileType(owner.createElement(info));
        }

        /**
         * Defined through count, so it is true as soon as one File child is present.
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

        public void removeAt(int index) {
            owner.removeElementAt(info, index);
        }

        /**
         * Returns a raw Iterator whose next yields Object; callers cast each item to FileType.
         */
        public Iterator iterator() {
            return new MemberElement_File_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }

        /**
         * Protected so the nested iterator can read owner and info directly when it starts its
         * walk.
         */
        protected TypeBase owner;

        protected MemberInfo info;


        /**
         * Walks the owner's children along DOM sibling links starting from the first File element,
         * with no copy of the child list, so it follows the tree as it stands while hasNext and
         * next advance.
         */
        public static class MemberElement_File_Iterator implements Iterator {

            @SuppressWarnings("synthetic-access")
            public MemberElement_File_Iterator(MemberElement_File member) {
                this.member = member;
                nextNode = member.owner.getElementFirst(member.info);
            }

            @SuppressWarnings("synthetic-access")
            public boolean hasNext() {
                // Skips, in place, any sibling that memberEqualsNode rejects, such as whitespace
                // text or other child elements, so hasNext itself moves the position. Example:
                // children File, SubComponent, File. The first hasNext stops on the first File;
                // next steps onto SubComponent; the second hasNext skips it and stops on the
                // second File; after the second next, nextNode becomes null and hasNext returns
                // false.
                while (nextNode != null) {
                    if (TypeBase.memberEqualsNode(member.info, nextNode))
                        return true;
                    nextNode = nextNode.getNextSibling();
                }

                return false;
            }

            @SuppressWarnings("synthetic-access")
            public java.lang.Object next() {
                // Requires a preceding true hasNext, since that call is what places nextNode on a
                // matching element; next itself only wraps it and steps to the raw next sibling,
                // leaving the filtering to the following hasNext.
                FileType nx = new FileType(nextNode);
                nextNode = nextNode.getNextSibling();
                return nx;
            }

            /**
             * Leaves the tree unchanged; to delete a File child, use removeAt or remove on the
             * member handle instead.
             */
            public void remove() {
                // not possible
            }

            private Node nextNode;
            private RefComponentType.MemberElement_File member;
        }

    }


    /**
     * Same shape as the File handle, but for SubComponent children, which it returns as
     * SubComponentType wrappers.
     */
    public static class MemberElement_SubComponent {
        @SuppressWarnings("synthetic-access")
        public MemberElement_SubComponent(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public SubComponentType at(int index) {
            return new SubComponentType(owner.getElementAt(info, index));
        }

        public SubComponentType first() {
            return new SubComponentType(owner.getElementFirst(info));
        }

        public SubComponentType last() {
            return new SubComponentType(owner.getElementLast(info));
        }

        public SubComponentType append() {
            return new SubComponentType(owner.createElement(info));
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

        public void removeAt(int index) {
            owner.removeElementAt(info, index);
        }

        public Iterator iterator() {
            return new MemberElement_SubComponent_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }

        protected TypeBase owner;

        protected MemberInfo info;


        public static class MemberElement_SubComponent_Iterator implements Iterator {

            @SuppressWarnings("synthetic-access")
            public MemberElement_SubComponent_Iterator(MemberElement_SubComponent member) {
                this.member = member;
                // The first SubComponent element is fetched here, once; later steps move only by
                // sibling links from that node.
                nextNode = member.owner.getElementFirst(member.info);
            }

            @SuppressWarnings("synthetic-access")
            public boolean hasNext() {
                // As with the File iterator, non-matching siblings are skipped by advancing
                // nextNode, so each next must be preceded by a hasNext that returned true.
                while (nextNode != null) {
                    if (TypeBase.memberEqualsNode(member.info, nextNode))
                        return true;
                    nextNode = nextNode.getNextSibling();
                }

                return false;
            }

            @SuppressWarnings("synthetic-access")
            public java.lang.Object next() {
                // The current node is wrapped as it stands; the move to the raw next sibling
                // happens after wrapping, so the returned object is the element hasNext stopped
                // on.
                SubComponentType nx = new SubComponentType(nextNode);
                nextNode = nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
                // not possible
            }

            private Node nextNode;
            private RefComponentType.MemberElement_SubComponent member;
        }

    }

}
