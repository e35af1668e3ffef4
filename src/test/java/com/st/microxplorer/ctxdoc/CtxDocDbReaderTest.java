package com.st.microxplorer.ctxdoc;

import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;
import com.st.microxplorer.ctxdoc.db.CtxDocDbReaderDefault;
import com.st.microxplorer.ctxdoc.db.ICtxDocAppliInfo;
import com.st.microxplorer.db.TechDoc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Contextual help read from XML files under "<database>/contextual/". */
class CtxDocDbReaderTest {

	@TempDir
	static Path db;

	@BeforeAll
	static void writeDatabase() throws Exception {
		Path ctx = db.resolve("contextual");
		Files.createDirectories(Files.createDirectories(ctx.resolve("peripherals")).resolveSibling("core"));
		Files.writeString(ctx.resolve("peripherals/USART.xml"), "<ctx_periph_help>"
				+ "<serie name=\"STM32F0\"><title>USART for F0</title><abstract>Serial port.</abstract>"
				+ "<abstract filter=\"F030\"> Only F030.</abstract><abstract filter=\"F072\">Only F072.</abstract>"
				+ "<abstract filter=\"[\">Bad filter.</abstract>"
				+ "<link type=\"pdf\" reference=\"RM0360\" index=\"23\" display=\"Reference manual\" filter=\"F030\"/>"
				+ "<link type=\"pdf\" reference=\"RM0091\" index=\"4\" display=\"Other manual\" filter=\"F072\"/></serie>"
				+ "<serie name=\"Default\"><title>USART</title><abstract>Any serial port.</abstract>"
				+ "<extended>Long help.</extended></serie></ctx_periph_help>");
		Files.writeString(ctx.resolve("core/core.xml"), "<ctx_core_help><core name=\"Default\"><title>Any core</title></core>"
				+ "<core name=\"Arm Cortex-M0\"><title>Cortex-M0</title></core></ctx_core_help>");
		CtxDocAppliHandler.setHandler(new ICtxDocAppliInfo() {
			public String getCtxDocDatabaseRootPath() { return db + "/"; }
			public String getFWRootPath() { return ""; }
			public String getUrl(TechDoc doc) { return null; }
			public Image getApplicationIcon() { return null; }
		});
	}

	/** The context a peripheral table gives for the hovered USART row of an STM32F030 MCU. */
	private static class UsartContext implements ICtxDocContext {
		public String getCtxTitle(JComponent c) { return "USART"; }
		public String getCtxShortDesc(JComponent c) { return null; }
		public String getCtxExtDesc(JComponent c) { return null; }
		public String getCtxMcuName(JComponent c) { return "STM32F030F4Px"; }
		public String getCtxMcuFamily(JComponent c) { return ""; }
		public Boolean doesMcuHasIp(JComponent c, String ipName) { return true; }
		public String getCtxDiagnostic(JComponent c) { return ""; }
		public SortedMap<String, TechDoc> getCtxDoc(JComponent c) { return new TreeMap<>(); }
		public String getCtxObjectName(JComponent c) { return null; }
	}

	private static String text(Container panel) {
		StringBuilder sb = new StringBuilder();
		for (Component c : panel.getComponents()) {
			sb.append(c instanceof JLabel ? ((JLabel) c).getText() : "").append(c instanceof Container ? text((Container) c) : "");
		}
		return sb.toString();
	}

	private static CtxDocDbReaderDefault reader(String object, String key, String family, String mcu) {
		CtxDocDbReaderDefault reader = new CtxDocDbReaderDefault();
		reader.setDbReaderContext(Arrays.asList(db + "/contextual/", object, key, family, mcu, new TreeMap<String, TechDoc>()));
		return reader;
	}

	@Test
	void tooltipShowsTheHelpOfTheMcuFamily() {
		JLabel row = new JLabel();
		row.setName("IPTable");
		CtxDoc doc = new CtxDoc(new UsartContext());
		String shown = text(doc.getPopup(row));
		assertTrue(shown.contains("USART for F0 :"), shown);
		assertTrue(shown.contains("Serial port.") && shown.contains("Only F030."), shown);
		assertFalse(shown.contains("F072") || shown.contains("Bad filter"), shown);

		String links = doc.getCtxLinks(row);
		assertTrue(links.startsWith("- <a href=\"pdf#RM0360#23\""), links);
		assertFalse(links.contains("RM0091"), links);
		assertEquals("Long help.", doc.getCtxExtDesc(row));
	}

	@Test
	void peripheralFallsBackToDefaultButCoreDoesNot() {
		CtxDocDbReaderDefault periph = reader("IPTable", "USART", "STM32H7", "STM32H743ZITx");
		assertEquals("USART", periph.getCtxInformation(CtxInformationTypeEnum.CTX_INFO_TITLE));
		assertEquals("Any serial port.", periph.getCtxInformation(CtxInformationTypeEnum.CTX_INFO_ABSTRACT));

		assertEquals("Cortex-M0", reader("Core", "Arm Cortex-M0", "", "").getCtxInformation(CtxInformationTypeEnum.CTX_INFO_TITLE));
		assertEquals("Dummy Title", reader("Core", "Arm Cortex-M7", "", "").getCtxInformation(CtxInformationTypeEnum.CTX_INFO_TITLE));

		CtxDocDbReaderDefault missing = reader("IPTable", "I2C/SMBUS", "STM32F0", "STM32F030F4Px");
		assertNull(missing.getXmlDocument());
		assertEquals("", missing.getCtxInformation(CtxInformationTypeEnum.CTX_INFO_ABSTRACT));
	}
}
