/*
 * Wraps a DOM node as a typed view of an XML element whose members are IFCondition children and
 * CallLibMethod children, each reached by index, by first or last, or by iteration. The
 * constructor stores the node through TypeBase and then builds one wrapper per member, pairing
 * this object with a MemberInfo taken by index from the shared IP_Configs_TypeInfo binder. The
 * wrappers hold no nodes of their own: every call goes to the owner at call time, so reads reflect
 * the current DOM tree. Iteration walks the owner's child siblings and keeps only nodes that match
 * the member's MemberInfo.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Members of ElseType complex type.
 */
public class ElseType extends TypeBase
{
    /**
     * super(init) must run first so the owner node is set before instantiateMembers hands this
     * object to the wrappers. Child elements are not wrapped here but on each access, so building
     * an ElseType does not walk any nested IFCondition tree.
     */
    public ElseType(Node init)
    {
        super(init);
        instantiateMembers();
    }

    public static ComplexType getStaticInfo()
    {
        // Builds a fresh ComplexType descriptor on each call from the binder's type table, so the
        // index must stay aligned with that table's order.
        return new ComplexType(IP_Configs_TypeInfo.binder.getTypes()[9]);
    }

    /* Initialize members */
    private void instantiateMembers()
    {
        // Indices 57 and 58 select the MemberInfo entries that decide which child elements each
        // wrapper addresses. A wrong index points the field at another member.
        IFCondition = new MemberElement_IFCondition(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[57]
        );

        CallLibMethod = new MemberElement_CallLibMethod(
            this,
            IP_Configs_TypeInfo.binder.getMembers()[58]
        );
    }

    /**
     * Wraps members of type IFConditionType
     */
    public static class MemberElement_IFCondition
    {
        /**
         * Read directly by the nested iterator, which uses owner to find its first node and info
         * to filter the siblings that follow.
         */
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_IFCondition(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        /**
         * Wraps whatever getElementAt returns for the index; bounds handling for an index past the
         * end is left to TypeBase.
         */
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

        /**
         * Creates a new child element through the owner and returns it already wrapped, so callers
         * can fill in its members at once.
         */
        public IFConditionType append()
        {
            return new IFConditionType(owner.createElement(info));
        }

        /**
         * Derived from count, so zero matching children gives false and one or more gives true.
         */
        public boolean exists()
        {
            return count() > 0;
        }

        public int count()
        {
            return owner.countElement(info);
        }

        /**
         * Takes no index and leaves the choice of what is removed to TypeBase.removeElement; use
         * removeAt to drop one child by position.
         */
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
            /**
             * Cursor into the owner's child list. It may rest on a non-matching sibling until
             * hasNext skips past it, and null marks the end.
             */
            private Node nextNode;
            private MemberElement_IFCondition member;

            public MemberElement_IFCondition_Iterator(MemberElement_IFCondition member)
            {
                this.member = member;
                // Seeded with the owner's first matching child. When there is none it is null, so
                // hasNext is false at once for an empty member.
                nextNode = member.owner.getElementFirst(member.info);
            }

            public boolean hasNext()
            {
                // Skips siblings that do not match this member, such as other elements or text
                // nodes. It leaves the cursor on the match, so repeated hasNext calls do not
                // advance it further.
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
             * Call only after hasNext returned true. next does no filtering and reads nextNode
             * directly, so without hasNext it could wrap a non-matching sibling or dereference
             * null at the end.
             */
            public Object next()
            {
                IFConditionType nx = new IFConditionType(nextNode);

                // Steps one sibling past the returned node; the following hasNext call then skips
                // ahead to the next match.
                nextNode = nextNode.getNextSibling();

                return nx;
            }

            public void remove()
            {
            }
        }
    };

    /**
     * Wraps members of type CallLibMethodType
     */
    public static class MemberElement_CallLibMethod
    {
        protected TypeBase owner;
        protected MemberInfo info;

        public MemberElement_CallLibMethod(TypeBase owner, MemberInfo info)
        {
            this.owner = owner;
            this.info = info;
        }

        public CallLibMethodType at(int index)
        {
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
            return new CallLibMethodType(owner.createElement(info));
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
                CallLibMethodType nx = new CallLibMethodType(nextNode);

                nextNode = nextNode.getNextSibling();

                return nx;
            }

            public void remove()
            {
            }
        }
    };

    /* Class readers for complex type members */
    public MemberElement_IFCondition IFCondition;
    /**
     * Assigned by instantiateMembers during construction, so like IFCondition it is non-null once
     * the constructor returns.
     */
    public MemberElement_CallLibMethod CallLibMethod;
}
