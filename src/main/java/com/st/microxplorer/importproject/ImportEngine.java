package com.st.microxplorer.importproject;

import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Imports the peripheral configuration of another project (.ioc) into the current one. The
 * analysis proposes, for each IP used in the imported project, the IPs of the current MCU it can
 * go to; the import then copies the chosen IPs (parameters, DMA) and the pins of their signals.
 * Subclasses tell which IPs the imported project uses.
 */
public abstract class ImportEngine {

	static final Logger log = LogManager.getLogger(ImportEngine.class.getName());

	public static final String OPTION_PINOUT = "Pinout";
	public static final String OPTION_CLOCK = "Clock Configuration";

	/** Pins of the current project that the import must leave untouched */
	public static List<String> constraintsGPIO = new ArrayList<String>();

	/**
	 * Built on first use and shared by every engine, so the checked state stays for later imports.
	 */
	private static List<ImportSettingOption> generalSettingOptions = null;

	/** IPs handled through the general options or the MCU itself, never proposed alone */
	private static final String[] NOT_PROPOSED_IPS = { "GPIO", "RCC", "NVIC", "SYS" };

	protected final ImportInfo info;
	protected final List<ImportIPSettingOption> ipOptions = new ArrayList<ImportIPSettingOption>();
	private final List<String> lockedPins = new ArrayList<String>();
	/** Imported pins whose configuration goes to another pin of the current MCU, with that pin */
	private final Map<String, String> pinDestinations = new LinkedHashMap<String, String>();
	private boolean importSucceeded = false;

	protected ImportEngine(ImportInfo info) {
		this.info = info;
	}

	/**
	 * The general options (pinout, clock configuration), checked by default.
	 */
	public static List<ImportSettingOption> getImportGPSettingOptions() {
		if (generalSettingOptions == null) {
			generalSettingOptions = new ArrayList<ImportSettingOption>();
			for (String name : new String[] { OPTION_PINOUT, OPTION_CLOCK }) {
				ImportSettingOption option = new ImportSettingOption(name);
				option.setChecked(true);
				generalSettingOptions.add(option);
			}
		}
		return generalSettingOptions;
	}

	/**
	 * An unknown name reads as unchecked.
	 */
	private static boolean isGeneralOptionChecked(String name) {
		for (ImportSettingOption option : getImportGPSettingOptions()) {
			if (option.getName().equals(name)) {
				return option.isChecked();
			}
		}
		return false;
	}

	/**
	 * Instance names of the IPs used in the imported project, mapped to their IP name.
	 */
	protected abstract Map<String, String> getImportedIPs();

	public Mcu getIocMcu() {
		return info.getIocMcu();
	}

	public String getIocMcuUserName() {
		return info.getIocMcuUserName();
	}

	public List<ImportIPSettingOption> getImportListofIPOptions() {
		return ipOptions;
	}

	/**
	 * The pins already used in the current project, and the ones given as constraints, are kept.
	 */
	public void setImportPinningOption(Mcu mcu) {
		// Until this runs the list is empty, and importPins then keeps no pin. Each name is listed
		// once.
		lockedPins.clear();
		lockedPins.addAll(constraintsGPIO);
		for (Pin pin : mcu.pinOut) {
			if (!pin.isFree() && !lockedPins.contains(pin.getName())) {
				lockedPins.add(pin.getName());
			}
		}
	}

	/**
	 * Builds one option per imported IP, with a sub option per IP of the current MCU of the same
	 * kind. The default destination is the instance of the same name, else the first free one; a
	 * destination already used in the current project is a conflict.
	 */
	public void importConfigAnalysis(Mcu mcu) {
		ipOptions.clear();
		for (Map.Entry<String, String> imported : getImportedIPs().entrySet()) {
			String instance = imported.getKey();
			String ipName = imported.getValue();
			if (isNotProposed(ipName)) {
				continue;
			}
			ImportIPSettingOption option = new ImportIPSettingOption(instance);
			// Stays -1 when no destination has the imported name and none of the same kind is
			// free.
			int defaultIndex = -1;
			for (IP target : mcu.getListOfIP()) {
				if (!target.getName().equals(ipName)) {
					continue;
				}
				ImportIPSettingOption subOption = new ImportIPSettingOption(target.getInstanceName());
				subOption.setConflict(target.isUsed());
				option.addSubOption(subOption);
				int index = option.getListOfSubOptions().size() - 1;
				// The same-named instance wins wherever it sits in the list, even when used;
				// otherwise the first free one does. With USART2 free listed before a used USART1,
				// an imported USART1 defaults to USART1, index 1.
				if (target.getInstanceName().equals(instance) || (defaultIndex == -1 && !target.isUsed())) {
					defaultIndex = index;
				}
			}
			option.setHasDestIP(!option.getListOfSubOptions().isEmpty());
			option.setDefaultOptionIndex(defaultIndex);
			option.setSuperOpt();
			ipOptions.add(option);
			if (!option.getHasDestIP()) {
				info.addLogAnalysis(1, instance + " can not be imported: no " + ipName + " in " + mcu.getName());
			} else if (option.hasConflict()) {
				info.addLogAnalysis(1, instance + ": destination already used in the current project");
			} else {
				info.addLogAnalysis(0, instance + " can be imported");
			}
		}
	}

	/**
	 * Matched by prefix, so any IP name that begins with one of these is skipped as well.
	 */
	private static boolean isNotProposed(String ipName) {
		for (String name : NOT_PROPOSED_IPS) {
			if (ipName.startsWith(name)) {
				return true;
			}
		}
		return false;
	}

	public void displayImportAnalysisLog() {
		for (ImportInfo.LogLine line : info.getLogAnalysis()) {
			// Levels -1 and 0 are printed as plain messages.
			switch (line.level) {
			case 1:
				MxSystem.output().printWarning(line.message);
				break;
			case 2:
				MxSystem.output().printError(line.message);
				break;
			default:
				MxSystem.output().printMessage(line.message);
				break;
			}
		}
	}

	public void setAutoImportIpOptions() {
		for (ImportIPSettingOption option : ipOptions) {
			option.setDefaultOptionChecked();
		}
	}

	/**
	 * Imports IP instance "from" of the imported project into IP instance "to".
	 */
	public boolean setManualImportIpOption(String from, String to) {
		// Returns false, changing nothing, when "from" is no analysed IP or "to" is none of its
		// destinations.
		for (ImportIPSettingOption option : ipOptions) {
			if (option.getName().equals(from)) {
				ImportIPSettingOption subOption = option.getSubOption(to);
				if (subOption == null) {
					return false;
				}
				option.setAllOptChecked(false);
				option.setChecked(true);
				subOption.setChecked(true);
				return true;
			}
		}
		return false;
	}

	/**
	 * The configuration of the imported pin "from" goes to pin "to" of the current MCU.
	 */
	public void setManualPinImport(String from, String to) {
		// Keyed by the pin name of the imported project; a later call for the same pin replaces
		// the earlier one.
		pinDestinations.put(from, to);
	}

	/**
	 * Source instance to destination instance of the checked options.
	 */
	private Map<String, String> getInstancesToImport() {
		Map<String, String> instances = new LinkedHashMap<String, String>();
		for (ImportIPSettingOption option : ipOptions) {
			// Options with nothing checked are left out of the import.
			ImportIPSettingOption checked = option.getCheckedOpt();
			if (checked != null) {
				instances.put(option.getName(), checked.getName());
			}
		}
		return instances;
	}

	/**
	 * The imported properties, with the imported instance names replaced by their destination.
	 */
	private Properties getRenamedProperties(Map<String, String> instances) {
		Properties renamed = new Properties();
		DbConfProperties source = info.getConfProperties();
		StringBuilder names = new StringBuilder();
		for (Map.Entry<String, String> instance : instances.entrySet()) {
			// Instances that keep their own name need no renaming.
			if (!instance.getKey().equals(instance.getValue())) {
				// Quoted so that characters of an instance name are not read as regex syntax.
				names.append(names.length() == 0 ? "" : "|").append(Pattern.quote(instance.getKey()));
			}
		}
		// The "\b" and the lookahead match whole names only: with USART1 going to USART2,
		// "USART1.BaudRate" and "USART1_TX" change, "USART10" and "XUSART1" do not.
		Pattern pattern = Pattern.compile("\\b(" + names + ")(?=[._:]|$)");
		for (String key : source.stringPropertyNames()) {
			String value = source.getProperty(key);
			// With no name to change the group would be empty and match at every position, so the
			// text is copied as is.
			if (names.length() > 0) {
				key = rename(key, pattern, instances);
				value = rename(value, pattern, instances);
			}
			renamed.setProperty(key, value);
		}
		return renamed;
	}

	private static String rename(String text, Pattern pattern, Map<String, String> instances) {
		Matcher matcher = pattern.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			// group(1) is always one of the renamed keys, so get never returns null;
			// quoteReplacement keeps any "$" or "\" in a destination literal.
			matcher.appendReplacement(result, Matcher.quoteReplacement(instances.get(matcher.group(1))));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	public void tryImport(Mcu mcu) {
		// Set true here and only cleared by a failure below, so it reflects the last call alone.
		importSucceeded = true;
		Map<String, String> instances = getInstancesToImport();
		// From here on, the entries of an imported instance appear under its destination's name.
		Properties properties = getRenamedProperties(instances);
		MxSystem.output().setIndent(2);
		// the pins first, as a project load does: the IPs' configuration then finds their modes set
		if (isGeneralOptionChecked(OPTION_PINOUT)) {
			importPins(mcu, instances, properties);
		}
		for (Map.Entry<String, String> instance : instances.entrySet()) {
			IP target = mcu.getIP(instance.getValue());
			if (target == null) {
				MxSystem.output().printError(instance.getKey() + " not imported: " + instance.getValue() + " not found");
				importSucceeded = false;
				continue;
			}
			importIP(mcu, instance.getKey(), target, properties);
		}
		// Skipped when the MCU has no RCC service, without marking the import failed.
		if (isGeneralOptionChecked(OPTION_CLOCK) && mcu.getRCCService() != null) {
			mcu.getRCCService().loadConfigV3(properties, mcu);
			MxSystem.output().printMessage("Clock configuration imported");
		}
		MxSystem.output().setIndent(0);
	}

	/**
	 * Copies the parameters and DMA requests of the imported instance to the target IP.
	 */
	protected void importIP(Mcu mcu, String sourceInstance, IP target, Properties properties) {
		target.loadConfigV3(properties, mcu);
		// Without a loaded MCU of the imported project there is no source IP and the DMA check is
		// skipped.
		IP source = getIocMcu() != null ? getIocMcu().getIP(sourceInstance) : null;
		if (source != null) {
			// The DMA check gets the properties before renaming, since it looks for requests under
			// the source instance name.
			for (String diagnostic : new ImportDMAParameter(source, target, info.getConfProperties()).importIPDMAParameter(source, target)) {
				MxSystem.output().printWarning(diagnostic);
			}
		}
		MxSystem.output().printMessage(sourceInstance + " imported to " + target.getInstanceName());
	}

	/**
	 * Restores the imported pins whose signal belongs to an imported IP or to GPIO, on the pin of
	 * the same name or the one set for them, except the pins the current project keeps.
	 */
	private void importPins(Mcu mcu, Map<String, String> instances, Properties properties) {
		// A missing count imports no pin; a non-numeric one throws NumberFormatException.
		int pinsNb = Integer.parseInt(properties.getProperty("Mcu.PinsNb", "0"));
		for (int i = 0; i < pinsNb; i++) {
			String pinName = properties.getProperty("Mcu.Pin" + i);
			if (pinName == null) {
				continue;
			}
			// Signals were renamed with the properties, so they are compared with destination
			// names, not source ones.
			String signal = properties.getProperty(pinName + ".Signal", "");
			// GPIO and GPXTI signals come with the pinout whatever IPs are chosen.
			boolean imported = signal.startsWith("GPIO") || signal.startsWith("GPXTI");
			for (String destination : instances.values()) {
				// The "_" keeps a destination "TIM1" from taking the signals of "TIM15".
				imported |= signal.startsWith(destination + "_");
			}
			if (!imported) {
				continue;
			}
			// The pin keeps its own name unless setManualPinImport gave another.
			Pin pin = mcu.getPin(pinDestinations.getOrDefault(pinName, pinName));
			if (pin == null) {
				MxSystem.output().printWarning("Pin " + pinName + " (" + signal + ") not found in " + mcu.getName());
				importSucceeded = false;
			} else if (lockedPins.contains(pin.getName())) {
				MxSystem.output().printWarning("Pin " + pin.getName() + " already used: " + signal + " not imported");
				importSucceeded = false;
			} else {
				pin.loadConfig(properties, pinName);
			}
		}
	}

	public boolean tryImportSuccessed() {
		return importSucceeded;
	}

	public void getImportReport(Mcu mcu, String logfile) throws IOException {
		// FileWriter replaces any existing file of that name.
		try (PrintWriter out = new PrintWriter(new FileWriter(logfile))) {
			out.println("Import of " + getIocMcuUserName() + " project into " + mcu.getName());
			for (ImportInfo.LogLine line : info.getLogAnalysis()) {
				// Lines of level -1 and 0 get no prefix.
				out.println((line.level == 1 ? "Warning: " : line.level == 2 ? "Error: " : "") + line.message);
			}
			for (Map.Entry<String, String> instance : getInstancesToImport().entrySet()) {
				out.println(instance.getKey() + " -> " + instance.getValue());
			}
			out.println(tryImportSuccessed() ? "Import succeeded" : "Import not complete");
		}
	}

	/**
	 * Reports the parameters of the imported IPs the current MCU did not take.
	 */
	public void checkIPParqmeters(Mcu mcu) {
		for (Map.Entry<String, String> instance : getInstancesToImport().entrySet()) {
			IP source = getIocMcu() != null ? getIocMcu().getIP(instance.getKey()) : null;
			IP target = mcu.getIP(instance.getValue());
			if (source == null || target == null) {
				continue;
			}
			Set<String> diagnostics = new ImportParameterContext(source, target, info.getConfProperties()).checkParameter();
			for (String diagnostic : diagnostics) {
				MxSystem.output().printWarning(diagnostic);
			}
		}
	}

	/**
	 * Lists the imported IPs left with a configuration error after the clock configuration was
	 * imported; "" when there is none.
	 */
	public String checkIPConfigAfterClockImport(Mcu mcu) {
		// Each line ends with '\n'; destinations not found in the MCU are skipped.
		StringBuilder message = new StringBuilder();
		for (String destination : getInstancesToImport().values()) {
			IP target = mcu.getIP(destination);
			if (target != null && !target.getErrorMessage().isEmpty()) {
				message.append(destination).append(": ").append(target.getErrorMessage()).append('\n');
			}
		}
		return message.toString();
	}

	public void doImportConfigCleanup() {
		ipOptions.clear();
		lockedPins.clear();
		// The shared constraints are emptied too, so they must be set again before the next
		// import.
		constraintsGPIO.clear();
	}
}
