package com.st.components.pdscmanager.xml.common;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A taxonomy description element: the Cclass it describes and its text.
 */
public class Description implements PdscXmlConstants {
	private String cClass = "";
	private String cGroup = "";
	/**
	 * This field holds the "doc" attribute. addNode names its parameter document so that doc still
	 * means this field; renaming the parameter would hide the field.
	 */
	private String doc = "";
	private String generator = "";
	private String description = "";

	private boolean compliant = true;

	public Description(Description clDescription) {
		cClass = clDescription.cClass;
		cGroup = clDescription.cGroup;
		doc = clDescription.doc;
		generator = clDescription.generator;
		description = clDescription.description;
		compliant = clDescription.compliant;
	}

	public Description(Node eComponent) {
		if (eComponent.getNodeName().equals("description")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("Cclass") != null) {
				cClass = attributes.getNamedItem("Cclass").getNodeValue();
			}
			if (attributes.getNamedItem("Cgroup") != null) {
				cGroup = attributes.getNamedItem("Cgroup").getNodeValue();
			}
			if (attributes.getNamedItem("doc") != null) {
				doc = attributes.getNamedItem("doc").getNodeValue();
			}
			if (attributes.getNamedItem("generator") != null) {
				generator = attributes.getNamedItem("generator").getNodeValue();
			}
			// This is the text of the element and all its descendants, taken as is with whitespace
			// kept.
			description = eComponent.getTextContent();
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (cClass.isEmpty()) {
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
	 * @param document - document pointer of the XML structure
	 * @return the created node
	 */
	public Node addNode(Document document) {
		Element eElement = document.createElement("description");
		// Cclass is required and always written. The other attributes are written only when not
		// empty.
		eElement.setAttribute("Cclass", cClass);
		if (!cGroup.isEmpty()) {
			eElement.setAttribute("Cgroup", cGroup);
		}
		if (!doc.isEmpty()) {
			eElement.setAttribute("doc", doc);
		}
		if (!generator.isEmpty()) {
			eElement.setAttribute("generator", generator);
		}
		// Empty text writes no text node, so whitespace-only text is still written but "" is not.
		if (!description.isEmpty()) {
			eElement.setTextContent(description);
		}
		return eElement;
	}
}
