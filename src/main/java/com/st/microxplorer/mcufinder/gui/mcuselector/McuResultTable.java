/*
 * Shows MCU search results in a Swing table, one row per McuInfo, with each cell formatted from
 * the MCU's properties according to its column's header name. fillTable drives a refresh: it adds
 * the database's filtered MCUs, can append a capped number of close mismatching MCUs, and records
 * in compareToRequestTable how each close MCU compares to the request. getCellRenderer later reads
 * that table to shade those cells. After filling, rows that share a part number get their
 * part-number cells merged when the table is sorted by a name column. Selection, favorites and
 * link clicks map view rows back to the database's displayed list, which fillTable keeps in the
 * same order as the model rows.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.swing.DefaultCellAttribute;
import com.st.components.swing.DynamicCellTableModel;
import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.DoubleNaturalOrderComparator;
import com.st.components.util.NaturalOrderComparatorNZ;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.selector.ResultTable;
import com.st.microxplorer.mcufinder.util.AppliInfo;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class McuResultTable extends ResultTable implements PropertyChangeListener{
	
	// Result table common Selector Logger
	final static Logger log = LogManager.getLogger(McuResultTable.class.getName());

	/**
	 * Each constant is both a column header text and the key matched by the switch statements in
	 * setColsSorter, compareToRequest, getSelectedCriteriaCols and addItem, so changing one text
	 * changes all those mappings together; a header with no case falls to each switch's default
	 * branch.
	 */
	public static final String CPNNAME = "Commercial Part No";
	public static final String RPNNAME = "Part No";
	public static final String REFNAME = "Reference";
	public static final String SEGMENT = "Segment";
	public static final String SERIES = "Series";
	public static final String LINE = "Line";
	public static final String MARKETING_STATUS = "Marketing Status";
	public static final String PRICE = "Unit Price for 10kU (US$)";
	public static final String BOARD = "Board";
	public static final String PACKAGE = "Package";
	public static final String PINCOUNT = "Pin Count";
	public static final String CORE = "Core";
	public static final String FREQ = "Frequency";
	public static final String FPU = "FPU";
	public static final String COPROCESSOR = "Coprocessor";
	public static final String COPRO_FREQ = "Coprocessor Frequency";
	public static final String FLASH = "Flash";
	public static final String EEPROM = "EEPROM";
	public static final String RAMTOTAL = "RAM Total";
	public static final String RAM = "RAM";
	public static final String CCMRAM= "CCM RAM";
	public static final String SRAM = "On-chip SRAM";
	public static final String ITCMDTCMRAM = "ITCM/DTCM RAM";
	public static final String DRAMSUPPORT = "DRAM Support";
	public static final String FLASHSUPPORT = "Flash Support";
	public static final String DUALBANKFLASH = "Dual Bank Flash";
	public static final String TIMERTOTAL = "Timer Total";
	public static final String TIMER8 = "Timer 8-bit";
	public static final String TIMER16 = "Timer 16-bit";
	public static final String TIMER32 = "Timer 32-bit";
	public static final String LPTIMER = "LPTIM";
	public static final String AMCTIMER = "AMC Timer";
	public static final String TIMERFCT = "Timer Function";
	public static final String ADCTOTAL = "ADC Total (converters)";
	public static final String ADC10CH = "ADC 10-bit (channels)";
	public static final String ADC12 = "ADC 12-bit (converters)";
	public static final String ADC12CH = "ADC 12-bit (channels)";
	public static final String ADC14 = "ADC 14-bit (converters)";
	public static final String ADC14CH = "ADC 14-bit (channels)";
	public static final String ADC16 = "ADC 16-bit (converters)";
	public static final String ADC16CH = "ADC 16-bit (channels)";
	public static final String DAC12 = "DAC 12-bit (converters)";
	public static final String COMP = "Comparator";
	public static final String OPAMP = "Integrated Op-Amp";
	public static final String CANTOTAL = "CAN Total";
	public static final String CAN = "CAN";
	public static final String CAN2 = "CAN 2.0";
	public static final String FDCAN = "CAN FD";
	public static final String I2CTOTAL = "I2C Total";
	public static final String I2C = "I2C";
	public static final String FMPI2C = "FMPI2C";
	public static final String I3C = "I3C";
	public static final String SPITOTAL = "SPI Total";
	public static final String SPI = "SPI";
	public static final String I2S = "I2S";
	public static final String SAI = "SAI";
	public static final String UARTTOTAL = "UART Total";
	public static final String USART = "USART";
	public static final String UART = "UART";
	public static final String LINUART = "LIN-UART";
	public static final String LPUART = "LPUART";
	public static final String ETHERNET = "Ethernet";
	public static final String ETHERNETPORT = "Ethernet Port";
	public static final String USB = "USB";
	public static final String USB2 = "USB 2.0";
	public static final String USBHHS = "USBH HS";
	public static final String USBDRDFS = "USB DRD FS";
	public static final String UCPD = "USB-C Power Delivery";
	public static final String QUADSPITOTAL = "Quad SPI Total";
	public static final String QUADSPI = "QUADSPI";
	public static final String OCTOSPI = "OCTOSPI";
	public static final String EXTMEMORYITF = "External Memory Interface";
	public static final String DFSDM = "DFSDM";
	public static final String SDMMC = "SDMMC";
	public static final String ADDITIONALITF = "Additional Interface";
	public static final String DISPLAYCTRL = "Display Controller";
	public static final String GRAPHICACCEL = "Graphic Accelerator";
	public static final String CRYPTOGRAPHY = "Cryptography";
	public static final String SECURITYFCT = "Security Function";
	public static final String IPCC = "IPCC";
	public static final String IO = "I/O";
	public static final String CONNECTIVITY = "Connectivity";
	public static final String SMPS = "SMPS";
	public static final String VOLT_MIN = "Voltage Min";
	public static final String VOLT_MAX = "Voltage Max";
	public static final String CURR_LOWEST = "Current Lowest";
	public static final String CURR_RUN = "Current Run";
	public static final String CURR_STANDBY = "Current Standby";
	public static final String RX_CURR = "RX Current";
	public static final String TX_CURR = "TX Current";
	public static final String RX_SENS = "RX Sensitivity";
	public static final String POWER_MIN = "Power Min";
	public static final String POWER_MAX = "Power Max";
	public static final String TEMP_MIN = "T\u00b0 Min";
	public static final String TEMP_MAX = "T\u00b0 Max";
	public static final String JTEMP_MIN = "Junction T\u00b0 Min";
	public static final String JTEMP_MAX = "Junction T\u00b0 Max";
	public static final String MATCHING_RATIO = "Match";
	public static final String EXAMPLES = "Examples";

	//Specific columns index
	private static int CPNNAME_COL;
	/**
	 * Together with CPNNAME_COL above, these are model column indexes looked up by name in init.
	 * They are static, so all instances share them, and they stay 0 until init runs.
	 */
	private static int REFNAME_COL;
	private static int BOARD_COL;
	private static int EXAMPLES_COL;

	// Columns default names
	private final static List<String> defaultDisplayedColNames = new ArrayList<>(
			Arrays.asList("*", MATCHING_RATIO, CPNNAME, RPNNAME, REFNAME, MARKETING_STATUS, PRICE, BOARD, PACKAGE, FLASH, RAM, IO, FREQ)
			);
	/**
	 * getFixedColNames puts this list first, and init treats positions in that combined list as
	 * model indexes, so this order fixes the first indexes: for example, CPNNAME is 2 and BOARD is
	 * 7.
	 */
	@Override protected List<String> getDefaultDisplayedColNames() { return defaultDisplayedColNames; }
	
	private final static List<String> defaultHiddenColNames = new ArrayList<>(
			Arrays.asList(SEGMENT, SERIES, LINE, PINCOUNT, CORE, FPU, COPROCESSOR, COPRO_FREQ, EEPROM, RAMTOTAL, CCMRAM, SRAM, ITCMDTCMRAM, DRAMSUPPORT, FLASHSUPPORT, DUALBANKFLASH, TIMERTOTAL, TIMER8, TIMER16, TIMER32, LPTIMER, AMCTIMER, TIMERFCT, ADCTOTAL, ADC10CH ,ADC12, ADC12CH, ADC14, ADC14CH, ADC16, ADC16CH, DAC12, COMP, OPAMP, CANTOTAL, CAN, CAN2, FDCAN, I2CTOTAL, I2C, FMPI2C, I3C, SPITOTAL, SPI, I2S, SAI, UARTTOTAL, USART, UART, LINUART, LPUART, ETHERNET ,ETHERNETPORT ,USB, USB2, USBHHS, USBDRDFS, UCPD, QUADSPITOTAL, QUADSPI, OCTOSPI, EXTMEMORYITF, DFSDM ,SDMMC, ADDITIONALITF, DISPLAYCTRL, GRAPHICACCEL, CRYPTOGRAPHY, SECURITYFCT, IPCC, CONNECTIVITY, SMPS, VOLT_MIN, VOLT_MAX, CURR_LOWEST,CURR_RUN, CURR_STANDBY, RX_CURR, TX_CURR, RX_SENS, POWER_MIN, POWER_MAX, TEMP_MIN, TEMP_MAX, JTEMP_MIN, JTEMP_MAX, EXAMPLES)
			);
	/**
	 * These names follow the displayed ones in getFixedColNames, so EXAMPLES, the last entry, gets
	 * the highest model index.
	 */
	@Override protected List<String> getDefaultHiddenColNames() { return defaultHiddenColNames; }
	
	private final static List<String> unhidableColNames = new ArrayList<>(
			Arrays.asList("*", MATCHING_RATIO, CPNNAME, RPNNAME, REFNAME)
			);
	/**
	 * Returned to the base class through this getter, which keeps the favorite, match and three
	 * name columns out of the set the user can hide.
	 */
	@Override protected List<String> getUnhidableColNames() { return unhidableColNames; }

	/**
	 * Cap on the close MCUs that can be shown. It sizes the second dimension of
	 * compareToRequestTable, it is the bound that getCellRenderer checks, and nbCloseMcuDisplayed
	 * uses it to limit matches plus close MCUs.
	 */
	private final int MAX_CLOSE_ANSWERS = 50;

	/**
	 * 2D tab that compiles the differences between the criterias and the displayed close MCUs
	 */
	int[][] compareToRequestTable ;
	
	/**
	 * getCellRenderer creates these lazily on first need. Because they are static fields, one
	 * instance of each serves every McuResultTable.
	 */
	private static TableCellRenderer warningCellRenderer = null;
	private static TableCellRenderer proposalCellRenderer = null;
	
	/**
	 * Every MCU list used here (filtered, displayed and mismatch) comes from this shared DbMcus
	 * manager.
	 */
	public DbMcus getDB() {return DbMcus.getDbManager(); }

	public McuResultTable(DynamicCellTableModel tableModel, McuMultiScanPanel multiScanPanel) {
		super(tableModel, multiScanPanel);
		setName("McuList");
		// Indexed as [model column][close-MCU position]. It is sized once, from the model's column
		// count at construction, and allows up to MAX_CLOSE_ANSWERS close rows.
		compareToRequestTable = new int[tableModel.getColumnCount()][MAX_CLOSE_ANSWERS];
	}

	@Override
	protected void init() {
		// These cached indexes are used later by fillCellPanel, listMcus and ProposalCellRenderer,
		// so init must run before any of them.
		CPNNAME_COL = getFixedColNames().indexOf(CPNNAME);
		REFNAME_COL = getFixedColNames().indexOf(REFNAME);
		BOARD_COL = getFixedColNames().indexOf(BOARD);
		EXAMPLES_COL = getFixedColNames().indexOf(EXAMPLES);
		
		// Force cells display and edition as multi-line JLabel
		getColumnModel().getColumn(BOARD_COL).setCellRenderer(new ResultTable.CellPanelRenderer(BOARD_COL));
		getColumnModel().getColumn(BOARD_COL).setCellEditor(new ResultTable.CellPanelEditor(BOARD_COL));
		// JTable only uses a cell editor on editable cells, so without this flag the
		// CellPanelEditor installed above would never receive these cells.
		getTableModel().setColumnEditable(BOARD_COL, true);
		
		// Force cells display and edition as multi-line JLabel
		getColumnModel().getColumn(EXAMPLES_COL).setCellRenderer(new ResultTable.CellPanelRenderer(EXAMPLES_COL));
		getColumnModel().getColumn(EXAMPLES_COL).setCellEditor(new ResultTable.CellPanelEditor(EXAMPLES_COL));
		// Same setup as the Board column: a panel renderer and editor, with the column marked
		// editable so the editor is used.
		getTableModel().setColumnEditable(EXAMPLES_COL, true);
	}
	
	/**
	 * Builds a new list on each call, with the displayed names followed by the hidden names.
	 * Callers may change the result without affecting the default lists.
	 */
	public static List<String> getFixedColNames(){
		List<String> colsNames = new ArrayList<>(defaultDisplayedColNames);
		colsNames.addAll(defaultHiddenColNames);
		return colsNames;
	}

	@Override
	protected void setColsSorter(List<String> colsNames, DefaultTableCellRenderer dtcr, TableRowSorter<DynamicCellTableModel> sorter) {
		// Position i in colsNames is used directly as the column model index, so the list must be
		// in column model order.
		for(int i=0; i < colsNames.size(); i++) {
			// assign default JLabel renderer to all columns
			getColumnModel().getColumn(i).setCellRenderer(dtcr);

			// assign custom sorter to columns containing particular data
			switch (colsNames.get(i)) {
			// These text-valued columns get no custom comparator and keep the sorter's default
			// ordering.
			case "*"              :
			case SEGMENT          :
			case SERIES           :
			case LINE          	  :
			case MARKETING_STATUS :
			case PACKAGE          :
			case CORE             :
			case FPU              :
			case COPROCESSOR      :
			case DRAMSUPPORT      :
			case FLASHSUPPORT     :
			case DUALBANKFLASH    :
			case TIMERFCT         :
			case ETHERNET         :
			case USB              :
			case EXTMEMORYITF     :
			case ADDITIONALITF    :
			case DISPLAYCTRL      :
			case GRAPHICACCEL     :
			case CRYPTOGRAPHY     :
			case SECURITYFCT      :
			case IPCC             :
			case CONNECTIVITY     :
			case SMPS             :
				break;
			// Parses both price strings as doubles. "NA", and any text that fails to parse, counts
			// as 0.0, so such rows sort together with zero prices. For example, "1.25" against
			// "NA" compares 1.25 with 0.0 and returns a positive result. Values that are not
			// strings are ordered by the difference of their hash codes.
			case PRICE            : sorter.setComparator(i, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					if ((o1 instanceof String) && (o2 instanceof String)) {
						String s1 = (String)o1;
						String s2 = (String)o2;
						double d1 = 0.0;
						double d2 = 0.0;
						if (!s1.equalsIgnoreCase("NA")) {
							try {
								d1 = Double.parseDouble(s1);
							} catch (Exception e) {
								log.debug("Price: "+s1+"should be a double value."+e);
							}
						}
						if (!s2.equalsIgnoreCase("NA")) {
							try {
								d2 = Double.parseDouble(s2);
							} catch (Exception e) {
								log.debug("Price: "+s2+"should be a double value."+e);
							}
						}
						return Double.compare(d1,  d2);
					}
					return o1.hashCode() - o2.hashCode();
				}});
			break;
			// needed because values are <double and unit> and not only double
			case VOLT_MIN         :
			case VOLT_MAX         :
			case CURR_LOWEST      : 
			case CURR_RUN  		  :  
			case CURR_STANDBY     :
			case RX_CURR          :
			case TX_CURR          :
			case RX_SENS          :
			case POWER_MIN        :
			case POWER_MAX        :
				sorter.setComparator(i, new DoubleNaturalOrderComparator());
				break;
			case BOARD            :
				// Board cells hold the board list stored by addItem. Two empty lists are equal, an
				// empty list sorts before a non-empty one, and otherwise the first board names are
				// compared. For example, ["B-X"] against [] returns 1.
				sorter.setComparator(i, new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						if ((o1 instanceof ArrayList<?>) && (o2 instanceof ArrayList<?>)) {
							ArrayList<String> l1 = (ArrayList<String>)o1;
							ArrayList<String> l2 = (ArrayList<String>)o2;
							if (l1.isEmpty() && l2.isEmpty()) {
								return 0;
							}
							if (l1.isEmpty()) {
								return -1;
							}
							if (l2.isEmpty()) {
								return 1;
							}
							String s1 = l1.get(0);
							String s2 = l2.get(0);
							return s1.compareTo(s2);
						}
						return o1.hashCode() - o2.hashCode();
					}});
			break;
			case CPNNAME          :
			case RPNNAME          :
			case REFNAME          :
				// Plain lexicographic String.compareTo. For example, "STM32F103" sorts before
				// "STM32F4" because '1' is lower than '4'.
				sorter.setComparator(i, new Comparator<String>() {
					@Override
					public int compare(String s1, String s2) {
						return s1.compareTo(s2);
					}});
			break;
			default                    :
				// Every other column, including counts and sizes that carry units, uses
				// NaturalOrderComparatorNZ.
				sorter.setComparator(i, new NaturalOrderComparatorNZ());
				break;
			}
		}
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		TableCellRenderer tcr;
		// fillTable adds the filtered MCUs first, so the count of filtered MCUs is the model row
		// where close MCUs begin. Model row minus this offset is the position that
		// compareToRequest stored under. For example, with 3 filtered MCUs, model row 5 is close
		// position 2.
		int offset = (getDB().getFilteredMcus() == null) ? 0 : getDB().getFilteredMcus().size();
		
		// View column 0, and row indexes past the row count, always use the base renderer.
		if ((row < getRowCount()) && (column != 0)) {
			if ((convertRowIndexToModel(row) >= offset) && ((convertRowIndexToModel(row) - offset) < MAX_CLOSE_ANSWERS)) {
				// The row and the column are both converted to model indexes, because
				// compareToRequestTable is filled by model column and close position, whatever the
				// current sort or column order.
				int cmp = compareToRequestTable[convertColumnIndexToModel(column)][convertRowIndexToModel(row) - offset];

				// A negative comparison result selects the gray warning renderer; zero or a
				// positive result selects the proposal renderer.
				if (cmp < 0) {
					if (warningCellRenderer == null) {
						warningCellRenderer = new WarningCellRenderer();
					}
					tcr = warningCellRenderer;
				}
				else {
					if (proposalCellRenderer == null) {
						proposalCellRenderer = new ProposalCellRenderer();
					}
					tcr = proposalCellRenderer;
				}
			}
			else {
				tcr = super.getCellRenderer(row, column);
			}
		}
		else {
			tcr = super.getCellRenderer(row, column);
		}

		return tcr;
	}
	
	/**
	 * Renders close-MCU cells whose value compares negatively against the request. Because the
	 * colors are set after super, the cell stays very light gray with dark text even when the row
	 * is selected.
	 */
	public class WarningCellRenderer extends DefaultTableCellRenderer {
	    @Override
	    public Component getTableCellRendererComponent(JTable table,
	            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	        comp.setBackground(STGraphicChart.VeryLightGray.getColor());
	        comp.setForeground(STGraphicChart.BlackTypo.getColor());
	        return comp;
	    }
	}
	
	/**
	 * Renders the remaining close-MCU cells. Only the Board column is built through fillCellPanel,
	 * into one panel that each call reuses. Other cells, including Examples, get a light
	 * background only when not selected, so the selection highlight still shows.
	 */
	public class ProposalCellRenderer extends DefaultTableCellRenderer {
		private final JPanel cellPanel;

		public ProposalCellRenderer() {
			super();
			cellPanel = createCellPanel();
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			if (table.convertColumnIndexToModel(column) == BOARD_COL) {
				fillCellPanel(table, cellPanel, isSelected, row, column, STGraphicChart.VeryLightGray90percent.getColor());
				return cellPanel;
			}
			else{
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (!isSelected)
					comp.setBackground(STGraphicChart.VeryLightGray90percent.getColor());
				return (comp);
			}
		}
	}

	/**
	 * Compare 1 MCU to the request and store the differences
	 * @param mcu        the MCU to compare
	 * @param row        the table row index
	 */
	public void compareToRequest(McuInfo mcu, int row) {
		// The row argument is the position among close MCUs that fillTable passes (0, 1, 2 and so
		// on), not a table row, and it must stay below MAX_CLOSE_ANSWERS. For each model column,
		// the MCU's value is compared against the request entry under the matching key, and the
		// result is stored for getCellRenderer to read.
		DbMcus dbMg = getDB();
		for (int i=0; i< m_tableModel.getColumnCount(); i++) {
			String colName = m_tableModel.getColumnName(i);
			switch(colName) {
			case PRICE :
				compareToRequestTable[i][row]  = dbMg.compareMcuValueToRequest(mcu.getPrice(), "Price"); 
				break;
			case PACKAGE        : 
				compareToRequestTable[i][row]  =dbMg.compareMcuValueToRequest(mcu.getFullPackage(), "Package");
				break;
			case SERIES         : 
				compareToRequestTable[i][row]  =dbMg.compareMcuValueToRequest(mcu.getSeries(), "Series");
				break;
			case LINE           : 
				compareToRequestTable[i][row]  =dbMg.compareMcuValueToRequest(mcu.getLine(), "Line");
				break;
			case FREQ           : 
				compareToRequestTable[i][row]  =dbMg.compareMcuValueToRequest(mcu.getFrequency(), "Freq");
				break;
			case EEPROM            : 
				compareToRequestTable[i][row]  =dbMg.compareMcuValueToRequest(mcu.getE2promSize(), "Eeprom");
				break;
			case FLASH             :
				compareToRequestTable[i][row]  =dbMg.compareMcuValueToRequest(mcu.getFlashSize(), "Flash");
				break;
			case RAM:
				compareToRequestTable[i][row]  =dbMg.compareMcuValueToRequest(mcu.getRamSize(), "Ram");
				break;
			case IO                : 
				compareToRequestTable[i][row]  =dbMg.compareMcuValueToRequest( mcu.getIOCount(), "IO");
				break;
			// Any column without a case, including text columns such as Core or Board, goes
			// through the peripheral lookup with the header text as key. That lookup yields 0 when
			// no peripheral has that name.
			default:
				int nbOccur = getPeriphsOcurrences(mcu, colName);
				compareToRequestTable[i][row]  =dbMg.compareMcuValueToRequest(nbOccur, colName);
			break;
			}
		}
	}

	@Override
	public List<String> getSelectedCriteriaCols() {
		// Translates each model column's header into its filter key and keeps the columns whose
		// key is in the database's set of selected criteria. The result follows model column
		// order. Columns that leave filterKey null, such as the name, Board, Match and Examples
		// columns, are never returned.
		List<String> colsNames = new ArrayList<>();
		Set<String> keySet = getDB().getSelectedCriteriaKeySet(); 
		for (int i=0; i< m_tableModel.getColumnCount(); i++) {
			String filterKey = null;
			String colName = m_tableModel.getColumnName(i);
			switch(colName) {
			case "*" : filterKey = "Favorites";     break;
			case CPNNAME : break; // overloading => ignore criteria
			case RPNNAME : break; // overloading => ignore criteria
			case SEGMENT : filterKey = "Segment";   break;
			case SERIES : filterKey = "Series";   break;
			case LINE : filterKey = "Line";   break;
			case MARKETING_STATUS : filterKey = "MarketingStatus";   break;
			case PRICE : filterKey = "Price";   break;
			case BOARD : break;  // overloading => ignore criteria
			case PACKAGE : filterKey = "Package";   break;
			case PINCOUNT : filterKey = "PinCount";   break;
			case CORE : filterKey = "Core";   break;
			case FREQ : filterKey = "Freq";   break;
			case FPU : filterKey = "FPU";   break;
			case COPRO_FREQ :filterKey = "CoproFreq";   break;
			case COPROCESSOR : filterKey = "Coprocessor";   break;
			case FLASH : filterKey = "Flash";   break;
			case EEPROM : filterKey = "Eeprom";   break;
			case RAMTOTAL : filterKey = "RamTotal";   break;
			case RAM : filterKey = "Ram";   break;
			case CCMRAM:  filterKey = "CcmRam";   break;
			case SRAM: filterKey = "SRAM"; break;
			case ITCMDTCMRAM: filterKey = "ItcmDtcmRAM"; break;	
			case DRAMSUPPORT : filterKey = "DramSupport";   break;
			case FLASHSUPPORT : filterKey = "FlashSupport";   break;
			case DUALBANKFLASH : filterKey = "DualBankFlash";   break; 
			case TIMERTOTAL : filterKey = "TimerTotal";   break;
			case TIMER8 : filterKey = "Timer8";   break;
			case TIMER16 : filterKey = "Timer16";   break;
			case TIMER32 : filterKey = "Timer32";   break;
			case LPTIMER : filterKey = "LpTimer"; break;
			case AMCTIMER : filterKey = "AmcTimer";   break;
			case TIMERFCT : filterKey = "TimerFunction";   break;
			case ADCTOTAL : filterKey = "ADCTotal";   break;
			case ADC10CH : filterKey = "ADC10Channel";   break;
			case ADC12 : filterKey = "ADC12";   break;
			case ADC12CH : filterKey = "ADC12Channel";   break;
			case ADC14 : filterKey = "ADC14";   break;
			case ADC14CH : filterKey = "ADC14Channel";   break;
			case ADC16 : filterKey = "ADC16";   break;
			case ADC16CH : filterKey = "ADC16Channel";   break;
			case DAC12 : filterKey = "DAC12";   break;
			case COMP : filterKey = "COMP";   break;
			case OPAMP : filterKey = "OPAMP";   break;
			case CANTOTAL : filterKey = "CANTotal";   break;
			case CAN : filterKey = "CAN";   break;
			case CAN2 : filterKey = "CAN2";   break;
			case FDCAN : filterKey = "FDCAN";   break;
			case I2CTOTAL : filterKey = "I2CTotal";   break;
			case I2C : filterKey = "I2C";   break;
			case FMPI2C: filterKey = "FMPI2C"; break;
			case I3C	: filterKey = "I3C"; break;
			case SPITOTAL : filterKey = "SPITotal";   break;
			case SPI : filterKey = "SPI";   break;
			case I2S : filterKey = "I2S";   break;
			case SAI : filterKey = "SAI";   break;
			case UARTTOTAL : filterKey = "UARTTotal";   break;
			case USART : filterKey = "USART";   break;
			case UART : filterKey = "UART";   break;
			case LINUART : filterKey = "LINUART";   break;
			case LPUART	:filterKey = "LPUART"; break;
			case ETHERNET : filterKey = "Ethernet";   break;
			case ETHERNETPORT :filterKey = "EthernetPort"; break;
			case USB : filterKey = "USB";   break;
			case USB2 : filterKey = "USB2";   break;
			case USBHHS: filterKey = "USBHHS";  break;
			case USBDRDFS: filterKey = "USBDRDFS"; break;
			case UCPD: filterKey = "UCPD"; break;
			case QUADSPITOTAL :filterKey = "QUADSPITotal";   break;
			case QUADSPI :filterKey = "QUADSPI";   break;
			case OCTOSPI : filterKey = "OCTOSPI";   break;
			case EXTMEMORYITF : filterKey = "ExternalMemoryInterface";   break;
			case DFSDM : filterKey = "DFSDM";   break;
			case SDMMC : filterKey = "SDMMC";   break;
			case ADDITIONALITF : filterKey = "AdditionalInterface";   break;
			case DISPLAYCTRL : filterKey = "DisplayController";   break;
			case GRAPHICACCEL : filterKey = "GraphicAccelerator";   break;
			case CRYPTOGRAPHY : filterKey = "Cryptography";   break;
			case SECURITYFCT : filterKey = "SecurityFunction";   break;
			case IPCC : filterKey = "IPCC";   break;
			case IO : filterKey = "IO";   break;
			case CONNECTIVITY : filterKey = "Connectivity";   break;
			case SMPS : filterKey = "SMPS";   break;
			case VOLT_MIN : filterKey = "VoltageLow";   break;
			case VOLT_MAX : filterKey = "VoltageHigh";   break;
			case CURR_LOWEST : filterKey = "CurrentLow";   break;
			case CURR_RUN: filterKey = "CurrentRun";   break;
			case CURR_STANDBY : filterKey = "CurrentStandby";   break; 
			case RX_CURR : filterKey = "RXCurrent";   break;
			case TX_CURR : filterKey = "TXCurrent";   break;
			case RX_SENS : filterKey = "RXSensitivity";   break;
			case POWER_MIN : filterKey = "OutputPowerLow";   break;
			case POWER_MAX : filterKey = "OutputPowerHigh";   break;
			case TEMP_MIN : filterKey = "TemperatureLow";   break;
			case TEMP_MAX : filterKey = "TemperatureHigh";   break;
			case JTEMP_MIN : filterKey = "JunctionTempLow";   break;
			case JTEMP_MAX : filterKey = "JunctionTempHigh";   break;
			case MATCHING_RATIO : break; // overloading => ignore criteria
			case EXAMPLES: break;
			default :filterKey = null;break;
			}
			if ((filterKey != null) && keySet.contains(filterKey)){
				colsNames.add(colName);
			}
		}
		return colsNames;
	}
	
	@Override
	protected void fillCellPanel(JTable table, JPanel cellPanel, boolean isSelected, int row, int column,
			Color defaultBackgroundColor) {
		
		// Finds the MCU through the Commercial Part No in the model row. If no MCU matches that
		// part number, the panel keeps its previous labels and only its background is updated at
		// the end.
		String mcuCPN = (String) (table.getModel().getValueAt(table.convertRowIndexToModel(row), CPNNAME_COL));
		McuInfo mcu = DbMcus.getMcuInfoFromCPN(mcuCPN);
		if (mcu != null) {
			final int columnModelIndex = table.convertColumnIndexToModel(column);
			List<JLabel> labelsList = new ArrayList<>();
			if (columnModelIndex == BOARD_COL) {
				for (final String boardName: mcu.getBoardsList()){
					labelsList.add(new JLabel(boardName));
				}
			}
			else if (columnModelIndex == EXAMPLES_COL) {
				int nbExamples = mcu.getNbExamples();
				// The value -1 is shown as "..."; any other count is shown as its number, for
				// example "4".
				String labelText = (nbExamples == -1) ? "..." : "" + nbExamples;
				labelsList.add(new JLabel(labelText));
			}
			else {
				log.debug("unexpected column index " + columnModelIndex);
			}
 
			// The panel is shared across cells, so it is emptied before each rebuild. Its grid has
			// one row with one column per label: three boards give a 1x3 grid.
			cellPanel.removeAll();
			cellPanel.setLayout(new java.awt.GridLayout(1,labelsList.size()));
			int index = 0;
			for (final JLabel label:labelsList){
				final JPanel gridPanel = new JPanel(new java.awt.BorderLayout());
				// draw a grey top line, plus a left one for the first label
				if (index == 0){
					gridPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, STGraphicChart.VeryLightGray90percent.getColor()));
				} else {
					gridPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, STGraphicChart.VeryLightGray90percent.getColor()));
				}
				// Each label's cell uses the table's selection background when the row is
				// selected, or the color passed in by the caller otherwise.
				gridPanel.setBackground(isSelected ? table.getSelectionBackground() : defaultBackgroundColor);

				// Setup the label
				label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				// The font is derived again for each label, adding a dotted low underline to the
				// extra-small regular font so that the entry looks like a link.
				Font font = STFonts.getFONT_XSMALL_REGULAR();
				Map attributes = font.getAttributes();
				attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_DOTTED);
				label.setFont(font.deriveFont(attributes));
				label.setHorizontalAlignment(SwingConstants.LEFT);
				label.setVerticalAlignment(SwingConstants.CENTER);
				label.setForeground(isSelected ? STGraphicChart.WhiteFG.getColor() : STGraphicChart.LightBlue.getColor());
				if (columnModelIndex == BOARD_COL) {
					label.setToolTipText("Open " + label.getText() + " in Board Selector");
				}
				else if (columnModelIndex == EXAMPLES_COL) {
					label.setToolTipText("Search for Examples using this MCU in Example Selector");
				}
				else {
					log.debug("unexpected column index " + columnModelIndex);
				}
				// The action runs on mouse release rather than click. columnModelIndex, label and
				// mcu are captured at render time, so each listener acts on the cell it was built
				// for.
				label.addMouseListener(new MouseListener(){
					@Override
					public void mouseClicked(MouseEvent e) {}

					@Override
					public void mousePressed(MouseEvent e) {}

					@Override
					public void mouseReleased(MouseEvent e) {
						if (columnModelIndex == BOARD_COL) {
							if(log.isDebugEnabled()){
								log.debug("fire event BoardLinkClicked with Board="+label.getText());
							}
							// The event time is stored in the shared latestMouseEventWhen before
							// the event fires. The event's new value is the board name.
							ResultTable.latestMouseEventWhen = e.getWhen();
							firePropertyChange("BoardLinkClicked", null, label.getText());
						}
						else if (columnModelIndex == EXAMPLES_COL) {
							if(log.isDebugEnabled()){
								log.debug("fire event McuExampleLinkClicked with MCU=" + mcu.getCPN());
							}
							ResultTable.latestMouseEventWhen = e.getWhen();
							// Here the event carries the MCU's commercial part number as its new
							// value.
							firePropertyChange("McuExampleLinkClicked", null, mcu.getCPN());
						}
						else {
							log.debug("unexpected column index " + columnModelIndex);
						}
					}

					@Override
					public void mouseEntered(MouseEvent e) {
						label.setForeground(STGraphicChart.BlackTypo.getColor());
					}

					@Override
					public void mouseExited(MouseEvent e) {
						// Restores the color that matches the selection state captured when the
						// cell was rendered, not the current selection.
						label.setForeground(isSelected ? STGraphicChart.WhiteFG.getColor() : STGraphicChart.LightBlue.getColor());
					}
				});
				gridPanel.add(label);
				cellPanel.add(gridPanel,index++);
			}
		}
		// The panel background is set even when no MCU was found, so the cell still follows the
		// selection state.
		cellPanel.setBackground(isSelected ? table.getSelectionBackground() : defaultBackgroundColor);
	}

	@Override
	public void addItem(Object item) {
		McuInfo mcu = (McuInfo) item;
		// Builds one row with a value for every model column, hidden ones included, formatted with
		// units where relevant. The row is appended at the end, so the order of addItem calls
		// decides model row order, which getCellRenderer and the displayed list depend on.
		List<Object> newRow = m_tableModel.createRow();
		
		for(int i=0; i< m_tableModel.getColumnCount(); i++) {
			String colName = m_tableModel.getColumnName(i);
			switch(colName) {
			case "*" :newRow.set(i, mcu.isFavorite());break;
			case CPNNAME :newRow.set(i, mcu.getCPN());break;
			case RPNNAME :newRow.set(i, mcu.getRPN());break;
			case REFNAME :newRow.set(i, mcu.getRefName());break;
			case SEGMENT :newRow.set(i, mcu.getSegment());break;
			case SERIES : newRow.set(i, mcu.getSeries());break;
			case LINE : newRow.set(i, mcu.getLine());break;
			case MARKETING_STATUS : newRow.set(i, mcu.getMarketingStatus());break;
			case PRICE : newRow.set(i, mcu.getUnitPriceStr());break;
			case BOARD : newRow.set(i, mcu.getBoardsList());break;
			case PACKAGE : newRow.set(i, mcu.getFullPackage());break;
			case PINCOUNT : newRow.set(i, mcu.getPinCount());break;
			case CORE : newRow.set(i, mcu.getCore());break;
			// The unit is appended to the stored value, so this column sorts through the
			// natural-order default comparator rather than numerically.
			case FREQ : newRow.set(i, mcu.getFrequency()+" MHz");break;
			case FPU : newRow.set(i, ApiDb.listToCsv(mcu.getFpuList()));break;
			case COPROCESSOR : newRow.set(i, ApiDb.listToCsv(mcu.getCoprocessorTypeList()));break;
			case COPRO_FREQ  :newRow.set(i, mcu.getCoproFrequency()+" MHz");break;
			case FLASH : newRow.set(i, mcu.getFlashSize()+" kBytes");break;
			case EEPROM : newRow.set(i, mcu.getE2promSize()+" Bytes");break;
			case RAMTOTAL : newRow.set(i, mcu.getRamTotal()+" kBytes");break;
			case RAM : newRow.set(i, mcu.getRamSize()+" kBytes");break;
			case CCMRAM: newRow.set(i, mcu.getCcmRamSize()+" kBytes");break;
			case SRAM: newRow.set(i, mcu.getSramSize()+" kBytes");break;
			// An empty ITCM/DTCM value leaves the cell empty instead of showing " kBytes" alone.
			case ITCMDTCMRAM: if (!mcu.getItcmDtcmRam().isEmpty()) 
				{newRow.set(i, mcu.getItcmDtcmRam()+" kBytes");}
				else {newRow.set(i, "");}
			break;
			case DRAMSUPPORT : newRow.set(i, mcu.getDramSupport());break;
			case FLASHSUPPORT : newRow.set(i, ApiDb.listToCsv(mcu.getFlashSupportList()));break;
			case DUALBANKFLASH : newRow.set(i, mcu.getDualBankFlash());break;
			case TIMERTOTAL : newRow.set(i, mcu.getTimerTotal());break;
			case TIMER8 : newRow.set(i, mcu.getTimer8());break;
			case TIMER16 : newRow.set(i, mcu.getTimer16());break;
			case TIMER32 : newRow.set(i, mcu.getTimer32());break;
			case LPTIMER : newRow.set(i, mcu.getLpTimer()); break;
			case AMCTIMER : newRow.set(i, mcu.getAmctimer());break;
			case TIMERFCT : newRow.set(i, ApiDb.listToCsv(mcu.getOtherTimerFunctionsList()));break;
			case ADCTOTAL : newRow.set(i, mcu.getAdcTotal());break;
			case ADC10CH : newRow.set(i, mcu.getAdc10Ch());break;
			case ADC12 : newRow.set(i, mcu.getAdc12());break;
			// The ADC 12-bit channel count is read from a different getter depending on whether
			// the current family filter is "STM32".
			case ADC12CH : if (DbMcus.getFilteredBigFamily().equals("STM32")) newRow.set(i, mcu.getAdc12Ch());
			else newRow.set(i, mcu.getAdc12Ch_stm8()); 
			break;
			case ADC14 : newRow.set(i, mcu.getAdc14());break;
			case ADC14CH : newRow.set(i, mcu.getAdc14Ch());break;
			case ADC16 : newRow.set(i, mcu.getAdc16());break;
			case ADC16CH : newRow.set(i, mcu.getAdc16Ch());break;
			case DAC12 : newRow.set(i, mcu.getDac12());break;
			case COMP : newRow.set(i, mcu.getComp());break;
			case OPAMP : newRow.set(i, mcu.getOpamp());break;
			case CANTOTAL : newRow.set(i, mcu.getCanTotal());break;
			case CAN : newRow.set(i, mcu.getCan());break;
			case CAN2 : newRow.set(i, mcu.getCan2());break;
			case FDCAN : newRow.set(i, mcu.getFdCan());break;
			case I2CTOTAL : newRow.set(i, mcu.getI2cTotal());break;
			case I2C : newRow.set(i, mcu.getI2c());break;
			case FMPI2C: newRow.set(i, mcu.getFmpI2c());break;
			case I3C	: newRow.set(i, mcu.getI3c());break;
			case SPITOTAL : newRow.set(i, mcu.getSpiTotal());break;
			case SPI : newRow.set(i, mcu.getSpi());break;
			case I2S : newRow.set(i, mcu.getI2s());break;
			case SAI : newRow.set(i, mcu.getSai());break;
			case UARTTOTAL : newRow.set(i, mcu.getUartTotal());break;
			case USART : newRow.set(i, mcu.getUsart());break;
			case UART : newRow.set(i, mcu.getUart());break;
			case LINUART : newRow.set(i, mcu.getLinUart());break;
			case LPUART	: newRow.set(i, mcu.getLpUart()); break;
			case ETHERNET : newRow.set(i, ApiDb.listToCsv(mcu.getEthernetList()));break;
			case ETHERNETPORT : newRow.set(i, mcu.getEthernetPort()); break;
			case USB : newRow.set(i, ApiDb.listToCsv(mcu.getUsbsList()));break;
			case USB2 : newRow.set(i, mcu.getUsb2());break;
			case USBHHS: newRow.set(i, mcu.getUsbHHS()); break;
			case USBDRDFS: newRow.set(i, mcu.getUsbDrdFS()); break;
			case UCPD: newRow.set(i, mcu.getUcpd()); break;
			case QUADSPITOTAL :newRow.set(i, mcu.getQuadSpiTotal());break;
			case QUADSPI :newRow.set(i, mcu.getQuadSpi());break;
			case OCTOSPI : newRow.set(i, mcu.getOctoSpi());break;
			case EXTMEMORYITF : newRow.set(i, ApiDb.listToCsv(mcu.getExtMemInterfacesList()));break;
			case DFSDM : newRow.set(i, mcu.getDfsdm());break;
			case SDMMC : newRow.set(i, mcu.getSdmmc());break;
			case ADDITIONALITF : newRow.set(i, ApiDb.listToCsv(mcu.getAdditionalInterfacesList()));break;
			case DISPLAYCTRL : newRow.set(i, ApiDb.listToCsv(mcu.getDisplayControllerList()));break;
			case GRAPHICACCEL : newRow.set(i, ApiDb.listToCsv(mcu.getGraphicAcceleratorList()));break;
			case CRYPTOGRAPHY : newRow.set(i, ApiDb.listToCsv(mcu.getCryptographyList()));break;
			case SECURITYFCT : newRow.set(i, ApiDb.listToCsv(mcu.getSecurityFunctionsList()));break;
			case IPCC : newRow.set(i, mcu.getIpcc());break;
			case IO : newRow.set(i, mcu.getIOCount());break;
			case CONNECTIVITY : newRow.set(i, ApiDb.listToCsv(mcu.getConnectivityList()));break;
			case SMPS : newRow.set(i, mcu.getSmps());break;
			// Voltages and currents are stored in hundredths and divided as floats. For example,
			// 330 becomes "3.3 V" and 150 becomes "1.5 µA".
			case VOLT_MIN : newRow.set(i, ((float)mcu.getVoltageLow()/100)+" V");break;
			case VOLT_MAX : newRow.set(i, ((float)mcu.getVoltageHigh()/100)+" V");break;
			case CURR_LOWEST : newRow.set(i, ((float)mcu.getCurrentLow()/100)+" \u00b5A");break;
			case CURR_RUN: newRow.set(i, ((float)mcu.getCurrentRun()/100)+" \u00b5A");break;
			case CURR_STANDBY : newRow.set(i, ((float)mcu.getCurrentStandby()/100)+" \u00b5A");break; 
			case RX_CURR : newRow.set(i, ((float)mcu.getRXCurrent()/100)+" mA");break;
			case TX_CURR : newRow.set(i, ((float)mcu.getTXCurrent()/100)+" mA");break;
			case RX_SENS : newRow.set(i, mcu.getRXSensitivity()+" dBm");break;

			case POWER_MIN : newRow.set(i, mcu.getPowerLow()+" dBm");break;
			case POWER_MAX : newRow.set(i, mcu.getPowerHigh()+" dBm");break;
			case TEMP_MIN : newRow.set(i, mcu.getTempLow()+" \u00b0C");break;
			case TEMP_MAX : newRow.set(i, mcu.getTempHigh()+" \u00b0C");break;
			case JTEMP_MIN : newRow.set(i, mcu.getJuncTempLow()+" \u00b0C");break;
			case JTEMP_MAX : newRow.set(i, mcu.getJuncTempHigh()+" \u00b0C");break;
			case MATCHING_RATIO: newRow.set(i, mcu.getMatchingRatio()+" %");break;
			// The raw example count, including -1, is stored here; fillCellPanel turns it into the
			// displayed text.
			case EXAMPLES: newRow.set(i, mcu.getNbExamples()); break;
			default:
				// Columns with no case hold the maximum occurrence of the peripheral named by the
				// header, or 0.
				int nbOcur = getPeriphsOcurrences(mcu, colName);
				newRow.set(i, nbOcur);
			break;
			}
		}
		m_tableModel.addRow(newRow);
	}

	/**
	 * Returns the maximum occurrence of the first peripheral whose name equals periphName exactly,
	 * case included. It returns 0 when none matches, so a missing peripheral counts as zero both
	 * in the cell and in compareToRequest.
	 */
	protected int getPeriphsOcurrences(McuInfo mcu, String periphName) {
		for (PeriphInfo periphInfo : mcu.getPeriphsList()) {
			if (periphInfo.getName().equals(periphName)) {
				return periphInfo.getMaxOccur();
			}
		}
		//Periph not found, so nb occ = zero
		return 0;
	}

	@Override
	protected void setCommandLines() {
		// Registers two text commands. One prints the table rows; the other clicks the close-MCU
		// toggle button, so the button's own listeners run just as for a user click.
		CommandLineManager.addCommand("selector list mcus", "selector list mcus", 0, 
				new CommandLineListener() { @Override public boolean onCommandEntered(String[] args) { return listMcus();} });
		CommandLineManager.addCommand("selector toggleclose", "selector toggleclose", 0, 
				new CommandLineListener() { @Override public boolean onCommandEntered(String[] args) { 
					JToggleButton closeSelectorButton = getMultiScanPanel().getCloseSelectorButton(); 
					closeSelectorButton.doClick(); 
					return true;} });
	}

	private boolean listMcus() {
		// Prints one line per row in model order, not sorted view order, formatted as "CPN
		// (Reference)".
		for (int i=0; i < m_tableModel.getRowCount(); i++) {
			System.out.println(m_tableModel.getValueAt(i, CPNNAME_COL)+" ("+m_tableModel.getValueAt(i, REFNAME_COL)+")");
		}
		return true;
	}

	@Override
	protected void toggleFavoriteItem(int index) {
		// The index is a view row. Converted to a model row, it indexes the displayed list,
		// because fillTable adds MCUs to that list and to the model in the same order. Nothing
		// happens if the list is null or empty.
		List<McuInfo> listMcusMatch = getDB().getDisplayedMcus();
		if ((listMcusMatch == null) || (listMcusMatch.isEmpty())) {
			return;
		}
		// swap value between true & false
		McuInfo mcu = listMcusMatch.get(convertRowIndexToModel(index)); 
		mcu.setFavorite(!mcu.isFavorite());
		log.info((mcu.isFavorite() ? "Mark" : "Unmark") +" MCU " +mcu.getCPN()+ " as favorite");
		if (log.isDebugEnabled()) {
			log.debug("User favorite MCUs=" + getDB().getFavoritesList(null));
		}
		// After the flag flips, the database cache is invalidated, and then the event is fired
		// with the new favorite state as old value and the part number as new value.
		getDB().invalidateCache();
		firePropertyChange("FavoritesUpdated", mcu.isFavorite(), mcu.getCPN());
	}
	
	@Override
	public void selectListIndex(int index) {

		//Add selection management
		List<McuInfo> listMcusMatch = getDB().getDisplayedMcus();
		//Unselect in case of no list displayed
		if ((listMcusMatch == null) || (listMcusMatch.isEmpty()) ) {
			// With nothing displayed, listeners are told that the selection is cleared instead of
			// selecting a row.
			notifyUnselectItem();
			return;
		}
		getSelectionModel().setSelectionInterval(index, index);

		// The selection is set on the view row, but listeners receive the MCU at the matching
		// model row of the displayed list.
		McuInfo currentMcuInfo = listMcusMatch.get(convertRowIndexToModel(index));
		notifySelectItem(currentMcuInfo);
	}
	
	@Override
	public boolean allowChoiceOfIndex(int index) {
		// Refuses the choice, returning false, when nothing is displayed. In mode 0 it also
		// refuses when STM32CubeMX is not installed. Finally it refuses any MCU the tool cannot
		// load. Each refusal after the first shows an error dialog before returning false.
		List<McuInfo> listMcusMatch = getDB().getDisplayedMcus();
		if (listMcusMatch == null || listMcusMatch.isEmpty()) {
			return false;
		}
		else
			if (McuFinderGlobals.getMode() == 0 && !ApiFinderProperties.isMxInstalled(true)) {
				GuiUtils.showOptionDialog(null, "STM32CubeMX is not installed", "Error",
						JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, AppliInfo.getApplicationIcon());
				return false;
			}

		McuInfo mcuInfoSelected = listMcusMatch.get(convertRowIndexToModel(index));
		if (!mcuInfoSelected.isMxSupported()) {
			GuiUtils.showOptionDialog(null, "STM32CubeMX cannot load this MCU", mcuInfoSelected.getRefName(), 
					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, AppliInfo.getApplicationIcon());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Fill the table with the filtered MCUs, plus the close MCUs if requested
	 */
	@Override
	protected int fillTable(boolean keepRowOrder) {
		log.debug("-> Start of fillTable");
		// Resets the stored row index before the rows are rebuilt.
		setOldIndex(-1);
		JToggleButton closeSelectorButton = getMultiScanPanel().getCloseSelectorButton();
		List<McuInfo> listMcusMatch = getDB().getFilteredMcus();
		int nbMCUs = listMcusMatch.size();
		// Skip refresh if data are unchanged
		if ((closeSelectorButton == null) || !closeSelectorButton.isEnabled() || !closeSelectorButton.isSelected()) {
			int listHash = McuInfo.getHash(listMcusMatch);
			if (listHash == getOldHash()) {
				if (log.isDebugEnabled()) {
					log.debug("<- End of fillTable: nbMCUs=" + nbMCUs + " (skip fill)");
				}
				return nbMCUs;
			}
			setOldHash(listHash);
		}
		// Change cursor & Clean the table of results
		getMultiScanPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		removeAllItems();

		// The database's displayed list is cleared and refilled in place, in the same order as
		// addItem adds model rows. This keeps list index and model row aligned for selection and
		// favorites.
		List<McuInfo> proposedMcus = getDB().getDisplayedMcus(); // store the displayed list
		proposedMcus.clear();

		// Add first MCUs
		proposedMcus.addAll(listMcusMatch);
		for (McuInfo mcu : listMcusMatch) {
			addItem(mcu);
		}
		
		// Add close answers if needed
		int nbClose = 0;
		// Close MCUs are looked at only when there are fewer than MAX_CLOSE_ANSWERS matches.
		// nbClose is worked out even when the toggle is off, because it decides below whether the
		// button is enabled.
		if (nbMCUs < MAX_CLOSE_ANSWERS){
			List<McuInfo> listMcusMismatch = getDB().getMcusMismatchSortedByRatio(); // get mismatch list sorted by matching ratio
			if (!listMcusMismatch.isEmpty()) {
				// Select 2nd part of the list to be displayed
				nbClose = nbCloseMcuDisplayed(nbMCUs, listMcusMismatch);
				// Add Mismatch MCUs 
				if (nbClose > 0 && (closeSelectorButton != null)  && closeSelectorButton.isSelected()) {
					int i = 0;
					for (McuInfo mcu : listMcusMismatch) {
						if (i == nbClose) break;
						
						addItem(mcu);
						proposedMcus.add(mcu);
						// i is the 0-based close position, the same value getCellRenderer rebuilds
						// as model row minus the filtered count.
						compareToRequest(mcu, i);
						i ++; 
					}
				}
			}
		}
		
		if (!proposedMcus.isEmpty()){
			mergeCellsWithSameRPN(); 
		}

		// Reset cursor & update 'nb items' text
		getMultiScanPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		JTextField nbItemText = getMultiScanPanel().getNbItemText();
		if (nbItemText != null) {
			String title = standardTableTitle(nbMCUs);
			if (closeSelectorButton != null) {
				// The toggle is enabled only when some close MCU could be shown. For example, 3
				// matches with 5 close MCUs shown gives the title "MCUs/MPUs List: 3 items + 5
				// similar items".
				closeSelectorButton.setEnabled(nbClose > 0);
				getMultiScanPanel().updateCloseSelectorButtonDisplay();
				if (closeSelectorButton.isSelected() && closeSelectorButton.isEnabled()) {
					title +=  " + " + nbClose + " similar item";
					if (nbClose > 1) {
						title += "s";
					}
					tableColHider.show(MATCHING_RATIO);  // display the Match column

					// Force sort on Match column (sorted column displayed in bold), except if already sorted
					if (!keepRowOrder) {
						try {
							int idxMatch = getColumnModel().getColumnIndex(MATCHING_RATIO);
							// For a column that is not the primary sort key, the first toggle
							// makes it primary in ascending order and the second flips it to
							// descending, so the highest match ratios come first. The catch covers
							// getColumnIndex finding no Match column.
							if (getRowSorter().getSortKeys().get(0).getColumn() != idxMatch) { // if not already sorted on match column
								getRowSorter().toggleSortOrder(idxMatch); 
								getRowSorter().toggleSortOrder(idxMatch);
							}
						}
						catch (IllegalArgumentException e) {}
					}
				}
				else {
					tableColHider.hide(MATCHING_RATIO); // not display the Match column
				}
			}
			nbItemText.setText(title);
		}
		else {
			// Without the item-count field, the Match column is always hidden.
			tableColHider.hide(MATCHING_RATIO); // not display the Match column
		}

		STScrollPane resultScrollPane = getMultiScanPanel().getResultScrollPane();
		if (resultScrollPane != null) {
			resultScrollPane.repaint();
		}
		// The favorites button is refreshed after every fill that is not skipped.
		getMultiScanPanel().getFilterPanel().getFavoritesButton().update();
		log.debug("<- End of fillTable: nbMCUs=" + nbMCUs + ", nbClose=" + nbClose);
		return nbMCUs;
	}

	/**
	 * Builds the title from the count: 0 gives "MCUs/MPUs List: 0 item (No Match)", 1 gives "1
	 * item", and 2 gives "2 items".
	 */
	private String standardTableTitle(int nbItem) {
		String title = "MCUs/MPUs List: "+ nbItem+ " item";
		if (nbItem == 0) {
			title +=  " (No Match)";
		}
		if (nbItem > 1) {
			title += "s";
		}
		return title;
	}

	@Override
	public String initialTableTitle() {
		// Counts only the filtered MCUs, with no suffix for close MCUs.
		return standardTableTitle(getDB().getFilteredMcus().size());
	}
	
	@Override
	protected void refreshMergedCells() {
		// When the table is visible, only the merged cells are recomputed for the current sort.
		// When it is hidden, fillTable(false) rebuilds it and forces the Match sort if close MCUs
		// are shown.
		if(isShowing()) { // table shown: only merge cells again
			setOldIndex(-1);
			mergeCellsWithSameRPN();
			
			STScrollPane resultScrollPane = getMultiScanPanel().getResultScrollPane();
			if (resultScrollPane != null) {
				resultScrollPane.repaint();
			}
		}
		else { // table not shown: fill it completely
			fillTable(false);
		}
	}
	
	/**
	 * @param  precedence index of the sort key
	 * @return name of sorted column, or "" if none
	 */
	private String getSortedColumnName(int precedence) {
		String sort_column_name;
		try {
			// The sort key holds a model index, which is mapped to a name through
			// getFixedColNames. The result is "" when there is no key at this precedence or when
			// the index falls past the list.
			int sort_column_index = getRowSorter().getSortKeys().get(precedence).getColumn();
			List<String> colsNames = getFixedColNames();
			sort_column_name = (sort_column_index < colsNames.size()) ? colsNames.get(sort_column_index) : "";
		}
		catch(IllegalArgumentException | IndexOutOfBoundsException exception) { // sorted column is hidden
			log.debug("Sorted column is hidden: " + exception);
			sort_column_name = "";
		}
		return sort_column_name;
	}
	
	private void mergeCellsWithSameRPN() {
		// An empty view leaves the spans as they are, since there is no first row to compare
		// against.
		if (getRowCount() == 0) return;
		
		DynamicCellTableModel tableModel = getTableModel();
		DefaultCellAttribute cellAtt = (DefaultCellAttribute) tableModel.getCellAttribute();
		int colsNb = tableModel.getColumnCount();
		int rowsNb = tableModel.getRowCount();
		// All spans are reset to the model's size before merging again, so merges from an earlier
		// sort are dropped.
		cellAtt.initSpanValue(rowsNb, colsNb);

		int rpnColIndex = -1;
		// Finds the view index of the Part No column by header, ignoring case.
		for (int i=0; i<getColumnCount(); i++) {
			if (getColumnName(i).equalsIgnoreCase(RPNNAME)) {
				rpnColIndex = i;
				break;
			}
		}

		// Merge the cells only if the sort key ("Match" excepted) is
		// "Commercial Part No", "Part No" or "Reference"
		
		String sort_column_name = getSortedColumnName(0);
		// The literal "Match" equals MATCHING_RATIO, so a Match sort defers to the secondary key.
		if (sort_column_name.equals("Match")) {
			sort_column_name = getSortedColumnName(1); // take next sort key
		}
		
		if (sort_column_name.equals(CPNNAME) || sort_column_name.equals(RPNNAME) || sort_column_name.equals(REFNAME)) {
			List<Integer> rowsList = new ArrayList<>();

			// Merge one row with the following ones if same RPN 
			Object previous_RPN_name = getValueAt(0, rpnColIndex);
			// Walks view rows, collecting runs of consecutive rows with equal part numbers. For
			// example, A,A,B,B,B,C gives run [0,1], closed at row 2, and run [2,3,4], closed at
			// row 5. The last-row test closes a run that reaches the end.
			for(int rowId = 1; rowId < rowsNb; rowId++){
				// Read RPN column
				Object RPN_name = getValueAt(rowId, rpnColIndex); // don't use tableModel, the table has been sorted
				boolean match = RPN_name.equals(previous_RPN_name);
				if (match) {
					if (!rowsList.contains(rowId - 1)) { // if not already added
						rowsList.add(rowId - 1);
					}
					rowsList.add(rowId);
				}
				else {
					previous_RPN_name = RPN_name;
				}
				
				if (!match || (rowId + 1 == rowsNb)) { // not identical or last row => terminate
					// Check if identical RPN for at least 2 consecutive rows => merge them
					if (rowsList.size() >= 2) {
						int[] rowsInt = convertIntegerListToIntArray(rowsList);
						// Row numbers here are view rows, while the column is converted to its
						// model index.
						cellAtt.combineRows(rowsInt, convertColumnIndexToModel(rpnColIndex));
					}
					rowsList.clear(); // start a new list
				}
			}
		}
	}
	
	private int nbCloseMcuDisplayed(int nbMCUs, List<McuInfo> listMcusMismatch) {
		// If every mismatch fits with the matches within MAX_CLOSE_ANSWERS, all are shown, even
		// those with a ratio of 0.
		if (nbMCUs + listMcusMismatch.size() <= MAX_CLOSE_ANSWERS) { // display all
			return listMcusMismatch.size();
		}
		else {
			int nbClose = 0;
			int previousRatio = 0;
			int i = 0;
			// The list must be grouped by ratio, and nbClose advances only at the start of a new
			// ratio, so a ratio group is never split. For example, with 45 matches and ratios
			// 90,90,80,80,80,70, the count stops when a sixth MCU would make 51 and returns 5. A
			// ratio of 0 stops the count, so zero-ratio MCUs are dropped.
			for (McuInfo mcu : listMcusMismatch) {
				int ratio = mcu.getMatchingRatio();
				if (ratio != previousRatio) {
					previousRatio = ratio;
					nbClose = i;
				}
				if (ratio == 0) {// nothing to compare
					break;
				}
				i++;
				if (nbMCUs + i > MAX_CLOSE_ANSWERS) {
					break;
				}
			}	
			return nbClose;
		}
	}
	
	@Override
	public void sortOrderAndPrecedenceForColumns() {
			// force sort on 1st column (mcu name)
			sortColumn(getColumn(CPNNAME).getModelIndex());
	}
}
