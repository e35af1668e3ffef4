package convertor;

import Util.Functions;
import Util.Setting;

import generators.CMakeGenerator;
import generators.Generator;
import generators.MakefileGenerator;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;
import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

import project.IGroup;
import result.Result;

import tool.Tool;

public class Convertor {

	private URL makefile_;
	private URL makefile_cont;
	private Setting settings;
	private Result result;
	private boolean update;
	private Tool toolchain;
	private Generator generator;
	private String destToolChain = "";
	private String userDataPath;
	private boolean withSourceEntries = false;
	private boolean isMultiContextStruture = false;

	private void generateCMake(String source, String projectPath, String projectFile) throws IOException, XPathExpressionException, ParserConfigurationException, SAXException {
		generateDebugInfoFile("generateCMakefile: In\r\n");
		toolchain.getResult().setConvResult("initial");
		String config = "";
		String workSpacePath = projectPath;
		String trustzoneprojectPath = "";
		String context = null;
		Vector<String> vect;

		// Shared top-level files are written once, before the per-project loop, and only for a
		// multi-project workspace or when the first project maps more than one config to a core.
		if ((settings.getWorkspaceType().equals("Multi-project"))
			|| (settings.getCpuCoreMap().get(settings.getProjects().get(0)).size() > 1)) {

			createTopMxGeneratedFile(settings.getProjects().get(0));
			createTopCMakeListsFile();
		}
		for (String projectName : settings.getProjects()) {
			((MakefileGenerator) generator).resetGenerator();
			String workspace = projectPath + Functions.getSeparator() + "cmake";
			generator.setProjectName(projectName, projectPath);
			String projectFileName = "cmake";
			if (settings.getTrustZone().equals("1")) {
				if (settings.getSecure().get(projectName).equals("1")) {
					projectFileName = projectFileName + "_S";
				} else {
					projectFileName = projectFileName + "_NS";
				}
			}
			vect = settings.getConfigs().get(projectName);
			generator.setSwAdditionalTemplates(userDataPath);
			for (int i = 0; i < vect.size(); i++) {
				((MakefileGenerator) generator).resetGenerator();
				config = vect.elementAt(i);
				context = getContext(projectName, config);
				// This is recomputed per config. It is true for every multi-project workspace, and
				// true for a single project only when the first project has several core configs
				// and this config resolves to a context.
				isMultiContextStruture = false;
				if (settings.getWorkspaceType().equals("Multi-project")) {
					isMultiContextStruture = true;
				} else if ((settings.getCpuCoreMap().get(settings.getProjects().get(0)).size() > 1) && (context != null)) {
					isMultiContextStruture = (settings.getCpuCoreMap().get(settings.getProjects().get(0)).size() > 1);
				}
				if ((settings.getWorkspaceType().equals("Multi-project"))
					|| (settings.getCpuCoreMap().get(projectName).size() > 1)) {
					context = getContext(projectName, config);
					// Create the workspace directory only (no sub directory for context)
					if ((context == null) || (!isMultiContextStruture)) {
						new File(workspace).mkdir();
					}
					// With a null context, this makes a directory literally named "null" under
					// projectPath.
					trustzoneprojectPath = projectPath + Functions.getSeparator() + context;
					new File(trustzoneprojectPath).mkdir();
				}
				File stm32cubemxDir = new File(projectPath + Functions.getSeparator() + "cmake" + Functions.getSeparator()
					+ "stm32cubemx");
				// In a per-context layout, the shared stm32cubemx directory is not created.
				if ((context == null) || (!isMultiContextStruture)) {
					stm32cubemxDir.mkdirs();
				}
				String targetPath = projectPath + Functions.getSeparator() + "cmake" + Functions.getSeparator()
					+ "stm32cubemx" + Functions.getSeparator() + "CMakeLists.txt";
				createGccArmNoneEabiFile(context, projectName);
				createCmakePresetFile(context, projectName);
				if ((settings.getWorkspaceType().equals("Multi-project"))
					|| ((settings.getCpuCoreMap().get(projectName).size() > 1))) {
					createMxGeneratedFile(context, projectName);
				}
				createCMakeListsFile(context, config, projectName, targetPath);

				String pathmakeglobam = "cmake";
				String folder = "";

				// trustzoneprojectPath is declared outside the loops and never cleared. Once a
				// context directory has been set, every later config and project targets it.
				if (trustzoneprojectPath != "") {
					targetPath = trustzoneprojectPath;
				}
				String cmakeListsTarget = "";
				String tempPath = targetPath.substring(0, targetPath.lastIndexOf(Functions.separator));

				if ((!settings.getWorkspaceType().equals("Multi-project"))
					&& (settings.getCpuCoreMap().get(projectName).size() <= 1)) {
					// In the single-context case, the template is copied byte by byte over the
					// target on every run, update or not, so any existing CMakeLists.txt is
					// overwritten.
					URL cmakeListsTemplate = makefile_;
					try {
						cmakeListsTarget = targetPath;
						InputStream input = cmakeListsTemplate.openStream();
						FileOutputStream output = new FileOutputStream(new File(targetPath));
						int count;
						while ((count = input.read()) != -1) {
							output.write(count);
						}
						input.close();
						output.close();
					} catch (FileNotFoundException e) {
						result.AddError("File not found : " + targetPath);
						System.err.println("FileStreamsReadnWrite: " + e);
					} catch (IOException e) {
						System.err.println("FileStreamsReadnWrite: " + e);
					}
				} else if ((targetPath.contains(Functions.getSeparator() + context)) && destToolChain.equals("CMAKE")) {
					File targetDir = new File(targetPath);
					targetDir.mkdir();
					cmakeListsTarget = cmakeListsTarget + targetPath + Functions.getSeparator() + "CMakeLists.txt";
					URL cmakeListsTemplate = makefile_cont;
					// On update, an existing per-context CMakeLists.txt is kept and only a missing
					// one is created from the template. The placeholder substitution below still
					// runs on whichever file is present.
					if (!isUpdate()) {
						if (!new File(cmakeListsTarget).exists()) {
							try {
								InputStream input = cmakeListsTemplate.openStream();
								FileOutputStream output = new FileOutputStream(new File(cmakeListsTarget));
								int count;
								while ((count = input.read()) != -1) {
									output.write(count);
								}
								input.close();
								output.close();
							} catch (FileNotFoundException e) {
								result.AddError("File not found : " + cmakeListsTarget);
								System.err.println("FileStreamsReadnWrite: " + e);

							} catch (IOException e) {
								System.err.println("FileStreamsReadnWrite: " + e);
							}

						}
					}
					Path outPath = Paths.get(cmakeListsTarget);
					Charset charset = StandardCharsets.UTF_8;

					String coreName1;
					String coreName2;
					String config1;
					String config2;
					// This reads back the file just written, or the existing one on update, so
					// placeholder substitution works on the on-disk content.
					InputStream template_inputStream = new FileInputStream(cmakeListsTarget);
					String content = new String(IOUtils.toByteArray(template_inputStream), charset);

					if ((targetPath.contains(Functions.getSeparator() + context)) && destToolChain.equals("CMAKE")) {
						// The template uses the placeholders ct1 and ct2 for the two context
						// names. Replacing is a no-op once they are gone, so rerunning on an
						// already processed file changes nothing.
						content = content.replace("ct1", "Secure");
						content = content.replace("ct2", "NonSecure");
					} else if (!settings.getWorkspaceType().equals("Multi-project")) {

						config1 = vect.elementAt(0);
						config2 = vect.elementAt(1);

						coreName1 = settings.getCpuCoreMap().get(projectName).get(config1);
						coreName2 = settings.getCpuCoreMap().get(projectName).get(config2);

						content = content.replace("ct1", coreName1);
						content = content.replace("ct2", coreName2);
					} else {
						coreName1 = settings.getProjects().get(0);
						coreName2 = settings.getProjects().get(1);

						coreName1 = settings.getCpuCoreMap().get(coreName1).get(settings.getConfigs().get(coreName1).firstElement());
						coreName2 = settings.getCpuCoreMap().get(coreName2).get(settings.getConfigs().get(coreName2).firstElement());
						content = content.replace("ct1", coreName1);
						content = content.replace("ct2", coreName2);
					}
					// The content is rewritten as UTF-8, matching the charset used to read it.
					Files.write(outPath, content.getBytes(charset));
				}

				// The generator gets a one-element config list, so everything it emits for this
				// pass applies to the current config only.
				Vector<String> configs = new Vector<String>();
				configs.add(config);
				generator.setConfigs(configs, targetPath);
				generator.setDeviceType(settings.getDevice().get(projectName), settings.getCpuCoreMap().get(projectName), settings.getConfigs().get(projectName), targetPath);
				generator.setHeap(settings.getHeapSize().get(projectName));
				generator.setStack(settings.getStackSize().get(projectName));
				String advancedPath = "";
				if (new File(targetPath + Functions.separator + "Core").exists()) {
					advancedPath = Functions.separator + "Core";
				}

				String projectPath_startup;
				// Startup files live in the context directory, under Core when that subfolder
				// exists. Otherwise the last two '/'-separated segments are dropped, e.g.
				// "/w/p/cmake/stm32cubemx/CMakeLists.txt" becomes "/w/p/cmake". This uses a
				// literal "/" rather than the platform separator.
				if (targetPath.endsWith(Functions.getSeparator() + context)) {
					projectPath_startup = targetPath + advancedPath + Functions.separator + "Startup";
				} else {
					projectPath_startup = targetPath.substring(0, targetPath.lastIndexOf("/", targetPath.lastIndexOf("/") - 1));
				}

				// The example above continues: "/w/p/cmake" contains "cmake", so it is trimmed to
				// "/w/p". This match is case-insensitive and applies to any path segment
				// containing "cmake".
				if (projectPath_startup.toLowerCase().contains("cmake") && (!targetPath.endsWith(Functions.getSeparator() + context))) {
					projectPath_startup = projectPath_startup.substring(0, projectPath_startup.lastIndexOf(Functions.separator));
				}

				// The last segment is replaced by Startup, e.g. "/w/p" becomes "/w/Startup".
				if (withSourceEntries) {
					projectPath_startup = projectPath_startup.substring(0, projectPath_startup.lastIndexOf(Functions.separator))
						+ Functions.separator + "Startup";
				}
				// ExtMemLoader contexts get no startup file copied.
				if ((context == null) || (!context.contains("ExtMemLoader"))) {
					HashMap<String, Vector<String>> localStartupFiles = generator.copyStartupFile(projectPath_startup, config, update);
					if (!localStartupFiles.isEmpty()) {
						// Entries for the keys returned by the generator replace the stored ones.
						// Keys the generator did not return are left untouched. An empty result
						// leaves the map as it was.
						settings.getStartupFiles().get(projectName).keySet().removeAll(localStartupFiles.keySet());
						settings.getStartupFiles().get(projectName).putAll(localStartupFiles);
					}
				}

				HashMap<String, Vector<String>> localLinkerFiles;
				// A context directory is handled in CMAKE mode at targetPath. Otherwise the linker
				// file is placed two '/' segments up, in SW4STM32 mode.
				if (targetPath.contains(Functions.separator + context)) {
					localLinkerFiles = generator.manageLinkerFile(targetPath, config, "CMAKE", update);
				} else {
					localLinkerFiles = generator.manageLinkerFile(targetPath.substring(0, targetPath.lastIndexOf("/", targetPath.lastIndexOf("/") - 1)), config, "SW4STM32", update);
				}

				if (!localLinkerFiles.isEmpty()) {

					settings.getLinkerFiles().get(projectName).keySet().removeAll(localLinkerFiles.keySet());
					settings.getLinkerFiles().get(projectName).putAll(localLinkerFiles);

				}


				if (settings.getStartupFiles() != null) {
					generator.setStartupFile(targetPath);
				}

				if (settings.getLinkerFiles() != null) {
					generator.setLinkerPath(targetPath);
				}

				// The three thread-safe files are copied only when a strategy is set for this
				// project. Each result is merged with the same replace-by-key rule as the startup
				// files.
				if ((settings.getThreadSafeStrategy() != null) && (!settings.getThreadSafeStrategy().get(projectName).isEmpty())) {

					HashMap<String, String> localThreadSafeIDECFile = generator.copyThreadSafeIDECFile(projectPath, null, "SW4STM32", update);

					if (!localThreadSafeIDECFile.isEmpty()) {
						settings.getThreadSafeIDECFile().get(projectName).keySet().removeAll(localThreadSafeIDECFile.keySet());
						settings.getThreadSafeIDECFile().get(projectName).putAll(localThreadSafeIDECFile);

					}

					if (settings.getThreadSafeIDECFile() != null) {
						generator.setThreadSafeIDECFile(projectFile);
					}

					HashMap<String, String> localThreadSafeIDEHFile = generator.copyThreadSafeIDEHFile(projectPath, null, "SW4STM32", update);

					if (!localThreadSafeIDEHFile.isEmpty()) {
						settings.getThreadSafeIDEHFile().get(projectName).keySet().removeAll(localThreadSafeIDEHFile.keySet());
						settings.getThreadSafeIDEHFile().get(projectName).putAll(localThreadSafeIDEHFile);

					}

					if (settings.getThreadSafeIDEHFile() != null) {
						generator.setThreadSafeIDEHFile(projectFile);
					}

					HashMap<String, String> localThreadSafeUserIncHFile = generator.copyThreadSafeUserIncHFile(projectPath, null, "SW4STM32", update);

					if (!localThreadSafeUserIncHFile.isEmpty()) {

						settings.getThreadSafeUserIncHFile().get(projectName).keySet().removeAll(localThreadSafeUserIncHFile.keySet());
						settings.getThreadSafeUserIncHFile().get(projectName).putAll(localThreadSafeUserIncHFile);

					}

					if (settings.getThreadSafeUserIncHFile() != null) {
						generator.setThreadSafeUserIncHFile(projectFile);
					}

				}

				// In a context directory, generation targets the per-context CMakeLists.txt and
				// passes the context along. Otherwise it targets targetPath with no context.
				if (targetPath.contains(Functions.separator + context)) {
					generateMakefileProject(cmakeListsTarget, projectName, config, context);
				} else {
					generateMakefileProject(targetPath, projectName, config, null);
				}

			}
		}

		toolchain.getResult().setConvResult("sOk");
		generateDebugInfoFile("generateCMakefile: Out\r\n");
	}

	/**
	 * This resolves the context (subdirectory and core label) for a project/config pair. A core
	 * name from the CPU core map wins. Otherwise TrustZone and main-source-repo hints decide, and
	 * a single project without TrustZone and without a core name yields null.
	 */
	private String getContext(String projectName, String config) {
		String context = settings.getCpuCoreMap().get(projectName).get(config);

		if (context == null) {
			String trustzone = settings.getTrustZone();
			Map<String, String> secureMap = settings.getSecure();
			if (trustzone.equals("1")) {

				// Plain Secure/NonSecure applies only when the project has a secure flag and its
				// main source repo names none of the special application roles.
				if (((secureMap.containsKey(projectName))) && (settings.getMainSourceRepo().get(projectName).containsValue("FSBL") == false)
					&& (settings.getMainSourceRepo().get(projectName).containsValue("AppliSecure") == false)
					&& (settings.getMainSourceRepo().get(projectName).containsValue("Appli") == false)
					&& (settings.getMainSourceRepo().get(projectName).containsValue("AppliNonSecure") == false)
					&& (settings.getMainSourceRepo().get(projectName).containsValue("ExtMemLoader") == false)) {

					// Only the exact value "0" means NonSecure. Any other value, including an
					// empty one, gives Secure.
					if (secureMap.get(projectName).equals("0")) {
						context = "NonSecure";
					} else {
						context = "Secure";
					}
				} else if (settings.getMainSourceRepo().get(projectName).containsValue("ExtMemLoader")) {
					context = "ExtMemLoader";
				} else if (settings.getMainSourceRepo().get(projectName).containsValue("FSBL")) {
					context = "FSBL";
				} else if (settings.getMainSourceRepo().get(projectName).containsValue("AppliSecure")) {
					context = "AppliSecure";
				} else if (settings.getMainSourceRepo().get(projectName).containsValue("Appli")) {
					context = "Appli";
				} else if (settings.getMainSourceRepo().get(projectName).containsValue("AppliNonSecure")) {
					context = "AppliNonSecure";
				}
			} else {

				if (settings.getWorkspaceType().equals("Multi-project")) {
					if ((settings.getMainSourceRepo() != null) && (!settings.getMainSourceRepo().isEmpty())) {
						// This may still be null when the repo map has no entry for this config.
						context = settings.getMainSourceRepo().get(projectName).get(config);
					} else {
						context = projectName;
					}
				}

			}

		}
		// Any context containing "CM0+" becomes CM0PLUS, whatever else the name holds.
		if ((context != null) && (context.contains("CM0+"))) {
			context = "CM0PLUS";
		}

		return context;
	}
	//---------------------------------------------------- for each project generate specific files Makefile etc... -----------------------------------------------

	private void generateMakefileProject(String file, String projectName, String config, String context) throws IOException, XPathExpressionException, ParserConfigurationException, SAXException {
		generateDebugInfoFile("generateMakefileProject: In\r\n");
		Vector<String> configs = new Vector<String>();
		configs.add(config);

		generator.setConfigs(configs, file);
		// On update, files and include paths listed for removal are dropped from the existing
		// output before new settings are applied. On a fresh run, nothing is marked for removal.
		if (isUpdate()) {
			generator.setNbinctoremove(settings.getCIncludesToRemove().size());
			generator.removeFiles(settings.getFilesToRemove().get(projectName), file);
			generator.removeCincludes(settings.getCIncludesToRemove().get(projectName), file);
		} else {
			generator.setNbinctoremove(0);
		}
		generator.setProjectName(projectName, file);



		Vector<IGroup> GroupsMap_ = settings.getGroupes().get(projectName);
		Map<String, String> deviceMap = settings.getDevice().get(projectName);
		Map<String, String> deviceMapCopy = new HashMap<String, String>();
		Map<String, String> optimMap = settings.getOptimization().get(projectName);
		Map<String, String> optimMapCopy = new HashMap<String, String>();
		Map<String, Vector<String>> CIncludesMap = settings.getCIncludes().get(projectName);
		Map<String, Vector<String>> CIncludesMapCopy = new HashMap<String, Vector<String>>();
		Map<String, Vector<String>> CDefinesMap = settings.getCDefines().get(projectName);
		Map<String, Vector<String>> CDefinesMapCopy = new HashMap<String, Vector<String>>();
		Map<String, Vector<String>> aIncludesMap = settings.getAIncludes().get(projectName);
		Map<String, Vector<String>> aIncludesMapCopy = new HashMap<String, Vector<String>>();
		Map<String, Vector<String>> aDefinesMap = settings.getADefines().get(projectName);
		Map<String, Vector<String>> aDefinesMapCopy = new HashMap<String, Vector<String>>();
		Map<String, Vector<String>> lDefinesMap = settings.getLDefines().get(projectName);
		Map<String, Vector<String>> lDefinesMapCopy = new HashMap<String, Vector<String>>();
		Map<String, Vector<String>> cDefToRemove = settings.getCDefinesToRemove().get(projectName);
		Map<String, Vector<String>> cDefToRemoveCopy = null;
		Map<String, Vector<String>> aDefToRemove = settings.getADefinesToRemove().get(projectName);
		Map<String, Vector<String>> aDefToRemoveCopy = null;
		Map<String, Vector<String>> lDefToRemove = settings.getLDefinesToRemove().get(projectName);
		Map<String, Vector<String>> lDefToRemoveCopy = null;

		// Only the device entry whose key equals config is processed, so at most one generation
		// pass happens. An unknown config produces no output.
		for (Map.Entry<String, String> entry : deviceMap.entrySet()) {
			if (entry.getKey().equals(config)) {
				deviceMapCopy.put(config, entry.getValue());
				// The non-empty checks only guard against empty maps. A non-empty map without this
				// config still stores config mapped to null in the copy.
				if (optimMap.keySet().iterator().hasNext()) {
					optimMapCopy.put(config, optimMap.get(config));
				}
				if (CIncludesMap.keySet().iterator().hasNext()) {
					CIncludesMapCopy.put(config, CIncludesMap.get(config));
				}
				if (CDefinesMap.keySet().iterator().hasNext()) {
					CDefinesMapCopy.put(config, CDefinesMap.get(config));
				}
				if (aIncludesMap.keySet().iterator().hasNext()) {
					aIncludesMapCopy.put(config, aIncludesMap.get(config));
				}
				if (aDefinesMap.keySet().iterator().hasNext()) {
					aDefinesMapCopy.put(config, aDefinesMap.get(config));
				}
				if ((lDefinesMap != null) && (lDefinesMap.keySet().iterator().hasNext())) {
					lDefinesMapCopy.put(config, lDefinesMap.get(config));
				}
				// The removal copies stay null unless the source map exists and is non-empty, so
				// the remove calls below may receive null.
				if ((cDefToRemove != null) && (cDefToRemove.keySet().iterator().hasNext())) {
					cDefToRemoveCopy = new HashMap<String, Vector<String>>();
					cDefToRemoveCopy.put(config, cDefToRemove.get(config));
				}
				if ((aDefToRemove != null) && (aDefToRemove.keySet().iterator().hasNext())) {
					aDefToRemoveCopy = new HashMap<String, Vector<String>>();
					aDefToRemoveCopy.put(config, aDefToRemove.get(config));
				}
				if ((lDefToRemove != null) && (lDefToRemove.keySet().iterator().hasNext())) {
					lDefToRemoveCopy = new HashMap<String, Vector<String>>();
					lDefToRemoveCopy.put(config, lDefToRemove.get(config));
				}

				generator.setDeviceType(deviceMapCopy, settings.getCpuCoreMap().get(projectName), configs, file);
				generator.setCIncludes(CIncludesMapCopy, file);
				generator.setCDefines(CDefinesMapCopy, file);
				generator.setAIncludes(aIncludesMapCopy, file);
				generator.setADefines(aDefinesMapCopy, file);
				generator.setLDefines(lDefinesMapCopy, file);
				generator.setLinkAdditionalLibs(settings.getLinkAdditionalLibs().get(projectName), file);
				generator.setTrustzoneLibName(settings.getTrustZoneLibName().get(projectName), file);
				generator.setGroups(GroupsMap_, settings.getConfigs().get(projectName), file);
				// Optimization receives the whole per-project map, not the single-config copy.
				generator.setOptimization(optimMap, file);
				generator.setCPU(settings.getDevice().get(projectName), settings.getCpuCoreMap().get(projectName), file);
				generator.setFPU(settings.getDevice().get(projectName), settings.getCpuCoreMap().get(projectName), file, toolchain.getVersion());
				generator.removeCDefines(cDefToRemoveCopy, file);
				generator.removeADefines(aDefToRemoveCopy, file);
				generator.removeLDefines(lDefToRemoveCopy, file);

				// ((CMakeGenerator) generator) assumes the field holds a CMake generator whenever
				// the path names CMakeLists.txt.
				if (file.contains("CMakeLists.txt")) {
					((CMakeGenerator) generator).generateCMake(file, update, context);
				} else {
					((MakefileGenerator) generator).generateMakefile(file, update);
				}
			}
		}

		generateDebugInfoFile("generateMakefileProject: Out\r\n");
	}




}
