package com.st.components.pdscmanager.xml.devices.debugport;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 
 * Structure class for the XML format of the swd tag
 *
 */
public class Swd implements PdscXmlConstants {
	
	private String m_sIdCode = "";
	
	private boolean m_bCompliant = true;

	public Swd(Swd clJtag) {
		m_sIdCode = clJtag.m_sIdCode;
		m_bCompliant = clJtag.m_bCompliant;
	}
	
	/**
	 * Builds from a DOM node; any node not named swd gives an object marked not compliant.
	 */
	public Swd(Node clNode) {
		String sNodeName = clNode.getNodeName();
				
		if (sNodeName.equals("swd") ) {
			//Extract the attributes
			NamedNodeMap clNodeMap = clNode.getAttributes();
			if (clNodeMap.getNamedItem("idcode") != null) {
				m_sIdCode = clNodeMap.getNamedItem("idcode").getNodeValue();
			}
			
		} else {
			//Create an invalid object
			m_bCompliant = false;
		}
	}
	
	/**
	 * @return the compliance status of the structure.
	 */
	public boolean isCompliant() { return m_bCompliant; }
	
	/**
	 * Method to add a new node from the instantiated object
	 * @param clDocument - document pointer of the XML structure
	 * @return the added node
	 */
	public Node addNode(Document clDocument) {
		Node clNode;
		Element clNodeElement = clDocument.createElement("swd");
		
		if( !m_sIdCode.isEmpty() ) {
			clNodeElement.setAttribute("idcode", m_sIdCode);	
		}
		
		// Appended to the document first; the caller then moves it under debugport.
		clNode = clDocument.appendChild(clNodeElement);
		return clNode;
	}
	
	public int getIdCode() {
		int iIdCode;
		
		try {
			// A hex or empty id code reads as 0 rather than throwing.
			iIdCode = Integer.parseInt(m_sIdCode);
		} catch (Exception clException) {
			iIdCode = 0;
		}
		return iIdCode;
	}
	public void setIdCode(int iIdCode) {
		m_sIdCode = String.valueOf(iIdCode);
	}
	
}
