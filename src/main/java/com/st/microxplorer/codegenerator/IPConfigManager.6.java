package com.st.microxplorer.codegenerator;
import com.st.microxplorer.db.DbException;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chooses templates, output paths and template variables used to generate code for each IP.
 */
public class IPConfigManager
{
    // Function list keeping only the first function of each IP name
    static private List<fctDefinition> reduced_functionList = new ArrayList<>();

    /**
     * Builds the template/output pairs for one IP in one context. bspName and context must be
     * non-null. The result may be empty, e.g. for GUI_INTERFACE, TRACER_EMB, or GPIO with code
     * generation off.
     */
    public static List<CodeInput> createGenericCodeInput(String ipName, Map<String, List> inputs, Context context,String bspName , List<String> linkedListName) throws DbException {
        List<CodeInput> result = new ArrayList<>();

        String templateCName = null;
        String templateHName = null;
        String templateMspName = null;
        String outputMspFile = null;
        Mcu mcu = MxSystem.getMxMcu();
        // True when ipName is a pin of the MCU rather than a peripheral.
        boolean isPin = mcu.getPin(ipName) != null;

        List<Variable> vars = new ArrayList<>();
        vars.add(new Variable("name", ipName));
        vars.add(new Variable("family",CodeGenerator.getCubeFWPrefix()));

        // Only the first shared handler is passed to the templates.
        if(CodeGenerator.getSharedHandler().size()>0)
            vars.add(new Variable("SharedHandler", (String) CodeGenerator.getSharedHandler().get(0)));

        String tmpFolder = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                           CodeGenerator.getProjectSettings().getTmpFolder();

        // With a BSP name, temporary files go under the shared workspace instead of the per-core
        // one.
        if(!bspName.isEmpty())
        {
            tmpFolder = CodeGenerator.getProjectSettings().getWorkSpace() + "/" +
                        CodeGenerator.getProjectSettings().getTmpFolder();
        }

        if (mcu.isHALSupported())
        {
            String halConfFile ="";
            // These two families use a single "x" in the file name. "STM32WB0" gives
            // "stm32wb0x_hal_conf.h", while other prefixes give e.g. "stm32f4xx_hal_conf.h".
            if(CodeGenerator.getCubeFWPrefix().equals("STM32WL3") || CodeGenerator.getCubeFWPrefix().equals("STM32WB0"))
                halConfFile = "x_hal_conf.h";
            else
                halConfFile = "xx_hal_conf.h";
            vars.add(new Variable("halConfFile", CodeGenerator.getCubeFWPrefix().toLowerCase()+halConfFile));
        }
        else
            vars.add(new Variable("mspForSingleUSB", CodeGenerator.getMspForSingleUSB()));

        if(mcu.getParser().checkCondition("USB_INTERRUPT_WAKEUP_ON") || mcu.getParser().checkCondition("USB_OTG_FS_INTERRUPT_WAKEUP_ON") || mcu.getParser().checkCondition("USB_OTG_HS_INTERRUPT_WAKEUP_ON"))
        {
            vars.add(new Variable("USB_INTERRUPT_WAKEUP", "true"));
        }

        List<fctDefinition> functionList = new ArrayList<>();

        // Multi-context MCUs keep a function list per context; otherwise the list under "" is
        // used.
        if (CodeGenerator.isMCUMultiContext())
        {
            functionList = CodeGenerator.getFunctionList(context.getName());
        }
        else
        {
            functionList = CodeGenerator.getFunctionList("");
        }

        String genericName="";
        // The list is a shared static field. "reducevoids" below holds this same object, so the
        // next call clears and refills what an earlier call's input map refers to.
        reduced_functionList.clear();
        for (fctDefinition fct_red: functionList)
        {
            // The "-NAME-" markers turn this into a prefix test. After "I2C1" is kept, genericName
            // is "-I2C1-", and a later "I2C" is skipped because "-I2C" is already present. Only
            // the first definition of each name is kept.
            if (!genericName.contains("-"+fct_red.getIpName()))
            {
                reduced_functionList.add(fct_red);
                genericName = genericName+"-"+fct_red.getIpName()+"-";
            }
        }

        // These entries are written into the caller's map, which every CodeInput built here shares
        // along with vars.
        inputs.put("voids", functionList);
        inputs.put("reducevoids", reduced_functionList);

        vars.add(new Variable("context", context.getName()));
        NVICService nvic = CodeGenerator.getNvicService(context);
        // Without an NVIC service, no priority-group or USB remap variables are set.
        if(nvic!=null)
        {
            String priorityGroup = nvic.getPriorityGroup();
            String priorityGroupDefValue = nvic.getParameterDefaultValue("PriorityGroup");
            if(priorityGroup!=null)
                vars.add(new Variable("NVICPriorityGroup", priorityGroup));
            if(priorityGroupDefValue!=null)
                vars.add(new Variable("NVICPriorityGroupDefValue", priorityGroupDefValue));
            String remapMacro = nvic.getRemapMacro("USB");
            if(remapMacro!=null)
                vars.add(new Variable("USB_interruptRemapMacro", remapMacro));
        }


        // Maps the core name to IP naming, e.g. "ARM Cortex-M7" becomes "CORTEX_M7". An empty
        // context core falls back to the MCU core.
        String cortx=context.getCoreName().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
        if(cortx.isEmpty())
        {
            if(mcu.getCore().endsWith("M33") && !mcu.getName().startsWith("STM32WBA50")) // with multicore CortexM33
                cortx = "CORTEX_M33_NS";
            else
                cortx = mcu.getCore().toUpperCase().replace("ARM CORTEX-", "CORTEX_");
        }
        // Suffix by security state, for M33/M55 cores except STM32WBA50. For example, "ARM
        // Cortex-M33" in a secure non-FSBL context becomes "CORTEX_M33_S", and in a non-secure one
        // "CORTEX_M33_NS".
        if((cortx.contains("M33") || cortx.contains("M55")) && !mcu.getName().startsWith("STM32WBA50"))
        {
            if(context.isSecure())
            {
                // Secure context: _FSBL suffix for the FSBL context, _S otherwise
                if(context.getName().contains("FSBL"))
                {
                    cortx+="_FSBL";
                }
                else
                {
                    cortx+= "_S";
                }
            }
            else
            {
                cortx+="_NS";
            }
        }
        // These IPs act as their own cortex name, so the cortex template and output rules below
        // apply to them.
        if(ipName.equals("CORTEX_M7_BOOT") || ipName.equals("CORTEX_M7_APPLI"))
        {
            cortx =ipName;
        }
        List<IP> instances = CodeGenerator.getIPInstances(ipName,context);
        boolean gencode =false;
        int foundedFct = 0;
        // gencode is set once any instance with a function definition asks for code, and the loop
        // stops there. foundedFct counts definitions found up to that point. Instances without a
        // definition are ignored.
        for (IP inst : instances)
        {
            fctDefinition fct = CodeGenerator.searchFunctionDefPerCore(inst.getInstanceName(), context.getName());
            if(fct != null)
            {
                foundedFct++;
                if (fct.getGenCode())
                {
                    gencode = true;
                    break;
                }
            }
            else
                continue;
        }

        if (ipName.equalsIgnoreCase("gpio"))
        {
            // Templates are chosen only if some instance wants code or no instance has a
            // definition at all. Otherwise no GPIO input is produced.
            if (gencode || foundedFct ==0 )
            {
                vars.add(new Variable("usedDriver", CodeGenerator.getDriverToBeUsed("GPIO")));
                if (!mcu.isHALSupported())
                {
                    // No HAL support uses V3 templates. Non-compliant HAL uses separate C/H
                    // templates. HAL-compliant mode produces only a C fragment, with no header.
                    templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_c_V3.ftl");
                    templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_h_V3.ftl");

                }
                else if (!CodeGenerator.isIsHALCompliant())
                {
                    templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_c.ftl");
                    templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_h.ftl");
                }
                else
                {
                    templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_c_HalCompliant.ftl");
                    templateHName = null;
                }
            }

        }
        else if(ipName.equalsIgnoreCase("bsp") || isPin)
        {
            // The driver variable is set even when no template is selected. The name is used as
            // given, not lowercased.
            vars.add(new Variable("usedDriver",CodeGenerator.getDriverToBeUsed("GPIO")));
            if(gencode || foundedFct==0)
            {
                if (!mcu.isHALSupported()) {
                    templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName + "_c_V3.ftl");
                    templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName + "_h_V3.ftl");
                } else if (!CodeGenerator.isIsHALCompliant()) {
                    templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName + "_c.ftl");
                    templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName + "_h.ftl");
                } else {
                    templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "BSP_c_HalCompliant.ftl");
                    if(!isPin)
                        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "BSP_bus_defines.ftl");
                    else
                        templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "ip_bus_defines.ftl");
                }
            }
        }
        else if(ipName.equals("DMA") || ipName.startsWith("BDMA"))
        {
            templateHName = null;
            if(!CodeGenerator.isIsHALCompliant())
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "dma_c.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "dma_h.ftl");
            }
            else
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "dma_c_HalCompliant.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "dma_variables.ftl");
            }
        }
        else if(ipName.equals("MDMA"))
        {
            templateHName = null;
            if(!CodeGenerator.isIsHALCompliant())
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "mdma_c.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "mdma_h.ftl");
            }
            else
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "mdma_c_HalCompliant.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "dma_variables.ftl");
            }
        }
        else if(ipName.equals("LINKEDLIST"))
        {
            templateHName = null;
            templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "linkedList_HalInit.ftl");
            templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "linkedList_h.ftl");
        }
        else if (ipName.equals("SAI"))
        {
            templateHName = null;
            if (!CodeGenerator.isIsHALCompliant())
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_c.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "ip_h.ftl");
            }
            else
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_Init.ftl");
                templateMspName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_msp.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/sai_GV.ftl");
            }
        }
        else if (ipName.equals(cortx))
        {
            templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/cortex_tmp.ftl");
            templateHName = null;
        }
        else if (ipName.matches("FS*MC"))
        {
            templateHName = null;
            if (!CodeGenerator.isIsHALCompliant())
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_h.ftl");
            }
            else
            {
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c_HC.ftl");
                templateMspName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c_MSP.ftl");
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/fmc_c_GV.ftl");
            }
        }
        else if (ipName.equalsIgnoreCase("NVIC") || ipName.equalsIgnoreCase("NVIC1") || ipName.equalsIgnoreCase("NVIC2"))
        {
            templateHName = null;
            templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "stm32xx_it_c.ftl");
            templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "stm32xx_it_h.ftl");
        }
        else if (ipName.equalsIgnoreCase("RESMGR_UTILITY"))
        {
            templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "resmgrutility_c.ftl");
            templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "resmgrutility_h.ftl");
        }
        else if(ipName.equalsIgnoreCase("GUI_INTERFACE") || ipName.equalsIgnoreCase("TRACER_EMB"))
        {
            // no template for these IPs
        }
        else
        {
            // A per-IP template is used if the file exists; otherwise the generic ip_c/ip_h
            // template is used.
            File specificTemplateC = new File(CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_c.ftl"));
            File specificTemplateH = new File(CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_h.ftl"));
            if (!specificTemplateC.isFile())
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "ip_c.ftl");
            else
                templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_c.ftl");
            if (!specificTemplateH.isFile())
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + "ip_h.ftl");
            else
                templateHName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + ipName.toLowerCase() + "_h.ftl");
        }

        // Default outputs. The blocks below override them in order, so a later match wins. For
        // example, a pin name also matching an earlier rule ends in the isPin tmp files.
        String outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                             CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/" + ipName.toLowerCase() + ".c");
        String outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                             CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/" + ipName.toLowerCase() + ".h");

        if(ipName.equals("LINKEDLIST"))
        {
            inputs.put("linkedListNames",linkedListName);
            outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                    CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/linked_list.c");
            outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                    CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/linked_list.h");
        }

        // In HAL-compliant mode, DMA output is written as tmp fragments in tmpFolder, not as
        // source files. "DMA" gives "dma.tmp" and "dma_GV.tmp".
        if((ipName.equals("DMA") || ipName.startsWith("BDMA") || ipName.equals("MDMA")) && CodeGenerator.isIsHALCompliant())
        {
            outputCFile = tmpFolder.concat("/"+ipName.toLowerCase()+".tmp");
            outputHFile = tmpFolder.concat("/" + ipName.toLowerCase() + "_GV"+".tmp");
        }

        if(ipName.equalsIgnoreCase("gpio") && CodeGenerator.isIsHALCompliant())
        {
            outputCFile = tmpFolder.concat("/"+ipName.toLowerCase()+".tmp");
        }

        if(ipName.equalsIgnoreCase("bsp") && CodeGenerator.isIsHALCompliant())
        {
            // Spaces become underscores and the name is lowercased, e.g. "Board A" gives
            // "board_a_GPIO.tmp" and "board_a_define_GPIO.tmp".
            outputCFile = tmpFolder.concat("/"+bspName.replace(" ", "_").toLowerCase()+"_GPIO"+".tmp");
            outputHFile = tmpFolder.concat("/" + bspName.replace(" ", "_").toLowerCase()+"_define_GPIO"+".tmp");
        }
        if(isPin)
        {
            outputCFile = tmpFolder.concat("/"+ipName.replace(" ", "_").toLowerCase()+".tmp");
            outputHFile = tmpFolder.concat("/" + ipName.replace(" ", "_").toLowerCase()+"_define"+".tmp");
        }
        String nvicinst= CodeGenerator.getNvicInstance(context);
        // Interrupt handler files follow the same single/double "x" naming as the HAL
        // configuration header.
        if(ipName.startsWith(nvicinst))
        {
            if(CodeGenerator.getCubeFWPrefix().equals("STM32WB0") || CodeGenerator.getCubeFWPrefix().equals("STM32WL3"))
            {
                outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                              CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "x_it.c");
                outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                              CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "x_it.h");
            }
            else
            {
                outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                              CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx_it.c");
                outputHFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                              CodeGenerator.getProjectSettings().getHeaderCodeDir().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx_it.h");
            }
        }

        if (ipName.equalsIgnoreCase("SAI") && CodeGenerator.isIsHALCompliant())
        {
            outputCFile = tmpFolder.concat("/sai_init.tmp");
            outputMspFile = tmpFolder.concat("/sai_msp.tmp");
            outputHFile = tmpFolder.concat("/sai_GV.tmp");
        }

        if(ipName.equalsIgnoreCase("PWR"))
        {
            outputCFile = tmpFolder.concat("/pwr.tmp");
            List<ConfigModel> pwrConfigmodels = getPwrConfig(context);
            // PWRLL is set for the LL driver on STM32U5/STM32WBA even when the models hold no
            // configs. pwrConfig requires the stricter check below.
            if(pwrConfigmodels !=null && CodeGenerator.getDriverToBeUsed("PWR").equals("LL") &&
                (MxSystem.getMxMcu().getFamily().equals("STM32U5") ||  MxSystem.getMxMcu().getFamily().equals("STM32WBA")))
            {
                inputs.put("PWRLL",pwrConfigmodels);
            }
            // Only the first model is inspected. Both its configs and methods must be non-empty.
            if(pwrConfigmodels !=null && !pwrConfigmodels.isEmpty() && !pwrConfigmodels.get(0).getConfigs().isEmpty() &&
                !pwrConfigmodels.get(0).getMethods().isEmpty())
            {
                if(CodeGenerator.getDriverToBeUsed("PWR").equals("HAL"))
                {
                    inputs.put("pwrConfig",pwrConfigmodels);
                }
                if(CodeGenerator.getDriverToBeUsed("PWR").equals("LL"))
                {
                    inputs.put("pwrConfig",pwrConfigmodels);
                    if(MxSystem.getMxMcu().getFamily().equals("STM32U5") || MxSystem.getMxMcu().getFamily().equals("STM32WBA"))
                        inputs.put("PWRLL",pwrConfigmodels);
                }
            }
        }

        if(ipName.equalsIgnoreCase(cortx))
        {
            outputCFile = tmpFolder.concat("/cortex.tmp");
            String mpuEnable_Value = MxSystem.getMxMcu().getIP(cortx).getParameterValue("MPU_Control",null);
            // "__NULL" marks an unset MPU control. The variable is added only when set and when
            // the cortex IP is in the context's used list.
            if(!"__NULL".equals(mpuEnable_Value) && CodeGenerator.getListOfUsedIP(context.getName()).contains(cortx))
            {
                vars.add(new Variable("mpuControl", mpuEnable_Value));
            }
        }
        if (ipName.matches("FS*MC") && CodeGenerator.isIsHALCompliant())
        {
            outputCFile = tmpFolder.concat("/mx_" + ipName.toLowerCase() + "_HC.tmp");
            outputMspFile = tmpFolder.concat("/mx_" + ipName.toLowerCase() + "_MSP.tmp");
            outputHFile = tmpFolder.concat("/mx_" + ipName.toLowerCase() + "_GV.tmp");
        }
        // Only the C template and output are replaced. Any header picked by the branches above
        // stays.
        if (ipName.equals("ALL"))
        {
            templateCName = CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx_hal_msp_c.ftl");
            if (CodeGenerator.getCubeFWPrefix().equals("STM32WB0") || CodeGenerator.getCubeFWPrefix().equals("STM32WL3"))
            {
                outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                        CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "x_hal_msp.c");
            }
            else
            {
                outputCFile = CodeGenerator.getProjectSettings().getWorkSpaceByCore(context) + "/" +
                        CodeGenerator.getProjectSettings().getSourceCodeDir().concat("/" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx_hal_msp.c");
            }
        }

        // The result order is C, then header, then MSP, then referenced config files. Template
        // paths are resolved for the current MCU.
        if(templateCName != null)
        {
            templateCName = DbFinder.getFilePathLinkedToMcu(templateCName);
            CodeInput inputC = new CodeInput(inputs, templateCName, outputCFile, vars);
            result.add(inputC);
        }

        if(templateHName != null)
        {
            templateHName = DbFinder.getFilePathLinkedToMcu(templateHName);
            CodeInput inputH = new CodeInput(inputs, templateHName, outputHFile, vars);
            result.add(inputH);
        }

        if(templateMspName != null)
        {
            templateMspName = DbFinder.getFilePathLinkedToMcu(templateMspName);
            CodeInput inputMsp = new CodeInput(inputs, templateMspName, outputMspFile, vars);
            result.add(inputMsp);
        }

        // Only the first element of each list is checked for IPConfigModel. This includes lists
        // put into the map by this method.
        for (String key : inputs.keySet())
        {
            if (inputs.get(key) instanceof List && !inputs.get(key).isEmpty())
            {
                Object inputData = inputs.get(key).get(0);
                if (inputData instanceof IPConfigModel)
                {
                    IPConfigModel data = (IPConfigModel) inputData;
                    if ((data != null) && (data.getConfigModelList() != null))
                    {
                        result.addAll(getRefConfigFileInputs(data.getConfigModelList(), inputs, context));
                    }
                }
            }
        }

        return result;
    }

}
