package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

/**
 * Wraps a Condition node that carries two string attributes, Expression and Diagnostic, each
 * reached through its own wrapper object.
 */
public class ConditionType extends TypeBase {
    /**
     * This method supports the API infrastructure and is not intended to be called directly 
     * from client code.
     * <br/>
     * @return	An object with meta information about the schema type
     */
    public static ComplexType getStaticInfo() {
        // Index 2 is a position in Mcu_TypeInfo's type table, so reordering that table changes
        // which type this returns.
        return new ComplexType(Mcu_TypeInfo.binder.getTypes()[2]);
    }

    /**
     * Instantiates an object from an existing Node object.
     * <br/>
     * @param init	the object to wrap - should me the node corresponding to the correct schema type
     */
    public ConditionType(Node init) {
        super(init);
        // Must follow super(init), because the wrappers ask this object for its node on every
        // call.
        instantiateMembers();
    }
    
    /**
     * Wrapper class for attribute member "Expression".
     */
    public static class MemberAttribute_Expression {
        /**
         * Keeps the owning wrapper rather than its node, so each call works on whatever node the
         * owner holds at that moment.
         */
        private TypeBase owner;
        private MemberInfo info;
        
        public MemberAttribute_Expression(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }
        
        /**
         * @return This field value.
         */
        public String getValue() {
            // findAttribute looks up the attribute node on the owner, and the cast turns that
            // node's text into a String.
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
            // Tests only whether the attribute is present, not its value.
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
     * Wrapper class for attribute member "Diagnostic".
     */
    public static class MemberAttribute_Diagnostic {
        private TypeBase owner;
        private MemberInfo info;
        
        public MemberAttribute_Diagnostic(TypeBase owner, MemberInfo info) {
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
    

    private void instantiateMembers() {
        // Indices 35 and 36 are positions in the binder's member table. Swapping them would make
        // Expression read and write the Diagnostic attribute.
        Expression = new MemberAttribute_Expression(this, Mcu_TypeInfo.binder.getMembers()[35]);
        Diagnostic = new MemberAttribute_Diagnostic(this, Mcu_TypeInfo.binder.getMembers()[36]);
    }
    

    /**
     * Attribute member: Expression.
     * The value type of this attribute is <code>string</code>.
     */
    public MemberAttribute_Expression Expression;

    /**
     * Attribute member: Diagnostic.
     * The value type of this attribute is <code>string</code>.
     */
    public MemberAttribute_Diagnostic Diagnostic;

}
