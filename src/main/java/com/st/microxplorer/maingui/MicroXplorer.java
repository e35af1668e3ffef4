/*
 * Starts the desktop application. main configures log4j, sends standard output and error into the
 * logger, and stops on a Java older than 11.0.10 or a 32-bit one. It then sets the database,
 * template and locale defaults and parses command-line options into static flags. run reads those
 * flags: it builds the main frame, loads a project file and starts the command-line or script
 * mode. The other static methods resolve and cache the install, help, old-database and third-party
 * paths, and hand out the main frame and a plugin database accessor.
 */
package com.st.microxplorer.maingui;

import com.st.components.swing.GuiUtils;
import com.st.components.util.ApplicationProperties;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STSplash;
import com.st.microxplorer.util.MXGuiUtils;
import com.st.microxplorer.util.MxPopupWrapper;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;

/**
 * Classe principale appelee a demarrage
 *
 *
 */
public class MicroXplorer implements Runnable {
	/** instance of the logger */
	final static Logger log = LogManager.getLogger(MicroXplorer.class.getName());
	/**
	 * Name looked up first as an environment variable, then as a system property; when set, help
	 * and old-database paths come from its source resources tree instead of the install folder.
	 */
	private static final String sApplicationDebugDirCte = "DEBUGDIR";
	private static final String sDebugResourcesSubPathCte = "/src/main/resources";
	private static final String sHelpSubPathCte = "/help/";
	private static final String sDatabaseSubPathCte = "/db/";
	private static final String sOldDatabaseSubPathCte = "/olddb/";
	private static final String sThirdPartySubPathCte = "/.stm32cubemx/plugins/thirdparty";
	private static final String sThirdPartyPreferences = "/preferences/";
	/**
	 * Regular expression handed to ApplicationProperties as the application path pattern, used
	 * when it works out the application path.
	 */
	public final static String sTargetPathPatternCte = ".*microxplorer";
	/**
	 * run points these three references at one MainFrame; the setters below can later replace the
	 * AWT frame or the interface view separately.
	 */
	private static MainFrame IOConfig;
	private static java.awt.Frame IOFrame;
	private static IMainframe IOIFrame;
	/**
	 * Set by main's option parsing and read by run; a null script or project file means none was
	 * given.
	 */
	protected static String scriptFile = null;
	private static String iocFile = null;
	private static boolean prompt = false;
	protected static boolean quiet = false;
	private static boolean commandLine = false;
	/**
	 * Lazily filled path caches: an empty string means not yet computed, so each getter builds its
	 * value once and then returns the stored one.
	 */
	private static String sHelpPath = "";
	private static String sActualDatabaseVersion = "";
	private static String sDefaultDatabaseVersion = "";
	private static String sOldDatabasePath = "";
	private static String sThirdPartyDataBasePath = "";
	private static String sThirdPartyPreferencePath = "";
	protected static String mainFrameTitle = "";

	/**
	 * Point d'entree de l'application
	 *
	 * @param args
	 *            options de demarrage
	 */
	public static void main(final String[] args) {
		// Runs first so that every later log call uses the chosen configuration and later
		// System.out text goes through the redirecting streams.
		setup_log4j();
		long start_time = System.nanoTime();
		log.info("[MX] MX Start == " + start_time);

		// Check installed java version
		if (!checkJavaVersion()) {
			String[] options = new String[] { "OK" };
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				log.error("Failed to set Look&Feel");
			}
			GuiUtils.showOptionDialogWithCustomOptions(null,
					"Please install Java JRE 11.0.10 64-Bit or a more recent version",
					"Error wrong java version", JOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon(), options, options[0]);
			System.exit(0);
		}

		// Check 32bits
		if (isJava32Architecture()) {
			String[] options = new String[] { "OK" };
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				log.error("Failed to set Look&Feel");
			}
			GuiUtils.showOptionDialogWithCustomOptions(null,
					"Java JRE 32-Bit detected.\nJava JRE 64-Bit is required. Please install Java JRE 11.0.10 64-Bit or a more recent version",
					"Error wrong java architecture", JOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon(), options, options[0]);

			System.exit(0);
		}

		// Environment and property dumps cost a loop over every entry, so they run only when the
		// matching log level is on.
		if (log.isDebugEnabled()) {
			log.debug("Dump environment variables");
			Map<String, String> envMap = System.getenv();

			for (String key : envMap.keySet()) {
				log.debug(key + "=" + envMap.get(key));
			}
		}

		if (log.isTraceEnabled()) {
			log.trace("/nDump properties");
			try {
				Properties properties = System.getProperties();
				for (Map.Entry<Object, Object> entry : properties.entrySet()) {
					log.trace(entry.getKey() + " : " + entry.getValue());
				}
			} catch (Exception ex) {
				log.trace("Failed to retrieve java properties");
			}

			log.trace("/nDump VMArguments");
			try {
				List<String> vmArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();
				if (vmArgs != null) {
					for (String vmArg : vmArgs) {
						log.trace("VM arg : " + vmArg);
					}
				}
			} catch (Exception ex) {
				log.trace("Failed to retrieve java vm args");
			}

			log.trace("/nDump Program Arguments");
			try {
				List<String> argList = Arrays.asList(args);
				if ((argList != null) && !argList.isEmpty()) {
					for (String arg : argList) {
						log.trace("Prog arg: " + arg);
					}
				} else {
					log.trace("No Program arguments defined");
				}
			} catch (Exception ex) {
			log.trace("Failed to retrieve java properties");
		}
		}

		// Check version
		if (Arrays.asList(args).contains("-version")) {
			System.out.println("CubeMX version: " + About.getVersion());
			System.exit(0);
		}

		// Splash
		if (!Arrays.asList(args).contains("-q") && !Arrays.asList(args).contains("-expMode")) {
			final STSplash splash = new STSplash(IconsList.MxSplash.getIcon());
			splash.show(6);
		}

		// Chemin par defaut de la base de donnees
		ApplicationProperties.setApplicationClass(MicroXplorer.class);
		ApplicationProperties.setApplicationPathPattern(sTargetPathPatternCte);
		MxSystem.setDataBasePath(getDataBaseInstallationPath(), true);
		McuFinderGlobals.setMode(1);
		String dbPath = ApiFinderProperties.getDbPath();
		MxSystem.setUpdatableDataBasePath(dbPath,true);
		CodeGenerator.setsExternalDefaultTemplateFolder(
				getDataBaseInstallationPath() + "extra_templates");
		Locale.setDefault(Locale.US);

		// Parse the arguments
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			case "-tpl_path":
				if (i + 1 < args.length) {
					CodeGenerator.setsExternalDefaultTemplateFolder(args[i + 1]);
					CodeGenerator.setUseTemplateArguments(true);
					File folder = new File(args[i + 1]);
					if (!folder.exists()) {
						log.warn("Warning on template settings: the source path doesn't exists");
					}
					i++;
				}
				break;
			case "-dest_path":
				if (i + 1 < args.length) {
					CodeGenerator.setsExternalDefaultDestinationFolder(args[i + 1]);
					CodeGenerator.setUseTemplateArguments(true);
					i++;
				}
				break;
			case "-w":
				MxPopupWrapper.getMxWrapper().install();
				break;
			// No break here: "-q" falls through into "-s", so "-q run.txt" sets quiet, takes
			// run.txt as the script and turns on command-line mode.
			case "-q":
				quiet = true;
			case "-s":
				if (i + 1 < args.length) {
					scriptFile = args[i + 1];
					i++;
				}
				commandLine = true;
				break;
			case "-i":
				commandLine = true;
				prompt = true;
				break;
			case "-expMode":
				CodeGenerator.setExampleMode(true);
				break;
			default:
				iocFile = args[i];
			}
		}
	}

	/**
	 * Repeats main's database, template and locale setup without the finder mode, for callers that
	 * start without main.
	 */
	public static void initmicro() {
		
		// Chemin par defaut de la base de donnees
		ApplicationProperties.setApplicationClass(MicroXplorer.class);
		ApplicationProperties.setApplicationPathPattern(sTargetPathPatternCte);
		MxSystem.setDataBasePath(getDataBaseInstallationPath(), true);
		String dbPath = ApiFinderProperties.getDbPath();
		MxSystem.setUpdatableDataBasePath(dbPath,true);
		CodeGenerator.setsExternalDefaultTemplateFolder(
				getDataBaseInstallationPath() + "extra_templates");
		Locale.setDefault(Locale.US);
	
	}
	
	
	/**
	 * Same path setup as initmicro but leaves the default locale unchanged.
	 */
	public static void initDataBasePath() {
		// Chemin par defaut de la base de donnees
		ApplicationProperties.setApplicationClass(MicroXplorer.class);
		ApplicationProperties.setApplicationPathPattern(sTargetPathPatternCte);
		MxSystem.setDataBasePath(getDataBaseInstallationPath(), true);
		String dbPath = ApiFinderProperties.getDbPath();
		MxSystem.setUpdatableDataBasePath(dbPath,true);		
		CodeGenerator.setsExternalDefaultTemplateFolder(
				getDataBaseInstallationPath() + "extra_templates");
	}

	@Override
	public void run() {
		// A quiet run with a script gets an empty title; every other case uses mainFrameTitle.
		if (quiet && (scriptFile != null)) {
			IOConfig = new MainFrame("");
		} else {
			IOConfig = new MainFrame(mainFrameTitle);
		}
		IOFrame = IOConfig;
		IOIFrame = IOConfig;
		// initialization must come before LoadConfiguration, which works on the set-up frame.
		IOConfig.initialization();

		if (iocFile != null) {
			// Logs the working directory because a relative project path is resolved against it.
			log.info("Current path =" + Paths.get("").toAbsolutePath());
			IOConfig.LoadConfiguration(iocFile);
		}

		// Interactive mode ("-i") takes priority; plain command-line mode runs the manager with
		// false.
		if (prompt) {
			CommandLineManager.run(true);
		} else if (commandLine) {
			CommandLineManager.run(false);
		}

		if (scriptFile != null) {
			// Quiet mode runs the script at once on this thread; otherwise the command is queued
			// on the Swing event thread so it runs after GUI work already queued there.
			if (quiet) {
				CommandLineManager.runCommand("script \"" + scriptFile + "\"");
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						CommandLineManager.runCommand("script \"" + scriptFile + "\"");
					}
				});
			}
		}
	}

	/**
	 * Picks a configuration in order: a preset log4j.configurationFile property, then log4j2.xml
	 * under the user's home tool folder, then the bundled resource. Each hit sets the property and
	 * reloads the logger context.
	 */
	public static void setup_log4j() {
		String LOG4J_CFG = "log4j.configurationFile";

		// If not defined, try to find the user configuration file
		if (System.getProperty(LOG4J_CFG) == null) {
			String configFileName = System.getProperty("user.home") + "/.stm32cubemx/log4j2.xml";
			File configFile = new File(configFileName);

			if (configFile.exists()) {
				System.out.println("Configure log4j with user file: " + configFileName);
				System.setProperty(LOG4J_CFG, "file:" + configFileName);

				LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
				loggerContext.setConfigLocation(configFile.toURI());

			} else {
				System.out.println("log4j user configuration file not found: " + configFileName);
			}
		} else {
			System.out.println(
					"Configure log4j with defined file: " + System.getProperty(LOG4J_CFG));
		}

		// If not defined, use the default configuration
		if (System.getProperty(LOG4J_CFG) == null) {
			final URL config_file = MicroXplorer.class.getClassLoader().getResource("log4j/log4j2.stm32cubemx.xml");
			if (config_file != null) {
				System.out.println("Configure log4j with default settings from " + config_file);
				System.setProperty(LOG4J_CFG, config_file.toString());

				LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
				try {
					loggerContext.setConfigLocation(config_file.toURI());
				} catch (URISyntaxException e) {
					System.out.println("log4j default configuration file not found");
				}
			} else {
				System.out.println("log4j default configuration file not found");
			}
		}
		
		if (System.getProperty(LOG4J_CFG) == null) {
			System.out.println("log4j is not configured!");
		}

		// Redirection comes after configuration, so the status messages above reach the real
		// console directly.
		System.setOut(new RedirectStdOutToLogger(System.out));
		System.setErr(new RedirectStdErrToLogger(System.err));

		// Adding command to help manage debug level while application is running
		CommandLineManager.addCommand("log", "log <level>", 1, new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
				Configuration config = loggerContext.getConfiguration();
				// The empty name selects the root logger configuration, so the new level applies
				// to every logger that inherits it.
				LoggerConfig loggerConfig = config.getLoggerConfig("");

				// Matching is by substring in this order: "info", "debug", "trace", then
				// "warning". "warn" alone matches none, returns false and leaves the level
				// unchanged.
				if (args[0].toLowerCase().contains("info")) {
					loggerConfig.setLevel(Level.INFO);
				} else if (args[0].toLowerCase().contains("debug")) {
					loggerConfig.setLevel(Level.DEBUG);
				} else if (args[0].toLowerCase().contains("trace")) {
					loggerConfig.setLevel(Level.TRACE);
				} else if (args[0].toLowerCase().contains("warning")) {
					loggerConfig.setLevel(Level.WARN);
				} else {
					return false;
				}

				// Without updateLoggers the changed LoggerConfig level would not reach existing
				// loggers.
				loggerContext.updateLoggers();
				return true;
			}
		});
	}

	public static boolean isDebugMode() {
		return ApplicationProperties.isDebugMode();
	}

	public static String getPluginNoLoad() {
		return ApplicationProperties.getPluginNoLoad();
	}

	public static String getApplicationInstallationPath() {
		return ApplicationProperties.getApplicationInstallationPath();
	}

	/**
	 * With DEBUGDIR=/work this gives "/work/src/main/resources/help/"; without it, the application
	 * path plus "/help/".
	 */
	public static String getHelpInstallationPath() {
		if (sHelpPath.isEmpty()) {
			String sPath = System.getenv(sApplicationDebugDirCte);
			if (sPath == null) {
				sPath = System.getProperty(sApplicationDebugDirCte);
			}
			if (sPath != null) {
				sPath += sDebugResourcesSubPathCte;
			}
			if (sPath == null) {
				sPath = ApplicationProperties.getApplicationPath();
			}
			sHelpPath = sPath + sHelpSubPathCte;
		}
		return sHelpPath;
	}

	public static String getDataBaseInstallationPath() {
		return ApplicationProperties.getDataBaseInstallationPath();
	}

	public static String getDefaultDataBaseInstallationPath() {
		return ApplicationProperties.getDefaultDataBaseInstallationPath();
	}

	public static void setDataBaseInstallationPath(String sPathName) {
		ApplicationProperties.setDataBaseIntallationPath(sPathName);
		log.info("Change Database Path : " + sPathName);
	}

	public static void setDefaultDataBaseVersion(String sVersion) {
		sDefaultDatabaseVersion = sVersion;
		log.info("Change Default Database Version : " + sDefaultDatabaseVersion);
	}

	public static String getDefaultDataBaseVersion() {
		return sDefaultDatabaseVersion;
	}

	public static void setDataBaseVersion(String sVersion) {
		sActualDatabaseVersion = sVersion;
		log.info("Change Database Version : " + sActualDatabaseVersion);
	}

	public static String getDataBaseVersion() {
		return sActualDatabaseVersion;
	}

	/**
	 * Same resolution as the help path but ending in "/olddb/", e.g.
	 * "/work/src/main/resources/olddb/" in debug.
	 */
	public static String getOldDataBaseInstallationPath() {
		if (sOldDatabasePath.isEmpty()) {
			String sPath = System.getenv(sApplicationDebugDirCte);
			if (sPath == null) {
				sPath = System.getProperty(sApplicationDebugDirCte);
			}
			if (sPath != null) {
				sPath += sDebugResourcesSubPathCte;
			}
			if (sPath == null) {
				sPath = ApplicationProperties.getApplicationPath();
			}
			sOldDatabasePath = sPath + sOldDatabaseSubPathCte;
		}
		return sOldDatabasePath;
	}

	public static String getThirdPartyInstallationPath() {
		// Not cached: rebuilt on each call from user.home, with backslashes turned into slashes,
		// e.g. "C:\home" gives "C:/home/.stm32cubemx/plugins/thirdparty/".
		String sPath = System.getProperty("user.home").replace("\\", "/");
		sPath += sThirdPartySubPathCte + "/";
		return sPath;
	}

	public static String getThirdPartyDataBaseInstallationPath() {
		// Computed only while the cache is empty, so a path set by
		// setThirdPartyDataBaseInstallationPath is kept.
		if (sThirdPartyDataBasePath.isEmpty()) {
			String sPath = System.getProperty("user.home").replace("\\", "/");
			sThirdPartyDataBasePath = sPath + sThirdPartySubPathCte + sDatabaseSubPathCte;
		}
		return sThirdPartyDataBasePath;
	}

	public static String getThirdPartyPreferencePath() {
		if (sThirdPartyPreferencePath.isEmpty()) {
			String sPath = System.getProperty("user.home").replace("\\", "/");
			sThirdPartyPreferencePath = sPath + sThirdPartySubPathCte + sThirdPartyPreferences;
		}
		return sThirdPartyPreferencePath;
	}

	public static void setThirdPartyDataBaseInstallationPath(String sPathName) {
		// The new path is taken only when it names an existing directory; an empty or invalid name
		// leaves the current value as it was.
		if (!sPathName.isEmpty()) {
			File clFile = new File(sPathName);
			if (clFile.exists() && clFile.isDirectory()) {
				sThirdPartyDataBasePath = sPathName;
				System.out.println("Change Third Party Database Path : " + sThirdPartyDataBasePath);
			}
		}
	}

	public static java.awt.Frame getMainFrame() {
		return IOFrame;
	}

	public static void setMainFrame(java.awt.Frame frame) {
		IOFrame = frame;
	}
	
	public static IMainframe getIMainFrame() {
		return IOIFrame;
	}

	public static void setIMainFrame(IMainframe frame) {
		IOIFrame = frame;
	}

	/**
	 * Standard output wrapper: text still reaches the console, and each completed line is also
	 * logged at debug level.
	 */
	private static class RedirectStdOutToLogger extends PrintStream {
		private String lineBuffer = "";

		public RedirectStdOutToLogger(OutputStream out) {
			super(out, true);
		}

		/**
		 * Partial writes go to the console at once and are kept until the next println so the log
		 * gets whole lines. The "MX> " prompt is left out of the buffer, so it never prefixes a
		 * logged line.
		 */
		@Override
		public void print(String s) {
			super.print(s);
			if (!s.equals("MX> ")) {
				lineBuffer += s;
			}
		}

		@Override
		public void println() {
			// Routes the no-argument println through println(String), so any buffered partial text
			// is flushed to the log as well.
			println("");
		}

		/**
		 * The console gets only this text, the kept part being already shown by print. The logger
		 * gets the whole line, only at debug level, and the buffer is cleared either way.
		 */
		@Override
		public void println(String s) {
			String line = lineBuffer + s;
			super.println(s);
			if (log.isDebugEnabled()) {
				log.debug(line);
			}
			lineBuffer = "";
		}
	}

	/**
	 * Error output wrapper: unlike the stdout one, it keeps every partial write, including a
	 * prompt, and logs each completed line at error level regardless of debug settings.
	 */
	private static class RedirectStdErrToLogger extends PrintStream {
		private String lineBuffer = "";

		public RedirectStdErrToLogger(OutputStream out) {
			super(out, true);
		}

		@Override
		public void print(String s) {
			super.print(s);
			lineBuffer += s;
		}

		@Override
		public void println() {
			println("");
		}

		@Override
		public void println(String s) {
			// The console receives the buffered text together with s, and the logger gets the same
			// whole line; the buffer is then cleared.
			s = lineBuffer + s;
			super.println(s);
			log.error(s);
			lineBuffer = "";
		}
	}
	
	/**
	 *  Method to detect java 32 bits or 64 bits
	 *  
	 *  @return true if 32 bits java architecture
	 */
	public static boolean isJava32Architecture() {
		boolean isArch32 = false;
		// JVM property; if it is missing or holds any value other than "32", the method returns
		// false and startup carries on.
		String archValue = System.getProperty("sun.arch.data.model");
		if (archValue != null) {
			switch (archValue) {
			case "32":
				log.debug("Detected Java 32 bits architecture");
				isArch32 = true;
				break;
			case "64":
				log.debug("Detected Java 64 bits architecture");
				break;
			default:
				log.debug("unknown Java bits architecture");
			}
		} else {
			log.debug("Cannot detect java architecture");
		}
		return isArch32;
	}
		
	/**
	 * Check the installed java version
	 * 
	 * @return true if the installed java version is more recent (or equal) 
	 * than the minimum version (actually 11.0.10)
	 */
	public static boolean checkJavaVersion() {
		String javaVersion = System.getProperty("java.version");
		log.info("Detected Java Version = " + javaVersion);
		
		// Splitting on dot, underscore or dash: "11.0.10" gives 11,0,10 and passes; "11.0.9" fails
		// on the third part; "1.8.0_292" fails on 1 < 11; "17.0.2" passes on 17 > 11; "11.0"
		// passes.
		String[] version = javaVersion.split("[._-]");
		
		try {
			// First version number (for java since 9, this number is greater than 1)
			int v = Integer.parseInt(version[0]);
			if (v < 11) {
				return false;
			} else if (v > 11) {
				return true;
			} else {
				// Second version number
				v = Integer.parseInt(version[1]);
				// Any non-zero minor, as in "11.1.0", passes without looking at the third part.
				if (v != 0)
					return true;
				
				// Third version number
				if (version.length > 2) {
					v = Integer.parseInt(version[2]);
					if (v >= 10)
						return true;
					else
						return false;
					
				} else {
					return true;
				}
			}
		} catch (Exception e) {
			// Any parse or index failure falls through to the final return false, which makes main
			// show the version dialog.
			log.error("Error while checking java version");
			e.printStackTrace();
		}
		return false;
	}
	
	///////// PLUGIN INTERFACE /////////
	
	
	private static com.st.microxplorer.plugin.IPluginDBAccessor pluginDbAccessor = null;

	/**
	 * Created once on first call and reused. Its methods forward to the static path and version
	 * setters here, so plugins change the same shared state.
	 */
	static com.st.microxplorer.plugin.IPluginDBAccessor getPluginDBAccessor() {
		if (pluginDbAccessor == null) {
			pluginDbAccessor = new com.st.microxplorer.plugin.IPluginDBAccessor() {

				@Override
				public String getDataBaseInstallationPath() {
					return ApplicationProperties.getDataBaseInstallationPath();
				}

				@Override
				public String getOldDataBaseInstallationPath() {
					return MicroXplorer.getOldDataBaseInstallationPath();
				}

				@Override
				public void setDataBaseInstallationPath(String dbPathName, boolean updateMcuDb) {
					// The new path is always recorded; MxSystem is updated only when updateMcuDb
					// is true, and then with false, unlike the true used at startup.
					MicroXplorer.setDataBaseInstallationPath(dbPathName);
					if (updateMcuDb) {
						MxSystem.setDataBasePath(MicroXplorer.getDataBaseInstallationPath(), false);
					}
				}
				
				@Override
				public void setDefaultDataBaseVersion(String dbVersion) {
					// nothing to do
				}

				
				@Override
				public void setDataBaseVersion(String dbVersion, boolean updateMcuDb) {
					// The version string is always stored here, and pushed to the running MxSystem
					// only when updateMcuDb is true.
					MicroXplorer.setDataBaseVersion(dbVersion);
					if (updateMcuDb) {
						MxSystem.getMxSystem().setMxDataBaseVersion(dbVersion);
					}
				}

				@Override
				public String getApplicationInstallationPath() {
					return MicroXplorer.getApplicationInstallationPath();
				}
			};
		}
		return pluginDbAccessor;
	}
}
