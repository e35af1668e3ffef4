/*
 * Builds a System Workbench (Eclipse CDT) project for one build configuration by editing the
 * .cproject and .project files copied from templates. Each edit goes through editXml: it parses
 * the file, runs a lambda on the DOM and writes the result back over the same file. editCproject
 * and editProject skip files whose name does not match, so a setter can be called with either
 * file. setConfigs must run first, because it fixes config, projectDir and projectName, and the
 * per-configuration lookups, path conversions and settings queries all read them. Options are
 * found through holders, which go from configuration to root toolChain to tool by superClass
 * suffix, and through option, which creates an option when it is missing. Paths from the settings
 * become build-folder paths (toBuildPath) for compiler and linker options and PROJECT_LOC
 * locations (toLocation) for linked resources.
 */
package generators;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import optimizations.Optimizations;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import project.IFile;
import project.IGroup;

import result.Result;

import selneRen.Families;

/**
 * Generator of System Workbench for STM32 (SW4STM32) projects. The .cproject and .project files
 * copied from the templates are edited in place: CDT options are found in each build
 * configuration by the end of their tool and option superClass ids, and created when the
 * template lacks them. TrueStudioGenerator reuses everything with the TrueSTUDIO ids.
 */
public class SysWbgenerator extends Generator {

    /**
     * Selects every cconfiguration of the CDT settings module. CONFIGURATIONS goes one step
     * further, to the cdtBuildSystem configuration element that holds folderInfo, sourceEntries,
     * the artifact attributes and the pre- and post-build steps edited below.
     */
    private static final String CCONFIGURATIONS = "/cproject/storageModule[@moduleId='org.eclipse.cdt.core.settings']/cconfiguration";
    /**
     * Also reused as a prefix for longer XPaths in removeSourceEntries and setProjectName, so it
     * must stay an absolute path that selects elements only.
     */
    private static final String CONFIGURATIONS = CCONFIGURATIONS + "/storageModule[@moduleId='cdtBuildSystem']/configuration";
    /** Numeric suffix that CDT appends to the ids of a project's elements. */
    private static final Pattern UID = Pattern.compile("\\.(\\d{5,})");

    /** IDE folder name, used for the virtual folder that holds startup, syscalls and other IDE files. */
    protected String ideFolder = "SW4STM32";

    // Tools, matched on the end of their superClass ("" is the toolChain itself)
    protected String cCompilerTool = "fr.ac6.managedbuild.tool.gnu.cross.c.compiler";
    /**
     * Tool keys are matched with endsWith, and none of these keys ends with another key. For
     * example, a superClass ending in cross.cpp.compiler never matches the cross.c.compiler key,
     * so C and C++ tools are kept apart.
     */
    protected String cppCompilerTool = "fr.ac6.managedbuild.tool.gnu.cross.cpp.compiler";
    protected String assemblerTool = "fr.ac6.managedbuild.tool.gnu.cross.assembler";
    protected String cLinkerTool = "fr.ac6.managedbuild.tool.gnu.cross.c.linker";
    protected String cppLinkerTool = "fr.ac6.managedbuild.tool.gnu.cross.cpp.linker";
    /** Holders of the target options (MCU and FPU). */
    protected String[] targetTools = {""};

    // Option superClass ids
    protected String mcuOption = "fr.ac6.managedbuild.option.gnu.cross.mcu";
    /**
     * setDeviceType writes this option on the toolChain itself (holder key "") and skips it when
     * the field is null.
     */
    protected String boardOption = "fr.ac6.managedbuild.option.gnu.cross.board";
    protected String fpuOption = "fr.ac6.managedbuild.option.gnu.cross.fpu";
    protected String floatAbiOption = "fr.ac6.managedbuild.option.gnu.cross.floatabi";
    protected String cIncludeOption = "gnu.c.compiler.option.include.paths";
    protected String cppIncludeOption = "gnu.cpp.compiler.option.include.paths";
    protected String cDefineOption = "gnu.c.compiler.option.preprocessor.def.symbols";
    protected String cppDefineOption = "gnu.cpp.compiler.option.preprocessor.def";
    /**
     * Both optimization options are enumerated. setOptimization builds their values as cOptimValue
     * or cppOptimValue followed by the level word.
     */
    protected String cOptimOption = "gnu.c.compiler.option.optimization.level";
    protected String cppOptimOption = "gnu.cpp.compiler.option.optimization.level";
    protected String asmIncludeOption = "gnu.both.asm.option.include.paths";
    protected String asmDefineOption = "fr.ac6.managedbuild.tool.gnu.cross.assembler.option.definedsymbols";
    /**
     * The linker ids are given in their C form. linkerOptionId derives the C++ linker's id from
     * them, so only these need overriding.
     */
    protected String linkerScriptOption = "fr.ac6.managedbuild.tool.gnu.cross.c.linker.script";
    protected String linkerLibsOption = "gnu.c.link.option.libs";
    protected String linkerLibPathsOption = "gnu.c.link.option.paths";
    protected String linkerFlagsOption = "gnu.c.link.option.ldflags";
    /** Optimization values are these prefixes followed by the level from Optimizations. */
    protected String cOptimValue = "fr.ac6.managedbuild.gnu.c.optimization.level.";
    protected String cppOptimValue = "fr.ac6.managedbuild.gnu.cpp.optimization.level.";

    /** Configuration handled by the current calls; the Convertor passes one at a time. */
    protected String config;
    /** Folder of the .cproject and .project being filled. */
    protected String projectDir;
    /**
     * Supplies the numbers for newUid. Ids made from it differ between runs, unlike the hash in
     * setProjectUID, which stays stable.
     */
    private final Random random = new Random();

    /**
     * Edit run on a parsed document by editXml. The setters pass lambdas that may throw XPath or
     * I/O errors. editXml logs the XPath errors, while I/O errors reach the setter's caller.
     */
    private interface XmlEdit {
        void apply(Document doc) throws XPathExpressionException, IOException;
    }

    /**
     * Only hands the result holder to Generator. Every id field keeps its SW4STM32 value unless a
     * subclass assigns another one.
     */
    public SysWbgenerator(Result res) {
        super(res);
    }

    /** Device name as the IDE's MCU option names it. */
    protected String ideDeviceName(String device) throws IOException {
        // Looks the device up in the inherited device database. setDeviceType stops when this
        // gives null, while setDebugOptions falls back to the raw device name.
        return Families.getSw4Stm32Family(device, devicedb);
    }

    /** IDE optimization level(s) for a slider value; two words give the debug then release level. */
    protected String optimizationLevel(String value) {
        // setOptimization splits the returned string on spaces. The first word goes to debug
        // configurations and the last word to release ones, so a single word applies to both.
        return Optimizations.setSW4STM32Optimization(value);
    }

    /** Id of an option of the C linker as the given linker tool names it. */
    protected String linkerOptionId(String tool, String cLinkerOptionId) {
        // Only the C++ linker renames. gnu.c.link.option.ldflags becomes
        // gnu.cpp.link.option.ldflags, and the script id ...gnu.cross.c.linker.script becomes
        // ...gnu.cross.cpp.linker.script. A null tool or any other tool keeps the C id unchanged.
        if (tool != null && tool.equals(cppLinkerTool)) {
            return cLinkerOptionId.replace("gnu.c.link.", "gnu.cpp.link.").replace(".c.linker.", ".cpp.linker.");
        }
        return cLinkerOptionId;
    }

    //==================================XML helpers ================================//

    private boolean isCproject(String file) {
        // Tests only the start of the file name. ".cproject" and ".project" never match the same
        // name, which lets editCproject and editProject split one call between the two files.
        return new File(file).getName().startsWith(".cproject");
    }

    private boolean isProject(String file) {
        return new File(file).getName().startsWith(".project");
    }

    /**
     * Reads the whole file into a DOM with external entities switched off, applies the edit, then
     * overwrites the same path with a default identity transformer. Parser, XPath and transform
     * errors are only logged and the call returns normally. When the failure comes before the
     * write, the file is left as it was. I/O errors propagate to the caller.
     */
    private void editXml(String file, XmlEdit edit) throws IOException {
        try {
            Document doc;
            // The input stream is closed by try-with-resources before the transform reopens the
            // same path for writing, so reading and writing never overlap on one file.
            try (InputStream in = new FileInputStream(file)) {
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                doc = builderFactory.newDocumentBuilder().parse(in);
            }
            edit.apply(doc);
            // The edit's changes reach disk only here. No output properties are set, so the
            // default transformer settings decide the layout.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(file)));
        } catch (ParserConfigurationException | SAXException | XPathExpressionException | TransformerException ex) {
            Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void editCproject(String file, XmlEdit edit) throws IOException {
        if (isCproject(file)) {
            editXml(file, edit);
        }
    }

    private void editProject(String file, XmlEdit edit) throws IOException {
        if (isProject(file)) {
            editXml(file, edit);
        }
    }

    /**
     * Evaluates the path with the inherited xPath against a document or element and casts each hit
     * to Element, so the path must select elements only. Callers get an ArrayList, which they can
     * iterate while removing the matched nodes from the DOM.
     */
    private List<Element> elements(Object context, String path) throws XPathExpressionException {
        NodeList nodes = (NodeList) xPath.compile(path).evaluate(context, XPathConstants.NODESET);
        List<Element> list = new ArrayList<Element>();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    /**
     * Direct children only, matched by exact tag name. Text, comment and other non-element nodes
     * are skipped. The list is a copy, so removeListValues can remove children while looping over
     * it.
     */
    private List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /**
     * Get-or-create: returns the first child with this name, otherwise appends a new empty element
     * at the end of parent and returns it. Callers such as sourceEntry and setLanguage therefore
     * never see null.
     */
    private Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        if (!list.isEmpty()) {
            return list.get(0);
        }
        Element e = parent.getOwnerDocument().createElement(name);
        parent.appendChild(e);
        return e;
    }

    /**
     * Null when there is no such child. removeFiles relies on this to skip virtual-folder links,
     * which carry locationURI instead of location.
     */
    private String text(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0).getTextContent();
    }

    /**
     * Ranges from 100000000 to 2099999999: nine or ten digits, still below Integer.MAX_VALUE, and
     * always five digits or more, so the UID pattern recognises it again on a later setCdtUid.
     */
    private String newUid() {
        return String.valueOf(100000000 + random.nextInt(2000000000));
    }

    private List<Element> configurations(Document doc) throws XPathExpressionException {
        return elements(doc, CONFIGURATIONS);
    }

    /** Tools of one configuration whose superClass ends with toolKey; "" gives the toolChain, null nothing. */
    private List<Element> holders(Element configuration, String toolKey) throws XPathExpressionException {
        List<Element> list = new ArrayList<Element>();
        if (toolKey == null) {
            return list;
        }
        for (Element toolChain : elements(configuration, "folderInfo[not(@resourcePath) or @resourcePath='']/toolChain")) {
            if (toolKey.isEmpty()) {
                list.add(toolChain);
            } else {
                for (Element tool : children(toolChain, "tool")) {
                    if (tool.getAttribute("superClass").endsWith(toolKey)) {
                        list.add(tool);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Concatenates the holders of every configuration in document order, so one setOption or
     * addListValues call edits Debug and Release alike.
     */
    private List<Element> holders(Document doc, String toolKey) throws XPathExpressionException {
        List<Element> list = new ArrayList<Element>();
        for (Element configuration : configurations(doc)) {
            list.addAll(holders(configuration, toolKey));
        }
        return list;
    }

    /** The option of a tool, created before the tool's other children when missing. */
    private Element option(Element holder, String optionId, String valueType, boolean create) {
        for (Element opt : children(holder, "option")) {
            if (opt.getAttribute("superClass").endsWith(optionId)) {
                return opt;
            }
        }
        if (!create) {
            return null;
        }
        Element opt = holder.getOwnerDocument().createElement("option");
        opt.setAttribute("id", optionId + "." + newUid());
        opt.setAttribute("superClass", optionId);
        opt.setAttribute("valueType", valueType);
        Node before = null;
        for (Node n = holder.getFirstChild(); n != null && before == null; n = n.getNextSibling()) {
            if (n instanceof Element && !n.getNodeName().equals("option")) {
                before = n;
            }
        }
        holder.insertBefore(opt, before);
        return opt;
    }

    /**
     * Creates the option in each holder when needed and overwrites its single value. An empty
     * holder list changes nothing.
     */
    private void setOption(List<Element> holders, String optionId, String valueType, String value) {
        for (Element holder : holders) {
            option(holder, optionId, valueType, true).setAttribute("value", value);
        }
    }

    /**
     * Appends only values the option does not hold yet, keeping the given order. The existing list
     * grows as values are added, so duplicates within values are added once: existing [A] plus [B,
     * A, B] gives [A, B]. Missing options are created first with the given valueType.
     */
    private void addListValues(List<Element> holders, String optionId, String valueType, Collection<String> values) {
        for (Element holder : holders) {
            Element opt = option(holder, optionId, valueType, true);
            List<String> existing = new ArrayList<String>();
            for (Element v : children(opt, "listOptionValue")) {
                existing.add(v.getAttribute("value"));
            }
            for (String value : values) {
                if (!existing.contains(value)) {
                    Element v = opt.getOwnerDocument().createElement("listOptionValue");
                    v.setAttribute("builtIn", "false");
                    v.setAttribute("value", value);
                    opt.appendChild(v);
                    existing.add(value);
                }
            }
        }
    }

    /**
     * Never creates an option. It removes each listOptionValue whose value is exactly one of
     * values; for paths, the raw and converted forms differ, so callers pass both.
     */
    private void removeListValues(List<Element> holders, String optionId, Collection<String> values) {
        for (Element holder : holders) {
            Element opt = option(holder, optionId, null, false);
            if (opt != null) {
                for (Element v : children(opt, "listOptionValue")) {
                    if (values.contains(v.getAttribute("value"))) {
                        opt.removeChild(v);
                    }
                }
            }
        }
    }

    /** Adds a flag to the linkers' flags string, once. */
    private void addLinkerFlag(Document doc, String flag) throws XPathExpressionException {
        for (String tool : new String[] {cLinkerTool, cppLinkerTool}) {
            for (Element holder : holders(doc, tool)) {
                Element opt = option(holder, linkerOptionId(tool, linkerFlagsOption), "string", true);
                String value = opt.getAttribute("value");
                if (!(" " + value + " ").contains(" " + flag + " ")) {
                    opt.setAttribute("value", value.isEmpty() ? flag : value + " " + flag);
                }
            }
        }
    }

    /**
     * Uses the same padding: " -a -b " with flag "-a" becomes " -b ", then is trimmed to "-b". A
     * linker without the flags option is skipped and no option is created.
     */
    private void removeLinkerFlag(Document doc, String flag) throws XPathExpressionException {
        for (String tool : new String[] {cLinkerTool, cppLinkerTool}) {
            for (Element holder : holders(doc, tool)) {
                Element opt = option(holder, linkerOptionId(tool, linkerFlagsOption), null, false);
                if (opt != null) {
                    opt.setAttribute("value", (" " + opt.getAttribute("value") + " ").replace(" " + flag + " ", " ").trim());
                }
            }
        }
    }

    /**
     * Writes the C id to the C linker and its C++ form to the C++ linker, in every configuration,
     * with the same values and value type.
     */
    private void addLinkerListValues(Document doc, String cLinkerOptionId, String valueType, Collection<String> values) throws XPathExpressionException {
        for (String tool : new String[] {cLinkerTool, cppLinkerTool}) {
            addListValues(holders(doc, tool), linkerOptionId(tool, cLinkerOptionId), valueType, values);
        }
    }

    /**
     * The C and C++ compilers name the same list with different option ids, so both are filled
     * with the same values. removeFromCompilers mirrors this for removal.
     */
    private void addToCompilers(Document doc, String cOptionId, String cppOptionId, String valueType, Collection<String> values) throws XPathExpressionException {
        addListValues(holders(doc, cCompilerTool), cOptionId, valueType, values);
        addListValues(holders(doc, cppCompilerTool), cppOptionId, valueType, values);
    }

    private void removeFromCompilers(Document doc, String cOptionId, String cppOptionId, Collection<String> values) throws XPathExpressionException {
        removeListValues(holders(doc, cCompilerTool), cOptionId, values);
        removeListValues(holders(doc, cppCompilerTool), cppOptionId, values);
    }

    /**
     * Get-or-create of the entry with exactly this name under the configuration's sourceEntries,
     * which is created too when absent. The empty name stands for the whole project. New entries
     * get the workspace-path flags and the sourcePath kind.
     */
    private Element sourceEntry(Element configuration, String name) {
        Element sourceEntries = child(configuration, "sourceEntries");
        for (Element entry : children(sourceEntries, "entry")) {
            if (entry.getAttribute("name").equals(name)) {
                return entry;
            }
        }
        Element entry = configuration.getOwnerDocument().createElement("entry");
        entry.setAttribute("flags", "VALUE_WORKSPACE_PATH|RESOLVED");
        entry.setAttribute("kind", "sourcePath");
        entry.setAttribute("name", name);
        sourceEntries.appendChild(entry);
        return entry;
    }

    /**
     * The excluding attribute is a "|"-separated list. New paths are appended once each and
     * earlier ones are kept: "a.c" plus [b.c, a.c] gives "a.c|b.c". When both lists are empty, the
     * attribute is not written at all.
     */
    private void addExcluding(Element entry, Collection<String> paths) {
        List<String> excluding = new ArrayList<String>();
        if (!entry.getAttribute("excluding").isEmpty()) {
            excluding.addAll(Arrays.asList(entry.getAttribute("excluding").split("\\|")));
        }
        for (String path : paths) {
            if (!excluding.contains(path)) {
                excluding.add(path);
            }
        }
        if (!excluding.isEmpty()) {
            entry.setAttribute("excluding", String.join("|", excluding));
        }
    }

    /**
     * The .project's root-level linkedResources element, created under the document element when
     * the template has none.
     */
    private Element linkedResources(Document doc) throws XPathExpressionException {
        List<Element> list = elements(doc, "/projectDescription/linkedResources");
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return child(doc.getDocumentElement(), "linkedResources");
    }

    /** Adds a linked file, or a virtual folder when location is null, with its parent virtual folders. */
    private void addLink(Document doc, String name, String location) throws XPathExpressionException {
        int slash = name.lastIndexOf('/');
        if (slash > 0) {
            addLink(doc, name.substring(0, slash), null);
        }
        Element resources = linkedResources(doc);
        for (Element link : children(resources, "link")) {
            if (name.equals(text(link, "name"))) {
                return;
            }
        }
        Element link = doc.createElement("link");
        String[][] fields = {{"name", name}, {"type", location == null ? "2" : "1"},
            {location == null ? "locationURI" : "location", location == null ? "virtual:/virtual" : location}};
        for (String[] field : fields) {
            Element e = doc.createElement(field[0]);
            e.setTextContent(field[1]);
            link.appendChild(e);
        }
        resources.appendChild(link);
    }

    /**
     * Virtual folder under Application where the startup, data_init and thread-safe C files are
     * linked. It follows ideFolder.
     */
    private String linkFolder() {
        return "Application/" + ideFolder;
    }

    //==================================Paths ================================//

    private String relativeToProject(String absolutePath) {
        // Relativizes against the folder of the project files. The result uses "/" and may start
        // with "../". Paths.relativize throws IllegalArgumentException for paths with different
        // roots, or when one path is absolute and the other relative, and that case gives null.
        try {
            return Paths.get(projectDir).relativize(Paths.get(absolutePath).normalize()).toString().replace('\\', '/');
        } catch (IllegalArgumentException ex) {
            // on another drive
            return null;
        }
    }

    /**
     * False for null (no common root) and for relative results that climb out with "..".
     */
    private boolean insideProject(String absolutePath) {
        String rel = relativeToProject(absolutePath);
        return rel != null && !rel.startsWith("..");
    }

    /** A path of the settings as a file, relative paths starting from the IDE folder. */
    private File ideFile(String path) {
        File file = new File(path.replace('\\', '/'));
        if (file.isAbsolute()) {
            return file;
        }
        return new File(withSourceEntries ? projectDir : new File(projectDir).getParent(), file.getPath());
    }

    /**
     * Path as the compiler and linker see it from the build folder, one level under the project.
     * Relative paths of the settings start from the IDE folder, which is the parent of the project
     * folder unless the project uses source entries.
     */
    protected String toBuildPath(String path) {
        path = path.replace('\\', '/');
        // Eclipse variables such as ${ProjDirPath}/Inc and quoted paths are returned unchanged,
        // only with "/" separators.
        if (path.startsWith("${") || path.startsWith("\"")) {
            return path;
        }
        if (new File(path).isAbsolute()) {
            // Example: with projectDir /w/p/SW4STM32, the path /w/p/Inc relativizes to "../Inc"
            // and becomes "../../Inc", which from the build folder /w/p/SW4STM32/Debug is /w/p/Inc
            // again. An absolute path on another root stays absolute.
            String rel = relativeToProject(path);
            return rel == null ? path : "../" + rel;
        }
        // Example: the relative path Inc gives "../../Inc" without source entries, because the IDE
        // folder is two levels above the build folder, and "../Inc" with source entries.
        return (withSourceEntries ? "../" : "../../") + path;
    }

    /** Location of a linked resource, e.g. "../Src/main.c" gives "PARENT-2-PROJECT_LOC/Src/main.c". */
    protected String toLocation(String path) {
        path = path.replace('\\', '/');
        String rel;
        if (new File(path).isAbsolute()) {
            rel = relativeToProject(path);
            if (rel == null) {
                return path;
            }
        } else {
            // With source entries, the relative path "Src/main.c" gives "PROJECT_LOC/Src/main.c".
            // An absolute path inside the project gives its relativized form, and one on another
            // root is returned unchanged.
            rel = (withSourceEntries ? "" : "../") + path;
        }
        // Counts and strips each leading "../". The count n selects the PARENT-n-PROJECT_LOC form,
        // and no leading "../" gives plain PROJECT_LOC.
        int parents = 0;
        while (rel.startsWith("../")) {
            parents++;
            rel = rel.substring(3);
        }
        return parents == 0 ? "PROJECT_LOC/" + rel : "PARENT-" + parents + "-PROJECT_LOC/" + rel;
    }

    /**
     * Returns a Vector so that removeCincludes and removeAincludes can append the raw paths after
     * the converted ones.
     */
    private Vector<String> buildPaths(Collection<String> paths) {
        Vector<String> list = new Vector<String>();
        for (String path : paths) {
            list.add(toBuildPath(path));
        }
        return list;
    }

    private <V> V forConfig(Map<String, V> byConfig) {
        // Every setter gets its value through this lookup: the map's entry for the current config,
        // or null when the map or entry is missing, which the setters treat as nothing to do.
        return byConfig == null ? null : byConfig.get(config);
    }

    private <V> V forProjectConfig(Map<String, ? extends Map<String, V>> byProject) {
        // Two-level lookup, project first and then configuration, for settings kept per workspace
        // project. It depends on projectName from setConfigs.
        return byProject == null ? null : forConfig(byProject.get(projectName));
    }

    /** GCC form of a linker define: "-Wl,--defsym=NAME=VALUE". */
    private String defsym(String define) {
        // A define without "=" gets the value 1: "HEAP" becomes "-Wl,--defsym=HEAP=1", while
        // "HEAP=0x200" becomes "-Wl,--defsym=HEAP=0x200".
        return "-Wl,--defsym=" + (define.contains("=") ? define : define + "=1");
    }

    private boolean isExcluded(Vector<String> excludedConfigs) {
        // A null list means not excluded. Otherwise it matches either the bare configuration name
        // or the project-qualified one, for example "Debug" or "App_Debug" for project App.
        return excludedConfigs != null && (excludedConfigs.contains(config) || excludedConfigs.contains(projectName + "_" + config));
    }

    //==================================Generator ================================//

    @Override
    public void setConfigs(Vector<String> configs, String prjName) throws IOException {
        // Only the first element is kept. firstElement throws when configs is empty.
        config = configs.firstElement();
        // Folder of the project files. Every relativization, linked location and the fixed
        // .project and .cproject paths below start from it.
        projectDir = new File(prjName).getAbsoluteFile().getParent();
        // the settings are keyed by the workspace project owning this configuration
        for (String project : settings.getProjects()) {
            if (settings.getConfigs().get(project) != null && settings.getConfigs().get(project).contains(config)) {
                projectName = project;
            }
        }
    }

    /**
     * Gives the ids copied from the template new numeric suffixes, the same number for every
     * reference to one id.
     */
    @Override
    public void setCdtUid(String cprojectfile) {
        // Replaces every dot-led numeric suffix of five or more digits in id, instanceId,
        // superClass, parent and toolsToInvoke. The uids map is keyed by the old number, so each
        // occurrence of one number, in any element or attribute, gets the same new number, and
        // references between elements still resolve. The map lives for one call only.
        try {
            editCproject(cprojectfile, doc -> {
                Map<String, String> uids = new HashMap<String, String>();
                NodeList all = doc.getElementsByTagName("*");
                for (int i = 0; i < all.getLength(); i++) {
                    Element e = (Element) all.item(i);
                    for (String attr : new String[] {"id", "instanceId", "superClass", "parent", "toolsToInvoke"}) {
                        if (e.hasAttribute(attr)) {
                            Matcher m = UID.matcher(e.getAttribute(attr));
                            // Matcher.appendReplacement takes a StringBuffer here. The replacement
                            // holds only a dot and digits, so no "$" or "\" needs escaping.
                            StringBuffer sb = new StringBuffer();
                            while (m.find()) {
                                m.appendReplacement(sb, "." + uids.computeIfAbsent(m.group(1), k -> newUid()));
                            }
                            m.appendTail(sb);
                            e.setAttribute(attr, sb.toString());
                        }
                    }
                }
            });
        } catch (IOException ex) {
            Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /** Sets the id of the CDT project, stable for a configuration of the project. */
    public void setProjectUID(Vector<String> configs, String prjName) throws IOException {
        // Hashes the project name and the configuration's index, then masks with Integer.MAX_VALUE
        // to clear the sign bit, so the same project and position give the same id on every run.
        // indexOf gives -1 when config is not in configs, and that still yields a stable id.
        final String uid = String.valueOf((projectName + "/" + configs.indexOf(config)).hashCode() & Integer.MAX_VALUE);
        editCproject(prjName, doc -> {
            for (Element project : elements(doc, "/cproject/storageModule[@moduleId='cdtBuildSystem']/project")) {
                // Each cdtBuildSystem project id becomes the configuration name, the template's
                // projectType and the hash, separated by dots.
                project.setAttribute("id", config + "." + project.getAttribute("projectType") + "." + uid);
            }
        });
    }

    /** Turns the linked files given by locationURI (older projects) into location links. */
    public void replaceLocationUriNodes(String prjName) throws IOException {
        // Only locationURI children of links are examined. Virtual-folder URIs are kept. file:
        // URIs become local paths with "/" separators, and any other text is moved as is into a
        // location element that replaces the locationURI in place.
        editProject(prjName, doc -> {
            for (Element link : elements(doc, "/projectDescription/linkedResources/link")) {
                for (Element uri : children(link, "locationURI")) {
                    String value = uri.getTextContent().trim();
                    if (!value.startsWith("virtual:")) {
                        if (value.startsWith("file:")) {
                            value = new File(URI.create(value)).getPath().replace('\\', '/');
                        }
                        Element location = doc.createElement("location");
                        location.setTextContent(value);
                        link.replaceChild(location, uri);
                    }
                }
            }
        });
    }

    /** Writes the source entries of the configuration, each with its excluded files. */
    public void setSourceEntries(Map<String, Vector<String>> sourceEntries, String prjName) throws IOException {
        // A null map leaves both files untouched. An empty map still removes the whole-project
        // entry below.
        if (sourceEntries == null) {
            return;
        }
        editCproject(prjName, doc -> {
            for (Element configuration : configurations(doc)) {
                // named entries replace the whole-project entry
                for (Element entry : children(child(configuration, "sourceEntries"), "entry")) {
                    if (entry.getAttribute("name").isEmpty()) {
                        entry.getParentNode().removeChild(entry);
                    }
                }
                for (Map.Entry<String, Vector<String>> sourceEntry : sourceEntries.entrySet()) {
                    String name = sourceEntry.getKey().replace('\\', '/');
                    List<String> excluded = new ArrayList<String>();
                    for (String file : sourceEntry.getValue()) {
                        file = file.replace('\\', '/');
                        // Excluded files below the entry become relative to it: entry "Drivers"
                        // with "Drivers/HAL/x.c" gives "HAL/x.c". Files outside the entry are kept
                        // as given.
                        excluded.add(file.startsWith(name + "/") ? file.substring(name.length() + 1) : file);
                    }
                    addExcluding(sourceEntry(configuration, name), excluded);
                }
            }
        });
    }

    @Override
    public void removeSourceEntries(Vector<String> configs, String projectName) throws IOException {
        if (configs == null || configs.isEmpty()) {
            return;
        }
        editCproject(projectName, doc -> {
            for (Element entry : elements(doc, CONFIGURATIONS + "/sourceEntries/entry")) {
                if (configs.contains(entry.getAttribute("name").replace('/', File.separatorChar))
                        || configs.contains(entry.getAttribute("name"))) {
                    entry.getParentNode().removeChild(entry);
                }
            }
        });
    }

    @Override
    public void setProjectName(String prjName, String projectFile) throws IOException {
        if (isProject(projectFile)) {
            // The .project gets its name element set, creating the element if needed.
            editXml(projectFile, doc -> child(doc.getDocumentElement(), "name").setTextContent(prjName));
        } else {
            editCproject(projectFile, doc -> {
                // In the .cproject, the refresh scope's project resource gets the new name, and
                // each builder path under workspace_loc is rebuilt: "${workspace_loc:/old}/Debug"
                // becomes "${workspace_loc:/new}/Debug", keeping everything from the first "}" on.
                for (Element resource : elements(doc, "/cproject/storageModule[@moduleId='refreshScope']/configuration/resource[@resourceType='PROJECT']")) {
                    resource.setAttribute("workspacePath", "/" + prjName);
                }
                for (Element builder : elements(doc, CONFIGURATIONS + "/folderInfo/toolChain/builder[starts-with(@buildPath,'${workspace_loc:/')]")) {
                    String buildPath = builder.getAttribute("buildPath");
                    builder.setAttribute("buildPath", "${workspace_loc:/" + prjName + buildPath.substring(buildPath.indexOf('}')));
                }
            });
        }
    }

    /** A C++ project gets the CDT C++ nature. */
    @Override
    public void setLanguage(Map<String, String> language, String prjName) throws IOException {
        // Accepts "Cpp" in any case or exactly "C++". A null map or any other LanguageName, a
        // missing one included, leaves the natures untouched.
        if (language == null || !("Cpp".equalsIgnoreCase(language.get("LanguageName")) || "C++".equals(language.get("LanguageName")))) {
            return;
        }
        editProject(prjName, doc -> {
            Element natures = child(doc.getDocumentElement(), "natures");
            for (Element nature : children(natures, "nature")) {
                if (nature.getTextContent().trim().equals("org.eclipse.cdt.core.ccnature")) {
                    // Returns only from the lambda, so editXml still rewrites the file, unchanged,
                    // when the C++ nature is already listed.
                    return;
                }
            }
            Element nature = doc.createElement("nature");
            nature.setTextContent("org.eclipse.cdt.core.ccnature");
            natures.appendChild(nature);
        });
    }

    /** The compiler version of the settings is an ARM compiler one; these IDEs always use GCC. */
    @Override
    public void setCompiler(Map<String, String> compiler, String prjName) throws IOException {
    }

    @Override
    public void setDeviceType(Map<String, String> cpuid, Map<String, String> cpuidMap, Vector<String> configs, String prjName) throws IOException {
        // The device is stored in Families.mcu before the lookup, so it is recorded even when no
        // IDE name is found and the file is left unchanged.
        String device = forConfig(cpuid);
        if (device == null) {
            return;
        }
        Families.mcu = device;
        final String ideDevice = ideDeviceName(device);
        if (ideDevice == null) {
            return;
        }
        // Families.board is read before the edit runs. The board option is set on the toolChain of
        // every configuration.
        final String board = Families.board;
        editCproject(prjName, doc -> {
            // The MCU option goes into each holder named in targetTools. The default single ""
            // puts it on the toolChain.
            for (String tool : targetTools) {
                setOption(holders(doc, tool), mcuOption, "string", ideDevice);
            }
            if (boardOption != null) {
                setOption(holders(doc, ""), boardOption, "string", board);
            }
        });
    }

    /**
     * On a multi-core project each core has its own build configurations: their names and
     * artifacts get the core as suffix, e.g. "${ProjName}_CM4", so the cores can share one project.
     */
    @Override
    public void setCPU(Map<String, String> cpuid, Map<String, String> cpuidMap, String prjName) throws IOException {
        // Single-core projects have no core mapped for the configuration, or an empty one, and are
        // left unchanged.
        String core = forConfig(cpuidMap);
        if (core == null || core.isEmpty()) {
            return;
        }
        final String suffix = "_" + core;
        editCproject(prjName, doc -> {
            // The cconfiguration storageModules that carry a name and the configurations
            // themselves are renamed together. Names that already end with the suffix are skipped,
            // so a second run still gives "Debug_CM4" and never "Debug_CM4_CM4".
            List<Element> named = elements(doc, CCONFIGURATIONS + "/storageModule[@name]");
            named.addAll(configurations(doc));
            for (Element e : named) {
                if (!e.getAttribute("name").endsWith(suffix)) {
                    e.setAttribute("name", e.getAttribute("name") + suffix);
                }
            }
            for (Element configuration : configurations(doc)) {
                configuration.setAttribute("artifactName", "${ProjName}" + suffix);
            }
            // The refresh scope names its configurations too, and it is suffixed the same way to
            // stay in step with the renamed configurations.
            for (Element scope : elements(doc, "/cproject/storageModule[@moduleId='refreshScope']/configuration[@configurationName]")) {
                if (!scope.getAttribute("configurationName").endsWith(suffix)) {
                    scope.setAttribute("configurationName", scope.getAttribute("configurationName") + suffix);
                }
            }
        });
    }

    @Override
    public void setFPU(Map<String, String> fpuMap, Map<String, String> cpuidMap, String deviceMap, double cpu_id) throws IOException {
        String device = forConfig(fpuMap);
        // deviceMap is the path of the file to edit. Calls for any file other than a .cproject, or
        // with no device for the configuration, return without change.
        if (device == null || !isCproject(deviceMap)) {
            return;
        }
        String core = forConfig(cpuidMap);
        String fpu = null;
        try {
            String cpu = Families.getCPUFamiy(device, devicedb);
            // a core chosen by the user on a dual-core device wins over the database
            if ("CM7".equals(core)) {
                cpu = "Cortex-M7";
            } else if ("CM4".equals(core)) {
                cpu = "Cortex-M4";
            }
            // Maps getFPU's answer: "DP" gives fpv5-d16; "SP" gives fpv5-sp-d16 on a Cortex-M7 and
            // fpv4-sp-d16 otherwise. Any other answer means no FPU.
            switch (Families.getFPU(device, core, devicedb)) {
                case "DP":
                    fpu = "fpv5-d16";
                    break;
                case "SP":
                    fpu = "Cortex-M7".equals(cpu) ? "fpv5-sp-d16" : "fpv4-sp-d16";
                    break;
                default:
                    break;
            }
        } catch (XPathExpressionException ex) {
            Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        // Example: an SP Cortex-M4 gives fpuOption + ".fpv4-sp-d16" and floatAbiOption + ".hard".
        // With no FPU the suffixes are ".none" and ".soft".
        final String fpuValue = fpuOption + "." + (fpu == null ? "none" : fpu);
        final String floatAbiValue = floatAbiOption + "." + (fpu == null ? "soft" : "hard");
        // Calls editXml directly, because the .cproject test was already made above.
        editXml(deviceMap, doc -> {
            for (String tool : targetTools) {
                setOption(holders(doc, tool), fpuOption, "enumerated", fpuValue);
                setOption(holders(doc, tool), floatAbiOption, "enumerated", floatAbiValue);
            }
        });
    }

    @Override
    public void setCIncludes(Map<String, Vector<String>> cincludes, String prjName) throws IOException {
        // Include paths are stored in build-path form in both compilers. Values already present
        // are not added again.
        Vector<String> includes = forConfig(cincludes);
        if (includes != null) {
            editCproject(prjName, doc -> addToCompilers(doc, cIncludeOption, cppIncludeOption, "includePath", buildPaths(includes)));
        }
    }

    @Override
    public void setCDefines(Map<String, Vector<String>> cdefines, String prjName) throws IOException {
        Vector<String> defines = forConfig(cdefines);
        if (defines != null) {
            // Defines are written exactly as given, to the C and C++ preprocessor options.
            editCproject(prjName, doc -> addToCompilers(doc, cDefineOption, cppDefineOption, "definedSymbols", defines));
        }
    }

    @Override
    public void setAIncludes(Map<String, Vector<String>> cincludes, String prjName) throws IOException {
        Vector<String> includes = forConfig(cincludes);
        if (includes != null) {
            // Assembler includes use their own option on the assembler tool, converted to build
            // paths like the C includes.
            editCproject(prjName, doc -> addListValues(holders(doc, assemblerTool), asmIncludeOption, "includePath", buildPaths(includes)));
        }
    }

    @Override
    public void setADefines(Map<String, Vector<String>> cdefines, String prjName) throws IOException {
        Vector<String> defines = forConfig(cdefines);
        if (defines != null) {
            editCproject(prjName, doc -> addListValues(holders(doc, assemblerTool), asmDefineOption, "definedSymbols", defines));
        }
    }

    @Override
    public void setLDefines(Map<String, Vector<String>> ldefines, String prjName) throws IOException {
        Vector<String> defines = forConfig(ldefines);
        if (defines != null) {
            // Linker defines have no list option. Each one becomes a --defsym word in the flags
            // string of both linkers.
            editCproject(prjName, doc -> {
                for (String define : defines) {
                    addLinkerFlag(doc, defsym(define));
                }
            });
        }
    }

    @Override
    public void removeCincludes(Map<String, Vector<String>> cincludes, String prjName) throws IOException {
        Vector<String> includes = forConfig(cincludes);
        if (includes != null) {
            // Both the converted and the raw forms are removed, so a value stored in either form
            // is dropped.
            Vector<String> values = buildPaths(includes);
            values.addAll(includes);
            editCproject(prjName, doc -> removeFromCompilers(doc, cIncludeOption, cppIncludeOption, values));
        }
    }

    @Override
    public void removeAincludes(Map<String, Vector<String>> cincludes, String prjName) throws IOException {
        Vector<String> includes = forConfig(cincludes);
        if (includes != null) {
            // Same dual removal for the assembler include option.
            Vector<String> values = buildPaths(includes);
            values.addAll(includes);
            editCproject(prjName, doc -> removeListValues(holders(doc, assemblerTool), asmIncludeOption, values));
        }
    }

    @Override
    public void removeCDefines(Map<String, Vector<String>> cdefinesp, String prjName) throws IOException {
        Vector<String> defines = forConfig(cdefinesp);
        if (defines != null) {
            // Defines are compared as exact strings, so "X" does not remove "X=1".
            editCproject(prjName, doc -> removeFromCompilers(doc, cDefineOption, cppDefineOption, defines));
        }
    }

    @Override
    public void removeADefines(Map<String, Vector<String>> cdefinesp, String prjName) throws IOException {
        Vector<String> defines = forConfig(cdefinesp);
        if (defines != null) {
            editCproject(prjName, doc -> removeListValues(holders(doc, assemblerTool), asmDefineOption, defines));
        }
    }

    @Override
    public void removeLDefines(Map<String, Vector<String>> ldefinesp, String prjName) throws IOException {
        Vector<String> defines = forConfig(ldefinesp);
        if (defines != null) {
            editCproject(prjName, doc -> {
                for (String define : defines) {
                    // The flag is rebuilt with defsym, so removing "X" clears "-Wl,--defsym=X=1",
                    // the form setLDefines wrote.
                    removeLinkerFlag(doc, defsym(define));
                }
            });
        }
    }

    /** Library files are linked by name ("-l:libx.a") from their folder. */
    @Override
    public void setLinkAdditionalLibs(Map<String, Vector<String>> additionalLibs, String projectName) throws IOException {
        // Each library adds its folder, in build-path form, to the library paths and ":name" to
        // the libraries. GNU ld's -l: links that exact file name. Example: "Lib/libmath.a" without
        // source entries gives "../../Lib" and ":libmath.a". A bare file name adds no path.
        Vector<String> libs = forConfig(additionalLibs);
        if (libs == null) {
            return;
        }
        editCproject(projectName, doc -> {
            for (String lib : libs) {
                File libFile = new File(lib.replace('\\', '/'));
                if (libFile.getParent() != null) {
                    addLinkerListValues(doc, linkerLibPathsOption, "libPaths", Arrays.asList(toBuildPath(libFile.getParent())));
                }
                addLinkerListValues(doc, linkerLibsOption, "libs", Arrays.asList(":" + libFile.getName()));
            }
        });
    }

    /** The secure project writes its TrustZone import library. */
    @Override
    public void setTrustzoneLibName(Map<String, String> name, String projectName) throws IOException {
        String libName = forConfig(name);
        if (libName != null && !libName.isEmpty()) {
            // GNU ld's --cmse-implib with --out-implib writes the CMSE import library. The path is
            // converted to build form and added once to both linkers' flags.
            editCproject(projectName, doc -> addLinkerFlag(doc, "-Wl,--cmse-implib,--out-implib=" + toBuildPath(libName)));
        }
    }

    /** Only the extra options can be passed to the GNU linker as they are. */
    @Override
    public void setLinkOptions(Map<String, Map<String, String>> linkOpt, String prjName) throws IOException {
        Map<String, String> options = forConfig(linkOpt);
        if (options == null) {
            return;
        }
        editCproject(prjName, doc -> {
            for (Map.Entry<String, String> option : options.entrySet()) {
                // Only entries whose key ends with ExtraOptions and whose value is not blank are
                // added, trimmed and as one flag. Every other link option is ignored.
                if (option.getKey().endsWith("ExtraOptions") && option.getValue() != null && !option.getValue().trim().isEmpty()) {
                    addLinkerFlag(doc, option.getValue().trim());
                }
            }
        });
    }

    @Override
    public void setLinkerPath(String prjName) throws IOException {
        // Only the first linker script listed for this project and configuration is used. It is
        // set, in build-path form, on both linkers.
        Vector<String> linkers = settings.getLinkerFiles() == null ? null : forProjectConfig(settings.getLinkerFiles());
        if (linkers == null || linkers.isEmpty()) {
            return;
        }
        final String script = toBuildPath(linkers.firstElement());
        editCproject(prjName, doc -> {
            for (String tool : new String[] {cLinkerTool, cppLinkerTool}) {
                setOption(holders(doc, tool), linkerOptionId(tool, linkerScriptOption), "string", script);
            }
        });
    }

    /**
     * Without source entries the files of the groups are linked into virtual folders named after
     * the groups in the .project, and the ones excluded from the configuration are excluded from
     * its build in the .cproject.
     */
    @Override
    public void setGroups(Vector<IGroup> groups, Vector<String> gnames, String prjName) throws IOException {
        // Returns at once when the project uses source entries or there are no groups.
        if (groups == null || withSourceEntries) {
            return;
        }
        // A call on the .project writes the links. Any other name takes the .cproject branch,
        // whose editCproject ignores names that are not a .cproject.
        if (isProject(prjName)) {
            editXml(prjName, doc -> linkGroups(doc, groups));
        } else {
            Vector<String> excluded = new Vector<String>();
            excludedLinks(groups, excluded);
            if (!excluded.isEmpty()) {
                editCproject(prjName, doc -> {
                    for (Element configuration : configurations(doc)) {
                        // Exclusions go on the whole-project entry "", created if missing, and use
                        // the same folder/name paths that linkGroups gives the links.
                        addExcluding(sourceEntry(configuration, ""), excluded);
                    }
                });
            }
        }
    }

    /**
     * Each group id becomes a virtual folder, and a nested id such as "A/B" also gets "A". Files
     * are linked under their base name, so a later file whose name is already linked in that
     * folder is not added. Sub-groups are visited with their own ids, not prefixed by the
     * parent's.
     */
    private void linkGroups(Document doc, Vector<IGroup> groups) throws XPathExpressionException {
        for (IGroup group : groups) {
            String folder = group.getGroupID().replace('\\', '/');
            addLink(doc, folder, null);
            if (group.getFiles() != null) {
                for (IFile file : group.getFiles()) {
                    addLink(doc, folder + "/" + new File(file.getPath().replace('\\', '/')).getName(), toLocation(file.getPath()));
                }
            }
            if (group.getSubGroups() != null) {
                linkGroups(doc, group.getSubGroups());
            }
        }
    }

    /**
     * An excluded group adds only its folder, and continue skips its files and sub-groups.
     * Otherwise each excluded file adds folder/name, matching the link names built by linkGroups.
     */
    private void excludedLinks(Vector<IGroup> groups, Vector<String> excluded) {
        for (IGroup group : groups) {
            String folder = group.getGroupID().replace('\\', '/');
            if (isExcluded(group.getExcludedConfigs())) {
                excluded.add(folder);
                continue;
            }
            if (group.getFiles() != null) {
                for (IFile file : group.getFiles()) {
                    if (isExcluded(file.getExcludedConfigs())) {
                        excluded.add(folder + "/" + new File(file.getPath().replace('\\', '/')).getName());
                    }
                }
            }
            if (group.getSubGroups() != null) {
                excludedLinks(group.getSubGroups(), excluded);
            }
        }
    }

    /** Drops the linked files that point to the given files. */
    @Override
    public void removeFiles(Vector<String> configs, String projectName) throws IOException {
        // Here configs holds file paths. Each link with a location is compared against every path.
        // Links without a location, which are virtual folders, are skipped.
        if (configs == null || configs.isEmpty()) {
            return;
        }
        editProject(projectName, doc -> {
            for (Element link : elements(doc, "/projectDescription/linkedResources/link")) {
                String location = text(link, "location");
                if (location == null) {
                    continue;
                }
                for (String file : configs) {
                    String tail = file.replace('\\', '/');
                    // Strips leading "../" and "./" segments, so "../Src/a.c" matches any location
                    // ending in "/Src/a.c" as well as its exact toLocation form.
                    while (tail.startsWith("../") || tail.startsWith("./")) {
                        tail = tail.substring(tail.indexOf('/') + 1);
                    }
                    if (location.equals(toLocation(file)) || location.endsWith("/" + tail)) {
                        link.getParentNode().removeChild(link);
                        // Stops comparing once the link is removed; removing it a second time
                        // would fail because it no longer has a parent.
                        break;
                    }
                }
            }
        });
    }

    /**
     * Links the startup files of the configuration in the .project, or, with source entries,
     * makes sure their folder is a source entry of the .cproject.
     */
    @Override
    public boolean setStartupFile(String prjName) throws IOException, ParserConfigurationException {
        // Returns false, and changes nothing, when no startup file is set for this project and
        // configuration. Otherwise it returns true, even when the name is neither file.
        Vector<String> startups = settings.getStartupFiles() == null ? null : forProjectConfig(settings.getStartupFiles());
        if (startups == null || startups.isEmpty()) {
            return false;
        }
        if (isProject(prjName)) {
            editXml(prjName, doc -> {
                for (String startup : startups) {
                    // Each startup file is linked by base name in the IDE virtual folder.
                    addLink(doc, linkFolder() + "/" + new File(startup).getName(), toLocation(startup));
                }
            });
        } else {
            editCproject(prjName, doc -> {
                for (String startup : startups) {
                    // The startup file's folder becomes a source entry, relative to the project,
                    // in every configuration, but only when it lies inside the project folder.
                    String folder = ideFile(startup).getParent();
                    if (insideProject(folder)) {
                        for (Element configuration : configurations(doc)) {
                            sourceEntry(configuration, relativeToProject(folder));
                        }
                    }
                }
            });
        }
        return true;
    }

    /** The thread-safe files are those of the settings; the file given is the input project. */
    @Override
    public void setThreadSafeIDECFile(String projectName) throws IOException {
        String cFile = forProjectConfig(settings.getThreadSafeIDECFile());
        // The parameter is not read; the .project in projectDir is edited. A C file inside the
        // project folder, or no file in the settings, adds no link.
        if (cFile != null && !insideProject(ideFile(cFile).getPath())) {
            editXml(projectDir + File.separator + ".project",
                    doc -> addLink(doc, linkFolder() + "/" + new File(cFile).getName(), toLocation(cFile)));
        }
    }

    @Override
    public void setThreadSafeIDEHFile(String projectName) throws IOException {
        // Only the header's folder is used, added to the C and C++ include paths of the .cproject
        // in projectDir.
        addHeaderFolder(forProjectConfig(settings.getThreadSafeIDEHFile()));
    }

    @Override
    public void setThreadSafeUserIncHFile(String projectName) throws IOException {
        addHeaderFolder(forProjectConfig(settings.getThreadSafeUserIncHFile()));
    }

    private void addHeaderFolder(String header) throws IOException {
        if (header != null) {
            // Example: without source entries, "Inc/h.h" resolves against projectDir's parent and
            // comes back as "../../Inc".
            String folder = toBuildPath(ideFile(header).getParent());
            editXml(projectDir + File.separator + ".cproject",
                    doc -> addToCompilers(doc, cIncludeOption, cppIncludeOption, "includePath", Arrays.asList(folder)));
        }
    }

    /** Writes data_init.c beside syscalls.c and links it. */
    @Override
    public void generateDataInitFile(String projectName) throws IOException, ParserConfigurationException, SAXException {
        // Without a template URL nothing is written or linked.
        if (sw_data_init_ == null) {
            return;
        }
        // Placed in the parent of the project file's folder. The link below points to it through
        // toLocation.
        String dataInit = new File(projectName).getAbsoluteFile().getParentFile().getParent() + File.separator + "data_init.c";
        // An existing file is kept only when update is set. Otherwise it is overwritten from the
        // template.
        if (!update || !new File(dataInit).exists()) {
            try (InputStream in = sw_data_init_.openStream()) {
                Files.copy(in, Paths.get(dataInit), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Only the virtual-folder layout links it. With source entries the .project is left
        // unchanged.
        if (!withSourceEntries) {
            editProject(projectName, doc -> addLink(doc, linkFolder() + "/data_init.c", toLocation(dataInit)));
        }
    }

    @Override
    public void setOptimization(Map<String, String> optimizationMap, String prjName) throws IOException {
        String value = forConfig(optimizationMap);
        if (value == null || value.isEmpty()) {
            return;
        }
        // levels has at least one word, so both indexes below are valid even for a single level.
        final String[] levels = optimizationLevel(value).split(" ");
        editCproject(prjName, doc -> {
            for (Element configuration : configurations(doc)) {
                // A configuration counts as release when its name or parent id contains "release"
                // in any case; it gets the last level and every other configuration gets the
                // first. With levels "a b", Debug gets "a" and Release gets "b".
                String kind = (configuration.getAttribute("name") + " " + configuration.getAttribute("parent")).toLowerCase();
                String level = kind.contains("release") ? levels[levels.length - 1] : levels[0];
                setOption(holders(configuration, cCompilerTool), cOptimOption, "enumerated", cOptimValue + level);
                setOption(holders(configuration, cppCompilerTool), cppOptimOption, "enumerated", cppOptimValue + level);
            }
        });
    }

    @Override
    public void setOutPutType(Map<String, String> outputType, String prjName) throws IOException {
        String type = forConfig(outputType);
        if (type == null) {
            return;
        }
        // Any type containing "lib" in any case gives a static library with extension "a". Every
        // other value gives an executable with extension "elf".
        final boolean library = type.toLowerCase().contains("lib");
        editCproject(prjName, doc -> {
            for (Element configuration : configurations(doc)) {
                configuration.setAttribute("buildArtefactType", library ? "org.eclipse.cdt.build.core.buildArtefactType.staticLib" : "org.eclipse.cdt.build.core.buildArtefactType.exe");
                configuration.setAttribute("artifactExtension", library ? "a" : "elf");
            }
        });
    }

    private List<String> steps(String command) {
        // Splits on "&&" and keeps trimmed, non-empty commands. DOM getAttribute gives "" for an
        // absent attribute, so a configuration without steps yields an empty list.
        List<String> steps = new ArrayList<String>();
        for (String step : command.split("&&")) {
            if (!step.trim().isEmpty()) {
                steps.add(step.trim());
            }
        }
        return steps;
    }

    /** The conversion runs first in the post-build step, replacing an earlier objcopy. */
    @Override
    public void setOutputConvertor(Map<String, Vector<String>> convertFormat, String prjName) throws IOException {
        Vector<String> format = forConfig(convertFormat);
        // format holds the kind first and then the output file. With fewer than two entries
        // nothing happens. "Bin" in any case selects binary, and anything else ihex.
        if (format == null || format.size() < 2) {
            return;
        }
        final String objcopy = "arm-none-eabi-objcopy -O " + (format.get(0).equalsIgnoreCase("Bin") ? "binary" : "ihex")
                + " \"${BuildArtifactFileName}\" \"" + format.get(1) + "\"";
        editCproject(prjName, doc -> {
            for (Element configuration : configurations(doc)) {
                List<String> steps = steps(configuration.getAttribute("postbuildStep"));
                // Every earlier objcopy step is removed and the new one goes first, so "a &&
                // arm-none-eabi-objcopy ..." becomes the new objcopy followed by "a", and reruns
                // do not stack conversions.
                steps.removeIf(step -> step.startsWith("arm-none-eabi-objcopy"));
                steps.add(0, objcopy);
                configuration.setAttribute("postbuildStep", String.join(" && ", steps));
            }
        });
    }

    @Override
    public void setPostBuildCommands(Map<String, String> postbuildCommands, String prjName) throws IOException {
        String command = forConfig(postbuildCommands);
        if (command == null || command.trim().isEmpty()) {
            return;
        }
        editCproject(prjName, doc -> {
            for (Element configuration : configurations(doc)) {
                List<String> steps = steps(configuration.getAttribute("postbuildStep"));
                // The trimmed command is appended when no existing step equals it, and the steps
                // are joined back with " && ".
                if (!steps.contains(command.trim())) {
                    steps.add(command.trim());
                }
                configuration.setAttribute("postbuildStep", String.join(" && ", steps));
            }
        });
    }

    @Override
    public void setPreBuildCommands(Map<String, String> prebuildCommands, String prjName) throws IOException {
        String command = forConfig(prebuildCommands);
        if (command == null || command.trim().isEmpty()) {
            return;
        }
        editCproject(prjName, doc -> {
            for (Element configuration : configurations(doc)) {
                // The pre-build step is replaced in every configuration, not appended to.
                configuration.setAttribute("prebuildStep", command.trim());
            }
        });
    }

    /**
     * A custom board is described by a board file written from the custom board template
     * beside the .cproject, with the device, debug probe and flasher of the configuration.
     */
    @Override
    public void setDebugOptions(Map<String, String> types, Map<String, String> wire, Map<String, String> debugSwaps, Map<String, String> cpuidMap, String prjName, double cpu_id, String debugOptionsFile) throws IOException {
        URL boardTemplate = board_;
        // Acts only on the .cproject call, with a board template and a device map present.
        // debugOptionsFile is the key into each map and also replaces %config%.
        if (boardTemplate == null || !isCproject(prjName) || types == null) {
            return;
        }
        String device = types.get(debugOptionsFile);
        String ideDevice = device == null ? null : ideDeviceName(device);
        String probe = debugSwaps == null ? null : debugSwaps.get(debugOptionsFile);
        String flasher = cpuidMap == null ? null : cpuidMap.get(debugOptionsFile);
        // The board file is named after Families.board, in projectDir, and is overwritten on every
        // call.
        String boardFile = projectDir + File.separator + Families.board + ".xml";
        try (Scanner sc = new Scanner(boardTemplate.openStream(), "UTF-8");
                BufferedWriter out = new BufferedWriter(new FileWriter(boardFile))) {
            while (sc.hasNextLine()) {
                // The device falls back from the IDE name to the raw name, then to empty text. A
                // missing probe or flasher is written as empty text.
                out.write(sc.nextLine()
                        .replace("%STM32device%", ideDevice == null ? (device == null ? "" : device) : ideDevice)
                        .replace("%debugprobe%", probe == null ? "" : probe)
                        .replace("%flasher%", flasher == null ? "" : flasher)
                        .replace("%config%", debugOptionsFile) + "\n");
            }
        }
    }

    /** RTOS sources reach these projects through the groups. */
    @Override
    public boolean setRTOSFiles(Map<String, String> objPaths, String prjName) throws IOException {
        // Returns false on every call and writes nothing.
        return false;
    }

    // Not used for these IDEs: the Convertor does not call them for SW4STM32 or TrueSTUDIO.

    @Override
    public void setInifile(Map<String, String> trueSTUDIOPrefs, String prjName) throws IOException {
    }

    @Override
    public void setWorkSpaceFile(String prefsfile, String prjName) throws IOException {
    }

    @Override
    public void removeExcludedProject(String excludedProjectName) throws IOException {
    }

    @Override
    public void setCpuClock(Map<String, String> cpuCLockMap, Map<String, String> cpuidMap, String prjName) throws IOException {
    }

    @Override
    public void setTrustZone(String defines, String prjName) throws IOException {
    }

    @Override
    public void setSecure(String defines, String prjName) throws IOException {
    }

    @Override
    public void setCCAllowList(Map<String, String> language, String prjName) throws IOException, XPathExpressionException {
    }

    @Override
    public void cleanGroupTargets(String prjName) throws IOException {
    }

    @Override
    public void setOutputDirectory(Map<String, Map<String, String>> objPaths, String prjName) throws IOException {
    }

    @Override
    public void setOutputName(Map<String, String> prjName, String toolchainName) throws IOException {
    }

    @Override
    public void setMacPath(String prjName) throws IOException {
    }

    @Override
    public void setTchainTemplate(URL tsPrefURL) throws IOException {
    }

    @Override
    public void setUseCmsis(String projectName, Map<String, String> useCmsisByConfig) throws IOException {
    }

    @Override
    public void updateStartupPath(String projectName) throws IOException, ParserConfigurationException, SAXException {
    }

    @Override
    public void setMemoryRegions(LinkedHashMap<String, LinkedHashMap<String, Vector<String>>> memoryRegions, String projectName) throws IOException {
    }

    @Override
    public void setSpecificOptions(String projectName) throws IOException {
    }
}
