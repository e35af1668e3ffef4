package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MemInfoExtractor implements PropertyChangeListener {

  protected static IHwResourcesManager hwResourceMngr;

  /**
   * Tracks OctoSPI, XSPI, QuadSPI and HSPI instances and registers or removes their memory
   * regions with the hardware resources manager.
   */
  protected static class OctoQuadSPIInfoExtractor {

    /** Logger of this extractor. **/
    static final Logger log =
        LogManager.getLogger(OctoQuadSPIInfoExtractor.class.getName());

    private static final long DefaultHSPI1StartAddr    = 0xA0000000L;
    private static final long DefaultOctoSPI1StartAddr = 0x90000000L;
    private static final long DefaultOctoSPI2StartAddr = 0x70000000L;

       private static final long DefaultSize = 0x10000000L;

    private static final int HSPI1Index =  3;

    /**
     * Slots 0-2 hold OctoSPI/QuadSPI/XSPI instance numbers 0, 1 and 2, and slot 3 is HSPI1. Slot 0
     * gets the OctoSPI1 default, and slots 1-3 keep their defaults unless an MPC whose info names
     * the instance supplies a start.
     */
    private long[] startAddr = { DefaultOctoSPI1StartAddr, DefaultOctoSPI1StartAddr, DefaultOctoSPI2StartAddr,
                                 DefaultHSPI1StartAddr };
    private long octoSPI1StartAddr = startAddr[1];
    private long octoSPI2StartAddr = startAddr[2];
    protected long octoSPI1EndAddr = octoSPI1StartAddr + DefaultSize;
    protected long octoSPI2EndAddr = octoSPI2StartAddr + DefaultSize;

    private static final String DeviceSizeParamName = "DeviceSize";
    private static final String DeviceTypeParamName = "DeviceType";
    private static final String DefaultDeviceTypeParamValue = "SPI_DEVICE_0";
    private static final String[] PossibleDeviceTypeParamValues={DefaultDeviceTypeParamValue, "SPI_DEVICE_FLASH", "SPI_DEVICE_RAM"};

    private static final String FlashSizeParamName = "FlashSize";
    protected static final String ModeModeName = "Mode";
    protected static final String ModeQuadSPIModeName = "QuadSPI Mode";
    protected static final String ModeModeDisableValue = "Disable";

    private static final String MemorySizeParamName = "MemorySize";
    private static final String DefaultMemSizeParamVal = "HAL_XSPI_SIZE_16B";

    /* The used parameter values for the device/flash size might be more than the support
     * so limit its value to the max supported value
     */
    private static final int MaxSizeParamVal = 32;
    private static final String MaxSizeParamValStr = String.valueOf(MaxSizeParamVal);

    private static final int MaxAddrLenForMemoryMappedMode = 28; // Xspi => Up to 256 MB => 28 Bits
    private static final long MaxSizeForMemoryMappedMode = 1L<<MaxAddrLenForMemoryMappedMode ;

    /**
     * Sizes start at the maximum string "32" and types start at SPI_DEVICE_0, so the first read of
     * a real value is seen as a change. Slot 0 starts with an empty type, so any type read for it
     * counts as changed.
     */
    private String curSizeParamValStr[] = { MaxSizeParamValStr, MaxSizeParamValStr, MaxSizeParamValStr, DefaultMemSizeParamVal };
    private String curTypeParamValStr[] = { "", DefaultDeviceTypeParamValue, DefaultDeviceTypeParamValue, DefaultDeviceTypeParamValue };
    private boolean needRemove = false;
    private boolean[] curParamsUpdated = { false, false, false, false };

    private int nbOfInstances;
    private boolean isQuadSpi = false;
    private boolean isHSPIPresent = false;
    private List<IP> octoSPIs;
    private List<IP> XSPIs;
    private List<IP> quadSPIs;
    private List<IP> hSPIs;

    private long[] regSizes = new long[startAddr.length];
    private List<HashMap<IHwResourcesManager.AddMemoryKeys, Object>> regionsToAdd = new ArrayList<>(startAddr.length);

    /**
     * build the object
     *
     * @param mcu
     *          mcu to analyze
     */
    protected OctoQuadSPIInfoExtractor(Mcu mcu) {
        octoSPIs = mcu.getIPs("OCTOSPI");
        XSPIs = mcu.getIPs("XSPI");
        quadSPIs = mcu.getIPs("QUADSPI");
        hSPIs = mcu.getIPs("HSPI");

        nbOfInstances = 0;
        // Only one SPI family is counted, with XSPI first, then OctoSPI, then QuadSPI. HSPI is
        // added on top.
        if ((XSPIs != null) && !XSPIs.isEmpty())
        {
            nbOfInstances = XSPIs.size();
        }
        else if ((octoSPIs != null) && (!octoSPIs.isEmpty()))
        {
            nbOfInstances = octoSPIs.size();
        }
        else if ((quadSPIs!= null) && (!quadSPIs.isEmpty()))
        {
            nbOfInstances = quadSPIs.size();
            isQuadSpi = true;
        }

        // Currently only 1 HSPI
        if (hSPIs != null) {
            nbOfInstances += hSPIs.size();
            isHSPIPresent = true;
        }

        // The static manager must be set before construction. The SPI lists are iterated directly,
        // so getIPs must not return null here.
        ArrayList<IMemoryProtectionController> listOfMpc = hwResourceMngr.getMpcs();

        retrieveStartAddr(octoSPIs, listOfMpc);
        retrieveStartAddr(quadSPIs, listOfMpc);
        retrieveStartAddr(hSPIs, listOfMpc);

        for (int i=0; i< startAddr.length; i++) {
            regionsToAdd.add(null);
            regSizes[i]= 0;
        }
    }

    /**
     * HSPI1 maps to slot 3. Any other instance maps to its instance number, which must be below 4.
     */
    private int getIndex(IP spi) {
        // Default case
        String name = spi.getInstanceName();
        // HSPI case
        if ((name != null) && (!name.isEmpty()) && (name.equals("HSPI1"))) {
            return HSPI1Index;
        } else return spi.getInstanceNumber();
    }

    private void retrieveStartAddr(List<IP> listOfSPIs, ArrayList<IMemoryProtectionController> listOfMpc) {
        for (int i = 0; i < listOfSPIs.size(); i++) {
            boolean find = false;
            IP spi = listOfSPIs.get(i);
            for (IMemoryProtectionController mpc : listOfMpc) {
                String mpcInfo = mpc.getInfo().toUpperCase();
                // The MPC info is upper-cased before matching, so the instance name must be upper
                // case to be found. The first matching MPC wins.
                if (mpcInfo.contains(spi.getInstanceName())) {
                    startAddr[getIndex(spi)] = mpc.getStart();
                    find = true;
                    break;
                }
            }
            if (!find) {
                log.info("Cannot find " + spi.getInstanceName() + " start address in the info provided by "
                        + "HWResourceManager => Set it to the default value");
            }
        }
    }

    /**
     * check if at least onw OctoQuadSPI is supported by the mcu represented in mcu
     *
     * @return true if supported, false otherwise
     */
    protected boolean OctoQuadSPISupported() {
      return nbOfInstances != 0;
    }

    /**
     * inspect the mcu to check if the device/flash size parameter value has changed
     *
     * @param spi
     *            IP representing the octo or quad spi
     */
    protected boolean octoSPIParamChanged(IP spi) {
        boolean ret = false;
        int idx = getIndex(spi);

        String paramName = DeviceSizeParamName;
        // HSPI reports its size through MemorySize as a string with units, while the other
        // instances use DeviceSize as a bit count.
        if (isHSPIPresent && (spi.getName().contains("HSPI"))) {
            paramName = MemorySizeParamName;
        }
        /*******  potential memory size update  *********/
        String devSizeParamValue = spi.getParameterValue(paramName, null);
        if (devSizeParamValue != null) {
            if (! devSizeParamValue.equalsIgnoreCase(curSizeParamValStr[idx])) {
                curSizeParamValStr[idx] = devSizeParamValue;
                ret = true;
            }
        }

        /*******  potential Type device (ROM, RAM, FLASH) update  *********/
        String devTypeParamValue = spi.getParameterValue(DeviceTypeParamName, null);
        /* Even if the parameter is not disabled, its value could have changed BUT
         * it remains set to Device_0 => no impact to do, hence 2 levels of test
         */
        if (devTypeParamValue != null) {
            if (! devTypeParamValue.equalsIgnoreCase(curTypeParamValStr[idx]) ) {
                // needRemove is set only on a transition from a non-default type back to
                // SPI_DEVICE_0. The very first SPI_DEVICE_0 value therefore removes nothing.
                if((! curTypeParamValStr[idx].equalsIgnoreCase(DefaultDeviceTypeParamValue))
                    && (devTypeParamValue.equalsIgnoreCase(DefaultDeviceTypeParamValue))) {
                    // Device Type is reset to SPI_DEVICE_0 => Need to remove the memory region
                    needRemove = true;
                }
                curTypeParamValStr[idx] = devTypeParamValue;
                ret = true;
            }
        }

        // This marks the slot as read, so updateOctoQuadSpiMemory does not reread it.
        // onOctoQuadSPIDisable clears the mark so that re-enabling forces a fresh read.
        curParamsUpdated[idx] = true;

        return ret;
    }

    /**
     * inspect the mcu to check if the flash size parameter value has changed
     *
     * @param quadSpi
     *            IP representing the quad spi
     * @return true if it was changed, false otherwise
     */
    protected boolean flashSizeParamChanged(IP quadSpi) {
        String paramValue = quadSpi.getParameterValue(FlashSizeParamName, null);
        int idx = getIndex(quadSpi);
        if (paramValue != null) {
            if (! paramValue.equalsIgnoreCase(curSizeParamValStr[idx])) {
                curSizeParamValStr[idx] = paramValue;
                return true;
            }
        }
        return false;
    }

    private long calculateHSPIMemSize(String paramValue) {
      // The value must carry a 14-character prefix and one trailing character, leaving a size such
      // as "16M" in bits. "16M" gives 16*1024*1024 bits, and dividing by 8 gives 2097152 bytes.
      String valStr = paramValue.substring(14);
      valStr = valStr.substring(0, valStr.length() - 1);
      long size = 0;

      char c = valStr.charAt(valStr.length() -1);

      try {
          switch(c)
          {
          case 'M':
              // This is int arithmetic, so a value of 2048M or more overflows before it is widened
              // to long. Only the 'G' branch multiplies in long.
              size = Integer.parseInt(valStr.substring(0,valStr.length()-1)) * 1024 * 1024;
              break;
          case 'K':
              size = Integer.parseInt(valStr.substring(0,valStr.length()-1)) * 1024;
              break;
          case 'G':
              size = Long.parseLong(valStr.substring(0,valStr.length()-1))*1024l*1024*1024;
              break;
          case '0':
          case '1':
          case '2':
          case '3':
          case '4':
          case '5':
          case '6':
          case '7':
          case '8':
          case '9':
              size = Integer.parseInt(valStr);
              break;
          default:
              log.error(valStr + " is invalid size!");
              break;
          }
      } catch(Exception e) {
          log.error(valStr + " is invalid size! Integer.parseInt() has failed.");
      }

      // A parse failure or an unknown unit leaves size at 0, so a zero-byte region is reported.
      return size/8; // Bits => Bytes
    }

    /**
     * add the memory region corresponding to the octospi in argument if the IP state and value correspond.
     * if the IP is disabled (use set to false) the region is removed, otherwise, it is add according to the value
     * of the size parameter flash
     *
     * @param spi
     *            the IP that represent the octo flash
     */
    protected void updateOctoQuadSpiMemory(IP spi) {
        if(spi == null) {
            return;
        }

        int idx = getIndex(spi);
        // An unused instance always has its region removed, whatever its parameters.
        if (! spi.isUsed()) {
            removeRegion(idx);
            return;
        }

        // Potential change in the DeviceType, ... has not be already applied so do it now.
        if (!curParamsUpdated[idx]) {
            octoSPIParamChanged(spi);
        }

        // ( 2 ^ Spi Size Value - 1 ) + 1) -1 => 2^SpiSizeValue
        // If SpiSizeValue = 31 => Too big region =>  On the HW Side, this will lead to address overflow
        long size;
        if(idx == HSPI1Index) {
            // To Be Revised once definitively determined!!
            size = calculateHSPIMemSize(curSizeParamValStr[idx]);
            // The HSPI size is capped at the 256 MB default window.
            if(size > DefaultSize) {
                size = DefaultSize;
            }
        } else {
            int curSizeParamVal = 0;
            try {
                curSizeParamVal = Integer.parseInt(curSizeParamValStr[idx]);
            } catch(Exception e) {
                log.error(curSizeParamValStr[idx] + " is not an integer! Integer.parseInt() has failed.");
            }

            // An out-of-range value is only logged and is still used after the clamp below.
            if ((curSizeParamVal < 1) || (curSizeParamVal > MaxSizeParamVal)) {
                       // It seems as if even regardless of series, the value should be between 1 and 32 for Device or FLASH size.
                log.error("Device/Flash size parameter value is wrong: " + curSizeParamValStr[idx]);
            }

            // This clamps to 28 bits because the memory-mapped window cannot exceed 256 MB. A
            // width of 31 or 32 would overflow addresses on the hardware side.
            if (curSizeParamVal > MaxAddrLenForMemoryMappedMode)
            {
                curSizeParamVal = MaxAddrLenForMemoryMappedMode;
            }

            // The parameter is an address width in bits, so the size is 2^value bytes. For
            // example, 24 gives 16 MB, and any value above 28 is capped at 28, which gives 256 MB.
            // A value that fails to parse stays 0 and gives a 1-byte region.
            size = (long) Math.pow(2,curSizeParamVal);
        }
        regSizes[idx] = size;

        boolean error = true;
        // An unknown type is only logged. Any type other than SPI_DEVICE_0 still gets a region,
        // and a type containing "RAM" gets rwx access.
        for (int i=0; i<PossibleDeviceTypeParamValues.length; i++) {
            if (curTypeParamValStr[idx].equals(PossibleDeviceTypeParamValues[i])) {
                error = false;
                break;
            }
        }

        if(error) {
            log.error("DeviceType value " + curTypeParamValStr[idx] + " is errorneous!");
        }

        // Check wether a memory region should be added of if this region must be removed!
        if(curTypeParamValStr[idx].equals(DefaultDeviceTypeParamValue)) {
            // Nothing to be done if in the first transition, just ignore it. Otherwise remove region ar before!
            if (needRemove) {
                removeRegion(idx);
                needRemove = false;
            }
            return;
        }

        // At this point, we have one Xspi (or HSpi) Device used and the type set to a non device0 type => Need
        // to add a memory region for it. First check if a potential memory region has already been created
        // (To avoid error case such as: selecting once a quad, then an octo and reselect a quad without changing the values

        IHwResourcesManager.PossibleTypes memoryType = IHwResourcesManager.PossibleTypes.ROM;
        IHwResourcesManager.PossibleAccess memoryAccess = IHwResourcesManager.PossibleAccess.rx;

        if(curTypeParamValStr[idx].contains("RAM")) { // => RAM case => rwx
            memoryType = IHwResourcesManager.PossibleTypes.RAM;
            memoryAccess = IHwResourcesManager.PossibleAccess.rwx;
        }

        // Managing  1 FLASH + 1 RAM
        HashMap<IHwResourcesManager.AddMemoryKeys, Object> regionInfo = new HashMap<> ();
        regionInfo.put(IHwResourcesManager.AddMemoryKeys.ACCESS,memoryAccess);
        regionInfo.put(IHwResourcesManager.AddMemoryKeys.SIZE, size);
        regionInfo.put(IHwResourcesManager.AddMemoryKeys.START,startAddr[idx]);
        regionInfo.put(IHwResourcesManager.AddMemoryKeys.TYPE,memoryType);

        // The region is remembered per slot so that removeRegion can later find its start address.
        regionsToAdd.set(idx,  regionInfo);

        List<HashMap<IHwResourcesManager.AddMemoryKeys, Object>> newRegionToHrm = new ArrayList<>();


        newRegionToHrm.add(regionInfo);

        // First check if such a region already exists: otherwise it could be added several times: one per mode used at some point in time!!
        String type = memoryType.name();
        long sizeReg = size;
        // This skips adding a region when one matching this instance, type and size is already
        // known. Without the check, switching modes back and forth would register duplicate
        // regions.
        final boolean existRegion = hwResourceMngr.getMemoryRegions().stream().anyMatch(
                c -> (c.getInfo().contains(spi.getInstanceName()) && c.getType().name().equals(type) && (c.getSize() == sizeReg)));

        if (!existRegion)
        {
            hwResourceMngr.addMemoryRegions(spi.getInstanceName(), true, newRegionToHrm);
        }

        /* To manage XspiBootPath after changing Xspi parameters*/
        Mcu lMcu = MxSystem.getMxMcu();
        // On this die, the boot path is told about the new memory layout once an XSPI region is
        // updated, but only when reserved regions are configured.
        if (lMcu.getDie().equals("DIE485")) {
            BootPathService btpServ = (BootPathService)MxSystem.getMxMcu().getBootPathService();
            if (btpServ.getReservedRegionConfList() != null) {
                btpServ.bootPathToMMTNotification();
            }
        }
    }

    private void removeRegion(int instanceIdx) {
        // A zero size means no region is recorded for this slot, so repeated removals do nothing.
        // If the stored start is not a Long, the size is still cleared but the entry is kept.
        if (regSizes[instanceIdx] != 0) {
            regSizes[instanceIdx] = 0;
            if (regionsToAdd.get(instanceIdx) != null) {
                Object startAddr = regionsToAdd.get(instanceIdx).get(IHwResourcesManager.AddMemoryKeys.START);
                if(startAddr instanceof Long) {
                    hwResourceMngr.removeMemoryRegion((Long) startAddr);
                }
                else {
                    log.error("Start address type is not \"Long\"");
                    return;
                }
            }
            regionsToAdd.set(instanceIdx, null);
        }
    }

    /**
     * All four families are walked, so every list must be non-null. Instances of a family that was
     * not counted are updated too.
     */
    public void updateOctoQuadSpiMemory() {
        // Can be one or two Octo (ROM or RAM) or one Quad(ROM) or 1 HSPi (ROM or RAM) => 2
        for (IP ospi : octoSPIs) {
            updateOctoQuadSpiMemory(ospi);
        }

        for (IP xspi : XSPIs) {
            updateOctoQuadSpiMemory(xspi);
        }

        for (IP hspi : hSPIs) {
            updateOctoQuadSpiMemory(hspi);
        }

        for (IP quadspi : quadSPIs) {
            updateOctoQuadSpiMemory(quadspi);
        }

    }

    /**
     * Remove the memory region of the spi in argument if it is no longer used
     *
     * @param spi
     *          the disabled spi
     */
    protected void onOctoQuadSPIDisable(IP spi) {
    // An instance that is still in use keeps its region and its cached parameters.
    if(spi.isUsed()) {
      return;
    }
    int idx = getIndex(spi);

    removeRegion(idx);
    curParamsUpdated[idx] = false;
  }
}
}
