/*
 * Holds the names and numeric codes that the program's plugins share. For each plugin group it
 * gives a name string and a run of int command codes, and it adds status codes, event names,
 * property and attribute keys, processor core names and user-facing messages. The interface has no
 * methods and no state, and every member is a constant, so classes refer to it by name or
 * implement it to see the constants unqualified. Each member is a compile-time constant, so the
 * Java compiler copies its value into every class that uses it, and a changed value takes effect
 * there only after those classes are recompiled. The codes are plain ints with no enum behind
 * them, so nothing checks that a caller passes a code from the right group.
 */
package com.st.microxplorer.plugin;

/**
 * Fields declared in an interface are implicitly public, static and final, so the modifiers
 * written on each line add nothing. The same small int values (0, 1, 2 and upward) recur in many
 * groups below, so a code taken alone does not say which group it belongs to.
 */
public interface PluginViewConstants {

        /**
         * A plugin name with no command codes beside it in this interface; lookups compare the
         * exact text, including case.
         */
        public static final String RTOS_MANAGER_PLUGIN = "RtosManagerPlugin";

        /**
         * The analytics codes that follow run from 0 to 14 without a gap and then jump to 99. All
         * sixteen values are distinct, so they can serve as case labels in one switch. A code
         * appended after 14 stays distinct from the last one only while it is below 99.
         */
        public static final String ANALYTICS_PLUGIN = "AnalyticsPlugin";
        /**
         * This group starts at 0, as the third-party commands do. The Updater group and most other
         * command groups start at 1.
         */
        public static final int ANALYTICS_REGISTER_EVENT = 0;
        public static final int ANALYTICS_REGISTER_FILE = 1;
        public static final int ANALYTICS_SAVE_DATA = 2;
        public static final int ANALYTICS_TRACK_DATA = 3;
        public static final int ANALYTICS_ADD_ALL = 4;
        public static final int ANALYTICS_LICENSE_SW = 5;
        public static final int ANALYTICS_LICENSE_PACK = 6;
        public static final int ANALYTICS_LICENSE_FW = 7;
        public static final int ANALYTICS_REGISTER_DATA = 8;
        public static final int ANALYTICS_REGISTER_PROJECT = 9;
        public static final int ANALYTICS_FLUSH_DATA = 10;
        public static final int ANALYTICS_REGISTER_PROP = 11;
        public static final int ANALYTICS_DOWNLOAD = 12;
        public static final int ANALYTICS_CLEAN_PREFERENCES = 13;
        public static final int ANALYTICS_EXTERNAL_TOOLS = 14;
        /**
         * Its value lies far outside the 0 to 14 run, so a range test such as code <=
         * ANALYTICS_EXTERNAL_TOOLS leaves it out.
         */
        public static final int ANALYTICS_EVENT = 99;

        ///////////////////////////////////////////////////////////////////////////////////////
        // Updater ////////////////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////
        public static final String Updater_PluginNameCte = "Updater";
        /**
         * The Updater group has two name strings: "Updater" just above and this lower-case
         * "updater". They differ only in the case of the first letter, so a case-sensitive equals
         * treats them as two different keys.
         */
        public static final String Updater_PluginLoaderCte = "updater";
        /**
         * The Updater command codes run from 1 to 51 with no gaps and no repeats. A code appended
         * at the end takes 52 to keep that property. Duplicate values would fail to compile as
         * case labels in the same switch.
         */
        public static final int Updater_getMcuFirmwareNameListCte = 1;
        public static final int Updater_getDbFirmwareNameListCte = 2;
        public static final int Updater_getRepositoryFolderCte = 3;
        public static final int Updater_checkFirmwareNameCte = 4;
        public static final int Updater_loadFirmwarePackageCte = 5;
        public static final int Updater_displaySetProxyCte = 6;
        public static final int Updater_setSelectedDataBaseCte = 7;
        public static final int Updater_checkProxyConnectionCte = 8;
        public static final int Updater_getSelectedDataBaseCte = 9;
        public static final int Updater_loadDataBasePackageCte = 10;
        public static final int Updater_isDefaultDataBaseCte = 11;
        public static final int Updater_loadUrlFilesCte = 12;
        public static final int Updater_getFirmwareSubPathCte = 13;
        public static final int Updater_openDialogSettings = 14;
        public static final int Updater_getUserRootFolderCte = 15;
        public static final int Updater_getDataRefreshType = 16;
        public static final int Updater_getApplicationInstallPath = 17;
        public static final int Updater_checkForUpdate = 18;
        public static final int Updater_isDataRefreshRequired = 19;
        public static final int Updater_setDataRefreshDate = 20;
        public static final int Updater_verifyThirdPartyPackCte = 21;
        public static final int Updater_getThirdPartyListCte = 22;
        public static final int Updater_getThirdPartiesRepositoryFolderCte = 23;
        public static final int Updater_getThirdPartyRepositoryFolderCte = 24;
        public static final int Updater_downloadThirdPartyPackCte = 25;
        public static final int Updater_getThirdPartyDeniedListCte = 26;
        public static final int Updater_getThirdPartyLabeledListCte = 27;
        public static final int Updater_applyProxySettingsCte = 28;
        public static final int Updater_installNewLibraries = 29;
        public static final int Updater_setSSLContextCte = 30;
        public static final int Updater_performConnectionCheckCte = 31;
        public static final int Updater_setDataRefreshType = 32;
        public static final int Updater_getDefaultManifestVersionCte = 33;
        public static final int Updater_getCurrentManifestVersionCte = 34;
        public static final int Updater_getManifestDescriptionCte = 35;
        public static final int Updater_getManifestVersionCte = 36;
        public static final int Updater_getProgressBar = 37;
        public static final int Updater_getThirdPartyPackCompatibilityCte = 38;
        public static final int Updater_setRepositoryFolderCte = 39;
        public static final int Updater_isMcuActiveCte = 40;
        public static final int Updater_GetFirmwareSizeCte = 41;
        public static final int Updater_getThirdPartyPackSizeCte = 42;
        public static final int Updater_getCubeIdeVersionFromCubeMXVersionCte = 43;
        public static final int Updater_performRefreshCte = 44;
        public static final int Updater_checkFirmwareNameExtendedCte = 45;
        public static final int Updater_getThirdPartiesStatusCte = 46;
        public static final int Updater_getCheckUpdateStatusCte = 47;
        public static final int Updater_getServerUrlNameCte = 48;
        public static final int Updater_getUrlCte = 49;
        public static final int Updater_getProxyInfosCte = 50;
        /**
         * This is the highest Updater command code. Any range check written against it has to move
         * when a code is appended after it.
         */
        public static final int Updater_checkConnectionNotification = 51;

        // Asynchronous network connection check
        public static final String EVENT_UPDATER_CHECK_CONNECTION = "EventUpdaterCheckConnection";

        // Updater returns value
        public static final int Updater_ReturnNotFoundCte = 0;
        /**
         * The Updater return values run from 0 to 24 with no gaps. Success is 10, not 0. A test
         * that treats 0 as success would instead match Updater_ReturnNotFoundCte, the value just
         * above.
         */
        public static final int Updater_ReturnFoundCte = 1;
        public static final int Updater_ReturnBusyCte = 2;
        public static final int Updater_ReturnNotExistCte = 3;
        public static final int Updater_ReturnFoundOldCte = 4;
        public static final int Updater_ReturnStandAloneBusyCte = 5;
        public static final int Updater_ReturnFoundSameReleaseCte = 6;
        public static final int Updater_ReturnSmallSoftVersionCte = 7;
        public static final int Updater_ReturnNotFoundButLocalCte = 8;
        /**
         * This value is named as an error but sits below the success value. A range test such as
         * result > Updater_ReturnSuccessCte picks out 11 to 24 and misses it.
         */
        public static final int Updater_ReturnErrorOnOrderCte = 9;
        public static final int Updater_ReturnSuccessCte = 10;
        /**
         * From here to 24 every value is named as an error. A range test from this value upward
         * catches all of them as numbered now, and it would also catch any value appended after
         * 24, whatever that value's name says.
         */
        public static final int Updater_ReturnErrorDownloadCte = 11;
        public static final int Updater_ReturnErrorPackUnsupportedCte = 12;
        public static final int Updater_ReturnErrorProxyAuthenticationCte = 13;
        public static final int Updater_ReturnErrorTimeoutCte = 14;
        public static final int Updater_ReturnErrorInvalidUrlCte = 15;
        public static final int Updater_ReturnErrorUserCancelCte = 16;
        public static final int Updater_ReturnErrorAccessForbiddenCte = 17;
        public static final int Updater_ReturnErrorServiceUnavailableCte = 18;
        public static final int Updater_ReturnErrorBadMD5Cte = 19;
        public static final int Updater_ReturnErrorFileWriteCte = 20;
        public static final int Updater_ReturnErrorNotInitializedCte = 21;
        public static final int Updater_ReturnErrorConnectionCte = 22;
        public static final int Updater_ReturnErrorPackUnknownCte = 23;
        public static final int Updater_ReturnErrorPackIncompatibleCte = 24;

        // URL identifiers
        public static final int Updater_GetUrlAnalyticsCte = 0;
        /**
         * The URL identifiers form their own run from 0 to 6. They reuse the numbers of the return
         * values above, so an int alone cannot say whether it is a URL identifier or a return
         * value.
         */
        public static final int Updater_GetUrlAdsImgCte = 1;
        public static final int Updater_GetUrlVideoDbCte = 2;
        public static final int Updater_GetUrlFinderDbCte = 3;
        public static final int Updater_GetUrlCadCte = 4;
        public static final int Updater_GetUrlMd5Cte = 5;
        public static final int Updater_GetUrlCheckConnectionCte = 6;

        // URL files download modes
        public static final int Updater_LoadUrlFilesForceDownLoadCte = 0;
        /**
         * Three download modes, 0 to 2. Mode 0 is the forced download, which is also the value of
         * an int field that was never assigned.
         */
        public static final int Updater_LoadUrlFilesDownLoadIfNewerCte = 1;
        public static final int Updater_LoadUrlFilesDownLoadIfNotExistsCte = 2;

        // Data refresh types
        public static final int Updater_DataRefreshType_None = 0;
        /**
         * The data refresh types run from 0 to 2. Java initialises an int field to 0, so a field
         * of this kind that is never assigned reads as the None type rather than failing.
         */
        public static final int Updater_DataRefreshType_DataOnly = 1;
        public static final int Updater_DataRefreshType_DataDocs = 2;

        ///////////////////////////////////////////////////////////////////////////////////////
        // ProjectManager /////////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////

        public static final String ProjectManager_PluginNameCte = "Project Manager";
        /**
         * The ProjectManager codes run from 1 to 36 and then continue from 40 to 43. Values 37 to
         * 39 are not assigned in this group, so a new code could take one of them and stay
         * distinct. The group's name string contains a space, which an exact lookup must include.
         */
        public static final int ProjectManager_getLoadedFileDbVersionCte = 1;
        public static final int ProjectManager_saveAsIocFileCte = 2;
        public static final int ProjectManager_updateGenerationProgressCte = 3;
        public static final int ProjectManager_getImportOptions = 4;
        public static final int ProjectManager_checkImportOptions = 5;
        public static final int ProjectManager_StartExternalToolCte = 6;
        public static final int ProjectManager_SettExternalToolSettingsCte = 7;
        public static final int ProjectManager_getFWPath = 8;
        public static final int ProjectManager_SetMXProjectSettingsCte = 9;
        public static final int ProjectManager_getProjectRootPath = 10;
        public static final int ProjectManager_getToolChain = 11;
        public static final int ProjectManager_getSelectedToolChain = 12;
        public static final int ProjectManager_addRestrictedCompiler = 13;
        public static final int ProjectManager_LibraryCopyType = 14;
        public static final int ProjectManager_ToolChainLocation = 15;
        public static final int ProjectManager_UnderRoot = 16;
        public static final int ProjectManager_getMXProjectName = 17;
        public static final int ProjectManager_getFWName = 18;
        public static final int ProjectManager_generatecode = 19;
        public static final int ProjectManager_getHeapSize = 20;
        public static final int ProjectManager_getStackSize = 21;
        public static final int ProjectManager_hidegeneratebutton = 22;
        public static final int ProjectManager_showgeneratebutton = 23;
        public static final int ProjectManager_getToolChainCompiler = 24;
        public static final int ProjectManager_setProjectNameAndPath = 25;
        public static final int ProjectManager_getProjectName = 26;
        public static final int ProjectManager_getProjectNameEnabel = 27;
        public static final int ProjectManager_getProjectLocation = 28;
        public static final int ProjectManager_setFirstSave = 29;
        public static final int ProjectManager_SaveSettings = 30;
        public static final int ProjectManager_SelectProjectSettingTab = 31;
        public static final int ProjectManager_setIsBoardLoaded = 32;
        public static final int ProjectManager_setOverrideProject = 33;
        public static final int ProjectManager_getIsCommandMode = 34;
        public static final int ProjectManager_UpdateAdvancedSetting = 35;
        public static final int ProjectManager_getStatusOfConsistencyRules = 36;
        /**
         * The jump from 36 to 40 happens here. A range test written as code <= 36 excludes this
         * code and the three after it.
         */
        public static final int ProjectManager_IsMigrateLoad = 40;
        public static final int ProjectManager_getDeviceTreeLocation = 41;
        public static final int ProjectManager_buildDtGenDir = 42;
        public static final int ProjectManager_getManifestVersion = 43;

        ///////////////////////////////////////////////////////////////////////////////////////
        // FileManager ////////////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////////////////////
        public static final String FileManager_PluginNameCte = "File Manager";
        /**
         * The FileManager codes run from 1 to 22 with no gaps or repeats. The name string just
         * above contains a space.
         */
        public static final int FileManager_NewConfigurationCte = 1;
        public static final int FileManager_LoadConfigurationCte = 2;
        public static final int FileManager_ChoiceAndLoadConfigCte = 3;
        public static final int FileManager_SaveConfigurationCte = 4;
        public static final int FileManager_SaveConfigurationAsCte = 5;
        public static final int FileManager_CloseConfigurationCte = 6;
        public static final int FileManager_ExitCte = 7;
        public static final int FileManager_OpenAnMcuScanItemCte = 8;
        public static final int FileManager_GetFileNameCte = 9;
        public static final int FileManager_GetPathFileNameCte = 10;
        public static final int FileManager_isFirstSaveNeeded = 11;
        public static final int FileManager_ReloadConfigurationCte = 12;
        public static final int FileManager_ExportMcuItemCte = 13;
        public static final int FileManager_SaveExportIocFileCte = 14;
        public static final int FileManager_UpdateMenu = 15;
        public static final int FileManager_setMostRecentFiles = 16;
        public static final int FileManager_getMostRecentFiles = 17;
        public static final int FileManager_setFirstSaveNeeded = 18;
        public static final int FileManager_CreateIOCBackup_Cts = 19;
        public static final int FileManager_DeleteIOCBackup_Cts = 20;
        public static final int FileManager_LoadConfigurationWithBspWizardCte = 21;
        public static final int FileManager_CompareProjectsCte = 22;

        // FileManager returns value
        public static final int FileManager_ReturnNotFoundCte = 0;
        /**
         * The FileManager return values 0 to 2 share numbers with the Updater return values. Both
         * found codes are 1, and Updater_ReturnBusyCte equals FileManager_ReturnCancelCte at 2, so
         * constants from the two sets cannot be case labels in one switch. Java rejects duplicate
         * labels at compile time.
         */
        public static final int FileManager_ReturnFoundCte = 1;
        public static final int FileManager_ReturnCancelCte = 2;

        /////////////////////////////////////////////////////////////////////////////////////////
        // Power ////////////////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////
        public static final String Power_PluginNameCte = "PCC";
        /**
         * The name constant above is called Power, but its value is "PCC". A lookup sees only the
         * value. The group defines two codes, 1 and 2.
         */
        public static final int PCC_GetPCCImportOptions = 1;
        public static final int PCC_CheckPCCImport = 2;

        /////////////////////////////////////////////////////////////////////////////////////////
        // Pinout ////////////////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////
        public static final String Pinout_PluginNameCte = "Pinout";
        /**
         * The Pinout codes run from 1 to 8 and from 10 to 14, and 9 is not assigned. The Pinout
         * name string has the same text as Pinout_ViewNameCte further down, so String.equals
         * cannot tell the plugin name from the view name.
         */
        public static final int Pinout_SetUndoRedo = 1;
        public static final int Pinout_getIPSelectionPanel = 2;
        public static final int Pinout_getIPModePanel = 3;
        public static final int Pinout_getPinoutPanel = 4;
        public static final int Pinout_getIPName = 5;
        public static final int Pinout_fitInWindow = 6;
        public static final int Pinout_getHeight = 7;
        public static final int Pinout_getIP = 8;
        public static final int Pinout_getTree = 10;
        public static final int Pinout_getCompatibleMCUs = 11;
        public static final int Pinout_getMenuItems = 12;
        public static final int Pinout_startPinsSearch = 13;
        public static final int Pinout_stopPinsSearch = 14;
        /////////////////////////////////////////////////////////////////////////////////////////
        // Clock ////////////////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////
        public static final String Clock_PluginNameCte = "Clock Configuration";
        /**
         * The clock group's single code. It shares the value 1 with the first code of almost every
         * other group.
         */
        public static final int Clock_searchImportFrequency = 1;

        /////////////////////////////////////////////////////////////////////////////////////////
        // Configuration ////////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////
        public static final String Configuration_PluginNameCte = "Configuration";

        /////////////////////////////////////////////////////////////////////////////////////////
        // MultiConfiguration ////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////
        public static final String MultiConfiguration_PluginNameCte = "LPBAM Scenario & Configuration";

        /////////////////////////////////////////////////////////////////////////////////////////
        // IPManager ////////////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////
        public static final int IPManager_getSystemViewPanel = 1;
        /**
         * The IPManager codes run from 1 to 5. No IPManager name string appears in this interface,
         * while the Configuration and LPBAM-named name strings above come without any codes.
         */
        public static final int IPManager_getIPConfigPanel = 2;
        public static final int IPManager_UpdateAllDiagram = 3;
        public static final int IPManager_restoreDefaultIPConfig = 4;
        public static final int IPManager_getErroneousIPs = 5;

        /**
         * A property key made of a dotted prefix and a field-style name. Entries are found only
         * under this exact text, so changing the text separates them from entries written under
         * the old key.
         */
        public static final String PropertyName_SavedFiltersListCte = "IPManager.SavedFiltersListCte";

        /////////////////////////////////////////////////////////////////////////////////////////
        // PinoutAndConfig ///////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////
        public static final String PINOUTANDCONFIGURATION_PLUGINNAME = "Pinout & Configuration";
        /**
         * Two view names, "Pinout" and "System", and two display codes, 1 and 2, follow. Only the
         * names link a view to its code; nothing in this interface ties a view name's string to
         * its int.
         */
        public static final String Pinout_ViewNameCte = "Pinout";
        public static final String System_ViewNameCte = "System";
        /**
         * The display codes are numbered in the order the view names are declared. Adding a third
         * view without a third code leaves it with no display code in this group.
         */
        public static final int PinoutAndConfig_displayPinoutView = 1;
        public static final int PinoutAndConfig_displaySystemView = 2;

        /////////////////////////////////////////////////////////////////////////////////////////
        // ToolsShared ///////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////
        public static final String TOOLS_PLUGINNAME = "Tools";

        /////////////////////////////////////////////////////////////////////////////////////////
        // ThirdParty ///////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////
        public static final String ThirdParty_PluginName_Cte = "ThirdParty";

        /////////////////////////////////////////////////////////////////////////////////////////
        // MemoryMap ///////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////
        public static final String MemoryMap_PluginNameCte = "<html>Memory<br>Management&nbsp;</html>";

        // Object type names
        public static final String ArrayListObjectCte = "ArrayList";
        /**
         * These are simple class names with no package. A comparison against Class.getName() would
         * not match them, because that returns java.util.ArrayList and java.lang.String.
         * Class.getSimpleName() returns exactly these texts.
         */
        public static final String StringObjectCte = "String";

        /**
         * Upper-case and lower-case forms of the same word are kept as two constants. A
         * case-sensitive equals must test both, while equalsIgnoreCase covers both with one call.
         */
        public static final String DISABLE_UPPER_CASE_LETTER_CTE = "DISABLE";
        public static final String DISABLE_LOWER_CASE_LETTER_CTE = "disable";
        /**
         * These texts are what Boolean.toString returns. Boolean.parseBoolean returns true for
         * "true" in any case and false for everything else, including null, so FALSE_CTE is never
         * needed to parse a false value.
         */
        public static final String TRUE_CTE = "true";
        public static final String FALSE_CTE = "false";

        // Third party commands
        public static final int ThirdPartyAddSoftwarePack_Cte = 0;
        /**
         * The third-party commands run from 0 to 19 with no gaps. The add command has the value 0,
         * which equals ThirdParty_ReturnNotFoundCte further down, so commands and results from
         * this group cannot share one switch.
         */
        public static final int ThirdPartyRemoveSoftwarePack_Cte = 1;
        public static final int ThirdPartyDisplaySoftwarePack_Cte = 2;
        public static final int ThirdPartyPopulateSoftwarePack_Cte = 3;
        public static final int ThirdPartyInitialization_Cte = 4;
        public static final int ThirdPartyCheckPackPopulated_Cte = 5;
        public static final int ThirdPartyCheckPackInUse_Cte = 6;
        public static final int ThirdPartyRemoveManualSoftPack_Cte = 7;
        public static final int ThirdPartySetLabelMadeForSTM32_Cte = 8;
        public static final int ThirdPartyRemoveLabelMadeForSTM32_Cte = 9;
        public static final int ThirdPartyGetAllSoftwarePack_Cte = 10;
        public static final int ThirdPartyDisplaySoftwarePackAndSetIPMode_Cte = 11;
        public static final int ThirdPartyCheckIntegrity_Cte = 12;
        public static final int ThirdPartyRefreshView_Cte = 13;
        public static final int ThirdPartyRefreshPackControl_Cte = 14;
        public static final int ThirdPartyCheckPdscCondition_Cte = 15;
        public static final int ThirdPartyGetFiles_Cte = 16;
        public static final int ThirdPartySetTemplateFiles_Cte = 17;
        public static final int ThirdPartySetIdeValue_Cte = 18;
        public static final int ThirdPartyGetFilteredSoftwarePack_Cte = 19;

        // Third party pack indexes
        public static final int PackName_Index = 0;
        /**
         * The indexes 0 to 4 number positions, not commands. A list or array read with
         * ToolChainTCompilerOption_Index needs at least five elements; with four, index 4 is out
         * of range and the read throws.
         */
        public static final int Condition_Index = 1;
        public static final int ToolChainName_Index = 2;
        public static final int ToolChainTCompilerName_Index = 3;
        public static final int ToolChainTCompilerOption_Index = 4;
        /**
         * A string kept beside the option index. It is a text key, not a position, so it cannot
         * stand in for the int index.
         */
        public static final String ToolChainTCompilerOption_Cte = "Toptions";

        /**
         * Its value 0 differs from Condition_Index, which is 1. Used on the same sequence, the two
         * read different elements, so one cannot replace the other.
         */
        public static final int ConditionFromFileIndex = 0;

        // ValueReturned
        public static final int ThirdParty_ReturnNotFoundCte = 0;
        /**
         * The values 0 and 1 equal the Updater and FileManager not-found and found values. The
         * constants are still separate, so a third-party result compared against an Updater
         * constant matches only because the numbers coincide.
         */
        public static final int ThirdParty_ReturnFoundCte = 1;

        /////////////////////////////////////////////////////////////////////////////////////////
        // Tutorial Video ///////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////
        public static final String TutorialVideos_PluginNameCte = "Tutorial Videos";
        /**
         * The tutorial-video codes run from 1 to 5 with no gaps. Their name string above contains
         * a space.
         */
        public static final int TutorialVideos_isVideoKeywordCte = 1;
        public static final int TutorialVideos_startVideoMenuCte = 2;
        public static final int TutorialVideos_getDbUrlCte = 3;
        public static final int TutorialVideos_getDbFileCte = 4;
        public static final int TutorialVideos_resetDbCte = 5;

        // __________________________________________________________________
        // Fw & package Constants

        public static final String REPOSITORY_CTE = "repository";
        /**
         * The firmware and pack attribute keys are lower-case texts. Some contain a space ("api
         * version", "max instances"), a hyphen ("sub-group") or an underscore ("cmp_version"). A
         * key format that forbids those characters cannot hold them unchanged.
         */
        public static final String VENDOR_CTE = "vendor";
        public static final String NAME_CTE = "name";
        public static final String VERSION_CTE = "version";
        public static final String CLASS_CTE = "class";
        public static final String GROUP_CTE = "group";
        public static final String SUB_GROUP_CTE = "sub-group";
        public static final String VARIANT_CTE = "variant";
        public static final String CMP_VERSION_CTE = "cmp_version";
        public static final String DOWNLOADED_CTE = "downloaded";
        public static final String DESCRIPTION_CTE = "description";
        public static final String LICENSE_CTE = "license";
        public static final String API_VERSION_CTE = "api version";
        public static final String DOCUMENTATION_CTE = "documentation";
        public static final String MAX_INSTANCES_CTE = "max instances";

        /**
         * These two keys use camelCase, unlike the lower-case keys above. A reader that
         * lower-cases keys before comparing would miss them.
         */
        public static final String PACK_VERSION_CTE = "packVersion";
        public static final String PACK_DESCRIPTION_CTE = "packDescription";

        /**
         * camelCase keys. Each matches only its exact text, so readers should use the constant
         * rather than retype the key.
         */
        public static final String SELECTED_CTE = "selected";
        public static final String BUNDLE_CTE = "bundle";
        public static final String SIZE_CTE = "size";
        public static final String API_SIZE_CTE = "apiSize";
        public static final String API_COMPONENT_CTE = "apiComponent";
        public static final String COMPONENT_CTE = "component";
        public static final String COMPONENT_DOC_CTE = "componentDoc";
        public static final String API_DOC_CTE = "apiDoc";

        /**
         * The diagnostic keys are matched by their values, not by the constant names. A lookup
         * written by hand must copy the value text exactly as it appears here.
         */
        public static final String DIAGNOSTIC_CTE = "diagnostic";
        public static final String SEVERITY_CTE = "sevirity";
        public static final String PARAM_NAME_CTE = "paramName";
        public static final String PERIPHERAL_NAME_CTE = "peripheralName";
        public static final String MODE_CTE = "mode";

        // Processor cores
        public static final String PROCESSOR_CORE_SC000_CTE = "SC000";
        /**
         * Processor core names as plain text. The two SC names have no patch counterpart below,
         * while each of the other eleven core names has exactly one.
         */
        public static final String PROCESSOR_CORE_SC300_CTE = "SC300";
        public static final String PROCESSOR_CORE_CORTEX_M0_CTE = "Cortex-M0";
        public static final String PROCESSOR_CORE_CORTEX_M0_PLUS_CTE = "Cortex-M0+";
        public static final String PROCESSOR_CORE_CORTEX_M1_CTE = "Cortex-M1";
        public static final String PROCESSOR_CORE_CORTEX_M3_CTE = "Cortex-M3";
        public static final String PROCESSOR_CORE_CORTEX_M4_CTE = "Cortex-M4";
        public static final String PROCESSOR_CORE_CORTEX_M7_CTE = "Cortex-M7";
        public static final String PROCESSOR_CORE_CORTEX_R4_CTE = "Cortex-R4";
        public static final String PROCESSOR_CORE_CORTEX_R5_CTE = "Cortex-R5";
        public static final String PROCESSOR_CORE_CORTEX_A8_CTE = "Cortex-A8";
        public static final String PROCESSOR_CORE_CORTEX_A9_CTE = "Cortex-A9";
        public static final String PROCESSOR_CORE_CORTEX_A15_CTE = "Cortex-A15";
        /**
         * The patch forms contain only letters and digits. The hyphen in each core name is
         * replaced by the letter pair Aa, and the plus of the M0 variant by an extra Hh at the
         * end. A value built from these forms never holds '-' or '+'.
         */
        public static final String PROCESSOR_PATCH_CORE_CORTEX_M0_CTE = "CortexAaM0";
        public static final String PROCESSOR_PATCH_CORE_CORTEX_M0_PLUS_CTE = "CortexAaM0Hh";
        public static final String PROCESSOR_PATCH_CORE_CORTEX_M1_CTE = "CortexAaM1";
        public static final String PROCESSOR_PATCH_CORE_CORTEX_M3_CTE = "CortexAaM3";
        public static final String PROCESSOR_PATCH_CORE_CORTEX_M4_CTE = "CortexAaM4";
        public static final String PROCESSOR_PATCH_CORE_CORTEX_M7_CTE = "CortexAaM7";
        public static final String PROCESSOR_PATCH_CORE_CORTEX_R4_CTE = "CortexAaR4";
        public static final String PROCESSOR_PATCH_CORE_CORTEX_R5_CTE = "CortexAaR5";
        public static final String PROCESSOR_PATCH_CORE_CORTEX_A8_CTE = "CortexAaA8";
        public static final String PROCESSOR_PATCH_CORE_CORTEX_A9_CTE = "CortexAaA9";
        public static final String PROCESSOR_PATCH_CORE_CORTEX_A15_CTE = "CortexAaA15";
        /**
         * The value is the single character '*'. An equals test matches only that literal, so any
         * wildcard meaning has to come from the code that reads it.
         */
        public static final String PROCESSOR_CORE_OTHERS_CTE = "*";

        // Toolchain
        public static final String TOOL_CHAIN_NAME_CTE = "tool_chain_name";
        /**
         * Toolchain keys written with underscores. They are text keys and separate from the int
         * toolchain index constants above.
         */
        public static final String COMPILER_NAME_CTE = "compiler_name";
        public static final String COMPILER_VERSION_CTE = "compiler_version";
        public static final String COMPILER_OPTION_CTE = "compiler_option";

        // ---------------------------------------------------------------------------------------------

        // CAD
        public static final String CAD_PLUGIN_NAME_CTE = "CAD";

        /////////////////////////////////////////////////////////////////////////////////////////
        // UserAuth Plugin ///////////////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////////////////////////////////
        public static final String UserAuth_PluginNameCte = "UserAuth";
        /**
         * The UserAuth codes run from 1 to 18 with no gaps. UserAuth_HandleLogin is 1 and
         * UserAuth_HandleLogin1 is 10, so the two similar names are different codes.
         */
        public static final int UserAuth_HandleLogin = 1;
        public static final int UserAuth_getUserData = 2;
        public static final int UserAuth_logout = 3;
        public static final int UserAuth_getStatus = 4;
        public static final int UserAuth_AddPropertyChangeListener = 5;
        public static final int UserAuth_CloseJxBrowser = 6;
        public static final int UserAuth_HandleLoginFromActionListener = 7;
        public static final int UserAuth_SendEventToRetriggerActionListener = 8;
        public static final int UserAuth_RemovePropertyChangeListener = 9;
        public static final int UserAuth_HandleLogin1 = 10;
        public static final int UserAuth_Reactivate = 11;
        public static final int UserAuth_HandleLoginFromUpdater = 12;
        public static final int UserAuth_AnalyticForUpdater = 13;
        public static final int UserAuth_TestPluginActivation = 14;
        public static final int UserAuth_GetMissingMyStInformationPopup = 15;
        public static final int UserAuth_RememberMeCheck = 16;
        public static final int UserAuth_DecryptString = 17;
        public static final int UserAuth_GetIniFilePath = 18;

        // ***********************************************************
        // Asynchronous authentication api
        // ***********************************************************
        public static final String EVENT_AUTH_LOGIN = "EventAuthLogin";
        /**
         * Event names are strings, not ints, so they never collide with the int codes above. Two
         * events are told apart only by their exact text.
         */
        public static final String EVENT_AUTH_LOGOUT = "EventAuthLogout";
        public static final String EVENT_AUTH_RETRIGER_ACTION = "EventAuthRetigerAction";

        /**
         * Its text does not repeat the constant's name. Searching the code for the event's text
         * finds it under this constant, not under a matching name.
         */
        public static final String EVENT_REFRECH_TRIE = "EventMcuUpdateCubeExpansion";
        /**
         * Each message is built by joining literals, which Java folds at compile time, so it stays
         * a compile-time constant. The "\n\n" leaves a blank line after the first sentence.
         */
        public static final String ACTION_NEED_AUTH_MSG_MX = "Downloading software components from st.com requires myST login information.\n\n"
                        + "Please enter it in next window or manage it in the menu\n"
                        + "Help -> Connection & Update (myST tab).\n";
        /**
         * The first two lines match the message above word for word. Only the menu path on the
         * last line differs, so a wording change to the shared lines must be made in both.
         */
        public static final String ACTION_NEED_AUTH_MSG_IDE = "Downloading software components from st.com requires myST login information.\n\n"
                        +"Please enter it in next window or manage it in the menu\n"
                        + "Help -> STM32Cube updates -> Connection to myST.\n";

        /**
         * The message for command-line use. It shows a login command that takes three arguments,
         * gives an example line and ends with "\n" like the two messages above.
         */
        public static final String ACTION_NEED_AUTH_MSG_FOR_COMMANDE_LIGNE = "This download action requires prior login. To proceed, please use the 'login' command with your my.st.com account email and password.\n"
                        + "Run 'login <email> <password> <remember_me>' for example 'login jane.doe@mail.example mypassword y'.\n"
		                + "If you do not have a my.st.com account, please visit https://st.com website to create one.\n";

        /**
         * Its sentences are joined with spaces and carry no "\n", so the text reads as one
         * paragraph and ends without a line break.
         */
        public static final String ACTION_NEED_AUTH_MSG_FOR_COMMANDE_LIGNE_MOTOR_CONTROL = "To download the relative firmware package, "
                        + "user authentication on myST from CubeMX is required. "
                        + "To proceed, click the 'RUN STM32CubeMx' button below and generate the project code directly from CubeMX.";

        /**
         * The message is wrapped in html and p tags and breaks its line with <br> instead of "\n".
         * Shown as plain text, the tags would appear literally.
         */
        public static final String ACTION_NEED_AUTH_MSG_FOR_UPDATER = "<html><p>Please login to download a software package.<br>"
                        + "Go to Help -> STM32Cube updates -> Connection to myST</p></html>";

        /**
         * The title of the authentication dialog, as plain text with no markup.
         */
        public static final String AUTH_DIALOG_TITLE = "User Authentication Manager";
        /**
         * The title used when account information is reported as incomplete; like the title above,
         * it is plain text.
         */
        public static final String AUTH_MISSING_DIALOG_TITLE = "Missing myST information";
}
