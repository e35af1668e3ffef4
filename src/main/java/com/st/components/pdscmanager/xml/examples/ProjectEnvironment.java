package com.st.components.pdscmanager.xml.examples;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The project file of an example for one development environment.
 */
public class ProjectEnvironment implements PdscXmlConstants {
	private String name = "";
	private String load = "";

	private boolean compliant = true;

	/**
	 * The copy takes the compliance flag too, so copying a rejected object gives another rejected
	 * object.
	 */
	public ProjectEnvironment(ProjectEnvironment projectEnvironment) {
		name = projectEnvironment.name;
		load = projectEnvironment.load;
		compliant = projectEnvironment.compliant;
	}

	/**
	 * Attributes that are absent stay empty strings, never null. Any node other than an
	 * environment element gives an object with both fields empty.
	 */
	public ProjectEnvironment(Node eComponent) {
		if (eComponent.getNodeName().equals("environment")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("name") != null) {
				name = attributes.getNamedItem("name").getNodeValue();
			}
			if (attributes.getNamedItem("load") != null) {
				load = attributes.getNamedItem("load").getNodeValue();
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (name.isEmpty() || load.isEmpty()) {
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
		// Both attributes are always set. A non-compliant object would write them as empty values.
		Element eElement = doc.createElement("environment");
		eElement.setAttribute("name", name);
		eElement.setAttribute("load", load);
		return eElement;
	}
}
