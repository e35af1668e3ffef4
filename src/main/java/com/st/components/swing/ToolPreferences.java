package com.st.components.swing;

import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Utility functions to store/read the persistent data of one tool.
 *
 */
public class ToolPreferences {

	static final Logger LOGGER = LogManager.getLogger();
	
	/** Unique instance of this class. */
	private static ToolPreferences m_instance= null;
	
	/** Root node for the persistent data of the tool. */
	private static Preferences prefs;

	/** Suffix for table cols widths. */
	private static final String KEY_COLS_WIDTH_TABLE = ".cols.width";
	
	
	/**
	 * Default key "for" / used as root entry for the persistent data of the tool.
	 */
	private static String DEFAULT_ENTRY_KEY = "stm_microxplorer";
	
	
	/**
	 * Used as root entry for the persistent data of the tool.
	 */
	private static String mEntryKey = "";

	/**
	 * Constructor.
	 *
	 */
	private ToolPreferences() 
	{
		// A key set before the first access is kept; otherwise the default key is used.
		setEntryKey( mEntryKey.isEmpty() ? DEFAULT_ENTRY_KEY : mEntryKey );
	}

	/**
	 * This switches the node used by all later reads and writes, including those through an
	 * existing instance.
	 */
	public static void setEntryKey( String entryKey )
	{
		mEntryKey = entryKey;
		prefs = Preferences.userRoot().node( mEntryKey );
	}

	public static String getEntryKey() 
	{
		return mEntryKey;
	}

	/**
	 * Gets the unique instance of the ToolPreferences class.
	 *
	 * @return	ToolPreferences object.
	 */
	public static ToolPreferences getPreferencesAccessor() {
		// Lazy creation without synchronization; the first call creates the node if setEntryKey
		// was never called.
		if (m_instance == null) {
			m_instance = new ToolPreferences();
		}
		return m_instance;
	}

	/**
	 * Write a string to the specific key in the preferences file.
	 *
	 * @param	key Key to the string.
	 * @param	value String to write.
	 */
	public void writeString(String key, String value) 
	{
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "key=" + key + ", value=" + value );
	    prefs.put(key, value);
	}
	

	/**
	 * Reads the string associated to the specific key in the preferences file.
	 *
	 * @param	key Key to the string.
	 * @param	def Default string when the value is null.
	 * @return	The string read.
	 */
	public String readString(String key, String def) {
		if ( LOGGER.isDebugEnabled() )
			LOGGER.debug( "key=" + key + ", def=" + def + ", readString=" + prefs.get(key, def) );
	    // Returns def when the key is absent.
	    return prefs.get(key, def);
	}
	
	/**
	 * Removes the key in the preferences file.
	 *
	 * @param	key Key to the string.
	 */
	public void removeKey( String key ) {
	    prefs.remove( key );
	}
	
	
	/**
	 * Save the columns' width of a table.
	 * @param aKey	key of the table.
	 * @param aTable	the JTable to save the columns size
	 */
	public void saveTableColumnsWidth( String aKey, JTable aTable ) 
	{
		String colwidths = "";		
		TableColumnModel colModel = aTable.getColumnModel();
		
		// The format is header=width pairs joined by ';', for example "Name=120;Value=80". Headers
		// containing '=' or ';' would not survive the restore.
		for ( int i = 0; i < aTable.getColumnCount(); i++ ) 
		{
			if ( ! colwidths.isEmpty() )
				colwidths += ";";
			TableColumn column = colModel.getColumn( i );
			colwidths += column.getHeaderValue() + "=" + column.getWidth();			
		}		
		writeString( aKey + KEY_COLS_WIDTH_TABLE, colwidths );
	}

	
	
	/**
	 * Restore the columns' width of a table.
	 * @param aKey	key of the table.
	 * @param aTable	the JTable to restore the columns size
	 */
	public void restoreTableColumnsWidth( String aKey, JTable aTable) 
	{
		// A table with no saved widths is left unchanged.
		String strvalue = readString(aKey + KEY_COLS_WIDTH_TABLE, null);
		if ( strvalue == null )
			return;

		StringTokenizer strtoken = new StringTokenizer(strvalue,";");
		TableColumnModel colModel = aTable.getColumnModel();
		int colWidth;
		
		while ( strtoken.hasMoreTokens() ) 
		{
			String tempStr = strtoken.nextToken();
			
			if ( tempStr.contains( "=" ) ) 
			{
				// Only the first two parts are used; a token like "Name=" gives a single part and
				// would throw ArrayIndexOutOfBoundsException on parts[1].
				String[] parts = tempStr.split( "=" );		
				
				int idx = -1;
				try 
				{
					// Columns are matched by header identifier, so saved widths follow columns
					// that have been reordered. Unknown names are logged and skipped.
					idx = colModel.getColumnIndex( parts[0] );
				} 
				catch ( IllegalArgumentException ex ) 
				{
					LOGGER.info( "Table " + aTable.getName() + ", key=" + aKey + ": column name not found=" + parts[0] );
				}
				
				if ( idx != -1 )
				{
					try
					{
						colWidth = Integer.parseInt( parts[1] );
						TableColumn column = colModel.getColumn( idx );					
						column.setWidth( colWidth );
						column.setPreferredWidth( colWidth );
					}
					catch ( NumberFormatException ex ) 
					{
						LOGGER.info( "Table " + aTable.getName() + ", key=" + aKey + ": bad column width value=" + parts[1] );
					}
				}
			}			
		}	 
	}
	

}
