/*
 * Holds string constants grouped by the feature they label, such as the project actions, external
 * links, filters, updater actions, AI settings, example selector and CAD downloads. The class
 * holds no state and no methods, and it cannot be instantiated, so other code only reads the
 * public static final fields. Every value here is distinct, so a given string maps back to exactly
 * one constant.
 */
package com.st.microxplorer.plugin;

/**
 * Analytic events constants
 */
public final class PluginViewAnalyticsConstants {

    /**
     * Each field is a public static final String set from a literal, which makes it a compile-time
     * constant. Java copies the literal into every class that reads it, so after changing a value
     * here the classes that use it must be recompiled, or they keep the old string.
     */
    public static final String START_PROJECT = "startProject";
    public static final String LOAD_PROJECT = "loadProject";
    public static final String LOAD_RECENT_PROJECT = "loadRecentProject";
    public static final String IMPORT_PROJECT = "importProject";
    public static final String GENERATE_CODE = "generateCode";
    public static final String GENERATE_REPORT = "generateReport";
    public static final String SELECT_ADDITIONAL_SW = "selectAdditionalSw";
    public static final String OPEN_TEMPLATE_SETTINGS = "openTemplateSettings";
    public static final String SELECT_TEMPLATE = "selectTemplate";

    /**
     * These values keep the lower-case "to" prefix of the constant name, while the example
     * constants further down (ToExampleKeyword and others) start with an upper-case "To".
     * String.equals is case-sensitive, so the two styles never match each other.
     */
    public static final String TO_YOU_TUBE = "toYoutube";
    public static final String TO_TWITTER = "toTwitter";
    public static final String TO_FACEBOOK = "toFacebook";
    public static final String TO_ST_COMMUNITY = "toSTCommunity";

    public static final String TO_MCU_FEATURES = "toMCUFeatures";
    public static final String TO_MCU_BLOCK_DIAGRAM = "toMCUBlockDiagram";
    public static final String TO_MCU_DATASHEET = "toMCUDatasheet";
    public static final String TO_MCU_DOCS_AND_RESOURCES = "toMCUDocsResources";
    public static final String TO_MCU_BUY_INFO = "toMCUBuyInfo";

    public static final String TO_BOARD_FEATURES = "toBoardFeatures";
    public static final String TO_BOARD_LARGE_PICTURE = "toBoardLargePicture";
    public static final String TO_BOARD_DATASHEET = "toBoardDatasheet";
    public static final String TO_BOARD_DOCS_AND_RESOURCES = "toBoardDocsResources";
    public static final String TO_BOARD_BUY_INFO = "toBoardBuyInfo";
    public static final String TO_GITHUB = "toGithub";

    public static final String TO_WIKI = "toWiki";
    // Advanced Filter
    public static final String ADVANCED_FILTER_MCU_PRICE = "filterAchoiceMCUPrice";
    /**
     * The values in this group share the "filterAchoice" prefix up to the frequency entry. The
     * last two, board price and oscillator frequency, use "filter" alone, so a check on the longer
     * prefix would miss them.
     */
    public static final String ADVANCED_FILTER_IO = "filterAchoiceIO";
    public static final String ADVANCED_FILTER_EEPROM = "filterAchoiceEeprom";
    public static final String ADVANCED_FILTER_FLASH = "filterAchoiceFlash";
    public static final String ADVANCED_FILTER_RAM = "filterAchoiceRam";
    public static final String ADVANCED_FILTER_FREQ = "filterAchoiceFreq";
    public static final String ADVANCED_FILTER_BOARD_PRICE = "filterBoardPrice";
    public static final String ADVANCED_FILTER_OSCILLATOR_FREQUENCY = "filterOscillatorFrequency";

    // Update Software Manager
    public static final String UPDATER_ESM_REFRESH = "refreshFromEmbSwManager";
    /**
     * The five embedded-software-manager values end in "FromEmbSwManager". The next two end in
     * "FromCheckForUpdatesW", so the same action can be told apart by the window it came from.
     */
    public static final String UPDATER_ESM_SELECT_FROM_LOCAL = "selectLocalFromEmbSwManager";
    public static final String UPDATER_ESM_SELECT_FROM_URL = "selectURLFromEmbSwManager";
    public static final String UPDATER_ESM_INSTALL = "installFromEmbSwManager";
    public static final String UPDATER_ESM_REMOVE = "removeFromEmbSwManager";
    public static final String UPDATER_REFRESH = "refreshFromCheckForUpdatesW";
    public static final String UPDATER_INSTALL = "installFromCheckForUpdatesW";
    public static final String REFRESH_FROM_DATA_REFRESH_DIALOG = "refreshFromDataRefreshDialog";
    public static final String DOWNLOAD_FROM_DATA_REFRESH_DIALOG = "downloadFromDataRefreshDialog";

    public static final String OPEN_DOCS_AND_RESOURCES = "openDocsAndResources";
    public static final String TO_USER_MANUAL = "toUserManual";

    // System view
    public static final String SYSTEM_VIEW_PREFINED_VIEWS = "SystemView_PredefinedViews";
    /**
     * These values use an underscore between "SystemView" and the action, unlike the camel-case
     * values in the first groups. A lookup must use each value exactly as it is written.
     */
    public static final String SYSTEM_VIEW_SAVE_LOAD_FILTERS = "SystemView_SaveLoadFilters";
    public static final String SYSTEM_VIEW_SELECT_FILTERS = "SystemView_SelectFilters";

    // Tutorial video
    public static final String TUTORIAL_VIDEO_START_VIDEO = "TutorialVideo_StartVideo";

    // Additional Software
    public static final String ADDITIONAL_SOFTWARE_INSTALL = "installFromAdditionalSoftwareUI";

    // AI network import
    public static final String AI_ANALYZE_EVENT = "AI_Analyze";
    /**
     * Validation values come in pairs: desktop and target for where validation runs, and in-file
     * and out-file for its files. Each entry has its own value, so none of them stands for
     * another.
     */
    public static final String AI_VALIDATE_ON_DESKTOP_EVENT = "AI_ValidateOnDesktop";
    public static final String AI_VALIDATE_ON_TARGET_EVENT = "AI_ValidateOnTarget";
    public static final String AI_VALIDATION_IN_FILE_EVENT = "AI_ValidationInFile";
    public static final String AI_VALIDATION_OUT_FILE_EVENT = "AI_ValidationOutFile";

    // DDRTool
    public static final String DDRTOOL_CONNECT = "DDRTool_Connect";

    /**
     * These values use an upper-case "To", which sets them apart from the lower-case "to" link
     * values above.
     */
    public static final String TO_EXAMPLE_KEYWORD = "ToExampleKeyword";
    public static final String TO_EXAMPLE_BOARD = "ToExampleBoard";
    public static final String TO_EXAMPLE_MCU = "ToExampleMCU";

    /**
     * Each tool has two entries with the same "ExtTools_<tool>_" stem. The first ends in "info";
     * the second ends in "webpage" or "launch", depending on the tool.
     */
    public static final String EXTTOOLS_CUBEIDE_INFO = "ExtTools_CubeIDE_info";
    public static final String EXTTOOLS_CUBEIDE_WEBPAGE = "ExtTools_CubeIDE_webpage";
    public static final String EXTTOOLS_CUBEMX_INFO = "ExtTools_CubeMX_info";
    public static final String EXTTOOLS_CUBEMX_WEBPAGE = "ExtTools_CubeMX_webpage";
    public static final String EXTTOOLS_PACKCREATOR_INFO = "ExtTools_PackCreator_info";
    public static final String EXTTOOLS_PACKCREATOR_LAUNCH = "ExtTools_PackCreator_launch";
    public static final String EXTTOOLS_CUBEMONITOR_INFO = "ExtTools_CubeMonitor_info";
    public static final String EXTTOOLS_CUBEMONITOR_WEBPAGE = "ExtTools_CubeMonitor_webpage";
    public static final String EXTTOOLS_CUBEMONITOR_POWER_INFO = "ExtTools_CubeMonitorPower_info";
    public static final String EXTTOOLS_CUBEMONITOR_POWER_WEBPAGE = "ExtTools_CubeMonitorPower_webpage";
    public static final String EXTTOOLS_CUBEMONITOR_RF_INFO = "ExtTools_CubeMonitorRF_info";
    public static final String EXTTOOLS_CUBEMONITOR_RF_WEBPAGE = "ExtTools_CubeMonitorRF_webpage";
    public static final String EXTTOOLS_CUBEPROGRAMMER_INFO = "ExtTools_CubeProgrammer_info";
    public static final String EXTTOOLS_CUBEPROGRAMMER_WEBPAGE = "ExtTools_CubeProgrammer_webpage";
    public static final String EXTTOOLS_CUBEMONITOR_UCPD_INFO = "ExtTools_CubeMonitorUCPD_info";
    public static final String EXTTOOLS_CUBEMONITOR_UCPD_WEBPAGE = "ExtTools_CubeMonitorUCPD_webpage";
    public static final String EXTTOOLS_EDESIGNSUITE_INFO = "ExtTools_eDesignSuite_info";
    public static final String EXTTOOLS_EDESIGNSUITE_LAUNCH = "ExtTools_eDesignSuite_launch";
    public static final String EXTTOOLS_STMCSUITE_INFO = "ExtTools_STMCSuite_info";
    public static final String EXTTOOLS_STMCSUITE_LAUNCH = "ExtTools_STMCSuite_launch";
    public static final String EXTTOOLS_ALGOBUILDER_INFO = "ExtTools_AlgoBuilder_info";
    public static final String EXTTOOLS_ALGOBUILDER_WEBPAGE = "ExtTools_AlgoBuilder_webpage";

    public static final String PINOUT_VIEW_COLOR_OPTION = "PinoutViewColorOption";

    /**
     * Unlike the nearby values, this one contains a space instead of an underscore or camel case.
     * Any comparison has to include that space exactly.
     */
    public static final String PCC_STEP = "pcc step";

    public static final String TO_RELEASE_NOTES = "toReleaseNotes";

    // PLugin Properties AI network import
    public static final String AI_USE_EXT_FLASH = "AI_UseExtFlash";
    /**
     * These settings follow the same "AI_Use" stem as the first entry of the group. They differ
     * only in the part after it.
     */
    public static final String AI_USE_EXT_RAM = "AI_UseExtRam";
    public static final String AI_USE_ACT_BUFFER = "AI_UseActBuffer";
    public static final String AI_USE_COPY_WEIGHT = "AI_UseCopyWeight";
    public static final String AI_USE_PREFETCH = "AI_UsePrefetch";

    public static final String TUTORIAL_VIDEO_ID = "TutorialVideo_ID";

    // Cross selector
    public static final String XSELECTOR_VENDOR_SELECTED = "XSelector_VendorSelected";
    /**
     * All three selection values share the "XSelector_" stem. FROM_SELECTOR below does not use
     * that stem.
     */
    public static final String XSELECTOR_VENDOR_PN_SELECTED = "XSelector_VendorPNSelected";
    public static final String XSELECTOR_STM_PN_SELECTED = "XSelector_STMicroPNSelected";
    public static final String FROM_SELECTOR = "FromSelector";

    // Examples search
    public static final String EXAMPLE_ID = "ExampleID";
    /**
     * The name suggests a count, but the constant is itself only a string like the others. Nothing
     * in this class carries a number.
     */
    public static final String NUMBER_OF_EXAMPLES_FOUND = "NumberOfExamplesFound";

    //Example launched
    public static final String OPEN_EXAMPLE_WITH = "OpenExampleWith";

    //Example Selector - Filters
    public static final String F_EXAMPLE_NAME = "f_ExampleName";
    /**
     * These filter values start with a lower-case "f_". That keeps them distinct from the
     * "ToExample..." values, which describe similar subjects.
     */
    public static final String F_EXAMPLE_KEYWORD = "f_ExampleKeyword";
    public static final String F_BOARD_NAME = "f_BoardName";
    public static final String F_MCU_NAME = "f_MCUName";

    // CAD Model Downloader
    public static final String CAD_ORIGIN = "CAD_Origin";
    /**
     * These values share the "CAD_" stem with CAD_USER and CAD_FORMAT_FAMILIES further down, which
     * sit outside this group.
     */
    public static final String CAD_CPN = "CAD_CPN";
    public static final String CAD_TYPE = "CAD_Type";
    public static final String CAD_DOWNLOAD_STATUS = "CAD_Download_Status";

    public static final String SELECTED_BOTPATH = "Selected_Bootpath";
    public static final String AUTH_USER_ID = "AUTH_User_id";

    /**
     * These values mix underscores with whole lower-case phrases. Their spelling must be kept
     * exactly, since any consumer compares the full string.
     */
    public static final String APPLY_APPLICATIVE_REGIONS_SETTINGS_FOR_PERIPHERALS = "Apply_applicative_regions_settings_for_peripherals";
    public static final String APPLY_APPLICATIVE_REGIONS_SETTINGS_FOR_LINKER_FILES = "Apply_applicative_regions_settings_for_linker_files";
    public static final String ADD_AN_APPLICATION_REGION = "Add_an_application_region";
    public static final String OTA_TAGS = "OTA_tags";
    public static final String CAD_USER = "CAD_User";
    public static final String SETTING_IN_WIZARD = "default_setting_in_wizard";
    public static final String GENERATE_DEMONSTRATION_CODE = "Generate_demonstration_code";
    public static final String PSP_LIBRARIES_INCLUDED = "PSP_libraries_included";
    public static final String INSTALL_STM32CUBEMX_ADMINISTRAION_RIGHTS = "Install_STM32CubeMX_Administration_rights";
    public static final String INSTALL_STM32CUBEMX_WITHOUT_ADMINISTRATION_RIGHTS = "Install_STM32CubeMX_Without_Administration_rights";
    /**
     * The two checkbox constants differ only in their leading number. Their values differ in the
     * same way, "checkbox1" against "checkbox2".
     */
    public static final String CHECKBOX1_ENABLE_MULTI_THREAD_SUPPORT = "checkbox1_Enable_multi_threaded_support";
    public static final String CHECKBOX2_ENABLE_MULTI_THREAD_SUPPORT = "checkbox2_Enable_multi_threaded_support";
    public static final String COMPAREPROJECT = "compareproject";

    //File Downloaded
    public static final String FIRWMARE_PACK_DOWNLOADED ="FwDownloaded" ;
    /**
     * The spaces before the semicolons on these two lines have no effect. The values are just the
     * literals "FwDownloaded" and "PackDownloaded".
     */
    public static final String CMSIS_PACK_DOWNLOADED ="PackDownloaded" ;

    /**
     * This value has spaces between its words, like the "pcc step" and "not set" values.
     */
    public static final String STM32_CUBEMX_SELF_UPDATE ="STM32CubeMX SelfUpdate downloaded"; //name of the event
    public static final String STM32_CUBEMX_LICENSE ="STM32CubeMXLicense";
    public static final String PACK_LICENSE ="PackLicense";
    public static final String STM32_CUBEFW_LICENSE ="STM32CubeFWLicense";
    
    // AI model features search
    public static final String AI_MODEL_KIND_LIST = "AI_ModelKind";
    /**
     * Every constant in this group ends in "_LIST", but its value drops that suffix, for example
     * "AI_ModelType". Code that builds values from constant names would not match.
     */
    public static final String AI_MODEL_TYPE_LIST = "AI_ModelType";
    public static final String AI_MODEL_COMPRESSION_LIST = "AI_ModelCompression";
    public static final String AI_MODEL_COMPLEXITY_LIST = "AI_ModelComplexity";
    public static final String AI_MODEL_FLASH_OCCUPATION_LIST = "AI_ModelFlashOccupation";
    public static final String AI_MODEL_RAM_OCCUPATION_LIST = "AI_ModelRamOccupation";

    // Example Selector
    public static final String EXAMPLE_SELECTOR_VENDOR_NAME = "ExampleSelector_VendorName";
    /**
     * All values in this group share the "ExampleSelector_" stem followed by a camel-case field
     * name. The CubeMX entry adds one more underscore-separated part.
     */
    public static final String EXAMPLE_SELECTOR_BOARD_TYPE = "ExampleSelector_BoardType";
    public static final String EXAMPLE_SELECTOR_SERIE = "ExampleSelector_Serie";
    public static final String EXAMPLE_SELECTOR_CUBEMX_COMPATIBLE = "ExampleSelector_CubeMX_Compatible";
    public static final String EXAMPLE_SELECTOR_TOOLCHAIN = "ExampleSelector_Toolchain";
    public static final String EXAMPLE_SELECTOR_PROJECT_TYPE = "ExampleSelector_ProjectType";
    public static final String EXAMPLE_SELECTOR_BASED_ON_DRIVER = "ExampleSelector_BasedOnDriver";
    public static final String EXAMPLE_SELECTOR_MIDDLEWARE = "ExampleSelector_Middleware";
    public static final String EXAMPLE_SELECTOR_PERIPHERALS = "ExampleSelector_Peripherals";
    public static final String EXAMPLE_SELECTOR_BOARD_COMPONENTS = "ExampleSelector_BoardComponents";

    public static final String CAD_FORMAT_FAMILIES = "CAD_Format_Families";

    /**
     * These two values differ only in their trailing digit.
     */
    public static final String COMBOBOX1 = "comboBox1";
    public static final String COMBOBOX2 = "comboBox2";
    public static final String TRASTZONE_ACTIVATED = "trastzone_activated";
    /**
     * This value contains a space. Like the others, it is a plain string with no special meaning
     * to the Java language.
     */
    public static final String NOT_SET = "not set";
    
    /**
     * The constructor is private, and the class is final, so no subclass can call it. It also
     * throws AssertionError, so even a reflective call made after setAccessible fails and no
     * instance is ever created.
     */
    private PluginViewAnalyticsConstants() {
        throw new AssertionError();
    }

}
