package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.McuChangeEvents;

/**
 * This interface list event publish by MxSystem.
 */



public interface MxSystemChangeEvents extends McuChangeEvents {
	public static final String EVENT_MXSYSTEM_CHANGE_CONFIG = "EventMxSystemChangeConfig";
	/**
	 * event fired when project was saved
	 * param: saved project path
	 */
	public static final String EVENT_MXSYSTEM_SAVE_PROJECT = "EventMxSystemSaveProject";
	/**
	 * event fired when project file was closed
	 */
	public static final String EVENT_MXSYSTEM_CLOSE_PROJECT = "EventMxSystemCloseProject";
	/**
	 * event fired when a project was loaded or created
	 */
	public static final String EVENT_MXSYSTEM_CHANGE_PROJECT = "EventMxSystemChangeProject";
	/**
	 * event fired when start creating a new project
	 * param: none
	 */
	public static final String EVENT_MXSYSTEM_START_NEW_PROJECT = "EventMxSystemStartNewProject";
	/**
	 * event fired when start load a project
	 * param: none
	 */
	public static final String EVENT_MXSYSTEM_START_LOAD_PROJECT= "EventMxSystemStartLoadProject";
	/**
	 * event fired when load or create project fail
	 * param: none
	 */
	public static final String EVENT_MXSYSTEM_LOAD_PROJECT_FAILED= "EventMxSystemLoadProjectFail";
	/**
	 * event fired when a project import is completed
	 */
	public static final String EVENT_MXSYSTEM_IMPORT_PROJECT = "EventMxSystemImportProject";
	
	/**
	 * Fired with the Set of required pack names as the old value when a loaded ioc file requires
	 * packs.
	 */
	public static final String EVENT_MXSYSTEM_CHECK_REQUIRED_PACKS = "EventMxSystemCheckRequiredPacks";
	/**
	 * Fired with the list of loaded packs as the old value, or null when none were loaded or for a
	 * new project.
	 */
	public static final String EVENT_MXSYSTEM_LOAD_CMSIS_PACKS = "EventMxSystemLoadCmsisPack";
	public static final String EVENT_MXSYSTEM_CREATE_IOC_BACKUP_FILE = "EventMxSystemCreateIocBackupFile";
	public static final String EVENT_MXSYSTEM_DELETE_IOC_BACKUP_FILE = "EventMxSystemDeleteIocBackupFile";
	

	/**
	 * event fired when an IP was renamed
	 */
	public static final String EVENT_MXSYSTEM_IP_RENAMED = "EventMxSystemIpRenamed";


	/**
	 * event fired when MXSystem detects the memory collection threshold has been repeatedly exceeded
	 * 
	 */
	public static final String EVENT_MXSYSTEM_SEVERE_LOW_MEMORY = "EventMxSystemSevereLowMemory";
	/**
	 * event fired when MXSystem detects a low memory defined threshold has been crossed
	 * 
	 */
	public static final String EVENT_MXSYSTEM_EARLY_LOW_MEMORY = "EventMxSystemLowMemory";
	
	public static final String EVENT_MXSYSTEM_HEAP_STACK_CHANGED = "EventMxSystemHeapStackChanged";
	
	/**
	 * event fired when after step1 config has been loaded
	 */
	public static final String EVENT_MXSYSTEM_MCU_LOAD_STEP1 ="EventMxSystemMcuLoadStep1";

	public static final String EVENT_MXSYSTEM_AUTH_LOGIN = "EventMxSystemAuthLogin";
	public static final String EVENT_MXSYSTEM_AUTH_LOGOUT = "EventMxSystemAuthLogout";
	public static final String EVENT_MXSYSTEM_BSP_IP_EXIST = "EventMxSystemBspIpExist";
	
	public static final String EVENT_MXSYSTEM_BSP_IP_EXIST_NO_MODE_SET = "EventMxSystemBspIpExistnoModeSet";
	
	/**
	 * event fired to ask RIF dialog for RISAF data
	 */
	public static final String EVENT_GUI_RIF_GET_RISAF_DATA="EventGuiRifGetRisafData";
	

}
