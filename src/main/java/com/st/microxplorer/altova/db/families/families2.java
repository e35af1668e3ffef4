/*
 * Entry point for the families document. loadFromFile and createDocument wrap a DOM Document, and
 * saveToFile writes it back. Families3.first() uses member entry 0 to wrap the root Families
 * element as FamiliesType, and the tree is walked from there through Family, SubFamily and Mcu.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.MemberInfo;
import com.altova.xml.TypeBase;
import com.altova.xml.XmlTreeOperations;

import org.w3c.dom.Node;

/**
 * The families document: its root element Families (FamiliesType), loaded from a file.
 */
public class families2 extends TypeBase
{
	public families2(Node init)
	{
		super(init);
		instantiateMembers();
	}

	public static families2 loadFromFile(String fileName) throws Exception
	{
		return new families2(XmlTreeOperations.loadDocument(fileName));
	}

	public static families2 createDocument() throws Exception
	{
		return new families2(XmlTreeOperations.createDocument());
	}

	public void saveToFile(String fileName, boolean prettyPrint) throws Exception
	{
		// The cast requires this wrapper to hold the Document itself, as both factory methods
		// provide. A families2 built on any other node throws ClassCastException here.
		XmlTreeOperations.saveDocument((org.w3c.dom.Document) getNode(), fileName, prettyPrint);
	}

	private void instantiateMembers()
	{
		Families3 = new MemberElement_Families3(this, families_TypeInfo.binder.getMembers()[0]);
	}

	public MemberElement_Families3 Families3;
	public static class MemberElement_Families3
	{
		public MemberElement_Families3(TypeBase owner, MemberInfo info)
		{
			this.owner = owner;
			this.info = info;
		}

		public FamiliesType first()
		{
			// Builds a new FamiliesType over the first Families child on each call.
			return new FamiliesType(owner.getElementFirst(info));
		}

		protected TypeBase owner;
		protected MemberInfo info;
	}
}
