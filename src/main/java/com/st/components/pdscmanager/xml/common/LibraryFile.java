package com.st.components.pdscmanager.xml.common;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A file of a component, API or generator: its category (e.g. "header") and name are required.
 */
public class LibraryFile implements PdscXmlConstants {
	private String category = "";
	private String name = "";
	private String attr = "";
	private String condition = "";
	private String select = "";
	private String src = "";
	private String version = "";
	private String path = "";
	private String publicValue = "";

	private boolean compliant = true;

	/**
	 * All fields are Strings or a boolean, so copying the fields copies the whole object.
	 */
	public LibraryFile(LibraryFile libraryFile) {
		category = libraryFile.category;
		name = libraryFile.name;
		attr = libraryFile.attr;
		condition = libraryFile.condition;
		select = libraryFile.select;
		src = libraryFile.src;
		version = libraryFile.version;
		path = libraryFile.path;
		publicValue = libraryFile.publicValue;
		compliant = libraryFile.compliant;
	}

	public LibraryFile(Node eComponent) {
		// Reads only a "file" element. category and name are required, and the other seven
		// attributes are optional.
		if (eComponent.getNodeName().equals("file")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("category") != null) {
				category = attributes.getNamedItem("category").getNodeValue();
			}
			if (attributes.getNamedItem("name") != null) {
				name = attributes.getNamedItem("name").getNodeValue();
			}
			if (attributes.getNamedItem("attr") != null) {
				attr = attributes.getNamedItem("attr").getNodeValue();
			}
			if (attributes.getNamedItem("condition") != null) {
				condition = attributes.getNamedItem("condition").getNodeValue();
			}
			if (attributes.getNamedItem("select") != null) {
				select = attributes.getNamedItem("select").getNodeValue();
			}
			if (attributes.getNamedItem("src") != null) {
				src = attributes.getNamedItem("src").getNodeValue();
			}
			if (attributes.getNamedItem("version") != null) {
				version = attributes.getNamedItem("version").getNodeValue();
			}
			if (attributes.getNamedItem("path") != null) {
				path = attributes.getNamedItem("path").getNodeValue();
			}
			if (attributes.getNamedItem("public") != null) {
				publicValue = attributes.getNamedItem("public").getNodeValue();
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (category.isEmpty() || name.isEmpty()) {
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
		Element eElement = doc.createElement("file");
		// category and name are always written, even when empty on a non-compliant object.
		eElement.setAttribute("category", category);
		eElement.setAttribute("name", name);
		// Optional attributes are written only when not empty, so an attribute that is present but
		// empty in the source is lost on write.
		if (!attr.isEmpty()) {
			eElement.setAttribute("attr", attr);
		}
		if (!condition.isEmpty()) {
			eElement.setAttribute("condition", condition);
		}
		if (!select.isEmpty()) {
			eElement.setAttribute("select", select);
		}
		if (!src.isEmpty()) {
			eElement.setAttribute("src", src);
		}
		if (!version.isEmpty()) {
			eElement.setAttribute("version", version);
		}
		if (!path.isEmpty()) {
			eElement.setAttribute("path", path);
		}
		if (!publicValue.isEmpty()) {
			eElement.setAttribute("public", publicValue);
		}
		return eElement;
	}

	/**
	 * Same element as addNode, created in the document itself; the caller then moves it under
	 * its parent.
	 * @param doc - document pointer of the XML structure
	 * @return the added node
	 */
	public Node createNode(Document doc) {
		// Appending to the Document itself makes the element a top-level node. DOM allows only one
		// document element, so this call needs a document with no root element yet.
		return doc.appendChild(addNode(doc));
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}
}
