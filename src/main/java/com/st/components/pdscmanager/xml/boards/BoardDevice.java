package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A device mounted on a board, or a device compatible with it.
 */
public class BoardDevice implements PdscXmlConstants {
	/**
	 * The attribute names differ in case from the fields: Dvendor, Dfamily, DsubFamily and Dname.
	 */
	private String deviceIndex = "";
	private String dVendor = "";
	private String dFamily = "";
	private String dSubFamily = "";
	private String dName = "";

	private boolean compliant = true;

	public BoardDevice(BoardDevice boardDevice) {
		deviceIndex = boardDevice.deviceIndex;
		dVendor = boardDevice.dVendor;
		dFamily = boardDevice.dFamily;
		dSubFamily = boardDevice.dSubFamily;
		dName = boardDevice.dName;
		compliant = boardDevice.compliant;
	}

	public BoardDevice(Node eComponent) {
		// Mounted and compatible devices share this class. The element name is not kept, so
		// addNode takes it from the caller.
		if (eComponent.getNodeName().equals("mountedDevice") || eComponent.getNodeName().equals("compatibleDevice")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("deviceIndex") != null) {
				deviceIndex = attributes.getNamedItem("deviceIndex").getNodeValue();
			}
			if (attributes.getNamedItem("Dvendor") != null) {
				dVendor = attributes.getNamedItem("Dvendor").getNodeValue();
			}
			if (attributes.getNamedItem("Dfamily") != null) {
				dFamily = attributes.getNamedItem("Dfamily").getNodeValue();
			}
			if (attributes.getNamedItem("DsubFamily") != null) {
				dSubFamily = attributes.getNamedItem("DsubFamily").getNodeValue();
			}
			if (attributes.getNamedItem("Dname") != null) {
				dName = attributes.getNamedItem("Dname").getNodeValue();
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (dVendor.isEmpty()) {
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
	public Node addNode(Document doc, String tag) {
		// The tag must be "mountedDevice" or "compatibleDevice" for the element to read back here.
		// Any other tag reloads as a non-compliant object.
		Element eElement = doc.createElement(tag);
		// Optional attributes that are empty are not written.
		if (!deviceIndex.isEmpty()) {
			eElement.setAttribute("deviceIndex", deviceIndex);
		}
		// Dvendor is the only required attribute, and it is written even when empty.
		eElement.setAttribute("Dvendor", dVendor);
		if (!dFamily.isEmpty()) {
			eElement.setAttribute("Dfamily", dFamily);
		}
		if (!dSubFamily.isEmpty()) {
			eElement.setAttribute("DsubFamily", dSubFamily);
		}
		if (!dName.isEmpty()) {
			eElement.setAttribute("Dname", dName);
		}
		return eElement;
	}
}
