/*
 * Models an "attributes" element: lists of category and keyword strings and a list of project
 * components. It is filled from arguments, copied from another instance, or parsed from a DOM
 * node's children, and addNode writes the lists back as child elements. Only the element's own
 * name decides compliance, so an empty element is still compliant.
 */
package com.st.components.pdscmanager.xml.examples;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Attributes implements PdscXmlConstants {
	private List<String> m_sCategoryList = new ArrayList<String>();
	private List<String> m_sKeywordList = new ArrayList<String>();
	private List<ProjectComponent> m_clComponentList = new ArrayList<ProjectComponent>();
	private boolean m_bCompliant = true;

	/**
	 * The string lists are copied into this object's own lists, and each component goes through
	 * ProjectComponent's copy constructor, so no list is shared with the source.
	 */
	public Attributes(Attributes clAttributes) {
		m_sCategoryList.addAll(clAttributes.m_sCategoryList);
		m_sKeywordList.addAll(clAttributes.m_sKeywordList);
		this.m_bCompliant = clAttributes.m_bCompliant;
		for (ProjectComponent clComponent : clAttributes.m_clComponentList) {
			m_clComponentList.add(new ProjectComponent(clComponent));
		}
	}
	
	/**
	 * Copies in the same way as the copy constructor; the compliance flag keeps its default of
	 * true.
	 */
	public Attributes(List<String> clCategoryList, List<String> clKeywordList,List<ProjectComponent> clProjectComponentList) {
		m_sCategoryList.addAll(clCategoryList);
		m_sKeywordList.addAll(clKeywordList);
		for (ProjectComponent clComponent : clProjectComponentList) {
			m_clComponentList.add(new ProjectComponent(clComponent));
		}
	}

	public Attributes(Node clNode) {
		String sNodeName = clNode.getNodeName();
		if (sNodeName.equals("attributes")) {
			NodeList clSubNodeList = clNode.getChildNodes();
			for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
				Node clSubNode = clSubNodeList.item(iCount);
				switch (clSubNode.getNodeName()) {
				case "component":
					// A component that fails its own check is dropped.
					ProjectComponent clComponent = new ProjectComponent(clSubNode);
					if (clComponent.isCompliant())
						m_clComponentList.add(clComponent);
					break;
				case "category":
					// The full text content is stored as it stands, without trimming, and
					// duplicates are kept.
					m_sCategoryList.add(clSubNode.getTextContent());
					break;
				case "keyword":
					m_sKeywordList.add(clSubNode.getTextContent());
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
		Element clNodeElement = clDocument.createElement("attributes");
		if (!m_clComponentList.isEmpty()) {
			// Children are written in groups: components, then categories, then keywords, whatever
			// their parsed order.
			for (ProjectComponent clComponent : m_clComponentList) {
				clNodeElement.appendChild(clComponent.addNode(clDocument));
			}
		}
		if (!m_sCategoryList.isEmpty()) {
			for (String sCategory : m_sCategoryList) {
				Node clSubNode = clDocument.createElement("category");
				clSubNode.setTextContent(sCategory);
				clNodeElement.appendChild(clSubNode);
			}
		}
		if (!m_sKeywordList.isEmpty()) {
			for (String sKeyword : m_sKeywordList) {
				Node clSubNode = clDocument.createElement("keyword");
				clSubNode.setTextContent(sKeyword);
				clNodeElement.appendChild(clSubNode);
			}
		}
		return clDocument.appendChild(clNodeElement);
	}

	/**
	 * @return the m_sCategoryList
	 */
	public List<String> getCategoryList() {
		// Live list; the list setters below store the caller's list without copying.
		return m_sCategoryList;
	}

	/**
	 * @param m_sCategoryList the m_sCategoryList to set
	 */
	public void setName(List<String> m_sCategoryList) {
		this.m_sCategoryList = m_sCategoryList;
	}

	/**
	 * @return the m_sKeywordList
	 */
	public List<String> getKeywordList() {
		return m_sKeywordList;
	}

	/**
	 * @param m_sKeywordList the m_sKeywordList to set
	 */
	public void setLoad(List<String> m_sKeywordList) {
		this.m_sKeywordList = m_sKeywordList;
	}

	/**
	 * @return the m_clComponentList
	 */
	public List<ProjectComponent> getComponentList() {
		return m_clComponentList;
	}

	/**
	 * @param m_clComponentList the m_clComponentList to set
	 */
	public void setComponentList(List<ProjectComponent> m_clComponentList) {
		this.m_clComponentList = m_clComponentList;
	}
}
