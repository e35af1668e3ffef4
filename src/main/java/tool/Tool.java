package tool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.xml.xpath.XPathExpressionException;

import result.Result;

/**
 * An installed toolchain (IDE) able to build a project. The IDE is chosen from the project file
 * and its location is read from the stm32tck.cfg file; the build itself is run by the Builder.
 * The statics give the language and compiler defaults of each toolchain.
 */
public class Tool {

	/**
	 * Tools that may use the "gnu" dialects in isLanguageSupported. Entries are upper case and are
	 * compared through key(), so "TrueSTUDIO" from getToolName matches.
	 */
	private static final List<String> GCC_TOOLS = Arrays.asList("TRUESTUDIO", "SW4STM32", "MAKEFILE", "CMAKE", "STM32CUBEIDE");
	/**
	 * Every name isLanguageSupported accepts. The three Keil spellings are the ones isKeil knows.
	 */
	private static final List<String> ALL_TOOLS = Arrays.asList("EWARM", "MDK-ARM", "MDK_ARM", "RVMDK", "TRUESTUDIO", "SW4STM32", "MAKEFILE", "CMAKE", "STM32CUBEIDE");
	// devices whose Keil projects need Arm Compiler 6
	private static final String[] AC6_DEVICES = {"STM32WL", "STM32C0", "STM32U0", "STM32H7R", "STM32H7S", "STM32WB0", "STM32N6", "STM32L5", "STM32U5", "STM32H5", "STM32WBA"};

	private String projectFile;
	private String cfgFile;
	private String config;
	private String toolName;
	private String installPath;
	/**
	 * Stays 0 until setVersion is called. The static defaults take their version as a string
	 * instead.
	 */
	private double version = 0;
	private Builder builder;
	private Result result = new Result();

	public Tool() {
	}

	/**
	 * Throws IOException when a .cproject or .project file cannot be read.
	 */
	public Tool(String projectFile, String cfgFile, String config) throws IOException {
		initToolchain(projectFile, cfgFile, config);
		buildInit();
	}

	public void initToolchain(String projectFile, String cfgFile, String config) {
		this.projectFile = projectFile;
		this.cfgFile = cfgFile;
		this.config = config;
	}

	/**
	 * Finds the IDE of the project and its install path, and prepares the builder. A status of
	 * "notDone" (no IDE) or "sError" (no project) in the result tells that the build cannot run.
	 */
	public void buildInit() throws IOException {
		// A fresh Result on each call, so errors from an earlier call never carry over.
		result = new Result();
		toolName = getToolName(projectFile);
		installPath = "";
		// Checked before the IDE, so a missing project is "sError" whatever its extension.
		if (projectFile == null || !new File(projectFile).exists()) {
			result.AddError("Project file not found: " + projectFile);
			result.setStatus("sError");
		} else if (toolName == null) {
			result.AddError("No toolchain builds " + projectFile);
			result.setStatus("notDone");
		} else {
			installPath = getInstallPath(cfgFile, toolName);
			if (installPath.isEmpty()) {
				result.AddError(toolName + " install path not found in " + cfgFile);
				result.setStatus("notDone");
			}
		}
		// Built in every branch, failed ones included, and given this same Result. The status
		// tells whether it can run.
		builder = new Builder(toolName, installPath, projectFile, config, result);
	}

	/**
	 * The extension test ignores case. Only "EWARM", "MDK-ARM", "TrueSTUDIO", "SW4STM32" or null
	 * come out of here.
	 */
	private static String getToolName(String projectFile) throws IOException {
		if (projectFile == null) {
			return null;
		}
		String lower = projectFile.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".ewp") || lower.endsWith(".eww")) {
			return "EWARM";
		}
		if (lower.endsWith(".uvprojx") || lower.endsWith(".uvproj") || lower.endsWith(".uvmpw")) {
			return "MDK-ARM";
		}
		if (lower.endsWith(".cproject") || lower.endsWith(".project")) {
			File f = new File(projectFile);
			// A .project path that is not a file is taken as SW4STM32 without being read.
			if (f.isFile() && new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("com.atollic.truestudio")) {
				return "TrueSTUDIO";
			}
			return "SW4STM32";
		}
		return null;
	}

	/**
	 * The third line of the configuration file that contains the tool name, with every '$'
	 * turned into a space; "" when there is none.
	 */
	private static String getInstallPath(String cfgFile, String tool) {
		// Matching is a case-sensitive substring test, so any line containing the tool name
		// counts. For example, a third match "C:/Program$Files/IAR" gives "C:/Program Files/IAR".
		Vector<String> paths = new Vector<>();
		if (cfgFile != null && new File(cfgFile).isFile()) {
			try (BufferedReader reader = new BufferedReader(new FileReader(cfgFile))) {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.contains(tool)) {
						paths.add(line);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Index 2 is the third match. Fewer than three matches give "".
		return paths.size() > 2 ? paths.elementAt(2).replace("$", " ").trim() : "";
	}

	public Builder getBuilder() {
		return builder;
	}

	public Result getResult() {
		return result;
	}

	public double getVersion() {
		return version;
	}

	public void setVersion(double version) {
		this.version = version;
	}

	/**
	 * Null maps to "", which equals no tool, so a null toolchain gets the GCC defaults below.
	 */
	private static String key(String tool) {
		return tool == null ? "" : tool.toUpperCase(Locale.ROOT);
	}

	private static boolean isKeil(String tool) {
		String k = key(tool);
		return k.equals("MDK-ARM") || k.equals("MDK_ARM") || k.equals("RVMDK");
	}

	/**
	 * Null or unparsable input gives 0, which is below every threshold; "9.50.1" counts as 0.
	 * Versions compare as decimals, so "5.4" is above 5.37.
	 */
	private static double parseVersion(String toolVersion) {
		try {
			return toolVersion == null ? 0 : Double.parseDouble(toolVersion);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * True from MDK 5.37 on, or for a device whose name starts with a listed prefix,
	 * case-sensitive. "STM32H7R3L8" matches, "STM32H743ZI" does not. A null device relies on the
	 * version alone.
	 */
	private static boolean needsAC6(String toolVersion, String deviceName) {
		// Arm Compiler 5 is no longer shipped from MDK 5.37 on
		if (parseVersion(toolVersion) >= 5.37) {
			return true;
		}
		for (String prefix : AC6_DEVICES) {
			if (deviceName != null && deviceName.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	public static String getDefaultLanguageName(String toolName, String toolVersion, String deviceName) {
		return "C";
	}

	public static String getDefaultLanguageVersion(String toolName, String toolVersion, String deviceName) {
		if (key(toolName).equals("EWARM")) {
			// "9.30" gives C18. "8.50" or an unparsable version gives C11.
			return parseVersion(toolVersion) >= 9.0 ? "C18" : "C11";
		}
		if (isKeil(toolName)) {
			return needsAC6(toolVersion, deviceName) ? "c11" : "c99";
		}
		// Every other tool, unknown and null included.
		return "gnu11";
	}

	public static String getDefaultCompilerName(String toolName, String toolVersion, String deviceName) {
		if (key(toolName).equals("EWARM")) {
			return "IAR";
		}
		if (isKeil(toolName)) {
			return needsAC6(toolVersion, deviceName) ? "ARMCLANG" : "ARMCC";
		}
		return "GCC";
	}

	public static String getDefaultCompilerVersion(String toolName, String toolVersion, String deviceName) {
		if (isKeil(toolName)) {
			return needsAC6(toolVersion, deviceName) ? "V6" : "V5";
		}
		// Non-Keil tools get the version back unchanged, null included.
		return toolVersion;
	}

	/**
	 * The compiler option selecting the default language version.
	 */
	public static String getDefaultCompilerOption(String toolName, String toolVersion, String deviceName) {
		if (key(toolName).equals("EWARM")) {
			return "";
		}
		if (isKeil(toolName)) {
			// Keep these options in step with getDefaultLanguageVersion.
			return needsAC6(toolVersion, deviceName) ? "-std=c11" : "--c99";
		}
		return "-std=gnu11";
	}

	/**
	 * Tells whether the toolchain compiles the language ("C" or "Cpp") in the given version; a
	 * missing version means the toolchain default.
	 */
	public static boolean isLanguageSupported(String toolchain, String languageName, String languageVersion) throws XPathExpressionException {
		// Tool names ignore case. Language names must be exactly "C" or "Cpp".
		if (!ALL_TOOLS.contains(key(toolchain)) || languageName == null) {
			return false;
		}
		if (!languageName.equals("C") && !languageName.equals("Cpp")) {
			return false;
		}
		if (languageVersion == null || languageVersion.isEmpty()) {
			return true;
		}
		// Versions ignore case, so "GNU11" is read as "gnu11".
		String v = languageVersion.toLowerCase(Locale.ROOT);
		if (languageName.equals("C")) {
			if (GCC_TOOLS.contains(key(toolchain))) {
				return v.matches("(c|gnu)(89|90|99|11|17|18)");
			}
			return v.matches("c(89|90|99|11|17|18)");
		}
		if (GCC_TOOLS.contains(key(toolchain))) {
			return v.matches("(c|gnu)\\+\\+(98|03|11|14|17|20)");
		}
		// Outside the GCC tools there is no c++98 or c++20.
		return v.matches("c\\+\\+(03|11|14|17)");
	}
}
