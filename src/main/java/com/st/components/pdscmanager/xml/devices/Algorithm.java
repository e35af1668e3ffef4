package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A flash programming algorithm of a device: name, start and size are required.
 */
public class Algorithm implements PdscXmlConstants {
	private String name = "";
	private String start = "";
	private String size = "";
	private String ramStart = "";
	private String ramSize = "";
	/**
	 * Holds the "default" attribute. The field name differs because default is a Java keyword.
	 */
	private String defaultValue = "";
	private String style = "";
	private String pName = "";

	private boolean compliant = true;

	public Algorithm(Algorithm algorithm) {
		name = algorithm.name;
		start = algorithm.start;
		size = algorithm.size;
		ramStart = algorithm.ramStart;
		ramSize = algorithm.ramSize;
		defaultValue = algorithm.defaultValue;
		style = algorithm.style;
		pName = algorithm.pName;
		compliant = algorithm.compliant;
	}

	public Algorithm(Node eComponent) {
		if (eComponent.getNodeName().equals("algorithm")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("name") != null) {
				name = attributes.getNamedItem("name").getNodeValue();
			}
			if (attributes.getNamedItem("start") != null) {
				start = attributes.getNamedItem("start").getNodeValue();
			}
			if (attributes.getNamedItem("size") != null) {
				size = attributes.getNamedItem("size").getNodeValue();
			}
			// The attribute names are case-sensitive, so "RAMstart", "RAMsize" and "Pname" must
			// match exactly.
			if (attributes.getNamedItem("RAMstart") != null) {
				ramStart = attributes.getNamedItem("RAMstart").getNodeValue();
			}
			if (attributes.getNamedItem("RAMsize") != null) {
				ramSize = attributes.getNamedItem("RAMsize").getNodeValue();
			}
			if (attributes.getNamedItem("default") != null) {
				defaultValue = attributes.getNamedItem("default").getNodeValue();
			}
			if (attributes.getNamedItem("style") != null) {
				style = attributes.getNamedItem("style").getNodeValue();
			}
			if (attributes.getNamedItem("Pname") != null) {
				pName = attributes.getNamedItem("Pname").getNodeValue();
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (name.isEmpty() || start.isEmpty() || size.isEmpty()) {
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
		Element eElement = doc.createElement("algorithm");
		// name, start and size are written unconditionally, matching the three attributes the
		// constructor requires.
		eElement.setAttribute("name", name);
		eElement.setAttribute("start", start);
		eElement.setAttribute("size", size);
		if (!ramStart.isEmpty()) {
			eElement.setAttribute("RAMstart", ramStart);
		}
		if (!ramSize.isEmpty()) {
			eElement.setAttribute("RAMsize", ramSize);
		}
		if (!defaultValue.isEmpty()) {
			eElement.setAttribute("default", defaultValue);
		}
		if (!style.isEmpty()) {
			eElement.setAttribute("style", style);
		}
		if (!pName.isEmpty()) {
			eElement.setAttribute("Pname", pName);
		}
		return eElement;
	}
}
