/*
 * Models one "control" element of a sequence: four optional string attributes (if, while, timeout,
 * info) plus nested control and block children, kept as a tree of these objects. The Node
 * constructor parses a DOM element and recurses into child controls, and the copy constructor
 * duplicates an existing tree. A false compliance flag marks a node that is not a control element,
 * and parents drop such children. addNode walks the tree the other way, rebuilding elements and
 * leaving out attributes whose value is empty.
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

public class Control implements PdscXmlConstants {

	/**
	 * Each attribute is held as raw text; an empty string means absent, and addNode does not write
	 * it.
	 */
	private String m_sIf = "";
	private String m_sWhile = "";
	private String m_sTimeOut = "";
	private String m_sInfo = "";
	private List<Control> m_clControlList = new ArrayList<Control>();
	private List<Block> m_clBlockList = new ArrayList<Block>();
	private boolean m_bCompliant = true;

	/**
	 * Nested controls are copied recursively and blocks through Block's copy constructor, so the
	 * child lists are new objects, not shared with the source.
	 */
	public Control(Control clControl) {
		this.m_sWhile = clControl.m_sWhile;
		this.m_sIf = clControl.m_sIf;
		this.m_sTimeOut = clControl.m_sTimeOut;
		this.m_sInfo = clControl.m_sInfo;
		this.m_bCompliant = clControl.m_bCompliant;
		for (Control clControlLoop : clControl.m_clControlList)
			m_clControlList.add(new Control(clControlLoop));
		for (Block clBlock : clControl.m_clBlockList)
			m_clBlockList.add(new Block(clBlock));
	}

	/**
	 * Attributes missing from the node keep their empty default. Child nodes other than control
	 * and block, such as whitespace text, fall through the switch and are ignored.
	 */
	public Control(Node clNode) {
		String sNodeName = clNode.getNodeName();
		if (sNodeName.equals("control")) {
			NamedNodeMap clNodeMap = clNode.getAttributes();
			if (clNodeMap.getNamedItem("if") != null) {
				this.m_sIf = clNodeMap.getNamedItem("if").getNodeValue();
			}
			if (clNodeMap.getNamedItem("while") != null) {
				this.m_sWhile = clNodeMap.getNamedItem("while").getNodeValue();
			}
			if (clNodeMap.getNamedItem("timeout") != null) {
				this.m_sTimeOut = clNodeMap.getNamedItem("timeout").getNodeValue();
			}
			if (clNodeMap.getNamedItem("info") != null) {
				this.m_sInfo = clNodeMap.getNamedItem("info").getNodeValue();
			}
			NodeList clSubNodeList = clNode.getChildNodes();
			for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
				Node clSubNode = clSubNodeList.item(iCount);
				switch (clSubNode.getNodeName()) {
				case "control":
					Control clControl = new Control(clSubNode);
					// A non-compliant child is skipped silently instead of failing the parse.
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
	}

	public boolean isCompliant() {
		return m_bCompliant;
	}

	public Node addNode(Document clDocument) {
		Element clNodeElement = clDocument.createElement("control");
		if (!m_sIf.isEmpty())
			clNodeElement.setAttribute("if", m_sIf);
		if (!m_sWhile.isEmpty())
			clNodeElement.setAttribute("while", m_sWhile);
		if (!m_sTimeOut.isEmpty())
			clNodeElement.setAttribute("timeout", m_sTimeOut);
		if (!m_sInfo.isEmpty())
			clNodeElement.setAttribute("info", m_sInfo);
		// All nested controls are emitted before all blocks, so an interleaved order in the parsed
		// source is not kept.
		for (Control clControl : m_clControlList) {
			clNodeElement.appendChild(clControl.addNode(clDocument));
		}
		for (Block clBlock : m_clBlockList) {
			clNodeElement.appendChild(clBlock.addNode(clDocument));
		}
		return clDocument.appendChild(clNodeElement);
	}

	/**
	 * @return the m_sIf
	 */
	public String getIf() {
		return m_sIf;
	}

	/**
	 * @param sIf the m_sIf to set
	 */
	public void setName(String sIf) {
		this.m_sIf = sIf;
	}

	/**
	 * @return the m_sWhile
	 */
	public String getWhile() {
		return m_sWhile;
	}

	/**
	 * @param sWhile the m_sWhile to set
	 */
	public void setWhile(String sWhile) {
		this.m_sWhile = sWhile;
	}

	/**
	 * @return the m_sTimeOut as a number, 0 if it is not a valid number
	 */
	public int getTimeOut() {
		// Any unparsable text gives 0: an absent timeout ("") or "abc" yields 0, while "500"
		// yields 500.
		int iTimeOut;
		try {
			iTimeOut = Integer.parseInt(this.m_sTimeOut);
		} catch (Exception clException) {
			iTimeOut = 0;
		}
		return iTimeOut;
	}

	/**
	 * @param iTimeOut the m_sTimeOut to set
	 */
	public void setTimeOut(int iTimeOut) {
		// Writing 0 stores "0", which is not empty, so addNode then emits timeout="0" where an
		// unset timeout was omitted.
		this.m_sTimeOut = String.valueOf(iTimeOut);
	}

	/**
	 * @return the m_sInfo
	 */
	public String getInfo() {
		return m_sInfo;
	}

	/**
	 * @param sInfo the m_sInfo to set
	 */
	public void setInfo(String sInfo) {
		this.m_sInfo = sInfo;
	}

	/**
	 * @return the m_clControlList
	 */
	public List<Control> getControlList() {
		// Returns the live list, so changes through it affect this control.
		return m_clControlList;
	}

	/**
	 * @param clControlList the m_clControlList to set
	 */
	public void setControlList(List<Control> clControlList) {
		// Stores the caller's list itself, not a copy.
		this.m_clControlList = clControlList;
	}

	/**
	 * @return the m_clBlockList
	 */
	public List<Block> getBlockList() {
		return m_clBlockList;
	}

	/**
	 * @param clBlockList the m_clBlockList to set
	 */
	public void setBlockList(List<Block> clBlockList) {
		this.m_clBlockList = clBlockList;
	}

}
