package com.st.components.pdscmanager.xml.examples;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The board an example runs on.
 */
public class ExampleBoard implements PdscXmlConstants {
	private String name = "";
	private String vendor = "";

	private boolean compliant = true;

	public ExampleBoard(ExampleBoard exampleBoard) {
		name = exampleBoard.name;
		vendor = exampleBoard.vendor;
		compliant = exampleBoard.compliant;
	}

	public ExampleBoard(Node eComponent) {
		if (eComponent.getNodeName().equals("board")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("name") != null) {
				name = attributes.getNamedItem("name").getNodeValue();
			}
			if (attributes.getNamedItem("vendor") != null) {
				vendor = attributes.getNamedItem("vendor").getNodeValue();
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (name.isEmpty() || vendor.isEmpty()) {
				compliant = false;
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
		Element eElement = doc.createElement("board");
		// Both attributes are written unconditionally, matching the check in the constructor.
		eElement.setAttribute("name", name);
		eElement.setAttribute("vendor", vendor);
		return eElement;
	}
}
