/*
 * Reads one XML project description and turns it into maps keyed by project name and then by
 * configuration name. The constructor parses the whole file into a DOM and prepares an XPath
 * evaluator. Subclasses implement the abstract getters, and readProject stores the main results in
 * the shared fields. getCompiler then picks a compiler version for each project from the cached
 * project list, device names, CPU cores and the device database, so it only works after
 * readProject has run. Getters for information that few files hold return null unless a subclass
 * overrides them.
 */
package parsers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import project.IFile;
import project.IGroup;

import result.Result;

import selneRen.DevicesDbFile;
import selneRen.Families;

/**
 * Base of the project description readers. The input file is parsed once into xmlDocument; the
 * maps below are keyed by project name and then by configuration name, and are filled by the
 * subclass constructors and getters.
 */
public abstract class Parser {

    public static String excludedProjectName = null;

    protected String inputFile;
    protected Result result;
    /**
     * Starts as the default device database and can be replaced through setDeviceDataBase;
     * getCompiler passes it to the Families lookup when a project has no CPU core of its own.
     */
    protected String devicedb = DevicesDbFile.getDevicesDb();
    protected boolean update = false;

    protected DocumentBuilder builder;
    protected Document xmlDocument;
    protected XPath xPath;

    protected Vector<String> projects;
    protected Map<String, Vector<String>> configs;
    protected String workspaceType;
    protected String projectStructure;
    protected String workspacePath;
    protected String trustzone;
    protected Map<String, Map<String, String>> configDeviceMap;
    protected Map<String, Map<String, String>> cpuCoreMap;
    protected Map<String, Map<String, String>> mainSourceRepoMap;
    protected Map<String, Map<String, String>> bootModeMap;
    /**
     * Unlike the other maps, these start out as empty maps rather than null, so reading them
     * before readProject or before a subclass fills them gives an empty result instead of a null.
     */
    protected Map<String, Map<String, String>> threadSafeStrategyMap = new HashMap<>();
    protected Map<String, Map<String, String>> language = new HashMap<>();
    protected Map<String, String> dualAsSingleMap;
    protected Map<String, String> secureMap = new HashMap<>();
    protected Map<String, String> projectPathMap = new HashMap<>();
    protected Map<String, Map<String, Vector<String>>> configCDefinesMap;
    protected Map<String, Map<String, String>> configIcfMap;
    protected Map<String, Map<String, String>> configStartupMap;

    /**
     * The constructor does not call readProject; each subclass must do so once its own fields are
     * ready, because the shared fields stay null until then.
     */
    public Parser(String inFile, Result res) throws IOException {
        inputFile = inFile;
        result = res;
        // The XPath evaluator is made before parsing, so it exists even when parsing fails and the
        // exception below is thrown.
        xPath = XPathFactory.newInstance().newXPath();
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // An IOException from reading the file passes straight out of the constructor without
            // an error being added to result; only configuration and XML syntax failures reach the
            // catch below.
            xmlDocument = builder.parse(new File(inputFile));
        } catch (ParserConfigurationException | SAXException ex) {
            Logger.getLogger(Parser.class.getName()).log(Level.SEVERE, null, ex);
            // The error is written into the caller's Result before the exception is rethrown, so a
            // caller holding that Result can still show the message after catching the
            // IOException.
            result.AddError("Unable to parse " + inputFile + ": " + ex.getMessage());
            throw new IOException(ex);
        }
    }

    public Parser(String inFile) throws IOException {
        // The Result made here is private to this parser, so its errors can be seen only through
        // the exception the other constructor throws.
        this(inFile, new Result());
    }

    public String getDeviceDataBase() {
        return devicedb;
    }

    public void setDeviceDataBase(String devicedb) {
        this.devicedb = devicedb;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    /**
     * Runs the common extractors once, in this order; getProjects must come first because it
     * fills projectPathMap, which every later step reads.
     */
    protected void readProject() throws IOException {
        this.projects = getProjects();
        this.configs = getConfigs();
        this.workspaceType = getWorkspaceType();
        this.projectStructure = getProjectStructure();
        // configDeviceMap and cpuCoreMap must be filled before getCompiler runs, since it reads
        // both for every project in projects.
        this.configDeviceMap = getDeviceName();
        this.cpuCoreMap = getCpuCoreMap();
        this.mainSourceRepoMap = getMainSourceRepo();
        this.dualAsSingleMap = getDualAsSingleMap();
        this.bootModeMap = getBootModeMap();
        // This replaces the empty map that secureMap was initialised with by whatever getSecure
        // returns.
        this.secureMap = getSecure();
        this.trustzone = getTrustZone();
    }

    /**
     * The match is exact and case-sensitive and includes the dot, so ".C" or "c" matches nothing;
     * an extension not listed leaves the file's type as it was.
     */
    protected static void setFileType(IFile fileObj, String extension) {
        switch (extension) {
            case ".c":
            case ".cpp":
                fileObj.setType("1");
                break;
            case ".a":
            case ".lib":
                fileObj.setType("4");
                break;
            case ".txt":
                fileObj.setType("5");
                break;
        }
    }

    /**
     * Returns the field itself, which stays empty unless a subclass puts entries into it.
     */
    public Map<String, Map<String, String>> getLanguage() throws IOException {
        return language;
    }

    public Map<String, Map<String, String>> getCompiler() throws IOException {
        Map<String, Map<String, String>> compilerMap = new HashMap<>();
        try {

            // Every project needs at least one entry in configDeviceMap; if a project has an empty
            // configuration map, next() throws NoSuchElementException.
            for (String projectName : projects) {
                Map<String, String> compilerByProject = new HashMap<>();
                String compilerVersion = "V5";
                //Get the device name of the first configuration
                String deviceName = configDeviceMap.get(projectName).entrySet().iterator().next().getValue();
                String cpuCore = null;
                // The core read from the project file wins; only when the project has no entry, or
                // an empty one, is the core looked up in the device database by device name.
                if (cpuCoreMap.get(projectName) != null && !cpuCoreMap.get(projectName).isEmpty()) {
                    cpuCore = cpuCoreMap.get(projectName).entrySet().iterator().next().getValue();
                } else {
                    cpuCore = Families.getCPUFamiy(deviceName, devicedb);
                }

                // The version becomes V6 if the core is Cortex-M33 or Cortex-M55, or if the device
                // name starts with one of the listed prefixes. For example, a Cortex-M4 device
                // named "STM32WLE5" gets V6 because of its prefix, while "STM32H743" keeps V5; the
                // longer "STM32H7R" and "STM32H7S" prefixes pick out only those H7 lines.
                if (cpuCore.equals("Cortex-M33") || cpuCore.equals("Cortex-M55") || deviceName.startsWith("STM32WL")
                        || deviceName.startsWith("STM32C0") || deviceName.startsWith("STM32U0") || deviceName.startsWith("STM32H7R")
                        || deviceName.startsWith("STM32H7S") || deviceName.startsWith("STM32WB0")) {
                    compilerVersion = "V6";
                }

                // Each project's inner map holds the single key "CompilerVersion", whose value is
                // "V5" or "V6".
                compilerByProject.put("CompilerVersion", compilerVersion);
                compilerMap.put(projectName, compilerByProject);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return compilerMap;
    }

    /* Information most project files do not hold: null unless a parser reads it. */

    public Map<String, Map<String, String>> getBootInfo() throws IOException {
        // The default is null, not an empty map, so callers must check for null before reading the
        // result of any of these getters.
        return null;
    }

    public Map<String, Map<String, Map<String, String>>> getMemoryUpdateInfo() throws IOException {
        return null;
    }

    public Map<String, Map<String, String>> getOTA() throws IOException {
        return null;
    }

    public Map<String, Map<String, String>> getRemoveIsrVector() throws IOException {
        return null;
    }

    public Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> getReservedMemoryRegions() throws IOException {
        return null;
    }

    public Map<String, Map<String, String>> getSmakLinkerFilePath() throws IOException {
        return null;
    }

    /**
     * Subclasses read each of these from xmlDocument; getProjects, getConfigs, getWorkspaceType,
     * getProjectStructure, getDeviceName, getCpuCoreMap, getMainSourceRepo, getDualAsSingleMap,
     * getBootModeMap, getSecure and getTrustZone are also called by readProject, in that order.
     */
    public abstract Map<String, Map<String, Vector<String>>> getADefines() throws IOException;
    public abstract Map<String, Map<String, Vector<String>>> getADefinesToRemove() throws IOException;
    public abstract Map<String, Map<String, Vector<String>>> getAIncludes() throws IOException;
    public abstract Map<String, Map<String, Vector<String>>> getAIncludesToRemove() throws IOException;
    public abstract Map<String, Map<String, String>> getBootModeMap() throws IOException;
    public abstract Map<String, Map<String, Vector<String>>> getCDefines() throws IOException;
    public abstract Map<String, Map<String, Vector<String>>> getCDefinesToRemove() throws IOException;
    public abstract Map<String, Map<String, Vector<String>>> getCIncludes() throws IOException;
    public abstract Map<String, Map<String, Vector<String>>> getCIncludesToRemove() throws IOException;
    public abstract HashMap<String, HashMap<String, String>> getCmsisPath() throws IOException;
    /**
     * Maps each project name to the names of its configurations; these names are the inner keys of
     * the other per-configuration maps.
     */
    public abstract Map<String, Vector<String>> getConfigs() throws IOException;
    public abstract Map<String, Map<String, String>> getCpuClock() throws IOException;
    public abstract Map<String, Map<String, String>> getCpuCoreMap() throws IOException;
    public abstract String getDDFfile(String config) throws IOException;
    public abstract Map<String, Map<String, String>> getDebugProbe() throws IOException;
    public abstract Map<String, Map<String, String>> getDeviceBoard() throws IOException;
    public abstract Map<String, Map<String, String>> getDeviceName() throws IOException;
    public abstract Map<String, String> getDualAsSingleMap() throws IOException;
    public abstract Map<String, Vector<Vector<String>>> getFiles() throws IOException;
    public abstract Map<String, Vector<String>> getFilesToRemove() throws IOException;
    public abstract Map<String, Map<String, String>> getFlasher() throws IOException;
    public abstract String getFlashloader(String config) throws IOException;
    public abstract Map<String, Map<String, String>> getForceLinkerUpdate() throws IOException;
    public abstract Map<String, Vector<IGroup>> getGroups() throws IOException;
    public abstract HashMap<String, HashMap<String, String>> getHALDriverPath() throws IOException;
    public abstract String getHeapAndStack(String mem) throws IOException;
    public abstract Map<String, Map<String, String>> getHeapSize() throws IOException;
    public abstract Map<String, Map<String, Vector<String>>> getLDefines() throws IOException;
    public abstract Map<String, Map<String, Vector<String>>> getLDefinesToRemove() throws IOException;
    public abstract Map<String, Map<String, Vector<String>>> getLinkAdditionalLibs() throws IOException;
    public abstract Map<String, Map<String, Map<String, String>>> getLinkOptions() throws IOException;
    /**
     * The result depends on destToolchain, so the same project can give different linker files for
     * different target toolchains; getStartupFiles, getThreadSafeIDECFile and getmacFiles take the
     * same argument.
     */
    public abstract Map<String, HashMap<String, Vector<String>>> getLinkerFiles(String destToolchain) throws IOException;
    public abstract Map<String, Map<String, String>> getLinkerFromProjectFile() throws IOException;
    public abstract Map<String, Map<String, String>> getMainSourceRepo() throws IOException;
    public abstract Map<String, Map<String, String>> getMemoryAccessInterface() throws IOException;
    public abstract Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> getMemoryRegions() throws IOException;
    public abstract Map<String, Map<String, String>> getOptimization() throws IOException;
    public abstract Map<String, Map<String, String>> getOutPutType() throws IOException;
    public abstract Map<String, Map<String, Vector<String>>> getOutputConvertor() throws IOException;
    public abstract Map<String, Map<String, Map<String, String>>> getOutputDirectory() throws IOException;
    public abstract Map<String, Map<String, String>> getOutputName() throws IOException;
    public abstract Map<String, Map<String, String>> getPostBuildCommands() throws IOException;
    public abstract Map<String, Map<String, String>> getPreBuildCommands() throws IOException;
    public abstract String getProjectStructure() throws IOException;
    /**
     * readProject calls this first, and its result is the project list that getCompiler loops
     * over.
     */
    public abstract Vector<String> getProjects() throws IOException;
    public abstract Map<String, Map<String, String>> getReInitLinker() throws IOException;
    public abstract Map<String, String> getSecure() throws IOException;
    public abstract Map<String, Map<String, String>> getSecure_nsclibPathMap() throws IOException;
    public abstract Map<String, Map<String, Map<String, Vector<String>>>> getSourceEntries() throws IOException;
    public abstract Map<String, Vector<String>> getSourceEntriesToRemove() throws IOException;
    public abstract Map<String, Map<String, String>> getStackSize() throws IOException;
    public abstract Map<String, HashMap<String, Vector<String>>> getStartupFiles(String destToolchain) throws IOException;
    public abstract Map<String, HashMap<String, String>> getThreadSafeIDECFile(String destToolchain) throws IOException;
    public abstract Map<String, HashMap<String, String>> getThreadSafeIDEHFile() throws IOException;
    public abstract Map<String, Map<String, String>> getThreadSafeStrategy() throws IOException;
    public abstract Map<String, HashMap<String, String>> getThreadSafeUserIncHFile() throws IOException;
    public abstract String getTrustZone() throws IOException;
    public abstract Map<String, Map<String, String>> getTrustZoneLibName() throws IOException;
    public abstract Vector<String> getWorkSpaceFiles() throws IOException;
    public abstract String getWorkspacePath() throws IOException;
    public abstract String getWorkspaceType() throws IOException;
    public abstract Map<String, HashMap<String, Vector<String>>> getmacFiles(String destToolchain) throws IOException;
}
