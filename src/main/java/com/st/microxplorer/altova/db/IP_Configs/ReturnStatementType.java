/*
 * Wraps one XML DOM element and exposes two of its attributes as string accessors bound to binder
 * member entries 40 and 41. The constructor passes the node to TypeBase and then builds both
 * accessors with this wrapper as owner, so every read or write goes to the owner's current node
 * through XmlTreeOperations.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

public class ReturnStatementType extends TypeBase {
    public MemberAttribute_Statement Statement;
    public MemberAttribute_Text Text;

    /**
     * Uses entry 6 of the binder's type table, and a new ComplexType is built on every call.
     */
    public static ComplexType getStaticInfo() {
        return new ComplexType(IP_Configs_TypeInfo.binder.getTypes()[6]);
    }

    public ReturnStatementType(Node init) {
        super(init);
        this.instantiateMembers();
    }

    /**
     * Both fields stay null until this runs from the constructor; each index must point at its own
     * attribute's entry.
     */
    private void instantiateMembers() {
        this.Statement = new MemberAttribute_Statement(this, IP_Configs_TypeInfo.binder.getMembers()[40]);
        this.Text = new MemberAttribute_Text(this, IP_Configs_TypeInfo.binder.getMembers()[41]);
    }

    public static class MemberAttribute_Statement {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Statement(TypeBase owner, MemberInfo info) {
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

    public static class MemberAttribute_Text {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Text(TypeBase owner, MemberInfo info) {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Uses the same lookup as Statement; only the member info decides which attribute is read.
         */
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
}
