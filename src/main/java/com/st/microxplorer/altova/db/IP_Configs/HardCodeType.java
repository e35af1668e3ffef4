/*
 * Gives typed access to a single String attribute of an XML element: it wraps the DOM node through
 * TypeBase and exposes the attribute through the Text field, bound to a MemberInfo taken from the
 * shared IP_Configs_TypeInfo binder.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

/**
 * Members of HardCodeType complex type.
 */
public class HardCodeType extends TypeBase
{
    public HardCodeType(Node init)
    {
        super(init);
        instantiateMembers();
    }

    public static ComplexType getStaticInfo()
    {
        return new ComplexType(IP_Configs_TypeInfo.binder.getTypes()[5]);
    }

    /* Initialize members */
    private void instantiateMembers()
    {
        // Member index 39 selects the MemberInfo for the one attribute this type wires up.
        Text = new MemberAttribute_Text(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[39]
        );
    }

    /**
     * Wraps members of type String
     */
    public static class MemberAttribute_Text
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Text(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue()
        {
            // Looks the attribute up on the owner's current node on each call. castToString then
            // decides the result, including for an absent attribute.
            Node result = XmlTreeOperations.findAttribute(owner.getNode(), info);

            return XmlTreeOperations.castToString(result, info);
        }

        public void setValue(String value)
        {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists()
        {
            // True whenever getAttribute returns non-null, regardless of the attribute's text.
            return owner.getAttribute(info) != null;
        }

        public void remove()
        {
            owner.removeAttribute(info);
        }

        public Attribute getInfo()
        {
            return new Attribute(info);
        }
    };

    /* Class readers for complex type members */
    public MemberAttribute_Text Text;
}
