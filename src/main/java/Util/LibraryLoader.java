/*
 * Finds the services library: loadJar scans the folder's first jar for a top-level class with a
 * public generate(ISetting) method and creates one instance of it. Problems are added to the
 * shared Result as errors rather than thrown, leaving the later fields null, so callers run
 * loadJar first and then check the getters.
 */
package Util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import result.Result;

/**
 * Loads the project services library: the first jar of a folder is put on a URLClassLoader and
 * its class offering generate(ISetting) is instantiated. Failures are reported into the Result.
 */
public class LibraryLoader {

	private static final String DEFAULT_TOOLCHAIN = "STM32CubeIDE";

	private final String jarFolder;
	private final Result result;
	private Class<?> libClass;
	private Object libObject;
	private String libClassName;
	private String toolchainName;

	public LibraryLoader(String jarFolder, Result res) {
		this.jarFolder = jarFolder;
		this.result = res;
	}

	public void loadJar() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// listFiles gives null for a missing folder, and its order is unspecified, so with several
		// jars the one taken is not fixed.
		File[] jars = jarFolder == null ? null : new File(jarFolder).listFiles((d, n) -> n.endsWith(".jar"));
		if (jars == null || jars.length == 0) {
			result.AddError("No services library (.jar) found in " + jarFolder);
			return;
		}
		File jar = jars[0];
		// Using this class's loader as the parent makes ISetting resolve to the same Class, which
		// getMethod below needs in order to match.
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, LibraryLoader.class.getClassLoader());
		try (JarFile jarFile = new JarFile(jar)) {
			Manifest manifest = jarFile.getManifest();
			String title = manifest == null ? null : manifest.getMainAttributes().getValue("Implementation-Title");
			toolchainName = title != null ? title : DEFAULT_TOOLCHAIN;
			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements() && libClass == null) {
				String name = entries.nextElement().getName();
				// Entries with '$' are nested or anonymous classes; for example "a/b/Lib.class"
				// drops its six-character ".class" to become "a.b.Lib".
				if (!name.endsWith(".class") || name.contains("$")) {
					continue;
				}
				String className = name.substring(0, name.length() - 6).replace('/', '.');
				Class<?> c;
				try {
					// Passing false keeps static initializers from running during the scan;
					// classes whose dependencies fail to link are skipped.
					c = Class.forName(className, false, loader);
				} catch (LinkageError e) {
					continue;
				}
				try {
					c.getMethod("generate", ISetting.class);
					libClass = c;
					libClassName = className;
				} catch (NoSuchMethodException e) {
					// not the services class
				}
			}
		}
		if (libClass == null) {
			result.AddError("No class with generate(ISetting) in " + jar.getPath());
			return;
		}
		try {
			libObject = libClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			result.AddError("Unable to instantiate " + libClassName + ": " + e);
		}
	}

	public Class<?> getLibClass() {
		return libClass;
	}

	public Object getLibObject() {
		return libObject;
	}

	public String getLibClassName() {
		return libClassName;
	}

	public String getToolchainName() {
		return toolchainName;
	}
}
