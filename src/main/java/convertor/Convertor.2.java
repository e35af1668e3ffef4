package convertor;

import Util.Functions;
import Util.Setting;
import generators.Generator;
import generators.IARGenerator;
import generators.KeilGenerator;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import dalnovel.Linker;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXException;
import parsers.Parser;
import result.Result;

import tool.Tool;

/**
  convertor.Convertor class : Main class of convertor tool
	It parses XML Project file and generates target tool project
*/
public class Convertor
{
	private URL eww_;
	private URL ewp_;
	private URL ewd_;
	private Setting settings;
	private Result result;
	private boolean fromgui;
	private boolean exampleContext;
	private boolean disableBrowseInformation;
	private boolean update;
	private Tool toolchain;
	private Generator generator;
	private boolean multiContextProject_firstGeneration = false;

	private enum ToolChains
	{
		EWARM,
		MDK_ARM,
		TRUESTUDIO,
		SW4STM32,
		MAKEFILE,
		CMAKE,
		STM32CUBEIDE;
	}

	private void generate(String sourceFile, String destToolChain, String projectPath, String projectFile) throws IOException, ParserConfigurationException, SAXException, XPathExpressionException, Exception
	{
		openDebugLogFile();
		generateDebugInfoFile("Convertor::generate: In\r\n");
		String destToolChain_tmp = destToolChain;
		// enum constant names cannot contain '-'
		if (destToolChain_tmp.equals("MDK-ARM"))
			destToolChain_tmp = destToolChain_tmp.replace('-', '_');
		// Unknown toolchain names make valueOf throw IllegalArgumentException, and nothing is
		// generated. Upper-casing lets "ewarm" match EWARM.
		ToolChains currentTC = ToolChains.valueOf(destToolChain_tmp.toUpperCase());
		// The generator flags are set before the dispatch because every generateXxx method below
		// reads them.
		if (isUpdate())
			generator.enableUpdate();
		if (exampleContext)
			generator.setExampleContext(exampleContext);
		if (fromgui)
			generator.setFromGui(fromgui);
		if (disableBrowseInformation)
			generator.disableBrowseInformation();
		switch (currentTC)
		{
			case EWARM:
				generateEWARMFiles(sourceFile, projectPath, projectFile);
				break;
			case MDK_ARM:
				generateKeilFiles(sourceFile, projectPath, projectFile);
				break;
			case TRUESTUDIO:
				generateTrueStudioFiles(sourceFile, projectPath, projectFile);
				break;
			case SW4STM32:
				generateSw4STM32Files(sourceFile, projectPath, projectFile);
				break;
			case MAKEFILE:
				generateMakefile(sourceFile, projectPath, projectFile);
				break;
			case CMAKE:
				generateCMake(sourceFile, projectPath, projectFile);
				break;
			case STM32CUBEIDE:
				generateSTM32CubeIDEProject();
				break;
			default:
				break;
		}
		generateDebugInfoFile("Convertor::generate: Out\r\n");
	}

    public String generateEWARMFiles(String source,String projectPath, String projectFile) throws IOException, ParserConfigurationException, SAXException, XPathExpressionException, TransformerConfigurationException, TransformerException, JDOMException
    {
		generateDebugInfoFile("generateEWARMFiles: In\r\n");
		toolchain.getResult().setConvResult("initial");
		boolean generateWorkspaceFile=true;
		String destPath = projectPath;

		final String workSpaceFile = destPath + Functions.separator + "Project.eww";
	
		String core=null;
		
		// With several projects in one folder, the temporary linker data file is kept so that
		// every project can read it, not just the first.
		if (settings.getProjects().size()>1 && settings.getProjectStructure().equals("Single-folder"))
		{
			Linker.deleteTmpLinkerDataFile=false;
		}
		
		String trustzone = null,scfile=null, iar_context=null;
		Map<String, String> map = null;
		String  project_path = null,extension=null,name,file;
		trustzone=settings.getTrustZone();
		map = settings.getSecure();
		for(String projectName : settings.getProjects())	
		{
			if (settings.getProjectStructure().equals("Multi-folder"))
			{
				Vector<String> configs = settings.getConfigs().get(projectName);
				Map<String, String> coreMap= settings.getCpuCoreMap().get(projectName);
				// The core is looked up from the project's first configuration only. When it is
				// null, the TrustZone and source-repo fallbacks below choose the folder name.
				core = coreMap.get(configs.firstElement());
				if (core == null) 
				{
					// When TrustZone is "1", a secure-map value of "0" means the project is the
					// non-secure side. Any other value means it is the secure side.
					if (trustzone.equals("1"))
					{
						if (map.containsKey(projectName) && projectName.contains("Cortex"))
						{
							scfile = map.get(projectName);
							if (scfile.equals("0"))	
								core = "NonSecure";
							else 
								core = "Secure";
						}
						else
						{
							if (settings.getMainSourceRepo() != null && !settings.getMainSourceRepo().isEmpty())
							{
								Map<String, String> configMap = settings.getMainSourceRepo().get(projectName);
								configs = settings.getConfigs().get(projectName);
								core = configMap.get(configs.firstElement());
							}
							else
								core = projectName;
						}
					}
					else
					{
						if (settings.getMainSourceRepo() != null && !settings.getMainSourceRepo().isEmpty())
						{
							Map<String, String> configMap = settings.getMainSourceRepo().get(projectName);
							configs = settings.getConfigs().get(projectName);
							core = configMap.get(configs.firstElement());
						}
						else
							core = projectName;
					}
					
				}
				// Each core gets its own subfolder under destPath. mkdir returns false when the
				// folder already exists, and that is ignored, so reruns reuse the folder.
				projectPath = destPath + Functions.getSeparator() + core;
				File dirProject = new File(projectPath);
				dirProject.mkdir();
			}
			generator.setProjectName(projectName,projectPath);
			Map<String,Map<String, String>> heap_projects = settings.getHeapSize();
			Map<String,Map<String, String>> stack_projects = settings.getStackSize();
			if (heap_projects != null) 
				generator.setHeap(heap_projects.get(projectName));	
			if (stack_projects != null) 
				generator.setStack(stack_projects.get(projectName));
			
			extension = Functions.getExtension(source);
			name = projectFile;
			file = Functions.getFile(name);
			// Scratch sources name the .ewp/.ewd files after the project, not after projectFile.
			if (extension.equals(".scratch"))
			{
				file = projectName;
			}
			// A .cproject source always gives the fixed name Project.ewp, so every project writes
			// the same file name into its own projectPath.
			if (extension.equals(".cproject")) 
				name="Project.ewp";
			else 
				name=file + ".ewp";
					
			iar_context = name;
			
			// The workspace entry always uses a backslash, whatever the host OS. For example, core
			// "CM4" and "App.ewp" give "CM4\App.ewp".
			if (core != null) 
				iar_context = core + "\\" + iar_context;
			
			project_path=projectPath+Functions.getSeparator()+name;
			projectFile=project_path;
			// This is reset for every project so that a first-generation state from the previous
			// project does not carry over.
			multiContextProject_firstGeneration=false;
			generator.disableMultiContextProject_firstGeneration();
			
			// In a multi-project workspace, a missing .ewp counts as first generation even in
			// update mode, so the template is still copied for a newly added project.
			if (settings.getWorkspaceType().equals("Multi-project"))
			{
				File fprojectFile = new File(projectFile);
				if (!fprojectFile.exists())
				{
					multiContextProject_firstGeneration=true;
					generator.enableMultiContextProject_firstGeneration();
				}
			}
						
			// In update mode the existing .ewp is kept, so edits made in the IDE survive. Copying
			// the template would overwrite them.
			if (!isUpdate() || multiContextProject_firstGeneration)
			{
				try 
				{
					InputStream in = ewp_.openStream(); 
					FileOutputStream out= new FileOutputStream(new File(project_path));
					int c;
					while ((c = in.read()) != -1)
					{
						 out.write(c);
					}
					if (extension.equals(".cproject")) 
					{
						generator.setConfigs(settings.getConfigs().get(projectName),project_path);
					}
					in.close();
					out.close();
			   }
			   catch(FileNotFoundException e)
			   {
					result.AddError("File not found : "+project_path);
					System.err.println("FileStreamsReadnWrite: " + e);
					toolchain.getResult().setConvResult("sError");
					// A failed .ewp copy stops the whole method and returns null. Projects that
					// come later in the loop are not generated.
					return(null);
				}
				catch(IOException e)
			   {
					System.err.println("FileStreamsReadnWrite: " + e);
					toolchain.getResult().setConvResult("sError");
					return(null);
				}
			}

			generator.setLanguage(settings.getLanguage().get(projectName),projectFile);
			generator.setCCAllowList(settings.getDevice().get(projectName),projectFile);
			generator.setCompiler(settings.getCompiler().get(projectName),projectFile);
		
			if (extension.equals(".cproject"))	
				generateProjectfromTSTK(project_path,projectName);
			else
			{
				// The .ewp is filled in place after the template copy, so the copy must come
				// first.
				generateProject(project_path,projectName);
			}
			
			if (extension.equals(".cproject"))
				name="Project.ewd";
			else
				name=file + ".ewd";
			project_path=projectPath+Functions.getSeparator()+name;
			if (!isUpdate() || multiContextProject_firstGeneration)
			{
				try 
				{
					InputStream in = ewd_.openStream(); 
					FileOutputStream out= new FileOutputStream(new File(project_path));
					int c;
					while ((c = in.read()) != -1)
					{
						 out.write(c);
					}	
					if (extension.equals(".cproject")) 
					{
						generator.setConfigs(settings.getConfigs().get(projectName),project_path);
					}	
					in.close();
					out.close();
				}
				catch(FileNotFoundException e)
				{
					// Unlike the .ewp case, a failed .ewd copy is only logged, and generation goes
					// on with the .ewd step.
					result.AddError("File not found : "+project_path);
					System.err.println("FileStreamsReadnWrite: " + e);
				}
				catch(IOException e)
				{
					System.err.println("FileStreamsReadnWrite: " + e);
				}
			}
			if (extension.equals(".cproject"))	
				generateProjectfromTSTK(project_path,projectName);
			else
				generateProject(project_path,projectName);
			// This tests the field directly. In a multi-project workspace the .eww is written
			// once, on the first project. Otherwise it is copied again on every pass.
			if (!update && generateWorkspaceFile)
			{
				try 
				{
					InputStream in = eww_.openStream(); 
					FileOutputStream out= new FileOutputStream(new File(workSpaceFile));
					int c;
					while ((c = in.read()) != -1)
					{
						 out.write(c);
					}
					in.close();
					out.close();
					if (settings.getWorkspaceType().equals("Multi-project"))
						generateWorkspaceFile=false;
				}
				catch(FileNotFoundException e)
				{
					result.AddError("File not found : "+workSpaceFile);
					System.err.println("FileStreamsReadnWrite: " + e);
				}
				catch(IOException e)
				{
					System.err.println("FileStreamsReadnWrite: " + e);
				}
			}
			// Every project is registered in the workspace under its iar_context path, even when
			// the .eww was not rewritten on this pass.
			generator.setWorkSpaceFile(iar_context,workSpaceFile);
			
			generator.copyMACFile(destPath,null,update);
			
			// Cores whose name contains "ExtMemLoader" get no startup file.
			if (core == null || !core.contains("ExtMemLoader"))
			{
				HashMap<String, Vector<String>> lMap = generator.copyStartupFile(destPath,null,update);
				
				if (!lMap.isEmpty())
				{
					// The copy results replace the matching keys in the settings map. Keys that
					// are not in lMap are kept.
					settings.getStartupFiles().get(projectName).keySet().removeAll(lMap.keySet());
					settings.getStartupFiles().get(projectName).putAll(lMap);
				}
				if ((!update || multiContextProject_firstGeneration) && settings.getStartupFiles() != null)
					generator.setStartupFile(projectFile);
			}

			// The linker file is written to the per-core projectPath, while the MAC and startup
			// files go to destPath.
			HashMap<String, Vector<String>> lMap = generator.manageLinkerFile(projectPath,null,"EWARM",update);
			
			if (!lMap.isEmpty())
			{
				settings.getLinkerFiles().get(projectName).keySet().removeAll(lMap.keySet());
				settings.getLinkerFiles().get(projectName).putAll(lMap);
			}
			if (settings.getLinkerFiles() != null)	
				generator.setLinkerPath(projectFile);
			if (settings.getmacFiles() != null)	
				generator.setLinkerPath(projectFile);		
				// The thread-safe files are handled only for projects with a non-empty strategy.
				// getThreadSafeStrategy must hold an entry for every project.
				if (!settings.getThreadSafeStrategy().get(projectName).isEmpty())
				{		
					HashMap<String,String> lMap1 = generator.copyThreadSafeIDECFile(projectPath,null,"EWARM",update);		
					if (!lMap1.isEmpty())
					{
						settings.getThreadSafeIDECFile().get(projectName).keySet().removeAll(lMap1.keySet());
						settings.getThreadSafeIDECFile().get(projectName).putAll(lMap1);
					}
					if (settings.getThreadSafeIDECFile() != null)	
					generator.setThreadSafeIDECFile(projectFile);
					HashMap<String,String> lMap2 = generator.copyThreadSafeIDEHFile(projectPath,null,"EWARM",update);		
					if (!lMap2.isEmpty())
					{
						settings.getThreadSafeIDEHFile().get(projectName).keySet().removeAll(lMap2.keySet());
						settings.getThreadSafeIDEHFile().get(projectName).putAll(lMap2);
					}
					if (settings.getThreadSafeIDEHFile() != null)	
					generator.setThreadSafeIDEHFile(projectFile);
					
					HashMap<String,String> lMap3 = generator.copyThreadSafeUserIncHFile(projectPath,null,"EWARM",update);		
					if (!lMap3.isEmpty())
					{
						settings.getThreadSafeUserIncHFile().get(projectName).keySet().removeAll(lMap3.keySet());
						settings.getThreadSafeUserIncHFile().get(projectName).putAll(lMap3);
					}

			}
			// Only the .ewp is reformatted. The .ewd is left as the generator wrote it.
			prettyFormat(projectFile,true);
			toolchain.getResult().setConvResult("sOk");
		}
		// Excluded projects are removed from the workspace once, after every project has been
		// registered.
		Generator.excludedProjectName = Parser.excludedProjectName;
		generator.removeExcludedProject(workSpaceFile);
		generateDebugInfoFile("generateEWARMFiles: Out\r\n");
		// With several projects, this returns the .ewp path of the last project only.
		return(projectFile);
    }

	/**
	* Transform an xml file to a formatted xml file, eg with spacing to make it more human friendly/ readable
	* @param path the relative or absolute path to the xml file
	* @param expand a boolean which allows to choose between expanding empty tag (<tag></tag>) instead of a shortened format (<tag/>)
	*/
	public static void prettyFormat(String path, boolean expand) throws IOException, JDOMException 
	{

	   /* Parse the xml file with a SAXBuilder */
	   SAXBuilder docBuilder = new SAXBuilder();

	   // The whole document is parsed into memory first. The FileWriter below truncates the same
	   // path, so it must not be opened before the build.
	   Document doc = docBuilder.build(new File(path));

	   /* create our exporter object */
	   XMLOutputter exporter = new XMLOutputter();

	   /* prettyFormat() transform it into a human friendlier xml document */
	   Format format = Format.getPrettyFormat();
	   if(expand){
		   // Expanded empty elements are written as <tag></tag>, the form chosen for the IAR
		   // project files here.
		   format.setExpandEmptyElements(true);
	   }

	   /* Set the modified format to the exporter object */
	   exporter.setFormat(format);

	   /* Write the edit to the file */
	   FileWriter fw = new FileWriter(path);
	   exporter.output(doc, fw);
	   fw.close();
	}

	public void generateProject(String file,String projectName) 
	throws IOException, ParserConfigurationException, SAXException, XPathExpressionException 
	{
		openDebugLogFile();
		generateDebugInfoFile("generateProject: In\r\n");
		Map<String, String> flasher;

		Linker.projectStructure=settings.getProjectStructure();
		
		//get the tool version
		double version = getTool().getVersion();
		// In update mode, stale files and include paths are removed first, and only when the
		// project file already exists. A fresh generation removes nothing.
		if (isUpdate())
		{
			generator.setNbinctoremove(settings.getCIncludesToRemove().size());
			File fileProject = new File(file);
			if (fileProject.exists())
			{
				generator.removeFiles(settings.getFilesToRemove().get(projectName), file);
				generator.removeCincludes(settings.getCIncludesToRemove().get(projectName), file);
			}
		}
		else 
			generator.setNbinctoremove(0);
		//check if the project support trustzone
		generator.setTrustZone(settings.getTrustZone(),file);
		// These setters all edit the same file in turn. Later removals, such as removeCDefines,
		// run after the matching set so that removed entries do not come back.
		generator.setSecure(settings.getSecure().get(projectName),file);
		generator.setConfigs(settings.getConfigs().get(projectName),file);
		generator.setDeviceType(settings.getDevice().get(projectName),settings.getCpuCoreMap().get(projectName),settings.getConfigs().get(projectName),file);
		generator.setCIncludes(settings.getCIncludes().get(projectName),file);
		generator.setCDefines(settings.getCDefines().get(projectName),file);
		generator.setAIncludes(settings.getAIncludes().get(projectName),file);
		generator.setADefines(settings.getADefines().get(projectName),file);
		generator.setLDefines(settings.getLDefines().get(projectName),file);

		generator.setLinkAdditionalLibs(settings.getLinkAdditionalLibs().get(projectName),file);

		generator.setTrustzoneLibName(settings.getTrustZoneLibName().get(projectName),file);
		generator.removeCDefines(settings.getCDefinesToRemove().get(projectName),file);
		generator.removeADefines(settings.getADefinesToRemove().get(projectName),file);
		generator.removeLDefines(settings.getLDefinesToRemove().get(projectName),file);

		if  (KeilGenerator.class.isInstance(generator))
		{
			((KeilGenerator)generator).setCMSISTargetInfo(settings.getConfigs().get(projectName),file);
			((KeilGenerator)generator).setDllOption(settings.getDevice().get(projectName),settings.getCpuCoreMap().get(projectName),settings.getConfigs().get(projectName),file);
		}
	
		// For IAR, the CPU is written only on fresh or first generation, so the CPU chosen in an
		// existing project is kept on update. Other generators always rewrite it.
		if (IARGenerator.class.isInstance(generator))
		{
			if (!update || multiContextProject_firstGeneration) 
				generator.setCPU(settings.getDevice().get(projectName),settings.getCpuCoreMap().get(projectName),file);
		}
		else	
			generator.setCPU(settings.getDevice().get(projectName),settings.getCpuCoreMap().get(projectName),file);

		// The FPU is set on every run, using the toolchain version, even in update mode.
		generator.setFPU(settings.getDevice().get(projectName),settings.getCpuCoreMap().get(projectName),file,toolchain.getVersion());
		generator.setGroups(settings.getGroupes().get(projectName),settings.getConfigs().get(projectName),file);
		generator.setOptimization(settings.getOptimization().get(projectName),file);
		
		//manage debug connection and Flash for all the configuration
		if (!update)
		{
			flasher = settings.getFlasher();
			generator.setDebugOptions(settings.getDevice().get(projectName),settings.getCpuCoreMap().get(projectName),
									  settings.getDebugProbe().get(projectName),flasher.get(projectName),file,version,null);
		}

		if (KeilGenerator.class.isInstance(generator))
		{
			// Keil projects get their ini file on full generation. An ExtMemLoader project also
			// gets it in update mode.
			if (!update || projectName.contains("ExtMemLoader")) 
				generator.setInifile(settings.getDevice().get(projectName),file);
		}

		generator.setCpuClock(settings.getDevice().get(projectName), settings.getCpuClock().get(projectName), file);
		// The output directory, output name, converter, pre-build and link options are written
		// only when the file was just created from the template. Post-build commands are applied
		// on every run.
		if (!isUpdate() || multiContextProject_firstGeneration)
		{
			generator.setOutputDirectory(settings.getOutputDirectory().get(projectName),file);
			generator.setOutputName(settings.getOutputName().get(projectName),file);
			generator.setOutputConvertor(settings.getOutputConvertor().get(projectName),file);
			if (settings.getPreBuildCmdMap() != null && settings.getPreBuildCmdMap().containsKey(projectName))
			{
				// getPreBuildCommands
				generator.setPreBuildCommands(settings.getPreBuildCmdMap().get(projectName),file);
			}
			if (settings.getLinkOptionsMap() != null && settings.getLinkOptionsMap().containsKey(projectName))
			{
				generator.setLinkOptions(settings.getLinkOptionsMap().get(projectName),file);
			}
		}
			
		if (settings.getPostBuildCmdMap() != null && settings.getPostBuildCmdMap().containsKey(projectName))
		{
			// getPostBuildCommands
			generator.setPostBuildCommands(settings.getPostBuildCmdMap().get(projectName),file);
		}

		if (fromgui)
		{
			/* Add RTOS files for GUI mode only */
			generator.setRTOSFiles(settings.getDevice().get(projectName),file);
			//set output file type
			generator.setOutPutType(settings.getOutputType().get(projectName),file);
			if (KeilGenerator.class.isInstance(generator))
			{
				((KeilGenerator)generator).generateMiscControlOptions(settings.getConfigs().get(projectName),file);
			}
		}
		// The toolchain-specific options are applied last, after every common option has been
		// written.
		generator.setSpecificOptions(file);

		generateDebugInfoFile("generateProject: Out\r\n");
	}

}
