package com.st.components.pdscmanager.xml.boards;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A document of a board: its category, its file and its title.
 */
public class BoardBook implements PdscXmlConstants {
	private String category = "";
	private String name = "";
	private String title = "";
	/**
	 * This holds the "public" attribute; public is a Java keyword and cannot be a field name.
	 */
	private String publicValue = "";

	private boolean compliant = true;

	public BoardBook(BoardBook boardBook) {
		category = boardBook.category;
		name = boardBook.name;
		title = boardBook.title;
		publicValue = boardBook.publicValue;
		compliant = boardBook.compliant;
	}

	/**
	 * Reads only a "book" element. name and title are required, while category and public are
	 * optional.
	 */
	public BoardBook(Node eComponent) {
		if (eComponent.getNodeName().equals("book")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("category") != null) {
				category = attributes.getNamedItem("category").getNodeValue();
			}
			if (attributes.getNamedItem("name") != null) {
				name = attributes.getNamedItem("name").getNodeValue();
			}
			if (attributes.getNamedItem("title") != null) {
				title = attributes.getNamedItem("title").getNodeValue();
			}
			if (attributes.getNamedItem("public") != null) {
				publicValue = attributes.getNamedItem("public").getNodeValue();
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (name.isEmpty() || title.isEmpty()) {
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
		Element eElement = doc.createElement("book");
		// Optional attributes are left out when empty. An attribute that is present but empty in
		// the source is therefore dropped on write.
		if (!category.isEmpty()) {
			eElement.setAttribute("category", category);
		}
		// name and title are always written, even when empty on a non-compliant object.
		eElement.setAttribute("name", name);
		eElement.setAttribute("title", title);
		if (!publicValue.isEmpty()) {
			eElement.setAttribute("public", publicValue);
		}
		return eElement;
	}

	/**
	 * Only category has a getter here.
	 */
	public String getCategory() {
		return category;
	}
}
