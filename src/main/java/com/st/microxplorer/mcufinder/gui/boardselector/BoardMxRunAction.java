/*
 * Launches an external STM32CubeMX process on the selected board. It writes a one-line script
 * "loadboard <CPN> allmodes|nomode" to file.cmd in the configuration path and starts the
 * executable with "-s" and that script, using the MX install path as working directory. A
 * background thread copies the process output into the log and fires an event when the startup
 * line appears. The action then fires a "display" event right away, without waiting for the
 * process.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.Action;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class BoardMxRunAction extends BoardAction {

	final static Logger log = LogManager.getLogger(BoardMxRunAction.class);

	BoardMxRunAction(String th) {
		super(th);
		putValue(Action.NAME, th);
		putValue(Action.SMALL_ICON, McuFinderGUIConstants.LINK_ICON);
		putValue(" RolloverIcon", McuFinderGUIConstants.LINK_ICON);
		putValue("SelectedIcon", McuFinderGUIConstants.LINK_ICON);
		putValue("DisabledIcon ", McuFinderGUIConstants.LINKDISABLED_ICON);
		// The tooltip reflects whether MX is installed at the time the action is built.
		putValue(Action.SHORT_DESCRIPTION, ApiFinderProperties.isMxInstalled(false)?"STM32CubeMX":"STM32CubeMX is not installed"); 
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!ApiFinderProperties.isMxInstalled(true)) {
			return;
		}
		String cmdFilePath = ApiFinderProperties.getPropertiesManager().getConfigPath() + File.separator + "file.cmd";
		// try-with-resources closes and flushes the script before the process reads it.
		try (PrintWriter writer = new PrintWriter(cmdFilePath)) {
			// The mode word comes from the board's initAllIp flag, which validateCurrentSelection
			// sets from the dialog answer.
			String modesOption = selectedBoardInfo.getInitAllIp()?"allmodes":"nomode";
			writer.println("loadboard " + selectedBoardInfo.getCPN() + " " + modesOption);
	    } catch (FileNotFoundException ex) {
	    	log.error("Failed to write file " + cmdFilePath);
	    }
		log.info("Run \"STM32CubeMX\" command: " + ApiFinderProperties.getMxExe() + " -s " + cmdFilePath);
		ProcessBuilder pb = new ProcessBuilder(ApiFinderProperties.getMxExe(), "-s", cmdFilePath);
		pb.directory(new File(ApiFinderProperties.getMxPath()));
		try {
			Process p = pb.start();
			// Process output is drained on its own thread, so actionPerformed returns without
			// blocking the GUI.
			LogStreamReader lsr = new LogStreamReader(p.getInputStream());
			Thread thread = new Thread(lsr, "LogStreamReader");
			thread.start();
			
		} catch (IOException ex) {
			log.error("", ex);
		}
		boundSupport.firePropertyChange("display"+getValue(Action.NAME), "RunMX", "Dont care");
		log.info(getValue(Action.NAME));
	}
	
	
	/**
	 * Reads process output line by line until end of stream. It logs each line and closes the
	 * reader at the end; an IOException ends the loop and is logged.
	 */
	private class LogStreamReader implements Runnable {

	    private BufferedReader reader;

	    public LogStreamReader(InputStream is) {
	        this.reader = new BufferedReader(new InputStreamReader(is));
	    }

	    @Override
	    public void run() {
	    	String line;
	    	
	        try {
				 line = reader.readLine();
	            while (line != null) {
	                log.info(line);
	                //CheckLogOnStart
	                if (line.contains("Starting STM32CubeMX")) {
	            		boundSupport.firePropertyChange(BoardMxRunAction.this.getValue(Action.NAME).toString(), "MXStarted", "Dont care");
	            	}
	                line = reader.readLine();
	            }
	            reader.close();
	        } catch (IOException ex) {
				log.error("", ex);
	        }
	    }
	}
}
