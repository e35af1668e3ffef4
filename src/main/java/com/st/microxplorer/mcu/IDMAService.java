/*
 * Declares the operations a DMA peripheral service exposes: controller and request lists,
 * per-peripheral requests, flows, context rules and generated parameter values.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;

import java.util.List;
import java.util.Map;

public interface IDMAService {
    
    /**
     * GicVector relies on this flag. When it is true, a vector is tied to one controller found
     * with getDMAController on the DMAService, and DMAMUX or MDMA vectors are checked against
     * every controller.
     */
    boolean isSplittable();
    boolean isResizable();
    boolean isDMASupported(String ipName);
    boolean hasUniqueContext();
    boolean hasGatherContext();
    boolean hasFifo();
    List<String> getIpList();
    boolean deleteAllRequests();
    List<DMAController> getControllers();
    List<UserDMARequest> getUserPeripheralRequests(String peripheralName);
    Map<String, Boolean> getAllPeripheralDMARequests(String peripheralName);
    String getInstanceName();
    List<UserDMARequest> getUserRequests(String peripheralName);
    public LogicalParser getParser();
	List<String> getInstanceValues();
	List<UserDMARequest> getUserRequests();
	public DMARequestConfig getRequestConfig(String requestName);
	List<String> getUsedFlowNames();
	ContextAllowed getContextAllowed();
    String getName();
    public DMAFlow getFlow(String flowName);
	String getConfigFile();
	List<String> getRefModeConfigs(String mode);
	List<String> getDMAHandle(UserDMARequest request);
	List<UserDMARequest> getGeneratedRequests();
	List<UserDMARequest> getUserMemoryToMemoryRequests();
	String getDMARequestParameterValue(UserDMARequest request, String parameterName);
	String getDMAControllerClockEnableMode(String controllerName);
	List<RefParameter> getAllRequiredRefParametersVariable();
	boolean configurationError(String warning);
   }
