package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds the ordered list of init and process function definitions for the generated code. State
 * is held in static fields shared between calls.
 */
public class CodeGenerator {
	
	final static Logger log = LogManager.getLogger(CodeGenerator.class.getName());
	
	private static ArrayList<fctDefinition> functionList = new ArrayList<fctDefinition>();
	/**
	 * Persists across calls and is pruned of IPs no longer in use; functionList is rebuilt on each
	 * call.
	 */
	private static ArrayList<fctDefinition> allFunctionList = new ArrayList<fctDefinition>();
	
	private static String INIT_CTE = "Init";
	private static String PROCESS_CTE = "Process";
	
	/**
	 * These three lists are recomputed on each call to prepareFunctionList.
	 */
	private static List<String> listOfIpsUsedByBspBusIODriver = new ArrayList<>();
	private static List<String> listOfIpsUsedByBspCommonDriver = new ArrayList<>();
	private static List<String> listOfIpUsedByBspComponent = new ArrayList<>();

	/**
	 * Returns entries ranked so that RCC, GPIO and DMA controllers come first, then peripherals,
	 * middleware and third-party packs. Rank 0 means no init call.
	 */
	public static ArrayList<fctDefinition> prepareFunctionList(Context context) {
		// On STM32WB, RF has no init call and takes no rank. It is added on every call.
		if(MxSystem.getMxMcu().getFamily().equals("STM32WB")) {
			IP_WITHOUT_INIT.add("RF");
		}

		// A null context gives an empty name, and the per-core searches then use "".
		String contextName="";
		if(context!=null) {
			contextName=context.getName();
		}

		if(context!=null) {
			log.debug("Start prepareFunctionList("+contextName +")");
		}
		else {
			log.debug("Start prepareFunctionList()");
		}
		// Instances that never get an init entry from the default lists; used BSP IPs are appended
		// below.
		List<String> instancesToIgnore = new ArrayList<String>();
		instancesToIgnore.add("TINY_LPM");
		instancesToIgnore.add("LPBAMQUEUE");
		instancesToIgnore.add("LPBAM");
		instancesToIgnore.add("SEQUENCER");
		instancesToIgnore.add("LINKEDLIST");
		instancesToIgnore.add("SEQUENCER_M4");
		instancesToIgnore.add("SEQUENCER_M0PLUS");
		instancesToIgnore.add("ADV_TRACE");
		instancesToIgnore.add("TIMER");
		instancesToIgnore.add("MISC");
		instancesToIgnore.add("BOOTPATH");
		instancesToIgnore.add("MEMORYMAP");
		instancesToIgnore.add("COMMON_WPAN");
		instancesToIgnore.add("COMMON_BLE");

		List<String> ipList=getListOfUsedInstances(context);


		int i=1;
		int j=1;

		listOfIpUsedByBspComponent=getListOfIPUsedWithBsp(context);

		listOfIpsUsedByBspBusIODriver=computeListOfIpsUsedByBspBusIODriver(context);
		listOfIpsUsedByBspCommonDriver=computeListOfIpsUsedByBspCommonDriver();

		LinkedHashMap<String, LinkedHashMap<String, String>> defaultList = getDefaultFunctionList(context);

		// Merging the common-driver IPs in means every later check against the bus IO list covers
		// both kinds.
		listOfIpsUsedByBspBusIODriver.addAll(getListOfIpsUsedByBspCommonDriver());

		List<fctDefinition> unusedIP = new ArrayList<fctDefinition>();
		List<String> listOfUsedIPsWithMw = getListOfIpsUsedByMW();
		List<String> listOfUsedIPsWithBSP = getListOfIpsUsedByBSP();

		// An entry survives only if its IP is not ignored, not LPBAM* or BOOTPATH*, still used,
		// and not claimed by middleware or BSP drivers. In multi-context mode, entries of another
		// core and RCC are kept even when the IP is not in ipList.
		if(!allFunctionList.isEmpty())
		{
			// keep the functions of IPs still in use, collect the others for removal
			for(fctDefinition fct:allFunctionList) {

				if(instancesToIgnore.contains(fct.getIpName())==false
						&&fct.getIpName().startsWith("LPBAM")==false
						&&fct.getIpName().startsWith("BOOTPATH")==false
						&&(isMCUMultiContext()==false || 
						ipList.contains(fct.getIpName())==true ||
						!fct.getCore().equals(contextName) ||
						fct.getIpName().equals("RCC"))
						&&(isMCUMultiContext()==true || 
						ipList.contains(fct.getIpName())==true 
						)
						&&listOfUsedIPsWithMw.contains(fct.getIpName())==false
						&&listOfIpsUsedByBspBusIODriver.contains(fct.getIpName())==false
						&&listOfIpsUsedByBspCommonDriver.contains(fct.getIpName())==false)
				{
					continue;
				}
				unusedIP.add(fct);
			}

			// Removal runs after the scan, because removing inside the for-each would throw
			// ConcurrentModificationException.
			for(fctDefinition fct:unusedIP) {
				allFunctionList.remove(fct);
			}

		}
		// check if Bsp is used
		List<String> listOfUsedBspIp = getListOfUsedBspIp();
		// A used BSP IP with no entry yet gets a rank-0 entry with no generated code. Listing it
		// in IP_WITHOUT_INIT keeps it out of ranking, and listing it in instancesToIgnore keeps
		// the default lists from adding it again. The existence test is a substring match on the
		// IP name.
		for(String bspIp:listOfUsedBspIp) {

			IP ip=MxSystem.getMxMcu().getIP(bspIp);
			boolean isBspExist=allFunctionList.stream()
					.anyMatch(c -> c.getIpName().contains(bspIp));

			if(!isBspExist&&ip.isUsed()){
				fctDefinition bspFct = new fctDefinition(0, bspIp, bspIp, "", true,"HAL",contextName);
				bspFct.setGenCode(false);
				allFunctionList.add(bspFct);
				IP_WITHOUT_INIT.add(bspIp);
			}

			instancesToIgnore.add(bspIp);
		}


		functionList=getFunctionList(contextName);

		i=functionList.size()+1;

		// Renumbers ranks 1..n, skipping IPs without init (except PWR on STM32WBA), and leaves i
		// as the next free rank. With 5 functions of which 2 have no init, ranks are 1..3 and i is
		// 4.
		for(fctDefinition fct : functionList) {

			if(!IP_WITHOUT_INIT.contains(fct.getIpName()) 
					|| (fct.getIpName().equals("PWR") && (MxSystem.getMxMcu().getFamily().equals("STM32WBA")))) {

				fct.setRank(j);
				j++;
			}
			else {
				i--;
			}
		}

		// Counts the fixed entries (RCC, GPIO, DMA controllers) inserted so far. Each insertion
		// shifts the other ranked entries by firstAdded+1, so the shifts are 1, 2, 3 for the first
		// three insertions, and an entry ranked 1 ends at 7.
		int firstAdded=0; // track if fiest Init have been added


		// defaultList must hold "Peripherals", "Middlewares" and "ThirdParties", or the loops
		// below throw NullPointerException.
		LinkedHashMap<String, String> periphInits = defaultList.get("Peripherals");

		//add RCC
		fctDefinition fct=searchFunctionDefPerCore("RCC",contextName);
		if(fct==null) {
			String driver=getDriverToBeUsed("RCC");
			fct=new fctDefinition(i, "RCC","RCC", periphInits.get("RCC"), null,driver,contextName); // RCC must be first one
			// RCC is added only when the defaults give it an init function; it is never static.
			if(fct.getFunctionName()!=null) {
				fct.setCore(contextName);
				fct.setIsStatic(false);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("RCC")
							&&!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().startsWith("BDMA")
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().equals("LINKEDLIST")
							&&!f.getIpName().startsWith("LPDMA")
							&&!IP_WITHOUT_INIT.contains(f.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
					}
				}

				firstAdded++;
				i++;
			}			
		}

		// Add GPIO
		if(isGPIOUsed(contextName)||isFreePinAsBsp(context)) {
			fct=searchFunctionDefPerCore("GPIO",contextName);
			if(fct==null) {
				fct=new fctDefinition(i, "GPIO","GPIO", periphInits.get("GPIO"), false);
				fct.setCore(contextName);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("RCC")
							&&!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().startsWith("BDMA")
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().equals("LINKEDLIST")
							&&!f.getIpName().startsWith("LPDMA")
							&&!IP_WITHOUT_INIT.contains(f.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
						// GPIO takes the pre-shift rank of an entry that now ranks below it, so it
						// lands ahead of the ordinary peripherals.
						if(fct.getRank() > f.getRank()) {
							fct.setRank(r);
						}
					}
				}
				firstAdded++;
				i++;
			}
		}

		if(isGPDMAUsed(contextName)) {

			// Each GPDMA instance is added only if it is in the context's used instances.
			if(ipList.contains("GPDMA1")) {
				fct=searchFunctionDefPerCore("GPDMA1",contextName); // GPDMA1
				if(fct==null) {
					fct=new fctDefinition(i, "GPDMA1","GPDMA", periphInits.get("GPDMA1"),false);
					fct.setCore(contextName);
					functionList.add(fct);
					// update rank
					for(fctDefinition f:functionList) {
						if(!f.getIpName().equals("RCC")
								&&!f.getIpName().equals("GPIO")
								&&!f.getIpName().equals("DMA")
								&&!f.getIpName().startsWith("BDMA")
								&&!f.getIpName().startsWith("GPDMA")
								&&!f.getIpName().startsWith("HPDMA")
								&&!f.getIpName().equals("MDMA")
								&&!f.getIpName().equals("LINKEDLIST")
								&&!f.getIpName().startsWith("LPDMA")
								&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
							int r = f.getRank();
							f.setRank(r+firstAdded+1);
							// Only on a collision does the new DMA entry take the old rank of the
							// shifted entry.
							if(fct.getRank() == f.getRank()) {
								fct.setRank(r);
							}
						}
					}

					firstAdded++;
					i++;
				}
			}
			if(ipList.contains("GPDMA2")) {
				fct=searchFunctionDefPerCore("GPDMA2",contextName); // GPDMA2
				if(fct==null) {
					fct=new fctDefinition(i, "GPDMA2","GPDMA", periphInits.get("GPDMA2"),false);
					fct.setCore(contextName);
					functionList.add(fct);
					// update rank
					for(fctDefinition f:functionList) {
						if(!f.getIpName().equals("RCC")
								&&!f.getIpName().equals("GPIO")
								&&!f.getIpName().equals("DMA")
								&&!f.getIpName().startsWith("BDMA")
								&&!f.getIpName().startsWith("GPDMA")
								&&!f.getIpName().startsWith("HPDMA")
								&&!f.getIpName().equals("MDMA")
								&&!f.getIpName().equals("LINKEDLIST")
								&&!f.getIpName().startsWith("LPDMA")
								&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
							int r = f.getRank();
							f.setRank(r+firstAdded+1);
						}
					}

					firstAdded++;
					i++;
				}
			}
		}

		if(isHPDMAUsed(contextName)) {
			if(ipList.contains("HPDMA1")) {
				fct=searchFunctionDefPerCore("HPDMA1",contextName); // HPDMA1
				if(fct==null) {
					fct=new fctDefinition(i, "HPDMA1","HPDMA", periphInits.get("HPDMA1"),false);
					fct.setCore(contextName);
					functionList.add(fct);
					// update rank
					for(fctDefinition f:functionList) {
						if(!f.getIpName().equals("RCC")
								&&!f.getIpName().equals("GPIO")
								&&!f.getIpName().equals("DMA")
								&&!f.getIpName().startsWith("BDMA")
								&&!f.getIpName().startsWith("GPDMA")
								&&!f.getIpName().startsWith("HPDMA")
								&&!f.getIpName().equals("MDMA")
								&&!f.getIpName().equals("LINKEDLIST")
								&&!f.getIpName().startsWith("LPDMA")
								&&!IP_WITHOUT_INIT.contains(fct.getIpName())
								&&!(f.getIpName().equals("PWR") && MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
							int r = f.getRank();
							f.setRank(r+firstAdded+1);
							if(fct.getRank() == f.getRank()) {
								fct.setRank(r);
							}
						}
					}

					firstAdded++;
					i++;
				}
			}
			if(ipList.contains("HPDMA2")) {
				fct=searchFunctionDefPerCore("HPDMA2",contextName); // HPDMA2
				if(fct==null) {
					fct=new fctDefinition(i, "HPDMA2","HPDMA", periphInits.get("HPDMA2"),false);
					fct.setCore(contextName);
					functionList.add(fct);
					// update rank
					for(fctDefinition f:functionList) {
						if(!f.getIpName().equals("RCC")
								&&!f.getIpName().equals("GPIO")
								&&!f.getIpName().equals("DMA")
								&&!f.getIpName().startsWith("BDMA")
								&&!f.getIpName().startsWith("GPDMA")
								&&!f.getIpName().startsWith("HPDMA")
								&&!f.getIpName().equals("MDMA")
								&&!f.getIpName().equals("LINKEDLIST")
								&&!f.getIpName().startsWith("LPDMA")
								&&!IP_WITHOUT_INIT.contains(fct.getIpName())
								&&!(f.getIpName().equals("PWR") && MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
							int r = f.getRank();
							f.setRank(r+firstAdded+1);
						}
					}

					firstAdded++;
					i++;
				}
			}
			if(ipList.contains("HPDMA3")) {
				fct=searchFunctionDefPerCore("HPDMA3",contextName); // HPDMA3
				if(fct==null) {
					fct=new fctDefinition(i, "HPDMA3","HPDMA", periphInits.get("HPDMA3"),false);
					fct.setCore(contextName);
					functionList.add(fct);
					// update rank
					for(fctDefinition f:functionList) {
						if(!f.getIpName().equals("RCC")
								&&!f.getIpName().equals("GPIO")
								&&!f.getIpName().equals("DMA")
								&&!f.getIpName().startsWith("BDMA")
								&&!f.getIpName().startsWith("GPDMA")
								&&!f.getIpName().startsWith("HPDMA")
								&&!f.getIpName().equals("MDMA")
								&&!f.getIpName().equals("LINKEDLIST")
								&&!f.getIpName().startsWith("LPDMA")
								&&!IP_WITHOUT_INIT.contains(fct.getIpName())
								&&!(f.getIpName().equals("PWR") && MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
							int r = f.getRank();
							f.setRank(r+firstAdded+1);
						}
					}
					firstAdded++;
					i++;
				}
			}
		}

		if(isLPDMAUsed(contextName)) {
			fct=searchFunctionDefPerCore("LPDMA1",contextName); // LPDMA1
			if(fct==null) {
				fct=new fctDefinition(i, "LPDMA1","LPDMA", periphInits.get("LPDMA1"),false);
				fct.setCore(contextName);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("RCC")
							&&!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().startsWith("BDMA")
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().equals("LINKEDLIST")
							&&!f.getIpName().startsWith("LPDMA")
							&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
						if(fct.getRank() == f.getRank()) {
							fct.setRank(r);
						}
					}
				}

				firstAdded++;
				i++;
			}
		}


		if(isBDMAUsed(contextName)) {
			fct=searchFunctionDefPerCore("BDMA",contextName); // BDMA
			if(fct==null) {
				fct=new fctDefinition(i, "BDMA","BDMA", periphInits.get("BDMA"),false);
				fct.setCore(contextName);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("RCC")
							&&!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().startsWith("BDMA")
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().equals("LINKEDLIST")
							&&!f.getIpName().startsWith("LPDMA")
							&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
						if(fct.getRank() == f.getRank()) {
							fct.setRank(r);
						}
					}
				}

				firstAdded++;
				i++;
			}
		}

		if(isBDMA1Used(contextName)) {
			fct=searchFunctionDefPerCore("BDMA1",contextName); // BDMA1
			if(fct==null) {
				fct=new fctDefinition(i, "BDMA1","BDMA1", periphInits.get("BDMA1"),false);
				fct.setCore(contextName);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("RCC")
							&&!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().startsWith("BDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("LPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
						if(fct.getRank() == f.getRank()) {
							fct.setRank(r);
						}
					}
				}

				firstAdded++;
				i++;
			}
		}
		if(isBDMA2Used(contextName)) {
			fct=searchFunctionDefPerCore("BDMA2",contextName); // BDMA2
			if(fct==null) {
				fct=new fctDefinition(i, "BDMA2","BDMA2", periphInits.get("BDMA2"),false);
				fct.setCore(contextName);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("RCC")
							&&!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().startsWith("BDMA")
							&&!f.getIpName().startsWith("LPDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().equals("LINKEDLIST")
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
						if(fct.getRank() == f.getRank()) {
							fct.setRank(r);
						}
					}
				}

				firstAdded++;
				i++;
			}
		}

		if(isDMAUsed(contextName)) {
			fct=searchFunctionDefPerCore("DMA",contextName); // DMA
			if(fct==null) {
				fct=new fctDefinition(i, "DMA","DMA", periphInits.get("DMA"),false);
				fct.setCore(contextName);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("RCC")
							&&!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().equals("BDMA")
							&&!f.getIpName().startsWith("LPDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().equals("LINKEDLIST")															
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
						// Here the new entry also takes the old rank when its rank is above the
						// shifted one, not only on a tie.
						if(fct.getRank() >= f.getRank()) {
							fct.setRank(r);
						}
					}
				}
				firstAdded++;
				i++;
			}
		}

		if(isMDMAUsed(contextName)) {
			fct=searchFunctionDefPerCore("MDMA",contextName); // MDMA
			if(fct==null) {
				fct=new fctDefinition(i, "MDMA","MDMA", periphInits.get("MDMA"),false);
				fct.setCore(contextName);
				functionList.add(fct);
				// update rank
				for(fctDefinition f:functionList) {
					if(!f.getIpName().equals("GPIO")
							&&!f.getIpName().equals("DMA")
							&&!f.getIpName().startsWith("BDMA")
							&&!f.getIpName().equals("MDMA")
							&&!f.getIpName().startsWith("GPDMA")
							&&!f.getIpName().startsWith("LPDMA")
							&&!f.getIpName().startsWith("HPDMA")
							&&!IP_WITHOUT_INIT.contains(fct.getIpName())) {
						int r = f.getRank();
						f.setRank(r+firstAdded+1);
					}
				}
				firstAdded++;
				i++;
			}
		}

		for(String instance : periphInits.keySet()) {
			if (instancesToIgnore.contains(instance)) {
				continue;
			}

			fct=searchFunctionDefPerCore(instance,contextName);

			IP ip = MxSystem.getMxMcu().getIP(instance);

			// RCC, GPIO and DMA-type instances are handled above and never added here. IPs driven
			// by BSP bus or common drivers get no entry either.
			if(fct==null
					&&!instance.equals("RCC") 
					&&!instance.equals("GPIO")
					&&!instance.equals("DMA")
					&&!instance.startsWith("BDMA")
					&&!instance.equals("MDMA")
					&&!instance.startsWith("GPDMA")
					&&!instance.startsWith("HPDMA")
					&&!instance.startsWith("LPDMA")
					&&listOfIpsUsedByBspBusIODriver.contains(ip.getInstanceName())==false
					&&listOfIpsUsedByBspCommonDriver.contains(ip.getInstanceName())==false) {

				String driver=getDriverToBeUsed(ip.getInstanceName());
				fct=new fctDefinition(i, instance, ip.getName(), periphInits.get(instance), null,driver,contextName);
				// when function is newly added to List. Specify context 

				fct.setCore(contextName);

				functionList.add(fct);
				// init of IPs used by BSP is not generated
				if(listOfIpUsedByBspComponent.contains(fct.getIpName()) || listOfUsedIPsWithBSP.contains(fct.getIpName())) {
					fct.setIsNotGenerated(true);
					fct.setBspUsed(true);
					fct.setIsStatic(false);
				}
				
				if(instance.equals("RCC")) {
					fct.setIsStatic(false);	
				}
				
				
				// IPs without init take no rank, except PWR on STM32WBA
				if(!IP_WITHOUT_INIT.contains(ip.getName()) || 
						(fct.getIpName().equals("PWR") && MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
					i++;
				}
			}
			else if(fct!=null
					&&periphInits.get(instance)!=null 
					&&listOfIpsUsedByBspBusIODriver.contains(ip.getInstanceName())==false) {
				fct.setFunctionName(periphInits.get(instance));
				// when function already exist .
				if(listOfUsedIPsWithBSP.contains(instance)) {

					fct.setBspUsed(true);
					
					if(isIsFirstsave()) {
						fct.setIsNotGenerated(true);
						fct.setIsStatic(false);
					}
				}

			}

			// With LoRaWAN, Sigfox or SUBGHZ, the IPCC and SUBGHZ inits are not generated.
			if((useLorawan(context) || useSIGFOX(context) || useSUBGHZ(context)) &&(instance.equals("IPCC") || instance.equals("SUBGHZ"))) {
				fct.setIsNotGenerated(true);
				fct.setIsStatic(false);
			}

		}

		LinkedHashMap<String, String> mwdphInits = defaultList.get("Middlewares");
		for(String instance : mwdphInits.keySet()) {
			if (instancesToIgnore.contains(instance)) {
				continue;
			}

			fct=searchFunctionDefPerCore(instance,contextName);
			if(fct==null) {
				IP ip = MxSystem.getMxMcu().getIP(instance);
				String driver=getDriverToBeUsed(ip.getInstanceName());
				fct=new fctDefinition(i, instance, ip.getName(), mwdphInits.get(instance), null,driver,contextName);
				fct.setCore(contextName);

				// STM32_WPAN and STM32_BLE always use APPE_Init, whatever the default list holds.
				if(fct!=null && ("STM32_WPAN".equals(instance) || "STM32_BLE".equals(instance))) {
					fct.setFunctionName("APPE_Init");
				}
				fct.setIpType("middleware");
				functionList.add(fct);
				i++;
			}
			else if("STM32_WPAN".equals(instance) || "STM32_BLE".equals(instance)){
				fct.setFunctionName("APPE_Init");
			}

			// Middleware inits are called from outside, so they are not static; on STM32WBA the
			// RTC init is made non-static as well.
			if(fct!=null) {
				fct.setIsStatic(false);
				fctDefinition rtc=searchFunctionDefPerCore("RTC",contextName);
				if(MxSystem.getMxMcu().getFamily().equals("STM32WBA") && rtc!=null) {
					rtc.setIsStatic(false);
				}
			}
		}

		// Re order init sequence
		ArrayList<fctDefinition> tmp = new ArrayList<fctDefinition>();

		tmp.addAll(functionList);

		int zeroRankedFct = 0;
		for (fctDefinition function : functionList) {
			if (function.getRank() == 0) {
				zeroRankedFct++;
			}
		}
		
		int zeroIndex = functionList.size() - zeroRankedFct;
		// Each entry moves to index rank-1, and rank-0 entries are packed after the ranked ones.
		// With 6 entries of which 2 have rank 0, the ranked ones fill indices 0..3 and the rank-0
		// ones go to 4 and 5. An entry whose rank is negative or above the list size is not
		// placed, and the slot it would fill keeps its earlier entry.
		for (fctDefinition function : tmp) {
			int rank = function.getRank();
			if (rank> 0 && rank <= functionList.size()) {
				functionList.set(rank - 1, function);
			}
			else if (rank == 0) {
				functionList.set(zeroIndex, function);
				zeroIndex++;

			}
		}

		//3rd Party Init Function:
		List<fctDefinition> functionListToRemove = new ArrayList<fctDefinition>(); 
		for(fctDefinition functionListItem:functionList) {
			if(functionListItem.getIpType().contentEquals("thirdparty")) {
				functionListToRemove.add(functionListItem);
			}
		}

		for(fctDefinition functionListItem:functionListToRemove) {
			functionList.remove(functionListItem);
		}
		// Ranks are renumbered only when third-party entries were removed; otherwise i keeps its
		// value from the loops above.
		j=1;
		if(!functionListToRemove.isEmpty()) {
			// Renumber rank order
			for(fctDefinition function : functionList) {
				if(!IP_WITHOUT_INIT.contains(function.getIpName()) || (function.getIpName().equals("PWR") && MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
					function.setRank(j);
					j++;
				}
			}
			i=functionList.size()+1;
		}

		LinkedHashMap<String, String> swPackInits = defaultList.get("ThirdParties");

		for(String instance : swPackInits.keySet()) {
			if (instancesToIgnore.contains(instance)) {
				continue;
			}

			String fctName = swPackInits.get(instance);

			// The IP found for a third-party instance must be a ThirdPartySw, or the cast throws
			// ClassCastException.
			ThirdPartySw ip = (ThirdPartySw) MxSystem.getMxMcu().getIP(instance);

			boolean isfunctionGenerated=false;
			boolean generatedCode=true;
			fctDefinition crtFct=null;

			for(fctDefinition functionListItem : functionListToRemove) {
				if(functionListItem.getFunctionName().contentEquals(fctName)) {
					crtFct=functionListItem;
					break;
				}
			}

			if(crtFct!=null) {
				isfunctionGenerated = crtFct.getIsNotGenerated();
				generatedCode = crtFct.getGenCode();
			}

			// The init entry takes rank i and its process entry i+1. i is not advanced here, so
			// every pack gets the same pair.
			fct=new fctDefinition(i, instance, ip.getName(), fctName, isfunctionGenerated);
			fct.setCore(contextName);
			fct.setIpType("thirdparty");
			fct.setGenCode(generatedCode);
			fct.setIsStatic(false);

			functionList.add(fct);

			//add the process function

			String userProcess=fctName.replace(INIT_CTE, PROCESS_CTE);	

			crtFct=null;
			isfunctionGenerated=false;

			for(fctDefinition functionListItem : functionListToRemove) {
				if(functionListItem.getFunctionName().contentEquals(userProcess)) {
					crtFct=functionListItem;
					break;
				}
			}

			if(crtFct!=null) {
				isfunctionGenerated = crtFct.getIsNotGenerated();
				generatedCode = crtFct.getGenCode();
			}
			else {
				// Without this reset, a process entry with no earlier match would inherit the flag
				// of its init entry.
				generatedCode = true;
			}

			fct=new fctDefinition(i+1, instance, ip.getName(), userProcess, false);
			fct.setCore(contextName);
			fct.setIpType("thirdparty");
			fct.setIsStatic(false);
			fct.setGenCode(generatedCode);
			functionList.add(fct);	
		}

		log.debug("End prepareFunctionList()");

		// Listeners are notified before duplicates are removed and the list is sorted.
		MxSystem.MxFirePropertyChange("FctUpdates", "", "Never Mind");

		functionList=removeDoublons(functionList);
		
		functionList=sortFunctionList(functionList);

		return functionList;
	}

}
