package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.DMA3Service;
import com.st.microxplorer.mcu.DMAController;
import com.st.microxplorer.mcu.DMAService;
import com.st.microxplorer.mcu.IDMAService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.SharedStack;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mxsystem.MxSystem;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * All state is static, so settings made for one generation remain for the next until they are set
 * again.
 */
public class CodeGenerator {
	

	
	static final Logger log = LogManager.getLogger(CodeGenerator.class.getName());
	
	private static Map<String,Object> configs = new HashMap<String,Object>();
	
	private static boolean generateExtraFile = true;
	
	public static boolean isUsingTemplateArguments = false;
	public static String sExternalTemplateFolder = null;
	public static String sExternalDefaultTemplateFolder = null;
	public static String sExternalDestinationFolder = null;
	public static String sExternalDefaultDestinationFolder = null;
	
	private static List<String> customerTemplatesList = new ArrayList<String>();
	
	private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<String>();
	
	private static Map<String , List<String>> listOfUsedIP = new HashMap<String ,List<String>> ();
	
	private static Map<String , List<String>> UsedIpInstancePerCubeContext = new HashMap<String ,List<String>> ();
	
	private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<String>();
	
	
	private static McuDataModel mcuConfig = null;
	
	private static String bootMode = "boot0";
	private static String bootPathType = "";
	
	private static String cpucore="";
	private static boolean staticLibrary = false;
	private static String sourceNature = "C";
	
	
	private static String currentContext = "";
	private static String currentGeneratedConfig = "Main";
	private static String contextFolder = "";
	private static String currentConfig = "";
	
	private static void generateExternalExtraFiles(String workSpace, String _dbPath) throws Exception {
		
		// With template arguments, every ".ftl" file under the extra template folder is rendered
		// with the MCU configuration as "configs". Otherwise only the listed customer templates
		// are rendered, and both folders must be set.
		if (isUsingTemplateArguments == true) {
			String extra_templatePath = sExternalDefaultTemplateFolder;
			if (extra_templatePath == null) {
				// The database path is concatenated directly, so it must end with a separator.
				extra_templatePath = _dbPath+"extra_templates";
			}
			File folder = new File(extra_templatePath);
			if (generateExtraFile && folder.exists()) {
				String[] extensions = new String[] { "ftl" };
				boolean recursive = true;
				MxSystem.getMxMcu().getAllThirdPartyIp();
				Collection files = FileUtils.listFiles(folder, extensions, recursive);
				if (files != null && files.size() > 0) {
					List<CodeInput> extraCodesInputs = new ArrayList<CodeInput>();
					Iterator it = files.iterator();
					while (it.hasNext()) {
						String tplFile = ((File) it.next()).toString();
						if (new File(tplFile).isFile()) {
							// Only the template folder prefix is removed, so tpl keeps its leading
							// separator and any subfolders. It is then appended directly to the
							// destination path and to the template folder.
							String tpl = tplFile.replace(folder.toString(), "");
							if(tpl.endsWith(".ftl")) {
								Map<String, List> data = new HashMap<>();
								List datalist = new ArrayList();
								List<Variable> vars = new ArrayList<>();
								datalist.add( getMcuConfig());
								data.put("configs", datalist);
								
								// Now find the output file name
								int ind=tpl.lastIndexOf("_");
								String outName = tpl;
								if (ind>0) {
									// The output name comes from the template path: the last
									// underscore becomes a dot and ".ftl" is removed, so
									// "/main_c.ftl" gives "/main.c". Templates with no underscore
									// after the first character are skipped. Every ".ftl" in the
									// path is removed, not only the suffix.
									outName = new StringBuilder(outName).replace(ind, ind+1, ".").toString().replace(".ftl","");
									String extra_destPath = sExternalDefaultDestinationFolder;
									if (extra_destPath == null) {
										extra_destPath = workSpace;
									}
									String dir =extra_destPath;
									if (!new File(dir).isDirectory()) {
										// mkdir creates only the last directory level.
										new File(dir).mkdir();
									}
									String output = extra_destPath +outName;
									String template =folder +"/"+tpl;
									CodeInput inputData = new CodeInput(data, template, output, vars);
									extraCodesInputs.add(inputData);
									log.info(tpl);
								}
							}
						}
					}
					CodeGenerator.generateOutputCode(extraCodesInputs);
				}
			}
		}else  {
			String extra_templatePath = sExternalTemplateFolder;
			String extra_destPath = sExternalDestinationFolder;
			
			if (generateExtraFile && customerTemplatesList != null && customerTemplatesList.size()>0 && extra_templatePath !=null && extra_destPath != null ) {
				List<CodeInput> extraCodesInputs = new ArrayList<CodeInput>();
				for (String fileName : customerTemplatesList) {
					String destinationPath="";
					// Customer template names use backslash separators, and their subfolder is
					// reproduced under the destination folder.
					int lastIndex = fileName.lastIndexOf("\\");
					if (lastIndex > 0) {
						destinationPath = extra_destPath+fileName.substring(0, lastIndex);
					}else {
						destinationPath = extra_destPath;
					}
					File f= new File(extra_templatePath+fileName );
					CodeInput inputData =  CodeGenerator.customCodeGeneration(destinationPath,null , f, mcuConfig );
					// Templates for which customCodeGeneration returns null are left out.
					if (inputData != null)
						extraCodesInputs.add(inputData);
				}
				CodeGenerator.generateOutputCode(extraCodesInputs);
			}
		}
	}

	
	/**
	 * Get the context within which the IP is used
	 */
	public static Context getIPUSedContext(IP _ip) {
		Mcu mcu = MxSystem.getMxMcu();
		mcu.getCores();
		List<Context> contexts = mcu.getContexts();
		for(Context context: contexts) 
		{
			List<IP> ips = context.getIPs(true);
			for(IP ip:ips) {
				if(context.getIPs(true).contains(ip)) {
					if (ip.getInstanceName().equals(_ip.getInstanceName())) {
						return context;
					}	
				}
			}	
		}
		return null;
	}
	/**
	 * Get the context within which the IP is initialized
	 */
	public static String getIPCoreInitializer(IP _ip) {
		
		String result = "";
		Mcu mcu = MxSystem.getMxMcu();
		if (_ip == null)
			return result;
		List<Context> contexts = mcu.getContexts();
		// CUBE contexts are searched before cores, and the first match wins. An empty string means
		// a null IP or no match.
		for(Context context: contexts) 
		{
			if (context.getGenType().equals("CUBE")) {
				context.getIPs(true);
				if ( context.isInitializerContext(_ip)) {
					return context.getName();
				}
					
			}
		}
		List<String> cores = mcu.getCores();
		for(String core: cores) 
		{
			List<IP> ips = mcu.getUsedCoreIps(core);
			if ( ips.contains(_ip)) {
				return core;
			}
		}
		return result;	
	}
	
	/**
	 * Get the context within which the IP is initialized
	 */
	public static List<String> getIPCoreInitializerList(IP _ip) {
		
		List<String> result = new ArrayList<String>();
		Mcu mcu = MxSystem.getMxMcu();
		if (_ip == null)
			return result;
		List<Context> contexts = mcu.getContexts();
		for(Context context: contexts) 
		{
			if (context.getGenType().equals("CUBE")) {
				context.getIPs(true);
				if ( context.isInitializerContext(_ip)) {
					// Context names become identifiers, e.g. "ARM Cortex-M0+" gives
					// "ARM_CORTEX_M0PLUS". The "0P" replacement runs before "+" is replaced.
					result.add((context.getName().toUpperCase()).replace(" ", "_").replace("-", "_").replace("0P", "0PLUS").replace("+", "PLUS"));
				}else    if ((_ip.getContextAllowed().getSplitContainingIP().isWithoutInitializer() == true  ) && isMultiCubeProjectStructure()  && !getCubeFWPrefix().equals("STM32H5") ) {
					result.add(context.getName().toUpperCase());
				}
			}
		}
		List<String> cores = mcu.getCores();
		for(String core: cores) 
		{
			List<IP> ips = mcu.getUsedCoreIps(core);
			if ( ips.contains(_ip)) {
				result.add((core.toUpperCase()).replace(" ", "_").replace("-", "_").replace("0P", "0PLUS").replace("+", "PLUS"));
			}
		}
		return result;	
	}
	
	/**
	 * Get the context within which the IP is initialized
	 */
	public static List<String> getIPCoreShortNameInitializerList(IP _ip) {
		
		List<String> result = new ArrayList<String>();
		Mcu mcu = MxSystem.getMxMcu();
		if (_ip == null)
			return result;
		List<Context> contexts = mcu.getContexts();
		for(Context context: contexts) 
		{
			if (context.getGenType().equals("CUBE") && context.isInitializerContext(_ip)) {
				// Short names drop "ARM " and dashes, e.g. "ARM Cortex-M0+" gives "CortexM0Plus".
				result.add((context.getName().replace("ARM ","")).replace("-","").replace("+", "Plus"));
			}
		}
		List<String> cores = mcu.getCores();
		for(String core: cores) 
		{
			List<IP> ips = mcu.getUsedCoreIps(core);
			if ( ips.contains(_ip)) {
				result.add(core.replace("ARM ","").replace("-", "").replace("+", "Plus"));
			}
		}
		return result;	
	}
	
	
	public static List<String> getSelectedContextPerIP(IP _ip) 
	{
		List<String> result = new ArrayList<String>();
		Mcu mcu = MxSystem.getMxMcu();
		if (_ip != null)
		{
			List<Context> contexts = mcu.getContexts();
			for(Context context: contexts) 
			{
				if ((context.getGenType().equals("CUBE")) && context.isIPSelected(_ip))			
					result.add((context.getShortName().replace("ARM ","")).replace("-","").replace("+","Plus"));
			}
		}
		return result;	
	}
	
	/**
	 * Set the list of the IP instances for each context
	 */
	public static void setUsedIpInstancePerCubeContext() {
		Map<String, List<String>>  result = new HashMap<String, List<String>>() ;
		Mcu mcu = MxSystem.getMxMcu();
		List<Context> contexts = mcu.getContexts();
		for(Context context: contexts) 
		{
			if (context.getGenType().equals("CUBE")) {
				List<String> ips = context.getIPsInstances(true);
				result.put(context.getName(), ips);
			}
		}
		// The map is replaced as a whole, so contexts that are no longer CUBE or no longer exist
		// are dropped.
		UsedIpInstancePerCubeContext = result;
		return ;	
	}
	
	/**
	 * Get the list of the IP instances for each context
	 */
	public static Map<String, List<String>>  getUsedIpInstancePerCubeContext() {
		return  UsedIpInstancePerCubeContext;	
	}
	
	
	/**
	 * Check whether the IP is used in the context or not
	 */
	public static boolean isIpUsed(Context context,String ipInstance) 
	{
		String family = CodeGenerator.getCubeFWPrefix();
		// Returns true for FreeRTOS on STM32L5, for ThreadX on the listed families, for a null
		// context, and on single-core, single-context, non-MP parts. Only in the remaining cases
		// is the per-context instance map consulted, so setUsedIpInstancePerCubeContext must have
		// run for the current project or the answer is false.
		if ( (ipInstance.equalsIgnoreCase("FreeRTOS") && family.equals("STM32L5")) ||
			 (ipInstance.equalsIgnoreCase("ThreadX") && (family.equals("STM32U5") || family.equals("STM32H5") || family.equals("STM32WBA")|| family.equals("STM32N6")|| family.equals("STM32U3")))
			   || (context == null ) || ((!isMCUDualCore()) && (!isMCUMultiContext()) && !family.startsWith("STM32MP")) || (context != null && CodeGenerator.getUsedIpInstancePerCubeContext().get(context.getName()) != null && CodeGenerator.getUsedIpInstancePerCubeContext().get(context.getName()).contains(ipInstance)  ) )
			return true;
        
		return false;
	}
	
	/**
	 * Get list of cores that initialize this DMA IP
	 */
	public static List<String> getDMACoreInitializers(IP dmaIp) {
		List<String> dmaCores = new ArrayList<String>();
		
		if (!(dmaIp instanceof IDMAService)) {
			return dmaCores;
		}
		
		// Only DMA3Service and DMAService are expected behind IDMAService here.
		IDMAService dma = dmaIp instanceof DMA3Service ? (DMA3Service) dmaIp : (DMAService) dmaIp;
		Mcu mcu = MxSystem.getMxMcu();
		
		List<Context> contexts = mcu.getContexts();
		for (Context context : contexts) 
		{
			for (IP ip : context.getIPs(true)) {
				
				// A failure on one IP is ignored so the search goes on with the remaining IPs.
				try {
					boolean isUsingDma = (ip instanceof DMAController && ((DMAController) ip).getDmaName().equals(dma.getInstanceName()))
																	 || (ip instanceof IDMAService && ip.getInstanceName().equals(dma.getInstanceName()));
					
					if (isUsingDma) {
						// Each core name is recorded once even if several IPs in its contexts use
						// this DMA.
						if (context.isInitializerContext(ip) && !dmaCores.contains(context.getCoreName())) {
							dmaCores.add(context.getCoreName());
						}
					}
				} catch (Exception e) {
					// do nothing
				}
			}
		}
		
		if (!dmaCores.isEmpty()) {
			return dmaCores;
		}
		
		// Fallback used only when no context initializes the DMA. It returns just the first core
		// that uses it.
		List<String> cores = mcu.getCores();
		for (String core : cores) 
		{
			List<IP> ips = mcu.getUsedCoreIps(core);
			for (IP ip : ips) {
				
				try {
					if (ip instanceof IDMAService && ip.getInstanceName().equals(dma.getInstanceName())) {
						dmaCores.add(core);
						return dmaCores;
					}
				} catch (Exception e) {
					// do nothing
				}
			}
		}
		
		return dmaCores;
	}
	
	public static Map<String,Object> getConfigs() {
		return configs;
	}

	public static void setConfigs(Map<String, Object> configs) {
		CodeGenerator.configs = configs;
	}
	public static String getBootMode() {
		return bootMode;
	}

	public static void setBootMode(String bootMode) {
		CodeGenerator.bootMode = bootMode;
	}

	public static String getBootPathType() {
		return bootPathType;
	}

	public static void setBootPathType(String bootPathType) {
		// An empty value is ignored and the previous boot path type is kept. A null value throws.
		if(!bootPathType.isEmpty()) {
			CodeGenerator.bootPathType = bootPathType;
		}
	}
	
	public static boolean isMCUDualCore() {
		List<String> cores = MxSystem.getMxMcu().getCores();
		// Several cores count as dual core except on STM32MP1 and STM32MP2.
		if (cores.size() > 1 && !(CodeGenerator.getCubeFWPrefix().equals("STM32MP1") || CodeGenerator.getCubeFWPrefix().equals("STM32MP2")))
			return true;
		else
			return false;
	}
	
	public static boolean isMCUMultiContext() {
		List<Context> contexts = MxSystem.getMxMcu().getContexts();
		int cubeContextNbr = 0;
		for (Context context :contexts) {
			if(context.getGenType().equalsIgnoreCase("cube")) {
				cubeContextNbr++;
			}
		}
		if (cubeContextNbr > 1)
			return true;
		else
			return false;
	}
	
	public static boolean isMultiCubeProjectStructure() {
		String family = CodeGenerator.getCubeFWPrefix();
		List<String> socInOldStruct = Arrays.asList("STM32H7","STM32U5","STM32L5", "STM32WL") ;
		// The listed families keep the older project layout even when they have several CUBE
		// contexts.
		if ( CodeGenerator.isMCUMultiContext() && !(socInOldStruct.contains(family))) 
			return true;
		else
			return false;
	}
	
	
	public static boolean isTZEnabledMultiCubeProjectStructure() {
		String family = CodeGenerator.getCubeFWPrefix();
		// TrustZone must be enabled, and there must be more than two CUBE contexts unless the
		// family is STM32MP13.
		if ( (MxSystem.getMxMcu().getCubeContexts().size() > 2 || family.equals("STM32MP13")  ) && MxSystem.getMxMcu().getTrustZoneEnable() == true )
			return  true;
		else
			return false;
	}
	
	public static boolean isFullSecure() {
		if (MxSystem.getMxMcu().getContextProject() != null && (MxSystem.getMxMcu().getContextProject().getName().equalsIgnoreCase("FullSecure")))
			return true;
		return false;
	}
	
	public static List<String> getListOfIpsUsedByBspCommonDriver() {
		return listOfIpsUsedByBspCommonDriver;
	}

	public static void setListOfIpsUsedByBspCommonDriver(List<String> listOfIpsUsedByBspCommonDriver) {
		CodeGenerator.listOfIpsUsedByBspCommonDriver = listOfIpsUsedByBspCommonDriver;
	}

	

	public static List<String> getListOfIpsUsedByBspBusIODriver() {
		return listOfIpsUsedByBspBusIODriver;
	}

	public static void setListOfIpsUsedByBspBusIODriver(List<String> listOfIpsUsedByBspBusIODriver) {
		CodeGenerator.listOfIpsUsedByBspBusIODriver = listOfIpsUsedByBspBusIODriver;
	}
	
	public static boolean isStaticLibrary() {
		return staticLibrary;
	}
	
	public static void setStaticLibrary(boolean _statiLibrary) {
		staticLibrary = _statiLibrary;
	}
	
	public static String getSourceNature() {
		return sourceNature;
	}

	public static void setSourceNature(String sourceNature) {
		CodeGenerator.sourceNature = sourceNature;
	}

	public static List<String> getListOfUsedIP(String core) {
		
		// An empty core name returns the IPs of all cores merged. An unknown core gives an empty
		// list.
		if(core.isEmpty() == true) {
			return getListOfUsedIP();
		}
		else
		{
			List<String> result = new ArrayList<String>(); 
			if (CodeGenerator.listOfUsedIP == null || CodeGenerator.listOfUsedIP.get(core) == null) {
				return result; 
			}
			result.addAll(CodeGenerator.listOfUsedIP.get(core));
			return result;
		}
		
	}
	
	private static List<String> getListOfUsedIpsWithRtosFirst(Context context, Mcu mcu) {
		// Generate IP config for each context
		List<String> ipList = CodeGenerator.getListOfUsedIP(context.getName());

		// If there is an used RTOS, it has to appear first in the do-while list
		// in order to ensure its initialization before any other IP Callback usage
		RtosManager rtosManager = mcu.getRtosManager();
		if (rtosManager.isRtosActivated(context)) {
			String rtosOwner = rtosManager.getCurrentRtosOwner(context);
			if (ipList.contains(rtosOwner)) {
				// getListOfUsedIP always returns a new list, so moving the RTOS owner to the front
				// does not reorder the lists stored in listOfUsedIP.
				ipList.remove(rtosOwner);
				ipList.add(0, rtosOwner);
			} else {
				log.error("The current RTOS owner has not been found in the list of IPs");
			}
		}
		
		return ipList;
	}
	
	public static List<String> getListOfUsedIP() {
		
		List<String> result = new ArrayList<String>();
		 
		if (CodeGenerator.listOfUsedIP == null) {
			return result; 
		}
		
		// Order follows HashMap iteration, and an IP used by several cores appears once per core.
		for(String key : CodeGenerator.listOfUsedIP.keySet()) {
			if (CodeGenerator.listOfUsedIP.get(key) != null) {
				result.addAll(CodeGenerator.listOfUsedIP.get(key));
			}
		}
		return result;
	}

	public static String getCurrentConfig() {
		return currentConfig;
	}
	public static void setCurrentConfig(String currentConfig) {
		CodeGenerator.currentConfig = currentConfig;
	}

	public static NVICService getNvicService(String core) {
		List<NVICService> nvicList=MxSystem.getMxMcu().getNVICServiceList();
		List<String> coreList=MxSystem.getMxMcu().getCores();
		NVICService nvic=(MxSystem.getMxMcu().getNVICService());

		if(nvicList!=null && nvicList.size()>1) {
			if(isMCUDualCore()) {
				int i=0;
				// NVIC services are matched to cores by position: the i-th core name selects the
				// i-th entry of nvicList. If the core is not found, the default NVIC service is
				// returned.
				for(String coreElem : coreList) {
					if(coreElem.equals(core)) {
						return nvicList.get(i); 
					}
					i++;
				}
			}
			else {
				// Several NVIC services without a dual core, for example on MP parts excluded by
				// isMCUDualCore, always use the first one.
				return nvicList.get(0);				
			}					
		}					
		return nvic;		
	}

	public static ArrayList removeDoublons(ArrayList membA) {
		ArrayList functionList_1 =new ArrayList();
		// Keeps the first occurrence of each element in its original order, comparing with equals.
		for(int i=0; i<membA.size(); i++) {
			Object o = membA.get(i);
			if(!functionList_1.contains(o)) {
				functionList_1.add(o);
			}		
		}
		return functionList_1;
	}


	public static String getCpucore() {
		return cpucore;
	}

	public static void setCpucore(String cpucore) {
		CodeGenerator.cpucore = cpucore;
	}

	public static String getCurrentContext() {
		return currentContext;
	}
	public static void setCurrentContext(String currentContext) {
		CodeGenerator.currentContext = currentContext;
	}
	
	public static String getCurrentGeneratedConfig() {
		return currentGeneratedConfig;
	}
	public static void setCurrentGeneratedConfig(String currentGeneratedConfig) {
		CodeGenerator.currentGeneratedConfig = currentGeneratedConfig;
	}
	public static void resetCurrentGeneratedConfig() {
		CodeGenerator.currentGeneratedConfig = "Main";
	}
	
	public static String getContextFolder() {
		return contextFolder;
	}
	public static void setContextFolder(String contextFolder) {
		CodeGenerator.contextFolder = contextFolder;
	}
	
	private static List<Pin> getIpUSedPins(IP ip,  Context context, List<Pin> pinout){
		
		String ipName = ip.getInstanceName();
		List<Pin> result = new ArrayList<Pin>();
		for(final Pin pin : pinout) {
			String iodirection="";
			if(pin != null) {
				// Pins whose current signal mode is EXTI1 or EXTI2 are not assigned to the IP
				if((pin.GetCurrentSignalIOMode().equals("EXTI1") || pin.GetCurrentSignalIOMode().equals("EXTI2"))) {
					continue;
				}
				List<Signal> mappedSignals = pin.getMappedSignals();
				Signal signal = pin.GetCurrentSignal();
				// For a shared pin the candidate signals are its green signals instead of the
				// mapped ones.
				if(signal instanceof SharedStack) {
					// look for assigned signal in the green signals
					mappedSignals  = signal.getGreenSignals();
				}
				for(final Signal mappedSig:mappedSignals) {
					
					List<Mode> ipModes=mappedSig.getMappedModes();
					if(!ipModes.isEmpty()) {
                      iodirection = mappedSig.getIODirection(ipModes.get(0));
					}else {
						iodirection = pin.GetCurrentSignalIODirection();
					}
					//select IP pins
					if( mappedSig.getIpName().equals(ipName)) { 
						// A pin is added once per matching signal, so it can appear more than
						// once.
						result.add(pin);
					}
				}
			}
		}

		return result;
	}

}
