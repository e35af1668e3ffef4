package com.st.microxplorer.codegenerator;

import com.st.components.util.FilesUtils;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds the folder names and flags for one generated project. Every field starts null or false
 * unless the no-argument constructor or a setter fills it.
 */
public class ProjectSettings {

	static final Logger log = LogManager.getLogger(ProjectSettings.class.getName());

	private String workSpace;
	private String root;
	private String userCodeDir;
	private String sourceCodeDir;
	private String headerCodeDir;
	private String targetIDE;
	private String templateDirectory;
	private boolean freePinsAsAnalog;
	private String tmpFolder;

	private boolean done = true;

	private String dtTemplatesDir;
	private String dtGenDir;
	/**
	 * Static, so the value set through any instance is the one every instance reads back.
	 */
	private static String dtGenDirCortexM;

	private String projectName;

	private boolean isnocheck = false;
	private boolean isdecimal = false;

	/**
	 * Constructor of class: the given options are ignored and no attribute is
	 * initialized
	 * 
	 * @param codeOptions - code generation options
	 * @see Properties
	 */
	public ProjectSettings(Properties codeOptions) {
	}

	/**
	 * Constructor of class: initializes only the project workspace and the others
	 * are set to default values
	 */
	public ProjectSettings() {
		// This is the array's default toString, not a path of any root, so it matches no real
		// folder until setRoot is called.
		this.root = File.listRoots().toString();
		this.workSpace = "Myproject";
		this.sourceCodeDir = "Src";

		// The temporary folder depends on the database version: older databases keep temporary
		// files in "Src" with the sources.
		if (CodeGenerator.isDBversionOlderThan("DB.4.0.260"))
			this.tmpFolder = "Src";
		else
			this.tmpFolder = "MXTmpFiles";

		this.headerCodeDir = "Inc";
		this.targetIDE = "EWARM";
		this.templateDirectory = "templates";
		this.done = true;
		this.dtTemplatesDir = "templates/DeviceTree";
		this.dtGenDir = "";
		this.projectName = "";
	}

	public boolean isIsdecimal() {
		return isdecimal;
	}

	public void setIsdecimal(boolean isdecimal) {
		this.isdecimal = isdecimal;
	}

	public boolean isIsnocheck() {
		return isnocheck;
	}

	public void setIsnocheck(boolean isnocheck) {
		this.isnocheck = isnocheck;
	}

	/**
	 * Return Project Workspace
	 * 
	 * @return String
	 */
	public String getWorkSpace() {
		return workSpace;
	}

	/**
	 * Returns the workspace directory for the given context.
	 *
	 * If the MCU has a single core with TrustZone enabled and the project is not a
	 * TrustZone multi-cube structure, "Secure" or "NonSecure" is appended to the
	 * workspace path based on the context's security and project structure.
	 *
	 * If the MCU has only one context, the base workspace path is returned.
	 *
	 * If the MCU has multiple cores and TrustZone is not enabled, the core name is
	 * used to form the workspace path.
	 *
	 * For a single core in a multi-cube project structure, the workspace path
	 * includes the context name.
	 *
	 * For multiple cores with TrustZone enabled, the core folder followed by
	 * "NonSecure" is used for Cortex cores.
	 *
	 * Otherwise, if none of these conditions apply, the base workspace path is
	 * returned.
	 *
	 * @param context the context to determine the workspace for
	 * @return the workspace directory as a string
	 */

	public String getWorkSpaceByCore(Context context) {
		// The MCU is read from the global system state on every call, so the result follows
		// whatever MCU is current.
		Mcu mcu = MxSystem.getMxMcu();

		if (context == null)
			return workSpace; // No context, return base workspace

		String prefix = "";
		// The order of the branches matters. A single TrustZone core is tested before the
		// single-context case, so a TrustZone project still gets its Secure or NonSecure
		// subfolder.
		if ((mcu.getCores().size() == 1 && mcu.getTrustZoneEnable()) && !CodeGenerator.isTZEnabledMultiCubeProjectStructure()) {
			if (CodeGenerator.isSecureOnlyProject()) {
				// In a secure-only or non-secure-only project, a context of the other kind gets an
				// empty prefix and resolves to "workSpace/" with a trailing slash.
				if (context.isSecure())
					prefix += "Secure";
			} else if (CodeGenerator.isNonSecureOnlyProject()) {
				if (!context.isSecure())
					prefix += "NonSecure";
			} else {
				if (context.isSecure())
					prefix += "Secure";
				else
					prefix += "NonSecure";
			}
			return workSpace + "/" + prefix;
		} else if (MxSystem.getMxMcu().getContexts().size() == 1) {
			return getWorkSpace();
		} else if (MxSystem.getMxMcu().getCores().size() > 1 && !mcu.getTrustZoneEnable()) {
			String core = context.getCoreName();

			// Nettoyage pour éviter caractères spéciaux dans le nom de dossier
			if (core.startsWith("ARM Cortex")) {
				// Example: "ARM Cortex-M0+" becomes "CM0PLUS", and "ARM Cortex-M33" becomes
				// "CM33".
				String coreSpecifFolder = "C" + core.replace("ARM Cortex-", "").replace("0P", "0PLUS").replace("+", "PLUS");
				return getWorkSpace() + "/" + coreSpecifFolder;
			} else {
				return getWorkSpace() + "/" + core;
			}
		} else if (MxSystem.getMxMcu().getCores().size() == 1 && CodeGenerator.isMultiCubeProjectStructure()) {
			prefix += context.getName();
			return workSpace + "/" + prefix;
		} else if (MxSystem.getMxMcu().getCores().size() > 1 && mcu.getTrustZoneEnable()) {
			String core = context.getCoreName();

			if (core.startsWith("ARM Cortex")) {
				prefix += "NonSecure"; // Ajout du suffixe "NonSecure"

				// Nettoyage pour éviter caractères spéciaux dans le nom de dossier
				String coreSpecifFolder = "C" + core.replace("ARM Cortex-", "").replace("0P", "0PLUS").replace("+", "PLUS");

				return getWorkSpace() + "/" + coreSpecifFolder + "/" + prefix;
			} else {
				// A core whose name does not start with "ARM Cortex" is used as the folder name
				// unchanged, with no NonSecure level.
				return getWorkSpace() + "/" + core; // Si PowerPC ou autre core, ne pas ajouter "NonSecure"
			}
		} else {
			return workSpace;
		}
	}

	/**
	 * Returns the root of the system
	 * 
	 * @return String
	 */
	public String getRoot() {
		return root;
	}

	/**
	 * Sets the root of the system
	 * 
	 * @param root - Parameter is a String value.
	 */
	public void setRoot(String root) {
		this.root = root;
	}

	/**
	 * sets the project workspace
	 * 
	 * @param workSpace - Parameter is a String value.
	 */

	public void setWorkSpace(String workSpace) {
		this.workSpace = workSpace;
	}

	/**
	 * Returns user code repository
	 * 
	 * @return String
	 */
	public String getUserCodeDir() {
		return userCodeDir;
	}

	/**
	 * Sets user code repository
	 * 
	 * @param userCodeDir - Parameter is a String value.
	 */

	public void setUserCodeDir(String userCodeDir) {
		this.userCodeDir = userCodeDir;
	}

	/**
	 * Returns target IDE name
	 * 
	 * @return String
	 */
	public String getTargetIDE() {
		return targetIDE;
	}

	/**
	 * Sets target IDE name
	 * 
	 * @param targetIDE - Parameter is a String value.
	 */
	public void setTargetIDE(String targetIDE) {
		this.targetIDE = targetIDE;
	}

	/**
	 * Returns the template directory
	 * 
	 * @return String
	 */

	public String getTemplateDirectory() {
		return templateDirectory;
	}

	/**
	 * Sets the template directory
	 * 
	 * @param templateDirectory - Parameter is a String value.
	 */

	public void setTemplateDirectory(String templateDirectory) {
		this.templateDirectory = templateDirectory;
	}

	/**
	 * Returns error status
	 * 
	 * @return boolean
	 */

	public boolean isDone() {
		return done;
	}

	/**
	 * Sets the error status
	 * 
	 * @param done - Parameter is a boolean value
	 */

	public void setDone(boolean done) {
		this.done = done;
	}

	public String getSourceCodeDir() {
		return sourceCodeDir;
	}

	public void setSourceCodeDir(String sourceCodeDir) {
		this.sourceCodeDir = sourceCodeDir;
	}

	public String getHeaderCodeDir() {
		return headerCodeDir;
	}

	public void setHeaderCodeDir(String headerCodeDir) {
		this.headerCodeDir = headerCodeDir;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/**
	 * Creates required directories (workspace, src, inc) for current MX project
	 */
	public void createApplicationRepositories() {
		// Creates only the top workspace level with mkdir, so its parent folder must already
		// exist.
		new File(workSpace);
		if (!(new File(workSpace)).exists()) {
			if (log.isDebugEnabled()) {
				log.debug("Project Settings() - creating directory: "
						+ workSpace);
			}
			new File(workSpace).mkdir();
		}

		String appWorkSpace = getWorkSpace();

		// With several contexts, the Src and Inc folders are created once for each "cube" context
		// under that context's own folder. With one context, they go straight under the workspace.
		List<String> cores = MxSystem.getMxMcu().getCores();
		List<Context> contexts = MxSystem.getMxMcu().getContexts();
		String core = "";

		if (MxSystem.getMxMcu().getContexts().size() > 1) {

			for (Context context : contexts) {
				// Contexts whose generation type is not "cube" get no folders here.
				if (context.getGenType().equalsIgnoreCase("cube")) {
					if (cores.size() > 1) {
						// This rename must match getWorkSpaceByCore, or the folders are created
						// where generation does not look. Example: "ARM Cortex-M7" becomes "CM7".
						core = context.getCoreName()
								.replace("ARM Cortex-", "C")   // Enlève "ARM Cortex-"
								.replace("0P", "0PLUS")        // Remplace "0P" par "0PLUS"
								.replace("+", "PLUS");         // Remplace "+" par "PLUS"

						appWorkSpace = getWorkSpace() + "/" + core;
						// Only on the STM32MP2 family with TrustZone does the core folder get a
						// NonSecure subfolder.
						if ((MxSystem.getMxMcu().getFamily().equals("STM32MP2")) && (MxSystem.getMxMcu().getTrustZoneEnable())) {
							appWorkSpace += "/NonSecure";
						}
					} else if ((MxSystem.getMxMcu().getTrustZoneEnable() && !CodeGenerator.isTZEnabledMultiCubeProjectStructure())) {
						if (CodeGenerator.isSecureOnlyProject()) {
							if (context.isSecure())
								appWorkSpace = getWorkSpace() + "/Secure";
						} else if (CodeGenerator.isNonSecureOnlyProject()) {
							// In a non-secure-only project, a secure context is skipped and
							// gets no folders.
							if (context.isSecure())
								continue;
							appWorkSpace = getWorkSpace() + "/NonSecure";
						} else {
							if (context.isSecure())
								appWorkSpace = getWorkSpace() + "/Secure";
							else
								appWorkSpace = getWorkSpace() + "/NonSecure";
						}
					} else if (CodeGenerator.isActiveProject(context.getShortName())) {
						appWorkSpace = getWorkSpace() + "/" + context.getName();
					}

					// create src directory
					if (!(new File(appWorkSpace + "/" + this.sourceCodeDir)).exists()) {
						if (log.isDebugEnabled()) {
							log.debug("Project Settings() - creating directory: "
									+ appWorkSpace + "/"
									+ this.sourceCodeDir);
						}

						// Writing and deleting a probe file checks that the workspace is writable.
						// On an IOException, done is set to false and nothing more is created.
						File file = new File(getWorkSpace() + "/test.txt");
						try {
							file.createNewFile();
							FilesUtils.delete(file);

							// Activate or Deactivate source directory
							if (CodeGenerator.isActiveProject(context.getShortName())) {
								new File(appWorkSpace + "/"
										+ this.sourceCodeDir).mkdirs();
							}

						} catch (IOException e) {
							this.setDone(false);
							return;
						}
					}

					// create inc directory
					if (!(new File(appWorkSpace + "/" + this.headerCodeDir))
							.exists()) {
						if (log.isDebugEnabled()) {
							log.debug(
									"Project Settings() - creating directory: "
											+ this.getRoot() + appWorkSpace
											+ "/" + this.headerCodeDir);
						}

						if (CodeGenerator.isActiveProject(context.getShortName())) {
							new File(appWorkSpace + "/" + this.headerCodeDir)
									.mkdirs();
						}

					}
				}
			}
		} else {
			// create src directory
			if (!(new File(appWorkSpace + "/" + this.sourceCodeDir)).exists()) {
				if (log.isDebugEnabled()) {
					log.debug("Project Settings() - creating directory: "
							+ appWorkSpace + "/" + this.sourceCodeDir);
				}

				File file = new File(getWorkSpace() + "/test.txt");
				try {
					file.createNewFile();
					FilesUtils.delete(file);
					// mkdir, unlike the mkdirs used with several contexts, fails if appWorkSpace
					// itself does not exist.
					new File(appWorkSpace + "/" + this.sourceCodeDir).mkdir();

				} catch (IOException e) {
					this.setDone(false);
					return;
				}
			}

			// create inc directory
			if (!(new File(appWorkSpace + "/" + this.headerCodeDir)).exists()) {
				if (log.isDebugEnabled()) {
					log.debug("Project Settings() - creating directory: "
							+ this.getRoot() + appWorkSpace + "/"
							+ this.headerCodeDir);
				}

				new File(appWorkSpace + "/" + this.headerCodeDir).mkdir();
			}
		}
	}

	public void printSettings() {
		log.info("Project Settings: ");
		log.info("\t- Project WorkSpace:  " + this.getWorkSpace());
		log.info("\t- User Code repository:  " + this.getUserCodeDir());
		log.info("\t- Target IDE name:  " + this.getTargetIDE());
		log.info("\t- Template repository:  " + this.getTemplateDirectory());
	}

	public boolean isFreePinsAsAnalog() {
		return freePinsAsAnalog;
	}

	public void setFreePinsAsAnalog(boolean setFreePinsAsAnalog) {
		this.freePinsAsAnalog = setFreePinsAsAnalog;
	}

	public String getTmpFolder() {
		return tmpFolder;
	}

	public void setTmpFolder(String tmpFolder) {
		this.tmpFolder = tmpFolder;
	}

	public String getDtTemplatesDir() {
		return dtTemplatesDir;
	}

	public void setDtTemplatesDir(String pDdtTemplatesDir) {
		this.dtTemplatesDir = pDdtTemplatesDir;
	}

	public String getDtGenDir() {
		return dtGenDir;
	}

	public void setDtGenDir(String pDtGenDir) {
		this.dtGenDir = pDtGenDir;
	}

	public String getDtGenDirCortexM() {
		return dtGenDirCortexM;
	}

	public void setDtGenDirCortexM(String cortexMDtGenDir) {
		dtGenDirCortexM = cortexMDtGenDir;
	}
}
