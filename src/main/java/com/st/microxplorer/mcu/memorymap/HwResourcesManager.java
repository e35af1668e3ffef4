/*
 * Loads an MCU's memory layout from its rzone XML file and keeps a start-sorted, mutable list of
 * memory regions that callers then reshape in several ways: adding application regions, splitting
 * off reservations, remapping aliases, moving or swapping ranges, toggling dual-bank regions, and
 * resizing regions by name. init must run first. It clears all state through deInit, then reads
 * the processors, the MPC and MPCWM controllers, the provisioning areas, the SAU regions and
 * finally the memories, and links aliased regions to their physical memory. Several mutators
 * re-sort the list and notify the optional builder given to setBuilder. Problems are appended as
 * semicolon-terminated text to mError instead of being thrown, and getError reads them back.
 */
package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.ProjectFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Hardware memory resources of the MCU, read from its rzone file (db/mcu/memory/&lt;mcu name&gt;.rzone):
 * <pre>
 * &lt;rzone&gt;
 *   &lt;device&gt;&lt;processor Pname="ARM Cortex-M33" mpu_regions="8" mpu_s_regions="8" mpu_ns_regions="8" sau_regions="8" mpu_subregions="0"/&gt;&lt;/device&gt;
 *   &lt;resources&gt;
 *     &lt;memories&gt;
 *       &lt;memory name="FLASH" start="0x08000000" size="0x100000" type="ROM" access="rx" physical="0x08000000" security="c"
 *               info="" Pname="ARM Cortex-M33" mpc_info="" reserved="N" external="N" dualbank="N" notification=""/&gt;
 *       &lt;mpc .../&gt; &lt;mpcwm .../&gt; &lt;provisioning .../&gt;
 *     &lt;/memories&gt;
 *     &lt;sau_init&gt;&lt;region info="Non-Secure Peripherals" start="0x40000000" size="0x10000000" security="n"/&gt;&lt;/sau_init&gt;
 *   &lt;/resources&gt;
 * &lt;/rzone&gt;
 * </pre>
 * start, size and physical are hexadecimal; physical defaults to start, Pname to all the MCU cores.
 */
public class HwResourcesManager implements IHwResourcesManager {
  private static final Logger log = LogManager.getLogger(HwResourcesManager.class.getName());

  private static final String RZONE_FOLDER = "/mcu/memory/";
  private static final String RZONE_EXTENSION = ".rzone";
  private static final String MM_MEMORY_DUALBANK = "dualbank";
  private static final String YES = "Y";
  private static final String NO = "N";

  /**
   * Every mutation re-sorts with this comparator. As a result, findRegion's first-match scan
   * returns the containing region with the lowest start; List.sort is stable, so regions with
   * equal starts keep their insertion order.
   */
  private static final Comparator<MemoryRegion> BY_START = Comparator.comparingLong(MemoryRegion::getStart);

  /** a region split by a reservation, restored when the reservation is removed */
  private static class Reservation {
    /**
     * Kept out of mMemoryRegions while the reservation exists and put back unchanged by
     * removeReservedRegion.
     */
    MemoryRegion original;
    /**
     * One to three pieces: an optional lower free part, the reserved range itself, and an optional
     * upper free part.
     */
    List<MemoryRegion> parts = new ArrayList<>();
  }

  /**
   * Only deInit resets this text, so errors from init and from later calls accumulate until the
   * next init.
   */
  private String mError = "";
  private String mRZoneName = null;
  /**
   * May stay null; every builder notification in this class is guarded by a null check.
   */
  private IMemoryMapBuilder mBuilder = null;
  private boolean mMMTConfigApplied = false;
  /**
   * Starts true because init loads the dual-bank regions into mMemoryRegions. The list therefore
   * matches dual-bank mode until setFlashDualBank(false) removes them.
   */
  private boolean mFlashDualBank = true;

  /** current hardware regions, sorted by start address */
  private final ArrayList<MemoryRegion> mMemoryRegions = new ArrayList<>();
  /** regions as described in the rzone file, by name */
  private final Map<String, MemoryRegion> mDefaultRegions = new HashMap<>();
  /** regions only present when the flash is dual bank */
  private final List<MemoryRegion> mDualBankRegions = new ArrayList<>();
  /** regions added by the application (external memories), per application region name */
  private final Map<String, List<MemoryRegion>> mAddedRegions = new HashMap<>();
  /**
   * Regions built by the latest updateRemappedRegions call; each call replaces the whole set.
   */
  private final List<MemoryRegion> mRemappedRegions = new ArrayList<>();
  /**
   * Keyed by the start address of the reserved range, which is the key removeReservedRegion takes.
   */
  private final Map<Long, Reservation> mReservations = new HashMap<>();

  /**
   * Holds both MPC and MPCWM instances, sorted by start once loading ends.
   */
  private final ArrayList<IMemoryProtectionController> mMpcs = new ArrayList<>();
  private final ArrayList<IProvisioning> mProvisionings = new ArrayList<>();
  /**
   * Keyed by each SAU region's info text and kept in file order. A repeated info replaces the
   * earlier entry's value but keeps that entry's position.
   */
  private final Map<String, SAUInit> mSauRegions = new LinkedHashMap<>();
  /** processor attributes, by core name */
  private final Map<String, Map<String, String>> mProcessors = new HashMap<>();

  @Override
  public boolean init(Mcu mcu) {
    // Clears every list and the error text, so a second init for another MCU starts from an empty
    // state.
    deInit();
    mRZoneName = getRZoneName(mcu);
    // The file is the MCU name plus ".rzone" under the database path, e.g. MCU "X" gives <database
    // path>/mcu/memory/X.rzone.
    String rzonePath = ProjectFactory.getDataBasePath() + RZONE_FOLDER + mRZoneName;
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(rzonePath));
      XPath xpath = XPathFactory.newInstance().newXPath();
      XPathInterface xPathInterface = new XPathInterface();

      // Each processor's attributes are stored under its Pname attribute. The processor getters
      // later look up the MPU and SAU counts there by core name.
      NodeList processors = xPathInterface.XPathXmlNodeList(doc, xpath, "device[1]/processor");
      for (int i = 0; i < processors.getLength(); i++) {
        Map<String, String> attributes = getAttributes((Element) processors.item(i));
        mProcessors.put(attributes.get(MM_MEMORY_PNAME), attributes);
      }

      // The MPC and MPCWM constructors take a 1-based position, matching XPath positional
      // predicates, which is why these loops run from 1 to n.
      int nbMpc = xPathInterface.XPathXmlNodeList(doc, xpath, "resources[1]/memories[1]/mpc").getLength();
      for (int i = 1; i <= nbMpc; i++) {
        addLoaded(new MPC(doc, xpath, i));
      }
      int nbMpcwm = xPathInterface.XPathXmlNodeList(doc, xpath, "resources[1]/memories[1]/mpcwm").getLength();
      for (int i = 1; i <= nbMpcwm; i++) {
        addLoaded(new MPCWM(doc, xpath, i));
      }
      // Controllers must be loaded and sorted before the memories, because createRegion links each
      // memory to an entry of mMpcs.
      mMpcs.sort(Comparator.comparingLong(IMemoryProtectionController::getStart));

      int nbProvisioning = xPathInterface.XPathXmlNodeList(doc, xpath, "resources[1]/memories[1]/provisioning").getLength();
      for (int i = 1; i <= nbProvisioning; i++) {
        Provisioning provisioning = new Provisioning(doc, xpath, i);
        // Only the exact attribute value "Y" marks a provisioning area as external.
        provisioning.setExternal(YES.equals(xPathInterface.XPathSearch(doc, xpath,
            "resources[1]/memories[1]/provisioning[" + i + "]/@" + MM_MEMORY_EXTERNAL)));
        // A provisioning error is recorded but does not stop loading, and the area is still kept.
        if (provisioning.getError() != null) {
          mError += provisioning.getError() + ";";
        }
        mProvisionings.add(provisioning);
      }
      mProvisionings.sort(Comparator.comparingLong(IProvisioning::getStart));

      int nbSau = xPathInterface.XPathXmlNodeList(doc, xpath, "resources[1]/sau_init[1]/region").getLength();
      for (int i = 1; i <= nbSau; i++) {
        SAUInit sauInit = new SAUInit(doc, xpath, "resources[1]/sau_init[1]/region[" + i + "]");
        // As with provisioning, a faulty SAU region is reported and still stored.
        if (sauInit.getError() != null) {
          mError += sauInit.getError() + ";";
        }
        mSauRegions.put(sauInit.getInfo(), sauInit);
      }

      // Memories are read last so that createRegion can find their controllers in the already
      // filled mMpcs.
      NodeList memories = xPathInterface.XPathXmlNodeList(doc, xpath, "resources[1]/memories[1]/memory");
      for (int i = 0; i < memories.getLength(); i++) {
        Map<String, String> attributes = getAttributes((Element) memories.item(i));
        MemoryRegion region = createRegion(attributes, mcu.getCores());
        // The default map holds a separate object built from the region, so updateAddrECCSRAM can
        // still read the rzone range after updateRegionAddr has moved or removed the live region.
        // A repeated name keeps only the last memory.
        mDefaultRegions.put(region.getName(), new MemoryRegion(region));
        if (YES.equals(attributes.get(MM_MEMORY_DUALBANK))) {
          // The same instance sits in both lists, so setFlashDualBank removes and re-adds exactly
          // these objects.
          mDualBankRegions.add(region);
        }
        mMemoryRegions.add(region);
      }
    } catch (Exception e) {
      mError += "Unable to load " + rzonePath + " : " + e.getMessage() + ";";
      log.error(mError);
      mMemoryRegions.clear();
      return false;
    }
    // Linking runs only after every memory is loaded, because an alias may point to a memory that
    // appears later in the file.
    linkAliasedRegions();
    mMemoryRegions.sort(BY_START);
    // A file that parses but declares no memory still makes init fail.
    if (mMemoryRegions.isEmpty()) {
      mError += "No memory region in " + rzonePath + ";";
      return false;
    }
    return true;
  }

  /**
   * The controller is kept even when it reports an error; only the message is recorded.
   */
  private void addLoaded(MemoryProtectionController mpc) {
    if (mpc.getError() != null) {
      mError += mpc.getError() + ";";
    }
    mMpcs.add(mpc);
  }

  /**
   * Values stay as raw strings. An attribute absent from the element has no key, so get returns
   * null for it.
   */
  private static Map<String, String> getAttributes(Element element) {
    Map<String, String> attributes = new HashMap<>();
    for (int i = 0; i < element.getAttributes().getLength(); i++) {
      attributes.put(element.getAttributes().item(i).getNodeName(), element.getAttributes().item(i).getNodeValue());
    }
    return attributes;
  }

  private MemoryRegion createRegion(Map<String, String> attributes, List<String> mcuCores) {
    // Long.decode reads hexadecimal with the 0x prefix, e.g. "0x08000000" gives 134217728.
    long start = Long.decode(attributes.get(MM_MEMORY_START));
    long size = Long.decode(attributes.get(MM_MEMORY_SIZE));
    String physical = attributes.get(MM_MEMORY_PHYSICAL);
    String pname = attributes.get(MM_MEMORY_PNAME);
    // Pname may list several cores separated by commas, e.g. "CM33, CM4" gives [CM33, CM4]. An
    // absent or empty Pname means all MCU cores, as a fresh copy of the list.
    List<String> cores = (pname == null || pname.isEmpty()) ? new ArrayList<>(mcuCores) : Arrays.asList(pname.split("\\s*,\\s*"));
    // An empty mpc_info is handled like an absent one, which switches the controller lookup below
    // to address containment.
    String mpcInfo = "".equals(attributes.get(MM_MEMORY_MPC_INFO)) ? null : attributes.get(MM_MEMORY_MPC_INFO);
    IMemoryProtectionController mpc = null;
    for (IMemoryProtectionController curMpc : mMpcs) {
      // With mpc_info set, the controller with the same info wins. Without it, the first
      // controller whose half-open range holds the region start wins; e.g. start 0x20030000 falls
      // in a controller at 0x20000000 with size 0x40000. Because mMpcs is sorted, the lowest-start
      // match is taken.
      if ((mpcInfo != null && mpcInfo.equals(curMpc.getInfo()))
          || (mpcInfo == null && start >= curMpc.getStart() && start < curMpc.getStart() + curMpc.getSize())) {
        mpc = curMpc;
        break;
      }
    }
    String notification = attributes.get(MM_MEMORY_NOTIFICATION);
    // A physical address defaults to start, a missing info to "", and a missing notification to
    // "".
    MemoryRegion region = new MemoryRegion(PossibleAccess.decode(attributes.get(MM_MEMORY_ACCESS)),
        attributes.getOrDefault(MM_MEMORY_INFO, ""), attributes.get(MM_MEMORY_NAME),
        (physical == null) ? start : Long.decode(physical),
        PossibleSecurities.decode(attributes.get(MM_MEMORY_SECURITY)), size, start,
        PossibleTypes.decode(attributes.get(MM_MEMORY_TYPE)), mpc, YES.equals(attributes.get(MM_MEMORY_RESERVED)),
        cores, (notification == null) ? "" : notification);
    region.setExternal(YES.equals(attributes.get(MM_MEMORY_EXTERNAL)));
    return region;
  }

  /** an aliased region points to the region holding its physical address */
  private void linkAliasedRegions() {
    // Each aliased region is pointed at the other region containing its physical address, or at
    // null when none does.
    for (MemoryRegion region : mMemoryRegions) {
      if (region.isAliased()) {
        region.setPhysicalMemory(findRegion(mMemoryRegions, region.getPhysical(), region));
      }
    }
  }

  /**
   * Containment is half-open, [start, start + size). The excluded region is compared by identity
   * so an alias never links to itself.
   */
  private static MemoryRegion findRegion(List<MemoryRegion> regions, long addr, MemoryRegion excluded) {
    for (MemoryRegion region : regions) {
      if (region != excluded && addr >= region.getStart() && addr < region.getStart() + region.getSize()) {
        return region;
      }
    }
    return null;
  }

  @Override
  public void deInit() {
    mError = "";
    mBuilder = null;
    mMMTConfigApplied = false;
    // Back to true because a fresh init reloads the dual-bank regions.
    mFlashDualBank = true;
    mMemoryRegions.clear();
    mDefaultRegions.clear();
    mDualBankRegions.clear();
    mAddedRegions.clear();
    mRemappedRegions.clear();
    mReservations.clear();
    mMpcs.clear();
    mProvisionings.clear();
    mSauRegions.clear();
    mProcessors.clear();
  }

  // ----- Attributes

  private HashMap<String, Object> getAttributes(MemoryRegion region) {
    // A null region yields null, which the public attribute getters pass on when no region
    // matches.
    if (region == null) {
      return null;
    }
    HashMap<String, Object> attributes = new HashMap<>();
    attributes.put(MM_MEMORY_NAME, region.getName());
    attributes.put(MM_MEMORY_INFO, region.getInfo());
    // Start, size and physical are stored as Long numbers, not as the hexadecimal text of the
    // rzone file.
    attributes.put(MM_MEMORY_START, region.getStart());
    attributes.put(MM_MEMORY_SIZE, region.getSize());
    attributes.put(MM_MEMORY_PHYSICAL, region.getPhysical());
    attributes.put(MM_MEMORY_TYPE, region.getType().name());
    attributes.put(MM_MEMORY_ACCESS, region.getAccess());
    attributes.put(MM_MEMORY_SECURITY, region.getSecurity());
    // Booleans become the "Y"/"N" strings used by the rzone attributes.
    attributes.put(MM_MEMORY_RESERVED, region.isReserved() ? YES : NO);
    attributes.put(MM_MEMORY_ALIASED, region.isAliased() ? YES : NO);
    attributes.put(MM_MEMORY_EXTERNAL, region.isExternal() ? YES : NO);
    attributes.put(MM_MEMORY_PNAME, region.getCores());
    attributes.put(MM_MEMORY_NOTIFICATION, region.getUserNotification());
    // The MPC info key is present only when the region has a controller.
    if (region.getMpc() != null) {
      attributes.put(MM_MEMORY_MPC_INFO, region.getMpc().getInfo());
    }
    return attributes;
  }

  private static HashMap<String, Object> getAttributes(IMemoryProtectionController mpc) {
    if (mpc == null) {
      return null;
    }
    HashMap<String, Object> attributes = new HashMap<>();
    attributes.put(MM_MPC_NAME, mpc.getName());
    attributes.put(MM_MPC_INFO, mpc.getInfo());
    attributes.put(MM_MPC_START, mpc.getStart());
    attributes.put(MM_MPC_SIZE, mpc.getSize());
    attributes.put(MM_MPC_TYPE, mpc.getType());
    attributes.put(MM_MPC_GRANULARITY, mpc.getGranularity());
    attributes.put(MM_MPC_SBLK_SIZE, mpc.getSblkSize());
    attributes.put(MM_MPC_SECTIONS, mpc.getSections());
    return attributes;
  }

  private static HashMap<String, Object> getAttributes(IProvisioning provisioning) {
    if (provisioning == null) {
      return null;
    }
    HashMap<String, Object> attributes = new HashMap<>();
    attributes.put(MM_MEMORY_NAME, provisioning.getName());
    attributes.put(MM_MEMORY_INFO, provisioning.getInfo());
    attributes.put(MM_MEMORY_START, provisioning.getStart());
    attributes.put(MM_MEMORY_SIZE, provisioning.getSize());
    attributes.put(MM_MEMORY_TYPE, provisioning.getType());
    attributes.put(MM_MEMORY_EXTERNAL, provisioning.getExternal() ? YES : NO);
    return attributes;
  }

  @Override
  public HashMap<String, Object> getMemoryAttributesWithName(final String name) {
    // Only exact name equality counts, and the first region in start order wins.
    for (MemoryRegion region : mMemoryRegions) {
      if (region.getName().equals(name)) {
        return getAttributes(region);
      }
    }
    return null;
  }

  @Override
  public HashMap<String, Object> getMemoryAttributesWithAddress(long addr) {
    return getAttributes(getMemoryRegion(addr));
  }

  @Override
  public HashMap<String, Object> getMpcAttributesWithAddress(long addr) {
    // The first controller in start order whose half-open range holds the address is returned.
    for (IMemoryProtectionController mpc : mMpcs) {
      if (addr >= mpc.getStart() && addr < mpc.getStart() + mpc.getSize()) {
        return getAttributes(mpc);
      }
    }
    return null;
  }

  @Override
  public HashMap<String, Object> getMpcAttributesWithInfo(String mpcInfo) {
    for (IMemoryProtectionController mpc : mMpcs) {
      // Controllers without info are skipped, so a null mpcInfo never matches.
      if (mpc.getInfo() != null && mpc.getInfo().equals(mpcInfo)) {
        return getAttributes(mpc);
      }
    }
    return null;
  }

  @Override
  public HashMap<String, Object> getProvisioningAttributesWithAddress(long addr) {
    return getAttributes(getProvisioningWithAddress(addr));
  }

  @Override
  public HashMap<String, Object> getProvisioningAttributesWithInfo(String provisioningInfo) {
    // Areas without info are skipped, as for controllers.
    for (IProvisioning provisioning : mProvisionings) {
      if (provisioning.getInfo() != null && provisioning.getInfo().equals(provisioningInfo)) {
        return getAttributes(provisioning);
      }
    }
    return null;
  }

  // ----- Memory regions

  @Override
  public MemoryRegion getMemoryRegion(long addr) {
    return findRegion(mMemoryRegions, addr, null);
  }

  @Override
  public MemoryRegion getMemoryByAddress(long address) {
    return getMemoryRegion(address);
  }

  @Override
  public List<MemoryRegion> getMemoriesByAddress(long startAddr, long endAddr) {
    // Overlap test with an inclusive endAddr and an exclusive region end: a region [0x1000,
    // 0x2000) is returned for the query 0x1800..0x3000 but not for 0x2000..0x3000.
    List<MemoryRegion> regions = new ArrayList<>();
    for (MemoryRegion region : mMemoryRegions) {
      if (region.getStart() <= endAddr && region.getStart() + region.getSize() > startAddr) {
        regions.add(region);
      }
    }
    return regions;
  }

  @Override
  public ArrayList<MemoryRegion> getMemoryRegions() {
    // Returns a new list so callers cannot reorder or resize the internal one; the region objects
    // themselves are shared.
    return new ArrayList<>(mMemoryRegions);
  }

  @Override
  public ArrayList<MemoryRegion> getMemoryRegionOnMPC(IMemoryProtectionController mpcSection) {
    ArrayList<MemoryRegion> regions = new ArrayList<>();
    for (MemoryRegion region : mMemoryRegions) {
      // A region belongs to the controller when it is linked to that exact object by identity or
      // when its start lies inside the controller range.
      if (region.getMpc() == mpcSection
          || (region.getStart() >= mpcSection.getStart() && region.getStart() < mpcSection.getStart() + mpcSection.getSize())) {
        regions.add(region);
      }
    }
    return regions;
  }

  @Override
  public ArrayList<MemoryRegion> getMemoryRegionOnProvisioning(IProvisioning provSection) {
    ArrayList<MemoryRegion> regions = new ArrayList<>();
    for (MemoryRegion region : mMemoryRegions) {
      if (region.getStart() >= provSection.getStart() && region.getStart() < provSection.getStart() + provSection.getSize()) {
        regions.add(region);
      }
    }
    return regions;
  }

  @Override
  public boolean isInIPMemory(final String coreName, final long value) {
    MemoryRegion region = getMemoryRegion(value);
    // True when the region at that address mentions the core in its name, e.g. "SRAM_CM4" for
    // "CM4", or lists the core among its cores.
    return (region != null) && (region.getName().contains(coreName) || region.getCores().contains(coreName));
  }

  @Override
  public HashMap<Long, Long> getBlocksOfContiguousAliasRegionRange() {
    // Merges address-contiguous aliased regions into blocks of start mapped to inclusive end, with
    // -1 meaning no block is open. E.g. aliased [0x0, 0x1000) and [0x1000, 0x2000): the first
    // block ends at 0xFFF, the second start equals 0xFFF + 1, so the result is {0x0 → 0x1FFF}.
    // Non-aliased regions are skipped.
    HashMap<Long, Long> blocks = new HashMap<>();
    long blockStart = -1;
    long blockEnd = -1;
    for (MemoryRegion region : mMemoryRegions) {
      if (!region.isAliased()) {
        continue;
      }
      if (blockStart != -1 && region.getStart() == blockEnd + 1) {
        blockEnd = region.getStart() + region.getSize() - 1;
      } else {
        if (blockStart != -1) {
          blocks.put(blockStart, blockEnd);
        }
        blockStart = region.getStart();
        blockEnd = region.getStart() + region.getSize() - 1;
      }
    }
    if (blockStart != -1) {
      blocks.put(blockStart, blockEnd);
    }
    return blocks;
  }

  @Override
  public boolean addMemoryRegions(String appRegName, boolean external, List<HashMap<AddMemoryKeys, Object>> regions) {
    // Regions previously added under the same application name are removed first, with builder
    // notification, so a call replaces rather than accumulates.
    List<MemoryRegion> previousRegions = mAddedRegions.remove(appRegName);
    if (previousRegions != null) {
      for (MemoryRegion region : previousRegions) {
        removeRegion(region);
      }
    }
    List<MemoryRegion> newRegions = new ArrayList<>();
    for (HashMap<AddMemoryKeys, Object> regionInfo : regions) {
      // Null entries are ignored rather than treated as an error.
      if (regionInfo == null) {
        continue;
      }
      if (!regionInfo.containsKey(AddMemoryKeys.START) || !regionInfo.containsKey(AddMemoryKeys.SIZE)) {
        // Failing here leaves the earlier regions removed and adds none of the regions built so
        // far in this call.
        mError += "Missing start or size of region " + appRegName + ";";
        return false;
      }
      long start = (Long) regionInfo.get(AddMemoryKeys.START);
      // The physical address defaults to start, so an entry without PHYSICAL is not an alias.
      long physical = (Long) regionInfo.getOrDefault(AddMemoryKeys.PHYSICAL, start);
      Object typeDisplayed = regionInfo.get(AddMemoryKeys.TYPE_DISPLAYED);
      // The info is the TYPE_DISPLAYED text, or the application name when it is absent. The region
      // gets NA defaults for access, security and type, no controller, and every core of the
      // default regions.
      MemoryRegion region = new MemoryRegion((PossibleAccess) regionInfo.getOrDefault(AddMemoryKeys.ACCESS, PossibleAccess.NA),
          (typeDisplayed == null) ? appRegName : typeDisplayed.toString(), appRegName, physical, PossibleSecurities.NA,
          (Long) regionInfo.get(AddMemoryKeys.SIZE), start, (PossibleTypes) regionInfo.getOrDefault(AddMemoryKeys.TYPE, PossibleTypes.NA),
          null, false, getAllCores(), "");
      region.setExternal(external);
      // The alias link is resolved against the current list, excluding the new region itself.
      region.setPhysicalMemory(region.isAliased() ? findRegion(mMemoryRegions, physical, region) : null);
      if (mBuilder != null) {
        // When a builder exists, it decides the security of the new hardware region.
        region.setSecurity(mBuilder.getNewHwRegionSecurity(region));
      }
      newRegions.add(region);
    }
    mAddedRegions.put(appRegName, newRegions);
    mMemoryRegions.addAll(newRegions);
    mMemoryRegions.sort(BY_START);
    if (mBuilder != null) {
      mBuilder.onAddHwMemRegion(newRegions, false);
    }
    return true;
  }

  /**
   * Union of the cores of the rzone regions, without duplicates. Its order follows HashMap
   * iteration, so it is not defined.
   */
  private List<String> getAllCores() {
    List<String> cores = new ArrayList<>();
    for (MemoryRegion region : mDefaultRegions.values()) {
      for (String core : region.getCores()) {
        if (!cores.contains(core)) {
          cores.add(core);
        }
      }
    }
    return cores;
  }

  private boolean removeRegion(MemoryRegion region) {
    // A region not in the list is neither reported nor notified.
    if (!mMemoryRegions.remove(region)) {
      return false;
    }
    if (mBuilder != null) {
      mBuilder.onRemoveHwMemRegion(region);
    }
    return true;
  }

  @Override
  public boolean removeMemoryRegion(long startAddr) {
    for (MemoryRegion region : mMemoryRegions) {
      // Only an exact start match removes a region, and the first one in start order wins.
      if (region.getStart() == startAddr) {
        // Dropping the region from the added and remapped tracking keeps later addMemoryRegions
        // and updateRemappedRegions calls from handling it again.
        for (List<MemoryRegion> added : mAddedRegions.values()) {
          added.remove(region);
        }
        mRemappedRegions.remove(region);
        return removeRegion(region);
      }
    }
    mError += "No memory region at 0x" + Long.toHexString(startAddr) + ";";
    return false;
  }

  /**
   * The region containing the range is split: the range becomes a reserved region, the rest keeps
   * the original attributes.
   */
  @Override
  public boolean addReservedRegion(long start, long size, String info) {
    MemoryRegion original = getMemoryRegion(start);
    // The range must start in a region that is not already reserved and must end within it. E.g.
    // region [0x20000000, +0x10000) with start 0x20004000 and size 0x1000 gives the parts
    // [0x20000000, +0x4000), reserved [0x20004000, +0x1000) and [0x20005000, +0xB000).
    if (original == null || original.isReserved() || start + size > original.getStart() + original.getSize()) {
      mError += "No free memory region for reserved range at 0x" + Long.toHexString(start) + ";";
      return false;
    }
    Reservation reservation = new Reservation();
    reservation.original = original;
    if (start > original.getStart()) {
      reservation.parts.add(copyRegion(original, original.getStart(), start - original.getStart(), false, original.getInfo()));
    }
    // When info is null or empty, the reserved part takes the MM_MEMORY_RESERVED_INFO text.
    reservation.parts.add(copyRegion(original, start, size, true, (info == null || info.isEmpty()) ? MM_MEMORY_RESERVED_INFO : info));
    long end = start + size;
    if (end < original.getStart() + original.getSize()) {
      reservation.parts.add(copyRegion(original, end, original.getStart() + original.getSize() - end, false, original.getInfo()));
    }
    // The original leaves the list but stays referenced by the reservation; the builder is not
    // notified of the split.
    mMemoryRegions.remove(original);
    mMemoryRegions.addAll(reservation.parts);
    mMemoryRegions.sort(BY_START);
    mReservations.put(start, reservation);
    return true;
  }

  private static MemoryRegion copyRegion(MemoryRegion original, long start, long size, boolean reserved, String info) {
    // The physical address shifts by the same offset as the start, e.g. original start 0x08000000
    // with physical 0x0C000000 gives a part at 0x08004000 with physical 0x0C004000.
    MemoryRegion region = new MemoryRegion(original.getAccess(), info, original.getName(),
        original.getPhysical() + (start - original.getStart()), original.getSecurity(), size, start, original.getType(),
        original.getMpc(), reserved, original.getCores(), original.getUserNotification());
    region.setExternal(original.isExternal());
    region.setPhysicalMemory(original.getPhysicalMemory());
    return region;
  }

  @Override
  public boolean removeReservedRegion(long start) {
    // Only a start that was passed to addReservedRegion is known here.
    Reservation reservation = mReservations.remove(start);
    if (reservation == null) {
      mError += "No reserved region at 0x" + Long.toHexString(start) + ";";
      return false;
    }
    // The parts are swapped back for the untouched original, which restores the region exactly as
    // it was before the split.
    mMemoryRegions.removeAll(reservation.parts);
    mMemoryRegions.add(reservation.original);
    mMemoryRegions.sort(BY_START);
    return true;
  }

  /**
   * The remapped regions (aliases of a physical memory) replace the previously remapped ones.
   */
  @Override
  public boolean updateRemappedRegions(List<HashMap<AddMemoryKeys, Object>> localRegions) {
    // Previous remaps are dropped directly from the list first, so repeated calls do not pile up;
    // this step sends no builder notification.
    mMemoryRegions.removeAll(mRemappedRegions);
    mRemappedRegions.clear();
    boolean status = true;
    for (HashMap<AddMemoryKeys, Object> regionInfo : localRegions) {
      // START, SIZE and PHYSICAL are all required; a missing one makes the Long unboxing throw
      // NullPointerException.
      long start = (Long) regionInfo.get(AddMemoryKeys.START);
      long size = (Long) regionInfo.get(AddMemoryKeys.SIZE);
      long physical = (Long) regionInfo.get(AddMemoryKeys.PHYSICAL);
      // The lookup runs on a list that holds neither old nor new remaps, so a remap always points
      // to a non-remapped region.
      MemoryRegion physicalRegion = findRegion(mMemoryRegions, physical, null);
      if (physicalRegion == null) {
        mError += "No memory at remap address 0x" + Long.toHexString(physical) + ";";
        // One bad entry only marks the result false; the other entries are still remapped.
        status = false;
        continue;
      }
      // The remap copies the physical region's attributes but keeps the requested start and size
      // and the given physical address.
      MemoryRegion region = new MemoryRegion(physicalRegion.getAccess(), physicalRegion.getInfo(), physicalRegion.getName(), physical,
          physicalRegion.getSecurity(), size, start, physicalRegion.getType(), physicalRegion.getMpc(), false,
          physicalRegion.getCores(), physicalRegion.getUserNotification());
      region.setExternal(physicalRegion.isExternal());
      region.setPhysicalMemory(physicalRegion);
      mRemappedRegions.add(region);
    }
    mMemoryRegions.addAll(mRemappedRegions);
    mMemoryRegions.sort(BY_START);
    if (mBuilder != null) {
      // The builder receives a separate list, flagged true for remapped regions.
      mBuilder.onAddHwMemRegion(new ArrayList<>(mRemappedRegions), true);
    }
    return status;
  }

  /**
   * Moves the regions starting in [rangeStart, rangeEnd) by the given offset.
   */
  private void moveRegions(long rangeStart, long rangeEnd, long offset, boolean physicalFollows, List<MemoryRegion> removed, List<MemoryRegion> added) {
    for (MemoryRegion region : new ArrayList<>(mMemoryRegions)) {
      // Skipping regions already in removed keeps a region moved by the first call of
      // swapMemoryRegions from being moved again by the second.
      if (region.getStart() >= rangeStart && region.getStart() < rangeEnd && !removed.contains(region)) {
        long newStart = region.getStart() + offset;
        // With physicalFollows, physical moves with start, so the region is not an alias.
        // Otherwise it keeps its old physical address and becomes an alias of its former place.
        MemoryRegion moved = new MemoryRegion(region.getAccess(), region.getInfo(), region.getName(),
            physicalFollows ? newStart : region.getPhysical(), region.getSecurity(), region.getSize(), newStart, region.getType(),
            region.getMpc(), region.isReserved(), region.getCores(), region.getUserNotification());
        moved.setExternal(region.isExternal());
        // The alias link excludes the old region, which is still in the list at this point.
        moved.setPhysicalMemory(moved.isAliased() ? findRegion(mMemoryRegions, moved.getPhysical(), region) : null);
        // The moved copy replaces the original in the application tracking, so a later
        // addMemoryRegions for that name removes the moved copy.
        for (List<MemoryRegion> addedRegions : mAddedRegions.values()) {
          int idx = addedRegions.indexOf(region);
          if (idx != -1) {
            addedRegions.set(idx, moved);
          }
        }
        removed.add(region);
        added.add(moved);
      }
    }
  }

  private void applyMove(List<MemoryRegion> removed, List<MemoryRegion> added) {
    // Removals go through removeRegion, so the builder hears of each one before a single
    // notification for all added regions.
    for (MemoryRegion region : removed) {
      removeRegion(region);
    }
    mMemoryRegions.addAll(added);
    mMemoryRegions.sort(BY_START);
    if (mBuilder != null && !added.isEmpty()) {
      mBuilder.onAddHwMemRegion(added, false);
    }
  }

  /**
   * Swaps the regions starting in [mem1Addr, mem2Addr) with those starting in [mem1Size, mem2Size):
   * the callers give the two ranges as start and end addresses.
   */
  @Override
  public void swapMemoryRegions(long mem1Addr, long mem2Addr, long mem1Size, long mem2Size) {
    List<MemoryRegion> removed = new ArrayList<>();
    List<MemoryRegion> added = new ArrayList<>();
    // Both offsets are computed from the original positions before anything moves. E.g. ranges
    // 0x08000000..0x08100000 and 0x08100000..0x08200000 get offsets +0x100000 and −0x100000.
    moveRegions(mem1Addr, mem2Addr, mem1Size - mem1Addr, true, removed, added);
    moveRegions(mem1Size, mem2Size, mem1Addr - mem1Size, true, removed, added);
    applyMove(removed, added);
  }

  /**
   * Moves the regions starting in [srcAddr, destAddr) to the address given as size; with enable,
   * their physical address follows, otherwise they become aliases of their physical memory.
   */
  @Override
  public void RemapMemoryRegions(long srcAddr, long destAddr, long size, boolean enable) {
    List<MemoryRegion> removed = new ArrayList<>();
    List<MemoryRegion> added = new ArrayList<>();
    // The offset is destination minus source, e.g. srcAddr 0x08000000 with size 0x00000000 shifts
    // the range by −0x08000000.
    moveRegions(srcAddr, destAddr, size - srcAddr, enable, removed, added);
    applyMove(removed, added);
  }

  @Override
  public boolean setFlashDualBank(boolean flashDualBank) {
    // Asking for the current mode changes nothing; the method returns true in every case.
    if (mFlashDualBank != flashDualBank) {
      mFlashDualBank = flashDualBank;
      for (MemoryRegion region : mDualBankRegions) {
        if (flashDualBank) {
          // The same instances kept since init are re-added, so their identity survives toggling.
          mMemoryRegions.add(region);
        } else {
          mMemoryRegions.remove(region);
        }
      }
      mMemoryRegions.sort(BY_START);
      if (mBuilder != null) {
        mBuilder.onFlashDualBankUpdate();
      }
    }
    return true;
  }

  /**
   * Sets the named region to [startAddress, endAddress] (end included); a negative start removes
   * the region from the memory map.
   */
  private boolean updateRegionAddr(String name, long startAddress, long endAddress) {
    MemoryRegion region = null;
    // The live list is searched first. The default region is used only when the name has been
    // removed from the map, and a fresh copy of it is taken so the default stays unchanged.
    for (MemoryRegion curRegion : mMemoryRegions) {
      if (curRegion.getName().equals(name)) {
        region = curRegion;
        break;
      }
    }
    if (region == null) {
      region = mDefaultRegions.get(name);
      if (region == null) {
        mError += "Unknown memory region " + name + ";";
        return false;
      }
      region = new MemoryRegion(region);
    } else {
      // The existing region leaves the list, with builder notification, before being re-added with
      // its new range.
      removeRegion(region);
    }
    // A negative start, or an end below the start, leaves the region out of the map and still
    // counts as success.
    if (startAddress < 0 || endAddress < startAddress) {
      return true;
    }
    region.setStart(startAddress);
    region.setPhysical(startAddress);
    // The end is inclusive: start 0x20000000 and end 0x2001FFFF give size 0x20000.
    region.setSize(endAddress - startAddress + 1);
    mMemoryRegions.add(region);
    mMemoryRegions.sort(BY_START);
    if (mBuilder != null) {
      mBuilder.onAddHwMemRegion(new ArrayList<>(Arrays.asList(region)), false);
    }
    return true;
  }

  @Override
  public void updateAddrXTCM(String mcuHwNeedExtFlashDataMemory, long startAddress, long size) {
    // The third argument reaches updateRegionAddr as its inclusive end address.
    updateRegionAddr(mcuHwNeedExtFlashDataMemory, startAddress, size);
  }

  @Override
  public void updateAddrSRAM1(String mcuHwNeedExtRamDataMemory, long startAddress, long size) {
    // The third argument reaches updateRegionAddr as its inclusive end address.
    updateRegionAddr(mcuHwNeedExtRamDataMemory, startAddress, size);
  }

  @Override
  public boolean updateAddrDTCMSRAM(String mcuHwNeedExtRamInsideDataMemory, long startAddress, long size) {
    // The third argument reaches updateRegionAddr as its inclusive end address.
    return updateRegionAddr(mcuHwNeedExtRamInsideDataMemory, startAddress, size);
  }

  /**
   * With ECC, the region is set to the given range, otherwise it gets back its rzone range.
   */
  @Override
  public boolean updateAddrECCSRAM(boolean needToModifyTCMV3MinStart, String name, long startAddress, long endAddress) {
    if (needToModifyTCMV3MinStart) {
      return updateRegionAddr(name, startAddress, endAddress);
    }
    // Without ECC, the rzone range is restored from the default copy, with its inclusive end
    // computed as start + size − 1.
    MemoryRegion defaultRegion = mDefaultRegions.get(name);
    if (defaultRegion == null) {
      mError += "Unknown memory region " + name + ";";
      return false;
    }
    return updateRegionAddr(name, defaultRegion.getStart(), defaultRegion.getStart() + defaultRegion.getSize() - 1);
  }

  @Override
  public void setMMTConfigApplied(boolean MMTConfigApplied) {
    mMMTConfigApplied = MMTConfigApplied;
  }

  @Override
  public void setBuilder(IMemoryMapBuilder builder) {
    // Passing null stops all builder notifications.
    mBuilder = builder;
  }

  @Override
  public String getError() {
    return mError;
  }

  /**
   * @return the rzone file name of the MCU
   */
  @Override
  public String getRZoneName(final Mcu mcu) {
    return mcu.getName() + RZONE_EXTENSION;
  }

  // ----- Protection controllers, provisioning, SAU

  @Override
  public ArrayList<IMemoryProtectionController> getMpcs() {
    // Copies are returned for controllers and provisioning, but the SAU map below is the live one.
    return new ArrayList<>(mMpcs);
  }

  @Override
  public ArrayList<IProvisioning> getProvisionings() {
    return new ArrayList<>(mProvisionings);
  }

  @Override
  public Map<String, SAUInit> getSauRegions() {
    return mSauRegions;
  }

  @Override
  public SAUInit getSauRegion(final String inputCoreName) {
    // The lookup key is the SAU region's info text from the rzone file.
    return mSauRegions.get(inputCoreName);
  }

  @Override
  public MPC getMPCWithAddress(final long addr) {
    for (IMemoryProtectionController mpc : mMpcs) {
      // Only MPC instances match here, so an MPCWM covering the same address is skipped.
      if (mpc instanceof MPC && addr >= mpc.getStart() && addr < mpc.getStart() + mpc.getSize()) {
        return (MPC) mpc;
      }
    }
    return null;
  }

  @Override
  public MPCWM getMPCWMWithAddress(final long addr) {
    for (IMemoryProtectionController mpc : mMpcs) {
      if (mpc instanceof MPCWM && addr >= mpc.getStart() && addr < mpc.getStart() + mpc.getSize()) {
        return (MPCWM) mpc;
      }
    }
    return null;
  }

  @Override
  public Provisioning getProvisioningWithAddress(final long addr) {
    for (IProvisioning provisioning : mProvisionings) {
      if (addr >= provisioning.getStart() && addr < provisioning.getStart() + provisioning.getSize()) {
        // The cast holds because init fills mProvisionings only with Provisioning objects.
        return (Provisioning) provisioning;
      }
    }
    return null;
  }

  // ----- Processors

  private int getProcessorValue(final String coreName, final String attribute) {
    Map<String, String> processor = mProcessors.get(coreName);
    // An unknown core or a missing attribute yields 0. Integer.decode accepts "8" or "0x8" and
    // throws on malformed text.
    if (processor == null || processor.get(attribute) == null) {
      return 0;
    }
    return Integer.decode(processor.get(attribute));
  }

  @Override
  public int getTotalNbMpuRegions(final String coreName) {
    return getProcessorValue(coreName, "mpu_regions");
  }

  @Override
  public int getNbSecureMpuRegions(final String coreName) {
    return getProcessorValue(coreName, "mpu_s_regions");
  }

  @Override
  public int getNbNonSecureMpuRegions(final String coreName) {
    return getProcessorValue(coreName, "mpu_ns_regions");
  }

  @Override
  public int getNbSauRegions(final String coreName) {
    return getProcessorValue(coreName, "sau_regions");
  }

  @Override
  public int getNbSubRegions(final String coreName) {
    return getProcessorValue(coreName, "mpu_subregions");
  }
}
