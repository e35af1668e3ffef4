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
 * The installed finder data: MCU, board and example selectors (loading, filters and search as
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
		mcus.resetFilters("test", "STM32");
		boards.resetFilters("test", "STM32");
		examples.resetFilters("test", "STM32");
	}

	private static <T> List<String> names(List<T> items, Function<T, String> name) {
		return items.stream().map(name).sorted().collect(Collectors.toList());
	}

	@Test
	void mcuFiltersAndSearchSelectMcus() {
		mcus.setFilters("Series", List.of("STM32F4", "STM32F0"));
		assertEquals(List.of("STM32F030F4P6", "STM32F401RET6"), names(mcus.getFilteredMcus(), McuInfo::getCPN));
		mcus.setPNSearchFilter("test", "f401");
		assertEquals(List.of("STM32F401RET6"), names(mcus.getFilteredMcus(), McuInfo::getCPN));
	}

	@Test
	void databaseIsCopiedUnzippedAndLoadedWithItsReleaseRules() {
		assertTrue(new File(ApiFinderProperties.getDbPath(), "mcu/cube-finder-db.db").isFile());
		// "Coming soon" STM32G0B1KEU6 is hidden, the SPC5 part is no STM32/STM8 part
		assertEquals(List.of("STM32F030F4P6", "STM32F401RET6", "STM32L010F4P6"), names(mcus.getAllMcus(), McuInfo::getCPN));
		McuInfo f401 = DbMcus.getMcuInfoFromCPN("STM32F401RET6");
		assertEquals("STM32F4", f401.getSeries());
		assertEquals(List.of("Arm Cortex-M4", 84, 512), List.of(f401.getCore(), f401.getFrequency(), f401.getFlashSize()));
		assertTrue(f401.isMxSupported());
		// no MCU file name in the database: listed but not supported
		assertFalse(DbMcus.getMcuInfoFromCPN("STM32L010F4P6").isMxSupported());
	}

	@Test
	void rangeFilterExcludesPartsOutsideAndKeepsPartsWithoutValueOnZeroBound() {
		mcus.setRangeFilters("Flash", 100, 1024, 0, 2048);
		assertEquals(List.of("STM32F401RET6"), names(mcus.getFilteredMcus(), McuInfo::getCPN));
		mcus.resetFilters("test", "STM32");
		mcus.setRangeFilters("Ram", 0, 50, 0, 512);
		assertEquals(List.of("STM32F030F4P6", "STM32L010F4P6"), names(mcus.getFilteredMcus(), McuInfo::getCPN));
	}

	@Test
	void detailDataOfAnMcu() {
		McuInfo mcu = mcus.getMissingFields(DbMcus.getMcuInfoFromCPN("STM32F401RET6"));
		assertEquals("Arm Cortex-M4 MCU, 512 KB Flash", mcu.getDescription());
		assertEquals(List.of("Cortex-M4 84 MHz", "FPU"), mcu.getFeaturesDescription().get("Core"));
		assertEquals(List.of("512 KB Flash"), mcu.getFeaturesDescription().get("Memories"));
	}

	@Test
	void lookupsByCpnRpnAndRefNameAndPartsTheyDoNotFind() {
		McuInfo f030 = DbMcus.getMcuInfoFromCPN("STM32F030F4P6");
		assertSame(f030, DbMcus.getMcuInfoFromRPN("stm32f030f4"));
		assertSame(f030, DbMcus.getMcuInfoFromRefName("STM32F030F4Px"));
		assertEquals("STM32F030F4", DbUtils.convertRefNameToRPN(f030.getRefName()));
		assertEquals("STM32WBA52CG", DbUtils.convertRefNameToRPN("STM32WBA52CGUx"));
		assertEquals("STM32F0", DbUtils.convertRefNameToRPN("STM32F0"));
		assertEquals("STM32F0308-DISCO", DbBoards.getBoardInfoFromRPN("32f0308discovery").getCPN());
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
		boards.setFilters(DbBoards.FILTER_TYPE, List.of());
		boards.setPNSearchFilter("test", "nucleo");
		assertEquals(List.of("NUCLEO-F401RE"), names(boards.getFilteredBoards(), BoardInfo::getCPN));
	}

	@Test
	void boardIsLinkedToItsMcuAndSupportedOnlyWithItsConfigFile() {
		BoardInfo nucleo = DbBoards.getBoardInfoFromCPN("NUCLEO-F401RE");
		assertEquals("STM32F401RE", nucleo.getMountedDevice());
		assertEquals("STM32F4", nucleo.getMcuSeries());
		assertTrue(nucleo.isMxSupported());
		assertEquals(List.of("NUCLEO-F401RE"), DbMcus.getMcuInfoFromCPN("STM32F401RET6").getBoardsList());
		assertFalse(DbBoards.getBoardInfoFromCPN("STM32F0308-DISCO").isMxSupported());
	}

	@Test
	void activeExamplesAreListedCountedAndSearchedByBoard() {
		// the obsolete example is hidden unless EXAMPLE_BROWSER_STATUS asks for it
		assertEquals(List.of("GPIO_IOToggle"), names(examples.getAllExamples(), ExampleInfo::getName));
		ExampleInfo example = examples.getAllExamples().get(0);
		assertEquals("STM32F4", example.getMcuSeries());
		assertEquals("STM32Cube_FW_F4_V1.27.1", example.getSwPackVersion());
		assertEquals(1, DbBoards.getBoardInfoFromCPN("NUCLEO-F401RE").getNbExamples());
		assertEquals(1, DbMcus.getMcuInfoFromCPN("STM32F401RET6").getNbExamples());
		examples.setBoardNameSearchFilter("test", "NUCLEO-F401RE");
		assertEquals(1, examples.getFilteredExamples().size());
		examples.setBoardNameSearchFilter("test", "STM32F0308-DISCO");
		assertTrue(examples.getFilteredExamples().isEmpty());
	}

	@Test
	void homeAdIsReadAndARefreshedFileReplacesItUnlessCorrupted() throws Exception {
		assertEquals("https://ads.example/img/new%20ad.png", DbMcusAds.getImageUrl());
		assertEquals(1700000000000L, DbMcusAds.getDbDate().getTime());
		DbFile file = DbMcusAds.getDbFile();
		Files.writeString(Path.of(file.getTempFile()), "{\"success\":false}");
		file.setTempFileMode(true);
		DbMcusAds.resetDbManager();
		assertEquals("https://ads.example/img/new%20ad.png", DbMcusAds.getImageUrl());
		assertFalse(file.isTempFileMode());
		Files.writeString(Path.of(file.getTempFile()), FinderTestData.AD.replace("new ad", "next"));
		file.setTempFileMode(true);
		DbMcusAds.resetDbManager();
		assertEquals("https://ads.example/img/next.png", DbMcusAds.getImageUrl());
		assertFalse(new File(file.getTempFile()).exists());
	}
}
