package convertor;

import Util.Functions;
import Util.Setting;
import generators.Generator;
import generators.TrueStudioGenerator;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;
import org.jdom.JDOMException;
import org.xml.sax.SAXException;

import project.IGroup;
import result.Result;

import tool.Tool;

/**
 * Drives one generator to turn a project's settings into TrueSTUDIO project files, either fresh
 * from the templates or as an update of files that already exist.
 */
public class Convertor
{
	private boolean  fromgui;
	
	private boolean  update ;
	private Tool toolchain;
    
	private Generator generator;
	
    private URL  cproject_ts_;
    private URL  project_ts_;
    
    private Setting settings;
    
    private Result result;
    
    /**
     * PathToward the userData directory
     */
    private String userDataPath;
	
	private boolean withSourceEntries = false;
	/**
	 * Generate the TrueSTUDIO project Files
	 * @param template_path
	 * @param outputpath
	 * @param cPrjInput
	 * @throws IOException
	 * @throws XPathExpressionException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws JDOMException 
	 */
	public void generateTrueStudioFiles(String template_path,String outputpath,String cPrjInput) throws IOException, XPathExpressionException, ParserConfigurationException, SAXException, JDOMException 
	{
		// The In and Out markers bracket the run in the debug info file, so a missing Out marker
		// shows the run ended early.
		generateDebugInfoFile("generateTrueStudioFiles: In\r\n");
		toolchain.getResult().setConvResult("initial");
		// Only single-project workspaces are converted. Other types write no files but still pass
		// from "initial" to "sOk" below.
		if (this.settings.getWorkspaceType().equals("Single-project")) 
		{
			String projectName = this.settings.getProjects().firstElement();
			// Set Heapsize
			Map<String,Map<String, String>> heapSizeMap = this.settings.getHeapSize();
			
			// Set Stacksize
			Map<String,Map<String, String>> stackSizeMap = this.settings.getStackSize();
			  
			if (heapSizeMap != null) 
			{  
				this.generator.setHeap(heapSizeMap.get(projectName));
			}
			if (stackSizeMap != null) 
			{ 
				this.generator.setStack(stackSizeMap.get(projectName));
			}

			String prjDir1 = Functions.getParent(cPrjInput);
			String prjDir = Functions.getParent(prjDir1);
			Functions.getFileName(prjDir1);
			Functions.getFileName(prjDir);
			
			Vector <String> Temp = this.settings.getConfigs().get(projectName);
			for (int i=0;i<Temp.size();i++) 
			{
				String nameProjectConfig = Temp.elementAt(i);
				String output =outputpath;
				// Without source entries each configuration gets its own subfolder of outputpath.
				// With them all configurations share outputpath.
				if(!withSourceEntries)
				{
					output = outputpath + Functions.getSeparator()+nameProjectConfig;
				}
				String outpath = output;
				
				File f = new File(outpath);
				f.mkdirs();
				// 1- create .cproject file
				String fileNametstk = ".cproject";
				String out_cpath = output+Functions.getSeparator() + fileNametstk;
				
				URL tron=null;
				tron = cproject_ts_;
				
				/* on update the file already exists; copy the template only for a new project */
				if(!isUpdate()) 
				{
					try
					{
						InputStream in = tron.openStream();
             	 		FileOutputStream out = new FileOutputStream(new File(out_cpath));
  
             	 		int count;
             	 		// Copies one byte at a time. A caught failure only reports the error, and
             	 		// the later steps still edit the path.
             	 		while ((count = in.read()) != -1)
             	 		out.write(count);
    
             	 		in.close();
         	 			out.close();
					}
 
 
					catch(FileNotFoundException fnfe)
					{
						this.result.AddError("File not found : "+out_cpath);
					    System.err.println("FileStreamsReadnWrite: " + fnfe);
			
					}
					catch (IOException e) 
					{
						System.err.println("FileStreamsReadnWrite: " + e);
					}
				}
				
				
                // The .cproject is filled before the .project is copied. The first
                // generateTSTKProject call runs while the generator's file-created flag is still
                // false, so any additional templates are applied to the .cproject.
                generateTSTKProject(out_cpath,projectName,nameProjectConfig);
                fileNametstk = ".project";
				String out_ppath = output+Functions.getSeparator() + fileNametstk;
				tron = project_ts_;
				// Unlike the .cproject, the .project is also restored from the template on update
				// when it has gone missing.
				if(!isUpdate() || !(new File(out_ppath).exists())) 
				{
					try
					{
						InputStream in = tron.openStream();
						FileOutputStream out = new FileOutputStream(new File(out_ppath));
                	 		
						int count;
						while ((count = in.read()) != -1)
							out.write(count);
    
						in.close();
						out.close();
					}
					catch(FileNotFoundException fnfe)
					{						
						this.result.AddError("File not found : "+out_ppath);
						System.err.println("FileStreamsReadnWrite: " + fnfe);
					}
					catch (IOException e) 
					{
						System.err.println("FileStreamsReadnWrite: " + e);
					}
				}	
				generateTSTKProject(out_ppath,projectName,nameProjectConfig);
				
				// set heap for each configuration 
				this.generator.setHeap( this.settings.getHeapSize().get(projectName));
				this.generator.setStack(this.settings.getStackSize().get(projectName));
				
				// 2- Copy the startup file in all cases Platform dependent
				
				if(withSourceEntries)
				{
					// This reassigns the outputpath parameter itself, so the startup copy and the
					// thread-safe copies below use the changed path.
					outputpath = outputpath + Functions.separator + "startup";
				}
				HashMap <String, Vector<String>> localStartupFiles = this.generator.copyStartupFile(outputpath,nameProjectConfig, this.update);
				if (!localStartupFiles.isEmpty()) 
				{
					// Entries whose keys come back from the generator replace the stored ones for
					// this project. All other entries stay as they are.
					this.settings.getStartupFiles().get(projectName).keySet().removeAll(localStartupFiles.keySet());
					this.settings.getStartupFiles().get(projectName).putAll(localStartupFiles);
				}
				// 3- Copy and manage linker file
				HashMap <String, Vector<String>> localLinkerFiles = this.generator.manageLinkerFile(out_cpath,nameProjectConfig, "TrueSTUDIO", this.update);		
				if (!localLinkerFiles.isEmpty()) 
				{					
					this.settings.getLinkerFiles().get(projectName).keySet().removeAll(localLinkerFiles.keySet());
					this.settings.getLinkerFiles().get(projectName).putAll(localLinkerFiles);
				}
				// Startup and linker paths are written into the files only for a new project. On
				// update they are assumed to be present already.
				if(!this.update)
				{				
					if (this.settings.getStartupFiles() != null) 
					{ 
						if(withSourceEntries)
						{
							this.generator.setStartupFile(out_cpath);
						}
						else
						{
							this.generator.setStartupFile(out_ppath);
						}
					}
					if (this.settings.getLinkerFiles() != null) 
					{ 
						this.generator.setLinkerPath(out_cpath);
					}
				}	
				if(this.settings.getThreadSafeStrategy() != null)
				{
					// The thread-safe files are handled only when a strategy is set for this
					// project.
					if(!this.settings.getThreadSafeStrategy().get(projectName).isEmpty())
					{
						// 4- Copy the thread-safe IDE C file
						HashMap <String, String> localThreadSafeIDECFile = this.generator.copyThreadSafeIDECFile(outputpath, null, "TrueSTUDIO" , this.update);
						if (!localThreadSafeIDECFile.isEmpty())
						{
							(this.settings.getThreadSafeIDECFile().get(projectName)).keySet().removeAll(localThreadSafeIDECFile.keySet());
							(this.settings.getThreadSafeIDECFile().get(projectName)).putAll(localThreadSafeIDECFile);
						}
						if (this.settings.getThreadSafeIDECFile() != null)
						{
							this.generator.setThreadSafeIDECFile(cPrjInput);
						}
						// 5- Copy the thread-safe IDE header file
						HashMap <String, String> localThreadSafeIDEHFile = this.generator.copyThreadSafeIDEHFile(outputpath, null, "TrueSTUDIO" , this.update);
						if (!localThreadSafeIDEHFile.isEmpty()) 
						{
							(this.settings.getThreadSafeIDEHFile().get(projectName)).keySet().removeAll(localThreadSafeIDEHFile.keySet());
							(this.settings.getThreadSafeIDEHFile().get(projectName)).putAll(localThreadSafeIDEHFile);
						}
						if (this.settings.getThreadSafeIDEHFile() != null) 
						{
							this.generator.setThreadSafeIDEHFile(cPrjInput);
						}
						// copy the thread-safe user include header
						HashMap<String, String>  localThreadSafeUserIncHFile = this.generator.copyThreadSafeUserIncHFile(outputpath, null,"TrueSTUDIO" , this.update);
						if (!localThreadSafeUserIncHFile.isEmpty()) 
						{
							(this.settings.getThreadSafeUserIncHFile().get(projectName)).keySet().removeAll(localThreadSafeUserIncHFile.keySet());
							(this.settings.getThreadSafeUserIncHFile().get(projectName)).putAll(localThreadSafeUserIncHFile);
						}
						if (this.settings.getThreadSafeUserIncHFile() != null) 
						{
							this.generator.setThreadSafeUserIncHFile(cPrjInput);
						}
					}
				}	
				// 6- generate the Syscalls.c file
				this.generator.generateSyscallsFile(out_ppath,nameProjectConfig, "TrueSTUDIO");
				// Formatting runs last so it covers every edit made by the generator for this
				// configuration.
				prettyFormat(out_cpath,false);
				prettyFormat(out_ppath,false);
			}
		}
		// Set whenever no exception escapes. Copy errors caught above do not change it.
		toolchain.getResult().setConvResult("sOk");
		generateDebugInfoFile("generateTrueStudioFiles: Out\r\n");
	}
	
	/**
	 * Fill a TrueSTUDIO project file (.cproject or .project) for one configuration
	 * @param outputpath
	 * @param projectName
	 * @param nameProjectConfig
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 * @throws XPathExpressionException 
	 */
	
	public void generateTSTKProject (String outputpath, String projectName, String nameProjectConfig) throws IOException, XPathExpressionException, ParserConfigurationException, SAXException
	{
		generateDebugInfoFile("generateTSTKProject: In\r\n");
		// A one-element list, so the generator handles only this configuration.
		Vector<String> temp = new Vector <String> ();
		temp.add(nameProjectConfig);
		this.generator.setConfigs(temp, outputpath);
		// An update first rewrites location URIs and strips the files and C includes listed for
		// removal, then the settings are applied as for a new file.
		if(this.isUpdate())
		{	
			if (this.generator instanceof TrueStudioGenerator)
			{
				((TrueStudioGenerator) this.generator).replaceLocationUriNodes(outputpath);
			}
			
			
			// This count is the size of the whole per-project map, not of this project's list.
			this.generator.setNbinctoremove(this.settings.getCIncludesToRemove().size());
			this.generator.removeFiles(this.settings.getFilesToRemove().get(projectName), outputpath);
			this.generator.removeCincludes(this.settings.getCIncludesToRemove().get(projectName), outputpath);
		}
		else
		{
			this.generator.setNbinctoremove(0);
		}
	 		// generate project name
			this.generator.setProjectName(nameProjectConfig,outputpath );
	 		// Set C language
			this.generator.setLanguage(this.settings.getLanguage().get(projectName), outputpath);
	 		// generate Compiler preference
			this.generator.setCompiler(this.settings.getCompiler().get(projectName), outputpath);
 		// generate DeviceType
		Map<String,String> deviceMap = this.settings.getDevice().get(projectName);

	    //generate Cincludes
		Map<String,Vector<String>> CIncludesMap = this.settings.getCIncludes().get(projectName);
			
		//generate Cdefines
		Map<String,Vector<String>> CDefinesMap = this.settings.getCDefines().get(projectName);
		
		//generate files groups
		Map<String, Map<String, Vector<String>>> sourceEntriesMap = this.settings.getSourceEntries().get(projectName);
		Vector<IGroup >GroupsMap_ = this.settings.getGroupes().get(projectName);
		
	    // Generate Optimization level	
		Map<String,String> optimMap = this.settings.getOptimization().get(projectName);
		
		// GenerateDebug probe and port
		Map<String, String> debugProbeMap = this.settings.getDebugProbe().get(projectName);
		Iterator <String> cIncludesKeys = CIncludesMap.keySet().iterator();
		Iterator <String> cDefinesKeys = CDefinesMap.keySet().iterator();
		Iterator <String> optimKeys = optimMap.keySet().iterator();
		Iterator <String> debugProbeKeys = null;
		if (debugProbeMap != null)
		{
			debugProbeKeys = debugProbeMap.keySet().iterator();
		}
		Map<String,String> deviceMapCopy = new HashMap<String, String>();
		Map<String,Vector<String>> CIncludesMapCopy = new HashMap<String,Vector<String>>();
		Map<String,Vector<String>> CDefinesMapCopy = new HashMap<String,Vector<String>>();
		Map<String,String> optimMapCopy = new HashMap<String,String>();
		Map<String,String> debugprobeCopy = new HashMap<String, String>();
		
		// Only the device entry whose key equals this configuration does any work. If no key
		// matches, nothing is written and the file-created flag stays unchanged.
		for (Map.Entry<String, String> entry : deviceMap.entrySet())
	 	{
			if (entry. getKey().equals(nameProjectConfig))
			{
				deviceMapCopy.put(nameProjectConfig, entry.getValue());
				// hasNext only tests that the map has any key. The copy can therefore hold a null
				// value when this configuration is absent from it.
				if(cIncludesKeys.hasNext())
				{
					CIncludesMapCopy.put(nameProjectConfig, CIncludesMap.get(nameProjectConfig));
				}
				if(cDefinesKeys.hasNext())
				{
					CDefinesMapCopy.put(nameProjectConfig, CDefinesMap.get(nameProjectConfig));
				}
				if(optimKeys.hasNext())
				{
					optimMapCopy.put(nameProjectConfig, optimMap.get(nameProjectConfig));
				}
				if(debugProbeKeys != null && debugProbeKeys.hasNext())
				{
					debugprobeCopy.put(nameProjectConfig, debugProbeMap.get(nameProjectConfig));
				}
				// Device type gets only this configuration, while the project UID below is set
				// from every configuration of the project.
				this.generator.setDeviceType(deviceMapCopy, this.settings.getCpuCoreMap().get(projectName),temp,outputpath);
	 			this.generator.setFPU(deviceMapCopy, this.settings.getCpuCoreMap().get(projectName),outputpath,toolchain.getVersion());
	 			((TrueStudioGenerator) this.generator).setProjectUID(this.settings.getConfigs().get(projectName), outputpath);
	 			// set include
	 			this.generator.setCIncludes(CIncludesMapCopy, outputpath);     
	 			
	 			//Generate CDefines
	 			this.generator.setCDefines(CDefinesMapCopy, outputpath);       			
	 			
	 			//Generate ASM includes
	 			this.generator.setAIncludes(this.settings.getAIncludes().get(projectName), outputpath);       			
	 			
	 			//Generate ASMDefines
	 			this.generator.setADefines(this.settings.getADefines().get(projectName), outputpath);       			
	 			
	 			//Generate LDDefines
	 			this.generator.setLDefines(this.settings.getLDefines().get(projectName), outputpath);       
	 			
	 			
	 			this.generator.setLinkAdditionalLibs(this.settings.getLinkAdditionalLibs().get(projectName), outputpath);       	
	 			
	 			//Set TrustZone library name
	 			this.generator.setTrustzoneLibName(this.settings.getTrustZoneLibName().get(projectName), outputpath);       	
	 			
	 			// source groups
	 			this.generator.setGroups(GroupsMap_,(this.settings.getConfigs().get(projectName)),outputpath); 
	 			
	 			//Generate Optimization 
	 			this.generator.setOptimization(optimMap,outputpath);     
	 			
	 			// Source entries are written only when the settings define them, and then only
	 			// those for this configuration.
	 			if(sourceEntriesMap != null)
	 			{
	 				((TrueStudioGenerator) this.generator).setSourceEntries(sourceEntriesMap.get(nameProjectConfig), outputpath);
	 			}
	 			
	 			
	 			//handle RTOS real stuff
	 			if(fromgui)
	 			{
	 				this.generator.setRTOSFiles(this.settings.getDevice().get(projectName), outputpath);     
	 			
	 				//Generate output type
	 				this.generator.setOutPutType(this.settings.getOutputType().get(projectName), outputpath);
	 			}
	 			
    			//Generate output convertor
    			this.generator.setOutputConvertor(this.settings.getOutputConvertor().get(projectName), outputpath);
        			
    			//replace prebuid,postbuil comand
    			if (this.settings.getPreBuildCmdMap()!= null)
    				if (this.settings.getPreBuildCmdMap().containsKey(projectName))
    					this.generator.setPreBuildCommands(this.settings.getPreBuildCmdMap().get(projectName), outputpath);
    			if (this.settings.getPostBuildCmdMap()!= null)
    				if (this.settings.getPostBuildCmdMap().containsKey(projectName))
    					this.generator.setPostBuildCommands(this.settings.getPostBuildCmdMap().get(projectName), outputpath);
    			
    			//replace Linker Options
    			if (this.settings.getLinkOptionsMap()!= null)
    				if (this.settings.getLinkOptionsMap().containsKey(projectName))
    					this.generator.setLinkOptions(this.settings.getLinkOptionsMap().get(projectName), outputpath);

    			// Additional templates are applied only once per converter: setFileCreated(true)
    			// below stops later files and configurations from getting them again.
    			if(!this.generator.getFileCreated())
					this.generator.setTsAdditionalTemplates(this.userDataPath);	    		 
	 			
	 			// Removals run after all settings are written, so they also strip defines that
	 			// were just added.
	 			this.generator.removeCDefines(this.settings.getCDefinesToRemove().get(projectName),outputpath);
	 			this.generator.removeADefines(this.settings.getADefinesToRemove().get(projectName),outputpath);
	 			this.generator.removeLDefines(this.settings.getLDefinesToRemove().get(projectName),outputpath);
	 			this.generator.generateTSPrefsFile(entry.getValue(),outputpath);
	 			
	 			// The launch file is told about update mode. The debug options below are written
	 			// only for a new project.
	 			this.generator.generateTSLaunchFile(entry.getValue(),outputpath,nameProjectConfig,update);
	 			if(!this.update)
	 			{
	 				Map<String,Map<String,String>> flasherMap = this.settings.getFlasher();
	 				this.generator.setDebugOptions(deviceMapCopy,this.settings.getCpuCoreMap().get(projectName),debugprobeCopy,flasherMap.get(projectName),outputpath,0.0 ,nameProjectConfig);
	 			}
	 			this.generator.setFileCreated(true);
 	 		}
	 	}	
		generateDebugInfoFile("generateTSTKProject: Out\r\n");
	}
}
