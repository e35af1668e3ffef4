package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Code-generation data of one IP instance (or one pin, DMA request, clock...): the selected
 * configs and their lib methods, the init and de-init services (clock, gpio, dma, nvic...) and the
 * handles the templates need.
 */
public class ConfigModel {

	private String realIpName;
	private String ipName;
	private String instanceName;
	/**
	 * Flags here are the strings "true" or "false", not booleans, and text fields start empty
	 * rather than null.
	 */
	private String dmaRequestName = "";
	private String halMode = "";
	private String usedDriver = "HAL";
	private String core = "";
	private String comments = "";
	private String instancehandler = "";
	private String linkdListName = "";
	private String dmaVersion = "";
	private String isMWUsed = "false";
	private String isBSPUsed = "false";
	private String isBusDriverUsed = "false";
	private List<Config> configs = new ArrayList<>();
	private List<LibMethod> methods = new ArrayList<>();
	private List<String> includeFiles = new ArrayList<>();
	private List<String> dmaHandel = new ArrayList<>();
	private List<RefConfigFile> refConfigFiles = new ArrayList<>();
	private Map<String, Object> initServices = new LinkedHashMap<>();
	private Map<String, Object> deInitServices = new LinkedHashMap<>();

	public ConfigModel(String ipName, String instanceName) {
		// realIpName keeps the creation-time name; only ipName changes through setIpName.
		this.realIpName = ipName;
		this.ipName = ipName;
		this.instanceName = instanceName;
	}

	/**
	 * Model of a DMA request: the instance name is the peripheral (or flow) name.
	 */
	public ConfigModel(String ipName, String instanceName, String dmaRequestName) {
		this(ipName, instanceName);
		this.dmaRequestName = dmaRequestName;
	}

	public String getIpName() {
		return ipName;
	}

	public void setIpName(String ipName) {
		this.ipName = ipName;
	}

	/**
	 * The IP name given at creation, which setIpName does not change.
	 */
	public String getRealIpName() {
		return realIpName;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public String getHalInstanceName() {
		return instanceName;
	}

	/**
	 * The instance name when it names an IP of the MCU, the IP name otherwise (DMA requests,
	 * pins...).
	 */
	public String getSafeInstanceName() {
		// Depends on the MCU currently loaded in MxSystem.
		if (MxSystem.getMxMcu().getIP(instanceName) != null) {
			return instanceName;
		}
		return realIpName;
	}

	/**
	 * Trailing digits of the instance name ("USART2" gives "2"), null when there are none.
	 */
	public String getInstIndex() {
		// The greedy match removes everything up to the last non-digit: "TIM16" gives "16", "I2C"
		// gives "" and so null, and an all-digit name is kept whole.
		String index = instanceName.replaceAll(".*\\D", "");
		return index.isEmpty() ? null : index;
	}

	public String getDmaRequestName() {
		return dmaRequestName;
	}

	public String getHalMode() {
		return halMode;
	}

	public void setHalMode(String halMode) {
		this.halMode = halMode;
	}

	public String getUsedDriver() {
		return usedDriver;
	}

	public void setUsedDriver(String usedDriver) {
		this.usedDriver = usedDriver;
	}

	public String getCore() {
		return core;
	}

	public void setCore(String core) {
		this.core = core;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getInstancehandler() {
		return instancehandler;
	}

	public void setInstancehandler(String instancehandler) {
		this.instancehandler = instancehandler;
	}

	public String getLinkdListName() {
		return linkdListName;
	}

	public void setLinkdListName(String linkdListName) {
		this.linkdListName = linkdListName;
	}

	public String getDmaVersion() {
		return dmaVersion;
	}

	public void setDmaVersion(String dmaVersion) {
		this.dmaVersion = dmaVersion;
	}

	public String getIsMWUsed() {
		return isMWUsed;
	}

	public void setIsMWUsed(String isMWUsed) {
		this.isMWUsed = isMWUsed;
	}

	public String getIsBSPUsed() {
		return isBSPUsed;
	}

	public void setIsBSPUsed(String isBSPUsed) {
		this.isBSPUsed = isBSPUsed;
	}

	public String getIsBusDriverUSed() {
		return isBusDriverUsed;
	}

	public void setIsBusDriverUSed(String isBusDriverUsed) {
		this.isBusDriverUsed = isBusDriverUsed;
	}

	public List<String> getIncludeFiles() {
		return includeFiles;
	}

	public void setIncludeFiles(List<String> includeFiles) {
		// The list is stored as given, and the getters return it live, so later changes on either
		// side are shared.
		this.includeFiles = includeFiles;
	}

	public List<String> getDmaHandel() {
		return dmaHandel;
	}

	public void setDmaHandel(List<String> dmaHandel) {
		this.dmaHandel = dmaHandel;
	}

	public List<Config> getConfigs() {
		return configs;
	}

	public void setConfig(List<Config> configs) {
		// The list is stored as given, so later addConfig calls also change the caller's list.
		this.configs = configs;
	}

	public void addConfig(Config config) {
		configs.add(config);
	}

	/**
	 * First config with this name, in the order of the config file; null when none.
	 */
	public Config getConfig(String name) {
		for (Config config : configs) {
			if (config.getName().equals(name)) {
				return config;
			}
		}
		return null;
	}

	public List<RefConfigFile> getRefConfigFiles() {
		return refConfigFiles;
	}

	public void addRefConfigFiles(RefConfigFile refConfigFile) {
		refConfigFiles.add(refConfigFile);
	}

	/**
	 * Every ref config file with this name; empty when none.
	 */
	public List<RefConfigFile> getRefConfigFile(String name) {
		List<RefConfigFile> result = new ArrayList<>();
		for (RefConfigFile file : refConfigFiles) {
			if (file.getName().equals(name)) {
				result.add(file);
			}
		}
		return result;
	}

	public List<LibMethod> getMethods() {
		return methods;
	}

	public void addLibMethod(LibMethod method) {
		methods.add(method);
	}

	/**
	 * Rebuilds the method list from the configs, in config order, and sets each method's status
	 * from its arguments for this instance.
	 */
	public void setMethods() {
		// A new list every call: methods added earlier with addLibMethod are dropped.
		methods = new ArrayList<>();
		for (Config config : configs) {
			for (LibMethod method : config.getLibMethod()) {
				method.setStatus(instanceName);
				methods.add(method);
			}
		}
	}

	/**
	 * Drops an optimizable method when an equal one (same name, same argument values) is already
	 * called, from the method list and from the configs, and updates the status of the others.
	 */
	public void factorizeLibMethod(String ipName) {
		List<LibMethod> kept = new ArrayList<>();
		for (LibMethod method : methods) {
			// The first equal method stays; every later one is removed from all configs, not only
			// from the one that held it.
			if (method.isOptimizale() && method.existIntoList(kept)) {
				for (Config config : configs) {
					config.getLibMethod().remove(method);
				}
				continue;
			}
			// Status is set from the ipName argument here, whereas setMethods uses the instance
			// name.
			method.setStatus(ipName);
			kept.add(method);
		}
		methods = kept;
	}

	/**
	 * Removes a config when an earlier config has the same name and already calls each of its
	 * methods.
	 */
	public void factorizeConfigs() {
		List<Config> kept = new ArrayList<>();
		for (Config config : configs) {
			boolean duplicated = false;
			// Only configs already kept are compared. A same-name config with an empty method list
			// counts as a duplicate of any earlier one.
			for (Config previous : kept) {
				if (previous.getName().equals(config.getName())) {
					duplicated = true;
					for (LibMethod method : config.getLibMethod()) {
						if (!method.existIntoList(previous.getLibMethod())) {
							duplicated = false;
							break;
						}
					}
					if (duplicated) {
						break;
					}
				}
			}
			if (!duplicated) {
				kept.add(config);
			}
		}
		configs = kept;
	}

	/**
	 * Puts the configs calling the IP init method first, keeping the order otherwise.
	 */
	public void sortConfigs() {
		// Two passes keep the relative order within each group.
		List<Config> sorted = new ArrayList<>();
		for (Config config : configs) {
			if (config.containsInitMethod()) {
				sorted.add(config);
			}
		}
		for (Config config : configs) {
			if (!config.containsInitMethod()) {
				sorted.add(config);
			}
		}
		configs = sorted;
	}

	/**
	 * Arguments of every method of the configs, each argument once.
	 */
	public List<Argument> getConfigArguments() {
		List<Argument> result = new ArrayList<>();
		for (Config config : configs) {
			for (LibMethod method : config.getLibMethod()) {
				if (method.getArguments() != null) {
					for (Argument arg : method.getArguments()) {
						// Duplicates are found with Argument.equals.
						if (!result.contains(arg)) {
							result.add(arg);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Templates called by the configs' "Template" methods.
	 */
	public List<String> getTemplateCallLib() {
		List<String> result = new ArrayList<>();
		for (Config config : configs) {
			for (String template : config.getListOfTmpCode()) {
				if (!result.contains(template)) {
					result.add(template);
				}
			}
		}
		return result;
	}

	/**
	 * Msp init callbacks implemented by the configs, each once.
	 */
	public List<String> getInitCallBackInitMethodList() {
		List<String> result = new ArrayList<>();
		for (Config config : configs) {
			if (config.getMspCallBackList() != null) {
				for (String callBack : config.getMspCallBackList()) {
					if (!result.contains(callBack)) {
						result.add(callBack);
					}
				}
			}
		}
		return result;
	}

	/**
	 * The de-init counterparts of the init callbacks: "HAL_UART_MspInit" gives
	 * "HAL_UART_MspDeInit".
	 */
	public List<String> getDeInitCallBackInitMethodList() {
		List<String> result = new ArrayList<>();
		for (String callBack : getInitCallBackInitMethodList()) {
			// Only a trailing "Init" is replaced; a name not ending in "Init" is kept unchanged.
			result.add(callBack.replaceFirst("Init$", "DeInit"));
		}
		return result;
	}

	/**
	 * Services are kept by name ("clock", "gpio", "dma", "nvic"...); a service added again under
	 * the same name replaces the previous one. The value is a String, a List or a model.
	 */
	public Map<String, Object> getInitServices() {
		return initServices;
	}

	public void addInitService(String name, Object service) {
		// The map is a LinkedHashMap: a replaced service keeps the position of the first one added
		// under that name.
		initServices.put(name, service);
	}

	public Map<String, Object> getDeInitServices() {
		return deInitServices;
	}

	public void addDeInitService(String name, Object service) {
		deInitServices.put(name, service);
	}
}
