package Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

import org.apache.commons.io.FileUtils;

/**
 * Static file and path helpers. Paths are handled as text and both '/' and '\' are taken as
 * separators, because project files written on Windows are read on every platform.
 */
public class Functions {

	/**
	 * This is the platform separator. getCprojectFile joins paths with it, while the parsing
	 * helpers accept both '/' and '\'.
	 */
	public static String separator = File.separator;

	public static String getSeparator() {
		return separator;
	}

	/**
	 * Replaces every oldSep character of path by newSep.
	 */
	public static String changeFileStructure(String path, char oldSep, char newSep) {
		return path.replace(oldSep, newSep);
	}

	/**
	 * Gives the index of whichever of '/' and '\' comes last, or -1 when the path has neither.
	 */
	private static int lastSeparator(String path) {
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/**
	 * Drops trailing separators but keeps at least one character, so "/" stays "/". For example,
	 * "a/b//" gives "a/b".
	 */
	private static String trimSeparators(String path) {
		String p = path;
		while (p.length() > 1 && (p.endsWith("/") || p.endsWith("\\"))) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	/**
	 * Path of the folder holding path, "" when path has no folder part.
	 */
	public static String getParent(String path) {
		String p = trimSeparators(path);
		int i = lastSeparator(p);
		if (i < 0) {
			return "";
		}
		// A separator at index 0 means the parent is the root, which is kept as that one
		// character. "/a" gives "/" and "a/b" gives "a".
		return i == 0 ? p.substring(0, 1) : p.substring(0, i);
	}

	/**
	 * Last element of path (file or folder name).
	 */
	public static String getFileName(String path) throws IOException {
		String p = trimSeparators(path);
		// With no separator the index is -1, so the whole trimmed path is returned.
		return p.substring(lastSeparator(p) + 1);
	}

	/**
	 * Extension of the file name with its dot, e.g. ".scratch"; "" when there is none.
	 */
	public static String getExtension(String path) throws IOException {
		String name = getFileName(path);
		// Only the last dot counts, so "x.tar.gz" gives ".gz". A name starting with its only dot,
		// like ".cproject", is all extension, and getFile then gives "".
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	/**
	 * Last element of path without its extension.
	 */
	public static String getFile(String path) throws IOException {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * Name of the folder holding path.
	 */
	public static String getFirstParent(String path) throws IOException {
		// Gives "" when path has no folder part, because getFileName("") is "".
		return getFileName(getParent(path));
	}

	public static String toUpper(String s) {
		return s.toUpperCase();
	}

	/**
	 * Turns an IAR workspace path "$WS_DIR$\dir\prj.ewp" into the suffix "\dir\prj.ewp" to be
	 * appended to the workspace folder.
	 */
	public static String getPathFromIAR(String path) {
		// Every occurrence is removed, not only a leading one.
		return path.replace("$WS_DIR$", "");
	}

	/**
	 * The project folders under dir, i.e. its sub-folders that hold a .cproject file, sorted by
	 * name.
	 */
	public static Vector<String> getTTSGroups(String dir) {
		Vector<String> groups = new Vector<>();
		// listFiles returns null when dir is not a readable folder, and that gives an empty
		// result.
		File[] subDirs = new File(dir).listFiles(f -> f.isDirectory() && new File(f, ".cproject").isFile());
		if (subDirs != null) {
			// Sorted because listFiles returns entries in no fixed order.
			Arrays.sort(subDirs);
			for (File d : subDirs) {
				groups.add(d.getPath());
			}
		}
		return groups;
	}

	/**
	 * The .cproject file of a project folder.
	 */
	public static String getCprojectFile(String group) {
		return group + separator + ".cproject";
	}

	public static boolean createDirectory(String path) {
		// Also returns false when the folder already exists.
		return new File(path).mkdirs();
	}

	/**
	 * Copies the content of an existing output folder into "<path>_backup" before it is generated
	 * again. When the folder also holds the source project (sourceFolder), only its files are
	 * saved, not its sub-folders.
	 */
	public static void createBackupFile(String path, boolean sourceFolder) throws IOException {
		File dir = new File(path);
		File[] content = dir.listFiles();
		// A missing or empty folder leaves any earlier backup in place.
		if (content == null || content.length == 0) {
			return;
		}
		File backup = new File(path + "_backup");
		// The old backup is removed first, so the backup holds only the current content.
		FileUtils.deleteDirectory(backup);
		if (sourceFolder) {
			for (File f : content) {
				if (f.isFile()) {
					FileUtils.copyFileToDirectory(f, backup);
				}
			}
		} else {
			FileUtils.copyDirectory(dir, backup);
		}
	}

	/**
	 * Copies the class-path resource resPath to dest.
	 */
	public static void copyFileFromJar(String resPath, File dest) throws IOException {
		// A resPath without a leading '/' is resolved against this class's package.
		try (InputStream in = Functions.class.getResourceAsStream(resPath)) {
			// A missing resource becomes an IOException, and dest is then not written.
			if (in == null) {
				throw new IOException("Resource not found: " + resPath);
			}
			FileUtils.copyInputStreamToFile(in, dest);
		}
	}
}
