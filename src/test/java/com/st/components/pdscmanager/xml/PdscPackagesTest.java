package com.st.components.pdscmanager.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.st.components.pdscmanager.xml.common.Release;
import com.st.components.pdscmanager.xml.components.Component;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pack descriptions read, written back and schema-checked. No PACK schema is bundled, so the check
 * uses the "PACK.xsd" the file names beside it, which the tests write.
 */
class PdscPackagesTest {

	private static final String PACK = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<package schemaVersion=\"%s\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xs:noNamespaceSchemaLocation=\"PACK.xsd\">\n"
			+ "<vendor>Acme</vendor><name>Sensors</name><description>Sensor drivers</description>"
			+ "<url>http://acme.example/packs</url>\n"
			+ "<releases><release version=\"1.2.1\">Fix</release><release>no version</release>"
			+ "<release version=\"1.2.0\">First</release></releases>\n"
			+ "<keywords><keyword>STM32F4</keyword><keyword>sensor</keyword></keywords>\n"
			+ "<conditions><condition id=\"CM4\"><require Dcore=\"Cortex-M4\"/></condition><condition/></conditions>\n"
			+ "<components><component Cclass=\"Data Exchange\" Cgroup=\"Sensor\" Cversion=\"1.2.1\" condition=\"CM4\">"
			+ "<description>driver</description><files><file category=\"header\" name=\"inc/s.h\"/></files>"
			+ "</component></components>\n</package>\n";

	/** Accepts any package element with any content. */
	private static final String OPEN_XSD = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
			+ "<xs:element name=\"package\"><xs:complexType><xs:sequence>"
			+ "<xs:any processContents=\"skip\" minOccurs=\"0\" maxOccurs=\"unbounded\"/></xs:sequence>"
			+ "<xs:anyAttribute processContents=\"skip\"/></xs:complexType></xs:element></xs:schema>";

	@TempDir
	Path dir;

	private Path write(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text);
	}

	private static List<String> versions(PdscPackages pack) {
		return pack.getReleaseList().stream().map(Release::getVersion).collect(Collectors.toList());
	}

	@Test
	void readsWritesBackAndPassesTheSchemaItNames() throws Exception {
		Path in = write("in.pdsc", String.format(PACK, "1.4"));
		write("PACK.xsd", OPEN_XSD);
		PdscPackages pack = new PdscPackages();
		assertTrue(pack.readFile(in.toString(), 0));
		assertEquals("http://acme.example/packs/", pack.getPackUrl());
		assertEquals(List.of("1.2.1", "1.2.0"), versions(pack));
		assertEquals("Acme.Sensors.1.2.1.pdsc", pack.getPdscFileNameVersionned());
		Component component = pack.getComponentList(true).get(0);
		assertEquals("Acme", component.getCVendor());
		assertTrue(pack.isSchemaVersionSupported());

		Path out = dir.resolve(pack.getPdscFileName());
		assertTrue(pack.createFile(out.toString(), 0));
		PdscPackages again = new PdscPackages();
		assertTrue(again.readFile(out.toString(), 0));
		assertEquals(PackXsdList.LATEST.getSchemaVersion(), again.getSchemaVersion());
		assertEquals("http://acme.example/packs/", again.getPackUrl());
		assertEquals(List.of("1.2.1", "1.2.0"), versions(again));
		assertEquals(List.of("STM32F4", "sensor"), again.getKeywordList());
		assertEquals(1, again.getConditionList().size());
		Component written = again.getComponentList(false).get(0);
		assertTrue(component.isMatching(written) && written.getCVendor().equals("Acme"));
		assertEquals("header", written.getFilesList().get(0).getCategory());
		assertTrue(again.checkPdscSchema(out.toString()), again.getPdscCheckerResult().messageList.toString());
	}

	@Test
	void readMaskSkipsSectionsAndUnreadableFilesFail() throws Exception {
		PdscPackages pack = new PdscPackages();
		assertTrue(pack.readFile(write("in.pdsc", String.format(PACK, "1.8")).toString(), 0x10));
		assertEquals(1, pack.getConditionList().size());
		assertTrue(pack.getComponentList(true).isEmpty());
		assertFalse(pack.isSchemaVersionSupported());
		assertFalse(pack.readFile(dir.resolve("none.pdsc").toString(), 0));
		assertFalse(pack.readFile(write("bad.pdsc", "<package><vendor>").toString(), 0));
	}

	@Test
	void schemaCheckReportsBrokenMissingAndInvalidFiles() throws Exception {
		PdscPackages pack = new PdscPackages();
		assertFalse(pack.checkPdscSchema(write("broken.pdsc", "<package><vendor>Acme</vendor>").toString()));
		PdscSchemaCheckerResult result = pack.getPdscCheckerResult();
		assertTrue(result.fatalCount > 0);
		assertTrue(result.messageList.get(0).startsWith("Fatal: Line= 1 : "), result.messageList.get(0));

		assertFalse(pack.checkPdscSchema(dir.resolve("missing.pdsc").toString()));
		assertEquals(List.of("Pdsc file not found"), pack.getPdscCheckerResult().messageList);

		// Twelve values that are no integers: every error is counted, only nine messages are kept.
		write("PACK.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"package\">"
				+ "<xs:complexType><xs:sequence><xs:element name=\"n\" type=\"xs:int\" maxOccurs=\"unbounded\"/>"
				+ "</xs:sequence><xs:anyAttribute processContents=\"skip\"/></xs:complexType></xs:element></xs:schema>");
		Path invalid = write("invalid.pdsc", "<package xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xs:noNamespaceSchemaLocation=\"PACK.xsd\">" + "<n>x</n>".repeat(12) + "</package>");
		assertFalse(pack.checkPdscSchema(invalid.toString()));
		result = pack.getPdscCheckerResult();
		assertEquals(0, result.fatalCount);
		assertTrue(result.errorCount >= 12, "" + result.errorCount);
		assertEquals(9, result.messageList.size());
		assertTrue(result.messageList.get(0).startsWith("Error: Line= 1 : cvc-"), result.messageList.get(0));
	}
}
