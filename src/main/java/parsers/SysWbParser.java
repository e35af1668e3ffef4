/*
 * Turns one IDE project's .cproject XML and the .project file beside it into the per-project,
 * per-configuration maps that the Parser base class exposes. Most getters loop over the inherited
 * projects and configs collections, fetch each configuration element through getConfigNode and
 * query it with XPath through nodes, so the configuration list has to be known before they run.
 * Lookups that depend on the device (startup, linker, mac and thread-safe files, memory regions)
 * go to the device database through Families. The relative paths those lookups return are anchored
 * at the CMSIS folder, which is derived from the C include paths. Tool and option identifiers come
 * from small protected getters, so a subclass can point the same XPath logic at other ids by
 * overriding them.
 */
package parsers;

import Util.Functions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import project.Group;
import project.IGroup;

import result.Result;

import selneRen.Families;

/**
 * Reads a System Workbench for STM32 (Ac6) Eclipse project: the .cproject given as input and the
 * .project beside it. One input is one project; its configurations are the cconfiguration
 * entries. TrueStudioParser reads the Atollic variant of the same files by overriding the
 * tool and option ids below.
 */
public class SysWbParser extends Parser {

    /**
     * XPath from the document root to every build configuration element. getConfigs reads their
     * name attributes, and getConfigNode adds a name predicate to pick out a single configuration.
     */
    private static final String PATH2CONFIG = "/cproject/storageModule[@moduleId='org.eclipse.cdt.core.settings']/cconfiguration/storageModule[@moduleId='cdtBuildSystem']/configuration";

    /**
     * Parsed .project file, loaded lazily by getProjectDocument. It stays null when the file is
     * absent or fails to parse, and callers then fall back to the folder name or read no linked
     * files.
     */
    private Document projectDoc;

    /**
     * getProjects must come first: it fills projectPathMap, which the other readers use.
     */
    public SysWbParser(String inFile, Result res) throws IOException {
        super(inFile, res);
        readProject();
        // getThreadSafeStrategy already assigns this field itself and reads configs through
        // getCDefines, so the configurations must be known at this point. getThreadSafeFile later
        // depends on the stored map.
        this.threadSafeStrategyMap = getThreadSafeStrategy();
    }

    /** Name of the toolchain folder and of the device database entries of this IDE. */
    protected String getToolchainName() {
        // Also compared by getWorkspacePath with the name of the folder above the project folder,
        // and passed as the toolchain key to the memory-region lookup.
        return "SW4STM32";
    }

    /** superClass of the option holding the MCU part number. */
    protected String getMcuOption() {
        return "fr.ac6.managedbuild.option.gnu.cross.mcu";
    }

    /** superClass of the option holding the board name, null when the IDE has none. */
    protected String getBoardOption() {
        return "fr.ac6.managedbuild.option.gnu.cross.board";
    }

    /** End of the superClass of the C compiler, assembler and C linker tools. */
    protected String getCompilerTool() {
        return ".cross.c.compiler";
    }

    /**
     * Suffix matched by getToolPath against a tool's superClass; the assembler defines and
     * includes are read through it.
     */
    protected String getAssemblerTool() {
        return ".cross.assembler";
    }

    /**
     * Suffix of the linker tool; getLinkAdditionalLibs reads the libs list options of the tool
     * that matches it.
     */
    protected String getLinkerTool() {
        return ".cross.c.linker";
    }

    /** End of the superClass of the linker script option. */
    protected String getLinkerScriptOption() {
        return ".linker.script";
    }

    /**
     * Optimization values, indexed by the level number used in the settings (the inverse of
     * Optimizations.setSW4STM32Optimization); the first match wins.
     */
    protected String[] getOptimizationLevels() {
        // The index of the first equal entry becomes the level, so "more" gives "2" and "debug"
        // gives "6". "most" appears twice, and since getOptimization stops at the first hit it
        // always yields "3", never "5".
        return new String[]{"none", "optimize", "more", "most", "size", "most", "debug"};
    }

    protected String getDefaultOptimization() {
        // This index points at "debug" in getOptimizationLevels. It is reported when the compiler
        // sets no optimization option or when the option's value matches no name in the table.
        return "6";
    }

    @Override
    public String getWorkspaceType() throws IOException {
        // A .cproject input always stands for exactly one project, so this answer is fixed.
        return "Single-project";
    }

    @Override
    public String getProjectStructure() throws IOException {
        return "Single-folder";
    }

    @Override
    public String getWorkspacePath() throws IOException {
        // The project sits in <workspace>/<toolchain>/<project>/ or in <workspace>/<toolchain>/.
        String projDir = Functions.getParent(inputFile);
        if (Functions.getFirstParent(projDir).equals(getToolchainName())) {
            workspacePath = Functions.getParent(Functions.getParent(projDir));
        } else {
            workspacePath = Functions.getParent(projDir);
        }
        return workspacePath;
    }

    @Override
    public String getTrustZone() throws IOException {
        return "0";
    }

    @Override
    public HashMap<String, HashMap<String, String>> getHALDriverPath() throws IOException {
        // The HAL driver path is the same CMSIS path. getmacFiles cuts it back to the folder
        // before "Drivers".
        return getCmsisPath();
    }

    /**
     * The CMSIS folder of the first C include path that contains "CMSIS" and ends in "Include",
     * prefixed with the project folder. Configurations without one get no entry.
     */
    @Override
    public HashMap<String, HashMap<String, String>> getCmsisPath() throws IOException {
        HashMap<String, HashMap<String, String>> cmsisPathMap = new HashMap<>();
        Map<String, Map<String, Vector<String>>> includesMap = getCIncludes();
        for (String projectName : includesMap.keySet()) {
            HashMap<String, String> cmsisPathByConfig = new HashMap<>();
            for (String configName : includesMap.get(projectName).keySet()) {
                for (String inc : includesMap.get(projectName).get(configName)) {
                    // Both tests must hold: the path contains "CMSIS" somewhere, and its last
                    // element is exactly "Include".
                    if (inc.contains("CMSIS") && Functions.getFileName(inc).equals("Include")) {
                        // Walks upward from the parent of the include until an element named CMSIS
                        // is found. For example, "Drivers/CMSIS/Device/Vendor/Include" rises to
                        // "Drivers/CMSIS". An empty string means the top was reached without one.
                        String cmsisinc = Functions.getParent(inc);
                        while (!cmsisinc.equals("") && !Functions.getFileName(cmsisinc).equals("CMSIS")) {
                            cmsisinc = Functions.getParent(cmsisinc);
                        }
                        // A CMSIS-looking include with no CMSIS ancestor is skipped, and the
                        // search goes on with the next include.
                        if (!cmsisinc.equals("")) {
                            // projectPathMap holds the .cproject path recorded by getProjects, so
                            // its parent is the project folder. The include is already
                            // project-relative because getCIncludes converted it. The break leaves
                            // only the include loop, so the first match in each configuration
                            // wins.
                            cmsisPathByConfig.put(configName, Functions.getParent(projectPathMap.get(projectName)) + Functions.separator + cmsisinc);
                            break;
                        }
                    }
                }
            }
            cmsisPathMap.put(projectName, cmsisPathByConfig);
        }
        return cmsisPathMap;
    }

    /**
     * The project name is the name in the .project file, or the project folder name when there
     * is no .project.
     */
    @Override
    public Vector<String> getProjects() throws IOException {
        Vector<String> projects_ = new Vector<>();
        // The folder that holds the input file is the fallback name. It is used when the .project
        // file is missing, has no name element, or its name is blank.
        String projectName = Functions.getFirstParent(inputFile);
        Document doc = getProjectDocument();
        if (doc != null) {
            Vector<Node> nameNodes = nodes("/projectDescription/name", doc);
            if (!nameNodes.isEmpty() && !nameNodes.get(0).getTextContent().trim().equals("")) {
                projectName = nameNodes.get(0).getTextContent().trim();
            }
        }
        projects_.add(projectName);
        // getCmsisPath later reads this entry to find the project folder, so it has to be filled
        // before that runs.
        projectPathMap.put(projectName, inputFile);
        return projects_;
    }

    /**
     * Eclipse projects of this IDE carry no TrustZone mode, so no project gets an entry.
     */
    @Override
    public Map<String, String> getSecure() {
        return new HashMap<>();
    }

    /**
     * Groups come from the linked files of the .project: a link named "Application/User/main.c"
     * puts main.c in group "User" under group "Application". Files and groups listed in the
     * "excluding" attribute of a configuration's source entries are excluded from it.
     */
    @Override
    public Map<String, Vector<IGroup>> getGroups() throws IOException {
        Map<String, Vector<IGroup>> groupsMap = new HashMap<>();
        Document doc = getProjectDocument();
        for (String projectName : projects) {
            // Each project starts as C. The value switches to Cpp as soon as any linked file has
            // the extension ".cpp", and it is stored in the inherited language map at the end.
            Map<String, String> languageByProject = new HashMap<>();
            languageByProject.put("LanguageName", "C");
            Vector<IGroup> groups = new Vector<>();
            Map<String, Group> groupById = new HashMap<>();
            // The exclusion sets are keyed by the configurations of the first project only.
            // Lookups for another project's configurations would find nothing.
            Map<String, Set<String>> excludedByConfig = getExcludedResources();
            if (doc != null) {
                // Only links whose type child is 1 become files. Groups are never read from the
                // .project directly; they arise solely from the slash-separated prefixes of these
                // link names, through getGroup.
                for (Node link : nodes("/projectDescription/linkedResources/link[type='1']", doc)) {
                    String linkName = childText(link, "name");
                    String location = childText(link, "location");
                    // A link may give its target as either location or locationURI; getLinkPath
                    // accepts both forms.
                    if (location == null) {
                        location = childText(link, "locationURI");
                    }
                    // A link that lacks a name or any target is skipped without a warning.
                    if (linkName == null || location == null) {
                        continue;
                    }
                    String fileName = Functions.getFileName(linkName);
                    // Startup files are left out, they are supplied by getStartupFiles.
                    if (fileName.contains("startup_")) {
                        continue;
                    }
                    // "Application/User/main.c" gives group ID "Application/User". A name with no
                    // slash lands in a top-level group named after the project.
                    String groupID = linkName.contains("/") ? linkName.substring(0, linkName.lastIndexOf('/')) : projectName;
                    Group groupObj = getGroup(groupID, groupById, groups);
                    // The extension is compared with ".cpp", including the dot, so it is
                    // case-sensitive and "main.CPP" keeps the language as C.
                    String extension = Functions.getExtension(fileName);
                    if (extension.equals(".cpp")) {
                        languageByProject.put("LanguageName", "Cpp");
                    }
                    project.File fileObj = new project.File();
                    setFileType(fileObj, extension);
                    fileObj.setName(fileName);
                    fileObj.setPath(getLinkPath(location));
                    for (String configName : configs.get(projectName)) {
                        // The sets hold names built from the .cproject source entries. A file
                        // counts as excluded only when the entry name and the excluding text
                        // together spell its link name exactly, e.g. entry "" with excluding
                        // "Application/User/main.c".
                        if (excludedByConfig.get(configName).contains(linkName)) {
                            if (fileObj.getExcludedConfigs() == null) {
                                fileObj.setExcludedConfigs(new Vector<>());
                            }
                            fileObj.getExcludedConfigs().add(configName);
                        }
                    }
                    // Lists on groups and files are created only when first needed, so readers
                    // must allow null for a group without files or for an object never excluded.
                    if (groupObj.getFiles() == null) {
                        groupObj.setFiles(new Vector<>());
                    }
                    groupObj.getFiles().add(fileObj);
                }
            }
            // A group is marked excluded when its full ID, such as "Application/User", appears in
            // a configuration's set. getFiles later passes that exclusion on to the files under
            // the group and its subgroups.
            for (String groupID : groupById.keySet()) {
                for (String configName : configs.get(projectName)) {
                    if (excludedByConfig.get(configName).contains(groupID)) {
                        Group groupObj = groupById.get(groupID);
                        if (groupObj.getExcludedConfigs() == null) {
                            groupObj.setExcludedConfigs(new Vector<>());
                        }
                        groupObj.getExcludedConfigs().add(configName);
                    }
                }
            }
            language.put(projectName, languageByProject);
            groupsMap.put(projectName, groups);
        }
        return groupsMap;
    }

    /**
     * Returns the group with this ID, creating it and its missing parent groups.
     */
    private Group getGroup(String groupID, Map<String, Group> groupById, Vector<IGroup> groups) {
        // Tracing "A/B/C" on an empty map: C is created and registered first, then the recursion
        // creates B and then A. A is appended to the top-level list, B goes into A's subgroups,
        // and C goes into B's.
        Group groupObj = groupById.get(groupID);
        if (groupObj == null) {
            groupObj = new Group();
            groupObj.setGroupID(groupID);
            // The display name is the last path element; lastIndexOf returns -1 when there is no
            // slash, so a top-level ID keeps its whole text.
            groupObj.setName(groupID.substring(groupID.lastIndexOf('/') + 1));
            // Registering the group before the recursion is harmless, because the recursion only
            // ever asks for strictly shorter IDs.
            groupById.put(groupID, groupObj);
            if (groupID.contains("/")) {
                Group parent = getGroup(groupID.substring(0, groupID.lastIndexOf('/')), groupById, groups);
                if (parent.getSubGroups() == null) {
                    parent.setSubGroups(new Vector<>());
                }
                parent.getSubGroups().add(groupObj);
            } else {
                // Top-level groups keep the order in which they were first seen among the links.
                groups.add(groupObj);
            }
        }
        return groupObj;
    }

    /**
     * For each configuration, the project-relative resources its source entries exclude.
     */
    private Map<String, Set<String>> getExcludedResources() {
        Map<String, Set<String>> excludedByConfig = new HashMap<>();
        // Each configuration gets a set even when it excludes nothing, so the lookups in getGroups
        // find an entry for every configuration of the first project.
        for (String configName : configs.get(projects.elementAt(0))) {
            Set<String> excluded = new HashSet<>();
            for (Node entry : nodes("sourceEntries/entry", getConfigNode(configName))) {
                String entryName = ((Element) entry).getAttribute("name");
                // Entry "Src" with excluding "a.c|b.c" gives "Src/a.c" and "Src/b.c". The
                // whole-project entry, named "", adds its exclusions with no prefix.
                String prefix = entryName.equals("") ? "" : entryName + "/";
                // The bar is escaped because split takes a regular expression. A missing attribute
                // reads as "" under DOM, splits into a single empty string and is dropped by the
                // next test.
                for (String res : ((Element) entry).getAttribute("excluding").split("\\|")) {
                    if (!res.equals("")) {
                        excluded.add(prefix + res);
                    }
                }
            }
            excludedByConfig.put(configName, excluded);
        }
        return excludedByConfig;
    }

    /**
     * Named source entries (source folders of the project) with the files each configuration
     * excludes from them. The whole-project entry (name "") is not a source folder and is left
     * out, so a project that only has it gets no key.
     */
    @Override
    public Map<String, Map<String, Map<String, Vector<String>>>> getSourceEntries() {
        Map<String, Map<String, Map<String, Vector<String>>>> srcEntries = new HashMap<>();
        for (String projectName : configs.keySet()) {
            // The linked maps keep configurations and entries in document order.
            Map<String, Map<String, Vector<String>>> srcEntriesByConfig = new LinkedHashMap<>();
            for (String configName : configs.get(projectName)) {
                Map<String, Vector<String>> entries = new LinkedHashMap<>();
                // Only entries of kind sourcePath with a non-empty name count. Their names and
                // excluded files have "/" turned into the platform separator, so Windows gets
                // "Core\Src".
                for (Node entry : nodes("sourceEntries/entry[@kind='sourcePath' and @name!='']", getConfigNode(configName))) {
                    Vector<String> excludedFiles = new Vector<>();
                    for (String res : ((Element) entry).getAttribute("excluding").split("\\|")) {
                        if (!res.equals("")) {
                            excludedFiles.add(Functions.changeFileStructure(res, '/', Functions.separator.charAt(0)));
                        }
                    }
                    entries.put(Functions.changeFileStructure(((Element) entry).getAttribute("name"), '/', Functions.separator.charAt(0)), excludedFiles);
                }
                // A configuration without named source entries gets no key. A project with none in
                // any configuration is left out entirely.
                if (!entries.isEmpty()) {
                    srcEntriesByConfig.put(configName, entries);
                }
            }
            if (!srcEntriesByConfig.isEmpty()) {
                srcEntries.put(projectName, srcEntriesByConfig);
            }
        }
        return srcEntries;
    }

    @Override
    public Map<String, Vector<String>> getFilesToRemove() {
        return new HashMap<>();
    }

    @Override
    public Map<String, Vector<String>> getSourceEntriesToRemove() throws IOException {
        return new HashMap<>();
    }

    @Override
    public Map<String, Vector<String>> getConfigs() throws IOException {
        Map<String, Vector<String>> configsMap = new HashMap<>();
        Vector<String> configs_ = new Vector<>();
        // Names keep document order. Empty and repeated names are dropped, so a name that occurs
        // twice in the XML is listed once.
        for (Node configNode : nodes(PATH2CONFIG, xmlDocument)) {
            String configName = ((Element) configNode).getAttribute("name");
            if (!configName.equals("") && !configs_.contains(configName)) {
                configs_.add(configName);
            }
        }
        // Every configuration is filed under the first project, so projects must already be filled
        // when this runs.
        configsMap.put(projects.elementAt(0), configs_);
        return configsMap;
    }

    /**
     * The MCU option of each configuration, as written in the project (the database lists this
     * IDE's part numbers too).
     */
    @Override
    public Map<String, Map<String, String>> getDeviceName() {
        return getOptionMap(getMcuOption());
    }

    /**
     * The core of a dual-core project comes from the "_CM4"/"_CM7"/"_CM0PLUS" suffix of the
     * artifact name or of the project name. Configurations without one get no entry.
     */
    @Override
    public Map<String, Map<String, String>> getCpuCoreMap() throws IOException {
        Map<String, Map<String, String>> cpuCoreMap_ = new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, String> cpuCoreByConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                // The artifact name is checked first, then the project name, and the first one
                // with a known suffix decides. Artifact "App_CM7" in a project named "Dual_CM4"
                // gives CM7. "_M4" also counts as CM4, and "_CM0+" is reported as CM0PLUS.
                for (String name : new String[]{((Element) getConfigNode(configName)).getAttribute("artifactName"), projectName}) {
                    String cpuCore = "";
                    if (name.endsWith("_CM4") || name.endsWith("_M4")) {
                        cpuCore = "CM4";
                    } else if (name.endsWith("_CM7")) {
                        cpuCore = "CM7";
                    } else if (name.endsWith("_CM0+") || name.endsWith("_CM0PLUS")) {
                        cpuCore = "CM0PLUS";
                    }
                    // A name with none of the suffixes, including an empty artifact name, sets
                    // nothing, and the next name is tried.
                    if (!cpuCore.equals("")) {
                        cpuCoreByConfig.put(configName, cpuCore);
                        break;
                    }
                }
            }
            cpuCoreMap_.put(projectName, cpuCoreByConfig);
        }
        return cpuCoreMap_;
    }

    @Override
    public Map<String, String> getDualAsSingleMap() throws IOException {
        return new HashMap<>();
    }

    @Override
    public Map<String, Map<String, String>> getCpuClock() {
        return getEmptyMapByProject();
    }

    /**
     * These IDEs know no boot modes: each configuration gets "".
     */
    @Override
    public Map<String, Map<String, String>> getBootModeMap() throws IOException {
        Map<String, Map<String, String>> bootModes = new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, String> bootModeByConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                bootModeByConfig.put(configName, "");
            }
            bootModes.put(projectName, bootModeByConfig);
        }
        return bootModes;
    }

    @Override
    public Map<String, Map<String, String>> getSecure_nsclibPathMap() throws IOException {
        return getEmptyMapByProject();
    }

    @Override
    public Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> getMemoryRegions() throws IOException {
        // Linked maps keep projects and configurations in iteration order for whoever lists the
        // regions.
        Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> memRegMap = new LinkedHashMap<>();
        for (String projectName : configs.keySet()) {
            LinkedHashMap<String, LinkedHashMap<String, Vector<String>>> memRegByconfig = new LinkedHashMap<>();
            for (String configName : configs.get(projectName)) {
                LinkedHashMap<String, Vector<String>> memoryRegions = new LinkedHashMap<>();
                try {
                    // The device comes from the inherited configDeviceMap. If the database query
                    // fails, the error is logged and the configuration keeps the empty map created
                    // above, so every configuration still gets a key.
                    memoryRegions = Families.getMemRegionsforquickstep(configDeviceMap.get(projectName).get(configName), getToolchainName(), getDeviceDataBase());
                } catch (XPathExpressionException ex) {
                    Logger.getLogger(SysWbParser.class.getName()).log(Level.SEVERE, null, ex);
                }
                memRegByconfig.put(configName, memoryRegions);
            }
            memRegMap.put(projectName, memRegByconfig);
        }
        return memRegMap;
    }

    @Override
    public Map<String, Map<String, String>> getForceLinkerUpdate() {
        // Every configuration gets the text "false".
        return getValueByConfig("false");
    }

    @Override
    public Map<String, Map<String, String>> getReInitLinker() {
        return getValueByConfig("false");
    }

    /**
     * The destination toolchain's mac files from the device database, below the package root
     * (the CMSIS path cut before "Drivers").
     */
    @Override
    public Map<String, HashMap<String, Vector<String>>> getmacFiles(String destToolchain) throws IOException {
        Map<String, HashMap<String, Vector<String>>> macFilesMap = new HashMap<>();
        HashMap<String, HashMap<String, String>> halDriverPathMap = getHALDriverPath();
        for (String projectName : configs.keySet()) {
            HashMap<String, Vector<String>> macFilesByConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                String deviceName = configDeviceMap.get(projectName).get(configName);
                try {
                    // Besides the device and the destination toolchain, the lookup takes the
                    // inherited main-source-repository and boot-mode maps for this configuration.
                    Vector<String> macFiles = Families.getmacFile(deviceName, mainSourceRepoMap.get(projectName).get(configName),
                            bootModeMap.get(projectName).get(configName), destToolchain, devicedb);
                    if (macFiles != null) {
                        // The files are placed below the package root. CMSIS path
                        // "/ws/App/Drivers/CMSIS" is cut before its last "Drivers" and becomes
                        // "/ws/App/". Without a CMSIS include, the project folder is used instead.
                        String parentPath = halDriverPathMap.get(projectName).get(configName);
                        if (parentPath == null) {
                            parentPath = Functions.getParent(inputFile);
                        } else if (parentPath.contains("Drivers")) {
                            parentPath = parentPath.substring(0, parentPath.lastIndexOf("Drivers"));
                        }
                        macFilesByConfig.put(configName, getFullPaths(parentPath, macFiles));
                    } else {
                        // A device with no mac entry gets a warning and no key; a failed query is
                        // only logged.
                        result.AddWarning("No mac file defined in database for device " + deviceName);
                    }
                } catch (XPathExpressionException ex) {
                    Logger.getLogger(SysWbParser.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            macFilesMap.put(projectName, macFilesByConfig);
        }
        return macFilesMap;
    }

    /**
     * The destination toolchain's startup files from the device database, below the CMSIS path.
     */
    @Override
    public Map<String, HashMap<String, Vector<String>>> getStartupFiles(String destToolchain) throws IOException {
        // A core taken from the inherited cpuCoreMap selects the core-specific database query;
        // otherwise the device-only query runs.
        return getDbFiles((deviceName, cpuCore) -> (cpuCore != null) ? Families.getStartupFile(deviceName, cpuCore, destToolchain, devicedb)
                : Families.getStartupFile(deviceName, destToolchain, devicedb), "No startup file defined in database for device ");
    }

    /**
     * The destination toolchain's linker files from the device database, below the CMSIS path.
     */
    @Override
    public Map<String, HashMap<String, Vector<String>>> getLinkerFiles(String destToolchain) throws IOException {
        // Passing null as the warning means a missing linker file is skipped silently, unlike a
        // missing startup file.
        return getDbFiles((deviceName, cpuCore) -> (cpuCore != null) ? Families.getLinkerFile(deviceName, cpuCore, destToolchain, devicedb)
                : Families.getLinkerFile(deviceName, destToolchain, devicedb), null);
    }

    /** A device database file lookup; cpuCore is null unless the configuration names a core. */
    private interface DbFileLookup {
        Vector<String> get(String deviceName, String cpuCore) throws XPathExpressionException, IOException;
    }

    /**
     * The files the lookup gives for each configuration, below the CMSIS path. A configuration
     * without any gets no entry, and the warning (followed by the device) when there is one.
     */
    private Map<String, HashMap<String, Vector<String>>> getDbFiles(DbFileLookup lookup, String missingWarning) throws IOException {
        Map<String, HashMap<String, Vector<String>>> filesMap = new HashMap<>();
        HashMap<String, HashMap<String, String>> cmsisPathMap = getCmsisPath();
        for (String projectName : configs.keySet()) {
            HashMap<String, Vector<String>> filesByConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                String deviceName = configDeviceMap.get(projectName).get(configName);
                // A configuration with no entry in cpuCoreMap yields null here, which both lookups
                // treat as "no core".
                String cpuCore = cpuCoreMap.get(projectName).get(configName);
                try {
                    Vector<String> files = lookup.get(deviceName, cpuCore);
                    if (files != null) {
                        // Database paths are relative, so they are joined to the CMSIS folder of
                        // the configuration or, failing that, to the project folder.
                        filesByConfig.put(configName, getFullPaths(getCmsisParent(cmsisPathMap, projectName, configName), files));
                    } else if (missingWarning != null) {
                        result.AddWarning(missingWarning + deviceName);
                    }
                } catch (XPathExpressionException ex) {
                    Logger.getLogger(SysWbParser.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            filesMap.put(projectName, filesByConfig);
        }
        return filesMap;
    }

    /**
     * Falls back to the project folder, the parent of the .cproject path, when getCmsisPath found
     * no CMSIS include for the configuration.
     */
    private String getCmsisParent(HashMap<String, HashMap<String, String>> cmsisPathMap, String projectName, String configName) {
        String cmsisPath = cmsisPathMap.get(projectName).get(configName);
        return (cmsisPath == null) ? Functions.getParent(inputFile) : cmsisPath;
    }

    /**
     * Joins each database path to the parent and then turns both "/" and "\" into the platform
     * separator, so entries written in either style work. On Linux, parent "/ws/Drivers/CMSIS"
     * with "Device\x\a.s" gives "/ws/Drivers/CMSIS/Device/x/a.s".
     */
    private Vector<String> getFullPaths(String parentPath, Vector<String> files) {
        Vector<String> fullPaths = new Vector<>();
        for (String f : files) {
            f = parentPath + Functions.separator + f;
            f = Functions.changeFileStructure(f, '/', Functions.separator.charAt(0));
            f = Functions.changeFileStructure(f, '\\', Functions.separator.charAt(0));
            fullPaths.add(f);
        }
        return fullPaths;
    }

    @Override
    public Map<String, Map<String, String>> getMemoryAccessInterface() {
        return getEmptyMapByProject();
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getLinkAdditionalLibs() {
        // Reads the libs list options of the linker tool in the project-wide folder, as given,
        // without making them project-relative.
        return getListOptionMap(getLinkerTool(), "libs");
    }

    @Override
    public Map<String, Map<String, String>> getTrustZoneLibName() throws IOException {
        return getEmptyMapByProject();
    }

    /**
     * The board option of each configuration; without one, the folder after "Projects" in the
     * project path (".../Projects/NUCLEO-F401RE/App/SW4STM32/App/.cproject" gives NUCLEO-F401RE).
     */
    @Override
    public Map<String, Map<String, String>> getDeviceBoard() throws IOException {
        String boardName = "";
        // Backslashes are turned into slashes first, so the split works for either path style.
        String[] folders = Functions.changeFileStructure(inputFile, '\\', '/').split("/");
        // The loop stops one short of the end so that folders[i + 1] always exists. The first
        // "Projects" element in the path decides.
        for (int i = 0; i < folders.length - 1; i++) {
            if (folders[i].equals("Projects")) {
                boardName = folders[i + 1];
                break;
            }
        }
        // A non-empty board option in the project wins. When getBoardOption is null, every
        // configuration takes the name derived from the path.
        Map<String, Map<String, String>> boardMap = (getBoardOption() != null) ? getOptionMap(getBoardOption()) : new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, String> boardByConfig = boardMap.computeIfAbsent(projectName, k -> new HashMap<>());
            for (String configName : configs.get(projectName)) {
                // Configurations whose option is missing or empty get the path-derived name, which
                // is itself "" when the path contains no "Projects" folder.
                if (boardByConfig.get(configName) == null || boardByConfig.get(configName).equals("")) {
                    boardByConfig.put(configName, boardName);
                }
            }
        }
        return boardMap;
    }

    @Override
    public Map<String, Map<String, String>> getHeapSize() throws IOException {
        // Symbol name looked up in each configuration's linker script by getLinkerSymbolMap.
        return getLinkerSymbolMap("_Min_Heap_Size");
    }

    @Override
    public Map<String, Map<String, String>> getStackSize() throws IOException {
        return getLinkerSymbolMap("_Min_Stack_Size");
    }

    /**
     * The value of a symbol assigned in each configuration's linker script, e.g.
     * "_Min_Heap_Size = 0x200;" followed by a comment gives "0x200". Null when no
     * configuration has a linker script.
     */
    private Map<String, Map<String, String>> getLinkerSymbolMap(String symbol) throws IOException {
        Map<String, Map<String, String>> linkerMap = getLinkerFromProjectFile();
        Map<String, Map<String, String>> symbolMap = null;
        // Only the first project's map decides whether any script exists. A configuration whose
        // script lacks the symbol still gets a key, with a null value.
        if (!linkerMap.get(projects.elementAt(0)).isEmpty()) {
            symbolMap = new HashMap<>();
            for (String projectName : linkerMap.keySet()) {
                Map<String, String> symbolByConfig = new HashMap<>();
                for (String configName : linkerMap.get(projectName).keySet()) {
                    symbolByConfig.put(configName, getLinkerSymbol(linkerMap.get(projectName).get(configName), symbol));
                }
                symbolMap.put(projectName, symbolByConfig);
            }
        }
        return symbolMap;
    }

    private String getLinkerSymbol(String linkerFile, String symbol) throws IOException {
        // The script path is tried relative to the project folder first, then as given, which
        // covers absolute paths.
        File file = new File(Functions.getParent(inputFile) + Functions.separator + linkerFile);
        if (!file.isFile()) {
            file = new File(linkerFile);
        }
        if (file.isFile()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.replaceAll("/\\*.*?\\*/", "").trim();
                    // The first line that starts with the symbol and contains "=" decides. The
                    // value is the text after the first "=", up to the first ";". If no line
                    // matches or the file is not found, the result is null.
                    if (line.startsWith(symbol) && line.contains("=")) {
                        return line.substring(line.indexOf('=') + 1).replaceFirst(";.*$", "").trim();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Map<String, Map<String, String>> getDebugProbe() {
        return getEmptyMapByProject();
    }

    @Override
    public Map<String, Map<String, String>> getFlasher() {
        return getEmptyMapByProject();
    }

    /**
     * The optimization option of the C compiler, as a level number; the IDE default when the
     * project does not set it.
     */
    @Override
    public Map<String, Map<String, String>> getOptimization() {
        Map<String, Map<String, String>> optimizationMap = new HashMap<>();
        String[] levels = getOptimizationLevels();
        for (String projectName : configs.keySet()) {
            Map<String, String> optimizationByConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                String level = getDefaultOptimization();
                // Only the first optimization.level option of the project-wide compiler tool is
                // read. Optimization set on a single folder or file is not seen.
                Vector<Node> options = nodes(getToolPath(getCompilerTool()) + "/option[contains(@superClass,'optimization.level')]", getConfigNode(configName));
                if (!options.isEmpty()) {
                    String value = ((Element) options.get(0)).getAttribute("value");
                    // The part after the last dot of the value is lowercased, so
                    // "...optimization.level.more" gives "more", which is index 2 and is stored as
                    // "2".
                    String key = value.substring(value.lastIndexOf('.') + 1).toLowerCase();
                    // A key beginning with the digit 0 has that digit replaced by the letter o
                    // before it is looked up in the table.
                    if (key.startsWith("0")) {
                        key = "o" + key.substring(1);
                    }
                    // A key that matches no entry leaves the default level in place.
                    for (int i = 0; i < levels.length; i++) {
                        if (levels[i].equals(key)) {
                            level = Integer.toString(i);
                            break;
                        }
                    }
                }
                optimizationByConfig.put(configName, level);
            }
            optimizationMap.put(projectName, optimizationByConfig);
        }
        return optimizationMap;
    }

    /**
     * The value of the STM32_THREAD_SAFE_STRATEGY define of each configuration.
     */
    @Override
    public Map<String, Map<String, String>> getThreadSafeStrategy() {
        Map<String, Map<String, String>> threadSafeStrategyMap_ = new HashMap<>();
        Map<String, Map<String, Vector<String>>> cDefinesMap = getCDefines();
        for (String projName : cDefinesMap.keySet()) {
            Map<String, String> threadSafeByConfig = new HashMap<>();
            for (String configName : cDefinesMap.get(projName).keySet()) {
                // Each define is checked against the prefix. If a configuration sets the strategy
                // more than once, the last define wins, and the text after "=" is kept as written.
                for (String cDef : cDefinesMap.get(projName).get(configName)) {
                    if (cDef.startsWith("STM32_THREAD_SAFE_STRATEGY=")) {
                        threadSafeByConfig.put(configName, cDef.replace("STM32_THREAD_SAFE_STRATEGY=", ""));
                    }
                }
            }
            threadSafeStrategyMap_.put(projName, threadSafeByConfig);
        }
        // The map is also stored in the inherited field so that getThreadSafeFile can tell whether
        // any strategy is set.
        this.threadSafeStrategyMap = threadSafeStrategyMap_;
        return threadSafeStrategyMap_;
    }

    @Override
    public Map<String, HashMap<String, String>> getThreadSafeIDECFile(String destToolchain) throws IOException {
        Map<String, HashMap<String, String>> threadSafeIDECFileMap = new HashMap<>();
        HashMap<String, HashMap<String, String>> cmsisPathMap = getCmsisPath();
        for (String projectName : configs.keySet()) {
            HashMap<String, String> threadSafeIDECFileByConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                try {
                    // A device with no thread-safe C file in the database keeps a null value under
                    // its configuration key instead of being left out.
                    String threadSafeIDECFile = Families.getThreadSafeIDECFile(configDeviceMap.get(projectName).get(configName), destToolchain, devicedb);
                    if (threadSafeIDECFile != null) {
                        threadSafeIDECFile = getCmsisParent(cmsisPathMap, projectName, configName) + Functions.separator + threadSafeIDECFile;
                    }
                    threadSafeIDECFileByConfig.put(configName, threadSafeIDECFile);
                } catch (XPathExpressionException ex) {
                    Logger.getLogger(SysWbParser.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            threadSafeIDECFileMap.put(projectName, threadSafeIDECFileByConfig);
        }
        return threadSafeIDECFileMap;
    }

    @Override
    public Map<String, HashMap<String, String>> getThreadSafeIDEHFile() throws IOException {
        return getThreadSafeFile("stm32_lock.h");
    }

    @Override
    public Map<String, HashMap<String, String>> getThreadSafeUserIncHFile() throws IOException {
        return getThreadSafeFile("stm32_lock_user.h");
    }

    /**
     * The thread-safe header beside the project file, for every configuration, when a strategy
     * is set and the file exists.
     */
    private Map<String, HashMap<String, String>> getThreadSafeFile(String fileName) {
        Map<String, HashMap<String, String>> threadSafeFileMap = new HashMap<>();
        String threadSafeFile = Functions.getParent(inputFile) + Functions.separator + fileName;
        // This depends on threadSafeStrategyMap having been computed, which the constructor does.
        for (String projName : threadSafeStrategyMap.keySet()) {
            // A project qualifies when at least one configuration sets a strategy and the header
            // exists beside the .cproject. All of its configurations then get the same path,
            // including those without a strategy.
            if (!threadSafeStrategyMap.get(projName).isEmpty() && new File(threadSafeFile).exists()) {
                HashMap<String, String> threadSafeFileByConfig = new HashMap<>();
                for (String configName : configs.get(projName)) {
                    threadSafeFileByConfig.put(configName, threadSafeFile);
                }
                threadSafeFileMap.put(projName, threadSafeFileByConfig);
            }
        }
        return threadSafeFileMap;
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getADefines() {
        return getListOptionMap(getAssemblerTool(), "definedSymbols");
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getCDefines() {
        // The result is cached in the inherited configCDefinesMap as well as returned, and
        // getThreadSafeStrategy calls this method.
        configCDefinesMap = getListOptionMap(getCompilerTool(), "definedSymbols");
        return configCDefinesMap;
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getAIncludes() {
        return getIncludes(getAssemblerTool());
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getCIncludes() {
        return getIncludes(getCompilerTool());
    }

    /**
     * Entries are rewritten in place through getProjectRelative. Duplicates were already dropped
     * on the raw values, so two spellings of one folder, like "../Inc" and "${ProjDirPath}/Inc",
     * both end up as "Inc".
     */
    private Map<String, Map<String, Vector<String>>> getIncludes(String tool) {
        Map<String, Map<String, Vector<String>>> includesMap = getListOptionMap(tool, "includePath");
        for (Map<String, Vector<String>> includesByConfig : includesMap.values()) {
            for (Vector<String> includes : includesByConfig.values()) {
                for (int i = 0; i < includes.size(); i++) {
                    includes.set(i, getProjectRelative(includes.get(i)));
                }
            }
        }
        return includesMap;
    }

    /**
     * A build setting path made relative to the project folder: the IDE builds in
     * <project>/<config>, so "../../Inc" there is "../Inc" from the project folder, and
     * "${workspace_loc:/${ProjName}/Inc}" is "Inc".
     */
    private static String getProjectRelative(String path) {
        // Quotes are removed so that quoted include paths match the patterns below.
        path = path.replace("\"", "");
        // "${workspace_loc:/${ProjName}/Inc}" gives "Inc". A literal project name after the colon
        // is dropped in the same way, so "${workspace_loc:/App/Src}" gives "Src".
        path = path.replaceFirst("^\\$\\{workspace_loc:/(\\$\\{ProjName\\}|[^/}]*)/?(.*)\\}$", "$2");
        path = path.replaceFirst("^\\$\\{ProjDirPath\\}/?", "");
        // Backslashes become slashes before the "../" test, so "..\..\Inc" is handled like
        // "../../Inc".
        path = Functions.changeFileStructure(path, '\\', '/');
        // Only one leading level is removed, since the build runs one folder below the project:
        // "../../Inc" becomes "../Inc", and ".." alone becomes ".". Paths without "../" are kept
        // unchanged.
        if (path.equals("..")) {
            path = ".";
        } else if (path.startsWith("../")) {
            path = path.substring(3);
        }
        return Functions.changeFileStructure(path, '/', Functions.separator.charAt(0));
    }

    /**
     * GNU ld takes no symbol definitions in these IDEs: every configuration gets an empty list.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getLDefines() {
        // A null tool makes getListOptionMap skip the query, so each configuration gets an empty
        // list.
        return getListOptionMap(null, null);
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getADefinesToRemove() {
        return getEmptyListMapByProject();
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getCDefinesToRemove() {
        return getEmptyListMapByProject();
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getAIncludesToRemove() {
        return getEmptyListMapByProject();
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getCIncludesToRemove() {
        return getEmptyListMapByProject();
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getLDefinesToRemove() throws IOException {
        return getEmptyListMapByProject();
    }

    @Override
    public Map<String, Map<String, String>> getPreBuildCommands() throws IOException {
        return getBuildStep("prebuildStep");
    }

    @Override
    public Map<String, Map<String, String>> getPostBuildCommands() throws IOException {
        return getBuildStep("postbuildStep");
    }

    /**
     * A build step attribute of each configuration, with ${ProjDirPath} turned into the project
     * folder. Configurations with an empty step get no entry.
     */
    private Map<String, Map<String, String>> getBuildStep(String attribute) {
        Map<String, Map<String, String>> buildCmdMap = new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, String> buildCmdByConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                String cmd = ((Element) getConfigNode(configName)).getAttribute(attribute);
                if (!cmd.equals("")) {
                    // Only ${ProjDirPath} is replaced, by the folder holding the .cproject; other
                    // macros stay in the command as written.
                    buildCmdByConfig.put(configName, cmd.replace("${ProjDirPath}", Functions.getParent(inputFile)));
                }
            }
            buildCmdMap.put(projectName, buildCmdByConfig);
        }
        return buildCmdMap;
    }

    /**
     * The linker script of each configuration, relative to the project folder. Configurations
     * without one get no entry.
     */
    @Override
    public Map<String, Map<String, String>> getLinkerFromProjectFile() throws IOException {
        // The map is cached in the inherited configIcfMap. Later calls return the first result
        // even if the configurations change.
        if (configIcfMap == null) {
            configIcfMap = new HashMap<>();
            for (String projectName : configs.keySet()) {
                Map<String, String> linkerByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    // The option may sit under any tool or folder of the configuration, and the
                    // first non-empty value wins. getEndsWith matches any superClass ending in the
                    // script suffix.
                    for (Node option : nodes(".//option[" + getEndsWith("@superClass", getLinkerScriptOption()) + "]", getConfigNode(configName))) {
                        String script = ((Element) option).getAttribute("value");
                        if (!script.equals("")) {
                            linkerByConfig.put(configName, getProjectRelative(script));
                            break;
                        }
                    }
                    // The warning text is checked against the existing warnings, so the same
                    // configuration never adds it twice.
                    if (!linkerByConfig.containsKey(configName) && !result.getWarnings().contains("No linker file is defined for configuration " + configName + ". Can not get the memory regions")) {
                        result.AddWarning("No linker file is defined for configuration " + configName + ". Can not get the memory regions");
                    }
                }
                configIcfMap.put(projectName, linkerByConfig);
            }
        }
        return configIcfMap;
    }

    @Override
    public Map<String, Map<String, Map<String, String>>> getLinkOptions() throws IOException {
        Map<String, Map<String, Map<String, String>>> linkOptionsMap = new HashMap<>();
        for (String projectName : configs.keySet()) {
            // Each project gets an empty map, so callers find a key without any link options.
            linkOptionsMap.put(projectName, new HashMap<>());
        }
        return linkOptionsMap;
    }

    /**
     * "Library" for a static library artifact, "Executable" otherwise.
     */
    @Override
    public Map<String, Map<String, String>> getOutPutType() {
        Map<String, Map<String, String>> outputTypeMap = new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, String> outputTypeByConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                Element configNode = (Element) getConfigNode(configName);
                // Either an artifact extension of exactly "a" or a build artefact type ending in
                // "staticLib" is enough to report a library.
                if (configNode.getAttribute("artifactExtension").equals("a") || configNode.getAttribute("buildArtefactType").endsWith("staticLib")) {
                    outputTypeByConfig.put(configName, "Library");
                } else {
                    outputTypeByConfig.put(configName, "Executable");
                }
            }
            outputTypeMap.put(projectName, outputTypeByConfig);
        }
        return outputTypeMap;
    }

    /**
     * The artifact name of each configuration, with ${ProjName} resolved.
     */
    @Override
    public Map<String, Map<String, String>> getOutputName() throws IOException {
        Map<String, Map<String, String>> outputNameMap = new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, String> outputNameByConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                String name = ((Element) getConfigNode(configName)).getAttribute("artifactName");
                // An empty artifact name falls back to the project name. "${ProjName}_dbg" in
                // project "App" becomes "App_dbg"; other macros stay as written.
                outputNameByConfig.put(configName, name.equals("") ? projectName : name.replace("${ProjName}", projectName));
            }
            outputNameMap.put(projectName, outputNameByConfig);
        }
        return outputNameMap;
    }

    /**
     * The build folder of each configuration (last part of the builder's build path, else the
     * configuration name) as "Exe".
     */
    @Override
    public Map<String, Map<String, Map<String, String>>> getOutputDirectory() throws IOException {
        Map<String, Map<String, Map<String, String>>> outputDirMap = new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, Map<String, String>> outputDirByConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                String outDir = configName;
                // Only the first builder that has a buildPath attribute is read. Without one, the
                // configuration name is used as the folder.
                Vector<Node> builders = nodes("folderInfo/toolChain/builder[@buildPath]", getConfigNode(configName));
                if (!builders.isEmpty()) {
                    // Trailing braces and slashes of either kind are stripped, and then the last
                    // path element is kept. "${workspace_loc:/App}/Debug/" and
                    // "${workspace_loc:/App/Debug}" both give "Debug".
                    String buildPath = ((Element) builders.get(0)).getAttribute("buildPath").replaceAll("[}/\\\\]+$", "");
                    outDir = buildPath.substring(Math.max(buildPath.lastIndexOf('/'), buildPath.lastIndexOf('\\')) + 1);
                }
                Map<String, String> out = new HashMap<>();
                out.put("Exe", outDir);
                outputDirByConfig.put(configName, out);
            }
            outputDirMap.put(projectName, outputDirByConfig);
        }
        return outputDirMap;
    }

    /**
     * The objcopy conversion of the post-build step: ["Bin" or "Hex", output file]. Empty when
     * the step converts nothing.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getOutputConvertor() throws IOException {
        Map<String, Map<String, Vector<String>>> outputConvertorMap = new HashMap<>();
        Map<String, Map<String, String>> postBuildMap = getPostBuildCommands();
        Map<String, Map<String, String>> outputNameMap = getOutputName();
        // The pattern needs "objcopy", then "-O" and a format of binary or ihex, then one token
        // for the input file, then the output file up to a quote, blank, "&" or ";". The input
        // token may carry its own quotes.
        Pattern objcopy = Pattern.compile("objcopy\\s+-O\\s+(binary|ihex)\\s+\\S+\\s+\"?([^\"\\s&;]+)");
        for (String projectName : configs.keySet()) {
            Map<String, Vector<String>> outputConvertorByConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                Vector<String> outputConvertor = new Vector<>();
                // A configuration with no post-build step is absent from getBuildStep's map, so
                // this yields null and the configuration gets an empty list.
                String postBuild = postBuildMap.get(projectName).get(configName);
                Matcher m = (postBuild == null) ? null : objcopy.matcher(postBuild);
                // Only the first objcopy call in the step is used.
                if (m != null && m.find()) {
                    String baseName = outputNameMap.get(projectName).get(configName);
                    outputConvertor.add(m.group(1).equals("binary") ? "Bin" : "Hex");
                    // For 'objcopy -O binary "${BuildArtifactFileBaseName}.elf"
                    // "${BuildArtifactFileBaseName}.bin"' with output name "App", the result is
                    // ["Bin", "App.bin"].
                    outputConvertor.add(m.group(2).replace("${BuildArtifactFileBaseName}", baseName).replace("${ProjName}", projectName));
                }
                outputConvertorByConfig.put(configName, outputConvertor);
            }
            outputConvertorMap.put(projectName, outputConvertorByConfig);
        }
        return outputConvertorMap;
    }

    /**
     * An Eclipse project file lists no other projects.
     */
    @Override
    public Vector<String> getWorkSpaceFiles() {
        return new Vector<>();
    }

    /**
     * Key "<group>\<path>_<config>" (group IDs with "\" and no spaces) for every linked file and
     * configuration, mapped to a one-element list holding "excluded" or "Notexcluded".
     */
    @Override
    public Map<String, Vector<Vector<String>>> getFiles() throws IOException {
        Map<String, Vector<Vector<String>>> filesMap = new HashMap<>();
        String projectName = projects.elementAt(0);
        // getGroups is run again here, which also refreshes the language map. The copy lets the
        // loop append subgroups without touching the group lists themselves.
        Vector<IGroup> groups = new Vector<>(getGroups().get(projectName));
        Map<String, IGroup> groupById = new HashMap<>();
        // The size is read again on each pass, so appended subgroups are visited too, breadth
        // first. A parent is always visited before its children, so groupById already holds every
        // ancestor when the loop below looks it up.
        for (int g = 0; g < groups.size(); g++) {
            IGroup group = groups.get(g);
            groupById.put(group.getGroupID(), group);
            if (group.getSubGroups() != null) {
                groups.addAll(group.getSubGroups());
            }
            if (group.getFiles() == null) {
                continue;
            }
            for (project.IFile file : group.getFiles()) {
                // Group "Application/User" with file path "..\Src\main.c" gives
                // "Application\User\..\Src\main.c". Spaces are removed from the group part only.
                String key = group.getGroupID().replace('/', '\\').replaceAll(" ", "") + "\\" + file.getPath();
                for (String configName : configs.get(projectName)) {
                    // A file is also excluded by the exclusion of its group or of any parent group.
                    boolean excluded = file.getExcludedConfigs() != null && file.getExcludedConfigs().contains(configName);
                    // The walk moves from the file's own group up through each shorter prefix, so
                    // "A/B" is checked before "A", and it stops once an exclusion is found or the
                    // top group is done.
                    for (String groupID = group.getGroupID(); !excluded && groupID != null;
                            groupID = groupID.contains("/") ? groupID.substring(0, groupID.lastIndexOf('/')) : null) {
                        Vector<String> excludedConfigs = groupById.get(groupID).getExcludedConfigs();
                        excluded = excludedConfigs != null && excludedConfigs.contains(configName);
                    }
                    Vector<String> state = new Vector<>();
                    state.add(excluded ? "excluded" : "Notexcluded");
                    Vector<Vector<String>> def = new Vector<>();
                    def.add(state);
                    // The configuration name is appended after "_", so every pair of file and
                    // configuration gets its own key.
                    filesMap.put(key + "_" + configName, def);
                }
            }
        }
        return filesMap;
    }

    /**
     * The size symbol ("heap" or "stack") of the first configuration's linker script, "" when
     * there is none.
     */
    @Override
    public String getHeapAndStack(String mem) throws IOException {
        // Any argument other than "heap" reads the stack size.
        Map<String, Map<String, String>> sizes = mem.equals("heap") ? getHeapSize() : getStackSize();
        String ret = null;
        if (sizes != null) {
            // The value is taken from the first configuration of the first project. A missing
            // symbol or a missing script gives "".
            ret = sizes.get(projects.elementAt(0)).get(configs.get(projects.elementAt(0)).elementAt(0));
        }
        return (ret == null) ? "" : ret;
    }

    @Override
    public String getFlashloader(String config) {
        return "";
    }

    @Override
    public String getDDFfile(String config) {
        return "";
    }

    @Override
    public Map<String, Map<String, String>> getMainSourceRepo() throws IOException {
        return getEmptyMapByProject();
    }

    /* ---------- .cproject / .project access ---------- */

    private Document getProjectDocument() {
        // The lazy load is tried again on later calls while the result is still null, so a parse
        // failure is logged each time.
        if (projectDoc == null) {
            File projectFile = new File(Functions.getParent(inputFile) + Functions.separator + ".project");
            if (projectFile.isFile()) {
                try {
                    // Parsed with the inherited builder, the same one that serves the .cproject.
                    projectDoc = builder.parse(projectFile);
                } catch (SAXException | IOException ex) {
                    Logger.getLogger(SysWbParser.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return projectDoc;
    }

    private Vector<Node> nodes(String path, Object context) {
        Vector<Node> list = new Vector<>();
        // A null context, such as an unknown configuration from getConfigNode, just yields an
        // empty list. The expression is compiled again on every call.
        if (context != null) {
            try {
                NodeList nodeList = (NodeList) xPath.compile(path).evaluate(context, XPathConstants.NODESET);
                for (int i = 0; i < nodeList.getLength(); i++) {
                    list.add(nodeList.item(i));
                }
            } catch (XPathExpressionException e) {
                // A bad expression is printed, and the caller gets the empty list as if nothing
                // had matched.
                e.printStackTrace();
            }
        }
        return list;
    }

    private Node getConfigNode(String configName) {
        // The name is inserted between single quotes, and the first matching configuration is
        // returned, or null when none matches.
        Vector<Node> configNodes = nodes(PATH2CONFIG + "[@name='" + configName + "']", xmlDocument);
        return configNodes.isEmpty() ? null : configNodes.get(0);
    }

    private static String getEndsWith(String attr, String suffix) {
        // The standard XPath engine lacks ends-with, so this compares the tail of the attribute
        // instead. For ".linker.script", 14 characters long, it builds "substring(@superClass,
        // string-length(@superClass) - 13)='.linker.script'", which takes exactly the last 14
        // characters.
        return "substring(" + attr + ", string-length(" + attr + ") - " + (suffix.length() - 1) + ")='" + suffix + "'";
    }

    /** The tools of the configuration's top folder whose superClass ends with the given text. */
    private static String getToolPath(String toolSuffix) {
        // The empty resourcePath selects the project-wide folder settings, so tool overrides on
        // single folders or files are ignored.
        return "folderInfo[@resourcePath='']/toolChain/tool[" + getEndsWith("@superClass", toolSuffix) + "]";
    }

    private static String childText(Node node, String childName) {
        // getElementsByTagName searches every descendant, not only direct children, and the first
        // one found is taken, trimmed.
        Node child = ((Element) node).getElementsByTagName(childName).item(0);
        return (child == null) ? null : child.getTextContent().trim();
    }

    /**
     * A link location made relative to the project folder: "PARENT-2-PROJECT_LOC/Src/main.c"
     * (or "$%7BPARENT-2-PROJECT_LOC%7D/Src/main.c") gives "../../Src/main.c".
     */
    private static String getLinkPath(String location) {
        // The encoded braces are removed and "%20" is turned into a space; no other escape is
        // decoded.
        String path = location.replace("$%7B", "").replace("%7D", "").replace("%20", " ");
        Matcher m = Pattern.compile("^PARENT-(\\d+)-PROJECT_LOC/?(.*)$").matcher(path);
        if (m.matches()) {
            // "PARENT-3-PROJECT_LOC/Drivers/a.c" gives "../../../Drivers/a.c".
            path = "../".repeat(Integer.parseInt(m.group(1))) + m.group(2);
        } else {
            // "PROJECT_LOC/Src/a.c" gives "Src/a.c". "file:/C:/x/a.c" keeps its drive letter as
            // "C:/x/a.c", and "file:/home/a.c" gives "/home/a.c".
            path = path.replaceFirst("^PROJECT_LOC/?", "").replaceFirst("^file:/(?=[A-Za-z]:)", "").replaceFirst("^file:", "");
        }
        path = Functions.changeFileStructure(path, '\\', Functions.separator.charAt(0));
        return Functions.changeFileStructure(path, '/', Functions.separator.charAt(0));
    }

    /** The value of an option (by superClass) of each configuration; "" when it is absent. */
    private Map<String, Map<String, String>> getOptionMap(String superClass) {
        Map<String, Map<String, String>> optionMap = new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, String> optionByConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                String value = "";
                // Unlike the tool suffixes, the superClass must match exactly. The option may sit
                // anywhere in the configuration, and the first non-empty value is kept.
                for (Node option : nodes(".//option[@superClass='" + superClass + "']", getConfigNode(configName))) {
                    value = ((Element) option).getAttribute("value");
                    if (!value.equals("")) {
                        break;
                    }
                }
                optionByConfig.put(configName, value);
            }
            optionMap.put(projectName, optionByConfig);
        }
        return optionMap;
    }

    /**
     * The list values of the options of one valueType in a tool of each configuration; an empty
     * list when the tool or option is absent.
     */
    private Map<String, Map<String, Vector<String>>> getListOptionMap(String tool, String valueType) {
        Map<String, Map<String, Vector<String>>> listMap = new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, Vector<String>> listByConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                Vector<String> values = new Vector<>();
                if (tool != null) {
                    // Entries marked builtIn are skipped. Empty and repeated values are dropped,
                    // and the rest keep document order.
                    for (Node value : nodes(getToolPath(tool) + "/option[@valueType='" + valueType + "']/listOptionValue[not(@builtIn='true')]", getConfigNode(configName))) {
                        String v = ((Element) value).getAttribute("value");
                        if (!v.equals("") && !values.contains(v)) {
                            values.add(v);
                        }
                    }
                }
                listByConfig.put(configName, values);
            }
            listMap.put(projectName, listByConfig);
        }
        return listMap;
    }

    /**
     * Keyed by projects, not by configs, so each project has an empty inner map even when it lists
     * no configurations.
     */
    private Map<String, Map<String, String>> getEmptyMapByProject() {
        Map<String, Map<String, String>> map = new HashMap<>();
        for (String projectName : projects) {
            map.put(projectName, new HashMap<>());
        }
        return map;
    }

    private Map<String, Map<String, Vector<String>>> getEmptyListMapByProject() {
        Map<String, Map<String, Vector<String>>> map = new HashMap<>();
        for (String projectName : projects) {
            map.put(projectName, new HashMap<>());
        }
        return map;
    }

    /**
     * Gives every configuration of every project the same fixed value.
     */
    private Map<String, Map<String, String>> getValueByConfig(String value) {
        Map<String, Map<String, String>> map = new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, String> byConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                byConfig.put(configName, value);
            }
            map.put(projectName, byConfig);
        }
        return map;
    }
}
