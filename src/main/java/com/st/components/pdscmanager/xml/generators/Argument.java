package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An argument of an exe, eclipse or web generator: its value, with an optional switch or name.
 */
public class Argument implements PdscXmlConstants {
	private String name = "";
	private String switchValue = "";
	private String value = "";

	private boolean compliant = true;

	public Argument(Argument argument) {
		name = argument.name;
		switchValue = argument.switchValue;
		value = argument.value;
		compliant = argument.compliant;
	}

	/**
	 * No attribute is required here. Only a node that is not an argument element makes the object
	 * non-compliant.
	 */
	public Argument(Node eComponent) {
		if (eComponent.getNodeName().equals("argument")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("name") != null) {
				name = attributes.getNamedItem("name").getNodeValue();
			}
			if (attributes.getNamedItem("switch") != null) {
				switchValue = attributes.getNamedItem("switch").getNodeValue();
			}
			// getTextContent joins the text of all descendants and keeps the whitespace. An empty
			// element gives "".
			value = eComponent.getTextContent();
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
		// Empty fields are left out. An empty value gives an element with no text, which reads
		// back as "".
		Element eElement = doc.createElement("argument");
		if (!name.isEmpty()) {
			eElement.setAttribute("name", name);
		}
		if (!switchValue.isEmpty()) {
			eElement.setAttribute("switch", switchValue);
		}
		if (!value.isEmpty()) {
			eElement.setTextContent(value);
		}
		return eElement;
	}
}
