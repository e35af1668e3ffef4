/*
 * Parses a classpath XML resource once, in the constructor, into a list of categories and a flat
 * list of attributes, where each attribute holds a compiled regular expression and a link to the
 * category it was found under. classificationByName walks that flat list in file order and returns
 * the first full match, so when two patterns can match one name, the attribute found earlier wins.
 * The class adds to both lists only in the constructor.
 */
package com.st.microxplorer.db;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Classification of the MCU attributes (IPs) into categories (System Core, Analog, Timers...),
 * read from McuAttributeClassification.xml. Categories and attributes keep the file order, which
 * gives their ranking.
 */
public class McuAttributeClassification {

	/**
	 * A relative name, so Class.getResourceAsStream resolves it in the package of this class.
	 */
	private static final String CLASSIFICATION_FILE = "McuAttributeClassification.xml";

	private final List<McuCategoryItem> categories = new ArrayList<McuCategoryItem>();
	private final List<McuAttributeItem> attributes = new ArrayList<McuAttributeItem>();

	public static class McuCategoryItem {
		private final String label;
		private final int rankingOrder;

		public McuCategoryItem(String label, int rankingOrder) {
			this.label = label;
			this.rankingOrder = rankingOrder;
		}

		public String getLabel() {
			return label;
		}

		public int getRankingOrder() {
			return rankingOrder;
		}
	}

	public static class McuAttributeItem {
		private final String name;
		private final String label;
		private final Pattern pattern;
		private final int rankingOrder;
		private final McuCategoryItem category;

		McuAttributeItem(String name, Pattern pattern, int rankingOrder, McuCategoryItem category) {
			this(name, name, pattern, rankingOrder, category);
		}

		/**
		 * The pattern is the quoted name, so it matches that exact text only: an item named TIM1
		 * matches TIM1 but not TIM10.
		 */
		public McuAttributeItem(String name, String label, int rankingOrder, McuCategoryItem category) {
			this(name, label, Pattern.compile(Pattern.quote(name)), rankingOrder, category);
		}

		private McuAttributeItem(String name, String label, Pattern pattern, int rankingOrder, McuCategoryItem category) {
			this.name = name;
			this.label = label;
			this.pattern = pattern;
			this.rankingOrder = rankingOrder;
			this.category = category;
		}

		public String getName() {
			return name;
		}

		public String getLabel() {
			return label;
		}

		public int getRankingOrder() {
			return rankingOrder;
		}

		public McuCategoryItem getCategory() {
			return category;
		}
	}

	public McuAttributeClassification() throws ParserConfigurationException, SAXException, IOException {
		InputStream in = McuAttributeClassification.class.getResourceAsStream(CLASSIFICATION_FILE);
		if (in == null) {
			throw new IOException("Resource " + CLASSIFICATION_FILE + " not found");
		}
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// DOCTYPE declarations are refused: a document carrying one makes parse throw
			// SAXException, and a factory lacking this feature makes setFeature throw
			// ParserConfigurationException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(in);
		} finally {
			// The stream is closed whether parsing succeeds or throws.
			in.close();
		}
		// Collects Category elements at any depth below the root, in document order.
		NodeList categoryNodes = doc.getDocumentElement().getElementsByTagName("Category");
		// Counted across all categories, never reset, and pre-incremented: categories holding 3
		// and 2 attributes give ranks 1 to 3, then 4 and 5.
		int attributeRank = 0;
		for (int i = 0; i < categoryNodes.getLength(); i++) {
			Element categoryElement = (Element) categoryNodes.item(i);
			McuCategoryItem category = new McuCategoryItem(categoryElement.getAttribute("Label"),
					Integer.parseInt(categoryElement.getAttribute("RankingOrder")));
			categories.add(category);
			NodeList attributeNodes = categoryElement.getElementsByTagName("Attribute");
			for (int j = 0; j < attributeNodes.getLength(); j++) {
				Element attributeElement = (Element) attributeNodes.item(j);
				// Items built here use the XML Name as their label too; an invalid Pattern makes
				// Pattern.compile throw PatternSyntaxException.
				attributes.add(new McuAttributeItem(attributeElement.getAttribute("Name"),
						Pattern.compile(attributeElement.getAttribute("Pattern")), ++attributeRank, category));
			}
		}
	}

	public List<McuCategoryItem> listCategories() {
		return categories;
	}

	/**
	 * The first attribute whose pattern matches the whole name, null when none does.
	 */
	public McuAttributeItem classificationByName(String name) {
		for (McuAttributeItem attribute : attributes) {
			// matches() needs the whole name to fit: a pattern TIM[0-9]+ accepts TIM2 but not
			// TIM2_CH1.
			if (attribute.pattern.matcher(name).matches()) {
				return attribute;
			}
		}
		return null;
	}
}
