package com.st.components.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * File operations that report a failure by an IOException instead of a false result.
 */
public class FilesUtils {

	private FilesUtils() {
	}

	/**
	 * Deletes a file or an empty folder.
	 *
	 * @return true once deleted
	 * @throws IOException when it cannot be deleted
	 */
	public static boolean delete(File file) throws IOException {
		// Files.delete throws for a missing file and for a folder that is not empty.
		Files.delete(file.toPath());
		return true;
	}

	/**
	 * Moves src to dest, replacing dest when it exists.
	 *
	 * @throws IOException when it cannot be moved
	 */
	public static void renameTo(File src, File dest) throws IOException {
		Files.move(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Removes the "." and "name/.." parts and the doubled separators of a path, which is given back
	 * with '/' separators: "C:\db\\mcu/../mcu/a.xml" gives "C:/db/mcu/a.xml".
	 */
	public static String normalizePath(String path) {
		// Backslashes are replaced first, so Windows paths normalise the same way on every
		// platform.
		String normalized = Paths.get(path.replace('\\', '/')).normalize().toString().replace('\\', '/');
		// Paths drops a trailing separator. It is put back when the input had one, since
		// getDirectories compares folders ending with '/'.
		if (path.matches(".*[/\\\\]") && !normalized.endsWith("/")) {
			normalized += "/";
		}
		return normalized;
	}
}
