/*
 * Loads microcontroller records from the SQLite parts database and turns the user's filter
 * settings into SQL queries against it. The constructor checks the database, builds the attribute
 * index map attrMap, and fills the inherited mapAllMcus cache with one McuInfo per CPN through
 * getSqliteAllMcus. buildSqlQuery builds a query in a fixed order: a header of selected columns,
 * then AND conditions for each active filter, then a footer that closes any open parentheses.
 * While it does this, it counts conditions in the inherited operandsAndIdx field. runSqlQuery runs
 * that text and returns the cached McuInfo objects whose CPNs matched. getSqliteMissingFields adds
 * descriptions, feature groups and technical documents to one MCU on request, and
 * selectedOperators holds the operator string that each multi-value filter uses.
 */
package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.TechDoc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * SQLite-backed subclass of DbMcus. One instance keeps attrMap, the preloaded MCU cache and the
 * chosen operators as instance state, so the same object serves the initial load and every later
 * filtered search. Several helpers called here, such as getConnection, closeSqlStatement and the
 * buildSql* builders, are inherited rather than declared in this class.
 */
public class DbMcusSqlite extends DbMcus {
	/**
	 * Shared log4j logger. The debug calls in this class are guarded by isDebugEnabled, so the
	 * string concatenation is skipped when debug logging is off.
	 */
	private static final Logger log = LogManager.getLogger(DbMcusSqlite.class.getName());


	/* -------------------------------------------------------------------------------------------------------------------------
	 *
	 * SQLite database : constants
	 *
	 ------------------------------------------------------------------------------------------------------------------------- */
	private static final String SQLite_class_name = "STM%M_Us";

	/**
	 * Column of the table aliased r in the query. buildSqlHeader selects it under this same name,
	 * and getSqliteAllMcus reads it back by this name, so both places depend on this one constant.
	 */
	private static final String SQLite_rpn_circuitDiagramURL = "circuitDiagramURL";

	/**
	 * Each name below is used both as a key into attrMap and as the column label that
	 * getAttributeString, getAttributeInt or getAttributeFloat reads from the result set. It must
	 * therefore match the attribute name stored in the database exactly, including case.
	 */
	private static final String SQLite_attribute_I2C = "I2C";
	private static final String SQLite_attribute_I3C = "I3C";
	private static final String SQLite_attribute_I2S = "I2S";
	private static final String SQLite_attribute_IONb = "IONb";
	private static final String SQLite_attribute_L1_cache = "L1_cache";
	private static final String SQLite_attribute_L2_cache = "L2_cache";
	private static final String SQLite_attribute_LINUART = "LINUART";
	private static final String SQLite_attribute_SPI = "SPI";
	private static final String SQLite_attribute_UART = "UART";
	private static final String SQLite_attribute_USART = "USART";
	private static final String SQLite_attribute_adc10bit = "adc10bit";
	private static final String SQLite_attribute_adc12bit = "adc12bit";
	private static final String SQLite_attribute_adc12bit_number = "adc12bit_number";
	private static final String SQLite_attribute_adc12bit_stm8 = "adc12bit_stm8";
	private static final String SQLite_attribute_adc14bit = "adc14bit";
	private static final String SQLite_attribute_adc14bit_number = "adc14bit_number";
	private static final String SQLite_attribute_adc16bit = "adc16bit";
	private static final String SQLite_attribute_adc16bit_number = "adc16bit_number";
	private static final String SQLite_attribute_additionalInterfaces = "additionalInterfaces";
	private static final String SQLite_attribute_can = "can";
	private static final String SQLite_attribute_can2_0 = "can2_0";
	private static final String SQLite_attribute_ccm_ram = "ccm_ram";
	private static final String SQLite_attribute_comp = "comp";
	private static final String SQLite_attribute_connectivitySupported = "connectivitySupported";
	private static final String SQLite_attribute_coprocessorFreq = "coprocessorFreq";
	private static final String SQLite_attribute_coprocessorType = "coprocessorType";
	private static final String SQLite_attribute_core = "core";
	private static final String SQLite_attribute_cpnd_adctotal = "cpnd_adctotal";
	private static final String SQLite_attribute_cpnd_cantotal = "cpnd_cantotal";
	private static final String SQLite_attribute_cpnd_dmatotal = "cpnd_dmatotal";
	private static final String SQLite_attribute_cpnd_gptimerstotal = "cpnd_gptimerstotal";
	private static final String SQLite_attribute_cpnd_i2ctotal = "cpnd_i2ctotal";
	private static final String SQLite_attribute_cpnd_quadspitotal = "cpnd_quadspitotal";
	private static final String SQLite_attribute_cpnd_ramtotal = "cpnd_ramtotal";
	private static final String SQLite_attribute_cpnd_spitotal = "cpnd_spitotal";
	private static final String SQLite_attribute_cpnd_uarttotal = "cpnd_uarttotal";
	private static final String SQLite_attribute_current_lowest = "current_lowest";
	private static final String SQLite_attribute_current_run = "current_run";
	private static final String SQLite_attribute_current_standby = "current_standby";
	private static final String SQLite_attribute_cryptography = "cryptography";
	private static final String SQLite_attribute_dac12bit = "dac12bit";
	private static final String SQLite_attribute_dataEprom = "dataEprom";
	private static final String SQLite_attribute_displayController = "displayController";
	private static final String SQLite_attribute_dram_support = "dram_support";
	private static final String SQLite_attribute_dualbankflash = "dualbankflash";
	private static final String SQLite_attribute_ethernet = "ethernet";
	private static final String SQLite_attribute_ethernet_port = "ethernet_port";
	private static final String SQLite_attribute_extMemInterfaces = "extMemInterfaces";
	private static final String SQLite_attribute_fdcan = "fdcan";
	private static final String SQLite_attribute_flash = "flash";
	private static final String SQLite_attribute_flash_support = "flash_support";
	private static final String SQLite_attribute_fpu = "fpu";
	private static final String SQLite_attribute_freqCore1 = "freqCore1";
	private static final String SQLite_attribute_graphicAccelerator = "graphicAccelerator";
	private static final String SQLite_attribute_itcm_dtcm_ram = "itcm_dtcm_ram";
	private static final String SQLite_attribute_longevity = "longevity";
	private static final String SQLite_attribute_longevity_date = "longevity_date";
	private static final String SQLite_attribute_mounting = "mounting";
	private static final String SQLite_attribute_nbCores = "nbCores";
	private static final String SQLite_attribute_nb_usb2_itf = "nb_usb2_itf";
	private static final String SQLite_attribute_onchip_SRAM = "onchip_SRAM";
	private static final String SQLite_attribute_opamp = "opamp";
	private static final String SQLite_attribute_otherTimerFunctions = "otherTimerFunctions";
	private static final String SQLite_attribute_outputPower = "outputPower";
	private static final String SQLite_attribute_outputPowerMax = "outputPowerMax";
	private static final String SQLite_attribute_outputPowerMin = "outputPowerMin";
	private static final String SQLite_attribute_package = "package";
	private static final String SQLite_attribute_package_dimensions = "package_dimensions";
	private static final String SQLite_attribute_package_pin_count = "package_pin_count";
	private static final String SQLite_attribute_package_type = "package_type";
	private static final String SQLite_attribute_packing_type = "packing_type";
	private static final String SQLite_attribute_ram = "ram";
	private static final String SQLite_attribute_rx_current = "rx_current";
	private static final String SQLite_attribute_rx_sensitivity = "rx_sensitivity";
	private static final String SQLite_attribute_securityFunctions = "securityFunctions";
	private static final String SQLite_attribute_smps = "smps";
	private static final String SQLite_attribute_temperatureMax = "temperatureMax";
	private static final String SQLite_attribute_temperatureMax_junction = "temperatureMax_junction";
	private static final String SQLite_attribute_temperatureMin = "temperatureMin";
	private static final String SQLite_attribute_temperatureMin_junction = "temperatureMin_junction";
	private static final String SQLite_attribute_timer16bit = "timer16bit";
	private static final String SQLite_attribute_timer32bit = "timer32bit";
	private static final String SQLite_attribute_timer8bit = "timer8bit";
	private static final String SQLite_attribute_AMCTimer = "AMCTimer";
	private static final String SQLite_attribute_tx_current = "tx_current";
	private static final String SQLite_attribute_usbs = "usbs";
	private static final String SQLite_attribute_voltageMax = "voltageMax";
	private static final String SQLite_attribute_voltageMin = "voltageMin";

	/**
	 * Second group of attribute names, read and filtered the same way as the group above.
	 * MXFILENAME_SDTDB is read as text, and getSqliteAllMcus clears the MX-supported flag when its
	 * value is null.
	 */
	private static final String SQLite_attribute_DFSDM_SDTDB = "DFSDM_SDTDB";
	private static final String SQLite_attribute_FMPI2C_SDTDB = "FMPI2C_SDTDB";
	private static final String SQLite_attribute_IPCC_SDTDB = "IPCC_SDTDB";
	private static final String SQLite_attribute_LPTIM_SDTDB = "LPTIM_SDTDB";
	private static final String SQLite_attribute_LPUART_SDTDB = "LPUART_SDTDB";
	private static final String SQLite_attribute_OCTOSPI_SDTDB = "OCTOSPI_SDTDB";
	private static final String SQLite_attribute_QUADSPI_SDTDB = "QUADSPI_SDTDB";
	private static final String SQLite_attribute_SAI_SDTDB = "SAI_SDTDB";
	private static final String SQLite_attribute_SDMMC_SDTDB = "SDMMC_SDTDB";
	private static final String SQLite_attribute_UCPD_SDTDB = "UCPD_SDTDB";
	private static final String SQLite_attribute_USBH_HS_SDTDB = "USBH_HS_SDTDB";
	private static final String SQLite_attribute_USB_DRD_FS_SDTDB = "USB_DRD_FS_SDTDB";
	private static final String SQLite_attribute_MXFILENAME_SDTDB = "MXFILENAME_SDTDB";


	/* -------------------------------------------------------------------------------------------------------------------------
	 *
	 * SQLite database : internal data
	 *
	 ------------------------------------------------------------------------------------------------------------------------- */
	private SortedMap<String, Attribute> attrMap;							// map of SQLite attributes
	/**
	 * Maps a multi-select filter key, such as "FPU", "USB" or "Connectivity", to the operator
	 * string that buildSqlRequestedSet passes for that filter. A LinkedHashMap keeps keys in
	 * insertion order. Keys with no entry are treated as "OR" by getOperator.
	 */
	private Map<String, String> selectedOperators = new LinkedHashMap<>();


	/**
	 * Constructor
	*/
	public DbMcusSqlite() {
		// A DbException from any step below skips the remaining steps and is only logged, so
		// construction still succeeds. If the exception comes before attrMap is assigned, attrMap
		// stays null and later query building has no attribute map to work with.
		try {
			if (log.isDebugEnabled())
				log.debug("create instance " + this);
			// Runs before the attribute map and the MCU cache are built, so a failed check stops
			// the loading steps that follow it.
			checkCubeFinderDbVersion();
			// prepare list of attributes
			attrMap = getAttributeIndexes(SQLite_class_name);	
			// preload MCUs data
			mapAllMcus.clear();
			// mapAllMcus is the cache that runSqlQuery matches against. It is cleared first so
			// that it holds only the entries decoded in this load. CPNs that getSqliteAllMcus
			// skips, such as unknown prefixes or STM8 in a nonzero mode, can never be returned by
			// a later search.
			mapAllMcus.putAll(getSqliteAllMcus(attrMap));
		} catch (DbException ex) {
			log.error("Failed to load or decode database: " + ex.getMessage());
		}
	}


	/**
	 * Open a SQLite database and load the database content into a McuInfo structure
	 * @param attrMap map of database field names
	 * @return list of all MCUs inside the database
	 */
	private SortedMap<String, McuInfo> getSqliteAllMcus(SortedMap<String, Attribute> attrMap) {
		// A TreeMap keeps the result sorted by CPN string. errorMap is handed to every
		// getAttribute* call and is reported once after the loop rather than on every row.
		SortedMap<String, McuInfo> mapMcus = new TreeMap<>();
		Map<String, Integer> 		errorMap = new HashMap<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// prepare SQL queries
		String sqlQuery = buildSqlHeader(null, null, null);
		// With requSetMin null, buildSqlHeader selects every attribute in attrMap and no filter
		// conditions are added. The footer appends closing parentheses only when operandsAndIdx is
		// above zero, and this method does not reset that counter.
		sqlQuery += buildSqlFooter(sqlQuery);

		try {
			// connect to database
			Connection connection = getConnection(CUBE_DB_FILE);
			// With no connection, an empty map is returned. The constructor then leaves mapAllMcus
			// empty, and every later runSqlQuery call finds no cached CPN to return.
			if (connection == null) {
				log.error("Failed to connect to database");
				return mapMcus;
			}
			stmt = connection.prepareStatement(sqlQuery);
			rs = stmt.executeQuery();
			String strValue;
			int intValue;
			float floatValue;
			String cpnName;
			McuInfo mcu;
			// Each result row fills one McuInfo. The local variables are reused across rows, and
			// each one is overwritten before it is used again.
			while (rs.next()) {
				// check if CPN is not null
				try {
					// A failure to read cpn_name skips only that row. The loop carries on with the
					// next one.
					cpnName = rs.getString("cpn_name");
				} catch (SQLException e) {
					log.warn("SQL statement error: " + e.getMessage());
					continue;
				}
				// Rows without a CPN cannot be keyed in the map, so they are dropped before any
				// other column is read.
				if (cpnName == null)
					continue;

				// get or create MCU entry in list
				mcu = mapMcus.get(cpnName);
				// A new entry starts visible. If an earlier row already produced this CPN, that
				// entry is reused, and this row's values overwrite its fields instead of creating
				// a duplicate.
				if (mcu == null) {
					mcu = new McuInfo();
					mcu.setCPN(cpnName);
					mcu.setMxVisible(true);
				}
				// The family and the MX-supported default come from the CPN prefix alone. STM32
				// parts start out supported, though that flag can still be cleared below when the
				// MX file name is null.
				if (cpnName.startsWith("STM32")) {
					mcu.setBigFamily("STM32");
					mcu.setMxSupported(true);
				} else if (cpnName.startsWith("STM8")) {
					mcu.setBigFamily("STM8");
					mcu.setMxSupported(false);
					// STM8 parts are kept only while McuFinderGlobals.getMode() returns 0. In any
					// other mode the row is skipped before it is stored, so the part never reaches
					// mapAllMcus.
					if (McuFinderGlobals.getMode() != 0) {
						log.debug("ignore unsupported MCU " + mcu.getCPN());
						continue;
					}
				} else {
					// Any prefix other than the two above is dropped and only logged at debug
					// level.
					log.debug("ignore unknown MCU " + mcu.getCPN());
					continue;
				}

				// get MCU data
				strValue = rs.getString("rpn_name");
				mcu.setRPN(strValue);
				strValue = rs.getString("cpn_refname");
				mcu.setRefName(strValue);
				strValue = rs.getString("rpn_path");
				mcu.setProductURL(strValue);
				strValue = rs.getString(SQLite_rpn_circuitDiagramURL);
				// The diagram link is converted by DbUtils.convertToValidSTUrl only when present.
				// A null column leaves the block diagram URL as it was.
				if (strValue != null) {
					strValue = DbUtils.convertToValidSTUrl(strValue);
					mcu.setBlockDiagramURL(strValue);
				}

				// parametric data
				strValue = getAttributeString(rs, "prmisSubclass", errorMap);
				mcu.setSegment(strValue);
				strValue = getAttributeString(rs, "series", errorMap);
				// Removes the " Series" suffix and trims the result, so a stored "Abc Series"
				// becomes "Abc". A null value is passed through unchanged.
				if (strValue != null)
					strValue = strValue.replace(" Series", "").trim();
				mcu.setSeries(strValue);
				strValue = getAttributeString(rs, "line", errorMap);
				if (strValue != null)
					strValue = strValue.trim();
				mcu.setLine(strValue);
				strValue = getAttributeString(rs, "marketingStatus", errorMap);
				mcu.setMarketingStatus(strValue);
				strValue = getAttributeString(rs, SQLite_attribute_package_type, errorMap);
				mcu.setPackageType(strValue);
				strValue = getAttributeString(rs, SQLite_attribute_package, errorMap);
				mcu.setFullPackage(strValue);
				intValue = getAttributeInt(rs, SQLite_attribute_package_pin_count, errorMap);
				mcu.setPinCount(intValue);
				// The price is stored as an int in units of 1/10000 and truncated by the cast. For
				// example, 2.5 becomes 25000. buildSqlRequestedSet divides by 10000 to get back to
				// the database scale.
				floatValue = getAttributeFloat(rs, "public_price", errorMap);
				mcu.setPrice((int) (floatValue*10000));
				strValue = getAttributeString(rs, SQLite_attribute_core, errorMap);
				if (strValue != null)
					strValue = strValue.trim();
				mcu.setCore(strValue);
				// The cast truncates toward zero, so a stored 84.7 becomes 84. The coprocessor
				// frequency on the next lines is handled the same way.
				floatValue = getAttributeFloat(rs, SQLite_attribute_freqCore1, errorMap);
				mcu.setFrequency((int) floatValue);
				floatValue = getAttributeFloat(rs, SQLite_attribute_coprocessorFreq, errorMap);
				mcu.setCoproFrequency((int) floatValue);

				// peripherals data; MCUs without file name are not supported
				strValue = getAttributeString(rs, SQLite_attribute_MXFILENAME_SDTDB, errorMap);
				mcu.setName(strValue);
				if (strValue == null) {
					mcu.setMxSupported(false);
				}
				// Peripheral counts are copied one to one into the matching McuInfo setters. The
				// order of these calls has no effect, because each one writes a different field.
				intValue = getAttributeInt(rs, SQLite_attribute_I2C, errorMap);
				mcu.setI2c(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_I3C, errorMap);
				mcu.setI3c(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_I2S, errorMap);
				mcu.setI2s(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_LINUART, errorMap);
				mcu.setLinUart(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_SPI, errorMap);
				mcu.setSpi(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_UART, errorMap);
				mcu.setUart(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_USART, errorMap);
				mcu.setUsart(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_adc10bit, errorMap);
				mcu.setAdc10Ch(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_adc12bit, errorMap);
				mcu.setAdc12Ch(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_adc12bit_number, errorMap);
				mcu.setAdc12(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_adc12bit_stm8, errorMap);
				mcu.setAdc12Ch_stm8(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_adc14bit, errorMap);
				mcu.setAdc14Ch(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_adc14bit_number, errorMap);
				mcu.setAdc14(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_adc16bit, errorMap);
				mcu.setAdc16Ch(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_adc16bit_number, errorMap);
				mcu.setAdc16(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_can, errorMap);
				mcu.setCan(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_can2_0, errorMap);
				mcu.setCan2(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_comp, errorMap);
				mcu.setComp(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_cpnd_adctotal, errorMap);
				mcu.setAdcTotal(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_cpnd_cantotal, errorMap);
				mcu.setCanTotal(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_cpnd_gptimerstotal, errorMap);
				mcu.setTimerTotal(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_cpnd_i2ctotal, errorMap);
				mcu.setI2cTotal(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_cpnd_quadspitotal, errorMap);
				mcu.setQuadSpiTotal(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_cpnd_ramtotal, errorMap);
				mcu.setRamTotal(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_cpnd_spitotal, errorMap);
				mcu.setSpiTotal(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_cpnd_uarttotal, errorMap);
				mcu.setUartTotal(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_dac12bit, errorMap);
				mcu.setDac12(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_ethernet_port, errorMap);
				mcu.setEthernetPort(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_fdcan, errorMap);
				mcu.setFdCan(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_nb_usb2_itf, errorMap);
				mcu.setUsb2(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_USBH_HS_SDTDB, errorMap);
				mcu.setUsbHHS(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_USB_DRD_FS_SDTDB, errorMap);
				mcu.setUsbDrdFS(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_UCPD_SDTDB, errorMap);
				mcu.setUcpd(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_opamp, errorMap);
				mcu.setOpamp(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_timer16bit, errorMap);
				mcu.setTimer16(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_timer32bit, errorMap);
				mcu.setTimer32(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_timer8bit, errorMap);
				mcu.setTimer8(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_LPTIM_SDTDB, errorMap);
				mcu.setLpTimer(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_AMCTimer, errorMap);
				mcu.setAmctimer(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_SAI_SDTDB, errorMap);
				mcu.setSai(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_FMPI2C_SDTDB, errorMap);
				mcu.setFmpI2c(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_LPUART_SDTDB, errorMap);
				mcu.setLpUart(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_QUADSPI_SDTDB, errorMap);
				mcu.setQuadSpi(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_OCTOSPI_SDTDB, errorMap);
				mcu.setOctoSpi(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_DFSDM_SDTDB, errorMap);
				mcu.setDfsdm(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_SDMMC_SDTDB, errorMap);
				mcu.setSdmmc(intValue);

				// A count of 1 or more is stored as "Yes", and any smaller value as "No".
				// buildSqlRequestedSet turns the "Yes" and "No" choices back into exact count
				// bounds.
				intValue = getAttributeInt(rs, SQLite_attribute_IPCC_SDTDB, errorMap);
				mcu.setIpcc((intValue>=1)?"Yes":"No");

				// Multi-value attributes are stored as text and split into lists by csvToListStr.
				// The filters for these lists use the operators held in selectedOperators.
				strValue = getAttributeString(rs, SQLite_attribute_fpu, errorMap);
				mcu.setFpuList(csvToListStr(strValue));
				strValue = getAttributeString(rs, SQLite_attribute_connectivitySupported, errorMap);
				mcu.setConnectivityList(csvToListStr(strValue));
				strValue = getAttributeString(rs, SQLite_attribute_additionalInterfaces, errorMap);
				mcu.setAdditionalInterfacesList(csvToListStr(strValue));
				strValue = getAttributeString(rs, SQLite_attribute_coprocessorType, errorMap);
				mcu.setCoprocessorTypeList(csvToListStr(strValue));
				strValue = getAttributeString(rs, SQLite_attribute_displayController, errorMap);
				mcu.setDisplayControllerList(csvToListStr(strValue));
				strValue = getAttributeString(rs, SQLite_attribute_graphicAccelerator, errorMap);
				mcu.setGraphicAcceleratorList(csvToListStr(strValue));
				strValue = getAttributeString(rs, SQLite_attribute_cryptography, errorMap);
				mcu.setCryptographyList(csvToListStr(strValue));
				strValue = getAttributeString(rs, SQLite_attribute_ethernet, errorMap);
				mcu.setEthernetList(csvToListStr(strValue));
				strValue = getAttributeString(rs, SQLite_attribute_extMemInterfaces, errorMap);
				mcu.setExtMemInterfacesList(csvToListStr(strValue));
				strValue = getAttributeString(rs, SQLite_attribute_otherTimerFunctions, errorMap);
				mcu.setOtherTimerFunctionsList(csvToListStr(strValue));
				strValue = getAttributeString(rs, SQLite_attribute_securityFunctions, errorMap);
				mcu.setSecurityFunctionsList(csvToListStr(strValue));
				strValue = getAttributeString(rs, SQLite_attribute_usbs, errorMap);
				mcu.setUsbsList(csvToListStr(strValue));

				strValue = getAttributeString(rs, SQLite_attribute_smps, errorMap);
				mcu.setSmps(strValue);

				// The data EEPROM size is read as an int, while flash and RAM on the following
				// lines are read as floats and then truncated. A fractional flash or RAM value
				// therefore loses its fraction.
				intValue = getAttributeInt(rs, SQLite_attribute_dataEprom, errorMap);
				mcu.setE2promSize(intValue);
				floatValue = getAttributeFloat(rs, SQLite_attribute_flash, errorMap);
				mcu.setFlashSize((int) floatValue);
				floatValue = getAttributeFloat(rs, SQLite_attribute_ram, errorMap);
				mcu.setRamSize((int) floatValue);
				intValue = getAttributeInt(rs, SQLite_attribute_ccm_ram, errorMap);
				mcu.setCcmRamSize(intValue);
				intValue = getAttributeInt(rs, SQLite_attribute_onchip_SRAM, errorMap);
				mcu.setSramSize(intValue);
				strValue = getAttributeString(rs, SQLite_attribute_dram_support, errorMap);
				mcu.setDramSupport(strValue);
				strValue = getAttributeString(rs, SQLite_attribute_flash_support, errorMap);
				mcu.setFlashSupportList(csvToListStr(strValue));
				// Boolean.valueOf returns true only for the text "true", ignoring case. A null
				// value or any other text, such as "1", is stored as "No".
				strValue = getAttributeString(rs, SQLite_attribute_dualbankflash, errorMap);
				// Dual bank Flash is stored as a boolean text
				mcu.setDualBankFlash(Boolean.valueOf(strValue) ? "Yes" : "No");
				strValue = getAttributeString(rs, SQLite_attribute_itcm_dtcm_ram, errorMap);
				mcu.setItcmDtcmRam(strValue);

				// The I/O pin count is stored unscaled, and buildSqlRequestedSet filters it with
				// the same int bounds.
				intValue = getAttributeInt(rs, SQLite_attribute_IONb, errorMap);
				mcu.setIOCount(intValue);

				// Voltages are stored as hundredths and truncated. For example, 2.5 becomes 250.
				// buildSqlRequestedSet divides by 100 so the bounds match the database values
				// again.
				floatValue = getAttributeFloat(rs, SQLite_attribute_voltageMin, errorMap);
				mcu.setVoltageLow((int) (floatValue*100));
				floatValue = getAttributeFloat(rs, SQLite_attribute_voltageMax, errorMap);
				mcu.setVoltageHigh((int) (floatValue*100));
				// The three supply currents and the RX and TX currents below use the same ×100
				// scaling as the voltages, with the matching /100 step in buildSqlRequestedSet.
				floatValue = getAttributeFloat(rs, SQLite_attribute_current_lowest, errorMap);
				mcu.setCurrentLow((int) (floatValue*100));
				floatValue = getAttributeFloat(rs, SQLite_attribute_current_run, errorMap);
				mcu.setCurrentRun((int) (floatValue*100));
				floatValue = getAttributeFloat(rs, SQLite_attribute_current_standby, errorMap);
				mcu.setCurrentStandby((int) (floatValue*100));
				floatValue = getAttributeFloat(rs, SQLite_attribute_rx_current, errorMap);
				mcu.setRXCurrent((int) (floatValue*100));
				floatValue = getAttributeFloat(rs, SQLite_attribute_tx_current, errorMap);
				mcu.setTXCurrent((int) (floatValue*100));
				// RX sensitivity, output power and all four temperatures are only truncated, not
				// scaled; for example, -40.5 becomes -40. This matches the unscaled int bounds
				// that buildSqlRequestedSet uses for them.
				floatValue = getAttributeFloat(rs, SQLite_attribute_rx_sensitivity, errorMap);
				mcu.setRXSensitivity((int) floatValue);
				floatValue = getAttributeFloat(rs, SQLite_attribute_outputPowerMin, errorMap);
				mcu.setPowerLow((int) floatValue);
				floatValue = getAttributeFloat(rs, SQLite_attribute_outputPowerMax, errorMap);
				mcu.setPowerHigh((int) floatValue);
				floatValue = getAttributeFloat(rs, SQLite_attribute_temperatureMin, errorMap);
				mcu.setTempLow((int) floatValue);
				floatValue = getAttributeFloat(rs, SQLite_attribute_temperatureMax, errorMap);
				mcu.setTempHigh((int) floatValue);
				floatValue = getAttributeFloat(rs, SQLite_attribute_temperatureMin_junction, errorMap);
				mcu.setJuncTempLow((int) floatValue);
				floatValue = getAttributeFloat(rs, SQLite_attribute_temperatureMax_junction, errorMap);
				mcu.setJuncTempHigh((int) floatValue);

				//----- add MCU to list
				mapMcus.put(cpnName, mcu);
			}
		} catch (SQLException | DbException ex) {
			// An error partway through the result stops decoding. Rows stored before the error
			// remain in the returned map, so the cache can end up with only part of the parts
			// list.
			log.error("SQL statement error: " + ex.getMessage());
		} finally {
			try {
				// Runs on every exit from the try block, including the early return when no
				// connection was obtained. A close failure is logged and does not change the
				// returned map.
				closeSqlStatement(stmt, rs);
			} catch (DbException ex) {
				log.error("SQL statement error: " + ex.getMessage());
			}
		}

		// Each errorMap key is logged once, together with the number stored for it, after all rows
		// have been read.
		if (!errorMap.isEmpty()) {
			log.error("Found " + errorMap.size() + " error(s) while decoding attributes due to database compatibility issues");
			for (Map.Entry<String, Integer> entry : errorMap.entrySet()) {
				log.error(entry.getKey() + " (" + entry.getValue() + ")");
			}
		}
		return mapMcus;
	}


	/**
	 * @return button logic to use for multiple peripherals
	 */
	protected Map<String, String> getOperators() {
		// Returns the live map rather than a copy, so changes a caller makes through it affect the
		// next query that is built.
		return selectedOperators;
	}


	/**
	 * Set the button logic
	 * @param selectedOperators button logic to use for multiple peripherals
	 */
	protected void setOperators(Map<String, String> selectedOperators) {
		// Stores the caller's map itself. Later calls to setOperator and clearOperators act on
		// that same map, and so does any change the caller makes to it.
		this.selectedOperators = selectedOperators;
	}


	/**
	 * After clearing, every multi-value filter falls back to the "OR" default in getOperator until
	 * an operator is set again.
	 */
	protected void clearOperators() {
		selectedOperators.clear();
	}


	/**
	 * @param key selected operator of a multiselected button
	 * @return an operator, "OR" by default
	 */
	protected String getOperator(String key) {
		String operator = selectedOperators.get(key);
		// A key never set, or removed by clearOperators, yields "OR". The operator string is
		// returned exactly as stored.
		return (operator==null) ? "OR" : operator;
	}

	/**
	 * Set the operator for a button
	 * @param key selected operator of a multiselected button
	 * @param operator operator to use
	 */
	protected void setOperator(String key, String operator) {
		// Replaces any operator already stored for the key. Because the map is a LinkedHashMap,
		// the key keeps its original position.
		selectedOperators.put(key, operator);
	}


	/**
	 * Build SQL query to load MCUs from database
	 * @return SQL query from input data
	 */
	protected String buildSqlQuery(McuInfo requSetMin, McuInfo requSetMax, List<PeriphInfo> requPeriphs) {
		// The counter is reset before the header is built. buildSqlANDContents_BigFamily picks its
		// indentation from this counter, and the footer decides from it whether to close
		// parentheses. Without the reset, counts left from an earlier query would change both.
		operandsAndIdx = 0;
		// The header picks which attribute columns to select from the same filter values that
		// buildSqlRequestedSet turns into conditions. It is built first because those conditions
		// follow it in the query text.
		String sqlQuery = buildSqlHeader(requSetMin, requSetMax, requPeriphs);
		// The requested-set conditions and then the peripheral conditions are appended next. Each
		// adds one to operandsAndIdx for every condition it writes, and the footer must come after
		// all of them.
		sqlQuery += buildSqlRequestedSet(requSetMin, requSetMax);
		sqlQuery += buildSqlPeriphs(attrMap, requPeriphs);
		// insert unclosed parenthesis
		sqlQuery += buildSqlFooter(sqlQuery);
		// query ready
		return sqlQuery;
	}


	/**
	 * Run an SQL query to load the MCUs from database
	 * @param sqlQuery SQL query
	 * @return list of resulting MCUs
	 */
	protected SortedMap<String, McuInfo> runSqlQuery(String sqlQuery) {
		// Only the length and hashCode of the query are logged, not its full text. This lets two
		// runs be compared without printing large SQL.
		if (log.isDebugEnabled())
			log.debug("-> Start of runSqlQuery : length=" + sqlQuery.length() + ", hash=" + sqlQuery.hashCode());
		// The TreeMap sorts the result by CPN. A CPN returned on several rows is stored only once.
		SortedMap<String, McuInfo> mapMcus = new TreeMap<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// connect to database
			Connection connection = getConnection(CUBE_DB_FILE);
			// Without a connection, the empty map is returned, which callers cannot tell apart
			// from a search with no matches.
			if (connection == null) {
				log.error("Failed to connect to database");
				return mapMcus;
			}
			stmt = connection.prepareStatement(sqlQuery);
			rs = stmt.executeQuery();
			String cpnName;
			while (rs.next()) {
				// check if CPN is not null
				try {
					// Unlike the loader, this read catches every Exception. A failed read skips
					// the row and the search continues.
					cpnName = rs.getString("cpn_name");
				} catch (Exception e) {
					log.warn("SQL statement error: " + e.getMessage());
					continue;
				}
				if (cpnName == null)
					continue;

				// get MCU entry from the preloaded MCUs
				McuInfo mcu = mapAllMcus.get(cpnName);
				// Only CPNs already in mapAllMcus are returned, and they are the same McuInfo
				// instances held in the cache. Changing a returned object therefore changes the
				// cached one, and CPNs skipped during loading never appear.
				if (mcu != null) {
					// add MCU to list
					mapMcus.put(cpnName, mcu);
				}
			}
		} catch (SQLException | DbException ex) {
			log.error("SQL statement error: " + ex.getMessage());
		} finally {
			try {
				closeSqlStatement(stmt, rs);
			} catch (DbException ex) {
				log.error("SQL statement error: " + ex.getMessage());
			}
		}
		// Logs the match count and the map's hash, so repeated searches with the same results can
		// be recognised in the debug log.
		if (log.isDebugEnabled())
			log.debug("<- End of runSqlQuery : nbMcus=" + mapMcus.size() + ", hash=" + mapMcus.hashCode());
		return mapMcus;
	}


	/**
	 * @param filterName name of non-peripheral filter (e.g RamTotal, ADCTotal, TimerTotal, CANTotal, I2CTotal, SPITotal, UARTTotal, QUADSPITotal)
	 * @return the attribute related to a non-peripheral filter, or null
	 */
	protected Attribute getSqliteAttribute(String filterName) {
		// The match is an exact, case-sensitive string switch. A null filterName throws
		// NullPointerException, as it does for any Java switch on a null String.
		switch (filterName) {
		case "RamTotal":
			// This returns null for a known filter name when attrMap has no entry for that
			// attribute, which is the same result the default case gives for an unknown name.
			return attrMap.get(SQLite_attribute_cpnd_ramtotal);
		case "ADCTotal":
			return attrMap.get(SQLite_attribute_cpnd_adctotal);
		case "TimerTotal":
			return attrMap.get(SQLite_attribute_cpnd_gptimerstotal);
		case "CANTotal":
			return attrMap.get(SQLite_attribute_cpnd_cantotal);
		case "I2CTotal":
			return attrMap.get(SQLite_attribute_cpnd_i2ctotal);
		case "SPITotal":
			return attrMap.get(SQLite_attribute_cpnd_spitotal);
		case "UARTTotal":
			return attrMap.get(SQLite_attribute_cpnd_uarttotal);
		case "QUADSPITotal":
			return attrMap.get(SQLite_attribute_cpnd_quadspitotal);
		// Any other filter name, including peripheral names, has no total attribute here.
		default:
			return null;
		}
	}


	/**
	 * Search and set missing STM32 fields for an MCU
	 * @param mcu description of the MCU
	 * @return the completed MCU, or null if its CPN could not be read
	 */
	protected McuInfo getSqliteMissingFields(McuInfo mcu) {
		// mcu must not be null, because getCPN is called right away. The same object is filled in
		// and returned, except on the paths below that return null.
		if (log.isDebugEnabled())
			log.debug("retrieve data of MCU " + mcu.getCPN());

		// The three queries run in sequence on one connection: descriptions first, then features,
		// then technical documents. Each result is closed before the next statement is prepared.
		String sqlQuery = buildSqlMissingFields(mcu.getCPN());

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// connect to database
			Connection connection = getConnection(CUBE_DB_FILE);
			if (connection == null) {
				log.error("Failed to connect to database");
				// With no connection, the MCU is returned with none of its fields changed.
				return mcu;
			}
			stmt = connection.prepareStatement(sqlQuery);
			rs = stmt.executeQuery();
			String cpnName = null;
			// Each row rewrites the two description fields, so with several rows the values from
			// the last row are kept.
			while (rs.next()) {
				// check if CPN is not null
				try {
					// A failed read or a null CPN returns null to the caller. Returning from
					// inside the try still runs the finally block, which closes the open
					// statement.
					cpnName = rs.getString("cpn_name");
				} catch (Exception e) {
					log.warn("SQL statement error: " + e.getMessage());
					return null;
				}
				if (cpnName == null)
					return null;

				// get MCU missing data
				setColValue(rs, "rpn_description", mcu, "");
				// Both calls pass an empty logLevel, so read errors are not logged. The field
				// concerned simply keeps its earlier value.
				setColValue(rs, "long_description", mcu, "");
			}
			// Closes the first result before the statement and result-set variables are reused. A
			// DbException here jumps to the outer catch, so the features and documents are not
			// loaded.
			closeSqlStatement(stmt, rs);

			// prepare SQL queries
			sqlQuery = buildSqlFeaturesList(mcu.getCPN());
			// The statement text from buildSqlFeaturesList replaces the earlier query string. Only
			// its rows, with their feature, feature_item and feature_rank columns, are read below.
			stmt = connection.prepareStatement(sqlQuery);
			rs = stmt.executeQuery();
			// get MCU features
			int featureRank;
			// The value -1 marks that no row has been seen yet, so the first row never closes a
			// group.
			int featureRankOld = -1;
			String featureName = "";
			String featureNameOld = "";
			String itemName;
			List<String> itemList = new ArrayList<>();
			// The LinkedHashMap keeps features in the order their groups are completed. Putting
			// the same feature name again replaces that name's earlier item list.
			Map<String, List<String>> featureMap = new LinkedHashMap<>();
			while (rs.next()) {
				try {
					featureName = rs.getString("feature");
					itemName = rs.getString("feature_item");
					featureRank = rs.getInt("feature_rank");					
					// Items are grouped by runs of equal feature_rank, which assumes the rows
					// arrive grouped by rank. For rows (A,1,x), (A,1,y), (B,2,z): x and y go into
					// one list; the change to rank 2 stores A→[x,y] and starts [z]; after the loop
					// B→[z] is stored.
					if (featureRankOld!=-1 && featureRank!=featureRankOld) {
						featureMap.put(featureNameOld, itemList);						
						itemList = new ArrayList<>();
						itemList.add(itemName);
					} else {
						itemList.add(itemName);
					}
					featureRankOld = featureRank;
					featureNameOld = featureName;					
					
				} catch (Exception e) {
					log.warn("SQL statement error: " + e.getMessage());
					// A read error returns the MCU without its features or documents. Descriptions
					// set by the first query stay in place.
					return mcu;
				}
				// This check runs after the row's item has already been added. A null feature name
				// ends the method, and the groups built so far are not stored.
				if (featureName == null)
					return mcu;
			}
			// Stores the last group, which the loop never closes. If no rows came back, this
			// stores the empty name "" mapped to an empty list.
			featureMap.put(featureNameOld, itemList);
			mcu.setFeaturesDescription(featureMap);
			// Closes the feature result before the document query reuses the same variables.
			closeSqlStatement(stmt, rs);			

			// prepare SQL queries
			sqlQuery = buildSqlTechdocList(mcu.getCPN());
			stmt = connection.prepareStatement(sqlQuery);
			rs = stmt.executeQuery();
			// get MCU docs
			List<TechDoc> docsList = new ArrayList<>();
			// Each row becomes one TechDoc, and documents keep the order of the rows.
			while (rs.next()) {
				TechDoc doc = new TechDoc();
				try {
					// The column-to-setter mapping is not one to one by name: doc_title feeds
					// setName and doc_description feeds setTitle.
					doc.setId(rs.getString("doc_id"));
					doc.setName(rs.getString("doc_title"));
					doc.setTitle(rs.getString("doc_description"));
					doc.setCategory(rs.getString("doc_categoryName"));
					String subcategoryName = rs.getString("doc_subcategoryName");
					String alternateName = rs.getString("doc_alternateName");
					// alternateName is used twice: together with the subcategory to set
					// subcategory and type, and again as the display name.
					doc.setSubcategoryAndType(subcategoryName, alternateName);
					doc.setDisplayName(alternateName);
					doc.setURL(rs.getString("doc_path"));
					doc.setFileType(rs.getString("doc_fileType"));
					doc.setVersionNumber(rs.getString("doc_version"));
					doc.setSize(rs.getString("doc_size"));
					docsList.add(doc);
				} catch (SQLException e) {
					log.warn("SQL statement error: " + e.getMessage());
					// On a read error, the MCU is returned before setDocsList runs, so none of the
					// documents read so far are attached.
					return mcu;
				}
			}
			// The list is attached only after every row has been read, so a caller sees either
			// every document or none.
			mcu.setDocsList(docsList);

		} catch (SQLException | DbException ex) {
			// Any error in the three queries is logged and the partly filled MCU is still
			// returned. Fields set before the error stay set.
			log.error("SQL statement error: " + ex.getMessage());
		} finally {
			try {
				// This closes whichever statement and result set were open last. On the early
				// returns, that is the one that was in use when the method returned.
				closeSqlStatement(stmt, rs);
			} catch (DbException ex) {
				log.error("SQL statement error: " + ex.getMessage());
			}
		}
		
		return mcu;
	}


	/**
	 * Set MCU field value
	 * @param rs MCU data
	 * @param colName column name to use for field
	 * @param mcu MCU to complete
	 * @param logLevel read errors are logged unless empty
	 * @return column value
	 */
	private String setColValue(ResultSet rs, String colName, McuInfo mcu, String logLevel) {
		// get MCU missing data
		String value = null;
		// A column that cannot be read is handled as described by logLevel: with an empty
		// logLevel, execution falls through with value null.
		try {
			value = rs.getString(colName);
		} catch (SQLException e) {
			// A non-empty logLevel logs the error and returns null right away. With an empty one,
			// no warning is written and the null value skips the switch.
			if (!logLevel.isEmpty()) {
				log.warn("SQL statement error: " + e.getMessage());
				return null;
			}
		}
		if (value != null) {
			// Only the two known column names are copied into the MCU. Any other name is logged at
			// debug level and its value is returned without being stored.
			switch (colName) {
			case "rpn_description":
				mcu.setDescription(value);
				break;
			case "long_description":
				mcu.setLongDescription(value);
				break;
			default:
				log.debug("unexpected column: " + colName);
				break;
			}
		}
		// Returns the raw column value, or null when it was absent or unreadable.
		return value;
	}


	/**
	 * init SQL requests
	 * @param requSetMin MCU filters to use (minimum values of each integer value)
	 * @param requSetMax MCU filters to use (maximum values of each integer value)
	 * @return SQL query from input data
	 */
	private String buildSqlHeader(McuInfo requSetMin, McuInfo requSetMax, List<PeriphInfo> requPeriphs) {
		String subQuery;

		// Common sql query
		subQuery  = "SELECT c.cpn AS cpn_name\n";
		// These aliases are fixed names other code depends on. The loader and runSqlQuery read
		// cpn_name, and the CPN and family conditions in buildSqlRequestedSet filter on cpn_name.
		subQuery += ", c.refname AS cpn_refname\n";
		subQuery += ", r.rpn AS rpn_name\n";
		subQuery += ", r.path AS rpn_path\n";
		subQuery += ", r.published AS rpn_published\n";
		subQuery += ", r."      + SQLite_rpn_circuitDiagramURL + " AS circuitDiagramURL"   + "\n";

		// A null requSetMin, as in the loader, selects every attribute in attrMap. Otherwise only
		// the attributes a filter uses are selected.
		if (requSetMin == null) {
			subQuery += buildSqlSelectAttributes(attrMap);
		} else {
			// Each check below, apart from the dual bank flash and IPCC ones, mirrors a check in
			// buildSqlRequestedSet. An attribute is selected exactly when a condition on it is
			// built, so a new filter needs a matching entry in both methods.
			if (!requSetMin.getSegment().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get("prmisSubclass"));
			}
			if (!requSetMin.getSeries().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get("series"));
			}
			if (!requSetMin.getLine().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get("line"));
			}
			if (!requSetMin.getMarketingStatus().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get("marketingStatus"));
			}
			if (requSetMax != null) {
				// A range is active when the minimum is neither Integer.MIN_VALUE nor 0, or the
				// maximum is not Integer.MAX_VALUE. Min 0 with max MAX_VALUE is skipped. Min 64
				// with max MAX_VALUE, or max 512 alone, selects the column. A null requSetMax
				// disables every range.
				if ((requSetMin.getPrice() != Integer.MIN_VALUE && requSetMin.getPrice() != 0) || (requSetMax.getPrice() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get("public_price"));
				}
			}
			if (!requSetMin.getPackageType().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_package_type));
			}
			if (!requSetMin.getFullPackage().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_package));
			}
			if (requSetMax != null) {
				if ((requSetMin.getPinCount() != Integer.MIN_VALUE && requSetMin.getPinCount() != 0) || (requSetMax.getPinCount() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_package_pin_count));
				}
			}
			if (!requSetMin.getCore().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_core));
			}
			if (requSetMax != null) {
				if ((requSetMin.getFrequency() != Integer.MIN_VALUE && requSetMin.getFrequency() != 0) || (requSetMax.getFrequency() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_freqCore1));
				}
			}
			if (!requSetMin.getFpuList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_fpu));
			}
			if (!requSetMin.getCoprocessorTypeList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_coprocessorType));
			}
			if (requSetMax != null) {
				if ((requSetMin.getCoproFrequency() != Integer.MIN_VALUE && requSetMin.getCoproFrequency() != 0) || (requSetMax.getCoproFrequency() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_coprocessorFreq));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getFlashSize() != Integer.MIN_VALUE && requSetMin.getFlashSize() != 0) || (requSetMax.getFlashSize() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_flash));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getE2promSize() != Integer.MIN_VALUE && requSetMin.getE2promSize() != 0) || (requSetMax.getE2promSize() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_dataEprom));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getRamTotal() != Integer.MIN_VALUE && requSetMin.getRamTotal() != 0) || (requSetMax.getRamTotal() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_cpnd_ramtotal));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getRamSize() != Integer.MIN_VALUE && requSetMin.getRamSize() != 0) || (requSetMax.getRamSize() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_ram));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getCcmRamSize() != Integer.MIN_VALUE && requSetMin.getCcmRamSize() != 0) || (requSetMax.getCcmRamSize() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_ccm_ram));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getSramSize() != Integer.MIN_VALUE && requSetMin.getSramSize() != 0) || (requSetMax.getSramSize() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_onchip_SRAM));
				}
			}
			if (!requSetMin.getItcmDtcmRam().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_itcm_dtcm_ram));
			}
			if (!requSetMin.getDramSupport().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_dram_support));
			}
			if (!requSetMin.getFlashSupportList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_flash_support));
			}
			// Here any non-empty dual bank choice selects the column, but buildSqlRequestedSet
			// adds a condition only when exactly one of "Yes" and "No" is chosen. The IPCC check
			// further down works the same way.
			if (!requSetMin.getDualBankFlash().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_dualbankflash));
			}
			if (requSetMax != null) {
				if ((requSetMin.getTimerTotal() != Integer.MIN_VALUE && requSetMin.getTimerTotal() != 0) || (requSetMax.getTimerTotal() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_cpnd_gptimerstotal));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getTimer8() != Integer.MIN_VALUE && requSetMin.getTimer8() != 0) || (requSetMax.getTimer8() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_timer8bit));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getTimer16() != Integer.MIN_VALUE && requSetMin.getTimer16() != 0) || (requSetMax.getTimer16() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_timer16bit));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getTimer32() != Integer.MIN_VALUE && requSetMin.getTimer32() != 0) || (requSetMax.getTimer32() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_timer32bit));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getLpTimer() != Integer.MIN_VALUE && requSetMin.getLpTimer() != 0) || (requSetMax.getLpTimer() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_LPTIM_SDTDB));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getAmctimer() != Integer.MIN_VALUE && requSetMin.getAmctimer() != 0) || (requSetMax.getAmctimer() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_AMCTimer));
				}
			}
			if (!requSetMin.getOtherTimerFunctionsList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_otherTimerFunctions));
			}
			if (requSetMax != null) {
				if ((requSetMin.getAdcTotal() != Integer.MIN_VALUE && requSetMin.getAdcTotal() != 0) || (requSetMax.getAdcTotal() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_cpnd_adctotal));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getAdc10Ch() != Integer.MIN_VALUE && requSetMin.getAdc10Ch() != 0) || (requSetMax.getAdc10Ch() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_adc10bit));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getAdc12() != Integer.MIN_VALUE && requSetMin.getAdc12() != 0) || (requSetMax.getAdc12() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_adc12bit_number));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getAdc12Ch() != Integer.MIN_VALUE && requSetMin.getAdc12Ch() != 0) || (requSetMax.getAdc12Ch() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_adc12bit));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getAdc12Ch_stm8() != Integer.MIN_VALUE && requSetMin.getAdc12Ch_stm8() != 0) || (requSetMax.getAdc12Ch_stm8() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_adc12bit_stm8));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getAdc14() != Integer.MIN_VALUE && requSetMin.getAdc14() != 0) || (requSetMax.getAdc14() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_adc14bit_number));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getAdc14Ch() != Integer.MIN_VALUE && requSetMin.getAdc14Ch() != 0) || (requSetMax.getAdc14Ch() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_adc14bit));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getAdc16() != Integer.MIN_VALUE && requSetMin.getAdc16() != 0) || (requSetMax.getAdc16() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_adc16bit_number));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getAdc16Ch() != Integer.MIN_VALUE && requSetMin.getAdc16Ch() != 0) || (requSetMax.getAdc16Ch() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_adc16bit));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getDac12() != Integer.MIN_VALUE && requSetMin.getDac12() != 0) || (requSetMax.getDac12() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_dac12bit));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getComp() != Integer.MIN_VALUE && requSetMin.getComp() != 0) || (requSetMax.getComp() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_comp));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getOpamp() != Integer.MIN_VALUE && requSetMin.getOpamp() != 0) || (requSetMax.getOpamp() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_opamp));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getCanTotal() != Integer.MIN_VALUE && requSetMin.getCanTotal() != 0) || (requSetMax.getCanTotal() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_cpnd_cantotal));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getCan() != Integer.MIN_VALUE && requSetMin.getCan() != 0) || (requSetMax.getCan() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_can));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getCan2() != Integer.MIN_VALUE && requSetMin.getCan2() != 0) || (requSetMax.getCan2() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_can2_0));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getFdCan() != Integer.MIN_VALUE && requSetMin.getFdCan() != 0) || (requSetMax.getFdCan() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_fdcan));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getI2cTotal() != Integer.MIN_VALUE && requSetMin.getI2cTotal() != 0) || (requSetMax.getI2cTotal() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_cpnd_i2ctotal));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getI2c() != Integer.MIN_VALUE && requSetMin.getI2c() != 0) || (requSetMax.getI2c() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_I2C));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getFmpI2c() != Integer.MIN_VALUE && requSetMin.getFmpI2c() != 0) || (requSetMax.getFmpI2c() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_FMPI2C_SDTDB));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getI3c() != Integer.MIN_VALUE && requSetMin.getI3c() != 0) || (requSetMax.getI3c() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_I3C));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getSpiTotal() != Integer.MIN_VALUE && requSetMin.getSpiTotal() != 0) || (requSetMax.getSpiTotal() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_cpnd_spitotal));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getSpi() != Integer.MIN_VALUE && requSetMin.getSpi() != 0) || (requSetMax.getSpi() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_SPI));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getI2s() != Integer.MIN_VALUE && requSetMin.getI2s() != 0) || (requSetMax.getI2s() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_I2S));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getSai() != Integer.MIN_VALUE && requSetMin.getSai() != 0) || (requSetMax.getSai() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_SAI_SDTDB));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getUartTotal() != Integer.MIN_VALUE && requSetMin.getUartTotal() != 0) || (requSetMax.getUartTotal() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_cpnd_uarttotal));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getUsart() != Integer.MIN_VALUE && requSetMin.getUsart() != 0) || (requSetMax.getUsart() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_USART));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getUart() != Integer.MIN_VALUE && requSetMin.getUart() != 0) || (requSetMax.getUart() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_UART));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getLinUart() != Integer.MIN_VALUE && requSetMin.getLinUart() != 0) || (requSetMax.getLinUart() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_LINUART));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getLpUart() != Integer.MIN_VALUE && requSetMin.getLpUart() != 0) || (requSetMax.getLpUart() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_LPUART_SDTDB));
				}
			}
			if (!requSetMin.getEthernetList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_ethernet));
			}
			if (requSetMax != null) {
				if ((requSetMin.getEthernetPort() != Integer.MIN_VALUE && requSetMin.getEthernetPort() != 0) || (requSetMax.getEthernetPort() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_ethernet_port));
				}
			}
			if (!requSetMin.getUsbsList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_usbs));
			}
			if (requSetMax != null) {
				if ((requSetMin.getUsb2() != Integer.MIN_VALUE && requSetMin.getUsb2() != 0) || (requSetMax.getUsb2() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_nb_usb2_itf));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getUsbHHS() != Integer.MIN_VALUE && requSetMin.getUsbHHS() != 0) || (requSetMax.getUsbHHS() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_USBH_HS_SDTDB));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getUsbDrdFS() != Integer.MIN_VALUE && requSetMin.getUsbDrdFS() != 0) || (requSetMax.getUsbDrdFS() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_USB_DRD_FS_SDTDB));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getUcpd() != Integer.MIN_VALUE && requSetMin.getUcpd() != 0) || (requSetMax.getUcpd() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_UCPD_SDTDB));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getQuadSpiTotal() != Integer.MIN_VALUE && requSetMin.getQuadSpiTotal() != 0) || (requSetMax.getQuadSpiTotal() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_cpnd_quadspitotal));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getQuadSpi() != Integer.MIN_VALUE && requSetMin.getQuadSpi() != 0) || (requSetMax.getQuadSpi() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_QUADSPI_SDTDB));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getOctoSpi() != Integer.MIN_VALUE && requSetMin.getOctoSpi() != 0) || (requSetMax.getOctoSpi() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_OCTOSPI_SDTDB));
				}
			}
			if (!requSetMin.getExtMemInterfacesList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_extMemInterfaces));
			}
			if (requSetMax != null) {
				if ((requSetMin.getDfsdm() != Integer.MIN_VALUE && requSetMin.getDfsdm() != 0) || (requSetMax.getDfsdm() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_DFSDM_SDTDB));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getSdmmc() != Integer.MIN_VALUE && requSetMin.getSdmmc() != 0) || (requSetMax.getSdmmc() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_SDMMC_SDTDB));
				}
			}
			if (!requSetMin.getAdditionalInterfacesList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_additionalInterfaces));
			}
			if (!requSetMin.getDisplayControllerList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_displayController));
			}
			if (!requSetMin.getGraphicAcceleratorList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_graphicAccelerator));
			}
			if (!requSetMin.getCryptographyList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_cryptography));
			}
			if (!requSetMin.getSecurityFunctionsList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_securityFunctions));
			}
			if (!requSetMin.getIpcc().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_IPCC_SDTDB));
			}
			if (requSetMax != null) {
				if ((requSetMin.getIOCount() != Integer.MIN_VALUE && requSetMin.getIOCount() != 0) || (requSetMax.getIOCount() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_IONb));
				}
			}
			if (!requSetMin.getConnectivityList().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_connectivitySupported));
			}
			if (!requSetMin.getSmps().isEmpty()) {
				subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_smps));
			}
			if (requSetMax != null) {
				if ((requSetMin.getVoltageLow() != Integer.MIN_VALUE && requSetMin.getVoltageLow() != 0) || (requSetMax.getVoltageLow() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_voltageMin));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getVoltageHigh() != Integer.MIN_VALUE && requSetMin.getVoltageHigh() != 0) || (requSetMax.getVoltageHigh() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_voltageMax));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getCurrentLow() != Integer.MIN_VALUE && requSetMin.getCurrentLow() != 0) || (requSetMax.getCurrentLow() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_current_lowest));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getCurrentRun() != Integer.MIN_VALUE && requSetMin.getCurrentRun() != 0) || (requSetMax.getCurrentRun() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_current_run));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getCurrentStandby() != Integer.MIN_VALUE && requSetMin.getCurrentStandby() != 0) || (requSetMax.getCurrentStandby() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_current_standby));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getRXCurrent() != Integer.MIN_VALUE && requSetMin.getRXCurrent() != 0) || (requSetMax.getRXCurrent() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_rx_current));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getTXCurrent() != Integer.MIN_VALUE && requSetMin.getTXCurrent() != 0) || (requSetMax.getTXCurrent() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_tx_current));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getRXSensitivity() != Integer.MIN_VALUE && requSetMin.getRXSensitivity() != 0) || (requSetMax.getRXSensitivity() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_rx_sensitivity));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getPowerLow() != Integer.MIN_VALUE && requSetMin.getPowerLow() != 0) || (requSetMax.getPowerLow() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_outputPowerMin));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getPowerHigh() != Integer.MIN_VALUE && requSetMin.getPowerHigh() != 0) || (requSetMax.getPowerHigh() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_outputPowerMax));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getTempLow() != Integer.MIN_VALUE && requSetMin.getTempLow() != 0) || (requSetMax.getTempLow() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_temperatureMin));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getTempHigh() != Integer.MIN_VALUE && requSetMin.getTempHigh() != 0) || (requSetMax.getTempHigh() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_temperatureMax));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getJuncTempLow() != Integer.MIN_VALUE && requSetMin.getJuncTempLow() != 0) || (requSetMax.getJuncTempLow() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_temperatureMin_junction));
				}
			}
			if (requSetMax != null) {
				if ((requSetMin.getJuncTempHigh() != Integer.MIN_VALUE && requSetMin.getJuncTempHigh() != 0) || (requSetMax.getJuncTempHigh() != Integer.MAX_VALUE)) {
					subQuery += buildSqlSelectAttribute(attrMap.get(SQLite_attribute_temperatureMax_junction));
				}
			}

			// Each requested peripheral's display name is turned into an attribute name by
			// Attribute.convertFromDisplayName and selected. buildSqlPeriphs later adds the
			// conditions on these columns.
			if (requPeriphs != null) {
				for (PeriphInfo periphInfo : requPeriphs) {
					String attrName = Attribute.convertFromDisplayName(attrMap, periphInfo.getName());
					subQuery += buildSqlSelectAttribute((attrMap.get(attrName)));
				}
			}
		}
		// The class join follows the whole column list, so the requested-set and peripheral
		// conditions come after it in the query text.
		subQuery += buildSqlJoinClass(SQLite_class_name);
		return subQuery;
	}



	/**
	 * close SQL search
	 * @param sqlQuery query to close
	 * @return closing string
	 */
	private String buildSqlFooter(String sqlQuery) {
		String subQuery = "";
		// Nothing is appended unless at least one condition was counted. For the loader's query
		// this depends on whatever value operandsAndIdx already holds.
		if (operandsAndIdx > 0) {
			int nbOpenParenthesis = StringUtils.countMatches(sqlQuery, "(");
			int nbCloseParenthesis = StringUtils.countMatches(sqlQuery, ")");
			// The method counts every '(' and ')' in the whole query text and appends the
			// difference. For example, 5 opening and 3 closing brackets give "))" plus a newline.
			if (nbOpenParenthesis > nbCloseParenthesis) {
				subQuery += StringUtils.repeat(')', nbOpenParenthesis - nbCloseParenthesis) + "\n";
			}
		}
		return subQuery;
	}



	/**
	 * Set the SQL parameters of the requested MCU set
	 * @param requSetMin MCU filters to use (minimum values of each integer value)
	 * @param requSetMax MCU filters to use (maximum values of each integer value)
	 * @return sub-query related to the input set of MCU
	 */
	private String buildSqlRequestedSet(McuInfo requSetMin, McuInfo requSetMax) {
		String subQuery = "";

		// Without a minimum set there are no conditions, and operandsAndIdx is left unchanged.
		if (requSetMin == null)
			return "";

		// The favorite and extended-filter flags each add only a space. The conditions stay the
		// same, but the query text, and the hash that runSqlQuery logs, differ.
		if (requSetMin.isFavorite())
			subQuery += " ";

		// Big family: mandatory
		subQuery += buildSqlANDContents_BigFamily(requSetMin.getBigFamily());
		// The counter goes up even when the family name is empty and no condition text was
		// produced.
		operandsAndIdx++;

		// A non-empty CPN is matched with LIKE on the cpn_name alias, not compared exactly.
		if (!requSetMin.getCPN().isEmpty()) {
			subQuery += buildSqlANDContents_LIKE("cpn_name", requSetMin.getCPN());
			operandsAndIdx++;
		}
		if (!requSetMin.getSegment().isEmpty()) {
			subQuery += buildSqlANDContents("prmisSubclass", requSetMin.getSegment());
			operandsAndIdx++;
		}
		if (!requSetMin.getSeries().isEmpty()) {
			subQuery += buildSqlANDContents("series", requSetMin.getSeries());
			operandsAndIdx++;
		}
		if (!requSetMin.getLine().isEmpty()) {
			subQuery += buildSqlANDContents("line", requSetMin.getLine());
			operandsAndIdx++;
		}
		if (!requSetMin.getMarketingStatus().isEmpty()) {
			subQuery += buildSqlANDContents("marketingStatus", requSetMin.getMarketingStatus());
			operandsAndIdx++;
		}
		if (requSetMax != null) {
			if ((requSetMin.getPrice() != Integer.MIN_VALUE && requSetMin.getPrice() != 0) || 
					(requSetMax.getPrice() != Integer.MAX_VALUE)) {
				// The price bounds go back to the database scale by dividing by 10000. For
				// example, a minimum of 25000 becomes 2.5, which reverses the ×10000 scaling in
				// getSqliteAllMcus.
				subQuery += buildSqlANDContents("public_price", (float) requSetMin.getPrice()/10000, (float) requSetMax.getPrice()/10000);
				operandsAndIdx++;
			}
		}
		if (!requSetMin.getPackageType().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_package_type, requSetMin.getPackageType());
			operandsAndIdx++;
		}
		if (!requSetMin.getFullPackage().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_package, requSetMin.getFullPackage());
			operandsAndIdx++;
		}
		if (requSetMax != null) {
			if ((requSetMin.getPinCount() != Integer.MIN_VALUE && requSetMin.getPinCount() != 0) || 
					(requSetMax.getPinCount() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_package_pin_count, requSetMin.getPinCount(), requSetMax.getPinCount());
				operandsAndIdx++;
			}
		}
		if (!requSetMin.getCore().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_core, requSetMin.getCore());
			operandsAndIdx++;
		}
		if (requSetMax != null) {
			if ((requSetMin.getFrequency() != Integer.MIN_VALUE && requSetMin.getFrequency() != 0) || 
					(requSetMax.getFrequency() != Integer.MAX_VALUE)) {
				// Frequencies are passed as float bounds, while flash, RAM and the peripheral
				// counts below use int bounds. Each type chooses a different buildSqlANDContents
				// overload.
				subQuery += buildSqlANDContents(SQLite_attribute_freqCore1, (float) requSetMin.getFrequency(), (float) requSetMax.getFrequency());
				operandsAndIdx++;
			}
		}
		if (!requSetMin.getFpuList().isEmpty()) {
			// Multi-value filters pass the operator that getOperator stores under a fixed key:
			// "FPU" here, and "Coprocessor", "FlashSupport", "TimerFunction", "Ethernet", "USB"
			// and others below. Those key strings must match the ones given to setOperator.
			subQuery += buildSqlANDContents(SQLite_attribute_fpu, requSetMin.getFpuList(), getOperator("FPU"));
			operandsAndIdx++;
		}
		if (!requSetMin.getCoprocessorTypeList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_coprocessorType, requSetMin.getCoprocessorTypeList(), getOperator("Coprocessor"));
			operandsAndIdx++;
		}
		if (requSetMax != null) {
			if ((requSetMin.getCoproFrequency() != Integer.MIN_VALUE && requSetMin.getCoproFrequency() != 0) || 
					(requSetMax.getCoproFrequency() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_coprocessorFreq, (float) requSetMin.getCoproFrequency(), (float) requSetMax.getCoproFrequency());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getFlashSize() != Integer.MIN_VALUE && requSetMin.getFlashSize() != 0) || 
					(requSetMax.getFlashSize() != Integer.MAX_VALUE)) {
				// Flash size bounds are passed unscaled, which matches the truncated value stored
				// by getSqliteAllMcus.
				subQuery += buildSqlANDContents(SQLite_attribute_flash, requSetMin.getFlashSize(), requSetMax.getFlashSize());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getE2promSize() != Integer.MIN_VALUE && requSetMin.getE2promSize() != 0) || 
					(requSetMax.getE2promSize() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_dataEprom, requSetMin.getE2promSize(), requSetMax.getE2promSize());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getRamTotal() != Integer.MIN_VALUE && requSetMin.getRamTotal() != 0) || 
					(requSetMax.getRamTotal() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_cpnd_ramtotal, requSetMin.getRamTotal(), requSetMax.getRamTotal());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getRamSize() != Integer.MIN_VALUE && requSetMin.getRamSize() != 0) || 
					(requSetMax.getRamSize() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_ram, requSetMin.getRamSize(), requSetMax.getRamSize());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getCcmRamSize() != Integer.MIN_VALUE && requSetMin.getCcmRamSize() != 0) || 
					(requSetMax.getCcmRamSize() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_ccm_ram, requSetMin.getCcmRamSize(), requSetMax.getCcmRamSize());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getSramSize() != Integer.MIN_VALUE && requSetMin.getSramSize() != 0) || 
					(requSetMax.getSramSize() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_onchip_SRAM, requSetMin.getSramSize(), requSetMax.getSramSize());
				operandsAndIdx++;
			}
		}
		if (!requSetMin.getItcmDtcmRam().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_itcm_dtcm_ram, requSetMin.getItcmDtcmRam());
			operandsAndIdx++;
		}
		if (!requSetMin.getDramSupport().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_dram_support, requSetMin.getDramSupport());
			operandsAndIdx++;
		}
		if (!requSetMin.getFlashSupportList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_flash_support, requSetMin.getFlashSupportList(), getOperator("FlashSupport"));
			operandsAndIdx++;
		}
		// The exclusive OR adds a condition only when exactly one of "Yes" and "No" is chosen.
		// Both or neither means no filter, and the boolean passed is true for "Yes".
		if (requSetMin.getDualBankFlash().contains("Yes") ^ requSetMin.getDualBankFlash().contains("No")) {
			subQuery += buildSqlANDContents(SQLite_attribute_dualbankflash, requSetMin.getDualBankFlash().contains("Yes"));
			operandsAndIdx++;
		}
		if (requSetMax != null) {
			if ((requSetMin.getTimerTotal() != Integer.MIN_VALUE && requSetMin.getTimerTotal() != 0) || 
					(requSetMax.getTimerTotal() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_cpnd_gptimerstotal, requSetMin.getTimerTotal(), requSetMax.getTimerTotal());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getTimer8() != Integer.MIN_VALUE && requSetMin.getTimer8() != 0) || 
					(requSetMax.getTimer8() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_timer8bit, requSetMin.getTimer8(), requSetMax.getTimer8());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getTimer16() != Integer.MIN_VALUE && requSetMin.getTimer16() != 0) || 
					(requSetMax.getTimer16() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_timer16bit, requSetMin.getTimer16(), requSetMax.getTimer16());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getTimer32() != Integer.MIN_VALUE && requSetMin.getTimer32() != 0) || 
					(requSetMax.getTimer32() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_timer32bit, requSetMin.getTimer32(), requSetMax.getTimer32());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getLpTimer() != Integer.MIN_VALUE && requSetMin.getLpTimer() != 0) || 
					(requSetMax.getLpTimer() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_LPTIM_SDTDB, requSetMin.getLpTimer(), requSetMax.getLpTimer());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getAmctimer() != Integer.MIN_VALUE && requSetMin.getAmctimer() != 0) || 
					(requSetMax.getAmctimer() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_AMCTimer, requSetMin.getAmctimer(), requSetMax.getAmctimer());
				operandsAndIdx++;
			}
		}
		if (!requSetMin.getOtherTimerFunctionsList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_otherTimerFunctions, requSetMin.getOtherTimerFunctionsList(), getOperator("TimerFunction"));
			operandsAndIdx++;
		}
		if (requSetMax != null) {
			if ((requSetMin.getAdcTotal() != Integer.MIN_VALUE && requSetMin.getAdcTotal() != 0) || 
					(requSetMax.getAdcTotal() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_cpnd_adctotal, requSetMin.getAdcTotal(), requSetMax.getAdcTotal());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getAdc10Ch() != Integer.MIN_VALUE && requSetMin.getAdc10Ch() != 0) || 
					(requSetMax.getAdc10Ch() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_adc10bit, requSetMin.getAdc10Ch(), requSetMax.getAdc10Ch());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getAdc12() != Integer.MIN_VALUE && requSetMin.getAdc12() != 0) || 
					(requSetMax.getAdc12() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_adc12bit_number, requSetMin.getAdc12(), requSetMax.getAdc12());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getAdc12Ch() != Integer.MIN_VALUE && requSetMin.getAdc12Ch() != 0) || 
					(requSetMax.getAdc12Ch() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_adc12bit, requSetMin.getAdc12Ch(), requSetMax.getAdc12Ch());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getAdc12Ch_stm8() != Integer.MIN_VALUE && requSetMin.getAdc12Ch_stm8() != 0) || 
					(requSetMax.getAdc12Ch_stm8() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_adc12bit_stm8, requSetMin.getAdc12Ch_stm8(), requSetMax.getAdc12Ch_stm8());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getAdc14() != Integer.MIN_VALUE && requSetMin.getAdc14() != 0) || 
					(requSetMax.getAdc14() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_adc14bit_number, requSetMin.getAdc14(), requSetMax.getAdc14());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getAdc14Ch() != Integer.MIN_VALUE && requSetMin.getAdc14Ch() != 0) || 
					(requSetMax.getAdc14Ch() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_adc14bit, requSetMin.getAdc14Ch(), requSetMax.getAdc14Ch());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getAdc16() != Integer.MIN_VALUE && requSetMin.getAdc16() != 0) || 
					(requSetMax.getAdc16() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_adc16bit_number, requSetMin.getAdc16(), requSetMax.getAdc16());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getAdc16Ch() != Integer.MIN_VALUE && requSetMin.getAdc16Ch() != 0) || 
					(requSetMax.getAdc16Ch() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_adc16bit, requSetMin.getAdc16Ch(), requSetMax.getAdc16Ch());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getDac12() != Integer.MIN_VALUE && requSetMin.getDac12() != 0) || 
					(requSetMax.getDac12() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_dac12bit, requSetMin.getDac12(), requSetMax.getDac12());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getComp() != Integer.MIN_VALUE && requSetMin.getComp() != 0) || 
					(requSetMax.getComp() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_comp, requSetMin.getComp(), requSetMax.getComp());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getOpamp() != Integer.MIN_VALUE && requSetMin.getOpamp() != 0) || 
					(requSetMax.getOpamp() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_opamp, requSetMin.getOpamp(), requSetMax.getOpamp());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getCanTotal() != Integer.MIN_VALUE && requSetMin.getCanTotal() != 0) || 
					(requSetMax.getCanTotal() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_cpnd_cantotal, requSetMin.getCanTotal(), requSetMax.getCanTotal());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getCan() != Integer.MIN_VALUE && requSetMin.getCan() != 0) || 
					(requSetMax.getCan() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_can, requSetMin.getCan(), requSetMax.getCan());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getCan2() != Integer.MIN_VALUE && requSetMin.getCan2() != 0) || 
					(requSetMax.getCan2() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_can2_0, requSetMin.getCan2(), requSetMax.getCan2());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getFdCan() != Integer.MIN_VALUE && requSetMin.getFdCan() != 0) || 
					(requSetMax.getFdCan() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_fdcan, requSetMin.getFdCan(), requSetMax.getFdCan());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getI2cTotal() != Integer.MIN_VALUE && requSetMin.getI2cTotal() != 0) || 
					(requSetMax.getI2cTotal() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_cpnd_i2ctotal, requSetMin.getI2cTotal(), requSetMax.getI2cTotal());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getI2c() != Integer.MIN_VALUE && requSetMin.getI2c() != 0) || 
					(requSetMax.getI2c() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_I2C, requSetMin.getI2c(), requSetMax.getI2c());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getFmpI2c() != Integer.MIN_VALUE && requSetMin.getFmpI2c() != 0) || 
					(requSetMax.getFmpI2c() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_FMPI2C_SDTDB, requSetMin.getFmpI2c(), requSetMax.getFmpI2c());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getI3c() != Integer.MIN_VALUE && requSetMin.getI3c() != 0) || 
					(requSetMax.getI3c() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_I3C, requSetMin.getI3c(), requSetMax.getI3c());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getSpiTotal() != Integer.MIN_VALUE && requSetMin.getSpiTotal() != 0) || 
					(requSetMax.getSpiTotal() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_cpnd_spitotal, requSetMin.getSpiTotal(), requSetMax.getSpiTotal());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getSpi() != Integer.MIN_VALUE && requSetMin.getSpi() != 0) || 
					(requSetMax.getSpi() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_SPI, requSetMin.getSpi(), requSetMax.getSpi());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getI2s() != Integer.MIN_VALUE && requSetMin.getI2s() != 0) || 
					(requSetMax.getI2s() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_I2S, requSetMin.getI2s(), requSetMax.getI2s());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getSai() != Integer.MIN_VALUE && requSetMin.getSai() != 0) || 
					(requSetMax.getSai() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_SAI_SDTDB, requSetMin.getSai(), requSetMax.getSai());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getUartTotal() != Integer.MIN_VALUE && requSetMin.getUartTotal() != 0) || 
					(requSetMax.getUartTotal() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_cpnd_uarttotal, requSetMin.getUartTotal(), requSetMax.getUartTotal());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getUsart() != Integer.MIN_VALUE && requSetMin.getUsart() != 0) || 
					(requSetMax.getUsart() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_USART, requSetMin.getUsart(), requSetMax.getUsart());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getUart() != Integer.MIN_VALUE && requSetMin.getUart() != 0) || 
					(requSetMax.getUart() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_UART, requSetMin.getUart(), requSetMax.getUart());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getLinUart() != Integer.MIN_VALUE && requSetMin.getLinUart() != 0) || 
					(requSetMax.getLinUart() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_LINUART, requSetMin.getLinUart(), requSetMax.getLinUart());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getLpUart() != Integer.MIN_VALUE && requSetMin.getLpUart() != 0) || 
					(requSetMax.getLpUart() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_LPUART_SDTDB, requSetMin.getLpUart(), requSetMax.getLpUart());
				operandsAndIdx++;
			}
		}
		if (!requSetMin.getEthernetList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_ethernet, requSetMin.getEthernetList(), getOperator("Ethernet"));
			operandsAndIdx++;
		}
		if (requSetMax != null) {
			if ((requSetMin.getEthernetPort() != Integer.MIN_VALUE && requSetMin.getEthernetPort() != 0) || 
					(requSetMax.getEthernetPort() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_ethernet_port, requSetMin.getEthernetPort(), requSetMax.getEthernetPort());
				operandsAndIdx++;
			}
		}
		if (!requSetMin.getUsbsList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_usbs, requSetMin.getUsbsList(), getOperator("USB"));
			operandsAndIdx++;
		}
		if (requSetMax != null) {
			if ((requSetMin.getUsb2() != Integer.MIN_VALUE && requSetMin.getUsb2() != 0) || 
					(requSetMax.getUsb2() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_nb_usb2_itf, requSetMin.getUsb2(), requSetMax.getUsb2());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getUsbHHS() != Integer.MIN_VALUE && requSetMin.getUsbHHS() != 0) || 
					(requSetMax.getUsbHHS() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_USBH_HS_SDTDB, requSetMin.getUsbHHS(), requSetMax.getUsbHHS());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getUsbDrdFS() != Integer.MIN_VALUE && requSetMin.getUsbDrdFS() != 0) || 
					(requSetMax.getUsbDrdFS() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_USB_DRD_FS_SDTDB, requSetMin.getUsbDrdFS(), requSetMax.getUsbDrdFS());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getUcpd() != Integer.MIN_VALUE && requSetMin.getUcpd() != 0) || 
					(requSetMax.getUcpd() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_UCPD_SDTDB, requSetMin.getUcpd(), requSetMax.getUcpd());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getQuadSpiTotal() != Integer.MIN_VALUE && requSetMin.getQuadSpiTotal() != 0) || 
					(requSetMax.getQuadSpiTotal() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_cpnd_quadspitotal, requSetMin.getQuadSpiTotal(), requSetMax.getQuadSpiTotal());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getQuadSpi() != Integer.MIN_VALUE && requSetMin.getQuadSpi() != 0) || 
					(requSetMax.getQuadSpi() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_QUADSPI_SDTDB, requSetMin.getQuadSpi(), requSetMax.getQuadSpi());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getOctoSpi() != Integer.MIN_VALUE && requSetMin.getOctoSpi() != 0) || 
					(requSetMax.getOctoSpi() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_OCTOSPI_SDTDB, requSetMin.getOctoSpi(), requSetMax.getOctoSpi());
				operandsAndIdx++;
			}
		}
		if (!requSetMin.getExtMemInterfacesList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_extMemInterfaces, requSetMin.getExtMemInterfacesList(), getOperator("ExternalMemoryInterface"));
			operandsAndIdx++;
		}
		if (requSetMax != null) {
			if ((requSetMin.getDfsdm() != Integer.MIN_VALUE && requSetMin.getDfsdm() != 0) || 
					(requSetMax.getDfsdm() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_DFSDM_SDTDB, requSetMin.getDfsdm(), requSetMax.getDfsdm());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getSdmmc() != Integer.MIN_VALUE && requSetMin.getSdmmc() != 0) || 
					(requSetMax.getSdmmc() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_SDMMC_SDTDB, requSetMin.getSdmmc(), requSetMax.getSdmmc());
				operandsAndIdx++;
			}
		}
		if (!requSetMin.getAdditionalInterfacesList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_additionalInterfaces, requSetMin.getAdditionalInterfacesList(), getOperator("AdditionalInterface"));
			operandsAndIdx++;
		}
		if (!requSetMin.getDisplayControllerList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_displayController, requSetMin.getDisplayControllerList(), getOperator("DisplayController"));
			operandsAndIdx++;
		}
		if (!requSetMin.getGraphicAcceleratorList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_graphicAccelerator, requSetMin.getGraphicAcceleratorList(), getOperator("GraphicAccelerator"));
			operandsAndIdx++;
		}
		if (!requSetMin.getCryptographyList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_cryptography, requSetMin.getCryptographyList(), getOperator("Cryptography"));
			operandsAndIdx++;
		}
		if (!requSetMin.getSecurityFunctionsList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_securityFunctions, requSetMin.getSecurityFunctionsList(), getOperator("SecurityFunction"));
			operandsAndIdx++;
		}
		// As with dual bank flash, only a single choice filters. "Yes" requires an IPCC count of
		// exactly 1 (range 1..1), and "No" requires exactly 0.
		if (requSetMin.getIpcc().contains("Yes") ^ requSetMin.getIpcc().contains("No")) {
			int minValue = requSetMin.getIpcc().contains("Yes") ? 1 : 0;
			subQuery += buildSqlANDContents(SQLite_attribute_IPCC_SDTDB, minValue, minValue);
			operandsAndIdx++;
		}
		if (requSetMax != null) {
			if ((requSetMin.getIOCount() != Integer.MIN_VALUE && requSetMin.getIOCount() != 0) || 
					(requSetMax.getIOCount() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_IONb, requSetMin.getIOCount(), requSetMax.getIOCount());
				operandsAndIdx++;
			}
		}
		if (!requSetMin.getConnectivityList().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_connectivitySupported, requSetMin.getConnectivityList(), getOperator("Connectivity"));
			operandsAndIdx++;
		}
		if (!requSetMin.getSmps().isEmpty()) {
			subQuery += buildSqlANDContents(SQLite_attribute_smps, requSetMin.getSmps());
			operandsAndIdx++;
		}
		if (requSetMax != null) {
			if ((requSetMin.getVoltageLow() != Integer.MIN_VALUE && requSetMin.getVoltageLow() != 0) || 
					(requSetMax.getVoltageLow() != Integer.MAX_VALUE)) {
				// Voltage and current bounds are divided by 100 as floats, which reverses the ×100
				// scaling in getSqliteAllMcus. For example, 250 becomes 2.5.
				subQuery += buildSqlANDContents(SQLite_attribute_voltageMin, (float) requSetMin.getVoltageLow()/100, (float) requSetMax.getVoltageLow()/100);
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getVoltageHigh() != Integer.MIN_VALUE && requSetMin.getVoltageHigh() != 0) || 
					(requSetMax.getVoltageHigh() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_voltageMax, (float) requSetMin.getVoltageHigh()/100, (float) requSetMax.getVoltageHigh()/100);
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getCurrentLow() != Integer.MIN_VALUE && requSetMin.getCurrentLow() != 0) || 
					(requSetMax.getCurrentLow() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_current_lowest, (float) requSetMin.getCurrentLow()/100, (float) requSetMax.getCurrentLow()/100);
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getCurrentRun() != Integer.MIN_VALUE && requSetMin.getCurrentRun() != 0) || 
					(requSetMax.getCurrentRun() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_current_run, (float) requSetMin.getCurrentRun()/100, (float) requSetMax.getCurrentRun()/100);
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getCurrentStandby() != Integer.MIN_VALUE && requSetMin.getCurrentStandby() != 0) || 
					(requSetMax.getCurrentStandby() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_current_standby, (float) requSetMin.getCurrentStandby()/100, (float) requSetMax.getCurrentStandby()/100);
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getRXCurrent() != Integer.MIN_VALUE && requSetMin.getRXCurrent() != 0) || 
					(requSetMax.getRXCurrent() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_rx_current, (float) requSetMin.getRXCurrent()/100, (float) requSetMax.getRXCurrent()/100);
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getTXCurrent() != Integer.MIN_VALUE && requSetMin.getTXCurrent() != 0) || 
					(requSetMax.getTXCurrent() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_tx_current, (float) requSetMin.getTXCurrent()/100, (float) requSetMax.getTXCurrent()/100);
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getRXSensitivity() != Integer.MIN_VALUE && requSetMin.getRXSensitivity() != 0) || 
					(requSetMax.getRXSensitivity() != Integer.MAX_VALUE)) {
				// RX sensitivity, output power and temperature bounds stay unscaled ints, which
				// matches how the loader truncates these values without scaling them.
				subQuery += buildSqlANDContents(SQLite_attribute_rx_sensitivity, requSetMin.getRXSensitivity(), requSetMax.getRXSensitivity());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getPowerLow() != Integer.MIN_VALUE && requSetMin.getPowerLow() != 0) || 
					(requSetMax.getPowerLow() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_outputPowerMin, requSetMin.getPowerLow(), requSetMax.getPowerLow());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getPowerHigh() != Integer.MIN_VALUE && requSetMin.getPowerHigh() != 0) || 
					(requSetMax.getPowerHigh() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_outputPowerMax, requSetMin.getPowerHigh(), requSetMax.getPowerHigh());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getTempLow() != Integer.MIN_VALUE && requSetMin.getTempLow() != 0) || 
					(requSetMax.getTempLow() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_temperatureMin, requSetMin.getTempLow(), requSetMax.getTempLow());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getTempHigh() != Integer.MIN_VALUE && requSetMin.getTempHigh() != 0) || 
					(requSetMax.getTempHigh() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_temperatureMax, requSetMin.getTempHigh(), requSetMax.getTempHigh());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getJuncTempLow() != Integer.MIN_VALUE && requSetMin.getJuncTempLow() != 0) || 
					(requSetMax.getJuncTempLow() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_temperatureMin_junction, requSetMin.getJuncTempLow(), requSetMax.getJuncTempLow());
				operandsAndIdx++;
			}
		}
		if (requSetMax != null) {
			if ((requSetMin.getJuncTempHigh() != Integer.MIN_VALUE && requSetMin.getJuncTempHigh() != 0) || 
					(requSetMax.getJuncTempHigh() != Integer.MAX_VALUE)) {
				subQuery += buildSqlANDContents(SQLite_attribute_temperatureMax_junction, requSetMin.getJuncTempHigh(), requSetMax.getJuncTempHigh());
				operandsAndIdx++;
			}
		}
				
		// Like the favorite flag, this only appends a space to the query text.
		if (requSetMin.isExtendedFilter()) {
			subQuery += " ";
		}
		return subQuery;
	}


	/**
	 * build SQL query using big family MCUs (e.g. STM32) as criterion 
	 * @param strValue big family name
	 * @return sub-query filtering on the big family, empty if no big family is given
	 */
	protected String buildSqlANDContents_BigFamily(String strValue) {
		String subQuery = "";

		// An empty family name adds no text and no wrapping. The caller still counts the call as a
		// condition.
		if (strValue.isEmpty())
			return subQuery;

		// The condition is wrapped between buildSqlANDopen and buildSqlANDclose, and the closing
		// parentheses the footer counts come from this kind of wrapping.
		subQuery += buildSqlANDopen();
		String indent = "                ";
		// The indentation is 8 spaces when no condition has been counted yet, as on the first call
		// after buildSqlQuery resets the counter, and 16 spaces otherwise. This affects only the
		// layout of the query text.
		if (operandsAndIdx == 0)
			indent = "        ";
		// textToLikeExpr turns the family name into the LIKE pattern. The result is placed inside
		// single quotes in the query text rather than bound as a statement parameter.
		String bigFamily = textToLikeExpr(strValue);
		subQuery += indent + "cpn_name LIKE '" + bigFamily + "'";
		subQuery += buildSqlANDclose();
		return subQuery;
	}

}
