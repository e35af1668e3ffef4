package convertor;

import Util.Functions;
import Util.Setting;
import generators.Generator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.FileUtils;
import selneRen.Families;

import tool.Tool;

public class Convertor {

    private Setting settings;

    private boolean fromgui = false;
    private boolean exampleContext = false;
    private boolean disableBrowseInformation = false;
    private Tool toolchain;
    private Generator generator = null;
    private String devicedb;
    private String projectPath = "";

    private static String logFilePath = System.getProperty("user.home") + Functions.separator + "QuickSTEP";
    static String debugLogFile = logFilePath + Functions.getSeparator() + "projectgenerator.log";
    private static boolean debugEnable = false;
    private static BufferedWriter debugLogWriter;
    private static boolean openedLogFile = false;
    private boolean isMultiContextStruture = false;
    private Vector<String> toolChainsList = new Vector<String>(Arrays.asList(supportedToolchains));
 
    
    private Boolean isTool(String directory) throws IOException {
        generateDebugInfoFile("isTool: In\r\n");
        Boolean b = false;
        if (toolChainsList.contains(directory)) {
            b = true;
        }
        generateDebugInfoFile("isTool: Out\r\n");
        return b;
    }

    /**
     * The first threshold the version meets decides the template, so the order of these checks
     * matters. A version that meets none of them, or that falls below the lowest threshold without
     * being exactly equal to it, falls through to "1.0". Example: EWARM 9.35 returns "9.30".
     */
    private String getTemplateVers(String tool, double toolVersion) throws IOException {
        generateDebugInfoFile("getTemplateVers: In\r\n");
        String ret = "1.0";
        switch (tool) {
            case "MDK_ARM":
                if (toolVersion >= 5.38) {
                    return "5.38";
                } else if (toolVersion >= 5.39) {
                    return "5.39";
                } else if (toolVersion >= 5.37) {
                    return "5.37";
                } else if (toolVersion >= 5.32) {
                    return "5.32";
                } else if (toolVersion >= 5.27) {
                    return "5.27";
                } else if (toolVersion == 5.0) {
                    return "5.0";
                }
                break;
            case "EWARM":
                if (toolVersion >= 9.4) {
                    return "9.40";
                } else if (toolVersion >= 9.3) {
                    return "9.30";
                } else if (toolVersion >= 9.2) {
                    return "9.20";
                } else if (toolVersion >= 8.5) {
                    return "8.50";
                } else if (toolVersion >= 8.32) {
                    return "8.32";
                } else if (toolVersion >= 8.0) {
                    return "8.0";
                } else if (toolVersion == 7.0) {
                    return "7.0";
                }
                break;

        }
        generateDebugInfoFile("getTemplateVers: Out\r\n");
        return ret;
    }

    public Generator getGenerator() {
        return generator;
    }

    public void enableFromGui() {
        fromgui = true;
    }

    public void disableBrowseInformation() {
        disableBrowseInformation = true;
    }

    public void enableExampleContext() {
        exampleContext = true;
    }

    /**
     * An existing log is deleted but not recreated here. The append-mode FileWriter in
     * openDebugLogFile creates it again. mkdir creates only the last directory level.
     */
    public void enableDebug() throws IOException {
        debugEnable = true;
        File logFile = new File(debugLogFile);
        if (logFile.exists()) {
            logFile.delete();
        } else {
            File quickstepDir = new File(logFilePath);
            if (quickstepDir.exists()) {
                logFile.createNewFile();
            } else {
                quickstepDir.mkdir();
                logFile.createNewFile();
            }
        }
    }

    /**
     * The writer is static and shared by every instance. The flag stops a second open from
     * replacing a writer that is still open.
     */
    public static void openDebugLogFile() throws IOException {
        if (debugEnable && !openedLogFile) {
            FileWriter fw = new FileWriter(debugLogFile, true);
            debugLogWriter = new BufferedWriter(fw);
            openedLogFile = true;
        }
    }

    /**
     * This closes the shared writer. Any later generateDebugInfoFile call needs openDebugLogFile
     * first, while debug is enabled.
     */
    public static void closeDebugLogFile() throws IOException {
        if (debugEnable) {
            debugLogWriter.close();
            openedLogFile = false;
        }
    }

    /**
     * This changes the static paths for all instances. It has to run before enableDebug and
     * openDebugLogFile to take effect.
     */
    public void setLogFilePath(String path) {
        logFilePath = path;
        debugLogFile = logFilePath + Functions.getSeparator() + "projectgenerator.log";
    }

    /**
     * When debug is enabled, the writer must already be open, or this call fails. Each line is
     * flushed so the log survives an abrupt exit.
     */
    public static void generateDebugInfoFile(String location) throws IOException {
        if (debugEnable) {
            debugLogWriter.write(location + "\n");
            debugLogWriter.flush();
        }
    }

    /**
     * Only the first project is consulted. The chosen linker entry is the first that the HashMap
     * iterates, which has no defined order.
     */
    public Vector<String> getIcf() {
        if (settings != null) {
            String projectName = settings.getProjects().firstElement();
                HashMap<String, Vector<String>> linkersMap = settings.getLinkerFiles().get(projectName);
                if (linkersMap != null && !linkersMap.isEmpty()) {
                    return linkersMap.entrySet().iterator().next().getValue();
                }
        }
        return null;
    }

    public String getStartUp() throws IOException {
        if (settings != null) {
            Map< String, HashMap< String, Vector< String>>> startupsMap = settings.getStartupFiles();
            String projectName = settings.getProjects().firstElement();
            if (startupsMap != null && !startupsMap.isEmpty()) {
                // This assumes the first project has a startup entry. A missing entry throws a
                // NullPointerException, and an empty vector throws an
                // ArrayIndexOutOfBoundsException.
                return startupsMap.get(projectName).entrySet().iterator().next().getValue().elementAt(0);
            }
        }
        return null;
    }

    /**
     * Tool defaults are used only when there are no settings. With settings but no "LanguageName"
     * key, this returns null.
     */
    public String getLanguageName(String toolName, String toolVersion, String deviceName) throws Exception {
        if (settings != null) {
            String projectName = settings.getProjects().firstElement();
            Map<String, String> language = settings.getLanguage().get(projectName);
            if (language != null && language.containsKey("LanguageName")) {
                return language.get("LanguageName");
            }
        } else {
            return Tool.getDefaultLanguageName(toolName, toolVersion, deviceName);
        }
        return null;
    }

    /**
     * This follows the same rule as getLanguageName, using the "LanguageVersion" key.
     */
    public String getLanguageVersion(String toolName, String toolVersion, String deviceName) throws Exception {
        if (settings != null) {
            String projectName = settings.getProjects().firstElement();
            Map<String, String> language = settings.getLanguage().get(projectName);
            if (language != null && language.containsKey("LanguageVersion")) {
                return language.get("LanguageVersion");
            }
        } else {
            return Tool.getDefaultLanguageVersion(toolName, toolVersion, deviceName);
        }
        return null;
    }

    /**
     * Settings take precedence. A missing "CompilerName" gives null rather than the tool default.
     */
    public String getCompilerName(String toolName, String toolVersion, String deviceName) throws Exception {
        if (settings != null) {
            String projectName = settings.getProjects().firstElement();
            Map<String, String> compiler = settings.getCompiler().get(projectName);
            if (compiler != null && compiler.containsKey("CompilerName")) {
                return compiler.get("CompilerName");
            }
        } else {
            return Tool.getDefaultCompilerName(toolName, toolVersion, deviceName);
        }
        return null;
    }

    /**
     * This follows the same rule as getCompilerName, using the "CompilerVersion" key.
     */
    public String getCompilerVersion(String toolName, String toolVersion, String deviceName) throws Exception {
        if (settings != null) {
            String projectName = settings.getProjects().firstElement();
            Map<String, String> compiler = settings.getCompiler().get(projectName);
            if (compiler != null && compiler.containsKey("CompilerVersion")) {
                return compiler.get("CompilerVersion");
            }
        } else {
            return Tool.getDefaultCompilerVersion(toolName, toolVersion, deviceName);
        }
        return null;
    }

    public String getCompilerOption(String toolName, String toolVersion, String deviceName) throws Exception {
        // Unlike the sibling getters, this tests getProjects() rather than settings, so settings
        // must be non-null here.
        if (settings.getProjects() != null) {
            String projectName = settings.getProjects().firstElement();
            Map<String, String> compiler = settings.getCompiler().get(projectName);
            if (compiler != null && compiler.containsKey("CompilerOption")) {
                return compiler.get("CompilerOption");
            }
        } else {
            return Tool.getDefaultCompilerOption(toolName, toolVersion, deviceName);
        }
        return null;
    }

    public String getOutputDirectory(String projectName, String configName, String secure_nsclibPath, String toolchain) {
        String outDirPath = "";

        // Any configuration name containing an uppercase S takes this branch, so the "NS" test
        // adds no case of its own.
        if (configName.contains("S") || configName.contains("NS")) {
            String destToolChain_tmp = toolchain;
            // The switch below uses "MDK_ARM", so the dashed name is normalised for it. The final
            // prefix still uses the unmodified toolchain string.
            if (destToolChain_tmp.equals("MDK-ARM")) {
                destToolChain_tmp = destToolChain_tmp.replace('-', '_');
            }
            if (settings.getProjects() != null) {
                // When projects are known, the path comes only from the settings, under the "Exe"
                // key. A missing project or configuration entry makes this chain throw a
                // NullPointerException.
                outDirPath = settings.getOutputDirectory().get(projectName).get(configName).get("Exe");
            } else {
                outDirPath = secure_nsclibPath;
                switch (destToolChain_tmp) {


                    case "EWARM":
                        if (outDirPath.equals("")) {
                            outDirPath = configName + Functions.separator + "Exe";
                        }
                        break;
                    case "MDK_ARM":
                        outDirPath = configName;
                        break;
                    default:
                        outDirPath = configName;
                        break;
                }
            }
            String context = "Secure";
            // A non-empty secure_nsclibPath marks the Secure context. Example: "EWARM", config
            // "S", empty path and no projects gives EWARM/NonSecure/S/Exe.
            if (secure_nsclibPath.equals("")) {
                context = "NonSecure";
            }
            outDirPath = toolchain + Functions.separator + context + Functions.separator + outDirPath;
        } else {
            String context = "";
            // This keeps the text after the first underscore. With no underscore, indexOf gives
            // -1, so the whole name is kept. Example: "Debug_CM7" gives "CM7".
            context = configName.substring(configName.indexOf("_") + 1);
            switch (toolchain) {

                case "EWARM":
                    // outDirPath is always empty at this point, so EWARM always gets the full
                    // toolchain/context/config/Exe path.
                    if (outDirPath.equals("")) {
                        outDirPath = toolchain + Functions.separator + context + Functions.separator + configName + Functions.separator + "Exe";
                    }
                    break;
                case "MDK_ARM":
                    outDirPath = toolchain + Functions.separator + context + Functions.separator + configName;
                    break;
                default:
                    outDirPath = configName;
                    break;
            }
        }
        return outDirPath;
    }

    public Vector<String> getHeader() throws IOException, XPathExpressionException {
        // The log is opened and closed around this call. Logging from other methods outside such a
        // bracket depends on a writer already being open.
        openDebugLogFile();
        generateDebugInfoFile("getHeader: In\r\n");
        Vector<String> ret = null;
        String dev = "";
        String configName = "";
        String dest = getDestToolChain();
        String projectName = settings.getProjects().firstElement();

        // Only the first device entry is used. Both iterator() calls return that same first entry,
        // so the device and its configuration name stay paired.
        Map<String, String> m1 = settings.getDevice().get(projectName);
        if (m1 != null) {

            if (!m1.isEmpty()) {
                Set<Map.Entry<String, String>> it = m1.entrySet();
                dev = it.iterator().next().getValue();
                configName = it.iterator().next().getKey();
            }
            // Stored CMSIS paths use '/', which is converted to the platform separator before the
            // lookup.
            String cmsispath = Functions.changeFileStructure(settings.getCmsisPath().get(projectName).get(configName), '/', Functions.getSeparator().charAt(0));
            Vector<String> strp = Families.getHeaderFile(dev, dest, devicedb, cmsispath);
            if (strp != null) {
                ret = strp;
            }
        }
        generateDebugInfoFile("getHeader: Out\r\n");
        closeDebugLogFile();
        return ret;
    }

    public String getSystemInit() throws IOException, XPathExpressionException {
        // This uses the same open, log and close bracket as getHeader.
        openDebugLogFile();
        generateDebugInfoFile("getSystemInit: In\r\n");
        String ret = "";
        String dev = "";
        String configName = "";
        String dest = getDestToolChain();
        String projectName = settings.getProjects().firstElement();
        // The device and configuration pairing follows getHeader. An empty device map leaves
        // configName empty for the CMSIS lookup.
        Map<String, String> m1 = settings.getDevice().get(projectName);
        if (m1 != null) {
            if (!m1.isEmpty()) {
                Set<Map.Entry<String, String>> it = m1.entrySet();
                dev = it.iterator().next().getValue();
                configName = it.iterator().next().getKey();
            }
            String cmsispath = Functions.changeFileStructure(settings.getCmsisPath().get(projectName).get(configName), '/', Functions.getSeparator().charAt(0));
            String strp = Families.getSystemInit(dev, dest, devicedb, cmsispath);
            if (strp != null) {
                ret = strp;
            }
        }
        generateDebugInfoFile("getSystemInit: Out\r\n");
        closeDebugLogFile();
        return ret;
    }
    
    public void createGccArmNoneEabiFile(String context, String projectName)
    {
        // Multi-context layouts get one shared toolchain file at the project root. Otherwise the
        // file goes under cmake/. An existing file is never overwritten.
        if (context!= null && isMultiContextStruture) {
            try {
            	URL gccArmfileGlobalTemplate_ = getTemplateUrl("gcc-arm-none-eabi-global.cmake");
            	
                File pathGccArmGlobal = new File( projectPath  +
                        Functions.getSeparator() + "gcc-arm-none-eabi.cmake");
                System.out.println("PathGccArm : " + pathGccArmGlobal );
                if (!pathGccArmGlobal.exists()) {
                    FileUtils.copyURLToFile( gccArmfileGlobalTemplate_, pathGccArmGlobal);
                }
            } catch (IOException e) {
                // Copy failures are not reported to the caller.
                e.getMessage();
            }
        } else {
             try {
            	URL gccArmfileTemplate_ = getTemplateUrl("gcc-arm-none-eabi.cmake");
            	
            	
                File pathGccArm = new File(projectPath + 
                		Functions.getSeparator() + "cmake" + Functions.getSeparator() + "gcc-arm-none-eabi.cmake");
                System.out.println("pathGccArm : " + pathGccArm );
                if (!pathGccArm.exists()) {
                    FileUtils.copyURLToFile( gccArmfileTemplate_, pathGccArm);
                }
            } catch (IOException e) {
                e.getMessage();
            }
        }  
        
    }
    
    public void createCmakePresetFile(String context, String projectName)
    {
        try {
        	try {
		    	URL CMakePresetsGlobalTemplate_ = getTemplateUrl("CMakePresets.json");
		
		    	
		        File pathCMakePresetsGlobal = new File( projectPath + 
                        Functions.getSeparator() + "CMakePresets.json" );

		        if (!pathCMakePresetsGlobal.exists()) {
			        FileUtils.copyURLToFile( CMakePresetsGlobalTemplate_, pathCMakePresetsGlobal);
			    	   	
		            String replacePresetPath = "gcc-arm-none-eabi.cmake";
	                // The root presets file points at the root toolchain file for multi-project or
	                // multi-core workspaces, and at cmake/ otherwise. getCpuCoreMap must hold an
	                // entry for projectName.
	                if (!(settings.getWorkspaceType().equals("Multi-project") || settings.getCpuCoreMap().get(projectName).size() > 1)) {
	                        replacePresetPath = "cmake/gcc-arm-none-eabi.cmake";
	                }
	                String replacePresetContext = "";
			
			        try {
			        	String content = FileUtils.readFileToString(pathCMakePresetsGlobal, "UTF-8");
		                content = content.replaceAll("\\{\\{sr:preset_path\\}\\}", replacePresetPath);
		                // The root presets file always gets an empty context placeholder.
		                content = content.replaceAll("\\{\\{sr:context\\}\\}", replacePresetContext);
		                File tempFile = pathCMakePresetsGlobal;
		                FileUtils.writeStringToFile(tempFile, content, "UTF-8");
		            } catch (IOException e) {
		                // A failure after the copy escapes as a RuntimeException. The enclosing
		                // catch handles only IOException.
		                throw new RuntimeException("Generating file failed", e);
		            }
		        }
        	} catch (IOException e) {
                e.getMessage();
            }
		    
        	
        	URL CMakePresetsTemplate_ = getTemplateUrl( "CMakePresets.json" );
            File pathCMakePresets ;
            // Per-context presets apply only in multi-context structures. Otherwise this targets
            // the root file already handled above, and the exists check then skips it.
            if (context != null && isMultiContextStruture) {
                pathCMakePresets = new File( projectPath + 
                        Functions.getSeparator() + context + Functions.getSeparator() + "CMakePresets.json" );
            } else {
                pathCMakePresets = new File( projectPath + 
                        Functions.getSeparator() + "CMakePresets.json" );
            }

            if (!pathCMakePresets.exists()) {
                FileUtils.copyURLToFile( CMakePresetsTemplate_, pathCMakePresets);
            	
                String replacePresetPath ;
                // From a single-core context folder, the toolchain file is one level up.
                // Multi-core keeps it alongside. With no context, it lives in cmake/.
                if (context != null && settings.getCpuCoreMap().get(projectName).size() <= 1) {
                        replacePresetPath = "../gcc-arm-none-eabi.cmake";
                	} else if (settings.getCpuCoreMap().get(projectName).size() > 1) {
                    	replacePresetPath = "gcc-arm-none-eabi.cmake";
                	} else {
                    	replacePresetPath = "cmake/gcc-arm-none-eabi.cmake";
                	}

                String replacePresetContext;
                // The context becomes a path suffix, for example "/CM7". With no context, it is
                // empty.
                if  (context != null) {
                	replacePresetContext = "/" + context;
                	 
                }
                else {
                    replacePresetContext = "";         	 
             	}
                try
                {
                    String content = FileUtils.readFileToString(pathCMakePresets, "UTF-8");
                    content = content.replaceAll("\\{\\{sr:preset_path\\}\\}", replacePresetPath);
                    content = content.replaceAll("\\{\\{sr:context\\}\\}", replacePresetContext);
                    File tempFile = pathCMakePresets;
                    FileUtils.writeStringToFile(tempFile, content, "UTF-8");
                } catch(IOException e)
                {
                    throw new RuntimeException("Generating file failed", e);
                }
            }
        } catch (IOException e) {
            e.getMessage();
        }    
    }
    
    public void createMxGeneratedFile(String context, String projectName)
    {
        try {
        	URL mx_generatedTemplate_ = getTemplateUrl("mx-generated.cmake");
        
            File pathmx_generated = new File( projectPath + 
                    Functions.getSeparator() + context + Functions.getSeparator() + "mx-generated.cmake");
            System.out.println("PathMx_generated : " + pathmx_generated );
            // This file is copied on every call, replacing any existing one, unlike the other
            // generated files.
            FileUtils.copyURLToFile(mx_generatedTemplate_, pathmx_generated);
        } catch (IOException e) {
            e.getMessage();
        }
    }
    
    public void createCMakeListsFile(String context, String config, String projectName, String path3)
    {
        try {
        	URL CMakeListLocalTemplate_ ;
        	File pathLocalCMakeList ;
            // The multi-context form uses the context template inside the context folder. The
            // other form writes CMakeLists.txt at the project root.
            if (context != null && isMultiContextStruture) {
                getTemplateUrl("cmake_generated_template-global.cmake");
                CMakeListLocalTemplate_ = getTemplateUrl("cmake_generated_template-context.cmake");

                pathLocalCMakeList = new File( projectPath + 
                        Functions.getSeparator() + context + Functions.getSeparator() + "CMakeLists.txt" );
            } else {
            	CMakeListLocalTemplate_ = getTemplateUrl("CMakeLists_template.txt");
                
                pathLocalCMakeList = new File( projectPath + 
                        Functions.getSeparator() + "CMakeLists.txt" );
            }
            
            // Placeholders are filled only on first creation, so user edits to an existing
            // CMakeLists.txt are kept.
            if (!pathLocalCMakeList.exists()) {   
                FileUtils.copyURLToFile(CMakeListLocalTemplate_, pathLocalCMakeList);
                
                String replaceCMakePath ;
               
                replaceCMakePath = projectPath + "\\cmake";

                FileReader fr = new FileReader(pathLocalCMakeList);
                String s;
                String totalStr = "";
                try (BufferedReader br = new BufferedReader(fr)) {
                    while((s = br.readLine()) != null) {
                        totalStr += s + "\n";
                    }
                    // Multi-core contexts name the CMake project after the configuration.
                    // Everything else uses the project name.
                    if (context != null && settings.getCpuCoreMap().get(projectName).size() > 1) {
                        totalStr = totalStr.replaceAll("\\{\\{sr:project_name\\}\\}", config);
                    } else {
                        totalStr = totalStr.replaceAll("\\{\\{sr:project_name\\}\\}", projectName);
                    }
                    
                    totalStr = totalStr.replaceAll("\\{\\{sr:CMake_path\\}\\}", replaceCMakePath);
                    
                    // C++ is detected by any language value equal to "Cpp". getLanguage must hold
                    // an entry for projectName.
                    if (settings.getLanguage().get(projectName).containsValue("Cpp") ) {
                        totalStr = totalStr.replaceAll("\\{\\{sr:Setup_compiler_cpp\\}\\}", 
                        		"set(CMAKE_CXX_STANDARD 11)\n" + 
                        		"set(CMAKE_CXX_STANDARD_REQUIRED ON)\n" + 
                        		"set(CMAKE_CXX_EXTENSIONS ON)");
                    } else {
                        totalStr = totalStr.replaceAll("\\{\\{sr:Setup_compiler_cpp\\}\\}", 
                        		"");
                    }
                    
                    if (settings.getLanguage().get(projectName).containsValue("Cpp") ) {
                        totalStr = totalStr.replaceAll("\\{\\{sr:Enable_CMake_lanuages\\}\\}", 
                        		"# Enable CMake support for ASM, C and C++ languages\n" + 
                            	"enable_language(C CXX ASM)");
                    } else {
                        totalStr = totalStr.replaceAll("\\{\\{sr:Enable_CMake_lanuages\\}\\}", 
                        		"# Enable CMake support for ASM and C languages\n" + 
                            	"enable_language(C ASM)");
                    }
                    
                    
                    // The template copy is overwritten with the filled text.
                    FileWriter fw = new FileWriter(pathLocalCMakeList);
                    fw.write(totalStr);
                    fw.close();
                } catch(IOException e) {
                    e.getMessage();
                }     
            }

        } catch (Exception e) {
            e.printStackTrace();
        }       
    }    

}
