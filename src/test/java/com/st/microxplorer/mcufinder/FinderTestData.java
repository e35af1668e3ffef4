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
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

/**
 * A tiny finder database and cross reference database, installed once per JVM the way the
 * program installs them: shipped under &lt;db&gt;/plugins/mcufinder/mcu/, copied (and unzipped) by
 * ApiFinderProperties to the user folder, then opened through DbUtils paths by the managers.
 */
final class FinderTestData {

	static final String AD = "{\"success\":true,\"Ads\":{\"lastEditTime\":\"1700000000000\","
			+ "\"image\":\"https://ads.example/img/new ad.png\",\"link\":\"https://ads.example/promo\"}}";
	static Path root;
	private static Connection con;
	private static final Map<String, Integer> ATTRS = new HashMap<>();

	static synchronized void install() throws Exception {
		if (root != null) {
			return;
		}
		root = Files.createTempDirectory("finder");
		Runtime.getRuntime().addShutdownHook(new Thread(() -> FileUtils.deleteQuietly(root.toFile())));
		Path db = root.resolve("db");
		Path cs = Files.createDirectories(db.resolve("plugins/mcufinder/mcu/cs"));
		Path boards = Files.createDirectories(db.resolve("plugins/boardmanager/boards"));
		Files.createFile(boards.resolve("STM_Nucleo_NUCLEO-F401RE_STM32F401RETx_Board_AllConfig.ioc"));
		Path finderDb = root.resolve("cube-finder-db.db");
		buildFinderDb(finderDb);
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(cs.resolveSibling("cube-finder-db.zip")))) {
			zip.putNextEntry(new ZipEntry("cube-finder-db.db"));
			Files.copy(finderDb, zip);
		}
		buildCrdb(cs.resolve("crdb_full.db"));
		Files.writeString(cs.resolveSibling("mcusAds.json"), AD);

		String home = System.getProperty("user.home");
		String pattern = ApplicationProperties.getApplicationPathPattern();
		try {
			System.setProperty("user.home", root.resolve("home").toString());
			ApplicationProperties.setApplicationPathPattern(MicroXplorer.sTargetPathPatternCte);
			ApplicationProperties.setDataBaseIntallationPath(db.toString());
			McuFinderGlobals.setMode(1);
			DbUtils.setDataBasePath(db.toString());
			DbUtils.setUpdatableDataBasePath(ApiFinderProperties.getDbPath());
			// the managers read the user favourites while loading
			DbMcus.getDbManager();
			DbBoards.getDbManager();
			DbExamples.getDbManager();
		} finally {
			System.setProperty("user.home", home);
			ApplicationProperties.setApplicationPathPattern(pattern);
			ApplicationProperties.setDataBaseIntallationPath("");
		}
	}

	private static void buildFinderDb(Path file) throws SQLException {
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file)) {
			con = c;
			exec("CREATE TABLE version(data_model_version, configuration_version, latest_data_refresh, latest_pdsc);"
					+ "INSERT INTO version VALUES('4.0', '1', 1700000000000, 1690000000000);"
					+ "CREATE TABLE attribute(id, name, type, description); CREATE TABLE prmis_class(id, class_descr);"
					+ "INSERT INTO prmis_class VALUES(1, 'STM32 32-bit Arm Cortex MCUs'), (2, 'STM32 Evaluation Tools'), (3, 'Software Examples');"
					+ "CREATE TABLE prmis_class_has_attribute(prmis_class_id, attribute_id, category, shortname, filterType, guiRank);"
					+ "CREATE TABLE rpn(id, rpn, class_id, path, published, publishingState, marketingStatus, marketingRestriction,"
					+ " description, longDescription, imageURL, circuitDiagramURL); CREATE TABLE cpn(id, cpn, refname);"
					+ "CREATE TABLE rpn_has_cpn(rpn_id, cpn_id); CREATE TABLE rpn_has_attribute(rpn_id, attribute_id, strValue, numValue);"
					+ "CREATE TABLE cpn_has_attribute(cpn_id, attribute_id, strValue, numValue);"
					+ "CREATE TABLE feature(id, name); CREATE TABLE featureitem(id, item);"
					+ "CREATE TABLE rpn_has_featurelist(rpn_id, feature_id, featureitem_id, feature_rank, item_rank);"
					+ "CREATE TABLE resource(id, title, alternateName, description, path, fileType, version, size);"
					+ "CREATE TABLE subcategory(id, itemKind, categoryName, subcategoryName);"
					+ "CREATE TABLE rpn_has_resource(rpn_id, resource_id, subcategory_id)");
			attrs(1, "prmisSubclass series line marketingStatus package core MXFILENAME_SDTDB", "string");
			attrs(1, "freqCore1 flash ram", "float");
			attrs(2, "marketingStatus boardCoreProduct stm32type tool_type supplier", "string");
			attrs(3, "project_type example_name example_folder fw_pack_name fw_pack_version fw_pack_vendor"
					+ " board_name board_mcumpu example_series toolchains", "string");

			product(1, 1, "STM32F401RE", "STM32F401RET6", "STM32F401RETx", "Active", "prmisSubclass", "High Performance",
					"series", "STM32F4 Series", "line", "STM32F401", "marketingStatus", "Active", "package", "LQFP64",
					"core", "Arm Cortex-M4", "freqCore1", 84, "flash", 512, "ram", 96, "MXFILENAME_SDTDB", "STM32F401R(D-E)Tx");
			product(2, 1, "STM32F030F4", "STM32F030F4P6", "STM32F030F4Px", "Active", "prmisSubclass", "Mainstream",
					"series", "STM32F0 Series", "line", "STM32F0x0 Value Line", "marketingStatus", "Active", "package", "TSSOP20",
					"core", "Arm Cortex-M0", "freqCore1", 48, "flash", 16, "ram", 4, "MXFILENAME_SDTDB", "STM32F030F4Px");
			product(3, 1, "STM32G0B1KE", "STM32G0B1KEU6", "STM32G0B1KEUx", "Coming soon", "series", "STM32G0 Series",
					"marketingStatus", "Coming soon", "MXFILENAME_SDTDB", "STM32G0B1KEUx");
			product(4, 1, "STM32L010F4", "STM32L010F4P6", "STM32L010F4Px", "Active", "series", "STM32L0 Series",
					"marketingStatus", "Active", "flash", 16);
			product(5, 1, "SPC560B40", "SPC560B40L1", "SPC560B40L1", "Active", "marketingStatus", "Active");

			product(11, 2, "NUCLEO-F401RE", "NUCLEO-F401RE", null, "Active", "boardCoreProduct", "STM32F401RE",
					"stm32type", "STM32F4", "tool_type", "Nucleo-64", "marketingStatus", "Active", "supplier", "STMicroelectronics");
			product(12, 2, "32F0308DISCOVERY", "STM32F0308-DISCO", null, "Active", "boardCoreProduct", "STM32F030R8",
					"stm32type", "STM32F0", "tool_type", "Discovery Kit", "marketingStatus", "Active", "supplier", "STMicroelectronics");
			product(13, 2, "STEVAL-IDB005V1", "STEVAL-IDB005V1", null, "Active", "boardCoreProduct", "BlueNRG-MS",
					"tool_type", "Evaluation Board", "marketingStatus", "Active", "supplier", "STMicroelectronics");

			Object[] example = { "project_type", "Examples", "example_folder", "Projects/NUCLEO-F401RE/Examples/GPIO/GPIO_IOToggle",
					"fw_pack_name", "STM32Cube_FW_F4", "fw_pack_version", "STM32Cube_FW_F4_V1.27.1", "fw_pack_vendor",
					"STMicroelectronics", "board_name", "NUCLEO-F401RE", "board_mcumpu", "STM32F401RE", "example_series", "F4",
					"toolchains", "STM32CubeIDE;EWARM", "example_name", "GPIO_IOToggle" };
			product(21, 3, "EX21", "EX21", null, "Active", example);
			example[example.length - 1] = "GPIO_Obsolete";
			product(22, 3, "EX22", "EX22", null, "Obsolete", example);

			exec("INSERT INTO feature VALUES(1, 'Core'), (2, 'Memories');"
					+ "INSERT INTO featureitem VALUES(1, 'Cortex-M4 84 MHz'), (2, 'FPU'), (3, '512 KB Flash');"
					+ "INSERT INTO rpn_has_featurelist VALUES(1, 1, 1, 1, 1), (1, 1, 2, 1, 2), (1, 2, 3, 2, 1);"
					+ "UPDATE rpn SET description='Arm Cortex-M4 MCU, 512 KB Flash' WHERE id=1;");
		}
	}

	private static void attrs(int classId, String names, String type) throws SQLException {
		for (String name : names.split(" ")) {
			Integer id = ATTRS.get(name);
			if (id == null) {
				ATTRS.put(name, id = ATTRS.size() + 1);
				exec("INSERT INTO attribute VALUES(?, ?, ?, '')", id, name, type);
			}
			exec("INSERT INTO prmis_class_has_attribute VALUES(?, ?, 'cat', ?, 'list', ?)", classId, id, name, id);
		}
	}

	/** One RPN with one CPN (both of id {@code id}) and its attributes given as name, value pairs. */
	private static void product(int id, int classId, String rpn, String cpn, String refName, String status, Object... attrs)
			throws SQLException {
		exec("INSERT INTO rpn(id, rpn, class_id, path, published, marketingStatus) VALUES(?, ?, ?, ?, 1, ?)", id, rpn, classId,
				"/en/" + rpn + ".html", status);
		exec("INSERT INTO cpn VALUES(?, ?, ?)", id, cpn, refName);
		exec("INSERT INTO rpn_has_cpn VALUES(?, ?)", id, id);
		for (int i = 0; i < attrs.length; i += 2) {
			String name = (String) attrs[i];
			boolean perRpn = name.matches("series|line|prmis.*");
			exec("INSERT INTO " + (perRpn ? "rpn" : "cpn") + "_has_attribute VALUES(?, ?, ?, ?)", id, ATTRS.get(name),
					attrs[i + 1] instanceof Number ? null : attrs[i + 1], attrs[i + 1] instanceof Number ? attrs[i + 1] : null);
		}
	}

	private static void buildCrdb(Path file) throws SQLException {
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file)) {
			con = c;
			exec("CREATE TABLE version(version); INSERT INTO version VALUES('2.1');"
					+ "CREATE TABLE vendor(v_id, name, home_url, part_url);"
					+ "INSERT INTO vendor VALUES(1, 'STMicroelectronics', 'https://www.st.com', ''), (2, 'Acme Chips', 'https://acme.example', '');"
					+ "CREATE TABLE mcu(id, v_id, refname, rpn, family, marketingStatus, busArch, normedPackage, core, frequency, flash, ram, i2c);"
					+ "INSERT INTO mcu VALUES(10, 2, 'ACME100', NULL, 'A1', 'Active', 32, 'LQFP64', 'Arm Cortex-M4', 100, 256, 64, 2),"
					+ " (1, 1, 'STM32F401RE', 'STM32F401RE', 'STM32F4', 'Active', 32, 'LQFP64', 'Arm Cortex-M4', 84, 512, 96, 3),"
					+ " (2, 1, 'STM32F411RE', 'STM32F411RE', 'STM32F4', 'Active', 32, 'LQFP64', 'Arm Cortex-M4', 100, 512, 128, 3),"
					+ " (3, 1, 'STM32F405RG', 'STM32F405RG', 'STM32F4', 'NRND', 32, 'LQFP64', 'Arm Cortex-M4', 168, 1024, 192, 3),"
					+ " (4, 1, 'STM32F030F4', 'STM32F030F4', 'STM32F0', 'Active', 32, 'TSSOP20', 'Arm Cortex-M0', 48, 16, 4, 1),"
					+ " (5, 1, 'STM8S003F3', 'STM8S003F3', 'STM8S', 'Active', 8, 'TSSOP20', 'STM8', 16, 8, 1, 1);");
		}
	}

	/** Runs the statements of sql (separated by ';'), or one statement with its values. */
	private static void exec(String sql, Object... values) throws SQLException {
		for (String one : sql.split(";")) {
			try (PreparedStatement st = con.prepareStatement(one)) {
				for (int i = 0; i < values.length; i++) {
					st.setObject(i + 1, values[i]);
				}
				st.executeUpdate();
			}
		}
	}
}
