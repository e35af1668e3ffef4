package com.st.microxplorer.mcu;

import com.st.microxplorer.db.ApiDbIP;
import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mcu.bootrom.BootRomManager;
import com.st.microxplorer.mcu.lpbam.LPBAMService;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mcu.nonrifawareips.ostl.OctospiOstlRulesCalculator;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.ProjectFactory;
import com.st.microxplorer.util.LegacyMWsManager;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.MXPropertyChangeSupport;
import com.st.microxplorer.util.SemaphoreTrue;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Predicate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The loaded MCU and its whole configuration: identity and attributes read from the database, pins,
 * signals, IPs and services, contexts, the condition parser, and the ".ioc" keys of the project.
 * Changes of its IPs, modes and pins are fired on its bound support and forwarded to the project and
 * the RTOS manager.
 */
public class Mcu implements McuChangeEvents {

	static final Logger log = LogManager.getLogger(Mcu.class.getName());

	/** Value of the "File.Version" key written in saved projects */
	private static final String FILE_VERSION = "6";

	/** Third-party database folder, shared by every Mcu (set once by the application) */
	private static String thirdPartyDbPath = "";

	public List<IP> listOfIP = new ArrayList<IP>();
	public List<Signal> listOfSignal = new ArrayList<Signal>();
	public List<Pin> pinOut = new ArrayList<Pin>();
	public List<Variant> variant = new ArrayList<Variant>();
	public List<Pin> virtualPinout = new ArrayList<Pin>();

	private final ProjectFactory project;
	private final MXPropertyChangeSupport mcuBoundSupport;
	private LogicalParser parser;

	// identity
	private String name = "";
	private String internalName = "";
	private String cpn = "";
	private String family = "";
	private String subFamily = "";
	private String mcuPackage = "";
	private String dbVersion = "";
	private String clockTreeName = "";
	private String fwLibrary = "";
	private String ioType = "";
	private String die = null;

	// attributes
	private List<String> cores = new ArrayList<String>();
	private List<Integer> rams = new ArrayList<Integer>();
	private List<Integer> flashes = new ArrayList<Integer>();
	private int frequency;
	private int e2prom;
	private int io;
	private int ccmRam;
	private double voltageMin;
	private double voltageMax;
	private double currentLowest;
	private double currentRun;
	private double tempMin;
	private double tempMax;
	private boolean hasPowerPad = false;
	private boolean memoryMapAvailable = false;
	private boolean trustZoneAvailable = false;
	private boolean trustZoneEnable = false;
	private boolean lpbamAvailable = false;
	private boolean bootPathAvailable = false;
	private boolean containCubeContext = false;
	private boolean m7Speculation = false;
	private boolean keepUserPlacement = false;
	private boolean inContextReentrance = false;

	// contexts
	private List<Context> contexts = new ArrayList<Context>();
	private List<ContextProject> contextProjects = new ArrayList<ContextProject>();
	private ContextProject contextProject = null;
	private List<String> contextGroups = new ArrayList<String>();
	private Hashtable<String, Integer> contextSemaphoreReference = new Hashtable<String, Integer>();
	private GenTypeFirmwareName genTypeFirmwareName = new GenTypeFirmwareName();

	// services, found among the loaded IPs
	private RCCService rcc;
	private GPIOService gpio;
	private NVICService nvic;
	private List<NVICService> nvics = new ArrayList<NVICService>();
	private GICService gic;
	private List<GICService> gics = new ArrayList<GICService>();
	private List<TZService> tzServices = new ArrayList<TZService>();
	private RIFService rif;
	private LPBAMService lpbam;
	private BootPathService bootPath;
	private MemoryMapService memoryMap;
	private MDMAService mdma;
	private LinkedListService linkedList;
	private DMAServiceSet dmaSet;

	private RtosManager rtosManager;
	private BootRomManager bootRomManager;
	private OctospiOstlRulesCalculator octospiOstlRule;
	private LegacyMWsManager legacyMWsManager;

	private int errorCode = 0;
	private String error = "";
	private List<String> missingSwPack = new ArrayList<String>();
	private List<String> loadedSwPack = new ArrayList<String>();

	public Mcu(ProjectFactory projectFactory) {
		project = projectFactory;
		mcuBoundSupport = new MXPropertyChangeSupport(this);
		// Registered first. The RTOS manager is null until a load completes (and after clearData),
		// hence the check.
		mcuBoundSupport.addPropertyChangeListener(evt -> {
			if (rtosManager != null) {
				rtosManager.mcuPropertyChange(evt);
			}
		});
		// The project receives MCU events only when it is a PropertyChangeListener.
		if (projectFactory instanceof PropertyChangeListener) {
			mcuBoundSupport.addPropertyChangeListener((PropertyChangeListener) projectFactory);
		}
		// clearData calls project.clearData, so projectFactory must not be null.
		clearData();
	}

	public ProjectFactory getProject() {
		return project;
	}

	// ------------------------------------------------------------------------------------------ load

	/**
	 * Loads the database description of the MCU through the progress bar (action 2, which runs
	 * swingWorkerInitMcu). refName is the user name, cpn the commercial part number.
	 */
	public boolean initializeNewMcu(String strInternalName, String refName, String strCpn) {
		internalName = strInternalName;
		// A null or empty user name falls back to the internal name.
		name = (refName == null || refName.isEmpty()) ? strInternalName : refName;
		cpn = (strCpn == null) ? "" : strCpn;
		errorCode = 0;
		error = "";
		return MxSystem.getGenericProgressBar(this, 2).doAction("");
	}

	/**
	 * Runs the database load (an empty file name means the file is looked up from the names), keeps
	 * the contexts of the selected context project, then wires the services and completes each IP.
	 */
	public boolean swingWorkerInitMcu(String file) {
		try {
			// Order matters: database load, then trimming to the context project, then wiring. The
			// services and IPs are wired after contexts and cores are trimmed.
			new ApiDbMcu().initMcu(this, file == null ? "" : file);
			applyContextProject();
			completeMcuConfiguration();
			return true;
		} catch (Exception e) {
			log.error("Cannot load MCU " + internalName, e);
			error = (e instanceof DbException) ? ((DbException) e).getErrorMessage() : e.getMessage();
			// An error code set during the load is kept; only an unset code becomes 6.
			if (errorCode == 0) {
				errorCode = 6;
			}
			return false;
		}
	}

	private void applyContextProject() {
		if (contextProject == null) {
			return;
		}
		List<String> keptContexts = contextProject.getContextsToKeep();
		List<Context> removed = new ArrayList<Context>();
		for (Context lContext : contexts) {
			if (!keptContexts.contains(lContext.getName())) {
				removed.add(lContext);
			}
		}
		// With no context kept (names unknown to this MCU) every context stays.
		if (removed.size() < contexts.size()) {
			contexts.removeAll(removed);
		}
		List<String> keptCores = contextProject.getCoresToKeep();
		List<String> removedCores = new ArrayList<String>();
		for (String core : cores) {
			if (!keptCores.contains(core)) {
				removedCores.add(core);
			}
		}
		// Same rule as for contexts: if none of the cores is kept, every core stays.
		if (removedCores.size() < cores.size()) {
			cores.removeAll(removedCores);
		}
		// The TZ attribute decides TrustZone: present with YES enables it, present without YES
		// disables it. Without TZ the caller's setting stays.
		if (contextProject.getAttributes().contains("TZ")) {
			trustZoneEnable = contextProject.getAttributes().contains("YES");
		}
	}

	private void completeMcuConfiguration() {
		for (IP ip : listOfIP) {
			// Only the first RCC and GPIO become the services; any later ones stay plain IPs in
			// listOfIP.
			if (ip instanceof RCCService && rcc == null) {
				rcc = (RCCService) ip;
			} else if (ip instanceof GPIOService && gpio == null) {
				gpio = (GPIOService) ip;
			} else if (ip instanceof NVICService) {
				nvics.add((NVICService) ip);
			} else if (ip instanceof GICService) {
				gics.add((GICService) ip);
			} else if (ip instanceof TZService) {
				tzServices.add((TZService) ip);
			} else if (ip instanceof RIFService) {
				rif = (RIFService) ip;
			} else if (ip instanceof LPBAMService) {
				lpbam = (LPBAMService) ip;
			} else if (ip instanceof BootPathService) {
				bootPath = (BootPathService) ip;
			} else if (ip instanceof MemoryMapService) {
				memoryMap = (MemoryMapService) ip;
			}
			// This is a separate chain so an IP matched above can still be taken here.
			// LinkedListService is tested first, so an IP of both types is kept only as the linked
			// list service.
			if (ip instanceof LinkedListService) {
				linkedList = (LinkedListService) ip;
			} else if (ip instanceof MDMAService) {
				mdma = (MDMAService) ip;
			}
			// Every DMA service joins the set, in list order.
			if (ip instanceof IDMAService) {
				dmaSet.getDMAServiceList().add((IDMAService) ip);
			}
		}
		// With several NVICs or GICs, the first one is the default.
		nvic = nvics.isEmpty() ? null : nvics.get(0);
		gic = gics.isEmpty() ? null : gics.get(0);
		rtosManager = new RtosManager(this, mcuBoundSupport);

		// This covers physical pins, variant source pins and virtual pins.
		for (Pin pin : getAllPins()) {
			pin.setConditionParser(parser);
			pin.setBoundSupport(mcuBoundSupport);
			pin.setGPIOService(gpio);
		}
		for (Signal signal : listOfSignal) {
			signal.setParser(parser);
		}
		for (IP ip : listOfIP) {
			ip.setMcu(this);
			ip.setNVICService(nvic);
			ip.setNVICServiceList(nvics);
			// A GIC IP is given itself; any other IP is given the first GIC.
			ip.setGICService(ip instanceof GICService ? (GICService) ip : gic);
			ip.setRIFService(rif);
			ip.setMDMAService(mdma);
			ip.prepareDmaCompleteConfiguration(dmaSet);
		}
		// Runs after every IP has its MCU and RIF service, and before the IPs complete their
		// configuration.
		if (rif != null) {
			rif.init(this);
		}
		// Without a GPIO service, the IPs get an empty block list.
		List<Block> blocks = (gpio != null) ? gpio.blocks : new ArrayList<Block>();
		for (IP ip : listOfIP) {
			ip.completeIPConfiguration(mcuBoundSupport, blocks, parser);
		}
		dmaSet.completeConfiguration(parser);
		for (NVICService n : nvics) {
			n.completeConfiguration();
		}
		for (IP ip : listOfIP) {
			ip.computeDMAService();
		}
		// Middlewares of the database are integrated RTOS candidates: each mode is offered to the
		// RTOS manager with the IP name as class and the mode name as group (see rtos_apis.xml).
		for (IP ip : listOfIP) {
			if (ip instanceof Middleware && !(ip instanceof ThirdPartySw)) {
				for (Mode mode : ip.getLeafModes()) {
					rtosManager.registerIfSupported(null, ip.getName(), mode.getName(), mode, true);
				}
			}
		}
		// Needs both the database attribute and a BootPathService IP.
		if (bootPathAvailable && bootPath != null) {
			bootPath.init(this, ApiDbMcu.getDataBasePath() + ApiDbMcu.getMcuPath() + "bootpath");
		}
	}

	/**
	 * Drops everything read from the database, before another MCU description is loaded. The names,
	 * the selected context project and the TrustZone state set by the caller are kept.
	 */
	public void clearData() {
		project.clearData();
		// Each IP clears its own data before the list is dropped.
		for (IP ip : listOfIP) {
			ip.clearData();
		}
		listOfIP.clear();
		listOfSignal.clear();
		pinOut.clear();
		variant.clear();
		virtualPinout.clear();
		cores.clear();
		rams.clear();
		flashes.clear();
		// MIN_VALUE and NEGATIVE_INFINITY stay as the values of attributes the database does not
		// give.
		frequency = e2prom = io = ccmRam = Integer.MIN_VALUE;
		voltageMin = voltageMax = currentLowest = currentRun = tempMin = tempMax = Double.NEGATIVE_INFINITY;
		die = null;
		hasPowerPad = false;
		contexts.clear();
		contextProjects.clear();
		contextGroups.clear();
		contextSemaphoreReference.clear();
		// New objects are made rather than clearing the old ones. Lists and parsers handed out
		// earlier keep their old contents, and pins keep the old parser until the next
		// completeMcuConfiguration.
		genTypeFirmwareName = new GenTypeFirmwareName();
		parser = new LogicalParser(this);
		rcc = null;
		gpio = null;
		nvic = null;
		nvics = new ArrayList<NVICService>();
		gic = null;
		gics = new ArrayList<GICService>();
		tzServices = new ArrayList<TZService>();
		rif = null;
		lpbam = null;
		bootPath = null;
		memoryMap = null;
		mdma = null;
		linkedList = null;
		dmaSet = new DMAServiceSet();
		// The RTOS user objects live in the API descriptions shared by every project
		if (rtosManager != null) {
			rtosManager.dispose();
		}
		rtosManager = null;
		bootRomManager = null;
		octospiOstlRule = null;
		legacyMWsManager = null;
	}

	/**
	 * Registers the MCU's own semaphores (die, family, line, package) so that database conditions
	 * can test them, for example "DIE453" or "STM32F7x3".
	 */
	public void createMcuConfigurationSemaphores() {
		for (String sem : new String[] { die, family, subFamily, mcuPackage }) {
			// Only identifier-like names are registered: "STM32F7x3" passes, while a null name, a
			// name with a space or one starting with a digit is skipped.
			if (sem != null && sem.matches("[A-Za-z_][A-Za-z0-9_\\-]*")) {
				parser.addSemaphore(sem, new SemaphoreTrue(sem));
			}
		}
	}

	/**
	 * Loads an extra middleware (ExtraMW keys of the project file) from its modes file.
	 */
	public boolean addMW(String ipName, String root, String mode, String config, String template) {
		String modePath = ApiDbMcu.getMWConfPath(mode, root);
		// A modes file that cannot be found fails with an error message and loads nothing.
		if (modePath == null) {
			error = "Cannot find " + mode + " for middleware " + ipName;
			return false;
		}
		try {
			IP ip = new ApiDbIP().loadModes(modePath);
			if (ip == null) {
				error = "Cannot load " + modePath + " for middleware " + ipName;
				return false;
			}
			ip.setInstanceName(ipName);
			ip.setRootMiddleware(root);
			ip.setModeFile(mode);
			ip.setConfigFile(config);
			ip.setTemplateDir(template);
			// The IP is put in the list before wiring, so lookups by instance name find it.
			listOfIP.add(ip);
			addExtraIp(ip);
			return true;
		} catch (Exception e) {
			log.error("Cannot load middleware " + ipName, e);
			error = (e instanceof DbException) ? ((DbException) e).getErrorMessage() : e.getMessage();
			return false;
		}
	}

	/**
	 * Adds the board BSP IP described by the given modes and config files; null when it fails.
	 */
	public BspIp addBspIp(String ipMode, String ipConfig) {
		BspIp ip = new ApiDbMcu().addBspIp(this, ipMode);
		if (ip != null) {
			// The config file is set before the contexts are processed; the event is fired only
			// once the IP is complete.
			ip.setConfigFile(ipConfig);
			addExtraIp(ip);
			ip.processContexts();
			ip.computeIpUsed();
			ip.addFeatures();
			mcuBoundSupport.firePropertyChange(EVENT_MCU_SET_BSP, null, ip);
		}
		return ip;
	}

	/**
	 * Wires an IP added after the MCU load the same way as the database IPs, and attaches it to the
	 * context of a single-context MCU.
	 */
	private void addExtraIp(IP ip) {
		ip.setMcu(this);
		ContextAllowed lContextAllowed = ip.getContextAllowed();
		// Only an IP with no context split gets a default split over all contexts. On a
		// single-context MCU it is also placed in that context.
		if (lContextAllowed.getSplits().isEmpty()) {
			ContextAllowed.ContextSplit lContextSplit = lContextAllowed.createSplit("DefaultSplit");
			for (Context lContext : contexts) {
				lContextSplit.addContext(lContext);
			}
			if (contexts.size() == 1) {
				lContextSplit.setDefaultContext(contexts.get(0));
				contexts.get(0).addIP(ip, false);
			}
		}
		completeExtraIp(ip);
		ip.computeDMAService();
	}

	/** Gives an IP added after the MCU load the services of the MCU and completes its configuration */
	private void completeExtraIp(IP ip) {
		ip.setNVICService(nvic);
		ip.setNVICServiceList(nvics);
		// An IP added later always gets the first GIC, even when it is itself a GIC.
		ip.setGICService(gic);
		ip.setRIFService(rif);
		ip.setMDMAService(mdma);
		ip.completeIPConfiguration(mcuBoundSupport, gpio != null ? gpio.blocks : new ArrayList<Block>(), parser);
	}

	private boolean loadThirdParty(String packName) {
		// The modes file is "<pack>_Modes.xml" in the third-party folder; for example pack "a.b.1"
		// gives "a.b.1_Modes.xml".
		File modes = new File(thirdPartyDbPath, packName + "_Modes.xml");
		if (!modes.isFile()) {
			return false;
		}
		IP ip = new ApiDbMcu().addThirdParty(this, modes.getPath(), ThirdPartySw.parseThirdPartyName(packName));
		if (ip == null) {
			return false;
		}
		// Unlike addExtraIp, this creates no default context split.
		ip.setMcu(this);
		completeExtraIp(ip);
		mcuBoundSupport.firePropertyChange(EVENT_MCU_ADD_THIRD_PARTY, null, ip.getInstanceName());
		return true;
	}

	public void removeThirdParty(String thirdPartyName) {
		IP ip = getIP(thirdPartyName);
		if (!(ip instanceof ThirdPartySw)) {
			return;
		}
		// Modes are disabled while the IP is still in its contexts and in listOfIP.
		ip.disableAll();
		for (Context lContext : contexts) {
			if (lContext.getIPs(false).contains(ip)) {
				lContext.removeIP(ip, false);
			}
		}
		ip.clearData();
		listOfIP.remove(ip);
		mcuBoundSupport.firePropertyChange(EVENT_MCU_REMOVE_THIRD_PARTY, thirdPartyName, null);
	}

	/**
	 * Sets the third-party database folder, which is installed only once: a later call replaces it
	 * only with bFirst.
	 */
	public void setThirdPartyDbPath(String path, boolean bFirst) {
		// The folder is static, so this applies to every Mcu.
		if (bFirst || thirdPartyDbPath.isEmpty()) {
			thirdPartyDbPath = path;
		}
	}

	// ------------------------------------------------------------------------------- modes and state

	public void checkAvailability() {
		for (IP ip : listOfIP) {
			ip.checkAvailability();
		}
	}

	public void setDefaultModes() {
		for (IP ip : listOfIP) {
			ip.setDefaultModes();
		}
	}

	public void clearDefaultModes() {
		for (IP ip : listOfIP) {
			ip.clearDefaultModes();
		}
	}

	/**
	 * Frees every pin and disables every mode, before another configuration is loaded.
	 */
	public void clearPinout() {
		for (IP ip : listOfIP) {
			ip.disableAll();
		}
		for (Pin pin : getAllPins()) {
			// Only mapped pins are freed, but every pin is unlocked without an event; a single
			// reset event is fired at the end.
			if (!pin.isFree()) {
				pin.makeFree();
			}
			pin.setLockedNoFire(false);
		}
		mcuBoundSupport.firePropertyChange(EVENT_MCU_RESET_ALL_IPS, null, "Never Mind");
	}

	/**
	 * Selects, for each mode, its submode named by the value at the same index; the events are
	 * postponed until all are set.
	 */
	public void setMultipleModes(List<Mode> modes, List<String> values) {
		// Events are postponed while the submodes are set. finally resumes them even if setSubmode
		// throws. values needs at least as many entries as modes.
		refreshingMcu(true);
		try {
			for (int i = 0; i < modes.size(); i++) {
				modes.get(i).setSubmode(values.get(i));
			}
		} finally {
			refreshingMcu(false);
		}
	}

	public void unsetMultipleModes(List<Mode> modes) {
		refreshingMcu(true);
		try {
			for (Mode mode : modes) {
				mode.disable();
			}
		} finally {
			refreshingMcu(false);
		}
	}

	public boolean isModeCurrentlySet(String id) {
		for (IP ip : listOfIP) {
			for (Mode mode : ip.getModesSet()) {
				if (id.equals(mode.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * False when the IP is not part of this MCU or none of its contexts is kept by the context
	 * project.
	 */
	public boolean paramWanted(String instanceName) {
		IP ip = getIP(instanceName);
		if (ip == null) {
			return false;
		}
		List<ContextAllowed.ContextSplit> splits = ip.getContextAllowed().getSplits();
		// An IP with no context split is always wanted.
		if (splits.isEmpty()) {
			return true;
		}
		for (ContextAllowed.ContextSplit split : splits) {
			for (Context lContext : split.getContexts()) {
				if (contexts.contains(lContext)) {
					return true;
				}
			}
		}
		return false;
	}

	public void notifyNVICImport() {
		for (NVICService lNvic : nvics) {
			for (IP ip : getInUseIPs()) {
				lNvic.updateInterrupts(ip);
			}
		}
		mcuBoundSupport.firePropertyChange(EVENT_MCU_CHANGE_NVIC_PARAMETER, null, "Never Mind");
	}

	public void refreshingMcu(boolean state) {
		mcuBoundSupport.refreshing(state);
	}

	public void resetEventPostponementMcu() {
		mcuBoundSupport.resetEventPostponement();
	}

	/**
	 * Waits, at most the given number of seconds, for a refresh of the MCU (clock tree
	 * recalculation) to end.
	 */
	public void waitForClock(Mcu mcu, int seconds) {
		// seconds * 1000L is computed in long so large timeouts do not overflow int. Polls every
		// 50 ms on the given mcu's support, not this one's.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (mcu.mcuBoundSupport.getRefreshingState() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and stops waiting at once.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	// ------------------------------------------------------------------------------------ .ioc keys

	/**
	 * Writes the versions and the MCU identity.
	 */
	public void saveInfraProperties(DbConfProperties confProperties) {
		confProperties.setProperty("File.Version", FILE_VERSION);
		if (project != null) {
			confProperties.setProperty("MxCube.Version", project.getMxCubeVersion());
			confProperties.setProperty("MxDb.Version", project.getMxDataBaseVersion());
		}
		saveIdentity(confProperties);
	}

	private void saveIdentity(DbConfProperties confProperties) {
		confProperties.setProperty("Mcu.Family", family);
		confProperties.setProperty("Mcu.Name", internalName);
		confProperties.setProperty("Mcu.UserName", name);
		confProperties.setProperty("Mcu.Package", mcuPackage);
		// CPN is written only when known.
		if (!cpn.isEmpty()) {
			confProperties.setProperty("Mcu.CPN", cpn);
		}
		if (contextProject != null) {
			confProperties.setProperty("Mcu.ContextProject", contextProject.getName());
		}
	}

	/** IPs listed under Mcu.IP<n>: the used ones plus NVIC and RCC, by instance name */
	private List<IP> getSavedIPs() {
		List<IP> ips = filter(listOfIP, ip -> ip.isUsed() || ip instanceof NVICService || ip instanceof RCCService);
		// Sorted by instance name, so the Mcu.IP<n> indices do not depend on load order.
		Collections.sort(ips, (a, b) -> a.getInstanceName().compareTo(b.getInstanceName()));
		return ips;
	}

	/**
	 * Writes the configuration: IPs ("Mcu.IPNb", "Mcu.IP<n>" and their parameters), mapped pins
	 * ("Mcu.PinsNb", "Mcu.Pin<n>"), contexts ("Mcu.ContextNb", "Mcu.Context<n>"), software packs
	 * ("Mcu.ThirdPartyNb", "Mcu.ThirdParty<n>") and RTOS settings.
	 */
	public boolean saveProperties(DbConfProperties confProperties) {
		try {
			saveIdentity(confProperties);
			List<IP> savedIPs = getSavedIPs();
			for (int i = 0; i < savedIPs.size(); i++) {
				confProperties.setProperty("Mcu.IP" + i, savedIPs.get(i).getInstanceName());
			}
			confProperties.setProperty("Mcu.IPNb", "" + savedIPs.size());
			for (IP ip : listOfIP) {
				// GPIO parameters are saved even when GPIO is not in use.
				if (savedIPs.contains(ip) || ip instanceof GPIOService) {
					ip.saveConfigV3(confProperties);
				}
			}

			int nbPins = 0;
			for (Pin pin : pinOut) {
				// Physical pins are saved when mapped or locked, virtual ones only when mapped.
				// One counter numbers both; for example 2 physical and 1 virtual give Pin0..Pin2
				// and PinsNb 3.
				if (!pin.isFree() || pin.isLocked()) {
					confProperties.setProperty("Mcu.Pin" + nbPins++, pin.getName());
					pin.saveConfigV3(confProperties);
				}
			}
			for (Pin pin : virtualPinout) {
				if (!pin.isFree()) {
					confProperties.setProperty("Mcu.Pin" + nbPins++, pin.getName());
					pin.saveConfigV3(confProperties);
				}
			}
			confProperties.setProperty("Mcu.PinsNb", "" + nbPins);

			// Contexts are written only for a part with several; loading relies on ContextNb being
			// absent otherwise.
			if (contexts.size() > 1) {
				for (int i = 0; i < contexts.size(); i++) {
					confProperties.setProperty("Mcu.Context" + i, contexts.get(i).getName());
					contexts.get(i).saveConfigV3(confProperties);
				}
				confProperties.setProperty("Mcu.ContextNb", "" + contexts.size());
			}

			List<String> thirdParties = getAllThirdPartyIp();
			for (int i = 0; i < thirdParties.size(); i++) {
				confProperties.setProperty("Mcu.ThirdParty" + i, thirdParties.get(i));
			}
			// ThirdPartyNb is omitted when there is none; loading reads a missing count as 0.
			if (!thirdParties.isEmpty()) {
				confProperties.setProperty("Mcu.ThirdPartyNb", "" + thirdParties.size());
			}
			// getRtosManager creates a manager if none exists.
			getRtosManager().saveConfig(confProperties);
			return true;
		} catch (Exception e) {
			// Any exception fails the save; the keys already written stay in confProperties.
			log.error("Cannot save the MCU configuration", e);
			error = e.getMessage();
			return false;
		}
	}

	/**
	 * Saves the whole project, adding the default value of every parameter not set.
	 */
	public boolean savePropertiesExt(DbConfProperties confProperties) {
		saveInfraProperties(confProperties);
		// The default values are written even when saveProperties failed.
		boolean ret = saveProperties(confProperties);
		for (IP ip : getSavedIPs()) {
			ip.saveConfigV3Ext(confProperties);
		}
		return ret;
	}

	/**
	 * Restores a configuration written by saveProperties on the loaded MCU. Software packs that
	 * cannot be found are listed by getMissingSwPack with error code 9.
	 */
	public boolean loadConfProperties(DbConfProperties confProperties) {
		missingSwPack.clear();
		loadedSwPack.clear();
		// The load semaphore lets conditions test for a load in progress; finally removes it on
		// every exit.
		parser.addSemaphore(EVENT_MCU_PROJECT_LOAD_ON_GOING_SEMAPHORE, new SemaphoreTrue(EVENT_MCU_PROJECT_LOAD_ON_GOING_SEMAPHORE));
		try {
			keepUserPlacement = Boolean.parseBoolean(confProperties.getProperty("KeepUserPlacement", "false"));

			// Software packs are loaded first, so their IPs exist before IPs and pins are read. A
			// pack that is already loaded counts as loaded.
			int nb = Integer.parseInt(confProperties.getProperty("Mcu.ThirdPartyNb", "0"));
			for (int i = 0; i < nb; i++) {
				String pack = confProperties.getProperty("Mcu.ThirdParty" + i);
				if (pack == null) {
					continue;
				}
				if (getIP(pack) != null || loadThirdParty(pack)) {
					loadedSwPack.add(pack);
				} else {
					missingSwPack.add(pack);
				}
			}

			nb = Integer.parseInt(confProperties.getProperty("Mcu.IPNb", "0"));
			for (int i = 0; i < nb; i++) {
				String instance = confProperties.getProperty("Mcu.IP" + i, "");
				// Unknown IPs are only logged; the load goes on.
				if (getIP(instance) == null) {
					log.warn("Unknown IP " + instance + " in the configuration of " + name);
				}
			}

			// Contexts are saved only for a part with several: in the file of a single-context part
			// the IPs keep the context the database loaded them in.
			if (confProperties.getProperty("Mcu.ContextNb") != null) {
				for (Context lContext : contexts) {
					lContext.reset(parser);
				}
			}

			nb = Integer.parseInt(confProperties.getProperty("Mcu.PinsNb", "0"));
			for (int i = 0; i < nb; i++) {
				String pinName = confProperties.getProperty("Mcu.Pin" + i, "");
				// Physical pins are looked up first, then virtual ones; an unknown pin is only
				// logged.
				Pin pin = getPin(pinName);
				if (pin == null) {
					pin = getVirtualPin(pinName);
				}
				if (pin == null) {
					log.warn("Unknown pin " + pinName + " in the configuration of " + name);
				} else {
					pin.loadConfig(confProperties, pinName);
				}
			}

			nb = Integer.parseInt(confProperties.getProperty("Mcu.ContextNb", "0"));
			for (int i = 0; i < nb; i++) {
				String contextName = confProperties.getProperty("Mcu.Context" + i, "dummy");
				Context lContext = getContext(contextName);
				if (lContext != null) {
					lContext.loadConfig(confProperties, contextName);
				}
			}
			// Order matters: contexts complete first, then each IP's allowed contexts, then IP
			// parameters, the RTOS step and the final checks.
			for (Context lContext : contexts) {
				lContext.CompleteLoadConfig();
			}
			for (IP ip : listOfIP) {
				ip.getContextAllowed().CompleteLoadConfig();
			}
			for (IP ip : listOfIP) {
				ip.loadConfigV3(confProperties, this);
			}
			getRtosManager().completeIocLoadStep1(confProperties);
			for (IP ip : listOfIP) {
				ip.checkAfterMcuConfiguration();
			}
		} catch (NumberFormatException e) {
			// Only bad numbers fail the load; other exceptions leave the method after the finally.
			log.error("Invalid configuration", e);
			error = "Not a valid ioc file: " + e.getMessage();
			return false;
		} finally {
			parser.removeSemaphore(EVENT_MCU_PROJECT_LOAD_ON_GOING_SEMAPHORE);
		}
		// Missing packs do not fail the load: it returns true with error code 9.
		if (!missingSwPack.isEmpty()) {
			errorCode = 9;
			error = "Missing software packs: " + String.join(", ", missingSwPack);
		}
		return true;
	}

	public List<String> getMissingSwPack() {
		return missingSwPack;
	}

	public List<String> getLoadedSwPack() {
		return loadedSwPack;
	}

	public boolean isKeepUserPlacement() {
		return keepUserPlacement;
	}

	// --------------------------------------------------------------------------------------- errors

	public String getError() {
		return error;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int code) {
		errorCode = code;
	}

	// -------------------------------------------------------------------------------------- lookups

	public LogicalParser getParser() {
		return parser;
	}

	public LogicalParser getConditionParser() {
		return parser;
	}

	public List<IP> getListOfIP() {
		return listOfIP;
	}

	/** The first element of the list that matches, or null */
	private static <T> T find(List<T> list, Predicate<? super T> match) {
		// Null when nothing matches.
		for (T element : list) {
			if (match.test(element)) {
				return element;
			}
		}
		return null;
	}

	/** The elements of the list that match, in list order */
	private static <T> List<T> filter(List<T> list, Predicate<? super T> match) {
		List<T> found = new ArrayList<T>();
		for (T element : list) {
			if (match.test(element)) {
				found.add(element);
			}
		}
		return found;
	}

	private <T extends IP> List<T> ipsOfType(Class<T> type) {
		List<T> ips = new ArrayList<T>();
		for (IP ip : listOfIP) {
			if (type.isInstance(ip)) {
				ips.add(type.cast(ip));
			}
		}
		return ips;
	}

	/** By instance name */
	public IP getIP(String instanceName) {
		return find(listOfIP, ip -> ip.getInstanceName().equals(instanceName));
	}

	/** By IP name (not instance) */
	public IP getIpByName(String ipName) {
		return find(listOfIP, ip -> ip.getName().equals(ipName));
	}

	public List<IP> getIPs(String ipName) {
		return filter(listOfIP, ip -> ip.getName().equals(ipName));
	}

	public List<IP> getGroupIPs(String group) {
		return filter(listOfIP, ip -> group.equals(ip.getIPGroup()));
	}

	public List<IP> getInUseIPs() {
		return filter(listOfIP, ip -> ip.isUsed());
	}

	/** IPs in use in the contexts running on the given core */
	public List<IP> getUsedCoreIps(String core) {
		List<IP> ips = new ArrayList<IP>();
		for (Context lContext : getContextsByCore(core)) {
			for (IP ip : lContext.getIPs(true)) {
				if (!ips.contains(ip)) {
					ips.add(ip);
				}
			}
		}
		return ips;
	}

	/** IPs of the same IP context coupling group */
	public List<IP> getIpCouplingGroup(String couplingGroupName) {
		return filter(listOfIP, ip -> couplingGroupName.equals(ip.getContextAllowed().getCouplingGroupName()));
	}

	/** The flexible memory controller (FMC or FSMC), or null */
	public IP getFMC() {
		IP fmc = getIpByName("FMC");
		return (fmc != null) ? fmc : getIpByName("FSMC");
	}

	public List<BspIp> getBspIp() {
		return ipsOfType(BspIp.class);
	}

	public List<Middleware> getMiddlewares() {
		return ipsOfType(Middleware.class);
	}

	public List<ThirdPartySw> getThirdParties() {
		return ipsOfType(ThirdPartySw.class);
	}

	/** Instance names ("vendor.name.version") of the loaded software packs */
	public List<String> getAllThirdPartyIp() {
		List<String> names = new ArrayList<String>();
		for (ThirdPartySw sw : getThirdParties()) {
			names.add(sw.getInstanceName());
		}
		return names;
	}

	public String getTemplatePath(String ipInstanceName) {
		IP ip = getIP(ipInstanceName);
		return (ip != null) ? ip.getTemplatePath() : "";
	}

	public List<Pin> getPins() {
		return pinOut;
	}

	private List<Pin> getAllPins() {
		// Physical pins, then variant source pins, then virtual pins.
		List<Pin> pins = new ArrayList<Pin>(pinOut);
		for (Variant var : variant) {
			pins.add(var.getSource());
		}
		pins.addAll(virtualPinout);
		return pins;
	}

	public Pin getPin(String pinName) {
		return find(pinOut, pin -> pin.getName().equals(pinName));
	}

	/** The pin whose normalized name matches, for example "PA3" for "PA3/OSC_IN" */
	public Pin getNormalizedPin(String pinName) {
		return find(pinOut, pin -> pin.matchNormalizedName(pinName));
	}

	public Pin getVirtualPin(String pinName) {
		return find(virtualPinout, pin -> pin.getName().equals(pinName));
	}

	public List<Pin> getMappedPins() {
		return filter(pinOut, pin -> !pin.isFree());
	}

	public Signal getSignal(String signalName) {
		return find(listOfSignal, signal -> signal.getName().equals(signalName));
	}

	public SharedSignal getSharedSignal(String signalName) {
		// The instanceof test in the predicate makes the cast hold.
		return (SharedSignal) find(listOfSignal, signal -> signal instanceof SharedSignal && signal.getName().equals(signalName));
	}

	// ------------------------------------------------------------------------------------- contexts

	public List<Context> getContexts() {
		return contexts;
	}

	public Context getContext(String contextName) {
		return find(contexts, lContext -> lContext.getName().equals(contextName));
	}

	public List<Context> getContextsByCore(String core) {
		// A null core gives an empty list; core names are compared ignoring case.
		return filter(contexts, lContext -> core != null && core.equalsIgnoreCase(lContext.getCoreName()));
	}

	public List<Context> getCubeContexts() {
		return filter(contexts, lContext -> lContext.getGenType().equalsIgnoreCase("CUBE"));
	}

	/** The secure context of a TrustZone configuration, or null */
	public Context getTrueZoneSecureContext() {
		return find(contexts, lContext -> lContext.isSecure());
	}

	public void addContextGroup(String groupName) {
		if (groupName != null && !contextGroups.contains(groupName)) {
			contextGroups.add(groupName);
		}
	}

	public List<String> getContextGroup() {
		return contextGroups;
	}

	public Hashtable<String, Integer> getContextSemaphoreReference() {
		return contextSemaphoreReference;
	}

	public List<ContextProject> getContextProjects() {
		return contextProjects;
	}

	public ContextProject getContextProject() {
		return contextProject;
	}

	public void setContextProject(ContextProject pContextProject) {
		contextProject = pContextProject;
	}

	public void resetMcuContextProjects() {
		contextProjects.clear();
	}

	public GenTypeFirmwareName getGenTypeFirmwareName() {
		return genTypeFirmwareName;
	}

	public void setContainCubeContext(boolean contain) {
		containCubeContext = contain;
	}

	public boolean isInContextReentrance() {
		return inContextReentrance;
	}

	public void setInContextReentrance(boolean reentrance) {
		inContextReentrance = reentrance;
	}

	// ------------------------------------------------------------------------------------- services

	public RCCService getRCCService() {
		return rcc;
	}

	public GPIOService getGpioService() {
		return gpio;
	}

	public NVICService getNVICService() {
		return nvic;
	}

	public List<NVICService> getNVICServiceList() {
		return nvics;
	}

	/** The NVIC of the given context; the only NVIC when there is one */
	public NVICService getNVICService(Context context) {
		NVICService lNvic = find(nvics, n -> n.getContextAllowed().getContextsContainingIP().contains(context));
		// When no NVIC claims the context, the only NVIC is used if there is exactly one. With
		// several it is null.
		return (lNvic == null && nvics.size() == 1) ? nvic : lNvic;
	}

	public GICService getGICService() {
		return gic;
	}

	public GICService getGICService(Context context) {
		GICService lGic = find(gics, g -> g.getContextAllowed().getContextsContainingIP().contains(context));
		return (lGic == null && gics.size() == 1) ? gic : lGic;
	}

	public TZService getTZService() {
		return tzServices.isEmpty() ? null : tzServices.get(0);
	}

	public List<TZService> getTZServiceList() {
		return tzServices;
	}

	public RIFService getRIFService() {
		return rif;
	}

	public RIFService getRIF() {
		return rif;
	}

	public boolean isRIFSupported() {
		return rif != null;
	}

	public LPBAMService getLPBAMService() {
		return lpbam;
	}

	public BootPathService getBootPathService() {
		return bootPath;
	}

	public MemoryMapService getMemoryMapService() {
		return memoryMap;
	}

	public DMAServiceSet getDmaSet() {
		return dmaSet;
	}

	/** The DMA service serving the given IP instance */
	public IDMAService getDmaService(String ipName) {
		return find(dmaSet.getDMAServiceList(), dma -> dma.getIpList().contains(ipName));
	}

	public List<IDMAService> getDmaServiceList(String ipName) {
		return filter(dmaSet.getDMAServiceList(), dma -> dma.getIpList().contains(ipName));
	}

	/** The BDMA service, else the DMA one */
	public DMAService getBdmaService() {
		DMAService dma = null;
		for (IP ip : listOfIP) {
			// MDMA is never returned. A BDMA-named service wins; otherwise the first DMA service,
			// or null.
			if (ip instanceof DMAService && !(ip instanceof MDMAService)) {
				if (ip.getName().startsWith("BDMA")) {
					return (DMAService) ip;
				}
				if (dma == null) {
					dma = (DMAService) ip;
				}
			}
		}
		return dma;
	}

	public MDMAService getMdmaService() {
		return mdma;
	}

	public LinkedListService getLinkedListService() {
		return linkedList;
	}

	public RtosManager getRtosManager() {
		// Created on first use when the load has not made one.
		if (rtosManager == null) {
			rtosManager = new RtosManager(this, mcuBoundSupport);
		}
		return rtosManager;
	}

	public void resetRtosManager() {
		rtosManager = new RtosManager(this, mcuBoundSupport);
	}

	/**
	 * @return the loaded boot ROM manager when the database holds boot ROM constraints for this
	 *         MCU's family, null otherwise
	 */
	public BootRomManager getBootRomManager() {
		if (bootRomManager == null) {
			BootRomManager manager = new BootRomManager(this);
			// Kept only when the load succeeds and knows the family; otherwise a later call
			// retries.
			if (manager.load() && manager.getFamily(getFamily()) != null) {
				bootRomManager = manager;
			}
		}
		return bootRomManager;
	}

	/**
	 * @return the OCTOSPI OSTL rules for a part with both OCTOSPI1 and OCTOSPI2, null otherwise
	 */
	public OctospiOstlRulesCalculator getOctspiOstlRule() {
		// Stays null, and is checked again on each call, until both OCTOSPI instances exist.
		if (octospiOstlRule == null && getIP("OCTOSPI1") != null && getIP("OCTOSPI2") != null) {
			octospiOstlRule = new OctospiOstlRulesCalculator(this);
		}
		return octospiOstlRule;
	}

	public LegacyMWsManager getLegacyMWsManager() {
		if (legacyMWsManager == null) {
			legacyMWsManager = new LegacyMWsManager(this);
		}
		return legacyMWsManager;
	}

	/** STM32 families have a HAL; STM8 ones do not */
	public boolean isHALSupported() {
		return family.startsWith("STM32");
	}

	/** The family HAL has its own EXTI driver when the database describes an EXTI IP */
	public boolean isHalExtiDelivered() {
		return getIpByName("EXTI") != null;
	}

	/** Regulator off: set by the database semaphore "REGOFF" */
	public boolean isRegOFF() {
		return parser.checkCondition("REGOFF");
	}

	// ------------------------------------------------------------------------- identity, attributes

	public String getName() {
		return name;
	}

	public void setName(String mcuName) {
		name = mcuName;
	}

	public String getInternalName() {
		return internalName;
	}

	public void setInternalName(String mcuInternalName) {
		internalName = mcuInternalName;
	}

	public String getCPN() {
		return cpn;
	}

	public String getFamily() {
		return family;
	}

	/** The family as written in the database */
	public String getRealFamily() {
		return family;
	}

	public void setMcuFamily(String mcuFamily) {
		family = mcuFamily;
	}

	public String getMcuSubFamily() {
		return subFamily;
	}

	public void setMcuSubFamily(String line) {
		subFamily = line;
	}

	public String getPackage() {
		return mcuPackage;
	}

	public void setMcuPackage(String pkg) {
		mcuPackage = pkg;
	}

	public void setDbVersion(String version) {
		dbVersion = version;
	}

	public String getclockTreeName() {
		return clockTreeName;
	}

	public void setclockTreeName(String clockTree) {
		clockTreeName = clockTree;
	}

	public String getFwLibrary() {
		return fwLibrary;
	}

	public void setFwLibrary(String library) {
		fwLibrary = library;
	}

	public String getIoType() {
		return ioType;
	}

	public void setIoType(String type) {
		ioType = type;
	}

	public String getDie() {
		return die;
	}

	public void setDie(String mcuDie) {
		die = mcuDie;
	}

	/** First core, for example "Arm Cortex-M4" */
	public String getCore() {
		// Empty string when the database gives no core.
		return cores.isEmpty() ? "" : cores.get(0);
	}

	public List<String> getCores() {
		return cores;
	}

	/** Each Core entry of the database adds one core */
	public void setCore(String core) {
		// Adds to the list rather than replacing it; clearData empties it.
		cores.add(core);
	}

	public int getRam() {
		// 0 when the database gives no RAM; otherwise the first entry.
		return rams.isEmpty() ? 0 : rams.get(0);
	}

	public List<Integer> getRams() {
		return rams;
	}

	/** Each Ram entry of the database adds one size */
	public void setRam(int ram) {
		rams.add(ram);
	}

	public Integer getFlash() {
		return flashes.isEmpty() ? 0 : flashes.get(0);
	}

	public List<Integer> getFlashList() {
		return flashes;
	}

	public void addFlash(int flash) {
		flashes.add(flash);
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int freq) {
		frequency = freq;
	}

	public int getE2prom() {
		return e2prom;
	}

	public void setE2prom(int size) {
		e2prom = size;
	}

	public int getIo() {
		return io;
	}

	public void setIo(int nb) {
		io = nb;
	}

	public int getCcmRam() {
		return ccmRam;
	}

	public void setCcmRam(int size) {
		ccmRam = size;
	}

	public double getVoltage_min() {
		return voltageMin;
	}

	public void setVoltage_min(double v) {
		voltageMin = v;
	}

	public double getVoltage_max() {
		return voltageMax;
	}

	public void setVoltage_max(double v) {
		voltageMax = v;
	}

	public double getCurrent_lowest() {
		return currentLowest;
	}

	public void setCurrent_lowest(double c) {
		currentLowest = c;
	}

	public double getCurrent_run() {
		return currentRun;
	}

	public void setCurrent_run(double c) {
		currentRun = c;
	}

	public double getTemp_min() {
		return tempMin;
	}

	public void setTemp_min(double t) {
		tempMin = t;
	}

	public double getTemp_max() {
		return tempMax;
	}

	public void setTemp_max(double t) {
		tempMax = t;
	}

	public boolean hasAPowerPad() {
		return hasPowerPad;
	}

	public void setHasPowerPad(boolean powerPad) {
		hasPowerPad = powerPad;
	}

	public boolean getMemoryMapAvailable() {
		return memoryMapAvailable;
	}

	public void setMemoryMapAvailable(boolean available) {
		memoryMapAvailable = available;
	}

	public boolean getTrustZoneAvailable() {
		return trustZoneAvailable;
	}

	public void setTrustZoneAvailable(boolean available) {
		trustZoneAvailable = available;
	}

	public boolean getTrustZoneEnable() {
		return trustZoneEnable;
	}

	public void setTrustZoneEnable(boolean enable) {
		trustZoneEnable = enable;
	}

	public boolean getLPBAMAvailable() {
		return lpbamAvailable;
	}

	public void setLPBAMAvailable(boolean available) {
		lpbamAvailable = available;
	}

	public boolean getBootPathAvailable() {
		return bootPathAvailable;
	}

	public void setBootPathAvailable(boolean available) {
		bootPathAvailable = available;
	}

	/** The user asked to preconfigure the Cortex-M7 MPU for speculative reads */
	public void setM7Speculation(boolean speculation) {
		m7Speculation = speculation;
	}
}
