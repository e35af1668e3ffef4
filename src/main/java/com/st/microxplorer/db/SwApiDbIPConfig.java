/*
 * Extends the base IP configuration reader. Once the superclass has loaded the XML document, the
 * constructor keeps the optional CodeTemplate attribute of the IP element. It also turns the
 * element's RefBspComponent children into BSP components, each carrying its File children as
 * MwFile entries tagged with the IP name. Configuration files and components come unchanged from
 * the superclass getters.
 */
package com.st.microxplorer.db;

import com.st.microxplorer.altova.db.IP_Configs.FileType;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.codegenerator.RefBspComponent;
import com.st.microxplorer.codegenerator.RefComponent;
import com.st.microxplorer.codegenerator.RefConfigFile;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * IP configuration file (*_Configs.xml) of a software IP (middleware, BSP, third party): adds to
 * the configurations its generated files, software components, BSP components and code
 * templates.
 */
public class SwApiDbIPConfig extends ApiDbIPConfig {

	private List<RefBspComponent> bspComponentList = null;
	private String codeTemplateFiles = null;

	public SwApiDbIPConfig(String ipName, String xmlPath) {
		super(ipName, xmlPath, null);
		// With no document loaded, both the template string and the BSP list stay null.
		if (configDocument == null) {
			return;
		}
		Element ipElement = (Element) configDocument.IP.first().getNode();
		if (ipElement.hasAttribute("CodeTemplate")) {
			codeTemplateFiles = ipElement.getAttribute("CodeTemplate");
		}
		buildBspComponentList(ipName, ipElement);
	}

	/**
	 * The list stays null when the IP declares no RefBspComponent.
	 */
	private void buildBspComponentList(String ipName, Element ipElement) {
		for (Node node = ipElement.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Only direct children of the IP element are examined; the literal-first equals also
			// copes with a null local name.
			if (node.getNodeType() != Node.ELEMENT_NODE || !"RefBspComponent".equals(node.getLocalName())) {
				continue;
			}
			Element bspElement = (Element) node;
			// Only direct File children of the component are collected, in document order.
			List<MwFile> files = new ArrayList<MwFile>();
			for (Node fileNode = bspElement.getFirstChild(); fileNode != null; fileNode = fileNode.getNextSibling()) {
				if (fileNode.getNodeType() == Node.ELEMENT_NODE && "File".equals(fileNode.getLocalName())) {
					MwFile file = new MwFile(new FileType(fileNode));
					file.setIpName(ipName);
					files.add(file);
				}
			}
			// Missing Name, BspIpName or BspModeName attributes reach the component as empty
			// strings, which is what DOM getAttribute returns for them.
			RefBspComponent component = new RefBspComponent(bspElement.getAttribute("Name"),
					bspElement.getAttribute("BspIpName"), bspElement.getAttribute("BspModeName"), files);
			if (bspElement.hasAttribute("Description")) {
				component.setDescription(bspElement.getAttribute("Description"));
			}
			if (bspComponentList == null) {
				bspComponentList = new ArrayList<RefBspComponent>();
			}
			bspComponentList.add(component);
		}
	}

	public List<RefConfigFile> getConfigFileList() {
		return getRefConfigFileList();
	}

	public List<RefComponent> getComponentList() {
		return getRefComponentList();
	}

	public List<RefBspComponent> getBspComponentList() {
		return bspComponentList;
	}

	/** Code templates of the IP ("a.ftl;b.ftl"), null when not given */
	public String getCodeTemplateFiles() {
		return codeTemplateFiles;
	}
}
