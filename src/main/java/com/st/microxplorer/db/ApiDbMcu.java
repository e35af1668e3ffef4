/*
 * Loads a device description XML into an Mcu model, and writes Mcu and IP models back out as XML.
 * initMcu resolves the device file and calls load_McuDb to fill the Mcu's identity, memory,
 * contexts, pins and signals. It then builds each listed IP through ApiDbIP and attaches context
 * splits, specific parameters and power-domain data to it; initConfigParameters reads an IP's
 * _Configs.xml afterwards. The two SaveXML methods mirror the load format, using the same element
 * names, comma-joined context lists and Name-Version_Modes.xml file names, and pass each written
 * file through cleanupXML. The trace flags and the database working path are static, so they are
 * shared by every instance, and getDataBasePath derives the path from DEBUGDIR on each call while
 * it is unset.
 */
package com.st.microxplorer.db;

import com.st.microxplorer.altova.db.IP_Modes.AboutType;
import com.st.microxplorer.altova.db.IP_Modes.IP_Modes2;
import com.st.microxplorer.altova.db.IP_Modes.ModeLogicOperatorType;
import com.st.microxplorer.altova.db.IP_Modes.ModeType;
import com.st.microxplorer.altova.db.IP_Modes.ParameterType;
import com.st.microxplorer.altova.db.IP_Modes.PossibleValueType;
import com.st.microxplorer.altova.db.IP_Modes.PossibleValueType2;
import com.st.microxplorer.altova.db.IP_Modes.RefModeType;
import com.st.microxplorer.altova.db.IP_Modes.RefParameterType;
import com.st.microxplorer.altova.db.IP_Modes.RefSignalType;
import com.st.microxplorer.altova.db.IP_Modes.SignalLogicalOpType;
import com.st.microxplorer.altova.db.IP_Modes.xs.stringType;
import com.st.microxplorer.altova.db.Mcu.ConditionType;
import com.st.microxplorer.altova.db.Mcu.ContextIPType;
import com.st.microxplorer.altova.db.Mcu.ContextProjectType;
import com.st.microxplorer.altova.db.Mcu.ContextSplitType;
import com.st.microxplorer.altova.db.Mcu.ContextType;
import com.st.microxplorer.altova.db.Mcu.CurrentType;
import com.st.microxplorer.altova.db.Mcu.GentypeFirmwareType;
import com.st.microxplorer.altova.db.Mcu.IPType;
import com.st.microxplorer.altova.db.Mcu.Mcu2;
import com.st.microxplorer.altova.db.Mcu.McuType;
import com.st.microxplorer.altova.db.Mcu.PinType;
import com.st.microxplorer.altova.db.Mcu.SignalType;
import com.st.microxplorer.altova.db.Mcu.SpecificParameterType;
import com.st.microxplorer.altova.db.Mcu.TemperatureType;
import com.st.microxplorer.altova.db.Mcu.VoltageType;
import com.st.microxplorer.altova.db.Mcu.xs.intType;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.ErrorCode;
import com.st.microxplorer.mcu.GenTypeFirmwareName;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Peripheral;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefMode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.RefParameterSemaphore;
import com.st.microxplorer.mcu.RefValue;
import com.st.microxplorer.mcu.Service;
import com.st.microxplorer.mcu.SharedSignal;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.Variant;
import com.st.microxplorer.mcu.lpbam.ContextLPBAM;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.IGenericProgressBar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Instances keep no mutable fields of their own, because all changing state here is static. Trace
 * flags and the database path set through one instance, or through the static setters, therefore
 * apply to every load and save in the process.
 */
public class ApiDbMcu implements ErrorCode {

	static final Logger log = LogManager.getLogger(ApiDbMcu.class.getName());

	/**
	 * Trace switch for the load and save paths. When true, extra log lines are written and both
	 * SaveXML methods write to "-test.xml" file names, so the regular database file names are not
	 * overwritten.
	 */
	static boolean debugDB = false;
	/**
	 * Read only by the IP SaveXML, to log each ref-mode parameter name and each of its possible
	 * values as they are written.
	 */
	static boolean debugMCU = false;

	private static String mcuPath = "/mcu/";
	/**
	 * Built from mcuPath once, during static initialisation, and so holds "/mcu//ip/". Reassigning
	 * mcuPath later would not change this value.
	 */
	private static String ipPath = mcuPath + "/ip/";

	/* a path where database xml files are found */
	private static String databaseWorkingPath = "";

	private final String GPIO_SIGNAL_PREFIX = "GPIO_";

	public static void setTraceDB(boolean traceDB) {
		ApiDbMcu.debugDB = traceDB;
	}
	public static void setTraceMcu(boolean traceMcu) {
		ApiDbMcu.debugMCU = traceMcu;
	}
	public static String getMcuPath() {
		return mcuPath;
	}
	public static String getIpPath() {
		return ipPath;
	}


	/**
	 * An empty string is the unset state: getDataBasePath then falls back to the DEBUGDIR lookup
	 * again on each call instead of returning this value.
	 */
	public static void setDataBasePath(String path) {
		databaseWorkingPath = path;
	}

	/**
	 * Splits the core string on a single space, and the assertion expects exactly two tokens; the
	 * second token gets "NS" appended. For example, a core "Family M4" gives "M4NS". With
	 * assertions disabled, a core with no space throws ArrayIndexOutOfBoundsException, and extra
	 * tokens are ignored.
	 */
	public String getDefaultContextName(Mcu mcu) {
		String[] tmp = mcu.getCore().split(" ");
		assert tmp.length == 2;
		return tmp[1]+"NS";
	}



	/**
	 * Merges addedmap into destmap key by key, appending to an existing list only the modes it
	 * does not already contain, as judged by equals. When a key is new, destmap receives the very
	 * same list object held by addedmap, so the two maps share it from then on. Returns true
	 * whenever addedmap has at least one key, even when no mode was actually added.
	 */
	public static boolean addToModesMap(Map<String,List<Mode>> destmap, Map<String,List<Mode>> addedmap) {
		boolean smtgModified = false;
		for (String key : addedmap.keySet()) {
			smtgModified = true;
			List<Mode> modes = destmap.get(key);
			List<Mode> addedmodes = addedmap.get(key);

			if (modes == null) {
				destmap.put(key, addedmodes);
			} else {
				for (Mode mode : addedmodes) {
					if (!modes.contains(mode)) {
						modes.add(mode);
					}
				}
				destmap.put(key, modes);
			}
		}
		return smtgModified;
	}
	/**
	 * Returns the same constant on every call, so every map keyed through this method resolves to
	 * a single entry.
	 */
	public static String getMapKeyForStandardImportedModes() {
		return("StandardModes");
	}




	/**
	 * Loading order matters. The device file is parsed first, so that contexts and pins exist.
	 * Variant pins are then ranked and put into pinOut while the IPs are built, and are taken out
	 * again just before createMcuConfigurationSemaphores runs. Each IP's context splits refer to
	 * contexts by name, so the contexts must already exist when the splits are read.
	 */
	public void initMcu(Mcu mcu, String mcuXMLFile) throws Exception {
		String mcuName= "";
		// With no explicit file, DbFinder resolves the file name. When it returns a name that
		// differs from the current one, the Mcu's internal name is updated to match. When a file
		// is passed in, mcuName stays empty, and the error message below depends on that.
		if (mcuXMLFile.isEmpty()) {
			String internalName = DbFinder.getMcuXML(mcu.getInternalName(), mcu.getName(), mcu);
			if (internalName == null) {
				mcuName = mcu.getInternalName();
				mcuXMLFile = mcuName + ".xml";
			} else {
				mcuName = internalName;
				mcuXMLFile = mcuName + ".xml";
				if (internalName.compareTo(mcu.getInternalName())!=0) {
					mcu.setInternalName(internalName);
				}
			}
		}

		if (debugDB) {
			log.info("----------------------------------------------------------------------------------");
			log.info("                    MCU : " + mcuXMLFile);
			log.info("----------------------------------------------------------------------------------");
		}


		McuType mcu_db = load_McuDb(mcu, mcuXMLFile);

		if (mcu_db == null) {
			mcu.setErrorCode(7);
			if (mcuName .isEmpty() ) {
				throw (new FileNotFoundException(mcuXMLFile+" not found"));
			} else {
				throw (new FileNotFoundException(mcu.getName() + " MCU is unknown (or might be obsolete)"));	
			}
		}

		// Pins in pinOut get ranks 0..n-1 in file order, and each variant source pin continues the
		// sequence. For example, with 3 pins and 2 variants, the variants get ranks 3 and 4.
		int index=0;
		for( Pin pin : mcu.pinOut) {
			pin.rank = index;
			index++;
		}
		// Every pinOut pin at the same position as a variant source pin gets that variant's
		// semaphore, prefixed with "!". The source pin itself is then appended to pinOut, so that
		// IP loading can see it.
		for( Variant var : mcu.variant) {
			Pin pin =  var.getSource();
			pin.rank = index;
			index++;
			for( Pin cur : mcu.pinOut) {
				if ( cur.getPosition().equals(pin.getPosition()) ) {
					cur.setVariant("!"+pin.getVariant());
				}
			}
			mcu.pinOut.add(var.getSource());
		}


		if (debugDB) {
			log.info("\nScan <McuType.IP> branch");
			log.info("----------------------------------------------------------------------------------");
		}

		McuAttributeClassification lMcuAttributeClassification = new McuAttributeClassification(); 

		// nbIPs is only used as a divisor inside the loop, so an MCU without IPs never divides by
		// zero.
		IGenericProgressBar dialogProgress = MxSystem.getMxSystem().getCurrentGenericProgressBar();;

		int nbIPs = mcu_db.IP.count();
		int nbCur=0;
		int countProgress=0;
		for(McuType.MemberElement_IP.MemberElement_IP_Iterator iterator = (McuType.MemberElement_IP.MemberElement_IP_Iterator) mcu_db.IP.iterator(); iterator.hasNext(); ) {
			IPType ip_McuDb = iterator.next();
			nbCur++;
			// The bar advances each time the tenth-step changes, about ten times in total. For
			// example, with 25 IPs, nbCur=3 gives 30/25=1 and advances the bar, while nbCur=4 and
			// 5 stay at 1 and do not.
			int curCountProgress = (nbCur*10)/nbIPs;
			if (countProgress!=curCountProgress) { 
				countProgress=curCountProgress;
				dialogProgress.incProgression();
			}

			ApiDbIP ipDbMgr = new  ApiDbIP();

			/* Obtaining File path of ip xml file from its name and version */
			String ipFileName = DbFinder.getFilePathLinkedToMcu("mcu/IP/" + ip_McuDb.Name.getValue() +"-"+ ip_McuDb.Version.getValue() +"_Modes.xml");
			// IPs whose resolved path contains either of these names are logged and skipped
			// entirely. They are never loaded, get no context split and are not attached to the
			// Mcu.
			if ((ipFileName.contains("GFXSimulator")) ||
					(ipFileName.contains("GRAPHICS"))) {
				log.info("Neither GFXSimulator nor GRAPHICS are no longer supported in this current CubeMX version ["+ipFileName+"]" );
			} else {
				IP ip = ipDbMgr.load_IpModesDb( mcu, ip_McuDb, ipFileName, lMcuAttributeClassification);
			
				ip.setMcu(mcu);
	
				ContextAllowed	lContextAllowed = ip.getContextAllowed();
	
				// Any ContextSplit element marks the IP's context definition as explicit. Each
				// element creates a named split holding the contexts that the element lists.
				for( IPType.MemberElement_ContextSplit.MemberElement_ContextSplit_Iterator iteratorSplit = (IPType.MemberElement_ContextSplit.MemberElement_ContextSplit_Iterator) ip_McuDb.ContextSplit.iterator(); iteratorSplit.hasNext(); ) {
					lContextAllowed.setExplicitContextDefinition(true);
					ContextSplitType lContextSplitType = (ContextSplitType) iteratorSplit.next();
	
					String splitName = lContextSplitType.Name.getValue();
					ContextAllowed.ContextSplit	lContextSplit = lContextAllowed.createSplit(splitName);
	
					for( ContextSplitType.MemberElement_ContextIP.MemberElement_ContextIP_Iterator	iteratorContextIP = (ContextSplitType.MemberElement_ContextIP.MemberElement_ContextIP_Iterator) lContextSplitType.ContextIP.iterator(); iteratorContextIP.hasNext(); ) {
	
						ContextIPType lContextIPType = (ContextIPType) iteratorContextIP.next();
	
						String contextName = lContextIPType.ContextName.getValue();
						// Contexts are looked up by name among those that load_McuDb created. The
						// assertion expects every referenced name to exist.
						Context lContext = mcu.getContext(contextName);
						assert lContext != null;
						lContextSplit.addContext(	lContext );
	
						// Only one of the three selection flags is applied, in the order
						// initializer-forced, forced, then default. InitializerForced implies both
						// forced and default. Any of the three also adds the IP to that context.
						if (lContextIPType.InitializerForced.exists()) {
							lContextSplit.setInitForced(lContext);
	
							lContextSplit.setForcedContext(lContext);
							lContextSplit.setDefaultContext(lContext);
	
							lContext.addIP(ip,false);
						} else if (lContextIPType.ForcedSelection.exists()) {
							lContextSplit.setForcedContext(lContext);
							lContext.addIP(ip,false);
						} else if (lContextIPType.DefaultSelection.exists()) {
							lContextSplit.setDefaultContext(lContext);
							lContext.addIP(ip,false);
						}
						// These three lists are exclusive: only the first one present is read.
						// Each is a comma-separated list of context names, and unknown names are
						// logged and skipped. Contexts to validate are also added to the split,
						// and start out marked not valid for this IP.
						if (lContextIPType.ValidatedOnSelect.exists()) {
							String[] contextsToValidate = lContextIPType.ValidatedOnSelect.getValue().split(",");
							for(String curContextName : contextsToValidate ) {
								Context curContext =  mcu.getContext(curContextName);
								if ( curContext==null ) {
									log.error("Cannot retrieve context "+curContextName+" for validation on selection");
								} else {
									lContextSplit.addContextToValidate(lContext,curContext);
									lContextSplit.addContext(curContext);
									curContext.setValid(ip,false);
	
								}
							}
						} else if (lContextIPType.DevalidatedOnSelect.exists()) {
							String[] contextsToDevalidate = lContextIPType.DevalidatedOnSelect.getValue().split(",");
							for(String curContextName : contextsToDevalidate ) {
								Context curContext =  mcu.getContext(curContextName);
								if ( curContext==null ) {
									log.error("Cannot retrieve context "+curContextName+" for devalidation on selection");
								} else {
									lContextSplit.addContextToDevalidate(lContext,curContext);
									lContextSplit.addContext(curContext);
	
								}
							}
						} else if (lContextIPType.SynchronizedContexts.exists()) {
							String[] contextsToSynchronized = lContextIPType.SynchronizedContexts.getValue().split(",");
							for(String curContextName : contextsToSynchronized ) {
								Context curContext =  mcu.getContext(curContextName);
								if ( curContext==null ) {
									log.error("Cannot retrieve context "+curContextName+" for Synchronize");
								} else {
									lContextSplit.addSynchronizedContext(lContext, curContext);
								}
							}
						}
	
					}
				}
				// An IP without explicit splits gets a "DefaultSplit" holding every context. It
				// gets a default context, and is added to it, only when the MCU has exactly one
				// context. With several contexts the IP starts with no context selected.
				if (lContextAllowed.getSplits().isEmpty()) {
					boolean bIpNeedDefault = (mcu.getContexts().size() == 1);
					ContextAllowed.ContextSplit lContextSplit = lContextAllowed.createSplit("DefaultSplit");
					for( Context lContext : mcu.getContexts()) {
						lContextSplit.addContext(lContext);
						if (bIpNeedDefault) {
							lContextSplit.setDefaultContext(lContext);
							lContext.addIP(ip,false);
							bIpNeedDefault = false;
						}
	
					}
				}
				// When the split setup produced a selection semaphore, the IP gets a condition on
				// that semaphore's name so that at least one context must be chosen.
				if (lContextAllowed.hasSemaphore()) {
					ip.addContextCondition(ip.getContextAllowed().getSemaphoreContextSelected().getName(), "At least one context must be selected");
				}
				// Each specific parameter keeps its possible values in file order.
				for( IPType.MemberElement_SpecificParameter.MemberElement_SpecificParameter_Iterator specificParamIterator = (IPType.MemberElement_SpecificParameter.MemberElement_SpecificParameter_Iterator) ip_McuDb.SpecificParameter.iterator(); specificParamIterator.hasNext(); ) {
					SpecificParameterType ipspec_param_db = (SpecificParameterType) specificParamIterator.next();
					String paramName = ipspec_param_db.Name.getValue();
					String defaultValue = ipspec_param_db.DefaultValue.getValue();
					List<String> possibleValues = new ArrayList<String>();
					for(SpecificParameterType.MemberElement_PossibleValue.MemberElement_PossibleValue_Iterator possibleValueIterator = (SpecificParameterType.MemberElement_PossibleValue.MemberElement_PossibleValue_Iterator) ipspec_param_db.PossibleValue.iterator(); possibleValueIterator.hasNext(); ) {
						stringType possibleValue_db = (stringType) possibleValueIterator.next();
						possibleValues.add(possibleValue_db.getValue());
					}
					ip.addSpecificParameter(paramName, defaultValue, possibleValues);
				}
				if (ip_McuDb.PowerDomain.exists()){
					ip.setPowerDomainName(ip_McuDb.PowerDomain.getValue());
				}
	
				if (ip_McuDb.IPContextCoupling.exists()) {
					ip.getContextAllowed().setCouplingGroupName(ip_McuDb.IPContextCoupling.getValue());
				}
			}
		}
		// Undoes the temporary addition made before the IP loop. The variant source pins leave
		// pinOut and are flagged as not in the pinout, while the "!" variants set on pins at the
		// same positions stay.
		for( Variant var : mcu.variant) {
			Pin pin =  var.getSource();
			pin.setInPinout(false);
			mcu.pinOut.remove(pin);
		}
		mcu.createMcuConfigurationSemaphores();
	}


	/**
	 * Tries three locations in turn and returns the first that exists as an absolute path, or null
	 * with an error logged. The order is the name as given, then root + "/" + file when root is
	 * non-empty, then the repository folder joined with that second candidate. When root is null
	 * or empty, the second try repeats the first.
	 */
	public static String getMWConfPath(String file, String root) {
		String pathName = file;
		String modePathName = null;
		File modeFile = new File (pathName);

		if (modeFile.exists()) {
			modePathName = modeFile.getAbsolutePath();
		} else {
			// try root first
			if (root != null && ! root.isEmpty()) {
				pathName= root + "/"+file;
			}
			modeFile = new File (pathName);		
			if (modeFile.exists()) {
				modePathName = modeFile.getAbsolutePath();
			} else {
				// then try Repository cache
				pathName = MxSystem.getMxSystem().getRepositoryFolder() + "/" + pathName;
				modeFile = new File (pathName);		
				if (modeFile.exists()) {
					modePathName = modeFile.getAbsolutePath();
				} else {
					//No luck, abort
					log.error("Can't load " + file + " root dir "+ root);
				}
			}
		}		

		return(modePathName);

	}


	/**
	 * Locates the IP's _Configs.xml, parses it with SwApiDbIPConfig and copies component,
	 * config-file and code-generation data into the IP. A missing file is only logged, and the IP
	 * is left without config data.
	 */
	public static void initConfigParameters(IP ip) {
		String ipConfigfileName = ip.getConfigFile();
		String xmlConfigPath = "";
		if (ipConfigfileName == null || ipConfigfileName.isEmpty()) {

			/* we need to retrieve the HAL mode */
			String mode = getHalMode(ip);
			// With no config file declared, the name is derived from the HAL mode and the MCU
			// family. For example, HAL mode "ADC" and family "F4" give "ADC-F4xx", which is then
			// looked for as mcu/config/ADC-F4xx_Configs.xml under the database path.
			ipConfigfileName = mode + "-" + MxSystem.getMxMcu().getFamily() + "xx";
		}
		if (ipConfigfileName == null || ipConfigfileName.isEmpty()) {
			log.error("Cannot parse " + ip.getName() + "_Config file : file name is null or empty" );

		} else {
			// A ThirdPartySw IP always uses its declared config file as the path, bypassing the
			// database config folder.
			if (ip instanceof ThirdPartySw) {
				xmlConfigPath = ip.getConfigFile();
			} else {
				xmlConfigPath = getDataBasePath() + "/" + getMcuPath() + "config/" + ipConfigfileName + "_Configs.xml";
			}

			File clFile = new File(xmlConfigPath);	
			// The fallback search uses the IP's declared config file and middleware root, not the
			// name derived above. An IP without a declared file therefore gets no further search.
			if (!clFile.exists()) {
				String path = getMWConfPath(ip.getConfigFile(), ip.getRootMiddleware());
				if ( path !=  null) {
					xmlConfigPath = path;
					clFile = new File(xmlConfigPath);
				}
			}

			if (clFile.isFile()) {

				SwApiDbIPConfig xml_db = new  SwApiDbIPConfig(ip.getInstanceName(),xmlConfigPath);
				log.info("Load IP Config File for " + ip.getInstanceName()  );
				// Middleware and third-party IPs also receive root folder, BSP components, code
				// templates, include files and firmware version from the same parsed file, before
				// the common fields below.
				if (ip instanceof Middleware ||
						ip instanceof ThirdPartySw) {
					((Middleware)ip).setListOfRefConfigFiles(xml_db.getConfigFileList());
					((Middleware)ip).setListOfRefBspcomponents(xml_db.getBspComponentList());
					((Middleware)ip).setRootFolder(xml_db.getRootFolder());
					((Middleware)ip).setCodeTemplate(xml_db.getCodeTemplateFiles());
					((Middleware)ip).setIncludeFiles(xml_db.getIncludeFiles());
					((Middleware)ip).setFwVersion(xml_db.getFwVersion());
				}
				if (ip instanceof BspIp) {
					((BspIp)ip).setRootFolder(xml_db.getRootFolder());

					((BspIp)ip).setListOfRefConfigFiles(xml_db.getConfigFileList());
				}


				ip.setListOfRefComponents(xml_db.getComponentList());
				ip.setConfigFileRead();
				ip.setListOfRefConfigs(xml_db.getConfigList());
			} else {
				log.error("Cannot parse " + ip.getName() + "_Config file : file do not exist" );
			}

		}
	}
	/**
	 * Returns null when loading fails, because any exception from loadBspIp is dropped. Nothing
	 * beyond the loaded BspIp is attached here.
	 */
	public BspIp addBspIp( Mcu mcu, String ipMode) {

		ApiDbIP ipDbMgr = new  ApiDbIP();

		BspIp ip = null;
		try {
			ip = ipDbMgr.loadBspIp(mcu, ipMode);
		} catch (Exception e1) {
		}

		return(ip);
	}
	/**
	 * Loads a third-party IP and sets up its contexts. createSplit is called with the same name,
	 * "thirdPartySplit", once per CUBE context and again for the single-context case. With exactly
	 * one context, that context becomes the default and holds the IP; otherwise the IP gets the
	 * at-least-one-context condition. Returns null, with no context set up, when loading fails.
	 */
	public IP addThirdParty( Mcu mcu, String ipMode, List<String> thirdPartyInfo) {

		ApiDbIP ipDbMgr = new  ApiDbIP();

		IP ip = null;
		try {
			ip = ipDbMgr.loadThirdPartyIp(mcu, ipMode, thirdPartyInfo);
		} catch (Exception e1) {
		}
		if ( ip != null) {
			ContextAllowed lContextAllowed = ip.getContextAllowed();
			for( Context lContext : mcu.getContexts()) {
				if (lContext.getGenType().equalsIgnoreCase("CUBE")) {
					ContextAllowed.ContextSplit lContextSplit = lContextAllowed.createSplit("thirdPartySplit");
					lContextSplit.addContext(lContext);
				}
			}


			if (mcu.getContexts().size() == 1) {
				Context lContext = mcu.getContexts().get(0);
				ContextAllowed.ContextSplit lContextSplit = lContextAllowed.createSplit("thirdPartySplit");
				lContext.addIP(ip,false);
				lContextSplit.setDefaultContext(lContext);
			} else {
				ip.addContextCondition(ip.getContextAllowed().getSemaphoreContextSelected().getName(), "At least one context must be selected");
			}
		}
		return(ip);
	}


	/**
	 * Fills the Mcu from the device XML and returns the parsed McuType, or null when the file
	 * cannot be found or read. initMcu turns that null into a FileNotFoundException. Parse
	 * failures and missing required values become DbException.
	 */
	private McuType load_McuDb(Mcu mcu, String mcuFileName) throws DbException {
		McuType mcu_db = null;

		String indent = "   ";

		if (debugDB) {
			log.info("\nloadMcuDocument : " + getDataBasePath() + "/" + getMcuPath() + mcuFileName );
		}

		String mcuPath = DbFinder.getFilePathLinkedToMcu(getDataBasePath(), mcuFileName, getMcuPath() + mcuFileName);

		// clearData runs only after this check and after the document is parsed, so an unreadable
		// file leaves the Mcu's current data as it was.
		if (mcuPath == null || !new File(mcuPath).canRead()) {
			log.error( getDataBasePath() + "/" + getMcuPath() + mcuFileName + " doesn't exist");
			return mcu_db;
		}
		Mcu2 mcuDocument = loadMcuDocument(mcuPath);


		mcu_db = mcuDocument.Mcu3.first();
		mcu.clearData();

		try {
			mcu.setInternalName(mcu_db.RefName.getValue());
			mcu.setMcuFamily(mcu_db.Family.getValue());
			// When the document has no Line, the family doubles as the sub-family.
			if (mcu_db.Line.exists()) {
				mcu.setMcuSubFamily(mcu_db.Line.getValue());
			} else {
				mcu.setMcuSubFamily(mcu_db.Family.getValue());
			}
			mcu.setMcuPackage(mcu_db.Package2.getValue());
			if (mcu_db.ClockTree.exists()) {
				mcu.setclockTreeName(mcu_db.ClockTree.getValue());
			}else {
				mcu.setclockTreeName("");
			}
		} catch (Exception e) {
			if (e instanceof DbException)
				throw (DbException) e;
			else
				throw new DbException(e, "Internal error in loadModeV3 when getting mcu_db.RefName or Family or Package or IOType");
		}

		// Every Core value is passed to setCore in document order. Frequency, E2prom, IONb and
		// CCMRam take only their first value, while each Ram and each Flash value is passed on.
		Iterator it = mcu_db.Core.iterator();
		while (it.hasNext()) {
			mcu.setCore(((com.st.microxplorer.altova.db.Mcu.xs.stringType) it.next()).getValue());
		}
		it = mcu_db.Frequency.iterator();
		if (it.hasNext()) {
			mcu.setFrequency(((intType) it.next()).getValue());
		}

		it = mcu_db.E2prom.iterator();
		if (it.hasNext()) {
			mcu.setE2prom(((intType) it.next()).getValue());
		}

		it = mcu_db.IONb.iterator();
		if (it.hasNext()) {
			mcu.setIo(((intType) it.next()).getValue());
		}

		it = mcu_db.Ram.iterator();
		while (it.hasNext()) {
			mcu.setRam(((intType) it.next()).getValue());
		}

		it = mcu_db.CCMRam.iterator();
		if (it.hasNext()) {
			mcu.setCcmRam(((intType) it.next()).getValue());
		}
		// Presence flags are reset to false first and become true only when the element exists.
		// TrustZone additionally requires the text "available" in any letter case.
		mcu.setMemoryMapAvailable(false);
		it = mcu_db.MemoryMap.iterator();
		if (it.hasNext()) {
			mcu.setMemoryMapAvailable(true);
		}

		mcu.setTrustZoneAvailable(false);
		it = mcu_db.TrustZone.iterator();
		if (it.hasNext()) {
			String availableStr = ((com.st.microxplorer.altova.db.Mcu.xs.stringType) it.next()).getValue();
			mcu.setTrustZoneAvailable(availableStr.equalsIgnoreCase("available"));
		}

		// The LPBAM element also decides the class of every context built below: ContextLPBAM
		// instead of plain Context.
		boolean lIsLPBAMCompliant = false;
		mcu.setLPBAMAvailable(false);
		it = mcu_db.LPBAM.iterator();
		if (it.hasNext()) {
			lIsLPBAMCompliant = true;
			mcu.setLPBAMAvailable(true);
		}

		mcu.setBootPathAvailable(false);
		it = mcu_db.BootPath.iterator();
		if (it.hasNext()) {
			mcu.setBootPathAvailable(true);
		}


		it = mcu_db.Die.iterator();
		if (it.hasNext()) {
			mcu.setDie(((com.st.microxplorer.altova.db.Mcu.xs.stringType) it.next()).getValue());
		}
		it = mcu_db.Flash.iterator();
		while (it.hasNext()) {
			mcu.addFlash(((intType) it.next()).getValue());
		}

		it = mcu_db.Voltage.iterator();
		if (it.hasNext()) {
			VoltageType volt = (VoltageType) it.next();
			if ( volt.Min.exists()) {
				mcu.setVoltage_min(volt.Min.getValue());
			}
			if ( volt.Max.exists()) {
				mcu.setVoltage_max(volt.Max.getValue());
			}
		}

		it = mcu_db.Current.iterator();
		if (it.hasNext()) {
			CurrentType current = (CurrentType) it.next();
			if ( current.Lowest.exists()) {
				mcu.setCurrent_lowest(current.Lowest.getValue());
			}
			if ( current.Run.exists()) {
				mcu.setCurrent_run(current.Run.getValue());
			}
		}

		it = mcu_db.Temperature.iterator();
		if (it.hasNext()) {
			TemperatureType temp = (TemperatureType) it.next();
			if ( temp.Min.exists()) {
				mcu.setTemp_min(temp.Min.getValue());
			}
			if ( temp.Max.exists()) {
				mcu.setTemp_max(temp.Max.getValue());
			}
		}

		if ( mcu_db.FwLibrary.exists()) {
			mcu.setFwLibrary(mcu_db.FwLibrary.getValue());
		}else {
			mcu.setFwLibrary("");
		}

		if ( mcu_db.HasPowerPad.exists()) {
			mcu.setHasPowerPad(mcu_db.HasPowerPad.getValue());
		}

		// DBVersion is read without an exists() check; a failure while reading it is rethrown as
		// DbException naming the device.
		try {
			mcu.setDbVersion(mcu_db.DBVersion.getValue());
		} catch (Exception e) {
			if (e instanceof DbException)
				throw (DbException) e;
			else
				throw new DbException(e, "Internal error in loadModeV3 when getting Dbversion of " + mcu_db.RefName.getValue());
		}

		if ( mcu_db.IOType.exists()) {
			mcu.setIoType(mcu_db.IOType.getValue());
		}else {
			mcu.setIoType("");
		}

		mcu.setContainCubeContext(false);

		// Contexts are appended in document order to the Mcu's own list. A context whose GenType
		// is "CUBE", compared ignoring case, marks the Mcu as containing a CUBE context.
		List<Context> lMcuContexts = mcu.getContexts();
		for(McuType.MemberElement_Context.MemberElement_Context_Iterator iterator = (McuType.MemberElement_Context.MemberElement_Context_Iterator) mcu_db.Context.iterator(); iterator.hasNext(); ) {
			ContextType lContextType = iterator.next();

			Context lContext = null;
			if (! lIsLPBAMCompliant ) {
				lContext = new Context(mcu,lContextType.Name.getValue());
			} else {
				lContext = new ContextLPBAM(mcu,lContextType.Name.getValue());
			}
			lContext.setLongName(lContextType.LongName.getValue());
			lContext.setShortName(lContextType.ShortName.getValue());
			lContext.setCore(lContextType.Core.getValue());
			lContext.setGroupName(lContextType.GroupName.getValue());
			lContext.setGroupShortName(lContextType.GroupShortName.getValue());
			if ( lContextType.Comment.exists() ) {
				lContext.setComment(lContextType.Comment.getValue());
			}
			if (  lContextType.PowerDomain.exists() ) {
				lContext.setPowerDomain(lContextType.PowerDomain.getValue());
			}
			if (  lContextType.Secure.exists() ) {
				lContext.setSecure(lContextType.Secure.getValue());
			}
			lContext.setGenType(lContextType.GenType.getValue());
			if (lContextType.GenType.getValue().equalsIgnoreCase("CUBE")) {
				mcu.setContainCubeContext(true);
			}
			if (  lContextType.SemaphoreSuffix.exists() ) {
				lContext.setSemaphoreSuffix(lContextType.SemaphoreSuffix.getValue());
			}
			lMcuContexts.add(lContext);
		}

		// A device file without Context elements gets one CUBE context, named by
		// getDefaultContextName and bound to the MCU core. This is the single-context case that
		// initMcu and SaveXML treat specially.
		if (lMcuContexts.isEmpty()) {
			Context lContext = new Context(mcu,getDefaultContextName(mcu));
			lContext.setCore(mcu.getCore());
			lContext.setGenType("CUBE");

			lMcuContexts.add(lContext);
			mcu.setContainCubeContext(true);
		}

		List<ContextProject> lMcuContextProjects = mcu.getContextProjects();
		for(McuType.MemberElement_ContextProject.MemberElement_ContextProject_Iterator iterator = (McuType.MemberElement_ContextProject.MemberElement_ContextProject_Iterator) mcu_db.ContextProject.iterator(); iterator.hasNext(); ) {
			ContextProjectType lContextProjectType = iterator.next();

			ContextProject lContextProject = new ContextProject(lContextProjectType.Name.getValue(), lContextProjectType.Comment.getValue(), lContextProjectType.Attributes.getValue(),lContextProjectType.Contexts.getValue());

			lMcuContextProjects.add(lContextProject);
		}


		// Each GentypeFirmware entry maps a generation type to a firmware name; SaveXML writes
		// this map back out.
		GenTypeFirmwareName lGenTypeFirmwareName = mcu.getGenTypeFirmwareName();
		for( McuType.MemberElement_GentypeFirmware.MemberElement_GentypeFirmware_Iterator	iterator = (McuType.MemberElement_GentypeFirmware.MemberElement_GentypeFirmware_Iterator) mcu_db.GentypeFirmware.iterator(); iterator.hasNext(); ) {
			GentypeFirmwareType lGentypeFirmwareType = iterator.next();
			lGenTypeFirmwareName.add(lGentypeFirmwareType.GenType.getValue(), lGentypeFirmwareType.FirmwareName.getValue());
		}

		// Pin
		// ----------
		// <!ELEMENT Pin       (Signal|Condition)*>
		// <!ATTLIST Pin Name CDATA #REQUIRED>
		// <!ATTLIST Pin Position CDATA #REQUIRED>
		// <!ATTLIST Pin Type CDATA #REQUIRED>

		if (debugDB) {
			log.info("\nScan <McuType.Pin> branch");
			log.info("----------------------------------------------------------------------------------");
		}

		for(McuType.MemberElement_Pin.MemberElement_Pin_Iterator pinIterator = (McuType.MemberElement_Pin.MemberElement_Pin_Iterator) mcu_db.Pin.iterator(); pinIterator.hasNext(); ) {
			PinType pin_db = pinIterator.next();

			/* Creating new Pin object */
			Pin pin = new Pin(pin_db.Name.getValue(), pin_db.Position.getValue());

			// A pin without a Type attribute defaults to "I/O".
			if (pin_db.Type.exists()) {
				pin.setType(pin_db.Type.getValue());
			} else {
				pin.setType("I/O");
			}
			if (pin_db.RequestToSecureIP.exists()){
				pin.setRequestToSecureIP(pin_db.RequestToSecureIP.getValue());	
			}

			// Pins with a Variant go to mcu.variant rather than pinOut, and carry the variant's
			// semaphore. initMcu adds them to pinOut only while it builds the IPs.
			if (pin_db.Variant.exists()) {
				Variant var = new Variant(pin_db.Variant.getValue(),pin);
				pin.setVariant(var.getSemaphore());
				mcu.variant.add(var);
			} else {

				mcu.pinOut.add(pin);
			}
			if (debugDB) { log.info("pin.Name: " + pin_db.Name.getValue()); }

			// Conditions keep their expression and diagnostic side by side, in file order; SaveXML
			// writes them back by index.
			it = pin_db.Condition.iterator();
			while (it.hasNext()) {
				ConditionType cond = (ConditionType) it.next();
				pin.addCondition(cond.Expression.getValue(), cond.Diagnostic.getValue());
			}

			for(PinType.MemberElement_Signal.MemberElement_Signal_Iterator signalIterator = (PinType.MemberElement_Signal.MemberElement_Signal_Iterator) pin_db.Signal.iterator(); signalIterator.hasNext(); ) {
				SignalType signal_db = (SignalType) signalIterator.next();

				// A signal with IOModes expands into one GPIO signal per comma-separated mode,
				// named by getIOModeSignalName. Signals are shared by name across pins, so each
				// one accumulates every pin able to carry it.
				if (signal_db.IOModes.exists()) {
					StringTokenizer ioModesToks = new StringTokenizer(signal_db.IOModes.getValue() , ",");
					while (ioModesToks.hasMoreTokens()) {
						String tok = ioModesToks.nextToken();
						// Keeps the digits that follow the two-character port prefix. For example,
						// "PA12" gives "12" and "PB3-OSC" gives "3".
						String ioNumber = pin.getName().replaceFirst("P.([0-9]+).*", "$1");
						String ioSigName = getIOModeSignalName(mcu.getName(), pin.getName(), signal_db.Name.getValue(), tok);

						Signal signal = getSignalFromList(mcu.listOfSignal, ioSigName);

						if (signal == null) {
							signal = new Signal("GPIO", ioSigName, tok);
							mcu.listOfSignal.add(signal);
							// EXTI signals are grouped per IO number under "GPXTI" + number. For
							// example, the EXTI signal of pin PA5 goes to group "GPXTI5". When no
							// SharedSignal of that name exists yet, one is created, appended to
							// listOfSignal and given this signal.
							if ( ioSigName.startsWith("GPIO_EXTI") ) {
								String shareableGroupName = "GPXTI"+ioNumber;
								SharedSignal sharedSignal = mcu.getSharedSignal(shareableGroupName);
								if (sharedSignal==null) {
									sharedSignal = new SharedSignal(shareableGroupName); 
									mcu.listOfSignal.add(sharedSignal);	
									sharedSignal.addShared(signal);
								}
							}
						}

						signal.addAlternatePin(pin);

						pin.listOfSignals.add(signal);
					}
				} else {
					// A plain signal is looked up by its exact name, so a signal listed on several
					// pins is one object with several alternate pins.
					Signal signal = getSignalFromList(mcu.listOfSignal, signal_db.Name.getValue());
					if (signal == null) {
						signal = new Signal(signal_db.Name.getValue());
						mcu.listOfSignal.add(signal);
					}
					signal.addAlternatePin(pin);
					pin.listOfSignals.add(signal);
					if (debugDB) { log.info("signal_db.Name: " + signal_db.Name.getValue()); }
				}
				
			}
		}

		for (Signal signal : mcu.listOfSignal) {

			/* Sorting the list to display pins from the fewest number of alternate signals */
			Collections.sort(signal.getAlternatePins(), new Comparator<Pin>() {
				@Override
				public int compare(Pin p1, Pin p2) {
					return Integer.valueOf(p1.listOfSignals.size()).compareTo(
							Integer.valueOf(p2.listOfSignals.size()));
				}
			});
			if (debugDB) {

				log.info(" Sorted Alternate pins for " + signal.getName() + " signal");
				for (Pin pin : signal.getAlternatePins()) {
					log.info(indent + pin.getName() + " : " + pin.listOfSignals.size() + " signals");
				}
			}
		}

		return mcu_db;
	}

	/**
	 * Linear scan for the first signal whose name matches exactly, case-sensitively; returns null
	 * when none matches.
	 */
	private Signal getSignalFromList(List<Signal> listOfSignal, String sigName) {

		Signal signal = null;
		for (Signal sig : listOfSignal) {
			if (sig.getName().compareTo(sigName) == 0) {
				signal = sig;
				break;
			}
		}

		return signal;
	}

	/**
	 * A DbException is rethrown as is, and any other failure is wrapped with the file name.
	 */
	private Mcu2 loadMcuDocument(String mcuFileName) throws DbException {
		Mcu2 doc_Mcu = null;

		try {
			doc_Mcu = Mcu2.loadFromFile(mcuFileName);
		} catch (Exception e) {
			if (e instanceof DbException)
				throw (DbException) e;
			else
				throw new DbException(e, "Internal exception in loadMcuDocument. Filename: " + mcuFileName);
		}

		return doc_Mcu;
	}

	/**
	 * Writes the Mcu as a device XML named after its internal name, using the element names
	 * load_McuDb reads. Integer.MIN_VALUE and Double.NEGATIVE_INFINITY act as "unset" markers, and
	 * unset values are omitted. The file is then run through cleanupXML.
	 */
	public static void SaveXML(String path, Mcu mcu) throws Exception {

		if (debugDB) {
			log.info("SaveXML in : " +  path + "/" + mcu.getInternalName() + "-test.xml" );
		}

		Mcu2 mcuDoc = Mcu2.createDocument();
		McuType mcuDb  = mcuDoc.Mcu3.append();

		mcuDb.RefName.setValue(mcu.getInternalName());
		mcuDb.Family.setValue(mcu.getRealFamily());
		mcuDb.Line.setValue(mcu.getMcuSubFamily());
		mcuDb.Package2.setValue(mcu.getPackage());
		mcuDb.HasPowerPad.setValue(mcu.hasAPowerPad());
		// The version string is fixed, whatever DBVersion the Mcu was loaded with.
		mcuDb.DBVersion.setValue("V3.0");
		if (! mcu.getclockTreeName().isEmpty()) {
			mcuDb.ClockTree.setValue(mcu.getclockTreeName());
		}
		mcuDb.IOType.setValue(mcu.getIoType());
		if (! mcu.getFwLibrary().isEmpty()) {
			mcuDb.FwLibrary.setValue(mcu.getFwLibrary());
		}
		for( String core : mcu.getCores()) {
			mcuDb.Core.append().setValue(core);
		}

		// Gentype Firmware name
		GenTypeFirmwareName lGenTypeFirmwareName = mcu.getGenTypeFirmwareName();
		HashMap<String, String> lFirmwareNameMap =lGenTypeFirmwareName.getFirmwareNameMap();

		for(String lGentypeName : lFirmwareNameMap.keySet()) {
			GentypeFirmwareType lGentypeFirmwareNameType = mcuDb.GentypeFirmware.append();
			lGentypeFirmwareNameType.GenType.setValue(lGentypeName);
			lGentypeFirmwareNameType.FirmwareName.setValue(lFirmwareNameMap.get(lGentypeName));
		}

		List<ContextProject> lMcuContextProjects = mcu.getContextProjects();
		// Context projects and contexts are written only when there are more than one. A device
		// saved with a single context therefore has no Context element, and load_McuDb rebuilds a
		// default context from the core instead.
		if (lMcuContextProjects.size()> 1) {
			for( ContextProject lContextProject : lMcuContextProjects) {

				String attributes = String.join(",", lContextProject.getAttributes());

				ContextProjectType lContextProjectType = mcuDb.ContextProject.append();
				lContextProjectType.Name.setValue(lContextProject.getName());
				lContextProjectType.Comment.setValue(lContextProject.getComment());
				lContextProjectType.Attributes.setValue(String.join(",", lContextProject.getAttributes()));
				lContextProjectType.Contexts.setValue(String.join(",", lContextProject.getContextsToKeep()));
			}
		}
		List<Context> lMcuContexts = mcu.getContexts();
		if (lMcuContexts.size() > 1) {
			for( Context lContext : lMcuContexts) {
				ContextType lContextType = mcuDb.Context.append();
				lContextType.Name.setValue(lContext.getName());
				lContextType.LongName.setValue(lContext.getLongName());
				lContextType.ShortName.setValue(lContext.getShortName());
				lContextType.Core.setValue(lContext.getCoreName());
				lContextType.Secure.setValue(lContext.isSecure());
				lContextType.GroupName.setValue(lContext.getGroupName());
				lContextType.GroupShortName.setValue(lContext.getGroupShortName());
				lContextType.GenType.setValue(lContext.getGenType());
				if (! lContext.getSemaphoreSuffix().isEmpty()) {
					lContextType.SemaphoreSuffix.setValue(lContext.getSemaphoreSuffix());
				}
				if (! lContext.getComment().isEmpty()) {
					lContextType.Comment.setValue(lContext.getComment());
				}
				if (! lContext.getPowerDomain().isEmpty()) {
					lContextType.PowerDomain.setValue(lContext.getPowerDomain());
				}
			}
		}
		if (mcu.getFrequency() > Integer.MIN_VALUE) {
			mcuDb.Frequency.append().setValue(mcu.getFrequency());
		}
		if (mcu.getE2prom() > Integer.MIN_VALUE) {
			mcuDb.E2prom.append().setValue(mcu.getE2prom());
		}

		if (mcu.getCcmRam() > Integer.MIN_VALUE) {
			mcuDb.CCMRam.append().setValue(mcu.getCcmRam());
		}
		if (mcu.getMemoryMapAvailable()) {
			mcuDb.MemoryMap.append().setValue("Available");
		}
		if (mcu.getTrustZoneAvailable()) {
			mcuDb.TrustZone.append().setValue("Available");
		}
		if (mcu.getLPBAMAvailable()) {
			mcuDb.LPBAM.append().setValue("Available");
		}
		if (mcu.getBootPathAvailable()) {
			mcuDb.BootPath.append().setValue("Available");
		}

		for( int i : mcu.getRams()) {
			mcuDb.Ram.append().setValue(i);
		}
		if (mcu.getIo() > Integer.MIN_VALUE) {
			mcuDb.IONb.append().setValue(mcu.getIo());
		}
		if (mcu.getDie() != null) {
			mcuDb.Die.append().setValue(mcu.getDie());
		}
		for( int i : mcu.getFlashList()) {
			mcuDb.Flash.append().setValue(i);
		}
		// A Voltage, Current or Temperature element is created when at least one of its two bounds
		// is set, and each bound inside is written only if set.
		if (mcu.getVoltage_min() > Double.NEGATIVE_INFINITY || mcu.getVoltage_max() > Double.NEGATIVE_INFINITY ) {
			VoltageType volt =  mcuDb.Voltage.append();
			if (mcu.getVoltage_min() > Double.NEGATIVE_INFINITY) {
				volt.Min.setValue(mcu.getVoltage_min());
			}
			if (mcu.getVoltage_max() > Double.NEGATIVE_INFINITY) {
				volt.Max.setValue(mcu.getVoltage_max());
			}				
		}
		if (mcu.getCurrent_lowest() > Double.NEGATIVE_INFINITY || mcu.getCurrent_run() > Double.NEGATIVE_INFINITY ) {
			CurrentType current =  mcuDb.Current.append();
			if (mcu.getCurrent_lowest() > Double.NEGATIVE_INFINITY) {
				current.Lowest.setValue(mcu.getCurrent_lowest());
			}
			if (mcu.getCurrent_run() > Double.NEGATIVE_INFINITY) {
				current.Run.setValue(mcu.getCurrent_run());
			}				
		}
		if (mcu.getTemp_min() > Double.NEGATIVE_INFINITY || mcu.getTemp_max() > Double.NEGATIVE_INFINITY ) {
			TemperatureType temp =  mcuDb.Temperature.append();
			if (mcu.getTemp_min() > Double.NEGATIVE_INFINITY) {
				temp.Min.setValue(mcu.getTemp_min());
			}
			if (mcu.getTemp_max() > Double.NEGATIVE_INFINITY) {
				temp.Max.setValue(mcu.getTemp_max());
			}				
		}
		for( IP ip : mcu.listOfIP) {

			com.st.microxplorer.altova.db.Mcu.IPType ipDb = mcuDb.IP.append();


			ipDb.InstanceName.setValue(ip.getInstanceName());
			ipDb.Name.setValue(ip.getName());
			ipDb.Version.setValue(ip.getVersion());
			if (! ip.getConfigFile().isEmpty()) {
				ipDb.ConfigFile.setValue(ip.getConfigFile());
			}
			if (! ip.getClockEnableMode().isEmpty()) {
				ipDb.ClockEnableMode.setValue(ip.getClockEnableMode());
			}

			if (! ip.getPowerDomainName().isEmpty()) {
				ipDb.PowerDomain.setValue(ip.getPowerDomainName());
			}

			if (! ip.getContextAllowed().getCouplingGroupName().isEmpty()) {
				ipDb.IPContextCoupling.setValue(ip.getContextAllowed().getCouplingGroupName());
			}


			// Context splits are saved only when the MCU has several contexts, which matches the
			// contexts themselves being omitted for a single context.
			if (lMcuContexts.size() > 1) {
				ContextAllowed lContextAllowed = ip.getContextAllowed();
				for( ContextAllowed.ContextSplit lContextSplit : lContextAllowed.getSplits()) {
					com.st.microxplorer.altova.db.Mcu.ContextSplitType lContextSplitType = ipDb.ContextSplit.append();
					lContextSplitType.Name.setValue(lContextSplit.getName());
					for( Context lMcuContext : lContextSplit.getContexts()) {
						com.st.microxplorer.altova.db.Mcu.ContextIPType lContextIP = lContextSplitType.ContextIP.append();	
						lContextIP.ContextName.setValue(lMcuContext.getName());

						// A default context is written as DefaultSelection and never also as
						// ForcedSelection, because of the else. InitializerForced is written
						// independently; on load it sets both forced and default again.
						if (lContextSplit.isDefaultContext(lMcuContext)) {
							lContextIP.DefaultSelection.setValue(true);
						} else if (lContextSplit.isForcedContext(lMcuContext)) {
							lContextIP.ForcedSelection.setValue(true);
						}

						if (lContextSplit.isInitForced(lMcuContext)) {
							lContextIP.InitializerForced.setValue(true);
						}

						// Each context list is joined with commas and no spaces, so that the
						// split(",") in initMcu gives back the same names in the same order.
						if (! lContextSplit.getContextsValidatedOnSelect(lMcuContext).isEmpty()) {
							String contextsToValidate="";
							String separator = "";
							for( Context curContext :lContextSplit.getContextsValidatedOnSelect(lMcuContext)) {
								contextsToValidate += separator + curContext.getName();
								separator=",";
							}
							lContextIP.ValidatedOnSelect.setValue(contextsToValidate);
						}
						if (! lContextSplit.getContextsDevalidatedOnSelect(lMcuContext).isEmpty()) {
							String contextsToDevalidate="";
							String separator = "";
							for( Context curContext :lContextSplit.getContextsDevalidatedOnSelect(lMcuContext)) {
								contextsToDevalidate += separator + curContext.getName();
								separator=",";
							}
							lContextIP.DevalidatedOnSelect.setValue(contextsToDevalidate);
						}
						if (! lContextSplit.getSynchronizedContexts(lMcuContext).isEmpty()) {
							String contextsToSynchronized="";
							String separator = "";
							for( Context curContext :lContextSplit.getSynchronizedContexts(lMcuContext)) {
								contextsToSynchronized += separator + curContext.getName();
								separator=",";
							}
							lContextIP.SynchronizedContexts.setValue(contextsToSynchronized);
						}
					}
				}
			}
		}

		// Only pins in pinOut are written. After initMcu, variant source pins are no longer in
		// pinOut, while the "!" variants on pins at the same positions are written as Variant.
		for( Pin pin : mcu.pinOut) {

			com.st.microxplorer.altova.db.Mcu.PinType pinDb = mcuDb.Pin.append();

			pinDb.Name.setValue(pin.getName());
			pinDb.Position.setValue(pin.getPosition());
			pinDb.Type.setValue(pin.getType());
			if (pin.getVariant() != null) {
				pinDb.Variant.setValue(pin.getVariant());
			}
			if (pin.getRequestToSecureIP() != null) {
				pinDb.RequestToSecureIP.setValue(pin.getRequestToSecureIP());
			}

			for( Signal sig : pin.listOfSignals) {
				com.st.microxplorer.altova.db.Mcu.SignalType signalDb = pinDb.Signal.append();
				signalDb.Name.setValue(sig.getName());
				if( !sig.ioMode.isEmpty()) {
					signalDb.IOModes.setValue(sig.ioMode);
				}
			}
			// Conditions and diagnostics are paired by index. The diagnostics list must be at
			// least as long as the conditions list, or get(i) throws IndexOutOfBoundsException.
			int i=0;
			for( String cond : pin.getConditions()) {
				com.st.microxplorer.altova.db.Mcu.ConditionType condDb = pinDb.Condition.append();
				condDb.Expression.setValue(cond);
				condDb.Diagnostic.setValue(pin.getDiagnostics().get(i));
				i++;
			}
		}

		// With debugDB on, the output goes to "<RefName>-test.xml", so the regular file is left
		// untouched.
		String fileName;
		if (debugDB) {
			fileName = path + "/" + mcuDb.RefName.getValue() + "-test.xml";
		} else {
			fileName = path + "/" + mcuDb.RefName.getValue() + ".xml";
		}
		mcuDoc.saveToFile(fileName, true);
		cleanupXML(fileName);
	}

	/**
	 * Writes an IP modes file named Name-Version_Modes.xml in outputPath, the same name initMcu
	 * looks for under mcu/IP. It holds ref parameters, ref modes, the mode tree and the signals
	 * that the IP's modes reference.
	 */
	public static void SaveXML(String outputPath, IP ip) throws Exception {


		String fileWithPathXML;
		if (debugDB) {
			fileWithPathXML = outputPath + "/" + ip.getName() +"-"+ ip.getVersion() +"_Modes-test.xml" ;
			log.info("SaveXML in : " + fileWithPathXML );
		} else {
			fileWithPathXML = outputPath + "/" + ip.getName() +"-"+ ip.getVersion() +"_Modes.xml" ;
		}

		IP_Modes2 ipDoc = IP_Modes2.createDocument();

		com.st.microxplorer.altova.db.IP_Modes.IPType ipDb = ipDoc.IP.append();

		ipDb.Name.setValue(ip.getName());
		ipDb.Version.setValue(ip.getVersion());
		String description = ip.getShortDescription();                            
		if (description != null && !description.isEmpty()) {
			AboutType about = ipDb.About.append();           
			// The regex drops "<b>" and "</b>" tags, and any tag with several slashes before "b".
			// For example, "<b>ADC</b> converter" becomes "ADC converter". The long description is
			// written only when a short one exists.
			about.setValue(description.replaceAll("</*b>", "")); //remove bold markup                
			description = ip.getLongDescription();        
			if (description != null && !description.isEmpty()) {
				about.Description.setValue(ip.getLongDescription());            
			}   
		}
		ipDb.DBVersion.setValue("V3.0");
		ipDb.IpGroup.setValue(ip.getIPGroup());


		// The type written depends on the class: peripheral, service, or middleware for every
		// other IP class.
		if (ip instanceof Peripheral) {
			ipDb.IPType2.setValue("peripheral");
		} else if (ip instanceof Service) {
			ipDb.IPType2.setValue("service");
		} else {
			// all other IPs considered as middleware
			ipDb.IPType2.setValue("middleware");
		}

		for( RefParameter param : ip.refParameters) {      
			RefParameterType paramDb = ipDb.RefParameter.append();

			paramDb.Name.setValue(param.getName());
			// A missing default value is written as the literal text "null".
			if (param.getDefaultValueString() != null) {
				paramDb.DefaultValue.setValue(param.getDefaultValueString());
			} else {
				paramDb.DefaultValue.setValue("null");
			}

			if (param.getDefaultMaxString() != null && !param.getDefaultMaxString().isEmpty()) {
				paramDb.Max.setValue(param.getDefaultMaxString());
			}
			// Min is written only when set, with NEGATIVE_INFINITY standing for unset; Visible is
			// written only when false.
			if (param.getMin() > Double.NEGATIVE_INFINITY) {
				paramDb.Min.setValue(param.getMinString());
			}
			if (param.getDisplay() != null) {
				paramDb.Display.setValue(param.getDisplay());
			}
			if (param.getGroup() != null) {
				paramDb.Group.setValue(param.getGroup());
			}
			if (param.getTabName() != null) {
				paramDb.TabName.setValue(param.getTabName());
			}
			if (param.getMode() != null) {
				paramDb.Mode.setValue(param.getMode());
			}
			paramDb.Type.setValue(param.getType());
			paramDb.Comment.setValue(param.getComment());
			if (!param.isVisible()) {
				paramDb.Visible.setValue(false);
			}
			for( RefParameter.ParamValue possibleVal : param.getPossibleValues() ) {
				String val = possibleVal.getValue();
				PossibleValueType2  possibValDb = paramDb.PossibleValue.append();
				possibValDb.Value2.setValue(val);
				possibValDb.Comment.setValue(possibleVal.getComment());
				if (possibleVal.getErrorCondition()!=null) {
					possibValDb.Condition.setValue(possibleVal.getErrorCondition());
				}
				if (possibleVal.getErrorDiagnostic()!=null) {
					possibValDb.Diagnostic.setValue(possibleVal.getErrorDiagnostic());
				}
				// Each possible value is tagged with the name of the semaphore whose match value
				// equals it. If several semaphores match the same value, the last one in the list
				// is the one kept.
				for(RefParameterSemaphore sem : param.getSemaphores()) {
					if (sem.getValueToMatch().equals(val)) {
						possibValDb.Semaphore.setValue(sem.getName());
					}
				}
			}
			String condition = param.getCondition();
			if (condition != null && !condition.isEmpty()) {
				com.st.microxplorer.altova.db.IP_Modes.ConditionType condDb = paramDb.Condition.append();
				condDb.Expression.setValue(condition);
				condDb.Diagnostic.setValue(param.getDiagnostic());
			}
		}

		for (RefMode refMode : ip.refmodes) {
			RefModeType refModeDb = ipDb.RefMode.append();
			refModeDb.Name.setValue(refMode.getName());
			refModeDb.Comment.setValue(refMode.getComment());
			refModeDb.BaseMode.setValue(refMode.getBaseMode());
			if (refMode.isAbstract()) {    
				refModeDb.Abstract2.setValue(true);        
			}
			if (refMode.getGroup() != null) {
				refModeDb.Group.setValue(refMode.getGroup());
			}
			if (refMode.getTabName() != null) {
				refModeDb.TabName.setValue(refMode.getTabName());      
			}
			if (refMode.getCondition()!=null) {
				refModeDb.Condition.append().Expression.setValue(refMode.getCondition());
			}
			// Each config of the ref mode becomes one ConfigForMode entry. Each parameter's
			// possible values are written in list order, under the parameter's map key.
			List<String> configs = refMode.getConfigs();        
			for(String confValue  : configs) {
				stringType configDb = refModeDb.ConfigForMode.append();
				configDb.setValue(confValue); 
			}
			Map<String, List<RefValue>> possibValsMap = refMode.getParametersPossibleValues();
			for( String paramKey : possibValsMap.keySet() ) {
				List<RefValue> vals = possibValsMap.get(paramKey);
				ParameterType paramDb = refModeDb.Parameter.append();
				paramDb.Name.setValue(paramKey);
				if (debugMCU) {
					log.info("RefMode.parameter : " + paramKey);
				}
				for( RefValue val : vals ) {
					if (debugMCU) {
						log.info("   Possible.value[i] : " + val);
					}
					PossibleValueType valDb = paramDb.PossibleValue.append();
					valDb.setValue(val.getValue());
					if (val.getCondition()!=null) {
						valDb.Condition.setValue(val.getCondition());
					}
					if (val.getCondition()!=null) {
						valDb.Condition.setValue(val.getCondition());
					}
					if (val.getCondition()!=null) {
						valDb.Condition.setValue(val.getCondition());
					}
				}
			}
		}

		// The mode tree is written only when the IP has modes; saveRecurseModesAndSignals fills
		// the operator and recurses into submodes.
		List<Mode> modes = ip.getModes();
		if (!modes.isEmpty()) {
			ModeLogicOperatorType modeLogicOpDb = ipDb.ModeLogicOperator.append();
			saveRecurseModesAndSignals(modeLogicOpDb, modes, ip.getInstanceName());
		}

		// RefSignal entries come only from the submodes directly under each top-level mode: not
		// from top-level modes themselves, and not from deeper levels. Duplicates are removed
		// through contains, keeping first-seen order.
		List<Signal> signals = new ArrayList<Signal>();
		for (Mode mode : modes) {
			for (Mode submode : mode.listOfSubmodes) {
				for (Signal signal : submode.getSignals()) {
					if (!signals.contains(signal)) {
						signals.add(signal);
					}
				}
			}
		}    
		for (Signal signal : signals) {
			RefSignalType refSignal = ipDb.RefSignal.append();
			refSignal.Name.setValue(signal.getName());
			refSignal.Virtual.setValue(signal.isVirtual());
		}

		ipDoc.saveToFile(fileWithPathXML, true);
		cleanupXML(fileWithPathXML);
	}

	/**
	 * Rewrites the file without lines made only of spaces or tabs, through a ".tmp" copy that then
	 * replaces the original. A read or write error is logged, not thrown.
	 */
	private static void cleanupXML(String fileName) {
		
		log.debug("Cleaning file " + fileName);
		String tempFileName = fileName + ".tmp";
		try (BufferedReader inputFile = new BufferedReader(new FileReader(fileName));
				BufferedWriter outputFile = new BufferedWriter(new FileWriter(tempFileName));) {
			int nbEmptyLines = 0;
			String line;
			while ((line = inputFile.readLine()) != null) {
				// The pattern needs at least one blank character. For example, a line "   " is
				// dropped, while an empty line "" or a line with any other character is kept.
				if (!line.matches("^[ \\t]+$")) {
					outputFile.write(line);
					outputFile.newLine();
				} else {
					nbEmptyLines ++;
				}
			}
			if (nbEmptyLines !=  0) {
				log.debug("Cleaned " + nbEmptyLines + " empty lines");
			}
		} catch (IOException e) {
			log.error("Failed to process file "+ fileName);
		}

		// The original is deleted, and after a 200 ms pause the temp file is moved into its place.
		// A failed move is logged and leaves the cleaned content in the .tmp file.
		FileUtils.deleteQuietly(FileUtils.getFile(fileName));
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
		}
		try {
			FileUtils.moveFile(FileUtils.getFile(tempFileName), FileUtils.getFile(fileName));
		} catch (IOException e) {
			log.error("Failed to rename file " + tempFileName + " to " + fileName);
		}

		
	}

	/**
	 * Writes each mode of the list under one logic-operator element and recurses for submodes.
	 * Leaf modes also carry their signals, and every mode carries its conditions and semaphores.
	 */
	private static void saveRecurseModesAndSignals(ModeLogicOperatorType modeLogicOpDb, List<Mode> listOfModes, String ipInstanceName) {

		for (Mode mode : listOfModes) {

			ModeType modeDb = modeLogicOpDb.Mode.append();
			modeDb.Name.setValue(mode.getInternalName());
			// UserName is written only when it differs from the internal name, so the reader can
			// default it to the name.
			if (!mode.getUserName().equals(mode.getInternalName())) {
				modeDb.UserName.setValue(mode.getUserName());
			}

			if (mode.removeDisable()) {
				modeDb.RemoveDisable.setValue(true);
			}
			// Every mode in the list rewrites the operator's Name, so the value from the last mode
			// stands. A mode with no parent gives the placeholder "Dummy".
			if (mode.getParentMode() != null) {
				modeLogicOpDb.Name.setValue(mode.getParentMode().submodeLogicOperator);
			} else {
				modeLogicOpDb.Name.setValue("Dummy");
			}

			if (mode.isLeafMode()) {
				List<Signal> signals = mode.getSignals();
				if (!signals.isEmpty()) {
					SignalLogicalOpType signalLogOpDb = modeDb.SignalLogicalOp.append();
					signalLogOpDb.Name.setValue("AND");
					for (Signal signal : signals) {
						com.st.microxplorer.altova.db.IP_Modes.SignalType signalDb = signalLogOpDb.Signal.append();
						String signalName = signal.getName();
						String name;
						// For non-virtual signals, the instance name and one separator character
						// are stripped. For example, instance "ADC1" and signal "ADC1_IN0" give
						// "IN0". This requires such signal names to start with the instance name
						// followed by one character; virtual signals keep their full name.
						if (!ipInstanceName.isEmpty() && !signal.isVirtual() ) {
							name = signalName.substring(ipInstanceName.length() + 1);
						} else {
							name = signalName;
						}
						signalDb.Name.setValue(name);
						if (!signal.ioMode.isEmpty() ) {
							signalDb.IOMode.setValue(signal.ioMode);
						}
					}
				}
			}
			// Each condition expression is written with the diagnostic that the mode returns for
			// it.
			if (!mode.getConditions().isEmpty()) {
				for (String expression :mode.getConditions().keySet()) {
					com.st.microxplorer.altova.db.IP_Modes.ConditionType condDb = modeDb.Condition.append();
					condDb.Diagnostic.setValue(mode.getEnableDiagnostic(expression));
					condDb.Expression.setValue(expression);
				}
			}
			if (!mode.getSemaphore().isEmpty()) {
				ModeType.MemberElement_Semaphore semDb = modeDb.Semaphore;
				for (String sem :mode.getSemaphore()) {
					semDb.append().setValue(sem);
				}
			}
			// Submodes get their own operator element inside this mode, and the recursion uses the
			// same instance name for the prefix stripping.
			if (!mode.listOfSubmodes.isEmpty()) {
				ModeLogicOperatorType modeLogicOpChildDb = modeDb.ModeLogicOperator.append();
				saveRecurseModesAndSignals(modeLogicOpChildDb, mode.listOfSubmodes, ipInstanceName);
			}
		}
	}

	/**
	 * Returns the configured working path when set. Otherwise the path is derived from DEBUGDIR,
	 * the environment variable first and the system property second, on every call, because the
	 * result is not stored.
	 */
	public static String getDataBasePath() {

		if (databaseWorkingPath.isEmpty()) {
			String path = System.getenv("DEBUGDIR");
			if (path == null) {
				path = System.getProperty("DEBUGDIR");
			}
			if (path == null) {
				path = "";

			} else {
				// For example, DEBUGDIR "/work/proj" gives "/work/proj/src/main/resources/db/". If
				// that is a directory, File.getPath returns it without the trailing slash;
				// otherwise the parent folder "/work/proj/src/main/resources" is used.
				path += "/src/main/resources/db/";

			}
			// When DEBUGDIR is set in neither place, the path is empty and has no parent. The
			// exception is caught and logged, and the empty path is returned.
			try {
				File file = new File(path);
				if (file.isDirectory()) {
					path = file.getPath();
				} else {
					path = file.getParentFile().getPath();
				}
			} catch (Exception e) {
				log.error("Can't use Application install path:" + path);
			}



			return(path);
		} else {
			return(databaseWorkingPath);
		}
	}




	/**
	 * Picks the HAL mode name used to build a config file name. It uses the first used mode's HAL
	 * mode when that is non-empty, otherwise the last non-empty one found in the loop. Failing
	 * both, it falls back to a name derived from the IP name.
	 */
	private static String getHalMode(IP ip) {
		/* retrieve the HAL mode from the modes in use */
		List<Mode> usedModes = ip.getModesSet();
		List<String>    usedConfigs = new ArrayList<String>();
		Map<String, List<String>> usedConfigsVsModeId = new LinkedHashMap<String, List<String>>();
		String halMode="";
		List<String> halModeList= new ArrayList<String>(); 
		for(Mode modeIt : usedModes) {
			List<String> requiredConfigList = ip.getRefModeConfigs(modeIt.getInternalName());
			usedConfigs.addAll(requiredConfigList);
			if (modeIt.getExactId() != null) {
				usedConfigsVsModeId.put(modeIt.getExactId(), ip.getRefModeConfigs(modeIt.getInternalName()));
			} else {
				usedConfigsVsModeId.put(modeIt.getId(), ip.getRefModeConfigs(modeIt.getInternalName()));
			}
			if (!ip.getHalMode(modeIt.getInternalName()).isEmpty()){
				halMode = ip.getHalMode(modeIt.getInternalName());
				halModeList.add(halMode);
			}
		}
		// The loop leaves halMode at the last used mode with a non-empty HAL mode; this step
		// prefers the first used mode's HAL mode whenever it is non-empty.
		if (!usedModes.isEmpty()) {
			Mode modeTmp = usedModes.get(0); 
			if (!ip.getHalMode(modeTmp.getInternalName()).isEmpty()) {
				halMode = ip.getHalMode(modeTmp.getInternalName());
			}
		}
		if (halMode.equals("")){

			halMode = ip.getName();
			// The fallback keeps the part of the IP name before the first underscore and strips
			// every trailing digit. For example, "SDMMC1" gives "SDMMC", "I2C1" gives "I2C" and
			// "USB_OTG_FS" gives "USB".
			String [] strtab = halMode.split("_");

			if (strtab.length != 0){
				halMode = strtab[0];
			}
			//if have number at the end then remove it to have good config name (ex: SDMMC1, HCD2 etc ...)
			while (halMode.matches(".*\\d++")) {
				halMode = halMode.substring(0, halMode.length() - 1);
			}


		}
		return(halMode);
	}

	/**
	 * The name of the signal of a pin's IO mode, as the MCU's pins get it. Event modes keep their raw
	 * token as signal name; the others are prefixed with the signal name and an underscore.
	 */
	public static String getIOModeSignalName(String mcuName, String pinName, String signalName, String ioMode) {
		// The "event" test ignores letter case, and such a mode is returned unchanged, with no
		// signal prefix or IO number.
		if (ioMode.toLowerCase().startsWith("event")) {
			return ioMode;
		}
		// Same extraction as in load_McuDb. For example, pin "PA5" gives "5", used only for the
		// EXTI suffixes below.
		String ioNumber = pinName.replaceFirst("P.([0-9]+).*", "$1");
		String ioSigName = signalName + "_" + ioMode;
		// For MCU names with this prefix, EXTI1 and EXTI2 signals get "_" and the IO number
		// appended. For example, signal "GPIO", mode "EXTI1" and pin "PA5" give "GPIO_EXTI1_5".
		// Names starting with "GPIO_LP" become "LPGPIO_" names.
		if (mcuName.startsWith("STM32MP2")) {
			if ("GPIO_EXTI1".equals(ioSigName)) {
				ioSigName += "_"+ioNumber;
			} else if ("GPIO_EXTI2".equals(ioSigName)) {
				ioSigName += "_"+ioNumber;
			} else if (ioSigName.startsWith("GPIO_LP")) {
				ioSigName = ioSigName.replace("GPIO_LP", "LPGPIO_");
			}
		} else {
			// For every other MCU, a plain EXTI mode gets the IO number appended directly. For
			// example, "GPIO" with mode "EXTI" on pin "PA5" gives "GPIO_EXTI5", and "GPIO" with
			// mode "LPInput" gives "LPGPIO_Input".
			if ("GPIO_EXTI".equals(ioSigName)) {
				ioSigName += ioNumber;
			} else if (ioSigName.startsWith("GPIO_LP")) {
				ioSigName = ioSigName.replace("GPIO_LP", "LPGPIO_");
			}
		}
		return ioSigName;
	}
}
