package com.st.components.pdscmanager.xml.devices.sequences;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A block of debug access commands of a sequence or a control.
 */
public class Block implements PdscXmlConstants {
	private String atomic = "";
	private String info = "";
	private String commands = "";

	private boolean compliant = true;

	public Block(Block block) {
		atomic = block.atomic;
		info = block.info;
		commands = block.commands;
		compliant = block.compliant;
	}

	public Block(Node eComponent) {
		// No attribute is required. A block with no attributes or text stays compliant.
		if (eComponent.getNodeName().equals("block")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("atomic") != null) {
				atomic = attributes.getNamedItem("atomic").getNodeValue();
			}
			if (attributes.getNamedItem("info") != null) {
				info = attributes.getNamedItem("info").getNodeValue();
			}
			// The commands are the joined text of all descendants, with whitespace and line breaks
			// kept as written.
			commands = eComponent.getTextContent();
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
		Element eElement = doc.createElement("block");
		if (!atomic.isEmpty()) {
			eElement.setAttribute("atomic", atomic);
		}
		if (!info.isEmpty()) {
			eElement.setAttribute("info", info);
		}
		// Empty command text gives an element with no content rather than an empty text node.
		if (!commands.isEmpty()) {
			eElement.setTextContent(commands);
		}
		return eElement;
	}
}
