/*
 * Loads one IP configuration XML file into an IP_Configs2 document and turns it into
 * code-generator objects. These are a list of Config entries with their library method calls,
 * nested IF/Else conditions, defines, and component and callback names, plus HAL source/header
 * lists, reference components and reference config files. The constructor fixes the order:
 * initIPConfigList loads the document and fills configList and the file lists, then the
 * hierarchical-group flag is read and pushed to the MCU's IP, then buildRefConfigFiles and
 * buildRefComponentList run. Library method calls are resolved by name against the document's
 * LibMethod definitions through getLibMethod, and their arguments are matched to call-site
 * MethodArg entries recursively by getParamName. Global state in MxSystem and CodeGenerator is
 * read and updated along the way.
 */
package com.st.microxplorer.db;

import com.altova.SourceInstanceUnavailableException;
import com.st.microxplorer.altova.db.IP_Configs.ArgumentType;
import com.st.microxplorer.altova.db.IP_Configs.BspComponentType;
import com.st.microxplorer.altova.db.IP_Configs.CallLibMethodType;
import com.st.microxplorer.altova.db.IP_Configs.ComponentType;
import com.st.microxplorer.altova.db.IP_Configs.ConfigFileType;
import com.st.microxplorer.altova.db.IP_Configs.DefinesType;
import com.st.microxplorer.altova.db.IP_Configs.ElseType;
import com.st.microxplorer.altova.db.IP_Configs.FileType;
import com.st.microxplorer.altova.db.IP_Configs.IFConditionType;
import com.st.microxplorer.altova.db.IP_Configs.IPType;
import com.st.microxplorer.altova.db.IP_Configs.IP_Configs2;
import com.st.microxplorer.altova.db.IP_Configs.ImplementCallBackType;
import com.st.microxplorer.altova.db.IP_Configs.LibMethodType;
import com.st.microxplorer.altova.db.IP_Configs.MethodArgType;
import com.st.microxplorer.altova.db.IP_Configs.RefComponentType;
import com.st.microxplorer.altova.db.IP_Configs.RefConfigFileType;
import com.st.microxplorer.altova.db.IP_Configs.RefConfigType;
import com.st.microxplorer.altova.db.IP_Configs.SubComponentType;
import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.Config;
import com.st.microxplorer.codegenerator.Else;
import com.st.microxplorer.codegenerator.HardCode;
import com.st.microxplorer.codegenerator.IFCondition;
import com.st.microxplorer.codegenerator.LibMethod;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.codegenerator.RefComponent;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.codegenerator.ReturnStatement;
import com.st.microxplorer.codegenerator.SubComponent;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXParseException;

/*
 * MicroXplorer DB APIs provides access to IP configuration parameters.
 * 
 */
public class ApiDbIPConfig {

	/**
	 * One logger shared by all instances; errors in loading or method lookup are logged here
	 * rather than thrown.
	 */
	final static Logger log = LogManager.getLogger(ApiDbIPConfig.class.getName());

	/**
	 * Used as given for most MCU lookups, but initIPConfigList maps any name starting with "RCC-"
	 * to "RCC" before looking up the IP.
	 */
	private String ipName;
	private String xmlPath;
	private String fwVersion;
	/**
	 * Set once by the constructor from initIPConfigList; that method returns a list even when
	 * loading fails, so getConfig can iterate it without a null check.
	 */
	private List<Config> configList;
	/**
	 * Filled from the IncludeFile value split on ';' or ','; stays null when that element is
	 * absent. Arrays.asList gives a fixed-size list, so callers cannot add to it and must replace
	 * it through setIncludeFiles.
	 */
	private List<String> includeFiles = null;

	 /**
	  * Stays null when the XML file cannot be loaded; buildRefConfigFiles, buildRefComponentList
	  * and the no-argument getLibMethodList all read it and need a successful load.
	  */
	 protected IP_Configs2 configDocument = null;
	
	/**
	 * Each entry is rootFolder followed by the file name, and is added only when the IP has no
	 * RefConfigFile element and is not middleware or third-party software.
	 */
	private List<String> halSources = new ArrayList<String>();
	private List<String> halHeaders = new ArrayList<String>();
	/**
	 * Filled only through setRefComponents; buildRefComponentList fills refComponentList instead.
	 */
	private List<RefComponent> refComponents = new ArrayList<RefComponent>();
	/**
	 * Empty by default so that file names are used unprefixed when the XML has no RootFolder
	 * element.
	 */
	private String rootFolder = "";
	/**
	 * Stays null unless the document has at least one RefComponent element, so callers of
	 * getRefComponentList must handle null.
	 */
	private List<RefComponent> refComponentList = null;

	/**
	 * Rebuilt from scratch on every call to the no-argument getLibMethodList.
	 */
	private List<String> libMethodList;

	/**
	 * Stays null unless the document has at least one RefConfigFile element.
	 */
	private List<RefConfigFile> refConfigFileList = null;

	/**
	 * Defaults to "HAL" and is replaced only by a non-null constructor argument; initLibMethod
	 * uses it to choose the default ReturnHAL value.
	 */
	private String driver = "HAL";
	/**
	 * Kept as a string; the constructor tests it with contains("true") rather than parsing it.
	 */
	private String usedHierachicalGroup = "false";
	/**
	 * Holds rootFolder-prefixed names of files whose ExcludedFromBuild attribute is true.
	 */
	private List<String> excludeFromBuildFiles = new ArrayList<>();

	public List<String> getExcludeFromBuildFiles() {
		return excludeFromBuildFiles;
	}

	public void setExcludeFromBuildFiles(List<String> excludeFromBuildFiles) {
		this.excludeFromBuildFiles = excludeFromBuildFiles;
	}

	public List<String> getHalSources() {
		return halSources;
	}

	public void setHalSources(List<String> halSources) {
		this.halSources = halSources;
	}

	/**
	 * Returns null when the document had no RefComponent element or failed to load.
	 */
	public List<RefComponent> getRefComponentList() {
		return refComponentList;
	}

	public List<RefComponent> getRefComponents() {
		return this.refComponents;
	}

	public void setRefComponents(List<RefComponent> refComponents) {
		this.refComponents = refComponents;
	}

	public List<String> getHalHeaders() {
		return this.halHeaders;
	}

	public String getRootFolder() {
		return rootFolder;
	}

	public void setHalHeaders(List<String> halHeaders) {
		this.halHeaders = halHeaders;
	}

	/**
	 * Extract the HierarchicalGroup
	 *
	 */

	private void getUsedHierachicalGroupInXml() {
		// Reads only the first IP element and keeps the "false" default when the attribute is
		// absent; it needs configDocument to be loaded, which the constructor checks first.
		IP_Configs2 config_db = this.configDocument;
		IPType configDB = config_db.IP.first();
		if (configDB.usedHierachicalGroup.exists()) {
			usedHierachicalGroup = configDB.usedHierachicalGroup.getValue();
		}
	}

	public String getUsedHierachicalGroup() {
		return usedHierachicalGroup;
	}

	public void setUsedHierachicalGroup() {
		// When the MCU has no IP registered under ipName, nothing is changed.
		if (MxSystem.getMxMcu().getIP(ipName) != null) {
			IP ip = MxSystem.getMxMcu().getIP(ipName);
			ip.setUsedHierachicalGroup(usedHierachicalGroup);
		}
	}

	/**
	 * A missing file only sets an error status and logs it; loading is still attempted and its
	 * failure makes the constructor return early with an empty configList.
	 */
	public ApiDbIPConfig(String _ipName, String _XMLPath, String _driver) {
		this.ipName = _ipName;
		this.xmlPath = _XMLPath;
		File testFile = new File(_XMLPath);

		if (!testFile.exists()) {
			CodeGenerator.setStatus("ERROR", "File " + _XMLPath + " doesn't exist.");
			log.error("File " + _XMLPath + " doesn't exist!!!");
		}
		if (_driver != null)
			this.driver = _driver;
		// Must run before the steps below because it sets configDocument, includeFiles, fwVersion
		// and rootFolder, which they rely on.
		this.configList = initIPConfigList();
		if (this.configDocument == null) {
			return;
		}

		getUsedHierachicalGroupInXml();
		// Any value containing "true" counts; for example "true" and "istrue" both push the flag
		// to the MCU's IP.
		if (getUsedHierachicalGroup().contains("true")) {
			setUsedHierachicalGroup();
		}
		// Reference config files are built before reference components; neither step uses the
		// other's result.
		this.buildRefConfigFiles();
		this.buildRefComponentList();
	}

	/*
	 * Load configuration file from XML file
	 * 
	 */
	public List<Config> initIPConfigList() {
		try {
			// On a DbException the status is set to ERROR and an empty list is returned, leaving
			// configDocument null.
			this.configDocument = loadConfigDocument(xmlPath);
		} catch (DbException e) {
			log.error("", e);
			CodeGenerator.setStatus("ERROR", e.getErrorMessage() + "\nFile " + xmlPath + " can't be loaded.");
			log.error("File " + xmlPath + " can't be loaded!!!");
			return new ArrayList<Config>();

		}

		// Only the first IP element of the document is read; any further IP elements are ignored.
		IPType config_db_IP = this.configDocument.IP.first();

		if (config_db_IP.IncludeFile.exists()) {

			// For example "a.h;b.h,c.h" becomes [a.h, b.h, c.h]; spaces are kept as part of the
			// names.
			includeFiles = Arrays.asList(config_db_IP.IncludeFile.getValue().split(";|,"));
		}

		if (config_db_IP.Version.exists()) {
			fwVersion = config_db_IP.Version.getValue();
		}

		if (config_db_IP.RootFolder.exists()) {
			rootFolder = config_db_IP.RootFolder.getValue();
		}

		// An IP name such as "RCC-X" is looked up as "RCC"; a null result disables the condition
		// checks and root folder update below.
		IP ip = MxSystem.getMxMcu().getIP(this.ipName.startsWith("RCC-") ? "RCC" : this.ipName);
		// Third-party software and middleware IPs take their files from elsewhere, so this flag
		// suppresses the RefComponent file scan below.
		boolean isMiddleWareIp = false;
		if (ip != null) {
			if ((ip instanceof ThirdPartySw) || (ip instanceof Middleware)) {
				isMiddleWareIp = true;
			}
		}
		// RootFolder to Hal Files
		if ((ip != null) && (!rootFolder.isEmpty()) && (!(ip instanceof ThirdPartySw))) {// update
																							// RootFolder
			ip.setRootFolder(rootFolder);
		}

		// HAL Sources from component if exists. Otherwise take
		// them from RefConfig files
		if (!config_db_IP.RefConfigFile.exists()
				&& !isMiddleWareIp)
		{
			// HAL file lists are gathered from RefComponent File elements only when the IP has no
			// RefConfigFile element and is not middleware or third-party software.
			IPType.MemberElement_RefComponent.MemberElement_RefComponent_Iterator iterator = (IPType.MemberElement_RefComponent.MemberElement_RefComponent_Iterator) config_db_IP.RefComponent
					.iterator();

			while (iterator.hasNext()) {
				RefComponentType currentRefComponent = iterator.next();
				RefComponentType.MemberElement_File.MemberElement_File_Iterator iteratorFile = (RefComponentType.MemberElement_File.MemberElement_File_Iterator) currentRefComponent.File
						.iterator();
				while (iteratorFile.hasNext()) {
					FileType currentFile = (FileType) iteratorFile.next();

					// A file is skipped only when the IP is known, the file has a Condition, and
					// that condition is non-empty and evaluates false with the IP's parser; an
					// empty condition or an unknown IP keeps the file.
					if (ip != null && currentFile.Condition.exists()
							&& (currentFile.Condition.getValue().isEmpty() || ip == null
									|| ip.parser.checkCondition(currentFile.Condition.getValue())) == false) {
						continue;
					}

					// Only categories "source" and "header" are collected; a file carrying any
					// ExcludedFromBuild attribute, even with value false, goes into neither list.
					if ((currentFile.Category.getValue().equals("source")) && (!currentFile.ExcludedFromBuild.exists())) {
						this.halSources.add(this.rootFolder + currentFile.Name.getValue());

					} else if ((currentFile.Category.getValue().equals("header")) && (!currentFile.ExcludedFromBuild.exists())){
						this.halHeaders.add(this.rootFolder + currentFile.Name.getValue());
					}

					// With ExcludedFromBuild true and rootFolder "Drivers/", file "x.c" is stored
					// as "Drivers/x.c" here, while CodeGenerator receives the bare name "x.c" with
					// its category.
					if (currentFile.ExcludedFromBuild.exists()) {
						if (currentFile.ExcludedFromBuild.getValue() ) {
							this.excludeFromBuildFiles.add(this.rootFolder + currentFile.Name.getValue());
							CodeGenerator.addFileToCompile(currentFile.ExcludedFromBuild.getValue(),currentFile.Name.getValue(),currentFile.Category.getValue());
							log.debug("currentFile.Name.getValue()," + currentFile.Name.getValue() + "CodeGenerator"
									+ CodeGenerator.getListOfExcludedFiles());
						}
					}
				}

				// Sub-component files follow the same condition, category and exclusion rules as
				// the component's own files.
				if (currentRefComponent.SubComponent.exists()) {

					SubComponentType currentSubComponentType = null;
					FileType currentFileType = null;
					Iterator subComponentIterator = currentRefComponent.SubComponent.iterator();

					while (subComponentIterator.hasNext()) {
						currentSubComponentType = (SubComponentType) subComponentIterator.next();

						Iterator fileIterator = currentSubComponentType.File.iterator();

						while (fileIterator.hasNext()) {

							currentFileType = (FileType) fileIterator.next();
							// Same filter as for component files: skip only a known IP with a
							// non-empty condition that evaluates false.
							if (ip != null && currentFileType.Condition.exists()
									&& (currentFileType.Condition.getValue().isEmpty() || ip == null
											|| ip.parser.checkCondition(currentFileType.Condition.getValue())) == false) {
								continue;
							}

							if ((currentFileType.Category.getValue().equals("source")) && (!currentFileType.ExcludedFromBuild.exists())) {
								this.halSources.add(this.rootFolder + currentFileType.Name.getValue());

							} else if ((currentFileType.Category.getValue().equals("header")) && (!currentFileType.ExcludedFromBuild.exists())){
								this.halHeaders.add(this.rootFolder + currentFileType.Name.getValue());

							}
							if (currentFileType.ExcludedFromBuild.exists()) {
								if (currentFileType.ExcludedFromBuild.getValue()) {
									this.excludeFromBuildFiles.add(this.rootFolder + currentFileType.Name.getValue());
									CodeGenerator.addFileToCompile(currentFileType.ExcludedFromBuild.getValue(), currentFileType.Name.getValue(), currentFileType.Category.getValue());
									log.debug("currentFile.Name.getValue()," + currentFileType.Name.getValue() + "CodeGenerator"
											+ CodeGenerator.getListOfExcludedFiles());
									
								}
							}
						}
					}
				}

			}
		}

		// Each RefConfig element becomes one Config, in document order, whether or not the file
		// scan above ran.
		List<Config> result = new ArrayList<Config>();

		Iterator iterator = config_db_IP.RefConfig.iterator();
		while (iterator.hasNext()) {

			RefConfigType currentConfig = (RefConfigType) iterator.next();
			
			// A Config without a Comment element gets an empty comment, not null.
			String configComments = "";

			if (currentConfig.Comment.exists()) {
				configComments = currentConfig.Comment.getValue();
			}

			// The call list and condition tree are resolved now, so LibMethod lookups and their
			// condition checks use the MCU state at construction time.
			Config newConfig = new Config(currentConfig.Name.getValue(), config_db_IP.Name.getValue(),
					getLibMethodList(config_db_IP, currentConfig), getConditions(config_db_IP, currentConfig),
					configComments);

			// Each optional list is set only when its element exists; otherwise the Config keeps
			// whatever default it has.
			if (currentConfig.ConfigFile.exists()) {
				newConfig.setConfigFileList(initConfigFileList(currentConfig));
			}
			if (currentConfig.Component.exists()) {
				newConfig.setComponentList(initComponentList(currentConfig));
			}
			if (currentConfig.BspComponent.exists()) {
				newConfig.setBspComponentList(initBspComponentList(currentConfig));
			}
			if (currentConfig.ImplementCallBack.exists()) {

				newConfig.setMspCallBackList(initMspCallBackList(currentConfig));
			}
			if (currentConfig.Defines.exists()) {
				newConfig.setDefineList(initDefineList(currentConfig));
			}
	
			result.add(newConfig);
		}

		return result;
	}

	/**
	 * Each CallLibMethod under the RefConfig is resolved through initLibMethod and kept in
	 * document order; an entry may be null only if initLibMethod returns null.
	 */
	public List<LibMethod> getLibMethodList(IPType config_db, RefConfigType refConfigType) {
		List<LibMethod> result = new ArrayList<LibMethod>();

		Iterator iterator = refConfigType.CallLibMethod.iterator();

		while (iterator.hasNext()) {
			CallLibMethodType refMethodName = (CallLibMethodType) iterator.next();
			LibMethod libMethod = initLibMethod(refMethodName, config_db);
			result.add(libMethod);
		}

		return result;
	}

	/**
	 * Same resolution as the RefConfig overload, applied to the calls directly under an IF
	 * condition.
	 */
	public List<LibMethod> getLibMethodList(IPType config_db,
			IFConditionType conditionType) {
		List<LibMethod> result = new ArrayList<LibMethod>();

		Iterator iterator = conditionType.CallLibMethod.iterator();

		while (iterator.hasNext()) {
			CallLibMethodType refMethodName = (CallLibMethodType) iterator.next();
			LibMethod libMethod = initLibMethod(refMethodName, config_db);
			result.add(libMethod);
		}

		return result;
	}

	/**
	 * Same resolution, applied to the calls directly under an Else element.
	 */
	public List<LibMethod> getLibMethodList(IPType config_db, ElseType elseType) {
		List<LibMethod> result = new ArrayList<LibMethod>();

		Iterator iterator = elseType.CallLibMethod.iterator();

		while (iterator.hasNext()) {
			CallLibMethodType refMethodName = (CallLibMethodType) iterator.next();
			LibMethod libMethod = initLibMethod(refMethodName, config_db);
			result.add(libMethod);
		}

		return result;
	}

	/**
	 * Builds the method in layers: a HAL or LL base, then call-site attributes, then arguments,
	 * comment and flags from the matching LibMethod definition, then nested calls found in
	 * MethodArg.
	 */
	public LibMethod initLibMethod(CallLibMethodType refMethodName, IPType config_db) {
		LibMethod currentMethod = null;

		// Resolved before anything else so that its conditional variant is chosen once; it is null
		// when no definition matches.
		LibMethodType refMethodType = getLibMethod(refMethodName.Name.getValue(), config_db);

		// The layer is chosen from the file name: a path ending in "_Configs.xml" yields a HAL
		// method and any other path yields LL, independent of the driver field.
		if (this.xmlPath.endsWith("_Configs.xml")) {
			currentMethod = new LibMethod("HAL", refMethodName.Name.getValue(), "", false, "KO", null, null, null,
					"false", "true", true, LibMethod.OsCallType.NONE, true);
		} else {
			currentMethod = new LibMethod("LL", refMethodName.Name.getValue(),
					"", false, "KO", null, null, null, "false", "false", true, LibMethod.OsCallType.NONE, true);
		}

		// Any exception while enriching the method is logged and the method built so far is
		// returned.
		try {

			// Type is taken from the call site; the values "HardCode" and "Template" (any case)
			// skip argument processing below.
			if (refMethodName.Type.exists()) {
				String text = refMethodName.Type .getValue();
				currentMethod.setType(text);
			}

			if (refMethodName.HardCode.exists()) {
				// Only the first HardCode child is used.
				String text = refMethodName.HardCode.first().Text.getValue();
				currentMethod.setHardCode(new HardCode(text));
			}

			if (refMethodName.callMethod.exists()) {
				boolean _callMethod = refMethodName.callMethod.getValue();

				currentMethod.setCallMethod(_callMethod);
			}

			if (refMethodName.IPInitMethod.exists()) {
				String text = refMethodName.IPInitMethod.getValue();
				// Only the exact string "true" enables the flag; "TRUE" or "yes" leave it false.
				currentMethod.setIpInitMethod(text.equals("true"));
			}

			if (refMethodName.Phase.exists()) {
				currentMethod.setOsCall(refMethodName.Phase.getValue());
			}

			// Hardcoded lib method doesn't have argument lists
			if (!((currentMethod.getType().equalsIgnoreCase("HardCode"))
					|| (currentMethod.getType().equalsIgnoreCase("Template")))) {
				// Arguments come from the LibMethod definition and are renamed or forced by the
				// call's MethodArg entries; a null result leaves the method's existing argument
				// list untouched.
				List<Argument> arguments = initArgumentList(refMethodType, refMethodName,config_db);

				if (arguments != null) {
					currentMethod.setArguments(arguments);
				}
				String comment = "";

				// The comment comes from the definition, not the call site, and is left empty when
				// the definition lacks one.
				if (refMethodType != null && refMethodType.Comment.exists()) {
					comment = refMethodType.Comment.getValue();
				} else {
					if (refMethodType == null) {
						log.error("ERROR: LobMethod: " + refMethodName.Name.getValue()
								+ " Not found");
					}
				}

				boolean optimizable = false;

				// Optimizable defaults to false when the attribute is missing or the definition
				// cannot be read.
				try {
					optimizable = refMethodType.Optimizable.getValue();
				} catch (Exception e) {
					optimizable = false;
				}

				currentMethod.setComment(comment);
				currentMethod.setOptimizale(optimizable);

				// Parse isCallBackMethod
				if (refMethodType.isCallBackMethod.exists()) {
					// The callback flag can only be raised to "true" here; a false attribute
					// leaves the value set by the constructor.
					boolean isCallBackMethod = refMethodType.isCallBackMethod.getValue();
					if (isCallBackMethod) {
						currentMethod.setCallBackMethod("true");
					}
				}

				// An explicit ReturnHAL on the call wins; otherwise driver "HAL" gives "true" and
				// every other driver gives "false".
				if (refMethodName.ReturnHAL.exists()) {
					currentMethod.setReturnHAL(refMethodName.ReturnHAL.getValue());
				} else {
					if (this.driver.equals("HAL")) {
						currentMethod.setReturnHAL("true");
					} else {
						currentMethod.setReturnHAL("false");
					}
				}
				if (refMethodName.ReturnStatement.exists()) {
					// Only the first ReturnStatement element is used, with its Statement and Text
					// pair.
					String statement = refMethodName.ReturnStatement.first().Statement.getValue();
					String text = refMethodName.ReturnStatement.first().Text.getValue();

					currentMethod.setReturnStatements(new ReturnStatement(statement, text));
				}
				
				
				// Calls nested inside MethodArg elements are resolved recursively and attached as
				// sub-methods, so recursion depth follows the XML nesting.
				if (refMethodName.MethodArg.exists()) {
					CallLibMethodType subCallMethod = null;
					Iterator subMIt = null;
					for(MethodArgType tmpArg : refMethodName.MethodArg) {
						if (tmpArg.CallLibMethod.exists()) {
							 subMIt = tmpArg.CallLibMethod.iterator();
							 while(subMIt.hasNext()) {
								subCallMethod = (CallLibMethodType)subMIt.next();
								currentMethod.addSubLibMethod(initLibMethod(subCallMethod, config_db)); 
							 }
						}
					}
					
					
				}
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return currentMethod;
	}

	/**
	 * Builds a lighter method used as an argument: HAL or LL comes from CodeGenerator's driver for
	 * this IP, and only Type and HardCode are applied, with no arguments, comment or ReturnHAL.
	 */
	public LibMethod initLibMethodAsArgument(CallLibMethodType refMethodName, IPType config_db) {
		LibMethod currentMethod = null;

		if (CodeGenerator.getDriverToBeUsed(this.ipName).equals("HAL")) {
			currentMethod = new LibMethod("HAL", refMethodName.Name.getValue(), "", false, "KO", null, null, null,
					"false", "true", true, LibMethod.OsCallType.NONE, true);
		} else {
			currentMethod = new LibMethod("LL", refMethodName.Name.getValue(),
					"", false, "KO", null, null, null, "false", "false", true, LibMethod.OsCallType.NONE, true);
		}

		if (refMethodName.Type.exists()) {
			String text = refMethodName.Type.getValue();

			currentMethod.setType(text);
		}

		if (refMethodName.HardCode.exists()) {
			String text = refMethodName.HardCode.first().Text.getValue();
			currentMethod.setHardCode(new HardCode(text));
		}
		return currentMethod;
	}

	/**
	 * Turns each direct IFCondition child of a RefConfig into a condition tree through
	 * initCondition, in document order.
	 */
	public List<IFCondition> getConditions(IPType config_db, RefConfigType config) {

		List<IFCondition> conditions = new ArrayList<IFCondition>();
		IFCondition condition = null;
		Iterator iterator = config.IFCondition.iterator();

		while (iterator.hasNext()) {

			IFConditionType iFCondition = (IFConditionType) iterator.next();

			condition = initCondition(config_db, iFCondition);

			conditions.add(condition);
		}

		return conditions;
	}

	/**
	 * Same as the RefConfig overload, for the IFCondition children of an Else element.
	 */
	public List<IFCondition> getConditions(IPType config_db, ElseType elseType) {
		List<IFCondition> conditions = new ArrayList<IFCondition>();
		IFCondition condition = null;
		Iterator iterator = elseType.IFCondition.iterator();

		while (iterator.hasNext()) {

			IFConditionType iFCondition = (IFConditionType) iterator.next();

			condition = initCondition(config_db, iFCondition);

			conditions.add(condition);
		}

		return conditions;
	}

	/**
	 * Same again, for IFCondition children nested in another IFCondition.
	 */
	public List<IFCondition> getConditions(IPType config_db,
			IFConditionType ifConditonType) {
		List<IFCondition> conditions = new ArrayList<IFCondition>();
		IFCondition condition = null;
		Iterator iterator = ifConditonType.IFCondition.iterator();

		while (iterator.hasNext()) {

			IFConditionType iFCondition = (IFConditionType) iterator.next();

			condition = initCondition(config_db, iFCondition);

			conditions.add(condition);
		}

		return conditions;
	}

	/**
	 * Builds one condition node: its expression, diagnostic, Else branch, calls and nested
	 * conditions, recursing through getConditions and itself.
	 */
	public IFCondition initCondition(IPType config_db, IFConditionType iFCondition) {

		String expression = "";
		String diagnostic = "";
		IFCondition condition = null;

		// The IFCondition object exists only when an Expression is present; the later steps attach
		// to that object.
		if (iFCondition.Expression.exists()) {
			expression = iFCondition.Expression.getValue();
			condition = new IFCondition(expression);

		}

		// The diagnostic is attached only when the condition was created.
		if (iFCondition.Diagnostic.exists() && condition != null) {
			diagnostic = iFCondition.Diagnostic.getValue();

			condition.setDiagnostic(diagnostic);
		}

		// Only the first Else2 element is used; its own nested conditions and calls are resolved
		// the same way as the IF branch.
		if (iFCondition.Else2.exists()) {
			Else else2 = new Else(getConditions(config_db, iFCondition.Else2.first()),
					getLibMethodList(config_db, iFCondition.Else2.first()));
			condition.setElse(else2);
		}

		if (iFCondition.CallLibMethod.exists()) {
			// The cast holds because getLibMethodList always builds an ArrayList.
			condition.setLibMethods((ArrayList<LibMethod>) getLibMethodList(config_db, iFCondition));
		}

		// Recursive call
		if (iFCondition.IFCondition.exists()) {
			// Each nested IFCondition is built recursively; the list is attached only when it is
			// non-empty.
			IFConditionType ifCond = null;
			List<IFCondition> conditionList = new ArrayList<IFCondition>();
			Iterator condIT = iFCondition.IFCondition.iterator();
			while (condIT.hasNext()) {
				ifCond = (IFConditionType) condIT.next();
				conditionList.add(initCondition(config_db, ifCond));
			}
			if (!conditionList.isEmpty()) {
				condition.setConditions(conditionList);
			}
		}

		return condition;
	}

	/**
	 * Collects the Name of each ConfigFile element in document order; duplicates are kept.
	 */
	public List<String> initConfigFileList(RefConfigType config) {

		List<String> result = new ArrayList<String>();
		Iterator iterator = config.ConfigFile.iterator();

		while (iterator.hasNext()) {
			ConfigFileType configFile = (ConfigFileType) iterator.next();

			String currentConfigFile = configFile.Name.getValue();
			result.add(currentConfigFile);
		}
		return result;
	}

	/**
	 * Type defaults to "Cdefine" and value to "" when absent; a Condition is stored as an
	 * unevaluated string on the Variable.
	 */
	public List<Variable> initDefineList(RefConfigType config) {

		List<Variable> result = new ArrayList<Variable>();
		Variable currentDefine = null;

		Iterator iterator = config.Defines.iterator();

		while (iterator.hasNext()) {
			DefinesType define = (DefinesType) iterator.next();

			String type = "Cdefine";
			if (define.Type.exists()) {
				type = define.Type.getValue();
			}

			String value = "";
			if (define.Value2.exists()) {
				value = define.Value2.getValue();

			}
			currentDefine = new Variable(define.Name.getValue(), value, type);

			if (define.Condition.exists()) {
				currentDefine.setCondition(define.Condition.getValue());
			}
			result.add(currentDefine);
		}
		return result;
	}

	/**
	 * Collects component names in document order without checking them against the document's
	 * RefComponent list.
	 */
	public List<String> initComponentList(RefConfigType config) {

		List<String> result = new ArrayList<String>();
		Iterator iterator = config.Component.iterator();

		while (iterator.hasNext()) {
			ComponentType component = (ComponentType) iterator.next();

			String currentConfigFile = component.Name.getValue();
			result.add(currentConfigFile);
		}
		return result;
	}

	/**
	 * Collects BSP component names in document order.
	 */
	public List<String> initBspComponentList(RefConfigType config) {

		List<String> result = new ArrayList<String>();
		Iterator iterator = config.BspComponent.iterator();

		while (iterator.hasNext()) {
			BspComponentType bspComponent = (BspComponentType) iterator.next();

			String currentConfigFile = bspComponent.Name.getValue();
			result.add(currentConfigFile);
		}
		return result;
	}

	/**
	 * Collects ImplementCallBack names in document order.
	 */
	public List<String> initMspCallBackList(RefConfigType config) {

		List<String> result = new ArrayList<String>();
		Iterator iterator = config.ImplementCallBack.iterator();
		while (iterator.hasNext()) {
			ImplementCallBackType mspCallBack = (ImplementCallBackType) iterator.next();

			String currentConfigFile = mspCallBack.Name.getValue();
			result.add(currentConfigFile);
		}
		return result;

	}

	/**
	 * Returns the first LibMethod whose name matches and that either has no Condition or whose
	 * first Condition expression holds per the MCU-wide parser. For example, with two definitions
	 * of the same name where the first condition is false and the second has none, the second is
	 * returned; null means no match.
	 */
	public LibMethodType getLibMethod(String callLibMethodName, IPType config_db) {
		LibMethodType result = null;
		LogicalParser parser = MxSystem.getMxMcu().getParser();

		Iterator<LibMethodType> iterator = config_db.LibMethod.iterator();
		while (iterator.hasNext()) {
			LibMethodType currentMethod = iterator.next();

			if (currentMethod.Name.getValue().equals(callLibMethodName)) {
				if (currentMethod.Condition.exists()) {
					if (parser.checkCondition(currentMethod.Condition.first().Expression.getValue())) {
						return currentMethod;
					}
				} else {
					return currentMethod;
				}
			}
		}
		return result;
	}

	/**
	 * Returns only the direct children of the argument, or null when it has none.
	 */
	public List<ArgumentType> getSubArgumentsTypes(ArgumentType argument) {

		List<ArgumentType> result = null;

		if (argument.Argument.exists()) {
			result = new ArrayList<ArgumentType>();

			ArgumentType.MemberElement_Argument.MemberElement_Argument_Iterator iterator = (ArgumentType.MemberElement_Argument.MemberElement_Argument_Iterator) argument.Argument
					.iterator();

			while (iterator.hasNext()) {
				result.add((ArgumentType) iterator.next());
			}
		}

		return result;
	}

	/**
	 * Flattens two levels: each top-level argument is followed by its direct children, so deeper
	 * descendants are not included. Returns null when the method has no arguments.
	 */
	public List<ArgumentType> getAllLibMethodArguments(LibMethodType method) {
		List<ArgumentType> result = null;

		if (method.Argument.exists()) {
			result = new ArrayList<ArgumentType>();

			LibMethodType.MemberElement_Argument.MemberElement_Argument_Iterator iterator = (LibMethodType.MemberElement_Argument.MemberElement_Argument_Iterator) method.Argument
					.iterator();

			while (iterator.hasNext()) {
				ArgumentType tmp = iterator.next();

				result.add(tmp);
				List<ArgumentType> subArgs = getSubArgumentsTypes(tmp);
				if (subArgs != null) {
					result.addAll(subArgs);
				}
			}
		}

		return result;
	}

	
	/**
	 * Applies the call site's MethodArg entries to one argument tree. An entry matches by the
	 * argument's name, its parameter name, or the dotted path matchName; for example, child "Mode"
	 * under parent "Init" also matches "Init.Mode". Every matching entry is applied in order, so a
	 * later one overrides an earlier one.
	 */
	void getParamName(Argument currentArgument, CallLibMethodType callMethod, String strMatch, IPType config_db) {

		String matchName = currentArgument.getName();

		// The dotted prefix is the parent's full matchName, so paths grow one level per recursion,
		// for example "A.B.C".
		if (strMatch != null) {
			matchName = strMatch + "." + currentArgument.getName();
		}
		// Leaf arguments take a forced value and then either a ParameterName or a nested library
		// call as their reference.
		if (currentArgument.getArgument() == null) {
			if (callMethod.MethodArg.exists()) {
				Iterator it = callMethod.MethodArg.iterator();
				while (it.hasNext()) {
					MethodArgType tmpMethodArg = (MethodArgType) it.next();

					if ((tmpMethodArg.Name.getValue().equals(currentArgument.getName()))
							|| (tmpMethodArg.Name.getValue().equals(currentArgument.getParameterName()))
							|| (tmpMethodArg.Name.getValue().equals(matchName))) {
						if (tmpMethodArg.FValue.exists()) {
							currentArgument.setForcedValue(tmpMethodArg.FValue.getValue());
						}
						if (tmpMethodArg.ParameterName.exists()) {
							currentArgument.setParameterName(tmpMethodArg.ParameterName.getValue());
						} else if (tmpMethodArg.CallLibMethod.exists()) { // parse call lib method as argument
							CallLibMethodType method = tmpMethodArg.CallLibMethod.first(); 
							currentArgument.setParameterName(method.Name.getValue());
							currentArgument.setArgumentReference("LibMethod");
							currentArgument.setRefMethod(initLibMethod(method,config_db));
						}					
					}
				}
			}
		} else {
			if (callMethod.MethodArg.exists()) {
				Iterator it = callMethod.MethodArg.iterator();
				while (it.hasNext()) {
					MethodArgType tmpMethodArg = (MethodArgType) it.next();

					if ((tmpMethodArg.Name.getValue().equals(currentArgument.getName()))
							|| (tmpMethodArg.Name.getValue().equals(currentArgument.getParameterName()))
							|| (tmpMethodArg.Name.getValue().equals(matchName))) {

						// For a composite argument the matching entry replaces the argument's
						// name, not its parameter name, before its children are processed.
						currentArgument.setName(tmpMethodArg.ParameterName.getValue());

						if (tmpMethodArg.FValue.exists()) {
							currentArgument.setForcedValue(tmpMethodArg.FValue.getValue());
						}
					}
				}
			}
			// Children are matched with this argument's matchName as their prefix, so nested
			// MethodArg names must use the full dotted path or the child's own name.
			Iterator<Argument> argIt = currentArgument.getArgument().iterator();
			while (argIt.hasNext()) {
				getParamName(argIt.next(), callMethod, matchName, config_db);

			}
		}

	}

	/**
	 * Wraps each Argument of the definition and applies the call's MethodArg overrides. Returns
	 * null when the definition is null or has no arguments, so callers must not assume a list.
	 */
	public List<Argument> initArgumentList(LibMethodType method,
			CallLibMethodType callMethod, IPType config_db) {

		List<Argument> result = null;
		try {
			if (method != null) {
				if (method.Argument.exists()) {
					Iterator<ArgumentType> iterator = method.Argument.iterator();
					while (iterator.hasNext()) {
						ArgumentType refArgument = iterator.next();
						refArgument.Name.getValue();

						Argument currentArgument = new Argument(refArgument);

						// Retrieve parameter name
						if (callMethod.MethodArg.exists()) {
							// Call sites without MethodArg keep the definition's default names and
							// values.
							getParamName(currentArgument, callMethod, null, config_db);
						}

						if (result == null) {
							result = new ArrayList<Argument>();
						}
						result.add(currentArgument);

					}
				}
			}
			if (method == null) {
				log.error("ERROR InitLibMethod : missing LibMethod ");
			}
		} 	catch (NullPointerException e) {
				log.info( "Empty LibMethod : " + method.Name.getValue());

		}
					
		return result;
	}

	private IP_Configs2 loadConfigDocument(String configFileName) throws DbException {
		try {
			return IP_Configs2.loadFromFile(configFileName);
		} catch (Exception e) {

			// For this exception the cause holds the real parser error and supplies the message
			// detail.
			if (e instanceof SourceInstanceUnavailableException) {

				String lineNumber = "";
				String columnNumber = "";
				String cause = "";

				if (e.getCause() != null) {

					if (e.getCause() instanceof SAXParseException) {
						SAXParseException parseException = (SAXParseException) e.getCause();
						lineNumber = "line " + parseException.getLineNumber() + ": ";
						columnNumber = "column " + parseException.getColumnNumber() + ": ";
					}

					cause = e.getCause().getMessage();
				}

				throw new DbException(e, "Internal exception in loadDocument: " + lineNumber + columnNumber + cause);
			}

			// An existing DbException is rethrown unchanged instead of being wrapped a second
			// time.
			if (!(e instanceof DbException)) {
				throw new DbException(e, "Internal exception in loadDocument.");
			} else {
				throw (DbException) e;
			}
		}
	}

	public String getIpName() {
		return ipName;
	}

	public void setIpName(String ipName) {
		this.ipName = ipName;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public String getXmlPath() {
		return xmlPath;
	}

	public void setXmlPath(String xmlPath) {
		this.xmlPath = xmlPath;
	}

	public List<Config> getConfigList() {
		return configList;
	}

	/**
	 * Linear search returning the first Config with an equal name, or null when none matches.
	 */
	public Config getConfig(String config) {

		Config result = null;
		Iterator<Config> it = configList.iterator();
		while (it.hasNext()) {
			Config tmp = it.next();
			if (tmp.getName().equals(config)) {
				result = tmp;
				break;
			}
		}
		return result;
	}

	public void setConfigList(List<Config> configList) {
		this.configList = configList;
	}

	public List<String> getIncludeFiles() {
		return includeFiles;
	}

	public void setIncludeFiles(List<String> includeFiles) {
		this.includeFiles = includeFiles;
	}

	/**
	 * Turns each RefComponent element into a RefComponent with its class, group and version,
	 * optional metadata, its own files and its sub-components. Every file is wrapped as an MwFile
	 * tagged with this IP's name.
	 */
	private void buildRefComponentList() {

		IPType config_db = this.configDocument.IP.first();

		if (config_db.RefComponent.exists()) {

			refComponentList = new ArrayList<RefComponent>();
			RefComponentType currentRefComponentType = null;

			IPType.MemberElement_RefComponent.MemberElement_RefComponent_Iterator iterator = (IPType.MemberElement_RefComponent.MemberElement_RefComponent_Iterator) config_db.RefComponent
					.iterator();
			while (iterator.hasNext()) {

				currentRefComponentType = iterator.next();

				String cClass = currentRefComponentType.Cclass.getValue();
				String cGroup = currentRefComponentType.Cgroup.getValue();
				String cVersion = currentRefComponentType.Cversion.getValue();
				RefComponent newRefComponent = new RefComponent(cClass, cGroup, cVersion);

				if (currentRefComponentType.maxInstances.exists()) {
					// Parsed with Integer.parseInt, so a non-numeric value throws
					// NumberFormatException out of the constructor.
					int maxInstances = Integer.parseInt(currentRefComponentType.maxInstances.getValue());
					newRefComponent.setMaxInstances(maxInstances);
				}
				if (currentRefComponentType.Description.exists()) {
					String description = currentRefComponentType.Description.getValue();
					newRefComponent.setDescription(description);
				}
				if (currentRefComponentType.Vendor.exists()) {
					String vendor = currentRefComponentType.Vendor.getValue();
					newRefComponent.setVendor(vendor);
				}
				if (currentRefComponentType.Url.exists()) {
					String url = currentRefComponentType.Url.getValue();
					newRefComponent.setUrl(url);
				}
				if (currentRefComponentType.Licence.exists()) {
					String licence = currentRefComponentType.Licence.getValue();
					newRefComponent.setUrl(licence);
				}

				// Unlike the HAL lists, these MwFile lists keep every file, with no condition or
				// exclusion filtering.
				if (currentRefComponentType.File.exists()) {

					List<MwFile> mwFileList = new ArrayList<MwFile>();
					Iterator fileIterator = currentRefComponentType.File.iterator();
					FileType currentFileType = null;
					MwFile file = null;

					while (fileIterator.hasNext()) {
						currentFileType = (FileType) fileIterator.next();
						file = new MwFile(currentFileType);
						file.setIpName(ipName);
						mwFileList.add(file);
					}

					newRefComponent.setFiles(mwFileList);
				}

				// Each sub-component keeps its Csub name and file list; variant, version,
				// description and module name are set only when present.
				if (currentRefComponentType.SubComponent.exists()) {

					List<SubComponent> subComponentsList = new ArrayList<SubComponent>();

					SubComponentType currentSubComponentType = null;

					Iterator subComponentIterator = currentRefComponentType.SubComponent.iterator();
					while (subComponentIterator.hasNext()) {

						currentSubComponentType = (SubComponentType) subComponentIterator.next();

						String cSub = currentSubComponentType.Csub.getValue();
						List<MwFile> mwFileList = new ArrayList<MwFile>();
						Iterator fileIterator = currentSubComponentType.File.iterator();
						FileType currentFileType = null;
						MwFile file = null;

						while (fileIterator.hasNext()) {
							currentFileType = (FileType) fileIterator.next();
							file = new MwFile(currentFileType);
							file.setIpName(ipName);
							mwFileList.add(file);
						}

						SubComponent currentSubComponent = new SubComponent(cSub, mwFileList);

						if (currentSubComponentType.Cvariant.exists()) {
							String cVariant = currentSubComponentType.Cvariant.getValue();
							currentSubComponent.setcVariant(cVariant);
						}

						if (currentSubComponentType.Cversion.exists()) {
							String cVersion1 = currentSubComponentType.Cversion.getValue();
							currentSubComponent.setcVersion(cVersion1);
						}

						if (currentSubComponentType.Description.exists()) {
							String description = currentSubComponentType.Description.getValue();
							currentSubComponent.setDescription(description);
						}

						if (currentSubComponentType.ModuleName.exists()) {
							String moduleName = currentSubComponentType.ModuleName.getValue();
							currentSubComponent.setModuleName(moduleName);
						}
						subComponentsList.add(currentSubComponent);
					}
					newRefComponent.setSubComponents(subComponentsList);
				}
				refComponentList.add(newRefComponent);
			}

		}
		
	}

	/**
	 * Turns each RefConfigFile element into a RefConfigFile holding its name, template path, first
	 * file and arguments. Arguments are wrapped as declared, with no call-site matching.
	 */
	private void buildRefConfigFiles() {

		IPType config_db = this.configDocument.IP.first();
		if (config_db.RefConfigFile.exists()) {

			String template;
			// Looked up once per call and prefixed to every template name; for example directory
			// "tpl/" and template "a.ftl" give "tpl/a.ftl".
			String templateDirectory = MxSystem.getMxMcu().getTemplatePath(this.ipName);

			refConfigFileList = new ArrayList<RefConfigFile>();
			RefConfigFileType currentConfigFileType = null;
			IPType.MemberElement_RefConfigFile.MemberElement_RefConfigFile_Iterator iterator = (IPType.MemberElement_RefConfigFile.MemberElement_RefConfigFile_Iterator) config_db.RefConfigFile
					.iterator();

			while (iterator.hasNext()) {
				currentConfigFileType = iterator.next();

				// Only the first File child is used; at(0) needs each RefConfigFile to contain at
				// least one File.
				FileType currentFileType = currentConfigFileType.File.at(0);
				MwFile file = new MwFile(currentFileType);
				file.setIpName(ipName);

				List<Argument> argumentsList = new ArrayList<Argument>();
				ArgumentType arg = null;
				Argument currentArgument = null;
				RefConfigFileType.MemberElement_Argument.MemberElement_Argument_Iterator argumentIterator = (RefConfigFileType.MemberElement_Argument.MemberElement_Argument_Iterator) currentConfigFileType.Argument
						.iterator();

				while (argumentIterator.hasNext()) {
					arg = (ArgumentType) argumentIterator.next();
					currentArgument = new Argument(arg);
					argumentsList.add(currentArgument);
				}

				String name = currentConfigFileType.Name.getValue();
				template = "";
				// A RefConfigFile without a Template element gets an empty template path, not the
				// bare directory.
				if (currentConfigFileType.Template.exists()) {
					template = templateDirectory + currentConfigFileType.Template.getValue();
				}
				RefConfigFile newRefConfigFile = new RefConfigFile(name, template, file, argumentsList);
				if (currentConfigFileType.destinationFolder.exists()) {
					newRefConfigFile.setDestinationFolder(currentConfigFileType.destinationFolder.getValue());
				}

				// RefConfig Description tag
				String description = "empty";
				// The description is set only when the Description element exists.
				if (currentConfigFileType.Description.exists()) {
					description = currentConfigFileType.Description.getValue();
					newRefConfigFile.setDescription(description);
				}

				refConfigFileList.add(newRefConfigFile);
			}
		}
	}

	public List<RefConfigFile> getRefConfigFileList() {
		return refConfigFileList;
	}

	public void setRefConfigFileList(List<RefConfigFile> refConfigFileList) {
		this.refConfigFileList = refConfigFileList;
	}

	/**
	 * Lists the names of all LibMethod definitions in document order, with duplicates and without
	 * evaluating their conditions, and needs a loaded document.
	 */
	public List<String> getLibMethodList() {
		this.libMethodList = new ArrayList<String>();
		IPType config_db = this.configDocument.IP.first();
		Iterator<LibMethodType>  iterator = config_db.LibMethod.iterator();
		while (iterator.hasNext()) {
			LibMethodType tmp = iterator.next();
			this.libMethodList.add(tmp.Name.getValue());
		}
		return this.libMethodList;
	}

}
