/*
 * Wraps one DOM element as a typed object with five string attributes and two repeated child
 * elements, File and Argument, all reached through public accessor fields. Construction passes the
 * node to TypeBase and then builds each accessor from a fixed position, 100 through 106, in
 * IP_Configs_TypeInfo.binder's member table. Accessors hold only the owner and a MemberInfo, so
 * every read, write, count and removal works directly on the owner's node when called. Child
 * elements are returned as FileType or ArgumentType wrappers by index, first, last or append, or
 * through an iterator that needs hasNext before each next.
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
 * All data stays in the wrapped node; the fields below are views on it, and replacing the node's
 * contents elsewhere is seen by them on their next call.
 */
public class RefConfigFileType extends TypeBase {
    public RefConfigFileType.MemberAttribute_Name Name;

    public RefConfigFileType.MemberAttribute_Description Description;

    public RefConfigFileType.MemberAttribute_Template Template;

    public RefConfigFileType.MemberAttribute_Added Added;

    public RefConfigFileType.MemberAttribute_destinationFolder destinationFolder;

    public RefConfigFileType.MemberElement_File File;

    public RefConfigFileType.MemberElement_Argument Argument;


    /**
     * Wraps position 14 of the binder's type table in a new ComplexType on each call.
     */
    public static ComplexType getStaticInfo() {
        return new ComplexType(IP_Configs_TypeInfo.binder.getTypes()[14]);
    }

    /**
     * super(init) must run before instantiateMembers so the accessors, which call owner.getNode()
     * lazily, find the node in place.
     */
    public RefConfigFileType(org.w3c.dom.Node init) {
        super(init);
        instantiateMembers();
    }

    /**
     * Member positions 100 to 106 follow the field order one to one; a changed index binds a field
     * to another member's MemberInfo without any check here.
     */
    private void instantiateMembers() {
        Name = new RefConfigFileType.MemberAttribute_Name(this, IP_Configs_TypeInfo.binder.getMembers()[100]);
        Description = new RefConfigFileType.MemberAttribute_Description(this, IP_Configs_TypeInfo.binder.getMembers()[101]);
        Template = new RefConfigFileType.MemberAttribute_Template(this, IP_Configs_TypeInfo.binder.getMembers()[102]);
        Added = new RefConfigFileType.MemberAttribute_Added(this, IP_Configs_TypeInfo.binder.getMembers()[103]);
        destinationFolder = new RefConfigFileType.MemberAttribute_destinationFolder(this, IP_Configs_TypeInfo.binder.getMembers()[104]);
        File = new RefConfigFileType.MemberElement_File(this, IP_Configs_TypeInfo.binder.getMembers()[105]);
        Argument = new RefConfigFileType.MemberElement_Argument(this, IP_Configs_TypeInfo.binder.getMembers()[106]);
    }


    /**
     * Accessors in this class share one pattern: getValue reads through findAttribute and
     * castToString, setValue writes through XmlTreeOperations, and exists checks
     * TypeBase.getAttribute for non-null, all keyed by the same MemberInfo.
     */
    public static class MemberAttribute_Name {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Name(TypeBase owner, MemberInfo info) {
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

        /**
         * Gives metadata about the attribute, built anew on each call, not its current text.
         */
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


    public static class MemberAttribute_Template {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Template(TypeBase owner, MemberInfo info) {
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
     * Kept as a string; this class does no date or flag conversion on it.
     */
    public static class MemberAttribute_Added {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Added(TypeBase owner, MemberInfo info) {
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
     * Read and written as raw text; no path checks or normalisation happen here.
     */
    public static class MemberAttribute_destinationFolder {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_destinationFolder(TypeBase owner, MemberInfo info) {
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
     * Handle for the File children; count, at, first, last and removal all ask the owner's node at
     * call time, so results change as children are added or removed.
     */
    public static class MemberElement_File {
        @SuppressWarnings("synthetic-access")
        public MemberElement_File(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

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
         * Adds a File child via createElement and hands back its FileType wrapper for filling in.
         */
        public FileType append() {
            return new FileType(owner.createElement(info));
        }

        /**
         * True when count reports at least one File child.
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
         * The returned raw Iterator yields Object items, each of which is a FileType.
         */
        public Iterator iterator() {
            return new MemberElement_File_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }

        protected TypeBase owner;

        protected MemberInfo info;


        public static class MemberElement_File_Iterator implements Iterator {

            @SuppressWarnings("synthetic-access")
            public MemberElement_File_Iterator(MemberElement_File member) {
                this.member = member;
                // The walk begins at the first File child; afterwards only sibling links are
                // followed.
                nextNode = member.owner.getElementFirst(member.info);
            }

            @SuppressWarnings("synthetic-access")
            public boolean hasNext() {
                // Advances past siblings that are not this member's elements, so hasNext changes
                // the position and must return true before next is called.
                while (nextNode != null) {
                    if (TypeBase.memberEqualsNode(member.info, nextNode))
                        return true;
                    nextNode = nextNode.getNextSibling();
                }

                return false;
            }

            @SuppressWarnings("synthetic-access")
            public java.lang.Object next() {
                // Wraps whatever node hasNext left in place, then steps to the raw next sibling
                // for the next hasNext to filter.
                FileType nx = new FileType(nextNode);
                nextNode = nextNode.getNextSibling();
                return nx;
            }

            public void remove() {
                // not possible
            }

            private Node nextNode;
            private RefConfigFileType.MemberElement_File member;
        }

    }


    /**
     * Handle for Argument children, returning ArgumentType wrappers; otherwise it behaves like the
     * File handle above.
     */
    public static class MemberElement_Argument {
        @SuppressWarnings("synthetic-access")
        public MemberElement_Argument(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        public ArgumentType at(int index) {
            return new ArgumentType(owner.getElementAt(info, index));
        }

        public ArgumentType first() {
            return new ArgumentType(owner.getElementFirst(info));
        }

        public ArgumentType last() {
            return new ArgumentType(owner.getElementLast(info));
        }

        public ArgumentType append() {
            return new ArgumentType(owner.createElement(info));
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
         * Deletes the Argument child at this position through TypeBase; later children then sit
         * one position lower on the next query.
         */
        public void removeAt(int index) {
            owner.removeElementAt(info, index);
        }

        public Iterator iterator() {
            return new MemberElement_Argument_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }

        protected TypeBase owner;

        protected MemberInfo info;


        public static class MemberElement_Argument_Iterator implements Iterator {

            @SuppressWarnings("synthetic-access")
            public MemberElement_Argument_Iterator(MemberElement_Argument member) {
                this.member = member;
                nextNode = member.owner.getElementFirst(member.info);
            }

            @SuppressWarnings("synthetic-access")
            public boolean hasNext() {
                // Example: children Argument, File, Argument. hasNext stops on the first Argument;
                // after next, it skips the File and stops on the second Argument; once that is
                // consumed, nextNode is null and it returns false.
                while (nextNode != null) {
                    if (TypeBase.memberEqualsNode(member.info, nextNode))
                        return true;
                    nextNode = nextNode.getNextSibling();
                }

                return false;
            }

            @SuppressWarnings("synthetic-access")
            public java.lang.Object next() {
                ArgumentType nx = new ArgumentType(nextNode);
                nextNode = nextNode.getNextSibling();
                return nx;
            }

            /**
             * Does nothing to the tree; removal goes through removeAt or remove on the handle.
             */
            public void remove() {
                // not possible
            }

            private Node nextNode;
            private RefConfigFileType.MemberElement_Argument member;
        }

    }

}
