package com.st.microxplorer.mcu.lpbam;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.util.IOutputUI;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/** this interface is used to get access to the LPBAM service
 * 
 *
 */
public interface ILPBAMService {
	//configuration
	boolean setActiveConfiguration (String expression);
	/**
	 * userSetting tells whether the change comes from the user.
	 */
	boolean setActiveConfiguration (String expression, boolean userSetting);
	List<IP> getLPBAMIPs();
	IP getLPBAMQueueIP();


	LinkedList<String> getLPBAMConfigNames();
	/**
	 * Maps are linked so their order is kept for display.
	 */
	LinkedHashMap<String, String> getLPBAMQueueNames(String configName, String SelectedScenarioName);

	LinkedHashMap<String, String> getLPBAMScenarioNames(String configName);
	List<IP> getUsedPinoutAndConfigIPs ();
	//scenarios
	LinkedList<Object> getScenarios();
	/**
	 * Scenarios, queues and functions are passed as Object handles and must come from this same
	 * service.
	 */
	Object addScenario(String name);
	boolean setActiveScenario(Object lpbamScenario);
	Object getActiveScenario();
	String getScenarioName(Object lpbamScenario);
	boolean renameScenario(Object lpbamScenario, String name);
	boolean deleteScenario(Object lpbamScenario);
	boolean isScenarioError(Object lpbamScenario);
	
	boolean isPowerOptimizationEnable();
	boolean isSmartDomainRunON();
	boolean isFreeQueueAvailable();

	//queues
	LinkedList<Object> getQueues();
	Object addQueue(String busName);
	boolean setActiveQueue(Object lpbamQueue);
	Object getActiveQueue();
	String getActiveQueueName();
	boolean moveActiveQueue (boolean moveUp);
	/**
	 * Maximum number of queues for the active scenario.
	 */
	int getAcitveScenarionMaxQueue();


	boolean deleteQueue(Object lpbamQueue);
	boolean isQueueError(Object lpbamQueue);

	//functions
	LinkedList<Object> getFunctions();
	boolean setActiveFunction(Object lpbamFuntion);
	boolean setActiveFunction(Object lpbamFuntion, boolean isDefined);
	Object getActiveFunction();
	boolean isFunctionEnable (Object lpbamFuntion);
	/**
	 * requirement is passed to the function being added for the given mode.
	 */
	Object addFunction(Mode mode, int requirement);
	String getFunctionName(Object lpbamFuntion);
	String getFunctionUserName(Object lpbamFuntion);
	String getFunctionIPName(Object lpbamFuntion);
	boolean removeFunction(Object lpbamFuntion);
	Object getFunction (int index);
	int getFunctionPosition(Object lpbamFuntion);
	boolean moveFunction (Object lpbamFuntion, int index);
	boolean updateFunctionParameter (String reference, String value);
	LinkedList<RefParameter> getActiveFunctionParameters (); 
	Mode getActiveFunctionIpMode();
	boolean setQueueCircularMode(Object lpbamQueue, boolean isCircular);
	boolean getQueueCircularMode(Object lpbamQueue);
	LinkedList<RefParameter> getActiveQueueParameters ();
	boolean isCoupledQueue (Object lpbamQueue);
	/**
	 * The flag tells whether the coupled-queue inhibit check is applied.
	 */
	LinkedList<RefParameter> getActiveQueueParameters (boolean isCheckedQueueCouplageINH);
	
	//user name of the lpbam function and queue.
	boolean setFunctionUserName (Object lpbamFuntion, String name);
	boolean setQueueUserName (Object lpbamQueue, String name);
	String  getQueueUserName (Object lpbamQueue);
	
	String getError();

	boolean isQueueCircular();
	
	//function private data
	boolean setFunctionPrivateData (Object lpbamFuntion, Object data);
	Object getFunctionPrivateData (Object lpbamFuntion);
	/**
	 * Callers use this to switch LPBAM-specific rules on; outside it, the plain behavior applies.
	 */
	boolean isLPBAMConfMode ();

	/**
	* return whether the active queue is a coupled queue 
	* @return
	**/
	boolean isActiveQueueCoupled();

	/**
	* return whether the active queue is a queue with a coupled queue
	* @return
	**/
	boolean isActiveQueueWithCoupledQueue ();

	boolean isActiveFunctionRequiringRxQueue();


	// run an LPBAM post-check
	boolean runPostCheck();

	// show the TZ post-check
	void showTrustZonePostCheck(boolean show);

	/**
	 * get result of post check
	 */
	
	List<String> getPostCheckResult ();

	void setOutputUI (IOutputUI pOutputUI);

	/**
	 * return the list of RTC modes used as context in an LPBAM configuration
	 * @return
	 */
	Set<String> getAllRTCModes ();
	
	/**
	 * return true if the queuename is a LPDMA SLAVE queue and not a coupled queue
	 * 
	 * @param queueName
	 * @return
	 */
	boolean isLPDMASlaveQueue (String queueName);

	
}
