/*
 * Models one "example" entry: required name, folder and doc attributes, optional version, archive
 * and public attributes, a description, an optional board, optional attributes and a list of
 * project environments. The Node constructor checks the three required attributes first and reads
 * the rest only if all are present. It passes child elements to the ExampleBoard, Attributes and
 * ProjectEnvironment parsers. addNode reverses this, always writing the required attributes and
 * adding the other parts only when set. getAttribute looks up the plain attributes by their XML
 * name.
 */
package com.st.components.pdscmanager.xml.examples;

import com.st.components.pdscmanager.xml.PdscXmlConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Example implements PdscXmlConstants {
	/**
	 * Plain attributes are stored as text; an empty string means absent, and empty optional ones
	 * are not written.
	 */
	private String m_sName = "";
	private String m_sFolder = "";
	private String m_sDoc = "";
	private String m_sVersion = "";
	private String m_sArchive = "";
	private String m_sDescription = "";
	private String m_sPublic = "";
	private boolean m_bCompliant = true;
	/**
	 * Null until a compliant board or attributes child is parsed or set; addNode skips a null one.
	 */
	private ExampleBoard m_clBoard;
	private Attributes m_clAttributes;
	/**
	 * Environments are collected from every project child and written under a single project
	 * element.
	 */
	private List<ProjectEnvironment> m_clProjectList = new ArrayList<ProjectEnvironment>();;

	public Example(String sName, String sFolder, String sDoc) {
		m_sName = sName;
		m_sFolder = sFolder;
		m_sDoc = sDoc;
	}

	/**
	 * The board and attributes objects are shared by reference with the source, while each project
	 * environment is copied through ProjectEnvironment's copy constructor.
	 */
	public Example(Example clExample) {
		this.m_sName = clExample.m_sName;
		this.m_sFolder = clExample.m_sFolder;
		this.m_sDoc = clExample.m_sDoc;
		this.m_sVersion = clExample.m_sVersion;
		this.m_sArchive = clExample.m_sArchive;
		this.m_sDescription = clExample.m_sDescription;
		this.m_sPublic = clExample.m_sPublic;
		this.m_clBoard=clExample.m_clBoard;
		this.m_clAttributes = clExample.m_clAttributes;
		this.m_bCompliant = clExample.m_bCompliant;
		for (ProjectEnvironment clProject : clExample.m_clProjectList) {
			m_clProjectList.add(new ProjectEnvironment(clProject));
		}
	}
	
	public Example(Node clNode) {
		String sNodeName = clNode.getNodeName();
		if (sNodeName.equals("example")) {
			NamedNodeMap clNodeMap = clNode.getAttributes();
			if (clNodeMap.getNamedItem("name") != null) {
				this.m_sName = clNodeMap.getNamedItem("name").getNodeValue();
			}
			if (clNodeMap.getNamedItem("folder") != null) {
				this.m_sFolder = clNodeMap.getNamedItem("folder").getNodeValue();
			}
			if (clNodeMap.getNamedItem("doc") != null) {
				this.m_sDoc = clNodeMap.getNamedItem("doc").getNodeValue();
			}
			// If any of the three is missing, the ones found stay set, but the optional attributes
			// and all children are skipped.
			if (m_sName.isEmpty() || m_sFolder.isEmpty() || m_sDoc.isEmpty()) {
				m_bCompliant = false;
			}
			if (m_bCompliant) {
				if (clNodeMap.getNamedItem("version") != null) {
					this.m_sVersion = clNodeMap.getNamedItem("version").getNodeValue();
				}
				if (clNodeMap.getNamedItem("archive") != null) {
					this.m_sArchive = clNodeMap.getNamedItem("archive").getNodeValue();
				}
				if (clNodeMap.getNamedItem("public") != null) {
					this.m_sPublic = clNodeMap.getNamedItem("public").getNodeValue();
				}
				NodeList clSubNodeList = clNode.getChildNodes();
				for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
					Node clSubNode = clSubNodeList.item(iCount);
					switch (clSubNode.getNodeName()) {
					// The description comes from a child element's text, not an attribute; a later
					// description element overwrites an earlier one.
					case "description":
						this.m_sDescription = clSubNode.getTextContent();
						break;
					case "board":
						// With several board elements, the last compliant one wins; a
						// non-compliant one leaves any earlier board in place.
						ExampleBoard clBoard = new ExampleBoard(clSubNode);
						if (clBoard.isCompliant())
							m_clBoard = clBoard;
						break;
					case "attributes":
						Attributes clAttributes = new Attributes(clSubNode);
						if (clAttributes.isCompliant())
							m_clAttributes = clAttributes;
						break;
					case "project":
						// Each project element appends its environments to the same list, so two
						// project elements merge into one on output.
						getProject(clSubNode);
						break;
					}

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
		
		Element clNodeElement = clDocument.createElement("example");
		// The required attributes are written even when empty, for example after the String
		// constructor is given an empty doc.
		clNodeElement.setAttribute("name", m_sName);
		clNodeElement.setAttribute("folder", m_sFolder);
		clNodeElement.setAttribute("doc", m_sDoc);
		if (!m_sVersion.isEmpty())
			clNodeElement.setAttribute("version", m_sVersion);
		if (!m_sArchive.isEmpty())
			clNodeElement.setAttribute("archive", m_sArchive);
		if (!m_sPublic.isEmpty())
			clNodeElement.setAttribute("public", m_sPublic);
		// Children are written in the order description, board, project, attributes, whatever
		// their parsed order.
		if (!m_sDescription.isEmpty()) {
			Node clSubNode = clDocument.createElement("description");
			clSubNode.setTextContent(m_sDescription);
			clNodeElement.appendChild(clSubNode);
		}
		if (m_clBoard != null) {
			Node clSubNode = m_clBoard.addNode(clDocument);
			clNodeElement.appendChild(clSubNode);

		}
		// If every environment was rejected, the list is empty and no project element is written.
		if (!m_clProjectList.isEmpty()) {
			clNodeElement.appendChild(addProjectNode(clDocument));
		}
		if (m_clAttributes != null) {
			Node clSubNode = m_clAttributes.addNode(clDocument);
			clNodeElement.appendChild(clSubNode);
		}

		return clNodeElement;
	}

	/**
	 * Only the six plain attributes can be looked up; any other name, including "description",
	 * returns "".
	 */
	public String getAttribute(String sAttributeName) {
		String sValue = "";
		switch (sAttributeName) {
		case "name":
			sValue = m_sName;
			break;
		case "folder":
			sValue = m_sFolder;
			break;
		case "doc":
			sValue = m_sDoc;
			break;
		case "archive":
			sValue = m_sArchive;
			break;
		case "version":
			sValue = m_sVersion;
			break;
		case "public":
			sValue = m_sPublic;
			break;
		}
		return sValue;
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
	public void setCClass(String m_sName) {
		this.m_sName = m_sName;
	}

	/**
	 * @return the m_sFolder
	 */
	public String getFolder() {
		return m_sFolder;
	}

	/**
	 * @param m_sFolder the m_sFolder to set
	 */
	public void setFolder(String m_sFolder) {
		this.m_sFolder = m_sFolder;
	}

	/**
	 * @return the m_sDoc
	 */
	public String getDocumentation() {
		return m_sDoc;
	}

	/**
	 * @param m_sDoc the m_sDoc to set
	 */
	public void setDocumentation(String m_sDoc) {
		this.m_sDoc = m_sDoc;
	}

	/**
	 * @return the m_sArchive
	 */
	public String getArchive() {
		return m_sArchive;
	}

	/**
	 * @param m_sArchive the m_sArchive to set
	 */
	public void setArchive(String m_sArchive) {
		this.m_sArchive = m_sArchive;
	}

	/**
	 * @return the m_sPublic
	 */
	public String getPublic() {
		return m_sPublic;
	}

	/**
	 * @param m_sPublic the m_sPublic to set
	 */
	public void setPublic(String m_sPublic) {
		this.m_sPublic = m_sPublic;
	}

	/**
	 * @return the m_sVersion
	 */
	public String getVersion() {
		return m_sVersion;
	}

	/**
	 * @param m_sVersion the m_sVersion to set
	 */
	public void setVersion(String m_sVersion) {
		this.m_sVersion = m_sVersion;
	}

	/**
	 * @return the m_sDescription
	 */
	public String getDescription() {
		return m_sDescription;
	}

	/**
	 * @param m_Description the m_sDescription to set
	 */
	public void setDescription(String m_Description) {
		this.m_sDescription = m_Description;
	}

	/**
	 * @return the m_clBoard
	 */
	public ExampleBoard getBoard() {
		return m_clBoard;
	}

	/**
	 * @param m_clBoard the m_clBoard to set
	 */
	public void setBoard(ExampleBoard m_clBoard) {
		this.m_clBoard = m_clBoard;
	}

	/**
	 * @return the m_clAttributes
	 */
	public Attributes getAttributes() {
		return m_clAttributes;
	}

	/**
	 * @param m_clAttributes the m_clAttributes to set
	 */
	public void setAttributes(Attributes m_clAttributes) {
		this.m_clAttributes = m_clAttributes;
	}

	/**
	 * Live list; setProjectList stores the caller's list without copying.
	 */
	public List<ProjectEnvironment> getProjectList() {
		return m_clProjectList;
	}

	public void setProjectList(List<ProjectEnvironment> clProjectList) {
		this.m_clProjectList = clProjectList;
	}

	/**
	 * Reads the environment children of one project element; other children are ignored and
	 * non-compliant environments are dropped.
	 */
	private void getProject(Node clNode) {
		NodeList clSubNodeList = clNode.getChildNodes();
		for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
			Node clSubNode = clSubNodeList.item(iCount);
			switch (clSubNode.getNodeName()) {
			case "environment":
				ProjectEnvironment clEnvironment = new ProjectEnvironment(clSubNode);
				if (clEnvironment.isCompliant())
					m_clProjectList.add(clEnvironment);
				break;
			}

		}
	}
	
	/**
	 * Builds a new project element holding every stored environment in list order.
	 */
	private Node addProjectNode(Document clDocument) {
		Node clNode = null;

		clNode = clDocument.createElement("project");
		for (ProjectEnvironment clEnvironment : m_clProjectList) {
			clNode.appendChild(clEnvironment.addNode(clDocument));
		}
		return clNode;
	}

}
