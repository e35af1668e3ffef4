/*
 * Gives typed access to the attributes of an XML element: nine String attributes and one boolean
 * attribute, each exposed through its own wrapper class held in a public field. The constructor
 * binds the DOM node through TypeBase and then creates every wrapper with a MemberInfo taken by
 * index from the shared IP_Configs_TypeInfo binder. Each getValue looks the attribute up on the
 * owner's current node and converts it, while setValue writes through XmlTreeOperations. exists
 * and remove go through the owner's attribute methods. No wrapper caches a value, so a change to
 * the DOM is seen on the next read.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

/**
 * Members of FileType complex type.
 */
public class FileType extends TypeBase
{
    /**
     * The members are wired only after super(init) has stored the node. Each wrapper resolves its
     * attribute through owner.getNode() at call time, not when it is built.
     */
    public FileType(Node init)
    {
        super(init);
        instantiateMembers();
    }

    public static ComplexType getStaticInfo()
    {
        // Returns a new descriptor on each call, built from the binder's type table; the index has
        // to match this type's position in that table.
        return new ComplexType(IP_Configs_TypeInfo.binder.getTypes()[7]);
    }

    /* Initialize members */
    private void instantiateMembers()
    {
        // Member indices 42 through 51 run in the same order as the fields below. Each index
        // selects the MemberInfo naming the attribute its wrapper reads and writes, so a wrong
        // index silently points a field at another attribute.
        Name = new MemberAttribute_Name(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[42]
        );

        ExcludedFromBuild = new MemberAttribute_ExcludedFromBuild(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[43]
        );

        Category = new MemberAttribute_Category(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[44]
        );

        Version = new MemberAttribute_Version(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[45]
        );

        Condition = new MemberAttribute_Condition(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[46]
        );

        ComponentName = new MemberAttribute_ComponentName(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[47]
        );

        attr = new MemberAttribute_attr(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[48]
        );

        select = new MemberAttribute_select(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[49]
        );

        src = new MemberAttribute_src(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[50]
        );

        path = new MemberAttribute_path(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[51]
        );
    }

    /**
     * Wraps members of type String
     */
    public static class MemberAttribute_Name
    {
        /**
         * The wrapper holds the owner rather than its node, so getValue and setValue act on
         * whatever node the owner returns at the moment of the call.
         */
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Name(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue()
        {
            // findAttribute locates the attribute on the owner's node by the member's MemberInfo.
            // castToString then converts the result, and what an absent attribute yields is
            // decided there, not in this class.
            Node result = XmlTreeOperations.findAttribute(owner.getNode(), info);

            return XmlTreeOperations.castToString(result, info);
        }

        public void setValue(String value)
        {
            // Writes through XmlTreeOperations with the String overload, bypassing the owner's own
            // attribute methods.
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists()
        {
            // Tests presence, not content: any non-null result from getAttribute counts, whatever
            // the attribute's text.
            return owner.getAttribute(info) != null;
        }

        public void remove()
        {
            owner.removeAttribute(info);
        }

        public Attribute getInfo()
        {
            // Wraps the same MemberInfo in a new meta Attribute on each call, for callers that
            // need the member's schema description rather than its value.
            return new Attribute(info);
        }
    };

    /**
     * Wraps members of type boolean
     */
    public static class MemberAttribute_ExcludedFromBuild
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_ExcludedFromBuild(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Reads the attribute the same way as the String wrappers but converts it with castToBool.
         * Because the result is a primitive, an absent attribute cannot be told apart from
         * whatever castToBool returns for it, so check exists first when that matters.
         */
        public boolean getValue()
        {
            Node result = XmlTreeOperations.findAttribute(owner.getNode(), info);

            return XmlTreeOperations.castToBool(result, info);
        }

        public void setValue(boolean value)
        {
            // A primitive boolean selects the boolean overload of XmlTreeOperations.setValue,
            // which produces the text written into the attribute.
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists()
        {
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

    /**
     * Wraps members of type String
     */
    public static class MemberAttribute_Category
    {
        /**
         * Follows the same pattern as MemberAttribute_Name, with only the MemberInfo differing.
         * Any change to the read or write logic has to be repeated in each sibling wrapper.
         */
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Category(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue()
        {
            Node result = XmlTreeOperations.findAttribute(owner.getNode(), info);

            return XmlTreeOperations.castToString(result, info);
        }

        public void setValue(String value)
        {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists()
        {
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

    /**
     * Wraps members of type String
     */
    public static class MemberAttribute_Version
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Version(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue()
        {
            // Returns the text exactly as castToString gives it; no parsing or comparison of
            // versions happens here.
            Node result = XmlTreeOperations.findAttribute(owner.getNode(), info);

            return XmlTreeOperations.castToString(result, info);
        }

        public void setValue(String value)
        {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists()
        {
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

    /**
     * Wraps members of type String
     */
    public static class MemberAttribute_Condition
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Condition(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue()
        {
            // The condition is held as plain text, and nothing in this class evaluates it.
            Node result = XmlTreeOperations.findAttribute(owner.getNode(), info);

            return XmlTreeOperations.castToString(result, info);
        }

        public void setValue(String value)
        {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists()
        {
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

    /**
     * Wraps members of type String
     */
    public static class MemberAttribute_ComponentName
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_ComponentName(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue()
        {
            // Reads the owner's current node on each call, so a value written through setValue on
            // the same owner is seen on the next read.
            Node result = XmlTreeOperations.findAttribute(owner.getNode(), info);

            return XmlTreeOperations.castToString(result, info);
        }

        public void setValue(String value)
        {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists()
        {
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

    /**
     * Wraps members of type String
     */
    public static class MemberAttribute_attr
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_attr(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue()
        {
            // Same lookup-then-convert path as the other String wrappers, bound to member index
            // 48.
            Node result = XmlTreeOperations.findAttribute(owner.getNode(), info);

            return XmlTreeOperations.castToString(result, info);
        }

        public void setValue(String value)
        {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists()
        {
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

    /**
     * Wraps members of type String
     */
    public static class MemberAttribute_select
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_select(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue()
        {
            Node result = XmlTreeOperations.findAttribute(owner.getNode(), info);

            return XmlTreeOperations.castToString(result, info);
        }

        public void setValue(String value)
        {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists()
        {
            // Presence only, like every exists here: any attribute found by getAttribute counts,
            // whatever its text.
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

    /**
     * Wraps members of type String
     */
    public static class MemberAttribute_src
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_src(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue()
        {
            Node result = XmlTreeOperations.findAttribute(owner.getNode(), info);

            return XmlTreeOperations.castToString(result, info);
        }

        public void setValue(String value)
        {
            // Writes the given text through XmlTreeOperations onto the owner's node for member
            // index 50.
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists()
        {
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

    /**
     * Wraps members of type String
     */
    public static class MemberAttribute_path
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_path(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue()
        {
            // Reads the value as a String with no path handling; any splitting or resolving is up
            // to the caller.
            Node result = XmlTreeOperations.findAttribute(owner.getNode(), info);

            return XmlTreeOperations.castToString(result, info);
        }

        public void setValue(String value)
        {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists()
        {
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
    public MemberAttribute_Name Name;
    public MemberAttribute_ExcludedFromBuild ExcludedFromBuild;
    public MemberAttribute_Category Category;
    public MemberAttribute_Version Version;
    public MemberAttribute_Condition Condition;
    public MemberAttribute_ComponentName ComponentName;
    public MemberAttribute_attr attr;
    public MemberAttribute_select select;
    public MemberAttribute_src src;
    /**
     * Every one of the ten wrapper fields shares this object as owner, so reads and writes through
     * any of them act on the same DOM element.
     */
    public MemberAttribute_path path;
}
