/*
 * Runs an installed IDE's command-line build on one project and records its messages in the shared
 * Result. A status that already failed or was not done is passed straight through. Otherwise
 * findExecutable locates the build command, and arguments are built per tool: EWARM, MDK-ARM or an
 * Eclipse CDT headless build. Output goes to a temporary log whose lines become errors and
 * warnings; the log path then goes to Result.setBuildResult, and Result's build result is
 * returned.
 */
package tool;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import result.Result;

/**
 * Runs the build command line of an installed IDE on one project and turns its output into the
 * Result: the error and warning lines, and the status "sOk", "sWarn", "sError" or "notDone".
 */
public class Builder {

	/**
	 * Matches a line holding the word error or warning in any case, optionally followed by a
	 * bracketed tag, then a colon; for "main.c:5:3: warning: unused variable" group 1 is
	 * "warning", and "Error[Pe020]:" also matches.
	 */
	private static final Pattern MESSAGE = Pattern.compile("(?i).*\\b(error|warning)(\\[\\w+\\])?:.*");
	private static final Pattern PROJECT_NAME = Pattern.compile("<name>([^<]*)</name>");

	private final String toolName;
	private final String installPath;
	private final String projectFile;
	private final String config;
	private final Result result;

	public Builder(String toolName, String installPath, String projectFile, String config, Result result) {
		this.toolName = toolName;
		this.installPath = installPath;
		this.projectFile = projectFile;
		this.config = config;
		this.result = result;
	}

	/**
	 * Builds the project; warning lines matching the filterWarn regular expression are ignored.
	 */
	public String build(String filterWarn) throws IOException, InterruptedException {
		String status = result.getStatus();
		// A conversion that failed or was not done leaves nothing to build, so that status becomes
		// the build result unchanged.
		if (status.equals("sError") || status.equals("notDone")) {
			result.setBuildResult(status);
			return status;
		}
		String exe = findExecutable();
		if (exe == null) {
			result.AddError("No " + toolName + " build command in " + installPath);
			result.setStatus("notDone");
			result.setBuildResult("notDone");
			return "notDone";
		}
		File log = File.createTempFile("projectgenerator_build_", ".log");
		List<String> cmd = new ArrayList<>();
		cmd.add(exe);
		// With no configuration every one is built: "*" for EWARM, no -t target for MDK-ARM, and
		// the bare project name for the headless build.
		boolean allConfigs = config == null || config.isEmpty();
		File prj = new File(projectFile).getAbsoluteFile();
		switch (toolName) {
			case "EWARM":
				cmd.add(prj.getPath());
				cmd.add("-build");
				cmd.add(allConfigs ? "*" : config);
				cmd.add("-log");
				cmd.add("warnings");
				break;
			case "MDK-ARM":
				// uVision writes the build output only into the file given with -o
				cmd.add("-b");
				cmd.add(prj.getPath());
				if (!allConfigs) {
					cmd.add("-t");
					cmd.add(config);
				}
				cmd.add("-j0");
				cmd.add("-o");
				cmd.add(log.getPath());
				break;
			default:
				Path workspace = Files.createTempDirectory("projectgenerator_ws_");
				String name = getEclipseProjectName(prj.getParentFile());
				cmd.addAll(List.of("-nosplash", "-application", "org.eclipse.cdt.managedbuilder.core.headlessbuild",
						"-data", workspace.toString(), "-import", prj.getParent(),
						"-build", allConfigs ? name : name + "/" + config));
				break;
		}
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(prj.getParentFile()).redirectErrorStream(true);
		// MDK-ARM already writes into the log through -o, so its console output is discarded; the
		// other tools send stdout and stderr together into the log.
		pb.redirectOutput(toolName.equals("MDK-ARM") ? ProcessBuilder.Redirect.DISCARD : ProcessBuilder.Redirect.to(log));
		Process process = pb.start();
		process.waitFor();

		// ISO-8859-1 maps every byte to a character, so a log in any encoding is read without
		// decoding errors.
		for (String line : Files.readAllLines(log.toPath(), StandardCharsets.ISO_8859_1)) {
			Matcher m = MESSAGE.matcher(line);
			if (m.matches()) {
				if (m.group(1).equalsIgnoreCase("error")) {
					result.AddError(line.trim());
				} else if (!line.matches(filterWarn)) {
					result.AddWarning(line.trim());
				}
			}
		}
		result.setBuildResult(log.getPath(), toolName, filterWarn);
		Files.deleteIfExists(log.toPath());
		return result.getBuildResult();
	}

	/**
	 * Returns the trimmed text of the first name element in dir's .project, or the folder name
	 * when that file is absent or holds no name.
	 */
	private String getEclipseProjectName(File dir) throws IOException {
		File dotProject = new File(dir, ".project");
		if (dotProject.isFile()) {
			Matcher m = PROJECT_NAME.matcher(new String(Files.readAllBytes(dotProject.toPath()), StandardCharsets.UTF_8));
			if (m.find()) {
				return m.group(1).trim();
			}
		}
		return dir.getName();
	}

	/**
	 * The install path itself when it is the command, else the IDE's build command found under it.
	 */
	private String findExecutable() throws IOException {
		File install = new File(installPath);
		if (install.isFile()) {
			return install.getPath();
		}
		if (!install.isDirectory()) {
			return null;
		}
		String name;
		switch (toolName) {
			case "EWARM":
				name = "IarBuild";
				break;
			case "MDK-ARM":
				name = "UV4";
				break;
			case "TrueSTUDIO":
				name = "TrueSTUDIOc";
				break;
			default:
				name = "eclipsec";
				break;
		}
		Path root = install.toPath();
		// an EWARM install path may name the EWARM folder, beside common/bin
		if (toolName.equals("EWARM") && root.getParent() != null) {
			root = root.getParent();
		}
		// The search goes at most four levels down and takes the first match in walk order; the
		// bare name must match exactly, the .exe form in any case.
		try (Stream<Path> files = Files.walk(root, 4)) {
			Optional<Path> exe = files.filter(p -> {
				String n = p.getFileName().toString();
				return (n.equals(name) || n.equalsIgnoreCase(name + ".exe")) && Files.isRegularFile(p);
			}).findFirst();
			return exe.map(Path::toString).orElse(null);
		}
	}
}
