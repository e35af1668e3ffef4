package convertor;

import Util.Functions;
import Util.Setting;
import generators.Generator;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import javax.xml.parsers.ParserConfigurationException;

import dalnovel.Linker;

import org.apache.commons.io.FileUtils;
import org.xml.sax.SAXException;

import parsers.FromScratchParser;
import parsers.Parser;
import parsers.SysWbParser;
import result.Result;

import selneRen.DevicesDbFile;
import selneRen.Families;

import tool.Tool;

public class Convertor {
    public static final String EXT_MEM_LOADER = "ExtMemLoader";

    private URL uvmpw_;
    private URL uvproj_;
    private URL uvopt_;
    private URL eww_;
    private URL ewp_;
    private URL ewd_;
    private URL cproject_sw__;
    private URL project_sw__;
    private URL project_ts_;
    private URL cproject_ts_;
    private URL makefile_;
    private URL makefile_cont;
    private URL makefile_gl;
    private URL mx_generated_;
    private URL postbuild;
    private URL CMake_gl;

    private String cfgFile = null;

    private Setting settings;
    private Result result;
    private boolean fromgui;
    private boolean exampleContext;  // True if Example Contxt
    private boolean disableBrowseInformation;
    private boolean update;  // Update Project mode should update Project incrementally

    private Tool toolchain;
    private Generator generator;
    private Parser parser;

    private String devicedb;
    private String destToolChain = "";

    private String apiverion;  // Read from project.properties
    private String userDataPath;

    // The Target Project Directory (not mandatory)
    private String projectPath = "";
    // Name of the project directory
    private String projectDirName = "";

    Boolean isH7RSOrN6Project;

    private static String logFilePath =  System.getProperty("user.home") + Functions.separator + "QuickSTEP";
    static String debugLogFile = logFilePath + Functions.getSeparator() +  "projectgenerator.log";
    private static boolean debugEnable = false;
    private static BufferedWriter debugLogWriter;
    private static boolean openedLogFile = false;

    private boolean specificFolderUsed = false;
    private boolean specificFolderUsed_Arg = false;
    private String projectDirName_Arg = "";

    // True if one to many project generation
    private boolean withSourceEntries;
    // True is MultiContext structure
    private boolean isMultiContextStruture;
    private boolean multiContextProject_firstGeneration = false;

    String[] supportedToolchains = {"EWARM", "MDK-ARM", "RVMDK", "TrueSTUDIO", "SW4STM32", "MAKEFILE", "CMake"};
    private Vector<String> toolChainsList = new Vector<>(Arrays.asList(supportedToolchains));

    String[] devicesdbNames_ = {"STM32F0.db", "STM32F1.db", "STM32F2.db", "STM32F3.db", "STM32F4.db", "STM32F7.db",
            "STM32G0.db", "STM32G4.db", "STM32H7.db", "STM32L0.db", "STM32L1.db", "STM32L4.db", "STM32L5.db",
            "STM32MP1.db", "STM32W.db", "STM32WB.db", "STM32WL.db"};
    private Vector<String> devicesdbNames = new Vector<>(Arrays.asList(devicesdbNames_));

    private String cubeIDEServicesJarFolder = "";

    private enum ToolChains {
        EWARM,
        MDK_ARM,
        TRUESTUDIO,
        SW4STM32,
        MAKEFILE,
        CMAKE,
        STM32CUBEIDE
    }

    /**
     * Builds the converter with the bundled board database and default state; a missing resource
     * makes the constructor throw.
     */
    public Convertor () throws IOException, SAXException, ParserConfigurationException, URISyntaxException, Exception {
        // To define the version
        setVersion();

        URL defaultBoardUrl = getClass().getResource("/devices/stm32boards.db");
        devicedb = defaultBoardUrl.toString();
        DevicesDbFile.setDevicesDb(devicedb);
        // Indicate if one to many project is generated
        withSourceEntries = false;
        isMultiContextStruture = false;
        multiContextProject_firstGeneration = false;
        toolchain = new Tool();
        settings = new Setting();
        fromgui = false;
        exampleContext = false;
        disableBrowseInformation= false;
        update = false;
        result = new Result();
    }

    // Internal Use: reset Convertor to default values
    private void resetConvertor () throws IOException {
        getTool().getResult().setConvResult("initial");
        settings = new Setting();
        Parser.excludedProjectName = null;
        parser = null;
        generator = null;
        // Reset TargetProjectDir field
        projectPath = "";
        withSourceEntries = false;
        specificFolderUsed = false;
        projectDirName = "";
        Families.reset();
        result = new Result();
        Linker.append = false;
        Linker.projectStructure = "";
        multiContextProject_firstGeneration = false;

    }

    /**
     * Returns the conversion result (status, errors, warnings)
     */
    public Result getResult() {
        return result;
    }

    /**
     * Sets the data path
     */
    public void setDataPath(String pathtodata) throws IOException
    {
        openDebugLogFile();
        generateDebugInfoFile("Convertor::setDataPath: In\r\n");

        String relpath = pathtodata;
        String abspath = new File(relpath).getAbsolutePath();

        // getAbsolutePath never returns null, so this block always runs.
        if (abspath != null)
        {
            userDataPath = abspath;
            // extract compil cfg
            setCfgFile();

             // Set custom databases
            File devicesDir = new File(userDataPath + Functions.getSeparator() + "devices");
            if(devicesDir.exists()){
                File[] fList = devicesDir.listFiles();
                if ( fList != null && fList.length > 0 ){
                    String dbString = "";
                    for (File db : fList) {
                        dbString += ";" + db.getAbsolutePath();
                    }
                    // Each path was appended with a leading ';', so only the first one is dropped
                    // here; an empty listing never reaches this point because of the length check
                    // above.
                    dbString = dbString.replaceFirst(";", "");
                    setDeviceDataBase(dbString);
                    // setDeviceDataBase closes the shared debug log on exit, so it is reopened
                    // before the "Out" trace of this method is written.
                    openDebugLogFile();
                }
            }
        }

        generateDebugInfoFile("Convertor::setDataPath: Out\r\n");
        closeDebugLogFile();
    }

    public String getDataPath() throws IOException {
        return userDataPath;
    }

    public void setSTM32CubeIDEServicesJarLocation(String jarLocation){
        cubeIDEServicesJarFolder = jarLocation;
    }


    /**
     * Set Device Data Base used by the Convertor. The Convertor comes with its own version of devices.db if this method isn't called.
     * @param path 2 scenarios:
     *             1- a directory: stm32boards.db inside it is used.
     *             2- one or more .db files separated by ';', overriding the default databases of the same name.
     */
    public void setDeviceDataBase(String path) throws IOException
    {
        openDebugLogFile();
        generateDebugInfoFile("setDeviceDataBase: In\r\n");

        // A directory argument only switches the board database; family databases are not
        // overridden in this branch.
        if( new File(path).isDirectory()){
           // Only the first character of the separator is used, so the result has exactly one
           // separator between folder and file name.
           devicedb = path + Functions.getSeparator().charAt(0) + "stm32boards.db";
           DevicesDbFile.setDevicesDb(devicedb);
        }
        // 'path' is 1 or more potential db files
        else{
            Map<String, String> customDb = new HashMap<>();
            String[] db_paths = path.split(";");

            for (String db : db_paths) {
                // Entries without the .db suffix are ignored with no message, unlike missing files
                // or unknown names.
                if(db.endsWith(".db")){
                    if(new File(db).isFile()){
                        String dbName = new File(db).getName();
                        // Look for db if its name matches one of the names in devicesdbNames_
                        if (devicesdbNames.contains(dbName)) {
                            customDb.put(dbName, db);
                        } else {
                            System.out.println(db + " doesn't match any of the defined db names. To use the default db for this stm32 family");
                        }
                    } else
                        System.out.println(db + ": No such file. To use the default db for this stm32 family");
                }
            }
            // Fill a tmp dir with custom db and default ones, set this folder as default db
            if (!customDb.isEmpty()) {
                // The temporary folder is deleted and rebuilt on every call, so files from an
                // earlier override never mix with the current set.
                String dbTmpDir = System.getProperty("java.io.tmpdir") + Functions.getSeparator() + "projectgenerator_tmp_stm32boards";
                if(new File(dbTmpDir).isDirectory() )
                    FileUtils.deleteDirectory(new File(dbTmpDir));

                File dbTmpDirFile  = new File(dbTmpDir);

                // A failed mkdir is only reported; the copies below then fail on their own.
                if (!dbTmpDirFile.mkdir()) {
                    System.out.println(dbTmpDir.toString() + ": Tmp dir NOT created");
                } 
                // Adding the board database to the list makes the copy loop below also pull
                // stm32boards.db from the jar unless a custom one was given. The name stays in
                // devicesdbNames afterwards, so later calls accept a custom stm32boards.db and the
                // getter returns it too.
                devicesdbNames.add("stm32boards.db");

                // Get the default db (stm32xxx.db)
                for(String default_db_name: devicesdbNames) {
                    // add default Families db, that are not custom
                    if (!customDb.keySet().contains(default_db_name)) {
                        String default_db_path = "/devices/" + default_db_name;
                        String newdbPath = dbTmpDir + Functions.getSeparator() + default_db_name;
                        Functions.copyFileFromJar(default_db_path, new File(newdbPath));
                    }
                }
                // Fill tmp dir with db files
                for (String db : customDb.keySet()) {
                    String newdbPath = dbTmpDir.toString() + Functions.getSeparator() + db;
                    FileUtils.copyFile(new File(customDb.get(db)), new File(newdbPath));
                }

                // Let devicedb point to stm32boards.db in this directory
                devicedb = dbTmpDir + Functions.getSeparator() + "stm32boards.db";
                DevicesDbFile.setDevicesDb(devicedb);
            }
        }

        generateDebugInfoFile("setDeviceDataBase: Out\r\n");
        closeDebugLogFile();
    }

    /**
     * Gets the device data base path
     */
    public String getDeviceDataBase()
    {
        return devicedb;
    }

    /**
     * Returns the list of database names supported by the convertor.
     * This list is used to override default database files with user custom ones.
     */
    public Vector<String> getDevicesDbNamesList() {
        return devicesdbNames;
    }

    /**
     * Sets the version of convertor
     * it invokes at the construction of convertor
     */
    private void setVersion()
    {

        String path = "/project.properties";

        InputStream stream = getClass().getResourceAsStream(path);

        // A missing project.properties or a failed read sets the version to UNKNOWN; a file
        // without a version key leaves it null.
        if (stream == null)
        {
            apiverion = "UNKNOWN";
        } else
        {
            Properties props = new Properties();

            try
            {
                props.load(stream);
                stream.close();
                apiverion = (String) props.get("version");
            } catch (IOException e)
            {
                apiverion = "UNKNOWN";
            }
        }
    }

    /**
     * Gets the convertor version as text
     */
    public String getVersion()
    {
        return apiverion;
    }

    /**
     * Sets the destination tool chain
     *
     * @param dest destination toolchain name
     */
    public void setDestToolChain(String dest)
    {
        // Toolchain name is upper-cased, except TrueSTUDIO
        String dest_UC = dest.toUpperCase();
        // Every other name is upper-cased, so "mdk-arm" becomes "MDK-ARM", while TrueSTUDIO keeps
        // its mixed case to match the supported list.
        if (dest_UC.equals("TRUESTUDIO")) {
            dest_UC = "TrueSTUDIO";
        }
        destToolChain = dest_UC;
        
    }

    /* Gets the destination tool chain
     */
    public String getDestToolChain()
    {
        return destToolChain;
    }

    /**
     * List of supported toolchains
     * This list must be updated each time a new supported tool is added
     *
     * @return List of toochains as String Vector
     */
    public java.util.Vector<String> getToolChainsList() {
        return toolChainsList;
    }

    /**
     * Gets an instance of Tool
     */
    public Tool getTool() {
        return toolchain;
    }

    /**
     * generates all IDE projects described in JSON file form one single call (for each destination specified in JSON file)
     *
     * @param source Full path to scratch project file (JSON)
     * @throws java.lang.Exception
     */
    public void generate(String source) throws Exception {
        openDebugLogFile();
        generateDebugInfoFile("Convertor::generate(String): In\r\n");

        Vector<String> tools = FromScratchParser.getDestinations(source);
        for (int i = 0; i < tools.size(); i++) {
            // Each destination is converted on its own; unless update mode is set, convert()
            // resets all per-run state first.
            convert(source, tools.elementAt(i));
            // convert() leaves the log open but nested calls may close it, so it is reopened after
            // each destination before the next trace line.
            openDebugLogFile();
        }

        generateDebugInfoFile("Convertor::generate(String): Out\r\n");
        closeDebugLogFile();
    }

    /**
     * generates all IDE projects described in JSON file form one single call (for each destination specified in JSON file)
     *
     * @param source Full path to scratch project file (JSON)
     * @param projectDirName The relative path to the generated project.
     * @throws java.lang.Exception
     */
    public void generate(String source, String projectDirName) throws Exception {
        openDebugLogFile();
        generateDebugInfoFile("Convertor::generate(String,String): In\r\n");

        // backup projectDir for further use
        this.projectDirName = projectDirName;
        //used when several toolchains are used
        this.specificFolderUsed_Arg = true;
        this.projectDirName_Arg = projectDirName;
        
        // The argument is kept in projectDirName_Arg because convert() resets projectDirName for
        // every toolchain; specificFolderUsed_Arg tells convert() to restore it.
        generate(source);

        openDebugLogFile();
        generateDebugInfoFile("Convertor::generate(String,String): Out\r\n");
        closeDebugLogFile();
    }

    /**
     * updates all IDE projects described in JSON file form one single call (for each destination specified in JSON file)
     *
     * @param source Full path to scratch project file (JSON)
     * @param projdir name of the project dir
     * @throws java.lang.Exception
     */
    public void updateProject(String source, String projdir) throws Exception
    {
        // Unlike generate(String, String), projectDirName_Arg is not set here, so convert()
        // restores the name from that field rather than from projdir.
        projectDirName = projdir;
        //used when several toolchains are used
        specificFolderUsed_Arg = true;
        updateProject(source);
    }

    public void updateProject(String source) throws Exception {
        openDebugLogFile();
        generateDebugInfoFile("updateProject: In\r\n");

        // The reset is done once here, before update mode is set, because convert() skips its own
        // reset while updating, so state is shared across all destinations.
        resetConvertor();
        setUpdate(true);
        Vector<String> tools = FromScratchParser.getDestinations(source);

        for (int i = 0; i < tools.size(); i++) {
            convert(source, tools.elementAt(i));
            openDebugLogFile();
        }

        // reset update
        setUpdate(false);
        // Reset UProject in Parser
        parser.setUpdate(false);

        generateDebugInfoFile("updateProject: Out\r\n");
        closeDebugLogFile();
    }

    /**
     * Convert .scratch project
     *
     * @param source Full path to scratch project file (JSON)
     * @param dest converted IDE
     * @return Status of the conversion: sOk, sWarn or sError
     * @throws java.lang.Exception
     */
    public String convert(String source, String dest) throws Exception {
        openDebugLogFile();
        generateDebugInfoFile("convert: In\r\n");

        // Backslashes are turned into the platform separator so the parent and name lookups below
        // work on any OS.
        source = Functions.changeFileStructure(source, '\\', Functions.getSeparator().charAt(0));

        // In update mode the state from updateProject() is kept across toolchains; otherwise each
        // conversion starts from defaults.
        if(!isUpdate())
        {
            resetConvertor();
        }
        result.setRunningProject(source);

        // Restore projectDirName given to generate(String, String)
        if(specificFolderUsed_Arg)
        {
            specificFolderUsed = true;
            projectDirName = projectDirName_Arg;
        }

        setDestToolChain(dest);

        String srcFileExtension = Functions.getExtension(source);
        String parentDir1Path = Functions.getParent(source);
        String parentDir1Name = Functions.getFileName(parentDir1Path);
        String parentDir2Path = Functions.getParent(parentDir1Path);
        String parentDir2Name = Functions.getFileName(parentDir2Path);

        setParser(source);
        //Check for one to many generation
        Map<String, Map<String, Map<String, Vector<String>>>> sourceEntries = parser.getSourceEntries();
        if (sourceEntries != null && !sourceEntries.isEmpty()) {
            for (String projName : sourceEntries.keySet()) {
                if (sourceEntries.get(projName) != null && !sourceEntries.get(projName).isEmpty()) {
                    withSourceEntries = true;
                    // To make generated projects inside THIS destination (toolchain)
                    specificFolderUsed = true;
                    projectDirName = "";
                    break;
                }
            }
        }

        // Without a forced folder, the toolchain name becomes the subfolder, e.g. EWARM gives
        // <base>/EWARM.
        if (!specificFolderUsed) {
            // Makefile and CMake projects get no toolchain subfolder unless generated from the GUI
            if (fromgui || (!getDestToolChain().toUpperCase().equals("MAKEFILE") && !getDestToolChain().toUpperCase().equals("CMAKE"))) {
                projectDirName = getDestToolChain();
            }
        }

        // Scratch projects are generated inside the workspace path
        if (srcFileExtension.equals(".scratch")) {
            // A null workspace path leaves projectPath empty so the parent-folder rules below
            // choose the location.
            String destdir = parser.getWorkspacePath();
            if (destdir != null) {
                projectPath = destdir + Functions.getSeparator() + projectDirName;
            }
        }

        // These rules work from where the source sits. A source under TrueSTUDIO/<x>/ or
        // SW4STM32/<x>/ writes beside the tool folder. A source directly in a tool folder writes
        // beside that folder. One level deeper keeps the inner folder name. In update mode the
        // source folder is written in place.
        if ((projectPath.equals(""))) {
            if (parentDir2Name.equals("TrueSTUDIO") || parentDir2Name.equals("SW4STM32"))
                projectPath = Functions.changeFileStructure(Functions.getParent(parentDir2Path), '\\', Functions.getSeparator().charAt(0)) + Functions.getSeparator() + projectDirName;
            else if ((isTool(parentDir1Name)))
                projectPath = Functions.changeFileStructure(parentDir2Path, '\\', Functions.getSeparator().charAt(0)) + Functions.getSeparator() + projectDirName;
            else if ((isTool(parentDir2Name))) {
                projectPath = Functions.changeFileStructure(Functions.getParent(parentDir2Path), '\\', Functions.getSeparator().charAt(0)) + Functions.getSeparator() + projectDirName + Functions.getSeparator() + parentDir1Name;
            } else if (isUpdate()) {
                projectPath = Functions.getParent(source);
            } else {
                projectPath = Functions.getParent(source) + Functions.getSeparator() + projectDirName;
            }
        }

        // Removes a single trailing separator so later appends do not double it. On Windows the
        // backslash separator would need escaping in this regular expression.
        projectPath = projectPath.replaceAll(Functions.getSeparator() + "$", "");

        // New generation creates the folder and backs up existing content; update mode and
        // STM32CubeIDE skip this step.
        if (!isUpdate() && !getDestToolChain().toUpperCase().equals("STM32CUBEIDE")) {
            String outputPath_back = projectPath;
            Functions.createDirectory(projectPath);

            // The flag passed to the backup tells whether the destination is the folder that
            // already holds the source.
            if (dest.equals(parentDir1Name)) {
                Functions.createBackupFile(outputPath_back, true);
            } else {
                Functions.createBackupFile(outputPath_back, false);
            }
        }

        Families.setToolVersion(getTool().getVersion());  // see if it will be removed later.
        // Families receives this run's Result so that messages from family handling land in the
        // status computed below.
        Families.setResult(result);
        // Templates and generator are chosen before the switch because every generate() call below
        // uses them.
        setTemplates(getDestToolChain());
        setGenerator(getDestToolChain());

        String projectFile = "";
        // An unlisted extension runs no generation, and the status below is still computed from
        // whatever results are present.
        switch (srcFileExtension) {
            case ".eww":
                setSettings();
                generate(source, getDestToolChain(), projectPath, source);
                break;
            case ".uvprojx":
            case (".uvproj"):
                setSettings();
                generate(source, getDestToolChain(), projectPath, source);
                break;
            case ".scratch":
                setSettings();
                generate(source, getDestToolChain(), projectPath, source);
                break;
            case ".cproject":
                // For .cproject sources the first group under the grandparent folder picks the
                // project file, and a SysWbParser replaces the parser set above. An empty group
                // list throws here.
                Vector<String> groups = Functions.getTTSGroups(parentDir2Path);
                projectFile = Functions.getCprojectFile(groups.elementAt(0));
                projectFile = Functions.changeFileStructure(projectFile, '\\', Functions.getSeparator().charAt(0));
                parser = new SysWbParser(projectFile, result);
                setSettings();
                generate(source, getDestToolChain(), projectPath, projectFile);
                break;
        }

        //Get the final conversion Status
        if (!result.getErrors().isEmpty())
            result.setConvertStatus("sError");
        else if (!result.getWarnings().isEmpty())
            result.setConvertStatus("sWarn");
        else
            result.setConvertStatus("sOk");

        generateDebugInfoFile("convert: Out\r\n");
        // The log is left open on return so callers such as generate() can keep tracing.
        openDebugLogFile();
        return result.getConvertStatus();
    }

    /**
     * Sets parser settings
     *
     * @throws java.io.IOException
     */
    private void setSettings() throws IOException {
        generateDebugInfoFile("setSettings: In\r\n");

        settings.setWorkspaceType(parser.getWorkspaceType());
        settings.setProjectStructure(parser.getProjectStructure());
        settings.setWorkspacePath(parser.getWorkspacePath());
        settings.setTrustZone(parser.getTrustZone());
        // Only the exact string "1" turns on the TrustZone project flag; once set it stays set
        // until the Families state is reset.
        if (settings.getTrustZone().equals("1")) {
            Families.setTrustZoneProject(true);
        }
        settings.setProjects(parser.getProjects());
        settings.setSecure(parser.getSecure());

        settings.setSourceEntries(parser.getSourceEntries());
        settings.setGroups(parser.getGroups());
        settings.setLanguage(parser.getLanguage());
        settings.setCompiler(parser.getCompiler());

        settings.setCmsisPath(parser.getCmsisPath());
        settings.setHALDriverPath(parser.getHALDriverPath());
        // Removal lists are only read in update mode, so a fresh generation never deletes entries.
        if (isUpdate()) {
            settings.setFilesToRemove(parser.getFilesToRemove());
            settings.setSourceEntriesToRemove(parser.getSourceEntriesToRemove());
        }
        settings.setConfigs(parser.getConfigs());

        settings.setDevice(parser.getDeviceName());
        settings.setMainSourceRepo(parser.getMainSourceRepo());

        // Important for MultiCore devices
        settings.setCpuCoreByDevice(parser.getCpuCoreMap());

        //DualCore as SingleCore (Generation)
        settings.setDualAsSingle(parser.getDualAsSingleMap());

        //CPU Clock
        settings.setCpuClock(parser.getCpuClock());

        settings.setBootModeByDevice(parser.getBootModeMap());

        //Used for secure projects
        settings.setExePath(parser.getSecure_nsclibPathMap());
        settings.setSecure_nsclibPath(parser.getSecure_nsclibPathMap());

        //Used to update Linker
        settings.setMemoryRegions(parser.getMemoryRegions());
        settings.setMemoryUpdateInfo(parser.getMemoryUpdateInfo());
        settings.setForceLinkerUpdate(parser.getForceLinkerUpdate());
        settings.setRemoveIsrVector(parser.getRemoveIsrVector());
        settings.setSmaklinkerfilepath(parser.getSmakLinkerFilePath());
        settings.setBootInfo(parser.getBootInfo());
        settings.setOTA(parser.getOTA());
        settings.setReInitLinker(parser.getReInitLinker());
        
        //Parser Apis: Startup, MAC and Linker files
        settings.setStartupFiles(parser.getStartupFiles(destToolChain));
        settings.setmacFiles(parser.getmacFiles(destToolChain));
        settings.setLinkerFiles(parser.getLinkerFiles(destToolChain));
        settings.setLinkAdditionalLibs(parser.getLinkAdditionalLibs());
        settings.setTrustZoneLibName(parser.getTrustZoneLibName());
        
        //Memory access interface
        settings.setMemoryAccessInterface(parser.getMemoryAccessInterface());
        settings.setTrustZoneLibName(parser.getTrustZoneLibName());

        //Board and BSP
        settings.setDeviceBoard(parser.getDeviceBoard());

        //Heap/Stack
        settings.setHeapSize(parser.getHeapSize());
        settings.setStackSize(parser.getStackSize());

        //Common
        settings.setDebugProbe(parser.getDebugProbe());
        settings.setFlasher(parser.getFlasher());

        //Code
        settings.setOptimization(parser.getOptimization());
        settings.setADefines(parser.getADefines());
        settings.setCDefines(parser.getCDefines());

        settings.setAIncludes(parser.getAIncludes());
        settings.setCIncludes(parser.getCIncludes());

        settings.setLDefines(parser.getLDefines());

        settings.setADefinesToRemove(parser.getADefinesToRemove());
        settings.setCDefinesToRemove(parser.getCDefinesToRemove());

        settings.setAIncludesToRemove(parser.getAIncludesToRemove());
        settings.setCIncludesToRemove(parser.getCIncludesToRemove());

        settings.setLDefinesToRemove(parser.getLDefinesToRemove());

        settings.setThreadSafeStrategy(parser.getThreadSafeStrategy());
        settings.setThreadSafeIDECFile(parser.getThreadSafeIDECFile(destToolChain));
        settings.setThreadSafeIDEHFile(parser.getThreadSafeIDEHFile());
        settings.setThreadSafeUserIncHFile(parser.getThreadSafeUserIncHFile());

        settings.setPreBuildCmdMap(parser.getPreBuildCommands());
        settings.setPostBuildCmdMap(parser.getPostBuildCommands());

        settings.setLinkOptionsMap(parser.getLinkOptions());

        // Build output
        settings.setOutputType(parser.getOutPutType());
        settings.setOutputName(parser.getOutputName());
        settings.setOutputDirectory(parser.getOutputDirectory());
        settings.setOutputConvertor(parser.getOutputConvertor());

        // Use the first board entry, if any
        if( settings.getBoard() != null &&  !settings.getBoard().isEmpty()){
            Families.mxboard = settings.getBoard().entrySet().iterator().next().getValue();
        }

        generateDebugInfoFile("setSettings: Out\r\n");
    }
}
