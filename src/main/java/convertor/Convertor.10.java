package convertor;

import Util.Functions;
import Util.Setting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import result.Result;

public class Convertor {

	private Setting settings;
	private Result result;
	private String projectPath = "";
	Boolean isH7RSOrN6Project;
	public void createTopCMakeListsFile() {

		try {

			String templateFileName = "cmake_generated_template-global.cmake";
			URL CMakeListTemplate_ = getTemplateUrl(templateFileName);
			File pathCMakeList = new File(this.projectPath + Functions.getSeparator() + "CMakeLists.txt");

			// An existing CMakeLists.txt is never overwritten, so edits made to it survive
			// regeneration.
			if (!pathCMakeList.exists()) {
				FileUtils.copyURLToFile(CMakeListTemplate_, pathCMakeList);
				String replaceCMakePath = this.projectPath + "\\cmake";
				String projectName = (String) this.settings.getProjects().get(0);

				FileReader fr = new FileReader(pathCMakeList);
				String s;
				String totalStr = "";

				try (BufferedReader br = new BufferedReader(fr)) {
					while ((s = br.readLine()) != null) {
						totalStr += s + "\n";
					}

					// A multi-core project keeps its full name; otherwise the text after the last
					// underscore is dropped, so "Demo_CM4" becomes "Demo". A name with no
					// underscore makes lastIndexOf return -1 and substring throw, which the outer
					// catch prints.
					if (((Map) this.settings.getCpuCoreMap().get(projectName)).size() > 1) {
						totalStr = totalStr.replaceAll("\\{\\{sr:project_name\\}\\}", projectName);
					} else {
						totalStr = totalStr.replaceAll("\\{\\{sr:project_name\\}\\}",
								projectName.substring(0, projectName.lastIndexOf("_")));
					}

					// the path holds backslashes, which replaceAll would otherwise treat as escapes
					totalStr = totalStr.replaceAll("\\{\\{sr:CMake_path\\}\\}", Matcher.quoteReplacement(replaceCMakePath));
					if (((Map) this.settings.getLanguage().get(projectName)).containsValue("Cpp")) {
						totalStr = totalStr.replaceAll("\\{\\{sr:Setup_compiler_cpp\\}\\}",
								"set(CMAKE_CXX_STANDARD 11)\n" + "set(CMAKE_CXX_STANDARD_REQUIRED ON)\n"
										+ "set(CMAKE_CXX_EXTENSIONS ON)");
					} else {
						totalStr = totalStr.replaceAll("\\{\\{sr:Setup_compiler_cpp\\}\\}", "");
					}
					if (((Map) this.settings.getLanguage().get(projectName)).containsValue("Cpp")) {
						totalStr = totalStr.replaceAll("\\{\\{sr:Enable_CMake_lanuages\\}\\}",
								"# Enable CMake support for ASM, C and C++ languages\n"
										+ "enable_language(C CXX ASM)");
					} else {
						totalStr = totalStr.replaceAll("\\{\\{sr:Enable_CMake_lanuages\\}\\}",
								"# Enable CMake support for ASM and C languages\n" + "enable_language(C ASM)");
					}

					FileWriter fw = new FileWriter(pathCMakeList);
					fw.write(totalStr);
					fw.close();

				} catch (IOException e) {
					e.getMessage();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void createTopMxGeneratedFile(String projectName) {
		
		try {

			String templateFileName = "mx-generatedExternalProject.cmake";
			URL topMxGeneratedFileTemplate_ = getTemplateUrl(templateFileName);
			File pathTopMxGeneratedFile = new File(
					this.projectPath + Functions.getSeparator() + "mx-generated.cmake");

			// Unlike the top CMakeLists.txt, this file is recopied from the template and rewritten
			// on every call.
			FileUtils.copyURLToFile(topMxGeneratedFileTemplate_, pathTopMxGeneratedFile);

			FileReader fr = new FileReader(pathTopMxGeneratedFile);
			String s;
			String totalStr = "";

			try (BufferedReader br = new BufferedReader(fr)) {
				while ((s = br.readLine()) != null) {
					totalStr += s + "\n";
				}

				String externalProjectToReplace = "";
				String contextProject = "";
				Vector<String> subProjects = new Vector<>();
				// With more than one config, every config key becomes a sub-project; otherwise the
				// list comes from the config entry for this project name.
				if (this.settings.getConfigs().size() > 1) {
					subProjects.addAll(this.settings.getConfigs().keySet());
				} else {
					subProjects.addAll((Collection) this.settings.getConfigs().get(projectName));
				}
				// secure sub-projects are moved to the front so they are built first
				Vector<String> sortedSubProjects = new Vector<>(subProjects);
				// Iterates the original list while moving items in the copy; each secure entry is
				// put at index 0, so with several secure entries the last one seen ends up first.
				for (String subProject : subProjects) {
					if (subProject.endsWith("_S") || subProject.endsWith("AppliSecure")) {
						sortedSubProjects.remove(subProject);
						sortedSubProjects.insertElementAt(subProject, 0);
					}
				}
				
				String typeProject = null;
				this.isH7RSOrN6Project = false;
				for (String subProject : sortedSubProjects) {						
					String dependsProject = "";
					String context;
					if (((Map) this.settings.getCpuCoreMap().get(projectName)).size() > 1) {
    						context = (String) ((Map) this.settings.getCpuCoreMap().get(projectName)).get(subProject);						
    					} else {
						// Single-core projects derive the context from the sub-project name, and a
						// non-secure context gets a DEPENDS on its secure twin, named by swapping
						// "_NS" for "_S".
						context = getContext(subProject, subProject);
						if (context.equals("NonSecure") || context.equals("AppliNonSecure")) {
							// A lone sub-project gets no DEPENDS line, since there is no secure
							// build to wait for.
							if (sortedSubProjects.size() > 1) {
								dependsProject = "        DEPENDS                     "
										+ subProject.replace("_NS", "_S") + "\r\n";
							}
							if (dependsProject.contains("AppliNonSecure")) {
								dependsProject = dependsProject.replace("AppliNonSecure", "AppliSecure");
							}
						}
						
					}
					// Reassigned on every pass, so after the loop it reflects only the last
					// sub-project in sorted order, and that value picks the ST_MULTICONTEXT line
					// below.
					this.isH7RSOrN6Project = subProject.endsWith("_Appli") || subProject.endsWith("_Boot") || subProject.endsWith("ExtMemLoader")|| subProject.endsWith("FSBL") || subProject.endsWith("AppliSecure_S")|| subProject.endsWith("_AppliNonSecure_NS");
					
					// Dual core wins over TrustZone; TrustZone applies only when the setting is
					// exactly "1".
					if (((Map) this.settings.getCpuCoreMap().get(projectName)).size() > 1) {
						typeProject = "DUAL_CORE";
					} else if(this.settings.getTrustZone().equals("1")){
						typeProject = "TRUST_ZONE";
					} else {
						typeProject = "MULTI_CONTEXT";
					}
					
					String ST_MULTI_CONTEXT_PROJECT_BUILD_TARGET;
					if (this.isH7RSOrN6Project){
						// The backslash before each dollar sign keeps replaceAll from reading
						// "${...}" as a group reference when this text is later used as a
						// replacement. An empty context makes substring(0, 1) throw.
						ST_MULTI_CONTEXT_PROJECT_BUILD_TARGET = "set(ST_BOOT_FLASH_" + context.toUpperCase()
						+ "_PROJECT_BUILD_TARGET \\${CMAKE_SOURCE_DIR}/" + context.substring(0, 1).toUpperCase()
						+ context.substring(1) + "/build/" + subProject + "\\${CMAKE_EXECUTABLE_SUFFIX_CXX} "
						+ "CACHE FILEPATH \"Path to " + context.toLowerCase() + " project target\")";}
					else{
						ST_MULTI_CONTEXT_PROJECT_BUILD_TARGET = "set(ST_" + typeProject + "_" + context.toUpperCase()
						+ "_PROJECT_BUILD_TARGET \\${CMAKE_SOURCE_DIR}/" + context.substring(0, 1).toUpperCase()
						+ context.substring(1) + "/build/" + subProject + "\\${CMAKE_EXECUTABLE_SUFFIX_CXX} "
						+ "CACHE FILEPATH \"Path to " + context.toLowerCase() + " project target\")";}

					// Each block is guarded so a build limited by BUILD_CONTEXT to matching
					// contexts skips the rest, and an unset BUILD_CONTEXT builds all of them.
					externalProjectToReplace = externalProjectToReplace.concat(
							"#-----------------------Build " + context + " Project-----------------------#\r\n"
									+ "if((\\${BUILD_CONTEXT} MATCHES .*" + context
									+ ".*) OR (NOT DEFINED BUILD_CONTEXT))\r\n"
									+ "    message(\"   Build context: \" " + context + ")\r\n"
									+ "    ExternalProject_Add(" + subProject + "\r\n"
									+ "        BINARY_DIR                  \\${CMAKE_SOURCE_DIR}/" + context + "/build\r\n"
									+ "        SOURCE_DIR                  \\${PROJECT_SOURCE_DIR}/" + context + "\r\n"
									+ "        PREFIX                      " + context + "\r\n"
									+ "        CONFIGURE_HANDLED_BY_BUILD  true\r\n"
									+ "        INSTALL_COMMAND             \"\"\r\n"
									+ "        CMAKE_ARGS                  -DCMAKE_EXPORT_COMPILE_COMMANDS=ON\r\n"
									+ dependsProject + "    )\r\n" + "	" + ST_MULTI_CONTEXT_PROJECT_BUILD_TARGET + "\r\nendif()\r\n");
				}
				if (this.isH7RSOrN6Project) {
					totalStr = totalStr.replaceAll("\\{\\{sr:ST_MULTICONTEXT\\}\\}",
								"set(ST_MULTICONTEXT BOOT_FLASH CACHE STRING \"Type of multi-context\")");
				} else {
					totalStr = totalStr.replaceAll("\\{\\{sr:ST_MULTICONTEXT\\}\\}",
										"set(ST_MULTICONTEXT " + typeProject + " CACHE STRING \"Type of multi-context\")");			
				}
				
				totalStr = totalStr.replaceAll("\\{\\{sr:bloc_context\\}\\}", externalProjectToReplace);

				FileWriter fw = new FileWriter(pathTopMxGeneratedFile);
				fw.write(totalStr);
				fw.close();

			} catch (IOException e) {
				e.getMessage();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private void generateGlobalMakeFile(boolean isTrustzoneEnabled , String templatePath, String projects_build_commands, Path outPath){

			try {
			
				Charset charset = StandardCharsets.UTF_8;
			
				String content;
				try (InputStream template_inputStream = new FileInputStream(templatePath)) {
					content = new String(IOUtils.toByteArray(template_inputStream), charset);
				}
				
				// Plain replace, not replaceAll, so the build commands are inserted literally and
				// need no escaping.
				content = content.replace("{{sr:projects_build_commands}}", projects_build_commands);
				if(isTrustzoneEnabled){
					content = content.replace("{{sr:project_build_secure}}", "#######################################\r\n" + 
							"# build the application\r\n" + 
							"#######################################\r\n" + 
							"# list of objects\r\n" + 
							"\r\n" + 
							"EXEC =main\r\n" + 
							"main=    cd  Secure && $(MAKE)\r\n" + 
							"\n");
				}else {
					content = content.replace("{{sr:project_build_secure}}", "");
				}
				
				// Files.write creates or truncates the output, so earlier content is lost.
				Files.write(outPath, content.getBytes(charset));
				
			} catch (FileNotFoundException ex) {
				// absence of below line continues the process like nothing is wrong
				this.result.AddError("File not found : "+templatePath);
				// Other IO errors are only printed; only a missing template is reported in the
				// result.
				System.err.println("FileStreamsReadnWrite: "+ex);
			}
			catch (IOException ex)
			{
				System.err.println("FileStreamsReadnWrite: "+ex);
			} 
		}
	

}
