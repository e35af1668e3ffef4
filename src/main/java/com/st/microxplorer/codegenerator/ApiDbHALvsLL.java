package com.st.microxplorer.codegenerator;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads a HAL-to-LL define mapping file (*_DefMapping.xml, *_DT_DefMapping.xml). The mapping rows
 * are the text lines of the document, fields separated by '-': a two-field line gives the file
 * and database versions, an eight-field line gives one mapping row (see HALvsLLItem).
 */
public class ApiDbHALvsLL {

	static final Logger log = LogManager.getLogger(ApiDbHALvsLL.class.getName());

	private ApiDbHALvsLL() {
	}

	/**
	 * Returns null when the file cannot be read or parsed.
	 */
	public static HALvsLL loadHALvsLL(String path) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
			HALvsLL result = new HALvsLL();
			addLines(doc.getDocumentElement(), result);
			return result;
		} catch (Exception e) {
			log.error("Cannot load mapping file " + path, e);
			return null;
		}
	}

	private static void addLines(Node node, HALvsLL mapping) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				// One text node may hold many rows, with Unix or Windows line endings; blank lines
				// are skipped.
				for (String line : child.getNodeValue().split("\\r?\\n")) {
					line = line.trim();
					if (line.isEmpty()) {
						continue;
					}
					// split drops trailing empty fields, so "a-b-" also counts as two fields. A
					// line with no '-' gives one field and goes to addItem.
					if (line.split("-").length == 2) {
						mapping.addInfo(line);
					} else {
						mapping.addItem(line);
					}
				}
			} else if (child.getNodeType() == Node.ELEMENT_NODE) {
				// Rows are read at any depth, in document order.
				addLines(child, mapping);
			}
		}
	}
}
