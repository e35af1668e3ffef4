/*
 * Tests CommandLineManager, a static registry that maps typed command words to CommandLineListener
 * callbacks. Commands are registered with their words, a usage text, an argument count and a
 * listener; runCommand parses a typed line, finds the listener and returns its boolean answer, or
 * false when the line names nothing or lacks arguments. The registry outlives each test, hence
 * distinct first words per test. The tests cover quoting and case, project commands removed
 * together, script files and redirecting log output to a file.
 */
package com.st.components.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The typed-command shell; its command tree is static, so each test uses its own words. */
class CommandLineManagerTest {

	/** Records each call; answers the given result. */
	private static class Recorder implements CommandLineListener {
		/**
		 * Each argument array as received; a command declared with zero arguments is passed null,
		 * as the tree test shows.
		 */
		final List<String[]> calls = new ArrayList<>();
		/**
		 * Overwritten on each call, so it tells the thread of the latest call only.
		 */
		boolean onEdt;
		boolean result = true;

		public boolean onCommandEntered(String[] args) {
			calls.add(args);
			onEdt = SwingUtilities.isEventDispatchThread();
			// This debug line is what the redirect test looks for in the log file: a call with one
			// argument logs "ran 1".
			LogManager.getLogger("com.st.tcomp").debug("ran " + (args == null ? 0 : args.length));
			return result;
		}
	}

	@TempDir
	Path dir;

	@Test
	void typedCommandReachesItsListenerOnTheEventThread() {
		Recorder echo = new Recorder();
		CommandLineManager.addCommand("tcomp echo", "tcomp echo <a> <b>", 2, echo);
		// The quoted words stay one argument with their quotes removed, giving exactly the two
		// declared arguments.
		assertTrue(CommandLineManager.runCommand("tcomp echo one \"two words\""));
		assertEquals(List.of("one", "two words"), List.of(echo.calls.get(0)));
		assertTrue(echo.onEdt);

		echo.result = false;
		// Words match regardless of case, and a third argument beyond the declared two is still
		// passed on; the call returns the listener's false.
		assertFalse(CommandLineManager.runCommand("TCOMP Echo 1 2 3"));
		assertEquals(3, echo.calls.get(1).length);

		// A command that throws fails once: it is not run a second time off the event thread.
		List<Thread> runs = new ArrayList<>();
		CommandLineManager.addCommand("tcomp fail", "", 0, args -> { runs.add(Thread.currentThread()); throw new IllegalStateException(); });
		assertFalse(CommandLineManager.runCommand("tcomp fail"));
		// One recorded thread proves the failing listener was called once and not retried.
		assertEquals(1, runs.size());
	}

	@Test
	void commandTreeRejectsMissingArgumentsAndUnknownWords() {
		Recorder set = new Recorder();
		Recorder get = new Recorder();
		CommandLineManager.addCommand("tcomptree set", "tcomptree set <v>", 1, set);
		CommandLineManager.addCommand("tcomptree get", "tcomptree get", 0, get);

		assertTrue(CommandLineManager.runCommand("tcomptree get"));
		assertNull(get.calls.get(0));
		// Too few arguments, the first word alone, an unknown second word and an unknown first
		// word all return false without calling any listener.
		assertFalse(CommandLineManager.runCommand("tcomptree set"));
		assertFalse(CommandLineManager.runCommand("tcomptree"));
		assertFalse(CommandLineManager.runCommand("tcomptree drop 1"));
		assertFalse(CommandLineManager.runCommand("tcompnosuch"));
		assertTrue(set.calls.isEmpty());

		// A word that is no command is evaluated by reflection, here on a class of the mcu package.
		assertTrue(CommandLineManager.runCommand("GPIOService.getGPIOLabelParameterKey()"));
	}

	@Test
	void projectCommandsAreClearedWithTheProject() {
		Recorder proj = new Recorder();
		Recorder keep = new Recorder();
		CommandLineManager.addProjectCommand("tcompproj run", "", 0, proj);
		CommandLineManager.addCommand("tcompkeep a", "", 0, keep);
		// A project command may share its first word with a normal command.
		CommandLineManager.addProjectCommand("tcompkeep b", "", 0, proj);
		assertTrue(CommandLineManager.runCommand("tcompproj run"));

		// Removes the project commands only, so "tcompkeep b" goes and "tcompkeep a" stays.
		CommandLineManager.clearProjectCommands();
		assertFalse(CommandLineManager.runCommand("tcompproj run"));
		assertFalse(CommandLineManager.runCommand("tcompkeep b"));
		assertTrue(CommandLineManager.runCommand("tcompkeep a"));
		assertEquals(1, proj.calls.size());
		assertEquals(1, keep.calls.size());
	}

	@Test
	void scriptSkipsCommentsAndRedirectLogsToAFile() throws Exception {
		Recorder step = new Recorder();
		CommandLineManager.addCommand("tcompstep", "", 1, step);
		// Registers the built-in commands, among them "script", which the next lines need.
		CommandLineManager.addDefault();
		Path script = Files.writeString(dir.resolve("s.txt"),
				"// comment\n# tcompstep 0\n\ntcompstep 1 // trailing\ntcompstep 2\n");
		assertTrue(CommandLineManager.runCommand("script " + script));
		assertEquals(List.of("1", "2"), List.of(step.calls.get(0)[0], step.calls.get(1)[0]));

		Path log = dir.resolve("out.log");
		// "> path" after a command sends the log output of that command to the file, where the
		// Recorder's debug line must appear.
		assertTrue(CommandLineManager.runCommand("tcompstep 3 > " + log));
		assertTrue(Files.readString(log).contains("ran 1"));
	}
}
