package convertor;

import Util.Functions;
import Util.Setting;
import generators.Generator;
import generators.KeilGenerator;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import dalnovel.Linker;
import org.jdom.JDOMException;
import org.xml.sax.SAXException;
import result.Result;

import tool.Tool;

public class Convertor {
	private URL uvmpw_;
	private URL uvproj_;
	private URL uvopt_;

	private Setting settings;
	private Result result;

	private boolean fromgui;
	private boolean update;

	private Tool toolchain;
	private Generator generator;

	private String userDataPath;
	
	private boolean multiContextProject_firstGeneration = false;


	/**
	 * Applies the settings of the given project to a Keil project file.
	 * 
	 * @param file
	 *            Path to the project file to fill.
	 * @param projectName
	 * 
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public void generateProjectfromTSTK(String file, String projectName)
			throws IOException, ParserConfigurationException, SAXException {

		generateDebugInfoFile("generateProjectfromTSTK: In\r\n");

		double version = getTool().getVersion();

		// On update, listed files and C includes are removed before anything is set, so entries
		// added below are not removed again.
		if (isUpdate()) {
			generator.setNbinctoremove(settings.getCIncludesToRemove().size());
			generator.removeFiles((Vector) settings.getFilesToRemove()
					.get(projectName), file);
			generator.removeCincludes((Map) settings.getCIncludesToRemove().get(projectName), file);
		} else {
			generator.setNbinctoremove(0);
		}

		// Takes the first key of the device map, which assumes the map is non-empty.
		Map<String, String> deviceMap = (Map) settings.getDevice().get(projectName);
		String deviceName = (String) deviceMap.keySet().iterator().next();
		generator.setTrustZone(settings.getTrustZone(), file);
		generator.setSecure((String) settings.getSecure().get(projectName), file);
		generator.setDeviceType((Map) settings.getDevice().get(projectName),
				(Map) settings.getCpuCoreMap().get(projectName),
				(Vector) settings.getConfigs().get(projectName),
				file);
		generator.setCIncludes((Map) settings.getCIncludes()
				.get(projectName), file);
		generator.setCDefines((Map) settings.getCDefines().get(projectName),
				file);
		generator.setAIncludes((Map) settings.getAIncludes()
				.get(projectName), file);
		generator.setADefines((Map) settings.getADefines().get(projectName),
				file);
		generator.setLDefines((Map) settings.getLDefines().get(projectName),
				file);
		generator.setLinkAdditionalLibs((Map) settings.getLinkAdditionalLibs().get(projectName),
				file);
		generator.setTrustzoneLibName((Map) settings.getTrustZoneLibName().get(projectName),
				file);
		
		// Removals run after the matching set calls, so a define that is both set and listed for
		// removal ends up absent.
		generator.removeCDefines((Map) settings.getCDefinesToRemove()
				.get(projectName), file);
		generator.removeADefines((Map) settings.getADefinesToRemove()
				.get(projectName), file);
		generator.removeLDefines((Map) settings.getLDefinesToRemove()
				.get(projectName), file);
		// The CMSIS target and debugger DLL options exist only for the Keil generator.
		if (KeilGenerator.class.isInstance(generator)) {
			((KeilGenerator) generator).setCMSISTargetInfo(
					(Vector) settings.getConfigs().get(projectName),
					file);
			((KeilGenerator) generator).setDllOption(
					(Map) settings.getDevice().get(projectName),
					(Map) settings.getCpuCoreMap().get(projectName),
					(Vector) settings.getConfigs().get(projectName),
					file);
		}
		generator.setCPU((Map) settings.getDevice().get(projectName),
						(Map) settings.getCpuCoreMap().get(projectName),
					file);
		generator.setFPU((Map) settings.getDevice().get(projectName),
						(Map) settings.getCpuCoreMap().get(projectName),
					file, toolchain.getVersion());
		generator.setGroups((Vector) settings.getGroupes().get(projectName),
				(Vector) settings.getConfigs().get(projectName),
				file);
		generator.setOptimization((Map) settings.getOptimization().get(projectName), file);
		// Debug options are written only on a fresh generation, so an update keeps the user's
		// existing probe settings.
		if (!this.update) {
			Map<String, Map<String, String>> flasherMap = settings.getFlasher();
			generator.setDebugOptions(
					(Map) settings.getDevice().get(projectName),
					(Map) settings.getCpuCoreMap().get(projectName),
					(Map) settings.getDebugProbe().get(projectName),
					flasherMap.get(projectName),
					file, version, null);
		}
		generator.setCpuClock((Map) settings.getDevice().get(projectName),
							  (Map) settings.getCpuClock().get(projectName), file);

		// Output, build-command and linker options are likewise written only on a fresh
		// generation.
		if (!isUpdate()) {
			generator.setOutputDirectory((Map) settings.getOutputDirectory().get(projectName), file);
			generator.setOutputName((Map) settings.getOutputName().get(projectName), file);
			generator.setOutputConvertor((Map) settings.getOutputConvertor().get(projectName), file);
			generator.setPreBuildCommands((Map) settings.getPreBuildCmdMap().get(projectName), file);
			generator.setPostBuildCommands((Map) settings.getPostBuildCmdMap().get(projectName), file);
			generator.setLinkOptions((Map) settings.getLinkOptionsMap().get(projectName), file);
		}
		
		// RTOS files are added only when the conversion is run from the GUI.
		if (fromgui) {
			generator.setRTOSFiles((Map) settings.getDevice().get(projectName), file);
		}

		generateDebugInfoFile("generateProjectfromTSTK: Out\r\n");
	}


	/**
	 * Generates the Keil project files of every project in the settings.
	 * 
	 * @param source
	 * @param projectPath
	 * @param projectFile
	 * @return path of the generated project file, or null if a template can't be opened
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws XPathExpressionException
	 * @throws JDOMException
	 */
	public String generateKeilFiles(String source, String projectPath,
			String projectFile) throws IOException,
			ParserConfigurationException, SAXException, XPathExpressionException, JDOMException {

		generateDebugInfoFile("generateKeilFiles: In\r\n");

		toolchain.getResult().setConvResult("initial");

		boolean generateWorkspaceFile = false;	
		String workSpacePath = projectPath;
		String context = null;

		if (settings.getWorkspaceType().equals("Multi-project")) {
			generateWorkspaceFile = true;
		}	
		String trustzone = settings.getTrustZone();
		Map<String, String> secureMap = settings.getSecure();
		// With several projects sharing one folder, the temporary linker data file is kept between
		// projects rather than deleted.
		if ((settings.getProjects().size() > 1)
				&& (settings.getProjectStructure().equals("Single-folder"))) {
			Linker.deleteTmpLinkerDataFile = false;
		}

		for (String ProjectName : settings.getProjects()) {
			if (settings.getProjectStructure().equals("Multi-folder")) {
				/* Each project goes into a sub folder named after its context */
				context = (String) ((Map) settings.getCpuCoreMap().get(ProjectName))
						.get(((Vector) settings.getConfigs().get(ProjectName)).firstElement());
				if (context == null) {
					if (trustzone.equals("1")) {
						if (secureMap.containsKey(ProjectName) && ProjectName.contains("Cortex")) {
							// Any Secure value other than "0" is taken as Secure.
							if (secureMap.get(ProjectName).equals("0")) {
								context = "NonSecure";
							} else {
								context = "Secure";
							}
						} else if (settings.getMainSourceRepo() != null && !settings.getMainSourceRepo().isEmpty()) {
							context = (String) ((Map) settings.getMainSourceRepo().get(ProjectName))
									.get(((Vector) settings.getConfigs().get(ProjectName)).firstElement());
						} else {
							context = ProjectName;
						}
					} else if (settings.getMainSourceRepo() != null && !settings.getMainSourceRepo().isEmpty()) {
						context = (String) ((Map) settings.getMainSourceRepo().get(ProjectName))
								.get(((Vector) settings.getConfigs().get(ProjectName)).firstElement());
					} else {
						context = ProjectName;
					}
				}
				// In Multi-folder mode every project gets its own sub folder under the workspace
				// path. projectPath is reassigned here, so later steps write into that sub folder.
				projectPath = workSpacePath + Functions.getSeparator() + context;
				new File(projectPath).mkdir();
			}
			generator.setProjectName(ProjectName, projectPath);
			Map<String, Map<String, String>> heapSizeMap = settings.getHeapSize();
			Map<String, Map<String, String>> stackSizeMap = settings.getStackSize();

			if (heapSizeMap != null) {
				generator.setHeap(heapSizeMap.get(ProjectName));
			}

			if (stackSizeMap != null) {
				generator.setStack(stackSizeMap.get(ProjectName));
			}

			String projectName = Functions.getFileName(projectFile).replaceAll("\\..*", "");
			String projectExt = Functions.getExtension(source);
			double version = toolchain.getVersion();

			generator.setKeilAdditionalTemplates(userDataPath);

			// Overrides the name taken from projectFile, so generated files are always named after
			// the settings project.
			projectName = ProjectName;

			// The map is a LinkedHashMap so the project file is processed before the options file.
			// Iteration follows insertion order.
			Map<String, URL> projectFileMap = new LinkedHashMap<String, URL>();
			// An exact 4.0 selects the .uvproj/.uvopt pair, and any other version the
			// .uvprojx/.uvoptx pair. Both pairs are filled from the same two template URLs.
			if (version == 4.0) {
				projectFileMap.put(".uvproj", this.uvproj_);
				projectFileMap.put(".uvopt", this.uvopt_);
			} else {
				projectFileMap.put(".uvprojx", this.uvproj_);
				projectFileMap.put(".uvoptx", this.uvopt_);
			}
			String project_file = "";
			for (String ext: projectFileMap.keySet()) {
				URL project = projectFileMap.get(ext);
				String projFile = projectName + ext;
				// Only the project file, not the options file, sets the workspace entry. For
				// example, context "Secure" and project "App" give "Secure/App.uvprojx" on a
				// separator of "/".
				if (projFile.contains("uvproj")) {
					project_file = projFile;
					if (context != null) {
						project_file = context + Functions.getSeparator() + project_file;
					}
				}

				String fullProjectFile = projectPath + Functions.getSeparator() + projFile;
				// Holds the last project file path. The startup, linker and thread-safe steps
				// after the loop, and the return value, all use it.
				if(Functions.getExtension(fullProjectFile).contains("uvproj")) {
					projectFile = fullProjectFile;
				}
				// Reset for every file, so one that already exists never inherits the
				// first-generation state of the one before it. Only a Multi-project workspace
				// whose target file does not exist yet counts as a first generation.
				multiContextProject_firstGeneration = false;
				generator.disableMultiContextProject_firstGeneration();
				if (settings.getWorkspaceType().equals("Multi-project") 
					&& !(new File(fullProjectFile).exists())) {
					multiContextProject_firstGeneration = true;
					generator.enableMultiContextProject_firstGeneration();
				}

				// An update skips copying the template, so existing files are edited in place. A
				// file missing from a Multi-project workspace is still copied, because the later
				// steps need a file to edit.
				if (!isUpdate() || multiContextProject_firstGeneration) {
					InputStream is = project.openStream();
					FileOutputStream fOut = new FileOutputStream(new File(
							fullProjectFile));

					int ichar;
					if (is == null) {
						if (is == null)
							result.AddError("Can't open project template file : "
											+ project.getFile());
						else
							result.AddError("Can't open project file : " + fullProjectFile);
						toolchain.getResult().setConvResult("sError");
						return null;
					}

					while ((ichar = is.read()) != -1) {
						fOut.write(ichar);
					}

					is.close();
					fOut.close();
				}
				// A .cproject source is converted through the settings-driven path, after the
				// configurations are declared. Any other source goes through generateProject.
				if (projectExt.equals(".cproject")) {
					generator.setConfigs((Vector) settings.getConfigs().get(ProjectName), fullProjectFile);
					generateProjectfromTSTK(fullProjectFile, ProjectName);
				}
				else {
					generateProject(fullProjectFile, ProjectName);
				}
				generator.setLanguage((Map) settings.getLanguage().get(ProjectName), fullProjectFile);
				generator.setCompiler((Map) settings.getCompiler().get(ProjectName),
						fullProjectFile);
			}

			String projFile = "Project.uvmpw";
			String projFullPath = workSpacePath + Functions.getSeparator() + projFile;
			// The workspace template is copied once per run. The flag is cleared after the first
			// successful copy, so the projects that follow only register themselves in it.
			if (!isUpdate() && generateWorkspaceFile) {
				try {
					InputStream is = uvmpw_.openStream();
					FileOutputStream fOut = new FileOutputStream(new File(projFullPath));
					int ichar;
					while ((ichar = is.read()) != -1) {
						fOut.write(ichar);
					}
					is.close();
					fOut.close();
					if (settings.getWorkspaceType().equals("Multi-project")) {
						generateWorkspaceFile = false;
					}
				} catch (FileNotFoundException e) {
					result.AddError("File not found : " + projFullPath);
					System.err.println("FileStreamsReadnWrite: " + e);
				} catch (IOException e) {
					System.err.println("FileStreamsReadnWrite: " + e);
				}
			}
			// Registers this project's file under its context folder in the shared workspace.
			if (settings.getWorkspaceType().equals("Multi-project")) {
				generator.setWorkSpaceFile(project_file, projFullPath);
			}
			generator.copyMACFile(workSpacePath, null, update);

			// Startup files are skipped for contexts whose name contains "ExtMemLoader".
			if (context == null || !context.contains("ExtMemLoader")) {
				HashMap<String, Vector<String>> localStartupFiles = generator.copyStartupFile(workSpacePath, null, update);
				// Locally copied startup files replace the settings entries under the same keys,
				// so later steps point at the local copies.
				if (!localStartupFiles.isEmpty()) {
					((HashMap) settings.getStartupFiles().get(ProjectName)).keySet().removeAll(localStartupFiles.keySet());
					((HashMap) settings.getStartupFiles().get(ProjectName)).putAll(localStartupFiles);
				}
				if((!update || multiContextProject_firstGeneration) && settings.getStartupFiles() != null){
					generator.setStartupFile(projectFile);
				}
			}
			HashMap<String, Vector<String>> localLinkerFiles = generator.manageLinkerFile(projectPath, null, "MDK-ARM", update);
			if (!localLinkerFiles.isEmpty()) {
				((HashMap) settings.getLinkerFiles().get(ProjectName)).keySet().removeAll(localLinkerFiles.keySet());
				((HashMap) settings.getLinkerFiles().get(ProjectName)).putAll(localLinkerFiles);
			}
			if((settings.getLinkerFiles() != null)){
				generator.setLinkerPath(projectFile);
			}
			
			// The thread-safe files are handled only when this project has a non-empty strategy
			// map.
			if (settings.getThreadSafeStrategy() != null && !((Map) settings.getThreadSafeStrategy().get(ProjectName)).isEmpty()){
				HashMap<String, String> localThreadSafeIDECFile = generator.copyThreadSafeIDECFile(projectPath, null, "MDK-ARM", update);
				if (!localThreadSafeIDECFile.isEmpty()) {
					((HashMap) settings.getThreadSafeIDECFile().get(ProjectName)).keySet().removeAll(localThreadSafeIDECFile.keySet());
					((HashMap) settings.getThreadSafeIDECFile().get(ProjectName)).putAll(localThreadSafeIDECFile);
				}
				if((settings.getThreadSafeIDECFile() != null)){
					generator.setThreadSafeIDECFile(projectFile);
				}
				HashMap<String, String> localThreadSafeIDEHFile = generator.copyThreadSafeIDEHFile(projectPath, null, "MDK-ARM", update);
				if (!localThreadSafeIDEHFile.isEmpty()) {
					((HashMap) settings.getThreadSafeIDEHFile().get(ProjectName)).keySet().removeAll(localThreadSafeIDEHFile.keySet());
					((HashMap) settings.getThreadSafeIDEHFile().get(ProjectName)).putAll(localThreadSafeIDEHFile);
				}
				if((settings.getThreadSafeIDEHFile() != null)){
					generator.setThreadSafeIDEHFile(projectFile);
				}
				HashMap<String, String> localThreadSafeUserIncHFile = generator.copyThreadSafeUserIncHFile(projectPath, null, "MDK-ARM", update);
				if(!localThreadSafeUserIncHFile.isEmpty()){
					((HashMap) settings.getThreadSafeUserIncHFile().get(ProjectName)).keySet().removeAll(localThreadSafeUserIncHFile.keySet());
					((HashMap) settings.getThreadSafeUserIncHFile().get(ProjectName)).putAll(localThreadSafeUserIncHFile);
				}
				if((settings.getThreadSafeUserIncHFile() != null)){
					generator.setThreadSafeUserIncHFile(projectFile);
				}	
			}
			/* SecoreBin contexts need a data init file */
			String firstConfig = (String) ((Vector) settings.getConfigs().get(ProjectName)).elementAt(0);
			// The test is case-insensitive and looks at the first config only.
			if (firstConfig.toUpperCase().contains("SECOREBIN")){
				this.generator.generateDataInitFile(projectFile);
			}
			// Set per project, so a later project's "sOk" overwrites the earlier result. The
			// "sError" path instead returns null straight away.
			toolchain.getResult().setConvResult("sOk");
			prettyFormat(projectFile, false);
		}
		generateDebugInfoFile("generateKeilFiles: Out\r\n");
		return projectFile;
	}
}
