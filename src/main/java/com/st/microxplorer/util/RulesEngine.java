/*
 * Loads rules once from mcu/rules.xml under the database path into a shared singleton and answers
 * lookups by matching argument strings against each rule's patterns. Every public lookup first
 * calls initRulesEngine, which builds the engine on first use and clears curRule. getRule then
 * checks the cache, scans rules in file order and returns the first whose condition holds and
 * whose patterns match. The rule's diagnostic or result is returned and kept in curRule, so the
 * no-argument getResult reflects only the latest successful lookup.
 */
package com.st.microxplorer.util;

import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class RulesEngine {
	static final Logger log = LogManager.getLogger( RulesEngine.class.getName() );

	/**
	 * One parsed rule element: match patterns, diagnostic text, typed result, optional parser
	 * condition, and whether a hit may be cached.
	 */
	private class Rule {
		ArrayList<Pattern> match = new ArrayList<Pattern>();
		String diagnostic = "";
		Object result = null;	
		String condition = null;
		boolean cachable = true;	
	}

	private static RulesEngine rulesEngine = null;
	/**
	 * Last rule returned by a lookup; cleared at the start of every lookup, so it stays null after
	 * a miss.
	 */
	private static Rule curRule = null;
	
	/**
	 * Maps the concatenated lookup arguments to the rule they matched, so repeat lookups skip the
	 * scan.
	 */
	private final HashMap<String, Rule> ruleCache = new HashMap<>();
	private final ArrayList<Rule> rules = new ArrayList<Rule>();

	/**
	 * Drops the singleton so the next build rereads rules.xml, discarding the cache and the rule
	 * list.
	 */
	public static void resetRulesEngine() {
		rulesEngine = null;
		initRulesEngine();
	}
	
	private static void initRulesEngine() {
		if (rulesEngine == null) {
			rulesEngine = new RulesEngine();
			rulesEngine.init();
		}
		curRule = null;
	}
	
	@SuppressWarnings("unchecked")
	private void init() {
		try {
			FileInputStream in = null;
			File ruleFile = new File(
					MxSystem.getDataBasePath() + "/mcu/rules.xml");
			if (ruleFile.canRead()) {
				SAXBuilder jdomBuilder = new SAXBuilder();
				// Do not resolve external entities
				jdomBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				jdomBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				in = new FileInputStream(ruleFile);
				Document jdomDocument = jdomBuilder.build(in);
	
				Element pkg = jdomDocument.getRootElement();
				// Any exception while parsing, including a non-numeric integer result, is logged
				// and ends loading; rules added before it stay.
				for (Element ruleElement : (List<Element>) pkg.getChildren(
						"rule", pkg.getNamespace())) {
					Rule rule = new Rule();
					String cache =
							ruleElement.getAttributeValue("cache","true");
					for (Element match : (List<Element>) ruleElement
							.getChildren("match", pkg.getNamespace())) {
						rule.match.add(Pattern.compile(match.getText()));
					}
					Element diagnosticElement = ruleElement.getChild("diagnostic", pkg.getNamespace());
	
					if (diagnosticElement != null) {
						XMLOutputter xmlOutput = new XMLOutputter();
						xmlOutput.setFormat(Format.getPrettyFormat());
						// The pretty-printed element markup is kept; the regex strips closing tag
						// text such as </diagnostic>.
						rule.diagnostic = xmlOutput.outputString(diagnosticElement).replaceAll("<.diagnostic>", "");
					}
	
					rule.condition = ruleElement.getChildText("condition", pkg.getNamespace());
					// Rules with a condition are never cached, since the condition depends on the
					// current MCU state.
					rule.cachable = cache.toLowerCase().equals("true") && rule.condition == null;
	
					Element result = ruleElement.getChild("result", pkg.getNamespace());
					if( result != null )
					{
						// The result type comes from the Type attribute, case-insensitive; any
						// other type keeps the raw text.
						String type = result.getAttributeValue("Type", "").toLowerCase();
						String res = result.getText();
						switch (type) {
						case "boolean":
							rule.result = Boolean.valueOf(res);
							break;
						case "integer":
							rule.result = Integer.valueOf(res);
							break;
						default:
							rule.result = res;
						}
					}
					
					rules.add(rule);
				}
			}
			if (in != null) in.close();
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * Joins arguments with no separator, e.g. ("MCU1","PA0") gives "MCU1PA0".
	 */
	private String getKey(String... args) {
		String res = "";

		for (String str : args) {
			res = res + str;
		}

		return res;
	}

	private void cacheRule(Rule rule, String... args) {
		if(rule.cachable) {
			String key = getKey(args);
			// An empty key, from no arguments or only empty strings, is not cached.
			if (!key.isEmpty()) {
				ruleCache.put(key, rule);
			}
		}
	}
	
	private Rule getRule(String... args) {
		String key = getKey(args);
		// A rule found after a skipped conditional rule is not cached, since that condition may hold later.
		boolean canCache = true;
		// A cached rule is returned without rechecking any condition.
		Rule ret = ruleCache.get(key);
		
		if( ret != null ) return ret;
		
		for (Rule rule : rules) 
		{
			if( rule.condition != null ) {
				try {
					// A condition that is false or throws skips the rule.
					if( !MxSystem.getMxMcu().getParser().checkCondition(rule.condition) ) {
						canCache = false;
						continue;
					}
				}
				catch( Exception ex ) {
					canCache = false;
					continue;
				}
			}
			
			// A rule with no patterns matches any arguments, so rules after it are reached only
			// for lookups where its condition fails.
			if (rule.match.isEmpty()) {
				if (canCache) cacheRule(rule, args);
				return rule;
			} else {
				// The pattern count must equal the argument count; each argument removes the first
				// unused pattern it fully matches, and all patterns must be consumed. Example:
				// patterns [PA.*, TX] with args ["TX","PA9"]: "TX" fails PA.* and removes TX,
				// "PA9" removes PA.*, leaving none, so the rule matches.
				if (args != null && rule.match.size() == args.length) {
					// Cloned so removals leave the rule's own list intact.
					@SuppressWarnings("unchecked")
					ArrayList<Pattern> curMatch = (ArrayList<Pattern>) rule.match
							.clone();
					for (int i = 0; i < args.length; i++) {
						for (int j = 0; j < curMatch.size(); j++) {
							if (curMatch.get(j).matcher(args[i]).matches()) {
								curMatch.remove(j);
								break;
							}
						}
					}
					if (curMatch.isEmpty()) {
						if (canCache) cacheRule(rule, args);
						return rule;
					}
				}
			}
		}
		return null;
	}

	public static String getDiagnostic(String... args) {
		initRulesEngine();
		Rule rule = rulesEngine.getRule(args);
		if (rule != null) {
			curRule = rule;
			return rule.diagnostic;
		}
		return "";
	}

	public static String getDiagnostic(String pin, Set<String> signals) {
		// Arguments are the MCU name, the pin, then each signal in the set's iteration order.
		String[] args = new String[signals.size() + 2];
		int i = 0;
		args[i++] = MxSystem.getMxMcu().getName();
		args[i++] = pin;
		for(Iterator it = signals.iterator( ); it.hasNext( );) {
			args[i++] = (String)it.next( );
		}
		return getDiagnostic(args);
	}

	public static String getDiagnostic(Mode mode) {
		String[] args = new String[2];
		int i = 0;
		args[i++] = MxSystem.getMxMcu().getName();
		args[i++] = mode.getParentMode().getName() + "." + mode.getName();
		return getDiagnostic(args);
	}

	public static String getDiagnostic(Mode mode, Object value) {
		String[] args = new String[2];
		int i = 0;
		args[i++] = MxSystem.getMxMcu().getName();
		// A null value gives the same key as getDiagnostic(mode); otherwise mode "Speed" with
		// value 2 gives "Speed.2", with no parent name.
		if (value == null) {
			args[i++] = mode.getParentMode().getName() + "." + mode.getName();
		} else {
			args[i++] = mode.getName() + "." + value;
		}
		return getDiagnostic(args);
	}

	public static Object getResult(String pin, Set<String> signals) {
		String[] args = new String[signals.size() + 2];
		int i = 0;
		args[i++] = MxSystem.getMxMcu().getName();
		args[i++] = pin;
		for(Iterator it = signals.iterator( ); it.hasNext( );) {
			args[i++] = (String)it.next( );
		}
		return getResult(args);
	}

	public static Object getResult(String... args) {
		initRulesEngine();
		Rule rule = rulesEngine.getRule(args);
		if (rule != null) {
			curRule = rule;
			return rule.result;
		}
		return null;
	}

	/**
	 * Returns the result of the rule from the latest lookup without matching again; null if that
	 * lookup missed.
	 */
	public static Object getResult() {
		if( curRule != null ) {
			return curRule.result;
		}
		return null;
	}
}
