/*
 * Builds in-memory IP objects (peripherals, services, GPIO and DMA services, middleware, BSP and
 * third-party packs) from IP-mode XML documents, either standalone or bound to an Mcu. Standalone
 * loads have no Mcu: they create signals from the file's own mode tree, and for IPs with a mode
 * tree they keep only the first mode-logic root. Bound loads resolve every signal name against the
 * Mcu, add virtual pins and shared signal groups to it, and append the IP to its listOfIP.
 * Builders read signals first, then scan the mode tree against them, then load RefParameters
 * before RefModes, which clone and restrict them. Other failures are rewrapped as DbException.
 */
package com.st.microxplorer.db;

import com.st.microxplorer.altova.db.IP_Modes.AboutType;
import com.st.microxplorer.altova.db.IP_Modes.AdditionalItemType;
import com.st.microxplorer.altova.db.IP_Modes.BspDependencyType;
import com.st.microxplorer.altova.db.IP_Modes.ConditionType;
import com.st.microxplorer.altova.db.IP_Modes.ContextConditionType;
import com.st.microxplorer.altova.db.IP_Modes.GPIO_PinType;
import com.st.microxplorer.altova.db.IP_Modes.GPIO_PortType;
import com.st.microxplorer.altova.db.IP_Modes.IPType;
import com.st.microxplorer.altova.db.IP_Modes.IP_Modes2;
import com.st.microxplorer.altova.db.IP_Modes.ModeLogicOperatorType;
import com.st.microxplorer.altova.db.IP_Modes.ModeType;
import com.st.microxplorer.altova.db.IP_Modes.ParameterType;
import com.st.microxplorer.altova.db.IP_Modes.PinSignalType;
import com.st.microxplorer.altova.db.IP_Modes.PossibleValueType;
import com.st.microxplorer.altova.db.IP_Modes.PossibleValueType2;
import com.st.microxplorer.altova.db.IP_Modes.RefModeType;
import com.st.microxplorer.altova.db.IP_Modes.RefParameterType;
import com.st.microxplorer.altova.db.IP_Modes.RefSignalType;
import com.st.microxplorer.altova.db.IP_Modes.RemapBlockType;
import com.st.microxplorer.altova.db.IP_Modes.SignalLogicalOpType;
import com.st.microxplorer.altova.db.IP_Modes.SignalType;
import com.st.microxplorer.altova.db.IP_Modes.SpecificParameterType;
import com.st.microxplorer.altova.db.IP_Modes.xs.anyType;
import com.st.microxplorer.altova.db.IP_Modes.xs.stringType;
import com.st.microxplorer.mcu.Block;
import com.st.microxplorer.mcu.BspDependency;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.DMA3Service;
import com.st.microxplorer.mcu.DMAMuxService;
import com.st.microxplorer.mcu.DMARequestConfig;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.ErrorCode;
import com.st.microxplorer.mcu.GICService;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.LinkedListService;
import com.st.microxplorer.mcu.MDMAService;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.Peripheral;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.RefMode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.RefParameterSemaphore;
import com.st.microxplorer.mcu.RefValue;
import com.st.microxplorer.mcu.Service;
import com.st.microxplorer.mcu.SharedSignal;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.TZService;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mcu.lpbam.LPBAMIp;
import com.st.microxplorer.mcu.lpbam.LPBAMService;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mcu.rif.RIFService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds no instance state; each load call builds and returns a new IP, and the only shared state
 * is the static trace flags and the static name list.
 */
public class ApiDbIP implements ErrorCode {

	/**
	 * Group label given to every IP built by loadThirdPartyIp, replacing any IpGroup in the file.
	 */
	protected static final String THIRDPARTY_CATEGORY_NAME = "Software Packs";
	/**
	 * Group label given to every IP built by loadBspIp, replacing any IpGroup in the file.
	 */
	protected static final String BSP_CATEGORY_NAME = "Bsp";
	/**
	 * For this IP name, mode signals whose name lacks "VS_" are looked up by their bare name
	 * instead of being prefixed with the instance name (see scanIPModeLogicalOp and getIpSignals).
	 */
	protected static final String ETHSW_IP_NAME = "ETHSW";
	
	static final Logger log = LogManager.getLogger(ApiDbIP.class.getName());

	/**
	 * Gates the diagnostic logging in this class; the report of unknown RefMode parameters in
	 * getRefModes is logged regardless.
	 */
	static boolean debugDB = false;
	static boolean debugMCU = false;

	/**
	 * Static, so the setting affects every ApiDbIP instance and every load that follows.
	 */
	public static void setTraceDB(boolean traceDB) {
		debugDB = traceDB;
	}

	public static void setTraceMcu(boolean traceMcu) {
		debugMCU = traceMcu;
	}

	/**
	 * Loads one IP without an Mcu, for example to list its modes and signals on their own. The
	 * GPIO and DMA-family names get their dedicated builders, and every other name goes through
	 * get_ip_db with null mcu and entry. The result carries DBVersion and, when present, IpGroup;
	 * any failure surfaces as DbException.
	 */
	public IP loadModes(String filename) throws Exception {
		IP_Modes2 doc_IP_Modes = IP_Modes2
			.loadFromFile(filename);
		IP ip = null;

		/**
		 * Find the first IP
		 */
		IPType ip_IPModesDb = doc_IP_Modes.IP.first();
		try {

			// Exact, case-sensitive match, whereas load_IpModesDb upper-cases the name first and
			// also accepts BDMA1 and BDMA2.
			switch (ip_IPModesDb.Name.getValue()) {
				case "GPIO":
					ip = getGpioService_from_IPModes(ip_IPModesDb);
					break;
				case "BDMA":
				case "DMA":
				case "MDMA":
				case "LINKEDLIST": {
					// No MCU entry supplies an instance name here, so the IP name is used as the
					// instance name.
					ip = getDmaService_from_IPModes(ip_IPModesDb, ip_IPModesDb.Name.getValue());
					break;
				}
				default:
					// With mcu and ip_McuDb both null, get_ip_db synthesizes signals from the file
					// and returns after the first mode-logic root, so RefParameters and RefModes
					// are not loaded.
					ip = get_ip_db(null, null, ip_IPModesDb, Collections
								   .emptyList());
			}
		} catch (Exception e) {
			// Anything that is not already a DbException is wrapped with the IP name, so callers
			// see a single exception type.
			if (!(e instanceof DbException)) {
				throw new DbException(e, "Internal error in loadModeV3 when getting IPType of " + ip_IPModesDb.Name.getValue());
			} else {
				throw (DbException) e;
			}
		}
		try {
			if (ip != null) {
				// DBVersion is read unconditionally; IpGroup is applied only when the attribute
				// exists, otherwise the group set by the builder is left as is.
				ip.setDbversion(ip_IPModesDb.DBVersion.getValue());

				if (ip_IPModesDb.IpGroup.exists()) {
					ip.setIPGroup(ip_IPModesDb.IpGroup.getValue());
				}
			}

		} catch (Exception e) {
			if (!(e instanceof DbException)) {
				throw new DbException(e, "Internal error in loadModeV3 when getting Dbversion of " + ip_IPModesDb.Name.getValue());
			} else {
				throw (DbException) e;
			}
		}


		return ip;
	}

	private IP getGpioService_from_IPModes(IPType ip_IPModesDb) throws DbException {
		return getGpioService_from_IPModes(null, "", ip_IPModesDb, "GPIO", "");
	}

	/**
	 * This method loads the data related to IP in two steps:
	 * - first read the Xml file <IP-MODE_*.xml>
	 * - then store data in the Mcu, any ip is uniquely bound to a
	 *   mcu (cannot be shared between two mcus due to signals)
	 * 
	 * @param mcu
	 * @param ip_McuDb
	 * @param ipFileName
	 * @param lMcuAttributeClassification
	 * @return
	 * @throws DbException 
	 */
	public IP load_IpModesDb(Mcu mcu, com.st.microxplorer.altova.db.Mcu.IPType ip_McuDb, String ipFileName, McuAttributeClassification lMcuAttributeClassification) throws DbException {
		// Declared without a value: every path through the switch below either assigns it or
		// throws.
		IP ip;
		// Prefix for warning lines that the GPIO and DMA builders log when debugDB is on.
		String indent = "   ";
		if (debugDB) {
			log.info("Load " + ipFileName);
		}
		IP_Modes2 iPModesDocument;
		try {
			iPModesDocument = loadIP_Modes_Document(ipFileName);
		} catch (Exception ex) {
			// Error code 6 is recorded on the mcu on every failure path of this method before the
			// exception propagates, so the caller can inspect it after catching.
			mcu.setErrorCode(6);
			if (!(ex instanceof DbException)) {
				String cause = "";
				// The cause's message is appended so the wrapped error also shows the underlying
				// reason from the document loader.
				if (ex.getCause() != null)
					cause = "\n" + ex.getCause().getMessage();
				throw new DbException(ex, "Internal exception in getIP_Modes_Document.\n"
									  + "Cannot load " + ipFileName + " IP Modes file." + cause);
			} else {
				throw (DbException) ex;
			}
		}

		IPType ip_IPModesDb = iPModesDocument.IP.first();
		if (debugDB) {
			log.info("----------------------------------------------------------------------------------");
			log.info("                    IP : " + ip_IPModesDb.Name.getValue());
			log.info("----------------------------------------------------------------------------------");
		}
		try {
			// Upper-casing makes the match case-insensitive, so "gpio" and "GPIO" take the same
			// branch.
			switch (ip_IPModesDb.Name.getValue().toUpperCase()) {
				case "GPIO": {
					String configFile = "";
					// ConfigFile is optional; the GPIO service receives an empty string when it is
					// absent.
					if (ip_McuDb != null && ip_McuDb.ConfigFile.exists())
						configFile = ip_McuDb.ConfigFile.getValue();

					ip = getGpioService_from_IPModes(mcu, indent, ip_IPModesDb, ip_McuDb.InstanceName.getValue(), configFile);
					break;
				}
				case "DMA":
				case "MDMA":
				case "BDMA":
				case "BDMA1":
				case "BDMA2":
				case "LINKEDLIST": {
					String configFile = "";
					if (ip_McuDb != null && ip_McuDb.ConfigFile.exists())
						configFile = ip_McuDb.ConfigFile.getValue();

					// The MCU entry is passed through so signal names can be prefixed with its
					// InstanceName, for example "DMA1" and RefSignal "REQ" give "DMA1_REQ".
					ip = getDmaService_from_IPModes(mcu, indent, ip_McuDb, ip_IPModesDb, ip_McuDb.InstanceName.getValue(), configFile);
					break;
				}
				default:
					// Every other IP name, including RCC, NVIC and the other services, is built by
					// get_ip_db, which picks the concrete class from IPType.
					ip = get_ip_db(mcu, ip_McuDb, ip_IPModesDb, Collections.emptyList());
					break;
			}
		} catch (Exception e) {
			if (!(e instanceof DbException)) {
				mcu.setErrorCode(6);
				throw new DbException(e, "Internal error in loadModeV3 when getting ip_IPModesDb.Name, or ip_McuDb.InstanceName");
			} else {
				mcu.setErrorCode(6);
				throw (DbException) e;
			}
		}
		try {
			ip.setDbversion(ip_IPModesDb.DBVersion.getValue());
		} catch (Exception e) {
			if (!(e instanceof DbException)) {
				mcu.setErrorCode(6);
				throw new DbException(e, "Internal error in getMcuDocument when getting Dbversion of " + ip_IPModesDb.Name.getValue());
			} else {
				mcu.setErrorCode(6);
				throw (DbException) e;
			}
		}
		// The MCU entry's ClockEnableMode is applied here for every IP type, including GPIO and
		// DMA services whose builders do not read it; an absent attribute sets the empty string.
		String value = "";
		
		if (ip_McuDb != null && ip_McuDb.ClockEnableMode.exists())
			value = ip_McuDb.ClockEnableMode.getValue();
		ip.setClockEnableMode(value);
		
		// With a classification, the group is the category label looked up by IP name; without
		// one, it is the file's IpGroup or the empty string.
		if (lMcuAttributeClassification != null)
			ip.setIPGroup(lMcuAttributeClassification.classificationByName(ip.getName()).getCategory().getLabel());
		else {
			value = "";
			if (ip_IPModesDb.IpGroup.exists())
				value = ip_IPModesDb.IpGroup.getValue();
			ip.setIPGroup(value);
		}
		
		// listOfIP gains the IP only after every step succeeded; signals, shared groups and
		// virtual pins added to the mcu during the build remain even if a later step throws.
		mcu.listOfIP.add(ip);
		return ip;
	}

	/*
	 use to save IP Data in Mcu object
	 */
	public BspIp loadBspIp(Mcu mcu, String IP_Modes_FileName) throws DbException, Exception {
		// Stays null unless the document's IPType is "bspip".
		BspIp ip = null;
		IP_Modes2 iPModesDocument = loadIP_Modes_Document(IP_Modes_FileName);
		IPType ip_IPModesDb = iPModesDocument.IP.first();
		try {
			// For any other IPType ip stays null, so the setDbversion step below throws and that
			// failure is rethrown as a DbException.
			switch (ip_IPModesDb.IPType2.getValue().toLowerCase()) {
				case "bspip":
					// get_ip_db creates a BspIp for this type, which is what makes the cast hold;
					// with no MCU entry, signal names are built from the file's IP name.
					ip = (BspIp) get_ip_db(mcu, null, ip_IPModesDb, Collections.emptyList());
					break;
			}
		} catch (Exception e) {
			if (!(e instanceof DbException)) {
				throw new DbException(e, "Internal error in loadModeV3 when getting ip_IPModesDb.Name, or ip_McuDb.InstanceName");
			} else {
				throw (DbException) e;
			}
		}
		try {
			ip.setDbversion(ip_IPModesDb.DBVersion.getValue());
		} catch (Exception e) {
			if (!(e instanceof DbException)) {
				throw new DbException(e, "Internal error in getMcuDocument when getting Dbversion of " + ip_IPModesDb.Name.getValue());
			} else {
				throw (DbException) e;
			}
		}
		// The clock enable mode is forced to empty and the group to BSP_CATEGORY_NAME whatever the
		// file contains.
		String value = "";
		ip.setClockEnableMode(value);
		ip.setIPGroup(BSP_CATEGORY_NAME);
		mcu.listOfIP.add(ip);
		return ip;
	}

	/*
	 Purpose : use to save IP Data in Mcu object
	 */
	public IP loadThirdPartyIp(Mcu mcu, String IP_Modes_FileName, List<String> thirdPartyInfo) throws DbException, Exception {
		// Stays null unless the document's IPType is "thirdparty". In thirdPartyInfo, entry 0
		// becomes the instance name and entry 1, when present, is inserted into signal names and
		// into the instance name used for the mode scan.
		IP ip = null;
		IP_Modes2 iPModesDocument = loadIP_Modes_Document(IP_Modes_FileName);
		IPType ip_IPModesDb = iPModesDocument.IP.first();
		try {
			switch (ip_IPModesDb.IPType2.getValue().toLowerCase()) {
				case "thirdparty":
					// The caller's list is passed on to get_ip_db, which reads at most its first
					// two entries.
					ip = get_ip_db(mcu, null, ip_IPModesDb, thirdPartyInfo);
					break;
			}
		} catch (Exception e) {
			if (!(e instanceof DbException)) {
				throw new DbException(e, "Internal error in loadModeV3 when getting ip_IPModesDb.Name, or ip_McuDb.InstanceName");
			} else {
				throw (DbException) e;
			}
		}
		try {
			ip.setDbversion(ip_IPModesDb.DBVersion.getValue());
		} catch (Exception e) {
			if (!(e instanceof DbException)) {
				throw new DbException(e, "Internal error in getMcuDocument when getting Dbversion of " + ip_IPModesDb.Name.getValue());
			} else {
				throw (DbException) e;
			}
		}
		// The clock enable mode is forced to empty and the group to THIRDPARTY_CATEGORY_NAME
		// whatever the file contains.
		String value = "";

		ip.setClockEnableMode(value);
		ip.setIPGroup(THIRDPARTY_CATEGORY_NAME);
		mcu.listOfIP.add(ip);
		return ip;
	}

	/**
	 * Single entry point for reading an IP-mode document; parse and I/O failures propagate to the
	 * callers, which wrap them.
	 */
	private IP_Modes2 loadIP_Modes_Document(String IP_Modes_FileName) throws DbException, Exception {
		return IP_Modes2.loadFromFile(IP_Modes_FileName);
	}

	/**
	 * Generic builder for every IP that has no dedicated builder. It chooses the concrete IP class
	 * from IPType (and the name for services), copies descriptive attributes, then collects
	 * signals: synthesized from the file when mcu is null, resolved on the mcu otherwise. It then
	 * scans each mode-logic root into a "root" Mode and, only with an mcu, loads RefParameters and
	 * RefModes. thirdPartyInfo must not be null; it may be empty.
	 */
	private IP get_ip_db(Mcu mcu, com.st.microxplorer.altova.db.Mcu.IPType ip_McuDb, IPType ip_IPModesDb, List<String> thirdPartyInfo) throws DbException {
		List<Signal> mcuOrIpSignals;
		IP ip;

		String indent = "   ";
		String vendor = "", name = "", version = "", vendor_name = "";
		String instanceName;
		// Default instance name: the MCU entry's InstanceName when present, else the IP name from
		// the file.
		if (ip_McuDb != null && ip_McuDb.InstanceName.exists()) {
			instanceName = ip_McuDb.InstanceName.getValue();
		} else {
			instanceName = ip_IPModesDb.Name.getValue();
		}


		/**
		 * Create the ip object matching its type and name
		 */
		try {
			// IPType is compared in lower case, so "Peripheral" and "peripheral" are the same.
			switch (ip_IPModesDb.IPType2.getValue().toLowerCase()) {
				case "peripheral":
					// RCC is the only peripheral with its own class, and its name is compared
					// ignoring case.
					if (ip_IPModesDb.Name.getValue().equalsIgnoreCase("RCC")) {
						ip = new RCCService(ip_IPModesDb.Name.getValue(), instanceName, ip_IPModesDb.Version.getValue());
					} else {
						ip = new Peripheral(ip_IPModesDb.Name.getValue(), instanceName, ip_IPModesDb.Version.getValue());
					}
					break;
				case "lpbam":
					ip = new LPBAMIp(ip_IPModesDb.Name.getValue(), instanceName, ip_IPModesDb.Version.getValue());
					break;
				case "service":
					// Service names are compared exactly; an unlisted name, or different letter
					// case, falls back to the generic Service.
					switch (ip_IPModesDb.Name.getValue()) {
						case "GPDMA":
						case "LPDMA":
						case "HPDMA":
							ip = new DMA3Service(ip_IPModesDb.Name.getValue(), instanceName, ip_IPModesDb.Version.getValue());
							break;
						case "NVIC":
						case "NVIC1":
						case "NVIC2":
							ip = new NVICService(ip_IPModesDb.Name.getValue(), instanceName, ip_IPModesDb.Version.getValue());
							break;
						case "GIC":
							ip = new GICService(ip_IPModesDb.Name.getValue(), instanceName, ip_IPModesDb.Version.getValue());
							break;
						case "GTZC":
							ip = new TZService(ip_IPModesDb.Name.getValue(), instanceName, ip_IPModesDb.Version.getValue());
							break;
						case "RIF":
							ip = new RIFService(ip_IPModesDb.Name.getValue(), instanceName, ip_IPModesDb.Version.getValue());
							break;
						case "LPBAM":
							ip = new LPBAMService(ip_IPModesDb.Name.getValue(), instanceName, ip_IPModesDb.Version.getValue());
							break;
						case "BOOTPATH":
							ip = new BootPathService(ip_IPModesDb.Name.getValue(), instanceName, ip_IPModesDb.Version.getValue());
							break;
						case "MEMORYMAP":
							ip = new MemoryMapService(ip_IPModesDb.Name.getValue(), instanceName, ip_IPModesDb.Version.getValue());
							break;
						default:
							ip = new Service(ip_IPModesDb.Name.getValue(), instanceName, ip_IPModesDb.Version.getValue());
					}
					break;
				case "bspip":
					ip = new BspIp(ip_IPModesDb.Name.getValue(), instanceName, ip_IPModesDb.Version.getValue());
					break;
				case "middleware":
					ip = new Middleware(ip_IPModesDb.Name.getValue(), instanceName, ip_IPModesDb.Version.getValue());
					break;
				case "thirdparty":
					vendor_name = ip_IPModesDb.Name.getValue();
					// Name "Vendor.Pack" gives vendor "Vendor" and name "Pack"; a name with no
					// dot, or with two or more dots, uses the first segment for both.
					String[] s = vendor_name.split("\\.");
					vendor = s[0];
					if (s.length == 2) {
						name = s[1];
					} else {
						name = vendor;
					}
					version = ip_IPModesDb.Version.getValue();
					ip = new ThirdPartySw(vendor, name, version);
					// A non-empty thirdPartyInfo overrides the instance name with its first entry.
					if (!thirdPartyInfo.isEmpty()) {
						instanceName = thirdPartyInfo.get(0);
					}
					ip.setInstanceName(instanceName);
					break;
				default:
					// An unknown IPType stops the load; this DbException is rethrown unchanged by
					// the catch below.
					throw new DbException("Internal exception in getMcuDocument:" + ip_IPModesDb.IPType2.getValue());
			}
			// ClockEnableMode and ConfigFile can only come from the MCU entry, so standalone and
			// BSP or third-party loads leave them as the constructor set them.
			if (ip_McuDb != null) {
				if (ip_McuDb.ClockEnableMode.exists())
					ip.setClockEnableMode(ip_McuDb.ClockEnableMode.getValue());
				if (ip_McuDb.ConfigFile.exists())
					ip.setConfigFile(ip_McuDb.ConfigFile.getValue());
			}

			if (ip_IPModesDb.About.exists()) {
				AboutType about = ip_IPModesDb.About.first();
				ip.setShortDescription(about.getValue());
				if (about.Description.exists())
					ip.setLongDescription(about.Description.getValue());
			}
			if (ip_IPModesDb.IPDependencies.exists()) {
				anyType ipDependencies = ip_IPModesDb.IPDependencies.first();
				// IPDependencies is split on commas without trimming: "ADC,DMA" gives
				// ["ADC","DMA"], while "ADC, DMA" keeps a leading space on the second name.
				ArrayList<String> upDateTriggerIpList = new ArrayList<>(Arrays.asList(ipDependencies.getValue().split(",")));
				ip.setUpDateTriggerIpList(upDateTriggerIpList);
			}
		} catch (Exception e) {
			if (!(e instanceof DbException)) {
				throw new DbException(e, "Internal exception in get_peripheral_db. "
									  + "Cannot load one of the attributes: ip_IPModesDb.Name or ip_McuDb.InstanceName or ip_IPModesDb.Version  ");
			} else {
				throw (DbException) e;
			}
		}

		/**
		 * 
		 * Set Signal and mode for current ip
		 */
		if (mcu == null) {
			/*  get the signals from ipmode (file) and add them to the ip
            and store signals list that will be used for signal symbols
			 */
			List<Signal> ipSignals = new ArrayList<>();
			// Each root operator is walked by getIpSignals, which creates one Signal per distinct
			// name in ipSignals. The Mode made here only anchors that walk; it is not stored on
			// the IP, and the root kept on the IP is built again in the scan below.
			IPType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator i
				= (IPType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator) ip_IPModesDb.ModeLogicOperator.iterator();
			while (i.hasNext()) {
				ModeLogicOperatorType mode_LogicDb = i.next();
				Mode mode;
				try {
					mode = new Mode(ip, "root");
				} catch (Exception e) {
					if (!(e instanceof DbException)) {
						throw new DbException(e, "Internal exception in get_peripheral_db. Cannot load ip_IPModesDb.Name");
					} else {
						throw (DbException) e;
					}
				}
				if (mode_LogicDb.Name.exists()) {
					mode.setSubModeLogicOperator(mode_LogicDb.Name.getValue());
				}
				getIpSignals(mode_LogicDb, mode, ip_IPModesDb.Name.getValue(), ipSignals, 0, ip);
			}
			mcuOrIpSignals = ipSignals;
		} // end if mcu==null
		else
		{ // use the signals of the mcu

			if (debugDB) {
				log.info("\n <IP.Signal> branch");
				log.info("----------------------------------------------------------------------------------");
			}
			// Each RefSignal is turned into a full signal name, looked up on the mcu, then
			// enriched, made virtual or grouped.
			IPType.MemberElement_RefSignal.MemberElement_RefSignal_Iterator iterator1
				= (IPType.MemberElement_RefSignal.MemberElement_RefSignal_Iterator) ip_IPModesDb.RefSignal.iterator();
			while (iterator1.hasNext()) {
				RefSignalType refSignal_db = iterator1.next();
				String signalName_db;
				try {
					//If signal is "$SingleInstance" then do not concatene InstanceName, use InstanceName is ip section in signal name
					if (refSignal_db.Name.getValue().contains("$SingleInstance")) {
						signalName_db = refSignal_db.Name.getValue().replace("$SingleInstance", "");
						if (signalName_db.contains("$IpInstance"))
							signalName_db = signalName_db.replace("$IpInstance", ip_McuDb.InstanceName.getValue());
					} else {
						//Concatene ip IP and signal name
						if (ip_McuDb != null) {
							signalName_db = ip_McuDb.InstanceName.getValue() + "_" + refSignal_db.Name.getValue();
						} else {
							// Without an MCU entry the name is "<IP
							// name>_[<thirdPartyInfo[1]>_]<signal>", e.g. Name "V.P", info
							// ["i","X"] and RefSignal "S" give "V.P_X_S".
							StringBuilder signalNameBuilder = new StringBuilder(ip_IPModesDb.Name.getValue());
							signalNameBuilder.append("_");
							if (thirdPartyInfo.size() > 1) // append the second third party entry when present
							{
								signalNameBuilder.append(thirdPartyInfo.get(1));
								signalNameBuilder.append("_");
							}
							signalNameBuilder.append(refSignal_db.Name.getValue());
							signalName_db = signalNameBuilder.toString();
						}
					}
				} catch (Exception e) {
					if (!(e instanceof DbException)) {
						throw new DbException(e, "Internal exception in get_peripheral_db. Cannot load ip_McuDb.InstanceName, or signal_db.Name");
					} else {
						throw (DbException) e;
					}
				}
				// Exact, name-based lookup; a miss leads either to a new virtual signal or just to
				// a warning.
				Signal signal = mcu.getSignal(signalName_db);

				boolean exist = false;

				if (signal == null) {
					//by default don't care to search signal in exclusif or shared.
					if (refSignal_db.Virtual.exists() && refSignal_db.Virtual.getValue()) {
						signal = new Signal(signalName_db);
						signal.setVirtual(true);
						String pinName = "VP_" + signalName_db;
						Pin virtualPin = mcu.getVirtualPin(pinName);
						if (virtualPin == null) {
							virtualPin = new Pin(pinName, "?");
							mcu.virtualPinout.add(virtualPin);
						}
						signal.addAlternatePin(virtualPin);
						virtualPin.listOfSignals.add(signal);
						exist = true;
						mcu.listOfSignal.add(signal);
					}
					if (debugDB && !exist) {
						log.warn(indent + "WARNING! " + ip_IPModesDb.Name.getValue() + " contains the signal " + signalName_db + " that is unknow in current mcu.");
					}
				} else { //if (signal == null)

					// IOMode and Direction from the IP file overwrite the mcu signal's values; a
					// non-virtual signal whose mode contains "Analog" marks the whole IP as
					// analog.
					if (refSignal_db.IOMode.exists()) {
						signal.ioMode = refSignal_db.IOMode.getValue();
						if (!signal.isVirtual() && signal.ioMode.contains("Analog")) {
							ip.setAnalogPeripheral();
						}
					}
					if (refSignal_db.Direction.exists()) {
						signal.ioDirection = refSignal_db.Direction.getValue();
					}
					// Syntax "GROUP[:inst1,inst2]": "$IpInstance" is first replaced by this
					// instance name, then the text after the last colon lists the instances
					// allowed to join. For example "ADC_G:ADC1,ADC2" lets ADC1 join group "ADC_G"
					// but skips ADC3; without a colon every instance joins.
					if (refSignal_db.ExclusiveGroupName.exists()) {
						String sharedSignalName_db = refSignal_db.ExclusiveGroupName.getValue();
						sharedSignalName_db =  sharedSignalName_db.replaceAll("\\$IpInstance", ip.getInstanceName());
						
						int startInstance = sharedSignalName_db.lastIndexOf(":");
						List<String> sharingInstances = new ArrayList<>();
						
						if (startInstance != -1) {
							String instances = sharedSignalName_db.substring(startInstance + 1);
							sharedSignalName_db = sharedSignalName_db.substring(0, startInstance);
							StringTokenizer st = new StringTokenizer(instances, ",");
							while (st.hasMoreTokens()) {
								sharingInstances.add(st.nextToken());
							}
						}
						
						if (sharingInstances.isEmpty() || sharingInstances.contains(ip.getInstanceName())) {
							SharedSignal sharedSignal = mcu.getSharedSignal(sharedSignalName_db);
							
							// Each exclusive group exists once per mcu: the first IP that mentions
							// it creates it, marks it exclusive and stores it in mcu.listOfSignal
							// beside the ordinary signals; later IPs only add members.
							if (sharedSignal == null) {
								sharedSignal = new SharedSignal(sharedSignalName_db);
								sharedSignal.setExclusive();
								mcu.listOfSignal.add(sharedSignal);
							}
							sharedSignal.addShared(signal);
							
						}
					}
					// Like the exclusive group, but the value may list several groups separated by
					// ";", each with its own instance filter, and the groups are not marked
					// exclusive. For example "G1:SPI1;G2" puts SPI2's signal only in G2.
					if (refSignal_db.ShareableGroupName.exists()) {
						String sharedSignalName_db = refSignal_db.ShareableGroupName.getValue();
						sharedSignalName_db = sharedSignalName_db.replaceAll("\\$IpInstance", ip.getInstanceName());
						
						for (String token : sharedSignalName_db.split(";")) {
							int startInstance = token.lastIndexOf(":");
							List<String> sharingInstances = new ArrayList<>();
							
							if (startInstance != -1) {
								String instances = token.substring(startInstance + 1);
								token = token.substring(0, startInstance);
								StringTokenizer st = new StringTokenizer(instances, ",");
								while (st.hasMoreTokens()) {
									sharingInstances.add(st.nextToken());
								}
							}
							
							if (sharingInstances.isEmpty() || sharingInstances.contains(ip.getInstanceName())) {
								SharedSignal sharedSignal = mcu.getSharedSignal(token);
								
								if (sharedSignal == null) {
									sharedSignal = new SharedSignal(token);
									mcu.listOfSignal.add(sharedSignal);
								}
								sharedSignal.addShared(signal);
								
							}
						}
					}
				}
				if (debugDB) {
					log.info("Signal : " + signalName_db);
				}
			}
			// The mode scan resolves names against every mcu signal, including shared-group
			// objects.
			mcuOrIpSignals = mcu.listOfSignal;
		}

		if (debugDB) {
			log.info("\n <IP.ModeLogicOperator> branch");
			log.info("----------------------------------------------------------------------------------");
		}
		// Each root operator becomes a "root" Mode holding the available submodes returned by
		// scanIPModeLogicalOp.
		IPType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator i
			= (IPType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator) ip_IPModesDb.ModeLogicOperator.iterator();
		while (i.hasNext()) {
			ModeLogicOperatorType mode_LogicDb = i.next();
			Mode mode;
			try {
				mode = new Mode(ip, "root");
				// Reset on each pass, so the scan prefixes signals with the file's IP name unless
				// an mcu is present, in which case the MCU entry's instance plus an optional
				// "_<thirdPartyInfo[1]>" is used instead.
				instanceName = ip_IPModesDb.Name.getValue();
				// Each root mode carries this semaphore.
				mode.addSemaphore("$IpInstance_Used$noContext");
			} catch (Exception e) {
				if (!(e instanceof DbException)) {
					throw new DbException(e, "Internal exception in get_peripheral_db. Cannot load ip_IPModesDb.Name");
				} else {
					throw (DbException) e;
				}
			}
			if (mcu != null) {
				try {
					if (ip_McuDb != null)
							instanceName = ip_McuDb.InstanceName.getValue();
					//Concatene ip IP and signal name
					if (thirdPartyInfo.size() > 1) // append the second third party entry when present
					{
						instanceName = instanceName +"_"+ thirdPartyInfo.get(1);
					}
				} catch (Exception e) {
					if (!(e instanceof DbException)) {
						throw new DbException(e, "Internal exception in get_peripheral_db. Cannot load ip_McuDb.InstanceName");
					} else {
						throw (DbException) e;
					}
				}
			}
			if (mode_LogicDb.Name.exists()) {
				mode.setSubModeLogicOperator(mode_LogicDb.Name.getValue());
			}
			
			// Signal names in the tree are prefixed with instanceName, so it must match the prefix
			// used when the signals were registered above.
			mode.listOfSubmodes.addAll(scanIPModeLogicalOp(mode_LogicDb, 0, mode, mcuOrIpSignals, instanceName, null, ip));
			// Only the first IP-level Condition is used. This runs inside the per-root loop, so
			// with an mcu and several roots the condition and every semaphore are registered once
			// per root.
			if (ip_IPModesDb.Condition.exists()) {
				ConditionType condition = ip_IPModesDb.Condition.at(0);
				ip.addCondition(condition.Expression.getValue(), condition.Diagnostic.getValue());
			}
			if (ip_IPModesDb.Semaphore.exists()) {
				for (int k = 0; k < ip_IPModesDb.Semaphore.count(); k++) {
					ip.setSemaphore(ip_IPModesDb.Semaphore.at(k).getValue());
				}
			}
			
			ip.listOfModes.add(mode);


			// Standalone load stops after the first root: later roots, RefParameters and RefModes
			// are not loaded.
			if (mcu == null) {
				return ip;
			}
		}


		if (debugDB) {
			log.info("\n <IP.RefParameter> branch");
			log.info("----------------------------------------------------------------------------------");
		}
		// RefParameters must be loaded before RefModes, because getRefModes checks and clones
		// parameters through ip.getAllParameters.
		getRefParameters(ip_IPModesDb, ip, mcu);
		if (debugDB) {
			log.info("\n <IP.RefMode> branch");
			log.info("----------------------------------------------------------------------------------");
		}
		getRefModes(indent, ip_IPModesDb, ip, mcu);


		return ip;
	}

	/**
	 * Builds a GPIOService from the pin and port lists of the file. Only pins the mcu knows are
	 * processed, so with a null mcu the pin loop adds nothing and only description, ref-signal
	 * parameters, RefParameters and RefModes are loaded. Port, pin, signal and remap-block
	 * parameters are stored in one map under keys from GPIOService.getSpecificParameterKey.
	 */
	private IP getGpioService_from_IPModes(Mcu mcu, String indent, IPType ip_IPModesDb, String ip_instanceName, String configFile) throws DbException {
		GPIOService gpio;
		try {
			gpio = new GPIOService(ip_IPModesDb.Name.getValue(), ip_instanceName, ip_IPModesDb.Version.getValue());
			gpio.setConfigFile(configFile);
		} catch (Exception e) {
			if (!(e instanceof DbException)) {
				throw new DbException(e, "Internal exception in getGpioService_from_IPModes. Cannot load ip_IPModesDb.Name, or ip_IPModesDb.Version.");
			} else {
				throw (DbException) e;
			}
		}


		if (ip_IPModesDb.About.exists()) {
			AboutType about = ip_IPModesDb.About.first();
			gpio.setShortDescription(about.getValue());
			if (about.Description.exists())
				gpio.setLongDescription(about.Description.getValue());
		}

		/**
		 * Get the pins, ports and signals
		 */
		if (debugDB) {
			log.info("\n get <IP.GPIO_Pin> and  get <IP.GPIO_Port> branches");
			log.info("----------------------------------------------------------------------------------");
		}

		// Pins missing from the mcu are skipped entirely, including their port and specific
		// parameters.
		IPType.MemberElement_GPIO_Pin.MemberElement_GPIO_Pin_Iterator iterator1
			= (IPType.MemberElement_GPIO_Pin.MemberElement_GPIO_Pin_Iterator) ip_IPModesDb.GPIO_Pin.iterator();
		while (iterator1.hasNext()) {
			GPIO_PinType pin_db = iterator1.next();
			String pinNumber = "";
			String pinMask = "";
			Pin pin = null;
			/* Get the pin */
			if (mcu != null) {
				pin = mcu.getPin(pin_db.Name.getValue());
			}

			/* Get the pin port */
			if (pin != null) {
				String portName = pin_db.PortName.getValue();
				pin.setPortName(portName); // The pin remembers its port name.
				/* Get the ports specific parameters, checking if the port of the pin is available. */
				getGpio_Port(ip_IPModesDb, gpio, portName);

				getSpecificParamsFromGpioPin(gpio, pin_db);

				/* Get the pins signals */

				GPIO_PinType.MemberElement_PinSignal.MemberElement_PinSignal_Iterator iterator2
					= (GPIO_PinType.MemberElement_PinSignal.MemberElement_PinSignal_Iterator) pin_db.PinSignal.iterator();
				while (iterator2.hasNext()) {
					PinSignalType pinsig_db = (PinSignalType) iterator2.next();

					Signal signal = null;
					if (mcu != null) {
						// May stay null when the mcu does not know the signal;
						// getPinSignalFromGpioPin then uses a placeholder signal for remap blocks.
						signal = mcu.getSignal(pinsig_db.Name.getValue());
					}
					getPinSignalFromGpioPin(gpio, pin_db.Name.getValue(), pin, pinsig_db, signal);
				} // end while(pinsig_db)

				if (debugDB) {
					log.info("pin.Name:" + pin_db.Name.getValue() + " Pin_Port:" + portName + " Pin_Number:" + pinNumber + " Pin_Mask:" + pinMask);
				}
			}
		} // end while(pin_db )
		/**
		 * Get the specific parameters of the ref signals
		 */
		getRefSignals(ip_IPModesDb, gpio);


		/*-- Get IP RefParameter Parameters ----*/
		if (debugDB) {
			log.info("\n <IP.RefParameter> branch");
			log.info("----------------------------------------------------------------------------------");
		}
		getRefParameters(ip_IPModesDb, gpio, mcu);

		if (debugDB) {
			log.info("\n <IP.RefMode> branch");
			log.info("----------------------------------------------------------------------------------");
		}
		getRefModes(indent, ip_IPModesDb, gpio, mcu);
		return gpio;
	}

	/**
	 * Standalone form: no mcu or MCU entry, empty indent and config file.
	 */
	private IP getDmaService_from_IPModes(IPType ip_IPModesDb, String ip_instanceName) throws DbException {
		return getDmaService_from_IPModes(null, "", null, ip_IPModesDb, ip_instanceName, "");
	}
	
	/**
	 * Builds the DMA service, choosing the class from the version suffix, then follows the same
	 * signal and mode flow as get_ip_db. The deeper mode levels become DMARequestConfig objects,
	 * and with an mcu the request mapping is computed last, after RefParameters and RefModes.
	 */
	private IP getDmaService_from_IPModes(Mcu mcu, String indent, com.st.microxplorer.altova.db.Mcu.IPType ip_McuDb, IPType ip_IPModesDb, String ip_instanceName, String configFile) throws DbException {
		DMAService dma;
		List<Signal> mcuOrIpSignals;
		try {
			String dmaVersion =ip_IPModesDb.Version.getValue();
			// Checked in order, so the first match wins: a version ending "linkedlist_v1_0" gives
			// LinkedListService, one ending "mdma1_v1_0" gives MDMAService, one containing
			// "dmamux" or ending in a listed dma suffix gives DMAMuxService, and anything else
			// gives plain DMAService.
			if (dmaVersion.endsWith("linkedlist_v1_0")) {
				dma = new LinkedListService(ip_IPModesDb.Name.getValue(), ip_instanceName, dmaVersion);
			} else if (dmaVersion.endsWith("mdma1_v1_0")) {
				dma = new MDMAService(ip_IPModesDb.Name.getValue(), ip_instanceName, dmaVersion);
			} 
			else if (dmaVersion.endsWith("dma2_v1_3") || dmaVersion.endsWith("dma1_v1_2") ||dmaVersion.endsWith("dma1_v1_3") || dmaVersion.contains("dmamux") || dmaVersion.endsWith("dma1_v2_0")) {
				dma = new DMAMuxService(ip_IPModesDb.Name.getValue(), ip_instanceName, dmaVersion);
			} else {
				dma = new DMAService(ip_IPModesDb.Name.getValue(), ip_instanceName, dmaVersion);
			}
			dma.setConfigFile(configFile);
		} catch (Exception e) {
			if (!(e instanceof DbException)) {
				throw new DbException(e, "Internal exception in getDmaService_from_IPModes. Cannot load ip_IPModesDb.Name, or ip_IPModesDb.Version.");
			} else {
				throw (DbException) e;
			}
		}

		if (ip_IPModesDb.About.exists()) {
			AboutType about = ip_IPModesDb.About.first();
			dma.setShortDescription(about.getValue());
			if (about.Description.exists())
				dma.setLongDescription(about.Description.getValue());
		}

		// Same standalone signal synthesis as in get_ip_db; the anchor Mode is discarded
		// afterwards.
		if (mcu == null) {
			/*  get the signals from ipmode (file) and add them to the ip
            and store signals list that will be used for signal symbols
			 */
			List<Signal> ipSignals = new ArrayList<>();
			IPType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator i
				= (IPType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator) ip_IPModesDb.ModeLogicOperator.iterator();
			while (i.hasNext()) {
				ModeLogicOperatorType mode_LogicDb = i.next();
				Mode mode;
				try {
					mode = new Mode(dma, "root");
				} catch (Exception e) {
					if (!(e instanceof DbException)) {
						throw new DbException(e, "Internal exception in get_peripheral_db. Cannot load ip_IPModesDb.Name");
					} else {
						throw (DbException) e;
					}
				}
				if (mode_LogicDb.Name.exists()) {
					mode.setSubModeLogicOperator(mode_LogicDb.Name.getValue());
				}
				getIpSignals(mode_LogicDb, mode, ip_IPModesDb.Name.getValue(), ipSignals, 0, dma);
			}
			mcuOrIpSignals = ipSignals;
		} // end if mcu==null
		else
		{ // use the signals of the mcu

			if (debugDB) {
				log.info("\n <IP.Signal> branch");
				log.info("----------------------------------------------------------------------------------");
			}
			IPType.MemberElement_RefSignal.MemberElement_RefSignal_Iterator iterator1
				= (IPType.MemberElement_RefSignal.MemberElement_RefSignal_Iterator) ip_IPModesDb.RefSignal.iterator();
			while (iterator1.hasNext()) {
				RefSignalType refSignal_db = iterator1.next();
				String signalName_db;
				try {
					//If signal is "$SingleInstance" then do not concatene InstanceName, use InstanceName is ip section in signal name
					if (refSignal_db.Name.getValue().contains("$SingleInstance")) {
						signalName_db = refSignal_db.Name.getValue().replace("$SingleInstance", "");
						if (signalName_db.contains("$IpInstance"))
							signalName_db = signalName_db.replace("$IpInstance", ip_McuDb.InstanceName.getValue());
					} else {
						//Concatene DMA IP and signal name
						if (ip_McuDb != null) {
							signalName_db = ip_McuDb.InstanceName.getValue() + "_" + refSignal_db.Name.getValue();
						} else {
							signalName_db = ip_IPModesDb.Name.getValue() + "_";
							signalName_db = signalName_db + refSignal_db.Name.getValue();
						}
					}
				} catch (Exception e) {
					if (!(e instanceof DbException)) {
						throw new DbException(e, "Internal exception in get_peripheral_db. Cannot load ip_McuDb.InstanceName, or signal_db.Name");
					} else {
						throw (DbException) e;
					}
				}
				Signal signal = mcu.getSignal(signalName_db);

				boolean exist = false;

				if (signal == null) {
					//by default don't care to search signal in exclusif or shared.
					if (refSignal_db.Virtual.exists() && refSignal_db.Virtual.getValue()) {
						signal = new Signal(signalName_db);
						signal.setVirtual(true);
						String pinName = "VP_" + signalName_db;
						Pin virtualPin = mcu.getVirtualPin(pinName);
						if (virtualPin == null) {
							virtualPin = new Pin(pinName, "?");
							mcu.virtualPinout.add(virtualPin);
						}
						signal.addAlternatePin(virtualPin);
						virtualPin.listOfSignals.add(signal);
						exist = true;
						mcu.listOfSignal.add(signal);
					}
					if (debugDB && !exist) {
						log.warn(indent + "WARNING! " + ip_IPModesDb.Name.getValue() + " contains the signal " + signalName_db + " that is unknow in current mcu.");
					}
				} else { //if (signal == null)

					// Unlike get_ip_db, the IO mode is copied without checking for analog.
					if (refSignal_db.IOMode.exists()) {
						signal.ioMode = refSignal_db.IOMode.getValue();
					}
					if (refSignal_db.Direction.exists()) {
						signal.ioDirection = refSignal_db.Direction.getValue();
					}
					// Same "GROUP[:instances]" filtering and once-per-mcu creation as in
					// get_ip_db, using the DMA instance name.
					if (refSignal_db.ExclusiveGroupName.exists()) {
						String sharedSignalName_db = refSignal_db.ExclusiveGroupName.getValue();
						
						sharedSignalName_db = sharedSignalName_db.replaceAll("\\$IpInstance", dma.getInstanceName());
						
						int startInstance = sharedSignalName_db.lastIndexOf(":");
						List<String> sharingInstances = new ArrayList<>();
						if (startInstance != -1) {
							String instances = sharedSignalName_db.substring(startInstance + 1);
							sharedSignalName_db = sharedSignalName_db.substring(0, startInstance);
							StringTokenizer st = new StringTokenizer(instances, ",");
							while (st.hasMoreTokens()) {
								sharingInstances.add(st.nextToken());
							}
						}
						
						if (sharingInstances.isEmpty() || sharingInstances.contains(dma.getInstanceName())) {
							SharedSignal sharedSignal = mcu.getSharedSignal(sharedSignalName_db);
							
							if (sharedSignal == null) {
								sharedSignal = new SharedSignal(sharedSignalName_db);
								sharedSignal.setExclusive();
								mcu.listOfSignal.add(sharedSignal);
							}
							sharedSignal.addShared(signal);
							
						}
					}
					// Several ";"-separated shareable groups, each with its own instance filter,
					// as in get_ip_db.
					if (refSignal_db.ShareableGroupName.exists()) {
						String sharedSignalName_db = refSignal_db.ShareableGroupName.getValue();
						
						sharedSignalName_db = sharedSignalName_db.replaceAll("\\$IpInstance", dma.getInstanceName());
						
						for (String token : sharedSignalName_db.split(";")) {
							int startInstance = token.lastIndexOf(":");
							List<String> sharingInstances = new ArrayList<>();
							if (startInstance != -1) {
								String instances = token.substring(startInstance + 1);
								token = token.substring(0, startInstance);
								StringTokenizer st = new StringTokenizer(instances, ",");
								while (st.hasMoreTokens()){
									sharingInstances.add(st.nextToken());
								}
							}
							
							if (sharingInstances.isEmpty() || sharingInstances.contains(dma.getInstanceName())) {
								SharedSignal sharedSignal = mcu.getSharedSignal(token);
								
								if (sharedSignal == null) {
									sharedSignal = new SharedSignal(token);
									mcu.listOfSignal.add(sharedSignal);
								}
								sharedSignal.addShared(signal);
								
							}
						}
					}
				}
				if (debugDB) {
					log.info("Signal : " + signalName_db);
				}
			}
			mcuOrIpSignals = mcu.listOfSignal;
		}

		if (debugDB) {
			log.info("\n <IP.ModeLogicOperator> branch");
			log.info("----------------------------------------------------------------------------------");
		}

		IPType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator i
			= (IPType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator) ip_IPModesDb.ModeLogicOperator.iterator();
		while (i.hasNext()) {
			ModeLogicOperatorType mode_LogicDb = i.next();
			String instanceName;
			Mode mode;
			try {
				// Standalone scans prefix signals with the file's IP name; with an mcu the MCU
				// entry's InstanceName is used, so ip_McuDb must be present then.
				instanceName = ip_IPModesDb.Name.getValue();
				mode = new Mode(dma, "root");
			} catch (Exception e) {
				if (!(e instanceof DbException)) {
					throw new DbException(e, "Internal exception in get_peripheral_db. Cannot load ip_IPModesDb.Name");
				} else {
					throw (DbException) e;
				}
			}
			if (mcu != null) {
				try {
					instanceName = ip_McuDb.InstanceName.getValue();
				} catch (Exception e) {
					if (!(e instanceof DbException)) {
						throw new DbException(e, "Internal exception in get_peripheral_db. Cannot load ip_McuDb.InstanceName");
					} else {
						throw (DbException) e;
					}
				}
			}
			if (mode_LogicDb.Name.exists()) {
				mode.setSubModeLogicOperator(mode_LogicDb.Name.getValue());
			}
			// scanDMAModeLogicalOp makes the third level of the tree DMARequestConfig objects
			// bound to this service.
			mode.listOfSubmodes.addAll(scanDMAModeLogicalOp(mode_LogicDb, 0, mode, mcuOrIpSignals, instanceName, null, dma));
			dma.listOfModes.add(mode);


			// Standalone load returns after the first root, skipping RefParameters, RefModes and
			// request mapping.
			if (mcu == null) {
				return dma;
			}
		}

		if (debugDB) {
			log.info("\n <IP.RefParameter> branch");
			log.info("----------------------------------------------------------------------------------");
		}
		getRefParameters(ip_IPModesDb, dma, mcu);
		if (debugDB) {
			log.info("\n <IP.RefMode> branch");
			log.info("----------------------------------------------------------------------------------");
		}
		getRefModes(indent, ip_IPModesDb, dma, mcu);
		// Runs after the modes and RefModes exist and only with an mcu.
		dma.setDMARequestMapping(mcu);
		return dma;
	}

	/**
	 * Standalone form: instance name fixed to "RCC", empty indent and config file.
	 */
	private IP getRCCService_from_IPModes(IPType ip_IPModesDb) throws DbException {
		return getRCCService_from_IPModes(null, "", null, ip_IPModesDb, "RCC", "");
	}

	/**
	 * RCC builder. Signals found on the mcu get the file's IO mode and direction and are also
	 * added to mcu.listOfSignal; missing signals are only reported, with no virtual or
	 * shared-group handling. Root modes get no submodes: the mode tree is not scanned, only the
	 * root Mode, IP condition and first semaphore are recorded.
	 */
	private IP getRCCService_from_IPModes(Mcu mcu, String indent, com.st.microxplorer.altova.db.Mcu.IPType ip_McuDb, IPType ip_IPModesDb, String ip_instanceName, String configFile) throws DbException {
		RCCService rcc;
		List<Signal> mcuOrIpSignals;
		try {
			rcc = new RCCService(ip_IPModesDb.Name.getValue(), ip_instanceName, ip_IPModesDb.Version.getValue());
			rcc.setConfigFile(configFile);
		} catch (Exception e) {
			if (!(e instanceof DbException)) {
				throw new DbException(e, "Internal exception in getRCCService_from_IPModes. Cannot load ip_IPModesDb.Name, or ip_IPModesDb.Version.");
			} else {
				throw (DbException) e;
			}
		}
		if (mcu == null) {
			/*  get the signals from ipmode (file) and add them to the ip
            and store signals list that will be used for signal symbols
			 */
			List<Signal> ipSignals = new ArrayList<>();
			IPType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator i
				= (IPType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator) ip_IPModesDb.ModeLogicOperator.iterator();
			while (i.hasNext()) {
				ModeLogicOperatorType mode_LogicDb = i.next();
				Mode mode;
				try {
					mode = new Mode(rcc, "root");
				} catch (Exception e) {
					if (!(e instanceof DbException)) {
						throw new DbException(e, "Internal exception in get_peripheral_db. Cannot load ip_IPModesDb.Name");
					} else {
						throw (DbException) e;
					}
				}
				if (mode_LogicDb.Name.exists()) {
					mode.setSubModeLogicOperator(mode_LogicDb.Name.getValue());
				}
				getIpSignals(mode_LogicDb, mode, ip_IPModesDb.Name.getValue(), ipSignals, 0, rcc);
			}
			mcuOrIpSignals = ipSignals;
		} // end if mcu==null
		else
		{ // use the signals of the mcu

			if (debugDB) {
				log.info("\n <IP.Signal> branch for RCC");
				log.info("----------------------------------------------------------------------------------");
			}
			IPType.MemberElement_RefSignal.MemberElement_RefSignal_Iterator iterator1
				= (IPType.MemberElement_RefSignal.MemberElement_RefSignal_Iterator) ip_IPModesDb.RefSignal.iterator();
			while (iterator1.hasNext()) {
				RefSignalType refSignal_db = iterator1.next();
				String signalName_db;
				try {
					//If signal is "$SingleInstance" then do not concatene InstanceName, use InstanceName is ip section in signal name
					if (refSignal_db.Name.getValue().contains("$SingleInstance")) {
						signalName_db = refSignal_db.Name.getValue().replace("$SingleInstance", "");
						if (signalName_db.contains("$IpInstance")) {
							signalName_db = signalName_db.replace("$IpInstance", ip_McuDb.InstanceName.getValue());
						}
					} else {
						//Concatene RCC IP and signal name
						signalName_db = ip_McuDb.InstanceName.getValue() + "_" + refSignal_db.Name.getValue();
					}
				} catch (Exception e) {
					if (!(e instanceof DbException)) {
						throw new DbException(e, "Internal exception in get_peripheral_db. Cannot load ip_McuDb.InstanceName, or signal_db.Name");
					} else {
						throw (DbException) e;
					}
				}
				Signal signal = mcu.getSignal(signalName_db);

				boolean exist = false;

				if (signal == null) {
					if (debugDB && !exist) {
						log.warn(indent + "WARNING! " + ip_IPModesDb.Name.getValue() + " contains the signal " + signalName_db + " that is unknow in current mcu.");
					}
				} else { //if (signal == null)

					if (refSignal_db.IOMode.exists()) {
						signal.ioMode = refSignal_db.IOMode.getValue();
					}
					if (refSignal_db.Direction.exists()) {
						signal.ioDirection = refSignal_db.Direction.getValue();
					}
					mcu.listOfSignal.add(signal);
				}
				if (debugDB) {
					log.info("Signal for RCC IP: " + signalName_db);
				}
			}
			mcuOrIpSignals = mcu.listOfSignal;
		}

		if (debugDB) {
			log.info("\n <IP.ModeLogicOperator> branch");
			log.info("----------------------------------------------------------------------------------");
		}
		IPType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator i
			= (IPType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator) ip_IPModesDb.ModeLogicOperator.iterator();
		while (i.hasNext()) {
			ModeLogicOperatorType mode_LogicDb = i.next();
			Mode mode;
			try {
				mode = new Mode(rcc, "root");
				// The value is discarded; the read only surfaces a failure to get Name as a
				// DbException.
				ip_IPModesDb.Name.getValue();
			} catch (Exception e) {
				if (!(e instanceof DbException)) {
					throw new DbException(e, "Internal exception in get_peripheral_db. Cannot load ip_IPModesDb.Name");
				} else {
					throw (DbException) e;
				}
			}
			if (mcu != null) {
				try {
					// The value is discarded; the read only checks that the MCU entry's
					// InstanceName can be read.
					ip_McuDb.InstanceName.getValue();
				} catch (Exception e) {
					if (!(e instanceof DbException)) {
						throw new DbException(e, "Internal exception in get_peripheral_db. Cannot load ip_McuDb.InstanceName");
					} else {
						throw (DbException) e;
					}
				}
			}
			if (mode_LogicDb.Name.exists()) {
				mode.setSubModeLogicOperator(mode_LogicDb.Name.getValue());
			}
			if (ip_IPModesDb.Condition.exists()) {
				ConditionType condition = ip_IPModesDb.Condition.at(0);
				rcc.addCondition(condition.Expression.getValue(), condition.Diagnostic.getValue());
			}
			if (ip_IPModesDb.Semaphore.exists()) {
				// Only the first Semaphore element is applied, unlike get_ip_db, which applies
				// them all.
				rcc.setSemaphore(ip_IPModesDb.Semaphore.at(0).getValue());
			}
			rcc.listOfModes.add(mode);
			// Standalone load returns after the first root, before RefParameters and RefModes.
			if (mcu == null) {
				return rcc;
			}
		}

		if (debugDB) {
			log.info("\n <IP.RefParameter> branch");
			log.info("----------------------------------------------------------------------------------");
		}
		getRefParameters(ip_IPModesDb, rcc, mcu);
		if (debugDB) {
			log.info("\n <IP.RefMode> branch");
			log.info("----------------------------------------------------------------------------------");
		}
		getRefModes(indent, ip_IPModesDb, rcc, mcu);
		return rcc;
	}

	/**
	 * Adds the named port to the GPIO service once, with its clock enable mode (empty when absent)
	 * and specific parameters keyed by PORT, port name and parameter name. A port already present
	 * is a no-op; a name missing from the file's GPIO_Port list throws DbException.
	 */
	private void getGpio_Port(IPType ip_IPModesDb, GPIOService gpio, String portName) throws DbException {
		boolean portFound = false;
		if (!gpio.containsPort(portName)) {
			/* Add the port parameters to gpio */
			IPType.MemberElement_GPIO_Port.MemberElement_GPIO_Port_Iterator iterator2
				= (IPType.MemberElement_GPIO_Port.MemberElement_GPIO_Port_Iterator) ip_IPModesDb.GPIO_Port.iterator();
			while (iterator2.hasNext()) {
				GPIO_PortType port_db = iterator2.next();
				// Exact, case-sensitive name match; the loop stops at the first matching port.
				if (port_db.Name.getValue().compareTo(portName) == 0) {
					String ClockEnableMode = "";
					if (port_db.ClockEnableMode.exists())
						ClockEnableMode = port_db.ClockEnableMode.getValue();
					gpio.addPort(port_db.Name.getValue(), ClockEnableMode);

					if (debugDB) {
						log.info("port_db.Name:" + port_db.Name.getValue() + " PortClockEnable:" + port_db.ClockEnableMode.getValue());
					}
					portFound = true;
					/* For the current mcu port, add its specific parameters to gpio */
					GPIO_PortType.MemberElement_SpecificParameter.MemberElement_SpecificParameter_Iterator iterator3
						= (GPIO_PortType.MemberElement_SpecificParameter.MemberElement_SpecificParameter_Iterator) port_db.SpecificParameter.iterator();
					while (iterator3.hasNext()) {
						SpecificParameterType port_specparam_db = (SpecificParameterType) iterator3.next();
						String paramName = port_specparam_db.Name.getValue();
						/* The reference (default) value of the current specific parameter */
						String defaultValue = null;
						if (port_specparam_db.DefaultValue.exists()) {
							defaultValue = port_specparam_db.DefaultValue.getValue();
						}
						List<String> possibleValues = new ArrayList<String>();
						//Create a possible value iterator of the current specific parameter
						SpecificParameterType.MemberElement_PossibleValue.MemberElement_PossibleValue_Iterator iterator4
							= (SpecificParameterType.MemberElement_PossibleValue.MemberElement_PossibleValue_Iterator) port_specparam_db.PossibleValue.iterator();
						while (iterator4.hasNext()) {
							stringType possibleValue_db = iterator4.next();
							possibleValues.add(possibleValue_db.getValue());
						}
						//Add the parameter to the GPIO_Port object
						String key = GPIOService.getSpecificParameterKey(GPIOService.KeyType.PORT, port_db.Name.getValue(), paramName);
						gpio.addSpecificParameter(key, defaultValue, possibleValues);
					}
					break;
				}
			}
			if (!portFound) {
				throw new DbException("Internal exception in initMcuV3 : unknown port " + portName);
			}
		}
	}
	/**
	 * IP names whose grouped, non-derived RefModes are also recorded as non-pinout modes.
	 * getRefModes checks this list alongside explicit name tests that cover a subset of it.
	 */
	private static List<String> IPS_OF_NON_PINOUT_MODES = new ArrayList<String>(Arrays.asList("ADC", "SDADC",
																							  "CORTEX_M7",
																							  "CORTEX_M4",
																							  "CORTEX_M33_S",
																							  "CORTEX_M33_NS",
																							  "CORTEX_M33",
																							  "CORTEX_M0+",
																							  "CORTEX_M7_BOOT",
																							  "CORTEX_M7_APPLI",
																							 "CORTEX_M55_S",
                                                                                             "CORTEX_M55_NS",
                                                                                             "CORTEX_M55_FSBL"
                                                                                             ));

	/**
	 * For each <RefMode>, creates a RefMode on the IP and then attaches its restricted parameters,
	 * configs and BSP dependencies. A parameter that refers to another RefParameter is cloned
	 * under its own name and bound to this mode by id. Names not declared as RefParameters are
	 * collected and logged once at the end. Expects getRefParameters to have run first.
	 */
	private void getRefModes(String indent, IPType ip_IPModesDb, IP ip, Mcu mcu) throws DbException {
		Set<String> unknownParameters = new HashSet<String>();
		IPType.MemberElement_RefMode.MemberElement_RefMode_Iterator iterator1
			= (IPType.MemberElement_RefMode.MemberElement_RefMode_Iterator) ip_IPModesDb.RefMode.iterator();
		while (iterator1.hasNext()) {
			RefModeType refMode_db = iterator1.next();
			String comment = null;
			if (refMode_db.Comment.exists())
				comment = refMode_db.Comment.getValue();
			String baseMode = "";
			if (refMode_db.BaseMode.exists())
				baseMode = refMode_db.BaseMode.getValue();
			boolean abstractmode = false;
			if (refMode_db.Abstract2.exists())
				abstractmode = refMode_db.Abstract2.getValue();
			String halmode = "";
			if (refMode_db.HalMode.exists())
				halmode = refMode_db.HalMode.getValue();
			String group = "";
			if (refMode_db.Group.exists())
				group = refMode_db.Group.getValue();
			String condition = null;
			// Only the first Condition is read; an empty or whitespace-only expression counts as
			// no condition.
			if (refMode_db.Condition.exists()) {
				ConditionType cond = refMode_db.Condition.at(0);
				condition = cond.Expression.getValue();
				if (condition.trim().isEmpty())
					condition = null;
			}
			if (refMode_db.ContextCondition.exists()) {
				ContextConditionType lContextCondition = refMode_db.ContextCondition.at(0);
				String expression = lContextCondition.Expression.getValue();
				// The context condition is ANDed in front: context "C" and condition "D" give "(C)
				// & (D)"; without a condition it is used alone.
				if (condition == null || condition.isEmpty())
					condition = expression;
				else
					condition = "(" + expression + ") & (" + condition + ")";
			}

			RefMode cur = ip.addRefMode(refMode_db.Name.getValue(), comment, baseMode, abstractmode, halmode, group, condition);
			boolean demo = false;
			if (refMode_db.Demo.exists()) {
				demo = refMode_db.Demo.getValue();
			}
			cur.setDemo(demo);
			// Non-SYS IPs in the list get a non-pinout Mode for each RefMode that has a Group but
			// no BaseMode.
			if (!ip.getName().startsWith("SYS")) {
				if ((ip.getName().equals("ADC") || ip.getName().equals("SDADC") ||
					 ip.getName().equals("CORTEX_M7") ||
					 ip.getName().equals("CORTEX_M4") ||
					 ip.getName().equals("CORTEX_M33_S") ||
					 ip.getName().equals("CORTEX_M33_NS") ||
					 ip.getName().equals("CORTEX_M33") ||
					 ip.getName().equals("CORTEX_M0+") ||
					 IPS_OF_NON_PINOUT_MODES.contains(ip.getName()))
					&& refMode_db.Group.exists() && !refMode_db.BaseMode.exists()
				   ) {
					String modename = refMode_db.Name.getValue();
					ip.listOfNonPinoutModes.add(new Mode(ip, modename, null));
				}
			}
			if (refMode_db.TabName.exists()) {
				cur.setTabName(refMode_db.TabName.getValue());
			}
			if (debugDB) {
				log.info("IP.refMode_db:" + refMode_db.Name.getValue());
			}

			// Snapshot of declared parameter names; refreshed after each clone so that clone names
			// become known.
			List<String> refParameters = ip.getAllParameters();
			RefModeType.MemberElement_Parameter.MemberElement_Parameter_Iterator iterator2
				= (RefModeType.MemberElement_Parameter.MemberElement_Parameter_Iterator) refMode_db.Parameter.iterator();
			while (iterator2.hasNext()) {
				ParameterType parameter_db = (ParameterType) iterator2.next();
				String paramName = parameter_db.Name.getValue();
				if (debugDB) {
					log.info(indent + "restrictedParameter:" + parameter_db.Name.getValue());
				}
				String id = "";
				// A Parameter naming a RefParameter clones it under paramName, tags each clone
				// with this mode's name as id and marks it duplicated; getParameter(paramName, id)
				// below then returns the clone. If the referenced parameter is undeclared, id
				// stays "" and no clone is made.
				if (parameter_db.RefParameter.exists()) {
					String cmt = null;
					if (parameter_db.Comment.exists())
						cmt = parameter_db.Comment.getValue();
					if (refParameters.contains(parameter_db.RefParameter.getValue())) {
						for (RefParameter ref : ip.cloneRefParameter(parameter_db.RefParameter.getValue(), paramName, cmt)) {
							ref.setId(cur.getName());
							ref.setDuplicated(true);
						}
						id = cur.getName();
					}
					refParameters = ip.getAllParameters();
				}
				// An undeclared name is remembered and skipped; the rest of the RefMode still
				// loads.
				if (!refParameters.contains(paramName)) {
					unknownParameters.add(paramName);
					continue;
				}
				RefParameter curRefParameter = ip.getParameter(paramName, id);
				List<RefValue> values = new ArrayList<RefValue>();

				ParameterType.MemberElement_PossibleValue.MemberElement_PossibleValue_Iterator iterator3
					= (ParameterType.MemberElement_PossibleValue.MemberElement_PossibleValue_Iterator) parameter_db.PossibleValue.iterator();
				while (iterator3.hasNext()) {
					PossibleValueType possibleValue_db = (PossibleValueType) iterator3.next();
					String cond = null;
					String diag = null;
					String cmt = null;
					if (possibleValue_db.Comment.exists())
						cmt = possibleValue_db.Comment.getValue();
					RefValue val = new RefValue(possibleValue_db.getValue(), cmt);
					// Only conditional values get a diagnostic. Its first character encodes
					// Action: "?" by default, "!" for "error", "#" for "remove". For example
					// Action "Error" and Diagnostic "too high" give "!too high", and a missing
					// Diagnostic gives "! ".
					if (possibleValue_db.Condition.exists()) {
						cond = possibleValue_db.Condition.getValue();
						if (possibleValue_db.Diagnostic.exists())
							diag = possibleValue_db.Diagnostic.getValue();
						String prefix = "?";
						if (possibleValue_db.Action.exists()) {
							switch (possibleValue_db.Action.getValue().toLowerCase()) {
								case "error":
									prefix = "!";
									break;
								case "remove":
									prefix = "#";
									break;
							}
						}
						if (diag == null) {
							diag = prefix + " ";
						} else {
							diag = prefix + diag;
						}
					}
					// Unconditional values are added with a null condition and diagnostic.
					val.addCondition(cond, diag);
					values.add(val);
					if (debugDB) {
						log.info(indent + indent + "restrictedValue:" + possibleValue_db.getValue());
					}

					if (possibleValue_db.Semaphore.exists()) {
						// A comma-separated list, trimmed: "SEM_A, SEM_B" gives two semaphores,
						// each tied to this parameter and this value.
						String[] semnames = possibleValue_db.Semaphore.getValue().split(",");
						for (String semname : semnames) {
							val.addSemaphore(new RefParameterSemaphore(mcu, ip, semname.trim(), curRefParameter, val.getValue()));
						}
					}
				}
				// An empty list leaves the parameter's existing value conditions intact, yet the
				// RefMode still receives the empty list.
				if (!values.isEmpty())
					curRefParameter.setPossibleValuesConditions(values);
				ip.addParameterPossibleValuesToRefMode(cur, paramName, values);
				// The parameter condition is stored on the RefMode under the parameter's name.
				if (parameter_db.Condition.exists() && parameter_db.Condition.first().Expression.exists()) {
					cur.addCondition(parameter_db.Name.getValue(), parameter_db.Condition.first().Expression.getValue());
				}

				String paramGroup = null;
				String paramTabName = null;

				if (parameter_db.Group.exists()) {
					paramGroup = parameter_db.Group.getValue();
				}
				if (parameter_db.TabName.exists()) {
					paramTabName = parameter_db.TabName.getValue();
				}
				if (paramGroup != null || paramTabName != null) {
					cur.setParamGroupAndTab(paramName, paramGroup, paramTabName);
				}
			}
			// Collects every ConfigForMode name, in file order, for this RefMode.
			List<String> configs = new ArrayList<String>();
			RefModeType.MemberElement_ConfigForMode.MemberElement_ConfigForMode_Iterator iterConfig
				= (RefModeType.MemberElement_ConfigForMode.MemberElement_ConfigForMode_Iterator) refMode_db.ConfigForMode.iterator();
			while (iterConfig.hasNext()) {
				String configName = ((stringType) iterConfig.next()).getValue();
				configs.add(configName);
			}
			ip.addConfigsToRefMode(cur, configs);

			RefModeType.MemberElement_BspDependency.MemberElement_BspDependency_Iterator iterator21
				= (RefModeType.MemberElement_BspDependency.MemberElement_BspDependency_Iterator) refMode_db.BspDependency.iterator();
			while (iterator21.hasNext()) {
				// Name, Comment, BspIpName and BspModeName are read unconditionally; the other
				// attributes are optional.
				BspDependencyType bspdep_db = (BspDependencyType) iterator21.next();
				String name = bspdep_db.Name.getValue();
				String bspComment = bspdep_db.Comment.getValue();
				String bspIpName = bspdep_db.BspIpName.getValue();
				String bspModeName = bspdep_db.BspModeName.getValue();
				BspDependency bsp = new BspDependency(name, bspComment, bspIpName, bspModeName);
				if (bspdep_db.Api.exists()) {
					bsp.setApi(bspdep_db.Api.getValue());
				}
				if (bspdep_db.ApiVersion.exists()) {
					bsp.setApiVersion(bspdep_db.ApiVersion.getValue());
				}
				if (bspdep_db.Component.exists()) {
					bsp.setComponent(bspdep_db.Component.getValue());
				}
				if (bspdep_db.Condition.exists() && bspdep_db.Condition.first().Expression.exists()) {
					bsp.addCondition(name, bspdep_db.Condition.first().Expression.getValue());
				}
				if (bspdep_db.GroupName.exists()) {
					bsp.setGroupName(bspdep_db.GroupName.getValue());
				}
				if (bspdep_db.Semaphore.exists()) {
					bsp.setSemaphore(bspdep_db.Semaphore.getValue());
				}
				if (bspdep_db.DmaRequest.exists()) {
					bsp.setDmaRequest(bspdep_db.DmaRequest.getValue());
				}
				if (bspdep_db.DmaMode.exists()) {
					bsp.setDmaMode(bspdep_db.DmaMode.getValue());
				}

				ip.addBspDependency(cur, bsp);
			}

		}

		// Logged regardless of debugDB; the method then returns normally, so a RefMode naming an
		// undeclared parameter does not stop the load.
		if (!unknownParameters.isEmpty()) {
			for (String str : unknownParameters) {
				log.info("IP " + ip.getName() + " " + ip.getVersion() + " refparameter " + str + " is referenced in RefMode but not declared as Refparameter");
			}
			new DbException("IP " + ip.getName() + " " + ip.getVersion() + " refparameter referenced in RefMode but not declared as Refparameter ");

		}
	}

	/**
	 * Creates one RefParameter per <RefParameter>, with attributes, conditions, possible values,
	 * semaphores and additional items. It does not throw DbException. mcu may be null; it is only
	 * passed into semaphores.
	 */
	private void getRefParameters(IPType ip_IPModesDb, IP ip, Mcu mcu) {
		/**
		 * Get the ref parameters
		 */
		IPType.MemberElement_RefParameter.MemberElement_RefParameter_Iterator iterator1
			= (IPType.MemberElement_RefParameter.MemberElement_RefParameter_Iterator) ip_IPModesDb.RefParameter.iterator();
		while (iterator1.hasNext()) {
			RefParameterType param_db = iterator1.next();

			String defaultValue = null;
			if (param_db.DefaultValue.exists()) {
				defaultValue = param_db.DefaultValue.getValue();
				// The literal text "null" means no default value.
				if (defaultValue.equals("null")) {
					defaultValue = null;
				}
			}

			// Parameters are visible unless Visible says otherwise.
			Boolean visible = true;
			if (param_db.Visible.exists())
				visible = param_db.Visible.getValue();

			String min = null;
			if (param_db.Min.exists())
				min = param_db.Min.getValue();

			String max = null;
			if (param_db.Max.exists())
				max = param_db.Max.getValue();

			String group = "";
			if (param_db.Group.exists())
				group = param_db.Group.getValue();

			String type = param_db.Type.getValue();
			// Array attributes are used only when Type is "array" (any case); other types keep
			// size 0, element type "int" and separator ":".
			int arraySize = 0;
			String cType = "int";
			String separator = ":";

			String condition = null;
			String diagnostic = null;
			String value_condition = null;
			String value_diagnostic = null;

			if (param_db.Condition.exists()) {
				// Instance placeholders in the condition are expanded with this IP's name and
				// instance name before storage.
				condition = IP.replaceInstance(param_db.Condition.first().Expression.getValue(), ip.getName(), ip.getInstanceName());
				diagnostic = param_db.Condition.first().Diagnostic.getValue();
			}

			if (param_db.ValueCondition.exists()) {
				value_condition = IP.replaceInstance(param_db.ValueCondition.first().Expression.getValue(), ip.getName(), ip.getInstanceName());
				value_diagnostic = param_db.ValueCondition.first().Diagnostic.getValue();
			}

			if (type.toLowerCase().contentEquals("array")) {
				if (param_db.ArraySize.exists())
					arraySize = param_db.ArraySize.getValue().intValue();
				if (param_db.ArrayTypeElement.exists())
					cType = param_db.ArrayTypeElement.getValue();
				if (param_db.Separator.exists())
					separator = param_db.Separator.getValue();
			}

			// Combined as in getRefModes: context "C" and condition "D" give "(C) & (D)".
			if (param_db.ContextCondition.exists()) {
				ContextConditionType lContextCondition = param_db.ContextCondition.at(0);
				String expression = lContextCondition.Expression.getValue();
				if (condition == null || condition.isEmpty())
					condition = expression;
				else
					condition = "(" + expression + ") & (" + condition + ")";
			}

			// Comment is read unconditionally, as are Name and Type.
			RefParameter param = ip.addParameter(param_db.Name.getValue(), param_db.Type.getValue(), defaultValue,
												 param_db.Comment.getValue(), visible, min, max, group, arraySize, cType, separator,
												 condition, diagnostic);
			if (value_condition != null) {
				param.addValueCondition(value_condition, value_diagnostic);
			}
			if (param_db.TabName.exists()) {
				param.setTabName(param_db.TabName.getValue());
			}
			if (param_db.Mode.exists()) {
				param.setMode(param_db.Mode.getValue());
			}
			if (param_db.Display.exists()) {
				param.setDisplay(param_db.Display.getValue());
			}
			if (param_db.IP.exists()) {
				param.setIpOwner(param_db.IP.getValue());
			}
			if (param_db.Unit.exists()) {
				param.setUnit(param_db.Unit.getValue());
			}
			if (param_db.Description.exists()) {
				param.setDescription(param_db.Description.first().getValue());
			}
			// NoCheckOpt changes the parameter only when it equals "false" (any case); other
			// values leave the default.
			if (param_db.NoCheckOpt.exists() && param_db.NoCheckOpt.getValue().equalsIgnoreCase("false")) {
				param.setNoCheckOpt(false);
			}
			// Demo settings are applied only when both Demo and DemoValue are present.
			if (param_db.Demo.exists() && param_db.DemoValue.exists()) {
				boolean demo = param_db.Demo.getValue();
				String demoValue = param_db.DemoValue.getValue();
				param.setDemo(demo);
				param.setDemoValue(demoValue);
			}
			if (debugDB) {
				log.info("param.Name:" + param_db.Name.getValue());
			}

			RefParameterType.MemberElement_PossibleValue.MemberElement_PossibleValue_Iterator iterator2
				= (RefParameterType.MemberElement_PossibleValue.MemberElement_PossibleValue_Iterator) param_db.PossibleValue.iterator();
			while (iterator2.hasNext()) {
				PossibleValueType2 possibleValue_db = (PossibleValueType2) iterator2.next();
				String cond = null;
				String diag = null;

				if (possibleValue_db.Condition.exists()) {
					cond = possibleValue_db.Condition.getValue();
				}
				if (possibleValue_db.Diagnostic.exists()) {
					diag = possibleValue_db.Diagnostic.getValue();
				}
				// The same "?"/"!"/"#" Action prefix as in getRefModes is added only when a
				// condition exists; a diagnostic without a condition is stored unprefixed.
				if (cond != null) {
					String prefix = "?";
					if (possibleValue_db.Action.exists()) {
						switch (possibleValue_db.Action.getValue().toLowerCase()) {
							case "error":
								prefix = "!";
								break;
							case "remove":
								prefix = "#";
								break;
						}
					}
					if (diag == null) {
						diag = prefix + " ";
					} else {
						diag = prefix + diag;
					}
				}
				param.addValueAndCondition(possibleValue_db.Value2.getValue(), possibleValue_db.Comment.getValue(), cond, diag);
				if (possibleValue_db.Semaphore.exists()) {
					// A single semaphore name, not split on commas as in getRefModes.
					param.addSemaphore(new RefParameterSemaphore(mcu, ip, possibleValue_db.Semaphore.getValue(), param, possibleValue_db.Value2.getValue()));
				}
				if (debugDB) {
					log.info("possibleValue:" + possibleValue_db.Value2.getValue() + " comment:" + possibleValue_db.Comment.getValue());
				}

			}

			RefParameterType.MemberElement_AdditionalItem.MemberElement_AdditionalItem_Iterator iterator3
				= (RefParameterType.MemberElement_AdditionalItem.MemberElement_AdditionalItem_Iterator) param_db.AdditionalItem.iterator();
			while (iterator3.hasNext()) {
				AdditionalItemType additionalItem_db = (AdditionalItemType) iterator3.next();
				String name = null;
				String value = null;
				if (additionalItem_db.Name.exists()) {
					name = additionalItem_db.Name.getValue();
				}
				if (additionalItem_db.Value2.exists()) {
					value = additionalItem_db.Value2.getValue();
				}
				param.addAdditionalItem(additionalItem_db.Name.getValue(), additionalItem_db.Value2.getValue());
				if (debugDB) {
					log.info("additionalItem name:" + additionalItem_db.Name.getValue() + " value:" + additionalItem_db.Value2.getValue());
				}

			}

		}
	}

	/**
	 * Adds each RefSignal's specific parameters to the GPIO service, keyed by SIGNAL, the bare
	 * signal name and the parameter name.
	 */
	private void getRefSignals(IPType ip_IPModesDb, GPIOService gpio) {
		Iterator<RefSignalType> iterator1 = ip_IPModesDb.RefSignal.iterator();
		while (iterator1.hasNext()) {
			RefSignalType signal_db = iterator1.next();
			String signalName = signal_db.Name.getValue();
			Iterator iterator2 = signal_db.SpecificParameter.iterator();
			while (iterator2.hasNext()) {
				SpecificParameterType pinsig_specparam_db = (SpecificParameterType) iterator2.next();
				String paramName = pinsig_specparam_db.Name.getValue();
				String defaultValue = null;
				if (pinsig_specparam_db.DefaultValue.exists()) {
					defaultValue = pinsig_specparam_db.DefaultValue.getValue();
				}
				List<String> possibleValues = new ArrayList<String>();
				Iterator iterator4 = pinsig_specparam_db.PossibleValue.iterator();
				while (iterator4.hasNext()) {
					stringType possibleValue_db = (stringType) iterator4.next();
					possibleValues.add(possibleValue_db.getValue());
				}
				String key = GPIOService.getSpecificParameterKey(GPIOService.KeyType.SIGNAL, signalName, paramName);
				gpio.addSpecificParameter(key, defaultValue, possibleValues);
			}
		}
	}

	/**
	 * Records a pin-signal's specific parameters, keyed by pin, signal and parameter name. Each
	 * remap block it belongs to is fetched or created on the GPIO service, the pin and signal are
	 * added to it, and block parameters are keyed by pin, signal, block and parameter name.
	 */
	private void getPinSignalFromGpioPin(GPIOService gpio, String pin_db_Name, Pin currentPin, PinSignalType pinsig_db, Signal currentpinSignal) {
		if (pinsig_db.SpecificParameter.exists()) {
			PinSignalType.MemberElement_SpecificParameter.MemberElement_SpecificParameter_Iterator iterator3
				= (PinSignalType.MemberElement_SpecificParameter.MemberElement_SpecificParameter_Iterator) pinsig_db.SpecificParameter.iterator();
			while (iterator3.hasNext()) {
				SpecificParameterType pinsig_specparam_db = (SpecificParameterType) iterator3.next();
				String paramName = pinsig_specparam_db.Name.getValue();

				/* The reference (default) value of the current specific parameter */
				String defaultValue = null;
				if (pinsig_specparam_db.DefaultValue.exists()) {
					defaultValue = pinsig_specparam_db.DefaultValue.getValue();
				}
				List<String> possibleValues = new ArrayList<String>();
				//Create a possible value iterator of the current specific parameter
				SpecificParameterType.MemberElement_PossibleValue.MemberElement_PossibleValue_Iterator iterator4
					= (SpecificParameterType.MemberElement_PossibleValue.MemberElement_PossibleValue_Iterator) pinsig_specparam_db.PossibleValue.iterator();
				while (iterator4.hasNext()) {
					stringType possibleValue_db = iterator4.next();
					possibleValues.add(possibleValue_db.getValue());
				}
				//Add the parameter to the GPIO service
				String key = GPIOService.getSpecificParameterKey(pin_db_Name, pinsig_db.Name.getValue(), paramName);
				gpio.addSpecificParameter(key, defaultValue, possibleValues);
			}
		}
		if (pinsig_db.RemapBlock.exists()) {
			PinSignalType.MemberElement_RemapBlock.MemberElement_RemapBlock_Iterator i
				= (PinSignalType.MemberElement_RemapBlock.MemberElement_RemapBlock_Iterator) pinsig_db.RemapBlock.iterator();
			while (i.hasNext()) {
				RemapBlockType block_db = (RemapBlockType) i.next();
				String remapBlockName = block_db.Name.getValue();
				// Blocks are shared by name across pins, so several pin-signals can land in the
				// same Block.
				Block block = gpio.getBlock(remapBlockName);
				if (block == null) {
					block = new Block(remapBlockName);
					gpio.blocks.add(block);
				}
				// When the pin or signal is unknown, a placeholder object is created so the block
				// still records the pair; placeholders are not added to any mcu.
				if (currentPin == null)
					currentPin = new Pin(pin_db_Name, "");
				if (currentpinSignal == null)
					currentpinSignal = new Signal(pinsig_db.Name.getValue());
				block.add(currentPin);
				block.add(currentpinSignal);
				if (block_db.DefaultRemap.exists()) {
					block.setDefaultRemap(block_db.DefaultRemap.getValue());
				}
				block.add(currentPin);
				if (block_db.SpecificParameter.exists()) {
					RemapBlockType.MemberElement_SpecificParameter.MemberElement_SpecificParameter_Iterator i2
						= (RemapBlockType.MemberElement_SpecificParameter.MemberElement_SpecificParameter_Iterator) block_db.SpecificParameter.iterator();
					while (i2.hasNext()) {
						SpecificParameterType param_db = (SpecificParameterType) i2.next();
						String paramName = param_db.Name.getValue();
						String paramDefaultValue = null;
						if (param_db.DefaultValue.exists()) {
							paramDefaultValue = param_db.DefaultValue.getValue();
						}
						List<String> possibleValues = new ArrayList<String>();
						SpecificParameterType.MemberElement_PossibleValue.MemberElement_PossibleValue_Iterator i3
							= (SpecificParameterType.MemberElement_PossibleValue.MemberElement_PossibleValue_Iterator) param_db.PossibleValue.iterator();
						while (i3.hasNext()) {
							stringType possibleValue_db = i3.next();
							possibleValues.add(possibleValue_db.getValue());
						}
						String key = GPIOService.getSpecificParameterKey(pin_db_Name, pinsig_db.Name.getValue(), remapBlockName, paramName);
						gpio.addSpecificParameter(key, paramDefaultValue, possibleValues);
					}

				}
			}

		} else {
			if (debugDB) {
				log.warn("Warning! In getGpioService_from_IPModes, pinSignal " + pinsig_db.Name.getValue() + "has neither specificParameter nor RemapBlock");
			}
		}

	}

	/**
	 * Adds a pin's own specific parameters to the GPIO service, keyed by PIN, pin name and
	 * parameter name.
	 */
	private void getSpecificParamsFromGpioPin(GPIOService gpio, GPIO_PinType pin_db) {
		GPIO_PinType.MemberElement_SpecificParameter.MemberElement_SpecificParameter_Iterator iterator2 = (GPIO_PinType.MemberElement_SpecificParameter.MemberElement_SpecificParameter_Iterator) pin_db.SpecificParameter.iterator();
		while (iterator2.hasNext()) {
			SpecificParameterType pin_specparam_db = (SpecificParameterType) iterator2.next();

			String paramName = pin_specparam_db.Name.getValue();

			/* The reference (default) value of the current specific parameter */
			String defaultValue = null;
			if (pin_specparam_db.DefaultValue.exists()) {
				defaultValue = pin_specparam_db.DefaultValue.getValue();
			}
			List<String> possibleValues = new ArrayList<String>();
			//Create a possible value iterator of the current specific parameter
			SpecificParameterType.MemberElement_PossibleValue.MemberElement_PossibleValue_Iterator iterator3
				= (SpecificParameterType.MemberElement_PossibleValue.MemberElement_PossibleValue_Iterator) pin_specparam_db.PossibleValue.iterator();
			while (iterator3.hasNext()) {
				stringType possibleValue_db = iterator3.next();
				possibleValues.add(possibleValue_db.getValue());
			}
			//Add the parameter to the GPIO service
			String key = GPIOService.getSpecificParameterKey(GPIOService.KeyType.PIN, pin_db.Name.getValue(), paramName);
			gpio.addSpecificParameter(key, defaultValue, possibleValues);
		}
	}

	/**
	 * Recursively turns one mode-logic operator into Modes. Each referenced signal is resolved by
	 * name in mcuOrIpSignals. modeBranchSignals carries the signals of all ancestor modes, so
	 * every leaf is bound to the signals on its path. A mode with an unknown signal, or failing
	 * checkAvailability, is dropped and its parent shrunk. Returns the kept modes in file order.
	 */
	private List<Mode> scanIPModeLogicalOp(ModeLogicOperatorType logicOp_db, int recurseLevel,
		Mode parentMode, List<Signal> mcuOrIpSignals, String ipInstanceName, List<Signal> modeBranchSignals, IP ip) throws DbException {
		List<Mode> modes = new ArrayList<Mode>();
		// Snapshot of the signals inherited from ancestors, restored before each sibling so that
		// siblings never see each other's signals.
		List<Signal> localSignals = new ArrayList<Signal>();
		
		try {
			++recurseLevel;

			boolean isLogOpModeList = false;
			if (logicOp_db.Name.exists()) {
				// A "LIST" operator (any case) makes each sibling also carry the signals of the
				// siblings accepted before it.
				isLogOpModeList = 0 == logicOp_db.Name.getValue().compareToIgnoreCase("LIST");
			}

			List<Signal> signalsOfLogOpModeList = new ArrayList<Signal>();

			String indent = "";
			for (int i = 0; i < recurseLevel; i++) {
				indent = indent + "   ";
			}
			if (debugDB) {
				log.info(indent + "logicOp.Name: " + logicOp_db.Name.getValue());
			}
			// The root call passes null, so the branch list starts empty.
			if (modeBranchSignals == null) {
				modeBranchSignals = new ArrayList<Signal>();
			}
			
			localSignals.addAll(modeBranchSignals);

			ModeLogicOperatorType.MemberElement_Mode.MemberElement_Mode_Iterator iterator
				= (ModeLogicOperatorType.MemberElement_Mode.MemberElement_Mode_Iterator) logicOp_db.Mode.iterator();
			while (iterator.hasNext()) {
				// modeBranchSignals is the caller's own list object; resetting it per sibling
				// keeps one sibling's signals out of the next.
				modeBranchSignals.clear();
				modeBranchSignals.addAll(localSignals);

				ModeType mode_db = (ModeType) iterator.next();
				Boolean signalNotFoundInMcu = false;
				Mode mode;
				mode = new Mode(parentMode, mode_db.Name.getValue());
				if (mode_db.UserName.exists()) {
					mode.setUserName(mode_db.UserName.getValue());
				}
				if (mode_db.ShrinkName.exists()) {
					mode.setShrunkName(mode_db.ShrinkName.getValue());
				}
				if (mode_db.RemoveDisable.exists()) {
					mode.setRemoveDisable(mode_db.RemoveDisable.getValue());
				}

				if (debugDB) {
					log.info(indent + "mode.Name: " + mode_db.Name.getValue());
				}
				List<Signal> signalsForMode = new ArrayList<Signal>();
				String indentSigOp = indent + "   ";
				ModeType.MemberElement_SignalLogicalOp.MemberElement_SignalLogicalOp_Iterator iterator3
					= (ModeType.MemberElement_SignalLogicalOp.MemberElement_SignalLogicalOp_Iterator) mode_db.SignalLogicalOp.iterator();
				while (iterator3.hasNext()) {
					SignalLogicalOpType signalLogicOp_db = (SignalLogicalOpType) iterator3.next();

					if (debugDB) {
						log.info(indentSigOp + "signalLogicOp.Name: " + signalLogicOp_db.Name.getValue());
					}
					// Also grows indentSigOp, so each further signal operator logs one level
					// deeper.
					String indentSig = indentSigOp += "   ";

					SignalLogicalOpType.MemberElement_Signal.MemberElement_Signal_Iterator iterator4
						= (SignalLogicalOpType.MemberElement_Signal.MemberElement_Signal_Iterator) signalLogicOp_db.Signal.iterator();
					while (iterator4.hasNext()) {
						SignalType signalOfMode_db = (SignalType) iterator4.next();
						if (debugDB) {
							log.info(indentSig + "signalOfMode.Name: " + signalOfMode_db.Name.getValue());
						}
						String signalName;
						//If signal is "$SingleInstance" then do not concatene InstanceName, use InstanceName is ip section in signal name
						if (signalOfMode_db.Name.getValue().contains("$SingleInstance")) {
							signalName = signalOfMode_db.Name.getValue().replace("$SingleInstance", "");
							if (signalName.contains("$IpInstance"))
								signalName = signalName.replace("$IpInstance", ipInstanceName);
						} else if (ip.getName().equals(ApiDbIP.ETHSW_IP_NAME) && !signalOfMode_db.Name.getValue().contains("VS_")) {
							signalName = signalOfMode_db.Name.getValue();
						} else {
							signalName = ipInstanceName + "_" + signalOfMode_db.Name.getValue();
						}
						Signal signal = getSignalFromList(mcuOrIpSignals, signalName);

						if (signal != null) {
							signal.setIpName(ipInstanceName);

							if (signalOfMode_db.IOMode.exists()) {
								// The IO mode and direction are parked on the signal until the
								// leaf binding below uses and clears them.
								signal.tmpInitIOMode = signalOfMode_db.IOMode.getValue();
							} else {
								signal.tmpInitIOMode = "";
							}
							if (signalOfMode_db.Direction.exists()) {
								signal.tmpInitIODirection = signalOfMode_db.Direction.getValue();
							} else {
								signal.tmpInitIODirection = "";
							}

							modeBranchSignals.add(signal);
							signalsForMode.add(signal);
						
						}else {
							if (debugDB) {
								log.warn(indentSig + "WARNING! " + ipInstanceName + " contains the signal " + signalOfMode_db.Name.getValue() + " that is unknow in current mcu.");
							}
							signalNotFoundInMcu = true;
							// One unknown signal is enough to reject the mode; this break and the
							// one after the loop abandon its remaining signals.
							break;
						}
					}
					if (signalNotFoundInMcu) {
						break;
					}
				}
				if (!signalNotFoundInMcu) {
					// Only leaves are bound; inner modes get their signals through their leaves.
					if (!mode_db.ModeLogicOperator.exists()) {

						// Bind the branch signals to the leaf mode
						for (Signal nodeSig : modeBranchSignals) {
							nodeSig.addMode(mode, nodeSig.tmpInitIOMode, nodeSig.tmpInitIODirection);
							nodeSig.tmpInitIOMode = "";
							nodeSig.tmpInitIODirection = "";
							mode.listOfSignals.add(nodeSig);
						}
					}
					// Constraint: (selected) signals are added in the parent mode before, 
					// need to process logical operator after the signals
					ModeType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator i2
						= (ModeType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator) mode_db.ModeLogicOperator.iterator();
					
					while (i2.hasNext()) {
						ModeLogicOperatorType modeLogicOp2_db = (ModeLogicOperatorType) i2.next();
						if (modeLogicOp2_db.Name.exists()) {
							mode.setSubModeLogicOperator(modeLogicOp2_db.Name.getValue());
						}
						// The same list object is passed down; the callee snapshots it on entry
						// and then reuses it for its own siblings.
						mode.listOfSubmodes.addAll(scanIPModeLogicalOp(modeLogicOp2_db, recurseLevel, mode,
																	   mcuOrIpSignals, ipInstanceName, modeBranchSignals, ip));
					}
					// Modes with neither submodes nor signals are dropped without shrinking the
					// parent.
					if (!mode.listOfSubmodes.isEmpty() || !mode.listOfSignals.isEmpty()) {
						if (isLogOpModeList) {
							// For siblings A (signal s1) then B (signal s2), B's list becomes [s1,
							// s2] and s1 is also bound to B, using its scratch IO values, which
							// are empty once a leaf binding has cleared them.
							List<Signal> orderedList = new ArrayList<Signal>(signalsOfLogOpModeList);
							orderedList.addAll(mode.listOfSignals);
							mode.listOfSignals.clear();
							mode.listOfSignals.addAll(orderedList);
							for (Signal sig : signalsOfLogOpModeList) {
								sig.addMode(mode, sig.tmpInitIOMode, sig.tmpInitIODirection);
							}
							signalsOfLogOpModeList.addAll(signalsForMode);
						}
						boolean ignoreError = false;
						// Setting the system property RemoveWrongModes to "Disabled" keeps modes
						// that fail checkAvailability.
						String keyValue = System.getProperty("RemoveWrongModes");
						if (keyValue != null)
							ignoreError = 0 == keyValue.compareTo("Disabled");
						if (ignoreError || mode.checkAvailability()) {
							if (mode_db.ContextCondition.exists()) {
								ContextConditionType lContextCondition = mode_db.ContextCondition.at(0);
								// Only the first ContextCondition is used; the mode condition
								// holds when the expression holds or when the instance semaphore
								// with the selected context's suffix is not set.
								String expression = "((" + lContextCondition.Expression.getValue() + ") | !$IpInstance" + ip.getContextAllowed().getSemaphoreContextSelected().getSemaphoreSuffix() + ")";
								mode.addCondition(expression, lContextCondition.Diagnostic.getValue());
								mode.addContextCondition(expression);
							}

							if (mode_db.Condition.exists()) {
								// Every Condition is added here, whereas the DMA scan keeps only
								// the first.
								Iterator conditionIt = mode_db.Condition.iterator();
								while (conditionIt.hasNext()) {
									ConditionType condition = (ConditionType) conditionIt.next();
									mode.addCondition(condition.Expression.getValue(), condition.Diagnostic.getValue());
								}
							}
							if (mode_db.RemoveCondition.exists()) {
								mode.addRemoveCondition(mode_db.RemoveCondition.getValue());
							}
							Iterator i = mode_db.Semaphore.iterator();
							while (i.hasNext()) {
								String semaphore = ((anyType) i.next()).getValue();
								mode.addSemaphore(semaphore);
							}

							modes.add(mode);
							String condition = "";
							String diagnostic = "need";

							// Builds a pin-variant condition. For each signal whose alternate pins
							// all have a variant, the distinct variants are ORed, and the
							// conditions of such signals are ORed together. Pins PA1 (V1) and PB2
							// (V2) give "V1|V2" with diagnostic "need PA1 PB2 (to swap pins go in
							// SYS)". Duplicates are found with contains, so a variant that is a
							// substring of one already added is skipped.
							for (Signal sig : mode.listOfSignals) {
								boolean needvariant = true;
								String sigDiag = "";
								String sigCond = "";
								for (Pin pin : sig.getAlternatePins()) {
									if (pin.getVariant() != null) {
										if (!sigCond.contains(pin.getVariant())) 
											if (sigCond.isEmpty())
												sigCond = pin.getVariant();
											else
												sigCond += "|" + pin.getVariant();
										sigDiag += " " + pin.getName();
									} else {
										needvariant = false;
									}
								}
								if (needvariant) {
									if (!condition.contains(sigCond)) 
										if (condition.isEmpty())
											condition = sigCond;
										else
											condition += "|" + sigCond;
									diagnostic += sigDiag;
								}
							}
							if (!condition.isEmpty()) {
								diagnostic += " (to swap pins go in SYS)";
								mode.addCondition(condition, diagnostic);
							}

						} else //if (mode.checkAvailability()) 
						{
							//make only the parent mode shrunk
							Mode parent = mode.getParentMode();
							if (parent != null)
								parent.setShrunk();
						}
					}
				} // end if signalNotFoundInMcu
				else { // signalNotFoundInMcu is true
					//make only the parent mode shrunk
					Mode parent = mode.getParentMode();
					if (parent != null) {
						parent.setShrunk();
						if (isLogOpModeList) {
							return modes;
						}
					}
				}
			}
			return modes;
		} catch (Exception e) {
			if (!(e instanceof DbException)) {
				throw new DbException(e, "Internal error: when scanning <" + ipInstanceName + ">.<ConfigLogicalOp> ");
			} else {
				throw (DbException) e;
			}
		}
	}

	/**
	 * In case of DMA signals, modes deeper than the second level are
	 * created as DMARequestConfig.
	 *
	 * @param logicOp_db
	 * @param recurseLevel
	 * @param parentMode
	 * @param mcuOrIpSignals
	 * @param ipInstanceName
	 * @param modeBranchSignals
	 * @param dma
	 * @throws DbException
	 */
	private List<Mode> scanDMAModeLogicalOp(ModeLogicOperatorType logicOp_db, int recurseLevel,
		Mode parentMode, List<Signal> mcuOrIpSignals, String ipInstanceName, List<Signal> modeBranchSignals, DMAService dma) throws DbException {
		List<Mode> modes = new ArrayList<Mode>();
		List<Signal> localSignals = new ArrayList<Signal>();
		try {
			++recurseLevel;

			String indent = "";
			for (int i = 0; i < recurseLevel; i++) {
				indent = indent + "   ";
			}
			if (debugDB) {
				log.info(indent + "logicOp.Name: " + logicOp_db.Name.getValue());
			}
			if (modeBranchSignals == null) {
				modeBranchSignals = new ArrayList<Signal>();
			}
			
			localSignals.addAll(modeBranchSignals);

			ModeLogicOperatorType.MemberElement_Mode.MemberElement_Mode_Iterator iterator
				= (ModeLogicOperatorType.MemberElement_Mode.MemberElement_Mode_Iterator) logicOp_db.Mode.iterator();
			while (iterator.hasNext()) {
				modeBranchSignals.clear();
				modeBranchSignals.addAll(localSignals);

				ModeType mode_db = (ModeType) iterator.next();
				Boolean signalNotFoundInMcu = false;
				Mode mode;
				// Root call passes 0, so levels 1 and 2 are Modes and level 3 is a
				// DMARequestConfig tied to the DMA service.
				if (recurseLevel <= 2) {
					mode = new Mode(parentMode, mode_db.Name.getValue());
				} else {
					mode = new DMARequestConfig(parentMode, mode_db.Name.getValue(), dma);
				}
				if (mode_db.UserName.exists()) {
					mode.setUserName(mode_db.UserName.getValue());
				}
				if (mode_db.ShrinkName.exists()) {
					mode.setShrunkName(mode_db.ShrinkName.getValue());
				}
				if (mode_db.RemoveDisable.exists()) {
					mode.setRemoveDisable(mode_db.RemoveDisable.getValue());
				}

				List<Signal> signalsForMode = new ArrayList<Signal>();
				String indentSigOp = indent + "   ";
				ModeType.MemberElement_SignalLogicalOp.MemberElement_SignalLogicalOp_Iterator iterator3
					= (ModeType.MemberElement_SignalLogicalOp.MemberElement_SignalLogicalOp_Iterator) mode_db.SignalLogicalOp.iterator();
				while (iterator3.hasNext()) {
					SignalLogicalOpType signalLogicOp_db = (SignalLogicalOpType) iterator3.next();

					if (debugDB) {
						log.info(indentSigOp + "signalLogicOp.Name: " + signalLogicOp_db.Name.getValue());
					}
					String indentSig = indentSigOp += "   ";

					SignalLogicalOpType.MemberElement_Signal.MemberElement_Signal_Iterator iterator4
						= (SignalLogicalOpType.MemberElement_Signal.MemberElement_Signal_Iterator) signalLogicOp_db.Signal.iterator();
					while (iterator4.hasNext()) {
						SignalType signalOfMode_db = (SignalType) iterator4.next();
						if (debugDB) {
							log.info(indentSig + "signalOfMode.Name: " + signalOfMode_db.Name.getValue());
						}
						String signalName;
						//If signal is "$SingleInstance" then do not concatene InstanceName, use InstanceName is ip section in signal name
						if (signalOfMode_db.Name.getValue().contains("$SingleInstance")) {
							signalName = signalOfMode_db.Name.getValue().replace("$SingleInstance", "");
							if (signalName.contains("$IpInstance"))
								signalName = signalName.replace("$IpInstance", ipInstanceName);
						} else {
							signalName = ipInstanceName + "_" + signalOfMode_db.Name.getValue();
						}
						Signal signal = getSignalFromList(mcuOrIpSignals, signalName);

						if (signal != null) {
							signal.setIpName(ipInstanceName);

							if (signalOfMode_db.IOMode.exists()) {
								signal.tmpInitIOMode = signalOfMode_db.IOMode.getValue();
							} else {
								signal.tmpInitIOMode = "";
							}
							if (signalOfMode_db.Direction.exists()) {
								signal.tmpInitIODirection = signalOfMode_db.Direction.getValue();
							} else {
								signal.tmpInitIODirection = "";
							}

							modeBranchSignals.add(signal);
							signalsForMode.add(signal);
						
						}  else {
							if (debugDB) {
								log.warn(indentSig + "WARNING! " + ipInstanceName + " contains the signal " + signalOfMode_db.Name.getValue() + " that is unknow in current mcu.");
							}
							signalNotFoundInMcu = true;
							break;
						}
					}
					if (signalNotFoundInMcu) {
						break;
					}
				}

				// A leaf is bound to all branch signals even when a signal was missing, so only
				// the signals resolved up to that point are bound.
				if (!mode_db.ModeLogicOperator.exists()) {
					// Bind the branch signals to the leaf mode
					for (Signal nodeSig : modeBranchSignals) {
						nodeSig.addMode(mode, nodeSig.tmpInitIOMode, nodeSig.tmpInitIODirection);
						nodeSig.tmpInitIOMode = "";
						nodeSig.tmpInitIODirection = "";
						mode.listOfSignals.add(nodeSig);
					}
				}

				if (mode_db.ContextCondition.exists()) {
					ContextConditionType lContextCondition = mode_db.ContextCondition.at(0);
					String expression = "((" + lContextCondition.Expression.getValue() + ") | !$IpInstance" + dma.getContextAllowed().getSemaphoreContextSelected().getSemaphoreSuffix() + ")";
					mode.addCondition(expression, lContextCondition.Diagnostic.getValue());
					mode.addContextCondition(expression);
				}

				if (mode_db.Condition.exists()) {
					// Only the first Condition is used, unlike scanIPModeLogicalOp.
					ConditionType condition = mode_db.Condition.at(0);
					mode.addCondition(condition.Expression.getValue(), condition.Diagnostic.getValue());
				}

				if (mode_db.Semaphore.exists()) {
					Iterator i = mode_db.Semaphore.iterator();
					while (i.hasNext()) {
						String semaphore = ((anyType) i.next()).getValue();
						mode.addSemaphore(semaphore);
					}
				}


				// The tree is expected to be at most three levels deep; this is checked only when
				// assertions are enabled.
				assert (recurseLevel <= 3) : "Bad recurseLevel in scanDMAModeLogicalOp";
				if (debugDB) {
					log.info(indent + "mode.Name: " + mode_db.Name.getValue());
				}

				ModeType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator i2
					= (ModeType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator) mode_db.ModeLogicOperator.iterator();
				while (i2.hasNext()) {
					ModeLogicOperatorType modeLogicOp2_db = (ModeLogicOperatorType) i2.next();
					if (modeLogicOp2_db.Name.exists()) {
						mode.setSubModeLogicOperator(modeLogicOp2_db.Name.getValue());
					}
					mode.listOfSubmodes.addAll(scanDMAModeLogicalOp(modeLogicOp2_db, recurseLevel, mode,
																	mcuOrIpSignals, ipInstanceName, modeBranchSignals, dma));
				}
				// Every scanned mode is returned, whatever its signals or submodes.
				modes.add(mode);
			}

			return modes;

		} catch (Exception e) {
			if (!(e instanceof DbException)) {
				throw new DbException(e, "Internal error: when scanning <ip>.<ConfigLogicalOp> ");
			} else {
				throw (DbException) e;
			}
		}
	}

	/**
	 * Linear search with exact, case-sensitive comparison; returns the first match, or null for a
	 * null list or a missing name.
	 */
	private Signal getSignalFromList(List<Signal> listOfSignal, String sigName) {
		Signal signal = null;
		if (listOfSignal != null) {
			for (Signal sig : listOfSignal) {
				if (sig.getName().compareTo(sigName) == 0) {
					signal = sig;
					break;
				}
			}
		}
		return signal;
	}

	/**
	 * Standalone signal synthesis. It walks the mode tree, creating a Mode per <Mode> under
	 * parentMode, and creates a Signal the first time each full name appears. Each signal is
	 * linked to every mode that lists it directly, with that mode's IO mode and direction.
	 * branchSignals is never reset, so it ends up holding every distinct signal of the whole tree,
	 * which is what callers use as the signal list for the scan.
	 */
	private void getIpSignals(ModeLogicOperatorType logicOp_db, Mode parentMode, String ipName, List<Signal> branchSignals, int recurseLevel, IP ip) throws DbException {
		try {
			++recurseLevel;
			ModeLogicOperatorType.MemberElement_Mode.MemberElement_Mode_Iterator i1
				= (ModeLogicOperatorType.MemberElement_Mode.MemberElement_Mode_Iterator) logicOp_db.Mode.iterator();
			while (i1.hasNext()) {
				ModeType mode_db = (ModeType) i1.next();
				Mode mode = new Mode(parentMode, mode_db.Name.getValue());
				if (mode_db.UserName.exists()) {
					mode.setUserName(mode_db.UserName.getValue());
				}
				if (mode_db.ShrinkName.exists()) {
					mode.setShrunkName(mode_db.ShrinkName.getValue());
				}
				if (mode_db.RemoveDisable.exists()) {
					mode.setRemoveDisable(mode_db.RemoveDisable.getValue());
				}

				// Created on the first mode when the caller passes null; after that, later modes
				// and deeper calls share this list.
				if (branchSignals == null) {
					branchSignals = new ArrayList<Signal>();
				}
				/*Pick first level signals of the mode*/
				ModeType.MemberElement_SignalLogicalOp.MemberElement_SignalLogicalOp_Iterator i2
					= (ModeType.MemberElement_SignalLogicalOp.MemberElement_SignalLogicalOp_Iterator) mode_db.SignalLogicalOp.iterator();
				while (i2.hasNext()) {
					SignalLogicalOpType signalLogicOp_db = (SignalLogicalOpType) i2.next();
					SignalLogicalOpType.MemberElement_Signal.MemberElement_Signal_Iterator i3
						= (SignalLogicalOpType.MemberElement_Signal.MemberElement_Signal_Iterator) signalLogicOp_db.Signal.iterator();
					while (i3.hasNext()) {
						SignalType signal_db = (SignalType) i3.next();
						String signalName;

						//If signal is "$SingleInstance" then do not concatene InstanceName, use InstanceName is ip section in signal name
						if (signal_db.Name.getValue().contains("$SingleInstance")) {
							signalName = signal_db.Name.getValue().replace("$SingleInstance", "");
							if (signalName.contains("$IpInstance"))
								signalName = signalName.replace("$IpInstance", ipName);
						} else if (ip.getName().equals(ApiDbIP.ETHSW_IP_NAME) && !signal_db.Name.getValue().contains("VS_")) {
							signalName = signal_db.Name.getValue();
						} else {
							signalName = ipName + "_" + signal_db.Name.getValue();
						}
						// Reuses a signal already seen anywhere in the tree, so one name yields a
						// single Signal linked to several modes.
						Signal signal = getSignalFromList(branchSignals, signalName);
						if (signal == null) {
							signal = new Signal(ipName, signalName, "");
							branchSignals.add(signal);
						} else {
							signal.setIpName(ipName);
						}

						String ioMode = "";
						if (signal_db.IOMode.exists()) {
							ioMode = signal_db.IOMode.getValue();
						}
						String direction = "";
						if (signal_db.Direction.exists()) {
							direction = signal_db.Direction.getValue();
						}

						signal.addMode(mode, ioMode, direction);
					}

				}

				// Attached before recursing, so children are created under a mode already in the
				// tree.
				parentMode.listOfSubmodes.add(mode);
				/*Continue further levels*/
				ModeType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator i21
					= (ModeType.MemberElement_ModeLogicOperator.MemberElement_ModeLogicOperator_Iterator) mode_db.ModeLogicOperator.iterator();
				while (i21.hasNext()) {
					ModeLogicOperatorType modeLogicOp2_db = (ModeLogicOperatorType) i21.next();
					if (modeLogicOp2_db.Name.exists()) {
						mode.setSubModeLogicOperator(modeLogicOp2_db.Name.getValue());
					}
					getIpSignals(modeLogicOp2_db, mode, ipName, branchSignals, recurseLevel, ip);
				}
			}

		} catch (Exception e) {
			if (!(e instanceof DbException)) {
				throw new DbException(e, "Internal error: when scanning <ip>.<ConfigLogicalOp> ");
			} else {
				throw (DbException) e;
			}
		}
	}

}
