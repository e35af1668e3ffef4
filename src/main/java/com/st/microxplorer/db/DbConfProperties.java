package com.st.microxplorer.db;

import com.st.components.util.UtilVersion;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.ProjectFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Content of a project configuration (.ioc file): "key=value" properties written sorted by key.
 * Also brings the properties of an older file up to the current naming through the
 * compatibility rules of the database.
 */
public class DbConfProperties extends Properties {

	private static final long serialVersionUID = 1L;

	static final Logger log = LogManager.getLogger(DbConfProperties.class.getName());

	/** Compatibility rules file, relative to the database root */
	private static final String RULES_FILE = "mcu/CompatibilityRules.properties";

	private static final String MXCUBE_VERSION_KEY = "MxCube.Version";
	private static final String MXDB_VERSION_KEY = "MxDb.Version";
	/** Version given to a file that has none (first versioned database) */
	private static final String DEFAULT_DB_VERSION = "DB.4.0.80";
	private static final String FUNCTION_LIST_KEY = "ProjectManager.functionlistsort";
	private static final String[] FMC_NAMES = { "FMC", "FSMC" };

	private final transient ProjectFactory projectFactory;
	private final transient RulesReader rulesReader = new RulesReader();

	/**
	 * Reads the compatibility rules file: each "RuleName.Attribute=value" line sets one attribute
	 * (see Rule.RuleAttribute) of the named rule; rules keep the order of their first line.
	 */
	public static class RulesReader {

		private final ApplicableRules rules = new ApplicableRules();

		public ApplicableRules getRules() {
			return rules;
		}

		void load(File file) {
			// Cleared first so a reload replaces the previous rules; an unreadable or failing file
			// leaves no rules at all.
			rules.getlistofRules().clear();
			if (!file.canRead()) {
				log.debug("No compatibility rules file " + file.getPath());
				return;
			}
			// Properties is a hash table and loses line order, so every key load() puts is also
			// recorded here. A repeated key keeps its first position and takes its last value.
			final Map<String, String> lines = new LinkedHashMap<String, String>();
			Properties reader = new Properties() {
				private static final long serialVersionUID = 1L;

				@Override
				public synchronized Object put(Object key, Object value) {
					lines.put((String) key, (String) value);
					return super.put(key, value);
				}
			};
			try (InputStream in = new FileInputStream(file)) {
				reader.load(in);
			} catch (IOException e) {
				log.error("Cannot read compatibility rules " + file.getPath(), e);
				// Returns before building rules, so lines read before the error are dropped.
				return;
			}
			Map<String, Rule> byName = new LinkedHashMap<String, Rule>();
			for (Map.Entry<String, String> line : lines.entrySet()) {
				// The attribute is after the last dot, so rule names may contain dots:
				// "A.B.Version" is attribute "Version" of rule "A.B". A key with no dot, or one
				// starting with a dot, has no rule name and is skipped.
				int dot = line.getKey().lastIndexOf('.');
				if (dot <= 0) {
					log.error("Compatibility rule line without attribute: " + line.getKey());
					continue;
				}
				String ruleName = line.getKey().substring(0, dot);
				Rule rule = byName.get(ruleName);
				if (rule == null) {
					rule = new Rule();
					rule.setRuleName(ruleName);
					// Every new rule gets an empty DB version, so it has one even when the file
					// sets none; a later line of that rule may set it.
					rule.setAttribute(Rule.RuleAttribute.RULE_DBVERSION, "");
					byName.put(ruleName, rule);
				}
				// A false result means the attribute name is unknown; the line is logged and
				// ignored, and the rule is kept.
				if (!rule.setAttribute(line.getKey().substring(dot + 1), line.getValue())) {
					log.error("Compatibility rule " + ruleName + ": unknown attribute " + line.getKey());
				}
			}
			// Rules come out in the order of their first line in the file.
			rules.getlistofRules().addAll(byName.values());
		}
	}

	public DbConfProperties(ProjectFactory projectFactory) {
		this.projectFactory = projectFactory;
	}

	public ProjectFactory getProjectFactory() {
		return projectFactory;
	}

	public RulesReader getRulesReader() {
		return rulesReader;
	}

	/**
	 * (Re)loads the compatibility rules of the current database.
	 */
	public void loadCompatibilityRules() {
		String dbPath = ProjectFactory.getDataBasePath();
		// The database path is concatenated as is, so it must end with a separator. With no
		// database path, the rules file is looked up relative to the working directory.
		rulesReader.load(new File((dbPath == null ? "" : dbPath) + RULES_FILE));
	}

	/**
	 * Written sorted by key.
	 */
	@Override
	public void store(OutputStream out, String comments) throws IOException {
		// The copy itself holds nothing; its entries come from this object through the override
		// below. The sorted output relies on store() listing entries through entrySet().
		Properties sorted = new Properties() {
			private static final long serialVersionUID = 1L;

			@Override
			public Set<Map.Entry<Object, Object>> entrySet() {
				// TreeMap needs mutually comparable keys, so every key must be a String or store
				// fails with ClassCastException.
				return new TreeMap<Object, Object>(DbConfProperties.this).entrySet();
			}
		};
		sorted.store(out, comments);
	}

	/**
	 * True when the file was saved by a more recent version of the tool than the running one.
	 */
	public boolean isMoreRecentCubeMxVersion() {
		String fileVersion = getProperty(MXCUBE_VERSION_KEY, "");
		// A file with no tool version, or no project factory, is never reported as more recent.
		if (fileVersion.isEmpty() || projectFactory == null) {
			return false;
		}
		return UtilVersion.versionToInt(fileVersion) > UtilVersion.versionToInt(projectFactory.getMxCubeVersion());
	}

	/**
	 * Applies, in order, the compatibility rules introduced after the database version the file
	 * was saved with (up to the running database version) and whose parser condition holds.
	 */
	public void ensureCompatibility() {
		// A file with no database version is treated as the first versioned database, so every
		// rule after that version can apply.
		String iocDbVersion = getProperty(MXDB_VERSION_KEY, DEFAULT_DB_VERSION);
		String currentDbVersion = projectFactory == null ? "" : projectFactory.getMxDataBaseVersion();
		// Both versions need four dot-separated parts, as in "DB.4.0.80". With no factory the
		// current version is "", so no rule runs and only a warning is logged.
		if (iocDbVersion.split("\\.").length != 4 || currentDbVersion.split("\\.").length != 4) {
			log.warn("Compatibility rules skipped: database versions '" + iocDbVersion + "' / '" + currentDbVersion + "'");
			return;
		}
		// Rules run in list order, and each one sees the changes of the rules before it.
		for (Rule rule : rulesReader.getRules().getlistofRules()) {
			if (rule.ruleIsApplicable(iocDbVersion, currentDbVersion) && checkParserCondition(rule)) {
				rule.applyCompatibilityRules(this);
			}
		}
	}

	private boolean checkParserCondition(Rule rule) {
		String condition = rule.getParserCondition();
		if (condition == null || condition.isEmpty()) {
			return true;
		}
		Mcu mcu = projectFactory == null ? null : projectFactory.getMcu();
		// A rule with a condition is skipped when there is no MCU to check it against.
		return mcu != null && mcu.getParser().checkCondition(condition);
	}

	/**
	 * User constants were formerly saved as "defines": moves them to Mcu.UserConstants.
	 */
	public void ReplaceOldDefinesByNewDefines() {
		String oldDefines = getProperty("Mcu.UserDefines");
		if (oldDefines != null) {
			remove("Mcu.UserDefines");
			// A non-empty Mcu.UserConstants already present wins; the old defines are dropped
			// anyway.
			if (getProperty("Mcu.UserConstants", "").isEmpty()) {
				setProperty("Mcu.UserConstants", oldDefines);
			}
		}
	}

	/**
	 * The target MCU has no HAL: functions generated with the HAL driver go to the LL driver.
	 */
	public void setHALNotSupported() {
		String functions = getProperty(FUNCTION_LIST_KEY);
		if (functions != null) {
			// Replaces every "-HAL-" in the whole list value, not just the first one.
			setProperty(FUNCTION_LIST_KEY, functions.replace("-HAL-", "-LL-"));
		}
	}

	/**
	 * Renames the memory controller of the imported file (FMC or FSMC) to the one of the target
	 * MCU, in keys and values.
	 */
	public void setFMCName(String fmcName) {
		// Only the name that differs from the target is renamed; when fmcName is neither name,
		// both are renamed.
		for (String oldName : FMC_NAMES) {
			if (oldName.equals(fmcName)) {
				continue;
			}
			// Iterates over a copy of the names because the loop removes and adds keys.
			for (String key : new ArrayList<String>(stringPropertyNames())) {
				String value = getProperty(key);
				// The word boundary keeps longer names untouched: "FMC_A" becomes "FSMC_A", but
				// "XFMC_A" stays as it is.
				String newValue = value.replaceAll("\\b" + oldName + "_", fmcName + "_");
				String newKey = key.startsWith(oldName + ".") ? fmcName + key.substring(oldName.length()) : key;
				// The old key is removed before the new one is written; an existing property under
				// the new key is overwritten.
				if (!newKey.equals(key)) {
					remove(key);
				}
				// Writes only when the key or the value changed.
				if (!newKey.equals(key) || !newValue.equals(value)) {
					setProperty(newKey, newValue);
				}
			}
		}
	}

	/**
	 * When importing, applies the import rules of the current project (the unnamed rules added
	 * with "import add_compatibility_rule") to these properties.
	 */
	public void doImport(boolean applyImportRules) {
		// Does nothing when import rules are off or there is no MxSystem.
		if (!applyImportRules || MxSystem.getMxSystem() == null) {
			return;
		}
		List<Rule> importRules = new ArrayList<Rule>();
		for (Rule rule : MxSystem.getMxSystem().getApplicableRules().getlistofRules()) {
			// Only unnamed rules are import rules; named rules from the rules file are skipped.
			if (rule.getRuleName() == null) {
				importRules.add(rule);
			}
		}
		for (Rule rule : importRules) {
			rule.applyCompatibilityRules(this);
		}
	}
}
