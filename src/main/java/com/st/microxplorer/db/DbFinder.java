package com.st.microxplorer.db;

import com.st.components.util.ApplicationProperties;
import com.st.components.util.FilesUtils;
import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Locates MCU description files in the database and reads per-MCU data from them: cores, context
 * projects, TrustZone availability and firmware patches per die.
 */
public class DbFinder {

	final static Logger log = LogManager.getLogger(DbFinder.class.getName());

	/**
	 * allow to obtain the list of core name embedded into a given mcu name
	 * 
	 * @param mcu
	 *          the mcu object
	 * @param strMcu
	 *          the internal name of the mcu
	 * @return a list of core names
	 */
	public static List<String> getMcuCoreList(Mcu mcu, String strMcu) {
		List<String> foundCoreList = new ArrayList<String>();
		try {

			// Get MCU.xml according to mcu passed in argument
			String mcuxml = DbFinder.getMcuXML(strMcu, strMcu, mcu);
			// A null or empty name means no database file matched, so an empty list is returned.
			if ((mcuxml == null) || (mcuxml.isEmpty()))
				return foundCoreList;
			mcuxml += ".xml";

			// Get xml MCU file
			String dataBasePath = ApiDbMcu.getDataBasePath();
			String mcuPath = DbFinder.getFilePathLinkedToMcu(dataBasePath, mcuxml, ApiDbMcu.getMcuPath() + mcuxml);

			// Initialize Document object
			SAXBuilder jdomBuilder = new SAXBuilder();
			FileInputStream in = new FileInputStream(mcuPath);
			Document jdomDocument;
			jdomDocument = jdomBuilder.build(in);
			if (jdomDocument == null)
				return foundCoreList;

			// Get Root element
			Element root = jdomDocument.getRootElement();

			// Get a list of Core name
			@SuppressWarnings("unchecked")
			List<Element> coreAttributList = root.getChildren("Core", root.getNamespace());
			for (Element lElement : coreAttributList) {
				// Core names are upper-cased, so callers compare them in upper case.
				foundCoreList.add(lElement.getText().toUpperCase());
			}
		} catch (JDOMException | IOException ex) {
			log.error("", ex);
		}
		return foundCoreList;
	}

	public static LinkedHashMap<String, ContextProject> getContextProjectList(Mcu mcu, String strMcu) {
		LinkedHashMap<String, ContextProject> foundContextProjectList = new LinkedHashMap<>();
		try {

			// Get MCU.xml according to mcu passed in argument
			String mcuxml = DbFinder.getMcuXML(strMcu, strMcu, mcu);
			if ((mcuxml == null) || (mcuxml.isEmpty()))
				return foundContextProjectList;
			mcuxml += ".xml";

			// Retrieve database path
			String dataBasePath = ApiDbMcu.getDataBasePath();
			// Retrieve MCU path
			String mcuPath = DbFinder.getFilePathLinkedToMcu(dataBasePath, mcuxml, ApiDbMcu.getMcuPath() + mcuxml);
			// Initialize Document object
			SAXBuilder jdomBuilder = new SAXBuilder();
			FileInputStream in = new FileInputStream(mcuPath);
			Document jdomDocument;
			jdomDocument = jdomBuilder.build(in);
			if (jdomDocument == null)
				return foundContextProjectList;
			// Get Root element
			Element root = jdomDocument.getRootElement();

			// Collect the Contexts
			@SuppressWarnings("unchecked")
			List<Element> contextAttributList = root.getChildren("Context", root.getNamespace());
			// Maps a context name to its core attribute. A duplicate name keeps the last one.
			HashMap<String, String> coreOfContext = new HashMap<>();
			for (Element lElement : contextAttributList) {
				coreOfContext.put(lElement.getAttributeValue("Name"), lElement.getAttributeValue("Core"));
			}
			// Get a list of ContextProject
			@SuppressWarnings("unchecked")
			List<Element> contextProjectAttributList = root.getChildren("ContextProject", root.getNamespace());
			for (Element lElement : contextProjectAttributList) {
				String cpName = lElement.getAttributeValue("Name");
				String lCtxtList = lElement.getAttributeValue("Contexts");
				ContextProject contextProject = new ContextProject(cpName, lElement.getAttributeValue("Comment"), lElement.getAttributeValue("Attributes"), lCtxtList);
				foundContextProjectList.put(cpName, contextProject);
				// collect the cores to be kept for each context project
				Set<String> cpCoresToKeep = new HashSet<>();
				// A context name that is not declared by any Context element adds null to the kept
				// cores.
				String[] ctxtArray = lCtxtList.split(",");
				for (String ctxt : ctxtArray) {
					cpCoresToKeep.add(coreOfContext.get(ctxt));
				}
				contextProject.setCoresToKeep(cpCoresToKeep);
			}
			// An STM32L5 with contexts but no ContextProject gets two synthesised projects:
			// TrustZone enabled with secure and non-secure cores, and TrustZone disabled with the
			// non-secure core only.
			if (!contextAttributList.isEmpty() && contextProjectAttributList.isEmpty() && strMcu.startsWith("STM32L5")) {
				// no ContextProject available but contexts defined -> Split mono binary into two binaries (S and NS)
				ContextProject contextProject = new ContextProject("TrustZoneEnabled", "", "YES,DUAL,TZ", "CortexM33S,CortexM33NS");
				foundContextProjectList.put("TrustZoneEnabled", contextProject);
				Set<String> cpCoresToKeep = new HashSet<>();
				cpCoresToKeep.add(coreOfContext.get("CortexM33S"));
				cpCoresToKeep.add(coreOfContext.get("CortexM33NS"));
				contextProject.setCoresToKeep(cpCoresToKeep);
				contextProject = new ContextProject("TrustZoneDisabled", "", "NO,MONO", "CortexM33NS");
				foundContextProjectList.put("TrustZoneDisabled", contextProject);
				cpCoresToKeep = new HashSet<>();
				cpCoresToKeep.add(coreOfContext.get("CortexM33NS"));
				contextProject.setCoresToKeep(cpCoresToKeep);
			}
		} catch (JDOMException | IOException ex) {
			log.error("", ex);
		}
		return foundContextProjectList;
	}

	public static boolean isTrustZoneAvailable(Mcu mcu, String strMcu) {
		boolean ret = false;
		try {
			String mcuxml = DbFinder.getMcuXML(strMcu, strMcu, mcu);
			if ((mcuxml == null) || (mcuxml.isEmpty()))
				return false;
			mcuxml += ".xml";

			// Retrieve database path
			String dataBasePath = ApiDbMcu.getDataBasePath();

			// Retrieve MCU path
			String mcuPath = DbFinder.getFilePathLinkedToMcu(dataBasePath, mcuxml, ApiDbMcu.getMcuPath() + mcuxml);

			// Initialize Document object
			SAXBuilder jdomBuilder = new SAXBuilder();
			FileInputStream in = new FileInputStream(mcuPath);
			Document jdomDocument;
			jdomDocument = jdomBuilder.build(in);

			// Get Root element
			Element root = jdomDocument.getRootElement();

			@SuppressWarnings("unchecked")
			List<Element> tzAttributList = root.getChildren("TrustZone", root.getNamespace());
			if (tzAttributList.isEmpty()) {
				ApiDbMcu.log.debug("No TrustZone detected in " + mcuPath);
				ret = false;
			} else if (tzAttributList.get(0).getContent(0).getValue().equalsIgnoreCase("available")) {
				ret = true;
			}
			in.close();
		} catch (JDOMException | IOException ex) {
			log.error("", ex);
		}
		return ret;
	}

	private HashMap<String, String> mcuList = new HashMap<String, String>();
	private String dbPath;

	private HashMap<String, String> rewriteList = new HashMap<String, String>();
	private static HashMap<String, ArrayList<String>> firmware4patch = new HashMap<String, ArrayList<String>>();

	private DbFinder(String path) {
		dbPath = path;

		rewriteList.put("STM32F105RxT.*", "STM32F105R8Tx");
		rewriteList.put("STM32F105VxH.*", "STM32F105V8Hx");
		rewriteList.put("STM32F105VxT.*", "STM32F105V8Tx");
		rewriteList.put("STM32F205RxT.*", "STM32F205RBTx");
		rewriteList.put("STM32F205RxY.*", "STM32F205REYx");
		rewriteList.put("STM32F205ZxT.*", "STM32F205ZCTx");
		rewriteList.put("STM32F205VxT.*", "STM32F205VBTx");
		rewriteList.put("STM32F107RxT.*", "STM32F107RBTx");
		rewriteList.put("STM32F107VxH.*", "STM32F107VBHx");
		rewriteList.put("STM32F107VxT.*", "STM32F107VBTx");
		rewriteList.put("STM32F207IxH.*", "STM32F207ICHx");
		rewriteList.put("STM32F207IxT.*", "STM32F207ICTx");
		rewriteList.put("STM32F207ZxT.*", "STM32F207ZCTx");
		rewriteList.put("STM32F207VxT.*", "STM32F207VCTx");
		rewriteList.put("STM32F215RxT.*", "STM32F215RETx");
		rewriteList.put("STM32F215VxT.*", "STM32F215VETx");
		rewriteList.put("STM32F215ZxT.*", "STM32F215ZETx");
		rewriteList.put("STM32F217IxH.*", "STM32F217IEHx");
		rewriteList.put("STM32F217IxT.*", "STM32F217IETx");
		rewriteList.put("STM32F217VxT.*", "STM32F217VETx");
		rewriteList.put("STM32F217ZxT.*", "STM32F217ZETx");
		rewriteList.put("STM32F405RGT.*", "STM32F405RGTx");
		rewriteList.put("STM32F405VGT.*", "STM32F405VGTx");
		rewriteList.put("STM32F405ZGT.*", "STM32F405ZGTx");
		rewriteList.put("STM32F415RGT.*", "STM32F415RGTx");
		rewriteList.put("STM32F415VGT.*", "STM32F415VGTx");
		rewriteList.put("STM32F415ZGT.*", "STM32F415ZGTx");
		rewriteList.put("STM32F030C6T.*", "STM32F030C6Tx");
		rewriteList.put("STM32F030C8T.*", "STM32F030C8Tx");
		rewriteList.put("STM32F030F4P.*", "STM32F030F4Px");
		rewriteList.put("STM32F030K6T.*", "STM32F030K6Tx");
		rewriteList.put("STM32F030R8T.*", "STM32F030R8Tx");
		rewriteList.put("STM32F313CCT.*", "STM32F358CCTx");
		rewriteList.put("STM32F313RCT.*", "STM32F358RCTx");
		rewriteList.put("STM32F313VCT.*", "STM32F358VCTx");

		rewriteList.put("STM32F107VxHx.*", "STM32F107VCHx");
		rewriteList.put("STM32F105VxHx.*", "STM32F105VBHx");

		for (String dir : ApplicationProperties.getDirectories(ApiDbMcu.getDataBasePath(), this.dbPath)) {
			File f = new File(dir);
			for (String cur : f.list()) {
				// The key turns parentheses into a character class and drops hyphens, so
				// "STM32F4(01)x.xml" gives the key "STM32F4[01]x", which matches both "STM32F40x"
				// and "STM32F41x". The value keeps the real file name.
				if (cur.matches("STM.*xml"))
					mcuList.put(cur.replaceAll("\\(", "[").replaceAll("\\)", "]").replaceAll("-", "").replaceAll(".xml", ""), cur);
			}
		}
	}

	/**
	 * Resolves an MCU name to a database file name without ".xml", or null when no file pattern
	 * matches. Only the first matching rewrite key is applied before the file lookup.
	 */
	private String find(String mcuName, Mcu mcu) {

		for (String pattern : this.rewriteList.keySet()) {
			if (mcuName.matches(pattern)) {
				mcuName = this.rewriteList.get(pattern);
				break;
			}
		}

		// The name ending "Hx" is replaced by "Ix" and also written back into the Mcu object.
		// Callers therefore see the renamed MCU after this lookup.
		if (mcuName.matches("STM32L4(.*)Hx")) {
			mcuName = mcuName.replaceFirst("STM32L4(.*)Hx", "STM32L4$1Ix");
			mcu.setName(mcuName);
		}

		// Keys of mcuList are regular expressions, so a single file can serve several MCU names.
		// The first matching key wins.
		for (String pattern : this.mcuList.keySet()) {
			if (mcuName.matches(pattern))
				return this.mcuList.get(pattern).replace(".xml", "");
		}
		return null;
	}

	private static DbFinder dbfinder = null;

	/**
	 * The exact file name is tried first. The pattern lookup is only used when no file named after
	 * refName exists.
	 */
	public static String getMcuXML(String refName, String mcuName, Mcu mcu) {
		// check directly in the database mcu directory
		String path = ApiDbMcu.getDataBasePath() + "/" + ApiDbMcu.getMcuPath();
		if (new File(path + refName + ".xml").exists())
			return refName;

		// Built once per run with the MCU path, so the directory listing is read only on the first
		// pattern lookup.
		if (dbfinder == null)
			dbfinder = new DbFinder(ApiDbMcu.getMcuPath());

		// Parenthesised variants are only expanded when no distinct mcuName was given. Otherwise
		// mcuName is resolved as is.
		if ((mcuName == null) || (mcuName.equals(refName))) {

			String xmlfile;

			int fstidx = refName.indexOf('(');
			int lstidx = refName.indexOf(')');

			// Without both parentheses the regular expression does not match, so the name is
			// looked up unchanged.
			if ((fstidx == -1) || (lstidx == -1)) {
				mcuName = refName.replaceAll("\\((.).*\\)", "$1");
				return dbfinder.find(mcuName, mcu);
			} else {
				// Each hyphen-separated token replaces the whole parenthesised group in turn, and
				// the first token that resolves wins. For example "STM32F4(05-15)RG" tries
				// "STM32F405RG" and then "STM32F415RG".
				String variants = refName.substring(fstidx + 1, lstidx);
				StringTokenizer st = new StringTokenizer(variants, "-");
				while (st.hasMoreTokens()) {
					String tok = st.nextToken();
					mcuName = refName.replaceAll("\\((.).*\\)", tok);
					xmlfile = dbfinder.find(mcuName, mcu);
					if (xmlfile != null)
						return xmlfile;
				}
			}
		}
		return dbfinder.find(mcuName, mcu);
	}

	public static String getMcuXML(String refName, Mcu mcu) {
		return getMcuXML(refName, null, mcu);
	}

	/**
	 * Check for a given MCU, if the file MCU inside MicroXplorer is a TEMPORARY file
	 * 
	 * @param mcuName
	 *          The name of inside MicroXplorer database file
	 * @return TRUE is the MCU is PATCHED; FALSE otherwise!!
	 */
	public static boolean isPatchedMcu(String mcuName) {
		if ((mcuName == null) || (mcuName.isEmpty()))
			return false; // The MCU dosen't exists
		else {
			// Retrieve database path
			String dbPath = ApiDbMcu.getDataBasePath();
			// Retrieve patched MCU path
			String mcuPath = getFilePathLinkedToMcu(dbPath, mcuName, ApiDbMcu.getMcuPath() + mcuName + ".xml");
			// Check if patched MCU path doesn't exist in MicroXplorer database
			if (!mcuPath.contains(dbPath))
				return true; // The MCU is Patched --> TEMPORARY
			else
				return false; // The MCU is NOT Patched
		}
	}

	/**
	 * Utility method used to return a file path according to the current mcu selected in the project.
	 * 
	 * @param filename
	 *          the file name that we search
	 */
	public static String getFilePathLinkedToMcu(String filename) {
		return getFilePathLinkedToMcu(ApiDbMcu.getDataBasePath(), MxSystem.getMxMcu().getInternalName(), filename);
	}

	/**
	 * This method return a file path according to mcu name.
	 * 
	 * @param base
	 *          the base path where this method should search this file
	 * 
	 * @param mcuName
	 *          the mcu name. It can contain the extension .xml
	 * 
	 * @param filename
	 *          the file name that we search
	 */
	public static String getFilePathLinkedToMcu(String base, String mcuName, String filename) {
		String relativeFileName = filename;
		// The greedy match strips everything up to the last "/db/" or "\db\", so
		// "C:/x/db/mcu/a.xml" becomes "mcu/a.xml".
		if (relativeFileName.matches(".*[/\\\\]db[/\\\\].*"))
			relativeFileName = relativeFileName.replaceFirst(".*[/\\\\]db[/\\\\]", "");

		// Find the File MCU used
		String realDir = base;
		String mcuFileName = mcuName + (mcuName.endsWith(".xml") ? "" : ".xml");
		// The first configured directory that holds the MCU file becomes the root for the relative
		// name. If none holds it, base is used.
		for (String dir : ApplicationProperties.getDirectories(base, null)) {
			if (new File(FilesUtils.normalizePath(dir + "/mcu/" + mcuFileName)).exists()) {
				realDir = dir;
				break;
			}
		}

		File f = new File(realDir + "/" + relativeFileName);
		if (f.exists())
			return f.getAbsolutePath();
		// This is returned even when the file does not exist under base, so callers get a path,
		// not an existence check.
		return FilesUtils.normalizePath(base + "/" + relativeFileName);
	}

	/**
	 * Allow to get the list of the updated Firmware for the die used by the MCU curently load
	 * 
	 * @return a list containing the patch for the correct die, or null if there is no patch for this die.
	 */
	public static ArrayList<String> getPatchedMcuFirmware() {
		ArrayList<String> ret = null;

		String die = MxSystem.getMxMcu().getDie();
		if ((die != null) && (die.startsWith("DIE"))) {
			// On a cache miss patch.xml is parsed. That parse fills entries for every die listed
			// there, not only this one.
			ArrayList<String> patchFirmware = firmware4patch.get(die);
			if (patchFirmware == null)
				updateFirmware4Path(die);

			patchFirmware = firmware4patch.get(die);
			if ((patchFirmware != null) && !patchFirmware.isEmpty()) {
				ret = new ArrayList<String>();
				for (String firm : patchFirmware)
					ret.add(firm.replace("FW.", "STM32Cube FW_").replaceFirst("\\.", " V"));
			}
		}
		return ret;
	}

	/**
	 * find if there is a patch available for the given firmware for any die already loaded.
	 * 
	 * @param firmware
	 *          the firmware that we search
	 * 
	 * @return true if we find a firmware patch for this firmware
	 */
	public static boolean mcuPatchFirmware(String firmware) {
		// This reverses the display form built in getPatchedMcuFirmware, so "STM32Cube FW_F4 V1.2"
		// becomes "FW.F4.1.2". Only dies already loaded are searched.
		firmware = firmware.replace("STM32Cube FW_", "FW.").replaceFirst(" V", ".");

		for (String die : firmware4patch.keySet())
			for (String firm : firmware4patch.get(die))
				if (firm.equals(firmware))
					return true;
		return false;
	}

	/**
	 * Stores the Firmware texts of each DIE element under its Name. When patch.xml cannot be read
	 * or parsed, an empty list is stored for the requested die, so it reports no patch.
	 */
	private static void updateFirmware4Path(String die) {
		String patch = getFilePathLinkedToMcu("plugins/updater/patch.xml");
		if (patch != null) {
			try {
				SAXBuilder jdomBuilder = new SAXBuilder();
				FileInputStream in = new FileInputStream(patch);
				Document jdomDocument = jdomBuilder.build(in);
				Element root = jdomDocument.getRootElement();
				for (@SuppressWarnings("unchecked")
				Iterator<Element> it = root.getChildren("DIE", root.getNamespace()).iterator(); it.hasNext();) {
					Element dieElement = it.next();
					ArrayList<String> firmwares = new ArrayList<String>();
					String dieName = dieElement.getAttribute("Name", root.getNamespace()).getValue();
					for (@SuppressWarnings("unchecked")
					Iterator<Element> itfile = dieElement.getChildren("Firmware", root.getNamespace()).iterator(); itfile.hasNext();) {
						Element firmware = itfile.next();
						firmwares.add(firmware.getValue());
					}
					firmware4patch.put(dieName, firmwares);
				}
			} catch (Exception e) {
				// if we enter here it is because we cannot open or parse patch.xml
				firmware4patch.put(die, new ArrayList<String>());
			}
		} else
			// a second call to getFilePathLinkedToMcu isn't useful
			firmware4patch.put(die, new ArrayList<String>());
	}

}
