/*
 * Tests PdscPackages on pack descriptions written into a temporary directory: reading, writing
 * back, reading the written file again, and checking files against the bundled schema. Most tests
 * fill PACK's schemaVersion with String.format, store it through write and load it with readFile.
 * The write-back tests then call createFile under the name from getPdscFileName and read that file
 * into a new instance, so any value that matches after this second read was kept by the writer.
 * Schema checks run through checkPdscSchema and their outcome is read from getPdscCheckerResult,
 * which each check replaces rather than extends, as the exact message lists asserted after
 * successive checks show.
 */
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
 * Pack descriptions read, written back and schema-checked against the bundled schema; no schema
 * lies beside the checked files.
 */
class PdscPackagesTest {

	/**
	 * The release with no version attribute and the empty condition element must be dropped: the
	 * assertions expect only two versions and one condition. The url is written without a trailing
	 * slash, and getPackUrl is expected to return it with one.
	 */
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

	/**
	 * JUnit gives each test its own directory, so the name in.pdsc, which several tests use, never
	 * collides.
	 */
	@TempDir
	Path dir;

	/**
	 * Files.writeString writes UTF-8 and replaces any existing file; the returned path goes
	 * straight to readFile or checkPdscSchema.
	 */
	private Path write(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text);
	}

	private static List<String> versions(PdscPackages pack) {
		// Keeps file order, so the asserts can compare releases as an ordered list: 1.2.1 first,
		// then 1.2.0.
		return pack.getReleaseList().stream().map(Release::getVersion).collect(Collectors.toList());
	}

	@Test
	void readsWritesBackAndPassesTheBundledSchema() throws Exception {
		// The template is filled with schemaVersion 1.4, which isSchemaVersionSupported accepts;
		// the mask test uses 1.8, which it rejects.
		Path in = write("in.pdsc", String.format(PACK, "1.4"));
		PdscPackages pack = new PdscPackages();
		assertTrue(pack.readFile(in.toString(), 0));
		assertEquals("http://acme.example/packs/", pack.getPackUrl());
		assertEquals(List.of("1.2.1", "1.2.0"), versions(pack));
		// The versioned name joins vendor, name and the first release kept after reading, with
		// dots, followed by .pdsc.
		assertEquals("Acme.Sensors.1.2.1.pdsc", pack.getPdscFileNameVersionned());
		// The component element has no vendor attribute, yet getCVendor returns the package
		// vendor.
		Component component = pack.getComponentList(true).get(0);
		assertEquals("Acme", component.getCVendor());
		assertTrue(pack.isSchemaVersionSupported());

		Path out = dir.resolve(pack.getPdscFileName());
		assertTrue(pack.createFile(out.toString(), 0));
		PdscPackages again = new PdscPackages();
		assertTrue(again.readFile(out.toString(), 0));
		// Whatever version was read in (1.4 here), the writer stamps the schema version of
		// PackXsdList.LATEST.
		assertEquals(PackXsdList.LATEST.getSchemaVersion(), again.getSchemaVersion());
		assertEquals("http://acme.example/packs/", again.getPackUrl());
		assertEquals(List.of("1.2.1", "1.2.0"), versions(again));
		assertEquals(List.of("STM32F4", "sensor"), again.getKeywordList());
		// The empty condition element does not come back after the round trip.
		assertEquals(1, again.getConditionList().size());
		Component written = again.getComponentList(false).get(0);
		// isMatching is asserted together with the vendor value, which the writer must also carry
		// over.
		assertTrue(component.isMatching(written) && written.getCVendor().equals("Acme"));
		assertEquals("header", written.getFilesList().get(0).getCategory());
		// The checker's messages serve as the failure text, so any schema error is printed with
		// the test result.
		assertTrue(again.checkPdscSchema(out.toString()), again.getPdscCheckerResult().messageList.toString());

		// Starts from the writer's output, which passed the check, and removes only the vendor
		// element, so exactly one message is expected.
		Path noVendor = write("noVendor.pdsc", Files.readString(out).replace("<vendor>Acme</vendor>", ""));
		assertFalse(again.checkPdscSchema(noVendor.toString()));
		List<String> messages = again.getPdscCheckerResult().messageList;
		assertEquals(1, messages.size(), messages.toString());
		assertTrue(messages.get(0).startsWith("Error: Line= ") && messages.get(0).contains("vendor"), messages.get(0));
	}

	@Test
	void preIncludeHeadersSurviveWriteBack() throws Exception {
		// The pre-include elements are inserted directly after the component's files element.
		Path in = write("in.pdsc", String.format(PACK, "1.4").replace("</files>", "</files>"
				+ "<Pre_Include_Global_h>#define G 1</Pre_Include_Global_h><Pre_Include_Local_h>#define L 1</Pre_Include_Local_h>"));
		PdscPackages pack = new PdscPackages();
		assertTrue(pack.readFile(in.toString(), 0));
		Path out = dir.resolve(pack.getPdscFileName());
		assertTrue(pack.createFile(out.toString(), 0));
		PdscPackages again = new PdscPackages();
		assertTrue(again.readFile(out.toString(), 0));
		Component written = again.getComponentList(false).get(0);
		assertEquals("#define G 1", written.getPreIncludeGlobal());
		assertEquals("#define L 1", written.getPreIncludeLocal());
	}

	@Test
	void readMaskSkipsSectionsAndUnreadableFilesFail() throws Exception {
		PdscPackages pack = new PdscPackages();
		// With read mask 0x10 the conditions are still read while the component list comes back
		// empty.
		assertTrue(pack.readFile(write("in.pdsc", String.format(PACK, "1.8")).toString(), 0x10));
		assertEquals(1, pack.getConditionList().size());
		assertTrue(pack.getComponentList(true).isEmpty());
		assertFalse(pack.isSchemaVersionSupported());
		// A missing file and truncated XML both make readFile return false instead of throwing.
		assertFalse(pack.readFile(dir.resolve("none.pdsc").toString(), 0));
		assertFalse(pack.readFile(write("bad.pdsc", "<package><vendor>").toString(), 0));
	}

	@Test
	void schemaCheckReportsBrokenMissingAndInvalidFiles() throws Exception {
		PdscPackages pack = new PdscPackages();
		// An unclosed root element is a fatal parse error, reported as "Fatal: Line= 1 : "
		// followed by the parser's text.
		assertFalse(pack.checkPdscSchema(write("broken.pdsc", "<package><vendor>Acme</vendor>").toString()));
		PdscSchemaCheckerResult result = pack.getPdscCheckerResult();
		assertTrue(result.fatalCount > 0);
		assertTrue(result.messageList.get(0).startsWith("Fatal: Line= 1 : "), result.messageList.get(0));

		// A missing file yields that single message and nothing else.
		assertFalse(pack.checkPdscSchema(dir.resolve("missing.pdsc").toString()));
		assertEquals(List.of("Pdsc file not found"), pack.getPdscCheckerResult().messageList);

		// Twelve releases without their required version: every error is counted, only nine
		// messages are kept.
		Path invalid = write("invalid.pdsc", "<package schemaVersion=\"1.7.40\"><vendor/><name/><description/><url/>"
				+ "<releases>" + "<release>x</release>".repeat(12) + "</releases></package>");
		assertFalse(pack.checkPdscSchema(invalid.toString()));
		result = pack.getPdscCheckerResult();
		assertEquals(0, result.fatalCount);
		// Compared with >= rather than ==, since the twelve releases set only a lower bound on the
		// counted errors.
		assertTrue(result.errorCount >= 12, "" + result.errorCount);
		assertEquals(9, result.messageList.size());
		assertTrue(result.messageList.get(0).startsWith("Error: Line= 1 : cvc-"), result.messageList.get(0));
	}
}
