/*
 * Reads a uvproj or uvprojx project file, or a workspace XML listing projects under
 * ProjectWorkspace/project/PathAndName, and answers Parser queries with maps keyed by project
 * name, then target name. The constructors call getProjects first since it fills projectPathMap,
 * which the per-project readers iterate, reparsing each file through the inherited builder and
 * xPath or a Xerces DOMParser walking siblings below each TargetName. Startup, linker and mac file
 * names come from Families, joined to the CMSIS folder found among the C include paths. XML and
 * XPath errors are printed or logged, and the maps gathered so far are returned.
 */
package parsers;

import Util.AllNodes;
import Util.Functions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.NodeIteratorImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeFilter;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import project.Group;
import project.IFile;
import project.IGroup;

import result.Result;

import selneRen.Families;

/**
 * All state used here is inherited: projectPathMap, configs, configDeviceMap, cpuCoreMap, xPath,
 * builder, xmlDocument, result and the other maps. The XML getters parse the files again on each
 * call rather than reuse an earlier answer. A few also store what they read in an inherited field:
 * workspaceType, workspacePath, secureMap, configCDefinesMap, threadSafeStrategyMap and
 * configStartupMap. getHeapSize and getStackSize reuse configStartupMap once it is set.
 */
public class KeilParser extends Parser {

    /**
     * The calls run in dependency order. getProjects fills projectPathMap, which getConfigs,
     * getDeviceName, getCpuCoreMap and getSecure iterate. getThreadSafeStrategy iterates configs,
     * and getTrustZone reads the workspaceType assigned just before it. Moving a call ahead of
     * what it reads would make it work on a map or field not filled yet. getDualAsSingleMap
     * returns the field itself, so its assignment leaves dualAsSingleMap unchanged, and
     * getBootModeMap makes bootModeMap null.
     */
    public KeilParser(String inFile, Result res) throws IOException {
        super(inFile, res);
        projects = this.getProjects();
        configs = getConfigs();
        workspaceType = getWorkspaceType();
        configDeviceMap = getDeviceName();
        cpuCoreMap = getCpuCoreMap();
        dualAsSingleMap = getDualAsSingleMap();
        bootModeMap = getBootModeMap();
        secureMap = getSecure();
        threadSafeStrategyMap = getThreadSafeStrategy();
        trustzone  = getTrustZone();
    }

    /**
     * Runs the same reads in the same order as the constructor above. Only the superclass
     * constructor differs, and it takes no Result.
     */
    public KeilParser(String inFile) throws IOException {
        super(inFile);       
        projects = this.getProjects();
        configs = getConfigs();
        workspaceType = getWorkspaceType();
        configDeviceMap = getDeviceName();
        cpuCoreMap = getCpuCoreMap();
        dualAsSingleMap = getDualAsSingleMap();
        bootModeMap = getBootModeMap();
        secureMap = getSecure();
        threadSafeStrategyMap = getThreadSafeStrategy();
        trustzone  = getTrustZone();
    }
    /**
     * The test is a plain substring check on the whole input path. Both .uvproj and .uvprojx names
     * count as a single project, and so does a path with uvproj anywhere in a folder name. Every
     * other input is treated as a multi-project workspace. The answer is also kept in the
     * workspaceType field, which getTrustZone reads later in the constructor.
     */
    @Override
    public String getWorkspaceType() throws IOException {
        if (inputFile.contains("uvproj"))
        {
            workspaceType="Single-project";
        }
        else 
        {
            workspaceType="Multi-project";
        }
        return workspaceType;
    }

    /**
     * Gives the same answer for every input; nothing is read from the project files.
     */
    @Override
    public String getProjectStructure() throws IOException
    {
        return "Single-folder";
    }
    
    /**
     * Two Functions.getParent steps are applied to the input file path, and the result is also
     * stored in workspacePath. For ws/MDK-ARM/Demo.uvprojx, two steps up give ws.
     */
    @Override
    public String getWorkspacePath() throws IOException {
          workspacePath = Functions.getParent(Functions.getParent(inputFile));
        return workspacePath;
    }   
    
    /**
     * Depends on workspaceType being set already, which the constructors do one step earlier. A
     * multi-project workspace gives "1" and anything else gives "0".
     */
    @Override
        public String getTrustZone() throws IOException {
       if (workspaceType.equals("Multi-project")) return "1";
       else return "0";
    }

    /**
     * Returns exactly the map built by getCmsisPath, so HAL drivers and CMSIS resolve to the same
     * folder for each configuration. Any change to the CMSIS search changes both results.
     */
    @Override
    public HashMap<String, HashMap<String, String>> getHALDriverPath() throws IOException {
         return getCmsisPath();
    }       

    /**
     * For each project and configuration, finds the CMSIS folder among the C include paths that
     * getCIncludes returns. The first include that contains CMSIS and whose last folder is Include
     * decides. A configuration with no such include gets no entry, but every project still gets a
     * map, possibly empty. The found path is resolved against the folder that holds the project
     * file.
     */
    @Override
    public HashMap<String, HashMap<String, String>> getCmsisPath() throws IOException
    {
        HashMap<String, HashMap<String, String>> cmsisPathMap = new HashMap<>();  
        String cmsisinc = "";
             
        //Get the CMSIS path from the C include entries
        Map<String, Map<String, Vector<String>>> includesMap = getCIncludes();
        // When getCIncludes read nothing, for instance after a parse failure on the first project,
        // an empty map is returned.
        if (!includesMap.isEmpty()) {
            for (String projectName : includesMap.keySet()) {
                HashMap<String, String> cmsisPathByConfig = new HashMap<>();
                for (String configName : includesMap.get(projectName).keySet()) {
                    Vector<String> includes = includesMap.get(projectName).get(configName);
                    // Only the first qualifying include is used. The break below leaves only this
                    // include loop, so the scan moves on to the next configuration of the same
                    // project.
                    for (int i = 0; i < includes.size(); i++) {
                        String includePath = includes.elementAt(i);
                        if (includePath.contains("CMSIS"))
                        {
                            String folderName = Functions.getFileName(includePath);
                            if (folderName.equals("Include"))
                            {
                                // A device include such as
                                // ../Drivers/CMSIS/Device/ST/Family/Include needs four steps up to
                                // reach ../Drivers/CMSIS, while a core include such as
                                // ../Drivers/CMSIS/Include needs one. The separator in this test
                                // must match the one getCIncludes wrote into the paths, or device
                                // includes fall into the one-step branch.
                                if (includePath.contains("Device" + Functions.separator +"ST"))
                                {
                                    cmsisinc = Functions.getParent(includePath);
                                    cmsisinc = Functions.getParent(cmsisinc);
                                    cmsisinc = Functions.getParent(cmsisinc);
                                    cmsisinc = Functions.getParent(cmsisinc);
                                }
                                else cmsisinc = Functions.getParent(includePath);

                                // The include text is prefixed with the folder of this project's
                                // file from projectPathMap. For a project at
                                // P/MDK-ARM/Demo.uvprojx, the include ../Drivers/CMSIS becomes
                                // P/MDK-ARM, a separator, then ../Drivers/CMSIS.
                                cmsisinc = Functions.getParent(projectPathMap.get(projectName))+ Functions.separator + cmsisinc;
                                        cmsisPathByConfig.put(configName, cmsisinc);
                                break;
                            }
                        }
                    }
                }
                // Each project gets its configuration map even when no include qualified, so later
                // lookups by project name find a map rather than nothing.
                cmsisPathMap.put(projectName, cmsisPathByConfig);
            }
        }
        
        return cmsisPathMap;
    }


    /**
     * Builds the project list and, as a side effect, projectPathMap, which every per-project
     * reader below depends on, so it has to run before them. A single-project input names itself.
     * A workspace is read through xPath on the inherited xmlDocument, and each PathAndName entry
     * becomes one project. An XPath failure is printed and leaves the list with whatever was added
     * so far.
     */
    @Override
    public Vector<String> getProjects() throws IOException {

        Vector<String> projects_ = new Vector<>();

        if (inputFile.contains("uvproj"))
        {
            String projName = Functions.getFileName(inputFile);
            // String.replace removes every occurrence of the extension text from the file name, so
            // Demo.uvprojx gives Demo. The full input path is what projectPathMap stores under
            // that name.
            projName = projName.replace(Functions.getExtension(projName), "");
            projects_.add(projName);
            //get project path
            projectPathMap.put(projName, inputFile);
        }
        else
        {
        try {
            String path2ProjectName = "/ProjectWorkspace/project/PathAndName";

            // Each matching node's text is a project path that is joined to the workspace folder
            // below. Entries are taken in document order.
            NodeList nodeList = (NodeList) xPath.compile(path2ProjectName).evaluate(xmlDocument, XPathConstants.NODESET);
            for (int i = 0; i < nodeList.getLength(); i++) {
                String projectPath = (nodeList.item(i)).getTextContent();               
                String parent_projectPath=Functions.getParent(projectPath);
                
                // An entry whose parent is "." keeps only the file name. Otherwise the parent part
                // goes through Functions.getFile and the file name is appended, before the whole
                // is joined to the workspace folder.
                if (parent_projectPath.equals("."))
                {
                    projectPath =Functions.getFileName(projectPath);
                }
                else
                {
                    projectPath =Functions.getFile(parent_projectPath)+Functions.separator+Functions.getFileName(projectPath) ;
                }
                
                // The project name is the file name without its extension. Two entries with the
                // same name both stay in the vector, but the later path replaces the earlier one
                // in projectPathMap.
                String projectName = Functions.getFileName(projectPath).replace(Functions.getExtension(projectPath), "");
                projectPath = Functions.getParent(inputFile)+ Functions.separator + projectPath;
                projects_.add(projectName);
                //get project path
                projectPathMap.put(projectName, projectPath);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } 
        }
        return projects_;
    }

    /**
     * Decides between compiler V5 and V6 for each project. A uAC6 flag in the project file can
     * select V6 directly; otherwise a device of the project and its core pick V6 for some families
     * and V5 for the rest. A parse or XPath failure is reported and ends the loop, so later
     * projects get no entry.
     */
    @Override
    public Map<String, Map<String, String>> getCompiler() {
        Map<String, Map<String, String>> compilerMap = new HashMap<>();
        try {
            for (String projectName : projects) {
                Map<String, String> compilerByProject = new HashMap<>();           
                String path2CompilerVersion = "/Project/Targets/Target/uAC6";
                // This is evaluated against each project file, so every project sees its own
                // first uAC6 node.
                Document projDoc = builder.parse(new FileInputStream(new File(projectPathMap.get(projectName))));
                // Only the exact text 1 selects V6 here. Any other value, or no uAC6 element at
                // all, falls through to the device-based choice.
                Node compilerVersionNode = ((NodeList) xPath.compile(path2CompilerVersion).evaluate(projDoc, XPathConstants.NODESET)).item(0);
            String compilerVersion = null;
            if (compilerVersionNode != null && compilerVersionNode.getTextContent().equals("1")) {
                compilerVersion = "V6";
            } else {
               compilerVersion = "V5";
               // Only one configuration's device is used per project: whichever entry the HashMap
               // iterator yields first, so with several targets the choice does not follow
               // document order. The core is taken the same way from cpuCoreMap. When that map has
               // nothing for the project, Families.getCPUFamiy is asked with the device and
               // devicedb.
               String deviceName = configDeviceMap.get(projectName).entrySet().iterator().next().getValue();             
                String cpuCore = null;
                if (cpuCoreMap.get(projectName)!=null && !cpuCoreMap.get(projectName).isEmpty())
                  cpuCore = cpuCoreMap.get(projectName).entrySet().iterator().next().getValue();
                else cpuCore = Families.getCPUFamiy(deviceName,devicedb);
                // V6 is forced when the core reads Cortex-M33 or the device name starts with one
                // of the listed prefixes; every other device stays at V5. Matching is by prefix,
                // so a prefix such as STM32WB0 also covers every longer name that starts with it.
                if (cpuCore.equals("Cortex-M33") || deviceName.startsWith("STM32N6") || deviceName.startsWith("STM32WL") ||
                        deviceName.startsWith("STM32U0") || deviceName.startsWith("STM32H7S") || (deviceName.startsWith("STM32H7R")) || (deviceName.startsWith("STM32WB0")))
                    compilerVersion = "V6";
            }
            // Each project's map holds the single key CompilerVersion, with the value V5 or V6.
            compilerByProject.put("CompilerVersion", compilerVersion);
            compilerMap.put(projectName, compilerByProject);
            }          
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException | IOException ex) {
            Logger.getLogger(KeilParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return compilerMap;
    }
        
    /**
     * Reads nSecure from the ArmAdsMisc options of each project file, taking the first match, and
     * stores "0" when the element is absent. Values go into the inherited secureMap, and that same
     * map is returned, so a repeated call overwrites entries per project rather than building a
     * new map. Only XPath and SAX errors are caught; an IOException from opening a file leaves the
     * method.
     */
    @Override
    public Map<String, String> getSecure() throws IOException {
        try {
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                FileInputStream projFile = new FileInputStream(new File(projPath));
                Document projDoc = builder.parse(projFile);
                String path2ProjectName = "/Project/Targets/Target/TargetOption/TargetArmAds/ArmAdsMisc/nSecure";
                Node secureNode = ((NodeList) xPath.compile(path2ProjectName).evaluate(projDoc, XPathConstants.NODESET)).item(0);
            String secureVal = "0";
            if (secureNode != null)
                secureVal = secureNode.getTextContent();
            secureMap.put(projectName, secureVal);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(KeilParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return secureMap;
    }
    
    /**
     * Builds each project's group tree from the Group elements of every target, merging the
     * targets into one tree. A group or file seen under several targets is stored once, and the
     * targets where IncludeInBuild is not "1" are collected in its excluded list. Group names with
     * slashes become nested groups. The project file is parsed once per project, then queried with
     * one XPath per target, group and file.
     */
    @Override
    public Map<String, Vector<IGroup>> getGroups()
    {
        Map<String, Vector<IGroup>> groupsMap = new HashMap<>();
        try {
            // Projects come from configs, so only projects whose targets getConfigs listed get a
            // tree. The file to parse comes from projectPathMap.
            for (String projectName : configs.keySet()) {
                Vector<IGroup> groups = new Vector<>();
                Document projDoc = builder.parse(new FileInputStream(new File(projectPathMap.get(projectName))));
                for (String configName : configs.get(projectName)) {
                    // The target name is pasted into the XPath as a quoted literal, so only groups
                    // of that target match. The same string is reused as the base for the group
                    // and file lookups below.
                    String path2group = "/Project/Targets/Target[TargetName='" + configName + "']/Groups/Group";
                    NodeList groupNodes = (NodeList) xPath.compile(path2group).evaluate(projDoc, XPathConstants.NODESET);
                    for (int i = 0; i < groupNodes.getLength(); i++) {
                        Node groupNode = groupNodes.item(i);                        
                        // The first GroupName below the group is its full identifier, for example
                        // Drivers/HAL. The lookups below select on this text again rather than on
                        // the node itself.
                        String groupID = ((Element) groupNode).getElementsByTagName("GroupName").item(0).getTextContent();

                        // A group with no IncludeInBuild element of its own counts as included.
                        // When several groups in the target share this name, the first one's
                        // setting is used for all of them.
                        String includeInBuild_grp = "1";
                        String path2IncludeInBuild_grp = path2group + "[GroupName='" + groupID + "']/GroupOption/CommonProperty/IncludeInBuild";
                        Node includeInBuildNode_grp = ((NodeList) xPath.compile(path2IncludeInBuild_grp).evaluate(projDoc, XPathConstants.NODESET)).item(0);
                        if (includeInBuildNode_grp != null) {
                            includeInBuild_grp = includeInBuildNode_grp.getTextContent();
                        }

                        //Add group to the list
                        String[] groupID_Elts = groupID.split("/");
                        String groupID_ = "";
                        for (String groupName : groupID_Elts) {
                            // A segment equal to ::CMSIS, or one that contains MDK-ARM, is
                            // skipped. Such a segment never becomes a group, and the prefix built
                            // from the other segments can then never equal the full name, so the
                            // files of that group are not attached. A GroupName of ::CMSIS alone
                            // yields nothing.
                            if ((!groupName.equals("::CMSIS")) & (!groupName.contains("MDK-ARM"))) {
                                if (groupID_.equals("")) groupID_ = groupName;
                                else groupID_ += "/" + groupName;
                                //check if the group is exist
                                IGroup groupObj = groupExist(groupID_, groups);
                                if (groupObj == null) {
                                    groupObj = new Group();
                                    groupObj.setName(groupName);
                                    groupObj.setGroupID(groupID_);
                                    insertGroup(groupObj, groups);
                                }
                                // Exclusion is recorded on every segment's group, not only the
                                // last one, so an excluded Drivers/HAL also adds the target to
                                // Drivers. The name is appended with no duplicate check, so one
                                // target can appear more than once in a group's list.
                                if (!includeInBuild_grp.equals("1")) {
                                    if (groupObj.getExcludedConfigs() == null) {
                                        groupObj.setExcludedConfigs(new Vector<>());
                                    }
                                    groupObj.getExcludedConfigs().add(configName);
                                }
                                //add files
                                if (groupID_.equals(groupID)) {
                                    Vector<IFile> files = groupObj.getFiles();
                                    if (files == null) {
                                        files = new Vector<>();
                                    }
                                    
                                    //Get the files under the group element
                                    String path2files = path2group + "[GroupName='" + groupID + "']/Files/File";
                                    NodeList fileNodes = (NodeList) xPath.compile(path2files).evaluate(projDoc, XPathConstants.NODESET);
                                    if (fileNodes != null) {
                                        for (int j = 0; j < fileNodes.getLength(); j++) {
                                            Node fileNode = fileNodes.item(j);
                                            String fileName = ((Element) fileNode).getElementsByTagName("FileName").item(0).getTextContent();

                                            String includeInBuild_file = "1";
                                            // A file's IncludeInBuild defaults to "1", like the
                                            // group's. The lookup goes by FileName, so two files
                                            // with the same name in one group share the first
                                            // one's setting.
                                            String path2IncludeInBuild_file = path2files + "[FileName='" + fileName + "']/FileOption/CommonProperty/IncludeInBuild";
                                            Node includeInBuildNode_file = ((NodeList) xPath.compile(path2IncludeInBuild_file).evaluate(projDoc, XPathConstants.NODESET)).item(0);
                                            if (includeInBuildNode_file != null) {
                                                includeInBuild_file = includeInBuildNode_file.getTextContent();
                                            }

                                            //add file to the list
                                            IFile fileObj = null;
                                            // Files are matched by name only. Two entries with the
                                            // same FileName but a different FilePath in one group
                                            // collapse into the first, which keeps its path and
                                            // type.
                                            for (IFile file : files) {
                                                if (file.getName().equals(fileName)) {
                                                    fileObj = file;
                                                    break;
                                                }
                                            }
                                            if (fileObj == null) {
                                                fileObj = new project.File();
                                                fileObj.setName(fileName);
                                                fileObj.setPath(((Element) fileNode).getElementsByTagName("FilePath").item(0).getTextContent());
                                                fileObj.setType(((Element) fileNode).getElementsByTagName("FileType").item(0).getTextContent());
                                                files.add(fileObj);
                                            }
                                            if (!includeInBuild_file.equals("1")) {
                                                if (fileObj.getExcludedConfigs() == null) {
                                                    fileObj.setExcludedConfigs(new Vector<>());
                                                }
                                                fileObj.getExcludedConfigs().add(configName);
                                            }
                                        }
                                    }
                                    // The vector is stored only when it holds something. A group
                                    // that received no files keeps whatever file list it had.
                                    if (!files.isEmpty()) {
                                        groupObj.setFiles(files);
                                    }
                                }
                            }
                        }
                    }
                }
                // The vector holds only top-level groups; nested ones hang below them as
                // subgroups.
                groupsMap.put(projectName, groups);
            }    				
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException | IOException ex) {
            Logger.getLogger(KeilParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return groupsMap;
    }
    
    /**
     * Searches depth-first by group id. Each group is compared, then its subgroups are searched
     * before the next sibling, and the first match ends the search. Returns null when the id is
     * nowhere in the tree, including for an empty list.
     */
    private IGroup groupExist(String groupID, Vector<IGroup> groups)
    {
        IGroup groupExist = null;
        for (IGroup grp : groups) {
            if (grp.getGroupID().equals(groupID)) {
                groupExist = grp;
                break;
            }  
            else if (grp.getSubGroups() != null) {
                groupExist = groupExist(groupID, grp.getSubGroups());
            }
            if (groupExist != null) {
                break;
            }
        }
        return groupExist;
    }
    
    /**
     * Places a new group in the tree by its id. A top-level group is one whose name equals its id,
     * and it goes straight into the given list. Otherwise the parent id is everything before the
     * last slash, and the group is appended to the subgroups of the group with that id, searching
     * deeper when a sibling does not match. getGroups creates each prefix group before the group
     * below it, so the parent exists when this runs.
     */
    private void insertGroup(IGroup groupObj, Vector<IGroup> groups) {
        String groupName = groupObj.getName();
        String groupID = groupObj.getGroupID();
        if (groupName.equals(groupID)) {
            groups.add(groupObj);
        } else if (groups != null) {
            // For the id Drivers/HAL/Src the parent id is Drivers/HAL. A missing subgroup vector
            // on the parent is created before the append.
            String parentGrpID = groupID.substring(0, groupID.lastIndexOf("/"));
            for (IGroup grp : groups) {
                if (grp.getGroupID().equals(parentGrpID)) {
                    if (grp.getSubGroups() == null) {
                        Vector<IGroup> subGrps = new Vector<>();
                        grp.setSubGroups(subGrps);
                    }
                    grp.getSubGroups().add(groupObj);
                    break;
                } else {
                    // When a sibling is not the parent, its subgroups are searched; a null
                    // subgroup list is caught by the groups != null test on entry. The loop does
                    // not stop after a deeper insertion, but ids are unique in the tree, so only
                    // one group can match.
                    insertGroup(groupObj, grp.getSubGroups());
                }
            }
        }
    }

    /**
     * Each project gets an empty map, so no source entries are reported.
     */
    @Override
    public Map<String, Map<String, Map<String, Vector<String>>>> getSourceEntries() {
        Map<String, Map<String, Map<String, Vector<String>>>> srcEntries = new HashMap<>();
        for (String proj : projects) {
            srcEntries.put(proj, new HashMap<>());
        }
        return srcEntries;
    }

    /**
     * Returns null, not an empty map.
     */
    @Override
    public Map<String, Vector<String>> getFilesToRemove() {
        return null;
    }

    /**
     * Returns null, not an empty map.
     */
    @Override
    public Map<String, Vector<String>> getSourceEntriesToRemove() throws IOException {
        return null;
    }

    /**
     * Lists each project's target names in document order. These names are the configuration keys
     * used by the other maps. A file that cannot be opened throws FileNotFoundException out of the
     * method; XPath and SAX errors are reported and the map gathered so far is returned.
     */
    @Override
    public Map<String, Vector<String>> getConfigs() throws FileNotFoundException, IOException {
        Map<String, Vector<String>> configsMap = new HashMap<>();
        try {           
            String path2group = "/Project/Targets/Target/TargetName";
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                FileInputStream projFile = new FileInputStream(new File(projPath));
                Document projDoc = builder.parse(projFile);
                 Vector<String> configsByProject = new Vector<>();
                NodeList configNodes = (NodeList) xPath.compile(path2group).evaluate(projDoc, XPathConstants.NODESET);
                for (int i = 0; i < configNodes.getLength(); i++) {
                    Node configNode = configNodes.item(i);
                    // The whole text of TargetName is used as the name, with no trimming.
                    String configName = configNode.getTextContent();
                    configsByProject.add(configName);
                }
                configsMap.put(projectName, configsByProject);
            }           
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(KeilParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return configsMap;
    }
    
    /**
     * Maps each target name to its device, taken from TargetOption/TargetCommonOption/Device with
     * a _CM4 or _CM7 suffix removed. The tree is walked through sibling links, not XPath, so
     * element order matters and whitespace text nodes sit between the elements being compared. A
     * target without a Device element maps to null.
     */
    @Override
    public Map<String, Map<String, String>> getDeviceName() {
        Map<String, Map<String, String>> deviceNameMap = new HashMap<>();
        // One DOMParser is reused for every project; each parse replaces the document that
        // getDocument returns. The disallow-doctype-decl feature makes any file with a DOCTYPE
        // fail with a SAXException, which ends the loop for the remaining projects.
        DOMParser parser = new DOMParser();
        try {
        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        for (String projectName : projectPathMap.keySet()) {
            String projPath = projectPathMap.get(projectName);
            Map<String, String> deviceNameByConfig = new HashMap<>(); 
            InputStream inputStream = new FileInputStream(projPath);
            // The InputStreamReader does the UTF-8 decoding. Once a character stream is set, the
            // encoding given to InputSource does not change how the text is read.
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
            DocumentImpl document = (DocumentImpl) parser.getDocument();
            // The iteration starts at the document's last child, which is the root element when
            // nothing follows it, and with SHOW_ELEMENT it visits only elements, in document
            // order.
            Node root = document.getLastChild();
            AllNodes allelements = new AllNodes();
            NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
            for (Node current = iterator.nextNode(); current != null; current = iterator.nextNode()) {
                String lst = null;
                String N1 = current.getNodeName();
                if (N1.equals("TargetName")) {
                    // From a TargetName, the walk moves along the following siblings looking for
                    // TargetOption. The loop condition stops before the last sibling, so
                    // TargetOption is reached only when some node comes after it, such as the
                    // trailing whitespace of an indented file.
                    Node dom1 = current.getNextSibling();
                    while (dom1.getNextSibling() != null) {
                        String N = dom1.getNodeName();
                        if (N.equals("TargetOption")) {
                            Node dom2 = dom1.getFirstChild();
                            while (dom2.getNextSibling() != null) {
                                // This loop tests the next sibling's name rather than the current
                                // node's, so the first child itself is never examined. The break
                                // after a match ends the search inside this TargetOption at the
                                // first TargetCommonOption.
                                String s4 = dom2.getNextSibling().getNodeName();
                                if (s4.equals("TargetCommonOption")) {
                                    Node node1 = dom2.getNextSibling();
                                    node1 = node1.getFirstChild();
                                    while (node1.getNextSibling() != null) {
                                        String s3 = node1.getNextSibling().getNodeName();
                                        if (s3.equals("Device")) {
                                            String value = node1.getNextSibling().getTextContent();
                                            lst = value;// dans lst j'ai le nom du device + _CMx                                                                                    
                                            // A device such as DEV_CM7 becomes DEV. String.replace
                                            // removes the text anywhere in the name, not only at
                                            // the end. The two cores of one part therefore give
                                            // the same name here, while getCpuCoreMap turns the
                                            // suffix into the core.
                                            lst = lst.replace("_CM4", "");
                                            lst = lst.replace("_CM7", "");
                                            break;
                                        }
                                        node1 = node1.getNextSibling();
                                    }
                                    break;
                                }
                                dom2 = dom2.getNextSibling();
                            }
                        }
                        dom1 = dom1.getNextSibling();
                    }
                    String conf = current.getTextContent();
                    // The key is the TargetName text. Two targets with the same name in one
                    // project leave only the later one's device.
                    deviceNameByConfig.put(conf, lst);
                }
            }
            // A project whose file has no TargetName still gets an empty map.
            deviceNameMap.put(projectName, deviceNameByConfig);
        }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return deviceNameMap;
    }    

    /**
     * Records, per target, the core named by the Device suffix: CM4 for _CM4 and CM7 for _CM7.
     * Targets with neither suffix get no entry, so for a project without suffixes getCompiler
     * finds an empty map and falls back to Families. The walk is the same as in getDeviceName.
     */
    @Override
    public Map<String, Map<String, String>> getCpuCoreMap()
        throws IOException
    {    
        Map<String, Map<String, String>> cpuMap = new HashMap<>();
        DOMParser parser = new DOMParser();
        try {
        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        for (String projectName : projectPathMap.keySet()) {
            String projPath = projectPathMap.get(projectName);
            Map<String, String> cpuByConfig = new HashMap<>(); 
            InputStream inputStream = new FileInputStream(projPath);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
            DocumentImpl document = (DocumentImpl) parser.getDocument();
            Node root = document.getLastChild();
            AllNodes allelements = new AllNodes();
            NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
            for (Node current = iterator.nextNode(); current != null; current = iterator.nextNode()) {
                String lst = null;
                String cpuCoreUser= "";
                String N1 = current.getNodeName();
                if (N1.equals("TargetName")) {
                    Node dom1 = current.getNextSibling();
                    while (dom1.getNextSibling() != null) {
                        String N = dom1.getNodeName();
                        if (N.equals("TargetOption")) {
                            Node dom2 = dom1.getFirstChild();
                            while (dom2.getNextSibling() != null) {
                                String s4 = dom2.getNextSibling().getNodeName();
                                if (s4.equals("TargetCommonOption")) {
                                    Node node1 = dom2.getNextSibling();
                                    node1 = node1.getFirstChild();
                                    while (node1.getNextSibling() != null) {
                                        String s3 = node1.getNextSibling().getNodeName();
                                        if (s3.equals("Device")) {
                                            String value = node1.getNextSibling().getTextContent();
                                            lst = value;// dans lst j'ai le nom du device + _CMx                                                                                    
                                            // endsWith is used here, unlike the replace in
                                            // getDeviceName, so only a trailing suffix counts.
                                            // Both branches end the Device scan.
                                            if (lst.endsWith("_CM4"))
                                               {
                                                cpuCoreUser="CM4";
                                              break;
                                              }
                                            else 
                                              {
                                               if (lst.endsWith("_CM7"))
                                                   cpuCoreUser="CM7";  
                                              }
                                            break;
                                        }
                                        node1 = node1.getNextSibling();
                                    }
                                    break;
                                }
                                dom2 = dom2.getNextSibling();
                            }
                        }
                        dom1 = dom1.getNextSibling();
                    }
                    String conf = current.getTextContent();
                    // cpuCoreUser starts as an empty string for each TargetName, so a target
                    // without a suffix leaves no key rather than an empty value.
                    if (!(cpuCoreUser.equals("")))
                        cpuByConfig.put(conf, cpuCoreUser);
                }
            }
            cpuMap.put(projectName, cpuByConfig);
        }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return cpuMap;
    }
    
    /**
     * Returns the inherited field as it is, so the constructor assignment that calls it changes
     * nothing. Nothing in this class computes the dual-as-single setting.
     */
    @Override
    public Map<String, String> getDualAsSingleMap() throws IOException {
        return dualAsSingleMap;
    }

    /**
     * Reads each target's CLKADS value from the option file next to the project file, keyed by
     * target name. Targets whose value is missing or empty are left out. An option file that does
     * not exist throws FileNotFoundException out of the method.
     */
    @Override
    public Map<String, Map<String, String>> getCpuClock() throws FileNotFoundException, IOException {
        Map<String, Map<String, String>> cpuClockMap = new HashMap<>(); 
        try {
            for(String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                 // The option file name is made by text replacement over the whole path:
                 // Demo.uvprojx becomes Demo.uvoptx, and Demo.uvproj becomes Demo.uvopt.
                 // replaceAll reads the pattern as a regex, which here holds no special
                 // characters.
                 if (projPath.endsWith("uvprojx"))
                     {
                      projPath = projPath.replaceAll("uvprojx", "uvoptx");
                     }
                 else
                    { 
                     projPath = projPath.replaceAll("uvproj", "uvopt");
                    }
                FileInputStream projFile = new FileInputStream(new File(projPath));                
                Document projDoc = builder.parse(projFile);
                 Map<String, String> cpuClockByConfig = new HashMap<>(); 
                // Target names come from configs, so only targets listed in the project file are
                // looked up in the option file, and extra targets in the option file are ignored.
                for (String conf : configs.get(projectName)) {              
                    String path2cpuClock = "/ProjectOpt/Target[TargetName='" + conf + "']/TargetOption/CLKADS";
                    Node cpuClockNode = ((NodeList) xPath.compile(path2cpuClock).evaluate(projDoc, XPathConstants.NODESET)).item(0);
                if (cpuClockNode != null) {
                    String cpuClock = cpuClockNode.getTextContent();
                    // The text is kept as written, with no unit conversion.
                    if (!cpuClock.equals(""))
                         cpuClockByConfig.put(conf, cpuClock);
                    }
                }
                cpuClockMap.put(projectName, cpuClockByConfig);
            }         
            
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(KeilParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return cpuClockMap;
    }

    /**
     * Returns null, which the constructor stores in bootModeMap; getmacFiles checks for that null.
     */
    @Override
    public Map<String, Map<String, String>> getBootModeMap()
    throws IOException
    {
        return null;
    }
    
    /**
     * Returns null, not an empty map.
     */
    @Override
    public Map<String, Map<String, String>> getSecure_nsclibPathMap() throws IOException
    {
        return null;
    }

    /**
     * Turns each target's Cpu string into named memory regions. Each space-separated element that
     * contains RAM or ROM gives a name, taken before the parenthesis, mapped to access flags,
     * start address and size in KiB. Regions keep the order of the Cpu string, while targets
     * follow the HashMap order of getCPU.
     */
    @Override
    public Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> getMemoryRegions() throws IOException {      
      Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> memRegMap = new HashMap<>();    
      Map<String, Map<String, String>> cpuMap = getCPU();
      for (String projectName : cpuMap.keySet())
      {
          LinkedHashMap<String, LinkedHashMap<String, Vector<String>>> memRegByConfig = new LinkedHashMap<>();         
          for (String conf : cpuMap.get(projectName).keySet())
          {
                  String cpu = cpuMap.get(projectName).get(conf);              
              // Splitting on a single space means the text between two spaces is one element, so a
              // region must be written without inner spaces.
              String cpuElts[] = cpu.split(" ");
              LinkedHashMap<String, Vector<String>> mem_tmp = new LinkedHashMap<>();
              for (String elt : cpuElts) {
                  if (elt.contains("RAM") || elt.contains("ROM")) {
                      // For IRAM(0x20000000-0x2001FFFF) the name is IRAM, and removing IRAM(
                      // leaves 0x20000000-0x2001FFFF). The name is used as a regex in replaceAll,
                      // which matches literally for plain letters and digits.
                      String memName = elt.substring(0, elt.indexOf("("));
                      elt = elt.replaceAll(memName + "\\(", "");
                      String startAdr = "";
                      String endAdr = "";
                      String size = "";
                      String sizeHex = "";
                      // Range form, end inclusive: start 0x20000000 and end 0x2001FFFF give
                      // (0x2001FFFF - 0x20000000 + 1) / 1024 = 131072 / 1024 = 128, stored as
                      // "128". Long is used, so addresses above 0x7FFFFFFF parse without overflow.
                      if (elt.contains("-")) {
                          startAdr = elt.substring(0, elt.indexOf("-"));
                          elt = elt.replaceAll(startAdr + "-", "");
                          endAdr = elt.substring(0, elt.indexOf(")"));
                          long start = Long.parseLong(startAdr.replace("0x", ""), 16);
                          long end = Long.parseLong(endAdr.replace("0x", ""), 16);
                          long int_size = ((end - start) + 1) / 1024;
                          size = Long.toString(int_size);
                      } else if (elt.contains(",")) {
                          startAdr = elt.substring(0, elt.indexOf(","));
                          elt = elt.replaceAll(startAdr + ",", "");
                          sizeHex = elt.substring(0, elt.indexOf(")")).replace("0x", "");
                          size = Long.toString(((Long.parseLong(sizeHex.trim(), 16) + 1) / 1024));
                      }
                      Vector<String> memData = new Vector<>();
                      // Names containing RAM get xrw, and every other region, such as IROM, gets
                      // rx. The vector order is flags, start address, size.
                      if (memName.contains("RAM")) {
                          memData.add("xrw");
                      } else {
                          memData.add("rx");
                      }
                      memData.add(startAdr);
                      memData.add(size);
                      // A second element with the same name in one Cpu string replaces the first,
                      // keeping the first one's position in the LinkedHashMap.
                      mem_tmp.put(memName, memData);
                  }
              }
              memRegByConfig.put(conf, mem_tmp);
          }
         memRegMap.put(projectName, memRegByConfig);
      }
      return memRegMap;  
          
    }

    /**
     * Returns one empty map per project, so no force-linker-update option is reported.
     */
    @Override
    public Map<String, Map<String, String>> getForceLinkerUpdate() {
        Map<String, Map<String, String>> flasherOption = new HashMap<>();
        for (String proj : projects) {
            Map<String, String> flasherByProject = new HashMap<>();
            flasherOption.put(proj, flasherByProject);
        }
        return flasherOption;
    }

    /**
     * Returns null, not an empty map.
     */
    @Override
    public Map<String, Map<String, String>> getReInitLinker() {
       return null;
    }

     /**
      * Maps each target name to the raw text of TargetCommonOption/Cpu, walked the same way as in
      * getDeviceName. getMemoryRegions is its only caller in this class. A target without a Cpu
      * element maps to null.
      */
     private Map<String, Map<String, String>> getCPU() {
        Map<String, Map<String, String>> cpuMap = new HashMap<>();
        DOMParser parser = new DOMParser();
        try {
        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        for (String projectName : projectPathMap.keySet()) {
            String projPath = projectPathMap.get(projectName);
            Map<String, String> cpuByConfig = new HashMap<>(); 
            InputStream inputStream = new FileInputStream(projPath);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
            DocumentImpl document = (DocumentImpl) parser.getDocument();
            Node root = document.getLastChild();
            AllNodes allelements = new AllNodes();
            NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
            for (Node current = iterator.nextNode(); current != null; current = iterator.nextNode()) {
                String lst = null;
                String N1 = current.getNodeName();
                if (N1.equals("TargetName")) {
                    Node dom1 = current.getNextSibling();
                    while (dom1.getNextSibling() != null) {
                        String N = dom1.getNodeName();
                        if (N.equals("TargetOption")) {
                            Node dom2 = dom1.getFirstChild();
                            while (dom2.getNextSibling() != null) {
                                String s4 = dom2.getNextSibling().getNodeName();
                                if (s4.equals("TargetCommonOption")) {
                                    Node node1 = dom2.getNextSibling();
                                    node1 = node1.getFirstChild();
                                    while (node1.getNextSibling() != null) {
                                        String s3 = node1.getNextSibling().getNodeName();
                                        if (s3.equals("Cpu")) {
                                            String value = node1.getNextSibling().getTextContent();
                                            lst = value;
                                            break;
                                        }
                                        node1 = node1.getNextSibling();
                                    }
                                    break;
                                }
                                dom2 = dom2.getNextSibling();
                            }
                        }
                        dom1 = dom1.getNextSibling();
                    }
                    String conf = current.getTextContent();
                    cpuByConfig.put(conf, lst);
                }
            }
            cpuMap.put(projectName, cpuByConfig);
        }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return cpuMap;
    }       
     
    /**
     * For each project and target, asks Families.getStartupFile for the startup file names of the
     * device and destination toolchain. Each name is prefixed with that target's CMSIS folder from
     * getCmsisPath. Devices are read again through getDeviceName rather than taken from
     * configDeviceMap. The result is null when no device map was read.
     */
    @Override
    public Map<String, HashMap<String, Vector<String>>> getStartupFiles(String destToolchain) throws IOException
    {
        Map<String, HashMap<String, Vector<String>>> startupFilesMap = null;
        Map<String, Map<String, String>> mcuMap = getDeviceName();
        if (mcuMap != null && !mcuMap.isEmpty()) {
            startupFilesMap = new HashMap<>();
            Map<String, HashMap<String, String>> cmsisPathMap = getCmsisPath();
            for (String projectName : mcuMap.keySet()) {
                HashMap<String, Vector<String>> startupFilesByConfig = new HashMap<>();
                for (String configName : mcuMap.get(projectName).keySet()) {
                    String deviceName = mcuMap.get(projectName).get(configName);
                    // The parent folder is looked up per target, so targets in one project can
                    // resolve to different CMSIS folders.
                    String startupParentPath = cmsisPathMap.get(projectName).get(configName);
                    try {                       

                        Vector<String> startupFiles = Families.getStartupFile(deviceName, destToolchain,devicedb);
                        if (startupFiles != null) {
                            Vector<String> startupFiles_fullPath = new Vector<>();
                            for (String strp : startupFiles) {
                                // After joining, both slash kinds are passed to
                                // Functions.changeFileStructure with the first character of the
                                // platform separator, so names stored with either slash come out
                                // in one style.
                                strp = startupParentPath + Functions.getSeparator() + strp;
                                strp = Functions.changeFileStructure(strp, '/', Functions.getSeparator().charAt(0));
                                strp = Functions.changeFileStructure(strp, '\\', Functions.getSeparator().charAt(0));
                                startupFiles_fullPath.add(strp);
                            }

                            startupFilesByConfig.put(configName, startupFiles_fullPath);
                        } else {
                            // A device unknown to the database is printed and added to result as a
                            // warning, and that target gets no entry. An XPath failure inside
                            // Families is logged and processing continues with the next target.
                            System.out.println("No startup file defined in database for device " + deviceName);
                            result.AddWarning("No startup file defined in database for device " + deviceName);
                        }                                              
                    } catch (XPathExpressionException ex) {
                        Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                startupFilesMap.put(projectName, startupFilesByConfig);
            }
        }
        return startupFilesMap;
    } 
    
    
    /**
     * Same flow as getStartupFiles, but for linker files. The database comes from
     * getDeviceDataBase instead of devicedb, and a device with no linker files is skipped with no
     * warning.
     */
    @Override
    public Map<String, HashMap<String, Vector<String>>> getLinkerFiles(String destToolchain) throws IOException {
        Map<String, HashMap<String, Vector<String>>> linkerFilesMap = null;
        String db = getDeviceDataBase();     
        Map<String, Map<String, String>> mcuMap = getDeviceName();
        if (mcuMap != null && !mcuMap.isEmpty()) {
            linkerFilesMap = new HashMap<>();
            Map<String, HashMap<String, String>> cmsisPathMap = getCmsisPath();
            for (String projectName : mcuMap.keySet()) {
                HashMap<String, Vector<String>> linkerFilesByConfig = new HashMap<>();
                for (String configName : mcuMap.get(projectName).keySet()) {
                    String deviceName = mcuMap.get(projectName).get(configName);
                    String linkerParentPath = cmsisPathMap.get(projectName).get(configName);
                    try {
                        Vector<String> linkerFiles = Families.getLinkerFile(deviceName, destToolchain, db);
                        if (linkerFiles != null) {
                            Vector<String> linkerFiles_fullPath = new Vector<>();
                            for (String linker : linkerFiles) {
                                // The separator is added as its first character here, the same
                                // form that changeFileStructure is given.
                                linker = linkerParentPath + Functions.getSeparator().charAt(0) + linker;
                                linker = Functions.changeFileStructure(linker, '/', Functions.getSeparator().charAt(0));
                                linker = Functions.changeFileStructure(linker, '\\', Functions.getSeparator().charAt(0));
                                linkerFiles_fullPath.add(linker);
                            }
                            linkerFilesByConfig.put(configName, linkerFiles_fullPath);
                        }
                    } catch (XPathExpressionException ex) {
                        Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                linkerFilesMap.put(projectName, linkerFilesByConfig);
            }
        }
        return linkerFilesMap;       
    }   
    
    /**
     * Every target of every project is given "1"; nothing is read from the files.
     */
    @Override
    public Map<String, Map<String, String>> getMemoryAccessInterface()
    {
        Map<String, Map<String, String>> memAccessMap = new HashMap<>();        
        for (String projectName : configs.keySet()) {
           Map<String, String> memAccessByConfig = new HashMap<>();  
            for(String configName : configs.get(projectName))
            {
                memAccessByConfig.put(configName, "1");
            }
            memAccessMap.put(projectName, memAccessByConfig);           
        }
        return memAccessMap;
    }
    
    /**
     * Returns an empty map per project; no additional libraries are read.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getLinkAdditionalLibs() throws IOException
    {
        Map<String, Map<String, Vector<String>>> linkAdLibsMap = new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, Vector<String>> linkAdLibsByConfig = new HashMap<>();
            linkAdLibsMap.put(projectName, linkAdLibsByConfig);
        }
        return linkAdLibsMap;
    }
    
    /**
     * Returns an empty map per project; no TrustZone library name is read.
     */
    @Override
    public Map<String, Map<String, String>> getTrustZoneLibName() throws IOException
    {
        Map<String, Map<String, String>> trustzoneLibNameMap= new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, String> trustzoneLibNameByConfig = new HashMap<>();
            trustzoneLibNameMap.put(projectName, trustzoneLibNameByConfig);
        }
        return trustzoneLibNameMap;
    }
    
      /**
       * Returns null, not an empty map.
       */
      @Override
    public Map<String, Map<String, String>> getDeviceBoard() throws IOException {
        return null;
    }

    /**
     * Heap size per target, read from the startup assembly file that setConfigStartupMap finds in
     * the project. The startup map is built on the first call of this method or getStackSize, then
     * reused. The result is null when no startup files were found. A target whose startup file is
     * missing or has no Heap_Size line maps to null.
     */
    @Override
    public Map<String, Map<String, String>> getHeapSize() throws IOException {
        Map<String, Map<String, String>> heapSizeMap = null;
        if (configStartupMap==null)
            try {
            setConfigStartupMap();
        } catch (SAXException ex) {
            // A SAXException from building the map is logged, and the method goes on with whatever
            // configStartupMap holds.
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (configStartupMap != null && !configStartupMap.isEmpty())
        {
            heapSizeMap= new HashMap<>();
            for (String projectName : configStartupMap.keySet()) {               
                Map<String, String> heapSizeByConfig = new HashMap<>(); 
                        for (String configName : configStartupMap.get(projectName).keySet()) {                          
                            String startupPath = configStartupMap.get(projectName).get(configName);                        
                            // An empty startup path gives null here, matching the warning
                            // setConfigStartupMap raised for it.
                            String heapValue = getHeapFromStartupFile(startupPath);
                            heapSizeByConfig.put(configName, heapValue);
                        }
                        heapSizeMap.put(projectName, heapSizeByConfig);                    
            }
        }
        return heapSizeMap;
    }
    
     /**
      * Mirror of getHeapSize for Stack_Size. The map named heapSizeMap here holds stack values.
      */
     @Override
    public Map<String, Map<String, String>> getStackSize() throws IOException {
         Map<String, Map<String, String>> heapSizeMap= null;
         if (configStartupMap==null)
            try {
            setConfigStartupMap();
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (configStartupMap != null && !configStartupMap.isEmpty())
        {
            heapSizeMap= new HashMap<>();
            for (String projectName : configStartupMap.keySet()) {              
                Map<String, String> heapSizeByConfig = new HashMap<>();               
                        for (String configName : configStartupMap.get(projectName).keySet()) {                          
                            String startupPath = configStartupMap.get(projectName).get(configName);
                            String stackValue = getStackFromStartupFile(startupPath);
                            heapSizeByConfig.put(configName, stackValue);

                        }
                        heapSizeMap.put(projectName, heapSizeByConfig);
                           
            }
        }
        return heapSizeMap;
    }
    
    /**
     * Returns the third word of the first Heap_Size EQU line in the startup file, or null when the
     * file is missing or no line matches. The file is always opened in the folder of the input
     * file, under the startup file's own name, so any folder part of the stored path only matters
     * for the existence check.
     */
    private String getHeapFromStartupFile(String startupFile) throws FileNotFoundException, IOException
    {
        String heap = null;
        BufferedReader reader = null;
        // A bare file name is first placed in the input file's folder, so the isFile check below
        // can find it.
        if (Functions.getParent(startupFile).equals(""))
        {
            String linkerfullpath = Functions.getParent(inputFile);
            startupFile = linkerfullpath + Functions.separator + startupFile;
        }

        // An empty path fails this test at once; the non-short-circuit & still runs the isFile
        // check, which is false for an empty path too.
        if (!startupFile.equals("") & (new File(startupFile).isFile())) {
            String projDir = Functions.getParent(inputFile);
            startupFile = Functions.getFileName(startupFile);
            startupFile = projDir + Functions.getSeparator() + startupFile;
            reader = new BufferedReader(new FileReader(new File(startupFile)));
            if (reader != null) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines starting with a semicolon are assembler comments and are skipped
                    // entirely.
                    if (!line.matches("^;.*")) {
                        if (line.contains("Heap_Size") && line.contains("EQU")) {
                            // A trailing comment is cut, then the line is split on whitespace. For
                            // Heap_Size EQU 0x200 ; note the words are Heap_Size, EQU and 0x200,
                            // so 0x200 is returned. The line has to start with the symbol, since
                            // leading blanks add an empty first word and move the value to another
                            // index.
                            line = line.replaceFirst(";.*$", "");                           
                            String[] words = line.split("\\s+");
                            heap = words[2];
                            break;
                        }
                    }
                }
            }
        }
        return heap;
    }
    
    /**
     * Same search as getHeapFromStartupFile, for the first Stack_Size EQU line; Stack_Size EQU
     * 0x400 gives 0x400.
     */
    private String getStackFromStartupFile(String startupFile) throws FileNotFoundException, IOException
    {
        String stack = null;
        BufferedReader reader = null;
        if (Functions.getParent(startupFile).equals(""))
        {
            String linkerfullpath = Functions.getParent(inputFile);
            startupFile = linkerfullpath + Functions.separator + startupFile;
        }

        if (!startupFile.equals("") & (new File(startupFile).isFile())) {
            String projDir = Functions.getParent(inputFile);
            startupFile = Functions.getFileName(startupFile);
            startupFile = projDir + Functions.getSeparator() + startupFile;
            reader = new BufferedReader(new FileReader(new File(startupFile)));
            if (reader != null) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.matches("^;.*")) {
                        if (line.contains("Stack_Size") && line.contains("EQU")) {
                            line = line.replaceFirst(";.*$", "");                           
                            String[] words = line.split("\\s+");
                            stack = words[2];
                            break;
                        }
                    }
                }
            }
        }
        return stack;
    }
    
    /**
     * Fills configStartupMap with, for each project and target, the FilePath of the first file
     * whose name contains startup_stm32 inside a group whose name contains MDK-ARM. Targets
     * without such a file get no entry. An empty FilePath is stored as is, with a warning. The map
     * is created only when null, so a second run adds to the existing one.
     */
    private void setConfigStartupMap() throws FileNotFoundException, SAXException, IOException
    {
         try {
             for (String projectName : projectPathMap.keySet()) {
                 Map<String, String> startupByConfig = new HashMap<>();
                 String projPath = projectPathMap.get(projectName);      
                 FileInputStream projFile = new FileInputStream(new File(projPath));
                 Document projDoc = builder.parse(projFile);
            for(String configName : configs.get(projectName))
            {
               // contains() in the predicates matches substrings, so a group named
               // Application/MDK-ARM and a file named startup_stm32xx.s both qualify; item(0)
               // takes the first in document order.
               String path2Startup="/Project/Targets/Target[TargetName='" + configName + "']/Groups/Group[contains(GroupName,'MDK-ARM')]/Files/File[contains(FileName,'startup_stm32')]/FilePath";
               Node startupNode= ((NodeList) xPath.compile(path2Startup).evaluate(projDoc, XPathConstants.NODESET)).item(0);            
               if (startupNode != null) {
                    String startupPath = ((Element) startupNode).getTextContent();
                    // The warning text is checked against result's existing warnings first, so a
                    // target name shared by several projects, or a repeated run, adds the warning
                    // once.
                    if (startupPath.equals("") && !result.getWarnings().contains("No startup file is defined for configuration " + configName + ". Can not get the heap & stack info")) {
                        result.AddWarning("No startup file is defined for configuration " + configName + ". Can not get the heap & stack info");                   
                    }
                    startupByConfig.put(configName, startupPath);                   
               }                                
           }
            // The map is created here, after the first project is read, so with no projects
            // configStartupMap stays null and getHeapSize and getStackSize return null.
            if (configStartupMap==null)
                 configStartupMap = new HashMap<>();
            configStartupMap.put(projectName, startupByConfig);
         }           
        } catch (XPathExpressionException e) {
        e.printStackTrace();
    } 
   }


    /**
     * Reads, per target, the SWO registry entry of the option file and turns it into SWD or JTAG.
     * Targets without that entry, or with an empty token, get nothing. The option file is located
     * the same way as in getCpuClock.
     */
    @Override
    public Map<String, Map<String, String>> getDebugProbe() throws FileNotFoundException, IOException {
        Map<String, Map<String, String>> debugProbeMap = new HashMap<>();        
        try {
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                 if (projPath.endsWith("uvprojx"))
                     {
                      projPath = projPath.replaceAll("uvprojx", "uvoptx");
                     }
                 else
                    {
                     projPath = projPath.replaceAll("uvproj", "uvopt");
                    }
                FileInputStream projFile = new FileInputStream(new File(projPath));                
                Document projDoc = builder.parse(projFile);
                 Map<String, String> debugProbeByConfig = new HashMap<>(); 
                for (String conf : configs.get(projectName)) {              
                    String path2DebugProbe = "/ProjectOpt/Target[TargetName='" + conf + "']/TargetOption/TargetDriverDllRegistry/SetRegEntry[Key='ST-LINKIII-KEIL_SWO']/Name";
                    Node debugProbeNode = ((NodeList) xPath.compile(path2DebugProbe).evaluate(projDoc, XPathConstants.NODESET)).item(0);
                if (debugProbeNode != null) {
                    // The second whitespace-separated word of the Name text decides: if it
                    // contains 2254 the probe is SWD, otherwise JTAG.
                    String debugProbe = debugProbeNode.getTextContent().split("\\s+")[1];
                    if (!debugProbe.equals("")) {
                        if (debugProbe.contains("2254"))
                        debugProbe = "SWD";
                        else
                        debugProbe = "JTAG";
                        debugProbeByConfig.put(conf, debugProbe);
                    }
                }
            }
                // Each project gets a map even when none of its targets had a probe entry.
                debugProbeMap.put(projectName, debugProbeByConfig);              
            }               
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(KeilParser.class.getName()).log(Level.SEVERE, null, ex);
        }     

        return debugProbeMap;
    }  

    
    /**
     * Maps each target to an optimization level string from the C compiler options, Optim and
     * oTime under Cads. The walk mirrors getDeviceName, but here each node's own name is tested
     * rather than its next sibling's.
     */
    @Override
    public Map<String, Map<String, String>> getOptimization() {
        Map<String, Map<String, String>> optimizationMap = new HashMap<>(); 
        // opt1 and opt2 are declared outside the loops, so a target without Optim or oTime uses
        // the values read for the previous target, even one from another project.
        String opt1 = null;
        String opt2 = null;
        DOMParser parser = new DOMParser();
        try {
        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        for (String projectName : projectPathMap.keySet()) {
            String projPath = projectPathMap.get(projectName);
            Map<String, String> optByConfig = new HashMap<>(); 
            InputStream inputStream = new FileInputStream(projPath);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
            DocumentImpl document = (DocumentImpl) parser.getDocument();
            Node root = document.getLastChild();
            AllNodes allelements = new AllNodes();
            NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
            for (Node current = iterator.nextNode(); current != null; current = iterator.nextNode()) {
                String N1 = current.getNodeName();
                if (N1.equals("TargetName")) {
                    Node node1 = current.getNextSibling();
                    while (node1.getNextSibling() != null) {                        
                        String N = node1.getNodeName();
                        if (N.equals("TargetOption")) {                            
                            Node node2 = node1.getFirstChild();
                            while (node2.getNextSibling() != null) {                                
                                String s4 = node2.getNodeName();
                                if (s4.equals("TargetArmAds")) {
                                    Node node3 = node2.getFirstChild();
                                    while (node3.getNextSibling() != null) {                                        
                                        String s3 = node3.getNodeName();
                                        if (s3.equals("Cads")) {
                                            Node node4 = node3.getFirstChild();
                                            // A Cads element with no children is skipped; the
                                            // values from earlier targets stay in opt1 and opt2.
                                            if (node4 != null) {
                                                while (node4.getNextSibling() != null) {                                                    
                                                    String s41 = node4.getNodeName();
                                                    switch (s41) {
                                                        case "Optim":
                                                            opt1 = node4.getTextContent();
                                                            break;
                                                        case "oTime":
                                                            opt2 = node4.getTextContent();
                                                            break;
                                                    }
                                                    node4 = node4.getNextSibling();
                                                }
                                            }
                                        }
                                        node3 = node3.getNextSibling();
                                    }
                                }
                                node2 = node2.getNextSibling();
                            }
                        }
                        node1 = node1.getNextSibling();
                    }                                   
                    int opt;                
                    String conf = current.getTextContent();
                    // Optim 4 with oTime 1 gives 5. Otherwise a non-zero Optim is parsed as it
                    // stands, so Optim 3 gives 3 and Optim 4 with oTime 0 gives 4, and Optim 0
                    // gives 0.
                    if (opt1.equals("4") && opt2.equals("1")) opt = 5;
                    else if (!opt1.equals("0")) opt = Integer.parseInt(opt1);
                    else opt = 0;
                    optByConfig.put(conf, Integer.toString(opt));
                }
            }
            optimizationMap.put(projectName, optByConfig);
        }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return optimizationMap;
    }
    
    /**
     * Adds an empty map per project to the inherited threadSafeStrategyMap and returns that same
     * map. It needs configs, which the constructor fills first.
     */
    @Override
    public Map<String, Map<String, String>> getThreadSafeStrategy()
    {
        for (String projectName : configs.keySet()) {
            Map<String, String> threadSafeStrategyByConfig = new HashMap<>();  
            threadSafeStrategyMap.put(projectName, threadSafeStrategyByConfig);           
        }
        return threadSafeStrategyMap;
    }
    
    /**
     * Returns null; no thread-safe C file is provided.
     */
    @Override
    public Map<String, HashMap<String, String>> getThreadSafeIDECFile(String destToolchain) throws IOException
    {
        return null;
    }
    
    /**
     * Returns null; no thread-safe header is provided.
     */
    @Override
    public Map<String, HashMap<String, String>> getThreadSafeIDEHFile() throws IOException
    {
        return null;
    }
    
    /**
     * Returns null; no user include header is provided.
     */
    @Override
    public Map<String, HashMap<String, String>> getThreadSafeUserIncHFile() throws IOException
    {
        return null;
    }
    

    /**
     * Collects the assembler defines of each target from TargetArmAds/Aads/VariousControls/Define,
     * split on semicolons. Each target gets a vector, empty when no Define is found. An empty
     * Define text still adds one empty string, since splitting an empty string yields one element.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getADefines() {
        Map<String, Map<String, Vector<String>>> aDefinesMap = new HashMap<>(); 
        DOMParser parser = new DOMParser();
        try {
        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        for (String projectName : projectPathMap.keySet()) {
            String projPath = projectPathMap.get(projectName);
            Map<String, Vector<String>> aDefinesByConfig = new HashMap<>(); 
            InputStream inputStream = new FileInputStream(projPath);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
            DocumentImpl document = (DocumentImpl) parser.getDocument();
            Node root = document.getLastChild();
            AllNodes allelements = new AllNodes();
            NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
            for (Node current = iterator.nextNode(); current != null; current = iterator.nextNode()) {
                Vector<String> lst = new Vector<>();
                String N1 = current.getNodeName();
                if (N1.equals("TargetName")) {
                    Node node1 = current.getNextSibling();
                    while (node1.getNextSibling() != null) {
                        String N = node1.getNodeName();
                        if (N.equals("TargetOption")) {
                            Node node2 = node1.getFirstChild();
                            while (node2.getNextSibling() != null) {
                                String s4 = node2.getNodeName();
                                if (s4.equals("TargetArmAds")) {
                                    Node node3 = node2.getFirstChild();
                                    while (node3.getNextSibling() != null) {
                                        String s3 = node3.getNodeName();
                                        if (s3.equals("Aads")) {
                                    Node node4 = node3.getFirstChild();
                                    if (node4 != null) {
                                        while (node4.getNextSibling() != null) {
                                            String s41 = node4.getNodeName();
                                            if (s41.equals("VariousControls")) {
                                                Node node5 = node4.getFirstChild();
                                                // The loop steps two siblings per pass, one at its
                                                // start and one at its end, so it looks at every
                                                // other node. In an indented file these are the
                                                // elements between the whitespace text nodes.
                                                while (node5.getNextSibling() != null) {
                                                    node5 = node5.getNextSibling();
                                                    String s5 = node5.getNodeName();                                                    
                                                    if (s5.equals("Define")) {
                                                        String value = node5.getTextContent();
                                                        // A;B gives the two defines A and B; commas are not
                                                        // treated as separators here, unlike getCDefines.
                                                        String incs[] = value.split(";");
                                                        for (int i = 0; i < incs.length; i++) {
                                                            lst.add(incs[i]);
                                                        }
                                                    }
                                                    node5 = node5.getNextSibling();
                                                }
                                            }
                                            node4 = node4.getNextSibling();
                                        }
                                    }
                                        }
                                        node3 = node3.getNextSibling();
                                    }
                                }
                                node2 = node2.getNextSibling();
                            }
                        }
                        node1 = node1.getNextSibling();
                    }
                    String conf = current.getTextContent();
                    aDefinesByConfig.put(conf, lst);
                }
            }
            aDefinesMap.put(projectName, aDefinesByConfig);
        }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return aDefinesMap;
    }

    /**
     * C defines from Cads/VariousControls/Define, per target. The result is also stored in
     * configCDefinesMap, replacing what was there.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getCDefines() {
        Map<String, Map<String, Vector<String>>> cDefinesMap = new HashMap<>();
        DOMParser parser = new DOMParser();
        try {
        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        for (String projectName : projectPathMap.keySet()) {
            String projPath = projectPathMap.get(projectName);
            Map<String, Vector<String>> cDefinesByConfig = new HashMap<>();
            InputStream inputStream = new FileInputStream(projPath);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
            DocumentImpl document = (DocumentImpl) parser.getDocument();
            Node root = document.getLastChild();
            AllNodes allelements = new AllNodes();
            NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
            for (Node current = iterator.nextNode(); current != null; current = iterator.nextNode()) {
                Vector<String> lst = new Vector<>();
                String N1 = current.getNodeName();
                if (N1.equals("TargetName")) {
                    Node node1 = current.getNextSibling();
                    while (node1.getNextSibling() != null) {
                        String N = node1.getNodeName();
                        if (N.equals("TargetOption")) {
                            Node node2 = node1.getFirstChild();
                            while (node2.getNextSibling() != null) {
                                String s4 = node2.getNodeName();
                                if (s4.equals("TargetArmAds")) {
                                    Node node3 = node2.getFirstChild();
                                    while (node3.getNextSibling() != null) {
                                        String s3 = node3.getNodeName();
                                        if (s3.equals("Cads")) {
                                            Node node4 = node3.getFirstChild();
                                            if (node4 != null) {
                                                while (node4.getNextSibling() != null) {
                                                    String s41 = node4.getNodeName();
                                                    if (s41.equals("VariousControls")) {
                                                        Node node5 = node4.getFirstChild();
                                                            while (node5.getNextSibling() != null) {
                                                                node5 = node5.getNextSibling();
                                                                String s5 = node5.getNodeName();
                                                                if (s5.equals("Define")) {
                                                                    String value = node5.getTextContent();
                                                                    // Commas separate the defines unless the text
                                                                    // contains a semicolon, in which case only
                                                                    // semicolons split: A,B gives A and B, while A;B,C
                                                                    // gives A and B,C.
                                                                    String incs[] = value.split(",");                                                                   
                                                                    if (value.contains(";")) incs = value.split(";") ;                                                                   
                                                                    lst.addAll(Arrays.asList(incs));
                                                                }
                                                                node5 = node5.getNextSibling();
                                                            }
                                                    }
                                                    node4 = node4.getNextSibling();
                                                }
                                            }
                                        }
                                        node3 = node3.getNextSibling();
                                    }
                                }
                                node2 = node2.getNextSibling();
                            }
                        }
                        node1 = node1.getNextSibling();
                    }
                    String conf = current.getTextContent();
                    cDefinesByConfig.put(conf, lst);
                }
            }
            cDefinesMap.put(projectName, cDefinesByConfig);
        }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }        
        this.configCDefinesMap = cDefinesMap;
        return cDefinesMap;
    }

    /**
     * Assembler include paths from Aads/VariousControls/IncludePath, split on semicolons and kept
     * as written, with no separator conversion, unlike getCIncludes.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getAIncludes() {
    Map<String, Map<String, Vector<String>>> aIncludesMap = new HashMap<>();
        DOMParser parser = new DOMParser();
        try {
        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        for (String projectName : projectPathMap.keySet()) {
            String projPath = projectPathMap.get(projectName);
            Map<String, Vector<String>> aIncludesByConfig = new HashMap<>();
            InputStream inputStream = new FileInputStream(projPath);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
            DocumentImpl document = (DocumentImpl) parser.getDocument();
            Node root = document.getLastChild();
            AllNodes allelements = new AllNodes();
            NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
            for (Node current = iterator.nextNode(); current != null; current = iterator.nextNode()) {
                Vector<String> lst = new Vector<>();
                String N1 = current.getNodeName();
                if (N1.equals("TargetName")) {
                    Node node1 = current.getNextSibling();
                    while (node1.getNextSibling() != null) {
                        String N = node1.getNodeName();
                        if (N.equals("TargetOption")) {
                            Node node2 = node1.getFirstChild();
                            while (node2.getNextSibling() != null) {
                                String s4 = node2.getNodeName();
                                if (s4.equals("TargetArmAds")) {
                                    Node node3 = node2.getFirstChild();
                                    while (node3.getNextSibling() != null) {
                                        String s3 = node3.getNodeName();
                                        if (s3.equals("Aads")) {
                                            Node node4 = node3.getFirstChild();
                                            if (node4 != null) {
                                                while (node4.getNextSibling() != null) {
                                                    String s41 = node4.getNodeName();
                                                    if (s41.equals("VariousControls")) {
                                                        Node node5 = node4.getFirstChild();
                                                        while (node5.getNextSibling() != null) {
                                                            node5 = node5.getNextSibling();
                                                            String s5 = node5.getNodeName();
                                                            if (s5.equals("IncludePath")) {                                                                
                                                                String value = node5.getTextContent();                                                                
                                                                String incs[] = value.split(";");
                                                               for (int i = 0; i < incs.length; i++) {
                                                                    lst.add(incs[i]);
                                                                }
                                                            }
                                                            node5 = node5.getNextSibling();
                                                        }
                                                    }
                                                    node4 = node4.getNextSibling();
                                                }
                                            }
                                        }
                                        node3 = node3.getNextSibling();
                                    }
                                }
                                    node2 = node2.getNextSibling();                              
                            }
                        }
                        node1 = node1.getNextSibling();
                    }
                    String conf = current.getTextContent();
                    aIncludesByConfig.put(conf, lst);
                }
            }
            aIncludesMap.put(projectName, aIncludesByConfig);
        }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return aIncludesMap;        
    }

    /**
     * C include paths from Cads/VariousControls/IncludePath, split on semicolons. getCmsisPath,
     * and through it the startup, linker and mac file lookups, depend on this list.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getCIncludes() {
      Map<String, Map<String, Vector<String>>> cIncludesMap = new HashMap<>();
        DOMParser parser = new DOMParser();
        try {
            parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                Map<String, Vector<String>> cIncludesByConfig = new HashMap<>();
                InputStream inputStream = new FileInputStream(projPath);
                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                InputSource is = new InputSource(reader);
                is.setEncoding("UTF-8");
                parser.parse(is);
                DocumentImpl document = (DocumentImpl) parser.getDocument();
                Node root = document.getLastChild();
                AllNodes allelements = new AllNodes();
                NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
                for (Node current = iterator.nextNode(); current != null; current = iterator.nextNode()) {
                    Vector<String> lst = new Vector<>();
                    String N1 = current.getNodeName();
                    if (N1.equals("TargetName")) {
                        Node node1 = current.getNextSibling();
                        while (node1.getNextSibling() != null) {
                            String N = node1.getNodeName();
                            if (N.equals("TargetOption")) {
                                Node node2 = node1.getFirstChild();
                                while (node2.getNextSibling() != null) {
                                    String s4 = node2.getNodeName();
                                    if (s4.equals("TargetArmAds")) {
                                        Node node3 = node2.getFirstChild();
                                        while (node3.getNextSibling() != null) {
                                            String s3 = node3.getNodeName();
                                            if (s3.equals("Cads")) {
                                                Node node4 = node3.getFirstChild();
                                                if (node4 != null) {
                                                    while (node4.getNextSibling() != null) {
                                                        String s41 = node4.getNodeName();
                                                        if (s41.equals("VariousControls")) {
                                                            Node node5 = node4.getFirstChild();
                                                            while (node5.getNextSibling() != null) {
                                                                node5 = node5.getNextSibling();
                                                                String s5 = node5.getNodeName();
                                                                if (s5.equals("IncludePath")) {
                                                                    //I get the content of IncludePath
                                                                    String value = node5.getTextContent();
                                                                    String val = value;
                                                                    String incs[] = val.split(";");
                                                                    for (int i = 0; i < incs.length; i++) {
                                                                        String include = incs[i];
                                                                        // Backslashes are handed to
                                                                        // Functions.changeFileStructure with the first
                                                                        // character of the platform separator, so a path
                                                                        // stored as ..\Inc comes back in the form
                                                                        // getCmsisPath expects when it looks for Device and
                                                                        // ST.
                                                                        include = Functions.changeFileStructure(include, '\\', Functions.getSeparator().charAt(0));
                                                                        lst.add(include);
                                                                    }
                                                                }
                                                                node5 = node5.getNextSibling();
                                                            }
                                                        }
                                                        node4 = node4.getNextSibling();
                                                    }
                                                }
                                            }
                                            node3 = node3.getNextSibling();
                                        }
                                    }
                                    node2 = node2.getNextSibling();
                                }
                            }
                            node1 = node1.getNextSibling();
                        }
                        String conf = current.getTextContent();
                        // A target without a C IncludePath still gets an empty vector, so
                        // getCmsisPath finds every target here.
                        cIncludesByConfig.put(conf, lst);
                    }
                }
                cIncludesMap.put(projectName, cIncludesByConfig);
            }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return cIncludesMap;
    }

    /**
     * Linker defines are not read; each project gets an empty map.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getLDefines() {
       Map<String, Map<String, Vector<String>>> lDefinesMap = new HashMap<>();
       for (String projectName : configs.keySet()) {
            Map<String, Vector<String>> lDefinesByConfig = new HashMap<>();            
            lDefinesMap.put(projectName, lDefinesByConfig);
        }
        return lDefinesMap;
    }

    /**
     * Nothing is removed: each project gets an empty map, and the four ...ToRemove getters below
     * do the same for their own kind.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getADefinesToRemove() {
        Map<String, Map<String, Vector<String>>> aDefinesToRmMap = new HashMap<>();
       for (String projectName : configs.keySet()) {
            Map<String, Vector<String>> aDefinesToRmByConfig = new HashMap<>();            
            aDefinesToRmMap.put(projectName, aDefinesToRmByConfig);
        }
        return aDefinesToRmMap;
    }
    
     @Override
    public Map<String, Map<String, Vector<String>>> getCDefinesToRemove() {
        Map<String, Map<String, Vector<String>>> cDefinesToRmMap = new HashMap<>();
       for (String projectName : configs.keySet()) {
            Map<String, Vector<String>> cDefinesToRmByConfig = new HashMap<>();            
            cDefinesToRmMap.put(projectName, cDefinesToRmByConfig);
        }
        return cDefinesToRmMap;
    }
    
    @Override
    public Map<String, Map<String, Vector<String>>> getAIncludesToRemove() {
        Map<String, Map<String, Vector<String>>> aIncToRmMap = new HashMap<>();
       for (String projectName : configs.keySet()) {
            Map<String, Vector<String>> aIncToRmByConfig = new HashMap<>();            
            aIncToRmMap.put(projectName, aIncToRmByConfig);
        }
        return aIncToRmMap;
    }
    
    @Override
    public Map<String, Map<String, Vector<String>>> getCIncludesToRemove() {
        Map<String, Map<String, Vector<String>>> cIncToRmMap = new HashMap<>();
       for (String projectName : configs.keySet()) {
            Map<String, Vector<String>> cIncToRmByConfig = new HashMap<>();           
            cIncToRmMap.put(projectName, cIncToRmByConfig);
        }
        return cIncToRmMap;
    }
    
    @Override
    public Map<String, Map<String, Vector<String>>> getLDefinesToRemove() throws IOException {
        Map<String, Map<String, Vector<String>>> lDefinesToRmMap = new HashMap<>();
       for (String projectName : configs.keySet()) {
            Map<String, Vector<String>> lDefinesToRmByConfig = new HashMap<>();           
            lDefinesToRmMap.put(projectName, lDefinesToRmByConfig);
        }
        return lDefinesToRmMap;
    }

    /**
     * Pre-build commands are not read; each project gets an empty map.
     */
    @Override
    public Map<String, Map<String, String>> getPreBuildCommands() throws IOException {
        Map<String, Map<String, String>> preBuildCmdMap = new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, String> preBuildCmdByConfig = new HashMap<>();           
            preBuildCmdMap.put(projectName, preBuildCmdByConfig);
        }
        return preBuildCmdMap;
    }

    /**
     * Post-build commands are not read; each project gets an empty map.
     */
    @Override
    public Map<String, Map<String, String>> getPostBuildCommands() throws IOException {
        Map<String, Map<String, String>> postBuildCmdMap = new HashMap<>();
        for (String projectName : configs.keySet()) {
            Map<String, String> postBuildCmdByConfig = new HashMap<>();           
            postBuildCmdMap.put(projectName, postBuildCmdByConfig);
        }
        return postBuildCmdMap;
    }

    /**
     * Maps each target to its ScatterFile path as written under LDads, leaving out empty values.
     * The path is not resolved against any folder here.
     */
    @Override
    public Map<String, Map<String, String>> getLinkerFromProjectFile() throws IOException {
        Map<String, Map<String, String>> linkerFromProjMap = new HashMap<>();
                try {
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                FileInputStream projFile = new FileInputStream(new File(projPath));
                Document projDoc = builder.parse(projFile);
                Map<String, String> linkerByConfig = new HashMap<>(); 
                for (String conf : configs.get(projectName)) {              
                    String path2ScatterFile = "/Project/Targets/Target[TargetName='" + conf + "']/TargetOption/TargetArmAds/LDads/ScatterFile";
                    Node linkerNode = ((NodeList) xPath.compile(path2ScatterFile).evaluate(projDoc, XPathConstants.NODESET)).item(0);
                if (linkerNode != null) {
                    String linkerPath = linkerNode.getTextContent();
                    if (!linkerPath.equals(""))
                    {                      
                    
                        linkerByConfig.put(conf, linkerPath);
                    }
                }
            }
                linkerFromProjMap.put(projectName, linkerByConfig);              
            }   
            
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(KeilParser.class.getName()).log(Level.SEVERE, null, ex);
        }     
        return linkerFromProjMap;
    }

    /**
     * Link options are not read; each project gets an empty map.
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
     * Per target, CreateExecutable 1 gives Executable and any other value gives Library. A target
     * without the element maps to null.
     */
    @Override
    public Map<String, Map<String, String>> getOutPutType()
    {
        Map<String, Map<String, String>> outputTypeMap = new HashMap<>();
        DOMParser parser = new DOMParser();
        try {
        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        for (String projectName : projectPathMap.keySet()) {
        String projPath = projectPathMap.get(projectName);
            Map<String, String> outputTypeByConfig = new HashMap<>();
            InputStream inputStream = new FileInputStream(projPath);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
            DocumentImpl document = (DocumentImpl) parser.getDocument();
            Node root = document.getLastChild();
            AllNodes allelements = new AllNodes();
            NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
            for (Node current = iterator.nextNode(); current != null; current = iterator.nextNode()) {
                String lst = null;
                String N1 = current.getNodeName();
                if (N1.equals("TargetName")) {
                    Node dom1 = current.getNextSibling();
                    while (dom1.getNextSibling() != null) {
                        String N = dom1.getNodeName();
                        if (N.equals("TargetOption")) {
                            Node dom2 = dom1.getFirstChild();
                            while (dom2.getNextSibling() != null) {
                                String s4 = dom2.getNextSibling().getNodeName();
                                if (s4.equals("TargetCommonOption")) {
                                Node node1 = dom2.getNextSibling();
                                node1 = node1.getFirstChild();
                                while (node1.getNextSibling() != null) {
                                    String s3 = node1.getNextSibling().getNodeName();
                                    if (s3.equals("CreateExecutable")) {
                                        String value = node1.getNextSibling().getTextContent();
                                        if (value.equals("1")) {
                                            lst = "Executable";
                                            break;
                                        } else {
                                            lst = "Library";
                                            break;
                                        }
                                    }
                                    node1 = node1.getNextSibling();
                                }
                                break;
                                }
                                dom2 = dom2.getNextSibling();
                            }
                        }
                        dom1 = dom1.getNextSibling();
                    }
                    String conf = current.getTextContent();
                    outputTypeByConfig.put(conf, lst);

                }
            }
            outputTypeMap.put(projectName, outputTypeByConfig);
        }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
       return outputTypeMap;
    }

    /**
     * Per target, the OutputName from TargetCommonOption. There is no break after a match, so if
     * the element occurs twice the later text is kept. conf is read from the text of every element
     * but only used when the element is a TargetName.
     */
    @Override
    public Map<String, Map<String, String>> getOutputName() {
        Map<String, Map<String, String>> outputNameMap = new HashMap<>();
        DOMParser parser = new DOMParser();
        try {
        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        for (String projectName : projectPathMap.keySet()) {
        String projPath = projectPathMap.get(projectName);           
            Map<String, String> outputNameByConfig = new HashMap<>();
        InputStream inputStream = new FileInputStream(projPath);
        Reader reader = new InputStreamReader(inputStream, "UTF-8");
        InputSource is = new InputSource(reader);
        is.setEncoding("UTF-8");
        parser.parse(is);
        DocumentImpl document = (DocumentImpl) parser.getDocument();
        Node root = document.getLastChild();
        AllNodes allelements = new AllNodes();
        NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
        for (Node current = iterator.nextNode(); current != null; current = iterator.nextNode()) {
           String N1 = current.getNodeName();
           String conf = current.getTextContent();
            if (N1.equals("TargetName")) {
                Node dom1 = current.getNextSibling();
                while (dom1.getNextSibling() != null) {
                    String N = dom1.getNodeName();
                    if (N.equals("TargetOption")) {
                        Node dom2 = dom1.getFirstChild();                        
                        while (dom2.getNextSibling() != null) {
                            String s4 = dom2.getNextSibling().getNodeName();
                            if (s4.equals("TargetCommonOption")) {
                                Node node1 = dom2.getNextSibling();
                                node1 = node1.getFirstChild();
                                while (node1.getNextSibling() != null) {
                                    String s3 = node1.getNextSibling().getNodeName();
                                    if (s3.equals("OutputName")) {
                                        outputNameByConfig.put(conf, node1.getNextSibling().getTextContent());
                                    }
                                    node1 = node1.getNextSibling();
                                }
                                break;
                            }
                            dom2 = dom2.getNextSibling();
                        }
                    }
                    dom1 = dom1.getNextSibling();
                }
            }
        }
        outputNameMap.put(projectName, outputNameByConfig);
        }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return outputNameMap;
    }

    /**
     * Per target, a small map with Exe from OutputDirectory and List from ListingPath. Empty
     * values are left out, but the target still gets its map, possibly empty.
     */
    @Override
    public Map<String, Map<String, Map<String, String>>> getOutputDirectory() {
        Map<String, Map<String, Map<String, String>>> outputDirMap = new HashMap<>();
        DOMParser parser = new DOMParser();
        try {
        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        for (String projectName : projectPathMap.keySet()) {
        String projPath = projectPathMap.get(projectName);
            Map<String, Map<String, String>> outputDirByConfig = new HashMap<>();
            InputStream inputStream = new FileInputStream(projPath);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
            DocumentImpl document = (DocumentImpl) parser.getDocument();
            Node root = document.getLastChild();
            AllNodes allelements = new AllNodes();
            NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
            for (Node current = iterator.nextNode(); current != null; current = iterator.nextNode()) {
                Map<String, String> out;
            String N1 = current.getNodeName();
            String conf = current.getTextContent();
            if (N1.equals("TargetName")) {
                Node dom1 = current.getNextSibling();
                while (dom1.getNextSibling() != null) {
                    String N = dom1.getNodeName();
                    if (N.equals("TargetOption")) {
                        Node dom2 = dom1.getFirstChild();                        
                        while (dom2.getNextSibling() != null) {
                            String s4 = dom2.getNextSibling().getNodeName();
                            if (s4.equals("TargetCommonOption")) {
                                out = new HashMap<>();
                                Node node1 = dom2.getNextSibling();
                                node1 = node1.getFirstChild();                             
                                while (node1.getNextSibling() != null) {
                                    String s3 = node1.getNextSibling().getNodeName();
                                    if (s3.equals("OutputDirectory")) {
                                        if (!node1.getNextSibling().getTextContent().equals("")) {
                                            String exe = node1.getNextSibling().getTextContent();                                          
                                            // replaceFirst(".$", "") drops the last character,
                                            // which turns .\Objects\ into .\Objects.
                                            out.put("Exe", exe.replaceFirst(".$",""));
                                        }
                                    } else if (s3.equals("ListingPath")) {
                                        if (!node1.getNextSibling().getTextContent().equals("")) {
                                            out.put("List", node1.getNextSibling().getTextContent());
                                        }
                                    }
                                    node1 = node1.getNextSibling();
                                }
                                // The map is stored under the target name once the
                                // TargetCommonOption has been scanned, so a second target with the
                                // same name replaces it.
                                outputDirByConfig.put(conf, out);
                                break;
                            }
                            dom2 = dom2.getNextSibling();
                        }
                    }
                    dom1 = dom1.getNextSibling();
                }
            }
            }
            outputDirMap.put(projectName, outputDirByConfig);
        }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return outputDirMap;
    }
    
    /**
     * Per target, the first output conversion found in TargetCommonOption. CreateHexFile 1 gives
     * Hex with <target>.hex, and an AfterMake block that runs exactly the fromelf --bin command as
     * its first user program gives Bin with <target>.bin. The scan stops at the first match, so at
     * most one conversion is reported, and the file names use the target name, not OutputName.
     */
    @Override
    public Map<String, Map<String, Vector<String>>> getOutputConvertor() throws IOException
    {                
        Map<String, Map<String, Vector<String>>> outputConvertorMap = new HashMap<>();
        DOMParser parser = new DOMParser();
        try {
        parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        for (String projectName : projectPathMap.keySet()) {
            String projPath = projectPathMap.get(projectName);
            Map<String, Vector<String>> outputConvertorByConfig = new HashMap<>();
            InputStream inputStream = new FileInputStream(projPath);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
            DocumentImpl document = (DocumentImpl) parser.getDocument();
            Node root = document.getLastChild();
            AllNodes allelements = new AllNodes();
            NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
            for (Node current = iterator.nextNode(); current != null; current = iterator.nextNode()) {
            String N1 = current.getNodeName();
            String conf = current.getTextContent();
            if (N1.equals("TargetName")) {
                Node dom1 = current.getNextSibling();
                while (dom1.getNextSibling() != null) {
                    String N = dom1.getNodeName();
                    if (N.equals("TargetOption")) {
                        Node dom2 = dom1.getFirstChild();
                        while (dom2.getNextSibling() != null) {
                            String s4 = dom2.getNextSibling().getNodeName();
                            if (s4.equals("TargetCommonOption")) {
                                Node node1 = dom2.getNextSibling();
                                node1 = node1.getFirstChild();
                                Vector<String> outConvertor;
                                while (node1.getNextSibling() != null) {
                                    String s3 = node1.getNextSibling().getNodeName();
                                    if (s3.equals("CreateHexFile")) {
                                        if ((node1.getNextSibling().getTextContent()).equals("1")) {
                                            outConvertor = new Vector<>();
                                            outConvertor.add("Hex");
                                            outConvertor.add(conf + ".hex");
                                            outputConvertorByConfig.put(conf, outConvertor);
                                            break;
                                        }
                                    } else if (s3.equals("AfterMake")) {
                                        // getElementsByTagName searches the whole AfterMake
                                        // subtree for the first RunUserProg1 and UserProg1Name.
                                        // The command has to match character for character,
                                        // including the #L and $L@L placeholders.
                                        Node node_runUserProg = ((Element) node1.getNextSibling()).getElementsByTagName("RunUserProg1").item(0);
                                        if (node_runUserProg != null && node_runUserProg.getTextContent().equals("1")) {
                                            Node node_userProg = ((Element) node1.getNextSibling()).getElementsByTagName("UserProg1Name").item(0);
                                            if (node_userProg != null && node_userProg.getTextContent().equals("fromelf #L --bin --output=$L@L.bin")) {
                                                outConvertor = new Vector<>();
                                                outConvertor.add("Bin");
                                                outConvertor.add(conf + ".bin");
                                                outputConvertorByConfig.put(conf, outConvertor);
                                                break;
                                            }
                                        }
                                    }
                                    node1 = node1.getNextSibling();
                                }
                                break;
                            }
                            dom2 = dom2.getNextSibling();
                        }
                    }
                    dom1 = dom1.getNextSibling();
                }
            }
            }
            outputConvertorMap.put(projectName, outputConvertorByConfig);
          }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return outputConvertorMap;
    }
    
    /**
     * Parses the input file itself and lists, in document order, the text of the first PathAndName
     * under each project element, unchanged. Unlike getProjects, the paths are not joined to the
     * workspace folder.
     */
    @Override
    public Vector<String> getWorkSpaceFiles() {
        String nodeName = null;
        Vector<String> vect = new Vector<>();

        DOMParser parser = new DOMParser();
        try {
            parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            InputStream inputStream = new FileInputStream(inputFile);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        DocumentImpl document = (DocumentImpl) parser.getDocument();
        Node root = document.getDocumentElement();
        AllNodes allelements = new AllNodes();
        NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);

        for (Node current = iterator.nextNode(); current != null; current = iterator.nextNode()) {
            nodeName = current.getNodeName();
            if (nodeName.equals("project")) {
                // The first child is skipped before the scan; in an indented file it is the
                // whitespace before the first element. The scan then stops at the first
                // PathAndName.
                Node node = current.getFirstChild();
                node = node.getNextSibling();
                while (node != null) {
                    String N = node.getNodeName();
                    if (N.equals("PathAndName")) {
                        String s3 = node.getTextContent();
                        vect.add(s3);
                        break;
                    }
                    node = node.getNextSibling();
                }
            }
        }

        return vect;
    }
    
    /**
     * Builds, from the input file only, one entry per File element, keyed by group path, file path
     * and target, such as Drivers\HAL\../Src/x.c_Debug with separators aside. The value is a list
     * of vectors: the exclusion state, then the file's own defines, then its own include paths,
     * with a placeholder keeping those positions. A .cpp file also marks the first project's
     * language as Cpp.
     */
    @Override
    public Map<String, Vector<Vector<String>>> getFiles() throws IOException {
        Vector<String> vect = new Vector<>();
        Vector<String> lst = new Vector<>();
        Vector<String> lst2 = new Vector<>();
        // vid is one shared vector holding an empty string. The same instance goes into every
        // entry that needs a defines placeholder, so it must not be modified.
        Vector<String> vid=new Vector<>();
        vid.add("");
        Map<String, Vector<Vector<String>>> m1 = new HashMap<>();
        Vector<Vector<String>> vect2 = new Vector<>();
        // exc, holding Notexcluded, is likewise one shared instance, used for files with no
        // FileOption at all.
        Vector<String> exc = new Vector<>();
        exc.add("Notexcluded");
        // config lives outside the file loop, so a CommonProperty without IncludeInBuild repeats
        // the previous file's state, or null for the first file.
        String config = null;
        String s2 = null;

        DOMParser parser = new DOMParser();
        try {
            parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            InputStream inputStream = new FileInputStream(inputFile);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        DocumentImpl document = (DocumentImpl) parser.getDocument();
        Node root = document.getLastChild();
        AllNodes allelements = new AllNodes();
        NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
        
        for (Node current = iterator.nextNode(); current != null; current = iterator.nextNode()) { 
            String s1 = current.getNodeName();
            // s2 keeps the last TargetName seen, so each File is tied to the target name read
            // before it in document order.
            if (s1.equals("TargetName")){
                s2=current.getTextContent();
            }
            else if (s1.equals("File")) {              
                String s3="";
                Node node1 = current.getFirstChild();                
                Node node2 = current.getFirstChild();
                while(node2!= null)
                {
                    String f_name = node2.getNodeName();
                    // Only the first FilePath child is used; a File without one keeps an empty
                    // path.
                    if (f_name.equals("FilePath"))
                        {
                            s3 = node2.getTextContent();                            
                            break;
                        }
                    node2 = node2.getNextSibling();
                }                  
                
               String extension = Functions.getExtension(s3);
               // Any .cpp file sets the language of the first project in projects to Cpp; the
               // inherited language map is written, never read here.
               if (extension.equals(".cpp"))
               {                   
                   Map<String, String> languageByProject = new HashMap<>();
                   languageByProject.put("LanguageName", "Cpp");
                   language.put(projects.elementAt(0), languageByProject);
               }
                // A File normally sits under Files under Group, so the grandparent is the Group.
                // In any other place the file path alone forms the key.
                Node parent = (current.getParentNode()).getParentNode();
                String parent_name = parent.getNodeName();
                String group_name="";
                if (parent_name.equals("Group"))
                {
                    // The Group's second child, the element after the leading whitespace in an
                    // indented file, gives its name. Spaces are removed and slashes become
                    // backslashes, so Drivers / HAL becomes Drivers\HAL.
                    String p = parent.getFirstChild().getNextSibling().getTextContent();                  
                   p = p.replace(" ", "");
                   p=Functions.changeFileStructure(p, '/', '\\');
                   group_name=  p+"\\"+ Functions.changeFileStructure(s3, '\\', Functions.getSeparator().charAt(0));
                     
                }
                else group_name=Functions.changeFileStructure(s3, '\\', Functions.getSeparator().charAt(0));
                
                while(node1!= null){
                    String s11 = node1.getNodeName();
                    if (s11.equals("FileOption")) {
                        Node node11 = node1.getFirstChild();
                        while(node11!=null){                        
                            String s4 = node11.getNodeName();                        
                            switch (s4) {
                                case "CommonProperty":
                                {
                                    Node node21 = node11.getFirstChild();                                
                                    while (node21!=null)
                                    {
                                        String s5 = node21.getNodeName();                                    
                                        if (s5.equals("IncludeInBuild")){                                    
                                            String s6 = node21.getTextContent();

                                            // IncludeInBuild 1 or 2 counts as Notexcluded, and any
                                            // other value as excluded.
                                            if (s6.equals("1") || s6.equals("2"))
                                            {                                        
                                                config = "Notexcluded";                            
                                            }
                                            else config = "excluded";
                                        }
                                        node21 = node21.getNextSibling();
                                    }
                                    // vect, holding the exclusion state, becomes the first element
                                    // of vect2 when CommonProperty comes before the file's Cads
                                    // options.
                                    vect.add(config);
                                    vect2.add(vect);
                                }
                                    break;
                                case "FileArmAds":
                                {
                                    Node node3 = node11.getFirstChild();                                
                                    while (node3!=null)
                                    {
                                        String s7 = node3.getNodeName();                                    
                                        if (s7.equals("Cads")){
                                            Node node4 = node3.getFirstChild();                                    
                                            while (node4!=null)
                                            {
                                                String s8 = node4.getNodeName();                                            
                                                if (s8.equals("VariousControls"))
                                                {
                                                    Node node5 = node4.getFirstChild();                                                
                                                    while(node5!=null)                                            
                                                    {
                                                        String s9 = node5.getNodeName();                                                    
                                                        switch (s9) {
                                                            case "Define":
                                                                //I get the content of Define                                                            
                                                                String define = node5.getTextContent();                                                                                                                                                                           
                                                                // Per-file defines are split on commas only, unlike
                                                                // getCDefines, which prefers semicolons when
                                                                // present.
                                                                String files[] = define.split(",");                                                            
                                                                for (int i = 0; i < files.length; i++) 
                                                                {
                                                                    lst.add(files[i]);
                                                                }
                                                                vect2.add(lst);
                                                                break;
                                                            case "IncludePath":
                                                                // I get the content of Include Path                                                            
                                                                String path = node5.getTextContent();                                                            
                                                                String files2[] = path.split(";");                                                                                                                       
                                                                for (int i = 0; i < files2.length; i++) 
                                                                {
                                                                    lst2.add(files2[i]);
                                                                }
                                                                // When only the exclusion vector is present, vid
                                                                // fills the defines slot, so the include paths land
                                                                // at index 2.
                                                                if (vect2.size() ==1)
                                                                        vect2.add(vid);
                                                                vect2.add(lst2);
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        node5 = node5.getNextSibling();                                                    
                                                    }                                                
                                                }
                                                node4 = node4.getNextSibling();                                            
                                            }
                                        }                                       
                                        node3 = node3.getNextSibling();
                                    }
                                } 
                                break;
                                default:
                                    break;
                            }
                            node11 = node11.getNextSibling();                        
                        }
                    }
                       node1 = node1.getNextSibling();                    
                }              
               // A file without any options gets the shared exc vector alone. A second File with
               // the same group, path and target replaces the earlier entry.
               if (!vect2.isEmpty()) m1.put(group_name+"_"+s2, vect2);
               else{ vect2.add(exc);
               m1.put(group_name+"_"+s2, vect2);
                   }
               
               // Fresh vectors for the next File, so entries share no lists except vid and exc.
               lst = new Vector<>();
               lst2 = new Vector<>();                
               vect2 = new Vector<>();
               vect = new Vector<>();
           
          }
        }
       
        return m1; 
    }

    /**
     * Returns null; heap and stack values are provided per target by getHeapSize and getStackSize.
     */
    @Override
    public String getHeapAndStack(String string) {
    return null;
    }

    /**
     * Returns null for any configuration.
     */
    @Override
    public String getFlashloader(String config) {
        return null;
    }

    /**
     * Returns one empty map per project, so no flasher option is reported.
     */
    @Override
    public Map<String, Map<String, String>> getFlasher() {
        Map<String, Map<String, String>> flasherOption = new HashMap<>();
        for (String proj : projects) {
            Map<String, String> flasherByProject = new HashMap<>();
            flasherOption.put(proj, flasherByProject);
        }
        return flasherOption;        
    }

    /**
     * Returns null for any input.
     */
    @Override
    public String getDDFfile(String string2) {
        return null;
    }

    /**
     * Returns one empty map per project. getmacFiles reads the inherited mainSourceRepoMap field,
     * not this result.
     */
    @Override
    public Map<String, Map<String, String>> getMainSourceRepo() throws IOException {
        Map<String, Map<String, String>> flasherOption = new HashMap<>();
        for (String proj : projects) {
            Map<String, String> flasherByProject = new HashMap<>();
            flasherOption.put(proj, flasherByProject);
        }
        return flasherOption;              
    }
    
    /**
     * Same flow as getLinkerFiles, for the mac files. Families.getmacFile also receives a context
     * and a boot mode, and its results are prefixed with the target's CMSIS folder. The map named
     * linkerFilesMap holds the mac file lists.
     */
    @Override
    public Map<String, HashMap<String, Vector<String>>> getmacFiles(String destToolchain) throws IOException {
        Map<String, HashMap<String, Vector<String>>> linkerFilesMap = null;
        String db = getDeviceDataBase();
        Map<String, Map<String, String>> mcuMap = getDeviceName();
        if (mcuMap != null && !mcuMap.isEmpty()) {
            linkerFilesMap = new HashMap<>();
            Map<String, HashMap<String, String>> cmsisPathMap = getCmsisPath();
            for (String projectName : mcuMap.keySet()) {
                HashMap<String, Vector<String>> macFilesByConfig = new HashMap<>();
                for (String configName : mcuMap.get(projectName).keySet()) {
                    String deviceName = mcuMap.get(projectName).get(configName);
                    String macParentPath = cmsisPathMap.get(projectName).get(configName);
                    try {
                        String context = "";
                        // The context stays empty when mainSourceRepoMap is null. When the map is
                        // set, it needs an entry for this project, since the nested get is not
                        // checked.
                        if (mainSourceRepoMap != null) context = this.mainSourceRepoMap.get(projectName).get(configName);
                        
                        // Keil projects have no boot mode: getBootModeMap gives null.
                        String bootMode = bootModeMap == null ? null : bootModeMap.get(projectName).get(configName);
                        Vector<String> macFiles = Families.getmacFile(deviceName,context,bootMode, destToolchain, db);
                        if (macFiles != null) {
                            Vector<String> macFiles_fullPath = new Vector<>();
                            for (String mac : macFiles) {
                                // As in getLinkerFiles, the separator's first character joins
                                // folder and name, and both slash kinds are then converted to that
                                // character.
                                mac = macParentPath + Functions.getSeparator().charAt(0) + mac;
                                mac = Functions.changeFileStructure(mac, '/', Functions.getSeparator().charAt(0));
                                mac = Functions.changeFileStructure(mac, '\\', Functions.getSeparator().charAt(0));
                                macFiles_fullPath.add(mac);
                            }
                            macFilesByConfig.put(configName, macFiles_fullPath);
                        }
                    } catch (XPathExpressionException ex) {
                        Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                linkerFilesMap.put(projectName, macFilesByConfig);
            }
        }
        return linkerFilesMap;
    }
    
}
