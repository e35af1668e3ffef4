package com.st.microxplorer.codegenerator;

import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mxsystem.MxSystem;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPConfigManager {
	/**
	 * Builds the single code input that renders the HAL configuration header for one context. It
	 * changes the caller's usedModules list: radio and BLE instances are added, and RIF may be
	 * removed.
	 */
	static List<CodeInput> getHalConfigFileInputs(List<String> usedModules, Context context){
		List<CodeInput> result = new ArrayList<CodeInput>();
		Mcu mcu = MxSystem.getMxMcu();
		// Turns a core name such as "ARM Cortex-M33" into "CORTEX_M33". The result is used only to
		// look up the Cortex IP when RCC does not supply the PREFETCH or ART values.
		String cortx=context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_");/*canbe empty*/
		if (cortx.isEmpty()) {
			// With no core name on the context, an M33 part (other than WBA50) starts from the
			// non-secure name; every other part takes the MCU core name.
			if(mcu.getCore().endsWith("M33") && (!mcu.getName().startsWith("STM32WBA50"))) {
				/*For WBA50, only CORTEX_M33 not the secure/unsecure...*/
				cortx="CORTEX_M33_NS";
			}else {
				cortx= mcu.getCore().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
			}
		}
		// On M33/M55 parts other than WBA50, the suffix picks the secure, FSBL or non-secure
		// Cortex IP. Because the name is tested with contains, any context name holding "FSBL"
		// counts.
		if((cortx.contains("M33") || cortx.contains("M55")) && (!mcu.getName().startsWith("STM32WBA50")) ) {
			if(context.isSecure()) {
				if(context.getName().contains("FSBL"))
					cortx=cortx+"_FSBL";
				else
					cortx=cortx+"_S";
			}else {
				cortx=cortx+"_NS";
			}
		}
		
		//Hal config file name for xx
		String halConfFile="";
		String halConfFiletpl="";
		// WB0 and WL3 use one "x" in the file name; for example, prefix "STM32WB0" gives
		// "stm32wb0x_hal_conf.h". Other prefixes use "xx"; for example, "STM32F4" gives
		// "stm32f4xx_hal_conf.h".
		if (CodeGenerator.getCubeFWPrefix().equals("STM32WB0") || CodeGenerator.getCubeFWPrefix().equals("STM32WL3")) {
			halConfFile="x_hal_conf.h";
			halConfFiletpl="x_hal_conf_h.ftl";
		} else {
			halConfFile="xx_hal_conf.h";
			halConfFiletpl="xx_hal_conf_h.ftl";
		}

		String templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + halConfFiletpl);
		String outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" 
				+ CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + halConfFile);

		Map<String,List> inputs = new HashMap<String, List>();
		RCCService rccService =  mcu.getRCCService();
		NVICService nvic = CodeGenerator.getNvicService(context);
		if(CodeGenerator.getListOfUsedInstances(context).contains("RADIO_TIMER")){
			usedModules.add("RADIO_TIMER");
		}
		if(CodeGenerator.getListOfUsedInstances(context).contains("STM32_BLE")){
			usedModules.add("STM32_BLE");
		}
		if(CodeGenerator.getListOfUsedInstances(context).contains("MRSUBG_TIMER")){
			usedModules.add("MRSUBG_TIMER");
		}
		//if we do not generate the RIF code => no HAL_RIF 
		if(mcu.getRIFService()!=null && !mcu.getRIFService().isGenerateCode()) {
			// This must run before the list is stored under "modules", so the template never sees
			// RIF when RIF code is not generated.
			usedModules.remove("RIF");
		}
		inputs.put("modules",usedModules);

		List<Variable> vars = new ArrayList<Variable>();
		if(mcu.isHALSupported())
			vars.add(new Variable("halConfFile",CodeGenerator.getCubeFWPrefix().toLowerCase() + halConfFile));

		// Without an RCC service, the header gets no clock, cache or tick variables, only the
		// flags set below.
		if(rccService!=null) {
			String hseCurrentValue = "";
			String hse_TimeoutCurrentValue = "";
			String lseCurrentValue = "";
			String lse_TimeoutCurrentValue = "";
			String lsiCurrentValue = "";
			String hsiCurrentValue = "";
			String msiCurrentValue = "";
			String sai1CurrentValue = "";
			String sai2CurrentValue = "";
			String externalClockValue = "";
			String externalI2S2ClockValue = "";
			String hsecapacitortuning = "";
			String lsedrive = "";
			String radiotasks = "";
			radiotasks = rccService.getParameterValue("CFG_NUM_RADIO_TASKS",null);
			String hseval = rccService.getParameterValue("HSE_VALUE",null);
			if(hseval!=null) {
				// A non-numeric value throws NumberFormatException out of this method. Only the
				// timeouts and VDD fall back to the raw text.
				double currentVDoubleValue = Double.parseDouble(hseval);
				// intValue truncates any fraction, so "8000000.0" becomes "8000000". Values above
				// Integer.MAX_VALUE do not saturate; they wrap.
				hseCurrentValue = Integer.toString(BigDecimal.valueOf(currentVDoubleValue).intValue());
				// The capacitor tuning is read only when HSE_VALUE exists. Otherwise it stays
				// empty.
				hsecapacitortuning = rccService.getParameterValue("HSE_Capacitor_Tuning",null);
			}
			String hse_TimeoutVal = rccService.getParameterValue("HSE_Timout",null);
			if(hse_TimeoutVal!=null) {
				try {
					double currentVDoubleValue = Double.parseDouble(hse_TimeoutVal);
					// longValue allows timeouts beyond the int range. Non-numeric text is passed
					// through unchanged by the catch.
					hse_TimeoutCurrentValue = Long.toString(BigDecimal.valueOf(currentVDoubleValue).longValue());
				} catch (final NumberFormatException e) {
					hse_TimeoutCurrentValue = hse_TimeoutVal;
				}
			}
			String lse_TimeoutVal = rccService.getParameterValue("LSE_Timout",null);
			if(lse_TimeoutVal!=null) {
				try {
					double currentVDoubleValue = Double.parseDouble(lse_TimeoutVal);
					lse_TimeoutCurrentValue = Long.toString(BigDecimal.valueOf(currentVDoubleValue).longValue());
				} catch (final NumberFormatException e) {
					lse_TimeoutCurrentValue = lse_TimeoutVal;
				}
			}
			String lseval = rccService.getParameterValue("LSE_VALUE", null);
			if(lseval!=null) {
				double currentVDoubleValueLSE = Double.parseDouble(lseval);
				lseCurrentValue = Integer.toString(BigDecimal.valueOf(currentVDoubleValueLSE).intValue());
				lsedrive = rccService.getParameterValue("LSE_Drive_Capability",null);
			}
			String  externalClockVal = rccService.getParameterValue("EXTERNAL_CLOCK_VALUE", null);
			if(externalClockVal!=null) {
				double currentexternalClockValue = Double.parseDouble(externalClockVal);
				externalClockValue = Integer.toString(BigDecimal.valueOf(currentexternalClockValue).intValue()); 	
			}
			String  externalI2S2ClockVal = rccService.getParameterValue("EXTERNAL_I2S2_CLOCK_VALUE", null);
			if(externalI2S2ClockVal!=null) {
				double currentexternalI2S2ClockValue = Double.parseDouble(externalI2S2ClockVal);
				externalI2S2ClockValue = Integer.toString(BigDecimal.valueOf(currentexternalI2S2ClockValue).intValue());
				vars.add(new Variable("external_i2s2_clock_value", externalI2S2ClockValue));
			}
			// This is a one-element list holding the map of all current RCC parameter values.
			List advancedParams = new ArrayList<>();
			advancedParams.add(rccService.getCurrentParameterValues());
			inputs.put("advancedSettings",advancedParams);
			String msiValue = rccService.getParameterValue("MSI_VALUE", null);
			if(msiValue!=null) {
				double currentMsiDoubleValue = Double.parseDouble(msiValue);
				msiCurrentValue = Integer.toString(BigDecimal.valueOf(currentMsiDoubleValue).intValue());
				vars.add(new Variable("msi_value", msiCurrentValue));
			}
			String sai1Value = rccService.getParameterValue("EXTERNALSAI1_CLOCK_VALUE", null);
			if(sai1Value!=null) {
				double currentSai1DoubleValue = Double.parseDouble(sai1Value);
				sai1CurrentValue = Integer.toString(BigDecimal.valueOf(currentSai1DoubleValue).intValue());
				vars.add(new Variable("sai1_value", sai1CurrentValue));
			}
			String sai2Value = rccService.getParameterValue("EXTERNALSAI2_CLOCK_VALUE", null);
			if(sai2Value!=null) {
				double currentSai2DoubleValue = Double.parseDouble(sai2Value);
				sai2CurrentValue = Integer.toString(BigDecimal.valueOf(currentSai2DoubleValue).intValue());
				vars.add(new Variable("sai2_value", sai2CurrentValue));
			}
			String vddval = rccService.getParameterValue("VDD_VALUE",null);
			if(vddval!=null) {
				try {
					// Volts are scaled to millivolts and truncated, not rounded, so "3.3" gives
					// "3300".
					double currentVDDValue = Double.parseDouble(vddval)*1000;
					vars.add(new Variable("vdd_value", Integer.toString(BigDecimal.valueOf(currentVDDValue).intValue())));
				} catch (final NumberFormatException e) {
					vars.add(new Variable("vdd_value", vddval));
				}
			}
			String prefetchVal = rccService.getParameterValue("PREFETCH_ENABLE", null);
			// The RCC value wins and is normalised to an integer. The Cortex IP value is used only
			// as a fallback and is passed as raw text.
			if(prefetchVal!=null) {
				vars.add(new Variable("PREFETCH_ENABLE", Integer.toString(BigDecimal.valueOf(Double.parseDouble(prefetchVal)).intValue())));
			} else {
				IP cortex= mcu.getIP(cortx);
				if(cortex!=null) {
					prefetchVal = cortex.getParameterValue("PREFETCH_ENABLE", null);
					if(prefetchVal!=null) {
						vars.add(new Variable("PREFETCH_ENABLE", prefetchVal));
					}
				}
			}
			String instCahceVal = rccService.getParameterValue("INSTRUCTION_CACHE_ENABLE",null);
			if(instCahceVal!=null) {
				vars.add(new Variable("INSTRUCTION_CACHE_ENABLE", Integer.toString(BigDecimal.valueOf(Double.parseDouble(instCahceVal)).intValue())));
			}
			String dataCahceVal = rccService.getParameterValue("DATA_CACHE_ENABLE",null);
			if(dataCahceVal!=null) {
				vars.add(new Variable("DATA_CACHE_ENABLE", Integer.toString(BigDecimal.valueOf(Double.parseDouble(dataCahceVal)).intValue())));
			}
			String artVal = rccService.getParameterValue("ART_ACCELERATOR_ENABLE",null);
			if(artVal!=null) {
				vars.add(new Variable("ART_ACCELERATOR_ENABLE", Integer.toString(BigDecimal.valueOf(Double.parseDouble(artVal)).intValue())));
			} else {
				IP cortex= mcu.getIP(cortx);
				if(cortex!=null) {
					artVal = cortex.getParameterValue("ART_ACCELERATOR_ENABLE", null);
					if(artVal!=null) {
						vars.add(new Variable("ART_ACCELERATOR_ENABLE", artVal));
					}
				}
			}
			if(nvic!=null) {
				NvicVector vectorTick = nvic.getTimebaseInterrupt();
				if(vectorTick!=null) {
					vars.add(new Variable("TICK_INT_PRIORITY", Integer.toString(vectorTick.getInterruptPreemptionPriority())));
				} else {
					//no timebase used so max priority is set 
					vars.add(new Variable("TICK_INT_PRIORITY", Integer.toString(nvic.getPreemptionPriorityMax())));
				}
				if(vectorTick!=null) {
					//a TIM timebase needs the TIM module
					if(vectorTick.getIpName()!=null && vectorTick.getIpName().startsWith("TIM") && !vectorTick.getIpName().equals("TIMER")) {
						CodeGenerator.addPppUsedModules("TIM");
					}
				}
				if(vectorTick!=null) {
					if(vectorTick.getIpName()!=null && vectorTick.getIpName().startsWith("RTC")) {
						CodeGenerator.addPppUsedModules("RTC");
					}
				}
			}
			//HSEM
			mcu.getIP("HSEM");
			if(CodeGenerator.useHSEM(context) && CodeGenerator.getDriverToBeUsed("HSEM").equals("HAL")) {
				CodeGenerator.addPppUsedModules("HSEM");
			}

			// These are always added inside this block. The template receives an empty string for
			// any clock parameter that RCC lacks.
			vars.add(new Variable("hse_value",hseCurrentValue));
			vars.add(new Variable("HSE_Timout",hse_TimeoutCurrentValue));
			vars.add(new Variable("lse_value",lseCurrentValue));
			vars.add(new Variable("LSE_Timout",lse_TimeoutCurrentValue));
			vars.add(new Variable("external_clock_value",externalClockValue));
			vars.add(new Variable("hse_capacitor_tuning",hsecapacitortuning));
			vars.add(new Variable("lse_drive_level",lsedrive));
			vars.add(new Variable("CFG_NUM_RADIO_TASKS",radiotasks));
			String hsival = rccService.getParameterValue("HSI_VALUE",null);
			if(hsival!=null) {
				double currentVDoubleValue = Double.parseDouble(hsival);                
				hsiCurrentValue = BigDecimal.valueOf(currentVDoubleValue).toPlainString();
				// The emitted value is the truncated integer, not the plain-string form computed
				// above.
				vars.add(new Variable("hsi_value",Integer.toString(BigDecimal.valueOf(Double.parseDouble(hsival)).intValue())));

			}
			String lsival = rccService.getParameterValue("LSI_VALUE",null);                   
			if(lsival!=null) {
				double currentVDoubleValue = Double.parseDouble(lsival);
				lsiCurrentValue = BigDecimal.valueOf(currentVDoubleValue).toPlainString();
				vars.add(new Variable("lsi_value",Integer.toString(BigDecimal.valueOf(Double.parseDouble(lsival)).intValue())));
			}
		} 
		
		// These flags are always emitted as "1U" or "0U", even without an RCC service.
		if(CodeGenerator.isHal_CRC_SPI_Flag(mcu.getInUseIPs())) {
			vars.add(new Variable("CRC_SPI","1U"));
		}else {
			vars.add(new Variable("CRC_SPI","0U"));
		}
		if(CodeGenerator.isHal_HASH_SUSPEND_RESUME_Flag(mcu.getInUseIPs())) {
			vars.add(new Variable("HAL_HASH_SUSPEND_RESUME","1U"));
		}else {
			vars.add(new Variable("HAL_HASH_SUSPEND_RESUME","0U"));
		}

		if(CodeGenerator.isHal_CRYP_SUSPEND_RESUME_Flag(mcu.getInUseIPs())) {
			vars.add(new Variable("HAL_CRYP_SUSPEND_RESUME","1U"));
		}else {
			vars.add(new Variable("HAL_CRYP_SUSPEND_RESUME","0U"));
		}

		// No variable is added when full assert is off, so the template must treat its absence as
		// false.
		if(CodeGenerator.isHalFullAssert()) {
			vars.add(new Variable("fullAssert","true"));
		}

		String useSdTransceiver = "SDMMC_TRANSCEIVER_NOT_PRESENT";
		List<IP> listSd = mcu.getIPs("SDMMC");
		// Any used SDMMC instance reporting a transceiver gives "1U". A null or other value from
		// the last used instance gives "0U".
		for(IP sdmmc : listSd) {
			if (sdmmc != null && sdmmc.isUsed()) {
				useSdTransceiver = sdmmc.getParameterValue("TransceiverPresent", null);
				if("SDMMC_TRANSCEIVER_PRESENT".equals(useSdTransceiver)) {
					break;
				}
			}
		}
		
		vars.add(new Variable("USE_SD_TRANSCEIVER", "SDMMC_TRANSCEIVER_PRESENT".equals(useSdTransceiver) ? "1U" : "0U"));
		// The template path is resolved for the current MCU only after it has been built from the
		// generic template directory.
		templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
		CodeInput inputC = new CodeInput(inputs, templateCName,outputHFile,vars);
		result.add(inputC);

		return result;
	}

	/************************************************************************************
	 * Returns all modes set on the ADC.
	 * if label is WatchDog and the mode is disabled => don't add it
	 * @return the list of enum Mode for the IP
	 ************************************************************************************/
	public static List<Mode> adcUsedModes (IP adc){
		// Disabled WatchDog modes are dropped. All other modes are kept in the order
		// getAllModesSet returns them.
		List<Mode> result = new ArrayList<>();

		List<Mode> nonPinoutModes = adc.getAllModesSet();
		for (Mode m : nonPinoutModes) {
			if(!m.getInternalName().equals("WatchDog")) {
				result.add(m);
			}else {
				if(m.isEnabled()) {
					result.add(m);
				}
			}
		}
		return result;
	}

}
