/*
 * Sets up the finder databases once per JVM in a temporary user home and adds rows to the copies
 * with SQLite. install swaps user.home and the application path pattern, so ApiFinderProperties
 * copies the shipped data into the temporary folder. While those settings hold, it adds rows to
 * the copied finder and cross reference databases and loads the three managers; the finally block
 * puts both settings back. product and exec share the static connection con, which addRows points
 * at each database in turn, so those two methods only work inside the try blocks of addRows.
 */
package com.st.microxplorer.mcufinder;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.io.FileUtils;

/**
 * The finder data shipped under &lt;db&gt;/plugins/mcufinder/mcu/, installed once per JVM the way the
 * program installs it: copied by ApiFinderProperties to the user folder, then opened through
 * DbUtils paths by the managers. The user's copy gets a few rows the shipped data does not hold:
 * parts, a board and an example that the release rules leave out, and more cross reference parts.
 */
final class FinderTestData {

	static Path root;
	private static Connection con;

	static synchronized void install() throws Exception {
		// root doubles as the installed flag, and synchronized keeps two test classes from
		// installing at the same time.
		if (root != null) {
			return;
		}
		root = Files.createTempDirectory("finder");
		// The folder is deleted only when the JVM exits, because later test classes reuse the same
		// installed data.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> FileUtils.deleteQuietly(root.toFile())));

		String home = System.getProperty("user.home");
		String pattern = ApplicationProperties.getApplicationPathPattern();
		try {
			// Every step that resolves user paths runs inside this try, so the copy and the
			// manager loads all land under root.
			System.setProperty("user.home", root.toString());
			ApplicationProperties.setApplicationPathPattern(MicroXplorer.sTargetPathPatternCte);
			McuFinderGlobals.setMode(1);
			DbUtils.setDataBasePath(ApplicationProperties.getDataBaseInstallationPath());
			DbUtils.setUpdatableDataBasePath(ApiFinderProperties.getDbPath());
			// The rows go into the user copy, so the shipped files stay as they are.
			addRows(ApiFinderProperties.getDbPath() + "/mcu/");
			// the managers read the user favourites while loading
			DbMcus.getDbManager();
			DbBoards.getDbManager();
			DbExamples.getDbManager();
		} finally {
			System.setProperty("user.home", home);
			ApplicationProperties.setApplicationPathPattern(pattern);
		}
	}

	private static void addRows(String dir) throws SQLException {
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dir + "cube-finder-db.db")) {
			// con points at each connection in turn and is closed when the try ends, so product
			// and exec must not be called once addRows has returned.
			con = c;
			// Each id, from 31 to 36, serves as both the RPN id and the CPN id of its product.
			product(31, 1, "STM32G0B1KE", "STM32G0B1KEU6", "STM32G0B1KEUx", "Coming soon", "marketingStatus", "Coming soon",
					"MXFILENAME_SDTDB", "STM32G0B1KEUx");
			product(32, 1, "STM32L010F4", "STM32L010F4P6", "STM32L010F4Px", "Active", "marketingStatus", "Active", "flash", 16);
			product(33, 1, "SPC560B40", "SPC560B40L1", "SPC560B40L1", "Active", "marketingStatus", "Active");
			product(34, 2, "32F0308DISCOVERY", "STM32F0308-DISCO", null, "Active", "boardCoreProduct", "STM32F030R8T6",
					"tool_type", "Discovery Kit", "marketingStatus", "Active");
			product(35, 2, "STEVAL-IDB005V1", "STEVAL-IDB005V1", null, "Active", "boardCoreProduct", "BlueNRG-MS",
					"tool_type", "Evaluation Board", "marketingStatus", "Active");
			product(36, 3, "EX36", "EX36", null, "Obsolete", "project_type", "Examples", "example_name", "GPIO_Obsolete",
					"board_name", "NUCLEO-G031K8", "board_mcumpu", "STM32G031K8");
		}
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + dir + "cs/crdb_full.db")) {
			con = c;
			// Adds an Active 32-bit MCU, an NRND one and an 8-bit one to the full cross reference
			// database, which CrossSelectorTest expects to find among or left out of the
			// candidates.
			exec("INSERT INTO mcu(id, v_id, refname, rpn, family, marketingStatus, busArch, normedPackage, core, frequency,"
					+ " flash, ram, io) VALUES(3, 1, 'STM32F030F4', 'STM32F030F4', 'STM32F0', 'Active', 32, 'TSSOP20', 'Arm Cortex-M0',"
					+ " 48, 16, 4, 15), (4, 1, 'STM32F030C8', 'STM32F030C8', 'STM32F0', 'NRND', 32, 'LQFP48', 'Arm Cortex-M0', 48, 64, 8, 39),"
					+ " (5, 1, 'STM8S003F3', 'STM8S003F3', 'STM8S', 'Active', 8, 'TSSOP20', 'STM8', 16, 8, 1, 16)");
		}
	}

	/** One RPN with one CPN (both of id {@code id}) and its attributes given as name, value pairs. */
	private static void product(int id, int classId, String rpn, String cpn, String refName, String status, Object... attrs)
			throws SQLException {
		exec("INSERT INTO rpn(id, rpn, class_id, published, marketingStatus) VALUES(?, ?, ?, 1, ?)", id, rpn, classId, status);
		exec("INSERT INTO cpn VALUES(?, ?, ?)", id, cpn, refName);
		// The link row ties the rpn row to the cpn row, and both carry the same id.
		exec("INSERT INTO rpn_has_cpn VALUES(?, ?)", id, id);
		for (int i = 0; i < attrs.length; i += 2) {
			// attrs must come in name, value pairs; an odd count makes attrs[i + 1] throw. A
			// Number goes to the last column and any other value to the one before, with the other
			// left null: flash, 16 stores 16 as a number, while marketingStatus, Active stores
			// text.
			boolean number = attrs[i + 1] instanceof Number;
			// The attribute id is looked up by name, so an attribute name missing from the
			// attribute table gives SQL NULL for that column.
			exec("INSERT INTO cpn_has_attribute VALUES(?, (SELECT id FROM attribute WHERE name=?), ?, ?)", id, attrs[i],
					number ? null : attrs[i + 1], number ? attrs[i + 1] : null);
		}
	}

	private static void exec(String sql, Object... values) throws SQLException {
		try (PreparedStatement st = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are counted from 1, hence i + 1.
				st.setObject(i + 1, values[i]);
			}
			st.executeUpdate();
		}
	}
}
