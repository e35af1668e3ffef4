package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A memory region of a device: its name (or old id), start and size are required.
 */
public class Memory implements PdscXmlConstants {
	private String id = "";
	private String name = "";
	private String access = "";
	private String start = "";
	private String size = "";
	/**
	 * Holds the "default" attribute. The field name differs because default is a Java keyword.
	 */
	private String defaultValue = "";
	private String startup = "";
	private String init = "";
	private String uninit = "";
	private String alias = "";
	private String pName = "";

	private boolean compliant = true;

	public Memory(Memory memory) {
		id = memory.id;
		name = memory.name;
		access = memory.access;
		start = memory.start;
		size = memory.size;
		defaultValue = memory.defaultValue;
		startup = memory.startup;
		init = memory.init;
		uninit = memory.uninit;
		alias = memory.alias;
		pName = memory.pName;
		compliant = memory.compliant;
	}

	public Memory(Node eComponent) {
		if (eComponent.getNodeName().equals("memory")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("id") != null) {
				id = attributes.getNamedItem("id").getNodeValue();
			}
			if (attributes.getNamedItem("name") != null) {
				name = attributes.getNamedItem("name").getNodeValue();
			}
			if (attributes.getNamedItem("access") != null) {
				access = attributes.getNamedItem("access").getNodeValue();
			}
			if (attributes.getNamedItem("start") != null) {
				// start and size are kept as text. They are not parsed, and regions are not
				// checked for overlap.
				start = attributes.getNamedItem("start").getNodeValue();
			}
			if (attributes.getNamedItem("size") != null) {
				size = attributes.getNamedItem("size").getNodeValue();
			}
			if (attributes.getNamedItem("default") != null) {
				defaultValue = attributes.getNamedItem("default").getNodeValue();
			}
			if (attributes.getNamedItem("startup") != null) {
				startup = attributes.getNamedItem("startup").getNodeValue();
			}
			if (attributes.getNamedItem("init") != null) {
				init = attributes.getNamedItem("init").getNodeValue();
			}
			if (attributes.getNamedItem("uninit") != null) {
				uninit = attributes.getNamedItem("uninit").getNodeValue();
			}
			if (attributes.getNamedItem("alias") != null) {
				alias = attributes.getNamedItem("alias").getNodeValue();
			}
			if (attributes.getNamedItem("Pname") != null) {
				pName = attributes.getNamedItem("Pname").getNodeValue();
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if (start.isEmpty() || size.isEmpty() || (id.isEmpty() && name.isEmpty())) {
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
		Element eElement = doc.createElement("memory");
		// Only one of id and name is required, so each is written only when not empty. start and
		// size are written unconditionally.
		if (!id.isEmpty()) {
			eElement.setAttribute("id", id);
		}
		if (!name.isEmpty()) {
			eElement.setAttribute("name", name);
		}
		if (!access.isEmpty()) {
			eElement.setAttribute("access", access);
		}
		eElement.setAttribute("start", start);
		eElement.setAttribute("size", size);
		if (!defaultValue.isEmpty()) {
			eElement.setAttribute("default", defaultValue);
		}
		if (!startup.isEmpty()) {
			eElement.setAttribute("startup", startup);
		}
		if (!init.isEmpty()) {
			eElement.setAttribute("init", init);
		}
		if (!uninit.isEmpty()) {
			eElement.setAttribute("uninit", uninit);
		}
		if (!alias.isEmpty()) {
			eElement.setAttribute("alias", alias);
		}
		if (!pName.isEmpty()) {
			eElement.setAttribute("Pname", pName);
		}
		return eElement;
	}
}
