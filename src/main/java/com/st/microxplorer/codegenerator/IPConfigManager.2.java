package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.SharedStack;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IPConfigManager {

	static final Logger log = LogManager.getLogger(IPConfigManager.class.getName());

	/**
	 * Generate GPIO config data model for the pins given in bspFucntions
	 * @param ipName overwritten, GPIO is always used
	 * @param bspFunctionName the BSP function name
	 * @param bspFucntions the pin names to generate
	 * @param configType the generate type
	 * @param direction the GPIO direction
	 * @param context the context
	 * @return the config model
	 * @throws DbException
	 */
static PinoutConfigModel getPinoutConfigModelForPin(String ipName,String bspFunctionName, List<String> bspFucntions,String configType,
			String direction, Context context) throws DbException {
		PinoutConfigModel pinoutConfigData = null;
		final Mcu mcu = MxSystem.getMxMcu();
		// Whatever name the caller passes, the GPIO IP is used, so the GPIO branch below is always
		// taken.
		ipName="GPIO";

		final IP ip = mcu.getIP(ipName);

		String contextName = "";
		final boolean legacyProject = (! CodeGenerator.isMCUDualCore()) && (! CodeGenerator.isMCUMultiContext()) && ! mcu.getFamily().startsWith("STM32MP");

		if (context != null)
			contextName = context.getName();

		final List<ConfigModel> pinsConfigList  = getPinoutConfigModelList(configType, CodeGenerator.getDriverToBeUsed(ip.getInstanceName()), context,bspFucntions);
		List<Pin>  pinoutData = new ArrayList<>();
		// Names that are not pins are skipped.
		for(String pName :bspFucntions) {
			Pin pinS = mcu.getPin(pName);
			if(pinS != null)
				pinoutData.add(pinS);
		}
		if (ipName.equals("GPIO")) {
			boolean ioPins = false;
			final List<ConfigModel> gpioPinsConfigList = new ArrayList<>();
			String configComments = "";
			String comment ="";
			String  comment_origine ="as #n #t#t #t* Analog #n #t#t #t* Input #n #t#t #t* Output#n #t#t #t* EVENT_OUT#n #t#t #t* EXTI";
			comment = comment_origine;
			if(CodeGenerator.isFreePinsAsAnalog())
				comment += "#n #t#t #t* Free pins are configured automatically as Analog (this feature is enabled through #n #t#t #t* the Code Generation settings)";
			for (Iterator<Pin> itPin = pinoutData.iterator(); itPin.hasNext();) {
				final Pin cPin = itPin.next();
					if (bspFucntions.contains(cPin.getName())) {
						ioPins = true;
						for (Iterator<ConfigModel> configModelIt = pinsConfigList.iterator(); configModelIt.hasNext();) {
							final ConfigModel configModel = configModelIt.next();
							// Every config model's instance name must resolve to a pin; a null pin
							// here throws.
							if (mcu.getPin(configModel.getInstanceName()).getName().equals(cPin.getName())) {
								String signalName = mcu.getPin(configModel.getInstanceName()).GetCurrentSignal().getName();
	
								gpioPinsConfigList.add(configModel);
								// This changes the pin itself: a free pin with an empty current
								// signal is given GPIO_Mode. The "Configure pins" text is filled
								// only when at least one such pin is found; otherwise the comment
								// reads just "Configure pins ".
								if (cPin.isFree() && signalName.equals("")) {
									cPin.setSignal("GPIO_Mode");
									signalName = cPin.getName();
									
									configComments = comment;									

								} 
							}
						}
					}
			}

			pinoutConfigData = new PinoutConfigModel("PINOUT", gpioPinsConfigList);
			pinoutConfigData.factorizeLibMethod();
			if (ioPins)
				pinoutConfigData.setComments("Configure pins " + configComments);
			pinoutConfigData.setIpName("gpio");
		} 
		return pinoutConfigData;
	}

	/**
	 * Generate config data model for the bspFunction (SDMMC.. ,SPI..)
	 * @param ipName the IP name
	 * @param bspFucntion the BSP function
	 * @param pinFunctions the pins mapped to this function
	 * @param configType the generate type
	 * @param context the context
	 * @return pinoutConfigData, always null as the computed model is not kept
	 */
	static PinoutConfigModel getPinoutConfigModelForBSPFunction(String ipName,String bspFucntion, List<String> pinFunctions, String configType, Context context) throws DbException {
		PinoutConfigModel pinoutConfigData = null;
		final Mcu mcu = MxSystem.getMxMcu();

		mcu.getIP(ipName);

		String contextName = "";
		final boolean legacyProject = (! CodeGenerator.isMCUDualCore()) && (! CodeGenerator.isMCUMultiContext()) && ! mcu.getFamily().startsWith("STM32MP");

		if (context != null)
			contextName = context.getName();
		// The returned model is discarded, so this method always returns null; the lasting visible
		// effect is that free pins with no signal get the GPIO_Mode signal.
		getPinoutConfigModelForPin("GPIO",bspFucntion, pinFunctions,configType,"", context);
		
		return pinoutConfigData;
	}
	

	/**
	 * return pinsConfigList that's are present in PinoutConfigModel
	 * @param ipName
	 * @param configType
	 * @param pinsConfigList
	 * @param pinoutData - all pins entered by the user 
	 * @param direction GPIO direction to be generated
	 * @return pinoutConfigData
	 */
	private static PinoutConfigModel getPinsConfigList(final String ipName, final String configType, final List<ConfigModel> pinsConfigList ,
			List pinoutData, final String direction) {
		final List<ConfigModel> ipPinsConfigList = new ArrayList<>();
		PinoutConfigModel pinoutConfigData = null;
		Mcu mcu=MxSystem.getMxMcu();

		// Excluded IPs such as RCC, SYS*, DMA and LINKEDLIST* make this return null.
		if (!ipName.equals("IRTIM") && !ipName.startsWith("SYS") && !ipName.equals("RCC") && !ipName.equals("VREFBUF")&& !ipName.equals("DMA") && !ipName.startsWith("BDMA") && !ipName.equals("MDMA") && !ipName.startsWith("LINKEDLIST")) {
			String configComments = "#t";
			String comment ="";
			for (final Iterator<ConfigModel> configModelIt = pinsConfigList.iterator(); configModelIt.hasNext();) {
				final ConfigModel configModel = configModelIt.next();
				Pin pin = mcu.getPin(configModel.getInstanceName());
				// Pins in EXTI mode are skipped and keep their previous comment.
				if(pin.GetCurrentSignalIOMode().equals("EXTI"))
					continue;
				List<Signal> mappedSignals = pin.getMappedSignals();
				Signal signal = pin.GetCurrentSignal();
				// For a shared stack, the green signals are checked instead of all mapped signals.
				if (signal instanceof SharedStack)
						mappedSignals =  ((SharedStack)signal).getGreenSignals();
				for (Signal mappedSig : mappedSignals) {
					List<Mode>ipModes = mappedSig.getMappedModes();
					String iodirection="";
					// Direction comes from the first mapped mode; without any mode, the pin's
					// current direction is used.
					if(!ipModes.isEmpty()){
						iodirection = mappedSig.getIODirection(ipModes.get(0));
					}else{
						iodirection=pin.GetCurrentSignalIODirection();
					}
					// A direction of "INOUT" accepts every direction. An empty direction accepts
					// everything except Output. "DeInit" accepts all directions.
					if (mappedSig.getIpName().equals(ipName)&& (iodirection.equalsIgnoreCase(direction) ||  direction.equals("INOUT")
							||(direction.equals("")&& !iodirection.equalsIgnoreCase("Output")) || (configType.equals("DeInit")) ) ) {
						// Models with no configs are left out of the list and out of the comment.
						if(!configModel.getConfigs().isEmpty())
						{
							// Each line is appended as "\n #t<pin>#t ------> <signal>" after the
							// leading "#t".
							comment = configComments.concat("\n #t"
									+ configModel.getInstanceName() + "#t ------> "
									+ mappedSig.getName());
							configComments = comment;
							ipPinsConfigList.add(configModel);
						}
					}
				}
				// Each model gets the text built up so far, not just its own line. The second
				// model's comment therefore also lists the first model's pin.
				configModel.setComments(configComments);
			}
			pinoutConfigData = new PinoutConfigModel("PINOUT", ipPinsConfigList);
			// For I2C, HAL_GPIO_DeInit is kept out of factorization.
			if(ipName.startsWith("I2C")) {
				ArrayList<String> ListmethodsTonotOptimize = new ArrayList<String>();
				ListmethodsTonotOptimize.add("HAL_GPIO_DeInit");

				pinoutConfigData.factorizeLibMethod(ListmethodsTonotOptimize);
			}
			else 
					{
						pinoutConfigData.factorizeLibMethod();
					}
			pinoutConfigData.setComments(ipName + " GPIO Configuration"+ configComments);
			pinoutConfigData.setIpName(ipName);
			pinoutConfigData.setDirection(direction);
			} 
		
		return pinoutConfigData;
	}
	/**
	 * Generate config data model for the SAIA/SAIB
	 * @param ipName ip to generate
	 * @param configType the generate type
	 * @param context the context
	 * @return the config model
	 * @throws DbException 
	 */
	static PinoutConfigModel getPinoutConfigModelForSAI(String ipName, String configType,Context context) throws DbException {
		PinoutConfigModel pinoutConfigData = null;
		final Mcu mcu = MxSystem.getMxMcu();
		String driver  ;
        
	driver =CodeGenerator.getDriverToBeUsed("SAI");
		final List<ConfigModel> pinsConfigList  = getPinoutConfigModelList(configType, driver, context,null);
		String pattern = "";
		// A name with no match leaves the pattern empty, so the IP name is compared unchanged.
		if (ipName.equals("SAI_A"))
			pattern = "_A";			
		else if (ipName.equals("SAI1_A")) 
			pattern = "_A";				
		else if (ipName.equals("SAI_B")) 
			pattern = "_B";
		else if (ipName.equals("SAI1_B")) 
			pattern = "_B";		
		else if (ipName.equals("SAI2_A")) 
	        pattern = "_A";
		else if (ipName.equals("SAI2_B"))       
		           pattern = "_B";
		else if (ipName.equals("SAI3_A"))
				pattern = "_A";	
		else if (ipName.equals("SAI3_B"))
				pattern = "_B";
		else if (ipName.equals("SAI4_A"))
			pattern = "_A";	
	    else if (ipName.equals("SAI4_B"))
		pattern = "_B";	

		String configComments = "#t";
		String comment ="";

		final List<ConfigModel> ipPinsConfigList = new ArrayList<>();
		for (final Iterator<ConfigModel> configModelIt = pinsConfigList.iterator(); configModelIt.hasNext();) {
			final ConfigModel configModel = configModelIt.next();
			final Pin cPin = MxSystem.getMxMcu().getPin(configModel.getInstanceName());
			List<Signal> signalList = mcu.getPin(cPin.getName()).getMappedSignals();
			Signal signal = mcu.getPin(cPin.getName()).GetCurrentSignal() ;
			if(signal instanceof SharedStack){
				signalList =  ((SharedStack)signal).getGreenSignals();
			}
			String mappedSignals = "";
			String signalName = MxSystem.getMxMcu().getPin(configModel
					.getInstanceName()).getMappedSignal();


			for (Signal mappedSig : signalList) {
				String tmpIpname = mappedSig.getIpName();
				// For example, "SAI2_B" minus "_B" gives "SAI2", which is compared with the
				// signal's IP name.
				if (tmpIpname.equals(ipName.replace(pattern, "")))
				{	
					String mode = "";
					List<Mode> mappedMode ;
					mappedMode = mcu.getSignal(signalName).getMappedModes();
					if ((mappedMode!= null)&& ((!mappedMode.isEmpty()))){
							mode=mappedMode.get(0).getInternalName();

						}
					// A mode starting with "SAI_A" or "SAI_B" selects that block. Modes that do
					// not start with "SAI" go to block A only, so block B never receives them.
					if((mode.startsWith("SAI" + pattern))||((!mode.startsWith("SAI"))&& ( "_A".equals(pattern)))){
							comment = configComments.concat("\n #t"
									+ configModel.getInstanceName() + "#t ------> "
									+ signalName);
							configComments = comment;
							ipPinsConfigList.add(configModel);
					}
					
					}
			}
			}

		pinoutConfigData = new PinoutConfigModel("PINOUT", ipPinsConfigList);
		pinoutConfigData.factorizeLibMethod();
		// For example, "SAI1_A" gives "SAI1_A_Block_A GPIO Configuration" followed by the pin
		// lines.
		pinoutConfigData.setComments(ipName +  "_Block" + pattern  + " GPIO Configuration" + configComments);
		pinoutConfigData.setIpName(ipName);
		return pinoutConfigData;
	}
	
	/**
	 *  Find a file in <dbcode-generator>mcu/config/DTConfig/] or in <dbcode-generator>mcu/config/llConfig/]
	 * @param targetIP IP instance 
	 * @return an HALvsLL object
	 */
	public static HALvsLL getRCCDTMappingDefines(IP targetIP)
	{
		String ipName = targetIP.getName();
		// The cache key uses the instance name while the file name uses the IP name. A missing
		// file is never cached, so the file lookup is repeated on each call.
		if(CodeGenerator.getDefineMappingCache().get("DeviceTree"+ targetIP.getInstanceName()) != null)
			return CodeGenerator.getDefineMappingCache().get("DeviceTree"+ targetIP.getInstanceName());
		String filePath ="";
		File mappingFile =null;
		// Older databases use one file per IP. Newer ones first try <ip>-<die>_DT_DefMapping.xml
		// under DTConfig, then fall back to <ip>-<prefix>xx_DT_DefMapping.xml under llConfig.
		if (CodeGenerator.isDBversionOlderThan("DB.5.0.40"))
		{
			filePath = CodeGenerator.getCodeGendbPath() +   "mcu/config/DTConfig/" + ipName + "DT_DefMapping.xml";	
			mappingFile=new File(filePath);
		}
		else 
		{
			filePath = CodeGenerator.getCodeGendbPath() + "mcu/config/DTConfig/" + ipName + "-" + MxSystem.getMxMcu().getDie() + "_DT_DefMapping.xml";
			
			mappingFile= new File(filePath);	
			if(! mappingFile.exists())
			{
				filePath = CodeGenerator.getCodeGendbPath() + "mcu/config/llConfig/" + ipName + "-" + CodeGenerator.getCubeFWPrefix() + "xx" + "_DT_DefMapping.xml";
				mappingFile= new File(filePath);
			}
		}
		HALvsLL result =null;	
		// Returns null when neither file exists.
		if (mappingFile != null && mappingFile.exists()) {
			result=ApiDbHALvsLL.loadHALvsLL(filePath);
			CodeGenerator.getDefineMappingCache().put("DeviceTree"+ targetIP.getInstanceName(), result);
			return result ;
		}	

		return result;
	}
	/**Return the mapped signal related to the list of pins in parameter
	 * 
	 * @param pinList(String):List of pin name
	 * @return sigList(String):List of the signals related to the pins
	 */
	static List<String> mappedSignalsOnPinNames(List<String> pinList) {
		List<String> result = new ArrayList<String>();
		// A null or empty list gives an empty result. Unknown names are skipped, so positions may
		// not line up with the input.
		if (pinList != null && !pinList.isEmpty()) {
			for (String name : pinList) {
				Pin pin = MxSystem.getMxMcu().getPin(name);
				if (pin != null)
					result.add(pin.getMappedSignal());
			}
		}
		return result;
	}

	/**
	 * Generate Pinout configuration Code
	 * @throws DbException 
	 * */

	static List<CodeInput> getPinoutConfig( String gpioName, Context context,boolean bsp,String bspName) throws DbException {
		List<PinoutConfigModel> pinoutConfigData = new ArrayList<>();
		PinoutConfigModel  datasGPIO = null;
		List<CodeInput> result = new ArrayList<>();
		 Map<String, List> inputs =  new HashMap<>() ;
		boolean isPin= false;
		List<String> ioUsedyBspFucntionDriver= null;
		// gpioName is either a pin name, "BSP" or another name such as "GPIO". Only a pin name
		// sets isPin.
		isPin= !(MxSystem.getMxMcu().getPin(gpioName)==null);
		String currentSignal="";
		if(isPin){
			currentSignal = MxSystem.getMxMcu().getPin(gpioName).getMappedSignal();
		}
		if(gpioName.equalsIgnoreCase("BSP")){
			Map<String, String> bus_defines=new HashMap<>();
			bus_defines =  CodeGenerator.setBusdefines("bsp", context ,bspName);
			List defines =  new ArrayList<>() ;
			defines.add(bus_defines);
			inputs.put( "BUS_DEFINES", defines );
		} else if(isPin) {
			Map<String, String> bus_defines=new HashMap<>();
			// This map may be absent for the pin; the list then holds null.
			bus_defines = CodeGenerator.getLabeldefinesPerComponent().get(gpioName);
			List defines =  new ArrayList<>() ;
			defines.add(bus_defines);
			inputs.put( "BUS_DEFINES", defines );
		}
		final String driver  = CodeGenerator.getDriverToBeUsed("GPIO");
		List<ConfigModel> pinsConfigList ;
		if (!isPin){
			// Without a BSP name, every GPIO config is used; with one, only the pins its IO driver
			// uses.
			if((bspName != null )&&(!bspName.isEmpty()))	{
				ioUsedyBspFucntionDriver = CodeGenerator.computeListOfIpsUsedByBspFunctionIODriver(context).get(bspName);
				pinsConfigList = getPinoutConfigModelList("Init", driver, context,ioUsedyBspFucntionDriver);
			}
			else
				pinsConfigList = getPinoutConfigModelList("Init", driver, context,null);
		}
		else{
			List<String> pins = new ArrayList<>();
			pins.add(gpioName);
			pinsConfigList = getPinoutConfigModelList("Init", driver, context,pins);
		}
		// A null config list makes the whole method return null.
		if (pinsConfigList!= null){
			List<String> includeFiles =new ArrayList<>();
		
			if(CodeGenerator.configCache.getIpIncludes() != null && CodeGenerator.configCache.getIpIncludes().get( "GPIO")!= null){
				Map<String, List<String>>all_includes = CodeGenerator.configCache.getIpIncludes();
		
				if (all_includes!= null )
					if(all_includes.get("GPIO")!=null)
						for(String include :all_includes.get("GPIO"))
							includeFiles.add(include);
			}
			// If this template exists, main.h is added to the includes at the end.
			File mainhFile = new File(CodeGenerator.getCodeGendbPath()+ "templates/mxconstant.ftl");
		
			datasGPIO  = null;
			if(!bsp){

				if(!isPin)
					datasGPIO = getPinoutConfigModelForIP("GPIO", "Init","", context,"");
				else
					datasGPIO = getPinoutConfigModelForIP(gpioName, "Init","", context,"");
			}
			else
				datasGPIO = getPinoutConfigModelForIP("BSP", "Init","", context,bspName);
			if(datasGPIO!=null){
			
				
				// sorting GPIO variables in alphabetic order
				Collections.sort(datasGPIO.getVariables(), new Comparator<Variable>() {
					@Override
					public int compare(final Variable  first, final Variable second){
						return first.getName().compareTo(second.getName());
					}
				});
					
				pinoutConfigData.add(datasGPIO);
			}

			if (log.isDebugEnabled()) {
				log.debug("Create Pinout Configuration data --> END <--");
			}
			
			// Per-IP pin models are added only when HAL is not supported.
			if (!MxSystem.getMxMcu().isHALSupported()) {				
				final List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
				for (final IP ip : ips) {
					PinoutConfigModel datasIP;
					// These IPs use the "gpio" model, renamed below to the IP's own name.
					if (ip.getName().equals("IRTIM") || ip.getName().startsWith("SYS") || ip.getName().equals("RCC") || ip.getName().equals("VREFBUF") 
							|| ip.getName().equals("PWR")) {
						datasIP = getPinoutConfigModelForIP("gpio", "Init", "", context,bspName); 
						if (datasIP == null)
							continue;

					}
					
					else
						datasIP = getPinoutConfigModelForIP(ip.getInstanceName(), "Init","", context,bspName);
					if (datasIP == null)
						continue;
					
					datasIP.setIpName(ip.getName());
					// sorting variables in alphabetic order
					Collections.sort(datasIP.getVariables(), new Comparator<Variable>() {
						@Override
						public int compare(final Variable  first, final Variable second){
							return first.getName().compareTo(second.getName());
						}
					});
					pinoutConfigData.add(datasIP);
				}
			}

			List<String> clockEnableMacros = new ArrayList<>();
			
			
			for (final Iterator<ConfigModel> configIt = pinsConfigList.iterator(); configIt.hasNext();) {
				final ConfigModel config = configIt.next();
				// Every model must have a "clock" entry. Macros are de-duplicated, keeping
				// first-seen order.
				final List<String> clkmacros = config.getInitServices().get("clock");
				for (final String macro : clkmacros) {
					if (!clockEnableMacros.contains(macro))
						clockEnableMacros.add(macro);
				}
		
			}

			// "includes" is set again below and the later value wins.
			inputs.put("datas", pinoutConfigData);
			inputs.put("includes", includeFiles);
			inputs.put("clock", clockEnableMacros);
		
		
			final NVICService nvic = CodeGenerator.getNvicService(context);
			MxSystem.getMxMcu();
			List<NvicVector> extiVector = new ArrayList<>();
			// Unless this is a pin on a multi-context MCU, only the given NVIC service's EXTI
			// vectors are used.
			if(( ((CodeGenerator.isMCUMultiContext() && isPin)) == false)&&(nvic != null))
				extiVector =nvic.isExtiUsed();
			// on a multi-context MCU, an EXTI pin collects the EXTI vectors of all NVIC services
			if (CodeGenerator.isMCUMultiContext() && isPin == true && currentSignal.startsWith("GPXTI"))
			{
				extiVector = new ArrayList<>();
				final List<NVICService> nvicList = MxSystem.getMxMcu().getNVICServiceList();
				for (final NVICService nvicServ : nvicList) {
					extiVector.addAll(nvicServ.isExtiUsed());
				}
			}

			final List<NvicStruct> nvicInitServices = new ArrayList<>();
			if (nvic != null) {
				if (extiVector != null) {
					for (final NvicVector vector : extiVector) {
						// For a single pin, only the vector whose IP name, with EXTI renamed to
						// GPXTI, equals the pin's signal is kept. For example, "EXTI0" must match
						// "GPXTI0". For BSP, the renamed name must be a signal mapped on the BSP
						// function's pins. When that pin list is null, no vector passes.
						if( (!isPin || (vector.getIpName().replace("EXTI", "GPXTI").equals(currentSignal))) &&
							(!bsp || (mappedSignalsOnPinNames(ioUsedyBspFucntionDriver).contains(vector.getIpName().replace("EXTI", "GPXTI")))))
						{
							final NvicStruct nvicServ = new NvicStruct();
							nvicServ.setVector(vector.getName());
							if(!vector.isHalUsed() && CodeGenerator.isMCULLSupported())
								nvicServ.setUsedDriver("LL");
							final int subPriorityNum = nvic
									.getInterruptSubPriority(vector.getName());
							nvicServ.setSubPriority(Integer
									.toString(subPriorityNum));
							final int interruptPremptionPriority = vector
									.getInterruptPreemptionPriority();

							nvicServ.setPreemptionPriority(Integer
									.toString(interruptPremptionPriority));
							final String interruptGroupPriority = nvic
									.getParameterValue("PriorityGroup", null);
							nvicServ.setGroup(interruptGroupPriority);
							nvicServ.setLabel(vector.getExtiLabel());
							nvicServ.setExtiPin(vector.getLLExtiPins());
							nvicServ.setCodeInMspInit(!vector.isCodeOutsideMspInit());
							nvicServ.setEnableIRQ(vector.isEnableCodeNeeded());
							// On STM32U5, a PWR vector takes the placement flag directly instead
							// of its negation. This is the reverse of the setting just above, for
							// both LL and HAL.
							if(vector.getIpName().equals("PWR") && CodeGenerator.getDriverToBeUsed("PWR").equals("LL") &&
									MxSystem.getMxMcu().getFamily().equals("STM32U5"))
							{
								nvicServ.setCodeInMspInit(vector.isCodeOutsideMspInit());
								// "PWRLL" and "EnableCode" hold the same list as "InitNvic", so
								// they also see vectors added after this point.
								inputs.put( "PWRLL", nvicInitServices );
							}
							if(vector.getIpName().equals("PWR") && CodeGenerator.getDriverToBeUsed("PWR").equals("HAL") &&
									MxSystem.getMxMcu().getFamily().equals("STM32U5"))
							{
								nvicServ.setCodeInMspInit(vector.isCodeOutsideMspInit());

							}

							if(vector.isEnableCodeNeeded())
									inputs.put( "EnableCode", nvicInitServices );
							nvicInitServices.add(nvicServ);
						}
					}
				}

				// Init and DeInit share one list object, so anything added to one shows in the
				// other.
				inputs.put( "InitNvic", nvicInitServices );
				inputs.put( "DeInitNvic", nvicInitServices );
			}
					
			// With LL, the GPIO includes gathered above are replaced by the LL cache entry, which
			// may be null; that case is handled below.
			if (driver.equals("LL") && CodeGenerator.isMCULLSupported()) {
				includeFiles =CodeGenerator.llConfigCache.getIpIncludes().get( "GPIO");
				List<String> drivers = new ArrayList<>();
				drivers.add(driver);
				inputs.put("driver", drivers);
			}
		
			if (mainhFile.isFile()) {
				if (includeFiles == null)
					includeFiles = new ArrayList<>();
				// A copy is made so that appending main.h does not change the list taken from the
				// include cache.
				List<String> ls = new ArrayList<>(includeFiles) ;
				ls.add("main.h");
				includeFiles = ls;
			}
			inputs.put("includes", includeFiles);
			result.addAll(createGenericCodeInput( gpioName , inputs,context ,bspName ));
			
			return result;
		}
		else 
			return null;

	}

}
