package com.st.microxplorer.util;

/**
 * This interface defines all event dispatched over the mxsystem
 * 
 */
public interface GuiChangeEvents {

	/**
	 * Event sent to RCC to reset forms
	 */
	static final String EVENT_GUI_RCC_RESET = "EventGuiResetRCC";

	/**
	 * Event sent to refresh RCC by restoring IOC modifications
	 */
	static final String EVENT_GUI_RCC_REFRESH = "EventGuiRefreshRCC";

	/**
	 * Event sent to RCC to check possible error in GUI
	 */
	static final String EVENT_GUI_RCC_ERROR = "EventGuiCheckErrorsInRCC";

	/**
	 * Event sent to RCC to check possible error for Sercure Lock Element in GUI
	 */
	static final String EVENT_GUI_RCC_SECURE_LOCK = "EventGuiCheckSecureLockedElementInRCC";

	/**
	 * Paired with the lock event above. The string value is the event key, so listeners match on
	 * the exact text; renaming the constant is harmless, changing the value is not.
	 */
	static final String EVENT_GUI_RCC_SECURE_UNLOCK = "EventGuiCheckSecureUnLockedElementInRCC";

	/**
	 * Event sent to RCC to change Outputs of MCU as locked
	 */
	static final String EVENT_GUI_RCC_LOCK_OUTPUT = "EventGuiLockRccOutputs";

	/**
	 * notify RCC there may be a frequencies update ce is thrown by ClockTree
	 */
	static final String EVENT_GUI_RCC_UPDATE_FREQUENCIES = "EventGuiUpdateRccFrequencies";

	/**
	 * this event is thrown by RCC and change depending ips states (filtered or hidden)
	 */
	final static String EVENT_GUI_REFRESH_IPS_STATE = "EventGuiRefreshIPState";

	/**
	 * this events is used for EVENT_GUI_RCC_{UNDO|REDO|REFRESH|RESET} from buttons
	 */
	public static final String EVENT_GUI_RCC_START_UNDOREDO = "EventGuiStartUndoRedo";

	/**
	 * this events is used for updating CSS Color
	 */
	public static final String EVENT_GUI_RCC_UPDATE_CSS = "EventGuiUpdateCSS";

	/**
	 * flag for tab status change (ENABLED/DISABLED)
	 */
	public static final String EVENT_GUI_TAB_STATUS_CHANGED = "EventGuiTabStatusChanged";

	/**
	 * flag for a DMA resource delete event
	 */
	public static final String EVENT_GUI_DMA_DELETE = "EventGuiDmaDelete";

	/**
	 * event sent when loading IOC from file ended
	 */
	public static final String EVENT_GUI_END_LOADCONFIG = "EventGuiEndLoadConfig";

	/**
	 * Event sent by Clock Tree when user wants to edit a Constant
	 */
	public static final String EVENT_GUI_EDIT_CONSTANT = "EventGuiEditConstant";

	/**
	 * event sent to flag an error was detected in Power Component
	 */
	public static final String EVENT_GUI_CONFIGURATION_ERROR = "EventGuiConfigurationError";

	/**
	 * event sent to flag an error was detected in Boot Path Component
	 */
	public static final String EVENT_GUI_BOOTPATH_ERROR = "EventGuiBootPathError";

	/**
	 * event sent to flag a configuration error was detected in Boot Path Component
	 */
	public static final String EVENT_GUI_BOOTPATH_CONFIG_ERROR = "EventGuiBootPathConfigError";

	/**
	 * event sent to UI update IP Status after BOOTPATH status update
	 */
	public static final String EVENT_GUI_UPDATE_IPs_STATUS = "EventGuiUpdateIPsStatus";

	/**
	 * The value says "Bb" while the name says "BD". Listeners match the string value, so keep the
	 * value as it is even if the name changes.
	 */
	public static final String EVENT_GUI_UPDATE_BD_STATUS_FOR_CODEGEN = "EventGuiUpdateBbStatusForCodegen";

	/**
	 * event sent to UI new clock status detected
	 */
	public static final String EVENT_GUI_UPDATE_CLOCK_STATUS_FOR_CODEGEN = "EventGuiUpdateClockStatusForCodegen";

	/**
	 * Event names here are plain strings dispatched over the mxsystem. Two constants with the same
	 * value would be indistinguishable to listeners, so every new value must be unique.
	 */
	public static final String EVENT_GUI_PATCH_INSTALLED = "EventGuiPatchInstalled";

	/**
	 * The event is dispatched to bring the output tab to the front
	 */
	public final static String EVENT_GUI_SHOW_OUTPUT_TAB = "EventGuiShowOutputTab";

	/**
	 * select a given ip {@link com.st.microxplorer.mcu.IPGroup}.
	 */
	public static final String EVENT_GUI_IP_SELECTED = "EventGuiIPSelected";

	/**
	 * to update UNDO/REDO buttons of RCC
	 */
	public static final String EVENT_GUI_UNDO_REDO = "EventGuiUndoRedo";

	/**
	 * errors changes triggered by (re)loading perspective {@link PeriphErrorList}
	 */
	public static final String EVENT_GUI_STATUS = "EventGuiStatus";

	/**
	 * close current {@link com.st.microxplorer.pinout.microxplorer.pinout.document.ChildDetailledFrame}.
	 */
	public static final String EVENT_GUI_CLOSE_DOC_FRAME = "EventGuiCloseDocFrame";

	/**
	 * before autosaving perspective when user closes MX.
	 */
	public static final String EVENT_GUI_LEAVE_PINOUTANDCONFIGURATTION = "EventGuiLeavePinoutAndConfiguration";

	/**
	 * to refresh the tree listing opened project
	 */
	public static final String EVENT_GUI_LISTPROJECTREFRESH = "EventGuiListProjectRefresh";

	/**
	 * to backup IOC.
	 */
	public static final String EVENT_GUI_CREATE_IOC_BACKUP = "EventGuiCreateIocBackup";

	/**
	 * to delete backup IOC (saxs).
	 */
	public static final String EVENT_GUI_DELETE_IOC_BACKUP = "EventGuiDeleteIocBackup";

	/**
	 * is to flag parsing of "db_thirdpartypack.xml" over
	 */
	public static final String EVENT_GUI_UPDATE_THIRD_PARTY = "EventGuiUpdateThirdParty";

	/**
	 * is to trigger MainEvent for showing About window
	 *
	 **/
	public static final String EVENT_GUI_NEW_UPDATE = "EventGuiNewUpdate";

	/**
	 * is to check if dirty status during 'Leave' of lpbamTab
	 *
	 **/
	public static final String EVENT_GUI_LPBAM_DIRTY_STATUS = "EventLpbamDirtyState";

	/**
	 * is to dipatch SHOW_ALERT_DIALOG event for 'clearing' lpbam if packageImportedfile Tab is in dirty state during
	 * 'Leave' of lpbamTab
	 *
	 **/
	public static final String EVENT_GUI_LPBAM_CHANGE_DIRTY_STATUS = "EventLpbamChangeDirtyState";

	/**
	 * to indicate a frame of the GUI has changed state (e.g. opened, closed, etc). Used for Tab frames, WBi (Internet
	 * Browser window) frames, ...
	 * 
	 * 
	 **/
	public static final String EVENT_GUI_FRAME_STATE_CHANGED = "EventGuiFrameStateChange";

	/**
	 * to indicate a frame of the GUI has been resized. Used for Tab frames, WBi (Internet
	 * Browser window) frames, ...
	 * 
	 * 
	 **/
	public static final String EVENT_GUI_FRAME_RESIZED = "EventGuiFrameResized";

	/**
	 * This is to trigger MainEvent for saving all ExpansionBoards (be integrated with others)
	 **/
	public static final String EVENT_GUI_UPDATE_EXPANSION = "EventMcuUpdateCubeExpansion";

	/**
	 * This is to trigger the restore of the pinout
	 **/
	public static final String EVENT_GUI_RESTORE_PINOUT = "EventGuiRestorePinout";

	/**
	 * triggered by PI.InitSettings.DeviceInitSettingsName
	 **/
	public static final String EVENT_GUI_RISUP_CHANGE = "EventGuiRisupChange";
	/**
	 * Like the other constants in this interface, the value is the dispatched key; only the string
	 * text is compared by receivers.
	 */
	public static final String EVENT_GUI_USER_SAVE_AS = "EventGuiUserSaveAs";
	/**
	 * This event is triggered when SecurityRifCfgTab is changed after peripheral adapter validation (e.g. on
	 * BoardAdapter creation in BoardAdapterListener)
	 */
	public static final String EVENT_GUI_RIF_CHANGE = "EventGuiRifChange";
	/**
	 * This event is triggered when SecurityRifCfgTab gets selected — we are back at TabbedUI level to access the UI
	 * (SecurityRifCfgTab is not part of the UI)
	 */
	public static final String EVENT_GUI_RIF_AWARE_TABBED_PANE_CLICKED = "EventGuiRifAwareTabbedPaneClicked";
	/**
	 * This event is dispatched to BaseRifAdapter when the RIF_AWARE parameter of a peripheral changed
	 */
	public static final String EVENT_GUI_RIF_AWARE_PARAMETER_CHANGE = "EventGuiRifAwareParameterChange";
	/**
	 * This event is dispatched to PseudoRifAwarePeriAdapter when the RIF_AWARE parameter (related to a real peripheral)
	 * changed
	 */
	public static final String EVENT_GUI_RIF_PSEUDOAWARE_PARAMETER_CHANGE = "EventGuiRifPseudoAwareParameterChange";

	/**
	 * This event is triggered to remove tab corresponding to access configuration.
	 **/
	public static final String EVENT_LOAD_NOACCESS_CONFIG = "EventLoadNoAccessConfiguration";
	/**
	 * Counterpart of EVENT_LOAD_NOACCESS_CONFIG above. Both values must stay distinct so a
	 * listener can tell which access configuration was loaded.
	 */
	public static final String EVENT_LOAD_FULLACCESS_CONFIG = "EventLoadFullAccessConfiguration";

	/**
	 * Carries no payload contract in this interface; what the old and new values mean is up to the
	 * sender and its listeners.
	 */
	public static final String EVENT_GUI_CONNECTION_STATUS_CHANGE = "EventGuiConnectionStatusChange";

	/**
	 * This event is triggered when a new board is selected or typed and the validate button has been clicked
	 **/

	public static final String EVENT_GUI_NEW_CUBE_FINDER_DB = "EventGuiNewCubeFinderDb";

}
