/*
 * Maps one debugport XML element to an object holding its port number and at most one jtag, swd
 * and cjtag child, and writes it back as a DOM element. The Node constructor reads the attribute
 * and the child elements. addNode rebuilds the element and asks each child that is present to
 * build its own node.
 */
package com.st.components.pdscmanager.xml.devices.debugport;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Structure class for the XML format of the debugport tag
 *
 */
public class DebugPort implements PdscXmlConstants {
	
	/**
	 * Port value used when the attribute is absent; addNode leaves it out of the output, so an
	 * explicit "0" and a missing attribute produce the same element.
	 */
	private final static String DEFAULT_DP = "0";
	
	
	private String m_sDp = DEFAULT_DP;
	private Jtag m_clJtag = null;
	private Swd m_clSwd = null;
	private Cjtag m_clCjtag = null;
	
	
	/**
	 * Set to false when the node is not a debugport element, or when its port attribute is present
	 * but empty.
	 */
	private boolean m_bCompliant = true;

	public DebugPort(String sDp) {
		m_sDp = sDp;
	}
	
	public DebugPort(DebugPort clDebugPort) {
		m_sDp = clDebugPort.m_sDp;
		// Children are shared by reference, not copied, so a change to a child made through either
		// instance shows in both.
		m_clJtag = clDebugPort.m_clJtag;
		m_clCjtag = clDebugPort.m_clCjtag;
		m_clSwd = clDebugPort.m_clSwd;
		m_bCompliant = clDebugPort.m_bCompliant;
	}
	
	public DebugPort(Node clNode) {
		String sNodeName = clNode.getNodeName();
				
		if (sNodeName.equals("debugport")) {
			//Extract the attributes
			NamedNodeMap clNodeMap = clNode.getAttributes();
			// When the attribute is absent the port stays at "0"; only an explicit empty value
			// makes the element non-compliant below.
			if (clNodeMap.getNamedItem("__dp") != null) {
				m_sDp = clNodeMap.getNamedItem("__dp").getNodeValue();
			}
			
			if (!m_sDp.isEmpty()) {
				
				NodeList clSubNodeList = clNode.getChildNodes();
				for (int iCount = 0; iCount < clSubNodeList.getLength(); ++iCount) {
					Node clSubNode = clSubNodeList.item(iCount);
					// Children that are not compliant are dropped, and a later child of the same
					// kind replaces an earlier one; text nodes and other elements go to the
					// default case.
					switch (clSubNode.getNodeName()) {
					case "jtag" :
						Jtag clJTag = new Jtag(clSubNode);
						if (clJTag.isCompliant()) {
							m_clJtag = clJTag;
						}
						break;
						
					case "swd" :
						Swd clSwd = new Swd(clSubNode);
						if (clSwd.isCompliant()) {
							m_clSwd = clSwd;
						}
						break;
						
					case "cjtag" :
						Cjtag clCjTag = new Cjtag(clSubNode);
						if (clCjTag.isCompliant()) {
							m_clCjtag = clCjTag;
						}
						break;
						
					default:
						//Do nothing
					}
				}
				
			} else {
				m_bCompliant = false;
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
		
		Element clNodeElement = clDocument.createElement("debugport");
		
		if( !m_sDp.isEmpty() && !m_sDp.equals(DEFAULT_DP)) {
			clNodeElement.setAttribute("__dp", m_sDp);	
		}
		
		// Children are written in the fixed order jtag, cjtag, swd, whatever order they had in the
		// input.
		if (m_clJtag != null) {
			clNodeElement.appendChild(m_clJtag.addNode(clDocument));
		}
		if (m_clCjtag != null) {
			clNodeElement.appendChild(m_clCjtag.addNode(clDocument));
		}
		if (m_clSwd != null) {
			clNodeElement.appendChild(m_clSwd.addNode(clDocument));
		}
		
		clNode = clDocument.appendChild(clNodeElement);
		return clNode;
	}
	
	/* DP Section */
	public int getDp() {
		int iPortId;
		
		// An empty or non-numeric port string, for example "abc", reads as 0 instead of throwing.
		try {
			iPortId = Integer.parseInt(m_sDp);
		} catch (Exception clException) {
			iPortId = 0;
		}
		return iPortId;
	}
	public void setDp(int iPortId) {
		m_sDp = String.valueOf(iPortId);
	}
	/* JTAG Section */
	public Jtag getJtag() {
		return m_clJtag;
	}
	public void setJtag(Jtag clJtag) {
		m_clJtag = clJtag;
	}
	
	/* CJTAG Section */
	public Cjtag getCjtag() {
		return m_clCjtag;
	}
	public void setJtag(Cjtag clCjtag) {
		m_clCjtag = clCjtag;
	}
	
	/* SWD Section */
	public Swd getSwd() {
		return m_clSwd;
	}
	public void setJtag(Swd clSwd) {
		m_clSwd = clSwd;
	}
	
}
