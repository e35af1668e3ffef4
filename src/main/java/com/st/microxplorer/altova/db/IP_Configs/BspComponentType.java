/*
 * Wraps a DOM node as a typed view with a single Name attribute, described by type entry 19 of the
 * shared IP_Configs_TypeInfo binder.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;
import com.altova.xml.meta.Attribute;
import com.altova.xml.meta.ComplexType;

import org.w3c.dom.Node;

// BSP component type
public class BspComponentType extends TypeBase {

	// returns the static component info of the complex type
	public static ComplexType getStaticInfo() {
		return new ComplexType(IP_Configs_TypeInfo.binder.getTypes()[19]);
	}

	// create a new BspComponentType, initialized from node init
	public BspComponentType(Node init) {
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers() {
		// Index 115 must match this attribute's slot in the binder's member table. The accessor
		// keeps this wrapper as owner and reads its node on each call.
		Name = new MemberAttribute_Name(this, IP_Configs_TypeInfo.binder.getMembers()[115]);
	}

	// Attribute Name
	public MemberAttribute_Name Name;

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
	
		/**
		 * Presence is checked through getAttribute, separately from getValue, so use it to detect
		 * a missing Name.
		 */
		public boolean exists() { return owner.getAttribute(info) != null; }
		public void remove() { owner.removeAttribute(info); }
		public Attribute getInfo() { return new Attribute(info); }
	
		private TypeBase owner;
		private MemberInfo info;
	}

}
