/*
 * Launches STM32CubeMX for the selected MCU. actionPerformed writes a one-line "load" command file
 * into the config directory, starts the executable with "-s" and that file, and passes the process
 * output to a background LogStreamReader thread. Property-change events go out through the
 * inherited boundSupport: one right after the launch attempt, and one from the reader thread when
 * a console line contains "Starting STM32CubeMX".
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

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

@SuppressWarnings("serial")
public class McuMxRunAction extends McuAction {

	McuMxRunAction( String name )
	{
		super( name );
		putValue("Name", name );
		putValue("SmallIcon", McuFinderGUIConstants.LINK_ICON );
		putValue(" RolloverIcon", McuFinderGUIConstants.LINK_ICON);
		putValue("SelectedIcon", McuFinderGUIConstants.LINK_ICON);
		putValue("DisabledIcon ", McuFinderGUIConstants.LINKDISABLED_ICON);
        
        // The tooltip text is chosen once, here in the constructor, from the installation check.
        String shortDescription = ApiFinderProperties.isMxInstalled(false) ? "STM32CubeMX" : "STM32CubeMX is not installed";
        putValue("ShortDescription", shortDescription);

	}

	/**
	 * Run the STM32CubeMX external tool
	 */
	
    @Override
    public void actionPerformed(ActionEvent e) {
    	
    	// If the STM32CubeMX software is not installed on the hard disk
    	if (!ApiFinderProperties.isMxInstalled(true)){
    		return;
    	}   	 
    	
    	// write the command file
    	String cmdFilePath = ApiFinderProperties.getPropertiesManager().getConfigPath()+File.separator+"file.cmd";
    	
        // try-with-resources closes and flushes the writer before the process can read the file.
        // If the file cannot be created, the error is only logged and the launch still goes ahead.
        try (PrintWriter writer = new PrintWriter(cmdFilePath)) {
        	writer.println("load "+selectedMcuInfo.getRefName()+" "+selectedMcuInfo.getCPN());
        } catch(FileNotFoundException fx){
        	log.error("Failed to write file "+ cmdFilePath);
        }
    	
    	// run the STM32CubeMX software
    	log.info( "Run \"STM32CubeMX\" command: " + ApiFinderProperties.getMxExe()+" -s "+ cmdFilePath );
    	// The executable runs with the install path as its working directory.
    	ProcessBuilder processBuilder = new ProcessBuilder(ApiFinderProperties.getMxExe(),"-s",cmdFilePath);
		processBuilder.directory(new File(ApiFinderProperties.getMxPath()));
		Process process;
        try {
	        process = processBuilder.start();
			
	        // Reading stdout on a separate thread stops the child from blocking on a full output
	        // pipe, and keeps the calling thread free.
	        LogStreamReader logStreamReader = new LogStreamReader(process.getInputStream());
			Thread thread = new Thread(logStreamReader, "LogStreamReader");
			thread.start();
			
		} catch (IOException e1) {
			log.error("",e1);
		}

    	// The IOException above is caught, so this event is fired even when the process failed to
    	// start.
    	boundSupport.firePropertyChange("display"+getValue("Name"), "RunMX", "Dont care");
        log.info(getValue("Name"));

    }
    
    /**
     * Class to read the STM32CubeMX console logs into the log
     */

	private class LogStreamReader implements Runnable {
	    private BufferedReader reader;
	
	    public LogStreamReader(InputStream inputStream) {
	        this.reader = new BufferedReader(new InputStreamReader(inputStream));
	    }
	
	    @Override
	    public void run() {
	        try {
	            // The loop ends only at end of stream, when the process closes its output.
	            String line = reader.readLine();
	            while (line != null) {
	    			log.info(line);
	    			
	    			// detect the end of the initialization of STM32CubeMX
	    			if (line.contains("Starting STM32CubeMX")){
	    	            // This fires on the reader thread, not the caller's thread, and the event
	    	            // name is the action's "Name" value.
	    	            boundSupport.firePropertyChange(getValue("Name").toString() , "MXStarted", "Dont care");
	    			}
	    			
	    			line = reader.readLine();
	            }
                reader.close();
	        } catch (IOException ex) {
	    		log.error("",ex);
	        }
	    }
	}

}
