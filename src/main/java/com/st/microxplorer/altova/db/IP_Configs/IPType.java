/*
 * Wraps the root DOM node of an IP configs file, giving typed access to its attributes and to its
 * RefConfig, LibMethod, RefComponent and RefConfigFile children. The constructor hands the node to
 * TypeBase, then instantiateMembers binds each accessor to its entry of the shared
 * IP_Configs_TypeInfo.binder table. Attribute accessors read through XmlTreeOperations on the
 * wrapped node, and Name, DBVersion and Version can also be written. Element accessors are
 * Iterable: each iterator starts at the first matching child and walks its siblings, wrapping
 * every match in its own typed wrapper.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Typed wrapper for the IP root element of an IP configs file.
 */
public class IPType extends TypeBase
{
	public IPType(Node init)
	{
		super(init);
		// Without this call every member field stays null.
		instantiateMembers();
	}

	private void instantiateMembers()
	{
		// Each index selects the binder entry that describes one attribute or element; an accessor
		// finds its data only by that entry, so each index must stay paired with its member.
		Name = new MemberAttribute_Name(this, IP_Configs_TypeInfo.binder.getMembers()[59]);
		DBVersion = new MemberAttribute_DBVersion(this, IP_Configs_TypeInfo.binder.getMembers()[60]);
		Version = new MemberAttribute_Version(this, IP_Configs_TypeInfo.binder.getMembers()[61]);
		IncludeFile = new MemberAttribute_IncludeFile(this, IP_Configs_TypeInfo.binder.getMembers()[62]);
		RootFolder = new MemberAttribute_RootFolder(this, IP_Configs_TypeInfo.binder.getMembers()[64]);
		usedHierachicalGroup = new MemberAttribute_usedHierachicalGroup(this, IP_Configs_TypeInfo.binder.getMembers()[65]);
		RefConfig = new MemberElement_RefConfig(this, IP_Configs_TypeInfo.binder.getMembers()[66]);
		LibMethod = new MemberElement_LibMethod(this, IP_Configs_TypeInfo.binder.getMembers()[67]);
		RefComponent = new MemberElement_RefComponent(this, IP_Configs_TypeInfo.binder.getMembers()[68]);
		RefConfigFile = new MemberElement_RefConfigFile(this, IP_Configs_TypeInfo.binder.getMembers()[69]);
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
			// Reads the attribute from the wrapped node at each call and converts it with
			// castToString.
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public void setValue(String value)
		{
			XmlTreeOperations.setValue(owner.getNode(), info, value);
		}

		public boolean exists()
		{
			// Tests presence through TypeBase.getAttribute, apart from the value.
			return owner.getAttribute(info) != null;
		}
	}

	public MemberAttribute_DBVersion DBVersion;
	/**
	 * DBVersion has no exists(), unlike the other attributes here; only getValue and setValue are
	 * offered.
	 */
	public static class MemberAttribute_DBVersion
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_DBVersion(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_Version Version;
	public static class MemberAttribute_Version
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_Version(TypeBase owner, MemberInfo info)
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

	public MemberAttribute_IncludeFile IncludeFile;
	/**
	 * IncludeFile, RootFolder and usedHierachicalGroup have no setValue and are read-only through
	 * this wrapper.
	 */
	public static class MemberAttribute_IncludeFile
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_IncludeFile(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberAttribute_RootFolder RootFolder;
	public static class MemberAttribute_RootFolder
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_RootFolder(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberAttribute_usedHierachicalGroup usedHierachicalGroup;
	public static class MemberAttribute_usedHierachicalGroup
	{
		private TypeBase owner;
		private MemberInfo info;

		public MemberAttribute_usedHierachicalGroup(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public String getValue()
		{
			// Returns the attribute as text; no conversion to another type is made.
			return XmlTreeOperations.castToString(XmlTreeOperations.findAttribute(owner.getNode(), info), info);
		}

		public boolean exists()
		{
			return owner.getAttribute(info) != null;
		}
	}

	public MemberElement_RefConfig RefConfig;
	/**
	 * RefConfig has no exists(); whether any child is present is seen from iterator().hasNext().
	 */
	public static class MemberElement_RefConfig implements Iterable<RefConfigType>
	{
		public MemberElement_RefConfig(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_RefConfig_Iterator implements Iterator<RefConfigType>
		{
			public MemberElement_RefConfig_Iterator(MemberElement_RefConfig member)
			{
				this.member = member;
				// Starts on the first child matching info; the siblings after it are reached
				// through getNextSibling.
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				// Skips the siblings that memberEqualsNode rejects and stops on a match without
				// passing it, so calling hasNext again gives the same answer.
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public RefConfigType next()
			{
				// Wraps nextNode without checking it, so hasNext must come first to leave nextNode
				// on a RefConfig node.
				RefConfigType nx = new RefConfigType(nextNode);
				// Moves to the next raw sibling; the next hasNext call skips whatever does not
				// match.
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_RefConfig member;
		}

		/**
		 * Each call starts a new walk from the first match, so the same children can be looped
		 * over more than once.
		 */
		public Iterator<RefConfigType> iterator()
		{
			return new MemberElement_RefConfig_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_LibMethod LibMethod;
	/**
	 * Works like RefConfig but yields LibMethodType wrappers; it also has no exists().
	 */
	public static class MemberElement_LibMethod implements Iterable<LibMethodType>
	{
		public MemberElement_LibMethod(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_LibMethod_Iterator implements Iterator<LibMethodType>
		{
			public MemberElement_LibMethod_Iterator(MemberElement_LibMethod member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public LibMethodType next()
			{
				// As for RefConfig, call hasNext before next so that nextNode is a matching
				// LibMethod node.
				LibMethodType nx = new LibMethodType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_LibMethod member;
		}

		public Iterator<LibMethodType> iterator()
		{
			return new MemberElement_LibMethod_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_RefComponent RefComponent;
	/**
	 * Uses the same walk as RefConfig, over RefComponent children, and adds an exists().
	 */
	public static class MemberElement_RefComponent implements Iterable<RefComponentType>
	{
		public MemberElement_RefComponent(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_RefComponent_Iterator implements Iterator<RefComponentType>
		{
			public MemberElement_RefComponent_Iterator(MemberElement_RefComponent member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public RefComponentType next()
			{
				// Each match becomes its own RefComponentType wrapped around that node.
				RefComponentType nx = new RefComponentType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_RefComponent member;
		}

		public boolean exists()
		{
			// True when countElement finds at least one matching child, without building an
			// iterator.
			return owner.countElement(info) > 0;
		}

		public Iterator<RefComponentType> iterator()
		{
			return new MemberElement_RefComponent_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}

	public MemberElement_RefConfigFile RefConfigFile;
	/**
	 * Uses the same walk again, over RefConfigFile children, and like RefComponent it offers
	 * exists().
	 */
	public static class MemberElement_RefConfigFile implements Iterable<RefConfigFileType>
	{
		public MemberElement_RefConfigFile(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public static class MemberElement_RefConfigFile_Iterator implements Iterator<RefConfigFileType>
		{
			public MemberElement_RefConfigFile_Iterator(MemberElement_RefConfigFile member)
			{
				this.member = member;
				nextNode = member.owner.getElementFirst(member.info);
			}

			public boolean hasNext()
			{
				while (nextNode != null)
				{
					if (memberEqualsNode(member.info, nextNode))
						return true;
					nextNode = nextNode.getNextSibling();
				}
				return false;
			}

			public RefConfigFileType next()
			{
				// Wraps the current node; hasNext must have left it on a matching child.
				RefConfigFileType nx = new RefConfigFileType(nextNode);
				nextNode = nextNode.getNextSibling();
				return nx;
			}

			private Node nextNode;
			private MemberElement_RefConfigFile member;
		}

		public boolean exists()
		{
			// Counts the matching children and is true when there is at least one.
			return owner.countElement(info) > 0;
		}

		public Iterator<RefConfigFileType> iterator()
		{
			return new MemberElement_RefConfigFile_Iterator(this);
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
