package com.st.microxplorer.ctxdoc.db;

import com.st.microxplorer.db.TechDoc;

import java.awt.Image;

/**
 * What the contextual documentation needs from the application.
 */
public interface ICtxDocAppliInfo {

	/**
	 * @return the database folder holding the "contextual/" folder
	 */
	public String getCtxDocDatabaseRootPath();

	/**
	 * @return the root path of the firmware package of the current project
	 */
	public String getFWRootPath();

	/**
	 * Download a technical document if needed.
	 * @param doc the document
	 * @return the local path of the document, or null if it cannot be had
	 */
	public String getUrl(TechDoc doc);

	/**
	 * @return the icon of the application, for the dialogs
	 */
	public Image getApplicationIcon();
}
