/*
 * Gives typed access to an XML element carrying two String attributes and three kinds of child
 * elements: CallLibMethod children, nested IFCondition children and Else2 children wrapped as
 * ElseType. The constructor stores the DOM node through TypeBase and builds one wrapper per member
 * from MemberInfo entries 52 to 56 of the shared binder. ElseType in turn exposes IFCondition
 * children, so these types form a recursive tree that callers walk one level at a time, with each
 * at, first, last or iterator call wrapping a child node on demand. Attribute wrappers read and
 * write the owner's node directly; element wrappers count, add, remove and iterate children
 * through TypeBase.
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
 * Members of IFConditionType complex type.
 */
public class IFConditionType extends TypeBase
{
    /**
     * Only wrappers are created here. Nested IFCondition and Else2 children are not wrapped until
     * accessed, so construction cost does not grow with the depth of the condition tree.
     */
    public IFConditionType(Node init)
    {
        super(init);
        instantiateMembers();
    }

    public static ComplexType getStaticInfo()
    {
        // Builds a new descriptor on each call from the binder's type table; the index must match
        // this type's entry.
        return new ComplexType(IP_Configs_TypeInfo.binder.getTypes()[8]);
    }

    /* Initialize members */
    private void instantiateMembers()
    {
        // The two attributes take indices 52 and 53 and the three element members take 54 to 56.
        // Each index must match the binder's member entry for the same field.
        Expression = new MemberAttribute_Expression(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[52]
        );

        Diagnostic = new MemberAttribute_Diagnostic(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[53]
        );

        CallLibMethod = new MemberElement_CallLibMethod(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[54]
        );

        IFCondition = new MemberElement_IFCondition(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[55]
        );

        // Children reached through Else2 are wrapped as ElseType, whose own IFCondition member
        // lets an else branch hold further conditions.
        Else2 = new MemberElement_Else2(this, IP_Configs_TypeInfo.binder.getMembers()[56]);
    }

    /**
     * Wraps members of type String
     */
    public static class MemberAttribute_Expression
    {
        /**
         * The expression is kept as raw text; this class stores and returns it but never parses or
         * evaluates it.
         */
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Expression(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public String getValue()
        {
            // findAttribute locates the attribute on the owner's current node, and castToString
            // decides the result, including when the attribute is absent.
            Node result = XmlTreeOperations.findAttribute(owner.getNode(), info);

            return XmlTreeOperations.castToString(result, info);
        }

        public void setValue(String value)
        {
            XmlTreeOperations.setValue(owner.getNode(), info, value);
        }

        public boolean exists()
        {
            // Presence test: any non-null result from getAttribute counts, even when the
            // attribute's text is empty.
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
    public static class MemberAttribute_Diagnostic
    {
        /**
         * Same read and write path as Expression, bound to member index 53.
         */
        private TypeBase owner;
        private MemberInfo info;

        public MemberAttribute_Diagnostic(TypeBase owner, MemberInfo info)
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
     * Wraps members of type CallLibMethodType
     */
    public static class MemberElement_CallLibMethod
    {
        /**
         * This is a separate class from ElseType's wrapper of the same name, so a change to one
         * has to be made in the other as well. The nested iterator reads owner and info directly
         * to seed and filter its walk.
         */
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_CallLibMethod(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public CallLibMethodType at(int index)
        {
            // Wraps whatever node getElementAt returns for the index; bounds handling lives in
            // TypeBase.
            return new CallLibMethodType(owner.getElementAt(info, index));
        }

        public CallLibMethodType first()
        {
            return new CallLibMethodType(owner.getElementFirst(info));
        }

        public CallLibMethodType last()
        {
            return new CallLibMethodType(owner.getElementLast(info));
        }

        public CallLibMethodType append()
        {
            // Adds a new child through the owner and returns it wrapped, ready for its own members
            // to be set.
            return new CallLibMethodType(owner.createElement(info));
        }

        public boolean exists()
        {
            // Derived from count: zero matching children gives false.
            return count() > 0;
        }

        public int count()
        {
            return owner.countElement(info);
        }

        public void remove()
        {
            owner.removeElement(info);
        }

        public void removeAt(int index)
        {
            // Drops one child by position, unlike remove, which leaves the choice to
            // TypeBase.removeElement.
            owner.removeElementAt(info, index);
        }

        public Iterator iterator()
        {
            return new MemberElement_CallLibMethod_Iterator(this);
        }

        public Element getInfo()
        {
            return new Element(info);
        }

        /**
         * Enumerator implementation for members of CallLibMethodType type.
         */
        public static class MemberElement_CallLibMethod_Iterator implements Iterator
        {
            private Node nextNode;
            private MemberElement_CallLibMethod member;

            public MemberElement_CallLibMethod_Iterator(MemberElement_CallLibMethod member)
            {
                this.member = member;
                // Starts at the owner's first matching child, or null when there is none, so
                // hasNext is false at once for an empty member.
                nextNode = member.owner.getElementFirst(member.info);
            }

            public boolean hasNext()
            {
                // Skips non-matching siblings, such as other element kinds or text nodes, and
                // stops on a match without moving past it.
                while (nextNode != null)
                {
                    if (TypeBase.memberEqualsNode(member.info, nextNode))
                    {
                        return true;
                    }

                    nextNode = nextNode.getNextSibling();
                }

                return false;
            }

            /**
             * Must follow a hasNext that returned true, because only hasNext filters the siblings
             * and this method dereferences nextNode unchecked.
             */
            public Object next()
            {
                CallLibMethodType nx = new CallLibMethodType(nextNode);

                nextNode = nextNode.getNextSibling();

                return nx;
            }

            public void remove()
            {
            }
        }
    };

    /**
     * Wraps members of type IFConditionType
     */
    public static class MemberElement_IFCondition
    {
        /**
         * Same structure as MemberElement_CallLibMethod, but each result is another
         * IFConditionType, exposing its own IFCondition and Else2 members for a further level of
         * nesting.
         */
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_IFCondition(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public IFConditionType at(int index)
        {
            return new IFConditionType(owner.getElementAt(info, index));
        }

        public IFConditionType first()
        {
            return new IFConditionType(owner.getElementFirst(info));
        }

        public IFConditionType last()
        {
            return new IFConditionType(owner.getElementLast(info));
        }

        public IFConditionType append()
        {
            // Appends a nested condition under this one and returns it wrapped, so its Expression
            // can be set straight away.
            return new IFConditionType(owner.createElement(info));
        }

        public boolean exists()
        {
            return count() > 0;
        }

        public int count()
        {
            return owner.countElement(info);
        }

        public void remove()
        {
            owner.removeElement(info);
        }

        public void removeAt(int index)
        {
            owner.removeElementAt(info, index);
        }

        public Iterator iterator()
        {
            // Each call returns a new iterator starting from the first match, so separate
            // iterations do not share a cursor.
            return new MemberElement_IFCondition_Iterator(this);
        }

        public Element getInfo()
        {
            return new Element(info);
        }

        /**
         * Enumerator implementation for members of IFConditionType type.
         */
        public static class MemberElement_IFCondition_Iterator implements Iterator
        {
            private Node nextNode;
            private MemberElement_IFCondition member;

            public MemberElement_IFCondition_Iterator(MemberElement_IFCondition member)
            {
                this.member = member;
                nextNode = member.owner.getElementFirst(member.info);
            }

            public boolean hasNext()
            {
                // Advances over siblings until one matches the IFCondition MemberInfo or the list
                // ends.
                while (nextNode != null)
                {
                    if (TypeBase.memberEqualsNode(member.info, nextNode))
                    {
                        return true;
                    }

                    nextNode = nextNode.getNextSibling();
                }

                return false;
            }

            public Object next()
            {
                IFConditionType nx = new IFConditionType(nextNode);

                // Moves one sibling past the returned node; the next hasNext call skips ahead to
                // the following match.
                nextNode = nextNode.getNextSibling();

                return nx;
            }

            public void remove()
            {
            }
        }
    };

    /**
     * Wraps members of type ElseType
     */
    public static class MemberElement_Else2
    {
        /**
         * Shared with the nested iterator, which reads both to locate and filter ElseType
         * children.
         */
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_Else2(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public ElseType at(int index)
        {
            return new ElseType(owner.getElementAt(info, index));
        }

        public ElseType first()
        {
            return new ElseType(owner.getElementFirst(info));
        }

        public ElseType last()
        {
            return new ElseType(owner.getElementLast(info));
        }

        public ElseType append()
        {
            // Creates the child element through the owner and wraps it as ElseType, whose
            // IFCondition and CallLibMethod members can then be filled in.
            return new ElseType(owner.createElement(info));
        }

        public boolean exists()
        {
            // True only when count finds at least one ElseType child.
            return count() > 0;
        }

        public int count()
        {
            return owner.countElement(info);
        }

        public void remove()
        {
            owner.removeElement(info);
        }

        public void removeAt(int index)
        {
            owner.removeElementAt(info, index);
        }

        public Iterator iterator()
        {
            return new MemberElement_Else2_Iterator(this);
        }

        public Element getInfo()
        {
            return new Element(info);
        }

        /**
         * Enumerator implementation for members of ElseType type.
         */
        public static class MemberElement_Else2_Iterator implements Iterator
        {
            private Node nextNode;
            private MemberElement_Else2 member;

            public MemberElement_Else2_Iterator(MemberElement_Else2 member)
            {
                this.member = member;
                // Seeded from the owner's first matching child; null here means the iteration is
                // empty.
                nextNode = member.owner.getElementFirst(member.info);
            }

            public boolean hasNext()
            {
                while (nextNode != null)
                {
                    if (TypeBase.memberEqualsNode(member.info, nextNode))
                    {
                        return true;
                    }

                    nextNode = nextNode.getNextSibling();
                }

                return false;
            }

            public Object next()
            {
                // Wraps the current node without checking it, which relies on a preceding hasNext
                // having left the cursor on a match.
                ElseType nx = new ElseType(nextNode);

                nextNode = nextNode.getNextSibling();

                return nx;
            }

            public void remove()
            {
            }
        }
    };

    /* Class readers for complex type members */
    public MemberAttribute_Expression Expression;
    public MemberAttribute_Diagnostic Diagnostic;
    public MemberElement_CallLibMethod CallLibMethod;
    public MemberElement_IFCondition IFCondition;
    /**
     * All five wrapper fields share this object as owner, so changes made through any of them land
     * on the same DOM element.
     */
    public MemberElement_Else2 Else2;
}
