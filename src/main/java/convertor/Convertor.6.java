package convertor;

import Util.Functions;
import Util.Setting;
import generators.Generator;
import generators.MakefileGenerator;
import generators.SysWbgenerator;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;
import org.apache.commons.io.IOUtils;
import org.jdom.JDOMException;
import org.xml.sax.SAXException;

import project.IGroup;
import result.Result;
import selneRen.Families;

import tool.Tool;

/**
 * Drives project file generation from parsed Setting data through a Generator, and also writes
 * Makefile-based project trees.
 */
public class Convertor
{

	private URL	makefile_, makefile_gl, postbuild;

	private Setting	settings;

	private Result	result;

	private boolean	fromgui, update;

	private Tool toolchain;

	private Generator generator;

	private String						userDataPath;

	/**
	 * Enable generation of source entries when generating a SW4STM32 Managed
	 * Build project
	 */
	private boolean						withSourceEntries										= false;

	private boolean						multiContextProject_firstGeneration						= false;	


	/**
	 * Fills one SW4STM32 project file for a single config. On update, listed files, includes and
	 * source entries are removed first; CPU, FPU and UID are set only on first generation.
	 */
	public void generateSW4STM32Project(String file, String projectName, String config)
			throws IOException, XPathExpressionException, ParserConfigurationException, SAXException, JDOMException
	{
		generateDebugInfoFile("generateSW4STM32Project: In\r\n");

		Vector<String> configs = new Vector<String>();
		configs.add(config);

		generator.setConfigs(configs, file);

		// The CDT UID is kept on update so existing references to it stay valid.
		if (!isUpdate())
			generator.setCdtUid(file);

		if (isUpdate())
		{
			if (generator instanceof SysWbgenerator)
			{
				((SysWbgenerator) generator).replaceLocationUriNodes(file);
			}

			// The include removal count is the number of projects in the removal map, not the
			// number of includes.
			generator.setNbinctoremove(settings.getCIncludesToRemove().size());

			generator.removeFiles((Vector<String>) settings.getFilesToRemove().get(projectName), file);

			if (withSourceEntries)
				generator.removeSourceEntries((Vector<String>) settings.getSourceEntriesToRemove().get(projectName), file);

			generator.removeCincludes((Map<String, Vector<String>>) settings.getCIncludesToRemove().get(projectName), file);
		} else
		{
			generator.setNbinctoremove(0);
		}

		generator.setProjectName(config, file);

		generator.setLanguage((Map<String, String>) settings.getLanguage().get(projectName), file);

		generator.setCompiler((Map<String, String>) settings.getCompiler().get(projectName), file);

		Map<String, String> deviceMap = (Map<String, String>) settings.getDevice().get(projectName);

		Map<String, Vector<String>> CIncludesMap = (Map<String, Vector<String>>) settings.getCIncludes().get(projectName);

		Map<String, Vector<String>> CDefinesMap = (Map<String, Vector<String>>) settings.getCDefines().get(projectName);

		Map<String, Map<String, Vector<String>>> sourceEntriesMap = (Map<String, Map<String, Vector<String>>>) settings.getSourceEntries().get(projectName);

		Vector<IGroup> GroupsMap_ = (Vector<IGroup>) settings.getGroupes().get(projectName);
		
		Map<String, String> optimMap = (Map<String, String>) settings.getOptimization().get(projectName);

		// These iterators are only tested with hasNext, so each per-config copy is taken only when
		// the source map is non-empty. The value may still be null if the config is missing.
		Iterator<String> includesKeys = CIncludesMap.keySet().iterator();
		Iterator<String> definesKeys = CDefinesMap.keySet().iterator();
		Iterator<String> optimKeys = optimMap.keySet().iterator();

		Map<String, String> deviceMapCopy = new HashMap<String, String>();
		Map<String, String> cpuCoreMapCopy = new HashMap<String, String>();
		Map<String, Vector<String>> CIncludesMapCopy = new HashMap<String, Vector<String>>();
		Map<String, Vector<String>> CDefinesMapCopy = new HashMap<String, Vector<String>>();
		Map<String, String> optimMapCopy = new HashMap<String, String>();

		for (Map.Entry<String, String> entry : deviceMap.entrySet())
		{
			// Only the entry for the requested config is processed; if config is absent from the
			// device map, nothing past the removals, name, language and compiler is written.
			if (entry.getKey().equals(config))
			{
				deviceMapCopy.put(config, entry.getValue());
				cpuCoreMapCopy.put(config, ((Map<String, String>) settings.getCpuCoreMap().get(projectName)).get(config));

				if (includesKeys.hasNext())
					CIncludesMapCopy.put(config, CIncludesMap.get(config));
				if (definesKeys.hasNext())
					CDefinesMapCopy.put(config, CDefinesMap.get(config));
				if (optimKeys.hasNext())
					optimMapCopy.put(config, optimMap.get(config));


				generator.setSwAdditionalTemplates(userDataPath);

				generator.setDeviceType(deviceMapCopy, (Map<String, String>) settings.getCpuCoreMap().get(projectName), configs, file);

				if (!isUpdate())
				{
					generator.setCPU(deviceMapCopy, cpuCoreMapCopy, file);

					generator.setFPU(deviceMapCopy, (Map<String, String>) settings.getCpuCoreMap().get(projectName), file,
										toolchain.getVersion());
					((SysWbgenerator) generator).setProjectUID((Vector<String>) settings.getConfigs().get(projectName), file);
				}

				generator.setCIncludes(CIncludesMapCopy, file);

				generator.setCDefines(CDefinesMapCopy, file);

				generator.setAIncludes((Map<String, Vector<String>>) settings.getAIncludes().get(projectName), file);

				generator.setADefines((Map<String, Vector<String>>) settings.getADefines().get(projectName), file);

				generator.setLDefines((Map<String, Vector<String>>) settings.getLDefines().get(projectName), file);

				generator.setLinkAdditionalLibs((Map<String, Vector<String>>) settings.getLinkAdditionalLibs().get(projectName), file);
				
				generator.setTrustzoneLibName((Map<String, String>) settings.getTrustZoneLibName().get(projectName), file);
				
				generator.setGroups(GroupsMap_, (Vector<String>) settings.getConfigs().get(projectName), file);
				
				// The full optimization map is passed, not the single-config copy built above.
				generator.setOptimization(optimMap, file);

				if (sourceEntriesMap != null)
				{
					((SysWbgenerator) generator).setSourceEntries(sourceEntriesMap.get(config), file);
				}

				if (fromgui)
				{
					generator.setRTOSFiles((Map<String, String>) settings.getDevice().get(projectName), file);
					generator.setOutPutType((Map<String, String>) settings.getOutputType().get(projectName), file);
				}

				generator.setOutputConvertor((Map<String, Map<String, String>>) settings.getOutputConvertor().get(projectName), file);
				if(settings.getPreBuildCmdMap()!=null && settings.getPreBuildCmdMap().containsKey(projectName))
				{
					generator.setPreBuildCommands((Map<String, String>) settings.getPreBuildCmdMap().get(projectName), file);
				}
				if(settings.getPostBuildCmdMap()!=null && settings.getPostBuildCmdMap().containsKey(projectName))
				{
					generator.setPostBuildCommands((Map<String, String>) settings.getPostBuildCmdMap().get(projectName), file);
				}
				if(settings.getLinkOptionsMap()!=null && settings.getLinkOptionsMap().containsKey(projectName))
				{
					generator.setLinkOptions((Map<String, String>) settings.getLinkOptionsMap().get(projectName), file);
				}
				
				generator.removeCDefines((Map<String, Vector<String>>) settings.getCDefinesToRemove().get(projectName), file);

				generator.removeADefines((Map<String, Vector<String>>) settings.getADefinesToRemove().get(projectName), file);

				generator.removeLDefines((Map<String, Vector<String>>) settings.getLDefinesToRemove().get(projectName), file);

				// Debug and flash options are set only for the "custom" board, with the fixed
				// value 0.0 passed as the version argument.
				if (Families.board.equals("custom"))
				{

					Map<String, Map<String, String>> flasherMap = (Map<String, Map<String, String>>) settings.getFlasher();
					generator.setDebugOptions((Map<String, String>) settings.getDevice().get(projectName),
												(Map<String, String>) settings.getCpuCoreMap().get(projectName),
												(Map<String, Map<String, String>>) settings.getDebugProbe().get(projectName),
												(Map<String, String>) flasherMap.get(projectName), file, 0.0, config);
				}
			}
		}

		generateDebugInfoFile("generateSW4STM32Project: Out\r\n");
	}

	/**
	 * Writes a Makefile tree for every project and config, then a global Makefile that runs make
	 * in each context folder. The conversion result goes from "initial" to "sOk" only if no
	 * exception escapes.
	 */
	private void generateMakefile(String source, String projectPath, String projectFile) throws IOException, XPathExpressionException,
			ParserConfigurationException, SAXException
	{
		generateDebugInfoFile("generateMakefile: In\r\n");

		toolchain.getResult().setConvResult("initial");

		String workSpacePath = projectPath;
		String trustzoneprojectPath = "";
		String context = null;
		String projects_build_commands = "";
		String makefileList = "";
		Path outPath = null;
		
		String trustzone = settings.getTrustZone();
		
		Map<String, String> secureMap = (Map<String, String>) settings.getSecure();

		for (String projectName : settings.getProjects()) {

			((MakefileGenerator) generator).resetGenerator();

			String workspace = projectPath + Functions.getSeparator() + "Makefile";

			if (settings.getWorkspaceType().equals("Multi-project")) {

				context = ((Map<String, String>) settings.getCpuCoreMap().get(projectName))
						.get(((Vector<String>) settings.getConfigs().get(projectName)).firstElement());

				// The context folder name is taken from the core map first. If there is none, it
				// comes from TrustZone attributes, then the main source repo, then the project
				// name.
				if (context == null) {

					if (trustzone.equals("1")) {

						// The explicit Secure/NonSecure flag applies only when the project has
						// none of the FSBL, AppliSecure, Appli, AppliNonSecure or ExtMemLoader
						// roles.
						if (secureMap.containsKey(projectName) 
								&& !((Map) settings.getMainSourceRepo().get(projectName)).containsValue("FSBL")
								&& !((Map) settings.getMainSourceRepo().get(projectName)).containsValue("AppliSecure")
								&& !((Map) settings.getMainSourceRepo().get(projectName)).containsValue("Appli")
								&& !((Map) settings.getMainSourceRepo().get(projectName)).containsValue("AppliNonSecure")
								&& !((Map) settings.getMainSourceRepo().get(projectName)).containsValue("ExtMemLoader") )
						{	
							if (secureMap.get(projectName).equals("0")) 
								context = "NonSecure";
							else
								context = "Secure";
						} 
						else
						{ //> this ignores attribute Secure/NonSecure for a project built with FSBL/AppliSecure/Appli/AppliNonSecure/ExtMemLoader attributes
							// Role precedence when several match: ExtMemLoader, FSBL, AppliSecure,
							// Appli, then AppliNonSecure; with no role, context stays null.
							if (((Map) settings.getMainSourceRepo().get(projectName)).containsValue("ExtMemLoader")) 
								context = "ExtMemLoader";
							else if (((Map) settings.getMainSourceRepo().get(projectName)).containsValue("FSBL")) context = "FSBL";
							else if (((Map) settings.getMainSourceRepo().get(projectName)).containsValue("AppliSecure")) context = "AppliSecure";
							else if (((Map) settings.getMainSourceRepo().get(projectName)).containsValue("Appli")) context = "Appli";
							else if (((Map) settings.getMainSourceRepo().get(projectName)).containsValue("AppliNonSecure")) context = "AppliNonSecure";
						} //< this ignores attribute Secure/NonSecure for a project built with FSBL/AppliSecure/Appli/AppliNonSecure/ExtMemLoader attributes

					} else if(settings.getMainSourceRepo()==null || settings.getMainSourceRepo().isEmpty())
					{
						context = projectName;
					} 
					else
					{
						context = (String) ((Map) settings.getMainSourceRepo().get(projectName))
								.get(((Vector<String>) settings.getConfigs().get(projectName)).firstElement());
					}

				}
				/* create the workspace only when we encounter it */
				new File(workspace).mkdir();
				
				trustzoneprojectPath = projectPath + Functions.getSeparator() + "Makefile" + Functions.getSeparator() + context;

				new File(trustzoneprojectPath).mkdir();

			}

			generator.setProjectName(projectName, projectPath);
			
			// Base file name for this project's Makefile. When TrustZone is "1", it gets "_s" if
			// the project's Secure flag is "1" and "_ns" otherwise; a missing Secure entry throws
			// here.
			String projectFileName = "Makefile";
			
			if (settings.getTrustZone().equals("1")) {
				
				if (settings.getSecure().get(projectName).equals("1"))
					projectFileName += "_s";
				else
					projectFileName += "_ns";
				
			}

			Vector<String> vect = (Vector<String>) settings.getConfigs().get(projectName);
			generator.setSwAdditionalTemplates(userDataPath);
			for (int i = 0; i < vect.size(); i++)
			{
				((MakefileGenerator) generator).resetGenerator();
				String config = vect.elementAt(i);

				String makefilefolder = "";
				// Multi-core projects get one Makefile per core, named and foldered by the core
				// value of the config.
				if (((Map) settings.getCpuCoreMap().get(projectName)).size() > 1)
				{
					projectFileName = "Makefile_" + ((Map) settings.getCpuCoreMap().get(projectName)).get(config);

					makefilefolder = projectPath + Functions.getSeparator() + "Makefile";
				}

				File f = new File(projectPath);
				f.mkdirs();

				String path3 = projectPath + Functions.getSeparator() + "Makefile";
				String pathmakeglobam = "Makefile";
				String folder = "";

				// Reference comparison: this branch runs only when makefilefolder was given a new
				// string above, which happens only for multi-core projects. It then becomes
				// <project>/Makefile/<core>/Makefile.
				if (makefilefolder != "")
				{
					File fg = new File(makefilefolder);
					fg.mkdir();

					if (((Map) settings.getCpuCoreMap().get(projectName)).size() > 1)
					{
						projectFileName = "Makefile_" + ((Map) settings.getCpuCoreMap().get(projectName)).get(config);

						makefilefolder = projectPath + Functions.getSeparator() + "Makefile";
					}

					String path4 = makefilefolder + Functions.getSeparator() + ((Map) settings.getCpuCoreMap().get(projectName)).get(config);
					
					File f5 = new File(path4);
					f5.mkdir();

					path3 = projectPath + Functions.getSeparator() + "Makefile" + Functions.getSeparator()
							+ ((Map) settings.getCpuCoreMap().get(projectName)).get(config) + Functions.getSeparator() + "Makefile";
				}

				// trustzoneprojectPath keeps its value from the last Multi-project iteration, so
				// once any project set it, every later config writes to
				// <project>/Makefile/<context>/Makefile and overrides the per-core path.
				if (trustzoneprojectPath != "")
				{
					path3 = trustzoneprojectPath + Functions.getSeparator() + "Makefile";
				}

				makefileList = "";
				String chpost = "";

				// Parent folder of the target Makefile; for a single-core, non-workspace project
				// this is <project>. The post-build template and the global Makefile paths are
				// derived from it.
				String folderPath = path3.substring(0, path3.lastIndexOf(Functions.separator));

				URL makefilepostbuild = postbuild;

				// The post-build helper is written only on first generation, or when a
				// multi-context project is generated for the first time. The config must also have
				// a command; that is checked with != "", so only the literal empty constant is
				// excluded, not null.
				if (settings.getPostBuildCmdMap() != null && !settings.getPostBuildCmdMap().isEmpty()
						&& settings.getPostBuildCmdMap().containsKey(projectName)
						&& ((Map) settings.getPostBuildCmdMap().get(projectName)).get(config) != ""
						&& (!isUpdate() || multiContextProject_firstGeneration))
				{
					String postbuildPath = folderPath.replace("//", "/");
					try
					{
						// Byte-by-byte copy of the post-build template into <folderPath>/make. On
						// failure the error is logged and the method carries on, so the read below
						// can then throw FileNotFoundException.
						InputStream postbuildIn = makefilepostbuild.openStream();
						postbuildPath = postbuildPath + Functions.getSeparator() + "make";

						File file2 = new File(postbuildPath);
						FileOutputStream postbuildOut = new FileOutputStream(new File(postbuildPath));

						int count;
						while ((count = postbuildIn.read()) != -1)
						{
							postbuildOut.write(count);
						}
						postbuildIn.close();
						postbuildOut.close();
					} catch (FileNotFoundException e)
					{
						result.AddError("File not found : " + postbuildPath);
						System.err.println("FileStreamsReadnWrite: " + e);
					} catch (IOException e)
					{
						System.err.println("FileStreamsReadnWrite: " + e);
					}

					Charset charset = StandardCharsets.UTF_8;

					InputStream templateStream = new FileInputStream(postbuildPath);

					String content = new String(IOUtils.toByteArray(templateStream), charset);
					String postconfig = ((Map<String, String>) settings.getPostBuildCmdMap().get(projectName)).get(config);
					if (postconfig != null)
					{
						postconfig = postconfig.replace("/", Functions.getSeparator());
						// Every occurrence of the token "post" in the template is replaced with
						// the config's command, after its '/' separators are converted to the
						// platform separator.
						content = content.replace("post", postconfig);
					}
					Path outPath2 = Paths.get(postbuildPath);
					Files.write(outPath2, content.getBytes(charset));
				}

				// Only configs whose folder sits under a "Makefile" directory (multi-core or
				// Multi-project layouts) take part in the global Makefile. For example, folderPath
				// "<p>/Makefile/CM4" gives makefileList "<p>/Makefile/Makefile".
				if (folderPath.contains("Makefile"))
				{
					makefileList += folderPath.substring(0, folderPath.lastIndexOf(Functions.separator)) + Functions.getSeparator() + "Makefile";

					chpost += folderPath.substring(0, folderPath.lastIndexOf(Functions.separator)) + Functions.getSeparator() + "Make";

					URL makefile_template1 = makefile_gl;

					String path5 = makefilefolder + Functions.getSeparator()
							+ ((Map) settings.getCpuCoreMap().get(projectName)).get(config);

					// The global Makefile template is copied only on first generation; an update
					// keeps the existing global Makefile.
					if (!isUpdate())
					{
						try
						{
							InputStream in = makefile_template1.openStream();

							FileOutputStream out = new FileOutputStream(new File(makefileList));

							int count;
							while ((count = in.read()) != -1)
							{
								out.write(count);
							}
							in.close();
							out.close();
						} catch (FileNotFoundException e)
						{
							result.AddError("File not found : " + makefileList);
							System.err.println("FileStreamsReadnWrite: " + e);
						} catch (IOException e)
						{
							System.err.println("FileStreamsReadnWrite: " + e);
						}
					}
					
					// The first-generation flag is reset and then set again only when this
					// context's Makefile does not exist yet. Later template copies depend on it
					// during an update.
					generator.disableMultiContextProject_firstGeneration();
					
					if (settings.getWorkspaceType().equals("Multi-project") && !new File(path3).exists()) {
						
						multiContextProject_firstGeneration = true;
						
						generator.enableMultiContextProject_firstGeneration();
					}
					
					if (settings.getPostBuildCmdMap() != null && !settings.getPostBuildCmdMap().isEmpty()
							&& settings.getPostBuildCmdMap().containsKey(projectName)
									&& ((Map) settings.getPostBuildCmdMap().get(projectName)).get(config) != "")
					{
					}

					outPath = Paths.get(makefileList);

					// Adds one "cd <context> && $(MAKE)" recipe line per context. The tab keeps
					// each later line inside the make recipe. context is null unless it was
					// resolved in the Multi-project branch.
					projects_build_commands = projects_build_commands
							.concat("cd " + context + " && $(MAKE)\r\n\t");
				}

				Vector<String> configs = new Vector<String>();
				configs.add(config);

				generator.setConfigs(configs, path3);

				URL makefile_template = makefile_;

				/*
				 * copy the Makefile template for the current config
				 */
				
				multiContextProject_firstGeneration = false;
				
				generator.disableMultiContextProject_firstGeneration();
				
				if (settings.getWorkspaceType().equals("Multi-project") && !new File(path3).exists()) {
					
					multiContextProject_firstGeneration = true;
					
					generator.enableMultiContextProject_firstGeneration();
				}
				
				// The template overwrites an existing file only on first generation. During an
				// update it is also written when a Multi-project context Makefile is missing.
				if (!isUpdate() || multiContextProject_firstGeneration) {
				
					try
					{
						InputStream in = makefile_template.openStream();
						FileOutputStream out = new FileOutputStream(new File(path3));
						int count;
						while ((count = in.read()) != -1)
						{
							out.write(count);
						}
						in.close();
						out.close();
					} catch (FileNotFoundException e)
					{
						result.AddError("File not found : " + path3);
						System.err.println("FileStreamsReadnWrite: " + e);
					} catch (IOException e)
					{
						System.err.println("FileStreamsReadnWrite: " + e);
					}
				}
				
				generator.setDeviceType((Map) settings.getDevice().get(projectName),
											(Map) settings.getCpuCoreMap().get(projectName),
											(Vector) settings.getConfigs().get(projectName), path3);

				generator.setHeap((Map) settings.getHeapSize().get(projectName));

				generator.setStack((Map) settings.getStackSize().get(projectName));

				/*
				 * set the Startup used by the current config
				 */
				
				String projectPath_startup = path3.substring(0, path3.lastIndexOf(Functions.separator));
				
				// With source entries, startup files go to a "startup" subfolder next to the
				// Makefile instead of the Makefile's own folder.
				if (withSourceEntries)
					projectPath_startup = projectPath_startup + Functions.separator + "startup";
				
				HashMap<String, Vector<String>> localStartupFiles = generator.copyStartupFile(projectPath_startup, config, update);

				// Startup files copied locally replace the settings entries for the same keys, so
				// later steps reference the local copies.
				if (!localStartupFiles.isEmpty())
				{
					((HashMap) settings.getStartupFiles().get(projectName)).keySet().removeAll(localStartupFiles.keySet());
					((HashMap) settings.getStartupFiles().get(projectName)).putAll(localStartupFiles);
				}

				// Same replace-by-key merge for linker files copied for this config.
				HashMap<String, Vector<String>> localLinkerFiles = generator.manageLinkerFile(path3, config, "SW4STM32", update);

				if (!localLinkerFiles.isEmpty())
				{
					((HashMap) settings.getLinkerFiles().get(projectName)).keySet().removeAll(localLinkerFiles.keySet());
					((HashMap) settings.getLinkerFiles().get(projectName)).putAll(localLinkerFiles);
				}

				if (settings.getStartupFiles() != null)
					generator.setStartupFile(path3);

				if (settings.getLinkerFiles() != null)
					generator.setLinkerPath(path3);

				// Thread-safe support files are copied only when the project has a non-empty
				// strategy map. A missing project entry would throw on isEmpty.
				if (settings.getThreadSafeStrategy() != null
						&& !((Map<String, String>) settings.getThreadSafeStrategy().get(projectName)).isEmpty())
				{

					HashMap<String, String> localThreadSafeIDECFile = generator.copyThreadSafeIDECFile(projectPath, null, "SW4STM32", update);

					if (!localThreadSafeIDECFile.isEmpty())
					{
						((HashMap<String, String>) settings.getThreadSafeIDECFile().get(projectName)).keySet()
								.removeAll(localThreadSafeIDECFile.keySet());
						((HashMap<String, String>) settings.getThreadSafeIDECFile().get(projectName)).putAll(localThreadSafeIDECFile);
					}

					if (settings.getThreadSafeIDECFile() != null)
						generator.setThreadSafeIDECFile(projectFile);

					HashMap<String, String> localThreadSafeIDEHFile = generator.copyThreadSafeIDEHFile(projectPath, null, "SW4STM32", update);

					if (!localThreadSafeIDEHFile.isEmpty())
					{
						((HashMap<String, String>) settings.getThreadSafeIDEHFile().get(projectName)).keySet()
								.removeAll(localThreadSafeIDEHFile.keySet());
						((HashMap<String, String>) settings.getThreadSafeIDEHFile().get(projectName)).putAll(localThreadSafeIDEHFile);
					}

					if (settings.getThreadSafeIDEHFile() != null)
						generator.setThreadSafeIDEHFile(projectFile);

					HashMap<String, String> localThreadSafeUserIncHFile = generator.copyThreadSafeUserIncHFile(projectPath, null, "SW4STM32",
							update);

					if (!localThreadSafeUserIncHFile.isEmpty())
					{
						((HashMap<String, String>) settings.getThreadSafeUserIncHFile().get(projectName)).keySet()
								.removeAll(localThreadSafeUserIncHFile.keySet());
						((HashMap<String, String>) settings.getThreadSafeUserIncHFile().get(projectName))
								.putAll(localThreadSafeUserIncHFile);
					}

					if (settings.getThreadSafeUserIncHFile() != null)
						generator.setThreadSafeUserIncHFile(projectFile);
				}

				// Each config's Makefile is filled in only after the template copy, the device,
				// heap, stack, startup and linker settings are in place.
				generateMakefileProject(path3, projectName, config, null);
			}
		}

		// The global Makefile is built once after every project, from the last makefileList and
		// outPath set and the accumulated build commands.
		generateGlobalMakeFile(settings.getTrustZone().equals("1"), makefileList, projects_build_commands, outPath);

		toolchain.getResult().setConvResult("sOk");

		generateDebugInfoFile("generateMakefile: Out\r\n");
	}

}
