package com.st.components.pdscmanager.xml.devices.flash;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A gap of the given size in the flash layout, with no other attributes.
 */
public class Gap extends MemBlock implements PdscXmlConstants {
	
	/**
	 * This flag is separate from the inherited one, and isCompliant is overridden to return this
	 * flag.
	 */
	private boolean compliant = true;
	
	public Gap( String size) {
		super(size);
	}
	
	/**
	 * Copy Constructor (Deep Copy)
	 * @param gap
	 */
	public Gap(Gap gap) {
		super(gap);
	}

	@Override
	public Gap clone() {
		return new Gap(this);
	}

	public Gap(Node eComponent) {
		
		String name = eComponent.getNodeName();
				
		if (name.equals("gap") ) {
			//Extract the attributes
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("size") != null) {
				// Gap does not override setSize, so this stores the size in the parent.
				setSize(attributes.getNamedItem("size").getNodeValue());
			}
			
			// A gap with no size is not compliant and is dropped by FlashInfo.
			if(getSize().isEmpty()) {
				compliant = false;
			}
		} else {
			//Create an invalid object
			compliant = false;
		}
	}
	
	@Override
	public boolean isCompliant() { return compliant; }
	
	/**
	 * Method to add a new node from the instantiated object
	 * @param doc - document pointer of the XML structure
	 * @return the added node
	 */
	@Override
	public Node addNode(Document doc) {
		Element eElement = doc.createElement("gap");
		
		eElement.setAttribute("size", getSize());
		
		// Appended to the document first; FlashInfo then moves it under flashinfo.
		return doc.appendChild(eElement);
	}
	
	/**
	 * Method to get one attribute in the current gap
	 * @param attr - attribute name to be obtained
	 * @return the attribute value
	 */
	public String getAttribute(String attr) { 
		// Only "size" is recognised; any other name returns an empty string.
		String value = "";
		 
		switch(attr) {
			
			case "size":
				value = getSize();
				break;
				
			default:
				//Do Nothing
		}
		
		return value;
	}
	
}
