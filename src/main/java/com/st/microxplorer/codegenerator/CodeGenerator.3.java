package com.st.microxplorer.codegenerator;

import com.st.components.util.FilesUtils;
import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.devicetreegenerator.DTGenerator;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.lpbam.ILPBAMService;
import com.st.microxplorer.mxsystem.LPBAMProjectConfigurator;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * All state is static and shared by every caller. generateCode and the initConfig methods reset it
 * piece by piece, so only one generation pass should run at a time.
 */
public class CodeGenerator {

  static final Logger log = LogManager.getLogger(CodeGenerator.class.getName());
  
  private static Map<String, Object> configs = new HashMap<>();
  public static ConfigCacheType configCache = new ConfigCacheType();
  public static ConfigCacheType llConfigCache = new ConfigCacheType();

  private static ProjectSettings projectSettings = new ProjectSettings();

  private static String status = "DONE";
  
  private static List<String> pppUsedModules = new ArrayList<>();
  private static List<NvicVector> nonSecureInterruptinputs = null;
  private static Map<String, List<String>> listOfRefComponent =  new HashMap<>();

  public static String cubeFWPrefix = "";

  private static Map<String, List<String>> listOfGeneratedFiles =  new HashMap<>();

  private static List<Variable> listOfGeneratedDefines = new ArrayList<>();

  private static Map<String, RefComponent> listOfComponentForGPDSC = new ConcurrentHashMap<>() ;

  private static Map<String, RefComponent> listOfComponentForHierarchicalGroup = new ConcurrentHashMap<>() ;

  private static Map<String, List<IpHandler>> ipHandlers = new LinkedHashMap<>();


  private static List<String> sharedHandler = new ArrayList<>();

  private static String manifestVersion;
  public static Map<String, List<CodeInput>> codeInputCache = new HashMap<>();
  public static Map<String, List<CodeInput>> specifCodeInputCache = new HashMap<>();
  private static Map<String, Map<String, String>> labeldefinesPerComponent = new HashMap<>();
  private static String corePattern = "ARM CORTEX-";
  private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<>();

  private static Map<String, List<String>> listOfIpsUsedByBspFunctionIODriver = new HashMap<>();

  private static List<String> listOfAllIpsUsedByBspCommonDriver = new ArrayList<>();

  private static List<String> listOfAllIpsUsedByBspBusIODriver = new ArrayList<>();

  private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<>();

  private static McuDataModel mcuConfig = null;

  private static List<String> externalEnabledModule = new ArrayList<>();
  private static Map<String, List<String>> externalEnabledModulePerContext = new HashMap<>();

  private static String cpucore = "";

  private static DTGenerator dtGenerator = new DTGenerator();

  private static String currentContext =  "";

  private static String currentGeneratedConfig = "Main";

  private static Map<Context, List<CodeInput>> m_BspCommonDriverCodeInputByContext = new HashMap<>();
  private static LPBAMConfigManager mLPBAMConfigManager  = null; 
  private static HashMap<String, List<Object>> lpbamInfo = new HashMap<>();
  private static String currentConfig = ""; 


  private static HashMap<String, String> handlerRename = new HashMap<>();

  /**
   * Prepares the shared lists for single-context generation. When an LPBAM configuration exists,
   * the HAL file list was already initialised by generateCode before LPBAM applications ran, so it
   * is not reset here.
   */
  private static void initConfig() {

    codeInputCache.clear();
    specifCodeInputCache.clear();
    listOfComponentForGPDSC.clear();
    listOfComponentForHierarchicalGroup.clear();

    handlerRename.clear();

    pppUsedModules = new ArrayList<>();
    IPConfigManager.clearipConfigModelCache();

    if (!isLPBAMCOnfigExists("")) {
      initListOfHalFilesToCompile();
    }
    initListOfGeneratedFiles();
    initListOfGeneratedDefines();
    setMcuDevice();
    // Comes after the rebuild above because pppUsedModules is replaced by a new list in this
    // method.
    pppUsedModules.addAll(externalEnabledModule);

  }

  /**
   * Per-context variant. Unlike initConfig(), it also clears sharedHandler, always resets the HAL
   * file list, and adds only the external modules registered for this context, if any.
   */
  private static void initConfig(String context) {

    codeInputCache.clear();
    specifCodeInputCache.clear();

    handlerRename.clear();
    sharedHandler.clear();

    pppUsedModules = new ArrayList<>();
    IPConfigManager.clearipConfigModelCache();

    initListOfHalFilesToCompile();
    initListOfGeneratedFiles();
    initListOfGeneratedDefines();
    setMcuDevice();
    if( externalEnabledModulePerContext.get(context) != null) {
      pppUsedModules.addAll(externalEnabledModulePerContext.get(context));
    }

  }

  /**
   * Stores the per-context reference components, generated files and defines in configs under
   * configName. The component and file lists are copied, so later changes to the live lists do not
   * alter what is kept.
   */
  private static void setConfigData(String configName) {

    setMcuDevice();
    if( externalEnabledModulePerContext.get(configName) != null) {
      pppUsedModules.addAll(externalEnabledModulePerContext.get(configName));
    }

    Map configData = new HashMap<>();
    Map<String, List<String>>  listOfRefComponentForConfig =  new HashMap<>();

    for( String key : listOfRefComponent.keySet()) {

      List<String> dataList = new ArrayList<>();
      String path;
      try {
         // Normalizing removes "." and ".." segments, e.g. "a/./b/../c" becomes "a/c". A key that
         // is not a valid URI is used unchanged.
         path = new URI(key).normalize().getPath();
      } catch (URISyntaxException e) {
         path = key ;
      }
      dataList.addAll(listOfRefComponent.get(path));
      listOfRefComponentForConfig.put(path,dataList);
    }

    configData.put("listOfRefComponent", listOfRefComponentForConfig);

    Map<String, List<String>>  listOfGeneratedFilesForConfig =  new HashMap<>();

    for( String key : listOfGeneratedFiles.keySet()) {

      List<String> dataList = new ArrayList<>();
      dataList.addAll(listOfGeneratedFiles.get(key));
      listOfGeneratedFilesForConfig.put(key,dataList);
    }
    configData.put("listOfGeneratedFiles", listOfGeneratedFilesForConfig);

    List<Variable> listOfGeneratedDefinesForConfig =  new ArrayList<>();

    listOfGeneratedDefinesForConfig.addAll(listOfGeneratedDefines);

    configData.put("listOfGeneratedDefines", listOfGeneratedDefines);

    configs.put(configName, configData);

  }

  /**
   * Runs one full generation pass over the open project. A project counts as cube if any context
   * has gen type "cube"; a non-cube Cortex-A context asks for device tree output. When no context
   * is cube but device tree is asked for, only the device tree is generated. Errors are reported
   * through setStatus rather than thrown.
   */
  public static void generateCode(String workSpace, String _dbPath, String _instalDbpatah) throws Exception
  {
    Mcu mcu = MxSystem.getMxMcu();
    boolean cubeProject = false;
    boolean generateDT = false;
      for(Context context : MxSystem.getMxMcu().getContexts()) {
        if (context.getGenType().equalsIgnoreCase("cube")) {
          cubeProject = true;
        }
        if (context.getCoreName().startsWith("ARM Cortex-A") && (!context.getGenType().equalsIgnoreCase("cube"))) {
          generateDT = true;
        }
      }
    resetCubeFWPrefix();
    LogicalParser parser = mcu.getParser();
    File workSpaceFile= new File(workSpace);
    initListOfGeneratedDefinesMap();
    resetLPBAMConfigManager();
    lpbamInfo = new HashMap<>();
    ipHandlers = new LinkedHashMap<>();
    sharedHandler.clear();
   
    /* check write access to the workspace location */
    File file = new File(workSpaceFile + "/testAccess.txt");
    // The test file goes into the workspace's parent when there is one, since the workspace folder
    // itself may not exist yet.
    if( workSpaceFile.getParent() != null) {
      file = new File(workSpaceFile.getParent() + "/testAccess.txt");   
    }
    try {
      file.createNewFile();
      FilesUtils.delete(file);
    } catch (IOException e) {
      setStatus("ERROR", workSpaceFile.getParent() + ": " +  e.getMessage()+".");
      // Returns before the NVIC services are notified, so a failed access check leaves no
      // generation started.
      return;
    }

    for( NVICService nvic : MxSystem.getMxMcu().getNVICServiceList()) {
      nvic.callBackCodeGenerationStart();
    }

    m_BspCommonDriverCodeInputByContext.clear();
    if( (!cubeProject) && generateDT) {
      if (setProjectSettings(workSpace,_dbPath,_instalDbpatah, true))
      {
        mcuConfig = new McuDataModel(null);
        mcuConfig.setProjectName(projectSettings.getProjectName());
        generateDTConfig();
      } 
      else 
      {
        setStatus("ERROR", "Code Generation has encountred an error.\n" +  workSpace +" access denied!");
      }



    }
    else
    {
      if (setProjectSettings(workSpace,_dbPath,_instalDbpatah, true))
      {
        String currtConfig = null;

        ILPBAMService mLpbamService = MxSystem.getMxMcu().getLPBAMService();
        if (isLPBAMCOnfigExists("")) {
          initListOfHalFilesToCompile();
        }  

        
        listOfAllIpsUsedByBspCommonDriver = computeListOfIpsUsedByBspCommonDriver();

        listOfAllIpsUsedByBspBusIODriver = computeListOfIpsUsedByBspBusIODriver();

        mcuConfig = new McuDataModel(null);
        nonSecureInterruptinputs = null;
        mcuConfig.setProjectName(projectSettings.getProjectName());

        // reset the caches when the target MCU has changed
        if (!configCache.getTargetMcu().equals(MxSystem.getMxMcu().getName())) {
          configCache = new ConfigCacheType();
        }
        
        if (!llConfigCache.getTargetMcu().equals(MxSystem.getMxMcu().getName())) {
          llConfigCache = new ConfigCacheType();
        }
        
        List<String> coreList = mcu.getCores();

        List<Context> contextListTmp = mcu.getContexts();
        List<Context> contextList = new ArrayList<>();

        if( mcu.getTrustZoneEnable() == false) {
          contextList.addAll(contextListTmp);
        }

        // Contexts keep their original order within each group.
        if( mcu.getTrustZoneEnable()  == true) { // non-secure contexts first, then secure ones
          for( Context ctx : contextListTmp) {
            if( ctx.isSecure() == false)
              contextList.add(ctx);
          }
          for( Context ctx : contextListTmp) {
            if( ctx.isSecure() == true)
              contextList.add(ctx);
          }      
        }

        Map<String,  Map<String, List<String>> > mLpbamVsListofRefComponet = new HashMap<>();
        if (isLPBAMCOnfigExists("")) {
          setDropProjectManagerListner(true);
          LPBAMProjectConfigurator lpbamConfigurator = MxSystem.getMxSystem().getLPBAMProjectConfigurator();
          LinkedList<String> lpbamConfigs = lpbamConfigurator.getLPBAMConfigurations();
          if (!lpbamConfigs.isEmpty()) {
            setCurrentGeneratedConfig("LPBAM");
            mLPBAMConfigManager = new LPBAMConfigManager();
            lpbamInfo = mLPBAMConfigManager.getmLpbamVariable();
            mLpbamVsListofRefComponet = mLPBAMConfigManager.getLpbamRefComponentPerContext();
          }
          else
          {
            lpbamInfo = new HashMap<>();
          }
          
        }

        prepareFunctionList();

        // Single context: the whole project is generated as the default configuration with no
        // context folders.
        if( contextList.size() == 1) {
            initConfig();
            if (isLPBAMCOnfigExists("")) {
              generateLPBAMApplications(workSpace, _dbPath, _instalDbpatah, contextList.get(0));
              setDropProjectManagerListner(false);
            }
            generateDefaultConfig(contextList.get(0), workSpace, _dbPath);
            if( (mLpbamService != null) && !(currentConfig == null) && !currentConfig.isEmpty()) {
            }
          }
          else {
            mergeBspCommonDriver(contextList);

            //Add parser clear cache
            parser.clearCache();
            // Several contexts but a single core on an MCU that is not multi-context: generated
            // like the single-context case from the first context.
            if( (isMCUMultiContext() == false) && (coreList.size() == 1) ) {
                initConfig();
                if (isLPBAMCOnfigExists("")) {
                  generateLPBAMApplications(workSpace, _dbPath, _instalDbpatah, contextList.get(0));
                  setDropProjectManagerListner(false);
                }
                generateDefaultConfig(contextList.get(0), workSpace, _dbPath);
            }
            else {
              int contextSize = contextList.size();
              int contextIndex = 0;
              boolean lastContext = false;
              for(Context context : contextList) {
                if( isActiveProject(context.getShortName()) ) {
                  log.info("*******************Project context " +  context.getShortName() + " selected" );
                  String coreName = context.getCoreName();
                  // Semaphore named after the core, e.g. "ARM Cortex-M0+" becomes
                  // "ARM_CORTEX_M0PLUS" and "ARM Cortex-M33" becomes "ARM_CORTEX_M33".
                  String sem = coreName.toUpperCase().replace(" ", "_").replace("-", "_").replace("0P","0PLUS").replace("+","PLUS");
                  String contextSem =  "SEM_" + context.getShortName().replace("0P","0PLUS").replace("+","PLUS");
                  cpucore = coreName;
                  currentContext = context.getName();
                  currentGeneratedConfig = "Main";
                  // With TrustZone and without the multi-cube structure, output goes to Secure or
                  // NonSecure folders. Otherwise it goes to a folder per context name, or no
                  // subfolder at all.
                  if( mcu.getTrustZoneEnable() && (!isTZEnabledMultiCubeProjectStructure())) {
                    if(context.isSecure()) {
                      setContextFolder("Secure");
                    }
                    else
                    {
                      setContextFolder("NonSecure");
                    }
                  }
                  else {
                    if (isMultiCubeProjectStructure()) {
                      setContextFolder(context.getName());
                    } else {
                      setContextFolder("");
                    }
                  }
                  // Folder named after the core, e.g. "ARM Cortex-M4" becomes "CM4" and "ARM
                  // Cortex-A7" becomes "CA7".
                  String coreSpecifFolder = "C" + coreName.toUpperCase().replace(corePattern,"").replace("0P","0PLUS").replace("+","PLUS");
                  // Only contexts generated as "CUBE" get code here. On an STM32MP1 prefix, only
                  // Cortex-M cores qualify.
                  if( (coreSpecifFolder.startsWith("CM") || !getCubeFWPrefix().equals("STM32MP1")) && (context.getGenType().equals("CUBE"))) {
                    if( parser != null ) {
                      parser.addSemaphore(sem, new SemaphoreTrue(sem));
                      parser.addSemaphore(contextSem, new SemaphoreTrue(contextSem));
                    }
                    labeldefinesPerComponent.clear();
                    listOfIpsUsedByBspBusIODriver = computeListOfIpsUsedByBspBusIODriver(context);
                    listOfIpsUsedByBspFunctionIODriver = computeListOfIpsUsedByBspFunctionIODriver(context);
                    listOfIpsUsedByBspCommonDriver = computeListOfIpsUsedByBspCommonDriver(context);
                    setLabeldefines(context.getName());
                    initConfig(context.getName());
                    addRefComponentForExternalEnabledModule(context.getName());
                    if( parser != null ) {
                      if(!isHALUsed()) {
                        parser.addSemaphore("USE_FULL_LL_DRIVER", new SemaphoreTrue("USE_FULL_LL_DRIVER"));
                      }

                      if(isLLUsed(context.getName()))
                        parser.addSemaphore("USE_LL_DRIVER", new SemaphoreTrue("USE_LL_DRIVER"));
                      else
                        parser.removeSemaphore("USE_LL_DRIVER");
                    }
                    MxSystem.getMxSystem().refreshing(true);
                    // flag the last context of the list
                    if( ++contextIndex == contextSize) {
                      lastContext = true;
                    }

                    if (isLPBAMCOnfigExists(context.getName()) && (mLPBAMConfigManager != null) ) {
                      List<String> lpbamApps = mLPBAMConfigManager.getMlpbamAppsForContext(context.getName());
                      if ((lpbamApps != null) && !lpbamApps.isEmpty()) {
                        lpbamInfo = mLPBAMConfigManager.getmLpbamVariable(context.getName());
                      } else {
                        lpbamInfo = new HashMap<>();
                      }
                    }
                     // Runs only when LPBAM data is present for this context. It must run before
                     // generateCodeFiles, so that the LPBAM reference components are in the HAL
                     // file list used there.
                     if (!((lpbamInfo == null) || lpbamInfo.isEmpty())) {
                      generateLPBAMApplications(workSpace, _dbPath, _instalDbpatah, context);
                      setDropProjectManagerListner(false);
                      initListOfHalFilesToCompile(mLpbamVsListofRefComponet.get(context.getName()));
                     }
                    generateCodeFiles(workSpace, _dbPath, coreSpecifFolder, context, lastContext);
                    MxSystem.getMxSystem().refreshing(false);
                    // Runs after generateCodeFiles so that the lists stored under this context
                    // name are the ones filled while generating it.
                    setConfigData(context.getName());

                    if( parser != null ) {
                      parser.removeSemaphore(sem);
                    }
                  }
                  
                  // Removes this context's semaphores so that templates for the next context are
                  // not evaluated with this core's flags still set.
                  if( parser != null ) {
                    parser.removeSemaphore(sem);
                    parser.removeSemaphore(contextSem);
                    parser.removeSemaphore("USE_FULL_LL_DRIVER");
                  }
                }
                else {
                  log.info("*******************Project context " +  context.getShortName() + " Not selected" );
                }
              }
              if ( generateDT) {
                generateDTConfig();

              }
            }
          cleanDirectory();
        }
        
        if( log.isDebugEnabled()) log.debug("Debug: RefComponents: "+ getListOfRefComponent().get("headers"));
        if( log.isDebugEnabled()) log.debug("Debug: RefComponents: "+ getListOfRefComponent().get("sources"));
        if( log.isDebugEnabled()) log.debug("Debug: RefComponents: "+ getListOfRefComponent().get("libraries"));
        generateExternalExtraFiles(workSpace, _dbPath);
      } else {
        setStatus("ERROR", "Code Generation has encountred an error.\n" +  workSpace +" access denied!");
      }
    }


  }

  /**
   * Generates LPBAM applications for the context when a manager and configurations exist. The HAL
   * modes listed under "halModes" in lpbamInfo are then added to the used modules.
   */
  static void generateLPBAMApplications(String workSpace, String _dbPath, String _instalDbpatah, Context context) throws DbException {
    if ((mLPBAMConfigManager != null) && isLPBAMCOnfigExists(context.getName())) {
      LPBAMProjectConfigurator lpbamConfigurator = MxSystem.getMxSystem().getLPBAMProjectConfigurator();
      LinkedList<String> lpbamConfigs = lpbamConfigurator.getLPBAMConfigurations();
      if (!lpbamConfigs.isEmpty()) {
        setDropProjectManagerListner(true);  
        LPBAMCodeGenerator.generate(workSpace, _dbPath, _instalDbpatah, context, mLPBAMConfigManager );
      }
    }
    // Restores the generated configuration name after the LPBAM pass so later generation is not
    // labelled as LPBAM.
    resetCurrentGeneratedConfig();
    List<Object> lpbamHalMode=  (List<Object>) lpbamInfo.get("halModes");
    if( lpbamInfo != null && lpbamInfo.isEmpty() == false && lpbamHalMode != null) {
      for( Object hMode : lpbamHalMode) {
         addPppUsedModules((String) hMode);
      }
    }
    
  }

  /**
   * The generator returns a status pair, level first then message. A second pass writes the
   * Cortex-M device tree output for STM32MP2 projects with TrustZone.
   */
  public static void generateDTConfig() {
    String status[] = dtGenerator.generate(mcuConfig, getCodeGendbPath(), projectSettings.getDtTemplatesDir(), projectSettings.getProjectName(), manifestVersion,  projectSettings.getDtGenDir());
    if (status != null && status.length != 0) {
      setStatus(status[0], status[1]);
    }
    if( (MxSystem.getMxMcu().getContextProject() != null) && (cubeFWPrefix.startsWith("STM32MP2")) && (MxSystem.getMxMcu().getTrustZoneEnable() )) {
      String status1[] = dtGenerator.generate(mcuConfig, getCodeGendbPath(), projectSettings.getDtTemplatesDir(), projectSettings.getProjectName(), manifestVersion,  projectSettings.getDtGenDirCortexM());
      if (status1 != null && status1.length != 0) {
        setStatus(status1[0], status1[1]);
      }  
    }
  }

  /**
   * Returns null unless tmpFile is an existing ".ftl" file.
   */
  public static CodeInput customCodeGeneration(String outPath, String outName, File tmpFile,
      McuDataModel mcuConfig) {
    String tplFile = tmpFile.toString();
    if (tmpFile.isFile()) {
      String tpl = tplFile.substring(tplFile.lastIndexOf(File.separator) + 1);
      if (tpl.endsWith(".ftl")) {
        Map<String, List> data = new HashMap<String, List>() {
          {
              put("configs", Arrays.asList(mcuConfig));
          }
        };
        int ind = tpl.lastIndexOf("_");
        if (outName == null) {
          // The output name is derived from the template name, with the last "_" turned into the
          // extension dot, e.g. "main_c.ftl" becomes "main.c".
          outName = tpl.substring(0, ind) + "." + tpl.substring(ind + 1, tpl.lastIndexOf("."));
        }
        if (!new File(outPath).isDirectory()) {
          // mkdir creates only the last path element, so the parent of outPath must already exist.
          new File(outPath).mkdir();
        }

        CodeInput ftlr = new CodeInput(data, tplFile, outPath + File.separator + outName, new ArrayList<Variable>());

        return ftlr;
      }
    }

    return null;
  }
  
  /**
   * Records the HAL modes of every instance of targetPeriph, then generates its specific code.
   * Nothing is recorded or generated when there is no input or no instance list.
   */
  private static void generateSpecificCodeFile(String targetPeriph, List<CodeInput> ipSpecificCodeInput, Context context)  throws Exception  {
    if(ipSpecificCodeInput != null && !ipSpecificCodeInput.isEmpty()) {
      List<String> ipHalModes = new ArrayList<>();
      List<IP> instances = getIPInstances(targetPeriph, context);
      if( instances == null ) return;
      for( IP instance : instances ) {
        List<String> instanceHalModes = new ArrayList<>();
        List<Mode> modeSets = instance.getAllModesSet();
        for( Mode usedMode : modeSets) {
          String hMode = instance.getHalMode(usedMode.getInternalName());
          if(!hMode.equals(""))
            instanceHalModes.add(hMode);
        }
        // An instance with no HAL mode falls back to the peripheral name. The part before the
        // first "_" is taken and trailing digits are stripped, e.g. "USART1_x" becomes "USART" and
        // "I2C3" becomes "I2C".
        if(instanceHalModes.isEmpty()) {
          String halMode = targetPeriph;
          String[] strtab = halMode.split("_");
          if (strtab.length != 0)
          halMode =strtab[0];
          while (halMode.matches(".*\\d++")){
            halMode = halMode.substring(0, halMode.length() - 1);
          }
          ipHalModes.add(halMode);
        }
        else
        {
          ipHalModes.addAll(instanceHalModes);
        }
       
      }
      addPppUsedModulesList(ipHalModes);
      generateSpecificCode(ipSpecificCodeInput, context);
    }
      
  }

  /**
   * Builds the input for RTE_Components.h, which defines the CMSIS device header. The output
   * directory is then set through the software IP configuration manager for RTE_DRIVER/HAL_CORE.
   */
  private static CodeInput getMP13RteCodeInput(Context context) {

    new HashMap<>();
    Map<String, List> inputs = new HashMap<>();
    List<Variable> vars = new ArrayList<>();

    List<String> rteCmp = new ArrayList<>();
    String dbPath = ApiDbMcu.getDataBasePath();
    String templateForHeader = dbPath + "templates/RTE_Components.ftl";
    String outputFile = "RTE_Components.h";
    rteCmp.add(0, "#define CMSIS_device_header \"stm32mp13xx_hal.h\"");
    inputs.put("RTEdatas", rteCmp);
    CodeInput codeInputForContext = new CodeInput(inputs ,templateForHeader,outputFile,vars);
    SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
    swIpConfigManager.updateOutputDir(codeInputForContext, "RTE_DRIVER","HAL_CORE",context);
    return codeInputForContext;
    
  }

}
