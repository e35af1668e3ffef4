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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.NodeIteratorImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.DOMException;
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
 * Besides the stored maps, workspacePath and the inherited language map are updated as side
 * effects of getWorkspacePath, getGroups and getFiles. The remaining getters build a fresh result
 * on each call and leave the object's state unchanged.
 */
public class IARParser extends Parser {

    /**
     * The project is read inside the constructor, so an instance is populated as soon as it
     * exists. Any IOException raised while reading reaches the caller, and in that case no
     * instance is returned.
     */
    public IARParser(String inFile, Result res) throws IOException {
        super(inFile, res);
        // Java requires super(...) to come first, so readProject sees the object only after the
        // superclass constructor has finished with the input file and result.
        readProject();
    }

    /**
     * Same initialisation sequence as the two-argument constructor.
     */
    public IARParser(String inFile) throws IOException {
        super(inFile);
        readProject();
    }

    @Override
    public String getWorkspaceType() throws IOException {
        // Returns Multi-project when the inherited xmlDocument lists more than one
        // /workspace/project/path node, or when the workspace folder path contains the literal
        // tested below. Otherwise it returns Single-project, and it does the same after an XPath
        // compile or evaluation failure.
        try {
            XPathExpression expr;

            // We verify if the workspace holds several projects
            String path2ProjectName = "/workspace/project/path";
            expr = xPath.compile(path2ProjectName);
            // For a project-file input the /workspace root does not match, so the count is zero
            // and only the path test can give Multi-project. Example: a workspace with two project
            // path entries gives a length of 2 and therefore Multi-project.
            NodeList nodeList = (NodeList) expr.evaluate(xmlDocument, XPathConstants.NODESET);
            // The || short-circuits, so getWorkspacePath, which also overwrites the workspacePath
            // field, runs only when the count is 0 or 1.
            if ((nodeList.getLength() > 1) || (getWorkspacePath().contains("STM32Cube_FW_N6"))) {
                return "Multi-project";
            }
        } catch (XPathExpressionException e) {
            // The failure is printed and swallowed, and control falls through to the
            // Single-project default below.
            e.printStackTrace();
        }
        return "Single-project";
    }

    @Override
    public String getProjectStructure() throws IOException {

        // We get the path of the first project file
        String projPath = projectPathMap.entrySet().iterator().next().getValue();
        String toolchainFolder = Functions.getFirstParent(projPath);
        // Single-folder only when the folder name returned by Functions.getFirstParent equals the
        // literal exactly, case-sensitive; any other folder name gives Multi-folder.
        if (!toolchainFolder.equals("EWARM")) {
            return "Multi-folder";
        } else {
            return "Single-folder";
        }
    }

    @Override
    public String getWorkspacePath() throws IOException {
        // We get the path of folder containing the EWARM folder
        workspacePath = Functions.getParent(Functions.getParent(inputFile));
        return workspacePath;
    }

    @Override
    public String getTrustZone() throws IOException {
        // Scans projects in projectPathMap iteration order and returns the first TrustZone state
        // it finds, so in a multi-project workspace the earliest project that defines the option
        // decides the value for all of them.
        String projPath;
        FileInputStream projFile;
        Document projDoc;
        XPathExpression expr;
        try {
            for (String projectName : projectPathMap.keySet()) {
                projPath = projectPathMap.get(projectName);
                // Each call opens and parses project files again until a match is found. A missing
                // file throws FileNotFoundException, which is an IOException and leaves through
                // the throws clause instead of the catches below.
                projFile = new FileInputStream(new File(projPath));
                projDoc = builder.parse(projFile);

                String path2trustzone = "/project/configuration/settings[name='General']/data/option[name='TrustZone']/state";
                expr = xPath.compile(path2trustzone);
                NodeList nodeList = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);

                // Only the first matching state node is used; a project without the option yields
                // item(0) == null, and the scan moves on to the next project.
                Node trustzoneNode = nodeList.item(0);
                if (trustzoneNode != null) {
                    return trustzoneNode.getTextContent(); // Return the trustzone value
                }
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Default when no project has the option or when XPath or SAX parsing fails. getSecure and
        // getMainSourceRepo compare against 1, so this default counts as TrustZone off for them.
        return "0";
    }

    @Override
    public HashMap<String, HashMap<String, String>> getHALDriverPath() throws IOException {
        // Delegates to getCmsisPath, so for every project and configuration the HAL driver path
        // equals the CMSIS path. Each call re-parses all project files through getCIncludes.
        // Callers that prefer the HAL path over the CMSIS path therefore receive the same string.
        return getCmsisPath();
    }

    @Override
    public HashMap<String, HashMap<String, String>> getCmsisPath() throws IOException {
        // Builds a map from project to configuration to absolute CMSIS folder. Every project
        // present in the include map gets an inner map, which stays empty when none of its include
        // paths leads to a CMSIS folder.
        HashMap<String, HashMap<String, String>> cmsisPathMap = new HashMap<>();
        String cmsisinc = "";
        Vector<String> includes;

        // getCIncludes parses every project file anew and returns include paths with the
        // $PROJ_DIR$ prefix already stripped, so they are relative to the project file's folder.
        // That is why the match is later prefixed with the project file's parent.
        Map<String, Map<String, Vector<String>>> includesMap = getCIncludes();
        if (!includesMap.isEmpty()) {
            for (String projectName : includesMap.keySet()) {
                HashMap<String, String> cmsisPathByConfig = new HashMap<>();
                for (String configName : includesMap.get(projectName).keySet()) {
                    includes = includesMap.get(projectName).get(configName);
                    for (int i = 0; i < includes.size(); i++) {
                        String includePath = includes.elementAt(i);
                        // Substring test: any path with CMSIS anywhere in it passes this filter,
                        // but only those whose last component is Include go on to the climb below.
                        if (includePath.contains("CMSIS")) {
                            String folderName = Functions.getFileName(includePath);
                            // Climbs from the parent of the Include folder until the last path
                            // component is "CMSIS". If no ancestor has that name, the include path
                            // is skipped. Example: "../../Drivers/CMSIS/Device/ST/STM32F4xx/Include"
                            // stops at "../../Drivers/CMSIS", which is then prefixed with the
                            // project file's folder.
                            if (folderName.equals("Include")) {
                                cmsisinc = Functions.getParent(includePath);
                                String cmsis = Functions.getFileName(cmsisinc);
                                while (!cmsis.equals("CMSIS")) {
                                    String up = Functions.getParent(cmsisinc);
                                    // Stops the climb once getParent returns its own input. Apart
                                    // from finding CMSIS this is the only exit, so a path with no
                                    // CMSIS ancestor cannot loop forever, and the test below then
                                    // skips it.
                                    if (up.equals(cmsisinc)) {
                                        break;
                                    }
                                    cmsisinc = up;
                                    cmsis = Functions.getFileName(cmsisinc);
                                }
                                if (!cmsis.equals("CMSIS")) {
                                    // continue moves on to the next include path of the same
                                    // configuration, so a later include can still supply the
                                    // folder.
                                    continue;
                                }
                                // Example: for project file P/Tool/app.ewp and climb result
                                // ../../Drivers/CMSIS, if getParent returns P/Tool the stored
                                // value is P/Tool, then the separator, then ../../Drivers/CMSIS.
                                // The relative part is left unresolved.
                                cmsisinc = Functions.getParent(projectPathMap.get(projectName)) + Functions.separator + cmsisinc;
                                cmsisPathByConfig.put(configName, cmsisinc);
                                // Only the first qualifying include path per configuration is
                                // kept, and later includes of that configuration are not examined.
                                break;
                            }
                        }
                    }
                }
                // Put after all configurations are scanned, so a project whose includes never
                // reach CMSIS still appears with an empty inner map. Callers that chain
                // get(configName) on it receive null.
                cmsisPathMap.put(projectName, cmsisPathByConfig);
            }
        }
        return cmsisPathMap;
    }

    @Override
    public Vector<String> getProjects() throws IOException {

        // Fills both the returned list and the inherited projectPathMap, so this must run before
        // the getters that iterate that map. Names come from file names: two workspace entries
        // with the same project file name share one map key, the later path wins, and the list
        // holds the name twice.
        Vector<String> projects_ = new Vector<>();
        // Only an input ending in .eww is read as a workspace; an input with any other extension
        // is taken to be a single project file.
        if (Functions.getExtension(inputFile).equals(".eww")) {
            try {
                XPathExpression expr;
                // We collect every project listed in the workspace
                String path2ProjectName = "/workspace/project/path";
                expr = xPath.compile(path2ProjectName);
                NodeList nodeList = (NodeList) expr.evaluate(xmlDocument, XPathConstants.NODESET);
                Node currentItem;
                for (int i = 0; i < nodeList.getLength(); i++) {
                    currentItem = nodeList.item(i);
                    String projectPath = currentItem.getTextContent();
                    // Workspace paths are stored with backslashes. They are converted to the
                    // platform separator before the $WS_DIR$ macro is removed, because the removal
                    // text is built with that separator.
                    projectPath = Functions.changeFileStructure(projectPath, '\\', Functions.separator.charAt(0));
                    // Example with separator /: $WS_DIR$\App\Tool\App.ewp becomes
                    // $WS_DIR$/App/Tool/App.ewp and then App/Tool/App.ewp. replace removes every
                    // occurrence of the macro, not only a leading one.
                    projectPath = projectPath.replace("$WS_DIR$" + Functions.separator.charAt(0), "");
                    String projectName = Functions.getFileName(projectPath);
                    // Every occurrence of .ewp in the file name is removed, so App.ewp gives App.
                    projectName = projectName.replace(".ewp", "");
                    // The relative path is anchored at the workspace file's folder. For example,
                    // with a workspace at W/ws.eww and getParent returning W, the path becomes
                    // W/App/Tool/App.ewp.
                    projectPath = Functions.getParent(inputFile) + Functions.separator + projectPath;
                    projects_.add(projectName);
                    projectPathMap.put(projectName, projectPath);

                }
            } catch (XPathExpressionException e) {
                // A failed XPath leaves both the list and projectPathMap without any workspace
                // entries, and the method still returns normally.
                e.printStackTrace();
            }
        } else {
            String projectName = Functions.getFileName(inputFile).replace(".ewp", "");
            projects_.add(projectName);
            // The input path itself is stored unchanged as the project file path.
            projectPathMap.put(projectName, inputFile);
        }
        return projects_;
    }

    @Override
    public Map<String, String> getSecure() {
        // Maps each project to 1 or 0. The value is inverted relative to the stored TrustZoneModes
        // state, as traced below. Projects without a TrustZoneModes option get no entry, which
        // later getters handle differently from an explicit 0.
        Map<String, String> secureMap = new HashMap<>();
        XPathExpression expr;
        FileInputStream projFile;
        Document projDoc;
        NodeList nodeList;
        String projPath;
        try {
            // Read once before the loop. getTrustZone parses project files itself, so this method
            // reads the files twice in total.
            String trustZone = getTrustZone();
            for (String projectName : projectPathMap.keySet()) {
                projPath = projectPathMap.get(projectName);

                // Unlike getTrustZone, this method catches the IOException from a missing file,
                // logs it and returns the entries gathered so far.
                projFile = new FileInputStream(new File(projPath));
                projDoc = builder.parse(projFile);

                String path2secure = "/project/configuration/settings[name='General']/data/option[name='TrustZoneModes']/state";
                expr = xPath.compile(path2secure);
                Node secureNode;

                nodeList = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
                secureNode = nodeList.item(0);

                if (secureNode != null) {
                    String secureVal = "0";
                    // Outside TrustZone every present option yields 0. With TrustZone 1, a state
                    // of 0 becomes 1 and a state of 1 becomes 0; any other text is stored
                    // unchanged. Example: TrustZone 1 and TrustZoneModes 0 give 1, which
                    // getMemoryRegions later turns into Secure.
                    if (trustZone.equals("1")) {
                        secureVal = secureNode.getTextContent();
                        if (secureVal.equals("0")) {
                            secureVal = "1";
                        } else if (secureVal.equals("1")) {
                            secureVal = "0";
                        }
                    }
                    secureMap.put(projectName, secureVal);
                }
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return secureMap;
    }

    @Override
    public Map<String, Vector<IGroup>> getGroups() {
        Node groupNode;
        // Produces, per project, a tree of Group objects that mirrors the nested group elements of
        // the project file, each holding its files' normalized paths and excluded configurations.
        // As a side effect it records C or Cpp in the inherited language map.
        Map<String, Vector<IGroup>> groupsMap = new HashMap<>();
        XPathExpression expr;
        XPathExpression expr1;
        String projPath;
        FileInputStream projFile;
        Document projDoc;
        try {
            for (String projectName : projectPathMap.keySet()) {
                // Each project starts as C. A single .cpp file anywhere in its groups switches
                // this same map to Cpp, and nothing in the method switches it back.
                Map<String, String> languageByProject = new HashMap<>();
                languageByProject.put("LanguageName", "C");
                projPath = projectPathMap.get(projectName);
                Group groupObj;
                Vector<IGroup> groups = new Vector<>();

                projFile = new FileInputStream(new File(projPath));
                projDoc = builder.parse(projFile);

                // Groups are read one nesting level at a time: /project/group first, then
                // /project/group/group, and so on. Every parent is therefore inserted into the
                // tree before any of its children, which insertGroup relies on.
                String path2group = "/project/group";
                expr = xPath.compile(path2group);
                NodeList groupNodes = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);

                // Ends at the first depth that has no group elements; each pass adds one group
                // step to the path.
                while (groupNodes.getLength() > 0) {
                    for (int i = 0; i < groupNodes.getLength(); i++) {
                        groupNode = groupNodes.item(i);
                        groupObj = new Group();

                        // getElementsByTagName searches all descendants in document order, so this
                        // picks the group's own name only while that name precedes the name of any
                        // nested group in the file.
                        Node groupNameNode = ((Element) groupNode).getElementsByTagName("name").item(0);
                        String groupName = groupNameNode.getTextContent();
                        // Only the group's own name has its backslashes converted here; the
                        // ancestor names joined into the ID below are used as written.
                        groupName = Functions.changeFileStructure(groupName, '\\', Functions.separator.charAt(0));
                        // XPath that will select this group's own element. It starts as the depth
                        // path with a name predicate on the last step, and the parent walk below
                        // pins every outer step as well.
                        String path2SubGroup = path2group + "[name='" + groupName + "']";
                        groupObj.setName(groupName);
                        String groupID = groupName;
                        Node groupParent = groupNode.getParentNode();
                        // Walks every ancestor, and only group elements contribute. Names are
                        // taken nearest first, so the ID grows to the left: X, then P2/X, then
                        // P1/P2/X.
                        while (groupParent != null) {
                            if (groupParent.getNodeName().equals("group")) {
                                String parentName = ((Element) groupParent).getElementsByTagName("name").item(0).getTextContent();
                                groupID = parentName + "/" + groupID;
                                // Pins the rightmost unpinned group step. For X at depth 3 under
                                // P2 and then P1: /project/group/group/group[name='X'] becomes
                                // /project/group/group[name='P2']/group[name='X'], then
                                // /project/group[name='P1']/group[name='P2']/group[name='X']. The
                                // pattern needs a [ right after the second group, so unpinned
                                // steps further left do not match yet.
                                path2SubGroup = path2SubGroup.replaceAll("group\\/group\\[", "group[name='" + parentName + "']/group[");
                            }
                            groupParent = groupParent.getParentNode();
                        }
                        groupObj.setGroupID(groupID);
                        // Retrieve list of files
                        String path2groupfile = path2SubGroup + "/file";
                        expr1 = xPath.compile(path2groupfile);
                        NodeList groupFileNodes = (NodeList) expr1.evaluate(projDoc, XPathConstants.NODESET);
                        if (groupFileNodes.getLength() > 0) {
                            // setFiles is called only when the group has at least one file
                            // element. fileExist below iterates getFiles and is reached only
                            // inside that loop, after this call has run.
                            groupObj.setFiles(new Vector<>());
                        }
                        for (int j = 0; j < groupFileNodes.getLength(); j++) {
                            Node groupFileNode = groupFileNodes.item(j);
                            project.File fileObj = new project.File();
                            Node groupFileNameNode = ((Element) groupFileNode).getElementsByTagName("name").item(0);
                            if (groupFileNameNode != null) {
                                String groupFilePath = groupFileNameNode.getTextContent();
                                // Skips files named exactly portasm.s and any file whose name
                                // contains startup_. Skipped files are neither listed nor checked
                                // for exclusions.
                                if (!Functions.getFileName(groupFilePath).equals("portasm.s") & !Functions.getFileName(groupFilePath).contains("startup_")) {

                                    // Both slash kinds are unified before the // collapse and the
                                    // $PROJ_DIR$ strip, so the strip text, built with the platform
                                    // separator, can match. Example with separator /:
                                    // $PROJ_DIR$\..\Src\main.c becomes $PROJ_DIR$/../Src/main.c
                                    // and then ../Src/main.c.
                                    String groupFilePath_transform = Functions.changeFileStructure(groupFilePath, '\\', Functions.separator.charAt(0));
                                    groupFilePath_transform = Functions.changeFileStructure(groupFilePath_transform, '/', Functions.separator.charAt(0));
                                    // Regex replacement of // by a single /. When the platform
                                    // separator is a backslash, no / is left at this point and the
                                    // call changes nothing.
                                    groupFilePath_transform = groupFilePath_transform.replaceAll("\\/\\/", "\\/");
                                    groupFilePath_transform = groupFilePath_transform.replace("$PROJ_DIR$" + Functions.separator, "");
                                    //We set the project language
                                    String extension = Functions.getExtension(groupFilePath_transform);
                                    if (extension.equals(".cpp")) {
                                        languageByProject.put("LanguageName", "Cpp");
                                    }
                                    // setFileType receives the extension of the normalized path,
                                    // with the leading dot that the .cpp comparison above shows
                                    // getExtension returns.
                                    setFileType(fileObj, extension);
                                    fileObj.setPath(groupFilePath_transform);
                                    // The displayed name is taken from the path as written in the
                                    // project file, before any separator conversion.
                                    fileObj.setName(Functions.getFileName(groupFilePath));

                                    //Retrieve physical excluded configurations
                                    String path2excludedCfg_f = path2groupfile + "[name='" + groupFilePath + "']/excluded/configuration";
                                    NodeList excludedCfgNodes_f = (NodeList) xPath.compile(path2excludedCfg_f).evaluate(projDoc, XPathConstants.NODESET);
                                    if (excludedCfgNodes_f.getLength() > 0) {
                                        fileObj.setExcludedConfigs(new Vector<>());
                                    }
                                    for (int k = 0; k < excludedCfgNodes_f.getLength(); k++) {
                                        fileObj.getExcludedConfigs().add(excludedCfgNodes_f.item(k).getTextContent());
                                    }
                                    // Skips a second file with the same name and normalized path
                                    // within the same group. Files in different groups are never
                                    // compared with each other.
                                    if (!fileExist(fileObj, groupObj)) {
                                        groupObj.getFiles().add(fileObj);
                                    }
                                }
                            }
                        }
                        // Stores the same per-project map object once per group. The put is
                        // repeated, but the value is always that one object, so later groups only
                        // update its LanguageName.
                        language.put(projectName, languageByProject);

                        //Retrieve physical excluded configurations
                        String path2excludedCfg_g = path2SubGroup + "/excluded/configuration";
                        NodeList excludedCfgNodes_g = (NodeList) xPath.compile(path2excludedCfg_g).evaluate(projDoc, XPathConstants.NODESET);
                        if (excludedCfgNodes_g.getLength() > 0) {
                            groupObj.setExcludedConfigs(new Vector<>());
                        }
                        for (int k = 0; k < excludedCfgNodes_g.getLength(); k++) {
                            groupObj.getExcludedConfigs().add(excludedCfgNodes_g.item(k).getTextContent());
                        }

                        //insert group in hierarchical structure
                        insertGroup(groupObj, groups);
                    }

                    // Moves to the next nesting level; the expression is compiled again for each
                    // depth.
                    path2group = path2group + "/group";
                    expr = xPath.compile(path2group);
                    groupNodes = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
                }
                // A project whose file has no group elements still gets an entry, holding an empty
                // vector.
                groupsMap.put(projectName, groups);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return groupsMap;
    }

    /**
     * Linear scan of the group's files that compares both name and path. It is reached only after
     * setFiles has created the vector, because the caller runs it inside the loop over at least
     * one file element.
     */
    private boolean fileExist(project.File fileObj, Group groupObj) {
        for (IFile fg : groupObj.getFiles()) {
            if (fileObj.getName().equals(fg.getName()) && fileObj.getPath().equals(fg.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places groupObj in the tree rooted at groups by comparing IDs of the form A/B/C. Example:
     * top-level A holds B (ID A/B), and C with ID A/B/C is inserted. At A, A/C does not equal
     * A/B/C, but A/B/C without its trailing C is A/B/, which contains A, so the search recurses
     * into A's subgroups. There A/B plus /C equals C's ID, and C is added under B.
     */
    private void insertGroup(IGroup groupObj, Vector<IGroup> groups) {
        // An empty level simply takes the group; this is how the first top-level group becomes the
        // first entry.
        if (groups.isEmpty()) {
            groups.add(groupObj);
        } else {
            boolean insert = false;
            // The while loop makes a single pass: either a branch below sets insert, or the
            // fallback after the for loop does.
            while (!insert) {
                for (IGroup grp : groups) {
                    String test = grp.getGroupID() + "/" + groupObj.getName();
                    // Exact direct-child match: the candidate parent's ID, plus /, plus the new
                    // group's name must equal the new group's ID.
                    if (test.equals(groupObj.getGroupID())) {
                        if (grp.getSubGroups() == null) {
                            grp.setSubGroups(new Vector<>());
                        }
                        grp.getSubGroups().add(groupObj);
                        insert = true;
                        break;
                    } else if (groupObj.getGroupID().replaceAll(groupObj.getName() + "$", "").contains(grp.getGroupID())) {
                        // A matching ancestor that has no subgroups is not descended into. If
                        // nothing else matches, the group falls through and is added at this
                        // level.
                        if (grp.getSubGroups() != null) {
                            insertGroup(groupObj, grp.getSubGroups());
                            insert = true;
                        }
                    }
                }
                // No parent was found at this level. Top-level groups, whose ID is just their
                // name, land here and become siblings.
                if (!insert) {
                    groups.add(groupObj);
                    insert = true;
                }
            }
        }
    }

    @Override
    public Map<String, Map<String, Map<String, Vector<String>>>> getSourceEntries() {
        // Returns one empty inner map per name in the inherited projects list; no source entries
        // are read from the project files.
        Map<String, Map<String, Map<String, Vector<String>>>> srcEntries = new HashMap<>();
        for (String proj : projects) {
            Map<String, Map<String, Vector<String>>> srcEntriesByProject = new HashMap<>();
            srcEntries.put(proj, srcEntriesByProject);
        }
        return srcEntries;
    }

    @Override
    public Map<String, Vector<String>> getFilesToRemove() {
        // Returns null rather than an empty map, so callers must check for null before iterating.
        return null;
    }

    @Override
    public Map<String, Vector<String>> getSourceEntriesToRemove() throws IOException {
        // Also null, not an empty map.
        return null;
    }

    @Override
    public Map<String, Vector<String>> getConfigs() throws IOException {
        Vector<String> configs;
        Node configNode;
        // Lists configuration names per project in document order, skipping empty names. The
        // getters that follow read the inherited configs map, not this return value.
        Map<String, Vector<String>> configsMap = new HashMap<>();
        XPathExpression expr;
        String projPath;
        FileInputStream projFile;
        Document projDoc;
        NodeList configNodes;
        try {
            for (String projectName : projectPathMap.keySet()) {
                projPath = projectPathMap.get(projectName);
                configs = new Vector<>();

                // A missing project file throws FileNotFoundException through the throws clause.
                // XPath and SAX failures are logged, and the projects already read are returned.
                projFile = new FileInputStream(new File(projPath));
                projDoc = builder.parse(projFile);

                String path2config = "/project/configuration/name";
                expr = xPath.compile(path2config);
                configNodes = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
                if (configNodes != null && configNodes.getLength() > 0) {
                    for (int i = 0; i < configNodes.getLength(); i++) {
                        configNode = configNodes.item(i);
                        String configName = ((Element) configNode).getTextContent();
                        if (!configName.equals("")) {
                            configs.add(configName);
                        }
                    }
                }
                configsMap.put(projectName, configs);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return configsMap;
    }

    @Override
    public Map<String, Map<String, String>> getDeviceName() {
        // Maps project to configuration to device name, read from the OGChipSelectEditMenu option
        // of the General settings. The DOM is walked by hand instead of with XPath, stepping over
        // the whitespace text nodes between elements.
        Map<String, Map<String, String>> deviceTypeMap = new HashMap<>();
        // One parser serves every project. getDocument is read right after each parse, before the
        // next parse replaces the document.
        DOMParser parser = newDOMParser();
        try {
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                Map<String, String> deviceTypeByConfig = new HashMap<>();

                InputStream inputStream = new FileInputStream(projPath);
                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                InputSource is = new InputSource(reader);
                is.setEncoding("UTF-8");
                parser.parse(is);
                DocumentImpl document = (DocumentImpl) parser.getDocument();
                Element root = document.getDocumentElement();
                Node current;
                AllNodes allelements = new AllNodes();
                Node node, node2, node3, node4;
                // Visits every element of the document. Only configuration elements whose parent
                // is project are processed, so configuration elements elsewhere are ignored.
                NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);

                current = iterator.nextNode();
                while (current != null) {
                    String device, devicename, deviceName, optionName, ex, conf;
                    String lst = null;
                    conf = current.getNodeName(); //configuration
                    node = current.getParentNode();
                    devicename = node.getNodeName(); //proj
                    if (conf.equals("configuration") && devicename.equals("project")) {
                        // Skips the leading whitespace text node, so node starts on the
                        // configuration's first element child.
                        node = current.getFirstChild().getNextSibling();
                        // Stops at the last child without examining it; in an indented file that
                        // last child is the closing whitespace text.
                        while (node.getNextSibling() != null) {
                            deviceName = node.getNodeName();
                            if (deviceName.equals("settings")) {
                                node3 = node.getFirstChild();
                                // The name element of the settings block is its second child,
                                // after the leading whitespace.
                                String settingName = node3.getNextSibling().getTextContent();

                                if (settingName.equals("General")) {
                                    while (node3.getNextSibling() != null) {
                                        ex = node3.getNextSibling().getNodeName();
                                        if (ex.equals("data")) {
                                            node4 = node3.getNextSibling().getFirstChild();
                                            while (node4.getNextSibling() != null) {
                                                device = node4.getNextSibling().getNodeName();
                                                if (device.equals("option")) {
                                                    Node node5 = node4.getNextSibling().getFirstChild();
                                                    // Same pattern one level down: the option's first
                                                    // child is whitespace, and its next sibling is the
                                                    // option's name element.
                                                    optionName = node5.getNextSibling().getTextContent();
                                                    if (optionName.equals("OGChipSelectEditMenu")) {
                                                        node5 = node5.getNextSibling();
                                                        node5 = node5.getNextSibling();
                                                        // Two steps from the first child land on the
                                                        // whitespace after the name element, so this reads
                                                        // the next element after the name.
                                                        String dev = node5.getNextSibling().getTextContent();
                                                        // Keeps the text before the first tab. Example:
                                                        // Dev_CM7, a tab, then more text gives Dev_CM7, and
                                                        // the suffix removals below reduce it to Dev. split
                                                        // returns an empty array only for text made solely
                                                        // of tabs, and that case takes the else branch.
                                                        String[] parts = dev.split("\t");
                                                        if (parts.length > 0) {
                                                            lst = parts[0];
                                                        } else {
                                                            lst = dev;
                                                        }
                                                        // These removals strip core suffixes wherever they
                                                        // occur in the name, not only at the end.
                                                        // getCpuCoreMap reads the same option and recovers
                                                        // the core from these same suffixes.
                                                        lst = lst.replace("_CM4", "");
                                                        lst = lst.replace("_M4", "");
                                                        lst = lst.replace("_CM7", "");
                                                        lst = lst.replace("_CM0+", "");
                                                        lst = lst.replace("_M0+", "");
                                                        // Two fixed rewrites replace two specific literal
                                                        // values with the names given here.
                                                        lst = lst.replace("STM32H7S78-DK", "STM32H7S7L8HxH");
                                                        lst = lst.replace("STM32H7S38-NUCLEO", "STM32H7S3L8Hx");
                                                        // Leaves the option scan once the device option is
                                                        // found; the enclosing loop still walks the
                                                        // remaining children of the settings element.
                                                        break;
                                                    }
                                                }
                                                node4 = node4.getNextSibling();
                                            }
                                        }
                                        node3 = node3.getNextSibling();
                                    }
                                    // Only the first settings element named General in each
                                    // configuration is read.
                                    break;
                                }
                            }
                            node = node.getNextSibling();
                        }
                        // The configuration's own name element, which is again its second child.
                        node2 = current.getFirstChild();
                        conf = node2.getNextSibling().getTextContent();

                        // lst is null when the configuration has no OGChipSelectEditMenu option,
                        // so the inner map can hold null values.
                        deviceTypeByConfig.put(conf, lst);
                    }
                    current = iterator.nextNode();
                }
                deviceTypeMap.put(projectName, deviceTypeByConfig);
            }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return deviceTypeMap;
    }

    @Override
    public Map<String, Map<String, String>> getCpuCoreMap() throws IOException {
        // Same walk and option as getDeviceName, but it keeps only the core suffix, and only for
        // configurations whose device value ends in a recognised one.
        Map<String, Map<String, String>> cpuCoreMap = new HashMap<>();
        DOMParser parser = newDOMParser();
        try {
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                Map<String, String> cpuCoreByConfig = new HashMap<>();

                InputStream inputStream = new FileInputStream(projPath);
                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                InputSource is = new InputSource(reader);
                is.setEncoding("UTF-8");
                parser.parse(is);
                DocumentImpl document = (DocumentImpl) parser.getDocument();
                Element root = document.getDocumentElement();
                Node current;
                AllNodes allelements = new AllNodes();
                Node node, node3, node4;
                String configName;
                NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);

                current = iterator.nextNode();
                while (current != null) {
                    String device, devicename, deviceName, optionName, ex, conf;
                    String lst = null;
                    conf = current.getNodeName(); //configuration
                    node = current.getParentNode();
                    devicename = node.getNodeName(); //proj
                    if (conf.equals("configuration") && devicename.equals("project")) {
                        // Reset for each configuration. The walk starts on the name element
                        // itself, so the else-if below fills configName before any settings
                        // element is reached.
                        configName = "";
                        node = current.getFirstChild().getNextSibling();
                        while (node.getNextSibling() != null) {
                            deviceName = node.getNodeName();

                            if (deviceName.equals("settings")) {
                                node3 = node.getFirstChild();
                                String settingName = node3.getNextSibling().getTextContent();

                                if (settingName.equals("General")) {
                                    while (node3.getNextSibling() != null) {
                                        ex = node3.getNextSibling().getNodeName();
                                        if (ex.equals("data")) {
                                            node4 = node3.getNextSibling().getFirstChild();

                                            while (node4.getNextSibling() != null) {
                                                device = node4.getNextSibling().getNodeName();
                                                if (device.equals("option")) {
                                                    Node node5 = node4.getNextSibling().getFirstChild();
                                                    optionName = node5.getNextSibling().getTextContent();
                                                    if (optionName.equals("OGChipSelectEditMenu")) {
                                                        node5 = node5.getNextSibling();
                                                        node5 = node5.getNextSibling();
                                                        String dev = node5.getNextSibling().getTextContent();
                                                        String[] parts = dev.split("\t");
                                                        if (parts.length > 0) {
                                                            lst = parts[0];
                                                        } else {
                                                            lst = dev;
                                                        }
                                                        String cpuCoreUser = "";
                                                        // endsWith is tested on the tab-stripped value.
                                                        // Example: Dev_M4 gives CM4, Dev_CM0+ gives CM0PLUS,
                                                        // and a value with no listed suffix gives nothing.
                                                        if (lst.endsWith("_CM4") || lst.endsWith("_M4")) {
                                                            cpuCoreUser = "CM4";
                                                        } else if (lst.endsWith("_CM7")) {
                                                            cpuCoreUser = "CM7";
                                                        } else if (lst.endsWith("_CM0+") || lst.endsWith("_M0+")) {
                                                            cpuCoreUser = "CM0PLUS";
                                                        }
                                                        // No entry is stored for an unrecognised suffix, so
                                                        // cpuCoreMap.get(project).get(config) returns null.
                                                        // getStartupFiles and getLinkerFiles treat that null
                                                        // as the cue to look for a context elsewhere.
                                                        if (!cpuCoreUser.equals("")) {
                                                            cpuCoreByConfig.put(configName, cpuCoreUser);
                                                        }

                                                        break;
                                                    }
                                                }
                                                node4 = node4.getNextSibling();
                                            }
                                        }
                                        node3 = node3.getNextSibling();
                                    }
                                    break;
                                }
                            } else if (deviceName.equals("name")) {
                                // Entries are keyed by the last name element seen so far in this
                                // configuration, so settings placed before the name element would
                                // be stored under an empty name.
                                configName = node.getTextContent();
                            }
                            node = node.getNextSibling();
                        }
                    }
                    current = iterator.nextNode();
                }
                cpuCoreMap.put(projectName, cpuCoreByConfig);
            }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return cpuCoreMap;
    }

    @Override
    public Map<String, String> getDualAsSingleMap() throws IOException {
        // Always a new empty map; no dual-as-single flag is read from the project files.
        return new HashMap<>();
    }

    @Override
    public Map<String, Map<String, String>> getCpuClock() {
        // One empty inner map per project; no clock value is read.
        Map<String, Map<String, String>> cpuClock = new HashMap<>();
        for (String proj : projects) {
            Map<String, String> cpuClockByProject = new HashMap<>();
            cpuClock.put(proj, cpuClockByProject);
        }
        return cpuClock;
    }

    @Override
    public Map<String, Map<String, String>> getBootModeMap() throws IOException {
        // Derives a boot mode per configuration from the linker file name alone; the contents of
        // the file are not read.
        Map<String, Map<String, String>> bootModes = new HashMap<>();
        // Goes through the lazily built configIcfMap. The first call parses every project for
        // IlinkIcfFile, and later calls reuse the stored map.
        Map<String, Map<String, String>> linkerFromProject = getLinkerFromProjectFile(); //configIcfMap
        String projectName, configName;
        if (linkerFromProject != null && !linkerFromProject.isEmpty()) {
            for (Map.Entry<String, Map<String, String>> config : linkerFromProject.entrySet()) {
                projectName = config.getKey();
                Map<String, String> bootModeByConfig = new HashMap<>();
                LinkedHashMap<String, String> config1 = new LinkedHashMap<>();
                for (Map.Entry<String, String> conf : linkerFromProject.get(projectName).entrySet()) {
                    configName = conf.getKey();
                    LinkedHashMap<String, Vector<String>> memoryRegions = new LinkedHashMap<>();
                    String icfPath = conf.getValue();
                    // Backslashes become the platform separator so that getFileName can split off
                    // the last path component.
                    icfPath = Functions.changeFileStructure(icfPath, '\\', Functions.separator.charAt(0));
                    String ch = Functions.getFileName(icfPath);
                    String bootmode = "";
                    // Exact, case-sensitive match on the file name. A path whose file name is one
                    // of the five listed gives the matching mode, for example the sram file gives
                    // sram; any other name gives an empty string. Every configuration in the map
                    // gets an entry either way.
                    switch (ch) {
                        case "stm32h7rsxx_ROMxspi1_RAMxspi2.icf":
                            bootmode = "ROMxspi1_RAMxspi2";
                            break;
                        case "stm32h7rsxx_RAMxspi1_ROMxspi2.icf":
                            bootmode = "RAMxspi1_ROMxspi2";
                            break;
                        case "stm32h7rsxx_ROMxspi1.icf":
                            bootmode = "ROMxspi1";
                            break;
                        case "stm32h7rsxx_ROMxspi2.icf":
                            bootmode = "ROMxspi2";
                            break;
                        case "stm32h7rsxx_sram.icf":
                            bootmode = "sram";
                            break;
                        default:
                            bootmode = "";
                            break;
                    }
                    bootModeByConfig.put(configName, bootmode);
                }
                bootModes.put(projectName, bootModeByConfig);
            }
        }
        return bootModes;
    }

    @Override
    public Map<String, Map<String, String>> getSecure_nsclibPathMap() throws IOException {

        // Collects the ExePath state text per configuration of each project, keyed by
        // configuration name.
        Map<String, Map<String, String>> exePathMap = new HashMap<>();
        XPathExpression expr;

        try {
            // Matches ExePath under any settings element, so a configuration holding it in several
            // settings blocks keeps the last one in document order.
            String path2exePath = "/project/configuration/settings/data/option[name='ExePath']/state";

            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                FileInputStream projFile = new FileInputStream(new File(projPath));
                Document projDoc = builder.parse(projFile);

                Map<String, String> exePathByConfig = new HashMap<>();
                expr = xPath.compile(path2exePath);
                Node exePathNode;
                NodeList nodeList;
                nodeList = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);

                if (nodeList != null && nodeList.getLength() > 0) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        exePathNode = nodeList.item(i);
                        String outDir = ((Element) exePathNode).getTextContent();
                        // Four parent steps go from state to option, data, settings and
                        // configuration. The configuration's first descendant name element is its
                        // own name, so the option must stay exactly this deep for the count to
                        // hold.
                        String configName = ((Element) exePathNode.getParentNode().getParentNode().getParentNode().getParentNode()).getElementsByTagName("name").item(0).getTextContent();
                        if (!configName.equals("")) {
                            exePathByConfig.put(configName, outDir);
                        }
                    }
                }
                exePathMap.put(projectName, exePathByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return exePathMap;
    }

    @Override
    public Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> getMemoryRegions() throws IOException {
        // Builds project to configuration to memory regions from the device database. The
        // LinkedHashMaps keep projects in configs iteration order and configurations in the order
        // of their vector.
        Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> memRegMap = new LinkedHashMap<>();
        LinkedHashMap<String, LinkedHashMap<String, Vector<String>>> memRegByconfig;

        // The device database path is read once for all projects.
        String db = getDeviceDataBase();
        String context, configName, mcu, toolchain;

        toolchain = "EWARM";
        // Iterates the inherited configs and chains get(configName) on configDeviceMap and
        // cpuCoreMap, so both must hold every project that configs holds.
        for (String projectName : configs.keySet()) {
            memRegByconfig = new LinkedHashMap<>();
            for (int j = 0; j < configs.get(projectName).size(); j++) {
                configName = configs.get(projectName).elementAt(j);
                LinkedHashMap<String, Vector<String>> memoryRegions = new LinkedHashMap<>();
                mcu = configDeviceMap.get(projectName).get(configName);
                context = cpuCoreMap.get(projectName).get(configName);
                if (context == null) {
                    if (trustzone.equals("1") && secureMap.containsKey(projectName)) {
                        if (secureMap.get(projectName).equals("0")) {
                            context = "NonSecure";
                        } else {
                            context = "Secure";
                        }
                    }
                }
                try {
                    getMemoryAccessInterface();
                    // Only the device name, a fixed toolchain string and the database decide the
                    // regions; the same device in two configurations is looked up twice.
                    memoryRegions = Families.getMemRegionsforquickstep(mcu, toolchain, db);
                } catch (XPathExpressionException ex) {
                    // On an XPath failure the configuration keeps the empty map created above.
                    Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                }
                memRegByconfig.put(configName, memoryRegions);
            }
            memRegMap.put(projectName, memRegByconfig);
        }
        return memRegMap;
    }

    @Override
    public Map<String, Map<String, String>> getForceLinkerUpdate() {
        Map<String, Map<String, String>> forceLinkerMap = new HashMap<>();
        // One inner map is created before the loop and put for every project, so all projects
        // share it. It holds every configuration name seen, each mapped to false.
        Map<String, String> forceLinkerByProject = new HashMap<>();
        for (String projectName : configs.keySet()) {
            for (String configName : configs.get(projectName)) {
                forceLinkerByProject.put(configName, "false");
            }
            forceLinkerMap.put(projectName, forceLinkerByProject);
        }
        return forceLinkerMap;
    }

    @Override
    public Map<String, Map<String, String>> getReInitLinker() {
        Map<String, Map<String, String>> reInitMap = new HashMap<>();
        // Same shape as getForceLinkerUpdate: a single inner map shared by all projects, with
        // every value false.
        Map<String, String> reInitByProject = new HashMap<>();
        for (String projectName : configs.keySet()) {
            for (String configName : configs.get(projectName)) {
                reInitByProject.put(configName, "false");
            }
            reInitMap.put(projectName, reInitByProject);
        }
        return reInitMap;
    }

    @Override
    public Map<String, HashMap<String, Vector<String>>> getmacFiles(String destToolchain) throws IOException {
        HashMap<String, Vector<String>> startupFilesByConfig;
        // Stays null when getDeviceName yields nothing. It becomes an empty map when the CMSIS
        // lookup is empty, and otherwise holds one inner map per project returned by
        // getDeviceName.
        Map<String, HashMap<String, Vector<String>>> MACFilesMap = null;
        // getDeviceName is used only for its project keys and the emptiness test; device names per
        // configuration come from the inherited configDeviceMap.
        Map<String, Map<String, String>> mcuMap = getDeviceName();
        Vector<String> startupFiles;
        String context, bootMode;
        if (mcuMap != null && !mcuMap.isEmpty()) {
            MACFilesMap = new HashMap<>();
            Map<String, HashMap<String, String>> cmsisPathMap = getCmsisPath();
            if (!cmsisPathMap.isEmpty()) {
                for (String projectName : mcuMap.keySet()) {
                    startupFilesByConfig = new HashMap<>();
                    // Configurations come from configs, looked up with the project names from
                    // getDeviceName, so both must name the same projects.
                    for (String configName : configs.get(projectName)) {
                        String deviceName = configDeviceMap.get(projectName).get(configName);
                        String startupParentPath = cmsisPathMap.get(projectName).get(configName);
                        try {
                            startupFiles = null;
                            context = "";
                            if (mainSourceRepoMap != null) {
                                // mainSourceRepoMap supplies the context when it is present;
                                // otherwise the empty string is passed to the lookup.
                                context = mainSourceRepoMap.get(projectName).get(configName);
                            }
                            // bootModeMap must hold the project; a configuration without a boot
                            // mode passes null to the lookup.
                            bootMode = bootModeMap.get(projectName).get(configName);

                            // Families resolves the file list from device, context, boot mode and
                            // target toolchain, using the inherited devicedb handle.
                            startupFiles = Families.getmacFile(deviceName, context, bootMode, destToolchain, devicedb);

                            // Recomputed for every configuration. getHALDriverPath returns the
                            // CMSIS map, so the path found here equals the CMSIS path.
                            HashMap<String, HashMap<String, String>> halDriverPathMap = getHALDriverPath();
                            if (halDriverPathMap.containsKey(projectName) && halDriverPathMap.get(projectName).containsKey(configName)) {
                                startupParentPath = halDriverPathMap.get(projectName).get(configName);
                                // Cuts the path just before its last Drivers component. Example:
                                // P/Tool/../../Drivers/CMSIS gives P/Tool/../../, so the listed
                                // files resolve from the folder that contains Drivers.
                                startupParentPath = startupParentPath.substring(0, startupParentPath.lastIndexOf("Drivers"));
                            }

                            if (startupFiles != null) {
                                Vector<String> startupFiles_fullPath = new Vector<>();
                                for (String strp : startupFiles) {
                                    // Each database entry is appended after a separator, and then
                                    // both slash kinds are unified.
                                    strp = startupParentPath + Functions.separator + strp;
                                    strp = Functions.changeFileStructure(strp, '/', Functions.getSeparator().charAt(0));
                                    strp = Functions.changeFileStructure(strp, '\\', Functions.getSeparator().charAt(0));
                                    startupFiles_fullPath.add(strp);
                                }

                                startupFilesByConfig.put(configName, startupFiles_fullPath);
                            } else {
                                System.out.println("No mac file defined in database for device " + deviceName);
                                // Printed to the console and also recorded as a result warning; no
                                // entry is stored for that configuration.
                                result.AddWarning("No mac file defined in database for device " + deviceName);
                            }

                        } catch (XPathExpressionException ex) {
                            Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    MACFilesMap.put(projectName, startupFilesByConfig);
                }
            }
        }
        return MACFilesMap;
    }

    @Override
    public Map<String, HashMap<String, Vector<String>>> getStartupFiles(String destToolchain) throws IOException {
        String dest, context;
        HashMap<String, Vector<String>> startupFilesByConfig;
        Vector<String> startupFiles;
        // Null when configDeviceMap is null or empty; otherwise one inner map per project in
        // configs.
        Map<String, HashMap<String, Vector<String>>> startupFilesMap = null;

        dest = destToolchain;
        if (configDeviceMap != null && !configDeviceMap.isEmpty()) {
            startupFilesMap = new HashMap<>();
            HashMap<String, HashMap<String, String>> halDriverPathMap = getHALDriverPath();
            Map<String, HashMap<String, String>> cmsisPathMap = getCmsisPath();
            for (String projectName : configs.keySet()) {

                // Families holds the secure flag as shared static state, so it is set for each
                // project before any lookup for that project. 0 means non-secure and any other
                // value means secure. A project without a secureMap entry keeps the flag the
                // previous project left.
                if (secureMap.containsKey(projectName)) {
                    if (secureMap.get(projectName).equals("0")) {
                        Families.setSecureProject(false);
                    } else {
                        Families.setSecureProject(true);
                    }
                }

                startupFilesByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    // configDeviceMap and cpuCoreMap must hold the project. A configuration
                    // missing from configDeviceMap gives a null device name, and the contains test
                    // below would then throw.
                    String deviceName = configDeviceMap.get(projectName).get(configName);
                    String cpuCore = cpuCoreMap.get(projectName).get(configName);
                    String startupParentPath;

                    startupParentPath = cmsisPathMap.get(projectName).get(configName);
                    // Starts from the CMSIS folder; when the HAL map has this configuration, its
                    // path plus a trailing separator is used instead.
                    if (halDriverPathMap != null && halDriverPathMap.containsKey(projectName) && halDriverPathMap.get(projectName).containsKey(configName)) {
                        startupParentPath = halDriverPathMap.get(projectName).get(configName);
                        startupParentPath = startupParentPath + Functions.getSeparator();
                    }

                    context = cpuCoreMap.get(projectName).get(configName);
                    if (context == null) {
                        // && binds tighter than ||. The main-source context is used either in a
                        // Multi-project workspace without TrustZone or for any device name
                        // containing the tested literal, and only when the core map gave nothing.
                        // In those cases mainSourceRepoMap must hold the project.
                        if (workspaceType.equals("Multi-project") && trustzone.equals("0") || deviceName.contains("STM32N6")) {
                            context = mainSourceRepoMap.get(projectName).get(configName);
                        }
                    }

                    try {
                        startupFiles = null;
                        // Chooses the database lookup by what is known: the context first, then
                        // the core, and otherwise the device-only lookup.
                        if (context != null) {
                            startupFiles = Families.getStartupFile(deviceName, context, dest, devicedb);
                        } else {
                            if (cpuCore != null) {
                                startupFiles = Families.getStartupFile(deviceName, cpuCore, dest, devicedb);
                            } else {
                                startupFiles = Families.getStartupFile(deviceName, dest, devicedb);
                            }
                        }
                        if (startupFiles != null) {
                            Vector<String> startupFiles_fullPath = new Vector<>();
                            for (String strp : startupFiles) {
                                // Each entry is appended to the parent folder with a separator,
                                // and then both slash kinds become the platform separator.
                                strp = startupParentPath + Functions.getSeparator() + strp;
                                strp = Functions.changeFileStructure(strp, '/', Functions.getSeparator().charAt(0));
                                strp = Functions.changeFileStructure(strp, '\\', Functions.getSeparator().charAt(0));
                                startupFiles_fullPath.add(strp);
                            }
                            startupFilesByConfig.put(configName, startupFiles_fullPath);
                        } else {
                            // When Families has already recorded its unsupported-device warning
                            // for this device, no second warning is added; otherwise the missing
                            // file is both printed and warned.
                            if (!result.getWarnings().contains("Unable to return startup file, the specified device " + deviceName + " is not supported")) {
                                System.out.println("No startup file defined in database for device " + deviceName);
                                result.AddWarning("No startup file defined in database for device " + deviceName);
                            }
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

    @Override
    public Map<String, HashMap<String, Vector<String>>> getLinkerFiles(String destToolchain) throws IOException {
        // The database path is read once. The result is null when configDeviceMap is null or
        // empty.
        String db = getDeviceDataBase();
        String dest, dualAsSingle, context, bootMode;
        HashMap<String, Vector<String>> linkerFilesByConfig;
        Vector<String> linkerFiles;
        Map<String, HashMap<String, Vector<String>>> linkerFilesMap = null;
        dest = destToolchain;
        if (configDeviceMap != null && !configDeviceMap.isEmpty()) {
            linkerFilesMap = new HashMap<>();
            HashMap<String, HashMap<String, String>> halDriverPathMap = getHALDriverPath();
            Map<String, HashMap<String, String>> cmsisPathMap = getCmsisPath();

            for (String projectName : configs.keySet()) {
                // A project with no dualAsSingleMap entry gives null here, which the later test
                // treats as off.
                dualAsSingle = dualAsSingleMap.get(projectName);
                // Sets the shared static secure flag for the project before its lookups. Here 1
                // means secure and any other value non-secure, whereas getStartupFiles treats any
                // value other than 0 as secure.
                if (secureMap.containsKey(projectName)) {
                    if (secureMap.get(projectName).equals("1")) {
                        Families.setSecureProject(true);
                    } else {
                        Families.setSecureProject(false);
                    }
                }

                linkerFilesByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    String deviceName = configDeviceMap.get(projectName).get(configName);
                    context = cpuCoreMap.get(projectName).get(configName);
                    if (context == null) {
                        if (workspaceType.equals("Multi-project") && trustzone.equals("0") || deviceName.contains("STM32N6")) {
                            context = mainSourceRepoMap.get(projectName).get(configName);
                        }
                    }
                    // bootModeMap must hold the project. A null boot mode for the configuration is
                    // handled as its own case below.
                    bootMode = bootModeMap.get(projectName).get(configName);
                    String linkerParentPath = cmsisPathMap.get(projectName).get(configName);
                    // Parent folder choice: with no boot mode, or with an ordinary boot mode, the
                    // HAL path plus a trailing separator is used. The two iROT application modes
                    // take the HAL path plus a fixed project subfolder. Without a HAL entry the
                    // CMSIS folder stays.
                    if (bootMode == null) {
                        if (halDriverPathMap != null && halDriverPathMap.containsKey(projectName) && halDriverPathMap.get(projectName).containsKey(configName)) {
                            linkerParentPath = halDriverPathMap.get(projectName).get(configName);
                            linkerParentPath = linkerParentPath + Functions.getSeparator();
                        }
                    } else if ((bootMode.equals("STiROT_Appli") || bootMode.equals("OEMiROT_Appli")) || (bootMode == null)) { //check if we use iROT
                        if (halDriverPathMap.containsKey(projectName) && halDriverPathMap.get(projectName).containsKey(configName)) {
                            HashMap<String, String> linkerPathMap = halDriverPathMap.get(projectName);
                            linkerParentPath = linkerPathMap.get(configName);
                            // The database entry is later appended directly after this subfolder,
                            // with no separator added in between.
                            linkerParentPath = linkerParentPath + Functions.getSeparator() + "Projects/STM32H7S78-DK";
                        }
                    } else if (halDriverPathMap != null && halDriverPathMap.containsKey(projectName) && halDriverPathMap.get(projectName).containsKey(configName)) {
                        //If there is a driver path in this case we take the driver path as linker folder path
                        linkerParentPath = halDriverPathMap.get(projectName).get(configName);
                        linkerParentPath = linkerParentPath + Functions.getSeparator();
                    }
                    if (dualAsSingle != null && dualAsSingle.equals("1")) {
                        // Set only to true, and only on a value of 1. This method never sets it
                        // back to false, so the flag stays on for later projects and later calls.
                        Families.dualAsSingle = true;
                    }
                    try {
                        linkerFiles = null;
                        // Lookup choice, in order: context with a non-empty boot mode, then
                        // context alone, then device alone.
                        if (context != null) {
                            if (bootMode != null && !bootMode.equals("")) {
                                linkerFiles = Families.getLinkerFile(deviceName, context, bootMode, dest, db);
                            } else {
                                linkerFiles = Families.getLinkerFile(deviceName, context, dest, db);
                            }

                        } else {
                            linkerFiles = Families.getLinkerFile(deviceName, dest, db);
                        }
                        if (linkerFiles != null) {
                            Vector<String> linkerFiles_fullPath = new Vector<>();
                            for (String linker : linkerFiles) {
                                // No separator is inserted here, unlike the start-up path, because
                                // the parent chosen above already ends with one in the HAL cases.
                                linker = linkerParentPath + linker;
                                linker = Functions.changeFileStructure(linker, '/', Functions.getSeparator().charAt(0));
                                linker = Functions.changeFileStructure(linker, '\\', Functions.getSeparator().charAt(0));
                                linkerFiles_fullPath.add(linker);
                            }
                            // A null lookup stores nothing and adds no warning for the
                            // configuration.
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

    @Override
    public Map<String, Map<String, String>> getMemoryAccessInterface() {
        Map<String, String> memAccessInterfaceByConfig;
        // Maps project to configuration to the IlinkIcfOverride state text.
        Map<String, Map<String, String>> memAccessInterfaceMap = new HashMap<>();
        FileInputStream projFile;
        Document projDoc;
        String projPath;
        try {

            String path2LinkIcf = "/project/configuration/settings/data/option[name='IlinkIcfOverride']/state";
            for (String projectName : projectPathMap.keySet()) {
                projPath = projectPathMap.get(projectName);
                projFile = new FileInputStream(new File(projPath));
                projDoc = builder.parse(projFile);

                memAccessInterfaceByConfig = new HashMap<>();
                XPathExpression expr = xPath.compile(path2LinkIcf);
                Node linkIcfNode;
                NodeList nodeList;
                nodeList = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);

                if (nodeList != null && nodeList.getLength() > 0) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        linkIcfNode = nodeList.item(i);
                        String linkIcf = ((Element) linkIcfNode).getTextContent();
                        String configName = "";
                        boolean foundConfigNode = false;
                        Node parentNode = linkIcfNode.getParentNode();
                        // Climbs until a configuration element is found or the top of the document
                        // is passed. When no configuration ancestor exists, configName stays empty
                        // and the value is dropped.
                        while (!foundConfigNode & parentNode != null) {
                            String parentName = parentNode.getNodeName();
                            if (parentName.equals("configuration")) {
                                foundConfigNode = true;
                                // Takes the first descendant name element of the configuration,
                                // which is the configuration's own name when that element comes
                                // first.
                                configName = ((Element) parentNode).getElementsByTagName("name").item(0).getTextContent();
                            } else {
                                parentNode = parentNode.getParentNode();
                            }
                        }
                        if (!configName.equals("")) {
                            memAccessInterfaceByConfig.put(configName, linkIcf);
                        }
                    }
                }
                memAccessInterfaceMap.put(projectName, memAccessInterfaceByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return memAccessInterfaceMap;
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getLinkAdditionalLibs() {
        Vector<String> lst;
        Map<String, Vector<String>> linkLibsByConfig;
        // Maps project to configuration to the additional library paths found in the ILINK
        // settings.
        Map<String, Map<String, Vector<String>>> linkLibsMap = new HashMap<>();
        DOMParser parser = newDOMParser();
        try {
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                linkLibsByConfig = new HashMap<>();
                InputStream inputStream = null;
                inputStream = new FileInputStream(projPath);

                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                InputSource is = new InputSource(reader);
                is.setEncoding("UTF-8");
                parser.parse(is);

                DocumentImpl document = (DocumentImpl) parser.getDocument();
                Element root = document.getDocumentElement();
                Node current;
                AllNodes allelements = new AllNodes();
                Node node, node1, node2, node3;
                NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
                current = iterator.nextNode();
                while (current != null) {
                    lst = new Vector<>();
                    String device, libAdd, nodeName, ex, conf;
                    conf = current.getNodeName(); //configuration
                    node = current.getParentNode();
                    device = node.getNodeName(); //proj
                    if (conf.equals("configuration") && device.equals("project")) {
                        // Unlike getDeviceName, this walk looks one step ahead: node starts on the
                        // configuration's first element, and each pass examines node's next
                        // sibling, which in indented files alternates between whitespace and
                        // elements.
                        node = current.getFirstChild().getNextSibling();
                        while (node.getNextSibling() != null) {
                            nodeName = node.getNextSibling().getNodeName();
                            if (nodeName.equals("settings")) {
                                node1 = node.getNextSibling().getFirstChild();
                                String settingName = node1.getNextSibling().getTextContent();

                                if (settingName.equals("ILINK")) {
                                    while (node1.getNextSibling() != null) {
                                        ex = node1.getNextSibling().getNodeName();
                                        if (ex.equals("data")) {
                                            node2 = node1.getNextSibling().getFirstChild();
                                            while (node2.getNextSibling() != null) {
                                                device = node2.getNextSibling().getNodeName();
                                                if (device.equals("option")) {
                                                    node3 = node2.getNextSibling().getFirstChild();
                                                    libAdd = node3.getNextSibling().getTextContent();
                                                    if (libAdd.equals("IlinkAdditionalLibs")) {
                                                        // Steps two siblings at a time and reads the element
                                                        // after each whitespace node, so it collects the
                                                        // text of every element that follows the option's
                                                        // name element, up to the last child.
                                                        while (node3.getNextSibling() != null) {
                                                            node3 = node3.getNextSibling();
                                                            node3 = node3.getNextSibling();
                                                            if (node3.getNextSibling() != null) {
                                                                String lib = node3.getNextSibling().getTextContent();
                                                                if (!lib.equals("")) {
                                                                    // Example with separator /: $PROJ_DIR$\..\Lib\lib.a
                                                                    // becomes $PROJ_DIR$/../Lib/lib.a and then
                                                                    // ../Lib/lib.a. Empty values are skipped, and other
                                                                    // macros stay in place.
                                                                    String lib_transform = Functions.changeFileStructure(lib, '\\', Functions.separator.charAt(0));
                                                                    lib_transform = Functions.changeFileStructure(lib_transform, '/', Functions.separator.charAt(0));
                                                                    lib_transform = lib_transform.replace("$PROJ_DIR$" + Functions.separator, "");
                                                                    lst.add(lib_transform);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                                node2 = node2.getNextSibling();
                                            }
                                        }
                                        node1 = node1.getNextSibling();
                                    }
                                    break;
                                }
                            }
                            node = node.getNextSibling();
                        }
                        node = current.getFirstChild();
                        conf = node.getNextSibling().getTextContent();
                        // Every configuration gets a list, which is empty when it has no ILINK
                        // library option.
                        linkLibsByConfig.put(conf, lst);
                    }
                    current = iterator.nextNode();
                }
                linkLibsMap.put(projectName, linkLibsByConfig);
            }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return linkLibsMap;
    }

    @Override
    public Map<String, Map<String, String>> getTrustZoneLibName() throws IOException {

        // Only secure projects, those whose secureMap value is 1, are searched; every other
        // project gets an empty inner map.
        Map<String, Map<String, String>> tzLibNameMap = new HashMap<>();
        XPathExpression expr;
        try {

            String path2trustzoneLibName = "/project/configuration/settings[name='ILINK']/data/option[name='IlinkTrustzoneImportLibraryOut']/state";
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                FileInputStream projFile = new FileInputStream(new File(projPath));
                Document projDoc = builder.parse(projFile);

                Map<String, String> tzLibNameByConfig = new HashMap<>();

                if (secureMap.get(projectName) != null && secureMap.get(projectName).equals("1")) {
                    expr = xPath.compile(path2trustzoneLibName);
                    Node tzLibNameNode;
                    NodeList nodeList;
                    nodeList = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
                    if (nodeList != null && nodeList.getLength() > 0) {
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            tzLibNameNode = nodeList.item(i);
                            String tzLibName = ((Element) tzLibNameNode).getTextContent();
                            String configName = "";
                            boolean foundConfigNode = false;
                            Node parentNode = tzLibNameNode.getParentNode();
                            // Same ancestor climb as getMemoryAccessInterface to find the name of
                            // the owning configuration.
                            while (!foundConfigNode & parentNode != null) {
                                String parentName = parentNode.getNodeName();
                                if (parentName.equals("configuration")) {
                                    foundConfigNode = true;
                                    configName = ((Element) parentNode).getElementsByTagName("name").item(0).getTextContent();
                                } else {
                                    parentNode = parentNode.getParentNode();
                                }
                            }
                            if (!configName.equals("")) {
                                tzLibNameByConfig.put(configName, tzLibName);
                            }
                        }
                    }
                }
                tzLibNameMap.put(projectName, tzLibNameByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return tzLibNameMap;
    }

    @Override
    public Map<String, Map<String, String>> getDeviceBoard() throws IOException {

        Map<String, Map<String, String>> boardMap;
        Map<String, String> boardByProj;
        String boardName = "";
        // split interprets Functions.separator as a regular expression.
        String[] folders = inputFile.split(Functions.separator);

        // The board name is the path component right after the first component named exactly
        // Projects. Example: W/Projects/BoardX/App/Tool/app.ewp gives BoardX. With no Projects
        // component the name stays empty.
        for (int i = 0; i < folders.length; i++) {
            if (folders[i].equals("Projects")) {
                boardName = folders[i + 1];
                break;
            }
        }
        boardMap = new HashMap<>();
        // Every configuration of every project in configs gets the same board name, since it comes
        // from the input path alone.
        for (String proj : configs.keySet()) {
            boardByProj = new HashMap<>();
            for (String conf : configs.get(proj)) {
                boardByProj.put(conf, boardName);
            }
            boardMap.put(proj, boardByProj);
        }
        return boardMap;
    }

    @Override
    public Map<String, Map<String, String>> getHeapSize() throws IOException, FileNotFoundException {
        // Null when configIcfMap is still null or empty; otherwise one entry per configuration
        // that has an IlinkIcfFile option.
        Map<String, Map<String, String>> heapSizeMap = null;

        // Builds configIcfMap lazily. SAX failures are logged, while a missing file throws out of
        // this method.
        if (configIcfMap == null) {
            try {
                setConfigIcfMap();
            } catch (SAXException ex) {
                Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        if (configIcfMap != null && !configIcfMap.isEmpty()) {
            heapSizeMap = new HashMap<>();
            for (String projectName : configIcfMap.keySet()) {
                Map<String, String> heapSizeByConfig = new HashMap<>();
                for (String configName : configIcfMap.get(projectName).keySet()) {
                    String icfPath = configIcfMap.get(projectName).get(configName);
                    // The linker file is tried first, and only when it yields null is the
                    // project's IlinkConfigDefines option searched.
                    String heapValue = getHeapFromLinkerFile(icfPath, projectName, configName);
                    if (heapValue == null) {
                        //look for heap size in the project file
                        String projectFile = projectPathMap.get(projectName);
                        // The project-file fallback does not work per configuration: it returns
                        // the first matching define found anywhere in the file.
                        heapValue = getHeapFromProjectFile(projectFile);
                    }
                    heapSizeByConfig.put(configName, heapValue);
                }
                heapSizeMap.put(projectName, heapSizeByConfig);
            }
        }
        return heapSizeMap;
    }

    private String getHeapFromLinkerFile(String linkerFile, String ProjectName, String ConfigName) throws FileNotFoundException, IOException {
        String heap = null;
        BufferedReader reader = null;
        String line;
        String[] words;
        // A path under the toolkit macro is not opened. A warning is added once, and a fixed
        // default is returned instead.
        if (linkerFile.contains("$TOOLKIT_DIR$")) {
            if (!result.getWarnings().contains("The EWARM toolkit icf file is used")) {
                result.AddWarning("The EWARM toolkit icf file is used");
            }
            heap = "0x800";
            return heap;
        }
        // The macro is replaced by the input file's folder. For Multi-folder projects, a separator
        // and the configuration's entry from mainSourceRepoMap are appended to that folder first.
        // Backslashes in the rest of the path are left as written.
        if (linkerFile.contains("$PROJ_DIR$")) {
            String linkerfullpath = Functions.getParent(inputFile);
            if (projectStructure.equals("Multi-folder")) {
                linkerfullpath = linkerfullpath + Functions.getSeparator() + mainSourceRepoMap.get(ProjectName).get(ConfigName);
            }
            linkerFile = linkerFile.replace("$PROJ_DIR$", linkerfullpath);
        }
        // A path that is empty, or that does not name an existing regular file, yields null, which
        // sends the caller to the project-file fallback.
        if (!linkerFile.equals("") & new File(linkerFile).isFile()) {
            String configLinkerPath = Functions.getParent(inputFile);
            reader = new BufferedReader(new FileReader(new File(linkerFile)));
            if (reader != null) {
                while ((line = reader.readLine()) != null) {
                    if (line.matches("^\\/\\*.*") || (!line.contains("__ICFEDIT_size_heap__")) || !line.contains("define") || !line.contains("symbol") || !line.contains("=")) {
                        //comment or not the heap definition
                    } else {
                        // Example: define symbol __ICFEDIT_size_heap__ = 0x200; loses everything
                        // from the semicolon onward, is split at =, and is trimmed to give 0x200.
                        // A line with a second = still gives only the text between the first and
                        // second.
                        line = line.replaceFirst(";.*$", "");
                        words = line.split("=");
                        heap = words[1];
                        heap = heap.trim();
                        break;
                    }
                }
            }
        }
        return heap;
    }

    private String getHeapFromProjectFile(String projectFile) throws FileNotFoundException, IOException {
        String heap = null;
        XPathExpression expr;
        try {
            // Reads IlinkConfigDefines under ILINK in every configuration. The first state
            // containing the heap symbol and = wins, whichever configuration it belongs to.
            String path2trustzoneLibName = "/project/configuration/settings[name='ILINK']/data/option[name='IlinkConfigDefines']/state";

            FileInputStream projFile = new FileInputStream(new File(projectFile));
            Document projDoc = builder.parse(projFile);
            expr = xPath.compile(path2trustzoneLibName);
            Node heapNode;
            NodeList nodeList;
            nodeList = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
            if (nodeList != null && nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    heapNode = nodeList.item(i);
                    String heapLine = ((Element) heapNode).getTextContent();
                    if (heapLine.contains("__ICFEDIT_size_heap__")) {
                        if (heapLine.contains("=")) {
                            // Returns the text after the first = up to any second =, untrimmed.
                            // Example: __ICFEDIT_size_heap__=0x400 gives 0x400.
                            heap = heapLine.split("=")[1];
                            return heap;
                        }
                    }
                }
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return heap;
    }

    @Override
    public Map<String, Map<String, String>> getStackSize() throws IOException, FileNotFoundException {
        // Mirror of getHeapSize for the stack symbol, sharing the same lazily built configIcfMap
        // and the same null and fallback rules.
        Map<String, Map<String, String>> stackSizeMap = null;

        if (configIcfMap == null) {
            try {
                setConfigIcfMap();
            } catch (SAXException ex) {
                Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        if (configIcfMap != null && !configIcfMap.isEmpty()) {
            stackSizeMap = new HashMap<>();
            for (String projectName : configIcfMap.keySet()) {
                Map<String, String> stackSizeByConfig = new HashMap<>();
                for (String configName : configIcfMap.get(projectName).keySet()) {
                    String icfPath = configIcfMap.get(projectName).get(configName);
                    String stackValue = getStackFromLinkerFile(icfPath, projectName, configName);
                    if (stackValue == null) {
                        //look for stack size in the project file
                        String projectFile = projectPathMap.get(projectName);
                        stackValue = getStackFromProjectFile(projectFile);
                    }
                    stackSizeByConfig.put(configName, stackValue);
                }
                stackSizeMap.put(projectName, stackSizeByConfig);
            }
        }
        return stackSizeMap;
    }

    private String getStackFromLinkerFile(String linkerFile, String ProjectName, String ConfigName) throws FileNotFoundException, IOException {
        String stack = null;
        BufferedReader reader = null;
        String line;
        String[] words;

        // Same toolkit shortcut and default as the heap reader. The warning text is shared, so
        // heap and stack together add it at most once.
        if (linkerFile.contains("$TOOLKIT_DIR$")) {
            if (!result.getWarnings().contains("The EWARM toolkit icf file is used")) {
                result.AddWarning("The EWARM toolkit icf file is used");
            }
            stack = "0x800";
            return stack;
        }
        if (linkerFile.contains("$PROJ_DIR$")) {
            String linkerfullpath = Functions.getParent(inputFile);
            if (projectStructure.equals("Multi-folder")) {
                linkerfullpath = linkerfullpath + Functions.getSeparator() + mainSourceRepoMap.get(ProjectName).get(ConfigName);
            }
            linkerFile = linkerFile.replace("$PROJ_DIR$", linkerfullpath);
        }
        if (!linkerFile.equals("") & new File(linkerFile).isFile()) {
            String configLinkerPath = Functions.getParent(inputFile);
            reader = new BufferedReader(new FileReader(new File(linkerFile)));
            if (reader != null) {
                while ((line = reader.readLine()) != null) {
                    // Same filter as the heap reader, using the stack symbol. Example: define
                    // symbol __ICFEDIT_size_cstack__ = 0x400; gives 0x400.
                    if (line.matches("^\\/\\*.*") || (!line.contains("__ICFEDIT_size_cstack__")) || !line.contains("define") || !line.contains("symbol") || !line.contains("=")) {
                        //comment or not the stack definition
                    } else {
                        line = line.replaceFirst(";.*$", "");
                        words = line.split("=");
                        stack = words[1];
                        stack = stack.trim();
                        break;
                    }
                }
            }
        }
        return stack;
    }

    private String getStackFromProjectFile(String projectFile) throws FileNotFoundException, IOException {
        String stack = null;
        XPathExpression expr;
        try {
            String path2trustzoneLibName = "/project/configuration/settings[name='ILINK']/data/option[name='IlinkConfigDefines']/state";

            FileInputStream projFile = new FileInputStream(new File(projectFile));
            Document projDoc = builder.parse(projFile);
            expr = xPath.compile(path2trustzoneLibName);
            Node stackNode;
            NodeList nodeList;
            nodeList = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
            if (nodeList != null && nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    stackNode = nodeList.item(i);
                    String stackLine = ((Element) stackNode).getTextContent();
                    // Same first-match search as the heap fallback, keyed on the stack symbol.
                    if (stackLine.contains("__ICFEDIT_size_cstack__")) {
                        if (stackLine.contains("=")) {
                            stack = stackLine.split("=")[1];
                            return stack;
                        }
                    }
                }
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return stack;
    }

    @Override
    public Map<String, Map<String, String>> getDebugProbe() {
        // One empty inner map per name in projects; nothing is read from the files.
        Map<String, Map<String, String>> debugOption = new HashMap<>();
        for (String proj : projects) {
            Map<String, String> debugOptionByProject = new HashMap<>();
            debugOption.put(proj, debugOptionByProject);
        }
        return debugOption;
    }

    @Override
    public Map<String, Map<String, String>> getFlasher() {
        // One empty inner map per name in projects; nothing is read from the files.
        Map<String, Map<String, String>> flasherOption = new HashMap<>();
        for (String proj : projects) {
            Map<String, String> flasherByProject = new HashMap<>();
            flasherOption.put(proj, flasherByProject);
        }
        return flasherOption;
    }

    @Override
    public Map<String, Map<String, String>> getOptimization() {
        // Maps project to configuration to an optimization number, built from the CCOptLevel and
        // CCOptStrategy options of the ICCARM settings.
        Map<String, Map<String, String>> optimizationMap = new HashMap<>();
        int opt;
        String opt1 = null;
        String opt2 = null;
        DOMParser parser = newDOMParser();
        try {
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                Map<String, String> optimizationByConfig = new HashMap<>();

                InputStream inputStream = null;
                inputStream = new FileInputStream(projPath);

                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                InputSource is = new InputSource(reader);
                is.setEncoding("UTF-8");
                parser.parse(is);

                DocumentImpl document = (DocumentImpl) parser.getDocument();
                Element root = document.getDocumentElement();
                Node current;
                AllNodes allelements = new AllNodes();
                Node node, node1, node2, node3;
                NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
                current = iterator.nextNode();
                while (current != null) {
                    String device, optimName, state, nodeName, ex, conf;
                    conf = current.getNodeName(); //configuration
                    node = current.getParentNode();
                    device = node.getNodeName(); //proj
                    if (conf.equals("configuration") && device.equals("project")) {
                        node = current.getFirstChild().getNextSibling();
                        while (node.getNextSibling() != null) {
                            nodeName = node.getNextSibling().getNodeName();
                            if (nodeName.equals("settings")) {
                                node1 = node.getNextSibling().getFirstChild();
                                String settingName = node1.getNextSibling().getTextContent();

                                if (settingName.equals("ICCARM")) {
                                    while (node1.getNextSibling() != null) {
                                        ex = node1.getNextSibling().getNodeName();
                                        if (ex.equals("data")) {
                                            node2 = node1.getNextSibling().getFirstChild();
                                            while (node2.getNextSibling() != null) {
                                                device = node2.getNextSibling().getNodeName();
                                                if (device.equals("option")) {
                                                    node3 = node2.getNextSibling().getFirstChild();
                                                    optimName = node3.getNextSibling().getTextContent();
                                                    // Each case collects every element after the option
                                                    // name whose node name is state, so when several
                                                    // state elements exist the last one wins.
                                                    switch (optimName) {
                                                        case "CCOptLevel":
                                                            while (node3.getNextSibling() != null) {
                                                                node3 = node3.getNextSibling();
                                                                node3 = node3.getNextSibling();
                                                                if (node3.getNextSibling() != null) {
                                                                    state = node3.getNextSibling().getNodeName();
                                                                    if (state.equals("state")) {
                                                                        opt1 = node3.getNextSibling().getTextContent();
                                                                    }
                                                                }
                                                            }
                                                            break;
                                                        case "CCOptStrategy":
                                                            while (node3.getNextSibling() != null) {
                                                                node3 = node3.getNextSibling();
                                                                node3 = node3.getNextSibling();
                                                                if (node3.getNextSibling() != null) {
                                                                    state = node3.getNextSibling().getNodeName();
                                                                    if (state.equals("state")) {
                                                                        opt2 = node3.getNextSibling().getTextContent();
                                                                    }
                                                                }
                                                            }
                                                            break;
                                                    }
                                                }
                                                node2 = node2.getNextSibling();
                                            }
                                        }
                                        node1 = node1.getNextSibling();
                                    }
                                    break;
                                }
                            }
                            node = node.getNextSibling();
                        }
                        node = current.getFirstChild();
                        conf = node.getNextSibling().getTextContent();

                        // opt1 and opt2 are declared outside both loops and are cleared after each
                        // configuration, so no value carries over. A configuration that lacks
                        // CCOptLevel gets no entry.
                        if (opt1 != null) {
                            // The level becomes the number, and only level 3 adds the strategy.
                            // Example: level 3 with strategy 2 gives 5, level 3 without a strategy
                            // gives 3, and level 1 with strategy 2 gives 1. Non-numeric text
                            // throws NumberFormatException, which the catch below does not handle.
                            opt = Integer.parseInt(opt1);
                            if (opt1.equals("3") && opt2 != null) {
                                opt = Integer.parseInt(opt1) + Integer.parseInt(opt2);
                            }
                            optimizationByConfig.put(conf, Integer.toString(opt));
                        }
                        opt1 = null;
                        opt2 = null;
                    }
                    current = iterator.nextNode();
                }
                optimizationMap.put(projectName, optimizationByConfig);
            }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return optimizationMap;
    }

    @Override
    public Map<String, Map<String, String>> getThreadSafeStrategy() {
        // Reads the configCDefinesMap field, so getCDefines must run first. The result is also
        // stored in threadSafeStrategyMap for the two header-file getters below.
        Map<String, Map<String, String>> threadSafeStrategyMap = new HashMap<>();
        for (String projName : configCDefinesMap.keySet()) {
            Map<String, String> threadSafeByConfig = new HashMap<>();
            for (String configName : configCDefinesMap.get(projName).keySet()) {
                for (String cDef : configCDefinesMap.get(projName).get(configName)) {
                    // Example: a define of this name set to 4 gives 4. The contains test also
                    // accepts a define that only mentions the name, which is then kept with any
                    // exact prefix removed. When several defines match, the last one wins.
                    if (cDef.contains("STM32_THREAD_SAFE_STRATEGY")) {
                        String configStrategy = cDef.replace("STM32_THREAD_SAFE_STRATEGY=", "");
                        threadSafeByConfig.put(configName, configStrategy);
                    }
                }
            }
            // Every project gets an inner map even when none of its configurations matched.
            // threadSafeStrategyMap is therefore non-empty whenever there is at least one project,
            // and non-emptiness is the only test the header getters make.
            threadSafeStrategyMap.put(projName, threadSafeByConfig);
        }
        this.threadSafeStrategyMap = threadSafeStrategyMap;
        return threadSafeStrategyMap;
    }

    @Override
    public Map<String, HashMap<String, String>> getThreadSafeIDECFile(String destToolchain) throws IOException {
        HashMap<String, String> threadSafeIDECFileByConfig;
        // Null when configDeviceMap is null or empty.
        Map<String, HashMap<String, String>> threadSafeIDECFileMap = null;
        String db = getDeviceDataBase();
        if (configDeviceMap != null && !configDeviceMap.isEmpty()) {
            threadSafeIDECFileMap = new HashMap<>();
            HashMap<String, HashMap<String, String>> halDriverPathMap = getHALDriverPath();
            Map<String, HashMap<String, String>> cmsisPathMap = getCmsisPath();
            for (String projectName : configs.keySet()) {
                threadSafeIDECFileByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    String deviceName = configDeviceMap.get(projectName).get(configName);
                    try {
                        // The database lookup may return null, and that null is then stored as the
                        // configuration's value.
                        String threadSafeIDECFile = Families.getThreadSafeIDECFile(deviceName, destToolchain, db);
                        if (threadSafeIDECFile != null) {
                            String threadSafeIDECFile_ParentPath = cmsisPathMap.get(projectName).get(configName);

                            if (halDriverPathMap != null && halDriverPathMap.containsKey(projectName) && halDriverPathMap.get(projectName).containsKey(configName)) {
                                threadSafeIDECFile_ParentPath = halDriverPathMap.get(projectName).get(configName);
                                // With a HAL entry, the parent becomes that path plus a separator
                                // and the fixed Drivers/CMSIS subpath, in place of the CMSIS
                                // folder found from the includes.
                                threadSafeIDECFile_ParentPath = threadSafeIDECFile_ParentPath + Functions.getSeparator() + "Drivers/CMSIS";
                            }

                            // The separator is appended as a single char, so parent and file name
                            // are joined by exactly one separator character.
                            threadSafeIDECFile = threadSafeIDECFile_ParentPath + Functions.getSeparator().charAt(0) + threadSafeIDECFile;
                        }
                        // Stored even when null, so the configuration key exists with a null
                        // value.
                        threadSafeIDECFileByConfig.put(configName, threadSafeIDECFile);
                    } catch (XPathExpressionException ex) {
                        Logger.getLogger(FromScratchParser.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                threadSafeIDECFileMap.put(projectName, threadSafeIDECFileByConfig);
            }
        }
        return threadSafeIDECFileMap;
    }

    @Override
    public Map<String, HashMap<String, String>> getThreadSafeIDEHFile() throws IOException {
        Map<String, HashMap<String, String>> threadSafeIDEHFileMap = new HashMap<>();
        HashMap<String, String> threadSafeFileByConfig;
        // threadSafeStrategyMap must be non-null, so getThreadSafeStrategy has to have run. The
        // map only needs to be non-empty; it does not have to contain a strategy.
        if (!threadSafeStrategyMap.isEmpty()) {
            // The file name is appended to the input file's folder with a separator. Entries are
            // added only when that exact file exists.
            String threadSafeIDEHFile = Functions.getParent(inputFile) + Functions.separator + "stm32_lock.h";
            // The same path is stored for every configuration of every project in configs.
            if (new File(threadSafeIDEHFile).exists() == true) {
                for (String projName : configs.keySet()) {
                    threadSafeFileByConfig = new HashMap<>();
                    for (String configName : configs.get(projName)) {
                        threadSafeFileByConfig.put(configName, threadSafeIDEHFile);
                    }
                    threadSafeIDEHFileMap.put(projName, threadSafeFileByConfig);
                }
            }
        }

        return threadSafeIDEHFileMap;
    }

    @Override
    public Map<String, HashMap<String, String>> getThreadSafeUserIncHFile() throws IOException {
        Map<String, HashMap<String, String>> threadSafeUserIncHFileMap = new HashMap<>();
        HashMap<String, String> threadSafeFileByConfig;
        // Same precondition on threadSafeStrategyMap as getThreadSafeIDEHFile.
        if (!threadSafeStrategyMap.isEmpty()) {
            // Same construction as the IDE header: the parent path and file name are joined
            // with a separator.
            String threadSafeUserIncHFile = Functions.getParent(inputFile) + Functions.separator + "stm32_lock_user.h";
            if (new File(threadSafeUserIncHFile).exists() == true) {
                for (String projName : configs.keySet()) {
                    threadSafeFileByConfig = new HashMap<>();
                    for (String configName : configs.get(projName)) {
                        threadSafeFileByConfig.put(configName, threadSafeUserIncHFile);
                    }
                    threadSafeUserIncHFileMap.put(projName, threadSafeFileByConfig);
                }
            }
        }
        return threadSafeUserIncHFileMap;
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getADefines() {
        // Maps project to configuration to the assembler defines found in the ADefines option of
        // the AARM settings.
        Map<String, Map<String, Vector<String>>> aDefinesMap = new HashMap<>();
        Map<String, Vector<String>> aDefinesByConfig;
        Vector<String> lst;
        DOMParser parser = newDOMParser();
        try {
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                aDefinesByConfig = new HashMap<>();
                InputStream inputStream = null;
                inputStream = new FileInputStream(projPath);

                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                InputSource is = new InputSource(reader);
                is.setEncoding("UTF-8");
                parser.parse(is);

                DocumentImpl document = (DocumentImpl) parser.getDocument();
                Element root = document.getDocumentElement();
                Node current;
                AllNodes allelements = new AllNodes();
                Node node, node1, node2, node3;
                NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
                current = iterator.nextNode();
                while (current != null) {
                    lst = new Vector<>();
                    String libAdd, nodeName, ex, conf;
                    conf = current.getNodeName(); //configuration
                    node = current.getParentNode();
                    String device = node.getNodeName(); //proj
                    if (conf.equals("configuration") && device.equals("project")) {
                        node = current.getFirstChild().getNextSibling();
                        while (node.getNextSibling() != null) {
                            nodeName = node.getNextSibling().getNodeName();
                            if (nodeName.equals("settings")) {
                                node1 = node.getNextSibling().getFirstChild();
                                String settingName = node1.getNextSibling().getTextContent();

                                if (settingName.equals("AARM")) {
                                    while (node1.getNextSibling() != null) {
                                        ex = node1.getNextSibling().getNodeName();
                                        if (ex.equals("data")) {
                                            node2 = node1.getNextSibling().getFirstChild();
                                            while (node2.getNextSibling() != null) {
                                                device = node2.getNextSibling().getNodeName();
                                                if (device.equals("option")) {
                                                    node3 = node2.getNextSibling().getFirstChild();
                                                    libAdd = node3.getNextSibling().getTextContent();
                                                    if (libAdd.equals("ADefines")) {
                                                        while (node3.getNextSibling() != null) {
                                                            node3 = node3.getNextSibling();
                                                            node3 = node3.getNextSibling();
                                                            if (node3.getNextSibling() != null) {
                                                                String inc = node3.getNextSibling().getTextContent();
                                                                String tail = inc;
                                                                // A value with no $ is kept as written. A value that
                                                                // contains $ anywhere loses its first two
                                                                // characters, whatever they are.
                                                                if ((tail.lastIndexOf("$") == -1)) {
                                                                    lst.add(inc);
                                                                } else {
                                                                    tail = tail.substring(2);
                                                                    lst.add(tail);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                                node2 = node2.getNextSibling();
                                            }
                                        }
                                        node1 = node1.getNextSibling();
                                    }
                                    break;
                                }
                            }
                            node = node.getNextSibling();
                        }
                        node = current.getFirstChild();
                        conf = node.getNextSibling().getTextContent();
                        // Every configuration gets a list, which is empty when the option is
                        // absent.
                        aDefinesByConfig.put(conf, lst);
                    }
                    current = iterator.nextNode();
                }
                aDefinesMap.put(projectName, aDefinesByConfig);
            }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return aDefinesMap;
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getCDefines() {
        // Maps project to configuration to the C defines found in CCDefines of the ICCARM
        // settings, and stores the result in configCDefinesMap, which getThreadSafeStrategy reads.
        Map<String, Map<String, Vector<String>>> cDefinesMap = new HashMap<>();
        Map<String, Vector<String>> cDefinesByConfig;
        Vector<String> lst;
        DOMParser parser = newDOMParser();
        try {
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                cDefinesByConfig = new HashMap<>();
                InputStream inputStream = null;
                inputStream = new FileInputStream(projPath);

                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                InputSource is = new InputSource(reader);
                is.setEncoding("UTF-8");
                parser.parse(is);

                DocumentImpl document = (DocumentImpl) parser.getDocument();
                Element root = document.getDocumentElement();
                Node current;
                AllNodes allelements = new AllNodes();
                Node node, node1, node2, node3;
                NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
                current = iterator.nextNode();
                while (current != null) {
                    lst = new Vector<>();
                    String cDef, nodeName, ex, conf;
                    conf = current.getNodeName(); //configuration
                    node = current.getParentNode();
                    String device = node.getNodeName(); //proj
                    if (conf.equals("configuration") && device.equals("project")) {
                        node = current.getFirstChild().getNextSibling();
                        while (node.getNextSibling() != null) {
                            nodeName = node.getNextSibling().getNodeName();
                            if (nodeName.equals("settings")) {
                                node1 = node.getNextSibling().getFirstChild();
                                String settingName = node1.getNextSibling().getTextContent();

                                if (settingName.equals("ICCARM")) {
                                    while (node1.getNextSibling() != null) {
                                        ex = node1.getNextSibling().getNodeName();
                                        if (ex.equals("data")) {
                                            node2 = node1.getNextSibling().getFirstChild();
                                            while (node2.getNextSibling() != null) {
                                                device = node2.getNextSibling().getNodeName();
                                                if (device.equals("option")) {
                                                    node3 = node2.getNextSibling().getFirstChild();
                                                    cDef = node3.getNextSibling().getTextContent();
                                                    if (cDef.equals("CCDefines")) {
                                                        // Walks every child of the option from its first one
                                                        // and keeps the text of each element named state,
                                                        // empty ones included. Most other getters instead
                                                        // step two siblings at a time.
                                                        while (node3 != null) {
                                                            String node_name = node3.getNodeName();
                                                            if (node_name.equals("state")) {
                                                                String inc = node3.getTextContent();
                                                                lst.add(inc);
                                                            }
                                                            node3 = node3.getNextSibling();
                                                        }
                                                        break;
                                                    }
                                                }
                                                node2 = node2.getNextSibling();
                                            }
                                        }
                                        node1 = node1.getNextSibling();
                                    }
                                    break;
                                }
                            }
                            node = node.getNextSibling();
                        }
                        node = current.getFirstChild();
                        conf = node.getNextSibling().getTextContent();
                        cDefinesByConfig.put(conf, lst);
                    }
                    current = iterator.nextNode();
                }
                cDefinesMap.put(projectName, cDefinesByConfig);
            }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        // Stored even after a parse failure, in which case it holds only the projects completed
        // before the failure.
        configCDefinesMap = cDefinesMap;
        return cDefinesMap;
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getAIncludes() {
        // Maps project to configuration to the assembler include paths found in the AUserIncludes
        // option of the AARM settings.
        Map<String, Map<String, Vector<String>>> aIncludesMap = new HashMap<>();
        Map<String, Vector<String>> aIncludesByConfig;
        Vector<String> lst;
        DOMParser parser = newDOMParser();
        try {
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                aIncludesByConfig = new HashMap<>();
                InputStream inputStream = null;
                inputStream = new FileInputStream(projPath);

                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                InputSource is = new InputSource(reader);
                is.setEncoding("UTF-8");
                parser.parse(is);

                DocumentImpl document = (DocumentImpl) parser.getDocument();
                Element root = document.getDocumentElement();
                Node current;
                AllNodes allelements = new AllNodes();
                Node node, node1, node2, node3;
                NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
                current = iterator.nextNode();
                while (current != null) {
                    lst = new Vector<>();
                    String device, libAdd, nodeName, ex, conf;
                    conf = current.getNodeName(); //configuration
                    node = current.getParentNode();
                    device = node.getNodeName(); //proj
                    if (conf.equals("configuration") && device.equals("project")) {
                        node = current.getFirstChild().getNextSibling();
                        while (node.getNextSibling() != null) {
                            nodeName = node.getNextSibling().getNodeName();
                            if (nodeName.equals("settings")) {
                                node1 = node.getNextSibling().getFirstChild();
                                String settingName = node1.getNextSibling().getTextContent();

                                if (settingName.equals("AARM")) {
                                    while (node1.getNextSibling() != null) {
                                        ex = node1.getNextSibling().getNodeName();
                                        if (ex.equals("data")) {
                                            node2 = node1.getNextSibling().getFirstChild();
                                            while (node2.getNextSibling() != null) {
                                                device = node2.getNextSibling().getNodeName();
                                                if (device.equals("option")) {
                                                    node3 = node2.getNextSibling().getFirstChild();
                                                    libAdd = node3.getNextSibling().getTextContent();

                                                    if (libAdd.equals("AUserIncludes")) {
                                                        while (node3.getNextSibling() != null) {
                                                            node3 = node3.getNextSibling();
                                                            node3 = node3.getNextSibling();
                                                            if (node3.getNextSibling() != null) {
                                                                String inc = node3.getNextSibling().getTextContent();
                                                                String tail = null;

                                                                // Keeps the part from the last $ onward and then
                                                                // drops two characters, the $ and the separator
                                                                // after it. Example: $PROJ_DIR$\..\Inc gives
                                                                // $\..\Inc, then ..\Inc, and ../Inc with separator
                                                                // /.
                                                                if (inc.contains("$")) {
                                                                    tail = inc.substring(inc.lastIndexOf("$"));
                                                                }
                                                                if (tail == null) {
                                                                    inc = Functions.changeFileStructure(inc, '\\', Functions.getSeparator().charAt(0));
                                                                    lst.add(inc);
                                                                } else {
                                                                    tail = tail.substring(2);
                                                                    tail = Functions.changeFileStructure(tail, '\\', Functions.getSeparator().charAt(0));
                                                                    lst.add(tail);
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                                node2 = node2.getNextSibling();
                                            }
                                        }
                                        node1 = node1.getNextSibling();
                                    }
                                    break;
                                }
                            }
                            node = node.getNextSibling();
                        }
                        node = current.getFirstChild();
                        conf = node.getNextSibling().getTextContent();
                        aIncludesByConfig.put(conf, lst);
                    }
                    current = iterator.nextNode();
                }
                aIncludesMap.put(projectName, aIncludesByConfig);
            }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return aIncludesMap;
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getCIncludes() {
        // Maps project to configuration to C include paths from CCIncludePath2 of the ICCARM
        // settings. getCmsisPath builds on this result, and through it so do the HAL, start-up,
        // linker and thread-safe file getters.
        Map<String, Map<String, Vector<String>>> cIncludesMap = new HashMap<>();
        Map<String, Vector<String>> cIncludesByConfig;
        Vector<String> lst;
        DOMParser parser = newDOMParser();
        try {
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                cIncludesByConfig = new HashMap<>();
                InputStream inputStream = null;
                inputStream = new FileInputStream(projPath);

                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                InputSource is = new InputSource(reader);
                is.setEncoding("UTF-8");
                parser.parse(is);

                DocumentImpl document = (DocumentImpl) parser.getDocument();
                // Starts the iterator from the document's last child rather than from
                // getDocumentElement; for a file whose last child is the root element, the two are
                // the same node.
                Node root = document.getLastChild();
                Node current;
                AllNodes allelements = new AllNodes();
                Node node, node1, node2, node3;
                NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
                current = iterator.nextNode();
                while (current != null) {
                    lst = new Vector<>();
                    String libAdd, nodeName, ex, conf;
                    conf = current.getNodeName(); //configuration
                    node = current.getParentNode();
                    String device = node.getNodeName(); //proj
                    if (conf.equals("configuration") && device.equals("project")) {
                        node = current.getFirstChild().getNextSibling();
                        while (node.getNextSibling() != null) {
                            nodeName = node.getNextSibling().getNodeName();
                            if (nodeName.equals("settings")) {
                                node1 = node.getNextSibling().getFirstChild();
                                String settingName = node1.getNextSibling().getTextContent();

                                if (settingName.equals("ICCARM")) {
                                    while (node1.getNextSibling() != null) {
                                        ex = node1.getNextSibling().getNodeName();
                                        if (ex.equals("data")) {
                                            node2 = node1.getNextSibling().getFirstChild();
                                            while (node2.getNextSibling() != null) {
                                                device = node2.getNextSibling().getNodeName();
                                                if (device.equals("option")) {
                                                    node3 = node2.getNextSibling().getFirstChild();
                                                    libAdd = node3.getNextSibling().getTextContent();
                                                    if (libAdd.equals("CCIncludePath2")) {
                                                        // Visits every child of the option, as getCDefines
                                                        // does, and keeps only state elements.
                                                        while (node3 != null) {
                                                            String node_name = node3.getNodeName();
                                                            if (node_name.equals("state")) {
                                                                String inc = node3.getTextContent();
                                                                String tail = null;

                                                                // A state that is exactly $PROJ_DIR$ is dropped.
                                                                if (!inc.equals("$PROJ_DIR$")) {
                                                                    // Only $PROJ_DIR$ paths are made relative; any other
                                                                    // macro stays in the path with only its backslashes
                                                                    // converted. Example:
                                                                    // $PROJ_DIR$\..\..\Drivers\CMSIS\Include gives
                                                                    // ../../Drivers/CMSIS/Include with separator /,
                                                                    // which getCmsisPath then climbs.
                                                                    if (inc.contains("$PROJ_DIR$")) {
                                                                        tail = inc.substring(inc.lastIndexOf("$"));
                                                                    }
                                                                    if (tail == null) {
                                                                        inc = Functions.changeFileStructure(inc, '\\', Functions.getSeparator().charAt(0));
                                                                        lst.add(inc);
                                                                    } else {
                                                                        tail = tail.substring(2);
                                                                        tail = Functions.changeFileStructure(tail, '\\', Functions.getSeparator().charAt(0));
                                                                        lst.add(tail);
                                                                    }
                                                                }

                                                            }
                                                            node3 = node3.getNextSibling();
                                                        }
                                                        break;
                                                    }
                                                }
                                                node2 = node2.getNextSibling();
                                            }
                                        }
                                        node1 = node1.getNextSibling();
                                    }
                                    break;
                                }
                            }
                            node = node.getNextSibling();
                        }
                        node = current.getFirstChild();
                        conf = node.getNextSibling().getTextContent();
                        cIncludesByConfig.put(conf, lst);
                    }
                    current = iterator.nextNode();
                }
                cIncludesMap.put(projectName, cIncludesByConfig);
            }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return cIncludesMap;
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getLDefines() {
        // Maps project to configuration to the linker defines from IlinkDefines of the ILINK
        // settings, kept exactly as written, empty values included.
        Map<String, Map<String, Vector<String>>> lDefinesMap = new HashMap<>();
        Map<String, Vector<String>> lDefinesByConfig;
        Vector<String> lst;
        DOMParser parser = newDOMParser();
        try {
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                lDefinesByConfig = new HashMap<>();
                InputStream inputStream = null;
                inputStream = new FileInputStream(projPath);

                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                InputSource is = new InputSource(reader);
                is.setEncoding("UTF-8");
                parser.parse(is);

                DocumentImpl document = (DocumentImpl) parser.getDocument();
                Element root = document.getDocumentElement();
                Node current;
                AllNodes allelements = new AllNodes();
                Node node, node1, node2, node3;
                NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
                current = iterator.nextNode();
                while (current != null) {
                    lst = new Vector<>();
                    String device, libAdd, nodeName, ex, conf;
                    conf = current.getNodeName(); //configuration
                    node = current.getParentNode();
                    device = node.getNodeName(); //proj
                    if (conf.equals("configuration") && device.equals("project")) {
                        node = current.getFirstChild().getNextSibling();
                        while (node.getNextSibling() != null) {
                            nodeName = node.getNextSibling().getNodeName();
                            if (nodeName.equals("settings")) {
                                node1 = node.getNextSibling().getFirstChild();
                                String settingName = node1.getNextSibling().getTextContent();
                                if (settingName.equals("ILINK")) {
                                    while (node1.getNextSibling() != null) {
                                        ex = node1.getNextSibling().getNodeName();
                                        if (ex.equals("data")) {
                                            node2 = node1.getNextSibling().getFirstChild();
                                            while (node2.getNextSibling() != null) {
                                                device = node2.getNextSibling().getNodeName();
                                                if (device.equals("option")) {
                                                    node3 = node2.getNextSibling().getFirstChild();
                                                    libAdd = node3.getNextSibling().getTextContent();
                                                    if (libAdd.equals("IlinkDefines")) {
                                                        while (node3.getNextSibling() != null) {
                                                            node3 = node3.getNextSibling();
                                                            node3 = node3.getNextSibling();
                                                            if (node3.getNextSibling() != null) {
                                                                String inc = node3.getNextSibling().getTextContent();
                                                                lst.add(inc);
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                                node2 = node2.getNextSibling();
                                            }
                                        }
                                        node1 = node1.getNextSibling();
                                    }
                                    break;
                                }
                            }
                            node = node.getNextSibling();
                        }
                        node = current.getFirstChild();
                        conf = node.getNextSibling().getTextContent();
                        lDefinesByConfig.put(conf, lst);
                    }
                    current = iterator.nextNode();
                }
                lDefinesMap.put(projectName, lDefinesByConfig);
            }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return lDefinesMap;
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getADefinesToRemove() {
        // One empty inner map per project; no defines are listed for removal.
        Map<String, Map<String, Vector<String>>> aDef2Rm = new HashMap<>();
        for (String proj : projects) {
            Map<String, Vector<String>> aDef2RmByProject = new HashMap<>();
            aDef2Rm.put(proj, aDef2RmByProject);
        }
        return aDef2Rm;
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getCDefinesToRemove() {
        // One empty inner map per project; no defines are listed for removal.
        Map<String, Map<String, Vector<String>>> cDef2Rm = new HashMap<>();
        for (String proj : projects) {
            Map<String, Vector<String>> cDef2RmByProject = new HashMap<>();
            cDef2Rm.put(proj, cDef2RmByProject);
        }
        return cDef2Rm;
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getAIncludesToRemove() {
        // Null, not an empty map; callers must check for it.
        return null;

    }

    @Override
    public Map<String, Map<String, Vector<String>>> getCIncludesToRemove() {
        // Null, not an empty map; callers must check for it.
        return null;
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getLDefinesToRemove() throws IOException {
        // One empty inner map per project; no defines are listed for removal.
        Map<String, Map<String, Vector<String>>> lDef2Rm = new HashMap<>();
        for (String proj : projects) {
            Map<String, Vector<String>> lDef2RmByProject = new HashMap<>();
            lDef2Rm.put(proj, lDef2RmByProject);
        }
        return lDef2Rm;
    }

    @Override
    public Map<String, Map<String, String>> getPreBuildCommands() throws IOException {
        // Maps project to configuration to the prebuild command from the BUILDACTION settings,
        // with paths rewritten for the local file system.
        Map<String, Map<String, String>> preBuildCmdMap = new HashMap<>();
        XPathExpression expr;
        FileInputStream projFile;
        Document projDoc;
        String projPath;
        try {
            // Iterates configs rather than projectPathMap, so only projects with a configuration
            // list are read. Each file is parsed once for all of its configurations.
            for (String projectName : configs.keySet()) {
                projPath = projectPathMap.get(projectName);
                projFile = new FileInputStream(new File(projPath));
                projDoc = builder.parse(projFile);
                Map<String, String> preBuildCmdByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    // The configuration name is pasted into the XPath predicate, so the expression
                    // selects only that configuration's prebuild element.
                    String path2postBuildCmd = "/project/configuration" + "[name='" + configName + "']/settings" + "[name='BUILDACTION']/data/prebuild";
                    expr = xPath.compile(path2postBuildCmd);
                    Node preBuildCmdNode;
                    NodeList nodeList;
                    nodeList = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
                    if (nodeList != null && nodeList.getLength() > 0) {
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            preBuildCmdNode = nodeList.item(i);
                            String preBuildCmd = ((Element) preBuildCmdNode).getTextContent();
                            if (!preBuildCmd.equals("")) {
                                preBuildCmd = Functions.changeFileStructure(preBuildCmd, '\\', Functions.separator.charAt(0));
                                // Both slash kinds anywhere in the command become the platform
                                // separator.
                                preBuildCmd = Functions.changeFileStructure(preBuildCmd, '/', Functions.separator.charAt(0));
                                // The quoted form "$PROJ_DIR$" is replaced first so the quotes go
                                // with it; replacing the bare macro first would leave the folder
                                // between quotes. Example with separator / and input
                                // W/Tool/app.ewp: "$PROJ_DIR$"\pre.bat becomes
                                // "$PROJ_DIR$"/pre.bat and then W/Tool/pre.bat.
                                preBuildCmd = preBuildCmd.replace("\"$PROJ_DIR$\"", Functions.getParent(inputFile));
                                preBuildCmd = preBuildCmd.replace("$PROJ_DIR$", Functions.getParent(inputFile));
                                // When several prebuild nodes match, the last non-empty one is
                                // kept.
                                preBuildCmdByConfig.put(configName, preBuildCmd);
                            }
                        }
                    }
                }
                preBuildCmdMap.put(projectName, preBuildCmdByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return preBuildCmdMap;
    }

    @Override
    public Map<String, Map<String, String>> getPostBuildCommands() throws IOException {

        // Applies the same steps as getPreBuildCommands to the postbuild element.
        Map<String, Map<String, String>> postBuildCmdMap = new HashMap<>();
        XPathExpression expr;
        FileInputStream projFile;
        Document projDoc;
        String projPath;
        try {
            for (String projectName : configs.keySet()) {
                projPath = projectPathMap.get(projectName);
                projFile = new FileInputStream(new File(projPath));
                projDoc = builder.parse(projFile);
                Map<String, String> postBuildCmdByConfig = new HashMap<>();
                for (String configName : configs.get(projectName)) {
                    String path2postBuildCmd = "/project/configuration" + "[name='" + configName + "']/settings" + "[name='BUILDACTION']/data/postbuild";
                    expr = xPath.compile(path2postBuildCmd);
                    Node postBuildCmdNode;
                    NodeList nodeList;
                    nodeList = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
                    if (nodeList != null && nodeList.getLength() > 0) {
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            postBuildCmdNode = nodeList.item(i);
                            String postBuildCmd = ((Element) postBuildCmdNode).getTextContent();
                            if (!postBuildCmd.equals("")) {
                                postBuildCmd = Functions.changeFileStructure(postBuildCmd, '\\', Functions.separator.charAt(0));
                                postBuildCmd = Functions.changeFileStructure(postBuildCmd, '/', Functions.separator.charAt(0));
                                postBuildCmd = postBuildCmd.replace("\"$PROJ_DIR$\"", Functions.getParent(inputFile));
                                postBuildCmd = postBuildCmd.replace("$PROJ_DIR$", Functions.getParent(inputFile));
                                postBuildCmdByConfig.put(configName, postBuildCmd);
                            }
                        }
                    }
                }
                postBuildCmdMap.put(projectName, postBuildCmdByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return postBuildCmdMap;
    }

    @Override
    public Map<String, Map<String, String>> getLinkerFromProjectFile() throws IOException, FileNotFoundException {

        // configIcfMap is built only once, and later calls, including those from getBootModeMap,
        // getHeapSize and getStackSize, reuse it. A SAX failure is logged, and whatever was stored
        // before it is returned, possibly null; a missing file throws.
        if (configIcfMap == null) {
            try {
                setConfigIcfMap();
            } catch (SAXException ex) {
                Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return configIcfMap;
    }

    private void setConfigIcfMap() throws FileNotFoundException, SAXException, IOException {
        FileInputStream projFile;
        Document projDoc;
        XPathExpression expr;
        String projPath;
        try {
            // XPath for every IlinkIcfFile state under any settings element of any configuration.
            String path2heap = "/project/configuration/settings/data/option[name='IlinkIcfFile']/state";

            for (String projectName : projectPathMap.keySet()) {
                Map<String, String> icfByConfig = new HashMap<>();
                projPath = projectPathMap.get(projectName);
                projFile = new FileInputStream(new File(projPath));
                projDoc = builder.parse(projFile);
                expr = xPath.compile(path2heap);

                Node icfNode;
                NodeList nodeList;

                nodeList = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
                if (nodeList != null && nodeList.getLength() > 0) {
                    icfByConfig = new HashMap<>();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        icfNode = nodeList.item(i);
                        String icfPath = ((Element) icfNode).getTextContent();
                        String configName = "";
                        boolean foundConfigNode = false;
                        Node parentNode = icfNode.getParentNode();
                        while (!foundConfigNode & parentNode != null) {
                            String parentName = parentNode.getNodeName();
                            if (parentName.equals("configuration")) {
                                foundConfigNode = true;
                                configName = ((Element) parentNode).getElementsByTagName("name").item(0).getTextContent();
                            } else {
                                parentNode = parentNode.getParentNode();
                            }
                        }
                        // An empty linker path is still stored, but it also adds a warning, once
                        // per configuration name, because memory regions cannot then be taken from
                        // it.
                        if (!configName.equals("")) {
                            if (icfPath.equals("") && !result.getWarnings().contains("No linker file is defined for configuration " + configName + ". Can not get the memory regions")) {
                                result.AddWarning("No linker file is defined for configuration " + configName + ". Can not get the memory regions");
                            }
                            icfByConfig.put(configName, icfPath);
                        }
                    }
                }
                // Created lazily on the first project. A failure before that point leaves
                // configIcfMap null, and the next caller builds it again. After that point the
                // partial map stays and is not rebuilt.
                if (configIcfMap == null) {
                    configIcfMap = new HashMap<>();
                }
                // Each project replaces any earlier entry that has the same name.
                configIcfMap.put(projectName, icfByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, Map<String, Map<String, String>>> getLinkOptions() throws IOException {
        Map<String, Map<String, String>> linkOptionsByConfig;
        // Collects five ILINK options per configuration. A configuration with none of them set to
        // a non-empty value gets no entry, while every project in configs gets an inner map.
        Map<String, Map<String, Map<String, String>>> linkOptionsMap = new HashMap<>();
        XPathExpression expr;
        FileInputStream projFile;
        Document projDoc;
        String projPath;
        try {
            for (String projectName : configs.keySet()) {
                linkOptionsByConfig = new HashMap<>();
                projPath = projectPathMap.get(projectName);
                projFile = new FileInputStream(new File(projPath));
                projDoc = builder.parse(projFile);
                for (String configName : configs.get(projectName)) {
                    Map<String, String> linkOptions = new HashMap<>();

                    String path2IlinkRawBinaryFile = "/project/configuration" + "[name='" + configName + "']/settings" + "[name='ILINK']" + "/data/option[name='IlinkRawBinaryFile']/state";
                    expr = xPath.compile(path2IlinkRawBinaryFile);
                    Node linkRawBinaryFileNode;
                    NodeList nodeList;
                    nodeList = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
                    if (nodeList != null && nodeList.getLength() > 0) {
                        // Only the first matching state is used for each option.
                        linkRawBinaryFileNode = nodeList.item(0);
                        String linkRawBinaryFile = ((Element) linkRawBinaryFileNode).getTextContent();
                        linkRawBinaryFile = Functions.changeFileStructure(linkRawBinaryFile, '\\', Functions.separator.charAt(0));
                        // Backslashes are converted first so that these /-based removals can
                        // match. Example with separator /: $PROJ_DIR$\out\app.bin becomes
                        // $PROJ_DIR$/out/app.bin and then out/app.bin.
                        linkRawBinaryFile = linkRawBinaryFile.replace("$PROJ_DIR$/", "");
                        // Also strips the form with a dot after the macro, so $PROJ_DIR$./app.bin
                        // becomes app.bin.
                        linkRawBinaryFile = linkRawBinaryFile.replace("$PROJ_DIR$./", "");
                        if (!linkRawBinaryFile.equals("")) {
                            linkOptions.put("IlinkRawBinaryFile", linkRawBinaryFile);
                        }
                    }

                    String path2IlinkRawBinarySymbol = "/project/configuration" + "[name='" + configName + "']/settings" + "[name='ILINK']" + "/data/option[name='IlinkRawBinarySymbol']/state";
                    expr = xPath.compile(path2IlinkRawBinarySymbol);
                    Node linkRawBinarySymbolNode;
                    NodeList nodeList2;
                    nodeList2 = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
                    if (nodeList2 != null && nodeList2.getLength() > 0) {
                        linkRawBinarySymbolNode = nodeList2.item(0);
                        String linkRawBinarySymbol = ((Element) linkRawBinarySymbolNode).getTextContent();
                        if (!linkRawBinarySymbol.equals("")) {
                            linkOptions.put("IlinkRawBinarySymbol", linkRawBinarySymbol);
                        }
                    }

                    String path2IlinkRawBinarySegment = "/project/configuration" + "[name='" + configName + "']/settings" + "[name='ILINK']" + "/data/option[name='IlinkRawBinarySegment']/state";
                    expr = xPath.compile(path2IlinkRawBinarySegment);
                    Node linkRawBinarySegmentNode;
                    NodeList nodeList3;
                    nodeList3 = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
                    if (nodeList3 != null && nodeList3.getLength() > 0) {
                        linkRawBinarySegmentNode = nodeList3.item(0);
                        String linkRawBinarySegment = ((Element) linkRawBinarySegmentNode).getTextContent();
                        if (!linkRawBinarySegment.equals("")) {
                            linkOptions.put("IlinkRawBinarySegment", linkRawBinarySegment);
                        }
                    }

                    String path2IlinkRawBinaryAlign = "/project/configuration" + "[name='" + configName + "']/settings" + "[name='ILINK']" + "/data/option[name='IlinkRawBinaryAlign']/state";
                    expr = xPath.compile(path2IlinkRawBinaryAlign);
                    Node linkRawBinaryAlignNode;
                    NodeList nodeList4;
                    nodeList4 = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
                    if (nodeList4 != null && nodeList4.getLength() > 0) {
                        linkRawBinaryAlignNode = nodeList4.item(0);
                        String linkRawBinaryAlign = ((Element) linkRawBinaryAlignNode).getTextContent();
                        if (!linkRawBinaryAlign.equals("")) {
                            linkOptions.put("IlinkRawBinaryAlign", linkRawBinaryAlign);
                        }
                    }

                    String path2IlinkExtraOptions = "/project/configuration" + "[name='" + configName + "']/settings" + "[name='ILINK']" + "/data/option[name='IlinkExtraOptions']/state";
                    expr = xPath.compile(path2IlinkExtraOptions);
                    Node linkExtraOptionsNode;
                    NodeList nodeList5;
                    nodeList5 = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
                    if (nodeList5 != null && nodeList5.getLength() > 0) {
                        linkExtraOptionsNode = nodeList5.item(0);
                        String linkExtraOptions = ((Element) linkExtraOptionsNode).getTextContent();
                        // Every $PROJ_DIR$ is removed from the extra options, and any separator
                        // that followed it stays in place.
                        linkExtraOptions = linkExtraOptions.replace("$PROJ_DIR$", "");
                        if (!linkExtraOptions.equals("")) {
                            linkOptions.put("IlinkExtraOptions", linkExtraOptions);
                        }
                    }
                    if (!linkOptions.isEmpty()) {
                        linkOptionsByConfig.put(configName, linkOptions);
                    }
                }
                linkOptionsMap.put(projectName, linkOptionsByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return linkOptionsMap;
    }

    @Override
    public Map<String, Map<String, String>> getOutPutType() {
        // Maps project to configuration to Executable or Library, from the GOutputBinary option of
        // the General settings. The value is null when the option is missing.
        Map<String, Map<String, String>> outputTypeMap = new HashMap<>();
        DOMParser parser = newDOMParser();
        try {
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                Map<String, String> outputTypeByConfig = new HashMap<>();
                InputStream inputStream = new FileInputStream(projPath);

                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                InputSource is = new InputSource(reader);
                is.setEncoding("UTF-8");
                parser.parse(is);
                DocumentImpl document = (DocumentImpl) parser.getDocument();
                Element root = document.getDocumentElement();
                Node current;
                AllNodes allelements = new AllNodes();
                Node node, node2, node3;
                NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);

                current = iterator.nextNode();
                while (current != null) {
                    String device, res, nodeName, ex, conf;
                    String lst = null;
                    conf = current.getNodeName(); //configuration
                    node = current.getParentNode();
                    res = node.getNodeName(); //proj
                    if (conf.equals("configuration") && res.equals("project")) {
                        node = current.getFirstChild().getNextSibling();
                        while (node.getNextSibling() != null) {
                            nodeName = node.getNodeName();
                            if (nodeName.equals("settings")) {
                                node2 = node.getFirstChild();
                                String settingName = node2.getNextSibling().getTextContent();

                                if (settingName.equals("General")) {
                                    while (node2.getNextSibling() != null) {
                                        ex = node2.getNextSibling().getNodeName();
                                        if (ex.equals("data")) {
                                            node3 = node2.getNextSibling().getFirstChild();
                                            while (node3.getNextSibling() != null) {
                                                device = node3.getNextSibling().getNodeName();
                                                if (device.equals("option")) {
                                                    Node node5 = node3.getNextSibling().getFirstChild();
                                                    String optionName = node5.getNextSibling().getTextContent();
                                                    if (optionName.equals("GOutputBinary")) {
                                                        node5 = node5.getNextSibling();
                                                        node5 = node5.getNextSibling();
                                                        String dev = node5.getNextSibling().getTextContent();
                                                        // Only 0 means Executable; any other value, empty
                                                        // text included, gives Library.
                                                        if (dev.equals("0")) {
                                                            lst = "Executable";
                                                        } else {
                                                            lst = "Library";
                                                        }
                                                        break;
                                                    }
                                                }
                                                node3 = node3.getNextSibling();
                                            }
                                        }
                                        node2 = node2.getNextSibling();
                                    }
                                    break;
                                }
                            }
                            node = node.getNextSibling();
                        }
                        node = current.getFirstChild();
                        conf = node.getNextSibling().getTextContent();
                        outputTypeByConfig.put(conf, lst);
                    }
                    current = iterator.nextNode();
                }
                outputTypeMap.put(projectName, outputTypeByConfig);
            }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return outputTypeMap;
    }

    @Override
    public Map<String, Map<String, String>> getOutputName() throws FileNotFoundException, IOException {
        // Maps project to configuration to the IlinkOutputFile text, finding the configuration by
        // the same four-parent climb used for ExePath.
        Map<String, Map<String, String>> outputNameMap = new HashMap<>();
        XPathExpression expr;

        try {
            String path2outDir = "/project/configuration/settings/data/option[name='IlinkOutputFile']/state";

            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                FileInputStream projFile = new FileInputStream(new File(projPath));
                Document projDoc = builder.parse(projFile);

                Map<String, String> outputNameByConfig = new HashMap<>();
                expr = xPath.compile(path2outDir);
                Node exePathNode;
                NodeList nodeList;
                nodeList = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);

                if (nodeList != null && nodeList.getLength() > 0) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        exePathNode = nodeList.item(i);
                        String outName = ((Element) exePathNode).getTextContent();
                        // The climb goes from state to option, data, settings and configuration;
                        // the first name element below the configuration is its own name.
                        String res = ((Element) exePathNode.getParentNode().getParentNode().getParentNode().getParentNode()).getElementsByTagName("name").item(0).getTextContent();
                        if (!res.equals("")) {
                            outputNameByConfig.put(res, outName);
                        }
                    }
                }
                outputNameMap.put(projectName, outputNameByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return outputNameMap;
    }

    @Override
    public Map<String, Map<String, Map<String, String>>> getOutputDirectory() throws FileNotFoundException, IOException {
        Map<String, Map<String, String>> outputDirByConfig;
        // Maps project to configuration to a small map. Exe is always present, and Obj and List
        // are present when set; they come from ExePath and from the ObjPath and ListPath options
        // that follow it.
        Map<String, Map<String, Map<String, String>>> outputDirMap = new HashMap<>();
        XPathExpression expr;

        try {
            String path2outDir = "/project/configuration/settings/data/option[name='ExePath']/state";

            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                FileInputStream projFile = new FileInputStream(new File(projPath));
                Document projDoc = builder.parse(projFile);
                outputDirByConfig = new HashMap<>();
                Map<String, String> out;
                expr = xPath.compile(path2outDir);
                Node exePathNode;
                NodeList nodeList;
                nodeList = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);

                if (nodeList != null && nodeList.getLength() > 0) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        exePathNode = nodeList.item(i);
                        String res = ((Element) exePathNode.getParentNode().getParentNode().getParentNode().getParentNode()).getElementsByTagName("name").item(0).getTextContent();
                        String outDir = ((Element) exePathNode).getTextContent();
                        String secure = "0";
                        if (secureMap.containsKey(projectName)) {
                            secure = secureMap.get(projectName);
                        }
                        // For a secure project the executable folder is replaced by the
                        // configuration name. Example: secureMap value 1 and configuration Debug
                        // give Exe equal to Debug, whatever ExePath holds.
                        if (secure.equals("1")) {
                            outDir = res;
                        }
                        out = new HashMap<>();
                        out.put("Exe", outDir);
                        String opt;
                        boolean obj = false;
                        boolean list = false;
                        // Scans only the options that follow ExePath within the same data element;
                        // options placed before it are not seen.
                        Node node1 = exePathNode.getParentNode().getNextSibling();

                        while (node1 != null) {
                            opt = node1.getNodeName();
                            if (opt.equals("option")) {
                                Node nameNode = node1.getFirstChild().getNextSibling();
                                String name = nameNode.getTextContent();
                                // The value element is two siblings after the name element,
                                // skipping the whitespace between them.
                                Node valueNode = nameNode.getNextSibling().getNextSibling();
                                String state = valueNode.getNodeName();
                                if (name.equals("ObjPath") && state.equals("state")) {
                                    obj = true;
                                    if (!valueNode.getTextContent().equals("")) {
                                        out.put("Obj", valueNode.getTextContent());
                                    }
                                } else if (name.equals("ListPath") && state.equals("state")) {
                                    list = true;
                                    if (!valueNode.getTextContent().equals("")) {
                                        out.put("List", valueNode.getTextContent());
                                    }
                                }
                            }
                            // Stops once both options have been seen, even if either was empty; an
                            // empty value leaves its key out of the map.
                            if (obj & list) {
                                break;
                            }
                            node1 = node1.getNextSibling();
                        }
                        if (!res.equals("")) {
                            outputDirByConfig.put(res, out);
                        }
                    }
                }
                outputDirMap.put(projectName, outputDirByConfig);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return outputDirMap;
    }

    @Override
    public Map<String, Map<String, Vector<String>>> getOutputConvertor() throws IOException {
        Vector<String> outputConvertor;
        Map<String, Vector<String>> ouputConvertorByConfig;
        // Maps project to configuration to a pair of format and output file from the OBJCOPY
        // options, or to an empty vector when either option is missing.
        Map<String, Map<String, Vector<String>>> ouputConvertorMap = new HashMap<>();
        DOMParser parser = newDOMParser();
        try {
            for (String projectName : projectPathMap.keySet()) {
                String projPath = projectPathMap.get(projectName);
                ouputConvertorByConfig = new HashMap<>();
                InputStream inputStream = new FileInputStream(projPath);
                Reader reader = new InputStreamReader(inputStream, "UTF-8");
                InputSource is = new InputSource(reader);
                is.setEncoding("UTF-8");
                parser.parse(is);
                DocumentImpl document = (DocumentImpl) parser.getDocument();
                Element root = document.getDocumentElement();
                Node current;
                AllNodes allelements = new AllNodes();
                Node node1, node2, node3;
                NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);

                current = iterator.nextNode();
                while (current != null) {
                    String res, nodeName, ex, conf;
                    conf = current.getNodeName(); //configuration
                    res = current.getParentNode().getNodeName(); //proj
                    if (conf.equals("configuration") && res.equals("project")) {
                        outputConvertor = new Vector<>();
                        boolean foundOutformat = false;
                        boolean foundOutfile = false;
                        String format = "0";
                        String outFile = "";
                        node1 = current.getFirstChild().getNextSibling();
                        while (node1.getNextSibling() != null) {
                            nodeName = node1.getNodeName();
                            if (nodeName.equals("settings")) {
                                node2 = node1.getFirstChild();
                                String settingName = node2.getNextSibling().getTextContent();
                                if (settingName.equals("OBJCOPY")) {
                                    while (node2.getNextSibling() != null) {
                                        ex = node2.getNextSibling().getNodeName();
                                        if (ex.equals("data")) {
                                            node3 = node2.getNextSibling().getFirstChild();
                                            while (node3.getNextSibling() != null) {
                                                res = node3.getNextSibling().getNodeName();
                                                if (res.equals("option")) {
                                                    Node node5 = node3.getNextSibling().getFirstChild();
                                                    String optionName = node5.getNextSibling().getTextContent();
                                                    if (optionName.equals("OOCOutputFormat")) {
                                                        node5 = node5.getNextSibling();
                                                        node5 = node5.getNextSibling();
                                                        Node node6 = node5.getNextSibling();
                                                        // The format is decided by two consecutive elements
                                                        // after the option name: the first must be 3, and
                                                        // then a second of 1 gives Hex and 3 gives Bin. Any
                                                        // other combination leaves 0. Example: values 3 and
                                                        // 1 with file app.hex give Hex and app.hex.
                                                        if (node6.getTextContent().equals("3")) {
                                                            node6 = node6.getNextSibling();
                                                            Node node7 = node6.getNextSibling();
                                                            if (node7.getTextContent().equals("1")) {
                                                                format = "Hex";
                                                            } else if (node7.getTextContent().equals("3")) {
                                                                format = "Bin";
                                                            }
                                                        }
                                                        foundOutformat = true;
                                                    } else if (optionName.equals("OOCOutputFile")) {
                                                        node5 = node5.getNextSibling();
                                                        node5 = node5.getNextSibling();
                                                        Node node6 = node5.getNextSibling();
                                                        outFile = node6.getTextContent();
                                                        foundOutfile = true;
                                                    }
                                                    // The pair is added only once both options have been
                                                    // seen, and the option scan for this data element
                                                    // then stops.
                                                    if (foundOutformat & foundOutfile) {
                                                        outputConvertor.add(format);
                                                        outputConvertor.add(outFile);
                                                        break;
                                                    }
                                                }
                                                node3 = node3.getNextSibling();
                                            }
                                        }
                                        node2 = node2.getNextSibling();
                                    }
                                    break;
                                }
                            }
                            node1 = node1.getNextSibling();
                        }
                        node2 = current.getFirstChild();
                        conf = node2.getNextSibling().getTextContent();
                        ouputConvertorByConfig.put(conf, outputConvertor);
                    }
                    current = iterator.nextNode();
                }
                ouputConvertorMap.put(projectName, ouputConvertorByConfig);
            }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return ouputConvertorMap;
    }

    @Override
    public Vector<String> getWorkSpaceFiles() {
        String res, nodeName;
        // Lists the raw path text of every path child of every project element in the input
        // workspace file, in document order, with no macro removal or separator conversion.
        Vector<String> vect = new Vector<>();
        DOMParser parser = newDOMParser();
        try {
            InputStream inputStream;
            inputStream = new FileInputStream(inputFile);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        DocumentImpl document = (DocumentImpl) parser.getDocument();
        Element root;
        Node current, node;
        root = document.getDocumentElement();
        AllNodes allelements;
        allelements = new AllNodes();
        NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);

        current = iterator.nextNode();
        while (current != null) {
            String settingName;
            res = current.getNodeName(); //project
            if (res.equals("project")) {
                node = current.getFirstChild();
                // Starts from the first child and advances before reading, so every child after
                // the first is examined, the last one included.
                while (node.getNextSibling() != null) {
                    node = node.getNextSibling();
                    nodeName = node.getNodeName();
                    if (nodeName.equals("path")) {
                        settingName = node.getTextContent();
                        vect.add(settingName);

                    }
                }
            }
            current = iterator.nextNode();
        }
        return vect;
    }

    @Override
    public Map<String, Vector<Vector<String>>> getFiles() throws IOException {
        String res, nodeName;
        Node current;
        // The fixed vectors set up below serve as shared values. vid is a one-item placeholder
        // used when a file has includes but no defines, def2 marks an excluded configuration and
        // def3 a not-excluded one. def2 and def3 are the same objects in every entry that uses
        // them.
        Vector<String> lst2 = new Vector<>();
        Vector<String> vid = new Vector<>();
        Vector<String> lst3 = new Vector<>();
        Vector<String> vect4 = new Vector<>();
        Vector<String> vect5 = new Vector<>();
        vect5.add("Notexcluded");
        vect4.add("excluded");
        vid.add("");
        Vector<Vector<String>> def = new Vector<>();
        Vector<Vector<String>> def2 = new Vector<>();
        Vector<Vector<String>> def3 = new Vector<>();
        def3.add(vect5);
        def2.add(vect4);
        // Keys have the form groupPath\file_config, one per file and configuration. Each value's
        // first vector holds the exclusion status, followed by defines and includes when the file
        // has its own ICCARM settings.
        Map<String, Vector<Vector<String>>> filesMap = new HashMap<>();
        DOMParser parser = newDOMParser();
        try {
            // Only the first project of projectPathMap is read, and the configuration names and
            // the language entry come from the first name in projects.
            String projFile = projectPathMap.entrySet().iterator().next().getValue();
            InputStream inputStream;
            inputStream = new FileInputStream(projFile);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
            DocumentImpl document = (DocumentImpl) parser.getDocument();
            Element root;
            root = document.getDocumentElement();
            AllNodes allelements;
            allelements = new AllNodes();
            NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
            current = iterator.nextNode();
            while (current != null) {
                Node node;
                Vector<String> lst = new Vector<>();
                String value = "";
                res = current.getNodeName(); //group
                if (res.equals("group")) {
                    String par, parent1, parent;
                    parent = "";
                    Node node_parent = current.getParentNode();
                    Node grp_parent = node_parent;
                    String name, group;
                    node = current.getFirstChild();
                    Node exclnode = null;
                    // The group's name is the second child of the group element.
                    String grp1 = node.getNextSibling().getTextContent(); //group name
                    // Walks the group's children. An excluded element met before a file is
                    // remembered in exclnode and is used for every later file of the group.
                    while (node.getNextSibling() != null) {
                        node = node.getNextSibling();
                        nodeName = node.getNodeName();
                        if (nodeName.equals("excluded")) {
                            exclnode = node;
                        } else if (nodeName.equals("file")) {
                            group = "";
                            // Collects ancestor group names, nearest first, into parent, separated
                            // by backslashes and with spaces removed. The walk runs only for the
                            // first file of a group, since grp_parent is null afterwards, so later
                            // files reuse the same parent.
                            while (grp_parent != null) {
                                name = grp_parent.getNodeName();
                                if (name.equals("group")) {
                                    par = grp_parent.getFirstChild().getNextSibling().getTextContent();
                                    if (!par.equals("") && !parent.equals("")) {
                                        // Example: with P2 directly above the group and P1 above
                                        // P2, parent becomes P2 and then P1\P2.
                                        parent1 = par + "\\" + parent;
                                        parent = parent1;
                                    }
                                    if (!par.equals("") && parent.equals("")) {
                                        parent = par;
                                    }
                                    parent = parent.replaceAll(" ", "");
                                    grp_parent = grp_parent.getParentNode();
                                } else {
                                    grp_parent = grp_parent.getParentNode();
                                }
                            }
                            String inc = "";
                            boolean bypassConfigs = false;
                            Node node11 = node.getFirstChild();
                            node11 = node11.getNextSibling();
                            if (node11 != null) {
                                String filePath = node11.getTextContent();
                                String extension = Functions.getExtension(filePath);
                                if (extension.equals(".cpp")) {
                                    Map<String, String> languageByProject = new HashMap<>();
                                    languageByProject.put("LanguageName", "Cpp");
                                    // A .cpp file switches the first project's language to Cpp;
                                    // nothing in this method sets it back to C.
                                    language.put(projects.elementAt(0), languageByProject);
                                }
                                // Files whose path contains the start-up prefix tested here are
                                // left out of the map entirely.
                                if (!filePath.contains("startup_stm32")) {
                                    filePath = Functions.changeFileStructure(filePath, '\\', Functions.getSeparator().charAt(0));
                                    String tail = null;
                                    if (filePath.contains("$")) {
                                        // Keeps the part from the last $ onward; the two substring
                                        // calls below then drop the $ and the separator after it.
                                        tail = filePath.substring(filePath.lastIndexOf("$"));
                                    }
                                    grp1 = grp1.replaceAll(" ", "");
                                    group = grp1;
                                    if (!parent.equals("")) {
                                        // Example: parent App and group User give App\User.
                                        group = parent + "\\" + grp1;
                                    }
                                    if (tail == null && !filePath.equals("")) {
                                        inc = group + "\\" + filePath;
                                    } else if (tail != null && !filePath.equals("")) {
                                        tail = tail.substring(1);
                                        tail = tail.substring(1);
                                        inc = group + "\\" + tail;
                                    }
                                    while (node11 != null) {
                                        String inc2 = node11.getNodeName();
                                        // Gathers excluded configuration names into lst, from the
                                        // file's own excluded element or, when the group had one,
                                        // from the group's, stepping two siblings at a time over
                                        // the configuration elements.
                                        if (inc2.equals("excluded") || exclnode != null) {
                                            Node node3 = null;
                                            if (exclnode != null) {
                                                node3 = exclnode.getFirstChild();
                                            } else {
                                                node3 = node11.getFirstChild();
                                            }
                                            node3 = node3.getNextSibling();

                                            while (node3 != null) {
                                                String exclude = node3.getTextContent();
                                                if (!exclude.equals("")) {
                                                    lst.add(exclude);
                                                }
                                                node3 = node3.getNextSibling();
                                                if (node3 != null) {
                                                    node3 = node3.getNextSibling();
                                                }
                                            }
                                        }
                                        node11 = node11.getNextSibling();
                                    }
                                    for (Node node4 = node.getFirstChild(); node4 != null; node4 = node4.getNextSibling()) {
                                        String excl = node4.getNodeName();
                                        // Makes one entry per excluded element: the key is
                                        // inc_config, and the status vector reads excluded when
                                        // that configuration is in lst.
                                        if (excl.equals("excluded") || exclnode != null) {
                                            Node node44 = null;
                                            if (exclnode != null) {
                                                node44 = exclnode.getFirstChild();
                                            } else {
                                                node44 = node4.getFirstChild();
                                            }
                                            node44 = node44.getNextSibling();
                                            String config = node44.getTextContent();
                                            boolean b1 = false;
                                            for (int i = 0; i < lst.size(); i++) {
                                                if (lst.elementAt(i).equals(config)) {
                                                    b1 = true;
                                                    break;
                                                }
                                            }
                                            if (!config.equals("")) {
                                                value = inc + "_" + config;
                                            }
                                            // Collect the other properties of the file
                                            Node node5 = node4.getFirstChild();
                                            if (b1) {
                                                lst3.add("excluded");
                                            } else {
                                                lst3.add("NotExcluded");
                                            }
                                            def.add(lst3);
                                            lst3 = new Vector<>();
                                            // Appends the defines and includes from the file's
                                            // settings to def before it is stored.
                                            getOtherProperties(node5, lst2, def, vid);
                                            if (!value.equals("")) {
                                                filesMap.put(value, def);
                                            }
                                            def = new Vector<>();
                                        }
                                    }
                                    // Excluded configurations that did not get an entry above are
                                    // added with the shared excluded marker.
                                    for (int j = 0; j < lst.size(); j++) {
                                        boolean res2 = false;
                                        if (filesMap.containsKey(inc + "_" + lst.elementAt(j))) {
                                            res2 = true;
                                        }
                                        if (!res2 && !lst.elementAt(j).equals("") && !inc.equals("")) {
                                            value = inc + "_" + lst.elementAt(j);
                                            filesMap.put(value, def2);
                                        }
                                    }
                                    lst = new Vector<>();
                                    if (!bypassConfigs) {
                                        // Every configuration of the first project that still has
                                        // no entry for this file gets the shared not-excluded
                                        // marker, so each file ends with one key per
                                        // configuration. Example: a file excluded only in Debug,
                                        // in a project with Debug and Release, gets Debug marked
                                        // excluded and Release marked with def3.
                                        for (int i = 0; i < configs.get(projects.elementAt(0)).size(); i++) {
                                            boolean bo = false;
                                            for (Map.Entry<String, Vector<Vector<String>>> entry : filesMap.entrySet()) {
                                                if (entry.getKey().equals(inc + "_" + configs.get(projects.elementAt(0)).elementAt(i))) {
                                                    bo = true;
                                                    break;
                                                }
                                            }
                                            if (!bo && !inc.equals("")) {
                                                filesMap.put(inc + "_" + configs.get(projects.elementAt(0)).elementAt(i), def3);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                current = iterator.nextNode();
            }
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        return filesMap;
    }

    /**
     * Walks siblings from node5 until the first settings element named ICCARM, then appends to def
     * from its options. CCDefines adds the caller's lst2; CCIncludePath2 adds a fresh vector after
     * making sure def already has a defines slot. The resulting layout is status, then defines or
     * vid, then includes.
     */
    private void getOtherProperties(Node node5, Vector<String> lst2, Vector<Vector<String>> def, Vector<String> vid) throws DOMException {
        String inc1;
        while (node5 != null) {
            String nodeName, settingName;
            nodeName = node5.getNodeName();
            if (nodeName.equals("settings")) {
                Node node6 = node5.getFirstChild();
                node6 = node6.getNextSibling();
                settingName = node6.getTextContent();
                if (settingName.equals("ICCARM")) {
                    while (node6.getNextSibling() != null) {
                        String ex1 = node6.getNextSibling().getNodeName();
                        if (ex1.equals("data")) {
                            Node node7 = node6.getNextSibling().getFirstChild();
                            while (node7.getNextSibling() != null) {
                                String device = node7.getNextSibling().getNodeName();
                                if (device.equals("option")) {
                                    Node node8 = node7.getNextSibling().getFirstChild();
                                    String optionName = node8.getNextSibling().getTextContent();
                                    switch (optionName) {
                                        case "CCDefines":
                                            // lst2 is the caller's vector, cleared and refilled in
                                            // place, so every def that received it refers to the
                                            // same object and shows the latest defines.
                                            lst2.clear();
                                            while (node8.getNextSibling() != null) {
                                                node8 = node8.getNextSibling();
                                                node8 = node8.getNextSibling();
                                                if (node8.getNextSibling() != null) {
                                                    inc1 = node8.getNextSibling().getTextContent();
                                                    lst2.add(inc1); // Symbols
                                                }
                                            }
                                            def.add(lst2);
                                            break;
                                        case "CCIncludePath2":
                                            lst2 = new Vector<>();
                                            while (node8.getNextSibling() != null) {
                                                node8 = node8.getNextSibling();
                                                node8 = node8.getNextSibling();
                                                if (node8.getNextSibling() != null) {
                                                    inc1 = node8.getNextSibling().getTextContent();
                                                    lst2.add(inc1); //Include path
                                                }
                                            }
                                            // When no defines were added, vid fills position 1 so
                                            // that includes always sit at position 2.
                                            if (def.size() == 1) {
                                                def.add(vid);
                                            }
                                            def.add(lst2);
                                            break;
                                    }

                                }
                                node7 = node7.getNextSibling();
                            }
                        }
                        node6 = node6.getNextSibling();
                    }
                    // Only the first ICCARM settings element is read.
                    return;
                }
            }
            node5 = node5.getNextSibling();
        }
    }

    public Map<String, String> getCPU() {
        String res, nodeName;
        // Maps configuration name to core name from the GFPUCoreSlave option of the General
        // settings in the input file itself, not in the files of projectPathMap.
        Map<String, String> cpuMap = new HashMap<>();
        DOMParser parser = newDOMParser();
        try {
            InputStream inputStream;
            inputStream = new FileInputStream(inputFile);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        DocumentImpl document = (DocumentImpl) parser.getDocument();
        Element root;
        Node current, node;
        root = document.getDocumentElement();
        AllNodes allelements;
        allelements = new AllNodes();
        NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);

        current = iterator.nextNode();
        while (current != null) {
            String lst = null;
            res = current.getNodeName(); //configuration
            String proj = current.getParentNode().getNodeName(); //proj
            if (res.equals("configuration") && proj.equals("project")) {
                node = current.getFirstChild().getNextSibling();
                while (node.getNextSibling() != null) {
                    String settingName;
                    nodeName = node.getNodeName();
                    if (nodeName.equals("settings")) {
                        Node node1 = node.getFirstChild();
                        settingName = node1.getNextSibling().getTextContent();
                        if (settingName.equals("General")) {
                            while (node1.getNextSibling() != null) {
                                String ex = node1.getNextSibling().getNodeName();
                                if (ex.equals("data")) {
                                    Node node2 = node1.getNextSibling().getFirstChild();
                                    while (node2.getNextSibling() != null) {
                                        String device = node2.getNextSibling().getNodeName();
                                        if (device.equals("option")) {
                                            Node node3 = node2.getNextSibling().getFirstChild();
                                            String optionName = node3.getNextSibling().getTextContent();
                                            // Walks the option's children and maps each state
                                            // value through the table below. A value not listed
                                            // there leaves the previous result unchanged, which is
                                            // null if nothing matched before.
                                            if (optionName.equals("GFPUCoreSlave")) {
                                                while (node3.getNextSibling() != null) {
                                                    String state = node3.getNodeName();
                                                    if (state.equals("state")) {
                                                        String val = node3.getTextContent();
                                                        switch (val) {
                                                            case "34":
                                                                lst = "Cortex-M0";
                                                                break;
                                                            case "36":
                                                                lst = "Cortex-M1";
                                                                break;
                                                            case "38":
                                                                lst = "Cortex-M3";
                                                                break;
                                                            case "39":
                                                                lst = "Cortex-M4";
                                                                break;
                                                            case "40":
                                                                lst = "Cortex-M4F";
                                                                break;
                                                        }
                                                    }
                                                    node3 = node3.getNextSibling();
                                                }
                                            }
                                        }
                                        node2 = node2.getNextSibling();
                                    }
                                }
                                node1 = node1.getNextSibling();
                            }
                            break;
                        }
                    }
                    node = node.getNextSibling();
                }
                node = current.getFirstChild();
                String conf = node.getNextSibling().getTextContent();
                // Keyed by configuration name alone; lst is null when the option is missing or its
                // value is not listed.
                cpuMap.put(conf, lst);
            }
            current = iterator.nextNode();
        }
        return cpuMap;
    }

    /**
     * Returns the parent of the first include path that contains CMSIS, Device and ST joined with
     * the platform separator and that ends in an Include folder, or an empty string when none
     * does. Example with separator /: ../Drivers/CMSIS/Device/ST/Fam/Include gives
     * ../Drivers/CMSIS/Device/ST/Fam.
     */
    public String getCmsisDriversPath(Vector<String> includes) throws IOException {
        if (!includes.isEmpty()) {
            for (int i = 0; i < includes.size(); i++) {
                String includePath = includes.elementAt(i);
                if (includePath.contains("CMSIS" + Functions.getSeparator() + "Device" + Functions.getSeparator() + "ST")) {
                    String folderName = Functions.getFileName(includePath);
                    if (folderName.equals("Include")) {
                        return Functions.getParent(includePath);
                    }
                }
            }
        }
        return "";
    }

    @Override
    public String getHeapAndStack(String mem) throws IOException {
        String line;
        // Reads the input file as text and returns the last space-separated token of the last line
        // that defines the requested symbol. mem must be stack or heap; any other value gives an
        // empty string.
        String ret = "";
        Vector<String> linelts = new Vector<>();
        String[] words;
        BufferedReader reader = null;
        if (!inputFile.equals("")) {
            reader = new BufferedReader(new FileReader(new File(inputFile)));
        }
        if (reader != null) {
            while ((line = reader.readLine()) != null) {
                if (mem.equals("stack")) {
                    if (line.contains("__ICFEDIT_size_cstack__") && line.contains("define") && line.contains("symbol") && line.contains("=")) {
                        // Example: define symbol __ICFEDIT_size_cstack__ = 0x400; splits into five
                        // tokens, and the last one is 0x400; with the semicolon kept.
                        words = line.split(" ");
                        for (int i = 0; i < words.length; i++) {
                            linelts.add(words[i]);
                        }
                    }
                }
                if (mem.equals("heap")) {
                    if (line.contains("__ICFEDIT_size_heap__") && line.contains("define") && line.contains("symbol") && line.contains("=")) {
                        words = line.split(" ");
                        for (int i = 0; i < words.length; i++) {
                            linelts.add(words[i]);
                        }
                    }
                }
                // linelts only grows, so after the loop ret is the last token of the last matching
                // line.
                if (!linelts.isEmpty()) {
                    ret = linelts.lastElement();
                }
            }
        }
        return ret;
    }

    @Override
    public String getFlashloader(String config) {
        Node child;
        String conf, confname;
        // Returns the FlashLoadersV3 value from the C-SPY settings of the named configuration in
        // the input file, or an empty string when the configuration or the option is absent.
        String ret = "";
        DOMParser parser = newDOMParser();
        try {
            InputStream inputStream;
            inputStream = new FileInputStream(inputFile);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        DocumentImpl document = (DocumentImpl) parser.getDocument();
        Element root;
        Node current;
        root = document.getDocumentElement();
        AllNodes allelements;
        allelements = new AllNodes();

        NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
        current = iterator.nextNode();

        while (current != null) {
            conf = current.getNodeName(); // configuration
            // Matches any configuration element, whatever its parent; the first one with the
            // requested name that holds the option returns.
            if (conf.equals("configuration")) {
                confname = current.getFirstChild().getNextSibling().getTextContent(); // configuration name
                if (confname.equals(config)) {
                    child = current.getFirstChild();
                    // The parent node has been found
                    while (child != null) {
                        String nodeName = child.getNodeName();
                        if (nodeName.equals("settings")) {
                            String settingname = child.getFirstChild().getNextSibling().getTextContent();
                            if (settingname.equals("C-SPY")) {
                                Node node = child.getFirstChild();
                                while (node != null) {
                                    String data = node.getNodeName();
                                    if (data.equals("data")) {
                                        Node node1 = node.getFirstChild();
                                        while (node1 != null) {
                                            String opt = node1.getNodeName();
                                            if (opt.equals("option")) {
                                                Node nameNode = node1.getFirstChild().getNextSibling();
                                                String name = nameNode.getTextContent();
                                                // The value is the element two siblings after the
                                                // name element.
                                                Node valueNode = nameNode.getNextSibling().getNextSibling();
                                                if (name.equals("FlashLoadersV3")) {
                                                    ret = valueNode.getTextContent();
                                                    return ret;
                                                }
                                            }
                                            node1 = node1.getNextSibling();
                                        }
                                    }
                                    node = node.getNextSibling();
                                }
                            }
                        }
                        child = child.getNextSibling();
                    }
                }
            }
            current = iterator.nextNode();
        }
        return ret;

    }

    @Override
    public String getDDFfile(String config) {
        Node child;
        String conf, confname;
        // Same search as getFlashloader, returning the MemFile option instead.
        String ret = "";
        DOMParser parser = newDOMParser();
        try {
            InputStream inputStream;
            inputStream = new FileInputStream(inputFile);
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            InputSource is = new InputSource(reader);
            is.setEncoding("UTF-8");
            parser.parse(is);
        } catch (SAXException | IOException e) {
            e.printStackTrace();
        }
        DocumentImpl document = (DocumentImpl) parser.getDocument();
        Element root;
        Node current;
        root = document.getDocumentElement();
        AllNodes allelements;
        allelements = new AllNodes();

        NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
        current = iterator.nextNode();

        while (current != null) {
            conf = current.getNodeName(); // configuration
            if (conf.equals("configuration")) {
                confname = current.getFirstChild().getNextSibling().getTextContent(); // configuration name
                if (confname.equals(config)) {
                    child = current.getFirstChild();
                    // The parent node has been found
                    while (child != null) {
                        String nodeName = child.getNodeName();
                        if (nodeName.equals("settings")) {
                            String settingname = child.getFirstChild().getNextSibling().getTextContent();
                            if (settingname.equals("C-SPY")) {
                                Node node = child.getFirstChild();
                                while (node != null) {
                                    String data = node.getNodeName();
                                    if (data.equals("data")) {
                                        Node node1 = node.getFirstChild();
                                        while (node1 != null) {
                                            String opt = node1.getNodeName();
                                            if (opt.equals("option")) {
                                                Node nameNode = node1.getFirstChild().getNextSibling();
                                                String name = nameNode.getTextContent();
                                                Node valueNode = nameNode.getNextSibling().getNextSibling();

                                                if (name.equals("MemFile")) {
                                                    ret = valueNode.getTextContent();
                                                    return ret;
                                                }
                                            }
                                            node1 = node1.getNextSibling();
                                        }
                                    }
                                    node = node.getNextSibling();
                                }
                            }
                        }
                        child = child.getNextSibling();
                    }
                }
            }
            current = iterator.nextNode();
        }
        return ret;

    }

    @Override
    public Map<String, Map<String, String>> getMainSourceRepo() throws IOException {
        // Maps project to configuration to a context taken from the configuration name. Only
        // Multi-folder projects get entries; other projects get an empty inner map.
        Map<String, Map<String, String>> configsMap = new HashMap<>();
        XPathExpression expr;
        FileInputStream projFile;
        Document projDoc;
        Node configNode;
        NodeList configNodes;
        String projPath;
        Map<String, String> configs;
        String configName, context;
        try {
            for (String projectName : projectPathMap.keySet()) {
                projPath = projectPathMap.get(projectName);
                configs = new HashMap<>();
                context = "";
                projFile = new FileInputStream(new File(projPath));
                projDoc = builder.parse(projFile);

                String path2config = "/project/configuration/name";
                expr = xPath.compile(path2config);
                configNodes = (NodeList) expr.evaluate(projDoc, XPathConstants.NODESET);
                if (configNodes != null && configNodes.getLength() > 0) {
                    for (int i = 0; i < configNodes.getLength(); i++) {
                        configNode = configNodes.item(i);
                        configName = ((Element) configNode).getTextContent();
                        // projectStructure must already be set; when it is Single-folder, nothing
                        // is stored.
                        if (!configName.equals("") && (projectStructure.equals("Multi-folder"))) {
                            // getTrustZone parses the project files again for every configuration
                            // name.
                            if (getTrustZone().equals("1")) {
                                // The context is the text after the last underscore, or the whole
                                // name when there is none. Example with TrustZone 1: App_S gives
                                // Secure and App_NS gives NonSecure. App_CM4 gives CM4 either way.
                                context = configName.substring(configName.lastIndexOf("_") + 1);
                                configs.put(configName, context);
                                if (context.equals("NS")) {
                                    context = "NonSecure";
                                }
                                if (context.equals("S")) {
                                    context = "Secure";
                                }
                                // Overwrites the value put just above with the context, translated
                                // when it was NS or S.
                                configs.put(configName, context);
                            } else {
                                context = configName.substring(configName.lastIndexOf("_") + 1);
                                configs.put(configName, context);
                            }
                        }
                    }
                }
                configsMap.put(projectName, configs);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        } catch (SAXException ex) {
            Logger.getLogger(IARParser.class.getName()).log(Level.SEVERE, null, ex);
        }
        return configsMap;
    }

    // DOM parser that neither resolves external entities nor loads external DTDs
    private DOMParser newDOMParser() {
        // Each caller gets a fresh parser. If any setFeature call fails, the error is printed, and
        // the parser is returned with the features set before the failure.
        DOMParser parser = new DOMParser();
        try {
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return parser;
    }
}
