/*
 * Models a board-support (BSP) peripheral. It turns the user's feature settings into reserved
 * board pins, enabled interrupt vectors, generated defines and template-driven code inputs.
 * Parameter changes come in through setCurrentParameterValue and onModeChange. These re-evaluate
 * each mode's BSP dependencies, which fills the EXTI line, pin and library-method tables and the
 * set of IPs using shared interrupts. The same changes reserve or free pins through the shared
 * BoardPinoutManagement and mark dependent IPs as controlled by BSP. Code generation reads the set
 * modes, their reference configs and config files. It needs setMcu and computeIpUsed to have run
 * first, since both the pinout manager and listOfUsedIps are used by the change handlers.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.CodeInput;
import com.st.microxplorer.codegenerator.Config;
import com.st.microxplorer.codegenerator.ConfigModel;
import com.st.microxplorer.codegenerator.Define;
import com.st.microxplorer.codegenerator.IPConfigModel;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.codegenerator.RefComponent;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.codegenerator.SWIPConfigModel;
import com.st.microxplorer.codegenerator.SubComponent;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;

import java.beans.PropertyChangeEvent;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BspIp extends IP {
	final static Logger log = LogManager.getLogger(BspIp.class.getName());


	/* Constant used to check if a context is not allowed for a BSP IP */
	public static final String APP_REG_PARAM_NON_SUPPORTED_CONTEXT = "ExcludedContext";
	/**
	 * Parameter name whose value, compared case-insensitively with "true", puts every context
	 * split in this IP's allowed contexts into no-initializer mode.
	 */
	public static final String APP_REG_PARAM_NOINIT_CONTEXT = "NoInitContext";

	/**
	 * Non-HAL files collected by the last addFilesToCodeGenerator run; getBspFiles reads these, so
	 * it is empty until generation has started.
	 */
	private List<MwFile> bspComponentFiles = new ArrayList<>();
	/**
	 * HAL groups needed by the set modes; rebuilt from scratch by both getHalGroup and
	 * addFilesToCodeGenerator.
	 */
	private List<String> neededHalGroup = new ArrayList<>();
	/**
	 * Prefix for component file paths, set through setRootFolder.
	 */
	private String rootFolder = "";
	private List<Config> listOfRefConfigs = new ArrayList<>();
	private List<RefConfigFile> listOfRefConfigFiles = new ArrayList<>();
	private String dbPath = "";
	private String boardName = "";
	private String templates = "templates/";
	private BoardPinoutManagement boardPinoutMgt;
	/**
	 * Mode internal name mapped to the IP names that mode drives, filled by computeIpUsed; the
	 * mode-change handlers look up entries here without a null check, so computeIpUsed must run
	 * first.
	 */
	private Map<String, List<String>> listOfUsedIps = new HashMap<>();
	/**
	 * EXTI line numbers currently enabled by a true BSP dependency condition, kept in step with
	 * bspExtiPins and bspExtiLibMethode.
	 */
	private List<Integer> bspExtiLines = new ArrayList<>();
	private List<String> bspExtiPins = new ArrayList<>();
	/**
	 * EXTI line number mapped to the library method text taken from the dependency's comment.
	 */
	private Map<Integer, String> bspExtiLibMethode = new HashMap<>();
	/**
	 * IP instance name mapped to its library methods; DMA entries are stored as
	 * "CH<channel>:<method>" so getBspIpLibMethode can pick one per channel vector.
	 */
	private Map<String, HashSet<String>> bspIpLibMethode = new HashMap<>();
	/**
	 * Starts null; setPinoutConfigMode adopts the first list passed and appends later lists into
	 * it.
	 */
	private List<ConfigModel> pinoutConfigMode;
	/**
	 * Records that a platform middleware forced the VCP parameter to "false", so propertyChange
	 * can later restore it to "true".
	 */
	private boolean isUsed = false;
	/**
	 * IP names whose interrupts are currently enabled on behalf of the BSP; exposed by
	 * getIpUsingBsp.
	 */
	private HashSet<String> bspIntruptIp = new HashSet<>();
	// Matches the DMA controller instance names
	private static final String DMA_Instance_Regx = "(DMA|BDMA|GPDMA|HPDMA|LPDMA|MDMA).*";
	/**
	 * Read by isExtiDriverUsed only when the MCU does not already deliver the HAL EXTI driver.
	 */
	protected boolean isExtiUsed = false;
	
	// This map stores all Feature for a BSP IP by bspclasstype key
	private Map<String,List<Feature>> features = new HashMap<>();
	/**
	 * Mode internal name mapped to the mode's display name, filled alongside features in
	 * addFeatures.
	 */
	private Map<String, String> FeaturesUserName = new HashMap<>();
	
	/**
	 * Middleware IP names that take over the virtual COM port; when any of them is used,
	 * propertyChange turns the VCP parameter off.
	 */
	public  List<String> PlatformSettingsVcp = Arrays.asList("Sigfox", "STM32_BLE", "STM32_WPAN");

	/**
	 * One user-facing setting of a BSP mode, built from a reference parameter by createFeatures;
	 * the outer class fills in its private fields directly.
	 */
	public class Feature {
		
        private String name= "";
        private String userName= "";    
        private IBoardFeatureService.BspClassType bspClassType = IBoardFeatureService.BspClassType.UNKNOW;
        /**
         * Copied from the parameter type; "list" features also fill possibleValue.
         */
        private String type = "boolean";
        public boolean activate = false;
        private boolean visible = false;
        /**
         * Set false by createFeatures for parameters of type "string", true otherwise.
         */
        private boolean configurable = true;
        private String group = "";
        private boolean demo=false;
        /**
         * Display comments of the parameter's possible values, in database order; filled only for
         * "list" features.
         */
        private List<String> possibleValue = new ArrayList<>();
         
        public Feature(String name, String userName) {
			this.name = name;
			this.userName = userName;
		}
		
		public String getName() {
			return name;
		}

		public String getUserName() {
			return userName;
		}

		public boolean isVisible() {
			return visible;
		}

		public String getGroup() {
			return group;
		}

		public boolean isConfigurable() {
			return configurable;
		}
		
	}

    /**
     * Captures the database path and board name once at construction and initializes the shared
     * pinout manager; the MCU is wired in later through setMcu.
     */
    public BspIp(String periphName, String instance, String vers) {
        super(periphName, instance, vers);
        boardPinoutMgt =BoardPinoutManagement.getInstance();
        MxSystem.getMxSystem();
        this.dbPath = MxSystem.getDataBasePath();
        this.boardName = MxSystem.getMxBoard().getBoardName();
        boardPinoutMgt.initialize();
	}

    /**
     * Besides storing the MCU, hands both the MCU and this IP to the shared pinout manager, which
     * every later pin reservation relies on.
     */
    @Override
    public void setMcu(Mcu mcu)
    {
		this.mcu = mcu;
		boardPinoutMgt.setMcu(this.mcu);
		boardPinoutMgt.setBspIp(this);
    }
    
	/**
	 * The pinout change is wrapped in refreshingMcu(true) / refreshingMcu(false) so the MCU treats
	 * it as one refresh rather than reacting to each pin.
	 */
	public void reservePinout()
	{
		mcu.refreshingMcu(true);
		boardPinoutMgt.reservePinout();
		mcu.refreshingMcu(false);
	}
	
	public void restorePinout() {
        mcu.refreshingMcu(true);
		boardPinoutMgt.restorePinout();
        mcu.refreshingMcu(false);
	}
	
	public List<Pin> getPinCloned() 
	{
		return boardPinoutMgt.getPinCloned();
	}
	
	
	private void UpdateBspDependencies(Mode mode) {
		List<BspDependency> bspDependencyByMode = getRefModeBspDependencies(mode.getInternalName());
		LogicalParser parser = getParser();
		List<String> bspIpName = new ArrayList<>();
		for (BspDependency bsp : bspDependencyByMode) {
			switch (bsp.getApi()) {
			case "HAL_EXTI_DRIVER":	
				bspIpName = List.of(bsp.getBspIpName().split("_"));
				String libMethode = bsp.getBspComment();
				// Names with fewer than three fields are ignored; the third field must parse as an
				// integer or parseInt throws.
				if(bspIpName.size() >= 3)
				{
					String currentPin = "P" +  bspIpName.get(1) + bspIpName.get(2);
					int pinNumb = Integer.parseInt(bspIpName.get(2));
					String condition= bsp.getCondition(bsp.getBspName());
					if(!condition.isEmpty())
					{	
						if(parser.checkCondition(condition,this,null))
						{
							// The contains check keeps a line from being recorded twice, but the
							// vector is re-enabled on every true evaluation.
							if(!bspExtiLines.contains(pinNumb))
							{
								bspExtiLines.add(pinNumb);
								bspExtiLibMethode.put(pinNumb, libMethode);
								bspExtiPins.add(currentPin);
							}
							enableExtiVector(currentPin, pinNumb);
						}
						else
						{
							if(bspExtiLines.contains(pinNumb))
							{
								bspExtiLines.remove(Integer.valueOf(pinNumb));
								bspExtiLibMethode.remove(pinNumb);
								bspExtiPins.remove(currentPin);
							}
						}
					}
				}						
					break;
			case "BSP_CLASS_DRIVER":
				String[]data = bsp.getBspIpName().split("_");
				String ipName = data[0];
				String vector ="";
				String condition= bsp.getCondition(bsp.getBspName());
				String lib = bsp.getBspComment();
				// An existing set is changed in place, so a removal below empties the stored set
				// even when the put at the end is skipped.
				HashSet<String> libs = bspIpLibMethode.get(ipName);
				if(libs==null) {
					libs = new HashSet<>();
				}
				// Example: IP name "DMA1_3" gives vector "DMA1_Channel3_IRQn" and stores the
				// method as "CH3:<method>"; a non-DMA name leaves vector empty, so every vector of
				// that IP is toggled.
				if (data.length > 1 && ipName.matches(DMA_Instance_Regx)) { 
					// For DMA the second field is the channel used to build the IRQ name
					String channel= data[1];
					vector ="";
					vector=ipName+"_Channel"+channel+"_IRQn";
					lib="CH"+channel+":"+ lib;
				}
				if(!condition.isEmpty())
				{
					if(parser.checkCondition(condition,this,null))
					{
						bspIntruptIp.add(ipName);
						libs.add(lib);
						SetEnableIpVector(ipName,vector,true);
					}
					else
					{
						bspIntruptIp.remove(ipName);
						libs.remove(lib);
						SetEnableIpVector(ipName,vector,false);
					}
					if(!libs.isEmpty()) {
						bspIpLibMethode.put(ipName, libs);
					}
				}
				break;
			default:
				 break;
			}
		}
	}
	/**
	 * Enables the NVIC vector for an EXTI line. If the BSP has an initializer context, only that
	 * context's NVIC is touched. Otherwise every Cube context whose IPs include this one is
	 * updated. On families matching the regex, the per-port vector is used instead, e.g. pin "PB4"
	 * gives "GPIOB_IRQn".
	 */
	private void enableExtiVector(String currentPin, int pinNumb) 
	{
	 	mcu.getPin(currentPin);
 		String irqNumber= "";
 		Context context = getContextAllowed().getSplitContainingIP().getInitializerContext();
 		
 		if(context != null )
 		{
 			NVICService nvic = mcu.getNVICService(context); 
 			if(nvic !=null)
 			{
 				irqNumber=nvic.getExtiVector(pinNumb);
 				if(mcu.getFamily().matches("STM32W[B0|L3].*"))
 					{
 					NvicVector nvicVector = nvic.getNvicVector("GPIO" + currentPin.substring(1,2)+ "_IRQn");
 	                if (nvicVector != null) {
 	                	nvicVector.setInterruptEnabled(true);
 	                }
 					}
 				else
 				{
 					nvic.getNvicVector(irqNumber).setInterruptEnabled(true);
 				}
 			}
 		}
 		else
 		{
 			for (Context ctx : mcu.getCubeContexts())
 			{
 	            if(ctx.getIPs(true).contains(this))
 	            {          	            	
 	            	NVICService nvic = mcu.getNVICService(ctx);
 	            	if(nvic!=null)
 	            	{
 	            		irqNumber=nvic.getExtiVector(pinNumb);
 	            		nvic.getNvicVector(irqNumber).setInterruptEnabled(true);
 	            	}
 	            }
 			}
 		}
	}
	/**
	 * With a vector name, only that vector is switched, and only if it exists; with an empty name,
	 * every vector belonging to ipName is switched. Both paths also flag the vector as shared with
	 * the BSP so it tracks the BSP state.
	 */
	private void SetEnableIpVector(String ipName,String vectorName,boolean state) 
	{
		if(!vectorName.isEmpty())
		{
			NvicVector vector = getNVICService().getNvicVector(vectorName);
			if (vector != null) {
				vector.setInterruptEnabled(state);
				vector.setBspIpsharedInterrupt(state);
			}
		}
		else
		{
			List<NvicVector> vectors =getNVICService().getVectors(ipName);
			for (NvicVector vector : vectors)
			{
				vector.setInterruptEnabled(state);
				vector.setBspIpsharedInterrupt(state);
			}
		}
	}
	
	/**
	 * Returns the live internal list, not a copy, when the requested context is the BSP
	 * initializer context (or none is set) and the context contains this IP; otherwise returns an
	 * immutable empty list.
	 */
	public List<Integer> getBspExtiLines(Context context)
	{
	 Context bspContext=null;
	ContextAllowed.ContextSplit bpsContextSplit =getContextAllowed().getSplitContainingIP();
 		if (bpsContextSplit!=null)
 		{
 			bspContext=bpsContextSplit.getInitializerContext();
 		}
 		
 		if((bspContext!=null)&&(!bspContext.equals(context)))
 		{
 			return Collections.emptyList();
 		}
 		
 		if( ! context.getIPs(true).contains(this))
        {     
            return Collections.emptyList();
        }
		return bspExtiLines;
	}
	
	/**
	 * Same context filtering as getBspExtiLines; the pin names are kept in the same order the
	 * lines were added.
	 */
	public List<String> getBspExtiPins(Context context) 
	{
		Context bspContext=null;
		ContextAllowed.ContextSplit bpsContextSplit =getContextAllowed().getSplitContainingIP();
 		if (bpsContextSplit!=null)
 		{
 			 bspContext=bpsContextSplit.getInitializerContext();
 		}
 		
 		if((bspContext!=null)&&(!bspContext.equals(context)))
 		{
 			return Collections.emptyList();
 		}
 		
 		if( ! context.getIPs(true).contains(this))
        {     
            return Collections.emptyList();
        }
		return bspExtiPins;
	}
	
	/**
	 * Same context filtering as getBspExtiLines, then looks up the method text for the EXTI line
	 * index; returns "" when filtered out or when the line has no entry.
	 */
	public String getBspExtiLibMethode(Context context ,Integer index)
	{ 
		Context bspContext=null;
		
		ContextAllowed.ContextSplit bpsContextSplit =getContextAllowed().getSplitContainingIP();
 		if (bpsContextSplit!=null)
 		{
 			bspContext=bpsContextSplit.getInitializerContext();
 		}
 		if((bspContext!=null)&&(!bspContext.equals(context)))
 		{
 			return "";
 		}
 		
 		if( ! context.getIPs(true).contains(this))
        {     
            return "";
        }
 		
 		if(bspExtiLibMethode.get(index)==null)
		{
			return "";
		}
 		else
		return bspExtiLibMethode.get(index);
	}  


	public String getExtiHandleType()
	{
		return "EXTI_HandleTypeDef";
	}
	
	/**
	 * The compared literals never match, so this always returns "H_EXTI_".
	 */
	public String getExtiHandleNamePrefix()
	{
		if ("true".contentEquals("false"))
			return "hexti";
		else
			return "H_EXTI_";
	}

	@Override
	public void setRootFolder(String rootFolder) {
		this.rootFolder = rootFolder;
	}

	/**
	 * Clears the per-generation file and HAL group lists, gathers the internal names of the set
	 * modes and registers their files. Defines are added only when that step reports success,
	 * which the private overload always does. With no set mode, nothing is registered and false is
	 * returned.
	 */
	public boolean addFilesToCodeGenerator(Context context) {
		List<String> bspModes = new ArrayList<String>();
		List<Mode> modes = getModesSet();
		boolean result = false;
		bspComponentFiles.clear();
		neededHalGroup.clear();
		if (modes != null && !modes.isEmpty()) {// at least one mode set
			for (Mode mode : modes) {
				bspModes.addAll(getModes(mode));
			}
			result = addFilesToCodeGenerator(bspModes);
			if (result)
			{
				addDefinesToCodeGenerator(context);
			}
		}
			
		return result;
	}
    
    /**
     * Copies each reference define whose condition resolves for the context's core and registers
     * it both globally and under the context name. A value starting with '$' names a parameter:
     * "$FOO" becomes FOO's current value. If no parameter FOO exists, the literal "$FOO" is kept.
     */
    public void addDefinesToCodeGenerator(Context context) {

		for (Config config : getListOfRefConfigs()) {
			List<Variable> defineList = config.getDefineList();

			for (Variable def : defineList) {

				Variable defToGenerate = new Variable(def.getName(), def.getValue(), def.getType());
				defToGenerate.setCondition(def.getCondition());

				if (CodeGenerator.conditionIsResolved(def.getCondition(), context.getCoreName(), context)) {
					String defValue = defToGenerate.getValue();
					if ((defValue != null) && defValue.startsWith("$")) {
						RefParameter refparam = getRefParameter(defValue.replace("$", ""));
						if (refparam != null) {
							String val = getParameterValue(refparam);
							defToGenerate.setValue(val);
						}
					}

					CodeGenerator.addGeneratedDefine(defToGenerate);
					CodeGenerator.addGeneratedDefineMap(defToGenerate, context.getName());
				}
			}
		}

    }
    
	/**
	 * Code inputs are built per set mode from that mode's reference config names; ipName is not
	 * consulted.
	 */
	public List<CodeInput> getSpecificCodeInput(String ipName, Context context) {
		List<CodeInput> codeInput = new ArrayList<CodeInput>();
		List<Mode> modes = getModesSet();
		for (Mode mode : modes) {
			List<String> configForMode = getBspIpRefModeConfigs(mode);
			codeInput.addAll(getCodeInputForConfigForModes(configForMode, context));
		}
		return codeInput;
	}

    @Override
    public void setListOfRefConfigs(List<Config> listOfRegConfigs) {
    	listOfRefConfigs = listOfRegConfigs;
    }

    /**
     * Loads configuration parameters from the database on first access when the inherited
     * bConfigFileRead flag is still false.
     */
    @Override
    public List<Config> getListOfRefConfigs() {
    	if(!bConfigFileRead)
    		ApiDbMcu.initConfigParameters(this);
        return listOfRefConfigs;
    }

    /**
     * Returns the first reference config whose name matches exactly, loading the database lazily
     * first, or null when none matches.
     */
    public Config getRefConfig(String name ) {
        Config config = null;
        if(!bConfigFileRead)
            ApiDbMcu.initConfigParameters(this);
        for(Config c:listOfRefConfigs) {
            if (c.getName().contentEquals(name)) {
                config = c;
                break;
            }
        }
        return config;
    }

    /**
     * A null or empty list is ignored, so an already loaded list is never cleared through this
     * setter.
     */
    public void setListOfRefConfigFiles(List<RefConfigFile> listOfRefConfigFiles) {
    	if(listOfRefConfigFiles !=null && !listOfRefConfigFiles.isEmpty())
    		this.listOfRefConfigFiles = listOfRefConfigFiles;
    }

    public List<RefConfigFile> getListOfRefConfigFiles() {
    	if(!bConfigFileRead)
    		ApiDbMcu.initConfigParameters(this);
        return listOfRefConfigFiles;
    }
	/**
	 * After the base class restores saved settings, pins of unused board features are reserved so
	 * the loaded pinout matches the board.
	 */
	@Override
    public void loadConfigV3(Properties confSettings, Mcu loadedMcu) {
        super.loadConfigV3(confSettings, loadedMcu);
        boardPinoutMgt.reservePinoutForNotUsedPin();
	}

	/**
	 * Stores the instance name under "BSP_IP_NAME" in addition to the base settings.
	 */
	@Override
	public void saveConfigV3(Properties confSettings) {
		super.saveConfigV3(confSettings);
		confSettings.setProperty("BSP_IP_NAME", getInstanceName());
	}

	/**
	 * Skips files whose category is "header" and removes duplicate full names while keeping
	 * first-seen order.
	 */
	public List<String> getBspFiles() {
		
		List<String> bspFilesNames = new ArrayList<>();

		for (MwFile mwFile : bspComponentFiles) {
			if (mwFile.getCategory().contentEquals("header")) {
				continue;
			}
			if (!bspFilesNames.contains(mwFile.getFullName())) {
				bspFilesNames.add(mwFile.getFullName());
			}
		}

		return bspFilesNames;

	}

	/**
	 * Recomputes from scratch on every call; with no mode list it returns an empty list.
	 */
	public List<String> getHalGroup() {
		neededHalGroup.clear();
		List<String> bspModes = new ArrayList<String>();
		List<Mode> modes = getModesSet();
		if (modes != null) {
			for (Mode mode : modes) {
				bspModes.addAll(getModes(mode));
			}
			neededHalGroup = getHalGroupFromModes(bspModes);
		}
		return neededHalGroup;
	}

	/**
	 * Must run before mode or parameter changes, since onModeChange, disableIP and
	 * manageBspDependencies read listOfUsedIps.
	 */
	public void computeIpUsed() {
		listOfUsedIps = getListOfUsedIPs();
	}
	
	/**
	 * Builds the feature list of each mode only once, keyed by the mode's internal name; later
	 * calls skip modes already present.
	 */
	public void addFeatures()
	{
		List<Mode> modes = getAllModes();
		for (Mode mode : modes) {
			String name = mode.getInternalName();
			if(!isFeatureExist(name))
			{
				features.put(name, createFeatures(mode));
				FeaturesUserName.put(name, mode.getName());	
			}
		}
	}

	public String getTypeUserName(String name)
	{
		return FeaturesUserName.get(name);
	}
	/**
	 * Orders the groups by declaration order of the class-type enum, so keys that are not enum
	 * names, and empty groups, are left out of the result.
	 */
	public Map<String,List<Feature>> getFeature() 
	{
		Map<String,List<Feature>> featuresSorted = new LinkedHashMap<>();
		List<Feature> ret=null;
		for(IBoardFeatureService.BspClassType e:IBoardFeatureService.BspClassType.values())
		{
			ret=features.get(e.name());
			if((ret!=null)&&(!ret.isEmpty()))
			{
				featuresSorted.put(e.name(),ret);
			}
		}
		return featuresSorted;
	}
   /**
    * Fixed table of default feature names per class type; "reserved" entries hold positions. The
    * toMap merge keeps the later entry on a duplicate key, and LinkedHashMap keeps the listed
    * order.
    */
   public Map<String, List<String>> getDefaultFeatures(){
    LinkedHashMap<String, List<String>> features = Stream.of(
    								(Map.Entry<String, List<String>>[]) new Map.Entry[] {
									new AbstractMap.SimpleEntry<String, List<String>>(
											IBoardFeatureService.BspClassType.COMMON.name(),
											Arrays.asList("LD1", "LD2", "LD3", "LD4", "LD5", "reserved", "reserved","reserved", "BUTTON", "BUTTON2", "BUTTON3", "BUTTON4", "reserved", "VCP", "reserved")),
									new AbstractMap.SimpleEntry<String, List<String>>(
											IBoardFeatureService.BspClassType.SD.name(),
											Arrays.asList("SD_CARD_DEMO", "reserved", "reserved")),
									new AbstractMap.SimpleEntry<String, List<String>>(
											IBoardFeatureService.BspClassType.AUDIO.name(),
											Arrays.asList("AUDIO_OUT", "AUDIO_IN", "reserved", "reserved")),
									new AbstractMap.SimpleEntry<String, List<String>>(
											IBoardFeatureService.BspClassType.LCD.name(),
											Arrays.asList("LCD_TC_ON", "reserved", "reserved")),
									new AbstractMap.SimpleEntry<String, List<String>>(
											IBoardFeatureService.BspClassType.OSPI.name(),
											Arrays.asList("OCTOSPI_DEMO", "reserved", "reserved")) })
						.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (x, y) -> y, LinkedHashMap::new));
    	return features;
    }

    /**
     * Frees the pins tied to each reference parameter of the mode; the mode itself is not unset
     * here.
     */
    public void disableMode(Mode mode) {
	    List<RefParameter> refParameters = getRefParameters(mode.getInternalName(), mode.getId());

	    for (RefParameter refParam : refParameters) {
	        boardPinoutMgt.freePins(mode, refParam.getName(), this);
	    }
    }

	/**
	 * Sets the mode (its first sub-mode when one exists) without firing events, then sets the
	 * named parameter: "true" for boolean, the given value for list, nothing for other types.
	 * Finally it marks the mode's used IPs as controlled by BSP according to whether the mode is
	 * now set.
	 */
	public void enableFeature(IBoardFeatureService.BspClassType type,String name,String value) {

	    Mode mode = searchMode(type);

	    if (mode != null) {
	    	Mode defaultMode = mode.getSubMode(0);
	    	if(defaultMode != null)
	    		defaultMode.setModeNoFire();
	    	else
	    		mode.setModeNoFire();
	    	
	        RefParameter refParam = searchRefParameter(mode, name);

	        if (refParam != null) {
	            // search param
	            switch (refParam.getType()) {

	                case "boolean":
	                    setParameterValueNoFire(name, "true");
	                break;
	                
	                case "list":
	                    setParameterValueNoFire(name, value);
	                    break;
	                default:
	            }
	        }
	        String internalName = mode.getInternalName();
			if (internalName != null && !internalName.isEmpty()) {
				disableIP(internalName);
			}
	    }
	
	}
	
	/**
	 * Only resets the parameter, to "false" for boolean or "disable" for list; the mode stays set
	 * and pins are not freed here.
	 */
	public void disableFeature(IBoardFeatureService.BspClassType type, String name, String value) {

	    Mode mode = searchMode(type);
	    if (mode != null) {
	        RefParameter refParam = searchRefParameter(mode, name);

	        if (refParam != null) {
	            switch (refParam.getType()) {

	                case "boolean":
	                		setParameterValueNoFire(name, "false");
	                    break;
	                case "list":
	                    setParameterValueNoFire(name, "disable");
	                    break;
	                default:
	            }
	        }
	    }
	}
	
	
	/**
	 * Finds the mode that owns the parameter, re-evaluates its BSP dependencies, then frees the
	 * pins for "false", "Disable", "0" or null and reserves them for any other value. The match is
	 * exact and case-sensitive. Unknown parameters change nothing.
	 */
	public void reservedPin(String paramName, String id, String value) 
	{
		Mode mode =searchMode(paramName);
		if(mode!=null)
		{	
			UpdateBspDependencies(mode);
			if(value!=null)
			{
				if(value.contentEquals("false")||value.contentEquals("Disable")||value.contentEquals("0"))
				{
					boardPinoutMgt.reservedPins(mode,paramName,this,false);
				}
				else
				{
					boardPinoutMgt.reservedPins(mode,paramName,this,true);
				}
			}
			else
			{
				boardPinoutMgt.reservedPins(mode,paramName,this,false);
			}
		}
	}

	/**
	 * The base class stores the value first, so the pin and dependency updates that follow
	 * evaluate against the new value; the base result is returned unchanged.
	 */
	@Override
    protected boolean setCurrentParameterValue(String param, String id, String value) {
		boolean retB = super.setCurrentParameterValue(param, id, value);
		reservedPin(param,id,value);
		manageBspDependencies(param, value);
		return retB;
    }
	
	public  LogicalParser getParser() {
		return parser;
	}
	
	/**
	 * When the MCU already delivers the HAL EXTI driver this always reports false.
	 */
	public boolean isExtiDriverUsed()
	{
		if(!isHalExtiDelivered())
		{
			return isExtiUsed;
		}
		return false;
	}
	
	/**
	 * After the base handles the change, the IPs driven by the mode are marked controlled by BSP
	 * when the mode is set and released when not. A set mode also reserves pins for all its
	 * parameters. Dependencies of every mode not set are then re-evaluated, or of all modes when
	 * the name is unknown. Finally an event announces whether any mode remains set.
	 */
	@Override
	protected void onModeChange(String modeName) {
		super.onModeChange(modeName);
		
		Mode mode = getMode(modeName);

		if (mode != null) {
			boolean set=false;
			
			if(mode.isSet())
			{
				set=true;
			}
			
			List<String> ipUsed = listOfUsedIps.get(mode.getInternalName());
			for (String ipName : ipUsed) {
				IP ip = getMcu().getIP(ipName);
				if (ip != null) {
					ip.setControlledByBSP(set); 
				}
			}
			if(set)
			{
				List<RefParameter> refParameters = getRefParameters(mode.getInternalName(), mode.getId());
				for (RefParameter refParam : refParameters) {
					boardPinoutMgt.reservedPins(mode,refParam.getName(),this,true);
				}
			}
			// Update the dependencies of the modes that are not set
			List<Mode> modes = getAllModes();
			for (Mode IpMode : modes) {	
				if(!getAllModesSet().contains(IpMode))
				{
				UpdateBspDependencies(IpMode);
				}
			}
		}
		else 
		{
			// No mode found: update the dependencies of every mode
			List<Mode> modes = getAllModes();
			Mode bspMode = null;
			for (Mode IpMode : modes) {	
				UpdateBspDependencies(IpMode);
			}
		}
		if (getAllModesSet().isEmpty()) {
			MxSystem.getMxSystem().firePropertyChange("EventMxSystemBspIpExistnoModeSet", "don't care", "never mind");
		}
		else
		{
			MxSystem.getMxSystem().firePropertyChange("EventMxSystemBspIpExist", "don't care", "never mind");
		}
	}
	

	
	/**
	 * Despite the name, sets each used IP's controlled-by-BSP flag to the mode's current set
	 * state; the mode must exist.
	 */
	private void disableIP(String modeName) {
		Mode mode = getMode(modeName);
		boolean set=false;
		if(mode.isSet())
		{
			set=true;
		}
		List<String> ipUsed = listOfUsedIps.get(mode.getInternalName());
		for (String ipName : ipUsed) {
			IP ip = getMcu().getIP(ipName);
			if (ip != null) {
				ip.setControlledByBSP(set); 
			}
		}
	}
			
	/**
	 * Manage Bsp dependencies definition.
	 */
	private void manageBspDependencies(String refParamName, String value) {
		// For each dependency bound to this parameter, IPs of that reference mode whose name
		// equals the dependency's IP name are flagged controlled by BSP exactly when the value is
		// "true".
		for (RefMode currRefMode : this.getAllRefModes()) {
			for (BspDependency currBspDependency : currRefMode.getBspDependencies()) {
				if (currBspDependency.getBspName().equals(refParamName)) {
					List<String> ipUsed = listOfUsedIps.get(currRefMode.getName());
					for (String ipName : ipUsed) {
						if (ipName.equals(currBspDependency.getBspIpName())) {
							IP ip = getMcu().getIP(ipName);
							if (ip != null) {
								log.debug("IP " + ip.instanceName + " control by BSP status " + value);
								ip.setControlledByBSP(value.equals("true")); 
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Converts the class type to its mode name and returns the first mode with that internal name,
	 * or null.
	 */
	private Mode searchMode(IBoardFeatureService.BspClassType type) {
	    List<Mode> modes = getAllModes();
	    String modeName = IBoardFeatureService.BspClassType.getStringFromEnum(type);
	    Mode mode = null;

	    for (Mode bspMode : modes) {
	        if (bspMode.getInternalName().contentEquals(modeName)) {
	            mode = bspMode;
	            break;
	        }
	    }
	    return mode;
    }
	/**
	 * Returns the first mode, in getAllModes order, that declares a reference parameter with this
	 * name, or null.
	 */
	private Mode searchMode(String refParamName) {
	    List<Mode> modes = getAllModes();
	    Mode mode = null;
	    for (Mode bspMode : modes) {
	    	RefParameter refParam = searchRefParameter(bspMode, refParamName);
	        if (refParam != null) {
	            mode = bspMode;
	            break;
	        }
	    }
	    return mode;
    }
	
	
	/**
	 * Exact, case-sensitive name match over the mode's reference parameters; null when absent.
	 */
	private RefParameter searchRefParameter(Mode mode, String name) {

	    RefParameter refParam = null;

	    List<RefParameter> refParameters = getRefParameters(mode.getInternalName(), mode.getId());

	    for (RefParameter param : refParameters) {

	        if (param.getName().contentEquals(name)) {
	            refParam = param;
	            break;
	        }
	    }
	    return refParam;
	}
	
    /**
     * Empty when the mode has no reference mode, so such modes contribute no code input.
     */
    private List<String> getBspIpRefModeConfigs(Mode mode) {
        List<String> configs=new ArrayList<String>();
        RefMode refMode =getRefMode(mode.getInternalName());
        if(refMode != null) {
            configs.addAll(refMode.getConfigs());
        }
        return configs;
    }
    
    private List<CodeInput> getCodeInputForConfigForModes(List<String> configForModes, Context context) {
	    List<CodeInput> codeInputs=new ArrayList<>();
	    for (String configForMode : configForModes) {
	    	codeInputs.addAll(getCodeInputForConfigForMode(configForMode, context));
	    }
	    return codeInputs;
	}
    
	/**
	 * Unknown config names yield an empty list rather than an error.
	 */
	private List<CodeInput> getCodeInputForConfigForMode(String configForMode, Context context) {
	    List<CodeInput> codeInputs = new ArrayList<>();
	    Config config = searchRefConfig(configForMode);
	    if (config != null) {
	        codeInputs.addAll(createAndAddCodeInputForSWIPConfigModel(config, context));
	    }

	    return codeInputs;
	}
    
    /**
     * Goes through getListOfRefConfigs, so the database is loaded before searching.
     */
    private Config searchRefConfig(String refConfigName) {
    	Config config = null;
		for (Config c : getListOfRefConfigs()) {
			if (c.getName().contentEquals(refConfigName)) {
				config = c;
				break;
			}
		}
			
		return config;	  
	}
    
    /**
     * Runs a single iteration, building one ConfigModel from the config and its library methods.
     * The instance name comes from String.valueOf of the comments, so null comments give "null".
     */
    private List<IPConfigModel> createIPConfigModelList(String ipName, Config config, Context context) {
		List<IPConfigModel> listOfIPConfigModels = new ArrayList<IPConfigModel>();
		ConfigModel configModel = null;

		String instanceIndex =null;
		IPConfigModel ipConfigModel = new IPConfigModel(ipName);

		int nbConfiguredInstances =  1 ;
		for (int i = 0; i < nbConfiguredInstances; ++i) {
			String instance = String.valueOf(config.getComments());
			configModel = new ConfigModel(ipName, instance);

			configModel.addConfig(config); 
			int size = config.getLibMethod().size();

			for (int j = 0; j < size; ++j) {
				configModel.addLibMethod(config.getLibMethod().get(j));

			}
			ipConfigModel.insertInstanceData(configModel.getInstanceName(), "", configModel, instanceIndex);
		}


		listOfIPConfigModels.add(ipConfigModel);

		return listOfIPConfigModels;
	}
    
	/**
	 * Creates one template CodeInput per reference config file that the config lists and whose
	 * category is header or source. It reads listOfRefConfigFiles directly rather than through the
	 * loading getter. Output goes to Core/Src and Core/Inc under the core workspace with the
	 * advanced folder structure, or to Src and Inc otherwise. Files ending in ".tmp" go to the
	 * temporary folder.
	 */
	private List<CodeInput> createAndAddCodeInputForSWIPConfigModel(Config config, Context context) {
		
		log.debug("Mw: " + getName() + " config : " + config.getName());

		List<CodeInput> codeInputs = new ArrayList<>();
		Map<String, List> inputs = new HashMap<>();
		List<Variable> vars = new ArrayList<>();
		RefConfigFile refConfigFile = null;
        config.getName();
		String comment = config.getComments();
		String fileName = "";
		boolean fileFound = false;
		boolean includedFile = false;
		String curentHDir = "";
		String curentCDir = "";
		this.boardName = MxSystem.getMxBoard().getBoardName();
		boolean advancedFolder = CodeGenerator.isAdvancedFolderStructure();

	    String projectPath = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context)+"/";
		
		if (advancedFolder) {
			curentCDir = projectPath + "Core/Src/";
			curentHDir = projectPath + "Core/Inc/";
    	} else {			
    		curentCDir = projectPath + "Src/";
			curentHDir = projectPath + "Inc/";
		}

//  Files For BSP configuration
		log.debug("listOfRefConfigFiles: " + listOfRefConfigFiles);

		for (int i = 0; i < listOfRefConfigFiles.size(); ++i) {

			String outputPath = "";
			refConfigFile = listOfRefConfigFiles.get(i);
			Context ctx = getContextAllowed().getSplitContainingIP().getInitializerContext();
  
			// When the BSP has an initializer context other than the requested one, only
			// BSP_CONF_H is still generated there; every other file belongs to the initializer
			// context alone.
			if(!(refConfigFile.getName().equals("BSP_CONF_H")) && ((ctx != null) && (!ctx.equals(context))))
			{
				continue;
			}

			log.debug("refConfigFile: " + refConfigFile);

			if (refConfigFile.getFile().getName().endsWith(".tmp")) {
				outputPath = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + CodeGenerator.getProjectSettings().getTmpFolder() + "/";
			}

			else if (refConfigFile.getFileCategory().equalsIgnoreCase("header")) {
				outputPath = curentHDir;
			} else if (refConfigFile.getFileCategory().equalsIgnoreCase("source")) {
				outputPath = curentCDir;
			} else {
				// An unknown category leaves outputPath empty; such a file also fails the
				// header/source test below and produces no input.
				log.error("refConfigFile: " + refConfigFile);
			}

			String refConfigFileName = refConfigFile.getName();
			List<String> configFileList = config.getConfigFileList();
			fileFound=false;
			if(configFileList != null)
			{
				for (int j = 0; j < configFileList.size(); ++j) {
					if (refConfigFileName.equalsIgnoreCase(configFileList.get(j))) {
						fileFound=true;
						break;
					}
				}
			}
			// Only files named in the config's file list, compared case-insensitively, are
			// generated.
			if(!fileFound) 
				continue;

			String templatePath =  getTemplatePath();

			if(templatePath.isEmpty())
				templatePath = dbPath + templates;
			// Component files use "Components/<name>" with no trailing slash, board files use
			// "bsp/<board>/"; the file's own template name is appended afterwards.
			if (!refConfigFile.getFile().getComponentName().isEmpty())
				templatePath = templatePath + "Components/" + refConfigFile.getFile().getComponentName();
			else
				templatePath = templatePath + "bsp/" + boardName + "/";

			includedFile = refConfigFile.isBoardIncludeFile();

			if (refConfigFile.getFileCategory().equalsIgnoreCase("header")
					|| refConfigFile.getFileCategory().equalsIgnoreCase("source")) {
				String template = refConfigFile.getTemplate();
				if (template != null && !template.isEmpty())
					templatePath = templatePath + refConfigFile.getTemplate();
				fileName = refConfigFile.getFile().getName();
				// With several contexts, the GPIO demo file is generated in the
				// secure context with the GPIO clock macros and the BSP pins.
				List<Context> bspContexts = mcu.getContexts();
				if (bspContexts.size() > 1 && fileName.equals("bsp_common_demo_gpio.tmp"))	
				{			
					for(Context bspContext : bspContexts)
					{
						// Current behavior support BSP on secure Context Only
						if(bspContext.getSemaphoreSuffix().equals("_SECURE"))
						{
							outputPath = CodeGenerator.getProjectSettings().getWorkSpaceByCore(bspContext) + "/" + CodeGenerator.getProjectSettings().getTmpFolder() + "/";
							inputs.put("clock", getColockEnableMacros());
							inputs.put("bspPins", getPinCloned());
						}
					}
					
				}
				String outputFile = outputPath + fileName;
				
				List<SWIPConfigModel> swIpConfigModelList = createSWIPConfigModelList(getName(), refConfigFile, context);
				inputs.put("SWIPdatas", swIpConfigModelList);
				List<fctDefinition> functionList = new ArrayList<>() ;
				
				// Multi-context MCUs keep a function list per context name; otherwise the list is
				// stored under the empty key.
				if(CodeGenerator.isMCUMultiContext())
				{
					functionList= CodeGenerator.getFunctionList(context.getName());
				}
				else
				{
					functionList= CodeGenerator.getFunctionList("");
				}
				
				inputs.put("voidsList",functionList );
				// The "./" prefix is stripped only from the name variable; outputFile was built
				// earlier and keeps it.
				if(fileName.startsWith("./"))
				{
					fileName = fileName.replace("./", "");
				}
				vars.add(new Variable("name", fileName));
				vars.add(new Variable("comment", comment));
				vars.add(new Variable("version", getVersion()));
				vars.add(new Variable("fwVersion", getFwVersion()));
				vars.add(new Variable("family", mcu.getFamily()));
				vars.add(new Variable("mcuSubFamily", mcu.getMcuSubFamily()));
				CodeInput codeInput = new CodeInput(inputs, templatePath, outputFile, vars);
				String destinationFolder = refConfigFile.getDestinationFolder();
				if (!destinationFolder.isEmpty())
					codeInput.setDestinationFolder(destinationFolder);
				
				String condition = refConfigFile.getFile().getCondition();
                // A null condition, or the values "all" or "FreeRTOS" in any case, becomes "1=1"
                // so the file is always generated.
                if (condition != null && !condition.equalsIgnoreCase("all") && !condition.equalsIgnoreCase("FreeRTOS")) {
                    codeInput.setCondition(condition);
                }
                else
                {
                	codeInput.setCondition("1=1");
                }
                codeInput.setIncludedFile(includedFile);
                
                if(refConfigFile.isRenameFileName()) {
                	codeInput.setRenameFileName(true);
                }

				codeInputs.add(codeInput);
				// A fresh map per file keeps the clock, pins and function entries of one input
				// from leaking into the next.
				inputs = new HashMap<>();
			}
		}

		return codeInputs;
	}
    
    /**
     * Converts each argument of the config file into template data. "rtos_list" values split on
     * ';' into objects and each object on ',' into fields, so "a,b;c" yields two variables with
     * fields [a,b] and [c]. Global "struct" arguments become typed variables. Every other argument
     * becomes a Define whose value is read from the parameter named by getParameterName.
     */
    private List<SWIPConfigModel> createSWIPConfigModelList(String ipName, RefConfigFile refConfigFile, Context context) {
		log.debug("ipName =" + ipName + " refConfigFile = " + refConfigFile.getName());
		List<SWIPConfigModel> listOfSWIPConfigModels = new ArrayList<SWIPConfigModel>();
		List<Variable> variables = new ArrayList<Variable>();
		Define define = null;
		Variable listVariable = null, structVariable = null;
		SWIPConfigModel swIpConfigModel = new SWIPConfigModel(ipName, refConfigFile.getFileName());
		swIpConfigModel.setVersion(refConfigFile.getVersion());
		int size = refConfigFile.getArguments().size();
		log.debug("getArguments().size(): " + size);
		for (int i = 0; i < size; ++i) {
			Argument arg = refConfigFile.getArgument(i);
			String name = arg.getName();
			log.debug("argument == " + name);
			if (arg.getGenericType().contentEquals("rtos_list")) {
				String argumentValue = arg.getValue();
				if (argumentValue != null) {
					String[] objects = argumentValue.split(";");
					listVariable = null;
					List<String> values = new ArrayList<>();
					for (int j = 0; j < objects.length; j++) {
						values.clear();
						StringTokenizer fields = new StringTokenizer(objects[j], ",");
						while (fields.hasMoreTokens())
							values.add(fields.nextToken());
						listVariable = new Variable(name, values);
						variables.add(listVariable);
					}
				}
			} else if (arg.getGenericType().contentEquals("struct")) {
				if (arg.getContext().equals("global")) {
					structVariable = new Variable(name, arg.getTypeName());
					structVariable.setType(arg.getTypeName());
					variables.add(structVariable);
				}
			} else {
				String defaultValue = getParameterDefaultValue(name);
				getParameterInitialValue(name);
				String type = getParameterType(name);

				String paranName = arg.getParameterName();
				String paramValue = getParameterValue(getRefParameter(paranName));
				
				String comments = arg.getComment();
				// An empty or "unknown" parameter type falls back to "stringRW".
				if(type.isEmpty() || type.contentEquals("unknown")) {
					type="stringRW";
				}
				
				define = new Define(name);
				define.setComments(comments);
				define.setDefaultValue(defaultValue);
				define.setValue(paramValue);
				define.setType(type);
				define.setDescription(null);
				define.setParamName(paranName);
				if(arg.getRenameFileName()) {
					define.setRenameFileName(arg.getRenameFileName());
				}
				swIpConfigModel.addDefine(define);
			}
		}

		if (!variables.isEmpty()) {
			swIpConfigModel.addVariables(variables);
		}
		listOfSWIPConfigModels.add(swIpConfigModel);
		return listOfSWIPConfigModels;
	}

 	/**
 	 * Returns a new list copied from the stored one, or null when the class type has no features.
 	 */
 	private List<Feature> getFeatures(IBoardFeatureService.BspClassType type) 
 	{
 		List<Feature> features=null;
 		if(this.features.get(IBoardFeatureService.BspClassType.getStringFromEnum(type))!=null)
 		{
 			features=new ArrayList<>();
 			features.addAll(this.features.get(IBoardFeatureService.BspClassType.getStringFromEnum(type)));
 		}
 		return features;
 	} 	
	
 	/**
 	 * Scans the whole list without stopping, so when names repeat the last match is returned; null
 	 * when none.
 	 */
 	private Feature getFeatures(IBoardFeatureService.BspClassType type,String name) 
 	{
 		Feature feature=null;
 		List<Feature> features =getFeatures(type);
 		if((features!=null)&&(!getFeatures(type).isEmpty()))
 		{
 			for (Iterator iterator = features.iterator(); iterator.hasNext();) {
					Feature candidate = (Feature) iterator.next();
					if(candidate.name.contentEquals(name))
					{
						feature=candidate;
					}
				}

 		}
 		return feature;
 	}

 	/**
 	 * A name that maps to no class type is only logged; the result still depends solely on whether
 	 * the map holds it.
 	 */
 	private boolean isFeatureExist(String name)
 	{
 		boolean exist=false;
 		if(IBoardFeatureService.BspClassType.getEnumFromString(name).equals(IBoardFeatureService.BspClassType.UNKNOW))
 		{
 			log.error("invalid bsp class type {}", name);
 		}
 		
 		if(features.get(name)!=null)
 		{
 			exist=true;
 		}
 		return exist;
 	}

	/**
	 * Builds one Feature per reference parameter of the mode, taking visibility, group and type
	 * from the parameter and the class type from the mode's internal name.
	 */
	private List<Feature> createFeatures(Mode mode)
	{
		List<Feature> features= new ArrayList<>();
	    List<RefParameter> refParameters = getRefParameters(mode.getInternalName(), mode.getId());

	    for (RefParameter refParam : refParameters) {
	    	Feature feature = new Feature(refParam.getName(),refParam.getComment());
	    	feature.bspClassType=IBoardFeatureService.BspClassType.getEnumFromString(mode.getInternalName());
	    	features.add(feature);
	 	    feature.visible = refParam.isVisible();
	        feature.configurable = !refParam.getType().equalsIgnoreCase("string");
	        feature.group = refParam.getGroup();
	        feature.type = refParam.getType();
			
           switch (feature.type) {
               case "boolean":
            	   	break;
               case "list":
                   List<RefParameter.ParamValue> values = refParam.getPossibleValues();
                   for (RefParameter.ParamValue value: values) {
                       feature.possibleValue.add(value.getComment());
                   }
                   break;
               default:

               }		
	    }
	   return features;
		
	}

    /**
     * Maps a mode to the one-element list of its internal name, the key format
     * addFilesToCodeGenerator matches sub-components against.
     */
    private List<String> getModes(Mode mode) {
        List<String> bspModes =new ArrayList<>();
        bspModes.add(mode.getInternalName());
        return bspModes;
    }

	/**
	 * Selects the reference components named by the configs of the given modes. A component
	 * matches when its "class:group" id appears as a substring of a listed entry; e.g.
	 * "BSP:Common" matches "BSP:Common:Led". A component is added once per matching entry, so
	 * duplicates are possible.
	 */
	private List<RefComponent> getRefComponentsByConfig (List<String> bspModes) {
		List<RefComponent> refComponentsByConfig =new ArrayList<>();
		List<RefComponent> refComponents = this.getListOfRefComponents();
		String refComponentId;
		String ComponentId;
		
        if (refComponents != null) {
        	for(String mode: bspModes) {
        		List<String> refModeConfigs = getRefModeConfigs(mode);
        		for(String RefModeConfig: refModeConfigs) {
        			List<String> ComponentsByConfig = getRefConfig(RefModeConfig).getComponentList();
        			for (RefComponent refComp: refComponents) {
        	            refComponentId = refComp.getcClass()+":"+refComp.getCgroup();
        	        	for(String el: ComponentsByConfig) {
        	        		ComponentId = el;
        	        		if (ComponentId.contains(refComponentId)) {
        	        			refComponentsByConfig.add(refComp);
        	        		}
        	        	}
        	        }
        		}
        	}	
		}
        return refComponentsByConfig;
	}

	/**
	 * Only HAL-class components contribute: the component's group when it has at least one file,
	 * and each sub-component's cSub when that sub-component has files. Each name is kept once.
	 */
	private List<String> getHalGroupFromModes(List<String> bspModes) {
		List<String> halGroup = new ArrayList<>();

		List<RefComponent> refComponents = getRefComponentsByConfig(bspModes);

		if (refComponents != null) {
			for (RefComponent refComp : refComponents) {
				String cClass = refComp.getcClass();
				String cGroup = refComp.getCgroup();
				List<MwFile> mwFiles = refComp.getFiles();
				if (mwFiles != null) {
					for (MwFile mwFile : mwFiles) {
						String path;
						String refComponentName = mwFile.getFullName();
						String category = mwFile.getCategory();
						try {
							path = new URI(refComponentName).normalize().getPath();
						} catch (URISyntaxException e) {
							path = refComponentName;
						}
						if (cClass.contentEquals("HAL") && !halGroup.contains(cGroup)) {
							halGroup.add(cGroup);
						}
					}
				}
				List<SubComponent> subComponents = refComp.getSubComponents();
				if (subComponents != null) {
					for (SubComponent subComp : subComponents) {
						String variant = subComp.getcVariant();
						String cSub = subComp.getcSub();
						if (variant != null && !variant.isEmpty() && subComp.getcSub() != null && !subComp.getcSub().isEmpty())
							cSub = subComp.getcSub().concat(":").concat(variant);

						if (cClass.contentEquals("HAL")) {
							List<MwFile> subMwFiles = subComp.getFiles();
							if (subMwFiles != null) {
								for (MwFile mwFile : subMwFiles) {
									String refComponentName = mwFile.getFullName();
									String category = mwFile.getCategory();
									if (!halGroup.contains(subComp.getcSub()))
										halGroup.add(subComp.getcSub());
								}
							}
						}
					}
				}
			}
		}
        
        return halGroup;
    }

    /**
     * Registers files of every reference component, not only those of the set modes. HAL
     * components' files are compiled and their group recorded. Other components' top-level files
     * are also added to bspComponentFiles. Non-HAL sub-components are taken only when bspModes
     * contains their cSub, or "cSub:variant" when a variant is set.
     */
    private boolean addFilesToCodeGenerator(List<String> bspModes) {
		boolean result = true;
		List<RefComponent> refComponents = this.getListOfRefComponents();
		String mwFileCondition;

		if (refComponents != null) {
			for (RefComponent refComp : refComponents) {
				boolean generated=false;
				String refComponentId = "";
				String cClass =refComp.getcClass();
				String cGroup = refComp.getCgroup();
				refComponentId= cClass+":"+cGroup;
				boolean refComponentFound=false;
				List<MwFile> mwFiles = refComp.getFiles();
				boolean toadd = true;
				String componentRootFolder = rootFolder;

				if (mwFiles != null) {
					for (MwFile mwFile : mwFiles) {
						String path;
						String refComponentName = mwFile.getFullName();
						String category = mwFile.getCategory();
						mwFileCondition = mwFile.getCondition();
						try {
							// Top-level paths are normalized, so "a/./b/../c" becomes "a/c"; an
							// unparsable name is used as-is. Sub-component paths below are passed
							// unnormalized.
							path = new URI(refComponentName).normalize().getPath();
						} catch (URISyntaxException e) {
							path = refComponentName;
						}
						boolean isExcludedFromBuild = mwFile.isExcludedFromBuild();
						CodeGenerator.addFileToCompile(isExcludedFromBuild, path, category);
						if (cClass.contentEquals("HAL")) {
							if (!neededHalGroup.contains(cGroup))
								neededHalGroup.add(cGroup);
							continue;
						} else {
							bspComponentFiles.add(mwFile);
						}
					}
				}
				List<SubComponent> subComponents = refComp.getSubComponents();
				if (subComponents != null) {
					for(SubComponent subComp: subComponents) {
						String variant =subComp.getcVariant();
						String cSub = subComp.getcSub();
						if(variant != null && !variant.isEmpty() && subComp.getcSub() != null && !subComp.getcSub().isEmpty())
							cSub=subComp.getcSub().concat(":").concat(variant);

                    	if (cClass.contentEquals("HAL")) {
							List<MwFile> subMwFiles = subComp.getFiles();
							if (subMwFiles != null) {
								for(MwFile mwFile:subMwFiles) {
									String refComponentName = mwFile.getFullName();
									String category = mwFile.getCategory();
									mwFileCondition = mwFile.getCondition();
									boolean isExcludedFromBuild = mwFile.isExcludedFromBuild();
									if (!neededHalGroup.contains(subComp.getcSub()))
										neededHalGroup.add(subComp.getcSub());
                                    CodeGenerator.addFileToCompile(isExcludedFromBuild, refComponentName, category);
                                }
                            }
							continue;
                    	} else {
	                    	if (bspModes.contains(cSub)) {
								List<MwFile> subMwFiles = subComp.getFiles();
								if (subMwFiles != null) {
									for(MwFile mwFile:subMwFiles) {
										String refComponentName = mwFile.getFullName();
										String category = mwFile.getCategory();
										mwFileCondition = mwFile.getCondition();
		                                boolean isExcludedFromBuild = mwFile.isExcludedFromBuild();
                                        CodeGenerator.addFileToCompile(isExcludedFromBuild, refComponentName, category);
		                                bspComponentFiles.add(mwFile);
	                                }
                                }
	                    	}
                    	}
                    }
                }
            }
        }
        return result;
    }    
	
	/**
	 * For each mode, lists the IP names from dependencies with an empty IP mode name and a
	 * non-empty IP name. Every mode gets an entry, possibly empty, so lookups by mode name find a
	 * list.
	 */
	private Map<String, List<String>> getListOfUsedIPs() {
		Map<String, List<String>> ipUsed = new HashMap<>();
		List<Mode> modes = getAllModes();
		for (Mode mode : modes) {
			String modeName = mode.getInternalName();
			List<String> bspIpUsed = new ArrayList<>();
			if (ipUsed.get(modeName) == null) {
				ipUsed.put(modeName, bspIpUsed);
			}

			bspIpUsed = ipUsed.get(modeName);

			List<BspDependency> bspDependencyByMode = getRefModeBspDependencies(mode.getInternalName());
			for (BspDependency bsp : bspDependencyByMode) {
				if (bsp.getBspIpModeName().isEmpty() && !bsp.getBspIpName().isEmpty()) {
					bspIpUsed.add(bsp.getBspIpName());
				}
			}
		}

		return ipUsed;
	}

	/**
	 * On a middleware change, a listed middleware in use turns VCP off (when this IP has that
	 * parameter) and remembers doing so. Once no listed middleware is used, VCP is turned back on,
	 * only if it was turned off here.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {  
        switch (evt.getPropertyName())  
        {  
            case "EventMcuChangeServiceOrMiddleware":  
                for (String middleware : PlatformSettingsVcp) 
                {
                	IP stm32_middleware = mcu.getIP(middleware);
                    if (stm32_middleware != null) 
                    {
                    	boolean stm32_middleware_used = stm32_middleware.isUsed();
                    	if(stm32_middleware_used)
                    	{
                    		if(currentParameterValues.containsKey("VCP"))
                    		{
	                			setCurrentParameterValue("VCP" ,null, "false");
	                			isUsed=true;
                    		}
                    	}
                    	else //middleware == false ie vcp == true
                    	{
                    		if(isUsed && !isVcpMiddlewareUsed())
	                		{
	                			setCurrentParameterValue("VCP" ,null, "true");
	                			isUsed=false; 
	                		}
                    	}
                    }
               }
                break;
            default:  
                break;  
        }  
		
	}

	private boolean isVcpMiddlewareUsed()
	{
		for (String middleware : PlatformSettingsVcp)
		{
			IP ip = mcu.getIP(middleware);
			if (ip != null && ip.isUsed())
			{
				return true;
			}
		}
		return false;
	}

	private boolean isHalExtiDelivered() 
	{
		boolean result = false;
		result = mcu.isHalExtiDelivered();
		return result;
	}
	
	/**
	 * Exclusions are applied before the no-init flag, so the flag reaches only the splits that
	 * remain.
	 */
	public void processContexts() {
		computeSupportedContextList();
		setNoInitContext();
	}
	
	/**
	 * Each possible value's comment of the exclusion parameter names a context; existing contexts
	 * are removed from their split, and unknown names are skipped.
	 */
	private void computeSupportedContextList(){
		Context lContext2Exclude;
		RefParameter lRefParameter = this.getParameter(APP_REG_PARAM_NON_SUPPORTED_CONTEXT);
		if (lRefParameter != null)
		{
			for (RefParameter.ParamValue lParamValue: lRefParameter.getPossibleValues()) {
				lContext2Exclude = getMcu().getContext(lParamValue.getComment());
				if (lContext2Exclude != null) {
					getContextAllowed().getContextSplit(lContext2Exclude,null).removeContext(lContext2Exclude);
				}
			}
		}
	}
	private void setNoInitContext() {
		String isNoInit = getParameterValue(APP_REG_PARAM_NOINIT_CONTEXT, null);
		if (isNoInit != null && isNoInit.equalsIgnoreCase("true")) {
			for ( ContextAllowed.ContextSplit split : getContextAllowed().getSplits()) {
				split.setWithoutInitializer(true);
			}
		}
	}

	public void setPinoutConfigMode(List<ConfigModel> pinoutConfigMode) 
	{
		if(this.pinoutConfigMode == null)
		{
			this.pinoutConfigMode = pinoutConfigMode;	
		}
		else
		{
			this.pinoutConfigMode.addAll(pinoutConfigMode);
		}
	}
	
	/**
	 * Collects the clock macros of the pinout config models, then builds a GPIO clock macro for
	 * each reserved pin's port. Only macros not already present are returned; e.g. pin "PC13"
	 * gives "__HAL_RCC_GPIOC_CLK_ENABLE". With no config models set, the result is empty even when
	 * pins are reserved.
	 */
	private List<String> getColockEnableMacros() {
		List<String> clockEnableMacros = new ArrayList<>();
		List<String> clockBspEnableMacros = new ArrayList<>();
		List<Pin> pinsReserved = this.getPinCloned();
		List<String> clkmacros;

		if(pinoutConfigMode== null)
		{
			return Collections.emptyList();
		}
		
		Iterator configit = pinoutConfigMode.iterator();
		while(configit.hasNext()) 
		{
			clkmacros = (List<String>)((ConfigModel) configit.next()).getInitServices().get("clock");

			for(String macro:clkmacros)
			{
				if ((!clockEnableMacros.contains(macro)) && (!macro.isEmpty()))
				{
					clockEnableMacros.add(macro);
				}
			}
		}
		
		String clockBspEnableMacro;
		// GPIO clock macros of the reserved BSP pins not already enabled
		for (Pin pin: pinsReserved)
		{
			// Just to avoid null pointer exception
			if (pin != null && !pin.getName().isEmpty())
			{
				String port = pin.getName().substring(1,2);
				clockBspEnableMacro = "__HAL_RCC_GPIO"+ port +"_CLK_ENABLE";
				
				if ((!clockBspEnableMacros.contains(clockBspEnableMacro)) && (!clockEnableMacros.contains(clockBspEnableMacro)))
				{
					clockBspEnableMacros.add(clockBspEnableMacro);
				}

			}
		}
		
		return clockBspEnableMacros;

	}

	public List<String> getIpUsingBsp()
	{
		// Returns an unmodifiable snapshot, so later BSP changes do not show up in it.
		return bspIntruptIp.stream().toList();
	}

	/**
	 * Same context filtering as getBspExtiLines. DMA IPs return the method of the entry matching
	 * the vector's channel, or "" when none matches. Other IPs return their method set's toString
	 * with the brackets removed, so {A, B} yields "A, B" in the set's iteration order.
	 */
	public String getBspIpLibMethode(Context context ,String ipName, NvicVector vector )
	{ 
		Context bspContext=null;
		ContextAllowed.ContextSplit bpsContextSplit =getContextAllowed().getSplitContainingIP();
		String lib="";
 		if (bpsContextSplit!=null)
 		{
 			bspContext=bpsContextSplit.getInitializerContext();
 		}
 		if((bspContext!=null)&&(!bspContext.equals(context)))
 		{
 			return "";
 		}
 		if( ! context.getIPs(true).contains(this))
        {     
            return "";
        }
 		if(ipName.matches(DMA_Instance_Regx))
 		{
			for(String dmaLib :bspIpLibMethode.get(ipName))
	 		{
	 			if(dmaLib.startsWith("CH") )
	 			{
	 				String[]libs = dmaLib.split(":");
	 				// A DMA entry is stored as "CH<channel>:<method>" and is picked when the
	 				// text after "CH" equals the text from index 7 of the vector's
	 				// second '_' field; e.g. "CH3:Foo" against "DMA1_Channel3_IRQn" compares "3"
	 				// with "3" and yields "Foo".
	 				if((libs.length>1) && (vector.getName().split("_").length >2) && libs[0].substring(2).equals(vector.getName().split("_")[1].substring(7)))
	 				{
	 					lib=libs[1];
	 				}
	 			}
	 		}
			return lib;
 		}
 		else
 		{
 			lib=bspIpLibMethode.get(ipName).toString();
 		}

		return (lib==null)? "" : lib.substring(1,lib.length()-1);
	 } 
	}
