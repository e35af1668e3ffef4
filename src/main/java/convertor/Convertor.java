/*
 * Converts a parsed project description into project files for one destination toolchain at a
 * time, and offers build, template and device-database helpers around that. A caller sets the data
 * path and, if needed, custom databases, then calls convert, generate or updateProject. convert
 * resets per-run state, picks a Parser from the source extension, derives the output folder, loads
 * template URLs, creates the matching Generator and copies every parser value into a Setting that
 * the generator shares. A toolchain-specific method then copies templates to disk, passes each
 * project and configuration to the generator, and merges the paths of copied startup, linker and
 * thread-safe files back into the settings. Errors and warnings gathered in a Result decide the
 * final sOk, sWarn or sError status, and debug tracing goes through static fields shared by all
 * instances.
 */
package convertor;

import Util.Functions;
import Util.Setting;
import generators.CMakeGenerator;
import generators.Generator;
import generators.IARGenerator;
import generators.KeilGenerator;
import generators.MakefileGenerator;
import generators.STM32CubeIDEGenerator;
import generators.SysWbgenerator;
import generators.TrueStudioGenerator;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import dalnovel.Linker;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import parsers.FromScratchParser;
import parsers.IARParser;
import parsers.KeilParser;
import parsers.Parser;
import parsers.SysWbParser;
import parsers.TrueStudioParser;
import project.IGroup;
import result.IResult;
import result.Result;

import selneRen.DevicesDbFile;
import selneRen.Families;

import tool.Tool;

/**
  convertor.Convertor class : Main class of convertor tool
	It parses XML Project file and generates target tool project
*/
public class Convertor {
    /**
     * Public context name. The generate methods test context names against the same text, written
     * as a literal, to skip startup-file copying for that context.
     */
    public static final String EXT_MEM_LOADER = "ExtMemLoader";

    /**
     * Template locations, filled by setTemplates for the current toolchain only. Each comes from
     * the user templates folder when that file exists there, otherwise from the classpath. Fields
     * of other toolchains keep whatever an earlier conversion left, and a missing classpath
     * resource leaves a field null.
     */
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
    /**
     * makefile_ and makefile_gl are shared by the make and CMake cases of setTemplates, so they
     * hold Makefile templates after a MAKEFILE conversion and CMake templates after a CMAKE one.
     */
    private URL makefile_;
    private URL makefile_cont;
    private URL makefile_gl;
    private URL mx_generated_;
    private URL postbuild;
    private URL CMake_gl;

    /**
     * Configuration file handed to every Tool the build methods create. setCfgFile() derives a
     * default from the data path only while this is still null, so a valid path given to
     * setCfgFile(String) before setDataPath is kept.
     */
    private String cfgFile = null;

    /**
     * Holds every value copied from the parser for the current conversion. resetConvertor replaces
     * it, setGenerator hands this same object to the new generator, and setSettings fills it
     * afterwards, so the generator and the generate methods read one shared instance.
     */
    private Setting settings;
    /**
     * Collects the errors and warnings of the current conversion. resetConvertor renews it, and it
     * is passed to the parser and generator constructors and to Families, so their messages land
     * here; convert derives the final status from it.
     */
    private Result result;
    /**
     * Set only by enableFromGui and never cleared in this class. It adds RTOS files, output type
     * and KeilGenerator misc control options to generated projects, and it makes convert give
     * Makefile and CMake output a toolchain-named subfolder.
     */
    private boolean fromgui;
    private boolean exampleContext;  // True if Example Contxt
    /**
     * Set by disableBrowseInformation; generate forwards it to each new generator.
     */
    private boolean disableBrowseInformation;
    private boolean update;  // Update Project mode should update Project incrementally

    /**
     * Holds the toolchain version, copied from a scratch source in setParser and used to pick
     * template versions, and the builder used by build. The build methods may replace it with a
     * new Tool bound to a project file.
     */
    private Tool toolchain;
    /**
     * Both are null after resetConvertor until convert calls setParser and setGenerator for the
     * new source and destination.
     */
    private Generator generator;
    private Parser parser;

    /**
     * Location of stm32boards.db: a classpath URL string from the constructor, or a file path
     * after setDeviceDataBase. It is passed to DevicesDbFile, to every new parser and generator,
     * and to the Families header lookups.
     */
    private String devicedb;
    /**
     * Upper-cased destination name stored by setDestToolChain; "TrueSTUDIO" is the one mixed-case
     * exception.
     */
    private String destToolChain = "";

    /**
     * Version text read from project.properties by setVersion; "UNKNOWN" when that file is absent
     * or cannot be read.
     */
    private String apiverion;  // Read from project.properties
    /**
     * Absolute form of the path given to setDataPath. Templates, custom device databases, the
     * KeilDllOption override and the default cfg file are all looked up under it.
     */
    private String userDataPath;

    // The Target Project Directory (not mandatory)
    private String projectPath = "";
    // Name of the project directory
    private String projectDirName = "";

    /**
     * Written by createTopMxGeneratedFile for each sub-project it visits. After the loop it holds
     * the answer for the last sub-project, and that value picks the ST_MULTICONTEXT line of the
     * top cmake file.
     */
    Boolean isH7RSOrN6Project;

    /**
     * Log folder and log file are static, so every instance logs to the same place; setLogFilePath
     * changes both together.
     */
    private static String logFilePath =  System.getProperty("user.home") + Functions.separator + "QuickSTEP";
    static String debugLogFile = logFilePath + Functions.getSeparator() +  "projectgenerator.log";
    /**
     * Debug state is shared by all instances. enableDebug on any one turns tracing on everywhere,
     * and openedLogFile stops openDebugLogFile from opening a second writer until
     * closeDebugLogFile clears it.
     */
    private static boolean debugEnable = false;
    private static BufferedWriter debugLogWriter;
    private static boolean openedLogFile = false;

    /**
     * When true, convert keeps projectDirName as the output subfolder instead of the toolchain
     * name. The _Arg pair keeps the caller's choice from generate(String, String) or
     * updateProject(String, String) across resetConvertor, which clears only specificFolderUsed
     * and projectDirName.
     */
    private boolean specificFolderUsed = false;
    private boolean specificFolderUsed_Arg = false;
    private String projectDirName_Arg = "";

    // True if one to many project generation
    private boolean withSourceEntries;
    // True is MultiContext structure
    private boolean isMultiContextStruture;
    /**
     * True while the project file of the current context in a Multi-project workspace does not yet
     * exist. It lets update mode copy the template and write first-time options for that context
     * only. Each generate method recomputes it for every project file.
     */
    private boolean multiContextProject_firstGeneration = false;

    /**
     * Folder names that isTool recognizes when convert derives the output path. setToolChainsList
     * can replace the vector with a shorter list that lacks MAKEFILE and CMake, and setGenerator
     * gives this vector to each generator.
     */
    String[] supportedToolchains = {"EWARM", "MDK-ARM", "RVMDK", "TrueSTUDIO", "SW4STM32", "MAKEFILE", "CMake"};
    private Vector<String> toolChainsList = new Vector<>(Arrays.asList(supportedToolchains));

    /**
     * File names a custom database must carry to replace a bundled one in setDeviceDataBase.
     * getDevicesDbNamesList returns this vector itself, so callers also see names added to it
     * later.
     */
    String[] devicesdbNames_ = {"STM32F0.db", "STM32F1.db", "STM32F2.db", "STM32F3.db", "STM32F4.db", "STM32F7.db",
            "STM32G0.db", "STM32G4.db", "STM32H7.db", "STM32L0.db", "STM32L1.db", "STM32L4.db", "STM32L5.db",
            "STM32MP1.db", "STM32W.db", "STM32WB.db", "STM32WL.db"};
    private Vector<String> devicesdbNames = new Vector<>(Arrays.asList(devicesdbNames_));

    /**
     * Folder passed to STM32CubeIDEGenerator and to each Tool built by build; it stays empty until
     * setSTM32CubeIDEServicesJarLocation is called.
     */
    private String cubeIDEServicesJarFolder = "";

    /**
     * Keys for the dispatch in generate and setGenerator. A destination matches once it is
     * upper-cased, after "MDK-ARM" has become "MDK_ARM", so "TrueSTUDIO" gives TRUESTUDIO. A name
     * outside this set, such as "RVMDK", makes valueOf throw IllegalArgumentException.
     */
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
     * Starts with a fresh Tool, Setting and Result, all modes off, and the bundled stm32boards.db
     * as device database. getResource returns null when that resource is not on the classpath, and
     * the toString call then throws NullPointerException.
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
        // This static exclusion is copied to Generator.excludedProjectName at the end of
        // generateEWARMFiles. Clearing it here keeps one run's exclusion out of the next workspace
        // file.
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
        // Static Linker fields. generateProject sets projectStructure again from the new settings
        // before the next run does any linker work.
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
        // The log is opened on entry because generateDebugInfoFile writes to the static writer
        // whenever debugging is on.
        openDebugLogFile();
        generateDebugInfoFile("Convertor::setDataPath: In\r\n");

        String relpath = pathtodata;
        // getAbsolutePath resolves a relative path against the working directory and does not
        // return null, so the block below always runs.
        String abspath = new File(relpath).getAbsolutePath();

        if (abspath != null)
        {
            // Must be set before setCfgFile, which builds the default cfg path from it.
            userDataPath = abspath;
            // extract compil cfg
            setCfgFile();

             // Set custom databases
            File devicesDir = new File(userDataPath + Functions.getSeparator() + "devices");
            // Every file in the devices subfolder is joined into a ';' list. For example a.db and
            // b.db give ";/d/a.db;/d/b.db", and replaceFirst removes only the leading ';'.
            // setDeviceDataBase then keeps the entries that end in .db and match a known name.
            if(devicesDir.exists()){
                File[] fList = devicesDir.listFiles();
                if ( fList != null && fList.length > 0 ){
                    String dbString = "";
                    for (File db : fList) {
                        dbString += ";" + db.getAbsolutePath();
                    }
                    dbString = dbString.replaceFirst(";", "");
                    setDeviceDataBase(dbString);
                    // setDeviceDataBase closes the log on exit, so it is reopened before the
                    // closing trace is written.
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

        // A directory is taken as it is: only the path of its stm32boards.db is recorded, and
        // nothing checks that the file exists.
        if( new File(path).isDirectory()){
           devicedb = path + Functions.getSeparator().charAt(0) + "stm32boards.db";
           DevicesDbFile.setDevicesDb(devicedb);
        }
        // 'path' is 1 or more potential db files
        else{
            Map<String, String> customDb = new HashMap<>();
            String[] db_paths = path.split(";");

            // Entries not ending in .db are skipped without a message. A missing file or an
            // unknown name is only printed, and the bundled database of that name stays in use.
            for (String db : db_paths) {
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
                // The custom files are combined with bundled copies in one temporary folder, so
                // every family database sits beside the stm32boards.db that devicedb will point
                // to. Any earlier folder of that name is deleted first, so custom files from a
                // previous call do not stay mixed in.
                String dbTmpDir = System.getProperty("java.io.tmpdir") + Functions.getSeparator() + "projectgenerator_tmp_stm32boards";
                if(new File(dbTmpDir).isDirectory() )
                    FileUtils.deleteDirectory(new File(dbTmpDir));

                File dbTmpDirFile  = new File(dbTmpDir);

                // A failed mkdir is only printed; copying still runs.
                if (!dbTmpDirFile.mkdir()) {
                    System.out.println(dbTmpDir.toString() + ": Tmp dir NOT created");
                } 
                // Adds the board database name so the loop below also copies the bundled
                // stm32boards.db into the temporary folder.
                devicesdbNames.add("stm32boards.db");

                // Get the default db (stm32xxx.db)
                for(String default_db_name: devicesdbNames) {
                    // add default Families db, that are not custom
                    if (!customDb.keySet().contains(default_db_name)) {
                        // Bundled files are read from /devices/ on the classpath and written into
                        // the temporary folder under the same name, for example STM32F4.db when no
                        // custom STM32F4.db was given.
                        String default_db_path = "/devices/" + default_db_name;
                        String newdbPath = dbTmpDir + Functions.getSeparator() + default_db_name;
                        Functions.copyFileFromJar(default_db_path, new File(newdbPath));
                    }
                }
                // Fill tmp dir with db files
                for (String db : customDb.keySet()) {
                    String newdbPath = dbTmpDir.toString() + Functions.getSeparator() + db;
                    // Custom files are copied under their own names into the places the loop above
                    // left free for them.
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

        // Reads "version" from project.properties on the classpath. A missing resource or a read
        // error gives "UNKNOWN", while a file that lacks the key leaves the field null.
        String path = "/project.properties";

        InputStream stream = getClass().getResourceAsStream(path);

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
        // For example "mdk-arm" becomes "MDK-ARM", "truestudio" becomes "TrueSTUDIO" and "CMake"
        // becomes "CMAKE". These are the forms that convert, setTemplates and setGenerator compare
        // against.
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

        // Runs one full conversion per destination listed in the source. Each convert call starts
        // with resetConvertor unless update mode is on, so after the loop getResult holds only the
        // last destination's messages.
        Vector<String> tools = FromScratchParser.getDestinations(source);
        for (int i = 0; i < tools.size(); i++) {
            convert(source, tools.elementAt(i));
            // convert ends with the log still open, so this call opens a new writer only if one
            // was closed along the way.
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
        // The folder name is kept in the _Arg fields because resetConvertor, run at the start of
        // each convert, clears projectDirName; convert copies it back for every destination.
        // Nothing in this class clears the _Arg fields afterwards.
        this.projectDirName_Arg = projectDirName;
        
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
        // Kept in projectDirName_Arg, from which convert() restores the name for every toolchain.
        projectDirName_Arg = projdir;
        //used when several toolchains are used
        specificFolderUsed_Arg = true;
        updateProject(source);
    }

    public void updateProject(String source) throws Exception {
        openDebugLogFile();
        generateDebugInfoFile("updateProject: In\r\n");

        // The reset happens once, here. With update on, convert skips its own reset, so all
        // destinations share one Result and one Setting.
        resetConvertor();
        setUpdate(true);
        Vector<String> tools = FromScratchParser.getDestinations(source);

        // With an empty destination list the loop does nothing and parser is still null from the
        // reset, so the parser.setUpdate call after the loop throws NullPointerException.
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

        // Backslashes become the platform separator before the path is split into parent folders,
        // so a path written with '\' still yields the right folder names on other systems.
        source = Functions.changeFileStructure(source, '\\', Functions.getSeparator().charAt(0));

        // In update mode, updateProject has already reset once; another reset here would discard
        // the Result shared across destinations.
        if(!isUpdate())
        {
            resetConvertor();
        }
        // Records which source is being converted before any parser message reaches the result.
        result.setRunningProject(source);

        // Restore projectDirName given to generate(String, String)
        if(specificFolderUsed_Arg)
        {
            // resetConvertor cleared both fields, so the caller's folder choice is restored here
            // for each destination.
            specificFolderUsed = true;
            projectDirName = projectDirName_Arg;
        }

        // Normalizes the name before it is used for folder naming, template choice and generator
        // choice.
        setDestToolChain(dest);

        // Two levels of parent folders are needed because the output folder depends on whether the
        // source sits directly in a toolchain-named folder or one level below one.
        String srcFileExtension = Functions.getExtension(source);
        String parentDir1Path = Functions.getParent(source);
        String parentDir1Name = Functions.getFileName(parentDir1Path);
        String parentDir2Path = Functions.getParent(parentDir1Path);
        String parentDir2Name = Functions.getFileName(parentDir2Path);

        // The parser is built before settings are filled, and setSettings later copies its values.
        // For a .cproject source it is replaced below by a parser for the project file chosen from
        // the grandparent folder.
        setParser(source);
        //Check for one to many generation
        Map<String, Map<String, Map<String, Vector<String>>>> sourceEntries = parser.getSourceEntries();
        // One-to-many generation: as soon as one project has non-empty source entries, all output
        // goes straight into the destination folder and any caller-given projectDirName is
        // dropped. withSourceEntries is decided here because setGenerator, called later, hands it
        // to the generator.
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

        // Without a caller-given folder, the toolchain name becomes the subfolder, so destination
        // EWARM with base /w/p gives /w/p/EWARM. With source entries, specificFolderUsed is
        // already true and projectDirName empty, so no subfolder is added.
        if (!specificFolderUsed) {
            // Makefile and CMake projects get no toolchain subfolder unless generated from the GUI
            if (fromgui || (!getDestToolChain().toUpperCase().equals("MAKEFILE") && !getDestToolChain().toUpperCase().equals("CMAKE"))) {
                projectDirName = getDestToolChain();
            }
        }

        // Scratch projects are generated inside the workspace path
        if (srcFileExtension.equals(".scratch")) {
            // For a .scratch source the parser's workspace path is the base. When that path is
            // null, projectPath stays empty and the fallbacks below apply.
            String destdir = parser.getWorkspacePath();
            if (destdir != null) {
                projectPath = destdir + Functions.getSeparator() + projectDirName;
            }
        }

        // Fallback order. If parentDir2Name is TrueSTUDIO or SW4STM32, the output goes under
        // getParent of parentDir2Path. Otherwise, if parentDir1Name is a listed toolchain, it goes
        // under parentDir2Path. If parentDir2Name is a listed toolchain, it goes under getParent
        // of parentDir2Path, with parentDir1Name appended after projectDirName. Update mode writes
        // next to the source, and the last case adds projectDirName below the source's parent.
        // Example: parentDir1Name "EWARM", parentDir2Path "/w/p" and projectDirName "EWARM" give
        // "/w/p/EWARM".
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

        // Drops one trailing separator, which appears when projectDirName is empty; "/w/p/"
        // becomes "/w/p".
        projectPath = projectPath.replaceAll(Functions.getSeparator() + "$", "");

        // Folders and backups are made only for new generation and never for STM32CUBEIDE. The
        // backup flag is true when the destination equals the source's parent folder name, for
        // example when a project found in an EWARM folder is converted to EWARM.
        if (!isUpdate() && !getDestToolChain().toUpperCase().equals("STM32CUBEIDE")) {
            String outputPath_back = projectPath;
            Functions.createDirectory(projectPath);

            if (dest.equals(parentDir1Name)) {
                Functions.createBackupFile(outputPath_back, true);
            } else {
                Functions.createBackupFile(outputPath_back, false);
            }
        }

        Families.setToolVersion(getTool().getVersion());  // see if it will be removed later.
        // Families is static and reports into this run's Result from here on.
        Families.setResult(result);
        // Templates must be loaded before the generator is created, because setGenerator hands
        // ewp_ or uvproj_ to the EWARM and MDK-ARM generators. Swapping the two calls would give
        // those generators null or a previous run's URL.
        setTemplates(getDestToolChain());
        setGenerator(getDestToolChain());

        String projectFile = "";
        // Only these four source extensions reach a generator. Any other extension, including .ewp
        // and .uvmpw, which setParser accepts, writes no project, and the status below then
        // reflects parser messages only.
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
                // project file, whose own marker chooses the parser. An empty group list throws
                // here.
                Vector<String> groups = Functions.getTTSGroups(parentDir2Path);
                projectFile = Functions.getCprojectFile(groups.elementAt(0));
                projectFile = Functions.changeFileStructure(projectFile, '\\', Functions.getSeparator().charAt(0));
                setParser(projectFile);
                setSettings();
                // The original source path still picks the file-naming rules in the generate
                // methods by its extension, while projectFile is the .cproject that was actually
                // parsed.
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

        // Errors outrank warnings in the status set above, so one error and three warnings give
        // sError.
        generateDebugInfoFile("convert: Out\r\n");
        // Ends with the log still open; the public callers close it.
        openDebugLogFile();
        return result.getConvertStatus();
    }

    /**
     * Sets parser settings
     *
     * @throws java.io.IOException
     */
    private void setSettings() throws IOException {
        // Copies every parser query into settings. It must follow setParser, and it passes
        // destToolChain to the toolchain-dependent file lists, so setDestToolChain must have run
        // too.
        generateDebugInfoFile("setSettings: In\r\n");

        settings.setWorkspaceType(parser.getWorkspaceType());
        settings.setProjectStructure(parser.getProjectStructure());
        settings.setWorkspacePath(parser.getWorkspacePath());
        settings.setTrustZone(parser.getTrustZone());
        // Only the exact text "1" marks a TrustZone project. The flag set in Families is static
        // and stays on for the rest of this conversion.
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
        // Removal lists are read only in update mode; otherwise they are not set here.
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
        // Exe path and secure nsclib path are both filled from the same parser map.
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
        // Startup, macro and linker file lists, like the thread-safe C file below, depend on the
        // destination toolchain, which is why destToolChain is passed.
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
            // Families.mxboard is static. Which entry counts as first follows the iteration order
            // of the map that Setting returns.
            Families.mxboard = settings.getBoard().entrySet().iterator().next().getValue();
        }

        generateDebugInfoFile("setSettings: Out\r\n");
    }


	/**
	 * Dispatches one conversion to the method for the destination, after forwarding the update,
	 * example, GUI and browse-information modes to the generator created by setGenerator. Flags
	 * are only switched on here, never off; that is enough because setGenerator builds a new
	 * generator for every conversion.
	 */
	private void generate(String sourceFile, String destToolChain, String projectPath, String projectFile) throws IOException, ParserConfigurationException, SAXException, XPathExpressionException, Exception
	{
		openDebugLogFile();
		generateDebugInfoFile("Convertor::generate: In\r\n");
		String destToolChain_tmp = destToolChain;
		// enum constant names cannot contain '-'
		if (destToolChain_tmp.equals("MDK-ARM"))
			destToolChain_tmp = destToolChain_tmp.replace('-', '_');
		// Any name outside ToolChains throws IllegalArgumentException here, before any file is
		// written.
		ToolChains currentTC = ToolChains.valueOf(destToolChain_tmp.toUpperCase());
		if (isUpdate())
			generator.enableUpdate();
		if (exampleContext)
			generator.setExampleContext(exampleContext);
		if (fromgui)
			generator.setFromGui(fromgui);
		if (disableBrowseInformation)
			generator.disableBrowseInformation();
		switch (currentTC)
		{
			case EWARM:
				generateEWARMFiles(sourceFile, projectPath, projectFile);
				break;
			case MDK_ARM:
				generateKeilFiles(sourceFile, projectPath, projectFile);
				break;
			case TRUESTUDIO:
				generateTrueStudioFiles(sourceFile, projectPath, projectFile);
				break;
			case SW4STM32:
				generateSw4STM32Files(sourceFile, projectPath, projectFile);
				break;
			case MAKEFILE:
				generateMakefile(sourceFile, projectPath, projectFile);
				break;
			case CMAKE:
				generateCMake(sourceFile, projectPath, projectFile);
				break;
			case STM32CUBEIDE:
				generateSTM32CubeIDEProject();
				break;
			default:
				break;
		}
		generateDebugInfoFile("Convertor::generate: Out\r\n");
	}


    /**
     * For each project, writes an .ewp and an .ewd from templates and fills them through
     * generateProject, registers the project in the Project.eww workspace, then copies MAC,
     * startup, linker and thread-safe files and merges their copied paths into the settings.
     * Templates are copied only for new generation or for a Multi-project context whose project
     * file is missing, so updates edit existing files. Returns the last .ewp path, or null when an
     * .ewp template cannot be copied.
     */
    public String generateEWARMFiles(String source,String projectPath, String projectFile) throws IOException, ParserConfigurationException, SAXException, XPathExpressionException, TransformerConfigurationException, TransformerException, JDOMException
    {
		generateDebugInfoFile("generateEWARMFiles: In\r\n");
		toolchain.getResult().setConvResult("initial");
		boolean generateWorkspaceFile=true;
		String destPath = projectPath;

		// One workspace file serves the whole run and sits at the destination root whatever the
		// project structure.
		final String workSpaceFile = destPath + Functions.separator + "Project.eww";
	
		String core=null;
		
		// With several projects in one folder, Linker.deleteTmpLinkerDataFile is turned off. The
		// flag is static and resetConvertor does not restore it.
		if (settings.getProjects().size()>1 && settings.getProjectStructure().equals("Single-folder"))
		{
			Linker.deleteTmpLinkerDataFile=false;
		}
		
		String trustzone = null,scfile=null, iar_context=null;
		Map<String, String> map = null;
		String  project_path = null,extension=null,name,file;
		trustzone=settings.getTrustZone();
		map = settings.getSecure();
		for(String projectName : settings.getProjects())	
		{
			// Multi-folder projects get a subfolder named after their context. The first choice is
			// the CPU core of the first configuration. Failing that, with TrustZone, a project
			// whose name contains Cortex and has a secure entry gets NonSecure for "0" and Secure
			// otherwise. Next comes the main source repo entry of the first configuration, or the
			// project name when no repo map exists. Example: core null, trust zone "1" and project
			// "Cortex_S" with secure "1" give <dest>/Secure.
			if (settings.getProjectStructure().equals("Multi-folder"))
			{
				Vector<String> configs = settings.getConfigs().get(projectName);
				Map<String, String> coreMap= settings.getCpuCoreMap().get(projectName);
				// firstElement throws NoSuchElementException for a project without configurations.
				core = coreMap.get(configs.firstElement());
				if (core == null) 
				{
					if (trustzone.equals("1"))
					{
						if (map.containsKey(projectName) && projectName.contains("Cortex"))
						{
							scfile = map.get(projectName);
							if (scfile.equals("0"))	
								core = "NonSecure";
							else 
								core = "Secure";
						}
						else
						{
							if (settings.getMainSourceRepo() != null && !settings.getMainSourceRepo().isEmpty())
							{
								Map<String, String> configMap = settings.getMainSourceRepo().get(projectName);
								configs = settings.getConfigs().get(projectName);
								core = configMap.get(configs.firstElement());
							}
							else
								core = projectName;
						}
					}
					else
					{
						if (settings.getMainSourceRepo() != null && !settings.getMainSourceRepo().isEmpty())
						{
							Map<String, String> configMap = settings.getMainSourceRepo().get(projectName);
							configs = settings.getConfigs().get(projectName);
							core = configMap.get(configs.firstElement());
						}
						else
							core = projectName;
					}
					
				}
				// projectPath now names this project's folder, while destPath keeps the workspace
				// root used for the .eww, MAC and startup files.
				projectPath = destPath + Functions.getSeparator() + core;
				File dirProject = new File(projectPath);
				dirProject.mkdir();
			}
			// Name, heap and stack reach the generator before any file for this project is
			// written.
			generator.setProjectName(projectName,projectPath);
			Map<String,Map<String, String>> heap_projects = settings.getHeapSize();
			Map<String,Map<String, String>> stack_projects = settings.getStackSize();
			if (heap_projects != null) 
				generator.setHeap(heap_projects.get(projectName));	
			if (stack_projects != null) 
				generator.setStack(stack_projects.get(projectName));
			
			// File names follow the source file name, except that a .scratch source uses the
			// project name and a .cproject source always uses Project. For example, project "App"
			// from a scratch file gives App.ewp and App.ewd.
			extension = Functions.getExtension(source);
			name = projectFile;
			file = Functions.getFile(name);
			if (extension.equals(".scratch"))
			{
				file = projectName;
			}
			if (extension.equals(".cproject")) 
				name="Project.ewp";
			else 
				name=file + ".ewp";
					
			// iar_context is the project path as written into the workspace, relative to destPath
			// and using a backslash on every platform, e.g. "Secure\App.ewp". Without a core it is
			// the bare file name.
			iar_context = name;
			
			if (core != null) 
				iar_context = core + "\\" + iar_context;
			
			project_path=projectPath+Functions.getSeparator()+name;
			projectFile=project_path;
			// The first-generation flag is per project: it is cleared here, then set when a
			// Multi-project workspace lacks this .ewp.
			multiContextProject_firstGeneration=false;
			generator.disableMultiContextProject_firstGeneration();
			
			if (settings.getWorkspaceType().equals("Multi-project"))
			{
				File fprojectFile = new File(projectFile);
				if (!fprojectFile.exists())
				{
					multiContextProject_firstGeneration=true;
					generator.enableMultiContextProject_firstGeneration();
				}
			}
						
			if (!isUpdate() || multiContextProject_firstGeneration)
			{
				try 
				{
					// Byte-by-byte template copy. A FileNotFoundException, for example when the
					// project folder could not be made, records an error, marks the tool result
					// sError and returns null; projects written earlier stay on disk.
					InputStream in = ewp_.openStream(); 
					FileOutputStream out= new FileOutputStream(new File(project_path));
					int c;
					while ((c = in.read()) != -1)
					{
						 out.write(c);
					}
					// .cproject sources need setConfigs here because generateProjectfromTSTK,
					// unlike generateProject, never calls it.
					if (extension.equals(".cproject")) 
					{
						generator.setConfigs(settings.getConfigs().get(projectName),project_path);
					}
					in.close();
					out.close();
			   }
			   catch(FileNotFoundException e)
			   {
					result.AddError("File not found : "+project_path);
					System.err.println("FileStreamsReadnWrite: " + e);
					toolchain.getResult().setConvResult("sError");
					return(null);
				}
				catch(IOException e)
			   {
					System.err.println("FileStreamsReadnWrite: " + e);
					toolchain.getResult().setConvResult("sError");
					return(null);
				}
			}

			// Language, CC allow list and compiler go into the .ewp before the main pass; the .ewd
			// does not receive them.
			generator.setLanguage(settings.getLanguage().get(projectName),projectFile);
			generator.setCCAllowList(settings.getDevice().get(projectName),projectFile);
			generator.setCompiler(settings.getCompiler().get(projectName),projectFile);
		
			// The same settings pass runs on the .ewp here and on the .ewd below, with
			// project_path switched to each file in turn.
			if (extension.equals(".cproject"))	
				generateProjectfromTSTK(project_path,projectName);
			else
			{
				generateProject(project_path,projectName);
			}
			
			if (extension.equals(".cproject"))
				name="Project.ewd";
			else
				name=file + ".ewd";
			project_path=projectPath+Functions.getSeparator()+name;
			// Unlike the .ewp case, a failed .ewd copy is only recorded or printed, and the method
			// goes on with the settings pass.
			if (!isUpdate() || multiContextProject_firstGeneration)
			{
				try 
				{
					InputStream in = ewd_.openStream(); 
					FileOutputStream out= new FileOutputStream(new File(project_path));
					int c;
					while ((c = in.read()) != -1)
					{
						 out.write(c);
					}	
					if (extension.equals(".cproject")) 
					{
						generator.setConfigs(settings.getConfigs().get(projectName),project_path);
					}	
					in.close();
					out.close();
				}
				catch(FileNotFoundException e)
				{
					result.AddError("File not found : "+project_path);
					System.err.println("FileStreamsReadnWrite: " + e);
				}
				catch(IOException e)
				{
					System.err.println("FileStreamsReadnWrite: " + e);
				}
			}
			if (extension.equals(".cproject"))	
				generateProjectfromTSTK(project_path,projectName);
			else
				generateProject(project_path,projectName);
			// The workspace file is copied only outside update mode. For Multi-project it is
			// copied once per run, because the flag goes off after the first copy; for other
			// workspace types it is copied again for every project.
			if (!update && generateWorkspaceFile)
			{
				try 
				{
					InputStream in = eww_.openStream(); 
					FileOutputStream out= new FileOutputStream(new File(workSpaceFile));
					int c;
					while ((c = in.read()) != -1)
					{
						 out.write(c);
					}
					in.close();
					out.close();
					if (settings.getWorkspaceType().equals("Multi-project"))
						generateWorkspaceFile=false;
				}
				catch(FileNotFoundException e)
				{
					result.AddError("File not found : "+workSpaceFile);
					System.err.println("FileStreamsReadnWrite: " + e);
				}
				catch(IOException e)
				{
					System.err.println("FileStreamsReadnWrite: " + e);
				}
			}
			// Each project registers its iar_context in the workspace file, in update mode as
			// well.
			generator.setWorkSpaceFile(iar_context,workSpaceFile);
			
			// MAC and startup files go to the workspace root destPath, while linker and
			// thread-safe files go to this project's folder.
			generator.copyMACFile(destPath,null,update);
			
			// ExtMemLoader contexts get no startup file.
			if (core == null || !core.contains("ExtMemLoader"))
			{
				HashMap<String, Vector<String>> lMap = generator.copyStartupFile(destPath,null,update);
				
				// Files actually copied replace the parser's entries that have the same keys, so
				// later steps, and getStartUp afterwards, see the copied paths. The same merge is
				// used for linker and thread-safe files below.
				if (!lMap.isEmpty())
				{
					settings.getStartupFiles().get(projectName).keySet().removeAll(lMap.keySet());
					settings.getStartupFiles().get(projectName).putAll(lMap);
				}
				// The startup reference is written into the project only for new generation or a
				// newly created context, so an updated file keeps its existing one.
				if ((!update || multiContextProject_firstGeneration) && settings.getStartupFiles() != null)
					generator.setStartupFile(projectFile);
			}

			HashMap<String, Vector<String>> lMap = generator.manageLinkerFile(projectPath,null,"EWARM",update);
			
			if (!lMap.isEmpty())
			{
				settings.getLinkerFiles().get(projectName).keySet().removeAll(lMap.keySet());
				settings.getLinkerFiles().get(projectName).putAll(lMap);
			}
			if (settings.getLinkerFiles() != null)	
				generator.setLinkerPath(projectFile);
			if (settings.getmacFiles() != null)	
				generator.setLinkerPath(projectFile);		
				// Thread-safe files are handled only when this project has a non-empty thread-safe
				// strategy.
				if (!settings.getThreadSafeStrategy().get(projectName).isEmpty())
				{		
					HashMap<String,String> localThreadSafeIDECFile = generator.copyThreadSafeIDECFile(projectPath,null,"EWARM",update);		
					if (!localThreadSafeIDECFile.isEmpty())
					{
						settings.getThreadSafeIDECFile().get(projectName).keySet().removeAll(localThreadSafeIDECFile.keySet());
						settings.getThreadSafeIDECFile().get(projectName).putAll(localThreadSafeIDECFile);
					}
					if (settings.getThreadSafeIDECFile() != null)	
					generator.setThreadSafeIDECFile(projectFile);
					HashMap<String,String> localThreadSafeIDEHFile = generator.copyThreadSafeIDEHFile(projectPath,null,"EWARM",update);		
					if (!localThreadSafeIDEHFile.isEmpty())
					{
						settings.getThreadSafeIDEHFile().get(projectName).keySet().removeAll(localThreadSafeIDEHFile.keySet());
						settings.getThreadSafeIDEHFile().get(projectName).putAll(localThreadSafeIDEHFile);
					}
					if (settings.getThreadSafeIDEHFile() != null)	
					generator.setThreadSafeIDEHFile(projectFile);
					
					HashMap<String,String> localThreadSafeUserIncHFile = generator.copyThreadSafeUserIncHFile(projectPath,null,"EWARM",update);		
					if (!localThreadSafeUserIncHFile.isEmpty())
					{
						settings.getThreadSafeUserIncHFile().get(projectName).keySet().removeAll(localThreadSafeUserIncHFile.keySet());
						settings.getThreadSafeUserIncHFile().get(projectName).putAll(localThreadSafeUserIncHFile);
					}

			}
			// Only the .ewp is reformatted, with expanded empty tags; the .ewd keeps the layout
			// the generator wrote.
			prettyFormat(projectFile,true);
			toolchain.getResult().setConvResult("sOk");
		}
		// The parser's exclusion is applied once, after every project, and only to the workspace
		// file.
		Generator.excludedProjectName = Parser.excludedProjectName;
		generator.removeExcludedProject(workSpaceFile);
		generateDebugInfoFile("generateEWARMFiles: Out\r\n");
		return(projectFile);
    }


	/**
	* Transform an xml file to a formatted xml file, eg with spacing to make it more human friendly/ readable
	* @param path the relative or absolute path to the xml file
	* @param expand a boolean which allows to choose between expanding empty tag (<tag></tag>) instead of a shortened format (<tag/>)
	*/
	public static void prettyFormat(String path, boolean expand) throws IOException, JDOMException 
	{

	   /* Parse the xml file with a SAXBuilder */
	   SAXBuilder docBuilder = new SAXBuilder();

	   // The whole document is read into memory before the FileWriter truncates the file, which is
	   // why the same path can be read and then overwritten.
	   Document doc = docBuilder.build(new File(path));

	   /* create our exporter object */
	   XMLOutputter exporter = new XMLOutputter();

	   /* prettyFormat() transform it into a human friendlier xml document */
	   Format format = Format.getPrettyFormat();
	   // With expand true, <a/> is written as <a></a>. The EWARM path passes true and the other
	   // generators pass false.
	   if(expand){
		   format.setExpandEmptyElements(true);
	   }

	   /* Set the modified format to the exporter object */
	   exporter.setFormat(format);

	   /* Write the edit to the file */
	   FileWriter fw = new FileWriter(path);
	   exporter.output(doc, fw);
	   fw.close();
	}


	/**
	 * Applies one project's settings to one project file for the EWARM and MDK-ARM paths; callers
	 * run it once per written file, such as the .ewp and .ewd, or the project and options file.
	 * Each setter receives that project's per-configuration map plus the file path. In update
	 * mode, files and include paths marked for removal are dropped first, so the additions below
	 * are not removed again.
	 */
	public void generateProject(String file,String projectName) 
	throws IOException, ParserConfigurationException, SAXException, XPathExpressionException 
	{
		openDebugLogFile();
		generateDebugInfoFile("generateProject: In\r\n");
		Map<String, Map<String, String>> flasher;

		// Linker.projectStructure is static; setting it here gives later linker handling this
		// run's Single-folder or Multi-folder value.
		Linker.projectStructure=settings.getProjectStructure();
		
		//get the tool version
		double version = getTool().getVersion();
		if (isUpdate())
		{
			// setNbinctoremove receives the number of projects in the include-removal map, its
			// outer size, not the number of paths: two projects with five removed paths each give
			// 2.
			generator.setNbinctoremove(settings.getCIncludesToRemove().size());
			File fileProject = new File(file);
			// Removals are skipped when the file does not exist.
			if (fileProject.exists())
			{
				generator.removeFiles(settings.getFilesToRemove().get(projectName), file);
				generator.removeCincludes(settings.getCIncludesToRemove().get(projectName), file);
			}
		}
		else 
			generator.setNbinctoremove(0);
		//check if the project support trustzone
		generator.setTrustZone(settings.getTrustZone(),file);
		generator.setSecure(settings.getSecure().get(projectName),file);
		generator.setConfigs(settings.getConfigs().get(projectName),file);
		generator.setDeviceType(settings.getDevice().get(projectName),settings.getCpuCoreMap().get(projectName),settings.getConfigs().get(projectName),file);
		generator.setCIncludes(settings.getCIncludes().get(projectName),file);
		generator.setCDefines(settings.getCDefines().get(projectName),file);
		generator.setAIncludes(settings.getAIncludes().get(projectName),file);
		generator.setADefines(settings.getADefines().get(projectName),file);
		generator.setLDefines(settings.getLDefines().get(projectName),file);

		generator.setLinkAdditionalLibs(settings.getLinkAdditionalLibs().get(projectName),file);

		generator.setTrustzoneLibName(settings.getTrustZoneLibName().get(projectName),file);
		generator.removeCDefines(settings.getCDefinesToRemove().get(projectName),file);
		generator.removeADefines(settings.getADefinesToRemove().get(projectName),file);
		generator.removeLDefines(settings.getLDefinesToRemove().get(projectName),file);

		// These options apply only to KeilGenerator; the instance test keeps other generators from
		// receiving them.
		if  (KeilGenerator.class.isInstance(generator))
		{
			((KeilGenerator)generator).setCMSISTargetInfo(settings.getConfigs().get(projectName),file);
			((KeilGenerator)generator).setDllOption(settings.getDevice().get(projectName),settings.getCpuCoreMap().get(projectName),settings.getConfigs().get(projectName),file);
		}
	
		if (IARGenerator.class.isInstance(generator))
		{
			// For IARGenerator the CPU is written only for new generation or a new context, so an
			// update leaves the CPU in an existing file as it is. Other generators rewrite it on
			// every pass.
			if (!update || multiContextProject_firstGeneration) 
				generator.setCPU(settings.getDevice().get(projectName),settings.getCpuCoreMap().get(projectName),file);
		}
		else	
			generator.setCPU(settings.getDevice().get(projectName),settings.getCpuCoreMap().get(projectName),file);

		generator.setFPU(settings.getDevice().get(projectName),settings.getCpuCoreMap().get(projectName),file,toolchain.getVersion());
		generator.setGroups(settings.getGroupes().get(projectName),settings.getConfigs().get(projectName),file);
		generator.setOptimization(settings.getOptimization().get(projectName),file);
		
		//manage debug connection and Flash for all the configuration
		if (!update)
		{
			// Debug probe and flasher options are written only outside update mode, whatever the
			// first-generation flag says.
			flasher = settings.getFlasher();
			generator.setDebugOptions(settings.getDevice().get(projectName),settings.getCpuCoreMap().get(projectName),
									  settings.getDebugProbe().get(projectName),flasher.get(projectName),file,version,null);
		}

		if (KeilGenerator.class.isInstance(generator))
		{
			// KeilGenerator writes its ini file on new generation and, during updates, still for
			// projects whose name contains ExtMemLoader.
			if (!update || projectName.contains("ExtMemLoader")) 
				generator.setInifile(settings.getDevice().get(projectName),file);
		}

		generator.setCpuClock(settings.getDevice().get(projectName), settings.getCpuClock().get(projectName), file);
		// Output folder, name, converter, pre-build commands and link options are written only for
		// new generation or a new context, while the post-build commands below are applied on
		// every pass.
		if (!isUpdate() || multiContextProject_firstGeneration)
		{
			generator.setOutputDirectory(settings.getOutputDirectory().get(projectName),file);
			generator.setOutputName(settings.getOutputName().get(projectName),file);
			generator.setOutputConvertor(settings.getOutputConvertor().get(projectName),file);
			if (settings.getPreBuildCmdMap() != null && settings.getPreBuildCmdMap().containsKey(projectName))
			{
				// getPreBuildCommands
				generator.setPreBuildCommands(settings.getPreBuildCmdMap().get(projectName),file);
			}
			if (settings.getLinkOptionsMap() != null && settings.getLinkOptionsMap().containsKey(projectName))
			{
				generator.setLinkOptions(settings.getLinkOptionsMap().get(projectName),file);
			}
		}
			
		if (settings.getPostBuildCmdMap() != null && settings.getPostBuildCmdMap().containsKey(projectName))
		{
			// getPostBuildCommands
			generator.setPostBuildCommands(settings.getPostBuildCmdMap().get(projectName),file);
		}

		// GUI mode adds RTOS files and output type, plus KeilGenerator misc control options.
		if (fromgui)
		{
			/* Add RTOS files for GUI mode only */
			generator.setRTOSFiles(settings.getDevice().get(projectName),file);
			//set output file type
			generator.setOutPutType(settings.getOutputType().get(projectName),file);
			if (KeilGenerator.class.isInstance(generator))
			{
				((KeilGenerator)generator).generateMiscControlOptions(settings.getConfigs().get(projectName),file);
			}
		}
		// Generator-specific options come last, after every shared option has been written to the
		// file.
		generator.setSpecificOptions(file);

		generateDebugInfoFile("generateProject: Out\r\n");
	}



	/**
	 * Applies the settings of the given project to a Keil project file.
	 * 
	 * @param file
	 *            Path to the project file to fill.
	 * @param projectName
	 * 
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public void generateProjectfromTSTK(String file, String projectName)
			throws IOException, ParserConfigurationException, SAXException {

		// Same pass as generateProject for sources that come from a .cproject, with three
		// differences: callers must call setConfigs first, update-mode removals run whether or not
		// the file exists, and the CPU is written on every pass.
		generateDebugInfoFile("generateProjectfromTSTK: In\r\n");

		double version = getTool().getVersion();

		if (isUpdate()) {
			generator.setNbinctoremove(settings.getCIncludesToRemove().size());
			generator.removeFiles(settings.getFilesToRemove()
					.get(projectName), file);
			generator.removeCincludes(settings.getCIncludesToRemove().get(projectName), file);
		} else {
			generator.setNbinctoremove(0);
		}

		Map<String, String> deviceMap = settings.getDevice().get(projectName);
		String deviceName = deviceMap.keySet().iterator().next();
		generator.setTrustZone(settings.getTrustZone(), file);
		generator.setSecure(settings.getSecure().get(projectName), file);
		generator.setDeviceType(settings.getDevice().get(projectName),
				settings.getCpuCoreMap().get(projectName),
				settings.getConfigs().get(projectName),
				file);
		generator.setCIncludes(settings.getCIncludes()
				.get(projectName), file);
		generator.setCDefines(settings.getCDefines().get(projectName),
				file);
		generator.setAIncludes(settings.getAIncludes()
				.get(projectName), file);
		generator.setADefines(settings.getADefines().get(projectName),
				file);
		generator.setLDefines(settings.getLDefines().get(projectName),
				file);
		generator.setLinkAdditionalLibs(settings.getLinkAdditionalLibs().get(projectName),
				file);
		generator.setTrustzoneLibName(settings.getTrustZoneLibName().get(projectName),
				file);
		
		generator.removeCDefines(settings.getCDefinesToRemove()
				.get(projectName), file);
		generator.removeADefines(settings.getADefinesToRemove()
				.get(projectName), file);
		generator.removeLDefines(settings.getLDefinesToRemove()
				.get(projectName), file);
		if (KeilGenerator.class.isInstance(generator)) {
			((KeilGenerator) generator).setCMSISTargetInfo(
					settings.getConfigs().get(projectName),
					file);
			((KeilGenerator) generator).setDllOption(
					settings.getDevice().get(projectName),
					settings.getCpuCoreMap().get(projectName),
					settings.getConfigs().get(projectName),
					file);
		}
		generator.setCPU(settings.getDevice().get(projectName),
						settings.getCpuCoreMap().get(projectName),
					file);
		generator.setFPU(settings.getDevice().get(projectName),
						settings.getCpuCoreMap().get(projectName),
					file, toolchain.getVersion());
		generator.setGroups(settings.getGroupes().get(projectName),
				settings.getConfigs().get(projectName),
				file);
		generator.setOptimization(settings.getOptimization().get(projectName), file);
		if (!this.update) {
			Map<String, Map<String, String>> flasherMap = settings.getFlasher();
			generator.setDebugOptions(
					settings.getDevice().get(projectName),
					settings.getCpuCoreMap().get(projectName),
					settings.getDebugProbe().get(projectName),
					flasherMap.get(projectName),
					file, version, null);
		}
		generator.setCpuClock(settings.getDevice().get(projectName),
							  settings.getCpuClock().get(projectName), file);

		// Outside update mode, pre- and post-build commands and link options are passed without
		// checking that the maps hold this project, so the generator receives null for a missing
		// entry.
		if (!isUpdate()) {
			generator.setOutputDirectory(settings.getOutputDirectory().get(projectName), file);
			generator.setOutputName(settings.getOutputName().get(projectName), file);
			generator.setOutputConvertor(settings.getOutputConvertor().get(projectName), file);
			generator.setPreBuildCommands(settings.getPreBuildCmdMap().get(projectName), file);
			generator.setPostBuildCommands(settings.getPostBuildCmdMap().get(projectName), file);
			generator.setLinkOptions(settings.getLinkOptionsMap().get(projectName), file);
		}
		
		// GUI mode adds only RTOS files here; output type is not set on this path.
		if (fromgui) {
			generator.setRTOSFiles(settings.getDevice().get(projectName), file);
		}

		generateDebugInfoFile("generateProjectfromTSTK: Out\r\n");
	}



	/**
	 * Generates the Keil project files of every project in the settings.
	 * 
	 * @param source
	 * @param projectPath
	 * @param projectFile
	 * @return path of the generated project file, or null if a template can't be opened
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws XPathExpressionException
	 * @throws JDOMException
	 */
	public String generateKeilFiles(String source, String projectPath,
			String projectFile) throws IOException,
			ParserConfigurationException, SAXException, XPathExpressionException, JDOMException {

		// Writes the project and options files of each project from templates and fills them
		// through generateProject or generateProjectfromTSTK. It adds a Project.uvmpw workspace
		// when needed, then copies MAC, startup, linker and thread-safe files. Returns the last
		// project file path, or null when a template stream is null.
		generateDebugInfoFile("generateKeilFiles: In\r\n");

		toolchain.getResult().setConvResult("initial");

		boolean generateWorkspaceFile = false;	
		String workSpacePath = projectPath;
		String context = null;

		// The .uvmpw workspace is written only for Multi-project workspaces.
		if (settings.getWorkspaceType().equals("Multi-project")) {
			generateWorkspaceFile = true;
		}	
		String trustzone = settings.getTrustZone();
		Map<String, String> secureMap = settings.getSecure();
		if ((settings.getProjects().size() > 1)
				&& (settings.getProjectStructure().equals("Single-folder"))) {
			// As in generateEWARMFiles, several projects in one folder turn off the static
			// Linker.deleteTmpLinkerDataFile.
			Linker.deleteTmpLinkerDataFile = false;
		}

		for (String ProjectName : settings.getProjects()) {
			// Context folder rules match generateEWARMFiles: core of the first configuration, then
			// Secure or NonSecure for TrustZone Cortex projects, then the main source repo entry,
			// then the project name.
			if (settings.getProjectStructure().equals("Multi-folder")) {
				/* Each project goes into a sub folder named after its context */
				context = settings.getCpuCoreMap().get(ProjectName)
						.get(settings.getConfigs().get(ProjectName).firstElement());
				if (context == null) {
					if (trustzone.equals("1")) {
						if (secureMap.containsKey(ProjectName) && ProjectName.contains("Cortex")) {
							if (secureMap.get(ProjectName).equals("0")) {
								context = "NonSecure";
							} else {
								context = "Secure";
							}
						} else if (settings.getMainSourceRepo() != null && !settings.getMainSourceRepo().isEmpty()) {
							context = settings.getMainSourceRepo().get(ProjectName)
									.get(settings.getConfigs().get(ProjectName).firstElement());
						} else {
							context = ProjectName;
						}
					} else if (settings.getMainSourceRepo() != null && !settings.getMainSourceRepo().isEmpty()) {
						context = settings.getMainSourceRepo().get(ProjectName)
								.get(settings.getConfigs().get(ProjectName).firstElement());
					} else {
						context = ProjectName;
					}
				}
				// workSpacePath keeps the root for the .uvmpw, MAC and startup files, while
				// projectPath changes with each project.
				projectPath = workSpacePath + Functions.getSeparator() + context;
				new File(projectPath).mkdir();
			}
			generator.setProjectName(ProjectName, projectPath);
			Map<String, Map<String, String>> heapSizeMap = settings.getHeapSize();
			Map<String, Map<String, String>> stackSizeMap = settings.getStackSize();

			if (heapSizeMap != null) {
				generator.setHeap(heapSizeMap.get(ProjectName));
			}

			if (stackSizeMap != null) {
				generator.setStack(stackSizeMap.get(ProjectName));
			}

			String projectName = Functions.getFileName(projectFile).replaceAll("\\..*", "");
			String projectExt = Functions.getExtension(source);
			double version = toolchain.getVersion();

			generator.setKeilAdditionalTemplates(userDataPath);

			// Files are named after the settings project; project "App" with tool version 5.38
			// gives App.uvprojx and App.uvoptx.
			projectName = ProjectName;

			Map<String, URL> projectFileMap = new LinkedHashMap<String, URL>();
			// Only a version of exactly 4.0 selects .uvproj and .uvopt; any other value, including
			// 0.0, gives the x variants. Both name pairs reuse the same uvproj_ and uvopt_
			// templates.
			if (version == 4.0) {
				projectFileMap.put(".uvproj", this.uvproj_);
				projectFileMap.put(".uvopt", this.uvopt_);
			} else {
				projectFileMap.put(".uvprojx", this.uvproj_);
				projectFileMap.put(".uvoptx", this.uvopt_);
			}
			String project_file = "";
			// The LinkedHashMap keeps the project file ahead of the options file, so each gets its
			// own copy and settings pass in that order.
			for (String ext: projectFileMap.keySet()) {
				URL project = projectFileMap.get(ext);
				String projFile = projectName + ext;
				// project_file is the name written into the .uvmpw. It is prefixed by the context
				// folder and the platform separator when a context exists, e.g. "Secure" +
				// separator + "App.uvprojx".
				if (projFile.contains("uvproj")) {
					project_file = projFile;
					if (context != null) {
						project_file = context + Functions.getSeparator() + project_file;
					}
				}

				String fullProjectFile = projectPath + Functions.getSeparator() + projFile;
				// Only the project file, not the options file, becomes projectFile, which later
				// receives the startup, linker and thread-safe paths and is returned.
				if(Functions.getExtension(fullProjectFile).contains("uvproj")) {
					projectFile = fullProjectFile;
				}
				multiContextProject_firstGeneration = false;
				generator.disableMultiContextProject_firstGeneration();
				// The first-generation flag is recomputed for each file, so a missing options file
				// on its own also counts as a new context.
				if (settings.getWorkspaceType().equals("Multi-project") 
					&& !(new File(fullProjectFile).exists())) {
					multiContextProject_firstGeneration = true;
					generator.enableMultiContextProject_firstGeneration();
				}

				// A template that cannot be opened makes openStream throw, and that IOException
				// leaves the method; the workspace copy below only logs such failures.
				if (!isUpdate() || multiContextProject_firstGeneration) {
					InputStream is = project.openStream();
					FileOutputStream fOut = new FileOutputStream(new File(
							fullProjectFile));

					int ichar;
					if (is == null) {
						if (is == null)
							result.AddError("Can't open project template file : "
											+ project.getFile());
						else
							result.AddError("Can't open project file : " + fullProjectFile);
						toolchain.getResult().setConvResult("sError");
						return null;
					}

					while ((ichar = is.read()) != -1) {
						fOut.write(ichar);
					}

					is.close();
					fOut.close();
				}
				// .cproject sources need setConfigs first because generateProjectfromTSTK does not
				// call it.
				if (projectExt.equals(".cproject")) {
					generator.setConfigs(settings.getConfigs().get(ProjectName), fullProjectFile);
					generateProjectfromTSTK(fullProjectFile, ProjectName);
				}
				else {
					generateProject(fullProjectFile, ProjectName);
				}
				// Language and compiler follow the main pass here, the reverse of the EWARM order,
				// and are applied to both files.
				generator.setLanguage(settings.getLanguage().get(ProjectName), fullProjectFile);
				generator.setCompiler(settings.getCompiler().get(ProjectName),
						fullProjectFile);
			}

			String projFile = "Project.uvmpw";
			String projFullPath = workSpacePath + Functions.getSeparator() + projFile;
			// generateWorkspaceFile starts true only for Multi-project and goes off after the
			// first copy, so the workspace is copied once per run and never in update mode.
			if (!isUpdate() && generateWorkspaceFile) {
				try {
					InputStream is = uvmpw_.openStream();
					FileOutputStream fOut = new FileOutputStream(new File(projFullPath));
					int ichar;
					while ((ichar = is.read()) != -1) {
						fOut.write(ichar);
					}
					is.close();
					fOut.close();
					if (settings.getWorkspaceType().equals("Multi-project")) {
						generateWorkspaceFile = false;
					}
				} catch (FileNotFoundException e) {
					result.AddError("File not found : " + projFullPath);
					System.err.println("FileStreamsReadnWrite: " + e);
				} catch (IOException e) {
					System.err.println("FileStreamsReadnWrite: " + e);
				}
			}
			// Each project registers its context-relative project file in the workspace, in update
			// mode as well.
			if (settings.getWorkspaceType().equals("Multi-project")) {
				generator.setWorkSpaceFile(project_file, projFullPath);
			}
			generator.copyMACFile(workSpacePath, null, update);

			// ExtMemLoader contexts get no startup file; copied paths are merged into the settings
			// as in generateEWARMFiles.
			if (context == null || !context.contains("ExtMemLoader")) {
				HashMap<String, Vector<String>> localStartupFiles = generator.copyStartupFile(workSpacePath, null, update);
				if (!localStartupFiles.isEmpty()) {
					settings.getStartupFiles().get(ProjectName).keySet().removeAll(localStartupFiles.keySet());
					settings.getStartupFiles().get(ProjectName).putAll(localStartupFiles);
				}
				if((!update || multiContextProject_firstGeneration) && settings.getStartupFiles() != null){
					generator.setStartupFile(projectFile);
				}
			}
			// Linker files are handled in this project's folder with the MDK-ARM mode string.
			HashMap<String, Vector<String>> localLinkerFiles = generator.manageLinkerFile(projectPath, null, "MDK-ARM", update);
			if (!localLinkerFiles.isEmpty()) {
				settings.getLinkerFiles().get(ProjectName).keySet().removeAll(localLinkerFiles.keySet());
				settings.getLinkerFiles().get(ProjectName).putAll(localLinkerFiles);
			}
			if((settings.getLinkerFiles() != null)){
				generator.setLinkerPath(projectFile);
			}
			
			// A null strategy map, or an empty strategy for this project, skips the three
			// thread-safe files.
			if (settings.getThreadSafeStrategy() != null && !settings.getThreadSafeStrategy().get(ProjectName).isEmpty()){
				HashMap<String, String> localThreadSafeIDECFile = generator.copyThreadSafeIDECFile(projectPath, null, "MDK-ARM", update);
				if (!localThreadSafeIDECFile.isEmpty()) {
					settings.getThreadSafeIDECFile().get(ProjectName).keySet().removeAll(localThreadSafeIDECFile.keySet());
					settings.getThreadSafeIDECFile().get(ProjectName).putAll(localThreadSafeIDECFile);
				}
				if((settings.getThreadSafeIDECFile() != null)){
					generator.setThreadSafeIDECFile(projectFile);
				}
				HashMap<String, String> localThreadSafeIDEHFile = generator.copyThreadSafeIDEHFile(projectPath, null, "MDK-ARM", update);
				if (!localThreadSafeIDEHFile.isEmpty()) {
					settings.getThreadSafeIDEHFile().get(ProjectName).keySet().removeAll(localThreadSafeIDEHFile.keySet());
					settings.getThreadSafeIDEHFile().get(ProjectName).putAll(localThreadSafeIDEHFile);
				}
				if((settings.getThreadSafeIDEHFile() != null)){
					generator.setThreadSafeIDEHFile(projectFile);
				}
				HashMap<String, String> localThreadSafeUserIncHFile = generator.copyThreadSafeUserIncHFile(projectPath, null, "MDK-ARM", update);
				if(!localThreadSafeUserIncHFile.isEmpty()){
					settings.getThreadSafeUserIncHFile().get(ProjectName).keySet().removeAll(localThreadSafeUserIncHFile.keySet());
					settings.getThreadSafeUserIncHFile().get(ProjectName).putAll(localThreadSafeUserIncHFile);
				}
				if((settings.getThreadSafeUserIncHFile() != null)){
					generator.setThreadSafeUserIncHFile(projectFile);
				}	
			}
			/* SecoreBin contexts need a data init file */
			String firstConfig = settings.getConfigs().get(ProjectName).elementAt(0);
			// The test ignores case and looks anywhere in the first configuration name, so
			// "App_SecoreBin" matches.
			if (firstConfig.toUpperCase().contains("SECOREBIN")){
				this.generator.generateDataInitFile(projectFile);
			}
			toolchain.getResult().setConvResult("sOk");
			// Only the project file is reformatted, keeping short empty tags because expand is
			// false.
			prettyFormat(projectFile, false);
		}
		generateDebugInfoFile("generateKeilFiles: Out\r\n");
		return projectFile;
	}

	/**
	 * Generate the TrueSTUDIO project Files
	 * @param template_path
	 * @param outputpath
	 * @param cPrjInput
	 * @throws IOException
	 * @throws XPathExpressionException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws JDOMException 
	 */
	public void generateTrueStudioFiles(String template_path,String outputpath,String cPrjInput) throws IOException, XPathExpressionException, ParserConfigurationException, SAXException, JDOMException 
	{
		// Writes a .cproject and a .project per configuration, for Single-project workspaces only.
		// Other workspace types write nothing, yet the tool result still ends as sOk.
		generateDebugInfoFile("generateTrueStudioFiles: In\r\n");
		toolchain.getResult().setConvResult("initial");
		if (this.settings.getWorkspaceType().equals("Single-project")) 
		{
			String projectName = this.settings.getProjects().firstElement();
			// Set Heapsize
			Map<String,Map<String, String>> heapSizeMap = this.settings.getHeapSize();
			
			// Set Stacksize
			Map<String,Map<String, String>> stackSizeMap = this.settings.getStackSize();
			  
			if (heapSizeMap != null) 
			{  
				this.generator.setHeap(heapSizeMap.get(projectName));
			}
			if (stackSizeMap != null) 
			{ 
				this.generator.setStack(stackSizeMap.get(projectName));
			}

			String prjDir1 = Functions.getParent(cPrjInput);
			String prjDir = Functions.getParent(prjDir1);
			Functions.getFileName(prjDir1);
			Functions.getFileName(prjDir);
			
			Vector <String> configs = this.settings.getConfigs().get(projectName);
			// Each configuration gets its own folder under outputpath, named after it, so Debug
			// and Release give <out>/Debug and <out>/Release. With source entries every
			// configuration writes into outputpath itself.
			for (int i=0;i<configs.size();i++) 
			{
				String nameProjectConfig = configs.elementAt(i);
				String output =outputpath;
				if(!withSourceEntries)
				{
					output = outputpath + Functions.getSeparator()+nameProjectConfig;
				}
				String outpath = output;
				
				File f = new File(outpath);
				f.mkdirs();
				// 1- create .cproject file
				String fileNametstk = ".cproject";
				String out_cpath = output+Functions.getSeparator() + fileNametstk;
				
				URL tron=null;
				tron = cproject_ts_;
				
				/* on update the file already exists; copy the template only for a new project */
				if(!isUpdate()) 
				{
					try
					{
						InputStream in = tron.openStream();
             	 		FileOutputStream out = new FileOutputStream(new File(out_cpath));
  
             	 		int nextByte;
             	 		while ((nextByte = in.read()) != -1)
             	 		out.write(nextByte);
    
             	 		in.close();
         	 			out.close();
					}
 
 
					catch(FileNotFoundException fnfe)
					{
						this.result.AddError("File not found : "+out_cpath);
					    System.err.println("FileStreamsReadnWrite: " + fnfe);
			
					}
					catch (IOException e) 
					{
						System.err.println("FileStreamsReadnWrite: " + e);
					}
				}
				
				
                // generateTSTKProject runs on the .cproject first and on the .project second; each
                // call edits only the file it is given.
                generateTSTKProject(out_cpath,projectName,nameProjectConfig);
                fileNametstk = ".project";
				String out_ppath = output+Functions.getSeparator() + fileNametstk;
				tron = project_ts_;
				// Unlike the .cproject, the .project template is also copied in update mode when
				// that file is missing.
				if(!isUpdate() || !(new File(out_ppath).exists())) 
				{
					try
					{
						InputStream in = tron.openStream();
						FileOutputStream out = new FileOutputStream(new File(out_ppath));
                	 		
						int nextByte;
						while ((nextByte = in.read()) != -1)
							out.write(nextByte);
    
						in.close();
						out.close();
					}
					catch(FileNotFoundException fnfe)
					{						
						this.result.AddError("File not found : "+out_ppath);
						System.err.println("FileStreamsReadnWrite: " + fnfe);
					}
					catch (IOException e) 
					{
						System.err.println("FileStreamsReadnWrite: " + e);
					}
				}	
				generateTSTKProject(out_ppath,projectName,nameProjectConfig);
				
				// set heap for each configuration 
				this.generator.setHeap( this.settings.getHeapSize().get(projectName));
				// Heap and stack are given to the generator again for each configuration, before
				// startup and linker handling.
				this.generator.setStack(this.settings.getStackSize().get(projectName));
				
				// 2- Copy the startup file in all cases Platform dependent
				
				if(withSourceEntries)
				{
					// With source entries the startup file goes into a startup subfolder of the
					// output root.
					outputpath = outputpath + Functions.separator + "startup";
				}
				// copyStartupFile receives the configuration name here, while the EWARM and
				// MDK-ARM paths pass null.
				HashMap <String, Vector<String>> localStartupFiles = this.generator.copyStartupFile(outputpath,nameProjectConfig, this.update);
				if (!localStartupFiles.isEmpty()) 
				{
					this.settings.getStartupFiles().get(projectName).keySet().removeAll(localStartupFiles.keySet());
					this.settings.getStartupFiles().get(projectName).putAll(localStartupFiles);
				}
				// 3- Copy and manage linker file
				HashMap <String, Vector<String>> localLinkerFiles = this.generator.manageLinkerFile(out_cpath,nameProjectConfig, "TrueSTUDIO", this.update);		
				// The linker file was located from the .cproject path rather than its folder;
				// copied paths replace the matching settings entries.
				if (!localLinkerFiles.isEmpty()) 
				{					
					this.settings.getLinkerFiles().get(projectName).keySet().removeAll(localLinkerFiles.keySet());
					this.settings.getLinkerFiles().get(projectName).putAll(localLinkerFiles);
				}
				// Startup and linker references are written only on new generation. With source
				// entries the startup goes into the .cproject, otherwise into the .project.
				if(!this.update)
				{				
					if (this.settings.getStartupFiles() != null) 
					{ 
						if(withSourceEntries)
						{
							this.generator.setStartupFile(out_cpath);
						}
						else
						{
							this.generator.setStartupFile(out_ppath);
						}
					}
					if (this.settings.getLinkerFiles() != null) 
					{ 
						this.generator.setLinkerPath(out_cpath);
					}
				}	
				if(this.settings.getThreadSafeStrategy() != null)
				{
					if(!this.settings.getThreadSafeStrategy().get(projectName).isEmpty())
					{
						// 4- Copy the thread-safe IDE C file
						HashMap <String, String> localThreadSafeIDECFile = this.generator.copyThreadSafeIDECFile(outputpath, null, "TrueSTUDIO" , this.update);
						if (!localThreadSafeIDECFile.isEmpty())
						{
							(this.settings.getThreadSafeIDECFile().get(projectName)).keySet().removeAll(localThreadSafeIDECFile.keySet());
							(this.settings.getThreadSafeIDECFile().get(projectName)).putAll(localThreadSafeIDECFile);
						}
						if (this.settings.getThreadSafeIDECFile() != null)
						{
							this.generator.setThreadSafeIDECFile(cPrjInput);
						}
						// 5- Copy the thread-safe IDE header file
						HashMap <String, String> localThreadSafeIDEHFile = this.generator.copyThreadSafeIDEHFile(outputpath, null, "TrueSTUDIO" , this.update);
						if (!localThreadSafeIDEHFile.isEmpty()) 
						{
							(this.settings.getThreadSafeIDEHFile().get(projectName)).keySet().removeAll(localThreadSafeIDEHFile.keySet());
							(this.settings.getThreadSafeIDEHFile().get(projectName)).putAll(localThreadSafeIDEHFile);
						}
						if (this.settings.getThreadSafeIDEHFile() != null) 
						{
							this.generator.setThreadSafeIDEHFile(cPrjInput);
						}
						// copy the thread-safe user include header
						HashMap<String, String>  localThreadSafeUserIncHFile = this.generator.copyThreadSafeUserIncHFile(outputpath, null,"TrueSTUDIO" , this.update);
						if (!localThreadSafeUserIncHFile.isEmpty()) 
						{
							(this.settings.getThreadSafeUserIncHFile().get(projectName)).keySet().removeAll(localThreadSafeUserIncHFile.keySet());
							(this.settings.getThreadSafeUserIncHFile().get(projectName)).putAll(localThreadSafeUserIncHFile);
						}
						if (this.settings.getThreadSafeUserIncHFile() != null) 
						{
							this.generator.setThreadSafeUserIncHFile(cPrjInput);
						}
					}
				}	
				// 6- generate the Syscalls.c file
				this.generator.generateSyscallsFile(out_ppath,nameProjectConfig, "TrueSTUDIO");
				// Both files are reformatted after every generator edit for this configuration.
				prettyFormat(out_cpath,false);
				prettyFormat(out_ppath,false);
			}
		}
		toolchain.getResult().setConvResult("sOk");
		generateDebugInfoFile("generateTrueStudioFiles: Out\r\n");
	}

	
	/**
	 * Fill a TrueSTUDIO project file (.cproject or .project) for one configuration
	 * @param outputpath
	 * @param projectName
	 * @param nameProjectConfig
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 * @throws XPathExpressionException 
	 */
	
	public void generateTSTKProject (String outputpath, String projectName, String nameProjectConfig) throws IOException, XPathExpressionException, ParserConfigurationException, SAXException
	{
		// Fills one file, a .cproject or a .project, for a single configuration. Each
		// per-configuration map is narrowed to that configuration before it reaches the generator,
		// and additional templates are loaded only on this generator's first pass.
		generateDebugInfoFile("generateTSTKProject: In\r\n");
		Vector<String> configs = new Vector <String> ();
		configs.add(nameProjectConfig);
		this.generator.setConfigs(configs, outputpath);
		// In update mode, location URI nodes are replaced first, then the files and include paths
		// listed for removal are dropped.
		if(this.isUpdate())
		{	
			if (this.generator instanceof TrueStudioGenerator)
			{
				((TrueStudioGenerator) this.generator).replaceLocationUriNodes(outputpath);
			}
			
			
			this.generator.setNbinctoremove(this.settings.getCIncludesToRemove().size());
			this.generator.removeFiles(this.settings.getFilesToRemove().get(projectName), outputpath);
			this.generator.removeCincludes(this.settings.getCIncludesToRemove().get(projectName), outputpath);
		}
		else
		{
			this.generator.setNbinctoremove(0);
		}
	 		// generate project name
			this.generator.setProjectName(nameProjectConfig,outputpath );
	 		// Set C language
			this.generator.setLanguage(this.settings.getLanguage().get(projectName), outputpath);
	 		// generate Compiler preference
			this.generator.setCompiler(this.settings.getCompiler().get(projectName), outputpath);
 		// generate DeviceType
		Map<String,String> deviceMap = this.settings.getDevice().get(projectName);

	    //generate Cincludes
		Map<String,Vector<String>> CIncludesMap = this.settings.getCIncludes().get(projectName);
			
		//generate Cdefines
		Map<String,Vector<String>> CDefinesMap = this.settings.getCDefines().get(projectName);
		
		//generate files groups
		Map<String, Map<String, Vector<String>>> sourceEntriesMap = this.settings.getSourceEntries().get(projectName);
		Vector<IGroup >groups = this.settings.getGroupes().get(projectName);
		
	    // Generate Optimization level	
		Map<String,String> optimMap = this.settings.getOptimization().get(projectName);
		
		// GenerateDebug probe and port
		Map<String, String> debugProbeMap = this.settings.getDebugProbe().get(projectName);
		Iterator <String> cIncludesKeys = CIncludesMap.keySet().iterator();
		Iterator <String> cDefinesKeys = CDefinesMap.keySet().iterator();
		Iterator <String> optimKeys = optimMap.keySet().iterator();
		Iterator <String> debugProbeKeys = null;
		if (debugProbeMap != null)
		{
			debugProbeKeys = debugProbeMap.keySet().iterator();
		}
		Map<String,String> deviceMapCopy = new HashMap<String, String>();
		Map<String,Vector<String>> CIncludesMapCopy = new HashMap<String,Vector<String>>();
		Map<String,Vector<String>> CDefinesMapCopy = new HashMap<String,Vector<String>>();
		Map<String,String> optimMapCopy = new HashMap<String,String>();
		Map<String,String> debugprobeCopy = new HashMap<String, String>();
		
		// Only the device entry keyed by this configuration triggers the pass; if none matches,
		// only name, language and compiler are written. hasNext on a fresh iterator just tests
		// that the source map is non-empty, so an empty include map leaves the copy empty instead
		// of holding a null value.
		for (Map.Entry<String, String> entry : deviceMap.entrySet())
	 	{
			if (entry. getKey().equals(nameProjectConfig))
			{
				deviceMapCopy.put(nameProjectConfig, entry.getValue());
				if(cIncludesKeys.hasNext())
				{
					CIncludesMapCopy.put(nameProjectConfig, CIncludesMap.get(nameProjectConfig));
				}
				if(cDefinesKeys.hasNext())
				{
					CDefinesMapCopy.put(nameProjectConfig, CDefinesMap.get(nameProjectConfig));
				}
				if(optimKeys.hasNext())
				{
					optimMapCopy.put(nameProjectConfig, optimMap.get(nameProjectConfig));
				}
				if(debugProbeKeys != null && debugProbeKeys.hasNext())
				{
					debugprobeCopy.put(nameProjectConfig, debugProbeMap.get(nameProjectConfig));
				}
				// setDeviceType gets a list holding only this configuration, while setProjectUID
				// and setGroups get the project's full list.
				this.generator.setDeviceType(deviceMapCopy, this.settings.getCpuCoreMap().get(projectName),configs,outputpath);
	 			this.generator.setFPU(deviceMapCopy, this.settings.getCpuCoreMap().get(projectName),outputpath,toolchain.getVersion());
	 			((TrueStudioGenerator) this.generator).setProjectUID(this.settings.getConfigs().get(projectName), outputpath);
	 			// set include
	 			this.generator.setCIncludes(CIncludesMapCopy, outputpath);     
	 			
	 			//Generate CDefines
	 			this.generator.setCDefines(CDefinesMapCopy, outputpath);       			
	 			
	 			//Generate ASM includes
	 			this.generator.setAIncludes(this.settings.getAIncludes().get(projectName), outputpath);       			
	 			
	 			//Generate ASMDefines
	 			this.generator.setADefines(this.settings.getADefines().get(projectName), outputpath);       			
	 			
	 			//Generate LDDefines
	 			this.generator.setLDefines(this.settings.getLDefines().get(projectName), outputpath);       
	 			
	 			
	 			this.generator.setLinkAdditionalLibs(this.settings.getLinkAdditionalLibs().get(projectName), outputpath);       	
	 			
	 			//Set TrustZone library name
	 			this.generator.setTrustzoneLibName(this.settings.getTrustZoneLibName().get(projectName), outputpath);       	
	 			
	 			// source groups
	 			this.generator.setGroups(groups,(this.settings.getConfigs().get(projectName)),outputpath); 
	 			
	 			//Generate Optimization 
	 			this.generator.setOptimization(optimMap,outputpath);     
	 			
	 			// Source entries for this configuration are passed only when the project has a
	 			// source-entry map.
	 			if(sourceEntriesMap != null)
	 			{
	 				((TrueStudioGenerator) this.generator).setSourceEntries(sourceEntriesMap.get(nameProjectConfig), outputpath);
	 			}
	 			
	 			
	 			//handle RTOS real stuff
	 			if(fromgui)
	 			{
	 				// GUI mode adds RTOS files and output type.
	 				this.generator.setRTOSFiles(this.settings.getDevice().get(projectName), outputpath);     
	 			
	 				//Generate output type
	 				this.generator.setOutPutType(this.settings.getOutputType().get(projectName), outputpath);
	 			}
	 			
    			//Generate output convertor
    			this.generator.setOutputConvertor(this.settings.getOutputConvertor().get(projectName), outputpath);
        			
    			//replace prebuid,postbuil comand
    			if (this.settings.getPreBuildCmdMap()!= null)
    				if (this.settings.getPreBuildCmdMap().containsKey(projectName))
    					this.generator.setPreBuildCommands(this.settings.getPreBuildCmdMap().get(projectName), outputpath);
    			if (this.settings.getPostBuildCmdMap()!= null)
    				if (this.settings.getPostBuildCmdMap().containsKey(projectName))
    					this.generator.setPostBuildCommands(this.settings.getPostBuildCmdMap().get(projectName), outputpath);
    			
    			//replace Linker Options
    			if (this.settings.getLinkOptionsMap()!= null)
    				if (this.settings.getLinkOptionsMap().containsKey(projectName))
    					this.generator.setLinkOptions(this.settings.getLinkOptionsMap().get(projectName), outputpath);

    			// Additional templates are read only on this generator's first pass, because
    			// setFileCreated(true) at the end of the pass stops later passes from loading them
    			// again.
    			if(!this.generator.getFileCreated())
					this.generator.setTsAdditionalTemplates(this.userDataPath);	    		 
	 			
	 			this.generator.removeCDefines(this.settings.getCDefinesToRemove().get(projectName),outputpath);
	 			this.generator.removeADefines(this.settings.getADefinesToRemove().get(projectName),outputpath);
	 			this.generator.removeLDefines(this.settings.getLDefinesToRemove().get(projectName),outputpath);
	 			// Prefs and launch files are derived from this configuration's device name.
	 			this.generator.generateTSPrefsFile(entry.getValue(),outputpath);
	 			
	 			this.generator.generateTSLaunchFile(entry.getValue(),outputpath,nameProjectConfig,update);
	 			// Debug options use the narrowed device and probe copies, tool version 0.0 and the
	 			// configuration name, and are skipped in update mode.
	 			if(!this.update)
	 			{
	 				Map<String,Map<String,String>> flasherMap = this.settings.getFlasher();
	 				this.generator.setDebugOptions(deviceMapCopy,this.settings.getCpuCoreMap().get(projectName),debugprobeCopy,flasherMap.get(projectName),outputpath,0.0 ,nameProjectConfig);
	 			}
	 			this.generator.setFileCreated(true);
 	 		}
	 	}	
		generateDebugInfoFile("generateTSTKProject: Out\r\n");
	}

	
	
	/**
	 * Writes a .cproject and a .project per configuration of a Single-project workspace, fills
	 * them through generateSW4STM32Project, then copies startup, linker and thread-safe files.
	 * When a new project has more than one core entry, the files of every later configuration are
	 * merged into the first configuration's files, and the result is named after the project.
	 * Other workspace types write nothing but still end with sOk.
	 */
	public void generateSw4STM32Files(String source, String projectPath, String projectFile) 
			throws IOException, XPathExpressionException, ParserConfigurationException, SAXException, JDOMException {
		generateDebugInfoFile("generateSw4STM32Files: In\r\n");
		int i;
		InputStream in;
		FileOutputStream out;
		int c;

        // generate SW4STM32 files
        // creates .cproject and .project files
        // manage possible heap and stack files
		toolchain.getResult().setConvResult("initial");

		if (settings.getWorkspaceType().equals("Single-project")) {
			String projectName = settings.getProjects().firstElement();
			Map<String, Map<String, String>> heapSizeMap = settings.getHeapSize();
			Map<String, Map<String, String>> stackSizeMap = settings.getStackSize();
			if (heapSizeMap != null) {
				generator.setHeap(heapSizeMap.get(projectName));
			}
			if (stackSizeMap != null) {
				generator.setStack(stackSizeMap.get(projectName));
			}
			Vector<String> vect = this.settings.getConfigs().get(projectName);
			String config;
			
			String cpuCore;
			// Per configuration: the .cproject and .project paths followed by its linker files. It
			// is filled only on new generation with more than one core entry and is read by the
			// merge after the loop.
			HashMap<String, Vector<String>> dualCoreFiles = new HashMap<String, Vector<String>>();
			for (i = 0; i < vect.size(); i++) {
				config = vect.elementAt(i);
				cpuCore = null;
				if ((settings.getCpuCoreMap().get(projectName) != null)) {
					cpuCore = settings.getCpuCoreMap().get(projectName).get(config);					
				}
				String path2 = projectPath;
				// A new project, or one without core entries, gets one folder per configuration.
				// An update with cores uses the project-name folder, which is where the merge
				// below leaves a multi-core project; project P with configurations CM7 and CM4 is
				// updated in <path>/P.
				if (!withSourceEntries) {
					if ((settings.getCpuCoreMap().get(projectName).size() < 1)||(!update)) {
						path2 = path2 + Functions.getSeparator() + config;
					} else {
						path2 = path2 + Functions.getSeparator() + projectName;
					}
				} 

                // treat .cproject file
				// create the specified config subfolder if any
				String dirPath = path2;
				File dir = new File(dirPath);
				dir.mkdirs();

				String fileName = ".cproject";
				path2 = path2 + Functions.getSeparator() + fileName;
				
				URL cprojectTemplate = this.cproject_sw__;
				// The .cproject template is copied only for new generation; updates edit the
				// existing file.
				if (!isUpdate()) {
					try {
						in = cprojectTemplate.openStream();
						out = new FileOutputStream(new File(path2));
						while ((c = in.read()) != -1) {
							out.write(c);
						}

						in.close();
						out.close();
					} catch (FileNotFoundException e) {
						result.AddError("File not found : " + path2);
						System.err.println("FileStreamsReadnWrite: " + e);
					} catch (IOException e) {
						System.err.println("FileStreamsReadnWrite: " + e);
					}
				}
				generateSW4STM32Project(path2, projectName, config);
				
				// treat .project file
				fileName = ".project";
				String path3 = dirPath + Functions.getSeparator() + fileName;
				
				URL projectTemplate = this.project_sw__;
				// The .project template is copied for new generation or when the file is missing.
				if (!isUpdate() || !new File(path3).exists()) {
					try {
						in = projectTemplate.openStream();
						out = new FileOutputStream(new File(path3));
						while ((c = in.read()) != -1) {
							out.write(c);
						}

						in.close();
						out.close();
					} catch (FileNotFoundException e) {
						result.AddError("File not found : " + path3);
						System.err.println("FileStreamsReadnWrite: " + e);
					} catch (IOException e) {
						System.err.println("FileStreamsReadnWrite: " + e);
					}
				}
				
				generateSW4STM32Project(path3, projectName, config);

				// set heap and stack sizes
				this.generator.setHeap(settings.getHeapSize().get(projectName));
				this.generator.setStack(settings.getStackSize().get(projectName));

				String projectPath_startup = projectPath;
					if (withSourceEntries) {
						projectPath_startup = projectPath_startup + Functions.separator + "startup";
					}
					// With source entries the startup file goes into a startup subfolder; the
					// configuration name selects the file.
					HashMap<String, Vector<String>> localStartupFiles = this.generator.copyStartupFile(projectPath_startup, config, this.update);
					if (!localStartupFiles.isEmpty()) {
						this.settings.getStartupFiles().get(projectName).keySet().removeAll(localStartupFiles.keySet());
						this.settings.getStartupFiles().get(projectName).putAll(localStartupFiles);
					}


				// manage linker file. copy linker files in the current project folder
				HashMap<String, Vector<String>> localLinkerFiles = this.generator.manageLinkerFile(path2, config, "SW4STM32", this.update);
				if (!localLinkerFiles .isEmpty()) {
					this.settings.getLinkerFiles().get(projectName).keySet().removeAll(localLinkerFiles.keySet());
					this.settings.getLinkerFiles().get(projectName).putAll(localLinkerFiles);
				} 

				// affect startup file
				if(!update || settings.getDevice().get(projectName).get(config).contains("MP1")) 
				{	
					// Startup paths are written on new generation and, during updates, still for
					// devices whose name contains MP1. On new generation with source entries they
					// go into the .cproject, otherwise into the .project.
					if (this.settings.getStartupFiles() != null) {
						if (withSourceEntries && !update) {
							this.generator.setStartupFile(path2);
						} else {
							this.generator.setStartupFile(path3);
						}
					}
				}
				
				if (!update) {
					// affect linkerpath 
					if (this.settings.getLinkerFiles() != null) {
						this.generator.setLinkerPath(path2);
					}
				}
	
				// thread safe files
				if ((settings.getThreadSafeStrategy() != null)&&(!settings.getThreadSafeStrategy().get(projectName).isEmpty())) 
				{				
						// Thread-safe files are copied to projectPath itself, not to the
						// configuration folder.
						HashMap<String, String> localThreadSafeIDECFile = this.generator.copyThreadSafeIDECFile(projectPath, null, "SW4STM32", this.update);
						if (!localThreadSafeIDECFile .isEmpty()) {
							this.settings.getThreadSafeIDECFile().get(projectName).keySet().removeAll(localThreadSafeIDECFile.keySet());
							this.settings.getThreadSafeIDECFile().get(projectName).putAll(localThreadSafeIDECFile);
						} 
						if (this.settings.getThreadSafeIDECFile() != null) {
							this.generator.setThreadSafeIDECFile(projectFile);
						}

						HashMap<String, String> localThreadSafeIDEHFile = this.generator.copyThreadSafeIDEHFile(projectPath, null, "SW4STM32", this.update);
						if (!localThreadSafeIDEHFile .isEmpty()) {
							this.settings.getThreadSafeIDEHFile().get(projectName).keySet().removeAll(localThreadSafeIDEHFile.keySet());
							this.settings.getThreadSafeIDEHFile().get(projectName).putAll(localThreadSafeIDEHFile);
						} 
						if (this.settings.getThreadSafeIDEHFile() != null) {
							this.generator.setThreadSafeIDEHFile(projectFile);
						}

						HashMap<String, String> localThreadSafeUserIncHFile = this.generator.copyThreadSafeUserIncHFile(projectPath, null, "SW4STM32", this.update);
						if (!localThreadSafeUserIncHFile .isEmpty()) {
							this.settings.getThreadSafeUserIncHFile().get(projectName).keySet().removeAll(localThreadSafeUserIncHFile.keySet());
							this.settings.getThreadSafeUserIncHFile().get(projectName).putAll(localThreadSafeUserIncHFile);
						} 
						if (this.settings.getThreadSafeUserIncHFile() != null) {
							this.generator.setThreadSafeUserIncHFile(projectFile);
						}
				} 
		// generate SW4STM32 syscalls file
				this.generator.generateSyscallsFile(path3, config, "SW4STM32");

		// The first configuration's name is checked on every iteration, so a SecoreBin project
		// gets a data init file written against each configuration's .project.
		if (this.settings.getConfigs().get(projectName).elementAt(0).toUpperCase()  .contains("SECOREBIN")) {
			this.generator.generateDataInitFile(path3);
		}
		
			// For several cores on new generation, each configuration's files are recorded. With
			// source entries all configurations share one folder, so both files are renamed with
			// the core suffix (.cproject becomes .cproject_CM4) before the next configuration
			// copies fresh templates to the plain names.
			if ((!this.update)&&(settings.getCpuCoreMap().get(projectName).size() > 1)) {
				if (withSourceEntries && (cpuCore != null)) {
					String path2_tmp = path2 + "_" + cpuCore;
							new File(path2).renameTo(new File(path2_tmp));
					path2 = path2_tmp;
					String path3_tmp = path3 + "_" + cpuCore;
							new File(path3).renameTo(new File(path3_tmp));
					path3 = path3_tmp;
				}
				Vector<String> files = new Vector<String>();
				files.add(path2);
				files.add(path3);
				// The configuration's linker files are kept with its project files so the merge
				// can copy .ld files into the first folder.
				if ((localLinkerFiles.get(config) != null)&&(!localLinkerFiles.get(config).isEmpty())){
					files.addAll(localLinkerFiles.get(config));
				}
				dualCoreFiles.put(config, files);
			}
			// Formatting uses the renamed paths when a suffix was added.
			prettyFormat(path2, false);
			prettyFormat(path3, false);			
			}
			// dual core: merge the other configurations into the first configuration's project
			if ((!this.update)&&(settings.getCpuCoreMap().get(projectName).size() > 1)) {
				// The first configuration's files are the target, and every later configuration is
				// merged into them. The loop bound reads the configurations of the first project,
				// which is projectName itself in a Single-project workspace.
				Vector<String> cm7Files = (Vector)dualCoreFiles.get(this.settings.getConfigs().get(projectName).elementAt(0));
				for (i = 1; i < this.settings.getConfigs().get(this.settings.getProjects().elementAt(0)).size(); i++) {
					Vector<String> cm4Files = (Vector)dualCoreFiles.get(this.settings.getConfigs().get(projectName).elementAt(i));
					if (!withSourceEntries) {
						// .ld files of the other cores are copied beside the first configuration's
						// .cproject under their own names.
						for (String cm4Linker : cm4Files) {
							if (cm4Linker.endsWith(".ld")) {
								String cm4Linker_copy = Functions.getParent(cm7Files.elementAt(0)) + Functions.separator + Functions.getFileName(cm4Linker);
								FileUtils.copyFile(new File(cm4Linker), new File(cm4Linker_copy));
							}
						}
					}
					// The .project files, and with them the startup exclusions in both .cproject
					// files, are merged only when configurations have separate folders.
					if (!withSourceEntries) {
						mergeProjectFiles(cm7Files.elementAt(1), cm4Files.elementAt(1));
					}
					// Configurations from the other .cproject are appended to the first one in
					// every layout.
					mergeCProjectFiles(cm7Files.elementAt(0), cm4Files.elementAt(0));
					// After merging, the other configuration's files are removed: just the two
					// renamed files with source entries, otherwise its whole folder.
					if (withSourceEntries) {
						new File(cm4Files.elementAt(0)).delete();
						new File(cm4Files.elementAt(1)).delete();
					} else {
						String cm4Folder = Functions.getParent(cm4Files.elementAt(0));
						FileUtils.deleteDirectory(new File(cm4Folder));
					}
				}
				if (withSourceEntries) {
					// Stripping the first core's suffix restores the plain names, so with core CM7
					// ".cproject_CM7" becomes ".cproject".
					String cprjcm7 = cm7Files.elementAt(0);
					cprjcm7 = cprjcm7.replaceAll("_" + settings.getCpuCoreMap().get(projectName).get(this.settings.getConfigs().get(projectName).elementAt(0)) + "$", "");
					String prjcm7 = cm7Files.elementAt(1);
					prjcm7 = prjcm7.replaceAll("_" + settings.getCpuCoreMap().get(projectName).get(this.settings.getConfigs().get(projectName).elementAt(0)) + "$", "");

					new File(cm7Files.elementAt(0)).renameTo(new File(cprjcm7));
					new File(cm7Files.elementAt(1)).renameTo(new File(prjcm7));					
				} else {
					// The surviving folder is renamed after the project. If a folder of that name
					// already exists, its files are copied into it and the old folder is deleted,
					// instead of renaming onto it.
					String cm7Folder = Functions.getParent(cm7Files.elementAt(0));
					String cm7NewFolder = Functions.getParent(cm7Folder) + Functions.separator + projectName;
					if (!cm7Folder.equals(cm7NewFolder)) {		
						if (new File(cm7NewFolder).isDirectory()) {
							String[] filesInDir = new File(cm7Folder).list();
							for (String fileInDir:filesInDir) {
								FileUtils.copyFile(new File(cm7Folder + Functions.separator + fileInDir), new File(cm7NewFolder + Functions.separator + Functions.getFileName(fileInDir)));
							}
							FileUtils.deleteDirectory(new File(cm7Folder));
						} else {
							new File(cm7Folder).renameTo(new File(cm7NewFolder));
						}
					}
				}
			}
		} 		
		toolchain.getResult().setConvResult("sOk");
		generateDebugInfoFile("generateSw4STM32Files: Out\r\n");
	}


	/**
	 * Appends every cconfiguration of the second .cproject to the settings storage module of the
	 * first, adds the second file's first refreshScope configuration, then writes the first file
	 * back in place. XML, XPath and transform failures are only logged, and the caller carries on.
	 */
	private void mergeCProjectFiles(String cprojectCM7, String cprojectCM4)
			throws FileNotFoundException, SAXException, IOException {
		FileInputStream fileCM7 = new FileInputStream(new File(cprojectCM7) );
		FileInputStream fileCM4 = new FileInputStream(new File(cprojectCM4) );

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		XPath xPath =  XPathFactory.newInstance().newXPath();

		try {
			// no external entities or DTDs
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			org.w3c.dom.Document xmlDocumentCM7 = builder.parse(fileCM7);
			org.w3c.dom.Document xmlDocumentCM4 = builder.parse(fileCM4);	
			
			String path2cconfParent = "/cproject/storageModule[@moduleId='org.eclipse.cdt.core.settings']";
			Node cconfParentNode =((NodeList) xPath.compile(path2cconfParent).evaluate(xmlDocumentCM7, XPathConstants.NODESET)).item(0);

			String path2cconf = "/cproject/storageModule[@moduleId='org.eclipse.cdt.core.settings']/cconfiguration";
			NodeList cconfNodes = (NodeList) xPath.compile(path2cconf).evaluate(xmlDocumentCM4, XPathConstants.NODESET);
			
			for (int i = 0; i <cconfNodes.getLength(); i++) {
				Node cconfNode = cconfNodes.item(i);
				// Nodes are cloned and adopted because a DOM node cannot be appended to a document
				// other than its owner; cloning also leaves the source document untouched.
				Node clone = cconfNode.cloneNode(true);
				xmlDocumentCM7.adoptNode(clone);

				cconfParentNode.appendChild(clone);
			}

			String path2refreshScope = "/cproject/storageModule[@moduleId='refreshScope']";
			Node refreshScopeNode =((NodeList) xPath.compile(path2refreshScope).evaluate(xmlDocumentCM7, XPathConstants.NODESET)).item(0);

			String path2refreshScopeConf = "/cproject/storageModule[@moduleId='refreshScope']/configuration";
			// Only the first refreshScope configuration of the second file is copied.
			Node refreshScopeConfNode = ((NodeList) xPath.compile(path2refreshScopeConf).evaluate(xmlDocumentCM4, XPathConstants.NODESET)).item(0);
			Node cloneRefresh = refreshScopeConfNode.cloneNode(true);
			xmlDocumentCM7.adoptNode(cloneRefresh);

			refreshScopeNode.appendChild(cloneRefresh);
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();

			// The transformer has no output settings, so the merged file is written without
			// indentation; the input was fully parsed before this overwrite.
			transformer.transform(new DOMSource(xmlDocumentCM7), new StreamResult(new File(cprojectCM7)));
			fileCM7.close();
			fileCM4.close();

		} catch (ParserConfigurationException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (SAXException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (XPathExpressionException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (TransformerConfigurationException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (TransformerException ex) {			Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		}

	}


	/**
	 * Reconciles the startup files of two cores. If their startup links differ, the second core's
	 * link is added to the first .project, and each core's startup file name is appended to the
	 * exclusion list of the other core's source entries, in the .cproject beside each .project.
	 * The first .project and both .cproject files are rewritten; the second .project is only read.
	 */
	private void mergeProjectFiles(String projectCM7, String projectCM4)
			throws FileNotFoundException, SAXException, IOException {
		FileInputStream fileCM7 = new FileInputStream(new File(projectCM7) );
		FileInputStream fileCM4 = new FileInputStream(new File(projectCM4) );
		String cprojCM7 = Functions.getParent(projectCM7) + Functions.separator + ".cproject";
		String cprojCM4 = Functions.getParent(projectCM4) + Functions.separator + ".cproject";
		FileInputStream fileCM7_ = new FileInputStream(new File(cprojCM7) );
		FileInputStream fileCM4_ = new FileInputStream(new File(cprojCM4) );

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		XPath xPath =  XPathFactory.newInstance().newXPath();

		try {
			// no external entities or DTDs
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			org.w3c.dom.Document xmlDocumentCM7 = builder.parse(fileCM7);
			org.w3c.dom.Document xmlDocumentCM4 = builder.parse(fileCM4);
			org.w3c.dom.Document xmlDocumentCM7_ = builder.parse(fileCM7_);
			org.w3c.dom.Document xmlDocumentCM4_ = builder.parse(fileCM4_);	
			
			// Each .project contributes its first link whose name contains startup_stm32.
			String path2startup = "/projectDescription/linkedResources/link[contains(name,'startup_stm32')]";
			Node cm4StartupNode =((NodeList) xPath.compile(path2startup).evaluate(xmlDocumentCM4, XPathConstants.NODESET)).item(0);
			Node cm7StartupNode =((NodeList) xPath.compile(path2startup).evaluate(xmlDocumentCM7, XPathConstants.NODESET)).item(0);
			String s4Name = ((Element)cm4StartupNode).getElementsByTagName("name").item(0).getTextContent();
			String s4Location = ((Element)cm4StartupNode).getElementsByTagName("location").item(0).getTextContent();
			String s7Name = ((Element)cm7StartupNode).getElementsByTagName("name").item(0).getTextContent();
			String s7Location = ((Element)cm7StartupNode).getElementsByTagName("location").item(0).getTextContent();
			// Same name and location means both cores already use one startup file, so no content
			// changes.
			if (s4Name.equals(s7Name) && s4Location.equals(s7Location)) {
			} else {
				Node clone = cm4StartupNode.cloneNode(true);
				xmlDocumentCM7.adoptNode(clone);
				// The second core's link is inserted just before the first core's link, in the
				// same parent.
				cm7StartupNode.getParentNode().insertBefore(clone,cm7StartupNode);				
				// Configurations are chosen by artifact name ${ProjName}_CM4 and ${ProjName}_CM7.
				// An entry is extended only if it already has an excluding attribute, e.g. "a|b"
				// becomes "a|b|startup_x.s" with the other core's startup name.
				String path2CM4Excluding = String.format("/cproject/storageModule/cconfiguration/storageModule/configuration[@artifactName='%s']/sourceEntries/entry", "${ProjName}_CM4");
				String path2CM7Excluding = String.format("/cproject/storageModule/cconfiguration/storageModule/configuration[@artifactName='%s']/sourceEntries/entry", "${ProjName}_CM7");
				NodeList excludingNodesCM4 = (NodeList) xPath.compile(path2CM4Excluding).evaluate(xmlDocumentCM4_, XPathConstants.NODESET);
				for (int i = 0; i <excludingNodesCM4.getLength(); i++) {
					Node excludingNode = excludingNodesCM4.item(i);
					if (((Element)excludingNode).hasAttribute("excluding")) {
						String excludingVal = ((Element)excludingNode).getAttribute("excluding");
						excludingVal = excludingVal + "|" + s7Name;
						((Element)excludingNode).setAttribute("excluding", excludingVal);
					}
				}
				NodeList excludingNodesCM7 = (NodeList) xPath.compile(path2CM7Excluding).evaluate(xmlDocumentCM7_, XPathConstants.NODESET);
				for (int i = 0; i <excludingNodesCM7.getLength(); i++) {
					Node excludingNode = excludingNodesCM7.item(i);
					if (((Element)excludingNode).hasAttribute("excluding")) {
						String excludingVal = ((Element)excludingNode).getAttribute("excluding");
						excludingVal = excludingVal + "|" + s4Name;
						((Element)excludingNode).setAttribute("excluding", excludingVal);
					}
				}							
			}
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();

			transformer.transform(new DOMSource(xmlDocumentCM7), new StreamResult(new File(projectCM7)));
			transformer.transform(new DOMSource(xmlDocumentCM7_), new StreamResult(new File(cprojCM7)));
			transformer.transform(new DOMSource(xmlDocumentCM4_), new StreamResult(new File(cprojCM4)));
			fileCM7.close();
			fileCM4.close();
			fileCM7_.close();
			fileCM4_.close();

		} catch (ParserConfigurationException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (SAXException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (XPathExpressionException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (TransformerConfigurationException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (TransformerException ex) {			Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	


	/**
	 * Fills one .cproject or .project for a single configuration, narrowing the per-configuration
	 * maps as generateTSTKProject does. New generation also calls setCdtUid and writes CPU, FPU
	 * and project UID. Updates skip those; instead they replace location URI nodes and drop the
	 * listed files, source entries and include paths before the settings are written.
	 */
	public void generateSW4STM32Project(String file, String projectName, String config)
			throws IOException, XPathExpressionException, ParserConfigurationException, SAXException, JDOMException
	{
		generateDebugInfoFile("generateSW4STM32Project: In\r\n");

		Vector<String> configs = new Vector<String>();
		configs.add(config);

		generator.setConfigs(configs, file);

		if (!isUpdate())
			generator.setCdtUid(file);

		if (isUpdate())
		{
			if (generator instanceof SysWbgenerator)
			{
				((SysWbgenerator) generator).replaceLocationUriNodes(file);
			}

			generator.setNbinctoremove(settings.getCIncludesToRemove().size());

			generator.removeFiles(settings.getFilesToRemove().get(projectName), file);

			if (withSourceEntries)
				generator.removeSourceEntries(settings.getSourceEntriesToRemove().get(projectName), file);

			generator.removeCincludes(settings.getCIncludesToRemove().get(projectName), file);
		} else
		{
			generator.setNbinctoremove(0);
		}

		generator.setProjectName(config, file);

		generator.setLanguage(settings.getLanguage().get(projectName), file);

		generator.setCompiler(settings.getCompiler().get(projectName), file);

		Map<String, String> deviceMap = settings.getDevice().get(projectName);

		Map<String, Vector<String>> CIncludesMap = settings.getCIncludes().get(projectName);

		Map<String, Vector<String>> CDefinesMap = settings.getCDefines().get(projectName);

		Map<String, Map<String, Vector<String>>> sourceEntriesMap = settings.getSourceEntries().get(projectName);

		Vector<IGroup> groups = settings.getGroupes().get(projectName);
		
		Map<String, String> optimMap = settings.getOptimization().get(projectName);

		Iterator<String> includesKeys = CIncludesMap.keySet().iterator();
		Iterator<String> definesKeys = CDefinesMap.keySet().iterator();
		Iterator<String> optimKeys = optimMap.keySet().iterator();

		Map<String, String> deviceMapCopy = new HashMap<String, String>();
		Map<String, String> cpuCoreMapCopy = new HashMap<String, String>();
		Map<String, Vector<String>> CIncludesMapCopy = new HashMap<String, Vector<String>>();
		Map<String, Vector<String>> CDefinesMapCopy = new HashMap<String, Vector<String>>();
		Map<String, String> optimMapCopy = new HashMap<String, String>();

		// Only the device entry keyed by config triggers the pass. The CPU map is narrowed too, so
		// setCPU sees only this configuration's core.
		for (Map.Entry<String, String> entry : deviceMap.entrySet())
		{
			if (entry.getKey().equals(config))
			{
				deviceMapCopy.put(config, entry.getValue());
				cpuCoreMapCopy.put(config, settings.getCpuCoreMap().get(projectName).get(config));

				if (includesKeys.hasNext())
					CIncludesMapCopy.put(config, CIncludesMap.get(config));
				if (definesKeys.hasNext())
					CDefinesMapCopy.put(config, CDefinesMap.get(config));
				if (optimKeys.hasNext())
					optimMapCopy.put(config, optimMap.get(config));


				// setSwAdditionalTemplates runs on every pass, unlike the once-only template
				// loading in generateTSTKProject.
				generator.setSwAdditionalTemplates(userDataPath);

				generator.setDeviceType(deviceMapCopy, settings.getCpuCoreMap().get(projectName), configs, file);

				if (!isUpdate())
				{
					generator.setCPU(deviceMapCopy, cpuCoreMapCopy, file);

					generator.setFPU(deviceMapCopy, settings.getCpuCoreMap().get(projectName), file,
										toolchain.getVersion());
					((SysWbgenerator) generator).setProjectUID(settings.getConfigs().get(projectName), file);
				}

				generator.setCIncludes(CIncludesMapCopy, file);

				generator.setCDefines(CDefinesMapCopy, file);

				generator.setAIncludes(settings.getAIncludes().get(projectName), file);

				generator.setADefines(settings.getADefines().get(projectName), file);

				generator.setLDefines(settings.getLDefines().get(projectName), file);

				generator.setLinkAdditionalLibs(settings.getLinkAdditionalLibs().get(projectName), file);
				
				generator.setTrustzoneLibName(settings.getTrustZoneLibName().get(projectName), file);
				
				generator.setGroups(groups, settings.getConfigs().get(projectName), file);
				
				generator.setOptimization(optimMap, file);

				if (sourceEntriesMap != null)
				{
					((SysWbgenerator) generator).setSourceEntries(sourceEntriesMap.get(config), file);
				}

				if (fromgui)
				{
					generator.setRTOSFiles(settings.getDevice().get(projectName), file);
					generator.setOutPutType(settings.getOutputType().get(projectName), file);
				}

				generator.setOutputConvertor(settings.getOutputConvertor().get(projectName), file);
				if(settings.getPreBuildCmdMap()!=null && settings.getPreBuildCmdMap().containsKey(projectName))
				{
					generator.setPreBuildCommands(settings.getPreBuildCmdMap().get(projectName), file);
				}
				if(settings.getPostBuildCmdMap()!=null && settings.getPostBuildCmdMap().containsKey(projectName))
				{
					generator.setPostBuildCommands(settings.getPostBuildCmdMap().get(projectName), file);
				}
				if(settings.getLinkOptionsMap()!=null && settings.getLinkOptionsMap().containsKey(projectName))
				{
					generator.setLinkOptions(settings.getLinkOptionsMap().get(projectName), file);
				}
				
				generator.removeCDefines(settings.getCDefinesToRemove().get(projectName), file);

				generator.removeADefines(settings.getADefinesToRemove().get(projectName), file);

				generator.removeLDefines(settings.getLDefinesToRemove().get(projectName), file);

				// Debug options are written only when the static Families.board equals "custom", a
				// value this class never sets; update mode does not skip them here.
				if (Families.board.equals("custom"))
				{

					Map<String, Map<String, String>> flasherMap = settings.getFlasher();
					generator.setDebugOptions(settings.getDevice().get(projectName),
												settings.getCpuCoreMap().get(projectName),
												settings.getDebugProbe().get(projectName),
												flasherMap.get(projectName), file, 0.0, config);
				}
			}
		}

		generateDebugInfoFile("generateSW4STM32Project: Out\r\n");
	}


	/**
	 * Writes one Makefile per configuration of each project and copies startup, linker and
	 * thread-safe files. Nested layouts also get a top Makefile that changes into each context
	 * folder and runs make. A plain project uses <path>/Makefile, several cores give
	 * <path>/Makefile/<core>/Makefile, and a Multi-project workspace gives
	 * <path>/Makefile/<context>/Makefile.
	 */
	private void generateMakefile(String source, String projectPath, String projectFile) throws IOException, XPathExpressionException,
			ParserConfigurationException, SAXException
	{
		generateDebugInfoFile("generateMakefile: In\r\n");

		toolchain.getResult().setConvResult("initial");

		String workSpacePath = projectPath;
		String trustzoneprojectPath = "";
		String context = null;
		String projects_build_commands = "";
		String makefileList = "";
		Path outPath = null;
		
		String trustzone = settings.getTrustZone();
		
		Map<String, String> secureMap = settings.getSecure();

		for (String projectName : settings.getProjects()) {

			((MakefileGenerator) generator).resetGenerator();

			String workspace = projectPath + Functions.getSeparator() + "Makefile";

			// Context naming here differs from the EWARM and MDK-ARM paths. With TrustZone, a main
			// source repo that names ExtMemLoader, FSBL, AppliSecure, Appli or AppliNonSecure wins
			// over the secure flag, checked in that order; repo values {FSBL} give context FSBL
			// even for a secure project.
			if (settings.getWorkspaceType().equals("Multi-project")) {

				context = settings.getCpuCoreMap().get(projectName)
						.get(settings.getConfigs().get(projectName).firstElement());

				if (context == null) {

					if (trustzone.equals("1")) {

						if (secureMap.containsKey(projectName) 
								&& !settings.getMainSourceRepo().get(projectName).containsValue("FSBL")
								&& !settings.getMainSourceRepo().get(projectName).containsValue("AppliSecure")
								&& !settings.getMainSourceRepo().get(projectName).containsValue("Appli")
								&& !settings.getMainSourceRepo().get(projectName).containsValue("AppliNonSecure")
								&& !settings.getMainSourceRepo().get(projectName).containsValue("ExtMemLoader") )
						{	
							if (secureMap.get(projectName).equals("0")) 
								context = "NonSecure";
							else
								context = "Secure";
						} 
						else
						{ //> this ignores attribute Secure/NonSecure for a project built with FSBL/AppliSecure/Appli/AppliNonSecure/ExtMemLoader attributes
							if (settings.getMainSourceRepo().get(projectName).containsValue("ExtMemLoader")) 
								context = "ExtMemLoader";
							else if (settings.getMainSourceRepo().get(projectName).containsValue("FSBL")) context = "FSBL";
							else if (settings.getMainSourceRepo().get(projectName).containsValue("AppliSecure")) context = "AppliSecure";
							else if (settings.getMainSourceRepo().get(projectName).containsValue("Appli")) context = "Appli";
							else if (settings.getMainSourceRepo().get(projectName).containsValue("AppliNonSecure")) context = "AppliNonSecure";
						} //< this ignores attribute Secure/NonSecure for a project built with FSBL/AppliSecure/Appli/AppliNonSecure/ExtMemLoader attributes

					} else if(settings.getMainSourceRepo()==null || settings.getMainSourceRepo().isEmpty())
					{
						context = projectName;
					} 
					else
					{
						context = settings.getMainSourceRepo().get(projectName)
								.get(settings.getConfigs().get(projectName).firstElement());
					}

				}
				/* create the workspace only when we encounter it */
				new File(workspace).mkdir();
				
				// Holds the context folder of the current Multi-project project; once set, path3
				// below is taken from it instead of from the core layout.
				trustzoneprojectPath = projectPath + Functions.getSeparator() + "Makefile" + Functions.getSeparator() + context;

				new File(trustzoneprojectPath).mkdir();

			}

			generator.setProjectName(projectName, projectPath);
			
			String projectFileName = "Makefile";
			
			if (settings.getTrustZone().equals("1")) {
				
				if (settings.getSecure().get(projectName).equals("1"))
					projectFileName += "_s";
				else
					projectFileName += "_ns";
				
			}

			Vector<String> vect = settings.getConfigs().get(projectName);
			generator.setSwAdditionalTemplates(userDataPath);
			for (int i = 0; i < vect.size(); i++)
			{
				((MakefileGenerator) generator).resetGenerator();
				String config = vect.elementAt(i);

				String makefilefolder = "";
				// More than one core entry puts each configuration under <path>/Makefile/<core>,
				// so core CM7 gives <path>/Makefile/CM7/Makefile.
				if (settings.getCpuCoreMap().get(projectName).size() > 1)
				{
					projectFileName = "Makefile_" + ((Map) settings.getCpuCoreMap().get(projectName)).get(config);

					makefilefolder = projectPath + Functions.getSeparator() + "Makefile";
				}

				File f = new File(projectPath);
				f.mkdirs();

				String path3 = projectPath + Functions.getSeparator() + "Makefile";
				String pathmakeglobam = "Makefile";
				String folder = "";

				if (makefilefolder != "")
				{
					File fg = new File(makefilefolder);
					fg.mkdir();

					if (settings.getCpuCoreMap().get(projectName).size() > 1)
					{
						projectFileName = "Makefile_" + ((Map) settings.getCpuCoreMap().get(projectName)).get(config);

						makefilefolder = projectPath + Functions.getSeparator() + "Makefile";
					}

					String path4 = makefilefolder + Functions.getSeparator() + ((Map) settings.getCpuCoreMap().get(projectName)).get(config);
					
					File f5 = new File(path4);
					f5.mkdir();

					path3 = projectPath + Functions.getSeparator() + "Makefile" + Functions.getSeparator()
							+ ((Map) settings.getCpuCoreMap().get(projectName)).get(config) + Functions.getSeparator() + "Makefile";
				}

				if (trustzoneprojectPath != "")
				{
					path3 = trustzoneprojectPath + Functions.getSeparator() + "Makefile";
				}

				makefileList = "";
				String chpost = "";

				// folderPath is path3 without its file name, e.g. /w/p/Makefile/CM7 for
				// /w/p/Makefile/CM7/Makefile.
				String folderPath = path3.substring(0, path3.lastIndexOf(Functions.separator));

				URL makefilepostbuild = postbuild;

				// A post-build script named make is copied into folderPath only when this
				// configuration has a command and the Makefile is new. Every "post" in the
				// script's text is replaced by the command, with '/' turned into the platform
				// separator.
				if (settings.getPostBuildCmdMap() != null && !settings.getPostBuildCmdMap().isEmpty()
						&& settings.getPostBuildCmdMap().containsKey(projectName)
						&& settings.getPostBuildCmdMap().get(projectName).get(config) != ""
						&& (!isUpdate() || multiContextProject_firstGeneration))
				{
					// Doubled slashes collapse to one before the script name is added.
					String postbuildPath = folderPath.replace("//", "/");
					try
					{
						InputStream postbuildIn = makefilepostbuild.openStream();
						postbuildPath = postbuildPath + Functions.getSeparator() + "make";

						File file2 = new File(postbuildPath);
						FileOutputStream postbuildOut = new FileOutputStream(new File(postbuildPath));

						int nextByte;
						while ((nextByte = postbuildIn.read()) != -1)
						{
							postbuildOut.write(nextByte);
						}
						postbuildIn.close();
						postbuildOut.close();
					} catch (FileNotFoundException e)
					{
						result.AddError("File not found : " + postbuildPath);
						System.err.println("FileStreamsReadnWrite: " + e);
					} catch (IOException e)
					{
						System.err.println("FileStreamsReadnWrite: " + e);
					}

					Charset charset = StandardCharsets.UTF_8;

					InputStream templateStream = new FileInputStream(postbuildPath);

					// The copied script is read back as UTF-8 and rewritten with the substitution.
					String content = new String(IOUtils.toByteArray(templateStream), charset);
					String postconfig = settings.getPostBuildCmdMap().get(projectName).get(config);
					if (postconfig != null)
					{
						postconfig = postconfig.replace("/", Functions.getSeparator());
						content = content.replace("post", postconfig);
					}
					Path outPath2 = Paths.get(postbuildPath);
					Files.write(outPath2, content.getBytes(charset));
				}

				// A folderPath containing Makefile marks a nested layout. The top Makefile then
				// sits one folder up, so /w/p/Makefile/CM7 gives /w/p/Makefile/Makefile, and its
				// template is copied only on new generation.
				if (folderPath.contains("Makefile"))
				{
					makefileList += folderPath.substring(0, folderPath.lastIndexOf(Functions.separator)) + Functions.getSeparator() + "Makefile";

					chpost += folderPath.substring(0, folderPath.lastIndexOf(Functions.separator)) + Functions.getSeparator() + "Make";

					URL makefile_template1 = makefile_gl;

					String path5 = makefilefolder + Functions.getSeparator()
							+ ((Map) settings.getCpuCoreMap().get(projectName)).get(config);

					if (!isUpdate())
					{
						try
						{
							InputStream in = makefile_template1.openStream();

							FileOutputStream out = new FileOutputStream(new File(makefileList));

							int nextByte;
							while ((nextByte = in.read()) != -1)
							{
								out.write(nextByte);
							}
							in.close();
							out.close();
						} catch (FileNotFoundException e)
						{
							result.AddError("File not found : " + makefileList);
							System.err.println("FileStreamsReadnWrite: " + e);
						} catch (IOException e)
						{
							System.err.println("FileStreamsReadnWrite: " + e);
						}
					}
					
					generator.disableMultiContextProject_firstGeneration();
					
					if (settings.getWorkspaceType().equals("Multi-project") && !new File(path3).exists()) {
						
						multiContextProject_firstGeneration = true;
						
						generator.enableMultiContextProject_firstGeneration();
					}
					
					if (settings.getPostBuildCmdMap() != null && !settings.getPostBuildCmdMap().isEmpty()
							&& settings.getPostBuildCmdMap().containsKey(projectName)
									&& settings.getPostBuildCmdMap().get(projectName).get(config) != "")
					{
					}

					// outPath points at the top Makefile for the generateGlobalMakeFile call after
					// all projects.
					outPath = Paths.get(makefileList);

					// Adds one "cd <context> && $(MAKE)" recipe line per context. The tab keeps
					// each later line inside the make recipe. When no context was resolved in the
					// Multi-project branch, the core folder of the config is used instead.
					projects_build_commands = projects_build_commands
							.concat("cd " + (context != null ? context : ((Map) settings.getCpuCoreMap().get(projectName)).get(config)) + " && $(MAKE)\r\n\t");
				}

				Vector<String> configs = new Vector<String>();
				configs.add(config);

				// The generator is given this single configuration before the template copy and
				// every setting below.
				generator.setConfigs(configs, path3);

				URL makefile_template = makefile_;

				/*
				 * copy the Makefile template for the current config
				 */
				
				multiContextProject_firstGeneration = false;
				
				// The flag is cleared, then set again when this configuration's Makefile is
				// missing from a Multi-project workspace; this value decides whether the template
				// is copied.
				generator.disableMultiContextProject_firstGeneration();
				
				if (settings.getWorkspaceType().equals("Multi-project") && !new File(path3).exists()) {
					
					multiContextProject_firstGeneration = true;
					
					generator.enableMultiContextProject_firstGeneration();
				}
				
				if (!isUpdate() || multiContextProject_firstGeneration) {
				
					try
					{
						InputStream in = makefile_template.openStream();
						FileOutputStream out = new FileOutputStream(new File(path3));
						int nextByte;
						while ((nextByte = in.read()) != -1)
						{
							out.write(nextByte);
						}
						in.close();
						out.close();
					} catch (FileNotFoundException e)
					{
						result.AddError("File not found : " + path3);
						System.err.println("FileStreamsReadnWrite: " + e);
					} catch (IOException e)
					{
						System.err.println("FileStreamsReadnWrite: " + e);
					}
				}
				
				// setDeviceType receives the project's full configuration list, not just this
				// configuration.
				generator.setDeviceType(settings.getDevice().get(projectName),
											settings.getCpuCoreMap().get(projectName),
											settings.getConfigs().get(projectName), path3);

				generator.setHeap(settings.getHeapSize().get(projectName));

				generator.setStack(settings.getStackSize().get(projectName));

				/*
				 * set the Startup used by the current config
				 */
				
				String projectPath_startup = path3.substring(0, path3.lastIndexOf(Functions.separator));
				
				// Startup files go next to the Makefile, or with source entries into a startup
				// subfolder there.
				if (withSourceEntries)
					projectPath_startup = projectPath_startup + Functions.separator + "startup";
				
				HashMap<String, Vector<String>> localStartupFiles = generator.copyStartupFile(projectPath_startup, config, update);

				if (!localStartupFiles.isEmpty())
				{
					settings.getStartupFiles().get(projectName).keySet().removeAll(localStartupFiles.keySet());
					settings.getStartupFiles().get(projectName).putAll(localStartupFiles);
				}

				// Linker handling uses the Makefile path and the SW4STM32 mode string.
				HashMap<String, Vector<String>> localLinkerFiles = generator.manageLinkerFile(path3, config, "SW4STM32", update);

				if (!localLinkerFiles.isEmpty())
				{
					settings.getLinkerFiles().get(projectName).keySet().removeAll(localLinkerFiles.keySet());
					settings.getLinkerFiles().get(projectName).putAll(localLinkerFiles);
				}

				// Startup and linker references are written on every pass, update mode included.
				if (settings.getStartupFiles() != null)
					generator.setStartupFile(path3);

				if (settings.getLinkerFiles() != null)
					generator.setLinkerPath(path3);

				if (settings.getThreadSafeStrategy() != null
						&& !settings.getThreadSafeStrategy().get(projectName).isEmpty())
				{

					// Thread-safe files are copied to projectPath itself, not to the context
					// folder.
					HashMap<String, String> localThreadSafeIDECFile = generator.copyThreadSafeIDECFile(projectPath, null, "SW4STM32", update);

					if (!localThreadSafeIDECFile.isEmpty())
					{
						settings.getThreadSafeIDECFile().get(projectName).keySet()
								.removeAll(localThreadSafeIDECFile.keySet());
						settings.getThreadSafeIDECFile().get(projectName).putAll(localThreadSafeIDECFile);
					}

					if (settings.getThreadSafeIDECFile() != null)
						generator.setThreadSafeIDECFile(projectFile);

					HashMap<String, String> localThreadSafeIDEHFile = generator.copyThreadSafeIDEHFile(projectPath, null, "SW4STM32", update);

					if (!localThreadSafeIDEHFile.isEmpty())
					{
						settings.getThreadSafeIDEHFile().get(projectName).keySet()
								.removeAll(localThreadSafeIDEHFile.keySet());
						settings.getThreadSafeIDEHFile().get(projectName).putAll(localThreadSafeIDEHFile);
					}

					if (settings.getThreadSafeIDEHFile() != null)
						generator.setThreadSafeIDEHFile(projectFile);

					HashMap<String, String> localThreadSafeUserIncHFile = generator.copyThreadSafeUserIncHFile(projectPath, null, "SW4STM32",
							update);

					if (!localThreadSafeUserIncHFile.isEmpty())
					{
						settings.getThreadSafeUserIncHFile().get(projectName).keySet()
								.removeAll(localThreadSafeUserIncHFile.keySet());
						settings.getThreadSafeUserIncHFile().get(projectName)
								.putAll(localThreadSafeUserIncHFile);
					}

					if (settings.getThreadSafeUserIncHFile() != null)
						generator.setThreadSafeUserIncHFile(projectFile);
				}

				// path3 does not name a CMakeLists.txt, so MakefileGenerator writes this
				// configuration's Makefile from its narrowed settings.
				generateMakefileProject(path3, projectName, config, null);
			}
		}

		// The global Makefile is built once after every project, from the last makefileList and
		// outPath set and the accumulated build commands; a single-folder project has none.
		if (!makefileList.isEmpty())
			generateGlobalMakeFile(settings.getTrustZone().equals("1"), makefileList, projects_build_commands, outPath);

		toolchain.getResult().setConvResult("sOk");

		generateDebugInfoFile("generateMakefile: Out\r\n");
	}


	/**
	 * Writes CMake files per configuration. With a Multi-project workspace, or a first project
	 * with several cores, it first creates the top mx-generated.cmake and CMakeLists.txt, and each
	 * context gets its own folder with CMakeLists.txt, CMakePresets.json and mx-generated.cmake. A
	 * plain project gets cmake/stm32cubemx/CMakeLists.txt, the toolchain file under cmake and
	 * presets at the root.
	 */
	private void generateCMake(String source, String projectPath, String projectFile) throws IOException, XPathExpressionException, ParserConfigurationException, SAXException {
		generateDebugInfoFile("generateCMakefile: In\r\n");
		toolchain.getResult().setConvResult("initial");
		String config = "";
		String workSpacePath = projectPath;
		String trustzoneprojectPath = "";
		String context = null;
		Vector<String> vect;

		// Whether the top files are needed is decided from the first project only, before any
		// per-project work.
		if ((settings.getWorkspaceType().equals("Multi-project"))
			|| (settings.getCpuCoreMap().get(settings.getProjects().get(0)).size() > 1)) {

			createTopMxGeneratedFile(settings.getProjects().get(0));
			createTopCMakeListsFile();
		}
		for (String projectName : settings.getProjects()) {
			((MakefileGenerator) generator).resetGenerator();
			String workspace = projectPath + Functions.getSeparator() + "cmake";
			generator.setProjectName(projectName, projectPath);
			String projectFileName = "cmake";
			if (settings.getTrustZone().equals("1")) {
				if (settings.getSecure().get(projectName).equals("1")) {
					projectFileName = projectFileName + "_S";
				} else {
					projectFileName = projectFileName + "_NS";
				}
			}
			vect = settings.getConfigs().get(projectName);
			generator.setSwAdditionalTemplates(userDataPath);
			for (int i = 0; i < vect.size(); i++) {
				((MakefileGenerator) generator).resetGenerator();
				config = vect.elementAt(i);
				context = getContext(projectName, config);
				// isMultiContextStruture is recomputed per configuration and read by
				// createGccArmNoneEabiFile, createCmakePresetFile and createCMakeListsFile, so it
				// must be set before those calls. It is always true for Multi-project; otherwise
				// it is true only when the first project has several cores and a context was
				// found.
				isMultiContextStruture = false;
				if (settings.getWorkspaceType().equals("Multi-project")) {
					isMultiContextStruture = true;
				} else if ((settings.getCpuCoreMap().get(settings.getProjects().get(0)).size() > 1) && (context != null)) {
					isMultiContextStruture = (settings.getCpuCoreMap().get(settings.getProjects().get(0)).size() > 1);
				}
				if ((settings.getWorkspaceType().equals("Multi-project"))
					|| (settings.getCpuCoreMap().get(projectName).size() > 1)) {
					context = getContext(projectName, config);
					// Create the workspace directory only (no sub directory for context)
					if ((context == null) || (!isMultiContextStruture)) {
						new File(workspace).mkdir();
					}
					// Each context folder is <path>/<context>; trustzoneprojectPath keeps it for
					// targetPath below.
					trustzoneprojectPath = projectPath + Functions.getSeparator() + context;
					new File(trustzoneprojectPath).mkdir();
				}
				File stm32cubemxDir = new File(projectPath + Functions.getSeparator() + "cmake" + Functions.getSeparator()
					+ "stm32cubemx");
				// The cmake/stm32cubemx folder is made only for single-context layouts.
				if ((context == null) || (!isMultiContextStruture)) {
					stm32cubemxDir.mkdirs();
				}
				String targetPath = projectPath + Functions.getSeparator() + "cmake" + Functions.getSeparator()
					+ "stm32cubemx" + Functions.getSeparator() + "CMakeLists.txt";
				createGccArmNoneEabiFile(context, projectName);
				createCmakePresetFile(context, projectName);
				if ((settings.getWorkspaceType().equals("Multi-project"))
					|| ((settings.getCpuCoreMap().get(projectName).size() > 1))) {
					createMxGeneratedFile(context, projectName);
				}
				createCMakeListsFile(context, config, projectName, targetPath);

				String pathmakeglobam = "cmake";
				String folder = "";

				// In a context layout, targetPath becomes the context folder instead of the
				// stm32cubemx CMakeLists.txt.
				if (trustzoneprojectPath != "") {
					targetPath = trustzoneprojectPath;
				}
				String cmakeListsTarget = "";
				String tempPath = targetPath.substring(0, targetPath.lastIndexOf(Functions.separator));

				// Single-context projects copy makefile_, the CMake template loaded by
				// setTemplates, straight to cmake/stm32cubemx/CMakeLists.txt, in update mode as
				// well.
				if ((!settings.getWorkspaceType().equals("Multi-project"))
					&& (settings.getCpuCoreMap().get(projectName).size() <= 1)) {
					URL cmakeListsTemplate = makefile_;
					try {
						cmakeListsTarget = targetPath;
						InputStream input = cmakeListsTemplate.openStream();
						FileOutputStream output = new FileOutputStream(new File(targetPath));
						int nextByte;
						while ((nextByte = input.read()) != -1) {
							output.write(nextByte);
						}
						input.close();
						output.close();
					} catch (FileNotFoundException e) {
						result.AddError("File not found : " + targetPath);
						System.err.println("FileStreamsReadnWrite: " + e);
					} catch (IOException e) {
						System.err.println("FileStreamsReadnWrite: " + e);
					}
				} else if ((targetPath.contains(Functions.getSeparator() + context)) && destToolChain.equals("CMAKE")) {
					// A folder named after the context gets the context template once, only when
					// the file is missing and not updating; its ct1 and ct2 placeholders are then
					// replaced.
					File targetDir = new File(targetPath);
					targetDir.mkdir();
					cmakeListsTarget = cmakeListsTarget + targetPath + Functions.getSeparator() + "CMakeLists.txt";
					URL cmakeListsTemplate = makefile_cont;
					if (!isUpdate()) {
						if (!new File(cmakeListsTarget).exists()) {
							try {
								InputStream input = cmakeListsTemplate.openStream();
								FileOutputStream output = new FileOutputStream(new File(cmakeListsTarget));
								int nextByte;
								while ((nextByte = input.read()) != -1) {
									output.write(nextByte);
								}
								input.close();
								output.close();
							} catch (FileNotFoundException e) {
								result.AddError("File not found : " + cmakeListsTarget);
								System.err.println("FileStreamsReadnWrite: " + e);

							} catch (IOException e) {
								System.err.println("FileStreamsReadnWrite: " + e);
							}

						}
					}
					Path outPath = Paths.get(cmakeListsTarget);
					Charset charset = StandardCharsets.UTF_8;

					String coreName1;
					String coreName2;
					String config1;
					String config2;
					InputStream template_inputStream = new FileInputStream(cmakeListsTarget);
					String content = new String(IOUtils.toByteArray(template_inputStream), charset);

					// On this path every "ct1" becomes Secure and every "ct2" becomes NonSecure,
					// since the enclosing condition is the same test.
					if ((targetPath.contains(Functions.getSeparator() + context)) && destToolChain.equals("CMAKE")) {
						content = content.replace("ct1", "Secure");
						content = content.replace("ct2", "NonSecure");
					} else if (!settings.getWorkspaceType().equals("Multi-project")) {

						config1 = vect.elementAt(0);
						config2 = vect.elementAt(1);

						coreName1 = settings.getCpuCoreMap().get(projectName).get(config1);
						coreName2 = settings.getCpuCoreMap().get(projectName).get(config2);

						content = content.replace("ct1", coreName1);
						content = content.replace("ct2", coreName2);
					} else {
						coreName1 = settings.getProjects().get(0);
						coreName2 = settings.getProjects().get(1);

						coreName1 = settings.getCpuCoreMap().get(coreName1).get(settings.getConfigs().get(coreName1).firstElement());
						coreName2 = settings.getCpuCoreMap().get(coreName2).get(settings.getConfigs().get(coreName2).firstElement());
						content = content.replace("ct1", coreName1);
						content = content.replace("ct2", coreName2);
					}
					Files.write(outPath, content.getBytes(charset));
				}

				Vector<String> configs = new Vector<String>();
				configs.add(config);
				generator.setConfigs(configs, targetPath);
				generator.setDeviceType(settings.getDevice().get(projectName), settings.getCpuCoreMap().get(projectName), settings.getConfigs().get(projectName), targetPath);
				generator.setHeap(settings.getHeapSize().get(projectName));
				generator.setStack(settings.getStackSize().get(projectName));
				String advancedPath = "";
				// If a Core subfolder exists in the target folder, it receives the startup files.
				if (new File(targetPath + Functions.separator + "Core").exists()) {
					advancedPath = Functions.separator + "Core";
				}

				String projectPath_startup;
				// Startup files live in the context directory, under Core when that subfolder
				// exists. Otherwise the last two separator-delimited segments are dropped, e.g.
				// "/w/p/cmake/stm32cubemx/CMakeLists.txt" becomes "/w/p/cmake". This uses the
				// platform separator.
				if (targetPath.endsWith(Functions.getSeparator() + context)) {
					projectPath_startup = targetPath + advancedPath + Functions.separator + "Startup";
				} else {
					projectPath_startup = targetPath.substring(0, targetPath.lastIndexOf(Functions.separator, targetPath.lastIndexOf(Functions.separator) - 1));
				}

				if (projectPath_startup.toLowerCase().contains("cmake") && (!targetPath.endsWith(Functions.getSeparator() + context))) {
					projectPath_startup = projectPath_startup.substring(0, projectPath_startup.lastIndexOf(Functions.separator));
				}

				if (withSourceEntries) {
					projectPath_startup = projectPath_startup.substring(0, projectPath_startup.lastIndexOf(Functions.separator))
						+ Functions.separator + "Startup";
				}
				// ExtMemLoader contexts get no startup file.
				if ((context == null) || (!context.contains("ExtMemLoader"))) {
					HashMap<String, Vector<String>> localStartupFiles = generator.copyStartupFile(projectPath_startup, config, update);
					if (!localStartupFiles.isEmpty()) {
						settings.getStartupFiles().get(projectName).keySet().removeAll(localStartupFiles.keySet());
						settings.getStartupFiles().get(projectName).putAll(localStartupFiles);
					}
				}

				HashMap<String, Vector<String>> localLinkerFiles;
				// A context directory is handled in CMAKE mode at targetPath. Otherwise the linker
				// file is placed two path segments up, in SW4STM32 mode.
				if (targetPath.contains(Functions.separator + context)) {
					localLinkerFiles = generator.manageLinkerFile(targetPath, config, "CMAKE", update);
				} else {
					localLinkerFiles = generator.manageLinkerFile(targetPath.substring(0, targetPath.lastIndexOf(Functions.separator, targetPath.lastIndexOf(Functions.separator) - 1)), config, "SW4STM32", update);
				}

				if (!localLinkerFiles.isEmpty()) {

					settings.getLinkerFiles().get(projectName).keySet().removeAll(localLinkerFiles.keySet());
					settings.getLinkerFiles().get(projectName).putAll(localLinkerFiles);

				}


				// Startup and linker references are written on every pass, update mode included.
				if (settings.getStartupFiles() != null) {
					generator.setStartupFile(targetPath);
				}

				if (settings.getLinkerFiles() != null) {
					generator.setLinkerPath(targetPath);
				}

				// Thread-safe files are copied to projectPath itself with the SW4STM32 mode
				// string.
				if ((settings.getThreadSafeStrategy() != null) && (!settings.getThreadSafeStrategy().get(projectName).isEmpty())) {

					HashMap<String, String> localThreadSafeIDECFile = generator.copyThreadSafeIDECFile(projectPath, null, "SW4STM32", update);

					if (!localThreadSafeIDECFile.isEmpty()) {
						settings.getThreadSafeIDECFile().get(projectName).keySet().removeAll(localThreadSafeIDECFile.keySet());
						settings.getThreadSafeIDECFile().get(projectName).putAll(localThreadSafeIDECFile);

					}

					if (settings.getThreadSafeIDECFile() != null) {
						generator.setThreadSafeIDECFile(projectFile);
					}

					HashMap<String, String> localThreadSafeIDEHFile = generator.copyThreadSafeIDEHFile(projectPath, null, "SW4STM32", update);

					if (!localThreadSafeIDEHFile.isEmpty()) {
						settings.getThreadSafeIDEHFile().get(projectName).keySet().removeAll(localThreadSafeIDEHFile.keySet());
						settings.getThreadSafeIDEHFile().get(projectName).putAll(localThreadSafeIDEHFile);

					}

					if (settings.getThreadSafeIDEHFile() != null) {
						generator.setThreadSafeIDEHFile(projectFile);
					}

					HashMap<String, String> localThreadSafeUserIncHFile = generator.copyThreadSafeUserIncHFile(projectPath, null, "SW4STM32", update);

					if (!localThreadSafeUserIncHFile.isEmpty()) {

						settings.getThreadSafeUserIncHFile().get(projectName).keySet().removeAll(localThreadSafeUserIncHFile.keySet());
						settings.getThreadSafeUserIncHFile().get(projectName).putAll(localThreadSafeUserIncHFile);

					}

					if (settings.getThreadSafeUserIncHFile() != null) {
						generator.setThreadSafeUserIncHFile(projectFile);
					}

				}

				// The CMake route needs a file name containing CMakeLists.txt. Context folders
				// pass the context's CMakeLists path and the context, while a single-context
				// targetPath already ends in CMakeLists.txt and gets null.
				if (targetPath.contains(Functions.separator + context)) {
					generateMakefileProject(cmakeListsTarget, projectName, config, context);
				} else {
					generateMakefileProject(targetPath, projectName, config, null);
				}

			}
		}

		toolchain.getResult().setConvResult("sOk");
		generateDebugInfoFile("generateCMakefile: Out\r\n");
	}


	/**
	 * Resolves a CMake context: the core mapped to the configuration, if any. Otherwise, with
	 * TrustZone, Secure or NonSecure comes from the secure flag, unless the main source repo names
	 * ExtMemLoader, FSBL, AppliSecure, Appli or AppliNonSecure, which then wins in that order.
	 * Without TrustZone, a Multi-project workspace gives the repo entry or the project name, and
	 * anything else gives null. Example: trust zone "1" and repo values {Appli} give "Appli".
	 */
	private String getContext(String projectName, String config) {
		String context = settings.getCpuCoreMap().get(projectName).get(config);

		if (context == null) {
			String trustzone = settings.getTrustZone();
			Map<String, String> secureMap = settings.getSecure();
			if (trustzone.equals("1")) {

				if (((secureMap.containsKey(projectName))) && (settings.getMainSourceRepo().get(projectName).containsValue("FSBL") == false)
					&& (settings.getMainSourceRepo().get(projectName).containsValue("AppliSecure") == false)
					&& (settings.getMainSourceRepo().get(projectName).containsValue("Appli") == false)
					&& (settings.getMainSourceRepo().get(projectName).containsValue("AppliNonSecure") == false)
					&& (settings.getMainSourceRepo().get(projectName).containsValue("ExtMemLoader") == false)) {

					if (secureMap.get(projectName).equals("0")) {
						context = "NonSecure";
					} else {
						context = "Secure";
					}
				} else if (settings.getMainSourceRepo().get(projectName).containsValue("ExtMemLoader")) {
					context = "ExtMemLoader";
				} else if (settings.getMainSourceRepo().get(projectName).containsValue("FSBL")) {
					context = "FSBL";
				} else if (settings.getMainSourceRepo().get(projectName).containsValue("AppliSecure")) {
					context = "AppliSecure";
				} else if (settings.getMainSourceRepo().get(projectName).containsValue("Appli")) {
					context = "Appli";
				} else if (settings.getMainSourceRepo().get(projectName).containsValue("AppliNonSecure")) {
					context = "AppliNonSecure";
				}
			} else {

				if (settings.getWorkspaceType().equals("Multi-project")) {
					if ((settings.getMainSourceRepo() != null) && (!settings.getMainSourceRepo().isEmpty())) {
						context = settings.getMainSourceRepo().get(projectName).get(config);
					} else {
						context = projectName;
					}
				}

			}

		}
		// Any context containing CM0+ becomes CM0PLUS, so "CM0+" gives "CM0PLUS"; callers use the
		// result in folder and variable names.
		if ((context != null) && (context.contains("CM0+"))) {
			context = "CM0PLUS";
		}

		return context;
	}

	//---------------------------------------------------- for each project generate specific files Makefile etc... -----------------------------------------------

	private void generateMakefileProject(String file, String projectName, String config, String context) throws IOException, XPathExpressionException, ParserConfigurationException, SAXException {
		// Narrows each per-configuration map of the project to config, applies it to one Makefile
		// or CMakeLists file, then asks the concrete generator to write that file. A path
		// containing CMakeLists.txt is cast to CMakeGenerator and any other path to
		// MakefileGenerator, so the choice rests on the file name alone.
		generateDebugInfoFile("generateMakefileProject: In\r\n");
		Vector<String> configs = new Vector<String>();
		configs.add(config);

		generator.setConfigs(configs, file);
		if (isUpdate()) {
			generator.setNbinctoremove(settings.getCIncludesToRemove().size());
			generator.removeFiles(settings.getFilesToRemove().get(projectName), file);
			generator.removeCincludes(settings.getCIncludesToRemove().get(projectName), file);
		} else {
			generator.setNbinctoremove(0);
		}
		generator.setProjectName(projectName, file);



		Vector<IGroup> groups = settings.getGroupes().get(projectName);
		Map<String, String> deviceMap = settings.getDevice().get(projectName);
		Map<String, String> deviceMapCopy = new HashMap<String, String>();
		Map<String, String> optimMap = settings.getOptimization().get(projectName);
		Map<String, String> optimMapCopy = new HashMap<String, String>();
		Map<String, Vector<String>> CIncludesMap = settings.getCIncludes().get(projectName);
		Map<String, Vector<String>> CIncludesMapCopy = new HashMap<String, Vector<String>>();
		Map<String, Vector<String>> CDefinesMap = settings.getCDefines().get(projectName);
		Map<String, Vector<String>> CDefinesMapCopy = new HashMap<String, Vector<String>>();
		Map<String, Vector<String>> aIncludesMap = settings.getAIncludes().get(projectName);
		Map<String, Vector<String>> aIncludesMapCopy = new HashMap<String, Vector<String>>();
		Map<String, Vector<String>> aDefinesMap = settings.getADefines().get(projectName);
		Map<String, Vector<String>> aDefinesMapCopy = new HashMap<String, Vector<String>>();
		Map<String, Vector<String>> lDefinesMap = settings.getLDefines().get(projectName);
		Map<String, Vector<String>> lDefinesMapCopy = new HashMap<String, Vector<String>>();
		Map<String, Vector<String>> cDefToRemove = settings.getCDefinesToRemove().get(projectName);
		Map<String, Vector<String>> cDefToRemoveCopy = null;
		Map<String, Vector<String>> aDefToRemove = settings.getADefinesToRemove().get(projectName);
		Map<String, Vector<String>> aDefToRemoveCopy = null;
		Map<String, Vector<String>> lDefToRemove = settings.getLDefinesToRemove().get(projectName);
		Map<String, Vector<String>> lDefToRemoveCopy = null;

		// Only the device entry keyed by config triggers writing; without one nothing is
		// generated. The removal copies stay null unless a source map exists, and the remove
		// methods receive that null unchanged.
		for (Map.Entry<String, String> entry : deviceMap.entrySet()) {
			if (entry.getKey().equals(config)) {
				deviceMapCopy.put(config, entry.getValue());
				if (optimMap.keySet().iterator().hasNext()) {
					optimMapCopy.put(config, optimMap.get(config));
				}
				if (CIncludesMap.keySet().iterator().hasNext()) {
					CIncludesMapCopy.put(config, CIncludesMap.get(config));
				}
				if (CDefinesMap.keySet().iterator().hasNext()) {
					CDefinesMapCopy.put(config, CDefinesMap.get(config));
				}
				if (aIncludesMap.keySet().iterator().hasNext()) {
					aIncludesMapCopy.put(config, aIncludesMap.get(config));
				}
				if (aDefinesMap.keySet().iterator().hasNext()) {
					aDefinesMapCopy.put(config, aDefinesMap.get(config));
				}
				if ((lDefinesMap != null) && (lDefinesMap.keySet().iterator().hasNext())) {
					lDefinesMapCopy.put(config, lDefinesMap.get(config));
				}
				if ((cDefToRemove != null) && (cDefToRemove.keySet().iterator().hasNext())) {
					cDefToRemoveCopy = new HashMap<String, Vector<String>>();
					cDefToRemoveCopy.put(config, cDefToRemove.get(config));
				}
				if ((aDefToRemove != null) && (aDefToRemove.keySet().iterator().hasNext())) {
					aDefToRemoveCopy = new HashMap<String, Vector<String>>();
					aDefToRemoveCopy.put(config, aDefToRemove.get(config));
				}
				if ((lDefToRemove != null) && (lDefToRemove.keySet().iterator().hasNext())) {
					lDefToRemoveCopy = new HashMap<String, Vector<String>>();
					lDefToRemoveCopy.put(config, lDefToRemove.get(config));
				}

				generator.setDeviceType(deviceMapCopy, settings.getCpuCoreMap().get(projectName), configs, file);
				generator.setCIncludes(CIncludesMapCopy, file);
				generator.setCDefines(CDefinesMapCopy, file);
				generator.setAIncludes(aIncludesMapCopy, file);
				generator.setADefines(aDefinesMapCopy, file);
				generator.setLDefines(lDefinesMapCopy, file);
				generator.setLinkAdditionalLibs(settings.getLinkAdditionalLibs().get(projectName), file);
				generator.setTrustzoneLibName(settings.getTrustZoneLibName().get(projectName), file);
				generator.setGroups(groups, settings.getConfigs().get(projectName), file);
				generator.setOptimization(optimMap, file);
				generator.setCPU(settings.getDevice().get(projectName), settings.getCpuCoreMap().get(projectName), file);
				generator.setFPU(settings.getDevice().get(projectName), settings.getCpuCoreMap().get(projectName), file, toolchain.getVersion());
				generator.removeCDefines(cDefToRemoveCopy, file);
				generator.removeADefines(aDefToRemoveCopy, file);
				generator.removeLDefines(lDefToRemoveCopy, file);

				if (file.contains("CMakeLists.txt")) {
					((CMakeGenerator) generator).generateCMake(file, update, context);
				} else {
					((MakefileGenerator) generator).generateMakefile(file, update);
				}
			}
		}

		generateDebugInfoFile("generateMakefileProject: Out\r\n");
	}



    private void generateSTM32CubeIDEProject() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException
    {

        // Hands the whole conversion to STM32CubeIDEGenerator and copies its status, errors and
        // warnings into this conversion's result; convert then sets the convert status from the
        // merged lists.
        IResult res =  ((STM32CubeIDEGenerator) generator ).generate();
        System.out.println( String.format("\t--> Result is %s" , res.getStatus() ) );

        result.setStatus( res.getStatus() );
        if( !res.getErrors().isEmpty() )
        {
            System.out.println( String.format("\t\t--> %s" , res.getErrors() ) );
            result.getErrors().addAll( res.getErrors() );
        }
        if( !res.getWarnings().isEmpty() )
        {
            System.out.println( String.format("\t\t--> %s" , res.getWarnings() ) );
            result.getWarnings().addAll( res.getWarnings() );
        }
    }


    public void setGenerator( String dest ) throws IOException
    {

        generateDebugInfoFile("Convertor::setGenerator: In\r\n");

        // MDK-ARM is mapped to the enum name and back again, so the generator is named "MDK-ARM",
        // while other names keep their form, such as "TrueSTUDIO".
        if( dest.equals("MDK-ARM")) dest = dest.replace('-', '_');

        ToolChains currentTC = ToolChains.valueOf( dest.toUpperCase() );

        dest = dest.replace('_', '-');

        switch( currentTC )
        {
            case EWARM:
                // The EWARM and MDK-ARM generators get the project template loaded by
                // setTemplates, which is why convert calls setTemplates first.
                generator = new IARGenerator(result);
                generator.setTchainTemplate(ewp_);
                break;

            case MDK_ARM:
                generator = new KeilGenerator(result);
                generator.setTchainTemplate(uvproj_);
                URL dllOptionDB = null;
                // A KeilDllOption.xml in the user templates folder overrides the bundled one.
                if (new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "KeilDllOption.xml").exists()) {
                    dllOptionDB = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "KeilDllOption.xml").toURI().toURL();
                } else {
                    dllOptionDB = this.getClass().getResource("/templates/KeilDllOption.xml");
                }
                ((KeilGenerator) generator).setDllOptionDB(dllOptionDB);
                break;

            case TRUESTUDIO:
                generator = new TrueStudioGenerator(result);
                break;

            case SW4STM32:
                generator = new SysWbgenerator(result);
                break;

            case MAKEFILE:
                generator = new MakefileGenerator(result);
                break;

            case CMAKE:
                generator = new CMakeGenerator(result);
                break;

            // Only STM32CUBEIDE reaches this branch. If construction fails, the exception is only
            // logged and generator keeps its old value, which is null after resetConvertor, so the
            // setup below is skipped.
            default:
                try {
                    generator = new STM32CubeIDEGenerator( result );
                }catch( ClassNotFoundException ex)
                {
                    Logger.getLogger(Convertor.class.getName()).log(Level.SEVERE, null, ex);
                }catch(InstantiationException ex)
                {
                    Logger.getLogger(Convertor.class.getName()).log(Level.SEVERE, null, ex);
                }catch(IllegalAccessException ex)
                {
                     Logger.getLogger(Convertor.class.getName()).log(Level.SEVERE, null, ex);
                 }
                break;
        }

        if( generator != null)
        {
            generator.setSettings(settings);
            generator.setToolChainsList( getToolChainsList() );
            generator.setUserDataPath(userDataPath);
            generator.setDeviceDataBase(devicedb);
            // withSourceEntries must already be known here, which is why convert scans source
            // entries before calling this method.
            generator.setWithSourceEntries( withSourceEntries );

            if(generator instanceof STM32CubeIDEGenerator)
            {
                ((STM32CubeIDEGenerator)generator).setJarFolder(cubeIDEServicesJarFolder);
            }
            generator.setToolVersion(toolchain.getVersion());
            generator.setToolchainName(dest);
        }

        generateDebugInfoFile("Convertor::setGenerator: Out\r\n");
    }


    /**
     * Build a project file and return the result as string.
     *
     * @param projectFile : The input project file to build
     * @param filterWarn  : The state of warning filter
     * @throws java.io.IOException
     * @throws java.lang.Exception
     * @return the result of build to the end of process
     */
    public String build(String projectFile, String filterWarn) throws IOException, Exception
    {
        // Builds with a Tool for the project file: a Tool without builder is replaced, otherwise
        // the existing one is re-initialized and buildInit runs. The build runs only when the
        // setup status is neither sError nor notDone; otherwise that status is returned unchanged.
        openDebugLogFile();

        generateDebugInfoFile("Convertor::build(String): In\r\n");

        if (toolchain.getBuilder() == null) {
            toolchain = new Tool(projectFile, cfgFile, cubeIDEServicesJarFolder);

        } else {
            toolchain.initToolchain(projectFile, cfgFile, cubeIDEServicesJarFolder);
            toolchain.buildInit();
        }

        String result = toolchain.getResult().getStatus();

        if( !result.equals("sError") && !result.equals("notDone"))
        {
            result = toolchain.getBuilder().build(filterWarn);
        }

        generateDebugInfoFile("Convertor::build(String): Out\r\n");

        return result;
    }


    /**
     * Build every project of a workspace file and return the combined result as string.
     *
     * @param projectWS : The input workspace file to build
     * @param filterWarn : The state of warning filter
     * @throws java.io.IOException
     * @throws java.lang.Exception
     * @return the result of build to the end of process
     */
        public String buildWorkspace(String projectWS, String filterWarn) throws IOException, Exception {

        // Builds each project listed in the workspace and keeps the worst status seen, in the
        // order sOk, sWarn, sError, notDone. For example, sOk then sWarn then sError gives sError,
        // and a later sWarn does not lower it.
        openDebugLogFile();

        generateDebugInfoFile("Convertor::buildWorkSpace(String): In\r\n");

        String resultBuildWS = "sOk";

        // setParser replaces the conversion parser with one for the workspace file.
        setParser(projectWS);

        Vector<String> vect = parser.getWorkSpaceFiles();

        String parent = Functions.getParent(projectWS);

        for (int i = 0; i < vect.size(); i++) {
            // Entries are resolved against the workspace folder and converted to the platform
            // separator.
            String projectFile = parent + Functions.getPathFromIAR(vect.elementAt(i));
            /*switch the "\" char to the platform separator*/
            projectFile = Functions.changeFileStructure(projectFile, '\\', Functions.getSeparator().charAt(0));
            // Each project gets a fresh Tool, so the toolchain field ends up holding the last one.
            toolchain = new Tool(projectFile, cfgFile, cubeIDEServicesJarFolder);
            String result = toolchain.getBuilder().build(filterWarn);

            switch (resultBuildWS) {
                case "sOk":
                    resultBuildWS = result;
                    break;
                case "sWarn":
                    if (result.equals("sError") || result.equals("notDone")) {
                        resultBuildWS = result;
                    }
                    break;
                case "sError":
                    if (result.equals("notDone")) {
                        resultBuildWS = result;
                    }
                    break;
            }

        }
        generateDebugInfoFile("Convertor::buildWorkSpace(String): Out\r\n");

        return resultBuildWS;
    }


    /**
     * Build a project file with the given configuration and return the build status.
     *
     * @param projectFile : The input project file to build
     * @param config : The configuration to build
     * @param filterWarn : State of filter warning
     * @throws java.io.IOException
     * @return the build status
     */
    public String build(String projectFile, String config, String filterWarn) throws IOException, Exception {
        // Builds one configuration and maps the Tool's build result through the switch below.
        // buildResult starts at sOk, so sOk, sWarn and sError pass through as reported, while
        // notDone or any other value matches no case and sOk is returned.
        openDebugLogFile();
        generateDebugInfoFile("Convertor::build(String,String): In\r\n");
        toolchain = new Tool(projectFile, cfgFile, config);
        toolchain.getBuilder().build(filterWarn);

        String buildResult = "sOk";
        String result = toolchain.getResult().getBuildResult();

        // The status reached by the build is copied into buildResult unless a worse status is
        // already held.
        switch (result) {
            case "sOk":
                buildResult = result;
                break;
            case "sWarn":
                if (!buildResult.equals("sError") && !buildResult.equals("notDone")) {
                    buildResult = result;
                }
                break;
            case "sError":
                if (!buildResult.equals("notDone")) {
                    buildResult = result;
                }
                break;
        }
        generateDebugInfoFile("Convertor::build(String,String): Out\r\n");

        return buildResult;
    }


    public boolean isUpdate() {
        return update;
    }


    public void setUpdate(boolean update) {
        this.update = update;
    }


    public String getExeParentPath() {
        return userDataPath;
    }


    /**
     * Scans the file for lines containing the tool name and returns the third such line with every
     * '$' turned into a space; fewer than three matches give "". Matching lines a, b and "c$d"
     * return "c d". A read error is printed, and whatever was found so far is returned.
     */
    public String getInstallPath(String fileconf, String tool) throws IOException {
        generateDebugInfoFile("getInstallPath: In\r\n");

        String sub;
        String line;
        Vector <String> paths = new Vector<>();
        String ret = "";
        try {
            FileReader in = new FileReader(new File(fileconf));
            BufferedReader reader = new BufferedReader(in);
            while ((line = reader.readLine()) != null) {
                if (line.contains(tool)) {
                    sub = line;
                    if (!sub.isEmpty()) {
                        paths.add(sub);
                    }
                }
                if (!paths.isEmpty()) {
                    if(paths.size() > 2)
                    {
                        ret = paths.elementAt(2);
                        ret = ret.replace("$", " ");
                    }
                }
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        generateDebugInfoFile("getInstallPath: Out\r\n");

        return ret;
    }


    /**
     * set Tool Chains List into a Vector
     * @throws java.io.IOException
     */
    public void setToolChainsList() throws IOException {
        // Replaces the list with five names, without MAKEFILE and CMake. This changes what isTool
        // recognizes and what later generators receive.
        generateDebugInfoFile("setToolChainsList: In\r\n");

        String[] toolchains = {"EWARM", "MDK-ARM", "RVMDK", "TrueSTUDIO", "SW4STM32"};
        Vector <String> tclist = new Vector<String>();

        for (int i = 0; i < toolchains.length; i++)
        {
            tclist.add(toolchains[i]);
        }
        toolChainsList = tclist;

        generateDebugInfoFile("setToolChainsList: Out\r\n");
    }


    public String getCfgfile() {
        return cfgFile;
    }


    private void setCfgFile() throws IOException {
        generateDebugInfoFile("setCfgFile: In\r\n");

        // The default applies only while no cfg file is set, so a valid setCfgFile(String) call
        // made earlier is kept.
        if (this.cfgFile == null) {
            this.cfgFile = this.userDataPath + Functions.getSeparator() + "stm32tck.cfg" ;
        }

        generateDebugInfoFile("setCfgFile: Out\r\n");
    }


    public void setCfgFile(String cfgFile) {
        // A path that is not an existing file is ignored without a message.
        if (new File(cfgFile).isFile()) {
            this.cfgFile = cfgFile;
        }
    }


    public Setting getSetting() {
        return settings;
    }


    public Parser getParser() {
        return parser;
    }


    public void setParser( String source ) throws Exception
    {
        generateDebugInfoFile("setParser: In\r\n");

        // Chooses the parser by extension. A .cproject is decided by the marker found in the file;
        // .eww or .ewp, and .uvmpw or any extension containing .uvproj, get their own parsers.
        // Every other extension, .scratch included, goes to FromScratchParser, whose tool version
        // is copied into the Tool. A .cproject with neither marker leaves parser unchanged, which
        // is null after resetConvertor.
        String srcExtension = Functions.getExtension( source );

        if( srcExtension.equals(".cproject"))
        {
            if( searchForType("com.atollic.truestudio", source ))
                parser = new TrueStudioParser(source, result);
            else if( searchForType("ac6", source ))
            {
                parser = new SysWbParser(source, result);
            }
        }
        else if( srcExtension.equals(".eww") || srcExtension.equals(".ewp"))
            parser = new IARParser(source, result);

        else if( srcExtension.equals(".uvmpw") || srcExtension.contains (".uvproj"))
            parser = new KeilParser(source, result);

        else
        {
            parser = new FromScratchParser(source, result);
            toolchain.setVersion( ((FromScratchParser) parser).getToolVersion() );

        }

        // Update mode must reach the parser before setSettings reads the removal lists from it.
        if(update)
            parser.setUpdate(true);

        parser.setDeviceDataBase(devicedb);

        generateDebugInfoFile("setParser: Out\r\n");
    }


    private void setTemplates(String toolchainName) throws IOException {

        generateDebugInfoFile("Convertor::setTemplates: In\r\n");

        // Template names carry the version from getTemplateVers, and a copy under
        // <userDataPath>/templates wins over the bundled resource. For example, EWARM 9.3 looks
        // for ewp_9.30.xml in the user folder, then /templates/ewp_9.30.xml on the classpath.
        if( toolchainName.equals("MDK-ARM"))
            toolchainName = toolchainName.replace('-', '_');

        toolchainName = toolchainName.toUpperCase();
        String tplVers = getTemplateVers(toolchainName, toolchain.getVersion());

        switch( toolchainName )
        {
            case "EWARM":
                if (new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "eww_1.0.xml").exists()) {
                    this.eww_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "eww_1.0.xml").toURI().toURL();
                } else {
                    this.eww_ = getClass().getResource("/templates/eww_1.0.xml");
                    
                }
                if(new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "ewp_" + tplVers  + ".xml" ).exists()) {
                    this.ewp_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "ewp_" + tplVers  + ".xml").toURI().toURL();
                } else {
                    this.ewp_ = getClass().getResource("/templates/"+"ewp_" + tplVers  + ".xml");   
                    // Example context switches only the bundled .ewp template; a user template
                    // still wins.
                    if(exampleContext)
                    {
                        this.ewp_ = getClass().getResource("/templates/"+"ewp_" + tplVers  + "_example" + ".xml");
                    }
                }
                if (new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "ewd_" + tplVers + ".xml").exists()) {
                    this.ewd_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "ewd_" + tplVers + ".xml").toURI().toURL();
                } else {
                    this.ewd_ = getClass().getResource("/templates/" + "ewd_" + tplVers + ".xml");
                }
                break;

            case "MDK_ARM":
                if (new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "uvmpw_1.0.xml").exists()) {
                    this.uvmpw_ =   new File( this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "uvmpw_1.0.xml").toURI().toURL();
                } else {
                    this.uvmpw_ = getClass().getResource("/templates/uvmpw_1.0.xml");
                }
                if(new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "uvproj_" + tplVers  + ".xml" ).exists())
                {
                    this.uvproj_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "uvproj_" + tplVers  + ".xml" ).toURI().toURL();
                }else {
                    this.uvproj_ = getClass().getResource("/templates/"+"uvproj_" + tplVers  + ".xml");
                }

                if(new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "uvopt_" + tplVers  + ".xml" ).exists())
                {
                     this.uvopt_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "uvopt_" + tplVers  + ".xml" ).toURI().toURL();
                }else {
                    this.uvopt_ = getClass().getResource("/templates/"+"uvopt_" + tplVers  + ".xml");
                }
                break;

            case "TRUESTUDIO":
                if(new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "project-ts_" + tplVers + ".xml").exists())
                {
                    this.project_ts_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "project-ts_" + tplVers + ".xml").toURI().toURL();
                } else {
                    this.project_ts_ = getClass().getResource("/templates/"+"project-ts_" + tplVers + ".xml");
                }
                if(new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cproject-ts_" + tplVers + ".xml").exists())
                {
                    this.cproject_ts_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cproject-ts_" + tplVers + ".xml").toURI().toURL();
                }  else {
                    this.cproject_ts_ = getClass().getResource("/templates/"+"cproject-ts_" + tplVers + ".xml");
                }
                break;

            case "SW4STM32":
                if( new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "project-sw_" + tplVers + ".xml").exists() )
                {
                    this.project_sw__ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "project-sw_" + tplVers + ".xml").toURI().toURL();
                }  else {
                    this.project_sw__ = getClass().getResource("/templates/"+ "project-sw_"  + tplVers + ".xml" );
                }

                if( new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator()+ "cproject-sw_" + tplVers + ".xml").exists() )
                {
                    this.cproject_sw__ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cproject-sw_" + tplVers + ".xml").toURI().toURL();
                }  else {
                    this.cproject_sw__ = getClass().getResource("/templates/"+ "cproject-sw_" + tplVers + ".xml" );
                }
                break;

            case "MAKEFILE":
                if ( new File( this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "Makefile.tpl").exists()) {
                    this.makefile_ = new File( this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "Makefile.tpl").toURI().toURL();
                } else {
                    this.makefile_ = getClass().getResource("/templates/Makefile.tpl");
                }
                if( new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "Makefile-global.tpl").exists() ) {
                    this.makefile_gl = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "Makefile-global.tpl").toURI().toURL();
                } else {
                    this.makefile_gl = getClass().getResource("/templates/Makefile-global.tpl");
                }

                if( new File( this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "postbuildmakefile.tpl").exists()) {
                    this.postbuild = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "postbuildmakefile.tpl").toURI().toURL();
                } else {
                    this.postbuild = getClass().getResource("/templates/postbuildmakefile.tpl");
                }
                break;

            case "CMAKE":
                // CMake reuses makefile_ and makefile_gl for its own templates and adds
                // makefile_cont and mx_generated_.
                if ( new File( this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cmake_generated_template.cmake").exists()) {
                    this.makefile_ = new File( this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cmake_generated_template.cmake").toURI().toURL();
                } else {
                    this.makefile_ = getClass().getResource("/templates/cmake_generated_template.cmake");
                }

                if( new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cmake_generated_template-context.cmake").exists() ) {
                    this.makefile_cont = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cmake_generated_template-context.cmake").toURI().toURL();
                } else {
                    this.makefile_cont = getClass().getResource("/templates/cmake_generated_template-context.cmake");
                }

                if( new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cmake_generated_template-global.cmake").exists() ) {
                    this.makefile_gl = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cmake_generated_template-global.cmake").toURI().toURL();
                } else {
                    this.makefile_gl = getClass().getResource("/templates/cmake_generated_template-global.cmake");
                }

                if( new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "mx-generated.cmake").exists() ) {
                    this.mx_generated_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "mx-generated.cmake").toURI().toURL();
                } else {
                    this.mx_generated_ = getClass().getResource("/templates/mx-generated.cmake");
                }
                break;

        }

        generateDebugInfoFile("Convertor::setTemplates: Out\r\n");
    }


    public URL getTemplateUrl( String templateFileName ) throws IOException
    {
        URL url;

        // Same override rule as setTemplates, for any name; returns null when neither the user
        // file nor the classpath resource exists.
        if( new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + templateFileName).exists() )
        {
            url = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + templateFileName).toURI().toURL();
        }  else {
            url = getClass().getResource("/templates/"+ templateFileName );
        }

        return url;
    }


    /**
     * Search a project file for the "com.atollic.truestudio" or "ac6" marker and
     * check whether the first one found is the given keyword.
     *
     * @param keyword The string to search for
     * @param file projectFile to parse
     * @throws Exception
     * @return true if keyword was found
     */
    public boolean searchForType( String keyword, String file) throws Exception
    {
        generateDebugInfoFile("searchForType: In\r\n");

        String keywordFound = null;
        boolean b = false;

        BufferedReader in = new BufferedReader(new FileReader(file));

        // Reading stops at the first empty line or the first marker, so a marker after a blank
        // line is not seen; when one line holds both markers, the one checked first wins.
        while (in.ready()) {

            String ligne = in.readLine();
            if (ligne.isEmpty()) {
                break;
            } else if ( ligne.contains("com.atollic.truestudio")) {
                keywordFound = "com.atollic.truestudio";
                break;
            } else if ( ligne.contains("ac6")) {
                keywordFound = "ac6";
                break;
            }
        }

        in.close();


        if( keywordFound != null )
            if (keywordFound.equals(keyword))
                b = true;

        generateDebugInfoFile("searchForType: Out\r\n");

        return b;
    }

 
    
    private Boolean isTool(String directory) throws IOException {
        generateDebugInfoFile("isTool: In\r\n");
        Boolean b = false;
        // Exact, case-sensitive match, so a folder named "Makefile" does not match "MAKEFILE".
        if (toolChainsList.contains(directory)) {
            b = true;
        }
        generateDebugInfoFile("isTool: Out\r\n");
        return b;
    }


    /**
     * Maps a tool version to the newest template version not above it. MDK_ARM 5.36 gives "5.32",
     * exactly 5.0 gives "5.0" and 5.2 gives "1.0"; EWARM 8.4 gives "8.32", 9.35 gives "9.30" and
     * 7.5 gives "1.0". Matches return at once, so the Out trace is written only for the fallback.
     */
    private String getTemplateVers(String tool, double toolVersion) throws IOException {
        generateDebugInfoFile("getTemplateVers: In\r\n");
        String ret = "1.0";
        switch (tool) {
            case "MDK_ARM":
                if (toolVersion >= 5.39) {
                    return "5.39";
                } else if (toolVersion >= 5.38) {
                    return "5.38";
                } else if (toolVersion >= 5.37) {
                    return "5.37";
                } else if (toolVersion >= 5.32) {
                    return "5.32";
                } else if (toolVersion >= 5.27) {
                    return "5.27";
                } else if (toolVersion == 5.0) {
                    return "5.0";
                }
                break;
            case "EWARM":
                if (toolVersion >= 9.4) {
                    return "9.40";
                } else if (toolVersion >= 9.3) {
                    return "9.30";
                } else if (toolVersion >= 9.2) {
                    return "9.20";
                } else if (toolVersion >= 8.5) {
                    return "8.50";
                } else if (toolVersion >= 8.32) {
                    return "8.32";
                } else if (toolVersion >= 8.0) {
                    return "8.0";
                } else if (toolVersion == 7.0) {
                    return "7.0";
                }
                break;

        }
        generateDebugInfoFile("getTemplateVers: Out\r\n");
        return ret;
    }


    public Generator getGenerator() {
        return generator;
    }


    public void enableFromGui() {
        fromgui = true;
    }


    public void disableBrowseInformation() {
        disableBrowseInformation = true;
    }


    public void enableExampleContext() {
        exampleContext = true;
    }


    /**
     * An existing log is deleted so each enabled session starts empty; otherwise the folder and an
     * empty file are created. After a delete nothing is recreated here; the append-mode FileWriter
     * in openDebugLogFile creates the file on first open.
     */
    public void enableDebug() throws IOException {
        debugEnable = true;
        File logFile = new File(debugLogFile);
        if (logFile.exists()) {
            logFile.delete();
        } else {
            File quickstepDir = new File(logFilePath);
            if (quickstepDir.exists()) {
                logFile.createNewFile();
            } else {
                quickstepDir.mkdir();
                logFile.createNewFile();
            }
        }
    }


    public static void openDebugLogFile() throws IOException {
        if (debugEnable && !openedLogFile) {
            // Append mode keeps traces from earlier open and close cycles in the same log.
            FileWriter fw = new FileWriter(debugLogFile, true);
            debugLogWriter = new BufferedWriter(fw);
            openedLogFile = true;
        }
    }


    public static void closeDebugLogFile() throws IOException {
        // Closes whenever debugging is on, even when no writer is open; closing an already closed
        // BufferedWriter has no effect.
        if (debugEnable) {
            debugLogWriter.close();
            openedLogFile = false;
        }
    }


    /**
     * Affects the next open and every instance, since both fields are static; enableDebug uses the
     * new path only when called afterwards.
     */
    public void setLogFilePath(String path) {
        logFilePath = path;
        debugLogFile = logFilePath + Functions.getSeparator() + "projectgenerator.log";
    }


    public static void generateDebugInfoFile(String location) throws IOException {
        // A write after closeDebugLogFile, without a new openDebugLogFile, throws IOException
        // because the writer is closed, which is why public entry points open the log first.
        if (debugEnable) {
            debugLogWriter.write(location + "\n");
            debugLogWriter.flush();
        }
    }


    /**
     * Returns the linker file list of the first entry for the first project, in the map's
     * iteration order. After generation it holds copied paths, since the generate methods merge
     * them in; it is null when no linker entries exist.
     */
    public Vector<String> getIcf() {
        if (settings != null) {
            String projectName = settings.getProjects().firstElement();
                HashMap<String, Vector<String>> linkersMap = settings.getLinkerFiles().get(projectName);
                if (linkersMap != null && !linkersMap.isEmpty()) {
                    return linkersMap.entrySet().iterator().next().getValue();
                }
        }
        return null;
    }


    /**
     * Returns the first path of the first startup entry of the first project; only the outer map
     * is checked for emptiness.
     */
    public String getStartUp() throws IOException {
        if (settings != null) {
            Map< String, HashMap< String, Vector< String>>> startupsMap = settings.getStartupFiles();
            String projectName = settings.getProjects().firstElement();
            if (startupsMap != null && !startupsMap.isEmpty()) {
                return startupsMap.get(projectName).entrySet().iterator().next().getValue().elementAt(0);
            }
        }
        return null;
    }


    public String getLanguageName(String toolName, String toolVersion, String deviceName) throws Exception {
        // With settings present, the value comes from the first project's language map, and a
        // missing key gives null rather than the Tool default.
        if (settings != null) {
            String projectName = settings.getProjects().firstElement();
            Map<String, String> language = settings.getLanguage().get(projectName);
            if (language != null && language.containsKey("LanguageName")) {
                return language.get("LanguageName");
            }
        } else {
            return Tool.getDefaultLanguageName(toolName, toolVersion, deviceName);
        }
        return null;
    }


    public String getLanguageVersion(String toolName, String toolVersion, String deviceName) throws Exception {
        // Same rule as getLanguageName, for the LanguageVersion key.
        if (settings != null) {
            String projectName = settings.getProjects().firstElement();
            Map<String, String> language = settings.getLanguage().get(projectName);
            if (language != null && language.containsKey("LanguageVersion")) {
                return language.get("LanguageVersion");
            }
        } else {
            return Tool.getDefaultLanguageVersion(toolName, toolVersion, deviceName);
        }
        return null;
    }


    public String getCompilerName(String toolName, String toolVersion, String deviceName) throws Exception {
        // Same rule as getLanguageName, for the CompilerName key of the compiler map.
        if (settings != null) {
            String projectName = settings.getProjects().firstElement();
            Map<String, String> compiler = settings.getCompiler().get(projectName);
            if (compiler != null && compiler.containsKey("CompilerName")) {
                return compiler.get("CompilerName");
            }
        } else {
            return Tool.getDefaultCompilerName(toolName, toolVersion, deviceName);
        }
        return null;
    }


    public String getCompilerVersion(String toolName, String toolVersion, String deviceName) throws Exception {
        // Same rule as getLanguageName, for the CompilerVersion key of the compiler map.
        if (settings != null) {
            String projectName = settings.getProjects().firstElement();
            Map<String, String> compiler = settings.getCompiler().get(projectName);
            if (compiler != null && compiler.containsKey("CompilerVersion")) {
                return compiler.get("CompilerVersion");
            }
        } else {
            return Tool.getDefaultCompilerVersion(toolName, toolVersion, deviceName);
        }
        return null;
    }


    public String getCompilerOption(String toolName, String toolVersion, String deviceName) throws Exception {
        // Here the Tool default is chosen when the project list is null, rather than when settings
        // is null.
        if (settings.getProjects() != null) {
            String projectName = settings.getProjects().firstElement();
            Map<String, String> compiler = settings.getCompiler().get(projectName);
            if (compiler != null && compiler.containsKey("CompilerOption")) {
                return compiler.get("CompilerOption");
            }
        } else {
            return Tool.getDefaultCompilerOption(toolName, toolVersion, deviceName);
        }
        return null;
    }


    /**
     * Builds an output folder path. A configuration name with an upper-case S anywhere, such as
     * "App_S", takes this branch. Without projects, the path comes from secure_nsclibPath and
     * per-tool rules, and the context is NonSecure when that path is empty. Example: no projects,
     * toolchain "EWARM", configuration "App_S" and an empty secure path give
     * "EWARM/NonSecure/App_S/Exe" with '/' as separator.
     */
    public String getOutputDirectory(String projectName, String configName, String secure_nsclibPath, String toolchain) {
        String outDirPath = "";

        if (configName.contains("S") || configName.contains("NS")) {
            String destToolChain_tmp = toolchain;
            if (destToolChain_tmp.equals("MDK-ARM")) {
                destToolChain_tmp = destToolChain_tmp.replace('-', '_');
            }
            if (settings.getProjects() != null) {
                outDirPath = settings.getOutputDirectory().get(projectName).get(configName).get("Exe");
            } else {
                outDirPath = secure_nsclibPath;
                switch (destToolChain_tmp) {


                    case "EWARM":
                        if (outDirPath.equals("")) {
                            outDirPath = configName + Functions.separator + "Exe";
                        }
                        break;
                    case "MDK_ARM":
                        outDirPath = configName;
                        break;
                    default:
                        outDirPath = configName;
                        break;
                }
            }
            String context = "Secure";
            if (secure_nsclibPath.equals("")) {
                context = "NonSecure";
            }
            outDirPath = toolchain + Functions.separator + context + Functions.separator + outDirPath;
        } else {
            // Other names take their context from the text after the first '_', or the whole name
            // when there is none. "Debug_CM7" gives "EWARM/CM7/Debug_CM7/Exe" with EWARM,
            // "MDK-ARM/CM7/Debug_CM7" with MDK-ARM, and just "Debug_CM7" with any other tool.
            String context = "";
            context = configName.substring(configName.indexOf("_") + 1);
            switch (toolchain.replace('-', '_')) {

                case "EWARM":
                    if (outDirPath.equals("")) {
                        outDirPath = toolchain + Functions.separator + context + Functions.separator + configName + Functions.separator + "Exe";
                    }
                    break;
                case "MDK_ARM":
                    outDirPath = toolchain + Functions.separator + context + Functions.separator + configName;
                    break;
                default:
                    outDirPath = configName;
                    break;
            }
        }
        return outDirPath;
    }


    /**
     * Takes the first device entry of the first project and that configuration's CMSIS path, with
     * '/' turned into the platform separator, and asks Families for the header list. Returns null
     * when the device map is missing or Families finds nothing.
     */
    public Vector<String> getHeader() throws IOException, XPathExpressionException {
        openDebugLogFile();
        generateDebugInfoFile("getHeader: In\r\n");
        Vector<String> ret = null;
        String dev = "";
        String configName = "";
        String dest = getDestToolChain();
        String projectName = settings.getProjects().firstElement();

        Map<String, String> deviceByConfig = settings.getDevice().get(projectName);
        if (deviceByConfig != null) {

            if (!deviceByConfig.isEmpty()) {
                Set<Map.Entry<String, String>> entries = deviceByConfig.entrySet();
                dev = entries.iterator().next().getValue();
                configName = entries.iterator().next().getKey();
            }
            String cmsispath = Functions.changeFileStructure(settings.getCmsisPath().get(projectName).get(configName), '/', Functions.getSeparator().charAt(0));
            Vector<String> strp = Families.getHeaderFile(dev, dest, devicedb, cmsispath);
            if (strp != null) {
                ret = strp;
            }
        }
        generateDebugInfoFile("getHeader: Out\r\n");
        closeDebugLogFile();
        return ret;
    }


    /**
     * Same lookup as getHeader, for the system init file; returns "" instead of null when nothing
     * is found.
     */
    public String getSystemInit() throws IOException, XPathExpressionException {
        openDebugLogFile();
        generateDebugInfoFile("getSystemInit: In\r\n");
        String ret = "";
        String dev = "";
        String configName = "";
        String dest = getDestToolChain();
        String projectName = settings.getProjects().firstElement();
        Map<String, String> deviceByConfig = settings.getDevice().get(projectName);
        if (deviceByConfig != null) {
            if (!deviceByConfig.isEmpty()) {
                Set<Map.Entry<String, String>> entries = deviceByConfig.entrySet();
                dev = entries.iterator().next().getValue();
                configName = entries.iterator().next().getKey();
            }
            String cmsispath = Functions.changeFileStructure(settings.getCmsisPath().get(projectName).get(configName), '/', Functions.getSeparator().charAt(0));
            String strp = Families.getSystemInit(dev, dest, devicedb, cmsispath);
            if (strp != null) {
                ret = strp;
            }
        }
        generateDebugInfoFile("getSystemInit: Out\r\n");
        closeDebugLogFile();
        return ret;
    }

    
    public void createGccArmNoneEabiFile(String context, String projectName)
    {
        // Copies the toolchain cmake file once: multi-context layouts keep one at the project
        // root, others keep it under cmake. An existing file is kept, and copy errors are ignored.
        if (context!= null && isMultiContextStruture) {
            try {
            	URL gccArmfileGlobalTemplate_ = getTemplateUrl("gcc-arm-none-eabi-global.cmake");
            	
                File pathGccArmGlobal = new File( projectPath  +
                        Functions.getSeparator() + "gcc-arm-none-eabi.cmake");
                System.out.println("PathGccArm : " + pathGccArmGlobal );
                if (!pathGccArmGlobal.exists()) {
                    FileUtils.copyURLToFile( gccArmfileGlobalTemplate_, pathGccArmGlobal);
                }
            } catch (IOException e) {
                e.getMessage();
            }
        } else {
             try {
            	URL gccArmfileTemplate_ = getTemplateUrl("gcc-arm-none-eabi.cmake");
            	
            	
                File pathGccArm = new File(projectPath + 
                		Functions.getSeparator() + "cmake" + Functions.getSeparator() + "gcc-arm-none-eabi.cmake");
                System.out.println("pathGccArm : " + pathGccArm );
                if (!pathGccArm.exists()) {
                    FileUtils.copyURLToFile( gccArmfileTemplate_, pathGccArm);
                }
            } catch (IOException e) {
                e.getMessage();
            }
        }  
        
    }

    
    public void createCmakePresetFile(String context, String projectName)
    {
        // Writes the root CMakePresets.json once, then a per-context one in multi-context layouts.
        // Placeholders point each preset at the toolchain file relative to its folder: a
        // single-core context "Secure" gets ../gcc-arm-none-eabi.cmake and context "/Secure",
        // while a plain project's root preset gets cmake/gcc-arm-none-eabi.cmake and an empty
        // context. Outside multi-context layouts both paths name the same file, so the second step
        // finds it present.
        try {
        	try {
		    	URL CMakePresetsGlobalTemplate_ = getTemplateUrl("CMakePresets.json");
		
		    	
		        File pathCMakePresetsGlobal = new File( projectPath + 
                        Functions.getSeparator() + "CMakePresets.json" );

		        if (!pathCMakePresetsGlobal.exists()) {
			        FileUtils.copyURLToFile( CMakePresetsGlobalTemplate_, pathCMakePresetsGlobal);
			    	   	
		            String replacePresetPath = "gcc-arm-none-eabi.cmake";
	                if (!(settings.getWorkspaceType().equals("Multi-project") || settings.getCpuCoreMap().get(projectName).size() > 1)) {
	                        replacePresetPath = "cmake/gcc-arm-none-eabi.cmake";
	                }
	                String replacePresetContext = "";
			
			        try {
			        	String content = FileUtils.readFileToString(pathCMakePresetsGlobal, "UTF-8");
		                content = content.replaceAll("\\{\\{sr:preset_path\\}\\}", replacePresetPath);
		                content = content.replaceAll("\\{\\{sr:context\\}\\}", replacePresetContext);
		                File tempFile = pathCMakePresetsGlobal;
		                FileUtils.writeStringToFile(tempFile, content, "UTF-8");
		            } catch (IOException e) {
		                // Read or write failures after the copy throw RuntimeException, while copy
		                // failures are ignored.
		                throw new RuntimeException("Generating file failed", e);
		            }
		        }
        	} catch (IOException e) {
                e.getMessage();
            }
		    
        	
        	URL CMakePresetsTemplate_ = getTemplateUrl( "CMakePresets.json" );
            File pathCMakePresets ;
            if (context != null && isMultiContextStruture) {
                pathCMakePresets = new File( projectPath + 
                        Functions.getSeparator() + context + Functions.getSeparator() + "CMakePresets.json" );
            } else {
                pathCMakePresets = new File( projectPath + 
                        Functions.getSeparator() + "CMakePresets.json" );
            }

            if (!pathCMakePresets.exists()) {
                FileUtils.copyURLToFile( CMakePresetsTemplate_, pathCMakePresets);
            	
                String replacePresetPath ;
                if (context != null && settings.getCpuCoreMap().get(projectName).size() <= 1) {
                        replacePresetPath = "../gcc-arm-none-eabi.cmake";
                	} else if (settings.getCpuCoreMap().get(projectName).size() > 1) {
                    	replacePresetPath = "gcc-arm-none-eabi.cmake";
                	} else {
                    	replacePresetPath = "cmake/gcc-arm-none-eabi.cmake";
                	}

                String replacePresetContext;
                if  (context != null) {
                	replacePresetContext = "/" + context;
                	 
                }
                else {
                    replacePresetContext = "";         	 
             	}
                try
                {
                    String content = FileUtils.readFileToString(pathCMakePresets, "UTF-8");
                    content = content.replaceAll("\\{\\{sr:preset_path\\}\\}", replacePresetPath);
                    content = content.replaceAll("\\{\\{sr:context\\}\\}", replacePresetContext);
                    File tempFile = pathCMakePresets;
                    FileUtils.writeStringToFile(tempFile, content, "UTF-8");
                } catch(IOException e)
                {
                    throw new RuntimeException("Generating file failed", e);
                }
            }
        } catch (IOException e) {
            e.getMessage();
        }    
    }

    
    public void createMxGeneratedFile(String context, String projectName)
    {
        // Overwrites <path>/<context>/mx-generated.cmake with the template every time, with no
        // placeholder replacement.
        try {
        	URL mx_generatedTemplate_ = getTemplateUrl("mx-generated.cmake");
        
            File pathmx_generated = new File( projectPath + 
                    Functions.getSeparator() + context + Functions.getSeparator() + "mx-generated.cmake");
            System.out.println("PathMx_generated : " + pathmx_generated );
            FileUtils.copyURLToFile(mx_generatedTemplate_, pathmx_generated);
        } catch (IOException e) {
            e.getMessage();
        }
    }

    
    public void createCMakeListsFile(String context, String config, String projectName, String path3)
    {
        // Creates the context or root CMakeLists.txt once from a template and fills its
        // placeholders. The project name is the configuration for a multi-core context and the
        // project otherwise; the CMake path, C++ standard lines and language line follow, with C++
        // settings only when the project's language map holds Cpp.
        try {
        	URL CMakeListLocalTemplate_ ;
        	File pathLocalCMakeList ;
            if (context != null && isMultiContextStruture) {
                getTemplateUrl("cmake_generated_template-global.cmake");
                CMakeListLocalTemplate_ = getTemplateUrl("cmake_generated_template-context.cmake");

                pathLocalCMakeList = new File( projectPath + 
                        Functions.getSeparator() + context + Functions.getSeparator() + "CMakeLists.txt" );
            } else {
            	CMakeListLocalTemplate_ = getTemplateUrl("CMakeLists_template.txt");
                
                pathLocalCMakeList = new File( projectPath + 
                        Functions.getSeparator() + "CMakeLists.txt" );
            }
            
            if (!pathLocalCMakeList.exists()) {   
                FileUtils.copyURLToFile(CMakeListLocalTemplate_, pathLocalCMakeList);
                
                String replaceCMakePath ;
               
                // CMake_path joins the project path and cmake with a literal backslash, so "/w/p"
                // gives "/w/p\cmake".
                replaceCMakePath = projectPath + "\\cmake";

                FileReader fr = new FileReader(pathLocalCMakeList);
                String s;
                String totalStr = "";
                try (BufferedReader br = new BufferedReader(fr)) {
                    while((s = br.readLine()) != null) {
                        totalStr += s + "\n";
                    }
                    if (context != null && settings.getCpuCoreMap().get(projectName).size() > 1) {
                        totalStr = totalStr.replaceAll("\\{\\{sr:project_name\\}\\}", config);
                    } else {
                        totalStr = totalStr.replaceAll("\\{\\{sr:project_name\\}\\}", projectName);
                    }
                    
                    totalStr = totalStr.replaceAll("\\{\\{sr:CMake_path\\}\\}", Matcher.quoteReplacement(replaceCMakePath));
                    
                    // A Cpp value adds C++11 standard settings and enables CXX; otherwise only C
                    // and ASM are enabled and the standard placeholder is emptied.
                    if (settings.getLanguage().get(projectName).containsValue("Cpp") ) {
                        totalStr = totalStr.replaceAll("\\{\\{sr:Setup_compiler_cpp\\}\\}", 
                        		"set(CMAKE_CXX_STANDARD 11)\n" + 
                        		"set(CMAKE_CXX_STANDARD_REQUIRED ON)\n" + 
                        		"set(CMAKE_CXX_EXTENSIONS ON)");
                    } else {
                        totalStr = totalStr.replaceAll("\\{\\{sr:Setup_compiler_cpp\\}\\}", 
                        		"");
                    }
                    
                    if (settings.getLanguage().get(projectName).containsValue("Cpp") ) {
                        totalStr = totalStr.replaceAll("\\{\\{sr:Enable_CMake_lanuages\\}\\}", 
                        		"# Enable CMake support for ASM, C and C++ languages\n" + 
                            	"enable_language(C CXX ASM)");
                    } else {
                        totalStr = totalStr.replaceAll("\\{\\{sr:Enable_CMake_lanuages\\}\\}", 
                        		"# Enable CMake support for ASM and C languages\n" + 
                            	"enable_language(C ASM)");
                    }
                    
                    
                    FileWriter fw = new FileWriter(pathLocalCMakeList);
                    fw.write(totalStr);
                    fw.close();
                } catch(IOException e) {
                    e.getMessage();
                }     
            }

        } catch (Exception e) {
            e.printStackTrace();
        }       
    }

	public void createTopCMakeListsFile() {

		// Creates the root CMakeLists.txt once from the global template. The project name is the
		// first project's name cut at its last underscore, unless that project has several cores,
		// so "App_S" becomes "App". A name without an underscore makes substring throw, and the
		// outer catch only prints it.
		try {

			String templateFileName = "cmake_generated_template-global.cmake";
			URL CMakeListTemplate_ = getTemplateUrl(templateFileName);
			File pathCMakeList = new File(this.projectPath + Functions.getSeparator() + "CMakeLists.txt");

			if (!pathCMakeList.exists()) {
				FileUtils.copyURLToFile(CMakeListTemplate_, pathCMakeList);
				String replaceCMakePath = this.projectPath + "\\cmake";
				String projectName = this.settings.getProjects().get(0);

				FileReader fr = new FileReader(pathCMakeList);
				String s;
				String totalStr = "";

				try (BufferedReader br = new BufferedReader(fr)) {
					while ((s = br.readLine()) != null) {
						totalStr += s + "\n";
					}

					if (this.settings.getCpuCoreMap().get(projectName).size() > 1) {
						totalStr = totalStr.replaceAll("\\{\\{sr:project_name\\}\\}", projectName);
					} else {
						totalStr = totalStr.replaceAll("\\{\\{sr:project_name\\}\\}",
								projectName.substring(0, projectName.lastIndexOf("_")));
					}

					// the path holds backslashes, which replaceAll would otherwise treat as escapes
					totalStr = totalStr.replaceAll("\\{\\{sr:CMake_path\\}\\}", Matcher.quoteReplacement(replaceCMakePath));
					if (this.settings.getLanguage().get(projectName).containsValue("Cpp")) {
						totalStr = totalStr.replaceAll("\\{\\{sr:Setup_compiler_cpp\\}\\}",
								"set(CMAKE_CXX_STANDARD 11)\n" + "set(CMAKE_CXX_STANDARD_REQUIRED ON)\n"
										+ "set(CMAKE_CXX_EXTENSIONS ON)");
					} else {
						totalStr = totalStr.replaceAll("\\{\\{sr:Setup_compiler_cpp\\}\\}", "");
					}
					if (this.settings.getLanguage().get(projectName).containsValue("Cpp")) {
						totalStr = totalStr.replaceAll("\\{\\{sr:Enable_CMake_lanuages\\}\\}",
								"# Enable CMake support for ASM, C and C++ languages\n"
										+ "enable_language(C CXX ASM)");
					} else {
						totalStr = totalStr.replaceAll("\\{\\{sr:Enable_CMake_lanuages\\}\\}",
								"# Enable CMake support for ASM and C languages\n" + "enable_language(C ASM)");
					}

					FileWriter fw = new FileWriter(pathCMakeList);
					fw.write(totalStr);
					fw.close();

				} catch (IOException e) {
					e.getMessage();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void createTopMxGeneratedFile(String projectName) {
		
		// Rewrites <path>/mx-generated.cmake on every call, with one ExternalProject block per
		// sub-project. Sub-projects are all project names when several projects exist, else the
		// configurations of the given project.
		try {

			String templateFileName = "mx-generatedExternalProject.cmake";
			URL topMxGeneratedFileTemplate_ = getTemplateUrl(templateFileName);
			File pathTopMxGeneratedFile = new File(
					this.projectPath + Functions.getSeparator() + "mx-generated.cmake");

			FileUtils.copyURLToFile(topMxGeneratedFileTemplate_, pathTopMxGeneratedFile);

			FileReader fr = new FileReader(pathTopMxGeneratedFile);
			String s;
			String totalStr = "";

			try (BufferedReader br = new BufferedReader(fr)) {
				while ((s = br.readLine()) != null) {
					totalStr += s + "\n";
				}

				String externalProjectToReplace = "";
				String contextProject = "";
				Vector<String> subProjects = new Vector<>();
				if (this.settings.getConfigs().size() > 1) {
					subProjects.addAll(this.settings.getConfigs().keySet());
				} else {
					subProjects.addAll((Collection) this.settings.getConfigs().get(projectName));
				}
				// secure sub-projects are moved to the front so they are built first
				Vector<String> sortedSubProjects = new Vector<>(subProjects);
				// [App_NS, App_S] becomes [App_S, App_NS]; with several secure entries, the last
				// one found ends up first.
				for (String subProject : subProjects) {
					if (subProject.endsWith("_S") || subProject.endsWith("AppliSecure")) {
						sortedSubProjects.remove(subProject);
						sortedSubProjects.insertElementAt(subProject, 0);
					}
				}
				
				String typeProject = null;
				this.isH7RSOrN6Project = false;
				for (String subProject : sortedSubProjects) {						
					String dependsProject = "";
					String context;
					// Multi-core sub-projects use their core as context. Otherwise getContext runs
					// with the sub-project as both project and configuration, and with more than
					// one sub-project a non-secure context depends on the matching secure one, so
					// "X_AppliNonSecure_NS" depends on "X_AppliSecure_S".
					if (this.settings.getCpuCoreMap().get(projectName).size() > 1) {
    						context = this.settings.getCpuCoreMap().get(projectName).get(subProject);						
    					} else {
						context = getContext(subProject, subProject);
						if (context.equals("NonSecure") || context.equals("AppliNonSecure")) {
							if (sortedSubProjects.size() > 1) {
								dependsProject = "        DEPENDS                     "
										+ subProject.replace("_NS", "_S") + "\r\n";
							}
							if (dependsProject.contains("AppliNonSecure")) {
								dependsProject = dependsProject.replace("AppliNonSecure", "AppliSecure");
							}
						}
						
					}
					// Overwritten for each sub-project, so the last one in sorted order decides
					// the ST_MULTICONTEXT line after the loop.
					this.isH7RSOrN6Project = subProject.endsWith("_Appli") || subProject.endsWith("_Boot") || subProject.endsWith("ExtMemLoader")|| subProject.endsWith("FSBL") || subProject.endsWith("AppliSecure_S")|| subProject.endsWith("_AppliNonSecure_NS");
					
					// DUAL_CORE for several cores, TRUST_ZONE when trust zone is "1", otherwise
					// MULTI_CONTEXT.
					if (this.settings.getCpuCoreMap().get(projectName).size() > 1) {
						typeProject = "DUAL_CORE";
					} else if(this.settings.getTrustZone().equals("1")){
						typeProject = "TRUST_ZONE";
					} else {
						typeProject = "MULTI_CONTEXT";
					}
					
					String ST_MULTI_CONTEXT_PROJECT_BUILD_TARGET;
					// The variable names the context's build output: with DUAL_CORE, context "CM7"
					// and sub-project "App_CM7" it is ST_DUAL_CORE_CM7_PROJECT_BUILD_TARGET,
					// pointing at CM7/build/App_CM7 plus the executable suffix. Only the first
					// letter of the context is upper-cased in the path. The \$ sequences reach
					// replaceAll as escaped dollars, which it writes as a literal $; unescaped,
					// ${...} would be read as a named group reference and throw.
					if (this.isH7RSOrN6Project){
						ST_MULTI_CONTEXT_PROJECT_BUILD_TARGET = "set(ST_BOOT_FLASH_" + context.toUpperCase()
						+ "_PROJECT_BUILD_TARGET \\${CMAKE_SOURCE_DIR}/" + context.substring(0, 1).toUpperCase()
						+ context.substring(1) + "/build/" + subProject + "\\${CMAKE_EXECUTABLE_SUFFIX_CXX} "
						+ "CACHE FILEPATH \"Path to " + context.toLowerCase() + " project target\")";}
					else{
						ST_MULTI_CONTEXT_PROJECT_BUILD_TARGET = "set(ST_" + typeProject + "_" + context.toUpperCase()
						+ "_PROJECT_BUILD_TARGET \\${CMAKE_SOURCE_DIR}/" + context.substring(0, 1).toUpperCase()
						+ context.substring(1) + "/build/" + subProject + "\\${CMAKE_EXECUTABLE_SUFFIX_CXX} "
						+ "CACHE FILEPATH \"Path to " + context.toLowerCase() + " project target\")";}

					// Each block builds its sub-project only when BUILD_CONTEXT is undefined or
					// matches the context, so a single context can be built on its own.
					externalProjectToReplace = externalProjectToReplace.concat(
							"#-----------------------Build " + context + " Project-----------------------#\r\n"
									+ "if((\\${BUILD_CONTEXT} MATCHES .*" + context
									+ ".*) OR (NOT DEFINED BUILD_CONTEXT))\r\n"
									+ "    message(\"   Build context: \" " + context + ")\r\n"
									+ "    ExternalProject_Add(" + subProject + "\r\n"
									+ "        BINARY_DIR                  \\${CMAKE_SOURCE_DIR}/" + context + "/build\r\n"
									+ "        SOURCE_DIR                  \\${PROJECT_SOURCE_DIR}/" + context + "\r\n"
									+ "        PREFIX                      " + context + "\r\n"
									+ "        CONFIGURE_HANDLED_BY_BUILD  true\r\n"
									+ "        INSTALL_COMMAND             \"\"\r\n"
									+ "        CMAKE_ARGS                  -DCMAKE_EXPORT_COMPILE_COMMANDS=ON\r\n"
									+ dependsProject + "    )\r\n" + "	" + ST_MULTI_CONTEXT_PROJECT_BUILD_TARGET + "\r\nendif()\r\n");
				}
				// A true isH7RSOrN6Project selects BOOT_FLASH as the multi-context type; otherwise
				// typeProject is used.
				if (this.isH7RSOrN6Project) {
					totalStr = totalStr.replaceAll("\\{\\{sr:ST_MULTICONTEXT\\}\\}",
								"set(ST_MULTICONTEXT BOOT_FLASH CACHE STRING \"Type of multi-context\")");
				} else {
					totalStr = totalStr.replaceAll("\\{\\{sr:ST_MULTICONTEXT\\}\\}",
										"set(ST_MULTICONTEXT " + typeProject + " CACHE STRING \"Type of multi-context\")");			
				}
				
				totalStr = totalStr.replaceAll("\\{\\{sr:bloc_context\\}\\}", externalProjectToReplace);

				FileWriter fw = new FileWriter(pathTopMxGeneratedFile);
				fw.write(totalStr);
				fw.close();

			} catch (IOException e) {
				e.getMessage();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Fills the top Makefile, which is read from templatePath and written back through outPath; in
	 * generateMakefile both name the same file. {{sr:projects_build_commands}} receives the
	 * accumulated cd lines. With TrustZone, {{sr:project_build_secure}} receives a block that
	 * builds the Secure folder; otherwise that placeholder is removed.
	 */
	private void generateGlobalMakeFile(boolean isTrustzoneEnabled , String templatePath, String projects_build_commands, Path outPath){

			try {
			
				Charset charset = StandardCharsets.UTF_8;
			
				String content;
				try (InputStream template_inputStream = new FileInputStream(templatePath)) {
					content = new String(IOUtils.toByteArray(template_inputStream), charset);
				}
				
				// replace takes literal text, so the braces and the $(MAKE) in the commands need
				// no escaping, unlike the replaceAll calls used for the CMake files.
				content = content.replace("{{sr:projects_build_commands}}", projects_build_commands);
				if(isTrustzoneEnabled){
					content = content.replace("{{sr:project_build_secure}}", "#######################################\r\n" + 
							"# build the application\r\n" + 
							"#######################################\r\n" + 
							"# list of objects\r\n" + 
							"\r\n" + 
							"EXEC =main\r\n" + 
							"main=    cd  Secure && $(MAKE)\r\n" + 
							"\n");
				}else {
					content = content.replace("{{sr:project_build_secure}}", "");
				}
				
				Files.write(outPath, content.getBytes(charset));
				
			} catch (FileNotFoundException ex) {
				// absence of below line continues the process like nothing is wrong
				this.result.AddError("File not found : "+templatePath);
				System.err.println("FileStreamsReadnWrite: "+ex);
			}
			catch (IOException ex)
			{
				System.err.println("FileStreamsReadnWrite: "+ex);
			} 
		}
}
