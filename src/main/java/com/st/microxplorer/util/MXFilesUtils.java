package com.st.microxplorer.util;

import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginViewConstants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MXFilesUtils implements PluginViewConstants {
	static final Logger log = LogManager.getLogger (MXFilesUtils.class.getName());

	/**
	 * Returns an empty string when there is no main panel.
	 */
	public static String getConfigPath() {
		String sPathFileName="";
		MainPanel clMainPanel=MicroXplorer.getIMainFrame().getMainPanel();
		
		if (clMainPanel!=null) {
			sPathFileName=(String)clMainPanel.getFileManagerPlugin().
					getSpecificTask(FileManager_GetPathFileNameCte,null);
		}
		
		return sPathFileName;
	}
	
	
	/**
	 * Helper function to create a tmp file of 0 length.
	 * 
	 * @param tmp_file_sufix = sufix extension of the tmp file
	 * @return string corresponding to the tmp file name, or null if it could not be created
	 */
	
	public static String getTempFile(String tmp_file_sufix) {
		
		String tmp_file_prefix = "mxcube_";
		String tempFileName=null;
		try {

			Path tmpPath =Files.createTempFile( tmp_file_prefix,tmp_file_sufix);

			tempFileName = tmpPath.toString();
		} catch (IOException ex) {
			log.fatal("Exception caught",ex);
		
		}
		
		return tempFileName;
	}

	

}
