/*
 * Stand-in for the headless build of the Eclipse-based IDE, the host program that xbuild runs as
 * <STM32CUBEIDE>\stm32cubeidec.exe and that can't be had here (headlessbuild.sh starts this class;
 * the build installs it at that path, see the README). It takes the headless build's arguments
 * (-import <project folder> -cleanBuild <project>/<configuration>), reads the project (.project:
 * its name and linked files; .cproject: the configuration and its include paths, relative to the
 * configuration's build folder, which it creates) and checks what compiling it reads: each C or
 * assembler source of the project and the quoted includes, found beside the including file or in
 * an include path. It prints what the compiler and make print for a missing file and the IDE's
 * closing line ("Build Finished. 0 errors, 0 warnings." or "Build Failed. <n> errors, 0
 * warnings."); it compiles nothing.
 */
package headlessbuild;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HeadlessBuild {

	/**
	 * Only quoted includes are followed; the real compiler also reads angle-bracket includes,
	 * which are never checked here.
	 */
	private static final Pattern INCLUDE = Pattern.compile("^\\s*#\\s*include\\s*\"([^\"]+)\"");
	private static final Pattern PARENT_LOC = Pattern.compile("PARENT-(\\d+)-PROJECT_LOC(.*)");

	private final List<File> includePaths = new ArrayList<File>();
	private final Set<File> read = new HashSet<File>();
	private int errors;

	public static void main(String[] args) throws Exception {
		String folder = null;
		String build = "";
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].equals("-import")) {
				folder = args[++i];
			} else if (args[i].equals("-cleanBuild")) {
				build = args[++i];
			}
		}
		HeadlessBuild headless = new HeadlessBuild();
		headless.build(new File(folder == null ? "." : folder).getAbsoluteFile(), build.substring(build.indexOf('/') + 1));
		System.out.println(headless.errors == 0 ? "Build Finished. 0 errors, 0 warnings." : "Build Failed. " + headless.errors + " errors, 0 warnings.");
		System.exit(headless.errors == 0 ? 0 : 1);
	}

	private void build(File project, String configuration) throws Exception {
		File description = new File(project, ".project");
		if (!description.isFile()) {
			error("Error: no project in " + project);
			return;
		}
		Document doc = parse(description);
		String name = doc.getElementsByTagName("name").item(0).getTextContent().trim();
		System.out.println("Opening '" + name + "'.");
		Element config = null;
		File cproject = new File(project, ".cproject");
		NodeList configs = cproject.isFile() ? parse(cproject).getElementsByTagName("configuration") : null;
		for (int i = 0; configs != null && i < configs.getLength(); i++) {
			if (((Element) configs.item(i)).getAttribute("name").equals(configuration)) {
				config = (Element) configs.item(i);
			}
		}
		if (config == null) {
			error("Error: project " + name + " has no build configuration " + configuration);
			return;
		}
		System.out.println("Cleaning up previous build of project " + name + " (" + configuration + ")");
		System.out.println("Building project " + name + " / " + configuration);
		// the build runs in the configuration's folder, which the include paths start from
		File buildFolder = new File(project, configuration);
		buildFolder.mkdirs();
		NodeList options = config.getElementsByTagName("option");
		for (int i = 0; i < options.getLength(); i++) {
			Element option = (Element) options.item(i);
			if (option.getAttribute("valueType").equals("includePath")) {
				NodeList values = option.getElementsByTagName("listOptionValue");
				for (int j = 0; j < values.getLength(); j++) {
					includePaths.add(resolve(buildFolder, ((Element) values.item(j)).getAttribute("value")));
				}
			}
		}
		List<File> sources = new ArrayList<File>();
		try (Stream<Path> files = Files.walk(project.toPath())) {
			files.map(Path::toFile).filter(file -> isSource(file.getName())).forEach(sources::add);
		}
		NodeList links = doc.getElementsByTagName("link");
		for (int i = 0; i < links.getLength(); i++) {
			Element link = (Element) links.item(i);
			NodeList uri = link.getElementsByTagName("locationURI");
			String location = uri.getLength() > 0 ? uri.item(0).getTextContent().trim() : link.getElementsByTagName("location").item(0).getTextContent().trim();
			Matcher parent = PARENT_LOC.matcher(location);
			File file = project;
			if (parent.matches()) {
				for (int up = Integer.parseInt(parent.group(1)); up > 0; up--) {
					file = file.getParentFile();
				}
				file = new File(file, parent.group(2));
			} else {
				file = resolve(project, location.replaceFirst("^PROJECT_LOC/", ""));
			}
			if (isSource(file.getName())) {
				sources.add(file);
			}
		}
		for (File source : sources) {
			System.out.println("Building file: " + source);
			if (!source.isFile()) {
				error("make: *** No rule to make target '" + source + "'.  Stop.");
			} else {
				compile(source);
			}
		}
	}

	/** Reads the file and its quoted includes, as the compiler does; a missing include stops the file */
	private boolean compile(File file) throws IOException {
		if (!read.add(file.getCanonicalFile())) {
			return true;
		}
		List<String> lines = Files.readAllLines(file.toPath());
		for (int i = 0; i < lines.size(); i++) {
			Matcher include = INCLUDE.matcher(lines.get(i));
			if (include.find()) {
				File header = new File(file.getParentFile(), include.group(1));
				for (int p = 0; p < includePaths.size() && !header.isFile(); p++) {
					header = new File(includePaths.get(p), include.group(1));
				}
				if (!header.isFile()) {
					error(file + ":" + (i + 1) + ":10: fatal error: " + include.group(1) + ": No such file or directory");
					return false;
				}
				if (!compile(header)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean isSource(String name) {
		// C++ sources such as .cpp are not checked here, though the real build compiles them.
		return name.endsWith(".c") || name.endsWith(".s") || name.endsWith(".S");
	}

	private static File resolve(File folder, String path) {
		return new File(path).isAbsolute() ? new File(path) : new File(folder, path);
	}

	private void error(String line) {
		System.out.println(line);
		errors++;
	}

	private static Document parse(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}
}
