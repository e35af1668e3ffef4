package com.st.microxplorer.maingui;

import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

public class McuSelectorResult {

	/**
	 * Event management
	 */
	protected PropertyChangeSupport boundSupport;

	/**
	 * Event management
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		boundSupport.addPropertyChangeListener(l);
	}

	/**
	 * Event removal
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		boundSupport.removePropertyChangeListener(l);
	}

	McuSelectorResult() {
		boundSupport = new PropertyChangeSupport(this);
	}
	
	
	/**
	 * List of mcus scanned from db
	 */
	private final List<McuInfo> listOfMcuScanned = new ArrayList<McuInfo>();
	
	/**
	 * List of peripherals requested
	 */
	private final List<PeriphInfo> listOfRequestedPeriph = new ArrayList<PeriphInfo>();
	
	/**
	 * Selected mcu
	 */
	private int selectedIndex = -1;
	
	
	/**
	 * Update the MCU scanned context
	 * @param mcuList The list of Mcu that have been scanned
	 */
	public void updateMcuSelectorConfig(List<McuInfo> mcuList, List<PeriphInfo> periphList) {
		listOfMcuScanned.clear();
		listOfMcuScanned.addAll(mcuList);
		listOfRequestedPeriph.clear();
		listOfRequestedPeriph.addAll(periphList);
		
		// Old and new values differ on purpose; PropertyChangeSupport does not fire when both are
		// equal and non-null, so the event always reaches listeners.
		boundSupport.firePropertyChange("McuListChange", "Dont care", "Never mind");
	}
	
	/**
	 * Reset selection 
	 */
	public void resetSelection() {
		selectedIndex = -1;
		boundSupport.firePropertyChange("SelectionReset", "Dont care", "Never mind");
	}
	 
	/**
	 * Change selection of the mcu
	 * @param idx The index
	 */
	public void setSelection(int idx) {
		// No range check is made; getInfoForMcuAtIndex returns null for an out of range index.
		selectedIndex = idx;
		boundSupport.firePropertyChange("SelectedMcuChange", "Dont care", "Never mind");
	}
	
	/**
	 * Get the id of the selected mcu
	 * @return The index value
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	/**
	 * Give a mcu info based on the id
	 * @param idx The id of the mcu to return
	 * @return A mcu information structure
	 */
	public McuInfo getInfoForMcuAtIndex(int idx) {
		// Any index outside the list, including -1 for no selection, gives null.
		if(idx >=0 && idx < listOfMcuScanned.size()) {
			return listOfMcuScanned.get(idx);
		}
		return null;
	}
	
	/**
	 * Return the information for the current selected mcu
	 * @return The current mcu information
	 */
	public McuInfo getInfoForSelectedMcu() {
		return getInfoForMcuAtIndex(selectedIndex);
	}
	
	/**
	 * Return the list of requested peripheral
	 * @return List of requested peripherals
	 */
	public List<PeriphInfo> getRequestedPeriphs(){
		// The live internal list is returned, so later updates or clear calls change what callers
		// hold.
		return listOfRequestedPeriph;
	}
	
	
	public List<McuInfo> getSelectionOfMcus(){
		return listOfMcuScanned;
	}
	
	
	/**
	 * Clear the list of mcu scanned
	 */
	public void clear() {
		// Clearing the lists leaves selectedIndex as it is; it then points past the end and looks
		// up to null.
		listOfMcuScanned.clear();
		listOfRequestedPeriph.clear();
		boundSupport.firePropertyChange("McuListChange", "Dont care", "Never mind");
	}
	
	
	/**
	 * Return the list of Mcus scanned
	 * @return List of Mcus
	 */
	public List<McuInfo> getListOfMcuScanned(){
		return listOfMcuScanned;
	}
}
