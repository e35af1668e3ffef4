package com.st.microxplorer.mcu.lpbam;

import com.st.microxplorer.db.DbConfProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * LPBAM application design check: the consistency rules are applied to every LPBAM configuration
 * (CONF2..CONFn, CONF1 being the master project) of the saved project properties.
 * Each diagnostic reads "LEVEL|CONFn|remedy|message|node", where message and node keep the scenario,
 * queue and function IDs (S1, S1.Q1, S1.Q1.F1) that the service replaces by the user names.
 */
public class LPBAMPostChecker {
	static final Logger log = LogManager.getLogger(LPBAMPostChecker.class.getName());

	/**
	 * Rule of the rules file: it fires on each configuration key fully matching key whose value
	 * fully matches value; in the message, {0} is the node ID (group 1 of key) and {1} the value.
	 */
	private static class ConsistencyRule {
		String id;
		String level;
		Pattern key;
		Pattern value;
		String message;
		String remedy;
	}

	/** The rules shipped with the tool, read when the given rules file does not exist */
	private static final String SHIPPED_RULES = "/db/mcu/lpbam/consistencyRules.xml";

	private final LinkedList<String> mDiagnosticList = new LinkedList<String>();

	public LPBAMPostChecker(LPBAMService pLPBAMService) {
		// the analysis only works on the saved properties given to doAnalyze
	}

	/**
	 * Runs the rules on all the LPBAM configurations of the properties. The rules are read from the
	 * given file, or from the rules shipped with the tool when that file does not exist.
	 * @return false if the rules cannot be read
	 */
	public boolean doAnalyze(DbConfProperties pConfProperties, String pRulesPath) {
		mDiagnosticList.clear();

		LinkedList<ConsistencyRule> rulesList;
		try {
			rulesList = loadRules(pRulesPath);
		} catch (Exception e) {
			log.error("LPBAM consistency rules not loaded - file= " + pRulesPath + " - error= " + e.getMessage());
			return false;
		}

		int nbConfig = Integer.parseInt(pConfProperties.getProperty("MultiConf.NbConfig", "1"));
		for (int idxConf = 2; idxConf <= nbConfig; idxConf++) {
			String confPrefix = "CONF" + idxConf + ".";
			// sorted keys, so that diagnostics follow the scenario/queue/function order
			TreeSet<String> confKeys = new TreeSet<String>();
			for (Object lKey : pConfProperties.keySet()) {
				String lKeyString = (String) lKey;
				if (lKeyString.startsWith(confPrefix)) {
					confKeys.add(lKeyString.substring(confPrefix.length()));
				}
			}
			for (ConsistencyRule rule : rulesList) {
				for (String confKey : confKeys) {
					Matcher keyMatcher = rule.key.matcher(confKey);
					if (!keyMatcher.matches()) {
						continue;
					}
					String value = pConfProperties.getProperty(confPrefix + confKey);
					if (!rule.value.matcher(value).matches()) {
						continue;
					}
					String node = (keyMatcher.groupCount() > 0) ? keyMatcher.group(1) : "";
					String message = rule.message.replace("{0}", node).replace("{1}", value);
					String diag = rule.level + "|CONF" + idxConf + "|" + rule.remedy + "|" + message + (node.isEmpty() ? "" : "|" + node);
					log.debug("LPBAM post check - rule= " + rule.id + " - diag= " + diag);
					mDiagnosticList.add(diag);
				}
			}
		}
		return true;
	}

	public LinkedList<String> getDiagnosticList() {
		return mDiagnosticList;
	}

	private LinkedList<ConsistencyRule> loadRules(String pRulesPath) throws Exception {
		LinkedList<ConsistencyRule> rulesList = new LinkedList<ConsistencyRule>();
		Document doc;
		try (InputStream in = new File(pRulesPath).exists() ? new FileInputStream(pRulesPath)
				: LPBAMPostChecker.class.getResourceAsStream(SHIPPED_RULES)) {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
		NodeList rules = doc.getElementsByTagName("Rule");
		for (int i = 0; i < rules.getLength(); i++) {
			Element ruleElmt = (Element) rules.item(i);
			ConsistencyRule rule = new ConsistencyRule();
			rule.id = ruleElmt.getAttribute("Id");
			rule.level = ruleElmt.getAttribute("Level");
			rule.key = Pattern.compile(ruleElmt.getAttribute("Key"));
			rule.value = Pattern.compile(ruleElmt.getAttribute("Value"));
			rule.message = ruleElmt.getAttribute("Message");
			rule.remedy = ruleElmt.getAttribute("Remedy");
			rulesList.add(rule);
		}
		return rulesList;
	}
}
