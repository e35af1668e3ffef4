/*
 * Provides typed read and write access to one XML element through a DOM Node, as a schema-bound
 * wrapper whose type descriptor is entry 9 of the IP_Modes_TypeInfo binder's type table. The
 * constructor hands the node to TypeBase and then builds one accessor object per attribute or
 * child element, each holding this instance as owner plus a MemberInfo taken from the binder's
 * member table. Attribute accessors read, write, test and remove single attribute values through
 * XmlTreeOperations. Element accessors index, append, count, remove and iterate repeated child
 * elements, wrapping each found node in its own typed class. No accessor caches values: every call
 * goes back to the owner's current node, so changes made through one wrapper show up in any other
 * wrapper over the same node.
 */
package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;
import com.st.microxplorer.altova.db.IP_Modes.xs.stringType;

import java.math.BigInteger;

import org.w3c.dom.Node;

public class RefParameterType extends com.altova.xml.TypeBase
{
    /**
     * Builds a fresh ComplexType around the binder's type entry at position 9 on every call, so
     * callers get schema metadata without needing an instance or a node.
     */
    public static ComplexType getStaticInfo() {
        return new ComplexType(IP_Modes_TypeInfo.binder.getTypes()[9]);
    }

    /**
     * The node goes to TypeBase first, and only then are the public accessor fields filled in.
     * Until instantiateMembers has run, each of those fields is null.
     */
    public RefParameterType(Node init) {
        super(init);
        instantiateMembers();
    }

    /**
     * Pairs each accessor field with the binder member at positions 47 through 72, one per field
     * in declaration order: twenty attributes, then six child elements. That index is the only
     * thing tying an accessor to its attribute or element, so reordering a line or shifting a
     * number would silently bind a field to another member's data.
     */
    private void instantiateMembers()
    {
        Name = new MemberAttribute_Name(this, IP_Modes_TypeInfo.binder.getMembers()[47]);
        Comment = new MemberAttribute_Comment(this, IP_Modes_TypeInfo.binder.getMembers()[48]);
        Type = new MemberAttribute_Type(this, IP_Modes_TypeInfo.binder.getMembers()[49]);
        Group = new MemberAttribute_Group(this, IP_Modes_TypeInfo.binder.getMembers()[50]);
        TabName = new MemberAttribute_TabName(this, IP_Modes_TypeInfo.binder.getMembers()[51]);
        DefaultValue = new MemberAttribute_DefaultValue(this, IP_Modes_TypeInfo.binder.getMembers()[52]);
        Mode = new MemberAttribute_Mode(this, IP_Modes_TypeInfo.binder.getMembers()[53]);
        Display = new MemberAttribute_Display(this, IP_Modes_TypeInfo.binder.getMembers()[54]);
        Min = new MemberAttribute_Min(this, IP_Modes_TypeInfo.binder.getMembers()[55]);
        Max = new MemberAttribute_Max(this, IP_Modes_TypeInfo.binder.getMembers()[56]);
        Visible = new MemberAttribute_Visible(this, IP_Modes_TypeInfo.binder.getMembers()[57]);
        ArraySize = new MemberAttribute_ArraySize(this, IP_Modes_TypeInfo.binder.getMembers()[58]);
        ArrayTypeElement = new MemberAttribute_ArrayTypeElement(this, IP_Modes_TypeInfo.binder.getMembers()[59]);
        IP = new MemberAttribute_IP(this, IP_Modes_TypeInfo.binder.getMembers()[60]);
        Unit = new MemberAttribute_Unit(this, IP_Modes_TypeInfo.binder.getMembers()[61]);
        Separator = new MemberAttribute_Separator(this, IP_Modes_TypeInfo.binder.getMembers()[62]);
        NoCheckOpt = new MemberAttribute_NoCheckOpt(this, IP_Modes_TypeInfo.binder.getMembers()[63]);
        Added = new MemberAttribute_Added(this, IP_Modes_TypeInfo.binder.getMembers()[64]);
        Demo = new MemberAttribute_Demo(this, IP_Modes_TypeInfo.binder.getMembers()[65]);
        DemoValue = new MemberAttribute_DemoValue(this, IP_Modes_TypeInfo.binder.getMembers()[66]);
        Condition = new MemberElement_Condition(this, IP_Modes_TypeInfo.binder.getMembers()[67]);
        PossibleValue = new MemberElement_PossibleValue(this, IP_Modes_TypeInfo.binder.getMembers()[68]);
        AdditionalItem = new MemberElement_AdditionalItem(this, IP_Modes_TypeInfo.binder.getMembers()[69]);
        Description = new MemberElement_Description(this, IP_Modes_TypeInfo.binder.getMembers()[70]);
        ValueCondition = new MemberElement_ValueCondition(this, IP_Modes_TypeInfo.binder.getMembers()[71]);
        ContextCondition = new MemberElement_ContextCondition(this, IP_Modes_TypeInfo.binder.getMembers()[72]);
    }

    /**
     * Every attribute accessor below follows this shape: it keeps the owner wrapper and the member
     * descriptor, and it reads the owner's node lazily on each call. Because no state is held
     * besides these two references, an accessor stays valid while the owner's node is edited
     * elsewhere.
     */
    public static class MemberAttribute_Name
    {
        /**
         * Owner whose node is looked up on every call; getNode is not captured at construction, so
         * the accessor follows whatever node the owner wraps.
         */
        private TypeBase owner;
        /**
         * Descriptor from the binder that names the attribute and drives the type conversion in
         * the cast and set helpers.
         */
        private MemberInfo info;

        public MemberAttribute_Name(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Locates the attribute on the owner's node with findAttribute, then converts it to text
         * with castToString, passing info so the conversion uses this member's schema description.
         */
        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        /**
         * Writes through XmlTreeOperations.setValue on the owner's node; the String overload is
         * chosen here because the parameter is declared String.
         */
        public void setValue(String value) {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        /**
         * Presence test through the owner's getAttribute rather than findAttribute; it is the way
         * to tell an absent attribute apart before calling getValue.
         */
        public boolean exists() {
            return owner.getAttribute(info) != null;
        }

        /**
         * Delegates removal to the owner, so the attribute leaves the shared DOM node and every
         * wrapper over that node stops seeing it.
         */
        public void remove() {
            owner.removeAttribute(info);
        }

        /**
         * Returns a new Attribute metadata wrapper around the same descriptor on each call; it
         * describes the member and holds no value.
         */
        public Attribute getInfo() {
            return new Attribute(info);
        }
    }

    /**
     * Assigned in instantiateMembers with binder member 47; null before that.
     */
    public MemberAttribute_Name Name;

    /**
     * Same string accessor shape as MemberAttribute_Name; instantiateMembers binds it to binder
     * member 48.
     */
    public static class MemberAttribute_Comment
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Comment(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Reads the attribute fresh from the owner's node on each call through findAttribute, then
         * castToString.
         */
        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 48.
     */
    public MemberAttribute_Comment Comment;

    /**
     * String accessor for the member at binder position 49; all of its operations go through the
     * owner's node.
     */
    public static class MemberAttribute_Type
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Type(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Conversion to String is driven by the descriptor, so the same helper serves every string
         * attribute here.
         */
        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 49.
     */
    public MemberAttribute_Type Type;

    /**
     * String accessor bound to binder member 50, same read, write, test and remove shape as the
     * others.
     */
    public static class MemberAttribute_Group
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Group(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 50.
     */
    public MemberAttribute_Group Group;

    /**
     * String accessor for binder member 51.
     */
    public static class MemberAttribute_TabName
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_TabName(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 51.
     */
    public MemberAttribute_TabName TabName;

    /**
     * String accessor for binder member 52. Its getValue returns only what is stored on the node,
     * since the class adds no value of its own.
     */
    public static class MemberAttribute_DefaultValue
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_DefaultValue(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 52.
     */
    public MemberAttribute_DefaultValue DefaultValue;

    /**
     * String accessor for binder member 53.
     */
    public static class MemberAttribute_Mode
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Mode(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 53.
     */
    public MemberAttribute_Mode Mode;

    /**
     * String accessor for binder member 54.
     */
    public static class MemberAttribute_Display
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Display(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 54.
     */
    public MemberAttribute_Display Display;

    /**
     * String accessor for binder member 55. The value is handed back as text with no numeric
     * parsing, unlike ArraySize.
     */
    public static class MemberAttribute_Min
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Min(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Comes back through castToString, so any numeric meaning must be parsed by the caller.
         */
        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 55.
     */
    public MemberAttribute_Min Min;

    /**
     * String accessor for binder member 56, typed the same as Min.
     */
    public static class MemberAttribute_Max
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Max(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 56.
     */
    public MemberAttribute_Max Max;

    /**
     * Boolean accessor for binder member 57, one of the few attributes here not handled as a
     * String.
     */
    public static class MemberAttribute_Visible
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Visible(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Converts the found attribute with castToBool instead of castToString, so callers get a
         * primitive boolean.
         */
        public boolean getValue() {
            return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        /**
         * The boolean overload of XmlTreeOperations.setValue is chosen here because the parameter
         * is a primitive boolean.
         */
        public void setValue(boolean value) {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        /**
         * Call this before getValue when the attribute may be absent, since a primitive boolean
         * cannot show absence.
         */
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
     * Bound to binder member 57.
     */
    public MemberAttribute_Visible Visible;

    /**
     * BigInteger accessor for binder member 58. Its getter and setter use arbitrary-precision
     * integers, so large sizes do not overflow an int.
     */
    public static class MemberAttribute_ArraySize
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_ArraySize(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Converts with castToBigInteger, so the attribute text is read as an integer of unbounded
         * size.
         */
        public BigInteger getValue() {
            return XmlTreeOperations.castToBigInteger(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        /**
         * Picks the BigInteger overload of XmlTreeOperations.setValue, matching the getter's type.
         */
        public void setValue(BigInteger value) {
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
     * Bound to binder member 58.
     */
    public MemberAttribute_ArraySize ArraySize;

    /**
     * String accessor for binder member 59.
     */
    public static class MemberAttribute_ArrayTypeElement
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_ArrayTypeElement(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 59.
     */
    public MemberAttribute_ArrayTypeElement ArrayTypeElement;

    /**
     * String accessor for binder member 60.
     */
    public static class MemberAttribute_IP
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_IP(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 60.
     */
    public MemberAttribute_IP IP;

    /**
     * String accessor for binder member 61.
     */
    public static class MemberAttribute_Unit
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Unit(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 61.
     */
    public MemberAttribute_Unit Unit;

    /**
     * String accessor for binder member 62.
     */
    public static class MemberAttribute_Separator
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Separator(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 62.
     */
    public MemberAttribute_Separator Separator;

    /**
     * String accessor for binder member 63; despite the name, the value is kept as a String, not a
     * boolean.
     */
    public static class MemberAttribute_NoCheckOpt
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_NoCheckOpt(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Uses castToString, unlike Visible and Demo, so callers get the raw text.
         */
        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 63.
     */
    public MemberAttribute_NoCheckOpt NoCheckOpt;

    /**
     * String accessor for binder member 64.
     */
    public static class MemberAttribute_Added
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Added(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 64.
     */
    public MemberAttribute_Added Added;

    /**
     * Boolean accessor for binder member 65, built the same way as Visible.
     */
    public static class MemberAttribute_Demo
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Demo(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Converts with castToBool, so the getter returns a primitive boolean.
         */
        public boolean getValue() {
            return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        /**
         * Boolean overload of XmlTreeOperations.setValue, mirroring the getter.
         */
        public void setValue(boolean value) {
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
     * Bound to binder member 65.
     */
    public MemberAttribute_Demo Demo;

    /**
     * String accessor for binder member 66, kept as text even though the Demo flag beside it is
     * boolean.
     */
    public static class MemberAttribute_DemoValue
    {
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_DemoValue(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue() {
            return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
        }

        public void setValue(String value) {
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
     * Bound to binder member 66.
     */
    public MemberAttribute_DemoValue DemoValue;

    /**
     * Every element accessor below follows this shape: a collection view over the owner's repeated
     * child elements that match this member. Each lookup or creation wraps the resulting node in a
     * new typed object, here ConditionType. Owner and info are protected rather than private so
     * the nested iterator can reach them.
     */
    public static class MemberElement_Condition
    {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Condition(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        /**
         * The index and descriptor go to the owner's getElementAt, and whatever node comes back is
         * wrapped in a new ConditionType.
         */
        public ConditionType at(int index) {
            return new ConditionType(owner.getElementAt(info, index));
        }

        /**
         * Wraps the owner's first matching child node; each call builds a new wrapper over the
         * same node.
         */
        public ConditionType first() {
            return new ConditionType(owner.getElementFirst(info));
        }

        /**
         * Wraps the owner's last matching child node through getElementLast.
         */
        public ConditionType last() {
            return new ConditionType(owner.getElementLast(info));
        }

        /**
         * Creates a new child element on the owner's node through createElement and returns it
         * already wrapped, so the caller can fill it in right away.
         */
        public ConditionType append() {
            return new ConditionType(owner.createElement(info));
        }

        /**
         * Presence is derived from count() > 0, not from a single lookup as for attributes. For
         * example, zero Condition children means false, and one or more means true.
         */
        public boolean exists() {
            return count() > 0;
        }

        /**
         * Counting is delegated to the owner's countElement with this member's descriptor.
         */
        public int count() {
            return owner.countElement(info);
        }

        /**
         * Delegates to the owner's removeElement without an index, unlike removeAt, which targets
         * one position.
         */
        public void remove() {
            owner.removeElement(info);
        }

        /**
         * Removes one matching child by position through removeElementAt. Positions of later
         * matches shift down afterwards, so removing by index inside a loop must account for that.
         */
        public void removeAt(int index) {
            owner.removeElementAt(info, index);
        }

        /**
         * Returns a raw Iterator, so each element it yields has to be cast to ConditionType by the
         * caller.
         */
        public java.util.Iterator iterator() {
            return new MemberElement_Condition_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }

        /**
         * Walks sibling nodes starting at the first matching child, yielding only those that
         * memberEqualsNode accepts for this member's descriptor. memberEqualsNode is reached
         * without qualification through the enclosing class's superclass TypeBase.
         */
        public static class MemberElement_Condition_Iterator implements java.util.Iterator
        {
            /**
             * Cursor into the DOM sibling chain: it is null once the chain is exhausted, and after
             * hasNext returns true it rests on a matching node.
             */
            private Node nextNode;
            private MemberElement_Condition member;
            public MemberElement_Condition_Iterator(MemberElement_Condition member)
            {
                this.member = member;
                // Starts at the owner's first matching child, so the siblings before it are never
                // visited.
                nextNode = member.owner.getElementFirst(member.info);
            }
            /**
             * Moves the cursor forward past siblings that do not match, stopping on the first
             * match. For example, with the siblings Condition, Description, Condition, iteration
             * yields two ConditionType objects and skips the Description. Calling it again without
             * next() keeps returning true, since the cursor already rests on a match.
             */
            public boolean hasNext()
            {
                while(nextNode != null)
                {
                    if (memberEqualsNode(member.info, nextNode))
                        return true;
                    else
                        nextNode = nextNode.getNextSibling();
                }
                return false;
            }
            /**
             * Wraps the current cursor node and then steps to the raw next sibling without
             * filtering. It relies on a preceding hasNext call to have placed the cursor on a
             * matching node.
             */
            public Object next()
            {
                ConditionType nx = new ConditionType(nextNode);
                nextNode = nextNode.getNextSibling();
                return nx;
            }
            public void remove()
            {}
        }
    }
    /**
     * Bound to binder member 67; repeated Condition children are reached only through this view.
     */
    public MemberElement_Condition Condition;

    /**
     * Collection view over the repeated children bound to binder member 68, wrapping each node as
     * PossibleValueType2.
     */
    public static class MemberElement_PossibleValue
    {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_PossibleValue(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Passes the index and descriptor to getElementAt and wraps the returned node in
         * PossibleValueType2.
         */
        public PossibleValueType2 at(int index) {
            return new PossibleValueType2(owner.getElementAt(info, index));
        }

        public PossibleValueType2 first() {
            return new PossibleValueType2(owner.getElementFirst(info));
        }

        public PossibleValueType2 last() {
            return new PossibleValueType2(owner.getElementLast(info));
        }

        /**
         * Appends a new child to the owner's node and returns it wrapped, ready for its own fields
         * to be set.
         */
        public PossibleValueType2 append() {
            return new PossibleValueType2(owner.createElement(info));
        }

        /**
         * True exactly when count() is at least one.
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
         * Raw Iterator; each element it yields is a PossibleValueType2 and must be cast by the
         * caller.
         */
        public java.util.Iterator iterator() {
            return new MemberElement_PossibleValue_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }

        public static class MemberElement_PossibleValue_Iterator implements java.util.Iterator
        {
            private Node nextNode;
            private MemberElement_PossibleValue member;
            public MemberElement_PossibleValue_Iterator(MemberElement_PossibleValue member)
            {
                this.member = member;
                nextNode = member.owner.getElementFirst(member.info);
            }
            /**
             * Skips non-matching siblings until a matching node or the end is reached, using the
             * same filter as the Condition iterator.
             */
            public boolean hasNext()
            {
                while(nextNode != null)
                {
                    if (memberEqualsNode(member.info, nextNode))
                        return true;
                    else
                        nextNode = nextNode.getNextSibling();
                }
                return false;
            }
            /**
             * Wraps the node that hasNext left in the cursor, then advances one sibling.
             */
            public Object next()
            {
                PossibleValueType2 nx = new PossibleValueType2(nextNode);
                nextNode = nextNode.getNextSibling();
                return nx;
            }
            public void remove()
            {}
        }
    }
    /**
     * Bound to binder member 68.
     */
    public MemberElement_PossibleValue PossibleValue;

    /**
     * Collection view over repeated children bound to binder member 69, wrapping each node as
     * AdditionalItemType.
     */
    public static class MemberElement_AdditionalItem
    {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_AdditionalItem(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public AdditionalItemType at(int index) {
            return new AdditionalItemType(owner.getElementAt(info, index));
        }

        public AdditionalItemType first() {
            return new AdditionalItemType(owner.getElementFirst(info));
        }

        public AdditionalItemType last() {
            return new AdditionalItemType(owner.getElementLast(info));
        }

        /**
         * Creates the child through the owner and wraps it, so the new element is already in the
         * DOM when this returns.
         */
        public AdditionalItemType append() {
            return new AdditionalItemType(owner.createElement(info));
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
         * Index-based removal through the owner; later matches move down one position.
         */
        public void removeAt(int index) {
            owner.removeElementAt(info, index);
        }

        public java.util.Iterator iterator() {
            return new MemberElement_AdditionalItem_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }

        public static class MemberElement_AdditionalItem_Iterator implements java.util.Iterator
        {
            private Node nextNode;
            private MemberElement_AdditionalItem member;
            public MemberElement_AdditionalItem_Iterator(MemberElement_AdditionalItem member)
            {
                this.member = member;
                nextNode = member.owner.getElementFirst(member.info);
            }
            /**
             * Filters siblings with memberEqualsNode so that other element kinds between matches
             * are passed over.
             */
            public boolean hasNext()
            {
                while(nextNode != null)
                {
                    if (memberEqualsNode(member.info, nextNode))
                        return true;
                    else
                        nextNode = nextNode.getNextSibling();
                }
                return false;
            }
            /**
             * Advances with getNextSibling without checking a match, leaving filtering to the next
             * hasNext call.
             */
            public Object next()
            {
                AdditionalItemType nx = new AdditionalItemType(nextNode);
                nextNode = nextNode.getNextSibling();
                return nx;
            }
            public void remove()
            {}
        }
    }
    /**
     * Bound to binder member 69.
     */
    public MemberElement_AdditionalItem AdditionalItem;

    /**
     * Collection view over repeated children bound to binder member 70, wrapping each node as the
     * stringType class from the xs subpackage.
     */
    public static class MemberElement_Description
    {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Description(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Wraps the node at the given position in stringType, so callers read the element's text
         * through that class.
         */
        public stringType at(int index) {
            return new stringType(owner.getElementAt(info, index));
        }

        public stringType first() {
            return new stringType(owner.getElementFirst(info));
        }

        public stringType last() {
            return new stringType(owner.getElementLast(info));
        }

        /**
         * Appends a new child element to the owner's node and wraps it as stringType for the
         * caller to fill.
         */
        public stringType append() {
            return new stringType(owner.createElement(info));
        }

        /**
         * Follows count(): false when there are no matching children, true otherwise.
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

        public java.util.Iterator iterator() {
            return new MemberElement_Description_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }

        public static class MemberElement_Description_Iterator implements java.util.Iterator
        {
            private Node nextNode;
            private MemberElement_Description member;
            public MemberElement_Description_Iterator(MemberElement_Description member)
            {
                this.member = member;
                nextNode = member.owner.getElementFirst(member.info);
            }
            /**
             * Skips non-matching siblings until a match or null, as in the other element
             * iterators.
             */
            public boolean hasNext()
            {
                while(nextNode != null)
                {
                    if (memberEqualsNode(member.info, nextNode))
                        return true;
                    else
                        nextNode = nextNode.getNextSibling();
                }
                return false;
            }
            /**
             * Returns a new stringType over the cursor node, then moves the cursor to the next raw
             * sibling.
             */
            public Object next()
            {
                stringType nx = new stringType(nextNode);
                nextNode = nextNode.getNextSibling();
                return nx;
            }
            public void remove()
            {}
        }
    }
    /**
     * Bound to binder member 70.
     */
    public MemberElement_Description Description;

    /**
     * Collection view over repeated children bound to binder member 71, wrapping each node as
     * ValueConditionType.
     */
    public static class MemberElement_ValueCondition
    {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_ValueCondition(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Passes the position to getElementAt and wraps the result in ValueConditionType.
         */
        public ValueConditionType at(int index) {
            return new ValueConditionType(owner.getElementAt(info, index));
        }

        public ValueConditionType first() {
            return new ValueConditionType(owner.getElementFirst(info));
        }

        public ValueConditionType last() {
            return new ValueConditionType(owner.getElementLast(info));
        }

        public ValueConditionType append() {
            return new ValueConditionType(owner.createElement(info));
        }

        public boolean exists() {
            return count() > 0;
        }

        /**
         * Counts matching children through the owner each time, so the result follows the current
         * DOM with no caching.
         */
        public int count() {
            return owner.countElement(info);
        }

        public void remove() {
            owner.removeElement(info);
        }

        public void removeAt(int index) {
            owner.removeElementAt(info, index);
        }

        public java.util.Iterator iterator() {
            return new MemberElement_ValueCondition_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }

        public static class MemberElement_ValueCondition_Iterator implements java.util.Iterator
        {
            private Node nextNode;
            private MemberElement_ValueCondition member;
            public MemberElement_ValueCondition_Iterator(MemberElement_ValueCondition member)
            {
                this.member = member;
                nextNode = member.owner.getElementFirst(member.info);
            }
            /**
             * Leaves the cursor on the next ValueCondition match, or returns false once the
             * sibling chain runs out.
             */
            public boolean hasNext()
            {
                while(nextNode != null)
                {
                    if (memberEqualsNode(member.info, nextNode))
                        return true;
                    else
                        nextNode = nextNode.getNextSibling();
                }
                return false;
            }
            /**
             * Wraps the cursor node and steps to its raw next sibling, relying on hasNext for
             * filtering.
             */
            public Object next()
            {
                ValueConditionType nx = new ValueConditionType(nextNode);
                nextNode = nextNode.getNextSibling();
                return nx;
            }
            public void remove()
            {}
        }
    }
    /**
     * Bound to binder member 71.
     */
    public MemberElement_ValueCondition ValueCondition;

    /**
     * Collection view over repeated children bound to binder member 72, the last entry set up by
     * instantiateMembers, wrapping each node as ContextConditionType.
     */
    public static class MemberElement_ContextCondition
    {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_ContextCondition(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public ContextConditionType at(int index) {
            return new ContextConditionType(owner.getElementAt(info, index));
        }

        public ContextConditionType first() {
            return new ContextConditionType(owner.getElementFirst(info));
        }

        public ContextConditionType last() {
            return new ContextConditionType(owner.getElementLast(info));
        }

        /**
         * Appends a new child through the owner's createElement and returns it wrapped as
         * ContextConditionType.
         */
        public ContextConditionType append() {
            return new ContextConditionType(owner.createElement(info));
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
         * Removes the child at the given position among the matches; indexes of later matches
         * shift down by one.
         */
        public void removeAt(int index) {
            owner.removeElementAt(info, index);
        }

        public java.util.Iterator iterator() {
            return new MemberElement_ContextCondition_Iterator(this);
        }

        public Element getInfo() {
            return new Element(info);
        }

        public static class MemberElement_ContextCondition_Iterator implements java.util.Iterator
        {
            private Node nextNode;
            private MemberElement_ContextCondition member;
            public MemberElement_ContextCondition_Iterator(MemberElement_ContextCondition member)
            {
                this.member = member;
                nextNode = member.owner.getElementFirst(member.info);
            }
            /**
             * Steps past siblings that memberEqualsNode rejects, stopping on a match or at the end
             * of the chain.
             */
            public boolean hasNext()
            {
                while(nextNode != null)
                {
                    if (memberEqualsNode(member.info, nextNode))
                        return true;
                    else
                        nextNode = nextNode.getNextSibling();
                }
                return false;
            }
            /**
             * Wraps the current cursor node, then advances one raw sibling; the next hasNext call
             * does the filtering.
             */
            public Object next()
            {
                ContextConditionType nx = new ContextConditionType(nextNode);
                nextNode = nextNode.getNextSibling();
                return nx;
            }
            public void remove()
            {}
        }
    }
    /**
     * Bound to binder member 72; null until instantiateMembers runs in the constructor.
     */
    public MemberElement_ContextCondition ContextCondition;

}
