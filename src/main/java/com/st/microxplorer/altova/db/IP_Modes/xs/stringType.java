package com.st.microxplorer.altova.db.IP_Modes.xs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.ComplexType;
import com.st.microxplorer.altova.db.IP_Modes.IP_Modes_TypeInfo;

import org.w3c.dom.Node;

/**
 * Wraps a DOM node of the schema type string. The node is kept by TypeBase, and the accessors work
 * on it in place.
 */
public class stringType extends TypeBase {
    /**
     * This method supports the API infrastructure and is not intended to be called directly 
     * from client code.
     * <br/>
     * @return	An object with meta information about the schema type
     */
    public static ComplexType getStaticInfo() {
        // Index 73 is a position in the binder's type table and must match the order of that table
        // in IP_Modes_TypeInfo.
        return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[73]);
    }

    /**
     * Instantiates an object from an existing Node object.
     * <br/>
     * @param init	the object to wrap - should me the node corresponding to the correct schema type
     */
    public stringType(Node init) {
        super(init);
        // Called after super(init) so that member wrappers could bind to the stored node; this
        // type has none.
        instantiateMembers();
    }
    

    private void instantiateMembers() {
    }
    

    /**
     * @return the Value member 
     */
    public String getValue() {
        // Member 164 is the text value of this type; the setter uses the same index so both sides
        // read and write one member.
        MemberInfo member = IP_Modes_TypeInfo.binder.getMembers()[164];
        return XmlTreeOperations.castToString(getNode(), member);
    }

    /**
     * Sets the Value member to the provided value.
     * <br/>
     * @param value	the value to set
     */
    public void setValue(String value) {
        MemberInfo member = IP_Modes_TypeInfo.binder.getMembers()[164];
        XmlTreeOperations.setValue(getNode(), member, value);
    }



    /**
     * Sets the xsi:type of the Node object to "string".
     */
    public void setXsiType() {
        // xsi:type goes in the XMLSchema-instance namespace, and its value "string" is resolved
        // against the XMLSchema namespace.
        XmlTreeOperations.setAttribute(getNode(), "http://www.w3.org/2001/XMLSchema-instance", 
            "xsi:type",
            "http://www.w3.org/2001/XMLSchema", "string" );
    }

}
