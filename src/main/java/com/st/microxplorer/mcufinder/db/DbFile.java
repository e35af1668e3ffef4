package com.st.microxplorer.mcufinder.db;

import com.st.components.util.FilesUtils;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class to manage database files:
 * 	   - User can request a specific path using functions 'setPath' and 'setSubPath'.
 *     - Provides methods to get the full path and the full file.
 *     - Handle temporary files as follows: 
 * 		1/ set first the db path 
 * 		2/ if the temporary file mode is set, the temporary file is used by getFile()
 * 		3/ if the temporary file is corrupted, set the temporary flag to false => the
 * non-temporary file is used.
 * 		4/ if the temporary file mode is still set, rename the temporary file to the
 * non-temporary file.
 */
public class DbFile  {

	/** Logger */
	static final Logger log = LogManager.getLogger(DbFile.class.getName());

	/** Path & name to access to the DB file */
	private String		path = "";
	private String		subpath = "";
	private String		filename = "";	

	/** Flag to force temporary file mode (update of DB by external process) */
	private boolean		isTempFileMode = false;
	/**
	 * Defaults to true; set to false only by the loader when the temporary file fails to parse.
	 */
	private boolean		isTempFileOk = true;

	/**
	 * Constructor.
	 */
	public DbFile(String filename) {
		setFileName(filename);
	}

	/*
	 * Public methods: Management of path
	 */
	/** Set the location path of the DB file. */
	public void setPath(String path) {
		// A null argument fails on endsWith below, so callers must pass a non-null path.
		if ((this.path != null) && (!this.path.equals("")) && (!this.path.equals(path)))
			log.warn("Overriding database path with different value: " + this.path + " => " + path);

		/** Add a trailing '/' if needed */
		if ((!path.endsWith("/")) && (!path.endsWith("\\"))) 
			path = path + "/";
		// Path is stored with a trailing separator so getFullPath() can concatenate path, subpath
		// and filename directly, e.g. "db" and "mcu" give "db/mcu/".
		this.path = path;
	}

	/** Get the current location path of the DB file. */
	public String getPath() {
		return path;
	}

	/** Set the sub-location path of the DB file. */
	public void setSubPath(String subpath) {
		if ((this.subpath != null) && (!this.subpath.equals("")) && (!this.subpath.equals(subpath)))
			log.warn("Overriding database subpath with different value: " + this.subpath + " => " + subpath);

		/** Add a trailing '/' if needed */
		if ((!subpath.endsWith("/")) && (!subpath.endsWith("\\"))) 
			subpath = subpath + "/";
		// Same trailing-separator rule as setPath; an empty subpath becomes "/", so the full path
		// then holds a doubled separator.
		this.subpath = subpath;
	}

	/** Get the current sub-location path of the DB file. */
	public String getSubPath() {
		return subpath;
	}

	/** Set the DB filename. */
	public void setFileName(String filename) { 
		if ((this.filename != null) && (!this.filename.equals("")) && (!this.filename.equals(filename)))
			log.warn("Overriding database filename with different value: " + this.filename + " => " + filename);

		this.filename = filename; 
	}

	/** Get the current DB filename. */
	public String getFileName() {	
		// In temporary mode the name gets the "._tmp_" suffix, so every later getFile() call
		// points at the temporary file until the mode is cleared.
		return !isTempFileMode ? filename : getTempFileName();
	}

	/** Get the current path and subpath */
	public String getFullPath() {	
		return getPath() + getSubPath();
	}

	/** Get the current DB file. */
	public String getFile() {	
		return getFullPath() + getFileName();
	}

	/*
	 * Public methods: Management of temporary files
	 */
	/** Enable/disable the temporary file management. 
	 * WARNING: the setFileName must be set BEFORE. */
	public void setTempFileMode(boolean isTempFile) {	
		isTempFileMode = isTempFile;
	}

	/** Get temporary file mode. */
	public boolean isTempFileMode() {	
		return isTempFileMode;
	}

	/** Get the temporary filename. */
	public String getTempFileName() {  
		// Derived from the filename field, so setFileName must run before temporary mode is used,
		// e.g. "mcusAds.json" gives "mcusAds.json._tmp_".
		return filename + "._tmp_"; 
	}

	/** Get the current temporary file. */
	public String getTempFile() {	
		return getFullPath() + getTempFileName();
	}

	/** Rename the temporary DB file to the non-temporary DB file. */
	public void copyAndDeleteTempFile() {
		File srcFile = new File(getTempFile());
		// The destination uses the plain filename field, not getFileName(), so the temporary file
		// is renamed onto the regular name even while temporary mode is still set.
		File destFile = new File(getFullPath() + filename);

		/** rename the temporary file */
		if (srcFile.exists()) {
			try {
				FilesUtils.renameTo(srcFile, destFile);
			} catch (IOException e) {
				log.error("Failed to rename temporary file " + srcFile.getPath() + " to " + destFile.getPath() + ": " + e.getMessage());
			}
		}
		else {
			log.error("Temporary file not found: " + srcFile.getPath());
		}
	}

	/** Set the temporary file status. */
	public void setTempFileOk(boolean status) {	
		isTempFileOk = status;
	}

	/** Is the temporary file OK? */
	public boolean isTempFileOk() {	
		return isTempFileOk;
	}

}
