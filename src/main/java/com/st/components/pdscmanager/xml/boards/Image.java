package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The small and large pictures of a board.
 */
public class Image implements PdscXmlConstants {
	private String small = "";
	private String large = "";

	private boolean compliant = true;

	public Image(Image image) {
		small = image.small;
		large = image.large;
		compliant = image.compliant;
	}

	/**
	 * Both attributes are optional, so any "image" element is compliant, even one with neither.
	 */
	public Image(Node eComponent) {
		if (eComponent.getNodeName().equals("image")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("small") != null) {
				small = attributes.getNamedItem("small").getNodeValue();
			}
			if (attributes.getNamedItem("large") != null) {
				large = attributes.getNamedItem("large").getNodeValue();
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
		// An image with neither picture is written as a bare element.
		Element eElement = doc.createElement("image");
		if (!small.isEmpty()) {
			eElement.setAttribute("small", small);
		}
		if (!large.isEmpty()) {
			eElement.setAttribute("large", large);
		}
		return eElement;
	}
}
