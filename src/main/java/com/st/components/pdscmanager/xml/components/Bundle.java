/*
 * Represents a pdsc bundle element: it either reads a DOM node into string fields and a list of
 * Component objects, or is built from values or copied from another Bundle, and addNode writes it
 * back as a new DOM element. Node parsing marks the bundle non-compliant instead of throwing when
 * the element name is wrong or a mandatory attribute is absent. A present but invalid mandatory
 * value still throws through the validating setters. The vendor falls back to the pack vendor on
 * reading, and addNode leaves it out when it equals the pack vendor, so a read and write cycle
 * adds no redundant Cvendor.
 */
package com.st.components.pdscmanager.xml.components;

import com.st.components.pdscmanager.xml.PdscXmlConstants;
import com.st.components.pdscmanager.xml.utils.PdscXmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class give access to pdsc bundle elements
 *
 * This is the bundle element as literal from pdsc specification: 
 * ELEMENT bundle (description, doc, component*)
 * ATTLIST bundle
 * Cbundle CDATA #REQUIRED
 * Cclass CDATA #REQUIRED
 * Cversion CDATA #REQUIRED
 * Cvendor CDATA #IMPLIED
 * isDefaultVariant (true | false) "false"
 * generator CDATA #IMPLIED
 */
public class Bundle implements PdscXmlConstants {

	/**
	 * An empty string means "not set": parsing checks the mandatory fields with isEmpty, and
	 * addNode skips optional attributes that are empty.
	 */
	private String m_sName= "";
	private String m_sClass= "";
	private String m_sVersion= "";
	private String m_sVendor= "";
	private String m_sGenerator= "";
	private String m_sIsDefaultVariant= "";
	private String m_sDescription= "";
	private String m_sDoc= "";
	/**
	 * Components are kept in document order. When parsing, only components that report themselves
	 * compliant are added.
	 */
	private List<Component> componentList;

	/**
	 * Only the node constructor sets this to false, or the copy constructor copies it; no setter
	 * changes it.
	 */
	private boolean m_bCompliant= true;

	/**
	 * Each setter validates its value and throws IllegalArgumentException on null or a value that
	 * fails the PdscXmlUtils check.
	 */
	public Bundle(String sName, String sCClass, String sCVersion)
	{
		this.componentList= new ArrayList<Component>();

		setName(sName);
		setCClass(sCClass);
		setCVersion(sCVersion);
	}

	/**
	 * Mandatory fields go through the setters, so they are checked again. The component list is a
	 * new list, and each entry is built with Component's copying constructor.
	 */
	public Bundle(Bundle clBundle) {
		this.componentList= new ArrayList<Component>();

		setName(clBundle.m_sName);
		setCClass(clBundle.m_sClass);
		setCVersion(clBundle.m_sVersion);
		this.m_sVendor= clBundle.m_sVendor;
		this.m_sGenerator= clBundle.m_sGenerator;
		this.m_sIsDefaultVariant= clBundle.m_sIsDefaultVariant;
		this.m_sDescription= clBundle.m_sDescription;
		this.m_sDoc= clBundle.m_sDoc;
		this.m_bCompliant= clBundle.m_bCompliant;

		for(Component clComponent:clBundle.componentList)
		{
			this.componentList.add(new Component(clComponent));
		}
	}

	public Bundle(Node clNode, String sPackVendor) {
		this.componentList= new ArrayList<Component>();

		String sNodeName= clNode.getNodeName();

		if (sNodeName.equals("bundle"))
		{		
			NamedNodeMap clNodeMap= clNode.getAttributes();

			//Cbundle Mandatory
			if (clNodeMap.getNamedItem("Cbundle")!=null)
			{
				// If the attribute is present but fails setName's check, an exception escapes the
				// constructor, so the compliance flag only covers missing attributes.
				setName(clNodeMap.getNamedItem("Cbundle").getNodeValue());
			}

			//Cclass Mandatory
			if (clNodeMap.getNamedItem("Cclass")!=null)
			{
				setCClass(clNodeMap.getNamedItem("Cclass").getNodeValue());
			}

			//Cversion Mandatory
			if (clNodeMap.getNamedItem("Cversion")!=null)
			{
				setCVersion(clNodeMap.getNamedItem("Cversion").getNodeValue());
			}

			// Example: a bundle node without Cversion leaves m_sVersion as "", sets the flag to
			// false, and skips the block below, so vendor stays "" and the component list stays
			// empty.
			if (this.m_sName.isEmpty() || this.m_sClass.isEmpty() || this.m_sVersion.isEmpty())
			{
				this.m_bCompliant= false;
			}

			// A missing Cvendor takes sPackVendor, so components below inherit the pack vendor.
			if (this.m_bCompliant==true)
			{
				//Cvendor Optional
				if (clNodeMap.getNamedItem("Cvendor")!=null)
				{
					this.m_sVendor= clNodeMap.getNamedItem("Cvendor").getNodeValue();
				}
				else
				{
					//Not defined - will use the pack vendor if is defined in the pack
					this.m_sVendor= sPackVendor;
				}

				//isDefaultVariant Optional
				if (clNodeMap.getNamedItem("isDefaultVariant")!=null)
				{
					// Stored as read, without the true/false check that setDefaultVariant applies.
					this.m_sIsDefaultVariant= clNodeMap.getNamedItem("isDefaultVariant").getNodeValue();
				}

				//generator Optional
				if (clNodeMap.getNamedItem("generator")!=null)
				{
					this.m_sGenerator= clNodeMap.getNamedItem("generator").getNodeValue();
				}

				// Children are handled in order, and description and doc are copied into each
				// component at the moment it is created. A component that appears before the
				// description element therefore gets "" as its bundle description.
				NodeList clSubNodeList= clNode.getChildNodes();

				for(int iCount=0;iCount<clSubNodeList.getLength();iCount++)
				{
					Node clSubNode= clSubNodeList.item(iCount);

					switch(clSubNode.getNodeName())
					{
					case "description":
					{
						this.m_sDescription= clSubNode.getTextContent();
						break;
					}
					case "doc":
					{
						this.m_sDoc= clSubNode.getTextContent();
						break;
					}
					case "component":
					{
						// Passes the bundle's class, version, vendor after fallback, and name, so
						// these must be set before the child loop.
						Component cltComponent= new Component(clSubNode, this.m_sClass, this.m_sVersion, this.m_sVendor, this.m_sName);

						cltComponent.setBundleDescritpion(this.m_sDescription);
						cltComponent.setBundleDoc(this.m_sDoc);

						if (cltComponent.isCompliant()==true)
						{
							this.componentList.add(cltComponent);
						}
						
						break;
					}
					default:
					{
						break;
					}
					}
				}
			}
		}
		else
		{
			// A node that is not named bundle leaves every field empty and no components.
			this.m_bCompliant= false;
		}
	}

	public boolean isCompliant()
	{
		return this.m_bCompliant;
	}

	/**
	 * Returns a new element that is not yet attached; the caller must append it to the document
	 * tree. Example: with m_sVendor "V" and packVendor "V", no Cvendor is written. With packVendor
	 * "W", Cvendor="V" is written.
	 */
	public Node addNode(Document document, String packVendor)
	{
		Element elementNode= document.createElement("bundle");

		//Cbundle Mandatory
		elementNode.setAttribute("Cbundle", this.m_sName);

		//CClass Mandatory
		elementNode.setAttribute("Cclass", this.m_sClass);

		//Cversion Mandatory
		elementNode.setAttribute("Cversion", this.m_sVersion);

		//Cvendor Optional, only if different from the one in the pack
		if (this.m_sVendor.isEmpty()==false && this.m_sVendor.equals(packVendor)==false)
		{
			elementNode.setAttribute("Cvendor", this.m_sVendor);
		}

		//generator Optional
		if (this.m_sGenerator.isEmpty()==false)
		{
			elementNode.setAttribute("generator", this.m_sGenerator);
		}

		//isDefaultVariant Optional
		if (this.m_sIsDefaultVariant.isEmpty()==false)
		{
			elementNode.setAttribute("isDefaultVariant", this.m_sIsDefaultVariant);
		}

		//Description
		Node subNode= document.createElement("description");
		// Description and doc elements are always written, even when empty.
		subNode.setTextContent(this.m_sDescription);
		elementNode.appendChild(subNode);

		//Doc
		subNode= document.createElement("doc");
		subNode.setTextContent(this.m_sDoc);
		elementNode.appendChild(subNode);

		for(Component component:this.componentList)
		{
			elementNode.appendChild(component.addNode(document, true, packVendor));
		}

		return elementNode;
	}

	/**
	 * Uses the pdsc attribute names as keys; an unknown name returns "".
	 */
	public String getAttribute(String sAttributeName)
	{
		String sRet= "";

		switch(sAttributeName)
		{
		case "Cbundle":
		{
			sRet= this.m_sName;
			break;
		}
		case "Cclass":
		{
			sRet= this.m_sClass;
			break;
		}
		case "Cversion":
		{
			sRet= this.m_sVersion;
			break;
		}
		case "Cvendor":
		{
			sRet= this.m_sVendor;
			break;
		}
		case "generator":
		{
			sRet= this.m_sGenerator;
			break;
		}
		case "isDefaultVariant":
		{
			sRet= this.m_sIsDefaultVariant;
			break;
		}
		}

		return sRet;
	}

	public String getGeneratorFile() {
		return this.m_sGenerator;
	}	

	public void setGeneratorFile(String sGenerator) {
		this.m_sGenerator = sGenerator;
	}

	public String getDefaultVariant() {
		return m_sIsDefaultVariant;
	}

	public void setDefaultVariant(String defaultVariant) {
		// Any value rejected by checkParamTrueFalse, including null if the check allows it, is
		// replaced by "False".
		if (PdscXmlUtils.checkParamTrueFalse(defaultVariant)==true) {
			this.m_sIsDefaultVariant = defaultVariant;
		}
		else
		{
			this.m_sIsDefaultVariant = "False";
		}
	}

	public String getName() {
		return this.m_sName;
	}

	public void setName(String bundleName) {

		if (bundleName!=null)
		{
			// Null and a failed check both throw the same message, so a caller cannot tell them
			// apart.
			if (PdscXmlUtils.ckeckBundleName(bundleName))
			{
				this.m_sName = bundleName;
			}
			else
			{
				throw new IllegalArgumentException("Bundle name is invalid");	
			}
		}
		else
		{
			throw new IllegalArgumentException("Bundle name is invalid");
		}
	}

	public String getCClass() {
		return m_sClass;
	}

	public final void setCClass(String cClass) {
		if (cClass!=null)
		{
			if (PdscXmlUtils.ckeckClass(cClass))
			{
				this.m_sClass = cClass;
			}
			else
			{
				throw new IllegalArgumentException("CClass is invalid");
			}
		}
		else
		{
			throw new IllegalArgumentException("CClass is invalid");
		}
	}

	public String getCVersion() {
		return this.m_sVersion;
	}

	/**
	 * The check used here is the one for component versions.
	 */
	public void setCVersion(String cVersion) {
		if (cVersion!=null)
		{
			if (PdscXmlUtils.ckeckComponentVersion(cVersion))
			{
				this.m_sVersion = cVersion;
			}
			else
			{
				throw new IllegalArgumentException("Bundle Version is invalid");
			}
		}
		else
		{
			throw new IllegalArgumentException("Bundle Version is invalid");
		}
	}

	public String getCVendor() {
		return m_sVendor;
	}

	public void setCVendor(String sCVendor) {
		this.m_sVendor = sCVendor;
	}

	public String getDescription() {
		return this.m_sDescription;
	}

	public void setDescription(String sDescription) {
		this.m_sDescription = sDescription;
	}

	public String getDocumentation() {
		return this.m_sDoc;
	}

	public void setDocumentation(String sDocumentation) {
		this.m_sDoc = sDocumentation;
	}

	public List<Component> getComponentList() {
		// Returns the internal list itself, so changes to it change what addNode writes.
		return this.componentList;
	}

	public void setComponentList(List<Component> clComponentList) {
		// Stores the caller's list by reference without checking compliance of its entries.
		this.componentList = clComponentList;
	}
}
