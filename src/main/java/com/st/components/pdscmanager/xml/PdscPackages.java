/*
 * Holds the contents of a pdsc package description in memory and moves them between that model and
 * an XML file. readFile resets the state, opens the file through XmlFileManage and walks each
 * "package" element, handing each known child element to a private reader that builds model
 * objects; a bit mask set from the caller decides which optional sections are kept. createFile
 * goes the other way: it builds a "package" root, then appends one section after another in a
 * fixed order, and each model object creates its own node through addNode. The release helpers
 * treat the first release in the list as the latest one and split versions into x.y.0 base
 * releases and their patches. Schema validation is handed to PdscShemaChecker, and the last
 * checker used is kept so getPdscCheckerResult can report on it.
 */
package com.st.components.pdscmanager.xml;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.boards.Board;
import com.st.components.pdscmanager.xml.common.Description;
import com.st.components.pdscmanager.xml.common.Release;
import com.st.components.pdscmanager.xml.components.Bundle;
import com.st.components.pdscmanager.xml.components.Component;
import com.st.components.pdscmanager.xml.conditions.Condition;
import com.st.components.pdscmanager.xml.devices.Device;
import com.st.components.pdscmanager.xml.examples.Example;
import com.st.components.pdscmanager.xml.generators.Generator;
import com.st.components.pdscmanager.xml.requirements.Language;
import com.st.components.pdscmanager.xml.requirements.Requirements;
import com.vdurmont.semver4j.Semver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * Used to manage pdsc file
 * The class allows to read pdsc file or create it.
 *
 */
public class PdscPackages implements PdscXmlConstants {

  /**
   * Matches major.minor with an optional .patch; group 1 holds the dotted patch part, or is empty
   * when the empty alternative matched. For example "1.7" gives group 0 "1.7" with an empty group
   * 1, and "1.7.2" gives group 1 ".2". Because the caller uses find(), a version embedded in other
   * text, such as "v1.7.2x", still yields "1.7.2".
   */
  private static final String SCHEMA_VERSION_PATTERN = "[0-9]+\\.[0-9]+((\\.[0-9]+)|())";

  // Packages attributes
  private String m_sSchemaVersion = "";
  /**
   * Root attributes of the package element. readFileInformations fills them, and createFile writes
   * each one only when it is not empty.
   */
  private String m_sDcore = "";
  private String m_sDvendor = "";
  private String m_sDname = "";
  private String m_sTcompiler = "";

  // Packages Nodes items
  private String m_sPackVendor = "";
  private String m_sPackName = "";
  private String m_sPackDescription = "";
  /**
   * Kept with a trailing slash whenever it is not empty, because setPackUrl adds one and
   * readFileInformations goes through that setter.
   */
  private String m_sPackUrl = "";
  // Components items (Only one Node exists) "components"
  private String m_sComponentsGenerator = "";

  // Packages optional items

  private String m_sLicense = "";
  private String supportContact = "";

  // List of keywords
  private List<String> keywordList;

  // All reading options are active by default
  private int m_iTypePdscRead = 65535;

  // Releases and taxonomy
  private List<Release> m_clReleasesList;
  private List<Description> taxonomyDescriptionList;

  // Device/board/... lists
  private List<Board> boardsList;
  private List<Device> devicesList;
  private List<Condition> conditionsList;
  private List<Bundle> bundlesList;
  private List<Component> componentsList;
  private List<Api> apisList;
  private List<Generator> generatorsList;
  private List<Example> examplesList;

  /**
   * Stays null until checkPdscSchema creates one. getPdscCheckerResult creates a default checker
   * if none exists yet.
   */
  private PdscShemaChecker pdscShemaChecker = null;

  /**
   * Kept non-null: the constructor, clearParameters and getRequirements(Node) create fresh
   * objects, and setRequirements replaces null with an empty one. The required-package, language
   * and compiler delegates therefore do not need null checks.
   */
  private Requirements requirements = null;

  // Optional
  private Repository repository = null;

  // Optional
  private Dominate dominate = null;

  /**
   * Used for loading/analyze pdsc file
   */
  public PdscPackages() {
    // Every list starts empty and non-null, so the add, clear and isEmpty calls in the rest of the
    // class can run right after construction.
    keywordList = new ArrayList<>();
    m_clReleasesList = new ArrayList<>();
    taxonomyDescriptionList = new ArrayList<>();
    boardsList = new ArrayList<>();
    devicesList = new ArrayList<>();
    conditionsList = new ArrayList<>();
    bundlesList = new ArrayList<>();
    componentsList = new ArrayList<>();
    apisList = new ArrayList<>();
    generatorsList = new ArrayList<>();
    examplesList = new ArrayList<>();

    requirements = new Requirements();

    // Default is null
    repository = null;

    // Default is null
    dominate = null;
  }

  /**
   * Used to read pdsc file
   *
   * @param sFilePathName : pdsc file name (with extension) + path
   * @param iTypeRead : subset of information to get
   *
   * @return true if file is opened (false if file doesn't exist or invalid)
   */
  public boolean readFile(String sFilePathName, int iTypeRead) {
    boolean bReturn = false;

    // Init global variables
    m_sLicense = "";
    // These scalar fields are blanked before the path check, so even a call with a null or empty
    // path clears them. The lists are only cleared further down.
    m_sSchemaVersion = "";
    m_sPackVendor = "";
    m_sPackName = "";
    m_sPackDescription = "";
    m_sPackUrl = "";

    m_sDcore = "";
    m_sDvendor = "";
    m_sDname = "";
    m_sTcompiler = "";

    supportContact = "";

    // Check if filePathName is defined
    if ((sFilePathName == null) || (sFilePathName.isEmpty())) {
      // This returns before clearParameters runs, so on a bad path the lists from an earlier read
      // keep their contents while the strings above are already empty.
      return bReturn;
    }

    // Reset File status
    clearParameters();
    // For example, a mask of 0x24 keeps boards and components and skips devices, conditions, apis,
    // generators, examples and kits.
    m_iTypePdscRead = iTypeRead;

    // A mask of zero would skip every optional section, so it is treated as a request for
    // everything.
    if (m_iTypePdscRead == 0) {
      // Nothing requested: read everything
      m_iTypePdscRead = 65535;
    }

    XmlFileManage clXmlFileManage = new XmlFileManage();
    // When the file cannot be opened, the result is false and the model stays cleared. Otherwise
    // the result is that of readFileInformations, which returns true whenever it is reached, and
    // the XML is closed after parsing.
    if (clXmlFileManage.openXml(sFilePathName)) {
      bReturn = readFileInformations(clXmlFileManage.getDocument());
      clXmlFileManage.closeXml();
    }

    return bReturn;
  }

  /**
   * Used to create pdsc file
   *
   * @param sFilePathName : pdsc file name + path
   * @param iTypeCreate : subset of information
   *
   * @return true if pdsc created correctly
   */
  public boolean createFile(String sFilePathName, int iTypeCreate) {
    // Create a document file

    // Check if filePathName is defined
    if ((sFilePathName == null) || (sFilePathName.isEmpty())) {
      return false;
    }

    boolean bRet = false;
    XmlFileManage clXmlFileManage = new XmlFileManage();

    bRet = clXmlFileManage.createXml(sFilePathName, "1.0");
    if (bRet) {
      // Create root tag
      clXmlFileManage.setRoot("package", "");
      // The schema attributes always use the LATEST schema version, whatever schemaVersion was
      // read into m_sSchemaVersion. That field is never written back.
      clXmlFileManage.setSchemaRootAttributes(PackXsdList.LATEST.getSchemaVersion());

      // Children are appended in the order of the calls below, so that sequence sets the element
      // order in the output file. The vendor, name, description, url and releases elements are
      // always written, even when their values are empty.
      Element clRootElement = clXmlFileManage.getRoot();

      // Device core
      if (!m_sDcore.isEmpty()) {
        // Root attributes are written only when they are non-empty, so a file that had none read
        // back produces a root without them.
        clRootElement.setAttribute("Dcore", m_sDcore);
      }

      // Device vendor
      if (!m_sDvendor.isEmpty()) {
        clRootElement.setAttribute("Dvendor", m_sDvendor);
      }

      // Device name
      if (!m_sDname.isEmpty()) {
        clRootElement.setAttribute("Dname", m_sDname);
      }

      // Target compiler
      if (!m_sTcompiler.isEmpty()) {
        clRootElement.setAttribute("Tcompiler", m_sTcompiler);
      }

      // Mandatory item
      addRequiredPackNodes(clXmlFileManage);

      // Optional Item if not null or Not Empty
      addOptionalPackNodes(clXmlFileManage);

      // Mandatory items
      addReleasesNode(clXmlFileManage);

      // Optional
      addKeywordsNode(clXmlFileManage);

      // Optional
      addTaxonomyNode(clXmlFileManage);

      // Optional
      addRepositoryNode(clXmlFileManage);

      // Optional
      addDominateNode(clXmlFileManage);

      // Optional
      addRequirementsNode(clXmlFileManage);

      // Optional
      addApisNode(clXmlFileManage);

      // Optional
      addGeneratorsNode(clXmlFileManage);

      // Device info
      addDevicesNode(clXmlFileManage);

      // board info
      addBoardsNode(clXmlFileManage, iTypeCreate);

      // Optional
      addConditionsNode(clXmlFileManage);

      // Optional
      addComponentsNode(clXmlFileManage);

      // Optional
      addExamplesNode(clXmlFileManage);

      // Save Xml
      clXmlFileManage.saveRoot();
      // The returned status is that of closeXml once the tree has been saved. A createXml failure
      // skips everything and returns false.
      bRet = clXmlFileManage.closeXml();
    }

    return bRet;
  }

  public String getPdscFileName() {
    // Builds vendor.name.pdsc; for example, vendor "MyVendor" and name "MyPack" give
    // "MyVendor.MyPack.pdsc".
    StringBuilder sb = new StringBuilder(getPdscFileBaseName());
    sb.append(".pdsc");
    return sb.toString();
  }

  public String getPdscFileNameVersionned() {
    StringBuilder sb = new StringBuilder(getPdscFileBaseName());
    // Adds the latest release between the base name and the extension, for example
    // "MyVendor.MyPack.1.2.0.pdsc". With no releases the version is empty, which gives
    // "MyVendor.MyPack..pdsc".
    sb.append(".").append(getLatestReleaseVersion()).append(".pdsc");
    return sb.toString();
  }

  private String getPdscFileBaseName() {
    StringBuilder sb = new StringBuilder(getPackVendor());
    sb.append(".").append(getPackName());
    return sb.toString();
  }

  public boolean checkPdscSchema(String pdscFilename) {
    // Validates against MX_SUPPORTED by default, while isSchemaVersionSupported defaults to
    // LATEST.
    return checkPdscSchema(pdscFilename, PackXsdList.MX_SUPPORTED);
  }

  public boolean checkPdscSchema(String pdscFilename, PackXsdList packXsdVersion) {
    boolean result = true;
    // A new checker replaces any earlier one, so getPdscCheckerResult reports on the most recent
    // check.
    pdscShemaChecker = new PdscShemaChecker(packXsdVersion);
    result = pdscShemaChecker.checkPdscShema(pdscFilename);
    return result;
  }

  public PdscSchemaCheckerResult getPdscCheckerResult() {
    // If no check has run yet, the result wraps a newly constructed checker instead of one that
    // has checked a file.
    if (pdscShemaChecker == null) {
      pdscShemaChecker = new PdscShemaChecker();
    }
    return new PdscSchemaCheckerResult(pdscShemaChecker);
  }

  public boolean isSchemaVersionSupported() {
    return isSchemaVersionSupported(PackXsdList.LATEST);
  }

  public boolean isSchemaVersionSupported(PackXsdList maxXsdVersion) {
    boolean checkResult = false;
    // An empty schema version always counts as not supported. This is the case when no file was
    // read or the file's root had no schemaVersion attribute.
    String schemaVersion = m_sSchemaVersion;
    if (!schemaVersion.isEmpty()) {
      try {
        Pattern pattern = Pattern.compile(SCHEMA_VERSION_PATTERN);
        Matcher matcher = pattern.matcher(schemaVersion);
        if (matcher.find()) {
          String parsedVersion;
          // group(1) is null-checked as well as tested for emptiness. An empty group means the
          // version had only two parts.
          if ((matcher.group(1) != null) && (!matcher.group(1).isEmpty())) {
            parsedVersion = matcher.group(0);
          } else {
            // semver4j's default strict mode needs three numeric parts, so "1.3" becomes "1.3.0"
            // before parsing.
            parsedVersion = matcher.group(0) + ".0";
          }
          Semver pdscSchemaVersion = new Semver(parsedVersion);
          Semver maxVersion = new Semver(maxXsdVersion.getSchemaVersion());
          // Equal versions pass. For example, if the maximum were 1.7.0, then 1.6.1 and 1.7.0 pass
          // and 1.7.1 fails.
          if (!pdscSchemaVersion.isGreaterThan(maxVersion)) {
            checkResult = true;
          }
        }
      } catch (Exception ex) {
        // Any parsing exception from Semver counts as not supported rather than being passed on.
        checkResult = false;
      }
    }

    return checkResult;
  }

  public String getSchemaVersion() {
    return m_sSchemaVersion;
  }

  public String getPackVendor() {
    return m_sPackVendor;
  }

  public String getPackLicense() {
    return m_sLicense;
  }

  public void setPackLicense(String license) {
    m_sLicense = license;
  }

  public String getSupportContact() {
    return supportContact;
  }

  public void setSupportContact(String supportContact) {
    this.supportContact = supportContact;
  }

  public void setPackVendor(String sPackVendor) {
    this.m_sPackVendor = sPackVendor;
  }

  public String getPackName() {
    return m_sPackName;
  }

  public void setPackName(String sPackName) {
    this.m_sPackName = sPackName;
  }

  public String getPackDescription() {
    return m_sPackDescription;
  }

  public void setPackDescription(String sPackDescription) {
    this.m_sPackDescription = sPackDescription;
  }

  public String getPackUrl() {
    return m_sPackUrl;
  }

  public void setPackUrl(String sPackUrl) {
    this.m_sPackUrl = sPackUrl;
    if (!m_sPackUrl.isEmpty() && !m_sPackUrl.endsWith("/")) {
      m_sPackUrl = m_sPackUrl + "/" ;
    }
  }

  public Requirements getRequirements() {
    return requirements;
  }

  public void setRequirements(Requirements requirements) {
    // Passing null resets to an empty Requirements, so requirements never becomes null.
    if (requirements != null) {
      this.requirements = requirements;
    } else {
      this.requirements = new Requirements();
    }
  }

  public List<Release> getReleaseList() {
    return m_clReleasesList;
  }

  public Release getLatestRelease() {
    if (!m_clReleasesList.isEmpty()) {
      // No sorting is done; the first entry, in file order or the order of the list that was set,
      // is treated as the latest.
      return m_clReleasesList.get(0);
    }

    return null;
  }

  public String getLatestReleaseVersion() {
    if (!m_clReleasesList.isEmpty()) {
      return m_clReleasesList.get(0).getVersion();
    }

    // Returns the empty string when no release exists, which getPdscFileNameVersionned then puts
    // into the file name as it is.
    return "";
  }

  public String getAttribute(String sAttributeName) {
    String sValue = "";

    // Names other than the five listed return the empty string. Because this is a switch on a
    // String, a null name throws NullPointerException.
    switch (sAttributeName) {
      case "schemaVersion":
        sValue = m_sSchemaVersion;
        break;

      case "Dcore":
        sValue = m_sDcore;
        break;

      case "Dvendor":
        sValue = m_sDvendor;
        break;

      case "Dname":
        sValue = m_sDname;
        break;

      case "Tcompiler":
        sValue = m_sTcompiler;
        break;

      default:
        break;
    }

    return sValue;
  }

  public String getPackDname() {
    return m_sDname;
  }

  public void setPackDname(String sDname) {
    m_sDname = sDname;
  }

  public String getPackDcore() {
    return m_sDcore;
  }

  public void setPackDcore(String sDcore) {
    m_sDcore = sDcore;
  }

  public String getPackDvendor() {
    return m_sDvendor;
  }

  public void setPackDvendor(String sDvendor) {
    m_sDvendor = sDvendor;
  }

  public String getPackTcompiler() {
    return m_sTcompiler;
  }

  public void setPackTcompiler(String sTcompiler) {
    m_sTcompiler = sTcompiler;
  }

  public boolean isDominating() {
    // Reports only that a dominate section was read, not anything about what it contains.
    if (dominate != null) {
      return true;
    }

    return false;
  }

  public String getDominateInfo() {
    String info = "";
    if (dominate != null) {
      info = dominate.getInfo();
    }

    return info;
  }

  public boolean isRepositoryDefined() {
    if (repository != null) {
      return true;
    }

    return false;
  }

  public String getRepositoryType() {
    String repoType = "";
    if (repository != null) {
      repoType = repository.getType();
    }

    return repoType;
  }

  public String getRepositoryUri() {
    String repoUri = "";
    if (repository != null) {
      repoUri = repository.getRepositoryUri();
    }

    return repoUri;
  }

  public List<com.st.components.pdscmanager.xml.requirements.Package> getRequiredPackagesList() {
    // These delegates act on whichever Requirements object is current. readFile and
    // setRequirements replace that object, so lists fetched earlier may belong to the old one.
    return requirements.getPackagesList();
  }

  public void addRequiredPackage(com.st.components.pdscmanager.xml.requirements.Package pack) {
    requirements.addToPackageList(pack);
  }

  public void setRequiredPackageList(List<com.st.components.pdscmanager.xml.requirements.Package> packageList) {
    requirements.setPackageList(packageList);
  }

  public List<Language> getRequiredLanguagesList() {
    return requirements.getLanguagesList();
  }

  public void addRequiredLanguage(Language language) {
    requirements.addToLanguageList(language);
  }

  public void setRequiredLanguageList(List<Language> languageList) {
    requirements.setLanguageList(languageList);
  }

  public List<com.st.components.pdscmanager.xml.requirements.Compiler> getRequiredCompilersList() {
    return requirements.getCompilersList();
  }

  public void addRequiredCompiler(com.st.components.pdscmanager.xml.requirements.Compiler compiler) {
    requirements.addToCompilerList(compiler);
  }

  public void setRequiredCompilerList(List<com.st.components.pdscmanager.xml.requirements.Compiler> compilerList) {
    requirements.setCompilerList(compilerList);
  }

  public List<Release> getReleaseBaseList() {
    // Returns a new list each time. The stored releases are shared with it but not copied.
    List<Release> clReleaseList = new ArrayList<>();

    if (!m_clReleasesList.isEmpty()) {
      for (Release clRelease : m_clReleasesList) {
        String sVersion = clRelease.getVersion();

        // Only base versions x.y.0 (a 0.y.0 version only if it is the first one)
        if (sVersion.endsWith(".0")) {
          // A 0.y.0 release is kept only when no base release has been collected yet. For example,
          // 1.2.1, 1.2.0, 1.1.0, 0.9.0 gives [1.2.0, 1.1.0], while 0.3.0, 0.2.0 gives [0.3.0].
          boolean bStartWith0 = sVersion.startsWith("0.");
          if (bStartWith0 == false || (bStartWith0 == true && clReleaseList.isEmpty())) {
            clReleaseList.add(clRelease);
          }
        }
      }

      // Single release without base version: derive x.y.0 from it
      if (clReleaseList.isEmpty() && (m_clReleasesList.size() == 1)) {
        // Applies only when there is exactly one release and it is not an x.y.0 version. For
        // example, "1.2.3" becomes a new Release "1.2.0" that is not added to m_clReleasesList.
        // Several releases with no x.y.0 among them give an empty list, and a version with no dot
        // makes lastIndexOf return -1, so substring throws.
        String sVersion = m_clReleasesList.get(0).getVersion();
        sVersion = sVersion.substring(0, sVersion.lastIndexOf('.'));
        sVersion = sVersion + ".0";
        clReleaseList.add(new Release(sVersion));
      }

      return clReleaseList;
    }

    return clReleaseList;
  }

  public List<Release> getReleasePatchList(Release clReleaseBase) {
    List<Release> clPatchList = new ArrayList<>();

    String sBaseVersion = clReleaseBase.getVersion();

    // A base that does not end in ".0", or an empty release list, yields an empty list.
    if (!m_clReleasesList.isEmpty() && sBaseVersion.endsWith(".0")) {

      // Remove 0 value
      sBaseVersion = sBaseVersion.substring(0, sBaseVersion.lastIndexOf('.'));

      for (Release clRelease : m_clReleasesList) {
        String sPatchVersion = clRelease.getVersion();
        // Is not base version
        if (sPatchVersion.endsWith(".0") == false) {
          // Remove Patch Number
          sPatchVersion = sPatchVersion.substring(0, sPatchVersion.lastIndexOf('.'));
          // For example, "1.2.3" and "1.2.10" both shorten to "1.2" and match base 1.2.0, while
          // "1.3.1" does not. Versions ending in ".0" are never counted as patches.
          if (sBaseVersion.equals(sPatchVersion)) {
            clPatchList.add(clRelease);
          }
        }
      }

      return clPatchList;
    }

    return clPatchList;
  }

  public void setReleaseList(List<Release> clReleaseList) {
    // Stores the caller's list itself, so later changes the caller makes show up here, and
    // clearParameters will empty that list.
    this.m_clReleasesList = clReleaseList;
  }

  public void addToReleaseList(List<Release> clReleaseList) {
    m_clReleasesList.addAll(clReleaseList);
  }

  public List<String> getKeywordList() {
    return keywordList;
  }

  public String searchKeywordFamily() {
    StringBuilder families = new StringBuilder();
    for (String keyword : keywordList) {
      // Keeps keywords of exactly seven characters that start with the five-character prefix and
      // appends their last two characters followed by ";". For example, the prefix plus "F4"
      // contributes "F4;". The result is empty when nothing matches.
      if (keyword.length() == 7 && keyword.startsWith("STM32")) {
        families.append(keyword.substring(5)).append(";");
      }
    }
    return families.toString();
  }
  /* ---------------------------------------------------------
      Add items
  */
  public void setKeywordList(List<String> sKeywordList) {
    this.keywordList = sKeywordList;
  }

  public void addToKeywordList(List<String> sKeywordList) {
    keywordList.addAll(sKeywordList);
  }

  public boolean addKeyword(String keyword) {
    boolean added = false;
    // Rejects null keywords and duplicates and returns false in those cases. It is also false when
    // the list itself is null.
    if (keyword != null && keywordList != null && !keywordList.contains(keyword)) {
      added = keywordList.add(keyword);
    }
    return added;
  }

  public boolean isKewordDefined(String keyword) {
    boolean defined = false;
    // A null keyword or a null list gives false.
    if (keyword != null && keywordList != null) {
      defined = keywordList.contains(keyword);
    }
    return defined;
  }

  public List<Description> getTaxonomyDescriptionList() {
    return taxonomyDescriptionList;
  }

  public void setTaxonomyDescriptionList(List<Description> clDescriptionList) {
    this.taxonomyDescriptionList = clDescriptionList;
  }

  public void addToTaxonomyDescriptionList(List<Description> clDescriptionList) {
    taxonomyDescriptionList.addAll(clDescriptionList);
  }

  public List<Board> getBoardList() {
    return boardsList;
  }

  public void setBoardList(List<Board> clBoardList) {
    this.boardsList = clBoardList;
  }

  public void addToBoardList(List<Board> clBoardList) {
    boardsList.addAll(clBoardList);
  }

  public List<Device> getDeviceList() {
    return devicesList;
  }

  public void setDeviceList(List<Device> clDeviceList) {
    this.devicesList = clDeviceList;
  }

  public void addToDeviceList(List<Device> clDeviceList) {
    devicesList.addAll(clDeviceList);
  }

  public List<Condition> getConditionList() {
    return conditionsList;
  }

  public void setConditionList(List<Condition> clConditionList) {
    this.conditionsList = clConditionList;
  }

  public void addToConditionList(List<Condition> clConditionList) {
    conditionsList.addAll(clConditionList);
  }

  /**
   * Get list of Bundles.
   * <p>
   * Bundles can be used to group multiple components that work together.
   *
   * @return list of bundles
   */
  public List<Bundle> getBundleList() {
    return bundlesList;
  }

  public void setBundleList(List<Bundle> bundlesList) {
    // A null argument leaves an empty list, which keeps getComponentList and addComponentsNode
    // from hitting a null list.
    if (bundlesList != null) {
      this.bundlesList = bundlesList;
    } else {
      this.bundlesList = new ArrayList<>();
    }
  }

  public void addToBundleList(List<Bundle> bundleList) {
    if (bundleList != null) {
      this.bundlesList.addAll(bundleList);
    }
  }

  public List<Component> getComponentList(boolean bIncludeBundles) {

    // With bundles present, this returns a new list holding the single components first and then
    // each bundle's components, so changes to it do not reach componentsList. Otherwise it returns
    // the stored list itself.
    if ((bIncludeBundles == true) && (!bundlesList.isEmpty())) {
      List<Component> clComponentList = new ArrayList<> ();
      clComponentList.addAll(componentsList);
      for (Bundle clBundle : bundlesList) {
        clComponentList.addAll(clBundle.getComponentList());
      }
      return clComponentList;
    }

    return componentsList;
  }

  /**
   * Set the list of single component used by the pack.
   *
   * @param componentsList - list of components to use
   */
  public void setComponentList(List<Component> componentsList) {
    // A null argument becomes an empty list, for the same reason as in setBundleList.
    if (componentsList != null) {
      this.componentsList = componentsList;
    } else {
      this.componentsList = new ArrayList<>();
    }
  }

  /**
   * Add components to list.
   *
   * @param componentsList components to insert in list
   */
  public void addToComponentList(List<Component> componentsList) {
    if (componentsList != null) {
      this.componentsList.addAll(componentsList);
    }
  }

  /**
   * Get list of examples files.
   *
   * @return list of file examples.
   */
  public List<Example> getExampleList() {
    return examplesList;
  }

  public void setExampleList(List<Example> examplesList) {
    this.examplesList = examplesList;
  }

  public void addToExampleList(List<Example> examplesList) {
    this.examplesList.addAll(examplesList);
  }

  public void addToExampleList(Example example) {
    this.examplesList.add(example);
  }

  /**
   * Get list of api that are provided by package <br> Ex : CMSIS:RTOS2, ...
   *
   * @return list of apis
   */
  public List<Api> getApiList() {
    return apisList;
  }

  public void setApiList(List<Api> clApiList) {
    this.apisList = clApiList;
  }

  public void addToApiList(List<Api> clApiList) {
    apisList.addAll(clApiList);
  }

  public void addToApiList(Api api) {
    apisList.add(api);
  }

  /**
   * Get list of generators
   *
   * @return list of generators
   */
  public List<Generator> getGeneratorList() {
    return generatorsList;
  }

  public void setGeneratorList(List<Generator> clGeneratorList) {
    this.generatorsList = clGeneratorList;
  }

  public void addToGeneratorList(List<Generator> clGeneratorList) {
    generatorsList.addAll(clGeneratorList);
  }

  public void addToGeneratorList(Generator generator) {
    generatorsList.add(generator);
  }

  /* ---------------------------------------------------------
       Private methods
   */
  private void clearParameters() {
    // Lists are cleared in place, so any list returned by a getter or passed to a setter earlier
    // is emptied as well.
    keywordList.clear();
    m_clReleasesList.clear();
    boardsList.clear();
    devicesList.clear();
    conditionsList.clear();
    bundlesList.clear();
    componentsList.clear();
    apisList.clear();
    generatorsList.clear();
    examplesList.clear();
    taxonomyDescriptionList.clear();

    // requirements is replaced rather than cleared, so an object fetched earlier through
    // getRequirements keeps its contents.
    requirements = new Requirements();

    // Default is null
    repository = null;

    // Default is null
    dominate = null;
  }

  // Pdsc creation
  private void addOptionalPackNodes(XmlFileManage xmlFileManage) {
    Node clNode = null;
    Document clDocument = xmlFileManage.getDocument();
    Element clRootElement = xmlFileManage.getRoot();

    // license and supportContact are optional and written only when they are non-empty.
    if (!m_sLicense.isEmpty()) {
      clNode = clDocument.createElement("license");
      clNode.setTextContent(m_sLicense);

      clRootElement.appendChild(clNode);
    }

    if (!this.getSupportContact().isEmpty()) {
      clNode = clDocument.createElement("supportContact");
      clNode.setTextContent(this.getSupportContact());

      clRootElement.appendChild(clNode);
    }
  } //end addOptionalPackNodes()

  private void addRequiredPackNodes(XmlFileManage xmlFileManage) {
    Node clNode = null;
    Document clDocument = xmlFileManage.getDocument();
    Element clRootElement = xmlFileManage.getRoot();

    // The required pack elements are always written, even with empty text, in the order vendor,
    // name, description, url.
    clNode = clDocument.createElement("vendor");
    clNode.setTextContent(m_sPackVendor);
    clRootElement.appendChild(clNode);

    clNode = clDocument.createElement("name");
    clNode.setTextContent(m_sPackName);
    clRootElement.appendChild(clNode);

    clNode = clDocument.createElement("description");
    clNode.setTextContent(m_sPackDescription);
    clRootElement.appendChild(clNode);

    clNode = clDocument.createElement("url");
    clNode.setTextContent(m_sPackUrl);
    clRootElement.appendChild(clNode);
  } //end addRequiredPackNodes()

  private void addReleasesNode(XmlFileManage xmlFileManage) {
    Document clDocument = xmlFileManage.getDocument();

    // The releases element is created even when the list is empty, giving an empty releases
    // element.
    Node clNode = clDocument.createElement("releases");
    Element clElement = (Element) clNode;
    for (Release clRelease : m_clReleasesList) {
      clElement.appendChild(clRelease.addNode(clDocument));
    }

    Element clRootElement = xmlFileManage.getRoot();
    clRootElement.appendChild(clElement);
  }

  private void addKeywordsNode(XmlFileManage xmlFileManage) {
    // No keywords element is written when the list is empty. The same skip applies to the other
    // optional sections below.
    if (keywordList.isEmpty()) {
      return;
    }

    Node clNode = null;
    Document clDocument = xmlFileManage.getDocument();

    clNode = clDocument.createElement("keywords");
    Element clElement = (Element) clNode;
    for (String sKeyword : keywordList) {
      Node clSubnode = clDocument.createElement("keyword");
      clSubnode.setTextContent(sKeyword);

      clElement.appendChild(clSubnode);
    }

    Element clRootElement = xmlFileManage.getRoot();
    clRootElement.appendChild(clElement);
  }

  private void addTaxonomyNode(XmlFileManage xmlFileManage) {
    if (taxonomyDescriptionList.isEmpty()) {
      return;
    }

    Document clDocument = xmlFileManage.getDocument();

    Node clNode = clDocument.createElement("taxonomy");
    Element clElement = (Element) clNode;
    for (Description description : taxonomyDescriptionList) {
      clElement.appendChild(description.addNode(clDocument));
    }

    Element clRootElement = xmlFileManage.getRoot();
    clRootElement.appendChild(clElement);
  }

  private void addBoardsNode(XmlFileManage xmlFileManage, int typePdsc) {
    if (boardsList.isEmpty()) {
      return;
    }

    Document clDocument = xmlFileManage.getDocument();

    // typePdsc is the iTypeCreate value from createFile; boards are the only section that receives
    // it.
    Node clNode = clDocument.createElement("boards");
    for (Board board : boardsList) {
      clNode.appendChild(board.addNode(clDocument, typePdsc));
    }

    Element clRootElement = xmlFileManage.getRoot();
    clRootElement.appendChild(clNode);
  }

  private void addDevicesNode(XmlFileManage xmlFileManage) {
    if (devicesList.isEmpty()) {
      return;
    }

    Document clDocument = xmlFileManage.getDocument();

    Node clNode = clDocument.createElement("devices");
    for (Device device : devicesList) {
      clNode.appendChild(device.addNode(clDocument));
    }

    Element clRootElement = xmlFileManage.getRoot();
    clRootElement.appendChild(clNode);
  }

  private void addConditionsNode(XmlFileManage xmlFileManage) {
    if (conditionsList.isEmpty()) {
      return;
    }

    Document clDocument = xmlFileManage.getDocument();

    Node clNode = clDocument.createElement("conditions");
    for (Condition condition : conditionsList) {
      clNode.appendChild(condition.addNode(clDocument));
    }

    Element clRootElement = xmlFileManage.getRoot();
    clRootElement.appendChild(clNode);
  }

  private void addRequirementsNode(XmlFileManage xmlFileManage) {

    // Requirements decides for itself whether it has anything to write; a null node means nothing
    // is appended.
    Node clNode = requirements.addNode(xmlFileManage.getDocument());
    if (clNode != null) {
      xmlFileManage.getRoot().appendChild(clNode);
    }
  }

  private void addDominateNode(XmlFileManage xmlFileManage) {

    if (dominate == null) {
      return;
    }

    Node clNode = dominate.addNode(xmlFileManage.getDocument());
    xmlFileManage.getRoot().appendChild(clNode);
  }

  private void addRepositoryNode(XmlFileManage xmlFileManage) {

    if (repository == null) {
      return;
    }

    Node clNode = repository.addNode(xmlFileManage.getDocument());
    xmlFileManage.getRoot().appendChild(clNode);
  }

  private void addComponentsNode(XmlFileManage xmlFileManage) {
    // The components element is written when there are single components or bundles. Single
    // components come first, then bundles, and both receive the pack vendor.
    if (componentsList.isEmpty() && bundlesList.isEmpty()) {
      return;
    }

    Document clDocument = xmlFileManage.getDocument();

    Element nodeElement = clDocument.createElement("components");

    // Generator information
    if (!m_sComponentsGenerator.isEmpty()) {
      nodeElement.setAttribute("generator", m_sComponentsGenerator);
    }

    for (Component component : componentsList) {
      nodeElement.appendChild(component.addNode(clDocument, false, m_sPackVendor));
    }

    for (Bundle bundle : bundlesList) {
      nodeElement.appendChild(bundle.addNode(clDocument, m_sPackVendor));
    }

    Element clRootElement = xmlFileManage.getRoot();
    clRootElement.appendChild(nodeElement);
  }

  private void addExamplesNode(XmlFileManage xmlFileManage) {
    if (this.examplesList.isEmpty()) {
      return;
    }

    Document clDocument = xmlFileManage.getDocument();

    Element nodeElement = clDocument.createElement("examples");

    for (Example example : this.examplesList) {
      nodeElement.appendChild(example.addNode(clDocument));
    }

    Element clRootElement = xmlFileManage.getRoot();
    clRootElement.appendChild(nodeElement);
  }

  private void addApisNode(XmlFileManage xmlFileManage) {
    if (this.apisList.isEmpty()) {
      return;
    }

    Document clDocument = xmlFileManage.getDocument();

    Element nodeElement = clDocument.createElement("apis");

    for (Api api : this.apisList) {
      nodeElement.appendChild(api.addNode(clDocument));
    }

    Element clRootElement = xmlFileManage.getRoot();
    clRootElement.appendChild(nodeElement);
  }

  private void addGeneratorsNode(XmlFileManage xmlFileManage) {
    if (this.generatorsList.isEmpty()) {
      return;
    }

    Document clDocument = xmlFileManage.getDocument();

    Element nodeElement = clDocument.createElement("generators");

    for (Generator generator : this.generatorsList) {
      nodeElement.appendChild(generator.addNode(clDocument));
    }

    Element clRootElement = xmlFileManage.getRoot();
    clRootElement.appendChild(nodeElement);
  }

  /* ---------------------------------------------------------
      Private methods : Pdsc reading
   */
  private boolean readFileInformations(Document clDocument) {
    // bJobFinish is never set to true, so both loops visit every package element and every child.
    boolean bJobFinish = false;
    int iIndex = 0;

    // Get package nodes
    NodeList clRootNodeList = clDocument.getElementsByTagName("package");
    Node clNode;
    NamedNodeMap clNodeMap;

    // Get package attributes and content
    while ((iIndex < clRootNodeList.getLength()) && (bJobFinish == false)) {
      clNode = clRootNodeList.item(iIndex++);
      clNodeMap = clNode.getAttributes();

      // Read attributes
      if (clNodeMap.getNamedItem("schemaVersion") != null) {
        // An absent attribute leaves the field as readFile reset it, that is, empty.
        this.m_sSchemaVersion = clNodeMap.getNamedItem("schemaVersion").getNodeValue();
      }

      if (clNodeMap.getNamedItem("Dcore") != null) {
        this.m_sDcore = clNodeMap.getNamedItem("Dcore").getNodeValue();
      }

      if (clNodeMap.getNamedItem("Dvendor") != null) {
        this.m_sDvendor = clNodeMap.getNamedItem("Dvendor").getNodeValue();
      }

      if (clNodeMap.getNamedItem("Dname") != null) {
        this.m_sDname = clNodeMap.getNamedItem("Dname").getNodeValue();
      }

      if (clNodeMap.getNamedItem("Tcompiler") != null) {
        this.m_sTcompiler = clNodeMap.getNamedItem("Tcompiler").getNodeValue();
      }

      NodeList clNodeList = clNode.getChildNodes();

      int iCount = 0;

      /* Read content of the tag */
      while ((iCount < clNodeList.getLength()) && (bJobFinish == false)) {
        Node clSubNode = clNodeList.item(iCount++);

        // Only the direct children of package are dispatched; text nodes, comments and unknown
        // names fall to the default case. Document order matters because getComponents uses the
        // vendor read so far.
        switch (clSubNode.getNodeName()) {
          case "license":
            m_sLicense = clSubNode.getTextContent();
            break;

          case "supportContact":
            // Goes through the setter, like url below, so any normalisation done there applies
            // during reading too.
            this.setSupportContact(clSubNode.getTextContent());
            break;

          case "vendor":
            m_sPackVendor = clSubNode.getTextContent();
            break;

          case "name":
            m_sPackName = clSubNode.getTextContent();
            break;

          case "description":
            m_sPackDescription = clSubNode.getTextContent();
            break;

          case "url":
            this.setPackUrl(clSubNode.getTextContent());
            break;

          case "releases":
            getReleases(clSubNode);
            break;

          case "requirements":
            getRequirements(clSubNode);
            break;

          case "dominate":
            getDominate(clSubNode);
            break;

          case "repository":
            getRepository(clSubNode);
            break;

          case "keywords":
            getKeywords(clSubNode);
            break;

          case "taxonomy":
            getTaxonomy(clSubNode);
            break;

          case "kits":
            // Kits are turned into Board objects and added to boardsList, but they are gated by
            // bit 0x200 rather than the boards bit 4.
            getKits(clSubNode);
            break;

          case "boards":
            getBoards(clSubNode);
            break;

          case "devices":
            getDevices(clSubNode);
            break;

          case "conditions":
            getConditions(clSubNode);
            break;

          case "components":
            getComponents(clSubNode);
            break;

          case "examples":
            getExamples(clSubNode);
            break;

          case "apis":
            getApis(clSubNode);
            break;

          case "generators":
            getGenerators(clSubNode);
            break;

          default:
            break;
        } // end Switch
      } //end while all tag in Package

    } // end while Package found

    return true;
  }

  private void getReleases(Node clNode) {
    Node clSubNode = null;
    NodeList clSubNodeList = clNode.getChildNodes();
    Release clRelease = null;

    for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
      clSubNode = clSubNodeList.item(iCount);
      if (clSubNode.getNodeName().equals("release")) {
        // Releases that are not compliant are dropped without notice; the rest keep their file
        // order, which decides what getLatestRelease returns.
        clRelease = new Release(clSubNode);
        if (clRelease.isCompliant()) {
          m_clReleasesList.add(clRelease);
        }
      }
    }
  }

  private void getRequirements(Node requirementsNode) {
    // A requirements element replaces the whole Requirements object rather than merging into it.
    requirements = new Requirements(requirementsNode);
  }

  private void getDominate(Node dominateNode) {
    dominate = new Dominate(dominateNode);
  }

  private void getRepository(Node repositoryNode) {
    repository = new Repository(repositoryNode);
  }

  private void getKeywords(Node clNode) {
    Node clSubNode = null;
    NodeList clSubNodeList = clNode.getChildNodes();

    for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
      clSubNode = clSubNodeList.item(iCount);
      if (clSubNode.getNodeName().equals("keyword")) {
        // Keywords from the file are added without the duplicate check that addKeyword applies.
        keywordList.add(clSubNode.getTextContent());
      }
    }
  }

  private void getTaxonomy(Node clNode) {
    Node clSubNode = null;
    NodeList clSubNodeList = clNode.getChildNodes();
    Description clTaxonomy = null;

    for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
      clSubNode = clSubNodeList.item(iCount);
      if (clSubNode.getNodeName().equals("description")) {
        clTaxonomy = new Description(clSubNode);
        if (clTaxonomy.isCompliant()) {
          taxonomyDescriptionList.add(clTaxonomy);
        }
      }
    }
  }

  private void getBoards(Node clNode) {
    // Not mandatory Item
    if ((m_iTypePdscRead & 4) != 4) {
      return;
    }

    Node clSubNode = null;
    NodeList clSubNodeList = clNode.getChildNodes();
    Board clBoard = null;

    for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
      clSubNode = clSubNodeList.item(iCount);
      if (clSubNode.getNodeName().equals("board")) {
        clBoard = new Board(clSubNode);
        if (clBoard.isCompliant()) {
          boardsList.add(clBoard);
        }
      }
    }
  }

  private void getKits(Node clNode) {
    // Not mandatory Item
    if ((m_iTypePdscRead & 0x200) != 0x200) {
      return;
    }

    Node clSubNode = null;
    NodeList clSubNodeList = clNode.getChildNodes();
    Board clBoard = null;

    for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
      clSubNode = clSubNodeList.item(iCount);
      if (clSubNode.getNodeName().equals("kit")) {
        clBoard = new Board(clSubNode);
        if (clBoard.isCompliant()) {
          boardsList.add(clBoard);
        }
      }
    }
  }

  private void getDevices(Node clNode) {
    // Not mandatory Item
    if ((m_iTypePdscRead & 8) != 8) {
      return;
    }

    Node clSubNode = null;
    NodeList clSubNodeList = clNode.getChildNodes();
    Device clFamily = null;

    for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
      clSubNode = clSubNodeList.item(iCount);
      // Only family children are read, and each one becomes one Device entry.
      if (clSubNode.getNodeName().equals("family")) {
        clFamily = new Device(clSubNode);
        if (clFamily.isCompliant()) {
          devicesList.add(clFamily);
        }
      }
    }
  }

  private void getConditions(Node clNode) {
    // Not mandatory Item
    if ((m_iTypePdscRead & 0x10) != 0x10) {
      return;
    }

    Node clSubNode = null;
    NodeList clSubNodeList = clNode.getChildNodes();
    Condition clCondition = null;

    for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
      clSubNode = clSubNodeList.item(iCount);
      if (clSubNode.getNodeName().equals("condition")) {
        clCondition = new Condition(clSubNode);
        if (clCondition.isCompliant()) {
          conditionsList.add(clCondition);
        }
      }
    }
  }

  private void getComponents(Node clNode) {
    // Not mandatory Item
    if ((m_iTypePdscRead & 0x20) != 0x20) {
      return;
    }

    // Get Tag attribute
    NamedNodeMap clNodeMap = clNode.getAttributes();
    if (clNodeMap.getNamedItem("generator") != null) {
      m_sComponentsGenerator = clNodeMap.getNamedItem("generator").getNodeValue();
    }

    // Get components and bundles
    Node clSubNode = null;
    NodeList clSubNodeList = clNode.getChildNodes();
    Component clComponent = null;
    Bundle clBundle = null;

    for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
      clSubNode = clSubNodeList.item(iCount);
      switch (clSubNode.getNodeName()) {
        case "component":
          // The vendor passed here is the one read so far, so it depends on vendor appearing
          // before components in the file.
          clComponent = new Component(clSubNode, m_sPackVendor);
          if (clComponent.isCompliant()) {
            componentsList.add(clComponent);
          }
          break;
        case "bundle":
          // Bundles are stored separately from components; getComponentList(true) flattens them
          // when asked.
          clBundle = new Bundle(clSubNode, m_sPackVendor);
          if (clBundle.isCompliant()) {
            bundlesList.add(clBundle);
          }
          break;
        default:
          break;
      }
    }
  }

  private void getApis(Node clNode) {
    // APIs are skipped unless bit 0x40 of the read mask is set.
    if ((m_iTypePdscRead & 0x40) != 0x40) {
      return;
    }

    Node clSubNode = null;
    NodeList clSubNodeList = clNode.getChildNodes();
    Api clApi = null;

    for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
      clSubNode = clSubNodeList.item(iCount);
      if (clSubNode.getNodeName().equals("api")) {
        clApi = new Api(clSubNode);
        if (clApi.isCompliant()) {
          apisList.add(clApi);
        }
      }
    }
  }

  private void getGenerators(Node clNode) {
    // Generators are skipped unless bit 0x80 of the read mask is set.
    if ((m_iTypePdscRead & 0x80) != 0x80) {
      return;
    }

    Node clSubNode = null;
    NodeList clSubNodeList = clNode.getChildNodes();
    Generator clGenerator = null;

    for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
      clSubNode = clSubNodeList.item(iCount);
      if (clSubNode.getNodeName().equals("generator")) {
        clGenerator = new Generator(clSubNode);
        if (clGenerator.isCompliant()) {
          generatorsList.add(clGenerator);
        }
      }
    }
  }

  private void getExamples(Node clNode) {
    // Examples are skipped unless bit 0x100 of the read mask is set.
    if ((m_iTypePdscRead & 0x100) != 0x100) {
      return;
    }

    Node clSubNode = null;
    NodeList clSubNodeList = clNode.getChildNodes();
    Example clExample = null;

    for (int iCount = 0; iCount < clSubNodeList.getLength(); iCount++) {
      clSubNode = clSubNodeList.item(iCount);
      if (clSubNode.getNodeName().equals("example")) {
        clExample = new Example(clSubNode);
        // Examples that are not compliant are dropped, in the same way as every other section
        // reader here.
        if (clExample.isCompliant()) {
          examplesList.add(clExample);
        }
      }
    }
  }
}
