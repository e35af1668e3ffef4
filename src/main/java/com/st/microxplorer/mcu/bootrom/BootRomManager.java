/*
 * Loads the boot ROM constraint families through BootRomConstraintsLoader and checks the current
 * MCU's configuration against the faulty states declared for its family. A successful load must
 * come first, because every lookup walks the families list that only load sets. For each faulty
 * state, verification tests an outer condition once per boot device. When the outer condition
 * holds, it tests an inner condition that pairs that device with each boot device, and joins the
 * names involved into one string. Each detected state's diagnostic text is formatted with that
 * string and returned under a key of the form MSG_ERROR_i, where i is the faulty state's index.
 */
package com.st.microxplorer.mcu.bootrom;

import com.st.components.util.ValuesMap;
import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootrom.BootRomFamilies.BootDevice;
import com.st.microxplorer.mcu.bootrom.BootRomFamilies.Family;
import com.st.microxplorer.mcu.bootrom.BootRomFamilies.FaultyState;
import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BootRomManager {

  private static final Logger LOGGER = LogManager.getLogger(BootRomManager.class);

  /**
   * Null until load succeeds, and null again after reset.
   */
  private List<Family> families;

  private Mcu currentMCU;

  public BootRomManager(Mcu mcu) {
    currentMCU = mcu;
  }

  /**
   * Returns true only when the loader succeeds and also hands back a non-null family list.
   */
  public boolean load() {
    boolean loaded;
    loaded = BootRomConstraintsLoader.load();

    if (loaded) {
      families = BootRomConstraintsLoader.getAllFamilies();
      if (families == null)
        loaded = false;
    }

    return loaded;
  }

  /**
   * Clears both references and unloads the shared loader, so load must run again before any
   * lookup.
   */
  public void reset() {
    currentMCU = null;
    families = null;
    BootRomConstraintsLoader.unload();
  }

  /**
   * Linear scan with a case-sensitive exact name match; returns the first match, or null when no
   * family has that name.
   */
  public Family getFamily(String family) {
    for (Family currentFamily : families) {
      if (currentFamily.getName().equals(family))
        return currentFamily;
    }
    return null;
  }

  /**
   * Keeps faulty states whose scope is "all" or equals scopeName; returns null for an unknown
   * family.
   */
  public List<FaultyState> getAllFaultyStatesByFamily(String familyName, String scopeName) {

    Family searchFamily = getFamily(familyName);
    if (searchFamily != null) {
      List<FaultyState> fsList = searchFamily.getFaultyStates().getFaultyStates();

      return fsList.stream().filter(c -> c.getScope().equals("all") ||
          (!c.getScope().equals("all") && c.getScope().equals(scopeName))).collect(Collectors.toList());
    }
    return null;
  }

  /**
   * Verify all faulty states associated to all boot devices
   * 
   * @return map of diagnostic : key is "MSG_ERROR_i" where i was incremented for
   *         every new message appearing
   */
  public HashMap<String, String> verifyBootRomFaultyStates() {

    HashMap<String, String> verificationFeedbackAllBootDevices = new HashMap<>();
    String currentMcuFamilyName = currentMCU.getFamily();
    Family currentFamily = getFamily(currentMcuFamilyName);

    // Merges per-device results with putAll, so a key already present, such as MSG_ERROR_0, is
    // overwritten by a later device's entry with the same key.
    for (BootDevice bootDevice : currentFamily.getAllBootDevices()) {
      HashMap<String, String> verificationFeedback = new HashMap<>();
      verificationFeedback = verifyBootRomFaultyStatesPerBootDevice(bootDevice.getInstanceName());
      verificationFeedbackAllBootDevices.putAll(verificationFeedback);
    }
    return verificationFeedbackAllBootDevices;
  }

  /**
   * Verify all faulty states associated to this boot device
   * 
   * @param ipName instance name of the boot device
   * @return map of diagnostic
   *         
   */
  public HashMap<String, String> verifyBootRomFaultyStatesPerBootDevice(String ipName) {

    // Holds the diagnostic texts already emitted in this call, so an identical text is added only
    // once.
    ArrayList<String> verificationFeedback = new ArrayList<>();
    HashMap<String, String> listMsg = new HashMap<>();
    String currentMcuFamilyName = currentMCU.getFamily();
    ContextProject context = currentMCU.getContextProject();
    // The project context name acts as the scope that selects which faulty states apply.
    String scopeName = context.getName();
    Family currentFamily = getFamily(currentMcuFamilyName);
    List<FaultyState> allFaultyStates = getAllFaultyStatesByFamily(currentMcuFamilyName, scopeName);
    LogicalParser parser = currentMCU.getParser();

    // For each faulty state, a comma-separated list of the devices involved; an empty string means
    // the state has not been detected.
    Map<FaultyState, String> faultStatusMap = new HashMap<>();

    // Loops on each faulty states
    if (currentFamily.isABootDevice(ipName)) {
      List<BootDevice> bootDevicesList = currentFamily.getAllBootDevices();
      // Index of the current faulty state and suffix of its message key; it advances for every
      // state, detected or not, so keys can skip numbers, for example MSG_ERROR_0 and MSG_ERROR_2.
      int i = 0;
      for (FaultyState fs : allFaultyStates) {

        faultStatusMap.put(fs, "");
        LOGGER.debug("[MP25_BootROM_Management] Evaluating the faulty states for IP '" + ipName + "'");

        for (BootDevice ipBootDevice : bootDevicesList) {
          // ipName is overwritten with each boot device's instance name, so the outer loop covers
          // every boot device of the family.
          ipName = ipBootDevice.getInstanceName();

          // Skips a device already present in the joined list; this is a substring test on the
          // whole string.
          if (faultStatusMap.get(fs).contains(ipName)) {
            continue;
          }
          try {

            LOGGER.debug("[MP25_BootROM_Management] --------------------- Processing faulty state '"
                + fs.getName() + "'. Family '" + currentMcuFamilyName + "'");
            LOGGER.debug(
                "[MP25_BootROM_Management] -------------------------------------------------------------------------- ");

            boolean outerLoopExprEval = false;
            // Evaluate the outer loop condition
            String outerLoopExpr = fs.getOuterLoop().getCondition().getExpression();
            outerLoopExpr = outerLoopExpr.replace("$IpInstance", ipName);
            IP ipInstance = currentMCU.getIP(ipName);
            // The parser returns a number, and any value above zero counts as true.
            outerLoopExprEval = parser.evaluate(outerLoopExpr, ipInstance, null) > 0;

            LOGGER.debug("[MP25_BootROM_Management] OuterLoop condition, (\"" + outerLoopExpr + "\") = " + outerLoopExprEval);

            if (outerLoopExprEval) {

              try {

                if (!ValuesMap.contains(ipName)) {
                  ValuesMap.add(ipName);
                }

                // Evaluate inner loop condition
                for (BootDevice bootDevice : bootDevicesList) {

                  if (!ValuesMap.contains(bootDevice.getInstanceName())) {
                    ValuesMap.add(bootDevice.getInstanceName());
                  }
                  String innerLoopExpr = fs.getOuterLoop().getInnerLoop().getCondition().getExpression();
                  // $IpInstanceOuter and $IpInstanceInner are replaced before $IpInstance, because
                  // $IpInstance is a prefix of both; replacing it first would leave fragments such
                  // as "<name>Outer" in the expression.
                  innerLoopExpr = innerLoopExpr.replace("$IpInstanceOuter", ipName);
                  LOGGER.debug("[MP25_BootROM_Management] Current bootdevice for internal loop = '"
                      + bootDevice.getInstanceName() + "'");
                  innerLoopExpr = innerLoopExpr.replace("$IpInstanceInner", bootDevice.getInstanceName());
                  innerLoopExpr = innerLoopExpr.replace("$IpInstance", ipName);
                  // The inner expression is evaluated against the outer device's IP.
                  boolean innerLoopExprEval = parser.evaluate(innerLoopExpr, currentMCU.getIP(ipName), null) > 0;

                  LOGGER.debug(
                      "[MP25_BootROM_Management] Inner loop condition (\"" + innerLoopExpr + "\") = " + innerLoopExprEval);
                  if (innerLoopExprEval) {
                    // Both loop conditions hold: the faulty state is detected, record the involved devices
                    if (faultStatusMap.get(fs).isEmpty()) {
                      faultStatusMap.put(fs, ipName);

                      if (!ipName.equalsIgnoreCase(bootDevice.getName())) {
                        faultStatusMap.put(fs, faultStatusMap.get(fs) + ", " + bootDevice.getName());
                      }
                    } else {
                      faultStatusMap.put(fs, faultStatusMap.get(fs) + ", " + bootDevice.getName());
                    }

                    LOGGER.debug("[MP25_BootROM_Management] Faulty State '" + fs.getName() + "' DETECTED");
                    LOGGER.debug("[MP25_BootROM_Management] OuterLoop condition = OK");
                    LOGGER.debug("[MP25_BootROM_Management] InnerLoop condition = OK");
                  } else {
                    LOGGER.debug("[MP25_BootROM_Management] Faulty State '" + fs.getName() + "' is NOT DETECTED for boot device '"
                        + ipName + "'");
                    LOGGER.debug("[MP25_BootROM_Management] OuterLoop condition = OK");
                    LOGGER.debug("[MP25_BootROM_Management] InnerLoop condition = NOK");
                  }
                }
              } catch (Exception ex) {
                LOGGER.error("", ex);
                verificationFeedback.add(ex.getStackTrace().toString());
                // The error is stored under the current state's key; a diagnostic for the same
                // state written later replaces it.
                listMsg.put("MSG_ERROR_" + i, ex.getStackTrace().toString());
              }
            } else {
              LOGGER.debug("[MP25_BootROM_Management] Faulty State '" + fs.getName() + "' is NOT DETECTED for boot device '"
                  + ipName + "'");
              LOGGER.debug("[MP25_BootROM_Management] OuterLoop condition = NOK");
            }

          } catch (Exception ex) {
            LOGGER.error("", ex);
            verificationFeedback.add(ex.getStackTrace().toString());
            listMsg.put("MSG_ERROR_" + i, ex.getStackTrace().toString());
          }
        }

        if (!faultStatusMap.get(fs).isEmpty()) {
          String diagnostic = fs.getOuterLoop().getInnerLoop().getDiagnostic();
          // The joined device list is the single format argument, so a "%s" pattern receives text
          // such as "A, B".
          diagnostic = String.format(diagnostic, faultStatusMap.get(fs));
          if (!verificationFeedback.contains(diagnostic)) {
            verificationFeedback.add(diagnostic);
            listMsg.put("MSG_ERROR_" + i, diagnostic);
          }
        }
        i++;
      }
    }

    // The map is empty when ipName is not a boot device of the current family or when nothing is
    // detected.
    return listMsg;
  }

  public boolean IsABootDevice(String ipName) {

    return getFamily(currentMCU.getFamily()).isABootDevice(ipName);
  }

}
