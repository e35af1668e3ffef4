package com.st.microxplorer.codegenerator;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CodeGenerator {
  	private static boolean freePinsAsAnalog = false;

  	/**
  	 * When true, the per-instance loop adds no peripheral or middleware init.
  	 */
  	private static boolean bUseGetHandle = false;

	/** map to create functions prototypes */
	  private static LinkedHashMap<String, List<String>>  packNameByVendor = new LinkedHashMap<String, List<String>>();

  	/** Map to keep user function list used to initialize third party peripheral instances */
  	private static LinkedHashMap<String,String>  thirdPartiesFunctionList = new LinkedHashMap<String, String>();
  
  	private static boolean functionListDone = false;
  	
  	/** Max size of a generated init function name */
  	private static int FCT_NAME_MISA_RULES_SIZE_MAX = 100;

  	/**
  	 * Only "boot0" lets the M7 core of a dual-core part own SystemClock_Config.
  	 */
  	private static String bootMode = "boot0";

    /**
    * Builds the default init function lists of the given context, grouped as
    * "Peripherals", "Middlewares" and "ThirdParties" (instance name to function name).
    *
    *@param context the context, may be null
    */
    private static LinkedHashMap<String,LinkedHashMap<String,String>> getDefaultFunctionList(Context context){        
      String currentContext ="";
      boolean isIpSelectedForThisContext = true;
      List<String> ipList= new ArrayList<String>();
      // A null context falls back to an empty context name.
      if(context != null)
       currentContext = context.getName();
      
      if (isMCUMultiContext()){
    	  ipList = getListOfUsedIP(currentContext);
      } else {
        ipList = getListOfUsedIP();
      } 
      LinkedHashMap<String,LinkedHashMap<String,String>> result = new LinkedHashMap<String,LinkedHashMap<String,String>>();
      LinkedHashMap<String, String > peripheralInits = new LinkedHashMap<String, String>();
      LinkedHashMap<String, String > middlewareInits = new LinkedHashMap<String, String>();
      LinkedHashMap<String, String > thirdPartyInits = new LinkedHashMap<String, String>();
      Mcu mcu = MxSystem.getMxMcu();
      
      RCCService rcc = mcu.getRCCService();
      // RCC gets SystemClock_Config only when the clock belongs to this context: any single-core
      // part, the M7 core in boot0 mode, or the M4 core on STM32WL. On STM32N6 only the FSBL
      // context qualifies. On dual-core or STM32N6 parts the context is dereferenced here, so it
      // must be non-null.
      if(rcc != null && (!isMCUDualCore() || (bootMode.equals("boot0") && context.getCoreName().endsWith("M7"))
    		  || (context.getCoreName().endsWith("M4") && mcu.getMcuSubFamily().startsWith("STM32WL")))
    		  && (!mcu.getMcuSubFamily().startsWith("STM32N6") || context.getShortName().endsWith("FSBL"))){
   
       
    	  // The maps keep insertion order, which becomes the generated call order. Clock config
    	  // therefore comes first, then GPIO, then the DMA controllers, then the other
    	  // peripherals.
    	  peripheralInits.put("RCC", "SystemClock_Config");
    	  
      }
      if(!IPConfigManager.getUsedPins(currentContext).isEmpty() || freePinsAsAnalog
    		  || isFreePinAsBsp(context)){
        peripheralInits.put("GPIO", "MX_GPIO_Init");
      }
      if (ipList.contains("BDMA")) {
        peripheralInits.put("BDMA", "MX_BDMA_Init");
      }
      if (ipList.contains("BDMA1")) {
        peripheralInits.put("BDMA1", "MX_BDMA1_Init");
      }
      if (ipList.contains("BDMA2")) {
        peripheralInits.put("BDMA2", "MX_BDMA2_Init");
      }
      if (ipList.contains("DMA")) {
        peripheralInits.put("DMA", "MX_DMA_Init");
      }
      if (ipList.contains("GPDMA2")) {
        peripheralInits.put("GPDMA2", "MX_GPDMA2_Init");
      }
      if (ipList.contains("HPDMA2")) {
        peripheralInits.put("HPDMA2", "MX_HPDMA2_Init");
      }
      if (ipList.contains("HPDMA3")) {
        peripheralInits.put("HPDMA3", "MX_HPDMA3_Init");
      }
      if (ipList.contains("MDMA")) {
        peripheralInits.put("MDMA", "MX_MDMA_Init");
      }
      if (ipList.contains("LINKEDLIST")) {
        peripheralInits.put("LINKEDLIST", "MX_LINKEDLIST_Init");
      }
      if (ipList.contains("PWR") && mcu.getFamily().equals("STM32WBA")) {
        peripheralInits.put("PWR", "SystemPower_Config");
      }
      
      result.put("Peripherals", peripheralInits);
      result.put("Middlewares", middlewareInits);
      result.put("ThirdParties", thirdPartyInits);
          
      List<String> ipFunctionName = new ArrayList<String>();
      List<IP> usedMiddlewareList = new ArrayList<IP>();
      /** First pass: collect the vendors of each third-party pack */
      for (String ipName : ipList) {
        isIpSelectedForThisContext = true;
        // "SYS" is matched as a substring, so SYS_NS and SYS_S are already excluded. BOOTPATH is
        // skipped only in this pass.
        if (!ipName.contains("SYS") && !ipName.equalsIgnoreCase("SYS_NS") &&
            !ipName.equalsIgnoreCase("SYS_S") && !ipName.equalsIgnoreCase("DMA") &&
            !ipName.startsWith("BDMA") && !ipName.equalsIgnoreCase("MDMA") &&
            !ipName.equalsIgnoreCase("LINKEDLIST") &&
            !ipName.equalsIgnoreCase("RCC") && !ipName.startsWith("NVIC") && !ipName.startsWith("DEBUG")&& !ipName.startsWith("LPBAM") && !ipName.startsWith("BOOTPATH")) { 

          IP ip = mcu.getIP(ipName);
          
          
          if (ip instanceof ThirdPartySw) {
        	  List<String> vendorList = new ArrayList<String>();
        	  ThirdPartySw thirdParty =  (ThirdPartySw) ip;   
            
              // When multicontext is checked, check that the IP is also selected for the current context
              if(context != null && !(context.isIPSelected(thirdParty))){
            	  isIpSelectedForThisContext = false;
              }
              if(isIpSelectedForThisContext && thirdParty.hasTemplate()){ 
            	  String packName = ((ThirdPartySw) ip).getPackName();

            	  // The first IP seen for a pack creates its vendor list, and later IPs of the
            	  // same pack append to it. The list is never deduplicated or cleared, so it keeps
            	  // growing across calls.
            	  if(packNameByVendor.get(packName) == null) {
            		  vendorList.add(((ThirdPartySw) ip).getVendor());
            		  packNameByVendor.put(packName, vendorList);
            	  }else {
            		  thirdParty.getVendor();
            		  packNameByVendor.get(packName).add(((ThirdPartySw) ip).getVendor());
            	  }
            	  
            	 
              }
            }
          
        }
         }
      
      /** Second pass: build the init function names */
      for (String ipName : ipList) {
    	    isIpSelectedForThisContext = true;
    	        
    	        if (!ipName.contains("SYS") && !ipName.equalsIgnoreCase("SYS_NS") &&
    	            !ipName.equalsIgnoreCase("SYS_S") && !ipName.equalsIgnoreCase("DMA") &&
    	            !ipName.startsWith("BDMA") && !ipName.equalsIgnoreCase("MDMA") &&
    	            !ipName.equalsIgnoreCase("LINKEDLIST") &&
    	            !ipName.equalsIgnoreCase("RCC") && !ipName.startsWith("NVIC") && !ipName.startsWith("DEBUG")&& !ipName.startsWith("LPBAM")) { 

    	          IP ip = mcu.getIP(ipName);
    	          if (ip instanceof ThirdPartySw) {
    	        	  ThirdPartySw thirdIP =  (ThirdPartySw) ip; 
    	              // When multicontext is checked, check that the IP is also selected for the current context
    	              if(context != null && !(context.isIPSelected(thirdIP))){
    	            	  isIpSelectedForThisContext = false;
    	              }
    	              if(isIpSelectedForThisContext && thirdIP.hasTemplate() && 
    	            		  thirdIP.hasComponentChecked() && thirdIP.hasAnApplicativeComponent() &&
    	            		  packNameByVendor.get(((ThirdPartySw) ip).getPackName())!= null){ 
    	            	  String instanceName = thirdIP.getInstanceName();
    	            	  String fctName = "";
    	            	  List<String> vendorList = packNameByVendor.get(((ThirdPartySw) ip).getPackName());
    	            	  if(vendorList.size() ==1) {
        	            	  fctName = thirdIP.getModuleName();
    	            	  }else {
    	            		  fctName = ((ThirdPartySw) ip).getVendor()+"_"+((ThirdPartySw) ip).getPackName()+"_"+((ThirdPartySw) ip).getVersion();
    	            		  fctName = thirdIP.getModuleName();
    	            	  }
    	            	  
    	            	  // Dots and dashes are not valid in C identifiers, so a module name
    	            	  // "Foo.Bar-1" becomes MX_Foo_Bar_1_Init. The pattern is a regex, so the
    	            	  // dot is escaped.
    	            	  String ipVoidName = "MX_" + fctName + "_Init";
    	            	  ipVoidName = ipVoidName.replaceAll("\\.", "_");
    	            	  ipVoidName = ipVoidName.replaceAll("-", "_");
    	            	  if(ipVoidName.length() > FCT_NAME_MISA_RULES_SIZE_MAX ) {
    	            	  }
    	            	  thirdPartyInits.put(instanceName,ipVoidName);
    	            	  thirdPartiesFunctionList.put(instanceName, ipVoidName);
    	                }
    	            }
    	          
    	          List<IP> instances = getIPInstances(ipName,context);    
    	           if(instances != null){
    	        	   List<String> ipUsedByMW =  getListOfIpsUsedByMW();
    	               for(IP instIt : instances){
    	            	   // Instances driven by a middleware get no MX init of their own. While
    	            	   // bUseGetHandle is set, no instance, peripheral or middleware, is
    	            	   // collected here.
    	            	   if(!bUseGetHandle && !ipUsedByMW.contains(instIt.getInstanceName())) {
    	            			   
    	            		   String instanceName = instIt.getInstanceName();
    	            		   String ipn = instIt.getInstanceName();
    	            		   String ipVoidName = "MX_" + instanceName;
    	            		   ConfigModel instanceConfigModel = null;          

    	            		   if (instIt instanceof Middleware) {
    	            			   /** Sort Middleware init after peripheral init 
    	            			   * At this step we do only peripheral init
    	            			   **/
    	            			   usedMiddlewareList.add(instIt);
    	            			   // Middleware inits are only collected here. They are added
    	            			   // after the whole peripheral pass, so they never interleave
    	            			   // with peripheral inits.
    	            			   continue;
    	            		   }else {
    	            			   instanceConfigModel = IPConfigManager.getIpInstanceConfigModel(ipn);
    	            		   }
    	            		   /** Use the first HAL mode in the function name when the instance name does not already carry it */
    	            		   List<String> halMode = getHalModes(mcu.getIP(instanceName)); 
    	            		   // The first HAL mode is appended unless the instance name already
    	            		   // is that mode plus digits, or is FMC/FSMC-like, a timer or a CEC.
    	            		   // For example, USART2 with mode UART gives MX_USART2_UART_Init,
    	            		   // while UART4 gives MX_UART4_Init.
    	            		   if(!halMode.isEmpty() && !halMode.get(0).isEmpty() &&
    	            				   !instanceName.matches(halMode.get(0)+"\\d*") && !instanceName.matches("FS*MC")
    	            				   && !instanceName.matches(".*TIM.*") && !instanceName.matches(".*CEC")) {
    	            			   ipVoidName = ipVoidName + "_"+halMode.get(0)+"_Init";
    	            		   }else if(instanceName.startsWith("USB")){
    	            			   ipVoidName = ipVoidName + "_USB_Init";
    	            		   }
    	            		   else{
    	            			   ipVoidName = ipVoidName + "_Init";
    	            		   }
    	            		   if(!ipFunctionName.contains(ipVoidName))
    	            			   ipFunctionName.add(ipVoidName);
	    	            	if(!ipFunctionName.contains(ipVoidName))
	    	            		ipFunctionName.add(ipVoidName);
        	            			// The instance name is the key, so a repeated instance
        	            			// replaces its earlier function name without changing its
        	            			// position.
        	            			peripheralInits.put(instanceName,ipVoidName);
        		           }
        		         }
    	             }
    		        }
      }
      /** No MX_PWR_Init for older databases and for STM32C0; STM32WBA uses SystemPower_Config */
      if(isDBversionOlderThan("DB.5.0.50")) {
      	// Map.remove(key, value) drops PWR only while it maps to MX_PWR_Init, so a
      	// SystemPower_Config entry survives these removals.
      	peripheralInits.remove("PWR", "MX_PWR_Init");
      }
      if(mcu.getFamily().equals("STM32C0")) {
    	  peripheralInits.remove("PWR", "MX_PWR_Init");
      }
      if (ipList.contains("PWR") && mcu.getFamily().equals("STM32WBA")) {
    	  // Line 97 added PWR early and line 220 may have overwritten its value in place. Removing
    	  // and re-putting it moves SystemPower_Config to the end of the peripheral order.
    	  peripheralInits.remove("PWR", "MX_PWR_Init");
          peripheralInits.put("PWR", "SystemPower_Config");
      }
      for(IP instIt : usedMiddlewareList){
    	  if(!(instIt instanceof ThirdPartySw)){
		   String instanceName = instIt.getInstanceName();
		   instIt.getInstanceName();
		   Middleware middleware = (Middleware)instIt;
		   String ipVoidName = "MX_"+middleware.getName();
		   ipVoidName = ipVoidName + "_Init";
		   // FREERTOS, THREADX and LEVELX get no middleware init entry. The FREERTOS match is
		   // case-sensitive.
		   if((!instanceName.equals("FREERTOS") && !instanceName.equalsIgnoreCase("THREADX")) && !instanceName.equalsIgnoreCase("LEVELX")){
			   middlewareInits.put(instanceName,ipVoidName);
		   }
    	  }
      }
      // This is set after every call and is never reset here.
      functionListDone = true;

           
      return result;
    }
 
 

}
