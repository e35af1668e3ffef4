package com.st.microxplorer.codegenerator;

import com.st.components.util.SortedProperties;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CodeGenerator {

    final static Logger log = LogManager.getLogger(CodeGenerator.class.getName());
    private static String status = "DONE";
    private static List<NvicVector>  nonSecureInterruptinputs = null;
    public static boolean isTim_callback = false;
    /**
     * Keyed both by pin name and by IP name; each value maps define names to values.
     */
    private static Map<String, Map<String,String> > labeldefinesPerComponent = new HashMap<>();
     private static String corePattern = "ARM CORTEX-";
 
    private  static LinkedHashMap<String, String> regCallBackList = new LinkedHashMap<>();
    private  static List<String> enabledRegCallBacks = new ArrayList<>();


    private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<>();
    private static Map<String,List<String>> listOfIpsUsedByBspFunctionIODriver = new HashMap();
    private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<>();



    private static String mcuDevice = null;

    private static List<String> listOfIpUsedByBspComponent = new ArrayList();




    public static LinkedHashMap setBusdefines( String ipName, Context context, String bspName) {
        LinkedHashMap busdefines = new LinkedHashMap();
        String contextName="";
         boolean globalDefine=true;
      
        if (context!=null)
            contextName=context.getName();

        Mcu mcu = MxSystem.getMxMcu();
       
        
        boolean isPin = mcu.getPin(ipName)!=null;
        
        
        IP ip = mcu.getIP(ipName);

        // An unknown IP name falls back to the GPIO IP, so ip is used below as the GPIO IP when
        // ipName is a pin name.
        if (ip==null)
            ip=mcu.getIP("GPIO");

        GPIOService gpio = mcu.getGpioService();
        HALvsLL mappignDefines=null;

           
        
      
        // HAL-to-LL mappings are loaded only when GPIO does not use the HAL driver. They translate
        // pin, port and AF values at line 185.
        if(!CodeGenerator.getDriverToBeUsed("GPIO").equals("HAL"))
            mappignDefines = IPConfigManager.getMappingDefines(gpio);


      List<Pin> pinoutData = IPConfigManager.getUsedPins(contextName);


        // Only a non-GPIO IP, the "bsp" keyword or a pin name produces defines. Anything else
        // returns an empty map and stores nothing.
        if ( (ip != null && !ip.getName().equals("GPIO")) || ipName.equalsIgnoreCase("bsp") || (isPin )  ) {
            
             String instanceDefName = "BUS__INSTANCE";
             String instanceDefValue="";

             List<Pin> pinList = new ArrayList<>();
             
             if ( ipName.equalsIgnoreCase("bsp") ) {
               
                 globalDefine =false;
                 instanceDefName = bspName.replace(" ", "_") ;
                 instanceDefValue = bspName.replace(" ", "_") ;

                 List<String> pinListString = CodeGenerator.computeListOfIpsUsedByBspFunctionIODriver(context).get(bspName);
                 if (pinListString != null) {
                    for (String pinname: pinListString)
                        pinList.add(mcu.getPin(pinname));
                 }

             }
             else{

                 // For example, instance "I2C1" gives the define BUS_I2C1_INSTANCE with the value
                 // I2C1.
                 instanceDefName="BUS_"+ ip.getInstanceName() + "_INSTANCE";
                 instanceDefValue=ip.getInstanceName();

                  pinList = CodeGenerator.getIpUSedPins(ip, context, pinoutData);

             }

             
             if (!busdefines.containsKey( instanceDefName) ){
                   busdefines.put(instanceDefName, instanceDefValue);
             }

           
            List<Pin> pinListToUse = new ArrayList<Pin>();

      
  

             // IP pins are filtered again against the context's used pins. A pin name yields just
             // that one pin.
             if (!isPin) {
                 pinListToUse = CodeGenerator.getIpUSedPins(ip, context, pinList);
             }
             else
                 pinListToUse.add(mcu.getPin(ipName));
             
             for (Pin pin :  pinListToUse) {
                       Map<String, String> pinLabels = new HashMap<String, String>();
                       pin.getPinLabel();

                       String mappedSignal = pin.getMappedSignal();


                       // Label prefixes follow the signal, for example signal "I2C1_SCL" gives
                       // "BUS_I2C1_SCL_GPIO_PIN", "_GPIO_PORT" and so on. For a pin name the BSP
                       // name is used instead, and for "bsp" the BSP name is used without "BUS_".
                       // In both cases spaces become underscores.
                       String labelF = "BUS_" + mappedSignal;
                       if(isPin)
                           labelF = "BUS_" + bspName.replace(" ", "_") ;
                       
                       if(ipName.equalsIgnoreCase("bsp") )
                           labelF = bspName.replace(" ", "_") ;

                       
                       String pinLabelValue = pin.getGPIOParameterValue("GPIO_Pin");
                       String AFLabelValue = pin.getGPIOParameterValue("GPIO_AF");
                        List<String> clks = IPConfigManager.getClkEnaleFucnt("GPIO", pin.getName(), "Pin", "", CodeGenerator.getDriverToBeUsed("GPIO"));
                       String clkEnableLabelValue = null;
                       String clkdisableLabelValue = null;
                       if (clks != null && !clks.isEmpty()) {
                          clkEnableLabelValue = clks.get(0);
                          if (!clkEnableLabelValue.endsWith(")"))
                              clkEnableLabelValue = clkEnableLabelValue+"()";
                          
                          // The disable macro is derived from the enable one, for example
                          // "__HAL_RCC_GPIOB_CLK_ENABLE" gives "__HAL_RCC_GPIOB_CLK_DISABLE()".
                          // Both HAL "ENABLE" and "EnableClock" spellings are handled.
                          clkdisableLabelValue = clks.get(0).replace("ENABLE", "DISABLE").replace("EnableClock","DisableClock");
                          if (!clkdisableLabelValue.endsWith(")"))
                              clkdisableLabelValue = clkdisableLabelValue+"()";
                     }
                       String portLabelValue = pin.getGPIOParameterValue("GPIOx");

                       if ( portLabelValue!=null && pinLabelValue!=null) {
                              pinLabelValue.replace("GPIO_PIN_", "");
                              portLabelValue.replace("GPIO", "");

                              String pinLabelF = labelF + "_GPIO_PIN";
                              String AFLabelF = labelF + "_GPIO_AF";
                              String clkEnableLabelF = labelF + "_GPIO_CLK_ENABLE()";
                              String clkdisableLabelF = labelF + "_GPIO_CLK_DISABLE()";
                              String portLabelF = labelF + "_GPIO_PORT";

                              if(!CodeGenerator.getDriverToBeUsed("GPIO").equals("HAL") && mappignDefines!=null) {
 

                                  HALvsLLItem item = mappignDefines.getLLDefine( "GPIO_Pin","Pin",pinLabelValue , gpio, null);
                                  if (item!=null)
                                        pinLabelValue = item.getNewValue();

                                  item = mappignDefines.getLLDefine( "GPIOx","GPIOx",portLabelValue , gpio, null);  
                                  if (item!=null)
                                        portLabelValue = item.getNewValue();

                                  item = mappignDefines.getLLDefine( "GPIO_AF","GPIO_AF",AFLabelValue , gpio, null);
                                  if (item!=null)
                                        AFLabelValue = item.getNewValue();

                            }
 
                            pinLabels.put(pinLabelF, pinLabelValue);
                            // The AF define is written only when the pin has an alternate
                            // function. The clock defines are written even when no clock function
                            // was found, with a null value.
                            if (AFLabelValue != null)
                                 pinLabels.put(AFLabelF, AFLabelValue);
                            pinLabels.put(clkEnableLabelF, clkEnableLabelValue);
                            pinLabels.put(portLabelF, portLabelValue);
                            pinLabels.put(clkdisableLabelF, clkdisableLabelValue);

                       }
                       
                       // Defines are kept per pin name here and per IP name at line 223, in the
                       // same map. A later call for the same key replaces the earlier entry.
                       labeldefinesPerComponent.put( pin.getName(), pinLabels);
                       
                       busdefines.putAll(pinLabels);
                }


        }

      
      

        if(!busdefines.isEmpty() )
            labeldefinesPerComponent.put(ipName, busdefines);
        
        return busdefines;

    }
 
    private static void generateDefaultConfig(Context context, String workSpace, String _dbPath) throws Exception {
                String contextName = "";
                LogicalParser parser = MxSystem.getMxMcu().getParser();
                
                if (context!=null)
                    contextName=context.getName();



                // The per-component defines are rebuilt from scratch on each default generation.
                // The BSP lists must be computed before the bus defines are set.
                labeldefinesPerComponent.clear();

                listOfIpsUsedByBspBusIODriver = CodeGenerator.computeListOfIpsUsedByBspBusIODriver(context);
                listOfIpsUsedByBspFunctionIODriver = CodeGenerator.computeListOfIpsUsedByBspFunctionIODriver(context);
                listOfIpsUsedByBspCommonDriver = CodeGenerator.computeListOfIpsUsedByBspCommonDriver(context);

                CodeGenerator.setLabeldefines(contextName);



                for(String bspFunction: listOfIpsUsedByBspFunctionIODriver.keySet()) {
                    for (String bspIP : listOfIpsUsedByBspFunctionIODriver.get(bspFunction))
                        CodeGenerator.setBusdefines(bspIP, context, bspFunction);
                }
               
                // Entries that name a pin are skipped in the common and bus IO lists. Pins are
                // covered through the function map above.
                for(String bspIP: listOfIpsUsedByBspCommonDriver) {
                    if (MxSystem.getMxMcu().getPin(bspIP)  == null)
                        CodeGenerator.setBusdefines(bspIP, context, "");
				}

                for(String bspIP: listOfIpsUsedByBspBusIODriver) {
                	if (MxSystem.getMxMcu().getPin(bspIP)  == null)
            			CodeGenerator.setBusdefines(bspIP, context, "");
                }

                labeldefinesPerComponent.keySet();
                CodeGenerator.addRefComponentForExternalEnabledModule();
                // The LL semaphore is set only for the duration of generation and removed
                // afterwards.
                if (!isHALUsed() && parser != null ) {
                    parser.addSemaphore("USE_FULL_LL_DRIVER", new SemaphoreTrue("USE_FULL_LL_DRIVER"));
                }
                // The refreshing flag brackets code generation and directory cleanup.
                MxSystem.getMxSystem().refreshing(true);
                CodeGenerator.generateCodeFiles(workSpace, _dbPath, "",context, true);
                CodeGenerator.cleanDirectory();

                MxSystem.getMxSystem().refreshing(false);

                setConfigData("default");
                if (parser != null ) {
                    parser.removeSemaphore("USE_FULL_LL_DRIVER");
                }


    
    }

    private static void generateNSCLib(List<String> ipList,Context context, List<String> includesFiles) throws DbException, Exception {
        // NSC library files are produced only for a secure context.
        if ( context == null || !context.isSecure())
            return ;
        Mcu mcu = MxSystem.getMxMcu();
        String contextName="";
        if (context!=null)
            contextName=context.getName();
        new ArrayList<String>();
        List<CodeInput> codeInputData = new ArrayList<CodeInput>();
        if (context!=null)
            contextName=context.getName();
        List<Variable> vars = new ArrayList<Variable>();
        Map<String, List> inputs = new HashMap<String, List>();
        String templateC_NSCFile = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/secure_nsc_c.ftl");
        // FSBL and ExtMemLoader contexts get no secure_nsc.c. FSBL contexts also get no partition
        // header or secure_nsc.h.
        if (! context.getShortName().contains("FSBL") && ! context.getShortName().equals("ExtMemLoader")) {
            String outputC_NSCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/secure_nsc.c");
            // All CodeInputs share the same inputs map and vars list, so entries added after
            // construction still reach every template.
            CodeInput inputC_NSCFile = new CodeInput(inputs, templateC_NSCFile, outputC_NSCFile, vars);
            codeInputData.add(inputC_NSCFile);
        }

      // NVIC, AIRCR and flash variables are supplied only once non-secure interrupt inputs have
      // been set.
      if(nonSecureInterruptinputs != null) {
          inputs.put("nvic", nonSecureInterruptinputs);
          if (mcu.getNVICService(context) != null) {
            String s_BFHFNMINS = ((Integer) mcu.getNVICService(context).getBFHFNMINSValue()).toString();
            String s_PRIS = ((Integer) mcu.getNVICService(context).getPRISValue()).toString();
            vars.add(new Variable("AIRCR_BFHFNMINS", s_BFHFNMINS));
            vars.add(new Variable("AIRCR_PRIS", s_PRIS));
          }
          vars.add(new Variable("FLASH_SIZE", MxSystem.getMxMcu().getFlash().toString()));
          if (ipList.contains("SAU") )
            vars.add(new Variable("SAU", ""));
       }

        if (! context.getShortName().contains("FSBL")) {
            String templateH_partitionFile = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + getCubeFWPrefix().toLowerCase() + "xx_partition_stm32xx_h.ftl");
            // The header name is built from the lower-cased device name, for example "STM32L552xx"
            // gives "partition_stm32l552xx.h".
            String outputH_partitionFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" + CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/partition_" + mcuDevice.toLowerCase() + ".h");
            CodeInput inputH_partitionFile = new CodeInput(inputs, templateH_partitionFile, outputH_partitionFile, vars);
            codeInputData.add(inputH_partitionFile);

            String templateH_NSCFile = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/secure_nsc_h.ftl");
            // secure_nsc.h goes into the workspace root, not the per-core workspace used for the
            // other files.
            String outputH_NSCFile = CodeGenerator.getProjectSettings().getWorkSpace() + "/Secure_nsclib/secure_nsc.h";
            CodeInput inputH_NSCFile = new CodeInput(inputs, templateH_NSCFile, outputH_NSCFile, vars);
            codeInputData.add(inputH_NSCFile);
        }

        generateOutputCode(codeInputData,context);
    }

    /**
     * Lookup order is the context's NVIC, then its GIC, else the literal "NVIC".
     */
    public static String getNvicInstance(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        String icInstance = "NVIC";
        if (mcu.getNVICService(context) != null)
            icInstance = mcu.getNVICService(context).getInstanceName();
        else
            if (mcu.getGICService(context) != null)
                icInstance = mcu.getGICService(context).getInstanceName();
        return  icInstance;
    }

    /**
     * Falls back to the MCU's context-independent NVIC service.
     */
    public static NVICService getNvicService(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        NVICService nvic = mcu.getNVICService(context);
        if (nvic != null)
            return  nvic;
        else
            return mcu.getNVICService();
    }


    public static List<NvicVector> getNonSecureInterruptinputs() {
        return nonSecureInterruptinputs;
    }

    public static void setNonSecureInterruptinputs( List<NvicVector> nonSecureInterruptinputs) {
        CodeGenerator.nonSecureInterruptinputs = nonSecureInterruptinputs;
    }

    public static Map<String, List<String>> getListOfIpsUsedByBspFunctionIODriver() {
        return listOfIpsUsedByBspFunctionIODriver;
    }


    /**
     * When a pin appears under several BSP functions, the last matching key wins, with spaces
     * turned into underscores. Returns null when the map is empty or nothing matches.
     */
    public static String getIOBspFunctionLabel(Pin pin) {
            String result = null;

            if (!listOfIpsUsedByBspFunctionIODriver.isEmpty()  ) {
                for (String key : listOfIpsUsedByBspFunctionIODriver.keySet()) {
                    if (listOfIpsUsedByBspFunctionIODriver != null && listOfIpsUsedByBspFunctionIODriver.get(key) != null &&
                            listOfIpsUsedByBspFunctionIODriver.get(key).contains(pin.getName())) {
                        result = key.replace(" ", "_");
                    }
                }
            }
            else
                return null;

            return result;
    }

    public static Map<String, Map<String,String> > getLabeldefinesPerComponent() {
        return labeldefinesPerComponent;
    }

    /**
     * Plain concatenation in this order; duplicates are kept.
     */
    public static List<String> listOfUsedipBspDriver() {
                List<String> result = new ArrayList<>();
                result.addAll(listOfIpsUsedByBspFunctionIODriver.keySet());
                result.addAll(listOfIpUsedByBspComponent);
                result.addAll(listOfIpsUsedByBspBusIODriver);
				result.addAll(listOfIpsUsedByBspCommonDriver);
                return result;
    }

    /**
     * @return the regCallBackList
     */
    public static LinkedHashMap<String, String> getRegCallBackList() {
        Mcu mcu = MxSystem.getMxMcu();
            List<String> lpbamIps = new ArrayList<String>();
            // When an LPBAM configuration exists, its IPs are switched on in the shared map
            // itself, so reading has side effects.
            if (mcu.getLPBAMAvailable() &&  CodeGenerator.isLPBAMCOnfigExists("") ) {
            lpbamIps = getAllLPBAMUsedMCUIPs();

        }
        if (!lpbamIps.isEmpty()) {
            for (String ipName : lpbamIps) {
                // LPUART is stored under the UART key and is forced to ENABLE there if that entry
                // exists.
                if (ipName.equals("LPUART") && regCallBackList.get(ipName.replace("LPUART", CodeGenConstants.UART_CTE)) != null)
                    regCallBackList.put(ipName.replace("LPUART", CodeGenConstants.UART_CTE), CodeGenConstants.ENABLE_CTE);
                if (regCallBackList.get(ipName) != null)
                   regCallBackList.replace(ipName, CodeGenConstants.DISABLE_CTE, CodeGenConstants.ENABLE_CTE);
            }
        }

        return regCallBackList;
    }

    /**
     * @param _regCallBackList the regCallBackList to set
     */
    public static void setRegCallBackList(LinkedHashMap<String, String> _regCallBackList) {
        // The caller's map is adopted, and the enabled list is synchronised with it.
        // isTim_callback reflects only the last enabled key in iteration order.
        CodeGenerator.regCallBackList = _regCallBackList;
        for (String key : _regCallBackList.keySet()) {
            if (_regCallBackList.get(key).equals("ENABLE")) {
                addEnableRegCallB(key);
                if (key.startsWith("TIM")) CodeGenerator.isTim_callback = true;
                else CodeGenerator.isTim_callback = false;;
            }
            else
                removeEnableRegCallB(key);
        }
    }

    public static void initRegCallBackList() throws FileNotFoundException {
        Properties regCallBackProperties = new SortedProperties();

        regCallBackList = new LinkedHashMap<String, String>();
        String propFileName =  "RegisterCallBack";

        // Databases older than DB.6.0.00 leave the map empty.
        if (!isDBversionOlderThan("DB.6.0.00")  ) {
            List<String> halModeList = new ArrayList<String>();
            try (FileReader inputStream = new FileReader(MxSystem.getDataBasePath() + "/mcu/config/" + propFileName)) {
                regCallBackProperties.load(inputStream);
                // The property key is the CubeFW prefix. Its value is a comma-separated module
                // list, and each module starts as DISABLE.
                String str = regCallBackProperties.getProperty(getCubeFWPrefix(), "");
                StringTokenizer periphsListTok = new StringTokenizer(str, ",");
                boolean fullLL = true;
                if (!str.isEmpty()) {
                    while (periphsListTok.hasMoreTokens()) {
                        String token = periphsListTok.nextToken();
                        halModeList.add(token);
                    }
                }

            } catch (IOException ex) {
                // On a read error the map stays empty and the error is only logged.
                log.error("", ex);
            }

            for (String module : halModeList) {
                String status = "DISABLE";
                regCallBackList.put(module, status);
            }
        }
        // The enabled list is cleared whether or not the file was read.
        enabledRegCallBacks.clear();
    }


    /**
     * @return the enabledRegCallBacks
     */
    public static List<String> getEnabledRegCallBacks() {
        // Like the list getter, this adds LPBAM IPs that have a callback entry to the enabled list
        // in place.
        List<String> result = enabledRegCallBacks;
        List<String> lpbamIps = new ArrayList<>();Mcu mcu = MxSystem.getMxMcu();
        if (mcu.getLPBAMAvailable()  && CodeGenerator.isLPBAMCOnfigExists("") ) {
            lpbamIps = getAllLPBAMUsedMCUIPs();
        }
        
        if (!lpbamIps.isEmpty()) {
            for (String ipName : lpbamIps) {
                if (regCallBackList.get(ipName) != null)
                     addEnableRegCallB(ipName);
            }
        }
        return enabledRegCallBacks;
    }

    /**
     * @param enabledRegCallBacks the enabledRegCallBacks to set
     */
    public static void setEnabledRegCallBacks(List<String> enabledRegCallBacks) {
        CodeGenerator.enabledRegCallBacks = enabledRegCallBacks;
    }

    /**
     * Keeps the enabled list free of duplicates.
     */
    static void addEnableRegCallB(String regCallB) {
        if (!CodeGenerator.enabledRegCallBacks.contains(regCallB))
            CodeGenerator.enabledRegCallBacks.add(regCallB);

    }

    public static void clearEnabledRegCallBacks() {
        CodeGenerator.enabledRegCallBacks.clear();
    }

    static void removeEnableRegCallB(String regCallB) {
        if (CodeGenerator.enabledRegCallBacks.contains(regCallB))
            CodeGenerator.enabledRegCallBacks.remove(regCallB);
    }

    static void setRegisterCallBack( String halConfName) throws IOException {
        if (new File(halConfName).exists()) {
            String tmpLinker = halConfName + "_tmp";
            String line = null;
            try (
                    InputStream ltfile = new FileInputStream(halConfName);
                    Scanner sc = new Scanner(ltfile, "UTF-8");
                    OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(tmpLinker), StandardCharsets.UTF_8);
                    BufferedWriter out = new BufferedWriter(fw)
            ) {
                // Reading through the getter also adds in-use LPBAM IPs to the enabled list before
                // the file is rewritten.
                List<String> enabledRC = CodeGenerator.getEnabledRegCallBacks();
                while (sc.hasNextLine()) {
                    line = sc.nextLine();

                    // The line must match whole, as in "#define USE_HAL_UART_REGISTER_CALLBACKS
                    // 0U", where group 2 is "UART". When that name is enabled, every 0 in the line
                    // becomes 1 and Enable wording replaces Disable, giving "1U"; otherwise the
                    // reverse.
                    Pattern p = Pattern.compile("#define(\\s)*USE_HAL_(.*)_REGISTER_CALLBACKS(.*)");
                    Matcher m = p.matcher(line);
                    if (m.matches()) {
                        if (enabledRC.contains(m.group(2)))
                            line = line.replace("0", "1").replace("Disable", "Enable").replace("disable", "enable") + "\r\n";
                        else
                            line = line.replace("1", "0").replace("Enable", "Disable").replace("enable", "disable") + "\r\n";

                    } else {
                        line = line + "\r\n";
                    }
                    out.write(line);
                }
                out.close();

            } catch (FileNotFoundException e2) {
                log.error("", e2);
            }


            // The rewritten copy replaces the original only after the writer is closed, so the
            // original is never opened for reading and writing at once.
            File oldFile = new File(halConfName);
            oldFile.delete();
            File newFile = new File(tmpLinker);
            newFile.renameTo(oldFile);
        }
    }

    public static String getSysName(Context context) {
		String sysName = "SYS";
        Mcu mcu = MxSystem.getMxMcu();
        String family = CodeGenerator.getCubeFWPrefix();

        if (CodeGenerator.isMCUMultiContext() )   {

             switch (family) {
                    case "STM32MP1":
                    break;
                    case "STM32N6":
	            case "STM32L5":
                    case "STM32U5":
                    case "STM32H5":
                    case "STM32U3":
                    case "STM32WBA":
                        if (context.isSecure()) {
                            sysName = "SYS_S";
                        }
                    break;
                    case "STM32H7":
                        if(isMCUDualCore()) {
                           if (context.getCoreName().endsWith("M7"))
                                sysName = "SYS";
                        }
                        // continues with the core based name
                        default:
                          // The core-based name drops the "ARM CORTEX-" prefix from the
                          // upper-cased core name, for example "Arm Cortex-M4" gives "SYS_M4". The
                          // STM32H7 case falls through to here.
                          sysName = "SYS_" + context.getCoreName().toUpperCase().replace(CodeGenerator.corePattern,"");
                          // The "M0+" test is case-sensitive on the core name, and "+" becomes
                          // "PLUS", so "Arm Cortex-M0+" gives "SYS_M0PLUS".
                          if (context.getCoreName().contains("M0+"))
                              sysName = "SYS_" + context.getCoreName().toUpperCase().replace(CodeGenerator.corePattern, "").replace("+", "PLUS");

                }

        }

         // Any derived name without a matching IP on this MCU falls back to plain "SYS".
         if (mcu.getIP(sysName) == null)
             sysName = "SYS";

        return sysName;
    }

    public static boolean useLorawan(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP tracerEmbUtility = mcu.getIP("LORAWAN");
        // LORAWAN counts only if the IP exists, is in use on the MCU, and is used in this context.
        if (tracerEmbUtility != null && mcu.getInUseIPs().contains(tracerEmbUtility) && isIpUsed(context,tracerEmbUtility.getInstanceName()))
            result= true;

        return result;
    }

    public static boolean useSIGFOX(Context context) {
        Mcu mcu = MxSystem.getMxMcu();
        boolean result = false;
        IP tracerEmbUtility = mcu.getIP("SIGFOX");
        if (tracerEmbUtility != null && mcu.getInUseIPs().contains(tracerEmbUtility) && isIpUsed(context,tracerEmbUtility.getInstanceName()))
            result= true;

        return result;
    }
}
