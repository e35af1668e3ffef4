/*
 * Provides the shared base for toolchain-specific project generators: subclasses implement the
 * abstract set and remove hooks that write options into their own project format, while the
 * concrete methods produce the files those projects point at. They copy or fill syscalls, debug
 * prefs, launch, startup, mac, linker and thread-safe lock files, and drive Linker subclasses to
 * build or patch scripts with heap, stack and memory regions. Nearly every lookup goes through
 * settings, keyed by projectName and then by configuration name, and problems become warnings on
 * result. The set*AdditionalTemplates methods must run before the prefs, launch and syscalls
 * writers read their template URLs.
 */
package generators;

import Util.Functions;
import Util.Setting;

import convertor.Convertor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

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

import dalnovel.GCCLinker;
import dalnovel.IARLinker;
import dalnovel.KeilLinker;
import dalnovel.Linker;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import parsers.IARParser;

import project.IGroup;

import result.Result;

import selneRen.Families;

/**
 * Instances carry state from one call to the next. No method in this class switches update or
 * fromsettings back off once it is on. The linkerGen field is replaced by manageLinkerFile and
 * copyStartupFile, so one instance reflects everything done to it earlier.
 */
public abstract class Generator {

    /**
     * Root folder that the set*AdditionalTemplates methods search for a templates subfolder
     * holding user overrides; generateLinkerFile also hands it to each Linker it builds.
     */
    protected String userDataPath;
    /**
     * Template locations. launch_, prefs_ and syscalls_ are read by the launch, prefs and syscalls
     * writers in this class. Each set*AdditionalTemplates method fills its share, preferring a
     * file under userDataPath/templates and otherwise a classpath resource.
     */
    protected URL launch_;
    protected URL prefs_;
    protected URL syscalls_;
    protected URL sw_data_init_;
    protected URL arm_data_init_;
    protected URL board_;
    protected URL uvproj_;
    protected URL ewp_;
    /**
     * Compared against "MDK-ARM", "EWARM", "MAKEFILE" and "CMAKE" to choose the copy and patch
     * rules. It is distinct from the toolchain argument that several methods take, which picks the
     * linker script format.
     */
    protected String toolchainName;
    protected double toolVersion;
    /**
     * Stack and heap sizes keyed by configuration name. A size is pushed to a Linker only when the
     * map is non-null, non-empty and holds that configuration.
     */
    private Map<String,String> stack;
    private Map<String,String> heap;
    /**
     * When true, a non-update generation keeps local startup, mac and linker files that already
     * exist instead of copying them again.
     */
    private boolean exampleContext = false;
    protected boolean  fromGui = false;
    protected boolean  disableBrowseInformation =  false;
    public Setting settings ;
    private Vector<String> toolChainsList;
    /**
     * Space-separated lists of library suffixes, startup folder names and port folder names,
     * exposed through the matching getters.
     */
    protected String libprefix = "_IAR.a _Keil.lib _GCC.a";
    protected String startupdir = "iar arm TrueSTUDIO gcc_ride7";
    protected String portdir = "IAR RVDS GCC";
    /**
     * Switched on by setFromSettings; it makes generateTSPrefsFile write the ARM vendor for
     * Cortex-M parts instead of the default vendor.
     */
    boolean fromsettings = false;
    /**
     * Update mode, switched on by enableUpdate. It makes generateSyscallsFile keep an existing
     * syscalls.c. The launch, linker, startup, mac and thread-safe methods take their own update
     * argument instead of reading this field.
     */
    boolean update = false;
    boolean fileCreated = false;
    protected int nbinctoremove;
    /**
     * Filled by setExecutionRegion with the caller's map reference itself.
     */
    protected Map<String, Vector<String>> execRegion = null; 
    /**
     * Chooses where generateSyscallsFile puts syscalls.c. When true, it searches the
     * configuration's source entries for a source folder. When false, it writes the file beside
     * the project folder and adds a linked resource to the .project file.
     */
    protected boolean withSourceEntries = false;
    /**
     * Warning sink used by the copy and syscalls methods; in this class it is assigned only by the
     * Result constructor.
     */
    protected Result result  = null;
    /**
     * One XPath instance shared by this object's methods. isMemoryLayoutChecked builds its own so
     * that it can bind a variable resolver without altering this one.
     */
    protected XPath xPath =  XPathFactory.newInstance().newXPath();
    /**
     * Key into every per-project map in settings. This class reads it but does not assign it, so
     * it must be set before any settings-based method runs.
     */
    protected String projectName;
    /**
     * Toggled by the enable and disable methods below. manageLinkerFile reads it so that, on the
     * first generation of a multi-context project, an MDK-ARM script is still copied even when the
     * memory layout option is set.
     */
    protected boolean multiContextProject_firstGeneration = false;

    /**
     * Linker reused across calls. manageLinkerFile and copyStartupFile assign it. The MDK-ARM
     * branches of manageLinkerFile call it after generateLinkerFile, which builds its own local
     * Linker and leaves this field as it was.
     */
    protected Linker linkerGen; 
    /**
     * Static, so one value is shared by every generator.
     */
    public static String excludedProjectName = null;
    /**
     * Static device database path shared by all instances. The instance setters setDevicedb and
     * setDeviceDataBase both write it, and the launch writers pass it to
     * Families.getTrueSTUDIOFamily.
     */
    protected static String devicedb;

    //==================================Abstract Methods ================================//
    public abstract void setInifile( Map<String,String> trueSTUDIOPrefs, String prjName) throws IOException ;
    /**
     * Each abstract hook receives per-configuration data (maps keyed by configuration name, or a
     * configuration list) plus the project name, and the subclass writes it into its own project
     * or settings files. The set* hooks add options and the matching remove* hooks take them out
     * again.
     */
    public abstract void setConfigs( Vector<String> configs, String prjName) throws IOException ;
    public abstract void setCIncludes(Map<String, Vector<String>> cincludes, String prjName)throws IOException;
    public abstract void setCDefines(Map<String, Vector<String>> cdefines, String prjName)throws IOException;
    public abstract void setAIncludes(Map<String, Vector<String>> cincludes, String prjName)throws IOException;
    public abstract void setADefines(Map<String, Vector<String>> cdefines, String prjName)throws IOException;
    public abstract void setLDefines(Map<String, Vector<String>> ldefines, String prjName)throws IOException;
    public abstract void setGroups(Vector<IGroup> groups, Vector<String> gnames, String prjName)throws IOException;
    public abstract void setOptimization (Map<String, String> optimizationMap, String prjName)throws IOException;
    public abstract void setWorkSpaceFile(String prefsfile, String prjName)throws IOException;
    public abstract void removeExcludedProject(String excludedProjectName)throws IOException;
    public abstract boolean setStartupFile( String prjName)throws IOException, ParserConfigurationException;
    public abstract void setCPU( Map<String, String> cpuid, Map<String, String> cpuidMap, String prjName)throws IOException;
    public abstract void setFPU( Map<String, String> fpuMap, Map<String, String> cpuidMap, String deviceMap, double cpu_id )throws IOException;
    public abstract void setDebugOptions( Map<String, String> types, Map<String, String> wire, Map<String, String> debugSwaps, Map<String, String> cpuidMap, String prjName, double cpu_id, String debugOptionsFile ) throws IOException;
    public abstract void setCpuClock(Map<String, String> cpuCLockMap, Map<String, String> cpuidMap, String prjName) throws IOException;
    public abstract void setDeviceType(Map<String, String> cpuid, Map<String, String> cpuidMap,  Vector<String> configs, String prjName)throws IOException;
    public abstract void setProjectName(String prjName, String projectFile) throws IOException;
    public abstract void setTrustZone(String defines, String prjName) throws IOException;
    public abstract void setSecure(String defines, String prjName) throws IOException;
    public abstract void setLanguage(Map<String, String> language, String prjName)throws IOException;
    public abstract void setCCAllowList(Map<String, String> language, String prjName)throws IOException, XPathExpressionException;
    public abstract void setCompiler(Map<String, String> compiler, String prjName)throws IOException;
    public abstract void cleanGroupTargets( String prjName)throws IOException;
    public abstract void setOutputDirectory(Map<String, Map<String, String>> objPaths, String prjName) throws IOException ;
    public abstract void setOutputName(Map<String, String> prjName, String toolchainName) throws IOException ;
    public abstract void setOutPutType(Map<String, String> outputType, String prjName) throws IOException;
    public abstract void setOutputConvertor(Map<String, Vector<String>> convertFormat, String prjName) throws IOException ;
    public abstract void setPostBuildCommands( Map<String, String> postbuildCommands, String prjName ) throws IOException;
    public abstract void setPreBuildCommands( Map<String, String> prebuildCommands, String prjName ) throws IOException;
    public abstract void setLinkOptions( Map<String, Map<String, String> > linkOpt, String prjName )throws IOException;
    public abstract void setLinkAdditionalLibs(Map<String, Vector<String>> additionalLibs, String projectName) throws IOException;
    public abstract void setTrustzoneLibName(Map<String, String> name, String projectName) throws IOException;
    public abstract void setLinkerPath(String prjName) throws IOException;
    public abstract void setMacPath(String prjName) throws IOException;
    public abstract void removeFiles(Vector<String> configs,String projectName) throws IOException;
    public abstract void removeSourceEntries(Vector<String> configs,String projectName) throws IOException;
    public abstract void removeCincludes(Map<String, Vector<String>> cincludes, String prjName)throws IOException;
    public abstract void removeCDefines(Map<String, Vector<String>> cdefinesp, String prjName)throws IOException;
    public abstract void removeAincludes(Map<String, Vector<String>> cincludes, String prjName)throws IOException;
    public abstract void removeADefines(Map<String, Vector<String>> cdefinesp, String prjName)throws IOException;
    public abstract void removeLDefines(Map<String, Vector<String>> ldefinesp, String prjName)throws IOException;
    public abstract void setTchainTemplate(URL tsPrefURL) throws IOException;
    public abstract void setUseCmsis(String projectName, Map<String,String> useCmsisByConfig) throws IOException ;
    public abstract void updateStartupPath(String projectName) throws IOException, ParserConfigurationException, SAXException ; 
    public abstract void setMemoryRegions(LinkedHashMap<String,LinkedHashMap<String, Vector<String>>> memoryRegions, String projectName) throws IOException;
    public abstract void generateDataInitFile(String projectName) throws IOException, ParserConfigurationException, SAXException ;
    public abstract void setThreadSafeIDECFile(String projectName) throws IOException;
    public abstract void setThreadSafeIDEHFile(String projectName) throws IOException;
    public abstract void setThreadSafeUserIncHFile(String projectName) throws IOException;
    public abstract void setSpecificOptions(String projectName) throws IOException;
    
    public double getToolVersion() {
        return toolVersion;
    }


    public void setToolchainName(String toolchainName) {
        this.toolchainName = toolchainName;
    }
    
    public void setToolVersion(double toolVers) {
        this.toolVersion = toolVers;
    }


    public boolean isExampleContext() {
        return exampleContext;
    }

    public void setExampleContext(boolean exampleContext) {
        this.exampleContext = exampleContext;
    }

    public boolean isFromGui() {
        return fromGui;
    }

    public void setFromGui(boolean fromGui) {
        this.fromGui = fromGui;
    }
    
    /**
     * One-way switch: no method in this class sets the flag back to false.
     */
    public void disableBrowseInformation() {
        this.disableBrowseInformation = true;
    }

    
    public void setWithSourceEntries(boolean withSE) {
        withSourceEntries = withSE;
    }

    public int getNbinctoremove() {
        return nbinctoremove;
    }

    public void setNbinctoremove(int nbinctoremove) {
        this.nbinctoremove = nbinctoremove;
    }

    public String getPortdir() {
        return portdir;
    }

    public boolean isUpdate() {
        return update;
    }

    public String getStartupdir() {
        return startupdir;
    }

    public String getLibprefix() {
        return libprefix;
    }

    /**
     * Static getter over the shared database path, so it returns whatever value any instance set
     * last.
     */
    public static String getDevicedb() {
        return devicedb;
    }

    /**
     * Writes the static field through an instance, so every generator sees the change.
     */
    public void setDevicedb(String devicedb) {
        this.devicedb = devicedb;
    }

    public Vector<String> getToolChainsList() {
        return toolChainsList;
    }

    public void setToolChainsList(Vector<String> toolChainsList) {
        this.toolChainsList = toolChainsList;
    }

    /**
     * One-way switch, read by generateTSPrefsFile when it fills the vendor placeholder.
     */
    public void setFromSettings() {
        fromsettings = true;
    }


    /**
     * Leaves result null. Methods that add warnings need the Result constructor or a subclass
     * assignment first.
     */
    public Generator(){
   }
    
    public Setting getSettings() {
        return settings;
    }

    public void setSettings(Setting settings) {
        this.settings = settings;
    }

    
    /**
     * Keeps the given Result for the warnings that the copy and generation methods add.
     */
    public Generator(Result res){
          result = res;
        }

    // Add RTOS files 
    public abstract boolean setRTOSFiles(Map<String, String> objPaths, String prjName) throws IOException;
    
    /**
     * Copies file byte by byte into directory rep under the same file name, removing any existing
     * copy first. Open and read errors are printed to standard error rather than thrown.
     */
    public void generateSyscallsFile_old(String file, String rep) throws IOException{
        String dest = rep;
            String filename = Functions.getFileName(file);
             String localsyscall = dest + Functions.getSeparator() + filename;
             try{
                FileInputStream in = new FileInputStream(new File(file));
                File localsysc = new File(localsyscall);
                localsysc.delete();
                FileOutputStream out = new FileOutputStream(localsysc);
                 int c;
                  // read returns one byte as 0 to 255, or -1 at end of stream, which ends the
                  // loop.
                  while ((c = in.read()) != -1) {
                    out.write(c);
                  }
                in.close();
                out.close();
             }catch (FileNotFoundException e) {
                   System.err.println("FileStreamsReadnWrite: " + e);
             }
           catch (IOException e) {
                  System.err.println("FileStreamsReadnWrite: " + e); 
            }   
        }
    
      /**
       * Handles only Eclipse-style .project files; any other extension just logs entry and exit.
       * It picks a target path for syscalls.c and writes the file from the syscalls_ template
       * unless update mode finds one already there. When source entries are off, it also registers
       * the file as a linked resource in the .project XML.
       */
      public void generateSyscallsFile(String projectFile,String configName, String toolchain) throws IOException{        
        Convertor.generateDebugInfoFile("Generator::generateSyscallsFile: In\r\n");
        String extension = Functions.getExtension(projectFile);
        if (extension.equals(".project")) {
            String cpuCore = null;
            // The CPU core, when present, names the core-specific source folder searched below.
            // When cpuCoreMap is non-null it must hold projectName and this configuration.
            if (settings.getCpuCoreMap() != null) {
                cpuCore=settings.getCpuCoreMap().get(projectName).get(configName);
            }
            // Default target: two levels above the project file. For example, projectFile
            // W/A/P/.project puts the file at W/A/syscalls.c.
            String syscallsFile = Functions.getParent(Functions.getParent(projectFile)) + Functions.getSeparator() +"syscalls.c";
            // The source-entry search runs only when withSourceEntries is on; otherwise the
            // default above stands.
            if (withSourceEntries) { 
                String srcFolderName = "";
                // The first matching entry wins, so the map's key order decides when several
                // entries qualify. Matching ignores case. With core cm4, SRC becomes CM4/SRC
                // (joined with Functions.separator), so an entry Cm4/Src matches. CORE matches
                // with or without a core; COMMON matches only when a core is set.
                for(String entry: settings.getSourceEntries().get(projectName).get(configName).keySet()) {
                    String srcFolder = "SRC";
                    if (cpuCore != null && !cpuCore.equals("")) {
                        srcFolder = cpuCore.toUpperCase() + Functions.separator + srcFolder;
                    }
                    if (entry.toUpperCase().equals(srcFolder) || entry.toUpperCase().equals("CORE") || (cpuCore != null && entry.toUpperCase().equals("COMMON"))) {
                        srcFolderName = entry;
                        break;
                    }
                }
                if (!srcFolderName.equals("")) {
                    // CORE and COMMON entries hold their sources one level deeper, so Src is
                    // appended: entry Core gives Core/Src.
                    if (srcFolderName.toUpperCase().equals("CORE") || (srcFolderName.toUpperCase().equals("COMMON"))) {
                       srcFolderName = srcFolderName + Functions.getSeparator() + "Src";
                    }
                    String syscallsParentFolder = Functions.getParent(projectFile) + Functions.getSeparator() + srcFolderName;
                    // The chosen folder is relative to the project file's parent. If it is not on
                    // disk, the file falls back to that parent and a warning is recorded.
                    if (new File(syscallsParentFolder).exists()) {
                        syscallsFile =  syscallsParentFolder + Functions.getSeparator() +"syscalls.c";
                    } else {
                        syscallsFile = Functions.getParent(projectFile) + Functions.getSeparator() + "syscalls.c";
                        result.AddWarning(syscallsParentFolder + ": No such source folder. Syscalls.c file will be generated under project root.");
                        System.out.println("WARNING: " + syscallsParentFolder + ": No such source folder. Syscalls.c file will be generated under project root.");
                    } 
                } else {
                    // No entry matched, so the same project-root fallback applies with a different
                    // warning.
                    syscallsFile = Functions.getParent(projectFile) + Functions.getSeparator() + "syscalls.c";
                    result.AddWarning("No source folder found. Syscalls.c file will be generated under project root.");
                    System.out.println("WARNING : No source folder found. Syscalls.c file will be generated under project root.");
                } 
            } 
            // Equivalent to !update || !exists. Outside update mode the file is overwritten. In
            // update mode an existing copy is kept, and the .project file is left untouched as
            // well.
            if (!update || (update  && !new File(syscallsFile).exists())) {
                 URL syscalls_template =  syscalls_; 
                FileWriter fw = null;
                Scanner sc = null;
                try {
                    // The template is read as UTF-8, and each line is rewritten with a CRLF
                    // ending, the last line included.
                    sc =  new Scanner(syscalls_template.openStream(), "UTF-8");
                    fw = new FileWriter(syscallsFile);
                    BufferedWriter out = new BufferedWriter(fw);
                    while ((sc.hasNextLine())) {
                        String line = sc.nextLine() + "\r\n";
                        out.write(line);
                    }                    
                    sc.close();
                    out.close();
                    // With source entries the file sits in a source folder and needs no link.
                    // Otherwise the .project file gets a linked resource pointing at it.
                    if (!withSourceEntries) {           
                        FileInputStream fileIS = new FileInputStream(new File(projectFile));
                        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                        // External general and parameter entities are turned off before the
                        // project XML is parsed.
                        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        DocumentBuilder builder = builderFactory.newDocumentBuilder(); 
                        Document xmlDocument = builder.parse(fileIS);
                        // The first link whose name contains startup_ serves as the model, so
                        // syscalls.c lands in the same virtual folder as the startup file.
                        String path2startup = "/projectDescription/linkedResources/link[contains(name,'startup_')]";
                        Node starupNode =  ((NodeList) xPath.compile(path2startup).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
                        if (starupNode != null) {     
                            Node syscallsNode = starupNode.cloneNode(true); 
                            String name  = ((Element) syscallsNode).getElementsByTagName("name").item(0).getTextContent();
                            // Everything from startup_ to the end of the name is replaced, so a
                            // name like Group/startup_x.s becomes Group/syscalls.c and keeps its
                            // virtual folder part.
                            name = name.replaceAll("startup_.*$", "syscalls.c"); 
                            ((Element) syscallsNode).getElementsByTagName("name").item(0).setTextContent(name);
                            // Eclipse links carry either location or locationURI. Whichever the
                            // clone has is pointed at PARENT-1-PROJECT_LOC/syscalls.c, one folder
                            // above the project, which is where the file was written when source
                            // entries are off.
                            if (((Element) syscallsNode).getElementsByTagName("location").item(0) != null) {
                                ((Element) syscallsNode).getElementsByTagName("location").item(0).setTextContent("PARENT-1-PROJECT_LOC/syscalls.c");
                            } else if (((Element) syscallsNode).getElementsByTagName("locationURI").item(0) != null) {
                                ((Element) syscallsNode).getElementsByTagName("locationURI").item(0).setTextContent("PARENT-1-PROJECT_LOC/syscalls.c"); 
                            }
                            xmlDocument.importNode(syscallsNode, true);
                            // The clone is inserted just before the model link.
                            starupNode.getParentNode().insertBefore(syscallsNode,starupNode);
                        } else {                           
                            // With no startup link, the first link of any kind is cloned instead.
                            // If the project has no links at all, nothing is added, but the
                            // document is still written back.
                            String path2link = "/projectDescription/linkedResources/link";
                            Node linkNode =  ((NodeList) xPath.compile(path2link).evaluate(xmlDocument, XPathConstants.NODESET)).item(0); 
                            if (linkNode != null) {
                                Node syscallsNode = linkNode.cloneNode(true); 
                                // Only SW4STM32 and TrueSTUDIO get a fixed name under Application;
                                // for any other toolchain the clone keeps the copied name.
                                if (toolchain.equals("SW4STM32")) {
                                    ((Element) syscallsNode).getElementsByTagName("name").item(0).setTextContent("Application/SW4STM32/syscalls.c");
                                } else if (toolchain.equals("TrueSTUDIO")) {
                                    ((Element) syscallsNode).getElementsByTagName("name").item(0).setTextContent("Application/TrueSTUDIO/syscalls.c");
                                }                    
                                ((Element) syscallsNode).getElementsByTagName("type").item(0).setTextContent("1");
                                if (((Element) syscallsNode).getElementsByTagName("location").item(0) != null) {
                                    ((Element) syscallsNode).getElementsByTagName("location").item(0).setTextContent("PARENT-1-PROJECT_LOC/syscalls.c");
                                } else if (((Element) syscallsNode).getElementsByTagName("locationURI").item(0) != null) {
                                    ((Element) syscallsNode).getElementsByTagName("locationURI").item(0).setTextContent("PARENT-1-PROJECT_LOC/syscalls.c");                        
                                } 
                                xmlDocument.importNode(syscallsNode, true);
                                linkNode.getParentNode().insertBefore(syscallsNode,linkNode);                                  
                            }
                        } 
                        // The edited DOM overwrites the .project file using the transformer's
                        // default output settings.
                        Transformer transformer = TransformerFactory.newInstance().newTransformer();
                        transformer.transform(new DOMSource(xmlDocument), new StreamResult(new File(projectFile)));
                        fileIS.close();
                    }
                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                } catch (XPathExpressionException ex) {
                    Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);                    
                } catch (TransformerConfigurationException ex) {
                    Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
                } catch (TransformerException ex) {
                    Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ParserConfigurationException ex) {
                    Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SAXException ex) {
                    Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
          // The exit marker is written both when the file was handled and when the extension was
          // skipped.
          Convertor.generateDebugInfoFile("Generator::generateSyscallsFile: Out\r\n");
    }

    public Map<String, String> getHeap() {
        return heap;
    }

    public void setHeap(Map<String, String> heap) {
        this.heap = heap;
    }

    public Map<String, String> getStack() {
        return stack;
    }

    public void setStack(Map<String, String> stack) {
        this.stack = stack;
    }
  
    public String getUserDataPath() {
        return userDataPath;
    }

    public void setUserDataPath(String userDataPath) {
        this.userDataPath = userDataPath;
    }
    
    public void setDeviceDataBase(String devicedb) {
        this.devicedb = devicedb;
    }
    
    public Linker getLinkerGen() {
        return linkerGen;
    }

    public void setLinkerGen(Linker linkerGen) {
        this.linkerGen = linkerGen;
    }
    /**
     * Writes the hardware-device prefs file into a .settings folder beside file, filling
     * placeholders from the prefs_ template. The MCU name comes from Families.mcu.
     */
    public void generateTSPrefsFile(String device,String file) throws IOException {
        Convertor.generateDebugInfoFile("Generator::generateTSPrefsFile: In\r\n");
        // The .settings folder is placed in the folder of the given file, as Functions.getParent
        // returns it.
        String path = Functions.getParent(file) + Functions.getSeparator() +".settings";
        //create .settings directory
        String ch = path;
        File f = new File(ch);
        // mkdir creates only the last level and its result is not checked, so an existing
        // .settings folder is accepted as it is.
        f.mkdir();
        String prefsfile = path + Functions.getSeparator() + "com.atollic.truestudio.debug.hardware_device.prefs";
        URL pref_template =  prefs_;
                FileWriter fw = null;
                Scanner sc = null;
        try {
            sc = new Scanner(pref_template.openStream());
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        }
        try {
            fw = new FileWriter(prefsfile);
        } catch (IOException e1) {
            e1.printStackTrace();
        }                
                BufferedWriter out = new BufferedWriter(fw);
                // Each template line gets CRLF appended before substitution. replace swaps every
                // occurrence on the line.
                while ((sc.hasNextLine())) {
                    String line = sc.nextLine() + "\r\n";                    
                    //set device in the file
                    if (line.contains("%STM32device%") && Families.mcu != null){
                        // Substitution happens only when Families.mcu is set; otherwise the
                        // placeholder stays in the file.
                        line= line.replace("%STM32device%", Families.mcu);
                    }
                    if (line.contains("%vendor%")){
                        // Families.mcu is read here only when fromsettings is true. Cortex-M core
                        // names then get the ARM vendor; every other case gets the default vendor
                        // string.
                        if (fromsettings && Families.mcu.contains("Cortex-M")) {
                             line = line.replace("%vendor%", "ARM");
                         }else
                        line= line.replace("%vendor%", "STMicroelectronics");
                    }
                    try {
                        out.write(line);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                sc.close();
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }  
        Convertor.generateDebugInfoFile("Generator::generateTSPrefsFile: Out\r\n");
    }
    
    /**
     * Writes <config>.elf.launch beside file from the launch_ template, with LF endings,
     * overwriting any existing one. For example, file W/P/.project and config Debug give
     * W/P/Debug.elf.launch, with %path% set to W/P and %config% to Debug.
     */
    public void generateSWLaunchFile(String device, String file, String config) throws IOException {
        String path = Functions.getParent(file);
        String launchfile = path + Functions.getSeparator() + config + ".elf.launch";
        URL launch_template =  launch_;
            FileWriter fw = null;
            Scanner sc = null;
        try {
            sc = new Scanner(launch_template.openStream());
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        }
        try {
            fw = new FileWriter(launchfile);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
            BufferedWriter out = new BufferedWriter(fw);
                while ((sc.hasNextLine())) {
                    String line = sc.nextLine() + "\n";
                    //set device in the file
                    if (line.contains("%STM32device%") && Families.getTrueSTUDIOFamily(device, getDevicedb()) != null){
                        // The TrueSTUDIO family is looked up from device and the static device
                        // database. When the lookup gives null, the placeholder is left unchanged.
                        line= line.replace("%STM32device%", Families.getTrueSTUDIOFamily(device, getDevicedb()));
                    }
                    // %path% receives the folder of file and %config% the configuration name, each
                    // replaced everywhere on the line.
                    if (line.contains("%path%")){
                         line= line.replace("%path%", path);
                     }
                    if (line.contains("%config%")){
                         line= line.replace("%config%", config);
                     }
                    try {
                        out.write(line);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                sc.close();
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            } 
    }
    
    
    /**
     * Produces the same output as generateSWLaunchFile. Its update argument shadows the field and
     * lets an existing launch file survive: the file is written only when update is false or the
     * file is missing.
     */
    public void generateTSLaunchFile(String device, String file, String config, boolean update) throws IOException {
        String path = Functions.getParent(file);
        String launchfile = path + Functions.getSeparator() + config + ".elf.launch";
        if (!update || (update  && !new File(launchfile).exists())) {
            URL launch_template =  launch_;
                FileWriter fw = null;
                Scanner sc = null;
            try {
                sc = new Scanner(launch_template.openStream());
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            }
            try {
                fw = new FileWriter(launchfile);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
                BufferedWriter out = new BufferedWriter(fw);
                    while ((sc.hasNextLine())) {
                        String line = sc.nextLine() + "\n";
                        //set device in the file
                        if (line.contains("%STM32device%") && Families.getTrueSTUDIOFamily(device,getDevicedb()) != null){
                            line= line.replace("%STM32device%", Families.getTrueSTUDIOFamily(device,getDevicedb()));
                        }
                        if (line.contains("%path%")){
                             line= line.replace("%path%", path);
                         }
                        if (line.contains("%config%")){
                             line= line.replace("%config%", config);
                         }
                        try {
                            out.write(line);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    sc.close();
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }  
    }
    
    
    // Manage linker files 
    public HashMap<String,Vector<String>> manageLinkerFile (String projectPath, String config, String toolchain, boolean update) throws IOException, ParserConfigurationException, SAXException, XPathExpressionException{
        // Builds, per configuration, the list of local linker scripts and returns it keyed by
        // configuration name. When a forced linker update is set (outside STM32WB0 and the
        // OEMiROT_Appli/STiROT_Appli boot modes), a fresh script is generated. Otherwise the
        // firmware scripts listed in settings are copied into the project and patched for heap,
        // stack and memory regions, and an empty list falls back to generation. All of this runs
        // only when settings has both a force-update map and a boot-mode map; otherwise each
        // configuration is skipped.
        HashMap<String,Vector<String>> localLinkersMap = new  HashMap<String,Vector<String>>();
        // halDriverPath gates copying: its entry for the configuration must be an existing folder.
        HashMap<String,String> halDriverPath = settings.getHALDriverPath().get(projectName);
        HashMap<String,Vector<String>> linkerFilesMap = settings.getLinkerFiles().get(projectName);
        Vector<String> configs = new Vector<String>();
        Vector<String> localLinkersByConfig = new Vector<String>();
        String projectFile = projectPath;
        
        // Starts true and turns false once any configuration generates its script, then stays
        // false for the later configurations of the same call. The non-Keil patch step below needs
        // update mode or this flag still true.
        boolean linkerFromFW = true;

        // A null config means every configuration listed in settings for the project.
        if(config != null) {
            configs.add(config);
        }else
            configs = settings.getConfigs().get(projectName);                   
        if (toolchain != null) {
            // SW4STM32 (except a Secure or NonSecure sub-project) and TrueSTUDIO keep copied
            // scripts one folder up. projectFile still holds the original path because
            // generateLinkerFile applies its own parent step.
            if  ((toolchain.equals("SW4STM32") && !projectPath.endsWith("/Secure") && !projectPath.endsWith("/NonSecure")) || toolchain.equals("TrueSTUDIO")) {
                projectPath = Functions.getParent(projectPath);
            }
        }
              
        // Each pass handles one configuration. linkerFromFW and the linkerGen field carry over to
        // the next pass.
        for(String configName : configs){            
            // A fresh list per configuration keeps earlier configurations' scripts out of this
            // one.
            localLinkersByConfig = new Vector<String>();
            if (settings.getForceLinkerUpdate() != null && settings.getBootModeMap() != null) {
                // Force conditions: the settings flag is "true", the MCU is not an STM32WB0, and
                // the boot mode is neither OEMiROT_Appli nor STiROT_Appli. generateLinkerFile
                // applies the same test to choose its MMT variant.
                if (settings.getForceLinkerUpdate().get(projectName).get(configName).equals("true") && (!Families.mcu.startsWith("STM32WB0")) && (!settings.getBootModeMap().get(projectName).equals("OEMiROT_Appli")) && (!settings.getBootModeMap().get(projectName).equals("STiROT_Appli"))){
                    linkerFromFW=false;
                    // Linker.secure, append and deleteTmpLinkerDataFile are static fields, so the
                    // values set here are shared by all Linker instances.
                    Linker.secure=settings.getSecure().get(projectName);
                    // generate GCC linker files with new MMT
                    String linker = generateLinkerFile(projectFile, configName, toolchain, update);                                        
                    Linker.append = true;
                    Linker.deleteTmpLinkerDataFile = true;
                    localLinkersByConfig.add(linker);
                    localLinkersMap.put(configName, localLinkersByConfig);
                    continue;                    
                    }
                // The settings map must hold a list, possibly empty, for every configuration that
                // reaches this point.
                Vector<String> linkerFilesByConfig = linkerFilesMap.get(configName);
                // A non-empty firmware list takes the copy path; an empty list is handled at the
                // end of the loop.
                if (!linkerFilesByConfig.isEmpty()) {
                    if (halDriverPath != null) {
                        if (!halDriverPath.isEmpty()) {
                            // halDriverPath must have an entry for this configuration. A
                            // non-directory gives one warning for the whole configuration.
                            File dir = new File(halDriverPath.get(configName));
                            if (dir.isDirectory()) {
                                Convertor.openDebugLogFile();
                                for (String linker : linkerFilesByConfig) {
                                    // Backslashes become the platform separator before the path is
                                    // tested.
                                    linker = Functions.changeFileStructure(linker, '\\', Functions.separator.charAt(0));
                                    String localLinker = Functions.getFileName(linker);
                                    // An entry of the form source_DUALASSINGLE_name means the left
                                    // part is the file to copy and the right part is the local
                                    // file name. For a/x.ld_DUALASSINGLE_y.ld, a/x.ld is copied as
                                    // y.ld.
                                    if (linker.contains("_DUALASSINGLE_")) {
                                        localLinker=linker.split("_DUALASSINGLE_")[1];
                                        linker=linker.split("_DUALASSINGLE_")[0];
                                    }
                                    // A listed script that is not a regular file is reported and
                                    // skipped, and the loop moves on.
                                    if (new File(linker).isFile()) {
                                        localLinker = projectPath + Functions.getSeparator() + localLinker;
                                        File localLinkerFile = new File(localLinker);
                                        boolean linkerExist = true;
                                        // Update without re-initialisation considers only a
                                        // missing local script. The single & evaluates the reInit
                                        // lookup even when update is false, so that map needs an
                                        // entry for every configuration.
                                        if (update  & !settings.getReInitLinker().get(projectName).get(configName).equals("true")) {
                                            // An existing local script is taken as it is:
                                            // linkerExist stays true and nothing is copied.
                                            if (!localLinkerFile.exists()) {
                                                linkerExist = false;
                                                // For MDK-ARM, when the project's memory layout
                                                // option is in use and this is not the first
                                                // multi-context generation, the script is left out
                                                // entirely (empty path, not added below). Otherwise
                                                // it is copied.
                                                if (toolchainName.equals("MDK-ARM")) {
                                                    boolean useMemoryLayout = isMemoryLayoutChecked(projectPath, configName);
                                                    if (useMemoryLayout && !this.multiContextProject_firstGeneration){
                                                        localLinker = "";
                                                    } else{
                                                        localLinkerFile.delete();
                                                        myCopyFile(linker, localLinker);
                                                    }
                                                } else {
                                                    // MAKEFILE and CMAKE copy the missing script. EWARM
                                                    // copies it only when the .ewp already refers to it,
                                                    // and isLinkerUsedByProject returns false for every
                                                    // other toolchain name. Without a copy, linkerExist
                                                    // stays false and the patch step is skipped.
                                                    boolean linkerIsUsed = isLinkerUsedByProject(projectPath, configName, localLinker);
                                                    if (toolchainName.equals("MAKEFILE") || toolchainName.equals("CMAKE")){
                                                        if(!localLinkerFile.exists()) {
                                                            localLinkerFile.delete();
                                                            myCopyFile(linker, localLinker); 
                                                        }
                                                        linkerExist = true;
                                                    } else if (linkerIsUsed){
                                                        localLinkerFile.delete();
                                                        myCopyFile(linker, localLinker);
                                                        linkerExist = true;
                                                    }
                                                }
                                            }
                                        } else { // not update mode, or linker re-initialization requested
                                            // Fresh generation or re-initialisation copies the
                                            // firmware script, unless an example project already
                                            // has a local copy.
                                            if ((!exampleContext) || (!localLinkerFile.exists())) {
                                                // In this branch MAKEFILE and CMAKE do not overwrite
                                                // an existing local script.
                                                if (!(toolchainName.equals("MAKEFILE") || toolchainName.equals("CMAKE")) || !localLinkerFile.exists())  {
                                                    localLinkerFile.delete();
                                                    myCopyFile(linker, localLinker);
                                                }
                                                // MDK-ARM patches memory regions right after the
                                                // copy; the other toolchains go through the shared
                                                // block further down.
                                                if (toolchainName.equals("MDK-ARM")) {
                                                    HashMap<String, String> localLinkerByConfig = new HashMap<String, String>();
                                                    localLinkerByConfig.put(configName, localLinker);
                                                    if (settings.getMemoryUpdateInfo() != null && !settings.getMemoryUpdateInfo().isEmpty()) {
                                                        // The Keil Linker is created once and then reused,
                                                        // so later configurations work on the instance built
                                                        // for the first one.
                                                        if (linkerGen == null) {
                                                            linkerGen = new KeilLinker(localLinker, false);
                                                        }
                                                        linkerGen.setMemoryUpdateInfo(settings.getMemoryUpdateInfo().get(projectName).get(configName));
                                                        // getMemoryAccessInterface contains the existed ICF file number, not IDE number
                                                        int icfindex = 1;
                                                        // The memory access interface number selects which
                                                        // listed script is in use, counted from 1, and both
                                                        // "" and "0" mean the first. For example, with list
                                                        // [a.sct, b.sct] and value "2", only a local b.sct
                                                        // is patched.
                                                        String icfLoc = settings.getMemoryAccessInterface().get(projectName).get(configName);
                                                        if (icfLoc.equals("") || icfLoc.equals("0")) {
                                                            icfindex = 1;
                                                        } else {
                                                            icfindex = Integer.parseInt(icfLoc);
                                                        }
                                                        if (linkerFilesByConfig.size() >= icfindex) {
                                                            String usedLinkFileName = Functions.getFileName(linkerFilesByConfig.elementAt(icfindex - 1));
                                                            // The single-entry map's value is localLinker, so
                                                            // this test asks whether the script just copied is
                                                            // the selected one.
                                                            if (Functions.getFileName(localLinkerByConfig.entrySet().iterator().next().getValue()).equals(usedLinkFileName)) {
                                                                // On a forced update, the regions from settings are
                                                                // renamed for Keil (except on STM32WB0), handed to
                                                                // the Linker and written as user regions. Without a
                                                                // forced update, the existing regions are refreshed
                                                                // through updateMemoryRegionsforH7RS.
                                                                if (settings.getForceLinkerUpdate().get(projectName).get(configName).equals("true" )){
                                                                    LinkedHashMap<String, Vector<String>> memoryRegions = null;
                                                                    memoryRegions = settings.getMemoryRegions().get(projectName).get(configName);
                                                                    if (!Families.mcu.startsWith("STM32WB0")){
                                                                        memoryRegions = transformToLinkerMemNames(memoryRegions);
                                                                    }
                                                                    linkerGen.setMemoryRegions(memoryRegions);
                                                                    if (!Families.mcu.startsWith("STM32WB0"))
                                                                        linkerGen.updateUserRegionMMTBootpathProject(localLinkerByConfig, memoryRegions);
                                                                    else
                                                                        linkerGen.updateUserRegionProject(localLinkerByConfig, memoryRegions);
                                                                }
                                                                else {
                                                                    linkerGen.updateMemoryRegionsforH7RS(localLinkerByConfig);
                                                                }
                                                            }
                                                        } else {
                                                            // When the index points past the list, the copied
                                                            // script gets the general region update instead.
                                                            linkerGen.updateMemoryRegions(localLinkerByConfig);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Non-Keil patch step: a new IAR or GCC Linker is built
                                        // for the script each time. Heap and stack sizes for the
                                        // configuration are set when known, then memory regions
                                        // are updated under the same index rule as the Keil path.
                                        if (!toolchainName.equals("MDK-ARM")){
                                            HashMap<String, String> localLinkerByConfig = new HashMap<String, String>();
                                            localLinkerByConfig.put(configName, localLinker);
                                            // Runs when the script is present locally and either
                                            // update mode is on or no configuration has generated
                                            // a script yet in this call.
                                            if ((update || linkerFromFW)  && linkerExist){
                                                // EWARM gets an IAR Linker; every other toolchain
                                                // name, the Makefile-based ones included, gets a GCC
                                                // Linker.
                                                if (toolchain.equals("EWARM")) {
                                                    linkerGen = new IARLinker(localLinker, false);
                                                } else
                                                    linkerGen = new GCCLinker(localLinker, toolchain, false);
                                                if (heap != null) {
                                                    if (!heap.isEmpty() & heap.containsKey(configName)) {
                                                        linkerGen.setHeapSize(heap.get(configName));
                                                    }
                                                }
                                                if (stack != null) {
                                                    if (!stack.isEmpty() & stack.containsKey(configName)) {
                                                        linkerGen.setStackSize(stack.get(configName));
                                                    }
                                                }
                                                // updateHeapAndStack runs even when neither map held
                                                // this configuration.
                                                linkerGen.updateHeapAndStack(localLinkerByConfig);
                                                // Memory update info is applied only to the selected
                                                // script. Smak regions follow when a smak path is
                                                // recorded for this configuration; whenever the smak
                                                // map is non-null, it must hold this project and
                                                // configuration. A forced update also rewrites the
                                                // user regions.
                                                if (settings.getMemoryUpdateInfo() != null && !settings.getMemoryUpdateInfo().isEmpty()) {
                                                    linkerGen.setMemoryUpdateInfo(settings.getMemoryUpdateInfo().get(projectName).get(configName));
                                                    // getMemoryAccessInterface contains the existed ICF file number, not IDE number
                                                    int icfindex = 1;
                                                    String icfLoc = settings.getMemoryAccessInterface().get(projectName).get(configName);
                                                    if (icfLoc.equals("") || icfLoc.equals("0")) {
                                                        icfindex = 1;
                                                    } else {
                                                        icfindex = Integer.parseInt(icfLoc);
                                                    }
                                                    if (linkerFilesByConfig.size() >= icfindex) {
                                                        String usedLinkFileName = Functions.getFileName(linkerFilesByConfig.elementAt(icfindex - 1));
                                                        if (Functions.getFileName(localLinkerByConfig.entrySet().iterator().next().getValue()).equals(usedLinkFileName)) {
                                                            linkerGen.updateMemoryRegions(localLinkerByConfig);
                                                            if (!(settings.getSmaklinkerfilepath() == null || settings.getSmaklinkerfilepath().get(projectName).get(configName).isEmpty())){
                                                                linkerGen.updatesmakRegions(localLinkerByConfig);
                                                            }
                                                            // update mem region
                                                            if (settings.getForceLinkerUpdate().get(projectName).get(configName).equals("true" ) && !toolchain.equals("MDK-ARM")){
                                                                LinkedHashMap<String, Vector<String>> memoryRegions = null;
                                                                memoryRegions = settings.getMemoryRegions().get(projectName).get(configName);
                                                                if (!Families.mcu.startsWith("STM32WB0")){
                                                                    memoryRegions = transformToLinkerMemNames(memoryRegions);
                                                                }
                                                                linkerGen.setMemoryRegions(memoryRegions);
                                                                if (!Families.mcu.startsWith("STM32WB0"))
                                                                    linkerGen.updateUserRegionMMTBootpathProject(localLinkerByConfig, memoryRegions);   
                                                                else
                                                                    linkerGen.updateUserRegionProject(localLinkerByConfig, memoryRegions);
                                                            }
                                                        }
                                                    } else {
                                                        // When the index points past the list, only the
                                                        // general region update runs, as in the Keil path.
                                                        linkerGen.updateMemoryRegions(localLinkerByConfig);
                                                    }
                                                }
                                             }
                                        } 
                                        // An empty path marks an MDK-ARM script that was left out
                                        // above.
                                        if (!localLinker.equals("")){
                                             localLinkersByConfig.add(localLinker);
                                        }
                                    } else {
                                        // A missing firmware script is printed and added to the
                                        // warnings, and the configuration keeps whatever other
                                        // scripts succeeded.
                                        System.out.println("No such linker file: " + linker);
                                        result.AddWarning("No such linker file: " + linker);
                                    }
                                }
                                // When no script was usable, the settings entry for the
                                // configuration is replaced by the empty list and the
                                // configuration is left out of the result.
                                if (localLinkersByConfig.isEmpty()){
                                    settings.getLinkerFiles().get(projectName).put(configName, localLinkersByConfig);
                                } else {
                                    localLinkersMap.put(configName, localLinkersByConfig);
                                }
                            } else {
                                // The message prints the whole path map, not only this
                                // configuration's entry.
                                System.out.println(halDriverPath + ": No such directory");
                                result.AddWarning(halDriverPath + ": No such directory");
                            }
                        } else {
                            System.out.println(halDriverPath + ": No such directory");
                            result.AddWarning(halDriverPath + ": No such directory");
                        }
                    }
                } else if (toolchain.equals("MDK-ARM") && (!toolchain.equals("MDK-ARM") || settings.getMemoryUpdateInfo() == null || settings.getMemoryUpdateInfo().get(projectName).get(configName) == null || settings.getMemoryUpdateInfo().get(projectName).get(configName).isEmpty())) {
                    continue;
                } else {
                    linkerFromFW=false;
                    // Linker.secure is refreshed only when a secure map exists; otherwise it keeps
                    // its previous static value.
                    if(settings.getSecure()!=null && !settings.getSecure().isEmpty()) {
                        Linker.secure=settings.getSecure().get(projectName);
                    }
                    // projectFile is the unmodified path, so generateLinkerFile decides the target
                    // folder itself.
                    String linker = generateLinkerFile(projectFile, configName, toolchain, update);                                        
                    Linker.append = true;
                    Linker.deleteTmpLinkerDataFile = true;
                    localLinkersByConfig.add(linker);
                    localLinkersMap.put(configName, localLinkersByConfig);
                    // For MDK-ARM, the generated scatter file is also patched with memory update
                    // info, through the linkerGen field as last set on this object rather than the
                    // Linker built inside generateLinkerFile. Smak regions are gated here by the
                    // whole smak map being non-empty, not by this configuration's entry.
                    if (toolchain.equals("MDK-ARM")) {
                        linkerGen.setMemoryUpdateInfo(settings.getMemoryUpdateInfo().get(projectName).get(configName));
                        HashMap<String, String> localLinkerByConfig = new HashMap<String, String>();
                        localLinkerByConfig.put(configName, linker);
                        linkerGen.updateMemoryRegions(localLinkerByConfig);
                        if (!(settings.getSmaklinkerfilepath() == null || settings.getSmaklinkerfilepath().isEmpty())){
                            linkerGen.updatesmakRegions(localLinkerByConfig);
                        }
                    }
                }
            }
        }
        // Keys are only the configurations that ended with at least one local script, or that took
        // a generation path.
        return localLinkersMap;
    }
    
        /**
         * Reports whether an MDK-ARM target has its linker memory layout option enabled; other
         * toolchains get false. The project file is projectName.uvprojx in projectPath, or .uvproj
         * when the first does not exist.
         */
        private boolean isMemoryLayoutChecked(String projectPath, String configName) throws FileNotFoundException, ParserConfigurationException, SAXException, IOException, XPathExpressionException {
            if (!toolchainName.equals("MDK-ARM")){
                return false;
            }
            // Example: projectPath W/MDK-ARM and projectName App give W/MDK-ARM/App.uvprojx.
            String projectFile = projectPath + Functions.separator + this.projectName + ".uvprojx";
            if (!new File(projectFile).exists()){
                projectFile = projectPath + Functions.separator + this.projectName + ".uvproj";
            }
            FileInputStream fileIS = new FileInputStream(new File(projectFile));
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            // External entities are disabled for this parse as well.
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document xmlDocument = builder.parse(fileIS);
            // the configuration name is passed as an XPath variable
            XPath targetXPath = XPathFactory.newInstance().newXPath();
            // The resolver answers every variable with configName, so $configName compares
            // TargetName with the configuration name as a string value, and names containing
            // quotes need no escaping. For example, config Debug selects the Target whose
            // TargetName is Debug.
            targetXPath.setXPathVariableResolver(variable -> configName);
            String path2ldUmfTarg = "/Project/Targets/Target[TargetName=$configName]/TargetOption/TargetArmAds/LDads/umfTarg";
            Node umfTargNode =  ((NodeList) targetXPath.compile(path2ldUmfTarg).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
            if (umfTargNode != null){
                String umfTarg = umfTargNode.getTextContent();
                // Only the exact text 0 means off. Any other text, and a missing target or umfTarg
                // node, count as on.
                if (umfTarg.equals("0")){
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        }
    
        /**
         * Tells whether the EWARM project (projectName.ewp in projectPath) already uses the given
         * local script from the project folder; other toolchains get false.
         */
        private boolean isLinkerUsedByProject(String projectPath, String configName, String linkerFile) throws FileNotFoundException, ParserConfigurationException, SAXException, IOException, XPathExpressionException {
            if (!toolchainName.equals("EWARM")){
                return false;
            }
            
            String projectFile = projectPath + Functions.separator + projectName + ".ewp";
            // IARParser returns linker paths keyed by project and configuration, and both keys
            // must exist.
            String linkerUsedInProject = new IARParser(projectFile, result).getLinkerFromProjectFile().get(projectName).
                    get(configName);
            // An empty path (no linker set in the project) counts as used. As a side effect, the
            // memory access interface for this configuration is set to 1 in settings, so the first
            // listed script becomes the selected one in manageLinkerFile.
            if (linkerUsedInProject.equals("")){ // i.e not checked linker
                settings.getMemoryAccessInterface().get(projectName).put(configName, "1");
                return true;
            }
            
            String linkerParentFolder = Functions.getParent(linkerUsedInProject);
            linkerUsedInProject = Functions.getFileName(linkerUsedInProject);
            // Counts as used only when the linker sits directly in $PROJ_DIR$ under the same file
            // name. For example, $PROJ_DIR$/a.icf matches a local .../a.icf, while
            // $PROJ_DIR$/sub/a.icf does not.
            if (linkerParentFolder.equals("$PROJ_DIR$") && linkerUsedInProject.equals(Functions.getFileName(linkerFile))) {
                return true; // linkerUsed
            }
           return false;
        }

        /**
         * Copies a text file line by line, writing UTF-8 with CRLF after every line, the last one
         * included. A missing source is printed and no output file is opened.
         */
        private void myCopyFile(String srcFile, String destFile) throws FileNotFoundException, IOException {
            try {
             InputStream ltfile = new FileInputStream(srcFile);
             String line = null;
             // Scanner over an InputStream decodes with the platform default charset and splits on
             // any line terminator, so CR, LF and CRLF input all come out as CRLF.
             Scanner sc = new Scanner(ltfile);
             OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(destFile), StandardCharsets.UTF_8);
             BufferedWriter out = new BufferedWriter(fw);
             while (sc.hasNextLine()) {
                 try {
                     line = sc.nextLine();
                     line = line + "\r\n";
                     out.write(line);
                 } catch(IOException e1) {
                     e1.printStackTrace();
                 }
             }
             sc.close();
             out.close();
         } catch (FileNotFoundException e2) {
             e2.printStackTrace();
       }
        }
   

    // Copy Startup files
    public HashMap<String,Vector<String>> copyStartupFile (String projectPath, String config, boolean update) throws IOException{
        // Copies each configuration's startup files from the firmware tree into projectPath and
        // returns the local paths keyed by configuration. For MDK-ARM, the copied startup file
        // also receives the heap and stack sizes.
        HashMap<String,Vector<String>> localStartups  = new HashMap<String,Vector<String>>();
        HashMap<String,String> halDriverPath = settings.getHALDriverPath().get(projectName);
        HashMap<String,Vector<String>> startupFilesMap = settings.getStartupFiles().get(projectName);
        Vector<String> configs = new Vector<String>();
        // A given config is processed only if it has a non-empty startup list; a null config means
        // every project configuration is tried.
        if (config != null) {
            if (startupFilesMap.containsKey(config) && !startupFilesMap.get(config).isEmpty()) {
                configs.add(config);
            }   
        } else {
            configs = settings.getConfigs().get(projectName);                  
        }
        // A null or empty startup map leaves nothing to copy and returns an empty result.
        if (startupFilesMap != null && !startupFilesMap.isEmpty()) {
            for (String configName : configs) {
                if (halDriverPath != null && !halDriverPath.isEmpty()) {
                    // halDriverPath must hold this configuration; only the existence of that
                    // folder is checked.
                    File dir = new File(halDriverPath.get(configName));
                      if (dir.isDirectory()){ 
                          Vector<String> startupFiles = startupFilesMap.get(configName);
                          if (startupFiles != null && !startupFiles.isEmpty()) {
                              Vector<String> configStartups = new Vector<String>();
                             Convertor.openDebugLogFile();

                            for (String startup : startupFiles) {
                                // Both slash styles are normalised to the platform separator.
                                startup = Functions.changeFileStructure(startup, '/',  Functions.getSeparator().charAt(0));
                                  startup = Functions.changeFileStructure(startup, '\\',  Functions.getSeparator().charAt(0));
                                 // A missing firmware startup file is reported and left out of the
                                 // configuration's list.
                                 if (new File(startup).isFile()) {
                                    String localStartup = projectPath + Functions.getSeparator() + Functions.getFileName(startup);
                                    String localStartup_54 = null;
                                     // On multi-core projects, a name without _cm gets the
                                     // configuration's core added before the .s extension. With
                                     // startup_x.s and core cm7, the local name becomes
                                     // startup_x_cm7.s when the core map has more than one entry.
                                     // With a single entry the name stays, and the suffixed form
                                     // is only remembered in localStartup_54.
                                     if ((!localStartup.contains("_cm")) && (settings.getCpuCoreMap()!= null && !settings.getCpuCoreMap().get(projectName).isEmpty())) {
                                         String cpuCore = settings.getCpuCoreMap().get(projectName).get(configName);
                                         if (cpuCore != null) {
                                             if (settings.getCpuCoreMap().get(projectName).size() >1) {
                                                 // Only the trailing ".s" extension of the path is
                                                 // changed.
                                                 localStartup = localStartup.replaceAll("\\.s$", "_" + cpuCore + ".s");
                                             } else {
                                                 localStartup_54 = localStartup.replaceAll("\\.s$", "_" + cpuCore + ".s");
                                             }
                                         }
                                     }
                                     File localStartupFile = new File(localStartup);
                                     if (update) {
                                         // In update mode, a leftover suffixed copy is deleted,
                                         // and the plain file is copied only when it is missing.
                                         if(localStartup_54 != null && new File(localStartup_54).exists()){
                                             new File(localStartup_54).delete();   
                                         }
                                         if (!localStartupFile.exists()) {
                                             localStartupFile.delete();
                                            FileUtils.copyFile(new File(startup), localStartupFile);
                                         }
                                     } else {
                                         // Fresh generation overwrites unless an example project
                                         // already holds the file. FileUtils.copyFile copies bytes
                                         // unchanged, unlike myCopyFile.
                                         if ((!exampleContext) || (!localStartupFile.exists())) {          
                                             localStartupFile.delete();
                                             FileUtils.copyFile(new File(startup), localStartupFile);
                                         }
                                     }
                                     // A KeilLinker is built on the copied startup file to carry
                                     // the heap and stack sizes, and it replaces the linkerGen
                                     // field.
                                     if (toolchainName.equals("MDK-ARM")) {
                                         HashMap<String, String> localStartupByConfig = new HashMap<String, String>();
                                         localStartupByConfig.put(configName, localStartup);
                                         linkerGen = new KeilLinker(localStartup, false);
                                         if (heap != null) {
                                             if (!heap.isEmpty() && heap.containsKey(configName)) {
                                                 linkerGen.setHeapSize(heap.get(configName));
                                             }
                                         }
                                         if (stack != null) {
                                             if (!stack.isEmpty() && stack.containsKey(configName)) {
                                                 linkerGen.setStackSize(stack.get(configName));
                                             }
                                         }
                                         linkerGen.updateHeapAndStack(localStartupByConfig);
                                     }
                                     // The recorded path is the local name, including any core
                                     // suffix added above.
                                     configStartups.add(localStartup);
                                 } else {
                                     System.out.println("No such startup file: " + startup);
                                     result.AddWarning("No such startup file: " + startup);
                                 }
                            }
                            // An empty result clears the configuration's startup list in settings;
                            // otherwise the list is returned.
                            if (configStartups.isEmpty()) {
                                settings.getStartupFiles().get(projectName).put(configName, configStartups);
                            } else {
                                localStartups.put(configName, configStartups);
                            }
                        }
                     } else {
                        System.out.println(halDriverPath +  ": No such directory");
                        result.AddWarning(halDriverPath +  ": No such directory");
                      }
                } 
            }
        }
        
        return localStartups;
    }
    
    // Copy mac files
    public HashMap<String,Vector<String>> copyMACFile (String projectPath, String config, boolean update) throws IOException{
        // Copies each configuration's mac files into a per-configuration subfolder of projectPath
        // and returns the local paths by configuration.
        HashMap<String,Vector<String>> localMacros = new  HashMap<String,Vector<String>>();
        HashMap<String,String> halDriverPath = settings.getHALDriverPath().get(projectName);
        HashMap<String,Vector<String>> MACfileMap = null;
        // MACfileMap stays null when settings has no mac map.
        if (settings.getmacFiles() != null) {
           MACfileMap = settings.getmacFiles().get(projectName);
        }
        Vector<String> configs = new Vector<String>();
        // Selection follows the startup rules: a given config needs a non-empty mac list, and a
        // null config takes every configuration.
        if (config != null) {
            if (MACfileMap.containsKey(config) && !MACfileMap.get(config).isEmpty()) { 
                configs.add(config);
            }   
        } else {
            configs = settings.getConfigs().get(projectName);                  
        }
        if (MACfileMap != null && !MACfileMap.isEmpty()) {
            for (String configName : configs) {
                if (halDriverPath != null && !halDriverPath.isEmpty()) {
                    File dir = new File(halDriverPath.get(configName));
                      if (dir.isDirectory()){ 
                          Vector<String> macfiles = MACfileMap.get(configName);
                          if (macfiles != null && !macfiles.isEmpty()) {
                              Vector<String> configMacros = new Vector<String>();
                             Convertor.openDebugLogFile();
                            for (String macroFile : macfiles) {
                                macroFile = Functions.changeFileStructure(macroFile, '/',  Functions.getSeparator().charAt(0));
                                 macroFile = Functions.changeFileStructure(macroFile, '\\',  Functions.getSeparator().charAt(0));
                                 if (new File(macroFile).isFile()) {
                                    // The subfolder is the configuration name after its last
                                    // underscore: Proj_Debug gives Debug. A name without an
                                    // underscore is used whole, since lastIndexOf returns -1.
                                    String localMacro = projectPath + Functions.getSeparator() + configName.substring(configName.lastIndexOf("_") + 1) + Functions.getSeparator() +  Functions.getFileName(macroFile);
                                     File localMacroFile = new File(localMacro);
                                     // Update mode copies only missing files. Fresh generation
                                     // overwrites unless an example project already has the file.
                                     if (update) {
                                         if (!localMacroFile.exists()) {
                                             localMacroFile.delete();
                                             FileUtils.copyFile(new File(macroFile), localMacroFile);
                                         }
                                     } else {
                                         if ((!exampleContext) || (!localMacroFile.exists())) {          
                                             localMacroFile.delete();
                                             FileUtils.copyFile(new File(macroFile), localMacroFile);
                                         }                                             
                                     }
                                     // Only files found in the firmware tree are recorded; missing
                                     // ones produce a warning instead.
                                     configMacros.add(localMacro);
                                 } else {
                                     System.out.println("No such mac file: " + macroFile);
                                     result.AddWarning("No such mac file: " + macroFile);
                                 }
                            }
                            // An empty result clears the configuration's mac list in settings.
                            if (configMacros.isEmpty()) {
                                settings.getmacFiles().get(projectName).put(configName, configMacros);
                            } else {
                                localMacros.put(configName, configMacros);
                            }
                        }
                     } else {
                        System.out.println(halDriverPath +  ": No such directory");
                        result.AddWarning(halDriverPath +  ": No such directory");
                      }
                } 
            }
        }
        
        return localMacros;
    }
    
    /**
     * Generates a linker script from the settings memory regions and returns its path, or "" when
     * Families.mcu is "default". The file name comes from the MCU name, a _flash suffix when any
     * region is rx, and a core or TrustZone context. The toolchain picks .icf, .sct or .ld.
     */
    public String generateLinkerFile (String file,String config, String toolchain, boolean update) throws IOException, ParserConfigurationException, SAXException, XPathExpressionException {
        String linkerfile = "";
        // Families.mcu must be non-null here, since equals is called on it first.
        if (!Families.mcu.equals("default")){
        LinkedHashMap<String, Vector<String>> memoryRegions = null;
        // get mcu from gui
        if (Families.mcu != null) {
            // Regions for this project and configuration are renamed to IRAM and IROM slots when
            // toolchainName is MDK-ARM.
            memoryRegions = settings.getMemoryRegions().get(projectName).get(config);
            memoryRegions = transformToLinkerMemNames(memoryRegions);
        }
        // The suffix is built from up to two parts: _flash, then _context.
        String suffix = "";
        // hasFlashMemory reads the first element of each region's vector, which holds the access
        // string.
        if (hasFlashMemory(memoryRegions)){
            suffix="_flash";
        }
        // The context is the core of the given configuration, or of the first configuration when
        // config is null.
        String context = settings.getCpuCoreMap().get(projectName).get(settings.getConfigs().get(projectName).firstElement());
        if(config != null){
            context = settings.getCpuCoreMap().get(projectName).get(config);
        }
        // When no core is set, TrustZone projects (TrustZone 1 with a secure entry) use ns when
        // the secure flag is 0 and s otherwise.
        if(context == null && settings.getTrustZone().equals("1") && settings.getSecure().containsKey(projectName)) {
            if (settings.getSecure().get(projectName).equals("0")) {
                context = "ns";
            } else {
                context = "s";
            }
        }
        // Example: regions with an rx entry and core cm4 give the suffix _flash_cm4.
        if (context != null) {
            suffix=suffix + "_" + context;
        }
        String path = file;
        // For these two toolchains the script goes one folder above file.
        if (toolchain.equals("SW4STM32") || toolchain.equals("TrueSTUDIO")){
            path = Functions.getParent(path);
        }
        // Except for STM32WBA names, Families.mcu needs at least nine characters for the prefixes
        // taken below.
        String linkerFileName="";
        // These if statements are separate, so the final chain starting at the XG test overwrites
        // earlier results: every name except STM32WBA ends in one of its branches. STM32WBA names
        // keep this first result, or "" when they have eleven characters or fewer. Example: the
        // 13-character STM32ABCDEFGx with suffix _flash gives STM32ABCD + XX + _FLASH =
        // STM32ABCDXX_FLASH.
        if (Families.mcu.length() > 11 && !Families.mcu.startsWith("STM32H7"))
            linkerFileName= Families.mcu.subSequence(0, 10)+"XX"+suffix.toUpperCase();
        if (Families.mcu.length() > 11 && Families.mcu.startsWith("STM32H7") && !Families.mcu.contains("G"))
            linkerFileName= Families.mcu.subSequence(0, 10)+"XX"+suffix;
        // H7 names containing G take the first nine characters plus XG and the suffix as it is. WB
        // names other than WBA add _cm4 after the upper-case suffix.
        if (Families.mcu.length() > 11 && Families.mcu.startsWith("STM32H7") && Families.mcu.contains("G")) 
            linkerFileName= Families.mcu.subSequence(0, 9)+"XG"+suffix;
        else if(Families.mcu.startsWith("STM32WB") && !Families.mcu.startsWith("STM32WBA"))
            linkerFileName= Families.mcu.subSequence(0, 9)+"XX"+suffix.toUpperCase()+"_cm4";
        else if (!Families.mcu.startsWith("STM32WBA"))
            linkerFileName= Families.mcu.subSequence(0, 9)+"XX"+suffix.toUpperCase();
        // Eclipse-based toolchains use the full MCU name plus the upper-case suffix instead.
        if (toolchain.equals("SW4STM32") || toolchain.equals("TrueSTUDIO")){
            linkerFileName= Families.mcu + suffix.toUpperCase();
        }
        // This local Linker shadows the linkerGen field, which keeps its earlier value.
        Linker linkerGen;
        // toolchain selects both the extension and the Linker class: EWARM gives .icf with
        // IARLinker, MDK-ARM gives .sct with KeilLinker, and anything else gives .ld with
        // GCCLinker.
        switch (toolchain) {
            case "EWARM":
                // Each branch lower-cases the name and then restores CM4 and CM7:
                // stm32abcdxx_flash_cm4 becomes stm32abcdxx_flash_CM4.
                linkerFileName=linkerFileName.toLowerCase();
                    if(linkerFileName.contains("cm4")){
                        linkerFileName=linkerFileName.replace("cm4", "CM4");
                    }
                    if(linkerFileName.contains("cm7")){
                        linkerFileName=linkerFileName.replace("cm7", "CM7");
                    }
                linkerfile = path + Functions.getSeparator() + linkerFileName + ".icf";
                linkerGen = new IARLinker(linkerfile, true);
                break;
            case "MDK-ARM":
                linkerFileName=linkerFileName.toLowerCase();
                    if(linkerFileName.contains("cm4")){
                        linkerFileName=linkerFileName.replace("cm4", "CM4");
                    }
                    if(linkerFileName.contains("cm7")){
                        linkerFileName=linkerFileName.replace("cm7", "CM7");
                    }
                linkerfile = path + Functions.getSeparator() + linkerFileName + ".sct";
                linkerGen = new KeilLinker(linkerfile, true);
                break;
            default:
                linkerFileName=linkerFileName.toLowerCase();
                    if(linkerFileName.contains("cm4")){
                        linkerFileName=linkerFileName.replace("cm4", "CM4");
                    }
                    if(linkerFileName.contains("cm7")){
                        linkerFileName=linkerFileName.replace("cm7", "CM7");
                    }
                linkerfile = path + Functions.getSeparator() + linkerFileName + ".ld";
                linkerGen = new GCCLinker(linkerfile, toolchain, true);
                break;
        }
        // Heap and stack reach the Linker only when their maps hold this configuration.
        linkerGen.setProjectName(this.projectName);
        linkerGen.setMemoryRegions(memoryRegions);
        if (heap != null) {
            if (!heap.isEmpty() & heap.containsKey(config)) {
                linkerGen.setHeapSize(heap.get(config));
            }
        }
        if (new File(linkerfile).exists()) {
            update = true;
        }
        if (stack != null) {
            if (!stack.isEmpty() & stack.containsKey(config)) {
                linkerGen.setStackSize(stack.get(config));
            }
        }
        // These settings lookups are unconditional, so the memory access interface,
        // remove-ISR-vector, boot-info and OTA maps must contain this project and configuration.
        linkerGen.setMemoryAccessInterface(settings.getMemoryAccessInterface().get(projectName).get(config));
        linkerGen.setUserDataPath(userDataPath);     
        // These options are only switched on here; any value other than true leaves the Linker as
        // constructed.
        if(settings.getRemoveIsrVector().get(projectName).get(config).equals("true"))
        linkerGen.setRemoveIsrVector(true);
    
        if(settings.getBootInfo().get(projectName).get(config).equals("true"))
         linkerGen.setBootInfo(true);
         
         if(settings.getOTA().get(projectName).get(config).equals("true"))
         linkerGen.setOTA(true);
         
         
         // The script is written only here, after all options are set. For GCC formats nothing is
         // generated unless both the force-update and boot-mode maps exist, and the MMT variant
         // uses the same test as manageLinkerFile.
         switch (toolchain) {
            case "EWARM":
                ((IARLinker)linkerGen).generateIcfFile();
                break;
            case "MDK-ARM":
                ((KeilLinker)linkerGen).generateScatterFile();
                break;
            default:
                if (settings.getForceLinkerUpdate() != null && settings.getBootModeMap() != null) {
                    if (settings.getForceLinkerUpdate().get(projectName).get(config).equals("true") && (!Families.mcu.startsWith("STM32WB0")) && (!settings.getBootModeMap().get(projectName).equals("OEMiROT_Appli")) && (!settings.getBootModeMap().get(projectName).equals("STiROT_Appli")))
                        ((GCCLinker)linkerGen).generateGCCLinkerFileMMT();
                    else 
                        ((GCCLinker)linkerGen).generateGCCLinkerFile();
                }
                break;
         }   
    }
    // The path is returned even when the GCC branch wrote nothing.
    return linkerfile;
    }

    /**
     * Returns true when any region's access string is exactly rx. Empty region vectors are
     * skipped, and rwx does not count.
     */
    private boolean hasFlashMemory(LinkedHashMap<String, Vector<String>> memoryRegions) {
        for (String memName : memoryRegions.keySet()) {
            if (!memoryRegions.get(memName).isEmpty()) {
                String memAccess = memoryRegions.get(memName).elementAt(0);
                if (memAccess.equals("rx")) {
                    return true;
                }
            }
        }
        return false;    
    }
    
    /**
     * For MDK-ARM, default regions (element 3 is true) are renamed by access: writable ones to
     * IRAM1 then IRAM2, the rest to IROM1 then IROM2, and further default regions of either kind
     * are dropped. Other regions keep their names, empty ones are dropped, and the input order is
     * preserved. Other toolchains get the same map object back.
     */
    private LinkedHashMap<String, Vector<String>> transformToLinkerMemNames(LinkedHashMap<String, Vector<String>> memoryRegions) {
        LinkedHashMap<String, Vector<String>>  newMemRegions= new  LinkedHashMap<String, Vector<String>>();
        if (this.toolchainName.equals("MDK-ARM")){
            int nbrRAMs=0;
            int nbrROMs=0;
            for (String memName : memoryRegions.keySet()) {
                Vector<String> memInfo=memoryRegions.get(memName);
                if (!memInfo.isEmpty()){
                    // Every non-empty region vector must have at least four elements, since index
                    // 3 is read.
                    String isDefaultReg = memInfo.elementAt(3);
                    String newmem = memName;
                    if (isDefaultReg.equals("true")){
                        String memAccess = memInfo.elementAt(0);
                        // Any access string containing w, such as rw or rwx, counts as RAM;
                        // everything else counts as ROM.
                        if(memAccess.contains("w")){
                            // Example: default regions RAM (rw), FLASH (rx), SRAM2 (rw) and SRAM3
                            // (rw) become IRAM1, IROM1 and IRAM2, and SRAM3 is omitted.
                            if (nbrRAMs==2) // treat only two ram regions
                                continue;
                            nbrRAMs++;
                            if (nbrRAMs==1)
                                newmem="IRAM1";
                            else
                                newmem="IRAM2";
                        } else{
                            if( nbrROMs==2) // treat only two flash regions
                                continue;
                            nbrROMs++;
                            if (nbrROMs==1)
                            newmem="IROM1";
                            else
                                newmem="IROM2";
                        } 
                    }
                    // The region vector is kept as it is; only its key changes.
                    newMemRegions.put(newmem, memoryRegions.get(memName));        
                }
            }
        } else
            newMemRegions=memoryRegions;
        return newMemRegions;
    }
    
    /**
     * Maps Keil slot names back to linker names: IRAM2 becomes RAM2, IROM1 becomes FLASH1, and ROM
     * becomes FLASH.
     */
    private String getLinkerMemoryName(String memName) {
        if (memName.contains("IRAM")){
            return memName.replaceAll("IRAM", "RAM");
        } else if (memName.contains("IROM")){
            // IROM is tested before ROM, so IROM1 gives FLASH1 rather than IFLASH1.
            return memName.replaceAll("IROM", "FLASH");
        } else if (memName.contains("ROM")){
            return memName.replaceAll("ROM", "FLASH");
        } else
            return memName;
    }
    
    /**
     * Points prefs_, launch_ and syscalls_ at files under userDataPath/templates when they exist,
     * and otherwise at classpath resources under /templates. getResource gives null when a
     * resource is absent.
     */
    public void setTsAdditionalTemplates(String userDataPath) throws MalformedURLException {
        this.userDataPath = userDataPath;
        if (new File(this.userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"prefs.txt").exists()){
            prefs_ = new File(this.userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"prefs.txt").toURI().toURL();
        } else{
            prefs_ = getClass().getResource("/templates/prefs.txt");
        }
        if (new File(this.userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"launch.txt").exists()){
            launch_ = new File(this.userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"launch.txt").toURI().toURL();
        } else{
            launch_ = getClass().getResource("/templates/launch.txt");
        }
        if (new File(this.userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"syscalls.c").exists()){
            syscalls_ = new File(this.userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"syscalls_TS.c").toURI().toURL();
        } else{
            syscalls_ = getClass().getResource("/templates/syscalls_TS.c");
        }
    }

    /**
     * Applies the same override-or-classpath lookup to board_, syscalls_ and sw_data_init_.
     */
    public void setSwAdditionalTemplates(String userDataPath) throws MalformedURLException {
        this.userDataPath = userDataPath;
        if (new File(this.userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"custom.xml").exists()){
            board_ = new File(this.userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"custom.xml").toURI().toURL();
        } else{
            board_ = getClass().getResource("/templates/custom.xml");
        }
        if (new File(this.userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"syscalls.c").exists()){
            syscalls_ = new File(this.userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"syscalls_SW4STM32.c").toURI().toURL();
        } else{
            syscalls_ = getClass().getResource("/templates/syscalls_SW4STM32.c");
        }
        if (new File(userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"data_init_SW4STM32.c").exists()){
            sw_data_init_ = new File(userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"data_init_SW4STM32.c").toURI().toURL();
        } else{
            sw_data_init_ = getClass().getResource("/templates/data_init_SW4STM32.c");
        }
    }

    /**
     * Applies the same lookup to the Keil data-init template in arm_data_init_.
     */
    public void setKeilAdditionalTemplates(String userDataPath) throws MalformedURLException {
        this.userDataPath = userDataPath;
        if (new File(userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"data_init_keil.c").exists()){
            arm_data_init_ = new File(userDataPath+Functions.getSeparator()+"templates"+Functions.getSeparator()+"data_init_keil.c").toURI().toURL();
        } else{
            arm_data_init_ = getClass().getResource("/templates/data_init_keil.c");
        }
    }
    
    /**
     * One-way: no method here clears update mode.
     */
    public void enableUpdate(){
        update = true;
    }

    public void enableMultiContextProject_firstGeneration() {
        this.multiContextProject_firstGeneration = true;
    }
    
    public void disableMultiContextProject_firstGeneration() {
        this.multiContextProject_firstGeneration = false;
    }

    
    public boolean getFileCreated(){
        return fileCreated;
    }
    
    public void setFileCreated(boolean b){
        fileCreated = b;
    }
    
    /**
     * Stores the map reference itself, so later changes by the caller show through.
     */
    public void setExecutionRegion(Map<String, Vector<String>> memstart){
        this.execRegion = memstart;
    }

    /**
     * Does nothing in this class.
     */
    public void setCdtUid(String cprojectfile){}

    //Threadsafe API
    public HashMap<String,String> copyThreadSafeIDECFile (String projectPath, String config, String toolchain,
            boolean update) throws IOException, ParserConfigurationException {
        // Copies a thread-safe glue C file for each configuration and returns the local paths by
        // configuration. A file recorded in settings is copied from the firmware tree only when no
        // local copy exists. Otherwise a toolchain-specific default is taken from the jar.
        HashMap<String,String> localThreadSafeIDECFilesByConfig  = new  HashMap<String,String>();
        HashMap<String,String> halDriverPath = settings.getHALDriverPath().get(projectName);
        HashMap<String,String> threadSafeIDECFilesByConfig = settings.getThreadSafeIDECFile().get(projectName);
        Vector<String> configs = new Vector<String>();
        String localThreadSafeIDECFile = null;

        if (config != null) {
            configs.add(config);
        } else {
            configs = settings.getConfigs().get(projectName);
        }

        //the C file goes to the parent folder for SW4STM32 and TrueSTUDIO toolchains
        if (toolchain != null) {
            // Eclipse-based toolchains put the file one folder above projectPath.
            if (toolchain.equals("SW4STM32") || toolchain.equals("TrueSTUDIO")) {
                projectPath = Functions.getParent(projectPath);
            }
        }

        // Configurations without an existing HAL driver folder get a warning. A null or empty path
        // map skips every configuration without a warning.
        for (String configName : configs) {
            if (halDriverPath != null && !halDriverPath.isEmpty()) {
                File dir = new File(halDriverPath.get(configName));
                if (dir.isDirectory()) {
                    // The lookup and the value both use configName.
                    if (threadSafeIDECFilesByConfig.containsKey(configName) && threadSafeIDECFilesByConfig.get(configName) != null) {
                        String threadSafeIDECFile = threadSafeIDECFilesByConfig.get(configName);
                        Convertor.openDebugLogFile();
                        // The path is normalised, and the normalised form is what is written back
                        // to settings below.
                        threadSafeIDECFile = Functions.changeFileStructure(threadSafeIDECFile, '\\',
                                Functions.separator.charAt(0));
                        localThreadSafeIDECFile = Functions.getFileName(threadSafeIDECFile);
                        // When the firmware file is missing, a warning is recorded and the result
                        // gets no entry for that configuration, but the settings entry is still
                        // updated.
                        if (new File(threadSafeIDECFile).isFile()) {
                            localThreadSafeIDECFile = projectPath + Functions.getSeparator() + localThreadSafeIDECFile;
                            File localThreadSafeIDECFile_F = new File(localThreadSafeIDECFile);
                            // Unlike the default branch, this branch keeps an existing local copy
                            // even outside update mode.
                            if (!localThreadSafeIDECFile_F.exists()) {
                                localThreadSafeIDECFile_F.delete();
                                myCopyFile(threadSafeIDECFile, localThreadSafeIDECFile);
                            }
                            localThreadSafeIDECFilesByConfig.put(configName, localThreadSafeIDECFile);
                        } else {
                            System.out.println("No such Thread Safe IDE C file: " + threadSafeIDECFile);
                            result.AddWarning("No such Thread Safe IDE C file: " + threadSafeIDECFile);
                        }
                        // Save filepath in settings
                        if (threadSafeIDECFile != null) {
                            // The normalised source path, not the local copy, is stored back in
                            // settings for the configuration.
                            settings.getThreadSafeIDECFile().get(projectName).put(configName, threadSafeIDECFile);
                        } else {
                            localThreadSafeIDECFilesByConfig.put(configName, threadSafeIDECFile);
                        }
                    } else {
                        // Add default C file
                        String threadSafeIDECFileName = getIDECFileName(toolchain);
                        // Example: EWARM gives /stm32-thread-safe/ide/iar/dlib_lock_glue.c, copied
                        // to projectPath/dlib_lock_glue.c. SW4STM32 and TrueSTUDIO use the gcc
                        // folder and newlib_lock_glue.c.
                        String default_threadSafe_path = "/stm32-thread-safe/ide/"+getIDETemplateFolderName(toolchain)+"/"+threadSafeIDECFileName;
                        localThreadSafeIDECFile = projectPath + Functions.getSeparator() + threadSafeIDECFileName;
                        // Outside update mode the default overwrites; in update mode it is copied
                        // only when missing.
                        if((!update)|| (update && (! new File(localThreadSafeIDECFile).exists()))){       
                            Functions.copyFileFromJar(default_threadSafe_path, new File(localThreadSafeIDECFile));
                        }
                        localThreadSafeIDECFilesByConfig.put(configName, localThreadSafeIDECFile);
                    }
                } else {
                    System.out.println(halDriverPath + ": No such directory");
                    result.AddWarning(halDriverPath + ": No such directory");
                }
            }
        }
        return localThreadSafeIDECFilesByConfig;
    }
    
    /**
     * An unknown toolchain falls through to its own name as the folder.
     */
    private String getIDETemplateFolderName(String toolchain) {
           switch (toolchain) {
            case "EWARM":
                return "iar";
            case "MDK-ARM":
                return "arm";
            case "SW4STM32":
            case "TrueSTUDIO":
                return "gcc";
            default:
                return toolchain;
           }
        }
    
    /**
     * An unknown toolchain gets its own name back as the file name.
     */
    private String getIDECFileName(String toolchain) {
           switch (toolchain) {
            case "EWARM":
               return "dlib_lock_glue.c";
            case "MDK-ARM":
               return "armlib_lock_glue.c";
            case "SW4STM32":
            case "TrueSTUDIO":
                return "newlib_lock_glue.c";
            default:
                return toolchain;
           }
        }

    public HashMap<String,String> copyThreadSafeIDEHFile (String projectPath, String config, String toolchain,
            boolean update) throws IOException, ParserConfigurationException { 
        // Follows the same flow for the lock header: a file recorded in settings is copied only
        // when missing, and otherwise the shared default stm32_lock.h comes from the jar.
        HashMap<String,String> localThreadSafeIDEHFilesByConfig  = new  HashMap<String,String>();
        HashMap<String,String> halDriverPath = settings.getHALDriverPath().get(projectName);
        HashMap<String,String> threadSafeIDEHFilesByConfig = settings.getThreadSafeIDEHFile().get(projectName);
        Vector<String> configs = new Vector<String>();
        String localThreadSafeIDEHFile = null;
        if (config != null) {
            configs.add(config);
        } else {
            configs = settings.getConfigs().get(projectName);                  
        }
        
        //the H file goes to the parent folder for SW4STM32 and TrueSTUDIO toolchains
        if (toolchain != null) {
            if (toolchain.equals("SW4STM32") || toolchain.equals("TrueSTUDIO")) {
                projectPath = Functions.getParent(projectPath);
            }
        }
            
        for (String configName : configs) {         
            if (halDriverPath != null && !halDriverPath.isEmpty()) {
                File dir = new File(halDriverPath.get(configName));
                  if (dir.isDirectory()){
                    if (threadSafeIDEHFilesByConfig.containsKey(configName) && threadSafeIDEHFilesByConfig.get(configName) != null) {
                        String threadSafeIDEHFile = threadSafeIDEHFilesByConfig.get(configName);
                        Convertor.openDebugLogFile();
                        threadSafeIDEHFile = Functions.changeFileStructure(threadSafeIDEHFile, '\\',  Functions.separator.charAt(0));
                        localThreadSafeIDEHFile = Functions.getFileName(threadSafeIDEHFile);
                        if (new File(threadSafeIDEHFile).isFile()) { 
                            localThreadSafeIDEHFile = projectPath + Functions.getSeparator() + localThreadSafeIDEHFile;
                            File localThreadSafeIDEHFile_F = new File(localThreadSafeIDEHFile);
                            // An existing local header is kept whatever the update argument.
                            if (!localThreadSafeIDEHFile_F.exists()) {
                                localThreadSafeIDEHFile_F.delete();
                                myCopyFile(threadSafeIDEHFile, localThreadSafeIDEHFile);
                            }
                            localThreadSafeIDEHFilesByConfig.put(configName, localThreadSafeIDEHFile);
                        } else {
                            System.out.println("No such Thread Safe IDE H file: " + threadSafeIDEHFile);
                            result.AddWarning("No such Thread Safe IDE H file: " + threadSafeIDEHFile);
                        }
                        // save filepath in settings
                        if (threadSafeIDEHFile != null) {
                            settings.getThreadSafeIDEHFile().get(projectName).put(configName, threadSafeIDEHFile);
                        } else {
                            localThreadSafeIDEHFilesByConfig.put(configName, threadSafeIDEHFile);
                        }
                    } else {
                        // add default h file
                        String threadSafeIDEHFileName = "stm32_lock.h";
                        // The default header does not depend on the toolchain, so its jar path has
                        // no template folder.
                        String default_threadSafe_path = "/stm32-thread-safe/ide/"+threadSafeIDEHFileName;
                        localThreadSafeIDEHFile = projectPath + Functions.getSeparator() + threadSafeIDEHFileName;
                        // Outside update mode the default overwrites; in update mode it is copied
                        // only when missing.
                        if((!update)|| (update && (! new File(localThreadSafeIDEHFile).exists()))){       
                            Functions.copyFileFromJar(default_threadSafe_path, new File(localThreadSafeIDEHFile));
                        }
                        localThreadSafeIDEHFilesByConfig.put(configName, localThreadSafeIDEHFile);
                    }
                    } else {
                    System.out.println(halDriverPath +  ": No such directory");
                    result.AddWarning(halDriverPath +  ": No such directory");
                      }
                }
        }             
        return localThreadSafeIDEHFilesByConfig;
    }

    public HashMap<String,String> copyThreadSafeUserIncHFile (String projectPath, String config, String toolchain,
            boolean update) throws IOException, ParserConfigurationException { 
        // Copies the user lock header only for configurations whose thread-safe strategy is 1. It
        // places the header in the project's include folder, found from the configuration's C
        // include paths.
        HashMap<String,String> localThreadSafeUserIncHFilesByConfig  = new  HashMap<String,String>();
        HashMap<String,String> halDriverPath = settings.getHALDriverPath().get(projectName);
        HashMap<String,String> threadSafeUserIncHFilesByConfig = settings.getThreadSafeUserIncHFile().get(projectName);
        Vector<String> configs = new Vector<String>();
        String localThreadSafeUserIncHFile = null;
        if (config != null) {
            configs.add(config);
        } else {
            configs = settings.getConfigs().get(projectName);                  
        }
        
        //the H file goes to the parent folder for SW4STM32 and TrueSTUDIO toolchains
        if (toolchain != null) {
            if (toolchain.equals("SW4STM32") || toolchain.equals("TrueSTUDIO")) {
                projectPath = Functions.getParent(projectPath);
            }
        }
            
        for (String configName : configs) {         
            // Configurations missing from the strategy map, or with any other strategy value, are
            // skipped.
            if (settings.getThreadSafeStrategy().get(projectName).containsKey(configName)){
                String strategy = settings.getThreadSafeStrategy().get(projectName).get(configName);
                if (strategy.equals("1")) {
                    // incPath is relative to projectPath, or "" when no include path qualifies;
                    // the C include map must hold this configuration.
                    String incPath= getIncPath(settings.getCIncludes().get(projectName).get(configName));
                    if (halDriverPath != null && !halDriverPath.isEmpty()) {
                        File dir = new File(halDriverPath.get(configName));
                          if (dir.isDirectory()){
                            if (threadSafeUserIncHFilesByConfig.containsKey(configName) && threadSafeUserIncHFilesByConfig.get(configName) != null) {
                                String threadSafeUserIncHFile = threadSafeUserIncHFilesByConfig.get(configName);
                                Convertor.openDebugLogFile();
                                threadSafeUserIncHFile = Functions.changeFileStructure(threadSafeUserIncHFile, '\\',  Functions.separator.charAt(0));
                                localThreadSafeUserIncHFile = Functions.getFileName(threadSafeUserIncHFile);
                                if (new File(threadSafeUserIncHFile).isFile()) {
                                    // The destination is projectPath/incPath/name.
                                    localThreadSafeUserIncHFile = projectPath + Functions.getSeparator() +incPath+ Functions.getSeparator() + localThreadSafeUserIncHFile;
                                    String incDir = Functions.getParent(localThreadSafeUserIncHFile);
                                    if (!new File(incDir).exists()){
                                        System.out.println(incDir +  ": No such Inc directory");
                                        result.AddWarning(incDir +  ": No such Inc directory");
                                        // When the include folder is missing, the header goes to
                                        // the parent of projectPath. For example, projectPath
                                        // W/EWARM and include ../Core/Inc use W/EWARM/../Core/Inc
                                        // if it exists, and W/<name> otherwise.
                                        localThreadSafeUserIncHFile = Functions.getParent(projectPath) + Functions.getSeparator() + Functions.getFileName(threadSafeUserIncHFile);
                                    }
                                    File localThreadSafeUserIncHFile_F = new File(localThreadSafeUserIncHFile);
                                    // An existing local header is kept.
                                    if (!localThreadSafeUserIncHFile_F.exists()) {
                                        localThreadSafeUserIncHFile_F.delete();
                                        myCopyFile(threadSafeUserIncHFile, localThreadSafeUserIncHFile);
                                    }
                                    localThreadSafeUserIncHFilesByConfig.put(configName, localThreadSafeUserIncHFile);
                                } else {
                                    System.out.println("No such Thread Safe User Inc H file: " + threadSafeUserIncHFile);
                                    result.AddWarning("No such Thread Safe User Inc H file: " + threadSafeUserIncHFile);
                                }
                                // save filepath in settings
                                if (threadSafeUserIncHFile != null) {
                                    settings.getThreadSafeUserIncHFile().get(projectName).put(configName, threadSafeUserIncHFile);
                                } else {
                                    localThreadSafeUserIncHFilesByConfig.put(configName, threadSafeUserIncHFile);
                                }
                            } else {
                                // add default user lock header
                                String threadSafeUserIncHFileName = "stm32_lock_user.h";
                                // The default comes from the jar at
                                // /stm32-thread-safe/app/stm32_lock_user.h and follows the same
                                // folder fallback.
                                String default_threadSafe_path = "/stm32-thread-safe/app/"+threadSafeUserIncHFileName;
                                localThreadSafeUserIncHFile = projectPath + Functions.getSeparator() +incPath+ Functions.getSeparator() + threadSafeUserIncHFileName;
                                String incDir = Functions.getParent(localThreadSafeUserIncHFile);
                                if (!new File(incDir).exists()){
                                    System.out.println(incDir +  ": No such Inc directory");
                                    result.AddWarning(incDir +  ": No such Inc directory");
                                    localThreadSafeUserIncHFile = Functions.getParent(projectPath) + Functions.getSeparator() + threadSafeUserIncHFileName;
                                }
                                // The default is copied only when missing, whatever the update
                                // argument.
                                if (!new File(localThreadSafeUserIncHFile).exists()){
                                    Functions.copyFileFromJar(default_threadSafe_path, new File(localThreadSafeUserIncHFile));
                                }
                                localThreadSafeUserIncHFilesByConfig.put(configName, localThreadSafeUserIncHFile);
                            }
                        } else {
                            System.out.println(halDriverPath +  ": No such directory");
                            result.AddWarning(halDriverPath +  ": No such directory");
                              }
                        } 
                }
            }
        }
        return localThreadSafeUserIncHFilesByConfig;
    }
    
    /**
     * Returns the first include path that contains separator plus Inc and does not contain
     * Drivers, or "" otherwise. With includes ../Drivers/CMSIS/Include and ../Core/Inc, the first
     * contains /Inc (inside /Include) but also Drivers, so ../Core/Inc is returned.
     */
    private String getIncPath(Vector<String> includes) throws IOException{
        String threadSafeUserIncHFile = null;
        if (!includes.isEmpty()){
            for (int i = 0; i< includes.size(); i++){
                String inc= includes.elementAt(i);
                if (inc.contains(Functions.getSeparator()+"Inc")&& !inc.contains("Drivers")){
                    threadSafeUserIncHFile = inc;
                    return threadSafeUserIncHFile;
                }
            }
        }
        return "";
    }

}
