/*
 * Middleware models a software component of the generated project on top of IP. It loads its
 * reference configs, config files and BSP components lazily through ApiDbMcu and turns them into
 * CodeInput objects for the code generator; each CodeInput holds a template path, an output file,
 * component maps and variables. initializeCodeInputList builds the per-config inputs and records
 * their positions in indexerOfCodeInputs. getListOfCodeInput later picks the inputs of one ref
 * mode and appends BSP driver inputs produced by verify, generate and the compute methods. BSP
 * choices live in bspUsedByMW, keyed by BSP name, with each entry's semaphore registered in the
 * shared parser; loadConfigV3 and saveConfigV3 round-trip them through Properties.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.CodeInput;
import com.st.microxplorer.codegenerator.Config;
import com.st.microxplorer.codegenerator.ConfigModel;
import com.st.microxplorer.codegenerator.Define;
import com.st.microxplorer.codegenerator.IPConfigModel;
import com.st.microxplorer.codegenerator.LibMethod;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.codegenerator.RefBspComponent;
import com.st.microxplorer.codegenerator.RefComponent;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.codegenerator.SWIPConfigManager;
import com.st.microxplorer.codegenerator.SWIPConfigModel;
import com.st.microxplorer.codegenerator.SubComponent;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.importproject.ImportDMAParameter;
import com.st.microxplorer.importproject.ImportParameterContext;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.ProjectFactory;
import com.st.microxplorer.util.SemaphoreTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings({"PMD.AvoidDuplicateLiterals", "PMD.AvoidCatchingNPE", "PMD.ImmutableField", "PMD.GodClass", "PMD.TooManyFields", "PMD.AvoidReassigningParameters","PMD.LocalVariableCouldBeFinal", "PMD.UselessParentheses"})
public class Middleware extends IP {

	// States of a BSP migration, each carrying a display label in state. setBspDependency acts on
	// NONE, SOURCE, DESTINATION and SUCCESS; every other value leaves the BSP map untouched.
	public enum MigrationState {
	  NONE("No Migration"), 
	  SOURCE("Source"), 
	  DESTINATION("Destination"), 
	  ON_PROGESS("Migration On Progress") ,
	  CANCEL("Cancel"),
	  SUCCESS("Succes"),
	  FAILED("Failed"),
	  TO_BE_REMOVED("IP to be Removed after Migration"),
	  TO_BE_ADDED("IP to be Added after Migration");

	  public final String state;

	  private MigrationState(final String state) {
	    this.state = state;
	  }
	}

	static final Logger LOGGER = LogManager.getLogger(Middleware.class.getName());

	// Configuration file
	protected String configFtl = "mw_conf.ftl";
	
	// Database root read from MxSystem by every constructor. dbPath + templates is the folder most
	// template paths are built from; the bus, errno and conf templates are resolved against
	// ProjectFactory.getDataBasePath() instead.
	protected String dbPath = "";
	protected String templates = "templates/";
	
    // The bus IO, errno and conf template paths are computed once at field initialisation from
    // templates, so a later change to templates does not move them. Each is prefixed with
    // ProjectFactory.getDataBasePath() when used.
    protected String busIoDriver_C_Template =templates + "bsp/bus_io_driver_c.ftl";
	protected String busIoDriver_H_Template = templates + "bsp/bus_io_driver_h.ftl";
	
	protected String busErrnoTemplate = templates + "bsp/bsp_errno_h.ftl";
	protected String busConfTemplate = templates + "bsp/bsp_conf_h.ftl";
    // Suffixes appended to the board file name from updateBspFileName. For a board file name
    // "board_x" they give "board_x_bus.h", "board_x_bus.c", "board_x_errno.h" and
    // "board_x_conf.h".
    protected String BSP_BUS_H_DRIVER = "_bus.h";
    protected String BSP_BUS_C_DRIVER = "_bus.c";
    protected String BSP_ERRNO_H = "_errno.h";
    protected String BSP_CONF_H = "_conf.h";
    // generateCodeInputForBspDependency sets this back to true at the start of each pass, and it
    // is cleared after the first bus IO or common driver. computeBspBusIoDriver emits the errno
    // and conf headers only while it is true, so a second bus driver in the same pass does not
    // produce them again.
    protected boolean errnoConfFiles = true;

	
	
	
	// Code generation
	//ftl template
	protected String codeTemplate = "mw_c.ftl;mw_h.ftl";
	
	// include files (header and libs)
	protected List<String> includeFiles = new ArrayList<String>();
	
	// List of config files specific for the Middleware
	protected List<RefConfigFile> listOfRefConfigFiles = new ArrayList<RefConfigFile>();
	
	  // List of BSP component specific for the Middleware, Template
	  protected List<RefBspComponent> listOfRefBspComponents = new ArrayList<RefBspComponent>();

	  // Non-template files of the BSP component chosen in computeBspComponentDriver; cleared by
	  // clearCodeInput.
	  protected List<MwFile> bspComponentFiles = new ArrayList<MwFile>();
	  // Solution of the last BSP component dependency handled by computeBspComponentDriver.
	  protected String bspComponentName = "";
	  // Code inputs built from BSP component templates. getListOfCodeInput strips
	  // BspComponentDatas from the other inputs and then appends these last, so only these inputs
	  // keep that component.
	  private List<CodeInput> bspComponentCodeInputs = new ArrayList<CodeInput>();
	
	// List of BSP Dependancy used for the Middleware instance
	protected Map<String,BspDependency> bspUsedByMW = new HashMap<String, BspDependency>();

  // List of BSP Dependancy used for STBoard for the Middleware instance
  protected Map<String,BspDependency> bspUsedByMWForStBoard = new HashMap<String, BspDependency>();

	// Mode name to the dependencies whose condition currently holds, rebuilt by
	// initNbBspDependencyByMode; a mode left with no dependency has no key at all.
	protected Map<String,List<BspDependency>> bspDependencyByMode= new HashMap<String,List<BspDependency>>();
	
	// Set to true whenever setCodeTemplate accepts a template.
	protected boolean isSpecificCodeInput = true;
	
	
	// flag used to know whether list is initialized or not
	protected boolean codeInputListInitialized = false;
	
	// Header file name chosen for a ThirdPartySw, stored before the output folder prefix is added.
	protected String appFileName = "";
	
	// Map of code inputs
	// String - RefConfig name
	// List   - set of code input index
	protected Map<String, List> indexerOfCodeInputs = new HashMap<>();
	
	// Max instance of the service
	protected int maxInstances = 1;
	
	// List of modes set
	protected List<String> selectedModeNames = new ArrayList<String>();
	  
	// Static, so every Middleware instance adds to and clears the same list through getIpsUsedByMW
	// and clearIpList.
	protected static List<String> ipsNamesUsedByMW = new ArrayList<String>();
	
	// Set by computeExtiDriver when it emits the EXTI driver files and cleared by clearCodeInput;
	// isExtiDriverUsed reports it.
	protected boolean isExtiUsed = false;
	
	// Variables collected through addVariable and emptied by clearListOfVariables.
	private List<Variable> listOfVariables = new ArrayList<Variable>();
	
	// Set to true by loadConfigV3 once a saved project has been read.
	private boolean loadConfig = false; 
	
	  // Accumulators of BSP generation, holding general BSP driver inputs, bus IO driver inputs,
	  // common driver inputs and class driver inputs. The compute methods only append to them and
	  // never remove entries.
	  private List<CodeInput> bspCodeInputs = new ArrayList<CodeInput>();
      private List<CodeInput> bspBusIoDriver = new ArrayList<CodeInput>();
	  private List<CodeInput> bspCommonDriver = new ArrayList<CodeInput>();
	  private List<CodeInput> bspClassDriver = new ArrayList<CodeInput>();

	// Counts of user LED and button dependencies from the "Unknown" and HAL_EXTI_DRIVER APIs,
	// exported as NumberOfUserLed and NumberOfUserButton.
	private int nbLed = 0;
	private int nbButton = 0;

	// Counts of LED and button dependencies handled through BSP_COMMON_DRIVER, exported as
	// NumberOfLed and NumberOfButton. All four counters are reset at the start of each generation
	// pass and by clearCodeInput.
	private int nbBspCommonLed = 0;
	private int nbBspCommonButton = 0;
	// Set by addDmaConfiguration, so the last dependency processed decides its value; it becomes
	// the busIODriverWithDma variable of the BSP code inputs.
	private boolean BUS_IO_DRIVER_WITH_DMA = false;
    // GPIO pin numbers whose EXTI line feeds a BSP dependency with an enabled NVIC vector, each
    // listed once; filled in verify and emptied by clearCodeInput.
    private List<Integer> bspExtiLines = new ArrayList<Integer>();

	// Static flag shared by all instances. When true, FATFS config files get the HALCompliant
	// variable in HAL compliant mode.
	private static boolean bUseGetHandle = false;
	
	// True by default. setBspDependency, resetBspDependency, isBspConfigured and
	// verifyBspConfiguration rewrite it, and a false value makes getErrorMessage return a message.
	protected boolean bConfigured = true;
	 
	// When true, getBspDependencyByMode rebuilds bspDependencyByMode before returning it.
	protected boolean checkBspConfig = false;

	// Text "true" or "false" that saveConfigV3 writes under .BSP.STBoard for every saved
	// dependency.
	private String stBoard = "false";
	  
	// Component group to a RefComponent carrying the expanded file list, filled by
	// addFilesToCodeGenerator; a later component with the same group replaces the earlier one.
	private Map <String, RefComponent> listOfComponentForGPDSC = new ConcurrentHashMap<String, RefComponent>();

	// Middleware version read from the saved project for LWIP, "2.0.0" when absent.
	private String iocMWVersion = "";
	  
	// Board name lowercased with dashes turned into underscores. loadConfigV3 clears it and
	// updateBspFileName refills it lazily.
	protected String boardName = "";
	// Name used for the generated BSP files
	protected String bspBoardName = "";


	// When false, getIpsUsedByBSP, getIpsUsedByBspCommonDriver and getGpioUsedByFunctionality
	// leave out common-driver dependencies, and computeBspDriver generates no common driver files
	// for them.
	private boolean bspCommonDriverGeneratedByCubeMX = true;

	protected List<String> configFiles = new ArrayList<String>();
	
	// Drives setBspDependency; SUCCESS is turned back into NONE there.
	protected MigrationState migrationState = MigrationState.NONE;
	    
	// Instance name to module name. A non-empty entry makes ThirdPartySw output names replace
	// packName with the module name.
	protected HashMap<String,String> moduleNames = new HashMap<String, String>();	
	  
	// Text replaced in ThirdPartySw output file names, compared in lower case.
	protected String packName = "";
	

	// Group of middleware source files with nested subgroups.
	public class MwGroup{
		public String groupName = "";
		public String subGroupName = "";
		public List<MwGroup> subGroups = new ArrayList<MwGroup>();
		public List<MwFile> m_sSourceFilesNameList = new ArrayList<MwFile>(); /*< Collection of project source files */

		/**
		 * Returns the first subgroup whose subGroupName equals the argument exactly, or null when
		 * none matches.
		 */
		MwGroup getSubGroup(String subGroupName){
			MwGroup ProjectSubGroup = null;
			for (MwGroup group : subGroups) {
				if(group.subGroupName.contentEquals(subGroupName)){
					ProjectSubGroup = group;
					break;
				}
			}
			return ProjectSubGroup;
		}
		/**
		 * Builds relativePath + the enclosing middleware's rootFolder + each file's full name,
		 * skipping files of category "header". For "../", root "Middlewares/M/" and "src/a.c", the
		 * entry is "../Middlewares/M/src/a.c".
		 */
		public List<String> getFilesList(String relativePath) {
			List<String> result = new ArrayList<String>();
    		m_sSourceFilesNameList.stream().filter(mwf -> !"header".equals(mwf.getCategory())).forEachOrdered(
    		   mwf -> result.add(relativePath+rootFolder+mwf.getFullName()));
    		return result;
    	}
	}
		
	/*
	 *  Gives a middleware structure 
	 */
	private Map<String,MwGroup> mwGroupFileNames = new HashMap<String,MwGroup>();

	
	// Every constructor reads the database path and normalises the current board name: dashes
	// become underscores and the text is lowercased, so "Board-X1" becomes "board_x1".
	public Middleware() {
		super("","","");
		MxSystem.getMxSystem();
		dbPath = MxSystem.getDataBasePath();
		boardName = MxSystem.getMxBoard().getBoardName();
		boardName = boardName.replaceAll("-", "_");
		boardName= boardName.toLowerCase();
	}

	/**
	 * @param name
	 */
	public Middleware(String name) {
		super(name, "", "");
		MxSystem.getMxSystem();
		dbPath = MxSystem.getDataBasePath();
		boardName = MxSystem.getMxBoard().getBoardName();
		boardName = boardName.replaceAll("-", "_");
		boardName= boardName.toLowerCase();
	}

	/**
	 * 
	 * @param ipName
	 * @param instance
	 * @param version
	 */
	public Middleware(String ipName, String instance, String version) {
		super(ipName, instance, version);
		MxSystem.getMxSystem();
		dbPath = MxSystem.getDataBasePath();
		boardName = MxSystem.getMxBoard().getBoardName();
		boardName = boardName.replaceAll("-", "_");
		boardName= boardName.toLowerCase();
	}
	
	/**
	 * 
	 * @param name
	 * @param instance
	 * @param version
	 * @param rootFolder
	 */
	public Middleware(String name, String instance, String version, String rootFolder) {
		super(name, instance, version);
		// The given rootFolder replaces whatever value the field held after the super constructor
		// ran.
		this.rootFolder = rootFolder;
		MxSystem.getMxSystem();
		dbPath = MxSystem.getDataBasePath();
		boardName = MxSystem.getMxBoard().getBoardName();
		boardName = boardName.replaceAll("-", "_");
		boardName= boardName.toLowerCase();
	}
	
	// Pre-OS and post-OS init function names gathered by createIPConfigModelList across all
	// configs, each kept once in first-seen order.
	List<String> preOsInitFct = new ArrayList<String>();
	List<String> postOsInitFct = new ArrayList<String>();
	
	
	// Returns the live list, so changes made by the caller show up here.
	public  List<String> getPresOsInitFct(){
		return preOsInitFct;
	}
	
	
	public  List<String> getPostOsInitFct(){
		return postOsInitFct;
	}
	
	
	/**
	 * Find pre Os init function 
	 */
	public  List<String> getPresOsInitFct(List<CodeInput> codeInputs){
		// Walks each code input's "IPdatas" component down through IPConfigModels, ConfigModels
		// and Configs to their LibMethods for this middleware, and keeps the PRE_OS names once
		// each in first-seen order. Inputs without "IPdatas" are skipped. The local list shadows
		// the field, so the field is not changed.
		List<String> preOsInitFct = new ArrayList<String>();

		for (CodeInput codeInput : codeInputs) {
			Map<String,List> componentList = codeInput.getComponents();
			if (componentList.containsKey("IPdatas")) {
				List<IPConfigModel> list = (List<IPConfigModel>)componentList.get("IPdatas");
			  for (IPConfigModel ipconfigmodel : list) {

					List<ConfigModel> configModelList = ipconfigmodel.getConfigModelList();
					for (ConfigModel cfgModel : configModelList) {
						List<Config> configs = cfgModel.getConfigs();
						for (Config cfg : configs) {
							List<LibMethod> libMethods = cfg.getLibMethod(this);
							for (LibMethod libMethod : libMethods) {
								if(libMethod.getOsCall().equals(LibMethod.OsCallType.PRE_OS) && !preOsInitFct.contains(libMethod.getName())) {
									preOsInitFct.add(libMethod.getName());
								}
							}
						}
					}
				} 

			}
		}
		return preOsInitFct;
	}

	/**
	 * Find post Os init function 
	 */
	public  List<String>  getPostOsInitFct(List<CodeInput> codeInputs) {
		// Same walk as getPresOsInitFct(List), keeping POST_OS names instead.
		List<String> postOsInitFct = new ArrayList<String>();
		for (CodeInput codeInput : codeInputs) {
			Map<String,List> componentList = codeInput.getComponents();
			if (componentList.containsKey("IPdatas")) {
				List<IPConfigModel> list = componentList.get("IPdatas");
				for (IPConfigModel ipconfigmodel : list) {
					List<ConfigModel> configModelList = ipconfigmodel.getConfigModelList();
					for (ConfigModel cfgModel : configModelList) {
						List<Config> configs = cfgModel.getConfigs();
						for (Config cfg : configs) {
							List<LibMethod> libMethods = cfg.getLibMethod(this);
							for (LibMethod libMethod : libMethods) {
								if(libMethod.getOsCall().equals(LibMethod.OsCallType.POST_OS) && !postOsInitFct.contains(libMethod.getName())) {
									postOsInitFct.add(libMethod.getName());
								}
							}
						}
					}
				} 

			}
		}
		return postOsInitFct;
	}
	
  /**
   * Enable or disable the BSP dependency refresh done by getBspDependencyByMode
   * @param check
   */
   public void checkBspDependency(boolean check){
     this.checkBspConfig = check;
   }
	
	public String getAppFileName() {
		return appFileName;
	}

  public String getMwName() {
    return this.name;
  }
  
  public boolean hasModuleName(){
	  boolean result = false;
	  // True only when moduleNames holds a non-empty entry for this instance name.
	  if ((moduleNames.get(this.getInstanceName()) != null) && !moduleNames.get(this.getInstanceName()).isEmpty()) {
		  result = true;
	  }
	  return result;
  }
  
  public String getModuleName(){
	  return getMwName();
  }

  public List<String> getConfigFiles(){
    return configFiles;
  }
  
  /**
   * return BSP Dependancy
   * @return
   */
  public Map<String,List<BspDependency>> getBspDependencyByMode(){
    // With checkBspConfig set, the map is rebuilt from the current conditions on every call.
    if (checkBspConfig){
      initNbBspDependencyByMode();
    }
    return bspDependencyByMode;
  }  
  
  // used to share bus io bsp component dependency
  public List<CodeInput> getCodeInputForBspIoDriver(Context context) {
    // Returns the bus IO inputs of the last generation pass; the context is not consulted.
    return bspBusIoDriver;
  }

  
  // used to share bsp class driver dependency
  public List<CodeInput> getCodeInputForBspClassDriver() {
    return bspClassDriver;
  }
  
  // used to share bsp common driver dependency
  public List<CodeInput> getCodeInputForBspCommonDriver() {
	  // Each call appends NumberOfLed and NumberOfButton again to every common-driver input, so
	  // repeated calls leave repeated variables.
	  for (CodeInput codeInput : bspCommonDriver) {
		  codeInput.getVariables().add(new Variable("NumberOfLed",String.valueOf(nbBspCommonLed)));
		  codeInput.getVariables().add(new Variable("NumberOfButton",String.valueOf(nbBspCommonButton)));
	  }
    return bspCommonDriver;
  }
  
  
  public int getNbLedForBspCommon(){
    return  nbBspCommonLed;
  }

  public int getNbButtonForBspCommon() {
    return nbBspCommonButton;
  }
  
  public List<String> getBspDriverFiles(){
	  List<String> bspFiles = new ArrayList<String>();
	  for (CodeInput codeInput : bspCommonDriver) {
		  // Paths are relative to the project folder and point into the board's BSP folder.
		  // replaceAll with the regex "/" and the replacement "\\\\" yields one backslash, so
		  // folder "B1" and file "b1.c" give "..\Drivers\BSP\B1\b1.c". Common driver files come
		  // first, then bus IO files, each listed once.
		  String outPutFile = "../Drivers/BSP/" + MxSystem.getMxBoard().getBspBoardFolderName() + "/"
	    		  	+ codeInput.getOutputFile();
	      outPutFile = outPutFile.replaceAll("/", "\\\\");
		   if(!bspFiles.contains(outPutFile)) {
			  bspFiles.add(outPutFile);
		  }    
	  }
	  for (CodeInput codeInput : bspBusIoDriver) {
		  String outPutFile = "../Drivers/BSP/" + MxSystem.getMxBoard().getBspBoardFolderName() + "/"
	    		  	+ codeInput.getOutputFile();
	      outPutFile = outPutFile.replaceAll("/", "\\\\");
		   if(!bspFiles.contains(outPutFile)) {
			  bspFiles.add(outPutFile);
		  }    
	  }
	  return bspFiles;
  }


  
// Reports false whenever the MCU already ships a HAL EXTI driver, because computeExtiDriver then
// emits no EXTI files.
public boolean isExtiDriverUsed() {
	boolean result = false;
	if(isHalExtiDelivered()){
		result = false;
	}else {
		result = isExtiUsed;
	}
	return result;
  }


  
public List<Integer> getBspExtiLines() {
	return bspExtiLines;
}
  

  public String getExtiHandleType() {
    return "EXTI_HandleTypeDef";
  }

  
  // Prefix of the EXTI handle names; the returned value is "H_EXTI_".
  public String getExtiHandleNamePrefix() {
    String result= "H_EXTI_"; 
    if ("true".contentEquals("false")) {
      result = "hexti";
    } else {
      result = "H_EXTI_";
    }
    return result; 
  }
  
  /**
   *  Check for dependency (called from UI)
   * @return
   */
  public boolean initBspDependencyByMode() {
    // True when at least one dependency of an in-use mode passes its condition; the map is rebuilt
    // as a side effect.
    return (initNbBspDependencyByMode() > 0);
  }
  
  
// Clears bspDependencyByMode, then for each in-use ref mode keeps the dependencies whose condition
// is empty or accepted by the parser, stores only non-empty lists and returns the total kept. For
// example, modes with lists [a, b] and [c], where b's condition fails, give {m1: [a], m2: [c]} and
// return 2. Reading listOfRefBspComponents through its getter first loads the config if it has not
// been read.
public int initNbBspDependencyByMode() {
    
    List<String> modeNames = getInUseRefModes();
    listOfRefBspComponents = getListOfRefBspComponents();
    int numberOfBspDependency = 0;
    bspDependencyByMode.clear();
    for (String modeName : modeNames) { //Look into the used mode
      List<BspDependency> bspDependencyAvailable = new ArrayList<BspDependency>();
      List<BspDependency> bspDependencies = getRefModeBspDependencies(modeName);
	  for (BspDependency bsp : bspDependencies) {
		  String bspName = bsp.getBspName();
		  // A dependency's condition is stored under its own BSP name.
		  if(!bsp.getCondition(bspName).isEmpty()) {
			  String condition = bsp.getCondition(bspName);
			  if(parser.checkCondition(condition,this,null) == true) {
				  bspDependencyAvailable.add(bsp);
			  }else {
				//do not take into account this Bsp Dependency
			  }
		  }else {
			  bspDependencyAvailable.add(bsp);
		  }
	  }
      numberOfBspDependency +=bspDependencyAvailable.size();
      if (!bspDependencyAvailable.isEmpty()) {
        bspDependencyByMode.put(modeName, bspDependencyAvailable);
      }
    }
    return numberOfBspDependency;
  }
  


// False for an unknown mode name as well as for an unset one.
public boolean isModeSet(String modeName){
    boolean result = false;
    Mode mode = getMode(modeName);
    if ((mode != null) && mode.isSet()) {
        result = true;
    }
    return result;
  }
  
// Groups the dependencies of every set mode by BSP name. A name declared by several set modes
// collects one entry per declaration, and checkIfBspHasBeenReplaced then compares those entries
// against the stored choice.
private Map<String,List<BspDependency>> findVisibleBspByName() {
	Map<String,List<BspDependency>> map = new HashMap<>();
	for (Map.Entry<String, List<BspDependency>> entry : bspDependencyByMode.entrySet()) {
	  if(isModeSet(entry.getKey()) == true){
	    for (BspDependency usedBsp : entry.getValue()) { 
	      String bspName = usedBsp.getBspName();
	      List<BspDependency> list;
	      if(map.containsKey(bspName)) {
	        list = map.get(bspName);
	      }else {
	        list = new ArrayList<>();
	        map.put(bspName, list);
	      }
	      list.add(usedBsp);
	    }
	  }
	}
	// with this structure we have find all visible bsp identify per name
	// we now need to verify if this bsp has already been used
	return map;
}

// Expects visibleBspMap to hold currentConfig's name, which cleanBspConfig checks first. When no
// visible dependency of that name matches the stored one, the stored one is scheduled for removal.
// If exactly one non-matching alternative is visible, a copy of it that takes over the stored
// solution is also scheduled for addition. For example, stored mode "A" with visible [mode "B"]
// becomes B on the same pin or instance; with two alternatives the choice is only removed.
private void checkIfBspHasBeenReplaced(BspDependency currentConfig,
      Map<String,List<BspDependency>> visibleBspMap, List<BspDependency> configsToRemove,
      List<BspDependency> configsToAdd) {

    String bspName = currentConfig.getBspName();
    List<BspDependency> bspDeps = visibleBspMap.get(bspName);
    int matchingCount = 0;
    int notMatchingCount = 0;
    BspDependency otherBspDep = null;

    for (BspDependency bspDep : bspDeps) { 
      if(bspDep.matches(currentConfig)) {
        matchingCount++;
      }else {
        notMatchingCount++;
        otherBspDep = bspDep;
      }
    }
    if(matchingCount == 0) {
      // we have for this name configuration newly visible
      // we have to point out that the used configuration needs to be removed
      configsToRemove.add(currentConfig);
      if(notMatchingCount == 1) {
        // we can replace the configured one by the only visible one
        BspDependency newConfig = new BspDependency(otherBspDep);
        newConfig.setSolution(currentConfig.getSolution());
        configsToAdd.add(newConfig);
      }
    }
  }

  
// Removals and additions are collected first and applied after the loop, because changing
// bspUsedByMW while iterating its entry set would throw ConcurrentModificationException. Names no
// longer visible are removed outright. Removals run before additions so that removing a
// predecessor does not drop a replacement with the same name or semaphore. The returned list holds
// every removed choice, replaced ones included.
public List<BspDependency> cleanBspConfig(){
    Map<String,List<BspDependency>> visibleBspMap = findVisibleBspByName();
    List<BspDependency> configsToRemove = new ArrayList<BspDependency>();
    List<BspDependency> configsToAdd = new ArrayList<BspDependency>();
    
    // iterate on used bsp configuration
    // search in view bsp if the name is found
    for (Map.Entry<String, BspDependency> entry : bspUsedByMW.entrySet()) { 
      String bspName = entry.getKey();
      if(visibleBspMap.containsKey(bspName)) {
        // ok used
        checkIfBspHasBeenReplaced(entry.getValue(), visibleBspMap , configsToRemove, configsToAdd);
      }else {
        configsToRemove.add(entry.getValue());
      }
    }
    for (BspDependency bsp : configsToRemove) {
      removeBspConfig(bsp);
    }
    for (BspDependency bsp : configsToAdd) {
      addBspConfig(bsp);
    }
    return configsToRemove;
  }

  
  
  /**
    * @param bspDependencyByMode the bspDependencyByMode to set
    */
  public void setBspDependencyByMode(Map<String,List<BspDependency>> bspDependencyByMode) {
    // Replaces the map reference itself, so the caller's map is used from then on.
    this.bspDependencyByMode = bspDependencyByMode;
  }

  /**
   * reset bspDependencyByMode list
   */
  public void resetBspDependencyByMode() {
    this.bspDependencyByMode.clear();
  }
  
  public List<MwFile> getBspComponentFiles() {
    return bspComponentFiles;
  }
  
  public String getBspcomponentName() {
    return bspComponentName;
  }
  
  // Always true here.
  public boolean allowCrossContextBusIoSharing() {
    return true;
  }
  
  /**
   * @param dbPath the dbPath to set
   */
  public void setDbPath(String dbPath) {
    this.dbPath = dbPath;
  }

  /**
   * @return the dbPath
   */
  public String getDbPath() {
    return dbPath;
  }

  /**
   * @param bConfigured the bConfigured to set
   */
  public void setConfigured(boolean bConfigured) {
    this.bConfigured = bConfigured;
  }

  /**
   * @return bConfigured value
   *
   */
  public boolean getConfigured() {
    return bConfigured;
  }
  
  // Empty while bConfigured is true.
  @Override
  public String getErrorMessage() {
    String errorMessage = "";
    if (!bConfigured) {
      errorMessage = "Verify the Platform Settings Tab ";
    }
    return errorMessage;
  }
  
  /**
   * @return the includeFiles
   */
  public List<String> getIncludeFiles() {
    // bConfigFileRead is inherited. When it is false, ApiDbMcu.initConfigParameters loads this
    // middleware's configuration first; this and the other lazy getters below rely on that.
    if (!bConfigFileRead) {
      ApiDbMcu.initConfigParameters(this);
    }
    return includeFiles;
  }


  /**
   * @param includeFiles the includeFiles to set
   */
  public void setIncludeFiles(List<String> includeFiles) {
    // Null or empty lists are ignored; an accepted list is also pushed into every existing code
    // input.
    if ((includeFiles != null) && (!includeFiles.isEmpty())) {
      this.includeFiles = includeFiles;
      for (int i = 0; i < codeInputs.size(); i++) {
        codeInputs.get(i).setIncludeFiles(includeFiles);
      }
    }
  }



 
/**
   * @param rootFolder the rootFolder to set
   */
  @Override
  public void setRootFolder(String rootFolder) {
    this.rootFolder = rootFolder;
  }

  /**
   * @return the rootFolder
   */
  public String getRootFolder() {
    if (!bConfigFileRead) {
      ApiDbMcu.initConfigParameters(this);
    }
    return rootFolder;
  }


  



  /**
    * @return the specificCodeInput
    */
  public boolean isSpecificCodeInput() {
    return isSpecificCodeInput;
  }

  /**
   * @param specificCodeInput the specificCodeInput to set
   */
  public void setSpecificCodeInput(boolean specificCodeInput) {
    this.isSpecificCodeInput = specificCodeInput;
  }

  /**
    * @param codeTemplate the codeTemplate to set
    */
  public void setCodeTemplate(String codeTemplate) {
    // A non-empty template other than the generic pair "app_middleware_h.ftl;app_middleware_c.ftl"
    // is stored and marks the inputs as specific. Null clears the template, while an empty string
    // or that pair keeps the current value.
    if ((codeTemplate != null) && (!codeTemplate.isEmpty())
        && (!codeTemplate.contentEquals("app_middleware_h.ftl;app_middleware_c.ftl"))){
      isSpecificCodeInput = true;
      this.codeTemplate = codeTemplate;
    }  
    if (codeTemplate == null) {
      this.codeTemplate = null;
    }

  }

  /**
   * @return the codeTemplate
   */
  public String getCodeTemplate() {
    if (!bConfigFileRead) {
      ApiDbMcu.initConfigParameters(this);
    }
    return codeTemplate;
  }
  
  /**
   * @param maxInstance the maxInstance to set
   */
  public void setMaxInstance(int maxInstance) {
    this.maxInstances = maxInstance;
  }

  /**
   * @return the maxInstances
   */
  public int getMaxInstance() {
    return maxInstances;
  }




  /**
	 * @param name the name of the ref config to look for
	 */
  public Config getRefConfig(String name) {
    // Returns the first ref config whose name equals the argument exactly, or null, after loading
    // the configuration if needed.
    Config config = null;
    if (!bConfigFileRead) {
      ApiDbMcu.initConfigParameters(this);
    }
    for (Config c : listOfRefConfigs) {
      if (c.getName().contentEquals(name)) {
        config = c;
        break;
      }
    }
    return config;
  }


  /**
   * @param listOfRefConfigFiles set listOfRefConfigFiles value
   *
   */
  public void setListOfRefConfigFiles(List<RefConfigFile> listOfRefConfigFiles) {
    // Null or empty lists are ignored, so the current list is kept.
    if ((listOfRefConfigFiles != null) && !listOfRefConfigFiles.isEmpty()) {
      this.listOfRefConfigFiles = listOfRefConfigFiles;
    }
	}


  /**
    * @return the listOfRefConfigFiles
    */
    public List<RefConfigFile> getListOfRefConfigFiles(){
    if (!bConfigFileRead) {
	ApiDbMcu.initConfigParameters(this);
      }
    return listOfRefConfigFiles;
  }
    
   /**
    * @return the listOfRefBspComponents
    */
   public List<RefBspComponent> getListOfRefBspComponents(){
     String s = this.name;
     if (!bConfigFileRead) {
         ApiDbMcu.initConfigParameters(this);
     }
     return listOfRefBspComponents;
   }
    
    
    /**
     * @param listOfRefBspcomponents the listOfRefBspcomponents to set
     *
     */
    public void setListOfRefBspcomponents(List<RefBspComponent> listOfRefBspcomponents) {
      this.listOfRefBspComponents = listOfRefBspcomponents;
    }
    

  
  /**
   * get mode selected Name
   * @return the selected mode name
   */
  public List<String> getSelectedModeName() {
    // The cached names are replaced only when the middleware is used and at least one mode is set;
    // otherwise the names from the last refresh are returned.
    List<Mode> selectedModes = null; 
    if (this.isUsed()) {
      selectedModes = getModesSet();
      if (!selectedModes.isEmpty()) {
        selectedModeNames.clear();
        for (Mode mode : selectedModes) {
          selectedModeNames.add(mode.getInternalName());
        }
      }
    }
    return selectedModeNames;
  }

  /**
   * Clear the list of IPs used by the middlewares
   */
  public void  clearIpList() {
    ipsNamesUsedByMW.clear();
  }
  
  /**
   * get used IP by the Middleware instance
   * use to identify dependency per mode for a middleware
   * @return the list of IP used by the middleware
   */
  public List<String> getIpsUsedByMW(){
    // For each semaphore the parser reports, checks the conditions of every mode and of its set
    // submodes. When a condition contains the semaphore name, the IP name between the leading
    // "MW_" and the following "_MW" is added once. For "MW_SPI_MW" the start is 3 and the end is
    // the index of "_MW", 6, giving "SPI". Results go into the static list shared by all
    // instances.
    String semaphore; 
    String ipName;
    List<String> semaphoresUsedByMW = parser.getSemaphoreUsedByMW();
    for (String s : semaphoresUsedByMW) { 
    	semaphore = s; 
    	for (Mode mode : listOfModes) {
    		List<String>  conditons = getListOfModeConditions(mode);
    		for (String conditon : conditons) {
    			if (conditon.contains(semaphore)) {
    				int first = semaphore.indexOf("MW_");
    				if(first == 0) {
    					first = 3;
    				}
    				int last = semaphore.indexOf("_MW");
    				ipName = semaphore.substring(first, last);
    				if (!ipsNamesUsedByMW.contains(ipName)) {
    					ipsNamesUsedByMW.add(ipName);
    				}      
    			}
    		}
    	}
    }   
    return ipsNamesUsedByMW;
  }

  /**
   * getIpsUsedByBSP
   * @return
   */
  public List<String> getIpsUsedByBSP() {
    // Collects the solution of each chosen dependency whose API is in the first case group, and of
    // BSP_COMMON_DRIVER ones only when common drivers are generated. Each solution appears once,
    // and other APIs are ignored.
    List<String> result = new ArrayList<>();
    Set<String> bspNames = bspUsedByMW.keySet();
    BspDependency bsp  = null;
    for (String s : bspNames) {
      bsp = bspUsedByMW.get(s);
      String bspSolution = bsp.getSolution();
      String api = bsp.getApi();
      switch(api) {
      case "BSP_BUS_DRIVER":
      case "BSP_CLASS_DRIVER":
      case "GPIO_FOR_SHIELD":
      case "UnknownBspDriver":
      case "Unknown":
	  case "HAL_EXTI_DRIVER":
        if (!result.contains(bspSolution)) {
          result.add(bspSolution);
        }
        break;
      case "BSP_COMMON_DRIVER":
        if(bspCommonDriverGeneratedByCubeMX) {
          if (!result.contains(bspSolution)) {
            result.add(bspSolution);
          }
        }
        break;
        
      default:
    	  break;
      }
    } 
    return result;
  }

  
  /**
   * getIpsUsedByBspBusIODriver
   * @return
   */
  public List<String> getIpsUsedByBspBusIODriver(Context context) {
    // When isCustomOrNucleoBoard() holds and a context is given, a bus driver's solution is listed
    // only if this middleware is selected in that context. Otherwise, including with a null
    // context, every bus driver solution is listed once.
    List<String> result = new ArrayList<>();
    Set<String> bspNames = bspUsedByMW.keySet();
    BspDependency bsp  = null;
    boolean nucleoOrCustomBoard = false;
    if(MxSystem.getMxBoard().isCustomOrNucleoBoard()) {
    	nucleoOrCustomBoard = true;
    }
    for (String s : bspNames) {
      bsp = bspUsedByMW.get(s);
      String bspSolution = bsp.getSolution();
      String api = bsp.getApi();
      if (api.contentEquals("BSP_BUS_DRIVER")){
        if (!result.contains(bspSolution)) {
        	if(nucleoOrCustomBoard && context != null) {
            	if(context.isIPSelected(this)) {
            		result.add(bspSolution);
            	}
            }else {
            	result.add(bspSolution);
            }
        }
      }
    } 
    return result;
  }
  
  /**
   * getIpsUsedByBspCommonDriver
   * @return
   */
  public List<String> getIpsUsedByBspCommonDriver() {
    // Solutions of BSP_COMMON_DRIVER dependencies, each once, or an empty list when common drivers
    // are not generated.
    List<String> result = new ArrayList<>();
    Set<String> bspNames = bspUsedByMW.keySet();
    BspDependency bsp  = null;
    if(bspCommonDriverGeneratedByCubeMX) {
      for (String s : bspNames) {
        bsp = bspUsedByMW.get(s);
        String bspSolution = bsp.getSolution();
        String api = bsp.getApi();
        if (api.contentEquals("BSP_COMMON_DRIVER")){
          if (!result.contains(bspSolution)) {
            result.add(bspSolution);
          }
        }
      } 
    }
    return result;
  }
  
  
  // Solutions of GPIO_FOR_SHIELD and IP_FOR_SHIELD dependencies, each once; other APIs fall
  // through the switch.
  public List<String> getIpsGpioUsedByBsp() {
    List<String> result = new ArrayList<>();
    Set<String> bspNames = bspUsedByMW.keySet();
    BspDependency bsp  = null;
    for (String s : bspNames) {
      bsp = bspUsedByMW.get(s);
      String bspSolution = bsp.getSolution();
      String api = bsp.getApi();
      switch(api) {
      case "GPIO_FOR_SHIELD":
      case "IP_FOR_SHIELD":
        if (!result.contains(bspSolution)) {
          result.add(bspSolution);
        }
        break;
      }
    } 
    return result;
  }
  
  
  // Groups the solutions of BSP_COMMON_DRIVER dependencies by BSP name, in map iteration order;
  // the context is not consulted.
  public HashMap<String, List<String>>getGpioUsedByFunctionality(Context context) {
    HashMap<String, List<String>> result = new HashMap<>();
    Set<String> bspNames = bspUsedByMW.keySet();
    BspDependency bsp  = null;
    if(bspCommonDriverGeneratedByCubeMX) {
      for (String s : bspNames) {
        bsp = bspUsedByMW.get(s);
        String bspSolution = bsp.getSolution();
        String api = bsp.getApi();
        switch(api) {
          case "BSP_COMMON_DRIVER":
          String name = bsp.getBspName();
            if(result.get(name) == null) { 
              List<String> gpioForBspCommon = new ArrayList<String>();
              gpioForBspCommon.add(bspSolution);
              result.put(name, gpioForBspCommon);
            }else {
              result.get(name).add(bspSolution);
            }
              break;
            
          default:
            break;
        }
      } 
    }
      return result;
  }
  
  
  // Same grouping for GPIO_FOR_SHIELD dependencies, without the common-driver flag.
  public HashMap<String, List<String>> getGpioUsedByShield(Context context) {
    HashMap<String, List<String>> result = new HashMap<>();
    Set<String> bspNames = bspUsedByMW.keySet();
    BspDependency bsp  = null;
      for (String s : bspNames) {
        bsp = bspUsedByMW.get(s);
        String bspSolution = bsp.getSolution();
        String api = bsp.getApi();
        switch(api) {
          case "GPIO_FOR_SHIELD":
            String name = bsp.getBspName();
            if(result.get(name) == null) { 
              List<String> gpioForShield = new ArrayList<String>();
              gpioForShield.add(bspSolution);
              result.put(name, gpioForShield);
            }else {
              result.get(name).add(bspSolution);
            }
              break;
              
            default:
              break;
        } 
      }
  
      return result;
  }
  

  /**
   * add RefConfig to the list of RefConfig
   * @param config
   */
  public void addRefConfig(Config config) {
    // Creates the list on first use if it is null.
    if (listOfRefConfigs == null) {
      listOfRefConfigs = new ArrayList<Config>();
    }
    listOfRefConfigs.add(config);
  }
  
  /**
   * add RefConfigFile to the list of RefConfigFile
   * @param refConfigFile
   */
  public void addRefConfigFile(RefConfigFile refConfigFile) {
    if (listOfRefConfigFiles == null) {
      listOfRefConfigFiles = new ArrayList<RefConfigFile>();
    }
    listOfRefConfigFiles.add(refConfigFile);
  }
 
  
  /**
   *   add files to the Code generator
   * @param context
   * @return the status of the operation
   */
  public boolean addFilesToCodeGenerator(Context context) {
    // Builds the component names of every set mode with getMiddlewareModes, hands them to the
    // private overload and returns its result. The USB function names gathered here stay local.
    boolean result = false;
    IPConfigModel ipConfigModel = null;
    SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
    List<String> mwFunctionName = new ArrayList<String>();
    
    ipConfigModel = swIpConfigManager.getIpInstanceConfigModel();
    if (ipConfigModel != null) {  
      mwFunctionName.addAll(getMwFunctionForUsb(ipConfigModel));
    }
    
    List<String> middlewareModes = new ArrayList<String>();
    List<Mode> mwModes = getModesSet();
    if (mwModes != null) {
      for (Mode mode : mwModes){
        middlewareModes.addAll(getMiddlewareModes(mode));
      }
    }
    
    result = addFilesToCodeGenerator(middlewareModes);
    return result;
  }

  /**
   * get list of component for GPDSC 
   */
  public Map<String, RefComponent> getListOfcomponentForGpdsc() {
    return this.listOfComponentForGPDSC;
  }
  
  /**
   * initialize Code input list 
   */
public void initializeCodeInputList(Context context) {
    // Rebuilds only while codeInputListInitialized is false, and clears indexerOfCodeInputs
    // together with codeInputs so stored positions stay valid. For each ref config it creates the
    // C and header inputs. When the config lists config files, it also creates one input per
    // matching header or source file. A failure for one config is logged, and the next config is
    // still processed.
    LOGGER.debug(codeInputListInitialized);
    if (!codeInputListInitialized) { 
      indexerOfCodeInputs.clear();
      codeInputs.clear();
      List<CodeInput> codeInputsList;
      for (Config config : listOfRefConfigs) {
        try {
          codeInputsList = createCodeInputForIPConfigModel(config);
          addCodeInputForIPConfigModel(config, codeInputsList);
          if (config.hasRefConfigFile()) {
            List<String>  configFileList = config.getConfigFileList();
            if (configFileList != null) {
              createAndAddCodeInputForSWIPConfigModel(config, context);
            }
          }
        } catch (Exception e) {
          LOGGER.error("Error when creating code inputs for " + getInstanceName(), e);
        }
      }
    }
    LOGGER.debug("Number of Code Inputs:" + codeInputs.size());
    LOGGER.debug(codeInputListInitialized);
  }

  /*
   * return true if list of CodeInputExists
   */
public boolean isListOfCodeInputExist() {
    boolean result = false;
    if ((codeInputs != null) && (!codeInputs.isEmpty())) {
      result = true;
    }
    return result;
  }


  /**
   * get Specific CodeInput
   * @return
   */
public List<CodeInput> getSpecificCodeInput(String ipName, Context context) {
     // Asks SWIPConfigManager for this middleware's specific inputs and registers the root folder
     // for compilation. It tags the BSP inputs with busIODriverWithDma when DMA was found, and
     // adds IpInstanceName to each returned input.
     List<CodeInput> codeInputList = null;
    SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
	codeInputList = swIpConfigManager.getSpecificCodeInputList(this, context);
	CodeGenerator.addFileToCompile(getRootFolder(), "RootFolder");
	for (CodeInput codeInput : bspCodeInputs) {
		if(BUS_IO_DRIVER_WITH_DMA) {
			codeInput.getVariables().add(new Variable("busIODriverWithDma","true"));
		}
 	}

	for (CodeInput codeInput : codeInputList) {
		codeInput.getVariables().add(new Variable("IpInstanceName",ipName));
	}
	return codeInputList;
  }

  /**
   * Clear code input
   */
public void clearCodeInput() {
    // Resets the BSP accumulators, EXTI lines, EXTI flag and counters, which the compute methods
    // only add to; call it before a new generation pass.
    bspComponentFiles.clear();
    bspCodeInputs.clear();
    bspBusIoDriver.clear();
    bspCommonDriver.clear();
    bspComponentCodeInputs.clear();
    bspExtiLines.clear();
    isExtiUsed = false;
    nbLed = 0;
    nbButton = 0;
    nbBspCommonLed = 0;
    nbBspCommonButton = 0;
}

  /*
   * Code inputs of the given ref mode, BSP ones included
   */
public List<CodeInput> getListOfCodeInput(String refModeName, Context context) {
    // Returns the cached inputs of the ref mode followed by the BSP inputs built for it. When BSP
    // inputs exist, every input gets Platform and BoardName. Any usbh_conf.c or usbd_conf.c input
    // also gets a fresh "BspIpDatas" list that merges the BSP data of all BSP inputs, so those
    // templates see every BSP IP.
    LOGGER.debug("RefModeName: " + refModeName);
    List<String> refModeConfigs;
    List<CodeInput> listOfCodeInput = new ArrayList<CodeInput>();
    List<CodeInput> listOfCodeInputForBsp = null;
    refModeConfigs = getRefModeConfigs(refModeName);
    
    listOfCodeInput.addAll(getCodeInputForRefMode(refModeConfigs));
    listOfCodeInputForBsp = getCodeInputForBsp(refModeName, context);
    if (!listOfCodeInputForBsp.isEmpty()) {
    	listOfCodeInput.addAll(listOfCodeInputForBsp);
    	for (CodeInput codeInput : listOfCodeInput) {
    		if(codeInput == null) {
    			continue;
    		}
    		if(codeInput.getVariables() != null) {
    			codeInput.getVariables().add(new Variable("Platform","true"));
    			codeInput.getVariables().add(new Variable("BoardName",getBspBoardName()));
    		}
    		String outputFile = codeInput.getOutputFile();
    		if(outputFile.contains("usbh_conf.c") || outputFile.contains("usbd_conf.c")) {
    			List<SWIPConfigModel> listOfSWIPConfigModels = new ArrayList<SWIPConfigModel>();
    			Map<String,List> bspComponent = codeInput.getComponents();
    			if(bspComponent.get("BspIpDatas") != null) {
    				bspComponent.remove("BspIpDatas");
    			}

    			for (CodeInput bspCodeInput : bspCodeInputs) {
    				Map<String,List> bspComponents = bspCodeInput.getComponents();
    				List<SWIPConfigModel> bspSwIps = (List<SWIPConfigModel>)bspComponents.get("BspIpDatas");
    				if(bspSwIps != null) {
    					listOfSWIPConfigModels.addAll(bspSwIps);
    				}
    			}
    			bspComponent.put("BspIpDatas",listOfSWIPConfigModels);
    			codeInput.addComponents(bspComponent);
    		}
    	}
    }else {
      LOGGER.info("No code input for Bsp Dependency");
      
      
    }
    
    // This second pass adds the board names and strips BspComponentDatas from every input before
    // the BSP component inputs are appended, so only the appended ones keep that data.
    if((listOfCodeInput != null) && (!listOfCodeInput.isEmpty())) {
      for(CodeInput codeInput : listOfCodeInput) {
        
        if(codeInput.getVariables() != null) {
          codeInput.getVariables().add(new Variable("BoardName",getBspBoardName()));
          codeInput.getVariables().add(new Variable("BoardName_Using_CPN",MxSystem.getMxBoard().getBoardName()));
        }
        // BSP component data are provided by dedicated code inputs
        Map<String,List> bspComponent = codeInput.getComponents();
        if(bspComponent.get("BspComponentDatas") != null) {
          bspComponent.remove("BspComponentDatas");
        }
      }

      if(!bspComponentCodeInputs.isEmpty()) {
        listOfCodeInput.addAll(bspComponentCodeInputs);
      }
    }
    
    return listOfCodeInput;
  }

  
  /*
   * Update arguments and methods of each IPConfigModel
   */
public void computeIpConfigModel(List<Object> list) {
    // Each element is cast to IPConfigModel. The arguments of every config are updated for the
    // config's own mode, then the model's methods are set. A NullPointerException is logged and
    // skips only the rest of that element.
    for (Object currentObject : list) {
      try {
        for (ConfigModel configModel : ((IPConfigModel) currentObject).getConfigModelList()) {
          for (Config config : configModel.getConfigs()) {
            config.updateArguments(this, null, config.modeId);
          }
          setMethods(configModel);
        }
      } catch (NullPointerException e) {
        log.error(e.getStackTrace());
      }
    }
  }


  /*
   * Set the values of each SWIPConfigModel for the given mode
   */
public void  computeSwIpConfigModel(List<Object> list, String modeName) {
    // Null elements are skipped; every other element must be a SWIPConfigModel.
    for (Object currentObject : list) {
      if (currentObject != null) 
      {
        ((SWIPConfigModel) currentObject).setValues(this, modeName);
      }
    }
  }



  /*
   * Return BSP dependency use by middleware instance
   */
public Map<String, BspDependency> getBspConfig() {
    return bspUsedByMW;
  }

  /*
   * Give the map of BspDependency valid for STBoard
   */
  public Map<String, BspDependency> getBspForStBoard() {
    return bspUsedByMWForStBoard;
  }
  
// Drops each chosen dependency's semaphore from the parser before clearing the map, then marks the
// middleware unconfigured.
public void resetBspDependency() {
    BspDependency bsp = null;
    String key;
    Set<String> bspNames = bspUsedByMW.keySet();
    for (String s : bspNames) {
      key = s;
      bsp = bspUsedByMW.get(key);
      
      if(!bsp.getSemaphore().isEmpty()) {
    	  parser.removeSemaphore(bsp.getSemaphore());
      }
    }
    bspUsedByMW.clear();
    bConfigured = false;
 
    
  }
  
// NONE and SOURCE replace the choices with the given map and mark the middleware configured.
// DESTINATION first recomputes the dependencies per mode, so verifyBspConfiguration checks the new
// choices against current conditions. SUCCESS only returns the state to NONE and does not apply
// the map, and other states change nothing. The result is true in every case.
public boolean setBspDependency(Map<String, BspDependency> bsp) {
    boolean result = true;
    switch(migrationState) {
      case NONE:
        bspUsedByMW.clear();
        bspUsedByMW.putAll(bsp);
        bConfigured = true;
        break;

      case SOURCE:
        bspUsedByMW.clear();
        bspUsedByMW.putAll(bsp);
        bConfigured = true;
        break;
        
      case DESTINATION:
    	initNbBspDependencyByMode();
      	bspUsedByMW.clear();
      	bspUsedByMW.putAll(bsp);
      	if(verifyBspConfiguration()) {
      		bConfigured = true;
        }
	    break;
	    
      case SUCCESS:
        migrationState = MigrationState.NONE;
      break;
      
      default:
      	break;
      
    }
    return result;
  }
  
  /**
   * check if BSP dependency has to be set
   */
  @Override
  public boolean hasBspDependencyToSet() {
    // True when an in-use ref mode that is also active declares dependencies and the middleware
    // has ref BSP components; the dependencies' conditions are not evaluated here.
    boolean status = false;
    List<String> modeNames = getInUseRefModes();
    List<String> activeModeNames = getAllModesNameSet();
    for (String modeName : modeNames) { //Look into the used mode
      if (!activeModeNames.contains(modeName)) {
        continue;
      }
      List<BspDependency> bspDependencies = getRefModeBspDependencies(modeName);
      if (!bspDependencies.isEmpty()) {
        status = true;
        break;
      }
    }
    
    if (status) {
      List<RefBspComponent> list = getListOfRefBspComponents();
      if((list == null) || (list.isEmpty())) {
        status = false;
      }
    }
    
    return status;
  }
  
  
  /**
   * Check if ip,mode instance is used by BSP dependency
   * @param ipName
   * @param ipMode
   * @param bspInstanceName
   * @return 
   *  -1 not concerned 
   *  1  exists and ok
   *  0  exists but with wrong mode
   */
  public int checkModeForBsp(String ipName, String ipMode, String bspInstanceName) {
      // The dependency's IP name and mode are used as regular expressions against the arguments,
      // while the solution must equal bspInstanceName as text. For a dependency with IP "I2C.*",
      // mode "I2C" and solution "I2C1", the call ("I2C1", "SMBus", "I2C1") returns 0. The first
      // matching entry in HashMap order decides.
      int result = -1;
      BspDependency bsp = null;
      String bspName;
      Set<String> keyset = bspUsedByMW.keySet();	
      
      if (keyset != null) {
        for (Iterator iterator = keyset.iterator(); iterator.hasNext();) {
          bspName = (String) iterator.next();
          bsp = bspUsedByMW.get(bspName);
          if (Pattern.matches(bsp.getBspIpName(), ipName) && bspInstanceName.contentEquals(bsp.getSolution())) {
            if (!Pattern.matches(bsp.getBspIpModeName(), ipMode)) {
              result = 0; // not applicable
            }
            else {
              result = 1;
            }
            break;
          }
        }
      }
      return result;

    }
  
  /**
   * Check if ip,instance,pin  is used by BSP dependency
   * @param ipName
   * @param ipMode
   * @param bspInstanceName
   * @return 
   *  -1 not concerned 
   *  2  same pin used
   */
  public int checkPinForBsp(String ipName, String ipMode, String bspInstanceName) {
      // Unlike checkModeForBsp, all three values are compared as plain text, with no regular
      // expression.
      int result = -1;
      BspDependency bsp = null;
      String bspName;
      Set<String> keyset = bspUsedByMW.keySet();	
      
      if (keyset != null) {
        for (Iterator iterator = keyset.iterator(); iterator.hasNext();) {
          bspName = (String) iterator.next();
          bsp = bspUsedByMW.get(bspName);
          if ((bspInstanceName.contentEquals(bsp.getSolution())) && 
          (ipMode.contentEquals(bsp.getBspIpModeName())) &&
           (ipName.contentEquals(bsp.getBspIpName()))) {
                result = 2;
                break;
              }
            }
          }
      return result;

  }
  
  
  
  
// The flag is reset first and then recomputed. Without ref BSP components, or when no dependency
// passes its condition, the middleware counts as configured; otherwise verifyBspConfiguration
// decides. bspDependencyByMode is rebuilt as a side effect.
@Override
public boolean isBspConfigured() {
    bConfigured = false;
    if (!bConfigFileRead) {
      ApiDbMcu.initConfigParameters(this);
    }
    
    if (!listOfRefBspComponents.isEmpty()) {
      if (initNbBspDependencyByMode() > 0) {
        bConfigured = verifyBspConfiguration();
      }else {
        bConfigured = true;
      }
    }else {
      bConfigured = true;
    }
    return bConfigured;
  }


	// Makes saveConfigV3 write STBoard "true" for every dependency.
	public void keepBspForStBoard() {
		this.stBoard = "true";
	}

	
	public void resetBspForStBoard() {
		this.stBoard = "false";
	}
	  
  // Reads "<ipName>.BSP.number", then the entries under "<ipName><i>.BSP.*" for i from 0 to number
  // - 1; ipName is the instance name for a ThirdPartySw. With ipName "M" and number "2", the
  // prefixes are "M0" and "M1". A non-numeric number makes Integer.parseInt throw
  // NumberFormatException.
  @Override
  public void loadConfigV3(Properties confSettings, Mcu loadedMcu) {
    super.loadConfigV3(confSettings,loadedMcu);
    // Cleared so that updateBspFileName derives it again from the loaded board.
    boardName = "";
    setLoadConfig(true);
    if (name.equalsIgnoreCase("FREERTOS")) {
      LOGGER.debug("loadConfigV3 for FREERTOS");
    }
    BspDependency bsp;
    String bspName;
    String bspIpName;
    String ipMode;
    String prefix;
    String number;
    String condition;
    String ipName = this.name;
    if (this instanceof ThirdPartySw) {
      ipName = this.instanceName;
    }
    int n;
    number = confSettings.getProperty(ipName + ".BSP.number", "");
    if (!number.isEmpty()) {
      n = Integer.parseInt(number);
      for (int i = 0; i < n; i++) {
        prefix = ipName + Integer.toString(i); 
        bspName = confSettings.getProperty(prefix + ".BSP.name", "");	
        // Entries without a name are skipped.
        if (!bspName.isEmpty()) {
          bspIpName = confSettings.getProperty(prefix + ".BSP.ip", "");
          ipMode = confSettings.getProperty(prefix + ".BSP.mode", "");
          bsp = new BspDependency(bspName, "", bspIpName, ipMode);
          bsp.setSolution(confSettings.getProperty(prefix + ".BSP.solution", ""));
          bsp.setBspInstanceName(confSettings.getProperty(prefix + ".BSP.instance", ""));
          // An entry may carry only the instance, which then serves as the solution.
          if(bsp.getSolution().isEmpty()) {
            bsp.setSolution(bsp.getBspInstanceName());
          }
          bsp.setBspForStBoard(confSettings.getProperty(prefix + ".BSP.STBoard", ""));
          bsp.setComponent(confSettings.getProperty(prefix + ".BSP.component", ""));
          bsp.setApi(confSettings.getProperty(prefix + ".BSP.api", ""));
          condition = confSettings.getProperty(prefix + ".BSP.condition", "");
          // The condition goes through updateConditionContext, which subclasses can override; here
          // it is returned unchanged.
          bsp.addCondition(bspName, updateConditionContext(condition, loadedMcu));
          bsp.setSemaphore(confSettings.getProperty(prefix + ".BSP.semaphore", ""));
          // addBspConfig registers the semaphore. Entries marked "true" are also kept as board
          // choices, and the pin is reserved.
          addBspConfig(bsp); 
          if (bsp.getBspForStBoard().contentEquals("true")) {
            bspUsedByMWForStBoard.put(bspName, bsp);
          }
          reservePin(this, bsp);
        }
      }
      // Set only when a count was present; otherwise bConfigured keeps its value.
      bConfigured = true;
    }
    if(isLWIP()) {
      iocMWVersion = confSettings.getProperty(ipName + ".Version", "2.0.0");
    }
  }
  
   /**
    *  @return condition with the right context
    */
   protected String updateConditionContext(String condition, Mcu mcu) {
     // Identity here; an overriding class can rewrite the condition for the loaded MCU.
     return condition;
   }

  // Only GPIO dependencies reserve a pin. The pin is taken when it has no owner or when its owner
  // context contains this middleware, and a shareable resource counts as success even when the pin
  // is not taken. Other IPs always succeed, and an unknown pin name fails unless the resource is
  // shareable.
  private boolean reservePin(Middleware mw,BspDependency solution) {
	boolean result=false;
    switch(solution.getBspIpName()){
      case "GPIO":
    	String pinName = solution.getSolution();
    	Pin pin = searchPin(pinName);
    	boolean isSharable = solution.canShareResource();
    	if(pin != null){
    		if(pin.getIPOwner() == null || mw.getContextAllowed().getContextsContainingIP().contains(pin.getContextOwner())	){
    			pin.setIPOwner(mw);
                result = true;
    		}
		}
        if(isSharable){
    		result = true;
    	}
      break;
    default:
      result= true;
      break;
    }
    return result;
  }

  private Pin searchPin(String pinName) {
    Pin pin = null;
    pin = mcu.getPin(pinName);
	return pin;
  }

  public void setLoadConfig(boolean loadConfig) {
    this.loadConfig = loadConfig;
  }

  public boolean isLoadConfig() {
    return loadConfig;
  }
  

  // Writes the same keys that loadConfigV3 reads, numbering entries in map iteration order. The
  // count is written inside the loop, so an empty map writes no count and a later load skips the
  // BSP section. Both instance and solution are written from the solution.
  @Override
  public void saveConfigV3(Properties confSettings) {
    super.saveConfigV3(confSettings);
    BspDependency bsp;
    String bspName;
    int i = 0;
    String prefix;
    Set<String> bspNames = bspUsedByMW.keySet();
    String ipName = this.name;
    if (this instanceof ThirdPartySw) {
      ipName = this.instanceName;
    }
    for (Map.Entry<String, BspDependency> entry : bspUsedByMW.entrySet()) {
      bspName = entry.getKey(); 
      bsp = entry.getValue();
      prefix = ipName + Integer.toString(i);
      confSettings.setProperty(ipName + ".BSP.number", Integer.toString(bspNames.size())); 
      confSettings.setProperty(prefix + ".BSP.name", bsp.getBspName());
      confSettings.setProperty(prefix + ".BSP.ip", bsp.getBspIpName());
      confSettings.setProperty(prefix + ".BSP.mode", bsp.getBspIpModeName());
      confSettings.setProperty(prefix + ".BSP.instance", bsp.getSolution());
      confSettings.setProperty(prefix + ".BSP.solution", bsp.getSolution());
      confSettings.setProperty(prefix + ".BSP.component", bsp.getComponent());
      confSettings.setProperty(prefix + ".BSP.api", bsp.getApi());
      confSettings.setProperty(prefix + ".BSP.condition", bsp.getCondition(bspName));
      confSettings.setProperty(prefix + ".BSP.semaphore", bsp.getSemaphore());
      // Every entry gets the instance-wide stBoard value rather than a per-dependency flag.
      confSettings.setProperty(prefix +  ".BSP.STBoard", stBoard);
      i++;
    }
    if(isLWIP()) {
      confSettings.setProperty(ipName + ".Version", this.getVersion());
    }
  }
  
   /**
   * Register the BSP dependency chosen for the given refBspComponent
   */
  public void addBspConfig(RefBspComponent refBspComponent, BspDependency bsp){
    // Marks bsp as a board choice when a loaded board choice of the same name matches it. The
    // match needs a matching IP, with bsp's IP used as the pattern, a mode that matches the stored
    // mode pattern, and the same solution.
    LOGGER.debug("MW:" + this.name + " Template : " + refBspComponent.getFiles().size() 
       + " ipName:" + bsp.getBspIpName() + " instanceName:" + this.instanceName);
    String isStBoard = "false";
    
    String bspName = refBspComponent.getName();
    if (bspUsedByMWForStBoard.containsKey(bspName)) {
      BspDependency stSolution = bspUsedByMWForStBoard.get(bspName);
      if ( (Pattern.matches(bsp.getBspIpName(), stSolution.getBspIpName())) && 
         (Pattern.matches(stSolution.getBspIpModeName(), bsp.getBspIpModeName()))
         && stSolution.getSolution().contentEquals(bsp.getSolution())) {
        isStBoard = "true";
      }
    }
    
    bsp.setBspForStBoard(isStBoard);
   
    List<MwFile> files = refBspComponent.getFiles();
    // The first ".ioc" file of category "other" with a "config" attribute is applied to the chosen
    // IP; later ones are ignored.
    for (MwFile file : files) {
    	if ((file.getCategory().contains("other")) && (file.getAttr().contains("config"))) {
    	  if (file.getName().endsWith("ioc")) {
    	    if(!setBspIpConfiguration(bsp, file)) {
      	      LOGGER.error("Cannot set the ioc fonfiguration for : " + file.getFullName());
    	    }
    	    break;
    	  }
    	}
    }
    
    // clear solution used 
    if (bspUsedByMW.containsKey(bspName)) {
      // The previous choice's semaphore is dropped before addBspConfig registers the new one and
      // overwrites the map entry under the same name.
      BspDependency bspPreviousSolution = bspUsedByMW.get(bspName);
      if(!bspPreviousSolution.getSemaphore().isEmpty()) {
    	  String sem = bspPreviousSolution.getSemaphore();
    	  parser.removeSemaphore(sem);
      }
    }
    
    addBspConfig(bsp);
    bConfigured = true;
  }
  
  // Registers a SemaphoreTrue under the semaphore name, then stores the dependency, replacing any
  // earlier one of the same BSP name.
  private void addBspConfig(BspDependency bsp) {	
	  String semaphore = bsp.getSemaphore();
	  if(!semaphore.isEmpty()) {
	    SemaphoreTrue sem = new SemaphoreTrue(semaphore);
		  parser.addSemaphore(sem.getName(), sem);
	  }
	  bspUsedByMW.put(bsp.getBspName(), bsp);
  }
  
  public void addVariable(Variable v) {
	  listOfVariables.add(v);
  }
  
  public void clearListOfVariables(){
	  listOfVariables.clear();
  }
  
  /**
   * Remove a bsp driver from list
   */
  public void removeBspConfig(String bspName, String mode, String ip) {
    // Removes the choice only when both its mode and its IP equal the arguments exactly.
    BspDependency bsp = null;
    if((!bspUsedByMW.isEmpty())&& bspUsedByMW.containsKey(bspName)) {
      bsp = bspUsedByMW.get(bspName);
      if((bsp.getBspIpModeName().contentEquals(mode)) && (bsp.getBspIpName().contentEquals(ip))) {
        removeBspConfig(bsp);
      }
    }
  }
  
  // Keeps the parser in step by dropping the semaphore together with the map entry.
  private void removeBspConfig(BspDependency bsp) {
	bspUsedByMW.remove(bsp.getBspName());
	String semaphoreName = bsp.getSemaphore();
	if(!semaphoreName.isEmpty()) {
		parser.removeSemaphore(semaphoreName);
	}
  }
  
  /**
   * get Bsp Driver 
   */
  public BspDependency getBspConfig(String bspName,String mode,String ip) {
    // bspUsedByMWForStBoard is tried only when the name is absent from bspUsedByMW. A name present
    // there with another mode or IP gives null.
    BspDependency bsp;
    if (!bspUsedByMW.isEmpty() && bspUsedByMW.containsKey(bspName)) {
      bsp = bspUsedByMW.get(bspName);
      if ((bsp.getBspIpModeName().contentEquals(mode)) && (bsp.getBspIpName().contentEquals(ip))) {
        return bsp;  
      } 
    }else if (!bspUsedByMWForStBoard.isEmpty() && bspUsedByMWForStBoard.containsKey(bspName)) {
      bsp = bspUsedByMWForStBoard.get(bspName);
      if ((bsp.getBspIpModeName().contentEquals(mode)) && (bsp.getBspIpName().contentEquals(ip))) {
        return bsp;  
      }
    }
    return null;
  }
  
  public String getIocMWVersion() {
    return this.iocMWVersion;
  }


  public Argument getArgument(String name){
	  // Always null here.
	  return null;
  }

  // Registers each input under the config's name, in list order.
  public void addCodeInputForIPConfigModel(Config config,List<CodeInput> codeInputsList){
      LOGGER.debug("MW: " + getInstanceName() + "config : " + config.getName());
      String refConfigName = config.getName();
      for(CodeInput codeInputToAdd : codeInputsList) {
        addCodeInputEntry(refConfigName,codeInputToAdd);
      }
    }

  public void setCodeInputListInitialized(boolean codeInputListInitialized) {
    this.codeInputListInitialized = codeInputListInitialized;
  }

  // Removes the first exact match. The break also ends the iteration, since removing from
  // bspUsedByMW while its key set is iterated would otherwise throw on the next step.
  public void removeIpIntoBspConfig(String ipName, String ipMode, String bspInstanceName) {
	    BspDependency bsp = null;
	    Set<String> keyset = bspUsedByMW.keySet();
	    if (keyset != null) {
	      for (String bspName : keyset) {
	          if ((bspUsedByMW.containsKey(bspName))){
	            bsp = bspUsedByMW.get(bspName);
	            if ((bspInstanceName.contentEquals(bsp.getSolution())) && 
	               (ipMode.contentEquals(bsp.getBspIpModeName())) &&
	                (ipName.contentEquals(bsp.getBspIpName()))) {
	              removeBspConfig(bsp);
	              break;
	            }
	          }
	        }
	      }
	    }

  // The IP name is matched as a regular expression and the solution as text; ipMode is not
  // compared. The break after a removal is needed for the same reason as in removeIpIntoBspConfig.
  public void removeModeIntoBspConfig(String ipName,String ipMode, String bspInstanceName) {
	    BspDependency bsp = null;
	    Set<String> keyset = bspUsedByMW.keySet();
	    if (keyset != null) {
	      for (String bspName : keyset) {
	          if ((bspUsedByMW.containsKey(bspName))){
	            bsp = bspUsedByMW.get(bspName);
	            if ((Pattern.matches(bsp.getBspIpName(), ipName)) &&
	                (bspInstanceName.contentEquals(bsp.getSolution()))) { 
	              removeBspConfig(bsp);
	              break;
	            }
	          }
	        }
	      }
	    }
  
  
  
  /*
   * Create and register the code inputs of the config files of the given config
   */

  protected void createAndAddCodeInputForSWIPConfigModel(Config config, Context context){
	     // Each ref config file named in the config's file list, ignoring case, gets one code
	     // input if it is a header or source file. The template is getTemplatePath or the default
	     // folder plus the file's template or configFtl, and the output is named after the file.
	     // Components cover config data, includes, RTOS data when present, the function list and
	     // the IP handler. The input is registered under the config's name.
	     LOGGER.debug("Mw: " + getName() + " config : " + config.getName());
	      CodeInput codeInput = null;
	      Map<String,List> inputs = new HashMap<>();
	      List<Variable> vars = new ArrayList<>();
	      RefConfigFile refConfigFile = null;
	      String refConfigName = config.getName();
	      String comment = config.getComments();
	      String refConfigFileName;
	      String fileName = "";
	      String template;
	      String outputFile;
	      String destinationFolder;
	      String condition;
	      List<SWIPConfigModel> swIpConfigModelList;
	      boolean fileFound = false;
	      boolean includedFile = false;
	      List<String>  configFileList;
	      LOGGER.debug("listOfRefConfigFiles: " + listOfRefConfigFiles);
	      RtosManager rtosManager = mcu.getRtosManager();
	      List<Object> rtosConfiguration = rtosManager.getRtosConfigurationForCodeGeneration(this);
	      
	        for (int i = 0; i < listOfRefConfigFiles.size(); i++) {
	          refConfigFile = listOfRefConfigFiles.get(i);
	          LOGGER.debug("refConfigFile: " + refConfigFile);
	          refConfigFileName = refConfigFile.getName();

	          configFileList = config.getConfigFileList();
	          fileFound = false;
	          for (int j = 0; j < configFileList.size(); j++) {
	            if (refConfigFileName.equalsIgnoreCase(configFileList.get(j))) {
	              fileFound = true;
	              break;
	            }
	          }
	          if (fileFound) {
	            String templateForHeader = getTemplatePath();
	            if (templateForHeader.isEmpty()) {
	              // An empty template path falls back to dbPath + templates.
	              templateForHeader = dbPath + templates;
	            }
	            includedFile = refConfigFile.isBoardIncludeFile(); 
	            if (refConfigFile.getFileCategory().equalsIgnoreCase("header") 
	                 || refConfigFile.getFileCategory().equalsIgnoreCase("source") ) {
	              if (!rtosConfiguration.isEmpty()) {
	                inputs.put("RTOSdatas",rtosConfiguration);
	              }
	              template = refConfigFile.getTemplate();
	              if ((template != null) && (!template.isEmpty()) ) {
	                templateForHeader += refConfigFile.getTemplate();
	               }else {
	                 templateForHeader += configFtl;
	               }

	              fileName = refConfigFile.getFile().getName();
	              outputFile = fileName;
	              swIpConfigModelList = createSWIPConfigModelList(getName(), refConfigFile,context);
	              inputs.put("SWIPdatas", swIpConfigModelList);
	              inputs.put("SWIncludes", includeFiles);
	              
	             // prioucpd is the preemption priority of a vector matching "UCPD.*_IRQn". EthIT
	             // is true when ETH_IRQn or ETH_WKUP_IRQn is enabled; without the wake-up vector
	             // it follows ETH_IRQn alone.
	             NVICService nvic = getMcu().getNVICService(context);
				if (nvic != null) {
					 NvicVector nvicVectUcpd = nvic.getVectorMatches("UCPD.*_IRQn");
					 NvicVector nvicVectEth = nvic.getVectorMatches("ETH_IRQn");
					 NvicVector nvicVectWKUP = nvic.getVectorMatches("ETH_WKUP_IRQn");
					 if (nvicVectUcpd != null) {
				    	  vars.add(new Variable("prioucpd", Integer.toString(nvicVectUcpd.getInterruptPreemptionPriority())));
					 }
					 if ((nvicVectEth != null) && (nvicVectWKUP!= null)) {
						boolean ethIT = nvicVectEth.getEnable() || nvicVectWKUP.getEnable();
				    	vars.add(new Variable("EthIT", Boolean.toString(ethIT)));
					 }
					 else if (nvicVectEth != null) {
						boolean ethIT = nvicVectEth.getEnable();
				    	vars.add(new Variable("EthIT", Boolean.toString(ethIT)));
					 }
	             }
	              List<fctDefinition> functionList = new ArrayList<>();
		    	  // On a multi-context MCU the list comes from the context's name and stays empty
		    	  // without a context; on a single-context MCU the empty name is used.
		    	  if (CodeGenerator.isMCUMultiContext() && (context != null)) {
						functionList = CodeGenerator.getFunctionList(context.getName());
		    	  }else if(!CodeGenerator.isMCUMultiContext()) {
						functionList = CodeGenerator.getFunctionList("");
				      }
		    	  inputs.put("voidsList",functionList);
		            
	              List handlers = new ArrayList<>();
	              handlers.add(CodeGenerator.getIpHandler());
	              inputs.put("handlersList",handlers);
	              
	              // replace removes every "./", so "./inc/a.h" becomes "inc/a.h".
	              if (fileName.startsWith("./")) {//Remove the leading ./
	                fileName = fileName.replace("./", "");
	              }
	              
	              vars.add(new Variable("name",fileName));
	              vars.add(new Variable("comment",comment));
	              vars.add(new Variable("version",this.getVersion()));
	              vars.add(new Variable("fwVersion",this.getFwVersion()));
	              vars.add(new Variable("family",this.mcu.getFamily()));
	              vars.add(new Variable("mcuSubFamily", this.mcu.getMcuSubFamily()));
				  
	              codeInput = new CodeInput(inputs, templateForHeader, outputFile, vars);
	              
	              destinationFolder = refConfigFile.getDestinationFolder();
	              if(!destinationFolder.isEmpty()){
	            	  codeInput.setDestinationFolder(destinationFolder);
	              }
	              
	              condition = refConfigFile.getFile().getCondition();
	              // A missing condition, "all" or "FreeRTOS" is replaced by the expression "1=1".
	              if((condition != null) && !condition.equalsIgnoreCase("all") && !condition.equalsIgnoreCase("FreeRTOS")) {
	                  codeInput.setCondition(condition);
	              }else {
	                codeInput.setCondition("1=1");
	              }
	              codeInput.setIncludedFile(includedFile);
	              
	              if( refConfigFile.isRenameFileName() ) {
	                codeInput.setRenameFileName(true);
	              }
	              addCodeInputEntry(refConfigName, codeInput);
	              inputs = new HashMap<>();
	            }
	          }
	        }
	    }
  
  // The mode change is also broadcast as an EventMcuChangeServiceOrMiddleware property change
  // carrying the instance name.
  @Override
  protected void onModeChange(String s) {
    super.onModeChange(s);
    mcuChangeSupport.firePropertyChange("EventMcuChangeServiceOrMiddleware", this.instanceName, "Never Mind");
  }


  /*
   * Not done for FREERTOS
   */
  @Override
  protected void cleanConfiguration() {
	    // FREERTOS keeps its configuration; every other middleware goes through the IP cleanup.
	    if (this.name.equalsIgnoreCase("FREERTOS")) {
	      LOGGER.debug("No call to cleanConfiguration");
	    }else {
		  LOGGER.debug("IP.cleanConfiguration called");
	      super.cleanConfiguration();
	    }
  }

  // Walks the set modes only, adding their requested dependencies to a running total and counting
  // those stored under the same name and configured. The verdict is recomputed from the running
  // totals after each dependency, and the walk stops after the first mode that leaves them
  // unequal. For example, a first mode requesting 2 with 1 configured yields false at once. The
  // verdict is also stored in bConfigured.
  private boolean verifyBspConfiguration(){
    BspDependency bsp;
    List<BspDependency> bspRequested;
    int requestedBspCount = 0;
    int configuredBspCount = 0;
    String bspName;
    boolean allBspconfigured = true;

    for (Map.Entry<String, List<BspDependency>> entry : bspDependencyByMode.entrySet()) {

      if(isModeSet(entry.getKey()) == true){
        bspRequested = entry.getValue();
        requestedBspCount += bspRequested.size();
        for (BspDependency value : bspRequested) {
          bsp = value;
          bspName = bsp.getBspName();
          if (bspUsedByMW.containsKey(bspName) && bspUsedByMW.get(bspName).isConfigured()){
            configuredBspCount +=1;
          }
          allBspconfigured = ((requestedBspCount == 0) || (configuredBspCount == requestedBspCount));
        }
      }
      if(allBspconfigured == false){
        break;
      }
    }
    bConfigured = allBspconfigured;
    return bConfigured;
  }

  // Names of in-use IPs that are middlewares but not ThirdPartySw.
  public List<String> getMiddlewaresInUse(){
	LOGGER.debug("  Middleware::getMiddlewaresInUse");
  	List<String> middlewares = new ArrayList<String>();
    for (IP currentIp : mcu.getInUseIPs()) {
    	if(!(currentIp instanceof ThirdPartySw) && (currentIp instanceof Middleware)) { 
    		LOGGER.debug("  Middleware in use: " + currentIp.getName());
    		middlewares.add(currentIp.getName());
    	}
    }
    return middlewares;
  }
  
  
  // Middleware names of in-use ThirdPartySw, with dashes turned into underscores.
  private List<String> getThirdPartyInUse(){
    LOGGER.debug("Look for thirdparty in use");
    Mcu mcu = getMcu(); 
    List<String> thirdparties = new ArrayList<String>();
    String swName;
    List<IP> ipInUse = mcu.getInUseIPs();
    Iterator<IP> iter = ipInUse.iterator();
    while (iter.hasNext()) { 
      IP currentIp = iter.next();
      if (currentIp instanceof ThirdPartySw) {
        ThirdPartySw sw = (ThirdPartySw) currentIp;
        LOGGER.debug("ThirdParty in use: " + sw.getMwName());
        swName = sw.getMwName();
        swName = swName.replaceAll("-","_");
      	thirdparties.add(swName); 
      }
    }
    return thirdparties;
  }

  
	// Condition expressions of the mode plus, recursively, those of its set submodes.
	private List<String> getListOfModeConditions(Mode mode) {
		List<String> result = new ArrayList<String>();
		for (String expression : mode.getConditions().keySet()) {
			result.add(expression);
		}
		for (Mode subMode : mode.getSubmodes()){
			if(!subMode.isSet()) {
				continue;
			}
			result.addAll(getListOfModeConditions(subMode));
		}
		return result;
	}
  
  
  // Removes variables whose name contains "Platform". getListOfCodeInput adds them to cached
  // inputs, so this gives a reused input a fresh start without the previous pass's flag.
  private void removeBspVariable(CodeInput codeInput) {
	List<Variable> vars = codeInput.getVariables();
	boolean platform = false;
	for(int i = 0; i< vars.size(); i++) {
		Variable var = vars.get(i);
		if(var.getName().contains("Platform")) {
			platform = true;
			vars.remove(i);
		}
	}
	if(platform) {
		codeInput.setVariables(vars);
	}
}

  // Runs only when refModeName is a set mode that declares dependencies; that mode only gates the
  // check. The candidates are all chosen dependencies whose condition holds, and each is kept when
  // its IP resolves to a GPIO pin, an ADC, or an IP instance in a matching mode. A dependency with
  // both a solution and a component is kept in any case, and each appears at most once.
  private List<BspDependency> verify(String refModeName, Context context) {
	boolean generate = false;
	List<BspDependency> bspList = new ArrayList<BspDependency>();
	BspDependency bsp = null;
	List<Mode> ipModes = this.getModesSet();
	generate = false;
	for (Mode mode : ipModes) {
	  if (refModeName.equals(mode.getInternalName())) {
		List<BspDependency> bspDependencies = getRefModeBspDependencies(mode.getInternalName());
	    if (!bspDependencies.isEmpty()) {
	      generate = true;
	    }
	  }
	}
    if (generate) {
      String bspIpName = "";
      String bspInstanceName = "";
      String bspMode = "";
	  String bspName = "";
      String condition;
      Set<String> bspNames = bspUsedByMW.keySet();
      for (String s : bspNames) {
        bsp = bspUsedByMW.get(s);
        bspIpName = bsp.getBspIpName();
        bspInstanceName = bsp.getSolution();
        bspMode = bsp.getBspIpModeName();
	    bspName = bsp.getBspName();
	    condition = bsp.getCondition(bspName);
	    if(!condition.isEmpty()){
      	  if(parser.checkCondition(condition,this,null) == false) {
      		  //do not take into account this Bsp Dependency
      		  continue;
      	  }
	    }

      	// Now check if ip mode is set
        switch (bspIpName) {
        // Looks for the mapped GPIO or EXTI pin named by the solution whose IO mode contains the
        // dependency's mode. The pin number comes from the "GPIO_Pin" parameter, so "GPIO_PIN_13"
        // gives 13, which selects the EXTI vector. The line is recorded once when the pin is
        // EXTI-mapped, the API is not Unknown and the vector is enabled.
        case "GPIO":
          List<Pin> pins = mcu.getMappedPins();
          for ( Pin pin : pins) {
          	if( pin.isMappedWithGPIO() || pin.isMappedWithEXTI()) {
          		if ( pin.getName().equals(bspInstanceName)) { 
          			String ioMode = pin.GetCurrentSignalIOMode();
          			if(ioMode.contains(bspMode)) {
          				String pinLabelValue = pin.getGPIOParameterValue("GPIO_Pin");
						if(pinLabelValue != null && !pinLabelValue.isEmpty()) {
          				  String pinIndex = pinLabelValue.replace("GPIO_PIN_", "");
					      NVICService nvic = getMcu().getNVICService(context);
				      	  int pinNumb = Integer.parseInt(pinIndex);
						  String irqNumber = "";
						  if (nvic != null)
						  {
							irqNumber = nvic.getExtiVector(pinNumb);
							if(pin.isMappedWithEXTI() && !bsp.getApi().contains("Unknown") && nvic.getNvicVector(irqNumber).isEnabled() && !bspExtiLines.contains(pinNumb)) {
								bspExtiLines.add(pinNumb);
					        }
							bsp.setIntNb(irqNumber);
						  }	
          				  if (!bspList.contains(bsp)){
                            bspList.add(bsp);
          				  }
                        }
          			}
          		}
          	}
          }
          break;
          
        // In-use ADC IPs whose name equals the dependency's IP name record their instance name in
        // the dependency when its solution is non-empty.
        case "ADC":
          for (IP ip : mcu.getInUseIPs()) {
        	if(ip.isADC() && ip.getName().contentEquals(bspIpName)) {
		  	  List<Mode> modeSet = ip.getModesSet();
	  	      for (Mode mode : modeSet) {
	  	    	String modeName = mode.getName();
			  	String solution = bsp.getSolution();
			  	if(!solution.isEmpty()){
			  	   String instanceName = ip.getInstanceName();
			  	   bsp.setBspInstanceName(instanceName);
			  	   if (!bspList.contains(bsp)){
			  	      bspList.add(bsp);
			  	   }
			  	}
	    	  }
            }
          }
          break;
          
        // Looks up the IP by solution. For each set mode matching the dependency's mode pattern,
        // it records the instance and the IRQ handler name and number from the NVIC vectors; with
        // several vectors, the last one is kept.
        default:
            IP ip = mcu.getIP(bspInstanceName);
            if (ip != null) {
               List<Mode> modeSet = ip.getModesSet();
               for(Mode mode : modeSet) {
            	   Pattern modePattern = Pattern.compile(bsp.getBspIpModeName());
            	   String modeName =  mode.getName();
            	   if(modePattern.matcher(modeName).matches() == true){
            		   String instanceName = ip.getInstanceName();
            		   bsp.setBspInstanceName(instanceName); 
            		   NVICService nvic = ip.getNVICService(ip);
        		       if (nvic != null) {
        		          List<NvicVector> nvicVectors = nvic.getVector(instanceName);
        		          for(NvicVector nvicVector : nvicVectors) {
        		            String irqHandlerNumber = nvicVector.getName();
        		            bsp.setIrqHandlerName(nvicVector.getIrqHandler());
        		            bsp.setIrqHandlerNumber(irqHandlerNumber);
        		          }
        		        }  
            		   if (!bspList.contains(bsp)){
            		      bspList.add(bsp);
            		   }
            	   }
               }
            }            
          break;
        }
        // Kept regardless of the IP checks above.
        if((!bsp.getSolution().isEmpty()) && !bsp.getComponent().isEmpty()){
          if (!bspList.contains(bsp)){
            bspList.add(bsp);
          }
        }
      }
    }   
    return bspList;
  }

  
  private void generate(List<BspDependency> bsp) {
    generateCodeInputForBspDependency(bsp);
  }



  // Counters and the errno flag are reset for the pass. Each dependency is dispatched by API:
  // component drivers go to computeBspComponentDriver, the driver APIs go to computeBspDriver, and
  // any other API produces nothing.
  private void generateCodeInputForBspDependency(List<BspDependency> bspList) {
	  BspDependency bsp;
	  String api;
	  errnoConfFiles = true;
	  nbLed = 0;
	  nbButton = 0;
	  nbBspCommonLed = 0;
	  nbBspCommonButton = 0;
	  for (BspDependency bspSolution : bspList) {
		bsp = bspSolution;  
		api = bsp.getApi();
		switch(api) {
		case "BSP_COMPONENT_DRIVER":
			computeBspComponentDriver(bsp);
			break;
		case "BSP_BUS_DRIVER":
		case "BSP_CLASS_DRIVER":
		case "HAL_EXTI_DRIVER":
		case "GPIO_FOR_SHIELD":
		case "Unknown":
		case "UnknownBspDriver":
			computeBspDriver(bsp);
			break;
		case "BSP_COMMON_DRIVER":
			computeBspDriver(bsp);
			break;
		}	
	  }
  }

  // Resolves the IP by instance name to fill the HAL mode, tried exactly and then by regex, and
  // the IP name used. It then builds inputs from the matching ref BSP component. Nothing is
  // generated when no component matches, including the API-specific extras further down.
  private void computeBspDriver(BspDependency bspSolution) {
	  String templateFile = null;
	  Map<String,List> inputs = null;
	  List<Variable> vars = new ArrayList<Variable>();
	  CodeInput codeInput = null;
	  RefBspComponent refBspComponent = null;
	  Map<String,String> bspOutputFile;
	  Set<String> bspFiles;
	  String outputDir = "";
	  String tmpFileName;
	  String fileName;
	  String bspIpName = bspSolution.getBspIpName();
	  String bspIpInstanceName = bspSolution.getBspInstanceName();
	  String bspName = bspSolution.getBspName();
	  String api = bspSolution.getApi();
	  boolean tmpFile = false;
	  boolean includedFile = false;
	  boolean bspClassCodeInput = false;
	  String halMode = "";
	  IP ip = null;
	  
	  ip = mcu.getIP(bspSolution.getBspInstanceName());
	  if (ip != null) {
		 halMode  = ip.getHalMode(bspSolution.getBspIpModeName());
	     if(halMode.isEmpty()){
	       halMode = ip.getHalModeByRegex(bspSolution.getBspIpModeName());
	     }
		  bspSolution.setHalMode(halMode);
		  bspSolution.setIpNameUsed(ip.getName());
	  }
	  
	  if(CodeGenerator.isAdvancedFolderStructure()) {
	      outputDir = "Target/";
	  }
	  refBspComponent = searchRefBspComponent(bspSolution);
	  if(refBspComponent != null) {
		bspOutputFile = refBspComponent.getOutputFiles(this);
		bspFiles  = refBspComponent.getOutputFiles(this).keySet();
        // Each template key in the component's output map yields one input. The input carries a
        // BspIpDatas component with this dependency and its global variables, and its template
        // path is dbPath + templates + key.
        for(String bspFile : bspFiles) {
          tmpFile = false;
          bspClassCodeInput = false;
          tmpFileName = outputDir;
          includedFile = refBspComponent.isBoardIncludeFile(bspFile);
          templateFile = bspFile;
          String ouputFile = bspOutputFile.get(templateFile);
          // Temporary ".tmp" outputs get no "Target/" prefix; other outputs get it in the advanced
          // folder structure, so "b.h" becomes "Target/b.h".
          if(ouputFile.contains(".tmp")) {
        	  tmpFile = true;
          }
          if(api.contentEquals("BSP_COMMON_DRIVER")) {
          }
		  inputs = new HashMap<String,List>();
		  vars = getBspGlobalVariables(bspSolution);
		  List<SWIPConfigModel> bspSwIpConfigList = new ArrayList<SWIPConfigModel>();
		  SWIPConfigModel swipConfigModel = new SWIPConfigModel(bspName,"");
		  swipConfigModel.addBsp(bspSolution);
		  swipConfigModel.addVariables(vars);
		  bspSwIpConfigList.add(swipConfigModel);
		  inputs.put("BspIpDatas",bspSwIpConfigList);
		  templateFile = dbPath + templates + bspFile;	
		  if(tmpFile) {
			tmpFileName = "";  
		  }
		  // Class drivers are prefixed with the board file name, so "sensor.c" on board "board_x"
		  // becomes "board_x_sensor.c". They go to bspClassDriver rather than bspCodeInputs.
		  if(api.contentEquals("BSP_CLASS_DRIVER")) {
			    fileName = updateBspFileName();
			    String tmp = fileName + "_" + ouputFile;
			    ouputFile = tmp;
			    codeInput = new CodeInput(inputs, templateFile, ouputFile, vars);
			    bspClassCodeInput = true;
		  }else {
			  codeInput = new CodeInput(inputs, templateFile, tmpFileName + ouputFile, vars);
		  }
		  
          if(includedFile) {
        	  codeInput.setIncludedFile(includedFile);
          }

          String destinationFolder = refBspComponent.getDestinationFolder(bspFile,this);
          // The component's destination folder is applied only in the advanced folder structure.
          if(!destinationFolder.isEmpty() && CodeGenerator.isAdvancedFolderStructure()) {
            codeInput.setDestinationFolder(destinationFolder);
          }

		  if(bspClassCodeInput) {
			  bspClassDriver.add(codeInput);
		  }else {
			  bspCodeInputs.add(codeInput);  
		  }
		}
		  
	    // Per-API extras follow. Bus drivers add the bus IO files, and common drivers add the
	    // common files plus the EXTI files for mode "EXTI". HAL_EXTI_DRIVER adds the EXTI files,
	    // and "Unknown" fills the DMA settings. LED and button names bump the counters; matching
	    // "LED" alone also covers "BSP LED", so each name counts once.
	    switch(api) {
		  case "BSP_BUS_DRIVER": {
	          vars = getBspGlobalVariables(bspSolution);
	          bspBusIoDriver.addAll(computeBspBusIoDriver(bspSolution,bspIpInstanceName, vars,errnoConfFiles));
	          errnoConfFiles = false;
	        }
	        break;
	  	  case "BSP_COMMON_DRIVER": {
            if(bspCommonDriverGeneratedByCubeMX) {
              vars = getBspGlobalVariables(bspSolution);
              bspCommonDriver.addAll(computeBspCommonDriver(bspSolution,bspIpName, vars,errnoConfFiles));
              errnoConfFiles = false;
              if(bspSolution.getBspIpModeName().contentEquals("EXTI")) {
                bspCodeInputs.addAll(computeExtiDriver(bspIpName,vars));
              }
            }
            if (bspName.contains("BSP LED") || bspName.contains("LED")) {
	            nbBspCommonLed++;
	          }
	          if(bspName.contains("BSP BUTTON") || bspName.contains("BUTTON")) {
	            nbBspCommonButton++;
	          }
	        }
	        break;
	  	  case "HAL_EXTI_DRIVER": {
	          vars = getBspGlobalVariables(bspSolution);
	          bspCodeInputs.addAll(computeExtiDriver(bspIpName,vars));
	          if(bspName.contains("BSP BUTTON") || bspName.contains("BUTTON")) {
	            nbButton++;
	          }
  
  	      }
	        break;
	  	  case "Unknown": {
  	          ip = mcu.getIP(bspSolution.getBspInstanceName());
	          if(ip != null) {
	        	addDmaConfiguration(bspSolution, ip);
	          }
	          if (bspName.contains("BSP LED") || bspName.contains("LED")) {
		            nbLed++;
		          }
	          if(bspName.contains("BSP BUTTON") || bspName.contains("BUTTON")) {
	            nbButton++;
	          }
  
  	      }
	        break;
	  	  default:
	  		break;
	    }	    
	  }
  }
  
  // Returns a fresh variable list on each call. When the instance resolves, its real IP name picks
  // the case and supplies HAL_MODE and INSTANCE_NUMBER; otherwise both are empty.
  private List<Variable> getBspGlobalVariables(BspDependency bsp) {
	  List<Variable> vars = new ArrayList<Variable>();
	  String bspIpName = bsp.getBspIpName();
	  String bspName = bsp.getBspName();
	  IP ip = null;
	  String halMode = "";
	  String instanceNumber = "";
	  ip = mcu.getIP(bsp.getBspInstanceName());
	  if (ip != null) {
		 halMode = ip.getHalModeByRegex(bsp.getBspIpModeName());
	     instanceNumber = Integer.toString(ip.getInstanceNumber());
		 bspIpName = ip.getName();
	  }
	  
	  switch(bspIpName){	
	  		case "GPIO": 
				String s;
				int i;
	  			// The solution is a pin name: the second character is the port and the digits
	  			// after it are the pin. "PC13" gives IpName "GPIOC", IpInstance "GPIO_PIN_13" and
	  			// EXTI_LINE_NUMBER "13". Digits stop at the first non-digit, so "PA5-X" gives "5".
	  			// A solution shorter than two characters makes substring throw.
	  			String bspInstanceName = bsp.getSolution();
				String gpio = "GPIO" + bspInstanceName.substring(1, 2) ;
				vars.add(new Variable("IpName",gpio));
				s = bspInstanceName.substring(2);
				String digit = "";
				for (i = 0; i< s.length();i++){
					if ((s.charAt(i) < '0') || (s.charAt(i) > '9')) {
						break;
					}else {
						digit = digit + s.charAt(i);
					}
				}
				String pin = "GPIO_PIN_" + digit;
				vars.add(new Variable("IpInstance",pin));
				vars.add(new Variable("GPIO_IP","GPIO"));
				vars.add(new Variable("EXTI_LINE_NUMBER",digit));
				// GPIO_INT_NUM is added only when verify found an interrupt for the pin.
				if(!bsp.getIntNb().isEmpty()) {
				  vars.add(new Variable("GPIO_INT_NUM",bsp.getIntNb()));
				}
				vars.add(new Variable("bspName", bspName));
				vars.add(new Variable("HAL_MODE",halMode));
				vars.add(new Variable("INSTANCE_NUMBER",instanceNumber));
				break;
	  	    case "ADC":
				LOGGER.debug("IpName: " + bspIpName + " IpInstance: " + bsp.getBspInstanceName());
				vars.add(new Variable("IpName",bspIpName));
				vars.add(new Variable("IpInstance",bsp.getBspInstanceName()));
				vars.add(new Variable("bspName", bspName));
				vars.add(new Variable("HAL_MODE",halMode));
				vars.add(new Variable("INSTANCE_NUMBER",instanceNumber));
				break;
	        default:
				LOGGER.debug("IpName: " + bspIpName + " IpInstance: " + bsp.getSolution());
				vars.add(new Variable("IpName",bspIpName));
				vars.add(new Variable("IpInstance",bsp.getSolution()));
				vars.add(new Variable("bspName", bspName));
				vars.add(new Variable("HAL_MODE",halMode));
				vars.add(new Variable("INSTANCE_NUMBER",instanceNumber));
				break;
	  }
	  vars.add(new Variable("Board_RPN",MxSystem.getMxBoard().getBoardName()));
      vars.add(new Variable("BoardName",getBspBoardName()));
	  return vars;
  }
	  

  // Files are produced only when the instance resolves to SPI, I2C, UART, USART or LPUART. These
  // are a bus header and source named from the board file name, plus the errno and conf headers
  // while ERRNO_CONF_FILES is true. DMA settings are filled first so the templates see them.
  private List<CodeInput> computeBspBusIoDriver(BspDependency bsp, String bspIpName, List<Variable> vars, boolean ERRNO_CONF_FILES) {
		List<CodeInput> codeInputs = new ArrayList<CodeInput>();
		List<SWIPConfigModel> bspSwIpConfigList = new ArrayList<SWIPConfigModel>();
		String templateFile = "";
		String ouputFile = "";
		CodeInput codeInput = null;
		Map<String,List> inputs = new HashMap<String,List>();
		SWIPConfigModel swipConfigModel = new SWIPConfigModel(bspIpName, "");
	    String fileName = updateBspFileName();
		swipConfigModel.addBsp(bsp);
		swipConfigModel.addVariables(vars);
		vars.add(new Variable("Platform","true"));
		vars.add(new Variable("BoardName",getBspBoardName()));
		bspSwIpConfigList.add(swipConfigModel);
		inputs.put("BspIpDatas",bspSwIpConfigList);
		IP ip = null;
		ip = mcu.getIP(bsp.getBspInstanceName());
		if (ip != null) {
			addDmaConfiguration(bsp, ip);
			String ipType = ip.getName();
			switch(ipType) {
			case "SPI":
			case "I2C":
			case "UART":
			case "USART":
			case "LPUART":
				templateFile = ProjectFactory.getDataBasePath() + busIoDriver_H_Template;
				ouputFile = fileName + BSP_BUS_H_DRIVER;
				codeInput = new CodeInput(inputs, templateFile, ouputFile, vars);
				codeInputs.add(codeInput);
				
				templateFile = ProjectFactory.getDataBasePath() + busIoDriver_C_Template;
				ouputFile = fileName + BSP_BUS_C_DRIVER;
				codeInput = new CodeInput(inputs, templateFile, ouputFile, vars);
				codeInputs.add(codeInput);
				
				if(ERRNO_CONF_FILES) {
					templateFile = ProjectFactory.getDataBasePath() + busErrnoTemplate;
					ouputFile = fileName + BSP_ERRNO_H;
					codeInput = new CodeInput(inputs, templateFile, ouputFile, vars);
					codeInputs.add(codeInput);
					templateFile = ProjectFactory.getDataBasePath() + busConfTemplate;
					ouputFile = fileName + BSP_CONF_H;
					codeInput = new CodeInput(inputs, templateFile, ouputFile, vars);
					codeInputs.add(codeInput);
				}
				   
				break;
			default:
				break;
			}
		}
		return codeInputs;
  }
  

  // Fills bsp's DMA settings from the user DMA requests of its instance. A request whose name
  // contains "TX" sets the transmit fields, "RX" sets the receive fields, and any other sets a
  // generic channel. Each one gets the IRQ of the flow's NVIC vector and the request's "Mode"
  // value. A failure to read the mode is logged, and the request still counts.
  private void addDmaConfiguration(BspDependency bsp,	IP ip) {
	  boolean otherDmaRequest = false;
	  bsp.resetDmaConfig();
	  List<UserDMARequest> dmaRequests = null;
	  NVICService nvic = null;
	  NvicVector  nvicVector;
	  String dmaModeUsed;
      IDMAService dma = ip.getDMAService(ip.getInstanceName());
	  nvic = ip.getNVICService(ip);	  
      if(dma != null) {
    	  dmaRequests = dma.getUserPeripheralRequests(bsp.getBspInstanceName());
          if(!dmaRequests.isEmpty()) {
        	boolean tx = false;
        	boolean rx = false;
        	boolean tx_rx = false;
        	  for( UserDMARequest userDmaReq : dmaRequests) {
        		if(userDmaReq.getName().contains("TX")){
        			tx = true;
  					bsp.setDmaTx(true);
  					bsp.setDmaTxChannel(userDmaReq.getFlowName());
  				    nvicVector = nvic.getVectorFromFlow(userDmaReq.getFlowName()); 
  				    if (nvicVector!= null) {
  					  bsp.setDmaTxChannelIrqNb(nvicVector.getName());
  				    }
  				    try {
  					  dmaModeUsed = dma.getDMARequestParameterValue(userDmaReq, "Mode");
  					  bsp.setDmaModeUsed(dmaModeUsed);
  				    } catch (Exception e) {
  					  log.error(String.format("Unable to retrieve DMA request parameter value from %s: %s",dma.getInstanceName(), e.getMessage()));
  				    } 
          		}else if(userDmaReq.getName().contains("RX")) {
          			rx = true;
      				bsp.setDmaRx(true);
    				bsp.setDmaRxChannel(userDmaReq.getFlowName());
  				    nvicVector = nvic.getVectorFromFlow(userDmaReq.getFlowName()); 
  				    if (nvicVector!= null) {
  					  bsp.setDmaRxChannelIrqNb(nvicVector.getName());
  				    }
  				    try {
  					  dmaModeUsed = dma.getDMARequestParameterValue(userDmaReq, "Mode");
  					  bsp.setDmaModeUsed(dmaModeUsed);
  				    } catch (Exception e) {
  					  log.error(String.format("Unable to retrieve DMA request parameter value from %s: %s",dma.getInstanceName(), e.getMessage()));
  				    }
          		}else {
          			otherDmaRequest = true;
          			bsp.setDmaUsed(true);
          			bsp.setDmaChannel(userDmaReq.getFlowName());
				    nvicVector = nvic.getVectorFromFlow(userDmaReq.getFlowName()); 
				    if (nvicVector!= null) {
					  bsp.setDmaChannelIrqNb(nvicVector.getName());
				    }
				    try {
					  dmaModeUsed = dma.getDMARequestParameterValue(userDmaReq, "Mode");
					  bsp.setDmaModeUsed(dmaModeUsed);
				    } catch (Exception e) {
					  log.error(String.format("Unable to retrieve DMA request parameter value from %s: %s",dma.getInstanceName(), e.getMessage()));
				    }
          		}
  				// As soon as both directions have been seen with no other request, DMA counts as
  				// used for the bus IO driver and the scan stops. For requests "SPI1_TX" then
  				// "SPI1_RX", this happens after the second.
  				if(rx && tx && (!otherDmaRequest)){
  					BUS_IO_DRIVER_WITH_DMA = true;
  					bsp.setDmaUsed(true);
  					tx_rx = true;
  					break;
  				}
  			  }
        	  // If the scan ends without both directions and without another request, DMA is
        	  // marked unused. With another request, the bsp is marked as using DMA and the shared
        	  // flag keeps its earlier value.
        	  if (!tx_rx && (!otherDmaRequest)) {
                BUS_IO_DRIVER_WITH_DMA = false;
                bsp.setDmaUsed(false);
              } 
          }else {
			BUS_IO_DRIVER_WITH_DMA = false;
			bsp.setDmaUsed(false);
		  }
      }
	}
  
  
  // Only GPIO produces files, and only when the MCU ships no HAL EXTI driver. It then emits a
  // header and a source named from the lowercased family, so family "F1" gives "f1xx_hal_exti.h"
  // and "f1xx_hal_exti.c". Platform and BoardName are added to vars even when no file is produced.
  private List<CodeInput> computeExtiDriver(String bspIpName,List<Variable> vars) {
	List<CodeInput> codeInputs = new ArrayList<CodeInput>();
	List<SWIPConfigModel> bspSwIpConfigList = new ArrayList<SWIPConfigModel>();
	String templateFile = "";
	String ouputFile = "";
	String outputDir = "";
	CodeInput codeInput = null;
	Map<String,List> inputs = new HashMap<String,List>();
	vars.add(new Variable("Platform","true"));
	vars.add(new Variable("BoardName",getBspBoardName()));
	SWIPConfigModel swipConfigModel = new SWIPConfigModel(bspIpName, "");
	swipConfigModel.addVariables(vars);
	bspSwIpConfigList.add(swipConfigModel);
	inputs.put("BspIpDatas",bspSwIpConfigList);
	
	switch(bspIpName){
		case "GPIO":
			if(!isHalExtiDelivered()) {
		    	templateFile = ProjectFactory.getDataBasePath() + "templates/bsp/stm32_hal_exti_h.ftl";
				ouputFile = outputDir + mcu.getFamily().toLowerCase() + "xx_hal_exti.h";
				codeInput = new CodeInput(inputs, templateFile, ouputFile, vars);
				// In the advanced folder structure the header goes to Core/Inc and the source to
				// Core/Src.
				if(CodeGenerator.isAdvancedFolderStructure()) {
					codeInput.setDestinationFolder("Core/Inc");
				}
				codeInputs.add(codeInput);
				
		    	templateFile = ProjectFactory.getDataBasePath() + "templates/bsp/stm32_hal_exti_c.ftl";
				ouputFile = outputDir + mcu.getFamily().toLowerCase() + "xx_hal_exti.c";
				codeInput = new CodeInput(inputs, templateFile, ouputFile, vars);
				if(CodeGenerator.isAdvancedFolderStructure()) {
				    codeInput.setDestinationFolder("Core/Src");
				}
				codeInputs.add(codeInput);
	        	isExtiUsed = true;
			}
			break;
		case "I2C":
		case "SPI":
		case "UART":
		case "USART":
		case "LPUART":
		default:
			break;
	}
	return codeInputs;
  }


  // Delegates to the MCU.
  private boolean isHalExtiDelivered() {
	boolean result = false;
	result = getMcu().isHalExtiDelivered();
	return result;
  }
  
  // Always produces four inputs named from the board file name: a header marked as included, a
  // source, and the errno and conf headers, e.g. "board_x.h", "board_x.c", "board_x_errno.h" and
  // "board_x_conf.h". ERRNO_CONF_FILES is set to true before its check, so the caller's flag does
  // not suppress the last two.
  private List<CodeInput> computeBspCommonDriver(BspDependency bsp, String bspIpName, List<Variable> vars,boolean ERRNO_CONF_FILES) {
	List<CodeInput> codeInputs = new ArrayList<CodeInput>();
	List<SWIPConfigModel> bspSwIpConfigList = new ArrayList<SWIPConfigModel>();
	Map<String,List>  inputs = null;
	String templateFile = "";
	String ouputFile = "";
    String fileName = updateBspFileName();
	CodeInput codeInput = null;
	String familyName = mcu.getFamily().toLowerCase();
	vars.add(new Variable("Platform","true"));
	vars.add(new Variable("BoardName",getBspBoardName()));
	vars.add(new Variable("BspCommonFileName",familyName));
    vars.add(new Variable("BspModeName",bsp.getBspIpModeName()));
    inputs = new HashMap<String,List>();
    SWIPConfigModel swipConfigModel = new SWIPConfigModel(bspIpName, "");
    swipConfigModel.addBsp(bsp);
    swipConfigModel.addVariables(vars);
    bspSwIpConfigList.add(swipConfigModel);
    inputs.put("BspIpDatas",bspSwIpConfigList);
    IP ip = null;
    ip = mcu.getIP(bsp.getBspInstanceName());
    if (ip != null) {
      addDmaConfiguration(bsp, ip);
    }
    
	templateFile = ProjectFactory.getDataBasePath() + "templates/bsp/bsp_common_h_BZ64601_79509.ftl";
	ouputFile = fileName + ".h";
    codeInput = new CodeInput(inputs, templateFile, ouputFile, vars);
	codeInput.setIncludedFile(true);
	codeInputs.add(codeInput);
	templateFile = ProjectFactory.getDataBasePath() + "templates/bsp/bsp_common_c_BZ64601_79509.ftl";
	ouputFile = fileName + ".c";
	codeInput = new CodeInput(inputs, templateFile, ouputFile, vars);
	codeInputs.add(codeInput);
	ERRNO_CONF_FILES = true;
	if(ERRNO_CONF_FILES) {
      templateFile = ProjectFactory.getDataBasePath() + busErrnoTemplate;
      ouputFile = fileName + BSP_ERRNO_H;
      codeInput = new CodeInput(inputs, templateFile, ouputFile, vars);
      codeInputs.add(codeInput);
      templateFile = ProjectFactory.getDataBasePath() + busConfTemplate;
      ouputFile = fileName + BSP_CONF_H;
      codeInput = new CodeInput(inputs, templateFile, ouputFile, vars);
      codeInputs.add(codeInput);
    }
	
	return codeInputs;
  }
  
  // Records the dependency's solution as bspComponentName and walks the ref component's files for
  // that component. Non-template files are collected, and template files become inputs carrying
  // BspComponentDatas with a BspComponent variable.
  private void computeBspComponentDriver(BspDependency bspSolution) {
	  List<Variable> vars = null;
	  List<SWIPConfigModel> bspSwIpConfigList;
	  SWIPConfigModel swipConfigModel = null;
	  Map<String,List> inputs = new HashMap<String,List>();
	  String templateFile = null;
	  String outputFileName = "";
	  RefBspComponent refBspComponent = null;
	  refBspComponent = searchRefBspComponent(bspSolution);
	  bspComponentName = bspSolution.getSolution();
	  MwFile outputFile = null;
	  if (refBspComponent != null) {
	    List<MwFile> bspFiles = refBspComponent.getFiles();
        for (MwFile mwFile : bspFiles ) {
          if(mwFile.getComponentName().contentEquals(bspComponentName)) {
            if(!mwFile.getCategory().contentEquals("template")) {
              bspComponentFiles.add(mwFile);
              continue;
            }
            outputFile = mwFile;
            bspSwIpConfigList = new ArrayList<SWIPConfigModel>();
            swipConfigModel = new SWIPConfigModel(bspComponentName, "");
            vars = new ArrayList<Variable>();
            vars.add(new Variable("BspComponent",bspComponentName));
            swipConfigModel.addVariables(vars);
            bspSwIpConfigList.add(swipConfigModel);
            inputs.put("BspComponentDatas",bspSwIpConfigList);
            templateFile = dbPath + templates + getBspComponentTemplate(mwFile);
            outputFileName =  getBspComponentOutPutFile(mwFile); 
            CodeInput bspComponentCodeInput = new CodeInput(inputs, templateFile, outputFileName, vars);
            bspComponentCodeInput.setOutputFile(outputFileName);
            bspComponentCodeInputs.add(bspComponentCodeInput);
            
          }
        }
	  }
  }
  
  private String getBspComponentTemplate(MwFile mwFile) {
	String template = "";
	template = mwFile.getTemplateName();
	return template;
  }

  // For "x;dir/file.h" the part after ";" is used. In the basic folder structure the second path
  // element is kept, so "dir/file.h" becomes "file.h"; other structures keep the whole path.
  private String getBspComponentOutPutFile(MwFile mwFile)  {
	int index = 0;
    String separator = ";";
    String[] elements;
	String fileName = "";
	String fullName = mwFile.getFullName();
	if(fullName.contains(";")) {
      elements = fullName.split(separator);
      fullName = elements[1];
	}
	if(CodeGenerator.isBasicFolderStructure()) {
      if(fullName.contains("/")) {
        separator = "/";
        elements = fullName.split(separator);
        fileName = elements[1];
      }else {
      	fileName = fullName;
      }
	}else {
		fileName = fullName;
	}
	return fileName;
  }

  
  
	// Every API uses the same test: name, IP and mode must match exactly. The loop does not stop,
	// so with several matches the last one wins; null means none matched.
	private RefBspComponent searchRefBspComponent(BspDependency bsp) {
		RefBspComponent refBspComponentFound = null;
		String bspIpName = bsp.getBspIpName();
		String bspMode = bsp.getBspIpModeName();
		String bspName = bsp.getBspName();

		for (RefBspComponent refBspComponent : listOfRefBspComponents ) {
			String api=bsp.getApi();
			switch(api) {

			case "BSP_COMPONENT_DRIVER":
			case "UnknownBspDriver":
			case "Unknown":
			case "BSP_BUS_DRIVER":
			default:
				if ((refBspComponent.getName().contentEquals(bspName)) &&
						(refBspComponent.getbspIpName().contentEquals(bspIpName)) &&
						(refBspComponent.getbspModeName().contentEquals(bspMode))) {
					refBspComponentFound = refBspComponent;  
				}
				break;
			} 
		}
		return refBspComponentFound;
	}
  
  
  
  /**
   * getTemplate from ftl String
   * @param suffix
   * @return
   */
  private String getTemplateFor(String suffix) {
    // Returns the first element whose lowercased text contains suffix, or null. For
    // "mw_c.ftl;mw_h.ftl" and "_c.ftl", the result is "mw_c.ftl".
    String templateFor = null;
    if(codeTemplate != null) {
      String[] elements = codeTemplate.split(";");
      for(int i = 0; i< elements.length; i++) {
        if(elements[i].toLowerCase().contains(suffix)) {
          templateFor = elements[i];
          break;
        }
      }
    }
    return templateFor;
  }


  /**
   * getOutputFile from ftl String
   * @param suffix
   * @return
   */
  private String getOutputFileFor(String suffix) {
    // The found element is cut before the last occurrence of suffix, so "app_x_c.ftl" gives
    // "app_x". The search ignores case but the cut does not, so an element whose suffix differs in
    // case is kept whole. No match gives "", and a null template gives null.
    String outputFileFor = null;
    if(codeTemplate != null) {
      String[] elements = codeTemplate.split(";");
      for(int i = 0; i< elements.length; i++) {
        if(elements[i].toLowerCase().contains(suffix)) {
          outputFileFor = elements[i];
          break;
        }
      }
      if(outputFileFor != null) {
        int index = outputFileFor.lastIndexOf(suffix);
        if(index != -1) {
          outputFileFor = outputFileFor.substring(0, index);
        }
      }else {
        outputFileFor = "";
      }
    }
    return outputFileFor;
  }


  
  /**
   * Call the migration context to import right IP Parameters
   * @param bsp
   * @param ioc
   * @return
   */
  private boolean setBspIpConfiguration(BspDependency bsp, MwFile ioc) {
      // Loads the .ioc file found under the template folder. If the chosen instance exists, the
      // project is loaded into a separate ProjectFactory and the instance recorded there for this
      // BSP name is found. Its parameters and DMA parameters are then imported into the chosen IP,
      // with diagnostics logged. Any exception makes the result false, and the stream is closed in
      // every case.
      String newInstance = bsp.getSolution();
      String oldInstance = "";
      String bspName = bsp.getBspName();
      String iocfile = dbPath + templates;
      IP newIp = mcu.getIP(newInstance);
      IP oldIp = null;
      boolean result = true;
      FileInputStream in =null;
      iocfile += ioc.getFullName();
      try {
        in = new FileInputStream(iocfile);
        Properties properties = new Properties();
        properties.load(in);
        if (newIp != null) {
          String iocVersion = properties.getProperty("MxCube.Version", "");
          String mxVersion = MxSystem.getMxSystem().getMxCubeVersion();
          iocVersion.compareTo(mxVersion);
          ProjectFactory factory = new ProjectFactory();
          factory.setMxCubeVersion(MxSystem.getMxSystem().getMxCubeVersion());
          factory.setMxDataBaseVersion(MxSystem.getMxSystem().getMxDataBaseVersion());  
          factory.startLoadConfig(iocfile);
          oldInstance = getBspInstanceName(properties,bspName);
          if (!oldInstance.isEmpty()){
            oldIp = factory.getMcu().getIP(oldInstance);
            ImportParameterContext context = new ImportParameterContext(oldIp, newIp, properties);
            context.importParameter();
            Set<String> diagnostics = context.checkParameter();
            if(!diagnostics.isEmpty()) {
              for(String diag : diagnostics) {
                log.info(diag);
              }
            }
            
            // DMA parameters are imported separately
            ImportDMAParameter importDMAParameter = new ImportDMAParameter(oldIp,newIp,properties);
            diagnostics = importDMAParameter.importIPDMAParameter(oldIp,newIp);
            if(!diagnostics.isEmpty()) {
              for(String diag : diagnostics) {
                log.info(diag);
              }
            }
            
          }
        }
      } catch (Exception e) {
          log.error(e.getStackTrace());
          result = false;
      }
      finally {
        try {
          if(in != null) {
            in.close();
          }
        } catch (IOException e) {
        }
      }
	  return result;
  }
  
  // Uses the same key scheme as loadConfigV3 but keyed by this.name. Returns the ".BSP.instance"
  // of the first entry with the given name, or "".
  private String getBspInstanceName(Properties confSettings, String bspName) {
	    String instanceName = "";
	    String number = confSettings.getProperty(this.name + ".BSP.number", "");
	    String currentbspName;
	    if (!number.isEmpty()) {
	      int n = Integer.parseInt(number);
	      for (int i = 0; i < n; i++) {
	        currentbspName = confSettings.getProperty(this.name + Integer.toString(i) + ".BSP.name","");	
	        if(!currentbspName.isEmpty() && currentbspName.contentEquals(bspName)) {
	        	instanceName = confSettings.getProperty(this.name + Integer.toString(i) + ".BSP.instance", "");
	        	break;
	        }
		  }
	    }
		return instanceName;
  }
  
  
  /*
   * Create IPConfigModel
   */
  private List<CodeInput> createCodeInputForIPConfigModel(Config config) throws Exception {
    // A null config throws, which initializeCodeInputList catches and logs. Templates come from
    // getTemplatePath when it is set, else from dbPath + templates, completed by the C or header
    // element of codeTemplate. A missing element means no file of that kind is created.
    if (config == null) {
      throw new Exception();
    }
    LOGGER.debug("MW: " + getName() + " Config: " + config.getName());
    List<CodeInput> codeInputsList = new ArrayList<CodeInput>();
    
    Map<String,List> inputs = new HashMap<>();
    List<Variable> vars = new ArrayList<>();
    String templateForC = dbPath + templates;
    String templateForH = dbPath + templates;
    String outputCFile = "";
    String outputHFile = "";
    CodeInput inputH=null;
    CodeInput inputC=null;
    String middlewareName;
    String outputDir = "";
    String tmp;
    if (CodeGenerator.isAdvancedFolderStructure()) {
        outputDir = "App/";
    }
	
    middlewareName = this.getName();
    if (!this.getTemplatePath().isEmpty()) {
      templateForC = this.getTemplatePath();
      templateForH = templateForC;
    }
    tmp = getTemplateFor("_c.ftl");
    if(tmp != null) {
      templateForC += tmp;
    }else {
      templateForC = null;
    }
    tmp = getTemplateFor("_h.ftl");
    if(tmp != null) {
      templateForH += tmp;
    }else {
      templateForH = null;
    }
    List<IPConfigModel> ipConfigModelList = createIPConfigModelList(middlewareName, config);
    inputs.put("IPdatas",ipConfigModelList);
    vars.add(new Variable("name",middlewareName));
    vars.add(new Variable("version",this.getVersion()));
    vars.add(new Variable("fwVersion",this.getFwVersion()));

    //create Source File
    if(templateForC != null) {
      vars.add(new Variable("name",middlewareName));
      vars.add(new Variable("version",this.getVersion()));
      vars.add(new Variable("fwVersion",this.getFwVersion()));
      vars.add(new Variable("family",this.mcu.getFamily()));

      // Output names depend on the middleware. FATFS gets the temporary "fatfs_HalInit.tmp", the
      // listed names get no C file, and KMS gets "app_kms.c". A ThirdPartySw uses its template
      // name with packName replaced by the module name. Others use the lowercased name with dots
      // as underscores, so "Lib.X" gives "lib_x.c", or "App/lib_x.c" in the advanced structure.
      switch (middlewareName.toUpperCase()) {
	      case "FATFS": //Generate only the init part
	    	outputCFile = "fatfs_HalInit.tmp";
	    	inputC = new CodeInput(inputs, templateForC, outputCFile, vars);
	        codeInputsList.add(inputC);
	        break;
	    	  
	      case"FREERTOS" :
	      case"STM32_WPAN" :
	      case"STM32_BLE":
	      case"LORAWAN":
	      case"SUBGHZ_PHY" :  
	      case"SIGFOX" :  
	      case"OPENAMP" :  
	    	break; 
	    	  
	      case"KMS": 
	    	outputCFile = outputDir + "app_" + middlewareName.toLowerCase() + ".c";
	        inputC = new CodeInput(inputs, templateForC, outputCFile, vars);
	        codeInputsList.add(inputC);
	        break;
	    	  
	      default:
	        if (this instanceof ThirdPartySw) {
	          outputCFile = outputDir + getOutputFileFor("_c.ftl");
	          outputCFile = getOutputFileFor("_c.ftl");
	          if (hasModuleName() && (outputCFile!=null)) {
	        	String moduleName = moduleNames.get(instanceName);
	        	outputCFile = outputCFile.toLowerCase();
	        	String packNameLowerCase = packName.toLowerCase();
	        	String moduleNameLowerCase = moduleName.toLowerCase();
	        	outputCFile = outputCFile.replace(packNameLowerCase,moduleNameLowerCase);
	        	Variable var = new Variable("ModuleName",moduleName);
	        	vars.add(var);
	          }
	          outputCFile = outputDir + outputCFile;
	        }else {
	          outputCFile = outputDir + middlewareName.toLowerCase();
	          tmp = outputCFile.replaceAll("\\.", "_");
	          outputCFile = tmp;
	        }
            outputCFile += ".c";
	        inputC = new CodeInput(inputs, templateForC, outputCFile, vars);
	        codeInputsList.add(inputC);
      }
    }
        
   //create Header File
   if(templateForH !=null) {
    // The header input gets its own map, so IPdatas is put again for each case that needs it.
    inputs = new HashMap<>();

    switch (middlewareName.toUpperCase()) {
    	// FATFS on the newer families produces no header; other families get three temporary
    	// fragments built from the default template folder.
    	case"FATFS":
    		String path = dbPath + templates + "//";
    		inputs.put("IPdatas", ipConfigModelList);
    		if(this.isCodeForNewSeries()){
    			break;
    		}else{
        	    String template1 = "fatfs_variables.ftl";
        	    String template2 = "fatfs_ext_variables.ftl";
        	    CodeInput inputH1 = new CodeInput(inputs, path + template1,"fatfs_vars.tmp", vars);
        	    CodeInput inputH2 = new CodeInput(inputs, path + template2,"fatfs_ext_vars.tmp", vars);
        	    CodeInput inputH3 = new CodeInput(inputs, path + "fatfs_inc.ftl","fatfs_inc.tmp", vars);
        	    codeInputsList.add(inputH1);
        	    codeInputsList.add(inputH2);
        	    codeInputsList.add(inputH3);
    		}
    		break;

      case"FREERTOS":
       LOGGER.debug("Nothing to be done (code for backward compatiblity with 4.5 removed)");
       break;
      case"STM32_WPAN":
      case"STM32_BLE":
      case"LORAWAN":
      case"SUBGHZ_PHY" :  
      case"SIGFOX" : 
      case"OPENAMP" : 
        break; 
   	  case"KMS":
        inputs.put("IPdatas", ipConfigModelList);
        outputHFile = outputDir + "app_" + middlewareName.toLowerCase() + ".h";
        inputH = new CodeInput(inputs, templateForH, outputHFile, vars);
        codeInputsList.add(inputH);
        break;
        
      default:
        if (this instanceof ThirdPartySw) {
          outputHFile = getOutputFileFor("_h.ftl");
          if (hasModuleName() && (outputHFile!=null)) {
        	String moduleName = moduleNames.get(instanceName);
        	outputHFile = outputHFile.toLowerCase();
        	String packNameLowerCase = packName.toLowerCase();
        	String moduleNameLowerCase = moduleName.toLowerCase();
        	outputHFile = outputHFile.replace(packNameLowerCase,moduleNameLowerCase);
        	Variable var = new Variable("ModuleName",moduleName);
        	vars.add(var);
          }
          // Stored before the folder prefix, so appFileName holds a bare file name.
          appFileName =  outputHFile;
          outputHFile = outputDir + outputHFile;
        }else {
          outputHFile = outputDir + middlewareName.toLowerCase();
          tmp = outputHFile.replaceAll("\\.", "_");
          outputHFile = tmp;
        }
        outputHFile += ".h";
        if (hasIncludeFiles()) {
          inputs.put("includes", includeFiles);
        }
        inputs.put("IPdatas", ipConfigModelList);
        inputH = new CodeInput(inputs, templateForH, outputHFile, vars);
        codeInputsList.add(inputH);
        break;
     }
    }

    return codeInputsList;
  }

  /**
   * return true for the families using the new FATFS code generation
   */
  private boolean isCodeForNewSeries() {
    // True only for the three families listed, which use the newer FATFS generation.
    String familyName = this.getMcu().getFamily().toUpperCase();
    LOGGER.debug(familyName);
    // Mapping corresponding family for new code generation for fatfs
	switch(familyName) {
      case"STM32G0":
      case"STM32WB":
      case"STM32G4":
    	return true;
  	  default:
    	return false;
      }
  }

  /*
   * Create list of IPConfigModel
   */
  private List<IPConfigModel> createIPConfigModelList(String ipName, Config config) {
    // Builds one IPConfigModel holding maxInstances ConfigModels, each named by the config's
    // comments and carrying the config and its lib methods. Pre-OS and post-OS method names are
    // recorded in the instance fields, once each. USB_HOST and USB_Device pass an empty instance
    // index; others pass null.
    List<IPConfigModel> listOfIPConfigModels = new ArrayList<>();
    ConfigModel configModel = null;
    String instanceIndex = null;
    IPConfigModel ipConfigModel = new IPConfigModel(ipName);
    for (int i = 0; i < maxInstances; i++) {
      String instance = String.valueOf(config.getComments());
      configModel = new ConfigModel(ipName, instance);
      configModel.addConfig(config);
      int size = config.getLibMethod().size();
      for (int j=0; j<size; j++) {
    	  configModel.addLibMethod(config.getLibMethod().get(j));
    	  LibMethod.OsCallType os = config.getLibMethod().get(j).getOsCall();
    	  if (os.equals(LibMethod.OsCallType.PRE_OS)) {
    		if(!preOsInitFct.contains(config.getLibMethod().get(j).getName())) {
    			preOsInitFct.add(config.getLibMethod().get(j).getName());
    		}
    	  } else if(os.equals(LibMethod.OsCallType.POST_OS)) {
    		  if(!postOsInitFct.contains(config.getLibMethod().get(j).getName())) {
      			postOsInitFct.add(config.getLibMethod().get(j).getName());
      		  }
    	  }
      }
      
      if(ipName.equalsIgnoreCase("USB_HOST") || ipName.equalsIgnoreCase("USB_Device")) {
           instanceIndex = "";
      }else {
    	  instanceIndex = null;
      }
      ipConfigModel.insertInstanceData(configModel.getInstanceName(), "",configModel,instanceIndex);
    }
    listOfIPConfigModels.add(ipConfigModel);
    return listOfIPConfigModels;
  }

  
  
  
  /*
   * Create a list of SWIPConfigModel
   *  @param ipName
   *  @param refConfigFile
   *  @return  list of SWIPConfigModel
   *  
   */
  private List<SWIPConfigModel> createSWIPConfigModelList(String ipName, RefConfigFile refConfigFile, Context context) {
    // Builds a single SWIPConfigModel for the ref config file, whose arguments become list
    // variables, struct variables or Defines. FREERTOS config files also get HALCompliant and
    // CMSIS_version. They get one MiddlewareInUse or ThirdPartyInUse variable per other middleware
    // in use.
    LOGGER.debug("ipName ="+ ipName +" refConfigFile = "+ refConfigFile.getName() );
    List<SWIPConfigModel> listOfSWIPConfigModels = new ArrayList<>();
    List<Variable> variables = new ArrayList<>();
    Define define = null;
    Variable var = null;
    
    SWIPConfigModel swIpConfigModel = new SWIPConfigModel(ipName,refConfigFile.getFileName());
    swIpConfigModel.setVersion(refConfigFile.getVersion());

    int size = refConfigFile.getArguments().size();
    
    LOGGER.debug("getArguments().size(): "+size);
    
    
    if (ipName.startsWith("FREERTOS")) {
        if (CodeGenerator.isHalCompliantMode()) {
            variables.add(new Variable("HALCompliant", "YES"));  
          }
		variables.add(new Variable("CMSIS_version", this.getParameterValue("CMSIS_version",null)));
      List<String> middlewareInUse = getMiddlewaresInUse();
      Variable mwVar = null;
      String middlewareName;
      List<String> middlewareInUseList = new ArrayList<String>();
      List<fctDefinition> projectFunctions = CodeGenerator.getFunctionList();
      if (CodeGenerator.isMCUDualCore()) {
    	  projectFunctions = CodeGenerator.getFunctionList(context.getName());
      }
      // A middleware counts only when it is in use and has a generated function in the project
      // list. On a dual-core MCU the list of the given context is used, so a context is needed
      // there.
      for (fctDefinition fct : projectFunctions) {
    	if (middlewareInUse.contains(fct.getIpgenericName()) && !fct.isNotGenerated) {
    		middlewareInUseList.add(fct.getIpgenericName());
    	}
      }
      List<String> l= new ArrayList<String>();
      for (Iterator<String> iter = middlewareInUseList.iterator(); iter.hasNext();) {
        middlewareName = iter.next();
        if(!middlewareName.toUpperCase().startsWith("FREERTOS")) {
          middlewareName = middlewareName.replaceAll("\\.", "_");
          l.clear();
          l.add(middlewareName);
          mwVar = new Variable("MiddlewareInUse",l);
          variables.add(mwVar);
          LOGGER.debug("MiddlewareInUse added: "+middlewareName);
        }
      }
      
      List<String> thirdPartyInUse = getThirdPartyInUse();
      l.clear();
      Variable tpVar = null;
      String thirdPartyName;
      for (int index = 0; index < thirdPartyInUse.size(); index++) {
    	  thirdPartyName = thirdPartyInUse.get(index);
          if(!thirdPartyName.equalsIgnoreCase("FREERTOS")) {
              thirdPartyName = thirdPartyName.replaceAll("\\.", "_");
              l.clear();
              l.add(thirdPartyName);
              tpVar = new Variable("ThirdPartyInUse",l);
              variables.add(tpVar);
              LOGGER.debug("ThirdPartyInUse added: "+thirdPartyName);
          }
      }
    }
    
	if (bUseGetHandle && ipName.startsWith("FATFS")){
      if (CodeGenerator.isHalCompliantMode()) {
        variables.add(new Variable("HALCompliant", "YES"));  
      }
	}
	
    String refConfigFileTpl = refConfigFile.getTemplate();
    // These two templates get 25 pairs of extra arguments, numbered 1 to 25, with "_SHORT_NAME"
    // and "_LONG_NAME".
    if ((refConfigFileTpl.equals("stm32wb0/stm32_ble_app_ble_c.ftl")) ||
    	(refConfigFileTpl.equals("stm32wba/stm32_wpan_ble_app_ble_c.ftl"))) {
      Argument arg1;
      Argument arg2;
      for (int j = 1; j <= 25; j++) {
        arg1 = new Argument(j, "_SHORT_NAME");
        arg2 = new Argument(j, "_LONG_NAME");
        refConfigFile.addArgument(arg1);
        refConfigFile.addArgument(arg2);
      }
    }
    
    for (int i = 0; i < size; i++) {
      Argument arg = refConfigFile.getArgument(i);
      String name = arg.getName();
      LOGGER.debug("argument == "+name);
      // An "rtos_list" value is split on ";" into groups and each group on "," into tokens, giving
      // one variable named after the argument per group. For example, "a,b;c" gives the groups [a,
      // b] and [c].
      if (arg.getGenericType().contentEquals("rtos_list")) {
    	String argumentValue = arg.getValue();
        if(argumentValue != null) {
        	
        	String[] objects = argumentValue.split(";");
        	StringTokenizer fields;
        	Variable v = null;
        	List<String> l= new ArrayList<String>();
        	String th;
    	
    	for (int j = 0; j < objects.length; j++) {
    		l.clear();
    		fields = new StringTokenizer(objects[j], ",");
    		while (fields.hasMoreTokens()) {
    			th = fields.nextToken();
    			l.add(th);
    		}
    		v = new Variable(name, l);
            variables.add(v);
    	}
 
        }
	  } else if (arg.getGenericType().contentEquals("struct")){
		// Only global struct arguments become variables, holding the type name.
		if (arg.getContext().equals("global")) {
		var = new Variable(name, arg.getTypeName());
	    var.setType(arg.getTypeName());
        variables.add(var);
    	}
      } else {
        // Other arguments become Defines built from the parameter's default and initial values; an
        // empty or "unknown" type is replaced by "stringRW".
        String defaultValue = getParameterDefaultValue(name);
        String initialValue = getParameterInitialValue(name);
        String type = getParameterType(name);
        String paranName = arg.getParameterName();
        String comments = arg.getComment();

        if (type.isEmpty() || type.contentEquals("unknown")) {
          type = "stringRW";
        }
        define = new Define(name);
        define.setComments(comments);
        define.setDefaultValue(defaultValue);
        define.setValue(initialValue);
        define.setType(type);
        define.setDescription(null);
        define.setParamName(paranName);
        if (arg.getRenameFileName() ){
            define.setRenameFileName(arg.getRenameFileName());
          }
        swIpConfigModel.addDefine(define);
      }
    }
    if(!variables.isEmpty()) {
		  swIpConfigModel.addVariables(variables);
    }
    listOfSWIPConfigModels.add(swIpConfigModel);
    return listOfSWIPConfigModels;
  }

  /**
   * Add a CodeInput entry into the listOfIndexer and listOfCodeInput
   * @param refConfigName
   * @param theCodeInput
   */
  private void addCodeInputEntry(String refConfigName, CodeInput theCodeInput) {

    // The new input's index is the list size before it is added. With three inputs stored, it gets
    // index 3, and that index is appended to the name's list.
    Integer index = 0;
    CodeInput codeInput = null;
    List<Integer> listOfIndex = null;

    if (indexerOfCodeInputs.containsKey(refConfigName)) {
      listOfIndex = indexerOfCodeInputs.get(refConfigName);
    }else {
      listOfIndex = new ArrayList<>();
    }

    index = codeInputs.size();
    codeInput = theCodeInput;
    listOfIndex.add(index);
    codeInputs.add(codeInput);
    indexerOfCodeInputs.put(refConfigName, listOfIndex);
  }

  // Builds "MX_<name>_Init" with dots turned into underscores and keeps it once, so "USB_HOST"
  // gives "MX_USB_HOST_Init". An empty config model list gives an empty result.
  private List<String> getMwFunctionForUsb(IPConfigModel ipConfigModel){
    List<String> mwFunction = new ArrayList<String>();
    String ipVoidName;
    boolean usbMwHost = false;
    boolean usbMwDevice = false;
    for (int i = 0; i < ipConfigModel.getConfigModelList().size(); i++) {
      ipVoidName = "MX_" + this.getName();
      ipVoidName = ipVoidName + "_Init";
      ipVoidName = ipVoidName.replaceAll("\\.", "_");
      if (!mwFunction.contains(ipVoidName)){
        mwFunction.add(ipVoidName);
      }
      if ((ipVoidName.contains("USB_HOST")) && (!usbMwHost)) {
          usbMwHost = true;
      }
      if ((ipVoidName.contains("USB_Device")) && (!usbMwDevice)) {
        usbMwDevice = true;
      }
    }
    return mwFunction;
  }


  /**
   * return true if list of include files existe
   * @return true if not empty
   */
  private boolean hasIncludeFiles() {
    return (!includeFiles.isEmpty());
  }


  /**
   *   get the component names used by the given mode
   * @param mode the middleware mode
   * @return the list of component names
   */
  private List<String> getMiddlewareModes(Mode mode) {
    // Each component of the mode's ref configs is split on ":". Three parts give the variant, four
    // give "group:variant", five give "group:sub:variant", and other lengths are only logged. A
    // variant starting with "$" is the value of that ref parameter, or "" when the parameter is
    // unknown; a null value shortens the name. "Cls:Grp:$P" with P set to "V1" gives "Cls:Grp:V1",
    // and "Ip:Mode:Grp:Var" gives "Grp:Var".
    List<String> middlewareModes = new ArrayList<String>();
    List<Config> refConfigList = getListOfRefConfigs();
    List<String> refConfigNameList = getRefModeConfigs(mode.getInternalName());
    List<String> componentList;
    String[] refComponentElems;
    String paramName;
    String variant = "";
    RefParameter refParameter;
    Config currentConfig;
    for (Config config : refConfigList) {
      if (refConfigNameList.contains(config.getName())) {
        currentConfig = config;
        componentList = currentConfig.getComponentList();
        if (componentList != null) {
          for (String refcomponent : componentList) {
            refComponentElems = refcomponent.split(":");
            switch (refComponentElems.length) {
              case 3: // cclass:cgroup:cVariant
            	 if(!refComponentElems[2].startsWith("$")) {
            	   middlewareModes.add(refComponentElems[2]);
            	 }else {
            	   paramName = refComponentElems[2].replace("$", "");
              	   refParameter = getRefParameter(paramName);
              	   variant = "";
            	   if(refParameter != null) {
            		 variant = this.getParameterValue(refParameter);
            	   }
            	   if(variant != null ) {
            	     middlewareModes.add(refComponentElems[0].concat(":").concat(refComponentElems[1]).concat(":").concat(variant));
            	   }else {
            		 middlewareModes.add(refComponentElems[0].concat(":").concat(refComponentElems[1]));   
            	   }
            	 }
                 break;
              case 4:  // bspIp:bspMode:cgroup:cVariant
            	 if(!refComponentElems[3].startsWith("$")) {
                   middlewareModes.add(refComponentElems[2].concat(":").concat(refComponentElems[3]));
            	 }else {
            	   paramName = refComponentElems[3].replace("$", "");
             	   refParameter = getRefParameter(paramName);
            	   variant = "";
               	   if(refParameter != null) {
               		 variant = this.getParameterValue(refParameter);
            	   }
            	   if(variant != null) {
            	     middlewareModes.add(refComponentElems[2].concat(":").concat(variant));
            	   }else {
              	     middlewareModes.add(refComponentElems[2]);
            	   }
            	 }
                 break;
              case 5:
            	 if(!refComponentElems[4].startsWith("$")) {
                   middlewareModes.add(refComponentElems[2].concat(":").concat(refComponentElems[3].concat(":").concat(refComponentElems[4])));
            	 }else {
            	   paramName = refComponentElems[4].replace("$", "");
              	   refParameter = getRefParameter(paramName);
              	   variant = "";
            	   if(refParameter != null) {
            		 variant = this.getParameterValue(refParameter);
            	   }
            	   if(variant != null ) {
                       middlewareModes.add(refComponentElems[2].concat(":").concat(refComponentElems[3].concat(":").concat(variant)));
            	   }else {
                     middlewareModes.add(refComponentElems[3]);
            	   }
            	 }
                 break;
              default:
            	  LOGGER.debug("Unknow case: " + refComponentElems.length);
            	  break;
            }
          }
        }
      }
    }
    return middlewareModes;
  }

  // For each ref component, files are registered for compilation under the root folder according
  // to their condition: "standalone" only without FREERTOS, "FreeRTOS" only with it, and null,
  // "empty" or "all" always. Files with any other condition are skipped. Registered files not of
  // category "nodelete" are cloned with the root-prefixed name, expanded and kept for the GPDSC
  // component. The result is always true.
  @SuppressWarnings("PMD.NcssMethodCount")
  private boolean addFilesToCodeGenerator(List<String> middlewareModes) {
    boolean result = true;
    String condition;
    String refComonentName;
    MwFile mxfile;
    List<MwFile> expandedFile;
    String currentRootFolder = this.getRootFolder();
    List<RefComponent> refComponents = getListOfRefComponents();
    if (refComponents != null) {
      for (RefComponent refComp : refComponents) {
        List<SubComponent> subComponents = null;
        List<MwFile> mwFiles = refComp.getFiles();
        List<MwFile> mwFileForGPDSC = new ArrayList<MwFile>();
        String category;
        if (mwFiles!= null) {
          for (MwFile f: mwFiles) {
            mxfile = f;
        	refComonentName = mxfile.getFullName();
        	category = mxfile.getCategory();
      	    condition = mxfile.getCondition();
	     	if ((condition != null) && condition.equalsIgnoreCase("standalone") && !CodeGenerator.getListOfUsedIP("").contains("FREERTOS")) {
      	  	  CodeGenerator.addFileToCompile(mxfile.isExcludedFromBuild(),currentRootFolder + refComonentName, category);
        	  if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
        		    MwFile mxfilecp = (MwFile) mxfile.clone();
                    mxfilecp.setName(currentRootFolder + mxfilecp.getFullName());
                    expandedFile = CodeGenerator.ExpandFiles(mxfilecp, getName());
                    mwFileForGPDSC.addAll(expandedFile);
        	  }
      	    }
      	    else if((condition != null) && condition.equalsIgnoreCase("FreeRTOS") && CodeGenerator.getListOfUsedIP().contains("FREERTOS")) {
          	  	  CodeGenerator.addFileToCompile(mxfile.isExcludedFromBuild(),currentRootFolder + refComonentName, category);
            	  if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
            		    MwFile mxfilecp = (MwFile) mxfile.clone();
                        mxfilecp.setName(currentRootFolder + mxfilecp.getFullName());
                        expandedFile = CodeGenerator.ExpandFiles(mxfilecp, getName());
                        mwFileForGPDSC.addAll(expandedFile);
            	  }
       	    }
            else if ((condition == null) || condition.equals("empty") || (condition.equalsIgnoreCase("all"))) {
          	  	  CodeGenerator.addFileToCompile(mxfile.isExcludedFromBuild(),currentRootFolder + refComonentName, category);
            	  if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
            		    MwFile mxfilecp = (MwFile) mxfile.clone();
                        mxfilecp.setName(currentRootFolder + mxfilecp.getFullName());
                        expandedFile = CodeGenerator.ExpandFiles(mxfilecp, getName());
                        mwFileForGPDSC.addAll(expandedFile);
            	  }
            }

        	// "nodelete" files are recorded as such whatever their condition.
        	if (category.equals("nodelete")) {
        	  CodeGenerator.addNodeleteFiles(refComonentName);
        	}
          }
        }
        subComponents = refComp.getSubComponents();
        String cComponent;
        if (subComponents != null) {
          for (SubComponent subComp : subComponents) {
            String variant = subComp.getcVariant();
        	String cSub = subComp.getcSub();
        	cComponent = cSub;
        	if ((variant != null) && (!variant.isEmpty()) ) {
        	  cComponent = cSub.concat(":").concat(variant);
        	}
  		    // A subcomponent is taken when "sub" or "sub:variant" is among the mode's component
  		    // names, or when its name is the compiler's name.
  		    if (middlewareModes.contains(cComponent) || cSub.equals(CodeGenerator.getCompilerName())) {
  		      List<MwFile> subMwFiles = subComp.getFiles();
  		      if (subMwFiles != null) {
  		        for (MwFile f: subMwFiles) {
  		          mxfile = f;
  		          refComonentName = mxfile.getFullName();
  			      category = mxfile.getCategory();
  			      condition = mxfile.getCondition();
			      if ((condition != null) && condition.equalsIgnoreCase("standalone") && !CodeGenerator.getListOfUsedIP().contains("FREERTOS")) {
  	              CodeGenerator.addFileToCompile(mxfile.isExcludedFromBuild(),currentRootFolder + refComonentName, category);
  	        	  if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
	            		    MwFile mxfilecp = (MwFile) mxfile.clone();
	                        mxfilecp.setName(currentRootFolder + mxfilecp.getFullName());
	                        expandedFile = CodeGenerator.ExpandFiles(mxfilecp, getName());
	                        mwFileForGPDSC.addAll(expandedFile);
	        	  }
  	            }
  			    else if((condition != null) && condition.equalsIgnoreCase("FreeRTOS") && CodeGenerator.getListOfUsedIP().contains("FREERTOS")) { 
  	              CodeGenerator.addFileToCompile(mxfile.isExcludedFromBuild(),currentRootFolder + refComonentName, category);
	      	  	  if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
            		    MwFile mxfilecp = (MwFile) mxfile.clone();
                        mxfilecp.setName(currentRootFolder + mxfilecp.getFullName());
                        expandedFile = CodeGenerator.ExpandFiles(mxfilecp, getName());
                        mwFileForGPDSC.addAll(expandedFile);
            	  }
	          	} 
  	            else if ((condition == null) || condition.equals("empty") || (condition.equalsIgnoreCase("all"))) {
	          	  CodeGenerator.addFileToCompile(mxfile.isExcludedFromBuild(),currentRootFolder + refComonentName, category);
	      	  	  MwFile mxfilecp = (MwFile) mxfile.clone();
                  mxfilecp.setName(currentRootFolder + mxfilecp.getFullName());
                  expandedFile = CodeGenerator.ExpandFiles(mxfilecp, getName());
                  mwFileForGPDSC.addAll(expandedFile);
	          	} 
  		      }
  		    }
          }
        }
        }
        // One GPDSC component per group, carrying the collected files.
        RefComponent newComp = new RefComponent(refComp.getcClass(),refComp.getCgroup(),refComp.getcVersion());
    	newComp.setFiles(mwFileForGPDSC);
      	listOfComponentForGPDSC.put(newComp.getCgroup(), newComp);
      }
    }

    return result;
  }


  // Ref config names are tried in order, and only the first one found in the indexer contributes.
  // Its inputs are kept when their condition is empty or accepted. Platform variables, and
  // BspIpDatas for USB conf files, are stripped first because getListOfCodeInput adds them again
  // on each call.
  private List<CodeInput> getCodeInputForRefMode(List<String> refModeConfigNames) {
    String condition;
    
    List<CodeInput> listOfCodeInput = new ArrayList<>();
    for (String refConfigName : refModeConfigNames) {
      LOGGER.debug("refConfigName: " + refConfigName);
      if (indexerOfCodeInputs.containsKey(refConfigName)) {
        List<Integer> listOfIndex = indexerOfCodeInputs.get(refConfigName);
        for (int j = 0; j < listOfIndex.size(); j++) {
          CodeInput currentCodeInput = codeInputs.get(listOfIndex.get(j));
          condition = currentCodeInput.getCondition();
          if (condition.isEmpty() || (parser.checkCondition(condition,this,null) == true)) {
          	removeBspVariable(currentCodeInput);
          	String outputFile = currentCodeInput.getOutputFile();
            if(outputFile.contains("usbh_conf.c") || outputFile.contains("usbd_conf.c")) {
                Map<String,List> bspComponent = currentCodeInput.getComponents();
                if(bspComponent.get("BspIpDatas") != null) {
            		  bspComponent.remove("BspIpDatas");
            	}
            }
        	listOfCodeInput.add(currentCodeInput);
          }
        }
        break;
      }
    }
    return listOfCodeInput;
  }

  
  // verify and generate fill bspCodeInputs, then each input gets the LED, button and DMA
  // variables. These are appended on every call, and the live list is returned.
  private List<CodeInput> getCodeInputForBsp(String refModeName, Context context) {
    List<BspDependency> bsp = verify(refModeName,context);
    if (!bsp.isEmpty()) {
      generate(bsp);
    }
    for (CodeInput codeInput : bspCodeInputs) {
      codeInput.getVariables().add(new Variable("NumberOfLed",String.valueOf(nbBspCommonLed)));
      codeInput.getVariables().add(new Variable("NumberOfButton",String.valueOf(nbBspCommonButton)));
      codeInput.getVariables().add(new Variable("NumberOfUserLed",String.valueOf(nbLed)));
      codeInput.getVariables().add(new Variable("NumberOfUserButton",String.valueOf(nbButton)));
      if(BUS_IO_DRIVER_WITH_DMA) {
          codeInput.getVariables().add(new Variable("busIODriverWithDma","true"));
	  }else {
	      codeInput.getVariables().add(new Variable("busIODriverWithDma","false"));
	  }
    }
	return bspCodeInputs;
  }
      

  // Refills boardName lazily after loadConfigV3 cleared it. When the board reports isNucleo(), the
  // name is the lowercased family plus "xx_" and the BSP type, so family "F1" and type "T" give
  // "f1xx_T"; otherwise it is boardName.
  private String updateBspFileName() {
    if(boardName.isEmpty()) {
      boardName = MxSystem.getMxBoard().getBoardName();
      boardName = boardName.replaceAll("-", "_");
      boardName= boardName.toLowerCase();
    }
    if (MxSystem.getMxBoard().isNucleo()) {
      bspBoardName  = getMcu().getFamily().toLowerCase() + "xx_" + MxSystem.getMxBoard().getBspType();
    }else {
      bspBoardName = boardName;
    }
  return bspBoardName;
  }
  
  // Same rule as updateBspFileName, computed afresh from the board without touching the fields.
  private String getBspBoardName() {
    String cname="";
    if (MxSystem.getMxBoard().isNucleo()) {
        cname = getMcu().getFamily().toLowerCase() + "xx_" + MxSystem.getMxBoard().getBspType();
    }else {
        cname = MxSystem.getMxBoard().getBoardName();
        cname = cname.replaceAll("-", "_");
        cname = cname.toLowerCase();
    }
    return cname;
  }
  
    
  // A NullPointerException while setting methods is logged rather than propagated.
  private void setMethods(ConfigModel configModel) {
    try {
      configModel.setMethods();
    }
    catch (NullPointerException e) {
      log.error(e.getStackTrace());
    }
  }

  // Joins the non-empty power domains of the contexts containing this middleware with ",", putting
  // an initializer context's domain in front. With A on "D1" followed by initializer B on "D2",
  // the result is "D2,D1".
  @Override
  public String getPowerDomainName() {
    String powerDomain = "";
    String ctxtPowerDomain;
    List<Context> lContextList = getContextAllowed().getContextsContainingIP();
    String sep = "";
    for (Context lContext : lContextList) {
      ctxtPowerDomain = lContext.getPowerDomain();
      if(!ctxtPowerDomain.isEmpty()) {
    	if(lContext.isInitializerContext(this)) {
          powerDomain = ctxtPowerDomain + sep + powerDomain;
    	}else {
          powerDomain = powerDomain + sep + ctxtPowerDomain;
    	}
        sep = ",";
      }
    }
    return powerDomain;
  }
  
 
}
