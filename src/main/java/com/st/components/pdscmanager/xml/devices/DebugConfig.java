package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The default debug configuration of a device.
 */
public class DebugConfig implements PdscXmlConstants {
	/**
	 * Holds the "default" attribute. The field name differs because default is a Java keyword.
	 */
	private String defaultValue = "";
	private String clock = "";
	private String swj = "";
	private String dormant = "";
	private String sdf = "";

	private boolean compliant = true;

	public DebugConfig(DebugConfig debugConfig) {
		defaultValue = debugConfig.defaultValue;
		clock = debugConfig.clock;
		swj = debugConfig.swj;
		dormant = debugConfig.dormant;
		sdf = debugConfig.sdf;
		compliant = debugConfig.compliant;
	}

	/**
	 * No attribute is required, so only a wrong element name makes the object non-compliant. All
	 * values are kept as text, unparsed.
	 */
	public DebugConfig(Node eComponent) {
		if (eComponent.getNodeName().equals("debugconfig")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			if (attributes.getNamedItem("default") != null) {
				defaultValue = attributes.getNamedItem("default").getNodeValue();
			}
			if (attributes.getNamedItem("clock") != null) {
				clock = attributes.getNamedItem("clock").getNodeValue();
			}
			if (attributes.getNamedItem("swj") != null) {
				swj = attributes.getNamedItem("swj").getNodeValue();
			}
			if (attributes.getNamedItem("dormant") != null) {
				dormant = attributes.getNamedItem("dormant").getNodeValue();
			}
			if (attributes.getNamedItem("sdf") != null) {
				sdf = attributes.getNamedItem("sdf").getNodeValue();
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
		// Every attribute is optional on output, so a debugconfig with none comes out as an empty
		// element.
		Element eElement = doc.createElement("debugconfig");
		if (!defaultValue.isEmpty()) {
			eElement.setAttribute("default", defaultValue);
		}
		if (!clock.isEmpty()) {
			eElement.setAttribute("clock", clock);
		}
		if (!swj.isEmpty()) {
			eElement.setAttribute("swj", swj);
		}
		if (!dormant.isEmpty()) {
			eElement.setAttribute("dormant", dormant);
		}
		if (!sdf.isEmpty()) {
			eElement.setAttribute("sdf", sdf);
		}
		return eElement;
	}
}
