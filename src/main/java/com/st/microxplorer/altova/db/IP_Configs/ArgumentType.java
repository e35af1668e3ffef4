/*
 * Wraps a DOM node as a typed view of an argument record, giving each XML attribute and the nested
 * Argument child element its own accessor object. The constructor passes the node to TypeBase and
 * then builds every accessor. Each accessor holds this wrapper as owner plus one MemberInfo taken
 * by fixed index from the shared IP_Configs_TypeInfo binder. Attribute accessors read and write
 * through XmlTreeOperations against owner.getNode() at call time, so they cache no value and
 * changes land directly in the DOM tree. The Argument member yields further ArgumentType wrappers,
 * so callers can walk nested arguments recursively.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.altova.xml.meta.Element;

import org.w3c.dom.Node;

public class ArgumentType extends TypeBase {

	// returns the static component info of the complex type
	public static ComplexType getStaticInfo() {
		// Index 1 selects this type's slot in the binder's type table. This index, and the member
		// indices used below, must stay in step with the binder's ordering, or the metadata will
		// describe the wrong schema item. A new ComplexType is built on every call.
		return new ComplexType(IP_Configs_TypeInfo.binder.getTypes()[1]);
	}

	// create a new ArgumentType, initialized from node init
	public ArgumentType(Node init) {
		super(init);
		// Accessors keep only a reference to this object and call getNode() whenever they are
		// used, so they always act on the node TypeBase stored from init.
		instantiateMembers();
	}

	/**
	 * Binds the sixteen fields to consecutive binder member entries 10 through 25, in declaration
	 * order. A fresh set is created per wrapper, so two ArgumentType objects over the same node
	 * have separate but equivalent accessors that see each other's writes through the shared DOM.
	 */
	private void instantiateMembers() {
		ParmName = new MemberAttribute_ParmName(this, IP_Configs_TypeInfo.binder.getMembers()[10]);
		Name = new MemberAttribute_Name(this, IP_Configs_TypeInfo.binder.getMembers()[11]);
		GenericType = new MemberAttribute_GenericType(this, IP_Configs_TypeInfo.binder.getMembers()[12]);
		Comment = new MemberAttribute_Comment(this, IP_Configs_TypeInfo.binder.getMembers()[13]);
		TypeName = new MemberAttribute_TypeName(this, IP_Configs_TypeInfo.binder.getMembers()[14]);
		ArraySize = new MemberAttribute_ArraySize(this, IP_Configs_TypeInfo.binder.getMembers()[15]);
		AddressOf = new MemberAttribute_AddressOf(this, IP_Configs_TypeInfo.binder.getMembers()[16]);
		OptimizationCondition = new MemberAttribute_OptimizationCondition(this, IP_Configs_TypeInfo.binder.getMembers()[17]);
		Optional = new MemberAttribute_Optional(this, IP_Configs_TypeInfo.binder.getMembers()[18]);
		ParamName = new MemberAttribute_ParamName(this, IP_Configs_TypeInfo.binder.getMembers()[19]);
		Context = new MemberAttribute_Context(this, IP_Configs_TypeInfo.binder.getMembers()[20]);
		Condition = new MemberAttribute_Condition(this, IP_Configs_TypeInfo.binder.getMembers()[21]);
		Added = new MemberAttribute_Added(this, IP_Configs_TypeInfo.binder.getMembers()[22]);
		Cast = new MemberAttribute_Cast(this, IP_Configs_TypeInfo.binder.getMembers()[23]);
		RenameFileName = new MemberAttribute_RenameFileName(this, IP_Configs_TypeInfo.binder.getMembers()[24]);
		Argument = new MemberElement_Argument(this, IP_Configs_TypeInfo.binder.getMembers()[25]);
	}

	// Attribute ParmName
	public MemberAttribute_ParmName ParmName;

	/**
	 * Sets the accessor pattern that every attribute class below repeats: owner supplies the
	 * current node, info identifies the attribute, and each method delegates to XmlTreeOperations
	 * or TypeBase without holding a value of its own.
	 */
	public static class MemberAttribute_ParmName {

		public MemberAttribute_ParmName(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		public String getValue() {
			// findAttribute locates the attribute on the owner's node using info, and castToString
			// converts it using the same info, so the result reflects the DOM as it is at this
			// moment.
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(String value) {
			// The write goes straight into the owner's node, so every other wrapper over that node
			// sees the new value at once.
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		/**
		 * Presence is tested through TypeBase.getAttribute, which is a separate path from
		 * getValue. Use this check to tell an absent attribute apart from one that has a value.
		 */
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		/**
		 * Each call wraps the same MemberInfo in a new Attribute metadata object.
		 */
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Attribute Name
	public MemberAttribute_Name Name;

	/**
	 * Bound to member entry 11. Reads and writes go through to the node exactly as for ParmName.
	 */
	public static class MemberAttribute_Name {

		public MemberAttribute_Name(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		public String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Attribute GenericType
	public MemberAttribute_GenericType GenericType;

	public static class MemberAttribute_GenericType {

		public MemberAttribute_GenericType(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		public String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Attribute Comment
	public MemberAttribute_Comment Comment;

	public static class MemberAttribute_Comment {

		public MemberAttribute_Comment(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		public String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Attribute TypeName
	public MemberAttribute_TypeName TypeName;

	public static class MemberAttribute_TypeName {

		public MemberAttribute_TypeName(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		public String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Attribute ArraySize
	public MemberAttribute_ArraySize ArraySize;

	/**
	 * Despite the name, the value passes through castToString and setValue(String), so any numeric
	 * parsing is left to callers.
	 */
	public static class MemberAttribute_ArraySize {

		public MemberAttribute_ArraySize(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		public String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Attribute AddressOf
	public MemberAttribute_AddressOf AddressOf;

	public static class MemberAttribute_AddressOf {

		public MemberAttribute_AddressOf(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		/**
		 * Unlike the string attributes, this value goes through castToBool, so callers get a Java
		 * boolean and setValue takes one.
		 */
		public boolean getValue() {
			return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(boolean value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Attribute OptimizationCondition
	public MemberAttribute_OptimizationCondition OptimizationCondition;

	public static class MemberAttribute_OptimizationCondition {

		public MemberAttribute_OptimizationCondition(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		public String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Attribute Optional
	public MemberAttribute_Optional Optional;

	/**
	 * Read and written as a string, not through castToBool as AddressOf is, so callers compare the
	 * text themselves.
	 */
	public static class MemberAttribute_Optional {

		public MemberAttribute_Optional(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		public String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Attribute ParamName
	public MemberAttribute_ParamName ParamName;

	/**
	 * This is a separate attribute from ParmName, with its own member entry 19. The two are read,
	 * written and removed independently.
	 */
	public static class MemberAttribute_ParamName {

		public MemberAttribute_ParamName(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		public String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Attribute Context
	public MemberAttribute_Context Context;

	public static class MemberAttribute_Context {

		public MemberAttribute_Context(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		public String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Attribute Condition
	public MemberAttribute_Condition Condition;

	public static class MemberAttribute_Condition {

		public MemberAttribute_Condition(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		public String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Attribute Added
	public MemberAttribute_Added Added;

	/**
	 * Stored as a plain string; callers interpret its content themselves.
	 */
	public static class MemberAttribute_Added {

		public MemberAttribute_Added(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		public String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Attribute Cast
	public MemberAttribute_Cast Cast;

	public static class MemberAttribute_Cast {

		public MemberAttribute_Cast(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		public String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Attribute RenameFileName
	public MemberAttribute_RenameFileName RenameFileName;

	public static class MemberAttribute_RenameFileName {

		public MemberAttribute_RenameFileName(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		/**
		 * Like AddressOf, this value is converted with castToBool, so the getter returns a boolean
		 * rather than the attribute's text.
		 */
		public boolean getValue() {
			return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}
	
		public void setValue(boolean value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

	// Element Argument
	public MemberElement_Argument Argument;

	/**
	 * Handles the repeated Argument child elements. Each accessor method wraps a DOM child in a
	 * new ArgumentType, so reading the same child twice gives two distinct wrapper objects over
	 * one node.
	 */
	public static class MemberElement_Argument {

		public MemberElement_Argument(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}
	
		public ArgumentType at(int index) {
			// The position is resolved by getElementAt against this member's info, and a new
			// wrapper is built on every call.
			return new ArgumentType(owner.getElementAt(info, index));
		}
	
		public ArgumentType first() {
			return new ArgumentType(owner.getElementFirst(info));
		}
	
		public ArgumentType last() {
			return new ArgumentType(owner.getElementLast(info));
		}
	
		public ArgumentType append() {
			// Returns a wrapper over the node that createElement produces for this member's info.
			// Set the new child's attributes through that wrapper.
			return new ArgumentType(owner.createElement(info));
		}
	
		/**
		 * exists is true exactly when count() is above zero.
		 */
		public boolean exists() { return count() > 0; }
		public int count() { return owner.countElement(info); }
		public void remove() { owner.removeElement(info); }
		/**
		 * removeAt drops a single child at the given position, while remove hands the whole member
		 * to removeElement.
		 */
		public void removeAt(int index) { owner.removeElementAt(info, index); }
	
		/**
		 * Returns a raw Iterator whose next() yields ArgumentType objects typed as Object, so
		 * callers must cast each element.
		 */
		public java.util.Iterator iterator() {
			return new MemberElement_Argument_Iterator(this);
		}
	
		public static class MemberElement_Argument_Iterator implements java.util.Iterator {
			public MemberElement_Argument_Iterator(MemberElement_Argument member) {
				this.member = member;
				// Starts at the child returned by getElementFirst. If that is null, hasNext
				// returns false at once.
				this.nextNode = member.owner.getElementFirst(member.info);
			}
	
			public boolean hasNext() {
				// Skips every sibling that memberEqualsNode does not match to this member's info
				// and leaves nextNode on the next match. Calling it repeatedly does not advance
				// past a match.
				while (nextNode != null) {
					if (memberEqualsNode(member.info, nextNode))
						return true;
	
					nextNode = nextNode.getNextSibling();
				}
	
				return false;
			}
	
			public Object next() {
				// next relies on hasNext having already placed nextNode on a matching child. It
				// wraps that node and steps to the very next sibling without filtering, leaving
				// the skipping to the following hasNext call.
				ArgumentType nx = new ArgumentType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}
	
			public void remove() {
			}
	
			private Node nextNode;
			private MemberElement_Argument member;
		}
	
		/**
		 * Wraps the member's info in a new Element metadata object.
		 */
		public Element getInfo() { return new Element(info); }
	
		/**
		 * The nested iterator reads owner and info through its member reference.
		 */
		protected TypeBase owner;
		protected MemberInfo info;
	}

}
