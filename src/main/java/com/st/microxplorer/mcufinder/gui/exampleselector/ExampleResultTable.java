package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.swing.DynamicCellTableModel;
import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.NaturalOrderComparator;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.db.SoftwarePacks;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.mcufinder.gui.selector.ResultTable;
import com.st.microxplorer.mcufinder.util.AppliInfo;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Result table displaying the examples list.
 * A specific "*" column at the beginning of the table allows applying "Favorites".
 */
public class ExampleResultTable extends ResultTable implements PropertyChangeListener {

    /**
     * Logger
     */
    final static Logger log = LogManager.getLogger(ExampleResultTable.class.getName());

    /**
     * Name of Example Columns
     */
    public static final String ID = "Id";
    public static final String NAME = "Name";
    public static final String VENDOR = "Vendor";
    public static final String PROJECT_TYPE = "Project Type";
    public static final String LIBRARY_TYPE = "Driver";
    public static final String TOOLCHAIN = "Toochain";
    public static final String BOARD_TYPE = "Board Type";
    public static final String BOARD = "Board";
    public static final String MCU = "MCU/MPU";
    public static final String MCU_SERIES = "Series";
    public static final String ADDITIONAL_HW = "Additional Hardware";
    public static final String MX_VERSION = "STM32CubeMX Version";
    public static final String IDE_VERSION = "STM32CubeIDE Version";
    public static final String SW_PACKAGE_INST = "SW Package Installed";
    public static final String SW_PACKAGE_TYPE = "SW Package Type";
    public static final String MX_COMPATIBLE = "STM32CubeMX Compatible";
    public static final String IDE_COMPATIBLE = "Configurable";
    public static final String MARKETING_STATUS = "Marketing Status";

	/**
	 * Column indexes are static, so every instance shares them. They stay unset until init() runs,
	 * and a later init() on another table replaces them for all instances.
	 */
	private static int NAME_COL;
	private static int BOARD_COL;
	private static int MXCOMPAT_COL;
	private static int MXVERSION_COL;
	private static int SWPACKAGE_COL;
	private static int ID_COL;
	private static int MCU_COL;
	/**
	 * Suffix displayed in columns corresponding to peripherals from the board
	 */
	public static final String BSP_SUFFIX = " (BSP)";
	/**
	 * List of default columns displayed in the table
	 */
	private static final List<String> defaultDisplayedColNames = 
			(McuFinderGlobals.getMode() != 0) ?
    			(new ArrayList<String>(Arrays.asList("*", 
    												 NAME, 
    						 				   		 BOARD, 
    						 				   		 BOARD_TYPE,
    												 (McuFinderGlobals.getMode() == 2) ?
    														 IDE_COMPATIBLE : MX_COMPATIBLE, 
    												 (McuFinderGlobals.getMode() == 2) ?
    														 IDE_VERSION : MX_VERSION, 
    												 SW_PACKAGE_INST)))
    				:
    		    		(new ArrayList<String>(Arrays.asList("*", 
    												 NAME,  
    						 				   		 BOARD,
    						 				   		 BOARD_TYPE,
						 				   		 	 MX_COMPATIBLE,
    												 MX_VERSION)));

	@Override
	protected List<String> getDefaultDisplayedColNames() {
		return defaultDisplayedColNames;
	}

	/**
	 * These columns exist in the model but start hidden.
	 */
	private static final List<String> defaultHiddenColNames = new ArrayList<String>(Arrays.asList(
			ID,
			SW_PACKAGE_TYPE,
			MCU_SERIES,
			MCU,
			ADDITIONAL_HW,
			PROJECT_TYPE,
			LIBRARY_TYPE,
			TOOLCHAIN));

	@Override
	protected List<String> getDefaultHiddenColNames() {
		return defaultHiddenColNames;
	}

	/**
	 * These columns can never be hidden.
	 */
	private static final List<String> unhidableColNames = new ArrayList<String>(Arrays.asList("*", NAME));

	@Override
	protected List<String> getUnhidableColNames() {
		return unhidableColNames;
	}

	public DbExamples getDB() { return DbExamples.getDbManager(); }

	/**
	 * Constructor
	 * @param tableModel A dynamic table model
	 * @param multiScanPanel The multi scan panel
	 */
	public ExampleResultTable(DynamicCellTableModel tableModel, ExampleMultiScanPanel multiScanPanel) {
		super(tableModel, multiScanPanel);
		setName("ExampleList");
	}

	/**
	 * Initialization method: sets the column indexes, renderers and editors
	 */
	@Override
	protected void init() {

		// These indexes are positions in getFixedColNames(), so they equal model column indexes
		// only while the model lays out its fixed columns in that same order. A name missing from
		// the list gives -1. In mode 0 the list has no SW_PACKAGE_INST, so SWPACKAGE_COL is -1
		// there, and its renderer is installed only when the mode is not 0.
		NAME_COL = getFixedColNames().indexOf(NAME);
		BOARD_COL = getFixedColNames().indexOf(BOARD);
		MXCOMPAT_COL = getFixedColNames().indexOf((McuFinderGlobals.getMode() == 2) ?
				IDE_COMPATIBLE : MX_COMPATIBLE);
		MXVERSION_COL = getFixedColNames().indexOf((McuFinderGlobals.getMode() == 2) ?
				IDE_VERSION : MX_VERSION);
		SWPACKAGE_COL = getFixedColNames().indexOf(SW_PACKAGE_INST);
		ID_COL = getFixedColNames().indexOf(ID);
		MCU_COL = getFixedColNames().indexOf(MCU);

		// The Board and MCU columns are made editable so that clicks reach the labels in the cell
		// panel editor.
		getColumnModel().getColumn(BOARD_COL).setCellRenderer(new CellPanelRenderer(BOARD_COL));
		getColumnModel().getColumn(BOARD_COL).setCellEditor(new CellPanelEditor(BOARD_COL));
		getTableModel().setColumnEditable(BOARD_COL, true);

		getColumnModel().getColumn(MCU_COL).setCellRenderer(new CellPanelRenderer(MCU_COL));
		getColumnModel().getColumn(MCU_COL).setCellEditor(new CellPanelEditor(MCU_COL));
		getTableModel().setColumnEditable(MCU_COL, true);

		// Specific column: Alternative cell renderer to display a download icon when the SW Package is not installed
		if (McuFinderGlobals.getMode() != 0)
			getColumnModel().getColumn(SWPACKAGE_COL).setCellRenderer(new
	    			CellSwPackageRenderer(SWPACKAGE_COL));

		// Specific column: Alternative cell renderer to display the compatibility icon
		getColumnModel().getColumn(MXCOMPAT_COL).setCellRenderer(new
				CellMxCompatRenderer(MXCOMPAT_COL));

		// Hide (also hide in Selection Criteria Panel)
		getColumnExt(ID_COL).setVisible(false);
	}

	/**
	 * Fixed columns names (default displayed ones, then default hidden ones)
	 * @return List of fixed columns names
	 */
	public static List<String> getFixedColNames() {
		// Order matters: displayed names come first, then hidden ones, and the column indexes are
		// taken from this order. In mode 1, "*" is 0, NAME is 1, BOARD is 2 and SW_PACKAGE_INST is
		// 6, so ID is 7. In mode 0, MX_VERSION is 5 and ID is 6. A fresh list is built on each
		// call, so callers may modify it.
		List<String> colsNames = new ArrayList<>(defaultDisplayedColNames);
		colsNames.addAll(defaultHiddenColNames);
		return colsNames;
	}

	/**
	 * Set columns content sorter
	 * @param colsNames Names of usable columns
	 * @param dtcr Default table cell renderer
	 * @param sorter The table sorter to set on columns
	 */
    @Override
    protected void setColsSorter(List<String> colsNames, DefaultTableCellRenderer dtcr, TableRowSorter<DynamicCellTableModel> sorter) {
    	// Set sorters
		for (int i = 0; i < colsNames.size(); i++) {
			// Default tableCellRenderer
			getColumnModel().getColumn(i).setCellRenderer(dtcr);

			// Set table column sorters
			switch (colsNames.get(i)) {
			// ID uses plain String.compareTo, so "10" sorts before "9". The default branch below
			// uses NaturalOrderComparator instead.
			case ID:
				// Specific column: plain string sorter
	            sorter.setComparator(i, new Comparator<String>() {
					@Override
					public int compare(String a, String b) {
						// Resort to classic sorter
			            return a.compareTo(b);
					}
				});
				break;
			case NAME: 
			case BOARD_TYPE:
			case VENDOR:
			case PROJECT_TYPE:
			case LIBRARY_TYPE:
			case TOOLCHAIN:
			case MCU_SERIES:
			case ADDITIONAL_HW:
			case MARKETING_STATUS:
			case MX_COMPATIBLE:
			case IDE_COMPATIBLE:
			case SW_PACKAGE_INST:
			case SW_PACKAGE_TYPE:
			// These columns keep the row sorter's own comparator.
			case "*":
				// Nothing to do (standard sorter)
				break;
			case BOARD:
			case MCU:
				// Make sorter able to sort Strings and none objects
	            sorter.setComparator(i, new Comparator<Object>() {
					@Override
					public int compare(Object o1, Object o2) {
						// Text order is used only when both values are Strings. Any other pair is
						// ordered by the difference of their hash codes.
						if (o1 instanceof String o1String && o2 instanceof String o2String) {
							// Compare them as String
							return o1String.compareTo(o2String);
						}
						// Let default comparator
						return o1.hashCode() - o2.hashCode();
					}
				});
				break;
			case MX_VERSION:
			case IDE_VERSION:
			// Any other column, including peripheral count columns added at run time, falls
			// through to natural order.
			default:
				// Natural order sorter by default
	            sorter.setComparator(i, new NaturalOrderComparator());
				break;
			}
		}
    }

	/**
	 * Specific columns: tooltips on the compatibility and SW Package installed columns
	 */
    @Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component comp = super.prepareRenderer(renderer, row, column);
		if (comp != null && comp instanceof JComponent jcomp) {
			// The view column is converted because the user can reorder columns, while
			// MXCOMPAT_COL is a model index.
			if (convertColumnIndexToModel(column) == MXCOMPAT_COL) {
				Object value = getValueAt(row, column);
				if (value != null && value instanceof Boolean isMxCompatible) {
					if (isMxCompatible) {
						// "STM32CubeMX Compatible" column with "True"
						jcomp.setToolTipText("This example can be configured by " + McuFinderGlobals.getTargetApplicationName());
					} else {
						// "STM32CubeMX Compatible" column with "False"
						// Test MX Version to distinguish:
						// - version=NA: Standalone example
						// - version<>NA: Example compatible but not installed & not up to date
						value = getModel().getValueAt(convertRowIndexToModel(row), MXVERSION_COL);
						// A version of "NA" gets the not-supported tooltip. Any other string gets
						// the upgrade tooltip.
						if (value != null && value instanceof String iocMxVersion) {
							// Provide corresponding tooltip
							jcomp.setToolTipText((iocMxVersion.equals("NA")) ?
									ExampleButtonsPanel.TOOLTIP_NOT_SUPPORTED : ExampleButtonsPanel.TOOLTIP_UPGRADE);
						}
					}
				}
			} else if (convertColumnIndexToModel(column) == SWPACKAGE_COL) {
				Object value = getValueAt(row, column);
				if (value != null && value instanceof Boolean isSwPackInstalled) {
					// Provide corresponding tooltip
					jcomp.setToolTipText(isSwPackInstalled ? "The required SW Package is already installed" :
						"The required SW Package will be downloaded on 'Start Project'");
				}
			}
		}
		return comp;
	}

	public class CellSwPackageRenderer extends DefaultTableCellRenderer {

		private final int activeColumn;

		public CellSwPackageRenderer(int column) {
			activeColumn = column;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// One renderer instance may be asked about any column. It changes the cell only for
			// its own model column and otherwise returns itself unchanged.
			if (table.convertColumnIndexToModel(column) == activeColumn) {
				// default colors
				setBackground(isSelected ? table.getSelectionBackground() : STGraphicChart.WhiteBG.getColor());
				// Re-set center alignment (reset on UI change)
				setHorizontalAlignment(SwingConstants.CENTER);
				// Read the SW Package Installed from column model
				Object object = table.getModel().getValueAt(table.convertRowIndexToModel(row), SWPACKAGE_COL);
				if (object != null && object instanceof Boolean isSwPackageInstalled) {
					// Set corresponding icon
					setIcon(isSwPackageInstalled ? McuFinderGUIConstants.ICON_ON : McuFinderGUIConstants.DOWNLOAD_ICON);
				}
			}
			return this;
		}
	}

	public class CellMxCompatRenderer extends DefaultTableCellRenderer {

		private final int activeColumn;

		public CellMxCompatRenderer(int column) {
			activeColumn = column;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The icon is chosen from the model's Boolean: true gives the on icon. For false, the
			// version decides: "NA" gives the off icon and anything else gives the download icon.
			if (table.convertColumnIndexToModel(column) == activeColumn) {
				// default colors
				setBackground(isSelected ? table.getSelectionBackground() : STGraphicChart.WhiteBG.getColor());
				// Re-set center alignment (reset on UI change)
				setHorizontalAlignment(SwingConstants.CENTER);
				// Read the compatibility flag from column model
				Object object = table.getModel().getValueAt(table.convertRowIndexToModel(row), MXCOMPAT_COL);
				if (object != null && object instanceof Boolean isMxCompatible) {
					if (isMxCompatible) {
						// "STM32CubeMX Compatible" column with "True": just display Green icon
						setIcon(McuFinderGUIConstants.ICON_ON);
					} else {
						// "STM32CubeMX Compatible" column with "False"
						// Test MX Version to distinguish:
						// - version=NA: Standalone example (off icon)
						// - version<>NA: Example compatible but not installed & not up to date (download icon)
						object = table.getModel().getValueAt(table.convertRowIndexToModel(row), MXVERSION_COL);
						if (object != null && object instanceof String iocMxVersion) {
							// Set corresponding icon
							setIcon((iocMxVersion.equals("NA")) ?
									// Standalone Example: off icon for this column
									McuFinderGUIConstants.ICON_OFF
									// Not installed download icon
									: McuFinderGUIConstants.DOWNLOAD_ICON);
						}
					}
				}
			}
			return this;
		}
	}

    /**
     * Return a List of the selected Criteria columns names from the header of the Selected Criteria panel
     * @return <b>null</b> for Examples
     */
	@Override
	public List<String> getSelectedCriteriaCols() {
		// Examples list is affected by Selection Criteria and Filter
		// Criteria columns are filled dynamically
		return null;
	}

    /**
     * Extension of method for CellPanelRenderer to fill the JPanel used inside a JTable cell
     * (Board and MCU columns: JPanel with JLabels)
     * @param table JTable
     * @param cellPanel JPanel to fill
     * @param isSelected The row is selected
     * @param row The table row index
     * @param column The table column index
     * @param defaultBackgroundColor Default Background Color from the method caller
     */
	@Override
	protected void fillCellPanel(JTable table, JPanel cellPanel, boolean isSelected, 
			int row, int column, Color defaultBackgroundColor) {

        // Get corresponding example from database
        String exampleId = 
        		(String)table.getModel().getValueAt(table.convertRowIndexToModel(row), ID_COL);
        ExampleInfo example = 
        		DbExamples.getExampleInfoFromId(exampleId);
        if (example != null) {
        	int columnModelIndex = table.convertColumnIndexToModel(column);
        	
            // Fill a list of labels
            final List<JLabel> labelsList = new ArrayList<JLabel>();
            if (columnModelIndex == BOARD_COL) {
    			// Board of the current example
    			String boardName = example.getBoardName();
    			labelsList.add(new JLabel(boardName));
            } else if (columnModelIndex == MCU_COL) {
    			// MCU of the current example
    			String mcuName = example.getMcuName();
    			labelsList.add(new JLabel(mcuName));
            } else {
                log.debug("unexpected column index "+columnModelIndex);
            }
            
            // Fill the cell panel with the labels
            cellPanel.removeAll();
            // The grid has one row per label. Each branch adds a single label, so the grid is 1x1
            // here. An unexpected column gives an empty list.
            cellPanel.setLayout(new GridLayout(labelsList.size(), 1));
            int index = 0;
            for (final JLabel label : labelsList) {
            	final JPanel gridPanel = new JPanel(new BorderLayout());
            	gridPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, STGraphicChart.VeryLightGray90percent.getColor()));
            	gridPanel.setBackground(isSelected ? table.getSelectionBackground() : defaultBackgroundColor);
            	// Set underline
                label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                Font font = STFonts.getFONT_XSMALL_REGULAR();
                @SuppressWarnings("unchecked")
                Map<TextAttribute, Object> attributes = (Map<TextAttribute, Object>) font.getAttributes();
                attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_DOTTED);            
                label.setFont(font.deriveFont(attributes));
                label.setHorizontalAlignment(SwingConstants.LEFT);
                label.setVerticalAlignment(SwingConstants.CENTER);
                // Set label text foreground color and tooltip
                label.setForeground(isSelected ? STGraphicChart.WhiteFG.getColor() : STGraphicChart.LightBlue.getColor());
                if (columnModelIndex == BOARD_COL) {
                    label.setToolTipText("Open Board "+label.getText()+" in Board Selector");
    			} else if (columnModelIndex == MCU_COL) {
                    label.setToolTipText("Open MCU "+label.getText()+" in MCU/MPU Selector");
    			} else {
                    log.debug("unexpected column index "+columnModelIndex);
                }
                // Add mouse listener
                label.addMouseListener(new MouseListener() {
					@Override
					public void mouseReleased(MouseEvent e) {
						if (columnModelIndex == ExampleResultTable.BOARD_COL) {
							if (log.isDebugEnabled()) 
								log.debug("fire event BoardLinkClicked with Board="+label.getText());
							// The event time is recorded before the property change is fired.
							latestMouseEventWhen = e.getWhen();
		                    // Listeners get the board name as the new value and null as the old
		                    // value.
		                    firePropertyChange("BoardLinkClicked", null, label.getText());
		    			} else if (columnModelIndex == ExampleResultTable.MCU_COL) {
							if (log.isDebugEnabled()) 
								log.debug("fire event McuLinkClicked with MCU="+label.getText());
							latestMouseEventWhen = e.getWhen();
		                    firePropertyChange("McuLinkClicked", null, label.getText());
		    			} else {
			                log.debug("unexpected column index "+columnModelIndex);
						}
					}
					@Override
					public void mousePressed(MouseEvent e) {}
					@Override
					public void mouseExited(MouseEvent e) {
		            	label.setForeground(isSelected ? STGraphicChart.WhiteFG.getColor() : STGraphicChart.LightBlue.getColor());
					}
					@Override
					public void mouseEntered(MouseEvent e) {
		            	label.setForeground(STGraphicChart.BlackTypo.getColor());
					}
					@Override
					public void mouseClicked(MouseEvent e) {}
                });
                gridPanel.add(label);
                cellPanel.add(gridPanel, index++);
            }
        }
        // Set cell panel background color
        cellPanel.setBackground(isSelected ? table.getSelectionBackground() : defaultBackgroundColor);
    }

    @Override
	public void addItem(Object item) {
        // Retrieve current item
        ExampleInfo example = (ExampleInfo) item;

        // Add example item to the dynamic table
        final List<Object> newRow = m_tableModel.createRow();

        // Cells are filled by model column name, so a row always matches the columns the model
        // currently holds, including peripheral columns.
        for (int i = 0; i < m_tableModel.getColumnCount(); i++) {
        	String colName = m_tableModel.getColumnName(i);
            switch (colName) {
            case "*":
				// Specific column for Favorite state
            	newRow.set(i, example.isFavorite());
            	break;
			case ID:
				newRow.set(i, example.getId());
				break;
			case NAME:
                newRow.set(i, example.getName());
				break;
			case VENDOR:
                newRow.set(i, example.getSwPackVendor());
				break;
			case PROJECT_TYPE:
                newRow.set(i, example.getProjectType());
				break;
			case LIBRARY_TYPE:
                newRow.set(i, example.getLibraryType());
				break;
			case TOOLCHAIN:
                newRow.set(i, ApiDb.listToCsv(example.getToolchains()));
				break;
			case BOARD_TYPE:
                newRow.set(i, example.getBoardType());
				break;
			case BOARD:
                newRow.set(i, example.getBoardName());
				break;
			case MCU:
                newRow.set(i, example.getMcuName());
				break;
			case MCU_SERIES:
                newRow.set(i, example.getMcuSeries());
				break;
			case ADDITIONAL_HW:
                newRow.set(i, example.getHwListString());
				break;
			case MX_VERSION:
                newRow.set(i, example.getIocMxVersion());
                break;
			case IDE_VERSION:
                // The IDE version is derived from the example's MX version, not stored separately.
                newRow.set(i, AppliInfo.convertCubeMxToCubeIdeVersion(example.getIocMxVersion()));
                break;
			case MX_COMPATIBLE:
			case IDE_COMPATIBLE:
				// Both compatibility column names show the same flag. Only one of them is among
				// the fixed columns, depending on the mode.
				newRow.set(i, example.isMxCompatible());
				break;
			case SW_PACKAGE_INST:
				newRow.set(i, SoftwarePacks.isSwPackInstalled(example.getSwPackVersion()));
				break;
			case SW_PACKAGE_TYPE:
				newRow.set(i, example.getSwPackType());
				break;
			case MARKETING_STATUS:
				newRow.set(i, example.getMarketingStatus());
				break;
			default:
				// Peripheral columns
				// Searches this peripheral in current example peripherals list
	        	int nbOcur = getPeriphsOcurrences(example, colName);
				newRow.set(i, nbOcur);
				break;
            }
        }
        m_tableModel.addRow(newRow);
    }

	// Searches the peripheral occurrence number in the passed Examples object
	protected int getPeriphsOcurrences(ExampleInfo example, String periphName) {
		// Peripheral columns:
		// - If periphName ends with "(BSP)", it is a board peripheral
		// - Else: MCU or MIDDLEWARE peripheral
		// Search first in MCU (except if name was built for board peripheral)
		// - Then check in BOARD
		// - Finally check in MIDDLEWARE (if the periph name is not duplicated)
		// For duplicated names (see getDB().getDuplicatedPeriphNames()), search only in the matching list
		boolean isBoardPeriph = periphName.endsWith(BSP_SUFFIX);
		if (isBoardPeriph) {
			// Reduce name to original peripheral name
			periphName = periphName.replace(BSP_SUFFIX, "");
		}
		
		boolean isDuplicatedPeriph = getDB().getDuplicatedPeriphNames().contains(periphName);
		
		// Search in mcu for non-board peripheral name or not duplicated peripheral name
		if (!isDuplicatedPeriph || !isBoardPeriph) {
			for (PeriphInfo periphInfo: example.getMcuPeriphList()) {
				if (periphInfo.getName().equals(periphName)) {
					return periphInfo.getMaxOccur(); 
				}
			}
		}
		
		// Search from board for board peripheral name or not duplicated peripheral name
		if (!isDuplicatedPeriph || isBoardPeriph) {
			for (PeriphInfo periphInfo: example.getBoardPeriphList()) {
				if (periphInfo.getName().equals(periphName)) {
					return periphInfo.getMaxOccur(); 
				}
			}
		}
		
		// Search from Middleware for peripheral not duplicated
		if (!isDuplicatedPeriph) {
			for (PeriphInfo periphInfo: example.getMiddlewareList()) {
				if (periphInfo.getName().equals(periphName)) {
					return periphInfo.getMaxOccur(); 
				}
			}
		}
		// Not found
		return 0;
	}
    
	/**
	 * Define command line commands associated to this panel
	 */
	@Override
    protected void setCommandLines() {
    	// Command "exampleselector list examples": List the displayed examples
        CommandLineManager.addCommand("exampleselector list examples",
        		"exampleselector list examples", // Example if needed (no implicit index parameter)
        		0, // no parameter
        		new CommandLineListener() {

			@Override
			public boolean onCommandEntered(String[] args) {
				return listExamples();
			}
		});
    }

    /**
     * List the displayed examples
     * @return <b>True</b> if successful, <b>false</b> otherwise
     */    
	private boolean listExamples() {
		// Rows are printed in model order, not in the sorted view order. The cells are read
		// through static model indexes.
		for (int i=0; i < m_tableModel.getRowCount(); i++) {
			System.out.println(
					m_tableModel.getValueAt(i, NAME_COL)+":"+ 
					m_tableModel.getValueAt(i, BOARD_COL)+","+ 
					m_tableModel.getValueAt(i, MCU_COL));
		}
		return true;
	}

    /**
     * Toggle the favorite state of the example at the provided index
     * @param index Index of item in the JTable
     */
    @Override
	protected void toggleFavoriteItem(int index) {
    	// Retrieve current list of examples
        List<ExampleInfo> listExamplesMatch = getDB().getFilteredExamples();
        if (listExamplesMatch == null || listExamplesMatch.isEmpty()) {
    		return;
    	}

        // Set the favorite of current example
        ExampleInfo example = listExamplesMatch.get(convertRowIndexToModel(index));
        example.setFavorite(!example.isFavorite());
        log.info((example.isFavorite() ? "Mark" : "Unmark")+
        		" Example "+example.getId()+"("+example.getName()+") as favorite");
        if (log.isDebugEnabled()) log.debug("User favorite Examples="+getDB().getFavoritesList(null));

        // Need to invalidate db cache
        getDB().invalidateCache();

		// Notify favorites update
        firePropertyChange("FavoritesUpdated", Boolean.valueOf(example.isFavorite()), example.getId());
    }
    
    /**
     * Programmatically select a row on the JTable at given index
     * @param index Index of item in the JTable
     */
    @Override
	public void selectListIndex(int index) {
    	// Retrieve current list of examples
        List<ExampleInfo> listExamplesMatch = getDB().getFilteredExamples();
        if (listExamplesMatch == null || listExamplesMatch.isEmpty()) {
			// Notify and return
			notifyUnselectItem();
        } else {
	        // select current row
	        getSelectionModel().setSelectionInterval(index, index);
	        
	        // Get Example from Example list
	        // Retrieve current example
	        ExampleInfo currentExampleInfo = listExamplesMatch.get(convertRowIndexToModel(index));
			// Notify selection
	        notifySelectItem(currentExampleInfo);
    	}
    }
    
    /**
     * Check if the user can select an item in the current table, and if it is allowed.
     * Compatible only with Examples list
     * @param index Index of item in the JTable
     * @return <b>True</b> if selection allowed, else: <b>False</b>
     */
	@Override
	public boolean allowChoiceOfIndex(int index) {
    	// Retrieve current list of examples
        List<ExampleInfo> listExamplesMatch = getDB().getFilteredExamples();
		if (listExamplesMatch == null || listExamplesMatch.isEmpty()) {
    		// Unexpected: Index is not presumed correct here
    		return false;
    	}
		// In mode 0 an information dialog is shown and the choice is refused. Every other mode
		// allows it.
		if (McuFinderGlobals.getMode() == 0) {
			GuiUtils.showOptionDialog(null, 
					"To extract and work with examples, please do it directly within STM32CubeMX or STM32CubeIDE.", 
					"Information", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, 
					AppliInfo.getApplicationIcon());
			return false;
		} else {
			return true;
		}
	}

    /**
     * Fills the dynamic JTable with Examples items from DB
     * @param keepRowOrder Keep current row order (regardless of selected favorites)
     * @return The number of added items
     */
    @Override
    protected int fillTable(boolean keepRowOrder) {
        log.debug("-> Start of fillTable");
        
        // Reset current selected row
		setOldIndex(-1);
        
    	// Retrieve current list of filtered examples
        List<ExampleInfo> listExamplesMatch = getDB().getFilteredExamples();
        int nbExamples = listExamplesMatch.size();

        // Don't create a new table if hash table is equal to previous one
        int listHash = ExampleInfo.getHash(listExamplesMatch);

    	// When the hash of the filtered list equals the previous one, the existing rows are kept
    	// and only the count is returned. Neither the title nor analytics is updated on that path.
    	if (listHash == getOldHash()) {
            // No need to recreate table: skip fill
        	if (log.isDebugEnabled()) 
        		log.debug("<- End of fillTable: nbExamples="+nbExamples+" (skip fill)");

        	return nbExamples;
        
        } else {
        	// Set new table hash
        	setOldHash(listHash);
        }

        	// Wait
        	getMultiScanPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	        // Reset the table and row count variable
	        removeAllItems();

	        // For each example, add it on the table
	        for (ExampleInfo example : listExamplesMatch) {
	            // Each example becomes one model row, in list order.
	            addItem(example);
	        }

			// Back to normal cursor
			getMultiScanPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			
			// Refresh nb of items in main tabbed pane
			JTextField nbItemText = getMultiScanPanel().getNbItemText();
			if (nbItemText != null) {
				String title = standardTableTitle(nbExamples);
				nbItemText.setText(title);
			}
	    	
	        // Refresh columns merge
	        STScrollPane resultScrollPane = getMultiScanPanel().getResultScrollPane();
	        if (resultScrollPane != null) {
	        	resultScrollPane.repaint();
	        }

		if (log.isDebugEnabled()) 
			log.debug("<- End of fillTable: nbExamples="+nbExamples);

		// Analytics is reported only when that plugin is loaded, as a name and count pair.
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		if (analytics != null) {
			List<String> list = new ArrayList<>();
			// - Number of examples found
			list.add("NumberOfExamplesFound");
			list.add(nbExamples+"");
			analytics.getSpecificTask(8, list);
		}

		return nbExamples;
	}
	
	private String standardTableTitle(int nbItem) {
		// Example titles: 0 gives "Examples List: 0 item (No Match)", 1 gives "Examples List: 1
		// item", and 3 gives "Examples List: 3 items".
		String title = "Examples List: "+nbItem+" item";
		if (nbItem == 0) title += " (No Match)";
		if (nbItem > 1) title += "s";
		return title;	
	}
	
	@Override
	public String initialTableTitle() {
		return standardTableTitle(getDB().getFilteredExamples().size());
	}

	/**
	 * Forces table view repaint, refreshing merge on Board and MCU cells
	 * Make full fill if not visible (Criteria & Filters tab selected)
	 */
	@Override
	protected void refreshMergedCells() {
		// A visible table is only repainted. A hidden one is refilled, and that refill still skips
		// when the list hash is unchanged.
		if (this.isShowing()) {
	        // Reset the selected row to force new selection when back to table panel
			setOldIndex(-1);
			// Repaint to be able to merge cells
	        STScrollPane resultScrollPane = getMultiScanPanel().getResultScrollPane();
	        if (resultScrollPane != null) {
	        	resultScrollPane.repaint();
	        }
		} else {
			// Table not visible: Make a full filling
			// (it may have changed)
			fillTable(false);
		}
	}
	
    /**
     * Sorts the examples list by name
     */
	@Override
    public void sortOrderAndPrecedenceForColumns() {
		// Sort by column "Name"
		sortColumn(getColumn(NAME).getModelIndex());
    }

}
