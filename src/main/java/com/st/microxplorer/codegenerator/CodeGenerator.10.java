package com.st.microxplorer.codegenerator;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds process-wide static state: project settings, toolchain names and the component maps filled
 * during generation.
 */
public class CodeGenerator {

    private static ProjectSettings projectSettings = new ProjectSettings();

    /**
     * Keys are cGroup or "middleware:cSub", prefixed with "context#" when the MCU has several
     * contexts. put replaces any entry with the same key.
     */
    private static Map<String, RefComponent> listOfComponentForGPDSC = new ConcurrentHashMap<>();

    /**
     * Filled with the same keys and components as listOfComponentForGPDSC.
     */
    private static Map<String,RefComponent> listOfComponentForHierarchicalGroup = new ConcurrentHashMap<>();

    private static Map<String, Map<String, RefComponent>> listOfComponentForGPDSCPerContext = new ConcurrentHashMap<>();

    /**
     * A sub-component whose cSub equals this name is always selected, and its files are tagged
     * with a toolchain condition.
     */
    private static String compilerName = "IAR";

    /**
     * Only a value starting with "Other" enables the GCC/IAR/Keil fallback for unselected
     * sub-components.
     */
    private static String targetToolChain = "IAR";

    /**
     * Compared with both the target IDE and the target tool chain to decide how GPDSC components
     * are built.
     */
    private static String gpdscIDE = "Other Toolchains (GPDSC)";

    /**
     * Returns the shared map itself; changes made by callers affect every later reader.
     */
    public static Map<String, Map<String, RefComponent>> getListOfComponentForGPDSCPerContext() {
        return listOfComponentForGPDSCPerContext;
    }

    /**
     * For each used middleware, gathers the files to compile, generated files, "nodelete" files
     * and defines, then records a GPDSC component for every ref component and sub-component in the
     * shared static maps.
     */
    private static void getAllRefComponents(List<IP> usedMiddlewareList, Context context) {
        boolean usbMwHost = false;
        boolean usbMwDevice = false;
        String contextName = "";
        if (null != context) {
            contextName = context.getName();
        }
        List<String> mwFunctionName = new ArrayList<>();
        IPConfigModel ipConfigModel = null;

        // Perform a scan of used middleware to gather needed files for compilation.
        // Gather all and put into Files.
        for (IP instIt : usedMiddlewareList) {
            String instanceName = instIt.getInstanceName();
            String ipVoidName = "";
            ipVoidName = "MX_" + instIt.getInstanceName();

            // Every entry of usedMiddlewareList must be a Middleware, or this cast throws
            // ClassCastException.
            Middleware middleware = (Middleware) instIt;

            middleware.isUsedHierachicalGroup();
            SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
            ipConfigModel = swIpConfigManager.getIpInstanceConfigModel();
            if (ipConfigModel != null) {
                for (int i = 0; i < ipConfigModel.getConfigModelList().size(); i++) {
                    // The name comes from the middleware name, not the instance: middleware
                    // "USB_HOST" gives "MX_USB_HOST_Init", which the check below matches.
                    ipVoidName = "MX_" + middleware.getName();
                    ipVoidName = ipVoidName + "_Init";
                    // keep each init function name only once
                    if (!mwFunctionName.contains(ipVoidName)) {
                        mwFunctionName.add(ipVoidName);
                    }
                    // Case-sensitive: only "USB_HOST" and "USB_Device" are recognized.
                    if (ipVoidName.contains("USB_HOST") && !usbMwHost) { // 1st occur of usb host middleware
                        usbMwHost = true;
                    }
                    if (ipVoidName.contains("USB_Device") && !usbMwDevice) { // 1st occur of usb device middleware
                        usbMwDevice = true;
                    }
                }
            }

            // Get the list of needed files for the middleware itself
            List<MwFile> bspComponentFiles = middleware.getBspComponentFiles();
            // BSP component files are added for every used middleware, whatever modes are set.
            for (MwFile mwFile : bspComponentFiles){
                String refComponentName = mwFile.getFullName();
                String category = mwFile.getCategory();
                // Add file
                addFileToCompile(mwFile.isExcludedFromBuild(),refComponentName, category);
            }

            // Build list of files for middleware (including path)
            String rootFolder = middleware.getRootFolder();
            // middlewareModes holds "cSub" or "cSub:variant" strings that select sub-components;
            // componentListByConfig holds full refNames that select ref components.
            List<String> middlewareModes = new ArrayList<>();
            List<String> componentListByConfig = new ArrayList<>();

            List<Mode> mwModes = middleware.getModesSet();
            if (mwModes != null) {
                for (Mode mode : mwModes) {

                    // Check modes for this middleware
                    List<Config> refConfigList = middleware.getListOfRefConfigs();
                    // Only configs listed for this mode are used. A config listed under several
                    // modes is processed once per mode, so its components, modes and defines can
                    // be added more than once.
                    List<String> refConfigNameList = middleware.getRefModeConfigs(mode.getInternalName());
                    for (Config config: refConfigList) {
                        if (refConfigNameList.contains(config.getName())) {

                            // cgen components are specified at refconfig level
                            //
                            // <Config name="LibMinMalloc">
                            // <Files>
                            //   <Component refName="RTE:Compiler:IO:STDOUT:User"/>
                            //     <!--Needed for malloc-->
                            //   <Component refName="RTE:CMSIS:CORE"/>
                            // </Files>
                            List<String> componentList = config.getComponentList();

                            // if component list is not null, add all its components to the list of components
                            if (componentList != null) {

                                componentListByConfig.addAll(componentList);

                                for(String refcomponent: componentList) {
                                    // The third element becomes the mode; a fourth element adds a
                                    // variant. "RTE:CMSIS:CORE" gives "CORE",
                                    // "RTE:Compiler:LIB:NANO" gives "LIB:NANO". Names with other
                                    // element counts select no mode but still count as requested
                                    // components at the match below.
                                    String refComponentElems[] = refcomponent.split(":");
                                    if (refComponentElems.length == 3) {
                                        middlewareModes.add(refComponentElems[2]); // "RTE:Compiler:LIB:NANO"
                                    }
                                    else if (refComponentElems.length == 4) {
                                        if (refComponentElems[3].startsWith("$")) {
                                            // parameterized variant, we create the variant name from its parameter
                                            String paramName = refComponentElems[3].replace("$","");
                                            RefParameter refParameter = middleware.getRefParameter(paramName);
                                            // Starts as "" rather than null, so a parameter that
                                            // is not found gives "LIB:" with a trailing colon.
                                            // Only a null value from getParameterValue falls back
                                            // to the bare third element.
                                            String variant= "";
                                            if (refParameter != null) {
                                                variant = middleware.getParameterValue(refParameter);
                                            }
                                            if (variant != null) {
                                                middlewareModes.add(refComponentElems[2].concat(":").concat(variant));
                                            }
                                            else {
                                                middlewareModes.add(refComponentElems[2]);
                                            }
                                        }
                                        else {
                                            // fixed variant, we append variant to comoponent name
                                            middlewareModes.add(refComponentElems[2].concat(":").concat(refComponentElems[3]));
                                        }

                                    }
                                }
                            }

                            List<Variable> defineList = config.getDefineList();
                            // Add defines
                            for (Variable def : defineList) {
                                Variable defToGenerate = new Variable(def.getName(),
                                        def.getValue(),
                                        def.getType());
                                defToGenerate.setCondition(def.getCondition());
                                // A define is generated only when its condition resolves for this
                                // core.
                                if (conditionIsResolved(def.getCondition(), context.getCoreName(), context))   {
                                    String defValue = defToGenerate.getValue();
                                    // A value of the form "$name" is replaced by that parameter's
                                    // value. If the parameter is unknown, the literal "$name" is
                                    // kept.
                                    if (defValue != null && defValue.startsWith("$")) {
                                        RefParameter refparam = middleware.getRefParameter(defValue.replace("$",""));
                                        if (refparam != null) {
                                            String val = middleware.getParameterValue(refparam);
                                            defToGenerate.setValue(val);
                                        }
                                    }

                                    addGeneratedDefine(defToGenerate);
                                    // Each define is recorded both globally and under the context
                                    // name.
                                    addGeneratedDefineMap(defToGenerate,context.getName() );
                                }
                            }

                        }
                    }
                }
            }

            middleware.setConfigFileRead();

            // Build list of files for ref components for this middleware (including path)
            List<RefComponent> refComponents = middleware.getListOfRefComponents();
            if (refComponents != null) {
                middleware.getName();
                for (RefComponent refComp : refComponents) {
                    boolean generated = false;
                    String cClass = refComp.getcClass();
                    String cGroup = refComp.getCgroup();
                    String refComponentId = cClass + ":" + cGroup;

                    boolean refComponentFound = false;
                    for (String refComponentRequested : componentListByConfig) {
                        // Substring match on "cClass:cGroup", so an id such as "CMSIS:CORE"
                        // matches any requested refName that contains it, including longer names
                        // that merely start with it.
                        if (refComponentRequested.contains(refComponentId)) {
                            refComponentFound = true;
                            break;
                        }
                    }
                    List<MwFile> mwFiles = refComp.getFiles();
                    List<MwFile> mwFileForGPDSC = new ArrayList<>();
                    boolean toadd = true;
                    String componentRootFolder = rootFolder;
                    // HAL files get no middleware root prefix; their names are used as given.
                    if(refComp.getcClass().equals("HAL")){
                        componentRootFolder = "";
                        toadd = false;
                    }

                    // Generated components are always treated as requested. Their files are rooted
                    // in the core's workspace and go to the generated list instead of the compile
                    // list.
                    if (refComp.getcClass().equals("Generated")){
                        componentRootFolder = projectSettings.getWorkSpaceByCore(context) + "/";
                        generated = true;
                        refComponentFound = true;
                    }
                    if (mwFiles != null) {
                        // Add files, when component is requested by the MCU
                        if (refComponentFound) {
                            for (MwFile mxfile : mwFiles) {
                                String refComponentName = mxfile.getFullName();
                                String category = mxfile.getCategory();
                                String condition = mxfile.getCondition();
                                // Because && binds tighter than ||, this is three alternatives:
                                // "standalone" when FREERTOS is not among the used IPs of this
                                // context, "FreeRTOS" when it is, or no condition at all (null,
                                // "", "empty" exact, or "all" in any case). A "standalone" file in
                                // a FreeRTOS context is not dropped here; it falls through to
                                // conditionIsResolved below.
                                if (condition != null && condition.equalsIgnoreCase("standalone") && !getListOfUsedIP(contextName).contains("FREERTOS")
                                        || condition != null && condition.equalsIgnoreCase("FreeRTOS") && getListOfUsedIP(contextName).contains("FREERTOS")
                                        || condition == null || condition.isEmpty() || condition.equals("empty")|| condition.equalsIgnoreCase("all")) {
                                    if (generated) {
                                        addGeneratedFile(componentRootFolder + refComponentName, category);
                                    } else {
                                        // Add file

                                        String path;
                                        try {
                                            // normalize collapses "." and ".." segments, so
                                            // "A/B/../c.c" becomes "A/c.c". A name the URI parser
                                            // rejects, such as one with a space, keeps the raw
                                            // concatenation. Only this branch normalizes; every
                                            // other addFileToCompile call passes the raw string.
                                            path = new URI(componentRootFolder + refComponentName).normalize().getPath();
                                        } catch (URISyntaxException e) {
                                            path = componentRootFolder + refComponentName;
                                        }
                                        addFileToCompile(mxfile.isExcludedFromBuild(),path, category);
                                    }
                                    // "nodelete" files are still compiled but left out of the
                                    // GPDSC file list.
                                    if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
                                        // Add to list of file for gpdsc
                                        MwFile mxfilecp = (MwFile) mxfile.clone();
                                        mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                        List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                        mwFileForGPDSC.addAll(expandedFile);
                                    }
                                } else if (conditionIsResolved(condition, context.getCoreName(), context)) {
                                    if (generated) {
                                        addGeneratedFile(componentRootFolder + refComponentName, category);
                                    } else {
                                        addFileToCompile(mxfile.isExcludedFromBuild(),componentRootFolder + refComponentName, category);
                                        if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
                                            // Add to list of file for gpdsc
                                            MwFile mxfilecp = (MwFile) mxfile.clone();
                                            mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                            List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                            mwFileForGPDSC.addAll(expandedFile);
                                        }
                                    }
                                }
                                // Exact, case-sensitive match. It sits outside the condition
                                // checks above, so a "nodelete" file is recorded even when its
                                // condition kept it out of the build.
                                if (category.equals("nodelete")) {
                                    addNodeleteFiles(refComponentName);
                                }
                            }
                        }
                    }
                    // Add files, when sub componenet is requested by the MCU (Mode Set for the MCU)
                    List<SubComponent> subComponents = refComp.getSubComponents();
                    if (subComponents != null) {
                        for (SubComponent subComp : subComponents) {
                            List<MwFile> mwFileForGPDSC1 = new ArrayList<>();
                            String variant = subComp.getcVariant();
                            String cSub = subComp.getcSub();
                            // Builds the same "cSub:variant" form as the mode strings above, so a
                            // variant sub-component is only selected by a mode naming that exact
                            // variant. When either part is empty, the bare cSub is used.
                            if ((variant != null)
                                    && !variant.isEmpty()
                                    && (subComp.getcSub() != null)
                                    && !subComp.getcSub().isEmpty()) {
                                cSub = subComp.getcSub().concat(":").concat(variant);
                            }

                            // A sub-component whose cSub equals compilerName is taken even when no
                            // mode asks for it. cSub must not be null here, or the equals call
                            // throws.
                            if (middlewareModes.contains(cSub) || cSub.equals(compilerName)) {
                                List<MwFile> subMwFiles = subComp.getFiles();
                                if (subMwFiles != null) {
                                    for (MwFile mxfile : subMwFiles) {
                                        String refComponentName = mxfile.getFullName();
                                        String category = mxfile.getCategory();
                                        String condition = mxfile.getCondition();

                                        if (condition != null && condition.equalsIgnoreCase("standalone") && !getListOfUsedIP(context.getCoreName()).contains("FREERTOS")) {
                                            if (generated) {
                                                addGeneratedFile(componentRootFolder + refComponentName, category);
                                            } else {
                                                // Add file
                                                addFileToCompile(mxfile.isExcludedFromBuild(), componentRootFolder + refComponentName, category);
                                            }
                                            if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
                                                // Add to list of file for gpdsc
                                                MwFile mxfilecp = (MwFile) mxfile.clone();
                                                mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                                if ( cSub.equals(compilerName)) {
                                                    // Tag the file with a condition depending on the toolchain
                                                    mxfilecp.setCondition(cSub.replace("Keil", "ARM") + " Toolchain");
                                                }
                                                List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                                // With the GPDSC IDE, sub-component files are merged
                                                // into the parent component's list; otherwise each
                                                // sub-component keeps its own list and gets its own
                                                // entry below.
                                                if(!projectSettings.getTargetIDE().equals(gpdscIDE)) {
                                                    mwFileForGPDSC1.addAll(expandedFile);
                                                }else {
                                                    mwFileForGPDSC.addAll(expandedFile);
                                                }
                                            }
                                        } else if (condition != null && condition.equalsIgnoreCase("FreeRTOS") && getListOfUsedIP(context.getCoreName()).contains("FREERTOS")) {
                                            if (generated) {
                                                addGeneratedFile(componentRootFolder + refComponentName, category);
                                            } else {
                                                // Add file
                                                addFileToCompile(mxfile.isExcludedFromBuild(), componentRootFolder + refComponentName, category);
                                            }

                                            if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
                                                // Add to list of file for gpdsc
                                                MwFile mxfilecp = (MwFile) mxfile.clone();
                                                if ( cSub.equals(compilerName)) {
                                                    mxfilecp.setCondition(cSub.replace("Keil", "ARM") + " Toolchain");
                                                }
                                                mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                                List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                                if(!projectSettings.getTargetIDE().equals(gpdscIDE)) {
                                                    mwFileForGPDSC1.addAll(expandedFile);
                                                }else {
                                                    mwFileForGPDSC.addAll(expandedFile);
                                                }
                                            }
                                        } else if (condition == null || condition.isEmpty() || condition.equals("empty") || condition.equalsIgnoreCase("all") ) {
                                            if (generated) {
                                                addGeneratedFile(componentRootFolder + refComponentName, category);
                                            } else {
                                                // Add file
                                                addFileToCompile(mxfile.isExcludedFromBuild(), componentRootFolder + refComponentName, category);
                                            }
                                            // Add to list of file for gpdsc
                                            MwFile mxfilecp = (MwFile) mxfile.clone();
                                            mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                            if ( cSub.equals(compilerName)) {
                                                mxfilecp.setCondition(cSub.replace("Keil", "ARM") + " Toolchain");
                                            }
                                            List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                            if(!projectSettings.getTargetIDE().equals(gpdscIDE)) {
                                                mwFileForGPDSC1.addAll(expandedFile);
                                            }else {
                                                mwFileForGPDSC.addAll(expandedFile);
                                            }
                                        } else if (conditionIsResolved(condition, context.getCoreName(), context)) {
                                            if (generated) {
                                                addGeneratedFile(componentRootFolder + refComponentName, category);
                                            } else {
                                                // Add file
                                                addFileToCompile(mxfile.isExcludedFromBuild(), componentRootFolder + refComponentName, category);
                                                // Add to list of file for gpdsc
                                                MwFile mxfilecp = (MwFile) mxfile.clone();
                                                mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                                if ( cSub.equals(compilerName)) {
                                                    mxfilecp.setCondition(cSub.replace("Keil", "ARM") + " Toolchain");
                                                }
                                                List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                                if(!projectSettings.getTargetIDE().equals(gpdscIDE)) {
                                                    mwFileForGPDSC1.addAll(expandedFile);
                                                }else {
                                                    mwFileForGPDSC.addAll(expandedFile);
                                                }
                                            }
                                        }
                                    }
                                }
                            }else {
                                // Fallback for sub-components no mode selected: when the tool
                                // chain name starts with "Other", every GCC, IAR and Keil
                                // sub-component is included. Each file is tagged with its own
                                // toolchain condition so the consumer can choose. With the initial
                                // "IAR" value this branch is not taken. No conditionIsResolved
                                // branch exists here, so files with any other condition are left
                                // out.
                                if(targetToolChain.startsWith("Other")) {
                                    if (cSub.equals("GCC") || cSub.equals("IAR") || cSub.equals("Keil")) {
                                        List<MwFile> subMwFiles = subComp.getFiles();
                                        if (subMwFiles != null) {
                                            for (MwFile mxfile : subMwFiles) {
                                                String refComponentName = mxfile.getFullName();
                                                String category = mxfile.getCategory();
                                                String condition = mxfile.getCondition();
                                                if (condition != null && condition.equalsIgnoreCase("standalone") && !getListOfUsedIP(context.getCoreName()).contains("FREERTOS")) {
                                                    if (generated) {
                                                        addGeneratedFile(componentRootFolder + refComponentName, category);
                                                    } else {
                                                        // Add file
                                                        addFileToCompile(mxfile.isExcludedFromBuild(), componentRootFolder + refComponentName, category);
                                                    }
                                                    if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
                                                        // Add to list of file for gpdsc
                                                        MwFile mxfilecp = (MwFile) mxfile.clone();
                                                        mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                                        mxfilecp.setCondition(cSub.replace("Keil", "ARM") + " Toolchain");
                                                        List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                                        if (!projectSettings.getTargetIDE().equals(gpdscIDE)) {
                                                            mwFileForGPDSC1.addAll(expandedFile);
                                                        } else {
                                                            mwFileForGPDSC.addAll(expandedFile);
                                                        }
                                                    }
                                                } else if (condition != null && condition.equalsIgnoreCase("FreeRTOS") && getListOfUsedIP(context.getCoreName()).contains("FREERTOS")) {
                                                    if (generated) {
                                                        addGeneratedFile(componentRootFolder + refComponentName, category);
                                                    } else {
                                                        // Add file
                                                        addFileToCompile(mxfile.isExcludedFromBuild(), componentRootFolder + refComponentName, category);
                                                    }

                                                    if (!mxfile.getCategory().equalsIgnoreCase("nodelete")) {
                                                        // Add to list of file for gpdsc
                                                        MwFile mxfilecp = (MwFile) mxfile.clone();
                                                        mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                                        mxfilecp.setCondition(cSub.replace("Keil", "ARM") + " Toolchain");
                                                        List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                                        if (!projectSettings.getTargetIDE().equals(gpdscIDE)) {
                                                            mwFileForGPDSC1.addAll(expandedFile);
                                                        } else {
                                                            mwFileForGPDSC.addAll(expandedFile);
                                                        }
                                                    }
                                                } else if (condition == null || condition.isEmpty() || condition.equals("empty") || condition.equalsIgnoreCase("all")) {
                                                    if (generated) {
                                                        addGeneratedFile(componentRootFolder + refComponentName, category);
                                                    } else {
                                                        // Add file
                                                        addFileToCompile(mxfile.isExcludedFromBuild(), componentRootFolder + refComponentName, category);
                                                    }
                                                    // Add to list of file for gpdsc
                                                    MwFile mxfilecp = (MwFile) mxfile.clone();
                                                    mxfilecp.setName(componentRootFolder + mxfilecp.getFullName());
                                                    mxfilecp.setCondition(cSub.replace("Keil", "ARM") + " Toolchain");
                                                    List<MwFile> expandedFile = ExpandFiles(mxfilecp, middleware.getName());
                                                    if (!projectSettings.getTargetIDE().equals(gpdscIDE)) {
                                                        mwFileForGPDSC1.addAll(expandedFile);
                                                    } else {
                                                        mwFileForGPDSC.addAll(expandedFile);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A sub-component entry is written even when no file matched, with an
                            // empty list. The key uses the bare cSub, not "cSub:variant", so
                            // sub-components differing only by variant share a key and the later
                            // one replaces the earlier.
                            if(!getTargetToolChain().equals(gpdscIDE)) {
                               // "Oo" in cSub is turned into a space, for both the component and
                               // its key: middleware "M" with cSub "AOoB" gives key "M:A B", or
                               // "Ctx#M:A B" in a multi-context MCU.
                               RefComponent newComp = (new RefComponent(refComp.getcClass(),subComp.getcSub().replace("Oo", " "), subComp.getcVersion()));
                               newComp.setFiles(mwFileForGPDSC1);
                                if (isMCUMultiContext()) {
                                    listOfComponentForGPDSC.put(context.getName() + "#" + middleware.getName() + ":" + subComp.getcSub().replace("Oo", " "), newComp);
                                    listOfComponentForHierarchicalGroup.put(context.getName() + "#" + middleware.getName() + ":" + subComp.getcSub().replace("Oo", " "), newComp);
                                } else {
                                    listOfComponentForGPDSC.put(middleware.getName() + ":" + subComp.getcSub().replace("Oo", " "), newComp);
                                    listOfComponentForHierarchicalGroup.put(middleware.getName() + ":" + subComp.getcSub().replace("Oo", " "), newComp);
                                }
                            }
                        }
                    }
                    // The parent entry is always written, even with an empty file list. Its key is
                    // cGroup alone (prefixed by the context in multi-context), so two ref
                    // components with the same cGroup in one context overwrite each other, and the
                    // later one wins.
                    RefComponent newComp = (new RefComponent(refComp.getcClass(),refComp.getCgroup(), refComp.getcVersion()));
                    newComp.setFiles(mwFileForGPDSC);
                    if (isMCUMultiContext()) {
                        listOfComponentForGPDSC.put(contextName + "#" + newComp.getCgroup(), newComp);
                        listOfComponentForHierarchicalGroup.put(contextName + "#" + newComp.getCgroup(), newComp);
                    } else {
                        listOfComponentForGPDSC.put(newComp.getCgroup(), newComp);
                        listOfComponentForHierarchicalGroup.put(newComp.getCgroup(), newComp);
                    }



                }
            }
        }
    }

    /**
     * Gathers defines from the listed IPs plus the clock model. Middleware, third-party and BSP
     * instances are skipped here.
     */
    private static void getAllDefines(List<String> AllIpList, Context context) {
        // Scan all IPs (except middlewares, third party and BSP) and the clock configuration to gather defines
        List<String> ipList = new ArrayList<>();
        // Copied so that adding "RCC" leaves the caller's list unchanged.
        ipList.addAll(AllIpList);

        // clock model, this will add defines to the code regardeless of middleware mode chosen
        ipList.add("RCC");

        // With no context, nothing is generated.
        if (context == null) return;

        // isInstance also excludes subclasses of these types.
        List<Class<?>> classesNotInclude = List.of(Middleware.class, ThirdPartySw.class, BspIp.class);
        // Scan all IPs
        for (String ipName: ipList) {
            List<IP> instances = getIPInstances(ipName, context);

            for (IP ip: instances) {
                if (classesNotInclude.stream().noneMatch(c -> c.isInstance(ip))) {
                    // Propagate defines
                    List<Mode> mwModes = ip.getModesSet();
                    // getModes() must hold at least one entry, and its first must be a Mode. If
                    // getModesSet returns null, RCC contributes no defines.
                    if (mwModes != null && ipName.equals("RCC")) {
                        // RCC has only one mode => add it forcibly
                        mwModes.add((Mode) ip.getModes().get(0));
                    }
                    if (mwModes != null) {

                        for (Mode mode : mwModes) {

                            // Check modes for this IP
                            List<Config> refConfigList = ip.getListOfRefConfigs();
                            List<String> refConfigNameList = ip.getRefModeConfigs(mode.getInternalName());
                            for (Config config: refConfigList) {
                                // RCC does not break after the first config, so every config is
                                // processed once for each mode in the set, and its defines can be
                                // added repeatedly.
                                if (refConfigNameList.contains(config.getName()) || ipName.equals("RCC")) {
                                    // For clock model do not check the config
                                            /*
                                          <Config name="CMSIS">
                                            <Definitions>
                                            <Define name="HSE_VALUE" showAs="value=&quot;24000000&quot; evaluation=&quot;true&quot; 24 Mhz evaluation board&quot;" value="24000000" type="Number" flags="Hex|Dec"/>
                                            <Define name="HSI_VALUE" showAs="value=&quot;16000000&quot; evaluation=&quot;true&quot; 16 Mhz frequency&quot;" value="16000000" type="Number" flags="Hex|Dec" parameterized="true" useFix="true"/>
                                            <Define name="LSE_VALUE" showAs="value=&quot;32768&quot; evaluation=&quot;true&quot; 32 Khz frequency&quot;" value="32768" type="Number" flags="Hex|Dec"/>
                                            <Define name="LSI_VALUE" showAs="value=&quot;32000&quot; evaluation=&quot;true&quot; 32 Khz frequency&quot;" value="32000" type="Number" flags="Hex|Dec" parameterized="true" useFix="true"/>
                                            <Define name="STM32F4xx" type="String" parameterized="true" flags="MCU" condition="STM32F405xx || STM32F415xx || STM32F407xx || STM32F417xx || STM32F423" useFix="true"/>
                                            <Define name="PERIPHERALS" value="PERIPHERALS" type="String" parameterized="true" useFix="true"/>
                                            <Define name="USE_HAL_DRIVER" type="String" useFix="true"/>
                                            </Definitions>
                                          </Config>
                                          */
                                    List<Variable> defineList = config.getDefineList();

                                    for (Variable def: defineList) {
                                        Variable defToGenerate = new Variable(def.getName(),
                                                def.getValue(),
                                                def.getType());
                                        defToGenerate.setCondition(def.getCondition());
                                        if (conditionIsResolved(def.getCondition(), context.getCoreName(), context) ) {
                                            String defValue = defToGenerate.getValue();
                                            // Same "$name" substitution as for middleware defines:
                                            // an unknown parameter leaves the literal value.
                                            if (defValue != null && defValue.startsWith("$")) {
                                                RefParameter refparam = ip.getRefParameter(defValue.replace("$",""));
                                                if (refparam != null) {
                                                    String val = ip.getParameterValue(refparam);
                                                    defToGenerate.setValue(val);
                                                }
                                            }

                                            addGeneratedDefine(defToGenerate);
                                            addGeneratedDefineMap(defToGenerate,context.getName() );
                                        }
                                    }
                                    // For other IPs only the first matching config per mode is
                                    // used, so the order of getListOfRefConfigs decides which
                                    // defines are generated.
                                    if (!ipName.equals("RCC")) {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }
}
