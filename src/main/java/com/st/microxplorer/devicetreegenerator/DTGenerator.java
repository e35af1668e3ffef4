/*
 * Runs one Device-Tree generation. `generate` checks its arguments and stores them in fields. It
 * then loads the DT configuration files found under the code-generation database path, and builds
 * the device factory, the parser, a data model and the pinctrl model from them. It hands the
 * loaded generation processes to a `GenProcessManager`, which runs them. The bind processes
 * receive this object and read that state back through the getters, so every field they need is
 * set before the processes are initialized. The result is an empty array on success and a
 * two-element level/message array otherwise. The constructor also registers a "generate
 * deviceTree" console command that drives the same path.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.McuDataModel;
import com.st.microxplorer.devicetreegenerator.db.ApiDbDTConfigs;
import com.st.microxplorer.devicetreegenerator.db.ApiDbSocDTConfigs;
import com.st.microxplorer.devicetreegenerator.dtdatamodels.DTDataModel;
import com.st.microxplorer.devicetreegenerator.dtdatamodels.DeprecatedDTDataModel;
import com.st.microxplorer.devicetreegenerator.dtdatamodels.IDTDataModel;
import com.st.microxplorer.devicetreegenerator.genprocess.GenProcessManager;
import com.st.microxplorer.devicetreegenerator.genprocess.GenerationProcess;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mpu.Device;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DTGenerator {

	private static final Logger log = LogManager.getLogger(DTGenerator.class.getName());

	// ___ RELATIVE PATHS ____________________________________________________
	
	private static final String DTCONFIGSFOLDERRELATIVEPATH = "mcu/config/DTConfig/";
	private static final String DTCONFIGSFILENAME = "DTConfigs.xml";
	// ______________________________________________________________________

	private Mcu mcu;
	private McuDataModel mcuDataModel = null;
	private String dtTemplatesDir;
	private String projectName;
	private String manifestVersion;
	/**
	 * Static, so it is shared by every instance: `getDtGenDir` on any instance returns the
	 * directory of the most recent `generate` call that passed argument validation.
	 */
	private static String dtGenDir;

	public String getDtGenDir() {
		return dtGenDir;
	}

	// information data collected from XML DT configurations (topology, ...)
	private DTDbFeaturesListDM dbFeaturesList = null;
	private ApiDbSocDTConfigs socDtConfigsLoader;
	private IXParser parser;
	
	// Devices Tree intermediate models
	private IDTDataModel devicesTreeDataModel;
	private DeviceFactory devicesFactory;
	
	/**
	 * Cleared at the start of each run, before the processes are initialized. The getter hands out
	 * this same map instance, so holders see it change.
	 */
	private Map<String,List<Device>> dtBindedEnabledDevicesPerRuntimeCtxtMap = new HashMap<>();
	
	// components dts/bind
	private String bindingsConfigsDbPath;
	private DTPinctrlConfigDtsDM dtPinctrlConfigDtsDM;
	
	/**
	 * Both levels are "WARNING". ERROR means the processes ran but reported a status. FATAL means
	 * the arguments were rejected or an exception stopped generation.
	 */
	private enum DTGeneratorErrorStatusEnum {

		ERROR("WARNING", "\nError: partial Device-Tree generation"),
		FATAL("WARNING", "\nFatal: internal error - Device-Tree generation aborted");

		private final String mxLevel;
		private final String mxMsg;

		DTGeneratorErrorStatusEnum(String pMxLevel, String pMxMsg) {
			this.mxLevel = pMxLevel;
			this.mxMsg = pMxMsg;
		}

		public String mxLevel() {
			return mxLevel;
		}

		public String mxMsg() {
			return mxMsg;
		}
	};


	/**
	 * Each new instance registers the console command again.
	 */
	public DTGenerator() {
		log.trace("new DTGenerator");

		initCommands();
	}
	
	public Mcu getMcu() {
		return mcu;
	}

	public McuDataModel getMcuDataModel() {
		return mcuDataModel;
	}

	public String getManifestVersion() {
		return manifestVersion;
	}

	public IDTDataModel getDevicesTreeDataModel() {
		return devicesTreeDataModel;
	}

	public DeviceFactory getDevicesFactory() {
		return devicesFactory;
	}

	/**
	 * Valid only after `generate` has created `socDtConfigsLoader`; before that the field is null
	 * and this call throws NullPointerException.
	 */
	public List<DTGenConfig> getDtGenConfigsList() {
		return socDtConfigsLoader.getDtGenConfigsList();
	}

	public DTDbFeaturesListDM getDbFeaturesList() {
		return dbFeaturesList;
	}

	public IXParser getParser() {
		return parser;
	}

	public String getBindingsConfigsDbPath() {
		return bindingsConfigsDbPath;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getDtTemplatesDir() {
		return dtTemplatesDir;
	}
	
	public Map<String, List<Device>> getDtBindedEnabledDevicesPerRuntimeCtxtMap() {
		return dtBindedEnabledDevicesPerRuntimeCtxtMap;
	}
	
	public DTPinctrlConfigDtsDM getDtPinctrlConfigDtsDM() {
		return dtPinctrlConfigDtsDM;
	}


	/**
	 * Returns an empty array on success, or {level, message} on failure. The method never returns
	 * null.
	 */
	public String[] generate(
			McuDataModel pMcuDataModel,
			String pCodeGenDbPath,
			String pDtTemplatesRelativeDir,
			String pProjectName,
			String pFwsManifestVersion,
			String pDtGenDir) {

		log.info("\n\n>>> DTGen : IN\n");

		//
		// local parameters verif - if KO, generation cannot start
		//
		if (pMcuDataModel != null  &&  
				pCodeGenDbPath != null  &&  !pCodeGenDbPath.isEmpty() &&
				pDtTemplatesRelativeDir != null  &&  !pDtTemplatesRelativeDir.isEmpty() &&
				pProjectName != null && !pProjectName.isEmpty() &&
				pDtGenDir != null && !pDtGenDir.isEmpty()) {
			
			// Reached only when every argument is non-null and non-empty except
			// `pFwsManifestVersion`, which may be null or empty.
			mcuDataModel = pMcuDataModel;
			// Plain concatenation, so `pCodeGenDbPath` must end with a separator, e.g. "db/" +
			// "dtTemplates/" gives "db/dtTemplates/". The same holds for the config folder path
			// built below.
			dtTemplatesDir = pCodeGenDbPath + pDtTemplatesRelativeDir;
			projectName = pProjectName;
			manifestVersion = pFwsManifestVersion;
			dtGenDir = pDtGenDir;
			
			try {
				mcu = MxSystem.getMxMcu();

				//
				// Devices Databases configs loading
				//
				log.trace("\n\nSOC configs loading in progress ...");
				String socDtConfigsAbsPath = pCodeGenDbPath + DTCONFIGSFOLDERRELATIVEPATH;
				ApiDbDTConfigs dtConfigsLoader = 
						new ApiDbDTConfigs(socDtConfigsAbsPath, DTCONFIGSFILENAME, mcu);

				// This feature list decides, below, whether the new or the deprecated data model
				// is built. It is also passed to the SoC config loader and the device factory.
				dbFeaturesList = dtConfigsLoader.getDbFeaturesList();

				socDtConfigsLoader =
						new ApiDbSocDTConfigs(
								socDtConfigsAbsPath, 
								dtConfigsLoader.getDtConfigsSocFileName(),
								dbFeaturesList, mcu, 
								dtConfigsLoader.getParserType());

				// Devices Tree intermediate models

				devicesFactory =
						new DeviceFactory(mcu, dbFeaturesList, 
								socDtConfigsLoader.getDeviceConfigsList());
				parser = socDtConfigsLoader.getParser();

				// ____________________________________________
				// DT data models based on Device (new version)
				// and DeprecatedDevice (former version) 
				// ____________________________________________

				if (!dbFeaturesList.isSupported(DTDbFeaturesListDM.DTDbFeatureEnumDM.SETOLDDATAMODEL)) {
					// NEW VERSION
					devicesTreeDataModel =
							new DTDataModel(dbFeaturesList, mcuDataModel, devicesFactory, manifestVersion);
					// Only the new model is attached to the parser; in the deprecated branch the
					// parser gets no data model. If the model does not implement `IXParserDM`, the
					// cast throws ClassCastException, and the catch turns it into FATAL.
					parser.setDataModel((IXParserDM) devicesTreeDataModel);
				} else {
					// OLD VERSION
					devicesTreeDataModel = new DeprecatedDTDataModel(dbFeaturesList, devicesFactory);
				}

				dtPinctrlConfigDtsDM = new DTPinctrlConfigDtsDM(mcuDataModel);

				// Devices Databases configs loading for components dts/bind
				//
				bindingsConfigsDbPath = pCodeGenDbPath + DTCONFIGSFOLDERRELATIVEPATH;

				// ___ GenerationProcesses ________________________________________

				GenProcessManager genProcessMnger = new GenProcessManager(socDtConfigsLoader.getDtTopologyMap(), dtGenDir);

				Map<String, GenerationProcess> processesMap =
						socDtConfigsLoader.getGenerationProcessesMap();

				// ____ GenerationProcessesCustomization _____________________
				
				dtBindedEnabledDevicesPerRuntimeCtxtMap.clear();
				
				// Only these two process types get extra setup; every other process runs as
				// loaded. This must happen before the manager runs the processes.
				for(GenerationProcess process : processesMap.values()) {
					if (process instanceof GenProcessDtsBind) {
						((GenProcessDtsBind) process).initialize(this, dtPinctrlConfigDtsDM);
					} else if (process instanceof GenProcessDdrConfigGen) {
						String socDtRPN = mcuDataModel.getSocDtRPN();
						((GenProcessDdrConfigGen) process).initialize(socDtRPN);
					}
				}
				
				String processingStatus = genProcessMnger.generate(processesMap, true);
				
				// A null status from the manager means every process succeeded.
				if(processingStatus == null) {
					
					log.info("\n\n>>> DTGen : OUT\n");
					
					return (new String[] { });	// success
					
				} else {
					
					log.error("processingStatus= " + processingStatus);
					// The manager's status text is appended to the ERROR message, e.g. "...partial
					// Device-Tree generation - <status>".
					return (new String[] { 
							DTGeneratorErrorStatusEnum.ERROR.mxLevel(),
							DTGeneratorErrorStatusEnum.ERROR.mxMsg() + " - " + processingStatus
					});
				}
				
			} catch (Exception e) {
				// Any exception from loading, model building or a process ends here as FATAL. The
				// message and stack trace go only to the log, not to the caller.
				String errorMsg = e.getMessage();
				log.error("errorMsg= " + errorMsg + " - stack:", e);
				return (new String[] { 
						DTGeneratorErrorStatusEnum.FATAL.mxLevel(),
						DTGeneratorErrorStatusEnum.FATAL.mxMsg()
				});
			}
		} else {
			
			String errMsg = "DT generation not correctly configured - cannot generate Device Tree";

			log.error(errMsg);
			
			return (new String[] {
					DTGeneratorErrorStatusEnum.FATAL.mxLevel(),
					DTGeneratorErrorStatusEnum.FATAL.mxMsg() + " - " + errMsg
			});
		}
	}


	/**
	 * Returns null when `pMatcher` does not match the whole of `pInString`. Otherwise it returns
	 * one entry per template, with group references filled in, e.g. matcher "USART(\\d)", input
	 * "USART2" and template "uart$1" give "uart2". Because the whole input matched, each template
	 * replaces the entire string once. An empty `pMatchToList` gives an empty list.
	 */
	public static List<String> wrapper(String pMatcher, String pInString, List<String> pMatchToList) {

		List<String> replacedList = null;

		Pattern pattern = Pattern.compile(pMatcher);
		Matcher matcher = pattern.matcher(pInString);

		if (matcher.matches()) {
			replacedList = new ArrayList<>();

			log.trace("wrapper - matcher=" + pMatcher + " - inStr=" + pInString);

			for (String matchToStr : pMatchToList) {
				// `replaceAll` resets the matcher first, so the same matcher can be reused for
				// every template.
				String str = matcher.replaceAll(matchToStr);

				replacedList.add(str);
				log.trace("wrapper - replaced str=" + str);
			}
		}

		return replacedList;
	}

	private void initCommands() {
		// generate deviceTree <dbPath> <projectPath> <manifestVersion> <dtGenDir>
		CommandLineManager.addCommand("generate deviceTree", "generate deviceTree <dbPath> <projectPath> <manifestVersion> <dtGenDir>",
                4, new CommandLineListener() {
                    @Override
                    public boolean onCommandEntered(String[] args) {
                        String dbPath = args[0];
                        String projectPath =  args[1];
                        String manifestVersion = args[2];
                        String dtGenDir = args[3];
                        // The project name is the last path segment, e.g. "/work/MyProj" gives
                        // "MyProj".
                        String mxProjectName = (new File(projectPath)).getName();

                        // settings creation
						String dtTemplatesRelativeDir = CodeGenerator.getProjectSettings().getDtTemplatesDir();
						CodeGenerator.setProjectSettings(projectPath, dbPath, dbPath, false);
                        // project settings reading
                        McuDataModel mcuDataModel = new McuDataModel(null);
                        mcuDataModel.setProjectName(mxProjectName);
                        // generate device tree
                        DTGenerator dtGenerator = new DTGenerator();
                        String[] status = dtGenerator.generate(mcuDataModel, dbPath, dtTemplatesRelativeDir, mxProjectName, manifestVersion, dtGenDir);

                        // `generate` never returns null, so only the empty array actually signals
                        // success here.
                        if (status == null || status.length == 0) {
                            // success
                            return true;
                        }
                        return false;
                    }});

	}
}
