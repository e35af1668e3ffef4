/*
 * Shows the MCUs held by a McuSelectorResult as a sortable table, one row per scanned MCU, with a
 * narrow icon column marking the selected row. The table listens to both the selector result and
 * MxSystem. List changes rebuild the rows, selection events move the marker, and pin or mode
 * events on the MCU switch the marker to a modified icon. A double-click or the popup's Restart
 * Project entry opens the row's MCU through the parent's file manager plugin, using the model row
 * index so sorting does not shift the target.
 */
package com.st.microxplorer.maingui;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.TableDynamicModel;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * MXplorer Panel showing the list of MCU which match with the selected criteria from the peripherals selector 
 * 
 */
public class McuScanResultList extends JTable implements PropertyChangeListener, MxSystemChangeEvents,
PluginViewConstants {

	/**
	 * Source of the selector result and of the file manager plugin used to open MCUs.
	 */
	private MainPanel parentPanel;
	
	/**
	 * List of column names
	 */
	private final String[] columnNames = {"","Series","Line","Mcu","CPN","Package","Required Peripherals"};
	
	/**
	 * List of table model
	 */
	private TableDynamicModel tableModel;
	
	/**
	 * ID current selected item in the table
	 */
	private int selectedModelIndex;
	
	/**
	 * Is the selected item has been modifed? 
	 */
	private boolean isSelectionModified = false;
	
	/**
	 * JTable Class for McuScanResultList view: show all MCU MXionPlorer can load based on user request (criteria & selection)
	 * @param parent MainPanel (!mxplorer!)
	 */
	McuScanResultList(MainPanel parent) {
		parentPanel = parent;
		tableModel = new TableDynamicModel(columnNames);
		this.setModel(tableModel);
		// With sorting on, view rows differ from model rows, so every row index handed to the
		// model or plugin goes through convertRowIndexToModel.
		this.setAutoCreateRowSorter(true);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		this.getTableHeader().setReorderingAllowed(false);
		this.setRowHeight(STGuiConst.resizeInt(20));
		
		// Column 0 holds no data, only the marker icon drawn by IconRenderer, so it is pinned to
		// 15 pixels.
		TableColumn iconColumn = this.getColumnModel().getColumn(0);
		iconColumn.setCellRenderer(new IconRenderer());
		iconColumn.setMinWidth(15);
		iconColumn.setMaxWidth(15);
		iconColumn.setPreferredWidth(15);

		
		this.getColumnModel().getColumn(1).setMinWidth(50);
		this.getColumnModel().getColumn(2).setMinWidth(90);
		this.getColumnModel().getColumn(3).setMinWidth(90);
		this.getColumnModel().getColumn(4).setMinWidth(90);
		this.getColumnModel().getColumn(5).setMinWidth(60);
		
		// Must be set before the listeners below, which read mcuSelection.
		mcuSelection = parentPanel.getMcuSelectorResult();
		resetSelection();
		
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 2) {
					McuInfo mcuInfoSelected = null;
					// When the supported filtered list is empty or null, the MCU is looked up by
					// the reference name in column 3; otherwise the model row indexes that list
					// directly.
					List<McuInfo> listMcusMatch = DbMcus.getDbManager().getFilteredMcusMxSupported();
					if(listMcusMatch == null || listMcusMatch.isEmpty()) {
						mcuInfoSelected = getMcuInfoFromSelector(convertRowIndexToModel(getSelectedRow()), convertColumnIndexToModel(3), mcuInfoSelected);
					}else {
						mcuInfoSelected = listMcusMatch.get(convertRowIndexToModel(getSelectedRow()));
					}
					
					// A null result gives an empty dialog title instead of a reference name.
					if(mcuInfoSelected == null || !mcuInfoSelected.isMxSupported()) {
						GuiUtils.showOptionDialog(getParent(),  "STM32CubeMX cannot load this MCU", mcuInfoSelected == null ? "" : mcuInfoSelected.getRefName(), JOptionPane.CLOSED_OPTION,
								JOptionPane.ERROR_MESSAGE,MXGuiUtils.getApplicationIcon());
					}else {
						createConfig(convertRowIndexToModel(getSelectedRow()));
					}
				}
			}
		});
		
		
		JMenuItem clearMenu = new JMenuItem("Clear list");
	    clearMenu.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing fires McuListChange, which comes back through propertyChange and
				// empties the table.
				mcuSelection.clear();
			}
	    	
	    });
	    
	    JMenuItem selectMenu = new JMenuItem("Restart Project");
	    
	    selectMenu.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {	
				// Without this check a right-click with no row selected would pass -1 on.
				if (getSelectedRow() != -1)
					createConfig(convertRowIndexToModel(getSelectedRow()));
			}
	    	
	    });
	
	    JPopupMenu popup = new JPopupMenu();
	    popup.add(selectMenu);
	    popup.add(clearMenu);
	    this.setComponentPopupMenu(popup);
		
	    // Registered last so that events only arrive once the table is fully set up.
	    MxSystem.getMxSystem().addPropertyChangeListener(this);
    	mcuSelection.addPropertyChangeListener(this);		
	}


	/**
	 * Return the chip selected
	 * @param rowIdx Row index
	 * @param colIdx Col index
	 * @param mcuInfoSelected The info of the selected mcu
	 * @return The mcu information
	 */
	private McuInfo getMcuInfoFromSelector(int rowIdx, int colIdx, McuInfo mcuInfoSelected) {
		// Reads the reference name from the model, so the row index must already be a model index.
		String selectedRefName = (String)getModel().getValueAt(rowIdx,colIdx);
		List<McuInfo> list = mcuSelection.getListOfMcuScanned();
		for (McuInfo mcuInfo : list) {
			if(selectedRefName.equals(mcuInfo.getRefName())) {
				// A probe McuInfo carrying only the reference name is used as the database filter;
				// the first result is taken.
				McuInfo mcu = new McuInfo(); mcu.setRefName(mcuInfo.getRefName());
				List<McuInfo> mcus = DbMcus.getDbManager().getFilteredMcus(mcu, null, null);
				
				mcuInfoSelected = mcus.get(0);
				break;
			}
		}
		// If no scanned MCU has that name, the caller's value, null here, comes back unchanged.
		return mcuInfoSelected;
	}
	
	 //Implement table cell tool tips.           
    @Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    	Component comp = super.prepareRenderer(renderer, row, column);
    	if(comp instanceof JComponent) {
    		JComponent jcomp = (JComponent) comp;
    		// A tooltip appears only when the cell is narrower than its content, that is when the
    		// text is cut; it is cleared otherwise because the same renderer component is reused
    		// for other cells.
    		if(comp.getPreferredSize().width > this.getCellRect(row, column, false).width) {
    			jcomp.setToolTipText((String)getValueAt(row, column));
    		}else {
    			jcomp.setToolTipText(null);
    		}
    	}
		return comp;
    }
	
	
	/**
	 * Clear the selected item
	 */
	public void resetSelection() {
		// -1 means no row shows the marker icon.
		selectedModelIndex = -1;
		isSelectionModified = false;
	}
	
	/**
	 * Set the selected mcu
	 * @param iIndex MCU id in the list
	 */
	public void setSelection(int iIndex) {
		
		// The index is a model index; a new selection starts as unmodified.
		selectedModelIndex = iIndex;
		isSelectionModified = false;
	}
	
    
	/**
	 * Table for Renderer Class
	 *
	 */
	class IconRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
        	// super is not called, so only the icon and alignment are set on this label; the cell
        	// value is not shown.
        	if (table.convertColumnIndexToModel(column) == 0) {
	        	if (selectedModelIndex != -1) {
	        		// The stored model index is turned into a view row so the marker follows the
	        		// MCU after sorting.
	        		if(row == table.convertRowIndexToView(selectedModelIndex)) {
		        		if(isSelectionModified)
		        			setIcon(IconsList.ModifiedListItem.getIcon(STGuiConst.resizeInt(15)));
		        		else
		        			setIcon(IconsList.SelectedListItem.getIcon(STGuiConst.resizeInt(15)));
	        		}else {
	        			setIcon(STGuiConst.EMPTYSQUAREICON15);
	        		}
	        		
	            } else {
	            	setIcon(STGuiConst.EMPTYSQUAREICON15);
	            }
	
	            this.setHorizontalAlignment(SwingConstants.CENTER);
        	}
            
            return this;
        }
    }
	
	/**
	 * Update the selection in the list
	 */
	private void update() {
		// The table is rebuilt from scratch on every list change.
		removeAllItems();
	
		List<McuInfo> listOfMcuScanned = mcuSelection.getSelectionOfMcus();
		if (!listOfMcuScanned.isEmpty()) {
			String requestedPeriphList = "";
			List<PeriphInfo> listOfRequestedPeriph = mcuSelection.getRequestedPeriphs();
			for (PeriphInfo periph : listOfRequestedPeriph) {
				String newPeriph;
				// Peripherals that occur once show their name only, others show the requested
				// count; for example UART with maximum 3 and 2 requested plus SPI with maximum 1
				// gives "UART:2,SPI".
				if (periph.getMaxOccur() == 1)
					newPeriph = periph.getName();
				else 
					newPeriph = periph.getName() + ":" + periph.getRequestedOccur();
				
				if(!requestedPeriphList.isEmpty())
					requestedPeriphList = requestedPeriphList+","+newPeriph;
				else
					requestedPeriphList = newPeriph;
			}
			
			// The same peripheral text is put in every row, or " None" when nothing was requested.
			if(requestedPeriphList.length() == 0)
				requestedPeriphList = " None";

			
			for (McuInfo mcu : listOfMcuScanned) {
				addItem(mcu.getSeries(), mcu.getLine(), mcu.getRefName(),
						mcu.getCPN(), mcu.getPackage(),requestedPeriphList);
			}
			
		}
	
		
		// Old model indexes are meaningless after the rebuild, so the marker is cleared.
		resetSelection();
	}
	
	
	/**
	 * Update selection
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		 // Any of these pin, mode or import events on the MCU turns the marker into the modified
		 // icon until the selection changes.
		 if (evt.getSource() instanceof Mcu &&
	                (evt.getPropertyName().equals("EventMcuDisableAllPeripherals") ||
	                evt.getPropertyName().equals("EventMcuRestorePinOut") ||
	                evt.getPropertyName().equals("EventMxSystemImportProject") ||
	                evt.getPropertyName().equals("EventMcuChangeMode") ||
	                evt.getPropertyName().equals("EventMcuChangePin"))) {
			 isSelectionModified = true;
			 this.repaint();
	     }
		
		if (evt.getSource() instanceof McuSelectorResult ) {
			if(evt.getPropertyName().equals("SelectionReset")) {
				resetSelection();
	            this.repaint();
			}
			
			// The index is copied from the selector result, which owns the selection.
			if(evt.getPropertyName().equals("SelectedMcuChange")) {
				int idx = mcuSelection.getSelectedIndex();
				setSelection(idx);
	            this.repaint();
			}
			
			if(evt.getPropertyName().equals("McuListChange")) {
				update();
	            this.repaint();
			}
		}
	}
	
	private void createConfig(int iIndex) {
		// Passes a model index, matching the order of the selector result's list.
		parentPanel.getFileManagerPlugin().getSpecificTask(FileManager_OpenAnMcuScanItemCte,iIndex);
	}
	
	private void addItem(String series,String line,String mcu,String cpn,String _package,
			String peripherals) {
		ArrayList<Object> newRow = tableModel.createRow();
		// Column 0 gets an empty string because IconRenderer draws it, and prepareRenderer casts
		// every value to String.
		newRow.set(0,"");
		newRow.set(1, series);
		newRow.set(2, line);
		newRow.set(3, mcu);
		newRow.set(4, cpn);
		newRow.set(5, _package);
		newRow.set(6,peripherals);
		tableModel.addRow(newRow);
	}
	
	
	/**
	 * Remove all items from table
	 */
	private void removeAllItems() {
		tableModel.removeAll();
	}

	
	/**
	 * Shared with the parent panel and set in the constructor; its events drive update and the
	 * marker.
	 */
	private McuSelectorResult mcuSelection;
}
