package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The header file and define used to compile for a device.
 */
public class Compile implements PdscXmlConstants {
	private String header = "";
	private String define = "";
	private String pName = "";

	private boolean compliant = true;

	public Compile(Compile compile) {
		header = compile.header;
		define = compile.define;
		pName = compile.pName;
		compliant = compile.compliant;
	}

	/**
	 * No attribute is required. A compile element with none stays compliant and is written back as
	 * an empty element.
	 */
	public Compile(Node eComponent) {
		if (eComponent.getNodeName().equals("compile")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("header") != null) {
				header = attributes.getNamedItem("header").getNodeValue();
			}
			if (attributes.getNamedItem("define") != null) {
				define = attributes.getNamedItem("define").getNodeValue();
			}
			if (attributes.getNamedItem("Pname") != null) {
				pName = attributes.getNamedItem("Pname").getNodeValue();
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
	 * Method to create a new node from the instantiated object; required attributes are always
	 * written, the others only when not empty.
	 * @param doc - document pointer of the XML structure
	 * @return the created node
	 */
	public Node addNode(Document doc) {
		Element eElement = doc.createElement("compile");
		if (!header.isEmpty()) {
			eElement.setAttribute("header", header);
		}
		if (!define.isEmpty()) {
			eElement.setAttribute("define", define);
		}
		if (!pName.isEmpty()) {
			eElement.setAttribute("Pname", pName);
		}
		return eElement;
	}
}
