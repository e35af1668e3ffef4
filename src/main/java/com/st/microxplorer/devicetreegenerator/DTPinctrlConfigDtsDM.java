/*
 * Builds the data behind the pinctrl nodes of a device tree source from the MCU's used pins, then
 * turns it into a list of pinctrl element objects. The constructor first groups each peripheral
 * instance's pin mux entries into two maps: one for port Z pins and one for all other pins. It
 * then reads a per-SoC rules text file. Its ip and signal lines rename, split or remove nodes, and
 * its extraNode lines add derived nodes with changed pin functions. The sorted instance lists and
 * node maps that result feed processPinCtrl, which creates one element per node name and bank. Any
 * exception while reading or applying the rules sets the error flag, and construction then ends in
 * a DTException.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.codegenerator.McuDataModel;
import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.devicetreegenerator.DTDbFeaturesListDM.DTDbFeatureEnumDM;
import com.st.microxplorer.devicetreegenerator.DTPinctrlElmtDM.DTInfoPinCtrlElmtTypeEnum;
import com.st.microxplorer.devicetreegenerator.db.ApiDbDTConfigs;
import com.st.microxplorer.dtdatamodels.DTElmtTypeEnumDM;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextKeyEnum;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class collects all the required data to generate the pin control device
 * tree nodes in .dts file.
 *
 */
public class DTPinctrlConfigDtsDM {

  /**
   * Set when reading or applying the rules file throws; processPinCtrl then builds no elements and
   * throws instead.
   */
  private boolean isDtPinctrlDataModelOnError;
  private ArrayList<String> ipInstanceListNoZ = new ArrayList<String>();
  private TreeMap<String, TreeMap<String, TreeMap<String, String>>> dtPinCtrlDataModelNoZ =
      new TreeMap<String, TreeMap<String, TreeMap<String, String>>>();
  /**
   * Same layout as the non-Z map, but holding only pins of port Z.
   */
  private TreeMap<String, TreeMap<String, TreeMap<String, String>>> dtPinCtrlDataModelZ =
      new TreeMap<String, TreeMap<String, TreeMap<String, String>>>();
  private ArrayList<String> ipInstanceListZ = new ArrayList<String>();
  /**
   * For each IP instance, the names of the pinctrl nodes it produces; it starts as the instance
   * name alone, signal rules change it and extraNode rules extend it.
   */
  private TreeMap<String, ArrayList<String>> ipPinCtrlNodesNoZ = new TreeMap<String, ArrayList<String>>();
  private TreeMap<String, ArrayList<String>> ipPinCtrlNodesZ = new TreeMap<String, ArrayList<String>>();
  /**
   * Starts true and is read inside the constructor, before any caller could reach the setter, so
   * construction always separates port Z pins and also applies rules to them.
   */
  private boolean pinCtrlBankZ = true;
  /**
   * Copies of the instance lists with extraNode names added; processPinCtrlBank treats names found
   * only here as extra nodes.
   */
  private ArrayList<String> ipInstanceListExtraNodeZ = new ArrayList<String>();
  private ArrayList<String> ipInstanceListExtraNodeNoZ = new ArrayList<String>();
  /**
   * Maps each generated pin mux string back to the Signal it came from, so a signal rule can test
   * a mode of that signal.
   */
  private TreeMap<String, Signal> pinMuxSignal = new TreeMap<String, Signal>();
  /**
   * Folder under the data base path that holds the per-SoC rules files.
   */
  private static final String DT_RULES_DB_FOLDER_LOCALPATH_STR = "templates/DeviceTree/bindingsSoc";
  private static final String DT_RULES_FILENAME_PREFIX_STR = "DT_PinCtrl_Rules_";
  private static final String DT_RULES_OLDFILENAME_STR = "/DT_PinCtrl_Rules.txt";
  /**
   * Start of every pin mux key; getIpGpioInfoDT completes it as ('port', number, function)>
   * followed by & and the signal name inside a C comment.
   */
  private static final String stm32PinMux = "<STM32_PINMUX(";
  /**
   * Matches the alternate-function part of a key such as AF7), so extraNode handling can swap it
   * for another function name followed by ).
   */
  private static final String alternateFunctionRegex = "AF[0-9]+\\)";
  private DTDbFeaturesListDM dbFeaturesList = null;
  /**
   * Relative folder of the DT configs database that processPinCtrlBank loads to check supported
   * features.
   */
  private static final String DTCONFIGSFOLDERRELATIVEPATH = "mcu/config/DTConfig/";
  private static final String DTCONFIGSFILENAME = "DTConfigs.xml";
  static final Logger log = LogManager.getLogger(McuDataModel.class.getName());

  //--for Device tree pinctrl handling--------------------------------------------------------------------------------------
  private Mcu mcu; /// used in processPinCtrlBank to call ApiDbDTConfigs
  private String        socDtRPN;
  private List<DTPinctrlElmtDM>      dtPinctrlElmtDMsList = new ArrayList<>();
  private Map<String,String>         ipPinCtrlNodesMatcherFws = new HashMap<>();  //--key=ipInstanceName, value=genType(matcher) for non-extraNode pinctrl
  /**
   * Splits a pin name like PZ3 into P, the port letters Z and the number 3.
   */
  Pattern pPin      = Pattern.compile("(P)([A-Z]+)([0-9]+)");
  Pattern pComment  = Pattern.compile("/\\* (.*) \\*/");// /* SIGNAL */
  /**
   * Each rules file line is trimmed and tested against these three patterns; a line matching none
   * is ignored.
   */
  Pattern pIp       = Pattern.compile("^ip;([^;]+);([^;]*);([^;]+)$");// ip;REGEX;REPLACE;MATCHER
  Pattern pSignal   = Pattern.compile("^signal;([^;]+);([^;]+);([^;]*);([^;]+)$");// signal;REGEX;REPLACE;MODE;MATCHER
  Pattern pExtraNode= Pattern.compile("^extraNode;([^;]+);([^;]+);([^;]+);([^;]*);([^;]+)$");// extraNode;REGEX;REPLACE;NODECONFIG;SIGNALCONFIGS;MATCHER


  /**
   * Steps run in a fixed order: collect pins per instance, seed the node lists, parse and apply
   * the rules, sort, then create the pinctrl elements. socDtRPN is set first because
   * getDtRulesFileAbsPath needs it to pick the rules file.
   */
  public DTPinctrlConfigDtsDM(final McuDataModel pMcuDataModel) throws DTException {

    //--Retrieve from the SoC RPN its first part, used for rules files choice----------------
    String socName = pMcuDataModel.getDevice();
    socDtRPN = "";
    // Keeps the first nine characters as the family that selects the rules file, e.g. STM32MP151A
    // gives STM32MP15; other devices leave it empty.
    if (socName.startsWith("STM32MP"))
      socDtRPN = socName.substring(0, 9);

    //--Fill ipInstanceList and dtPinCtrlDataModel for pinmux flows--------------------------
    List<Pin> usedPin = pMcuDataModel.getUsedPin();
    isDtPinctrlDataModelOnError = false;

    for (Pin cPin : usedPin) {
      List<Signal> signals = cPin.getMappedSignals();

      for (Signal signal : signals) {
          String ipInstance = signal.getIpName();

          // Instances already placed in either list are skipped. Signals of GPIO, or of names
          // starting with SYS, are never collected.
          if (!ipInstanceListNoZ.contains(ipInstance) &&
              !ipInstanceListZ.contains(ipInstance) &&
              !ipInstance.equals("GPIO") && !ipInstance.startsWith("SYS")) {

            // getIpGpioInfoDT scans all used pins again and returns up to two maps, keyed
            // pinCtrlnoZ and pinCtrlZ. An instance with pins in both port groups lands in both
            // models.
            TreeMap<String, TreeMap<String, TreeMap<String, String>>> ipGpioInfoDT = 
                        getIpGpioInfoDT(ipInstance, MxSystem.getMxMcu().getGpioService(), usedPin); //---Z pin oriented

            if (ipGpioInfoDT.containsKey("pinCtrlnoZ")) {
              dtPinCtrlDataModelNoZ.put(ipInstance, ipGpioInfoDT.get("pinCtrlnoZ"));
              ipInstanceListNoZ.add(ipInstance);
            }
            if (ipGpioInfoDT.containsKey("pinCtrlZ")) {
              dtPinCtrlDataModelZ.put(ipInstance, ipGpioInfoDT.get("pinCtrlZ"));
              ipInstanceListZ.add(ipInstance);
            }
          }
      }
    }

    // Sorted so that the default node lists below are built in name order.
    Collections.sort(ipInstanceListNoZ);
    Collections.sort(ipInstanceListZ);

    //--Init nodes list per IP instance with default node name IP instance name (all except Z pins)-
    for (String ipInstance : ipInstanceListNoZ) {
      // Before any rule applies, each instance yields exactly one node, named after itself.
      ArrayList<String> pinCtrlNodeList = new ArrayList<String>();
      pinCtrlNodeList.add(ipInstance);
      ipPinCtrlNodesNoZ.put(ipInstance, pinCtrlNodeList);
    }

    //--Init nodes list per IP instance with default node name IP instance name (Z pins)-----------
    for (String ipInstance : ipInstanceListZ) {
      ArrayList<String> pinCtrlNodeList = new ArrayList<String>();
      pinCtrlNodeList.add(ipInstance);
      ipPinCtrlNodesZ.put(ipInstance, pinCtrlNodeList);
    }

    //--Apply rules from file to perform IP/signal renaming if needed, or mark instance as removed
    String dtPinctrlRuleFileAbsPath = this.getDtRulesFileAbsPath();

    // If no rules file was found the path is null, so FileReader fails and the catch below sets
    // the error flag; try-with-resources closes the reader.
    try (BufferedReader buffer = new BufferedReader(new FileReader(dtPinctrlRuleFileAbsPath) )) {

      String line;
      LinkedHashMap<String, ArrayList<DtMatchingRule>> dtPinCtrlRule = new LinkedHashMap<String, ArrayList<DtMatchingRule>>();
      ArrayList<DtMatchingRule> rules;
      DtMatchingRule ipRule, signalRule, rule;
      List<DtMatchingRule> extraNodeRule = new ArrayList<DtMatchingRule>();
      Matcher mIp, mSignal, mExtraNode;
      // Name of the most recent ip line. Signal lines attach to it, and signal lines that appear
      // before any ip line find no map entry and are dropped.
      String ip = "";
      //--duplicated IP rules found in the file are stored here (empty if no duplication);
      //--the signal rules following a duplicated IP rule are ignored
      ArrayList<String> ipRulesDuplicated = new ArrayList<String>();
      //-------------------------------------------------------------------------------------

      while ((line = buffer.readLine()) != null) {
        line = line.trim();
        mIp = pIp.matcher(line);
        mSignal = pSignal.matcher(line);
        mExtraNode = pExtraNode.matcher(line);

        if (mIp.matches()) {//--matching "ip;REGEX;REPLACE;MATCHER"

          // The uppercased regex serves both as the map key and, in applyNodeRules, as the pattern
          // matched against whole instance names.
          ip = mIp.group(1).toUpperCase();
          //-----------------------------------------------
          if (!dtPinCtrlRule.containsKey(ip)) {//do NOT allow duplicated IP !!!
            // The IP rule is always first in its list; applyNodeRules reads it at index 0 and
            // treats any later entries as signal rules.
            rules = new ArrayList<DtMatchingRule>();
            ipRule = new DtMatchingRule("IP", mIp.group(1).toUpperCase(), mIp.group(2).toUpperCase());
            rules.add(ipRule);
            dtPinCtrlRule.put(ip, rules);
          }
          else
            ipRulesDuplicated.add(ip);//-------does NOT allow duplicated IP
          //-----------------------------------------------
        }
        else
          if (mSignal.matches() && dtPinCtrlRule.containsKey(ip) && !ipRulesDuplicated.contains(ip)) {//matching "signal;REGEX;REPLACE;MODE;MATCHER"
            // The signal rule holds the signal regex, the replacement node name, and an optional
            // mode name template that is kept in its original case.
            signalRule = new DtMatchingRule("SIGNAL", mSignal.group(1).toUpperCase(), mSignal.group(2).toUpperCase(), mSignal.group(3));
            rules = dtPinCtrlRule.get(ip);
            //-----------------------------------------------
            rules.add(signalRule);//the order is important, so it is a list
            dtPinCtrlRule.put(ip, rules);
            //-----------------------------------------------
          }
          else
            if (mExtraNode.matches()) {//matching "extraNode;REGEX;REPLACE;NODECONFIG;SIGNALCONFIGS;MATCHER"
              // extraNode rules are global and not tied to the current ip line. NODECONFIG is kept
              // as written, while the SIGNALCONFIGS list is uppercased.
              rule = new DtMatchingRule("EXTRANODE", mExtraNode.group(1).toUpperCase(), mExtraNode.group(2).toUpperCase(),
                                        mExtraNode.group(3),mExtraNode.group(4).toUpperCase());
              extraNodeRule.add(rule);
            }

        //----------------------------------------------------------
        //--Retrieve genType matcher of the IP rules
        MxSystem.getMxMcu().getContexts();
        // Alternation of the context keys whose enum names start with GenType; an ip line whose
        // MATCHER field contains one of them records that matcher under the uppercased IP regex.
        String regExPattern = Stream.of(ContextKeyEnum.values())
            .filter( GenTypeKey -> GenTypeKey.name().startsWith("GenType") )// Only take GenType items
            .map( GenTypeKey -> GenTypeKey.key() )
            .collect( Collectors.joining("|") );
        if (mIp.matches() && Pattern.compile(regExPattern).matcher(mIp.group(3)).find() ){
          ip = mIp.group(1).toUpperCase();
          ipPinCtrlNodesMatcherFws.put(ip, mIp.group(3));
        }
      }//end of --while (line..)--

    //--Apply the rules read from the file----
      if (!dtPinCtrlRule.isEmpty()) {
        // Both models use the same parsed rule set: the non-Z model first, then the Z model.
        applyNodeRules(dtPinCtrlRule, dtPinCtrlDataModelNoZ, ipInstanceListNoZ, ipPinCtrlNodesNoZ);
        if (pinCtrlBankZ)
          applyNodeRules(dtPinCtrlRule, dtPinCtrlDataModelZ, ipInstanceListZ, ipPinCtrlNodesZ);
      }

      // extraNode rules run after the node rules, so they see renamed and split nodes. The extra
      // lists start as copies of the instance lists and only grow.
      if (!extraNodeRule.isEmpty()) {
        ipInstanceListExtraNodeNoZ.addAll(ipInstanceListNoZ);
        applyExtraNodeRules(extraNodeRule, dtPinCtrlDataModelNoZ, ipInstanceListExtraNodeNoZ, ipPinCtrlNodesNoZ);
        if (pinCtrlBankZ) {
          ipInstanceListExtraNodeZ.addAll(ipInstanceListZ);
          applyExtraNodeRules(extraNodeRule, dtPinCtrlDataModelZ, ipInstanceListExtraNodeZ, ipPinCtrlNodesZ);
        }
      }

      // Renames and additions are appended out of order, so every list is sorted again.
      Collections.sort(ipInstanceListNoZ);
      Collections.sort(ipInstanceListZ);
      Collections.sort(ipInstanceListExtraNodeNoZ);
      Collections.sort(ipInstanceListExtraNodeZ);

      // Node lists are sorted as well, which also restores order after applyNodeRules rebuilds
      // some of them through a HashSet.
      Iterator<Entry<String, ArrayList<String>>> iterator = ipPinCtrlNodesNoZ.entrySet().iterator();
      Entry<String, ArrayList<String>> entry;
      while (iterator.hasNext()) {
        entry = iterator.next();
        String key = entry.getKey();
        ArrayList<String> value = entry.getValue();
        Collections.sort(value);
      }

      iterator = ipPinCtrlNodesZ.entrySet().iterator();
      while (iterator.hasNext()) {
        entry = iterator.next();
        String key = entry.getKey();
        ArrayList<String> value = entry.getValue();
        Collections.sort(value);
      }

    } catch (Exception ex) {
      // After a failure here, including a missing rules file, the models are left partly built,
      // and processPinCtrl below throws.
      isDtPinctrlDataModelOnError = true;
      log.error(ex.getMessage());
    }

    //--For device tree pinctrl configs
    dtPinctrlElmtDMsList.clear();
    // Runs even after an error, so that the error flag becomes a DTException thrown from the
    // constructor.
    this.processPinCtrl();
  }

  /**
   * Collects all the required pin control information.
   *
   * @param ip The ip instance name
   * @param gpios The structure collecting information on a pin details(GPIO or
   *        non-GPIO)
   * @param usedPin List of all the used pins in the mapping
   * @return Returns the map of a pin configuration corresponding to the pin
   *         control nodes
   */
  private TreeMap<String, TreeMap<String, TreeMap<String, String>>> getIpGpioInfoDT(final String ip,
      final GPIOService gpios, final List<Pin> usedPin) {

    // The result holds at most two entries, pinCtrlZ and pinCtrlnoZ, and each is present only when
    // it is non-empty.
    TreeMap<String, TreeMap<String, TreeMap<String, String>>> gpioInfoDT
      = new TreeMap<String, TreeMap<String, TreeMap<String, String>>>();
    TreeMap<String, TreeMap<String, String>> gpioInfoDTnoZ
      = new TreeMap<String, TreeMap<String, String>>(); //Pin mux with pin data from methods
    TreeMap<String, TreeMap<String, String>> gpioInfoDTZ
      = new TreeMap<String, TreeMap<String, String>>();

    for (Pin cPin : usedPin) {

      // Skips power or reserved pins that carry no IO mapping, and pins without a port, because
      // neither can form a pin mux entry.
      if ((!cPin.isMappedWithIO() && (cPin.isPowerPin() || cPin.isReservedPin())) || cPin.getPortName().equals("")) {
        continue;
      }
      List<Signal> signals = cPin.getMappedSignals();

      for (Signal signal : signals) {
        String ipName = signal.getIpName();
        if (ipName.equals(ip)) { //doesn't consider GPIO connectivity domain

          boolean bankZ = false;
          // Key of this pin and signal's GPIO_AF parameter; if that key is present, the
          // alternate-function form of the mux string is used.
          String key = GPIOService.getSpecificParameterKey(cPin.getName(), signal.getName(), "GPIO_AF");
          // Drops any suffix after a dash so the name fits pPin, e.g. PA13-XYZ becomes PA13; names
          // that still don't match are skipped.
          String pinName = cPin.getName().split("-")[0];

          Matcher m = pPin.matcher(pinName);
          if (m.matches()) {
            if (m.group(2).equals("Z") && pinCtrlBankZ) {
              bankZ = true;
            }
            // e.g. PZ3 becomes 'Z', 3.
            pinName = "'" + m.group(2) + "', " + m.group(3);
            String pinMux;

            if (gpios.ioSpecificParameters.containsKey(key)) {
              String[] str = gpios.ioSpecificParameters.get(key).getPossibleValues().get(0).split("_");
              String af = str[1];
              pinMux = stm32PinMux + pinName + ", " + af + ")>&/* " + signal.getName() + " */";
            } else if (ip.equals("GPIO")) {
              pinMux = stm32PinMux + pinName + ", GPIO)>&/* " + signal.getName() + " */";
            } else {
              // A signal without an alternate-function parameter is written with ANALOG as its
              // function.
              pinMux = stm32PinMux + pinName + ", ANALOG)>&/* " + signal.getName() + " */";
            }
            // Holds the pin's GPIO parameters that have a non-null value, keyed by parameter name.
            TreeMap<String, String> pinInfo = new TreeMap<String, String>();
            List<RefParameter> refparams = cPin.getGPIOParameters();
            for (RefParameter param : refparams) {

              String value = cPin.getGPIOParameterValue(param.getName());
              if (value != null) {
                pinInfo.put(param.getName(), value);

                //--add pin fw names to extrainfo for muxmatcher feature extraction
                if (param.getName().equals("PinAttribute")) {
                  // For the PinAttribute parameter, pinFwName is also stored: each pin context's
                  // genType followed by a comma, with .* in front when the pin's current
                  // PinAttribute is Free. For example, a Free pin with contexts of genType A and B
                  // gives .*A,B,.
                  List<Context> pinContexts = cPin.getPinContextList();
                  String pinFwName = "";
                  if ( cPin.getGpioCurrentParameterValues().get("PinAttribute")!= null &&
                       cPin.getGpioCurrentParameterValues().get("PinAttribute").equals("Free"))
                    pinFwName = ".*";

                  for (Context ctxt: pinContexts) {
                    if (ctxt != null)  pinFwName += ctxt.getGenType() + ",";
                  }
                  pinInfo.put("pinFwName", pinFwName);
                }
              }
            }
            // Port Z pins go to the Z map only while bank Z handling is on; otherwise they join
            // the other pins.
            if (bankZ) {
              gpioInfoDTZ.put(pinMux, pinInfo);
            }
            else {
              gpioInfoDTnoZ.put(pinMux, pinInfo);
            }

            // The same key string indexes pinMuxSignal, so applyNodeRules can recover the Signal
            // from a pin mux key.
            pinMuxSignal.put(pinMux, signal);
          }
        }
      }
    }
    if (!gpioInfoDTZ.isEmpty())
      gpioInfoDT.put("pinCtrlZ", gpioInfoDTZ);
    if (!gpioInfoDTnoZ.isEmpty())
      gpioInfoDT.put("pinCtrlnoZ", gpioInfoDTnoZ);

    return (gpioInfoDT);
  }

  /**
   * Return the absolute pin control rules file path.
   */
  public String getDtRulesFileAbsPath() {

    String folderAbsPath = (MxSystem.getDataBasePath() + DT_RULES_DB_FOLDER_LOCALPATH_STR);
    File folder = new File(folderAbsPath);
    // e.g. socDtRPN STM32MP15 gives the prefix DT_PinCtrl_Rules_stm32mp15_, and any .txt file
    // starting with it qualifies.
    String fileNameStart = new StringBuilder(DT_RULES_FILENAME_PREFIX_STR).append(socDtRPN.toLowerCase()).append("_").toString();
    File[] filesTab = folder.listFiles((pFolder,pFileName) -> {
      return( pFileName.startsWith(fileNameStart) && pFileName.endsWith(".txt"));
    });

    // listFiles returns null when the folder is missing or unreadable. Exactly one matching file
    // is required; zero or several matches log an error and return null.
    if (filesTab != null) {
      if (filesTab.length == 1) {
        return( filesTab[0].getAbsolutePath());
      }
      else if (filesTab.length == 0) {//--handle old naming convention (without RPN) if MP15
          File file = new File(folderAbsPath + DT_RULES_OLDFILENAME_STR);
          // The legacy file name without family is accepted only for the STM32MP15 family.
          if ("STM32MP15".equals(socDtRPN) && file.exists()) {
            return( file.getAbsolutePath());
          }
          else {
            log.error("No DT Rules files found in old format - fileName= " + folderAbsPath + DT_RULES_OLDFILENAME_STR + " - socDtRPN= " + socDtRPN);
            return(null);
          }
        }
        else {
          log.error("Several DT Rules files nber match - fileNameStart= " + fileNameStart + " - nber of files found= " + filesTab.length);
          return(null);
        }
    }
    else {
      log.error("No DT Rules files found - fileNameStart= "  + fileNameStart);
      return(null);
    }
  }

  /**
   * Apply rules on node names.
   *
   * @param dtPinCtrlRule Pin control data model rules
   * @param dtPinCtrlDataModel Pin control data model IP name as a map key
   * @param ipInstanceList List of IP instance names
   * @param ipPinCtrlNodes Map for each ip instance, list of the corresponding pin combination nodes
   */
  private void applyNodeRules(final LinkedHashMap<String, ArrayList<DtMatchingRule>> dtPinCtrlRule,
      final TreeMap<String, TreeMap<String, TreeMap<String, String>>> dtPinCtrlDataModel,
      final ArrayList<String> ipInstanceList,
      final TreeMap<String, ArrayList<String>> ipPinCtrlNodes)
      {
      String ipRegex;
      ArrayList<String> pinCtrlNodeList;
      // Results are built in a copy, so the source map can be iterated while entries are renamed
      // or removed; at the end the caller's map receives the copy.
      TreeMap<String, TreeMap<String, TreeMap<String, String>>> newDtPinCtrlDataModel
      = new TreeMap<String, TreeMap<String, TreeMap<String, String>>>();
      newDtPinCtrlDataModel.putAll(dtPinCtrlDataModel);
      // Instances handled by the current rule. They are dropped from the source map after that
      // rule, so later rules only see instances that no earlier rule reworked.
      List<String> ipInstanceReworked = new ArrayList<String>();

    // Rules apply in file order, and each map key is an IP regex.
    for (Entry<String, ArrayList<DtMatchingRule>> ipRulesList : dtPinCtrlRule.entrySet()) {

      ipRegex = ipRulesList.getKey();

      for (Entry<String, TreeMap<String, TreeMap<String, String>>> dataModelEntry : dtPinCtrlDataModel.entrySet()) {
        // String.matches requires the regex to cover the whole instance name.
        if (dataModelEntry.getKey().matches(ipRegex)) {

          //--Iterate on the node list----------------------------------------------------
          TreeMap<String, TreeMap<String, TreeMap<String, String>>> newNodeList
          = new TreeMap<String, TreeMap<String, TreeMap<String, String>>>();
          String ip = dataModelEntry.getKey();
          TreeMap<String, TreeMap<String, String>> gpioInfoDT = dtPinCtrlDataModel.get(ip);

          boolean modeConditionOk = false;

          String newIpName = ip;
          // Index 0 is always the IP rule; the entries after it are signal rules in file order.
          DtMatchingRule ipRule = ipRulesList.getValue().get(0);

          // REMOVE drops the instance from the data model, the instance list and the node map, so
          // it produces no pinctrl node.
          if ("REMOVE".equals(ipRule.to)) {
            //--Remove all the signals associated to the IP-----
            ipPinCtrlNodes.remove(ip);
            newDtPinCtrlDataModel.remove(ip);
            ipInstanceList.remove(ip);
            ipInstanceReworked.add(ip);
            continue;
          }
          else {
            // An empty replacement with no signal rules changes nothing, and the instance stays
            // available to later rules.
            if (ipRule.to.isEmpty()) {
              //--IP replacement is not required, verify if there are signal rules----------
              if (ipRulesList.getValue().size() == 1)
                continue;
              else
                newIpName = ip;
            }
            else {
              // e.g. a rule with regex UART([0-9]+) and replacement SERIAL$1 turns UART4 into
              // SERIAL4.
              newIpName = ip.replaceAll(ipRule.from, ipRule.to);
            }
            // With only an IP rule, the whole pin mux map moves under the new name as a single
            // node.
            if (ipRulesList.getValue().size() == 1) {
              newNodeList.put(newIpName, dataModelEntry.getValue());

              pinCtrlNodeList = new ArrayList<String>();
              pinCtrlNodeList.add(newIpName);

              ipPinCtrlNodes.remove(ip);
              ipPinCtrlNodes.put(newIpName, pinCtrlNodeList);
            } else {
              //--Iterate on the pinmux in case of signal rules to be applied----------------
              for (Entry<String, TreeMap<String, String>> pinmux : gpioInfoDT.entrySet()) {
                Matcher m;
                boolean match = false;
                String signal = "";
                String key = pinmux.getKey();
                signal = key.split("&")[1];
                m = pComment.matcher(signal);
                if (m.matches())
                  signal = m.group(1);
                // The first signal rule whose regex matches the signal decides its node, and the
                // loop breaks there.
                for (DtMatchingRule rule : ipRulesList.getValue()) {
                  TreeMap<String, TreeMap<String, String>> newGpioInfoDT = new TreeMap<>();
                  if (rule.type.equals("SIGNAL") && signal.matches(rule.from)) {
                    //--Check required mode selection for pin mux---------------------------
                    if (!rule.condition1.equals("")) {
                      // The mode name comes from replacing the whole signal with the template,
                      // e.g. signal SPI1_NSS with regex SPI1_(NSS) and template $1 gives NSS. The
                      // rule applies only if that mode of the Signal is set.
                      Signal signalObj = pinMuxSignal.get(key);
                      String modeName = signal.replaceAll(rule.from, rule.condition1);
                      Mode mode = signalObj.getModeUsingInternalName(modeName);
                      if (mode != null)
                        modeConditionOk = mode.isSet();
                      else {
                        log.error("Unable to find mode specified by \"" + rule.condition1 + "\" internal name in pinCtrl DT rules");
                        modeConditionOk = false;
                      }
                    }

                    if (modeConditionOk || rule.condition1.equals("")) {
                      // The replacement names the target node, e.g. regex SPI1_NSS with
                      // replacement SPI1_CS sends the pin mux to node SPI1_CS. A result of REMOVE
                      // drops the pin mux, but it still counts as matched.
                      String newNode = signal.replaceAll(rule.from, rule.to);
                      if (!"REMOVE".equals(newNode)) { //--Apply signal rule----------
                        // Pin muxes sent to the same node name are grouped into one map.
                        if (newNodeList.containsKey(newNode)) {
                          newGpioInfoDT = newNodeList.get(newNode);
                        }
                        newGpioInfoDT.put(key, pinmux.getValue());
                        newNodeList.put(newNode, newGpioInfoDT);
                      }
                      match = true;
                      break;
                    }
                  }
                }
                //--No signal rules for pinMux, just add it to the new node list if IP rule followed
                if (!match) {
                  // Pin muxes that no signal rule matched stay under the instance's new or
                  // unchanged name.
                  TreeMap<String, TreeMap<String, String>> newGpioInfoDT = new TreeMap<>();
                  if (newNodeList.containsKey(newIpName)) {
                    newGpioInfoDT = newNodeList.get(newIpName);
                  }

                  newGpioInfoDT.put(key, pinmux.getValue());
                  newNodeList.put(newIpName, newGpioInfoDT);
                }
              }
            }
          }

          /*--common for each matching IP instance that is applying new node names--*/
          newDtPinCtrlDataModel.remove(ip);
          // Each reworked instance is removed under its old name before its new nodes are merged
          // back in.
          ipInstanceList.remove(ip);
          ipInstanceReworked.add(ip);

          pinCtrlNodeList = new ArrayList<String>();

          for (Entry<String, TreeMap<String, TreeMap<String, String>>> node : newNodeList.entrySet()) {
            // If a node name already exists, e.g. from another instance renamed to the same name,
            // the new pin muxes are merged into the existing node.
            if (newDtPinCtrlDataModel.containsKey(node.getKey())) {
              TreeMap<String, TreeMap<String, String>> pinmuxs = newDtPinCtrlDataModel.get(node.getKey());

              for (Entry<String, TreeMap<String, String>> value : node.getValue().entrySet()) {
                pinmuxs.put(value.getKey(), value.getValue());
              }
              newDtPinCtrlDataModel.put(node.getKey(), pinmuxs);
            }
            else {
              newDtPinCtrlDataModel.put(node.getKey(), node.getValue());
            }

            if (!ipInstanceList.contains(node.getKey())) {
              ipInstanceList.add(node.getKey());
            }

            if (!pinCtrlNodeList.contains(node.getKey())) {
              pinCtrlNodeList.add(node.getKey());
            }
          }
              //--Update node name in the case where an instance really generates several signal  nodes
              //--i.e: when at least one matching signal rule exists
              if (ipRulesList.getValue().size() > 1) {

                // The node map is rewritten only when signal rules exist, since only they can
                // split an instance. If signal rules removed every pin mux, the instance yields no
                // node.
                if (newNodeList.isEmpty())
                  ipPinCtrlNodes.remove(ip);
                else {
                  ipPinCtrlNodes.remove(ip); //--remove old key associated to instance
                  if (ipPinCtrlNodes.get(newIpName) == null)
                    ipPinCtrlNodes.put(newIpName, pinCtrlNodeList);
                  else { //--add existing following by all new signal rule based split or instance split
                    pinCtrlNodeList.addAll(ipPinCtrlNodes.get(newIpName));
                    // Merges with the nodes already listed under the new name. The HashSet removes
                    // duplicates but loses order, which the constructor's later sort restores.
                    pinCtrlNodeList = new ArrayList<String>(new HashSet<String>(pinCtrlNodeList)); //-remove duplicated nodes in list
                    ipPinCtrlNodes.put(newIpName, pinCtrlNodeList);
                  }
                }
              }
        }
      }
      // Done after the inner loop so that the map is not modified while it is being iterated.
      for (String ipInstance : ipInstanceReworked)
        dtPinCtrlDataModel.remove(ipInstance);

      ipInstanceReworked.clear();
    }

    Collections.sort(ipInstanceList);
    // Replaced in place, so the field passed by the constructor holds the result.
    dtPinCtrlDataModel.clear();
    dtPinCtrlDataModel.putAll(newDtPinCtrlDataModel);

    return;
  }

  /**
   * Apply rules on Extra Node rules as last step.
   *
   * @param extraNodeRule Pin control data model extra node rules
   * @param dtPinCtrlDataModel Pin control data model IP name as a map key
   * @param ipInstanceList List of IP instance names
   * @param ipPinCtrlNodes Map for each ip instance, list of the corresponding pin combination nodes
   */
  private void applyExtraNodeRules(final List<DtMatchingRule> extraNodeRule,
      final TreeMap<String, TreeMap<String, TreeMap<String, String>>> dtPinCtrlDataModel,
      final ArrayList<String> ipInstanceList, final TreeMap<String, ArrayList<String>> ipPinCtrlNodes) {
    // Holds the split SIGNALCONFIGS of the current rule; it is read only when that rule has some.
    String[] signalConfigurations = {""};
    String ipRegex;
    TreeMap<String, TreeMap<String, TreeMap<String, String>>> newDtPinCtrlDataModel
        = new TreeMap<String, TreeMap<String, TreeMap<String, String>>>();
    newDtPinCtrlDataModel.putAll(dtPinCtrlDataModel);

    boolean sigConf;
    // Rules apply in file order. A node name that is already present is not rebuilt, so the first
    // rule producing a given name wins.
    for (DtMatchingRule rule : extraNodeRule) {

      ipRegex = rule.from;

      if (rule.condition2.equals("")) {
        sigConf = false;
      } else {
        sigConf = true;
        // Entries are separated by | and have the form REGEX or REGEX,CONFIG, e.g.
        // SPI1_NSS,GPIO|SPI1_MISO.
        signalConfigurations = rule.condition2.split("\\|");
      }
      for (Entry<String, TreeMap<String, TreeMap<String, String>>> dataModelEntry : dtPinCtrlDataModel.entrySet()) {
        // Matched against the model as left by the node rules, so the regex sees renamed or split
        // node names.
        if (dataModelEntry.getKey().matches(ipRegex)) {

          String ip = dataModelEntry.getKey();
          String nodeConfig = rule.condition1;
          // processPinCtrlBank expects exactly one / in the new name and takes the part after it
          // as the config name, e.g. SPI1 with replacement $1/ALT gives SPI1/ALT.
          String newNodeName = ip.replaceAll(rule.from, rule.to);

          if (!newDtPinCtrlDataModel.containsKey(newNodeName)) {
            TreeMap<String, TreeMap<String, String>> pinmuxs = new TreeMap<String, TreeMap<String, String>>();
            TreeMap<String, String> emptyValue = new TreeMap<String, String>();

            if (sigConf) {
              for (Entry<String, TreeMap<String, String>> value : dataModelEntry.getValue().entrySet()) {
                String signal = value.getKey().split("&")[1].replaceFirst("\\/\\* ", "").replaceAll(" \\*\\/", "");
                boolean signalMatches = false;
                // The first signal config whose regex matches decides how this pin mux is written.
                for (String signalConfig : signalConfigurations) {
                  String[] signalConfigParts = signalConfig.split(",");
                  String signalRegex = signalConfigParts[0];
                  String IOConfiguration = signalConfigParts.length > 1 ? signalConfigParts[1] : null;
                  if (signal.matches(signalRegex)) {
                    // signal matches in signalConfig, handle the specific configuration
                    signalMatches = true;
                    // A config with no function part turns the alternate function into ANALOG and
                    // gives the pin an empty parameter map.
                    if (null == IOConfiguration) {
                      //no mode specified replace by Analog mode
                      String newKey = value.getKey().replaceAll(alternateFunctionRegex, "ANALOG)");
                      pinmuxs.put(newKey, emptyValue);
                    } else {
                      switch (IOConfiguration) {
                        // RUNTIME keeps the original key and parameters.
                        case "RUNTIME":
                          pinmuxs.put(value.getKey(), value.getValue());
                          break;
                        // OPENDRAIN keeps the key but sets GPIO_Mode on a copy, so the source
                        // node's parameters stay unchanged.
                        case "OPENDRAIN":
                          TreeMap<String, String> valueCopy = new TreeMap<String, String>();
                          valueCopy.putAll(value.getValue());
                          valueCopy.put("GPIO_Mode","GPIO_MODE_AF_OD");
                          pinmuxs.put(value.getKey(), valueCopy);
                          break;
                        // Any other word replaces the function, e.g. AF5) becomes GPIO) for config
                        // GPIO; keys without an AFn) part keep their original function.
                        default:
                          //replace the AF by the given configuration
                          String newKey = value.getKey().replaceAll(alternateFunctionRegex, IOConfiguration + ")");
                          pinmuxs.put(newKey, emptyValue);
                      }
                    }
                    //signal handled in the loop
                    break;
                  }
                }
                // A signal that matched no config falls back to the rule's NODECONFIG, again
                // keeping the parameters only for RUNTIME.
                if (!signalMatches) {
                  //node config when signal mode doesn't match
                  if (nodeConfig.equals("RUNTIME")) {
                    pinmuxs.put(value.getKey(), value.getValue());
                  } else {
                    String newKey = value.getKey().replaceAll(alternateFunctionRegex, nodeConfig + ")");
                    pinmuxs.put(newKey, emptyValue);
                  }
                }
              }
              newDtPinCtrlDataModel.put(newNodeName, pinmuxs);
            } else {
              // Without signal configs, RUNTIME shares the source node's map as it is; any other
              // value rewrites every key's function and gives each pin an empty parameter map.
              if (nodeConfig.equals("RUNTIME")) {
                newDtPinCtrlDataModel.put(newNodeName, dataModelEntry.getValue());
              } else {
                for (Entry<String, TreeMap<String, String>> value : dataModelEntry.getValue().entrySet()) {
                  String newKey = value.getKey().replaceAll(alternateFunctionRegex, nodeConfig + ")");
                  pinmuxs.put(newKey, emptyValue);
                }
                newDtPinCtrlDataModel.put(newNodeName, pinmuxs);
              }
            }
            // The extra node joins the node list of the first instance whose list contains the
            // source node.
            for (Entry<String, ArrayList<String>> entry : ipPinCtrlNodes.entrySet()) {
              if (entry.getValue().contains(ip)) {
                entry.getValue().add(newNodeName);
                break;
              }
            }
          }

          // Added to the extra instance list, which started as a copy of the instance list, so new
          // names appear only there.
          if (!ipInstanceList.contains(newNodeName)) {
            ipInstanceList.add(newNodeName);
          }

        }
      }

    }

    // Sorted and copied back in place, as in applyNodeRules.
    Collections.sort(ipInstanceList);
    dtPinCtrlDataModel.clear();
    dtPinCtrlDataModel.putAll(newDtPinCtrlDataModel);
  }

  /**
   * Return the database path.
   *
   * @return The database path
   */
  public static String getDataBasePath() {
    // Appends a trailing slash when it is missing; a null path is returned unchanged.
    String dbPath = ApiDbMcu.getDataBasePath();
    if ((dbPath != null) && (!dbPath.endsWith("/"))) {
      dbPath += "/";
    }
    return (dbPath);
  }

  //--Getters and Setters--------------------------------------------------------
  public boolean isDtPinctrlDataModelOnError() {
    return isDtPinctrlDataModelOnError;
  }

  public void setDtPinctrlDataModelOnError(boolean isDtPinctrlDataModelOnError) {
    this.isDtPinctrlDataModelOnError = isDtPinctrlDataModelOnError;
  }

  /**
   * Returns the live list; changes made through it affect this object.
   */
  public ArrayList<String> getIpInstanceListNoZ() {
    return ipInstanceListNoZ;
  }

  public void setIpInstanceListNoZ(ArrayList<String> ipInstanceListNoZ) {
    this.ipInstanceListNoZ = ipInstanceListNoZ;
  }

  public TreeMap<String, TreeMap<String, TreeMap<String, String>>> getDtPinCtrlDataModelNoZ() {
    return dtPinCtrlDataModelNoZ;
  }

  public void setDtPinCtrlDataModelNoZ(TreeMap<String, TreeMap<String, TreeMap<String, String>>> dtPinCtrlDataModelNoZ) {
    this.dtPinCtrlDataModelNoZ = dtPinCtrlDataModelNoZ;
  }

  public TreeMap<String, TreeMap<String, TreeMap<String, String>>> getDtPinCtrlDataModelZ() {
    return dtPinCtrlDataModelZ;
  }

  public void setDtPinCtrlDataModelZ(TreeMap<String, TreeMap<String, TreeMap<String, String>>> dtPinCtrlDataModelZ) {
    this.dtPinCtrlDataModelZ = dtPinCtrlDataModelZ;
  }

  public ArrayList<String> getIpInstanceListZ() {
    return ipInstanceListZ;
  }

  public void setIpInstanceListZ(ArrayList<String> ipInstanceListZ) {
    this.ipInstanceListZ = ipInstanceListZ;
  }

  public TreeMap<String, ArrayList<String>> getIpPinCtrlNodesNoZ() {
    return ipPinCtrlNodesNoZ;
  }

  public void setIpPinCtrlNodesNoZ(TreeMap<String, ArrayList<String>> ipPinCtrlNodesNoZ) {
    this.ipPinCtrlNodesNoZ = ipPinCtrlNodesNoZ;
  }

  public TreeMap<String, ArrayList<String>> getIpPinCtrlNodesZ() {
    return ipPinCtrlNodesZ;
  }

  public void setIpPinCtrlNodesZ(TreeMap<String, ArrayList<String>> ipPinCtrlNodesZ) {
    this.ipPinCtrlNodesZ = ipPinCtrlNodesZ;
  }

  public boolean isPinCtrlBankZ() {
    return pinCtrlBankZ;
  }

  public void setPinCtrlBankZ(boolean pinCtrlBankZ) {
    this.pinCtrlBankZ = pinCtrlBankZ;
  }

  public ArrayList<String> getIpInstanceListExtraNodeZ() {
    return ipInstanceListExtraNodeZ;
  }

  public void setIpInstanceListExtraNodeZ(ArrayList<String> ipInstanceListExtraNodeZ) {
    this.ipInstanceListExtraNodeZ = ipInstanceListExtraNodeZ;
  }

  public ArrayList<String> getIpInstanceListExtraNodeNoZ() {
    return ipInstanceListExtraNodeNoZ;
  }

  public void setIpInstanceListExtraNodeNoZ(ArrayList<String> ipInstanceListExtraNodeNoZ) {
    this.ipInstanceListExtraNodeNoZ = ipInstanceListExtraNodeNoZ;
  }

  public TreeMap<String, Signal> getPinMuxSignal() {
    return pinMuxSignal;
  }

  public void setPinMuxSignal(TreeMap<String, Signal> pinMuxSignal) {
    this.pinMuxSignal = pinMuxSignal;
  }

  public String getSocDtRPN() {
    return socDtRPN;
  }

  public void setSocDtRPN(String socDtRPN) {
    this.socDtRPN = socDtRPN;
  }


//--------------------------------------------------
  public DTDbFeaturesListDM getDbFeaturesList() {
    return dbFeaturesList;
  }

  /**
   * The live list that processPinCtrlBank fills; the constructor clears it before processing.
   */
  public List<DTPinctrlElmtDM> getDtPinctrlElmtDMsList() {
    return dtPinctrlElmtDMsList;
  }

  /**
   * Keys are uppercased IP regexes from the rules file; values are the MATCHER fields that name a
   * GenType key.
   */
  public Map<String,String> getIpPinCtrlNodesMatcherFws() {
    return ipPinCtrlNodesMatcherFws;
  }

    public void setIpPinCtrlNodesMatcherFws(Map<String,String> ipPinCtrlNodesMatcherFws) {
    this.ipPinCtrlNodesMatcherFws = ipPinCtrlNodesMatcherFws;
  }

  /* ==============================================================================================
   *                               PinCtrl
   * ==============================================================================================*/
  /**
   * Perform the pin control generation.
   *
   */
  private void processPinCtrl() throws DTException {
    log.trace("\n\nProcessing PinCtrl ...");
        // Non-Z nodes are added before Z nodes, so the element list holds the OTHER bank first.
        if (!this.isDtPinctrlDataModelOnError()) {
          processPinCtrlBank( ipPinCtrlNodesNoZ, ipInstanceListNoZ, ipInstanceListExtraNodeNoZ, DTPinctrlElmtDM.DTInfoPinCtrlBankNameEnum.OTHER);
          processPinCtrlBank( ipPinCtrlNodesZ, ipInstanceListZ, ipInstanceListExtraNodeZ, DTPinctrlElmtDM.DTInfoPinCtrlBankNameEnum.Z);
        }
        else
          throw new DTException("DT pinctrl Data Model on error");

    log.trace("Done");
  }

/**
 * Build the pinctrl elements of one pin bank and add them to the pinctrl elements list.
 *
 * @param pIpPinCtrlNodesMap Map for each ip instance, list of the corresponding pinctrl nodes
 * @param pIpPinCtrlNodesList List of IP instance names
 * @param pIpPinCtrlExtraNodesList List of IP instance names including extra nodes
 * @param pBankName Name of the pin bank
 */
  private void processPinCtrlBank(TreeMap<String,ArrayList<String>> pIpPinCtrlNodesMap,
                                  ArrayList<String>                pIpPinCtrlNodesList,
                                  ArrayList<String>                pIpPinCtrlExtraNodesList,
                                  DTPinctrlElmtDM.DTInfoPinCtrlBankNameEnum pBankName)
                                  throws DTException {

    // The DT configs database is loaded on every call, so dbFeaturesList holds the result of the
    // last load.
    this.mcu = MxSystem.getMxMcu();
    final String socDtConfigsAbsPath = (MxSystem.getDataBasePath() + DTCONFIGSFOLDERRELATIVEPATH);
    ApiDbDTConfigs dtConfigsLoader = new ApiDbDTConfigs(socDtConfigsAbsPath, DTCONFIGSFILENAME, this.mcu);
    dbFeaturesList = dtConfigsLoader.getDbFeaturesList();

    List <String> ipPinCtrlExtraNodesList;

    // Names found in the extra list but not in the plain instance list are the nodes added by
    // extraNode rules.
    ipPinCtrlExtraNodesList = new ArrayList<>(pIpPinCtrlExtraNodesList);
    if (!pIpPinCtrlNodesList.isEmpty())
      ipPinCtrlExtraNodesList.removeAll(pIpPinCtrlNodesList);

    //--Collect info onto pinctrl config------
    if (!pIpPinCtrlNodesMap.isEmpty()) {
      for (Entry<String, ArrayList<String>> pinCtrlInfosListEntry : pIpPinCtrlNodesMap.entrySet()) {
        String deviceName = pinCtrlInfosListEntry.getKey(); //--store as key the "gpio1" or "spi6"
        for (String mxPinCtrlNodeName : pinCtrlInfosListEntry.getValue()) {
          //--Create pinctrl object---------------------------------------
          DTPinctrlElmtDM lElmt = new DTPinctrlElmtDM(DTElmtTypeEnumDM.PINCTRL);
          lElmt.setTargetedDeviceName(deviceName);
          // Node names are lowercased for output, e.g. SPI1/ALT becomes spi1/alt.
          String pinCtrlNodeName = mxPinCtrlNodeName.toLowerCase();
          lElmt.setPinCtrlNodeName(pinCtrlNodeName);
          lElmt.setBankName(pBankName);

          // The test uses the original case, which matches the names stored in the extra list.
          if (!ipPinCtrlExtraNodesList.contains(mxPinCtrlNodeName)) {
            lElmt.setPinctrlElmtType(DTInfoPinCtrlElmtTypeEnum.DEFAULT);
            lElmt.setPinCtrlConfigName("");
          }
          else { //extra node pinctrl handling
            // Extra nodes are kept only when the database supports one of the two extra node
            // features; otherwise the element is dropped.
            if (dbFeaturesList.isSupported(DTDbFeatureEnumDM.EXTRANODE) || dbFeaturesList.isSupported(DTDbFeatureEnumDM.EXTRANODE2)) {
              String pinCtrlConfigName;
              lElmt.setPinctrlElmtType(DTInfoPinCtrlElmtTypeEnum.EXTRA);
              pinCtrlConfigName = null;

              //-- Handle EXTRA pinctrl config name
              String[] strTab = pinCtrlNodeName.split("/");
              // A name with no slash, or with only a trailing one such as spi1/ (split drops the
              // empty last part), yields no config name.
              if (strTab.length == 1) {
                log.warn("suspicious format for extra node name - pinCtrlNodeName=" + pinCtrlNodeName);
                lElmt.setPinCtrlConfigName("");
              }
              else if (strTab.length == 2) {
                      pinCtrlConfigName = strTab[1];
                      lElmt.setPinCtrlConfigName(strTab[1]);
                      log.trace("config name found  for extra node - pinCtrlNodeName=" + pinCtrlNodeName + " - pinCtrlConfigName=" + pinCtrlConfigName);
              }
                else //--should only happen if more than one "/" char is found 
                throw new DTException("wrong format for extra node name - pinCtrlNodeName=" + pinCtrlNodeName + " - skipping pinctrl");
            }
            else
              lElmt = null; //--remove the lElmt from the list if extraNode is not supported
          }

          if (lElmt != null) {//--lElmt==null means skipping this pinctrl from list
            //--Add pinctrl object identified into the list---------------------------
            dtPinctrlElmtDMsList.add(lElmt);
            //--Display pinctrl keys in trace---
            log.trace("pinCtrl elmt: targetedDeviceName=" + deviceName + " - new found pinCtrlNodeName=" + pinCtrlNodeName.toLowerCase());
          }
        }
      }
    }
  }
}
