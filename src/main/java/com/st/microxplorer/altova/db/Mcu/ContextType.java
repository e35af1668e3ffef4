/*
 * Gives typed access to the eleven attributes of one Context node: ten are handled as strings and
 * Secure as a boolean. Each accessor stores this wrapper and one MemberInfo picked from
 * Mcu_TypeInfo.binder by a fixed index. It reads with findAttribute plus a cast, and writes with
 * XmlTreeOperations.setValue on the owner's current node. Nothing is cached, so a read sees any
 * change made to the same DOM by setValue or by other code. Only some accessors offer exists, so
 * the others cannot report whether their attribute is present.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

/**
 * Typed wrapper for a Context element of the MCU.
 */
public class ContextType extends TypeBase
{
	public ContextType(Node init)
	{
		super(init);
		instantiateMembers();
	}

	/**
	 * This must run after super(init), because each accessor keeps this wrapper as owner and later
	 * asks it for its node. Indices 37 to 47 select consecutive entries of the binder's member
	 * table. Pointing one at another entry would make that accessor read and write a different
	 * member, with no error at compile time.
	 */
	private void instantiateMembers()
	{
		Name = new MemberAttribute_Name(this, Mcu_TypeInfo.binder.getMembers()[37]);
		ShortName = new MemberAttribute_ShortName(this, Mcu_TypeInfo.binder.getMembers()[38]);
		LongName = new MemberAttribute_LongName(this, Mcu_TypeInfo.binder.getMembers()[39]);
		Core = new MemberAttribute_Core(this, Mcu_TypeInfo.binder.getMembers()[40]);
		Secure = new MemberAttribute_Secure(this, Mcu_TypeInfo.binder.getMembers()[41]);
		GenType = new MemberAttribute_GenType(this, Mcu_TypeInfo.binder.getMembers()[42]);
		GroupName = new MemberAttribute_GroupName(this, Mcu_TypeInfo.binder.getMembers()[43]);
		GroupShortName = new MemberAttribute_GroupShortName(this, Mcu_TypeInfo.binder.getMembers()[44]);
		SemaphoreSuffix = new MemberAttribute_SemaphoreSuffix(this, Mcu_TypeInfo.binder.getMembers()[45]);
		Comment = new MemberAttribute_Comment(this, Mcu_TypeInfo.binder.getMembers()[46]);
		PowerDomain = new MemberAttribute_PowerDomain(this, Mcu_TypeInfo.binder.getMembers()[47]);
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

		/**
		 * Reads the attribute named by info on the owner's node and converts it with castToString.
		 * The result for an absent attribute is up to XmlTreeOperations, so call exists first when
		 * absence matters.
		 */
		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			// Writes through the owner's live node, so other wrappers over the same DOM see the
			// new text on their next read.
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberAttribute_ShortName ShortName;
	/**
	 * Has getValue and setValue but no exists, unlike Name. A caller that needs to know whether
	 * ShortName is present cannot find out through this accessor.
	 */
	public static class MemberAttribute_ShortName
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_ShortName(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_LongName LongName;
	/**
	 * Same shape as ShortName: read and write only, with no presence test.
	 */
	public static class MemberAttribute_LongName
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_LongName(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_Core Core;
	public static class MemberAttribute_Core
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Core(TypeBase owner, MemberInfo info)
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

	/**
	 * The only boolean attribute here: getValue converts with castToBool, and setValue uses the
	 * boolean overload of XmlTreeOperations.setValue.
	 */
	public MemberAttribute_Secure Secure;
	public static class MemberAttribute_Secure
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Secure(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public boolean getValue()
		{
			return XmlTreeOperations.castToBool(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(boolean value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		/**
		 * Call this before getValue when a missing Secure must be told apart from the boolean that
		 * castToBool produces.
		 */
		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberAttribute_GenType GenType;
	/**
	 * A string attribute without exists. It is bound to binder index 42, separate from the GenType
	 * accessor of GentypeFirmwareType at index 89.
	 */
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
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}
	}

	public MemberAttribute_GroupName GroupName;
	public static class MemberAttribute_GroupName
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_GroupName(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_GroupShortName GroupShortName;
	/**
	 * GroupShortName has no exists, while GroupName above does. The two use separate MemberInfo
	 * entries and are written independently.
	 */
	public static class MemberAttribute_GroupShortName
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_GroupShortName(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_SemaphoreSuffix SemaphoreSuffix;
	public static class MemberAttribute_SemaphoreSuffix
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_SemaphoreSuffix(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_Comment Comment;
	/**
	 * An ordinary attribute accessor bound to index 46, found through findAttribute. It does not
	 * touch XML comment nodes.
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

	public MemberAttribute_PowerDomain PowerDomain;
	public static class MemberAttribute_PowerDomain
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_PowerDomain(TypeBase owner, MemberInfo info)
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
