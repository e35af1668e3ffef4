package com.st.microxplorer.mxsystem;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.db.ApplicableRules;
import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.BspConstants;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.util.IGenericProgressBar;
import com.st.microxplorer.util.UserConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is class is responsible of loading and saving IOC files
 * 
 * loadConfig checks the compatibility of the IOC file to be loaded
 * updates internal project data (MCU, BOARD, properties, ...) with project DB.
 * This is the "translation" of old features into new features (for instance renaming some .xxx configurations)
 * and the "peepholes" (ie. cosmetic corrections)
 * Indeed loaded IOC are not saved immediately: even if project configuration is updated in memory, input IOC file is not updated
 * until a save has been requested by the user.
 * 
 * Project configuration is get from IOC 
 * 
 * Then user corrections should be done thanks to CubeMX Rule Check.
 * 
 * saveConfig writes project configuration in IOC file
 * 
 *
 */
public class ProjectFactory {
	/** Logger */
	static final Logger log = LogManager.getLogger(ProjectFactory.class.getName());
  
 
	// Import from MxDataBase:
	// MCU according to current MCU family, and Reference for current MCU
	// the current valid MCU family can be extracted from MxData (getPNFamily)
	protected Mcu          mMcu;

	// Board (if any reference according to MCU and reference)
	protected Board       		  mBoard;

	private DbConfProperties mConfProperties;
	private String 			  mMxCubeVersion = "";
	private String 			  mMxDataBaseVersion = "";
	private String 			  mMxLoadedVersion = "";
	private String            mDbLoadedVersion = "";
	private ProjectConfigurator mProjectConfigurator;
	
	protected List<String>    missedPack  = new ArrayList<String>(); 
	protected List<String>    loadedPack  = new ArrayList<String>(); 
	

	
	protected String mError = "";
	private String   mPath = "";
	private UserConstant mUserConstant = null;

	public ProjectFactory(){ 
		
		mMcu = new Mcu(this);
		mBoard = new Board();
		mConfProperties = new DbConfProperties(this);
		mConfProperties.loadCompatibilityRules();
		mProjectConfigurator = null;					   
	}

	/**
	 * clear Configuration : forget the project configurator
	 */
	public void clearData() {
		mProjectConfigurator = null;		
	}

	public String getPath(){
		return mPath;
	}

	public String getError(){
		return mError;
	}
	
	public Mcu getMcu(){
		return mMcu;
	}
	
	
	public UserConstant getUserConstant(){
		// Built lazily from the system MCU and cached until a load or a new project clears it.
		if (mUserConstant==null){
			mUserConstant = new UserConstant(MxSystem.getMxSystem().getMcu());
		}
		return mUserConstant;
	}
	
	
	public List<String> getMissedPack() {
		return missedPack;
	}
	
	public List<String> getLoadedPack() {
		return loadedPack;
	}
	
	
	/**
	 * return the properties read at load time
	 * @return
	 */
	public DbConfProperties getProperties(){
		return mConfProperties;
	}
	
	/**
	 * used for multiConfig : when changing the active config we have
	 * to update the property field 
	 * @param importConfProperties
	 */
	public void importConfProperties(DbConfProperties importConfProperties){
		mConfProperties = importConfProperties;
	}

	/**
	 * retrieve properties associated to default value if not present in ioc file
	 * @param key property key
	 * @param defaultValue default value (can be altered, ie. company name for instance)
	 * @return retrieved property (or default one if not specified in ioc file)
	 */
	public String getProperty(String key, String defaultValue){
		// With no property set, the caller's default is returned unchanged.
		if (mConfProperties==null) return defaultValue;
		return mConfProperties.getProperty(key,defaultValue);
	}
 
	/** 
	 * @param key  key  of properties to set
	 * @param value value of properties to set
	 */
	
	public void setProperty(String key, String value) {
		if (key==null || value==null) 
			return;
		
		if (mConfProperties == null){
			// Push or pull set to be to be done during save operation (to avoid operation before Repository tree update)
			MxSystem.output().optionalMessage(2, "ProjectFactory : trying to set property out of save process"); // this is mostly for developer at prj debug time.
			return; 
		}
		mConfProperties.setProperty(key, value);
	}

	public boolean startLoadConfig(String configFileName) {
		return load(configFileName);
	}
	
	public void completeLoadConfig() {
	}

	public void closeConfig() {
		mMxLoadedVersion = "";
	}
	
	/**
	 * mPath is recorded even when empty, so finishSave later uses whatever path was last given.
	 */
	public boolean startSaveConfig(String path) {
		mPath = path;
		if (path.isEmpty()){
			mError = "ProjectFactory: File name is not specified";
			// file name is not specified ?
			return false;
		}		
		
		return saveProperties(mMcu);
	}

	public boolean startSaveConfigEx(String path) {
		mPath = path;
		if (path.isEmpty()){
			mError = "ProjectFactory: File name is not specified"; // file name is not specified ?
			return false;
		}		
		return savePropertiesExt(mMcu);
	}

	public boolean completeSaveConfig(Mcu thisMcu) {
		return finishSave();
		
	}
	
	/**
	 * Starts the progress-bar driven load with 44 steps; the actual work runs through
	 * swingWorkerLoad.
	 */
	private boolean load(String iocfile) {  
		
		MxSystem.getMxSystem();

		IGenericProgressBar dialogProgress = MxSystem.getGenericProgressBar(mMcu, 1);
		dialogProgress.setEnd(44);
		dialogProgress.setAction("Loading IOC");
		return dialogProgress.doAction(iocfile);
		
	}
	
	/**
	 * Adds a BSP IP only when the MCU has none yet and the board's Modes file exists, for example
	 * <db>/<BSP_IP_DB>/bsp/<board>_Modes.xml. Returns true only if it was added.
	 */
	private boolean loadBsp( String boardName, String iocfile) {

		boolean result = false ;
		boolean createBspIp = mMcu.getBspIp().isEmpty();
		if( createBspIp==false ) {
			log.debug("BspIP alreayd added, only one must exist");
		}
		File fileIoc = new File(iocfile) ; 
		String dbPath = ApiDbMcu.getDataBasePath();
		String dir = dbPath + BspConstants.BSP_IP_DB  + File.separator + "bsp" ;
		String ipMode = dir + File.separator + boardName + "_Modes.xml"  ; 
		String ipConfig = dir + File.separator + boardName + "_Configs.xml"  ; 
		File fileTmp = new File(ipMode) ;
		if( createBspIp==true && fileTmp.exists()==true )	{
			BspIp bspIp = mMcu.addBspIp(ipMode, ipConfig) ;
			bspIp.reservePinout() ;
			result = true ;
			log.debug(": add BspIp ( " + boardName + " )");
		}


		return result ;
	}

	List<String> mlistOfDeprecatedToolset = new ArrayList<String>();
	/**
	 * Set the list of toolset that must be refused even if the target IDE is compatible
	 * @param sList the list of Deprecated toolset id
	 */
	public void setDeprecatedToolsets(List<String> sList) {
		mlistOfDeprecatedToolset = sList;
	}
	/**
	 * Check if the toolset is deprecated (can be found in the list)
	 * @param SToolsetName the name of the toolset to check
	 */
	private boolean isToolsetDeprecated(String SToolsetName) {
		return mlistOfDeprecatedToolset.contains(SToolsetName);
	}
	
	/**
	 * load IOC project where various migrations are performed so that parsing will go smoothly
	 * 
	 * @param iocfile	Project configuration
	 * @return 			true if configuration was loaded successfully	
	 */
	public boolean swingWorkerLoad(String iocfile) {
		Boolean ret = true;
		mError = "";
		mMcu.resetEventPostponementMcu();
		MxSystem.getMxSystem();
		IGenericProgressBar dialogProgress = MxSystem.getCurrentGenericProgressBar();
		try {
			dialogProgress.incProgression();
			FileInputStream in = null;
			mBoard.setBoardLoaded(false);
			mConfProperties.clear();
			// The user constants are dropped so that getUserConstant rebuilds them against the MCU
			// being loaded.
			mUserConstant = null;
			in = new FileInputStream(iocfile);
			mConfProperties.load(in);
			in.close();
			
			dialogProgress.incProgression();
			
			// The version check runs before anything else is read, so a file from a newer CubeMX
			// is refused (error code 3) before any MCU, context or pack state is touched.
			if (mConfProperties.isMoreRecentCubeMxVersion()){
				mError = "Try to load a project generated with a more recent version of MXCube";
				mMcu.setErrorCode(3);
				return false;
			}
			
			// Check if the TargetToolchain can be opened in this version
			String toolset = mConfProperties.getProperty("ProjectManager.TargetToolchain", "unknown");
			if (isToolsetDeprecated(toolset)) {	
				mError = "Warning: the project can not be opened:\n"
						+ "the targeted Tool chain IDE "+toolset+" can not be opened by this CubeMX version.\n"
						+ "Please use STM32CubeMX version 6.5 or earlier.\n"
						+ "If you want to benefit from the latest STM32CubeMX improvements for your project, \n"
						+ "please generate code using STM32CubeIDE or other IDE target, save your project and open it with latest STM32CubeMX version.";
				mMcu.setErrorCode(5);
				return false;
			}
			
			String version = mConfProperties.getProperty("File.Version","");
			String internalName = mConfProperties.getProperty("Mcu.Name","");
			
			// The context-project selection below is applied in steps. A later matching key
			// overrides an earlier one: TrustZone first, then Mcu.UseOnlyContext, then an explicit
			// Mcu.ContextProject.
			HashMap<String, ContextProject> lContextProjectList = DbFinder.getContextProjectList(mMcu, internalName);
			mMcu.setContextProject(null);
			mMcu.resetMcuContextProjects();
			
    		// TrustZone is reset to false before reading the file, so an IOC without Mcu.TrustZone
    		// never inherits the state of the previously loaded project.
    		mMcu.setTrustZoneEnable(false); //on initialize MCU TZ à false en R/W
    		String trustZoneSaved = mConfProperties.getProperty("Mcu.TrustZone", "unknown");
    		if (trustZoneSaved.equalsIgnoreCase("disable")) {
    			mMcu.setTrustZoneEnable(false);
    			log.debug("TZEN=0 option detected in IOC");
    			if (lContextProjectList != null) {
        			mMcu.setContextProject(lContextProjectList.get("TrustZoneDisabled"));
    			}
		    }
		    else if (trustZoneSaved.equalsIgnoreCase("enable")) {
		    	mMcu.setTrustZoneEnable(true);  
		    	log.debug("TZEN=1 option detected in IOC");
    			if (lContextProjectList != null) {
        			mMcu.setContextProject(lContextProjectList.get("TrustZoneEnabled"));
    			}
			}
    		dialogProgress.incProgression();
			
    		String lUseOnlyContext = mConfProperties.getProperty("Mcu.UseOnlyContext", "unknown");		    		
		    if (!lUseOnlyContext.equals("unknown")) { // means Master CM4 only
		    	if (lContextProjectList != null) {
	    			mMcu.setContextProject(lContextProjectList.get("MonoOnDualCore"));
	    		}
	    	}
		    dialogProgress.incProgression();
		    
		    String lContextProject = mConfProperties.getProperty("Mcu.ContextProject", "unknown");
			// An explicit context name must exist in the MCU's list of context projects; otherwise
			// the file is rejected with error code 5.
			if (! lContextProject.equals("unknown")) {
				if (lContextProjectList != null) {
					mMcu.setContextProject(lContextProjectList.get(lContextProject));
					if (lContextProjectList.get(lContextProject) == null) {
						mError = "Incompatible IOC : bad contextProject " + lContextProject;
						mMcu.setErrorCode(5);
						return false;
					}
				}
			} else {		    							
				// With no explicit context, "Bare Metal Disabled" takes priority.
				// TrustZoneDisabled is used only when the file never mentioned TrustZone.
				if (lContextProjectList.containsKey("Bare Metal Disabled")) {
					mMcu.setContextProject(lContextProjectList.get("Bare Metal Disabled"));
				}
				else {
					ContextProject lContextProjectTrustZoneDisabled = lContextProjectList.get("TrustZoneDisabled");
					if (trustZoneSaved.equals("unknown") && (lContextProjectTrustZoneDisabled != null)) {
						mMcu.setContextProject(lContextProjectTrustZoneDisabled);
					}										    	
				}
			}
			dialogProgress.incProgression();
			
			
			if (internalName.isEmpty() || version.isEmpty()){
				mError = "Not a valid ioc file";
				mMcu.setErrorCode(5);
				return false;
			}
			
			if( !internalName.startsWith("STM32") && !internalName.startsWith("STM8") ){
				mError = "Unknown MCU " + internalName;
				mMcu.setErrorCode(5);
				return false;
		    } 
			dialogProgress.incProgression();
			
			// The MCU name must start with the running target prefix. For example, with target
			// "STM32" an "STM8..." project gives "Can't load STM8 projects in STM32CubeMX".
			if( !internalName.startsWith(MxSystem.getTarget()) ){
				mError = "Can't load ";
				if( internalName.startsWith("STM32") )
        			mError = mError + "STM32";
        		else if( internalName.startsWith("STM8") )
        			mError = mError + "STM8";
        		mError = mError + " projects in " + MxSystem.getTarget() + "CubeMX";
				mMcu.setErrorCode(5);
				return false;
		    }
			dialogProgress.incProgression();
			
			String refName = mConfProperties.getProperty("Mcu.UserName", internalName);
			String cpn = mConfProperties.getProperty("Mcu.CPN", "");
			
			// add patch to complete properly CPN if board is given
			if (cpn.isEmpty()) {
				String boardName = mConfProperties.getProperty("board","");
				if (!boardName.isEmpty() && !boardName.equals("custom")) {
					BoardInfo board = DbBoards.getBoardInfoFromCPN(boardName);
					if (board != null) {
						String mcuName = board.getMountedDevice();
						McuInfo mcu = DbMcus.getMcuInfoFromCPN(mcuName);
						if (mcu != null) {
							cpn = mcu.getCPN();
						}
					}
					log.info("No CPN specified for board " + boardName + " => set CPN to " + cpn);
				}			
			}
			dialogProgress.incProgression();

			if (!mMcu.initializeNewMcu(internalName, refName, cpn)) {
				mError = mMcu.getError();
				mMcu.setErrorCode(5);
				return false;
			}
			dialogProgress.incProgression();
			
			// extra middlewares declared in the IOC file
			String extraMW = mConfProperties.getProperty("ExtraMW",null);
			if (extraMW!=null){
				String mlist[]= extraMW.split(",");
				for (String ipName:mlist){
					String root   = mConfProperties.getProperty("ExtraMW."+ipName+".Root"    ,null);
					String mode   = mConfProperties.getProperty("ExtraMW."+ipName+".Mode"    ,null);
					String config = mConfProperties.getProperty("ExtraMW."+ipName+".Config"  ,null);
					String template = mConfProperties.getProperty("ExtraMW."+ipName+".Template"  ,"");
					if (!mMcu.addMW(ipName, root, mode, config, template)) {						
						mMcu.setErrorCode(5);
						mError = mMcu.getError();
						return false;
					}
				}
			}
				
			// Compatibility renaming runs after the MCU is initialised but before any
			// configuration is parsed, so parsing only ever sees the new property names.
			mConfProperties.ensureCompatibility(); // implement here all tricks related to STM32CubeMX transition from old/existing properties to newer naming conventions.
			mConfProperties.ReplaceOldDefinesByNewDefines();
			dialogProgress.incProgression();
	
			// Handle optional board reference, if any, and compatible with what was just loaded
			// if board reference is specified in conf file but doesn't match loaded MCU, consider it not specified.
			mBoard.loadConfProperties(mConfProperties);
			
			// The BSP is added only for boards known to the board database that declare BSP
			// support, before the IP configurations are read so that it reads its own.
			BoardInfo board = DbBoards.getBoardInfoFromCPN(mBoard.getBoardName());
			if (board !=  null && board.isBspSupported()) {
				loadBsp(mBoard.getBoardName(), iocfile);
			}
			
			// Now the MCU  can be initialized and thus parsed up to SW & HAL to see if all needed stuf is available
			
			int nbMultiConfig = 0;
			// The configurator is reset first so that configurations from a previously loaded
			// project are not counted here.
			getProjectConfigurator().reset();
			nbMultiConfig = getProjectConfigurator().getNbMultiConfiguration(mConfProperties);
			if (nbMultiConfig == 0) {
				// Normal case, **NO** Multi-configuration IOC file
				log.debug("Not a multi-configuration IOC file");
				ret = mMcu.loadConfProperties(mConfProperties);								
				if (!ret) {
					mMcu.setErrorCode(5);
					mError = mMcu.getError();
				}
				// Error code 9, set by the MCU during loading, means some software packs are
				// missing; their list is exposed through getMissedPack.
				if (mMcu.getErrorCode() == 9) {
					missedPack = mMcu.getMissingSwPack();
				}
			} else {
				// Read Multi-configuration IOC file, and detect active config
				log.debug("Multi-configuration IOC file with " + nbMultiConfig + " instances");
				// Configuration numbers are 1-based and inclusive; with 3 configurations, numbers
				// 1, 2 and 3 are extracted and stored.
				for (int nbLoopConf=1; nbLoopConf<=nbMultiConfig; nbLoopConf++) {
					// offset of configuration extracted from configuration number 1
					DbConfProperties flatConfProperties = getProjectConfigurator().extractConfiguration(nbLoopConf, mConfProperties);
					String confName = getProjectConfigurator().getConfigName(nbLoopConf, mConfProperties);
					log.debug("loading/checking of multiconfiguration " + confName);
					getProjectConfigurator().storeConfiguration(confName, flatConfProperties);
				}
				// Load the active one
				String activeConfig = "";
				if (! getProjectConfigurator().isExistingConfig(activeConfig)) {
					mError = getProjectConfigurator().getError();
					// Load the first one in configuration table
					activeConfig = getProjectConfigurator().getConfName(0);

				}
				// The pinout is cleared before the chosen configuration is loaded, so pins from
				// the previous configuration do not carry over.
				mMcu.clearPinout();
				ret = mMcu.loadConfProperties(getProjectConfigurator().getConfiguration(activeConfig));
				if (!ret) {
					mMcu.setErrorCode(5); 
					mError = mMcu.getError();
				}
				if (mMcu.getErrorCode() == 9) {
					missedPack = mMcu.getMissingSwPack();
				}		
			}
		    // packs loaded by the MCU
		    loadedPack = mMcu.getLoadedSwPack();
		    
			new LinkedHashMap<String,String>(); 
			getUserConstant().loadConfig(mConfProperties);

	
			dialogProgress.incProgression();
			
			dialogProgress.incProgression();	    

		} catch (NumberFormatException ex) {
			log.fatal("Exception caught", ex);
			mError = "Not a valid ioc file";
			mMcu.setErrorCode(5);
			ret = false;
		} catch (FileNotFoundException ex) {
			log.fatal("Exception caught", ex);
			mError = ex.getMessage();
			mMcu.setErrorCode(2);
			ret = false;
		} catch (Exception ex) {
			log.fatal("Exception caught", ex);
			mError = ex.getMessage();
			mMcu.setErrorCode(6);
			ret = false;
		}		

		// These final progress steps run after the try block, whether it succeeded or failed with
		// an exception. Early returns inside the try skip them.
		dialogProgress.incProgression();
		dialogProgress.incProgression();
		
		return ret;
	}

	/**
	 * Save project through the MCU extended save
	 * @param mcu current MCU microcontroller
	 * @return result of the MCU extended save
	 */
	public boolean savePropertiesExt(Mcu mcu) {
		return mMcu.savePropertiesExt(mConfProperties); 
	}
	
	/**
	 * save in current Repository monoproject or multiConfiguration
	 * @param mcu current MCU microcontroller
	 */
	public boolean saveProperties(Mcu mcu) {
		// TrustZone is read before the properties are replaced by a fresh object, because the new
		// object starts empty. It is written back only for the STM32L5 family.
		String trustZoneSaved = mConfProperties.getProperty("Mcu.TrustZone", "unknown"); 
		DbConfProperties previous = mConfProperties;
		// Starting from an empty property set means keys that are no longer produced by the MCU or
		// the user constants are not written again.
		mConfProperties = new DbConfProperties(this);
		// the Project Manager's settings (its toolchain, ...), which the MCU does not write, are kept
		for (String key : previous.stringPropertyNames()) {
			if (key.startsWith("ProjectManager.")) {
				mConfProperties.setProperty(key, previous.getProperty(key));
			}
		}
		if (!trustZoneSaved.equals("unknown") && mMcu.getFamily().equals("STM32L5") ) {
			mConfProperties.setProperty("Mcu.TrustZone", trustZoneSaved);
		}
		// update mProperties before save with user constant buildup from repository
		getUserConstant().saveConfig(mConfProperties);		
		mMcu.saveInfraProperties(mConfProperties);
		// Without multi-configuration, the MCU writes the properties directly. Otherwise the
		// active configuration is first stored back into the table, then all configurations are
		// saved.
		if (getProjectConfigurator().getNumberOfConfig() == 0) {
			return mMcu.saveProperties(mConfProperties);
		} else {
			// Store active configuration in table
			getProjectConfigurator().storeProjectConfiguration(getProjectConfigurator().getActiveConfig());
			// Save "Activated configuration"
			return getProjectConfigurator().saveConfiguration(mConfProperties);
		}
	}
	
	/**
	 * finish to save the project : do the IOC save on hard drive 
	 * @return true if success
	 */
	public boolean finishSave() {
		// The error state is cleared first, so a successful save leaves error code 0.
		mError = "";
		mMcu.setErrorCode(0);
		try {
			setProperty("KeepUserPlacement",""+mMcu.isKeepUserPlacement());
			// The board keys are written only when a board is loaded; otherwise they are absent
			// from the file.
			if (mBoard.isBoardLoaded()) {
			   setProperty(Board.boardPropertyName, mBoard.getBoardName());
			   setProperty(Board.boardIocPropertyName,""+mBoard.isBoardLoaded());
			}

			saveConfigFile(mPath);
			return true;
		} catch (FileNotFoundException ex) {
			log.fatal("Exception caught", ex);
			mError = ex.getMessage();
			mMcu.setErrorCode(2);
		} catch (IOException ex) {
			log.fatal("Exception caught", ex);
			mMcu.setErrorCode(8);
			mError = ex.getMessage();
		}
		
		return false;
	}
	
	/**
	 * Tell if LPBAM are supported by the current MCU
	 * @return true if supported
	 */
	public boolean isLPBAMSupported() {
		return mMcu.getLPBAMAvailable();
	}
	

	/**
	 * write the current properties into the given file
	 * @param mcuFileName
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private void saveConfigFile(String mcuFileName) throws FileNotFoundException, IOException {
	        // The target file is truncated and overwritten with all current properties.
	        FileOutputStream out = new FileOutputStream(mcuFileName);
	        mConfProperties.store(out, "MicroXplorer Configuration settings - do not modify");
	        out.close();
	}
	
	
	/**
	 * Method to create a new project 
	 * creation equivalent to version 3 with no board nor IP configuration
	 * @param strFamily family of new project
	 * @param strMcu  name of microcontroller for new project
	 * @param strPackage name of package 
	 * @param refName user name
	 * @param cpn MCU product name (ie. STM32F091RCT6)
	 **/
	public boolean createV3NewConfig(String strFamily, String strMcu, String strPackage, String refName, String cpn){
		
		MxSystem.getMxBoard().setBoardLoaded(false);	    
		if (getProjectConfigurator() != null) {
			getProjectConfigurator().reset(); 
		}
		
		mMcu.resetEventPostponementMcu();

		{
			mConfProperties.clear();
			mUserConstant = null;
		}
	    
		mMcu.setMcuFamily(strFamily);
		mMcu.setMcuPackage(strPackage);
		
		MxSystem.output().printMessage("Creating: "+refName);
		if (mMcu.initializeNewMcu(strMcu, refName, cpn)) {
	
			mMcu.checkAvailability();
			mMcu.setDefaultModes();
			
			return true;
		}
		return false;
		

	}
	
	/**
	 *  Method to create a new project (equivalent to version 3 with no board but with IP possible by default
	 *  
	 */
	
	public boolean createV3NewConfig(String strFamily, String strMcu, String strPackage){
		
		return createV3NewConfig(strFamily, strMcu,strPackage, "","");
		
	}

	
	public void setMxCubeVersion(String sVersion) {
		mMxCubeVersion = sVersion;
		// The patch directory depends on the version, for example ~/.stm32cubemx/patch/6.9.0/ for
		// version "6.9.0".
		ApplicationProperties.setPatchDir(System.getProperty("user.home")+"/.stm32cubemx/patch/"+mMxCubeVersion+"/");
	}
	
	public String getMxCubeVersion() {
		return mMxCubeVersion;
	}	

	public void setMxDataBaseVersion(String sVersion) {
		mMxDataBaseVersion = sVersion;
	}
	
	public String getMxDataBaseVersion() {
		return mMxDataBaseVersion;
	}

	
	public void setMxVersionLoaded(String sVersion) {
		mMxLoadedVersion = sVersion;
	}
	
	
	/**
	 * When no loaded version was recorded, the running CubeMX version is used and cached, so later
	 * calls return it even if the running version changes.
	 */
	public String getMxVersionLoaded() {
		if (mMxLoadedVersion.isEmpty()) {
			mMxLoadedVersion = getMxCubeVersion();
		}
		return mMxLoadedVersion;
	}

	public void setDbVersionLoaded(String sVersion) {
		mDbLoadedVersion = sVersion;
	}
	
	
	public String getDbVersionLoaded() {
		return mDbLoadedVersion;
	}
	
	/**
	 * set the database path for prj and user data base
	 * @param path path to database root
	 * @param bFirst true if DB has not been installed yet
	 */
	public static void setDataBasePath(String path, boolean bFirst){
		ApiDbMcu.setDataBasePath(path);
		// System data base is installed only once
		if (bFirst){
			DbUtils.setDataBasePath(path);
		}
	}
	
	/**
	 * set the updatable database path for user data base
	 * @param path for user data base
	 * @param bFirst true if DB has not been installed yet
	 */
	public static void setUpdatableDataBasePath(String path, boolean bFirst){
			// System updatable data base is installed only once
		if (bFirst){
			DbUtils.setUpdatableDataBasePath(path);
		}
	}
	
	/**
	 * return current data base path
	 * @return data base path (the database used by MicroExplorer aka main database 
	 */
	public static String getDataBasePath(){
		String dbPath = ApiDbMcu.getDataBasePath();
		if (dbPath!=null) {
			if (!dbPath.endsWith("/")) {
				dbPath+="/";
			} 
		}
		return dbPath;
	}
	
	public ApplicableRules getApplicableRules() {
		return mConfProperties.getRulesReader().getRules();
	}
	
	/**
	 * The configurator type is fixed at first use from the current MCU's LPBAM support. clearData
	 * drops it, so the next call decides again.
	 */
	public ProjectConfigurator getProjectConfigurator() {
		if (mProjectConfigurator == null) {
			if (isLPBAMSupported()) {
				mProjectConfigurator = new LPBAMProjectConfigurator (this);	
			}
			else {
				log.debug("getProjectConfigurator return DefaultProjectConfigurator");
				mProjectConfigurator = new DefaultProjectConfigurator(this);
			}								   
		}
		return mProjectConfigurator;
	}
	
	/**
	 * Returns null when the current configurator is not the LPBAM one.
	 */
	public LPBAMProjectConfigurator getLPBAMProjectConfigurator() {
		Object multiConfigProject = getProjectConfigurator();
		if (multiConfigProject instanceof LPBAMProjectConfigurator) {
			return (LPBAMProjectConfigurator) multiConfigProject;
		}
		else {
			return null;								   
		}
	}
	
}
