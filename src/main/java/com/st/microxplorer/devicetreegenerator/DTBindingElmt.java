/*
 * Turns a tree of binding-file elements into a tree of DTBindedDtsElmtDM output elements for one
 * device. bind() is the entry point: it checks that the root is a BINDING with a non-empty
 * firmware name, then binds each child. bindElmt first evaluates the element's condition through
 * the parser. It then creates or updates an output element according to the element type, attaches
 * it under the current output parent, and recurses into its own children. The DTBindInfoDM passed
 * down every call is shared state: it holds the device, the node definitions and the pin-control
 * entries, which are removed as they are consumed.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtdatamodels.DTDtsElmtDM;
import com.st.microxplorer.dtdatamodels.DTElmtDM;
import com.st.microxplorer.dtdatamodels.DTElmtTypeEnumDM;
import com.st.microxplorer.dtdatamodels.DTNodeDef;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

//This class contains the dt Elmt read from a binding file.
public class DTBindingElmt extends DTDtsElmtDM {
	private final static Logger log = LogManager.getLogger(DTBindingElmt.class.getName());

	/**
	 * Used by the PINCTRL case together with nodePinctrl: a missing pin control is an error only
	 * when the element name is literally "rcc.*" and its parent's name is not this value.
	 */
	private final static String nodeParent = "st,rcc";
	/**
	 * Compared with equals, not used as a regex, so only an element named exactly "rcc.*" triggers
	 * the check.
	 */
	private final static String nodePinctrl = "rcc.*";

	private String bindingPath = null;
	/**
	 * Resolves conditions and node-definition variables; left null by the no-argument constructor.
	 */
	private IXParser parser = null;
	/**
	 * Null or empty means the element is bound without evaluating anything.
	 */
	private String condition = null;

	public DTBindingElmt() {
	}

	public DTBindingElmt(DTElmtTypeEnumDM pType, IXParser pParser) {
		super(pType);
		this.parser = pParser;
	}

	public void setBindingPath(String pBindingPath) {
		this.bindingPath = pBindingPath;
	}

	public String getBindingPath() {
		return this.bindingPath;
	}

	public void setCondition(String pCondition) {
		this.condition = pCondition;
	}

	/**
	 * The device is stored in pBindInfo before any child is visited, because bindElmt reads it
	 * from there. Top-level children get no output parent and level 0, and only the non-null
	 * results they return are collected.
	 */
	public List<DTBindedDtsElmtDM> bind(Device pDevice, DTBindInfoDM pBindInfo) throws DTException {

		pBindInfo.setDevice(pDevice);
		List<DTBindedDtsElmtDM> outElmtsList = new ArrayList<DTBindedDtsElmtDM>();

		if ((this.type == DTElmtTypeEnumDM.BINDING) && (pBindInfo.getfwName() != null)
				&& (!pBindInfo.getfwName().isEmpty())) {
			DTBindedDtsElmtDM outElmt;

			for (DTElmtDM subInElmt : this.elmtsList) {
				outElmt = ((DTBindingElmt) subInElmt).bindElmt(pBindInfo, null, 0);
				if (outElmt != null) {
					outElmtsList.add(outElmt);
				}
			}

		} else {
			throw new DTException("bind process aborted: wrong parameters");
		}

		return outElmtsList;
	}

	/**
	 * Returns the output element created here (the parent itself for BIND). Returns null when the
	 * condition is false or when the type only modifies the parent.
	 */
	private DTBindedDtsElmtDM bindElmt(DTBindInfoDM pBindInfo, DTBindedDtsElmtDM pOutElmtParent, int level)
			throws DTException {
		DTBindedDtsElmtDM newOutElmt = null;
		String bindedHwName = pBindInfo.getBindedHwName();
		boolean condition = true;
		Device device = pBindInfo.getDevice();
		List<DTElmtDM> pinCtrlBindingInfosList;

		// A parser failure is logged with the element and hardware names and rethrown, which
		// aborts the whole bind.
		if ((this.condition != null) && (!this.condition.isEmpty())) {
			try {
				condition = this.parser.fastResolveCondition(this.condition, device);
			} catch (DTException e) {
				log.error("parser error - elmtName" + getName() + " - device=" + bindedHwName + " - error= "
						+ e.getMessage());
				throw (e);
			}
		}

		// A false condition skips this element and its entire subtree.
		if (condition) {
			switch (type) {
			case NODE:
				newOutElmt = new DTBindedDtsElmtDM(DTElmtTypeEnumDM.NODE, pBindInfo);

				// A NODE without a name stands for the bound hardware's node, with an empty label
				// and unit address.
				if (getName() == null) {
					newOutElmt.setIsNodeOverloading(true);
					newOutElmt.setNodeLabel("");
					newOutElmt.setName(bindedHwName);
					newOutElmt.setNodeUnitAddress("");
				} else {
					newOutElmt.setIsNodeOverloading(this.getIsNodeOverloading());
					newOutElmt.setPath(this.getPath());
					newOutElmt.setNodeLabel(this.getNodeLabel());
					newOutElmt.setName(this.getName());
					newOutElmt.setNodeUnitAddress(this.getNodeUnitAddress());
				}

				newOutElmt.setAreUserSectionsAllowed(this.getAreUserSectionsAllowed());
				log.trace("NODE: NonWrappedRelativeNodeId=" + newOutElmt.getName());
				// Kept on the output node so that the wrapping step after the children are bound
				// can match against these definitions.
				newOutElmt.setDtNodeDefsList(pBindInfo.getBindingConfig().getNodeDefsList()); //save the nodeDefs list for future
				break;
			// NODEDEF creates no element; it overwrites the parent node's path, label, name and
			// unit address and clears overloading.
			case NODEDEF:
				pOutElmtParent.setIsNodeOverloading(false);
				pOutElmtParent.setPath(this.path);
				pOutElmtParent.setNodeLabel(this.nodeLabel);
				pOutElmtParent.setName(this.name);
				pOutElmtParent.setNodeUnitAddress(this.nodeUnitAddress);
				log.trace("NODEDEF: NonWrappedRelativeNodeId=\"" + pOutElmtParent.getName() + "\"");
				break;
			case PINCTRL:
				// Matching entries are moved onto the parent and removed from pBindInfo. This
				// keeps them from being attached twice or from counting as leftovers at the root
				// node.
				pinCtrlBindingInfosList = pBindInfo.getPinCtrls(this.getName());

				if ((pinCtrlBindingInfosList != null) && (!pinCtrlBindingInfosList.isEmpty())) {
					pOutElmtParent.addDtElmtsList(pinCtrlBindingInfosList);
					pBindInfo.removePinCtrls(pinCtrlBindingInfosList);
				} else if ((!(nodeParent.equals(((DTBindingElmt) this.getParent()).getName())))
						&& (this.getName().equals(nodePinctrl))) { //if the parent to a pinctrl called rcc.* is not RCC
					throw new DTException("expected pinCtrlNode not found - pinCtrl NodeNameMatcher=" + this.getName()
							+ " - device=" + bindedHwName);
				}
				break;
			case PROPERTY:
				newOutElmt = new DTBindedDtsElmtDM(DTElmtTypeEnumDM.PROPERTY, pBindInfo);
				newOutElmt.setName(this.name);
				break;
			case PROP_VALUEITEM:
				newOutElmt = new DTBindedDtsElmtDM(DTElmtTypeEnumDM.PROP_VALUEITEM, pBindInfo);
				newOutElmt.setValueFormat(this.valueFormat);
				break;
			case PROP_ARRAYITEM:
				newOutElmt = new DTBindedDtsElmtDM(DTElmtTypeEnumDM.PROP_ARRAYITEM, pBindInfo);
				newOutElmt.setValueType(this.valueType);
				break;
			// Every sibling value whose condition holds overwrites the parent's value, so the last
			// one bound wins.
			case PROP_POSSIBLEVALUE:
				pOutElmtParent.setValue(this.value);
				break;
			case INCLUDE:
				newOutElmt = new DTBindedDtsElmtDM(DTElmtTypeEnumDM.INCLUDE, pBindInfo);
				newOutElmt.setName(this.name);
				newOutElmt.setPath(this.path);
				break;
			case BIND:
				// BIND adds no level of its own: its children attach straight to the parent.
				newOutElmt = pOutElmtParent;
				break;
			default:
				throw new DTException("Unkown dtElmt type : " + this.type);
			}

			// When nothing was created, children attach to this element's parent. The identity
			// check keeps BIND from adding the parent to itself.
			DTBindedDtsElmtDM newOutElmtParent = null;
			if (newOutElmt == null) {
				newOutElmtParent = pOutElmtParent;
			} else {
				if ((pOutElmtParent != null) && (newOutElmt != pOutElmtParent)) {
					pOutElmtParent.addElmt(newOutElmt);
				}
				newOutElmtParent = newOutElmt;
			}

			for (DTElmtDM subInElmt : this.elmtsList) {
				((DTBindingElmt) subInElmt).bindElmt(pBindInfo, newOutElmtParent, level + 1);
			}

			// Runs after the children, so NODEDEF renames and PINCTRL consumption have already
			// happened.
			if (type == DTElmtTypeEnumDM.NODE) { //in case of remaining pinCtrls, apply them to the parent node (typically Device Root node)

				// For an mxIP device's node with no parent, ".+" takes every remaining pin
				// control. A second query after removal must come back empty, or the bind fails.
				if ((device != null) && (device.getDataModelType() == Device.DeviceDMTypeEnum.mxIP)
						&& newOutElmt.getParent() == null) {
					pinCtrlBindingInfosList = pBindInfo.getPinCtrls(".+");
					if ((pinCtrlBindingInfosList != null) && (!pinCtrlBindingInfosList.isEmpty())) {
						newOutElmt.addDtElmtsList(pinCtrlBindingInfosList);
						pBindInfo.removePinCtrls(pinCtrlBindingInfosList);
					}
					pinCtrlBindingInfosList = pBindInfo.getPinCtrls(".+");
					if ((pinCtrlBindingInfosList != null) && (!pinCtrlBindingInfosList.isEmpty())) {
						throw new DTException(
								"misplaced pinCtrlNodes: pinCtrlNodes will be lost - device=" + bindedHwName);
					}
				}

				// Each node definition's three match strings are resolved for the device and
				// passed, with the node's alternate relative id, to DTGenerator.wrapper. The first
				// non-empty result supplies the label, name and unit address at indexes 0, 1 and
				// 2, and stops the loop.
				List<String> strsList = new ArrayList<String>();
				List<String> replacedStrsList = null;

				for (DTNodeDef nodeDef : newOutElmt.getDtNodeDefsList()) {
					strsList.clear();
					try {
						strsList.add(this.parser.fastResolveVariables(nodeDef.getMatchToLabel(), device));
						strsList.add(this.parser.fastResolveVariables(nodeDef.getMatchToNodeName(), device));
						strsList.add(this.parser.fastResolveVariables(nodeDef.getMatchToUnitAddress(), device));
					} catch (DTException e) {
						log.error("parser error - elmtName" + getName() + " - device=" + bindedHwName + " - error= "
								+ e.getMessage());
						throw (e);
					}

					replacedStrsList = DTGenerator.wrapper(nodeDef.getMatcherNode(),
							newOutElmt.getNodeAlternateRelativeId(), strsList);
					if ((replacedStrsList != null) && (!replacedStrsList.isEmpty())) {
						log.trace("wrapper match - replacedStrsList=" + replacedStrsList.toString());
						log.trace("get0=" + replacedStrsList.get(0));
						log.trace("get1=" + replacedStrsList.get(1));
						log.trace("get2=" + replacedStrsList.get(2));
						newOutElmt.setNodeLabel(replacedStrsList.get(0));
						newOutElmt.setName(replacedStrsList.get(1));
						newOutElmt.setNodeUnitAddress(replacedStrsList.get(2));
						break;
					}
					else {
						log.trace("no wrapper match");
					}
				}

				log.trace("NODE: WrappedRelativeNodeId=\"" + newOutElmt.getName() + "\"");
			}
		}
		// Null when the condition was false or for NODEDEF, PINCTRL and PROP_POSSIBLEVALUE.
		return newOutElmt;
	}

}
