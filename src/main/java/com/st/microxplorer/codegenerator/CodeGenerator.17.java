package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CodeGenerator {
  final static Logger log = LogManager.getLogger(CodeGenerator.class.getName());

  private static boolean freePinsAsAnalog = false;
  private static List<String> customerTemplatesList = new ArrayList<String>();

  private static ArrayList<fctDefinition> functionList = new ArrayList<fctDefinition>();
  private static ArrayList<fctDefinition> allFunctionList = new ArrayList<fctDefinition>();

  /**
   * Keyed by IP generic name. The "TIM" entry serves every TIM instance.
   */
  private static Map<String, String> driversIPList = new LinkedHashMap<String, String>();

  /**
   * Membership only decides the group. Entries within the group keep the order of the incoming
   * list, not the order of this list.
   */
  private final static List<String> FIRST_RANKED_IP = Arrays.asList("DMA", "BDMA", "BDMA1", "BDMA2", "GPDMA1",
      "GPDMA2", "HPDMA1", "HPDMA2", "HPDMA3", "LPDMA1", "MDMA", "GPIO", "PWR");

  private final static List<String> LAST_RANKED_IP = Arrays.asList("RIF");

  public static ArrayList<fctDefinition> sortFunctionList(ArrayList<fctDefinition> functionList)
  {
    /* Put first ranked IPs ahead of the other IPs and last ranked IPs after them */
    ArrayList<fctDefinition> firstRankedIP = (ArrayList<fctDefinition>) functionList.stream()
        .filter(o -> FIRST_RANKED_IP.contains(o.getIpName()) && !IP_WITHOUT_INIT.contains(o.getIpName()))
        .collect(Collectors.toList());
    ArrayList<fctDefinition> lastRankedIP = (ArrayList<fctDefinition>) functionList.stream()
        .filter(o -> LAST_RANKED_IP.contains(o.getIpName()) && !IP_WITHOUT_INIT.contains(o.getIpName()))
        .collect(Collectors.toList());
    ArrayList<fctDefinition> rankedIP = (ArrayList<fctDefinition>) functionList.stream()
        .filter(o -> !o.getIpName().equals("RCC") && !IP_WITHOUT_INIT.contains(o.getIpName())
            && !FIRST_RANKED_IP.contains(o.getIpName()) && !LAST_RANKED_IP.contains(o.getIpName()))
        .collect(Collectors.toList());

    // Ranks change only when there are ordinary entries to anchor on and at least one first- or
    // last-ranked entry. RCC never counts as ordinary, and its rank is left alone.
    if (!rankedIP.isEmpty() && (!firstRankedIP.isEmpty() || !lastRankedIP.isEmpty()))
    {
      int minRank = rankedIP.stream().min(Comparator.comparingInt(fctDefinition::getRank)).get().getRank();
      int maxRank = rankedIP.stream().max(Comparator.comparingInt(fctDefinition::getRank)).get().getRank();

      if (!lastRankedIP.isEmpty())
      {
        int inc = 1;
        // Last-ranked entries get maxRank+1, maxRank+2 and so on, in list order. They are then
        // added to rankedIP so the shift below moves them too.
        for (fctDefinition fct : lastRankedIP)
        {
          fct.setRank(maxRank + inc);
          inc++;
        }
        rankedIP.addAll(lastRankedIP);
      }

      // Entries already ranked at or below the lowest ordinary rank stay where they are. Only
      // those ranked later are pulled forward.
      firstRankedIP = (ArrayList<fctDefinition>) firstRankedIP.stream().filter(o -> o.getRank() > minRank)
          .collect(Collectors.toList());
      if (!firstRankedIP.isEmpty())
      {
        // Example: ordinary ranks 3, 5, 7, GPIO at 6, DMA at 9 and RIF at 4. RIF becomes 8. The
        // jump is 2, so the ordinary ranks become 5, 7, 9 and RIF becomes 10. GPIO and DMA take 3
        // and 4 in the order they appear in the input list.
        int jump = firstRankedIP.size();
        rankedIP.forEach(fct -> fct.setRank(fct.getRank() + jump));
        int inc = 0;
        for (fctDefinition fct : firstRankedIP)
        {
          fct.setRank(minRank + inc);
          inc++;
        }
      }
      /* finally sort the function list by rank */
      functionList = (ArrayList<fctDefinition>) functionList.stream().sorted(Comparator.comparingInt(fctDefinition::getRank)).collect(Collectors.toList());
    }

    /* RNG is initialized before PKA */
    Mcu mcu = MxSystem.getMxMcu();
    // RNG/PKA reordering applies only when the MCU has a PKA IP.
    IP PKA = mcu.getIP("PKA");
    if (PKA != null)
    {
      if (functionList.stream().filter(o -> o.getIpName().equals("PKA") || o.getIpName().equals("RNG")).count() > 1)
      {
        fctDefinition pka = functionList.stream().filter(o -> o.getIpName().equals("PKA")).findAny().get();
        fctDefinition rng = functionList.stream().filter(o -> o.getIpName().equals("RNG")).findAny().get();

        // Swaps both list slots and ranks, so RNG precedes PKA by position and by rank.
        if (rng.getRank() > pka.getRank())
        {
          /* Do the swap */
          int pkaRank = pka.getRank();
          Collections.swap(functionList, functionList.indexOf(pka), functionList.indexOf(rng));
          pka.setRank(rng.getRank());
          rng.setRank(pkaRank);
        }
      }
    }

    if (functionList.stream().anyMatch(o -> o.getIpName().startsWith("EXTMEM_MANAGER")))
    {
      fctDefinition lastRankedIp = functionList.stream().max(Comparator.comparing(fctDefinition::getRank)).get();
      fctDefinition extmem = functionList.stream().filter(o -> o.getIpName().startsWith("EXTMEM_MANAGER"))
          .findAny()
          .get();
      // The external memory manager takes the highest rank by trading rank and slot with the
      // current last entry.
      if (lastRankedIp.getRank() > extmem.getRank())
      {
        swap(functionList, functionList.indexOf(lastRankedIp), functionList.indexOf(extmem));
      }
    }
    if (functionList.stream().anyMatch(o -> o.getIpName().startsWith("TOUCHSENSING")) && MxSystem.getMxMcu().getFamily().equals("STM32U0"))
    {
      fctDefinition lastRankedIp = functionList.stream().max(Comparator.comparing(fctDefinition::getRank)).get();
      fctDefinition touchSensing = functionList.stream().filter(o -> o.getIpName().startsWith("TOUCHSENSING"))
          .findAny()
          .get();
      int lastRank = lastRankedIp.getRank();
      // Walks touch sensing forward one slot per swap, trading ranks with its neighbour, until it
      // holds the highest rank. This needs position order to match rank order, as it does after
      // the sort above. Because this runs after the external memory step, on STM32U0 touch sensing
      // ends up behind that entry.
      while (touchSensing.getRank() != lastRank)
      {
        swap(functionList, functionList.indexOf(touchSensing) + 1, functionList.indexOf(touchSensing));
      }
    }
    return functionList;
  }

  /**
   * Exchanges both the list slots and the ranks of the two entries, so position order and rank
   * order stay in step.
   */
  private static void swap(List<fctDefinition> functionList, int index1, int index2)
  {
    fctDefinition f1 = functionList.get(index1);
    fctDefinition f2 = functionList.get(index2);
    int tempRank = f1.getRank();
    f1.setRank(f2.getRank());
    f2.setRank(tempRank);
    functionList.set(index1, f2);
    functionList.set(index2, f1);


  }

  public static ArrayList<fctDefinition> getFunctionList()
  {
    for (int i = 0; i < functionList.size(); i++)
    {
      fctDefinition fct = functionList.get(i);

      // matches with a plain pattern tests the whole name, so only the exact name DDR is hit.
      if (fct.getIpgenericName().matches("DDR")) // Test DDR
      {
        functionList.remove(i);
      }

      // With an unknown database version, the fallback DB.4.0.80 counts as older than DB.5.0.50,
      // so these entries are dropped. PWR is kept on STM32WBA.
      if (isDBversionOlderThan("DB.5.0.50")
          && ((fct.getIpgenericName().matches("PWR")
          && !MxSystem.getMxMcu().getFamily().equals("STM32WBA"))
          || fct.getIpgenericName().startsWith("VREFBUF")))
      {
        functionList.remove(i);
      }
      boolean supported;
      if (fct.getIpgenericName().startsWith("TIM"))
      {
        supported = isIPLLSupported("TIM");
      }
      else
      {
        supported = isIPLLSupported(fct.getIpgenericName());
      }
      if (supported)
      {

        // Every TIMx instance takes the driver stored under the single key "TIM". Other IPs use
        // their own generic name as the key.
        if (fct.getIpgenericName().startsWith("TIM") && driversIPList.get("TIM") != null)
        {
          fct.setDriver(driversIPList.get("TIM"));
        }
        else if (driversIPList.containsKey(fct.getIpgenericName()))
        {
          fct.setDriver(driversIPList.get(fct.getIpgenericName()));
        }
      }
      // UCPD and LCSC always end up with LL, whatever driversIPList holds.
      if (fct.getIpgenericName().equals("UCPD"))
      {
        fct.setDriver("LL");
      }

      if (fct.getIpgenericName().equals("LCSC"))
      {
        fct.setDriver("LL");
      }


      //Remove RF if not using STM32WB
      if (fct.getIpgenericName().equals("RF") && !MxSystem.getMxMcu().getFamily().equals("STM32WB"))
      {
        allFunctionList.remove(fct);
      }

      //Remove PTA
      if (fct.getIpgenericName().equals("PTA"))
      {
        allFunctionList.remove(fct);
      }


    }
    // Duplicates are removed before sorting. The sorted list replaces the static field, so later
    // calls start from it.
    functionList = removeDoublons(functionList);
    functionList = sortFunctionList(functionList);
    return functionList;
  }

  public static ArrayList<fctDefinition> getFunctionList(String core)
  {
    ArrayList<fctDefinition> result = new ArrayList<fctDefinition>();
    for (fctDefinition fct : allFunctionList)
    {

      // An empty core selects every entry; otherwise the core must match exactly. The list is new
      // but holds the same entry objects.
      if (core.isEmpty() || fct.getCore().equals(core))
      {
        result.add(fct);
      }
    }
    return result;
  }

  public static ArrayList<fctDefinition> getAllFunctionList()
  {
    for (int i = 0; i < allFunctionList.size(); i++)
    {
      fctDefinition fct = allFunctionList.get(i);

      if (fct.getIpgenericName().matches("DDR")) // Test DDR
      {
        allFunctionList.remove(i);
      }

      if (isDBversionOlderThan("DB.5.0.50")
          && ((fct.getIpgenericName().matches("PWR")
          && !MxSystem.getMxMcu().getFamily().equals("STM32WBA"))
          || fct.getIpgenericName().startsWith("VREFBUF")))
      {
        allFunctionList.remove(i);
      }
      boolean supported;
      if (fct.getIpgenericName().startsWith("TIM"))
      {
        supported = isIPLLSupported("TIM");
      }
      else
      {
        supported = isIPLLSupported(fct.getIpgenericName());
      }
      if (supported)
      {

        if (fct.getIpgenericName().startsWith("TIM") && driversIPList.get("TIM") != null)
        {
          fct.setDriver(driversIPList.get("TIM"));
        }
        else if (driversIPList.containsKey(fct.getIpgenericName()))
        {
          fct.setDriver(driversIPList.get(fct.getIpgenericName()));
        }
      }
      if (fct.getIpgenericName().equals("UCPD"))
      {
        fct.setDriver("LL");
      }

      if (fct.getIpgenericName().equals("LCSC"))
      {
        fct.setDriver("LL");
      }



      //Remove RF if not using STM32WB
      if (fct.getIpgenericName().equals("RF") && !MxSystem.getMxMcu().getFamily().equals("STM32WB"))
      {
        allFunctionList.remove(fct);
      }

      //Remove PTA
      if (fct.getIpgenericName().equals("PTA"))
      {
        allFunctionList.remove(fct);
      }


    }
    allFunctionList = removeDoublons(allFunctionList);
    return allFunctionList;
  }

  public static void clearFunctionList()
  {
    functionList.clear();
  }

  public static void clearAllFunctionList()
  {
    allFunctionList.clear();
  }

  public static void setFunctionList(ArrayList<fctDefinition> functionList)
  {
    // clone makes a shallow copy. Later changes to the caller's list do not reach this field, but
    // the entries are shared.
    CodeGenerator.functionList = (ArrayList<fctDefinition>) functionList.clone();
  }

  public static void setAllFunctionList(ArrayList<fctDefinition> functionList)
  {
    allFunctionList = (ArrayList<fctDefinition>) functionList.clone();
  }

  public static void addFunctionList(fctDefinition functionList)
  {
    CodeGenerator.functionList.add(functionList);
  }

  public static List<String> getListOfUsedInstances(Context context)
  {
    String contextName = "";
    if (context != null)
    {
      contextName = context.getName();
    }
    List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
    List<String> usedInstances = new ArrayList<>();

    for (IP ip : ips)
    {
      // Instance names are collected here, so several instances of one IP each appear.
      if (isIpUsed(context, ip.getInstanceName()) || getDMACoreInitializers(ip).contains(contextName))
      {
        usedInstances.add(ip.getInstanceName());
      }
    }
    if (isGPIOUsed(contextName))
    {
      usedInstances.add("GPIO");
    }
    return usedInstances;
  }


  public static List<String> getListOfUsedIPName(Context context)
  {
    List<IP> ips = MxSystem.getMxMcu().getInUseIPs();
    List<String> usedInstances = new ArrayList<>();
    String contextName = "";
    if (context != null)
    {
      contextName = context.getName();
    }
    for (IP ip : ips)
    {
      if (isIpUsed(context, ip.getInstanceName()))
      {
        // IP names are collected rather than instance names, so two instances of the same IP add
        // the name twice.
        usedInstances.add(ip.getName());
      }
    }
    if (isGPIOUsed(contextName))
    {
      usedInstances.add("GPIO");
    }
    // The context name is passed where the DMA checks expect a core name.
    if (isDMAUsed(contextName))
    {
      usedInstances.add("DMA");
    }

    return usedInstances;
  }


  public static List<String> getCustomerTemplatesList()
  {
    return customerTemplatesList;
  }

  public static void setCustomerTemplatesList(List<String> customerTemplatesList)
  {
    CodeGenerator.customerTemplatesList = customerTemplatesList;
  }

  private static List<Pin> getUsedPins()
  {
    List<Pin> result = new ArrayList<>();
    List<Pin> pins = MxSystem.getMxMcu().pinOut;

    Iterator<Pin> pinsIT = pins.iterator();

    while (pinsIT.hasNext())
    {

      Pin tmpPin = pinsIT.next();

      // The guard builds the message string only when debug logging is on.
      if (log.isDebugEnabled())
      {
        log.debug("IPConfigManager: pinlout info Pin: " + tmpPin.getName() + ", signal: " + tmpPin.getMappedSignal()
            + ", mode: ");
      }

      // Only pins that are not free are collected.
      if (!tmpPin.isFree())
      {
        result.add(tmpPin);
      }
    }
    return result;
  }

  public static boolean isGPIOUsed(String context)
  {
    // Setting freePinsAsAnalog makes GPIO count as used even with no pin in use.
    if (!IPConfigManager.getUsedPins(context).isEmpty() || freePinsAsAnalog)
    {
      return true;
    }
    return false;
  }

  public static boolean isDMAUsed(String core)
  {
    if (getListOfUsedIP(core).contains("DMA"))
    {
      return true;
    }
    return false;
  }

  public static boolean isGFXMMUUsed(String core)
  {
    if (getListOfUsedIP(core).contains("GFXMMU"))
    {
      return true;
    }
    return false;
  }

  public static boolean isBDMAUsed(String core)
  {
    if (getListOfUsedIP(core).contains("BDMA"))
    {
      return true;
    }
    return false;
  }

  public static boolean isGPDMAUsed(String core)
  {
    boolean isGPDMAUsed = false;
    if (getListOfUsedIP(core).contains("GPDMA"))
    {
      // With TrustZone on a multi-context MCU other than STM32N6, only GPDMA1 is inspected. Any
      // channel value containing CHANNEL_SEC gives GPDMA to the core whose name contains M33S. If
      // none does, it goes to the core containing M33NS. Any other core name gets false.
      if (isMCUMultiContext() && MxSystem.getMxMcu().getTrustZoneEnable() && !getCubeFWPrefix().equals("STM32N6"))
      {
        IP dma = MxSystem.getMxMcu().getIP("GPDMA1");
        int sChannels = 0;
        Map<String, String> chValues = dma.getCurrentParameterValues();
        for (Map.Entry<String, String> m : chValues.entrySet())
        {
          if (m.getValue() != null && m.getValue().contains("CHANNEL_SEC"))
          {
            sChannels++;
          }
        }
        if ((sChannels > 0 && MxSystem.getMxMcu().getTrustZoneEnable() && core.contains("M33S"))
            || (sChannels == 0 && MxSystem.getMxMcu().getTrustZoneEnable() && core.contains("M33NS")))
        {
          isGPDMAUsed = true;
        }
        else
        {
          isGPDMAUsed = false;
        }
      }
      else
      {
        isGPDMAUsed = true;
      }
    }
    return isGPDMAUsed;
  }

  public static boolean isHPDMAUsed(String core)
  {
    boolean isHPDMAUsed = false;
    if (getListOfUsedIP(core).contains("HPDMA"))
    {
      // Same split as for GPDMA, applied to HPDMA1.
      if (isMCUMultiContext() && MxSystem.getMxMcu().getTrustZoneEnable() && !getCubeFWPrefix().equals("STM32N6"))
      {
        IP dma = MxSystem.getMxMcu().getIP("HPDMA1");
        int sChannels = 0;
        Map<String, String> chValues = dma.getCurrentParameterValues();
        for (Map.Entry<String, String> m : chValues.entrySet())
        {
          if (m.getValue() != null && m.getValue().contains("CHANNEL_SEC"))
          {
            sChannels++;
          }
        }
        if ((sChannels > 0 && MxSystem.getMxMcu().getTrustZoneEnable() && core.contains("M33S"))
            || (sChannels == 0 && MxSystem.getMxMcu().getTrustZoneEnable() && core.contains("M33NS")))
        {
          isHPDMAUsed = true;
        }
        else
        {
          isHPDMAUsed = false;
        }
      }
      else
      {
        isHPDMAUsed = true;
      }
    }
    return isHPDMAUsed;
  }

  public static boolean isLPDMAUsed(String core)
  {
    boolean isLPDMAUsed = false;
    if (getListOfUsedIP(core).contains("LPDMA"))
    {
      // Same split as for GPDMA, applied to LPDMA1, with no STM32N6 exception.
      if (isMCUMultiContext() && MxSystem.getMxMcu().getTrustZoneEnable())
      {
        IP dma = MxSystem.getMxMcu().getIP("LPDMA1");
        int sChannels = 0;
        Map<String, String> chValues = dma.getCurrentParameterValues();
        for (Map.Entry<String, String> m : chValues.entrySet())
        {
          if (m.getValue() != null && m.getValue().contains("CHANNEL_SEC"))
          {
            sChannels++;
          }
        }
        if ((sChannels > 0 && MxSystem.getMxMcu().getTrustZoneEnable() && core.contains("M33S"))
            || (sChannels == 0 && MxSystem.getMxMcu().getTrustZoneEnable() && core.contains("M33NS")))
        {
          isLPDMAUsed = true;
        }
        else
        {
          isLPDMAUsed = false;
        }
      }
      else
      {
        isLPDMAUsed = true;
      }
    }
    return isLPDMAUsed;
  }

  public static boolean isBDMA1Used(String core)
  {
    if (getListOfUsedIP(core).contains("BDMA1"))
    {
      return true;
    }
    return false;
  }

  public static boolean isBDMA2Used(String core)
  {
    if (getListOfUsedIP(core).contains("BDMA2"))
    {
      return true;
    }
    return false;
  }

  public static boolean isMDMAUsed(String core)
  {
    if (getListOfUsedIP(core).contains("MDMA"))
    {
      return true;
    }
    return false;
  }

  public static boolean isLINKEDLISTUsed(String core)
  {
    if (getListOfUsedIP(core).contains("LINKEDLIST"))
    {
      return true;
    }
    return false;
  }

  /**
   * The format is DB.v1.v2.v3, and only v1 and v3 are compared; v2 takes no part. Example:
   * DB.5.1.40 against DB.5.0.50 gives true because 40 < 50. An empty version falls back to
   * DB.4.0.80. A version without four fields returns false, since the asserts fire only with -ea.
   * A non-numeric field throws NumberFormatException.
   */
  public static boolean isDBversionOlderThan(String DbVersionMax)
  {
    String MxDbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
    if (MxDbVersion.isEmpty())
    {
      MxDbVersion = "DB.4.0.80";
    }
    String[] MxDbVersionFields = MxDbVersion.split("\\.");
    String[] DbVersionMaxFields = DbVersionMax.split("\\.");

    // Mx Version format: DB.v1.v2.v3
    assert (MxDbVersionFields.length == 4) : "Bad Mx Data Base Version";
    if (MxDbVersionFields.length != 4)
    {
      return false;
    }

    assert (DbVersionMaxFields.length == 4) : "Bad argument DbVersionMax";
    if (DbVersionMaxFields.length != 4)
    {
      return false;
    }



    // Compare main version V1

    int MxMainVersion = Integer.parseInt(MxDbVersionFields[1]);
    int MainVersionMax = Integer.parseInt(DbVersionMaxFields[1]);

    if (MxMainVersion < MainVersionMax)
    {
      return true;
    }

    if (MxMainVersion == MainVersionMax)
    {
      // Compare 2nd version V3

      int MxSecondaryVersion = Integer.parseInt(MxDbVersionFields[3]);
      int SecondaryVersionMax = Integer.parseInt(DbVersionMaxFields[3]);

      if (MxSecondaryVersion < SecondaryVersionMax)
      {
        return true;
      }
    }
    return false;
  }


  /**
   * Same comparison as isDBversionOlderThan(String), but on the version of the database that was
   * loaded.
   */
  public static boolean isLoadedDBversionOlderThan(String DbVersionMax)
  {
    String MxDbVersion = MxSystem.getMxSystem().getDbVersionLoaded();
    if (MxDbVersion.isEmpty())
    {
      MxDbVersion = "DB.4.0.80";
    }
    String[] MxDbVersionFields = MxDbVersion.split("\\.");
    String[] DbVersionMaxFields = DbVersionMax.split("\\.");

    // Mx Version format: DB.v1.v2.v3
    assert (MxDbVersionFields.length == 4) : "Bad Mx Data Base Version";
    if (MxDbVersionFields.length != 4)
    {
      return false;
    }

    assert (DbVersionMaxFields.length == 4) : "Bad argument DbVersionMax";
    if (DbVersionMaxFields.length != 4)
    {
      return false;
    }



    // Compare main version V1

    int MxMainVersion = Integer.parseInt(MxDbVersionFields[1]);
    int MainVersionMax = Integer.parseInt(DbVersionMaxFields[1]);

    if (MxMainVersion < MainVersionMax)
    {
      return true;
    }

    if (MxMainVersion == MainVersionMax)
    {
      // Compare 2nd version V3

      int MxSecondaryVersion = Integer.parseInt(MxDbVersionFields[3]);
      int SecondaryVersionMax = Integer.parseInt(DbVersionMaxFields[3]);

      if (MxSecondaryVersion < SecondaryVersionMax)
      {
        return true;
      }
    }
    return false;
  }

  // Compares the last field of DB.v1.v2.v3 for main versions below 5
  public static boolean isDBversionOlderThan(int current)
  {
    String MxDBVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
    if (MxDBVersion.isEmpty())
    {
      // Fall back to DB.4.0.80 when no version is known
      MxDBVersion = "DB.4.0.80";
    }
    String[] elems = MxDBVersion.split("\\.");
    // There is no field-count check here, so fewer than four fields throws
    // ArrayIndexOutOfBoundsException. Example: DB.4.0.80 with current 100 gives true. Any main
    // version of 5 or above gives false.
    int MxVersionInt = Integer.parseInt(elems[3]);
    int MajorMxVersionInt = Integer.parseInt(elems[1]);
    if (MxVersionInt < current && MajorMxVersionInt < 5)
    {
      return true;
    }
    else
    {
      return false;
    }
  }
}
