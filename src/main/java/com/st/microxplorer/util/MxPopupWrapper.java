package com.st.microxplorer.util;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.IWrapperPopupMessage;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is destined to wrap popups that appear during auto test
 * The aim is to prevent the autotest to wait the user interaction with the Mx
 */
public class MxPopupWrapper implements IWrapperPopupMessage{

	final static Logger log = LogManager.getLogger(MxPopupWrapper.class.getName());

	private static MxPopupWrapper popupWrapper =null;
	private final Map<String,Integer> attemptedAnswer = new HashMap<>();
	private boolean exceptionMode=false; 
	private boolean isInused=false;

	/**
	 * Private constructor for singleton
	 */
	private MxPopupWrapper(){}

	/**
	 * Get the popup Wrapper Class for Mx
	 * @return the current MxPopupWrapper
	 */
	public static MxPopupWrapper getMxWrapper(){
		// Created on first use; every caller shares this one instance and its answer map.
		if(popupWrapper==null){
			popupWrapper= new MxPopupWrapper();
		}
		return popupWrapper;
	}

	/* (non-Javadoc)
	 * @see com.st.components.swing.IWrapperPopupMessage#doAlternatePopupMsg(int, java.lang.String, java.lang.String)
	 */
	@Override
	public int doAlternatePopupMsg(int dialogType,String dialogTitle, String popupMessage) {
		// A registered answer wins even in exception mode. Titles must match exactly, and the
		// message plays no part.
		if(attemptedAnswer.containsKey(dialogTitle)){
			log.info("Popup dialog "+ dialogTitle + ": "+popupMessage +" has been wrapped, answer made was: " + attemptedAnswer.get(dialogTitle));
			return attemptedAnswer.get(dialogTitle);
		}
		if(exceptionMode){
			throw new UnsupportedOperationException("Unexpected dialog box was opened: "+dialogTitle);
		}
		log.info("Popup dialog "+ dialogTitle + ": "+popupMessage +" has been wrapped, default Answer was returned ");
		switch (dialogType) {
		case -1: // Do not interrupt auto test by unexpected error message dialog box
		case 0:
		case 1:
		case 2:
		// Every dialog type gets 0, which JOptionPane uses for YES and OK and the radio-button
		// dialog reads as the first option.
		default:
			return 0;
		}
	}

	/**
	 * change the used state of the wrapper 
	 */
	private void setInUse(boolean used){
		isInused=used;
	}

	/**
	 * check if the wrapper is used or not
	 * @return true if it is used
	 */
	public boolean isInUsed(){
		return isInused;
	}

	/**
	 * install the popup wrapper, this class will be used to wrap the popup
	 */
	public void install(){
		setExceptionMode(false);
		setInUse(true);
		setExceptionMode(false);
		// Both hooks are set so popups from either utility class are diverted.
		GuiUtils.setAlternalePopupMessage(this);
		MXGuiUtils.setAlternatePopupMessage(this);
	}

	/**
	 * stop wrapping
	 */
	public void uninstall(){
		// Registered answers are cleared, so a later install starts with none.
		reset();
		setExceptionMode(false);
		setInUse(false);
		GuiUtils.setAlternalePopupMessage(null);
		MXGuiUtils.setAlternatePopupMessage(null);
	}

	/**
	 * add a possible answer to a dialog box
	 * @param dialogTitle title of the dialog Box, should be unique else the last one defined is used
	 * @param returnValue the answer that should be used
	 */
	public void addAttemptedAnswer(String dialogTitle,int returnValue){
		// A second answer for the same title replaces the first.
		attemptedAnswer.put(dialogTitle, returnValue);
	}

	/**
	 * remove a defined dialog box
	 * @param dialogTitle the dialog box to be removed
	 */
	public void removeAttemptedAnswer(String dialogTitle){
		attemptedAnswer.remove(dialogTitle);
	}

	/**
	 * set the exception mode for this wrapper, in this mode, a exception will be raised in case a dialog box is open
	 * else the dialog box will be answered (yes,ok,yes)
	 * @param status
	 */
	public void setExceptionMode(boolean status){
		exceptionMode=status;
	}
	
	/**
	 * Reset the wrapper answer list
	 */
	public void reset() {
		attemptedAnswer.clear();
	}

}
