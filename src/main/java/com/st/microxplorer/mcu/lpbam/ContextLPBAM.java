package com.st.microxplorer.mcu.lpbam;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;

/**
 * Define the behavior of a context for the LPBAM
 */
public class ContextLPBAM extends Context {

	/**
	 * LPBAM - The LPBAM IP cannot be removed from its context in TZEN=1
	 */
	final String DIAG_LPBAM_CONTEXT_UNSELECTION = "LPBAM cannot be used without selected context in TZEN=1";

	final String DIAG_LPBAM_SWITCH_NON_SECURE = "Switch not possible because some LPBAM IPs are still selected in SECURE context";
	/**
	 * LPBAM - The IP you want to unselect has been used in one queue condition
	 */
	final String DIAG_LPBAM_IP_USED_QUEUE = "Current IP is used in at least one queue of the current configuration";
	
	/**
	 * Switch not possible for IPs having an LPBAM counterpart
	 */
	final String DIAG_LPBAM_SWITCH_IP_SECURE = "Switch not possible for LPBAM IPs";

	LPBAMService mIpLPBAMService = null;
	String mLastDiagnostic = "";
	
	/**
	 * Constructor which instantiates the default data from a context
	 *
	 * @param mcu
	 * @param name
	 */
	public ContextLPBAM(Mcu mcu, String name) {
		super(mcu, name);
	}

	/**
	 * Caches the service on first call; false when the MCU has none.
	 */
	boolean isLPBAMConf (IP ip) {
		if (mIpLPBAMService==null)  mIpLPBAMService = ip.getMcu().getLPBAMService();
		if (mIpLPBAMService == null)
			return false;
		return mIpLPBAMService.isLPBAMConfMode(); 
	}
	@Override
	/**
	 * define if an ip can be removed from the context
	 * @param pIpToRemove the ip to check
	 * @return boolean true if possible
	 */
	public boolean isRemovableForSwitching(final IP pIpToRemove) {
		mLastDiagnostic = "";
		
		// Outside LPBAM configuration mode, and for the LPBAM IP itself, removal is always
		// allowed.
		if (!isLPBAMConf(pIpToRemove)) return true;
		if (pIpToRemove.getInstanceName().equals("LPBAM")) return true;
		// An IP is blocked only when an LPBAM counterpart named "LPBAM" plus its instance name
		// exists.
		IP ipLPBAM = pIpToRemove.getMcu().getIP("LPBAM"+pIpToRemove.getInstanceName());
		if (ipLPBAM==null) return true;
		mLastDiagnostic = DIAG_LPBAM_SWITCH_IP_SECURE;
		return false;
	}

	/**
	 * get last error diagnostics
	 * @return text of diag
	 */
	public String getDiagnostic (IP ip) {
		// A diagnostic set by the last removal check wins; otherwise it is derived from the
		// contexts holding the IP.
		if (!mLastDiagnostic.isEmpty()) return mLastDiagnostic;
		if (ip.getContextAllowed().getContextsContainingIP().isEmpty()) return "";
		if (ip.getInstanceName().equals("LPBAM")) {
			// Distinguishes whether this context is the first one holding the LPBAM IP.
			if (ip.getContextAllowed().getContextsContainingIP().get(0).equals(this))
				return DIAG_LPBAM_CONTEXT_UNSELECTION;
			else 
				return DIAG_LPBAM_SWITCH_NON_SECURE;
		}
		return DIAG_LPBAM_SWITCH_IP_SECURE;
	}

	/**
	 * remove an ip from a context
	 * @param ip the ip to remove
	 * @param signalEvent the indication for removing event if we
	 *                    have to call it or not
	 * @return true if is removed
	 */
	@Override
	public boolean removeIP(final IP ip, final boolean signalEvent) {
		// In LPBAM configuration mode, removal goes through only while an active configuration or
		// a context switch is ongoing; otherwise it is refused with a diagnostic.
		mLastDiagnostic = "";
		if (!isLPBAMConf(ip)) return super.removeIP(ip, signalEvent);
		
		boolean isActiveContextOnGoing =  ip.getMcu().getParser().checkCondition("S_LPBAM_ACTIVE_CONFIG_ON_GOING");
		if (isActiveContextOnGoing) {
			return super.removeIP(ip, signalEvent);
		}
				
		boolean isCtxSwitchOnGoing = ip.getMcu().getParser().checkCondition("SEM_CONTEXT_SWITCH_ONGOING");
		if (isCtxSwitchOnGoing) {
			return super.removeIP(ip, signalEvent);
		}
		
		mLastDiagnostic = DIAG_LPBAM_CONTEXT_UNSELECTION;
		return false;
	}

}
