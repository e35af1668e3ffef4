package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

/**
 * Wraps a ContextProject node that exposes four string attributes: Name, Comment, Attributes and
 * Contexts.
 */
public class ContextProjectType extends TypeBase {
    /**
     * This method supports the API infrastructure and is not intended to be called directly 
     * from client code.
     * <br/>
     * @return	An object with meta information about the schema type
     */
    public static ComplexType getStaticInfo() {
        // Index 13 is a position in Mcu_TypeInfo's type table, so it must match the order of that
        // table.
        return new ComplexType(Mcu_TypeInfo.binder.getTypes()[13]);
    }

    /**
     * Instantiates an object from an existing Node object.
     * <br/>
     * @param init	the object to wrap - should me the node corresponding to the correct schema type
     */
    public ContextProjectType(Node init) {
        super(init);
        // Must follow super(init), since the four wrappers read the node through this object on
        // each call.
        instantiateMembers();
    }
    
    /**
     * Wrapper class for attribute member "Name".
     */
    public static class MemberAttribute_Name {
        /**
         * Keeps the owner rather than its node, so changes to the owner's node are seen by later
         * calls.
         */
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
            // findAttribute locates the attribute on the owner's node, and castToString returns
            // its text.
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }


        /**
         * Assigns this field a new value.
         * 
         * @param value		the value to set
         */
        public void setValue(String value) {
            // Writes through the owner's node, so the change shows up in the DOM tree at once.
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }



        /**
         * @return whether attribute with this field already exists
         */
        public boolean exists() {
            // A presence test only; it says nothing about what the attribute holds.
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
     * Wrapper class for attribute member "Comment".
     */
    public static class MemberAttribute_Comment {
        private TypeBase owner;
        private MemberInfo info;
        
        public MemberAttribute_Comment(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }
        
        /**
         * @return This field value.
         */
        public String getValue() {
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
     * Wrapper class for attribute member "Attributes".
     */
    public static class MemberAttribute_Attributes {
        private TypeBase owner;
        private MemberInfo info;
        
        public MemberAttribute_Attributes(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }
        
        /**
         * @return This field value.
         */
        public String getValue() {
            // "Attributes" is the name of a single attribute here, read as one String like the
            // other three.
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
     * Wrapper class for attribute member "Contexts".
     */
    public static class MemberAttribute_Contexts {
        private TypeBase owner;
        private MemberInfo info;
        
        public MemberAttribute_Contexts(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }
        
        /**
         * @return This field value.
         */
        public String getValue() {
            // The whole attribute text is returned as stored, with no splitting.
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
    

    private void instantiateMembers() {
        // Indices 85 to 88 are positions in the binder's member table. Each must stay paired with
        // the wrapper named on its line, or a getter would read another attribute.
        Name = new MemberAttribute_Name(this, Mcu_TypeInfo.binder.getMembers()[85]);
        Comment = new MemberAttribute_Comment(this, Mcu_TypeInfo.binder.getMembers()[86]);
        Attributes = new MemberAttribute_Attributes(this, Mcu_TypeInfo.binder.getMembers()[87]);
        Contexts = new MemberAttribute_Contexts(this, Mcu_TypeInfo.binder.getMembers()[88]);
    }
    

    /**
     * Attribute member: Name.
     * The value type of this attribute is <code>string</code>.
     */
    public MemberAttribute_Name Name;

    /**
     * Attribute member: Comment.
     * The value type of this attribute is <code>string</code>.
     */
    public MemberAttribute_Comment Comment;

    /**
     * Attribute member: Attributes.
     * The value type of this attribute is <code>string</code>.
     */
    public MemberAttribute_Attributes Attributes;

    /**
     * Attribute member: Contexts.
     * The value type of this attribute is <code>string</code>.
     */
    public MemberAttribute_Contexts Contexts;

}
