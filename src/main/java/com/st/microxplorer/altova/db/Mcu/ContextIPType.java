package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

/**
 * Wraps a ContextIP node with three boolean flags (DefaultSelection, InitializerForced,
 * ForcedSelection) and four string attributes. Each attribute has its own wrapper bound to this
 * object.
 */
public class ContextIPType extends TypeBase {
    /**
     * This method supports the API infrastructure and is not intended to be called directly 
     * from client code.
     * <br/>
     * @return	An object with meta information about the schema type
     */
    public static ComplexType getStaticInfo() {
        // Index 7 is a position in Mcu_TypeInfo's type table and must follow the order of that
        // table.
        return new ComplexType(Mcu_TypeInfo.binder.getTypes()[7]);
    }

    /**
     * Instantiates an object from an existing Node object.
     * <br/>
     * @param init	the object to wrap - should me the node corresponding to the correct schema type
     */
    public ContextIPType(Node init) {
        super(init);
        // Runs after super(init) because every wrapper created here reads the node through this
        // object.
        instantiateMembers();
    }
    
    /**
     * Wrapper class for attribute member "ContextName".
     */
    public static class MemberAttribute_ContextName {
        /**
         * Holds the owner, not a node, so reads and writes always reach the owner's current node.
         */
        private TypeBase owner;
        private MemberInfo info;
        
        public MemberAttribute_ContextName(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }
        
        /**
         * @return This field value.
         */
        public String getValue() {
            // Looks up the attribute on the owner's node and returns its text as a String.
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
            // Reports presence only; use it to tell an absent attribute apart from one that is
            // present.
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
     * Wrapper class for attribute member "DefaultSelection".
     */
    public static class MemberAttribute_DefaultSelection {
        private TypeBase owner;
        private MemberInfo info;
        
        public MemberAttribute_DefaultSelection(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }
        
        /**
         * @return This field value.
         */
        public boolean getValue() {
            // Read through castToBool, unlike the string attributes, so the attribute text comes
            // back as a Java boolean.
            return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }


        /**
         * Assigns this field a new value.
         * 
         * @param value		the value to set
         */
        public void setValue(boolean value) {
            // Uses the boolean overload of setValue, so XmlTreeOperations writes the attribute
            // text and callers never format it themselves.
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }



        /**
         * @return whether attribute with this field already exists
         */
        public boolean exists() {
            // getValue returns a plain boolean, so this check is the only way here to tell whether
            // the flag is written at all.
            return owner.getAttribute(info) != null;
        }
        
        /**
         * Removes attribute with this field from parent structure.
         */
        public void remove() {
            // Removes the attribute from the owner's node; exists() returns false afterwards.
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
     * Wrapper class for attribute member "InitializerForced".
     */
    public static class MemberAttribute_InitializerForced {
        private TypeBase owner;
        private MemberInfo info;
        
        public MemberAttribute_InitializerForced(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }
        
        /**
         * @return This field value.
         */
        public boolean getValue() {
            // Same boolean read as DefaultSelection, bound to member 65 instead.
            return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }


        /**
         * Assigns this field a new value.
         * 
         * @param value		the value to set
         */
        public void setValue(boolean value) {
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
     * Wrapper class for attribute member "ForcedSelection".
     */
    public static class MemberAttribute_ForcedSelection {
        private TypeBase owner;
        private MemberInfo info;
        
        public MemberAttribute_ForcedSelection(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }
        
        /**
         * @return This field value.
         */
        public boolean getValue() {
            // Same boolean read as DefaultSelection, bound to member 66 instead.
            return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }


        /**
         * Assigns this field a new value.
         * 
         * @param value		the value to set
         */
        public void setValue(boolean value) {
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
     * Wrapper class for attribute member "ValidatedOnSelect".
     */
    public static class MemberAttribute_ValidatedOnSelect {
        private TypeBase owner;
        private MemberInfo info;
        
        public MemberAttribute_ValidatedOnSelect(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }
        
        /**
         * @return This field value.
         */
        public String getValue() {
            // Unlike the three flags, this attribute is read as a String.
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
     * Wrapper class for attribute member "DevalidatedOnSelect".
     */
    public static class MemberAttribute_DevalidatedOnSelect {
        private TypeBase owner;
        private MemberInfo info;
        
        public MemberAttribute_DevalidatedOnSelect(TypeBase owner, MemberInfo info) {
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
     * Wrapper class for attribute member "SynchronizedContexts".
     */
    public static class MemberAttribute_SynchronizedContexts {
        private TypeBase owner;
        private MemberInfo info;
        
        public MemberAttribute_SynchronizedContexts(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }
        
        /**
         * @return This field value.
         */
        public String getValue() {
            // Returned as a single String, exactly as stored in the attribute; nothing here splits
            // it.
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
        // Indices 63 to 69 follow the declaration order of the fields below. Inserting a member
        // into the binder table would shift every one of these.
        ContextName = new MemberAttribute_ContextName(this, Mcu_TypeInfo.binder.getMembers()[63]);
        DefaultSelection = new MemberAttribute_DefaultSelection(this, Mcu_TypeInfo.binder.getMembers()[64]);
        // Member 65 must stay paired with the boolean wrapper; giving it to a String wrapper would
        // change how it is read.
        InitializerForced = new MemberAttribute_InitializerForced(this, Mcu_TypeInfo.binder.getMembers()[65]);
        ForcedSelection = new MemberAttribute_ForcedSelection(this, Mcu_TypeInfo.binder.getMembers()[66]);
        ValidatedOnSelect = new MemberAttribute_ValidatedOnSelect(this, Mcu_TypeInfo.binder.getMembers()[67]);
        DevalidatedOnSelect = new MemberAttribute_DevalidatedOnSelect(this, Mcu_TypeInfo.binder.getMembers()[68]);
        SynchronizedContexts = new MemberAttribute_SynchronizedContexts(this, Mcu_TypeInfo.binder.getMembers()[69]);
    }
    

    /**
     * Attribute member: ContextName.
     * The value type of this attribute is <code>string</code>.
     */
    public MemberAttribute_ContextName ContextName;

    /**
     * Attribute member: DefaultSelection.
     * The value type of this attribute is <code>bool</code>.
     */
    public MemberAttribute_DefaultSelection DefaultSelection;

    /**
     * Attribute member: InitializerForced.
     * The value type of this attribute is <code>bool</code>.
     */
    public MemberAttribute_InitializerForced InitializerForced;

    /**
     * Attribute member: ForcedSelection.
     * The value type of this attribute is <code>bool</code>.
     */
    public MemberAttribute_ForcedSelection ForcedSelection;

    /**
     * Attribute member: ValidatedOnSelect.
     * The value type of this attribute is <code>string</code>.
     */
    public MemberAttribute_ValidatedOnSelect ValidatedOnSelect;

    /**
     * Attribute member: DevalidatedOnSelect.
     * The value type of this attribute is <code>string</code>.
     */
    public MemberAttribute_DevalidatedOnSelect DevalidatedOnSelect;

    /**
     * Attribute member: SynchronizedContexts.
     * The value type of this attribute is <code>string</code>.
     */
    public MemberAttribute_SynchronizedContexts SynchronizedContexts;

}
