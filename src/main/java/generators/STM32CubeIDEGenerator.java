/*
 * Converts the shared project settings into STM32CubeIDE form and then passes them to an external
 * services library, which it loads from a folder and calls by reflection. generate first runs
 * loadJar, which fills the library class, its instance, the toolchain name and the class name from
 * a LibraryLoader. Only when both the class and the instance exist and the inherited result holds
 * no errors does it run convertProjectSettings and invoke the library's generate(ISetting). The
 * conversion rewrites the inherited settings in place: device names, IAR include and source paths,
 * and pre- and post-build commands. Most per-file setter overrides throw
 * UnsupportedOperationException, and the rest do nothing.
 */
package generators;

import Util.Functions;
import Util.ISetting;
import Util.LibraryLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.FileUtils;
import org.xml.sax.SAXException;

import project.IFile;
import project.IGroup;

import result.IResult;
import result.Result;

import selneRen.Families;

/**
 * The STM32CubeIDE generator.
 * The project settings are converted then they are sent to the STM32CubeIDE services library.
 */
public class STM32CubeIDEGenerator extends Generator {

    /**
     * Folder handed to LibraryLoader by loadJar; it must be set before generate is called.
     */
    private String jarFolder;
    /**
     * Stays null until loadJar runs; generate calls the library only when this and the instance
     * are both non-null.
     */
    private Class<?> cubeIDEServicesClass = null;
    /**
     * Instance on which the library's generate method is invoked; loadJar fills it together with
     * the class.
     */
    private Object cubeIDEServicesObject = null;
    /**
     * Overwritten by loadJar on every generate call, so a value set beforehand does not survive
     * generation.
     */
    private String toolchainName;
    private String cubeIDEClassName;

    /**
     * Hands the shared result to the base generator; generate later checks that result for errors
     * before calling the library.
     */
    public STM32CubeIDEGenerator(Result res) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        super(res);
    }

    public STM32CubeIDEGenerator() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
    }

    public String getJarFolder() {
        return jarFolder;
    }

    /**
     * Read by loadJar at the start of every generate call, so a change here takes effect on the
     * next call.
     */
    public void setJarFolder(String jarFolder) {
        this.jarFolder = jarFolder;
    }    

    public Class<?> getCubeIDEServicesClass() {
        return cubeIDEServicesClass;
    }

    /**
     * Any class set here is replaced by loadJar at the start of generate.
     */
    public void setCubeIDEServicesClass(Class<?> cubeIDEServicesClass) {
        this.cubeIDEServicesClass = cubeIDEServicesClass;
    }

    public Object getCubeIDEServicesObject() {
        return cubeIDEServicesObject;
    }

    /**
     * Any instance set here is replaced by loadJar at the start of generate.
     */
    public void setCubeIDEServicesObject(Object cubeIDEServicesObject) {
        this.cubeIDEServicesObject = cubeIDEServicesObject;
    }

    public String getToolchainName() {
        return toolchainName;
    }

    /**
     * Does nothing for this generator; no allow list is written.
     */
    @Override
    public void setCCAllowList(Map<String, String> device, String projectFile) throws IOException, XPathExpressionException {
    }

    @Override
    public void setToolchainName(String toolchainName) {
        this.toolchainName = toolchainName;
    }

    public String getCubeIDEClassName() {
        return cubeIDEClassName;
    }

    /**
     * Any name set here is replaced by loadJar at the start of generate.
     */
    public void setCubeIDEClassName(String cubeIDEClassName) {
        this.cubeIDEClassName = cubeIDEClassName;
    }

    /**
     * Returns the library's own IResult on success, or the inherited result unchanged when the
     * library could not be used or errors were already recorded.
     */
    public IResult generate() throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, IOException, ClassNotFoundException, InstantiationException {
        // Runs on every call and replaces the class, instance, toolchain name and class name with
        // the loader's values.
        loadJar();
        // The parameter types must match the library's signature generate(ISetting) exactly, or
        // getMethod throws NoSuchMethodException.
        Class[] paramTypes = new Class[1];
        paramTypes[0] = ISetting.class;
        IResult res = null;
        // When the guard fails, the settings are not converted and the library is not called.
        if (cubeIDEServicesClass != null && cubeIDEServicesObject != null && result.getErrors().isEmpty()) {
            Method myMethod = cubeIDEServicesClass.getMethod("generate", paramTypes);
            myMethod.setAccessible(true);
            // Conversion rewrites the settings in place before the call, so the library receives
            // the STM32CubeIDE values.
            convertProjectSettings();
            // An exception thrown inside the library reaches the caller wrapped in
            // InvocationTargetException.
            res = (IResult) myMethod.invoke(cubeIDEServicesObject, settings);
        } else {
            res = result;
        }

        return res;
    }

    /**
     * Retrieve the class contained in the services library
     * and create an object from it.
     */
    private void loadJar() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // The loader shares this generator's result object, the same one generate checks for
        // errors afterwards.
        LibraryLoader loader = new LibraryLoader(this.jarFolder, result);
        loader.loadJar();
        this.cubeIDEServicesClass = loader.getLibClass();
        this.cubeIDEServicesObject = loader.getLibObject();
        this.toolchainName = loader.getToolchainName();
        this.cubeIDEClassName = loader.getLibClassName();
    }

    /**
     * Specific conversions of the project settings for STM32CubeIDE.
     *
     * @throws java.io.IOException
     */
    private void convertProjectSettings() throws IOException {
        // Every project and configuration in the device map must also have entries in the include,
        // group, pre-build and post-build maps. Otherwise a get returns null and the chained call
        // throws NullPointerException. Each put only replaces the value of an existing key.
        for (String projName : settings.getDevice().keySet()) {
            for (String config : settings.getDevice().get(projName).keySet()) {
                //deviceName conversion
                String deviceName_cubeIDE = settings.getDevice().get(projName).get(config);
                // Replaces the configured device name with the family that Families derives from
                // it through the inherited device database.
                deviceName_cubeIDE = Families.getSw4Stm32Family(deviceName_cubeIDE, devicedb);
                settings.getDevice().get(projName).put(config, deviceName_cubeIDE);

                //CIncludes conversions
                Vector<String> cIncByConf = new Vector<String>();
                // Each include path is checked against the folders in array order, and the first
                // folder with an IAR subfolder wins.
                for (String cInc : settings.getCIncludes().get(projName).get(config)) {
                    String[] specificIdeFolders = {"PORTABLE", "PORTS", "PORTS_SNMP", "PORTS_MODULE"};
                    for (int i = 0; i < specificIdeFolders.length; i++) {
                        String specificIdeFolderName = specificIdeFolders[i];
                        //look for the IAR folder right under the specific folder
                        String portableIAR = Functions.getSeparator() + specificIdeFolderName + Functions.getSeparator() + "IAR" + Functions.getSeparator();
                        // Matching is done on the upper-cased path, so portable/iar and
                        // Portable/IAR are both found.
                        int pos = cInc.toUpperCase().indexOf(portableIAR);
                        // Worked case, with "/" as separator: in "Source/portable/IAR/ARM_CM4F"
                        // the match starts at the slash before portable. pos + 8 + 2 then points
                        // at the start of IAR, and the substring covers its three letters in their
                        // original case. This offset assumes a one-character separator.
                        if (pos != -1) {
                            //IAR case
                            String replaced = cInc.substring(pos + specificIdeFolderName.length() + 2, pos + specificIdeFolderName.length() + 5);
                            //portable folder uses GCC, the other ones use gnu
                            if (specificIdeFolderName.equals("PORTABLE")) {
                                // String.replace changes every occurrence of that text in the
                                // path, not only the matched folder, e.g.
                                // "Source/portable/IAR/ARM_CM4F" becomes
                                // "Source/portable/GCC/ARM_CM4F".
                                cInc = cInc.replace(replaced, "GCC");
                            } else {
                                cInc = cInc.replace(replaced, "gnu");
                            }
                            break;
                        }
                    }
                    // Every include path is kept in its original order, whether it was rewritten
                    // or not.
                    cIncByConf.add(cInc);
                }
                settings.getCIncludes().get(projName).put(config, cIncByConf);

                //Sources conversions
                Vector<IGroup> groupsByProj = new Vector<IGroup>();
                // This runs once per configuration on the same group objects. After a rewrite, the
                // matched folder no longer reads IAR, so later passes do not match it again.
                groupsByProj = convertSources(settings.getGroupes().get(projName));
                settings.getGroupes().put(projName, groupsByProj);

                // convertBuildCommand uses the result of applying Functions.getParent twice to
                // this path as the base for its relative paths.
                String projectPath = this.settings.getWorkspacePath() + Functions.separator + "STM32CubeIDE" + Functions.separator + ".cproject";
                //Convert BuildCommands (post and pre compilation)
                String preBuildCmd_cubeIDE = settings.getPreBuildCmdMap().get(projName).get(config);
                // A null entry means the configuration has no pre-build command, and it stays
                // absent.
                if (preBuildCmd_cubeIDE != null) {
                    preBuildCmd_cubeIDE = convertBuildCommand(preBuildCmd_cubeIDE, projectPath);
                    settings.getPreBuildCmdMap().get(projName).put(config, preBuildCmd_cubeIDE);
                }

                String postBuildCmd_cubeIDE = settings.getPostBuildCmdMap().get(projName).get(config);
                // Same conversion as the pre-build command; a null entry is left untouched.
                if (postBuildCmd_cubeIDE != null) {
                    postBuildCmd_cubeIDE = convertBuildCommand(postBuildCmd_cubeIDE, projectPath);
                    settings.getPostBuildCmdMap().get(projName).put(config, postBuildCmd_cubeIDE);
                }

            }
        }
    }

    /**
     * Rewrites IAR port folders in file paths just as convertProjectSettings does for include
     * paths, recursing into subgroups. The IFile and IGroup objects are changed in place, and a
     * new vector holding the same groups is returned. Null file lists or subgroup lists are
     * skipped.
     */
    private Vector<IGroup> convertSources(Vector<IGroup> groupsByProj) {
        //Loop on groups
        Vector<IGroup> groupsByProj_new = new Vector<IGroup>();
        String[] specificIdeFolders = {"PORTABLE", "PORTS", "PORTS_SNMP", "PORTS_MODULE"};
        for (IGroup group : groupsByProj) {

            if (group.getFiles() != null) {
                //Loop on files
                for (IFile f : group.getFiles()) {
                    for (int i = 0; i < specificIdeFolders.length; i++) {
                        String specificIdeFolderName = specificIdeFolders[i];
                        //look for the IAR folder right under the specific folder
                        String portableIAR = Functions.getSeparator() + specificIdeFolderName + Functions.getSeparator() + "IAR" + Functions.getSeparator();
                        // Upper-cased for the match only; the replacement below uses the path's
                        // original-case text.
                        int pos = f.getPath().toUpperCase().indexOf(portableIAR);
                        if (pos != -1) {
                            //IAR case
                            String replaced = f.getPath().substring(pos + specificIdeFolderName.length() + 2, pos + specificIdeFolderName.length() + 5);
                            //portable folder uses GCC, the other ones use gnu
                            if (specificIdeFolderName.equals("PORTABLE")) {
                                f.setPath(f.getPath().replace(replaced, "GCC"));
                                // Stops at the first matching folder, so a file path is rewritten
                                // for at most one folder name.
                                break;
                            } else {
                                f.setPath(f.getPath().replace(replaced, "gnu"));
                                break;
                            }
                        }
                    }
                }
            }
            if (group.getSubGroups() != null) {
                //recursive case
                Vector<IGroup> newSubGroups = convertSources(group.getSubGroups());
                group.setSubGroups(newSubGroups);
            }

            groupsByProj_new.add(group);
        }
        return groupsByProj_new;
    }

    /**
     * Turns one build command into STM32CubeIDE form. For a .bat command, it copies and rewrites
     * the batch file and returns the quoted relative batch path plus an optional quoted argument.
     * Otherwise it quotes executables and output files and routes any .exe through a generated
     * call_prg.bat.
     */
    private String convertBuildCommand(String buildCmd, String projectFile) throws IOException {
        //remove "cmd /C"
        if (buildCmd.contains("cmd /C")) {
            // The check looks for "cmd /C" but the removal needs a trailing space. Afterwards,
            // leading whitespace and one quote at the very start and end are stripped, e.g. cmd /C
            // "post.bat arg" becomes post.bat arg.
            buildCmd = buildCmd.replace("cmd /C ", "");
            buildCmd = buildCmd.replaceAll("^\\s+", "");
            buildCmd = buildCmd.replaceAll("^\"", "");
            buildCmd = buildCmd.replaceAll("\"$", "");
        }
        //Convert one Build command for STM32CubeIDE
        String sw4stm32BuildCmd = "";
        if (buildCmd.contains(".bat")) {
            // Only the first space-separated token is treated as the batch path, so a path
            // containing spaces is cut short.
            String batchFile = buildCmd.split(" ")[0];
            //copy the batch file into the STM32CubeIDE folder
            String swBatchFile = batchFile;
            // The copy's path is the source path with each toolchain folder name replaced by
            // STM32CubeIDE.
            swBatchFile = swBatchFile.replace("EWARM", "STM32CubeIDE");
            swBatchFile = swBatchFile.replace("MDK-ARM", "STM32CubeIDE");
            swBatchFile = swBatchFile.replace("TrueSTUDIO", "STM32CubeIDE");
            // FileUtils.copyFile throws IOException when the source batch file does not exist.
            FileUtils.copyFile(new File(batchFile), new File(swBatchFile));
            //Update the bin file generation : Add -a GNU to the trans app
            String tmpFile = swBatchFile + "_temp";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(new File(swBatchFile)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
            } catch (IOException e) {
                e.printStackTrace();
            }
            String line = null;
            try {
                // Every line is copied to the temporary file. If a line already has trans -a IAR,
                // the option is switched to GNU; otherwise each trans on the line gains -a GNU.
                while ((line = reader.readLine()) != null) {
                    if (line.contains("trans -a IAR")) {
                        line = line.replace("trans -a IAR", "trans -a GNU");
                    } else if (line.contains("trans")) {
                        line = line.replace("trans", "trans -a GNU");
                    }
                    line = line.replace("EWARM", "STM32CubeIDE");
                    //output files become .elf files
                    line = line.replace(".out", ".elf");
                    line = line.replace("MDK-ARM", "STM32CubeIDE");
                    line = line.replace("TrueSTUDIO", "STM32CubeIDE");
                    // Lines are always written with CRLF endings, whatever the source file used.
                    writer.write(line + "\r\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Both streams must be closed before the delete and rename below, or the temporary
                // file may be incomplete.
                reader.close();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            File oldFile = new File(swBatchFile);
            // Replaces the copied batch file with its rewritten version.
            oldFile.delete();
            File newFile = new File(tmpFile);
            newFile.renameTo(oldFile);
            //path of the new .bat file relative to the project folder, prefixed with ../
            String swBatchFile_relative = "../" + new File(Functions.getParent(Functions.getParent(projectFile))).
                    toURI().relativize(new File(swBatchFile).toURI()).getPath();
            //keep the command argument
            String[] cmdParts = buildCmd.split(" ");
            // With no argument after the batch file, only the quoted batch path is returned.
            if (cmdParts.length < 2) {
                return "\"" + swBatchFile_relative + "\"";
            }
            // Only the second token is kept as the argument; any later tokens are dropped.
            String arg = cmdParts[1];
            arg = arg.replace("EWARM", "STM32CubeIDE");
            arg = arg.replace("MDK-ARM", "STM32CubeIDE");
            arg = arg.replace("TrueSTUDIO", "STM32CubeIDE");
            //relative path calculated compared to the project
            String arg_relative = new File(Functions.getParent(Functions.getParent(projectFile))).
                    toURI().relativize(new File(arg).toURI()).getPath();
            //an empty relative path is replaced by ../
            if (arg_relative.equals("")) {
                arg_relative = "../";
            }
            // Result shape: "../<batch path>" "<argument path>", each part in double quotes.
            sw4stm32BuildCmd = "\"" + swBatchFile_relative + "\" \"" + arg_relative + "\"";
        } else {
            //General Case

            for (String elt : buildCmd.split(" ")) {
                //case of Outputs
                if (elt.contains(".out")) {
                    // Any token containing .out is replaced by
                    // \"${CWD}\\${BuildArtifactFileName}\", with escaped quotes so the token can
                    // sit inside the echo line below.
                    elt = "\\\"${CWD}\\\\${BuildArtifactFileName}\\\"";
                } 
                //case of executable files
                else if (elt.endsWith(".exe")){
                    elt = "\\\"" + elt + "\\\"";
                }
                // Each token is appended after a space, so the built command starts with a leading
                // space.
                sw4stm32BuildCmd = sw4stm32BuildCmd + " " + elt;
            }
            //executables are launched through a batch file containing the command
            if (sw4stm32BuildCmd.contains(".exe")) {
                // Worked case: "tool.exe -o a.out" becomes echo " \"tool.exe\" -o
                // \"${CWD}\\${BuildArtifactFileName}\"" > call_prg.bat && "${CWD}\call_prg.bat".
                sw4stm32BuildCmd = "echo \"" + sw4stm32BuildCmd + "\" > call_prg.bat && \"${CWD}\\call_prg.bat\"";
            }
        }
        return sw4stm32BuildCmd;
    }

    /**
     * Does nothing for this generator; no ini file is written.
     */
    @Override
    public void setInifile(Map<String, String> deviceMap, String projectFile) throws IOException {
    }

    @Override
    public void setConfigs(Vector<String> configs, String projectFile) throws IOException {
        // This generator writes no project file directly, since generate hands the converted
        // settings to the library. Calling this override throws, as does each override below whose
        // body is a throw.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setCIncludes(Map<String, Vector<String>> cIncludes, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setCDefines(Map<String, Vector<String>> cDefines, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setAIncludes(Map<String, Vector<String>> aIncludes, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setADefines(Map<String, Vector<String>> aDefines, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setLDefines(Map<String, Vector<String>> lDefines, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setGroups(Vector<IGroup> groups, Vector<String> configs, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setOptimization(Map<String, String> optimization, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setWorkSpaceFile(String workspaceName, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Does nothing here; excluded projects are not removed by this generator.
     */
    @Override
    public void removeExcludedProject(String projectName) throws IOException {
    }

    @Override
    public boolean setStartupFile(String projectFile) throws IOException, ParserConfigurationException {
        // Throws instead of returning a value, so callers cannot learn whether a startup file was
        // set.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setCPU(Map<String, String> deviceByConfig, Map<String, String> cpuCoreByConfig, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setFPU(Map<String, String> deviceByConfig, Map<String, String> cpuCoreByConfig, String file, double version) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setDebugOptions(Map<String, String> deviceByConfig, Map<String, String> cpuCoreByConfig, Map<String, String> debugByConfig, Map<String, String> flasherByConfig, String file, double version, String config) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setCpuClock(Map<String, String> cpuClockByConfig, Map<String, String> deviceByConfig, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setDeviceType(Map<String, String> deviceByConfig, Map<String, String> cpuCoreByConfig, Vector<String> deviceTypes, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setProjectName(String projName, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setLanguage(Map<String, String> language, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setCompiler(Map<String, String> compiler, String projectFile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void cleanGroupTargets(String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setOutputDirectory(Map<String, Map<String, String>> confOutDirMap, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setOutputName(Map<String, String> confOutNameMap, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setOutPutType(Map<String, String> outputtype, String projectfile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setOutputConvertor(Map<String, Vector<String>> outputConvertor, String projectfile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setPostBuildCommands(Map<String, String> postBuildCmdMap, String projectfile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setPreBuildCommands(Map<String, String> preBuildCmdMap, String projectfile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setLinkOptions(Map<String, Map<String, String>> linkOptionsMap, String projectfile) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setLinkAdditionalLibs(Map<String, Vector<String>> linkAdditionalLibs, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setLinkerPath(String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeFiles(Vector<String> filesToRemove, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeCincludes(Map<String, Vector<String>> cIncToRemove, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeCDefines(Map<String, Vector<String>> cDefToRemove, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeAincludes(Map<String, Vector<String>> aIncToremove, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeADefines(Map<String, Vector<String>> aDefToRemove, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeLDefines(Map<String, Vector<String>> lDefToRemove, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setTchainTemplate(URL file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setUseCmsis(String file, Map<String, String> cmsismap) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void updateStartupPath(String projFile) throws IOException, ParserConfigurationException, SAXException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setMemoryRegions(LinkedHashMap<String, LinkedHashMap<String, Vector<String>>> memRegions, String projFile) throws IOException {
        // Throws regardless of the memory region map passed in.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void generateDataInitFile(String projectFile) throws IOException, ParserConfigurationException, SAXException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean setRTOSFiles(Map<String, String> deviceByConfig, String file) throws IOException {
        // Throws instead of reporting whether RTOS files were set.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setTrustZone(String trustzone, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setSecure(String secure, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setTrustzoneLibName(Map<String, String> trustzoneLibNameByConfig, String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeSourceEntries(Vector<String> sourceEntriesToRemove, String file) throws IOException {
        // Throws regardless of the entries passed in.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setThreadSafeUserIncHFile(String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setThreadSafeIDECFile(String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setThreadSafeIDEHFile(String file) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Does nothing for this generator; no specific options are written.
     */
    @Override
    public void setSpecificOptions(String file) throws IOException {
    }

    /**
     * Does nothing for this generator; the path is left unchanged.
     */
    @Override
    public void setMacPath(String file) throws IOException {
    }

}
