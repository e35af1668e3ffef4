/*
 * Reads a project-description XML file through the inherited xPath and xmlDocument and answers the
 * base Parser's queries, mostly as maps keyed by project name and then by configuration name. The
 * constructors read the file version first, then the project list, the configuration list and the
 * per-configuration device, core, boot, secure and thread-safety maps; later getters read these
 * from fields instead of querying the file again. The version picks one of two layouts: below 3.0,
 * values sit under a single /Project root, and from 3.0 on they sit under
 * /ScratchFile/Workspace/Project elements selected by ProjectName. Startup, linker, memory,
 * flasher and thread-safety files come from the device database through Families and are joined to
 * the HAL driver or CMSIS folder read from the file. XPath errors are printed or logged and the
 * map built so far is returned, while getFiles and the static getDestinations parse the file a
 * second time with their own DOM parser.
 */
package parsers;

import Util.AllNodes;
import Util.Functions;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import dalnovel.Linker;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.NodeIteratorImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeFilter;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import project.File;
import project.Group;
import project.IFile;
import project.IGroup;

import result.Result;

import selneRen.Families;

/**
 * Getters iterate either projects or configs.keySet(). Both hold the same names, because
 * getConfigs is built from projects, but configs is a HashMap, so its iteration order need not
 * match the order in which the projects appear in the file.
 */
public class FromScratchParser extends Parser {

    /**
     * Version text of the parsed file. It is compared exactly ("1.0", "2.0", "3.0", "4.0") in
     * several places and parsed with Float.parseFloat in others, where any value below 3.0 selects
     * the older /Project layout. It must therefore hold a decimal number. A value such as "3.5"
     * takes the new layout in the numeric checks but falls into the default branch of each string
     * switch.
     */
    private String scratchFileVersion = "1.0";
    /**
     * Set to true by getSourceEntries once it returns a non-empty map; that method never sets it
     * back to false.
     */
    private boolean withSourceEntries = false;
    /**
     * Fills the inherited caches in dependency order. The version comes first because every getter
     * chooses its XPath layout from it. Projects come before configs because getConfigs iterates
     * projects, and configs comes before the per-configuration maps, which iterate
     * configs.keySet(). getCompiler, getMemoryRegions, getStartupFiles and others later read
     * configDeviceMap, cpuCoreMap, mainSourceRepoMap, bootModeMap, secureMap and trustzone from
     * these fields, so reordering the assignments hands them maps that have not been read yet.
     */
    public FromScratchParser(String inFile,Result res) throws IOException {
        // The getters evaluate xPath against xmlDocument, and neither is assigned in this class,
        // so both are expected to be ready once the base constructor returns.
        super(inFile, res);

        scratchFileVersion = getScratchFileVersion();
        // Besides returning the kept names, getProjects can set excludedProjectName for a project
        // marked Excluded; that project is left out of projects and so gets no configurations.
        projects = getProjects();
        configs = getConfigs();
        workspaceType = getWorkspaceType();
        projectStructure = getProjectStructure();
        configDeviceMap = getDeviceName();
        // getCpuCoreMap also assigns this.cpuCoreMap itself, as getDualAsSingleMap and
        // getBootModeMap do for their fields, so the assignment here stores the same map a second
        // time.
        cpuCoreMap = getCpuCoreMap();
        // mainSourceRepoMap supplies the fallback context used by the startup, linker and flasher
        // lookups when a configuration has no CPU core.
        mainSourceRepoMap = getMainSourceRepo();
        dualAsSingleMap = getDualAsSingleMap();
        bootModeMap = getBootModeMap();
        secureMap = getSecure();
        // threadSafeStrategyMap has to be filled before getCDefines runs, because that method adds
        // a strategy define from it for each configuration that has an entry.
        threadSafeStrategyMap = getThreadSafeStrategy();
        // trustzone stays a string. Later code compares it with "0" and "1", so an empty or other
        // value matches neither test.
        trustzone = getTrustZone();
    }

    
    /**
     * Runs the same reading sequence as the other constructor, but receives no Result and does not
     * read mainSourceRepoMap. Methods that look up the main source repository, or add warnings
     * through result, therefore depend on whatever the base class gives those fields.
     */
    public FromScratchParser(String inFile) throws IOException {
        super(inFile);

        scratchFileVersion = getScratchFileVersion();
        projects = getProjects();
        configs = getConfigs();
        workspaceType = getWorkspaceType();
        projectStructure = getProjectStructure();
        configDeviceMap = getDeviceName();
        cpuCoreMap = getCpuCoreMap();
        dualAsSingleMap = getDualAsSingleMap();
        bootModeMap = getBootModeMap();
        secureMap = getSecure();
        threadSafeStrategyMap = getThreadSafeStrategy();
        trustzone = getTrustZone();
    }
    
    /**
     * Reads the file-format version, trying the /ScratchFile root first and the older /Project
     * root second. The text is returned as read, so surrounding whitespace would defeat the exact
     * comparisons made elsewhere. A compile error leaves the default "1.0". The fallback branch
     * reads the text of its result directly, so one of the two FileVersion elements must exist.
     */
    public String getScratchFileVersion() {
        String fileVersion = "1.0";
        try {
            //Check From Scratch project file version
            String path2FileVersion = "/ScratchFile/FileVersion";    
            // Evaluating as a node set and taking item(0) gives null when the element is absent,
            // whereas a string evaluation would report an empty string; that null is what triggers
            // the fallback below.
            Node node = ((NodeList) xPath.compile(path2FileVersion).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);

            if (node == null) {
                // older project files have no ScratchFile root
                path2FileVersion = "/Project/FileVersion";
                node = ((NodeList) xPath.compile(path2FileVersion).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                fileVersion = node.getTextContent();
            } else {
                fileVersion = node.getTextContent();
            }

        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return fileVersion;
    }
    
    /**
     * Returns the workspace-type text, or "Single-project" when the element is absent. An element
     * that is present but empty yields "", which matches neither type literal compared elsewhere.
     * Only the /ScratchFile path is queried, so files rooted at /Project get the default.
     */
    @Override
    public String getWorkspaceType() {
        String wsType = "Single-project";
         try {
            //Get workspace type: Single or Multi project
            String path2WorkspaceType = "/ScratchFile/Workspace/WorkspaceType";    
            Node node = ((NodeList) xPath.compile(path2WorkspaceType).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
            if (node == null){
                return  wsType;
            }
            wsType = node.getTextContent();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return wsType;
    }
    
     /**
      * Returns the folder-structure text, defaulting to "Single-folder". The value "Multi-folder"
      * makes several getters add one parent level to relative paths starting with ".."; with a '/'
      * separator, "../Lib" becomes "../../Lib".
      */
     @Override
    public String getProjectStructure() {
        String prjStructure = "Single-folder";
        try {
            //Get Projects structure: Single or Multi folder
            String path2ProjectStructure = "/ScratchFile/Workspace/ProjectStructure";
            Node node = ((NodeList) xPath.compile(path2ProjectStructure).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
            if (node == null) {
                return prjStructure;
            }
            prjStructure = node.getTextContent();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return prjStructure;
    }
    
    /**
     * Chooses the XPath by exact version: "2.0" reads /Project/ProjectPath, "1.0" reads
     * /Project/ProjectName, and any other version reads /ScratchFile/Workspace/WorkspacePath. A
     * string evaluation returns "" for an absent element rather than null. Backslashes become the
     * platform separator before the version-1.0 value is reduced by Functions.getParent. null is
     * returned only when compiling or evaluating the expression fails.
     */
    @Override
    public String getWorkspacePath() throws IOException {

        try {
            String path2ProjectPath = "/ScratchFile/Workspace/WorkspacePath";
            if (scratchFileVersion.equals("2.0")) {
                path2ProjectPath = "/Project/ProjectPath";
            }else if(scratchFileVersion.equals("1.0")){
                path2ProjectPath = "/Project/ProjectName";
            }
            
            String projectDirectory = xPath.compile(path2ProjectPath).evaluate(xmlDocument);
            //Change File structure to adapt Windows or Linux
            projectDirectory = Functions.changeFileStructure(projectDirectory, '\\', Functions.getSeparator().charAt(0));
            // split and keep only the parent directory
            if (scratchFileVersion.equals("1.0"))
                projectDirectory = Functions.getParent(projectDirectory);
            return projectDirectory;
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * Returns the trust-zone flag text, "0" when the element is absent. Callers treat "1" as
     * enabled and "0" as disabled, so an empty element yields a value that matches neither.
     */
    @Override
    public String getTrustZone() {
        String trustZone = "0";
         try {
            //Get trust zone
            String path2TrustZone = "/ScratchFile/Workspace/TrustZone";    
            Node node = ((NodeList) xPath.compile(path2TrustZone).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
            if (node == null){
                return  trustZone;
            }
            trustZone = node.getTextContent();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return trustZone;
    }
    
    
    /**
     * Builds a single path from one HAL_Driver element, looked up under /ScratchFile/Workspace
     * first and then under /Project, and maps it to every configuration of every project in
     * configs. The map is rebuilt on each call, and several getters call this once per loop pass.
     * When the element is absent or empty the map is empty, and callers then keep their
     * CMSIS-based path.
     */
    @Override
    public HashMap<String, HashMap<String, String>> getHALDriverPath() {

        HashMap<String, HashMap<String, String>> halDriverPath = new HashMap<>();
        try {
            //get HAL_Driver folder Path
            String path2HalDriver = "/ScratchFile/Workspace/HAL_Driver";
            Node node = ((NodeList) xPath.compile(path2HalDriver).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
            if (node == null) {

                path2HalDriver = "/Project/HAL_Driver";
                node = ((NodeList) xPath.compile(path2HalDriver).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
            }
            if (node != null){
                String res = node.getTextContent();
                // Empty text leaves the map with no projects at all, rather than mapping
                // configurations to an empty path.
                if (!res.equals("")) {
                    // For version 1.0, every occurrence of separator, "Drivers", separator,
                    // "CMSIS" is removed, so with a '/' separator "/fw/Drivers/CMSIS" becomes
                    // "/fw". The segment is built with the platform separator, so only text
                    // written with that separator matches.
                    if (scratchFileVersion.equals("1.0")) 
                        res = res.replace(Functions.getSeparator() + "Drivers" + Functions.getSeparator() + "CMSIS", "");
                    // The $USER_NAME$ token is replaced by the user.name system property;
                    // "/home/$USER_NAME$/fw" becomes "/home/dev/fw" for a user named dev.
                    res = res.replace("$USER_NAME$", System.getProperty("user.name"));
                    // Projects appear here only if they have a configs entry, and every
                    // configuration of a project receives the identical string.
                    for (String projectName : configs.keySet()) {
                        HashMap<String, String> halByConfig = new HashMap<>();
                        for (String configName : configs.get(projectName)) {
                            halByConfig.put(configName, res);
                        }
                        halDriverPath.put(projectName, halByConfig);
                    }
                }
            }
            
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return halDriverPath;
    }
    
    /**
     * Mirrors getHALDriverPath for the CMSIS element, without the $USER_NAME$ substitution.
     * getStartupFiles, getLinkerFiles, getCIncludes and the thread-safety getters index the result
     * by project and configuration directly, so they expect this element to be present and
     * non-empty. getmacFiles is the only caller that first checks whether the map is empty.
     */
    @Override
    public HashMap<String, HashMap<String, String>> getCmsisPath() {
        HashMap<String, HashMap<String, String>> cmsisPathMap = new HashMap<>();
        try {
            //get CMSIS folder path
            String path2CMSIS = "/ScratchFile/Workspace/CMSIS";
            Node node = ((NodeList) xPath.compile(path2CMSIS).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
            if (node == null) {
                path2CMSIS = "/Project/CMSIS";
                node = ((NodeList) xPath.compile(path2CMSIS).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
            }
            if(node != null){
                String res = node.getTextContent();
                if (!res.equals("")) {
                    if (scratchFileVersion.equals("1.0")) 
                        res = res.replace(Functions.getSeparator() + "Drivers" + Functions.getSeparator() + "CMSIS", "");
                    for (String projectName : configs.keySet()) {
                        HashMap<String, String> cmsisByConfig = new HashMap<>();
                        for (String configName : configs.get(projectName)) {
                            cmsisByConfig.put(configName, res);
                        }
                        cmsisPathMap.put(projectName, cmsisByConfig);
                    }
                }
            }
            

        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return cmsisPathMap;
    }
    
    /**
     * Returns the target toolchain names from the Toolchain element, trying /ScratchFile/Workspace
     * first and /Project second; several getters use elementAt(0) as the primary destination. The
     * text is split on commas without trimming, so "A, B" yields "A" and " B". An empty or absent
     * element yields one empty string, because "".split(",") returns a one-element array, so
     * elementAt(0) still succeeds and returns "".
     */
    public Vector<String> getDestinations() {
        Vector<String> lst = new Vector<>();
        try {
            //get toolchain
            String path2Toolchain = "/ScratchFile/Workspace/Toolchain";
            String res = xPath.compile(path2Toolchain).evaluate(xmlDocument);
            if (res == null || res.equals("")){
                path2Toolchain = "/Project/Toolchain";
                res = xPath.compile(path2Toolchain).evaluate(xmlDocument);
            }
            //multiple destinations are mentioned in the same node
            String[] parts = res.split(",");
            for(String tc : parts){
                // This one name is matched case-insensitively and rewritten to a fixed
                // capitalization; every other entry is added exactly as written.
                if(tc.toUpperCase().equals("TRUESTUDIO"))
                    tc = "TrueSTUDIO";
                lst.add(tc);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return lst;
    }
    
    /**
     * Static variant that needs no parser instance. It parses the file at path on its own and
     * returns the comma-split text of the first element named Toolchain met in document order, at
     * any depth. Unlike the instance method, it neither normalizes names nor falls back between
     * layouts, and it returns an empty vector when no Toolchain element exists.
     */
    public static Vector<String> getDestinations(String path) {
        Vector<String> lst = new Vector<>();
        DOMParser parser = new DOMParser();
        try {
            // do not resolve external entities or DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final InputStream inputStream = new FileInputStream(path);
            // Because the parser receives characters from this reader rather than bytes, the file
            // is decoded as UTF-8 whatever its XML declaration says.
            final Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }

        // The cast to DocumentImpl gives access to createNodeIterator from the DOM traversal
        // support for the tree built by the parse above.
        DocumentImpl document = (DocumentImpl) parser.getDocument();
        Node root = document.getDocumentElement();

        AllNodes allelements = new AllNodes();
        // SHOW_ELEMENT limits the walk to element nodes, which the iterator returns depth-first in
        // document order, starting with root itself.
        NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);

        Node current = iterator.nextNode();
        while (current != null) {
            String toolchain = current.getNodeName();
            if (toolchain.equals("Toolchain")) {
                String tools = current.getTextContent();
                //multiple destinations are mentioned in the same node
                String[] parts = tools.split(",");
                lst.addAll(Arrays.asList(parts));

                // Only the first Toolchain element counts; later ones are never reached.
                break;
            }
            current = iterator.nextNode();
        }
        return lst;
    }
      
    /**
     * Returns the tool version as a double, or 0 when the element is absent or empty in both
     * layouts. Text such as "8.32" parses to 8.32. Text that is not a number makes
     * Double.parseDouble throw NumberFormatException, which the XPathExpressionException handler
     * does not catch.
     */
    public double getToolVersion() {
        double toolVersion = 0;
         try {
            //Get Toolchain version
            String path2Version = "/ScratchFile/Workspace/Toolversion";  
            String res = xPath.compile(path2Version).evaluate(xmlDocument);
            if (res == null || res.equals("")){
                path2Version = "/Project/Toolversion";
                res = xPath.compile(path2Version).evaluate(xmlDocument);
            }
            if(res.equals("")) return toolVersion;
            toolVersion = Double.parseDouble(xPath.compile(path2Version).evaluate(xmlDocument));
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
         return toolVersion;
    }
    
    /**
     * Collects project names. Files below version 3.0 hold a single /Project element and so yield
     * at most one name, while newer files yield one name per Workspace/Project. A project whose
     * element contains Excluded with the text "true" is left out of the vector and recorded in
     * excludedProjectName instead. When several projects are excluded, the last one processed is
     * kept.
     */
    @Override
    public Vector<String> getProjects() throws IOException {
        Vector<String> projects = new Vector<>();
        try {
            //get Projects name
            String path2ProjectName = "/ScratchFile/Workspace/Project/ProjectName";  
            // The numeric comparison sends "1.0" and "2.0" to the old path. Float.parseFloat
            // throws NumberFormatException for a version that is not a number, and that exception
            // is not caught here.
            if (Float.parseFloat(scratchFileVersion) < 3.0) 
                path2ProjectName = "/Project/ProjectName";
            
            NodeList nodeList = (NodeList) xPath.compile(path2ProjectName).evaluate(xmlDocument, XPathConstants.NODESET);
            for (int i = 0; i < nodeList.getLength(); i++) {
                String projectName = nodeList.item(i).getTextContent();
                // Version 1.0 stores the name as a path: backslashes become the platform separator
                // and Functions.getFileName keeps only the last part.
                if(scratchFileVersion.equals("1.0")){
                    projectName = Functions.changeFileStructure(projectName, '\\', Functions.getSeparator().charAt(0));
                    projectName = Functions.getFileName(projectName);
                }
                // The parent of ProjectName is the Project element. getElementsByTagName searches
                // all of its descendants, so an Excluded or mainSourceRepo element nested inside
                // configs also matches, and the first one in document order is used.
                Element element = (Element) nodeList.item(i).getParentNode();
                Node excludedNode = element.getElementsByTagName("Excluded").item(0);
                if(excludedNode != null && excludedNode.getTextContent().equals("true")){
                    
                    if(excludedNode.getTextContent().equals("true")){
                        String mainSrcRepo = ((Element)nodeList.item(i).getParentNode()).getElementsByTagName("mainSourceRepo").item(0).getTextContent();
                        // The value is the mainSourceRepo text, a backslash, then the name; repo
                        // "Secure" and project "App" give "Secure\App". A mainSourceRepo element
                        // must exist under such a project, because its text is read directly.
                        excludedProjectName = mainSrcRepo + "\\" + projectName;
                    }
                }else 
                    projects.add(projectName);

            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return projects;
    }
    
    /**
     * Returns, per project, a map holding LanguageName and, for version 4.0 only, LanguageVersion
     * when present. Version "4.0" reads ProjectNature/Language/Name and Version, "3.0" takes the
     * whole text of ProjectNature as the name, and any other version reads /Project/ProjectNature.
     * LanguageName defaults to "C" when its element is absent. An XPath error stops the loop and
     * returns the projects handled so far.
     */
    @Override
    public Map<String, Map<String, String>> getLanguage() {
        Map<String, Map<String, String>> languageMap = new HashMap<>();
        try {
            for (String projectName : projects) {
                Map<String, String> languageByProject = new HashMap<>();
                String path2LanguageName = "";
                String path2LanguageVersion = "";
                // The switch compares the version text exactly, so a version such as "4.00" takes
                // the default branch and the old /Project path.
                switch (scratchFileVersion) {
                    case "4.0":
                        path2LanguageName = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/ProjectNature/Language/Name";
                        path2LanguageVersion = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/ProjectNature/Language/Version";
                        break;
                    case "3.0":
                        //Get programming language from Projectfile 3.0
                        path2LanguageName = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/ProjectNature";
                        break;
                    default:
                        //Get programming language from older project files
                        path2LanguageName = "/Project/ProjectNature";
                        break;
                }
                Node nameNode = ((NodeList) xPath.compile(path2LanguageName).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                String languageName = "C";

                if (nameNode != null) {
                    languageName = nameNode.getTextContent();
                }
                languageByProject.put("LanguageName", languageName);
                // An empty version path means the 3.0 or older layout, which stores no language
                // version, so the map then holds only LanguageName.
                if (!path2LanguageVersion.equals("")) {
                    Node versionNode = ((NodeList) xPath.compile(path2LanguageVersion).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (versionNode != null) {
                        String languageVersion = versionNode.getTextContent();
                        languageByProject.put("LanguageVersion", languageVersion);
                    }
                }
                languageMap.put(projectName, languageByProject);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return languageMap;
    }
    
        

    /**
     * Returns, per project, CompilerVersion and, for version 4.0 when present, CompilerName. When
     * the file gives no version text, the value starts at "V5" and switches to "V6" if the
     * project's CPU core equals the single core literal tested below or its device name starts
     * with one of the listed prefixes. A compile failure stops the loop and leaves later projects
     * out of the map.
     */
    @Override
    public Map<String, Map<String, String>> getCompiler() {
        Map<String, Map<String, String>> compilerMap = new HashMap<>();
        try {
            for (String projectName : projects) {                
                Map<String, String> compilerByProject = new HashMap<>();
                String path2CompilerName = "";
                String path2CompilerVersion = "";
                switch (scratchFileVersion) {
                    case "4.0":
                        //Get compiler Name from Projectfile 4.0
                        path2CompilerName = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/ProjectNature/Compiler/Name";
                        path2CompilerVersion = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/ProjectNature/Compiler/Version";
                        break;
                    case "3.0":
                        //Get compiler version from Projectfile 3.0
                        path2CompilerVersion = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/CompilerVersion";
                        break;
                    default:
                        path2CompilerVersion = "/Project/CompilerVersion";
                        break;
                }
                
                Node versionNode = ((NodeList) xPath.compile(path2CompilerVersion).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                String compilerVersion = null;
                if (versionNode != null && !versionNode.getTextContent().equals("")) {
                    compilerVersion = versionNode.getTextContent();
                }else {
                    //default compiler version V5
                    compilerVersion = "V5";                    
                    // The device comes from whichever configuration the project's HashMap yields
                    // first, so with several configurations the choice is not tied to file order.
                    // The project needs at least one configuration with a device, otherwise next()
                    // throws NoSuchElementException.
                    String deviceName = configDeviceMap.get(projectName).entrySet().iterator().next().getValue();                    
                    String cpuCore = null;                    
                    // A core read from the file takes precedence. Only when the project has no
                    // core entries is it derived from the device through Families.getCPUFamiy and
                    // the device database, and that derived value has to be non-null because
                    // equals is called on it next.
                    if (cpuCoreMap.get(projectName) != null && !cpuCoreMap.get(projectName).isEmpty())
                        cpuCore = cpuCoreMap.get(projectName).entrySet().iterator().next().getValue();                        
                    else
                        cpuCore = Families.getCPUFamiy(deviceName, devicedb);                    
                    // A device whose name starts with one of these prefixes gets "V6" whatever its
                    // core; any other device stays at "V5" unless its core text equals the literal
                    // exactly.
                    if (cpuCore.equals("Cortex-M33") || deviceName.startsWith("STM32WL") || deviceName.startsWith("STM32N6") || deviceName.startsWith("STM32C0") || deviceName.startsWith("STM32U0") || deviceName.startsWith("STM32H7R") || deviceName.startsWith("STM32H7S")|| deviceName.startsWith("STM32WB0"))
                        compilerVersion = "V6";                    
                }
                compilerByProject.put("CompilerVersion", compilerVersion);
                // Only version 4.0 sets a compiler-name path, so older files return
                // CompilerVersion alone.
                if (!path2CompilerName.equals("")) {
                    Node nameNode = ((NodeList) xPath.compile(path2CompilerName).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);                    
                    if (nameNode != null) {
                        String compilerName = nameNode.getTextContent();
                        compilerByProject.put("CompilerName", compilerName);
                    }
                }                               
                compilerMap.put(projectName, compilerByProject);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return compilerMap;
    }    
    
    /**
     * Maps each project that has a Secure element, in the /ScratchFile layout only, to its text.
     * Projects without one are left out, and the startup and linker getters then leave the static
     * secure flag in Families as it was. Other getters read "0" as non-secure.
     */
    @Override
    public Map<String, String> getSecure() {
        Map<String, String> secureMap = new HashMap<>();
        try {
            for (String projectName : projects) {
                //get secure attribute
                String path2Secure = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/Secure";
                Node node = ((NodeList) xPath.compile(path2Secure).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                //get secure attribute value
                if (node != null) {
                    String secure = node.getTextContent();
                    secureMap.put(projectName, secure);
                }
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return secureMap;
    }
    
    /**
     * Reads dualAsSingle per project from the /ScratchFile layout only, skipping absent or empty
     * values, and stores the result in the field as well as returning it. getLinkerFiles raises
     * the dual-as-single flag in Families only for the value "1".
     */
    @Override
    public Map<String, String> getDualAsSingleMap() throws IOException {
        Map<String, String> dualAsSingleMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                
                //get dualAsSingle node
                String path2dualAsSingle = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/dualAsSingle";
                Node dualAsSingleNode = ((NodeList) xPath.compile(path2dualAsSingle).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);

                //get node value
                if (dualAsSingleNode != null) {
                    String dualAsSingleValue = dualAsSingleNode.getTextContent();
                    if (!dualAsSingleValue.equals("")) {
                        dualAsSingleMap.put(projectName, dualAsSingleValue);
                    }
                }
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        this.dualAsSingleMap = dualAsSingleMap;
        return dualAsSingleMap;
    }
    
    /**
     * Builds each project's group tree from nested group elements, level by level. The first pass
     * takes top-level groups, and each later pass appends "/group" to the path to reach the next
     * depth, so a parent is normally in the tree before its children reach insertGroup. Each group
     * gets its direct files and the per-file and per-group excluded configurations. Default
     * Application, Drivers and Drivers/CMSIS groups are then added when absent, exclusions are
     * pushed down to subgroups, and the top level is sorted by name.
     */
    @Override
    public Map<String, Vector<IGroup>> getGroups() {
        Map<String, Vector<IGroup>> groupsMap = new HashMap<>();
        // These flags are declared outside the project loop, so once a group ID is seen in one
        // project it also counts as found for every later project in the same call.
        boolean found_app = false;
        boolean found_dr = false;
        boolean found_cmsis = false;
        try {
            for (String projectName : configs.keySet()) {
                Vector<IGroup> groupsByProject = new Vector<>();
                String path2group = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/Groups/group";
                // Older files keep their groups directly under /Project, and configs then holds a
                // single project.
                if (Float.parseFloat(scratchFileVersion) < 3.0)
                    path2group = "/Project/group";
                NodeList groupNodes = (NodeList) xPath.compile(path2group).evaluate(xmlDocument, XPathConstants.NODESET);
                while (groupNodes.getLength() > 0) {
                    for (int i = 0; i < groupNodes.getLength(); i++) {
                        Node groupNode = groupNodes.item(i);
                        Group groupObj = new Group();
                        // getElementsByTagName returns descendants in document order, so the
                        // group's own name element is the one used only when it comes before
                        // nested groups and files.
                        Node groupNameNode = ((Element) groupNode).getElementsByTagName("name").item(0);
                        String groupName = groupNameNode.getTextContent();
                        // Both slash kinds become the platform separator, so on a '/' platform
                        // "Src\Core" becomes "Src/Core".
                        groupName = Functions.changeFileStructure(groupName, '\\', Functions.separator.charAt(0));
                        groupName = Functions.changeFileStructure(groupName, '/', Functions.separator.charAt(0));
                        groupObj.setName(groupName);
                        
                        // The group ID is the chain of ancestor group names joined with "/",
                        // ending in this group's name; a CMSIS group inside Drivers gets
                        // "Drivers/CMSIS". Ancestor names are used as written, while this group's
                        // own name already had its separators converted.
                        String groupID = groupName;
                        Node groupParent  = groupNode.getParentNode();
                        
                        while(groupParent != null){
                            if (groupParent.getNodeName().equals("group")) {
                                String parentName = ((Element) groupParent).getElementsByTagName("name").item(0).getTextContent();
                                groupID = parentName + "/" + groupID;
                            }
                            groupParent  = groupParent.getParentNode();
                            
                        }
                        groupObj.setGroupID(groupID);
                        // These are exact matches on the full ID, so a top-level "Drivers" sets
                        // the flag but a nested ".../Drivers" does not.
                        if (groupID.equals("Application"))
                            found_app = true;
                        if (groupID.equals("Drivers"))
                            found_dr = true;
                        if (groupID.equals("Drivers/CMSIS"))
                            found_cmsis = true;
                        //files on group                      
                        String path2groupfile = path2group + "[name='" + groupName + "']/file";
                        NodeList groupFileNodes = (NodeList) xPath.compile(path2groupfile).evaluate(xmlDocument, XPathConstants.NODESET);

                        if (groupFileNodes.getLength() > 0) {
                            groupObj.setFiles(new Vector<>());
                            for (int j = 0; j < groupFileNodes.getLength(); j++) {
                                Node groupFileNode = groupFileNodes.item(j);

                                if (groupFileNode.getParentNode().equals(groupNode)) {
                                    File fileObj = new File();
                                    Node groupFileNameNode = ((Element) groupFileNode).getElementsByTagName("name").item(0);
                                    // A file element without a name element is skipped and not
                                    // added to the group.
                                    if (groupFileNameNode != null) {
                                        String groupFilePath = groupFileNameNode.getTextContent();
                                        String groupFilePath_transform = Functions.changeFileStructure(groupFilePath, '\\', Functions.separator.charAt(0));
                                        groupFilePath_transform = Functions.changeFileStructure(groupFilePath_transform, '/', Functions.separator.charAt(0));
                                        // In a multi-folder workspace a relative path gains one
                                        // more parent level; with a '/' separator, "../Src/a.c"
                                        // becomes "../../Src/a.c".
                                        if (projectStructure.equals("Multi-folder") && groupFilePath_transform.startsWith("..")) {
                                            groupFilePath_transform = ".." + Functions.separator + groupFilePath_transform;
                                        }
                                        // The extension is taken from the path as written in the
                                        // file, before separator conversion.
                                        String extension = Functions.getExtension(groupFilePath);                                        
                                        // Meeting a .cpp file replaces the project's entry in the
                                        // language field with a map holding only LanguageName
                                        // "Cpp", so any LanguageVersion stored there for that
                                        // project is dropped.
                                        if(extension.equals(".cpp")){
                                            Map<String, String> languageByProject = new HashMap<>();
                                            languageByProject.put("LanguageName", "Cpp");
                                            this.language.put(projectName, languageByProject);
                                        }
                                        setFileType(fileObj, extension);
                                        fileObj.setPath(groupFilePath_transform);
                                        fileObj.setName(Functions.getFileName(groupFilePath_transform));
                                        //get excluded project for files
                                        String path2excludedCfg_f = path2groupfile + "[name='" + groupFilePath + "']/excluded/configuration";
                                        NodeList excludedCfgNodes_f = (NodeList) xPath.compile(path2excludedCfg_f).evaluate(xmlDocument, XPathConstants.NODESET);
                                        if (excludedCfgNodes_f.getLength() > 0) {
                                            fileObj.setExcludedConfigs(new Vector<>());
                                            for (int k = 0; k < excludedCfgNodes_f.getLength(); k++) {
                                                fileObj.getExcludedConfigs().add(excludedCfgNodes_f.item(k).getTextContent());
                                            }
                                        }
                                        // The files vector was created above as soon as any file
                                        // nodes were found for the name, so it is non-null here.
                                        groupObj.getFiles().add(fileObj);
                                    }
                                }

                            }

                        }
                        //get excluded project for group
                        String path2excludedCfg_g = path2group + "[name='" + groupName + "']/excluded/configuration";
                        NodeList excludedCfgNodes_g = (NodeList) xPath.compile(path2excludedCfg_g).evaluate(xmlDocument, XPathConstants.NODESET);
                        if (excludedCfgNodes_g.getLength() > 0) {
                            groupObj.setExcludedConfigs(new Vector<>());
                            for (int k = 0; k < excludedCfgNodes_g.getLength(); k++) {
                                groupObj.getExcludedConfigs().add(excludedCfgNodes_g.item(k).getTextContent());
                            }
                        }
                        // insertGroup attaches the group under the parent its ID points to, merges
                        // it into an existing group with the same ID, or appends it at the top
                        // level.
                        insertGroup(groupObj, groupsByProject);

                    }
                    // Deepens the path by one group step; the outer while ends at the first depth
                    // that has no group elements.
                    path2group = path2group + "/group";
                    groupNodes = (NodeList) xPath.compile(path2group).evaluate(xmlDocument, XPathConstants.NODESET);
                }
                // Defaults are added only when the project already has at least one group.
                if(!groupsByProject.isEmpty()){
                    //check if application group exists
                    if(!found_app){
                        IGroup grp_app = new Group();
                       grp_app.setName("Application");
                       grp_app.setGroupID("Application");
                       groupsByProject.add(grp_app);
                    }
                    //check if Drivers group exists
                    if(found_dr){
                        // When Drivers exists without a CMSIS child, an empty CMSIS group is
                        // inserted first among the subgroups of each top-level group named
                        // Drivers; nested groups are not examined.
                        if(!found_cmsis){
                            for(IGroup grp : groupsByProject){
                                Group cmsisGrp = new Group();
                                cmsisGrp.setName("CMSIS");
                                cmsisGrp.setGroupID("Drivers/CMSIS");
                                if(grp.getName().equals("Drivers")){
                                    if(grp.getSubGroups() != null)
                                    grp.getSubGroups().insertElementAt(cmsisGrp, 0);
                                    else{
                                        grp.setSubGroups(new Vector<>());
                                        grp.getSubGroups().add(cmsisGrp);
                                    }
                                }
                            }
                        }
                        
                    }else{
                        // Without a Drivers group, a new top-level Drivers group is added that
                        // holds one empty CMSIS subgroup.
                        Group grp_dr = new Group();
                        grp_dr.setName("Drivers");
                        grp_dr.setGroupID("Drivers");

                        Group cmsisGrp = new Group();
                        cmsisGrp.setName("CMSIS");
                        cmsisGrp.setGroupID("Drivers/CMSIS");

                       grp_dr.setSubGroups(new Vector<>());
                       grp_dr.getSubGroups().add(cmsisGrp);
                       groupsByProject.add(grp_dr);
                    }
                }
                    
                
                // Exclusions are forwarded before sorting. sortGroups reorders only the top level,
                // so subgroups keep their insertion order.
                forwardExcluded(groupsByProject);
                groupsByProject = sortGroups(groupsByProject);
                groupsMap.put(projectName, groupsByProject);

            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return groupsMap;
    }
    
    /**
     * Sorts the vector in place with String.compareTo on names and returns the same vector. The
     * order is case-sensitive and puts uppercase first, because uppercase letters have lower char
     * values: "Application", "Drivers", "app".
     */
    private Vector<IGroup> sortGroups(Vector<IGroup> groups){
        if(groups.size() > 0)
            Collections.sort(groups, new Comparator<IGroup>() {
                 @Override
                 public int compare(IGroup object1, IGroup object2) {
                 return object1.getName().compareTo(object2.getName());
                 }
            });
        return groups;
    }
    
    /**
     * Pushes each group's excluded configurations down the tree. A subgroup gets its parent's list
     * appended to its own before the recursion descends, so lower levels inherit the whole chain.
     * A parent [Release] with a child [Debug] and a grandchild with none leaves both the child and
     * the grandchild with [Debug, Release]. Entries are appended without checking for duplicates,
     * and files are not touched.
     */
    private void forwardExcluded(Vector<IGroup> groups) {
        for (IGroup group : groups) {
            if (group.getExcludedConfigs() != null) {
                if(group.getSubGroups() != null){
                    for (IGroup subGrp : group.getSubGroups()) {
                        if (subGrp.getExcludedConfigs() == null)
                            subGrp.setExcludedConfigs(new Vector<>());
                        subGrp.getExcludedConfigs().addAll(group.getExcludedConfigs());

                    }
                    forwardExcluded(group.getSubGroups());
                }
                
            } else {
                // A group with no exclusions passes nothing down itself, but still recurses so
                // that deeper groups can forward theirs.
                if (group.getSubGroups() != null) {

                    forwardExcluded(group.getSubGroups());
                }

            }
        }
    }
    
        
    /**
     * Places groupObj into the tree rooted at groups. If a group with the same ID already exists
     * anywhere below, the new group's files whose names are not yet present are added to it, and
     * its subgroups are inserted again from this level. Otherwise it becomes a subgroup of a group
     * at this level whose ID plus "/" plus its name equals its own ID, is passed into the
     * subgroups of a group whose ID appears in its parent path, or is appended here when neither
     * applies.
     */
    private void insertGroup(IGroup groupObj, Vector<IGroup> groups){       
        IGroup foundGroup = groupExist(groupObj.getGroupID(), groups);

        if (foundGroup == null) {
            // An empty level takes the group directly, with no parent search.
            if (groups.isEmpty()) {
                groups.add(groupObj);
            } else {
                boolean insert = false;
                // The while body runs once, because the fallback after the for loop sets insert to
                // true.
                while (!insert) {
                    for (IGroup grp : groups) {                        
                        // With groups [Drivers] and a new CMSIS group whose ID is "Drivers/CMSIS",
                        // the test string is "Drivers/CMSIS", which matches, so CMSIS is attached
                        // under Drivers.
                        String test = grp.getGroupID() + "/" + groupObj.getName();                        
                        if (test.equals(groupObj.getGroupID())) {
                            if (grp.getSubGroups() == null)
                                grp.setSubGroups(new Vector<>());
                            grp.getSubGroups().add(groupObj);
                            insert = true;
                            break;
                        } else {
                            // Builds "/" plus the ID with the group's own name cut from the end;
                            // replaceAll treats the name as a regular expression anchored by "$".
                            // ID "Drivers/CMSIS/Device" gives "/Drivers/CMSIS/", which contains
                            // "/Drivers", so the search recurses into the subgroups of Drivers,
                            // where the CMSIS test then matches.
                            String withoutCurrentGrpname = "/" + groupObj.getGroupID();
                            withoutCurrentGrpname = withoutCurrentGrpname.replaceAll(groupObj.getName() + "$", "");
                             
                            if (withoutCurrentGrpname.contains("/" + grp.getGroupID())) {
                               
                                // A parent found through the path test is used only when it
                                // already has a subgroup vector; otherwise the scan goes on and
                                // may end in the top-level fallback.
                                if (grp.getSubGroups() != null) {
                                    this.insertGroup(groupObj, grp.getSubGroups());
                                    insert = true;
                                    
                                }
                                    
                            }

                        }
                    }
                    if (!insert) {
                        groups.add(groupObj);
                        insert = true;
                    }
                }
            } 
        } else {
            // When merging, a file is added only if the found group has no file of the same name.
            // The found group must already have a files vector when the new group brings files.
            if (groupObj.getFiles() != null) 
                for (IFile f : groupObj.getFiles()) {
                    if (!fileExistInGroup(f.getName(), foundGroup))
                       foundGroup.getFiles().add(f);
                }
            // Subgroups are reinserted from the current level rather than under foundGroup, and
            // rely on their own IDs to find their place.
            if (groupObj.getSubGroups() != null) 
                for (IGroup subG : groupObj.getSubGroups()) {
                    this.insertGroup(subG, groups);
                    
                }
                
        }
    }
    
    /**
     * Matches by file name only, so two files with the same name in different folders count as the
     * same file. The group's files vector must be non-null.
     */
    private boolean fileExistInGroup(String fileName, IGroup groupObj) {
        for (IFile f : groupObj.getFiles()) {
            if (f.getName().equals(fileName))
                return true;
        }
        return false;
    }
    
    /**
     * Depth-first search that returns the first group in pre-order whose ID equals groupID, or
     * null. A match found in a subtree is kept in groupExist and stops the scan of the remaining
     * siblings.
     */
    private IGroup groupExist(String groupID, Vector<IGroup> groups) {
        IGroup groupExist = null;
        for (IGroup grp : groups) {
            
            if (grp.getGroupID().equals(groupID)) {
                groupExist = grp;
                break;
            }
            if (grp.getSubGroups() != null)
                groupExist = groupExist(groupID, grp.getSubGroups());
            
            if (groupExist != null)
                break;
        }
        return groupExist;
    }

    
    /**
     * Returns, per project and configuration, the source entries not excluded for that
     * configuration, each mapped to the files excluded inside it for that configuration.
     * LinkedHashMap keeps entries in document order, and a "startup" entry with no exclusions is
     * appended to any configuration that kept at least one entry. Configurations left empty, and
     * projects with no configurations left, are omitted.
     */
    @Override
    public Map<String, Map<String, Map<String, Vector<String>>>> getSourceEntries() {
        Map<String, Map<String, Map<String, Vector<String>>>> sourceEntriesMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, Map<String, Vector<String>>> sourceEntriesByConfig = new LinkedHashMap<>();
                for (String configName : configs.get(projectName)) {
                    //get sourceEntries under current configuration
                    String path2sourceEntry = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/sourceEntries/sourceEntry";
                    if(Float.parseFloat(scratchFileVersion) < 3.0)
                        path2sourceEntry = "/Project/sourceEntries/sourceEntry";
                    NodeList nodeList = (NodeList) xPath.compile(path2sourceEntry).evaluate(xmlDocument, XPathConstants.NODESET);
                    LinkedHashMap<String, Vector<String>> sourceEntry_excludes = new LinkedHashMap<>();
                    //check if "<excluded>" node is present
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node sourceEntryNode = nodeList.item(i);
                        String sourceEntryName = "";                    
                        // An element with no children has no name element, so its name stays ""
                        // and the entry is ignored.
                        if (sourceEntryNode.getNodeType() == Node.ELEMENT_NODE && sourceEntryNode.getFirstChild() != null) {
                            Element element = (Element) sourceEntryNode;
                            sourceEntryName = element.getElementsByTagName("name").item(0).getTextContent();
                        }

                        if (!sourceEntryName.equals("")) {
                            // Looks for an excluded element naming the current configuration; if
                            // one exists, the whole entry is dropped for that configuration.
                            String path2excluded = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/sourceEntries/sourceEntry[name='" + sourceEntryName + "']/excluded[configuration='" + configName + "']";
                            if(Float.parseFloat(scratchFileVersion) < 3.0)
                                path2excluded = "/Project/sourceEntries/sourceEntry[name='" + sourceEntryName + "']/excluded[configuration='" + configName + "']";    
                            //get sourceEntries under current configuration and exclude full sourceEntry for current configuration (<excluded>)
                            Node excludedEntryNode = ((NodeList) xPath.compile(path2excluded).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);

                            if (excludedEntryNode == null) {
                                if (sourceEntry_excludes.containsKey(sourceEntryName) == false) {
                                    Vector<String> sourceEntry_excludedFiles = new Vector<>();

                                    //get excluded files for each source Entry (<file>)
                                    String path2excludedFiles = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/sourceEntries/sourceEntry[name='" + sourceEntryName + "']/file/excluded[configuration='" + configName + "']";
                                    if(Float.parseFloat(scratchFileVersion) < 3.0)
                                        path2excludedFiles = "/Project/sourceEntries/sourceEntry[name='" + sourceEntryName + "']/file/excluded[configuration='" + configName + "']";    
                                        
                                    NodeList excludedFileNodes = (NodeList) xPath.compile(path2excludedFiles).evaluate(xmlDocument, XPathConstants.NODESET);
                                    for (int j = 0; j < excludedFileNodes.getLength(); j++) {
                                        // The matched node is the excluded element, so its parent
                                        // is the file element whose name is recorded.
                                        Node excludedFileNode = excludedFileNodes.item(j).getParentNode();
                                        String excludedFileName = "";
                                        if (excludedFileNode.getNodeType() == Node.ELEMENT_NODE && excludedFileNode.getFirstChild() != null) {
                                            Element element = (Element) excludedFileNode;
                                            excludedFileName = element.getElementsByTagName("name").item(0).getTextContent();
                                        }
                                        if (!excludedFileName.equals("")) {
                                            excludedFileName = Functions.changeFileStructure(excludedFileName, '\\', Functions.getSeparator().charAt(0));
                                            sourceEntry_excludedFiles.add(excludedFileName);
                                        }

                                    }
                                    
                                    // The entry name is converted only after its use in the XPath
                                    // predicates above, which need the text exactly as stored in
                                    // the file.
                                    sourceEntryName = Functions.changeFileStructure(sourceEntryName, '\\', Functions.getSeparator().charAt(0));
                                    sourceEntry_excludes.put(sourceEntryName, sourceEntry_excludedFiles);
                                }
                            }
                        }
                    }
                    // For entries Core and Drivers, where configuration Debug excludes Drivers and
                    // the file Core\a.c, Debug maps to {Core: [Core/a.c], startup: []} on a '/'
                    // platform. If an entry named startup already exists, put keeps its position
                    // but replaces its list with an empty one.
                    if(!sourceEntry_excludes.isEmpty()){
                        String startupFolder = "startup";
                        sourceEntry_excludes.put(startupFolder, new Vector<>());
                        sourceEntriesByConfig.put(configName, sourceEntry_excludes);
                    }
                    
                }
                if(!sourceEntriesByConfig.isEmpty())
                    sourceEntriesMap.put(projectName, sourceEntriesByConfig);

            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        if(!sourceEntriesMap.isEmpty())
            withSourceEntries = true;
        return sourceEntriesMap;
    }
    
    /**
     * Per project, lists the files to remove, with every space and line feed stripped and
     * backslashes converted, so "Src\my file.c" plus a newline becomes "Src/myfile.c" on a '/'
     * platform. Every project reached gets an entry, which is empty when the file lists none.
     */
    @Override
    public Map<String, Vector<String>> getFilesToRemove() {        
        Map<String, Vector<String>> filesToRemove = new HashMap<>();
        try {
            for (String projectName : projects) {
                Vector<String> files2Rm = new Vector<>();
                //get files to remove for the project
                String path2FilesToRemove = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/filestoremove/file/name";
                if(Float.parseFloat(scratchFileVersion) < 3.0)
                    path2FilesToRemove = "/Project/filestoremove/file/name";    
                NodeList nodeList = (NodeList) xPath.compile(path2FilesToRemove).evaluate(xmlDocument, XPathConstants.NODESET);
                if( nodeList != null && nodeList.getLength() > 0){
                    for(int i = 0; i < nodeList.getLength(); i++){
                        String file2rm = nodeList.item(i).getTextContent();
                        // replaceAll strips only spaces and line feeds; tabs and carriage returns
                        // stay in the name.
                        file2rm = file2rm.replaceAll(" ", "");
                        file2rm = file2rm.replaceAll("\n", "");
                        file2rm = Functions.changeFileStructure(file2rm, '\\', Functions.getSeparator().charAt(0));
                        files2Rm.add(file2rm);
                    }
                }
                filesToRemove.put(projectName, files2Rm);

            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return filesToRemove;
    }
    
    
    /**
     * Applies the same cleaning as getFilesToRemove to sourceEntriesToRemove/sourceEntry, but
     * queries only the /ScratchFile layout, so older files give an empty vector for each project.
     */
    @Override
    public Map<String, Vector<String>> getSourceEntriesToRemove() throws IOException {        
        Map<String, Vector<String>> sourceEntriesToRemove = new HashMap<>();
        try {
            for (String projectName : projects) {
                Vector<String> sources2Rm = new Vector<>();
                //get source entries to remove for the project
                String path2SourceEntriesToRemove = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/sourceEntriesToRemove/sourceEntry";
                NodeList nodeList = (NodeList) xPath.compile(path2SourceEntriesToRemove).evaluate(xmlDocument, XPathConstants.NODESET);
                if( nodeList != null && nodeList.getLength() > 0){
                    for(int i = 0; i < nodeList.getLength(); i++){
                        String src2rm = nodeList.item(i).getTextContent();
                        src2rm = src2rm.replaceAll(" ", "");
                        src2rm = src2rm.replaceAll("\n", "");
                        src2rm = Functions.changeFileStructure(src2rm, '\\', Functions.getSeparator().charAt(0));
                        sources2Rm.add(src2rm);
                    }
                }
                
                sourceEntriesToRemove.put(projectName, sources2Rm);

            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return sourceEntriesToRemove;
    }

    /**
     * Per project, the configuration names in document order, with duplicates kept; older files
     * take the single /Project/configs list. The keys of this map drive most later getters.
     */
    @Override
    public Map<String, Vector<String>> getConfigs() {
        Map<String, Vector<String>> configsMap = new HashMap<>();
        try {
            for (String projectName : projects) {
                Vector<String> configs = new Vector<>();
                //get configurations
                String path2configs = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config/name";
                if(Float.parseFloat(scratchFileVersion) < 3.0)
                    path2configs = "/Project/configs/config/name";
                NodeList nodeList = (NodeList) xPath.compile(path2configs).evaluate(xmlDocument, XPathConstants.NODESET);
                for (int i = 0; i < nodeList.getLength(); i++) {
                    String configName = nodeList.item(i).getTextContent();
                    configs.add(configName);

                }
                configsMap.put(projectName, configs);

            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return configsMap;
    }

    /**
     * Per project and configuration, the device text. Absent or empty devices leave the
     * configuration out, so callers reading configDeviceMap get null for it.
     */
    @Override
    public Map<String, Map<String, String>> getDeviceName() {

        Map<String, Map<String, String>> deviceMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> deviceByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    //get device Name 
                    String path2device = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/device";
                    if (Float.parseFloat(scratchFileVersion) < 3.0) 
                        path2device = "/Project/configs/config[name='" + configName + "']/device";
                    Node deviceNode = ((NodeList) xPath.compile(path2device).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (deviceNode != null) {
                        String deviceValue = deviceNode.getTextContent();
                        if (!deviceValue.equals("")) {
                            deviceByConfig.put(configName, deviceValue);
                        }
                    }
                }
                deviceMap.put(projectName, deviceByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return deviceMap;
    }

    /**
     * Per project and configuration, the mainSourceRepo text, read from the /ScratchFile layout
     * only; older files leave each project's inner map empty. It serves as the fallback context
     * when a configuration has no CPU core.
     */
    @Override
    public Map<String, Map<String, String>> getMainSourceRepo() {

        Map<String, Map<String, String>> mainSourceRepoMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> mainSourceRepoByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    //get source repo
                    String path2mainSourceRepo = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/mainSourceRepo";
                    Node mainSourceRepoNode = ((NodeList) xPath.compile(path2mainSourceRepo).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (mainSourceRepoNode != null) {
                        String mainSourceRepoValue = mainSourceRepoNode.getTextContent();
                        if (!mainSourceRepoValue.equals("")) {
                            mainSourceRepoByConfig.put(configName, mainSourceRepoValue);
                        }
                    }
                }
                mainSourceRepoMap.put(projectName, mainSourceRepoByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return mainSourceRepoMap;
    }
    
    /**
     * Per project and configuration, the CPU core text with the literal prefix searched here
     * shortened to "C": that prefix followed by M4 becomes "CM4". The replacement runs before the
     * empty check, so a value that was only the prefix becomes "C" and is kept. The result is also
     * stored in the field.
     */
    @Override
    public Map<String, Map<String, String>> getCpuCoreMap() throws IOException {

        Map<String, Map<String, String>> cpuCoreMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> cpuCoreByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    //get CPU core
                    //---------------------- Project file 3.0 & Project file 4.0 -----------------
                    String path2cpuCore = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/cpucore";  
                    if (Float.parseFloat(scratchFileVersion) < 3.0) 
                        //------------------ Project file old version (1.0 & 2.0)
                        path2cpuCore = "/Project/configs/config[name='" + configName + "']/cpucore";
                    
                    Node cpuCoreNode = ((NodeList) xPath.compile(path2cpuCore).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (cpuCoreNode != null) {
                        String cpuCoreValue = cpuCoreNode.getTextContent();
                        cpuCoreValue = cpuCoreValue.replace("ARM Cortex-", "C");                        
                        if (!cpuCoreValue.equals(""))
                            cpuCoreByConfig.put(configName, cpuCoreValue);                                               
                    }
                }
                cpuCoreMap.put(projectName, cpuCoreByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        
        this.cpuCoreMap = cpuCoreMap;
        
        return cpuCoreMap;
    }
    
    /**
     * Per project and configuration, the cpuclock text as written; absent or empty values are left
     * out.
     */
    @Override
    public Map<String, Map<String, String>> getCpuClock() {

        Map<String, Map<String, String>> cpuClockMap = new HashMap<>();
        
        
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> cpuCoreByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    //get CPU clock
                    String path2cpuClock = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/cpuclock";  
                    if (Float.parseFloat(scratchFileVersion) < 3.0) 
                        path2cpuClock = "/Project/configs/config[name='" + configName + "']/cpuclock";
                    Node cpuClockNode = ((NodeList) xPath.compile(path2cpuClock).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (cpuClockNode != null) {
                        String cpuClockValue = cpuClockNode.getTextContent();
                        
                        if (!cpuClockValue.equals("")) {
                            cpuCoreByConfig.put(configName, cpuClockValue);
                        }
                    }
                }
                cpuClockMap.put(projectName, cpuCoreByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        
        return cpuClockMap;
    }
    
    /**
     * Per project and configuration, the bootmode text. Absent or empty values are left out, so
     * getLinkerFiles and getmacFiles see null for them. The result is also stored in the field.
     */
    @Override
    public Map<String, Map<String, String>> getBootModeMap() throws IOException {

        Map<String, Map<String, String>> bootModeMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> bootModeByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    //get bootmode
                    String path2bootMode = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/bootmode";
                    if (Float.parseFloat(scratchFileVersion) < 3.0) 
                        path2bootMode = "/Project/configs/config[name='" + configName + "']/bootmode";
                    Node bootModeNode = ((NodeList) xPath.compile(path2bootMode).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (bootModeNode != null) {
                        String bootModeValue = bootModeNode.getTextContent();
                        if (!bootModeValue.equals("")) {
                            bootModeByConfig.put(configName, bootModeValue);
                        }
                    }
                }
                bootModeMap.put(projectName, bootModeByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        
        this.bootModeMap = bootModeMap;
        
        return bootModeMap;
    }
        
    
    /**
     * Per project and configuration, the ExePath text from the /ScratchFile layout, with one
     * parent level added to paths starting with ".." in a multi-folder workspace.
     * getOutputDirectory uses it as the Exe directory.
     */
    @Override
    public Map<String, Map<String, String>> getSecure_nsclibPathMap() throws IOException {

        Map<String, Map<String, String>> secure_nsclibPathMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> secure_nsclibPathByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    //get nsclib path
                    String path2Secure_nsclibPath = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/ExePath";  
                    Node secure_nsclibPathNode = ((NodeList) xPath.compile(path2Secure_nsclibPath).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (secure_nsclibPathNode != null) {
                        String secure_nsclibPathValue = secure_nsclibPathNode.getTextContent();
                        
                        if (!secure_nsclibPathValue.equals("")) {
                            if (projectStructure.equals("Multi-folder") && secure_nsclibPathValue.startsWith("..")) {
                                secure_nsclibPathValue = ".." + Functions.separator + secure_nsclibPathValue;
                            }
                            secure_nsclibPathByConfig.put(configName, secure_nsclibPathValue);
                        }
                    }
                }
                secure_nsclibPathMap.put(projectName, secure_nsclibPathByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return secure_nsclibPathMap;
    }
    
    /**
     * Returns memory regions per project and configuration, in configuration order. When
     * ForceLinkerUpdate is exactly "true", the regions come from the memory elements in the file
     * and the static Linker.mmtActivated flag is raised. Otherwise they come from the device
     * database through Families, using the first destination and getDeviceDataBase. A failed
     * lookup leaves that configuration with an empty map.
     */
    @Override
    public Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> getMemoryRegions() throws IOException {
        Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> memRegMap = new LinkedHashMap<>();
        String db = getDeviceDataBase();
        String toolchain = getDestinations().elementAt(0);

        for (String projectName : configs.keySet()) {
            LinkedHashMap<String, LinkedHashMap<String, Vector<String>>> memRegByconfig = new LinkedHashMap<>();
            for (String configName : configs.get(projectName)) {
                LinkedHashMap<String, Vector<String>> memoryRegions = new LinkedHashMap<>();
                try {
                    //check if linkerFileUpdate is set to "True"
                    String path2ForceLinkerUpdate = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/ForceLinkerUpdate";
                    Node forceLinkerUpdateNode = ((NodeList) xPath.compile(path2ForceLinkerUpdate).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    // Only lower-case "true" counts, so "True" takes the database branch. This
                    // method sets mmtActivated but never clears it, so the flag stays raised for
                    // later configurations.
                    if (forceLinkerUpdateNode != null && forceLinkerUpdateNode.getTextContent().equals("true")) {
                        Linker.mmtActivated = true;
                        String path2memory = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/memories/memory";
                        //get memory regions from .From Scratch file
                        NodeList memoryNodes = (NodeList) xPath.compile(path2memory).evaluate(xmlDocument, XPathConstants.NODESET);
                        // Each memory element must carry name, access, start and size attributes,
                        // because their values are read without checks.
                        if (memoryNodes != null & memoryNodes.getLength() > 0) {
                            for (int j = 0; j < memoryNodes.getLength(); j++) {
                                Node memoryNode = memoryNodes.item(j);

                                String memName = memoryNode.getAttributes().getNamedItem("name").getTextContent();
                                String memAccess = memoryNode.getAttributes().getNamedItem("access").getTextContent();
                                String memStart = memoryNode.getAttributes().getNamedItem("start").getTextContent();
                                String memSize = memoryNode.getAttributes().getNamedItem("size").getTextContent();
                                // The region vector holds access, start and size, then the
                                // isDefaultReg text or "false", then "true" only when isThreadx is
                                // present. Access "rx", start "0x1000" and size "0x400" with no
                                // optional attributes give [rx, 0x1000, 0x400, false].
                                Vector<String> memInfo = new Vector<>();
                                memInfo.add(memAccess);
                                memInfo.add(memStart);
                                memInfo.add(memSize);

                                if (memoryNode.getAttributes().getNamedItem("isDefaultReg") != null) {
                                    String memDefaultName = memoryNode.getAttributes().getNamedItem("isDefaultReg").getTextContent();
                                    memInfo.add(memDefaultName);
                                } else {
                                    memInfo.add("false");
                                }
                                // Only the presence of isThreadx matters; its value is not read,
                                // and without it the vector is one element shorter.
                                if (memoryNode.getAttributes().getNamedItem("isThreadx") != null) {
                                    memInfo.add("true");
                                }
                                // A repeated region name replaces the earlier vector but keeps the
                                // earlier position in the LinkedHashMap.
                                memoryRegions.put(memName, memInfo);
                            }
                        }
                        memRegByconfig.put(configName, memoryRegions);
                    } else {

                        // Both lookups can return null; a device that was not read is passed to
                        // Families as null.
                        String mcu = configDeviceMap.get(projectName).get(configName);
                        String context = cpuCoreMap.get(projectName).get(configName);

                        // With no core and trust zone enabled, the context becomes "NonSecure" for
                        // a project whose Secure text is "0" and "Secure" for any other text. A
                        // project without Secure keeps a null context and uses the lookup without
                        // context.
                        if (context == null && trustzone.equals("1")) {
                            if (secureMap.containsKey(projectName)) {
                                if (secureMap.get(projectName).equals("0")){
                                    context = "NonSecure";
                                }else{
                                    context = "Secure";
                                }
                                    
                            }
                        }

                        //get memory regions with DB
                        try {
                            // The memory-access map is rebuilt from the file on each
                            // configuration; this call is the only XPath work inside the inner
                            // try.
                            Map<String, Map<String, String>> memAccessInterface = getMemoryAccessInterface();
                            if (memAccessInterface.isEmpty() == false && memAccessInterface.containsKey(projectName) && memAccessInterface.get(projectName).containsKey(configName)) {
                                // Families.memoryInterface is static, so when this configuration
                                // has no entry, the value set for an earlier configuration is
                                // still in place.
                                Families.memoryInterface = memAccessInterface.get(projectName).get(configName);
                            }
                            if (context != null) {
                                memoryRegions = Families.getMemRegions(mcu, context, toolchain, db);
                            } else {
                                memoryRegions = Families.getMemRegions(mcu, toolchain, db);
                            }
                        } catch (XPathExpressionException ex) {
                            Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                        }

                    }
                } catch (XPathExpressionException ex) {
                    Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                }
                // memoryRegions is still the empty map created above if the database lookup
                // failed.
                memRegByconfig.put(configName, memoryRegions);
            }
            memRegMap.put(projectName, memRegByconfig);
        }
        return memRegMap;
    }
    
    /**
     * Works like the database branch of getMemoryRegions, but calls Families.getReservedMemRegions
     * for every configuration, whatever ForceLinkerUpdate says. The context, trust-zone fallback
     * and memory-interface handling are the same.
     */
    @Override
    public Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> getReservedMemoryRegions() throws IOException {
        Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> memRegMap = new LinkedHashMap<>();
        String db = getDeviceDataBase();
        String toolchain = getDestinations().elementAt(0);

        for (String projectName : configs.keySet()) {
            LinkedHashMap<String, LinkedHashMap<String, Vector<String>>> memRegByconfig = new LinkedHashMap<>();
            for (String configName : configs.get(projectName)) {
                LinkedHashMap<String, Vector<String>> memoryRegions = new LinkedHashMap<>();
                try {
                    String path2ForceLinkerUpdate = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/ForceLinkerUpdate";
                    ((NodeList) xPath.compile(path2ForceLinkerUpdate).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);

                    String mcu = configDeviceMap.get(projectName).get(configName);
                    // cpuCoreMap.get(projectName) has to be non-null; it has an entry for each
                    // project in configs when the constructor read it fully.
                    String context = cpuCoreMap.get(projectName).get(configName);

                    if (context == null && trustzone.equals("1")) {
                        if (secureMap.containsKey(projectName)) {
                            if (secureMap.get(projectName).equals("0")){
                                context = "NonSecure";
                            }else{
                                context = "Secure";
                            }
                                
                        }
                    }

                    //get memory regions with DB
                    try {
                        Map<String, Map<String, String>> memAccessInterface = getMemoryAccessInterface();
                        if (memAccessInterface.isEmpty() == false && memAccessInterface.containsKey(projectName) && memAccessInterface.get(projectName).containsKey(configName)) {
                            Families.memoryInterface = memAccessInterface.get(projectName).get(configName);
                        }
                        if (context != null) {
                            memoryRegions = Families.getReservedMemRegions(mcu, context, toolchain, db);
                        } else {
                            memoryRegions = Families.getReservedMemRegions(mcu, toolchain, db);
                        }
                    } catch (XPathExpressionException ex) {
                        Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                    }

                } catch (XPathExpressionException ex) {
                    Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                }
                memRegByconfig.put(configName, memoryRegions);
            }
            memRegMap.put(projectName, memRegByconfig);
        }
        return memRegMap;
    }
    
    /**
     * Per project and configuration, maps linker symbol names to values from the
     * memories/BootPathConfig element. A multi-project workspace with trust zone off reads
     * BootPathSymbol elements, and others read linkerSymbol. Each element needs name and value
     * attributes. A repeated name keeps the last value, and configurations without symbols get an
     * empty map.
     */
    @Override
    public Map<String, Map<String, Map<String, String>>> getMemoryUpdateInfo() {
        Map<String, Map<String, Map<String, String>>> memoryUpdateInfoMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, Map<String, String>> memoryUpdateInfoByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    Map<String, String> symbolMap = new HashMap<>();
                    //get Linker Symbols to edit
                    String path2linkerSymbol = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/memories/BootPathConfig/linkerSymbol";
                    if (workspaceType.equals("Multi-project") && trustzone.equals("0"))
                        path2linkerSymbol = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/memories/BootPathConfig/BootPathSymbol";
                    NodeList linkerSymbolNodes = (NodeList) xPath.compile(path2linkerSymbol).evaluate(xmlDocument, XPathConstants.NODESET);
                    if (linkerSymbolNodes != null & linkerSymbolNodes.getLength() > 0) {
                        for (int j = 0; j < linkerSymbolNodes.getLength(); j++) {
                            Node linkerSymbolNode = linkerSymbolNodes.item(j);
                            String linkerSymbolName = linkerSymbolNode.getAttributes().getNamedItem("name").getTextContent();
                            String linkerSymbolValue = linkerSymbolNode.getAttributes().getNamedItem("value").getTextContent();
                            symbolMap.put(linkerSymbolName, linkerSymbolValue);
                        }
                    }
                    memoryUpdateInfoByConfig.put(configName, symbolMap);
                }
                memoryUpdateInfoMap.put(projectName, memoryUpdateInfoByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return memoryUpdateInfoMap;
    }
    
    /**
     * Per project and configuration, the SmakLinkerFilePath text, or "" when the element is
     * absent, so every configuration reached has an entry.
     */
    @Override
    public Map<String, Map<String, String>> getSmakLinkerFilePath() {
        Map<String, Map<String, String>> smaklinkerfileMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> smaklinkerbyconfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    String path2forceLinkerUpdate = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/memories/BootPathConfig/SmakLinkerFilePath";
                    Node forceLinkerUpdateNode = ((NodeList) xPath.compile(path2forceLinkerUpdate).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if(forceLinkerUpdateNode != null){
                        String forceLinkerUpdate = forceLinkerUpdateNode.getTextContent();
                        smaklinkerbyconfig.put(configName, forceLinkerUpdate);
                    }else{
                        smaklinkerbyconfig.put(configName, "");
                    }
                }
                smaklinkerfileMap.put(projectName, smaklinkerbyconfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return smaklinkerfileMap;
    }
    
    /**
     * Per project and configuration, the ForceLinkerUpdate text, with "false" for an absent or
     * empty element, so callers can read every configuration reached without null checks. The text
     * is kept as written, so "True" keeps its capital letter.
     */
    @Override
    public Map<String, Map<String, String>> getForceLinkerUpdate() {
        Map<String, Map<String, String>> forceLinkerUpdateMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> forceLinkerUpdateByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    String path2forceLinkerUpdate = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/ForceLinkerUpdate";
                    Node forceLinkerUpdateNode = ((NodeList) xPath.compile(path2forceLinkerUpdate).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if(forceLinkerUpdateNode != null){
                        String forceLinkerUpdate = forceLinkerUpdateNode.getTextContent();
                        if (!forceLinkerUpdate.equals(""))
                            forceLinkerUpdateByConfig.put(configName, forceLinkerUpdate);
                        else
                            forceLinkerUpdateByConfig.put(configName, "false");
                    }else{
                        forceLinkerUpdateByConfig.put(configName, "false");
                    }
                }
                forceLinkerUpdateMap.put(projectName, forceLinkerUpdateByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return forceLinkerUpdateMap;
    }
    
    /**
     * Follows the getForceLinkerUpdate pattern for RemoveIsrVector: the text when present and
     * non-empty, otherwise "false".
     */
    @Override
    public Map<String, Map<String, String>> getRemoveIsrVector() {
        Map<String, Map<String, String>> removeIsrVectorMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> removeIsrVectorByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    String path2removeIsrVector = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/RemoveIsrVector";
                    Node removeIsrVectorNode = ((NodeList) xPath.compile(path2removeIsrVector).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if(removeIsrVectorNode != null){
                        String removeIsrVector = removeIsrVectorNode.getTextContent();
                        if (!removeIsrVector.equals(""))
                            removeIsrVectorByConfig.put(configName, removeIsrVector);
                        else
                            removeIsrVectorByConfig.put(configName, "false");
                    }else{
                        removeIsrVectorByConfig.put(configName, "false");
                    }
                }
                removeIsrVectorMap.put(projectName, removeIsrVectorByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return removeIsrVectorMap;
    }
    
    /**
     * Same pattern for bootinfo: the text when non-empty, otherwise "false", for every
     * configuration reached.
     */
    @Override
    public Map<String, Map<String, String>> getBootInfo() {
        Map<String, Map<String, String>> bootInfoMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> bootInfoByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    String path2bootInfo = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/bootinfo";
                    Node otaNode = ((NodeList) xPath.compile(path2bootInfo).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if(otaNode != null){
                        String ota = otaNode.getTextContent();
                        if (!ota.equals(""))
                            bootInfoByConfig.put(configName, ota);
                        else
                            bootInfoByConfig.put(configName, "false");
                    }else{
                        bootInfoByConfig.put(configName, "false");
                    }
                }
                bootInfoMap.put(projectName, bootInfoByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return bootInfoMap;
    }
    
    /**
     * Same pattern for the ota element: the text when non-empty, otherwise "false".
     */
    @Override
    public Map<String, Map<String, String>> getOTA() {
        Map<String, Map<String, String>> otaMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> otaByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    String path2ota = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/ota";
                    Node otaNode = ((NodeList) xPath.compile(path2ota).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if(otaNode != null){
                        String ota = otaNode.getTextContent();
                        if (!ota.equals(""))
                            otaByConfig.put(configName, ota);
                        else
                            otaByConfig.put(configName, "false");
                    }else{
                        otaByConfig.put(configName, "false");
                    }
                }
                otaMap.put(projectName, otaByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return otaMap;
    }
    
    /**
     * Same pattern for openAmp: the text when non-empty, otherwise "false".
     */
    public Map<String, Map<String, String>> getOpenAmp() {
        Map<String, Map<String, String>> openAmpMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> openAmpByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    String path2openAmp = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/openAmp";
                    Node openAmpNode = ((NodeList) xPath.compile(path2openAmp).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if(openAmpNode != null){
                        String openAmp = openAmpNode.getTextContent();
                        if (!openAmp.equals(""))
                            openAmpByConfig.put(configName, openAmp);
                        else
                            openAmpByConfig.put(configName, "false");
                    }else{
                        openAmpByConfig.put(configName, "false");
                    }
                }
                openAmpMap.put(projectName, openAmpByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return openAmpMap;
    }
    
    /**
     * Same pattern for ReInitLinkerFile: the text when non-empty, otherwise "false".
     */
    @Override
    public Map<String, Map<String, String>> getReInitLinker() {
        Map<String, Map<String, String>> reInitLinkerMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> reInitLinkerByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    String path2reInitLinker = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/ReInitLinkerFile";
                    Node reInitLinkerNode = ((NodeList) xPath.compile(path2reInitLinker).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if(reInitLinkerNode != null){
                        String reInitLinker = reInitLinkerNode.getTextContent();
                        if (!reInitLinker.equals(""))
                            reInitLinkerByConfig.put(configName, reInitLinker);
                        else
                            reInitLinkerByConfig.put(configName, "false");
                    }else{
                        reInitLinkerByConfig.put(configName, "false");
                    }
                }
                reInitLinkerMap.put(projectName, reInitLinkerByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return reInitLinkerMap;
    }
    
    /**
     * Resolves, per configuration, the files returned by Families.getmacFile for destToolchain and
     * joins them to a parent folder. Returns null when no device was read, and an empty map when
     * no CMSIS path is set. The context passed is the main source repository rather than the CPU
     * core, together with the boot mode. A configuration for which the database returns null gets
     * no entry and adds a warning to result.
     */
    @Override
    public Map<String, HashMap<String, Vector<String>>> getmacFiles(String destToolchain) throws IOException {         
        
        Map<String, HashMap<String, Vector<String>>> MACFilesMap = null;
        //get device Name 
        Map<String, Map<String, String>> mcuMap = getDeviceName();

        if (mcuMap == null || mcuMap.isEmpty())
            return MACFilesMap;
        
        MACFilesMap = new HashMap<>();        
        //get CMSIS folder Path
        Map<String,HashMap<String,String>>cmsisPathMap = getCmsisPath();
        if(cmsisPathMap.isEmpty())
            return MACFilesMap;
        for (String projectName : mcuMap.keySet()) {
            HashMap<String,Vector<String>>startupFilesByConfig = new HashMap<>();
            for (String configName: configs.get(projectName)) {
                String deviceName = configDeviceMap.get(projectName).get(configName);
                // The parent folder starts as the CMSIS path and is replaced by the HAL path when
                // one exists; unlike the startup and linker getters, no Drivers/CMSIS suffix is
                // appended here.
                String startupParentPath = cmsisPathMap.get(projectName).get(configName);
                try {
                    Vector<String> startupFiles = null;
                    // mainSourceRepoMap.get(projectName) has to be non-null; it is read by the
                    // constructor that takes a Result.
                    String context = mainSourceRepoMap.get(projectName).get(configName);
                        
                    String bootMode = bootModeMap.get(projectName).get(configName);

                    startupFiles = Families.getmacFile(deviceName, context, bootMode, destToolchain, devicedb);
                    // getHALDriverPath rebuilds its whole map on each configuration of this loop.
                    Map<String,HashMap<String,String>> halDriverPathMap = getHALDriverPath();
                    if(halDriverPathMap.containsKey(projectName)){
                        if(halDriverPathMap.get(projectName).containsKey(configName)){
                            startupParentPath = halDriverPathMap.get(projectName).get(configName);
                        }
                    }
                    if (startupFiles != null) {
                        Vector<String> startupFiles_fullPath = new Vector<>();
                        for(String strp :startupFiles){
                            // Joins the parent and the file with the platform separator, then
                            // converts both slash kinds; on a '/' platform, parent "/fw" and file
                            // "Src\a.s" give "/fw/Src/a.s".
                            strp = startupParentPath + Functions.getSeparator() + strp;
                            strp = Functions.changeFileStructure(strp,'/',Functions.getSeparator().charAt(0));
                            strp = Functions.changeFileStructure(strp,'\\',Functions.getSeparator().charAt(0));
                            startupFiles_fullPath.add(strp);
                        }
                        startupFilesByConfig.put(configName, startupFiles_fullPath);
                    }else{
                        System.out.println("No mac file defined in database for device " + deviceName);
                        result.AddWarning("No mac file defined in database for device " + deviceName);
                    }
                                        
                } catch (XPathExpressionException ex) {
                    Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            MACFilesMap.put(projectName,startupFilesByConfig);
        }

        return MACFilesMap;
    }
        
    /**
     * Resolves startup files per configuration from the device database with the first destination
     * from getDestinations. Each result is joined to the HAL path plus Drivers/CMSIS, or to the
     * CMSIS path when there is no HAL path. Returns null when configDeviceMap is null or empty.
     * The secure flag in Families is set from secureMap before each project's configurations are
     * resolved.
     */
    @Override
    public Map<String, HashMap<String, Vector<String>>> getStartupFiles(String destToolchain) throws IOException {         
        Map<String, HashMap<String, Vector<String>>> startupFilesMap = null;
        String dest = getDestinations().elementAt(0);

        if (configDeviceMap == null || configDeviceMap.isEmpty())
            return startupFilesMap;
        
        startupFilesMap = new HashMap<>();        
        //get HAL_Driver and CMSIS folder paths
        Map<String,HashMap<String,String>> halDriverPathMap = getHALDriverPath();
        
        Map<String,HashMap<String,String>>cmsisPathMap = getCmsisPath();
        for (String projectName : configs.keySet()) {
            // Secure text "0" turns the static flag off and any other text turns it on; a project
            // without Secure leaves the flag as the previous project set it.
            if (this.secureMap.containsKey(projectName)) {
                if (this.secureMap.get(projectName).equals("0")){
                    Families.setSecureProject(false);
                }else{
                    Families.setSecureProject(true);
                }
            }
                
            HashMap<String,Vector<String>>startupFilesByConfig = new HashMap<>();
            for (String configName: configs.get(projectName)) {
                String deviceName = null;
                String cpuCore = null;
                deviceName = configDeviceMap.get(projectName).get(configName);
                cpuCore = cpuCoreMap.get(projectName).get(configName);
                String startupParentPath = cmsisPathMap.get(projectName).get(configName);
                if (halDriverPathMap != null && halDriverPathMap.containsKey(projectName) && halDriverPathMap.get(projectName).containsKey(configName)) {
                        startupParentPath = halDriverPathMap.get(projectName).get(configName);
                        // The appended "Drivers/CMSIS" uses forward slashes, which the later
                        // conversions turn into the platform separator.
                        startupParentPath = startupParentPath + Functions.getSeparator() + "Drivers/CMSIS";
                }
                String context = cpuCoreMap.get(projectName).get(configName);
                
                // && binds tighter than ||, so the test reads: no core, and either a multi-project
                // workspace with trust zone off or a device name containing the family marker. In
                // that case the main source repository becomes the context. For a single-project
                // workspace with another device the context stays null. deviceName must be
                // non-null for contains.
                if(context == null &&(workspaceType.equals("Multi-project") && trustzone.equals("0") || deviceName.contains("STM32N6"))){
                    
                    context = mainSourceRepoMap.get(projectName).get(configName);
                }
                    
                try {
                    Vector<String> startupFiles = null;
                    // A context selects the context-aware lookup; otherwise the lookup uses the
                    // core, or the device alone when no core is known.
                    if (context != null) {
                        startupFiles = Families.getStartupFile(deviceName, context, dest, devicedb);
                    } else{
                        if(cpuCore != null){
                            startupFiles = Families.getStartupFile(deviceName, cpuCore, dest, devicedb);
                        }else{
                            startupFiles = Families.getStartupFile(deviceName, dest, devicedb);
                        }
                        
                    }
                    
                    if (startupFiles != null) {
                        Vector<String> startupFiles_fullPath = new Vector<>();
                        for(String strp :startupFiles){
                            strp = startupParentPath + Functions.getSeparator() + strp;
                            strp = Functions.changeFileStructure(strp,'/',Functions.getSeparator().charAt(0));
                            strp = Functions.changeFileStructure(strp,'\\',Functions.getSeparator().charAt(0));
                            startupFiles_fullPath.add(strp);
                        }
                        startupFilesByConfig.put(configName, startupFiles_fullPath);
                    }else{
                        // The warning is skipped when result already holds the exact
                        // unsupported-device text for this device, so a device reported as
                        // unsupported is not also reported as lacking a startup file.
                        if(!result.getWarnings().contains("Unable to return startup file, the specified device " + deviceName + " is not supported")){
                            System.out.println("No startup file defined in database for device " + deviceName);
                            result.AddWarning("No startup file defined in database for device " + deviceName);
                        }
                    }
                                        
                } catch (XPathExpressionException ex) {
                    Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            startupFilesMap.put(projectName,startupFilesByConfig);
        }

        return startupFilesMap;
    }
    
    /**
     * Resolves linker files per configuration in the same way as getStartupFiles, also passing the
     * boot mode when one is set and using getDeviceDataBase as the database. The parent folder
     * depends on the boot mode. A configuration whose lookup returns null gets no entry and no
     * warning. Returns null when configDeviceMap is null or empty.
     */
    @Override
    public Map<String, HashMap<String, Vector<String>>> getLinkerFiles(String destToolchain) throws IOException {         
        Map<String, HashMap<String, Vector<String>>> linkerFilesMap = null;
        String db = getDeviceDataBase();
        String dest = getDestinations().elementAt(0);

        if (configDeviceMap == null || configDeviceMap.isEmpty())
            return linkerFilesMap;
        
        linkerFilesMap = new HashMap<>();        
        
        //get HAL_Driver and CMSIS folder paths
        Map<String,HashMap<String,String>>halDriverPathMap = getHALDriverPath();
        Map<String,HashMap<String,String>>cmsisPathMap = getCmsisPath();
        
        for (String projectName : configs.keySet()) {
            
            // dualAsSingleMap holds only projects with a non-empty value, so this is null for the
            // others.
            String dualAsSingle = this.dualAsSingleMap.get(projectName);

            // Here only Secure text "1" turns the static flag on; any other text turns it off, and
            // a project without Secure keeps the previous setting.
            if (this.secureMap.containsKey(projectName)) {
                if (this.secureMap.get(projectName).equals("1")){
                    Families.setSecureProject(true);
                }else{
                    Families.setSecureProject(false);
                }
            }
                
            HashMap<String,Vector<String>>linkerFilesByConfig = new HashMap<>();
            for (String configName: configs.get(projectName)) {
                String deviceName = configDeviceMap.get(projectName).get(configName);    
                String context = cpuCoreMap.get(projectName).get(configName);
                
                if(context == null && (workspaceType.equals("Multi-project") && trustzone.equals("0") || deviceName.contains("STM32N6"))){
                    context = mainSourceRepoMap.get(projectName).get(configName);
                }
                
                String bootMode = bootModeMap.get(projectName).get(configName);
                String linker2ParentPath = cmsisPathMap.get(projectName).get(configName);
                
                // Without a boot mode, or with a boot mode other than the two application modes
                // named below, the HAL path plus Drivers/CMSIS replaces the CMSIS path when
                // available. For those two modes, the HAL path plus a fixed board project folder
                // is used instead. With no HAL path for the configuration, the CMSIS path stays.
                if (bootMode == null) {
                    if (halDriverPathMap != null && halDriverPathMap.containsKey(projectName) && halDriverPathMap.get(projectName).containsKey(configName)) {
                        linker2ParentPath = halDriverPathMap.get(projectName).get(configName);
                        linker2ParentPath = linker2ParentPath + Functions.getSeparator() + "Drivers/CMSIS";
                    }                      
                } else if (!bootMode.equals("STiROT_Appli") && !bootMode.equals("OEMiROT_Appli") && bootMode != null) {
                    if (halDriverPathMap != null && halDriverPathMap.containsKey(projectName) && halDriverPathMap.get(projectName).containsKey(configName)) {
                        linker2ParentPath = halDriverPathMap.get(projectName).get(configName);
                        linker2ParentPath = linker2ParentPath + Functions.getSeparator() + "Drivers/CMSIS"; 
                    }
                } else if (halDriverPathMap.containsKey(projectName) && halDriverPathMap.get(projectName).containsKey(configName)) {
                    // STiROT_Appli / OEMiROT_Appli linker files are taken from the board project folder
                    linker2ParentPath = halDriverPathMap.get(projectName).get(configName);
                    linker2ParentPath = linker2ParentPath + Functions.getSeparator() + "Projects/STM32H7S78-DK";
                }

                // Families.dualAsSingle is static and this method only sets it to true, so once
                // set it stays true for later projects in this loop.
                if(dualAsSingle != null && dualAsSingle.equals("1"))
                    Families.dualAsSingle = true;
                
                try {
                    Vector<String> linkerFiles = null;
                    if (context != null) {
                        // An empty boot mode counts as none and selects the lookup without a boot
                        // mode.
                        if(bootMode != null && !bootMode.equals("")){
                            
                            linkerFiles = Families.getLinkerFile(deviceName, context, bootMode, dest, db);
                        }
                        else{                            
                            linkerFiles = Families.getLinkerFile(deviceName, context, dest, db);
                        }
                    } else
                        linkerFiles = Families.getLinkerFile(deviceName, dest, db);
                        
                    // A null result leaves the configuration without an entry, with no warning,
                    // unlike getStartupFiles.
                    if (linkerFiles != null) {
                        Vector<String> linkerFiles_fullPath = new Vector<>();
                        for(String linker :linkerFiles){
                            linker = linker2ParentPath + Functions.getSeparator().charAt(0) + linker;
                            linker = Functions.changeFileStructure(linker,'/',Functions.getSeparator().charAt(0));
                            linker = Functions.changeFileStructure(linker, '\\', Functions.getSeparator().charAt(0));
                            linkerFiles_fullPath.add(linker);
                        }
                        linkerFilesByConfig.put(configName, linkerFiles_fullPath);
                    }
                } catch (XPathExpressionException ex) {
                    Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                }
                                    
            }
            linkerFilesMap.put(projectName,linkerFilesByConfig);
        }

        return linkerFilesMap;
    }
    
    /**
     * Per project and configuration, the icfloc text that selects the memory access interface, "1"
     * by default. For a project whose name contains "ExtMemLoader", the element must also be
     * non-empty to override the default; for other projects its presence alone is enough, so an
     * empty element gives "". An empty icfloc therefore yields "" for project "App" but "1" for
     * "App_ExtMemLoader".
     */
    @Override
    public Map<String, Map<String, String>> getMemoryAccessInterface() {
        Map<String, Map<String, String>> memAccessInterfaceMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> memAccessInterfaceByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    //get option for memory access interface 
                    
                    String path2icfLoc = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/LinkSettings/icfloc";
                    if (Float.parseFloat(scratchFileVersion) < 3.0) 
                        path2icfLoc = "/Project/configs/config[name='" + configName + "']/icfloc";
                    Node icfLocNode = ((NodeList) xPath.compile(path2icfLoc).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    String icfLocValue = "1"; 
                    if((projectName.contains("ExtMemLoader") && icfLocNode != null && !icfLocNode.getTextContent().equals("")) || (icfLocNode != null && !projectName.contains("ExtMemLoader"))){

                        icfLocValue = icfLocNode.getTextContent();
                    }
                    memAccessInterfaceByConfig.put(configName, icfLocValue);
                }
                memAccessInterfaceMap.put(projectName, memAccessInterfaceByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return memAccessInterfaceMap;
    }
    
    
    /**
     * Returns an empty option map for each project in configs; no link options are read from the
     * file.
     */
    @Override
    public Map<String, Map<String, Map<String, String>>> getLinkOptions() throws IOException {
        Map<String, Map<String, Map<String, String>>> linkOptionsMap = new HashMap<>();

        for (String projectName : configs.keySet()) {
            Map<String, Map<String, String>> linkOptionsByConfig = new HashMap<>();
            linkOptionsMap.put(projectName, linkOptionsByConfig);
        }
        return linkOptionsMap;
    }
    
    
    
    /**
     * Per project and configuration, additional link libraries with backslashes converted. Empty
     * values and values already in the list are skipped, and in a multi-folder workspace paths
     * starting with ".." get one more parent level. Configurations without lib elements get no
     * entry.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getLinkAdditionalLibs() throws IOException {
        Map<String, Map<String, Vector<String>>> linkLibsMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, Vector<String>> linkLibsByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {                   
                    Vector<String> linkLibs = new Vector<>();
                    String path2LinkLibs = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/LinkSettings/LinkAdditionalLibs/lib";
                    if (Float.parseFloat(scratchFileVersion) < 3.0) 
                        path2LinkLibs = "/Project/configs/config[name='" + configName + "']/LinkAdditionalLibs/lib";
                    NodeList linkLibNodes = (NodeList) xPath.compile(path2LinkLibs).evaluate(xmlDocument, XPathConstants.NODESET);
                    if (linkLibNodes != null && linkLibNodes.getLength() > 0) {
                        for (int j = 0; j < linkLibNodes.getLength(); j++) {
                            Node linkLibNode = linkLibNodes.item(j);
                            String linkLib = linkLibNode.getTextContent();
                            linkLib = Functions.changeFileStructure(linkLib, '\\', Functions.getSeparator().charAt(0));
                            if(!linkLib.equals("") & !linkLibs.contains(linkLib)){
                                // handle multi-folder structure
                                if (projectStructure.equals("Multi-folder") && linkLib.startsWith("..")) {
                                    linkLib = ".." + Functions.separator + linkLib;

                                }
                                linkLibs.add(linkLib);
                            }
                                
                        }
                        linkLibsByConfig.put(configName, linkLibs);
                    }
                }
                linkLibsMap.put(projectName, linkLibsByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return linkLibsMap;
    }
    
    /**
     * Per project and configuration, the TrustZoneLibName text from the /ScratchFile layout, with
     * the multi-folder prefix added to paths starting with ".."; absent or empty values are left
     * out.
     */
    @Override
    public Map<String, Map<String, String>> getTrustZoneLibName() throws IOException {

        Map<String, Map<String, String>> trustzoneLibNameMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> trustzoneLibNameByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    //get trustzone path
                    String path2trustzoneLibName = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/LinkSettings/TrustZoneLibName";  
                    Node trustzoneLibNameNode = ((NodeList) xPath.compile(path2trustzoneLibName).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (trustzoneLibNameNode != null) {
                        String trustzoneLibNameValue = trustzoneLibNameNode.getTextContent();
                        
                        if (!trustzoneLibNameValue.equals("")) {
                            if (projectStructure.equals("Multi-folder") && trustzoneLibNameValue.startsWith("..")) {
                                trustzoneLibNameValue = ".." + Functions.separator + trustzoneLibNameValue;
                            }
                            trustzoneLibNameByConfig.put(configName, trustzoneLibNameValue);
                        }
                    }
                }
                trustzoneLibNameMap.put(projectName, trustzoneLibNameByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return trustzoneLibNameMap;
    }
    
    /**
     * Per project and configuration, the board text. Absent or empty values are left out, so
     * getFlasher passes a null board for those configurations.
     */
    @Override
    public Map<String, Map<String, String>> getDeviceBoard() {

        Map<String, Map<String, String>> boardMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> boardByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    String path2board = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/board";
                    if (Float.parseFloat(scratchFileVersion) < 3.0) 
                        path2board = "/Project/configs/config[name='" + configName + "']/board";
                    Node boardNode = ((NodeList) xPath.compile(path2board).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (boardNode != null) {
                        String boardValue = boardNode.getTextContent();
                        if (!boardValue.equals(""))
                            boardByConfig.put(configName, boardValue);
                    }
                }
                boardMap.put(projectName, boardByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return boardMap;
    }
    
    /**
     * Per project and configuration, the heapSize text. Unlike most getters, a project with no
     * heap values is omitted entirely rather than mapped to an empty map.
     */
    @Override
    public Map<String, Map<String, String>> getHeapSize() {

        Map<String, Map<String, String>> heapSizeMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> heapByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    String path2heapSize = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/heapSize";
                    if (Float.parseFloat(scratchFileVersion) < 3.0) {
                        path2heapSize = "/Project/configs/config[name='" + configName + "']/heapSize";
                    }
                    Node heapSizeNode = ((NodeList) xPath.compile(path2heapSize).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (heapSizeNode != null) {
                        String heapSizeValue = heapSizeNode.getTextContent();
                        if (!heapSizeValue.equals(""))
                            heapByConfig.put(configName, heapSizeValue);
                    }
                }
                if(!heapByConfig.isEmpty()){
                    heapSizeMap.put(projectName, heapByConfig);
                }
                
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return heapSizeMap;
    }
    
    /**
     * Same as getHeapSize for stackSize: projects without any value are omitted.
     */
    @Override
    public Map<String, Map<String, String>> getStackSize() {

        Map<String, Map<String, String>> stackSizeMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> stackByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {                    
                    String path2stackSize = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/stackSize";
                    if (Float.parseFloat(scratchFileVersion) < 3.0) {
                        path2stackSize = "/Project/configs/config[name='" + configName + "']/stackSize";
                    }
                    Node stackSizeNode = ((NodeList) xPath.compile(path2stackSize).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (stackSizeNode != null) {
                        String boardValue = stackSizeNode.getTextContent();
                        if (!boardValue.equals(""))
                            stackByConfig.put(configName, boardValue);
                    }
                }
                if(!stackByConfig.isEmpty()){
                    stackSizeMap.put(projectName, stackByConfig);
                }
                
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return stackSizeMap;
    }
    
    /**
     * Per project and configuration, the debugprobe text; absent or empty values are left out.
     */
    @Override
    public Map<String, Map<String, String>> getDebugProbe() {
        Map<String, Map<String, String>> debugProbeMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> debugProbeByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    String path2debugProbe = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/debugprobe";
                    if (Float.parseFloat(scratchFileVersion) < 3.0) 
                        path2debugProbe = "/Project/configs/config[name='" + configName + "']/debugprobe";
                    Node debugProbeNode = ((NodeList) xPath.compile(path2debugProbe).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (debugProbeNode != null) {
                        String debugProbeValue = debugProbeNode.getTextContent();
                        if (!debugProbeValue.equals(""))
                            debugProbeByConfig.put(configName, debugProbeValue);
                    }
                }
                debugProbeMap.put(projectName, debugProbeByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return debugProbeMap;
    }
    
    /**
     * Per project and configuration, the flasher to use. A flasher element in the file wins even
     * when it is empty, in which case the configuration gets no entry and the database is not
     * consulted. Only an absent element triggers the database lookup, and the first file it
     * returns is used.
     */
    @Override
    public Map<String, Map<String, String>> getFlasher() {
        Map<String, Map<String, String>> flasherMap = new HashMap<>();
        String dest = getDestinations().elementAt(0);
        String db = getDeviceDataBase();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> flasherByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    String path2debugProbe = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/flasher";
                    if (Float.parseFloat(scratchFileVersion) < 3.0) 
                        path2debugProbe = "/Project/configs/config[name='" + configName + "']/flasher";
                    Node flasherNode = ((NodeList) xPath.compile(path2debugProbe).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    String flasherValue = "";
                    Vector<String> flasherFiles = new Vector<>();
                    if (flasherNode != null) {   
                        flasherValue = flasherNode.getTextContent();
                        if (!flasherValue.equals("")){
                            flasherByConfig.put(configName, flasherValue);
                        }
                    }else{
                        
                        // Same context rule as getStartupFiles: the CPU core, or the main source
                        // repository for a multi-project workspace with trust zone off or for
                        // devices containing the family marker.
                        String deviceName = configDeviceMap.get(projectName).get(configName);
                        String context = cpuCoreMap.get(projectName).get(configName);
                        if(context == null && (workspaceType.equals("Multi-project") && trustzone.equals("0") || deviceName.contains("STM32N6")))
                            context = mainSourceRepoMap.get(projectName).get(configName);  
                        // getDeviceBoard reads the file again on each configuration, and the board
                        // is null when none is set.
                        String boardName = getDeviceBoard().get(projectName).get(configName);
                        try {
                            flasherFiles = Families.getFlasherFile(deviceName,context, boardName, dest, db);
                        } catch (IOException ex) {
                            // An IOException from the lookup is logged and leaves flasherFiles as
                            // the empty vector created above, so no entry is added.
                            Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        
                        if(!flasherFiles.isEmpty()) 
                            flasherByConfig.put(configName, flasherFiles.get(0));
                    }
                }
                flasherMap.put(projectName, flasherByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return flasherMap;
    }
    
    /**
     * Per project and configuration, the optimization level. An absent element gives "6". An empty
     * one gives "6" unless update is true, in which case "" is kept. "5" becomes "31" when the
     * first destination is the hyphenated toolchain literal tested below, and other text is kept;
     * "5" with any other destination stays "5".
     */
    @Override
    public Map<String, Map<String, String>> getOptimization() {

        Map<String, Map<String, String>> optimizationMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> optimizationByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {                   
                    String path2optimization = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/optimization";
                    if (Float.parseFloat(scratchFileVersion) < 3.0) {
                        path2optimization = "/Project/configs/config[name='" + configName + "']/optimization";
                    }
                    Node optimizationNode = ((NodeList) xPath.compile(path2optimization).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (optimizationNode != null) {
                        String optimizationValue = optimizationNode.getTextContent();
                        if (optimizationValue.equals("") ){
                            if(update == false)
                                optimizationValue = "6";
                        }else if(optimizationValue.equals("5")){
                            String toolchain = getDestinations().elementAt(0);
                            if(toolchain.equals("MDK-ARM")){
                               optimizationValue = "31"; 
                            }
                            
                        }
                        
                        optimizationByConfig.put(configName, optimizationValue);
                    }else{
                        optimizationByConfig.put(configName, "6");
                    }
                        
                }
                optimizationMap.put(projectName, optimizationByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return optimizationMap;
    }
    
    /**
     * Per project and configuration, the ThreadSafeStrategy text from the /ScratchFile layout. An
     * empty value becomes "0" unless update is true, and an absent element leaves the
     * configuration out. getCDefines turns each entry into a strategy define.
     */
    @Override
    public Map<String, Map<String, String>> getThreadSafeStrategy() {
        Map<String, Map<String, String>> threadSafeStrategyMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> threadSafeByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {                    
                    //get Thread Safe Strategy
                    String path2threadSafeStrategy = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/ThreadSafeSupport/ThreadSafeStrategy";
                    Node threadSafeStrategyNode = ((NodeList) xPath.compile(path2threadSafeStrategy).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (threadSafeStrategyNode != null) {
                        String threadSafeStrategyValue = threadSafeStrategyNode.getTextContent();
                        if (threadSafeStrategyValue.equals("") && update == false){
                            threadSafeStrategyValue = "0";
                        }
                        threadSafeByConfig.put(configName, threadSafeStrategyValue);
                    }                        
                }
                threadSafeStrategyMap.put(projectName, threadSafeByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return threadSafeStrategyMap;
    }
        
    /**
     * Resolves the thread-safe C file per configuration with destToolchain and getDeviceDataBase,
     * joined to the HAL path plus Drivers/CMSIS or else to the CMSIS path. A null result is stored
     * as a null value, so each configuration reached has a key. Returns null when configDeviceMap
     * is null or empty.
     */
    @Override
    public Map<String, HashMap<String, String>> getThreadSafeIDECFile(String destToolchain) throws IOException{
         
        Map<String, HashMap<String, String>> threadSafeIDECFileMap = null;
        String db = getDeviceDataBase();
        
        if (configDeviceMap == null || configDeviceMap.isEmpty())
            return threadSafeIDECFileMap;
        
        threadSafeIDECFileMap = new HashMap<>();        
        //get HAL_Driver and CMSIS folder paths
        Map<String,HashMap<String,String>>halDriverPathMap = getHALDriverPath();
        Map<String,HashMap<String,String>>cmsisPathMap = getCmsisPath();
        
        for (String projectName : configs.keySet()) {
            HashMap<String,String>threadSafeIDECFileByConfig = new HashMap<>();
            for (String configName: configs.get(projectName)) {
                String deviceName = configDeviceMap.get(projectName).get(configName);
                
                try {                        
                    String threadSafeIDECFile = Families.getThreadSafeIDECFile(deviceName,destToolchain, db);
                    if (threadSafeIDECFile != null) {  
                        // The CMSIS map is read only when a file was found, so configurations
                        // without a file do not need a CMSIS path.
                        String threadSafeIDECFile_ParentPath = cmsisPathMap.get(projectName).get(configName);
                        if(halDriverPathMap != null && halDriverPathMap.containsKey(projectName)){
                            if(halDriverPathMap.get(projectName).containsKey(configName)){
                                threadSafeIDECFile_ParentPath = halDriverPathMap.get(projectName).get(configName);
                                threadSafeIDECFile_ParentPath = threadSafeIDECFile_ParentPath + Functions.getSeparator() + "Drivers/CMSIS";
                            }
                        }
                        threadSafeIDECFile = threadSafeIDECFile_ParentPath + Functions.getSeparator().charAt(0) + threadSafeIDECFile;
                    }
                    threadSafeIDECFileByConfig.put(configName, threadSafeIDECFile);
                } catch (XPathExpressionException ex) {
                    Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                }
            }                        
            threadSafeIDECFileMap.put(projectName,threadSafeIDECFileByConfig);
        }
         
          
        return threadSafeIDECFileMap;
    }
    
    /**
     * Works like getThreadSafeIDECFile for the header file, but resolves it with the first
     * destination instead of a toolchain argument.
     */
    @Override
    public Map<String, HashMap<String, String>> getThreadSafeIDEHFile() throws IOException{
         
        Map<String, HashMap<String, String>> threadSafeIDEHFileMap = null;
        String db = getDeviceDataBase();
        String dest = getDestinations().elementAt(0);
        
        if (configDeviceMap == null || configDeviceMap.isEmpty())
            return threadSafeIDEHFileMap;
        
        threadSafeIDEHFileMap = new HashMap<>();        
        //get HAL_Driver and CMSIS folder paths
        Map<String,HashMap<String,String>>halDriverPathMap = getHALDriverPath();
        Map<String,HashMap<String,String>>cmsisPathMap = getCmsisPath();
        
        for (String projectName : configs.keySet()) {
            HashMap<String,String>threadSafeIDEHFileByConfig = new HashMap<>();
            for (String configName: configs.get(projectName)) {
                String deviceName = configDeviceMap.get(projectName).get(configName);
                
                try {                        
                    
                    String threadSafeIDEHFile = Families.getThreadSafeIDEHFile(deviceName, dest, db);
                    if (threadSafeIDEHFile != null) {  
                        String threadSafeIDEHFile_ParentPath = cmsisPathMap.get(projectName).get(configName);
                        if(halDriverPathMap != null && halDriverPathMap.containsKey(projectName)){
                            if(halDriverPathMap.get(projectName).containsKey(configName)){
                                threadSafeIDEHFile_ParentPath = halDriverPathMap.get(projectName).get(configName);
                                threadSafeIDEHFile_ParentPath = threadSafeIDEHFile_ParentPath + Functions.getSeparator() + "Drivers/CMSIS";
                                
                            }
                        }
                        threadSafeIDEHFile = threadSafeIDEHFile_ParentPath + Functions.getSeparator().charAt(0) + threadSafeIDEHFile;
                    }
                    threadSafeIDEHFileByConfig.put(configName, threadSafeIDEHFile);
                } catch (XPathExpressionException ex) {
                    Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                }
            }                        
            threadSafeIDEHFileMap.put(projectName,threadSafeIDEHFileByConfig);
        }
         
          
        return threadSafeIDEHFileMap;
    }
    
    /**
     * Same as getThreadSafeIDEHFile for the user include header, resolved through
     * Families.getThreadSafeUserIncHFile with the first destination.
     */
    @Override
    public Map<String, HashMap<String, String>> getThreadSafeUserIncHFile() throws IOException{
         
        Map<String, HashMap<String, String>> threadSafeUserIncHFileMap = null;
        String db = getDeviceDataBase();
        String dest = getDestinations().elementAt(0);
        
        if (configDeviceMap == null || configDeviceMap.isEmpty())
            return threadSafeUserIncHFileMap;
        
        threadSafeUserIncHFileMap = new HashMap<>();        
        //get HAL_Driver and CMSIS folder paths
        Map<String,HashMap<String,String>>halDriverPathMap = getHALDriverPath();
        Map<String,HashMap<String,String>>cmsisPathMap = getCmsisPath();
        
        for (String projectName : configs.keySet()) {
            HashMap<String,String>threadSafeUserIncHFileByConfig = new HashMap<>();
            for (String configName: configs.get(projectName)) {
                    String deviceName = configDeviceMap.get(projectName).get(configName);
                
                try {                        
                    
                    String threadSafeUserIncHFile = Families.getThreadSafeUserIncHFile(deviceName, dest, db);
                    if (threadSafeUserIncHFile != null) {  
                        String threadSafeUserIncHFile_ParentPath = cmsisPathMap.get(projectName).get(configName);
                        if(halDriverPathMap != null && halDriverPathMap.containsKey(projectName)){
                            if(halDriverPathMap.get(projectName).containsKey(configName)){
                                threadSafeUserIncHFile_ParentPath = halDriverPathMap.get(projectName).get(configName);
                                threadSafeUserIncHFile_ParentPath = threadSafeUserIncHFile_ParentPath + Functions.getSeparator() + "Drivers/CMSIS";
                            }
                        }
                        threadSafeUserIncHFile = threadSafeUserIncHFile_ParentPath + Functions.getSeparator().charAt(0) + threadSafeUserIncHFile;
                    }
                    threadSafeUserIncHFileByConfig.put(configName, threadSafeUserIncHFile);
                } catch (XPathExpressionException ex) {
                    Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                }
            }                        
            threadSafeUserIncHFileMap.put(projectName,threadSafeUserIncHFileByConfig);
        }
         
          
        return threadSafeUserIncHFileMap;
    }
    
    /**
     * Per project and configuration, the Adefines/define values in document order, with empty
     * values skipped and repeats kept. Every configuration reached gets a vector, possibly empty.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getADefines() {
        Map<String, Map<String, Vector<String>>> aDefinesMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                    Map<String, Vector<String>> aDefinesByConfig = new HashMap<>();
                    for (String configName : configs.get(projectName)) {
                        String path2aDefines = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/Adefines/define";    
                        if (Float.parseFloat(scratchFileVersion) < 3.0) 
                            path2aDefines = "/Project/configs/config[name='" + configName + "']/Adefines/define";  
                        NodeList aDefinesNodes = (NodeList) xPath.compile(path2aDefines).evaluate(xmlDocument, XPathConstants.NODESET);

                        Vector<String> aDefines = new Vector<>();
                        for (int j = 0; aDefinesNodes != null && j < aDefinesNodes.getLength(); j++) {
                            Node aDefineNode = aDefinesNodes.item(j);
                            String aDefineValue = aDefineNode.getTextContent();                            
                            if(!aDefineValue.equals("")){
                                aDefines.add(aDefineValue);
                            }
                        }
                        aDefinesByConfig.put(configName, aDefines);
                    }
                    aDefinesMap.put(projectName, aDefinesByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        
        return aDefinesMap;
    }
    
    /**
     * Per project and configuration, the Aincludes/include values with backslashes converted,
     * skipping empty and repeated ones. In a multi-folder workspace a value starting with
     * $PROJ_DIR$ gets one parent level after the token; with a '/' separator, "$PROJ_DIR$/../Inc"
     * becomes "$PROJ_DIR$/../../Inc". replace removes every occurrence of the token before it is
     * put back once at the front.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getAIncludes() {
        Map<String, Map<String, Vector<String>>> aIncludesMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                    Map<String, Vector<String>> aIncludesByConfig = new HashMap<>();
                    
                    for (String configName : configs.get(projectName)) {
                        String path2aIncludes = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/Aincludes/include";  
                        if (Float.parseFloat(scratchFileVersion) < 3.0) 
                            path2aIncludes = "/Project/configs/config[name='" + configName + "']/Aincludes/include";
                        NodeList aIncludesNodes = (NodeList) xPath.compile(path2aIncludes).evaluate(xmlDocument, XPathConstants.NODESET);
                        Vector<String> aIncludes = new Vector<>();
                        for (int j = 0; aIncludesNodes != null && j < aIncludesNodes.getLength(); j++) {
                            Node aDefineNode = aIncludesNodes.item(j);
                            String aDefineValue = aDefineNode.getTextContent();
                            aDefineValue = Functions.changeFileStructure(aDefineValue, '\\', Functions.getSeparator().charAt(0));
                            if (!aDefineValue.equals("") && !aIncludes.contains(aDefineValue)) {
                                // handle multi-folder structure
                                if (projectStructure.equals("Multi-folder") && aDefineValue.startsWith("$PROJ_DIR$")) {
                                    aDefineValue = "$PROJ_DIR$" + Functions.separator + ".." + aDefineValue.replace("$PROJ_DIR$", "");

                                }
                                aIncludes.add(aDefineValue);
                            }

                        }                            
                            
                        aIncludesByConfig.put(configName, aIncludes);
                    }
                    aIncludesMap.put(projectName, aIncludesByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return aIncludesMap;
    }
    
    /**
     * Per project and configuration, the Cdefines/define values with empty ones skipped, followed
     * by a strategy define built from threadSafeStrategyMap when the configuration has an entry.
     * Strategy "1" appends the define name followed by "=1".
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getCDefines() {
        Map<String, Map<String, Vector<String>>> cDefinesMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, Vector<String>> cDefinesByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {                   
                    Vector<String> cdefines = new Vector<>();
                    String path2Cdefines = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/Cdefines/define";                     
                    if (Float.parseFloat(scratchFileVersion) < 3.0) 
                        path2Cdefines = "/Project/configs/config[name='" + configName + "']/Cdefines/define";  
                    NodeList cdefineNodes = (NodeList) xPath.compile(path2Cdefines).evaluate(xmlDocument, XPathConstants.NODESET);
                    for (int j = 0; cdefineNodes != null && j < cdefineNodes.getLength(); j++) {
                        Node cdefineNode = cdefineNodes.item(j);
                        String cdefine = cdefineNode.getTextContent();
                        if (!cdefine.equals(""))
                            cdefines.add(cdefine);
                    }
                    String device = configDeviceMap.get(projectName).get(configName);
                    // threadSafeStrategyMap was built in the constructor over the same configs
                    // keys, so it has a map for this project unless its reading stopped early.
                    if(!this.threadSafeStrategyMap.get(projectName).isEmpty()){
                        if(this.threadSafeStrategyMap.get(projectName).containsKey(configName)){
                            String strategy = this.threadSafeStrategyMap.get(projectName).get(configName);
                            String threadSafeDefine = "STM32_THREAD_SAFE_STRATEGY=" + strategy;
                            cdefines.add(threadSafeDefine);
                        }
                    }
                        
                    cDefinesByConfig.put(configName, cdefines);
                }
                cDefinesMap.put(projectName, cDefinesByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return cDefinesMap;
    }
    
    /**
     * Per project and configuration, the Cincludes/include values with backslashes converted,
     * empty and repeated ones skipped and the multi-folder prefix applied to paths starting with
     * "..". The device's default include folders from Families.getDefaultIncludes are appended
     * afterwards. They are computed from the CMSIS path, which must exist for each configuration,
     * and are not checked against the values read from the file.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getCIncludes() {
        Map<String, Map<String, Vector<String>>> cIncludesMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, Vector<String>> cIncludesByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {                   
                    Vector<String> cincludes = new Vector<>();
                    String path2Cincludes = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/Cincludes/include";                     
                    if (Float.parseFloat(scratchFileVersion) < 3.0) 
                        path2Cincludes = "/Project/configs/config[name='" + configName + "']/Cincludes/include";  
                    NodeList cincludeNodes = (NodeList) xPath.compile(path2Cincludes).evaluate(xmlDocument, XPathConstants.NODESET);
                    for (int j = 0; cincludeNodes != null && j < cincludeNodes.getLength(); j++) {
                        Node cincludeNode = cincludeNodes.item(j);
                        String cinclude = cincludeNode.getTextContent();
                        cinclude = Functions.changeFileStructure(cinclude, '\\', Functions.getSeparator().charAt(0));
                        if(!cinclude.equals("") & !cincludes.contains(cinclude)){
                            if (projectStructure.equals("Multi-folder") && cinclude.startsWith("..")) {
                                        cinclude = ".." + Functions.separator + cinclude;

                                    }
                                    cincludes.add(cinclude);
                        }
                       
                    }
                    // add default cincludes
                    String device = configDeviceMap.get(projectName).get(configName);

                    // getCmsisPath rebuilds its map on each configuration.
                    Vector<String>defaultCIncludes = Families.getDefaultIncludes(device, devicedb, getCmsisPath().get(projectName).get(configName));
                    cincludes.addAll(defaultCIncludes);
                    cIncludesByConfig.put(configName, cincludes);
                }
                            
                cIncludesMap.put(projectName, cIncludesByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return cIncludesMap;
    }
    
    /**
     * Per project and configuration, the Ldefines/define values with empty ones skipped. Unlike
     * getADefines and getCDefines, configurations without values and projects without any are
     * omitted.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getLDefines() {
        Map<String, Map<String, Vector<String>>> lDefinesMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
            Map<String, Vector<String>> lDefinesByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                        String path2lDefines = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/Ldefines/define"; 
                        if (Float.parseFloat(scratchFileVersion) < 3.0) 
                            path2lDefines = "/Project/configs/config[name='" + configName + "']/Ldefines/define";
                        NodeList lDefinesNodes = (NodeList) xPath.compile(path2lDefines).evaluate(xmlDocument, XPathConstants.NODESET);

                        Vector<String> lDefines = new Vector<>();
                        for (int j = 0; lDefinesNodes != null && j < lDefinesNodes.getLength(); j++) {
                            Node aDefineNode = lDefinesNodes.item(j);
                            String aDefineValue = aDefineNode.getTextContent();
                            if(!aDefineValue.equals(""))
                                lDefines.add(aDefineValue);
                        }
                        if(!lDefines.isEmpty())
                            lDefinesByConfig.put(configName, lDefines);
                }
                if(!lDefinesByConfig.isEmpty())
                    lDefinesMap.put(projectName, lDefinesByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return lDefinesMap;
    }
    
    /**
     * Per project and configuration, the definestoremove/Adefines/define values. The switch
     * compares the version exactly: "2.0" reads a list per configuration under /Project, "1.0"
     * reads one list that is read again for every configuration, and any other text uses the
     * /ScratchFile layout. Backslashes are converted and empty values skipped.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getADefinesToRemove(){
        Map<String, Map<String, Vector<String>>> aDefinesToRemoveMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, Vector<String>> aDefinesToRemoveByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    Vector<String> aDefinesToRemove = new Vector<>();
                    String path2ADefinesToRemove = "";
                    switch (scratchFileVersion) {
                        case "2.0":
                            path2ADefinesToRemove = "/Project/configs/config[name='" + configName + "']/definestoremove/Adefines/define";
                            break;
                        case "1.0":
                            path2ADefinesToRemove = "/Project/definestoremove/Adefines/define";
                            break;
                        default:
                            path2ADefinesToRemove = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/definestoremove/Adefines/define";
                    }
                    NodeList aDefine2RmNodes = (NodeList) xPath.compile(path2ADefinesToRemove).evaluate(xmlDocument, XPathConstants.NODESET);

                    for (int j = 0; aDefine2RmNodes != null && j < aDefine2RmNodes.getLength(); j++) {
                        Node aDefineNode = aDefine2RmNodes.item(j);
                        String aDefine = aDefineNode.getTextContent();
                        aDefine = Functions.changeFileStructure(aDefine, '\\', Functions.getSeparator().charAt(0));
                        if (!aDefine.equals(""))
                            aDefinesToRemove.add(aDefine);
                            
                    }
                    aDefinesToRemoveByConfig.put(configName, aDefinesToRemove);
                }
                aDefinesToRemoveMap.put(projectName, aDefinesToRemoveByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return aDefinesToRemoveMap;
    }
    
    /**
     * Same version switch as getADefinesToRemove, applied to inctoremove/Aincludes/include.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getAIncludesToRemove() throws IOException{
        Map<String, Map<String, Vector<String>>> aIncludesToRemoveMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
               Map<String, Vector<String>> aIncludesToRemoveByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    Vector<String> aIncludesToRemove = new Vector<>();
                    String path2aIncludesToRemove = "";
                    switch (scratchFileVersion) {
                        case "2.0":
                            path2aIncludesToRemove = "/Project/configs/config[name='" + configName + "']/inctoremove/Aincludes/include";
                            break;
                        case "1.0":
                            path2aIncludesToRemove = "/Project/inctoremove/Aincludes/include";
                            break;
                        default:
                            path2aIncludesToRemove = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/inctoremove/Aincludes/include";
                            break;
                    }
                    NodeList aInclude2RmNodes = (NodeList) xPath.compile(path2aIncludesToRemove).evaluate(xmlDocument, XPathConstants.NODESET);
                    for (int j = 0; aInclude2RmNodes != null && j < aInclude2RmNodes.getLength(); j++) {
                        Node aIncludeNode = aInclude2RmNodes.item(j);
                        String aInclude = aIncludeNode.getTextContent();
                        aInclude = Functions.changeFileStructure(aInclude, '\\', Functions.getSeparator().charAt(0));
                        if(!aInclude.equals(""))
                            aIncludesToRemove.add(aInclude);
                    }

                    aIncludesToRemoveByConfig.put(configName, aIncludesToRemove);
                }
            
                aIncludesToRemoveMap.put(projectName, aIncludesToRemoveByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return aIncludesToRemoveMap;
    }
    
    /**
     * Same version switch, applied to definestoremove/Cdefines/define.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getCDefinesToRemove() {
        Map<String, Map<String, Vector<String>>> cDefinesToRemoveMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, Vector<String>> cDefinesToRemoveByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    Vector<String> cDefinesToRemove = new Vector<>();
                    String path2cDefinesToRemove = "";
                    switch (scratchFileVersion) {
                        case "2.0":
                            path2cDefinesToRemove = "/Project/configs/config[name='" + configName + "']/definestoremove/Cdefines/define";
                            break;
                        case "1.0":
                            path2cDefinesToRemove = "/Project/definestoremove/Cdefines/define";
                            break;
                        default:
                            path2cDefinesToRemove = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/definestoremove/Cdefines/define";
                            break;
                    }
                    NodeList cDefine2RmNodes = (NodeList) xPath.compile(path2cDefinesToRemove).evaluate(xmlDocument, XPathConstants.NODESET);

                    for (int j = 0; cDefine2RmNodes != null && j < cDefine2RmNodes.getLength(); j++) {
                        Node cDefineNode = cDefine2RmNodes.item(j);
                        String cDefine = cDefineNode.getTextContent();
                        cDefine = Functions.changeFileStructure(cDefine, '\\', Functions.getSeparator().charAt(0));
                        if (!cDefine.equals(""))
                            cDefinesToRemove.add(cDefine);
                    }
                    cDefinesToRemoveByConfig.put(configName, cDefinesToRemove);
                }
                cDefinesToRemoveMap.put(projectName, cDefinesToRemoveByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return cDefinesToRemoveMap;
    }
    
    /**
     * Same version switch, applied to inctoremove/Cincludes/include.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getCIncludesToRemove() {
        Map<String, Map<String, Vector<String>>> cIncludesToRemoveMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, Vector<String>> cIncludesToRemoveByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    Vector<String> cIncludesToRemove = new Vector<>();
                    String path2cIncludesToRemove = "";
                    switch (scratchFileVersion) {
                        case "2.0":
                            path2cIncludesToRemove = "/Project/configs/config[name='" + configName + "']/inctoremove/Cincludes/include";
                            break;
                        case "1.0":
                            path2cIncludesToRemove = "/Project/inctoremove/Cincludes/include";
                            break;
                        default:
                            path2cIncludesToRemove = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/inctoremove/Cincludes/include";
                            break;
                    }
                    NodeList cInclude2RmNodes = (NodeList) xPath.compile(path2cIncludesToRemove).evaluate(xmlDocument, XPathConstants.NODESET);

                    for (int j = 0; cInclude2RmNodes != null && j < cInclude2RmNodes.getLength(); j++) {
                        Node cIncludeNode = cInclude2RmNodes.item(j);
                        String cInclude = cIncludeNode.getTextContent();
                        cInclude = Functions.changeFileStructure(cInclude, '\\', Functions.getSeparator().charAt(0));
                        if (!cInclude.equals(""))
                            cIncludesToRemove.add(cInclude);
                            
                    }

                    cIncludesToRemoveByConfig.put(configName, cIncludesToRemove);
                }
                cIncludesToRemoveMap.put(projectName, cIncludesToRemoveByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return cIncludesToRemoveMap;
    }
    
    /**
     * Same version switch, applied to definestoremove/Ldefines/define. Unlike getLDefines,
     * configurations with no values still get an empty vector.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getLDefinesToRemove() throws IOException{
        Map<String, Map<String, Vector<String>>> lDefinesToRemoveMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, Vector<String>> lDefinesToRemoveByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    Vector<String> lDefinesToRemove = new Vector<>();
                    String path2lDefinesToRemove = "";
                    switch (scratchFileVersion) {
                        case "2.0":
                            path2lDefinesToRemove = "/Project/configs/config[name='" + configName + "']/definestoremove/Ldefines/define";
                            break;
                        case "1.0":
                            path2lDefinesToRemove = "/Project/definestoremove/Ldefines/define";
                            break;
                        default:
                            path2lDefinesToRemove = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/definestoremove/Ldefines/define";
                            break;
                    }
                    NodeList lDefine2RmNodes = (NodeList) xPath.compile(path2lDefinesToRemove).evaluate(xmlDocument, XPathConstants.NODESET);
                    for (int j = 0; lDefine2RmNodes != null && j < lDefine2RmNodes.getLength(); j++) {
                        Node lDefineNode = lDefine2RmNodes.item(j);
                        String lDefine = lDefineNode.getTextContent();
                        lDefine = Functions.changeFileStructure(lDefine, '\\', Functions.getSeparator().charAt(0));
                        if (!lDefine.equals(""))
                            lDefinesToRemove.add(lDefine);
                    }

                    lDefinesToRemoveByConfig.put(configName, lDefinesToRemove);
                }
                lDefinesToRemoveMap.put(projectName, lDefinesToRemoveByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return lDefinesToRemoveMap;
    }
        
    /**
     * Per project and configuration, the BuildAction/PreBuildCmd text from the /ScratchFile
     * layout; absent or empty commands leave the configuration out.
     */
    @Override
    public Map<String, Map<String, String>> getPreBuildCommands() throws IOException {

        Map<String, Map<String, String>> preBuildCmdMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> preBuildCmdByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    //get prebuild commands 
                    String path2preBuildCmd = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/BuildAction/PreBuildCmd";
                    Node preBuildCmdNode = ((NodeList) xPath.compile(path2preBuildCmd).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    if (preBuildCmdNode != null) {
                        String preBuildCmdValue = preBuildCmdNode.getTextContent();
                        
                        if (!preBuildCmdValue.equals("")) {
                            preBuildCmdByConfig.put(configName, preBuildCmdValue);
                        }
                    }
                }
                preBuildCmdMap.put(projectName, preBuildCmdByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return preBuildCmdMap;
    }
    
    /**
     * Per project and configuration, the PostBuildCmd text. Unlike the pre-build getter, an absent
     * element is stored as "", so every configuration reached has an entry.
     */
    @Override
    public Map<String, Map<String, String>> getPostBuildCommands() throws IOException {

        Map<String, Map<String, String>> postBuildCmdMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                Map<String, String> postBuildCmdByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    // get postbuild commands
                    String path2postBuildCmd = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/BuildAction/PostBuildCmd";
                    Node postBuildCmdNode = ((NodeList) xPath.compile(path2postBuildCmd).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                    String postBuildCmdValue = "";
                    if (postBuildCmdNode != null) {
                        postBuildCmdValue = postBuildCmdNode.getTextContent();
                    }
                    postBuildCmdByConfig.put(configName, postBuildCmdValue);
                }
                postBuildCmdMap.put(projectName, postBuildCmdByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return postBuildCmdMap;
    }

    /**
     * Returns null rather than an empty map, so callers must handle null from this parser.
     */
    @Override
    public Map<String, Map<String, String>> getLinkerFromProjectFile() throws IOException {
        return null;
    }
    
    /**
     * Returns null rather than an empty map.
     */
    @Override
    public Map<String, Map<String, String>> getOutPutType() {

        return null;
    }

    /**
     * Names each configuration's output after the configuration itself, so configuration "Debug"
     * gets output name "Debug".
     */
    @Override
    public Map<String, Map<String, String>> getOutputName() {

        Map<String, Map<String, String>> outputNameMap = new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, String> outputNameByConfig = new HashMap<>();
            for (String configName : configs.get(projectName)) {
                outputNameByConfig.put(configName, configName);
            }
            outputNameMap.put(projectName, outputNameByConfig);
        }

        return outputNameMap;
    }
    
    /**
     * Builds, per configuration, a map from directory kind to path according to the first
     * destination.
     */
    @Override
    public Map<String, Map<String, Map<String, String>>> getOutputDirectory() throws IOException {
        Map<String, Map<String, Map<String, String>>> outDirMap = new HashMap<>();
        
        Map<String, Map<String, String>> secure_nsclibPathMap = getSecure_nsclibPathMap();        
        //prepare output_dir value 
        String toolchain = getDestinations().elementAt(0);
        
        // The hyphen in this one toolchain name becomes an underscore so that the name matches the
        // switch case below.
        if(toolchain.equals("MDK-ARM"))
            toolchain = toolchain.replace('-','_');
        
        for (String projectName : configs.keySet()) {
                Map<String, Map<String, String>> outDirByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                
                        Map<String, String> outDir = new HashMap<>();
                        // exePath is taken from ExePath first, but only the first case keeps it;
                        // the other cases overwrite it with the configuration name.
                        String exePath = "",objPath = "",listPath = "";
                        if(secure_nsclibPathMap.containsKey(projectName))
                            if(secure_nsclibPathMap.get(projectName).containsKey(configName))
                                exePath = secure_nsclibPathMap.get(projectName).get(configName);
                        // In the first case, Exe comes from ExePath or configName/Exe, plus
                        // configName/Obj and configName/List; configuration "Debug" without
                        // ExePath on a '/' platform gives Exe "Debug/Exe", Obj "Debug/Obj" and
                        // List "Debug/List". The second case gives Exe "Debug" and List
                        // "./Debug/". Any other destination gets only Exe "Debug".
                        switch (toolchain) {
                            case "EWARM":                  
                                if(exePath.equals(""))
                                    exePath = configName + Functions.separator + "Exe";
                                objPath = configName + Functions.separator + "Obj";
                                listPath = configName + Functions.separator + "List";
                                outDir.put("Exe", exePath);
                                outDir.put("Obj", objPath);
                                outDir.put("List", listPath);
                                break;
                            case "MDK_ARM":
                                exePath = configName;
                                listPath = "." + Functions.separator + configName + Functions.separator;
                                outDir.put("Exe", exePath);
                                outDir.put("List", listPath);
                                break;
                            default:
                                exePath = configName;
                                outDir.put("Exe", exePath);
                                break;
                        }
                        outDirByConfig.put(configName, outDir);
                }
                outDirMap.put(projectName, outDirByConfig);
        }

        return outDirMap;
    }
    
    /**
     * Per project and configuration, the output format name and file name. Text containing "bin"
     * gives ["Bin", configName + ".bin"], and any other text or an absent element gives ["Hex",
     * configName + ".hex"]. The match is case-sensitive, so "BIN" yields Hex.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getOutputConvertor() throws IOException {

        Map<String, Map<String, Vector<String>>> outputConvertorMap = new HashMap<>();
        try {
            for (String projectName : configs.keySet()) {
                    //get configs type
                    Map<String, Vector<String>> outputTypeByConfig = new HashMap<>();
                    for (String configName : configs.get(projectName)) {
                        String path2outputConvertor = "/ScratchFile/Workspace/Project[ProjectName='" + projectName + "']/configs/config[name='" + configName + "']/OutputFilesFormat";
                        Node outputConvertorNode = ((NodeList) xPath.compile(path2outputConvertor).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                        Vector<String> outputConvertor = new Vector<>();
                        if (outputConvertorNode != null) {
                            String outputConvertorValue = outputConvertorNode.getTextContent();
                            if(outputConvertorValue.contains("bin")){
                                outputConvertor.add("Bin");
                                outputConvertor.add(configName + ".bin");
                            }
                            else{
                                outputConvertor.add("Hex");
                                outputConvertor.add(configName + ".hex");
                            }
                        }else{
                            outputConvertor.add("Hex");
                            outputConvertor.add(configName + ".hex");
                        }
                        outputTypeByConfig.put(configName, outputConvertor);
                    }
                    outputConvertorMap.put(projectName, outputTypeByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return outputConvertorMap;
    }
    
    /**
     * Parses the input file again with its own DOM parser. Keys are built from the group path, a
     * backslash, the file path, an underscore and a configuration. Each maps to a vector whose
     * first element holds an exclusion status and whose later elements hold per-file compiler
     * option values. The walk goes from an element to its first child and then to the next
     * sibling, so each child element is expected to follow a whitespace text node, as in an
     * indented file.
     */
    @Override
    public Map<String, Vector<Vector<String>>> getFiles() throws IOException {
        // excludes collects the configurations the current file is excluded from and is reset
        // after each file.
        Vector<String> excludes = new Vector<>();
        Vector<String> ccValues = new Vector<>();
        Vector<String>statusList = new Vector<>();
        Vector<String>excludedTag = new Vector<>();
        Vector<String>notExcludedTag = new Vector<>();
        boolean found = false;
        notExcludedTag.add("Notexcluded");
        excludedTag.add("excluded");
        // defList collects the status vector and option vectors of one file-configuration pair and
        // is replaced after each put.
        Vector<Vector<String>>defList = new Vector<>();
        Vector<Vector<String>>excludedDefs = new Vector<>();
        // excludedDefs and notExcludedDefs are each a single shared object put under many keys, so
        // changing one through any key changes it for all of them.
        Vector<Vector<String>>notExcludedDefs = new Vector<>();
        notExcludedDefs.add(notExcludedTag);
        excludedDefs.add(excludedTag);
        Map<String, Vector<Vector<String>>> filesMap = new HashMap<>();

                
        DOMParser parser = new DOMParser();
        try {
            // do not resolve external entities or DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Reparses super.inputFile independently of xmlDocument.
            final InputStream inputStream = new FileInputStream(super.inputFile);
            final Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
        }
        catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        final DocumentImpl document = (DocumentImpl)parser.getDocument();
        // getLastChild returns the document's last top-level node, which is the root element when
        // nothing follows it.
        final Node root = document.getLastChild();
        final AllNodes allelements = new AllNodes();
        // whatToShow 1 is NodeFilter.SHOW_ELEMENT, so only elements are visited.
        NodeIteratorImpl iterator = (NodeIteratorImpl)document.createNodeIterator(root, 1, allelements, true);
        Node current = iterator.nextNode();
        while (current != null) {
            String nodeName = current.getNodeName();
            if (nodeName.equals("group")) {
                String groupName = null, parent = null;
                Node nodeParent = current.getParentNode();
                Node groupParent = nodeParent;
                Node child = current.getFirstChild();
                // The group's name is the text of the node after the first child, with all spaces
                // removed.
                groupName = child.getNextSibling().getTextContent();
                groupName = groupName.replaceAll(" ", "");
                while (child.getNextSibling() != null) {
                    String nextName = child.getNextSibling().getNodeName();
                    if (nextName.equals("file")) {                            
                        // build the parent group path once
                        while (groupParent != null) {
                            String parentNodeName = groupParent.getNodeName();
                            if (parentNodeName.equals("group")) {
                                String currentParent = groupParent.getFirstChild().getNextSibling().getTextContent();
                                if (currentParent != null && parent != null)
                                    parent = currentParent + "\\" + parent;
                                else
                                    if (currentParent != null && parent == null)
                                        parent = currentParent;
                                parent = parent.replaceAll(" ", "");
                            }
                            groupParent = groupParent.getParentNode();
                        }
                        
                        // The file name is the text of the second child of the file element,
                        // converted to the platform separator below.
                        Node fileChild = child.getNextSibling().getFirstChild();
                        fileChild = fileChild.getNextSibling();
                        String fileName = fileChild.getTextContent();
                        String extension = Functions.getExtension(fileName);
                        if(extension.equals(".cpp")){
                        }
                        fileName = Functions.changeFileStructure(fileName, '\\', Functions.getSeparator().charAt(0));
                        String value = null;                            
                        String group = groupName;
                        if (parent != null)
                           group = parent + "\\" + groupName; 
                        // For group Src under App and file "src\a.c" on a '/' platform, includeKey
                        // is "App\Src\src/a.c".
                        String includeKey = group + "\\" + fileName;
                        
                        // Scans the file's children for excluded elements and collects the text of
                        // every second node from the excluded element's second child on, which
                        // skips the whitespace nodes between its configuration entries.
                        while (fileChild != null) {
                            
                            String fileChildName = fileChild.getNodeName();
                            if (fileChildName.equals("excluded")) {
                                Node excludeNode = fileChild.getFirstChild();                                    
                                excludeNode = excludeNode.getNextSibling();
                                while (excludeNode != null) {
                                    String exclude = excludeNode.getTextContent();
                                    if (exclude != null){                                            
                                        excludes.add(exclude);
                                    }
                                    excludeNode = excludeNode.getNextSibling();
                                    excludeNode = excludeNode.getNextSibling();
                            
                                }
                            }
                           
                            fileChild = fileChild.getNextSibling();
                        }
                        // Second pass over the file's children. A child whose whole text content
                        // is exactly "configuration" starts a record keyed by includeKey, "_", and
                        // the text of its second child.
                        Node cfgNode = child.getNextSibling().getFirstChild();
                        while (cfgNode != null) {                                
                            String nodeText = cfgNode.getTextContent();
                            if (nodeText.equals("configuration")) {
                                Node cfgValueNode = cfgNode.getFirstChild();
                                cfgValueNode = cfgValueNode.getNextSibling();
                                String config = cfgValueNode.getTextContent();   
                                boolean isExcluded = false;
                                for (int i = 0; i < excludes.size(); i++) { 
                                    if (excludes.elementAt(i).equals(config)) {                                            
                                        isExcluded = true;
                                        break;
                                    }
                                }
                                
                                value = includeKey + "_" + config;
                                Node settingsChild = cfgNode.getFirstChild();                                    
                                // The status vector becomes the first element of defList, and a
                                // fresh statusList is started for the next record.
                                if(isExcluded)
                                    statusList.add("excluded");
                                else
                                    statusList.add("NotExcluded");
                                defList.add(statusList);
                                statusList = new Vector<>();
                                while(settingsChild != null){
                                    String childName = settingsChild.getNodeName();
                                    if (childName.equals("settings")) {
                                        Node settingsValueNode = settingsChild.getFirstChild();
                                        settingsValueNode = settingsValueNode.getNextSibling();
                                        String settingsName = settingsValueNode.getTextContent();
                                        
                                        // Inside a settings element whose name equals the compiler
                                        // literal tested here, option elements named
                                        // CCIncludePath2 or CCDefines each contribute one vector
                                        // of values, read from every second sibling.
                                        if (settingsName.equals("ICCARM")) {
                                            
                                            while (settingsValueNode.getNextSibling() != null) {
                                                String nextName2 = settingsValueNode.getNextSibling().getNodeName();
                                                if (nextName2.equals("data")) {
                                                    Node dataChild = settingsValueNode.getNextSibling().getFirstChild();                                                        
                                                    while(dataChild.getNextSibling() != null){
                                                        String optionNodeName = dataChild.getNextSibling().getNodeName();
                                                        if (optionNodeName.equals("option")) {
                                                            Node optionChild = dataChild.getNextSibling().getFirstChild();                                                                    
                                                            String optionName = optionChild.getNextSibling().getTextContent();
                                                            
                                                            if (optionName.equals("CCIncludePath2") || optionName.equals("CCDefines")) {
                                                                ccValues = new Vector<>();
                                                                while (optionChild.getNextSibling() != null) {
                                                                    optionChild = optionChild.getNextSibling();
                                                                    optionChild = optionChild.getNextSibling();
                                                                    if (optionChild.getNextSibling() != null) {
                                                                        String includeValue = optionChild.getNextSibling().getTextContent();
                                                                        ccValues.add(includeValue);  
                                                                    }
                                                                }
                                                                defList.add(ccValues);
                                                                isExcluded = true;
                                                            }
                                                        }
                                                        dataChild = dataChild.getNextSibling();
                                                    }
                                                }
                                                settingsValueNode = settingsValueNode.getNextSibling();
                                            }
                                            // break leaves the settings scan after the first
                                            // matching settings element.
                                            break;
                                        }
                                    }
                                    settingsChild = settingsChild.getNextSibling();
                                }
                                // The record is stored under includeKey plus "_" plus the
                                // configuration text, replacing any earlier record with the same
                                // key.
                                filesMap.put(value, defList);
                                defList = new Vector<>();
                            }
                            cfgNode = cfgNode.getNextSibling();
                        }
                        // Configurations listed as excluded but without a configuration record get
                        // the shared [[excluded]] entry.
                        for(int j = 0 ; j < excludes.size(); j++){
                            found = false;
                            for (Map.Entry<String, Vector<Vector<String>>> entry2 : filesMap.entrySet()) {
                                if (entry2.getKey().equals(includeKey + "_" + excludes.elementAt(j))) {                                            
                                    found = true;
                                }
                            }
                            if(!found){
                                value = includeKey + "_" + excludes.elementAt(j);
                                filesMap.put(value,excludedDefs);
                            }
                            
                        }
                        excludes = new Vector<>();
                        // Iterates the keys of configDeviceMap, which are project names as built
                        // by getDeviceName, and fills each absent key with the shared
                        // [[Notexcluded]] entry.
                        for (String configName : configDeviceMap.keySet()) {
                            boolean exists = false;
                            for (Map.Entry<String, Vector<Vector<String>>> entry2 : filesMap.entrySet()) {
                                if (entry2.getKey().equals(includeKey + "_"+ configName)) {                                            
                                        exists = true;
                                        break;
                                }
                            }
                            if(!exists)
                                filesMap.put(includeKey + "_"+ configName,notExcludedDefs);
                        }
                        
                    }
                    child = child.getNextSibling();
                }
            }
            current = iterator.nextNode();
        }
        
        return filesMap;
    }
    
    
    
    /**
     * Returns null; no workspace file list is produced.
     */
    @Override
    public Vector<String> getWorkSpaceFiles() {
        return null;
    }
    
    /**
     * Returns null whatever the name argument is.
     */
    @Override
    public String getHeapAndStack(String name) {
        return null;
    }
    
    /**
     * Returns null whatever the configuration argument is.
     */
    @Override
    public String getFlashloader(String config) {
        return null;
    }
    
    /**
     * Returns null whatever the name argument is.
     */
    @Override
    public String getDDFfile(String name) {
        return null;
    }
    
}
