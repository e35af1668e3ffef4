/*
 * Swing table that shows which MCU contexts each IP in a list is assigned to. Users can tick or
 * switch those contexts and pick an initializer context, and the table supplies context-doc
 * tooltips for the row under the mouse. clearAndFillTable drives the build: the inner
 * IPContextTableModel lays out the columns (optional IP name, one per MCU context, Initializer,
 * optional PowerDomain) and computes each cell's value, split number and enabled flag, then the
 * table installs renderers and editors and sizes columns and rows. Edits flow back through the
 * model's setValueAt, which asks Context and ContextAllowed to add, remove or switch the IP and
 * shows a popup when an add or remove is refused. Per-row arrays for hover, selection, color, icon
 * and diagnostic are reallocated on every fill, hidden columns are parked in fields so they can be
 * put back at their model positions, and the static color managers are shared by all instances'
 * renderers.
 */
package com.st.microxplorer.peripheralpanel;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.ctxdoc.CtxDoc;
import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.ctxdoc.PanelToolTipUI;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.maingui.ColorsManager;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.McuColorsManager;
import com.st.microxplorer.maingui.McuSelectorResult;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginColorsManager;
import com.st.microxplorer.stobjects.STCursor;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements ICtxDocContext so the tooltip UI installed by the first constructor can ask for the
 * title, descriptions, diagnostic and documents of the IP under the mouse; those getCtx methods
 * are at the end of the class.
 */
public class IPContextTable extends JTable implements ICtxDocContext {
	static final Logger log = LogManager.getLogger(IPContextTable.class
			.getName());

	private final static Color colorSelected = STGraphicChart.LightBlue
			.getColor();
	private static final Color colorDisabled = STGraphicChart.VeryLightGray95percent
			.getColor();
	private static final Color colorNotInConSplit = STGraphicChart.VeryLightGray95percent
			.getColor();
	private static final Color colorPeripheralColumn = STGraphicChart
			.getWhiteBackgroundColor();

	private static final Color gridColor = STGraphicChart.VeryLightGray90percent
			.getColor();
	private static final Color headerGridColor = STGraphicChart.LightGray
			.getColor();

	/**
	 * Extra pixels that updateRowHeight adds to each computed row height; at 0 a row is exactly as
	 * tall as its tallest rendered cell.
	 */
	private final int ROW_HEIGHT_INCREASE = 0;

	private static final String OTHERCUBEEXPANSION_TITLE = "Unused Software Packs";
	/**
	 * Returned by getCtxShortDesc whenever the cell under the pointer resolves to no IP of the
	 * current MCU.
	 */
	private static final String OTHERCUBEEXPANSION_SHORT_DESC = "Click to open Software Packs window to configure and add this Pack to the project";

	/**
	 * Created once in stuffsInConstructor and refilled by clearAndFillTable; it is never replaced,
	 * so the listener added to it stays attached across refills.
	 */
	IPContextTableModel model;
	/**
	 * Captured once at construction; HeaderRenderer measures header text with this font to decide
	 * when to switch to the short column name.
	 */
	private Font headerFont;
	IPContextTableMouseListener mouseListener;
	/**
	 * Hover flags indexed by the view row that mouseMoved reports; at most one is set, and only
	 * for column 0.
	 */
	private boolean[] hasMouseMovedIn;
	/**
	 * Selection flags per model row, separate from JTable's own selection; IPIsSelected sets them
	 * and the renderers paint those rows with colorSelected.
	 */
	private boolean[] isSelectedIP;
	/**
	 * Foreground color per model row, reset to black on each fill and changed through setIPColor;
	 * TextRenderer also slants a name whose color equals the colors manager's not-in-use color.
	 */
	private Color[] IPColors;
	private Icon[] IPIcons;
	/**
	 * Maps an IP instance name to the internal names of contexts whose cells BooleanRenderer must
	 * show disabled; maintained by buildContextsToBeLocked.
	 */
	private HashMap<String, Set<String>> mContextsToBeLocked = null;
	/**
	 * Diagnostic text per model row, empty after a fill; getCtxDiagnostic returns the entry of the
	 * hovered row.
	 */
	private String[] IPDiagnostics;
	/**
	 * Copies of the model's counts taken at each fill; the per-row arrays are sized by nbRows and
	 * the click bounds check uses both.
	 */
	private int nbRows;
	private int nbCols;
	/**
	 * Read by the model constructor, so it must be set before stuffsInConstructor runs; false
	 * means the table is the peripheral-tree variant with no IP column and no row sorter.
	 */
	private boolean needShowIPName = true;
	private boolean isHeaderInBold = false;
	private Popup popup;

	/**
	 * Minimum preferred widths per column kind, applied when sizing columns in clearAndFillTable
	 * and summed by getMinimumWidth.
	 */
	private int IPColumnMinWidth;
	private int contextColumnMinWidth = STGuiConst.resizeInt(55.0);
	private int powerDomainColumnMinWidth = STGuiConst.resizeInt(55.0);
	private int initializerColMinWidth = STGuiConst.resizeInt(100.0);
	// rather than deleting context columns, they are added to an hidden list
	private List<TableColumn> hiddenContextColumns 	= new ArrayList<TableColumn>();
	/**
	 * Removed power domain and initializer columns; null means the column is currently in the
	 * column model.
	 */
	private TableColumn hiddenPowerDomainCol 	= null;
	private TableColumn hiddenInitializerCol 	= null;
	/**
	 * True when the MCU has at most one context or LPBAM forces it; the model then builds no
	 * context or initializer columns, and the context and initializer hide methods return at once.
	 */
	protected boolean isMonoContext;

	/**
	 * Records whether clearAndFillTable sorted the IP list, so HeaderRenderer can show an
	 * ascending icon on column 0 when the row sorter has no sort key.
	 */
	private boolean IPsSorted = false;
	/**
	 * Static and assigned only by the first setMcuColorsManager / setColorsManager call; shared by
	 * the renderers of every instance.
	 */
	protected static McuColorsManager mcuColorsMng;
	protected static ColorsManager colorsMng;

	/**
	 * When true, the initializer column is shown only while some row needs an initializer choice;
	 * showHideInitializerColumn applies this after each fill and each update.
	 */
	protected boolean dynamicalInitializerCol = true;

	protected boolean needShowGrid = false;
	protected Dimension defaultInterCellSpace;
	/**
	 * True from construction until the end of the first clearAndFillTable, so the header height is
	 * doubled for firewall names only once and not again on every refill.
	 */
	protected boolean isTableInitialized = false;

	/**
	 * Builds an empty table; clearAndFillTable must run before the per-row arrays exist. Setting
	 * any non-null tooltip text registers the table with Swing's ToolTipManager, so the installed
	 * tooltip UI gets asked at all.
	 */
	public IPContextTable(int IPColMinWidth, int contextColMinWidth, int initializerColMinWidth) {
		stuffsInConstructor();

		IPColumnMinWidth = IPColMinWidth;
		contextColumnMinWidth = contextColMinWidth;
		this.initializerColMinWidth = initializerColMinWidth;

		PanelToolTipUI.setToolTip(this, new CtxDoc(this));
		setToolTipText("This is a JTable");

		mContextsToBeLocked = new HashMap<String, Set<String>>();
	}

	/** filled constructor */
	public IPContextTable(IP ip, boolean showIPName, boolean boldHeader, boolean dynInitializeCol) {
		// table filled with only one IP
		needShowIPName = showIPName;
		isHeaderInBold = boldHeader;
		// Must come after the needShowIPName assignment, because the model created here reads that
		// outer field, not its argument, to decide whether column 0 is the IP column.
		stuffsInConstructor();
		List<IP> IPList = new ArrayList<IP>();
		IPList.add(ip);

		// Created before the fill because computing a row calls buildContextsToBeLocked, which may
		// read and write this map.
		mContextsToBeLocked = new HashMap<String, Set<String>>();
		clearAndFillTable(IPList);

		// Assigned after the fill, so the fill's own showHideInitializerColumn ran with the
		// default true; the call below then applies the rule only when the caller asked for a
		// dynamic column.
		dynamicalInitializerCol = dynInitializeCol;
		if (dynamicalInitializerCol)
			showHideInitializerColumn();

	}

	/**
	 * Setup shared by both constructors: creates the model, attaches a repaint-on-change listener
	 * and the hover/click mouse listener, and creates the hidden popup used to explain disabled
	 * cells. The intercell spacing recorded here is what showGrid(true) restores later.
	 */
	private void stuffsInConstructor() {
		model = new IPContextTableModel(needShowIPName);

		setPreferredScrollableViewportSize(new Dimension(STGuiConst.resizeInt(1000.0), STGuiConst.resizeInt(170.0)));
		setFillsViewportHeight(true);
		model.addTableModelListener(new IPContextTableModelListener(this));

		// building header
		headerFont = getTableHeader().getFont();

		mouseListener = new IPContextTableMouseListener();
		addMouseMotionListener(mouseListener);
		addMouseListener(mouseListener);

		popup = new Popup();
		popup.setVisible(false);
		popup.setTipText("");
		defaultInterCellSpace = getIntercellSpacing();
		isTableInitialized = true;
	}

	public void clearAndFillTable(List<IP> IPs) {
		clearAndFillTable(IPs, false);
	}

	/**
	 * Rebuilds everything from the IP list: parked columns are forgotten, the model recomputes its
	 * layout, columns are recreated from it, renderers and editors are installed, per-row arrays
	 * are reallocated, and column widths and row heights are recomputed. With needSort the
	 * caller's list is sorted in place by IP's natural order.
	 */
	public void clearAndFillTable(List<IP> IPs, boolean needSort) {
		hiddenContextColumns.clear();
		hiddenPowerDomainCol	= null;
		hiddenInitializerCol	= null;

		model.cleanAllData();
		if (needSort)
			Collections.sort(IPs);
		IPsSorted = needSort;
		// A table is mono-context when the MCU has at most one context; LPBAM configuration mode
		// can force the same for every table except the LPBAM service's own.
		isMonoContext = MxSystem.getMxMcu().getContexts().size() <= 1;
		
		if (MxSystem.getMxMcu().getLPBAMAvailable()) {
			// Identity comparison: only a table holding exactly the LPBAM service object, and
			// nothing else, escapes the configuration-mode rule below.
			boolean isLpbamIP = IPs.size() == 1 && IPs.get(0) == MxSystem.getMxMcu().getLPBAMService();
			// LPBAM is not compatible with multi contexts  EXCEPT when in LPBAM configuration mode 
			if (!isLpbamIP)
				isMonoContext = isMonoContext || MxSystem.getMxMcu().getLPBAMService().isLPBAMConfMode();
		}
		
		// The model must be filled before setModel so that createDefaultColumnsFromModel sees the
		// new column count.
		model.createAllData(IPs);
		setModel(model);
		// Recreates every TableColumn from the model, which drops renderers and editors installed
		// by a previous fill; they are installed again below.
		createDefaultColumnsFromModel();

		getTableHeader().setDefaultRenderer(new HeaderRenderer());
		getTableHeader().setReorderingAllowed(false);
		JTableHeader header = getTableHeader();
		// The doubled height leaves room for the second header line that HeaderRenderer adds with
		// the firewall name; otherwise, for one die string, the header is made at least 40 pixels
		// high.
		if (isTableInitialized && model.needShowFwName)
			header.setPreferredSize(new Dimension(header.getPreferredSize().width, header.getPreferredSize().height * 2));
		else if (MxSystem.getMxMcu().getDie().equals("DIE505") && header.getPreferredSize().height < 40)
			header.setPreferredSize(new Dimension(header.getPreferredSize().width, 40));

		nbCols 	= model.getColumnCount();
		nbRows 	= model.getRowCount();

		// A table without an IP column is the peripheral-tree variant: it gets a grid and no row
		// sorter.
		boolean isTableInPeriphTree = !needShowIPName;
		if (needShowIPName) {
			TableColumn column = getColumnModel().getColumn(model.getIPColumnIndex());
			column.setCellRenderer(new TextRenderer());
		}

		// Context and initializer columns exist only when the table is not mono-context; the power
		// domain column can exist either way.
		if (nbCols > 1) {
			if (!isMonoContext) {
				int initializerCol = model.getInitializerColumnIndex();
				
				// Set cell renderer & editor for contexts
				for (int col = model.get1stContextColumnIndex(); col <  initializerCol; col++) {
					
					// Columns from the first context up to the initializer are context columns.
					// TZ-switchable ones get a radio-button renderer and editor; the others get a
					// checkbox renderer and keep JTable's default Boolean editor, which is chosen
					// through getColumnClass.
					TableColumn column = getColumnModel().getColumn(col);
					if (model.isColumnTZSwitchable(col)) {
						column.setCellRenderer(new TZSwitchableEditorRenderer());
						column.setCellEditor(new TZSwitchableEditorRenderer());
					} else {
						column.setCellRenderer(new BooleanRenderer());
					}
				}
				
				// Initializer column renderer & editor
				TableColumn column = getColumnModel().getColumn(initializerCol);
				// The initializer cell is edited with a combo box that lists the row's ticked
				// contexts.
				column.setCellEditor(new InitializerCellEditor());
				column.setCellRenderer(new InitializerRenderer());
			}
					
			if (hasPowerDomainColumn()) {
				TableColumn column = getColumnModel().getColumn(model.getPowerDomainColumnIndex());
				column.setCellRenderer(new PowerDomainRenderer());
			}
		}

		// Per-row arrays are reallocated at the new row count and reset, so colors, icons and
		// diagnostics set for the previous fill are lost and must be set again by the caller.
		hasMouseMovedIn = new boolean[nbRows];
		cancelAllMouseMovedIn(0);

		isSelectedIP = new boolean[nbRows];
		deselectAllIPs();

		IPColors = new Color[nbRows];
		resetIPColors();

		IPIcons = new Icon[nbRows];
		
		for (int r = 0; r < nbRows; r++)
			IPIcons[r] = null;

		IPDiagnostics = new String[nbRows];
		for (int r = 0; r < nbRows; r++)
			IPDiagnostics[r] = "";

		if (!isTableInPeriphTree) {
			// The sorter's comparator is set on column 0 only, the IP name column.
			TableRowSorter<IPContextTableModel> rowSorter= new TableRowSorter<IPContextTableModel>(model);
			setRowSorter(rowSorter);
			
			// Compares display names. A known IP sorts by pack name (third-party software) or by
			// user name; an unknown name with at least two dots sorts by its second dot-separated
			// field, e.g. "x.y.z" sorts as "y"; anything else sorts by the raw string.
			// IP.compareIPNames gives the final order.
			rowSorter.setComparator(0, new Comparator<String>() {
				public int compare(String n1, String n2) {
					String ipName1 = n1;
					String ipName2 = n2;
					String match = ".*\\..*\\..*";
					IP ip1 = MxSystem.getMxMcu().getIP(n1);
					IP ip2 = MxSystem.getMxMcu().getIP(n2);
					
					if(ip1!=null) {
						ipName1 = (ip1 instanceof ThirdPartySw)?((ThirdPartySw)ip1).getPackName():ip1.getUserName();
					} else if (n1.matches(match)) {
						ipName1 = n1.replaceFirst("^[^.]+\\.([^.]+)\\..*", "$1");
					}
					if(ip2!=null) {
						ipName2 = (ip2 instanceof ThirdPartySw)?((ThirdPartySw)ip2).getPackName():ip2.getUserName();
					} else if (n2.matches(match)) {
						ipName2 = n2.replaceFirst("^[^.]+\\.([^.]+)\\..*", "$1");
					}
					return IP.compareIPNames(ipName1, ipName2);
			    }
			});

		}
		
		// Table column size init
		for (int col = 0; col < nbCols; col++) {
			// Width of each column: start from the column minimum raised to its per-kind minimum,
			// then grow to the widest rendered cell plus intercell spacing, capped at the column
			// maximum. Example: minimum 15, context minimum 55, widest cell 60, spacing 0 → 60.
			TableColumn column = getColumnModel().getColumn(col);
			int preferredWidth = column.getMinWidth();

			// The isTableInPeriphTree test also covers the case where getIPColumnIndex() is -1
			// because there is no IP column.
			if (!isTableInPeriphTree && col == model.getIPColumnIndex())
				preferredWidth = preferredWidth < IPColumnMinWidth ? IPColumnMinWidth	: preferredWidth;
			else if (col == model.getInitializerColumnIndex())
				preferredWidth = preferredWidth < initializerColMinWidth ? initializerColMinWidth	: preferredWidth;
			else if (col == model.getPowerDomainColumnIndex())
				preferredWidth = preferredWidth < powerDomainColumnMinWidth ? powerDomainColumnMinWidth	: preferredWidth;
			else
				preferredWidth = preferredWidth < contextColumnMinWidth ? contextColumnMinWidth	: preferredWidth;

			int maxWidth = column.getMaxWidth();

			// preferred width is set to the max (preferred width + inter
			// cell spacing) of all rows for curent column
			for (int row = 0; row < nbRows; row++) {
				// prepareRenderer runs the installed renderers, so measured widths reflect the
				// current texts, icons and fonts.
				TableCellRenderer cellRenderer = getCellRenderer(row, col);
				Component c = prepareRenderer(cellRenderer, row, col);
				int width = c.getPreferredSize().width	+ getIntercellSpacing().width;
				preferredWidth = Math.max(preferredWidth, width);

				// We've exceeded the maximum width, no need to check other rows
				if (preferredWidth >= maxWidth) {
					// Once the cap is reached, the remaining rows of this column are neither
					// measured nor passed to updateRowHeight in this pass.
					preferredWidth = maxWidth;
					break;
				}
				// Row heights are grown to the tallest cell of each row as a side effect of the
				// width measuring.
				updateRowHeight(row);
			}
			column.setPreferredWidth(preferredWidth);
		}

		// The main table keeps the grid off with zero intercell spacing; the peripheral-tree table
		// turns it on and re-measures its single row.
		setGridColor(gridColor);
		showGrid(false);

		if (isTableInPeriphTree) {
			updateRowHeight(0);
			showGrid(true);
		}

		if (dynamicalInitializerCol)
			showHideInitializerColumn();

		// Cleared at the end so later refills keep the header height computed the first time.
		isTableInitialized=false;
	}

	/**
	 * Grid lines and intercell spacing change together: with the grid off the spacing is 0×0, and
	 * with it on the spacing captured at construction is restored. needShowGrid tells the
	 * renderers to draw their own borders.
	 */
	public void showGrid(boolean toShow) {
		setShowGrid(toShow);
		if (toShow)
			setIntercellSpacing(defaultInterCellSpace);
		else
			// no cell spacing
			setIntercellSpacing(new Dimension(0, 0));

		needShowGrid = toShow;
	}

	/**
	 * Sums the per-kind minimum widths of the visible column groups. Example: IP 120, three
	 * visible contexts at 55, initializer 100 and power domain 55 give 120 + 165 + 100 + 55 = 440.
	 * The IP minimum is counted even when there is no IP column.
	 */
	public int getMinimumWidth() {
		int retVal = IPColumnMinWidth;

		// contexts
		if (!isContextColumnsHidden()) {
			int nbContext = model.getLastContextColumnIndex() - model.get1stContextColumnIndex() + 1;
			retVal += (contextColumnMinWidth * nbContext);
		}

		// initializer
		if (isInitializerColumnShown())
			retVal += initializerColMinWidth;

		// peripheral domain
		if (isPowerDomainShown())
			retVal += powerDomainColumnMinWidth;

		return retVal;
	}

	/**
	 * Row height only grows: it starts from the row's current height and takes the maximum
	 * rendered preferred height over every view column.
	 */
	private void updateRowHeight(int row) {

		int rowHeight = getRowHeight(row);
		for (int column = 0; column < getColumnCount(); column++) {
			Component comp = prepareRenderer(getCellRenderer(row, column),
					row, column);
			rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
		}
		setRowHeight(row, rowHeight + ROW_HEIGHT_INCREASE);
	}

	/**
	 * Recomputes the model row or rows of this IP from its current context state and repaints
	 * them.
	 */
	public void updateRow(IP ip) {
		model.updateAllData(ip);
	}

	/**
	 * The col argument is not used; every row flag is cleared.
	 */
	public void cancelAllMouseMovedIn(int col) {
		for (int r = 0; r < nbRows; r++) {
			hasMouseMovedIn[r] = false;
		}
	}

	public void setHasMouseMovedIn(int row, boolean v) {
		hasMouseMovedIn[row] = v;
	}

	public boolean isMouseCurrentlyIn(int row) {
		return hasMouseMovedIn[row];
	}

	/**
	 * Marks the first row whose column-0 value equals the name as selected and returns its model
	 * row, or -1 when no row matches. Rows checked before the match are cleared, and rows after it
	 * keep their flags. Column 0 holds the instance name only when the IP column is shown.
	 */
	public int IPIsSelected(String ipInstanceName) {
		for (int r = 0; r < nbRows; r++) {
			isSelectedIP[r] = false;
			if (((String)model.getValueAt(r, 0)).compareTo(ipInstanceName) == 0) {
				isSelectedIP[r] = true;
				return r;
			}
		}
		return -1;
	}
	
	/**
	 * Looks the row up by its column-0 name; false when no row matches.
	 */
	public boolean isIPSelected(String ipName) {
		for (int r = 0; r < nbRows; r++) {
			if( ((String)model.getValueAt(r, 0)).equals(ipName))
				return isSelectedIP[r];
		}
		return false;
	}

	public boolean isIPSelected(int row) {
		return isSelectedIP[row];
	}

	public void deselectAllIPs() {
		for (int r = 0; r < nbRows; r++) {
			isSelectedIP[r] = false;
		}
	}

	protected void resetIPColors() {
		for (int r = 0; r < nbRows; r++) {
			IPColors[r] = STGraphicChart.BlackFG.getColor();
		}
	}

	/**
	 * Matches the column-0 instance name and updates only the first match; returns false when
	 * nothing matches.
	 */
	public boolean setIPColor(String ipInstanceName, Color color) {
		for (int r = 0; r < nbRows; r++) {
			if (((String) model.getValueAt(r, 0)).compareTo(ipInstanceName) == 0) {
				IPColors[r] = color;
				return true;
			}
		}
		return false;
	}

	/**
	 * Out-of-range rows give null instead of throwing; the renderers pass model rows.
	 */
	public Color getIPColor(int row) {
		if (row >= 0 && row < nbRows)
			return IPColors[row];
		else
			return null;
	}

	public boolean setIPIcon(String ipInstanceName, Icon icon) {
		for (int r = 0; r < nbRows; r++) {
			if (((String) model.getValueAt(r, 0)).compareTo(ipInstanceName) == 0) {
				IPIcons[r] = icon;
				return true;
			}
		}
		return false;
	}

	public Icon getIPIcon(int row) {
		if (row >= 0 && row < nbRows)
			return IPIcons[row];
		else
			return null;
	}

	/**
	 * Besides storing the text for the matching row, also replaces the whole table's tooltip text
	 * with it; false when no row matches.
	 */
	public boolean setIPDiagnostic(String ipInstanceName, String ipDiagnostics) {
		for (int r = 0; r < nbRows; r++) {
			if (((String) model.getValueAt(r, 0)).compareTo(ipInstanceName) == 0) {
				IPDiagnostics[r] = ipDiagnostics;
				setToolTipText(ipDiagnostics);
				return true;
			}
		}
		return false;
	}

	public String getIPDiagnostic(int row) {
		if (row >= 0 && row < nbRows)
			return IPDiagnostics[row];
		else
			return null;
	}

	public boolean needShowIPsColumn() {
		return needShowIPName;
	}

	public boolean needShowHeaderInBold() {
		return isHeaderInBold;
	}

	/**
	 * Searches the IP's context splits for the context whose long name equals the column name and
	 * returns its diagnostic for this IP. When several splits hold that context the last match
	 * wins, and a column with no matching context gives the empty string. Both indexes are model
	 * indexes.
	 */
	public String getDisabledCellTipText(int rowInModel, int colInModel) {
		String retStr = "";
		IP ip = model.getIPObject(rowInModel);
		for (ContextAllowed.ContextSplit conSplit : ip.getContextAllowed().getSplits()) {
			for (Context con : conSplit.getContexts())
				if (con.getLongName().equals(model.getColumnName(colInModel))) {
					retStr = con.getDiagnostic(ip);
				}
		}

		return retStr;
	}

	public JToolTip getPopup() {
		return popup;
	}

	public void setPopupContainer(JComponent c) {
		popup.setContainer(c);
	}

	/**
	 * Explains a refused or disabled cell. Context columns show the context's diagnostic, and
	 * nothing happens when it is empty; the initializer column shows a fixed message; other
	 * columns show an empty tip. row and col are view indexes and x, y a point in table
	 * coordinates. setPopupContainer must have been called, because placement is relative to that
	 * container.
	 */
	public void showPopup(int row, int col, int x, int y) {
		int popupWidth, popupHeight;
		String text = "";
		
		int modelRow = convertRowIndexToModel(row);
		int modelCol = convertColumnIndexToModel(col);
		
		if(modelCol >= model.get1stContextColumnIndex() && modelCol <= model.getLastContextColumnIndex()) {			
			String disabledCellTipText = getDisabledCellTipText(modelRow, modelCol);
			
			if(disabledCellTipText==null || disabledCellTipText.isEmpty())
				return;
			text = "<html><body>" + getDisabledCellTipText(modelRow, modelCol) + "<body></html>";
		} else if (modelCol == model.getInitializerColumnIndex()){
			text = "<html><body>No context has been selected.<body></html>";
		}

		if (popup.isShowing())
			popup.setVisible(false);
		popup.setTipText(text);

		popupWidth = STGuiConst.resizeInt(150.0);
		popupHeight = STGuiConst.resizeInt(120.0);

		// The last view column gets a short, one-line popup.
		if (col == nbCols - 1)
			popupHeight = STGuiConst.resizeInt(37.0);

		Point containerPos = popup.getContainerLocationOnScreen();
		Point thisTablePos = getLocationOnScreen();
		// Converts the table-relative point to container coordinates. Example: table at screen
		// (200,300), container at (100,100), x=40 and y=20 → (140,220).
		int popup_x = thisTablePos.x - containerPos.x + x;
		int popup_y = thisTablePos.y - containerPos.y + y;

		// the popup exceeds the inner frame bounds
		if (popup_x + popupWidth > popup.getContainerBoundRight()) {
			// Shifts left by the overflow only if that keeps the popup inside the left edge.
			// Example: right edge 250, x 140, width 150 → delta 40, new x 100.
			int delta = (popup_x + popupWidth)
					- popup.getContainerBoundRight();
			// check if there is enough space
			if (popup_x - delta >= popup.getContainerBoundLeft())
				popup_x = popup_x - delta;
		}

		// Vertical overflow is corrected the same way with an extra 10-pixel margin, again only
		// when the popup stays below the top edge.
		if (popup_y + popupHeight > popup.getContainerBoundBottom()) {
			int delta = (popup_y + popupHeight)
					- popup.getContainerBoundBottom();
			// check if there is enough space
			if (popup_y - delta >= popup.getContainerBoundTop())
				popup_y = popup_y - (delta + 10);
		}

		popup.setBounds(popup_x, popup_y, popupWidth, popupHeight);

		popup.setVisible(true);
	}

	public boolean hasPowerDomainColumn() {
		return model.hasPowerDomainColumn();
	}
	
	/**
	 * Context columns and the initializer column exist together, and only in multi-context tables.
	 */
	public boolean hasContextColumns() {
		return !isMonoContext;
	}
	
	protected boolean hasInitializerColumn() {
		return !isMonoContext;
	}

	/**
	 * Removes the context columns from the view only; the model keeps them and
	 * hiddenContextColumns holds them for showContextColumns. Columns are collected first and
	 * removed afterwards, because each removal shifts the view indexes of the columns that follow.
	 * The initializer column goes with them, and auto-resize is re-evaluated, which needs a
	 * parent.
	 */
	public void hideContextColumns() {
		if(isMonoContext)
			return;
		
		TableColumnModel colModel = this.getColumnModel();
		for (int col = convertColumnIndexToView(model.get1stContextColumnIndex()); col <= convertColumnIndexToView(model
						.getLastContextColumnIndex()); col++) {
			TableColumn tc = colModel.getColumn(col);
			hiddenContextColumns.add(tc);
		}
		for (int i = 0; i < hiddenContextColumns.size(); i++)
			removeColumn(hiddenContextColumns.get(i));

		if (isInitializerColumnShown())
			hideInitializerColumn();

		revalidate();
		
		setAutoResize();
	}

	/**
	 * addColumn appends at the end, so each restored context column is moved back to the view
	 * index equal to its model index; this relies on the columns before it being in model order.
	 * The initializer column returns when it is not dynamic or some row needs a choice.
	 */
	public void showContextColumns() {
		if (!hiddenContextColumns.isEmpty())
			for (TableColumn tc : hiddenContextColumns) {
				addColumn(tc);
			}
		hiddenContextColumns.clear();

		// put move columns to their original places
		for (int c = model.get1stContextColumnIndex(); c <= model
				.getLastContextColumnIndex(); c++)
			moveColumn(convertColumnIndexToView(c), c);

		if (!dynamicalInitializerCol || model.needChooseInitializer())
			showInitializerColumn();

		revalidate();
	}

	/**
	 * No-op for mono-context tables or when the column is already out of the view (view index -1).
	 */
	public void hideInitializerColumn() {
		if(isMonoContext)
			return;
		
		int col = convertColumnIndexToView(model.getInitializerColumnIndex());

		if (col == -1) // column already deleted !
			return;

		hiddenInitializerCol = getColumnModel().getColumn(col);

		// delete from table, but not from TableModelColumn
		removeColumn(hiddenInitializerCol);

		revalidate();
	}

	public void showInitializerColumn() {
		// if correct, not needed to readd the column
		if (isInitializerColumnShown() || isContextColumnsHidden())
			return;

		// The column is appended at the end and then moved to just after the last context column.
		addColumn(hiddenInitializerCol);

		// put back the column to its original place
		int curIdx = convertColumnIndexToView(model
				.getInitializerColumnIndex());
		int targetIdx = convertColumnIndexToView(model
				.getLastContextColumnIndex()) + 1;
		moveColumn(curIdx, targetIdx);

		hiddenInitializerCol = null;
		revalidate();
		
		setAutoResize();
	}

	/**
	 * True when any context already holding the IP forces its initializer; the initializer
	 * renderer then shows a blank cell and the editor offers no component.
	 */
	protected boolean isInitializerForced(IP ip) {
		for (Context c : ip.getContextAllowed().getContextsContainingIP()) {
			if (c.isInitializerForced(ip))
				return true;
		}

		return false;
	}
	
	/**
	 * Stretches all columns to fill the parent when the table's preferred width is smaller than
	 * the parent's width; otherwise turns auto-resize off so preferred widths hold. getParent() is
	 * used without a null check, so the table must already have a parent.
	 */
	public void setAutoResize() {
		if (this.getPreferredSize().width < this.getParent().getWidth())
			this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		else
			this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.getParent().repaint();
	}

	/**
	 * Does nothing when there is no power domain column or it is already hidden; a non-null
	 * hiddenPowerDomainCol marks it as hidden.
	 */
	public void hidePowerDomainColumn() {
		if (hasPowerDomainColumn() && hiddenPowerDomainCol == null) {
			TableColumnModel colModel = this.getColumnModel();
			hiddenPowerDomainCol = colModel.getColumn(convertColumnIndexToView(model.getPowerDomainColumnIndex()));
			removeColumn(hiddenPowerDomainCol);
			revalidate();
			
			setAutoResize();
		}
	}

	/**
	 * The column is appended at the end, then moved right after the initializer column if shown,
	 * else right after the last context column. When the context columns and the initializer are
	 * both hidden, including in mono-context tables, it stays where it was appended.
	 */
	public void showPowerDomainColumn() {
		if (hasPowerDomainColumn() && hiddenPowerDomainCol != null) {
			addColumn(hiddenPowerDomainCol);
			
			// put back the column to its original place
			if (!isContextColumnsHidden() || isInitializerColumnShown()) {
				int curIdx = convertColumnIndexToView(model.getPowerDomainColumnIndex());
				// targetIdx is 1 plus the view index of the preceding column. Example: IP, three
				// contexts and initializer at view 0–4 → power domain moves to 5.
				int targetIdx = 1;
				
				if (isInitializerColumnShown())
					targetIdx += convertColumnIndexToView(model.getInitializerColumnIndex());
				else
					targetIdx += convertColumnIndexToView(model.getLastContextColumnIndex());
				
				moveColumn(curIdx, targetIdx);
			}
			
			revalidate();
			hiddenPowerDomainCol = null;
			
			setAutoResize();
		}
	}

	/**
	 * Showing requires a parked column; hiding again is a no-op, because hideInitializerColumn
	 * returns when the column is already out of the view.
	 */
	public void showHideInitializerColumn() {
		// if at least one of the IPs need an initializer, shows it,
		// otherwise hides it
		if (model.needChooseInitializer() && hiddenInitializerCol != null) {
			showInitializerColumn();
		} else if (!model.needChooseInitializer()) {
			hideInitializerColumn();
		}
	}

	/**  @return true if totally hidden */
	public boolean isContextColumnsHidden() {
		// Also true in mono-context tables, where context columns never exist.
		return !hasContextColumns() || !hiddenContextColumns.isEmpty();
	}

	public boolean isPowerDomainShown() {
		return hasPowerDomainColumn() && hiddenPowerDomainCol == null;
	}

	public boolean isInitializerColumnShown() {
		return hasInitializerColumn() && hiddenInitializerCol == null;
	}

	/**
	 * Takes a view row and converts it to the model row; column 0 is the instance name only when
	 * the IP column is shown.
	 */
	public String getIPInstanceName(int row) {
		return (String) model.getValueAt(convertRowIndexToModel(row), 0);
	}
	
	/**
	 * Only the primary sort key is considered, and column is a view index converted to the model
	 * index. Returns null when there is no sorter, no key, or the key is on another column.
	 */
	public SortOrder getColumnSortOrder(int column){
		SortOrder rv = null;
		if(getRowSorter()==null)
			return rv;
		List<? extends RowSorter.SortKey> sortKeys = getRowSorter().getSortKeys();
	      if(sortKeys.size()>0) {
	    	 if(sortKeys.get(0).getColumn()==convertColumnIndexToModel(column)) {
	    		 rv =  sortKeys.get(0).getSortOrder();
	    	 }
	      }
		return rv;
	}

	public void updateAllRows() {
		model.updateAllRows();
	}

	/**
	 * The next setValueAt on the model returns without doing anything and then clears the flag, so
	 * one call skips exactly one edit.
	 */
	public void ignoreNextCallOnSetValueAt() {
		model.ignoreNextCallOnSetValueAt();
	}

	public boolean isSortedBy1stColumn() {
		return IPsSorted;
	}

	/**
	 * Only the first manager given is kept and later calls are ignored. The argument must be a
	 * McuColorsManager, or the cast throws ClassCastException.
	 */
	public static void setMcuColorsManager(IPluginColorsManager colorMng) {
		if (mcuColorsMng == null) {
			mcuColorsMng = (McuColorsManager) colorMng;
		}
	}

	public static void setColorsManager(IPluginColorsManager colorMng) {
		if (colorsMng == null) {
			colorsMng = (ColorsManager) colorMng;
		}
	}

	public static McuColorsManager getMcuColorsManager() {
		return mcuColorsMng;
	}

	public static ColorsManager getColorsManager() {
		return colorsMng;
	}

	/**
	 * Turning dynamic mode off forces the initializer column visible, unless context columns are
	 * hidden; turning it on re-applies the need-based rule.
	 */
	public void setDynaInitializerCol(boolean value) {
		dynamicalInitializerCol = value;

		if (dynamicalInitializerCol)
			showHideInitializerColumn();
		else
			showInitializerColumn();
	}

	/**
	 * Sums the current column widths of the contexts in each group, keyed in the MCU's group
	 * order. Example: a group whose contexts are 55 and 60 wide gives 115, and a group with no
	 * context stays 0. A context's model column index is used directly as the view index.
	 */
	public LinkedHashMap<String, Integer> getGroupsWidths() {
		LinkedHashMap<String, Integer> groupMap = new LinkedHashMap<String, Integer>();

		for (String groupName : MxSystem.getMxMcu().getContextGroup())
			groupMap.put(groupName, 0);

		List<Context> contextsList = MxSystem.getMxMcu().getContexts();
		for (Context con : contextsList) {
			String groupName = con.getGroupName();

			int curGrpWidth = groupMap.get(groupName);
			int colIdx = model.getColumnIndexByName(con.getLongName());
			int colWidth = getColumnModel().getColumn(colIdx).getWidth();

			groupMap.put(groupName, curGrpWidth + colWidth);
		}

		return groupMap;
	}

	/**
	 * Re-runs setAutoResize whenever the given parent is resized; a null parent is ignored.
	 */
	public void addResizeListener(Component parent) {
		if (parent != null)
			parent.addComponentListener(new TableContainerResizeListener());
	}

	/**
	 * Repaints the whole table on any model event, including the row updates fired by
	 * updateAllData and updateAllRows.
	 */
	class IPContextTableModelListener implements TableModelListener {
		JTable table;

		IPContextTableModelListener(JTable table) {
			this.table = table;
		}

		public void tableChanged(TableModelEvent e) {
			table.repaint();
		}
	}

	/**
	 * Column layout: IP name (optional, at 0), one column per MCU context in MCU order,
	 * Initializer, then PowerDomain when any IP has one. Example with IP column, three contexts
	 * and a power domain: 0 IP, 1–3 contexts, 4 Initializer, 5 PowerDomain, and data rows of 7
	 * cells whose last cell, index nbCols, holds the IP object. Context cells hold Boolean values
	 * and the other cells hold String values.
	 */
	public class IPContextTableModel extends AbstractTableModel {
		/**
		 * Header tooltip per column; set only in a one-IP table, for TZ-available contexts, when
		 * that IP is movable.
		 */
		private String[] mToolTipColumn;
		/**
		 * Per column, whether the context is TZ-switchable; those columns get radio-button
		 * rendering and editing.
		 */
		private boolean columnTZSwitchable[];
		private String[] columnNames;					// displayed names
		private String[] columnShortName;				// used by the header for compact view of the name
		private LinkedHashMap<String,String> contextsInternalNameMap; // map between long name and internal name
		private Object[][] data;
		private boolean[][] isEnabled;
		/**
		 * Per cell, the 1-based number of the context split the cell's context belongs to, or -1
		 * when it is in none.
		 */
		private int[][] contextSplit;
		private int nbCols;
		private int nbRows;
		private int firstContextColumnIdx;
		private int lastContextColumnIdx;
		private int IPColumnIdx;
		private int initializerColumnIdx;
		private int powerDomainColumnIdx;

		private boolean hasPowerDomain = false;
		private boolean ignoreNextCallOnSetValueAt = false;

		private boolean needShowFwName = false;

		/**
		 * Puts the first context column after the IP column when the outer needShowIPName is set
		 * (indexes 1 and 0); otherwise the first context column is 0 and there is no IP column
		 * (-1).
		 */
		protected IPContextTableModel(boolean showIPName) {
			firstContextColumnIdx = needShowIPName ? 1 : 0;
			IPColumnIdx = needShowIPName ? 0 : -1;
		}

		/**
		 * Drops the arrays before createAllData rebuilds them; counts and column indexes are only
		 * overwritten by createAllData.
		 */
		private void cleanAllData() {
			columnNames 		=  null;
			columnShortName 	= null;
			data 				= null;
			isEnabled 			= null;
			contextSplit 		= null;
			needShowFwName 		= false;
		}

		/**
		 * Null for columns out of range or columns without a tooltip.
		 */
		public String getToolTipColumn(int colNumber) {
			if(colNumber < nbCols && colNumber >= 0) {
				return mToolTipColumn[colNumber];
			}
			return null;
		}
		
		/**
		 * Recomputes one row from the IP's current context state. It is synchronized on the model,
		 * as setValueAt is, so a row recompute and an edit never run at the same time.
		 */
		synchronized private void fillOneRowForAllData(int row, IP ip) {
			ContextAllowed contextAllowed = ip.getContextAllowed();
			List<Context> listSelectedContexts = contextAllowed.getContextsContainingIP();
			int col = firstContextColumnIdx;

			// A context cell is false unless the IP is in that context, matched by internal name;
			// when the IP hides its contexts every cell stays false.
			for (Context conMcu : MxSystem.getMxMcu().getContexts()) {
				data[row][col] = false;

				// mark the contexts containing the IP, unless its contexts are hidden
				if (!ip.getContextAllowed().getNeedHideContext())
					for (Context conIP : listSelectedContexts)
						if (conIP.getName().compareTo(conMcu.getName()) == 0) {
							data[row][col] = true;
						}
				col++;
			}

			// Reset to empty; only the active split's initializer sets it below.
			data[row][initializerColumnIdx] = "";

			for (int i = 0; i < nbCols; i++) {
				contextSplit[row][i] 	= -1;
				isEnabled[row][i] 		= false;
			}

			/**
			 * Compute and save in contextSplit the index (starting at 1) of the
			 * context split each cell belongs to, -1 when the cell is in no split.
			 * A cell is enabled when its context is valid for the IP, not forced,
			 * and either in the active split, switchable, or no context is selected.
			 */
			if (ip.getContextAllowed().getNeedHideContext())
				return;

			// Worked example: splits [A, B] and [C] mark the cells of A and B with 1 and the cell
			// of C with 2. Each matched context is first passed to buildContextsToBeLocked with
			// false, then again with true if its cell ends up enabled.
			int splitMark = 1;
			for (ContextAllowed.ContextSplit conSplit : contextAllowed.getSplits()) {
				for (Context con : conSplit.getContexts()) {
					// search context/ip
					for (int i = firstContextColumnIdx; i <= lastContextColumnIdx; i++) {

						if (columnNames[i].compareTo(con.getLongName()) == 0) {
							contextSplit[row][i] = splitMark;

							buildContextsToBeLocked(ip, false, con);							
							
							if (contextSplit[row][i] != -1
									&& con.isValid(ip)
									&& (conSplit.isActiveSplit()
											|| listSelectedContexts.isEmpty()
											|| contextAllowed.isSwitchableTZContext(con))	// ...it's switchable
									&& !con.isForcedContext(ip)) {
								isEnabled[row][i] = true;
								
								buildContextsToBeLocked(ip, true, con);
							}
						}

					}
				}

				if (conSplit.isActiveSplit()) {
					Context initializer = conSplit.getInitializerContext();
					
					// Empty string when the active split has no initializer; the renderers and the
					// editor compare against this text.
					data[row][initializerColumnIdx] = initializer == null ? "" : initializer.getLongName();
				}

				splitMark++;
			}
		}

		
		/**
		 * Lays out the columns and fills every row. Example counts: three contexts plus the IP
		 * column give 4, so lastContextColumnIdx is 3; the initializer makes 5 and a power domain
		 * 6. In mono-context mode the count collapses to 1 before the power domain is added.
		 */
		private void createAllData(List<IP> listIPs) {
			// set the rows number
			nbRows 				= listIPs.size();
			List<Context> listAllContexts =  MxSystem.getMxMcu().getContexts();
			int nbOfContexts 	= listAllContexts.size();
			// Set the cols number
			nbCols = nbOfContexts;
			hasPowerDomain = false;

			// hasPowerDomain turns on at the first IP with a non-empty power domain name.
			for (IP anIP : listIPs)
				if (!anIP.getPowerDomainName().isEmpty()) {
					hasPowerDomain = true;
					break;
				}

			if (needShowIPName)
				nbCols++; // for the column "IP"

			if ( isMonoContext)
				nbCols = 1;
			else {
				lastContextColumnIdx = nbCols - 1;
				// for the column "Initializer"
				nbCols++;
			}
			
			if (hasPowerDomain)
				nbCols++; // for the column "power domain"

			// Create the internal structures...
			columnNames			= new String[nbCols];
			columnShortName 	= new String[nbCols];
			contextsInternalNameMap = new LinkedHashMap<String,String>();
			columnTZSwitchable	= new boolean[nbCols];
			Arrays.fill(columnTZSwitchable, false);
			
			mToolTipColumn		= new String[nbCols];
			Arrays.fill(mToolTipColumn, null);
			
			// i is the next column index to name; it starts after the IP column when there is one.
			int i = 1;
			if (needShowIPName) {
				columnNames[0] = "";
			} else
				i = 0;

			if (!isMonoContext) {
				for (Context context : listAllContexts) {
					// Column tooltips about TZ switching are set only when the table shows a
					// single IP.
					if (listIPs.size() == 1) {
						// in case of One IP
						IP lIP = listIPs.get(0);
						if (context.isTZAvailable() && lIP.getContextAllowed().isMovable()) {
							if (lIP instanceof Middleware)
								mToolTipColumn[i]="<html>The middleware can be switched between TrustZone Contexts</html>";
							else
								mToolTipColumn[i]="<html>The peripheral can be switched between TrustZone Contexts</html>";
						}
					}
					
					columnTZSwitchable[i] 		= context.isTZSwitchable();
					columnNames[i] 				= context.getLongName();
					columnShortName[i++] 			= context.getShortName();
					contextsInternalNameMap.put(context.getLongName(), context.getName());
					
					// firewall names are shown in the header when one differs from the default
					if (!needShowFwName) {
						String fwName = context.getFWName();
						needShowFwName = !fwName.isEmpty() && !fwName.equals("Stm32Cube");
					}
				}
				
				initializerColumnIdx = i;

				columnNames[initializerColumnIdx] 		= "Initializer";
				columnShortName[initializerColumnIdx] 	= "Init";
				
				i++;
			}

			if (hasPowerDomain) {
				powerDomainColumnIdx = i;
				columnNames[powerDomainColumnIdx] 		= "PowerDomain";
				columnShortName[powerDomainColumnIdx] 	= "Domain";
			}

			// fill data[][], the extra last column holds the IP object
			data = new Object[nbRows][nbCols + 1];
			contextSplit = new int[nbRows][nbCols];
			isEnabled 			= new boolean[nbRows][nbCols];

			for (int row = 0; row < nbRows; row++) {
				IP ip = listIPs.get(row);
				if (needShowIPName)
					data[row][0] = ip.getInstanceName();

				// The IP object sits one cell past the last visible column, so getColumnCount
				// never exposes it.
				data[row][nbCols] = ip;

				if (!isMonoContext)
					fillOneRowForAllData(row, ip);
				else {
					// Mono-context rows have no context cells; column 0 is marked as outside any
					// split and disabled.
					contextSplit[row][0] = -1;
					isEnabled[row][0] 		= false;
				}

				if (hasPowerDomain)
					data[row][powerDomainColumnIdx] = ip.getPowerDomainName();
			}
		}

		public String getContextNameByLongName(String longName) {
			return contextsInternalNameMap.get(longName);
		}

		/**
		 * Rows are matched by instance name, so every row of that IP is recomputed and reported;
		 * afterwards the dynamic initializer rule is re-applied.
		 */
		public void updateAllData(IP ip) {
			for (int row = 0; row < nbRows; row++) {
				if (((IP) data[row][nbCols]).getInstanceName().compareTo(ip.getInstanceName()) == 0) {
					fillOneRowForAllData(row, ip);
					fireTableRowsUpdated(row, row);
				}
			}

			if (dynamicalInitializerCol)
				showHideInitializerColumn();
		}

		/**
		 * Recomputes all rows and fires one update over the whole range; no event is fired when
		 * there are no rows.
		 */
		public void updateAllRows() {
			for (int row = 0; row < nbRows; row++)
				fillOneRowForAllData(row, (IP) data[row][nbCols]);

			if (nbRows > 0)
				fireTableRowsUpdated(0, nbRows - 1);

			if (dynamicalInitializerCol)
				showHideInitializerColumn();
		}

		/**
		 * True when some row's IP needs an initializer choice that none of its contexts forces;
		 * this drives the dynamic initializer column.
		 */
		public boolean needChooseInitializer() {
			for (int row = 0; row < nbRows; row++) {
				IP ip = (IP) data[row][nbCols];
				if (ip.getContextAllowed().isInitializedChooseNeeded() && !isInitializerForced(ip))
					return true;
			}

			return false;
		}

		public int getColumnCount() {
			return nbCols;
		}

		/**
		 * Counts the data array, so it matches nbRows after createAllData.
		 */
		public int getRowCount() {
			return data.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public String getColumnShortName(int col) {
			return columnShortName[col];
		}

		/**
		 * Exact match on the column's long name; -1 when absent. Used to map a context to its
		 * model column.
		 */
		public int getColumnIndexByName(String columnName) {
			for (int i = 0; i < columnNames.length; i++) {
				if (columnNames[i].compareTo(columnName) == 0)
					return i;
			}
			return -1;
		}

		public Object getValueAt(int row, int col) {
			return data[row][col];
		}

		/**
		 * Compares column 0, so it finds rows only when the IP name column is shown.
		 */
		public int getRowNumber(String IPName) {
			for (int i = 0; i < data.length; i++) {
				if (((String) data[i][0]).equals(IPName)) {
					return i;
				}
			}
			return -1;
		}
		public boolean isColumnTZSwitchable(int col) {
			return columnTZSwitchable[col];
		}
		
		public int get1stContextColumnIndex() {
			return firstContextColumnIdx;
		}

		/**
		 * Plain offsets from the first context column, used by the header coloring rules.
		 */
		public int get2ndContextColumnIndex() {
			return firstContextColumnIdx+1;
		}
		
		public int get4thContextColumnIndex() {
			return firstContextColumnIdx+3;
		}
		
		public int getLastContextColumnIndex() {
			return lastContextColumnIdx;
		}

		public int getIPColumnIndex() {
			return IPColumnIdx;
		}

		public int getInitializerColumnIndex() {
			return initializerColumnIdx;
		}

		public int getPowerDomainColumnIndex() {
			return powerDomainColumnIdx;
		}

		public boolean hasPowerDomainColumn() {
			return hasPowerDomain;
		}

		/**
		 * The class of row 0's value decides JTable's default renderer and editor, so context
		 * columns get Boolean handling; with no rows it returns null.
		 */
		@SuppressWarnings("unchecked")
		public Class getColumnClass(int c) {
			if (getRowCount() > 0)
				return getValueAt(0, c).getClass();

			return null;
		}

		/**
		 * A context cell is editable while context columns are shown and the cell belongs to some
		 * split, even when disabled; setValueAt then ignores disabled cells. The initializer
		 * column is always editable, and the col != 0 test keeps column 0 from counting as the
		 * initializer when initializerColumnIdx holds 0.
		 */
		public boolean isCellEditable(int row, int col) {
			// protect from editing the peripherals grayed (disabled) because
			// not available for the active split
			return (!isContextColumnsHidden() && (contextSplit[row][col] != -1)) || (col != 0 && col == initializerColumnIdx);
		}

		/**
		 * Applies a user edit to the MCU state, not just to data. Initializer edits make the
		 * chosen context the initializer; context edits switch, add or remove the IP. For context
		 * cells the data grid is not changed here; it changes when updateRow or updateAllRows
		 * recompute the row.
		 */
		synchronized public void setValueAt(Object value, int row, int col) {
			if (ignoreNextCallOnSetValueAt) {
				ignoreNextCallOnSetValueAt = false;
				return;
			}

			IP ip = (IP) data[row][nbCols];

			if (col == initializerColumnIdx) {
				data[row][col] = value;

				// The combo value is a context long name: it is first tried directly as a context
				// name, then translated through contextsInternalNameMap.
				if (value instanceof String) {
					Context context = MxSystem.getMxMcu().getContext((String) value);
					if (context == null) {
						String intName = contextsInternalNameMap.get((String)value);
						context = MxSystem.getMxMcu().getContext(intName);
					}
				
					if (context != null) 
						context.setInitializer(ip, true);
					else
						log.error("Unknown context:" + (String)value);
				}

				return;
			}

			// Disabled cells, whether outside the active split, invalid, forced or locked, are
			// ignored.
			if (!isCellEnabled(row, col))
				return;

			ContextAllowed contextAllowed = ip.getContextAllowed();
			// context of the clicked column
			Context toSwitchContxt = getContext(ip.getMcu(), columnNames[col]);
			// Lock bookkeeping runs before the change itself: ticking records locks, and unticking
			// releases them only when this is the IP's last context.
			buildContextsToBeLocked(ip, (Boolean) value, toSwitchContxt);
			
			// switchable TZ context: the IP is switched to this context
			if (contextAllowed.isSwitchableTZContext(toSwitchContxt)) {
				// A TZ-switchable context is handled by switching the whole IP to it under a wait
				// cursor; a non-empty message from switchContext is shown as an error, and nothing
				// more is done.
				IPContextTable.this.setCursor(Cursor
						.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String errorMessage = contextAllowed
						.switchContext(toSwitchContxt);

				if (!errorMessage.isEmpty()) {
					GuiUtils.showOptionDialog(MicroXplorer.getIMainFrame()
							.getRootFrame(), errorMessage, "Error",
							-1, 0,
							MXGuiUtils.getApplicationIcon());
				}
				IPContextTable.this.setCursor(Cursor.getDefaultCursor());

				return;
			}

			// Unticking an IP that belongs to a coupling group of more than one IP first asks for
			// confirmation, listing every IP of the group, e.g. "A, B are linked, ..."; a dialog
			// result of 2 abandons the change.
			if (!((Boolean) value)) {
				// warn message
				String couplingIPs = contextAllowed.getCouplingGroupName();
				List<IP> ips = ip.getMcu().getIpCouplingGroup(contextAllowed.getCouplingGroupName());

				if (!couplingIPs.isEmpty() && ips.size() > 1) {
					String errorMessage = "";

					for (IP cip : ips) {
						if (errorMessage.isEmpty())
							errorMessage = cip.getInstanceName();
						else
							errorMessage += ", " + cip.getInstanceName();
					}

					errorMessage += " are linked, both configurations will be lost\n would you like to continue anyway ?";

					if (GuiUtils.showOptionDialog(MicroXplorer.getIMainFrame().getRootFrame(),
							errorMessage, "Warning", 2, 2, MXGuiUtils.getApplicationIcon()) == 2)
						return;
				}
			}

			// Finds the clicked context in every split of the IP and adds or removes the IP there
			// under a wait cursor: the glass pane is used when MainPanel.IsUsedInEclipse() is
			// true, STCursor otherwise. Iterating a HashSet copy keeps this loop independent of
			// changes made to the split's own list during addIP or removeIP.
			for (ContextAllowed.ContextSplit conSplit : contextAllowed.getSplits()) {
				HashSet<Context> sContexts = new HashSet<Context>(conSplit.getContexts());
				for (Context con : sContexts) {
					if (con.getLongName().compareTo(columnNames[col]) == 0) {
						boolean ret;

						if (MainPanel.IsUsedInEclipse()) {
							// change cursor to WAIT
							final Cursor wCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
							MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(wCursor);
							MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(true);
						} 
						else // change cursor to WAIT
							STCursor.startWaitCursor((JFrame) MicroXplorer.getIMainFrame().getRootFrame());
						

						if ((Boolean) value) {
							ret = con.addIP(ip, true);
						} else {
							ret = con.removeIP(ip, true);
						}
						
						// reset cursor to DEFAULT
						if (MainPanel.IsUsedInEclipse() ){
							final Cursor dCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
							MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(dCursor);
							MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(false);
						} 
						else // reset cursor to DEFAULT
							STCursor.stopWaitCursor((JFrame) MicroXplorer.getIMainFrame().getRootFrame());

						// A refused add or remove opens the explanation popup at the cell's
						// top-left corner, after converting the model indexes back to view
						// indexes.
						if (!ret) {
							int viewRow = convertRowIndexToView(row);
							int viewCol = convertColumnIndexToView(col);
							Rectangle pos = getCellRect(viewRow, viewCol, true);
							showPopup(viewRow, viewCol, pos.x, pos.y);
						}
					}
				}
			}

		}

		/**
		 * Maintains one IP's entry in mContextsToBeLocked, and only for the die and non-secure RT
		 * trigger checked below. For each secure RT context of the MCU, value true adds it to the
		 * IP's lock set, and false removes it only when ctx is the IP's last assigned context. A
		 * set already stored is changed in place, and an empty set removes the IP's entry.
		 */
		private void buildContextsToBeLocked(IP ip, boolean value, Context ctx) {
			 // on DIE505, selecting a non secure runtime context locks the secure runtime contexts of the IP
			 if (MxSystem.getMxMcu().getDie().equals("DIE505")
			 // current context is Non secure Runtime
					 && !ctx.isSecure()
					 && ctx.getGroupShortName().equals("RT")) {


				for (Context context : ip.getMcu().getContexts()) {

					// lock equivalent secure Runtime context
					if (context.isSecure()
							&& context.getGroupShortName().equals("RT")) {
						
						Set<String> contextsToBeLockedList = new HashSet<String>();

						 if (mContextsToBeLocked.get(ip.getInstanceName()) != null) {
							 contextsToBeLockedList = mContextsToBeLocked.get(ip.getInstanceName());
						} 
						
						if (value) {
							contextsToBeLockedList.add(context.getName());
						} else {
							boolean isLastSelectedNonSecureRuntimeContextPerIp = isLastSelectedNonSecureRuntimeContextPerIp(ip.getInstanceName(), ctx.getName());
							if (isLastSelectedNonSecureRuntimeContextPerIp)	{
								contextsToBeLockedList.remove(context.getName());					
							}
						}
							
						if (!contextsToBeLockedList.isEmpty())
							mContextsToBeLocked.put(ip.getInstanceName(), contextsToBeLockedList);
						else
							mContextsToBeLocked.remove(ip.getInstanceName());
					}
				}
			}
		}
			
			 /*
			  * Checks if the non secure runtime context being unassigned is the
			  * last context assigned to the IP, so that the secure runtime
			  * context stays locked until then
			  */
		   private boolean isLastSelectedNonSecureRuntimeContextPerIp(
					String ipName, String currentUnassignedContext) {
			// Worked example: if the IP is in A only and A is being unassigned the result is true;
			// if it is in A and B the result is false. An IP in no context also gives true.
			boolean notTheLastNonSecureRuntimeContextSelect = true;
			

			List<Context> contextsList = MxSystem.getMxMcu().getIP(ipName)
					.getContextAllowed().getContextsContainingIP();
			for (Context context : contextsList) {
				if (!context.getName().equals(currentUnassignedContext)) {
					notTheLastNonSecureRuntimeContextSelect = false;
					break;
				}
			}
				return notTheLastNonSecureRuntimeContextSelect;
		  }

		/**
		 * Linear search of the MCU's contexts by long name; null when none matches.
		 */
		private Context getContext(Mcu mcu, String longContextName) {
			for (Context lContext : mcu.getContexts()) {
				if (lContext.getLongName().equals(longContextName))
					return lContext;
			}

			return null;
		}

		public boolean isCellEnabled(int row, int col) {
			return isEnabled[row][col];
		}

		/**
		 * Called by BooleanRenderer for locked cells; the flag stays false until
		 * fillOneRowForAllData recomputes the row.
		 */
		public void disableCell(int row, int col) {
			isEnabled[row][col] = false;
		}

		/**
		 * False for cells whose context is in none of the IP's splits; the renderers hide their
		 * control for such cells.
		 */
		public boolean isCellInAnyContextSplit(int row, int col) {
			return contextSplit[row][col] != -1;
		}

		public boolean isCellUsedIP(int row) {
			return ((IP) data[row][nbCols]).isUsed();
		}

		public void ignoreNextCallOnSetValueAt() {
			ignoreNextCallOnSetValueAt = true;
		}

		/**
		 * Null when the extra cell does not hold an IP.
		 */
		protected IP getIPObject(int row) {
			Object ip = data[row][nbCols];
			return (ip instanceof IP) ? (IP) ip : null;
		}

		/**
		 * Translates the long name to the internal name first; an unknown long name gives a null
		 * lookup key.
		 */
		protected Context getContextByLongName(String contextLongName) {
			String intName = contextsInternalNameMap.get(contextLongName);
			
			return MxSystem.getMxMcu().getContext(intName);
		}
	}

	/**
	 * Renders the IP name column from the IP object in the model's extra cell rather than from the
	 * cell value: third-party packs show their pack name, other IPs their user name. The hovered
	 * row is drawn ultra-bold and underlined, selected rows white on the selection color, and
	 * names in the not-in-use color are slanted.
	 */
	class TextRenderer extends JLabel implements TableCellRenderer {

		public TextRenderer() {
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			setHorizontalAlignment(SwingConstants.LEFT);
			setBackground(STGraphicChart.WhiteBG.getColor());

			// Colors, icons and selection are stored per model row, while the hover flag below is
			// read by the view row.
			int modelRow = convertRowIndexToModel(row);
			IPContextTableModel model = (IPContextTableModel) table.getModel();
			IP curIP =  (IP) model.getValueAt(modelRow, model.getColumnCount());
			if(curIP instanceof ThirdPartySw)
				setText(((ThirdPartySw)curIP).getPackName());
			else
				setText(curIP.getUserName());
			
			Color IPColor = ((IPContextTable) table).getIPColor(modelRow);
			if (((IPContextTable) table).isIPSelected(modelRow)) {
				setForeground(STGraphicChart.WhiteFG.getColor());
				setBackground(colorSelected);
			} else {
				if(IPColor != null)
					setForeground(IPColor);
				setBackground(STGraphicChart.WhiteBG.getColor());
			}

			setIcon(((IPContextTable) table).getIPIcon(modelRow));

			Font f = getFont();
			@SuppressWarnings("unchecked")
			Map attributes = f.getAttributes();

			boolean mouseMovedIn = column == 0
					&& ((IPContextTable) table).isMouseCurrentlyIn(row);

			if (mouseMovedIn)
				attributes.put(TextAttribute.WEIGHT,
						TextAttribute.WEIGHT_ULTRABOLD);
			else
				attributes.put(TextAttribute.WEIGHT,
						TextAttribute.WEIGHT_LIGHT);

			if (mouseMovedIn)
				attributes.put(TextAttribute.UNDERLINE,
						TextAttribute.UNDERLINE_ON);
			else
				attributes.put(TextAttribute.UNDERLINE, -1);

			if (colorsMng != null && IPColor.getRGB() == colorsMng.getColor("NotInUseColor").getRGB())
				attributes.put(TextAttribute.POSTURE,
						TextAttribute.POSTURE_OBLIQUE);
			else
				attributes.put(TextAttribute.POSTURE,
						TextAttribute.POSTURE_REGULAR);

			// A derived font is set on every call because the same label is reused for every cell.
			setFont(f.deriveFont(attributes));

			// With the grid on, a left border in grid color is drawn; otherwise only selected rows
			// get a left border, in the selection color.
			if (needShowGrid)
				setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, gridColor));
			else {
				if (((IPContextTable) table).isIPSelected(modelRow)) {
					setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0,
							colorSelected));
				} else
					setBorder(BorderFactory.createEmptyBorder());
			}

			return this;
		}
	}

	/**
	 * One label reused for every header cell. The text falls back to the short column name when
	 * the full name would not fit, and gains the context's firewall name on a second line when the
	 * model shows firewall names. The tooltip becomes the context comment when there is one,
	 * context headers can be colored by the MCU colors manager, and the icon shows the sort state.
	 */
	class HeaderRenderer extends JLabel implements TableCellRenderer {

		public HeaderRenderer() {
			setOpaque(true);

		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			
			IPContextTableModel model = (IPContextTableModel) table.getModel();
			boolean boldHeader = ((IPContextTable) table).needShowHeaderInBold();
			int modelCol = convertColumnIndexToModel(column);
			
			// Column 0 gets a full box border and the other columns omit the left edge, so
			// neighbouring header borders are drawn only once.
			if (needShowGrid) {
				if (column == 0)
					setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
							gridColor));
				else
					setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1,
							gridColor));
			} else
				setBorder(BorderFactory.createEmptyBorder());

			String text = value.toString();
			setText(text);
			setHorizontalAlignment(SwingConstants.CENTER);

			if (boldHeader) {
				Font f = getFont();
				@SuppressWarnings("unchecked")
				Map attributes = f.getAttributes();

				attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
				setFont(f.deriveFont(attributes));
			}

			// Measured with the header font captured at construction. Example: text width 60 in a
			// 62-pixel column → 63 ≥ 62, so the short name is shown.
			int textLength = this.getFontMetrics(headerFont)
					.stringWidth((text));
			int labelLength = table.getCellRect(row, column, false).width;

			if (textLength+3 >= labelLength) {
				String shortText = model.getColumnShortName(modelCol);
				setText(shortText);
			}
			
			if (model.needShowFwName) {
				// The lookup uses the full column name, so the firewall line is also added under a
				// short name.
				Context context = model.getContextByLongName(text);
				if (context != null) {
					String fwName = context.getFWName();
					if (!fwName.isEmpty()) {
						String textWfw = "<html>" + getText() + "<br><center>(" + fwName + ")</center></html>";
						setText(textWfw);
					}
				}
			}

			// Only a context comment replaces the tooltip; other columns keep their full name as
			// tooltip.
			String contextName = model.getContextNameByLongName(text);
			if (contextName != null)  {
				Context lContext = MxSystem.getMxMcu().getContext(contextName);
				if (lContext != null &&
						!lContext.getComment().isEmpty())
					text = lContext.getComment();
			}
			
			setToolTipText("<html>"+text+"</html>");
			setBackground(colorPeripheralColumn);
			setForeground(STGraphicChart.BlackFG.getColor());

			// Sets background color of context splits if any
			McuColorsManager mcuColorMng = getMcuColorsManager();
			Mcu mcu = MxSystem.getMxMcu();
			// Which context columns stay uncolored depends on the MCU family string. In this first
			// branch the > test also excludes the first context column, besides the columns named
			// below. Families other than the two checked here color every context column for which
			// the manager has coloring on and returns a color.
			if (mcu.getFamily().equals("STM32MP2")) {
				if (mcuColorMng!= null && mcuColorMng.isColoredContexts() &&
						modelCol > model.get1stContextColumnIndex() &&
						modelCol <= model.getLastContextColumnIndex()) {

					Color color = mcuColorMng.getColor(model.getColumnName(modelCol));
					// the 2nd and 4th context columns keep the default header colors
					if (color != null && modelCol != model.get2ndContextColumnIndex() && modelCol != model.get4thContextColumnIndex()) {
						setForeground(STGraphicChart.WhiteFG.getColor());
						setBackground(color);
					}
				}
			} else if (mcu.getFamily().equals("STM32MP1")) {
				// the 1st and 2nd context columns keep the default header colors
				if (mcuColorMng != null && mcuColorMng.isColoredContexts() &&
						modelCol > model.get2ndContextColumnIndex() &&
						modelCol <= model.getLastContextColumnIndex()) {

					Color color = mcuColorMng.getColor(model.getColumnName(modelCol));
					if (color != null) {
						setForeground(STGraphicChart.WhiteFG.getColor());
						setBackground(color);
					}
				}
			} else {
				if (mcuColorMng != null && mcuColorMng.isColoredContexts() &&
						modelCol >= model.get1stContextColumnIndex() &&
						modelCol <= model.getLastContextColumnIndex()) {

					Color color = mcuColorMng.getColor(model.getColumnName(modelCol));
					if (color != null) {
						setForeground(STGraphicChart.WhiteFG.getColor());
						setBackground(color);
					}
				}
			}

			Icon sortIcon = null;
			// getColumnSortOrder takes the view column. Without a sort order, a table filled from
			// an already sorted list shows an ascending icon on column 0.
			SortOrder sortOrder = getColumnSortOrder(column);
		   if (sortOrder!=null) {
			   switch (sortOrder) {
			   case ASCENDING :
				   sortIcon = UIManager.getIcon("Table.ascendingSortIcon");
				   break;
			   case DESCENDING:
				   sortIcon = UIManager.getIcon("Table.descendingSortIcon");
				   break;
			   case UNSORTED:
				   sortIcon = UIManager.getIcon("Table.descendingSortIcon");
			default:
				break;
			   }
			} else if(((IPContextTable)table).isSortedBy1stColumn()) {
				if (column == 0) {
				 sortIcon = UIManager.getIcon("Table.ascendingSortIcon");
				}
			}else {
				sortIcon = null;
			}
		   	setIcon(sortIcon);
			
			return this;
		}
	}

	/**
	 * Renderer and editor for TZ-switchable context columns, using one radio button in a panel.
	 * The radio is hidden for cells outside every split and disabled for disabled cells. Each
	 * click ends editing at once, so the model's setValueAt switches the IP immediately.
	 */
	public class TZSwitchableEditorRenderer extends AbstractCellEditor
			implements TableCellRenderer, TableCellEditor, ActionListener {
		private JPanel panel;
		private JRadioButton radioButton;

		public TZSwitchableEditorRenderer() {
			panel = new JPanel(new BorderLayout());
			radioButton = new JRadioButton();
			panel.setOpaque(true);
			radioButton.setOpaque(true);
			radioButton.setHorizontalAlignment(SwingConstants.CENTER);
			radioButton.addActionListener(this);
			panel.add(radioButton);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			boolean v = (Boolean) value;
			IPContextTableModel model = (IPContextTableModel) table.getModel();
			radioButton.setVisible(true);
			Color bgColor = STGraphicChart.WhiteBG.getColor();

			if (needShowGrid && column == 0) {
				// first column
				panel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0,
						gridColor));
			}

			// Model indexes from here on, because the selection, enabled and split flags are
			// stored per model cell.
			row = convertRowIndexToModel(row);
			column = convertColumnIndexToModel(column);
			
			if (((IPContextTable) table).isIPSelected(row)) {
				bgColor = colorSelected;
			}

			if (model.isCellEnabled(row, column)) {
				radioButton.setEnabled(true);
				radioButton.setBackground(bgColor);
				radioButton.setSelected(v);
			} else {
				if (!model.isCellInAnyContextSplit(row, column))
					radioButton.setVisible(false);
				radioButton.setEnabled(false);
				radioButton.setBackground(bgColor);
				radioButton.setSelected(v);
			}

			IPContextTable.this.setBackground(bgColor);

			return panel;
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			// Any value other than Boolean.TRUE, including null, shows as unselected.
			radioButton.setSelected((Boolean.TRUE.equals(value)));
			if (needShowGrid && column == 0) {
				// first column
				panel.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0,
						gridColor));
			}
			return panel;
		}

		public void actionPerformed(ActionEvent e) {
			stopCellEditing();
		}

		/**
		 * The radio state after the click becomes the value passed to setValueAt.
		 */
		public Object getCellEditorValue() {
			return Boolean.valueOf(radioButton.isSelected());
		}

	}

	/**
	 * Checkbox renderer for ordinary context columns; editing uses JTable's default Boolean
	 * editor. The box is hidden outside every split and disabled for disabled cells, and cells
	 * whose context is locked for the row's IP in mContextsToBeLocked are also disabled.
	 */
	public class BooleanRenderer extends JPanel implements TableCellRenderer {
		private JCheckBox checkbox;

		public BooleanRenderer() {
			super(new BorderLayout());
			setOpaque(true);

			checkbox = new JCheckBox();
			checkbox.setOpaque(true);
			checkbox.setHorizontalAlignment(SwingConstants.CENTER);
			add(checkbox);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			boolean v = (Boolean) value;
			IPContextTableModel model = (IPContextTableModel) table.getModel();
			checkbox.setVisible(true);
			Color bgColor = STGraphicChart.WhiteBG.getColor();

			if (needShowGrid && column == 0) {
				// first column
				setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, gridColor));
			}
		
			row = convertRowIndexToModel(row);
			column = convertColumnIndexToModel(column);
			
			if (((IPContextTable) table).isIPSelected(row)) {
				bgColor = colorSelected;
			}

			if (model.isCellEnabled(row, column)) {
				checkbox.setEnabled(true);

				if (v) { // selected
					checkbox.setBackground(bgColor);
				} else {// nothing selected
					checkbox.setBackground(bgColor);
				}

				checkbox.setSelected(v);
			} else {

				if (!model.isCellInAnyContextSplit(row, column)) {
					checkbox.setVisible(false);
				}

				checkbox.setEnabled(false);
				checkbox.setBackground(bgColor);
				checkbox.setSelected(v);
			}
			setBackground(bgColor);
			
			// Locked cells are found by resolving each locked internal name to its context's long
			// name and then to its model column. Rendering therefore also writes the model's
			// enabled flag, which stays false until the row is recomputed.
			String ipName = model.getIPObject(row).getInstanceName();
			if (mContextsToBeLocked != null) {
				for (String currentIpName: mContextsToBeLocked.keySet()) {
					for (String contextName: mContextsToBeLocked.get(currentIpName)) {
						Context context = MxSystem.getMxMcu().getContext(contextName);
						if (context != null) {
							int col = model.getColumnIndexByName(context.getLongName());
							if (column == col && ipName.equals(currentIpName))	{
								checkbox.setEnabled(false);
								model.disableCell(row, column);
							}
						} 
					}
				}
			} 

			return this;
		}
	}

	/**
	 * Combo list colors: white on light blue when selected, dark text on pale blue otherwise;
	 * values must be strings.
	 */
	public class ComboboxRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			if (isSelected) {
				setBackground(STGraphicChart.LightBlue.getColor());
				setForeground(STGraphicChart.WhiteFG.getColor());
			} else {
				setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
				setForeground(STGraphicChart.BlackTypo.getColor());
			}

			setText((String) value);

			return this;
		}
	}

	/**
	 * Combo box editor for the initializer column, offering the long names of the contexts ticked
	 * for the row, with the current initializer preselected. Picking an item or losing focus ends
	 * editing, which sends the chosen name to the model's setValueAt.
	 */
	public class InitializerCellEditor extends AbstractCellEditor implements
			TableCellEditor, ItemListener, FocusListener {

		private JComboBox comboBox;

		public InitializerCellEditor() {
			comboBox = new JComboBox();
			comboBox.setRenderer(new ComboboxRenderer());
			comboBox.addItemListener(this);
			comboBox.addFocusListener(this);
		}

		/**
		 * Null when the combo is empty.
		 */
		public Object getCellEditorValue() {
			return comboBox.getItemCount() == 0 ? null : comboBox
					.getSelectedItem();
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {

			IPContextTableModel model = (IPContextTableModel) table.getModel();
			comboBox.removeAllItems();

			row = convertRowIndexToModel(row);
			column = convertColumnIndexToModel(column);
			
			String initializerName = (String) model.getValueAt(row, column);
			for (int col = model.get1stContextColumnIndex(); col <= model
					.getLastContextColumnIndex(); col++) {
				if ((Boolean) model.getValueAt(row, col)) {
					String contextName = model.getColumnName(col);
					comboBox.addItem(contextName);

					if (initializerName != ""
							&& initializerName.compareTo(contextName) == 0) {
						comboBox.getModel().setSelectedItem(contextName);
					}
				}
			}

			// Returns no editor component when there is nothing to choose: no ticked context, an
			// initializer forced by a context, or a single candidate.
			if (comboBox.getItemCount() == 0
					|| isInitializerForced(model.getIPObject(row))) {
				comboBox.setVisible(false);
				return null;
			}

			if (comboBox.getItemCount() == 1)
				return null;

			comboBox.setVisible(true);
			return comboBox;
		}

		public void itemStateChanged(ItemEvent e) {
			stopCellEditing();
		}

		/**
		 * isEditing here is the table's own, so editing is stopped only while a cell is being
		 * edited.
		 */
		public void focusLost(FocusEvent arg0) {
			if (isEditing())
				stopCellEditing();
		}

		public void focusGained(FocusEvent e) {
		}

	}

	/**
	 * Shows the initializer as a blank label when a context forces it, as a plain label when the
	 * row has at most one ticked context, and as a combo box showing the current name when there
	 * are several. Colors follow the row's IP color and selection.
	 */
	public class InitializerRenderer implements TableCellRenderer {

		JLabel label;
		JComboBox comboBox;

		public InitializerRenderer() {
			label = new JLabel();
			comboBox = new JComboBox();
			comboBox.setVisible(true);

			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			IPContextTableModel model = (IPContextTableModel) table.getModel();
			row = convertRowIndexToModel(row);
			column = convertColumnIndexToModel(column);
			
			String initializerName = (String) model.getValueAt(row, column);
			// Counts the ticked context cells of the row; e.g. two true cells lead to the
			// combo-box look.
			int nbOfContexts = 0;

			for (int col = model.get1stContextColumnIndex(); col <= model
					.getLastContextColumnIndex(); col++) {
				if ((Boolean) model.getValueAt(row, col))
					nbOfContexts++;
			}

			Color bgColor = STGraphicChart.WhiteBG.getColor();
			Color fgColor = ((IPContextTable) table).getIPColor(row);

			if (((IPContextTable) table).isIPSelected(row)) {
				bgColor = colorSelected;
				fgColor = STGraphicChart.WhiteFG.getColor();
			}

			if (isInitializerForced(model.getIPObject(row))) {
				label.setText("");
				label.setBackground(bgColor);
				label.setForeground(fgColor);
				return label;
			}

			if (nbOfContexts <= 1) {
				label.setText(initializerName);
				label.setBackground(bgColor);
				label.setForeground(fgColor);
				return label;
			}

			comboBox.addItem(initializerName);
			comboBox.getModel().setSelectedItem(initializerName);
			comboBox.setBackground(bgColor);
			comboBox.setForeground(fgColor);
			return comboBox;
		}
	}

	/**
	 * Keeps the auto-resize mode in step with the container width; attached by addResizeListener.
	 */
	public class TableContainerResizeListener extends ComponentAdapter {
		public void componentResized(ComponentEvent e) {
			setAutoResize();
		}
	}

	/**
	 * Shows the power domain name centered, black on white, or white on the color that the MCU
	 * colors manager returns for that name.
	 */
	public class PowerDomainRenderer extends JLabel implements TableCellRenderer {

		public PowerDomainRenderer() {
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			setHorizontalAlignment(SwingConstants.CENTER);
			IPContextTableModel model = (IPContextTableModel) table.getModel();
			getColumnModel().getColumn(column);
			row = convertRowIndexToModel(row);
			column = convertColumnIndexToModel(column);
			
			String text = (String) model.getValueAt(row, column);
			setText(text);

			McuColorsManager colorMng = getMcuColorsManager();
			setForeground(STGraphicChart.BlackFG.getColor());
			setBackground(STGraphicChart.WhiteBG.getColor());
			setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, STGraphicChart.WhiteFG.getColor()));

			if (colorMng == null || colorMng.getColor(text) == null)
				return this;

			setForeground(STGraphicChart.WhiteFG.getColor());
			setBackground(colorMng.getColor(text));

			return this;
		}
	}

	/**
	 * Drives the hover underlining of IP names and the explanation popups for clicks on context
	 * and initializer cells.
	 */
	public class IPContextTableMouseListener extends MouseAdapter {
		@Override
		public void mouseMoved(MouseEvent e) {
			int row = rowAtPoint(e.getPoint());
			int col = columnAtPoint(e.getPoint());

			// Moving over any column after 0 hides the popup; moving over column 0 or outside the
			// columns leaves it as it is.
			if (col > 0) {
				popup.setVisible(false);
				popup.setTipText("");
			}

			int nbRows = getModel().getRowCount();

			// At most one row is marked hovered, and only while the pointer is in column 0; the
			// whole table is repainted to update the underline.
			cancelAllMouseMovedIn(0);
			if (col == 0 && row >= 0 && row < nbRows)
				setHasMouseMovedIn(row, true);

			repaint();
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			int row = rowAtPoint(e.getPoint());
			int col = columnAtPoint(e.getPoint());

			// Bounds come from the last fill's nbRows and nbCols; clicks outside them are ignored.
			if (row < 0 || col < 0 || col >= nbCols || row >= nbRows)
				return;

			// a context
			if (col > 0) {
				int modelRow = convertRowIndexToModel(row);
				int modelCol = convertColumnIndexToModel(col);
				if( !model.isCellEditable(modelRow, modelCol))
					return;

				IPContextTableModel model = (IPContextTableModel) getModel();
				boolean isInitializerColumn = modelCol == model.getInitializerColumnIndex();
				boolean isEmptyInitializer = isInitializerColumn && ((String)model.getValueAt(modelRow, modelCol)).isEmpty();

				// A popup explains the click when an editable context cell is disabled, when the
				// initializer cell is empty, or when the column has one fixed name; other clicks
				// are left to the cell editor.
				if (!model.isCellEnabled(modelRow, modelCol) && !isInitializerColumn || isEmptyInitializer || 
						model.getColumnName(modelCol).equals("Cortex-A35 non secure loader")) {
					showPopup(row, col, e.getX(), e.getY());
					repaint();
				}
			}
		}
	}


	
    /**
     * Finds the cell under the current mouse pointer by testing cell rectangles and, for the first
     * String value found, resolves it as an IP instance name of the current MCU. The string is
     * copied into ipName when a buffer is given. A Boolean cell under the pointer gives null and
     * leaves the buffer untouched.
     */
    private IP getIPfromJTable(JComponent c, StringBuffer ipName) {
        int colModel = 0;
        int rowModel = 0;
        IP ip = null;

        // Get mouse pointer location and convert to table local coordinates
        final Point pt = MouseInfo.getPointerInfo().getLocation();
        // The screen point is converted to the component's own coordinates so it can be compared
        // with the cell rectangles.
        SwingUtilities.convertPointFromScreen(pt, c);
        // Find which cell the mouse cursor is over so it can be used in
        // Tooltip text.
        boolean foundCell = false;
        
        for (int rowIndex = 0; rowIndex < ((JTable)c).getModel().getRowCount()
        		&& !foundCell; rowIndex++) {
        	for (int colIndex = 0; colIndex < ((JTable)c).getModel().getColumnCount(); colIndex++) {
        		final Rectangle rec = ((JTable)c).getCellRect(rowIndex, colIndex, true);
        		if (rec.contains(pt)) {
        			// Found the cell mouse is over
        			colModel = ((JTable)c).convertColumnIndexToModel(colIndex);
        			rowModel = ((JTable)c).convertRowIndexToModel(rowIndex);
        			final Object obj = ((JTable)c).getModel().getValueAt(rowModel, colModel);
        			if (obj instanceof String) {
        				if (ipName != null) {
        					ipName.setLength(0);
        					ipName.append((String)obj);
        				}
        				ip = MxSystem.getMxMcu().getIP((String) obj);
        				foundCell = true;
        				// The break ends the column loop, and foundCell ends the row loop.
        				break;
        			}
        		}
        	}
        }
        return ip;
    }

    private IP getIPfromJTable(JComponent c) {
    	return getIPfromJTable(c,null);
    }

    
    /**
     * Title for the context-doc tooltip. A third-party pack delegates to its own doc context, and
     * other IPs use the tooltip UI's current selection and rename the table after the IP's group.
     * With no IP, a cell string with at least two dots is returned as is; otherwise the result is
     * null.
     */
    @Override
    public String getCtxTitle(JComponent c) { 
  	
    	String ret = null;
      	String match = ".*\\..*\\..*";
      	StringBuffer ipName = new StringBuffer("");
    	final IP ip = getIPfromJTable(c, ipName);

        // swap context doc for external pack contents
        if (ip!=null) {
            final JComponent ctxDocContext = ip.getCtxDocContext();
            if (ip instanceof ThirdPartySw && ctxDocContext!=null) {
            	ret = ((SwPackMode)ctxDocContext).getCtxTitle(c);
            } else
            	ret = PanelToolTipUI.getSelection(c).toString();
            setName(ip.getIPGroup());
            
        } else {
        	if (ipName.toString().matches(match)) {
        		ret = ipName.toString();
    		}
        }

        
        return ret;
    }
    
    /**
     * Null for IPs that are not third-party packs or have no doc context; the fixed prompt when
     * the cell resolves to no IP.
     */
    @Override
    public String getCtxShortDesc(JComponent c) {
   	
	   	String ret = null;
	
	   	IP ip = getIPfromJTable(c);
	   	
	   	if (ip!=null) {
	       if (ip instanceof ThirdPartySw) {
	    	   JComponent ctxDocContext = ip.getCtxDocContext();
	   	   
	   		   if (ctxDocContext!=null)
	   			   ret = ((SwPackMode)ctxDocContext).getCtxShortDesc(c);
	       } 
	   	} else {
	   		ret = OTHERCUBEEXPANSION_SHORT_DESC; 
	   	}
	   	
	   return ret;
    }
   
    /**
     * Only third-party packs with a doc context supply an extended description; otherwise null.
     */
    @Override
    public String getCtxExtDesc(JComponent c) {
   	String ret = null;
   	
   	IP ip = getIPfromJTable(c);
	   	
   	if (ip!=null && ip instanceof ThirdPartySw) {
	    	   JComponent ctxDocContext = ip.getCtxDocContext();
	   	   
	   		   if (ctxDocContext!=null)
	   			   ret = ((SwPackMode)ctxDocContext).getCtxExtDesc(c);
	   		   
	    } 
   	
   	return ret;
    }
  
   /**
    * Empty when no IP is under the pointer; otherwise the pack's answer or the current MCU's name.
    */
   @Override
    public String getCtxMcuName(JComponent c) {
  	String ret ="";
   	
   	IP ip = getIPfromJTable(c);
	   	
   	if (ip!=null) {
   		JComponent ctxDocContext = ip.getCtxDocContext();
   		
	       if (ip instanceof ThirdPartySw && ctxDocContext!=null) {
	   		   ret = ((SwPackMode)ctxDocContext).getCtxMcuName(c);
	       }
	       else
	    	   ret = MxSystem.getMxMcu().getName();
	}
   	return ret;
    }
    
    /**
     * Same delegation as getCtxMcuName, returning the MCU family instead.
     */
    @Override
    public String getCtxMcuFamily(JComponent c) {
  	String ret ="";
   	
   	IP ip = getIPfromJTable(c);
	   	
   	if (ip!=null) {
   		JComponent ctxDocContext = ip.getCtxDocContext();
   		
	       if (ip instanceof ThirdPartySw && ctxDocContext!=null)
	   		   ret = ((SwPackMode)ctxDocContext).getCtxMcuFamily(c);
	       else
	    	   ret = MxSystem.getMxMcu().getFamily();
	}
   	return ret;
    }
    
    
    /**
     * False with no IP under the pointer, true for any ordinary IP, and the pack's own answer for
     * third-party packs.
     */
    @Override
    public Boolean doesMcuHasIp(JComponent c, String ipString) {
  	Boolean ret = false;
   	
   	IP ip = getIPfromJTable(c);
	   	
   	if (ip!=null) {
   		JComponent ctxDocContext = ip.getCtxDocContext();
   		
	       if (ip instanceof ThirdPartySw && ctxDocContext!=null)
	   		   ret = ((SwPackMode)ctxDocContext).doesMcuHasIp(c,ipString);
	       else
	    	   ret = true;
	}

   	return ret;
    }
    
   /**
    * Packs delegate; otherwise the stored diagnostic of the hovered row is returned, after
    * converting its view row to the model row. Empty when no row is hovered.
    */
   @Override
   public String getCtxDiagnostic(JComponent c) {
   String ret = "";

   JComponent ctxDocContext = null;
   
   IP ip = getIPfromJTable(c);
	if (ip!=null)
		ctxDocContext = ip.getCtxDocContext();
   
   	if (ip!=null && ip instanceof ThirdPartySw && ctxDocContext!=null)
   		ret = ((SwPackMode)ctxDocContext).getCtxDiagnostic(c);
   	else 
   		for (int MouseMovedInRow = 0; MouseMovedInRow < nbRows; MouseMovedInRow++)
   			if (isMouseCurrentlyIn(MouseMovedInRow)) {
   				ret = IPDiagnostics[convertRowIndexToModel(MouseMovedInRow)];
   				break;
   			}
	return ret;
   }
   
   /**
    * Documents of the MCU currently selected in the main panel, keyed and sorted by document type;
    * a later document of the same type replaces an earlier one. The map is empty with no IP or no
    * selected MCU info.
    */
   @Override
   public SortedMap<String, TechDoc> getCtxDoc(JComponent c){
	   
	SortedMap<String, TechDoc> docsMap = new TreeMap<String, TechDoc>();
   	IP ip = getIPfromJTable(c);
    JComponent ctxDocContext;

	if (ip!=null) {
		ctxDocContext = ip.getCtxDocContext();

		if (ip instanceof ThirdPartySw && ctxDocContext!=null)
	   	   docsMap = ((SwPackMode)ctxDocContext).getCtxDoc(c);
		else {
	    	final MainPanel mainPanel = MicroXplorer.getIMainFrame().getMainPanel();
	    	final McuSelectorResult mcuSelection = mainPanel.getMcuSelectorResult();
	    	final McuInfo ctxdocMcuName = mcuSelection.getInfoForSelectedMcu();
	   		if (ctxdocMcuName != null)
	   			for (TechDoc doc : ctxdocMcuName.getDocsList())
	   				docsMap.put(doc.getType(), doc);
	   	}   		
	}
	return docsMap;
   }

   /**
    * Tooltip-styled component that showPopup places inside the container given through
    * setPopupContainer. The bound getters read the container's bounds in its parent's coordinates,
    * so a container must be set before they are used.
    */
   protected class Popup extends JToolTip {
		private JComponent container;

		public int getContainerBoundLeft() {
			return container.getBounds().x;
		}

		public int getContainerBoundRight() {
			return container.getBounds().x + container.getBounds().width;
		}

		public int getContainerBoundTop() {
			return container.getBounds().y;
		}

		public int getContainerBoundBottom() {
			return container.getBounds().y + container.getBounds().height;
		}

		public void setContainer(JComponent container) {
			this.container = container;
		}

		public Point getContainerLocationOnScreen() {
			return container.getLocationOnScreen();
		}
	}

	/**
	 * The context doc gets no object name from this table.
	 */
	@Override
	public String getCtxObjectName(JComponent c) {
		return null;
	}
}
