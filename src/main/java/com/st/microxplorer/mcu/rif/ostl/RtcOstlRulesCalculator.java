/*
 * Works out which contexts the RTC system features may be assigned to, and pairs each allowed
 * context with a rule message. init stores the MCU, the feature-to-contexts assignments and the
 * system feature list. processOstlRules then classifies those assignments through
 * areAllFeaturesNonSecure and refills a table mapping each feature to a context-to-message map,
 * which getOstlAssignments hands out. The classification passes its second result through
 * mAllSecureFeaturesAssignedToSameContext, and init must run before processOstlRules.
 */
package com.st.microxplorer.mcu.rif.ostl;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RtcOstlRulesCalculator extends OstlRulesCalculator {

	private static final Logger LOGGER = LogManager.getLogger(RtcOstlRulesCalculator.class);

	private Map<String, List<String>> mFeaturesContextAssignementMap = null;
	private String mSavedSecureContextName = null;
	private boolean mAllSecureFeaturesAssignedToSameContext;
	private List<String> mSystemFeatureList = null;
	private Mcu mMcu = null;
	/**
	 * Result table: system feature name to a map from allowed context name to the rule message for
	 * it; an empty inner map means no context was suggested.
	 */
	private Map<String, Map<String, String>> mSystemFeaturesContextAssignementMap = null;

	public void init(Mcu mcu, Map<String, List<String>> featuresContextAssignementMap, List<String> systemFeatureList) {
		mMcu = mcu;
		mFeaturesContextAssignementMap = featuresContextAssignementMap;
		mSavedSecureContextName = "";
		mAllSecureFeaturesAssignedToSameContext = true;
		mSystemFeatureList = systemFeatureList;
		initSystemFeaturesContextAssignementMap();
	}

	private void initSystemFeaturesContextAssignementMap() {
		mSystemFeaturesContextAssignementMap = new HashMap<String, Map<String, String>>();
		for (String currentFeature : mSystemFeatureList) {
			mSystemFeaturesContextAssignementMap.put(currentFeature, new HashMap<String, String>());
		}
	}

	
	@Override
	public boolean processOstlRules() {
		
		String ostlMessage = "";
		
		// Rebuilding the table first drops the messages of any earlier run, so each call reflects
		// only the current assignments.
		initSystemFeaturesContextAssignementMap();
		Map<String, String> contextToOstlMessagesMap = new HashMap<String, String>();
		
		// The call also sets mAllSecureFeaturesAssignedToSameContext, which the next branch reads,
		// so it must be evaluated before that branch.
		if (areAllFeaturesNonSecure()) {
			// All features are non-secure
			// Init & Calib can be secure, non-secure or assigned to any context
			ostlMessage = "If all RTC features NS then Init & Calib could be NS or S (whatever CID)";
			
			// All system features get the OSTL message for every context
			for (String currentSystemFeature : mSystemFeaturesContextAssignementMap.keySet()) {
				contextToOstlMessagesMap = mSystemFeaturesContextAssignementMap.get(currentSystemFeature);
				// With no secure assignment, every context of the MCU, secure or not, is listed as
				// allowed for every system feature.
				for(Context currentContext : mMcu.getContexts()) {
					String currentContextName = currentContext.getName();
					if (contextToOstlMessagesMap != null) {
						contextToOstlMessagesMap.put(currentContextName, ostlMessage);
					}
					mSystemFeaturesContextAssignementMap.put(currentSystemFeature, contextToOstlMessagesMap);
				}
			}
			
		}
		else if (mAllSecureFeaturesAssignedToSameContext) {
			// All secure features are assigned to the same secure context
			// Init & Calib could be assigned to this secure context or any other secure context
			ostlMessage = "If all secure features are assigned to same secure context then Init & Calib could be assigned to this secure context or any other secure context";
			
			// All system features get the OSTL message for every secure context
			for (String currentSystemFeature : mSystemFeaturesContextAssignementMap.keySet()) {
				contextToOstlMessagesMap = mSystemFeaturesContextAssignementMap.get(currentSystemFeature);
				for(Context currentContext : mMcu.getContexts()) {
					// Only secure contexts are offered here, the shared secure context among them.
					if(currentContext.isSecure()) {
						String currentContextName = currentContext.getName();
						if (contextToOstlMessagesMap != null) {
							contextToOstlMessagesMap.put(currentContextName, ostlMessage);
						}
						mSystemFeaturesContextAssignementMap.put(currentSystemFeature, contextToOstlMessagesMap);
					}
				}
			}
			
		} else {
			// Some secure features are assigned to different secure contexts
			if (mMcu.getRIFService().getTdcidSwContext() != null) {
				// Reached only when the MCU has a TDCID context; otherwise every system feature
				// keeps the empty map built at the start.
				String tdCidContext = mMcu.getRIFService().getTdcidSwContext().getName();
				// Init & Calib should be assigned (only) to the secure TDCID!
				ostlMessage = "If secure features are assigned to different secure contexts then Init & Calib should be assigned to TDCID secure";
				for (String currentSystemFeature : mSystemFeaturesContextAssignementMap.keySet()) {
					// Each inner map is replaced by an immutable single-entry map, so a later put
					// into one of these inner maps throws UnsupportedOperationException.
					mSystemFeaturesContextAssignementMap.put(currentSystemFeature, Map.ofEntries(Map.entry(tdCidContext, ostlMessage)));
				}
			}
		}
		return true;
	}
	
	@Override
	public  Map<String, Map<String, String>>  getOstlAssignments() {
		// Returns the live table, which the next processOstlRules call replaces.
		return mSystemFeaturesContextAssignementMap;
	}

	
	/**
	 * Returns true when no assigned context is secure, and sets
	 * mAllSecureFeaturesAssignedToSameContext to false once two different secure context names are
	 * seen. Example: A assigned to S1 and B to S2 give false and false, selecting the TDCID
	 * branch; A to S1 and B to S1 and NS give false and true.
	 */
	private boolean areAllFeaturesNonSecure() {

		boolean areAllFeaturesNonSecure = true;
		mAllSecureFeaturesAssignedToSameContext = true;
		mSavedSecureContextName = "";
		Map<String, List<String>> featuresList = mFeaturesContextAssignementMap;

		for (String currentFeatureName : featuresList.keySet()) {
			List<String> contextsListPerFeature = featuresList.get(currentFeatureName);
			for (String contextName : contextsListPerFeature) {
				if (MxSystem.getMxMcu().getContext(contextName).isSecure()) {
					areAllFeaturesNonSecure = false;
					// An empty saved name means no secure context has been seen yet, so the first
					// one is only recorded.
					if (!mSavedSecureContextName.isEmpty() && !mSavedSecureContextName.equals(contextName)) {
						// Some secure features are assigned to different secure contexts
						mAllSecureFeaturesAssignedToSameContext = false;
						break;
					}
					mSavedSecureContextName = contextName;
				}
			}
			// Stops scanning further features once the mixed-secure case is known, since neither
			// result can change after that.
			if (areAllFeaturesNonSecure == false) {
				if (mAllSecureFeaturesAssignedToSameContext == false) {
					break;
				}
			}
		}
		
		return areAllFeaturesNonSecure;
	}
}
