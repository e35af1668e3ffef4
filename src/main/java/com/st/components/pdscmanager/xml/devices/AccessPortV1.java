package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A CoreSight access port of an ADIv5 debug port: id and index are required.
 */
public class AccessPortV1 implements PdscXmlConstants {
	private String apid = "";
	private String dp = "";
	private String index = "";
	private String hprot = "";
	private String sprot = "";

	private boolean compliant = true;

	public AccessPortV1(AccessPortV1 accessPortV1) {
		apid = accessPortV1.apid;
		dp = accessPortV1.dp;
		index = accessPortV1.index;
		hprot = accessPortV1.hprot;
		sprot = accessPortV1.sprot;
		compliant = accessPortV1.compliant;
	}

	public AccessPortV1(Node eComponent) {
		if (eComponent.getNodeName().equals("accessportV1")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			// The attribute names carry a double underscore prefix and are matched exactly, case
			// included.
			if (attributes.getNamedItem("__apid") != null) {
				apid = attributes.getNamedItem("__apid").getNodeValue();
			}
			if (attributes.getNamedItem("__dp") != null) {
				dp = attributes.getNamedItem("__dp").getNodeValue();
			}
			if (attributes.getNamedItem("index") != null) {
				index = attributes.getNamedItem("index").getNodeValue();
			}
			if (attributes.getNamedItem("HPROT") != null) {
				hprot = attributes.getNamedItem("HPROT").getNodeValue();
			}
			if (attributes.getNamedItem("SPROT") != null) {
				sprot = attributes.getNamedItem("SPROT").getNodeValue();
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (apid.isEmpty() || index.isEmpty()) {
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
		Element eElement = doc.createElement("accessportV1");
		// The id and index are always written, even on a non-compliant object, where they come out
		// empty.
		eElement.setAttribute("__apid", apid);
		if (!dp.isEmpty()) {
			eElement.setAttribute("__dp", dp);
		}
		eElement.setAttribute("index", index);
		if (!hprot.isEmpty()) {
			eElement.setAttribute("HPROT", hprot);
		}
		if (!sprot.isEmpty()) {
			eElement.setAttribute("SPROT", sprot);
		}
		return eElement;
	}
}
