/*
 * Models one peripheral instance of a microcontroller configuration. It holds the parameter
 * definitions and reference modes loaded from the database, the tree of selectable modes, and a
 * map of the values the user has set, keyed by "name" or "name-id". Lookups such as getParameter,
 * getRefParameters and getAllRequiredRefParameters build per-mode views of the definitions and
 * cache them, and most mutators call clearRefParameterCache so those views are rebuilt on the next
 * read. completeIPConfiguration must run once after loading: it stores the change support and the
 * logical parser, rewrites conditions, and registers semaphores and dependencies. After that,
 * propertyChange reacts to mode, pin and reset events by recomputing the used flag, pruning stale
 * values, and refreshing DMA requests and interrupts.
 */
package com.st.microxplorer.mcu;

import com.bestcode.mathparser.IsDouble;
import com.st.components.util.ValuesMap;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.CodeInput;
import com.st.microxplorer.codegenerator.Config;
import com.st.microxplorer.codegenerator.RefComponent;
import com.st.microxplorer.db.ApiDbIP;
import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.mcu.RefParameter.ParamValue;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.util.IMXSemaphore;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.MXPropertyChangeSupport;
import com.st.microxplorer.util.UserConstant;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.JComponent;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class represents an IP (peripheral) of a MCU.
 */
public class IP implements PropertyChangeListener, MxSystemChangeEvents, IMXSemaphore, Comparable {

	/**
	 * One logger shared by every instance; the static load and save helpers also use it.
	 */
	static final Logger log = LogManager.getLogger(IP.class.getName());
	/**
	 * Holds the result of the last setUsed, checkEnable or getAllModesSet evaluation, so it can be
	 * stale between events; disableAll forces it to false.
	 */
	private boolean isUsed = false; // ip is used if at least one mode is set
	/**
	 * Index from parameter name to every definition with that name. getParameter builds it lazily
	 * when it is empty, and clearRefParameterCache empties it so that newly added definitions are
	 * picked up.
	 */
	private HashMap<String, ArrayList<RefParameter>> refParameterFinder = new HashMap<>();

	public boolean isUiWarningEnabled() {
		return uiWarningEnabled;
	}

	/**
	 * Reference count per dependent IP. The same IP may be registered several times and stays
	 * listed until every registration is removed.
	 */
	private Map<IP, Integer> mIPModeDependency = new HashMap<>();

	public List<IP> getIPModeDependencyList() {
		return new ArrayList<>(mIPModeDependency.keySet());
	}

	/**
	 * Increments the count, starting at 1 for a new IP. Two adds followed by one remove leave a
	 * count of 1, and the IP is still returned by getIPModeDependencyList.
	 */
	void addIPModeDependency(IP ipDep) {
		Integer countDep = mIPModeDependency.get(ipDep);
		if (countDep == null) {
			mIPModeDependency.put(ipDep, 1);
		} else {
			countDep++;
			mIPModeDependency.put(ipDep, countDep);
		}
	}

	/**
	 * Removing an IP that was never added does nothing. When the count drops to zero the entry is
	 * removed, so the map never holds a zero count.
	 */
	void removeIPModeDependency(IP ipDep) {
		Integer countDep = mIPModeDependency.get(ipDep);
		if (countDep != null) {
			countDep--;
			if (countDep > 0) {
				mIPModeDependency.put(ipDep, countDep);
			} else {
				mIPModeDependency.remove(ipDep);
			}
		}
	}

	/**
	 * Holds arbitrary objects. Pin entries are filtered by getPinDependency according to their
	 * assigned context, and every other object is returned as is.
	 */
	private HashSet<Object> mPinDependencies = new HashSet<Object>(); // if not empty it indicates dependency on free pins
	/**
	 * Names of other IP instances this one depends on. completeIPConfiguration replaces the whole
	 * set with the parser's collected dependencies, so names added before that call are lost when
	 * a parser is present.
	 */
	private HashSet<String> ipDependencies = new HashSet<String>();
	/**
	 * Created with this IP as its owner. completeIPConfiguration uses it to rename semaphores per
	 * context and to decide semaphore ownership.
	 */
	protected ContextAllowed mContextAllowed = new ContextAllowed(this);
	private boolean mIsDigitalPeripheral = true;

	private boolean usedHierachicalGroup = false;

	public boolean isUsedHierachicalGroup() {
		return usedHierachicalGroup;
	}

	/**
	 * Only ever turns the flag on, for any text that contains "true" as a substring. Nothing in
	 * this code resets it to false.
	 */
	public void setUsedHierachicalGroup(String string) {
		if (string.contains("true")) {
			usedHierachicalGroup = true;
		}
	}

	/**
	 * Records a dependency of the IP on a free pin or other object
	 * @param objectDependency
	 */
	public void addPinDependency(Object objectDependency) {
		mPinDependencies.add(objectDependency);
	}

	/**
	 * @param objectDependency
	 */
	public void removePinDependency(Object objectDependency) {
		mPinDependencies.remove(objectDependency);
	}

	public void deletePinDependency() {
		mPinDependencies.clear();
	}

	/**
	 * @return the dependencies, pins only when they have an assigned context
	 */
	public List<Object> getPinDependency() {
		// Builds a fresh list on each call. A Pin is included only while it has an assigned
		// context, so a pin whose context is cleared disappears from the result without being
		// removed from the set.
		ArrayList<Object> objectDependency = new ArrayList<>();
		for (Object lObject : mPinDependencies) {
			if (lObject instanceof Pin) {
				if (((Pin) lObject).getAssignedContext() != null)
					objectDependency.add(lObject);
			} else
				objectDependency.add(lObject);
		}
		return objectDependency;
	}

	public void setAnalogPeripheral() {
		mIsDigitalPeripheral = false;
	}

	public boolean isDigitalPeripheral() {
		return mIsDigitalPeripheral;
	}

	public ContextAllowed getContextAllowed() {
		return mContextAllowed;
	}

	public void setContextAllowed(ContextAllowed pContextAllowed) {
		mContextAllowed = pContextAllowed;
	}

	/**
	 * Also true for the IP's own instance name, so callers can test "this IP or anything it
	 * depends on" with one call.
	 */
	public boolean isDependantOnIp(String ipInstanceName) {
		return ipInstanceName.equals(instanceName) || ipDependencies.contains(ipInstanceName);
	}

	public void addIPDependency(String name) {
		ipDependencies.add(name);
	}

	/**
	 * Returns the live set, so callers that add to it change this IP's dependencies directly.
	 */
	public HashSet<String> getIpDependencies() {
		return ipDependencies;
	}

	public void setUiWarningEnabled(boolean uiWarningEnabled) {
		this.uiWarningEnabled = uiWarningEnabled;
	}

	public boolean isLWIP() {
		return isLWIP;
	}

	/**
	 * Per-parameter override of the default value and the possible values. When a parameter has
	 * one, getRefParameters and getOnlyRefParameters use it instead of the mode-specific possible
	 * values; the constructor copies the list it is given.
	 */
	public class SpecificParameter {
		public SpecificParameter(String defVal, List<String> possibleVals) {
			super();
			defaultValue = defVal;
			possibleValues = new ArrayList<>(possibleVals);
		}

		String defaultValue = "";
		List<String> possibleValues;

		public String getDefaultValue() {
			return defaultValue;
		}

		public List<String> getPossibleValues() {
			return possibleValues;
		}
	}

	/**
	 * Keyed by parameter name. A later addSpecificParameter for the same name replaces the earlier
	 * entry.
	 */
	Map<String, SpecificParameter> specificParameters = new HashMap<String, SpecificParameter>();
	protected String dbVersion = null;

	public String getDbversion() {
		return dbVersion;
	}

	/**
	 * Reference modes in definition order. The same name may appear more than once (for example
	 * with different conditions); refmodesMap groups them by name, and getRefMode returns the
	 * first one that is in use.
	 */
	public ArrayList<RefMode> refmodes = new ArrayList<>();
	private HashMap<String, ArrayList<RefMode>> refmodesMap = new HashMap<>();

	/**
	 * Appends to the list for the mode's name, creating the list the first time that name is seen,
	 * so the insertion order of equal names is kept.
	 */
	private void addRefModeInMap(RefMode mode) {
		ArrayList<RefMode> refmodelist = refmodesMap.get(mode.getName());
		if (refmodelist == null) {
			refmodelist = new ArrayList<>();
			refmodesMap.put(mode.getName(), refmodelist);
		}
		refmodelist.add(mode);
	}

	public void setDbversion(String version) {
		dbVersion = version;
	}

	/**
	 * @return the mcu
	 */
	public Mcu getMcu() {
		return mcu;
	}

	/**
	 * @param mcu the mcu to set
	 */
	public void setMcu(Mcu mcu) {
		this.mcu = mcu;
	}

	/**
	 * Every parameter definition of the IP, in load order. Several entries may share a name and
	 * differ by id, condition or owner.
	 */
	public List<RefParameter> refParameters = new ArrayList<>();
	protected String name = "";
	protected String instanceName = "";
	/**
	 * Null means "display the instance name". setUserName stores null whenever the given name
	 * equals the instance name, so saveConfigV3 writes no userName key in that case.
	 */
	private String userName = null; // by default userName = instanceName
	protected int instanceNumber = 1;
	protected String version = "";
	protected String fwVersion = "";
	protected String mPowerDomainName = "";
	/**
	 * Null until completeIPConfiguration runs. While it is null, the setters change values without
	 * firing events and removeParameterValues cannot fire.
	 */
	protected MXPropertyChangeSupport mcuChangeSupport;

	private String clockEnableMode = "";

	// This part describe association with codes files
	private String configFile = "";
	private String ipGroup = "";

	/**
	 * Root modes of the mode tree. getModes returns only the submodes of the first root.
	 */
	public List<Mode> listOfModes = new ArrayList<Mode>();

	protected List<CodeInput> codeInputs = new ArrayList<>();
	/**
	 * Current user values, keyed by "name" or "name-id" such as "Speed-2#Async". The insertion
	 * order is kept, so saveConfigV3 lists parameters in the order they were first set.
	 * setParameterValue removes the entry rather than storing a value equal to the default.
	 */
	protected Map<String, String> currentParameterValues = new LinkedHashMap<>();
	/**
	 * Keys of parameters whose value the user accepted without validation. saveConfigV3 persists
	 * them, and loadConfigV3 restores them together with the project-wide no-check flag.
	 */
	protected HashSet<String> ipParametersWithoutCheck = new HashSet<>(); //undo/redo control
	/**
	 * Modes that have no pins, recreated from ids of the form "n#ModeName" found in saved
	 * parameter keys.
	 */
	public List<Mode> listOfNonPinoutModes = new ArrayList<>();
	/**
	 * Mode ids in use, kept in ascending order by the loaders so that generateNewModeId can take
	 * the last entry as the maximum.
	 */
	private List<Integer> availableModesId = new ArrayList<>();

	/**
	 * Null until completeIPConfiguration. isEnable, setUsed, updateCache and the display
	 * conversions dereference it without a check.
	 */
	public LogicalParser parser = null;

	protected boolean bConfigFileRead = false;
	private boolean interruptSupported = true;
	private List<String> memoryList = null;
	private boolean uiWarningEnabled = true;
	/**
	 * Snapshot of the DMA services that list this instance, taken by computeDMAService.
	 */
	private DMAServiceSet dmaSet = null;
	private MDMAService mdma = null;
	/**
	 * Enable conditions mapped to their diagnostics, in evaluation order. isEnable reports the
	 * diagnostic of the failing expression that the parser returns, and addContextCondition
	 * inserts new entries at the front.
	 */
	private LinkedHashMap<String, String> enableCond = new LinkedHashMap<String, String>();
	private String enableDiag = "";
	private String semaphore = "";
	/**
	 * Null means "not computed". getAllRequiredRefParameters fills it, and clearRefParameterCache
	 * resets it to null.
	 */
	private List<RefParameter> allRequiredRefParameter = null;
	/**
	 * Same parameters as allRequiredRefParameter, keyed by RefParameter.getKey, so
	 * getRefParameterWithoutDependencyCheck can avoid a linear scan.
	 */
	private HashMap<String, RefParameter> allRequiredRefParameterHash = new HashMap<>();
	/**
	 * These four flags are derived from the type name in the constructor and change lookup rules
	 * later, for example the duplicate counting in isRefParamDuplicated and the parameter lookups
	 * for HRTIM.
	 */
	private boolean isADC;
	private boolean isDMA;
	private boolean isHRTIM;
	private boolean isLWIP;
	
	/**
	 * Cache from "name" or "name-id" to the resolved definition. getParameter fills it;
	 * updateCache rebuilds it from the list being assembled in getRefParameters.
	 */
	protected HashMap<String, RefParameter> getParameterMap = new HashMap<String, RefParameter>();
	/**
	 * Cache of getRefParameters results keyed by modeName + "-" + id. A null id produces a key
	 * ending in "-null".
	 */
	private HashMap<String, ArrayList<RefParameter>> getRefParametersMap = new HashMap<String, ArrayList<RefParameter>>();

	private RIFService rif;
	private NVICService nvic;
	private List<NVICService> nvics;
	private GICService gic;
	
	protected boolean readyForCodeGeneration;
	private String shortDescription = "";
	private String longDescription = null;
	private String rootMiddleware = null;
	private String templateDirectory = "";
	private String modeFile = null;
	private McuExternalApplication externalAppli = new McuExternalApplication();
	private JComponent ctxDocContext = null;
	protected List<Config> listOfRefConfigs = new ArrayList<>();
	protected boolean mIsControlledByMMT = false;
	protected boolean mIsControlledByBSP = false;
	/**
	 * When true, clearRefParameterCache returns at once, so every cache survives mutations until
	 * the flag is cleared and the cache is flushed again.
	 */
	private boolean mDisableFlushRefParameterCache = false;

	protected String rootFolder = "";

	Mcu mcu;

	/**
	 * @param ipName
	 * @param instance
	 * @param vers
	 */
	public IP(String ipName, String instance, String vers) {
		// The type flags are fixed here from ipName; setName changes the name later but does not
		// recompute them. The short description starts as the bold type name.
		name = ipName;
		isADC = name.equals("ADC") || name.equals("SDADC");
		isDMA = name.equals("DMA") || name.startsWith("BDMA") || name.equals("MDMA");
		isHRTIM = name.equals("HRTIM");
		isLWIP = name.equals("LWIP");
		instanceName = instance;
		version = vers;
		shortDescription = "<b>" + name + "</b>";
	}
	
	public void setRootFolder(String rootFolder){
		this.rootFolder = rootFolder;
	}
	
	public String getRootfolder(){
		return this.rootFolder;
	}

	public List<Integer> getAvailableModesId() {
		return availableModesId;
	}

	public void setAvailableModesId(List<Integer> availableModesId) {
		this.availableModesId = availableModesId;
	}
	/**
	 * Takes the last id plus one, which is the maximum because the list is kept sorted: ids [0, 2]
	 * give 3, and an empty list gives 0. The new id is recorded immediately and the caches are
	 * flushed.
	 */
	public Integer generateNewModeId() {
		int newId = 0;
		if (!availableModesId.isEmpty()) {
			newId = availableModesId.get(availableModesId.size() - 1) + 1;
		}
		availableModesId.add(newId);
		clearRefParameterCache();
		return newId;
	}

	public List<Mode> getListOfNonPinoutModes() {
		return listOfNonPinoutModes;
	}
	
	public List<Mode> getListOfEnabledNonPinoutModes() {
		List<Mode> result = new ArrayList<>();
		for (Mode m : listOfNonPinoutModes) {
			if (m.isEnabled()) {
				result.add(m);
			}
		}
		return result;
	}

	/**
	 * Flushes the caches because the per-mode parameter views copy the specific default and
	 * possible values when they are built.
	 */
	public void addSpecificParameter(String paramName, String paramDefaultValue, List<String> possibleValues) {
		SpecificParameter sparam = new SpecificParameter(paramDefaultValue, possibleValues);
		specificParameters.put(paramName, sparam);
		clearRefParameterCache();
	}

	public String getClockEnableMode() {
		return clockEnableMode;
	}

	public void setClockEnableMode(String clockEnableMode) {
		this.clockEnableMode = clockEnableMode;
	}

	public void setModeFile(String file) {
		this.modeFile = file;
	}

	/**
	 * @return the mode file
	 */
	public String getModeFile() {
		return modeFile;
	}

	/**
	 * Stores the path relative to the repository: backslashes become slashes, then the repository
	 * folder followed by "/" is removed. With repository "C:\Repo" and directory "C:\Repo\Mw\X"
	 * this stores "Mw/X". Null leaves the previous value.
	 */
	public void setRootMiddleware(String directory) {
		if (directory != null) {
			this.rootMiddleware = directory.replace("\\", "/").replace(MxSystem.getMxSystem()
					.getRepositoryFolder().replace("\\", "/") + "/", "");
		}
	}

	/**
	 * Joins the repository folder and the stored relative path with "/". Returns null when no
	 * middleware root was set.
	 */
	public String getAbsoluteRootMiddleware() {
		String rootMw = MxSystem.getMxSystem().getRepositoryFolder();
		if (this.rootMiddleware == null) {
			return null;
		}
		return rootMw + "/" + this.rootMiddleware;
	}

	public String getRootMiddleware() {
		return this.rootMiddleware;
	}

	public void setTemplateDir(String templateDir) {
		if (templateDir != null) {
			this.templateDirectory = templateDir;
		}
	}

	public String getTemplateDir() {
		return this.templateDirectory;
	}

	/**
	 * First tries root/template as given (relative to the working directory), then the same path
	 * under the repository folder. The first existing one is returned absolute with a trailing
	 * "/"; an empty string means there is no root, no template directory, or neither path exists.
	 */
	public String getTemplatePath() {
		if ((this.rootMiddleware != null) && (!this.templateDirectory.isEmpty())) {
			File path = Paths.get(this.rootMiddleware, this.templateDirectory).toFile();
			if (path.exists()) {
				return path.getAbsolutePath() + "/";
			}
			path = Paths.get(MxSystem.getMxSystem().getRepositoryFolder(), path.toString()).toFile();
			if (path.exists()) {
				return path.getAbsolutePath() + "/";
			}
		}
		return "";
	}

	/**
	 * @return the configFile
	 */
	public String getConfigFile() {
		return configFile;
	}

	/**
	 * @param configFile the configFile to set
	 */
	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	/**
	 * @param group the Group of the IP
	 */
	public void setIPGroup(String group) {
		// An empty group falls back to "Other" and logs an error, so getIPGroup never returns an
		// empty string after this setter.
		if (group.isEmpty()) {
			this.ipGroup = "Other";			
			log.error("Missing IpGroup/Category for IP" + getInstanceName());
		} else {
			this.ipGroup = group;
		}
	}
	
	/**
	 * @return the Group of the IP
	 */
	public String getIPGroup() {
		return this.ipGroup;
	}

	/**
	 * this enable to distinct user entered names and database names.
	 */
	@Override
	public String getName() {
		return name;
	}

	public String getInstanceName() {
		return instanceName;
	}
	
	/**
	 * Needs the MCU to be set. Returns false whenever the MCU does not support RIF; otherwise it
	 * checks the type name, not the instance name, against the RIF-aware list.
	 */
	public boolean isARifAwareIp() {
		if (mcu.isRIFSupported())
			return mcu.getRIFService().getIpRifAware().contains(name);
		return false;
	}

	public String getUserName() {
		if (userName == null)
			return instanceName;
		return userName;
	}

	/**
	 * Passing null or the instance name clears the override. The rename event carries the old and
	 * new display names and is fired even when they are equal.
	 */
	public void setUserName(String name) {
		String oldname = getUserName();
		userName = name;
		if (name != null && !name.equals(instanceName))
			userName = name;
		else
			userName = null;
		MxSystem.getMxSystem().firePropertyChange("EventMxSystemIpRenamed", oldname, getUserName());
	}

	public void forceUserName(String name) {
		userName = name;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Reads the configuration file lazily on first access, so the version is only meaningful after
	 * ApiDbMcu.initConfigParameters has populated this IP.
	 */
	public String getFwVersion() {
		if (!bConfigFileRead)
			ApiDbMcu.initConfigParameters(this);
		return fwVersion;
	}

	public void setName(String str) {
		name = str;
	}

	public void setInstanceName(String str) {
		instanceName = str;
	}

	public void setVersion(String str) {
		version = str;
	}

	public void setFwVersion(String str) {
		fwVersion = str;
	}

	// ------------------------------------------------------------------------------------------------- DMA Service
	public IDMAService getDMAService(String ipName) {
		// Returns the first service of the MCU's DMA set whose IP list contains ipName, or null.
		// Requires the MCU and its DMA set to be present.
		List<IDMAService> dmaList = getMcu().getDmaSet().getDMAServiceList();

		for (IDMAService curdma : dmaList) {
			if (curdma.getIpList().contains(ipName)) {
				return curdma;
			}
		}
		return null;
	}

	/**
	 * Selection order: a single candidate is returned if it is a DMAService, and null otherwise.
	 * With several candidates, the first DMAService that already has user requests for the IP
	 * wins, then the first one with a FIFO. Services of other types are skipped with a debug log.
	 */
	public DMAService getV2DMAServiceIfPossible(IP ip) {
		List<IDMAService> dmaList = getDMAServices(ip);
		if (dmaList.size() == 1) {
			if (dmaList.get(0) instanceof DMAService) {
				return (DMAService)dmaList.get(0);
			}
			log.debug(" DMA3 NOT supported by V2..");
			return null;
			}

		// priority to the DMA with user peripheral requests for the IP
		for (IDMAService curdma : dmaList) {
			if (curdma instanceof DMAService) {
				if (!((DMAService)curdma).getUserPeripheralRequests(ip.getInstanceName()).isEmpty()) {
					return (DMAService)curdma;
				}
			} else {
				log.debug(" DMA3 NOT supported by V2..");
			}
		}
		
		for (IDMAService curdma : dmaList) {
			if (curdma instanceof DMAService) {
				if (((DMAService)curdma).hasFifo()) {
					return (DMAService)curdma;
				}
			} else {
				log.debug(" DMA3 NOT supported by V2..");
			}
		}
		return null;
	}

	/**
	 * Matches by the instance name of the given IP, not by this IP's name, and keeps the order of
	 * the MCU's DMA set.
	 */
	protected List<IDMAService> getDMAServices(IP ip) { 
		List<IDMAService> ipDmaList = new ArrayList<>();
		List<IDMAService> dmaList = getMcu().getDmaSet().getDMAServiceList();
		
		for (IDMAService curdma : dmaList) {
			if (curdma.getIpList().contains(ip.getInstanceName())) {
				ipDmaList.add(curdma);
			}
		}
		return ipDmaList;
	}

	/**
	 * @param dma
	 */
	protected void setDMAService(DMAService dma) {
		// Registers this instance as available on the service; a null service is ignored.
		if (dma != null)
			dma.addAvailableIP(instanceName);
	}

	// get DMA service according to current mode
	public DMAServiceSet getDMAServiceSet() {
		return dmaSet;
	}

	/**
	 * Builds a new set that shares the service objects of the MCU's set, so changes to the
	 * services show through both sets.
	 */
	public DMAServiceSet getDMAServiceSet(IP ip) {		
		DMAServiceSet lDmaSet = getMcu().getDmaSet();
		DMAServiceSet newDmaSet = new DMAServiceSet();
		for (IDMAService curdma : lDmaSet.getDMAServiceList()) {
			if (curdma.getIpList().contains(ip.getInstanceName())) {
				newDmaSet.getDMAServiceList().add(curdma);
			}
		}
		return newDmaSet;
	}
	
	/**
	 * Registers this instance only on services that list it as a possible IP; services of other
	 * types are skipped.
	 */
	protected void prepareDmaCompleteConfiguration(DMAServiceSet dmaServiceSet) {
		for (IDMAService curdma : dmaServiceSet.getDMAServiceList()) {
			if (curdma instanceof DMAService) {
			   if (((DMAService)curdma).possibleIpList.contains(instanceName)) {
				  ((DMAService)curdma).addAvailableIP(instanceName);
			   }
			}
		}
	}	

	// get DMA service (DO NOT KNOW IF THE IP IS AFFECTED TO THE DMA - IT IS JUST A SERVICE)
	protected void computeDMAService() {
			// Takes a snapshot: services added to the MCU's DMA set later are not seen until this
			// is called again.
			dmaSet = getDMAServiceSet(this);
	}

	// ------------------------------------------------------------------------------------------------- Service
	public MDMAService getMDMAService() {
		return mdma;
	}

	protected void setMDMAService(MDMAService m) {
		mdma = m;
	}

	public NVICService getNVICService() {
		return nvic;
	}

    /**
     * Get the appropriate NVICService for the specified IP
     * <p>
     * If the IP is not null, the NVICService for the IP is looked for from "nvics".
     * If the found NVICService supports the Context that supporting the IP,
     * the NVICService will be returned. Otherwise, the default NVIC will be returned
     * </p>
     * @param: ip       the hardware peripheral using the NVIC service, can be null
     * @return: the appropriate nvicService for the specified IP
     */
	public NVICService getNVICService(IP ip) {
		// Iterates nvics, so the list must be set whenever a non-null IP is passed. The first
		// service sharing the IP's initialization context wins at once; otherwise a service
		// matching only by context is accepted, but only for IPs that need no
		// initialization-context choice.
		if (ip != null) {
            for (NVICService nvicInstance : nvics) {
                if (nvicInstance.sameInitializationContext(ip)) {
                    return nvicInstance;
                } else {
                    ContextAllowed caOfip = ip.getContextAllowed();
                    if (!caOfip.isInitializedChooseNeeded() && caOfip.sameContext(nvicInstance)) {
                        return nvicInstance;
                    }
                }
            }
        }
        return nvic;
	}
	
	public RIFService getRIFService() {
		return rif;
	}
	

	public List<NVICService> getNVICServiceList() {
		return nvics;
	}

	public GICService getGICService() {
		return gic;
	}

	public void setNVICService(NVICService n) {
		nvic = n;
	}

	public void setNVICServiceList(List<NVICService> nl) {
		nvics = nl;
	}

	public void setGICService(GICService g) {
		gic = g;
	}
	
	public void setRIFService(RIFService r) {
		rif = r;
	}
	
	/**
	 * No conditions means enabled. Otherwise the parser returns the failing expression (null when
	 * all hold), and its diagnostic is kept in enableDiag. A parser must be set once conditions
	 * exist.
	 */
	public boolean isEnable() {
		String expr = null;
		if (enableCond.isEmpty()) {
			return true;
		}
		expr = parser.checkCondition(enableCond.keySet(), this, null);
		if (expr != null) {
			enableDiag = enableCond.get(expr);
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Placeholders such as $IpInstance are expanded in both texts before storing. Re-adding the
	 * same expression overwrites its diagnostic and keeps its original position.
	 */
	public void addCondition(String expression, String diagnostic) {
		expression = replaceInstance(expression, getName(), getInstanceName());
		diagnostic = replaceInstance(diagnostic, getName(), getInstanceName());
		enableCond.put(expression, diagnostic);
	}
	
	/**
	 * Builds a new map with the new condition first, then copies the old entries. If the
	 * expression already existed, putAll writes its old diagnostic back, but the entry keeps the
	 * front position.
	 */
	public void addContextCondition(String expression, String diagnostic) {
		expression = replaceInstance(expression, getName(), getInstanceName());
		diagnostic = replaceInstance(diagnostic, getName(), getInstanceName());
		LinkedHashMap<String, String> enableCondTempo = new LinkedHashMap<String, String>();
		enableCondTempo.put(expression, diagnostic);
		enableCondTempo.putAll(enableCond);
		enableCond = enableCondTempo;
	}
	
	/**
	 * Stores the raw name; completeIPConfiguration expands the instance placeholders, applies
	 * context naming and registers it with the parser.
	 */
	public void setSemaphore(String sem) {
		clearRefParameterCache();
		this.semaphore = sem;
	}

	/**
	 * Load modes from XML 
	 * @param configFileName the name of the file Family_Peripheral_Instance.xml
	 * @return the loaded IP
	 */
	public static IP loadV3Modes(String configFileName) {
	// Parse failures are logged with the file name and stack trace, and null is returned instead
	// of propagating.
	try {
		ApiDbIP IpDbMgr = new ApiDbIP();
		return IpDbMgr.loadModes(configFileName);	
	} catch (Exception ex) {
		log.error("Can't parse file " + configFileName);
		log.error("", ex);
		return null;
		}
	}

	
	/**
	 * Save modes to XML 
	 * @param configFileName the name of the file Family_Peripheral_Instance.xml
	 * @return true if saved
	 */
	public boolean saveV3Modes(String configFileName) {
	// Any exception while writing becomes a false return; nothing is logged.
	try {
		ApiDbMcu.SaveXML(configFileName, this);
		return true;
	} catch (Exception e) {
		return false;
		}
	}
	
	/**
	 * @param name
	 * @param type
	 * @param defaultValue
	 * @param comment
	 * @param visible
	 * @param min
	 * @param max
	 * return
	 */
	public RefParameter addParameter(String name, String type, String defaultValue,
			String comment, Boolean visible, String min, String max, String group) {
		// Delegates with array size 0, element type "int" and separator ":", which is the
		// non-array form of a parameter.
		clearRefParameterCache();

		return this.addParameter(name, type, defaultValue, comment, visible,
				min, max, group, 0, "int", ":");
	}

	/**
	 * 
	 * @param name
	 * @param type
	 * @param defaultValue
	 * @param comment
	 * @param visible
	 * @param min
	 * @param max
	 * @param arraySize
	 * @param arrayTypeElement
	 * @return
	 */
	public RefParameter addParameter(String name, String type, String defaultValue,
			String comment, Boolean visible, String min, String max, String group,
			int arraySize, String arrayTypeElement, String separator) {
		clearRefParameterCache();

		// Appends without checking for an existing name, so several definitions with the same name
		// can coexist and are told apart later by id, condition or owner.
		RefParameter param = new RefParameter(
				this, name, type, defaultValue, comment, visible, min, max, group, arraySize, arrayTypeElement, separator);
		refParameters.add(param);
		return param;
	}

	public RefParameter addParameter(String name, String type, String defaultValue,
			String comment, Boolean visible, String min, String max, String group,
			int arraySize, String arrayTypeElement, String separator, String condition, String diagnostic) {
		clearRefParameterCache();
		RefParameter param = new RefParameter(
				this, name, type, defaultValue, comment, visible, min, max, group, arraySize, arrayTypeElement, separator);
		// The condition is attached only when present; a null condition leaves the definition
		// unconditional.
		if (condition != null) {
			param.setCondition(condition, diagnostic);
		}
		refParameters.add(param);
		return param;
	}

	public ArrayList<RefParameter> getRefParameterList(String name, String id) {
		// Returns a fresh list of every definition matching both name and id, in definition order.
		ArrayList<RefParameter> ret = new ArrayList<>();

		for (RefParameter ref : refParameters) {
			// Ids are compared by content, so a null id matches only parameters whose id is also
			// null.
			if (ref.getName().equals(name) && StringUtils.equals(ref.getId(), id)) {
				ret.add(ref);
			}
		}
		return ret;
	}

	public List<RefParameter> cloneRefParameter(String refParam, String clonedParam, String comment) {
		return cloneRefParameter(refParam, clonedParam, comment, null, null, null);
	}

	public List<RefParameter> cloneRefParameter(String refParam, String clonedParam, String comment,
			String group, String id, String tabname) {
		return cloneRefParameter(refParam, clonedParam, comment, group, id, tabname, null, null);
	}
	public List<RefParameter> cloneRefParameter(String refParam, String clonedParam, String comment,
			String group, String id, String tabname, String semaphoreBaseNames, String condition) {
		return cloneRefParameter(refParam, clonedParam, comment, group, id, tabname, semaphoreBaseNames, condition, null);
	}
	
	public List<RefParameter> cloneRefParameter(String refParam, String clonedParam, String comment,
			String group, String id, String tabname, String semaphoreBaseName, String condition,
			Map<ParamValue, String> valueErrorCondition) {
		// Each definition matching refParam and id is cloned, renamed to clonedParam, given any
		// non-null overrides, appended to refParameters and returned. Caches are flushed first
		// because the set of definitions grows.
		List<RefParameter> ret = new ArrayList<RefParameter>();
		clearRefParameterCache();
		for (RefParameter refp : getRefParameterList(refParam, id)) {
			RefParameter refpclone = null;
			// Per-value error conditions are only applied when the source has possible values. The
			// clone's value at the matching index gets the new condition together with the source
			// value's existing diagnostic.
			if(valueErrorCondition != null && !valueErrorCondition.isEmpty() && !refp.getPossibleValues().isEmpty()) {
				refpclone = refp.clone(refp.getPossibleValues());
				for(Map.Entry<ParamValue, String> mapEntry : valueErrorCondition.entrySet()) {
					int possibleValueIndex = 0;
					for(ParamValue possibleValue: refpclone.getPossibleValues()) {
						if(possibleValue.equals(mapEntry.getKey())) {
							possibleValueIndex = refpclone.getPossibleValues().indexOf(possibleValue);
							break;
						}
					}
					refpclone.getPossibleValues().get(possibleValueIndex)
					.addErrorCondition(mapEntry.getValue(),
							refp.getPossibleValues().get(possibleValueIndex).getErrorDiagnostic());
				}
			} else {
				refpclone = refp.clone();
			}
			refpclone.setName(clonedParam);
			if (comment != null) {
				refpclone.setComment(comment);
			}
			if (group != null) {
				refpclone.setGroup(group);
			}
			if (id != null) {
				refpclone.setId(id);
			}
			if (tabname != null) {
				refpclone.setTabName(tabname);
			}
			if (semaphoreBaseName != null) {
				for (RefParameterSemaphore refpSemaphore : refp.getSemaphores()) {
					// Semaphores are recreated for the clone rather than shared. With a base name,
					// it is replaced by the tab name: "SEM_BASE_X" with base "BASE" and tab "T1"
					// becomes "SEM_T1_X".
					String newSemaphoreName = refpSemaphore.getName().replace(semaphoreBaseName, tabname);
					refpclone.getSemaphores().add(new RefParameterSemaphore(getMcu(), this, newSemaphoreName, refpclone, refpSemaphore.getValueToMatch()));
				}
			} else {
				for (RefParameterSemaphore refpSemaphore : refp.getSemaphores()) {
					String newSemaphoreName = refpSemaphore.getName();
					refpclone.getSemaphores().add(new RefParameterSemaphore(getMcu(), this, newSemaphoreName, refpclone, refpSemaphore.getValueToMatch()));
				}
			}
			// The new condition reuses the diagnostic of the source definition.
			if (condition != null) {
				refpclone.setCondition(condition, refp.getDiagnostic());
			}
			refParameters.add(refpclone);
			ret.add(refpclone);
		}
		return ret;
	}

	public void deleteRefParameter(RefParameter refParam) {
		refParameters.remove(refParam);
	}

	public void addParameterValue(String paramName, String value, String comment) {
		
		// The lookup runs before the flush, so it may return a cached definition. Unknown names
		// are ignored.
		RefParameter param = getParameter(paramName);		
		clearRefParameterCache();

		if (param != null) {
			param.addValue(value, comment);
		}
	}

	public void addParameterValueWithCondition(String paramName, String value, String comment, String condition) {
		// Adds the value only to the first definition whose name and condition both match exactly;
		// later matches are left unchanged.
		List<RefParameter> listRefParameters = getAllRefParameters();

		for (RefParameter refParam : listRefParameters) {
			if (refParam.getName().equals(paramName) && refParam.getCondition().equals(condition)) {
				clearRefParameterCache();
				if (refParam != null) {
					refParam.addValue(value, comment);
					break;
				}
			}
		}
	}

	/**
	 * @return the names of all parameters
	 */
	public List<String> getAllParameters() {
		// Names in definition order; duplicate names appear once per definition.
		List<String> params = new ArrayList<String>();

		for (RefParameter param : refParameters) {
			params.add(param.getName());
		}
		return params;
	}

	public List<RefParameter> getAllRefParameters() {
		return refParameters;
	}

	/**
	 * Get the reference values of the given parameter
	 * return list containing reference values names
	 */
	public List<String> getParameterReferenceValues(String paramName) {
		// Resolves through getRefParameter, so a per-mode copy from a currently set mode takes
		// priority over the plain definition.
		RefParameter param = getRefParameter(paramName);
		return param.getReferenceValues();
	}

	public String getParameterDefaultValue(String paramName) {
		RefParameter param = this.getParameter(paramName);

		if (null != param) {
			return param.getDefaultValue();
		}
		return null;
	}

	public String getParameterInitialValue(String paramName) {
		RefParameter param = this.getParameter(paramName);

		if (null != param) {
			return param.getInitialValue();
		}
		return null;
	}

	public String getParameterDefaultValue(String paramName, String id) {
		RefParameter param = this.getParameter(paramName, id);

		if (null != param) {
			return param.getDefaultValue();
		}
		return null;
	}

	/**
	 * The index refers to refmodes, which is in definition order and includes ref modes that are
	 * not in use.
	 */
	public Map<String, List<RefValue>> getParametersPossibleValuesFromRefMode(int index) {
		return getAllRefModes().get(index).getParametersPossibleValues();
	}

	/**
	 * 
	 * @param modeName
	 * @param paramName
	 * @param values
	 */
	public void addParameterPossibleValuesToRefMode(String modeName, String paramName, List<RefValue> values) {
		// The name overloads below resolve the mode with getRefMode, which returns null for
		// unknown names or modes that are not in use; the RefMode overloads turn that null into a
		// no-op.
		addParameterPossibleValuesToRefMode(getRefMode(modeName), paramName, values);
	}
	
	public void addParameterPossibleValuesToRefMode(RefMode refMode, String paramName, List<RefValue> values) {
		// Caches are flushed before the change because getRefParameters derives each parameter's
		// possible values from the ref mode.
		clearRefParameterCache();
		if (refMode != null) {
			refMode.addParameterPossibleValue(paramName, values);
		}
	}

	/**
	 * @param modeName
	 * @param paramName
	 * @param condition
	 */
	public void addConditionToRefMode(String modeName, String paramName, String condition) {
		addConditionToRefMode(getRefMode(modeName), paramName, condition);
	}

	/**
	 * 
	 * @param refMode
	 * @param paramName
	 * @param condition
	 */
	public void addConditionToRefMode(RefMode refMode, String paramName, String condition) {
		clearRefParameterCache();
		if (refMode != null) {
			refMode.addCondition(paramName, condition);
		}
	}

	/**
	 * Remove the possible values of the parameter
	 * 
	 * @param modeName
	 * @param paramName
	 */
	public void removeParameterPossibleValuesOfRefMode(String modeName, String paramName) {
		removeParameterPossibleValuesOfRefMode(getRefMode(modeName), paramName);
	}
	
	/**
	 * Remove the possible values of the parameter
	 * 
	 * @param refMode
	 * @param paramName
	 */
	public void removeParameterPossibleValuesOfRefMode(RefMode refMode, String paramName) {
		clearRefParameterCache();
		if (refMode != null) {
			refMode.removeParameterPossibleValues(paramName);
		}
	}

	/**
	 * Clean the possible values of the parameter
	 * This means that all already existing possible values are removed
	 * 
	 * @param modeName
	 * @param paramName
	 */
	public void cleanParameterPossibleValuesOfRefMode(String modeName, String paramName) {
		cleanParameterPossibleValuesOfRefMode(getRefMode(modeName), paramName);
	}
	
	/**
	 * Clean the possible values of the parameter
	 * This means that all already existing possible values are removed
	 * 
	 * @param refMode
	 * @param paramName
	 */
	public void cleanParameterPossibleValuesOfRefMode(RefMode refMode, String paramName) {
		clearRefParameterCache();
		if (refMode != null) {
			refMode.cleanParameterPossibleValues(paramName);
		}
	}

	/**
	 * @param modeName
	 * @param paramName
	 * @param group
	 * @param tabName
	 */
	public void addParamGroupAndTabToRefMode(String modeName, String paramName, String group, String tabName) {
		addParamGroupAndTabToRefMode(getRefMode(modeName), paramName, group, tabName);
	}
	
	/**
	 * 
	 * @param refMode
	 * @param paramName
	 * @param group
	 * @param tabName
	 */
	public void addParamGroupAndTabToRefMode(RefMode refMode, String paramName, String group, String tabName) {
		clearRefParameterCache();
		if (refMode != null) {
			refMode.setParamGroupAndTab(paramName, group, tabName);
		}
	}
	
	/**
	 * @param modeName
	 * @param paramName
	 */
	public void removeParamGroupAndTabOfRefMode(String modeName, String paramName) {
		removeParamGroupAndTabOfRefMode(getRefMode(modeName), paramName);
	}

	/**
	 * 
	 * @param refMode
	 * @param paramName
	 */
	public void removeParamGroupAndTabOfRefMode(RefMode refMode, String paramName) {
		clearRefParameterCache();
		if (refMode != null) {
			refMode.removeParamGroupAndTab(paramName);
		}
	}

	/**
	 * Add BSP dependency
	 * 
	 * @param modeName
	 * @param bspName
	 * @param bspComment
	 * @param bspIPname
	 * @param bspModeName
	 */
	public void addBspDependency(String modeName, String bspName, String bspComment, String bspIPname,
			String bspModeName) {
		this.addBspDependency(this.getRefMode(modeName), bspName, bspComment, bspIPname, bspModeName);
	}
	
	/**
	 * Add BSP dependency
	 */
	public void addBspDependency(RefMode refMode, BspDependency bsp) {
		clearRefParameterCache();
		if (refMode != null) {
			refMode.addBspDependency(bsp);
		}
	}

	/**
	 * Add BSP dependency
	 * 
	 * @param refMode
	 * @param bspName
	 * @param bspComment
	 * @param bspIPname
	 * @param bspModeName
	 */
	public BspDependency addBspDependency(RefMode refMode, String bspName, String bspComment, String bspIPname,
			String bspModeName) {
		BspDependency bspDependency = null;
		// Returns null when the mode could not be resolved, so callers can tell that nothing was
		// recorded.
		clearRefParameterCache();
		if (refMode != null) {
			bspDependency = refMode.addBspDependency(bspName, bspComment, bspIPname, bspModeName);
		}		
		return bspDependency;
	}

	/**
	 * Add configuration mandatory for a mode
	 * 
	 * @param modeName
	 * @param configs
	 */
	public void addConfigsToRefMode(String modeName, List<String> configs) {
		addConfigsToRefMode(getRefMode(modeName), configs);
	}
	
	/**
	 * Add configuration mandatory for a mode
	 * 
	 * @param refMode
	 * @param configs
	 */
	public void addConfigsToRefMode(RefMode refMode, List<String> configs) {
		clearRefParameterCache();
		if (refMode != null) {
			refMode.addConfigs(configs);
		}
	}

	/**
	 * 
	 * @param name
	 * @param comment
	 * @param baseMode
	 * @param abstr
	 * @param halmode
	 */
	public RefMode addRefMode(String name, String comment, String baseMode, boolean abstr, String halmode) {
		return addRefMode(name, comment, baseMode, abstr, halmode, null, null);
	}

	/**
	 * 
	 * @param name
	 * @param comment
	 * @param baseMode
	 * @param abstr
	 * @param halmode
	 */
	public RefMode addRefMode(String name, String comment, String baseMode, boolean abstr, String halmode, String group) {
		return addRefMode(name, comment, baseMode, abstr, halmode, group, null);
	}

	/**
	 * 
	 * @param name
	 * @param comment
	 * @param baseMode
	 * @param abstr
	 * @param halmode
	 */
	public RefMode addRefMode(String name, String comment, String baseMode, boolean abstr, String halmode, String group, String condition) {
		// The new mode is bound to this IP, appended to refmodes and indexed by name. A name added
		// twice gives getRefMode two candidates, of which the first in use wins.
		clearRefParameterCache();
		RefMode ret = new RefMode(name, comment, baseMode, abstr, halmode, group, condition);
		ret.setIp(this);
		refmodes.add(ret);
		addRefModeInMap(ret);
		return ret;
	}

	public List<String> getInUseRefModes() {
		List<String> modes = new ArrayList<>();
		// Names of the ref modes in use, in definition order; a name repeats if several in-use
		// definitions share it.
		for (RefMode mode : refmodes) {
			if (mode.isInUse()) {
				modes.add(mode.getName());
			}
		}
		return modes;
	}
	
	public List<RefMode> getAllRefModes() {
		return refmodes;
	}
	
	public List<String> getAbstractRefModes() {
		List<String> modes = new ArrayList<>();
		for (RefMode mode : refmodes) {
			if (mode.isAbstract() && mode.isInUse()) {
				modes.add(mode.getName());
			}
		}
		return modes;
	}

	/**
	 * Get parameters that belong only to the given ref mode but not to its base mode
	 * @param modeName
	 * @return
	 */
	public Set<String> getOnlyRefModeParameters(String modeName) {
		// Only the mode's own parameters, without those inherited from its base. The LinkedHashSet
		// keeps the first occurrence of each name in order.
		Set<String> params = new LinkedHashSet<String>();
		RefMode refMode = this.getRefMode(modeName);

		if (null != refMode) {
			params.addAll(refMode.getParameters());
		}
		return params;
	}

	/**
	 * @param mode
	 * @return
	 */
	public List<RefParameter> getOnlyRefParameters(Mode mode) {
		// Same shaping as getRefParameters but limited to the mode's own parameters, without
		// caching or forced values. Parameters are resolved with the mode's id.
		String modeName = mode.getInternalName();
		List<RefParameter> refparams = new ArrayList<RefParameter>();
		RefMode refMode = this.getRefMode(modeName);

		if (null != refMode) {
			Set<String> allparams = this.getOnlyRefModeParameters(modeName);
			for (String param : allparams) {
				RefParameter rparam = null;
				
				rparam = this.getParameter(param, mode.getId());
				
				// check if there are some specificities
				if (this.specificParameters.containsKey(param)) {
					SpecificParameter specificParam = this.specificParameters.get(param);
					rparam = new RefParameter(rparam, specificParam.defaultValue, specificParam.possibleValues);
					refparams.add(rparam);
				} else {
					List<String> possibleValues = this.getParameterPossibleValues(modeName, param, rparam.getId());
					if (!possibleValues.isEmpty()) {
						// test if the default value matches one of the possible
						// value (else: no default value)
						boolean found = false;
						// The default survives only if it is an expression (starts with "=") or
						// equals one of the restricted values. With ["A","B"], a default "B" is
						// kept, "C" becomes "", and "=X*2" is kept.
						for (String str : possibleValues) {
							if (rparam.defaultValue != null) {
								if (rparam.defaultValue.startsWith("=") || rparam.defaultValue.equals(str)) {
                                    found = true;
                                    break;
								}
							}
						}
						if(found) {
							RefParameter refparamCopy = new RefParameter(rparam, rparam.defaultValue, possibleValues);
							refparamCopy.setDependencies(rparam.getDependencies());
							rparam = refparamCopy;
						} else {
							RefParameter refparamCopy = new RefParameter(rparam, "", possibleValues);
							refparamCopy.setDependencies(rparam.getDependencies());
							rparam = refparamCopy;
						}
					}
					refparams.add(rparam);
				}
			}
		}
		return refparams;
	}

	/**
	 * Get the list of requested configuraions for a given Mode.
	 * 
	 * @param modeName
	 * @return
	 */
	public List<String> getRefModeConfigs(String modeName) {
		// Base mode configs come first, recursively, then the mode's own: base [c1] and mode [c2]
		// give [c1, c2]. getRefMode returns null for an empty base name, which ends the recursion.
		List<String> configs = new ArrayList<String>();
		RefMode refmode = this.getRefMode(modeName);

		if (null != refmode) {
			// if the mode has a base mode, the configs of the base mode are
			// taken first
			RefMode refbasemode = this.getRefMode(refmode.getBaseMode());
			if (null != refbasemode) {
				configs.addAll(this.getRefModeConfigs(refmode.getBaseMode()));
			}
			configs.addAll(refmode.getConfigs());
		}
		return configs;
	}

	public List<BspDependency> getRefModeBspDependencies(String modeName) {
		// Same base-first order as getRefModeConfigs, but the recursion is guarded by a non-empty
		// base name.
		List<BspDependency> bspDependencies = new ArrayList<BspDependency>();
		RefMode refMode = this.getRefMode(modeName);

		if (null != refMode) {
			// if the mode has a base mode, the dependencies of the base mode are
			// taken first
			if (!refMode.getBaseMode().isEmpty()) {
				bspDependencies.addAll(this.getRefModeBspDependencies(refMode.getBaseMode()));
			}
			bspDependencies.addAll(refMode.getBspDependencies());
		}
		return bspDependencies;
	}

	/**
	 * Get the list of parameters usable by the given ref mode
	 * 
	 * @param modeName
	 * @return
	 */
	public Set<String> getRefModeParameters(String modeName) {
		return this.getRefModeParameters(modeName, modeName);
	}

	public Set<String> getRefModeParameters(String modeName, String rootName) {
		// Walks the base chain depth-first so inherited parameters come before the mode's own.
		// rootName is passed unchanged to every level's RefMode.getParameters, and the
		// LinkedHashSet drops repeated names.
		Set<String> params = new LinkedHashSet<String>();
		RefMode refMode = this.getRefMode(modeName);

		if (null != refMode) {
			// if the mode has a base mode, the parameters of the base mode are
			// taken first
			if (!refMode.getBaseMode().isEmpty()) {
				params.addAll(this.getRefModeParameters(refMode.getBaseMode(), rootName));
			}
			params.addAll(refMode.getParameters(rootName));
		}
		return params;
	}

	public boolean getRefModeParametersValue(String instanceName, String modeName) {
		// Logs the parameter values of the named instance at info level, looked up through the
		// global MCU, and returns true only if the instance exists. Keys containing "-modeName"
		// are mode keys; all others are common keys.
		boolean ok = false;
		IP ip = MxSystem.getMxMcu().getIP(instanceName);
		if (null != ip) {
			Set<String> mode_param_key = new HashSet<String>();
			List<String> mode_param_key_list = new ArrayList<String>();
			Set<String> common_param_key = new HashSet<String>();
			List<String> common_param_key_list = new ArrayList<String>();
			List<String> final_param_key_list = new ArrayList<String>();
			mode_param_key.clear();
			mode_param_key_list.clear();
			common_param_key.clear();
			common_param_key_list.clear();
			final_param_key_list.clear();
			for (RefParameter rp : ip.refParameters) {
				if (!rp.getKey().isEmpty()) {
					if (rp.getKey().contains("-" + modeName))
						mode_param_key.add(rp.getKey());
					else
						common_param_key.add(rp.getKey());
				}			
			}
			for (String k : common_param_key)
				common_param_key_list.add(k);
			Collections.sort(common_param_key_list);
			for (String k : mode_param_key)
				mode_param_key_list.add(k);
			Collections.sort(mode_param_key_list);
			// A common key is dropped if it contains a dash or equals the name part of a mode key.
			// For keys A, B, A-M and C-X with mode M, the result is [A-M, B]. With no mode keys
			// this loop never runs and every common key stays.
			for (String mp : mode_param_key_list) {
				String[] mp_split = mp.split("-");
				for (String cp : common_param_key_list) {
					if (cp.contains("-")) {
						common_param_key.remove(cp);
					} else if (cp.equals(mp_split[0])) {
						common_param_key.remove(cp);
					}
				}
			}
			common_param_key_list.clear();
			for (String k : common_param_key)
				common_param_key_list.add(k);
			for (String k : common_param_key_list)
				final_param_key_list.add(k);
			for (String k : mode_param_key_list)
				final_param_key_list.add(k);
			Collections.sort(final_param_key_list);
			// Keys with a dash are split into name and id for the lookup; plain keys resolve
			// through getRefParameter so a per-mode value is used.
			for (String k : final_param_key_list) {
				if (k.contains("-")) {
					String[] ksplit = k.split("-");
					log.info(ip.getInstanceName() + " | " + k + " = " + ip.getParameterValue(ksplit[0], ksplit[1]));
				} else
					log.info(ip.getInstanceName() + " | " + k + " = " + ip.getParameterValue(ip.getRefParameter(k)));
			}
			ok = true;
		}
		return ok;
	}

	public boolean getRefModeParametersPattern(String instanceName, String modeName, String patternName) {
		// Same report as getRefModeParametersValue, limited to keys that contain patternName as a
		// substring.
		boolean ok = false;
		IP ip = MxSystem.getMxMcu().getIP(instanceName);
		if (null != ip) {
			Set<String> mode_param_key = new HashSet<String>();
			List<String> mode_param_key_list = new ArrayList<String>();
			Set<String> common_param_key = new HashSet<String>();
			List<String> common_param_key_list = new ArrayList<String>();
			List<String> final_param_key_list = new ArrayList<String>();
			mode_param_key.clear();
			mode_param_key_list.clear();
			common_param_key.clear();
			common_param_key_list.clear();
			final_param_key_list.clear();
			for (RefParameter rp : ip.refParameters) {
				if (!rp.getKey().isEmpty()) {
					if (rp.getKey().contains(patternName)) {
						if (rp.getKey().contains("-" + modeName))
							mode_param_key.add(rp.getKey());
						else
							common_param_key.add(rp.getKey());
					}
				}
			}
			for (String k : common_param_key)
				common_param_key_list.add(k);
			Collections.sort(common_param_key_list);
			for (String k : mode_param_key)
				mode_param_key_list.add(k);
			Collections.sort(mode_param_key_list);
			for (String mp : mode_param_key_list) {
				String[] mp_split = mp.split("-");
				for (String cp : common_param_key_list) {
					if (cp.contains("-")) {
						common_param_key.remove(cp);
					} else if (cp.equals(mp_split[0])) {
						common_param_key.remove(cp);
					}
				}
			}
			common_param_key_list.clear();
			for (String k : common_param_key)
				common_param_key_list.add(k);
			for (String k : common_param_key_list)
				final_param_key_list.add(k);
			for (String k : mode_param_key_list)
				final_param_key_list.add(k);
			Collections.sort(final_param_key_list);
			for (String k : final_param_key_list) {
				if (k.contains("-")) {
					String[] ksplit = k.split("-");
					log.info(ip.getInstanceName() + " | " + k + " = " + ip.getParameterValue(ksplit[0], ksplit[1]));
				} else
					log.info(ip.getInstanceName() + " | " + k + " = " + ip.getParameterValue(ip.getRefParameter(k)));
			}
			ok = true;
		}
		return ok;
	}

	public boolean getRefModeParametersPossibleValue(String instanceName, String paramName) {
		// Gathers the possible values of every definition whose key equals paramName, removes
		// duplicates through the set, sorts and logs them. Returns true when a definition matched,
		// even one without values.
		boolean ok = false;
		Set<String> possible_value_hs = new HashSet<String>();
		List<String> possible_value_al = new ArrayList<String>();
		IP ip = MxSystem.getMxMcu().getIP(instanceName);
		if (null != ip) {
			possible_value_hs.clear();
			possible_value_al.clear();
			for (RefParameter rp : ip.refParameters) {
				if (!rp.getKey().isEmpty()) {
					if (rp.getKey().equals(paramName)) {
						List<ParamValue> pvlist = rp.possibleValues;
						for (ParamValue pv : pvlist) {
							possible_value_al.add(pv.getValue());
						}
						ok = true;
					}
				}
			}
			possible_value_hs.addAll(possible_value_al);
			possible_value_al.clear();
			possible_value_al.addAll(possible_value_hs);
			Collections.sort(possible_value_al);
			if (possible_value_al.size() > 0) {
				log.info(paramName);
				for (String pv : possible_value_al)
					log.info(" |- " + pv);
			}
		}
		return ok;
	}

	/**
	 * Get the list of possible values for a given ref mode and parameter
	 * 
	 * @param modeName
	 * @param paramName
	 * @return
	 */
	public List<String> getParameterPossibleValues(String modeName, String paramName) {
		return this.getParameterPossibleValues(modeName, paramName, null);
	}
	
	/**
	 * Get the list of possible values for a given ref mode and parameter
	 * 
	 * @param modeName
	 * @param paramName
	 * @return
	 */
	public List<String> getParameterPossibleValues(String modeName, String paramName, String id) {
		// The mode's own list wins. If it is empty the base chain is searched, and at the root of
		// the chain the definition's reference values are used. An unknown mode gives an empty
		// list.
		List<String> possibleValues = new ArrayList<String>();
		RefMode refMode = this.getRefMode(modeName);

		if (null != refMode) {
			possibleValues = refMode.getParameterPossibleValues(paramName);
			if (possibleValues.isEmpty()) {
				if (!refMode.getBaseMode().isEmpty()) {
					possibleValues = this.getParameterPossibleValues(refMode.getBaseMode(), paramName, id);
				} else {
					RefParameter param = this.getParameter(paramName, id);
					if (param != null) {
						possibleValues = param.getReferenceValues();
					}
				}
			}
		}
		return possibleValues;
	}
	
	/**
	 * @param modeName
	 * @param paramName
	 * @return the group of the given parameter associated to the given mode.
	 * If there is no group defined the method returns null.
	 */
	public String getParameterGroup(String modeName, String paramName) {
		// Null from this mode falls through to its base mode; the result is null when no level of
		// the chain defines a group.
		RefMode refMode = this.getRefMode(modeName);
		String ret = null;

		if (null != refMode) {
			ret = refMode.getParamGroup(paramName);
			if (ret == null) {
				if (!refMode.getBaseMode().isEmpty()) {
					return this.getParameterGroup(refMode.getBaseMode(), paramName);
				}
			}
		}
		return ret;
	}

	/**
	 * @param modeName
	 * @param paramName
	 * @return the Tabname of the given parameter associated to the given mode.
	 * If there is not tabname defined the parameter return null.
	 */
	public String getParameterTab(String modeName, String paramName) {
		RefMode refMode = this.getRefMode(modeName);
		String ret = null;

		if (null != refMode) {
			ret = refMode.getParamTab(paramName);
			if (ret == null) {
				if (!refMode.getBaseMode().isEmpty()) {
					return this.getParameterTab(refMode.getBaseMode(), paramName);
				}
			}
		}
		return ret;
	}	
	
	/**
	 * Get the list of attributes for a given ref mode and parameter
	 * 
	 * @param modeName
	 * @param paramName
	 * @return
	 */
	public List<RefValue> getParameterRefValue(String modeName, String paramName, String id) {
		// Walks the chain like getParameterPossibleValues. At the root, the definition's
		// ParamValues are converted into RefValues that keep each value's error condition and
		// diagnostic.
		List<RefValue> ret = new ArrayList<RefValue>();
		RefMode refMode = this.getRefMode(modeName);

		if (null != refMode) {
			ret = refMode.getParameterRefValues(paramName);
			if (ret == null || ret.isEmpty()) {
				if (!refMode.getBaseMode().isEmpty()) {
					ret = this.getParameterRefValue(refMode.getBaseMode(), paramName, id);
				} else {
					// get the param.
					ret = new ArrayList<RefValue>();
					RefParameter param = this.getParameter(paramName, id);
					if (param != null) {
						// convert the possible values(paramvalue)
						for (ParamValue val : param.possibleValues) {
							RefValue ref = new RefValue(val.value, val.comment);
							ref.addCondition(val.errorCondition, val.errorDiagnostic);
							ret.add(ref);
						}
					}
				}
			}
		}
		return ret;
	}

	public List<RefParameter> getRefParameters(String modeName) {
		return getRefParameters(modeName, null);
	}
	
	public List<RefParameter> getRefParameters(String modeName, String id) {
		// Cached per mode and id; a null id gives a key such as "Timer-null". Callers share the
		// returned list, and a flush replaces the cache map.
		String key = modeName + "-" + id;
		ArrayList<RefParameter> refparams = getRefParametersMap.get(key);
		if (refparams != null) {
			return refparams;
		} else {
			refparams = new ArrayList<RefParameter>();
		}
		RefMode refMode = this.getRefMode(modeName);

		if (null != refMode) {
			Set<String> allparams = getRefModeParameters(modeName);
			for (String param : allparams) {
				RefParameter rparam = getParameter(param, id);

				// check if there are some specificities
				if (specificParameters.containsKey(param)) {
					SpecificParameter specificParam = specificParameters.get(param);
					rparam = new RefParameter(rparam, specificParam.defaultValue, specificParam.possibleValues);
					// Parameters with a specific override are flagged as coming from the ref mode,
					// so setParameterValue keeps values equal to their default.
					rparam.isFromRefMode = true;
					refparams.add(rparam);
				} else {
					List<String> possibleValues = this.getParameterPossibleValues(modeName, param, id);
					if (!possibleValues.isEmpty()) {
						// test if the default value matches one of the possible
						// value (else: no default value)
						boolean found = false;
						// Same rule as getOnlyRefParameters: the default is kept only if it is an
						// expression or one of the mode's values; otherwise it is cleared on the
						// clone.
						for (String str : possibleValues) {
							if (rparam.defaultValue != null) {
							    if (rparam.defaultValue.startsWith("=") || rparam.defaultValue.equals(str)) {
									found = true;
									break;
								}
							}
						}

						RefParameter refparamCopy = rparam.clone();
						// The clone is flagged as coming from the ref mode only when the mode's
						// values differ from the definition's. That flag makes setParameterValue
						// store values even when they equal the default.
						refparamCopy.isFromRefMode = refparamCopy.isDifferentPossibleValueFromRefMode(possibleValues);  	
						refparamCopy.setId(id);
						if (!found) {
							refparamCopy.setDefaultValue("");
						}
						rparam = refparamCopy;

						List<RefValue> refvals = getParameterRefValue(modeName, param, id);

						// Mode values with no comment take it from the definition's value of the
						// same text. For DMA IPs they also inherit its error condition and
						// diagnostic.
						for (RefValue refval : refvals) {
							if (refval.getComment() == null) {
								for (ParamValue val : rparam.getPossibleValues()) {
									if (val.getValue().equals(refval.getValue())) {
										refval.setComment(val.getComment());
										if (isDMA()) {
											refval.addCondition(val.getErrorCondition(), val.getErrorDiagnostic());
										}
									}
								}
							}
						}

						// The clone's possible values are replaced by the mode's RefValues in mode
						// order, and their semaphores are pointed at the clone, which
						// completeIPConfiguration had left detached.
						rparam.resetPossibleValues();
						for (RefValue refval : refvals) {
							rparam.addValueAndCondition(refval.getValue(),refval.getComment(), refval.getCondition(), refval.getDiagnostic());
							for(RefParameterSemaphore sem : refval.getSemaphore()) {
								sem.setRefParameter(rparam);
							}
						}

						String str = getParameterGroup(modeName, param);
						if (str != null) {
							rparam.setGroup(str);
						}
						str = getParameterTab(modeName, param);
						if (str != null) {
							rparam.setTabName(str);
						}
					} else {
						String paramGroup = getParameterGroup(modeName, param);
						String paramTabName = getParameterTab(modeName, param);						
						// The shared definition is cloned only when a group, a tab or an id has to
						// be attached, so per-mode settings never leak into the definition.
						if ((paramGroup != null) || (paramTabName != null) || isRefParamDuplicated(param, null)) {
							if (rparam != null) {
								rparam = rparam.clone();
								rparam.setId(id);
								if (paramGroup != null) {
									rparam.setGroup(paramGroup);
								}
								if (paramTabName != null) {
									rparam.setTabName(paramTabName);
								}
							}
						}

					}
					// Null means no definition is in use for this id; the warning suggests a
					// definition that is missing its unconditional variant.
					if (rparam == null) {
						log.warn(param + " not found: check if there is a RefParameter without a condition.");
					} else {
						// special process to set calculated values deduced from external application
						if (externalAppli.isCalcultatedField(rparam.getName(), this)) {
							rparam.setDefaultValue(externalAppli.getCalculatedFieldValue(rparam.getName(), this));
						}
						refparams.add(rparam);
						// Refreshes getParameterMap after each addition, so later getParameter
						// calls in this loop return the per-mode copies already built. The map
						// ends up holding only this list's entries.
						updateCache(refparams, id);
	
						// if it's a const
						if (rparam.getPossibleValues().size() == 1) {
							setForcedValue(rparam.getName(), id, rparam.getPossibleValues().get(0).getValue());
						}
					}
				}
			}
		}
		// The final call covers an empty list too, clearing getParameterMap and the parser cache
		// for this mode.
		updateCache(refparams, id);
		getRefParametersMap.put(key, refparams);
		return refparams;
	}
	
	/**
	 * Entries with their own id are keyed "name-id". Otherwise a non-empty id is appended and also
	 * stamped onto the element. The parser cache is cleared because expression results depend on
	 * these lookups.
	 */
	protected void updateCache(List<RefParameter> refparams, String id) {
		synchronized (refparams) {
			getParameterMap.clear();
			for (RefParameter elem : refparams) {
				if (elem != null) {
					String key = elem.getName();
					if (elem.getId() != null && !elem.getId().isEmpty()) {
						key += "-" + elem.getId();
					} else if (id != null && !id.isEmpty()) {
						key += "-" + id;
						elem.setId(id);
					}
					getParameterMap.put(key, elem);
				}
			}
		}
		parser.clearCache();
	}

	/**
	 * Searches every definition with that name and returns the comment of the first equal value.
	 * If none matches, the value text itself is returned, and a null value gives "".
	 */
	public String getComment(String refParamName, String valuename){
		if (valuename == null)
			return "";
		
		for (RefParameter refparam : getAllRefParameters()) {
			if(refparam.getName().compareTo(refParamName) == 0 ){
				for (ParamValue possiblevalue : refparam.getPossibleValues()) {
					String val = possiblevalue.getValue();
					if(val != null && val.compareTo(valuename) == 0)
						return possiblevalue.getComment();
				}
			}
		}
		return valuename;
	}

	/**
	 * Resolves through getRefParameter and returns "unknown" for a missing parameter, so callers
	 * never receive null.
	 */
	public String getParameterType(String paramName) {
		RefParameter param = this.getRefParameter(paramName);
		if (null != param) {
			return param.getType();
		}
		return "unknown";
	}

	public String getParameterMinValue(String paramName) {
		RefParameter param = this.getRefParameter(paramName);

		if (null != param) {
			return "" + param.getMin();
		}
		return "";
	}

	public String getParameterMaxValue(String paramName) {
		RefParameter param = this.getRefParameter(paramName);

		if (null != param) {
			return "" + param.getMax();
		}
		return "";
	}

	/**
	 * Clear the parameters, modes and values of the IP
	 */
	public void clearData() {
		// Modes are cleared individually before the list is emptied. The listener is detached from
		// the change support and the DMA list is emptied, so the IP stops reacting to events.
		refParameters.clear();
		refmodes.clear();
		for (Mode mode : listOfModes) {
			mode.clear();
		}
		listOfModes.clear();
		currentParameterValues.clear();
		codeInputs.clear();
		clearRefParameterCache();
		if (mcuChangeSupport != null) {
			mcuChangeSupport.removePropertyChangeListener(this);
		}
		if (dmaSet != null) {
			dmaSet.dmaList.clear();
		}
	}

	public void saveConfigV3Ext(Properties confSettings) {
		// GPIO is saved under its type name and every other IP under its instance name. Required
		// parameters with no user value have their default written under the ".Ext" suffix.
		String ipName = name;
		String listParameters = "";
		int cpt = 0;

		if (!name.equals("GPIO")) {
			ipName = this.instanceName;
		}

		if (this.rootMiddleware != null) {
			confSettings.setProperty("ExtraMW." + ipName + ".Root", this.rootMiddleware);
			if (this.modeFile != null) {
				confSettings.setProperty("ExtraMW." + ipName + ".Mode", this.modeFile);
			}
			if (this.configFile != null)
				confSettings.setProperty("ExtraMW." + ipName + ".Config", this.configFile);
			if (!this.templateDirectory.isEmpty()) {
				confSettings.setProperty("ExtraMW." + ipName + ".Template", this.templateDirectory);
			}
			// Appends this IP to the comma-separated ExtraMW list: an empty list gives "I2C1", and
			// "I2C1" becomes "I2C1,SPI2".
			String extraMW = confSettings.getProperty("ExtraMW", "");
			if (!extraMW.isEmpty()) {
				extraMW = extraMW + ",";
			}
			extraMW = extraMW + ipName;
			confSettings.setProperty("ExtraMW", extraMW);
		}

		if (this.userName != null) {
			confSettings.setProperty(ipName + ".userName", userName);
		}		
		for (RefParameter refp : getAllRequiredRefParameters()) {
			if (!currentParameterValues.keySet().contains(refp.getName())) {
				String defaultValue = refp.getDefaultValue();
				if (null != defaultValue) {
					confSettings.setProperty(ipName + "." + refp.getName() + ".Ext", defaultValue);
				} 
				if (cpt > 0)
					listParameters += "," + refp.getName();
				else
					listParameters = refp.getName();
			}			
		}
		if (cpt > 0) {
			confSettings.setProperty(ipName + ".IPParameters.Ext.", listParameters);
		}		
	}

	/**
	 * Save IP configuration in V3 properties MicroXplorer_config.ioc
	 * 
	 * @param confSettings
	 */
	public void saveConfigV3(Properties confSettings) {
		
		// Forced values are undone first so they are not persisted and the user values they
		// displaced are saved instead; the flush makes later reads recompute.
		resetForcedValue();	
		
		clearRefParameterCache();

		String listParameters = "";
		
		
		RCCService rcc = mcu.getRCCService();
		// Keys take the form prefix + "." + parameter key, for example "USART2.BaudRate" or
		// "USART2.Speed-1#Async".
		String ipName = name;
		if (!name.equals("GPIO")) {
			ipName = this.instanceName;
		}
		
		if (this.userName != null) {
			confSettings.setProperty(ipName + ".userName", userName);			
		}
		
		if (this.rootMiddleware != null) {
			confSettings.setProperty("ExtraMW." + ipName + ".Root", this.rootMiddleware);
			if (this.modeFile != null) {
				confSettings.setProperty("ExtraMW." + ipName + ".Mode", this.modeFile);
			}
			if (this.configFile != null)
				confSettings.setProperty("ExtraMW." + ipName + ".Config", this.configFile);
			if (!this.templateDirectory.isEmpty()) {
				confSettings.setProperty("ExtraMW." + ipName + ".Template", this.templateDirectory);
			}
			String extraMW = confSettings.getProperty("ExtraMW", "");
			if (!extraMW.isEmpty()) {
				extraMW = extraMW + ",";
			}
			extraMW = extraMW + ipName;
			confSettings.setProperty("ExtraMW", extraMW);
		}
		int cpt = 0;
		List<String> parmDonotSave = new ArrayList<>();
		// Iterates over a copy of the values. EA_ parameters whose default matches "[...PATH]...",
		// such as "[PROJECT_PATH]/x", are still listed in IPParameters but their values are not
		// written.
		Map<String, String> tmpCurrentParams = new HashMap<>();
		for (String param : currentParameterValues.keySet()) {
			tmpCurrentParams.put(param, currentParameterValues.get(param));
		}
		for (String param : tmpCurrentParams.keySet()) {
			if (param.startsWith("EA_")) {
				RefParameter refparam = getRefParameter(param);
				if (refparam == null) {
					continue;
				}
				String defaultValue = refparam.getDefaultValue();
				if ((defaultValue != null) && (defaultValue.matches("\\[(.*)PATH\\](.*)"))) {
					parmDonotSave.add(param);
				}
			}			
		}

		for (String param : currentParameterValues.keySet()) {
			if (cpt > 0)
				listParameters += "," + param;
			else
				listParameters = param;
			
			// RCC values go through the RCC service's formatter before being written, and always
			// count towards the list.
			if (name.equals("RCC")) {
				String currentValue = currentParameterValues.get(param);
				String formattedCurrentValue = rcc.getFormatParameterValue(currentValue);
				confSettings.setProperty(ipName + "." + param, formattedCurrentValue);				
				cpt++;
				continue;
			}
			if (!parmDonotSave.contains(param)) {
				confSettings.setProperty(ipName + "." + param, currentParameterValues.get(param));
			}				
			cpt++;
		}
		// The IPParameters index is written only when at least one value exists; loadConfigV3
		// reads it back to know which keys to restore.
		if (cpt > 0) {
			confSettings.setProperty(ipName + ".IPParameters", listParameters);
		}

		String listOfParametersWithNoCheck = "";
		int numberOfParametersWithNoCheck = 0;
		for (String paramState : ipParametersWithoutCheck) {
			if (numberOfParametersWithNoCheck > 0) {
				listOfParametersWithNoCheck += "," + paramState;
			} else {
				listOfParametersWithNoCheck = paramState;
			}
			numberOfParametersWithNoCheck++;
		}
		if (numberOfParametersWithNoCheck > 0) {
			confSettings.setProperty(ipName + ".IPParametersWithoutCheck", listOfParametersWithNoCheck);
		}
	}

	/**
	 * Load the IP configuration in V3 form MicroXplorer_config.ioc
	 * 
	 * @param confSettings
	 */
	public void loadConfigV3(Properties confSettings, Mcu loadedMcu) {
		// Existing values are dropped before reading, so the loaded file fully replaces the IP's
		// state. A missing userName key resets the override to null.
		currentParameterValues.clear();
		String ipName = name;
		this.clearRefParameterCache();

		if (!name.equals("GPIO")) {
			ipName = this.instanceName;
		}
		userName = confSettings.getProperty(ipName + ".userName");
		String ipParameters = confSettings.getProperty(ipName + ".IPParameters", "");
		if (!ipParameters.isEmpty()) {
			StringTokenizer periphsListTok = new StringTokenizer(ipParameters, ",");
			while (periphsListTok.hasMoreTokens()) {
				String token = periphsListTok.nextToken();
				String param = token;
				String id = null;
				// A token such as "Speed-1#Async" splits into name "Speed" and id "1#Async"; only
				// the text between the first and second dash becomes the id.
				if (param.contains("-")) {
					String[] params = param.split("-");
					param = params[0];
					id = params[1];
				}
				String value = "";
				// For one device family, a stored value naming PLLP is renamed to PLLSAIP for the
				// PLLSAIP token.
				if (this.getName().equals("RCC") && token.equals("PLLSAIP") && loadedMcu.getFamily().equals("STM32F7")) {
					value = confSettings.getProperty(ipName + "." + token, "");
					value = value.replace("PLLP", "PLLSAIP");
				} else {
					value = confSettings.getProperty(ipName + "." + token, "");					
				}
				
				// Empty values are skipped, and RCC tokens ending in "ClockTree" are never
				// restored.
				if (!value.isEmpty() && (!this.getName().equals("RCC") || (this.getName().equals("RCC") && !token.endsWith("ClockTree")))) {
					if (this.getName().equals("RCC")) {
						// WB : Clock parameter message 
						String []specialParam = {"RCC_RTC_Clock_SourceVirtual", "RTCClockSelectionVirtual","PLLSourceVirtual", "PLLSourceVirtualString", "SYSCLKSourceVirtual"};

						// Virtual RCC parameters mirror their plain counterpart when they are
						// defined: loading "PLLSource" also sets "PLLSourceVirtual" and
						// "PLLSourceVirtualString", because stripping "Virtual" or "VirtualString"
						// from those names gives "PLLSource".
						for (int i = 0; i < specialParam.length; i++) {
							String realName = specialParam[i];
							if ((this.getParameter(realName)) != null) {
								if (param.equals(realName.replace("Virtual", "")) || param.equals(realName.replace("VirtualString", ""))) {
									setCurrentParameterValue(realName, id, value);
								}
							}
						}

						// "Virtual" has 7 characters, so on that family "SYSCLKSourceVirtual" also
						// sets "SYSCLKSource".
						if ((loadedMcu.getFamily().equals("STM32WB")) && (param.endsWith("Virtual"))) {
								setCurrentParameterValue(param.substring(0, param.length() - 7), id, value);
						}
						// "VirtualString" has 13 characters and "String" has 6, so
						// "PLLSourceVirtualString" also sets "PLLSource" and "PLLSourceVirtual".
						if ((param.endsWith("VirtualString"))) {
								setCurrentParameterValue(param.substring(0, param.length() - 13), id, value);
								setCurrentParameterValue(param.substring(0, param.length() - 6), id, value);
	
						}
					}

					// evaluate expression values
					if(value.startsWith("=")){
						// Values beginning with "=" are evaluated by the parser and rounded. If
						// the text contains "0x", the result is written in hex: "=0x10*2" becomes
						// "0x20". Evaluation errors keep the original text.
						try{
							if(value.contains("0x"))
								value = "0x"+Long.toHexString(Math.round(parser.evaluate(value.substring(1), this, null)));
							else
								value = Long.toString(Math.round(parser.evaluate(value.substring(1), this, null)));
						
						} catch (Exception e){
							//malformed number 
						}
					}
					setCurrentParameterValue(param, id, value);

					// WB : keep the PLLSource parameter names in sync
					if (param.equals("PLLSourceVirtual") || param.equals("PLLSourceVirtualString")) {
						setCurrentParameterValue("PLLSource", id, value);
						setCurrentParameterValue("PLLSourceVirtual", id, value);
						setCurrentParameterValue("PLLSourceVirtualString", id, value);
					}
				}
				// An id like "3#ModeA" recreates a non-pinout mode named ModeA with that id and
				// records 3 as a used id, keeping the list sorted. A malformed prefix is silently
				// ignored.
				try {
					// add Nonpinout mode by reading ip parameters
					if (id != null && id.contains("#")) {
						String[] modeElem = id.split("#");
						if (!isNonpinoutModeExist(modeElem[1], id)) {
							listOfNonPinoutModes.add(new Mode(this, modeElem[1], id));
							availableModesId.add(Integer.parseInt(modeElem[0]));
							Collections.sort(availableModesId);
						}
					}
				} catch (Exception e) {
				}
			}
		}
		try {
			// Restores the no-check keys and raises the project-wide no-check flag when any exist;
			// parse failures are ignored.
			String ipParametersWithNoCheck = confSettings.getProperty(ipName + ".IPParametersWithoutCheck", "");
			if (!ipParametersWithNoCheck.isEmpty()) {
				StringTokenizer periphsListTok = new StringTokenizer(ipParametersWithNoCheck, ",");
				while (periphsListTok.hasMoreTokens()) {
					String token = periphsListTok.nextToken();
					String param = token;
					String id = null;
					if (param.contains("-")) {
						String[] params = param.split("-");
						param = params[0];
						id = params[1];
					}					
					this.setNoCheckForParameter(param, id);
				}
				CodeGenerator.getProjectSettings().setIsnocheck(true);
			}
		} catch (Exception e) {
		}

		// Recomputes the used flag from the restored modes and values.
		this.setUsed();
	}

	/**
	 * Load the IP configuration in V3 form MicroXplorer_config.ioc
	 * 
	 * @param confSettings
	 */
	public void tryLoadIPConfigV3(Properties confSettings, String ipName) {
		// Lighter variant of loadConfigV3: it keeps existing values and reads under the given
		// prefix, with no userName, RCC virtual handling, expression evaluation or no-check list.
		String ipParameters = confSettings.getProperty(ipName + ".IPParameters", "");
		if (!ipParameters.isEmpty()) {
			StringTokenizer periphsListTok = new StringTokenizer(ipParameters, ",");
			while (periphsListTok.hasMoreTokens()) {
				String token = periphsListTok.nextToken();
				String param = token;
				String id = null;
				if (param.contains("-")) {
					String[] params = param.split("-");
					param = params[0];
					id = params[1];
				}
				String value = confSettings.getProperty(ipName + "." + token, "");
				if (!value.isEmpty() && (!this.getName().equals("RCC")
						|| (this.getName().equals("RCC") && !token.endsWith("ClockTree"))))
					setCurrentParameterValue(param, id, value);
				try {
					if (id != null && id.contains("#")) {
						String[] modeElem = id.split("#");
						if (!isNonpinoutModeExist(modeElem[1], id)) {
							listOfNonPinoutModes.add(new Mode(this, modeElem[1], id));
							availableModesId.add(Integer.parseInt(modeElem[0]));
							Collections.sort(availableModesId);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * @return true if one mode at least is set
	 */
	public boolean isUsed() {
		return isUsed;
	}

	/**
	 * set the used flag to true when one mode at least is set else to false
	 */
	public void setUsed() {
		// Any root mode set makes the IP used. With no modes at all, the parser condition
		// "<instance>_NOT_USED" decides. If modes exist but none is set, the IP is unused. The
		// parser must be set for the no-mode case.
		for (Mode mode : listOfModes) {
			if (mode.isSet()) {
				isUsed = true;
				return;
			}
		}
		// Third-party packs normalize their instance name with normalizePdscString before the
		// suffix is appended, so the condition name matches the pack naming.
		if (this instanceof ThirdPartySw) {
			String condition = this.getInstanceName();
			ThirdPartySw sw = (ThirdPartySw) this;
			condition = ThirdPartySw.normalizePdscString(condition);
			condition += "_NOT_USED";
			isUsed = listOfModes.isEmpty() ? !parser.checkCondition(condition) : false;
		} else {
			isUsed = listOfModes.isEmpty() ? !parser.checkCondition(this.getInstanceName() + "_NOT_USED") : false;
		}
	}

	/**
	 * return the list of the currently selected modes (leaf mode)
	 * 
	 * @return all mode set of the IP
	 */
	public List<Mode> getModesSet() {
		List<Mode> setmodes = new ArrayList<Mode>();

		for (Mode mode : listOfModes) {
			setmodes.addAll(mode.getModesSet());
		}
		return setmodes;
	}

	/**
	 * return the list of the currently selected modes (leaf mode)
	 * 
	 * @return all mode set of the IP
	 */
	public List<Mode> getModesSetV2() {
		List<Mode> setmodes = new ArrayList<Mode>();

		for (Mode mode : listOfModes) {
			setmodes.addAll(mode.getModesSetV2());
		}
		return setmodes;
	}

	/**
	 * @return the modes set, including the non pinout modes
	 */
	public List<Mode> getAllModesSet() {
		// Has side effects: an ADC with no mode set loses all current values and every non-pinout
		// mode whose id contains "#". Otherwise the non-pinout modes are appended. The used flag
		// is then recomputed from the result.
		List<Mode> setmodes = new ArrayList<Mode>();

		for (Mode mode : listOfModes) {
			setmodes.addAll(mode.getModesSet());
		}
		// ADC without mode set: drop the non pinout modes and the parameter values
		if (setmodes.isEmpty() && this.isADC) {
			List<Mode> tmp = new ArrayList<Mode>();
			tmp.addAll(listOfNonPinoutModes);
			currentParameterValues.clear(); 
			for (Mode mode : tmp) {
				if (mode.getId().contains("#")) {
					listOfNonPinoutModes.remove(mode);
				}
			}
		} else {
			for (Mode mode : listOfNonPinoutModes) {
				setmodes.add(mode);
			}
		}
		
		// The IP counts as used only when some mode is set and the NOT_USED condition does not
		// hold.
		if (this instanceof ThirdPartySw) {
			String condition = this.getInstanceName();
			ThirdPartySw sw = (ThirdPartySw) this;
			condition = ThirdPartySw.normalizePdscString(condition);
			condition += "_NOT_USED";
			isUsed = !setmodes.isEmpty() ? !parser.checkCondition(condition) : false;
		} else {
			isUsed = !setmodes.isEmpty() ? !parser.checkCondition(this.getInstanceName() + "_NOT_USED") : false;
		}
		
		return setmodes;
	}

	/**
	 * 
	 * @return
	 */
	public List<String> getAllModesNameSet() {
		List<Mode> setmodes = this.getAllModesSet();
		List<String> modes = new ArrayList<String>();

		for (Mode mode : setmodes) {
			modes.add(mode.getInternalName());
		}
		return modes;
	}

	/**
	 * Checks the enable condition of every mode and updates the used flag.
	 * 
	 * @return false if a mode of the IP is not enabled
	 */
	public boolean checkEnable() {
		// Every mode is checked even after one fails, so each mode updates its own enable state.
		// The used flag counts any set mode, or the NOT_USED condition when there are no modes.
		boolean ret = true;
		boolean localUse = false;

		for (Mode mode : listOfModes) {
			if (!localUse && mode.isSet()) {
				localUse = true;
			}
			if (!mode.checkEnable()) {
				ret = false;
			}
		}
		if (this instanceof ThirdPartySw) {
			String condition = this.getInstanceName();
			ThirdPartySw sw = (ThirdPartySw) this;
			condition = ThirdPartySw.normalizePdscString(condition);
			condition += "_NOT_USED";
			isUsed = localUse || (listOfModes.isEmpty() ? !parser.checkCondition(condition) : false);
		} else { 
			isUsed = localUse || (listOfModes.isEmpty() ? !parser.checkCondition(this.getInstanceName() + "_NOT_USED") : false);
		}

		return ret;
	}

	/**
	 * only taken into account for leaf modes
	 */
	public void checkAvailability() {
		// Availability is recomputed only for leaf modes.
		for (Mode mode : getLeafModes()) {
			mode.setAvailability(mode.checkAvailability());
		}
	}

	/**
	 * Only used IPs are checked. The keys are copied first because the lookups below can change
	 * the map. Each problem is reported as an optional message; nothing is fixed here.
	 */
	public void checkAfterMcuConfiguration() {
		if (!isUsed()) {
			return;
		}
		List<String> configParameters = new ArrayList<String>();
		Iterator<String> iterKey = currentParameterValues.keySet().iterator();
		while (iterKey.hasNext()) {
			configParameters.add(iterKey.next());
		}
		for (String theParam : configParameters) {
			String key = theParam;
			String id = "";
			if (theParam.contains("-")) {
				String[] theParamSplitted = theParam.split("-");
				key = theParamSplitted[0];
				id = theParamSplitted[1];
			}
			// A key like "Baud-3#Async" is checked as parameter "Baud" with id "3#Async".
			RefParameter param = this.getRefParameter(key);		
			if (param != null) {
				if (!id.isEmpty() && !this.mcu.isModeCurrentlySet(id)) {
				 	String[] modeElem = id.split("#");
				 	String nonPinoutMode;
				 	String idNonPinoutMode;
					// "3#Async" gives mode name "Async" and is matched by its full id. An id
					// without "#" is taken as the mode name with an empty id, which
					// isNonpinoutModeExist matches against any id because endsWith("") is always
					// true.
					if (modeElem.length == 2) {
						nonPinoutMode = modeElem[1];
						idNonPinoutMode = id;
					}
					else {
						nonPinoutMode = id;
						idNonPinoutMode = "";
					} 
					if (!isNonpinoutModeExist(nonPinoutMode, idNonPinoutMode)) {
							MxSystem.output().optionalMessage(0,
									"IP (" + this.getInstanceName() + ") : Parameter (" + key + ") has Id (" + id + ") currently not set");						
					}
				}
				 {
					// The value is read through getParameterValue, so a parameter with no stored
					// value is checked against its default.
					if (!param.isPossibleValue(this.getParameterValue(param, param.getId()))) {						
						MxSystem.output().optionalMessage(0,
								"IP (" + this.getInstanceName() + ") : Parameter (" + key + ") has invalid value ("
										+ currentParameterValues.get(key) + ")");						
					}
				}
			} else {
				MxSystem.output().optionalMessage(0,
						"IP (" + this.getInstanceName() + ") : Invalid parameter (" + key + ")");
			}
		}
	}

	/**
	 * Disable associated modes as well as alternate functions
	 */
	public void disableAll() {
		for (Mode mode : listOfModes) {
			mode.disableAll();
		}
		clearRefParameterCache();
		isUsed = false;
	}

	/**
	 * return the list of the father modes
	 * 
	 * @return
	 */
	public List<Mode> getFatherModes() {
		// Starts from the first root's submodes. Father modes are collected directly, and other
		// modes contribute the father modes they contain.
		List<Mode> parents = new ArrayList<Mode>();

		for (Mode mode : getModes()) {
			if (mode.isFatherMode()) {
				parents.add(mode);
			} else {
				parents.addAll(mode.getFatherModes());
			}
		}
		return parents;
	}

	public List<Mode> getLeafModes() {
		List<Mode> leafModes = new ArrayList<Mode>();

		for (Mode mode : listOfModes) {
			leafModes.addAll(mode.getLeafModes());
		}
		return leafModes;
	}

	/**
	 * The given input parameter is a list that represent the data imported from an
	 * external application.
	 * 
	 * @param inputs
	 */
	public void setCodeInputList(List<CodeInput> inputs) {
		codeInputs.clear();
		codeInputs.addAll(inputs);
	}

	/**
	 * This list is imported from an external application.
	 * 
	 * @return
	 */
	public List<CodeInput> getCodeInputList() {
		return codeInputs;
	}

	/**
	 * Once all the parameters values are imported, check that there is no missing
	 * ones
	 * 
	 * @return
	 */
	public boolean isAllParamsConfigured() {
		// Flushes first so the required list reflects the current modes, then stops at the first
		// parameter with neither a value nor a usable default.
		this.clearRefParameterCache();
		for (RefParameter refp : this.getAllRequiredRefParameters()) {
			if (!this.isParameterConfigured(refp.getName(), refp.getId())) {
				return false;
			}
		}
		return true;
	}

	private boolean hasVisibleParameters() {
		for (RefParameter lRefParameter : refParameters) {
			if (lRefParameter.isVisible())
				return true;
		}
		return false;
	}

	/**
	 * The parser condition "<instance>_NOT_VISIBLE" hides the IP; it is skipped while no parser is
	 * set. An IP without modes is visible only if some definition is visible.
	 */
	public boolean isVisible() {
		if (this instanceof ThirdPartySw) {
			String condition = this.getInstanceName();
			ThirdPartySw sw = (ThirdPartySw) this;
			condition = ThirdPartySw.normalizePdscString(condition);
			condition += "_NOT_VISIBLE";
			if ((this.parser != null) && (this.parser.checkCondition(condition))) {
				return false;
			}
		} else {
			if ((this.parser != null) && (this.parser.checkCondition(this.getInstanceName() + "_NOT_VISIBLE"))) {
				return false;
			}
		}
		if (getModes().isEmpty()) {
			return hasVisibleParameters();
		}
		return true;
	}

	public boolean hasParametersToShow() {
		// Read as (used and has visible parameters) or (no modes and has visible parameters).
		return isUsed() && hasVisibleParameters() || getModes().isEmpty() && hasVisibleParameters();
	}

	/**
	 * True when a value is stored under the plain name (no id) or under "name-id", or when the
	 * definition is hidden or has a non-null default to fall back on.
	 */
	public boolean isParamavailable(String paramName, String id) {

		if ((id == null) && currentParameterValues.containsKey(paramName))
			return true;
		if ((id != null) && currentParameterValues.containsKey(paramName + "-" + paramName))
			return true;
		if ((id != null) && currentParameterValues.containsKey(paramName + "-" + id))
			return true;
		RefParameter refp = this.getParameter(paramName, id);
		if ((refp != null) && (refp.isVisible() == false || (refp.getDefaultValue()) != null)) {
			return true;
		}
		return false;
	}

	public boolean isParamavailable(String paramName) {
		return isParamavailable(paramName, null);
	}

	public boolean isParameterConfigured(String param, String id) {
		return isParamavailable(param, id);
	}

	public boolean isParameterConfigured(String param) {
		return isParameterConfigured(param, null);
	}

	/**
	 * @param param
	 * @param id
	 * @param value
	 */
	protected boolean setCurrentParameterValue(String param, String id, String value) {
		// Ids are appended as "-id": ("Mode", "2#X") gives key "Mode-2#X".
		String key = param;

		if (id != null && !id.isEmpty()) {
			key += "-" + id;
		}
		// A direct set takes the key away from the forced values, so resetForcedValue will not
		// overwrite or remove the user's value.
		forcedValue.remove(key);
		
		String cur = currentParameterValues.get(key);
		// Returns false without touching the caches when the value is unchanged, including both
		// old and new being null.
		if (cur != null && cur.equals(value) || (cur == null && value == null)) {
			return false;
		}
		
		// a null value is not stored: the entry is removed
		if(value != null)
			currentParameterValues.put(key, value);
		else
			currentParameterValues.remove(key);

		this.clearRefParameterCache();
		return true;
	}
	
	// values forced by single possible value parameters, with the user values they replaced
	protected HashSet<String> forcedValue = new HashSet<String>();
	/**
	 * Value each forced key displaced, keyed the same way. Keys that had no value are absent here,
	 * so resetForcedValue removes them instead of restoring.
	 */
	private HashMap<String, String> savedUserValue = new HashMap<String, String>();
	
	/**
	 * Writes the single allowed value, first saving any different existing value. Returns early
	 * when the value is already the same, so nothing is marked as forced in that case.
	 */
	private void setForcedValue(String param, String id, String value) {
		String key = param;

		if (id != null && !id.isEmpty()) {
			key += "-" + id;
		}
		
		String cur = currentParameterValues.get(key);
		if (cur != null && cur.equals(value) || (cur == null && value == null)) {
			return;
		}
		if (cur != null) {
		   savedUserValue.put(key, cur);
		}
		// a null value is not stored: the entry is removed
		if(value != null)
			currentParameterValues.put(key, value);
		else
			currentParameterValues.remove(key);

		this.clearRefParameterCache();
		forcedValue.add(key);
	}
	
	/**
	 * Restores each forced key to its saved user value, or removes it if there was none. With user
	 * value "A" forced to "B", a reset puts back "A". Caches are flushed only when something was
	 * forced.
	 */
	protected void resetForcedValue() {		
		for (String key : forcedValue) {
			if (savedUserValue.containsKey(key)) {
				currentParameterValues.put(key,savedUserValue.get(key));
			} else {
				currentParameterValues.remove(key);			
			}
		}
		if (!forcedValue.isEmpty()) {
		   forcedValue.clear();
		   savedUserValue.clear();
		   this.clearRefParameterCache();
		}
	}

	/**
	 * Set a current value for a given parameter. This method supports parameters with
	 * single ID, it will not work with multiple IDs. For multiple ID support, use
	 * setParameterValue(String parameter, String value, String id).
	 * 
	 * @param parameter
	 * @param value
	 * @return
	 */
	public boolean setParameterValue(String parameter, String value) {
		return setParameterValue(parameter, value, null);
	}

	/**
	 * Shared switch for event firing. setParameterValueNoFire turns it off only for the duration
	 * of its own call.
	 */
	protected boolean fire = true;
	
	/**
	 * Any setter reached while the flag is off also skips its event.
	 */
	public boolean setParameterValueNoFire(String parameter, String value) {
		fire = false;
		boolean ret =  setParameterValue(parameter, value, null);
		fire = true;
		return ret;
	}

	
	/**
	 * Set a current value for a given parameter
	 * 
	 * @param parameter
	 * @param value
	 * @return
	 */
	public boolean setParameterValue(String parameter, String value, String id) {
		// The definition is looked up by name only, ignoring id. Unknown names are stored raw and
		// always report success.
		RefParameter refp = this.getParameter(parameter);

		if (refp != null) {
			return setParameterValue(refp, value, id);
		} else {
			this.setCurrentParameterValue(parameter, id, value);
			return true;
		}
	}

	/**
	 * Set a current value for a given parameter. the real curent value only if
	 * it's different
	 * from the default (else contains null)
	 * 
	 * @param refp
	 * @param value
	 * @return true if ok
	 */
	public boolean setParameterValue(RefParameter refp, String value, String id) {
		// A value equal to the default is stored as null, which removes the key so reads fall back
		// to the default: with default "8", setting "8" deletes the entry. Parameters from a ref
		// mode keep the explicit value.
		boolean result = false;

		if (refp != null) {
			if (refp.isFromRefMode || !(refp.getDefaultValue() != null && value != null && value.equals(refp.getDefaultValue()))) {
				result = this.setCurrentParameterValue(refp.getName(), id, value);
			} else {
				result = this.setCurrentParameterValue(refp.getName(), id, null);
			}
			// Events fire only after a real change and once change support exists; third-party
			// packs send the parameter name and value in the event.
			if ((result == true) && (mcuChangeSupport != null)) {
				this.clearRefParameterCache();
				if (fire) {
					if (this instanceof ThirdPartySw) {
						mcuChangeSupport.firePropertyChange("EventMcuSetThirdPartyParameter", instanceName,
								refp.getName() + ";" + value);
					} else {
						mcuChangeSupport.firePropertyChange("EventMcuSetIPParameter", instanceName, "Never Mind");
					}
				}
			}
			// Any known parameter reports success, changed or not; only a null definition returns
			// false.
			result = true;
		}
		return result;
	}

	/**
	 * Matches on the internal name and an id suffix: name "X" with id "2#X" matches a mode whose
	 * id is "2#X".
	 */
	public boolean isNonpinoutModeExist(String name, String id) {
		boolean result = false;
		for (Mode m : listOfNonPinoutModes) {
			if (m.getInternalName().equals(name) && m.getId().endsWith(id)) {
				return true;
			}
		}
		return result;
	}

	/**
	 * Get the value associated to the RefParameter
	 * 
	 * @param param
	 * @return an unmodifiable String
	 */
	public String getParameterValue(RefParameter param) {
		return getParameterValue(param, null);
	}

	/**
	 * Get the value associated to the RefParameter
	 * 
	 * @param param
	 * @param id
	 * @return the current value, else the default value
	 */
	public String getParameterValue(RefParameter param, String id) {
		// Lookup order: "name-id", then "name-" plus the definition's own id, then the plain name.
		// For a definition without an id, any key whose part before the first dash is the name
		// matches, and the last one found wins. With nothing stored, the default is used,
		// evaluated as an expression unless it references only checked parameters.
		if (param == null) {
			return null;
		}
		String paramName = param.getName();
		String key = paramName;
		if ((id != null) && (!(id.isEmpty()))) {
			key += "-" + id;
		}

		// Retries with the definition's own id when the requested key is absent.
		if ((!(this.currentParameterValues.containsKey(key))) && (param.getId() != null)) {
			if (!key.equals(paramName + "-" + param.getId())) {
				key = paramName + "-" + param.getId();
			}
		}

		// Example: a definition without an id and the stored key "Speed-1#A" set to "Fast". A
		// lookup with a null id misses "Speed", then the scan finds "Speed-1#A" and returns
		// "Fast".
		if (!currentParameterValues.containsKey(key)) {
			if (key.equals(paramName) && id != null) {
				// stop the search if ID is not null
				key = null;
			} else {
				key = paramName;
				if (!currentParameterValues.containsKey(paramName)) {
					key = null;
					if (param.getId() == null) {
						List<String> paramVal = new ArrayList<String>(currentParameterValues.keySet());
						Iterator<String> iterKey = paramVal.iterator();
						while (iterKey.hasNext()) {
							String key1 = iterKey.next();
							String[] keyElem = key1.split("-");
							if (keyElem[0].equals(paramName))
								key = key1;
						}
					}
				}
			}
		}

		if (key != null) {
			return currentParameterValues.get(key);

		} else {
			// No stored value: the default text either goes through the expression evaluator or is
			// returned as the plain default, depending on what it references.
			boolean paramState = false;
			String defaultValueString = param.getDefaultValueString();
			paramState = param.valueContainsOnlyCheckedParameters(defaultValueString);
			if (!paramState) {
				return param.getExpressionValue(defaultValueString);
			} else {
				return param.getDefaultValue();
			}
		}
	}

	/**
	 * Get the value associated to the RefParameter
	 * 
	 * @param param
	 * @return an unmodifiable String
	 */
	public String getParameterDisplayValue(RefParameter param) {
		if (param == null) {
			return "";
		}
		return getParameterDisplayValue(param, param.getId());
	}

	/**
	 * Get the value associated to the RefParameter
	 * 
	 * @param param
	 * @return an unmodifiable String
	 */
	public String getParameterDisplayValue(RefParameter param, String id) {
		// With a display formula, the stored number is bound to the variable "value" and the
		// formula is evaluated. For "value/1000", "48000000" shows as 48000. Non-numeric values or
		// formula errors return the raw text.
		String str = getParameterValue(param, id);
		try {
			if (param.getDisplay() != null) {
				parser.setVariable("value", Double.parseDouble(str));
				parser.setExpression(param.getDisplay());
				str = param.getStringValue(this.parser.evaluate());
			}
		} catch (Exception e) {

		}
		return str;
	}

	public boolean setParameterDisplayValue(String parameter, String value) {
		return setParameterDisplayValue(parameter, null, value);
	}

	/**
	 * Converts a display value back with the inverse formula, rounds it to two decimals, then
	 * stores it through setParameterValue. For "value/1000000", "48" becomes 48000000. On any
	 * failure the text is stored unchanged.
	 */
	public boolean setParameterDisplayValue(String parameter, String id, String value) {
		RefParameter param = getParameter(parameter, id);
		// English symbols force a dot as the decimal separator, so Double.parseDouble can read the
		// formatted text back in any default locale.
		DecimalFormat df = new DecimalFormat("########.00", new DecimalFormatSymbols(Locale.ENGLISH));

		if (param != null && param.getDisplay() != null) {
			try {
				parser.setExpression(param.getDisplay());
				value = param.getStringValue(Double.parseDouble(df.format(this.parser.evaluateInverse(Double.parseDouble(value)))));
			} catch (Exception e) {
				// do nothing formula not correct
			}
		}
		return setParameterValue(parameter, value, id);
	}

	/**
	 * No check and notification
	 * 
	 * @param parameter
	 * @param id
	 * @param value
	 * @return
	 */
	public boolean setParameterDisplayValueNoCheckOnDefault(String parameter, String id, String value) {
		// Same inverse conversion as setParameterDisplayValue but without the two-decimal
		// rounding, and the value is stored even when it equals the default.
		RefParameter param = this.getParameter(parameter, id);

		if (param != null && param.getDisplay() != null) {
			try {
				parser.setExpression(param.getDisplay());
				value = param.getStringValue(this.parser.evaluateInverse(Double.parseDouble(value)));
			} catch (Exception e) {
				// do nothing formula not correct
			}
		}
		return setParameterValueNoCheckOnDefault(parameter, value, id);
	}

	/**
	 * No check and notification
	 * 
	 * @param parameter
	 * @param value
	 * @return true if ok
	 */
	public boolean setParameterValueNoCheckOnDefault(String parameter, String value, String id) {
		// Unlike setParameterValue, this resolves the definition with the id and never replaces a
		// default-equal value with null.
		RefParameter refp = this.getParameter(parameter, id);

		if (refp != null) {
			return setParameterValueNoCheckOnDefault(refp, value, id);
		} else {
			this.setCurrentParameterValue(parameter, id, value);
			return true;
		}
	}

	/**
	 * No check and notification
	 * 
	 * @param refp
	 * @param value
	 * @return true if ok
	 */
	public boolean setParameterValueNoCheckOnDefault(RefParameter refp, String value, String id) {
		// Returns true only when the value changed and change support exists, so the result
		// doubles as "an event could have been sent".
		boolean result = false;

		if (refp != null) {
			if (this.setCurrentParameterValue(refp.getName(), id, value)) {
				if (mcuChangeSupport != null) {
					this.clearRefParameterCache();
					if (fire) {
						if (this instanceof ThirdPartySw) {
							mcuChangeSupport.firePropertyChange("EventMcuSetThirdPartyParameter", instanceName,
									refp.getName() + ";" + value);
						} else {
							mcuChangeSupport.firePropertyChange("EventMcuSetIPParameter", instanceName, "Never Mind");
						}
					}
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Get the current value of the parameter
	 * 
	 * @param paramName
	 * @param id
	 * @return an unmodifiable String
	 */
	public String getParameterValueNoCheck(String paramName, String id) {
		// Returns only stored values, never defaults. With an id it tries "name-id" first, then
		// any key for the name.
		if ((id != null) && (!(id.isEmpty()))) {
			String ret = currentParameterValues.get(paramName + "-" + id);
			if (ret == null) {
				// try without id
				ret = getAnyParamValue(paramName);
			}
			return ret;
		} else {
			// try without id
			return getAnyParamValue(paramName);
		}
	}

	/**
	 * The exact name wins. Otherwise the last key whose part before the first dash equals the name
	 * is used, for example "Speed-2#X". Null when nothing matches.
	 */
	private String getAnyParamValue(String paramName) {
		if (!currentParameterValues.containsKey(paramName)) {
			String key = null;

			for (String key1 : currentParameterValues.keySet()) {
				String[] keyElem = key1.split("-");
				if (keyElem[0].equals(paramName))
					key = key1;
			}
			if (key != null) {
				return currentParameterValues.get(key);
			}
		} else {
			return currentParameterValues.get(paramName);
		}
		return null;
	}

	/**
	 * Get the position of the value among the possible values of the parameter
	 * 
	 * @param parameter
	 * @param value
	 * @return the 1-based position, 0 if not found
	 */
	public int getParameterValueIndex(RefParameter parameter, String value) {
		// Returns a 1-based position, so 0 can mean "not found": among ["A","B"], "B" gives 2 and
		// "C" gives 0.
		int pos = 1;

		for (ParamValue val : parameter.getPossibleValues()) {
			if (val.getValue().equals(value)) {
				return pos;
			}
			pos++;
		}
		return 0;
	}

	/**
	 * Get the value associated to the RefParameter
	 * 
	 * @param parameter
	 * @return a double
	 */
	public double getParameterValueForParser(String parameter, String id) {
		// Returns a number for the expression parser. A leading "#" forces a parameter lookup and
		// bypasses the global symbol map; any other name known to ValuesMap returns its constant
		// directly.
		if(parameter.startsWith("#")) {
			parameter = parameter.substring(1);
		} else if(ValuesMap.contains(parameter)) {
			return ValuesMap.get(parameter);
		}

		String key = parameter;
		RefParameter param = this.getParameter(parameter, id);

		if (id != null) {
			key += "-" + id;
		}

		String ret = currentParameterValues.get(key);
		if (ret == null) {
			ret = currentParameterValues.get(parameter);
			// The default is used when nothing is stored. For a hidden parameter, a value stored
			// under the plain name is also replaced by the default, except on RCC, GPIO, DMA,
			// NVIC, NVIC1, NVIC2, SYS-prefixed and ADC IPs.
			if ((ret == null)
					|| ((param != null && !param.isVisible())
					&& !this.name.equals("RCC") && !this.name.equals("GPIO")
					&& !this.name.equals("DMA") && !this.name.equals("NVIC")
					&& !this.name.equals("NVIC1") && !this.name.equals("NVIC2")
					&& !this.name.startsWith("SYS")
					&& !(this.name.equals("ADC")))) {
				if (param != null) {
					ret = param.getDefaultValue();
				}
			}
		}
		if (ret != null) {
			// hex, StringHex and integer values may reference user constants, which are expanded
			// before parsing.
			if ((param != null)
					&& (param.getType().equals("hex")
							|| param.getType().equals("StringHex") || param
							.getType().equals("integer"))) {
				try {
					UserConstant userConstant = this.mcu.getProject()
							.getUserConstant();
					String calculatedValue = userConstant.calculateExpression(
							ret, "");
					if (calculatedValue != null) {
						ret = calculatedValue;
					}
					
					// "0x1F" parses as 31 and "100" as 100. A parse failure falls through to the
					// generic double parsing below.
					if (ret.startsWith("0x")) {
						return Long.parseLong(ret.substring(2), 16);
					} else {
						return Long.parseLong(ret, 10);
					}
					
				} catch (Exception e) {
					// do nothing
				}
			}

			// Plain numeric text such as "2.5" becomes a double.
			if (IsDouble.check(ret)) {
				try {
					return Double.parseDouble(ret);
				} catch (Exception e) {
				}
			}

			// Any remaining text is treated as a symbolic value and mapped to its number by
			// ValuesMap.
			return ValuesMap.get(ret);

		} else {
			// Negative infinity marks "no value and no default" for the parser.
			return Double.NEGATIVE_INFINITY;
		}
	}

	/**
	 * Get the value associated to the RefParameter
	 * 
	 * @param parameter
	 * @return an unmodifiable String
	 */
	public String getParameterValue(String parameter, String id) {
		// With a null id only the plain name is read. With an id, "name-id" is tried first; then a
		// definition that has its own id falls back to the plain name, and one without an id takes
		// the last key starting with the name. Defaults come from getParameter.
		String ret;

		if (id == null) {
			ret = currentParameterValues.get(parameter);
		} else {
			// Resolves from the required parameters first, so an id-specific definition can be
			// found without running dependency checks.
			RefParameter param = this.getRefParameterWithoutDependencyCheck(parameter, id);
			ret = currentParameterValues.get(parameter + "-" + id);
			if (ret == null && param != null) {
				if (param.getId() != null) {
					ret = currentParameterValues.get(parameter);
				} else {
					for (String key : currentParameterValues.keySet()) {
						String[] keyElem = key.split("-");
						if (keyElem[0].equals(parameter))
							ret = currentParameterValues.get(key);
					}
				}
			}
		}
		if (ret != null) {
			return ret;
		} else {
			RefParameter param = this.getParameter(parameter, id);
			if (param != null) {
				return param.getDefaultValue();
			} else {
				return null;
			}
		}
	}

	/**
	 * 
	 * @param parameter
	 * @param id
	 * @return
	 */
	public String getParameterCalculatedValue(String parameter, String id) {
		// Same lookup as getParameterValue, but stored values are passed through the user-constant
		// calculator. Defaults are returned as they are, and evaluation errors return the stored
		// text.
		String ret;

		if (id == null) {
			ret = currentParameterValues.get(parameter);
		} else {
			RefParameter param = this.getRefParameterWithoutDependencyCheck(parameter, id);
			ret = currentParameterValues.get(parameter + "-" + id);
			if (ret == null && param != null) {
				if (param.getId() != null) {
					ret = currentParameterValues.get(parameter);
				} else {
					for (String key : currentParameterValues.keySet()) {
						String[] keyElem = key.split("-");
						if (keyElem[0].equals(parameter))
							ret = currentParameterValues.get(key);
					}
				}
			}
		}
		if (ret != null) {
			// A null result from the calculator means nothing was substituted, so the stored text
			// is returned.
			UserConstant userConstant = this.mcu.getProject().getUserConstant();
			try {
				String value = userConstant.calculateExpression(ret, "");
				if (value == null)
					return ret;
				else
					return value;
			} catch (Exception e) {
				log.error("cannot evaluate");
				return ret;
			}

		} else {
			RefParameter param = this.getParameter(parameter, id);
			if (param != null) {
				return param.getDefaultValue();
			} else {
				return null;
			}
		}
	}

	/**
	 * @return true
	 */
	public boolean isBspConfigured() {
		return true;
	}

	/**
	 * @param param
	 * @param id
	 */
	public void setNoCheckForParameter(String param, String id) {
		// Keys follow the "name" or "name-id" form used by currentParameterValues.
		String key = param;

		if (id != null && !id.isEmpty()) {
			key += "-" + id;
		}		
		this.ipParametersWithoutCheck.add(key);
	}

	/**
	 * @param param
	 * @param id
	 */
	public void removeNoCheckForParameter(String param, String id) {
		String key = param;

		if (id != null && !id.isEmpty()) {
			key += "-" + id;
		}
		this.ipParametersWithoutCheck.remove(key);
	}

	/**
	 * @param param
	 * @param id
	 */
	public Boolean isAParameterWithoutCheck(String param, String id) {
		String key = param;

		if (id != null && !id.isEmpty()) {
			key += "-" + id;
		}
		return this.ipParametersWithoutCheck.contains(key);
	}

	/**
	 * Remove the unused modes from the mode hierarchy
	 * @return true if modes were removed
	 */
	private boolean removeUnusedModes() {
		// For each root, unused modes are detached: a set mode releases its signals (for a father
		// mode, those of its current submode) and marks their pins as failed to load. The caller
		// repeats the call while it returns true.
		List<Mode> tobeRemoved = new ArrayList<Mode>();

		for (Mode mode : listOfModes) {
			tobeRemoved = mode.getUnusedModes();
			for (Mode remove : tobeRemoved) {
				if (remove.isSet()) {
					List<Signal> signals = remove.getSignals();
					// for a father mode, the signals of its current submode are released
					if (remove.isFatherMode()) {
						for (Signal sig : remove.getCurrentSubmode().getSignals()) {
							sig.getMappedPin().setLoadConfigFailed(true);
							sig.releaseMode(remove.getCurrentSubmode());
						}
					} else {
						for (Signal sig : signals) {
							sig.getMappedPin().setLoadConfigFailed(true);
							sig.releaseMode(remove);
						}
					}
				}
				// The mode is cleared before being unlinked so it drops its internal state.
				remove.clear();
				Mode parent = remove.getParentMode();
				parent.getSubmodes().remove(remove);
				// XOR and LIST parents are told they lost a choice through setShrunk.
				if (parent.getSubModeLogicOperator().compareTo("XOR") == 0
						|| parent.getSubModeLogicOperator().compareTo("LIST") == 0) {
					parent.setShrunk();
				}
				// A non-root parent left without submodes is removed from its own parent; the
				// while loop in completeIPConfiguration catches further levels.
				if (parent.getParentMode() != null) {
					if (parent.getSubmodes().isEmpty()) {
						parent.getParentMode().getSubmodes().remove(parent);
					}
				}
			}
		}
		return !tobeRemoved.isEmpty();

	}

	/**
	 * clear parameters which must not be seen & which are not associated with
	 * modes
	 */
	protected void cleanConfiguration() {
		// Recomputes the required parameters, which also repopulates the parameter lookup caches
		// used below. The keys are copied because entries are removed while iterating.
		this.getAllRequiredRefParameters();

		Object[] objKeys = currentParameterValues.keySet().toArray();

		for (Object objKey : objKeys) {
			String key = objKey.toString();

			String[] paramInfo = key.split("-");
			String paramName = paramInfo[0];
			String paramId = null;
			if (paramInfo.length > 1) {
				paramId = paramInfo[1];
			}
			RefParameter refparam = this.getParameter(paramName, paramId);
			// Values stored under "name-id" move to the plain name for single, non-duplicated
			// definitions without an id and ids without "#". The same applies to read-only
			// parameters outside RCC. A value equal to the default is dropped. For a read-only
			// value already stored under the plain name, the put and remove hit the same key, so
			// the value disappears.
			if ((refparam != null && (refparam.getId() == null && (paramId != null) && !paramId.contains("#")))
					&& !isRefParamDuplicated(paramName, null)
					|| (!name.equals("RCC") && refparam != null && refparam.isReadOnly() && (paramId == null || (paramId != null) && !paramId.contains("#")))) {
						// keep the value under the parameter name without id
						if (refparam.getDefaultValue() != null) {
							if (!refparam.getDefaultValue().equals(currentParameterValues.get(key))) {
								currentParameterValues.put(refparam.getName(), currentParameterValues.get(key));
							}
						}
						currentParameterValues.remove(key);
					}
		}
	}

	/**
	 * Called from MCU once all the modes and parameters are loaded.
	 * 
	 * @param parser
	 */
	public void completeIPConfiguration(MXPropertyChangeSupport boundSupport, List<Block> blocks,
			LogicalParser parser) {
		// Must run once after all modes and parameters are loaded and before events arrive; it
		// stores the change support and the parser that most other methods rely on.
		this.mcuChangeSupport = boundSupport;

		// Resets the parser's collected IP dependencies, so the rewrites below gather only this
		// IP's references; they are copied into ipDependencies at the end of the parser block.
		if (parser != null) {
			parser.resetIpDependencies();
		}
		
		// Runs before the null check on the parser, so the context object receives a null parser
		// when none is given.
		getContextAllowed().addSemaphore(parser);

		this.parser = parser;
		// The IP-level semaphore has its placeholders and context naming expanded. It is owned by
		// this IP unless context naming says it has no owner.
		if ((!this.semaphore.isEmpty()) && (parser != null)) {
			this.semaphore = getContextAllowed().replaceContextNaming(replaceInstance(this.semaphore, name, instanceName));
			parser.addSemaphoreWithOwner(this.semaphore, this, getContextAllowed().isNoIPOwnerAfterReplaceContextNaming() ? null : this);
		}

		// distribute the bound support to all modes
		for (Mode mode : listOfModes) {
			mode.setBoundSupport(boundSupport);

			// add general condition
			if (!this.enableCond.isEmpty()) {
				mode.addIPCondition(enableCond);
			}
			mode.setConditionParser(parser);
		}		
		// Removing a mode can leave other modes unused, so removal repeats until nothing changes.
		while (removeUnusedModes()) { 
		};// in case of cascaded IP

		// Names of all definitions; possible values matching these names are treated as parameters
		// rather than registered as global symbols.
		HashSet<String> refParamSet = new HashSet<>();

		for (RefParameter dep : this.refParameters) {
			refParamSet.add(dep.getName());
		}

		// define depencies btw params
		for (RefParameter param : this.refParameters) {
			param.completeConfiguration();
			HashSet<String> dependencies = new HashSet<String>();
			// rewriteCondition fills dependencies with the parameter names each expression
			// references.
			if ((param.condition != null) && (parser != null)) {
				param.condition = parser.rewriteCondition(param.condition, this.refParameters, dependencies, instanceName);
			}

			// add the dependencies: reparse min, max, defvalues
			if (parser != null) {
				// Expression defaults, minimums and maximums keep their "=" prefix and only their
				// body is rewritten.
				if ((param.defaultValue != null) && (param.defaultValue.startsWith("="))) {
					param.defaultValue = "=" + parser.rewriteCondition(param.defaultValue.substring(1), this.refParameters, dependencies, instanceName);
				}
				if ((param.minString != null) && (param.minString.startsWith("="))) {
					param.minString = "=" + parser.rewriteCondition(param.minString.substring(1), this.refParameters, dependencies, instanceName);
				}
				if ((param.maxString != null) && (param.maxString.startsWith("="))) {
					param.maxString = "=" + parser.rewriteCondition(param.maxString.substring(1), this.refParameters, dependencies, instanceName);
				}

				for (ParamValue val : param.getPossibleValues()) {
					if (val.errorCondition != null) {
						val.errorCondition = parser.rewriteCondition(val.errorCondition, this.refParameters, dependencies, instanceName);
					}
				}
			}

			if (parser != null) {
				// Parameter semaphores are registered under their context-specific names.
				for (RefParameterSemaphore sem : param.getSemaphores()) {
					String semName = getContextAllowed().replaceContextNaming(sem.getName());
					parser.addSemaphoreWithOwner(semName, sem, getContextAllowed().isNoIPOwnerAfterReplaceContextNaming() ? null : this);
				}
			}

			// and dependencies: other parameters that uses it in default value in possible values
			for (RefParameter dep : this.refParameters) {
				// Records reverse links: every parameter referenced by param gets param's name in
				// its dependency list. A "+" default that contains another parameter's name as a
				// substring also creates a link.
				for (String dependency : dependencies) {
					if (dep.getName().equals(dependency)) {
						dep.getDependencies().add(param.getName());
					}
				}

				// handle the += case for default value
				if ((param.defaultValue != null) && (param.defaultValue.startsWith("+"))
						&& param.defaultValue.contains(dep.getName()))
					dep.getDependencies().add(param.getName());
			}

			// store MCU variables into HashMap
			for (ParamValue val : param.possibleValues) {
				// Possible values that are not parameter names become symbols in ValuesMap, so
				// getParameterValueForParser can map them to numbers.
				if (!refParamSet.contains(val.value)) {
					ValuesMap.add(val.value);
				}
			}
		}

		// check mode conditions
		if (parser != null) {
			// Ref mode conditions, per-parameter conditions and per-value conditions are rewritten
			// in place. Replacing the value of an existing key while iterating keySet is not a
			// structural change, so it is allowed.
			for (RefMode refmode : this.refmodes) {
				HashSet<String> dependencies = new HashSet<String>();
				refmode.setParser(parser);
				if (refmode.getCondition() != null) {
					refmode.setCondition(parser.rewriteCondition(refmode.getCondition(), this.refParameters, dependencies, instanceName));
				}

				// parameters conditions
				Map<String, String> paramConditions = refmode.getParametersConditions();
				for (String key : paramConditions.keySet()) {
					paramConditions.put(key, parser.rewriteCondition(paramConditions.get(key), this.refParameters, dependencies, instanceName));
				}

				// possible values conditions & semaphores
				Map<String, List<RefValue>> paramvals = refmode.getParametersPossibleValues();
				for (String key : paramvals.keySet()) {
					for (RefValue val : paramvals.get(key)) {
						if (val.getCondition() != null) {
							val.addCondition(parser.rewriteCondition(val.getCondition(), this.refParameters, dependencies, instanceName), val.getDiagnostic());
						}

						for (RefParameterSemaphore sem : val.getSemaphore()) {
							// Value semaphores are detached from any parameter here;
							// getRefParameters reattaches them to the per-mode clone it builds.
							sem.setRefParameter(null);
							String semName = getContextAllowed().replaceContextNaming(sem.getName());
							parser.addSemaphoreWithOwner(semName, sem, getContextAllowed().isNoIPOwnerAfterReplaceContextNaming() ? null : this);
						}
					}
				}
			}
			// Get dependencies btw IPs
			this.ipDependencies = parser.getIpDependencies();
		}

		// Interrupt controllers finish their own setup once their parameters are complete; a GIC
		// uses the service stored in the gic field.
		if (this instanceof NVICService) {
			((NVICService) this).build();
		}

		if (this instanceof GICService) {
			gic.build();
		}
		boolean hasNonVirtualSignals = false;

		// Any non-virtual signal in any mode makes the IP depend on GPIO, since real pins need
		// GPIO configuration.
		for (Mode mode : this.listOfModes) {
			if (hasNonVirtualSignal(mode)) {
				this.ipDependencies.add("GPIO");
				hasNonVirtualSignals = true;
				break;
			}
		}

		if (log.isDebugEnabled()) {
			if (this.mIsDigitalPeripheral == true) {
				log.debug(this.getName() + " is digital peripheral");
			}
		}
	}

	/**
	 * @param mode
	 * @return
	 */
	private boolean hasAnalogSignal(Mode mode) {
		// A leaf mode qualifies when it has a non-virtual signal whose IO mode contains "Analog";
		// non-leaf modes are searched recursively.
		if (mode.isLeafMode()) {
			for (Signal signal : mode.listOfSignals) {
				if (!signal.isVirtual()) {
					if (signal.ioMode.contains("Analog")) {
						return true;
					}
				}
			}
		} else {
			for (Mode submode : mode.listOfSubmodes) {
				if (hasAnalogSignal(submode))
					return true;
			}
		}
		return false;
	}

	/**
	 * @param mode
	 * @return
	 */
	private boolean hasNonVirtualSignal(Mode mode) {
		// Virtual signals do not count; non-leaf modes are searched recursively through their
		// submodes.
		if (mode.isLeafMode()) {
			for (Signal signal : mode.listOfSignals) {
				if (!signal.isVirtual()) {
					return true;
				}
			}
		} else {
			for (Mode submode : mode.listOfSubmodes) {
				if (hasNonVirtualSignal(submode))
					return true;
			}
		}
		return false;
	}

	/**
	 * for each root mode, search into the enable condition, which submode must be
	 * disabled, and look for ia non-disable mode.
	 */
	public void setDefaultModes() {
		// Uses the no-fire variant, so default submodes are set without events.
		this.setDefaultModes(this.listOfModes, false);
	}

	/**
	 * 
	 * @param fire
	 */
	public void setDefaultModes(boolean fire) {
		this.setDefaultModes(this.listOfModes, fire);
	}

	public void clearDefaultModes() {
		this.clearDefaultModes(this.listOfModes);
	}

	/**
	 * set A set of default modes DO NOT PUT FORCED MODE HERE
	 */
	private void setDefaultModes(List<Mode> modes, boolean fire) {
		// For each mode with disable-removal that is not yet set, the first enabled submode is
		// set. The recursion runs afterwards, so the children of a newly set submode are processed
		// in the same pass.
		for (Mode mode : modes) {
			if (mode.removeDisable()) {
				if(!mode.isSet())
				{
					List<Mode> lMode = mode.getSubmodes();
					Mode defaultMode = null;
					for (Mode m : lMode) {
						if (m.isEnabled()) {
							defaultMode = m;
							break;
						}
					}
					if (defaultMode != null) {
						if (fire) {
							defaultMode.setMode();
						} else {
							defaultMode.setModeNoFire();
						}
					}
				}
			}
			// Recursion covers every level, whether or not a default was set above.
			setDefaultModes(mode.getSubmodes(), fire);
		}
	}

	/**
	 * Disable default modes
	 */
	private void clearDefaultModes(List<Mode> modes) {
		// Disables the submode at index 0, which is not necessarily the one setDefaultModes chose
		// if earlier submodes were disabled.
		for (Mode mode : modes) {
			if (mode.removeDisable()) {
				Mode defaultMode = mode.getSubMode(0);
				if (defaultMode != null) {
					defaultMode.disableMode();
				}
			}
			clearDefaultModes(mode.getSubmodes());
		}
	}

	/**
	 * return a list of valid parameters after all required configuration has been
	 * done.
	 */
	public List<RefParameter> getAllRequiredRefParameters() {
		// Builds the parameters applicable to every set mode, including non-pinout ones. The
		// result is cached except on RCC, which is recomputed on every call.
		List<RefParameter> refparameters = new ArrayList<RefParameter>();		
		// Forced values are undone before rebuilding; getRefParameters forces them again for
		// parameters that still have a single possible value.
		this.resetForcedValue();
		
		// no parameter wanted for this instance
		if (!mcu.paramWanted(this.instanceName)) {
			// The cache is set to the empty list so later readers also see no parameters.
			allRequiredRefParameter = refparameters;
			return refparameters;
		}
		if (!name.equals("RCC")) {
			if (null != allRequiredRefParameter) {
				return allRequiredRefParameter;
			}
		}

		allRequiredRefParameterHash = new HashMap<String, RefParameter>();

		// search according to the selected modes, not the leaf modes
		for (Mode mode : this.getAllModesSet()) {

			String group = null;
			String tabName = null;
			RefMode refMode = this.getRefMode(mode.getInternalName());
			if (refMode != null) {
				group = refMode.getGroup();
				tabName = refMode.getTabName();
			}

			for (RefParameter param : this.getRefParameters(mode.getInternalName(), mode.getId())) {
				if (param == null)
					continue;
				// The id is stamped onto the shared per-mode object: duplicated parameters carry
				// the mode id, and the others have it cleared so their values use the plain name.
				if (this.isRefParamDuplicated(param.getName(), param)) {
					param.setId(mode.getId());
				} else { 
					param.setId(null);
				}
				// Null here means no concrete ref mode in the chain defines the parameter itself,
				// either because it is defined only in an abstract mode or not at all.
				refMode = this.getLeafRefMode(param.getName(), mode.getInternalName(), mode.getInternalName());
				// no leaf ref mode (or an abstract one) defines the parameter
				if ((refMode == null) && !(this.isADC)) {
					RefParameter ref = param;
					boolean addit = true;

					// apply the mode group and tab name when the parameter has none
					if (((ref.getGroup() == null || ref.getGroup().isEmpty()) && (group != null && !group.isEmpty())) || 
						((ref.getTabName() == null || ref.getTabName().isEmpty()) && (tabName != null && !tabName.isEmpty()))) {
						ref = param.clone();
						ref.setId(mode.getId());
						if((ref.getGroup() == null || ref.getGroup().isEmpty()) && (group != null && !group.isEmpty())) {
							ref.setGroup(group);
						}
						if((ref.getTabName() == null || ref.getTabName().isEmpty()) && (tabName != null && !tabName.isEmpty())) {
							ref.setTabName(tabName);
						}
					}
					
					// In this branch a name is added once only, even if several set modes supply
					// it.
					for (RefParameter p : refparameters) {
						if (p.getName().equals(ref.getName())) {
							addit = false;
							break;
						}
					}
					if (addit) {
						allRequiredRefParameterHash.put(ref.getKey(), ref);
						refparameters.add(ref);
					}
				} else {
					// Parameters defined by a concrete ref mode are cloned, and the group and tab
					// come from that mode, falling back to the set mode's own.
					RefParameter ref = param.clone();
					if (refMode != null) {
						String str = refMode.getGroup();
						if (str == null || str.isEmpty()) {
							str = group;
						}
						if (str != null && !str.isEmpty()) {
							ref.setGroup(str);
						}
						str = refMode.getTabName();
						if (str == null || str.isEmpty()) {
							str = tabName;
						}
						if (str != null && !str.isEmpty()) {
							ref.setTabName(str);
						}
					}
					allRequiredRefParameterHash.put(ref.getKey(), ref);
					refparameters.add(ref);
				}				
			}
		}
		allRequiredRefParameter = refparameters;
		return refparameters;
	}

	public List<RefParameter> getAllRequiredRefParametersVariable() {
		// Computes the list on first use, otherwise returns the cached list without resetting
		// forced values.
		if(allRequiredRefParameter == null) {
			getAllRequiredRefParameters();
		}
		return allRequiredRefParameter;
	}
	
	public RefParameter getRefParameter(String name) {
		// Per-mode copies from modes currently set take priority; the plain definition is the
		// fallback.
		for (Mode mode : this.getModesSet()) {
			if (mode.isSet()) {
				for (RefParameter param : this.getRefParameters(mode.getInternalName(), mode.getId())) {
					if (param.getName().equals(name)) {
						return param;
					}
				}
			}
		}
		return this.getParameter(name);
	}

	/**
	 * Update its parameters and interrupts
	 */
	protected void onModeChange(String modeName) {
		// Order matters: the used flag is recomputed first so that DMA requests are removed or
		// refreshed according to the new state. Stale values are pruned against the recomputed
		// required list.
		setUsed();

		this.clearRefParameterCache();

		this.updateListOfCurrentParamValue();
		// Unused IPs lose all their DMA requests; used ones have their user requests refreshed.
		if (getDMAServiceSet() != null) {
			if (!isUsed()) {
				getDMAServiceSet().deleteAllPeripheralRequests(instanceName);
			} else {
				getDMAServiceSet().updateUserPeripheralRequests(instanceName);
			}
		}
		
		NVICService nvic = getNVICService(this);
		if (nvic != null) nvic.updateInterrupts(this);
		if (gic != null) gic.updateInterrupts(this);

	}

	/**
	 * check if one of the signal changed for this IP
	 * 
	 * @param object
	 */
	protected void onPinChange(Object object) {
		// A shared signal triggers a refresh once for each of its friend signals that belongs to
		// this instance; a plain signal triggers it when its IP name matches.
		if (object != null) {
			if (object instanceof SharedSignal) {
				SharedSignal signal = (SharedSignal) object;
				for (Signal friend : signal.getFriendSignals()) {
					if (instanceName.compareTo(friend.getIpName()) == 0) {
						onPinChange();
					}
				}
			} else if (object instanceof Signal) {
				Signal signal = (Signal) object;
				if (instanceName.compareTo(signal.getIpName()) == 0) {
					onPinChange();
				}
			}
		}
	}

	/**
	 * one pin changed for this IP
	 */
	protected void onPinChange() {
		// Unlike onModeChange, values are pruned before the used flag is recomputed.
		this.clearRefParameterCache();

		this.updateListOfCurrentParamValue();

		this.setUsed();
		if (getDMAServiceSet() != null) {
			if (!isUsed()) {
				getDMAServiceSet().deleteAllPeripheralRequests(instanceName);
			} else {
				getDMAServiceSet().updateUserPeripheralRequests(instanceName);
			}
		}
		NVICService nvic = getNVICService(this);

		if (nvic != null) nvic.updateInterrupts(this);
		if (gic != null) gic.updateInterrupts(this);
	}

	/**
	 * check if current users parameters is still valid
	 */
	protected void onResetAllIps() {
		// Deletes every request of the MCU's DMA set, not just this IP's, as part of a global
		// reset.
		this.clearRefParameterCache();

		this.updateListOfCurrentParamValue();

		this.setUsed();
		// The MCU's DMA set is shared, so each IP reacting to the reset event repeats the
		// deletion.
		if (mcu.getDmaSet() != null) {
			mcu.getDmaSet().deleteAllRequests();
		}
		// an IP forced in both secure and non secure contexts updates the interrupts of every NVIC
		if (isForcedSetInBothTZContexts()) {
			for (NVICService nvic : getNVICServiceList()) {
				if (nvic != null) nvic.updateInterrupts(this);
			}
		} else {
			NVICService nvic = getNVICService(this);

			if (nvic != null) nvic.updateInterrupts(this);
		}

		if (gic != null) gic.updateInterrupts(this);
	}

	/**
	 * Update the used flag and the interrupts after the pinout is restored
	 */
	protected void onRestorePinout() {		
		// Restoring the pinout does not prune values or touch DMA; only the used flag and the
		// interrupts are refreshed.
		this.setUsed();
		NVICService nvic = getNVICService(this);
		if (nvic != null) nvic.updateInterrupts(this);

		if (gic != null) gic.updateInterrupts(this);
	}

	/**
	 * Every IP listens to the same events. Mode and context changes first reapply default modes on
	 * every IP, then refresh only the IP the event names: a Mode old value for mode changes, an
	 * instance-name string for context changes.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String periphInstance = "";
		Object obj = evt.getOldValue();

		// Both the success and failure variants of a mode change are handled the same way.
		switch (evt.getPropertyName()) {
		case "EventMcuChangeMode":
		case "EventMcuChangeModeFail":
			this.setDefaultModes(true);
			if (obj != null) {
				if (obj instanceof Mode) {					
					Mode modeToMap = (Mode) obj;
					periphInstance = modeToMap.getIPInstance();
				}
				if (instanceName.compareTo(periphInstance) == 0) {
					Mode mode = (Mode) obj;
					String oldValue = mode.getInternalName();
					this.onModeChange(oldValue);
					break;
				}
			}
			break;
		case "EventMcuContextChange":
			this.setDefaultModes(true);
			// For context changes the old value must be an instance name String, otherwise the
			// cast fails.
			if (this.instanceName.compareTo((String) evt.getOldValue()) == 0) {
				this.onModeChange("don't care");
			}
			if (instanceName.compareTo(periphInstance) == 0) {
				Mode mode = (Mode) obj;
				String oldValue = mode.getInternalName();
				this.onModeChange(oldValue);
				break;
			}
			break;
		// Both the old and new pin values are checked, so an IP losing or gaining a signal is
		// refreshed.
		case "EventMcuChangePin":
			onPinChange(evt.getOldValue());
			onPinChange(evt.getNewValue());
			break;
		case "EventMcuDisableAllPeripherals":
			onResetAllIps();
			break;
		case "EventMcuRestorePinOut":
			this.onRestorePinout();
			break;

		default:
			break;
		}
	}

	/**
	 * @return the modes list
	 */
	public List<Mode> getModes() {
		// Returns a new empty list when there are no roots, so callers may iterate without a null
		// check.
		if (listOfModes.isEmpty()) {
			return new ArrayList<Mode>();
		} else {
			return listOfModes.get(0).getSubmodes();
		}
	}

	/**
	 * recursive search in submodes
	 * 
	 * @param modeName
	 * @param modes
	 * @return
	 */
	private Mode getMode(String modeName, List<Mode> modes) {
		// Depth-first, pre-order search; the first mode with that internal name wins.
		if (null != modes) {
			Mode sub;
			for (Mode cur : modes) {
				if (cur.getInternalName().equals(modeName)) {
					return cur;
				}
				sub = this.getMode(modeName, cur.getSubmodes());
				if (sub != null) {
					return sub;
				}
			}
		}
		return null;
	}

	/**
	 * Search for modeName into the submode hierachy.
	 * 
	 * @param modeName
	 * @return
	 */
	public Mode getMode(String modeName) {
		return this.getMode(modeName, listOfModes);
	}

	/**
	 * Search for a leaf mode into the submode hierachy.
	 * 
	 * @param leafModeName
	 * @return
	 */
	public Mode getLeafMode(String leafModeName) {
		// Each leaf's subtree is also searched by getMode, although a leaf has no submodes to add.
		List<Mode> listOfLeafModes = this.getLeafModes();
		return this.getMode(leafModeName, listOfLeafModes);
	}

	/**
	 * @return
	 */
	public boolean isGPIOSupported() {
		return true;
	}

	/**
	 * @return true if at least one leaf mode is pin controlled, false
	 *         otherwise
	 */
	public boolean isPinControlled() {
		for (Mode mode : this.getLeafModes()) {
			if (mode.isPinControlled()) {
				return true;
			}
		}
		return false;
	}

	public List<Mode> getAvailableModes() {
		List<Mode> availableModes = new ArrayList<>();
		for (Mode mode : listOfModes) {
			availableModes.addAll(mode.getAvailableModes());
		}
		return availableModes;
	}

	public List<Mode> getAllModes() {
		List<Mode> allModes = new ArrayList<Mode>();

		for (Mode mode : listOfModes) {
			allModes.addAll(mode.getAllModes());
		}
		return allModes;
	}

	/**
	 * @param modeName
	 * @return
	 */
	public String getHalMode(String modeName) {
		String halmode = "";
		RefMode refm = this.getRefMode(modeName);

		if (refm != null) {
			return refm.getHalMode();
		}
		return halmode;
	}

	/**
	 * @param modePatternName
	 * @return the HAL mode of the first in use ref mode of the first ref mode name matching the pattern
	 */
	public String getHalModeByRegex(String modePatternName) {
		// Pattern.matches requires the whole name to match, e.g. "ADC.*" matches "ADC_Regular".
		// Map iteration has no defined order, so with several matching names the first visited
		// decides; if none of its modes is in use the result is "".
		String halMode = "";
		if (!modePatternName.isEmpty()) {
			for (Map.Entry<String, ArrayList<RefMode>> entry : refmodesMap.entrySet()) {
				String refModeName = entry.getKey();
				if (Pattern.matches(modePatternName, refModeName)) {
					ArrayList<RefMode> refmodeList = entry.getValue();
					if (refmodeList != null) {
						for (RefMode refMode : refmodeList) {
							if (refMode.isInUse()) {
								halMode = refMode.getHalMode();
								break;
							}
						}
					}
					break;
				}
			}
		}
		return halMode;
	}

	/**
	 * @param modeName
	 * @return
	 */
	protected RefMode getRefMode(String modeName) {
		// An empty name returns null, which ends the base-mode walks that call this with a blank
		// base name.
		if (!modeName.isEmpty()) {
			ArrayList<RefMode> refmodeList = refmodesMap.get(modeName);
			if (refmodeList != null) {
				for (RefMode refmode : refmodeList) {
					if (refmode.isInUse()) {
						return refmode;
					}
				}
			}
		}
		return null;
	}

	/**
	 * True when the parameter's id is the mode itself, or names a ref mode whose direct base is
	 * the mode, or when this holds for the mode's base chain. A parameter with id "TimerA", whose
	 * ref mode is based on "Timer", belongs to "Timer".
	 */
	private boolean isBaseModeParameter(String refModeName, RefParameter param) {
		if (param.getId() == null) {
			return false;
		}
		if (param.getId().equals(refModeName)) {
			return true;
		}
		// The parameter's own ref mode is checked one level up only; deeper ancestry comes from
		// recursing on refModeName's base.
		RefMode lParamRefMode = this.getRefMode(param.getId());
		if (lParamRefMode != null) {
			if (lParamRefMode.getBaseMode().equals(refModeName)) {
				return true;
			} 
		}
		
		RefMode lRefMode = this.getRefMode(refModeName);
		
		if (lRefMode == null) {
			return false;
		}
		
		return isBaseModeParameter(lRefMode.getBaseMode(), param);
	}

	/**
	 * this method is needed because parameters with common names may exist into
	 * different instances looking for the parameter without an ID
	 * 
	 * @param paramName
	 * @return
	 */
	public RefParameter getParameter(String paramName) {
		return getParameter(paramName, (String) null);
	}

	/**
	 * Get RefParameter for the specified ip instance
	 * 
	 * @param paramName
	 * @param ipInstance
	 * @return
	 */
	public RefParameter getParameterByIPInstance(String paramName, String ipInstance) {
		// Like getParameter, but the instance name serves as the id. A definition with an owner
		// list matches only the listed instances, compared ignoring case. The id is stamped onto
		// the shared definition and cached under "name-instance".
		String key = paramName;
		if (ipInstance != null && !ipInstance.isEmpty()) {
			key += "-" + ipInstance;
			if (getParameterMap.containsKey(key)) {
				RefParameter ret = getParameterMap.get(key);
				ret.setExist(allRequiredRefParameter);
				return ret;
			}
		}

		// HRTIM resolves through the base-mode relation, searching the required parameters before
		// the raw definitions.
		if (isHRTIM && (ipInstance != null) && (!(ipInstance.isEmpty()))) {
			
			ArrayList<List<RefParameter>> currentRefParameters = new ArrayList<List<RefParameter>>();
			if (allRequiredRefParameter != null)
				 currentRefParameters.add(allRequiredRefParameter);
			currentRefParameters.add(refParameters);
			for (List<RefParameter> curRefParameters : currentRefParameters) { 
				for (RefParameter param : curRefParameters) {
					// checking the id is not enough find requested ipInstance between modes
					if ((param.getId() != null) && param.getName().equals(paramName) && param.isInUse(ipInstance) && isBaseModeParameter(ipInstance, param)) {
						// if multiple instances id is needed
						if (this.isRefParamDuplicated(paramName, param)) {
							param.setId(ipInstance);
							getParameterMap.put(key, param);						
						} else {
							// single instance => no id is associated
							param.setId(null);
							getParameterMap.put(paramName, param);						
						}
						param.setExist(allRequiredRefParameter);
						return param;
					}
				}
			}
		}
		// Definitions without an owner list match any instance in use.
		for (RefParameter param : refParameters) {
			if (param.getName().equals(paramName) && param.isInUse(ipInstance)) {
				if (param.getIpOwner() != null) {
					String[] ipList = param.getIpOwner().split(",");
					for (int i = 0; i < ipList.length; i++) {
						if (ipInstance.equalsIgnoreCase(ipList[i])) {
							param.setId(ipInstance);
							getParameterMap.put(key, param);
							param.setExist(allRequiredRefParameter);
							return param;
						}
					}
				} else {
					param.setId(ipInstance);
					getParameterMap.put(key, param);
					param.setExist(allRequiredRefParameter);
					return param;
				}
			}
		}

		return null;
	}

	/**
	 * @param paramName
	 * @param id
	 * @return
	 */
	public RefParameter getParameter(String paramName, String id) {
		// Lookup order: "name-id" cache, plain-name cache, the HRTIM base-mode search, then the
		// first definition of that name in use for the id. The result is stamped with the id when
		// duplicated and cached under "name-id"; otherwise its id is cleared and it is cached
		// under the plain name.
		String key = paramName;
		if ((id != null) && (!(id.isEmpty()))) {
			key += "-" + id;
			if (getParameterMap.containsKey(key)) {
				RefParameter ret = getParameterMap.get(key);
				ret.setExist(allRequiredRefParameter);
				return ret;
			}
		}

		// A plain-name hit is returned even when an id was requested, so a non-duplicated
		// parameter resolves the same way for every id.
		if (getParameterMap.containsKey(paramName)) {
			RefParameter ret = getParameterMap.get(paramName);
			if (ret != null) {
				ret.setExist(allRequiredRefParameter);
			}
			return ret;
		}
		
		// For HRTIM the id must also match through the base-mode chain, because one name can be in
		// use in several sub-units.
		if (isHRTIM && (id != null) && (!(id.isEmpty()))) {
			
			ArrayList<List<RefParameter>> currentRefParameters = new ArrayList<List<RefParameter>>();
			if (allRequiredRefParameter != null)
				currentRefParameters.add(allRequiredRefParameter);
			currentRefParameters.add(refParameters);
			for (List<RefParameter> curRefParameters : currentRefParameters) { 
				for (RefParameter param : curRefParameters) {
					// checking the id is not enough find requested id between modes
					if ((param.getId() != null) && param.getName().equals(paramName) && param.isInUse(id) && isBaseModeParameter(id, param)) {
						// if multiple instances id is needed
						if (this.isRefParamDuplicated(paramName, param)) {
							param.setId(id);
							getParameterMap.put(key, param);						
						} else {
							// single instance => no id is associated
							param.setId(null);
							getParameterMap.put(paramName, param);						
						}
						param.setExist(allRequiredRefParameter);
						return param;
					}
				}
			}
		}
		// The index is built from refParameters on first use after each flush, so definitions
		// added in between are included.
		if (refParameterFinder.isEmpty()) {
			for (RefParameter param : refParameters) {
				ArrayList<RefParameter> sameNameParameters = refParameterFinder.get(param.getName());
				if (sameNameParameters == null) {
					sameNameParameters = new ArrayList<RefParameter>();
					refParameterFinder.put(param.getName(), sameNameParameters);
				}
				sameNameParameters.add(param);
			}
		}

		ArrayList<RefParameter> candidates = refParameterFinder.get(paramName);
		if (candidates != null) {
			for (RefParameter param : candidates) {
				if (param.isInUse(id)) {
					// The id stamped here mutates the shared definition, so the last lookup
					// decides its id until the next lookup.
					if (this.isRefParamDuplicated(paramName, param)) {
						param.setId(id);
						getParameterMap.put(key, param);
					} else {
						// single instance => no id is associated
						param.setId(null);
						getParameterMap.put(paramName, param);
					}
					param.setExist(allRequiredRefParameter);
					return param;
				}
			}
		}

		return null;
	}

	/**
	 * Same as getParameter but looks first in the required parameters, without checking dependencies
	 * 
	 * @param paramName
	 * @param id
	 * @return
	 */
	public RefParameter getRefParameterWithoutDependencyCheck(String paramName, String id) {
		// When the required list is cached, the hash is tried with "name" or "name-id". A scan
		// then matches id'd entries in use for the id (any id if null) and plain entries by name.
		// getParameter is the fallback.
		if (allRequiredRefParameter != null) {
			String key = paramName + (id == null ? "" : "-" + id);
			RefParameter result = allRequiredRefParameterHash.get(key);
			if (result != null) {
				return result;
			} 
			for (RefParameter refParam : allRequiredRefParameter) {
				if(refParam.getId() != null) {
					if(refParam.getName().equals(paramName) && refParam.isInUse(id)) {
						if(id == null)
							return refParam;
						else if(refParam.getId().equals(id))
							return refParam;
					}
				} else if(refParam.getName().equals(paramName)) {
					return refParam;
				}
			}

		}
		return getParameter(paramName, id);
	}

	/*
	 * Remove the current values of the parameters which are no more required
	 */
	protected boolean updateListOfCurrentParamValue() {
		// Nothing stored means nothing to prune, and the required list is not recomputed.
		if (currentParameterValues.isEmpty()) {
			return false;
		}

		List<RefParameter> newRefParam = getAllRequiredRefParameters();

		List<String> parameters = new ArrayList<String>();
		for (RefParameter refparam : newRefParam) {
			if (refparam.getId() == null) {
				parameters.add(refparam.getName());
			} else {
				parameters.add(refparam.getName() + "-" + refparam.getId());
			}
		}

		// Keys outside the required set, in "name" or "name-id" form, are collected first and
		// removed afterwards, so the key set is not modified while iterating it. An update event
		// fires only if something was removed.
		int initialSize = currentParameterValues.size();
		Set<String> keys = currentParameterValues.keySet();

		Set<String> removedKeys = new HashSet<String>();
		for (String key : keys) {
			if (!parameters.contains(key)) {
				removedKeys.add(key);
			}
		}
		for (String key : removedKeys) {
			currentParameterValues.remove(key);
		}
		if (initialSize != currentParameterValues.size()) {
			if (mcuChangeSupport != null) {
				mcuChangeSupport.firePropertyChange("EventMcuUpdateIPParameters", instanceName, "Never Mind");
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Numeric form of the used flag, 1 or 0.
	 */
	@Override
	public double getValue() {
		if (this.isUsed()) {
			return 1;
		}
		return 0;
	}

	/**
	 * @return
	 */
	public Map<String, String> cloneParameterValues() {
		// Shallow copy into a HashMap, so the snapshot does not keep the insertion order of the
		// live map.
		HashMap<String, String> ret = new HashMap<String, String>();
		for (String key : currentParameterValues.keySet()) {
			ret.put(key, currentParameterValues.get(key));
		}
		return ret;
	}

	/**
	 * @param current
	 */
	public void restoreParameterValues(Map<String, String> current) {
		// Installs the given map itself without copying or flushing caches, so later changes by
		// the caller show up in this IP.
		currentParameterValues = current;
	}

	/**
	 * Remove all parameter values (undo / redo)
	 */
	public void removeParameterValues() {
		// Also forgets no-check marks and forced keys. Firing requires completeIPConfiguration to
		// have set the change support.
		currentParameterValues.clear();
		ipParametersWithoutCheck.clear();
		forcedValue.clear();
		this.clearRefParameterCache();
		// The event reuses the parameter-set notification with a placeholder value.
		if (fire) {
			mcuChangeSupport.firePropertyChange("EventMcuSetIPParameter", instanceName, "Never Mind");
		}
	}

	/**
	 * @param refp
	 */
	public void removeParameterValue(RefParameter refp) {
		// Uses the definition's own id to build the key and leaves the caches alone.
		if (refp != null) {
			String key = refp.getName();
			String id = refp.getId();
			if ((id != null) && (!(id.isEmpty()))) {
				key += "-" + id;
			}
			this.currentParameterValues.remove(key);
		}
	}

	/**
	 * @param sFilter
	 * @param sException
	 */
	public void removeParameterValues(String sFilter, String sException) {
		// Removes keys ending with sFilter that do not start with sException; an empty exception
		// removes every match. A null or empty filter clears everything. sException must be
		// non-null when a filter is given.
		boolean bFound = true;

		if ((sFilter != null) && (!sFilter.isEmpty())) {
			boolean bEmptyException = sException.isEmpty();

			// The iteration restarts after each removal, so the map is never changed under a live
			// iterator.
			while (bFound) {
				bFound = false;
				Iterator<String> sKeyIterator = currentParameterValues.keySet().iterator();
				while (sKeyIterator.hasNext() && !bFound) {
					String sKeyName = sKeyIterator.next();
					if ((sKeyName.endsWith(sFilter) && (bEmptyException || !sKeyName.startsWith(sException)))) {
						currentParameterValues.remove(sKeyName);
						bFound = true;
					}
				}
			}
		} else {
			currentParameterValues.clear();
		}
	}

	/**
	 * Starts at the first in-use ref mode named modeName. If it lists the parameter, that mode is
	 * returned, or null when it is abstract. Otherwise the search moves to its base; a missing
	 * base or unknown name gives null.
	 */
	private RefMode getLeafRefMode(String parameter, String modeName, String id) { 
		for (RefMode refMode : refmodes) {
			if (refMode.getName().equals(modeName) && refMode.isInUse()) {
				for (String refParam : refMode.getParameters(id)) {
					if (refParam.equals(parameter)) { 
						if (refMode.isAbstract())
							return null;
						else
							return refMode;
					}
				}
				modeName = refMode.getBaseMode();
				if (modeName == null) {
					return null;
				} else {
					return getLeafRefMode(parameter, modeName, id);
				}
			}
		}
		return null;
	}

	/**
	 * Expands the placeholders: "$IpInstance" becomes the instance name, and "$IpNumber" and
	 * "$Index" become the digits after its last letter or underscore ("USART2" gives "2", a name
	 * ending in a letter gives "1").
	 */
	public static String replaceInstance(String str, String ipName, String instanceName) {
		// The LPBAM placeholder is replaced first because it begins with "$IpInstance" and would
		// otherwise be partly replaced by the general substitution.
		String IP_FOR_LPBAM = "$IpInstanceForLPBAM";
		if (StringUtils.contains(str, IP_FOR_LPBAM)) {
	         String ipForLpbamName = StringUtils.remove(instanceName, "LPBAM");
	         str = StringUtils.replace(str, IP_FOR_LPBAM, ipForLpbamName);
		}
		
		// The instance name with every "LPBAM" removed has already been substituted above, so only
		// plain "$IpInstance" occurrences remain.
		String ret = str.replace("$IpInstance", instanceName);

		// The greedy regex removes everything up to the last letter or underscore: "I2C1" becomes
		// "1".
		String ipInstance = instanceName.replaceAll(".*[A-Za-z_]", "");
			
		if (ipInstance.isEmpty()) {
			ipInstance = "1";
		}
		
		ret = ret.replace("$IpNumber", ipInstance);
		ret = ret.replace("$Index", ipInstance);

		return ret;
	}

	/**
	 * @return
	 */
	public int getInstanceNumber() {
		// Removes the type name from the instance name, then keeps only the digits that follow
		// letters. Type "USART" with instance "USART2" gives 2, an instance equal to the type
		// gives 0, and unparsable text gives 1.
		String ipInstance = instanceName.replace(name, "");

		ipInstance = ipInstance.replaceAll("[A-Za-z_]+([0-9]*)", "$1");
		if (ipInstance.isEmpty())
			ipInstance = "0";
		try {
			return Integer.valueOf(ipInstance);
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * IPs whose modes have no XOR submode grouping; each concrete ref mode that defines a
	 * parameter counts towards duplication.
	 */
	private static List<String> IPS_WITHOUT_SUBMODE = new ArrayList<String>(Arrays.asList("ADC", "SDADC", "CORTEX_M7",
			"CORTEX_M4", "CORTEX_M33_S", "CORTEX_M33_NS", "CORTEX_M33", "CORTEX_M0+", "CORTEX_M7_BOOT", "CORTEX_M7_APPLI", "CORTEX_M55_NS", "CORTEX_M55_S", "CORTEX_M55_FSBL"));

	/**
	 * Check if the parameter is duplicated for the IP
	 * 
	 * @param refParamName
	 * @param refParameter
	 * @return boolean
	 */
	public boolean isRefParamDuplicated(String refParamName, RefParameter refParameter) {
		// A parameter is duplicated when more than one concrete ref mode that can be active
		// together defines it; duplicated parameters need a "-id" suffix in value keys. HRTIM
		// counts every defining mode, or trusts the parameter's own flag.
		ArrayList<Mode> parentlist = new ArrayList<>();
		ArrayList<String> refModeList = new ArrayList<String>();
		int i = 0;

		// test duplication in HRTIM
		// when using refParameter (param instance in HRTIM)
		if (isHRTIM && ((refParameter != null) && refParameter.isDuplicated())) {
			return true;
		}
		
		// HRTIM counts every concrete occurrence without checking the mode tree.
		for (RefMode refMode : this.getAllRefModes()) {
			if (isHRTIM && !refMode.isAbstract() && refMode.getAllParameters().contains(refParamName)) {
				i++;
				if (i > 1) {
					return true;
				}
				continue;
			} 
			// parameter found in a non abstract ref mode
			if (!(refMode.isAbstract()) && (refMode.getAllParameters().contains(refParamName)) && !refModeList.contains(refMode.getName())) {				
				// Each ref mode name counts once even if defined several times.
				refModeList.add(refMode.getName());

				Mode mode = this.getMode(refMode.getName());

				if (mode != null && !this.isADC && !this.name.equals("CORTEX_M7") && !this.name.equals("CORTEX_M4")
						&& !this.name.equals("CORTEX_M33_S")&& !this.name.equals("CORTEX_M33") && !this.name.equals("CORTEX_M33_NS") && !this.name.equals("CORTEX_M0+") && 
						!IPS_WITHOUT_SUBMODE.contains(this.name)) {
					Mode parent = mode.getParentMode();
					if (parent != null) {
						// Modes under the same XOR parent count once, since only one of them can
						// be set. ModeA and ModeB under one XOR parent give 1, so the parameter is
						// not duplicated; under an AND parent they give 2.
						if (parent.getSubModeLogicOperator().equals("XOR")) {
							if (parentlist.contains(parent)) {
								continue;
							} else {
								parentlist.add(parent);
							}
						}
					}
					i++;
					if (i > 1) {
						return true;
					}
				} else {
					// ADC and cores without submodes: the parameter is duplicated when found in two modes
					if ((this.isADC) || (this.name.equals("CORTEX_M7")) || (this.name.equals("CORTEX_M4")) 
						|| (this.name.equals("CORTEX_M33")) 
						|| (this.name.equals("CORTEX_M33_S")) || (this.name.equals("CORTEX_M33_NS"))
						|| (this.name.equals("CORTEX_M0+"))
						|| (IPS_WITHOUT_SUBMODE.contains(this.name))) 
					{
						// For ADC and the listed cores every defining ref mode counts. For other
						// IPs, a ref mode with no matching node in the mode tree adds nothing.
						i++;
						if (i > 1) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * @param disableFlush
	 */
	public void setDisableFlushRefParameterCache(boolean disableFlush) {
		// Used to batch many changes: while true, clearRefParameterCache does nothing.
		mDisableFlushRefParameterCache = disableFlush;
	}
	
	/**
	 * Drops every derived view so the next read recomputes from the current modes and values.
	 */
	public void clearRefParameterCache() {	
		if (this.mDisableFlushRefParameterCache) {
			return;
		}
		// Null marks the required list as stale; getAllRequiredRefParameters replaces the hash
		// when it rebuilds.
		allRequiredRefParameter = null;
		if (!getParameterMap.isEmpty()) {
			// The maps are replaced rather than cleared, so maps or lists already returned to
			// callers keep their contents.
			getParameterMap = new HashMap<String, RefParameter>();
		}
		if (parser != null) {
			parser.clearCache();
		}
		if (!getRefParametersMap.isEmpty()) {
			getRefParametersMap = new HashMap<String, ArrayList<RefParameter>>();
		}

		refParameterFinder.clear();
	}

	/**
	 * @param id
	 * @param map
	 */
	private void clearStringMap(String id, Map<String, String> map) {
		// Removes entries whose key ends with "-id": id "2#X" removes "Speed-2#X" but leaves
		// "Speed".
		List<String> keys = new ArrayList<String>();

		for (String key : map.keySet()) {
			if (key.endsWith("-" + id)) {
				keys.add(key);
			}
		}
		for (String key : keys) {
			map.remove(key);
		}
	}

	/**
	 * @param id
	 * @param map
	 */
	private void clearRefParameterMap(String id, Map<String, RefParameter> map) {
		List<String> keys = new ArrayList<String>();

		for (String key : map.keySet()) {
			if (key.endsWith("-" + id)) {
				keys.add(key);
			}
		}
		for (String key : keys) {
			map.remove(key);
		}
	}
	
	private void clearRefParameterListMap(String id, Map<String, ArrayList<RefParameter>> map) {
		List<String> keys = new ArrayList<String>();

		for (String key : map.keySet()) {
			if (key.endsWith("-" + id)) {
				keys.add(key);
			}
		}
		for (String key : keys) {
			map.remove(key);
		}
	}

	/**
	 * @param id
	 */
	public void clearRefParameterCache(String id) {
		// Unlike the full flush, this also deletes the user values for that id and leaves the
		// cached required list in place.
		this.clearRefParameterMap(id, allRequiredRefParameterHash);
		this.clearRefParameterMap(id, getParameterMap);
		this.clearRefParameterListMap(id, getRefParametersMap);
		this.clearStringMap(id, currentParameterValues);
	}

	/**
	 * @param map
	 */
	static void updateStringMap(String id1, String id2, Map<String, String> map) {
		// Renames keys ending with "-id1" to end with id2, keeping the values: "Speed-1#A" becomes
		// "Speed-2#A" for ids "1#A" and "2#A".
		List<String> keys = new ArrayList<String>();

		for (String key : map.keySet()) {
			if (key.endsWith("-" + id1)) {
				keys.add(key);
			}
		}
		for (String key : keys) {
			String value = map.get(key);
			map.remove(key);
			// id1 is used as a regular expression anchored at the end, so regex characters in an
			// id change what it matches.
			String newKey = key.replaceAll(id1 + "$", id2);
			map.put(newKey, value);
		}
	}

	/**
	 * @param id1
	 * @param id2
	 * @param map
	 */
	static void updateRefParameterMap(String id1, String id2, Map<String, RefParameter> map) {
		List<String> keys = new ArrayList<String>();

		for (String key : map.keySet()) {
			if (key.endsWith("-" + id1)) {
				keys.add(key);
			}
		}
		for (String key : keys) {
			RefParameter value = map.get(key);
			map.remove(key);
			String newKey = key.replaceAll(id1 + "$", id2);
			map.put(newKey, value);
		}
	}
	
	static void updateRefParameterListMap(String id1, String id2, Map<String, ArrayList<RefParameter>> map) {
		List<String> keys = new ArrayList<String>();

		for (String key : map.keySet()) {
			if (key.endsWith("-" + id1)) {
				keys.add(key);
			}
		}
		for (String key : keys) {
			ArrayList<RefParameter> value = map.get(key);
			map.remove(key);
			String newKey = key.replaceAll(id1 + "$", id2);
			map.put(newKey, value);
		}
	}

	/**
	 * @param id1
	 * @param id2
	 */
	public void updateRefParameterCache(String id1, String id2) {
		// Renames the id in all caches and in the user values together, so a renumbered mode keeps
		// its settings.
		updateRefParameterMap(id1, id2, allRequiredRefParameterHash);
		updateRefParameterMap(id1, id2, getParameterMap);
		updateRefParameterListMap(id1, id2, getRefParametersMap);
		updateStringMap(id1, id2, currentParameterValues);
	}

	/**
	 * @return the currentParameterValues
	 */
	public Map<String, String> getCurrentParameterValues() {
		// Returns the live map; changes made through it bypass the setters and the cache flushes.
		return currentParameterValues;
	}

	/**
	 * @return the readyForCodeGeneration
	 */
	public boolean isReadyForCodeGeneration() {
		return readyForCodeGeneration;
	}

	/**
	 * @param readyForCodeGeneration the readyForCodeGeneration to set
	 */
	public void setReadyForCodeGeneration(boolean readyForCodeGeneration) {
		this.readyForCodeGeneration = readyForCodeGeneration;
	}

	/**
	 * @return message to indicate that something is known and not ok while ready ==
	 *         false or something is suspicious and should be seen because that can
	 *         be true
	 */
	public String getErrorMessage() {
		// Always returns the empty string here.
		String errorMessage = "";
		return errorMessage;
	}

	public void setConfigFileRead() {
		this.bConfigFileRead = true;
	}

	private List<RefComponent> listOfRefComponents = new ArrayList<>();

	public List<RefComponent> getListOfRefComponents() {
		// Reads the configuration file lazily on first access, like getFwVersion.
		if (!bConfigFileRead)
			ApiDbMcu.initConfigParameters(this);
		return listOfRefComponents;
	}

	public void setListOfRefComponents(List<RefComponent> listOfRefComponents) {
		this.listOfRefComponents = listOfRefComponents;
	}

	/**
	 * @return true if interrupts are supported
	 */
	public boolean isInterruptSupported() {
		return interruptSupported;
	}

	/**
	 * @param interruptSupported true if interrupts are supported
	 */
	public void setInterruptSupported(boolean interruptSupported) {
		this.interruptSupported = interruptSupported;
	}

	/**
	 * @return list of memories containing interrupt
	 */
	public List<String> getListOfMemoriesWithInterrupt() {
		if(this.memoryList == null)
			return new ArrayList<String>();
		return memoryList;
	}

	/**
	 * @param memoryList list of memories containing interrupt
	 */
	public void setListOfMemoriesWithInterrupt(List<String> memoryList) {
		this.memoryList = memoryList;
	}

	public void setShortDescription(String desc) {		
		// Each run of uppercase letters or digits is wrapped in bold: "I2C interface" becomes
		// "<b>I2C</b> interface". The text is trimmed first.
		shortDescription = desc.trim().replaceAll("([A-Z0-9]+)", "<b>$1</b>");
	}

	/**
	 * @return the shortDescription
	 */
	public String getShortDescription() {
		// When the user renamed the IP, occurrences of the type name are replaced by the instance
		// name.
		if (userName != null) {
			return shortDescription.replace(name, instanceName);
		}
		return shortDescription;
	}

	/**
	 * @param desc the longDescription to set
	 */
	public void setLongDescription(String desc) {		
		// Null or empty text leaves the previous description in place.
		if (desc != null && !desc.isEmpty()) {
			longDescription = desc;
		}
	}

	/**
	 * @return the longDescription
	 */
	public String getLongDescription() {
		return longDescription;
	}

	/**
	 * True when at least one configuration definition
	 */
	public boolean isHalSupported() {
		// getAllModesSet also refreshes the used flag and may drop ADC values. The result is true
		// when any set mode's ref mode chain lists a configuration.
		List<Mode> lAllModesSet = getAllModesSet();

		if (lAllModesSet.isEmpty()) {
			return false;
		}

		for (Mode mode : lAllModesSet) {
			if (!getRefModeConfigs(mode.getInternalName()).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasParametersInContext() {
		// A DDR instance counts as soon as it belongs to any context; other IPs need a context
		// whose generation type is CUBE, compared ignoring case.
		for (Context context : this.mContextAllowed.getContextsContainingIP()) {
			if ((this.instanceName.contains("DDR")) || (context.getGenType().equalsIgnoreCase("CUBE")))
				return true;
		}
		return false;
	}

	public boolean hasParametersToSet() {
		// True when a visible parameter comes from the set mode's base ref mode or from the mode
		// itself, resolved with the mode name as id. A GPIO parameter of a mapped pin with more
		// than one possible value also counts.
		for (Mode mode : this.getAllModesSet()) {
			RefMode refmode = this.getRefMode(mode.getInternalName());
			if (refmode != null) {
				RefMode refbasemode = this.getRefMode(refmode.getBaseMode());
				if (refbasemode != null) {
					for (String ref : refbasemode.getParameters()) {
						RefParameter refparam = this.getParameter(ref, mode.getName());
						if ((refparam != null) && refparam.isVisible()) {
							return true;
						}
					}
				}
				for (String ref : refmode.getParameters(mode.getName())) {
					RefParameter refparam = this.getParameter(ref, mode.getName());
					if ((refparam != null) && refparam.isVisible()) {
						return true;
					}
				}
			}
			// GPIO parameters of the mapped pins
			for (Signal sig : mode.getSignals()) {
				// A GPIO parameter with a single possible value offers no choice, so it is not
				// counted.
				for (RefParameter param : sig.getMappedPin().getGPIOParameters()) {
					if (param.possibleValues != null && param.possibleValues.size() > 1) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean hasBspDependencyToSet() {
		return false;
	}

	/**
	 * @return the powerDomainName
	 */
	public String getPowerDomainName() {
		return mPowerDomainName;
	}

	/**
	 * @param PowerDomainName the powerDomainName to set
	 */
	public void setPowerDomainName(String PowerDomainName) {
		mPowerDomainName = PowerDomainName;
	}

	public void setFire(boolean b) {
		this.fire = b;
	}

	
	public boolean getFire() {
		return this.fire;
	}

	public void setCtxDocContext(JComponent context) {
		this.ctxDocContext = context;
	}

	public JComponent getCtxDocContext() {
		return this.ctxDocContext;
	}

	/**
	 * @return true if the IP is forced in a secure and a non secure context of the same core
	 */
	public boolean isForcedSetInBothTZContexts() {
		// Only relevant when secure and non-secure contexts are both enabled and available. It
		// looks for a pair of forcing contexts, one secure and one not, on the same core name.
		if (!mcu.getTrustZoneEnable() || !mcu.getTrustZoneAvailable()) {
			return false;
		}
		List<Context> contextsContainIP = this.getContextAllowed().getContextsContainingIP();
		for (Context c : contextsContainIP) {
			if (c.isSecure() && c.isForcedContext(this)) {
				for (Context searchCon : contextsContainIP) {
					if (!searchCon.isSecure() && searchCon.isForcedContext(this)) {
						if (c.getCoreName().equals(searchCon.getCoreName())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	// list of pin used into modes selected by user
	public List<Pin> getMappedPins() {
		// getAllModesSet runs first and refreshes isUsed, so the check below sees the current
		// flag.
		List<Mode> listOfModeSet = this.getAllModesSet();
		List<Pin> listOfPins = new ArrayList<Pin>();

		// An unused IP reports no pins, even if modes were left set.
		if (isUsed && !listOfModeSet.isEmpty()) {
			for (Mode mode : listOfModeSet) {
				listOfPins.addAll(mode.getMappedPins());
			}
		}
		return listOfPins;
	}

	public List<String> getMappedPinsNames() {
		List<Pin> listOfPins = getMappedPins();
		List<String> listOfPinsNames = new ArrayList<String>();

		for (Pin pin : listOfPins) {
			listOfPinsNames.add(pin.getName());
		}
		return listOfPinsNames;
	}

	public List<String> getMappedPackagePinsNames() {
		List<Pin> listOfPins = getMappedPins();
		List<String> listOfPinsNames = new ArrayList<String>();

		for (Pin pin : listOfPins) {
			listOfPinsNames.add(pin.getOuterPinName());
		}
		return listOfPinsNames;
	}

	private ArrayList<String> mUpDateTriggerIpList = new ArrayList<>();

	public ArrayList<String> getUpDateTriggerIpList() {
		return mUpDateTriggerIpList;
	}

	public void setUpDateTriggerIpList(ArrayList<String> upDateTriggerIpList) {
		this.mUpDateTriggerIpList = upDateTriggerIpList;

	}

	/**
	 * Each IP named in the trigger list records this instance as a dependency, so changes here
	 * propagate to those IPs.
	 */
	public void processIPDenpendency() {
		if (!mUpDateTriggerIpList.isEmpty()) {

			for (IP ipUpDateTriggerIP : mcu.getListOfIP()) {
				if (mUpDateTriggerIpList.contains(ipUpDateTriggerIP.getInstanceName())) {
					ipUpDateTriggerIP.addIPDependency(instanceName);
				}
			}
		}
	}

	/**
	 * Consulted only for the null-parameter case of isControlledByMMT.
	 */
	Boolean isIpModeActivated = false;

	public void setIpModeActivatedControlledByMMT(Boolean isAllowed) {
		this.isIpModeActivated = isAllowed;
	}

	/**
	 * For a null parameter, the whole IP counts as controlled unless its mode was activated. A
	 * non-empty list limits control to the listed parameters; an empty list means every parameter
	 * is controlled.
	 */
	public boolean isControlledByMMT(RefParameter pParameter) {

		if (!mIsControlledByMMT) {
			return false;
		}

		if (pParameter == null) {
			if (!isIpModeActivated) {
				return true;
			}
		}

		// Membership uses the list's equality on RefParameter objects.
		if (!mRefParamsControlledByMMTList.isEmpty()) {
			if (!mRefParamsControlledByMMTList.contains(pParameter))
				return false;
		}
		return true;
	}

	public void setControlledByMMT(boolean isControlledByMMT) {
		this.mIsControlledByMMT = isControlledByMMT;
	}

	List<RefParameter> mRefParamsControlledByMMTList = new ArrayList<RefParameter>();

	public void setRefParamsControlledByMMT(List<RefParameter> refParMList) {
		this.mRefParamsControlledByMMTList = refParMList;
	}

	public void resetRefParamsControlledByMMT() {
		this.mRefParamsControlledByMMTList.clear();
	}

	/**
	 * Only the IP as a whole, requested with a null parameter, is reported as controlled;
	 * individual parameters never are.
	 */
	public boolean isControlledByBSP(RefParameter pParameter) {

		if (!mIsControlledByBSP) {
			return false;
		}

		if (pParameter == null) {
			return true;
		}

		return false;
	}

	public void setControlledByBSP(boolean isControlledByBSP) {
		this.mIsControlledByBSP = isControlledByBSP;
	}

	public void setListOfRefConfigs(List<Config> listOfRegConfigs) {
		this.listOfRefConfigs = listOfRegConfigs;
	}

	public List<Config> getListOfRefConfigs() {
		if (!bConfigFileRead)
			ApiDbMcu.initConfigParameters(this);
		return this.listOfRefConfigs;
	}

	public boolean isADC() {
		return isADC;
	}
 
	public boolean isDMA() {
		return isDMA;
	}

	public void setIsDMA(boolean pIsDMA) {
		this.isDMA = pIsDMA;
	}

	/**
	 * Third-party packs sort by pack name and other IPs by display name. Null or non-IP objects
	 * compare as greater.
	 */
	@Override
	public int compareTo(Object o) {  	
		if (o != null) {
			if (o instanceof IP) {
				String n1 = ((this instanceof ThirdPartySw) ? ((ThirdPartySw) this).getPackName() : (getUserName()));
				String n2 = ((o instanceof ThirdPartySw) ? ((ThirdPartySw) o).getPackName() : (((IP) o).getUserName()));
				return compareIPNames(n1, n2);
			}
		}
		return 1;
	}

	/**
	 * Names ending in digits with the same prefix compare by number, so "USART2" sorts before
	 * "USART10", which plain string order would reverse. Other names use plain string order. A
	 * numeric part that cannot be parsed returns -1.
	 */
	public static int compareIPNames(String name1, String name2) {
		String match = ".*[0-9][0-9]*$";

		// The pattern requires at least one trailing digit in both names before the prefix and
		// number are split.
		if (name1.matches(match) && name2.matches(match)) {

				String str1 = name1.trim().replaceFirst("[0-9][0-9]*$", "");
				String str2 = name2.trim().replaceFirst("[0-9][0-9]*$", "");
	
				int res = str1.compareTo(str2);
	
				if (res == 0 ) {
				// Compare the remainder as a number
					try {
						// The prefix is removed from the full name, leaving only the digit suffix
						// to parse.
						int number1 = Integer.parseInt(name1.replace(str1, ""));
						int number2 = Integer.parseInt(name2.replace(str2, ""));			
						return Integer.valueOf(number1).compareTo(number2);
					} catch(Exception e) {
						return -1;			
					}		
				}
				return res;
			} else {
				return (name1.compareTo(name2));
			}	 
	}		

}
