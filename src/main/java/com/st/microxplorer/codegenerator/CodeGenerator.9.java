package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Peripheral;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CodeGenerator
{
    public static ConfigCacheType configCache = new ConfigCacheType();
    public static ConfigCacheType llConfigCache = new ConfigCacheType();

    /**
     * Collects header names from the LL and HAL include caches, then appends the fixed LL headers.
     * Entries from the caches are added with addAll and never deduplicated, so the same header can
     * appear more than once.
     */
    private static List getAllIncludes(){
        Mcu mMcu=MxSystem.getMxMcu();
        List<String> resources= Arrays.asList("BDMA1","BDMA2");
        List<String> llIncludes= new ArrayList<String>();

        // The driver is looked up by instance name, but the cache is keyed by IP name, so several
        // instances of one IP each add that IP's includes again.
        for(IP pLooker:mMcu.getInUseIPs()){
            // LL includes for IPs using the LL driver
            if((getDriverToBeUsed(pLooker.getInstanceName())).equals("LL")) {

                    // Either cache may have no include map yet, and an IP may have no entry in it.
                    // Both cases add nothing.
                    if (llConfigCache.getIpIncludes() != null) {
                        if (llConfigCache.getIpIncludes().get(pLooker.getName()) != null) {
                            llIncludes.addAll((Collection) llConfigCache.getIpIncludes().get(pLooker.getName()));
                        }
                    }

            }
            // HAL includes for peripherals using the HAL driver
            if (pLooker instanceof Peripheral) {
                if ((getDriverToBeUsed(pLooker.getInstanceName())).equals("HAL")) {

                    if (configCache.getIpIncludes() != null) {
                        if (configCache.getIpIncludes().get(pLooker.getName()) != null) {
                            llIncludes.addAll((Collection) configCache.getIpIncludes().get(pLooker.getName()));
                        }
                    }

                }
            }
        }
        /*GPIO LL includes when GPIO uses the LL driver*/
        if((getDriverToBeUsed("GPIO")).equals("LL")) {
            if (llConfigCache.getIpIncludes() != null) {
                if (llConfigCache.getIpIncludes().get("GPIO") != null) {
                    llIncludes.addAll((Collection) llConfigCache.getIpIncludes().get("GPIO"));
                }
            }
        }
        //Include BDMA1 and BDMA2 from CacheData in any case
        for(String rsc:resources) {

                if (llConfigCache.getIpIncludes() != null) {
                    if (llConfigCache.getIpIncludes().get(rsc) != null) {
                        llIncludes.addAll((Collection) llConfigCache.getIpIncludes().get(rsc));
                    }
                }
        }

        // The fixed headers are added only when LL is used and the MCU supports it, and always
        // after the cached entries.
        if(isLLUsed()) {
            /*If MCU supports ll add all ll includes*/
            if(isMCULLSupported()) {
                // contains is an exact, case-sensitive match. A cached entry in any other case
                // will not stop the lowercase name from being added again.
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_bus.h")) {
                    // STM32WB0 and STM32WL3 use the family-based name (family "STM32WB0" gives
                    // "stm32wb0x_ll_bus.h"). All other families use the prefix form (prefix
                    // "STM32F4" gives "stm32f4xx_ll_bus.h"). Each header pair below follows this
                    // split.
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_bus.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_bus.h")) {
                    if (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_bus.h");
                    }
                }
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_cortex.h")) {
                    // STM32MP1 and STM32MP2 get no cortex header at all.
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32MP1") && !mMcu.getFamily().equalsIgnoreCase("STM32MP2") && !mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_cortex.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_cortex.h")) {
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32MP1") && (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3"))) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_cortex.h");
                    }
                }
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_rcc.h")) {
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_rcc.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_rcc.h")) {
                    if (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_rcc.h");
                    }
                }
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_system.h")) {
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_system.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_system.h")) {
                    if (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_system.h");
                    }
                }
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_utils.h")) {
                    // STM32MP2 gets no utils header, while STM32MP1 still does.
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32MP2") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_utils.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_utils.h")) {
                    if (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_utils.h");
                    }
                }
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_pwr.h")) {
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_pwr.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_pwr.h")) {
                    if (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_pwr.h");
                    }
                }
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_gpio.h")) {
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_gpio.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_gpio.h")) {
                    if (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_gpio.h");
                    }
                }
                if (!llIncludes.contains(getCubeFWPrefix().toLowerCase() + "xx_ll_dma.h")) {
                    if (!mMcu.getFamily().equalsIgnoreCase("STM32WB0") && !mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(getCubeFWPrefix().toLowerCase() + "xx_ll_dma.h");
                    }
                }
                if (!llIncludes.contains(mMcu.getFamily().toLowerCase() + "x_ll_dma.h")) {
                    if (mMcu.getFamily().equalsIgnoreCase("STM32WB0") || mMcu.getFamily().equalsIgnoreCase("STM32WL3")) {
                        llIncludes.add(mMcu.getFamily().toLowerCase() + "x_ll_dma.h");
                    }
                }
            }
        }
        return llIncludes;
    }



    /**
     * Adds the BSP component files of the used third parties to the files to compile
     * @param usedThirdPartyList - list of used third parties
     */
    private static void getAllBspComponents(List<ThirdPartySw> usedThirdPartyList){
        // Adds every BSP component file of each third party to the build, passing on its
        // excluded-from-build flag. An empty list adds nothing.
        for(ThirdPartySw thirdPartySw : usedThirdPartyList){
            List<MwFile> bspComponentFiles = thirdPartySw.getBspComponentFiles();
            for (MwFile mwFile : bspComponentFiles)
            {
                String refComponentName = mwFile.getFullName();
                String category = mwFile.getCategory();
                addFileToCompile(mwFile.isExcludedFromBuild(), refComponentName, category);
            }
        }
    }

    /**
     * Only BSP IPs whose instance name is in the used-IP list for this context's name add their
     * files.
     */
    private static void addBspComponentToCodeGenerator(List<BspIp> bspIpList, Context context)
    {
        for(BspIp bspIp : bspIpList){
            if(getListOfUsedIP(context.getName()).contains(bspIp.getInstanceName())){
                bspIp.addFilesToCodeGenerator(context);
            }
        }

    }

}
