package com.st.components.pdscmanager.xml.generators;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The program run by an exe generator on a host.
 */
public class Command implements PdscXmlConstants {
	private String host = "";
	private String command = "";

	private boolean compliant = true;

	public Command(Command clCommand) {
		host = clCommand.host;
		command = clCommand.command;
		compliant = clCommand.compliant;
	}

	/**
	 * Only the text is required; host is optional. A missing host stays "".
	 */
	public Command(Node eComponent) {
		if (eComponent.getNodeName().equals("command")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("host") != null) {
				host = attributes.getNamedItem("host").getNodeValue();
			}
			// The text is not trimmed, so a command made only of whitespace still counts as
			// present.
			command = eComponent.getTextContent();
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (command.isEmpty()) {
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
		// A compliant object always has a command. Only host can be left out.
		Element eElement = doc.createElement("command");
		if (!host.isEmpty()) {
			eElement.setAttribute("host", host);
		}
		if (!command.isEmpty()) {
			eElement.setTextContent(command);
		}
		return eElement;
	}
}
