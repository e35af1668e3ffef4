/*
 * Each setter follows the same load, edit and save cycle: edit hands every configuration element
 * whose name has a value in the per-configuration map to a lambda, which reaches options through
 * option, setOption and setStates. Documents are parsed with their layout whitespace stripped and
 * written back indented. List options are merged by editList, source files by addGroups, which
 * merges by group and file name, and workspace entries by setWorkSpaceFile and removeProjects.
 * Paths go through relative and iarPath, so entries that are stored and entries that are looked up
 * compare equal. The inherited projectName, set by setProjectName, selects this project's entries
 * in settings, while each setter's file argument selects the file that is edited.
 */
package generators;

import Util.Functions;
import Util.Setting;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import optimizations.Optimizations;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import project.Group;
import project.IFile;
import project.IGroup;

import result.Result;

import selneRen.Families;

/**
 * Generator of IAR EWARM projects. The convertor copies the .eww, .ewp and .ewd templates, then
 * every setter edits the given file in place. Options live under
 * /project/configuration[name]/settings[name]/data/option[name]/state, one configuration element
 * per build configuration; a setter only touches the settings blocks the file has, so the same
 * call serves the .ewp and the .ewd. Paths are written relative to $PROJ_DIR$ with backslashes.
 */
public class IARGenerator extends Generator {

    /**
     * Shared by every nodes call, which compiles each path anew from it.
     */
    private static final XPath XML_PATH = XPathFactory.newInstance().newXPath();
    /**
     * Path from the root to the configuration elements, used by edit and setConfigs for both
     * project and debugger files.
     */
    private static final String CONFIGURATIONS = "/project/configuration";
    /**
     * Value last given to setTrustZone; setSecure writes nothing unless it is "1".
     */
    private String trustZone = "0";

    public IARGenerator(Result res) {
        super(res);
    }

    //================================== XML helpers ================================//

    interface Edit<T> {
        /**
         * Receives one configuration element and the value mapped to its name; an IOException
         * thrown here stops editConfigurations before save, so the file on disk stays unchanged.
         */
        void apply(Element configuration, T value) throws IOException;
    }

    private <T> void edit(String file, Map<String, T> byConfig, Edit<T> edit) throws IOException {
        // Configurations are matched by the text of their name child.
        editConfigurations(file, CONFIGURATIONS, "name", byConfig, edit);
    }

    /**
     * Applies edit to every configuration element of file (at path, named by its nameTag child)
     * that has a non-null value in byConfig.
     */
    static <T> void editConfigurations(String file, String path, String nameTag, Map<String, T> byConfig, Edit<T> edit)
            throws IOException {
        // A null or empty map means the file is neither parsed nor rewritten.
        if (byConfig == null || byConfig.isEmpty()) {
            return;
        }
        Document doc = load(file);
        for (Map.Entry<String, Element> cfg : configurations(doc, path, nameTag).entrySet()) {
            // Configurations with no entry or a null value are left as they are, and map keys that
            // name no configuration are ignored.
            T value = byConfig.get(cfg.getKey());
            if (value != null) {
                edit.apply(cfg.getValue(), value);
            }
        }
        // The file is rewritten even when no configuration matched.
        save(doc, file);
    }

    static Document load(String file) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // With external general and parameter entities turned off, the parser does not pull
            // entity content from outside the file.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = factory.newDocumentBuilder().parse(new File(file));
            // Layout whitespace is dropped here and rebuilt by save, so blank lines do not pile up.
            NodeList blanks = nodes(doc, "//text()[normalize-space(.)='']");
            for (int i = 0; i < blanks.getLength(); i++) {
                blanks.item(i).getParentNode().removeChild(blanks.item(i));
            }
            return doc;
        } catch (ParserConfigurationException | SAXException e) {
            // Parser setup and parse errors become IOException, so callers handle a single
            // exception type.
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    /**
     * Writes doc indented: the parsers walk siblings and expect a text node between elements.
     */
    static void save(Document doc, String file) throws IOException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(doc), new StreamResult(new File(file)));
        } catch (TransformerException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    /**
     * context can be a Document or an Element, so relative paths such as "settings[...]" are
     * resolved from a configuration element; XPath syntax errors surface as IOException.
     */
    static NodeList nodes(Object context, String path) throws IOException {
        try {
            return (NodeList) XML_PATH.compile(path).evaluate(context, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new IOException(path + ": " + e.getMessage(), e);
        }
    }

    /**
     * Looks only at direct children, never deeper, and returns the first element with that name,
     * or null.
     */
    static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * With null text the element is left empty, as with a new option or group that gets its name
     * child next; the element is returned so callers can nest further children.
     */
    static Element append(Element parent, String name, String text) {
        Element e = parent.getOwnerDocument().createElement(name);
        if (text != null) {
            e.setTextContent(text);
        }
        parent.appendChild(e);
        return e;
    }

    /**
     * The configuration elements at path by the text of their nameTag child, in file order.
     */
    static Map<String, Element> configurations(Document doc, String path, String nameTag) throws IOException {
        Map<String, Element> cfgs = new LinkedHashMap<String, Element>();
        NodeList list = nodes(doc, path);
        for (int i = 0; i < list.getLength(); i++) {
            Element cfg = (Element) list.item(i);
            cfgs.put(child(cfg, nameTag).getTextContent(), cfg);
        }
        return cfgs;
    }

    /**
     * Gives the file one configuration element (at path, named by its nameTag child) per name,
     * cloned from the first one. With removeOthers the elements not listed are removed.
     */
    static void setConfigurations(String file, String path, String nameTag, Vector<String> configs, boolean removeOthers)
            throws IOException {
        // The file must hold at least one configuration, which serves as the model for the clones.
        Document doc = load(file);
        Map<String, Element> existing = configurations(doc, path, nameTag);
        Element model = existing.values().iterator().next();
        // After the loop, before is the node right after the last configuration, so new clones
        // land after the existing ones; a null before makes insertBefore append at the end.
        Node before = model;
        for (Element e : existing.values()) {
            before = e.getNextSibling();
        }
        for (String config : configs) {
            if (!existing.containsKey(config)) {
                // A deep clone copies all settings of the first configuration, and only the name
                // is changed.
                Element cfg = (Element) model.cloneNode(true);
                child(cfg, nameTag).setTextContent(config);
                model.getParentNode().insertBefore(cfg, before);
            }
        }
        // Removal works on the map built before cloning, so new clones are never removed, and the
        // model is only dropped after every clone has been made.
        if (removeOthers) {
            for (Map.Entry<String, Element> cfg : existing.entrySet()) {
                if (!configs.contains(cfg.getKey())) {
                    cfg.getValue().getParentNode().removeChild(cfg.getValue());
                }
            }
        }
        save(doc, file);
    }

    /**
     * Removes from a workspace file the projects whose path (the text at path) matches.
     */
    static void removeProjects(String workSpaceFile, String path, Predicate<String> match) throws IOException {
        // path selects path elements; each match removes its parent project element from the
        // workspace.
        Document doc = load(workSpaceFile);
        NodeList paths = nodes(doc, path);
        for (int i = 0; i < paths.getLength(); i++) {
            if (match.test(paths.item(i).getTextContent())) {
                Node project = paths.item(i).getParentNode();
                project.getParentNode().removeChild(project);
            }
        }
        save(doc, workSpaceFile);
    }

    /**
     * The option named optionName of the settings block settingsName, added when the block has
     * none. Null when the configuration has no such settings block (e.g. ICCARM in an .ewd).
     */
    private Element option(Element cfg, String settingsName, String optionName) throws IOException {
        // The predicate compares the name child's text of each settings block, and only the first
        // data element found is used.
        Element data = (Element) nodes(cfg, "settings[name='" + settingsName + "']/data").item(0);
        if (data == null) {
            return null;
        }
        // A missing option is appended at the end of data with only its name child; setStates then
        // adds the states.
        Element opt = (Element) nodes(data, "option[name='" + optionName + "']").item(0);
        if (opt == null) {
            opt = append(data, "option", null);
            append(opt, "name", optionName);
        }
        return opt;
    }

    /**
     * Collects the text of every state child in order, empty ones included.
     */
    private Vector<String> states(Element opt) {
        Vector<String> states = new Vector<String>();
        for (Node n = opt.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals("state")) {
                states.add(n.getTextContent());
            }
        }
        return states;
    }

    /**
     * Replaces the states of an option; other children (name, version) are kept.
     */
    private void setStates(Element opt, Collection<String> values) {
        // A null option, meaning the configuration lacks that settings block, makes the call do
        // nothing, which is how setters skip blocks that are absent from the .ewd or .ewp.
        if (opt == null) {
            return;
        }
        for (Node n = opt.getFirstChild(); n != null;) {
            // The next sibling is read before removeChild, because a detached node has no sibling
            // and the walk would stop after the first state removed.
            Node next = n.getNextSibling();
            if (n.getNodeName().equals("state")) {
                opt.removeChild(n);
            }
            n = next;
        }
        for (String value : values) {
            append(opt, "state", value);
        }
    }

    private void setOption(Element cfg, String settingsName, String optionName, String... values) throws IOException {
        // Each value becomes one state, in the order given.
        setStates(option(cfg, settingsName, optionName), Arrays.asList(values));
    }

    /**
     * Adds (or, with remove, takes out) values in a list option. Empty states are dropped and
     * existing entries are kept, so an update does not lose what the user added in the IDE.
     */
    private void editList(String file, Map<String, Vector<String>> byConfig, String settingsName, String optionName,
            boolean paths, boolean remove) throws IOException {
        edit(file, byConfig, (cfg, values) -> {
            // Configurations without this settings block are skipped.
            Element opt = option(cfg, settingsName, optionName);
            if (opt == null) {
                return;
            }
            Vector<String> states = states(opt);
            // Vector.remove takes out the first empty state only.
            states.remove("");
            for (String value : values) {
                // Path entries are converted the same way whether added or removed, so an entry
                // written by an add call is found again by the matching remove call; "../Inc"
                // becomes "$PROJ_DIR$\..\Inc".
                value = paths ? iarPath(file, value) : value;
                if (remove) {
                    states.remove(value);
                } else if (!states.contains(value)) {
                    states.add(value);
                }
            }
            setStates(opt, states);
        });
    }

    /**
     * An IAR path for path: kept when it starts with an argument variable, otherwise made
     * relative to the project folder and prefixed with $PROJ_DIR$. Example: "../Inc" gives
     * "$PROJ_DIR$\..\Inc".
     */
    private String iarPath(String projectFile, String path) {
        // Absolute paths are made relative to the project folder before the $PROJ_DIR$ prefix is
        // added.
        path = relative(projectFile, path);
        // Worked example: for project /w/EWARM/p.ewp and path /w/Inc, relative gives "../Inc",
        // which becomes "$PROJ_DIR$/../Inc" and then "$PROJ_DIR$\..\Inc"; the project folder
        // itself gives "$PROJ_DIR$".
        if (!path.startsWith("$") && !new File(path).isAbsolute()) {
            path = path.isEmpty() ? "$PROJ_DIR$" : "$PROJ_DIR$/" + path;
        }
        return path.replace('/', '\\');
    }

    /**
     * path with "/" separators, relative to the folder of projectFile when it is absolute ("" for
     * that folder itself). A path on another drive stays absolute.
     */
    static String relative(String projectFile, String path) {
        // Backslashes are turned into slashes first, so every branch below works on one separator.
        path = path.replace('\\', '/');
        if (new File(path).isAbsolute()) {
            try {
                // Both sides are made absolute before relativize; for /w/EWARM/p.ewp and
                // /w/EWARM/Src the result is "Src", and for the folder itself it is "".
                path = Paths.get(Functions.getParent(projectFile)).toAbsolutePath()
                        .relativize(Paths.get(path).toAbsolutePath()).toString().replace('\\', '/');
            } catch (IllegalArgumentException e) {
                // relativize throws IllegalArgumentException when the paths have different roots,
                // such as another drive, and the path is then kept absolute.
                return path;
            }
        }
        if (path.startsWith("./")) {
            path = path.substring(2);
        }
        // "." stands for the project folder and is returned as "", which iarPath turns into
        // "$PROJ_DIR$".
        return path.equals(".") ? "" : path;
    }

    /**
     * Adds the groups and files to /project, merging into groups of the same name.
     */
    private void addGroups(Element parent, Vector<IGroup> groups, String projectFile) throws IOException {
        for (IGroup group : groups) {
            // Single quotes are stripped so the name fits inside the quoted XPath literal; the
            // lookup is among direct children only, so subgroups merge within their own parent.
            Element groupElt = (Element) nodes(parent, "group[name='" + group.getName().replace("'", "") + "']").item(0);
            if (groupElt == null) {
                groupElt = append(parent, "group", null);
                append(groupElt, "name", group.getName());
                // Exclusions are written only for a newly created group; an existing group keeps
                // the ones it already has.
                excluded(groupElt, group.getExcludedConfigs());
            }
            if (group.getFiles() != null) {
                for (IFile file : group.getFiles()) {
                    // The name is stored in IAR form, so it compares equal with names written by
                    // earlier runs.
                    String name = iarPath(projectFile, file.getPath());
                    boolean exists = false;
                    // Walks the group's file children and stops at the first one with the same
                    // name.
                    for (Element f = child(groupElt, "file"); f != null && !exists; f = next(f, "file")) {
                        exists = child(f, "name").getTextContent().equals(name);
                    }
                    if (!exists) {
                        Element fileElt = append(groupElt, "file", null);
                        append(fileElt, "name", name);
                        excluded(fileElt, file.getExcludedConfigs());
                    }
                }
            }
            if (group.getSubGroups() != null) {
                // Subgroups are merged the same way inside this group element.
                addGroups(groupElt, group.getSubGroups(), projectFile);
            }
        }
    }

    /**
     * Searches the following siblings only; the node name is checked whatever the node type.
     */
    static Element next(Element e, String name) {
        for (Node n = e.getNextSibling(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals(name)) {
                return (Element) n;
            }
        }
        return null;
    }

    private void excluded(Element parent, Vector<String> configs) {
        // A null or empty list writes no excluded element.
        if (configs != null && !configs.isEmpty()) {
            Element excluded = append(parent, "excluded", null);
            for (String config : configs) {
                append(excluded, "configuration", config);
            }
        }
    }

    /**
     * Puts the per-configuration files of filesByConfig into the group path (e.g.
     * "Application/EWARM"), each excluded from the configurations that do not use it.
     */
    private boolean addConfigFiles(Map<String, Vector<String>> filesByConfig, String groupPath, String projectFile) throws IOException {
        // Only .ewp files hold groups; false tells the caller that nothing was added.
        if (filesByConfig == null || filesByConfig.isEmpty() || !projectFile.endsWith(".ewp")) {
            return false;
        }
        // Configurations come from the inherited projectName, set by setProjectName, not from the
        // file argument.
        Vector<String> configs = settings.getConfigs().get(projectName);
        Map<String, project.File> files = new LinkedHashMap<String, project.File>();
        for (String config : configs) {
            if (filesByConfig.get(config) == null) {
                continue;
            }
            for (String path : filesByConfig.get(config)) {
                if (path == null || path.isEmpty()) {
                    continue;
                }
                project.File file = files.get(path);
                if (file == null) {
                    file = new project.File();
                    file.setName(Functions.getFileName(path));
                    file.setPath(path);
                    // Each file starts excluded from every configuration, and each configuration
                    // that lists it then takes itself off the list.
                    file.setExcludedConfigs(new Vector<String>(configs));
                    files.put(path, file);
                }
                // Example: with configs [Debug, Release], Debug listing a.s and Release listing
                // b.s, a.s ends up excluded from Release and b.s from Debug; a file that both list
                // has an empty list and gets no excluded element.
                file.getExcludedConfigs().remove(config);
            }
        }
        if (files.isEmpty()) {
            return false;
        }
        // The merge happens through setGroups, so files already in the group are not added again.
        setGroups(groupPath(groupPath, files.values()), configs, projectFile);
        return true;
    }

    /**
     * The nested groups of groupPath (e.g. "Application/EWARM"), the files in the last one.
     */
    static Vector<IGroup> groupPath(String groupPath, Collection<? extends IFile> files) {
        Vector<IGroup> groups = new Vector<IGroup>();
        Group group = null;
        String groupID = null;
        // "Application/EWARM" gives group Application (ID "Application") holding subgroup EWARM
        // (ID "Application/EWARM"); a path with no "/" gives a single group.
        for (String name : groupPath.split("/")) {
            Group g = new Group();
            g.setName(name);
            groupID = groupID == null ? name : groupID + "/" + name;
            g.setGroupID(groupID);
            if (group == null) {
                groups.add(g);
            } else {
                group.setSubGroups(new Vector<IGroup>(Arrays.asList(g)));
            }
            group = g;
        }
        // split always returns at least one element, so group is set by this point and the files
        // go into the innermost group.
        group.setFiles(new Vector<IFile>(files));
        return groups;
    }

    /**
     * The same value for every configuration of the generator's project.
     */
    static <T> Map<String, T> all(Generator generator, T value) {
        Map<String, T> all = new HashMap<String, T>();
        // One entry per configuration of the current project, so edit touches every configuration
        // of the file.
        for (String config : generator.settings.getConfigs().get(generator.projectName)) {
            all.put(config, value);
        }
        return all;
    }

    static Map<String, Vector<String>> asLists(Map<String, String> byConfig) {
        Map<String, Vector<String>> lists = new HashMap<String, Vector<String>>();
        // A null map or null values give no entries, so edit then leaves the file untouched.
        if (byConfig != null) {
            for (Map.Entry<String, String> e : byConfig.entrySet()) {
                if (e.getValue() != null) {
                    lists.put(e.getKey(), new Vector<String>(Arrays.asList(e.getValue())));
                }
            }
        }
        return lists;
    }

    /**
     * The .ewd beside an .ewp (same name).
     */
    private static String ewdOf(String file) {
        // "x.ewp" gives "x.ewd"; any other name is returned unchanged.
        return file.endsWith(".ewp") ? file.substring(0, file.length() - 4) + ".ewd" : file;
    }

    //================================== Generator ================================//

    @Override
    public void setInifile(Map<String, String> deviceMap, String prjName) throws IOException {
    }

    /**
     * Gives the file one configuration per name, cloned from the first one. On a fresh template
     * the configurations not listed are removed; an update keeps them.
     */
    @Override
    public void setConfigs(Vector<String> configs, String file) throws IOException {
        // Extra configurations are removed when update is false or when
        // multiContextProject_firstGeneration is true, and kept otherwise.
        setConfigurations(file, CONFIGURATIONS, "name", configs, !update || multiContextProject_firstGeneration);
    }

    @Override
    public void setCIncludes(Map<String, Vector<String>> cincludes, String prjName) throws IOException {
        // Include entries are converted with iarPath, while define entries in the setters below
        // are stored as given.
        editList(prjName, cincludes, "ICCARM", "CCIncludePath2", true, false);
    }

    @Override
    public void setCDefines(Map<String, Vector<String>> cdefines, String prjName) throws IOException {
        editList(prjName, cdefines, "ICCARM", "CCDefines", false, false);
    }

    @Override
    public void setAIncludes(Map<String, Vector<String>> aincludes, String prjName) throws IOException {
        editList(prjName, aincludes, "AARM", "AUserIncludes", true, false);
    }

    @Override
    public void setADefines(Map<String, Vector<String>> adefines, String prjName) throws IOException {
        editList(prjName, adefines, "AARM", "ADefines", false, false);
    }

    @Override
    public void setLDefines(Map<String, Vector<String>> ldefines, String prjName) throws IOException {
        editList(prjName, ldefines, "ILINK", "IlinkDefines", false, false);
    }

    @Override
    public void removeCincludes(Map<String, Vector<String>> cincludes, String prjName) throws IOException {
        // The same conversion as setCIncludes is used, so the paths it wrote are matched here.
        editList(prjName, cincludes, "ICCARM", "CCIncludePath2", true, true);
    }

    @Override
    public void removeCDefines(Map<String, Vector<String>> cdefines, String prjName) throws IOException {
        editList(prjName, cdefines, "ICCARM", "CCDefines", false, true);
    }

    @Override
    public void removeAincludes(Map<String, Vector<String>> aincludes, String prjName) throws IOException {
        editList(prjName, aincludes, "AARM", "AUserIncludes", true, true);
    }

    @Override
    public void removeADefines(Map<String, Vector<String>> adefines, String prjName) throws IOException {
        editList(prjName, adefines, "AARM", "ADefines", false, true);
    }

    @Override
    public void removeLDefines(Map<String, Vector<String>> ldefines, String prjName) throws IOException {
        editList(prjName, ldefines, "ILINK", "IlinkDefines", false, true);
    }

    @Override
    public void setGroups(Vector<IGroup> groups, Vector<String> gnames, String prjName) throws IOException {
        // A null group list or a file that is not an .ewp leaves the file untouched.
        if (groups == null || !prjName.endsWith(".ewp")) {
            return;
        }
        Document doc = load(prjName);
        // Groups go directly under the root project element and are merged with those already
        // there.
        addGroups(doc.getDocumentElement(), groups, prjName);
        save(doc, prjName);
    }

    @Override
    public void cleanGroupTargets(String prjName) throws IOException {
        Document doc = load(prjName);
        // Only top-level groups are selected; their subgroups and files go with them.
        NodeList groups = nodes(doc, "/project/group");
        for (int i = 0; i < groups.getLength(); i++) {
            doc.getDocumentElement().removeChild(groups.item(i));
        }
        save(doc, prjName);
    }

    /**
     * Removes the group files whose path is listed.
     */
    @Override
    public void removeFiles(Vector<String> files, String projectName) throws IOException {
        if (files == null || files.isEmpty() || !projectName.endsWith(".ewp")) {
            return;
        }
        Vector<String> names = new Vector<String>();
        for (String file : files) {
            // Paths are converted to their stored IAR form before comparison.
            names.add(iarPath(projectName, file));
        }
        Document doc = load(projectName);
        // Files at any group depth are checked, and a file is removed only when its name matches
        // exactly.
        NodeList fileNodes = nodes(doc, "/project//group/file");
        for (int i = 0; i < fileNodes.getLength(); i++) {
            Element file = (Element) fileNodes.item(i);
            if (names.contains(child(file, "name").getTextContent())) {
                file.getParentNode().removeChild(file);
            }
        }
        save(doc, projectName);
    }

    @Override
    public void removeSourceEntries(Vector<String> configs, String projectName) throws IOException {
    }

    /**
     * Optimization slider value to CCOptLevel and, above level 0, CCOptStrategy.
     */
    @Override
    public void setOptimization(Map<String, String> optimizationMap, String prjName) throws IOException {
        edit(prjName, optimizationMap, (cfg, value) -> {
            // An empty value leaves that configuration unchanged.
            if (value.isEmpty()) {
                return;
            }
            // The first element is the level, written to both level options; a second element,
            // when present, is the strategy.
            Vector<String> opt = Optimizations.setIAROptimization(value);
            setOption(cfg, "ICCARM", "CCOptLevel", opt.elementAt(0));
            setOption(cfg, "ICCARM", "CCOptLevelSlave", opt.elementAt(0));
            if (opt.size() > 1) {
                setOption(cfg, "ICCARM", "CCOptStrategy", opt.elementAt(1));
            }
        });
    }

    /**
     * Registers a project ("core\name.ewp" or "name.ewp") in the .eww.
     */
    @Override
    public void setWorkSpaceFile(String prefsfile, String prjName) throws IOException {
        // Here prjName is the workspace file.
        Document doc = load(prjName);
        // For "core\name.ewp" the entry is "$WS_DIR$\core\name.ewp".
        String path = "$WS_DIR$\\" + prefsfile;
        NodeList paths = nodes(doc, "/workspace/project/path");
        for (int i = 0; i < paths.getLength(); i++) {
            String text = paths.item(i).getTextContent();
            // An entry that is already registered ends the call without saving.
            if (text.equals(path)) {
                return;
            }
            // Project entries whose path is empty are removed as the list is walked.
            if (text.isEmpty()) {
                Node project = paths.item(i).getParentNode();
                project.getParentNode().removeChild(project);
            }
        }
        Element root = doc.getDocumentElement();
        Element project = doc.createElement("project");
        append(project, "path", path);
        // The entry goes just before batchBuild; when there is none, child returns null and
        // insertBefore appends at the end.
        root.insertBefore(project, child(root, "batchBuild"));
        save(doc, prjName);
    }

    @Override
    public void removeExcludedProject(String workSpaceFile) throws IOException {
        // With no excludedProjectName set, the workspace is not touched.
        if (excludedProjectName == null) {
            return;
        }
        // Every project whose path contains the name is removed, not only exact matches.
        removeProjects(workSpaceFile, "/workspace/project/path", path -> path.contains(excludedProjectName));
    }

    /**
     * Adds the startup files (local copies) to the group Application/EWARM.
     */
    @Override
    public boolean setStartupFile(String prjName) throws IOException, ParserConfigurationException {
        // The startup files are looked up by the inherited projectName, and the result is
        // addConfigFiles' answer on whether anything was added.
        return addConfigFiles(settings.getStartupFiles().get(projectName), "Application/EWARM", prjName);
    }

    @Override
    public void updateStartupPath(String projectName) throws IOException, ParserConfigurationException, SAXException {
    }

    /**
     * Selects the device (IAR chip name, with the core for dual-core parts). The core and FPU
     * defaults then come from the chip.
     */
    @Override
    public void setCPU(Map<String, String> cpuid, Map<String, String> cpuidMap, String prjName) throws IOException {
        edit(prjName, cpuid, (cfg, device) -> {
            // A device with no IAR chip name leaves that configuration unchanged.
            String chip = Families.getIARFamily(device, devicedb);
            if (chip == null) {
                return;
            }
            // The core is looked up by configuration name, so each configuration of a dual-core
            // project can get its own core.
            String core = cpuidMap == null ? null : cpuidMap.get(child(cfg, "name").getTextContent());
            // Only CM4 and CM7 are appended: chip X with core CM7 becomes "X_CM7".
            if (core != null && (core.equals("CM4") || core.equals("CM7"))) {
                chip = chip + "_" + core;
            }
            // The state holds the chip name, a tab, then "ST " and the chip name again.
            setOption(cfg, "General", "OGChipSelectEditMenu", chip + "\tST " + chip);
            setOption(cfg, "General", "GFPUDeviceSlave", chip + "\tST " + chip);
            setOption(cfg, "General", "OGCoreOrChip", "1");
        });
    }

    /**
     * FPU2: 0 none, 4 VFPv4 single precision (Cortex-M4), 5 VFPv5 single precision, 6 VFPv5
     * double precision; FPU64 and NrRegs follow double precision.
     */
    @Override
    public void setFPU(Map<String, String> fpuMap, Map<String, String> cpuidMap, String deviceMap, double cpu_id) throws IOException {
        // deviceMap is the file being edited, and the map values are devices.
        edit(deviceMap, fpuMap, (cfg, device) -> {
            String core = cpuidMap == null ? null : cpuidMap.get(child(cfg, "name").getTextContent());
            String fpu;
            // The default comes from the core name: "CM7" becomes "Cortex-M7".
            String cpu = "Cortex-" + (core == null ? "" : core.replace("C", ""));
            try {
                fpu = Families.getFPU(device, core, devicedb);
                // For any core other than CM4 or CM7, the CPU family from the device database
                // replaces that default.
                if (core == null || !(core.equals("CM4") || core.equals("CM7"))) {
                    cpu = Families.getCPUFamiy(device, devicedb);
                }
            } catch (XPathExpressionException e) {
                // Database lookup errors stop the edit as IOException, so the file is not saved.
                throw new IOException(e);
            }
            String fpu2 = "0";
            if (fpu.equals("DP")) {
                fpu2 = "6";
            } else if (fpu.equals("SP")) {
                // Worked values: DP gives 6; SP gives 4 on a Cortex-M4 family and 5 otherwise;
                // anything else gives 0.
                fpu2 = cpu != null && cpu.startsWith("Cortex-M4") ? "4" : "5";
            }
            setOption(cfg, "General", "FPU2", fpu2);
            // FPU64 and NrRegs are "1" only for DP.
            setOption(cfg, "General", "FPU64", fpu.equals("DP") ? "1" : "0");
            setOption(cfg, "General", "NrRegs", fpu.equals("DP") ? "1" : "0");
        });
    }

    /**
     * Debugger settings of the .ewd: ST-LINK driver, interface (CCSTLinkInterfaceRadio 0 JTAG, 1
     * SWD) and flash loader.
     */
    @Override
    public void setDebugOptions(Map<String, String> types, Map<String, String> wire, Map<String, String> debugSwaps,
            Map<String, String> cpuidMap, String prjName, double cpu_id, String debugOptionsFile) throws IOException {
        edit(prjName, types, (cfg, device) -> {
            String config = child(cfg, "name").getTextContent();
            // option returns null only when there is no C-SPY block, so project file
            // configurations are skipped; an option created here is overwritten on the next line.
            if (option(cfg, "C-SPY", "OCDynDriverList") == null) {
                return;
            }
            setOption(cfg, "C-SPY", "OCDynDriverList", "STLINK_ID");
            // Interface text containing JTAG in any case gives 0, and any other text gives 1.
            String probe = debugSwaps == null ? null : debugSwaps.get(config);
            if (probe != null) {
                setOption(cfg, "STLINK_ID", "CCSTLinkInterfaceRadio", probe.toUpperCase().contains("JTAG") ? "0" : "1");
            }
            // Here cpuidMap holds the flash loader file of each configuration.
            String flasher = cpuidMap == null ? null : cpuidMap.get(config);
            if (flasher != null && !flasher.isEmpty()) {
                setOption(cfg, "C-SPY", "UseFlashLoader", "1");
                // The loader path is written relative to the file being edited.
                setOption(cfg, "C-SPY", "FlashLoadersV3", iarPath(prjName, flasher));
            }
        });
    }

    /**
     * CPU clock of the ST-LINK settings, in MHz. Values below 1000 are taken as MHz, others as Hz.
     */
    @Override
    public void setCpuClock(Map<String, String> cpuCLockMap, Map<String, String> cpuidMap, String prjName) throws IOException {
        // The clock values are read from cpuidMap, and configurations without an STLINK_ID block
        // or with an empty value are skipped.
        edit(prjName, cpuidMap, (cfg, clock) -> {
            if (clock.isEmpty() || nodes(cfg, "settings[name='STLINK_ID']").getLength() == 0) {
                return;
            }
            // Text that is not a number throws NumberFormatException, which leaves the edit
            // unsaved.
            double mhz = Double.parseDouble(clock);
            // 168000000 becomes 168.0, while 168 stays 168.0; Double.toString writes "168.0".
            if (mhz >= 1000) {
                mhz = mhz / 1000000;
            }
            setOption(cfg, "STLINK_ID", "CCCpuClockEdit", Double.toString(mhz));
        });
    }

    /**
     * Keeps the device of the first configuration as the current MCU (Families.mcu), used to
     * name generated linker files.
     */
    @Override
    public void setDeviceType(Map<String, String> cpuid, Map<String, String> cpuidMap, Vector<String> configs, String prjName) throws IOException {
        if (cpuid != null && !cpuid.isEmpty()) {
            // The first configuration's device is used; if it has none, the first value the map
            // yields is used.
            String device = cpuid.get(configs.firstElement());
            // Families.mcu is static, so the value is visible to other code beyond this generator.
            Families.mcu = device != null ? device : cpuid.values().iterator().next();
        }
    }

    @Override
    public void setProjectName(String prjName, String projectFile) throws IOException {
        // Must run before setters that read settings by projectName, such as setLinkerPath,
        // setStartupFile and all.
        this.projectName = prjName;
    }

    @Override
    public void setTrustZone(String defines, String prjName) throws IOException {
        // A null argument counts as "0"; the value is kept for setSecure.
        trustZone = defines == null ? "0" : defines;
        edit(prjName, all(this, trustZone), (cfg, value) -> {
            if (nodes(cfg, "settings[name='General']").getLength() > 0) {
                // Any value other than "1" writes "0".
                setOption(cfg, "General", "TrustZone", value.equals("1") ? "1" : "0");
            }
        });
    }

    /**
     * TrustZoneModes holds 0 for the secure and 1 for the non-secure side.
     */
    @Override
    public void setSecure(String defines, String prjName) throws IOException {
        // Runs only after setTrustZone has stored "1".
        if (defines == null || !trustZone.equals("1")) {
            return;
        }
        // defines "0" writes mode "1" (non-secure) and any other value writes "0" (secure).
        edit(prjName, all(this, defines.equals("0") ? "1" : "0"), (cfg, value) -> {
            if (nodes(cfg, "settings[name='General']").getLength() > 0) {
                setOption(cfg, "General", "TrustZoneModes", value);
            }
        });
    }

    /**
     * IccLang: 0 for C, 2 (by extension) for C++ so that the C files stay C.
     */
    @Override
    public void setLanguage(Map<String, String> language, String prjName) throws IOException {
        if (language == null || language.get("LanguageName") == null) {
            return;
        }
        // "Cpp" in any case gives 2; any other language name gives 0.
        edit(prjName, all(this, language.get("LanguageName").equalsIgnoreCase("Cpp") ? "2" : "0"), (cfg, value) -> {
            if (nodes(cfg, "settings[name='ICCARM']").getLength() > 0) {
                setOption(cfg, "ICCARM", "IccLang", value);
            }
        });
    }

    @Override
    public void setCCAllowList(Map<String, String> language, String prjName) throws IOException, XPathExpressionException {
    }

    @Override
    public void setCompiler(Map<String, String> compiler, String prjName) throws IOException {
    }

    @Override
    public void setOutputDirectory(Map<String, Map<String, String>> objPaths, String prjName) throws IOException {
        edit(prjName, objPaths, (cfg, dirs) -> {
            // Each input key maps to an option: Exe to ExePath, Obj to ObjPath, List to ListPath;
            // missing keys are skipped.
            String[][] keys = {{"Exe", "ExePath"}, {"Obj", "ObjPath"}, {"List", "ListPath"}};
            for (String[] key : keys) {
                if (dirs.get(key[0]) != null && nodes(cfg, "settings[name='General']").getLength() > 0) {
                    // Slashes become backslashes: "Debug/Exe" gives "Debug\Exe".
                    setOption(cfg, "General", key[1], dirs.get(key[0]).replace('/', '\\'));
                }
            }
        });
    }

    @Override
    public void setOutputName(Map<String, String> prjName, String toolchainName) throws IOException {
        // Here the map holds each configuration's output name and toolchainName is the file; name
        // "app" gives "app.out".
        edit(toolchainName, prjName, (cfg, name) -> setStates(option(cfg, "ILINK", "IlinkOutputFile"), Arrays.asList(name + ".out")));
    }

    /**
     * GOutputBinary: 0 executable, 1 library.
     */
    @Override
    public void setOutPutType(Map<String, String> outputType, String prjName) throws IOException {
        // Only the exact text "Library" gives 1.
        edit(prjName, outputType, (cfg, type) ->
            setStates(option(cfg, "General", "GOutputBinary"), Arrays.asList(type.equals("Library") ? "1" : "0")));
    }

    /**
     * Output converter: OOCOutputFormat 1 Intel hex, 3 binary, written to OOCOutputFile.
     */
    @Override
    public void setOutputConvertor(Map<String, Vector<String>> convertFormat, String prjName) throws IOException {
        edit(prjName, convertFormat, (cfg, format) -> {
            // The list needs at least the format and the output file, and configurations without
            // an OBJCOPY block are skipped.
            if (format.size() < 2 || option(cfg, "OBJCOPY", "OOCObjCopyEnable") == null) {
                return;
            }
            setOption(cfg, "OBJCOPY", "OOCObjCopyEnable", "1");
            // "Bin" gives 3, and any other format gives 1.
            setOption(cfg, "OBJCOPY", "OOCOutputFormat", format.elementAt(0).equals("Bin") ? "3" : "1");
            setOption(cfg, "OBJCOPY", "OCOutputOverride", "1");
            setOption(cfg, "OBJCOPY", "OOCOutputFile", format.elementAt(1));
        });
    }

    @Override
    public void setPostBuildCommands(Map<String, String> postbuildCommands, String prjName) throws IOException {
        // The action name is also the element name under BUILDACTION data.
        setBuildAction(postbuildCommands, "postbuild", prjName);
    }

    @Override
    public void setPreBuildCommands(Map<String, String> prebuildCommands, String prjName) throws IOException {
        setBuildAction(prebuildCommands, "prebuild", prjName);
    }

    private void setBuildAction(Map<String, String> commands, String action, String prjName) throws IOException {
        edit(prjName, commands, (cfg, command) -> {
            // Without a BUILDACTION block, or with an empty command, the existing action stays as
            // it is.
            Element data = (Element) nodes(cfg, "settings[name='BUILDACTION']/data").item(0);
            if (data == null || command.isEmpty()) {
                return;
            }
            Element actionElt = child(data, action);
            if (actionElt == null) {
                actionElt = append(data, action, null);
            }
            // The command replaces the action's text; it is not appended to it.
            actionElt.setTextContent(command);
        });
    }

    /**
     * The link options are keyed by their ILINK option name. The raw binary file is a project
     * path; extra options also switch IlinkUseExtraOptions on.
     */
    @Override
    public void setLinkOptions(Map<String, Map<String, String>> linkOpt, String prjName) throws IOException {
        edit(prjName, linkOpt, (cfg, options) -> {
            if (nodes(cfg, "settings[name='ILINK']").getLength() == 0) {
                return;
            }
            for (Map.Entry<String, String> opt : options.entrySet()) {
                // Only the raw binary file is treated as a path; other option values are written
                // as given.
                String value = opt.getKey().equals("IlinkRawBinaryFile") ? iarPath(prjName, opt.getValue()) : opt.getValue();
                setOption(cfg, "ILINK", opt.getKey(), value);
                if (opt.getKey().equals("IlinkExtraOptions")) {
                    // Any extra options entry also turns IlinkUseExtraOptions on.
                    setOption(cfg, "ILINK", "IlinkUseExtraOptions", "1");
                }
            }
        });
    }

    @Override
    public void setLinkAdditionalLibs(Map<String, Vector<String>> additionalLibs, String projectName) throws IOException {
        // Library entries are paths, merged like include paths.
        editList(projectName, additionalLibs, "ILINK", "IlinkAdditionalLibs", true, false);
    }

    @Override
    public void setTrustzoneLibName(Map<String, String> name, String projectName) throws IOException {
        edit(projectName, name, (cfg, lib) -> {
            if (nodes(cfg, "settings[name='ILINK']").getLength() > 0) {
                // The import library path is written relative to the project folder.
                setOption(cfg, "ILINK", "IlinkTrustzoneImportLibraryOut", iarPath(projectName, lib));
            }
        });
    }

    /**
     * Points ILINK at the configuration's linker file (the one chosen by the memory access
     * interface, else the first), then sets the debugger macro files.
     */
    @Override
    public void setLinkerPath(String prjName) throws IOException {
        // The linker files are looked up by the inherited projectName, while prjName names the
        // file that is edited.
        edit(prjName, linkerByConfig(settings, projectName), (cfg, icf) -> {
            if (nodes(cfg, "settings[name='ILINK']").getLength() > 0) {
                setOption(cfg, "ILINK", "IlinkIcfOverride", "1");
                setOption(cfg, "ILINK", "IlinkIcfFile", iarPath(prjName, icf));
            }
        });
        // Afterwards the macro files are set in the .ewd beside the project.
        setMacPath(prjName);
    }

    /**
     * The linker file of each configuration: the one chosen by the memory access interface
     * (1-based), else the first.
     */
    static Map<String, String> linkerByConfig(Setting settings, String projectName) {
        Map<String, String> linkerByConfig = new HashMap<String, String>();
        // When there are no linker files, the map is empty and edit does nothing.
        Map<String, Vector<String>> linkers = settings.getLinkerFiles() == null ? null : settings.getLinkerFiles().get(projectName);
        if (linkers != null) {
            for (Map.Entry<String, Vector<String>> e : linkers.entrySet()) {
                if (e.getValue() == null || e.getValue().isEmpty()) {
                    continue;
                }
                int index = 1;
                // When the memory access interface map exists, it must hold an entry for
                // projectName.
                String icfLoc = settings.getMemoryAccessInterface() == null ? null
                        : settings.getMemoryAccessInterface().get(projectName).get(e.getKey());
                // A missing value, "" or "0" keeps index 1, the first file.
                if (icfLoc != null && !icfLoc.equals("") && !icfLoc.equals("0")) {
                    index = Integer.parseInt(icfLoc);
                }
                // With files [a.icf, b.icf], "2" picks b.icf, while "5" is past the end and falls
                // back to a.icf.
                String linker = e.getValue().elementAt(index <= e.getValue().size() ? index - 1 : 0);
                // An empty file name leaves that configuration out.
                if (!linker.isEmpty()) {
                    linkerByConfig.put(e.getKey(), linker);
                }
            }
        }
        return linkerByConfig;
    }

    /**
     * Where copyMACFile put the first macro file of each configuration: the workspace folder,
     * then the configuration's core suffix (text after the last "_").
     */
    static Map<String, String> localMacFiles(Setting settings, String projectName, String projectFile) throws IOException {
        Map<String, String> macByConfig = new HashMap<String, String>();
        if (settings.getmacFiles() == null || settings.getmacFiles().get(projectName) == null) {
            return macByConfig;
        }
        String wsDir = Functions.getParent(projectFile);
        // For a Multi-folder structure the workspace folder is one level above the project folder.
        if ("Multi-folder".equals(settings.getProjectStructure())) {
            wsDir = Functions.getParent(wsDir);
        }
        for (Map.Entry<String, Vector<String>> e : settings.getmacFiles().get(projectName).entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                String config = e.getKey();
                // Config "Debug_CM7" with macro file a.mac gives wsDir/CM7/a.mac; a name without
                // "_" is used whole, because lastIndexOf returns -1.
                macByConfig.put(config, wsDir + Functions.getSeparator() + config.substring(config.lastIndexOf("_") + 1)
                        + Functions.getSeparator() + Functions.getFileName(e.getValue().firstElement()));
            }
        }
        return macByConfig;
    }

    /**
     * Sets the C-SPY macro file of the .ewd to the local copy made by copyMACFile.
     */
    @Override
    public void setMacPath(String prjName) throws IOException {
        String ewd = ewdOf(prjName);
        // Without an .ewd beside the project, nothing is changed.
        if (!new File(ewd).exists()) {
            return;
        }
        edit(ewd, localMacFiles(settings, projectName, prjName), (cfg, mac) -> {
            if (nodes(cfg, "settings[name='C-SPY']").getLength() > 0) {
                setOption(cfg, "C-SPY", "MacOverride", "1");
                // The macro path is made relative to the folder of the .ewd.
                setOption(cfg, "C-SPY", "MacFile", iarPath(ewd, mac));
            }
        });
    }

    @Override
    public void setTchainTemplate(URL tsPrefURL) throws IOException {
        // The template URL is kept in the inherited ewp_ field.
        ewp_ = tsPrefURL;
    }

    /**
     * OGUseCmsis per configuration ("1"/"true" to use the CMSIS of the tool).
     */
    @Override
    public void setUseCmsis(String projectName, Map<String, String> useCmsisByConfig) throws IOException {
        edit(projectName, useCmsisByConfig, (cfg, use) -> {
            if (nodes(cfg, "settings[name='General']").getLength() > 0) {
                // "1" or "true" in any case gives 1, and anything else gives 0.
                setOption(cfg, "General", "OGUseCmsis", use.equals("1") || use.equalsIgnoreCase("true") ? "1" : "0");
            }
        });
    }

    @Override
    public void setMemoryRegions(LinkedHashMap<String, LinkedHashMap<String, Vector<String>>> memoryRegions, String projectName) throws IOException {
    }

    @Override
    public void generateDataInitFile(String projectName) throws IOException, ParserConfigurationException, SAXException {
    }

    /**
     * Adds the lock glue C file to the group Middlewares/ThreadSafe and enables the thread
     * support of the runtime library.
     */
    @Override
    public void setThreadSafeIDECFile(String projectName) throws IOException {
        // The parameter projectName is the file, while this.projectName selects the settings
        // entry; thread support is switched on in every configuration only when a file was
        // actually added.
        if (addConfigFiles(asLists(settings.getThreadSafeIDECFile().get(this.projectName)), "Middlewares/ThreadSafe", projectName)) {
            // A configuration without a General block is skipped, because option returns null.
            edit(projectName, all(this, "1"), (cfg, value) -> setStates(option(cfg, "General", "GRuntimeLibThreads"), Arrays.asList(value)));
        }
    }

    /**
     * Adds the folder of the lock header to the C include paths.
     */
    @Override
    public void setThreadSafeIDEHFile(String projectName) throws IOException {
        setIncludeOf(settings.getThreadSafeIDEHFile().get(this.projectName), projectName);
    }

    @Override
    public void setThreadSafeUserIncHFile(String projectName) throws IOException {
        setIncludeOf(settings.getThreadSafeUserIncHFile().get(this.projectName), projectName);
    }

    private void setIncludeOf(Map<String, String> headers, String projectFile) throws IOException {
        // The header folders go through setCIncludes, so they are merged and converted like other
        // include paths.
        setCIncludes(folders(headers), projectFile);
    }

    /**
     * The folder of each configuration's file, as an include list.
     */
    static Map<String, Vector<String>> folders(Map<String, String> files) {
        Map<String, Vector<String>> folders = new HashMap<String, Vector<String>>();
        if (files != null) {
            for (Map.Entry<String, String> e : files.entrySet()) {
                if (e.getValue() != null) {
                    // Each configuration gets a one-element list holding its file's parent folder;
                    // null files are dropped.
                    folders.put(e.getKey(), new Vector<String>(Arrays.asList(Functions.getParent(e.getValue()))));
                }
            }
        }
        return folders;
    }

    @Override
    public void setSpecificOptions(String projectName) throws IOException {
    }

    /**
     * Adds the FreeRTOS port assembly file (portasm.s) beside each IAR port.c of the project,
     * when it exists on disk. Returns true if one was added.
     */
    @Override
    public boolean setRTOSFiles(Map<String, String> objPaths, String prjName) throws IOException {
        // Only .ewp files hold groups; other files return false and are not rewritten.
        if (!prjName.endsWith(".ewp")) {
            return false;
        }
        Document doc = load(prjName);
        boolean added = false;
        NodeList names = nodes(doc, "/project//group/file/name");
        for (int i = 0; i < names.getLength(); i++) {
            String name = names.item(i).getTextContent();
            // Matches names ending in "\port.c" that contain "\IAR\" in any case.
            if (name.endsWith("\\port.c") && name.toUpperCase().contains("\\IAR\\")) {
                // "$PROJ_DIR$\..\IAR\port.c" gives "$PROJ_DIR$\..\IAR\portasm.s".
                String asm = name.substring(0, name.length() - "port.c".length()) + "portasm.s";
                // The disk path replaces $PROJ_DIR$ with the project folder and backslashes with
                // the local separator, so existence can be checked.
                String onDisk = asm.replace("$PROJ_DIR$", Functions.getParent(prjName)).replace('\\', Functions.separator.charAt(0));
                // The name element sits in a file element, whose parent is the group.
                Element group = (Element) names.item(i).getParentNode().getParentNode();
                // Added only when the file exists and the group does not already list it; quotes
                // are stripped for the XPath literal.
                if (new File(onDisk).exists() && nodes(group, "file[name='" + asm.replace("'", "") + "']").getLength() == 0) {
                    Element file = append(group, "file", null);
                    append(file, "name", asm);
                    added = true;
                }
            }
        }
        // The file is saved even when nothing was added.
        save(doc, prjName);
        return added;
    }
}
