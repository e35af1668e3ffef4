package com.st.components.pdscmanager.xml.common;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A release of the pack: its version, date and notes. The releases are listed newest first.
 */
public class Release implements PdscXmlConstants {
	/**
	 * Every field starts as an empty string, so an absent attribute reads as "" rather than null,
	 * and addNode can test isEmpty with no null checks.
	 */
	private String version = "";
	private String date = "";
	private String deprecated = "";
	private String replacement = "";
	private String description = "";

	private boolean compliant = true;

	/**
	 * Only the version is set here and compliant stays true: the version check of the node
	 * constructor is not applied.
	 */
	public Release(String version) {
		this.version = version;
	}

	public Release(Release release) {
		version = release.version;
		date = release.date;
		deprecated = release.deprecated;
		replacement = release.replacement;
		description = release.description;
		compliant = release.compliant;
	}

	public Release(Node eComponent) {
		if (eComponent.getNodeName().equals("release")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("version") != null) {
				version = attributes.getNamedItem("version").getNodeValue();
			}
			if (attributes.getNamedItem("date") != null) {
				date = attributes.getNamedItem("date").getNodeValue();
			}
			if (attributes.getNamedItem("deprecated") != null) {
				deprecated = attributes.getNamedItem("deprecated").getNodeValue();
			}
			if (attributes.getNamedItem("replacement") != null) {
				replacement = attributes.getNamedItem("replacement").getNodeValue();
			}
			// getTextContent joins the text of all descendants, so the notes keep any leading and
			// trailing whitespace and line breaks.
			description = eComponent.getTextContent();
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (version.isEmpty()) {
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
		Element eElement = doc.createElement("release");
		// The version is always written, so an object that failed the version check still emits
		// version="".
		eElement.setAttribute("version", version);
		if (!date.isEmpty()) {
			eElement.setAttribute("date", date);
		}
		if (!deprecated.isEmpty()) {
			eElement.setAttribute("deprecated", deprecated);
		}
		if (!replacement.isEmpty()) {
			eElement.setAttribute("replacement", replacement);
		}
		if (!description.isEmpty()) {
			eElement.setTextContent(description);
		}
		return eElement;
	}

	public String getVersion() {
		return version;
	}
}
