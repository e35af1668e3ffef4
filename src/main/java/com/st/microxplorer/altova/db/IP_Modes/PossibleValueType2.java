/*
 * Wraps a DOM element node whose schema type is entry 23 of the IP_Modes binder's type table, and
 * exposes six of its attributes as string accessors. Unlike PossibleValueType, it extends TypeBase
 * directly, so it inherits no stringType behaviour, adds a Value2 attribute, and does not override
 * setXsiType. The constructor hands the node to TypeBase, then creates one accessor per attribute,
 * each bound to this wrapper and one member entry from the binder. Every accessor reads and writes
 * the wrapped node on each call and caches nothing, so wrappers over the same node see each
 * other's changes.
 */
package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

/**
 * PossibleValueType2 class.
 * <p>Java class for PossibleValueType2 complex type.</p>
 */
public class PossibleValueType2 extends TypeBase {






	/**
	 * Builds a new ComplexType on every call from type entry 23, the next-but-one type entry after
	 * PossibleValueType's entry 21.
	 */
	public static ComplexType getStaticInfo() {
		return new ComplexType(com.st.microxplorer.altova.db.IP_Modes.IP_Modes_TypeInfo.binder.getTypes()[23]);
	}


	public PossibleValueType2(Node init) {
		super(init);
		// Runs only after TypeBase has stored the node. Until it returns, the six accessor fields
		// are null.
		instantiateMembers();
	}

	private void instantiateMembers() {
			// Member entries 140 to 145 are taken in a different attribute order than in
			// PossibleValueType. Each index must match the attribute its accessor is meant to
			// reach, or reads and writes land on the wrong attribute.
			Value2 = new MemberAttribute_Value2(this, com.st.microxplorer.altova.db.IP_Modes.IP_Modes_TypeInfo.binder.getMembers()[140]);
			Comment = new MemberAttribute_Comment(this, com.st.microxplorer.altova.db.IP_Modes.IP_Modes_TypeInfo.binder.getMembers()[141]);
			Semaphore = new MemberAttribute_Semaphore(this, com.st.microxplorer.altova.db.IP_Modes.IP_Modes_TypeInfo.binder.getMembers()[142]);
			Condition = new MemberAttribute_Condition(this, com.st.microxplorer.altova.db.IP_Modes.IP_Modes_TypeInfo.binder.getMembers()[143]);
			Diagnostic = new MemberAttribute_Diagnostic(this, com.st.microxplorer.altova.db.IP_Modes.IP_Modes_TypeInfo.binder.getMembers()[144]);
			Action = new MemberAttribute_Action(this, com.st.microxplorer.altova.db.IP_Modes.IP_Modes_TypeInfo.binder.getMembers()[145]);
	}


	// Java class for Value2 attribute.
	public static class MemberAttribute_Value2 {
		/**
		 * Shared reference to the enclosing wrapper, through which each call reaches the current
		 * node.
		 */
		private TypeBase owner;
		private MemberInfo info;

		public  MemberAttribute_Value2(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Looks up the attribute on the owner's node by member entry 140 and converts it to a
		 * String with the same member info.
		 */
		public String getValue() {
			return XmlTreeOperations.castToString(
					XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		/**
		 * Writes directly into the owner's node through XmlTreeOperations; nothing is buffered in
		 * the accessor.
		 */
		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		/**
		 * True exactly when the owner's getAttribute lookup for this member returns non-null.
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
	 * Holds the Value2 accessor, set once in instantiateMembers; this attribute has no counterpart
	 * in PossibleValueType.
	 */
	public MemberAttribute_Value2 Value2;

	// Java class for Comment attribute.
	public static class MemberAttribute_Comment {
		private TypeBase owner;
		private MemberInfo info;

		public  MemberAttribute_Comment(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Same read path as Value2, bound to member entry 141.
		 */
		public String getValue() {
			return XmlTreeOperations.castToString(
					XmlTreeOperations.findAttribute(owner.getNode(), info), info);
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
	public MemberAttribute_Comment Comment;

	// Java class for Semaphore attribute.
	public static class MemberAttribute_Semaphore {
		private TypeBase owner;
		private MemberInfo info;

		public  MemberAttribute_Semaphore(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Same read path, bound to member entry 142.
		 */
		public String getValue() {
			return XmlTreeOperations.castToString(
					XmlTreeOperations.findAttribute(owner.getNode(), info), info);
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
	public MemberAttribute_Semaphore Semaphore;

	// Java class for Condition attribute.
	public static class MemberAttribute_Condition {
		private TypeBase owner;
		private MemberInfo info;

		public  MemberAttribute_Condition(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Same read path, bound to member entry 143.
		 */
		public String getValue() {
			return XmlTreeOperations.castToString(
					XmlTreeOperations.findAttribute(owner.getNode(), info), info);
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
	public MemberAttribute_Condition Condition;

	// Java class for Diagnostic attribute.
	public static class MemberAttribute_Diagnostic {
		private TypeBase owner;
		private MemberInfo info;

		public  MemberAttribute_Diagnostic(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Same read path, bound to member entry 144.
		 */
		public String getValue() {
			return XmlTreeOperations.castToString(
					XmlTreeOperations.findAttribute(owner.getNode(), info), info);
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
	public MemberAttribute_Diagnostic Diagnostic;

	// Java class for Action attribute.
	public static class MemberAttribute_Action {
		private TypeBase owner;
		private MemberInfo info;

		public  MemberAttribute_Action(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Same read path, bound to member entry 145, the last entry set in instantiateMembers.
		 */
		public String getValue() {
			return XmlTreeOperations.castToString(
					XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists() {
			return owner.getAttribute(info) != null;
		}

		/**
		 * Removes the attribute through the owner, so exists on any accessor for this member then
		 * returns false.
		 */
		public void remove() {
			owner.removeAttribute(info);
		}

		public Attribute getInfo() {
			return new Attribute(info);
		}
	}
	public MemberAttribute_Action Action;



}
