package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A debug interface of a board: the adapter and its connector.
 */
public class DebugInterface implements PdscXmlConstants {
	private String adapter = "";
	private String connector = "";

	private boolean compliant = true;

	public DebugInterface(DebugInterface debugInterface) {
		adapter = debugInterface.adapter;
		connector = debugInterface.connector;
		compliant = debugInterface.compliant;
	}

	/**
	 * Reads only a "debugInterface" element. adapter is required and connector is optional.
	 */
	public DebugInterface(Node eComponent) {
		if (eComponent.getNodeName().equals("debugInterface")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("adapter") != null) {
				adapter = attributes.getNamedItem("adapter").getNodeValue();
			}
			if (attributes.getNamedItem("connector") != null) {
				connector = attributes.getNamedItem("connector").getNodeValue();
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (adapter.isEmpty()) {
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
		Element eElement = doc.createElement("debugInterface");
		// adapter is always written, even when it is empty on a non-compliant object.
		eElement.setAttribute("adapter", adapter);
		if (!connector.isEmpty()) {
			eElement.setAttribute("connector", connector);
		}
		return eElement;
	}
}
