/*
 * Represents a whole Mcu XML document. loadFromFile and createDocument obtain a DOM from
 * XmlTreeOperations, the constructor binds the single root accessor Mcu3, and saveToFile writes
 * the same node back. Mcu3 offers only first and append, with no iteration or count, and reaches
 * the root through its owner on each call.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

/**
 * The Mcu document: its root element Mcu (McuType), loaded from and saved to a file.
 */
public class Mcu2 extends TypeBase
{
	public Mcu2(Node init)
	{
		super(init);
		instantiateMembers();
	}

	public static Mcu2 loadFromFile(String fileName) throws Exception
	{
		return new Mcu2(XmlTreeOperations.loadDocument(fileName));
	}

	public static Mcu2 createDocument() throws Exception
	{
		return new Mcu2(XmlTreeOperations.createDocument());
	}

	public void saveToFile(String fileName, boolean prettyPrint) throws Exception
	{
		// The wrapped node must be a Document; otherwise this cast throws ClassCastException.
		XmlTreeOperations.saveDocument((org.w3c.dom.Document) getNode(), fileName, prettyPrint);
	}

	private void instantiateMembers()
	{
		Mcu3 = new MemberElement_Mcu3(this, Mcu_TypeInfo.binder.getMembers()[33]);
	}

	public MemberElement_Mcu3 Mcu3;
	public static class MemberElement_Mcu3
	{
		public MemberElement_Mcu3(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public McuType first()
		{
			return new McuType(owner.getElementFirst(info));
		}

		public McuType append()
		{
			return new McuType(owner.createElement(info));
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
