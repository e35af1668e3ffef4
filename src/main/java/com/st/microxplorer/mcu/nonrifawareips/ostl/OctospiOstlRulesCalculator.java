package com.st.microxplorer.mcu.nonrifawareips.ostl;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * the OctspiOstlRulesCalculator handle octospi ip OSTL rules
 * 
 */
public class OctospiOstlRulesCalculator {

	private static final Logger LOGGER = LogManager.getLogger(OctospiOstlRulesCalculator.class);

	private Mcu currentMCU;

	List<Context> listIp1 = null;
	List<Context> listIp2 = null;

	/**
	 * Creates a new <i>OctospiOstlRulesCalculator</i> object to handle rules checking for the given <i>mcu</i> object.
	 * 
	 * @param mcu
	 *                the <i>Mcu</i> object
	 */
	public OctospiOstlRulesCalculator(Mcu mcu) {
		currentMCU = mcu;

	}

	/**
	 * Nothing to load for now.
	 * 
	 * @return always true
	 */
	public boolean load() {
		return true;
	}

	/**
	 * Builds the recommendation for the OCTOSPIM context assignment according to the OctoSPIs assignment
	 * 
	 * @return the recommendation message, or an empty string if OCTOSPI1 or OCTOSPI2 is not assigned to any context.
	 */
	public String verifyOctspiOstlRulePerIp() {
		String coreSecure = "";
		String msg = "";
		listIp1 = currentMCU.getIP("OCTOSPI1").getContextAllowed().getContextsContainingIP();
		listIp2 = currentMCU.getIP("OCTOSPI2").getContextAllowed().getContextsContainingIP();

		// Both lists must be non-empty; if either OCTOSPI is in no context, no recommendation is
		// built and the empty message is returned.
		if (!listIp1.isEmpty() && !listIp2.isEmpty()) {
			// The shared context name check comes first, so a common context takes precedence over
			// a common core. Each call rebuilds the intersection.
			if (!allAssignedToContextName(listIp1, listIp2).isEmpty()) {
				LOGGER.info("List OCTOSPI assigned to the same Context: " + allAssignedToContextName(listIp1, listIp2)
						+ ", OCTOSPIM should be assigned to " + allAssignedToContextName(listIp1, listIp2));
				msg = "OCTOSPI1 and OCTOSPI2 are assigned to the same Context: "
						+ allAssignedToContextName(listIp1, listIp2) + ", OCTOSPIM should be assigned to : "
						+ allAssignedToContextName(listIp1, listIp2);
			} else {
				if (!allAssignedToContextCore(listIp1, listIp2).isEmpty()) {
					List<String> coreList = allAssignedToContextCore(listIp1, listIp2);
					List<String> coreSecureList = new ArrayList<>();
					// With more than one shared core entry, one secure context name per entry is
					// collected, and the list is printed in the message. A core missing a secure
					// RT context adds an empty string.
					if (coreList.size() > 1) {
						for (String s : coreList) {
							coreSecureList.add(getCpuSecureContextName(s));
						}
						if (!coreSecureList.isEmpty()) {
							msg = "OCTOSPI1 and OCTOSPI2 are assigned to the same processor, OCTOSPIM should be assigned to "
									+ coreSecureList;
						}
					} else {
						// A single entry means exactly one core is common to both IPs, and its
						// secure RT context is recommended.
						coreSecure = coreList.get(0);
						msg = "OCTOSPI1 and OCTOSPI2 are assigned to the same processor, OCTOSPIM should be assigned to "
								+ getCpuSecureContextName(coreSecure);
					}
				} else {
					// No shared context and no shared core: the TDCID software context is used
					// instead.
					String tdCidContext = currentMCU.getRIFService().getTdcidSwContext().getName();
					msg = "OCTOSPI1 and OCTOSPI2 are assigned to different processors, OCTOSPIM should be assigned to "
							+ tdCidContext;
				}
			}
		}
		return msg;
	}

	/**
	 * Returns the names of the contexts of the first list that also appear in the second list
	 * 
	 * @return the common context names
	 */
	private List<String> allAssignedToContextName(List<Context> ip1, List<Context> ip2) {
		// The names of the second list form a set, so each check is a constant-time lookup. Order
		// and duplicates follow the first list.
		Set<String> listip1 = ip2.stream().map(Context::getName).collect(Collectors.toSet());
		return ip1.stream().map(Context::getName).filter(listip1::contains).collect(Collectors.toList());

	}

	/**
	 * Returns the core names of the contexts of the first list that also appear among the cores of the second list
	 * 
	 * @return the common core names
	 */
	private List<String> allAssignedToContextCore(List<Context> ip1, List<Context> ip2) {
		// Works like the name intersection but on core names. Two contexts on the same core give
		// the core twice, which is why the caller can see more than one entry.
		Set<String> listip1 = ip2.stream().map(Context::getCoreName).collect(Collectors.toSet());
		return ip1.stream().map(Context::getCoreName).filter(listip1::contains).collect(Collectors.toList());

	}

	/**
	 * used in case OCTOSPI1 and OCTOSPI2 are assigned to the same processor
	 * 
	 * @return the secure context name of the given cpu, or an empty string if not found.
	 */
	private String getCpuSecureContextName(String cpuName) {
		String cpuSecureContextName = "";
		for (Context context : currentMCU.getContexts()) {
			// Only a secure context of the given core whose group short name is "RT" matches. The
			// first match in context order wins.
			if (context.getCoreName().equals(cpuName) && context.isSecure()
					&& context.getGroupShortName().equals("RT")) {
				cpuSecureContextName = context.getName();
				break;
			}
		}
		return cpuSecureContextName;
	}
}
