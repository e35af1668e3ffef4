package convertor;

import Util.Functions;
import Util.Setting;
import generators.Generator;
import generators.SysWbgenerator;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FileUtils;
import org.jdom.JDOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import result.Result;

import tool.Tool;

public class Convertor {

	private URL cproject_sw__; 
	private URL project_sw__;
	private Setting settings;
	private Result result;	
	private boolean update;
	private Tool toolchain;
	private Generator generator;	
	private boolean withSourceEntries = false;
	
	
	public void generateSw4STM32Files(String source, String projectPath, String projectFile) 
			throws IOException, XPathExpressionException, ParserConfigurationException, SAXException, JDOMException {
		generateDebugInfoFile("generateSw4STM32Files: In\r\n");
		int i;
		InputStream in;
		FileOutputStream out;
		int c;

        // generate SW4STM32 files
        // creates .cproject and .project files
        // manage possible heap and stack files
		toolchain.getResult().setConvResult("initial");

		if (settings.getWorkspaceType().equals("Single-project")) {
			String projectName = ((String)settings.getProjects().firstElement());
			Map<String, Map<String, String>> heapSizeMap = settings.getHeapSize();
			Map<String, Map<String, String>> stackSizeMap = settings.getStackSize();
			if (heapSizeMap != null) {
				generator.setHeap(heapSizeMap.get(projectName));
			}
			if (stackSizeMap != null) {
				generator.setStack(stackSizeMap.get(projectName));
			}
			Vector<String> vect = (Vector<String>) this.settings.getConfigs().get(projectName);
			String config;
			
			String cpuCore;
			HashMap<String, Vector<String>> dualCoreFiles = new HashMap<String, Vector<String>>();
			for (i = 0; i < vect.size(); i++) {
				config = (String)vect.elementAt(i);
				cpuCore = null;
				if ((settings.getCpuCoreMap().get(projectName) != null)) {
					cpuCore = (String)((Map<String, String>) settings.getCpuCoreMap().get(projectName)).get(config);					
				}
				String path2 = projectPath;
				if (!withSourceEntries) {
					// In update mode with core entries, output goes to a folder named after the
					// project rather than per configuration, matching the layout a merged
					// multi-core project leaves behind.
					if ((((Map<String, String>) settings.getCpuCoreMap().get(projectName)).size() < 1)||(!update)) {
						path2 = path2 + Functions.getSeparator() + config;
					} else {
						path2 = path2 + Functions.getSeparator() + projectName;
					}
				} 

                // treat .cproject file
				// create the specified config subfolder if any
				String dirPath = path2;
				File dir = new File(dirPath);
				dir.mkdirs();

				String fileName = ".cproject";
				path2 = path2 + Functions.getSeparator() + fileName;
				
				URL cprojectTemplate = this.cproject_sw__;
				// In update mode the existing .cproject is kept and only patched by
				// generateSW4STM32Project; the template is copied only on a fresh generation.
				if (!isUpdate()) {
					try {
						in = cprojectTemplate.openStream();
						out = new FileOutputStream(new File(path2));
						while ((c = in.read()) != -1) {
							out.write(c);
						}

						in.close();
						out.close();
					} catch (FileNotFoundException e) {
						result.AddError("File not found : " + path2);
						System.err.println("FileStreamsReadnWrite: " + e);
					} catch (IOException e) {
						System.err.println("FileStreamsReadnWrite: " + e);
					}
				}
				generateSW4STM32Project(path2, projectName, config);
				
				// treat .project file
				fileName = ".project";
				String path3 = dirPath + Functions.getSeparator() + fileName;
				
				URL projectTemplate = this.project_sw__;
				// A missing .project is recreated from the template even in update mode, since the
				// generator below needs a file to patch.
				if (!isUpdate() || !new File(path3).exists()) {
					try {
						in = projectTemplate.openStream();
						out = new FileOutputStream(new File(path3));
						while ((c = in.read()) != -1) {
							out.write(c);
						}

						in.close();
						out.close();
					} catch (FileNotFoundException e) {
						result.AddError("File not found : " + path3);
						System.err.println("FileStreamsReadnWrite: " + e);
					} catch (IOException e) {
						System.err.println("FileStreamsReadnWrite: " + e);
					}
				}
				
				generateSW4STM32Project(path3, projectName, config);

				// set heap and stack sizes
				this.generator.setHeap((Map<String, String>) settings.getHeapSize().get(projectName));
				this.generator.setStack((Map<String, String>) settings.getStackSize().get(projectName));

				String projectPath_startup = projectPath;
					if (withSourceEntries) {
						projectPath_startup = projectPath_startup + Functions.separator + "startup";
					}
					HashMap<String, Vector<String>> localStartupFiles = this.generator.copyStartupFile(projectPath_startup, config, this.update);
					if (!localStartupFiles.isEmpty()) {
						// Keys from this configuration replace the stored entries, so later
						// lookups see the copied startup files.
						this.settings.getStartupFiles().get(projectName).keySet().removeAll(localStartupFiles.keySet());
						this.settings.getStartupFiles().get(projectName).putAll(localStartupFiles);
					}


				// manage linker file. copy linker files in the current project folder
				HashMap<String, Vector<String>> localLinkerFiles = this.generator.manageLinkerFile(path2, config, "SW4STM32", this.update);
				if (!localLinkerFiles .isEmpty()) {
					this.settings.getLinkerFiles().get(projectName).keySet().removeAll(localLinkerFiles.keySet());
					this.settings.getLinkerFiles().get(projectName).putAll(localLinkerFiles);
				} 

				// affect startup file
				if(!update || settings.getDevice().get(projectName).get(config).contains("MP1")) 
				{	
					if (this.settings.getStartupFiles() != null) {
						if (withSourceEntries && !update) {
							this.generator.setStartupFile(path2);
						} else {
							this.generator.setStartupFile(path3);
						}
					}
				}
				
				if (!update) {
					// affect linkerpath 
					if (this.settings.getLinkerFiles() != null) {
						this.generator.setLinkerPath(path2);
					}
				}
	
				// thread safe files
				if ((settings.getThreadSafeStrategy() != null)&&(!((Map<String, String>) settings.getThreadSafeStrategy().get(projectName)).isEmpty())) 
				{				
						HashMap<String, String> localThreadSafeIDECFile = this.generator.copyThreadSafeIDECFile(projectPath, null, "SW4STM32", this.update);
						if (!localThreadSafeIDECFile .isEmpty()) {
							this.settings.getThreadSafeIDECFile().get(projectName).keySet().removeAll(localThreadSafeIDECFile.keySet());
							this.settings.getThreadSafeIDECFile().get(projectName).putAll(localThreadSafeIDECFile);
						} 
						if (this.settings.getThreadSafeIDECFile() != null) {
							this.generator.setThreadSafeIDECFile(projectFile);
						}

						HashMap<String, String> localThreadSafeIDEHFile = this.generator.copyThreadSafeIDEHFile(projectPath, null, "SW4STM32", this.update);
						if (!localThreadSafeIDEHFile .isEmpty()) {
							this.settings.getThreadSafeIDEHFile().get(projectName).keySet().removeAll(localThreadSafeIDEHFile.keySet());
							this.settings.getThreadSafeIDEHFile().get(projectName).putAll(localThreadSafeIDEHFile);
						} 
						if (this.settings.getThreadSafeIDEHFile() != null) {
							this.generator.setThreadSafeIDEHFile(projectFile);
						}

						HashMap<String, String> localThreadSafeUserIncHFile = this.generator.copyThreadSafeUserIncHFile(projectPath, null, "SW4STM32", this.update);
						if (!localThreadSafeUserIncHFile .isEmpty()) {
							this.settings.getThreadSafeUserIncHFile().get(projectName).keySet().removeAll(localThreadSafeUserIncHFile.keySet());
							this.settings.getThreadSafeUserIncHFile().get(projectName).putAll(localThreadSafeUserIncHFile);
						} 
						if (this.settings.getThreadSafeUserIncHFile() != null) {
							this.generator.setThreadSafeUserIncHFile(projectFile);
						}
				} 
		// generate SW4STM32 syscalls file
				this.generator.generateSyscallsFile(path3, config, "SW4STM32");

		// The data-init file depends on the first configuration's name containing SECOREBIN,
		// whatever configuration this loop pass is on.
		if (((String)((Vector)this.settings.getConfigs().get(projectName)).elementAt(0)).toUpperCase()  .contains("SECOREBIN")) {
			this.generator.generateDataInitFile(path3);
		}
		
			// Multi-core only: with source entries all cores write into one folder, so each core's
			// files are renamed with a "_core" suffix to avoid overwriting, e.g. .cproject becomes
			// .cproject_CM4.
			if ((!this.update)&&(((Map<String, String>) settings.getCpuCoreMap().get(projectName)).size() > 1)) {
				if (withSourceEntries && (cpuCore != null)) {
					String path2_tmp = path2 + "_" + (String) cpuCore;
							new File(path2).renameTo(new File(path2_tmp));
					path2 = path2_tmp;
					String path3_tmp = path3 + "_" + (String) cpuCore;
							new File(path3).renameTo(new File(path3_tmp));
					path3 = path3_tmp;
				}
				Vector<String> files = new Vector<String>();
				files.add(path2);
				files.add(path3);
				// The config's linker files travel with its project files so they can be copied
				// into the merged folder later.
				if ((localLinkerFiles.get(config) != null)&&(!localLinkerFiles.get(config).isEmpty())){
					files.addAll(localLinkerFiles.get(config));
				}
				dualCoreFiles.put(config, files);
			}
			prettyFormat(path2, false);
			prettyFormat(path3, false);			
			}
			// dual core: merge the other configurations into the first configuration's project
			if ((!this.update)&&(((Map<String, String>) settings.getCpuCoreMap().get(projectName)).size() > 1)) {
				// cm7Files is the entry of the first configuration, which becomes the target
				// project; every later configuration is merged into it and then removed.
				Vector<String> cm7Files = (Vector)dualCoreFiles.get(((Vector)this.settings.getConfigs().get(projectName)).elementAt(0));
				// The loop bound reads the configs of the first project in settings, which matches
				// projectName in single-project mode.
				for (i = 1; i < ((Vector<String>) this.settings.getConfigs().get(this.settings.getProjects().elementAt(0))).size(); i++) {
					Vector<String> cm4Files = (Vector)dualCoreFiles.get(((Vector)this.settings.getConfigs().get(projectName)).elementAt(i));
					if (!withSourceEntries) {
						// Without source entries each configuration has its own folder, so the CM4
						// linker scripts (.ld) are copied beside the CM7 .cproject before the CM4
						// folder is deleted below.
						for (String cm4Linker : cm4Files) {
							if (cm4Linker.endsWith(".ld")) {
								String cm4Linker_copy = Functions.getParent(cm7Files.elementAt(0)) + Functions.separator + Functions.getFileName(cm4Linker);
								FileUtils.copyFile(new File(cm4Linker), new File(cm4Linker_copy));
							}
						}
					}
					if (!withSourceEntries) {
						// Order matters: mergeProjectFiles edits both .cproject files, and
						// mergeCProjectFiles must run after it so the cloned CM4 configuration
						// carries the new exclusions.
						mergeProjectFiles((String)cm7Files.elementAt(1), (String)cm4Files.elementAt(1));
					}
					mergeCProjectFiles((String)cm7Files.elementAt(0), (String)cm4Files.elementAt(0));
					if (withSourceEntries) {
						// With source entries both cores share one folder and their files differ
						// only by the core suffix, so only the CM4 files are deleted, not the
						// folder.
						new File(cm4Files.elementAt(0)).delete();
						new File(cm4Files.elementAt(1)).delete();
					} else {
						String cm4Folder = Functions.getParent(cm4Files.elementAt(0));
						FileUtils.deleteDirectory(new File(cm4Folder));
					}
				}
				if (withSourceEntries) {
					String cprjcm7 = (String)cm7Files.elementAt(0);
					// The trailing "_core" suffix added in the loop is stripped so the merged CM7
					// files return to the plain .cproject and .project names; the core name is
					// used as a regex, so regex characters in it would change the match.
					cprjcm7 = cprjcm7.replaceAll("_" + ((Map<String, String>) settings.getCpuCoreMap().get(projectName)).get(((Vector)this.settings.getConfigs().get(projectName)).elementAt(0)) + "$", "");
					String prjcm7 = (String)cm7Files.elementAt(1);
					prjcm7 = prjcm7.replaceAll("_" + ((Map<String, String>) settings.getCpuCoreMap().get(projectName)).get(((Vector)this.settings.getConfigs().get(projectName)).elementAt(0)) + "$", "");

					new File(cm7Files.elementAt(0)).renameTo(new File(cprjcm7));
					new File(cm7Files.elementAt(1)).renameTo(new File(prjcm7));					
				} else {
					String cm7Folder = Functions.getParent(cm7Files.elementAt(0));
					// The CM7 folder is named after the project; if that folder already exists,
					// files are copied into it one by one and the old folder is deleted, because a
					// rename onto an existing directory would not merge them.
					String cm7NewFolder = Functions.getParent(cm7Folder) + Functions.separator + projectName;
					if (!cm7Folder.equals(cm7NewFolder)) {		
						if (new File(cm7NewFolder).isDirectory()) {
							String[] filesInDir = new File(cm7Folder).list();
							for (String fileInDir:filesInDir) {
								FileUtils.copyFile(new File(cm7Folder + Functions.separator + fileInDir), new File(cm7NewFolder + Functions.separator + Functions.getFileName(fileInDir)));
							}
							FileUtils.deleteDirectory(new File(cm7Folder));
						} else {
							new File(cm7Folder).renameTo(new File(cm7NewFolder));
						}
					}
				}
			}
		} 		
		toolchain.getResult().setConvResult("sOk");
		generateDebugInfoFile("generateSw4STM32Files: Out\r\n");
	}

	/**
	 * Appends every cconfiguration and the first refreshScope configuration of the CM4 .cproject
	 * into the CM7 one, then overwrites the CM7 file; the CM4 file is not changed.
	 */
	private void mergeCProjectFiles(String cprojectCM7, String cprojectCM4)
			throws FileNotFoundException, SAXException, IOException {
		FileInputStream fileCM7 = new FileInputStream(new File(cprojectCM7) );
		FileInputStream fileCM4 = new FileInputStream(new File(cprojectCM4) );

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		XPath xPath =  XPathFactory.newInstance().newXPath();

		try {
			// no external entities or DTDs
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			org.w3c.dom.Document xmlDocumentCM7 = builder.parse(fileCM7);
			org.w3c.dom.Document xmlDocumentCM4 = builder.parse(fileCM4);	
			
			String path2cconfParent = "/cproject/storageModule[@moduleId='org.eclipse.cdt.core.settings']";
			Node cconfParentNode =((NodeList) xPath.compile(path2cconfParent).evaluate(xmlDocumentCM7, XPathConstants.NODESET)).item(0);

			String path2cconf = "/cproject/storageModule[@moduleId='org.eclipse.cdt.core.settings']/cconfiguration";
			NodeList cconfNodes = (NodeList) xPath.compile(path2cconf).evaluate(xmlDocumentCM4, XPathConstants.NODESET);
			
			for (int i = 0; i <cconfNodes.getLength(); i++) {
				Node cconfNode = cconfNodes.item(i);
				// Nodes are deep-cloned and adopted so they belong to the CM7 document; appending
				// a node owned by another document would raise a DOM error.
				Node clone = cconfNode.cloneNode(true);
				xmlDocumentCM7.adoptNode(clone);

				cconfParentNode.appendChild(clone);
			}

			String path2refreshScope = "/cproject/storageModule[@moduleId='refreshScope']";
			Node refreshScopeNode =((NodeList) xPath.compile(path2refreshScope).evaluate(xmlDocumentCM7, XPathConstants.NODESET)).item(0);

			String path2refreshScopeConf = "/cproject/storageModule[@moduleId='refreshScope']/configuration";
			// item(0) assumes the CM4 file has a refreshScope configuration; without one,
			// cloneNode dereferences null.
			Node refreshScopeConfNode = ((NodeList) xPath.compile(path2refreshScopeConf).evaluate(xmlDocumentCM4, XPathConstants.NODESET)).item(0);
			Node cloneRefresh = refreshScopeConfNode.cloneNode(true);
			xmlDocumentCM7.adoptNode(cloneRefresh);

			refreshScopeNode.appendChild(cloneRefresh);
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();

			transformer.transform(new DOMSource(xmlDocumentCM7), new StreamResult(new File(cprojectCM7)));
			fileCM7.close();
			fileCM4.close();

		} catch (ParserConfigurationException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (SAXException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (XPathExpressionException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (TransformerConfigurationException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (TransformerException ex) {			Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	/**
	 * Links the CM4 startup file into the CM7 .project, and makes each core's .cproject exclude
	 * the other core's startup file so one project builds both cores.
	 */
	private void mergeProjectFiles(String projectCM7, String projectCM4)
			throws FileNotFoundException, SAXException, IOException {
		FileInputStream fileCM7 = new FileInputStream(new File(projectCM7) );
		FileInputStream fileCM4 = new FileInputStream(new File(projectCM4) );
		String cprojCM7 = Functions.getParent(projectCM7) + Functions.separator + ".cproject";
		String cprojCM4 = Functions.getParent(projectCM4) + Functions.separator + ".cproject";
		FileInputStream fileCM7_ = new FileInputStream(new File(cprojCM7) );
		FileInputStream fileCM4_ = new FileInputStream(new File(cprojCM4) );

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		XPath xPath =  XPathFactory.newInstance().newXPath();

		try {
			// no external entities or DTDs
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			org.w3c.dom.Document xmlDocumentCM7 = builder.parse(fileCM7);
			org.w3c.dom.Document xmlDocumentCM4 = builder.parse(fileCM4);
			org.w3c.dom.Document xmlDocumentCM7_ = builder.parse(fileCM7_);
			org.w3c.dom.Document xmlDocumentCM4_ = builder.parse(fileCM4_);	
			
			String path2startup = "/projectDescription/linkedResources/link[contains(name,'startup_stm32')]";
			// item(0) takes the first link whose name contains startup_stm32; if either file has
			// none, the Element cast below dereferences null.
			Node cm4StartupNode =((NodeList) xPath.compile(path2startup).evaluate(xmlDocumentCM4, XPathConstants.NODESET)).item(0);
			Node cm7StartupNode =((NodeList) xPath.compile(path2startup).evaluate(xmlDocumentCM7, XPathConstants.NODESET)).item(0);
			String s4Name = ((Element)cm4StartupNode).getElementsByTagName("name").item(0).getTextContent();
			String s4Location = ((Element)cm4StartupNode).getElementsByTagName("location").item(0).getTextContent();
			String s7Name = ((Element)cm7StartupNode).getElementsByTagName("name").item(0).getTextContent();
			String s7Location = ((Element)cm7StartupNode).getElementsByTagName("location").item(0).getTextContent();
			if (s4Name.equals(s7Name) && s4Location.equals(s7Location)) {
			} else {
				Node clone = cm4StartupNode.cloneNode(true);
				xmlDocumentCM7.adoptNode(clone);
				cm7StartupNode.getParentNode().insertBefore(clone,cm7StartupNode);				
				// The pattern is passed through String.format, so the literal ${ProjName}_CM4 and
				// ${ProjName}_CM7 artifact names reach XPath unexpanded and must match the
				// template text exactly.
				String path2CM4Excluding = String.format("/cproject/storageModule/cconfiguration/storageModule/configuration[@artifactName='%s']/sourceEntries/entry", "${ProjName}_CM4");
				String path2CM7Excluding = String.format("/cproject/storageModule/cconfiguration/storageModule/configuration[@artifactName='%s']/sourceEntries/entry", "${ProjName}_CM7");
				NodeList excludingNodesCM4 = (NodeList) xPath.compile(path2CM4Excluding).evaluate(xmlDocumentCM4_, XPathConstants.NODESET);
				for (int i = 0; i <excludingNodesCM4.getLength(); i++) {
					Node excludingNode = excludingNodesCM4.item(i);
					// Only entries that already carry an excluding attribute are extended; an
					// entry without one keeps its missing attribute, so it still builds every
					// source, including the other core's startup file.
					if (((Element)excludingNode).hasAttribute("excluding")) {
						String excludingVal = ((Element)excludingNode).getAttribute("excluding");
						// Appending "|name" to an existing list, e.g. "a.c" becomes
						// "a.c|startup_x.s", keeps the CM4 build from compiling the CM7 startup
						// file once both are linked into one project.
						excludingVal = excludingVal + "|" + s7Name;
						((Element)excludingNode).setAttribute("excluding", excludingVal);
					}
				}
				NodeList excludingNodesCM7 = (NodeList) xPath.compile(path2CM7Excluding).evaluate(xmlDocumentCM7_, XPathConstants.NODESET);
				for (int i = 0; i <excludingNodesCM7.getLength(); i++) {
					Node excludingNode = excludingNodesCM7.item(i);
					if (((Element)excludingNode).hasAttribute("excluding")) {
						String excludingVal = ((Element)excludingNode).getAttribute("excluding");
						excludingVal = excludingVal + "|" + s4Name;
						((Element)excludingNode).setAttribute("excluding", excludingVal);
					}
				}							
			}
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();

			// All three documents are written back only after every edit succeeds; a parse or
			// XPath failure is logged and leaves all files on disk untouched.
			transformer.transform(new DOMSource(xmlDocumentCM7), new StreamResult(new File(projectCM7)));
			// The .cproject files are read from each .project's own folder, so the CM7 and CM4
			// project files must still sit beside their .cproject files when this runs.
			transformer.transform(new DOMSource(xmlDocumentCM7_), new StreamResult(new File(cprojCM7)));
			transformer.transform(new DOMSource(xmlDocumentCM4_), new StreamResult(new File(cprojCM4)));
			fileCM7.close();
			fileCM4.close();
			fileCM7_.close();
			fileCM4_.close();

		} catch (ParserConfigurationException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (SAXException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (XPathExpressionException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (TransformerConfigurationException ex) {	Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (TransformerException ex) {			Logger.getLogger(SysWbgenerator.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
