package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A document of a device: its file and its title.
 */
public class DeviceBook implements PdscXmlConstants {
	private String name = "";
	private String title = "";

	private boolean compliant = true;

	public DeviceBook(DeviceBook deviceBook) {
		name = deviceBook.name;
		title = deviceBook.title;
		compliant = deviceBook.compliant;
	}

	public DeviceBook(Node eComponent) {
		if (eComponent.getNodeName().equals("book")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("name") != null) {
				name = attributes.getNamedItem("name").getNodeValue();
			}
			if (attributes.getNamedItem("title") != null) {
				title = attributes.getNamedItem("title").getNodeValue();
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (name.isEmpty() || title.isEmpty()) {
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
		Element eElement = doc.createElement("book");
		// Both attributes are written unconditionally, matching the check in the constructor.
		eElement.setAttribute("name", name);
		eElement.setAttribute("title", title);
		return eElement;
	}
}
