/*
 * Shows the development boards that match the current filter criteria as a sortable Swing table,
 * one row per BoardInfo taken from DbBoards. fillTable reads the filtered board list, skips the
 * rebuild when that list's hash is unchanged, and otherwise clears the model and calls addItem for
 * each board, which maps every column name to a value of the board. init turns column names into
 * the static index fields that the renderers, fillCellPanel and listBoards read, so it has to run
 * before any of them. Link-style labels in the mounted-device, kit and examples cells report
 * clicks as property-change events. Selection and favorite handling convert a view row to a model
 * row and use it to index the same filtered list, so model row order has to match the order in
 * which fillTable adds the boards.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.swing.DynamicCellTableModel;
import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.NaturalOrderComparatorNZ;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.selector.ResultTable;
import com.st.microxplorer.mcufinder.util.AppliInfo;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BoardResultTable extends ResultTable implements PropertyChangeListener
{
	/**
	 * Static logger used by the table, its nested renderer, the anonymous comparators and the
	 * mouse listeners, mostly for debug traces.
	 */
	final static Logger log = LogManager.getLogger(BoardResultTable.class.getName());
	
	// board cols includes all peripherals
	public final static String OVERVIEW		="Overview";
	/**
	 * These strings are the column headers and also the switch keys in setColsSorter and addItem.
	 * Changing a value changes both the header text and which branch the column takes.
	 */
	public final static String CPNNAME 		="Commercial Part No";
	public final static String RPNNAME 		="Part No";
	public final static String TYPE    		="Type";
	public final static String SUPPLIER     ="Supplier";
	public final static String MARKETING_STATUS="Marketing Status";
	public final static String PRICE   		="Unit Price (US$)";
	
	
	public final static String MCU_SERIES	="MCU/MPU Series";
	public final static String MOUNTED_DEVICE="Mounted Device";
	public final static String FLASHMB   	="External Flash";
	public final static String E2PROMKB  	="External EEPROM";
	public final static String RAMMB     	="External RAM";
	
	public final static String SENSOR    	="Embedded Sensor";
	public final static String BUTTON    	="User Button";
	public final static String CAMERA    	="Camera";
	public final static String CAN       	="CAN";
	public final static String CONNECTOR 	="Connector";
	public final static String MEMORYCARD	="Memory Card";
	public final static String ETHERNET  	="Ethernet";
	public final static String DISPLAY   	="Display";
	public final static String JOYSTICK  	="Joystick";
	public final static String LED       	="LED";
	public final static String AUDIOLINEIN  ="Audio Line Input";
	public final static String AUDIOLINEOUT ="Audio Line Output";
	public final static String AUDIOPROC 	="Audio Processor";
	public final static String MICROPHONE	="Microphone";
	public final static String STLINK    	="ST-LINK";
	public final static String POTENTIOMETER="Potentiometer";
	public final static String POWERSUPPLY  ="Power Supply";
	public final static String RS232     	="RS-232";
	public final static String RS485     	="RS-485";
	public final static String SPEAKER   	="Speaker";
	public final static String TOUCH     	="Touch Feature";
	public final static String USB       	="USB Port";
	public final static String CRYPTOGRAPHY	="Cryptography";
	public final static String SMPS			="SMPS";
	public final static String DEBUGCONNECTOR	="Debug Connector";
	public final static String WIRELESS		="Wireless Interface";
	public final static String OTHER		="Other on-board Feature";
	
	// hidden columns
	// note that those columns should not be in other lists above or they will be shown
	public final static String MATCHING_RATIO ="Match";
	
	/**
	 * Cells in these two columns hold lists of names rather than strings. fillCellPanel shows them
	 * one label per entry, and the list comparator in setColsSorter sorts them.
	 */
	public final static String KIT_CONTENTS   ="Kit Contents";
	public final static String INCLUDED_IN_KIT="Included in Kit";
	
	// Column EXAMPLES shows the number of examples of a Board,
	// its link triggers the search for examples using that Board
	public final static String EXAMPLES = "Examples";
	
	/**
	 * Positions in getFixedColNames, set by init and shared by every instance because they are
	 * static. Until init runs they keep the int default of 0.
	 */
	private static int IMAGE_COL;
	private static int CPNNAME_COL;
	private static int MCU_COL;
	private static int KIT_CONTENTS_COL;
	private static int INCLUDED_IN_KIT_COL;
	private static int EXAMPLES_COL;
	
	/**
	 * Together with the hidden list, this fixes the column order returned by getFixedColNames: "*"
	 * is 0, OVERVIEW 1, CPNNAME 2, TYPE 3, MARKETING_STATUS 4, PRICE 5, MOUNTED_DEVICE 6, and the
	 * hidden list starts at 7.
	 */
	private static final List<String>defaultDisplayedColNames = new ArrayList<String>(
			Arrays.asList("*", OVERVIEW, CPNNAME, TYPE, MARKETING_STATUS, PRICE, MOUNTED_DEVICE));
	@Override
	protected List<String> getDefaultDisplayedColNames() {return defaultDisplayedColNames;}
	
	/**
	 * The order here sets every index from 7 upward: RPNNAME is 7, KIT_CONTENTS 40,
	 * INCLUDED_IN_KIT 41 and EXAMPLES 42, for 43 columns in all. Inserting a name shifts every
	 * index after it.
	 */
	private static final List<String>defaultHiddenColNames = new ArrayList<String>(
			Arrays.asList(RPNNAME, SUPPLIER, MCU_SERIES, FLASHMB, E2PROMKB, RAMMB,
					SENSOR, BUTTON, CAMERA, CAN, CONNECTOR, MEMORYCARD, ETHERNET, DISPLAY, JOYSTICK, LED,
					AUDIOLINEIN, AUDIOLINEOUT, AUDIOPROC, MICROPHONE,
					STLINK, POTENTIOMETER, POWERSUPPLY, RS232, RS485, SPEAKER, TOUCH, USB,
					CRYPTOGRAPHY, SMPS, DEBUGCONNECTOR, WIRELESS, OTHER, 
					KIT_CONTENTS,INCLUDED_IN_KIT, EXAMPLES
			));
	@Override
	protected List<String> getDefaultHiddenColNames() {return defaultHiddenColNames;}
	
	/**
	 * Columns the user cannot hide: the favorite star and the commercial part number.
	 */
	private static final List<String>unhidableColNames = new ArrayList<String>(
			Arrays.asList("*", CPNNAME
			));
	@Override
	protected List<String> getUnhidableColNames() {return unhidableColNames;}
	
	/**
	 * Each call asks DbBoards for its manager. The filtered list, the favorites and the cache all
	 * come from it.
	 */
	public DbBoards getDB() {return DbBoards.getDbManager();}
	
	// ----------------------- table util methods -----------------------
	public BoardResultTable(DynamicCellTableModel tableModel, BoardMultiScanPanel multiScanPanel) {
		super(tableModel, multiScanPanel);
		setName("BoardList");
	}
	/**
	 * Resolves the column indices first, then installs the image renderer and the link-cell
	 * renderers and editors at those indices.
	 */
	@Override
	protected void init() {
		// column index
		IMAGE_COL	= getFixedColNames().indexOf(OVERVIEW);
		CPNNAME_COL = getFixedColNames().indexOf(CPNNAME); // column index of CPN in the table model
		MCU_COL		= getFixedColNames().indexOf(MOUNTED_DEVICE);
		KIT_CONTENTS_COL	= getFixedColNames().indexOf(KIT_CONTENTS);
		INCLUDED_IN_KIT_COL = getFixedColNames().indexOf(INCLUDED_IN_KIT);
		EXAMPLES_COL = getFixedColNames().indexOf(EXAMPLES);
		
		// Set tall row height to fit the Board image.
		setRowHeight(82 + STGuiConst.resizeInt(2.0));
		
		// Customize column OVERVIEW with minimal width.
		getColumnModel().getColumn(IMAGE_COL).setMinWidth(64);
		// Set Image Renderer
		getColumnModel().getColumn(IMAGE_COL).setCellRenderer(new ImageRenderer());
		
		// === MCU column properties ===
		getColumnModel().getColumn(MCU_COL).setCellRenderer( new CellPanelRenderer(MCU_COL)); 
		getColumnModel().getColumn(MCU_COL).setCellEditor(new CellPanelEditor(MCU_COL));
		getTableModel().setColumnEditable(MCU_COL, true); // Override the model to enable in_place editor of cells in this column
		
		// === KitContents column properties ===
		getColumnModel().getColumn(KIT_CONTENTS_COL).setCellRenderer( new CellPanelRenderer(KIT_CONTENTS_COL)); 
		getColumnModel().getColumn(KIT_CONTENTS_COL).setCellEditor(new CellPanelEditor(KIT_CONTENTS_COL));
		getTableModel().setColumnEditable(KIT_CONTENTS_COL, true); // Override the model to enable in_place editor of cells in this column
		
		// === IncludedInKit column properties ===
		getColumnModel().getColumn(INCLUDED_IN_KIT_COL).setCellRenderer( new CellPanelRenderer(INCLUDED_IN_KIT_COL) ); 
		getColumnModel().getColumn(INCLUDED_IN_KIT_COL).setCellEditor(new CellPanelEditor(INCLUDED_IN_KIT_COL));
		getTableModel().setColumnEditable(INCLUDED_IN_KIT_COL, true); // Override the model to enable in_place editor of cells in this column
		
		// === Examples column properties ===
		getColumnModel().getColumn(EXAMPLES_COL).setCellRenderer( new CellPanelRenderer(EXAMPLES_COL) ); 
		getColumnModel().getColumn(EXAMPLES_COL).setCellEditor(new CellPanelEditor(EXAMPLES_COL));
		getTableModel().setColumnEditable(EXAMPLES_COL , true); // Override the model to enable in_place editor of cells in this column
	}
	
	/**
	 * Builds a new list on each call, with the displayed names followed by the hidden ones.
	 * Callers may change the result without touching the static lists.
	 */
	public static List<String> getFixedColNames()
	{
		List<String> colsNames=new ArrayList<String>(defaultDisplayedColNames);
		colsNames.addAll(defaultHiddenColNames);
		return colsNames;
	}
	
	/** Customized sorter: sets the renderer and the comparator of each column
	 */
	@Override
	protected void setColsSorter(List<String> colsNames, DefaultTableCellRenderer dtcr,TableRowSorter<DynamicCellTableModel> sorter)
	{
		// Position i in colsNames is used both as the column model index and as the sorter index,
		// so colsNames has to follow the table's column order. Every column first gets the shared
		// renderer dtcr, and then a comparator chosen by its name.
		for(int i=0;i<colsNames.size();i++)
		{
			getColumnModel().getColumn(i).setCellRenderer(dtcr); 
			switch (colsNames.get(i))
			{
			case FLASHMB:
			case E2PROMKB:
			case RAMMB:
			case BUTTON:
			case CAN:
			case LED:
			case AUDIOLINEIN:
			case AUDIOLINEOUT:
			case MICROPHONE:
			case RS232:
			case RS485:
				// Count-like columns use the same comparator that the default branch gives to
				// peripheral columns.
				sorter.setComparator(i,new NaturalOrderComparatorNZ());
				break;
			case CPNNAME:
			case RPNNAME:
				// String.compareTo compares UTF-16 code units, so it is case-sensitive: "B" sorts
				// before "a".
				sorter.setComparator(i,new Comparator<String>()
				{
					// compare Parts Numbers alphabetically
					@Override
					public int compare(String s1, String s2)
					{
						return s1.compareTo(s2);
					}
				}
				);
				
				break;
			// No comparator is set for these columns, so TableRowSorter keeps its built-in choice,
			// which depends on the model's column class.
			case "*":
			case TYPE:
			case SUPPLIER:
			case MARKETING_STATUS:
			case MCU_SERIES:
			case SENSOR:
			case CAMERA:
			case CONNECTOR:
			case MEMORYCARD:
			case ETHERNET:
			case DISPLAY:
			case JOYSTICK:
			case AUDIOPROC:
			case STLINK:
			case POTENTIOMETER:
			case POWERSUPPLY:
			case SPEAKER:
			case TOUCH:
			case USB:
			case CRYPTOGRAPHY:
			case SMPS:
			case DEBUGCONNECTOR:
			case WIRELESS:
			case OTHER:
				break;
				
			// Prices arrive as strings. "NA" in any case, or any text that fails to parse, counts
			// as 0.0. For example "12.5" against "NA" compares 12.5 with 0.0, so NA rows come
			// first in ascending order, together with real zero prices.
			case PRICE:
			{
				sorter.setComparator(i, new Comparator()
				{
					@Override
					public int compare(Object o1, Object o2)
					{
						if (o1 instanceof String && o2 instanceof String)
						{
							String s1 = (String) o1;
							String s2 = (String) o2;
							double d1 = 0.;
							double d2 = 0.;
							if (!s1.equalsIgnoreCase("NA"))
							{
								try
								{
									d1 = Double.parseDouble(s1);
								}
								catch(Exception e)
								{
									log.debug("Price: "+s1+"should be a double value."+e);
								}
							}
							if (!s2.equalsIgnoreCase("NA"))
							{
								try
								{
									d2 = Double.parseDouble(s2);
								}
								catch(Exception e)
								{
									log.debug("Price: "+s2+"should be a double value."+e);
								}
							}
							return Double.compare(d1, d2);
						}
						// Fallback for values that are not strings, ordered by hash code
						// difference.
						return o1.hashCode()-o2.hashCode();
					}
				});
			}break;
			
			// Mounted device names are compared as plain case-sensitive strings.
			case MOUNTED_DEVICE:
				sorter.setComparator(i, new Comparator()
				{

					@Override
					public int compare(Object o1, Object o2)
					{
						if (o1 instanceof String && o2 instanceof String)
						{
							String s1 = (String)o1;
							String s2 = (String)o2;
							return s1.compareTo(s2);
						}
						return o1.hashCode()-o2.hashCode();
					}
				});
				break;
			// The image column cannot be sorted, because its cells hold the image ratio used for
			// display.
			case OVERVIEW:
				sorter.setSortable(i, false);
				break;
				
			// An empty list sorts before any non-empty one, and two empty lists are equal.
			// Otherwise only the first element counts, so ["A","Z"] and ["A","B"] compare equal.
			case KIT_CONTENTS:
			case INCLUDED_IN_KIT:
				sorter.setComparator(i, new Comparator() {

					@Override
					public int compare(Object o1, Object o2)
					{
						if (o1 instanceof ArrayList && o2 instanceof ArrayList)
						{
							ArrayList<String> l1 = (ArrayList<String>) o1;
							ArrayList<String> l2 = (ArrayList<String>) o2;
							if (l1.isEmpty() && l2.isEmpty())
							{
								return 0;
							}
							if (l1.isEmpty())
							{
								return -1;
							}
							if (l2.isEmpty())
							{
								return 1;
							}
							String s1 = l1.get(0);
							String s2 = l2.get(0);
							return s1.compareTo(s2);
						}
						return o1.hashCode()-o2.hashCode();
					}
				});
				break;
				
				// Any name not listed above, which means the peripheral columns that addItem fills
				// with occurrence counts, gets the natural-order comparator.
				default:
					sorter.setComparator(i,new NaturalOrderComparatorNZ());
					break;
			}
		}
	}
	/**
	 * Always returns null, so this table reports no selected criteria column.
	 */
	@Override
	public List<String> getSelectedCriteriaCols()
	{
		return null;
	}
	
	// ----------------------- Specific CellRenderer or CellEditor methods -----------------------
	public class ImageRenderer extends DefaultTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(final JTable table,final Object value,final boolean isSelected,final boolean hasFocus,final int row,final int column)
		{
			if(table.convertColumnIndexToModel(column)==IMAGE_COL)
			{
				// The view row is converted to a model row first, because sorting reorders view
				// rows. The commercial part number is then read from CPNNAME_COL.
				String boardCPN=(String)table.getModel().getValueAt(table.convertRowIndexToModel(row),CPNNAME_COL);
				BoardInfo board=DbBoards.getBoardInfoFromCPN(boardCPN);
				if(board!=null)
				{
					setIcon(board.getMiniImage());
					setHorizontalAlignment(SwingConstants.CENTER);
				}
			}
			return this;
		}
	}
	@Override
	/** Fill the CellPanel of the cell of the Board association columns (MCU, KIT CONTENTS, INCLUDED IN KIT, EXAMPLES) for displaying the labels
	 * 
	 */
	protected void fillCellPanel(final JTable table,final JPanel cellPanel,final boolean isSelected,final int row,final int column,final Color defaultBackgroundColor)
	{
		// As in ImageRenderer, the board comes from the row's commercial part number, not from the
		// cell value. When no board matches, only the panel background is updated.
		final String boardCPN = (String) table.getModel().getValueAt(table.convertRowIndexToModel(row), CPNNAME_COL);
		final BoardInfo board = DbBoards.getBoardInfoFromCPN(boardCPN);
		if (board != null)
		{
			final int columnModelIndex = table.convertColumnIndexToModel(column);
			/* Generate as many labels as there are elements in the selected cell */
			final List<JLabel> labelsList = new ArrayList<>();
			// The mounted-device and examples cells give exactly one label. The two kit columns
			// give one label per list entry, which may be none. An example count of -1 is shown as
			// "...", while 3 is shown as "3".
			if(columnModelIndex == MCU_COL)
			{
				String mcuName=board.getMountedDevice();
				labelsList.add(new JLabel(mcuName));
			}
			else if(columnModelIndex == KIT_CONTENTS_COL) // provides the Board Kit contents (from board info)
			{
				for (String kitItemName : board.getKitContentsList())
				{
					labelsList.add(new JLabel(kitItemName));
				}
			}
			else if(columnModelIndex == INCLUDED_IN_KIT_COL) // kits including this board (from board info)
			{
				for (String kitName : board.getFromKitList())
				{
					labelsList.add(new JLabel(kitName));
				}
			}
			else if(columnModelIndex == EXAMPLES_COL)
			{
				int nbExamples=board.getNbExamples();
				String labelText=(nbExamples==-1)?"...":""+nbExamples;
				labelsList.add(new JLabel(labelText));
			}
			else
				log.debug("unexpected column index "+columnModelIndex);
			
			// The same panel is reused for many cells, so old labels are removed before
			// rebuilding. GridLayout(n, 1) stacks n labels vertically, and an empty list gives
			// GridLayout(0, 1), which Swing accepts.
			cellPanel.removeAll();
			cellPanel.setLayout(new GridLayout(labelsList.size(), 1));
			int index = 0;
			for(final JLabel label : labelsList)
			{
				JPanel gridPanel=new JPanel(new BorderLayout());
				// A one-pixel light-grey line on the top and left edges separates stacked entries.
				gridPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 0, STGraphicChart.VeryLightGray90percent.getColor()));
				gridPanel.setBackground(isSelected?table.getSelectionBackground():defaultBackgroundColor);
				
				label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				Font font = STFonts.getFONT_XSMALL_REGULAR();
				// Adds a low dotted underline to the extra-small font so the label looks like a
				// link.
				Map<TextAttribute,Object> attributes = (Map<TextAttribute,Object>) font.getAttributes();
				attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_DOTTED);
				label.setFont(font.deriveFont(attributes));
				label.setHorizontalAlignment(SwingConstants.LEFT);
				label.setVerticalAlignment(SwingConstants.CENTER);
				label.setForeground(isSelected?STGraphicChart.WhiteFG.getColor():STGraphicChart.LightBlue.getColor());

				if(columnModelIndex == MCU_COL)
				{
					label.setToolTipText("Open MCU "+label.getText()+" in MCU/MPU Selector");
				}
				else if(columnModelIndex == KIT_CONTENTS_COL)
				{
					label.setToolTipText("Open Board "+label.getText()+" in Board Selector");
				}
				else if(columnModelIndex == INCLUDED_IN_KIT_COL)
				{
					label.setToolTipText("Open Kit "+label.getText()+" in Board Selector");
				}
				else if(columnModelIndex == EXAMPLES_COL)
				{
					label.setToolTipText("Search for Examples using this Board in Example Selector");
				}
				else
					log.debug("unexpected column index "+columnModelIndex);
				
				// Only mouseReleased acts. The old value is null, and PropertyChangeSupport fires
				// unless both values are equal and non-null, so a repeated click on the same label
				// fires again. Mounted-device and examples clicks also record the event time in
				// latestMouseEventWhen, while kit clicks do not.
				label.addMouseListener(new MouseListener()
				{
					@Override
					public void mouseClicked(final MouseEvent e){}
					
					@Override
					public void mousePressed(final MouseEvent e){}
					
					@Override
					public void mouseReleased(final MouseEvent e)
					{
						if(columnModelIndex == MCU_COL)
						{
							if(log.isDebugEnabled())
								log.debug("fire event McuLinkClicked with MCU="+label.getText());
							latestMouseEventWhen = e.getWhen();
							firePropertyChange("McuLinkClicked", null, label.getText());
						}
						else if(columnModelIndex == KIT_CONTENTS_COL)
						{
							if(log.isDebugEnabled())
								log.debug("fire event BoardLinkClicked with Board="+label.getText());
							firePropertyChange("BoardLinkClicked", null, label.getText());
						}
						else if(columnModelIndex == INCLUDED_IN_KIT_COL)
						{
							if(log.isDebugEnabled())
								log.debug("fire event BoardLinkClicked with Kit="+label.getText());
							firePropertyChange("BoardLinkClicked", null, label.getText());
						}
						else if(columnModelIndex == EXAMPLES_COL)
						{
							if(log.isDebugEnabled())
								log.debug("fire event BoardExampleLinkClicked with Board="+board.getCPN());
							latestMouseEventWhen = e.getWhen();
							// The examples link sends the board's own part number, since the label
							// text is only the count.
							firePropertyChange("BoardExampleLinkClicked", null, board.getCPN());
						}
						else
							log.debug("unexpected column index "+columnModelIndex);
					}
					
					@Override
					public void mouseEntered(final MouseEvent e)
					{
						// On hover the label turns black.
						label.setForeground(STGraphicChart.BlackTypo.getColor());
					}
					
					@Override
					public void mouseExited(final MouseEvent e)
					{
						// Restores the link color using the selection state captured when the cell
						// was filled, not the current state.
						label.setForeground(isSelected?STGraphicChart.WhiteFG.getColor():STGraphicChart.LightBlue.getColor());
					}
				});
				
				gridPanel.add(label);
				cellPanel.add(gridPanel, index++);
			}
		}
		// Set even when no board was found, so the cell always matches the row's selection color.
		cellPanel.setBackground(isSelected?table.getSelectionBackground():defaultBackgroundColor);
	}
	
	// ----------------------- Specific Select Event methods -----------------------
	@Override
	public void addItem(final Object item)
	{
		// The item must be a BoardInfo, or the cast throws ClassCastException. A blank row from
		// createRow is filled by matching each model column name to a board field, then appended.
		BoardInfo board=(BoardInfo)item;
		List<Object> newRow=m_tableModel.createRow(); // call DynamicCellTableModel.createRow() method here!!!
		for(int i=0;i<m_tableModel.getColumnCount();i++)
		{
			String colName=m_tableModel.getColumnName(i);
			switch(colName)
			{
				case "*":
					newRow.set(i, board.isFavorite());
					break;
				case OVERVIEW:
					newRow.set(i, board.getMiniImageRatio());
					break;
				case RPNNAME:
					newRow.set(i, board.getRPN());
					break;
				case CPNNAME:
					newRow.set(i, board.getCPN());
					break;
				case TYPE:
					newRow.set(i, board.getType());
					break;
				case SUPPLIER:
					newRow.set(i, board.getSupplier());
					break;
				case MARKETING_STATUS:
					newRow.set(i, board.getMarketingStatus());
					break;
				case PRICE:
					newRow.set(i, board.getUnitPriceStr());
					break;
				case MCU_SERIES:
					newRow.set(i, board.getMcuSeries());
					break;
				case MOUNTED_DEVICE:
					newRow.set(i, board.getMountedDevice());
					break;
				case FLASHMB:
					// Sizes get a unit suffix, so a flash size of 64 gives "64 MBit". The result
					// is a string, which the natural-order comparator sorts.
					newRow.set(i, board.getFlashSize() + " MBit");
					break;
				case E2PROMKB:
					newRow.set(i, board.getE2promSize() + " kBytes");
					break;
				case RAMMB:
					newRow.set(i, board.getRamSize() + " MBit");
					break;
				case SENSOR:
					// Multi-valued features are flattened to a comma-separated string through
					// ApiDb.listToCsv.
					newRow.set(i, ApiDb.listToCsv(board.getSensorList()));
					break;
				case BUTTON:
					newRow.set(i, board.getButton());
					break;
				case CAMERA:
					newRow.set(i, board.getCamera());
					break;
				case CAN:
					newRow.set(i, board.getCan());
					break;
				case CONNECTOR:
					newRow.set(i, ApiDb.listToCsv(board.getConnectorList()));
					break;
				case MEMORYCARD:
					newRow.set(i, board.getMemoryCard());
					break;
				case ETHERNET:
					newRow.set(i, ApiDb.listToCsv(board.getEthernetList()));
					break;
				case DISPLAY:
					newRow.set(i, ApiDb.listToCsv(board.getDisplayList()));
					break;
				case JOYSTICK:
					newRow.set(i, board.getJoystick());
					break;
				case AUDIOPROC:
					newRow.set(i, board.getAudioProcessor());
					break;
				case LED:
					newRow.set(i, board.getLed());
					break;
				case AUDIOLINEIN:
					newRow.set(i, board.getAudioLineInput());
					break;
				case AUDIOLINEOUT:
					newRow.set(i, board.getAudioLineOutput());
					break;
				case MICROPHONE:
					newRow.set(i, board.getMicrophone());
					break;
				case STLINK:
					newRow.set(i, ApiDb.listToCsv(board.getSTLinkList()));
					break;
				case POTENTIOMETER:
					newRow.set(i, board.getPotentiometer());
					break;
				case POWERSUPPLY:
					newRow.set(i, ApiDb.listToCsv(board.getPowerSupplyList()));
					break;
				case RS232:
					newRow.set(i, board.getRs232());
					break;
				case RS485:
					newRow.set(i, board.getRs485());
					break;
				case SPEAKER:
					newRow.set(i, board.getSpeaker());
					break;
				case TOUCH:
					newRow.set(i, ApiDb.listToCsv(board.getTouchFeatureList()));
					break;
				case USB:
					newRow.set(i, ApiDb.listToCsv(board.getUSBPortList()));
					break;
				case CRYPTOGRAPHY:
					newRow.set(i, ApiDb.listToCsv(board.getCryptographyList()));
					break;
				case SMPS:
					newRow.set(i, board.getSmps());
					break;
				case DEBUGCONNECTOR:
					newRow.set(i, ApiDb.listToCsv(board.getDebugConnectorList()));
					break;
				case WIRELESS:
					newRow.set(i, ApiDb.listToCsv(board.getWirelessList()));
					break;
				case OTHER:
					newRow.set(i, ApiDb.listToCsv(board.getOnBoardFeatureList()));
					break;
				case KIT_CONTENTS:
					// The kit columns keep the list itself, which matches the ArrayList branch of
					// their comparator and the per-entry labels in fillCellPanel.
					newRow.set(i, board.getKitContentsList());
					break;
				case INCLUDED_IN_KIT:
					newRow.set(i, board.getFromKitList());
					break;
				case EXAMPLES:
					newRow.set(i, board.getNbExamples());
					break;
				// other columns are peripherals
				default:
					// Any column name not handled above is taken as a peripheral name and filled
					// with its occurrence count.
					int nbOcur=getPeriphsOcurrences(board,colName);
					newRow.set(i, nbOcur);
					break;
			}
		}
		m_tableModel.addRow(newRow);
	}
	
	/**
	 * Scans the board's peripherals in order and returns the maximum occurrence of the first one
	 * whose name matches exactly. It returns 0 when none matches, so an absent peripheral shows 0.
	 */
	protected int getPeriphsOcurrences(final BoardInfo board,final String periphName)
	{
		for(PeriphInfo periphInfo:board.getPeriphsList())
		{
			if(periphInfo.getName().equals(periphName))
			{
				return periphInfo.getMaxOccur();
			}
		}
		return 0;
	}
	
	//----------------------- Specific Command Line TEST methods -----------------------
	@Override
	protected void setCommandLines()
	{
		// Registers the console command "boardselector list boards", which prints the table's part
		// numbers.
		CommandLineManager.addCommand("boardselector list boards","boardselector list boards",0,new CommandLineListener()
		{
			@Override
			public boolean onCommandEntered(final String[] args)
			{
				return listBoards();
			}
		});
	}
	/**
	 * Prints the commercial part number of each row in model order, which ignores any sorting on
	 * screen, and always reports success.
	 */
	private boolean listBoards()
	{
		for(int i=0;i<m_tableModel.getRowCount();i++)
		{
			System.out.println(m_tableModel.getValueAt(i, CPNNAME_COL));
		}
		return true;
	}
	
	//----------------------- Specific Selection methods -----------------------
	@Override
	protected void toggleFavoriteItem(final int index)
	{
		// The index is a view row. It is converted to a model row to pick the board from the
		// filtered list, which assumes the model rows follow that list's order.
		List<BoardInfo> listBoardsMatch = getDB().getFilteredBoards();
		if ((listBoardsMatch==null) || listBoardsMatch.isEmpty()){return;}
		BoardInfo board=listBoardsMatch.get(convertRowIndexToModel(index));
		board.setFavorite(!board.isFavorite());
		log.info((board.isFavorite()?"Mark":"Unmark")+" Board "+board.getCPN()+" as favorite");
		if(log.isDebugEnabled())
			log.debug("User favorite Boards="+getDB().getFavoritesList(null));
		
		// The cache is invalidated only after the debug trace has read the favorites list.
		getDB().invalidateCache(); // note that traces are done above outside cache 
		
		// The old value is a Boolean and the new value a String, so the two never compare equal
		// and the event is always fired.
		firePropertyChange("FavoritesUpdated", Boolean.valueOf(board.isFavorite()), board.getCPN());
	}

	@Override
	public void selectListIndex(final int index)
	{
		// With no matching boards, listeners are told the selection is cleared instead of getting
		// a board.
		List<BoardInfo> listBoardsMatch = getDB().getFilteredBoards();
		if ((listBoardsMatch==null) || listBoardsMatch.isEmpty())
		{
			notifyUnselectItem();
			return;
		}
		// else
		{
			// Select table entry
			getSelectionModel().setSelectionInterval(index,index);
			// Update Right Panel Info
			BoardInfo currentBoardInfo=listBoardsMatch.get(convertRowIndexToModel(index));
			// The view row is selected in the table, and listeners get the board at the matching
			// model row.
			notifySelectItem(currentBoardInfo);
			return;
		}
	}
	@Override
	public boolean allowChoiceOfIndex(final int index)
	{
		// Rejects the choice when no board matches. In mode 0 it also needs an installed
		// STM32CubeMX, and otherwise the chosen board must be supported by it. Each refusal shows
		// an error dialog before returning false.
		List<BoardInfo> listBoardsMatch = getDB().getFilteredBoards();
		if ((listBoardsMatch==null) || listBoardsMatch.isEmpty()){return false;}
		// else
		if(McuFinderGlobals.getMode() == 0 && !ApiFinderProperties.isMxInstalled(true))
		{
			GuiUtils.showOptionDialog(null,"STM32CubeMX is not installed","Error",JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,AppliInfo.getApplicationIcon());
			return false;
		}
		else // all other cases where getFilteredBoards()!=null && not empty
		{
			BoardInfo boardInfoSelected = listBoardsMatch.get(convertRowIndexToModel(index));
			if (!boardInfoSelected.isMxSupported())
			{
				GuiUtils.showOptionDialog(null,"STM32CubeMX cannot load this Board",boardInfoSelected.getCPN(),JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE,AppliInfo.getApplicationIcon());
				return false;
			}
		}
		return true;
	}
	
	// ----------------------- DEFAULT TABLE SPECIFIC METHODS
	@Override
	protected int fillTable(final boolean keepRowOrder)
	{
		log.debug("-> Start of fillTable");
		// Clears the stored index before any early return, so the previous index is dropped even
		// when the rows are kept.
		setOldIndex(-1);
		List<BoardInfo> listBoardsMatch = getDB().getFilteredBoards();
		int nbBoards = listBoardsMatch.size();
		int listHash = BoardInfo.getHash(listBoardsMatch);
		// The hash is taken over the whole filtered list. When it matches the previous fill, the
		// rows already show this list and the rebuild is skipped.
		if(listHash == getOldHash())
		{
			if(log.isDebugEnabled())
				log.debug("<- End of fillTable: nbBoards="+nbBoards+" (skip fill)");
			return nbBoards;
		}
		// The hash is stored before the rebuild, so the next call with the same list skips the
		// rebuild.
		setOldHash(listHash);
		
		// A wait cursor covers the clear-and-refill loop and is reset once every board has been
		// added.
		getMultiScanPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		removeAllItems();
		for(BoardInfo board : listBoardsMatch)
		{
			addItem(board); // fill table from list of boards matching criteria
		}
		getMultiScanPanel().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		// The count label and the scroll pane are optional on the panel and are updated only when
		// present.
		JTextField nbItemText=getMultiScanPanel().getNbItemText();
		if(nbItemText!=null)
		{
			String title=standardTableTitle(nbBoards);
			nbItemText.setText(title);
		}
		
		STScrollPane resultScrollPane = getMultiScanPanel().getResultScrollPane();
		if(resultScrollPane!=null)
		{
			resultScrollPane.repaint();
		}
			
		log.debug("<- End of fillTable: nbBoards="+nbBoards);
		return nbBoards;
	}
	/**
	 * Builds the count title: 0 gives "Boards List: 0 item (No Match)", 1 gives "1 item" and 5
	 * gives "5 items".
	 */
	private String standardTableTitle(int nbItem)
	{
		String title = "Boards List: " + nbItem + " item";
		if(nbItem == 0)
		{
			title += " (No Match)";
		}
		if(nbItem > 1)
		{
			title += "s";
		}
		return title;
	}
	@Override
	public String initialTableTitle(){return standardTableTitle(getDB().getFilteredBoards().size());}
	
	/**
	 * When the table is on screen, only the stored index is reset and the result pane repainted.
	 * Otherwise the table is refilled, and that refill still skips the rebuild if the filtered
	 * list's hash is unchanged.
	 */
	@Override
	protected void refreshMergedCells()
	{
		if(isShowing())
		{
			setOldIndex(-1);
			STScrollPane resultScrollPane = getMultiScanPanel().getResultScrollPane();
			if(resultScrollPane!=null)
			{
				resultScrollPane.repaint();
			}
		}
		else
		{
			fillTable(false);
		}
	}
	
	/**
	 * precedence selects a sort key by position: 0 is the primary key. That key's model column
	 * index is mapped to a name through getFixedColNames. An index past the list, or a missing
	 * sort key, gives an empty name.
	 */
	private String getSortedColumnName(int precedence)
	{
		String sort_column_name; 
		try
		{
			int sort_column_index = getRowSorter().getSortKeys().get(precedence).getColumn(); // Index in the table model
			List<String> colsNames = getFixedColNames();
			sort_column_name = (sort_column_index<colsNames.size())?colsNames.get(sort_column_index):"";
		}
		catch (IllegalArgumentException | IndexOutOfBoundsException exception)
		{
			log.debug("Sorted column is hidden: "+exception);
			sort_column_name="";
		}
		return sort_column_name;
	}
	
	/**
	 * Sorts by the commercial part number, looking the column up by its header to get its model
	 * index.
	 */
	@Override
	public void sortOrderAndPrecedenceForColumns()
	{
		sortColumn(getColumn(CPNNAME).getModelIndex());
	}

}
