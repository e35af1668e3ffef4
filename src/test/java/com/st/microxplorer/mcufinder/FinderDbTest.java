/*
 * Checks the finder managers DbMcus, DbBoards and DbExamples against the database FinderTestData
 * installs, including the rows it adds to test the release rules. The managers are fetched once in
 * BeforeAll and kept in static fields, and they keep their filter state between calls. Each test
 * therefore sets filters and reads the filtered lists, and the AfterEach step resets all three
 * managers so that no filter carries into the next test. The static lookups by CPN, RPN and ref
 * name read the same loaded data. The home ad test writes the temporary copy of the ad file, then
 * resets the manager to see whether it takes the new data or keeps the old.
 */
package com.st.microxplorer.mcufinder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.DbFile;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.DbMcusAds;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The shipped finder data: MCU, board and example selectors (loading, filters and search as
 * the selector panels run them), MCU detail, the lookups other code makes and the home ad.
 */
class FinderDbTest {

	private static DbMcus mcus;
	private static DbBoards boards;
	private static DbExamples examples;

	@BeforeAll
	static void install() throws Exception {
		FinderTestData.install();
		mcus = DbMcus.getDbManager();
		boards = DbBoards.getDbManager();
		examples = DbExamples.getDbManager();
	}

	@AfterEach
	void resetFilters() {
		// Runs after every test, passed or failed, because the shared managers would otherwise
		// keep that test's filters.
		mcus.resetFilters("test", "STM32");
		boards.resetFilters("test", "STM32");
		examples.resetFilters("test", "STM32");
	}

	private static <T> List<String> names(List<T> items, Function<T, String> name) {
		// Sorting the names makes each comparison independent of the order in which a manager
		// returns its items.
		return items.stream().map(name).sorted().collect(Collectors.toList());
	}

	@Test
	void mcuFiltersAndSearchSelectMcus() {
		// The values of one filter are alternatives: a part with either core passes, which gives
		// two parts with different cores.
		mcus.setFilters("Core", List.of("Arm Cortex-M0+", "Arm Cortex-M33"));
		assertEquals(List.of("STM32G031K8T6", "STM32U535CET6"), names(mcus.getFilteredMcus(), McuInfo::getCPN));
		// The part-number search ignores case, since lower-case u535 finds its part, and it
		// narrows the core filter's result instead of replacing it.
		mcus.setPNSearchFilter("test", "u535");
		assertEquals(List.of("STM32U535CET6"), names(mcus.getFilteredMcus(), McuInfo::getCPN));
	}

	@Test
	void databaseIsCopiedAndLoadedWithItsReleaseRules() {
		// The database is expected in the user copy path of ApiFinderProperties, where install
		// copied it.
		assertTrue(new File(ApiFinderProperties.getDbPath(), "mcu/cube-finder-db.db").isFile());
		// "Coming soon" STM32G0B1KEU6 is hidden, the SPC5 part is no STM32/STM8 part
		assertEquals(List.of("STM32F030F4P6", "STM32F031F6P6", "STM32F070F6P6", "STM32G031K8T6", "STM32L010F4P6", "STM32MP131AAE3",
				"STM32MP257FAK3", "STM32N657X0H3Q", "STM32U535CET6"),
				names(mcus.getAllMcus(), McuInfo::getCPN));
		McuInfo mp131 = DbMcus.getMcuInfoFromCPN("STM32MP131AAE3");
		assertEquals(List.of("STM32MP1", "LFBGA289", "Arm Cortex-A7", 650), List.of(mp131.getSeries(), mp131.getFullPackage(),
				mp131.getCore(), mp131.getFrequency()));
		assertTrue(mp131.isMxSupported());
		// no MCU file name in the database: listed but not supported
		assertFalse(DbMcus.getMcuInfoFromCPN("STM32L010F4P6").isMxSupported());
	}

	@Test
	void rangeFilterExcludesPartsOutsideAndKeepsPartsWithoutValueOnZeroBound() {
		// With a lower bound of 100, parts without a flash value drop out, so only one part is
		// left.
		mcus.setRangeFilters("Flash", 100, 1024, 0, 2048);
		assertEquals(List.of("STM32U535CET6"), names(mcus.getFilteredMcus(), McuInfo::getCPN));
		// Reset between the two range filters, so the flash range does not narrow the RAM result.
		mcus.resetFilters("test", "STM32");
		// With a lower bound of 0, the RAM filter keeps parts that have no RAM value, such as the
		// one FinderTestData adds with flash only; parts with RAM above 50 are left out.
		mcus.setRangeFilters("Ram", 0, 50, 0, 512);
		assertEquals(List.of("STM32F030F4P6", "STM32F031F6P6", "STM32F070F6P6", "STM32G031K8T6", "STM32L010F4P6",
				"STM32MP131AAE3", "STM32MP257FAK3"),
				names(mcus.getFilteredMcus(), McuInfo::getCPN));
	}

	@Test
	void detailDataOfAnMcu() {
		McuInfo mcu = mcus.getMissingFields(DbMcus.getMcuInfoFromCPN("STM32F030F4P6"));
		assertEquals("Mainstream Arm Cortex-M0 MCU with 16 Kbytes of Flash memory, 48 MHz CPU", mcu.getDescription());
		assertEquals(List.of("Arm Cortex-M0 CPU, up to 48 MHz"), mcu.getFeaturesDescription().get("Core"));
		assertEquals(List.of("16 Kbytes of Flash memory", "4 Kbytes of SRAM"), mcu.getFeaturesDescription().get("Memories"));
	}

	@Test
	void lookupsByCpnRpnAndRefNameAndPartsTheyDoNotFind() {
		McuInfo f030 = DbMcus.getMcuInfoFromCPN("STM32F030F4P6");
		// A lookup by RPN ignores case and returns the very same McuInfo object as the lookup by
		// CPN.
		assertSame(f030, DbMcus.getMcuInfoFromRPN("stm32f030f4"));
		assertSame(f030, DbMcus.getMcuInfoFromRefName("STM32F030F4Px"));
		// The conversion drops the two-character suffix of a full ref name (…F4Px gives …F4, …CGUx
		// gives …CG), but a series name with no such suffix comes back unchanged.
		assertEquals("STM32F030F4", DbUtils.convertRefNameToRPN(f030.getRefName()));
		assertEquals("STM32WBA52CG", DbUtils.convertRefNameToRPN("STM32WBA52CGUx"));
		assertEquals("STM32F0", DbUtils.convertRefNameToRPN("STM32F0"));
		// Board lookup by RPN ignores case too: a lower-case board RPN finds its board.
		assertEquals("STM32F0308-DISCO", DbBoards.getBoardInfoFromRPN("32f0308discovery").getCPN());
		// Null for an unknown part, for the Coming soon part hidden by the release rules and for
		// the part of another family.
		assertNull(DbMcus.getMcuInfoFromCPN("STM32F999ZZT6"));
		assertNull(DbMcus.getMcuInfoFromCPN("STM32G0B1KEU6"));
		assertNull(DbMcus.getMcuInfoFromRefName("SPC560B40L1"));
		assertNull(DbBoards.getBoardInfoFromCPN("NUCLEO-XXXX"));
		// a board without an STM device is not loaded
		assertNull(DbBoards.getBoardInfoFromCPN("STEVAL-IDB005V1"));
	}

	@Test
	void boardFiltersAndSearchSelectBoards() {
		boards.setFilters(DbBoards.FILTER_TYPE, List.of("Discovery Kit"));
		assertEquals(List.of("STM32F0308-DISCO"), names(boards.getFilteredBoards(), BoardInfo::getCPN));
		// An empty value list removes the type filter, so the search below runs over all boards.
		boards.setFilters(DbBoards.FILTER_TYPE, List.of());
		boards.setPNSearchFilter("test", "nucleo");
		assertEquals(List.of("NUCLEO-G031K8", "NUCLEO-N657X0-Q"), names(boards.getFilteredBoards(), BoardInfo::getCPN));
	}

	@Test
	void boardIsLinkedToItsMcuAndSupportedOnlyWithItsConfigFile() {
		BoardInfo nucleo = DbBoards.getBoardInfoFromCPN("NUCLEO-G031K8");
		assertEquals("STM32G031K8T6", nucleo.getMountedDevice());
		assertEquals("STM32G0", nucleo.getMcuSeries());
		assertTrue(nucleo.isMxSupported());
		assertEquals(List.of("NUCLEO-G031K8"), DbMcus.getMcuInfoFromCPN("STM32G031K8T6").getBoardsList());
		// The board FinderTestData adds has no config file, so it is listed but reports itself
		// unsupported.
		assertFalse(DbBoards.getBoardInfoFromCPN("STM32F0308-DISCO").isMxSupported());
	}

	@Test
	void activeExamplesAreListedCountedAndSearchedByBoard() {
		// the obsolete example is hidden unless EXAMPLE_BROWSER_STATUS asks for it
		assertEquals(List.of("GPIO_IOToggle"), names(examples.getAllExamples(), ExampleInfo::getName));
		ExampleInfo example = examples.getAllExamples().get(0);
		assertEquals("STM32G0", example.getMcuSeries());
		assertEquals("STM32Cube_FW_G0_V1.6.2", example.getSwPackVersion());
		assertEquals("STM32Cube FW_G0 V1.6.2", example.getSwPackNameForUpdater());
		// The counts include only the active example: the obsolete one that FinderTestData adds
		// for the same board is not counted.
		assertEquals(1, DbBoards.getBoardInfoFromCPN("NUCLEO-G031K8").getNbExamples());
		assertEquals(1, DbMcus.getMcuInfoFromCPN("STM32G031K8T6").getNbExamples());
		examples.setBoardNameSearchFilter("test", "NUCLEO-G031K8");
		assertEquals(1, examples.getFilteredExamples().size());
		// The board search matches the board of each example; the discovery board has none, so the
		// list is empty.
		examples.setBoardNameSearchFilter("test", "STM32F0308-DISCO");
		assertTrue(examples.getFilteredExamples().isEmpty());
	}

	@Test
	void homeAdIsReadAndARefreshedFileReplacesItUnlessCorrupted() throws Exception {
		assertEquals("https://ads.example/img/ad.png", DbMcusAds.getImageUrl());
		assertEquals(1765497600000L, DbMcusAds.getDbDate().getTime());
		DbFile file = DbMcusAds.getDbFile();
		// A failure answer is placed in the temporary file, and temp-file mode is switched on;
		// after resetDbManager the old image is kept and temp-file mode is off again.
		Files.writeString(Path.of(file.getTempFile()), "{\"success\":false}");
		file.setTempFileMode(true);
		DbMcusAds.resetDbManager();
		assertEquals("https://ads.example/img/ad.png", DbMcusAds.getImageUrl());
		assertFalse(file.isTempFileMode());
		// A copy of the current file with one image name changed is offered next; the new name is
		// taken with its space encoded as %20, and the temporary file is deleted.
		Files.writeString(Path.of(file.getTempFile()), Files.readString(Path.of(file.getFile())).replace("ad.png", "next ad.png"));
		file.setTempFileMode(true);
		DbMcusAds.resetDbManager();
		assertEquals("https://ads.example/img/next%20ad.png", DbMcusAds.getImageUrl());
		assertFalse(new File(file.getTempFile()).exists());
	}
}
