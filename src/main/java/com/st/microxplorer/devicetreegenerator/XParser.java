/*
 * Decides whether a condition expression is true or false while a device tree is built. On the
 * main path, resolveCondition first rewrites each $contains{...} instruction to 1 or 0 by checking
 * a context's assigned list in the data model. It then replaces every $-prefixed variable path
 * with the string the data model holds for it, and hands the text to a math parser whose nonzero
 * result means true. setDataModel must succeed before resolveCondition is called, while
 * resolveConditionNoDM works only while no model is set. The fast path ignores the data model: it
 * substitutes the device tokens $mxDeviceInstance, $mxDeviceInstance_minus1, $mxDeviceName and
 * $IpInstance from a Device, then asks the Mcu's parser to check the text against the device's IP.
 */
package com.st.microxplorer.devicetreegenerator;

import com.bestcode.mathparser.IMathParser;
import com.bestcode.mathparser.IVariableResolver;
import com.bestcode.mathparser.MathParserImpl;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mpu.Device;
import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XParser implements IXParser {

	private static final Logger log = LogManager.getLogger(XParser.class.getName());

	/**
	 * Stays null until setDataModel accepts a ready model; resolveCondition requires it set and
	 * resolveConditionNoDM requires it null.
	 */
	IXParserDM dataModel = null;

	private class XMathParser extends MathParserImpl {
	};

	private XMathParser mathParser = new XMathParser();

	/**
	 * Returns 0.0 for every variable name the math parser asks about, so an identifier left in the
	 * text after substitution counts as zero.
	 */
	private class UnknownVariable implements IVariableResolver {
		@Override
		public double getValue(IMathParser pParser, String pVarName) {
			return 0.0;
		}
	}

	/**
	 * Holds the same object as mathParser (assigned in the constructor), so the resolver installed
	 * on mathParser also serves expression evaluation here.
	 */
	private XMathParser logicalParser;

	/**
	 * Text put in place of a $contains instruction; the math parser then reads it as a number.
	 */
	private static final String LOGICPARSER_EXP_FALSE = "0";
	private static final String LOGICPARSER_EXP_TRUE = "1";

	/**
	 * Taken from the Mcu and used only by fastResolveCondition.
	 */
	private LogicalParser legacyLogicalParser = null;

	/**
	 * Prefix that marks reserved identifiers; both variable regexes accept '#' so that such names
	 * can appear in a path.
	 */
	private static final String SYNTAXELMT_NONMX = "#";

	public static enum XParserReservedDeviceEnum {
		/**
		 * The id evaluates to "#MX"; it is the first node of the context path that $contains looks
		 * up.
		 */
		MX(SYNTAXELMT_NONMX + "MX");

		private final String id;

		private XParserReservedDeviceEnum(String pId) {
			this.id = pId;
		}

		public String id() {
			return this.id;
		}
	}

	public static enum XParserReservedDeviceNodeEnum {
		CONTEXTS("Contexts"), CONTEXTSLIST("ContextsList"), ASSIGNABLEIPSLIST("AssignableIpsList"),
		ASSIGNEDIPSLIST("AssignedIpsList"),
		ENABLEDASSIGNEDIPSLIST("EnabledAssignedIpsList");

		private final String id;

		private XParserReservedDeviceNodeEnum(String pId) {
			this.id = pId;
		}

		public String id() {
			return this.id;
		}
	}

	public static enum XParserReservedNodeEnum {
		DMACONTROLLERSLIST(SYNTAXELMT_NONMX + "DmaControllersList"), DMA(SYNTAXELMT_NONMX + "Dma"),
		MDMA(SYNTAXELMT_NONMX + "Mdma"), REQUESTSLIST(SYNTAXELMT_NONMX + "RequestsList"),
		STATUS(SYNTAXELMT_NONMX + "Status");

		private final String id;

		private XParserReservedNodeEnum(String pId) {
			this.id = pId;
		}

		public String id() {
			return this.id;
		}
	}

	public static enum XParserReservedParamValueEnum {
		ENABLED("Enabled"), DISABLED("Disabled");

		private final String id;

		private XParserReservedParamValueEnum(String pId) {
			this.id = pId;
		}

		public String id() {
			return this.id;
		}
	}

	public XParser(Mcu pMcu) {
		logicalParser = mathParser;
		mathParser.setVariableResolver(new UnknownVariable());

		// pMcu must be non-null, since its parser is fetched right away.
		legacyLogicalParser = pMcu.getParser();
	}

	@Override
	public void setDataModel(IXParserDM pDataModel) throws DTException {
		// A model whose devices are not ready is refused with an exception, and any model set
		// earlier stays in place.
		if (pDataModel.isDevicesDmReady()) {
			dataModel = pDataModel;
		} else {
			throw new DTException("data model not ready for parser");
		}
	}

	///
	// main part
	///

	public boolean resolveCondition(String pExpression, String pDefaultDeviceName) throws DTException {
		boolean res;
		String newExpression = null;

		if (dataModel != null) {
			res = false;
			if (pExpression != null) {
				log.trace("expression= " + pExpression);

				if (!pExpression.isEmpty()) {
					// Instructions are resolved before variables, because the "$contains" word and
					// the "$#MX:..." path inside an instruction would otherwise be matched as
					// variables and looked up in the data model.
					newExpression = resolveInstructions(pExpression);
					log.trace("instructions solved - newExpression= " + newExpression);

					newExpression = resolveVariables(newExpression, pDefaultDeviceName);
					log.trace("variables solved - newExpression= " + newExpression);

					logicalParser.setExpression(newExpression);
					try {
						// Any failure inside the math parser is rethrown as a DTException.
						res = !(logicalParser.getValue() == 0.0);
					} catch (Exception e) {
						throw new DTException("wrong expression - newExpression" + newExpression);
					}
				} else {
					res = true;
				}
			} else {
				throw new DTException("null expression");
			}
		} else {
			throw new DTException("Data Model does not exist - cannot resolve expression= " + pExpression);
		}
		return res;
	}

	private static final String INST_CONTAINS_STR = "$contains";
	/**
	 * Matches text such as "$contains{ $#MX:Contexts:ContextsList[ ctx ]:AssignedIpsList , dev }",
	 * with group 1 capturing the context name and group 2 the device name; whitespace is allowed
	 * around the brackets, the comma and the braces.
	 */
	private static final String INST_CONTAINS_PATT_STR = "\\" + INST_CONTAINS_STR + "\\{\\s*" + "\\$" + XParserReservedDeviceEnum.MX.id() + ":" + XParserReservedDeviceNodeEnum.CONTEXTS.id() + ":"
			+ XParserReservedDeviceNodeEnum.CONTEXTSLIST.id() + "\\[\\s*(\\w+)\\s*\\]:" + XParserReservedDeviceNodeEnum.ASSIGNEDIPSLIST.id() + "\\s*,\\s*" + "(\\w+)" + "\\s*\\}";
	private static final Pattern INST_CONTAINS_PATT = Pattern.compile(INST_CONTAINS_PATT_STR);

	/**
	 * A variable is "$" followed by word characters, colons and '#', so it ends at the first
	 * space, operator or parenthesis.
	 */
	private static final String VARS_RESOLUTION_STR = "\\$([\\w:#]+)";
	private static final Pattern VARS_RESOLUTION_PATT = Pattern.compile(VARS_RESOLUTION_STR);

	private String resolveInstructions(String pExpression) throws DTException {
		// Text that contains "$contains" but does not fit the pattern is copied unchanged by
		// appendTail.
		if (pExpression.contains(INST_CONTAINS_STR)) {
			// replace each $contains{...} instruction by 1 or 0
			Matcher matcher = INST_CONTAINS_PATT.matcher(pExpression);

			StringBuffer replacedItemsSb = new StringBuffer();

			while (matcher.find()) {
				if ((matcher.group(1) != null) && (matcher.group(2) != null) && (!matcher.group(1).isEmpty()) && !(matcher.group(2).isEmpty())) {
					log.trace("Instruction found -  - expression= " + pExpression + " - Context= " + matcher.group(1) + " - Device= " + matcher.group(2));
					// Looks up the path [#MX, Contexts, ContextsList, <context>, AssignedIpsList];
					// the result must be a List of names, or else an exception is thrown.
					Object obj = dataModel
							.getDeviceParameter(new ArrayList<String>(Arrays.asList(XParserReservedDeviceEnum.MX.id(), XParserReservedDeviceNodeEnum.CONTEXTS.id(),
									XParserReservedDeviceNodeEnum.CONTEXTSLIST.id(), matcher.group(1), XParserReservedDeviceNodeEnum.ASSIGNEDIPSLIST.id())));
					if (obj != null) {
						if (obj instanceof List<?>) {
							String instResExpression = LOGICPARSER_EXP_FALSE;
							@SuppressWarnings("unchecked")
							List<String> tmpObj = (List<String>) obj;
							if (tmpObj.contains(matcher.group(2))) {
								instResExpression = LOGICPARSER_EXP_TRUE;
							}
							// "1" and "0" contain no '$' or backslash, so appendReplacement
							// inserts them literally.
							matcher.appendReplacement(replacedItemsSb, instResExpression);
						} else {
							throw new DTException("wrong object type got from data model - expression= " + pExpression);
						}
					} else {
						throw new DTException("contexts lists not existing - expression= " + pExpression);
					}
				} else {
					throw new DTException("empty variable identifier");
				}
			}

			matcher.appendTail(replacedItemsSb);
			return replacedItemsSb.toString();
		} else {
			return pExpression;
		}
	}

	/**
	 * Each ":name" segment becomes one node of the lookup path; for example ":uart4:#Status"
	 * yields [uart4, #Status].
	 */
	private static final String VAR_RESOLUTION_STR = ":([\\w#]+)";
	private static final Pattern VAR_RESOLUTION_PATT = Pattern.compile(VAR_RESOLUTION_STR);

	private String resolveVariables(String pExpression, String pDefaultDeviceName) throws DTException {
		String newExpression = null;

		Matcher matcher = VARS_RESOLUTION_PATT.matcher(pExpression);

		int count = 0;

		Object varValue = null;

		StringBuffer replacedItemsSb = new StringBuffer();
		while (matcher.find()) {
			String varExpression = matcher.group(1);
			if ((varExpression != null) && (!varExpression.isEmpty())) {
				// A leading colon means the path omits the device name. For example, "$:#Status"
				// with default device "uart4" becomes ":uart4:#Status", the same path that
				// "$uart4:#Status" produces.
				if (varExpression.startsWith(":")) {
					if ((pDefaultDeviceName == null) || (pDefaultDeviceName.isEmpty())) {
						throw new DTException("undefined default device while expression defines one");
					} else {
						varExpression = (':') + pDefaultDeviceName.concat(varExpression);
					}
				} else {
					varExpression = ":" + varExpression;
				}
				varValue = resolveVariable(varExpression);
				if (varValue instanceof String) {
					// The value serves as an appendReplacement string, in which '$' and '\' have
					// special meaning.
					matcher.appendReplacement(replacedItemsSb, (String) varValue);
					log.trace("variable value found - varValue= " + (String) varValue + " - varExpression= " + varExpression + " - expression= " + pExpression);
				} else {
					// resolveVariable never returns null, so varValue is non-null here; any
					// non-String value, such as a list, stops resolution.
					throw new DTException("unexpected var value type - type= " + varValue.getClass() + " - expression= " + pExpression + " - varNber= " + count);
				}
				count++;
			} else {
				throw new DTException("malformed variable - expression= " + pExpression + " - varNber= " + count);
			}
		}

		// An expression with no "$" variable, such as one made only of resolved $contains results,
		// is kept as it is.
		if (count > 0) {
			// appendTail copies the text after the last variable, for example " == 1" in
			// "$uart4:#Status == 1".
			matcher.appendTail(replacedItemsSb);
			newExpression = replacedItemsSb.toString();
			if ((newExpression == null) || (newExpression.isEmpty())) {
				throw new DTException("empty final expression - newExpression" + newExpression + " - entry expression= " + pExpression);
			}
		} else {
			newExpression = pExpression;
		}
		return newExpression;
	}

	private Object resolveVariable(String pVarExpression) throws DTException {
		Object resObj = null;

		Matcher matcher = VAR_RESOLUTION_PATT.matcher(pVarExpression);
		int count = 0;

		String varNode = null;

		List<String> varPathAsList = new ArrayList<String>();

		while (matcher.find()) {
			varNode = matcher.group(1);
			if ((varNode != null) && (!varNode.isEmpty())) {
				log.trace("variable found - variable node= " + varNode + " - expression= " + pVarExpression);
				varPathAsList.add(varNode);
			} else {
				throw new DTException("malformed node - expression= " + pVarExpression + " - nodeNber= " + count);
			}
			count++;
		}

		if (!varPathAsList.isEmpty()) {
			// Throws when the data model has no value at this path, so the caller always receives
			// a non-null object.
			resObj = dataModel.getDeviceParameter(varPathAsList);
			if (resObj == null) {
				throw new DTException("var not found - expression= " + pVarExpression);
			}
		} else {
			throw new DTException("empty var path - expression= " + pVarExpression);
		}

		return resObj;
	}

	@Override
	public boolean resolveConditionNoDM(String pExpression) throws DTException {
		boolean res;
		if (dataModel == null) {
			res = false;
			if (pExpression != null) {
				log.trace("expression= " + pExpression);

				if (!pExpression.isEmpty()) {

					logicalParser.setExpression(pExpression);
					try {
						res = !(logicalParser.getValue() == 0.0);
					} catch (Exception e) {
						throw new DTException("wrong expression - pExpression" + pExpression);
					}
				} else {
					res = true;
				}
			} else {
				throw new DTException("null expression");
			}
		} else {
			throw new DTException("Data Model exist - cannot resolve expression= " + pExpression);
		}
		return res;
	}

	///
	// fast part
	///

	@Override
	public boolean fastResolveCondition(String pExpression, Device pDevice) throws DTException {
		boolean res;
		// chk expression
		if (pExpression != null) {
			res = false;
			if (!pExpression.isEmpty()) {
				String ipParserExpression = pExpression;
				if (pDevice != null) {
					IP defaultIp = null;
					String defaultIpInstanceMode = null;
					if (pDevice.getDataModel() != null) {
						if (pDevice.getDataModelType() == Device.DeviceDMTypeEnum.mxIP) {
							defaultIp = (IP) pDevice.getDataModel();
							if ((defaultIp != null)) {
								ipParserExpression = fastResolveVariables(ipParserExpression, pDevice);

								// Clears the shared Mcu parser's cache before each check.
								legacyLogicalParser.clearCache();
								res = legacyLogicalParser.checkCondition(ipParserExpression, defaultIp, defaultIpInstanceMode);
							} else {
								throw new DTException("undefined Data Model - deviceName=" + pDevice.getName() + " - pExpression=" + pExpression);
							}
						} else {
							throw new DTException("unsupported data model");
						}
					} else {
						throw new DTException("device w no data model");
					}
				} else {
					throw new DTException("null Device - expression=" + ipParserExpression);
				}
			} else {
				// An empty expression counts as true even when pDevice is null, because the device
				// is checked only for non-empty text.
				res = true;
			}
		} else {
			throw new DTException("null or empty expression");
		}
		return res;
	}

	@Override
	public String fastResolveVariables(String pExpression, Device pDevice) throws DTException {
		return resolveReservedVariables(pExpression, pDevice);
	}

	/**
	 * Text without any '$' comes back unchanged, and then pDevice may even be null.
	 */
	private String resolveReservedVariables(String pExpression, Device pDevice) throws DTException {
		String newExpression = pExpression;

		if (newExpression.contains("$")) {
			if (pDevice != null) {
				// Must run before the $mxDeviceInstance replacement, since that token is a prefix
				// of this one: with instance "3" this gives "2", whereas the reverse order would
				// leave "3_minus1". Instance "0" throws, and a non-numeric instance number makes
				// parseInt throw NumberFormatException.
				if (newExpression.contains("$mxDeviceInstance_minus1")) {
					int deviceInstanceNber = Integer.parseInt(pDevice.getInstanceNber());
					String strMxDeviceInstanceMinus1 = null;
					if (deviceInstanceNber > 0) {

						strMxDeviceInstanceMinus1 = Integer.toString(deviceInstanceNber - 1);
						newExpression = newExpression.replace("$mxDeviceInstance_minus1", strMxDeviceInstanceMinus1);
					} else {
						throw new DTException("trying to reach mxDeviceInstance_minus1 on deviceInstance=0 - device=" + pDevice.getName());
					}
				}

				if (newExpression.contains("$mxDeviceInstance")) {
					if (pDevice.getInstanceNber() != null) {
						newExpression = newExpression.replace("$mxDeviceInstance", pDevice.getInstanceNber());
					} else {
						throw new DTException("trying to replace w null mxDeviceInstance");
					}
				}

				// Replaced whenever the text has a '$', without checking whether the token is
				// present.
				newExpression = newExpression.replace("$mxDeviceName", pDevice.getName());

				if (newExpression.contains("$IpInstance")) {
					if (pDevice.getDataModelType() == Device.DeviceDMTypeEnum.mxIP) {
						// The cast requires an mxIP data model; any other type throws instead.
						newExpression = newExpression.replace("$IpInstance", ((IP) pDevice.getDataModel()).getInstanceName());
					} else {
						throw new DTException("trying to replace $IpInstance from non-IP DM");
					}
				}
			} else {
				throw new DTException("null Device - expression=" + newExpression);
			}
		}

		return newExpression;
	}

}
