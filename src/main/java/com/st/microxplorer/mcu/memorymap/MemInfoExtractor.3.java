package com.st.microxplorer.mcu.memorymap;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MemInfoExtractor implements PropertyChangeListener
{
    final static Logger log = LogManager.getLogger(MemInfoExtractor.class.getName());

    protected static IHwResourcesManager hwResourceMngr;

    private RadioInfoExtractor      radioInfoExtractor = null;
    private OPENAMPInfoExtractor    openAmpInfoExtractor = null;
    private ETHInfoExtractor        ethInfoExtractor = null;
    private final ExtMemManagerExtractor    extMemManagerExtractor;

    /**
     *  The FMC IP
     */
    protected static IP               fmc = null;


    private void updateExtMemManagerExtractor()
    {
        if (extMemManagerExtractor.isExtMemUsed())
        {
            String enableVal = extMemManagerExtractor.readBoot_EnableParam();
            // Index 1 of the enable values means the firmware does not boot from external memory.
            // Only the region mapping is applied.
            if (enableVal.equals(ExtMemManagerExtractor.PRAM_BOOT_ENABLE_PossibleValues[1]))
                extMemManagerExtractor.extMemAppliedWithoutBootMode(/*onMMTActivate=*/false);
            else // if FW is configured to do the boot
            {
                String bootModeVal = extMemManagerExtractor.readBoot_Mode_SelectionParam();
                // Selection index 0 selects XIP, where code runs from external memory in place.
                // Any other value selects the load-and-run boot mode.
                if (bootModeVal.equals(ExtMemManagerExtractor.PRAM_BOOT_SELECTION_PossibleValues[0]))
                    extMemManagerExtractor.updateXIP_InstanceMemory();
                else // boot mode is applied
                    extMemManagerExtractor.extMemLRunBootMode();
            }
        }
    }

    private void initUpdateExtMemManagerExtractor()
    {
        if (extMemManagerExtractor.isExtMemUsed())
        {
            String enableVal = extMemManagerExtractor.readBoot_EnableParam();
            if (enableVal.equals(ExtMemManagerExtractor.PRAM_BOOT_ENABLE_PossibleValues[1]))
                extMemManagerExtractor.extMemAppliedWithoutBootMode(/*onMMTActivate=*/true);
            else // if FW is configured to do the boot
            {
                // At activation, the regions without boot mode are always applied first, and the
                // boot-specific update comes after. In updateExtMemManagerExtractor, the boot path
                // skips that first step.
                extMemManagerExtractor.extMemAppliedWithoutBootMode(/*onMMTActivate=*/true);
                String bootModeVal = extMemManagerExtractor.readBoot_Mode_SelectionParam();
                if (bootModeVal.equals(ExtMemManagerExtractor.PRAM_BOOT_SELECTION_PossibleValues[0]))
                    extMemManagerExtractor.updateXIP_InstanceMemory();
                else // boot mode is applied
                    extMemManagerExtractor.extMemLRunBootMode();
            }
        }
    }

    private void updateRadioExtractor()
    {
        // The radio, OpenAMP and ETH extractors start as null. These methods must only run after
        // they are assigned.
        if (radioInfoExtractor.isRadioEnabled())
            radioInfoExtractor.onRadioEnable();
    }

    private void updateOpenAMPExtractor()
    {
        if (openAmpInfoExtractor.isOPENAMPEnabled())
        {
            openAmpInfoExtractor.onOpenAMPEnable();
        }
    }

    private void updateETHExtractor()
    {
        if (ethInfoExtractor.isETHEnabled())
            ethInfoExtractor.onETHEnable();
    }

    //==================================================================================================================
    //==================================================================================================================
    protected static class FMCInfoExtractor
    {
        final static Logger log = LogManager.getLogger(FMCInfoExtractor.class.getName());

        /***************************************************************************************
         *                      SINGLE FMC BANK1 MEMORY MANAGEMENT
         ****************************************************************************************/
        private static final long SubBankSize = 0x4000000L; // 64 MB
        private static final long DefaultFMCBank1StartAddr = 0x60000000L;
        protected long FMCBank1StartAddr = DefaultFMCBank1StartAddr; // 0x60000000
        /**
         * Index 0 is a placeholder so that chip select n maps to index n. Entry n starts at base +
         * (n-1) * 64 MB, so with the default base the entries are 0x60000000, 0x64000000,
         * 0x68000000, 0x6C000000 and 0x70000000. The last entry only serves to compute
         * FMCBank1EndAddr.
         */
        private long FMCBank1SubBanksStartAddrs[] = {/*dummy*/-1, FMCBank1StartAddr, FMCBank1StartAddr + SubBankSize, FMCBank1StartAddr + 2*SubBankSize, FMCBank1StartAddr + 3*SubBankSize, FMCBank1StartAddr + 4*SubBankSize};
        /**
         * With the default base this gives 0x70000000 - 1 = 0x6FFFFFFF. The field initializer runs
         * before the constructor, so this value and the array above keep the default base even
         * when the constructor later overwrites FMCBank1StartAddr.
         */
        protected long FMCBank1EndAddr = FMCBank1SubBanksStartAddrs[FMCBank1SubBanksStartAddrs.length-1] - 1; // last sub bank start address minus one

        private static final int NbOfSubBanks = 4;

        private static final int SubbankAddressMaxValue = 26; // 64 Mbytes
        private static final int SubbankDataPossibleValues[] = {8, 16};

        // Mode and parameter names that define the memory organization connected to each sub bank
        private static final String ChipSelectModeName = "NorPsramChipSelect";
        private static final String MemoryTypeModeName = "MemoryType";
        private static final String AddressModeName = "Address";
        private static final String MuxedDataAddressModeName = "NorPsramDataAddress";
        private static final String DataSizeParamName = "NSMemoryDataWidth";
        private static final String DataModeName = "Data";
        private static final String ROMemoryType1 = "ROM";
        private static final String ROMemoryType2 = "FLASH";
        private static final String MuxedMemoryType = "MUXED";
        private static final int MaxMuxedDataAddrWidth = 16;
        private static final int MuxedDataWidth = 8;

        /**
         *  Indicates if at least one of the FMC Bank1 sub banks requires a read
         */
        private boolean needReadBank1 = false;

        /**
         *  Indicates if we have to listen and read a new value of the NSMemoryDataWidthx
         *  parameter for one of the four FMC Bank1 sub banks.
         *  We listen to this parameter if the current sub bank memory is multiplexed.
         */
        protected boolean listenDataSizeParam[]; // each NbOfSubBanks value has a boolean that indicates whether we are listening to that parameter.
        private String curDataSizeParamValue[]; // holds the values of the NSMemoryDataWidthx parameter when the corresponding subbank
                                                // memory is multiplexed

        private static final int NbOfElements = 7;

        /**
         *  Region info of each sub bank, passed to addMemoryRegions
         */
        private List<HashMap<IHwResourcesManager.AddMemoryKeys, Object>> regionsToAdd = new ArrayList<>(NbOfElements);
        /**
         *  The following holds the memory regions size of each sub bank.
         *  Index 0 is not taken into account.
         */
        private long regSizes[] = new long[NbOfElements];

        private boolean isSwapEnbaled = false;
        private boolean isRemapEnbaled = false;

        // For the SDRAM case
        private static final int NbOfSdrams = 2;
        private static final long FMCSdramSize = 0x10000000L; // 256 MB
        private static final long DefaultFMCSdramStartAddr = 0xC0000000L;
        protected long FMCSdramStartAddr = DefaultFMCSdramStartAddr; // 0xC0000000
        /**
         * Three starts for two SDRAM banks: the third entry is used only as the end bound.
         * Defaults are 0xC0000000, 0xD0000000 and 0xE0000000, and the end address becomes
         * 0xDFFFFFFF.
         */
        private long FMCSdramBanksStartAddrs[] = {FMCSdramStartAddr, FMCSdramStartAddr + FMCSdramSize, FMCSdramStartAddr + 2*FMCSdramSize};
        protected long FMCSdramEndAddr = FMCSdramBanksStartAddrs[FMCSdramBanksStartAddrs.length-1] - 1; // last SDRAM bank start address minus one

        /**
         *  Indicates if SDRAM is supported by FMC
         */
        private boolean isSdramSupportedByFMC;
        /**
         *  Indicates if FMC exists and present in the IOC
         */
        private boolean fmcExist;

        /**
         *  Indicates if the BankMapConfig parameter is defined in the FMC IP
         */
        private boolean isRemapSupported = false;

        /**
         *  To get SDRAM info
         */
        private static final int SdramInternalBankNbPossibleValues[] = {2, 4};
        private static final int SdramAddressPossibleValues[] = {11, 12, 13};
        private static final int SdramDataPossibleValues[] = {8, 16, 32};
        private static final int SdramColBitsNumPossibleValues[] = {8, 9, 10, 11};
        private static final String SdramChipSelectModeName = "SdChipSelect";
        private static final String SdramBanksModeName = "SdramBanks";
        private static final String SdramAddressModeName = "SdAddr";
        private static final String SdramDataModeName = "SdData";
        private static final String SdramColBitsNumParamName = "ColumnBitsNumber";
        private static final String SdramColBitsNumParamValuePrefix = "FMC_SDRAM_COLUMN_BITS_NUM_";
        // SDRAM bank names
        private static final String SdramBankParameterName = "SDBank";
        private static final String SdramBankName = "SDRAM bank";
        private String curColBitsNumParamValues[] = {"IndexAlignment", "", ""}; // holds the values of the ColumnBitsNumberx parameters
        /**
         *  Indicates if at least one of the FMC Bank5 or Bank6 requires a read
         */
        private boolean needReadBank5n6;
        /**
         *  The index of the current SDRAM where some changes are detected.
         */
        private int currentChangedSdramIdx;
        /**
         *  To manage the BankMapConfig parameter
         */
        private static final String BMapParamName = "BankMapConfig";
        private static final String BMapParamPossibleValues[] = {"FMC_SWAPBMAP_DISABLE",
                                                                 "FMC_SWAPBMAP_SDRAM_SRAM",
                                                                 "FMC_SWAPBMAP_SDRAMB2" };
        private String curBMapParamVal = BMapParamPossibleValues[0];

        private Mode mode;
        private List<Mode> subModes;
        private String subModeSet;


        protected FMCInfoExtractor(Mcu mcu)
        {
            fmc = mcu.getFMC();
            fmcExist = (fmc != null);

            isSdramSupportedByFMC = false; // by default, no sdram
            // With no FMC, the arrays and region list are never allocated. Callers must check
            // isFmcPresent() before using the other methods.
            if (!fmcExist)
                return;
            // SDRAM support is detected by the existence of ColumnBitsNumber1 on the FMC IP.
            isSdramSupportedByFMC = (fmc.getParameter(SdramColBitsNumParamName + "1") != null);
            if (isSdramSupportedByFMC)
            {
                // Indices 1..NbOfSdrams hold the defaults. Index 0 keeps its placeholder so the
                // index is the same as the parameter suffix.
                for (int i=1; i<=NbOfSdrams; i++)
                    curColBitsNumParamValues[i] = fmc.getParameterDefaultValue(SdramColBitsNumParamName+i);
                isRemapSupported = isRemapSupported();
            }
            // Fills regionsToAdd with null entries so set(index, ...) works. The list is passed
            // whole to addMemoryRegions, so empty sub banks stay as null entries.
            for (int i=0; i<NbOfElements; i++)
            {
                regionsToAdd.add(null);
                regSizes[i] = 0;
            }

            // Read the start addresses of the FMC BANK1 and of the SDRAM banks from the HW resources manager
            ArrayList<IMemoryProtectionController> listOfMpc = hwResourceMngr.getMpcs();
            boolean findBank1 = false;
            boolean findSdramBank1 = false;
            for (IMemoryProtectionController mpc: listOfMpc)
            {
                String mpcInfo = mpc.getInfo().toUpperCase(); // case-insensitive match
                if (mpcInfo.contains(fmc.getInstanceName()))
                {
                    // Info strings are upper-cased, so matches ignore case. A NOR entry, or a
                    // BANK1 entry that is not SDRAM, gives the Bank1 base, and the SDRAM check
                    // comes only after it. If several entries match, the last one wins.
                    if (mpcInfo.contains("NOR") || (mpcInfo.contains("BANK1") && !mpcInfo.contains("SDRAM")))
                    {
                        // Only the field is updated. FMCBank1SubBanksStartAddrs was built from the
                        // default base during field initialization and keeps the default values.
                        FMCBank1StartAddr = mpc.getStart();
                        findBank1 = true;
                    }
                    else if (isSdramSupportedByFMC && mpcInfo.contains("SDRAM") && mpcInfo.contains("BANK1"))
                    {
                        // The following bank starts are recomputed from the found base, spaced by
                        // 256 MB. FMCSdramEndAddr was set at initialization and is not recomputed
                        // here.
                        FMCSdramBanksStartAddrs[0] = mpc.getStart();
                        FMCSdramBanksStartAddrs[1] = FMCSdramBanksStartAddrs[0] + FMCSdramSize;
                        FMCSdramBanksStartAddrs[2] = FMCSdramBanksStartAddrs[1] + FMCSdramSize;
                        findSdramBank1 = true;
                    }
                }

            }
            if (!findBank1)
                log.info("Cannot find FMC BANK1 start address in the info provided by HWResourceManager => Set it to the default value");
            if (isSdramSupportedByFMC && !findSdramBank1)
                log.info("Cannot find FMC SDRAM BANK1 start address in the info provided by HWResourceManager => Set it to the default value");
            // Sized NbOfSubBanks+1 so the sub bank index (1..4) can be used directly, and index 0
            // is never used.
            listenDataSizeParam = new boolean[NbOfSubBanks+1];
            curDataSizeParamValue = new String[NbOfSubBanks+1];
            for (int i=1; i<=NbOfSubBanks; i++)
            {
                listenDataSizeParam[i] = false;
                curDataSizeParamValue[i] = "";
            }

        }

        /**
         *  Returns true if the BankMapConfig parameter is defined in the FMC IP
         */
        protected boolean isRemapSupported()
        {
            return (fmc.getParameter(BMapParamName) != null);
        }


        protected boolean isSdramSupported()
        {
            return isSdramSupportedByFMC;
        }

        protected boolean isFmcPresent()
        {
            return fmcExist;
        }
        
        protected void resetFlags()
        {
            // subbank memory updates
            needReadBank1 = false;
            // sdram banks update
            needReadBank5n6 = false;
            // Clears the change flags and the changed SDRAM index. It must be called between
            // updates so an earlier change does not cause a stale read.
            currentChangedSdramIdx = 0;
        }

        /**
         *  Returns true if the given mode name (without its trailing index) concerns the FMC Bank1 sub banks
         *  or the SDRAM banks
         */
        protected boolean needUpdateFmcMemory(String modeName)
        {
           // The last character is taken to be the bank index, for example "Address3" becomes
           // "Address". The name must be at least one character long, or substring throws.
           String modeNameWoIdx = modeName.substring(0, modeName.length()-1);
           // Both flags are recomputed on every call, so a mode from a different group clears a
           // flag set earlier.
           needReadBank1 = modeNameWoIdx.equalsIgnoreCase(ChipSelectModeName) || modeNameWoIdx.equalsIgnoreCase(MemoryTypeModeName) || modeNameWoIdx.equalsIgnoreCase(AddressModeName) || modeNameWoIdx.equalsIgnoreCase(MuxedDataAddressModeName) || modeNameWoIdx.equalsIgnoreCase(DataModeName);
           if (isSdramSupportedByFMC)
           {
               needReadBank5n6 = modeNameWoIdx.equalsIgnoreCase(SdramChipSelectModeName) || modeNameWoIdx.equalsIgnoreCase(SdramBanksModeName) || modeNameWoIdx.equalsIgnoreCase(SdramAddressModeName) || modeNameWoIdx.equalsIgnoreCase(SdramDataModeName);
           }
           return (needReadBank1 || needReadBank5n6);
        }

        /**
         * @param fmc
         * @return the index of the first listened sub bank whose NSMemoryDataWidthx parameter has changed, or -1
         */
        protected int dataSizeParamChanged(IP fmc)
        {
            for (int i=1; i<=NbOfSubBanks; i++)
            {
                if (listenDataSizeParam[i])
                {
                    String paramVal = fmc.getParameterValue(DataSizeParamName+i, null);
                    if (paramVal == null)
                    {
                        log.error("Reading "+fmc.getInstanceName()+" parameter "+DataSizeParamName+i+" returned null!");
                        // A null value stops the whole scan and reports no change, even if a later
                        // sub bank did change.
                        return -1;
                    }
                    if (!paramVal.equalsIgnoreCase(curDataSizeParamValue[i]))
                        return i;
                }
            }
            return -1;
        }

        /**
         * Records the new values of the changed ColumnBitsNumberx parameters.
         * @param fmc
         * @return the index of the last SDRAM whose parameter has changed
         */
        protected int colBitsNumParamChanged(IP fmc)
        {
            // Every SDRAM is checked and its stored value refreshed. If both changed, the returned
            // index is the last one. currentChangedSdramIdx is not cleared here, so it keeps its
            // earlier value until resetFlags().
            for (int i=1; i<=NbOfSdrams; i++)
            {
                String paramValue = fmc.getParameterValue(SdramColBitsNumParamName + i, null);
                if ((paramValue != null) && (!paramValue.equals(curColBitsNumParamValues[i])))
                {
                	curColBitsNumParamValues[i] = paramValue;
                    needReadBank5n6 = true;
                    currentChangedSdramIdx = i;
                }
            }
            return currentChangedSdramIdx;
        }


        /**
         * @param fmc
         * @return true if the BankMapConfig parameter value has changed
         */
        protected boolean BMapParamChanged(IP fmc)
        {
            String actualVal = fmc.getParameterValue(BMapParamName, null);
            // A null value is ignored and does not count as a change.
            if ((actualVal != null) && (!actualVal.equals(curBMapParamVal)))
            {
                curBMapParamVal = actualVal;
                return true;
            }
            return false;
        }


        /**
         * @param fmc
         * @param modeName
         * @return true if the mode exists and exactly one of its sub modes is set; its user name is then held in subModeSet.
         */
        private boolean isOneModeSet(IP fmc, String modeName)
        {
        	// The result is reset first so a failed lookup never leaves the previous mode's sub
        	// mode in subModeSet.
        	subModeSet = null;
        	if(subModes != null) {
        		// This clears the list returned by the previous getModesSet() call. If that list
        		// is held by the Mode, it is emptied there too.
        		subModes.clear();
        	}

            mode = fmc.getMode(modeName);
            if (mode != null)
            {
            	// Zero set sub modes, or more than one, counts as "not set". Only a single choice
            	// defines the value.
            	subModes = mode.getModesSet();
            	//if no modes are set or more than one is set
            	if (subModes.isEmpty())
            	{
            		return false;
            	}
            	else if (subModes.size() > 1)
            	{
            		return false;
            	}
            	else
            	{
            		subModeSet = subModes.get(0).getUserName();
            		return true;
            	}
            }

        	return false;

        }

        /**
         * Computes the memory region of the given FMC Bank1 sub bank from its modes and parameters,
         * and optionally informs the HW resources manager.
         * @param fmc
         * @param subBankIdx
         * @param needInfomHwRscMngr
         */
        protected void updateBank1SubBankMemRegion(IP fmc, int subBankIdx, boolean needInfomHwRscMngr)
        {
            // Listening is switched off first. It is switched on again only when the muxed path
            // below needs the data width parameter, including the paths that return early.
            listenDataSizeParam[subBankIdx] = false;

            if (!isOneModeSet(fmc, ChipSelectModeName+subBankIdx))
            {
                removeRegion(subBankIdx);
                return;
            }
            int enabledSubbankIdx = 0;
            try
            {
            	// The chip select number is the final character of the sub mode name, so only
            	// numbers 1 to 9 can be parsed. If parsing fails, the index stays at 0.
            	enabledSubbankIdx = Integer.parseInt(subModeSet.substring(subModeSet.length()-1)); // get the last charactor
            }
            catch(Exception e)
            {
            	log.error("The last charactor of " + subModeSet + " is not an integer! Integer.parseInt() has failed.");
            }

            if ((enabledSubbankIdx < 1) || (enabledSubbankIdx > NbOfSubBanks))
            	log.error("NorPsramChipSelect value set is erroneous: " + subModeSet + " and the subBank index is " + enabledSubbankIdx);

            if (!isOneModeSet(fmc, MemoryTypeModeName+subBankIdx))
            {
                removeRegion(subBankIdx);
                return;
            }
            String subbankMemoryType = subModeSet;
            IHwResourcesManager.PossibleTypes memoryType = IHwResourcesManager.PossibleTypes.RAM;
            IHwResourcesManager.PossibleAccess memoryAccess = IHwResourcesManager.PossibleAccess.rwx;
            // "ROM" must match exactly, while FLASH matches any value containing it, ignoring
            // case. Both make the region read-only and executable (rx). Anything else is read,
            // write and execute RAM.
            if (subbankMemoryType.equals(ROMemoryType1) || subbankMemoryType.toUpperCase().contains(ROMemoryType2))
            {
            	memoryType = IHwResourcesManager.PossibleTypes.ROM;
            	memoryAccess = IHwResourcesManager.PossibleAccess.rx;
            }

            // if muxed memory
            boolean isMuxed = false;
            // Multiplexed memory takes its address width from NorPsramDataAddressx and has no Data
            // mode.
            if (subbankMemoryType.toUpperCase().contains(MuxedMemoryType))
                isMuxed = true;

            if (isMuxed)
            {
                if (!isOneModeSet(fmc, MuxedDataAddressModeName+subBankIdx))
                {
                    removeRegion(subBankIdx);
                    return;
                }
            }
            else
            {
                if (!isOneModeSet(fmc, AddressModeName+subBankIdx))
                {
                    removeRegion(subBankIdx);
                    return;
                }
            }

            int subbankAddress = 0;
            try
            {
            	// The last four characters are removed and the rest is parsed as the address line
            	// count. If that fails, the value stays at 0 and is only logged.
            	subbankAddress = Integer.parseInt(subModeSet.substring(0, subModeSet.length()-4).trim());
            }
            catch(Exception e)
            {
            	log.error("The first charactors of " + subModeSet + " does not form an integer! Integer.parseInt() has failed.");
            }

            if ((subbankAddress < 1) || (subbankAddress > SubbankAddressMaxValue))
            	log.error("Address" + subBankIdx + " value set is erroneous: " + subModeSet);

            // check Data (data lines) mode
            int subbankData = 0;
            if (!isMuxed)
            {
                if (!isOneModeSet(fmc, DataModeName+subBankIdx))
                {
                    removeRegion(subBankIdx);
                    return;
                }
                try
                {
                	// "_bits" is removed, for example "16_bits" gives 16. Only 8 or 16 pass the
                	// check below, and any other width is logged but still used.
                	subbankData = Integer.parseInt(subModeSet.substring(0, subModeSet.length()-"_bits".length())); // "_bits".length()==5
                }
                catch(Exception e)
                {
                	log.error("The first charactors of " + subModeSet + " does not form an integer! Integer.parseInt() has failed.");
                }
                boolean error = true;
                for (int d=0; d < SubbankDataPossibleValues.length; d++)
                {
                	if (subbankData == SubbankDataPossibleValues[d])
                	{
                		error = false;
                		break;
                	}
                }
                if (error)
                	log.error("Data" + subBankIdx + " value is erroneous: " + subModeSet);

            }
            else
            {
                // Multiplexed memory: 8 bit data below 16 address bits, otherwise read the data width parameter
                if (subbankAddress < MaxMuxedDataAddrWidth)
                    subbankData = MuxedDataWidth;
                else
                {
                    listenDataSizeParam[subBankIdx] = true;
                    String paramName = DataSizeParamName+subBankIdx;
                    String paramVal = fmc.getParameterValue(paramName, null);
                    if (paramVal == null)
                    {
                        log.error("Reading "+fmc.getInstanceName()+" parameter "+paramName+" returned null!");
                        // Each early return in this branch leaves listening on but the region and
                        // its size unchanged from the previous update.
                        return;
                    }
                    if (paramVal.isEmpty())
                    {
                        log.error("Reading "+fmc.getInstanceName()+" parameter "+paramName+" returned empty string!");
                        return;
                    }
                    // The width is the text after the last underscore. A value with no underscore,
                    // or one ending in an underscore, is rejected.
                    int idx = paramVal.lastIndexOf("_"); // we find the index of the LAST char "_" (NOT FIRST char "_")
                    if ((idx == -1) || ( idx == (paramVal.length()-1)))
                    {
                        log.error("Reading "+fmc.getInstanceName()+" parameter "+paramName+" returned invalide value "+paramVal);
                        return;
                    }
                    // The value is stored before parsing, so a value that cannot be parsed is
                    // still recorded and is not reported again as a change.
                    curDataSizeParamValue[subBankIdx] = paramVal;
                    try
                    {
                    	subbankData = Integer.parseInt(paramVal.substring(idx+1));
                    }
                    catch(Exception e)
                    {
                    	log.error(paramVal + " does end by an integer! Integer.parseInt() has failed.");
                    	return;
                    }
                }
            }

            // Size in bytes is 2^address lines times data width in bits, divided by 8. Example: 26
            // address bits with 16-bit data gives 2^26 * 16 / 8 = 134217728 bytes (128 MB). A
            // failed parse leaves the address or data at 0, and a data width of 0 gives a size of
            // 0.
            long subbankSize = (long)(Math.pow(2, subbankAddress) * (long)subbankData) / 8; // in bytes
            regSizes[subBankIdx] = subbankSize;
            // The start address comes from the chip select number parsed from the
            // NorPsramChipSelect mode, not from subBankIdx, so sub bank x can be mapped at the
            // base of another chip select. An out-of-range index is only logged above, so 0 here
            // reads the -1 placeholder and 5 reads the base plus 4 * SubBankSize.
            long subbankStartAddr = FMCBank1SubBanksStartAddrs[enabledSubbankIdx];

            HashMap<IHwResourcesManager.AddMemoryKeys, Object> regionInfo = new HashMap<>();
            regionInfo.put(IHwResourcesManager.AddMemoryKeys.ACCESS, memoryAccess);
            regionInfo.put(IHwResourcesManager.AddMemoryKeys.SIZE, subbankSize);
            regionInfo.put(IHwResourcesManager.AddMemoryKeys.START, subbankStartAddr);
            regionInfo.put(IHwResourcesManager.AddMemoryKeys.TYPE, memoryType);
            regionInfo.put(IHwResourcesManager.AddMemoryKeys.TYPE_DISPLAYED, subbankMemoryType);

            // This replaces the sub bank's slot. regSizes keeps the same index, so index 0 stays
            // unused in both.
            regionsToAdd.set(subBankIdx, regionInfo); // index 0 is not taken into account

            // The full list is sent, so the manager receives every sub bank's current region, not
            // only the one changed here.
            if (needInfomHwRscMngr)
                hwResourceMngr.addMemoryRegions(fmc.getInstanceName(), true, regionsToAdd);

        }
     }
    //==================================================================================================================
    //==================================================================================================================

}
