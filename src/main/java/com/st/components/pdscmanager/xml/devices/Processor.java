/*
 * Reads the attributes of a DOM "processor" element into string fields, with an empty string
 * standing for any attribute that is absent. It can also copy another Processor field by field,
 * and addNode writes the fields back as a new element in the given document. The constructor
 * decides compliance once, and callers read it through isCompliant. A Processor built from an
 * element with another name is non-compliant, and so is one read with family set to true that has
 * no Dcore.
 */
package com.st.components.pdscmanager.xml.devices;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A processor of a device; the core is required at family level.
 */
public class Processor implements PdscXmlConstants {
	/**
	 * An attribute that is present but empty is read as "" and so is dropped on write, the same as
	 * a missing one.
	 */
	private String pName = "";
	private String pUnits = "";
	private String dCore = "";
	private String dFpu = "";
	private String dMpu = "";
	private String dTz = "";
	private String dDsp = "";
	private String dMve = "";
	private String dEndian = "";
	private String dClock = "";
	private String dCoreVersion = "";

	/**
	 * Stays true unless the constructor finds a wrong element name or, at family level, no Dcore.
	 */
	private boolean compliant = true;

	/**
	 * All fields are immutable Strings, so the copy shares no mutable state with its source.
	 */
	public Processor(Processor processor) {
		pName = processor.pName;
		pUnits = processor.pUnits;
		dCore = processor.dCore;
		dFpu = processor.dFpu;
		dMpu = processor.dMpu;
		dTz = processor.dTz;
		dDsp = processor.dDsp;
		dMve = processor.dMve;
		dEndian = processor.dEndian;
		dClock = processor.dClock;
		dCoreVersion = processor.dCoreVersion;
		compliant = processor.compliant;
	}

	/**
	 * The family flag decides only whether Dcore is required; for example, <processor
	 * Dfpu="SP_FPU"/> is non-compliant with family true and compliant with family false.
	 */
	public Processor(Node eComponent, boolean family) {
		if (eComponent.getNodeName().equals("processor")) {
			NamedNodeMap attributes = eComponent.getAttributes();
			// DOM getNamedItem matches the exact attribute name, so a spelling such as "pname" is
			// not read.
			if (attributes.getNamedItem("Pname") != null) {
				pName = attributes.getNamedItem("Pname").getNodeValue();
			}
			if (attributes.getNamedItem("Punits") != null) {
				pUnits = attributes.getNamedItem("Punits").getNodeValue();
			}
			if (attributes.getNamedItem("Dcore") != null) {
				dCore = attributes.getNamedItem("Dcore").getNodeValue();
			}
			if (attributes.getNamedItem("Dfpu") != null) {
				dFpu = attributes.getNamedItem("Dfpu").getNodeValue();
			}
			if (attributes.getNamedItem("Dmpu") != null) {
				dMpu = attributes.getNamedItem("Dmpu").getNodeValue();
			}
			if (attributes.getNamedItem("Dtz") != null) {
				dTz = attributes.getNamedItem("Dtz").getNodeValue();
			}
			if (attributes.getNamedItem("Ddsp") != null) {
				dDsp = attributes.getNamedItem("Ddsp").getNodeValue();
			}
			if (attributes.getNamedItem("Dmve") != null) {
				dMve = attributes.getNamedItem("Dmve").getNodeValue();
			}
			if (attributes.getNamedItem("Dendian") != null) {
				dEndian = attributes.getNamedItem("Dendian").getNodeValue();
			}
			if (attributes.getNamedItem("Dclock") != null) {
				dClock = attributes.getNamedItem("Dclock").getNodeValue();
			}
			if (attributes.getNamedItem("DcoreVersion") != null) {
				dCoreVersion = attributes.getNamedItem("DcoreVersion").getNodeValue();
			}
			// A missing required part makes the object non-compliant, and the caller drops it.
			if ((family && dCore.isEmpty())) {
				// This is the only required-attribute rule, and it applies only when family is
				// true.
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
		// Every attribute here, Dcore included, is written only when it is non-empty, so no
		// attribute is ever forced into the output.
		Element eElement = doc.createElement("processor");
		if (!pName.isEmpty()) {
			eElement.setAttribute("Pname", pName);
		}
		if (!pUnits.isEmpty()) {
			eElement.setAttribute("Punits", pUnits);
		}
		if (!dCore.isEmpty()) {
			eElement.setAttribute("Dcore", dCore);
		}
		if (!dFpu.isEmpty()) {
			eElement.setAttribute("Dfpu", dFpu);
		}
		if (!dMpu.isEmpty()) {
			eElement.setAttribute("Dmpu", dMpu);
		}
		if (!dTz.isEmpty()) {
			eElement.setAttribute("Dtz", dTz);
		}
		if (!dDsp.isEmpty()) {
			eElement.setAttribute("Ddsp", dDsp);
		}
		if (!dMve.isEmpty()) {
			eElement.setAttribute("Dmve", dMve);
		}
		if (!dEndian.isEmpty()) {
			eElement.setAttribute("Dendian", dEndian);
		}
		if (!dClock.isEmpty()) {
			eElement.setAttribute("Dclock", dClock);
		}
		if (!dCoreVersion.isEmpty()) {
			eElement.setAttribute("DcoreVersion", dCoreVersion);
		}
		return eElement;
	}
}
