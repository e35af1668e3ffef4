/*
 * Models a software pack as a middleware IP, so the configuration, persistence and code-generation
 * machinery can drive it. Which component modes are checked is held as "true"/"false" strings in
 * checkedMap, while parameterValueMap remembers component parameter values so they can be restored
 * when a mode is checked again. Both maps also feed the shared API usage manager and the
 * application-component flag. Names are encoded with two-letter markers ("Cc" between bundle and
 * class, "Jj" between fields) and decoded again to recover bundle, class, group, subgroup and
 * variant. Several static maps are shared by every instance: templates, one RTE code input per
 * context, bundle names per pack and component semaphores. They must be cleared through the static
 * clear methods when the project changes. Conditions are made context-specific by appending
 * "$context" to each keyword; this is needed when the MCU has more than one core or context.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.CodeInput;
import com.st.microxplorer.codegenerator.Config;
import com.st.microxplorer.codegenerator.IFCondition;
import com.st.microxplorer.codegenerator.LibMethod;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.codegenerator.RefBspComponent;
import com.st.microxplorer.codegenerator.RefComponent;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.codegenerator.SWIPConfigManager;
import com.st.microxplorer.codegenerator.SubComponent;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;
import com.st.microxplorer.util.ThirdPartySwApiManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The IP name and instance name are both "vendor.name.version", and getVersion-style comparisons
 * in isEqual rely on that triple; a ThirdPartySw instance is looked up on the MCU by that name in
 * isComponentSelected.
 */
public class ThirdPartySw extends Middleware implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Reversible text encoding for pack names: normalize replaces each special character with a
   * two-letter marker, and unnormalize reverses it and then turns separator markers into spaces.
   */
  public static class ThirdPartyNamePatches {
    /**
     * Separators exist only on the decoding side: unnormalize turns each marker into a space, and
     * there is no matching encode step.
     */
    public enum ThirdPartyNameSeparator {

      // Must ends with 2 chars (pair of letter in the alphabet, upper or lowercase) twice
      // to avoid collision with normalization of the alphabet
      PACK("Jj"), BUNDLE("Cc");

      private final String separator;

      private ThirdPartyNameSeparator(final String separator) {
        this.separator = separator;
      }

      /**
       * Replaces every occurrence of the marker, for example "NetJjCore" becomes "Net Core".
       */
      private String unnormalize(String encodedInput) {
        return StringUtils.replace(encodedInput, separator, " ");
      }
    }

    /**
     * One character-to-marker pair; normalize and unnormalize are plain replace-all operations in
     * opposite directions.
     */
    private static class ThirdPartyNamePatch {
      private final String original;
      private final String encoded;

      private ThirdPartyNamePatch(String original, String encoded) {
        this.original = original;
        this.encoded = encoded;
      }

      private String normalize(String originalInput) {
        return StringUtils.replace(originalInput, original, encoded);
      }

      private String unnormalize(String encodedInput) {
        return StringUtils.replace(encodedInput, encoded, original);
      }
    }

    /**
     * Created lazily on the first call to getInstance and then shared by all callers.
     */
    private static ThirdPartyNamePatches instance = null;
    private final List<ThirdPartyNamePatch> patches = new ArrayList<>();

    /**
     * Order matters because normalize and unnormalize both walk this list front to back. The first
     * "#" entry already encodes every '#', so the second one finds nothing to match when encoding,
     * while on decoding both "Aa" and "Ff" map back to '#'.
     */
    private ThirdPartyNamePatches() {
      this.patches.add(new ThirdPartyNamePatch(" ", "Oo"));
      this.patches.add(new ThirdPartyNamePatch("#", "Aa"));
      this.patches.add(new ThirdPartyNamePatch("-", "Bb"));
      this.patches.add(new ThirdPartyNamePatch("(", "Dd"));
      this.patches.add(new ThirdPartyNamePatch(")", "Ee"));
      this.patches.add(new ThirdPartyNamePatch("#", "Ff"));
      this.patches.add(new ThirdPartyNamePatch(".", "Gg"));
      this.patches.add(new ThirdPartyNamePatch("+", "Hh"));
      this.patches.add(new ThirdPartyNamePatch("_", "Ii"));
    }

    private static ThirdPartyNamePatches getInstance() {
      if (instance == null) {
        instance = new ThirdPartyNamePatches();
      }
      return instance;
    }

    /**
     * Applies each patch in list order; for example "My Pack(1)" becomes "MyOoPack(1)", then
     * "MyOoPackDd1)", and finally "MyOoPackDd1Ee".
     */
    public static String normalize(String original) {
      String encoded = original;
      for (ThirdPartyNamePatch patch : getInstance().patches) {
        encoded = patch.normalize(encoded);
      }
      return encoded;
    }

    /**
     * First undoes every character patch, then replaces each separator marker with a space, so
     * "ACcBJjC" decodes to "A B C". Text that already contained a marker sequence is decoded as
     * well.
     */
    public static String unnormalize(String encoded) {
      String decoded = encoded;
      for (ThirdPartyNamePatch patch : getInstance().patches) {
        decoded = patch.unnormalize(decoded);
      }
      for (ThirdPartyNameSeparator separator : ThirdPartyNameSeparator.values()) {
        decoded = separator.unnormalize(decoded);
      }
      return decoded;
    }
  }

  /**
   * Vendor part of the "vendor.name.version" triple given to the constructor; getVendor and
   * getPackVendor both return it.
   */
  private String vendor = "";
  private String packVersion = "";
  /**
   * Set once by addVendorClass from the part of a component key before "Cc"; getModuleName falls
   * back to it.
   */
  private String mwName = "";
  private String description = "";
  private String license = "";
  private boolean populated = false;
  /**
   * Semicolon-joined list built by addConditions; for example adding "d1" and then "d2" gives
   * "d1;d2".
   */
  private String diagnostic = "";
  /**
   * getDbPath returns this copy instead of the superclass value.
   */
  private String thirdPartyRepoPath = "";
  /**
   * Starts true; setIncompatible and setCompatible toggle it.
   */
  private boolean compatible = true;
  /**
   * Core names this pack accepts, matched by substring; an empty list means every core is accepted
   * in isSupportedCore and updateContext.
   */
  private List<String> supportedCores = new ArrayList<>();
  private String contextShortName = "";
  private String languageName = "";
  private String languageVersion = "";
  private String compilerName = "";
  private String compilerVersion = "";
  private SwPackDescription cmpDescription;
  /**
   * Shared by all instances: IP name, then file category such as "source" or "header", then
   * template files. addThirdPartyTemplateComponent fills it, getSpecificCodeInput reads it and
   * clearCodeTemplateList empties it.
   */
  private static Map<String, Map<String, List<String>>> thirdPartyTemplateList = new HashMap<>();
  /**
   * One RTE header code input per context, shared by all packs so each pack's block of components
   * accumulates into the same header. It is emptied by clearRteCodeInput, which loadConfigV3 also
   * calls.
   */
  private static Map<Context, CodeInput> retCodeInputByContext = new HashMap<>();
  /**
   * Unique semaphore names that setSemaphore registers in the MCU parser and resetSemaphore
   * removes again.
   */
  private List<String> semaphores = new ArrayList<>();
  /**
   * Unique condition expressions that must all evaluate true in checkCondition.
   */
  private List<String> conditions = new ArrayList<>();
  /**
   * Remembered parameter values keyed by encoded parameter name. They are used to restore values
   * when a mode is rechecked, to decode bundle, class and group for API and application tracking,
   * and they are saved as "_SwParameter".
   */
  private Map<String, String> parameterValueMap = new HashMap<>();
  /**
   * Mode name to "true" or "false"; a mode absent from the map counts as unchecked.
   */
  private Map<String, String> checkedMap = new HashMap<>();
  /**
   * Pack name to that pack's rteMap; each constructor registers its own map here, replacing any
   * earlier entry with the same name.
   */
  private static Map<String, Map<String, List<String>>> rteComponentMap = new HashMap<>();
  /**
   * Mode name to the lines that mode contributes to the RTE header; createCodeInputForRteComponent
   * only uses the lines of checked modes.
   */
  private HashMap<String, List<String>> rteMap = new HashMap<>();
  /**
   * Pack name to bundle names. addMwName and loadConfigV3 fill it, getOutputFolderName uses it to
   * detect bundles that several packs share, and clearRessources empties it.
   */
  private static LinkedHashMap<String, List<String>> packNameByVendor = new LinkedHashMap<>();
  private List<String> packMigrationList = new ArrayList<>(); // for migration legacy
  private boolean isMigrable = false; // for migration legacy
  /**
   * Error messages collected while migrating; the getter returns this same list.
   */
  private final List<String> migrationResult = new ArrayList<>();
  /**
   * Copy of the properties last given to loadConfigV3, returned by getPropertiesSavedInIOC.
   */
  private final Properties savedProperties = new Properties();
  /**
   * When false, getSpecificCodeInput drops the application init source and header inputs.
   */
  private boolean hasAnApplicativeComponent = false;
  /**
   * Names registered by createComponentSemaphore, kept so the next run can remove them from the
   * parser first.
   */
  private static List<String> componentSemaphore = new ArrayList<>();
  private ThirdPartySwApiManager apiManager = null;
  private boolean allowCrossContextBusIoSharing = true;
  /**
   * When true, updateConditionContext returns conditions unchanged, because the pack handles
   * contexts itself; it is saved as "_IsPackSelfContextualization".
   */
  private boolean packSelfCcontextualization = false;
  /**
   * Context matched by the short name in updateContext; it stays null when no context short name
   * matched.
   */
  private Context context = null;

  /**
   * With vendor "V", name "P" and version "1.0.0", the IP and instance name are both "V.P.1.0.0".
   * The MCU is fetched at construction time, the rteMap is published in the static rteComponentMap
   * under that name, and the shared API manager instance is kept.
   */
  public ThirdPartySw(String vendor, String name, String version) {
    super(vendor +"." + name + "." + version, vendor +"." + name + "." + version, version);
    this.vendor = vendor;
    this.packName = name;
    this.packVersion = version;
    isSpecificCodeInput = false;
    mcu = MxSystem.getMxMcu();
    rteComponentMap.put(this.name, rteMap);
    apiManager = ThirdPartySwApiManager.getInstance();
  }

  public void setLanguage(final String language, final String version) {
    languageName = language;
    languageVersion = version;
  }

  public void setCompiler(final String compiler, final String version) {
    compilerName = compiler;
    compilerVersion = version;
  }

  public String getLanguage() {
    return languageName;
  }

  public String getLanguageVersion() {
    return languageVersion;
  }

  public String getCompiler() {
    return compilerName;
  }

  public String getCompilerVersion() {
    return compilerVersion;
  }

  /**
   * Indicate if software pack manage context by itself
   *
   * @return <b>true</b> if the pack is already contextualized
   */
  public boolean isPackSelfCcontextualization() {
    return packSelfCcontextualization;
  }

  /**
   * Set to <b>true</b> if the pack is already contextualized
   *
   * @param packSelfCcontextualization
   */
  public void setPackSelfCcontextualization(boolean packSelfCcontextualization) {
    this.packSelfCcontextualization = packSelfCcontextualization;
  }

  // for migration legacy
  public void setMigrationState(final MigrationState newState) {
    migrationState = newState;
  }

  public MigrationState getMigrationState() {
    return migrationState;
  }

  /**
   * get errors messages from migration
   */
  public List<String> getMigrationResult() {
    // Returns the live list, so callers see later additions and clears.
    return migrationResult;
  }

  /**
   * set errors messages from migration
   *
   * @param result error message
   */
  public void addMigrationResult(String result) {
    this.migrationResult.add(result);
  }

  /**
   * set errors messages from migration
   *
   * @param results error messages
   */
  public void addAllMigrationResult(List<String> results) {
    this.migrationResult.addAll(results);
  }

  /**
   * reset errors messages from migration
   */
  public void resultMigrationResult() {
    this.migrationResult.clear();
  }

  public void setIsMigrable(boolean isMigrable) {
    this.isMigrable = isMigrable;
  }

  // end migration

  public List<String> getSupportedCores() {
    return supportedCores;
  }

  public boolean hasAnApplicativeComponent() {
    return hasAnApplicativeComponent;
  }

  public void setHasAnApplicativeComponent() {
    hasAnApplicativeComponent = true;
  }

  public List<String> getPackMigrationList() {
    return packMigrationList;
  }

  public boolean isMigrable() {
    return isMigrable;
  }

  public void setCrossContextBusIoSharing(boolean enable) {
    allowCrossContextBusIoSharing = enable;
  }

  @Override
  public boolean allowCrossContextBusIoSharing() {
    return allowCrossContextBusIoSharing;
  }

  /**
   * migration method
   *
   * @param sw2 ThirdParty software
   * @return success or fail to migrate
   */
  public boolean migrate(final ThirdPartySw sw2) {
    boolean result = true;
    final List<Mode> modeSet = this.getModesSet();

    for (final Mode mode : modeSet) {
      final String modeName = mode.getInternalName();
      Mode currentMode = sw2.getMode(modeName);

      if (currentMode != null) {
        // For a father mode, the sub-mode carrying the same name must exist; both are shown and
        // set without events.
        if (currentMode.isFatherMode()) {
          Mode mode1 = currentMode.getSubMode(modeName);
          if (mode1 != null) {
            mode1.setModeVisible(true);
            currentMode.setModeVisible(true);
            mode1.setModeNoFire();
            currentMode.setModeNoFire();
          } else {
            sw2.addMigrationResult("Invalid Mode : " + modeName);
            result = false;
          }
        } else {
          currentMode.setModeVisible(true);
          currentMode.setModeNoFire();
        }
        sw2.setChecked(modeName, true);
        final RefMode refMode = this.getRefMode(modeName);
        final RefMode currentRefMode = sw2.getRefMode(modeName);
        if (currentRefMode != null) {
          final List<String> paramNames = refMode.getAllParameters();
          for (final String paramName : paramNames) {
            final RefParameter refParameter = this.getRefParameter(paramName);
            final String value = getParameterValue(refParameter);

            if (sw2.getRefParameter(paramName) != null && value != null) {
              // The value is remembered in sw2 only when this pack had remembered it too.
              // initOriginalParameterValueMap never overwrites, so a value sw2 already remembers
              // is kept.
              if (parameterValueMap.containsKey(paramName)) {
                sw2.initOriginalParameterValueMap(paramName, value);
              }
              sw2.setParameterValueNoFire(paramName, value);
            } else {
              sw2.addMigrationResult(
                "Invalid RefParameter : " + paramName + " with value : " + value);
              result = false;
            }
          }
        } else {
          sw2.addMigrationResult("Invalid RefMode : " + modeName);
          result = false;
        }
      } else {
        sw2.addMigrationResult("Invalid Mode : " + modeName);
        result = false;
      }
    }

    if (result) {
      if (!sw2.setBspDependency(this.getBspConfig())) {
        sw2.addMigrationResult("Invalid BSP Dependency : " + "");
        result = false;
      }
    }
    return result;
  }

  /**
   * migration methode
   *
   * @param confProperties ThirdParty properties
   * @return success or fail to migrate
   */
  // to migrate
  public boolean migrate(final Properties confProperties) {
    final boolean result = false;
    loadConfigV3(confProperties, getMcu());

    final Set<String> keys = checkedMap.keySet();

    for (final String key : keys) {
      Mode mode = getMode(key);

      if (mode != null) {
        final String userName = mode.getName();
        if (mode.isFatherMode()) {
          Mode mode1 = mode.getSubMode(userName);
          if (mode1 != null) {
            mode1.setModeVisible(true);
            mode1.setModeNoFire();
            mode.setModeVisible(true);
            mode.setModeNoFire();
          }
        } else {
          mode.setModeVisible(true);
          mode.setModeNoFire();
        }
      }
    }
    return result;
  }

  public void setPackMigrationList(List<String> packMigrationList) {
    this.packMigrationList = packMigrationList;
  }

  public void setSupportedCores(List<String> supportedCores) {
    this.supportedCores = supportedCores;
  }

  /**
   * Substring match, so core "CoreX_M4" is supported when the list holds "M4". An empty list
   * accepts any core.
   */
  public boolean isSupportedCore(String core) {
    boolean result = false;

    if (supportedCores.isEmpty()) {
      return true;
    }
    for (String myCore : supportedCores) {
      if (core.contains(myCore)) {
        result = true;
        break;
      }
    }

    return result;
  }

  /**
   * Checks or filters the allowed contexts against supportedCores, then optionally forces a
   * context by short name. In the first branch it only checks that at least one context in any
   * split has a supported core, and returns false and logs an error if none does. In the second
   * branch it removes, split by split, every context whose core matches no supported core. In both
   * branches nothing happens when supportedCores is empty.
   */
  public boolean updateContext(String contextShortName) {
    boolean result = true;
    final ContextAllowed contextAllowed = getContextAllowed();

    if (MxSystem.getMxMcu().getFamily().contains("STM32MP1") && !supportedCores.isEmpty()) {
      boolean verifiedCode = false;
      contextAllowed.getActiveSplit();
      List<ContextAllowed.ContextSplit> contextSplits = contextAllowed.getSplits();
      for (final ContextAllowed.ContextSplit contextSplit : contextSplits) {
        for (Context context : contextSplit.getContexts()) {
          for (String core : supportedCores) {
            if (context.mCore.contains(core)) {
              verifiedCode = true;
              break;
            }
          }
        }
      }
      if (!verifiedCode) {
        result = false;
        log.error("Core not found : ");
      }
    } else if (!supportedCores.isEmpty()) {
      boolean verifiedCode = false;
      contextAllowed.getActiveSplit();
      List<ContextAllowed.ContextSplit> contextSplits = contextAllowed.getSplits();
      for (final ContextAllowed.ContextSplit contextSplit : contextSplits) {
        // Unsupported contexts are gathered and removed after the scan of a split, so the loop
        // never removes while it iterates getContexts().
        final List<Context> contextNotSupported = new ArrayList<>();
        for (Context context : contextSplit.getContexts()) {
          verifiedCode = false;
          for (String core : supportedCores) {
            if (context.mCore.contains(core)) {
              verifiedCode = true;
              break;
            }
          }
          if (!verifiedCode) {
            contextNotSupported.add(context);
          }
        }
        if (!contextNotSupported.isEmpty()) {
          for (Context context : contextNotSupported) {
            contextSplit.removeContext(context);
          }
        }
      }
    }
    // The first context, in split order, whose short name contains the given text is used. This IP
    // is added to it once, that context is forced in its split and the split becomes active. The
    // short name is stored even when nothing matched, and in that case context becomes null.
    if (!contextShortName.isEmpty()) {
      List<ContextAllowed.ContextSplit> contextSplits = contextAllowed.getSplits();
      Context forcedContext = null;
      ContextAllowed.ContextSplit forcedContextSplit = null;
      boolean contextAssigned = false;

      for (final ContextAllowed.ContextSplit contextSplit : contextSplits) {
        for (Context context : contextSplit.getContexts()) {
          if (context.mShortName.contains(contextShortName)) {
            if (!context.mIPsActuallySet.contains(this)) {
              context.mIPsActuallySet.add(this);
              context.setInitializer(this, false);
            }
            forcedContext = context;
            forcedContextSplit = contextSplit;
            contextAssigned = true;
            break;
          }
        }
        if (contextAssigned) {
          contextSplit.setActiveSplit(true);
          forcedContextSplit.setForcedContext(forcedContext);
          break;
        }
      }

      this.contextShortName = contextShortName;
      this.context = forcedContext;
    }

    return result;
  }

  public String getContextShortName() {
    return contextShortName;
  }

  public Context getContext() {
    return context;
  }

  public void setContextShortName(String contextShortName) {
    this.contextShortName = contextShortName;
  }

  /**
   * Empties the static bundle map shared by every pack, not just this one.
   */
  public static void clearRessources() {
    packNameByVendor.clear();
  }

  public static void clearCodeTemplateList() {
    thirdPartyTemplateList.clear();
  }

  @Override
  public String getMwName() {
    return mwName;
  }

  /**
   * A non-empty module name set for this instance (through setModuleName or loaded as
   * "_ModuleName") wins over mwName.
   */
  @Override
  public String getModuleName() {
    if (moduleNames.get(getInstanceName()) != null
        && !moduleNames.get(getInstanceName()).isEmpty()) {
      return moduleNames.get(getInstanceName());
    }
    return getMwName();
  }

  /**
   * Merges bundle names into this pack's entry and skips duplicates. On the first call the given
   * list itself is stored, so later merges also change the caller's list.
   */
  public void addMwName(List<String> bundle) {
    final String key = name;

    if (packNameByVendor.containsKey(key)) {
      List<String> mwNames = packNameByVendor.get(key);
      for (String s : bundle) {
        if (!mwNames.contains(s)) {
          mwNames.add(s);
        }
      }
    } else {
      packNameByVendor.put(key, bundle);
    }
  }

  /**
   * Without an entry for this pack, the pack name is used. Otherwise, if another pack's bundle
   * list also holds bundleToSearch, the name is prefixed to keep folders apart; for example a
   * shared bundle "Net" gives "<packName>_Net", and an unshared one gives "Net". The check only
   * runs when this pack's own bundle list is non-empty.
   */
  public String getOutputFolderName(String bundleToSearch) {
    String mwName = "";
    boolean bundleFound = false;

    if (!packNameByVendor.containsKey(name)) {
      mwName = packName;
    } else {
      List<String> allBundle = packNameByVendor.get(name);
      Set<String> keys = packNameByVendor.keySet();

      List<String> packs = new ArrayList<>();
      packs.addAll(keys);
      if (packs.contains(name)) {
        packs.remove(name);
      }
      for (String key : packs) {
        List<String> bundles = packNameByVendor.get(key);
        for (String s : allBundle) {
          if (bundles.contains(bundleToSearch)) {
            bundleFound = true;
            break;
          }
        }
      }
      if (bundleFound) {
        mwName = packName + "_" + bundleToSearch;
      } else {
        mwName = bundleToSearch;
      }
    }

    return mwName;
  }

  /**
   * Keeps only the first usable bundle: for key "NetCcStack", mwName becomes "Net" when it is
   * still empty and "Net" doesn't contain "Application". A key like "NetCc" splits into a single
   * part and is ignored.
   */
  public void addVendorClass(String key, String vendor) {
    if (key.contains("Cc")) {
      final String[] s = key.split("Cc");
      if (s.length > 1) {
        String tmp = s[0];
        if (!tmp.contains("Application") && mwName.isEmpty()) {
          mwName = tmp;
        }
      }
    }
  }

  /**
   * A single config file whose template is the RTE header template doesn't count. Two or more
   * files, or one other template, do count.
   */
  public boolean hasTemplate() {
    boolean hasTemplate = false;

    if (!listOfRefConfigFiles.isEmpty()) {
      if (listOfRefConfigFiles.size() == 1) {
        if (!listOfRefConfigFiles.get(0).getTemplate().contains("RTE_Components.ftl")) {
          hasTemplate = true;
        }
      } else {
        hasTemplate = true;
      }
    }
    return hasTemplate;
  }

  /**
   * True as soon as one mode holds exactly "true".
   */
  public boolean hasComponentChecked() {
    boolean bRes = false;
    final Set<String> keys = checkedMap.keySet();
    for (final String key : keys) {
      if (checkedMap.get(key).contentEquals("true")) {
        bRes = true;
        break;
      }
    }

    return bRes;
  }

  /**
   * Returns the lib methods of the first IF condition, in config order, that evaluates true and
   * has any; later matching conditions are ignored. It returns an empty list when none match.
   */
  public List<LibMethod> getLibMethod() {
    final List<LibMethod> libMethods = new ArrayList<>();

    for (final Config config : listOfRefConfigs) {
      if (config.getConditions() != null && (!config.getConditions().isEmpty())) {
        final List<IFCondition> ifConditionList = config.getConditions();
        for (final IFCondition ifCondition : ifConditionList) {
          final String expression = ifCondition.getExpression();
          if (parser.checkCondition(expression, this, null)) {
            if (!ifCondition.getLibMethods().isEmpty()) {
              libMethods.addAll(ifCondition.getLibMethods());
              return libMethods;
            }
          }
        }
      }
    }
    return libMethods;
  }

  public boolean hasBspDependency() {
    if (listOfRefBspComponents != null) {
      return !listOfRefBspComponents.isEmpty();
    } else {
      return false;
    }
  }

  /**
   * Besides answering, it re-syncs the API manager for this mode on every call. An unknown mode
   * returns false and has no side effect.
   */
  public boolean isChecked(String modeName) {
    boolean checked = false;

    if (checkedMap.containsKey(modeName)) {
      checked = checkedMap.get(modeName).contentEquals("true");
      testAndSetApi(modeName, checked);
    }
    return checked;
  }

  /**
   * An empty list resets every checked state, the application flag and all API usage. Otherwise,
   * modes no longer in use are dropped and their first sub-mode is disabled, and the application
   * flag and API usage are recomputed from the remaining modes.
   */
  public void updateInUseMode(final List<String> currentModes) {
    List<String> modeToBeRemove = new ArrayList<>();

    if (currentModes.isEmpty()) {
      checkedMap.clear();
      hasAnApplicativeComponent = false;
      apiManager.clear();
    } else {
      final Set<String> oldModes = checkedMap.keySet();
      for (final String oldMode : oldModes) {
        if (!currentModes.contains(oldMode)) {
          modeToBeRemove.add(oldMode);
          final Mode mode = this.getMode(oldMode);

          if (mode != null) {
            mode.getSubMode(0).disable();
          } else {
            final String msg = "The ThirdPartySw IP doesn't contains the mode : " + oldMode;
            log.error(msg);
          }
        }
      }
      // Removal is done after the loop because removing keys from a HashMap while iterating its
      // keySet would throw ConcurrentModificationException.
      if (!modeToBeRemove.isEmpty()) {
        for (final String oldMode : modeToBeRemove) {
          if (checkedMap.containsKey(oldMode)) {
            checkedMap.remove(oldMode);
          }
        }
      }
      hasAnApplicativeComponent = false;

      for (final String currentMode : currentModes) {
        if (checkedMap.containsKey(currentMode)) {
          boolean set = checkedMap.get(currentMode).contains("true");
          testAndSetHasAnApplicativeComponent(currentMode, set);
          testAndSetApi(currentMode, set);
        }
      }
    }
  }

  /**
   * Stores the state and then updates every remembered parameter related to the mode. On check it
   * restores the remembered value; on uncheck it resets the parameter to its default. Afterwards
   * it updates the application flag and the API usage. checkedMap is written first because
   * testAndSetHasAnApplicativeComponent reads it back.
   */
  public void setChecked(final String modeName, boolean isChecked) {
    String checked = isChecked ? "true" : "false";

    checkedMap.put(modeName, checked);
    // A related parameter key contains either the mode name or its swapped form; for mode "XJjY"
    // the swapped form is "YCcX".
    String[] tmp = modeName.split("Jj");
    String newModeName = "";
    if (tmp.length > 1) {
      newModeName = tmp[1] + "Cc" + tmp[0];
    } else {
      newModeName = modeName;
    }

    if (isChecked && (!parameterValueMap.isEmpty())) {
      Set<String> keys = parameterValueMap.keySet();

      for (String s : keys) {
        if (s.contains(modeName) || (s.contains(newModeName))) {
          boolean result = setParameterValueNoFire(s, parameterValueMap.get(s));
          if (!result) {
            log.error("Canot set RefParameter : " + s);
          }
        }
      }
    } else if (!isChecked && (!parameterValueMap.isEmpty())) {
      Set<String> keys = parameterValueMap.keySet();

      for (String s : keys) {
        if (s.contains(modeName) || (s.contains(newModeName))) {
          RefParameter refParam = this.getParameterByIPInstance(s, instanceName);
          setParameterValueNoFire(s, refParam.getDefaultValue());
        }
      }
    }
    testAndSetHasAnApplicativeComponent(modeName, isChecked);
    testAndSetApi(modeName, isChecked);
  }

  /**
   * True when at least one mode is set.
   */
  public boolean isGenerated() {
    final List<Mode> modes = this.getModesSet();

    if (!modes.isEmpty()) {
      return true;
    } else {
      return false;
    }
  }

  public void setIncompatible() {
    compatible = false;
  }

  public void setCompatible() {
    compatible = true;
  }

  public boolean isCompatible() {
    return compatible;
  }

  public void addSemaphore(String sem) {
    if (!semaphores.contains(sem)) {
      semaphores.add(sem);
    }
  }

  public void addSemaphore(List<String> semaphores) {
    for (String semaphore : semaphores) {
      addSemaphore(semaphore);
    }
  }

  /**
   * Registers each stored name as an always-true semaphore in the MCU parser; resetSemaphore
   * removes the same names, so the two calls are meant to be paired.
   */
  public void setSemaphore() {
    LogicalParser parser = mcu.getParser();
    for (String sem : semaphores) {
      String semaphoreName = sem;
      SemaphoreTrue semaphoreTrue = new SemaphoreTrue(semaphoreName);
      parser.addSemaphore(semaphoreName, semaphoreTrue);
    }
  }

  public void resetSemaphore() {
    LogicalParser parser = mcu.getParser();

    for (final String sem : semaphores) {
      parser.removeSemaphore(sem);
    }
  }

  public List<String> getSemaphores() {
    return semaphores;
  }

  /**
   * A pack with no mode set never blocks generation; otherwise the inherited flag decides.
   */
  @Override
  public boolean isReadyForCodeGeneration() {
    final List<Mode> modes = this.getModesSet();

    if (modes.isEmpty()) {
      return true;
    } else {
      return readyForCodeGeneration;
    }
  }

  public void addConditions(String condition) {
    if (!conditions.contains(condition)) {
      conditions.add(condition);
    }
  }

  public void addConditions(List<String> conditions) {
    for (String condition : conditions) {
      addConditions(condition);
    }
  }

  /**
   * The condition is stored once, but its diagnostic is appended every time, even for a duplicate
   * condition.
   */
  public void addConditions(String condition, String diagnostic) {
    if (!conditions.contains(condition)) {
      conditions.add(condition);
    }
    if (this.diagnostic.isEmpty()) {
      this.diagnostic = diagnostic;
    } else {
      this.diagnostic = this.diagnostic + ";" + diagnostic;
    }
  }

  public void setDiagnostic(String diagnostic) {
    this.diagnostic = diagnostic;
  }

  public String getDiagnostic() {
    return this.diagnostic;
  }

  /**
   * Logical AND of all conditions that stops at the first false one; an empty list passes.
   */
  public boolean checkCondition() {
    boolean result = true;
    LogicalParser parser = mcu.getParser();

    if (conditions.isEmpty()) {
      return true;
    }
    for (String condition : conditions) {
      result = parser.checkCondition(condition, this, null);
      if (!result) {
        break;
      }
    }
    return result;
  }

  /**
   * Resets each remembered parameter that still exists to its default without events, then forgets
   * all remembered values.
   */
  public void clear() {
    Set<String> refParameterNames = parameterValueMap.keySet();

    for (final String paramName : refParameterNames) {
      RefParameter refParam = getRefParameter(paramName);
      if (refParam != null) {
        this.setParameterValueNoFire(paramName, refParam.getDefaultValue());
      }
    }
    parameterValueMap.clear();
  }

  /**
   * Keeps only the first value seen for a name; returns true only when this call stored it.
   */
  public boolean initOriginalParameterValueMap(String paramName, String value) {
    boolean result = false;
    if (!parameterValueMap.containsKey(paramName)) {
      parameterValueMap.put(paramName, value);
      result = true;
    }
    return result;
  }

  /**
   * Hidden parameters are switched with the mode. On state true they get the remembered value; on
   * false they get "disable" for list types and "false" otherwise. The first value seen is
   * captured in parameterValueMap, even when it is null. Visible parameters are rewritten with
   * their current value. fire selects the event-firing setter. Returns true only if a hidden
   * parameter with a non-null value was handled.
   */
  public boolean updateMode(final Mode mode, boolean state, boolean fire) {
    boolean bRes = false;
    boolean found = false;

    final String modeName = mode.getInternalName();

    final RefMode refMode = getRefMode(modeName);
    final List<String> paramNames = refMode.getAllParameters();

    for (final String paramName : paramNames) {
      final RefParameter refParam = getRefParameter(paramName);
      if (refParam == null) {
        continue;
      } else {
        final String type = refParam.getType();

        String value = getParameterValue(refParam);
        if (!refParam.isVisible()) {
          if (!parameterValueMap.containsKey(paramName)) {
            parameterValueMap.put(paramName, value);
          }
          if (value == null) {
            continue;
          }
          found = true;
          if (state) {
            value = parameterValueMap.get(paramName);
          } else {
            if (type.contains("list")) {
              value = "disable";
            } else {
              value = "false";
            }
          }
          if (fire) {
            this.setParameterValue(paramName, value);
          } else {
            this.setParameterValueNoFire(paramName, value);
          }
        } else {
          if (fire) {
            this.setParameterValue(paramName, value);
          } else {
            this.setParameterValueNoFire(paramName, value);
          }
        }
      }
    }
    if (found) {

      bRes = true;
    }

    return bRes;
  }

  /**
   * For every set mode, removes the current values of visible parameters and keeps hidden ones. A
   * parameter name without a RefParameter is only logged.
   */
  @Override
  public void removeParameterValues() {
    final List<Mode> mwModes = this.getModesSet();
    for (Mode mode : mwModes) {
      final String modeName = mode.getInternalName();
      final RefMode refMode =  getRefMode(modeName);
      final List<String> paramNames = refMode.getAllParameters();
      for (final String paramName : paramNames) {
        final RefParameter refParam = getRefParameter(paramName);
        if (refParam == null) {
          log.warn(
              paramName + " not found: check if there is a RefParameter without a condition.");
          continue;
        }
        if (refParam.isVisible()) {
          if (currentParameterValues.containsKey(refParam.getName())) {
            currentParameterValues.remove(refParam.getName());
          }
        }
      }
    }
  }

  public List<String> getConditions() {
    return conditions;
  }

  /**
   * Broadcasts the mode change with the instance name as the old value and the mode as the new
   * value.
   */
  @Override
  protected void onModeChange(String mode) {
    mcuChangeSupport.firePropertyChange("EventMcuChangeServiceOrMiddleware", instanceName, mode);
  }

  @Override
  public void setDbPath(String dbPath) {
    thirdPartyRepoPath = dbPath;
    super.setDbPath(dbPath);
  }

  @Override
  public String getDbPath() {
    return thirdPartyRepoPath;
  }

  public boolean isPopulated() {
    return populated;
  }

  public void setPopulated(boolean populated) {
    this.populated = populated;
  }

  public String getDescription() {
    return description;
  }

  public String getLicense(){
    return license;
  }

  public void setLicense(String license){
    this.license=license;
  }

  /**
   * Clears the RTE inputs of every context for all packs, not only this one.
   */
  public static void clearRteCodeInput() {
    retCodeInputByContext.clear();
  }

  /**
   * A non-empty list is stored as given, not copied. An empty list removes the mode's entry.
   */
  public void setRteComponents(final String modeName, final List<String> rteComponents) {
    if (!rteComponents.isEmpty()) {
      rteMap.put(modeName, rteComponents);
    } else {
      if (rteMap.containsKey(modeName)) {
        rteMap.remove(modeName);
      }
    }
  }

  public void clearRteComponents() {
    rteMap.clear();
  }

  /**
   * Empties the list but keeps the key, so hasValidCodeInput then treats the mode as contributing
   * nothing.
   */
  public void clearRteComponents(final String modeName) {
    if (rteMap.containsKey(modeName)) {
      rteMap.get(modeName).clear();
    }
  }

  /**
   * True when some checked mode has at least one RTE line.
   */
  public boolean hasValidCodeInput() {
    boolean bRes = false;
    final Set<String> keys = checkedMap.keySet();

    for (final String key : keys) {
      if (checkedMap.get(key).contains("true") && (rteMap.get(key) != null)
          && (!rteMap.get(key).isEmpty())) {
        bRes = true;
        break;
      }
    }

    return bRes;
  }

  /**
   * Appends only new lines and returns false if any given line was already present; the other
   * lines are still added. For a new mode it delegates to setRteComponents and returns true.
   */
  public boolean addRteComponents(final String modeName, final List<String> rteComponents) {
    boolean bRes = true;

    if (!rteMap.containsKey(modeName)) {
      setRteComponents(modeName, rteComponents);
    } else {
      List<String> currentRteComponent = rteMap.get(modeName);
      for (final String s : rteComponents) {
        if (!currentRteComponent.contains(s)) {
          currentRteComponent.add(s);
        } else {
          bRes = false;
        }
      }
    }
    return bRes;
  }

  /**
   * Returns a copy, so callers can't change rteMap through it.
   */
  public List<String> getRteComponents(final String modeName) {
    final List<String> rteCmp = new ArrayList<>();

    if (rteMap.containsKey(modeName)) {
      rteCmp.addAll(rteMap.get(modeName));
    }
    return rteCmp;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Empty values are left out, so the returned mode maps hold only attributes that have text.
   */
  private static void putInMap(final String key, final String value,
      final Map<String, String> map) {
    if (!value.isEmpty()) {
      map.put(key, value);
    }
  }

  /**
   * Maps each mode's user name to its vendor, class, bundle and group, leaving out empty
   * attributes and modes without a description. cmpDescription must have been set first.
   */
  public Map<String, HashMap<String, String>> getCmpDescription() {
    final Map<String, HashMap<String, String>> map = new HashMap<>();

    final List<Mode> modes = this.getModes();

    for (final Mode mode : modes) {
      final String modeName = mode.getName();
      final SwPackModeDescription modeDescription = cmpDescription.getModeDescription(modeName);
      if (modeDescription != null) {
        final HashMap<String, String> modeMap = new HashMap<>();

        putInMap("vendor", modeDescription.getVendor(), modeMap);
        putInMap("class", modeDescription.getPdscClass(), modeMap);
        putInMap("bundle", modeDescription.getBundle(), modeMap);
        putInMap("group", modeDescription.getGroup(), modeMap);
        map.put(modeName, modeMap);
      }
    }

    return map;
  }

  public SwPackDescription getSwPackDescription() {
    return cmpDescription;
  }

  public void setCmpDescription(SwPackDescription cmpDescription) {
    this.cmpDescription = cmpDescription;
  }

  public String getVendor() {
    return vendor;
  }

  public String getPackName() {
    return packName;
  }

  public String getPackVersion() {
    return packVersion;
  }

  public String getPackVendor() {
    return vendor;
  }

  /**
   * Drops current values, unchecked values, forced values and the parameter cache. An event is
   * fired only when the inherited fire flag is set.
   */
  public void clean() {
    currentParameterValues.clear();
    ipParametersWithoutCheck.clear();
    forcedValue.clear();
    this.clearRefParameterCache();

    if (fire) {
      mcuChangeSupport.firePropertyChange("EventMcuSetIPParameter", instanceName, "Never Mind");
    }
  }

  /**
   * When a pack description exists, a mode counts as set only if the description also knows it.
   */
  @Override
  public boolean isModeSet(String modeName) {
    return (cmpDescription==null || (cmpDescription.getModeDescription(modeName) != null)) && super.isModeSet(modeName);
  }

  /**
   * Keys use the instance name, except for an IP named "GPIO". Remembered parameters are written
   * as one "name:value;" string under "<ipName>_SwParameter", for example "A:1;B:x;" in HashMap
   * order and with null values skipped. Each checked state goes under "<ipName>.<mode>_Checked".
   * The superclass values are saved only when current parameter values exist.
   */
  @Override
  public void saveConfigV3(final Properties confSettings) {
    String key = "";
    String modeName = "";

    if (currentParameterValues.size() > 0) {
      super.saveConfigV3(confSettings);
    }
    String ipName = name;

    if (!name.equals("GPIO")) {
      ipName = instanceName;
    }

    if (!parameterValueMap.isEmpty()) {
      String swParameter = "";
      Set<String> keys = parameterValueMap.keySet();

      for (String paramKey : keys) {
        if (parameterValueMap.get(paramKey) != null) {
          swParameter = swParameter + paramKey + ":" + parameterValueMap.get(paramKey) + ";";
        }
      }
      confSettings.setProperty(ipName + "_SwParameter", swParameter);
    }

    final List<Mode> modes = this.getModes();
    for (final Mode mode : modes) {
      modeName = mode.getName();
      key = ipName + "." + modeName;
      if (checkedMap.containsKey(modeName)) {
        confSettings.setProperty(key + "_Checked", checkedMap.get(modeName));
      }
    }
    // Both flags are keyed by the pack name, not the instance name, and are written only when
    // true; loadConfigV3 reads them with the same keys.
    if (mcu.getLegacyMWsManager().isAnAzureRTOS(this)) {
      confSettings.setProperty(name + "_IsAnAzureRtosMw", "true");
    }
    if (isPackSelfCcontextualization()){
      confSettings.setProperty(name + "_IsPackSelfContextualization", "true");
    }
  }

  /**
   * Reverses saveConfigV3. It first clears the shared RTE inputs of every context, then reads the
   * remembered parameters and applies them without events, restores checked states, shows every
   * mode and its parent, and restores bundle names, module name and flags. Last, it keeps a copy
   * of all properties.
   */
  @Override
  public void loadConfigV3(final Properties confSettings, Mcu loadedMcu) {
    super.loadConfigV3(confSettings, mcu);
    String modeName = "";

    final List<Mode> modes = this.getModes();
    String ipName = name;

    if (!name.equals("GPIO")) {
      ipName = instanceName;
    }

    clearRteCodeInput();
    String swParameter = confSettings.getProperty(name + "_SwParameter", "");
    String[] parametersValue = swParameter.split(";");

    // Entries without ':' are skipped. split with limit -1 keeps an empty value, so "A:1;B:;C"
    // gives A→"1" and B→"", and C is ignored.
    for (int i = 0; i < parametersValue.length; i++) {
      String parameterValue = parametersValue[i];
      if (parameterValue.contains(":")) {
        String[] map = parameterValue.split(":", -1);
        parameterValueMap.put(map[0], map[1]);
      }
    }

    if (!parameterValueMap.isEmpty()) {
      final Set<String> keys = parameterValueMap.keySet();

      for (final String s : keys) {
        this.setParameterValueNoFire(s, parameterValueMap.get(s));
      }
    }

    for (final Mode mode : modes) {
      modeName = mode.getName();
      final String key = ipName + "." + modeName;
      final String s = confSettings.getProperty(key + "_Checked", "");
      if ((s != null) && (!s.isEmpty())) {
        checkedMap.put(modeName, s);
      }
      mode.setModeVisible(true);         // its mandatory
      if (mode.getParentMode() != null) {
        mode.getParentMode().setModeVisible(true);
      }
    }
    // The bundle count must be numeric, since Integer.parseInt throws NumberFormatException
    // otherwise. Names are read as "<ipName>_MwName0", "<ipName>_MwName1", and so on, and they
    // replace this pack's entry.
    String s = confSettings.getProperty(ipName + "_NumberOfMw", "");

    if (s != null && !s.isEmpty()) {
      final int nbOfMwName = Integer.parseInt(s);
      final List<String> mwNames = new ArrayList<>();
      String mwName;

      for (int i = 0; i < nbOfMwName; i++) {
        mwName = confSettings.getProperty(ipName + "_MwName" + Integer.toString(i), "");
        mwNames.add(mwName);
      }

      packNameByVendor.put(ipName, mwNames);
    }
    s = confSettings.getProperty(ipName + "_ModuleName", "");
    if (s != null && !s.isEmpty()) {
      moduleNames.put(ipName, s);
    }

    s = confSettings.getProperty(name + "_IsAnAzureRtosMw", "");
    if (s != null && s.contains("true")) {
      mcu.getLegacyMWsManager().addAzureRTOSMw(this);
      mcu.getLegacyMWsManager().refresh(this);
    }
    s = confSettings.getProperty(name + "_IsPackSelfContextualization", "");
    if (s != null && s.contains("true")) {
      setPackSelfCcontextualization(true);
    }
    savedProperties.clear();
    savedProperties.putAll(confSettings);
  }

  /**
   * Conditions gain "$context" suffixes only when the MCU has more than one core or context and
   * the pack doesn't contextualize itself; for example "A&B" becomes "A$context&B$context".
   */
  @Override
  protected String updateConditionContext(final String condition, Mcu mcu) {
    if (((mcu.getCores().size() > 1) || (mcu.getContexts().size() > 1))
        && !isPackSelfCcontextualization()) {
      return contextualizeCondition(condition);
    } else {
      return condition;
    }
  }

  public Properties getPropertiesSavedInIOC() {
    return savedProperties;
  }

  /*** ********** new parser *************/
  public boolean isEqual(String packName) {
    boolean bRet = false;
    List<String> vendorNameVersion = parseThirdPartyName(packName);
    if (vendorNameVersion.size() != 3) {
      return false;
    }

    if (vendorNameVersion.get(0).contentEquals(vendor) &&
        vendorNameVersion.get(1).contentEquals(this.packName) &&
        vendorNameVersion.get(2).contentEquals(version)) {
      bRet = true;
    }
    return bRet;
  }

  public String getPackageName() {
    return name;
  }

  @Override
  public void clearCodeInput() {
    // clear data collected from ftl models of current configuration
    super.clearCodeInput();
  }

  /**
   * Superclass inputs are fetched only when the pack has templates or a BSP dependency. The first
   * app_*_c.ftl and app_*_h.ftl inputs are located by file name. If the C one exists, the RTE
   * components are merged into every input and the app C input is moved behind the others.
   * Template inputs for ipName are appended after that. If no application component is checked,
   * both app inputs are removed; removing null from an ArrayList does nothing.
   */
  @Override
  public List<CodeInput> getSpecificCodeInput(final String ipName, final Context context) {
    List<CodeInput> result = new ArrayList<>();
    CodeInput initForC = null;
    CodeInput initForH = null;

    if (hasCodeInput()) {
      result = super.getSpecificCodeInput(ipName, context);

      // retrieve the application init code inputs (app_*_c.ftl and app_*_h.ftl)
      final String app = "app_";
      for (CodeInput codeInput : result) {
        final String tpl = codeInput.getTemplate();
        if (tpl != null) {
          final File templateFile = new File(tpl);
          final String templateName = templateFile.getName();

          if (templateName.startsWith(app) && templateName.contains("_c.ftl") && initForC == null) {
            initForC = codeInput;
          } else {
            if (templateName.startsWith(app) && templateName.contains("_h.ftl") && initForH == null) {
              initForH= codeInput;
            }
          }
          if ((initForC != null) && (initForH != null)) {
            break;
          }
        }
      }
    }

    if (initForC != null) {
      // add the components of the selected RTE to all code inputs
      if (hasValidRteCodeInput()) {
        final CodeInput currentRteCodeInput = computeRteCodeInput(context);

        if ((currentRteCodeInput != null) && (currentRteCodeInput.getComponents() != null)) {

          for (CodeInput codeInput : result) {
            codeInput.addComponents(currentRteCodeInput.getComponents());
          }
        }
      }

      // move the application init code after the other code inputs
      result.remove(initForC);
      final int size = result.size();
      // Inserting at index size appends, so the app C input ends up after the inputs that were
      // already in the list.
      result.add(size, initForC);
    }

    if (thirdPartyTemplateList.get(ipName) != null) {
      final List<CodeInput> codeInputForTemplate =
          computeTemplateCodeInput(thirdPartyTemplateList.get(ipName), context);
      result.addAll(codeInputForTemplate);
    }

    if (!hasAnApplicativeComponent) {
      result.remove(initForH); // remove app.h
      result.remove(initForC); // remove app.c
    }
    return result;
  }

  /**
   * True only with at least one config file and a checked mode that has RTE lines.
   */
  public boolean hasValidRteCodeInput() {
    boolean bRes = false;

    if (!listOfRefConfigFiles.isEmpty()) {
      if (hasValidCodeInput()) {
        bRes = true;
      }
    }

    return bRes;
  }

  /**
   * Unlike computeRteCodeInput, this rebuilds the RTE input without first requiring a checked mode
   * with RTE lines. It returns whatever input is stored for the context, which may come from
   * another pack or be null.
   */
  public CodeInput getRteCodeInput(final Context context) {
    if (!listOfRefConfigFiles.isEmpty()) {
      final SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
      createCodeInputForRteComponent(context);
      if (retCodeInputByContext.get(context) != null) {
        swIpConfigManager
            .updateOutputDir(retCodeInputByContext.get(context), "RTE_DRIVER", getModuleName(),
                context);
      }
    }
    return retCodeInputByContext.get(context);
  }

  /******* Stat for RefComponent gestion ***********/

  public static void createComponentSemaphore() {
    Mcu mcu = MxSystem.getMxMcu();
    for (String s : componentSemaphore) {
      mcu.getParser().removeSemaphore(s);
    }
    componentSemaphore.clear();

    final List<IP> usedIpList = mcu.getInUseIPs();

    for (final IP ip : usedIpList) {
      if (((ip instanceof ThirdPartySw))) {
        if (!ip.getAllModesSet().isEmpty()) {
          ThirdPartySw sw = (ThirdPartySw) ip;
          List<String> fileCondtions  = sw.getFileConditions();
          if (!fileCondtions.isEmpty()) {
            // a semaphore is set for each selected component used in a file condition
            for (final String fileCondition : fileCondtions) {
              if (isComponentCondition(fileCondition)) {
                setComponentSemaphore(fileCondition);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Always returns three entries. "V.P.1.2.0" gives ["V", "P", "1.2.0"], because parts after the
   * second are joined back with dots. A name with fewer than three parts is logged and gives three
   * empty strings.
   */
  public static List<String> parseThirdPartyName(final String thirdPartyName) {
    List<String> vendorNameVersion = new ArrayList<>();
    String vendor = "";
    String name = "";
    String version = "";

    String[] dirs = thirdPartyName.split("\\.");
    if (dirs.length == 3) {
      vendor = dirs[0];
      name = dirs[1];
      version = dirs[2];
    } else if (dirs.length > 3) {
      vendor = dirs[0];
      name = dirs[1];
      for (int i = 2; i < dirs.length; i++) {
        version = version + dirs[i];
        if (i < dirs.length - 1) {
          version = version + ".";
        }
      }
    } else {
      LOGGER.error("Error mal formed third party filename : " + thirdPartyName);
    }
    vendorNameVersion.add(0, vendor);
    vendorNameVersion.add(1, name);
    vendorNameVersion.add(2, version);

    return vendorNameVersion;
  }

  /**
   * Uses a different table from ThirdPartyNamePatches: here "Aa" means '-' and "Bb" means '/'.
   * replaceAll is given plain letters only, so it behaves like replace. For example "aAabBbc"
   * becomes "aAab/c" and then "a-b/c".
   */
  public static String unnormalizePdscString(final String input) {

    return input.replaceAll("Oo", " ")
        .replaceAll("Bb", "/")
        .replaceAll("Aa", "-")
        .replace("Dd", "(")
        .replace("Ee", ")")
        .replace("Ff", "#")
        .replace("Gg", ".")
        .replace("Hh", "+")
        .replace("Ii", "_");
  }

  /**
   * Inverse of unnormalizePdscString; "a-b/c" becomes "aAab/c" and then "aAabBbc". The markers
   * contain only letters, so later replacements never touch earlier output.
   */
  public static String normalizePdscString(final String input) {

    return input.replaceAll(" ", "Oo")
        .replaceAll("-", "Aa")
        .replaceAll("/", "Bb")
        .replace("(", "Dd")
        .replace(")", "Ee")
        .replace("#", "Ff")
        .replace(".", "Gg")
        .replace("+", "Hh")
        .replace("_", "Ii");
  }

  /**
   * An application component has group "Application" and either bundle "Application" or class
   * "Device".
   */
  public static boolean isAnApplicationComponent(final String bundle, final String cClass, final String cGroup) {
    if (bundle.contentEquals("Application") && cGroup.contentEquals("Application")) {
      return true;
    }
    if (cClass.contentEquals("Device") && cGroup.contentEquals("Application")) {
      return true;
    }
    return false;
  }

  /**
   * Decodes each remembered parameter related to the mode into bundle (before "Cc") and then class
   * and group (the first two "Jj" fields), and unnormalizes them. For example
   * "ApplicationCcDeviceJjApplicationJjtrue" gives bundle "Application", class "Device" and group
   * "Application", which is true. It stops at the first match.
   */
  private boolean isAnApplicationComponent(final String modeName) {
    boolean result = false;
    String bundle = "";
    String cClass = "";
    String cGroup = "";
    String param = "";
    final String[] tmp = modeName.split("Jj");
    String newModeName = "";

    if (tmp.length > 1) {
      newModeName = tmp[1] + "Cc" + tmp[0];
    } else {
      newModeName = modeName;
    }

    if (!parameterValueMap.isEmpty()) {
      final Set<String> keys = parameterValueMap.keySet();
      for (final String s : keys) {
        if (s.contains(modeName) || (s.contains(newModeName))) {
          if (s.contains("Cc")) {
            final String[] bundleAndParam = s.split("Cc");
            bundle = bundleAndParam[0];
            param = bundleAndParam[1];
          } else {
            param = s;
          }
          final String[] classAndGroup = param.split("Jj");
          cClass = classAndGroup[0];
          cGroup = classAndGroup[1];
          cClass = unnormalizePdscString(cClass);
          cGroup = unnormalizePdscString(cGroup);
          bundle = unnormalizePdscString(bundle);

          if (cClass.contentEquals("Device") || bundle.contentEquals("Application")) {
            result = isAnApplicationComponent(bundle, cClass, cGroup);
          }

          if (result) {
            break;
          }
        }
      }
    }

    return result;
  }

  /**
   * Finds the component whose stored class equals "bundle" + "Cc" + "class" (or just the class
   * when the bundle is empty) and whose group matches. It then returns the module name of the
   * first sub-component whose variant contains the requested one; for a stored variant with ':'
   * only the unnormalized part before it is compared. Returns "" when nothing matches.
   */
  public String searchModuleName(final String bundle, final String cClass, final String cGroup, final String cSub, final String variant) {
    String moduleName = "";
    RefComponent currentRefComponent = null;

    if (!cSub.isEmpty()) {
      // the current mechanism isn't able to manage sub component.
      return moduleName;
    }

    final List<RefComponent> refComponents = this.getListOfRefComponents();
    for (final RefComponent refComp : refComponents) {
      String currentClass = refComp.getcClass();
      String currentGroup = refComp.getCgroup();
      String bundleClass = "";
      if (!bundle.isEmpty()) {
        bundleClass = bundle + "Cc" + cClass;
      } else {
        bundleClass = cClass;
      }
      if (currentClass.contentEquals(bundleClass) && currentGroup.contentEquals(cGroup)) {
        currentRefComponent = refComp;
        break;
      }
    }

    if (currentRefComponent != null) {
      final List<SubComponent> subComponents = currentRefComponent.getSubComponents();
      for (final SubComponent subComponent : subComponents) {
        final  String currentVariant = subComponent.getcVariant();
        final String[] tmp = currentVariant.split(":");
        String variantNormalized = currentVariant;
        if (tmp.length > 1) {
          variantNormalized = unnormalizePdscString(tmp[0]);
        }
        if (variantNormalized.contains(variant)) {
          if (subComponent.getModuleName() != null) {
            moduleName = subComponent.getModuleName();
            break;
          }
        }
      }
    }

    return moduleName;
  }

  /**
   * Refuses only when an empty string is already stored for this instance; otherwise it stores the
   * name, including when no entry exists yet, and returns true.
   */
  public boolean setModuleName(String moduleName) {
    boolean result = false;
    if ((moduleNames.get(getInstanceName()) != null) &&
        (moduleNames.get(getInstanceName()).isEmpty())) {
      return result;
    }
    moduleNames.put(this.getInstanceName(), moduleName);
    result = true;

    return result;
  }

  public RefMode getThirdPartyRefMode(String modeName) {
    return getRefMode(modeName);
  }

  /**
   * The map is static and keyed by IP name, then category, holding unique file names. The re-puts
   * in the else branches store the same map objects again and change nothing.
   */
  public void addThirdPartyTemplateComponent(String name, String fileName, String category) {
    Map<String, List<String>> componentByCategory = new HashMap<>();
    List<String> files = new ArrayList<>();

    // if no enty for the componentName then no category
    if (!thirdPartyTemplateList.containsKey(name)) {
      files.add(fileName);
      componentByCategory.put(category, files);
      thirdPartyTemplateList.put(name, componentByCategory);
    } else {
      componentByCategory = thirdPartyTemplateList.get(name);
      if (componentByCategory.containsKey(category)) {
        files = componentByCategory.get(category);
        if (!files.contains(fileName)) {
          files.add(fileName);
        }
        thirdPartyTemplateList.put(name, componentByCategory);
      } else {
        files.add(fileName);
        componentByCategory.put(category, files);
        thirdPartyTemplateList.put(name, componentByCategory);
      }
    }
  }

  /**
   * Both names are rewritten so that ':' (and ' ' in component names) become "Jj". The part of the
   * component before its first '$' is then compared with the parameter by substring in either
   * direction. For example component "Net:Core$x" becomes "NetJjCore", which matches parameter
   * "NetJjCoreJjtrue". An empty component list gives false.
   */
  public boolean isRefComponentExist(final Config config, String paramName) {
    boolean bRes = false;
    final List<String> componentList = config.getComponentList();

    String currentParamName = paramName.replaceAll(":", "Jj");

    for (String componentName : componentList) {
      componentName = componentName.replace(":", "Jj").replaceAll(" ", "Jj");
      String[] refComponentElems = componentName.split("\\$");
      if (currentParamName.contains(refComponentElems[0]) ||
          refComponentElems[0].contains(currentParamName)) {
        bRes = true;
        break;
      }
    }

    return bRes;
  }

  /**
   * The first ';' segment is skipped and each later one must evaluate true. In component-attribute
   * segments '&' becomes "Kk", the joiner used in setComponentSemaphore names. A condition with
   * one segment, or a null parser, counts as resolved.
   */
  public boolean conditionIsResolved(final String condition){
    boolean b = true;
    String value = "";

    String[] currentConditions = condition.split(";");
    if (currentConditions.length >= 2) {
      for (int i = 1; i < currentConditions.length; i++) {
        value = currentConditions[i];
        if (isComponentCondition(value)) {
          value = value.replaceAll("&", "Kk");
        }
        if (parser != null) {
          b = parser.checkCondition(value, this, null);
          if (!b) {
            break;
          }
        }
      }
    }

    return b;
  }

  // parameterName  is composed by the bundle, the class, the group, the subgroup,
  // sub variant, the version and the api version
  public String getParameterBundle(final String parameterName) {
    String bundle = "";

    if (parameterName.contains("Cc")) {
      String[] s = parameterName.split("Cc");
      bundle = s[0];
    }
    return bundle;
  }

  /**
   * After stripping any bundle, the first "Jj" field is the class, but only when there are 2 to 5
   * fields. For example "NetCcStackJjCoreJjtrue" gives fields [Stack, Core, true] and class
   * "Stack".
   */
  public String getParameterClass(final String parameterName) {
    String cClass = "";
    String[] s;
    String componentName = "";

    if (parameterName.contains("Cc")) {
      s = parameterName.split("Cc");
      componentName = s[1];
    } else {
      componentName = parameterName;
    }

    s = componentName.split("Jj");
    switch (s.length) {
      case 2:
      case 3:
        cClass = s[0];
        break;
      case 4:
        cClass = s[0];
        break;
      case 5:
        cClass = s[0];
        break;
      default:
        break;
    }

    return cClass;
  }

  /**
   * Second "Jj" field under the same 2-to-5 rule; the example "NetCcStackJjCoreJjtrue" gives
   * "Core".
   */
  public String getParameterGroup(final String parameterName) {
    String cGroup = "";
    String[] s;
    String componentName = "";

    if (parameterName.contains("Cc")) {
      s = parameterName.split("Cc");
      componentName = s[1];
    } else {
      componentName = parameterName;
    }

    s = componentName.split("Jj");
    switch (s.length) {
      case 2:
      case 3:
        cGroup = s[1];
        break;
      case 4:
        cGroup = s[1];
        break;
      case 5:
        cGroup = s[1];
        break;
      default:
        break;
    }
    return cGroup;
  }

  /**
   * Third field, but only when there are 4 or 5 fields. So "StackJjCoreJjTcpJjtrue" gives "Tcp",
   * while the three fields of "StackJjCoreJjtrue" give "".
   */
  public String getParameterSubGroup(final String parameterName) {
    String cSubGroup = "";
    String[] s;
    String componentName = "";

    if (parameterName.contains("Cc")) {
      s = parameterName.split("Cc");
      componentName = s[1];
    } else {
      componentName = parameterName;
    }

    s = componentName.split("Jj");

    switch (s.length) {
      case 4:
        cSubGroup = s[2];
        break;
      case 5:
        cSubGroup = s[2];
        break;
      default:
        break;
    }

    return cSubGroup;
  }

  /**
   * Takes the second ':' part and doubles it. For a name built in getFileConditions such as
   * "XJjCoreJjv1:v1", the result is "v1:v1", which is the form compared with sub-component
   * variants.
   */
  public String getParameterVariant(final String parameterName) {
    String cVariant = "";

    if (parameterName.contains(":")) {
      String[] s = parameterName.split(":");
      cVariant = s[1] + ":" + s[1];
    }
    return cVariant;
  }

  /**
   * Third "Jj" field of the whole name, bundle prefix included; "AJjBJjC" gives "C", and fewer
   * than three fields give "".
   */
  public String getParameterVersion(final String parameterName) {
    String capiVersion = "";

    if (parameterName.contains("Jj")) {
      String[] s = parameterName.split("Jj");
      if (s.length > 2) {
        capiVersion = s[2];
      }
    }
    return capiVersion;
  }

  /*** ********** contextualisation *************/
  public boolean contextualizeSemaphoreAndCondition() {
    boolean result = true;

    updateSemaphoreAndConditionForMode();
    updateSemaphoreAndConditionForRefParameters();
    updateSemaphoreAndConditionForRefMode();
    updateSemaphoreAndConditionForRefComponent();
    updateSemaphoreAndConditionForRefBspComponent();
    updateSemaphoreAndConditionForRefConfigFile();
    updateSemaphoreAndConditionForRefConfig();

    return result;
  }

  /**
   * Semaphores are copied before the mode's list is cleared, then re-added with the suffix. Each
   * condition key is rewritten in place, and a failed replacement is only logged.
   */
  private void updateSemaphoreAndConditionForMode() {
    final List<Mode> listOfModes = getAllModes();

    List<String> allSemaphore = new ArrayList<>();
    for (final Mode mode : listOfModes) {
      List<String> currentSemaphore = new ArrayList<>();
      currentSemaphore.addAll(mode.getAllSemaphore());
      mode.clearSemaphore();
      for (final String semaphoreName : currentSemaphore) {
        if (!allSemaphore.contains(semaphoreName)) {
          allSemaphore.add(semaphoreName);
        }
        String newSemaphore = semaphoreName;
        // Names already holding either marker are kept as they are.
        if (!semaphoreName.contains("$context") && !semaphoreName.contains("$nocontext")) {
          newSemaphore = semaphoreName + "$context";
        }
        mode.addSemaphore(newSemaphore);
      }
      final HashMap<String, String> conditions = mode.getConditions();
      final Set<String> keys = conditions.keySet();
      for (final String key : keys) {
        String newCondition = "";
        newCondition = contextualizeCondition(key);
        if (!mode.replaceCondition(key, newCondition)) {
          final String msg = "cannot replace the condition : " + key;
          log.error(msg);
        }
      }
    }
  }

  /**
   * Renames parameter semaphores in place, rewrites the parameter condition unless it is "all",
   * and re-adds each possible value's error condition in contextualized form, keeping its
   * diagnostic.
   */
  private void updateSemaphoreAndConditionForRefParameters() {
    final List<RefParameter> allRefParameters = new ArrayList<RefParameter>();
    allRefParameters.addAll(getAllRefParameters());
    for (final RefParameter refParam : allRefParameters) {
      final List<RefParameterSemaphore> allRefParametersSemaphore = new ArrayList<>();
      allRefParametersSemaphore.addAll(refParam.getSemaphores());
      if (!allRefParametersSemaphore.isEmpty()) {
        for (final RefParameterSemaphore refParamSemaphore : allRefParametersSemaphore) {
          final String semaphoreName = refParamSemaphore.getName();
          // The suffix is skipped when a name holds either marker.
          if (refParamSemaphore.getName().contains("$context") || refParamSemaphore.getName().contains("$nocontext")) {
          } else {
            refParamSemaphore.setName(semaphoreName + "$context");
          }
        }
      }
      String condition = refParam.getCondition();
      if (condition != null && !condition.isEmpty() && !condition.contentEquals("all")) {
        final String newCondition = contextualizeCondition(condition);
        refParam.replaceCondition(newCondition);
      }
      if (refParam.getPossibleValues() != null && !refParam.getPossibleValues().isEmpty()) {
        final List<RefParameter.ParamValue> possibleValues = refParam.getPossibleValues();
        for (final RefParameter.ParamValue possibleValue : possibleValues) {
          if (possibleValue.getErrorCondition() != null && !possibleValue.getErrorCondition()
              .isEmpty()) {
            condition = possibleValue.getErrorCondition();
            final String newCondition = contextualizeCondition(condition);
            possibleValue
                .addErrorCondition(newCondition, possibleValue.getErrorDiagnostic());
          }
        }
      }
    }
  }

  /**
   * Covers, for each RefMode, its BSP dependency semaphores and conditions, its own condition
   * unless it is "all", and each per-parameter condition.
   */
  private void updateSemaphoreAndConditionForRefMode() {
    final List<RefMode> listOfRefMode = getAllRefModes();

    for (final RefMode refMode : listOfRefMode) {
      final List<BspDependency> bspDependecnies = refMode.getBspDependencies();

      for (final BspDependency bsp : bspDependecnies) {
        if (!bsp.getSemaphore().isEmpty()) {
          String semaphoreName = bsp.getSemaphore();
          if (!semaphoreName.contains("$context") && !semaphoreName.contains("$nocontext")) {
            semaphoreName += "$context";
            bsp.setSemaphore(semaphoreName);
          }
        }
        if (!bsp.getCondition(bsp.getBspName()).isEmpty()) {
          final String bspName = bsp.getBspName();
          final String condition = bsp.getCondition(bspName);
          if (!condition.contains("$context")) {
            final String newcondtion = contextualizeCondition(condition);
            bsp.replaceCondition(bspName, newcondtion);
          }
        }
      }
      final String condition = refMode.getCondition();
      refMode.getName();
      if (condition != null && !condition.isEmpty() && !condition.contentEquals("all")) {
        final String newCondition = contextualizeCondition(condition);
        refMode.replaceCondition(newCondition);
      }
      final Map<String, String> paramCondition = refMode.getParametersConditions();
      final Set<String> keys = paramCondition.keySet();
      for (final String key : keys) {
        String newCondition = contextualizeCondition(paramCondition.get(key));
        refMode.replaceParamCondition(key, newCondition);
      }
    }
  }

  /**
   * File conditions come in two forms. With "FILE_CONDITION;<expr>", splitting on that prefix
   * leaves ["", expr], so "FILE_CONDITION;A&B" becomes "FILE_CONDITION;A$context&B$context". With
   * "<prefix>;<expr>", only the second segment is contextualized. Sub-component files are handled
   * the same way.
   */
  private void updateSemaphoreAndConditionForRefComponent() {
    final List<RefComponent> listOfRefComponent = getListOfRefComponents();

    for (final RefComponent refcomponent : listOfRefComponent) {
      List<MwFile> listOfMwFile = refcomponent.getFiles();
      for (final MwFile mwFile : listOfMwFile) {
        if (!mwFile.getCondition().isEmpty()) {
          final String condition = mwFile.getCondition();
          if (condition.startsWith("FILE_CONDITION;")) {
            final String[] cond = condition.split("FILE_CONDITION;");
            String newCondition = "";
            newCondition = contextualizeCondition(cond[1]);
            String conditionWithcontext = "FILE_CONDITION;" + newCondition;
            mwFile.setCondition(conditionWithcontext);
          } else if (!condition.contentEquals("all") && condition.contains(";")){
            final String[] cond = condition.split(";");
            String newCondition = "";
            newCondition = contextualizeCondition(cond[1]);
            final String conditionWithcontext = cond[0] + ";" + newCondition;
            mwFile.setCondition(conditionWithcontext);
          }
        }
      }
      final List<SubComponent> listOfSubComponent = refcomponent.getSubComponents();
      for (final SubComponent subComponent : listOfSubComponent) {
        listOfMwFile = subComponent.getFiles();
        for (final MwFile mwFile : listOfMwFile) {
          if (!mwFile.getCondition().isEmpty()) {
             final String condition = mwFile.getCondition();
            if (condition.startsWith("FILE_CONDITION;")) {
              final String[] cond = condition.split("FILE_CONDITION;");
              String newCondition = "";
              newCondition = contextualizeCondition(cond[1]);
              final String conditionWithcontext = "FILE_CONDITION;" + newCondition;
              mwFile.setCondition(conditionWithcontext);
            } else if (!condition.contentEquals("all") && condition.contains(";")) {
              final String[] cond = condition.split(";");
              String newCondition = "";
              newCondition = contextualizeCondition(cond[1]);
              final String conditionWithcontext = cond[0] + ";" + newCondition;
              mwFile.setCondition(conditionWithcontext);
            }
          }
        }
      }
    }
  }

  /**
   * BSP component files use the same "FILE_CONDITION;" form; any other condition except "all" is
   * contextualized whole, because no ';' prefix is expected here.
   */
  private void updateSemaphoreAndConditionForRefBspComponent() {
    final List<RefBspComponent> listOfRefComponent = getListOfRefBspComponents();

    if (listOfRefComponent != null) {
      for (final RefBspComponent bspCmp : listOfRefComponent) {
        final List<MwFile> listOfMwFile = bspCmp.getFiles();
        for (final MwFile mwFile : listOfMwFile) {
          if (!mwFile.getCondition().isEmpty()) {
            final String condition = mwFile.getCondition();
            if (condition.startsWith("FILE_CONDITION;")) {
              final String[] cond = condition.split("FILE_CONDITION;");
              String newCondition = "";
              newCondition = contextualizeCondition(cond[1]);
              final String conditionWithcontext = "FILE_CONDITION;" + newCondition;
              mwFile.setCondition(conditionWithcontext);
            } else if (!condition.contentEquals("all")) {
              final String conditionWithcontext = contextualizeCondition(condition);
              mwFile.setCondition(conditionWithcontext);
            }
          }
        }
      }
    }
  }

  /**
   * Same rule as for BSP files, applied to the single file of each RefConfigFile.
   */
  private void updateSemaphoreAndConditionForRefConfigFile() {
    final List<RefConfigFile> listOfRefConfigFiles = getListOfRefConfigFiles();

    for (final RefConfigFile refConfigFile : listOfRefConfigFiles) {
      final MwFile mwFile = refConfigFile.getFile();
      if (!mwFile.getCondition().isEmpty()) {
        final String condition = mwFile.getCondition();
        if (condition.startsWith("FILE_CONDITION;")) {
          final String[] cond = condition.split("FILE_CONDITION;");
          String newCondition = "";
          newCondition = contextualizeCondition(cond[1]);
          final String conditionWithcontext = "FILE_CONDITION;" + newCondition;
          mwFile.setCondition(conditionWithcontext);
        } else if (!condition.contentEquals("all")) {
          final String conditionWithcontext = contextualizeCondition(condition);
          mwFile.setCondition(conditionWithcontext);
        }
      }
    }
  }

  /**
   * Define variables with a condition get it contextualized unless it already contains "$context".
   */
  private void updateSemaphoreAndConditionForRefConfig() {
    final List<Config> listOfConfigs = getListOfRefConfigs();

    for (final Config config : listOfConfigs) {
      final List<Variable> variables = config.getDefineList();
      for (final Variable variable : variables) {
        if (!variable.getCondition().isEmpty()) {
          final String condition = variable.getCondition();
          if (!condition.contains("$context")) {
            final String newcondtion = contextualizeCondition(condition);
            variable.setCondition(newcondtion);
          }
        }
      }
    }
  }

  // appends "$context" after each keyword of the condition
  private String contextualizeCondition(final String condition) {
    String newCondition = "";
    if ((condition.contains("$context")) || (condition.contains("$nocontext")) ||
        (condition.contains("="))) {
      return condition;
    }
    if (condition.contains("CONDITION")) {
      newCondition = condition;
    } else {
      int size = condition.length();
      boolean keywordStartDetected = false;
      boolean keywordEndDetected = false;
      for (int i = 0; i < size; i++) {
        final Character c = condition.charAt(i);
        Character.getType(c);
        if (Character.isLetter(c) || Character.isDigit(c)) {
          keywordStartDetected = true;
        }
        if ((keywordStartDetected && (!Character.isLetter(c)) && (!Character.isDigit(c))) &&
            (!c.equals('_'))) {
          keywordEndDetected = true;
        }

        if (keywordStartDetected && keywordEndDetected) {
          newCondition += "$context" + c;
          keywordStartDetected = false;
          keywordEndDetected = false;
        } else {
          newCondition += c;
        }
      }
      if (keywordStartDetected && (!keywordEndDetected)) {
        newCondition += "$context";
      }
    }

    return newCondition;
  }

  /**
   * Gathers the distinct, non-empty file conditions of the components selected by enabled
   * parameters. For each enabled parameter (not null, "false", "disable" or "DISABLE") of a set
   * mode with a ref mode and a config, the name is extended with its value and decoded. The
   * matching components are those whose class (the part after "Cc", if any) and group agree. Their
   * own files count, and so do the files of sub-components whose subgroup matches and whose
   * variant matches or is unspecified.
   */
  private List<String> getFileConditions() {
    String bundle = "";
    String cClass = "";
    String cGroup = "";
    String cSub = "";
    String cVariant = "";
    String condition = "";
    List<String> conditions = new ArrayList<>();
    final List<Mode> mwModes = this.getModesSet();

    for (final Mode mode : mwModes) {
      final String modeName = mode.getInternalName();
      final RefMode refMode = getRefMode(modeName);
      final Config config = getRefConfig(modeName);
      if (refMode != null && config != null) {
        final List<String> paramNames = refMode.getAllParameters();

        for (String paramName : paramNames) {
          final RefParameter refParam = getRefParameter(paramName);
          final String value = getParameterValue(refParam);

          if (value == null || value.contentEquals("false") || value.contentEquals("disable") ||
              value.contentEquals("DISABLE")) {
            continue;
          } else {
            if (value.contentEquals("true")) {
              // "NetCcStackJjCore" with value "true" becomes "NetCcStackJjCoreJjtrue". With value
              // "tcp" it becomes "NetCcStackJjCoreJjtcp:tcp", so that getParameterVariant yields
              // "tcp:tcp".
              paramName = paramName + "Jj" + value;
            } else {
              paramName = paramName + "Jj" + value + ":" + value;
            }
          }
          final List<RefComponent> refComponents = getListOfRefComponents();
          if ((refComponents != null) && isRefComponentExist(config, paramName)) {
            String paramClass = "";
            String paramGroup = "";
            String paramSub = "";
            String paramVariant = "";

            bundle = getParameterBundle(paramName);
            bundle = unnormalizePdscString(bundle);
            paramClass = getParameterClass(paramName);
            paramGroup = getParameterGroup(paramName);
            paramSub = getParameterSubGroup(paramName);
            paramVariant = getParameterVariant(paramName);

            List<RefComponent> refComponentListe = new ArrayList<>();
            for (final RefComponent refComp : refComponents) {
              final String currentClass = refComp.getcClass();
              if (currentClass.contains("Cc")) {
                final String[] s = currentClass.split("Cc");
                cClass = s[1];
              } else {
                cClass = currentClass;
              }
              cGroup = refComp.getCgroup();

              if (paramClass.contentEquals(cClass) && paramGroup.contentEquals(cGroup)) {
                refComponentListe.add(refComp);
              }
            }

            if (refComponentListe.isEmpty()) {
              continue;
            }
            for (final RefComponent cmp : refComponentListe) {
              cGroup = cmp.getCgroup();
              List<MwFile> mwFiles = cmp.getFiles();
              if (!mwFiles.isEmpty()) {
                for (final MwFile mxfile : mwFiles) {
                  condition = mxfile.getCondition();
                  if (!condition.isEmpty()) {
                    if (!conditions.contains(condition)) {
                      conditions.add(condition);
                    }
                  }
                }
              }
              final List<SubComponent> subComponents = cmp.getSubComponents();
              if (!subComponents.isEmpty()) {
                for (final SubComponent subComp : subComponents) {
                  cVariant = subComp.getcVariant();
                  cSub = subComp.getcSub();

                  if (paramSub.contentEquals(cSub) && (paramVariant.isEmpty() || paramVariant
                      .contentEquals(cVariant))) {
                    final List<MwFile> subMwFiles = subComp.getFiles();
                    if (subMwFiles != null) {
                      for (final MwFile mxfile : subMwFiles) {
                        condition = mxfile.getCondition();
                        if (!condition.isEmpty()) {
                          if (!conditions.contains(condition)) {
                            conditions.add(condition);
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          } else {
            LOGGER.error("Invalid RefComponent list");
          }
        }
      }
    }

    return conditions;
  }

  /**
   * The flag is touched only if some remembered parameter key names an application component. In
   * that case, when this mode is itself an application component, the flag follows its checkedMap
   * entry. Callers put modeName into checkedMap beforehand: setChecked does so at its top, and
   * updateInUseMode only passes keys it found there.
   */
  private void testAndSetHasAnApplicativeComponent(final String modeName, final boolean checked) {
    String bundle = "";
    String cClass = "";
    String cGroup = "";
    String param = "";
    boolean anApplicationFound = false;
    final Set<String> paramKeys = parameterValueMap.keySet();
    for (final String s : paramKeys) {
      String[] tmp;
      if (s.contains("Cc")) {
        tmp = s.split("Cc");
        bundle = tmp[0];
        param = tmp[1];
        tmp = param.split("Jj");
        if (tmp.length > 1) {
          cClass = tmp[0];
          cGroup = tmp[1];
        }
      } else {
        if (s.contains("Jj")) {
          tmp = s.split("Jj");
          if (tmp.length > 1) {
            cClass = tmp[0];
            cGroup = tmp[1];
          }
        }
      }

      if (isAnApplicationComponent(bundle, cClass, cGroup)) {
        anApplicationFound = true;
        break;
      }
    }

    if (anApplicationFound) {
      if (isAnApplicationComponent(modeName)) {
        if (checkedMap.get(modeName).contentEquals("true")) {
          hasAnApplicativeComponent = true;
        } else {
          hasAnApplicativeComponent = false;
        }
      }
    }
  }

  /**
   * For each remembered parameter related to the mode (same mode or swapped "YCcX" form as in
   * setChecked), decodes class and group from the first two "Jj" fields after any bundle, and
   * marks that API as used or unused in the shared API manager.
   */
  private void testAndSetApi(final String modeName, final boolean checked) {
    String bundle = "";
    String cClass = "";
    String cGroup = "";
    String param = "";
    String[] tmp = modeName.split("Jj");
    String newModeName = "";

    if (tmp.length > 1) {
      newModeName = tmp[1] + "Cc" + tmp[0];
    } else {
      newModeName = modeName;
    }

    if (!parameterValueMap.isEmpty()) {
      final Set<String> keys = parameterValueMap.keySet();

      for (final String s : keys) {
        if (s.contains(modeName) || (s.contains(newModeName))) {
          if (s.contains("Cc")) {
            tmp = s.split("Cc");
            param = tmp[1];
          } else {
            param = s;
          }
          tmp = param.split("Jj");
          cClass = tmp[0];
          cGroup = tmp[1];
          cClass = unnormalizePdscString(cClass);
          cGroup = unnormalizePdscString(cGroup);
          if (checked) {
            apiManager.setApiIsUsed(cClass, cGroup);
          } else {
            apiManager.setApiNotUsed(cClass, cGroup);
          }
        }
      }
    }
  }

  /**
   * The RTE input for the context is rebuilt only when config files exist and a checked mode has
   * RTE lines. Either way, the stored input for the context is returned, which may be null.
   */
  private CodeInput computeRteCodeInput(final Context context) {
    if (!listOfRefConfigFiles.isEmpty()) {
      if (hasValidCodeInput()) {
        final SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);
        createCodeInputForRteComponent(context);

        swIpConfigManager
            .updateOutputDir(retCodeInputByContext.get(context), "RTE_DRIVER", getModuleName(),
                context);
      }
    }

    return retCodeInputByContext.get(context);
  }

  /**
   * Each file in the "source", "sourceC" and "header" categories becomes a code input with empty
   * data, whose template is rootFolder plus the file; other categories are ignored. With the basic
   * folder structure, "Src/app/x.c" is output as "x.c"; otherwise the relative path is kept.
   */
  private List<CodeInput> computeTemplateCodeInput(final Map<String, List<String>> templates, final Context context) {
    final List<CodeInput> templatesCodeInput = new ArrayList<>();

     final Set<String> categories = templates.keySet();
      for (final String category : categories) {
          switch (category) {
            case "source":
            case "sourceC":
            case "header":
              final List<String> files = templates.get(category);
              if ((files == null) || (files.isEmpty())) {
                continue;
              }
              for (final String file : files) {
                final Map<String, List> inputs = new HashMap<>();
                final List<Variable> vars = new ArrayList<>();
                final String template = rootFolder + file;
                /** compute output file */
                String outputFile = "";
                if (CodeGenerator.isBasicFolderStructure()) {
                  final int index = file.lastIndexOf('/');
                  final String filename = file.substring(index + 1);
                  outputFile = filename;
                } else {
                  outputFile = file;
                }

                final CodeInput codeInput = new CodeInput(inputs, template, outputFile, vars);
                codeInput.setVariables(vars);
                final SWIPConfigManager swIpConfigManager = new SWIPConfigManager(context);

                /** update outputdir */
                swIpConfigManager
                    .updateOutputDir(codeInput, "TEMPLATE_DRIVER", getModuleName(), context);
                templatesCodeInput.add(codeInput);
              }

              break;
            default:
              break;
          }
      }

    return templatesCodeInput;
  }

  /**
   * True when the pack has a non-RTE template or a BSP dependency.
   */
  private boolean hasCodeInput() {
    boolean hasCodeInput = false;

    if (hasTemplate() || hasBspDependency()) {
      hasCodeInput = true;
    }
    return hasCodeInput;
  }

  private void createCodeInputForRteComponent(final Context context) {
    RefConfigFile refConfigFile = null;
    final Map<String, List> inputs = new HashMap<>();
    final List<Variable> vars = new ArrayList<>();

    for (int i = 0; i < listOfRefConfigFiles.size(); i++) {
      refConfigFile = listOfRefConfigFiles.get(i);
      final String refConfigFileName = refConfigFile.getName();
      if (refConfigFileName.contentEquals("RTE_Component")) {
        log.info("RTE Config file name : " + refConfigFileName);
        break;
      }
    }
    if (refConfigFile != null) {
      final String dbPath = ApiDbMcu.getDataBasePath();
      String templateForHeader = dbPath + templates;

      // Only header, source and sourceC config files produce an RTE input, compared without regard
      // to case; without its own template the file falls back to configFtl.
      if ((refConfigFile.getFileCategory().equalsIgnoreCase("header")) ||
          (refConfigFile.getFileCategory().equalsIgnoreCase("source")) ||
          (refConfigFile.getFileCategory().equalsIgnoreCase("sourceC"))) {
        final String template = refConfigFile.getTemplate();
        if (template != null && !template.isEmpty()) {
          templateForHeader += refConfigFile.getTemplate();
        } else {
          templateForHeader += configFtl;
        }

        final String fileName = refConfigFile.getFileName();
        final String outputFile = fileName;
        log.info("RTE template : " + template);

        Set<String> keys = checkedMap.keySet();
        List<String> rteCmp = new ArrayList<>();
        final List<String> previousValue = new ArrayList<>();
        final String packSource = "/* " + this.getPackageName() + " */";
        previousValue.add(0, packSource);

        keys = rteMap.keySet();
        for (final String key : keys) {
          if ((rteMap.get(key) != null) && (!rteMap.get(key).isEmpty())) {
            previousValue.addAll(rteMap.get(key));
          }
        }
        keys = rteMap.keySet();
        for (final String key : keys) {
          if ((checkedMap.get(key) != null) && (checkedMap.get(key).contains("true")) &&
              (rteMap.get(key) != null) && (!rteMap.get(key).isEmpty())) {
            rteCmp.addAll(rteMap.get(key));
          }
        }

        if (!rteCmp.isEmpty()) {
          if (retCodeInputByContext.get(context) == null) {
            if (!rteCmp.contains(packSource)) {
              rteCmp.add(0, packSource);
            }
            inputs.put("RTEdatas", rteCmp);
            CodeInput codeInputForContext =
                new CodeInput(inputs, templateForHeader, outputFile, vars);
            retCodeInputByContext.put(context, codeInputForContext);
          } else {
            List<String> values =
                (List<String>) retCodeInputByContext.get(context).getComponents().get("RTEdatas");

            for (final String value : previousValue) {
              if (values.contains(value)) {
                values.remove(value);
              }
            }
            if (!values.contains(packSource)) {
              values.add(packSource);
            }
            for (final String value : rteCmp) {
              if (!values.contains(value)) {
                values.add(value);
              }
            }

            retCodeInputByContext.get(context).addData("RTEdatas", values);
          }
        }
      }
    } else {
      log.warn("RTE Config file not found");
    }
  }

  /**
   * True when the condition refers to any component attribute tag, such as Cclass or Cgroup.
   */
  private static boolean isComponentCondition(final String condition) {
    boolean result = false;
    if (condition.contains("Cvendor") || condition.contains("Cbundle") ||
        condition.contains("Cclass") ||condition.contains("Cgroup") ||
        condition.contains("Csub") || condition.contains("Cvariant") ||
        condition.contains("Cversion") || condition.contains("Capiversion")) {
      result = true;
    }

    return result;
  }

  /**
   * Parentheses are stripped, the condition is split on '&', and each part is split on "Ii" so
   * that field 1 is the attribute and field 2 its value. The name starts with "SIi" and joins the
   * "<attribute>Ii<value>" pieces with "Kk". For example "(IiCclassIiNet)&(IiCgroupIiCore)" gives
   * "SIiCclassIiNetKkCgroupIiCore". The semaphore is registered only if some pack has that
   * component checked.
   */
  private static void setComponentSemaphore(String component) {
    String vendor = "";
    String bundle = "";
    String cClass = "";
    String cGroup = "";
    String cSub = "";
    String cVariant = "";
    String cVersion = "";
    String cApiVersion = "";

    component = component.replace("(", "");
    component = component.replace(")", "");
    String semaphoreName = "SIi";
    // (Cbundle Ii Oo ST Ii max16038transceiver Kk Cversion Ii 3.4.0)&(Cclass Ii Device Jj Pin_Out Kk Cgroup Ii High_Speed Kk Cversion Ii 8.0.0)
    final String[] elementaryCdts = component.split("&");
    for (int i = 0;i < elementaryCdts.length; i++) {
      final String[] attributeValue = elementaryCdts[i].split("Ii");
      switch (attributeValue[1]) {
        case "Cvendor":
          vendor = attributeValue[2];
          semaphoreName += "CvendorIi" + vendor;
          break;
        case "Cbundle":
          bundle = attributeValue[2];
          semaphoreName += "CbundleIi" + bundle;
          break;
        case "Cclass":
          cClass = attributeValue[2];
          semaphoreName += "CclassIi" + cClass;
          break;
        case "Cgroup":
          cGroup = attributeValue[2];
          semaphoreName += "CgroupIi" + cGroup;
          break;
        case "Csub":
          cSub = attributeValue[2];
          semaphoreName += "CsubIi" + cSub;
          break;
        case "Cvariant":
          cVariant = attributeValue[2];
          semaphoreName += "CvariantIi" + cVariant;
          break;
        case "Cversion":
          cVersion = attributeValue[2];
          semaphoreName += "CversionIi" + cVersion;
          break;
        case "Capiversion":
          cApiVersion = attributeValue[2];
          semaphoreName += "CapiversionIi" + cApiVersion;
          break;
        default:
          break;
      }
      if (i < elementaryCdts.length -1 ) {
        semaphoreName +="Kk";
      }
    }

    if (ThirdPartySw.isComponentSelected(vendor, bundle, cClass, cGroup, cSub, cVariant, cVersion,
        cApiVersion)) {
      SemaphoreTrue sem = new SemaphoreTrue(semaphoreName);
      MxSystem.getMxMcu().getParser().addSemaphore(semaphoreName, sem);
      componentSemaphore.add(semaphoreName);
    }
  }

  /**
   * Every third-party IP on the MCU is cast to ThirdPartySw; the result is true at the first pack
   * reporting the component in use.
   */
  private static boolean isComponentSelected(String vendor, String bundle, String cClass, String cGroup,
      String cSub, String cVariant, String cVersion,String cApiVersion) {
    final List<String> ips = MxSystem.getMxMcu().getAllThirdPartyIp();
    for (final String ip : ips) {
      ThirdPartySw sw = (ThirdPartySw) MxSystem.getMxMcu().getIP(ip);
      if (sw.isUsed(vendor,bundle,cClass,cGroup,cSub,cVariant,cVersion,cApiVersion)) {
        return true;
      }
    }
    return false;
  }

  /**
   * For each set mode, combines the mode description's bundle, class and group with each component
   * description's vendor, subgroup, variant, version and API version. The result is true when
   * isSame matches and the mode is checked. cmpDescription must hold a description for every set
   * mode.
   */
  private boolean isUsed(String vendor, String bundle, String cClass, String cGroup,
      String cSub, String cVariant, String cVersion,String cApiVersion) {
    boolean bResult = false;
    String s1 = "";
    String s2 = "";

    final List<Mode> mwModes = this.getModesSet();

    for (final Mode mode : mwModes) {
      final String modeName = mode.getInternalName();
      final SwPackModeDescription currentCmpDescription = cmpDescription.getModeDescription(modeName);
      final String cmpBundle = currentCmpDescription.getBundle();
      final String cmpClass = currentCmpDescription.getPdscClass();
      final String cmpGroup =currentCmpDescription.getGroup();
      final List<SwPackComponentDescription> cmpDescriptions = currentCmpDescription.getComponentDescriptions();
      for (final SwPackComponentDescription cmpDescription : cmpDescriptions) {
        s2 = "";
        s1 = "";
        final String cmpVendor = cmpDescription.getVendor();
        final String cmpSubGroup =cmpDescription.getSubgroup();
        final String cmpVariant = cmpDescription.getVariant();
        final String cmpVersion = cmpDescription.getVersion();
        final String cmpApiVersion = cmpDescription.getApiVersion();

        if(isSame(vendor, cmpVendor, bundle,cmpBundle, cClass,cmpClass, cGroup, cmpGroup, cSub,cmpSubGroup,
            cVariant,cmpVariant, cVersion,cmpVersion, cApiVersion,cmpApiVersion)) {
          if (isChecked(modeName)) {
          return true;
          }
        }
      }
    }
    return bResult;
  }

  /**
   * Only attributes that are non-empty on the A side take part. Both sides are concatenated in the
   * same order and compared. For example A has class "Net" and group "Core" with an empty vendor,
   * and B has vendor "X", class "Net" and group "Core": both sides give "NetCore", so the result
   * is true. When every A attribute is empty, "" equals "".
   */
  private boolean isSame(String vendorA, String vendorB, String bundleA,String bundleB, String cClassA, String cClassB,
      String cGroupA,String cGroupB, String cSubA,String cSubB, String cVariantA, String cVariantB, String cVersionA,String cVersionB, String cApiVersionA,String cApiVersionB) {
    String s1 = "";
    String s2 = "";
    if (!vendorA.isEmpty()) {
      s1 = vendorA;
      s2 = vendorB;
    }
    if (!bundleA.isEmpty()) {
      s1 += bundleA;
      s2 += bundleB;
    }
    if (!cClassA.isEmpty()) {
      s1 += cClassA;
      s2 += cClassB;
    }
    if (!cGroupA.isEmpty()) {
      s1 += cGroupA;
      s2 += cGroupB;
    }
    if (!cSubA.isEmpty()) {
      s1 += cSubA;
      s2 += cSubB;
    }
    if (!cVariantA.isEmpty()) {
      s1 += cVariantA;
      s2 += cVariantB;
    }
    if (!cVersionA.isEmpty()) {
      s1 += cVersionA;
      s2 += cVersionB;
    }
    if (!cApiVersionA.isEmpty()) {
      s1 += cApiVersionA;
      s2 += cApiVersionB;
    }

    if (s1.contentEquals(s2)) {
      return true;
    }


    return false;
  }

  /******* End of RefComponent gestion ***********/

  private String normalizeIpNames(final String ipName) {
    String ipNameNormalized = ipName;

    switch (ipName.toLowerCase()) {
      case "eth":
      case "ethernet":
      case "ethernet mac":
      case "ethernet phy":
        ipNameNormalized = "ETH";
        break;
      default:
        break;
    }
    return ipNameNormalized;
  }

  /**
   * Reads the count from "Mcu.ThirdPartyNb" (default "0") and the pack names from
   * "Mcu.ThirdParty0" up to count minus one. Missing entries are skipped and duplicates collapse
   * in the set. A non-numeric count is logged and gives an empty set.
   */
  public static Set<String> getListOfRequiredPacks(final Properties confProperties) {
    final Set<String> packList = new HashSet<>();
    final String itemsNb = confProperties.getProperty("Mcu.ThirdPartyNb", "0");
    try {
      final Integer cptItem = Integer.parseInt(itemsNb);
        for (int cpt = 0; cpt < cptItem; cpt++) {
          final String instance = confProperties.getProperty("Mcu.ThirdParty" + cpt);
          if (instance != null) {
            packList.add(instance);
          }
        }
    } catch (final NumberFormatException e) {
      log.error("Invalid number of thirdpartysw instances: " + itemsNb);
    }
    return packList;
  }
}
