/*
 * Keeps an in-memory tree of scenarios, each holding an ordered list of queues, and each queue
 * holding an ordered list of functions. Only one queue and one function at a time hold live IP and
 * virtual-pin settings on the MCU. Selecting another item saves the current item's settings into
 * its Properties (saveActive*), resets its IP (cleanActive*), and loads the next item's saved
 * settings back (restore*). Configurations are flattened into DbConfProperties keys such as
 * S1.Q2.F3.<key> by saveCurrentLPBAMConfiguration, rebuilt by restoreCurrentLPBAMConfiguration,
 * and switched as a whole through setActiveConfiguration and the project configurator. A queue
 * whose functions map a virtual pin carrying the _NEED_RX_QUEUE marker gets a coupled companion
 * queue that shares its master's function list. Parser semaphores expose the configuration mode,
 * circular and coupled queue states, and IP hiding to condition rules.
 */
package com.st.microxplorer.mcu.lpbam;

import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.mcu.Block;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.Service;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mcu.memorymap.MemoryResourceReservation;
import com.st.microxplorer.mxsystem.LPBAMProjectConfigurator;
import com.st.microxplorer.mxsystem.ProjectConfigurator;
import com.st.microxplorer.mxsystem.ProjectFactory;
import com.st.microxplorer.util.IMXSemaphore;
import com.st.microxplorer.util.IOutputUI;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.MXPropertyChangeSupport;
import com.st.microxplorer.util.SemaphoreTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Service that implements the ILPBAMService operations on the scenario tree and listens for
 * property changes to forward NVIC priority-group edits to the other configurations.
 */
public class LPBAMService extends Service implements ILPBAMService, PropertyChangeListener {

	/**
	 * Counts coupled queues as well as master queues, because getQueues lists each coupled queue
	 * right after its master; for example two masters that each have a coupled queue already reach
	 * the limit.
	 */
	final static int MAX_AVAILABLE_QUEUE_PER_SCENARIO = 4;
	/**
	 * Prepended to the master's name to form the displayed name of its coupled queue, so a master
	 * "Tx" shows as "Coupled_Tx"; setQueueUserName rejects user names that start with it.
	 */
	final static String PREFIX_COUPLED_QUEUE = "Coupled_";
	/**
	 * Substring searched in virtual pin names; a function mapped to such a pin is kept in the RX
	 * view and creates or grows the coupled queue of its master.
	 */
	final static String COUPLED_QUEUE_SIGNAL_MARKER = "_NEED_RX_QUEUE";
	/**
	 * Property key holding the queue chosen as LPDMA head queue; isLPDMASlaveQueue matches keys
	 * that contain it, while updateLPDMASlaveQueueName matches the key exactly.
	 */
	final static String LPBAMLPDMA1_HEAD_ADDRESS_LIST = "LPBAMLPDMA1.HeadQAddress_LIST";
	
	/**
	 * One function node: the mode it was created from, its owner IP, and a snapshot of that IP's
	 * and its virtual pins' settings taken by saveActiveFunction and replayed by
	 * restoreActiveFunction.
	 */
	class FunctionLpbam {
		Mode mIpMode;
		String mIPOwnerName;
		IP mIPOwner;
		String mFunctionUserName; //User name
		String mModeInternalName;
		/**
		 * Records every parameter name and value passed through updateFunctionParameter while this
		 * function is active.
		 */
		HashMap<String, String> lParamValue = new HashMap<String, String>();
		List<String> mVirtualPinList;
		Properties mConfProperties;
		/**
		 * Opaque value set through setFunctionPrivateData; getFunctions treats a non-empty String
		 * here as marking the loop node of the master queue and may write "Configuration Node"
		 * into another function.
		 */
		Object mPrivateData;
		/**
		 * True when one of the function's pins carries the RX marker; decides membership in the
		 * coupled-queue view and makes removeFunction decrement the coupled queue's counter.
		 */
		boolean mIsToKeepInRXQueue;

		/**
		 * Takes the IP owner and instance name from the mode; the internal mode name stays empty
		 * until the caller fills it, as addFunction and the restore path do.
		 */
		FunctionLpbam(Mode mode, String pFuncUserName) {
			mIPOwnerName = mode.getIPInstance();
			mFunctionUserName = pFuncUserName;
			mVirtualPinList = new ArrayList<String>();
			mConfProperties = new Properties();
			mIPOwner = mode.getIPOwner();
			mModeInternalName = "";
			mIpMode = mode;
			mPrivateData = null;
			mIsToKeepInRXQueue = false;
		}
	}

	/**
	 * One queue node hosted by an IP instance; mActiveFunction remembers the last function
	 * selected in it so setActiveQueue can reselect it, and mConfProperties holds the snapshot of
	 * the queue IP and its pins.
	 */
	class QueueLpbam {
		IP mIPOwner;
		String mIPOwnerName;
		String mQueueUserName; //User name
		/**
		 * Order matters: positions in this list become the F1, F2, ... indices written by
		 * saveCurrentLPBAMConfiguration.
		 */
		LinkedList<FunctionLpbam> lFunctionList = new LinkedList<FunctionLpbam>();
		FunctionLpbam mActiveFunction;
		boolean mIsCircular;
		List<String> mVirtualPinList;
		Properties mConfProperties;
		/**
		 * Non-null while at least one function of this queue keeps the RX queue; set by
		 * createOrUpdateCoupledQueue or while restoring a stored configuration.
		 */
		CoupledQueueLpbam mCoupledQueue;

		QueueLpbam(IP ipQueue, String queueName) {
			this.mQueueUserName = queueName;
			mIsCircular = false;
			mVirtualPinList = new ArrayList<String>();
			mConfProperties = new Properties();
			mIPOwner = ipQueue;
			mIPOwnerName = ipQueue.getInstanceName();
			mCoupledQueue = null;
		}
	}
	
	/**
	 * Companion queue built from its master's IP and user name; its own function list stays empty,
	 * so most operations that receive it work on mMasterQueue instead, and mNbRxFunc counts the
	 * RX-marker entries that keep it alive.
	 */
	class CoupledQueueLpbam extends QueueLpbam {
		QueueLpbam mMasterQueue;
		/**
		 * Incremented for each RX entry added and decremented on removal;
		 * removeOrUpdateCoupledQueue unlinks the coupled queue when it reaches zero.
		 */
		int mNbRxFunc;
		/**
		 * Function that getFunctions tagged with "Configuration Node"; setActiveQueue resets that
		 * tag to an empty string when another queue is selected.
		 */
		FunctionLpbam mTemporaryLoopFunc;

		public CoupledQueueLpbam(IP ipQueue, String queueName) {
			super(ipQueue, queueName);
		}
		
		/**
		 * Links this coupled queue to its master and resets the RX counter and the temporary loop
		 * function.
		 */
		void setCoupledQueueLpbam(QueueLpbam pQueueLpbam) {
			this.mMasterQueue = pQueueLpbam;
			this.mNbRxFunc = 0;
			this.mTemporaryLoopFunc = null;
		}
	}

	/**
	 * Named list of queues; mActiveQueue is the queue recorded as QueueLastActive on save and
	 * reselected on restore.
	 */
	class ScenarioLpbam {
		String mScenarioName;
		LinkedList<QueueLpbam> mQueueList = new LinkedList<QueueLpbam>();
		QueueLpbam mActiveQueue;

		ScenarioLpbam() {
			mScenarioName = "";
			mActiveQueue = null;
		}
	}

	static final Logger log = LogManager.getLogger(LPBAMService.class.getName());

	/**
	 * Bound in completeIPConfiguration from the project; methods such as getLPBAMConfigNames,
	 * setActiveConfiguration and the name lookups use it directly, so they need it to be set.
	 */
	LPBAMProjectConfigurator mLpbamProjectConfigurator = null;
	/**
	 * Empty string means no named configuration is active, and addScenario and addQueue then
	 * refuse to work; the value "*deleted*" makes setActiveConfiguration skip saving the outgoing
	 * configuration.
	 */
	String mLpbamActiveConfiguration = "";
	/**
	 * Returned as is by getScenarios, so callers share this list object.
	 */
	LinkedList<ScenarioLpbam> mLpbamScenarioList = new LinkedList<ScenarioLpbam>();
	/**
	 * Active selections; mLpbamActiveQueue may be a CoupledQueueLpbam, in which case most lookups
	 * redirect to its mMasterQueue.
	 */
	ScenarioLpbam mLpbamActiveScenario = null;
	/**
	 * Must match the active scenario's mActiveQueue after addQueue and setActiveQueue; both assign
	 * the two together.
	 */
	QueueLpbam mLpbamActiveQueue = null;
	/**
	 * The function whose settings currently live on its owner IP; null means no function settings
	 * are loaded.
	 */
	FunctionLpbam mLpbamActiveFunction = null;
	/**
	 * Reset to an empty map by cleanUp.
	 */
	HashMap<String, String> mInstanceFunctionValues = new HashMap<String, String>();
	/**
	 * Created in the constructor; runPostCheck and getPostCheckResult use it to run the analysis
	 * and read its diagnostics.
	 */
	LPBAMPostChecker mLPBAMPostChecker = null;
	/**
	 * Path of the rules file passed to the post-checker; defaults to a file under the database
	 * path and can be replaced through setConsistencyRulesPath.
	 */
	String mConsistencyRulesPath = "";
	/**
	 * Chooses the message getPostCheckResult prints when there are no diagnostics and TrustZone is
	 * enabled.
	 */
	boolean mShowTrustZoneCoherencyMessages = true;

	/**
	 * Mode names looked up with getMode by isPowerOptimizationEnable and isSmartDomainRunON.
	 */
	final static String POWER_OPTIMIZATION = "ENABLE";
	final static String SMART_RUN_DOMAIN_ON = "LowPowerModeON";
	/**
	 * Present in the parser only while setActiveConfiguration clears the pinout and selects the
	 * new configuration.
	 */
	public final static String S_LPBAM_ACTIVE_CONFIG_ON_GOING = "S_LPBAM_ACTIVE_CONFIG_ON_GOING";
	/**
	 * Mirrors the circular flag of the active master queue; maintained by restoreCurrentQueue,
	 * addQueue and setQueueCircularMode.
	 */
	final static String S_QUEUE_CIRCULAR = "S_QUEUE_CIRCULAR";
	/**
	 * Present while the active queue is a coupled queue; set and removed by setActiveQueue.
	 */
	final static String S_COUPLED_QUEUE = "S_COUPLED_QUEUE";
	/**
	 * Present only while the active coupled queue is circular, as computed by getFunctions.
	 */
	final static String S_COUPLED_QUEUE_CIRCULAR = "S_COUPLED_QUEUE_CIRCULAR";
	/**
	 * Parameter read from an NVIC IP in propertyChange and propagated under the key
	 * "NVIC.PriorityGroup".
	 */
	final static String NVIC_PARAM_PRIORITY_GROUP = "PriorityGroup";

	/**
	 * Last error message; getError returns it and resets it to an empty string.
	 */
	String mError = "";

	/**
	 * Reset all scenarios and the active selections
	 */
	public void cleanUp() {
		// Emptying the old list before replacing it also empties it for any caller still holding
		// the list returned by getScenarios.
		mLpbamScenarioList.clear();
		mLpbamActiveConfiguration = "";
		mLpbamScenarioList = new LinkedList<ScenarioLpbam>();
		mLpbamActiveScenario = null;
		mLpbamActiveQueue = null;
		mLpbamActiveFunction = null;
		mInstanceFunctionValues = new HashMap<String, String>();
		
		// Reserved memory is cleaned only when an MCU exists and its memory map service has been
		// initialised.
		Mcu lMcu = getMcu();
		if (lMcu != null) {
			IMemoryMapService lIMemoryMapService = lMcu.getMemoryMapService();
			if ((lIMemoryMapService != null) && (lIMemoryMapService.getMmServiceInitialized())) {
				MemoryResourceReservation lMemoryResourceReservation = (MemoryResourceReservation) lIMemoryMapService
							.getMemoryResourceReservation();
				lMemoryResourceReservation.cleanReservedConfig(true);
			}	
		}
	}

	/**
	 * Rebuilds the active function's snapshot from the live IP: the properties are cleared first
	 * so keys of an earlier mapping do not linger, then each currently mapped virtual pin and the
	 * IP save into them.
	 */
	public void saveActiveFunction() {
		if (mLpbamActiveFunction == null)
			return;


		mLpbamActiveFunction.mConfProperties.clear();
		// The pin list is replaced by the IP's current mapping, so pins mapped since selection are
		// captured and pins unmapped since selection drop out.
		mLpbamActiveFunction.mVirtualPinList = mLpbamActiveFunction.mIPOwner.getMappedPinsNames();
		for (String lVirtualPinName : mLpbamActiveFunction.mVirtualPinList) {
			Pin	lVirtualPin = mLpbamActiveFunction.mIPOwner.getMcu().getVirtualPin(lVirtualPinName);
			assert(lVirtualPin != null);
			lVirtualPin.saveConfigV3(mLpbamActiveFunction.mConfProperties);
		}

		// Saved after the pins; restoreActiveFunction also loads the pins before the IP.
		mLpbamActiveFunction.mIPOwner.saveConfigV3(mLpbamActiveFunction.mConfProperties);
	}

	/**
	 * Resets the active function's IP with event firing off so disabling and removing values do
	 * not fire, then leaves firing on and clears the selection; the queue's mActiveFunction keeps
	 * pointing at the function.
	 */
	public void cleanActiveFunction() {
		if (mLpbamActiveFunction == null)
			return;
		mLpbamActiveFunction.mIPOwner.setFire(false);
		mLpbamActiveFunction.mIPOwner.disableAll();
		mLpbamActiveFunction.mIPOwner.removeParameterValues();
		// Firing ends up true regardless of its earlier value; setActiveFunction restores the
		// caller's previous value afterwards.
		mLpbamActiveFunction.mIPOwner.setFire(true);
		mLpbamActiveFunction = null;
	}

	/**
	 * A coupled queue shares its master's IP, so the snapshot is always taken into the master
	 * queue.
	 */
	public void saveActiveQueue() {
		if (mLpbamActiveQueue == null)
			return;

		/* Could be Coupled queue make sure to save the master Queue before using a function */
		QueueLpbam lMasterQueue = mLpbamActiveQueue;
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam)
			lMasterQueue = ((CoupledQueueLpbam) mLpbamActiveQueue).mMasterQueue;

		// Same clear-then-rebuild pattern as saveActiveFunction, so stale keys and pins are
		// dropped.
		lMasterQueue.mConfProperties.clear();
		lMasterQueue.mVirtualPinList = lMasterQueue.mIPOwner.getMappedPinsNames();
		for (String lVirtualPinName : lMasterQueue.mVirtualPinList) {
			Pin	lVirtualPin = lMasterQueue.mIPOwner.getMcu().getVirtualPin(lVirtualPinName);
			assert(lVirtualPin != null);
			lVirtualPin.saveConfigV3(lMasterQueue.mConfProperties);
		}
		lMasterQueue.mIPOwner.saveConfigV3(lMasterQueue.mConfProperties);
	}

	/**
	 * Resets the queue IP without saving it, so callers run saveActiveQueue first when the
	 * settings must be kept; unlike cleanActiveFunction it leaves event firing unchanged.
	 */
	public void cleanActiveQueue() {
		if (mLpbamActiveQueue == null)
			return;
		// For a coupled queue this is the master's IP, since the coupled queue was built from it.
		mLpbamActiveQueue.mIPOwner.disableAll();
		mLpbamActiveQueue.mIPOwner.removeParameterValues();
		mLpbamActiveQueue = null;
	}

	/**
	 * Create a default scenario with one queue
	 */
	public void createBlankConfiguration() {
		//If multi-context, move the visible IPs and the LPBAM IPs to the default context
		List<Context> lContexts = getMcu().getContexts();
		// Only multi-context MCUs need this: the first split that has a default context receives
		// the visible IPs and the LPBAM IPs, then the loop stops.
		if (lContexts.size() > 1) {
			ContextAllowed.ContextSplit lContextSplit;
			List<ContextAllowed.ContextSplit> lContextSplitList = getContextAllowed().getSplits();
			
			// Stays null when no split declares a default context, which makes the method return
			// before creating any scenario.
			Context lDefaultContext = null; 
			List<IP> lListOfIPClone = new ArrayList<IP>();
			
			/* IP could be added while we traverse the list, cloning to keep the listing constant */
			lListOfIPClone.addAll(getMcu().getListOfIP());
			

			// The break at the end limits the work to the first split with a non-empty default
			// context list.
			for (ContextAllowed.ContextSplit lContextSplitTmp : lContextSplitList) {
				lContextSplit = lContextSplitTmp;
				List<Context> lDefaultContextList = lContextSplit.getDefaultContexts();
				if (lDefaultContextList.isEmpty())
					continue;
				// Only the first default context of the split is used.
				lDefaultContext = lDefaultContextList.get(0);
				
				//Take all visible IPs not assigned to a context or assigned to another non forced context
				for (IP lIP : lListOfIPClone) {
					// Only visible IPs move; hidden IPs keep their current context.
					if (lIP.isVisible()) {
						// An IP in no context is added; an IP in another context moves unless that
						// context forces it, and only the first containing context is examined.
						if (lIP.getContextAllowed().getContextsContainingIP().isEmpty()) {
							lDefaultContext.addIP(lIP, false);
						}
						else {
							Context lIPContext = lIP.getContextAllowed().getContextsContainingIP().get(0);
							if ((!lIPContext.isForcedContext(lIP)) && (!lIPContext.equals(lDefaultContext))) {
								lIPContext.removeIP(lIP, false);
								lDefaultContext.addIP(lIP, false);
							}
						}
						//The naming is specific to the multi-context architecture
						if ((lIP instanceof NVICService) && lIP.getUserName().equals("NVIC_NS")) {
							lIP.setUserName("NVIC");
						}
					}
				}
				//Push LPBAM IPs to the default context
				for (IP lpbamIP : getLPBAMIPs()) {
					if (lpbamIP.getContextAllowed().getContextsContainingIP().isEmpty()) {
						lDefaultContext.addIP(lpbamIP, false);
					}
					else {
						// Removal from the old context comes before adding to the default one, so
						// the IP never sits in two contexts.
						lpbamIP.getContextAllowed().getContextsContainingIP().get(0).removeIP(lpbamIP, false);
						lDefaultContext.addIP(lpbamIP, false);
					} 
				}
				
				break;
			}
			// Reached with null only when no split had a default context; the scenario and queue
			// are then not created.
			if (lDefaultContext == null) {
				log.error("LPBAMService without default context, please check pinout_synthesis");
				return;
			}
		}
		
		// addScenario returns null when no configuration name is active; the following
		// setActiveScenario and addQueue then fail and log, so a named configuration must be
		// active first.
		Object scenario = addScenario("Scenario");	
		setActiveScenario(scenario);
		// addQueue saves and cleans any previous queue, binds the new queue to the LPBAMQueue IP
		// and makes it active.
		Object queue = addQueue("Queue1");
		setActiveQueue(queue);

		// A blank queue starts with no function selected.
		mLpbamActiveFunction = null;
	}



	/**
	 * Reverse of saveActiveFunction: with firing off, the IP is reset and each saved pin is
	 * reloaded; firing is then put back before the IP configuration loads, so only the IP load can
	 * fire events.
	 */
	void restoreActiveFunction() {
		if (mLpbamActiveFunction == null)
			return;

		boolean prevFire = mLpbamActiveFunction.mIPOwner.getFire();
		mLpbamActiveFunction.mIPOwner.setFire(false);

		mLpbamActiveFunction.mIPOwner.disableAll();
		mLpbamActiveFunction.mIPOwner.removeParameterValues();

		// Pins load before the IP so the IP configuration applies on top of the restored pin
		// mapping.
		for (String lVirtualPinName : mLpbamActiveFunction.mVirtualPinList) {
			Pin lVirtualPin = mLpbamActiveFunction.mIPOwner.getMcu().getVirtualPin(lVirtualPinName);
			assert(lVirtualPin != null);
			lVirtualPin.loadConfig(mLpbamActiveFunction.mConfProperties, lVirtualPinName);
		}

		mLpbamActiveFunction.mIPOwner.setFire(prevFire);
		// Loaded after firing is restored so listeners see the IP configuration as it is applied.
		mLpbamActiveFunction.mIPOwner.loadConfigV3(mLpbamActiveFunction.mConfProperties, mLpbamActiveFunction.mIPOwner.getMcu());

	}

	/**
	 * Reloads the active queue's saved settings into its IP (the master's for a coupled queue) and
	 * resynchronises the circular semaphore; event firing is not touched here.
	 */
	void restoreCurrentQueue() {
		if (mLpbamActiveQueue == null)
			return;

		/* Could be a coupledQueue make sure to take the masterQueue */
		QueueLpbam lMasterQueue = mLpbamActiveQueue;
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam)
			lMasterQueue = ((CoupledQueueLpbam) mLpbamActiveQueue).mMasterQueue;

		/* Now the masterQueue has been selected */
		lMasterQueue.mIPOwner.disableAll();
		// Resetting first keeps settings of the previously active queue from mixing with the
		// restored ones.
		lMasterQueue.mIPOwner.removeParameterValues();

		/* Apply the MCU Pin Loading First then the IP*/
		for (String lVirtualPinName : lMasterQueue.mVirtualPinList) 
		{
			// The pin is looked up through the active queue's IP, which for a coupled queue is the
			// same MCU as the master's.
			Pin	lVirtualPin = mLpbamActiveQueue.mIPOwner.getMcu().getVirtualPin(lVirtualPinName);
			assert(lVirtualPin != null);
			lVirtualPin.loadConfig(lMasterQueue.mConfProperties, lVirtualPinName);
		}

		lMasterQueue.mIPOwner.loadConfigV3(lMasterQueue.mConfProperties, lMasterQueue.mIPOwner.getMcu());
		
		// The circular semaphore is removed in every case and re-added only when the master queue
		// is circular, so switching from a circular queue to a non-circular one clears it.
		if (parser != null) {
			parser.removeSemaphore(S_QUEUE_CIRCULAR);
			if ( lMasterQueue.mIsCircular) {
				// Add the dynamic semaphore for this ip
				SemaphoreTrue semIPExist = new SemaphoreTrue(S_QUEUE_CIRCULAR);
				parser.addSemaphore(semIPExist.getName(), semIPExist);
			}
		}
	}

	/**
	 * Flattens the whole tree into keys such as S1.ScenarioName, S1.Q2.QueueUserName and
	 * S1.Q2.F3.FuncUserName, plus each snapshot key prefixed by its node ID; counts are written so
	 * restoring can iterate 1..count. Coupled queues are not written; restoring rebuilds them from
	 * the marker pins.
	 */
	public void saveCurrentLPBAMConfiguration(DbConfProperties newProperties) {
		int scenariosCount = 0;

		// Written as a decimal string; the readers parse it back with Integer.parseInt.
		newProperties.put("ScenarioCount", "" + mLpbamScenarioList.size());

		for (ScenarioLpbam lScenarioLpbam : mLpbamScenarioList) {
			scenariosCount++;
			// IDs are 1-based positions, e.g. the second scenario is "S2" and its first queue
			// "S2.Q1".
			String scenarioID = "S" + scenariosCount;
			newProperties.put(scenarioID + ".ScenarioName", lScenarioLpbam.mScenarioName);
			newProperties.put(scenarioID + ".QueueCount", "" + lScenarioLpbam.mQueueList.size());

			int queueCount = 0;
			String lLastActiveQueue = "";
			for (QueueLpbam lQueueueLpbam : lScenarioLpbam.mQueueList) {
				queueCount++;
				String queueID = scenarioID + ".Q" + queueCount;
				newProperties.put(queueID + ".QueueUserName", lQueueueLpbam.mQueueUserName);
				newProperties.put(queueID + ".IpInstanceName", lQueueueLpbam.mIPOwnerName);
				// Joined with commas; restoring splits on commas with optional surrounding
				// whitespace.
				newProperties.put(queueID + ".QueueVirtualPinList", String.join(",", lQueueueLpbam.mVirtualPinList));
				// Stored as "1" or "0"; restoring treats any other value as not circular.
				newProperties.put(queueID + ".QueueCircularity", lQueueueLpbam.mIsCircular?"1":"0");
				
				/* Save the queue properties prefixed by the queue ID */
				for (Object lKey : lQueueueLpbam.mConfProperties.keySet())
					newProperties.put(queueID + "." + (String) lKey, lQueueueLpbam.mConfProperties.get(lKey));

				// Same prefix scheme as the queue, e.g. snapshot key "X" of the first queue
				// becomes "S1.Q1.X".
				newProperties.put(queueID + ".FuncCount", ""+ lQueueueLpbam.lFunctionList.size());

				// Identity comparison: the active queue is recorded by position, e.g. "Q2" for the
				// second queue.
				if (lQueueueLpbam == lScenarioLpbam.mActiveQueue)
					lLastActiveQueue = "Q"+ queueCount;

				String lLastActiveFunc = "";
				int funcCount = 0;
				for (FunctionLpbam lFunctionLpbam : lQueueueLpbam.lFunctionList) {
					funcCount++;
					String funcID = queueID + ".F" + funcCount;
					newProperties.put(funcID + ".FuncUserName", lFunctionLpbam.mFunctionUserName);
					newProperties.put(funcID + ".IpInstanceName", lFunctionLpbam.mIPOwnerName);
					newProperties.put(funcID + ".FuncVirtualPinList", String.join(",", lFunctionLpbam.mVirtualPinList ));

					/* Save the function properties prefixed by the function ID */
					for (Object lKey : lFunctionLpbam.mConfProperties.keySet())
						newProperties.put(funcID + "." + (String) lKey, lFunctionLpbam.mConfProperties.get(lKey));

					// The queue's remembered function is stored by position, e.g. "F3".
					if (lFunctionLpbam == lQueueueLpbam.mActiveFunction)
						lLastActiveFunc = "F" + funcCount;
				}
				// The key is left out when no function was active, and restoring then selects
				// none.
				if (!lLastActiveFunc.isEmpty())
					newProperties.put(queueID + ".FuncLastActive", lLastActiveFunc);
			}
			// Left out when the scenario has no active queue; restoring then defaults to "Q1".
			if (!lLastActiveQueue.isEmpty())
				newProperties.put(scenarioID + ".QueueLastActive", lLastActiveQueue);
		}
	}

	@Override
	public LinkedList<String> getLPBAMConfigNames() {
		// Delegates to the project configurator, so completeIPConfiguration must have bound one.
		return mLpbamProjectConfigurator.getLPBAMConfigurations();
	}

	@Override
	public boolean isLPDMASlaveQueue(String queue) {
		
		// Reads the stored copy of the active configuration, so edits not yet stored are not seen.
		if ((mLpbamProjectConfigurator == null) || (mLpbamActiveConfiguration == null))
			return false;
		
		DbConfProperties curProperties = mLpbamProjectConfigurator.getConfiguration(mLpbamActiveConfiguration);
		
		//Check if the Queue is Used by LPDMA (master and/or slave LPDMA queue)
		for (Object lKey : curProperties.keySet()) {
			
			String lKeyString = (String)lKey;
			// Any key containing the head-queue key matches, so head-queue selections of all
			// stored functions are considered.
			if (lKeyString.contains(LPBAMLPDMA1_HEAD_ADDRESS_LIST)) {
				if (curProperties.get(lKey).equals(queue))
					return true;
			}
		
		}
		return false;
	}
	
	@Override
	public boolean isSmartDomainRunON() {
		// Returns false and records an error when the mode is unknown; otherwise reports whether
		// the mode is set.
		Mode lMode = getMode(SMART_RUN_DOMAIN_ON);
		if (lMode == null) {
			mError = "Unknown mode name " + SMART_RUN_DOMAIN_ON;
			log.error(mError);
			return false;
		}
		return lMode.isSet();
	}
		
	@Override
	public boolean isPowerOptimizationEnable() {
		// Same lookup and error handling as isSmartDomainRunON, for the power-optimisation mode.
		Mode lMode = getMode(POWER_OPTIMIZATION);
		if (lMode == null) {
			mError = "Unknown mode name " + POWER_OPTIMIZATION;
			log.error(mError);
			return false;
		}
		return lMode.isSet();
	}

	@Override
	public LinkedHashMap<String,String> getLPBAMScenarioNames(String pLPBAMConfigurationName) {
		// Maps scenario IDs to stored names in ID order, e.g. {"S1" -> "Scenario"}; an unknown
		// configuration gives an empty map, a missing name gives "".
		LinkedHashMap<String,String> lScenarioNames = new LinkedHashMap<String,String>();
		DbConfProperties oldProperties = mLpbamProjectConfigurator.getConfiguration(pLPBAMConfigurationName);
		if (oldProperties == null)
			return lScenarioNames;
			
		// Missing counts default to "0", so a configuration without scenarios yields an empty map;
		// non-numeric counts make parseInt throw.
		int scenariosCount = Integer.parseInt(oldProperties.getProperty("ScenarioCount", "0"));
		for (int lS = 1; lS <= scenariosCount; lS++) {
			String scenarioID = "S" + lS;
			String curScenarioName = oldProperties.getProperty(scenarioID + ".ScenarioName", "");
			lScenarioNames.put(scenarioID,curScenarioName);	
		}
		return lScenarioNames; 
	}

 	@Override
 	public int getAcitveScenarionMaxQueue()
	{
		// The same fixed limit is returned whatever scenario is active.
		return MAX_AVAILABLE_QUEUE_PER_SCENARIO;
	}
	
	@Override
	public LinkedHashMap<String,String> getLPBAMQueueNames(String pScenarioName, String pLPBAMConfigurationName) {
		// For the scenario with the given name, maps each queue ID to its user name and, when the
		// queue has RX-marker functions, also adds an entry for its coupled queue; e.g. queue
		// S1.Q2 named "Tx" gives S1.Q2 -> Tx and S1.CQ2 -> Coupled_Tx.
		LinkedHashMap<String,String> lQueueNames = new LinkedHashMap<String,String>();
		DbConfProperties oldProperties = mLpbamProjectConfigurator.getConfiguration(pLPBAMConfigurationName);
		
		if (oldProperties == null)
			return lQueueNames;
			
		int scenariosCount = Integer.parseInt(oldProperties.getProperty("ScenarioCount", "0"));

		for (int lS = 1; lS <= scenariosCount; lS++) {
			String scenarioID = "S" + lS;
			String curScenarioName = oldProperties.getProperty(scenarioID + ".ScenarioName", "");
			// Name match, not ID match: scenarios sharing the name all contribute to the map.
			if (!curScenarioName.equals(pScenarioName)) 
				continue;
			int queueCount = Integer.parseInt(oldProperties.getProperty(scenarioID + ".QueueCount", "0"));

			for (int lQ = 1; lQ <= queueCount; lQ++) {
				String queueID = scenarioID + ".Q" + lQ;

				// A missing user name falls back to the queue ID itself.
				String queueName = oldProperties.getProperty(queueID + ".QueueUserName", queueID);
				lQueueNames.put(queueID, queueName);
				
				int funcCount = Integer.parseInt(oldProperties.getProperty(queueID + ".FuncCount", "0"));
				
				//Search Coupled Queue
				boolean bEndLookup = false;
				for (int lF = 1; lF <= funcCount; lF++) {
					String funcID = queueID + ".F" + lF;
					// A missing pin list falls back to the function ID, which holds no marker.
					String listOfVirtualPins = oldProperties.getProperty( funcID + ".FuncVirtualPinList", funcID);
					List<String> virtualPinList = Arrays.asList(listOfVirtualPins.split("\\s*,\\s*"));

					for (String lVirtualPinName : virtualPinList)
					{
						if (lVirtualPinName.contains(COUPLED_QUEUE_SIGNAL_MARKER))
						{
							//Change the ID to propose the coupled Queue name and ID
							queueID = scenarioID + ".C" + "Q" + lQ;
							lQueueNames.put(queueID, PREFIX_COUPLED_QUEUE + queueName);
							bEndLookup = true;
							break;
						}
					}	
					// One marker is enough; further functions of the same queue are not examined.
					if (bEndLookup)
						break;

				}
			}
		}
	
		return lQueueNames; 
	}
	
	/**
	 * Rebuilds the tree from the stored configuration: for each queue and function it resets the
	 * owner IP and loads its flattened keys (pins first, then the IP) to recover its mode.
	 * Afterwards it reloads the active queue and function so the IPs end with the active
	 * selection. The configuration must exist, since its properties are used without a check.
	 */
	public void restoreCurrentLPBAMConfiguration(String pLPBAMConfigurationName)  {
		DbConfProperties oldProperties = mLpbamProjectConfigurator.getConfiguration(pLPBAMConfigurationName);
		int scenariosCount;
		
		// Only the list is cleared; the active scenario is kept if already set, so callers reset
		// it first, as setActiveConfiguration does through cleanUp.
		mLpbamScenarioList.clear();
		
		// Counts must be decimal strings; a missing count reads as zero.
		scenariosCount = Integer.parseInt(oldProperties.getProperty("ScenarioCount", "0"));
		
		for (int lS=1; lS <= scenariosCount; lS++)
		{
			String scenarioID = "S" + lS;
			String scenarioName = oldProperties.getProperty(scenarioID + ".ScenarioName", scenarioID);
			
			int queueCount = Integer.parseInt(oldProperties.getProperty(scenarioID + ".QueueCount", "0"));
			
			ScenarioLpbam newScenarioLpbam = new ScenarioLpbam();
			newScenarioLpbam.mScenarioName = scenarioName;
			mLpbamScenarioList.add(newScenarioLpbam);
			
			// The first restored scenario becomes active only when none was active before.
			if (mLpbamActiveScenario == null) //select the first available scenario
				mLpbamActiveScenario = newScenarioLpbam;
			
			// Defaults to "Q1", so the first queue is selected when no active queue was stored.
			String lLastActiveQueue = oldProperties.getProperty(scenarioID + ".QueueLastActive", "Q1");

			for (int lQ=1; lQ <= queueCount; lQ++)
			{
				String queueID = scenarioID + ".Q" + lQ;
				String queueName = oldProperties.getProperty(queueID + ".QueueUserName", queueID);
				String ipQueueInstanceName = oldProperties.getProperty(queueID + ".IpInstanceName", "???");
				
				int funcCount = Integer.parseInt(oldProperties.getProperty(queueID + ".FuncCount", "0"));

				// Only the exact value "1" means circular.
				boolean queueCirtularity = oldProperties.getProperty(queueID + ".QueueCircularity", "0").equals("1");
				
				QueueLpbam newQueueLpbam = null;
				
				String listOfVirtualPins = oldProperties.getProperty( queueID + ".QueueVirtualPinList", queueID);
				// An empty stored list gives no pins, avoiding split producing a single empty
				// name.
				List<String> virtualPinList = listOfVirtualPins.isEmpty() ? new ArrayList<String>() : Arrays.asList(listOfVirtualPins.split("\\s*,\\s*"));
			
				Properties newProperties = new Properties();
				// Skips the ID and its dot, e.g. key "S1.Q1.QueueCircularity" becomes
				// "QueueCircularity" in the queue snapshot.
				int startFlatKey = queueID.length() + 1; 
				
				for (Object lKey : oldProperties.keySet()) {
					String lKeyString = (String) lKey;
					if (lKeyString.startsWith(queueID))
						newProperties.put(lKeyString.substring(startFlatKey), oldProperties.get(lKey));
				}
				
				//Apply the static configuration IP + pins
				IP ipInstance = getMcu().getIP(ipQueueInstanceName);
				// Resetting before loading keeps settings of the previously loaded queue from
				// mixing in, since queues can share the same IP.
				ipInstance.disableAll();
				ipInstance.removeParameterValues();
			
				Pin lVirtualPin = null;
				
				//Apply the MCU Pin Loading First then the IP
				for (String lVirtualPinName : virtualPinList)
				{
					// Each pin must exist on the MCU; a missing one is logged as fatal and then
					// dereferenced.
					lVirtualPin = getMcu().getVirtualPin(lVirtualPinName);
					if (lVirtualPin == null)
						log.fatal("listOfVirtualPins = " + listOfVirtualPins);
					lVirtualPin.loadConfig(newProperties, lVirtualPinName);
				}
		
				// The last loaded pin must exist when the pin list is not empty; this is
				// checked only when assertions are enabled.
				assert(virtualPinList.isEmpty() || lVirtualPin != null);
				// The queue IP is loaded after its pins, as in restoreCurrentQueue.
				ipInstance.loadConfigV3(newProperties, getMcu());

				if (lVirtualPin != null)
					lVirtualPin.getMappedMode();
				
				// The queue takes the restored snapshot and pin list, so a later
				// restoreCurrentQueue replays the same values.
				newQueueLpbam = new QueueLpbam(ipInstance, queueName);
				newQueueLpbam.mIsCircular = queueCirtularity;
				newQueueLpbam.mConfProperties = newProperties;
				newQueueLpbam.mVirtualPinList = virtualPinList;

				// List order follows the stored IDs, so Q1, Q2, ... keep their positions.
				newScenarioLpbam.mQueueList.add(newQueueLpbam);

				// With several scenarios, each one's last active queue overwrites
				// mLpbamActiveQueue, so the last scenario's choice is what gets restored below.
				if (lLastActiveQueue.equals("Q" + lQ)) {
					newScenarioLpbam.mActiveQueue = newQueueLpbam;
					mLpbamActiveQueue = newQueueLpbam;
				}

				//Then we can apply what's inside
				String lLastActiveFunc = oldProperties.getProperty(queueID + ".FuncLastActive", "");
				// Each function is loaded onto its IP in turn; the IP keeps only the last one's
				// settings until the active function is restored below.
				for (int lF=1;lF <= funcCount; lF++)
				{
					// IDs extend the queue ID, e.g. "S1.Q1.F2".
					String funcID = queueID + ".F" + lF;

					String funcUserName = oldProperties.getProperty( funcID + ".FuncUserName", funcID);
					String ipInstanceName = oldProperties.getProperty( funcID + ".IpInstanceName", "???");
					String listOfVirtualPins1 = oldProperties.getProperty( funcID + ".FuncVirtualPinList", funcID);
					// Unlike the queue list, an empty value here still yields one empty name.
					List<String> virtualPinList1 = Arrays.asList(listOfVirtualPins1.split("\\s*,\\s*"));

					Properties newProperties1 = new Properties();
					// Strips the function ID prefix, e.g. "S1.Q1.F2.X" becomes "X".
					int startFlatKey1 = funcID.length() + 1; 
					
					for (Object lKey : oldProperties.keySet()) {
						String lKeyString = (String) lKey;
						if (lKeyString.startsWith(funcID))
							newProperties1.put(lKeyString.substring(startFlatKey1), oldProperties.get(lKey));
					}

					IP ipInstance1 = getMcu().getIP(ipInstanceName);
					ipInstance1.disableAll();
					ipInstance1.removeParameterValues();
    		
					Pin lVirtualPin1 = null;
					
					// Marks the function for the coupled-queue view when any of its pins carries
					// the marker.
					boolean lIsToKeepInRXQueue = false;
					
					//Apply the MCU Pin Loading First then the IP
					for (String lVirtualPinName : virtualPinList1)
					{
						// The first marker pin found in this queue creates the coupled queue with
						// mNbRxFunc 1; each later marker pin increments it.
						if (lVirtualPinName.contains(COUPLED_QUEUE_SIGNAL_MARKER))
						{
							//Coupled Queue to manage
							lIsToKeepInRXQueue = true;
							// Reuses the coupled queue already created by an earlier function of
							// the same queue.
							if (newQueueLpbam.mCoupledQueue != null)
								newQueueLpbam.mCoupledQueue.mNbRxFunc++;
							else {
								//Copy master Queue with NbRx set first
								newQueueLpbam.mCoupledQueue = new CoupledQueueLpbam(newQueueLpbam.mIPOwner, newQueueLpbam.mQueueUserName);
								// Links the companion to the queue just built so coupled-queue
								// lookups can redirect to it.
								newQueueLpbam.mCoupledQueue.mMasterQueue = newQueueLpbam;
								newQueueLpbam.mCoupledQueue.mNbRxFunc = 1;
							}
						}
						// Pins load before the IP, and the last pin loaded supplies the function's
						// mode below.
						lVirtualPin1 = getMcu().getVirtualPin(lVirtualPinName);
						if (lVirtualPin1 == null)
							log.fatal("listOfVirtualPins = " + listOfVirtualPins1);
						lVirtualPin1.loadConfig(newProperties1, lVirtualPinName);
					}

					// A function therefore needs at least one stored pin; its mode comes from that
					// pin's mapping.
					assert(lVirtualPin1 != null);
					ipInstance1.loadConfigV3(newProperties1, getMcu());

					// The mapped mode of the virtual pin gives the function mode
					Mode lMode1 = lVirtualPin1.getMappedMode();
					
					// The mode determines the function's owner IP and instance name through the
					// constructor.
					FunctionLpbam lFunctionLpbam = new FunctionLpbam(lMode1, funcUserName);
					lFunctionLpbam.mConfProperties = newProperties1;
					lFunctionLpbam.mVirtualPinList = virtualPinList1;
					// Stored so getFunctionName and getActiveFunctionParameters can find the mode
					// again by name.
					lFunctionLpbam.mModeInternalName = lMode1.getInternalName();
					lFunctionLpbam.mIsToKeepInRXQueue = lIsToKeepInRXQueue;
					
					newQueueLpbam.lFunctionList.add(lFunctionLpbam);
					
					// Matches the stored position, e.g. "F2", to pick the queue's remembered
					// function.
					if (lLastActiveFunc.equals("F" + lF)) {
						newQueueLpbam.mActiveFunction = lFunctionLpbam;
					}
				}	
			}

			// restore the Queue IP selected
			if (mLpbamActiveQueue != null) {				
				// Reloading the active queue and then its function overwrites whatever the last
				// loaded items left on the shared IPs.
				restoreCurrentQueue();
				
				//then selection function
				mLpbamActiveFunction = mLpbamActiveQueue.mActiveFunction;
				// Does nothing when the active queue had no remembered function.
				restoreActiveFunction();
			}
		}
		
		//When a configuration is selected the active NVIC naming can change
		List<Context> lContexts = getMcu().getContexts();
		// On multi-context MCUs a named configuration shows the NVIC as "NVIC" and the unnamed one
		// as "NVIC_NS", reversing createBlankConfiguration's rename.
		if (lContexts.size() > 1) {
			for (NVICService lNVICService : getMcu().getNVICServiceList()) {
				if (!pLPBAMConfigurationName.isEmpty())  {
					if (lNVICService.getUserName().equals("NVIC_NS"))
						lNVICService.setUserName("NVIC");
				}
				else {
					if (lNVICService.getUserName().equals("NVIC"))
						lNVICService.setUserName("NVIC_NS");
				}
			}
		}
	}

	public boolean isActiveConfiguration(String confifName) {
		return (mLpbamActiveConfiguration.equals(confifName));
	}

	/**
	 * Changes only the stored name; nothing is saved, cleaned or reloaded.
	 */
	public void updateActiveConfigurationName(String pLPBAMConfigurationName) {
		mLpbamActiveConfiguration = pLPBAMConfigurationName;
	}

	/**
	 * Switches with event firing enabled.
	 */
	@Override
	public boolean setActiveConfiguration(String pLPBAMConfigurationName) {
		return this.setActiveConfiguration(pLPBAMConfigurationName, true);
	}
	
	/**
	 * Switches configurations: saves the outgoing one unless it is "*deleted*", resets the tree
	 * and pinout, then selects an existing configuration or adds a new one while semaphores mark
	 * the load. Calling it with the already active name does nothing and returns true; otherwise
	 * it also returns true.
	 */
	@Override
	public boolean setActiveConfiguration(String pLPBAMConfigurationName, boolean fireEvent) {
		/* Don't do anything if configuration is the same */
		if (mLpbamActiveConfiguration.equals(pLPBAMConfigurationName))
			return true;
		
		// Both branches log the start; the first only runs when fireEvent is false, so it always
		// adds " without event".
		if (!fireEvent)
			log.debug("Start setActiveConfiguration " + pLPBAMConfigurationName + (fireEvent ? " with Event Fire" : " without event"));
		else 
			log.debug("Start setActiveConfiguration " + pLPBAMConfigurationName);
		
		// Removed first so a stale copy cannot survive, then added only when a named configuration
		// is being loaded.
		getMcu().getParser().removeSemaphore("EventInsideLPBAMLoad");
		if (!pLPBAMConfigurationName.isEmpty())
			getMcu().getParser().addSemaphore("EventInsideLPBAMLoad", new SemaphoreTrue("EventInsideLPBAMLoad"));
		
		/* The current active pinout has to be saved first in the old configuration */
		if (!mLpbamActiveConfiguration.equals("*deleted*")) {
			saveActiveQueue();
			saveActiveFunction();
			mLpbamProjectConfigurator.storeProjectConfiguration(mLpbamActiveConfiguration);
		}
		// Must come before cleanUp, which drops the active queue reference without resetting its
		// IP.
		cleanActiveQueue();
		// cleanUp also sets mLpbamActiveConfiguration to an empty string.
		cleanUp();
		
		//Make sure the LPBAM Service is selected, with a possible Context Selection
		makeSureLPBAMSelected();
		
		// cleanUp has just emptied the configuration name, so this branch always runs and every
		// third-party IP is removed before loading.
		if (mLpbamActiveConfiguration.isEmpty()) {
			/* Remove the third party IPs before loading the new configuration */
			List<String> lAllThirdPartyIp = getMcu().getAllThirdPartyIp();
			for (String lThirdPartyIp : lAllThirdPartyIp) {
				getMcu().removeThirdParty(lThirdPartyIp);
			}
		}
		
		// Marks the window in which the pinout is cleared and the new configuration is selected;
		// removed again once selection is done.
		getMcu().getParser().addSemaphore(S_LPBAM_ACTIVE_CONFIG_ON_GOING, new SemaphoreTrue(S_LPBAM_ACTIVE_CONFIG_ON_GOING));
		
		// refreshingMcu(true) and refreshingMcu(false) bracket the pinout clear.
		getMcu().refreshingMcu(true);
		/* We must always clean the Pinout */
		getMcu().clearPinout();

		/* The newConfiguration must be loaded and the new Active pinout has to set to the selected LPBAM Configuration */
		getMcu().refreshingMcu(false);

		// The new name is set before selection so work triggered during selection sees it.
		mLpbamActiveConfiguration = pLPBAMConfigurationName;
		mLpbamProjectConfigurator.setActiveConfig(mLpbamActiveConfiguration);

		// Three cases: a known name is selected after clearing default modes; an empty name reuses
		// a stored unnamed configuration; any other name sets default modes and is added as a new
		// configuration.
		if (mLpbamProjectConfigurator.getLPBAMConfigurations().contains(pLPBAMConfigurationName))  {
			getMcu().clearDefaultModes();
			mLpbamProjectConfigurator.selectLPBAMConfiguration(pLPBAMConfigurationName, fireEvent);
		}
		else {
			/* Otherwise select the existing unnamed configuration or add a new one */
			if (pLPBAMConfigurationName.isEmpty () && (mLpbamProjectConfigurator.getConfiguration("") != null)) {
				getMcu().clearDefaultModes();
				mLpbamProjectConfigurator.selectLPBAMConfiguration("", fireEvent);
			}
			else { 
				getMcu().setDefaultModes();
				mLpbamProjectConfigurator.addLPBAMConfiguration(pLPBAMConfigurationName);
			}
		}
		getMcu().getParser().removeSemaphore(S_LPBAM_ACTIVE_CONFIG_ON_GOING);
		// Rebuilds the head-queue choices for the newly active queue; does nothing when selection
		// left no active scenario or queue.
		updateLPDMAPossibleValueQueue();
		
		// Both load-marker semaphores are gone when the method returns.
		getMcu().getParser().removeSemaphore("EventInsideLPBAMLoad");

		log.debug("Ending setActiveConfiguration " + pLPBAMConfigurationName);
		return true;
	}

	@Override
	public IP getLPBAMQueueIP() {
		
		// Returns null with no active queue, or when no IP has the stored instance name.
		if (mLpbamActiveQueue == null)
			return null;

		String lIPName = mLpbamActiveQueue.mIPOwnerName;
		return getMcu().getIP(lIPName);
	}

	/**
	 * Lists MCU IPs whose instance names start with "LPBAM", skipping this service and the names
	 * excluded by isLPBAMNonConfigurableIP, which compares exact, case-sensitive names.
	 */
	@Override
	public List<IP> getLPBAMIPs() {
		LinkedList<IP> lLPAMIp = new LinkedList<IP>();
		
		for (IP lIP : getMcu().getListOfIP()) {
			if (lIP == this)
				continue;
			if ((lIP.getInstanceName().startsWith("LPBAM")) && (!isLPBAMNonConfigurableIP(lIP.getInstanceName())))
				lLPAMIp.add(lIP);
		}
		return lLPAMIp;
	}
	
	/**
	 * Returns used and visible IPs with the NVIC placed last; if several used, visible IPs start
	 * with "NVIC", only the last one in list order is returned.
	 */
	@Override
	public List<IP> getUsedPinoutAndConfigIPs() {
		LinkedList<IP> lLPAMIp = new LinkedList<IP>();
		
		IP nvic = null;
		boolean nvicUsed = false;
		for (IP lIP : getMcu().getListOfIP()) {
			if (lIP == this) 
				continue;
			if (lIP.isUsed() && lIP.isVisible() && !lIP.getInstanceName().startsWith("NVIC"))
				lLPAMIp.add(lIP);
			/* We must assure that the NVIC is the last element of the Vector*/
			if (lIP.isUsed() && lIP.isVisible() && lIP.getInstanceName().startsWith("NVIC")) {
				nvic = lIP;
				nvicUsed = true;
			}
		}
		
		if (nvicUsed)
			lLPAMIp.add(nvic);
		
		return lLPAMIp;
	}
	
	@Override
	public LinkedList<Object> getScenarios() {
		
		// Returns the live scenario list through a raw cast, so changes by callers act on the
		// service's own list.
		return (LinkedList) mLpbamScenarioList;
	}

	/**
	 * Adds a scenario with a unique name and makes it active; the active queue and function are
	 * dropped without saving or resetting their IPs, and null is returned with mError set when no
	 * configuration is active or the name is taken.
	 */
	@Override
	public Object addScenario(String pScenarioName) {
		if (mLpbamActiveConfiguration.isEmpty()) {
			mError = "Missing Active configuration";
			log.error(mError);
			return null;
		}
		
		/* Check if the Scenario doesn't already exist */
		for (ScenarioLpbam lScenarioLpbam : mLpbamScenarioList) {
			// Exact, case-sensitive name comparison.
			if (lScenarioLpbam.mScenarioName.equals(pScenarioName)) {
				mError = "Scenario name already exist";
				log.error(mError);
				return null;
			}
		}
		
		//New Scenario then currentQueue and currentFunction are canceled.
		mLpbamActiveFunction = null;
		// The new scenario starts with no queue, so the function selection is dropped as well.
		mLpbamActiveQueue = null;
		
		ScenarioLpbam lScenarioLpbam = new ScenarioLpbam();
		mLpbamScenarioList.add(lScenarioLpbam);
		lScenarioLpbam.mScenarioName = pScenarioName;
		lScenarioLpbam.mQueueList = new LinkedList<QueueLpbam>();
		mLpbamActiveScenario = lScenarioLpbam;
		return lScenarioLpbam;
	}

	/**
	 * Changes only the scenario pointer; the active queue and function are not saved, cleaned or
	 * switched.
	 */
	@Override
	public boolean setActiveScenario(Object scenarioID) {
		
		if (!getScenarios().contains(scenarioID))
			return false;
		
		mLpbamActiveScenario = (ScenarioLpbam) scenarioID;
		return true;
	}

	@Override
	public Object getActiveScenario() {
		return mLpbamActiveScenario;
	}
	
	/**
	 * Trims and validates the name, then stores the configuration; unlike addScenario it does not
	 * check for duplicate names.
	 */
	@Override
	public boolean renameScenario(Object scenarioID, String newname) {
		
		// Trimming first makes a name made only of spaces count as empty.
		newname = newname.trim();
		if (newname.isEmpty()) {
			mError = "Invalid Scenario Name: empty name not allowed";
			log.error(mError);
			return false;
		}

		if (!LPBAMProjectConfigurator.checkNameIntegrity(newname)) {
			mError = "Invalid Scenario Name: contains invalid characters";
			log.error(mError);
			return false;
		}
		
		if (!getScenarios().contains(scenarioID))
			return false;
		
		((ScenarioLpbam) scenarioID).mScenarioName = newname;
		mLpbamProjectConfigurator.storeProjectConfiguration(mLpbamActiveConfiguration);
		return true;
	}
		
	/**
	 * Removes the scenario and clears every selection if it was active; the configuration is not
	 * stored here.
	 */
	@Override
	public boolean deleteScenario(Object scenarioID) {
		if (!getScenarios().contains(scenarioID))
			return false;
		
		mLpbamScenarioList.remove(scenarioID);
		if (mLpbamActiveScenario == scenarioID) {
			mLpbamActiveFunction = null;
			mLpbamActiveQueue = null;
			mLpbamActiveScenario = null;
		}
		return true;
	}

	/**
	 * Always reports no error for any scenario.
	 */
	@Override 
	public boolean isScenarioError(Object scenarioID) {
		return false;
	}

	/**
	 * Returns a new list in which each master queue is followed by its coupled queue, e.g. [A,
	 * Coupled A, B]; its size is what the queue limit counts.
	 */
	@Override
	public LinkedList<Object> getQueues() {

		if (mLpbamActiveScenario == null)
			return new LinkedList<Object>();
		
		LinkedList<Object> retQueueList = new LinkedList<Object>();
		
		for (QueueLpbam lQueueLpbam : mLpbamActiveScenario.mQueueList) {
			retQueueList.add(lQueueLpbam);
			if (lQueueLpbam.mCoupledQueue != null)
				retQueueList.add(lQueueLpbam.mCoupledQueue);
		}
		return retQueueList;
	}


	/**
	 * Swaps the active queue's master with its neighbour in the scenario list; the coupled queue
	 * follows because getQueues lists it after its master. For example moving index 1 up swaps it
	 * with index 0, while moving the first queue up fails.
	 */
	@Override
	public boolean moveActiveQueue(boolean moveUp) {
		
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return false;
		}
		if (mLpbamActiveQueue == null) {
			mError = "No Active Queue";
			log.error(mError);
			return false;
		}

		int indexTarget = -1;
		// A coupled queue has no slot of its own, so its master is moved.
		QueueLpbam lMasterQueue = mLpbamActiveQueue;
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam)
			lMasterQueue = ((CoupledQueueLpbam) mLpbamActiveQueue).mMasterQueue;
		int indexSource = mLpbamActiveScenario.mQueueList.indexOf(lMasterQueue);

		if (moveUp)
			indexTarget = indexSource - 1;
		else
			indexTarget = indexSource + 1;

		// The target must be inside the list; otherwise mError is set and false returned.
		if ((indexTarget>=0) && (indexTarget<mLpbamActiveScenario.mQueueList.size())) {
			
			QueueLpbam targetQueue = mLpbamActiveScenario.mQueueList.get(indexTarget);
			mLpbamActiveScenario.mQueueList.set(indexTarget, lMasterQueue);
			mLpbamActiveScenario.mQueueList.set(indexSource, targetQueue);
			return true;
		}
		
		mError = "Cannot move the active Queue";
		log.error(mError);
		return false;
	}

	/**
	 * Appends a queue bound to the LPBAMQueue IP and makes it active after checking for an active
	 * configuration, an active scenario, free room and a unique name; the previous queue and
	 * function are saved and reset first, and the configuration is stored.
	 */
	@Override
	public Object addQueue(String queueName) {
		
		if (mLpbamActiveConfiguration.isEmpty()) {
			mError = "Missing Active configuration";
			log.error(mError);
			return null;
		}

		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return null;
		}
		
		// Counts coupled queues too, e.g. three masters with one coupled queue leave no room.
		if (getQueues().size() >= MAX_AVAILABLE_QUEUE_PER_SCENARIO) {
			mError = "No more free queue";
			log.error(mError);
			return null;
		}
			
		//Check if a name is already used
		for (QueueLpbam lCurQueueID : mLpbamActiveScenario.mQueueList)
		{
			// Names are checked only against master queues of the active scenario.
			if (lCurQueueID.mQueueUserName.equals(queueName))
			{
				mError = "Queue name already exists : "+ queueName;
				log.error(mError);
				return null;
			}
		}
				
		//If any Active save the function + queue to start the new one with a fresh state
		if (mLpbamActiveQueue != null) {
			// Save before clean, otherwise the outgoing queue's IP settings would be lost.
			saveActiveQueue();
			cleanActiveQueue();
		}
		
		// Any remaining active function is committed the same way.
		if (mLpbamActiveFunction != null) {
			saveActiveFunction();
			cleanActiveFunction();
		}

		// Every queue created here shares the same queue IP; switching queues swaps its settings
		// in and out.
		IP ipQueue = getMcu().getIP("LPBAMQueue");
		
		QueueLpbam lQueueLpbam = new QueueLpbam(ipQueue, queueName);
		mLpbamActiveScenario.mQueueList.add(lQueueLpbam);
		mLpbamActiveQueue = lQueueLpbam;
		mLpbamActiveScenario.mActiveQueue = mLpbamActiveQueue;

		mLpbamActiveFunction = null;
		mLpbamActiveQueue.mIsCircular = false;
		// A new queue is not circular, so the circular semaphore is cleared.
		parser.removeSemaphore(S_QUEUE_CIRCULAR);
		// The tree change is stored right away in the active configuration.
		mLpbamProjectConfigurator.storeProjectConfiguration(mLpbamActiveConfiguration);
		// The head-queue choices exclude the new active queue by name.
		updateLPDMAPossibleValueQueue();
		
		return lQueueLpbam;
	}


	/**
	 * Commits and resets the current function and queue, makes the given queue active, then
	 * reloads its settings and its remembered function and updates the coupled-queue semaphore. A
	 * coupled queue is accepted when its master belongs to the active scenario.
	 */
	@Override
	public boolean setActiveQueue(Object queueID) {
		
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return false;
		}

		// Membership is checked through the master, since coupled queues are not in the scenario
		// list.
		Object lMasterQueueID = queueID;
		if (queueID instanceof CoupledQueueLpbam)
			lMasterQueueID = ((CoupledQueueLpbam) queueID).mMasterQueue;
			

		if (!mLpbamActiveScenario.mQueueList.contains(lMasterQueueID)) {
			mError = "invalid queue";
			log.error(mError);
			return false;
		}
		
		/* Release the temporary loop node of the previous coupled queue */
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam) {
			// Resets the tag written by getFunctions so it does not stay on a master function
			// after the coupled view is left.
			if (((CoupledQueueLpbam)mLpbamActiveQueue).mTemporaryLoopFunc != null) {
				((CoupledQueueLpbam)mLpbamActiveQueue).mTemporaryLoopFunc.mPrivateData = "";	
				((CoupledQueueLpbam)mLpbamActiveQueue).mTemporaryLoopFunc = null;	
			}	
		}
		
		/* Commit the current Queue + Function to their storage */
		saveActiveFunction();
		// The function is committed before the queue; both are saved before their IPs are reset.
		cleanActiveFunction();
		saveActiveQueue();
		cleanActiveQueue();
		
		/* The previous queue has been cleaned*/
		
		mLpbamActiveQueue = (QueueLpbam) queueID;
		// The coupled queue itself, not its master, becomes active, so later calls can tell the
		// two apart.
		mLpbamActiveScenario.mActiveQueue = mLpbamActiveQueue;
		
		/* Restore the new queue */
		restoreCurrentQueue();
		
		// A coupled queue remembers its own active function, separate from its master's.
		mLpbamActiveFunction = mLpbamActiveQueue.mActiveFunction;
		restoreActiveFunction();
		
		/*Depending on the Active queue positioned in a specific coupled queue or not*/
		LogicalParser conditionParser = getMcu().getParser();
		if (conditionParser != null) {
			// Removed every time and re-added only for a coupled queue.
			conditionParser.removeSemaphore(S_COUPLED_QUEUE);
			if (queueID instanceof CoupledQueueLpbam)
			{
				SemaphoreTrue semCoupled = new SemaphoreTrue(S_COUPLED_QUEUE);
				conditionParser.addSemaphore(semCoupled.getName(), semCoupled);
				
				/* Refresh the loop node and the circular state of the coupled queue */
				getFunctions();
			}	
		}
		
		// Refreshes head-queue choices, excluding the new active queue by name.
		updateLPDMAPossibleValueQueue();
		return true;
	}
	

	@Override
	public Object getActiveQueue() {
		return mLpbamActiveQueue;
	}
	
	@Override
	public String getActiveQueueName() {
		return getQueueUserName(getActiveQueue());
	}
	
	@Override
	public boolean isCoupledQueue(Object queueID) {
		
		// Returns false with mError set when no scenario is active.
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return false;
		}
		
		Object masterQueueID = queueID;
		
		// Decided by type only; membership in the active scenario is not checked.
		if (queueID instanceof CoupledQueueLpbam)
			return true;
		
		return false;
	}

	@Override
	public String getScenarioName(Object scenarioID) {
		if (!mLpbamScenarioList.contains(scenarioID)) {
			mError = "Unkwown Scenario ID";
			log.error(mError);
			return "";
		}
		return ((ScenarioLpbam) scenarioID).mScenarioName;
	}

	/**
	 * Removes a master queue from the active scenario and clears the queue selection if it was
	 * active; coupled queue objects are not in the list and are refused. The queue's IP is not
	 * reset here.
	 */
	@Override
	public boolean deleteQueue(Object queueID) {
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return false;
		}
		
		if (!mLpbamActiveScenario.mQueueList.contains(queueID)) {
			mError = "invalid queue";
			log.error(mError);
			return false;
		}
		mLpbamActiveScenario.mQueueList.remove(queueID);
		if (mLpbamActiveQueue == queueID) {
			mLpbamActiveQueue = null;
			mLpbamActiveScenario.mActiveQueue = null;
		}
		// Stored and the head-queue choices refreshed so the deleted name disappears.
		mLpbamProjectConfigurator.storeProjectConfiguration(mLpbamActiveConfiguration);
		updateLPDMAPossibleValueQueue();
		return true;
	}

	@Override 
	public boolean isQueueError(Object queueID) {
		return false;
	}

	/**
	 * For a master queue returns its live function list; for a coupled queue builds a new list of
	 * the master's RX functions, picks a loop node and recomputes the coupled circular state.
	 * Returns null when no scenario or queue is active.
	 */
	@Override
	public LinkedList<Object> getFunctions() {
		
		if (mLpbamActiveScenario == null)
			return null;
		
		if (mLpbamActiveQueue == null) {
			mError = "No Active Queue for Scenario";
			log.error(mError);
			return null;
		}

	
		//To have the SW Coupled queue list a specific manipulation must be done to the return list
		if (! (mLpbamActiveQueue instanceof CoupledQueueLpbam))
			return (LinkedList) mLpbamActiveQueue.lFunctionList;
		
		/* The returned list only holds the functions kept in the RX queue */
		
		/* Find the node with the private data different from null */
		boolean bFuncLoopNodeToAssign = false;
		
		// The first master function whose private data is a non-empty String becomes the loop
		// reference.
		FunctionLpbam funcLoopNode = null;
		
		((CoupledQueueLpbam)mLpbamActiveQueue).mTemporaryLoopFunc = null;
		
		// Holds only the master's functions marked to stay in the RX queue.
		LinkedList<Object> returnFuncList = new LinkedList<Object>();
		
		QueueLpbam lMasterQueue = ((CoupledQueueLpbam)mLpbamActiveQueue).mMasterQueue;
		
		for (FunctionLpbam lFunctionLpbam : lMasterQueue.lFunctionList)
		{
			/* Find the function with loop private data */
			if (funcLoopNode == null) {
				// Only the first match is taken, since the check runs while funcLoopNode is still
				// null.
				if (lFunctionLpbam.mPrivateData != null) {
					if (lFunctionLpbam.mPrivateData instanceof String) {
						if (!((String) lFunctionLpbam.mPrivateData).isEmpty()) {	
							bFuncLoopNodeToAssign = true;
							funcLoopNode = lFunctionLpbam;
						}
					}
				}
			}
				
			// The loop reference itself may be a non-RX function; it is found before this skip.
			if (!lFunctionLpbam.mIsToKeepInRXQueue)
				continue;
			
			returnFuncList.add(lFunctionLpbam);

			// The first RX function at or after the loop reference is handled once; e.g. master
			// [F1 loop, F2 RX, F3 RX] tags F2 as "Configuration Node".
			if (bFuncLoopNodeToAssign) {
				// When the loop reference is itself an RX function it is left untagged.
				if (!lFunctionLpbam.equals(funcLoopNode)) {
					((CoupledQueueLpbam)mLpbamActiveQueue).mTemporaryLoopFunc = lFunctionLpbam;
					lFunctionLpbam.mPrivateData = "Configuration Node";
				}
				// Cleared whenever an RX function followed the reference, which is the condition
				// for the coupled queue being circular below.
				bFuncLoopNodeToAssign = false;
			}
		}

		LogicalParser conditionParser = getMcu().getParser();
		if (conditionParser != null) {
			// Removed every time so the semaphore matches the state computed below.
			conditionParser.removeSemaphore(S_COUPLED_QUEUE_CIRCULAR);
			
			((CoupledQueueLpbam)mLpbamActiveQueue).mIsCircular = false; 
			// Both flags are reset before the circular check below may set them again.
			mLpbamActiveQueue.mIsCircular = false;
			/* Circular only if the master queue is circular and the loop node was assigned */
			if (lMasterQueue.mIsCircular && !bFuncLoopNodeToAssign) {
				// Set only when the master is circular and an RX function was found at or after
				// the loop reference.
				SemaphoreTrue semLoop = new SemaphoreTrue(S_COUPLED_QUEUE_CIRCULAR);
				conditionParser.addSemaphore(semLoop.getName(), semLoop);
				((CoupledQueueLpbam)mLpbamActiveQueue).mIsCircular = true;
				mLpbamActiveQueue.mIsCircular = true;
			}
				
		}
		
		// An empty coupled view is only logged; the empty list is still returned.
		if (returnFuncList.isEmpty()) {
			mError = "Coupled queue cannot be empty";
			log.error(mError);
		}
		return returnFuncList;
	}

	/**
	 * Inserts a function for the given mode into the active master queue at pos and makes it
	 * active, after committing the previous function. The mode is set on its IP, which must then
	 * map at least one pin; an RX-marker pin creates or grows the coupled queue. Returns null with
	 * mError set on failure.
	 */
	@Override
	public Object addFunction(Mode pAddedMode, int pos) {
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return null;
		}
		if (mLpbamActiveQueue == null) {
			mError = "No Active Queue for Scenario";
			log.error(mError);
			return null;
		}

		//When switch between two function commit the frozen one
		if (mLpbamActiveFunction != null) {
			// The previous function is committed before the mode is checked, so even a call with a
			// null mode leaves no function selected.
			saveActiveFunction();
			cleanActiveFunction();
		}
		
		if (pAddedMode == null) {
			mError = "No valid mode to set (null)";
			log.error(mError);
			return null;
		}
		
		// Functions can't be added directly to a coupled queue
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam) {
			// Functions live only in master queues.
			mError = "Not possible to add function in Coupled Queue";
			log.error(mError);
			return null;
		}
		
		//For a boolean mode the first sub mode is set
		pAddedMode.getIPOwner().disableAll();
		// The IP is reset first; a boolean mode is applied through its first sub mode.
		if (pAddedMode.isBoolean())
			pAddedMode.getSubMode(0).setMode();
		else pAddedMode.setMode();

		//A function mapped to nothing can't be added
		if (pAddedMode.getIPOwner().getMappedPinsNames().isEmpty()) {
			// A mode that maps no pin cannot be restored later, since restoring derives the mode
			// from a pin.
			mError = "Fail to add new function";
			log.error(mError);
			return null;
		}
		
		boolean lIsToKeepInRXQueue = false;
		// Only the first marker pin matters; the coupled queue counter grows once per added
		// function.
		for (String lVirtualPinName : pAddedMode.getIPOwner().getMappedPinsNames()) {
			if (!lVirtualPinName.contains(COUPLED_QUEUE_SIGNAL_MARKER))
				continue;
			// Fails when there is no coupled queue yet and the scenario already lists four queues,
			// counting coupled ones.
			if (createOrUpdateCoupledQueue()) {
				lIsToKeepInRXQueue = true;
				break;
			}
			mError = "Fail to add new function. Not able to create coupled queue";
			log.error(mError);
			return null;
		}

		
		LinkedList<FunctionLpbam> lFuncionLpbamList = mLpbamActiveQueue.lFunctionList;
		FunctionLpbam lFuncionLpbam = new FunctionLpbam(pAddedMode, pAddedMode.getUserName());
		// Appends when pos is past the end, e.g. size 3 and pos 3 appends while pos 1 inserts at
		// index 1.
		if (pos+1 > lFuncionLpbamList.size())
			lFuncionLpbamList.add(lFuncionLpbam);
		else lFuncionLpbamList.add(pos,lFuncionLpbam);

		// Kept for later lookups of the mode by name.
		lFuncionLpbam.mModeInternalName = pAddedMode.getInternalName();
		mLpbamActiveFunction = lFuncionLpbam;
		mLpbamActiveFunction.mIsToKeepInRXQueue = lIsToKeepInRXQueue;
		
		//Create a unique by default function User name
		boolean uniqueFuncName = true;
		int indexFunc = 1;
		// Tries suffix 1, 2, ... until no other function in the queue has the name; e.g. mode "My
		// Mode" with "My_Mode_1" taken becomes "My_Mode_2".
		do {
			uniqueFuncName = true;
			// Spaces in the mode's user name become underscores.
			lFuncionLpbam.mFunctionUserName = pAddedMode.getUserName().replaceAll(" ", "_") + "_" + indexFunc;
			
			for (FunctionLpbam lFunctionQueue : mLpbamActiveQueue.lFunctionList) {
				if (lFuncionLpbam.mFunctionUserName.equals(lFunctionQueue.mFunctionUserName)) {
					if (!lFuncionLpbam.equals(lFunctionQueue)) {
						uniqueFuncName = false;
						break;
					}
				}
			}
			// Ends because the queue holds finitely many functions.
			indexFunc++;
		} while(!uniqueFuncName);
		
		return lFuncionLpbam;
	}


	/**
	 * Removes a function from the active master queue; an RX function also decrements the coupled
	 * queue counter, and the coupled queue is dropped at zero. The owner IP is not reset when the
	 * removed function was active.
	 */
	@Override
	public boolean removeFunction(Object instanceFuncId) {
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return false;
		}

		if (mLpbamActiveQueue == null) {
			mError = "No Active Queue for Scenario";
			log.error(mError);
			return false;
		}

		// Checked on the active queue's own list, which is empty for a coupled queue, so calls
		// made while a coupled queue is active are refused here.
		if (!mLpbamActiveQueue.lFunctionList.contains(instanceFuncId)) {
			mError = "Unknown function ID";
			log.error(mError);
			return false;
		}
		
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam) {
			mError = "Cannot remove function ID in coupled queue";
			log.error(mError);
			return false;
		}

			
		//if selected clean up the reference
		if (instanceFuncId == mLpbamActiveFunction) {
			// Both the global selection and the queue's remembered function are cleared so neither
			// points at the removed node.
			mLpbamActiveFunction = null;
			mLpbamActiveQueue.mActiveFunction = null;
		}

		mLpbamActiveQueue.lFunctionList.remove(instanceFuncId);
		
		// Logged when the RX function had no coupled queue to update.
		if (((FunctionLpbam)instanceFuncId).mIsToKeepInRXQueue) {
			if (!removeOrUpdateCoupledQueue())
				log.error("something wrong with coupled queue");
		}
		return true;
	}

	
	@Override 
	public boolean setActiveFunction(Object instanceFuncId) {
		return this.setActiveFunction(instanceFuncId, true);
	}
	
	
	/**
	 * Switches the active function within the master list; while the previous function is saved
	 * and reset, and while the new one is restored, each owner IP fires events only if fireEvent
	 * is true, and each IP's earlier firing state is put back afterwards. Selecting the active
	 * function again only records it in the active queue.
	 */
	@Override 
	public boolean setActiveFunction(Object instanceFuncId, boolean fireEvent) {
	
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return false;
		}

		if (mLpbamActiveQueue == null) {
			mError = "No Active Queue for Scenario";
			log.error(mError);
			return false;
		}

		// A coupled queue selects among its master's functions.
		QueueLpbam lMasterQueue  = mLpbamActiveQueue;

		if (mLpbamActiveQueue instanceof CoupledQueueLpbam)
			lMasterQueue = ((CoupledQueueLpbam)mLpbamActiveQueue).mMasterQueue;

		if (!lMasterQueue.lFunctionList.contains(instanceFuncId))
		{
			mError = "Unknown function ID";
			log.error(mError);
			return false;
		}

		
		/* The selection is applied to the current */
		if (mLpbamActiveFunction != (FunctionLpbam) instanceFuncId)
		{
			// Default for the case where no function was active before.
			boolean prevFire = true;
			
			if (mLpbamActiveFunction != null)
			{
				IP prevIP = mLpbamActiveFunction.mIPOwner;
				prevFire = prevIP.getFire();
				// cleanActiveFunction forces firing back on, so the previous state saved here is
				// restored right after.
				prevIP.setFire(fireEvent);
				
				saveActiveFunction();
				cleanActiveFunction();
				
				//reset the firing capability of the previous IP where the active function is hosted
				prevIP.setFire(prevFire);
			}
			
			/* Select the new function */
			mLpbamActiveFunction = (FunctionLpbam) instanceFuncId;
			
			// The new function's IP may differ from the previous one, so its firing state is saved
			// separately.
			prevFire = mLpbamActiveFunction.mIPOwner.getFire();
			mLpbamActiveFunction.mIPOwner.setFire(fireEvent);

			// Loads the new function's saved pins and IP settings.
			restoreActiveFunction();
			
			//reset the firing capability of the IP where the new active function is hosted
			mLpbamActiveFunction.mIPOwner.setFire(prevFire);
		}
		
		// Stored on the active queue object, which may be the coupled queue.
		mLpbamActiveQueue.mActiveFunction = mLpbamActiveFunction;
		
		return true;
	}

	@Override
	public Object getActiveFunction() {
		return mLpbamActiveFunction;
	}	

	/**
	 * Checks that the function belongs to the active master queue, then reports whether its mode
	 * is enabled.
	 */
	@Override
	public boolean isFunctionEnable(Object instanceFuncId) {
		
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return false;
		}

		if (mLpbamActiveQueue == null) {
			mError = "No Active Queue for Scenario";
			log.error(mError);
			return false;
		}
		
		Object lMasterQueueID = mLpbamActiveQueue;
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam)
			lMasterQueueID = ((CoupledQueueLpbam)mLpbamActiveQueue).mMasterQueue;
		
		// Unknown IDs give false with mError set.
		if (!((QueueLpbam) lMasterQueueID).lFunctionList.contains(instanceFuncId)) {
			mError = "Unknown function ID";
			log.error(mError);
			return false;
		}


		boolean isHalIPinUse = true;
		return ((FunctionLpbam)instanceFuncId).mIpMode.isEnabled() && isHalIPinUse;
	}

	
	/**
	 * Indexes the active queue's own function list; a position past the end gives an empty string
	 * with mError set, e.g. pos 2 in a two-function queue.
	 */
	@Override 
	//Return a reference on the function ID at the given position
	public Object getFunction(int pos) {
		
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return null;
		}

		if (mLpbamActiveQueue == null) {
			mError = "No Active Queue for Scenario";
			log.error(mError);
			return null;
		}

		if (mLpbamActiveQueue.lFunctionList.size() < pos + 1) {
			mError = "No FuncID at pos " + pos;
			log.error(mError);
			return "";	
		}

		return mLpbamActiveQueue.lFunctionList.get(pos);
			
		
	}

	// Find position of the function ID in the active queue 
	@Override 
	public int getFunctionPosition(Object instanceFuncId) {
		
		// Returns -1 when no scenario or queue is active.
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return -1;
		}

		if (mLpbamActiveQueue == null) {
			mError = "No Active Queue for Scenario";
			log.error(mError);
			return -1;
		}
		
		// Positions refer to the master list, so they match what setActiveFunction and
		// moveFunction use; an unknown ID gives -1.
		QueueLpbam lMasterQueue = mLpbamActiveQueue;
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam)
			lMasterQueue = ((CoupledQueueLpbam)mLpbamActiveQueue).mMasterQueue;

		return lMasterQueue.lFunctionList.indexOf(instanceFuncId);
			
		
	}

	
	//On error return an empty string
	@Override 
	public String getFunctionIPName(Object instanceFuncId) {
		
		// Returns the owner IP instance name captured when the function was created, or "" with
		// mError set on error.
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return "";
		}

		if (mLpbamActiveQueue == null) {
			mError = "No Active Queue for Scenario";
			log.error(mError);
			return "";
		}
		
		QueueLpbam lMasterQueue = mLpbamActiveQueue;
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam)
			lMasterQueue = ((CoupledQueueLpbam)mLpbamActiveQueue).mMasterQueue;

		if (!lMasterQueue.lFunctionList.contains(instanceFuncId))
		{
			mError = "Unknown function instance ID";
			log.error(mError);
			return "";
		}
		
		return ((FunctionLpbam)instanceFuncId).mIPOwnerName;
	}
	
	/**
	 * Returns the mode internal name, or "" with mError set when the function is not in the active
	 * master queue.
	 */
	@Override
	public String getFunctionName(Object instanceFuncId) {
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return "";
		}

		if (mLpbamActiveQueue == null) {
			mError = "No Active Queue for Scenario";
			log.error(mError);
			return "";
		}
		
		QueueLpbam lMasterQueue = mLpbamActiveQueue;
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam)
			lMasterQueue = ((CoupledQueueLpbam)mLpbamActiveQueue).mMasterQueue;

		if (!lMasterQueue.lFunctionList.contains(instanceFuncId))
		{
			mError = "Unknown function instance ID";
			log.error(mError);
			return "";
		}
		
		return ((FunctionLpbam) instanceFuncId).mModeInternalName;
	}

	/**
	 * Move the function to the position pos in the function list of the active queue
	 * Return false if the function is not in the active queue
	 * Return true if move is well done
	 */
	@Override
	public boolean moveFunction(Object instanceFuncId, int pos) {
		// An unknown function or missing selection gives a negative position and false.
		int posOri = getFunctionPosition(instanceFuncId);
		
		if (posOri < 0)
			return false;

		QueueLpbam lMasterQueue = mLpbamActiveQueue;
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam)
			lMasterQueue = ((CoupledQueueLpbam) mLpbamActiveQueue).mMasterQueue;
		// The raw cast lets the list hold the Object argument; it is still the master's own list.
		LinkedList<Object> lActiveQueueFunc = (LinkedList) lMasterQueue.lFunctionList;
		// Past the end: a copy is appended and the original removed, so the function ends last.
		if (pos > lActiveQueueFunc.size()) {
			lActiveQueueFunc.add(instanceFuncId);
			lActiveQueueFunc.remove(posOri);
			return true;
		}
		// Moving up: remove then insert, e.g. [A,B,C] moving C to 0 gives [C,A,B].
		if (pos < posOri) {
			lActiveQueueFunc.remove(posOri);
			lActiveQueueFunc.add(pos, instanceFuncId);
			return true;
		}
		
		// Moving down: a copy is appended, the original removed, the function inserted at pos and
		// the extra copy dropped; e.g. [A,B,C,D] moving B to 3 goes [A,B,C,D,B], [A,C,D,B],
		// [A,C,D,B,B], [A,C,D,B].
		lActiveQueueFunc.add(instanceFuncId); //just add one object at the end
		lActiveQueueFunc.remove(posOri); //just remove the selected function
		lActiveQueueFunc.add(pos, instanceFuncId); //insert at the target position
		lActiveQueueFunc.removeLast();
		return true;
	}
	
	/**
	 * Set a parameter value on the IP of the active function
	 * Return false on error
	 */
	@Override
	public boolean updateFunctionParameter(String paramName, String paramValue) {
		
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return false;
		}

		if (mLpbamActiveQueue == null) {
			mError = "No Active Queue for Scenario";
			log.error(mError);
			return false;
		}
		
		// The active function is used without a check, so one must be selected; the value is
		// recorded and pushed to its owner IP, and the IP's result is returned.
		mLpbamActiveFunction.lParamValue.put(paramName, paramValue);
		return mLpbamActiveFunction.mIPOwner.setParameterValue(paramName, paramValue);
		
	}

	/**
	 * Looks up the active function's IP and mode by their stored names and returns the IP's
	 * visible reference parameters named by that mode, in the mode's name order; returns null with
	 * mError set when anything is missing.
	 */
	@Override
	public LinkedList<RefParameter> getActiveFunctionParameters() {
		
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return null;
		}

		if (mLpbamActiveQueue == null) {
			mError = "No Active Queue for Scenario";
			log.error(mError);
			return null;
		}
		
		if (mLpbamActiveFunction == null) {
			mError = "No Active function instance ID";
			log.error(mError);
			return null;
		}
		
		

		String lIPName = mLpbamActiveFunction.mIPOwnerName;
		String lModeName = mLpbamActiveFunction.mModeInternalName;
		
		// An IP removed from the MCU since creation makes the lookup fail.
		IP lIP = getMcu().getIP(lIPName);
		if (lIP == null) {
			mError = "Unknown Ip name " + lIPName;
			log.error(mError);
			return null;
		}
		
		Mode lMode = lIP.getMode(lModeName);
		
		if (lMode == null) {
			mError = "Unknown function name " + lModeName;
			log.error(mError);
			return null;
		}

		lIP.getAllRefParameters();
		
		LinkedList<RefParameter> retParanList = new LinkedList<RefParameter>();
		
		Set<String> lRefParamName = lIP.getRefModeParameters(lModeName);
		
		// add only visible list
		for (String refName : lRefParamName) {
			// Only the first visible parameter with each name is added.
			for (RefParameter lRef : lIP.getAllRefParameters()) {
				if (lRef.isVisible()) {	
					if ( refName.equals(lRef.getName()) ) {
						retParanList.add(lRef);
						break;
					}
				}
			}
		}
		
		return retParanList;		
	}
	
	
	@Override
	public LinkedList<RefParameter> getActiveQueueParameters() {
		return getActiveQueueParameters(true);
	}
	
	/**
	 * Returns the reference parameters of the first mode set on the active queue's IP, all of them
	 * or only the visible ones; null with mError set when there is no queue, IP or set mode.
	 */
	@Override
	public LinkedList<RefParameter> getActiveQueueParameters(boolean onlyVisible) {
		
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return null;
		}

		if (mLpbamActiveQueue == null) {
			mError = "No Active Queue for Scenario";
			log.error(mError);
			return null;
		}
		
		
		String lIPName = mLpbamActiveQueue.mIPOwnerName;
		
		IP lIP = getMcu().getIP(lIPName);
		if (lIP == null) {
			mError = "Unknown Ip name " + lIPName;
			log.error(mError);
			return null;
		}
		

		List<Mode> lAllModesSetList = lIP.getAllModesSet();

		if (lAllModesSetList == null || lAllModesSetList.isEmpty()){
			mError = "Unable to retrieve queue mode";
			log.error(mError);
			return null;
		}

		// Only the first set mode is used to pick parameter names.
		Mode lMode = lAllModesSetList.get(0);
		
		if (lMode == null) {
			mError = "Unable to retrieve queue mode";
			log.error(mError);
			return null;
		}

		
		lIP.getAllRefParameters();
		
		LinkedList<RefParameter> retParanList = new LinkedList<RefParameter>();
		
		Set<String> lRefParamName = lIP.getRefModeParameters(lMode.getInternalName());
		
		// add only visible list if requested
		for (String refName : lRefParamName) {
			for (RefParameter lRef : lIP.getAllRefParameters()) {
				// Same as !onlyVisible || lRef.isVisible(): hidden parameters pass only when
				// onlyVisible is false.
				if ((onlyVisible && lRef.isVisible()) || !onlyVisible) {			
					if (refName.equals(lRef.getName())) {
						retParanList.add(lRef);
						break;
					}
				}
			}
		}
		
		return retParanList;
	}
	
	
	/**
	 * Semaphore used to hide a non LPBAM IP while in LPBAM configuration mode
	 */
	public class SemaphoreHidingIP implements IMXSemaphore {

		/**
		 * Instance name of the IP this semaphore hides.
		 */
		String mStdNonLPBAMIP = "";
		
		SemaphoreHidingIP(String stdNonLPBAMIP) {
			mStdNonLPBAMIP = stdNonLPBAMIP;
		}
		
		public String getSemaphoreSuffix() {
			return "_NOT_VISIBLE";
		}
		
		@Override
		public String getName() {
			// Named "<instance>_NOT_VISIBLE", e.g. "ABC_NOT_VISIBLE".
			return mStdNonLPBAMIP + getSemaphoreSuffix();
		}

		@Override
		public double getValue() {
			
			// TRUE_LPBAM set to "off" gives 0; when it is absent or any other value, the value is
			// 1 in configuration mode and 0 otherwise.
			boolean TRUE_LPBAM = getVariable("TRUE_LPBAM") == null ? true : !(getVariable("TRUE_LPBAM").equals("off"));
			
			if (TRUE_LPBAM) {
				return isLPBAMConfMode()? 1 : 0;
			}
			return 0;
		}
	}
	
	
	/**
	 * Registered as "S_LPBAM_CONF"; its value is 1 while the project's configurator reports
	 * configuration mode and 0 otherwise or without a configurator.
	 */
	public class SemaphoreLPBAMConfigMode implements IMXSemaphore{

		@Override
		public String getName() {
			return "S_LPBAM_CONF";
		}

		@Override
		public double getValue() {
			if (getMcu().getProject().getLPBAMProjectConfigurator() == null) return 0;
			return getMcu().getProject().getLPBAMProjectConfigurator().isLPBAMConfMode()? 1:0;
		}
		
	}

	/**
	 * Starts from an empty tree and sets the post-checker, default rules path and the LPBAM
	 * context policy; the configurator is bound later in completeIPConfiguration.
	 */
	public LPBAMService(String serviceName, String instance, String vers) {
		super(serviceName, instance, vers);

		cleanUp();
		mLPBAMPostChecker = new LPBAMPostChecker(this);
		mConsistencyRulesPath = ProjectFactory.getDataBasePath() + "/mcu/lpbam/consistencyRules.xml";
		mContextAllowed = new ContextAllowedLPBAM(this);
	}
	
	/**
	 * The environment variable wins over the system property of the same name; null when neither
	 * is set.
	 */
	private static Object getVariable(String name) { 
		//Environment variable first, then system property
		Object value = System.getenv(name);
		
	    if (value == null) {
	        value = System.getProperty(name);
	    }

	    return value;
	}
	
	/**
	 * Returns true only when TRUE_LPBAM equals "off"; when it is unset or has any other value this
	 * service reports itself as not visible.
	 */
	@Override
	public boolean isVisible() {

		boolean TRUE_LPBAM = getVariable("TRUE_LPBAM") == null ? true : !(getVariable("TRUE_LPBAM").equals("off")); //$NON-NLS-1$
		
		
		//Set a conditon here to HIDE the service
		if ( TRUE_LPBAM == false )
			return true;
		
		
		return false;
	}
	
	/**
	 * Define if an IP is already used by a function
	 * The search is done on all queue for all function of an active scenario
	 */
	public boolean isIpUsed(IP pIpLPBAM) {
		// Scans the master queues of the active scenario and returns true when any function's
		// owner equals the IP; false without an active scenario.
		if (mLpbamActiveScenario == null)
			return false;
		
		for (QueueLpbam lCurrentQueue : mLpbamActiveScenario.mQueueList) {
			for (FunctionLpbam lCurrentFunction : lCurrentQueue.lFunctionList) {
				if (lCurrentFunction.mIPOwner.equals(pIpLPBAM))
					return true;
			}
		}
		
		return false;
	}
	

	@Override
	public boolean isLPBAMConfMode() {
		// TRUE_LPBAM set to "off" forces configuration mode on.
		boolean TRUE_LPBAM = getVariable("TRUE_LPBAM") == null ? true : !(getVariable("TRUE_LPBAM").equals("off")); //$NON-NLS-1$
		
		
		if ( TRUE_LPBAM == false )
			return true;
		
		// Without a configurator the project cannot be in configuration mode.
		if (getMcu().getProject().getLPBAMProjectConfigurator() == null) 
			return false;
		boolean isLPBAMConfMode = getMcu().getProject().getLPBAMProjectConfigurator().isLPBAMConfMode();

		return isLPBAMConfMode;
	}
	
	/**
	 * Runs after the base setup: registers the configuration-mode and IP-hiding semaphores, binds
	 * the project configurator in both directions, then resets the tree.
	 */
	@Override
	public void completeIPConfiguration( MXPropertyChangeSupport boundSupport, List<Block> blocks, LogicalParser parser) {
	
		super.completeIPConfiguration(boundSupport, blocks, parser);
		
		SemaphoreLPBAMConfigMode lSemaphoreLPBAMConfigMode = new SemaphoreLPBAMConfigMode();
		getMcu().getParser().addSemaphore(lSemaphoreLPBAMConfigMode.getName(), lSemaphoreLPBAMConfigMode);
		
		makeSempahoreToHideNonLPBAMPeripheral();
	
		
		// From here on methods that use the configurator directly can run.
		mLpbamProjectConfigurator = getMcu().getProject().getLPBAMProjectConfigurator();
		if (mLpbamProjectConfigurator != null)
			mLpbamProjectConfigurator.setLPBAMService(this);

		
		// Runs last so the reset starts from a fully configured MCU.
		cleanUp();
	}
	
	/**
	 * Exact, case-sensitive match against the fixed list of IP names that stay visible in
	 * configuration mode.
	 */
	private boolean isLPBAMConfigurableIP(String ip2Check) {
		String [] lLPBAMInclidedist = {"RCC", "LPDMA1", "LPGPIO1", "GPIO", "TAMP", "RTC", "LPTIM4", "NVIC", "NVIC2", "PWR", "ADF1"};
		for (String lpbamIncludes : lLPBAMInclidedist ) {
			if (lpbamIncludes.equals(ip2Check))
				return true;
		}
		return false;
	}
	
	private boolean isLPBAMNonConfigurableIP(String ip2Check) {
		String [] lLPBAMExcludelidedist = {"LPBAMQUEUE"};
		for (String lpbamIncludes : lLPBAMExcludelidedist ) {
			if (lpbamIncludes.equals(ip2Check))
				return true;
		}
		return false;
	}
	/**
	 * Registers a hiding semaphore for each MCU IP that is not an LPBAMIp, not in the configurable
	 * list and has no LPBAMIp named "LPBAM" plus its instance name; e.g. IP "ABC" stays visible
	 * only when "LPBAMABC" exists.
	 */
	private  void makeSempahoreToHideNonLPBAMPeripheral() {
		//A hiding semaphore is added for each IP that is neither LPBAM, configurable in LPBAM nor doubled by an LPBAM IP
		List<IP> lLPBAMIPs = new ArrayList<IP>();
		
		// First pass collects the LPBAM IPs so the second pass can look for counterparts.
		for (IP lIP : getMcu().getListOfIP()) {
			if (lIP instanceof LPBAMIp)
				lLPBAMIPs.add(lIP);
		}
			
		for (IP lIP : getMcu().getListOfIP()) {
			
			if (lIP instanceof LPBAMIp)
				continue;
			
			//WARNING: ONLY A FEW IP are usable in LPBAM
			if (isLPBAMConfigurableIP(lIP.getInstanceName()))
				continue;

			
			boolean bStdLPBAMIP = false;
			for (IP lLPBAMIP: lLPBAMIPs) {
				if (lLPBAMIP.getInstanceName().equals("LPBAM"+lIP.getInstanceName())) {
					bStdLPBAMIP = true;
					break;
				}
			}
			
			if (!bStdLPBAMIP ) {
				SemaphoreHidingIP lSemaphoreHidingIP  = new SemaphoreHidingIP(lIP.getInstanceName());
				getMcu().getParser().addSemaphore(lSemaphoreHidingIP.getName(), lSemaphoreHidingIP);
			}
		}
	}

	@Override
	public boolean setQueueCircularMode(Object queueID, boolean circular) { 
		
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return false;
		}

		// Only master queues are accepted; coupled queues are refused here.
		if (!mLpbamActiveScenario.mQueueList.contains(queueID)) {
			mError = "invalid queue";
			log.error(mError);
			return false;
		}
		
		((QueueLpbam) queueID).mIsCircular = circular;

		
		// The circular semaphore follows the new flag even when queueID is not the active queue;
		// restoreCurrentQueue resynchronises it on the next queue selection.
		LogicalParser conditionParser = getMcu().getParser();
		if (conditionParser != null) {
			if (circular)
			{
				SemaphoreTrue semIPExist = new SemaphoreTrue(S_QUEUE_CIRCULAR);
				conditionParser.addSemaphore(semIPExist.getName(), semIPExist);
			}
			else
				conditionParser.removeSemaphore(S_QUEUE_CIRCULAR);
		}
		
		return true;
	}
	
	@Override
	public boolean getQueueCircularMode(Object queueID) {
		
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return false;
		}

		// Membership is checked through the master, but the flag returned below is the object's
		// own, which for a coupled queue is computed by getFunctions.
		Object lMasterQueueID = queueID;
		if (queueID instanceof CoupledQueueLpbam)
			lMasterQueueID = ((CoupledQueueLpbam)queueID).mMasterQueue;

		
		if (!mLpbamActiveScenario.mQueueList.contains(lMasterQueueID)) {
			mError = "invalid queue";
			log.error(mError);
			return false;
		}
		
		return ((QueueLpbam) queueID).mIsCircular;
	}
	
	/**
	 * Trims and validates the name, checks that the function belongs to the active master queue
	 * and that no other function there uses the name, then renames it; the configuration is not
	 * stored here and an active queue is required.
	 */
	@Override
	public boolean setFunctionUserName(Object instanceFuncId, String pFunctionUserName) {
		
		pFunctionUserName = pFunctionUserName.trim();
		
		if (pFunctionUserName.isEmpty()) {
			mError = "Invalid function Name: empty name not allowed";
			log.error(mError);
			return false;
		}
		
		if (!LPBAMProjectConfigurator.checkNameIntegrity(pFunctionUserName)) {
			mError = "Invalid function Name: contains invalid characters";
			log.error(mError);
			return false;
		}
		
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return false;
		}
		
		QueueLpbam lMasterQueue = mLpbamActiveQueue;
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam)
			lMasterQueue = ((CoupledQueueLpbam) mLpbamActiveQueue).mMasterQueue;

		// The active queue is used without a check, so one must be selected.
		if (!lMasterQueue.lFunctionList.contains(instanceFuncId))
		{
			mError = "Unknown function ID for active queue";
			log.error(mError);
			return false;
		}
		
		
		pFunctionUserName = pFunctionUserName.strip();
		//Check if a name is already used
		
		for (FunctionLpbam lFunctionQueue : lMasterQueue.lFunctionList) {
			// The function itself is excluded, so setting its current name again succeeds.
			if (!instanceFuncId.equals(lFunctionQueue))
			{
				if (pFunctionUserName.equals(lFunctionQueue.mFunctionUserName))
				{
					mError = "Already used function user name " + pFunctionUserName;
					log.error(mError);
					return false;
				}
			}
		}
		
		((FunctionLpbam)instanceFuncId).mFunctionUserName = pFunctionUserName;
		return true;
	}
	
	/**
	 * Trims and validates the name, rejects duplicates among master queues and the coupled prefix,
	 * rewrites head-queue references stored in function snapshots from the old name to the new
	 * one, then renames, stores and refreshes the head-queue choices. The rewrite runs before the
	 * rename because it matches the old name.
	 */
	@Override
	public boolean setQueueUserName(Object queueID, String pQueueUserName) {
		
		pQueueUserName = pQueueUserName.trim();
		
		if (pQueueUserName.isEmpty()) {
			mError = "Invalid Queue name: empty name not allowed";
			log.error(mError);
			return false;
		}
		
		if (!LPBAMProjectConfigurator.checkNameIntegrity(pQueueUserName)) {
			mError = "Invalid Queue Name: contains invalid characters";
			log.error(mError);
			return false;
		}
		
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return false;
		}
		
		
		// Only master queues can be renamed; a coupled queue's name follows its master's.
		if (!mLpbamActiveScenario.mQueueList.contains(queueID)){
			mError = "invalid queue";
			log.error(mError);
			return false;
		}

		pQueueUserName = pQueueUserName.strip();
		//Check if a name is already used
		for (QueueLpbam lCurQueueID : mLpbamActiveScenario.mQueueList) {
			// Identity comparison excludes the queue being renamed.
			if (queueID != lCurQueueID) {
				if (lCurQueueID.mQueueUserName.equals(pQueueUserName)) {
					mError = "Trying to use an already used queue name : " + pQueueUserName;
					log.error(mError);
					return false;
				}
			}
		}

		if (pQueueUserName.startsWith(PREFIX_COUPLED_QUEUE)) {
			mError= "Trying to give a queue a name starting with  : " + PREFIX_COUPLED_QUEUE;
			log.error(mError);
			return false;
		}
		
		//change the target queue name of the LPDMA HEAD Q address
		updateLPDMASlaveQueueName(((QueueLpbam)queueID).mQueueUserName, pQueueUserName);
		
		((QueueLpbam)queueID).mQueueUserName = pQueueUserName;
		// Stored and the head-queue choices refreshed so the new name appears there.
		mLpbamProjectConfigurator.storeProjectConfiguration(mLpbamActiveConfiguration);
		updateLPDMAPossibleValueQueue();
		return true;
	}
	
	//On error return null
	@Override
	public String getFunctionUserName(Object instanceFuncId) {
		
		// Returns null, not an empty string, on every error path.
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return null;
		}
		
		QueueLpbam lMasterQueue = mLpbamActiveQueue;
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam)
			lMasterQueue = ((CoupledQueueLpbam)mLpbamActiveQueue).mMasterQueue;

		if (!lMasterQueue.lFunctionList.contains(instanceFuncId))
		{
			mError = "Unknown function ID for active queue";
			log.error(mError);
			return null;
		}
		
		return ((FunctionLpbam) instanceFuncId).mFunctionUserName;
	}
	
	/**
	 * Returns the user name of a master queue, or the coupled prefix plus the master's current
	 * name for a coupled queue; null with mError set when no scenario is active or the queue is
	 * not in it.
	 */
	@Override
	public String getQueueUserName(Object queueID) {
		
		if (mLpbamActiveScenario == null){
			mError = "No Active Scenario";
			log.error(mError);
			return null;
		}
		
		Object masterQueueID = queueID;
		if (queueID instanceof CoupledQueueLpbam) {
			masterQueueID = ((CoupledQueueLpbam)queueID).mMasterQueue;
			if (!mLpbamActiveScenario.mQueueList.contains(masterQueueID))
			{
				mError = "invalid Coupled Queue ID";
				log.error(mError);
				return null;
			}
			// Computed on each call, so renaming the master also renames its coupled queue.
			return PREFIX_COUPLED_QUEUE + ((QueueLpbam) masterQueueID).mQueueUserName;
		}
		
		if (!mLpbamActiveScenario.mQueueList.contains(queueID))	{
			mError = "Unknown Queue ID for active configuration";
			log.error(mError);
			return null;
		}
		return ((QueueLpbam) queueID).mQueueUserName;
		
	}

	/**
	 * Read-and-clear: a second call without a new error returns "".
	 */
	@Override
	public String getError() {
		String retError = mError;
		mError = "";
		return retError;
	}

	/**
	 * For a coupled queue this is its own flag, as last computed by getFunctions.
	 */
	@Override
	public boolean isQueueCircular() {
		if (mLpbamActiveQueue != null)
			return mLpbamActiveQueue.mIsCircular;
		return false;
	}

	/**
	 * Returns null with mError set when no function is selected.
	 */
	@Override
	public Mode getActiveFunctionIpMode() {

		if (mLpbamActiveFunction == null){
			mError = "No Active function instance ID";
			log.error(mError);
			return null;
		}
		
		return mLpbamActiveFunction.mIpMode;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		// Events whose old value is null are ignored.
		Object obj = evt.getOldValue();
		if (obj != null) {
			switch (evt.getPropertyName()) {
				case "EventMcuSetIPParameter" :
					//We are doing nothing in the LPBAM conf mode
					if (!isLPBAMConfMode() && evt.getOldValue() instanceof String) {
						//In case of NVIC IP modification, PriorityGroup parameter also needs to be set for other configurations
						String ipOfParameter = (String) evt.getOldValue();	//Extract the IP from the parameter constant
						// Outside configuration mode the old value carries the instance name of
						// the IP whose parameter changed; only names starting with "NVIC" are
						// handled.
						if (ipOfParameter.startsWith("NVIC")){
							IP ipNVIC = getMcu().getIP(ipOfParameter);
							if (ipNVIC != null) {
								//Retrieve the PriorityGroup parameter from the IP
								String szPriorityGroup = ipNVIC.getParameterValue(ipNVIC.getRefParameter(NVIC_PARAM_PRIORITY_GROUP));
								// An empty priority group is not propagated.
								if (!szPriorityGroup.isEmpty()) {
									// Sent to the project configurator under "NVIC.PriorityGroup"
									// so the other configurations receive the same value.
									mLpbamProjectConfigurator.propagatePropertyChange("NVIC." + NVIC_PARAM_PRIORITY_GROUP, szPriorityGroup);
								}
							}
						}
					}
					break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * Stores any object on a function of the active master queue; getFunctions reads a non-empty
	 * String here as the loop node marker.
	 */
	@Override
	public boolean setFunctionPrivateData(Object instanceFuncId,Object privateData) {
		
		if (mLpbamActiveScenario == null) {
			mError = "No Active Scenario";
			log.error(mError);
			return false;
		}
		
		// The active queue is used without a check, so one must be selected.
		QueueLpbam lMasterQueue = mLpbamActiveQueue;
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam)
			lMasterQueue = ((CoupledQueueLpbam)mLpbamActiveQueue).mMasterQueue;

		if (!lMasterQueue.lFunctionList.contains(instanceFuncId))	{
			mError = "Unknown function ID for active queue";
			log.error(mError);
			return false;
		}
		
		((FunctionLpbam) instanceFuncId).mPrivateData = privateData;
		return true;
	}
	
	/**
	 * On error returns Boolean false as the result object, with mError set.
	 */
	@Override
	public Object getFunctionPrivateData(Object instanceFuncId) {
		
		if (mLpbamActiveScenario == null){
			mError = "No Active Scenario";
			log.error(mError);
			return false;
		}
		
		QueueLpbam lMasterQueue = mLpbamActiveQueue;
		if (mLpbamActiveQueue instanceof CoupledQueueLpbam)
			lMasterQueue = ((CoupledQueueLpbam)mLpbamActiveQueue).mMasterQueue;

		if (!lMasterQueue.lFunctionList.contains(instanceFuncId))
		{
			mError = "Unknown function ID for active queue";
			log.error(mError);
			return false;
		}
		
		return ((FunctionLpbam) instanceFuncId).mPrivateData;
	}
	
	@Override
	public boolean isActiveQueueCoupled() {
		return (mLpbamActiveQueue instanceof  CoupledQueueLpbam);
	}
	
	/**
	 * True when the active queue is a master with a coupled companion; false for a coupled queue
	 * itself.
	 */
	@Override
	public boolean isActiveQueueWithCoupledQueue() {
		return (mLpbamActiveQueue != null) && (mLpbamActiveQueue.mCoupledQueue != null);
	}
	
	/**
	 * Reads the active function without a check, so one must be selected.
	 */
	@Override
	public boolean isActiveFunctionRequiringRxQueue() {
		return (mLpbamActiveFunction.mIsToKeepInRXQueue);
	}
	
	/**
	 * Grows the existing coupled queue's counter, or creates one from the active queue's IP and
	 * name when the scenario still lists fewer than four queues; e.g. three listed queues leave
	 * room, four do not.
	 */
	private boolean createOrUpdateCoupledQueue() {
		if (mLpbamActiveQueue.mCoupledQueue != null) {
			mLpbamActiveQueue.mCoupledQueue.mNbRxFunc++;
			return true;
		}
				
		/* Check if the total number of queue is OK */
		if (getQueues().size() >= MAX_AVAILABLE_QUEUE_PER_SCENARIO)
			return false;
	
		/* Otherwise Copy the queue + pass connection as coupled Queue */
		mLpbamActiveQueue.mCoupledQueue = new CoupledQueueLpbam(mLpbamActiveQueue.mIPOwner, mLpbamActiveQueue.mQueueUserName);
		// The new coupled queue counts one RX function: the one being added.
		mLpbamActiveQueue.mCoupledQueue.mMasterQueue = mLpbamActiveQueue;
		mLpbamActiveQueue.mCoupledQueue.mNbRxFunc = 1;
		return true;
	}
	
	/**
	 * Decrements the counter and unlinks the coupled queue at zero; returns false only when the
	 * active queue has no coupled queue.
	 */
	private boolean removeOrUpdateCoupledQueue() {
		if (mLpbamActiveQueue.mCoupledQueue == null)
			return false;
			
		mLpbamActiveQueue.mCoupledQueue.mNbRxFunc--;
		// At zero the back link is cleared too, and getQueues stops listing the companion.
		if (mLpbamActiveQueue.mCoupledQueue.mNbRxFunc <= 0) {
			mLpbamActiveQueue.mCoupledQueue.mMasterQueue = null;
			mLpbamActiveQueue.mCoupledQueue = null;
		}
		return true;
	}

	/**
	 * Counts coupled queues, matching the limit check in addQueue.
	 */
	@Override
	public boolean isFreeQueueAvailable() {
		return (getQueues().size() < MAX_AVAILABLE_QUEUE_PER_SCENARIO);
	}

	@Override
	public void showTrustZonePostCheck(boolean showTZ) {
		mShowTrustZoneCoherencyMessages = showTZ;
	}
	
	/**
	 * Builds a properties set from user constants and infrastructure settings, stores the active
	 * configuration and saves every configuration into it, clears the output context, then runs
	 * the analysis with the current rules path.
	 */
	@Override
	public boolean runPostCheck() {
		
		ProjectFactory lProjectFactory = getMcu().getProject();
		DbConfProperties lConfProperties = new  DbConfProperties(lProjectFactory);
		lProjectFactory.getUserConstant().saveConfig(lConfProperties);
		getMcu().saveInfraProperties(lConfProperties);
		
		/* Use the Current configuration as reference to start the analysis */
		ProjectConfigurator lProjectConfigurator = lProjectFactory.getProjectConfigurator();
		// The active configuration is stored first so the analysis sees its current state.
		lProjectConfigurator.storeProjectConfiguration(lProjectConfigurator.getActiveConfig());
		lProjectConfigurator.saveConfiguration(lConfProperties);
		
		if (getOutputUI() != null)  {
			getOutputUI().clearContext();
		}
		
		return mLPBAMPostChecker.doAnalyze(lConfProperties, getConsistencyRulesPath());
	}

	/**
	 * Reorders the checker's diagnostics by configuration and level (ERROR, WARN, INFO), replaces
	 * IDs in the text fields with user names and prints them when an output UI is set. Each
	 * diagnostic is "level|CONFn|remedy|text|links..." and needs at least four fields; the
	 * returned strings keep only the first four.
	 */
	@Override
	public List<String> getPostCheckResult() {
		
		LinkedList<String> lDiagList = mLPBAMPostChecker.getDiagnosticList();

		LinkedList<String> lDiagListUpdated = new LinkedList<String>();
		
		int lCurrentConf;
		String userConfName, lScenarioName;
		String[] messField;
		String newDiagMess;
		String lCurrentConfUserName = "";
		
		if(getOutputUI() != null) {
			getOutputUI().setIndent(0);	
			getOutputUI().printMessage("LPBAM Design Check log");
		}
		
		// Fixes the print order within each configuration; other levels are never shown by this
		// loop.
		String [] orderedDiagLevel = {"ERROR","WARN", "INFO"};
		
		// Configurations are numbered from CONF2, so with three configurations the loop visits
		// CONF2 to CONF4; CONF1 diagnostics are not reported here.
		for (lCurrentConf = 2; lCurrentConf <= getLPBAMConfigNames().size()+1; lCurrentConf++) {
			
			/* Display all errors then warnings then infos */
			for (String diagLevel : orderedDiagLevel ) {
				for (String mess : lDiagList) {
		 			/*First Element contains the error level, Second element contains the configuration, 3rd element contains user remedy, 4th .. The hyperlink to node */
		 			messField = mess.split("\\|");
		 			
		 			// Each diagnostic is visited once per matching configuration and level.
		 			if (!messField[1].equals("CONF"+lCurrentConf))
		 				continue;

		 			if (!messField[0].equals(diagLevel))
		 				continue;
	
			 		log.debug("ORIGNAL Diag " + mess);
			 		
			 		// Turns "CONFn" into the configuration's user name through
			 		// getLPBAMConfUserName.
			 		userConfName = getLPBAMConfUserName(messField[1]);
			 			 			 		
			 		//Replace the user name in all HyperLink for a particular scenario
			 		for (int part = 3; part < messField.length; part++)
			 			messField[part] = messField[part].replaceAll("\\b" + messField[1] + "\\b", userConfName);

				 		/* Note: Scenario ID can be replaced by their user Names */
			 			LinkedHashMap<String, String> scenarioIDNameMap = getLPBAMScenarioNames(userConfName);
			 			
			 			/* Support Only the 1st scenario hence ID = S1 */
			 			lScenarioName = scenarioIDNameMap.get("S1");

			 			/* then change the name of the Function ID */
			 			LinkedHashMap<String, String> funcIDNameMap = getLPBAMNodeNames(lScenarioName, userConfName);
			 			
						/* Parse all node IDs and change them with node user names */
			 			for (String funcID : funcIDNameMap.keySet()) {
			 				// Function IDs are replaced before queue IDs and S1, because a queue
			 				// ID such as "S1.Q1" is itself a word-bounded prefix of "S1.Q1.F2".
			 				for (int part = 3; part < messField.length; part++)
			 					messField[part] = messField[part].replaceAll("\\b" + funcID + "\\b", funcIDNameMap.get(funcID));
						}
			 			
			 			// Also renames coupled queue IDs such as "S1.CQ2" to their "Coupled_"
			 			// names.
			 			LinkedHashMap<String, String> queueIDNameMap = getLPBAMQueueNames(lScenarioName, userConfName);
			 			for (String queueID : queueIDNameMap.keySet()) {
			 				for (int part = 3; part < messField.length; part++)
			 					messField[part] = messField[part].replaceAll("\\b" + queueID + "\\b", queueIDNameMap.get(queueID));
						}
			 			
			 			// The scenario ID goes last, after every longer ID containing it has been
			 			// replaced.
			 			for (int part = 3; part < messField.length; part++)
			 				messField[part] = messField[part].replaceAll("\\bS1\\b", lScenarioName);
		 			
			 		// Fields after the fourth are dropped from the returned string but printed
			 		// below.
			 		newDiagMess = messField[0]+ "|" + messField[1] + "|" + messField[2] + "|" + messField[3];
			 		lDiagListUpdated.add(newDiagMess);
			 		
			 		if (getOutputUI() != null) {
			 			
			 			// A header is printed each time the configuration ID changes, then
			 			// messages are indented by four.
			 			if (!lCurrentConfUserName.equals(messField[1])) {
			 				lCurrentConfUserName = messField[1];
			 				getOutputUI().setIndent(0);
			 				getOutputUI().printMessage(getLPBAMConfUserName(messField[1]) + " application " + lScenarioName + " scenario");
			 				getOutputUI().setIndent(4);	
			 			}

						// The code chosen per level is applied to each extra field printed below;
						// an unknown level prints the full original message instead.
						int wantedForegroundColor = 0;
			 			switch(messField[0])
			 			{
			 				case "WARN":
			 					getOutputUI().printWarning(" " + messField[3]);
			 					wantedForegroundColor = 4;
			 					break;
			 				case "ERROR":
			 					getOutputUI().printError(" " + messField[3]);
			 					wantedForegroundColor = 3;
			 					break;
			 				case "INFO":
			 					getOutputUI().printInfo(" " + messField[3]);
			 					wantedForegroundColor = 2;
			 					break;
			 				default:
			 					getOutputUI().printMessage(mess); //Print full informative message
			 			}
			 			
			 			// Each field after the fourth prints on its own line in the level's
			 			// colour.
			 			for (int part =4; part < messField.length; part++) {
							getOutputUI().setNextForegroundDefaultColor(wantedForegroundColor);
			 				getOutputUI().printMessage(messField[part]);
			 			}
			 		}
					log.debug("UPDATED Diag " + newDiagMess);
			 		}
				}
		}
		
		// Reached only when the checker reported nothing at all.
		if ((getOutputUI() != null) && (lDiagList.isEmpty())) {
			getOutputUI().setIndent(0);	

			// With TrustZone enabled and coherency messages hidden, a hint is printed instead of
			// the all-clear message.
			if(getMcu().getTrustZoneEnable() && !mShowTrustZoneCoherencyMessages) {
				getOutputUI().setNextForegroundDefaultColor(2);
				getOutputUI().printMessage("Activate Show Attribute Warning Messages to show attribute analysis warnings");
			}
			else {
				getOutputUI().setNextForegroundDefaultColor(1);
				getOutputUI().printMessage("No Warning and no error");
			}

		}
		return lDiagListUpdated;
	}
	
	/**
	 * Optional output target; each use in this class checks it for null first.
	 */
	IOutputUI mOutputGui=null;
	
	@Override
	public void setOutputUI(IOutputUI output) {
		mOutputGui = output;
	}
	
	public IOutputUI getOutputUI() {
		return mOutputGui;
	}
	
	public void setConsistencyRulesPath(String pRulesPath)
	{
		mConsistencyRulesPath = pRulesPath;
	}
	
	String getConsistencyRulesPath()
	{
		return mConsistencyRulesPath ;
	}
	
	/**
	 * Maps "CONF1" to "Master Project" and "CONFn" to entry n-2 of the configuration list, e.g.
	 * "CONF3" to the second configuration; a null entry gives "!!NotFound!!".
	 */
	String getLPBAMConfUserName(String confName) {
		String confUserName;
		/* confName follows the naming CONFn */
		int index = Integer.parseInt(confName.substring(4));
		// The number is parsed from the fifth character on, so the ID must be "CONF" followed by
		// digits.
		if (index == 1)
			return "Master Project";
		
		/* Normally the configuration user name order is well preserved*/
		confUserName = mLpbamProjectConfigurator.getLPBAMConfigurations().get(index-2);
		if (confUserName != null)
			return confUserName;
		return "!!NotFound!!";
		
	}
	
	//Define the name associated to functionID 
	public LinkedHashMap<String,String> getLPBAMNodeNames(String pScenarioName, String pLPBAMConfigurationName){
		// Maps each function ID of the named scenario to its stored user name, e.g. "S1.Q1.F2" ->
		// "Adc_2", falling back to the ID; an unknown configuration gives an empty map.
		LinkedHashMap<String,String> lFuncNames = new LinkedHashMap<String,String>();
		
		DbConfProperties oldProperties = mLpbamProjectConfigurator.getConfiguration(pLPBAMConfigurationName);
		if (oldProperties == null)
			return lFuncNames;
		
		int scenariosCount = Integer.parseInt(oldProperties.getProperty("ScenarioCount", "0"));
		
		for (int lS=1; lS <= scenariosCount; lS++) {
			String scenarioID = "S" + lS;
			String curScenarioName = oldProperties.getProperty(scenarioID + ".ScenarioName", "");
			if (!curScenarioName.equals(pScenarioName)) 
				continue;
			int queueCount = Integer.parseInt(oldProperties.getProperty(scenarioID + ".QueueCount", "0"));
			for (int lQ=1; lQ <= queueCount; lQ++) {
				String queueID = scenarioID + ".Q" + lQ;
				int funcCount = Integer.parseInt(oldProperties.getProperty(queueID + ".FuncCount", "0"));
				for (int lF=1; lF <= funcCount; lF++) {
					String funcID = queueID + ".F" + lF;
					String funcUserName = oldProperties.getProperty( funcID + ".FuncUserName", funcID);
					lFuncNames.put(funcID, funcUserName);
				}
			}
		}
		return lFuncNames;
	}

	/**
	 * Collects, over all stored configurations, the mode stored next to every signal whose value
	 * starts with "RTC_"; the set keeps first-seen order and drops duplicates.
	 */
	@Override
	public Set<String> getAllRTCModes() {
		Set<String> retListOfMode = new LinkedHashSet<String>();
		
		//Scan all configuration properties for RTC signals
		List<String> listOfConfName = getLPBAMConfigNames(); 
		// Each configuration's properties are used without a null check, so every listed name must
		// resolve.
		for (String lLPBAMConfigurationName : listOfConfName) {
			
			DbConfProperties curProperties = mLpbamProjectConfigurator.getConfiguration(lLPBAMConfigurationName);

			for (Object lObject : curProperties.keySet()) {
				String lKey = (String) lObject;
				// The mode key is the signal key with ".Signal" replaced by ".Mode", e.g.
				// "S1.Q1.F1.X.Signal" becomes "S1.Q1.F1.X.Mode".
				if (lKey.endsWith(".Signal")) {				
					if (((String)curProperties.get(lKey)).startsWith("RTC_")) {
						// we must recover the mode 
						String lModeKey = lKey.replaceAll(".Signal", ".Mode");
						String lModeVal = curProperties.getProperty(lModeKey);
						if (lModeVal != null) {
							log.debug("RTC Mode " + lModeKey + " = " + lModeVal); 
							retListOfMode.add(lModeVal);
						}
					}
				}
			}
		}
		return retListOfMode; 
	}
	
	//Does nothing unless mLpbamActiveScenario and mLpbamActiveQueue are set
	private void updateLPDMAPossibleValueQueue() {
		
		// Rebuilds the choices of the LPDMA head-queue parameter as "No Selection" plus every
		// other queue name in the active scenario; returns early when the LPDMA IP or either
		// parameter is missing.
		if ((mLpbamActiveScenario == null) || (mLpbamActiveQueue == null)) 
			return;
		
		//OriginOfQueue is temporarily forced to YES while the head queue list is rebuilt
		IP lLPBAMLPDMA = getMcu().getIP("LPBAMLPDMA1");
		if (lLPBAMLPDMA == null) 
			return;
		RefParameter lRefParOriginOfQueue = lLPBAMLPDMA.getParameter("OriginOfQueue", "START");
		if (lRefParOriginOfQueue == null) 
			return;
		// The original value is remembered so it can be put back after the rebuild.
		boolean lQueueInLPDMA = lLPBAMLPDMA.getParameterValue(lRefParOriginOfQueue).equals("YES");
		if (!lQueueInLPDMA)
			lLPBAMLPDMA.setParameterValue("OriginOfQueue", "YES");
		
		//Get List of all Queue list by the active scenario and active configuration
		RefParameter lRefParameter = lLPBAMLPDMA.getParameter("HeadQAddress_LIST", "START");
		if (lRefParameter == null)
			return;
		// Old choices are cleared so renamed or deleted queues drop out.
		lRefParameter.resetPossibleValues();

		//Queues of the Active scenario except the active one
		lRefParameter.addValue("No Selection", "No Selection");
		for (QueueLpbam lQLpbam : mLpbamActiveScenario.mQueueList) {
			
			// Compared by name, so when a coupled queue is active its master, which has the same
			// stored name, is excluded as well.
			if (lQLpbam.mQueueUserName.equals(mLpbamActiveQueue.mQueueUserName))
				continue;
			
			// Only master queues are listed; coupled queues never appear as choices.
			lRefParameter.addValue(lQLpbam.mQueueUserName, lQLpbam.mQueueUserName);
		}
		
		// Restored only when it was not "YES" before the rebuild.
		if (!lQueueInLPDMA)
			lLPBAMLPDMA.setParameterValue("OriginOfQueue", "NO");
		return;
	}
	
	//Rename the target queue stored in the LPDMA head queue address of all functions
	void updateLPDMASlaveQueueName(String oldQueueName, String newQueueName) {
		
		// Rewrites the saved snapshots of the active scenario's functions; values currently loaded
		// on an IP are not touched.
		if (mLpbamActiveScenario == null)
			return;
		
		for (QueueLpbam lqueue : mLpbamActiveScenario.mQueueList) {
			for (FunctionLpbam lFunc : lqueue.lFunctionList) {
				for (Object lKey : lFunc.mConfProperties.keySet()) {
					
					String lKeyString = (String)lKey;
					// Exact key match, unlike the containment test in isLPDMASlaveQueue.
					if (lKeyString.equals(LPBAMLPDMA1_HEAD_ADDRESS_LIST)) {
						// Only snapshots pointing at the old name change, e.g. "Tx" becomes "Rx"
						// only where the head queue was "Tx".
						if (lFunc.mConfProperties.get(lKey).equals(oldQueueName)) {
							//Target Queue must be changed here
							lFunc.mConfProperties.replace(LPBAMLPDMA1_HEAD_ADDRESS_LIST, newQueueName);
							break;
						}
					}
				}
			}
		}
		return;
	}
	
	/**
	 * On multi-context MCUs, clears the context semaphores and their references, then adds this
	 * service and the LPBAMQueue IP to the first default context when they have no context yet.
	 */
	void makeSureLPBAMSelected() {
			
		//Ensure that the LPBAM service and queue are in a context
		//This convention is valid only when the MCU is multi-context 
		List<Context> lContexts = getMcu().getContexts();
		if (lContexts.size() <= 1)
			return;
		
		/* Cleanup Semaphore references if any */
		if (getMcu().getContextSemaphoreReference() != null) {
			// Each referenced semaphore is removed from the parser before the reference map is
			// emptied.
			for (String semName : getMcu().getContextSemaphoreReference().keySet())
				getMcu().getParser().removeSemaphore(semName);
			getMcu().getContextSemaphoreReference().clear(); 
		}
			
		ContextAllowed.ContextSplit lContextSplit;
		List<ContextAllowed.ContextSplit> lContextSplitList = getContextAllowed().getSplits();
		
		//Find the first default Context
		
		Context lDefaultContext = null;
		// Stops at the first split that declares a default context.
		for (ContextAllowed.ContextSplit lContextSplitTmp : lContextSplitList) {
			lContextSplit = lContextSplitTmp;
			List<Context> lDefaultContextList = lContextSplit.getDefaultContexts();
			if (!lDefaultContextList.isEmpty())	{
				lDefaultContext = lDefaultContextList.get(0);
				break;
			}
			if (lDefaultContext != null)
				break;
		}
		
		// The code below needs a default context to exist.
		assert(lDefaultContext != null);
		//Add me to the default Context if I have no context
		List<Context> lServiceContexts = getContextAllowed().getContextsContainingIP();
		// An IP already in some context is left where it is.
		if (lServiceContexts.isEmpty() ) {
			log.debug("LPBAMService without context selection");
			lDefaultContext.addIP((IP)this, false);
		}
		
		//Also ensure the LPBAMQueue is well selected
		IP lpbamQueue = getMcu().getIP("LPBAMQueue");
		// Without an LPBAMQueue IP only the service itself is placed.
		if (lpbamQueue == null)
			return;
			
		List<Context> lQueueContexts = lpbamQueue.getContextAllowed().getContextsContainingIP();
		if (lQueueContexts.isEmpty() ) {
			log.debug("LPBAMQueue without context selection");
			lDefaultContext.addIP(lpbamQueue, false);
		}
		return;
	}
	
}
