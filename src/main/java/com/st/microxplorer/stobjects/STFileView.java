package com.st.microxplorer.stobjects;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/**
 * File view of the file choosers: ST icons for folders and project (.ioc) files, the look and
 * feel ones for the rest.
 */
public class STFileView extends FileView {

	/**
	 * Folders are checked first, so a folder named like x.ioc still gets the folder icon.
	 */
	@Override
	public Icon getIcon(File f) {
		if (f.isDirectory()) {
			return IconsList.Directory.getIcon(STGuiConst.resizeInt(16));
		}
		// The extension test ignores case, so ".IOC" matches too.
		if (f.getName().toLowerCase().endsWith(".ioc")) {
			return IconsList.ProductIcon.getIcon(STGuiConst.resizeInt(16));
		}
		// Null lets the look and feel pick the icon.
		return null;
	}
}
