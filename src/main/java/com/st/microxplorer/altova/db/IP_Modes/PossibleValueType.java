/*
 * Wraps a DOM element node whose schema type is entry 21 of the IP_Modes binder's type table, and
 * exposes five of its attributes as string accessors. The constructor passes the node up to
 * stringType, then creates one accessor object per attribute, each pairing this wrapper with one
 * entry of the binder's member table. Accessors keep no value of their own: every get, set, exists
 * or remove call goes back to the wrapped node, so they reflect its current state. setXsiType
 * overrides the inherited version to stamp this type's name onto the node.
 */
package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;
import com.st.microxplorer.altova.db.IP_Modes.xs.stringType;

import org.w3c.dom.Node;

/**
 * PossibleValueType class.
 * <p>Java class for PossibleValueType complex type.</p>
 */
public class PossibleValueType extends stringType {





	/**
	 * Builds a new ComplexType on every call from type entry 21, so two results are equal in
	 * content but never the same object.
	 */
	public static ComplexType getStaticInfo() {
		return new ComplexType(com.st.microxplorer.altova.db.IP_Modes.IP_Modes_TypeInfo.binder.getTypes()[21]);
	}


	public PossibleValueType(Node init) {
		super(init);
		// Runs only after super(init) has stored the node, because each accessor needs an owner
		// with a node. Until this call returns, all five accessor fields are null.
		instantiateMembers();
	}

	private void instantiateMembers() {
			// Indices 132 to 136 pick consecutive member entries, one per attribute. An accessor
			// reads and writes whatever attribute its entry describes, so these indices must stay
			// aligned with the binder's member table.
			Condition = new MemberAttribute_Condition(this, com.st.microxplorer.altova.db.IP_Modes.IP_Modes_TypeInfo.binder.getMembers()[132]);
			Diagnostic = new MemberAttribute_Diagnostic(this, com.st.microxplorer.altova.db.IP_Modes.IP_Modes_TypeInfo.binder.getMembers()[133]);
			Action = new MemberAttribute_Action(this, com.st.microxplorer.altova.db.IP_Modes.IP_Modes_TypeInfo.binder.getMembers()[134]);
			Semaphore = new MemberAttribute_Semaphore(this, com.st.microxplorer.altova.db.IP_Modes.IP_Modes_TypeInfo.binder.getMembers()[135]);
			Comment = new MemberAttribute_Comment(this, com.st.microxplorer.altova.db.IP_Modes.IP_Modes_TypeInfo.binder.getMembers()[136]);
	}


	// Java class for Condition attribute.
	public static class MemberAttribute_Condition {
		/**
		 * The wrapper whose node is read and written. It is shared with the enclosing instance,
		 * not copied.
		 */
		private TypeBase owner;
		private MemberInfo info;

		public  MemberAttribute_Condition(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Finds the attribute on the owner's current node using the member info, then converts the
		 * result to a String with that same info.
		 */
		public String getValue() {
			return XmlTreeOperations.castToString(
					XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		/**
		 * Writes straight into the owner's node, so later getValue calls through any accessor on
		 * that node see the new value.
		 */
		public void setValue(String value) {
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		/**
		 * Uses the owner's getAttribute rather than the node lookup in getValue. It returns true
		 * exactly when that lookup gives a non-null result.
		 */
		public boolean exists() {
			return owner.getAttribute(info) != null;
		}

		public void remove() {
			owner.removeAttribute(info);
		}

		/**
		 * Wraps the same member info in a new Attribute on each call.
		 */
		public Attribute getInfo() {
			return new Attribute(info);
		}
	}
	/**
	 * Assigned once in instantiateMembers and never reassigned in this class.
	 */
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
		 * Same read path as the Condition accessor, bound to member entry 133 instead.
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
		 * Same read path as the other accessors, bound to member entry 134.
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
	public MemberAttribute_Action Action;

	// Java class for Semaphore attribute.
	public static class MemberAttribute_Semaphore {
		private TypeBase owner;
		private MemberInfo info;

		public  MemberAttribute_Semaphore(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Same read path again, here for member entry 135.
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

	// Java class for Comment attribute.
	public static class MemberAttribute_Comment {
		private TypeBase owner;
		private MemberInfo info;

		public  MemberAttribute_Comment(TypeBase owner, MemberInfo info) {
			this.owner = owner;
			this.info = info;
		}

		/**
		 * Same read path again, here for member entry 136, the last one set in instantiateMembers.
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



	/**
	 * Marks the node as PossibleValueType, so its attributes stay valid for the declared type even
	 * though it derives from stringType.
	 */
	@Override
	public void setXsiType() {
		// Writes xsi:type in the XML Schema instance namespace. The type name PossibleValueType is
		// qualified by the schema's own target namespace rather than left unprefixed.
		XmlTreeOperations.setAttribute(
			getNode(),
			"http://www.w3.org/2001/XMLSchema-instance", "xsi:type",
			"http://mcd.rou.st.com/modules.php?name=mcu", "PossibleValueType");
	}
}
