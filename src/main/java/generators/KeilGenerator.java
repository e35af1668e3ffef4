/*
 * Writes build settings into Keil MDK-ARM project (.uvprojx), options (.uvoptx) and workspace XML
 * files. Nearly every setter goes through edit, which does nothing unless the file is of the kind
 * the setter owns, and otherwise passes the per-configuration map and a lambda to the shared
 * editConfigurations helper, keyed by TargetName. Shared helpers create missing element paths,
 * merge delimited lists without losing entries already in the file, and rewrite tokens of the
 * space-separated Cpu string in place. State carried between calls is projectName (used for
 * settings lookups), the trustZone flag that setTrustZone must set before setSecure, the DLL
 * option database URL, and the static Families.mcu filled by setDeviceType.
 */
package generators;

import static generators.IARGenerator.all;
import static generators.IARGenerator.append;
import static generators.IARGenerator.asLists;
import static generators.IARGenerator.child;
import static generators.IARGenerator.editConfigurations;
import static generators.IARGenerator.folders;
import static generators.IARGenerator.groupPath;
import static generators.IARGenerator.linkerByConfig;
import static generators.IARGenerator.load;
import static generators.IARGenerator.localMacFiles;
import static generators.IARGenerator.next;
import static generators.IARGenerator.nodes;
import static generators.IARGenerator.relative;
import static generators.IARGenerator.removeProjects;
import static generators.IARGenerator.save;
import static generators.IARGenerator.setConfigurations;

import Util.Functions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.UnaryOperator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import generators.IARGenerator.Edit;

import optimizations.Optimizations;

import org.apache.commons.io.FileUtils;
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
 * Generator of Keil MDK-ARM projects. The convertor copies the .uvprojx (project) and .uvoptx
 * (options) templates and calls every setter on both; each setter edits the file kind it belongs
 * to: /Project/Targets/Target[TargetName] in the project file, /ProjectOpt/Target[TargetName] in
 * the options file, one target per build configuration. Paths are relative to the project folder.
 */
public class KeilGenerator extends Generator {

    /**
     * The union XPath matches the target elements of both file kinds, so one expression serves
     * whichever document editConfigurations loads.
     */
    private static final String TARGETS = "/Project/Targets/Target | /ProjectOpt/Target";
    /**
     * Command stored as the first after-make user program by setOutputConvertor when binary output
     * is requested.
     */
    private static final String BIN_CONVERTER = "fromelf #L --bin --output=$L@L.bin";
    /**
     * Stays null until setDllOptionDB is called, and setDllOption returns without doing anything
     * while it is null.
     */
    private URL dllOptionDB;
    /**
     * Holds the value last given to setTrustZone, "0" by default or when that value was null;
     * setSecure only writes nSecure when it is "1", so setTrustZone has to run first.
     */
    private String trustZone = "0";

    public KeilGenerator(Result res) {
        super(res);
    }

    //================================== XML helpers ================================//

    private static boolean isOptions(String file) {
        // Accepts both extensions, so the older .uvopt options format is routed to the options
        // branch like .uvoptx.
        return file.endsWith(".uvoptx") || file.endsWith(".uvopt");
    }

    /**
     * Applies edit to every target that has a non-null value in byConfig, when file is of the
     * given kind (options file or project file).
     */
    private <T> void edit(String file, boolean options, Map<String, T> byConfig, Edit<T> edit) throws IOException {
        // Setters are called on both files, so the kind check turns a call on the wrong file into
        // a no-op rather than writing project elements into the options file or the reverse.
        if (isOptions(file) == options) {
            editConfigurations(file, TARGETS, "TargetName", byConfig, edit);
        }
    }

    /**
     * The element at path ("a/b/c") under parent, created with its missing ancestors.
     */
    private static Element ensure(Element parent, String path) {
        // Each path segment reuses the first existing child of that name, so repeated calls on
        // "a/b/c" return the same element instead of growing duplicates.
        for (String name : path.split("/")) {
            Element e = child(parent, name);
            parent = e != null ? e : append(parent, name, null);
        }
        return parent;
    }

    private static void set(Element target, String path, String value) {
        // Overwrites any text already there and creates the whole path first, so it works on a
        // template that lacks the element.
        ensure(target, path).setTextContent(value);
    }

    /**
     * Adds (or, with remove, takes out) items of a list element separated by sep. Existing items
     * are kept so that an update does not lose what the user added in the IDE.
     */
    private void editList(String file, Map<String, Vector<String>> byConfig, String path, String sep,
            UnaryOperator<String> item, boolean remove) throws IOException {
        // Only project-file targets are touched, since every list path used here lives under
        // TargetArmAds in the project file.
        edit(file, false, byConfig, (target, values) -> {
            Element list = ensure(target, path);
            List<String> items = new ArrayList<String>();
            // A single space separator is split on any run of whitespace, so tabs or newlines
            // typed in the IDE still separate items; other separators are used as literal regexes
            // (";" and "," need no escaping).
            for (String s : list.getTextContent().split(sep.equals(" ") ? "\\s+" : sep)) {
                // Empty pieces are dropped, which covers an empty element: "".split(...) yields
                // one empty string and would otherwise become a blank item.
                if (!s.trim().isEmpty()) {
                    items.add(s.trim());
                }
            }
            // Each value is first turned into its stored form by item, so comparisons use the same
            // form that is written. Example with ";": text "a;b", values [b, c] gives "a;b;c";
            // with remove set, the same values give "a".
            for (String value : values) {
                value = item.apply(value);
                if (remove) {
                    items.remove(value);
                } else if (!items.contains(value)) {
                    items.add(value);
                }
            }
            // Joining with the original separator normalises spacing, e.g. "a;  b" is written back
            // as "a;b".
            list.setTextContent(String.join(sep, items));
        });
    }

    /**
     * Converts a path to be relative to the edited project file; a path equal to the project
     * folder yields an empty relative string, which is written as "." so the list item is not
     * dropped as blank.
     */
    private UnaryOperator<String> path(String file) {
        return p -> {
            String rel = relative(file, p);
            return rel.isEmpty() ? "." : rel;
        };
    }

    /**
     * Wraps a linker define for the misc controls, e.g. FOO=1 becomes --predefine="-DFOO=1";
     * removal uses the same wrapping so the strings match exactly.
     */
    private static UnaryOperator<String> predefine() {
        return d -> "--predefine=\"-D" + d + "\"";
    }

    /**
     * Replaces the tokens of the Cpu string matching regex by the given ones, in place of the first.
     */
    private static void cpuTokens(Element target, String regex, List<String> tokens) {
        // Cpu is created empty if missing, so the token list then holds only the new tokens.
        Element cpu = ensure(target, "TargetOption/TargetCommonOption/Cpu");
        List<String> kept = new ArrayList<String>();
        int at = -1;
        // Each existing token matching regex is removed and at records where the first one stood.
        // Example: "IRAM(..) IROM(..) CLOCK(8000000)" with the memory regex gives kept
        // [CLOCK(8000000)] and at 0, so the new memory tokens go back to the front.
        for (String token : cpu.getTextContent().trim().split("\\s+")) {
            if (token.matches(regex)) {
                at = at < 0 ? kept.size() : at;
            } else if (!token.isEmpty()) {
                kept.add(token);
            }
        }
        // With no matching token, the new tokens are appended at the end; an empty tokens list
        // just deletes the matched ones.
        kept.addAll(at < 0 ? kept.size() : at, tokens);
        cpu.setTextContent(String.join(" ", kept));
    }

    /**
     * Core of a configuration: the user core for dual-core parts, else the device's.
     */
    private String cpuType(String device, String core) throws IOException {
        // Only the two dual-core values are mapped directly, e.g. "CM7".substring(2) is "7",
        // giving "Cortex-M7"; any other core, or null, falls back to the device lookup.
        if (core != null && (core.equals("CM4") || core.equals("CM7"))) {
            return "Cortex-M" + core.substring(2);
        }
        try {
            // Wrapping the XPath error in IOException lets callers run this inside edit lambdas,
            // which already throw IOException.
            return Families.getCPUFamiy(device, devicedb);
        } catch (XPathExpressionException e) {
            throw new IOException(e);
        }
    }

    private String config(Element target) {
        // The configuration name of a target is its TargetName text, the same key
        // editConfigurations uses to pick the map value.
        return child(target, "TargetName").getTextContent();
    }

    /**
     * Adds the groups, flattened to GroupName "parent/child" as Keil has no nesting; files and
     * groups excluded from the target get IncludeInBuild 0.
     */
    private void addGroups(Element target, Vector<IGroup> groups, String prefix, String file) throws IOException {
        // Read once so the exclusion checks below compare against this target's configuration for
        // every group and file in the recursion.
        String config = config(target);
        for (IGroup group : groups) {
            // Nested groups are flattened into one name, e.g. subgroup HAL under Drivers becomes
            // "Drivers/HAL"; the prefix is passed down on recursion.
            String groupID = prefix == null ? group.getName() : prefix + "/" + group.getName();
            // Groups without files create no element, but their subgroups are still visited below.
            if (group.getFiles() != null && !group.getFiles().isEmpty()) {
                Element groupsElt = ensure(target, "Groups");
                // An existing group of the same name is reused, so a second call adds files into
                // it instead of duplicating the group; apostrophes are dropped from the literal so
                // the quoted XPath stays well formed.
                Element groupElt = (Element) nodes(groupsElt, "Group[GroupName='" + groupID.replace("'", "") + "']").item(0);
                if (groupElt == null) {
                    groupElt = append(groupsElt, "Group", null);
                    append(groupElt, "GroupName", groupID);
                    append(groupElt, "Files", null);
                    // The exclusion flag is only written when the group is created, so a group
                    // already present keeps its build setting.
                    if (group.getExcludedConfigs() != null && group.getExcludedConfigs().contains(config)) {
                        set(groupElt, "GroupOption/CommonProperty/IncludeInBuild", "0");
                    }
                }
                Element filesElt = ensure(groupElt, "Files");
                for (IFile f : group.getFiles()) {
                    // The stored FilePath is relative to the project file, which is also the form
                    // removeFiles compares against.
                    String filePath = path(file).apply(f.getPath());
                    // Files already listed in the group under the same relative path are skipped,
                    // so repeated generation does not duplicate entries.
                    if (nodes(filesElt, "File[FilePath='" + filePath.replace("'", "") + "']").getLength() > 0) {
                        continue;
                    }
                    Element fileElt = append(filesElt, "File", null);
                    append(fileElt, "FileName", Functions.getFileName(filePath));
                    append(fileElt, "FileType", fileType(filePath));
                    append(fileElt, "FilePath", filePath);
                    if (f.getExcludedConfigs() != null && f.getExcludedConfigs().contains(config)) {
                        set(fileElt, "FileOption/CommonProperty/IncludeInBuild", "0");
                    }
                }
            }
            if (group.getSubGroups() != null) {
                addGroups(target, group.getSubGroups(), groupID, file);
            }
        }
    }

    /**
     * Keil file types: 1 C, 2 assembly, 3 object, 4 library, 8 C++, 5 any other (text).
     */
    private static String fileType(String path) throws IOException {
        // The extension is lower-cased first, so "main.C" maps to "1" like "main.c"; anything
        // unlisted, headers included, becomes type 5.
        switch (Functions.getExtension(path).toLowerCase()) {
            case ".c":
                return "1";
            case ".s":
            case ".asm":
                return "2";
            case ".o":
            case ".obj":
                return "3";
            case ".a":
            case ".lib":
                return "4";
            case ".cpp":
            case ".cc":
            case ".cxx":
                return "8";
            default:
                return "5";
        }
    }

    /**
     * Adds each configuration's files to the group path of its target.
     */
    private boolean addConfigFiles(Map<String, Vector<String>> filesByConfig, String groupPath, String file) throws IOException {
        // A one-element array is used because the lambda cannot assign a captured local variable;
        // it ends true once any target received at least one file.
        boolean[] added = {false};
        edit(file, false, filesByConfig, (target, paths) -> {
            Vector<IFile> files = new Vector<IFile>();
            for (String p : paths) {
                // Null or empty entries are skipped, so a configuration with only blank paths adds
                // no group.
                if (p != null && !p.isEmpty()) {
                    project.File f = new project.File();
                    f.setName(Functions.getFileName(p));
                    f.setPath(p);
                    files.add(f);
                }
            }
            if (!files.isEmpty()) {
                // groupPath wraps the files in the group hierarchy named by the slash path, and
                // addGroups flattens it back to a name such as "Application/MDK-ARM".
                addGroups(target, groupPath(groupPath, files), null, file);
                added[0] = true;
            }
        });
        // The return value tells callers such as setStartupFile whether anything was added.
        return added[0];
    }

    /**
     * Memory regions into the Cpu string (IROM/IROM2/IRAM/IRAM2 tokens) and the on-chip memory
     * layout. Only the default regions are used; a size without "0x" is in KiB.
     */
    private void setMemory(Element target, LinkedHashMap<String, Vector<String>> regions) {
        // Each row is the Cpu token name, the OnChipMemories element it fills, and its Type value:
        // the two ROM slots are written with 1, the two RAM slots with 0.
        String[][] slots = {{"IROM", "OCR_RVCT4", "1"}, {"IROM2", "OCR_RVCT5", "1"}, {"IRAM", "OCR_RVCT9", "0"}, {"IRAM2", "OCR_RVCT10", "0"}};
        List<String> tokens = new ArrayList<String>();
        int roms = 0;
        int rams = 0;
        for (Vector<String> region : regions.values()) {
            // Regions need at least four fields (access, start, size, default flag) and the fourth
            // must be "true"; others are ignored.
            if (region.size() < 4 || !region.elementAt(3).equals("true")) {
                continue;
            }
            // A region whose access string contains "w" is treated as RAM, everything else as ROM.
            boolean ram = region.elementAt(0).contains("w");
            // The counter is incremented before the check, so the third ROM (roms becomes 3) or
            // third RAM is skipped; slots 0 and 1 hold ROMs and 2 and 3 hold RAMs.
            int slot = ram ? 2 + rams++ : roms++;
            if ((ram ? rams : roms) > 2) {
                continue;
            }
            // A size with a "0x" prefix is kept as given; otherwise it is KiB, e.g. "128" gives
            // 128*1024 = 131072, written "0x20000".
            String size = region.elementAt(2).startsWith("0x") ? region.elementAt(2)
                    : "0x" + Long.toHexString(Long.parseLong(region.elementAt(2).trim()) * 1024).toUpperCase();
            // For example a default RAM at 0x20000000 of size 0x5000 produces
            // IRAM(0x20000000,0x5000).
            tokens.add(slots[slot][0] + "(" + region.elementAt(1) + "," + size + ")");
            String ocm = "TargetOption/TargetArmAds/ArmAdsMisc/OnChipMemories/" + slots[slot][1] + "/";
            set(target, ocm + "Type", slots[slot][2]);
            set(target, ocm + "StartAddress", region.elementAt(1));
            set(target, ocm + "Size", size);
        }
        // With no usable region the existing memory tokens in Cpu are left untouched.
        if (!tokens.isEmpty()) {
            // The regex matches IROM, IRAM, IROM2, IRAM2 and also plain ROM/RAM or X-prefixed
            // tokens, so all old memory tokens are replaced as a block at the position of the
            // first one.
            cpuTokens(target, "[IX]?R[AO]M\\d*\\(.*", tokens);
        }
    }

    //================================== Generator ================================//

    /**
     * Debugger initialization file (options file tIfile): the local copy of the configuration's
     * macro file.
     */
    @Override
    public void setInifile(Map<String, String> trueSTUDIOPrefs, String prjName) throws IOException {
        // The mac file path is made relative to the options file, since tIfile lives in the
        // options-file target.
        edit(prjName, true, localMacFiles(settings, projectName, prjName),
                (target, ini) -> set(target, "TargetOption/DebugOpt/tIfile", path(prjName).apply(ini)));
    }

    @Override
    public void setMacPath(String prjName) throws IOException {
        // Delegates with no preferences map, so the macro path and the initialization file are
        // written the same way.
        setInifile(null, prjName);
    }

    /**
     * Gives the file one target per configuration, cloned from the first one. On a fresh template
     * the targets not listed are removed; an update keeps them.
     */
    @Override
    public void setConfigs(Vector<String> configs, String prjName) throws IOException {
        // The last argument decides whether targets not in configs are removed: on a fresh
        // generation or the first generation of a multi-context project they are, on a plain
        // update they are kept.
        setConfigurations(prjName, TARGETS, "TargetName", configs, !update || multiContextProject_firstGeneration);
    }

    @Override
    public void setCIncludes(Map<String, Vector<String>> cincludes, String prjName) throws IOException {
        // Include paths are stored relative to the project file and separated by ";".
        editList(prjName, cincludes, "TargetOption/TargetArmAds/Cads/VariousControls/IncludePath", ";", path(prjName), false);
    }

    @Override
    public void setCDefines(Map<String, Vector<String>> cdefines, String prjName) throws IOException {
        // Defines are stored as given, comma separated.
        editList(prjName, cdefines, "TargetOption/TargetArmAds/Cads/VariousControls/Define", ",", d -> d, false);
    }

    @Override
    public void setAIncludes(Map<String, Vector<String>> cincludes, String prjName) throws IOException {
        editList(prjName, cincludes, "TargetOption/TargetArmAds/Aads/VariousControls/IncludePath", ";", path(prjName), false);
    }

    @Override
    public void setADefines(Map<String, Vector<String>> cdefines, String prjName) throws IOException {
        editList(prjName, cdefines, "TargetOption/TargetArmAds/Aads/VariousControls/Define", ",", d -> d, false);
    }

    /**
     * Linker defines go to the linker misc controls as --predefine options.
     */
    @Override
    public void setLDefines(Map<String, Vector<String>> ldefines, String prjName) throws IOException {
        // Linker defines share the space-separated Misc list with link options, extra libraries
        // and the CMSE library option below.
        editList(prjName, ldefines, "TargetOption/TargetArmAds/LDads/Misc", " ", predefine(), false);
    }

    @Override
    public void removeCincludes(Map<String, Vector<String>> cincludes, String prjName) throws IOException {
        // Removal converts the paths exactly as setCIncludes does, so only entries written in that
        // form are found.
        editList(prjName, cincludes, "TargetOption/TargetArmAds/Cads/VariousControls/IncludePath", ";", path(prjName), true);
    }

    @Override
    public void removeCDefines(Map<String, Vector<String>> cdefinesp, String prjName) throws IOException {
        editList(prjName, cdefinesp, "TargetOption/TargetArmAds/Cads/VariousControls/Define", ",", d -> d, true);
    }

    @Override
    public void removeAincludes(Map<String, Vector<String>> cincludes, String prjName) throws IOException {
        editList(prjName, cincludes, "TargetOption/TargetArmAds/Aads/VariousControls/IncludePath", ";", path(prjName), true);
    }

    @Override
    public void removeADefines(Map<String, Vector<String>> cdefinesp, String prjName) throws IOException {
        editList(prjName, cdefinesp, "TargetOption/TargetArmAds/Aads/VariousControls/Define", ",", d -> d, true);
    }

    @Override
    public void removeLDefines(Map<String, Vector<String>> ldefinesp, String prjName) throws IOException {
        editList(prjName, ldefinesp, "TargetOption/TargetArmAds/LDads/Misc", " ", predefine(), true);
    }

    @Override
    public void setGroups(Vector<IGroup> groups, Vector<String> gnames, String prjName) throws IOException {
        if (groups != null) {
            // Nothing is done when groups is null; otherwise the map from all supplies the group
            // tree that addGroups adds to each project target.
            edit(prjName, false, all(this, groups), (target, g) -> addGroups(target, g, null, prjName));
        }
    }

    @Override
    public void cleanGroupTargets(String prjName) throws IOException {
        // Drops the whole Groups element of each project target, so the next setGroups starts from
        // an empty tree.
        edit(prjName, false, all(this, ""), (target, v) -> {
            Element groups = child(target, "Groups");
            if (groups != null) {
                target.removeChild(groups);
            }
        });
    }

    @Override
    public void removeFiles(Vector<String> configs, String projectName) throws IOException {
        // Nothing to remove for a null or empty list.
        if (configs == null || configs.isEmpty()) {
            return;
        }
        Vector<String> paths = new Vector<String>();
        for (String file : configs) {
            // Paths are made relative the same way addGroups stores them, so the string comparison
            // with FilePath can match.
            paths.add(path(projectName).apply(file));
        }
        edit(projectName, false, all(this, ""), (target, v) -> {
            NodeList files = nodes(target, "Groups/Group/Files/File");
            for (int i = 0; i < files.getLength(); i++) {
                if (paths.contains(child((Element) files.item(i), "FilePath").getTextContent())) {
                    files.item(i).getParentNode().removeChild(files.item(i));
                }
            }
        });
    }

    @Override
    public void removeSourceEntries(Vector<String> configs, String projectName) throws IOException {
    }

    /**
     * Optim/oTime from the slider value, with the table of the selected compiler (AC6 or AC5).
     */
    @Override
    public void setOptimization(Map<String, String> optimizationMap, String prjName) throws IOException {
        // The compiler choice is read once before editing, so every configuration uses the same
        // optimization table.
        boolean ac6 = isAC6();
        edit(prjName, false, optimizationMap, (target, value) -> {
            // An empty slider value leaves the target's existing optimization settings unchanged.
            if (value.isEmpty()) {
                return;
            }
            // Element 0 of the returned vector is written to Optim and element 1 to oTime.
            Vector<String> opt = ac6 ? Optimizations.setKeilOptimization(value) : Optimizations.setKeilOptimizationAC5(value);
            set(target, "TargetOption/TargetArmAds/Cads/Optim", opt.elementAt(0));
            set(target, "TargetOption/TargetArmAds/Cads/oTime", opt.elementAt(1));
        });
    }

    private boolean isAC6() {
        // Looks up the compiler settings of the current projectName; with no settings or no
        // version it falls back to AC5.
        Map<String, String> compiler = settings.getCompiler() == null ? null : settings.getCompiler().get(projectName);
        String version = compiler == null ? null : compiler.get("CompilerVersion");
        // "V6.16" or "6.16" counts as AC6; "5.06" does not.
        return version != null && (version.startsWith("V6") || version.startsWith("6"));
    }

    /**
     * Registers a project (path relative to the workspace) in the .uvmpw; the first one is active.
     */
    @Override
    public void setWorkSpaceFile(String prefsfile, String prjName) throws IOException {
        // Works on the workspace document directly rather than through edit, since a workspace has
        // no targets.
        Document doc = load(prjName);
        NodeList paths = nodes(doc, "/ProjectWorkspace/project/PathAndName");
        for (int i = 0; i < paths.getLength(); i++) {
            // A project already registered under the same path returns before saving, so repeated
            // calls do not add duplicates.
            if (paths.item(i).getTextContent().equals(prefsfile)) {
                return;
            }
        }
        Element project = append(doc.getDocumentElement(), "project", null);
        append(project, "PathAndName", prefsfile);
        // The first project added to an empty workspace is marked active; later ones are added
        // inactive.
        append(project, "NodeIsActive", paths.getLength() == 0 ? "1" : "0");
        save(doc, prjName);
    }

    @Override
    public void removeExcludedProject(String excludedProject) throws IOException {
        // Without an excluded project name nothing is removed.
        if (excludedProjectName == null) {
            return;
        }
        // Stored paths are converted to backslashes before the substring test against the excluded
        // project name.
        removeProjects(excludedProject, "/ProjectWorkspace/project/PathAndName",
                path -> path.replace('/', '\\').contains(excludedProjectName));
    }

    /**
     * Adds the startup files (local copies) to the group Application/MDK-ARM of their target.
     */
    @Override
    public boolean setStartupFile(String prjName) throws IOException, ParserConfigurationException {
        // Startup files are read for the current projectName, so setProjectName must have been
        // called first.
        return addConfigFiles(settings.getStartupFiles().get(projectName), "Application/MDK-ARM", prjName);
    }

    @Override
    public void updateStartupPath(String projectName) throws IOException, ParserConfigurationException, SAXException {
    }

    /**
     * Core type (AdsCpuType and the CPUTYPE token) and the memory regions of the Cpu string.
     */
    @Override
    public void setCPU(Map<String, String> cpuid, Map<String, String> cpuidMap, String prjName) throws IOException {
        // Only project-file targets are edited; for each, the dual-core map entry of the
        // configuration can override the device's core.
        edit(prjName, false, cpuid, (target, device) -> {
            String config = config(target);
            String cpu = cpuType(device, cpuidMap == null ? null : cpuidMap.get(config));
            // A null core leaves AdsCpuType and the CPUTYPE token as they were.
            if (cpu != null) {
                set(target, "TargetOption/TargetArmAds/ArmAdsMisc/AdsCpuType", "\"" + cpu + "\"");
                // Replaces the existing CPUTYPE token in place, e.g. CPUTYPE("Cortex-M4").
                cpuTokens(target, "CPUTYPE\\(.*", Arrays.asList("CPUTYPE(\"" + cpu + "\")"));
            }
            // Memory regions are taken from the settings for this projectName and configuration;
            // any missing level skips them.
            if (settings.getMemoryRegions() != null && settings.getMemoryRegions().get(projectName) != null
                    && settings.getMemoryRegions().get(projectName).get(config) != null) {
                setMemory(target, settings.getMemoryRegions().get(projectName).get(config));
            }
        });
    }

    /**
     * FPU token of the Cpu string (FPU2 on Cortex-M4, FPU3(SFPU) or FPU3(DFPU) on later cores)
     * and RvdsVP (0 none, 2 single, 3 double precision).
     */
    @Override
    public void setFPU(Map<String, String> fpuMap, Map<String, String> cpuidMap, String deviceMap, double cpu_id) throws IOException {
        // The third argument is the file being edited; the FPU kind comes from the device database
        // for the device and core of each configuration.
        edit(deviceMap, false, fpuMap, (target, device) -> {
            String core = cpuidMap == null ? null : cpuidMap.get(config(target));
            String fpu;
            try {
                fpu = Families.getFPU(device, core, devicedb);
            } catch (XPathExpressionException e) {
                throw new IOException(e);
            }
            String cpu = cpuType(device, core);
            List<String> token = new ArrayList<String>();
            String vp = "0";
            // DP gives FPU3(DFPU) and RvdsVP 3; SP gives FPU2 on a Cortex-M4 core or FPU3(SFPU)
            // otherwise, with RvdsVP 2.
            if (fpu.equals("DP")) {
                token.add("FPU3(DFPU)");
                vp = "3";
            } else if (fpu.equals("SP")) {
                token.add(cpu != null && cpu.startsWith("Cortex-M4") ? "FPU2" : "FPU3(SFPU)");
                vp = "2";
            }
            // With no FPU the token list is empty, so existing FPU tokens are only removed and
            // RvdsVP becomes 0.
            cpuTokens(target, "FPU\\d.*", token);
            set(target, "TargetOption/TargetArmAds/ArmAdsMisc/RvdsVP", vp);
        });
    }

    /**
     * ST-LINK debugger: driver (nTsel 6, pMon) and its registry entry, whose second word is the
     * interface (-O2254 SWD, -O206 JTAG); the device's flash algorithm for the flash driver.
     */
    @Override
    public void setDebugOptions(Map<String, String> types, Map<String, String> wire, Map<String, String> debugSwaps,
            Map<String, String> cpuidMap, String prjName, double cpu_id, String debugOptionsFile) throws IOException {
        // The same setter writes different parts depending on the file: flash utilities in the
        // project file, debugger settings in the options file.
        boolean options = isOptions(prjName);
        edit(prjName, options, types, (target, device) -> {
            String config = config(target);
            // A value in wire for this configuration is passed to the core-specific flash
            // algorithm lookup; without one the device-only lookup is used.
            String core = wire == null ? null : wire.get(config);
            String flashAlgo;
            try {
                // Both overloads take toolVersion, so the algorithm chosen can depend on the IDE
                // version.
                flashAlgo = core == null ? Families.getFlashAlgo(device, "MDK-ARM", devicedb, toolVersion)
                        : Families.getFlashAlgo(device, core, "MDK-ARM", devicedb, toolVersion);
            } catch (XPathExpressionException e) {
                throw new IOException(e);
            }
            // The project-file branch stops here; the code below only runs for the options file.
            if (!options) {
                set(target, "TargetOption/Utilities/Flash1/UseTargetDll", "1");
                set(target, "TargetOption/Utilities/Flash2", "STLink\\ST-LINKIII-KEIL_SWO.dll");
                // An empty or missing algorithm leaves FlashDriverDll as in the template.
                if (flashAlgo != null && !flashAlgo.isEmpty()) {
                    set(target, "TargetOption/TargetCommonOption/FlashDriverDll", flashAlgo);
                }
                return;
            }
            set(target, "TargetOption/DebugOpt/uSim", "0");
            set(target, "TargetOption/DebugOpt/uTrg", "1");
            set(target, "TargetOption/DebugOpt/nTsel", "6");
            set(target, "TargetOption/DebugOpt/pMon", "STLink\\ST-LINKIII-KEIL_SWO.dll");
            // The debugSwaps value of the configuration selects the wire protocol; without one the
            // registry entry is left as found or created.
            String probe = debugSwaps == null ? null : debugSwaps.get(config);
            // A newly created entry starts with "-U -O2254", the SWD form.
            Element name = registryEntry(target, "ST-LINKIII-KEIL_SWO", "-U -O2254");
            if (probe != null) {
                // The Name text is split on whitespace and padded to two words so the second word
                // can always be set, e.g. "-U -O2254" with a JTAG probe becomes "-U -O206".
                List<String> words = new ArrayList<String>(Arrays.asList(name.getTextContent().trim().split("\\s+")));
                while (words.size() < 2) {
                    words.add("");
                }
                words.set(1, probe.toUpperCase().contains("JTAG") ? "-O206" : "-O2254");
                name.setTextContent(String.join(" ", words));
            }
            if (flashAlgo != null && !flashAlgo.isEmpty()) {
                // The flash algorithm replaces the whole Name text of the UL2CM3 entry.
                registryEntry(target, "UL2CM3", "").setTextContent(flashAlgo);
            }
        });
    }

    /**
     * The Name of the debugger registry entry with the given key, added when missing.
     */
    private Element registryEntry(Element target, String key, String name) throws IOException {
        // Registry entries are matched by their Key child, so each key appears once per target.
        Element registry = ensure(target, "TargetOption/TargetDriverDllRegistry");
        Element entry = (Element) nodes(registry, "SetRegEntry[Key='" + key + "']").item(0);
        // Only a missing entry is created, with Number 0 and the given default Name; an existing
        // Name is kept.
        if (entry == null) {
            entry = append(registry, "SetRegEntry", null);
            append(entry, "Number", "0");
            append(entry, "Key", key);
            append(entry, "Name", name);
        }
        // ensure returns the Name child even when an existing entry lacked one.
        return ensure(entry, "Name");
    }

    /**
     * CPU clock in Hz: CLKADS of the options file and the CLOCK token of the Cpu string. Values
     * below 1000 are taken as MHz.
     */
    @Override
    public void setCpuClock(Map<String, String> cpuCLockMap, Map<String, String> cpuidMap, String prjName) throws IOException {
        // The clock is written to CLKADS in the options file and as the CLOCK token in the project
        // file, from the same map.
        boolean options = isOptions(prjName);
        edit(prjName, options, cpuidMap, (target, clock) -> {
            // An empty clock value skips the target.
            if (clock.isEmpty()) {
                return;
            }
            double value = Double.parseDouble(clock);
            // Values below 1000 are MHz: "72" becomes 72000000; "8000000" is already Hz and is
            // kept; the result is rounded to a whole number.
            String hz = Long.toString(Math.round(value < 1000 ? value * 1000000 : value));
            if (options) {
                set(target, "TargetOption/CLKADS", hz);
            } else {
                cpuTokens(target, "CLOCK\\(.*", Arrays.asList("CLOCK(" + hz + ")"));
            }
        });
    }

    /**
     * The Keil device name (with the core for dual-core projects) and vendor. Keeps the device of
     * the first configuration as the current MCU (Families.mcu).
     */
    @Override
    public void setDeviceType(Map<String, String> cpuid, Map<String, String> cpuidMap, Vector<String> configs, String prjName) throws IOException {
        // With no device map nothing is written and Families.mcu keeps its previous value.
        if (cpuid == null || cpuid.isEmpty()) {
            return;
        }
        // The first configuration's device is preferred; if it has none, the first value of the
        // map is used instead.
        String first = cpuid.get(configs.firstElement());
        // Families.mcu is static, so it stays shared with other code until the next call.
        Families.mcu = first != null ? first : cpuid.values().iterator().next();
        edit(prjName, false, cpuid, (target, device) -> {
            String keilDevice = Families.getKeilFamily(device, devicedb);
            // Devices without a database name are skipped, leaving Device and Vendor as in the
            // template.
            if (keilDevice == null) {
                return;
            }
            String core = cpuidMap == null ? null : cpuidMap.get(config(target));
            // Dual-core parts get the core appended, e.g. "_CM7", to name the matching core's
            // device.
            if (core != null && (core.equals("CM4") || core.equals("CM7"))) {
                keilDevice = keilDevice + "_" + core;
            }
            set(target, "TargetOption/TargetCommonOption/Device", keilDevice);
            set(target, "TargetOption/TargetCommonOption/Vendor", "STMicroelectronics");
        });
    }

    @Override
    public void setProjectName(String prjName, String projectFile) throws IOException {
        // The stored name is the key for every settings lookup here (compiler, memory regions,
        // startup, linker and thread-safe files), so this has to run before those setters.
        this.projectName = prjName;
    }

    @Override
    public void setTrustZone(String defines, String prjName) throws IOException {
        // A null value resets the flag to "0", which turns setSecure into a no-op.
        trustZone = defines == null ? "0" : defines;
    }

    /**
     * nSecure: 1 for the secure, 0 for the non-secure side of a TrustZone project.
     */
    @Override
    public void setSecure(String defines, String prjName) throws IOException {
        // Only writes when a value is given and the project was flagged as TrustZone by
        // setTrustZone.
        if (defines != null && trustZone.equals("1")) {
            edit(prjName, false, all(this, defines), (target, secure) -> set(target, "TargetOption/TargetArmAds/ArmAdsMisc/nSecure", secure));
        }
    }

    /**
     * C language standard: v6Lang (1 c90, 2 gnu90, 3 c99, 4 gnu99, 5 c11, 6 gnu11) for AC6, uC99
     * for AC5.
     */
    @Override
    public void setLanguage(Map<String, String> language, String prjName) throws IOException {
        // The version is read from the LanguageVersion key; without it nothing is written.
        String version = language == null ? null : language.get("LanguageVersion");
        if (version == null) {
            return;
        }
        // Position in the list plus one: "gnu99" is at index 3, giving 4; an unknown version gives
        // 0 and v6Lang is left as it was.
        int v6Lang = Arrays.asList("c90", "gnu90", "c99", "gnu99", "c11", "gnu11").indexOf(version.toLowerCase()) + 1;
        // uC99 is still written for unknown versions: "c99" or "gnu11" give 1, "c90" gives 0.
        edit(prjName, false, all(this, version), (target, v) -> {
            if (v6Lang > 0) {
                set(target, "TargetOption/TargetArmAds/Cads/v6Lang", Integer.toString(v6Lang));
            }
            set(target, "TargetOption/TargetArmAds/Cads/uC99", v.contains("99") || v.contains("11") ? "1" : "0");
        });
    }

    @Override
    public void setCCAllowList(Map<String, String> language, String prjName) throws IOException, XPathExpressionException {
    }

    /**
     * uAC6: 1 for compiler version 6, 0 for version 5.
     */
    @Override
    public void setCompiler(Map<String, String> compiler, String prjName) throws IOException {
        if (compiler != null && compiler.get("CompilerVersion") != null) {
            String version = compiler.get("CompilerVersion");
            // Same version test as isAC6: "V6..." or "6..." give 1, anything else 0.
            String ac6 = version.startsWith("V6") || version.startsWith("6") ? "1" : "0";
            // uAC6 sits directly under the target, not under TargetOption.
            edit(prjName, false, all(this, ac6), (target, v) -> set(target, "uAC6", v));
        }
    }

    @Override
    public void setOutputDirectory(Map<String, Map<String, String>> objPaths, String prjName) throws IOException {
        // Each configuration maps to a small table whose "Exe" and "List" entries give the output
        // and listing folders.
        edit(prjName, false, objPaths, (target, dirs) -> {
            String[][] keys = {{"Exe", "OutputDirectory"}, {"List", "ListingPath"}};
            for (String[] key : keys) {
                String dir = dirs.get(key[0]);
                if (dir != null) {
                    // Slashes are turned into backslashes and a trailing backslash is ensured,
                    // e.g. "Objects/" and "Objects" both become "Objects\".
                    dir = dir.replace('/', '\\');
                    set(target, "TargetOption/TargetCommonOption/" + key[1], dir.endsWith("\\") ? dir : dir + "\\");
                }
            }
        });
    }

    @Override
    public void setOutputName(Map<String, String> prjName, String toolchainName) throws IOException {
        // The second argument is the file edited and the first maps each configuration to its
        // output name.
        edit(toolchainName, false, prjName, (target, name) -> set(target, "TargetOption/TargetCommonOption/OutputName", name));
    }

    @Override
    public void setOutPutType(Map<String, String> outputType, String prjName) throws IOException {
        edit(prjName, false, outputType, (target, type) -> {
            // Only the exact value "Library" builds a library; any other value builds an
            // executable.
            boolean lib = type.equals("Library");
            set(target, "TargetOption/TargetCommonOption/CreateExecutable", lib ? "0" : "1");
            set(target, "TargetOption/TargetCommonOption/CreateLib", lib ? "1" : "0");
        });
    }

    /**
     * Hex output through CreateHexFile, binary output through fromelf run after the build.
     */
    @Override
    public void setOutputConvertor(Map<String, Vector<String>> convertFormat, String prjName) throws IOException {
        edit(prjName, false, convertFormat, (target, format) -> {
            if (format.isEmpty()) {
                return;
            }
            // Only the first requested format is used: "Bin" runs the fromelf command after make,
            // anything else switches on the hex file.
            if (format.elementAt(0).equals("Bin")) {
                set(target, "TargetOption/TargetCommonOption/AfterMake/RunUserProg1", "1");
                set(target, "TargetOption/TargetCommonOption/AfterMake/UserProg1Name", BIN_CONVERTER);
            } else {
                set(target, "TargetOption/TargetCommonOption/CreateHexFile", "1");
            }
        });
    }

    /**
     * Post-build command as the second user program after make (the first one may be the binary
     * converter).
     */
    @Override
    public void setPostBuildCommands(Map<String, String> postbuildCommands, String prjName) throws IOException {
        // Slot 2 is used so the command does not overwrite the binary converter stored in slot 1
        // by setOutputConvertor.
        setUserProgram(postbuildCommands, "AfterMake", "2", prjName);
    }

    @Override
    public void setPreBuildCommands(Map<String, String> prebuildCommands, String prjName) throws IOException {
        // Pre-build commands use slot 1 of BeforeMake, which does not share slots with the
        // after-make programs.
        setUserProgram(prebuildCommands, "BeforeMake", "1", prjName);
    }

    private void setUserProgram(Map<String, String> commands, String step, String number, String prjName) throws IOException {
        edit(prjName, false, commands, (target, command) -> {
            // Empty commands leave the user program slot as it was.
            if (!command.isEmpty()) {
                set(target, "TargetOption/TargetCommonOption/" + step + "/RunUserProg" + number, "1");
                set(target, "TargetOption/TargetCommonOption/" + step + "/UserProg" + number + "Name", command);
            }
        });
    }

    /**
     * Extra linker options go to the linker misc controls.
     */
    @Override
    public void setLinkOptions(Map<String, Map<String, String>> linkOpt, String prjName) throws IOException {
        // Each configuration's IlinkExtraOptions string, trimmed, becomes one list item;
        // configurations without it are left out.
        Map<String, Vector<String>> extra = new HashMap<String, Vector<String>>();
        if (linkOpt != null) {
            for (Map.Entry<String, Map<String, String>> e : linkOpt.entrySet()) {
                if (e.getValue() != null && e.getValue().get("IlinkExtraOptions") != null) {
                    extra.put(e.getKey(), new Vector<String>(Arrays.asList(e.getValue().get("IlinkExtraOptions").trim())));
                }
            }
        }
        // The whole options string is compared as one item, so it is only added again if that
        // exact string is not already a whitespace-separated entry.
        editList(prjName, extra, "TargetOption/TargetArmAds/LDads/Misc", " ", o -> o, false);
    }

    @Override
    public void setLinkAdditionalLibs(Map<String, Vector<String>> additionalLibs, String projectName) throws IOException {
        // Library paths are made relative to the project file before being added to the Misc list.
        editList(projectName, additionalLibs, "TargetOption/TargetArmAds/LDads/Misc", " ", path(projectName), false);
    }

    /**
     * The secure project exports its CMSE import library through --import-cmse-lib-out.
     */
    @Override
    public void setTrustzoneLibName(Map<String, String> name, String projectName) throws IOException {
        UnaryOperator<String> path = path(projectName);
        // The library path inside the option is made relative to the project file, e.g.
        // --import-cmse-lib-out="secure_nsclib.o".
        editList(projectName, asLists(name), "TargetOption/TargetArmAds/LDads/Misc", " ",
                lib -> "--import-cmse-lib-out=\"" + path.apply(lib) + "\"", false);
    }

    /**
     * The scatter file of each configuration; the memory layout of the target dialog is then no
     * longer used.
     */
    @Override
    public void setLinkerPath(String prjName) throws IOException {
        // The scatter file comes from the settings of the current projectName for each
        // configuration.
        edit(prjName, false, linkerByConfig(settings, projectName), (target, sct) -> {
            set(target, "TargetOption/TargetArmAds/LDads/umfTarg", "0");
            set(target, "TargetOption/TargetArmAds/LDads/ScatterFile", path(prjName).apply(sct));
        });
    }

    @Override
    public void setTchainTemplate(URL tsPrefURL) throws IOException {
        // Stores the template URL given for the project file.
        uvproj_ = tsPrefURL;
    }

    @Override
    public void setUseCmsis(String projectName, Map<String, String> useCmsisByConfig) throws IOException {
    }

    @Override
    public void setMemoryRegions(LinkedHashMap<String, LinkedHashMap<String, Vector<String>>> memoryRegions, String projectName) throws IOException {
        // The same region handling as setCPU, but with regions passed in per configuration.
        edit(projectName, false, memoryRegions, (target, regions) -> setMemory(target, regions));
    }

    /**
     * Copies the data init template beside the project (kept on update) and adds it to the group
     * Application/MDK-ARM.
     */
    @Override
    public void generateDataInitFile(String projectName) throws IOException, ParserConfigurationException, SAXException {
        // Nothing happens without a data-init template, or when called on the options file.
        if (arm_data_init_ == null || isOptions(projectName)) {
            return;
        }
        // The copy is placed in the folder of the project file and keeps the template's file name.
        File dataInit = new File(Functions.getParent(projectName), Functions.getFileName(arm_data_init_.getPath()));
        // On update an existing copy is kept, so user edits to it are not overwritten.
        if (!update || !dataInit.exists()) {
            FileUtils.copyURLToFile(arm_data_init_, dataInit);
        }
        // The copy is added for each configuration in the map from all, under Application/MDK-ARM.
        addConfigFiles(all(this, new Vector<String>(Arrays.asList(dataInit.getPath()))), "Application/MDK-ARM", projectName);
    }

    @Override
    public void setThreadSafeIDECFile(String projectName) throws IOException {
        // The thread-safe C file is looked up under the stored projectName, while the method
        // argument is the file edited.
        addConfigFiles(asLists(settings.getThreadSafeIDECFile().get(this.projectName)), "Middlewares/ThreadSafe", projectName);
    }

    /**
     * Adds the folder of the lock header to the C include paths.
     */
    @Override
    public void setThreadSafeIDEHFile(String projectName) throws IOException {
        // folders gives the include folder to add through setCIncludes, with the same
        // relative-path handling.
        setCIncludes(folders(settings.getThreadSafeIDEHFile().get(this.projectName)), projectName);
    }

    @Override
    public void setThreadSafeUserIncHFile(String projectName) throws IOException {
        setCIncludes(folders(settings.getThreadSafeUserIncHFile().get(this.projectName)), projectName);
    }

    /**
     * Browse information is built unless it was disabled.
     */
    @Override
    public void setSpecificOptions(String projectName) throws IOException {
        // The disableBrowseInformation flag is written as BrowseInformation 0, otherwise 1.
        edit(projectName, false, all(this, disableBrowseInformation ? "0" : "1"),
                (target, v) -> set(target, "TargetOption/TargetCommonOption/BrowseInformation", v));
    }

    /**
     * The RVDS FreeRTOS ports need no extra file.
     */
    @Override
    public boolean setRTOSFiles(Map<String, String> objPaths, String prjName) throws IOException {
        // Returns false so callers know no RTOS files were added.
        return false;
    }

    //================================== Keil specific ================================//

    public void setDllOptionDB(URL dllOptionDB) {
        // Set before setDllOption, which skips its work while this is null.
        this.dllOptionDB = dllOptionDB;
    }

    /**
     * Lists the configurations in every targetInfos of the RTE components and files. On a fresh
     * template the other target names are removed.
     */
    public void setCMSISTargetInfo(Vector<String> configs, String file) throws IOException {
        // Only the project file has an RTE section, so an options file is skipped.
        if (isOptions(file)) {
            return;
        }
        Document doc = load(file);
        // The // step finds targetInfos at any depth under RTE, covering both components and
        // files.
        NodeList infos = nodes(doc, "/Project/RTE//targetInfos");
        for (int i = 0; i < infos.getLength(); i++) {
            Element targetInfos = (Element) infos.item(i);
            Vector<String> missing = new Vector<String>(configs);
            // The next sibling is taken before a possible removal, since a removed node no longer
            // leads to the rest of the list.
            for (Element info = child(targetInfos, "targetInfo"); info != null;) {
                Element nextInfo = next(info, "targetInfo");
                // Listed names are struck from missing, so duplicates are kept once as found;
                // unlisted names are removed only on fresh or first multi-context generation.
                // Example: configs [Debug, Release] and entries Debug, Old on a fresh template
                // leave Debug and add Release.
                if (!missing.remove(info.getAttribute("name")) && (!update || multiContextProject_firstGeneration)) {
                    targetInfos.removeChild(info);
                }
                info = nextInfo;
            }
            // Each configuration without an entry gets a new targetInfo with its name.
            for (String config : missing) {
                append(targetInfos, "targetInfo", null).setAttribute("name", config);
            }
        }
        save(doc, file);
    }

    /**
     * Debugger DLL options of each target, from the DllOption entry of KeilDllOption.xml whose core
     * attribute is the core of the configuration; each child of the entry sets the DllOption
     * element of the same name.
     */
    public void setDllOption(Map<String, String> deviceMap, Map<String, String> cpuCoreMap, Vector<String> configs, String file) throws IOException {
        if (dllOptionDB == null || isOptions(file)) {
            return;
        }
        Document db;
        // The database stream is closed by try-with-resources even when parsing fails.
        try (InputStream in = dllOptionDB.openStream()) {
            db = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            // Parser errors are rethrown as IOException with the database location in the message.
            throw new IOException(dllOptionDB + ": " + e.getMessage(), e);
        }
        edit(file, false, deviceMap, (target, device) -> {
            // The core string, e.g. "Cortex-M4", selects the DllOption entry by its core
            // attribute.
            String cpu = cpuType(device, cpuCoreMap == null ? null : cpuCoreMap.get(config(target)));
            Element entry = (Element) nodes(db, "/KeilDllOption/DllOption[@core='" + cpu + "']").item(0);
            // Cores without an entry leave the target's DllOption untouched.
            if (entry == null) {
                return;
            }
            // Only element children are copied, so whitespace text between them is ignored.
            for (Node n = entry.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    set(target, "TargetOption/DllOption/" + n.getNodeName(), n.getTextContent());
                }
            }
        });
    }

    /**
     * Compiler misc controls of the optimization presets: slider 6 and 31 put each function in its
     * own section (unused ones are then removed by the linker); 31 also raises the inlining limits.
     */
    public void generateMiscControlOptions(Vector<String> configs, String file) throws IOException {
        // Optimization values are read from the settings for the current projectName; without them
        // nothing is written.
        Map<String, String> optimization = settings.getOptimization() == null ? null : settings.getOptimization().get(projectName);
        if (optimization == null) {
            return;
        }
        edit(file, false, optimization, (target, value) -> {
            // OneElfS is set for slider values 6 and 31 only; other values leave it unchanged.
            if (value.equals("6") || value.equals("31")) {
                set(target, "TargetOption/TargetArmAds/Cads/OneElfS", "1");
            }
        });
        Map<String, Vector<String>> misc = new HashMap<String, Vector<String>>();
        for (String config : configs) {
            // Only value 31 adds the inlining and cast options to MiscControls, each as its own
            // space-separated item not already present.
            if ("31".equals(optimization.get(config))) {
                misc.put(config, new Vector<String>(Arrays.asList("--inline-max-times=10000", "--inline-max-size=10000", "--loose-implicit-cast")));
            }
        }
        editList(file, misc, "TargetOption/TargetArmAds/Cads/VariousControls/MiscControls", " ", o -> o, false);
    }
}
