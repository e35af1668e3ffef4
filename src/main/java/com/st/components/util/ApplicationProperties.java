package com.st.components.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Where the application is installed and where its database, plugins and patches are.
 * <p>
 * The application path is the folder of the jar holding the application class, or its classes
 * folder. When the DEBUGDIR environment variable (or system property) names a source checkout,
 * the application runs in debug mode from that checkout: its resources are read from
 * &lt;DEBUGDIR&gt;/src/main/resources/ and its plugins are searched under &lt;DEBUGDIR&gt;/plugins/.
 */
public class ApplicationProperties {
	static final Logger log = LogManager.getLogger(ApplicationProperties.class.getName());

	private static final String sApplicationDebugDirCte = "DEBUGDIR";
	private static final String sDebugResourcesSubPathCte = "/src/main/resources";
	private static final String sDatabaseSubPathCte = "/db/";
	private static final String sPluginNoLoadCte = "PLUGIN_NOLOAD";

	/**
	 * This defaults to this class. Without setApplicationClass, the code location is the jar or
	 * classes folder holding this class.
	 */
	private static Class<?> applicationClass = ApplicationProperties.class;
	/**
	 * Empty means there is no pattern, so getApplicationInstallationPath then never cuts the path
	 * down.
	 */
	private static String applicationPathPattern = "";
	/**
	 * Empty selects the default database folder under the application path.
	 */
	private static String dataBasePath = "";
	/**
	 * Empty means there are no patches, so getDirectories then lists only the installation folder.
	 */
	private static String patchDir = "";

	private ApplicationProperties() {
	}

	public static void setApplicationClass(Class<?> clazz) {
		applicationClass = clazz;
	}

	/**
	 * A regular expression matched from the start of a '/'-separated path. Groups inside it are
	 * allowed, because it is wrapped as group 1 when the matched part is kept.
	 */
	public static void setApplicationPathPattern(String pattern) {
		applicationPathPattern = pattern;
	}

	public static String getApplicationPathPattern() {
		return applicationPathPattern;
	}

	/**
	 * The environment variable wins over the system property. Backslashes become '/' so that the
	 * sub-paths appended later join with the same separator.
	 */
	private static String getDebugDir() {
		String sPath = System.getenv(sApplicationDebugDirCte);
		if (sPath == null) {
			sPath = System.getProperty(sApplicationDebugDirCte);
		}
		return sPath == null ? null : sPath.replace('\\', '/');
	}

	public static boolean isDebugMode() {
		return getDebugDir() != null;
	}

	/**
	 * @return the folder of the application jar, or the classes folder, or
	 *         &lt;DEBUGDIR&gt;/src/main/resources in debug mode (no trailing '/')
	 */
	public static String getApplicationPath() {
		String sDebugDir = getDebugDir();
		if (sDebugDir != null) {
			return sDebugDir + sDebugResourcesSubPathCte;
		}
		return getCodeLocation();
	}

	/**
	 * @return the folder holding the plugins: DEBUGDIR in debug mode; for classes in a folder whose
	 *         path matches the application path pattern, the part of the path the pattern matches
	 *         (the checkout); otherwise the application path
	 */
	public static String getApplicationInstallationPath() {
		String sDebugDir = getDebugDir();
		if (sDebugDir != null) {
			return sDebugDir;
		}
		String sPath = getCodeLocation();
		// String.matches needs the whole path to match, so the trailing ".*" lets anything follow
		// the pattern. For example, pattern "/home/u/app" and path "/home/u/app/target/classes"
		// give "/home/u/app".
		if (!applicationPathPattern.isEmpty() && new File(sPath).isDirectory()
				&& sPath.matches(applicationPathPattern + ".*")) {
			return sPath.replaceFirst("(" + applicationPathPattern + ").*", "$1");
		}
		return sPath;
	}

	private static String getCodeLocation() {
		try {
			// Converting through the URI decodes escaped characters such as %20. Any failure,
			// including a null code source, falls back to the working folder.
			File location = new File(applicationClass.getProtectionDomain().getCodeSource().getLocation().toURI());
			// For a jar, the folder holding the jar is used.
			if (location.isFile()) {
				location = location.getParentFile();
			}
			return location.getAbsolutePath().replace('\\', '/');
		} catch (Exception e) {
			log.error("Cannot locate the application of " + applicationClass.getName() + ", using the working folder", e);
			return System.getProperty("user.dir").replace('\\', '/');
		}
	}

	public static String getDefaultDataBaseInstallationPath() {
		return getApplicationPath() + sDatabaseSubPathCte;
	}

	public static String getDataBaseInstallationPath() {
		if (dataBasePath.isEmpty()) {
			return getDefaultDataBaseInstallationPath();
		}
		return dataBasePath;
	}

	/**
	 * @param sPathName the database folder, or "" to go back to the default one
	 */
	public static void setDataBaseIntallationPath(String sPathName) {
		dataBasePath = sPathName == null ? "" : sPathName;
	}

	/**
	 * @return the plugin names and categories not to load, from the PLUGIN_NOLOAD environment
	 *         variable or system property ("" when unset)
	 */
	public static String getPluginNoLoad() {
		// The environment variable takes precedence; the system property is read only when the
		// variable is unset.
		String sNoLoad = System.getenv(sPluginNoLoadCte);
		if (sNoLoad == null) {
			sNoLoad = System.getProperty(sPluginNoLoadCte, "");
		}
		return sNoLoad;
	}

	/**
	 * @return the folder of the patches installed for this version, "" while unknown
	 */
	public static String getPatchDir() {
		return patchDir;
	}

	public static void setPatchDir(String dir) {
		patchDir = dir;
	}

	/**
	 * Lists base+sub, then the same folder in each installed patch, each when it exists. A patch
	 * (&lt;patch dir&gt;/&lt;name&gt;/) mirrors the installation: the folder of base is found there
	 * by its name, e.g. &lt;patch&gt;/db/mcu for base ".../db/" and sub "mcu", and the
	 * installation folder itself is the patch root, e.g. &lt;patch&gt;/plugins.
	 *
	 * @param base a folder of the installation
	 * @param sub a sub-folder, or null
	 */
	public static List<String> getDirectories(String base, String sub) {
		// A null sub lists base itself.
		String sSub = sub == null ? "" : "/" + sub;
		List<String> dirs = new ArrayList<String>();
		// The installation folder is added first, so its entry always comes before those from
		// patches.
		if (new File(base + sSub).isDirectory()) {
			dirs.add(FilesUtils.normalizePath(base + sSub));
		}

		// listFiles gives null for a missing or unreadable folder, and that is treated as no
		// patches.
		File[] patches = patchDir.isEmpty() ? null : new File(patchDir).listFiles(File::isDirectory);
		if (patches != null) {
			// listFiles gives no defined order, so the patches are sorted by name to be applied in
			// a fixed order.
			Arrays.sort(patches);
			String sBase = FilesUtils.normalizePath(base + "/");
			String sRelative = "";
			// Both sides end with '/', so a folder given with or without a trailing separator
			// compares equal.
			if (!sBase.equals(FilesUtils.normalizePath(getApplicationInstallationPath() + "/"))
					&& !sBase.equals(FilesUtils.normalizePath(getApplicationPath() + "/"))) {
				// For any other base, only its last name is kept, because a patch mirrors just
				// that folder and not the full path to it.
				sRelative = "/" + new File(sBase).getName();
			}
			for (File patch : patches) {
				// For example, patch "/p/v1", base ".../db/" and sub "mcu" give "/p/v1/db/mcu".
				String sDir = FilesUtils.normalizePath(patch.getAbsolutePath() + sRelative + sSub);
				if (new File(sDir).isDirectory()) {
					dirs.add(sDir);
				}
			}
		}
		return dirs;
	}

	public static String getFacebookUrl() {
		return "https://www.facebook.com/example.vendor";
	}

	public static String getTwitterUrl() {
		return "https://twitter.com/example_vendor";
	}

	public static String getYoutubeUrl() {
		return "https://www.youtube.com/playlist?list=EXAMPLE_PLAYLIST";
	}

	public static String getE2eUrl() {
		return "https://community.vendor.example/s";
	}
}
