package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.customgui.STGuiConst;

/**
 * The size constants are scaled once, when the class is initialized, by STGuiConst.resizeInt, so a
 * later change to the scale factor does not affect them.
 */
public interface GuiConstants {

	/** The border windows width cte. */
	public final static int Border_WindowsWidthCte = STGuiConst.resizeInt(4.0);

	/** The border windows top cte. */
	public final static int Border_WindowsTopCte = STGuiConst.resizeInt(30.0);

	/** The border h margin cte. */
	public final static int Border_HMarginCte = STGuiConst.resizeInt(10.0);

	/** The border v margin cte. */
	public final static int Border_VMarginCte = STGuiConst.resizeInt(10.0);

	/** The text field height cte. */
	public final static int Field_HeightCte = STGuiConst.resizeInt(20.0);

	/** The cancel button cte. */
	public final static String Button_CancelCte = "Cancel";

	/** To set the text */
	public final static String ProgressDialog_setText = "Dialog_SetText";
	
	/** To set the text for the Error */
	public final static String ProgressDialog_setErrorText = "Dialog_SetErrorText";
	
	/** To show the dialog to set information */
	public final static String ProgressDialog_setInfoDialog = "Dialog_SetInfoDialog";
	
	/** To set the Error dialog */
	public final static String ProgressDialog_setErrorDialog = "Dialog_SetErrorDialog";
	
	/** Mode indeterminate */
	public final static String ProgressDialog_setIndeterminate = "Dialog_SetInde";
	
	/** To set the progression */
	public final static String ProgressDialog_setProgress = "Dialog_SetProgress";
	
	/** To set the text progression */
	public final static String ProgressDialog_setProgressText = "Dialog_SetProgressText";
	
	/** To set visible the progression */
	public final static String ProgressDialog_setProgressVisible = "Dialog_SetProgressVisible";
	
	/** To set the name of the starting project */
	public final static String ProgressDialogStartProjectCte = "Start Project...";
	
	/** To set the name of the OK button */
	public final static String ProgressDialog_setOkButton = "Dialog_SetOkButton";
	
	/** To set the name of the OK button pressed */
	public final static String ProgressDialog_pressOkButton = "Dialog_PressOkButton";
	
	/** To set the name of the Cancel button */
	public final static String ProgressDialog_setCancelButton = "Dialog_SetCancelButton";
	
	/** The OK button */
	public final static String ProgressDialog_OkButton = "Dialog_OkButton";
	
	/** The Cancel button */
	public final static String ProgressDialog_CancelButton = "Dialog_CancelButton";
	
	/** To set visible the dialog progression */
	public final static String ProgressDialog_setVisible = "Dialog_SetVisible";
	
	/** To set modal the dialog of progression */
	public final static String ProgressDialog_setModal = "Dialog_SetModal";
	
	// Informations messages
	/** To configure the IDE */
	public final static String ideMsg = "Please go to \"Window\" -> \"Preferences\" -> \"NetWork connections\" and Configure your connection settings, then \"Preferences\" -> \"STM32Cube\" -> \"Firmware Updater\" and click on \"Check connection\"";
	
	/** To configure the MX */
	public final static String mxMsg = "Please go to \"Help\" -> \"Connection & Updates\" -> \"Connections Parameters\" and Configure your connection settings"; 
	
	/** To configure the Finder */
	public final static String finderStandanloneMsg = "Please go to \"Connectivity and Data management\" -> \"Settings\" and Configure your connection settings";
	
	//file cad_preferences
	/** Name file settings path content json */
	public final static String conentJsonFile = "cad_preferences.json";
}
