package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A mode an IP instance of a board feature may be set to.
 */
public class AuthorizedMode implements PdscXmlConstants {
	/**
	 * name is required. It stays "" when absent, which makes the object non-compliant.
	 */
	private String name = "";

	private boolean compliant = true;

	/**
	 * All fields are Strings or a boolean, so copying the fields copies the whole object.
	 */
	public AuthorizedMode(AuthorizedMode authorizedMode) {
		name = authorizedMode.name;
		compliant = authorizedMode.compliant;
	}

	public AuthorizedMode(Node eComponent) {
		// Any other element name gives a non-compliant object instead of an exception.
		if (eComponent.getNodeName().equals("authorizedMode")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("name") != null) {
				name = attributes.getNamedItem("name").getNodeValue();
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (name.isEmpty()) {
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
		Element eElement = doc.createElement("authorizedMode");
		// name is written even when empty, so a non-compliant object gives name="".
		eElement.setAttribute("name", name);
		return eElement;
	}
}
