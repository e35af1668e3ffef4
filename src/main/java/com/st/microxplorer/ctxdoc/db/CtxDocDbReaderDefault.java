package com.st.microxplorer.ctxdoc.db;

import com.st.microxplorer.ctxdoc.CtxInformationTypeEnum;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the contextual help XML files under the database "contextual/" folder:
 * core/core.xml (/ctx_core_help/core), serie/serie.xml (/ctx_serie_help/serie) and
 * peripherals/&lt;key&gt;.xml (/ctx_periph_help/serie). The entry used is the element of the
 * prefix whose "name" attribute is the reference (core or serie name, or family for peripherals,
 * falling back to "Default"); its title, abstract, extended and link children hold the help.
 * An element with a "filter" attribute (regular expression on the MCU name) is only kept when the
 * filter matches.
 */
public class CtxDocDbReaderDefault implements CtxDocDbReader {

	private static final Logger LOG = LogManager.getLogger(CtxDocDbReaderDefault.class);

	private static final String XPATHPREFIX_CORE = "/ctx_core_help/core";
	private static final String XPATHPREFIX_SERIE = "/ctx_serie_help/serie";
	private static final String XPATHPREFIX_PERIPHERAL = "/ctx_periph_help/serie";
	private static final String DEFAULT_REFERENCE = "Default";

	/** Title returned when the database has none; CtxDoc then keeps its own title. */
	private static final String NO_TITLE = "Dummy Title";

	/** Document reference used in "dynamic" links of the database to TechDoc type. */
	public static final Map<String, String> TechDocToXmlLinkReferenceMap = createReferenceMap();

	protected String ctxDbRootPath = "";
	protected String contextName = "";
	protected String keyName = "";
	protected String familyName = "";
	protected String mcuName = "";
	protected SortedMap<String, TechDoc> mcuDocs;
	protected String filePath = "";
	protected String xpathPrefix = XPATHPREFIX_PERIPHERAL;
	protected String reference = "";
	protected boolean usePeripheral = true;

	/** Orders links by their displayed text. */
	protected Comparator<HashMap<String, String>> ctxDocDbReaderComparator = new Comparator<HashMap<String, String>>() {
		@Override
		public int compare(HashMap<String, String> l1, HashMap<String, String> l2) {
			// String.valueOf turns a missing "display" into "null" instead of throwing, so such
			// links sort as that text.
			return String.valueOf(l1.get("display")).compareToIgnoreCase(String.valueOf(l2.get("display")));
		}
	};

	/** Last parsed file and its document, as the context is set again before each query. */
	private String parsedFilePath;
	private Document parsedDocument;

	private static Map<String, String> createReferenceMap() {
		Map<String, String> map = new HashMap<>();
		map.put("DS", "Datasheet");
		map.put("DB", "Data brief");
		map.put("RM", "Reference manual");
		map.put("PM", "Programming manual");
		map.put("ES", "Errata sheet");
		map.put("AN", "Application note");
		map.put("UM", "User manual");
		map.put("TN", "Technical note");
		return Collections.unmodifiableMap(map);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setDbReaderContext(List<?> dbReaderContext) {
		// Entries are read by position, so the list must follow the order given in CtxDocDbReader.
		// A shorter list throws IndexOutOfBoundsException.
		ctxDbRootPath = (String) dbReaderContext.get(0);
		contextName = (String) dbReaderContext.get(1);
		keyName = (String) dbReaderContext.get(2);
		familyName = (String) dbReaderContext.get(3);
		mcuName = (String) dbReaderContext.get(4);
		mcuDocs = (SortedMap<String, TechDoc>) dbReaderContext.get(5);

		// String.valueOf makes a null context name fall to the peripheral case instead of
		// throwing.
		switch (String.valueOf(contextName)) {
			case "Core":
				// The root path is concatenated directly, so it must end with a separator.
				filePath = ctxDbRootPath + "core/core.xml";
				xpathPrefix = XPATHPREFIX_CORE;
				usePeripheral = false;
				reference = keyName;
				break;
			case "Series":
			case "McuSeries":
				filePath = ctxDbRootPath + "serie/serie.xml";
				xpathPrefix = XPATHPREFIX_SERIE;
				usePeripheral = false;
				reference = keyName;
				break;
			default:
				// A slash in the key would make a subfolder, so it becomes a dash. For example,
				// key "A/B" reads peripherals/A-B.xml.
				filePath = ctxDbRootPath + "peripherals/" + String.valueOf(keyName).replaceAll("/", "-") + ".xml";
				xpathPrefix = XPATHPREFIX_PERIPHERAL;
				usePeripheral = true;
				// Peripheral files are looked up by family, not by key. The key only chooses the
				// file.
				reference = familyName;
				break;
		}
		LOG.debug("filePath :" + filePath + " xpathPrefix :" + xpathPrefix + " reference :" + reference);
	}

	@Override
	public Document getXmlDocument() {
		// This returns null without touching the cache, so a file that reappears later is parsed
		// again only if its path differs from the cached one.
		if (filePath == null || filePath.isEmpty() || !new File(filePath).isFile()) {
			return null;
		}
		if (!filePath.equals(parsedFilePath)) {
			try {
				parsedDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filePath));
				parsedFilePath = filePath;
			} catch (Exception e) {
				// Both cache fields are cleared so that the next call retries the parse instead of
				// returning a stale document.
				LOG.error("Cannot read contextual documentation file " + filePath + ": " + e);
				parsedDocument = null;
				parsedFilePath = null;
			}
		}
		return parsedDocument;
	}

	@Override
	public NodeList getCtxInformationList(CtxInformationTypeEnum type) {
		Document doc = getXmlDocument();
		if (doc == null) {
			return null;
		}
		NodeList nodes = selectNodes(doc, reference, type);
		// Only peripherals fall back to the "Default" entry. A core or serie without its own entry
		// yields an empty list.
		if (usePeripheral && (nodes == null || nodes.getLength() == 0)) {
			nodes = selectNodes(doc, DEFAULT_REFERENCE, type);
		}
		return nodes;
	}

	private NodeList selectNodes(Document doc, String ref, CtxInformationTypeEnum type) {
		try {
			javax.xml.xpath.XPath xpath = XPathFactory.newInstance().newXPath();
			// The reference is quoted, so a name holding quotes cannot break the expression.
			String expr = xpathPrefix + "[@name=" + quoteXPath(String.valueOf(ref)) + "]/" + type.getTagName();
			return (NodeList) xpath.evaluate(expr, doc, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			LOG.error("Contextual documentation query failed: " + e);
			return null;
		}
	}

	/** XPath string literal of a value, which may hold quotes. */
	private static String quoteXPath(String value) {
		if (!value.contains("'")) {
			return "'" + value + "'";
		}
		if (!value.contains("\"")) {
			return "\"" + value + "\"";
		}
		// When both quote kinds are present, the value is split at each apostrophe. For example,
		// a'b"c gives concat('a', "'", 'b"c').
		return "concat('" + value.replace("'", "', \"'\", '") + "')";
	}

	@Override
	public String getCtxInformation(CtxInformationTypeEnum type) {
		NodeList nodes = getCtxInformationList(type);
		// A missing file or a failed query gives an empty string, so this never returns null.
		String content = (nodes == null) ? "" : getContentFromFilteredNodes(nodes);
		if (type == CtxInformationTypeEnum.CTX_INFO_TITLE && content.isEmpty()) {
			return NO_TITLE;
		}
		return content;
	}

	@Override
	public String getLinksString(NodeList links) {
		StringBuilder result = new StringBuilder();
		// Links are written in node order. The display comparator is not applied here.
		for (HashMap<String, String> link : getAttributesFromFilteredLinks(links)) {
			result.append("- <a href=\"").append(link.get("type")).append("#").append(link.get("reference"))
					.append("#").append(link.get("index")).append("\" style=\"color: ")
					.append(STGraphicChart.BlueTypo.getHexaColor()).append("\">").append(link.get("display"))
					.append("</a><br/>");
		}
		return result.toString();
	}

	@Override
	public String getContentFromFilteredNodes(NodeList nodes) {
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && isFilterSucceed((Element) node)) {
				// Each text is trimmed and joined without a separator. For example, " A " and "B"
				// give "AB".
				content.append(node.getTextContent().trim());
			}
		}
		return content.toString();
	}

	/**
	 * @return the attributes type, reference, index and display of each link kept by the filters
	 */
	public List<HashMap<String, String>> getAttributesFromFilteredLinks(NodeList links) {
		List<HashMap<String, String>> result = new ArrayList<>();
		for (int i = 0; i < links.getLength(); i++) {
			Node node = links.item(i);
			if (node instanceof Element && isFilterSucceed((Element) node)) {
				Element link = (Element) node;
				HashMap<String, String> attributes = new HashMap<>();
				attributes.put("type", link.getAttribute("type"));
				attributes.put("reference", link.getAttribute("reference"));
				attributes.put("index", link.getAttribute("index"));
				attributes.put("display", link.getAttribute("display"));
				result.add(attributes);
			}
		}
		return result;
	}

	/**
	 * A node without "filter" attribute is kept; otherwise the filter is a regular expression that
	 * must be found in the MCU name.
	 */
	public boolean isFilterSucceed(Element node) {
		// The DOM returns an empty string, not null, for an absent attribute.
		String filter = node.getAttribute("filter");
		if (filter.isEmpty()) {
			return true;
		}
		return isRegexFound(mcuName, filter);
	}

	/**
	 * @return true if the regular expression is found in the text
	 */
	public boolean isRegexFound(String text, String regex) {
		if (text == null) {
			return false;
		}
		try {
			// find() accepts a match anywhere in the name. A filter needs ^ and $ to match the
			// whole name.
			return Pattern.compile(regex).matcher(text).find();
		} catch (PatternSyntaxException e) {
			// A malformed filter rejects the node instead of failing the whole lookup.
			LOG.error("Bad filter in contextual documentation: " + regex);
			return false;
		}
	}
}
