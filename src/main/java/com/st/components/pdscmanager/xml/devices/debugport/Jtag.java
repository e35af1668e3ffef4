package com.st.components.pdscmanager.xml.devices.debugport;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 
 * Structure class for the XML format of the jtag tag
 *
 */
public class Jtag implements PdscXmlConstants {
	
	private String m_sTapIndex = "";
	private String m_sIdCode = "";
	private String m_sIrLen = "";
	
	private boolean m_bCompliant = true;

	public Jtag(Jtag clJtag) {
		m_sTapIndex = clJtag.m_sTapIndex;
		m_sIdCode = clJtag.m_sIdCode;
		m_sIrLen = clJtag.m_sIrLen;
		m_bCompliant = clJtag.m_bCompliant;
	}
	
	/**
	 * Builds from a DOM node; any node not named jtag gives an object marked not compliant.
	 */
	public Jtag(Node clNode) {
		String sNodeName = clNode.getNodeName();
				
		if (sNodeName.equals("jtag") ) {
			//Extract the attributes
			NamedNodeMap clNodeMap = clNode.getAttributes();
			if (clNodeMap.getNamedItem("tapindex") != null) {
				m_sTapIndex = clNodeMap.getNamedItem("tapindex").getNodeValue();
			}
			if (clNodeMap.getNamedItem("idcode") != null) {
				m_sIdCode = clNodeMap.getNamedItem("idcode").getNodeValue();
			}
			if (clNodeMap.getNamedItem("irlen") != null) {
				m_sIrLen = clNodeMap.getNamedItem("irlen").getNodeValue();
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
	 * Method to create a new node from the instantiated object
	 * @param clDocument - document pointer of the XML structure
	 * @return the created node
	 */
	public Node addNode(Document clDocument) {
		// Unlike the sibling classes, the element is returned without being appended to the
		// document.
		Element eElement = clDocument.createElement("jtag");
		
		if( !m_sTapIndex.isEmpty() ) {
			eElement.setAttribute("tapindex", m_sTapIndex);	
		}
		if( !m_sIdCode.isEmpty() ) {
			eElement.setAttribute("idcode", m_sIdCode);	
		}
		if( !m_sIrLen.isEmpty() ) {
			eElement.setAttribute("irlen", m_sIrLen);	
		}
		
		return eElement;
	}
	
	public int getTapIndex() {
		int iTapIndex;
		
		try {
			// Integer.parseInt takes decimal only, so a hex value such as "0x4BA00477" or an empty
			// value reads as 0.
			iTapIndex = Integer.parseInt(m_sTapIndex);
		} catch (Exception clException) {
			iTapIndex = 0;
		}
		return iTapIndex;
	}
	/**
	 * Despite the name, this sets the tap index.
	 */
	public void setDp(int iTapIndex) {
		m_sTapIndex = String.valueOf(iTapIndex);
	}
	
	
	public int getIdCode() {
		int iIdCode;
		
		try {
			// An id code may be decimal or hex with a 0x prefix; one that is empty or not a number reads as 0.
			if (m_sIdCode.startsWith("0x") || m_sIdCode.startsWith("0X")) {
				iIdCode = (int) Long.parseLong(m_sIdCode.substring(2), 16);
			} else {
				iIdCode = (int) Long.parseLong(m_sIdCode);
			}
		} catch (Exception clException) {
			iIdCode = 0;
		}
		return iIdCode;
	}
	public void setIdCode(int iIdCode) {
		m_sIdCode = String.valueOf(iIdCode);
	}
	
	
	public int getIrLen() {
		int iIrLen;
		
		try {
			iIrLen = Integer.parseInt(m_sIrLen);
		} catch (Exception clException) {
			iIrLen = 0;
		}
		return iIrLen;
	}
	/**
	 * Despite the name, this sets the IR length.
	 */
	public void setJtag(int iIrLen) {
		m_sIrLen = String.valueOf(iIrLen);
	}
	
}
