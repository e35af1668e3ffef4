package com.st.components.pdscmanager.xml.conditions;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A condition of the pack: its id, description and accept, require and deny expressions.
 */
public class Condition implements PdscXmlConstants {
	private String id = "";
	private String description = "";
	/** The accept, require and deny elements, written back as read. */
	private List<Node> expressionList = new ArrayList<Node>();

	private boolean compliant = true;

	public Condition(Condition condition) {
		id = condition.id;
		description = condition.description;
		// The copy shares the expression nodes with the original. addNode never changes them and
		// imports a deep copy on each call.
		expressionList.addAll(condition.expressionList);
		compliant = condition.compliant;
	}

	public Condition(Node eComponent) {
		if (eComponent.getNodeName().equals("condition")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("id") != null) {
				id = attributes.getNamedItem("id").getNodeValue();
			}
			NodeList subNodesList = eComponent.getChildNodes();
			for (int i = 0; i < subNodesList.getLength(); i++) {
				Node subNode = subNodesList.item(i);
				// Child nodes include text and comment nodes, whose names match no case, so they
				// are skipped. If there are several description elements, the last one wins.
				switch (subNode.getNodeName()) {
				case "description":
					description = subNode.getTextContent();
					break;
				case "accept":
				case "require":
				case "deny":
					// A deep clone keeps the expression apart from the parsed tree. Accept,
					// require and deny stay in the order they were read.
					expressionList.add(subNode.cloneNode(true));
					break;
				}
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (id.isEmpty()) {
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
		Element eElement = doc.createElement("condition");
		eElement.setAttribute("id", id);
		if (!description.isEmpty()) {
			Element eDescription = doc.createElement("description");
			eDescription.setTextContent(description);
			eElement.appendChild(eDescription);
		}
		for (Node expression : expressionList) {
			// The stored nodes belong to another document, and appending them directly would throw
			// WRONG_DOCUMENT_ERR. A deep import makes a new copy every time.
			eElement.appendChild(doc.importNode(expression, true));
		}
		return eElement;
	}
}
