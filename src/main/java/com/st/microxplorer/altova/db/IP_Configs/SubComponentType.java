/*
 * Wraps one XML element node and exposes five string attributes and one repeatable child element
 * through member objects. The constructor passes the node to the base class, then builds each
 * member from the owner and a MemberInfo taken from fixed slots of the shared binder table. No
 * member keeps a copy of the data: every read and write goes straight to the owner's node, so all
 * members see one shared state. Each access to a child element wraps it in a new FileType.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.ComplexType;

public class SubComponentType extends TypeBase {

	 /**
	  * Builds a new ComplexType from the binder's type table on every call, so two results are
	  * never the same object.
	  */
	 public static ComplexType getStaticInfo(){
		 return new ComplexType(IP_Configs_TypeInfo.binder.getTypes() [ 22 ]);
	}

	public SubComponentType(org.w3c.dom.Node init) {
		super(init);
		// Has to run after super(init), because every member reaches its node through this owner.
		// Until it runs, the public member fields are null.
		instantiateMembers();
	}

	private void instantiateMembers() {
		Csub = new MemberAttribute_Csub(this, IP_Configs_TypeInfo.binder.getMembers()[ 122 ]);
		Cvariant = new MemberAttribute_Cvariant(this, IP_Configs_TypeInfo.binder.getMembers()[ 123 ]);
		Cversion = new MemberAttribute_Cversion(this, IP_Configs_TypeInfo.binder.getMembers()[ 124 ]);
		Description = new MemberAttribute_Description(this, IP_Configs_TypeInfo.binder.getMembers()[ 125 ]);
		ModuleName = new MemberAttribute_ModuleName(this, IP_Configs_TypeInfo.binder.getMembers()[ 126 ]);
		File = new MemberElement_File(this, IP_Configs_TypeInfo.binder.getMembers()[ 127 ]);
	}

	public MemberAttribute_Csub Csub;

	/**
	 * Accessor for one attribute of the owner's node. It holds only the owner and that attribute's
	 * MemberInfo.
	 */
	public static class MemberAttribute_Csub {
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Csub(TypeBase owner_, MemberInfo info_) {
			owner = owner_;
			info = info_;
		}

		public java.lang.String getValue() {
			// Finds the attribute on the owner's current node by its MemberInfo and converts it
			// with the same metadata, so it shows any earlier setValue.
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		/**
		 * Writes straight into the owner's node. There is no cached value to keep in step.
		 */
		public void setValue(java.lang.String newValue) {
			XmlTreeOperations.setValue(owner.getNode(), info, newValue);
		}

		/**
		 * Checks for presence through the owner's getAttribute, apart from any conversion that
		 * getValue does.
		 */
		public boolean exists() {
			return owner.getAttribute(info) != null;
		}

		public void remove() {
			owner.removeAttribute(info);
		}
		
		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute(info);
		}
	}

	public MemberAttribute_Cvariant Cvariant;

	/**
	 * Same as MemberAttribute_Csub except for the MemberInfo that instantiateMembers passes in.
	 */
	public static class MemberAttribute_Cvariant {
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Cvariant(TypeBase owner_, MemberInfo info_) {
			owner = owner_;
			info = info_;
		}

		public java.lang.String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(java.lang.String newValue) {
			XmlTreeOperations.setValue(owner.getNode(), info, newValue);
		}

		public boolean exists() {
			return owner.getAttribute(info) != null;
		}

		public void remove() {
			owner.removeAttribute(info);
		}
		
		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute(info);
		}
	}

	public MemberAttribute_Cversion Cversion;

	/**
	 * Same pattern again, bound to its own MemberInfo slot.
	 */
	public static class MemberAttribute_Cversion {
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Cversion(TypeBase owner_, MemberInfo info_) {
			owner = owner_;
			info = info_;
		}

		public java.lang.String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(java.lang.String newValue) {
			XmlTreeOperations.setValue(owner.getNode(), info, newValue);
		}

		public boolean exists() {
			return owner.getAttribute(info) != null;
		}

		public void remove() {
			owner.removeAttribute(info);
		}
		
		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute(info);
		}
	}

	public MemberAttribute_Description Description;

	/**
	 * Same attribute pattern, with its own MemberInfo.
	 */
	public static class MemberAttribute_Description {
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Description(TypeBase owner_, MemberInfo info_) {
			owner = owner_;
			info = info_;
		}

		public java.lang.String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(java.lang.String newValue) {
			XmlTreeOperations.setValue(owner.getNode(), info, newValue);
		}

		public boolean exists() {
			return owner.getAttribute(info) != null;
		}

		public void remove() {
			owner.removeAttribute(info);
		}
		
		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute(info);
		}
	}

	public MemberAttribute_ModuleName ModuleName;

	/**
	 * Same attribute pattern, with its own MemberInfo.
	 */
	public static class MemberAttribute_ModuleName {
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_ModuleName(TypeBase owner_, MemberInfo info_) {
			owner = owner_;
			info = info_;
		}

		public java.lang.String getValue() {
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(java.lang.String newValue) {
			XmlTreeOperations.setValue(owner.getNode(), info, newValue);
		}

		public boolean exists() {
			return owner.getAttribute(info) != null;
		}

		public void remove() {
			owner.removeAttribute(info);
		}
		
		public com.altova.xml.meta.Attribute getInfo()
		{
			return new com.altova.xml.meta.Attribute(info);
		}
	}

	public MemberElement_File File;

	/**
	 * Accessor for the repeated File children. Each method delegates to the owner by the stored
	 * MemberInfo, and results come back as new FileType wrappers over the same nodes.
	 */
	public static class MemberElement_File {

		protected TypeBase owner;
		protected MemberInfo info;

		public static class MemberElement_File_Iterator implements java.util.Iterator {
			private org.w3c.dom.Node nextNode;
			private MemberElement_File member;

			public MemberElement_File_Iterator(MemberElement_File member_) {
				member = member_;
				// Starts at the owner's first matching element. When no File child exists this is
				// null, and hasNext returns false at once.
				nextNode = member.owner.getElementFirst(member.info);
			}

			// skips sibling nodes that do not belong to this member
			public boolean hasNext() {
				while(nextNode != null) {
					if(memberEqualsNode(member.info, nextNode)) return true;
					nextNode = nextNode.getNextSibling();
				}
				
				return false;
			}

			/**
			 * Call hasNext before each next. Only hasNext skips siblings that don't match, while
			 * next wraps whatever nextNode holds and then moves one sibling on.
			 */
			public java.lang.Object next() {
				java.lang.Object obj = new FileType(nextNode);
				nextNode = nextNode.getNextSibling();
				return obj;
			}

			// removal through the iterator is not supported
			public void remove() {
			}
		}

		public MemberElement_File(TypeBase owner_, MemberInfo info_) {
			owner = owner_;
			info = info_;
		}

		public FileType at(int index) {
			return new FileType(owner.getElementAt(info, index));
		}

		public FileType first() {
			return new FileType(owner.getElementFirst(info));
		}

		public FileType last() {
			return new FileType(owner.getElementLast(info));
		}

		public FileType append() {
			return new FileType(owner.createElement(info));
		}

		public boolean exists() {
			// Built on count, so its result always agrees with count() > 0.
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
			return new MemberElement_File_Iterator(this);
		}
		
		public com.altova.xml.meta.Element getInfo()
		{
			return new com.altova.xml.meta.Element(info);
		}
	}
}
