/*
 * Checks two entry points of the example validation kit on a single example object. Filtering with
 * all-wildcard criteria must select it, and writing a replay script must produce one xtest command
 * line under the user's home folder.
 */
package com.st.microxplorer.mcufinder.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.mcufinder.db.ExampleInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example test tool (xtest): picking the examples to test and the replay script it writes.
 */
class ExampleValidationKitTest {

	/**
	 * Only id, name, firmware package and board are set; the replay line is built from the last
	 * three.
	 */
	private static ExampleInfo example() {
		ExampleInfo example = new ExampleInfo();
		example.setId("STM32CUBEG0-SWX-1001");
		example.setName("GPIO_Toggle");
		example.setSwPackVersion("STM32Cube_FW_G0_V1.6.1");
		example.setBoardName("NUCLEO-G031K8");
		return example;
	}

	@Test
	void haphazardPicksFromAllSelectedExamples() {
		List<ExampleInfo> selected = new ArrayList<>();
		// Every text criterion is a wildcard, and the range is 0 to 100. With a single example,
		// that example is the only possible pick, so the result does not vary between runs.
		assertTrue(new ExampleValidationKit().getFilteredExampleProjectsList(List.of(example()), "*", "*", "*", "*", "*", "0",
				"100", "no", new ArrayList<>(), new LinkedHashMap<>(), selected));
		assertEquals(List.of("GPIO_Toggle"), selected.stream().map(ExampleInfo::getName).toList());
	}

	@Test
	void replayScriptSelectsTheExampleByName(@TempDir Path home) throws Exception {
		String userHome = System.getProperty("user.home");
		try {
			// user.home is redirected so the script lands in the temporary folder, and it is
			// restored in finally so later tests see the real home.
			System.setProperty("user.home", home.toString());
			assertTrue(new ExampleValidationKit().script(example(), "replay.mx", "LITE", "all", "ts"));
		} finally {
			System.setProperty("user.home", userHome);
		}
		// The command carries the name, package and board but not the id, and it ends with a space
		// after -B.
		assertEquals(List.of("xtest -e=GPIO_Toggle -l=STM32Cube_FW_G0_V1.6.1 -b=NUCLEO-G031K8 -C=LITE -B=all "),
				Files.readAllLines(home.resolve("STM32Cube/xtest/run/replay.mx")));
	}
}
