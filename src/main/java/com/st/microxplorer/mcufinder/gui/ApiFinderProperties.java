package com.st.microxplorer.mcufinder.gui;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.mcufinder.util.AppliInfo;
import com.st.microxplorer.mcufinder.util.CrossPlatformAppliInfo;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Microcontroller finder properties.
 */
public class ApiFinderProperties extends Properties {

	/** The Constant log. */
	final static Logger log = LogManager.getLogger(ApiFinderProperties.class);
	private static ApiFinderProperties propertiesManager=null;
	public static final String fileSeparator = File.separator;
	private static final String configFileName = "mcuFinder.mfd";

	private static String configPath = null;
	private static String dbPath = null;
	private static String mxExe = null;
	private static String mxPath = null;

    /**
     * The remembered user decision concerning document downloads.
     */
	private static final int NOT_CHECKED = 0;
	private static final int DO_UPDATE = 1;
	private static final int DO_SKIP = 2;
    private static int always = NOT_CHECKED;

	/**
	 * Singleton method.
	 * 
	 * @return singleton instance
	 */
	public static ApiFinderProperties getPropertiesManager() {
		// This check is not synchronized, so two threads calling at once can both build the
		// instance and copy the database files twice.
		if (propertiesManager == null) {
			getMcuFinderInstallPaths();
			// The database files must be copied before the config file is opened, because both
			// live under configPath, and copyDatabaseFiles creates that directory.
			copyDatabaseFiles(fileSeparator);
			FileInputStream inStream = openConfigFile(fileSeparator);
			// If the config file cannot be opened or created, the singleton stays null and every
			// caller gets null back.
			if (inStream != null) {
				try {
					propertiesManager = new ApiFinderProperties();
					propertiesManager.load(inStream);
				} catch (Exception ex) {
					log.fatal("Exception caught", ex);
					log.error("", ex);
				}
				try {
					inStream.close();
				} catch (IOException ex) {
					log.fatal("Exception caught", ex);
				}
			}
		}
		return propertiesManager;
	}

	/**
	 * Open Microcontroller finder configuration file.
	 * 
	 * @param sep
	 *            file path separator based on operating system
	 * @return input stream to the microcontroller finder configuration file
	 */
	private static FileInputStream openConfigFile(String sep) {
		FileInputStream inStream = null;
		try {
			// On first run the file is missing, so it is created empty and then opened, which
			// gives an empty Properties set.
			inStream = new FileInputStream(configPath + sep + configFileName);
		} catch (FileNotFoundException ex) {
			log.warn(configPath + sep + configFileName + " doesn't exist");
			File inFile = new File(configPath + sep + configFileName);
			if (!inFile.exists()) {
				try {
					inFile.createNewFile();
				} catch (IOException ex1) {
					log.error("already exists: " + ex1.getMessage());
				}
			}
			try {
				inStream = new FileInputStream(inFile);
			} catch (FileNotFoundException ex1) {
				log.fatal("Exception caught", ex1);
			}
		}
		return inStream;
	}

	/**
	 * Copy database files to configuration path.
	 *
	 * @param sep
	 *            file path separator to match operating system
	 */
	private static void copyDatabaseFiles(String sep) {
		// Create config path if it does not exist the first time
		File configDir = new File(configPath);
		if (!configDir.isDirectory()) {
			configDir.mkdirs();
		}
		// get database installation path
		String srcDbPath = ApplicationProperties.getDataBaseInstallationPath();
		log.debug("database installation path=" + srcDbPath);
		// Adjust the path when running from the application source tree
		String sTargetPathPattern = ApplicationProperties.getApplicationPathPattern();
		// Paths already inside a com.st package tree are left alone; other paths under the
		// application pattern get "/mcufinder/" inserted after the prefix and are mapped to the
		// build output.
		if (!srcDbPath.matches(".*com\\.st\\..*")
				&& srcDbPath.matches(sTargetPathPattern + ".*")) {
			srcDbPath = srcDbPath.replaceFirst("(" + sTargetPathPattern + ")(.*)", "$1/mcufinder/$2");
			srcDbPath = srcDbPath.replaceFirst("src.main.resources", "target/classes");
		}
		// define relative path to database files
		String subPath = sep + "plugins" + sep + "mcufinder" + sep + "mcu";
		srcDbPath += subPath;
		log.debug("database source path=" + srcDbPath);
		File srcDbDir = new File(srcDbPath);
		// check that source database exists
		if (srcDbDir.exists() && srcDbDir.isDirectory()) {
			try {
				// For alpha or beta releases every root file is overwritten even when the target
				// is newer.
				boolean forceCopy = AppliInfo.isAlphaOrBetaReleaseVersion();
				copyRootFilesOnly(srcDbDir, configDir, sep, forceCopy);

				/* Do the same for CrossSelector database */
				String crossSelectorSrcDbPath = srcDbPath + sep + "cs";
				File crossSelectorSrcDbDir = new File(crossSelectorSrcDbPath);
				if (crossSelectorSrcDbDir.exists() && crossSelectorSrcDbDir.isDirectory()) {
					File crossSelectorTargetDir = new File(configDir.getAbsolutePath() + sep + "cs");
					if (!crossSelectorTargetDir.isDirectory()) {
						crossSelectorTargetDir.mkdirs();
					}
					copyRootFilesOnly(crossSelectorSrcDbDir, crossSelectorTargetDir, sep, forceCopy);
				} else {
					log.error("Cannot find CrossSelector database files in " + srcDbPath);
				}
			} catch (Exception e) {
				log.fatal("Exception caught", e);
				log.error("", e);
			}
		} else {
			log.error("Cannot find database files in " + srcDbPath);
		}
	}

	/**
	 * Copy root files only from a source directory to a target directory. This
	 * method does not copy directories. Copied zip files are extracted into the
	 * target directory.
	 *
	 * @param srcDbDir
	 *            source path
	 * @param targetDir
	 *            target path
	 * @param sep
	 *            path separator
	 * @param forceCopy
	 *            directly copy found root files
	 */
	private static void copyRootFilesOnly(File srcDbDir, File targetDir, String sep, boolean forceCopy) {
		// list() returns null if the directory cannot be read, and the loop would then throw; the
		// caller catches that exception.
		String srcFileNames[] = srcDbDir.list();
		for (String srcFileName : srcFileNames) {
			String srcPath = srcDbDir + sep + srcFileName;
			try {
				File targetFile = new File(targetDir + sep + srcFileName);
				File srcFile = new File(srcPath);
				if (!srcFile.isDirectory() && !targetFile.isDirectory()
						&& (!targetFile.exists() || (targetFile.lastModified() < srcFile.lastModified()) || forceCopy)) {
					log.debug("copy file " + srcPath + " to directory " + targetDir);
					FileUtils.copyFileToDirectory(srcFile, targetDir);
					if (srcFileName.endsWith(".zip")) {
						// The archive is unpacked from its copy in the target directory, not from
						// the source.
						unzipFile(targetFile.getAbsolutePath(), targetDir.getAbsolutePath(), sep);
					}
				}
			} catch (IOException ex) {
				log.error("Failed to copy file " + srcPath + " to " + targetDir + sep + srcFileName + " (" + ex.getMessage() + ")");
			}
		}
	}

	/**
	 * Unzip file to the target directory.
	 *
	 * @param zipFile
	 *            zip file to extract
	 * @param targetDir
 *	          target path
	 * @param sep
	 *            path separator
	 */
	private static void unzipFile(String zipFile, String targetDir, final String sep) {
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
			ZipEntry zipEntry = zis.getNextEntry();
			while (zipEntry != null) {
				String fileName = zipEntry.getName();
				// Every parent directory level of the entry is created here.
				if (fileName.contains("/")) { // create directories if required
					File newDir = new File(targetDir + sep + fileName.replaceFirst("/[^/]*$",""));
					if (!newDir.isDirectory()) {
						newDir.mkdirs();
					}
				}
				// A directory entry (a name ending in "/") opens an output stream on a directory,
				// which fails and is only logged.
				File newFile = new File(targetDir + sep + fileName);
				try (FileOutputStream fos = new FileOutputStream(newFile)) {
					byte[] buffer = new byte[1024];
					int len;
					// read returns -1 at the end of the current entry, which ends the loop before
					// the next entry is fetched.
					while ((len = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
				} catch (IOException ex) {
					log.error("Failed to read file " + fileName + ": " + ex.getMessage());
				}
				zipEntry = zis.getNextEntry();
			}
			zis.closeEntry();
		} catch (FileNotFoundException ex1) {
			log.error("Unable to unzip file: " + zipFile);
		} catch (IOException ex) {
			log.error("IO issue while unzipping file: " + zipFile);
		}
	}

	/**
	 * Set configuration path and database path.
	 */
	private static void getMcuFinderInstallPaths() {
		// These paths must be set before copyDatabaseFiles and openConfigFile, because both use
		// configPath.
		dbPath = CrossPlatformAppliInfo.getMcuFinderDbPath();
		configPath = CrossPlatformAppliInfo.getMcuFinderConfigPath();
	}

	/**
	 * Get the full path name of the STM32CubeMX executable
	 * @param force Force STM32CubeMX detection process
	 * @return
	 *            full path name of the STM32CubeMX executable or null
	 *            if not found
	 */
	public String getCubeMxInstallExe(Boolean force) {
		String fileName =  CrossPlatformAppliInfo.getCubeMxInstallExe(force);
		if (fileName == null) {
			return null;
		}
		File f = new File(fileName);
		if (f.exists()) {
			return fileName;
		} else {
			return null;
		}
	}

	/**
	 * Gets the full path name of the STM32CubeMX installation directory
	 * @param force Force STM32CubeMX detection process
	 * @return
	 *            full path name of the STM32CubeMX install directory or null
	 *            if not found
	 */
	public String getCubeMxInstallPath(Boolean force) {
		String folderName =  CrossPlatformAppliInfo.getCubeMxInstallPath(force);
		if (folderName == null) {
			return null;
		}
		File folder = new File(folderName);
		if (folder.exists() && folder.isDirectory()) {
			return folderName;
		} else {
			return null;
		}
	}

	/**
	 * Gets the full path name of Families sub-directory in the STM32CubeMX installation directory
	 * @param force Force STM32CubeMX detection process
	 * @return
	 *            full path name of the Families sub-directory or null
	 *            if not found
	 */
	public String getCubeMxFamiliesPath(Boolean force) {
		String folderName =  CrossPlatformAppliInfo.getCubeMxFamiliesPath(force);
		if (folderName == null) {
			return null;
		}
		File folder = new File(folderName);
		if (folder.exists() && folder.isDirectory()) {
			return folderName;
		} else {
			return null;
		}
	}

	/**
	 * Store user configuration settings into configuration file.
	 * 
	 * @param comments comments.
	 * @throws IOException error.
	 */
	public void storeConfig(String comments) throws IOException {

		// This writes the shared singleton, not this, and ignores the comments argument.
		try (FileOutputStream out = new FileOutputStream(configPath + fileSeparator + configFileName)) {
			propertiesManager.store(out, "Mcu Finder Configuration settings - do not modify");
		} catch (FileNotFoundException e) {
			log.error("Failed to write file " + configPath + fileSeparator + configFileName);
		}
	}

	/**
	 * Update resource value by prompting the user about having a more recent version of the file
	 * available.
	 * 
	 * @param key       Key entry to update in mcuFinder.mfd configuration file.
	 * @param newValue  New content to set to the associated key entry.
	 * @param newTitle  Title of the document shown in the question prompt box.
	 * @param targetPathName Target file associated to the key entry. If the file does not exist
	 *                       then download is needed without prompting the user.
	 * @param parent    Parent component used when opening the question prompt box.
	 * @return boolean flag to indicate if file download is needed (true:download needed).
	 */
	public Boolean updateValueAfterPrompt(String key, String newValue, String newTitle,
			String targetPathName, Component parent) {
		Boolean downloadNeeded = false;
		try {
			// check that the key does exists
			if ((get(key) == null)) {
				setProperty(key, newValue);
				downloadNeeded = true;
			} else {
				// Additional check that file associated to "newValue" exists. If it does not
				// exist then assume that a new fresh installation has taken place, download
				// needed do not prompt user.
				File dir = null;
				try {
					dir = new File(targetPathName);
				} catch (Exception e) {
					log.error("", e);
				}
				if ((dir != null) && dir.exists() && dir.isDirectory()) {
					// The document is expected at targetPathName/key.pdf; if it is missing, the
					// download goes ahead without a prompt.
					String targetFileName = targetPathName + fileSeparator + key + ".pdf";
					File file = new File(targetFileName);
					if (!file.exists() || file.isDirectory()) {
						replaceEntry(key, newValue);
						downloadNeeded = true;
						return downloadNeeded;
					}
				}
				// convert version(timestamp) string to major and minor version numbers
				Double dVersionDatabase = convertVersion(newValue);
				Double dVersionLocal = convertVersion(getProperty(key));
				if (dVersionLocal < dVersionDatabase) {
					// If the remote version is more recent ask the user if he wishes to update
					String sQuestion = "Do you want to download the new version of this document?";
					String htmlMessage = "<html>"
						+ "<h3>"+ sQuestion + "</h3>"
					    + "<ul style=\"list-style-type:none\">"
						+	"<li>Current Version:&nbsp "
						+		"<span style=\"text-align: justify\">"
						+			get(key)
						+		"</span>"
						+   "</li>"
						+	"<li>New Version:&nbsp&nbsp&nbsp "
						+		"<span style=\"text-align: justify\">"
						+			newValue
						+		"</span>"
						+	"</li>"
						+	"<li>Name:"
						+       "<span style=\"text-align: justify\">&nbsp&nbsp&nbsp&nbsp "
						+              key
						+		"</span>"
						+	"</li>"
						+   "<li>Title:"
						+       "<span style=\"text-align: justify\">&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp "
						+              newTitle
						+		"</span>"
						+	"</li>"
					    + "</ul> "
						+ "</html>";
					int answer = JOptionPane.NO_OPTION;
					// Once the user ticks "remember", every later call skips the dialog for the
					// rest of the process, because always is static and never reset.
					if (always == NOT_CHECKED) {
						JCheckBox rememberCheckbox = new JCheckBox("Remember my decision");
						Object[] params = { htmlMessage, rememberCheckbox };
						answer = JOptionPane.showConfirmDialog(parent, params,
								"Download new version", JOptionPane.YES_NO_OPTION);
						if (rememberCheckbox.isSelected()) {
							always =  (answer == JOptionPane.YES_OPTION) ? DO_UPDATE : DO_SKIP;
						}
					}
					// With DO_SKIP stored, answer stays NO_OPTION, so nothing is updated.
					if ((always == DO_UPDATE) || (answer == JOptionPane.YES_OPTION)) {
						replaceEntry(key, newValue);
						downloadNeeded = true;
					}
				}
			}
		} catch (Exception e) {
			log.error("Failed to check resource: key=" + key + " value=" + newValue);
		}
		return downloadNeeded;
	}

	/**
	 * Convert version stored as a time stamp into a floating point number
	 * containing major and minor version numbers.
	 * 
	 * @param version database retrieved version
	 * @return floating point version number
	 */
	private Double convertVersion(String version) {
		// Strings without a leading "digits.digits" map to 0.0. For example, "3.2-build" becomes
		// 3.2 and "v3" becomes 0.0.
		if (!version.isEmpty()) {
			Pattern versionPattern = Pattern.compile("([0-9]+\\.[0-9]+).*");
			Matcher matcher = versionPattern.matcher(version);
			if ((matcher.matches()) && (matcher.groupCount() == 1)) {
				return Double.valueOf(matcher.group(1));
			}
		}
		return 0.0;
	}

	/**
	 * Replace old entry and create (or replace) new entry.
	 * 
	 * @param key Key entry to replace.
	 * @param newValue New key entry value.
	 */
	private void replaceEntry(String key, String newValue) {
		// Only one previous value is kept: the old ".old" entry is dropped and the current value
		// moves into it.
		remove(key + ".old");
		setProperty(key + ".old", getProperty(key));
		remove(key);
		setProperty(key, newValue);
	}

	/**
	 * Get database path.
	 * 
	 * @return database path
	 */
	public static String getDbPath() {
		// Calling this triggers the full singleton setup, including copying the files, the first
		// time.
		if (propertiesManager == null) {
			getPropertiesManager();
		}
		return dbPath;
	}

	/**
	 * Get configuration path.
	 * 
	 * @return configuration path
	 */
	public String getConfigPath() {
		if (propertiesManager == null) {
			getPropertiesManager();
		}
		return configPath;
	}

	/**
	 * Get the {@link #mxExe} member data.
	 *
	 * @return the configured STM32CubeMX executable path name
	 */
	public static String getMxExe() {
		return mxExe;
	}

	/**
	 * Get the {@link #mxPath} member data.
	 *
	 * @return the configured STM32CubeMX installation path name
	 */
	public static String getMxPath() {
		return mxPath;
	}

	/**
	 * Set the {@link #mxExe} member data.
	 * 
	 * @param cubeMxInstallExe new {@link #mxExe} value
	 */
	public static void setMxExe(String cubeMxInstallExe) {
		mxExe = cubeMxInstallExe;
	}

	/**
	 * Set the {@link #mxPath} member data.
	 * 
	 * @param cubeMxInstallPath new {@link #mxPath} value
	 */
	public static void setMxPath(String cubeMxInstallPath) {
		mxPath = cubeMxInstallPath;
	}

	/**
	 * Get if STM32CubeMX is installed indicator that the application path to
	 * STM32CubeMX installation can be used.
	 *
	 * @param force Force STM32CubeMX detection process
	 * @return true if STM32CubeMX is installed, else false
	 */
	public static boolean isMxInstalled(boolean force) {
		boolean isInstalled;
		// Without force, only the cached static values are checked; detection runs only when force
		// is true.
		if (!force) {
			isInstalled = (getMxExe() != null) && (!getMxExe().equals(""))
					&& (getMxPath() != null) && (!getMxPath().equals(""));
		} else {
			log.debug("START: force detection of STM32CubeMX installation");
			setMxPath(getPropertiesManager().getCubeMxInstallPath(true));
			setMxExe(getPropertiesManager().getCubeMxInstallExe(true));
			log.debug("END: force detection of STM32CubeMX installation");
			// This re-checks the values just detected, so a null result from either lookup gives
			// false.
			isInstalled = isMxInstalled(false);
		}
		return isInstalled;
	}

	/**
	 * Get STM32CubeMX version.
	 * It expected to match a line with PackDescription Release="DB.X.0.YZ" (from db/package.xml file)
	 * @return the STM32CubeMX version as string value (X.Y.Z)
	 */
	public static String getMxVersion() {
		String mxVersion = "NA";
		if ((mxPath!= null) && (!mxPath.isEmpty())) {
			// No separator is added before "db", so mxPath must end with one.
			File mxPackageFile = new File(mxPath  + "db" + File.separator + "package.xml");
			if (mxPackageFile.exists()) {
				try (BufferedReader br = new BufferedReader(new FileReader(mxPackageFile))) {
					String line;
					// The major part matches a single digit only, so "DB.10.0.x" gives no match
					// and the result stays "NA".
					Pattern p = Pattern.compile("PackDescription Release=\"DB\\.(\\d)\\.0\\.(\\d+)\"");
					while ((line = br.readLine()) != null) {
						Matcher m = p.matcher(line);
						if (m.find()) {
							if (m.groupCount() == 2) {
								String versionX = m.group(1);
								String versionYZ = m.group(2);
								// The last digit of the second group is the patch number and the
								// rest is the minor number. For example, "DB.6.0.102" becomes
								// "6.10.2". A one-digit group gives an empty minor part.
								String versionY = versionYZ.substring(0, versionYZ.length() - 1);
								String versionZ = versionYZ.substring(versionYZ.length() - 1);
								mxVersion = versionX + "." + versionY + "." + versionZ;
							}
							break;
						}
					}
				} catch (IOException e) {
					log.error("Failed to read file " + mxPackageFile.getPath());
				}
			}
		}
		return mxVersion;
	}
}
