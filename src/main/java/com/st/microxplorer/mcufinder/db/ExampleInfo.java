package com.st.microxplorer.mcufinder.db;

import com.st.components.util.UtilVersion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds the metadata for one firmware example. String setters turn null into "" and list setters
 * turn null into an empty list, so getters never return null. The one exception is setIocFilename,
 * which stores the value as given.
 */
public class ExampleInfo implements Serializable {

    /**
     * Changing the fields breaks deserialization of instances written earlier unless this value is
     * updated to match.
     */
    private static final long serialVersionUID = 1L;

    // Logger
    static final Logger log = LogManager.getLogger(ExampleInfo.class.getName());

    /**
     * Software Package (STM32 Cube) name
     * Example:
     * (swPackVersion: STM32CubeF4 V1.22.1 - swPackName: STM32CUBE_F4_V1-22-1)
     */
    private String swPackName = "";

    /**
     * Software Package version
     * Example:
     * V1.22.1
     */
    private String swPackVersion = "";

    /**
     * Software Package vendor
     * Example:
     * AWS_STMicroelectronics
     */
    private String swPackVendor = "";

    /**
     * Software Package type (SW_Package:STM32Cube (embedded) or SW_Expansion;middleware (expansion))
     * Example:
     * SW_Package:Official or SW_Expansion:Official
     */
    private String swPackType = "";

    /**
     * STM32 Cube family (N1, L5, H7, F4, F3, F7, G0, G4, L0x2, U5, WLWBx, ...)
     */
    private String bigFamily = "";

    /**
     * Example Project type (Blinky, Empty, ...)
     */
    private String projectType = "";

    /*
     * Example example folder name
     */
    private String folderName = "";

    /**
     * Example path in the software package
     * Example:
     * projects/STM32F411RE-Nucleo/Applications/FatFs/FatFs_MicroSD/SW4STM32/STM32F411RE-NUCLEO
     */
    private String examplePath = "";

    /**
     * Set and read through setMarketingStatus and getMarketingStatus.
     */
    private String marketingStatus = "";

    /**
     * A short description
     * Example:
     * The code is the same of the Cryp Cryp_AESModes example, as CRYP hardware
     * block, used by both examples, is compatible
     */
    private String name = "";

    /**
     * Example Id: Used to build URL example
     * Example:
     * x-cube-aes/2.0.1/stm32cubef4/aes_mode
     */
    private String id = "";

    /**
     * Example version
     * Example: 2.0.1
     */

    private String version = "";

    /**
     * A full example description
     * Example:
     * The code is the same of the Cryp Cryp_AESModes example, as CRYP hardware
     * block, used by both examples, is compatible
     */
    private String description = "";

    /**
     * A full example description
     * Example:
     * <h3>Example short title</h3>Example complete description</div>
     */
    private String longDescription = "";

    /**
     * List of keywords that can be  used as sort filters.
     * All keywords are separated by a ',' such as the hole examples
     * Example:
     * Example,CORTEX_M4,STM32F4,USART,CRYP,HASH,AES,AES_ECB,AES_CBC,AES_CTR,AES_DES,TDES_CBC,TDES_ECB
     */
    private List<String> keywordList = new ArrayList<>();

    /**
     * Boolean indicating whether the example is in favorite list or not
     */
    private boolean isFavorite = false;
    /**
     * Mcu name used by example
     * Example:
     * STM32F407IGH6TR
     */
    private String mcuName = "";

    /**
     * MCU series
     * Example:
     * STM32F407 or STM32WB0 (for STM32WB0x)
     */
    private String mcuSeries = "";

    /**
     * MCU Line
     * Example:
     * General-purpose
     */
    private String mcuLine = "";

    /**
     * MCU peripherals information
     * Example:
     * Communication:I2S,I2S_Synch
     */
    private List<PeriphInfo> mcuPeriphList = new ArrayList<>();

    /**
     * Board vendor used by the example
     * Example:
     * ST
     */
    private String boardVendor = "";

    /**
     * Board type used by the example
     * Example
     * Discovery
     */
    private String boardType = "";

    /**
     * Board name used by the example
     * Example:
     * STM32F407G-DISC1
     */
    private String boardName = "";

    /**
     * Board peripherals information
     * Example:
     * Communication:
     * Interfaces:I2C,SAI
     */
    private List<PeriphInfo> boardPeriphList = new ArrayList<>();

    /**
     * Extra boards (each with its own components) that the example uses. The entry whose CPN
     * equals boardName is treated as the main board by the counting methods.
     */
    private List<Board> hwList = new ArrayList<>();

    /**
     * Library type
     * Example:
     * Drivers_CORTEX,Drivers_STM32F4,CMSIS_RTOS
     */
    private String libraryType = "";

    /**
     * Middlewares
     * Example:
     * MW:USB_HOST:Core,MW:USB_HOST:Class:AUDIO,MW:USB_HOST:Class:CDC,MW:USB_HOST:Class:HID
     */
    private List<PeriphInfo> middlewareList = new ArrayList<>();


    /**
     * Ioc/Cube filename (without path)
     * Example:
     * bank_sector_program.ioc
     */
    private String iocFilename = "";

    /**
     * STM32CubeMX version in the .ioc file
     */
    private String iocMxVersion = "";

    /**
     * CubeMX version for compatibility
     */
    private static String currentMxVersion = "";


    /**
     * to filter not compatible example with new CubeMx version
     */
    private boolean mxCompatibleOption = false;


    /**
     * List of toolchains
     * Example:
     * SW4STM32, IAR Embedded Workbench
     */
    private List<String> toolchainList = new ArrayList<>();


    /**
     * List of toolchains Filtered by installed toolchain on the computer
     * Example:
     * SW4STM32, IAR Embedded Workbench
     */
    private List<String> filteredToolchainList = new ArrayList<>();

    /**
     * List of multi opened projects (if example is multi application)
     */
    private String projectMulti = "";


    /**
     * The main application to be open (if example is multi application)
     */
    private String mainProject = "";


    /**
     * List of projects and their order to compile (if example is multi application)
     */
    private List<String> compilationOrder = new ArrayList<>();

    /**
     * List to copy into project folder (if example is multi application)
     */
    private List<String> toCopyToUserSpace = new ArrayList<>();

    /**
     * Despite the "is" prefix, this returns the stored string, not a boolean.
     */
    public String isProjectMulti() {
        return projectMulti;
    }

    public void setProjectMulti(String projectMulti) {
        this.projectMulti = projectMulti;
    }

    public String getMainProject() {
        return mainProject;
    }

    public void setMainProject(String mainProject) {
        this.mainProject = mainProject;
    }

    public List<String> getCompilationOrder() {
        return compilationOrder;
    }

    public void setCompilationOrder(List<String> compilationOrder) {
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // up here.
        this.compilationOrder = compilationOrder != null ? compilationOrder : new ArrayList<>();
    }

    public List<String> getToCopyToUserSpace() {
        return toCopyToUserSpace;
    }

    public void setToCopyToUserSpace(List<String> toCopyToUserSpace) {
        this.toCopyToUserSpace = toCopyToUserSpace != null ? toCopyToUserSpace : new ArrayList<>();
    }

    /**
     * Constructor
     */
    public ExampleInfo() {
        // Runs through setName, which leaves name as "" just like its field initializer.
        setName("");
    }

    /**
     * Constructor
     *
     * @param name
     */
    public ExampleInfo(String name) {
        setName(name);
    }

    /**
     * Copy constructor
     */
    public ExampleInfo(ExampleInfo toCopy) {
        // Lists are copied into new ArrayLists, so adding to or removing from one copy does not
        // affect the other. The list elements (PeriphInfo, Board) are still shared.
        // currentMxVersion is static, so it is not copied.
        swPackName = toCopy.swPackName;

        swPackVersion = toCopy.swPackVersion;
        swPackVendor = toCopy.swPackVendor;
        swPackType = toCopy.swPackType;

        bigFamily = toCopy.bigFamily;
        projectType = toCopy.projectType;
        examplePath = toCopy.examplePath;
        projectMulti = toCopy.projectMulti;
        mainProject = toCopy.mainProject;
        compilationOrder = new ArrayList<>(toCopy.compilationOrder);
        toCopyToUserSpace = new ArrayList<>(toCopy.toCopyToUserSpace);

        marketingStatus = toCopy.marketingStatus;

        version = toCopy.version;

        name = toCopy.name;
        folderName = toCopy.folderName;
        description = toCopy.description;

        longDescription = toCopy.longDescription;

        keywordList = new ArrayList<>(toCopy.keywordList);

        isFavorite = toCopy.isFavorite;

        id = toCopy.id;

        mcuName = toCopy.mcuName;
        mcuSeries = toCopy.mcuSeries;
        mcuLine = toCopy.mcuLine;
        mcuPeriphList = new ArrayList<>(toCopy.mcuPeriphList);

        boardVendor = toCopy.boardVendor;
        boardType = toCopy.boardType;
        boardName = toCopy.boardName;
        boardPeriphList = new ArrayList<>(toCopy.boardPeriphList);
        hwList = new ArrayList<>(toCopy.hwList);

        libraryType = toCopy.libraryType;

        middlewareList = new ArrayList<>(toCopy.middlewareList);

        iocFilename = toCopy.iocFilename;
        iocMxVersion = toCopy.iocMxVersion;
        mxCompatibleOption = toCopy.mxCompatibleOption;

        toolchainList = new ArrayList<>(toCopy.toolchainList);
        filteredToolchainList = new ArrayList<>(toCopy.filteredToolchainList);

    }


    /**
     * Get software pack name in the updater format, built from vendor and version
     *
     * @return Software package
     */
    public String getSwPackNameForUpdater() {
        // Only vendor and version are used here; swPackName is not.
        return SoftwarePacks.convertSwPackNameForUpdater(swPackVendor, swPackVersion);
    }

    /**
     * Set software pack name: "STM32Cube FW_<family> <version>"
     *
     * @param swPackName
     */
    public void setSwPackName(String swPackName) {
        this.swPackName = (swPackName != null) ? swPackName : "";
    }

    /**
     * Get software pack name: "STM32Cube FW_<family> <version>"
     */
    public String getSwPackName() {
        return swPackName;
    }

    /**
     * Set software pack version: "V1.15.0"
     *
     * @param swPackVersion
     */
    public void setSwPackVersion(String swPackVersion) {
        this.swPackVersion = (swPackVersion != null) ? swPackVersion : "";
    }

    /**
     * Get software pack version: "V1.15.0"
     */
    public String getSwPackVersion() {
        return swPackVersion;
    }

    /**
     * Set software pack vendor
     *
     * @param swPackVendor
     */
    public void setSwPackVendor(String swPackVendor) {
        this.swPackVendor = (swPackVendor != null) ? swPackVendor : "";
    }

    /**
     * Get software pack vendor
     */
    public String getSwPackVendor() {
        return swPackVendor;
    }

    /**
     * Set software pack type
     *
     * @param swPackType
     */
    public void setSwPackType(String swPackType) {
        this.swPackType = (swPackType != null) ? swPackType : "";
    }

    /**
     * Get software pack type
     */
    public String getSwPackType() {
        return swPackType;
    }

    /**
     * Set family: Mainstream (MCU for STM32 MCUs), Board family, ... (name only)
     *
     * @param bigFamily
     */
    public void setBigFamily(String bigFamily) {
        this.bigFamily = (bigFamily != null) ? bigFamily : "";
    }

    /**
     * Get family: Mainstream (MCU for STM32 MCUs), Board family, ... (name only)
     */
    public String getBigFamily() {
        return bigFamily;
    }

    /**
     * Set example project type
     *
     * @param projectType
     */
    public void setProjectType(String projectType) {
        this.projectType = (projectType != null) ? projectType : "";
    }

    /**
     * Get example project type
     */
    public String getProjectType() {
        return projectType;
    }


    /*
     * Set example folder Name (no slash!)
     */
    public void setFolderName(String folderName) {
        this.folderName = (folderName != null) ? folderName : "";
    }

    /*
     * Get example folder name.
     */
    public String getFolderName() {
        return folderName;
    }


    /**
     * Set example path
     *
     * @param examplePath
     */
    public void setExamplePath(String examplePath) {
        this.examplePath = (examplePath != null) ? examplePath : "";
    }

    /**
     * Set marketing status (Full Production, Engineering Samples, ...)
     */
    public void setMarketingStatus(String mktgStatus) {
        marketingStatus = (mktgStatus != null) ? mktgStatus : "";
    }

    /**
     * Get marketing status (Full Production, Engineering Samples, ...)
     */
    public String getMarketingStatus() {
        return marketingStatus;
    }

    /**
     * Get example path
     */
    public String getExamplePath() {
        return examplePath;
    }

    /**
     * Set name
     *
     * @param name
     */
    public void setName(String name) {
        this.name = (name != null) ? name : "";
    }

    /**
     * Get name
     */
    public String getName() {
        return name;
    }

    /**
     * Set Id
     *
     * @param id
     */
    public void setId(String id) {
        this.id = (id != null) ? id : "";
    }

    /**
     * Get Id
     */
    public String getId() {
        return id;
    }

    /**
     * Set version
     *
     * @param version
     */
    public void setVersion(String version) {
        this.version = (version != null) ? version : "";
    }

    /**
     * Get version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Set description
     *
     * @param description
     */
    public void setDescription(String description) {
        this.description = (description != null) ? description : "";
    }

    /**
     * Get description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set long description
     *
     * @param longDescription
     */
    public void setLongDescription(String longDescription) {
        this.longDescription = (longDescription != null) ? longDescription : "";
    }

    /**
     * Get long description
     */
    public String getLongDescription() {
        return longDescription;
    }

    /**
     * Set keywords words using by example
     *
     * @param keywordList
     */
    public void setKeywords(List<String> keywordList) {
        this.keywordList = (keywordList != null) ? keywordList : new ArrayList<>();
    }

    /**
     * Get keywords words using by example
     */
    public List<String> getKeywords() {
        return keywordList;
    }

    /**
     * Set favorite state
     *
     * @param isFavorite
     */
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Get favorite state
     */
    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Set mcu name
     *
     * @param mcuName
     */
    public void setMcuName(String mcuName) {
        this.mcuName = (mcuName != null) ? mcuName : "";
    }

    /**
     * Get mcu name
     */
    public String getMcuName() {
        return mcuName;
    }

    /**
     * Set mcu series
     *
     * @param mcuSeries
     */
    public void setMcuSeries(String mcuSeries) {
        this.mcuSeries = (mcuSeries != null) ? mcuSeries : "";
    }

    /**
     * Get mcu series
     */
    public String getMcuSeries() {
        return mcuSeries;
    }

    /**
     * Set mcu line
     *
     * @param mcuLine
     */
    public void setMcuLine(String mcuLine) {
        this.mcuLine = (mcuLine != null) ? mcuLine : "";
    }

    /**
     * Get mcu line
     */
    public String getMcuLine() {
        return mcuLine;
    }

    /**
     * Set peripheral information sorted by type
     *
     * @param mcuPeriphList
     */
    public void setMcuPeriphList(List<PeriphInfo> mcuPeriphList) {
        this.mcuPeriphList = (mcuPeriphList != null) ? mcuPeriphList : new ArrayList<>();
    }

    /**
     * Get peripheral information sorted by type
     */
    public List<PeriphInfo> getMcuPeriphList() {
        return mcuPeriphList;
    }

    /**
     * Set board vendor
     *
     * @param boardVendor
     */
    public void setBoardVendor(String boardVendor) {
        this.boardVendor = (boardVendor != null) ? boardVendor : "";
    }

    /**
     * Get board vendor
     */
    public String getBoardVendor() {
        return boardVendor;
    }

    /**
     * Set board type
     *
     * @param boardType
     */
    public void setBoardType(String boardType) {
        this.boardType = (boardType != null) ? boardType : "";
    }

    /**
     * Get board type
     */
    public String getBoardType() {
        return boardType;
    }

    /**
     * Set board name
     *
     * @param boardName
     */
    public void setBoardName(String boardName) {
        this.boardName = (boardName != null) ? boardName : "";
    }

    /**
     * Get board name
     */
    public String getBoardName() {
        return boardName;
    }

    /**
     * Set peripheral information sorted by type
     *
     * @param boardPeriphList
     */
    public void setBoardPeriphList(List<PeriphInfo> boardPeriphList) {
        this.boardPeriphList = (boardPeriphList != null) ? boardPeriphList : new ArrayList<>();
    }

    /**
     * Get peripheral information sorted by type
     */
    public List<PeriphInfo> getBoardPeriphList() {
        return boardPeriphList;
    }

    /**
     * Set Library type:
     * Drivers_CORTEX, Drivers_STM32F4, CMSIS_RTOS, ...
     *
     * @param libraryType
     */
    public void setLibraryType(String libraryType) {
        this.libraryType = (libraryType != null) ? libraryType : "";
    }

    /**
     * Get Library type:
     * Drivers_CORTEX, Drivers_STM32F4, CMSIS_RTOS, ...
     */
    public String getLibraryType() {
        return libraryType;
    }


    /**
     * Set middleware information sorted by type
     *
     * @param middlewareList
     */
    public void setMiddlewareList(List<PeriphInfo> middlewareList) {
        this.middlewareList = (middlewareList != null) ? middlewareList : new ArrayList<>();
    }

    /**
     * Get middleware information sorted by type
     */
    public List<PeriphInfo> getMiddlewareList() {
        return middlewareList;
    }

    /**
     * Set Ioc/Cube filename (without path)
     *
     * @param iocFilename
     */
    public void setIocFilename(String iocFilename) {
        // No null check here, unlike the other setters. A null filename stays null.
        this.iocFilename = iocFilename;
    }

    /**
     * Get Ioc/Cube filename (without path) (Empty if is not an ioc/cube example)
     */
    public String getIocFilename() {
        return iocFilename;
    }

    /**
     * Set Ioc/Cube version (Empty if is not an ioc/cube example)
     */
    public void setIocMxVersion(String version) {
        iocMxVersion = (version != null) ? version : "";
    }

    /**
     * Get Ioc/Cube version
     */
    public String getIocMxVersion() {
        return iocMxVersion;
    }

    /**
     * Set current MX version
     *
     * @param version
     */
    public static void setCurrentMxVersion(String version) {
        // This is static, so it changes the compatibility result for every ExampleInfo instance.
        // Passing null makes isMxCompatible throw on the equals call.
        currentMxVersion = version;
    }

    /**
     * Get current MX version
     */
    public static String getCurrentMxVersion() {
        return currentMxVersion;
    }

    /**
     * Check whether the example's ioc version is compatible with the current MX version
     */
    public boolean isMxCompatible() {
        // An example whose own version is "NA" is never compatible. A current version of "NA"
        // accepts every other example. Otherwise the ioc version must not be greater than the
        // current one when both are compared as integers, for example "6.2.0" against "6.3.0".
        boolean isCompatible = !iocMxVersion.equals(DbUtils.NA) &&
                (currentMxVersion.equals(DbUtils.NA) || (UtilVersion.versionToInt(iocMxVersion) <= UtilVersion.versionToInt(currentMxVersion)));
        return isCompatible;
    }


    /**
     * Set compatible Option MCube
     *
     * @param value
     */
    public void setMxCompatibleOption(boolean value) {
        mxCompatibleOption = value;
    }

    /**
     * Get Compatible Option MCube
     */
    public boolean getMxCompatibleOption() {
        return mxCompatibleOption;
    }

    /**
     * Get Usable boolean
     *
     * @return true if the example is MX compatible, or has no ioc version and its
     * software pack is available or installed
     */
    public boolean isUsable() {

        // Compatibility, except for examples in which the iocMxVersion is "NA"
        boolean usable = isMxCompatible() ||
                iocMxVersion.equals(DbUtils.NA) && (!SoftwarePacks.getSwPackSize(swPackVersion).isEmpty() || SoftwarePacks.isSwPackInstalled(swPackVersion));

        // Because && binds tighter than ||, this reads "compatible, or (NA and the pack has a size
        // or is installed)". The pack lookup is keyed by swPackVersion.
        return usable;
    }

    /**
     * Set toolchain list
     *
     * @param toolchainList
     */
    public void setToolchains(List<String> toolchainList) {
        this.toolchainList = (toolchainList != null) ? toolchainList : new ArrayList<>();
    }

    /**
     * Get toolchain list
     */
    public List<String> getToolchains() {
        return toolchainList;
    }

    /**
     * Set toolchain list filtered by installed toolchain on the computer
     *
     * @param toolchainList
     */
    public void setFilteredToolchains(List<String> toolchainList) {
        this.filteredToolchainList = (toolchainList != null) ? toolchainList : new ArrayList<>();
    }

    /**
     * Get filtered toolchain list
     */
    public List<String> getFilteredToolchains() {
        return this.filteredToolchainList;
    }

    public void initSlidersRange(int maxValue) {}

    /**
     * Add a STM32 Cube family name
     */
    public void addBigFamily(String val) {
        // Despite its name, this replaces the value rather than appending to it.
        bigFamily = val;
    }

    /**
     * Add a keyword word at the end of list
     */
    public void addKeyword(String val) {
        // Duplicates are skipped, so the list keeps first-insertion order without repeats.
        if (!keywordList.contains(val))
            keywordList.add(val);
    }

    /**
     * Add a SW package vendor at the end of list
     */
    public void addSwPackVendor(String val) {
        // Values are stored as a "~"-delimited string such as "~a~b~". Appending "~b~" to "~a~"
        // gives "~a~~b~", and replace then collapses this to "~a~b~". Whole-token matching depends
        // on the leading and trailing "~". A value that itself contains "~" would break the
        // format.
        if (!swPackVendor.contains("~" + val + "~")) {
            swPackVendor = swPackVendor.concat("~" + val + "~");
            // Collapsing "~~" also merges the delimiters of an empty value that was added, so ""
            // never appears as a token.
            swPackVendor = swPackVendor.replace("~~", "~");
        }
    }

    /**
     * Add a toolchain name at the end of list
     */
    public void addToolchain(String val) {
        if (!toolchainList.contains(val))
            toolchainList.add((val));
    }

    /**
     * Add a project type name
     */
    public void addProjectType(String val) {
        // Uses the same "~"-delimited append as addSwPackVendor, skipping duplicates. For example,
        // "~Blinky~" plus "Empty" gives "~Blinky~Empty~".
        if (!projectType.contains("~" + val + "~")) {
            projectType = projectType.concat("~" + val + "~");
            projectType = projectType.replace("~~", "~");
        }
    }

    /**
     * Add a Library type name (CMSIS_RTOS, Drivers...)
     */
    public void addLibraryType(String val) {
        // Uses the same "~"-delimited, duplicate-free append as the other add methods.
        if (!libraryType.contains("~" + val + "~")) {
            libraryType = libraryType.concat("~" + val + "~");
            libraryType = libraryType.replace("~~", "~");
        }
    }

    /**
     * Add an MCU series
     */
    public void addMcuSeries(String val) {
        // Uses the same "~"-delimited append. Because setMcuSeries stores plain text, mixing it
        // with this method leaves the string without a leading "~".
        if (!mcuSeries.contains("~" + val + "~")) {
            mcuSeries = mcuSeries.concat("~" + val + "~");
            mcuSeries = mcuSeries.replace("~~", "~");
        }
    }

    /**
     * Add an MCU line
     */
    public void addMcuLine(String val) {
        // Uses the same "~"-delimited, duplicate-free append as the other add methods.
        if (!mcuLine.contains("~" + val + "~")) {
            mcuLine = mcuLine.concat("~" + val + "~");
            mcuLine = mcuLine.replace("~~", "~");
        }
    }

    /**
     * Add a board type
     */
    public void addBoardType(String val) {
        // Uses the same "~"-delimited, duplicate-free append as the other add methods.
        if (!boardType.contains("~" + val + "~")) {
            boardType = boardType.concat("~" + val + "~");
            boardType = boardType.replace("~~", "~");
        }
    }


    /**
     * The hash depends only on the set of distinct ids, so order and duplicates do not change it.
     * A null or empty list gives the hash of an empty set, which is 0.
     */
    public static int getHash(List<ExampleInfo> examplesList) {
        Set<String> uniqueSet = new HashSet<>();

        if (examplesList != null) {
            for (ExampleInfo example: examplesList)
                uniqueSet.add(example.getId());
        }

        return uniqueSet.hashCode();
    }


    public static class Component extends HwNode {
        public Component(String cpn, String ref) {
            super(cpn, ref);
        }
    }

    public static class Board extends HwNode {
        private final List<Component> components = new ArrayList<>();

        public Board(String cpn, String ref) {
            super(cpn, ref);
        }

        public void addComponent(Component comp) {
            components.add(comp);
        }

        public List<Component> getComponents() {
            return components;
        }
    }

    private abstract static class HwNode implements Serializable {
        private String cpn = "";
        private String url = "";

        /**
         * The field is named url while Board and Component call this parameter ref. The value is
         * read back through getURL.
         */
        public HwNode(String cpn, String url) {
            this.cpn = cpn;
            this.url = url;
        }

        public String getCPN() {
            return cpn;
        }

        public String getURL() {
            return url;
        }
    }

    public void setHwList(List<Board> hwList) {
        this.hwList = (hwList != null) ? hwList : new ArrayList<>();
    }

    public List<Board> getHwList() {
        return hwList;
    }

    /**
     * Boards are separated by two spaces and components by commas, for example "B1:C1,C2  B2". A
     * board with no components has no colon.
     */
    public String getHwListString() {
        String hwListString = "";
        for (Board board : hwList) {
            if (!hwListString.isEmpty()) {
                hwListString += "  "; // separator
            }
            hwListString += board.getCPN();

            String compListString = "";
            for (Component component : board.getComponents()) {
                if (!compListString.isEmpty()) {
                    compListString += ",";
                }
                compListString += component.getCPN();
            }

            if (!compListString.isEmpty()) {
                hwListString += ":" + compListString;
            }
        }

        return hwListString;
    }

    public int getNbAdditionalBoards() {
        // Every board whose CPN equals boardName is subtracted, so duplicates of the main board
        // are not counted either.
        int nbAdditionalBoards = hwList.size();

        // Don't count main board
        for (Board board : hwList) {
            if (board.getCPN().equals(this.boardName)) {
                nbAdditionalBoards--;
            }
        }

        return nbAdditionalBoards;
    }

    /**
     * Counts the components of all boards, including the main board.
     */
    public int getNbAdditionalComponents() {
        int nbAdditionalComponents = 0;

        for (Board board : hwList) {
            nbAdditionalComponents += board.getComponents().size();
        }

        return nbAdditionalComponents;
    }

    public int getMainBoardNbAdditionalComponents() {
        int nbAdditionalComponents = 0;

        // Count components only for the main board
        for (Board board : hwList) {
            // If the main board appears more than once, the components of every copy are added.
            if (board.getCPN().equals(this.boardName)) {
                nbAdditionalComponents += board.getComponents().size();
            }
        }

        return nbAdditionalComponents;
    }

}
