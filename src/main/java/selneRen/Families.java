package selneRen;

import Util.AllNodes;
import Util.Functions;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.NodeIteratorImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeFilter;
import org.xml.sax.SAXException;

import result.Result;

public class Families {

	public static String mcu = "";
	/**
	 * Starts as "custom"; getSw4Stm32Family overwrites it with the matched device's board entry,
	 * and getDeviceBoard returns it when mxboard holds nothing, so its value depends on which
	 * lookups ran since the last reset.
	 */
	public static String board = "custom";
	/**
	 * reset sets it back to null, and while it is null or empty getDeviceBoard falls back to
	 * board.
	 */
	public static Map<String, String> mxboard; // this HashMap contains <PN instance, boardname> entries ex.: <"STM32H743ZITx", "NUCLEO-H743ZI">
	/**
	 * Read only by getKeilFamily, where a value above 4.0 makes it append the matched variant to
	 * the returned name; the default 0 leaves the bare name.
	 */
	public static double toolversion = 0;
	/**
	 * Collects warnings from the lookups; each method checks getWarnings().contains before
	 * AddWarning, so a given message text is recorded once however many times the same lookup
	 * fails.
	 */
	public static Result result = new Result();
	/**
	 * When true, linker and flasher paths get "_s" or "_ns" inserted before their extension,
	 * chosen by secureProject, except in sub-families whose name contains "STM32N6".
	 */
	public static boolean trustzoneProject = false;
	public static boolean secureProject = false;
	/**
	 * When true, the core-aware linker, mac and flasher lookups accept only entries whose parent
	 * element is named "dualAsSingle"; for linkers and macs that entry's name attribute is also
	 * appended to the path.
	 */
	public static boolean dualAsSingle = false;
	/**
	 * The value "2" makes the three-argument memory-region lookups read memoryITCM elements
	 * instead of memory; any other value keeps memory.
	 */
	public static String memoryInterface = "1";
	/**
	 * One XPath object serves every query in the class; each query string is compiled anew on
	 * every call.
	 */
	public static XPath xPath = XPathFactory.newInstance().newXPath();
	/**
	 * Cache of the last database parsed by getXmlDocument; all XPath lookups evaluate against this
	 * one document, so they see whichever db was loaded most recently.
	 */
	public static Document xmlDocument;

	public static void setToolVersion(double version) {
		Families.toolversion = version;
	}

	public static void setTrustZoneProject(boolean tz) {
		Families.trustzoneProject = tz;
	}

	public static void setSecureProject(boolean secure) {
		Families.secureProject = secure;
	}

	public static void setDualAsSingle(boolean dAs) {
		Families.dualAsSingle = dAs;
	}

	public static void setMemoryInterface(String memInterface) {
		Families.memoryInterface = memInterface;
	}

	public static void setResult(Result res) {
		Families.result = res;
	}

	/**
	 * Restores the configuration fields to their declared defaults and replaces result with a
	 * fresh one, but leaves xmlDocument and xPath untouched, so the next lookup on the same db
	 * reuses the cached document.
	 */
	public static void reset() {
		Families.mcu = "";
		Families.board = "custom";
		Families.mxboard = null;
		Families.toolversion = 0;
		Families.result = new Result();
		Families.trustzoneProject = false;
		Families.secureProject = false;
		Families.dualAsSingle = false;
		Families.memoryInterface = "1";
	}

	public static String getThreadSafeIDECFile(String userDevice, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		return null;
	}

	public static String getThreadSafeIDEHFile(String userDevice, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		return null;
	}

	public static String getThreadSafeUserIncHFile(String userDevice, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		return null;
	}

	/**
	 * Returns the startup file paths of the first device entry in the sub-family that matches
	 * userDevice and has a node for the toolchain. Null or empty device gives an empty list.
	 * Unsupported devices add a warning to result.
	 */
	public static Vector<String> getStartupFile(String userDevice, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		Vector<String> startup = new Vector<String>();
		if (userDevice == null || userDevice.isEmpty()) {
			return startup;
		}
		// The comparison ignores case, so "Makefile", "cmake" and "STM32CubeIDE" all read the
		// entries stored under the SW4STM32 element; the same mapping opens most lookups below.
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}
		try {
			Families.getXmlDocument(db);
			// The sub-family is a fixed-length prefix of the device name (see getSubFamily), so
			// for "STM32F407VGTx" the XPath looks for a subFamily element named "STM32F407"; only
			// the first such element in document order is used.
			String userDevice_subFamily = Families.getSubFamily(userDevice);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				// A device that matches but has no element named after the toolchain is skipped
				// and the search goes on with the next device element.
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					// foundDevice returns 1000 when neither a PN entry nor any PN plus variant
					// equals the device, so any other value means this device element describes
					// it.
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						Node toolchainNode = ((Element) deviceNode).getElementsByTagName(destToolchain).item(0);
						if (toolchainNode != null) {
							// getElementsByTagName searches all descendants, so startup elements
							// nested at any depth below the toolchain element are collected in
							// document order.
							NodeList startupNodes = ((Element) toolchainNode).getElementsByTagName("startup");
							if (startupNodes != null) {
								for (int j = 0; j < startupNodes.getLength(); j++) {
									Node startupNode = startupNodes.item(j);
									String startupPath = startupNode.getTextContent();
									startup.add(startupPath);
								}
								// Returns after the first matching device that has a toolchain
								// element, even when that element holds no startup entries and the
								// list is empty.
								return startup;
							}
						}
					}
				}
				// Reached only when no device in the sub-family matched with a toolchain element;
				// the message text doubles as the duplicate key in result.
				if (!Families.result.getWarnings().contains("Unable to return startup file, the specified device " + userDevice + " is not supported")) {
					System.err.println("Unable to return startup file, the specified device " + userDevice + " is not supported");
					Families.result.AddWarning("Unable to return startup file, the specified device " + userDevice + " is not supported");
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return startup file, the specified device " + userDevice + " is not supported")) {
					System.out.println("Unable to return startup file, the specified device " + userDevice + " is not supported");
					Families.result.AddWarning("Unable to return startup file, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		// Also reached when parsing throws; in that case no warning is recorded and the caller
		// gets an empty list.
		return startup;
	}

	public static Vector<String> getmacFile(String userDevice, String context, String bootMode, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		// Collects mac file paths for one core of the matched device from the toolchain's macs
		// element, with an entry whose bootmode attribute equals bootMode moved to the front.
		// Returns an empty list for an empty device, when the matched device has no macs element,
		// or when nothing matches; only a missing sub-family adds a warning.
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}
		Vector<String> macFiles = new Vector<String>();
		if (userDevice == null || userDevice.isEmpty()) {
			return macFiles;
		}
		try {
			Families.getXmlDocument(db);
			String userDevice_subFamily = Families.getSubFamily(userDevice);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						Node toolchainNode = ((Element) deviceNode).getElementsByTagName(destToolchain).item(0);
						if (toolchainNode != null) {
							Node linkersNode = ((Element) toolchainNode).getElementsByTagName("macs").item(0);
							if (linkersNode == null) {
								// A matched device with a toolchain element but no macs element
								// ends the search at once with an empty list; later devices are
								// not tried.
								return macFiles;
							}
							String parentNodeName = "macs";
							// Context strings become element names: anything containing "M4"
							// becomes "CM4", anything containing "CM0+" becomes "CM0PLUS", and
							// other values are used unchanged. The "M4" test runs first, so it
							// wins when both appear.
							if (context.contains("M4")) {
								context = "CM4";
							} else if (context.contains("CM0+")) {
								context = "CM0PLUS";
							}
							NodeList macNodes = null;
							// When macs has a child named after the core, only MAC elements whose
							// direct parent is that core element are kept; otherwise only direct
							// children of macs pass the parent filter, which leaves out MACs
							// grouped under other cores.
							Node coreNode = ((Element) linkersNode).getElementsByTagName(context).item(0);
							if (coreNode != null) {
								macNodes = ((Element) coreNode).getElementsByTagName("MAC");
								parentNodeName = context;
							} else {
								macNodes = ((Element) linkersNode).getElementsByTagName("MAC");
							}
							String bootMac = "";
							for (int j = 0; j < macNodes.getLength(); j++) {
								Node linkNode = macNodes.item(j);
								// With dualAsSingle set, the accepted parent name becomes
								// "dualAsSingle" for every node, replacing the core or macs
								// filter, so only MACs inside a dualAsSingle element within the
								// chosen scope are taken.
								if (Families.dualAsSingle) {
									parentNodeName = "dualAsSingle";
								}
								if (linkNode.getParentNode().getNodeName().equals(parentNodeName)) {
									String macPath = linkNode.getTextContent();
									macPath = Functions.changeFileStructure(macPath, '/', Functions.getSeparator().charAt(0));
									macPath = Functions.changeFileStructure(macPath, '\\', Functions.getSeparator().charAt(0));
									Functions.getExtension(macPath);
									if (Families.dualAsSingle) {
										String dualAsSingleName = "";
										if (((Element) linkNode).hasAttribute("name")) {
											dualAsSingleName = ((Element) linkNode).getAttribute("name");
										}
										// A non-empty name attribute is appended after the whole
										// path, extension included: a path "a.mac" with name "B"
										// becomes "a.mac_DUALASSINGLE_B".
										if (!dualAsSingleName.equals("")) {
											macPath = macPath + "_DUALASSINGLE_" + dualAsSingleName;
										}
									}
									// An entry whose bootmode attribute equals bootMode is held
									// apart instead of listed; if several match, the last one in
									// document order is kept and earlier ones are dropped. Entries
									// without bootmode, or with another value, are listed in
									// document order.
									if (linkNode.getAttributes().getNamedItem("bootmode") != null && linkNode.getAttributes().getNamedItem("bootmode").getTextContent().equals(bootMode)) {
										bootMac = macPath;
									} else {
										macFiles.add(macPath);
									}
								}
							}
							// The held entry goes to index 0, so with MACs a and b where only b
							// has bootmode equal to bootMode the result is [b, a].
							if (!bootMac.equals("")) {
								macFiles.add(0, bootMac);
							}
							return macFiles;
						}
					}
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return macro file, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return macro file, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return macFiles;
	}

	public static Vector<String> getStartupFile(String userDevice, String cpuCore, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		// Like the three-argument form, but when the toolchain element has a startups child the
		// files come from its child named after the core; without startups every startup element
		// under the toolchain element is taken. A startups element with no matching core child
		// yields an empty list and no warning.
		Vector<String> startupFiles = new Vector<String>();
		if (userDevice == null || userDevice.isEmpty()) {
			return startupFiles;
		}
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}
		try {
			Families.getXmlDocument(db);
			String userDevice_subFamily = Families.getSubFamily(userDevice);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						Node toolchainNode = ((Element) deviceNode).getElementsByTagName(destToolchain).item(0);
						if (toolchainNode != null) {
							Node startupsNode = ((Element) toolchainNode).getElementsByTagName("startups").item(0);
							if (startupsNode != null) {
								// Here the test is for "M0+" rather than "CM0+", so a core given
								// as "M0+" or "CM0+" both map to "CM0PLUS"; "M4" is checked first.
								if (cpuCore.contains("M4")) {
									cpuCore = "CM4";
								} else if (cpuCore.contains("M0+")) {
									cpuCore = "CM0PLUS";
								}
								Node coreNode = ((Element) startupsNode).getElementsByTagName(cpuCore).item(0);
								// fall back to the core name without its leading "C"
								if (coreNode == null && cpuCore.startsWith("C"))
								{
									// For example a core "CM7" with no CM7 element retries with
									// "M7".
									coreNode = ((Element) startupsNode).getElementsByTagName(cpuCore.substring(1)).item(0);
								}
								if (coreNode != null) {
									NodeList startupNodes = ((Element) coreNode).getElementsByTagName("startup");
									for (int j = 0; j < startupNodes.getLength(); j++) {
										Node startupNode = startupNodes.item(j);
										String startupPath = startupNode.getTextContent();
										startupFiles.add(startupPath);
									}
								}
								// Returns after the first matching device with a startups element,
								// whether or not a core element was found.
								return startupFiles;
							} else {
								NodeList startupNodes = ((Element) toolchainNode).getElementsByTagName("startup");
								if (startupNodes != null) {
									for (int j = 0; j < startupNodes.getLength(); j++) {
										Node startupNode = startupNodes.item(j);
										String startupPath = startupNode.getTextContent();
										startupFiles.add(startupPath);
									}
								}
								return startupFiles;
							}
						}
					}
				}
				if (!Families.result.getWarnings().contains("Unable to return startup file, the specified device " + userDevice + " is not supported")) {
					System.err.println("Unable to return startup file, the specified device " + userDevice + " is not supported");
					Families.result.AddWarning("Unable to return startup file, the specified device " + userDevice + " is not supported");
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return startup file, the specified device " + userDevice + " is not supported")) {
					System.out.println("Unable to return startup file, the specified device " + userDevice + " is not supported");
					Families.result.AddWarning("Unable to return startup file, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return startupFiles;
	}

	public static Vector<String> getHeaderFile(String userDevice, String destToolchain, String db, String path)
			throws IOException, XPathExpressionException {
		// Returns the family header first, then the matched device header, each prefixed with path
		// plus the separator when path is non-empty. The family header is the first header element
		// anywhere under the subFamily's parent, in document order.
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}
		Vector<String> headerFiles = new Vector<String>();
		String cmsispath;
		if ((path != null) && (path.equals("") != true)) {
			cmsispath = path + Functions.getSeparator();
		} else {
			cmsispath = "";
		}
		// getSubFamily runs before the try and without an emptiness check, so userDevice must be
		// non-null here.
		String userDevice_subFamily = Families.getSubFamily(userDevice);
		try {
			Families.getXmlDocument(db);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				// get family header file
				Node familyNode = subFamilyNode.getParentNode();
				Node familyHeaderNode = ((Element) familyNode).getElementsByTagName("header").item(0);
				String familyHeader = familyHeaderNode.getTextContent();
				familyHeader = Functions.changeFileStructure(familyHeader, '/', Functions.getSeparator().charAt(0));
				familyHeader = Functions.changeFileStructure(familyHeader, '\\', Functions.getSeparator().charAt(0));
				// The family header is added before any device is matched, so a result of one
				// entry means no device header was found.
				headerFiles.add(cmsispath + familyHeader);
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), destToolchain); // destToolchain is abused here
					// Only a device whose PN list or PN plus variant equals the normalized
					// destToolchain value adds its header; when none does, the list holds the
					// family header alone and no warning is added.
					if (foundPN != 1000) {
						Node headerNode = ((Element) deviceNode).getElementsByTagName("header").item(0);
						String header = headerNode.getTextContent();
						String deviceHeader = Functions.changeFileStructure(header, '/', Functions.getSeparator().charAt(0));
						deviceHeader = Functions.changeFileStructure(deviceHeader, '\\', Functions.getSeparator().charAt(0));
						headerFiles.add(cmsispath + deviceHeader);
						return headerFiles;
					}
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return header file, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return header file, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return headerFiles;
	}

	public static Vector<String> getmacFile(String userDevice, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		// Returns the text of every MAC element below the first matched device's toolchain
		// element, with no core filter, no bootmode ordering and no separator conversion, unlike
		// the five-argument getmacFile.
		Vector<String> Macfiles = new Vector<String>();
		if (userDevice == null || userDevice.isEmpty()) {
			return Macfiles;
		}
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}
		try {
			Families.getXmlDocument(db);
			String userDevice_subFamily = Families.getSubFamily(userDevice);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						Node toolchainNode = ((Element) deviceNode).getElementsByTagName(destToolchain).item(0);
						if (toolchainNode != null) {
							NodeList startupNodes = ((Element) toolchainNode).getElementsByTagName("MAC");
							if (startupNodes != null) {
								for (int j = 0; j < startupNodes.getLength(); j++) {
									Node startupNode = startupNodes.item(j);
									String macPath = startupNode.getTextContent();
									Macfiles.add(macPath);
								}
								return Macfiles;
							}
						}
					}
				}
				// Reached only when no matching device had a toolchain element; a sub-family with
				// no devices also lands here.
				if (!Families.result.getWarnings().contains("Unable to return mac file, the specified device " + userDevice + " is not supported")) {
					System.err.println("Unable to return mac file, the specified device " + userDevice + " is not supported");
					Families.result.AddWarning("Unable to return mac file, the specified device " + userDevice + " is not supported");
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return mac file, the specified device " + userDevice + " is not supported")) {
					System.out.println("Unable to return mac file, the specified device " + userDevice + " is not supported");
					Families.result.AddWarning("Unable to return mac file, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return Macfiles;
	}

	public static Vector<String> getLinkerFile(String userDevice, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		// Collects every linker element below the matched device's linkers element, at any depth
		// and regardless of core, passing each path through Functions.changeFileStructure for '/'
		// and then for '\\' with the separator's first character.
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}
		Vector<String> linkerFiles = new Vector<String>();
		if (userDevice == null || userDevice.isEmpty()) {
			return linkerFiles;
		}
		try {
			Families.getXmlDocument(db);
			String userDevice_subFamily = Families.getSubFamily(userDevice);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						Node toolchainNode = ((Element) deviceNode).getElementsByTagName(destToolchain).item(0);
						if (toolchainNode != null) {
							Node linkersNode = ((Element) toolchainNode).getElementsByTagName("linkers").item(0);
							if (linkersNode == null) {
								// A matched device without a linkers element ends the search with
								// an empty list and no warning.
								return linkerFiles;
							}
							NodeList linkNodes = ((Element) linkersNode).getElementsByTagName("linker");
							for (int j = 0; j < linkNodes.getLength(); j++) {
								Node linkNode = linkNodes.item(j);
								String linkerPath = linkNode.getTextContent();
								linkerPath = Functions.changeFileStructure(linkerPath, '/', Functions.getSeparator().charAt(0));
								linkerPath = Functions.changeFileStructure(linkerPath, '\\', Functions.getSeparator().charAt(0));
								// For TrustZone projects outside sub-families containing
								// "STM32N6", every occurrence of the text Functions.getExtension
								// returns gets "_s" or "_ns" put in front of it; if that text were
								// ".ld", "app.ld" would become "app_s.ld" or "app_ns.ld".
								// String.replace changes all occurrences, not only a trailing one.
								if (Families.trustzoneProject) {
									String linkerFileExtension = Functions.getExtension(linkerPath);
									linkerPath = linkerPath.replace(linkerFileExtension, "" + linkerFileExtension);
									if (!userDevice_subFamily.contains("STM32N6")) {
										if (Families.secureProject) {
											linkerPath = linkerPath.replace(linkerFileExtension, "_s" + linkerFileExtension);
										} else {
											linkerPath = linkerPath.replace(linkerFileExtension, "_ns" + linkerFileExtension);
										}
									}
								}
								linkerFiles.add(linkerPath);
							}
							// Returns once the first matching device with a toolchain element is
							// done; later devices are not examined.
							return linkerFiles;
						}
					}
				}
			} else {
				// Only a missing sub-family is reported; a sub-family where no device matches
				// returns an empty list silently.
				if (!Families.result.getWarnings().contains("Unable to return linker file, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return linker file, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return linkerFiles;
	}

	public static Vector<String> getLinkerFile(String userDevice, String context, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		// Applies the five-argument getmacFile scope rules to linker elements: a core child
		// narrows the set to its direct linker children, otherwise direct children of linkers are
		// taken. Each path then gets the TrustZone suffix, if enabled, and the dualAsSingle name
		// suffix, in that order.
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}
		Vector<String> linkerFiles = new Vector<String>();
		if (userDevice == null || userDevice.isEmpty()) {
			return linkerFiles;
		}
		try {
			Families.getXmlDocument(db);
			String userDevice_subFamily = Families.getSubFamily(userDevice);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						Node toolchainNode = ((Element) deviceNode).getElementsByTagName(destToolchain).item(0);
						if (toolchainNode != null) {
							Node linkersNode = ((Element) toolchainNode).getElementsByTagName("linkers").item(0);
							if (linkersNode == null) {
								return linkerFiles;
							}
							String parentNodeName = "linkers";
							if (context.contains("M4")) {
								context = "CM4";
							} else if (context.contains("CM0+")) {
								context = "CM0PLUS";
							}
							NodeList linkNodes = null;
							Node coreNode = ((Element) linkersNode).getElementsByTagName(context).item(0);
							if (coreNode != null) {
								linkNodes = ((Element) coreNode).getElementsByTagName("linker");
								parentNodeName = context;
							} else {
								linkNodes = ((Element) linkersNode).getElementsByTagName("linker");
							}
							for (int j = 0; j < linkNodes.getLength(); j++) {
								Node linkNode = linkNodes.item(j);
								if (Families.dualAsSingle) {
									parentNodeName = "dualAsSingle";
								}
								if (linkNode.getParentNode().getNodeName().equals(parentNodeName)) {
									String linkerPath = linkNode.getTextContent();
									linkerPath = Functions.changeFileStructure(linkerPath, '/', Functions.getSeparator().charAt(0));
									linkerPath = Functions.changeFileStructure(linkerPath, '\\', Functions.getSeparator().charAt(0));
									// The extension is read after separator conversion and before
									// either suffix, so the dualAsSingle suffix added later does
									// not affect it.
									String linkerFileExtension = Functions.getExtension(linkerPath);
									if (Families.trustzoneProject) {
										linkerPath = linkerPath.replace(linkerFileExtension, "" + linkerFileExtension);
										if (!userDevice_subFamily.contains("STM32N6")) {
											if (Families.secureProject) {
												linkerPath = linkerPath.replace(linkerFileExtension, "_s" + linkerFileExtension);
											} else {
												linkerPath = linkerPath.replace(linkerFileExtension, "_ns" + linkerFileExtension);
											}
										}
									}
									if (Families.dualAsSingle) {
										String dualAsSingleName = "";
										if (((Element) linkNode).hasAttribute("name")) {
											dualAsSingleName = ((Element) linkNode).getAttribute("name");
										}
										if (!dualAsSingleName.equals("")) {
											// With TrustZone on, secureProject false, name "B" and
											// an extension ".ld", "app.ld" becomes
											// "app_ns.ld_DUALASSINGLE_B": the name suffix follows
											// the extension.
											linkerPath = linkerPath + "_DUALASSINGLE_" + dualAsSingleName;
										}
									}
									linkerFiles.add(linkerPath);
								}
							}
							return linkerFiles;
						}
					}
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return linker file, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return linker file, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return linkerFiles;
	}

	public static Vector<String> getLinkerFile(String userDevice, String context, String bootMode, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		// Unlike the four-argument form, nothing is returned unless linkers has a child named
		// after the core; direct children of linkers are never used. A linker whose bootmode
		// attribute equals bootMode moves to the front as in getmacFile, and dualAsSingle only
		// changes the parent filter here without adding a name suffix.
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}
		Vector<String> linkerFiles = new Vector<String>();
		if (userDevice == null || userDevice.isEmpty()) {
			return linkerFiles;
		}
		try {
			Families.getXmlDocument(db);
			String userDevice_subFamily = Families.getSubFamily(userDevice);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						Node toolchainNode = ((Element) deviceNode).getElementsByTagName(destToolchain).item(0);
						if (toolchainNode != null) {
							Node linkersNode = ((Element) toolchainNode).getElementsByTagName("linkers").item(0);
							if (linkersNode == null) {
								return linkerFiles;
							}

							if (context.contains("M4")) {
								context = "CM4";
							} else if (context.contains("CM0+")) {
								context = "CM0PLUS";
							}
							Node coreNode = ((Element) linkersNode).getElementsByTagName(context).item(0);
							if (coreNode != null) {
								NodeList linkNodes = ((Element) coreNode).getElementsByTagName("linker");
								String bootLinker = "";
								for (int j = 0; j < linkNodes.getLength(); j++) {
									Node linkNode = linkNodes.item(j);
									// The filter is reset per node to the core name, or to
									// "dualAsSingle" when that flag is set, so only direct linker
									// children of the matching element pass.
									String parentNodeName = context;
									if (Families.dualAsSingle) {
										parentNodeName = "dualAsSingle";
									}
									if (linkNode.getParentNode().getNodeName().equals(parentNodeName)) {
										String linkerPath = linkNode.getTextContent();
										linkerPath = Functions.changeFileStructure(linkerPath, '/', Functions.getSeparator().charAt(0));
										linkerPath = Functions.changeFileStructure(linkerPath, '\\', Functions.getSeparator().charAt(0));
										if (Families.trustzoneProject) {
											String linkerFileExtension = Functions.getExtension(linkerPath);
											linkerPath = linkerPath.replace(linkerFileExtension, "" + linkerFileExtension);
											if (!userDevice_subFamily.contains("STM32N6")) {
												if (Families.secureProject) {
													linkerPath = linkerPath.replace(linkerFileExtension, "_s" + linkerFileExtension);
												} else {
													linkerPath = linkerPath.replace(linkerFileExtension, "_ns" + linkerFileExtension);
												}
											}
										}
										if (linkNode.getAttributes().getNamedItem("bootmode") != null && linkNode.getAttributes().getNamedItem("bootmode").getTextContent().equals(bootMode)) {
											bootLinker = linkerPath;
										} else {
											linkerFiles.add(linkerPath);
										}
									}
								}
								// With linkers x, y, z where only z has bootmode equal to
								// bootMode, the result is [z, x, y]; when none matches, document
								// order is kept.
								if (!bootLinker.equals("")) {
									linkerFiles.add(0, bootLinker);
								}
							}
							// Returns after the first matching device with a toolchain element,
							// even when the core element was missing and the list is empty.
							return linkerFiles;
						}
					}
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return linker file, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return linker file, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return linkerFiles;
	}

	public static Vector<String> getFlasherFile(String userDevice, String context, String boardName, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		// Returns at most one path: the flasher under the core element whose boardName attribute
		// equals boardName, with the TrustZone suffix applied. Flashers without that attribute, or
		// naming another board, are read but dropped, and when several match the last one in
		// document order wins.
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}
		Vector<String> flahserFiles = new Vector<String>();
		if (userDevice == null || userDevice.isEmpty()) {
			return flahserFiles;
		}
		try {
			Families.getXmlDocument(db);
			String userDevice_subFamily = Families.getSubFamily(userDevice);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						Node toolchainNode = ((Element) deviceNode).getElementsByTagName(destToolchain).item(0);
						if (toolchainNode != null) {
							Node flashersNode = ((Element) toolchainNode).getElementsByTagName("flashers").item(0);
							if (flashersNode == null) {
								// A matched device whose toolchain element lacks flashers ends the
								// search with an empty list.
								return flahserFiles;
							}

							if (context.contains("M4")) {
								context = "CM4";
							} else if (context.contains("CM0+")) {
								context = "CM0PLUS";
							}
							Node coreNode = ((Element) flashersNode).getElementsByTagName(context).item(0);
							if (coreNode != null) {
								NodeList linkNodes = ((Element) coreNode).getElementsByTagName("flasher");
								String boardFlasher = "";
								for (int j = 0; j < linkNodes.getLength(); j++) {
									Node linkNode = linkNodes.item(j);
									String parentNodeName = context;
									if (Families.dualAsSingle) {
										parentNodeName = "dualAsSingle";
									}
									if (linkNode.getParentNode().getNodeName().equals(parentNodeName)) {
										String flasherPath = linkNode.getTextContent();
										flasherPath = Functions.changeFileStructure(flasherPath, '/', Functions.getSeparator().charAt(0));
										flasherPath = Functions.changeFileStructure(flasherPath, '\\', Functions.getSeparator().charAt(0));
										if (Families.trustzoneProject) {
											String linkerFileExtension = Functions.getExtension(flasherPath);
											flasherPath = flasherPath.replace(linkerFileExtension, "" + linkerFileExtension);
											if (!userDevice_subFamily.contains("STM32N6")) {
												if (Families.secureProject) {
													flasherPath = flasherPath.replace(linkerFileExtension, "_s" + linkerFileExtension);
												} else {
													flasherPath = flasherPath.replace(linkerFileExtension, "_ns" + linkerFileExtension);
												}
											}
										}
										// boardName is compared exactly, so a board name differing
										// only in case is not matched.
										if (linkNode.getAttributes().getNamedItem("boardName") != null && linkNode.getAttributes().getNamedItem("boardName").getTextContent().equals(boardName)) {
											boardFlasher = flasherPath;
										}
									}
								}
								if (!boardFlasher.isEmpty()) {
									flahserFiles.add(0, boardFlasher);
								}
							}
							return flahserFiles;
						}
					}
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return flasher file, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return flasher file, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return flahserFiles;
	}

	public static Vector<String> getIcfFile(String userDevice, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		// Same result as the three-argument getLinkerFile, with its core-independent collection
		// and TrustZone suffix rules.
		return Families.getLinkerFile(userDevice, destToolchain, db);
	}

	/**
	 * Dispatches to the per-toolchain device name lookup; unknown toolchains give "".
	 */
	public static String getStandardDevice(String toolchainName, String deviceName, String db)
			throws IOException {
		// The switch is case-sensitive after the mapping, so "ewarm" or "mdk-arm" fall to the
		// default. Only the SW4STM32 branch also updates board, and each branch parses db afresh
		// with the Xerces parser instead of the cached xmlDocument.
		if (toolchainName.toUpperCase().equals("MAKEFILE") || toolchainName.toUpperCase().equals("CMAKE") || toolchainName.toUpperCase().equals("STM32CUBEIDE")) {
			toolchainName = "SW4STM32";
		}
		switch (toolchainName) {
		case "MDK-ARM": // "Keil MDK-ARM version 5" :
			return Families.getKeilFamily(deviceName, db);

		case "EWARM": // IAR
			return Families.getIARFamily(deviceName, db);

		case "TrueSTUDIO":
			return Families.getTrueSTUDIOFamily(deviceName, db);

		case "SW4STM32": // "System Workbench for STM32" :
			return Families.getSw4Stm32Family(deviceName, db);

		case "RIDE":
			return Families.getRideFamily(deviceName, db);

		default:
			return "";
		}
	}

	public static String getIARFamily(String deviceName, String db)
			throws IOException {
		// A null device, the literal string "null" or an empty string records "Empty device field"
		// once and returns null; the same guard opens the other per-toolchain name lookups.
		if (deviceName == null || deviceName.equals("null") || deviceName.isEmpty()) {
			if (!Families.result.getWarnings().contains("Empty device field")) {
				Families.result.AddWarning("Empty device field");
			}
			return null;
		}
		String deviceIar = null;
		// The family element is found by walking every element of a freshly parsed document; the
		// first family element whose name equals the device's family passed through
		// Functions.toUpper is searched, and the walk stops there whether or not a device matched.
		String deviceFamily = Families.getFamily(deviceName);
		DOMParser parser = new DOMParser();
		try {
			parser.parse(db);
		} catch (SAXException | IOException e) {
			// Parse failures are printed and not rethrown, despite the declared IOException.
			e.printStackTrace();
		}

		DocumentImpl document = (DocumentImpl) parser.getDocument();
		Node root = document.getDocumentElement();

		AllNodes allelements = new AllNodes();

		// SHOW_ELEMENT with the AllNodes filter and entity expansion yields elements in document
		// order; the loop reacts only to elements named family.
		NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);

		Node current = iterator.nextNode();
		while (current != null) {
			String family = current.getNodeName();
			if (family.equals("family")) {
				String familyName = current.getAttributes().getNamedItem("name").getNodeValue();
				if (familyName.equals(Functions.toUpper(deviceFamily))) {
					NodeList deviceNodes = ((Element) current).getElementsByTagName("device");
					for (int i = 0; i < deviceNodes.getLength(); i++) {
						Node deviceNode = deviceNodes.item(i);
						Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
						Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
						int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), deviceName);
						if (foundPN != 1000) {
							// The first comma-separated entry of PN is the name returned for this
							// toolchain; getDeviceByToolName uses the same position for "EWARM".
							deviceIar = pnNode.getTextContent().split(",")[0];
							break;
						}
					}
					break;
				}
			}
			current = iterator.nextNode();
		}
		// A missing family, or a family with no matching device, both leave deviceIar null and
		// record one "Device not supported" warning for this device.
		if (deviceIar == null && !Families.result.getWarnings().contains("Device not supported: " + deviceName)) {
			Families.result.AddWarning("Device not supported: " + deviceName);
		}

		return deviceIar;
	}

	public static String getKeilFamily(String deviceName, String db)
			throws IOException {
		if (deviceName == null || deviceName.equals("null") || deviceName.isEmpty()) {
			if (!Families.result.getWarnings().contains("Empty device field")) {
				Families.result.AddWarning("Empty device field");
			}
			return null;
		}

		String deviceKeil = null;
		String deviceFamily = Families.getFamily(deviceName);
		DOMParser parser = new DOMParser();
		try {
			parser.parse(db);
		} catch (SAXException | IOException e) {
			e.printStackTrace();
		}

		DocumentImpl document = (DocumentImpl) parser.getDocument();
		Node root = document.getDocumentElement();

		AllNodes allelements = new AllNodes();

		NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
		Node current = iterator.nextNode();
		while (current != null) {
			String family = current.getNodeName();

			if (family.equals("family")) {
				String familyName = current.getAttributes().getNamedItem("name").getNodeValue();
				{
					// Unlike the IAR lookup, the family name is compared as it is, without
					// Functions.toUpper.
					if (familyName.equals(deviceFamily)) {
						NodeList deviceNodes = ((Element) current).getElementsByTagName("device");
						for (int i = 0; i < deviceNodes.getLength(); i++) {
							Node deviceNode = deviceNodes.item(i);
							Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
							String variantContent = null;
							NodeList variantsNodes = ((Element) deviceNode).getElementsByTagName("variants");
							boolean variantsNodesSet = (variantsNodes != null) & (variantsNodes.getLength() > 0);
							if (variantsNodesSet)
							{
								Node variantsNode = variantsNodes.item(0);
								variantContent = variantsNode.getTextContent();
							}
							int foundPN = Families.foundDevice(pnNode.getTextContent(), variantContent, deviceName);
							if (foundPN != 1000) {
								// Entry 1 of the comma-separated PN list is this toolchain's name.
								deviceKeil = pnNode.getTextContent().split(",")[1];
								// The variant is appended only when toolversion is above 4.0, the
								// family is not STM32F1, STM32L1 or STM32W, and the device has
								// variants. foundPN indexes the variant list: with variants
								// "Tx,Hx" and a match on the second variant, "Hx" is appended; an
								// exact PN match gives index 0 and appends the first variant.
								if (Families.toolversion > 4.0 && !deviceFamily.equals("STM32F1") && !deviceFamily.equals("STM32L1") && !deviceFamily.equals("STM32W") && variantContent != null) {
									// for STM32F1 there is no "x" variants
									String variant = variantContent.split(",")[foundPN];
									deviceKeil = deviceKeil + variant;
								}
								break;
							}
						}
						break;
					}
				}
			}
			current = iterator.nextNode();
		}
		if (deviceKeil == null && !Families.result.getWarnings().contains("Device not supported: " + deviceName)) {
			Families.result.AddWarning("Device not supported: " + deviceName);
		}

		return deviceKeil;
	}

	public static String getTrueSTUDIOFamily(String deviceName, String db) {
		// Same walk as getIARFamily, with the family compared without case change and entry 2 of
		// the PN list returned; parse errors are only printed, so no checked exception is
		// declared.
		if (deviceName == null || deviceName.equals("null") || deviceName.isEmpty()) {
			if (!Families.result.getWarnings().contains("Empty device field")) {
				Families.result.AddWarning("Empty device field");
			}
			return null;
		}

		String deviceTs = null;
		String deviceFamily = Families.getFamily(deviceName);
		DOMParser parser = new DOMParser();
		try {
			parser.parse(db);
		} catch (SAXException | IOException e) {
			e.printStackTrace();
		}

		DocumentImpl document = (DocumentImpl) parser.getDocument();
		Node root = document.getDocumentElement();

		AllNodes allelements = new AllNodes();

		NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
		Node current = iterator.nextNode();
		while (current != null) {
			String family = current.getNodeName();

			if (family.equals("family")) {
				String familyName = current.getAttributes().getNamedItem("name").getNodeValue();
				if (familyName.equals(deviceFamily)) {
					NodeList deviceNodes = ((Element) current).getElementsByTagName("device");
					for (int i = 0; i < deviceNodes.getLength(); i++) {
						Node deviceNode = deviceNodes.item(i);
						Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
						Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
						int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), deviceName);
						if (foundPN != 1000) {
							// Entry 2 of the PN list is returned bare, without any variant.
							deviceTs = pnNode.getTextContent().split(",")[2];
							break;
						}
					}
					break;
				}
			}
			current = iterator.nextNode();
		}
		if (deviceTs == null && !Families.result.getWarnings().contains("Device not supported: " + deviceName)) {
			Families.result.AddWarning("Device not supported: " + deviceName);
		}

		return deviceTs;
	}

	public static String getRideFamily(String deviceName, String db) {
		// Same walk as getTrueSTUDIOFamily, returning entry 3 of the PN list.
		if (deviceName == null || deviceName.equals("null") || deviceName.isEmpty()) {
			if (!Families.result.getWarnings().contains("Empty device field")) {
				Families.result.AddWarning("Empty device field");
			}
			return null;
		}

		String deviceRide = null;
		String deviceFamily = Families.getFamily(deviceName);
		DOMParser parser = new DOMParser();
		try {
			parser.parse(db);
		} catch (SAXException | IOException e) {
			e.printStackTrace();
		}

		DocumentImpl document = (DocumentImpl) parser.getDocument();
		Node root = document.getDocumentElement();

		AllNodes allelements = new AllNodes();

		NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
		Node current = iterator.nextNode();
		while (current != null) {
			String family = current.getNodeName();

			if (family.equals("family")) {
				String familyName = current.getAttributes().getNamedItem("name").getNodeValue();
				if (familyName.equals(deviceFamily)) {
					NodeList deviceNodes = ((Element) current).getElementsByTagName("device");
					for (int i = 0; i < deviceNodes.getLength(); i++) {
						Node deviceNode = deviceNodes.item(i);
						Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
						Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
						int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), deviceName);
						if (foundPN != 1000) {
							deviceRide = pnNode.getTextContent().split(",")[3];
							break;
						}
					}
					break;
				}
			}
			current = iterator.nextNode();
		}
		if (deviceRide == null && !Families.result.getWarnings().contains("Device not supported: " + deviceName)) {
			Families.result.AddWarning("Device not supported: " + deviceName);
		}

		return deviceRide;
	}

	public static String getSw4Stm32Family(String deviceName, String db)
			throws IOException {
		// Same walk as the other name lookups, returning entry 5 of the PN list plus the matched
		// variant, and updating board from the device's board element.
		if (deviceName == null || deviceName.equals("null") || deviceName.isEmpty()) {
			if (!Families.result.getWarnings().contains("Empty device field")) {
				Families.result.AddWarning("Empty device field");
			}
			return null;
		}

		String deviceSw = null;
		String deviceFamily = Families.getFamily(deviceName);
		DOMParser parser = new DOMParser();
		try {
			parser.parse(db);
		} catch (SAXException | IOException e) {
			e.printStackTrace();
		}

		DocumentImpl document = (DocumentImpl) parser.getDocument();
		Node root = document.getDocumentElement();

		AllNodes allelements = new AllNodes();

		NodeIteratorImpl iterator = (NodeIteratorImpl) document.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, allelements, true);
		Node current = iterator.nextNode();
		while (current != null) {
			String family = current.getNodeName();

			if (family.equals("family")) {
				String family_Name = current.getAttributes().getNamedItem("name").getNodeValue();
				if (family_Name.equals(deviceFamily)) {
					NodeList deviceNodes = ((Element) current).getElementsByTagName("device");
					for (int i = 0; i < deviceNodes.getLength(); i++) {
						Node deviceNode = deviceNodes.item(i);
						Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
						Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
						int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), deviceName);
						if (foundPN != 1000) {
							// With variants "Tx,Hx" and a device that matched on "Hx", foundPN is
							// 1 and "Hx" is appended; an exact PN match appends the first variant,
							// index 0.
							deviceSw = pnNode.getTextContent().split(",")[5];
							deviceSw += variantsNode.getTextContent().split(",")[foundPN];
							// The board list is indexed like the variants: with boards "B0,B1" and
							// foundPN 1, board becomes "B1", while foundPN 2 leaves board
							// unchanged because the list has only two entries. getDeviceBoard
							// later returns this static value when mxboard is empty.
							Node boardNode = ((Element) deviceNode).getElementsByTagName("board").item(0);
							if (boardNode != null) {
								String[] boards = boardNode.getTextContent().split(",");
								if (boards.length >= (foundPN + 1)) {
									Families.board = boards[foundPN];
								}
							}
							break;
						}
					}
					break;
				}
			}
			current = iterator.nextNode();
		}
		if (deviceSw == null && !Families.result.getWarnings().contains("Device not supported: " + deviceName)) {
			Families.result.AddWarning("Device not supported: " + deviceName);
		}

		return deviceSw;
	}

	public static String getCPUFamiy(String userDevice, String db)
			throws XPathExpressionException {
		// Reads the first CPUcore element under the family found via getFamily and keeps the text
		// after its last space, so "one two" gives "two". Returns null and records a warning when
		// the family is missing.
		String cpu = null;
		String userFamily = Families.getFamily(userDevice);
		try {
			Families.getXmlDocument(db);
			String path2Family = "/project/family[@name='" + userFamily + "']";
			Node familyNode = ((NodeList) xPath.compile(path2Family).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (familyNode != null) {
				Node cpuNode = ((Element) familyNode).getElementsByTagName("CPUcore").item(0);
				cpu = cpuNode.getTextContent();
				// substring at lastIndexOf(' ') keeps the space itself, which the next line drops.
				cpu = cpu.substring(cpu.lastIndexOf(' '));
				cpu = cpu.substring(1); // remove spacing
			} else {
				if (!Families.result.getWarnings().contains("Unable to return CPU value, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return CPU value, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}

		return cpu;
	}

	public static String getSystemInit(String userDevice, String destToolchain, String db, String CMSIS_path)
			throws XPathExpressionException {
		// Returns the first file element directly under the family element, with backslashes
		// handed to Functions.changeFileStructure and the CMSIS path plus separator in front.
		// Returns "" when the database cannot be parsed and adds no warning in any case.
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}
		String systemFile = "";
		String cmsis;
		// CMSIS_path must be non-null; an empty one leaves the file path unprefixed.
		if (CMSIS_path.equals("")) {
			cmsis = "";
		} else {
			cmsis = CMSIS_path + Functions.getSeparator();
		}
		String userFamily = Families.getFamily(userDevice);
		try {
			Families.getXmlDocument(db);
			String path2SystemFile = "/project/family[@name='" + userFamily + "']/file";
			Node systemFileNode = ((NodeList) xPath.compile(path2SystemFile).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			systemFile = systemFileNode.getTextContent();
			systemFile = Functions.changeFileStructure(systemFile, '\\', Functions.getSeparator().charAt(0));
			systemFile = cmsis + systemFile;
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return systemFile;
	}

	public static Map<String, Vector<Vector<String>>> getDefaultFiles(String userDevice, Vector<String> conf, String destToolchain, String db)
			throws XPathExpressionException {

		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}
		Map<String, Vector<Vector<String>>> m1 = new HashMap<String, Vector<Vector<String>>>();
		Vector<String> exc = new Vector<String>();
		Vector<String> defaultFiles = new Vector<String>();
		// Every key put in m1 maps to this same def instance, whose only inner vector holds
		// "NotExcluded", so changing it through one key changes all of them.
		Vector<Vector<String>> def = new Vector<Vector<String>>();
		exc.add("NotExcluded");
		def.add(exc);
		for (int j = 0; j < conf.size(); j++) {
			for (int i1 = 0; i1 < defaultFiles.size(); i1++) {
				if (!defaultFiles.elementAt(i1).equals("")) {
					// Keys always use backslashes and join file and configuration with "_": a file
					// "x" and configuration "Debug" give Drivers\CMSIS\x_Debug.
					String grp = "Drivers\\CMSIS\\" + defaultFiles.elementAt(i1) + "_" + conf.elementAt(j);
					m1.put(grp, def);
				}
			}
		}
		return m1;
	}

	public static Vector<String> getDefaultDefines(String userDevice, String db)
			throws IOException, XPathExpressionException {
		// Returns the family's first define element text followed by the matched device's
		// comma-separated define entries, so family "F" and device "A,B" give [F, A, B]. Without a
		// family define nothing else is searched and the list is empty; without a matching device
		// only the family define is returned.
		Vector<String> defaultDefines = new Vector<String>();
		String userFamily = Families.getFamily(userDevice);
		try {
			Families.getXmlDocument(db);
			String path2familyDefine = "/project/family[@name='" + userFamily + "']/define";
			Node familyDefineNode = ((NodeList) xPath.compile(path2familyDefine).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (familyDefineNode != null) {
				String familyDefine = familyDefineNode.getTextContent();
				defaultDefines.add(familyDefine);

				String userDevice_subFamily = Families.getSubFamily(userDevice);
				String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
				Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
				if (subFamilyNode != null) {
					NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
					for (int i = 0; i < devicesNodes.getLength(); i++) {
						Node deviceNode = devicesNodes.item(i);
						Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
						Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
						int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
						if (foundPN != 1000) {
							Node deviceDefineNode = ((Element) deviceNode).getElementsByTagName("define").item(0);
							// The matched device must have a define element; its text is split on
							// commas without trimming, so "A, B" yields "A" and " B".
							String deviceDefine = deviceDefineNode.getTextContent();
							String[] defines = deviceDefine.split(",");
							for (String define : defines) {
								defaultDefines.add(define);
							}
							return defaultDefines;
						}
					}
				} else {
					// This warning is recorded only when the family define exists but the
					// sub-family does not.
					if (!Families.result.getWarnings().contains("Unable to return default defines, the specified device " + userDevice + " is not supported")) {
						Families.result.AddWarning("Unable to return default defines, the specified device " + userDevice + " is not supported");
					}
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return defaultDefines;
	}

	// parses the database only when it differs from the cached one
	private static void getXmlDocument(String db) throws ParserConfigurationException, SAXException, IOException {
		// The cached document is reused only when its getDocumentURI text equals db exactly; any
		// other value triggers a new parse that replaces the cache for every later lookup.
		if (Families.xmlDocument == null || !(Families.xmlDocument.getDocumentURI().contentEquals(db))) {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Families.xmlDocument = builder.parse(db);
		}
	}

	public static Vector<String> getDefaultIncludes(String userDevice, String db, String CMSIS_path)
			throws XPathExpressionException {
		// Builds each include as CMSIS_path, the separator and the entry, so an empty CMSIS_path
		// still leaves a leading separator. The device search runs even when the family has no
		// include element.
		Vector<String> defaultIncludes = new Vector<String>();

		String userFamily = Families.getFamily(userDevice);
		try {
			Families.getXmlDocument(db);
			String path2familyDefine = "/project/family[@name='" + userFamily + "']/include";
			Node familyDefineNode = ((NodeList) xPath.compile(path2familyDefine).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (familyDefineNode != null) {
				String familyDefine = familyDefineNode.getTextContent();
				familyDefine = CMSIS_path + Functions.getSeparator() + familyDefine;
				defaultIncludes.add(familyDefine);
			}

			String userDevice_subFamily = Families.getSubFamily(userDevice);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						Node deviceDefineNode = ((Element) deviceNode).getElementsByTagName("include").item(0);
						if (deviceDefineNode != null) {
							String deviceDefine = deviceDefineNode.getTextContent();
							// Device entries are split on commas, so "a,b" adds two paths, each
							// with the same prefix.
							String[] defines = deviceDefine.split(",");
							for (String define : defines) {
								define = CMSIS_path + Functions.getSeparator() + define;
								defaultIncludes.add(define);
							}
						}
						// Stops at the first matching device whether or not it had an include
						// element.
						break;
					}
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return default includes, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return default includes, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return defaultIncludes;
	}

	/**
	 * @return 0 if the device is one of the PNs, the index of the matching variant, or 1000 if the device is not found
	 */
	public static int foundDevice(String pnDatabase, String variantDatabase, String userDevice) {
		String[] pnList_ = pnDatabase.split(",");
		Vector<String> pnList = new Vector<String>(Arrays.asList(pnList_));
		Vector<String> variantList = null;
		if (variantDatabase != null) {
			String[] variantList_ = variantDatabase.split(",");
			variantList = new Vector<String>(Arrays.asList(variantList_));
		}
		// An exact PN entry wins before any variant is tried and gives 0, the same value as a
		// match on the first variant, so callers cannot tell the two apart.
		if (pnList.contains(userDevice)) {
			return 0;
		} else {
			for (String pn : pnList) { //for each PN contained in the string
				for (String variant : variantList) {
					// Each PN is tried with each variant in order: with PN "P1" and variants
					// "Tx,Hx", device "P1Hx" returns 1. indexOf gives the first position of an
					// equal string, so a repeated variant reports its first index.
					if (pn.concat(variant).equals(userDevice)) {
						return variantList.indexOf(variant);
					} else if (pn.contains("WB0") && pn.concat(variant).equals(userDevice.substring(0, userDevice.length() - 2).concat(variant))) {
						return variantList.indexOf(variant);
					}
				}
			}
		}
		// 1000 is the not-found value that each caller compares against.
		return 1000;
	}

	public static LinkedHashMap<String, Vector<String>> getMemRegions(String userDevice, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		// keep only the first whitespace-separated token of the toolchain name
		{
			destToolchain = destToolchain.split("\\s")[0];
		}
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}

		// Maps each region name to [access, start, size, "true"] in document order; when a later
		// region has the same name, it replaces the value but the key keeps its first position.
		LinkedHashMap<String, Vector<String>> memRegion = new LinkedHashMap<String, Vector<String>>();
		String tag = "memory";
		// Only memoryInterface decides the tag here; the toolchain name plays no part in it.
		if (Families.memoryInterface.equals("2")) // ITCM
		{
			tag = "memoryITCM";
		}
		try {
			Families.getXmlDocument(db);
			String userDevice_subFamily = Families.getSubFamily(userDevice);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						// The memories element is located again by absolute XPath on the matched
						// device's full PN and variants texts, so it comes from the first device
						// element in the whole document with exactly those strings. A memories
						// element under the toolchain is preferred over one directly under the
						// device.
						String path2memories = "/project/family/subFamily/device[PN='" + pnNode.getTextContent() + "' and variants='" + variantsNode.getTextContent() + "']/" + destToolchain + "/memories";
						Node memoriesNode = ((NodeList) xPath.compile(path2memories).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
						if (memoriesNode == null) {
							path2memories = "/project/family/subFamily/device[PN='" + pnNode.getTextContent() + "' and variants='" + variantsNode.getTextContent() + "']/" + "memories";
							memoriesNode = ((NodeList) xPath.compile(path2memories).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
						}

						NodeList memoryNodes = ((Element) memoriesNode).getElementsByTagName(tag);
						for (int j = 0; j < memoryNodes.getLength(); j++) {
							Node memoryNode = memoryNodes.item(j);

							// Only memory elements whose direct parent is named memories are
							// taken, so ones nested deeper, for example under a per-core element,
							// are left out.
							if (memoryNode.getParentNode().getNodeName().equals("memories")) {
								String memName = memoryNode.getAttributes().getNamedItem("name").getTextContent();
								String memAccess = memoryNode.getAttributes().getNamedItem("access").getTextContent();
								String memStart = memoryNode.getAttributes().getNamedItem("start").getTextContent();
								String memSize = memoryNode.getAttributes().getNamedItem("size").getTextContent();
								Vector<String> memInfo = new Vector<String>();
								memInfo.add(memAccess);
								memInfo.add(memStart);
								memInfo.add(memSize);
								memInfo.add("true");
								memRegion.put(memName, memInfo);
							}
						}
						// Only the first matching device is read; a sub-family with no match
						// returns an empty map without a warning.
						break;
					}
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return memories regions, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return memories regions, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return memRegion;
	}

	public static LinkedHashMap<String, Vector<String>> getReservedMemRegions(String userDevice, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		// keep only the first whitespace-separated token of the toolchain name
		{
			destToolchain = destToolchain.split("\\s")[0];
		}
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}

		// Same procedure as the three-argument getMemRegions, reading reservedmemories and keeping
		// only its direct children.
		LinkedHashMap<String, Vector<String>> memRegion = new LinkedHashMap<String, Vector<String>>();
		String tag = "memory";
		if (Families.memoryInterface.equals("2")) // ITCM
		{
			tag = "memoryITCM";
		}
		try {
			Families.getXmlDocument(db);
			String userDevice_subFamily = Families.getSubFamily(userDevice);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						String path2memories = "/project/family/subFamily/device[PN='" + pnNode.getTextContent() + "' and variants='" + variantsNode.getTextContent() + "']/" + destToolchain
								+ "/reservedmemories";
						Node memoriesNode = ((NodeList) xPath.compile(path2memories).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
						if (memoriesNode == null) {
							path2memories = "/project/family/subFamily/device[PN='" + pnNode.getTextContent() + "' and variants='" + variantsNode.getTextContent() + "']/" + "reservedmemories";
							memoriesNode = ((NodeList) xPath.compile(path2memories).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
						}

						NodeList memoryNodes = ((Element) memoriesNode).getElementsByTagName(tag);
						for (int j = 0; j < memoryNodes.getLength(); j++) {
							Node memoryNode = memoryNodes.item(j);

							if (memoryNode.getParentNode().getNodeName().equals("reservedmemories")) {
								String memName = memoryNode.getAttributes().getNamedItem("name").getTextContent();
								String memAccess = memoryNode.getAttributes().getNamedItem("access").getTextContent();
								String memStart = memoryNode.getAttributes().getNamedItem("start").getTextContent();
								String memSize = memoryNode.getAttributes().getNamedItem("size").getTextContent();
								Vector<String> memInfo = new Vector<String>();
								memInfo.add(memAccess);
								memInfo.add(memStart);
								memInfo.add(memSize);
								memInfo.add("true");
								memRegion.put(memName, memInfo);
							}
						}
						break;
					}
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return memories regions, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return memories regions, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return memRegion;
	}

	public static LinkedHashMap<String, Vector<String>> getMemRegionsforquickstep(String userDevice, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		// keep only the first whitespace-separated token of the toolchain name
		{
			destToolchain = destToolchain.split("\\s")[0];
		}
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}

		// Same lookup as the three-argument getMemRegions, except each value holds only [access,
		// start, size], without the trailing "true".
		LinkedHashMap<String, Vector<String>> memRegion = new LinkedHashMap<String, Vector<String>>();
		String tag = "memory";
		if (Families.memoryInterface.equals("2")) // ITCM
		{
			tag = "memoryITCM";
		}
		try {
			Families.getXmlDocument(db);
			String userDevice_subFamily = Families.getSubFamily(userDevice);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						String path2memories = "/project/family/subFamily/device[PN='" + pnNode.getTextContent() + "' and variants='" + variantsNode.getTextContent() + "']/" + destToolchain
								+ "/memories";
						Node memoriesNode = ((NodeList) xPath.compile(path2memories).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
						if (memoriesNode == null) {
							path2memories = "/project/family/subFamily/device[PN='" + pnNode.getTextContent() + "' and variants='" + variantsNode.getTextContent() + "']/" + "memories";
							memoriesNode = ((NodeList) xPath.compile(path2memories).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
						}

						NodeList memoryNodes = ((Element) memoriesNode).getElementsByTagName(tag);
						for (int j = 0; j < memoryNodes.getLength(); j++) {
							Node memoryNode = memoryNodes.item(j);

							if (memoryNode.getParentNode().getNodeName().equals("memories")) {
								String memName = memoryNode.getAttributes().getNamedItem("name").getTextContent();
								String memAccess = memoryNode.getAttributes().getNamedItem("access").getTextContent();
								String memStart = memoryNode.getAttributes().getNamedItem("start").getTextContent();
								String memSize = memoryNode.getAttributes().getNamedItem("size").getTextContent();
								Vector<String> memInfo = new Vector<String>();
								memInfo.add(memAccess);
								memInfo.add(memStart);
								memInfo.add(memSize);

								memRegion.put(memName, memInfo);
							}
						}
						break;
					}
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return memories regions, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return memories regions, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return memRegion;
	}

	public static LinkedHashMap<String, Vector<String>> getMemRegions(String userDevice, String context, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		// keep only the first whitespace-separated token of the toolchain name
		{
			destToolchain = destToolchain.split("\\s")[0];
		}
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}
		LinkedHashMap<String, Vector<String>> memRegion = new LinkedHashMap<String, Vector<String>>();
		String tag = "memory";
		// Here memoryITCM is chosen only when the normalized toolchain name itself equals
		// "MemITCM"; memoryInterface is not read.
		if (destToolchain.equals("MemITCM")) // ITCM
		{
			tag = "memoryITCM";
		}

		try {
			Families.getXmlDocument(db);
			String userDevice_subFamily = Families.getSubFamily(userDevice);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						String path2memories = "/project/family/subFamily/device[PN='" + pnNode.getTextContent() + "' and variants='" + variantsNode.getTextContent() + "']/" + destToolchain
								+ "/memories";
						Node memoriesNode = ((NodeList) xPath.compile(path2memories).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
						if (memoriesNode == null) {
							path2memories = "/project/family/subFamily/device[PN='" + pnNode.getTextContent() + "' and variants='" + variantsNode.getTextContent() + "']/" + "memories";
							memoriesNode = ((NodeList) xPath.compile(path2memories).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
						}


						// This lookup also maps contexts containing "M7" to "CM7"; the "M4" test
						// runs first, so a context containing both becomes "CM4".
						if (context.contains("M4")) {
							context = "CM4";
						} else if (context.contains("M7")) {
							context = "CM7";
						} else if (context.contains("CM0+")) {
							context = "CM0PLUS";
						}
						// With a core element, its memory descendants are used; without one, every
						// memory descendant of memories is taken, including those under other core
						// elements, and a later region with the same name overwrites the earlier
						// value.
						Node coreNode = ((Element) memoriesNode).getElementsByTagName(context).item(0);
						NodeList memoryNodes = null;
						if (coreNode != null) {
							memoryNodes = ((Element) coreNode).getElementsByTagName(tag);
						} else {
							memoryNodes = ((Element) memoriesNode).getElementsByTagName(tag);
						}

						for (int j = 0; j < memoryNodes.getLength(); j++) {
							Node memoryNode = memoryNodes.item(j);
							{
								String memName = memoryNode.getAttributes().getNamedItem("name").getTextContent();
								String memAccess = memoryNode.getAttributes().getNamedItem("access").getTextContent();
								String memStart = memoryNode.getAttributes().getNamedItem("start").getTextContent();
								String memSize = memoryNode.getAttributes().getNamedItem("size").getTextContent();
								Vector<String> memInfo = new Vector<String>();
								memInfo.add(memAccess);
								memInfo.add(memStart);
								memInfo.add(memSize);
								memInfo.add("true");
								memRegion.put(memName, memInfo);
							}
						}
						break;
					}
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return memories regions, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return memories regions, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return memRegion;
	}

	public static LinkedHashMap<String, Vector<String>> getReservedMemRegions(String userDevice, String context, String destToolchain, String db)
			throws IOException, XPathExpressionException {
		// keep only the first whitespace-separated token of the toolchain name
		{
			destToolchain = destToolchain.split("\\s")[0];
		}
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}
		// Same as the four-argument getMemRegions but over reservedmemories and without the "M7"
		// mapping, so an "M7" context is looked up under its own text.
		LinkedHashMap<String, Vector<String>> memRegion = new LinkedHashMap<String, Vector<String>>();
		String tag = "memory";
		if (destToolchain.equals("MemITCM")) // ITCM
		{
			tag = "memoryITCM";
		}

		try {
			Families.getXmlDocument(db);
			String userDevice_subFamily = Families.getSubFamily(userDevice);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				NodeList devicesNodes = ((Element) subFamilyNode).getElementsByTagName("device");
				for (int i = 0; i < devicesNodes.getLength(); i++) {
					Node deviceNode = devicesNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						String path2memories = "/project/family/subFamily/device[PN='" + pnNode.getTextContent() + "' and variants='" + variantsNode.getTextContent() + "']/" + destToolchain
								+ "/reservedmemories";
						Node memoriesNode = ((NodeList) xPath.compile(path2memories).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
						if (memoriesNode == null) {
							path2memories = "/project/family/subFamily/device[PN='" + pnNode.getTextContent() + "' and variants='" + variantsNode.getTextContent() + "']/" + "reservedmemories";
							memoriesNode = ((NodeList) xPath.compile(path2memories).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
						}


						if (context.contains("M4")) {
							context = "CM4";
						} else if (context.contains("CM0+")) {
							context = "CM0PLUS";
						}
						Node coreNode = ((Element) memoriesNode).getElementsByTagName(context).item(0);
						NodeList memoryNodes = null;
						if (coreNode != null) {
							memoryNodes = ((Element) coreNode).getElementsByTagName(tag);
						} else {
							memoryNodes = ((Element) memoriesNode).getElementsByTagName(tag);
						}

						for (int j = 0; j < memoryNodes.getLength(); j++) {
							Node memoryNode = memoryNodes.item(j);
							{
								String memName = memoryNode.getAttributes().getNamedItem("name").getTextContent();
								String memAccess = memoryNode.getAttributes().getNamedItem("access").getTextContent();
								String memStart = memoryNode.getAttributes().getNamedItem("start").getTextContent();
								String memSize = memoryNode.getAttributes().getNamedItem("size").getTextContent();
								Vector<String> memInfo = new Vector<String>();
								memInfo.add(memAccess);
								memInfo.add(memStart);
								memInfo.add(memSize);
								memInfo.add("true");
								memRegion.put(memName, memInfo);
							}
						}
						break;
					}
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return memories regions, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return memories regions, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return memRegion;
	}

	public static String getFlashAlgo(String userDevice, String destToolchain, String db, double toolchainVersion)
			throws IOException, XPathExpressionException {
		// Returns "" for a null or empty device but null when no device matches or the matched
		// toolchain element lacks the tag. The device search spans the whole family element found
		// via getFamily, not one sub-family.
		if (userDevice == null || userDevice.isEmpty()) {
			return "";
		}
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}

		String userFamily = Families.getFamily(userDevice);
		String flashAlgo = null;
		String tag = "flash";
		// Below 5.0 the tag is "flash"; from 5.0 it is "flashv5", or "flashITCM" when
		// destToolchain is "flashITCM". So version 4.9 reads flash and 5.0 reads flashv5.
		if (toolchainVersion >= 5.0) {
			tag = "flashv5";
			if (destToolchain.equals("flashITCM")) {
				tag = "flashITCM";
			}
		}
		try {
			Families.getXmlDocument(db);
			String path2Family = "/project/family[@name='" + userFamily + "']";
			Node familyNode = ((NodeList) xPath.compile(path2Family).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (familyNode != null) {
				NodeList deviceNodes = ((Element) familyNode).getElementsByTagName("device");
				for (int i = 0; i < deviceNodes.getLength(); i++) {
					Node deviceNode = deviceNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						Node toolchainNode = ((Element) deviceNode).getElementsByTagName(destToolchain).item(0);
						// The search stops at the first matching device even when its toolchain
						// element has no flash tag, leaving null.
						if (((Element) toolchainNode).getElementsByTagName(tag).getLength() > 0) // if the flash tag
						// is available on the
						// toolchain node
						{
							Node flashNode = ((Element) toolchainNode).getElementsByTagName(tag).item(0);
							flashAlgo = flashNode.getTextContent();
						} else {
							flashAlgo = null;
						}
						break;
					}
				}
			} else {
				// Recorded only when the family element is missing; a family without a matching
				// device returns null silently.
				if (!Families.result.getWarnings().contains("Unable to return flash algo, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return flash algo, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return flashAlgo;
	}

	public static String getFlashAlgo(String userDevice, String cpuCore, String destToolchain, String db, double toolchainVersion)
			throws IOException, XPathExpressionException {
		if (userDevice == null || userDevice.isEmpty()) {
			return "";
		}
		if (destToolchain.toUpperCase().equals("MAKEFILE") || destToolchain.toUpperCase().equals("CMAKE") || destToolchain.toUpperCase().equals("STM32CUBEIDE")) {
			destToolchain = "SW4STM32";
		}

		String userFamily = Families.getFamily(userDevice);
		String flashAlgo = null;
		String tag = "flash";
		if (toolchainVersion >= 5.0) {
			tag = "flashv5";
			if (destToolchain.equals("flashITCM")) {
				tag = "flashITCM";
			}
		}

		try {
			Families.getXmlDocument(db);
			String path2Family = "/project/family[@name='" + userFamily + "']";
			Node familyNode = ((NodeList) xPath.compile(path2Family).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (familyNode != null) {
				NodeList deviceNodes = ((Element) familyNode).getElementsByTagName("device");
				for (int i = 0; i < deviceNodes.getLength(); i++) {
					Node deviceNode = deviceNodes.item(i);
					Node pnNode = ((Element) deviceNode).getElementsByTagName("PN").item(0);
					Node variantsNode = ((Element) deviceNode).getElementsByTagName("variants").item(0);
					int foundPN = Families.foundDevice(pnNode.getTextContent(), variantsNode.getTextContent(), userDevice);
					if (foundPN != 1000) {
						Node toolchainNode = ((Element) deviceNode).getElementsByTagName(destToolchain).item(0);

						// Core names map as in the linker lookups; if the toolchain element has a
						// child named after the core the tag comes from inside it, otherwise from
						// the first tag anywhere below the toolchain element in document order.
						if (cpuCore.contains("M4"))
						{
							cpuCore = "CM4";
						} else if (cpuCore.contains("CM0+")) {
							cpuCore = "CM0PLUS";
						}
						Node coreNode = ((Element) toolchainNode).getElementsByTagName(cpuCore).item(0);

						Node flashNode = null;
						if (coreNode != null) {
							flashNode = ((Element) coreNode).getElementsByTagName(tag).item(0);
						} else {
							flashNode = ((Element) toolchainNode).getElementsByTagName(tag).item(0);
						}
						if (flashNode != null) {
							flashAlgo = flashNode.getTextContent();
						} else {
							flashAlgo = null;
						}
						break;
					}
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return flash algo, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return flash algo, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return flashAlgo;
	}

	public static String getTplVerFromSrc(String src, String toolchain) {
		String ret = "1.0";

		return ret;
	}


	public static String getFPU(String userDevice, String cpuCore, String db)
			throws XPathExpressionException {
		// Tries the per-core FPU entry, the element named after the core under the sub-family's
		// FPU element, when cpuCore is given, then the sub-family's fpu attribute, and otherwise
		// returns "None". A missing sub-family adds a warning and also yields "None".
		String fpu = "None";
		String userDevice_subFamily = Families.getSubFamily(userDevice);
		try {
			Families.getXmlDocument(db);
			String path2FPU = null;
			Node fpuNode = null;
			if (cpuCore != null) {
				if (cpuCore.contains("M4"))
				{
					// "M0+" is matched without the leading "C", so "M0+" and "CM0+" both map to
					// "CM0PLUS"; "M4" is tested first.
					cpuCore = "CM4";
				} else if (cpuCore.contains("M0+")) {
					cpuCore = "CM0PLUS";
				}
				path2FPU = "/project/family/subFamily[@name='" + userDevice_subFamily + "']/FPU/" + cpuCore;
				fpuNode = ((NodeList) xPath.compile(path2FPU).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
				if (fpuNode != null) {
					return fpuNode.getTextContent();
				}
			}

			// fall back to the fpu attribute of the subFamily node
			path2FPU = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2FPU).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				if (subFamilyNode.getAttributes().getNamedItem("fpu") != null) {
					return subFamilyNode.getAttributes().getNamedItem("fpu").getTextContent();
				} else {
					fpu = "None";
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return FPU value, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return FPU value, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return fpu;
	}

	public static String getFPU(String userDevice, String db)
			throws XPathExpressionException {
		// Same as the core-aware getFPU without the per-core step: the sub-family's fpu attribute,
		// or "None".
		String fpu = "None";
		String userDevice_subFamily = Families.getSubFamily(userDevice);
		try {
			Families.getXmlDocument(db);
			String path2SubFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2SubFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				if (subFamilyNode.getAttributes().getNamedItem("fpu") != null) {
					return subFamilyNode.getAttributes().getNamedItem("fpu").getTextContent();
				} else {
					fpu = "None";
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return FPU value, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return FPU value, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return fpu;
	}

	public static String getClock(String userDevice, String db) throws XPathExpressionException {
		// Returns the sub-family's clock attribute, or null when the attribute or the sub-family
		// is missing; only a missing sub-family adds a warning.
		String clock = null;
		String userDevice_subFamily = Families.getSubFamily(userDevice);
		try {
			Families.getXmlDocument(db);
			String path2subFamily = "/project/family/subFamily[@name='" + userDevice_subFamily + "']";
			Node subFamilyNode = ((NodeList) xPath.compile(path2subFamily).evaluate(xmlDocument, XPathConstants.NODESET)).item(0);
			if (subFamilyNode != null) {
				if (subFamilyNode.getAttributes().getNamedItem("clock") != null) {
					return subFamilyNode.getAttributes().getNamedItem("clock").getTextContent();
				} else {
					clock = null;
				}
			} else {
				if (!Families.result.getWarnings().contains("Unable to return clock, the specified device " + userDevice + " is not supported")) {
					Families.result.AddWarning("Unable to return clock, the specified device " + userDevice + " is not supported");
				}
			}
		} catch (SAXException e) {
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		}
		return clock;
	}

	public static String getDeviceBoard(String config) {
		// When mxboard holds entries, the board comes from it alone, keyed by config, and is null
		// for an unknown key; board is used only when mxboard is null or empty.
		if (mxboard == null || mxboard.isEmpty()) {
			return Families.board;
		} else {
			return mxboard.get(config);
		}
	}

	public static String getDeviceByToolName(String PN, String toolchain) {
		// Picks one entry of a six-part comma-separated PN string by toolchain: EWARM 0, MDK-ARM
		// 1, TrueSTUDIO 2, RIDE 3, TASKING 4, SW4STM32 and the names mapped to it 5. Any other
		// part count or toolchain gives null; "a,b,c,d,e,f" with "RIDE" gives "d".
		if (toolchain.toUpperCase().equals("MAKEFILE") || toolchain.toUpperCase().equals("CMAKE") || toolchain.toUpperCase().equals("STM32CUBEIDE")) {
			toolchain = "SW4STM32";
		}
		if (toolchain.equals("MDK-ARM"))
		{
			// "MDK-ARM" becomes "MDK_ARM" to meet the case label; getAllMcuByToolchain passes
			// either spelling, and both reach index 1.
			toolchain = toolchain.replace('-', '_'); // replace - with _
		}
		String[] parts = PN.split(",");
		if (parts.length == 6) {
			switch (toolchain) {
			case "EWARM": // IAR
				return parts[0];
			case "MDK_ARM": // "Keil MDK-ARM version 5" :
				return parts[1];
			case "TrueSTUDIO":
				return parts[2];
			case "RIDE":
				return parts[3];
			case "TASKING":
				return parts[4];
			case "SW4STM32": // "System Workbench for STM32" :
				return parts[5];
			}
		}
		return null;
	}

	public static Map<String, Map<String, Vector<String>>> getAllMcuByToolchain(String toolchain, String db) {
		// Builds family name, then sub-family name, then a list of device names for one toolchain
		// from the cached document. For MDK_ARM and SW4STM32 each variant is appended to the name,
		// EWARM and TrueSTUDIO list the bare name once per device, and other toolchains leave each
		// list empty. Any exception is printed and the partly built map is returned.
		Map<String, Map<String, Vector<String>>> mcuList = new HashMap<String, Map<String, Vector<String>>>();

		// PN, variants and var live outside the loops, so a device element lacking PN or variants
		// reuses the previous device's values.
		String PN = null;
		String variants = null;
		Vector<String> var = null;
		try {
			Families.getXmlDocument(db);
			NodeList nFamilyList = Families.xmlDocument.getElementsByTagName("family");
			for (int j = 0; j < nFamilyList.getLength(); j++) {
				Node familyNode = nFamilyList.item(j);
				String familyName = familyNode.getAttributes().getNamedItem("name").getNodeValue();
				Map<String, Vector<String>> subFamilies = new HashMap<String, Vector<String>>();

				Element eFamilyElement = (Element) familyNode;
				NodeList nList = eFamilyElement.getElementsByTagName("subFamily");
				for (int i = 0; i < nList.getLength(); i++) {
					Node subFamilyNode = nList.item(i);
					String subFamilyName = subFamilyNode.getAttributes().getNamedItem("name").getNodeValue();
					Vector<String> devices = new Vector<String>();

					Element eSubFamilyElement = (Element) subFamilyNode;
					NodeList nDevList = eSubFamilyElement.getElementsByTagName("device");
					for (int l = 0; l < nDevList.getLength(); l++) {
						Node deviceNode = nDevList.item(l);
						if (deviceNode.getNodeType() == Node.ELEMENT_NODE) {
							Element eElement = (Element) deviceNode;
							if (eElement.getElementsByTagName("PN").getLength() != 0) {
								PN = eElement.getElementsByTagName("PN").item(0).getTextContent();
							}
							if (eElement.getElementsByTagName("variants").getLength() != 0) {
								variants = eElement.getElementsByTagName("variants").item(0).getTextContent();
								var = new Vector<String>(Arrays.asList(variants.split(",")));
							}
						}

						String device = Families.getDeviceByToolName(PN, toolchain);
						// The toolchain variable is rewritten for the rest of the loops, so the
						// first device is looked up with "MDK-ARM" and later ones with "MDK_ARM".
						if (toolchain.equals("MDK-ARM")) {
							toolchain = "MDK_ARM";
						}
						switch (toolchain) {
						case "MDK_ARM":
						case "SW4STM32":
							// With name "N" and variants "Tx,Hx" the list gets "NTx" and "NHx".
							for (String v : var) {
								devices.add(device + v);
							}
							break;
						case "EWARM":
						case "TrueSTUDIO":
							devices.add(device);
							break;
						default:
							break;
						}
					}
					// A sub-family name seen twice within a family keeps only the device list
					// built last.
					subFamilies.put(subFamilyName, devices);
				}
				mcuList.put(familyName, subFamilies);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mcuList;
	}

	public static String getFamily(String deviceName) {
		// The family is a prefix of the name: 8 characters when it contains STM32MP, STM32WBA,
		// STM32WB0 or STM32WL33 and is longer than 8, else 7 characters when longer than 7, with
		// "STM32GB" mapped to "STM32G4". "STM32F407VGTx" gives "STM32F4" and "STM32WBA52CGUx"
		// gives "STM32WBA"; null, "null" and names of 7 characters or fewer give "".
		if (deviceName != null && !deviceName.equals("null") && !deviceName.isEmpty()) {
			if ((deviceName.contains("STM32MP") || deviceName.contains("STM32WBA") || deviceName.contains("STM32WB0") || deviceName.contains("STM32WL33")) && deviceName.length() > 8) {
				return deviceName.substring(0, 8);
			}
			if (deviceName.length() > 7) {
				String f = deviceName.substring(0, 7);
				if (f.equals("STM32GB")) {
					return "STM32G4";
				}
				return f;
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	public static String getSubFamily(String deviceName) {
		// The sub-family is the first 10 characters for names containing STM32MP or STM32WBA,
		// otherwise the first 9, when the name is longer than 9; shorter names are returned whole.
		// "STM32F407VGTx" gives "STM32F407". A null name throws, so callers must pass a non-null
		// device.
		if (deviceName.length() > 9) {
			if (deviceName.contains("STM32MP") || deviceName.contains("STM32WBA")) {
				return deviceName.substring(0, 10);
			} else {
				return deviceName.substring(0, 9);
			}
		} else {
			return deviceName;
		}
	}
}
