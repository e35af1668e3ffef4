/*
 * Checks contextual help read from the XML files under the shipped database's "contextual/"
 * folder. A handler installed once before all tests supplies the database root. One test asks a
 * CtxDoc for the tooltip of a fixed USART1 context and flattens the popup's label texts. The other
 * tests build CtxDocDbReaderDefault directly through reader(), which passes the object kind, key,
 * family and MCU. They check titles, abstracts, family restrictions, a key with no XML file, and
 * filter matching.
 */
package com.st.microxplorer.ctxdoc;

import static org.junit.jupiter.api.Assertions.*;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;
import com.st.microxplorer.ctxdoc.db.CtxDocDbReaderDefault;
import com.st.microxplorer.ctxdoc.db.ICtxDocAppliInfo;
import com.st.microxplorer.db.TechDoc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.util.Arrays;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** Contextual help read from the XML files shipped under "<database>/contextual/". */
class CtxDocDbReaderTest {

	/** The database shipped in the resources, as the main panel gives it */
	private static final String DB = ApplicationProperties.getDataBaseInstallationPath();

	@BeforeAll
	static void setHandler() {
		// Installed before any test runs. It answers the database root with DB and gives no URL,
		// icon or framework path.
		CtxDocAppliHandler.setHandler(new ICtxDocAppliInfo() {
			public String getCtxDocDatabaseRootPath() { return DB; }
			public String getFWRootPath() { return ""; }
			public String getUrl(TechDoc doc) { return null; }
			public Image getApplicationIcon() { return null; }
		});
	}

	/** The context a peripheral table gives for the hovered USART1 row of an STM32F030 MCU. */
	private static class UsartContext implements ICtxDocContext {
		public String getCtxTitle(JComponent c) { return "USART1"; }
		public String getCtxShortDesc(JComponent c) { return null; }
		public String getCtxExtDesc(JComponent c) { return null; }
		/**
		 * Only the MCU name is given; the family stays empty, yet the test still expects the
		 * family's help text.
		 */
		public String getCtxMcuName(JComponent c) { return "STM32F030F4Px"; }
		public String getCtxMcuFamily(JComponent c) { return ""; }
		/**
		 * Every IP is reported present on the MCU, whatever name is asked.
		 */
		public Boolean doesMcuHasIp(JComponent c, String ipName) { return true; }
		public String getCtxDiagnostic(JComponent c) { return ""; }
		/**
		 * No technical documents are attached, and the test expects getCtxLinks to give an empty
		 * string.
		 */
		public SortedMap<String, TechDoc> getCtxDoc(JComponent c) { return new TreeMap<>(); }
		public String getCtxObjectName(JComponent c) { return null; }
	}

	/**
	 * Walks the tree depth-first and concatenates the label texts in component order. JLabel is
	 * itself a Container, so a label's children are visited after its own text.
	 */
	private static String text(Container panel) {
		StringBuilder sb = new StringBuilder();
		for (Component c : panel.getComponents()) {
			sb.append(c instanceof JLabel ? ((JLabel) c).getText() : "").append(c instanceof Container ? text((Container) c) : "");
		}
		return sb.toString();
	}

	/**
	 * The context list is positional: the help folder, object kind, key, family, MCU name and an
	 * empty document map. DB is concatenated directly with "contextual/", so it must already end
	 * with a separator.
	 */
	private static CtxDocDbReaderDefault reader(String object, String key, String family, String mcu) {
		CtxDocDbReaderDefault reader = new CtxDocDbReaderDefault();
		reader.setDbReaderContext(Arrays.asList(DB + "contextual/", object, key, family, mcu, new TreeMap<String, TechDoc>()));
		return reader;
	}

	@Test
	void tooltipShowsTheHelpOfTheMcuFamily() {
		JLabel row = new JLabel();
		// The row's name is the same object kind that the other tests pass as reader's first
		// argument.
		row.setName("IPTable");
		CtxDoc doc = new CtxDoc(new UsartContext());
		String shown = text(doc.getPopup(row));
		assertTrue(shown.contains("USART1 :"), shown);
		assertTrue(shown.contains("First universal synchronous/asynchronous receiver transmitter"), shown);
		assertTrue(doc.getCtxExtDesc(row).startsWith("Set the mode first"), doc.getCtxExtDesc(row));
		assertEquals("", doc.getCtxLinks(row));
	}

	@Test
	void peripheralFallsBackToDefaultButCoreDoesNot() {
		CtxDocDbReaderDefault periph = reader("IPTable", "GPIO", "STM32F0", "STM32F030F4Px");
		assertEquals("GPIO", periph.getCtxInformation(CtxInformationTypeEnum.CTX_INFO_TITLE));
		assertTrue(periph.getCtxInformation(CtxInformationTypeEnum.CTX_INFO_ABSTRACT).startsWith("General-purpose inputs"));

		// Core help is looked up by the core name alone, with empty family and MCU.
		assertEquals("Arm Cortex-M0", reader("Core", "Arm Cortex-M0", "", "").getCtxInformation(CtxInformationTypeEnum.CTX_INFO_TITLE));
		assertEquals("Dummy Title", reader("Core", "Arm Cortex-M7", "", "").getCtxInformation(CtxInformationTypeEnum.CTX_INFO_TITLE));
		// USART1 has help for its own series only
		assertEquals("", reader("IPTable", "USART1", "STM32MP1", "STM32MP131AAEx").getCtxInformation(CtxInformationTypeEnum.CTX_INFO_ABSTRACT));

		// A key with no help file gives a null XML document, and its abstract is an empty string
		// rather than null.
		CtxDocDbReaderDefault missing = reader("IPTable", "I2C/SMBUS", "STM32F0", "STM32F030F4Px");
		assertNull(missing.getXmlDocument());
		assertEquals("", missing.getCtxInformation(CtxInformationTypeEnum.CTX_INFO_ABSTRACT));
	}

	@Test
	void filteredHelpIsKeptOnlyForTheMcusItsFilterFinds() throws Exception {
		// A standalone element with no database file behind it; only its filter attribute is
		// varied.
		Element help = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("abstract");
		CtxDocDbReaderDefault reader = reader("IPTable", "USART1", "STM32F0", "STM32F030F4Px");
		help.setAttribute("filter", "F030");
		assertTrue(reader.isFilterSucceed(help));
		help.setAttribute("filter", "F072");
		assertFalse(reader.isFilterSucceed(help));
		// "[" is a malformed pattern, and the check gives false instead of letting an exception
		// escape.
		help.setAttribute("filter", "[");
		assertFalse(reader.isFilterSucceed(help));
	}
}
