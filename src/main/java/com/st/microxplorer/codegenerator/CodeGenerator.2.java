package com.st.microxplorer.codegenerator;

import com.st.microxplorer.devicetreegenerator.DTGenerator;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CodeGenerator {


	static final Logger log = LogManager.getLogger(CodeGenerator.class.getName());


	public static ConfigCacheType configCache = new ConfigCacheType();
	public static ConfigCacheType llConfigCache = new ConfigCacheType();


	private static ProjectSettings projectSettings = new ProjectSettings();
	private static String dbConfigPath;
	private static String installationDbConfigPath;
	private static List<String> pppUsedModules = new ArrayList<>();
	private static boolean halCompliantMode = false;
	private static Map<String, List<String>> listOfRefComponent = new HashMap<>();
	private static List<String> listOfExcludedFiles = new ArrayList<>();
	
	private static Map<String,Map< String,Map<String,List<String>>> > listOfThirdPartyComponent = new HashMap<>();

	private static Map<String, List<String>> listOfGeneratedFiles = new HashMap<>();

	private static Map<String, List<Variable>> listOfGeneratedDefinesMap = new HashMap<>();

	private static List<Variable> listOfGeneratedDefines = new ArrayList<>();

	private static Map<String  , List<RefComponent> > listOfRefComponentDB = new ConcurrentHashMap<>();
	private static Map<String  , List<String> > listOfFilesPerComponent = new ConcurrentHashMap<>();
	private static Map<String  , List<MwFile> > listOfComponentPerModule = new ConcurrentHashMap<>();
	private static Map<String  , RefComponent > listOfComponentForGPDSC = new ConcurrentHashMap<>();
	private static Map<String  , RefComponent > listOfComponentForHierarchicalGroup = new ConcurrentHashMap<>();

	private static boolean clearWorkspaceFlag = false;
	private static boolean freePinsAsAnalog = false;
	private static boolean cleanEnv = true;
	private static Map<String, List<IpHandler>> ipHandlers = new LinkedHashMap<>();
	private static List<String> sharedHandler = new ArrayList<>();
	private static Map<String, List<IpHandler>> ipConstants = new LinkedHashMap<>();
	private static String iCacheEnable = "1";
	private static String dCacheEnable = "1";
	private static String halVersion = "1";
	private static String manifestVersion;
	private static String targetToolChain = "IAR";
	private static String targetToolChainVersion = "8.32";
	private static boolean keepUserCode = true;
	private static boolean isFreeRTOSInUse = false;
	private static boolean isFreeRTOSUsed = false;
	private static String mspForSingleUSB = "true";
	private static List<String> ipListRequireMsp = new ArrayList<>();
	private static String isHalSupported = "false";
	private static Map<String, HALvsLL> defineMappingCache = new HashMap<>();
	private static DTGenerator dtGenerator = new DTGenerator();


	/**
	 * Builds listOfComponentForHierarchicalGroup from one IP's components. Each component gives
	 * one entry for itself and one per subcomponent. Each entry holds the files whose condition
	 * passes and whose category is not "nodelete", with the IP root folder prefixed and expanded.
	 * Always returns true.
	 */
	private static boolean addFilesIntoHierarchicalGroup(IP ip, List<RefComponent> listOfRefComponent) {



		boolean result = true;

		String Rootfolder = ip.getRootfolder() ;

		String componentRootFolder =  Rootfolder ;

		ip.getModesSet();
		
		for ( RefComponent component : listOfRefComponent) {

			List<MwFile> mwFileForHierarchicalGroup = new ArrayList<MwFile>();			
			//Add all root file first
			List<MwFile> mwFilesList = component.getFiles() ;
			for ( MwFile mxFile : mwFilesList) {

				
				String condition = mxFile.getCondition();
				
				// An empty condition means the file is unconditional; a failed condition skips the
				// file with only an info log.
				if(!mxFile.getCondition().isEmpty() ){
					if( !ip.parser.checkCondition(condition) ) {
						log.info("instanceName : " + ip.getInstanceName() + "file : " + mxFile.getName()  + " check condition failed for : " + condition  );
						continue;
					}
				}

				// "nodelete" is matched case-insensitively, so "NoDelete" files are left out as
				// well.
				if ( ! mxFile.getCategory().equalsIgnoreCase("nodelete"))
				{
					MwFile mxfilecp = (MwFile)  mxFile.clone(); 
					// Plain concatenation with no separator added, so the root folder must already
					// end with one: "Lib/" + "Src/a.c" gives "Lib/Src/a.c". The new name is set on
					// the clone, not on mxFile.
					mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
					List<MwFile> expandedFile = CodeGenerator.ExpandFiles( mxfilecp,  ip.getName()) ;

					mwFileForHierarchicalGroup.addAll(expandedFile);
				}
			}

			// add sub components
			List<SubComponent> subComponents = component.getSubComponents();
			if ( subComponents != null) {
				for (SubComponent subComp : subComponents) {
					List<MwFile> mwFileForHierarchicalSubGroup = new ArrayList<MwFile>();

					String cVariant = subComp.getcVariant();
					String cSub = subComp.getcSub();

					List<MwFile> subMwFiles = subComp.getFiles();
					if ( subMwFiles != null) {
						for (MwFile mxFile : subMwFiles) {
							
							String condition = mxFile.getCondition();
							
							if(!condition.isEmpty() ){
								if( !ip.parser.checkCondition(condition) ) {
									log.info("instanceName : " + ip.getInstanceName() + "file : " + mxFile.getName()  + " check condition failed for : " + condition  );
									continue;
								}
							}

							if ( ! mxFile.getCategory().equalsIgnoreCase("nodelete")) {
								MwFile mxfilecp = (MwFile)  mxFile.clone();  
								mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
								List<MwFile> expandedFile = CodeGenerator.ExpandFiles( mxfilecp,  ip.getName()) ;

								mwFileForHierarchicalSubGroup.addAll(expandedFile);
							}
						}
					}
	             
					// Every "Oo" in cSub becomes a space, both here and in the key, e.g.
					// "MyOoStack" becomes "My Stack".
					RefComponent newComp  =new RefComponent(component.getcClass(), cSub.replace("Oo"," "), subComp.getcVersion());
					newComp.setFiles(mwFileForHierarchicalSubGroup);
                    // Subcomponent key is "ipName:cSub", with a leading "#" when the MCU is
                    // multi-context; a later subcomponent with the same key replaces the earlier
                    // one.
                    if(CodeGenerator.isMCUMultiContext()) {
                    	listOfComponentForHierarchicalGroup.put("#"+ip.getName()+":"+  cSub.replace("Oo"," "), newComp) ;
                    }else {
                    	listOfComponentForHierarchicalGroup.put(ip.getName()+":"+  cSub.replace("Oo"," "), newComp) ;
                    }			

				}
			}

			// The parent entry is keyed by cgroup alone (plus "#" in multi-context), without the
			// IP name, so the same cgroup from another IP overwrites it.
			RefComponent newComp  =new RefComponent(component.getcClass(), component.getCgroup(), component.getcVersion());
			newComp.setFiles(mwFileForHierarchicalGroup);
			if(CodeGenerator.isMCUMultiContext()) {
				listOfComponentForHierarchicalGroup.put("#"+newComp.getCgroup(), newComp) ;
            }else {
            	listOfComponentForHierarchicalGroup.put(newComp.getCgroup(), newComp) ;
            }	
			
		
			
		}


		return result;



	}

	/**
	 * Stores the caller's list object itself when the IP has no entry yet. A later call for the
	 * same IP then appends to that same list.
	 */
	public static void updateRefComponentDB(String ipName, List<RefComponent> listOfRefComponent) {
		List<RefComponent> currentComponent = listOfRefComponentDB.get(ipName);
		if (currentComponent == null || currentComponent.isEmpty()) {
			listOfRefComponentDB.put(ipName, listOfRefComponent);
		} else {
			currentComponent.addAll(listOfRefComponent);
			listOfRefComponentDB.put(ipName, currentComponent);
		}

		// These three maps are keyed by cgroup only, so the last component registered with a given
		// cgroup wins, whatever its IP.
		for (RefComponent component : listOfRefComponent) {
			List<MwFile> mwFilesList = component.getFiles() ;
			List<String> files = new ArrayList<>();
			for (MwFile mwF : mwFilesList ) {
				files.add(mwF.getFullName());
			}

			String compoenentName = component.getCgroup();
			listOfComponentPerModule.put(compoenentName,mwFilesList);
			listOfFilesPerComponent.put(compoenentName,files) ;
			listOfComponentForGPDSC.put(component.getCgroup(),component);	

		}
	}
	public static Map<String  , List<String> > getListOfFilesPerComponent(){
		listOfFilesPerComponent.clear();
		for(String s : listOfComponentPerModule.keySet() ) {

		}
		return  listOfFilesPerComponent;

	}



	public static void setHalVersion(String halVersion) {
		CodeGenerator.halVersion = halVersion;
	}



	public static void setManifestVersion(String manifestVersion) {
		CodeGenerator.manifestVersion = manifestVersion;
	}


	/**
	 * Only the exact string "true" gives "1"; anything else, including "TRUE", gives "0", and null
	 * throws.
	 */
	public static void setiCacheEnable(String iCacheEnable) {
		if ( iCacheEnable.equals("true") ) {
			CodeGenerator.iCacheEnable = "1";
		} else {
			CodeGenerator.iCacheEnable = "0";
		}
	}

	public static String getdCacheEnable() {
		return dCacheEnable;
	}

	/**
	 * Same mapping as setiCacheEnable: exact "true" gives "1", everything else "0".
	 */
	public static void setdCacheEnable(String dCacheEnable) {
		if ( dCacheEnable.equals("true") ) {
			CodeGenerator.dCacheEnable = "1";
		} else {
			CodeGenerator.dCacheEnable = "0";
		}
	}

	public static String getMspForSingleUSB() {
		return mspForSingleUSB ;
	}

	public static List<String> getIpListRequireMsp(){
		return ipListRequireMsp;
	}

	public static String getTargetToolChain() {
		return targetToolChain;
	}

	public static void setTargetToolChain(String targetToolChain) {
		CodeGenerator.targetToolChain = targetToolChain;
	}

	public static void setTargetToolChainVersion(String targetToolChainVersion) {
		CodeGenerator.targetToolChainVersion = targetToolChainVersion;
	}

	/**
	 * Resets the per-generation component state and stores the DB paths. Then applies optional
	 * overrides from codeGenOption.properties. Returns isDone(), which is set true just below.
	 */
	public static boolean setProjectSettings(String workSpace, String _dbPath, String _instalDbPath, boolean createSourceDir) {

		Mcu mcu = MxSystem.getMxMcu();


		// Without HAL support the user options are forced to fixed values. This method only ever
		// sets isHalSupported to "true", never back.
		if(!mcu.isHALSupported()) {
			CodeGenerator.halCompliantMode = false;
			CodeGenerator.cleanEnv = true;
			CodeGenerator.freePinsAsAnalog = false;
			CodeGenerator.keepUserCode = true;
			CodeGenerator.setCubeFWPrefix();
		}
		else {
			CodeGenerator.isHalSupported = "true";
		}
		// Databases older than DB.4.0.260 put temporary files in "Src" instead of "MXTmpFiles".
		if(CodeGenerator.isDBversionOlderThan("DB.4.0.260")) {
			projectSettings.setTmpFolder("Src");	
		}else {
			projectSettings.setTmpFolder("MXTmpFiles");
		}


		// Takes a snapshot of isFreeRTOSInUse at the start of each generation.
		CodeGenerator.isFreeRTOSUsed = CodeGenerator.isFreeRTOSInUse;
		listOfRefComponent.clear();
		listOfRefComponentDB.clear();
		listOfComponentForGPDSC.clear();
		listOfComponentForHierarchicalGroup.clear();	
		CodeGenerator.listOfThirdPartyComponent.clear();

		CodeGenerator.dbConfigPath = _dbPath;
		CodeGenerator.installationDbConfigPath  =_instalDbPath;
		projectSettings.setDone(true);
		// _dbPath is concatenated directly, so it must end with a separator.
		projectSettings.setTemplateDirectory(_dbPath+"templates");
		projectSettings.setWorkSpace(workSpace);
		log.info("code generatio: config db path: " + CodeGenerator.dbConfigPath );

		Properties codeOptions = new Properties();
		// Relative path, resolved against the process working directory. Any failure, missing file
		// included, leaves codeOptions empty and only logs at debug level.
		try ( FileInputStream fInpStr = new FileInputStream("codeGenOption.properties")) {
			codeOptions.load(fInpStr);
		}catch(Exception ex) {
			if (log.isDebugEnabled()) {
				log.debug("no options is available: use default one!!!!!!");
			}
		}


		if (codeOptions.getProperty("Root") != null) {
			projectSettings.setRoot( codeOptions.getProperty("Root"));
		} 

		// A WorkSpace property overrides the argument; otherwise the argument set above is applied
		// again.
		if (codeOptions.getProperty("WorkSpace") != null) {
			projectSettings.setWorkSpace( codeOptions.getProperty("WorkSpace"));
		} else {
			projectSettings.setWorkSpace(workSpace);
		}

		if (codeOptions.getProperty("UserCode") != null) {
			projectSettings.setUserCodeDir( codeOptions.getProperty("UserCode"));
		}

		if (codeOptions.getProperty("ProjectIDE") != null) {
			projectSettings.setTargetIDE( codeOptions.getProperty("ProjectIDE"));
		}

		if (log.isDebugEnabled()) {
			log.debug("DEBUG: " + projectSettings.getWorkSpace() );
		}

		// Runs after the WorkSpace override, so directories are created in the final workspace.
		if (createSourceDir != false) {
			projectSettings.createApplicationRepositories();
		}

		if ( projectSettings.isDone() == true) {
			return true;
		} else {
			return false;
		}

	}

	public static ProjectSettings getProjectSettings() {
		return projectSettings;
	}

	public static boolean isAdvancedFolderStructure() {

		boolean result = false;
		// Exact match only; any other layout is neither advanced nor basic.
		if (projectSettings.getSourceCodeDir().equals("Core/Src")) {
			result = true;
		}
		return result;
	}

	public static boolean isBasicFolderStructure() {

		boolean result = false;
		if (projectSettings.getSourceCodeDir().equals("Src")) {
			result = true;
		}
		return result;
	}

	private static HashMap<String,String> handlerRename = new HashMap<>(); 
	/**
	 * Handler name is cached per instance, so the first call decides it and later handler
	 * arguments are ignored. An unknown instance returns the instance name itself and is not
	 * cached. A user name that differs gives "h" plus lowercase with non-alphanumerics as "_",
	 * e.g. "My-Uart" gives "hmy_uart".
	 */
	public static String getHandlerName(String instance,String handler) {
		if(!handlerRename.containsKey(instance)) {
			IP cur = MxSystem.getMxMcu().getIP(instance);
			if(cur==null)
				return instance;
			String userName = cur.getUserName();
			if(!userName.equals(instance)) {
				handler = "h"+userName.toLowerCase().replaceAll("[^a-zA-Z0-9]", "_");
			}
			handlerRename.put(instance,handler);
		}
		return handlerRename.get(instance);

	}

	/**
	 * One list per instance, kept in insertion order. Duplicates are detected through
	 * IpHandler.equals.
	 */
	public static void addIphandler(String instance,String handler,String handlerType) {
		IpHandler handlerElem = new IpHandler(handler,handlerType);
		List<IpHandler> oldList = ipHandlers.get(instance);
		if(oldList==null) {
			oldList = new ArrayList<IpHandler>();
			oldList.add(handlerElem);
			ipHandlers.put(instance, oldList);
		}else if(!oldList.contains(handlerElem)){
			oldList.add(handlerElem);
		}

	}

	/**
	 * Unlike addIphandler, duplicates are kept.
	 */
	public static void addSahredHandler(String handler) {
		if(sharedHandler==null) {
			sharedHandler =new ArrayList<String>();
		}
		sharedHandler.add(handler);		
	}

	public static List<String> getSharedHandler() {
		return sharedHandler;
	}


	public static void addIpConstants(String instance,String handler,String handlerType) {
		IpHandler handlerElem = new IpHandler(handler,handlerType);
		List<IpHandler> oldList = ipConstants.get(instance);
		if(oldList==null) {
			oldList = new ArrayList<IpHandler>();
			oldList.add(handlerElem);
			ipConstants.put(instance, oldList);
		}else if(!oldList.contains(handlerElem)){
			oldList.add(handlerElem);
		}

	}

	public static Map<String,List<IpHandler>> getIpConstants(){
		return ipConstants ;
	}


	public static void setIpConstants(Map<String,List<IpHandler>> ipConstants) {
		CodeGenerator.ipConstants = ipConstants;
	}

	public static List<IpHandler> getIpHandler(String instanceName){		
		return ipHandlers.get(instanceName);
	}

	public static Map<String,List<IpHandler>> getIpHandler(){		
		return ipHandlers ;
	}

	public static void setWorkSpace(String _workSpace) {

		getProjectSettings().setWorkSpace(_workSpace);

	}

	public static boolean isHalCompliantMode() {
		return halCompliantMode;
	}

	public static void setHalCompliantMode(boolean halCompliantMode) {
		CodeGenerator.halCompliantMode = halCompliantMode;
	}

	
	public static boolean isClearWorkspaceFlag() {
		return clearWorkspaceFlag;
	}

	public static void setClearWorkspaceFlag(boolean clearWorkspaceFlag) {
		CodeGenerator.clearWorkspaceFlag = clearWorkspaceFlag;
	}

	public static boolean isFreePinsAsAnalog() {
		return freePinsAsAnalog;
	}


	/**
	 * True only for a "_SECURE" context with a used BSP IP that references
	 * bsp_common_demo_gpio.tmp. Each used BSP IP overwrites ret, so the last one decides. A null
	 * context gives false.
	 */
	private static boolean isFreePinAsBsp(Context context) {
		boolean ret = false;
		if ( context == null ) return ret;
		for ( BspIp bspIp : MxSystem.getMxMcu().getBspIp() ) {
			if ( context.getSemaphoreSuffix().equals("_SECURE") && bspIp.isUsed() ) {
				ret = bspIp.getListOfRefConfigFiles().stream().anyMatch(c->c.getFileName().equals("bsp_common_demo_gpio.tmp"));
			}
		}

		return ret;
	}

	public static void setFreePinsAsAnalog(boolean freePinsAsAnalog) {
		CodeGenerator.freePinsAsAnalog = freePinsAsAnalog;
	}

	/**
	 * Only the exact categories "source", "header" and "library" are recorded; others are ignored.
	 * Duplicates are skipped by a linear contains check.
	 */
	public static void addFileToCompile(String fileName, String category) {

		if (category.equals("source")) {
			if (!listOfRefComponent.containsKey("sources")) {
				listOfRefComponent.put("sources", new ArrayList<String>());
			}
			List<String> sources = listOfRefComponent.get("sources");
			if (!sources.contains(fileName)) sources.add(fileName);

		}

		if (category.equals("header")) {
			if (!listOfRefComponent.containsKey("headers")) {
				listOfRefComponent.put("headers", new ArrayList<String>());
			}
			List<String> headers = listOfRefComponent.get("headers");
			if (!headers.contains(fileName)) headers.add(fileName);
		}

		if (category.equals("library")) {
			if (!listOfRefComponent.containsKey("libraries")) {
				listOfRefComponent.put("libraries", new ArrayList<String>());
			}
			List<String> headers = listOfRefComponent.get("libraries");
			if (!headers.contains(fileName)) headers.add(fileName);
		}	


	}
	
	/**
	 * The file is always added for compilation; the exclusion list has no duplicate check.
	 */
	public static void addFileToCompile(boolean excudeFromBuild,String fileName, String category) {

		addFileToCompile(fileName,  category) ;
	    
		if (excudeFromBuild) {
			listOfExcludedFiles.add(fileName);

		}


	}
	
	public static List<String> getListOfExcludedFiles(){
		return listOfExcludedFiles ;
		
	}

	public static void initListOfHalFilesToCompile() {
		List<String> sources = new ArrayList<>();
		List<String> headers = new ArrayList<>();
		List<String> rootFolders = new ArrayList<>();

		listOfRefComponent.put("sources", sources);
		listOfRefComponent.put("headers", headers);
		listOfRefComponent.put("libraries", headers);
		listOfRefComponent.put("RootFolders", rootFolders);
	}

	/**
	 * A null or empty map leaves the current lists untouched. A non-empty map must hold "sources"
	 * and "headers", otherwise addAll throws. "libraries" and "RootFolders" are not replaced.
	 */
	public static void initListOfHalFilesToCompile(Map<String, List<String>> _listOfRefComponent) {
		List<String> sources = new ArrayList<>();
		List<String> headers = new ArrayList<>();
		if (_listOfRefComponent != null && !_listOfRefComponent.isEmpty()) {
			sources.addAll(_listOfRefComponent.get("sources"));
			headers.addAll(_listOfRefComponent.get("headers"));

			sources.addAll(_listOfRefComponent.get("sources"));
			listOfRefComponent.put("sources", sources);
			listOfRefComponent.put("headers", headers);
		}
	}

	public static void setListOfRefComponent(Map<String, List<String>> listOfRefComponent) {
		CodeGenerator.listOfRefComponent = listOfRefComponent;
	}

	public static Map<String, List<String>> getListOfRefComponent() {
		// For TSC on the L0 family the driver paths are appended to the stored lists in place,
		// with no contains check. "sources" must exist; "headers" is optional.
		if (pppUsedModules.contains("TSC") && MxSystem.getMxMcu().getFamily().startsWith("STM32L0")) {
			List<String> currentsource = listOfRefComponent.get("sources");
			currentsource.add("Drivers/STM32L0xx_HAL_Driver/Src/stm32l0xx_hal_tsc.c");
			List<String> currentheaders = listOfRefComponent.get("headers");
			if (currentheaders != null) {
				currentheaders.add("Drivers/STM32L0xx_HAL_Driver/Inc/stm32l0xx_hal_tsc.h");
			}
		}

		return listOfRefComponent;
	}

	/**
	 * Temporary outputs are never listed, e.g. "main_tmp.c" and "x.h.tmp" are dropped. Only
	 * "source" and "header" are recorded.
	 */
	public static void addGeneratedFile(String fileName, String category) {

		if (category.equals("source")) {
			if (!listOfGeneratedFiles.containsKey("sources")) {
				listOfGeneratedFiles.put("sources", new ArrayList<String>());
			}
			List<String> sources = listOfGeneratedFiles.get("sources");
			if (!sources.contains(fileName)) {
				if ( !fileName.endsWith(".tmp") && !fileName.endsWith("_tmp.c")) sources.add(fileName);
			}
		}

		if (category.equals("header")) {
			if (!listOfGeneratedFiles.containsKey("headers")) {
				listOfGeneratedFiles.put("headers", new ArrayList<String>());
			}
			List<String> headers = listOfGeneratedFiles.get("headers");
			if (!headers.contains(fileName)) {

				if ( !fileName.endsWith(".tmp") && !fileName.endsWith("_tmp.c")) headers.add(fileName);
			}
		}
	}

	public static void initListOfGeneratedFiles() {
		List<String> sources = new ArrayList<>();
		List<String> headers = new ArrayList<>();

		listOfGeneratedFiles.put("sources", sources);
		listOfGeneratedFiles.put("headers", headers);
	}

	public static void setListOfGeneratedFiles(Map<String, List<String>> listOfRefComponent) {
		CodeGenerator.listOfGeneratedFiles = listOfRefComponent;
	}

	public static Map<String, List<String>> getListOfGeneratedFiles() {
		return listOfGeneratedFiles;
	}

	public static List<Variable> getListOfGeneratedDefines() {
		return listOfGeneratedDefines;
	}
	
	public static List<Variable> getListOfGeneratedDefines(String context) {
		return listOfGeneratedDefinesMap.get(context);
	}

	public static void setListOfGeneratedDefines(List<Variable> listOfGeneratedDefines) {
		CodeGenerator.listOfGeneratedDefines = listOfGeneratedDefines;
	}

	public static void addGeneratedDefine(Variable define) {
		listOfGeneratedDefines.add(define);
	}

	public static Map<String, List<Variable>> getListOfGeneratedDefinesMap() {
		return listOfGeneratedDefinesMap;
	}

	public static void setListOfGeneratedDefinesMap(Map<String, List<Variable>> listOfGeneratedDefinesMap) {
		CodeGenerator.listOfGeneratedDefinesMap = listOfGeneratedDefinesMap;
	}

	/**
	 * The list for a context is created on its first define.
	 */
	public static void addGeneratedDefineMap(Variable define,String context) {
		if ( listOfGeneratedDefinesMap.get(context) != null ) {
			listOfGeneratedDefinesMap.get(context).add(define);	
		}else {
			List<Variable> newlist = new ArrayList<Variable>();
			listOfGeneratedDefinesMap.put(context, newlist);
			listOfGeneratedDefinesMap.get(context).add(define);	
		}
	
	}



	public static void initListOfGeneratedDefinesMap() {
		listOfGeneratedDefinesMap.clear();
	}

	public static void initListOfGeneratedDefines() {
		listOfGeneratedDefines.clear();
	}

	public static String getCodeGendbPath(){
		// Falls back to the system database path until setProjectSettings stores a path.
		if (dbConfigPath == null) return MxSystem.getDataBasePath();
		return dbConfigPath;
	}

	public static DTGenerator getDtGenerator() {
		return dtGenerator;
	}

	public static boolean isIsHALCompliant() {
		return halCompliantMode;
	}

	public static String getInstallationDbConfigPath() {
		return installationDbConfigPath;
	}

	public static void setInstallationDbConfigPath(String installationDbConfigPath) {
		CodeGenerator.installationDbConfigPath = installationDbConfigPath;
	}

	/**
	 * New cache objects are assigned rather than cleared, so code still holding the old public
	 * instances keeps their content. freePinsAsAnalog is reset as well.
	 */
	public static void clearConfigCache() {
		configCache = new ConfigCacheType();
		llConfigCache = new ConfigCacheType();
		defineMappingCache.clear();
		freePinsAsAnalog = false;
	}


	
}
