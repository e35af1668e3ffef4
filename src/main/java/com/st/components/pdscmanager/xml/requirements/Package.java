package com.st.components.pdscmanager.xml.requirements;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Another pack this pack requires.
 */
public class Package implements PdscXmlConstants {
	private String vendor = "";
	private String name = "";
	private String version = "";

	private boolean compliant = true;

	public Package(Package pack) {
		vendor = pack.vendor;
		name = pack.name;
		version = pack.version;
		compliant = pack.compliant;
	}

	/**
	 * Vendor and name are both required; version is optional. Absent attributes stay "".
	 */
	public Package(Node eComponent) {
		if (eComponent.getNodeName().equals("package")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("vendor") != null) {
				vendor = attributes.getNamedItem("vendor").getNodeValue();
			}
			if (attributes.getNamedItem("name") != null) {
				name = attributes.getNamedItem("name").getNodeValue();
			}
			if (attributes.getNamedItem("version") != null) {
				version = attributes.getNamedItem("version").getNodeValue();
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (vendor.isEmpty() || name.isEmpty()) {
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
		Element eElement = doc.createElement("package");
		// Vendor and name are always written, since a compliant object has both. An empty version
		// is omitted and reads back as "".
		eElement.setAttribute("vendor", vendor);
		eElement.setAttribute("name", name);
		if (!version.isEmpty()) {
			eElement.setAttribute("version", version);
		}
		return eElement;
	}
}
