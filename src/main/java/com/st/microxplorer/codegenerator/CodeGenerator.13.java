package com.st.microxplorer.codegenerator;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.lpbam.LPBAMIp;
import com.st.microxplorer.mcu.lpbam.LPBAMService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CodeGenerator {
	
	static final Logger log = LogManager.getLogger(CodeGenerator.class.getName());
	
	/**
	 * Passed as text to the hal_version template variable.
	 */
	private static String halVersion = "1";

	/**
	 * Kept as text because it is emitted verbatim as the isHalSupported template variable.
	 */
	private static String isHalSupported = "false";

	private static boolean bUseGetHandle = false;
	/**
	 * Prefix removed from core names, e.g. "ARM CORTEX-M7" leaves "M7".
	 */
	private static String corePattern = "ARM CORTEX-";
	/**
	 * Maps each context name to its normalized used-IP list; rebuilt by ComputeListOfUsedIP().
	 */
	private static Map<String,List<String>> listOfUsedIP = new HashMap<>();
	
	/**
	 * Empty means no specific core is selected.
	 */
	private static String cpucore	= "";
	
	/**
	 * Generates template code files for GPDSC integration
	 *
	 * @param List<CodeInput> codeInputData, set of specific input to generate MX GENERATED code
	 * @throws Exception
	 */
	public static void generateGPDSCOutputCode(List<CodeInput> codeInputData) throws Exception {
		List<Variable> vars;
		CodeEngine codeEngine;
		Mcu mcu = MxSystem.getMxMcu();
		LogicalParser parser = mcu.getParser();
		NVICService nvic = mcu.getNVICService();

		Iterator<CodeInput> dataIt = codeInputData.iterator();
		codeEngine = new CodeEngine();
		// Templates are copied once for all inputs and deleted after the loop.
		codeEngine.copyTemplateFiles();
		while (dataIt.hasNext()) {
			CodeInput currentData = dataIt.next();
			Map componentList = currentData.getComponents();

			if (bUseGetHandle)
			{
				// Map<String,List<IpHandler>>
				List handlers = new ArrayList();
				handlers.add(getIpHandler());
				componentList.put("handlers", handlers);
			}
			List<String> componets = new ArrayList<String>();
			String templatePath = currentData.getTemplate();

			vars = currentData.getVariables();
			if(vars==null)
				vars	= new ArrayList<Variable>();
		    
		    // sets HAL version for generated header
		    vars.add(new Variable("hal_version", halVersion));
		    
			String freeRTOSName = "FREERTOS";

			if ((cpucore.isEmpty() == false))
			{
				if (isMCUDualCore())
				{
					// Dual-core MCUs use a per-core FreeRTOS name, e.g. "ARM Cortex-M4" gives
					// "FREERTOS_M4".
					freeRTOSName = "FREERTOS_"+cpucore.toUpperCase().replace(corePattern, "");
				}
			}
			if (useFreeRtos(freeRTOSName)){
				vars.add(new Variable("FREERTOS", "true"));
			}
			if (useRNG()){
				vars.add(new Variable("RNG", "true"));
			}
			if (useUSB_HOST_MW()){
				vars.add(new Variable("USB_HOST", "true"));
			}

			String sysName = "SYS";
			if (mcu.getTrustZoneEnable() == true)
			{
				List<Context> contextList = mcu.getContexts();
				for (Context context : contextList) {
					// Each iteration overwrites sysName, so only the last context's SYS name is
					// used.
					sysName = getSysName(context);
				}	
			}
			
			IP sys = mcu.getIP(sysName);
		 	String tbInstance = sys.getParameterDefaultValue("instance");
			NvicVector timeBaseInterrupt = null;
			String timeBaseInterruptName = "";
			// Timebase variables are only emitted for single-core MCUs with an NVIC service and a
			// SYS instance value.
			if (nvic != null && tbInstance!=null && isMCUDualCore()==false) {
				// handle case of RTC to configure timebase interrupt
				if(tbInstance.equals("RTC")) {
					vars.add(new Variable("timeBaseHandlerType", "RTC_HandleTypeDef"));
				} else {
					vars.add(new Variable("timeBaseHandlerType", "TIM_HandleTypeDef"));
				}
				timeBaseInterrupt = nvic.getTimebaseInterrupt();
				if (timeBaseInterrupt != null ) {
					timeBaseInterruptName = timeBaseInterrupt.getName();
				}
				vars.add(new Variable("timeBaseInterrupt", timeBaseInterruptName));
				// e.g. instance "TIM6" gives the handle "htim6".
				vars.add(new Variable("timeBaseHandler", "h"+tbInstance.toLowerCase()));
				// Only RTC and TIM instances are reported as the timebase source; any other
				// instance is reported as SysTick, although its handle is still set.
				if (tbInstance.startsWith("RTC") || tbInstance.startsWith("TIM")){
					if (timeBaseInterrupt != null) {
						timeBaseInterrupt.setIpHandle("h"+tbInstance.toLowerCase());
					}
					vars.add(new Variable("timeBaseSource", tbInstance));
				}else{
					if (timeBaseInterrupt != null) {
						timeBaseInterrupt.setIpHandle("h"+tbInstance.toLowerCase());
					}
					vars.add(new Variable("timeBaseSource", "SysTick"));
				}
			}
			
			// e.g. "ARM Cortex-M7" becomes "CORTEX_M7", the name of the core IP queried below.
			String cortx = cpucore.toUpperCase().replace(corePattern, "CORTEX_");
			// cpucore starts empty, in which case the name comes from the MCU's main core.
			if (cortx.isEmpty())
			{
				if (cpucore.endsWith("M33") && !mcu.getName().startsWith("STM32WBA50"))
				{
					cortx = "CORTEX_M33_NS";
				}
				else if (cpucore.endsWith("M55"))
				{
					cortx = "CORTEX_M55_NS";
				}
				else
				{
					cortx = mcu.getCore().toUpperCase().replace(corePattern, "CORTEX_");
				}
			}

			IP cortex = MxSystem.getMxMcu().getIP(cortx);
			if (cortex != null)
			{
				String iCache = cortex.getParameterValue("CPU_ICache",null);
				if (iCache != null && !iCache.equals("Disabled")) {
					vars.add(new Variable("ICache", iCache));
				}
				String dCache = cortex.getParameterValue("CPU_DCache",null);
				if (dCache != null && !dCache.equals("Disabled")) {
					vars.add(new Variable("DCache", dCache));
				}
				String mpuEnable_Value = MxSystem.getMxMcu().getIP(cortx).getParameterValue("MPU_Control",null);
				// "__NULL" is treated as no MPU setting.
				if ((mpuEnable_Value != null) && !(mpuEnable_Value.equals("__NULL"))){
					vars.add(new Variable("mpuControl", mpuEnable_Value));
				}
			}
    
			if (MxSystem.getMxMcu().getParser().checkCondition("USB_INTERRUPT_WAKEUP_ON") ||
					MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON") || 
					MxSystem.getMxMcu().getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON")){
				vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));			
			}
			if (parser.checkCondition("S_FATFS_SDIO")){
				vars.add(new Variable("S_FATFS_SDIO", "true"));
			}

			nvic = MxSystem.getMxMcu().getNVICService();
			
			if (nvic != null) {
				String remapMacro = nvic.getRemapMacro("USB");
				if (remapMacro != null) {
					vars.add(new Variable("USB_interruptRemapMacro", remapMacro));
				}
			}

			vars.add(new Variable("isHalSupported", isHalSupported));

			if (isLLUsed() == true)
			{
				vars.add(new Variable("isLLUsed", "true"));
			}

			if (isHALUsed() == true)
			{
				vars.add(new Variable("isHALUsed", "true"));
			}

			if (isUsedMiddleware() == true)
			{
				vars.add(new Variable("isUsedMiddleware", "true"));
			}

			if(log.isDebugEnabled())
			    log.debug("generateOutputCode() - template path: "+templatePath);

			//build code input for MX code engine
			String CodeResultPath = currentData.getOutputFile();
			// Any output that does not end in .c or .cpp is registered as a header.
			if((CodeResultPath.endsWith(".c"))  || (CodeResultPath.endsWith(".cpp")))
				addGeneratedFile(CodeResultPath, "source");
			else 
				addGeneratedFile(CodeResultPath, "header");
			
			if(log.isDebugEnabled())
			    log.debug("generateOutputCode() - code result path: "+ CodeResultPath);
			codeEngine	= new CodeEngine(componentList, templatePath, CodeResultPath, vars);

			codeEngine.genCode();

			// The warning is raised after generation, so an empty configuration still produces
			// template code.
			if (componentList.isEmpty()){
				setStatus("WARNING", "Warning: No Configuration is done! Template code files are generated.");				
			}
		} 
		// This runs on the last engine created in the loop, or on the initial one when the input
		// list is empty.
		codeEngine.deleteTemplateFiles();
	}

	/**
	 * Rebuilds the map from scratch so contexts from a previous configuration do not linger; each
	 * context name maps to its own list.
	 */
	private static void ComputeListOfUsedIP() {
		if (listOfUsedIP == null)
		{
			listOfUsedIP = new HashMap<>();
		}
		else
		{
			listOfUsedIP.clear();
		}
		
		Mcu mcu = MxSystem.getMxMcu();
		Map<String, List<String>> result = null;
		mcu.getCores();
		for (Context context : MxSystem.getMxMcu().getContexts())
		{
			listOfUsedIP.put(context.getName(),ComputeListOfUsedIP(context));
		}
	}
	
	
	/**
	 * Builds the normalized, duplicate-free list of IP names used by one context; a null context
	 * applies no per-context filtering. Returns null when the MCU reports no in-use IP list.
	 */
	private static List<String> ComputeListOfUsedIP(Context context)
	{
		boolean isLPBAMCOnfigExists	= false;
		Mcu mcu = MxSystem.getMxMcu();
		String contextName = "";
		if (context !=null)
		{
			contextName = context.getName();
			isLPBAMCOnfigExists	= isLPBAMCOnfigExists(context.getName());
		}
		else
		{
			isLPBAMCOnfigExists	= isLPBAMCOnfigExists("");
		}
		NVICService nvic = mcu.getNVICService(context);
		if (nvic == null)
		{
			nvic = mcu.getNVICService();
		}
		String nvicinst	= "NVIC";
		if (nvic != null )
		{
			nvicinst = nvic.getInstanceName();
		}

		List<String> result = null;
		boolean addNvic	= false; 
		String nvicIpName = "";
		if (mcu.getInUseIPs() != null) {
			result = new ArrayList<>();
			String ipName =  "";
			Iterator<IP> ipIt = mcu.getInUseIPs().iterator();
			while (ipIt.hasNext()){
				IP currentIP = ipIt.next();
				// Since && binds tighter than ||, BOOTPATH IPs are always skipped, while LPBAM IPs
				// are skipped only when no LPBAM configuration exists.
				if (currentIP.getName().startsWith("BOOTPATH") 
						|| (currentIP.getName().startsWith("LPBAM") || ((currentIP instanceof LPBAMIp) || (currentIP instanceof LPBAMService))) && (isLPBAMCOnfigExists == false))
				{
					// LPBAM IPs are handled only when an LPBAM configuration exists
					continue;
				}
				
				ipName = "";
				if (currentIP instanceof ThirdPartySw)
				{
					ipName = currentIP.getInstanceName();
				}
				else
				{

					ipName = currentIP.getName();
					// These IPs use the instance name, so the CORTEX_M7 boot and application
					// instances get separate entries.
					if (ipName.equals("GPDMA") || (currentIP.getInstanceName().equals("CORTEX_M7_BOOT")) || (currentIP.getInstanceName().equals("CORTEX_M7_APPLI")))
					{
						ipName = currentIP.getInstanceName();
					}
				}
				
				// skip IPs not used in this context, except RTOS middlewares of non-secure contexts
				if (!isIpUsed(context, currentIP.getInstanceName())
						&& !getDMACoreInitializers(currentIP).contains(contextName)
						&& context != null
						&& !(currentIP instanceof ThirdPartySw)
						&& (!currentIP.getInstanceName().equals("FreeRTOS") || !contextName.endsWith("M55NS"))
						&& (!currentIP.getInstanceName().equals("ThreadX") || !contextName.endsWith("M55NS"))
						&& (!currentIP.getInstanceName().equals("FreeRTOS") || !contextName.endsWith("M33NS"))
						&& (!currentIP.getInstanceName().equals("ThreadX") || !contextName.endsWith("M33NS")))
				{
					// With a null context this filter never skips an IP.
					continue;
				}

				if (currentIP instanceof ThirdPartySw)
				{
					ThirdPartySw sw = (ThirdPartySw)currentIP;
					// Third-party software is listed only if this context selected it and it has
					// modes set; it always bypasses the name normalization and HAL rules below.
					if (context.isIPSelected(sw) == true)
					{
						if ( (currentIP.getModesSet().isEmpty() == false) && (result.contains(ipName) == false) ){
							result.add(ipName);
						}
					}
					continue;
				}

				if (mcu.getDie().equals("DIE485"))
				{
					// drop the trailing character of TIM1_8H7 / TIM6_7H7 names
					if (ipName.contains("TIM1_8H7") || ipName.contains("TIM6_7H7"))
					{
						// Dropping the last character stops the digit stripping below: "TIM1_8H7"
						// becomes "TIM1_8H" and is kept as is, whereas without this step it would
						// collapse to "TIM".
						ipName = ipName.substring(0, ipName.length()-1);
					}
				}
				if (ipName.equals("CORTEX_M7") ||
					ipName.equals("CORTEX_M4") ||
					ipName.equals("CORTEX_M33_NS") ||
					ipName.equals("CORTEX_M33") ||
					ipName.equals("CORTEX_M33_S") ||
					ipName.equals("CORTEX_M55_NS") ||
					ipName.equals("CORTEX_M55_S") ||
					ipName.matches("CORTEX_M55_FSBL") ||
					ipName.equals("CORTEX_M0+") ||
					ipName.startsWith("BDMA") ||
					(currentIP instanceof BspIp))
				{
					// cortex, BDMA and BSP names are kept as they are
				}
				else
				{
					// Strip trailing digits, keep the part before the first underscore, then strip
					// digits again, e.g. "TIM1_8" -> "TIM1_" -> "TIM1" -> "TIM", and "I2C1" ->
					// "I2C".
					if (ipName.matches(".*\\d++")) {
						while (ipName.matches(".*\\d++")) {
							ipName	= ipName.substring(0, ipName.length()-1);			
						}
						String[] strtab = ipName.split("_");
						if (strtab.length!=0)
						{
							ipName	= strtab[0];
						}
						while (ipName.matches(".*\\d++")) {
							ipName	= ipName.substring(0, ipName.length()-1);			
						}
					}
					// Matches "USART", "UART", "LPUART" and similar, so all these serial variants
					// share one "USART" entry.
					if (ipName.matches("L*P*US*ART")){
						ipName = "USART";
					}
					// Both "AES" and "SAES" map to "AES".
					if (ipName.matches("S*AES")){
						ipName = "AES";
					}
					if (ipName.matches("USB_OTG.*")){
						ipName = "USB_OTG";
					}
					if (ipName.matches("GTZC")){
						// GTZC keeps its instance name
						ipName = currentIP.getInstanceName();
					}
				}
				// do not handle cases where configFile == none
				if ((result.contains(ipName) == false)  
				&& ("none".equals(currentIP.getConfigFile()) == false))
				{
					if(mcu.isHALSupported())
					{
						// With HAL support RCC is never listed, and the NVIC entry is held back
						// until all IPs are seen, then added once at the end if any vector is
						// enabled.
						if(ipName.equals("RCC") || ipName.equalsIgnoreCase(nvicinst))
						{
							if (ipName.equalsIgnoreCase(nvicinst))
							{
								List<NvicVector> nvicVector = nvic.getEnabledVectors();
								if (!nvicVector.isEmpty()){
									addNvic	= true;
									nvicIpName	= ipName;
								}
							}
						} else {
							result.add(ipName);
						}
					} else {
						result.add(ipName);
					}
				}
			}
		}
		// Appending here puts the NVIC instance last in the list.
		if (addNvic	== true)
		{
			result.add(nvicinst);
		}
		// RESMGR_UTILITY is dropped from the list whenever the resource manager utility is in use.
		if (useResMgrUtility() == true)
		{
			int index = result.indexOf("RESMGR_UTILITY");
			if(index!=-1)
				result.remove(index);
		}

		// case CRYP+AES both selected
		if (result.contains("CRYP") && result.contains("AES")
		&& (mcu.getMcuSubFamily().contains("STM32MP13") || mcu.getMcuSubFamily().contains("STM32N6"))  )
		{//for these MPUs only AES is kept
			result.remove("CRYP");
		}
		
		return result;
	}

	/**
	 * Lists used IP names across all contexts with the same digit stripping; under HAL, SYS*,
	 * DEBUG and RCC are dropped, and NVIC, NVIC1 or NVIC2 are kept only when the default NVIC
	 * service has enabled vectors. Returns an empty list when no IPs are in use.
	 */
	public static List<String> getCompleteUsedIP() {

		Mcu mcu = MxSystem.getMxMcu();
		List<String> result = new ArrayList<>();
		List<IP> ipList	= mcu.getInUseIPs();
		if ((ipList != null) && (ipList.isEmpty() == false))
		{
			result = new ArrayList<>();
			String ipName =  "";
			Iterator<IP> ipIt = mcu.getInUseIPs().iterator();
			while (ipIt.hasNext()){
				IP currentIP = ipIt.next();
				ipName = currentIP.getName();

				if (currentIP instanceof ThirdPartySw)
				{
					if ( (currentIP.getAllModesSet().isEmpty() == false) && (result.contains(ipName) == false) ){
						result.add(ipName);
					}
					continue;
				}
				if (ipName.matches(".*\\d++")) {
					while (ipName.matches(".*\\d++")) {
						ipName	= ipName.substring(0, ipName.length()-1);			
					}
					String[] strtab = ipName.split("_");
					if (strtab.length!=0)
					{
						ipName	= strtab[0];
					}
					while (ipName.matches(".*\\d++")) {
						ipName	= ipName.substring(0, ipName.length()-1);			
					}
				}

				// do not handle cases where configFile == none
				if ( (result.contains(ipName) == false) && ("none".equals(currentIP.getConfigFile()) == false))
				{
					if(mcu.isHALSupported())
					{
						if( ipName.startsWith("SYS") || ipName.equals("DEBUG") || ipName.equals("RCC") || ipName.equalsIgnoreCase("NVIC") || ipName.equalsIgnoreCase("NVIC1") || ipName.equalsIgnoreCase("NVIC2") )
						{
							if (ipName.equalsIgnoreCase("NVIC") || ipName.equalsIgnoreCase("NVIC1") || ipName.equalsIgnoreCase("NVIC2"))
							{
								List<NvicVector> nvicVector = mcu.getNVICService().getEnabledVectors();
								if (!nvicVector.isEmpty()){
									result.add(ipName);
								}
							}
						} else {
							result.add(ipName);
						}
					} else {
						result.add(ipName);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Per-context variant: only IPs used by the context count, and under HAL an NVIC1 or NVIC2
	 * entry is kept only if it is this context's NVIC instance and has enabled vectors; other
	 * SYS*, DEBUG, RCC and NVIC names are dropped. IPs whose config file is "none" are not
	 * excluded here.
	 */
	public static List<String> getCompleteUsedIP(Context context) {
		Mcu mcu = MxSystem.getMxMcu();
		List<String> result = new ArrayList<>();
		List<IP> ipList	= mcu.getInUseIPs();
		String nvicInstance = getNvicInstance(context);
		if ((ipList != null) && (ipList.isEmpty() == false))
		{
			result = new ArrayList<>();
			String ipName =  "";
			Iterator<IP> ipIt = mcu.getInUseIPs().iterator();
			while (ipIt.hasNext()){
				IP currentIP = ipIt.next();
				if (isIpUsed(context, currentIP.getInstanceName())) {
					ipName = currentIP.getName();
					
					if (currentIP instanceof ThirdPartySw)
					{
						if ( (currentIP.getAllModesSet().isEmpty() == false) && (result.contains(ipName) == false) ){
							result.add(ipName);
						}
						continue;
					}
					if (ipName.matches(".*\\d++")) {
						while (ipName.matches(".*\\d++")) {
							ipName	= ipName.substring(0, ipName.length()-1);			
						}
						String[] strtab = ipName.split("_");
						if (strtab.length!=0)
						{
							ipName	= strtab[0];
						}
						while (ipName.matches(".*\\d++")) {
							ipName	= ipName.substring(0, ipName.length()-1);			
						}
					}

					if (result.contains(ipName) == false)
					{
						if(mcu.isHALSupported())
						{
							if( ipName.startsWith("SYS") || ipName.equals("DEBUG") || ipName.equals("RCC") || ipName.startsWith("NVIC") )
							{
								if (ipName.equalsIgnoreCase("NVIC1") && nvicInstance.equals(ipName))
								{
									NVICService nvic = (NVICService) mcu.getIP("NVIC1");
									List<NvicVector> nvicVector = nvic.getEnabledVectors();
									if (!nvicVector.isEmpty()){
										result.add(ipName);
									}
								}
								else if (ipName.equalsIgnoreCase("NVIC2") && nvicInstance.equals(ipName))
								{
									NVICService nvic = (NVICService) mcu.getIP("NVIC2");
									List<NvicVector> nvicVector = nvic.getEnabledVectors();
									if (!nvicVector.isEmpty()){
										result.add(ipName);
									}
								}
							} else {
								result.add(ipName);
							}
						} else {
							result.add(ipName);
						}
					}
				}
			}
		}
		return result;
	}
}
