package com.st.components.pdscmanager.xml.devices.debugport;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 
 * Structure class for the XML format of the cjtag tag
 *
 */
public class Cjtag implements PdscXmlConstants {
	
	
	private String tapindex = "";
	private String idcode = "";
	private String irlen = "";
	private boolean compliant = true;

	public Cjtag( String tapindex) {
		this.tapindex = tapindex;
	}
	
	/**
	 * Copies every field, including the compliance flag, so a copy of an invalid object stays
	 * invalid.
	 */
	public Cjtag(Cjtag cjatg) {
		compliant = cjatg.compliant;
		tapindex = cjatg.tapindex;
		idcode = cjatg.idcode;
		irlen = cjatg.irlen;
	}
	
	/**
	 * Builds from a DOM node; any node not named cjtag gives an object marked not compliant with
	 * all attributes empty.
	 */
	public Cjtag(Node eComponent) {
		String name = eComponent.getNodeName();
				
		if (name.equals("cjtag") ) {
			//Extract the attributes
			NamedNodeMap attributes = eComponent.getAttributes();
			// Each attribute is optional, so a missing one keeps its empty default.
			if (attributes.getNamedItem("tapindex") != null) {
				tapindex = attributes.getNamedItem("tapindex").getNodeValue();
			}
			if (attributes.getNamedItem("idcode") != null) {
				idcode = attributes.getNamedItem("idcode").getNodeValue();
			}
			if (attributes.getNamedItem("irlen") != null) {
				irlen = attributes.getNamedItem("irlen").getNodeValue();
			}
			
		} else {
			//Create an invalid object
			compliant = false;
		}
	}
	
	/**
	 * @return the compliance status of the structure.
	 */
	public boolean isCompliant() { return compliant; }
	
	/**
	 * Method to add a new node from the instantiated object
	 * @param doc - document pointer of the XML structure
	 * @return the added node
	 */
	public Node addNode(Document doc) {
		Element eElement = doc.createElement("cjtag");
		
		if( !tapindex.isEmpty() ) {
			eElement.setAttribute("tapindex", tapindex);	
		}
		if( !idcode.isEmpty() ) {
			eElement.setAttribute("idcode", idcode);	
		}
		if( !irlen.isEmpty() ) {
			eElement.setAttribute("irlen", irlen);	
		}
		
		// The element is appended to the document itself, not to a parent; the caller then appends
		// the returned node under debugport.
		return doc.appendChild(eElement);
	}
	
	/**
	 * Method to get one attribute in the current cjtag
	 * @param attr - attribute name to be obtained
	 * @return the attribute value
	 */
	public String getAttribute(String attr) { 
		// An unknown attribute name returns an empty string rather than null.
		String value = "";
		 
		switch(attr) {
			case "tapindex":
				value = tapindex;
				break;
			
			case "idcode":
				value = idcode;
				break;
				
			case "irlen":
				value = irlen;
				break;
				
			default:
				//Do Nothing
		}
		
		return value;
	}

	public String getTapindex() { return tapindex; }

	public void setTapindex(String tapindex) {
		this.tapindex = tapindex;
	}

	public String getIdcode() {
		return idcode;
	}

	public void setIdcode(String idcode) {
		this.idcode = idcode;
	}

	public String getIrlen() {
		return irlen;
	}

	public void setIrlen(String irlen) {
		this.irlen = irlen;
	}

}
