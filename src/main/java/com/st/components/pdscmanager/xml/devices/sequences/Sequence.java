/*
 * Models a named "sequence" element with name, Pname, disable and info attributes plus control and
 * block children. It can be built empty from a name, copied from another sequence, or parsed from
 * a DOM node. When parsing, a missing or empty name marks it non-compliant and stops parsing.
 * addNode rebuilds the element with its children and returns it detached, for the caller to
 * insert. The disable text maps to a boolean only through isDisable and setDisable.
 */
package com.st.components.pdscmanager.xml.devices.sequences;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Sequence implements PdscXmlConstants {

	/**
	 * Required: the Node constructor rejects an empty name, and addNode always writes it, even
	 * when empty.
	 */
	private String m_sName = "";
	private String m_sPName = "";
	private String m_sDisable = "";
	private String m_sInfo = "";
	private List<Control> m_clControlList = new ArrayList<Control>();
	private List<Block> m_clBlockList = new ArrayList<Block>();
	private boolean m_bCompliant = true;

	public Sequence(String sName) {
		m_sName = sName;
	}
	
	/**
	 * Controls are copied through Control's recursive copy constructor and blocks through Block's,
	 * so both child lists are new.
	 */
	public Sequence(Sequence clSequence) {
		this.m_sPName = clSequence.m_sPName;
		this.m_sName = clSequence.m_sName;
		this.m_sDisable = clSequence.m_sDisable;
		this.m_sInfo = clSequence.m_sInfo;
		this.m_bCompliant = clSequence.m_bCompliant;
		for (Control clControl : clSequence.m_clControlList) {
			m_clControlList.add(new Control(clControl));
		}
		for (Block clBlock : clSequence.m_clBlockList) {
			m_clBlockList.add(new Block(clBlock));
		}
	}
	
	public Sequence(Node clNode) {
		String sNodeName = clNode.getNodeName();
		if (sNodeName.equals("sequence")) {
			NamedNodeMap clNodeMap = clNode.getAttributes();
			if (clNodeMap.getNamedItem("name") != null) {
				this.m_sName = clNodeMap.getNamedItem("name").getNodeValue();
			}
			// Without a name, the other attributes and children are never read and the sequence is
			// marked non-compliant.
			if (!m_sName.isEmpty()) {
				// DOM attribute lookup is case-sensitive, so only "Pname" with a capital P is
				// read.
				if (clNodeMap.getNamedItem("Pname") != null) {
					this.m_sPName = clNodeMap.getNamedItem("Pname").getNodeValue();
				}
				if (clNodeMap.getNamedItem("disable") != null) {
					this.m_sDisable = clNodeMap.getNamedItem("disable").getNodeValue();
				}
				if (clNodeMap.getNamedItem("info") != null) {
					this.m_sInfo = clNodeMap.getNamedItem("info").getNodeValue();
				}
				NodeList clSubNodeList = clNode.getChildNodes();
				for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
					Node clSubNode = clSubNodeList.item(iCount);
					// Non-compliant children and other node names, such as whitespace text, are
					// dropped.
					switch (clSubNode.getNodeName()) {
					case "control":
						Control clControl = new Control(clSubNode);
						if (clControl.isCompliant())
							m_clControlList.add(clControl);
						break;
					case "block":
						Block clBlock = new Block(clSubNode);
						if (clBlock.isCompliant())
							m_clBlockList.add(clBlock);
						break;
					}

				}
			} else {
				m_bCompliant = false;
			}
		} else {
			m_bCompliant = false;
		}
	}

	public boolean isCompliant() {
		return m_bCompliant;
	}

	public Node addNode(Document clDocument) {

		Element clNodeElement = clDocument.createElement("sequence");
		clNodeElement.setAttribute("name", m_sName);
		if (!m_sPName.isEmpty())
			clNodeElement.setAttribute("Pname", m_sPName);
		if (!m_sDisable.isEmpty())
			clNodeElement.setAttribute("disable", m_sDisable);
		if (!m_sInfo.isEmpty())
			clNodeElement.setAttribute("info", m_sInfo);
		// All controls are written before all blocks, whatever their order in the source.
		for (Control clControl : m_clControlList) {
			clNodeElement.appendChild(clControl.addNode(clDocument));
		}
		for (Block clBlock : m_clBlockList) {
			clNodeElement.appendChild(clBlock.addNode(clDocument));
		}

		// The element is returned unattached; the caller must append it where it belongs.
		return clNodeElement;
	}

	/**
	 * @return the m_sName
	 */
	public String getName() {
		return m_sName;
	}

	/**
	 * @param m_sName the m_sName to set
	 */
	public void setName(String m_sName) {
		this.m_sName = m_sName;
	}

	/**
	 * @return the m_sPName
	 */
	public String getPName() {
		return m_sPName;
	}

	/**
	 * @param m_sPName the m_sPName to set
	 */
	public void setPName(String m_sPName) {
		this.m_sPName = m_sPName;
	}

	/**
	 * @return true if m_sDisable is "1"
	 */
	public boolean isDisable() {
		// Only the exact text "1" counts as disabled; "0", "" and "true" all give false.
		boolean bRet = false;
		if (m_sDisable.equals("1"))
			bRet = true;
		return bRet;
	}

	/**
	 * @param bDisable the m_sDisable to set
	 */
	public void setDisable(boolean bDisable) {
		// Writing false stores "0", so addNode then emits disable="0" where an unset sequence
		// omitted the attribute.
		if (bDisable)
			m_sDisable = "1";
		else
			m_sDisable = "0";
	}

	/**
	 * @return the m_sInfo
	 */
	public String getInfo() {
		return m_sInfo;
	}

	/**
	 * @param m_sInfo the m_sInfo to set
	 */
	public void setInfo(String m_sInfo) {
		this.m_sInfo = m_sInfo;
	}

	/**
	 * @return the m_clControlList
	 */
	public List<Control> getControlList() {
		// Live list; the list setters keep the caller's list itself, not a copy.
		return m_clControlList;
	}

	/**
	 * @param m_clControlList the m_clControlList to set
	 */
	public void setControlList(List<Control> m_clControlList) {
		this.m_clControlList = m_clControlList;
	}

	/**
	 * @return the m_clBlockList
	 */
	public List<Block> getBlockList() {
		return m_clBlockList;
	}

	/**
	 * @param m_clBlockList the m_clBlockList to set
	 */
	public void setBlockList(List<Block> m_clBlockList) {
		this.m_clBlockList = m_clBlockList;
	}
}
