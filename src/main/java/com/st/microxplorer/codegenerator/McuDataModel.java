package com.st.microxplorer.codegenerator;

import com.st.microxplorer.devicetreegenerator.DTPinctrlConfigDtsDM;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DdrService;
import com.st.microxplorer.mcu.IDMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.MDMARequest;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mcu.rif.RisabEnums;
import com.st.microxplorer.mcu.rif.RisafEnums;
import com.st.microxplorer.mxsystem.MxSystem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class McuDataModel {
    static final Logger log = LogManager.getLogger(McuDataModel.class.getName());

    /** Mcu Name*/
	private String device;

    /** Mcu RPN*/
    private String socRPN;

    /** Mcu RPN in dtsi format*/
    private String socDtRPN;

    /** Mcu family*/
	private String family;
	
	/** Mcu params content*/
	private Map<String,String> mcuParams = new HashMap<String, String>();

	/** USED IP information*/
	private List<String> usedIPs = new ArrayList<String>();

	/** Peripherals params content*/
	private Map<String, Map<String,String>> peripheralParams = new HashMap<String, Map<String,String>>();
	
    /** Peripheral GPIO params content*/
    private Map<String, Map<String, Map<String, String>>> peripheralGPIOParams = new HashMap<String, Map<String, Map<String, String>>>();

    /** Peripheral DMA params content*/
    private Map<String, Map<String, Map<String, String>>> peripheralDMAParams = new HashMap<String, Map<String, Map<String, String>>>();

    /** Peripheral NVIC params content*/
    private Map<String, Map<String, Map<String, String>>> peripheralNVICParams = new HashMap<String, Map<String, Map<String, String>>>();
   
    /** RIF Peripheral params content*/
    private Map<String,Map<String,LinkedList<String>>> peripheralRIFParams = new HashMap<String, Map<String,LinkedList<String>>>();
     
    /** GPIO 'Ports' content*/
    private List<String>  GPIOPorts = new ArrayList<String>();

    /** RCC 'Source' params content */
    private Map<String,LinkedHashMap<String,String>> RCCClockSourceParam = new HashMap<String,LinkedHashMap<String,String>>();
 
    /** RCC 'Output' params content*/
    private LinkedHashMap<String, LinkedHashMap<String, String>> peripheralRCCParams = new LinkedHashMap<String, LinkedHashMap<String, String>>();

    /** Device Tree and pinctrl*/
    // IP with pinctrl node no z
    private TreeMap<String, TreeMap<String, TreeMap<String, String>>> dtPinCtrlDataModelNoZ = new TreeMap<String, TreeMap<String, TreeMap<String, String>>>();

    // IP pinctrl nodes no z
    private TreeMap<String, ArrayList<String>> ipPinCtrlNodesNoZ = new TreeMap<String, ArrayList<String>>();  
 
    // IP pinctrl nodes with z
    private TreeMap<String, ArrayList<String>> ipPinCtrlNodesZ = new TreeMap<String, ArrayList<String>>();   
    
    // IP with pinctrl nodes no z
    private ArrayList<String> ipInstanceListNoZ = new ArrayList<String>();
    
    // IP with pinctrl node with z
    private TreeMap<String, TreeMap<String, TreeMap<String, String>>> dtPinCtrlDataModelZ = new TreeMap<String, TreeMap<String, TreeMap<String, String>>>();
   
    // IP with pinctrl nodes with z
    private ArrayList<String> ipInstanceListZ = new ArrayList<String>();
    
    // IP with extra pinctrl nodes no z
    private ArrayList<String> ipInstanceListExtraNodeNoZ = new ArrayList<String>();
    
    // IP with extra pinctrl nodes with z
    private ArrayList<String> ipInstanceListExtraNodeZ = new ArrayList<String>();
    
    // Used pins of the context, filled in initMcuData
    private List<Pin> usedPin = new ArrayList<Pin>();

	// MULTICONTEXT 
	
	// Info for each IPs in each context (used and not used)
    private List<Map<String, String>> contextInfoPerIp = new ArrayList<Map<String, String>>();
    
    // Info for IPs per context (used and not used)
    private Map<String, List<Map<String, String>>> ipsInfoPerContext = new HashMap<String, List<Map<String, String>>>(); 
   
    // Info for each context
    private Map<String, Map<String, String>> contextsInfo = new HashMap<String, Map<String, String>>();
    
    // Config for DDR used as shared IP
    private Map<String, Map<String, String>> ddrConfigs = new HashMap<String, Map<String, String>>();
    
    /** PinCtrl Bank Z management */
    private boolean pinCtrlBankZ = true;
    
    /** Wake up IPs list */
    private List<String> wakeupIps = new ArrayList<String>();
    
    /** IPs pinctrl node matcher firmware */
    private Map<String, String> ipPinCtrlNodesMatcherFws = new HashMap<String, String>();    
    
    /** GPDS components source */
    private String gpdsComponentsSource;
       
    /** template type */	
	private String templateType;
    
    /** Some components for generation */
	private String components = "";

    /** Startup Files for generation */
	private String startupFiles;
	
    /** Project Name*/
	private String projectName;
	
    /** Project Folder Name*/
	private String projectPath;
	
    /** Project Generation Folder Name*/
	private String sourceRepository;
	
    /** Generated files*/
	private String generatedFiles;
	
    /** Board Name*/
	private String boardName;
	private boolean isCustomBoard;
	
	/** AHB Errata active*/
	private boolean ahbErrata;
	
	/** Context TDC ID Value */
	private String contextTDCID = "";

	/** Stack size*/
	private String stackSize;
	
	/** Heap size*/
	private String heapSize;
	
	/** Debug protocol used*/
	private String debugProtocol;
	
	/**
	 * Init the model
	 * @param context
	 */
    public McuDataModel(Context context) {
    	String contextName = "";
    	if (context != null) contextName = context.getName();
        Mcu mcu = MxSystem.getMxMcu();
        device = mcu.getName();
        family = mcu.getFamily();

        //Get Used ip
        List<String> usedIPList = CodeGenerator.getListOfUsedIP(contextName);
        // With no context, the context-less lookup replaces the one done with an empty name.
        if(context == null) usedIPList = CodeGenerator.getListOfUsedIP();
		
        for(String ipName:usedIPList){
        	List<IP> allIps = CodeGenerator.getIPInstances(ipName,context);
        	for(IP ip : allIps) {  
        		// Middleware entries are skipped unless their IP name contains "USB", so only
        		// hardware instances (plus USB middleware) appear in usedIPs.
        		if(!(ip instanceof Middleware) || ipName.contains("USB")) {
	                usedIPs.add(ip.getInstanceName());
        		}
        	}
        }
		// "GPIO" is always listed, even when no pin is configured.
		usedIPs.add("GPIO");
		
		//init mcu param
        mcuParams.put("Ram", Integer.toString(mcu.getRam()));
        mcuParams.put("Die", mcu.getDie());

        boardName = "";
        isCustomBoard = true;
        // When there is no board name, or it is empty, the project is treated as a custom board
        // with an empty name.
        if (MxSystem.getMxBoard().getBoardName() != null && !MxSystem.getMxBoard().getBoardName().isEmpty()) {
            boardName = MxSystem.getMxBoard().getBoardName();
            isCustomBoard = MxSystem.getMxBoard().isCustom();
        }

        // Naming variants of the device
        String socName = device;
        socRPN = "";
        socDtRPN = "";
        String socFtRPN= ""; // first 10 characters of the device name
        String socPtCPN= ""; // first 13 characters of the device name
        String socPackageType= ""; // package type (characters 11 and 12)
        String socRPNSuperset = "";// superset RPN for STM32MP15 devices
        String socFtRPNSuperset= ""; // superset RPN without suffix for STM32MP15 devices
        
        // For any other device name, every derived naming variant stays an empty string. The keys
        // are still put in mcuParams, so templates always find them.
        if (socName.startsWith("STM32MP")) {
          // Assumes any name starting with "STM32MP" has at least 13 characters, because the
          // substrings below reach index 13; a shorter name throws
          // StringIndexOutOfBoundsException. For a 13-character name such as "STM32MP135FAF",
          // socRPN is "STM32MP135F", socDtRPN is "STM32MP13", socFtRPN is "STM32MP135", socPtCPN
          // is the whole name and socPackageType is "AF".
          socRPN = socName.substring(0, 11);    
          socDtRPN = socName.substring(0, 9); 
          
          // MP13x
          socFtRPN = socName.substring(0, 10);
          socPtCPN = socName.substring(0, 13);
          socPackageType = socName.substring(11, 13);
         
          if (socName.startsWith("STM32MP15")) {
            socRPNSuperset = "STM32MP157c";
            socFtRPNSuperset = "STM32MP157";
          }
        }
        mcuParams.put("socName", socName);
        mcuParams.put("socRPN", socRPN);
        mcuParams.put("socDtRPN", socDtRPN);
        
        // MP13x
        mcuParams.put("socFtRPN", socFtRPN);
        mcuParams.put("socPtCPN", socPtCPN);
        mcuParams.put("socPackageType", socPackageType);
         
        mcuParams.put("socRPNSuperset", socRPNSuperset);
        mcuParams.put("socFtRPNSuperset", socFtRPNSuperset);
        //Set the port name
        GPIOPorts = mcu.getGpioService().getPorts();
        
        //init context parameters
        initMcuData(context);

    }
    
    /**
     * Init the data model from the mcu object
     * @param context
     */
    private void initMcuData(Context context) {
    	Mcu mcu = MxSystem.getMxMcu();
    	String contextName = "";
    	
    	if (context != null) contextName = context.getName();
    	
        // The GPIO service is appended to the in-use list, so GPIO parameters, pins and NVIC
        // vectors are gathered like those of any other IP. This list may be the one the Mcu holds,
        // in which case the Mcu's list is changed as well.
        List<IP> usedIps = mcu.getInUseIPs();
	    usedIps.add(MxSystem.getMxMcu().getGpioService());
	    
	    // get the list of pin of the context
	    usedPin = IPConfigManager.getUsedPins(contextName); 
	    
	    for(IP ip:usedIps){
	    	String instance = ip.getInstanceName();
	    	Map<String,String> parameterValues = new HashMap<String,String>(); 
	    	parameterValues = getIpParameters(ip);
      
	    	String ipName = ip.getName();
	    	// Normalizes the IP name into a family name used by the RCC, DMA and NVIC lookups. For
	    	// example "USART_2x" is left alone, "TIM_SUB1" becomes "TIM", and "LPUART1" becomes
	    	// "LPUART", which then maps to "USART".
	    	if (ipName.matches(".*\\d++")) {
	    		//remove the ending digit from the name
	    		while (ipName.matches(".*\\d++")) {
	    			ipName = ipName.substring(0, ipName.length() - 1);
	    		}

	    		//keep only the part before the first underscore
	    		String[] parts = ipName.split("_");
	    		if (parts.length != 0) {
	    			ipName = parts[0];
	    		}
	    		//remove the ending digit from the name
	    		while (ipName.matches(".*\\d++")) {
	    			ipName = ipName.substring(0, ipName.length() - 1);
	    		}
	    	}
	    	// The pattern matches USART, UART, LPUART and similar names, because L, P and S may
	    	// each appear zero or more times. All of them share the "USART" family key.
	    	if (ipName.matches("L*P*US*ART")) {
	    		ipName = "USART";
	    	}
	    	if (ipName.matches("S*AES")) {
	    		ipName = "AES";
	    	}
	    	if (ipName.matches("USB_OTG.*")) {
	    		ipName = "USB_OTG";
	    	}	  

	    	// The same map instance is stored first and then gets the "driver" entry. Callers
	    	// therefore see "driver" next to the reference parameters.
	    	peripheralParams.put(instance,parameterValues);
	    	parameterValues.put("driver", CodeGenerator.getDriverToBeUsed(instance));
	    	String nvicinst = "NVIC";
	    	if (context != null) nvicinst = CodeGenerator.getNvicInstance(context);
	    	// DMA controllers and the NVIC instance own no pins, so they get no GPIO entry. The
	    	// NVIC name depends on the context and falls back to "NVIC" when there is no context.
	    	if (!(instance.equals("DMA")|| instance.startsWith("BDMA") || instance.equals("MDMA") || instance.equals(nvicinst) )) {
				peripheralGPIOParams.put(instance,getIpGpioInfo(instance,usedPin));
			}
			if (instance.equals("RCC")) {
				// Only the RCC instance fills the clock maps. Each call replaces the whole map
				// instead of merging into it.
				peripheralRCCParams = getIpRCCInfo(ip, ipName);
				RCCClockSourceParam = getIpRCCSourceInfo(ip, ipName);
			}
	    	peripheralDMAParams.put(instance,getIpDMAInfo(ip, ipName));
	    	peripheralNVICParams.put(instance,getIpNVICInfo(ip, ipName));
    
	    }
	    
	    List<Context> contexts = mcu.getContexts();
	    
	    // MULTICONTEXT
	    
	    for(Context lContext : contexts) {
	    	
	       	// Getting the Context Info
	    	Map<String,String> contextInfo = new HashMap<String,String>();
	    	contextInfo.put("longName", lContext.getLongName());
	    	contextInfo.put("isSecure", String.valueOf(lContext.isSecure()));
	    	contextInfo.put("coreName", lContext.getCoreName());	    	
	    	contextsInfo.put(lContext.getName(), contextInfo);
	    	 
	    	List<String> ipsnameUsedList = new ArrayList<String>();
	    	
	    	// Getting used IP in context
	    	for(IP curIP : lContext.getIPs(true)) {
	    		ipsnameUsedList.add(curIP.getInstanceName());
	    	}
	    	
	    	List<Map<String, String>> ipsContextsInfoList = new ArrayList<Map<String, String>>();
	    	
	    	// Getting all IP in context
	    	for(IP lIP : lContext.getIPs(false)) {

	    		Map<String,String> infoMap = new HashMap<String,String>();
	    		String ipname = lIP.getInstanceName();
	    		infoMap.put("mxipname", ipname);
	    		
	    		if (lContext.getName() != null) {
	    			infoMap.put("mxcontextname", lContext.getName());
	    		}
	    			    		
	    		// Checks if the IP is used in the context
	    		if (ipsnameUsedList.contains(ipname)) {

	    			infoMap.put("isinused", "true");
	    			
	    			// Checks if the IP is the DDR
	    			if (ipname.startsWith("DDR")) {
	    				
	    				DdrService ddrSrvc = new DdrService();
	    				String ddrBaseAddress = ddrSrvc.getDdrBaseAddress();
	    				String ddrSize = ddrSrvc.getDdrSize();
	    				
	    				Map<String, String> ddrGeneralCfg = new HashMap<String, String>();
	    				
	    				if (ddrBaseAddress == null || ddrSize == null) {
	    					log.warn("initMcuData : wrong DDR config - null ddrBaseAddress or ddrSize");
	    				}
	    				else if (ddrBaseAddress.isEmpty() || ddrSize.isEmpty()) {
	    					log.warn("initMcuData : wrong DDR config - ddrBaseAddress=" + ddrBaseAddress + " - ddrSize="+ ddrSize);
	    				}
	    				else {
	    					ddrBaseAddress = ddrBaseAddress.toLowerCase();
	    					ddrSize = ddrSize.toLowerCase();
	    					ddrGeneralCfg.put("isConfigured", "true");
	    					ddrGeneralCfg.put("ddrBaseAddress", ddrBaseAddress);
	    					ddrGeneralCfg.put("ddrSize", ddrSize);
	    					
	    					// conversion from hex to dec
	    					long ddrDecBaseAddress = Long.parseLong(ddrBaseAddress.replace("0x", ""), 16);
	    					ddrGeneralCfg.put("ddrDecBaseAddress", Long.toString(ddrDecBaseAddress).toLowerCase());
	    					long ddrDecSize = Long.parseLong(ddrSize.replace("0x", ""), 16);
	    					ddrGeneralCfg.put("ddrDecSize", Long.toString(ddrDecSize).toLowerCase());
	    				}		    			
		    			ddrConfigs.put("general", ddrGeneralCfg);
		    			
	    			}
	    			
	    		}
	    		// Or not
	    		else {
	    			infoMap.put("isinused", "false");
	    		}
	    		
	    		// Puting the IP info in a list for global sum up
	    		contextInfoPerIp.add(infoMap);
	    		
	    		// Also puting the IP info for classification per Context
	    		ipsContextsInfoList.add(infoMap);
	    	}
	    	
	    	// Puting the IP list (used & non used) of the context
	    	ipsInfoPerContext.put(lContext.getName(), ipsContextsInfoList);
	    }
	    
	    
		// RIF tables are collected only for STM32MP2 parts that support RIF.
		if (mcu.isRIFSupported() && MxSystem.getMxMcu().getFamily().contains("STM32MP2")) {
			 getRIFInfo();	    
			} 

		
    }
    
    /**
     * Builds the "name_id" to value map for one IP instance. DMA-type and NVIC IPs skip the
     * reference parameters, and every IP gets an "Instance" entry.
     */
    private Map<String,String> getIpParameters(IP ip){
    	Map<String,String> result = new HashMap<String,String>();
    	if (!(ip.getName().equals("DMA") || ip.getName().startsWith("BDMA") || ip.getName().equals("MDMA") || ip.getName().equals("NVIC") || ip.getName().equals("NVIC1") || ip.getName().equals("NVIC2"))) {
    		List<RefParameter> refParameters = ip.getAllRequiredRefParametersVariable();
    		for(RefParameter refp :refParameters){
    			String key = refp.getName();
    			if(refp.getId()!=null){
    				key += "_"+refp.getId();
    			}
    			String value = ip.getParameterValue(refp, refp.getId());
    			if (value!=null) {
    				try {
    					//this avoid to write 0.00000 to the file
    					String currentValue = Integer.toString(BigDecimal.valueOf(Double.parseDouble(value)).intValue());
    					result.put(key, currentValue);
    				} catch (Exception e) {
    					result.put(key, value);
    				}
    			}
    		}
    	}
    	else if (ip.getName().equals("DMA") || ip.getName().startsWith("BDMA") || ip.getName().equals("MDMA")) {
    		// for DMA/BDMA, there is no reference parameters except for MEMTOMEM channels 
    		//So for these ip, we fetch the config model memtomem from the code input cache
    		List<CodeInput> inputs = CodeGenerator.getIPCodeInputFromCache(ip.getName());
    		if (inputs != null) {
    			// Only the first cached code input is read. An empty list throws
    			// IndexOutOfBoundsException.
    			CodeInput codeInput = inputs.get(0);
    			List<ConfigModel> ipConfigModel = (List<ConfigModel>) codeInput.getComponents().get("datas");
    			if(ipConfigModel!=null && !ipConfigModel.isEmpty()){
    				for(ConfigModel confModel : ipConfigModel){
    					List<Argument> allArguments = confModel.getConfigArguments();
    					for(Argument argument : allArguments) {
    						result.putAll(argument.getRecursiveArgumentValue());
    					}
    				}
    			}
    		}
    	} 
    	
    	// A configured "Instance" parameter wins over the model instance name.
    	String periphInstanceName = ip.getParameterValue("Instance", null);
    	if(periphInstanceName !=null ) {
	    	result.put("Instance",periphInstanceName);
    	} else {
    		result.put("Instance",ip.getInstanceName());
    	}
    	
    	return result;
    }
    
    /**
     * Maps each signal of the given IP to the pin's port, name and GPIO parameters. For the "GPIO"
     * IP the key is the pin name, because plain GPIO pins share signal names.
     */
    private Map<String,Map<String, String>> getIpGpioInfo(String ip, List<Pin> usedPin){
    	Map<String,Map<String, String>> gpioInfo = new HashMap<String, Map<String,String>>();
    	for(Pin cPin : usedPin) {
			// Includes pins mapped to I/O as well as any pin that is neither a power pin nor a
			// reserved pin. A pin whose current signal is null would throw here.
			if(cPin.isMappedWithIO() || ((!cPin.isPowerPin()) && (!cPin.isReservedPin()) )){
				Signal signal = cPin.GetCurrentSignal();
				String ipName = signal.getIpName();
				if(ipName.equals(ip)){
					Map<String, String> pinInfo = new HashMap<String,String>();
					pinInfo.put("Port", cPin.getPortName());
					pinInfo.put("Pin", cPin.getName());
					List<RefParameter> refparams = cPin.getGPIOParameters();
					for(RefParameter param:refparams){
						String value = cPin.getGPIOParameterValue(param.getName());
						if(value!=null){
							pinInfo.put(param.getName(), value);
						}
					}
					String signalName = signal.getName();
					if(ip.equals("GPIO")) {
						signalName = cPin.getName();
					}
					
					// If two pins carry the same signal name, the later pin replaces the earlier
					// one.
					gpioInfo.put(signalName, pinInfo);
				}
			}
    	}
    	return gpioInfo;
    }
    
    
    /**
     * Returns only the "Source" group, keyed by each parameter's comment. Values are rounded to
     * integers, so "12.5" becomes "13". A non-numeric value throws NumberFormatException.
     */
    private Map<String,LinkedHashMap<String, String>> getIpRCCSourceInfo(IP ip, String ipName) {
    	LinkedHashMap<String,String> result = new LinkedHashMap<String,String>();
    	Map<String,LinkedHashMap<String,String>> resultReturn = new HashMap<String,LinkedHashMap<String,String>>();
    	List<String> groups = new ArrayList<String>();
    	List<RefParameter> refParameters = ip.getAllRequiredRefParametersVariable();
    	// Get RCC groups
    	for(RefParameter refp : refParameters) {
    		String group = refp.getGroup();
    		if(!groups.contains(group)) {
    			groups.add(group);
    		}

    	}
    	for(String cur : groups) {
    		if (!cur.equals("Source")) {
				continue;
			}
    		for(RefParameter refp : refParameters) {
    			if(refp.getGroup().equals(cur)){
    				String key = refp.getName();
    				if(refp.getId()!=null){
    					key += "_"+refp.getId();
    				}
    				String value = ip.getParameterValue(refp, refp.getId());
    				if (value!=null) {
    					int rounded = Math.round(Float.parseFloat(value));
    					value = Integer.toString(rounded);
    					String comment = refp.getComment();
    					// Parameters with the same comment overwrite each other, and the
    					// LinkedHashMap keeps the first insertion order.
    					result.put(comment, value);
    				}
    			}
    		}
			resultReturn.put(cur,result);

			// Add Source only
			break;
    	}
    	
    	return resultReturn;
    }
    
   /**
    * Collects the groups whose names start with CLK or ICN, in first-seen order. Divider groups
    * are keyed by comment and take the comment of the matching list value. Each value is then
    * passed through the LL define mapping.
    */
   private LinkedHashMap<String,LinkedHashMap<String, String>> getIpRCCInfo(IP ip, String ipName) {
	   LinkedHashMap<String,LinkedHashMap<String, String>> result = new LinkedHashMap<String,LinkedHashMap<String, String>>();
    	List<String> groups = new ArrayList<String>();
    	List<RefParameter> refParameters = ip.getAllRequiredRefParametersVariable();
    	// Get RCC groups
    	for(RefParameter refp : refParameters){
    		String group = refp.getGroup();
    		if(!groups.contains(group)){
    			groups.add(group);
    		}
    		
    	}
    	for(String cur : groups){
    		// The non-short-circuit | behaves the same here, because both operands are
    		// side-effect-free booleans.
    		if(cur.startsWith("CLK") | cur.startsWith("ICN")){
    		LinkedHashMap<String,String> parameterValues2 = new LinkedHashMap<String,String>(); 
    	    	
    	    	for(RefParameter refp : refParameters){
    	    		if(refp.getGroup().equals(cur)){
    	    			String key = refp.getName();
    	    			if(refp.getId()!=null){
    	    				key += "_"+refp.getId();
    	    			}
    	    			String value = ip.getParameterValue(refp, refp.getId());
    	    					if (refp.getGroup().equals("CLKDivider")| refp.getGroup().equals("CLKDividerOP")| refp.getGroup().equals("ICNDivider")) {
    	    						if(refp.getType().equals("list")) {
    	    							for(Object possibleValue : refp.getPossibleValues()){
    	    								RefParameter.ParamValue curValue = (RefParameter.ParamValue) possibleValue;
    	    								if(curValue.getValue().equals(value)){
    	    									value = curValue.getComment();
    	    									break;
    	    								}
    	    							}
    	    						}
    	    						key = refp.getComment();
    	    					}
    	    					HALvsLL mappignDefines= IPConfigManager.getRCCDTMappingDefines(ip);
    	        	    		HALvsLLItem item;
    	        	    		// Specific case for LSI, LSE and OFF: the value is here a boolean 
    	        	    		// For LSI, LSE at GDG side, we need the value ON or OFF
    	        	    		if(value != null) {
    	        	    			item = mappignDefines.getLLDefine(refp.getName(), refp.getName(), value, ip, null);
    	        	    		}
    	        	    		else {
    	        	    			item= mappignDefines.getLLDefine(refp.getName(), refp.getName(), "OFF", ip, null);
    	        	    		}
    	        	    		String ValueDT =null;
    	        	    		// When no mapping exists, the raw (possibly comment-converted)
    	        	    		// value is used.
    	        	    		if(item!=null){
    	        	    			ValueDT = item.getNewValue();		
    	        	    		}
    	        	    		else{
    	        	    			ValueDT = value;
    	        	    		}
						
    					if (ValueDT != null) {
						try {
 							//this avoid to write 0.00000 to the file
							String currentValue = Integer.toString(BigDecimal.valueOf(Double.parseDouble(ValueDT)).intValue());

						parameterValues2.put(key, currentValue);
    					} catch (Exception e) {
    						parameterValues2.put(key, ValueDT);
    					}
 					}
    			}
    		}
			result.put(cur,parameterValues2);
    		
    	}
    	}
    	
    	return result;
    }
    
    /**
     * Gathers the enabled DMA requests of a peripheral, one map per request. MDMA requests are
     * keyed by request id, MEMTOMEM requests by flow name, and the rest by request name.
     */
    private Map<String,Map<String, String>> getIpDMAInfo(IP ip, String ipName){
    	Map<String,Map<String, String>> dmaInfo = new HashMap<String, Map<String,String>>();
     	String periphName = ip.getInstanceName();
    	IDMAService dma = MxSystem.getMxMcu().getDmaService(periphName);
    	if (dma!=null) {
    		dma.getAllRequiredRefParametersVariable();
    		List<UserDMARequest> userDMARequests =  dma.getUserRequests();
    		for(UserDMARequest req : userDMARequests){
		    	
    			// This is a substring match, but the instance name must not be followed by a digit,
    			// so "USART1" does not collect the requests of "USART10".
    			if( containsInstance(req.getPeripheralName(), periphName)){
    				if(req.isEnabled()){

    					Map<String, String> reqInfo = new HashMap<String, String>();
    					if (req instanceof MDMARequest) {
    						dmaInfo.put(req.getRequestNameId(),reqInfo);
    					}
    					//For mem-to-mem handle request by flow-id
    					else if(!req.getRequestName().equals("MEMTOMEM")) {
    						dmaInfo.put(req.getRequestName(),reqInfo);
    					}
    					else {
    						dmaInfo.put(req.getFlowName(),reqInfo);
    					}
    					req.getRequestName();

						List<CodeInput> codeInputList = CodeGenerator.getIPCodeInputFromCache(ipName);

    					if(codeInputList != null) {
    						// Only the first cached code input is used here as well.
    						CodeInput codeInput = codeInputList.get(0);
    						List<IPConfigModel> ipConfigModel = new ArrayList<IPConfigModel>();
	    					if (!(ip.getName().equals("DMA") || ip.getName().startsWith("BDMA")|| ip.getName().equals("MDMA"))) {
	    						ipConfigModel = ((List<IPConfigModel>) codeInput.getComponents().get("IPdatas"));
    						}
	    					if (ipConfigModel !=null && !(ip.getName().equals("DMA") || ip.getName().startsWith("BDMA")|| ip.getName().equals("MDMA"))) {
	    						for(IPConfigModel ipConfig : ipConfigModel){
    								List<ConfigModel> configModel = ipConfig.getConfigModelList();
    								for(ConfigModel config : configModel){
    									if(config.getInstanceName().equals(periphName)){
    										@SuppressWarnings("unchecked")
											List<ConfigModel> dmaConfigs = (List<ConfigModel>) config.getInitServices().get("dma");
    										if(dmaConfigs!=null && !dmaConfigs.isEmpty()){
    											for(ConfigModel damConfig : dmaConfigs){
    												if(damConfig.getInstanceName().equals(periphName) && 
    														damConfig.getDmaRequestName().equals(req.getRequestName())){
    													List<Argument> allArguments = damConfig.getConfigArguments();
    													for(Argument argument : allArguments) {
    														reqInfo.putAll(argument.getRecursiveArgumentValue());
    													}
    												}
    											}
    										}
    										@SuppressWarnings("unchecked")
											List<ConfigModel> mdmaConfigs = (List<ConfigModel>) config.getInitServices().get("mdma");
    										if(mdmaConfigs!=null && !mdmaConfigs.isEmpty()){
    											for(ConfigModel mdmaConfig : mdmaConfigs){
    												if(mdmaConfig.getInstanceName().equals(periphName) && 
    														mdmaConfig.getDmaRequestName().equals(req.getRequestName())){
    													List<Argument> allArguments = mdmaConfig.getConfigArguments();
    													for(Argument argument : allArguments) {
    														reqInfo.putAll(argument.getRecursiveArgumentValue());
    													}
    												}
    											}
    										}
    									}
    								}
    							}
	    					} else if (ip.getName().equals("DMA") || ip.getName().startsWith("BDMA") || ip.getName().equals("MDMA")) {
	    						// Search the config model for this DMA
    							List<ConfigModel> configModels = (List<ConfigModel>) codeInput.getComponents().get("datas");
     							for (ConfigModel configModel : configModels) {
	    							// Memory-to-memory configs are found by the instance name
	    							// "MEMTOMEM_" plus the flow name. A null "datas" list would
	    							// throw.
	    							if (configModel.getInstanceName().equals("MEMTOMEM_" + req.getFlowName())) {
										List<Argument> allArguments = configModel.getConfigArguments();
										for (Argument argument : allArguments) {
											reqInfo.putAll(argument.getRecursiveArgumentValue());
										}
									}
	    						}
	    								 
	    					}
    					}
				    	//gather some basic info
				    	for(String refParam : req.getRefParameters()){
				    		String val = dma.getDMARequestParameterValue(req, refParam);
				    		if(val!=null){
				    			reqInfo.put(refParam, val);
				    		}
				    	}
    				}
    			}
    		}
    	}

    	return dmaInfo;
    }
    
    
    /**
     * Returns true when the name contains the instance name not directly followed by a digit.
     */
    private static boolean containsInstance(String name, String instance) {
    	int idx = name.indexOf(instance);
    	while (idx >= 0) {
    		int end = idx + instance.length();
    		if (end == name.length() || !Character.isDigit(name.charAt(end))) {
    			return true;
    		}
    		idx = name.indexOf(instance, idx + 1);
    	}
    	return false;
    }

    /**
     * Builds one map per enabled vector of the instance, holding the sub-priority, the preemption
     * priority and, when set, the priority group.
     */
    private Map<String,Map<String, String>> getIpNVICInfo(IP ip, String ipName){
    	Map<String,Map<String, String>> nvicInfo = new HashMap<String, Map<String,String>>();
    	ip.getInstanceName();
    	NVICService nvic = MxSystem.getMxMcu().getNVICService();
     	if (nvic!=null) {
    		nvic.getAllRequiredRefParametersVariable();

    		List<String> nvicIRQList = MxSystem.getMxMcu().getNVICService().getEnabledVectorStrings(ip.getInstanceName());
    		for(String vector : nvicIRQList){
    				Map<String,String> reqInfo = new HashMap<String,String>();
    				nvicInfo.put(vector,reqInfo);
    				// add the struct with information from config
    		       	NvicStruct nvicServ=new NvicStruct();
    		       	nvicServ.setVector(vector);
    		       	NvicVector nvicVect= nvic.getNvicVector(vector);	
    		    					
    				/* check if the vector is used with HAL or LL*/
    				
    				if (!nvicVect.isHalUsed() && CodeGenerator.isMCULLSupported()) {
    					nvicServ.setUsedDriver("LL");
    				}
    					int subPriorityNum= MxSystem.getMxMcu().getNVICService().getInterruptSubPriority(vector);
    					reqInfo.put("Subriority", Integer.toString(subPriorityNum));
                     	int interruptPremptionPriority= MxSystem.getMxMcu().getNVICService().getInterruptPremptionPriority(vector);
                     	reqInfo.put("interruptPremptionPriority", Integer.toString(interruptPremptionPriority));
						
    		  	    String interruptGroupPriority = MxSystem.getMxMcu().getNVICService().getParameterValue("PriorityGroup", null);
                    	if (interruptGroupPriority !=null) {
                    		reqInfo.put("PriorityGroup", interruptGroupPriority );
                    	}
    		}
    	}

    	return nvicInfo;
    }
    /* method for RIF mode and related tables (RISUP, RIMU, RISAF, RISAB) for MP2*/
	private void getRIFInfo() {
		LinkedList<String> ROW = new LinkedList<String>();
		Map<String, LinkedList<String>> RISUPRows = new LinkedHashMap<String, LinkedList<String>>();
		Map<String, LinkedList<String>> RimuRows = new LinkedHashMap<String, LinkedList<String>>();

		// Map of Map to get the content of RifAwareIp/extra table to add to peripheral rif params
		Map<String, LinkedList<String>> RifAwareIpRows = new LinkedHashMap<String, LinkedList<String>>();
		Map<String, LinkedList<String>> RifAwareIpRowsExtraTable = new LinkedHashMap<String, LinkedList<String>>();
		RIFService RIFservice = MxSystem.getMxMcu().getRIFService();

		contextTDCID = RIFservice.getTdcidSwContext().getShortName();

		// Data model filled with getGlobalLockParams()
		Map<String, LinkedList<String>> globalLock = new LinkedHashMap<>();

		/* *************1- get RISUP data for code generator table*/

		JTable risupTableModel = RIFservice.getRisupmodel();
		for (int countRow = 0; countRow < risupTableModel.getRowCount(); countRow++) {
			for (int countColumn = 1; countColumn < risupTableModel.getColumnCount(); countColumn++) {
				ROW.add(risupTableModel.getValueAt(countRow, countColumn).toString());
			}
			// A new row list is created after each put, because reusing ROW would make every key
			// share one list.
			RISUPRows.put(risupTableModel.getValueAt(countRow, 0).toString(), ROW);
			ROW = new LinkedList<String>();
		}
		peripheralRIFParams.put("RISUP", RISUPRows);

		/* *************2- get RIMU data for code generator table*/

		JTable rimuTable = RIFservice.getRimuTable();
		for (int countRow = 0; countRow < rimuTable.getRowCount(); countRow++) {
			for (int countColumn = 1; countColumn < rimuTable.getColumnCount(); countColumn++) {
				ROW.add(rimuTable.getValueAt(countRow, countColumn).toString());
			}
			RimuRows.put(rimuTable.getValueAt(countRow, 0).toString(), ROW);
			ROW = new LinkedList<String>();
		}
		peripheralRIFParams.put("RIMU", RimuRows);
		
	 /* *************3- get global access table partially for code generator table*/

		globalLock = RIFservice.getGlobalLockParams();
		peripheralRIFParams.put("GLOCK", globalLock);
		/* *************4- get RISAF1 data for code generator table*/

		// Map of Map to get the content of RisafTables

		peripheralRIFParams.put(RisafEnums.Risaf1.getValue(),
				RIFservice.getRISAFTableValues(RisafEnums.BKPSRAM));

		/* *************5- get RISAF2 data for code generator table*/

		peripheralRIFParams.put(RisafEnums.Risaf2.getValue(),
				RIFservice.getRISAFTableValues(RisafEnums.OCTOSPI));

		/* *************6- get RISAF4 data for code generator table*/

		peripheralRIFParams.put(RisafEnums.Risaf4.getValue(),
				RIFservice.getRISAFTableValues(RisafEnums.DDR));

		/* *************7- get RISAF5 data for code generator table*/

		peripheralRIFParams.put(RisafEnums.Risaf5.getValue(), RIFservice.getRISAFTableValues(RisafEnums.PCIE));

		/* *************8- get RISAB data for code generator table*/

		RisabEnums.getRisabMap().forEach((key, value) -> {
			peripheralRIFParams.put(key, RIFservice.getRisabTableValues(value));
		});

		/* *************9- Check whether the AHB errata applies (a RISAB region is CID filtered) */
		
		RisabEnums.getRisabErrata().forEach((key, value) -> {
			//If rif is not filtering anything on AHB the errata is not applicable
			if (!ahbErrata) {
				Integer CidFilIndex = 0;
				for(Boolean CidFiltValue : RIFservice.RisabMemoryRegion_CID_Filtering_RefParameterss(value)) {
					// The region size is parsed as hex after its first two characters, for example
					// "0x1000" gives 4096. Index i of the filter array is assumed to match index i
					// of the size and name arrays.
					Integer RegionSizeValue = Integer.parseInt(RIFservice.RisabMemoryRegion_RegionSize_RefParameters(value)[CidFilIndex].substring(2),16);
					String RegionNameValue = RIFservice.RisabMemoryRegion_Names_RefParameters(value).get(CidFilIndex);
					//If a region is CID filtered (CID filtering is checked) and size not 0 (region enabled) and a name is setted (if name empty no code filling generation) set errata applicable.
					if(CidFiltValue && RegionSizeValue != 0 && !RegionNameValue.isBlank()) {
						//If one setting of RIF risab request errata
						ahbErrata = true;
						return;
					}
					CidFilIndex++;
				}
			}
		});

		// RifAware ips
		List<String> RifAwareIps = RIFservice.getListOfIpsRifAwarefromRifMode();

		for (String RIFIP : RifAwareIps) {
			TableModel RifIPTableModel = null;
			// get RIF ip table content
			RifIPTableModel = RIFservice.getRifAwareModel(RIFIP);

			// gather table content
			if (RifIPTableModel != null) {
				for (int countRow = 0; countRow < RifIPTableModel.getRowCount(); countRow++) {
					for (int countColumn = 1; countColumn < RifIPTableModel.getColumnCount(); countColumn++) {
						if (RifIPTableModel.getValueAt(countRow, countColumn) != null) {
							ROW.add(RifIPTableModel.getValueAt(countRow, countColumn).toString());
						} else {
							// Null cells become "false", so every row keeps the full column count.
							ROW.add("false");
						}
					}
					RifAwareIpRows.put(RifIPTableModel.getValueAt(countRow, 0).toString(), ROW);
					ROW = new LinkedList<String>();
				}
				peripheralRIFParams.put("RIFAware_" + RIFIP, RifAwareIpRows);
				// A fresh map is created for each IP, so the tables do not share rows.
				RifAwareIpRows = new LinkedHashMap<String, LinkedList<String>>();

			}
		}
		// Extra tables of the RIF aware ips
		for (String RIFIP : RifAwareIps) {
			RifAwareIpRowsExtraTable = RIFservice.getExtraTableModel(RIFIP);
			if (RifAwareIpRowsExtraTable != null) {
				peripheralRIFParams.put("RIFAwareExtraTable_" + RIFIP, RifAwareIpRowsExtraTable);
				RifAwareIpRowsExtraTable = new LinkedHashMap<String, LinkedList<String>>();

			}
		}
	}

	
    /**
     * @return the device
     */
    public String getDevice() {
        return device;
    }

    public String getSocRPN() {
        return socRPN;
    }

    public void setSocRPN(String socRPN) {
        this.socRPN = socRPN;
    }

    public String getSocDtRPN() {
        return socDtRPN;
    }

    public void setSocDtRPN(String socDtRPN) {
        this.socDtRPN = socDtRPN;
    }

    /**
     * @param device
     *            the device to set
     */
    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * @return the family
     */
    public String getFamily() {
        return family;
    }

    /**
     * @param family
     *            the family to set
     */
    public void setFamily(String family) {
        this.family = family;
    }

    /**
     * @return the mcuParams
     */
    public Map<String, String> getMcuParams() {
        return mcuParams;
    }

    /**
     * @param mcuParams the mcuParams to set
     */
    public void setMcuParams(Map<String, String> mcuParams) {
        this.mcuParams = mcuParams;
    }

    /**
     * @return the peripheralParams
     */
    public Map<String, Map<String, String>> getPeripheralParams() {
        return peripheralParams;
    }

    /**
     * @param peripheralParams the peripheralParams to set
     */
    public void setPeripheralParams(Map<String, Map<String, String>> peripheralParams) {
        this.peripheralParams = peripheralParams;
    }
    
    
    /**
     * @return the WakeUp list
     */
    public List<String> getWakeupIps() {
        return wakeupIps;
    }

    /**
     * @param wakeupIps the WakeUp list to set
     */
    public void setWakeupIps(List<String> wakeupIps) {
        this.wakeupIps = wakeupIps;
    }


 
    /**
     * @return the pinCtrlBankZ
     */
    public boolean getPinCtrlBankZ() {
        return pinCtrlBankZ;
    }

    /**
     * @param pinCtrlBankZ the pinCtrlBankZ to set
     */
    public void setPinCtrlBankZ(boolean pinCtrlBankZ) {
        this.pinCtrlBankZ = pinCtrlBankZ;
    }


    /**
     * @return the peripheralGPIOParams
     */
    public Map<String, Map<String, Map<String, String>>> getPeripheralGPIOParams() {
        return peripheralGPIOParams;
    }

    /**
     * @param peripheralGPIOParams the peripheralGPIOParams to set
     */
    public void setPeripheralGPIOParams(Map<String, Map<String, Map<String, String>>> peripheralGPIOParams) {
        this.peripheralGPIOParams = peripheralGPIOParams;
    }
    
    public List<String>  getUsedIPs() {
    	return usedIPs;
    }

    
    /**
     * @return the peripheralDMAParams
     */
    public Map<String, Map<String, Map<String, String>>> getPeripheralDMAParams() {
        return peripheralDMAParams;
    }

    /**
     * @param peripheralDMAParams the peripheralDMAParams to set
     */
    public void setPeripheralDMAParams(Map<String, Map<String, Map<String, String>>> peripheralDMAParams) {
        this.peripheralDMAParams = peripheralDMAParams;
    }
    
    /**
     * @return the peripheralNVICParams
     */
    public Map<String, Map<String, Map<String, String>>> getPeripheralNVICParams() {
        return peripheralNVICParams;
    }

    /**
     * @param peripheralNVICParams the peripheralNVICParams to set
     */
    public void setPeripheralNVICParams(Map<String, Map<String, Map<String, String>>> peripheralNVICParams) {
        this.peripheralNVICParams = peripheralNVICParams;
    }
    
    /**
     * @return the GPIOPorts
     */
    public List<String> getGPIOPorts() {
        return GPIOPorts;
    }

    /**
     * @param GPIOPorts the GPIOPorts to set
     */
    public void setGPIOPorts(List<String> GPIOPorts) {
        this.GPIOPorts = GPIOPorts;
    }
    
    public String getTemplateType() {
    	return templateType;
    }
    
    public void setTemplateType(String templateType) {
    	this.templateType = templateType;
    }
    
    /**
     * @return the gpdsComponentsSource
     */
    public String getGpdsComponentsSource() {
        return gpdsComponentsSource;
    }

    /**
     * @param gpdsComponentsSource the gpdsComponentsSource to set
     */
    public void setGpdsComponentsSource(String gpdsComponentsSource) {
        this.gpdsComponentsSource = gpdsComponentsSource;
    }
    
    /**
     * @return the components
     */
    public String getComponents() {
        return components;
    }

    /**
     * @param components the components to set
     */
    public void setComponents(String components) {
        this.components = components;
    }
    
    /**
     * @return the startupFiles
     */
    public String getStartupFiles() {
        return startupFiles;
    }

    /**
     * @param startupFiles the startupFiles to set
     */
    public void setStartupFiles(String startupFiles) {
        this.startupFiles = startupFiles;
    }
    

    /**
     * @return the ProjectName
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * @param projectName the projectName to set
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * @return the boardName
     */
    public String getBoardName() {
        return boardName;
    }

    /**
     * @param boardName the boardName to set
     */
    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }


    /**
     * @return the projectPath
     */
    public String getProjectPath() {
        return projectPath;
    }

    /**
     * @param projectPath the projectPath to set
     */
    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }
    
    /**
     * @return the sourceRepository
     */
    public String getSourceRepository() {
        return sourceRepository;
    }

    /**
     * @param sourceRepository the sourceRepository to set
     */
    public void setSourceRepository(String sourceRepository) {
        this.sourceRepository = sourceRepository;
    }
    
    
    /**
     * @return the generatedFiles
     */
    public String getGeneratedFiles() {
        return generatedFiles;
    }

    /**
     * @param generatedFiles the generatedFiles to set
     */
    public void setGeneratedFiles(String generatedFiles) {
        this.generatedFiles = generatedFiles;
    }

    /**
     * @return the Stack Size
     */
    public String getStackSize() {
        return stackSize;
    }

    /**
     * @param stackSize the stackSize to set
     */
    public void setStackSize(String stackSize) {
        this.stackSize = stackSize;
    }
    
    /**
     * @return the Heap Size
     */
    public String getHeapSize() {
        return heapSize;
    }

    /**
     * @param heapSize the heapSize to set
     */
    public void setHeapSize(String heapSize) {
        this.heapSize = heapSize;
    }
    
    /**
     * @return the DebugProtocol
     */
    public String getDebugProtocol() {
  	return debugProtocol;
    }

    /**
     * @param debugProtocol the debugProtocol to set
     */
    public void setDebugProtocol(String debugProtocol) {
  	this.debugProtocol = debugProtocol;
    }
    
    /**
     * @return the info of each IP in each context
     */
    public List<Map<String,String>> getContextInfoPerIp() {
        return contextInfoPerIp;
    }

    public Map<String, List<Map<String, String>>> getIpsInfoPerContext() {
		return ipsInfoPerContext;
	}

	public Map<String, Map<String, String>> getContextsInfo() {
		return contextsInfo;
	}

	public Map<String, Map<String, String>> getDdrConfigs() {
		return ddrConfigs;
	}


	public LinkedHashMap<String, LinkedHashMap<String, String>>  getPeripheralRCCParams() {
        return peripheralRCCParams;
    }

    /**
     * @param peripheralRCCParams the peripheralRCCParams to set
     */
    public void setPeripheralRCCParams(LinkedHashMap<String, LinkedHashMap<String, String>>  peripheralRCCParams) {
        this.peripheralRCCParams = peripheralRCCParams;
    }
    
    public Map<String,LinkedHashMap<String, String>>  getRCCClockSourceParam() {
        return RCCClockSourceParam;
    }

    /**
     * @param RCCClockSourceParam the RCCClockSourceParam to set
     */
    public void setRCCClockSourceParam(Map<String,LinkedHashMap<String, String>>  RCCClockSourceParam) {
        this.RCCClockSourceParam = RCCClockSourceParam;
    }
    
    public boolean getIsCustomBoard() {
    	return isCustomBoard;
    }

    public void setIsCustomBoard(boolean isCustomBoard) {
        this.isCustomBoard = isCustomBoard;
    }
    
	public Map<String, Map<String, LinkedList<String>>> getPeripheralRIFParams() {
		return peripheralRIFParams;
	}

	
	/* Device Tree and pinctrl */
	/**
	 * @param dtPinctrlConfigDM
	 */
	public void setPinctrlDM(DTPinctrlConfigDtsDM dtPinctrlConfigDM) {
		this.ipInstanceListNoZ = dtPinctrlConfigDM.getIpInstanceListNoZ();
		this.ipPinCtrlNodesNoZ = dtPinctrlConfigDM.getIpPinCtrlNodesNoZ();
		this.ipInstanceListExtraNodeNoZ = dtPinctrlConfigDM.getIpInstanceListExtraNodeNoZ();
		this.dtPinCtrlDataModelNoZ = dtPinctrlConfigDM.getDtPinCtrlDataModelNoZ();
		this.ipPinCtrlNodesMatcherFws = dtPinctrlConfigDM.getIpPinCtrlNodesMatcherFws();
		// The "IpInstance" key is added into the map that is passed in, so the
		// DTPinctrlConfigDtsDM's map also gets it.
		this.ipPinCtrlNodesMatcherFws.put("IpInstance", ".*");
		this.ipPinCtrlNodesZ = dtPinctrlConfigDM.getIpPinCtrlNodesZ();
		this.dtPinCtrlDataModelZ = dtPinctrlConfigDM.getDtPinCtrlDataModelZ();
		this.ipInstanceListZ = dtPinctrlConfigDM.getIpInstanceListZ();
		this.ipInstanceListExtraNodeZ = dtPinctrlConfigDM.getIpInstanceListExtraNodeZ();

	}
	
	/**
	 * @return dtPinCtrlDataModelNoZ
	 */
	public TreeMap<String, TreeMap<String, TreeMap<String, String>>> getDtPinCtrlDataModelNoZ() {
		return dtPinCtrlDataModelNoZ;
	}

	/**
	 * @param dtPinCtrlDataModelNoZ
	 */
	public void setDtPinCtrlDataModelNoZ(TreeMap<String, TreeMap<String, TreeMap<String, String>>> dtPinCtrlDataModelNoZ) {
		this.dtPinCtrlDataModelNoZ = dtPinCtrlDataModelNoZ;
	}
	
	/**
	 * @return ipPinCtrlNodesNoZ
	 */
	public TreeMap<String, ArrayList<String>> getIpPinCtrlNodesNoZ() {
		return ipPinCtrlNodesNoZ;
	}

	/**
	 * @param ipPinCtrlNodesNoZ
	 */
	public void setIpPinCtrlNodesNoZ(TreeMap<String, ArrayList<String>> ipPinCtrlNodesNoZ) {
		this.ipPinCtrlNodesNoZ = ipPinCtrlNodesNoZ;
	}
	
	/**
	 * @return ipPinCtrlNodesZ
	 */
	public TreeMap<String, ArrayList<String>> getIpPinCtrlNodesZ() {
		return ipPinCtrlNodesZ;
	}

	/**
	 * @param ipPinCtrlNodesZ
	 */
	public void setIpPinCtrlNodesZ(TreeMap<String, ArrayList<String>> ipPinCtrlNodesZ) {
		this.ipPinCtrlNodesZ = ipPinCtrlNodesZ;
	}

	/**
	 * @return ipInstanceListNoZ
	 */
	public ArrayList<String> getIpInstanceListNoZ() {
		return ipInstanceListNoZ;
	}

	/**
	 * @param ipInstanceListNoZ
	 */
	public void setIpInstanceListNoZ(ArrayList<String> ipInstanceListNoZ) {
		this.ipInstanceListNoZ = ipInstanceListNoZ;
	}

	/**
	 * @return dtPinCtrlDataModelZ
	 */
	public TreeMap<String, TreeMap<String, TreeMap<String, String>>> getDtPinCtrlDataModelZ() {
		return dtPinCtrlDataModelZ;
	}

	/**
	 * @param dtPinCtrlDataModelZ
	 */
	public void setDtPinCtrlDataModelZ(
			TreeMap<String, TreeMap<String, TreeMap<String, String>>> dtPinCtrlDataModelZ) {
		this.dtPinCtrlDataModelZ = dtPinCtrlDataModelZ;
	}

	/**
	 * @return ipInstanceListZ
	 */
	public ArrayList<String> getIpInstanceListZ() {
		return ipInstanceListZ;
	}

	/**
	 * @param ipInstanceListZ
	 */
	public void setIpInstanceListZ(ArrayList<String> ipInstanceListZ) {
		this.ipInstanceListZ = ipInstanceListZ;
	}

	/**
	 * @return ipInstanceListExtraNodeNoZ
	 */
	public ArrayList<String> getIpInstanceListExtraNodeNoZ() {
		return ipInstanceListExtraNodeNoZ;
	}

	/**
	 * @param ipInstanceListExtraNodeNoZ
	 */
	public void setIpInstanceListExtraNodeNoZ(ArrayList<String> ipInstanceListExtraNodeNoZ) {
		this.ipInstanceListExtraNodeNoZ = ipInstanceListExtraNodeNoZ;
	}

	/**
	 * @return ipInstanceListExtraNodeZ
	 */
	public ArrayList<String> getIpInstanceListExtraNodeZ() {
		return ipInstanceListExtraNodeZ;
	}

	/**
	 * @param ipInstanceListExtraNodeZ
	 */
	public void setIpInstanceListExtraNodeZ(ArrayList<String> ipInstanceListExtraNodeZ) {
		this.ipInstanceListExtraNodeZ = ipInstanceListExtraNodeZ;
	}
	
	/**
	 * @return UsedPins
	 */
	public List<Pin> getUsedPin() {
		return usedPin;
	}
	/**
	 * @return IpPinCtrlNodesMatcherFws
	 */
	public Map<String, String> getIpPinCtrlNodesMatcherFws() {
		return ipPinCtrlNodesMatcherFws;
	}
	
	/**
	 * @param ipPinCtrlNodesMatcherFws
	 */
	public void setIpPinCtrlNodesMatcherFws(Map<String, String> ipPinCtrlNodesMatcherFws) {
		this.ipPinCtrlNodesMatcherFws = ipPinCtrlNodesMatcherFws;
	}

	/**
	 * @return ContextTDCID
	 */
	public String getContextTDCID() {
		return contextTDCID;
	}
	/**
	 * @param contextTDCID
	 */
	public void setContextTDCID(String contextTDCID) {
		this.contextTDCID = contextTDCID;
	}

	/**
	 * @return ahbErrata
	 */
	public boolean isAhbErrata() {
		return ahbErrata;
	}
	/**
	 * @param ahbErrata
	 */
	public void setAhbErrata(boolean ahbErrata) {
		this.ahbErrata = ahbErrata;
	}


	
}
