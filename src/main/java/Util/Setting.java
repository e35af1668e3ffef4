/*
 * Holds project-generation settings as plain fields and exposes each through a getter and setter
 * pair, with no logic beyond storing and returning references. Every field starts as null, because
 * no initializer or constructor sets any, so a getter returns null until its setter has run.
 * Setters keep the caller's object itself and getters hand back that same object, so all holders
 * of a map share one live structure, and an edit made through any of them is seen by all. Most
 * settings are nested maps keyed by String, and each level is read with ordinary Map lookups that
 * yield null for absent keys.
 */
package Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import project.IGroup;

public class Setting implements ISetting {

	/**
	 * The four plain String settings; unlike the maps below, they hold a single value each and are
	 * read and written as whole strings.
	 */
	protected String workspaceType;
	protected String projectStructure;
	protected String workspacePath;
	protected String trustzone;
	/**
	 * These two fields are declared as HashMap rather than Map, so their getters and setters also
	 * expose HashMap; widening the field type would change those public signatures.
	 */
	protected HashMap<String, HashMap<String, String>> cmsisPathMap;
	protected HashMap<String, HashMap<String, String>> halDriverPathMap;
	/**
	 * Vector of names with no key, the one list-valued setting that is not nested inside a map.
	 */
	protected Vector<String> projects;
	protected Map<String, Map<String, String>> language;
	protected Map<String, Map<String, String>> compiler;
	/**
	 * Single-level maps from String to String, unlike most fields, which add a second level of
	 * keys below the outer one.
	 */
	protected Map<String, String> projectNature;
	protected Map<String, String> secure;
	protected Map<String, String> dualAsSingleMap;

	/**
	 * Field named groupes, reached through getGroupes and setGroups; each key maps to a Vector of
	 * IGroup objects.
	 */
	protected Map<String, Vector<IGroup>> groupes;
	/**
	 * Three levels of String keys ending in a Vector; a lookup must check for null at each level,
	 * because a missing key at any depth yields null from Map.get.
	 */
	protected Map<String, Map<String, Map<String, Vector<String>>>> sourceEntriesMap;
	/**
	 * These two maps share one shape, a key to a Vector of strings, and are set and read as whole
	 * maps.
	 */
	protected Map<String, Vector<String>> filesToRemove;
	protected Map<String, Vector<String>> sourceEntriesToRemove;
	/**
	 * Name used as it stands; reached through getSmaklinkerfilepath and setSmaklinkerfilepath.
	 */
	protected Map<String, Map<String, String>> smaklinkerfilepath;
	protected Map<String, Vector<String>> configs;
	protected Map<String, Map<String, String>> deviceMap;
	protected Map<String, Map<String, String>> mainSourceRepoMap;
	protected Map<String, Map<String, String>> cpuCoreMap;
	protected Map<String, Map<String, String>> bootModeMap;
	protected Map<String, Map<String, String>> cpuClockMap;
	protected Map<String, Map<String, String>> exePathMap;
	protected Map<String, Map<String, String>> secure_nsclibPathMap;
	/**
	 * The inner level is declared as HashMap, so anything passed to setStartupFiles or setmacFiles
	 * must use HashMap at that depth, not just any Map.
	 */
	protected Map<String, HashMap<String, Vector<String>>> startupFilesMap;
	/**
	 * Field name starts with capitals, but its accessors are getmacFiles and setmacFiles, both
	 * lower case.
	 */
	protected Map<String, HashMap<String, Vector<String>>> MACFilesMap;
	protected Map<String, Map<String, String>> reInitLinker;
	protected Map<String, Map<String, String>> forceLinkerUpdate;
	protected Map<String, Map<String, String>> removeIsrVector;
	protected Map<String, Map<String, String>> bootInfo;
	protected Map<String, Map<String, String>> ota;
	protected Map<String, Map<String, String>> openAmp;
	/**
	 * The two inner levels are LinkedHashMap, so iterating them yields entries in insertion order;
	 * a caller building this value fixes the order in which regions and their entries are later
	 * walked.
	 */
	protected Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> memoryRegionsMap;
	/**
	 * Three levels of String keys ending in a String value.
	 */
	protected Map<String, Map<String, Map<String, String>>> memoryUpdateInfoMap;
	protected Map<String, HashMap<String, Vector<String>>> linkerFilesMap;
	protected Map<String, Map<String, String>> memoryAccessInterfaceMap;
	protected Map<String, Map<String, Vector<String>>> linkAdditionalLibsMap;
	protected Map<String, Map<String, String>> trustZoneLibName;
	protected Map<String, Map<String, String>> boardMap;
	protected Map<String, Map<String, String>> heapSizeMap;
	protected Map<String, Map<String, String>> stackSizeMap;
	protected Map<String, Map<String, String>> debugProbeMap;
	protected Map<String, Map<String, String>> flasherMap;

	/**
	 * Define and include lists per key; each has a matching ...ToRemove field below with the same
	 * nesting, so code that pairs an add map with its remove map can walk both with the same keys.
	 */
	protected Map<String, Map<String, String>> optimizationMap;
	protected Map<String, Map<String, Vector<String>>> aDefinesMap;
	protected Map<String, Map<String, Vector<String>>> cDefinesMap;
	protected Map<String, Map<String, Vector<String>>> aIncludesMap;
	protected Map<String, Map<String, Vector<String>>> cIncludesMap;
	protected Map<String, Map<String, Vector<String>>> lDefinesMap;

	/**
	 * Uses the suffix ByConfig while its siblings use Map; its accessors are still
	 * getADefinesToRemove and setADefinesToRemove.
	 */
	protected Map<String, Map<String, Vector<String>>> aDefinesToRemoveByconfig;
	protected Map<String, Map<String, Vector<String>>> cDefinesToRemoveMap;
	protected Map<String, Map<String, Vector<String>>> aIncludesToRemoveMap;
	protected Map<String, Map<String, Vector<String>>> cIncludesToRemoveMap;
	protected Map<String, Map<String, Vector<String>>> lDefinesToRemoveMap;

	/**
	 * Field name as spelled here differs from its accessors getThreadSafeStrategy and
	 * setThreadSafeStrategy, so a search for the accessor name will not find the field.
	 */
	protected Map<String, Map<String, String>> threaSafeStrategyMap;
	/**
	 * The three file maps keep HashMap at the inner level, which setters require of their
	 * arguments.
	 */
	protected Map<String, HashMap<String, String>> threadSafeIDECFileMap;
	protected Map<String, HashMap<String, String>> threadSafeIDEHFileMap;
	protected Map<String, HashMap<String, String>> threadSafeUserIncHFileMap;

	/**
	 * Command strings under two String keys; getters and setters here use this. explicitly, with
	 * the same effect as the bare field name.
	 */
	protected Map<String, Map<String, String>> preBuildCmdMap;
	protected Map<String, Map<String, String>> postBuildCmdMap;
	/**
	 * The only build map with three String levels, ending in a String.
	 */
	protected Map<String, Map<String, Map<String, String>>> linkOptionsMap;
	protected Map<String, Map<String, String>> customLinkerMap;

	/**
	 * Output settings: type and name use two levels, directory uses three, and the convertor ends
	 * in a Vector of strings.
	 */
	protected Map<String, Map<String, String>> outputTypeMap;
	protected Map<String, Map<String, String>> outputNameMap;
	protected Map<String, Map<String, Map<String, String>>> outputDirectoryMap;
	protected Map<String, Map<String, Vector<String>>> outputConvertorMap;

	/**
	 * Returns null until setWorkspaceType has been called.
	 */
	public String getWorkspaceType() {
		return workspaceType;
	}

	public void setWorkspaceType(String workspaceType) {
		this.workspaceType = workspaceType;
	}

	/**
	 * Pairs with setmacFiles further down; both read and write MACFilesMap.
	 */
	public Map<String, HashMap<String, Vector<String>>> getmacFiles() {
		return MACFilesMap;
	}

	public String getProjectStructure() {
		return projectStructure;
	}

	public void setProjectStructure(String projectStructure) {
		this.projectStructure = projectStructure;
	}

	public String getWorkspacePath() {
		return workspacePath;
	}

	/**
	 * Overwrites any earlier path; passing null clears it, since there is no check.
	 */
	public void setWorkspacePath(String workspacePath) {
		this.workspacePath = workspacePath;

	}

	/**
	 * Field is spelled trustzone; the accessor names use TrustZone.
	 */
	public String getTrustZone() {
		return trustzone;
	}

	public void setTrustZone(String trustzone) {
		this.trustzone = trustzone;
	}

	/**
	 * Returns the HashMap itself, so a put on the result changes what every later getCmsisPath
	 * call sees.
	 */
	public HashMap<String, HashMap<String, String>> getCmsisPath() {
		return cmsisPathMap;
	}

	public void setCmsisPath(HashMap<String, HashMap<String, String>> cmsisPath) {
		this.cmsisPathMap = cmsisPath;

	}

	/**
	 * The HAL driver path accessors come from ISetting and share the HashMap shape of the CMSIS
	 * path.
	 */
	@Override
	public HashMap<String, HashMap<String, String>> getHALDriverPath() {
		return halDriverPathMap;
	}

	@Override
	public void setHALDriverPath(HashMap<String, HashMap<String, String>> halDriverPath) {
		this.halDriverPathMap = halDriverPath;
	}

	/**
	 * Returns the live Vector; adding a name through it changes the stored project list.
	 */
	public Vector<String> getProjects() {
		return projects;
	}

	public void setProjects(Vector<String> projects) {
		this.projects = projects;
	}

	public Map<String, Map<String, String>> getLanguage() {
		return language;
	}

	public void setLanguage(Map<String, Map<String, String>> language) {
		this.language = language;
	}

	public Map<String, Map<String, String>> getCompiler() {
		return compiler;
	}

	public void setCompiler(Map<String, Map<String, String>> compiler) {
		this.compiler = compiler;
	}

	public Map<String, String> getProjectNature() {
		return projectNature;
	}

	/**
	 * The parameter is named language but is stored in projectNature; the language field is
	 * written only by setLanguage.
	 */
	public void setProjectNature(Map<String, String> language) {
		this.projectNature = language;
	}

	public Map<String, String> getSecure() {
		return secure;
	}

	public void setSecure(Map<String, String> secure) {
		this.secure = secure;
	}

	@Override
	public Map<String, Vector<IGroup>> getGroupes() {
		return groupes;
	}

	/**
	 * Setter is named setGroups while the getter and field use groupes; both touch the same field.
	 */
	public void setGroups(Map<String, Vector<IGroup>> groups) {
		this.groupes = groups;

	}

	public Map<String, Map<String, Map<String, Vector<String>>>> getSourceEntries() {
		return sourceEntriesMap;
	}

	/**
	 * Keeps the given map as is; for example, after setSourceEntries(m), getSourceEntries() == m
	 * holds, and later changes to m show through the getter.
	 */
	public void setSourceEntries(Map<String, Map<String, Map<String, Vector<String>>>> sourceEntries) {
		this.sourceEntriesMap = sourceEntries;

	}

	@Override
	public Map<String, Vector<String>> getFilesToRemove() {
		return filesToRemove;
	}

	/**
	 * Stores the reference with no merge, so a second call replaces the whole earlier map instead
	 * of adding to it.
	 */
	public void setFilesToRemove(Map<String, Vector<String>> filestoremove) {
		this.filesToRemove = filestoremove;

	}

	@Override
	public Map<String, Vector<String>> getSourceEntriesToRemove() {
		return sourceEntriesToRemove;
	}

	public void setSourceEntriesToRemove(Map<String, Vector<String>> srcEntriestoremove) {
		this.sourceEntriesToRemove = srcEntriestoremove;

	}

	/**
	 * Returns the configs map as stored, or null if setConfigs was never called.
	 */
	@Override
	public Map<String, Vector<String>> getConfigs() {
		return configs;
	}

	public void setConfigs(Map<String, Vector<String>> configs) {
		this.configs = configs;

	}

	public Map<String, Map<String, String>> getDevice() {
		return deviceMap;
	}

	public void setDevice(Map<String, Map<String, String>> deviceType) {
		this.deviceMap = deviceType;
	}

	public Map<String, Map<String, String>> getMainSourceRepo() {
		return mainSourceRepoMap;
	}

	public void setMainSourceRepo(Map<String, Map<String, String>> mainSourceRepo) {
		this.mainSourceRepoMap = mainSourceRepo;
	}

	public Map<String, Map<String, String>> getCpuCoreMap() {
		return cpuCoreMap;
	}

	/**
	 * The setter name ends in ByDevice while the getter is getCpuCoreMap; both work on cpuCoreMap.
	 */
	public void setCpuCoreByDevice(Map<String, Map<String, String>> cpuCoreMap) {
		this.cpuCoreMap = cpuCoreMap;
	}

	public Map<String, String> getDualAsSingleMap() {
		return dualAsSingleMap;
	}

	/**
	 * Setter setDualAsSingle pairs with getter getDualAsSingleMap.
	 */
	public void setDualAsSingle(Map<String, String> dualAsSingleMap) {
		this.dualAsSingleMap = dualAsSingleMap;
	}

	public Map<String, Map<String, String>> getBootModeMap() {
		return bootModeMap;
	}

	/**
	 * Setter name ends in ByDevice; the getter is getBootModeMap.
	 */
	public void setBootModeByDevice(Map<String, Map<String, String>> bootModeMap) {
		this.bootModeMap = bootModeMap;
	}

	public Map<String, Map<String, String>> getCpuClock() {
		return cpuClockMap;
	}

	public void setCpuClock(Map<String, Map<String, String>> cpuClock) {
		this.cpuClockMap = cpuClock;
	}

	public Map<String, Map<String, String>> getExePath() {
		return exePathMap;
	}

	public void setExePath(Map<String, Map<String, String>> exePath) {
		this.exePathMap = exePath;
	}

	public Map<String, Map<String, String>> getSecure_nsclibPath() {
		return secure_nsclibPathMap;
	}

	public void setSecure_nsclibPath(Map<String, Map<String, String>> secure_nsclibPath) {
		this.secure_nsclibPathMap = secure_nsclibPath;
	}

	/**
	 * The declared type keeps LinkedHashMap at the inner levels, so callers can rely on insertion
	 * order when iterating regions.
	 */
	public Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> getMemoryRegions() {
		return memoryRegionsMap;
	}

	public void setMemoryRegions(
			Map<String, LinkedHashMap<String, LinkedHashMap<String, Vector<String>>>> memoryRegions) {
		this.memoryRegionsMap = memoryRegions;
	}

	public Map<String, Map<String, String>> getReInitLinker() {
		return reInitLinker;
	}

	public void setReInitLinker(Map<String, Map<String, String>> reInitLinker) {
		this.reInitLinker = reInitLinker;
	}

	public Map<String, Map<String, String>> getForceLinkerUpdate() {
		return forceLinkerUpdate;
	}

	public void setForceLinkerUpdate(Map<String, Map<String, String>> forceLinkerUpdate) {
		this.forceLinkerUpdate = forceLinkerUpdate;
	}

	/**
	 * Getter and setter keep the field's exact lower-case name.
	 */
	public Map<String, Map<String, String>> getSmaklinkerfilepath() {
		return smaklinkerfilepath;
	}

	public void setSmaklinkerfilepath(Map<String, Map<String, String>> smaklinkerfilepath) {
		this.smaklinkerfilepath = smaklinkerfilepath;
	}

	public Map<String, Map<String, String>> getRemoveIsrVector() {
		return removeIsrVector;
	}

	public void setRemoveIsrVector(Map<String, Map<String, String>> removeIsrVector) {
		this.removeIsrVector = removeIsrVector;
	}

	public Map<String, Map<String, String>> getBootInfo() {
		return bootInfo;
	}

	public void setBootInfo(Map<String, Map<String, String>> bootInfo) {
		this.bootInfo = bootInfo;
	}

	/**
	 * The OTA and OpenAmp getters come before their setters in the file; the pairs are getOTA with
	 * setOTA and getOpenAmp with setOpenAmp.
	 */
	public Map<String, Map<String, String>> getOTA() {
		return ota;
	}

	public Map<String, Map<String, String>> getOpenAmp() {
		return openAmp;
	}

	public void setOTA(Map<String, Map<String, String>> ota) {
		this.ota = ota;
	}

	public void setOpenAmp(Map<String, Map<String, String>> openAmp) {
		this.openAmp = openAmp;
	}

	public Map<String, Map<String, Map<String, String>>> getMemoryUpdateInfo() {
		return memoryUpdateInfoMap;
	}

	public void setMemoryUpdateInfo(Map<String, Map<String, Map<String, String>>> memoryUpdateInfo) {
		this.memoryUpdateInfoMap = memoryUpdateInfo;
	}

	public Map<String, HashMap<String, Vector<String>>> getStartupFiles() {
		return startupFilesMap;
	}

	public void setStartupFiles(Map<String, HashMap<String, Vector<String>>> startupFiles) {
		this.startupFilesMap = startupFiles;
	}

	/**
	 * Writes MACFilesMap; pairs with getmacFiles near the top of the class.
	 */
	public void setmacFiles(Map<String, HashMap<String, Vector<String>>> macFiles) {
		this.MACFilesMap = macFiles;
	}

	public Map<String, HashMap<String, Vector<String>>> getLinkerFiles() {
		return linkerFilesMap;
	}

	public void setLinkerFiles(Map<String, HashMap<String, Vector<String>>> linkerFiles) {
		this.linkerFilesMap = linkerFiles;
	}

	public Map<String, Map<String, String>> getMemoryAccessInterface() {
		return memoryAccessInterfaceMap;
	}

	public void setMemoryAccessInterface(Map<String, Map<String, String>> memoryAccessInterface) {
		this.memoryAccessInterfaceMap = memoryAccessInterface;
	}

	public Map<String, Map<String, Vector<String>>> getLinkAdditionalLibs() {
		return linkAdditionalLibsMap;
	}

	public void setLinkAdditionalLibs(Map<String, Map<String, Vector<String>>> linkAdditionalLibs) {
		this.linkAdditionalLibsMap = linkAdditionalLibs;
	}

	public Map<String, Map<String, String>> getTrustZoneLibName() {
		return trustZoneLibName;
	}

	public void setTrustZoneLibName(Map<String, Map<String, String>> trustzoneLibName) {
		this.trustZoneLibName = trustzoneLibName;
	}

	public Map<String, Map<String, String>> getBoard() {
		return boardMap;
	}

	/**
	 * Setter is setDeviceBoard while the getter is getBoard; both use boardMap.
	 */
	public void setDeviceBoard(Map<String, Map<String, String>> deviceBoard) {
		this.boardMap = deviceBoard;
	}

	public Map<String, Map<String, String>> getHeapSize() {
		return heapSizeMap;
	}

	public void setHeapSize(Map<String, Map<String, String>> heapSize) {
		this.heapSizeMap = heapSize;
	}

	public Map<String, Map<String, String>> getStackSize() {
		return stackSizeMap;
	}

	public void setStackSize(Map<String, Map<String, String>> stackSize) {
		this.stackSizeMap = stackSize;
	}

	public Map<String, Map<String, String>> getDebugProbe() {
		return debugProbeMap;
	}

	public void setDebugProbe(Map<String, Map<String, String>> debugProbe) {
		this.debugProbeMap = debugProbe;
	}

	public Map<String, Map<String, String>> getFlasher() {
		return flasherMap;
	}

	public void setFlasher(Map<String, Map<String, String>> flasherMap) {
		this.flasherMap = flasherMap;
	}

	public Map<String, Map<String, String>> getOptimization() {
		return optimizationMap;
	}

	public void setOptimization(Map<String, Map<String, String>> optimization) {
		this.optimizationMap = optimization;
	}

	/**
	 * Returns the same object passed to setADefines; for example, if a key maps to an inner map
	 * holding a Vector v, a v.add made by one reader is seen by every other reader.
	 */
	@Override
	public Map<String, Map<String, Vector<String>>> getADefines() {
		return aDefinesMap;
	}

	@Override
	public void setADefines(Map<String, Map<String, Vector<String>>> aDefines) {
		this.aDefinesMap = aDefines;
	}

	@Override
	public Map<String, Map<String, Vector<String>>> getCDefines() {
		return cDefinesMap;
	}

	@Override
	public void setCDefines(Map<String, Map<String, Vector<String>>> cDefines) {
		this.cDefinesMap = cDefines;
	}

	@Override
	public Map<String, Map<String, Vector<String>>> getAIncludes() {
		return aIncludesMap;
	}

	@Override
	public void setAIncludes(Map<String, Map<String, Vector<String>>> aIncludes) {
		this.aIncludesMap = aIncludes;
	}

	@Override
	public Map<String, Map<String, Vector<String>>> getCIncludes() {
		return cIncludesMap;
	}

	@Override
	public void setCIncludes(Map<String, Map<String, Vector<String>>> cIncludes) {
		this.cIncludesMap = cIncludes;
	}

	@Override
	public Map<String, Map<String, Vector<String>>> getLDefines() {
		return lDefinesMap;
	}

	@Override
	public void setLDefines(Map<String, Map<String, Vector<String>>> lDefines) {
		this.lDefinesMap = lDefines;
	}

	/**
	 * Reads aDefinesToRemoveByconfig, the one remove field whose name does not end in Map.
	 */
	@Override
	public Map<String, Map<String, Vector<String>>> getADefinesToRemove() {
		return aDefinesToRemoveByconfig;
	}

	/**
	 * Each remove setter takes a parameter named vect, though it is a nested map, not a Vector,
	 * and replaces the stored map outright.
	 */
	@Override
	public void setADefinesToRemove(Map<String, Map<String, Vector<String>>> vect) {
		aDefinesToRemoveByconfig = vect;
	}

	@Override
	public Map<String, Map<String, Vector<String>>> getCDefinesToRemove() {
		return cDefinesToRemoveMap;
	}

	@Override
	public void setCDefinesToRemove(Map<String, Map<String, Vector<String>>> vect) {
		cDefinesToRemoveMap = vect;
	}

	@Override
	public Map<String, Map<String, Vector<String>>> getAIncludesToRemove() {
		return aIncludesToRemoveMap;
	}

	@Override
	public void setAIncludesToRemove(Map<String, Map<String, Vector<String>>> vect) {
		aIncludesToRemoveMap = vect;
	}

	@Override
	public Map<String, Map<String, Vector<String>>> getCIncludesToRemove() {
		return cIncludesToRemoveMap;
	}

	@Override
	public void setCIncludesToRemove(Map<String, Map<String, Vector<String>>> vect) {
		cIncludesToRemoveMap = vect;
	}

	@Override
	public Map<String, Map<String, Vector<String>>> getLDefinesToRemove() {
		return lDefinesToRemoveMap;
	}

	@Override
	public void setLDefinesToRemove(Map<String, Map<String, Vector<String>>> vect) {
		lDefinesToRemoveMap = vect;
	}

	/**
	 * Returns threaSafeStrategyMap, the field whose spelling differs from this accessor's.
	 */
	@Override
	public Map<String, Map<String, String>> getThreadSafeStrategy() {
		return threaSafeStrategyMap;
	}

	@Override
	public void setThreadSafeStrategy(Map<String, Map<String, String>> threadSafeStrategy) {
		threaSafeStrategyMap = threadSafeStrategy;
	}

	@Override
	public Map<String, HashMap<String, String>> getThreadSafeIDECFile() {
		return threadSafeIDECFileMap;
	}

	/**
	 * The argument's inner level must be a HashMap, matching the field's declared type.
	 */
	@Override
	public void setThreadSafeIDECFile(Map<String, HashMap<String, String>> threadSafeIDECFile) {
		threadSafeIDECFileMap = threadSafeIDECFile;
	}

	@Override
	public Map<String, HashMap<String, String>> getThreadSafeIDEHFile() {
		return threadSafeIDEHFileMap;
	}

	@Override
	public void setThreadSafeIDEHFile(Map<String, HashMap<String, String>> threadSafeIDEHFile) {
		threadSafeIDEHFileMap = threadSafeIDEHFile;
	}

	@Override
	public Map<String, HashMap<String, String>> getThreadSafeUserIncHFile() {
		return threadSafeUserIncHFileMap;
	}

	@Override
	public void setThreadSafeUserIncHFile(Map<String, HashMap<String, String>> threadSafeUserIncHFile) {
		threadSafeUserIncHFileMap = threadSafeUserIncHFile;
	}

	/**
	 * Returns the stored map, or null if setPreBuildCmdMap has not run.
	 */
	@Override
	public Map<String, Map<String, String>> getPreBuildCmdMap() {
		return this.preBuildCmdMap;
	}

	@Override
	public void setPreBuildCmdMap(Map<String, Map<String, String>> preBuildCmdMap) {
		this.preBuildCmdMap = preBuildCmdMap;
	}

	@Override
	public Map<String, Map<String, String>> getPostBuildCmdMap() {
		return this.postBuildCmdMap;
	}

	/**
	 * The parameter name differs in spelling from the field, but the value is stored in
	 * postBuildCmdMap.
	 */
	@Override
	public void setPostBuildCmdMap(Map<String, Map<String, String>> postBuilCmdMap) {
		this.postBuildCmdMap = postBuilCmdMap;
	}

	@Override
	public Map<String, Map<String, Map<String, String>>> getLinkOptionsMap() {
		return this.linkOptionsMap;
	}

	/**
	 * Replaces the whole three-level map; no entries are merged from the earlier value.
	 */
	@Override
	public void setLinkOptionsMap(Map<String, Map<String, Map<String, String>>> linkOptionsMap) {
		this.linkOptionsMap = linkOptionsMap;

	}

	@Override
	public Map<String, Map<String, String>> getCustomLinkerMap() {
		return this.customLinkerMap;
	}

	@Override
	public void setCustomLinkerMap(Map<String, Map<String, String>> customLinkerMap) {
		this.customLinkerMap = customLinkerMap;

	}

	/**
	 * The output type setter comes before its getter; both use outputTypeMap.
	 */
	@Override
	public void setOutputType(Map<String, Map<String, String>> outPutType) {
		this.outputTypeMap = outPutType;

	}

	@Override
	public Map<String, Map<String, String>> getOutputType() {
		return outputTypeMap;
	}

	@Override
	public Map<String, Map<String, String>> getOutputName() {
		return outputNameMap;
	}

	@Override
	public void setOutputName(Map<String, Map<String, String>> outputName) {
		this.outputNameMap = outputName;

	}

	/**
	 * A lookup needs two String keys to reach the final String, and each level returns null for a
	 * missing key.
	 */
	@Override
	public Map<String, Map<String, Map<String, String>>> getOutputDirectory() {
		return outputDirectoryMap;
	}

	@Override
	public void setOutputDirectory(Map<String, Map<String, Map<String, String>>> outputDir) {
		this.outputDirectoryMap = outputDir;
	}

	@Override
	public Map<String, Map<String, Vector<String>>> getOutputConvertor() {
		return outputConvertorMap;
	}

	/**
	 * Keeps the caller's map, whose inner Vector lists stay shared with that caller.
	 */
	@Override
	public void setOutputConvertor(Map<String, Map<String, Vector<String>>> outputConvertor) {
		this.outputConvertorMap = outputConvertor;

	}

}
