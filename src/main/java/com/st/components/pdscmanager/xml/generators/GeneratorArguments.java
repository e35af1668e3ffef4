package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An argument given to a generator on a host.
 */
public class GeneratorArguments implements PdscXmlConstants {
	private String host = "";
	private String switchValue = "";
	private String value = "";

	private boolean compliant = true;

	public GeneratorArguments(GeneratorArguments generatorArguments) {
		host = generatorArguments.host;
		switchValue = generatorArguments.switchValue;
		value = generatorArguments.value;
		compliant = generatorArguments.compliant;
	}

	/**
	 * This reads the same element name as Argument but takes host where Argument takes name. A
	 * name attribute is ignored here. Which class applies is up to the caller.
	 */
	public GeneratorArguments(Node eComponent) {
		if (eComponent.getNodeName().equals("argument")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("host") != null) {
				host = attributes.getNamedItem("host").getNodeValue();
			}
			if (attributes.getNamedItem("switch") != null) {
				switchValue = attributes.getNamedItem("switch").getNodeValue();
			}
			// This is the text of all descendants, untrimmed. An element with no text gives "",
			// which is accepted.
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
		// Fields that are empty are not written, so a round trip keeps absent parts absent.
		Element eElement = doc.createElement("argument");
		if (!host.isEmpty()) {
			eElement.setAttribute("host", host);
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
