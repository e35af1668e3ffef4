/*
 * Wraps the DOM node of a ConfigFile element and exposes its Name attribute, which can be read,
 * written and tested for presence on that node.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

/**
 * Typed wrapper for a ConfigFile element.
 */
public class ConfigFileType extends TypeBase
{
	public ConfigFileType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Entry 114 of the binder member table describes Name; the accessor reads and writes the
		// attribute that entry names.
		Name = new MemberAttribute_Name(this, IP_Configs_TypeInfo.binder.getMembers()[114]);
	}

	public MemberAttribute_Name Name;
	public static class MemberAttribute_Name
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Name(TypeBase owner, MemberInfo info)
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

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}
}
