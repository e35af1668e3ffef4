/*
 * Wraps one node with two string attributes, GenType and FirmwareName. Each is read with
 * findAttribute plus castToString and written with XmlTreeOperations.setValue on the owner's live
 * node. The MemberInfo entries come from Mcu_TypeInfo.binder at indices 89 and 90. Neither
 * accessor offers exists, so presence cannot be tested through this class.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

/**
 * Typed wrapper for a GentypeFirmware element: generation type and firmware name.
 */
public class GentypeFirmwareType extends TypeBase
{
	public GentypeFirmwareType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		GenType = new MemberAttribute_GenType(this, Mcu_TypeInfo.binder.getMembers()[89]);
		FirmwareName = new MemberAttribute_FirmwareName(this, Mcu_TypeInfo.binder.getMembers()[90]);
	}

	public MemberAttribute_GenType GenType;
	public static class MemberAttribute_GenType
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_GenType(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			// Whatever castToString yields for an absent GenType is returned as it is; no default
			// is applied here.
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	}

	public MemberAttribute_FirmwareName FirmwareName;
	public static class MemberAttribute_FirmwareName
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_FirmwareName(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	}
}
