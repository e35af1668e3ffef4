package com.st.microxplorer.mpu;

import com.st.microxplorer.devicetreegenerator.DeviceConfig;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.ContextKeyEnum;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class that represent a Mpu Device (a device-tree hardware node) built from one or several MX data
 * models, or from none (virtual device), and its contexts assignments
 *
 */
public class Device {
	private static final Logger log = LogManager.getLogger(Device.class.getName());

	/**
	 * noDM until a first IP is attached, then mxIP; nothing here sets it back to noDM.
	 */
	public enum DeviceDMTypeEnum {
		noDM,
		mxIP
	}

	private final String name;
	private final DeviceConfig config;
	private String typeName;

	/**
	 * IPs in attach order, without duplicates; the first one gives getDataModel and
	 * getInstanceNber.
	 */
	private final List<IP> dataModelsList = new ArrayList<IP>();
	private DeviceDMTypeEnum dataModelType = DeviceDMTypeEnum.noDM;

	/**
	 * Once true it stays true: nothing in this class sets it back to false.
	 */
	protected boolean isEnable = false;

	// contexts, in the MCU contexts order
	private final List<Context> assignableCtxtsList = new ArrayList<Context>();
	/**
	 * Both lists are rebuilt by updateCtxts, so they hold only MCU contexts that pass the filter
	 * matcher.
	 */
	private final List<Context> ctxtAssignmentsList = new ArrayList<Context>();


	public Device(final String pName, final DeviceConfig pConfig) throws DTException {
		if ((pName == null) || pName.isEmpty() || (pConfig == null)) {
			throw new DTException("undefined device name or config - name= " + pName);
		}
		name = pName;
		config = pConfig;
		typeName = "";
		// No data model is attached yet, so the contexts come only from the config setters; with
		// no setter, both lists start empty.
		updateCtxts();
	}

	/**
	 * Virtual device (no data model): its config condition is already resolved, so it is enabled,
	 * and its contexts only come from the config setters.
	 */
	public Device(final String pName, final DeviceConfig pConfig, final String pTypeName) throws DTException {
		// The contexts are computed inside this() before the type name is set; they do not depend
		// on it.
		this(pName, pConfig);
		typeName = pTypeName;
		isEnable = true;
	}

	/**
	 * Attaches one more MX data model (IP) to the device: the device is enabled as soon as one of
	 * its data models is in use in a context it is assigned to.
	 */
	public void attachDataModel(final Object pNewDataModel) throws DTException {
		if (pNewDataModel instanceof IP) {
			IP ip = (IP) pNewDataModel;
			if (!dataModelsList.contains(ip)) {
				dataModelsList.add(ip);
			}
			dataModelType = DeviceDMTypeEnum.mxIP;
			// The contexts are recomputed first, so those brought by the new IP count in the
			// enable check below.
			updateCtxts();
			for (Context ctxt : ctxtAssignmentsList) {
				// This can only enable the device, never disable it, even if another IP was
				// attached before.
				if (ctxt.getIPs(true).contains(ip)) {
					isEnable = true;
				}
			}
			log.trace("DM attached - device= " + name + " - DM= " + ip.getInstanceName() + " - isEnable= " + isEnable);
		} else {
			throw new DTException("unexpected MX DM type - device= " + name
					+ " - type= " + ((pNewDataModel == null) ? null : pNewDataModel.getClass()));
		}
	}

	/**
	 * Contexts are taken from the data models (contexts containing the IP, selectable contexts),
	 * then replaced by the MCU contexts matching the setters when defined, then filtered.
	 */
	private void updateCtxts() {
		// Sets merge the contexts shared by several IPs; their order comes from the MCU list
		// further down.
		Set<Context> assignments = new HashSet<Context>();
		Set<Context> assignables = new HashSet<Context>();

		for (IP ip : dataModelsList) {
			ContextAllowed contextAllowed = ip.getContextAllowed();
			if (contextAllowed != null) {
				assignments.addAll(contextAllowed.getContextsContainingIP());
				assignables.addAll(contextAllowed.getSelectableContexts());
			}
		}

		List<Context> mcuCtxtsList = MxSystem.getMxMcu().getContexts();

		// A setter matcher replaces the contexts taken from the data models. It does not add to
		// them.
		if (isMatcherDefined(config.getSetterMatcherCtxt())) {
			assignments.clear();
			for (Context ctxt : mcuCtxtsList) {
				// String.matches is a regular expression that must match the whole context name,
				// not part of it.
				if (ctxt.getName().matches(config.getSetterMatcherCtxt())) {
					assignments.add(ctxt);
				}
			}
		}
		if (isMatcherDefined(config.getSetterMatcherAssignableCtxt())) {
			assignables.clear();
			for (Context ctxt : mcuCtxtsList) {
				if (ctxt.getName().matches(config.getSetterMatcherAssignableCtxt())) {
					assignables.add(ctxt);
				}
			}
		}
		// an assigned context is always an assignable one
		assignables.addAll(assignments);

		ctxtAssignmentsList.clear();
		assignableCtxtsList.clear();
		// Walking the MCU list gives the MCU order and drops any context the MCU does not list.
		// The filter applies to both lists.
		for (Context ctxt : mcuCtxtsList) {
			if (isMatcherDefined(config.getFilterMatcherCtxt()) && !ctxt.getName().matches(config.getFilterMatcherCtxt())) {
				continue;
			}
			if (assignments.contains(ctxt)) {
				ctxtAssignmentsList.add(ctxt);
			}
			if (assignables.contains(ctxt)) {
				assignableCtxtsList.add(ctxt);
			}
		}
	}

	private static boolean isMatcherDefined(final String pMatcher) {
		return (pMatcher != null) && !pMatcher.isEmpty();
	}

	/**
	 * A context whose group short name is null is in no group.
	 */
	private static boolean isInGroup(final Context pCtxt, final ContextKeyEnum pGroupShortName) {
		return pGroupShortName.key().equals(pCtxt.getGroupShortName());
	}

	/**
	 * Adds this device in the list of each context it is assigned to, keyed by context name; with a
	 * group key, only the contexts of that group (e.g. runtime contexts) are considered.
	 */
	public void addInCtxtsMap(final Map<String, List<Device>> pDevicesPerCtxtsMap, final ContextKeyEnum pGroupShortName) {
		// The device is added once for each matching context; calling this twice on the same map
		// adds it twice.
		for (Context ctxt : ctxtAssignmentsList) {
			if ((pGroupShortName == null) || isInGroup(ctxt, pGroupShortName)) {
				pDevicesPerCtxtsMap.computeIfAbsent(ctxt.getName(), k -> new ArrayList<Device>()).add(this);
			}
		}
	}


	// ------------ Getters

	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}

	public boolean isEnable() {
		return isEnable;
	}

	/**
	 * @return true if the device is assigned to a boot context
	 */
	public boolean isBootable() {
		for (Context ctxt : ctxtAssignmentsList) {
			if (isInGroup(ctxt, ContextKeyEnum.GroupShortNameBT)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if the device is assigned to a secure runtime context
	 */
	public boolean getIsSecure() {
		for (Context ctxt : ctxtAssignmentsList) {
			if (isInGroup(ctxt, ContextKeyEnum.GroupShortNameRT) && ctxt.isSecure()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if the device is assigned to a non secure runtime context
	 */
	public boolean getIsNonSecure() {
		for (Context ctxt : ctxtAssignmentsList) {
			if (isInGroup(ctxt, ContextKeyEnum.GroupShortNameRT) && !ctxt.isSecure()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Number of runtime (RT group) contexts the device is assigned to.
	 */
	public int getRtCtxtAssignmentNber() {
		int nber = 0;
		for (Context ctxt : ctxtAssignmentsList) {
			if (isInGroup(ctxt, ContextKeyEnum.GroupShortNameRT)) {
				nber++;
			}
		}
		return nber;
	}

	/**
	 * @return new list of the names of the contexts the device is assigned to
	 */
	public List<String> getCtxtAssignmentsList() {
		List<String> ctxtNamesList = new ArrayList<String>();
		for (Context ctxt : ctxtAssignmentsList) {
			ctxtNamesList.add(ctxt.getName());
		}
		return ctxtNamesList;
	}

	/**
	 * @return new list of the names of the contexts the device can be assigned to
	 */
	public List<String> getAssignableCtxtsList() {
		List<String> ctxtNamesList = new ArrayList<String>();
		for (Context ctxt : assignableCtxtsList) {
			ctxtNamesList.add(ctxt.getName());
		}
		return ctxtNamesList;
	}

	/**
	 * @return the first attached data model, null for a virtual device
	 */
	public Object getDataModel() {
		return dataModelsList.isEmpty() ? null : dataModelsList.get(0);
	}

	public DeviceDMTypeEnum getDataModelType() {
		return dataModelType;
	}

	public List<String> getDataModelNamesList() {
		List<String> dmNamesList = new ArrayList<String>();
		for (IP ip : dataModelsList) {
			dmNamesList.add(ip.getInstanceName());
		}
		return dmNamesList;
	}

	/**
	 * @return instance number of the first data model (e.g. "2" for I2C2), null for a virtual device
	 */
	public String getInstanceNber() {
		return dataModelsList.isEmpty() ? null : String.valueOf(dataModelsList.get(0).getInstanceNumber());
	}
}
