/*
 * Persists named filter searches as entries in a properties file under the application's user data
 * directory, and offers a popup to load or delete them. storeSaveSearch prompts for a name and
 * removes any entries already stored under it if the user agrees. It then lets fillProperties add
 * one key per active filter, and storeProperties rewrites the whole file. Keys take the form
 * SaveSearch.<name>.Selected.<kind>.<filter>, and patternSelected reads the name back for
 * getSearchNames and deleteSubKeyEntries. Subclasses supply the file name, the database and the
 * load behaviour.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.components.util.SortedProperties;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.ExtendedFilter;
import com.st.microxplorer.mcufinder.db.McuExtendedFiltersManager;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.PeriphInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class SearchesSaveLoad {

	/** Logger. */
	protected static Logger log = LogManager.getLogger(SearchesSaveLoad.class.getName());
	/**
	 * Built once in the constructor and shared by every popup this instance fills, so each load
	 * item calls loadMenuAction and each delete item calls deleteMenuItemAction.
	 */
	protected ActionListener m_loadListener;
	protected ActionListener m_deleteListener;
	/**
	 * Group 1 is the search name, and groups 2 and 3 are the filter kind and filter key:
	 * "SaveSearch.Demo.Selected.Text.Core" gives "Demo", "Text" and "Core". A key that doesn't
	 * match yields an empty name, which callers treat as not being a saved search.
	 */
	protected static  final Pattern patternSelected = Pattern.compile("SaveSearch\\.(.*)\\.Selected\\.(.*)\\.(.*)");
	/**
	 * Captures the text between the brackets, so "[A; B]" gives "A; B"; stringToSet then splits
	 * that on ";".
	 */
	protected static  final Pattern patternWithBrakets = Pattern.compile("\\[+([^\\[\\]]+)\\]+");
	/**
	 * Group 1 drops only leading spaces, so " B" becomes "B" while any trailing spaces stay.
	 */
	protected static  final Pattern patternWithBlanks = Pattern.compile(" *(.*)");
	/**
	 * Matches the "min to max" text that fillProperties writes for range filters, capturing each
	 * bound.
	 */
	protected static  final Pattern patternRange = Pattern.compile("([0-9\\\\.]+) to ([0-9\\\\.]+)");
	protected static  final Pattern patternPeriph = Pattern.compile("([0-9]+)");
	/**
	 * Holds the name last entered in the save dialog, or null after a cancel.
	 */
	private String m_searchName = "";
	protected static final String NO_FILTER = "";
	protected static final String KEY_SAVESEARCH = "SaveSearch";
	protected static final String KEY_SELECTED_FILTER = "Selected";
	protected static final String KEY_FAVORITES = "Favorites";
	protected static final String KEY_TEXT = "Text";
	protected static final String KEY_CHECKLIST = "Checklist";
	protected static final String KEY_PERIPH = "Periph";
	protected static final String KEY_RANGE = "Range";
	protected static final String KEY_EXTENDED = "Extended";
	protected static final String KEY_SEPARATOR = ".";
	/**
	 * Replaced by each fillPopupMenu call, so deleteMenuItemAction searches and edits whichever
	 * popup was built last.
	 */
	private JPopupMenu loadPopupMenu = null;

	protected abstract String getPropertiesFileName();

	/**
	 * The listeners come from overridable factories called here, so a subclass override runs
	 * before that subclass's own field initialisers.
	 */
	public SearchesSaveLoad() {
		this.m_loadListener = createLoadListener();
		this.m_deleteListener = createDeleteListener();
		this.loadPopupMenu = new JPopupMenu();
	}

	
	/** Getters */
	public abstract ApiDb getDB();

	
	/**
	 * @return the fileWriter
	 */
	public FileWriter createFileWriter() {
		FileWriter fileWriter = null;
		String userPath = McuFinderGlobals.getApplicationDataUserDir();

		File path = new File(userPath); 		
		if (!path.exists()) {
			path.mkdirs();
		}

		String filePath = userPath + "/" + getPropertiesFileName();

		File file = new File(filePath);
		if (!file.exists()) {
			try {
				// Returns null when createNewFile reports that the file could not be created; an
				// IOException here is only logged, and opening is still attempted.
				if (!file.createNewFile()) {
					return null;
				} 
			} catch (IOException ex) {
				log.error("Cannot create file " + ex.getMessage());
			}
		}
		try {
			// Opens in append mode, so storeProperties must empty the file first, or the stored
			// list would follow the old content.
			fileWriter = new FileWriter(file, true);
		} catch (IOException ex) {
			log.error("Cannot open file " + ex.getMessage());
		}

		return fileWriter;		
	}


	/**
	 * Gets the file reader to read the properties
	 */
	public FileReader createFileReader() {
		FileReader fileReader = null;
		String userPath = McuFinderGlobals.getApplicationDataUserDir();

		File path = new File(userPath); 		
		if (!path.exists()) {
			path.mkdirs();
		}

		String filePath = userPath + "/" + getPropertiesFileName();

		File file = new File(filePath);
		// An empty file is created when none exists, so the first load yields empty properties
		// rather than null.
		if (!file.exists()) {
			try {
				if (!file.createNewFile()) {
					return null;
				} 
			} catch (IOException ex) {
				log.error("Cannot create file " + ex.getMessage());
			}
		}
		try {
			fileReader = new FileReader(file);
		} catch (IOException ex) {
			log.error("Cannot open file " + ex.getMessage());
		}		

		return fileReader;
	}


	/**
	 * Stores the current search filters into a property list.
	 * The search will appear in the Load menu with the searchName
	 */	
	public void storeSaveSearch(JComponent parent, boolean isFavoritesFilterEnabled, Map<String, String> textFiltersMap,
			Map<String,Set<Object>> selectedValues, Map<String, String> selectedOperators,
			Map<String, int[]> rangeFiltersMap, Map<String, int[]> allSlidersThumbs,
			List<PeriphInfo> filteredPeriphs, List<PeriphInfo> selectablePeriphs,
			Map<String,Set<Object>> extendedSelectedValues, boolean isMiddlewareFiltered ) {

		// Null when the file could not be created or opened.
		SortedProperties properties = loadProperties();

		TreeSet<String> searchNames;
		searchNames = getSearchNames(properties);

		/* Add a Save Search */
		while (true) {
			// A null result means the dialog was cancelled.
			this.m_searchName  =  JOptionPane.showInputDialog(parent, "Enter the name of your search:");
			if (this.m_searchName == null) {
				/* CANCEL - don't save*/
				return;
			} else if ((searchNames != null) && (!searchNames.contains(this.m_searchName)))  {
				/* OK */
				break;
			} 
			/* Searchname is already in saved searches !*/
			Object[] options = {"Yes", "No", "Cancel"};

			// The answer indexes follow options: 0 for Yes, 1 for No, 2 for Cancel. Closing the
			// dialog returns -1, which matches no branch, so the loop asks for a name again.
			int ret = JOptionPane.showOptionDialog(parent,
					"<html>" + this.m_searchName + " already exists!<br>Do you want to overwrite it?</html>",
					"Overwrite " + this.m_searchName + "?",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null,
					options,
					options[1]);

			if (ret == 0) {
				/* delete the previous search*/
				properties = deleteSubKeyEntries(this.m_searchName, properties);
				storeProperties(properties);
				/* OK, save */
				break;
			} else if (ret == 1) {
				/* retry */
				continue;
			} else if (ret == 2) {
				/* CANCEL - don't save*/
				return;
			}
		}

		ApiFinderProperties.getPropertiesManager();
		
		try {
			// If this throws, the exception is logged, and whatever entries were already added are
			// still written by storeProperties below.
			properties = fillProperties(properties, this.m_searchName, isFavoritesFilterEnabled, textFiltersMap,
								selectedValues,selectedOperators,rangeFiltersMap,allSlidersThumbs, 
								filteredPeriphs, selectablePeriphs, extendedSelectedValues, 
								isMiddlewareFiltered);
			
			log.info("Save user search: " + m_searchName);
			
		} catch (Exception ex) {
			log.fatal("Exception caught", ex);
		}

		storeProperties(properties);

	}
	
	private void storeProperties(SortedProperties properties) {
		FileWriter fileWriter = null;
		String userPath = McuFinderGlobals.getApplicationDataUserDir();

		File path = new File(userPath); 		
		if (!path.exists()) {
			path.mkdirs();
		}

		String filePath = userPath + "/" + getPropertiesFileName();

		try {
			/* it's not possible to remove few lines of a properties file
			 * so we clear the file before to add the properties modified
			 */
			File file = new File(filePath);
			// Constructing a PrintWriter on the path truncates the file, so the append-mode writer
			// from createFileWriter then writes the full list into an empty file.
			PrintWriter writer = new PrintWriter(file);
			writer.print("");
			writer.close();

			fileWriter = createFileWriter();
			if (fileWriter != null) {
				// Writes every entry again, including those of other searches, so the file matches
				// the in-memory list.
				properties.store(fileWriter, null);
				closeFileWriter(fileWriter);
			}
		} catch (IOException io) {
			closeFileWriter(fileWriter);
			log.fatal("Exception caught",io);
		} 				
	}

	protected void closeFileWriter(FileWriter fileWriter) {
		if (fileWriter != null) {
			try {
				fileWriter.close();
			} catch (IOException ex) {
				log.fatal("Exception caught",ex);
			}
		}
	}


	private void writeFilter (String key, Object value, String prefix, String searchName, SortedProperties properties) {
		// For searchName "Demo", prefix "Selected.Range" and key "Flash", this gives
		// "SaveSearch.Demo.Selected.Range.Flash".
		key = KEY_SAVESEARCH + KEY_SEPARATOR + searchName + KEY_SEPARATOR 
				+ prefix + KEY_SEPARATOR + key;
		createEntry(key, value, properties);
	}


	private void createEntry(String key,Object value, SortedProperties properties) {
		// Strings pass through unchanged; Date, Boolean, Double and Integer use their toString
		// form; sets go through ApiDb.convertSetToString; any other type leaves the string empty.
		String entryStr = "";
		if (value instanceof String) {	
			entryStr = (String) value;
		} else if (value instanceof Date) {	
			entryStr = ((Date) value).toString();
		} else if (value instanceof Boolean) {
			entryStr = Boolean.toString(((Boolean)value).booleanValue());
		} else if (value instanceof Double) {
			entryStr = Double.toString(((Double)value).doubleValue());
		} else if (value instanceof Integer) {
			entryStr = Integer.toString(((Integer)value).intValue());
		} else if (value instanceof Set<?>) {
			entryStr = ApiDb.convertSetToString((Set)value);
		} 

		/* Add the entry into properties */
		if (!entryStr.isEmpty()) {
			properties.setProperty(key, entryStr); 
		}
	}


	/**
	 * Returns a new list holding every entry whose key doesn't name subKey; a null or empty subKey
	 * returns the input unchanged.
	 */
	private SortedProperties deleteSubKeyEntries(String subKey, SortedProperties properties) {

		if (subKey == null || subKey.isEmpty()) {
			return properties;
		}
		SortedProperties newProperties = new SortedProperties();   		

		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			String propertyKey = entry.getKey().toString();
			// A key that doesn't match patternSelected gives "", which never equals the non-empty
			// subKey, so such keys are kept.
			String searchName = getMatchingString(propertyKey, patternSelected, 1);

			/* we don't copy the properties we want to delete */
			if (searchName.equals(subKey)) {
				continue;
			}

			/* the new file will keep the other lines (not the subkey entry) */
			try {
				String propertyValue = entry.getValue().toString();
				// Copying through createEntry also drops any entry whose value is an empty string.
				createEntry(propertyKey, propertyValue, newProperties);
			} catch (Exception ex) {
				log.fatal("Exception caught",ex);			
			}
		}
		// The input list is emptied, so callers must use the returned list.
		properties.clear();
		return newProperties;
	}


	/**
	 * Gets the popup for the load menu.
	 * 
	 */
	public void openPopupMenu (Component parent) {
		/* create the popup*/
		SortedProperties properties = loadProperties();

		Set<String> searchNames;
		searchNames = getSearchNames(properties);

		/* create the save load*/
		JPopupMenu popupMenu = fillPopupMenu(this.m_loadListener, this.m_deleteListener,(TreeSet<String>) searchNames);

		if (popupMenu != null) {
			popupMenu.show(parent,0,0);
		}
	}


	/**
	 * Reads the whole file on each call and returns null when no reader could be created; the
	 * reader is closed in either case.
	 */
	protected  SortedProperties loadProperties() {
		FileReader fileReader = createFileReader();
		SortedProperties properties = loadProperties(fileReader);
		closeFileReader(fileReader);
		return properties;
	}
	

	/**
	 * fills the popupmenu for load and delete menu. 
	 * @param loadListener
	 * @param deleteListener
	 * @param searchNames
	 * @return
	 */
	private JPopupMenu fillPopupMenu (ActionListener loadListener, ActionListener deleteListener,TreeSet<String> searchNames) {
		if (searchNames == null) {
			return null;
		}
		// A fresh popup on each call: each name item goes to column 0 at row nbRows, and its
		// delete icon goes to column 1.
		this.loadPopupMenu = new JPopupMenu();

		this.loadPopupMenu.setLayout(new GridBagLayout());
		int nbRows = 0;

		for (String searchName : searchNames) {

			JMenuItem item = new JMenuItem(searchName) {
				@Override
				public Dimension getPreferredSize() {
					// The size is taken from a new JMenuItem with the same text and icon, not from
					// this item.
					return new JMenuItem(getText(), getIcon()).getPreferredSize();
				}};
				item.setName(searchName);
				// The action command carries the search name, which loadMenuAction and
				// deleteMenuItemAction read back from the event.
				item.setActionCommand(item.getName());
				item.addActionListener(loadListener);			


				GridBagConstraints c1 = new GridBagConstraints();
				c1.fill = 	GridBagConstraints.HORIZONTAL;
				c1.gridwidth = 1;
				c1.ipadx = 10;
				c1.gridx = 0;
				c1.gridy = nbRows;
				this.loadPopupMenu.add(item, c1);

				JMenuItem itemDelete = new JMenuItem(IconsList.garbageGrey.getIcon(STGuiConst.resizeIntMax(12.0))) {
					@Override
					public Dimension getPreferredSize() {
						return new JMenuItem(getText(), getIcon()).getPreferredSize();
					}};
					itemDelete.setName(searchName);
					itemDelete.setActionCommand(itemDelete.getName());
					itemDelete.setToolTipText("Delete " + itemDelete.getName() + " ?");
					itemDelete.addActionListener(deleteListener);					

					GridBagConstraints c2 = new GridBagConstraints();
					c2.fill = GridBagConstraints.HORIZONTAL;
					c2.gridwidth = 1;
					c2.gridx = 1;
					this.loadPopupMenu.add(itemDelete, c2);

					nbRows++;
		}
		return this.loadPopupMenu;
	}



	protected ActionListener createLoadListener() {
		ActionListener loadListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				loadMenuAction(event);
			}};

			return loadListener;
	}

	protected ActionListener createDeleteListener() {
		ActionListener deleteListener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				deleteMenuItemAction(event);
			}};
			return deleteListener;
	}


	/**
	 * Called when a search name is clicked; the event's action command is that name.
	 */
	protected abstract void loadMenuAction (ActionEvent event);



	/**
	 * Load file save searches into the properties list 
	 * @param fileReader
	 * @return
	 */
	protected static SortedProperties loadProperties(FileReader fileReader) {
		SortedProperties properties = null;
		// A null reader yields null. A load failure closes the reader, logs the error and returns
		// whatever entries were read before it.
		if (fileReader != null) {
			properties = new SortedProperties();
			try {
				properties.load(fileReader);
			} catch (Exception ex) {
				closeFileReader(fileReader);
				log.fatal("Exception caught",ex);
			}
		}
		return properties;
	}

	/**
	 * Delete the search from the Save Search menu.
	 * @param event
	 */
	protected void deleteMenuItemAction(ActionEvent event) {

		// With OK_CANCEL_OPTION, OK returns OK_OPTION, which equals YES_OPTION, so only OK
		// continues.
		int confirmResult = JOptionPane.showConfirmDialog(null,
				"Delete the item '" + event.getActionCommand() + "' ?", "Confirm", JOptionPane.OK_CANCEL_OPTION);
		if (confirmResult != JOptionPane.YES_OPTION) {
			return;
		}

		/* search the item into the popupMenu*/
		SortedProperties properties = loadProperties();

		Component[] items = this.loadPopupMenu.getComponents();
		// Both items of a row share the search name, and the loop stops at the first match, which
		// is the load item because it was added before its delete icon. A component that isn't a
		// JMenuItem throws a ClassCastException, which is logged and skipped.
		for (Component comp : items) {
			try {
				JMenuItem item = (JMenuItem) comp;
				if (item. getName().equals(event.getActionCommand())) {
					/* remove the item */
					this.loadPopupMenu.remove(item);

					properties = deleteSubKeyEntries(item.getName(), properties);

					log.info("Delete user search: " + item.getName());
					break;
				}
			} catch (Exception e) {
				log.error("Exception caught",e);
			}
		}

		// Re-sizes and redraws the popup after the removal.
		this.loadPopupMenu.pack();
		this.loadPopupMenu.repaint();

		// Rewrites the file even when no item matched, in which case the list is unchanged.
		storeProperties(properties);
	}

	protected static void closeFileReader(FileReader fileReader) {
		try {
			if (fileReader != null) {
				fileReader.close();
			}
		} catch (IOException ex) {
			log.error("Failed to close FileReader", ex);
		}
	}

	/**
	 * Collects the distinct search names, sorted, from every key matching patternSelected. Null
	 * properties give null, and an error stops the loop and returns the names gathered so far.
	 */
	protected static TreeSet<String> getSearchNames(SortedProperties properties) {
		Enumeration<?> keys;
		TreeSet<String> searchNames = null;
		if (properties != null) {
			try {
				keys = properties.propertyNames();
				searchNames = new TreeSet<>();
				while(keys.hasMoreElements())
				{
					String key = (String) keys.nextElement();
					String searchName = getMatchingString (key,
							patternSelected, 1);
					if (searchName.length() > 0) {
						searchNames.add(searchName);
					}
				}
			} catch (Exception ex) {
				log.fatal("Exception caught",ex);
			}
		}
		return searchNames;	

	}

	/**
	 * Returns the requested group of the first match found anywhere in the string, or "" when
	 * there is none.
	 */
	protected static String getMatchingString (String initialString, Pattern pattern, int groupNumber) {
		String matchingStr ="";
		Matcher matcher = pattern.matcher(initialString);
		if (matcher.find()) {
			matchingStr = matcher.group(groupNumber);
		}
		return matchingStr;
	}

	/**
	 * For example, "[Tx; Rx]" gives {"Tx", "Rx"} in insertion order, and a value without brackets
	 * gives an empty set.
	 */
	protected Set<Object> stringToSet(String value) {

		String namesStr = getMatchingString (value, patternWithBrakets, 1);
		Set<Object> set = new  LinkedHashSet<>();
		StringTokenizer namesTk = new StringTokenizer(namesStr, ";");

		while (namesTk.hasMoreElements()) {
			String name = (String) namesTk.nextElement();
			String strippedName = getMatchingString (name, patternWithBlanks, 1);
			set.add(strippedName);
		}
		return set;
	}


	/**
	 * Adds one entry per active filter under searchName and returns the same list it was given.
	 */
	protected SortedProperties fillProperties( SortedProperties properties, String searchName, boolean isFavoritesFilterEnabled, Map<String, String> textFiltersMap,
			Map<String,Set<Object>> selectedValues, Map<String, String> selectedOperators,
			Map<String, int[]> rangeFiltersMap, Map<String, int[]> allSlidersThumbs,
			List<PeriphInfo> filteredPeriphs, List<PeriphInfo> selectablePeriphs,
			Map<String,Set<Object>> extendedSelectedValues, boolean isMiddlewareFiltered  ) {

		String propertiesPrefix;


		/* FAVORITES*/
		if (isFavoritesFilterEnabled) { 
			// Written only when favorites filtering is enabled, so the value is always "true".
			propertiesPrefix =KEY_SELECTED_FILTER + KEY_SEPARATOR + KEY_FAVORITES;
			writeFilter(KEY_FAVORITES, isFavoritesFilterEnabled, propertiesPrefix, searchName, properties);
		}

		/* TEXT*/
		/* iterate */
		propertiesPrefix =KEY_SELECTED_FILTER + KEY_SEPARATOR + KEY_TEXT;
		for (String key : textFiltersMap.keySet()) {
			writeFilter (key, textFiltersMap.get(key), propertiesPrefix, searchName,properties);
		}

		/* CHECKLIST*/
		/* iterate */
		propertiesPrefix =KEY_SELECTED_FILTER + KEY_SEPARATOR + KEY_CHECKLIST;
		for (String key: selectedValues.keySet()) {
			String values = ApiDb.convertSetToString((Set<String>) (Set) selectedValues.get(key));	
			// The AND operator is recorded by prefixing "&" to the value list; any other operator
			// stores the list alone.
			if ("AND".equals(selectedOperators.get(key))) {
				values = "&" + values;
			}
			writeFilter(key, values, propertiesPrefix, searchName, properties);
		}

		/* RANGE*/
		/* iterate */
		propertiesPrefix =KEY_SELECTED_FILTER + KEY_SEPARATOR + KEY_RANGE;
		// A range is saved only when its key is in both maps, and its bounds come from the slider
		// thumbs: thumbs {16, 512} store "16 to 512".
		for (String key : allSlidersThumbs.keySet()) {
			if (!rangeFiltersMap.containsKey(key)) {
				continue;
			}
			int min = allSlidersThumbs.get(key)[0];
			int max = allSlidersThumbs.get(key)[1];		

			writeFilter (key, min + " to " + max,propertiesPrefix, searchName, properties);
		}


		/* PERIPHS*/
		/* iterate through all the periphs*/	
		propertiesPrefix =KEY_SELECTED_FILTER + KEY_SEPARATOR + KEY_PERIPH;
		// A periph is saved only when a filtered periph has the same name. Its requested
		// occurrence count is the value, and 0 is still written as "0".
		for (PeriphInfo selectablePeriph : selectablePeriphs) {

			boolean userSelected = false;
			int requestedOccur = 0;

			/* check if the current periph is filtered to get the requested occur*/
			for (PeriphInfo filteredPeriph : filteredPeriphs) {

				/* check if the current periph is filtered*/
				if (filteredPeriph.getName().equals(selectablePeriph.getName())) {
					requestedOccur = filteredPeriph.getRequestedOccur();
					userSelected = true;
					break;
				}
			}

			if (userSelected) {
				writeFilter (selectablePeriph.getName(), requestedOccur, propertiesPrefix, searchName, properties);		
			}			
		}

		/* EXTENDED FILTER*/
		if (isMiddlewareFiltered && !McuExtendedFiltersManager.getFilterList().isEmpty()) {
			// Only the first filter in McuExtendedFiltersManager's list is recorded, keyed by its
			// name, with the value "true".
			propertiesPrefix =KEY_SELECTED_FILTER + KEY_SEPARATOR + KEY_EXTENDED;

			writeFilter(McuExtendedFiltersManager.getFilterList().get(0).getName(), 
					isMiddlewareFiltered, propertiesPrefix, searchName, properties);

		}

		return properties;
	}
}
