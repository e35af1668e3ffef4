package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A CoreSight access port of an ADIv6 debug port: id and address are required.
 */
public class AccessPortV2 implements PdscXmlConstants {
	private String apid = "";
	private String dp = "";
	private String address = "";
	private String parent = "";
	private String hprot = "";
	private String sprot = "";

	private boolean compliant = true;

	public AccessPortV2(AccessPortV2 accessPortV2) {
		apid = accessPortV2.apid;
		dp = accessPortV2.dp;
		address = accessPortV2.address;
		parent = accessPortV2.parent;
		hprot = accessPortV2.hprot;
		sprot = accessPortV2.sprot;
		compliant = accessPortV2.compliant;
	}

	public AccessPortV2(Node eComponent) {
		if (eComponent.getNodeName().equals("accessportV2")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			// The attribute names carry a double underscore prefix and are matched exactly, case
			// included.
			if (attributes.getNamedItem("__apid") != null) {
				apid = attributes.getNamedItem("__apid").getNodeValue();
			}
			if (attributes.getNamedItem("__dp") != null) {
				dp = attributes.getNamedItem("__dp").getNodeValue();
			}
			if (attributes.getNamedItem("address") != null) {
				address = attributes.getNamedItem("address").getNodeValue();
			}
			if (attributes.getNamedItem("parent") != null) {
				// The parent is kept as text and is not checked against any other access port.
				parent = attributes.getNamedItem("parent").getNodeValue();
			}
			if (attributes.getNamedItem("HPROT") != null) {
				hprot = attributes.getNamedItem("HPROT").getNodeValue();
			}
			if (attributes.getNamedItem("SPROT") != null) {
				sprot = attributes.getNamedItem("SPROT").getNodeValue();
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (apid.isEmpty() || address.isEmpty()) {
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
		Element eElement = doc.createElement("accessportV2");
		// The id and address are always written, even on a non-compliant object, where they come
		// out empty.
		eElement.setAttribute("__apid", apid);
		if (!dp.isEmpty()) {
			eElement.setAttribute("__dp", dp);
		}
		eElement.setAttribute("address", address);
		if (!parent.isEmpty()) {
			eElement.setAttribute("parent", parent);
		}
		if (!hprot.isEmpty()) {
			eElement.setAttribute("HPROT", hprot);
		}
		if (!sprot.isEmpty()) {
			eElement.setAttribute("SPROT", sprot);
		}
		return eElement;
	}
}
