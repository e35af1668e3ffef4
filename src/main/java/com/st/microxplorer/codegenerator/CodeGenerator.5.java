package com.st.microxplorer.codegenerator;

import com.st.components.util.FilesUtils;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All state is static, so every generation step in the process shares it, and the collected lists
 * keep growing until something clears them.
 */
public class CodeGenerator {

	private static ProjectSettings projectSettings = new ProjectSettings();

	private static boolean freePinsAsAnalog = false;
	private static boolean cleanEnv = true;
	private static String targetToolChain = "IAR";
	private static String targetToolChainVersion = "8.32";
	private static String corePattern = "ARM CORTEX-";
	/** Trustzone flags: project restricted to the secure or to the non-secure target */
	private static boolean NonSecureOnlyProject = false;
	private static boolean SecureOnlyProject = false;

	private static Map<Context,List<CodeInput>> m_BspCommonDriverByContext = new HashMap<>();
	private static Map<Context,List<CodeInput>> m_BspCommonDriverCodeInputByContext = new HashMap<>();
	private static Map<String,List<CodeInput>> m_BspCommonDriverMerged = new HashMap<>();
	private static ArrayList<String> preOsInitFct = new ArrayList<>();
	private static ArrayList<String> postOsInitFct = new ArrayList<>();
	private static List<String> includesFilesByMw = new ArrayList<>();
	private static boolean rtosUsed = false;
	
	

	private static List<CodeInput> getSpecificTmpCodeInput(String ipName, Context context) {
		List<CodeInput> result = new ArrayList<CodeInput>();
		Mcu mcu = MxSystem.getMxMcu();
		IP ip = mcu.getIP(ipName);
		if( ip instanceof Middleware) 
		{
			Middleware sw = (Middleware) ip;
			ContextAllowed contextAllowed = ip.getContextAllowed();
			ContextAllowed.ContextSplit contextSplit = contextAllowed.getActiveSplit();
			List<Context> contexts = contextSplit.getContexts();

			if(!contexts.contains(context))
				return result;

			List<CodeInput> codeInputList = new ArrayList();
			codeInputList = sw.getSpecificCodeInput(ipName, context);
			int i = 0;
			for (CodeInput input: codeInputList) {

				// && binds tighter than ||, so an input is kept when its template ends with
				// "_tmp_c.ftl" or its output ends with ".tmp". Since i always equals the list
				// size, add(i, input) appends in source order.
				if(input.getTemplate() != null && input.getTemplate().endsWith("_tmp_c.ftl") || input.getOutputFile() != null && input.getOutputFile().endsWith(".tmp")) {
					result.add(i, input);
					i++;
				}
			}

		}
		return result;
	}

	private static void mergeBspCommonDriver(List<Context> contexts) throws DbException {
		m_BspCommonDriverByContext.clear();

		int nbLed = 0;
		int nbButton = 0;
		List<CodeInput> bspCommonDriver = new ArrayList<CodeInput>();
		List<String> ipList = new ArrayList<String>();
		String boardFolderName = "";
		String boardName = MxSystem.getMxBoard().getBspBoardFolderName();
		Mcu mcu = MxSystem.getMxMcu();
		
		// ipList collects the used IPs of every context. Each context pass below then tests all of
		// them, and getSpecificCodeInput drops the ones not allowed in that context. An IP used by
		// two contexts appears twice.
		for (Context context : contexts) {
			
			ipList.addAll(getListOfUsedIpsWithRtosFirst(context,mcu));
		}

		for (Context context : contexts) {
			bspCommonDriver = new ArrayList<CodeInput>();
			for (Iterator<String> ipIt = ipList.iterator(); ipIt.hasNext();) {

				String targetPeriph=ipIt.next();
				IP ip = mcu.getIP(targetPeriph.toUpperCase());
				if(ip instanceof Middleware || ip instanceof ThirdPartySw) {
					// The cast assumes ThirdPartySw is a Middleware subtype.
					Middleware sw =(Middleware) ip;

					// This call also appends to preOsInitFct and postOsInitFct, and may add to
					// includesFilesByMw, so merging BSP drivers changes those lists too.
					if (!getSpecificCodeInput(targetPeriph,context).isEmpty()) {
						bspCommonDriver.addAll(sw.getCodeInputForBspCommonDriver());

						// The last IP with a positive count wins; counts are not summed. IPs
						// reporting 2 and then 3 LEDs give NumberOfLed = 3.
						if (sw.getNbLedForBspCommon() > 0) {
							nbLed = sw.getNbLedForBspCommon();
						}
						if (sw.getNbButtonForBspCommon() > 0) {
							nbButton = sw.getNbButtonForBspCommon();
						}
					}
					if (sw.isExtiDriverUsed()) {
						addPppUsedModules("EXTI");
					}

				}
			}

			// Only contexts with at least one BSP input get a key. Steps 150 and 204 use that key
			// as their filter.
			if(!bspCommonDriver.isEmpty())
				m_BspCommonDriverCodeInputByContext.put(context, bspCommonDriver);
		}

		bspCommonDriver = new ArrayList<CodeInput>();

		Set<Context> keys = m_BspCommonDriverCodeInputByContext.keySet();
		for ( Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
			Context key = (Context)iterator.next();
			if (m_BspCommonDriverCodeInputByContext.get(key) != null) {
				bspCommonDriver.addAll(m_BspCommonDriverCodeInputByContext.get(key));
			}
		}

		// Every context that has its own inputs gets the union of all contexts' inputs, merged and
		// pointed at that context's BSP output directory.
		for (Context context : contexts) {
			if(!(bspCommonDriver == null || bspCommonDriver.isEmpty()))
			{

				if(MxSystem.getMxBoard().isCustom() ==true)
				{
					boardFolderName ="Core/";
				}
				else
				{
					boardFolderName = "Drivers/BSP/"+boardName;
				}

				List<CodeInput> merged = new ArrayList<>();
				SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
				merged.addAll(swIpConfigManager.mergeCodeInputList(bspCommonDriver));
				for (CodeInput codeInput : merged) {
					swIpConfigManager.updateOutputDir(codeInput, "BSP_COMMON_DRIVER", boardName, context);
				}
				if (m_BspCommonDriverCodeInputByContext.get(context) !=null)
				{
					m_BspCommonDriverByContext.put(context, merged);
				}
			}
		}

		keys = m_BspCommonDriverByContext.keySet();
		List<CodeInput> allCodeInputs = new ArrayList<>();
		for ( Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
			Context key = (Context)iterator.next();
			allCodeInputs.addAll(m_BspCommonDriverByContext.get(key));
		}


		// A null context merges across all contexts. The LED and button counts are written into
		// every final input as strings.
		SWIPConfigManager swIpConfigManager = new SWIPConfigManager(null);        
		List<CodeInput> mergedCodeInputs = swIpConfigManager.MergeCodeInput(allCodeInputs);
		List<CodeInput> finalCodeInputs = swIpConfigManager.mergeCodeInputList(mergedCodeInputs);
		for (CodeInput codeInput : finalCodeInputs) {            
			codeInput.updateVariable("NumberOfLed", new Variable("NumberOfLed", String.valueOf(nbLed)));
			codeInput.updateVariable("NumberOfButton", new Variable("NumberOfButton", String.valueOf(nbButton)));            
		}
		m_BspCommonDriverMerged.put("merged",finalCodeInputs);

		if (m_BspCommonDriverMerged.get("merged") !=null && !m_BspCommonDriverMerged.get("merged").isEmpty())
		{
			// Put is only called for keys this loop is already walking, which replaces values
			// without a structural change, so iterating the key set here does not throw
			// ConcurrentModificationException. Adding a new key inside this loop would.
			for ( Iterator iterator = keys.iterator(); iterator.hasNext(); ) {

				Context key = (Context)iterator.next();
				List<CodeInput> shareable = new ArrayList<>();
				List<CodeInput> codeInputs = m_BspCommonDriverMerged.get("merged");
				Map<Context,List<CodeInput>> confForContext = new HashMap<>();
				String shortName = key.getShortName();
				List<CodeInput> conf = new ArrayList<>();
				String fileName = "";
				for (CodeInput codeInput : codeInputs) {
					fileName = codeInput.getOriginalOutputFile();
					// Config headers, or every file when the library is used as reference, go only
					// to the context whose short name appears in the file name. Other files are
					// shared, deduplicated with equals().
					if(fileName.contains("conf.h") || isUseLibraryAsReference())
					{
						if(fileName.contains(shortName))
						{
							conf.add(codeInput);
							confForContext.put(key, conf);
						}
					}
					else
					{
						if (!shareable.contains(codeInput)) {
							shareable.add(codeInput);
						}

					}
				}

				if (m_BspCommonDriverCodeInputByContext.get(key) !=null)
				{
					m_BspCommonDriverByContext.put(key, shareable);
					// The full list stays under "merged", and each context's config files are
					// stored under its short name in the same map.
					m_BspCommonDriverMerged.put(shortName,conf);
				}
			}
		}

	}

	public static void cleanDirectory() throws IOException {

		String f_separator = File.separator;
		String userFolder =  projectSettings.getWorkSpace().replace("/", f_separator) + f_separator ;

		Mcu mcu = MxSystem.getMxMcu();

		if(cleanEnv)
		{
			File srcDir=new File(projectSettings.getWorkSpace());
			// listFiles() returns null when the workspace is not a readable directory, so the loop
			// needs the workspace to exist.
			File[] dirContents = srcDir.listFiles();
			for (File f : dirContents) {
				if (f.isFile()) {
					if (f.getName().endsWith(".tmp") || f.getName().endsWith("_tmp.c")) {
						FilesUtils.delete(f);

					}
				} else if (f.isDirectory()) {
					cleanDir(f);
				}
			}

			// check if folder Tmp is exist and if will be empty
			File tmpDir  = new File (userFolder + projectSettings.getTmpFolder());

			if(tmpDir.isDirectory() && tmpDir.exists()) {
				//delete folders tmp
				if(tmpDir.listFiles().length == 0) {
					deleteDir(tmpDir);

				}
			}


			List<Context> contextList = mcu.getContexts();
			// For each context delete its tmp folder

			for(Context context : contextList) {
				// Builds the per-core folder name from the core name. "ARM Cortex-M4" gives "CM4"
				// and "ARM Cortex-M0+" gives "CM0PLUS".
				String dirByCore = "C"+context.getCoreName().toUpperCase().replace(corePattern,"").replace("0P", "0PLUS").replace("+", "PLUS");
				
				// In a single-core multi-cube layout, when TrustZone is off or that layout
				// supports it, the tmp folder sits under the context name instead.
				if ((mcu.getCores().size() == 1) && isMultiCubeProjectStructure() && (isTZEnabledMultiCubeProjectStructure() || !mcu.getTrustZoneEnable() ) ){
					dirByCore = context.getName();
				}
				
				tmpDir = new File (userFolder + f_separator + dirByCore + f_separator + projectSettings.getTmpFolder());
				if(tmpDir.isDirectory() && tmpDir.exists()) {
					//delete folders tmp present into Tmp core
					deleteDir(tmpDir);
				}
			}
			if (mcu.getTrustZoneEnable()==true)
			{
				List<String> dirList = new ArrayList<>();
				
				//run for only required projet target.
				if(SecureOnlyProject) {
					dirList.add("Secure");
					dirList.add("Secure_nsclib");
				}else if ( NonSecureOnlyProject) {
					dirList.add("NonSecure");
				}else {
					dirList.add("Secure");
					dirList.add("NonSecure");
					dirList.add("Secure_nsclib");
				} 
				
				for (String dirByCore: dirList) {
					// STM32MP2 keeps its TrustZone targets under an extra CM33 folder.
					if(mcu.getFamily().equalsIgnoreCase("STM32MP2"))
						tmpDir=new File (userFolder + f_separator + "CM33" + f_separator +dirByCore + f_separator + projectSettings.getTmpFolder());
					else
						tmpDir=new File (userFolder + f_separator +dirByCore + f_separator + projectSettings.getTmpFolder());

					if(tmpDir.isDirectory() && tmpDir.exists()) {
						//delete folders tmp present into Tmp core
						deleteDir(tmpDir);
					}
				}
			}
		}
	}

	private static Map<String,List> getAllRteCodeInput(Mcu mcu, Context context){
		Map<String,List> rteInputs = new HashMap<>();
		List<ThirdPartySw> listOfThirdParty = mcu.getThirdParties();
		List<Context> contexts = mcu.getContexts();
		List<String> cores = mcu.getCores();
		Map<String,List> inputs;
		CodeInput codeInput;
		List<String> currentValues;
		List<String> newValues;
		// With one context, every third-party component contributes. Otherwise only those whose
		// context short name matches are used. RTEdatas entries are merged without duplicates.
		if(contexts.size() == 1) {
			for(ThirdPartySw sw: listOfThirdParty) {
				codeInput = sw.getRteCodeInput(context);
				if (codeInput != null) {
					inputs = codeInput.getComponents();
					if (inputs != null && inputs.get("RTEdatas") !=null) {
						if(rteInputs.get("RTEdatas")==null) {
							rteInputs.putAll(inputs);
						}else {
							currentValues = rteInputs.get("RTEdatas");
							newValues = inputs.get("RTEdatas");
							for(String s:newValues) {
								if(!currentValues.contains(s)) {
									currentValues.add(s);
								}
							}
						}
					}
				}
			}
		}else {
			// The same scan repeats once per core. The contains() check keeps repeats from adding
			// entries.
			for(String core : cores) {
				for(ThirdPartySw sw: listOfThirdParty) {
					if(sw.getContextShortName().contentEquals(context.getShortName())) {
						codeInput = sw.getRteCodeInput(context);
						if (codeInput != null) {
							inputs = codeInput.getComponents();
							if (inputs != null && inputs.get("RTEdatas") !=null) {
								if(rteInputs.get("RTEdatas")==null) {
									rteInputs.putAll(inputs);
								}else {
									currentValues = rteInputs.get("RTEdatas");
									newValues = inputs.get("RTEdatas");
									for(String s:newValues) {
										if(!currentValues.contains(s)) {
											currentValues.add(s);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return rteInputs;
	}


	private static void cleanDir(File dir) throws IOException{
		if(cleanEnv) {
			String f_separator = File.separator;
			String userFolder = projectSettings.getWorkSpace().replace("/", f_separator) + f_separator ;

			// Plain string prefix tests, so "Secure" also matches "Secure_nsclib". Folders outside
			// these prefixes are not scanned, and their tmp files stay.
			if ( (dir.getAbsolutePath().startsWith(userFolder + "Src"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "Middlewares"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "Core"+ f_separator +"Src"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "NonSecure"+f_separator+"Core"+f_separator+"Src"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "Secure"+f_separator+"Core"+f_separator+"Src"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "NonSecure"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "Secure"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "NonSecure"+f_separator+"Core"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "Secure"+f_separator+"Core"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "NonSecure"+f_separator+"Core"+f_separator+"Src"))
					|| (dir.getAbsolutePath().startsWith(userFolder + "Secure"+f_separator+"Core"+f_separator+"Src"))
					|| (dir.getAbsolutePath().startsWith(userFolder + projectSettings.getTmpFolder()))
					|| (dir.getAbsolutePath().startsWith(userFolder + "Core"))
					|| (dir.getAbsolutePath().startsWith(userFolder + f_separator + "Src"))	
					) {
				
				File[] srcDir = dir.listFiles();

				for (File f : srcDir) {

					if (f.isFile()) {

						if (f.getName().endsWith(".tmp")
								|| f.getName().endsWith("_tmp.c")
								) {
							FilesUtils.delete(f);
						}

					} else {
						cleanDir(f);
					}
				}
			}
			if (dir.listFiles().length == 0) {
			}
		}
	}

	/**
	 * Depth-first. The folder itself is removed only after its contents, and nothing happens when
	 * cleanEnv is false.
	 */
	private static void deleteDir(File dir) throws IOException {
		if(cleanEnv) {
			String f_separator = File.separator;
			File[] srcDir = dir.listFiles();
			for (File f : srcDir) {
				if (f.isFile()) {
					FilesUtils.delete(f);
				} else {
					deleteDir(f);
				}
			}
			dir.delete();
		}
	}

	public static List<CodeInput> getSpecificCodeInput(String ipName, Context context) throws DbException{
		List<CodeInput> result = new ArrayList<CodeInput>();
		List<String> templates = new ArrayList<String>();
		List<String> outputs = new ArrayList<String>();
		List<CodeInput> codeInputList = new ArrayList();
		CodeInput newCodeInput = null;

		boolean middleWare=false;
		Mcu mcu= MxSystem.getMxMcu();

		IP ip = mcu.getIP(ipName);

		// Checked before Middleware so third-party components get the toolchain variables and the
		// tmp-first ordering instead of the plain middleware path.
		if( ip instanceof ThirdPartySw) 
		{
			ThirdPartySw sw = (ThirdPartySw) ip;
			// A SW component can be specific to one context: skip it when the given context is not allowed.
			ContextAllowed contextAllowed = ip.getContextAllowed();
			ContextAllowed.ContextSplit contextSplit = contextAllowed.getActiveSplit();
			List<Context> contexts = contextSplit.getContexts();

			if(!contexts.contains(context))
				return result;

			codeInputList = sw.getSpecificCodeInput(ipName, context);
			// Third-party init functions are always collected, but middleware ones only when
			// rtosUsed. Nothing removes duplicates, so repeated calls append the same names again.
			preOsInitFct.addAll(sw.getPresOsInitFct(codeInputList));
			postOsInitFct.addAll(sw.getPostOsInitFct(codeInputList));

			String sToolchain = targetToolChain;
			String version = targetToolChainVersion;

			for (CodeInput codeInput: codeInputList) {
				codeInput.updateVariable("ide", new Variable("ide", sToolchain));
				codeInput.updateVariable("ToolVersion", new Variable("ToolVersion", version));
			}

			// workaround to put .tmp files on the first position
			return sortCodeInputs(codeInputList);
		}

		if( ip instanceof Middleware) {
			Middleware mw = (Middleware) ip;
			codeInputList = mw.getSpecificCodeInput(ipName, context);
			if (rtosUsed) {
				List<String> preOsInit = mw.getPresOsInitFct(codeInputList);
				// includesFilesByMw holds each middleware name once, and only when it has pre- or
				// post-OS init functions.
				if (!preOsInit.isEmpty() && !includesFilesByMw.contains(mw.getName())) {
					includesFilesByMw.add(mw.getName());
				}
				preOsInitFct.addAll(mw.getPresOsInitFct(codeInputList));
				List<String> postOsInit = mw.getPostOsInitFct(codeInputList);
				if (!postOsInit.isEmpty() && !includesFilesByMw.contains(mw.getName())) {
					includesFilesByMw.add(mw.getName());
				}
				postOsInitFct.addAll(mw.getPostOsInitFct(codeInputList));
			}
			return codeInputList;
		}

		if ( ip instanceof BspIp) {
			BspIp bspIp = (BspIp) ip;

			for (Context contextForBsp : mcu.getContexts()) {
				bspIp.setPinoutConfigMode(IPConfigManager.getPinoutConfigModelList("Init", "HAL", contextForBsp, null));
			}
			codeInputList= bspIp.getSpecificCodeInput(ipName,context);
			return codeInputList;
		}

		List<IP> ipInstances = getIPInstances(ipName,context);
		SWIPConfigManager swIpConfigManager = null;

		for (IP ipTemp : ipInstances) {

			if (ipTemp instanceof Middleware) {
				Middleware middleware = (Middleware) ipTemp;

				middleware.getIncludeFiles();

				swIpConfigManager = new SWIPConfigManager(context);
				result = swIpConfigManager.getSpecificCodeInputList(middleware,context);

				String rootFolder = middleware.getRootFolder();
				addFileToCompile(rootFolder, "RootFolder");
				middleWare = true;

			} else {
				for (CodeInput tmpCodeInput : mcu.getIP(ipTemp.getInstanceName()).getCodeInputList()) {
					if (!templates.contains(tmpCodeInput.getTemplate())) {
						templates.add(tmpCodeInput.getTemplate());
					}
					// One input per output file. The first instance's template and condition are
					// kept, with its components copied into a new CodeInput.
					if (!outputs.contains(tmpCodeInput.getOutputFile())) {
						outputs.add(tmpCodeInput.getOutputFile());
						newCodeInput = new CodeInput(tmpCodeInput.getComponents(), tmpCodeInput.getTemplate(),
								tmpCodeInput.getOutputFile());
						newCodeInput.setCondition(tmpCodeInput.getCondition());
						if (result==null) {
							result= new ArrayList<CodeInput>();
						}
						result.add(newCodeInput);
					}
				}
			}

			if (!middleWare) {
				final List<CodeInput> resultSnapshot = result;
				// matches() needs the whole name to fit the regex F, any number of S, then MC,
				// e.g. "FMC" and "FSMC". Those IPs keep their first code inputs without merging
				// other instances' components.
				if (result != null && !ipName.matches("FS*MC")) {
					for (CodeInput refCodeInput : result) {
						final String currentTemplate = refCodeInput.getTemplate();
						for (IP instance : ipInstances) {
							if (mcu.getIP(instance.getInstanceName()).getCodeInputList() != null) {
								for (CodeInput matchingCodeInput : mcu.getIP(instance.getInstanceName()).getCodeInputList()) {
									if ((matchingCodeInput.getOutputFile()).equals(refCodeInput.getOutputFile()))
										refCodeInput.addComponents(matchingCodeInput.getComponents());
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
	 * Tmp-producing inputs come first, then the rest in their original order. An input that is not
	 * tmp is kept only if both its template and output file are non-null. A null list is returned
	 * unchanged.
	 */
	private static List<CodeInput> sortCodeInputs(List<CodeInput> result) {
		List<CodeInput> resulttmp2 = new ArrayList<CodeInput>();

		if(result != null) {
			int i=0;
			for (CodeInput input: result) {

				if((input.getTemplate() != null && input.getTemplate().endsWith("_tmp_c.ftl")) || (input.getOutputFile() != null && input.getOutputFile().endsWith(".tmp")))		               {
					resulttmp2.add(i, input);
					i++;
				}

			}
			for (CodeInput input: result) {

				if((input.getTemplate() != null && !input.getTemplate().endsWith("_tmp_c.ftl")) && (input.getOutputFile() != null && !input.getOutputFile().endsWith(".tmp")))		               {
					resulttmp2.add(i, input);
					i++;
				}

			}
		
			return resulttmp2;
		}
		return result;

	}


	public static void generatePinoutConfigCode(Context context) throws Exception {

		String contextName = "";
		// A null context uses an empty name for the used-pins lookup.
		if (context != null) {
			contextName = context.getName();
		}

		if (!IPConfigManager.getUsedPins(contextName).isEmpty() || freePinsAsAnalog || isFreePinAsBsp(context)) {
			// Generating new Code
			try {
				List<CodeInput> codeInputData = IPConfigManager.getPinoutConfig("GPIO", context, false, "");
				if (codeInputData != null && !codeInputData.isEmpty()) {
					// This requires the first input's "datas" entry to be a non-empty list of
					// PinoutConfigModel; get(0) throws otherwise.
					List<PinoutConfigModel> ipSettingModels = (List<PinoutConfigModel>) codeInputData.get(0).getComponents().get("datas");
					PinoutConfigModel gpioData = ipSettingModels.get(0);

					generateOutputCode(codeInputData, context);

				}
			} catch (DbException e) {
				// Database errors are reported through the status and not rethrown. Any other
				// exception propagates to the caller.
				setStatus("ERROR", e.getErrorMessage());
			}

		}
	}

	}
