/*
 * Models a DMA whose channels are modes, each either a single-request channel (internal name
 * starting with SIMPLEREQUEST_) or a linked-list channel. Per-channel parameters, named by a
 * prefix plus the DMA name, "CH" and the channel number, hold the request name and, for
 * single-request channels, the emitting IP instance. getUserRequests rebuilds the user request
 * list from the enabled modes and these parameters on each call, and the flow, peripheral-request
 * and configuration-error queries are derived from it. Changing a REQUEST_ parameter goes through
 * setParameterValueNoCheckOnDefault, which compares the flow's request before and after the change
 * to update NVIC DMA interrupts.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DMA3Service extends Service implements IDMAService {

  /**
   * Name prefixes used to tell channel modes apart and to build per-channel parameter names; each
   * prefix is followed by the DMA name, "CH" and the channel number.
   */
  final String PARAM_SINGLEREQ_PREFIX = "SIMPLEREQUEST_" ;
  
  final String PARAM_REQ_PREFIX       = "REQUEST_";
  final String PARAM_REQ_IPINSTANCE_PREFIX       = "IPINSTANCE_";
  final String PARAM_LNKLSTREQ_PREFIX = "LINKEDLIST_" ;
  final String PARAM_LNKLSTMODEREQ_PREFIX = "LINKEDLISTMODE_" ;
  /**
   * Request value that marks a software-triggered channel; such channels are skipped by the NVIC
   * interrupt handling and are listed by getDMA3SoftwareRequest.
   */
  final String PARAM_DMA_REQUEST_SW = "DMA_REQUEST_SW";
  final String CHANNEL_MODE_PREFIX    = "ENABLE_";
  static final Logger log = LogManager.getLogger(DMA3Service.class.getName());
  
  /**
   * The single controller for this DMA, created on the first call to getControllers and then
   * reused; getFlow passes it as it is, so there it stays null until getControllers has run.
   */
  DMAController          mDMAController          = null;

  public DMA3Service(String serviceName, String instance, String version) {
    super(serviceName, instance, version);
  }

  @Override
  public boolean isSplittable() {
    return false;
  }

  @Override
  public boolean isResizable() {
    return false;
  }

  /**
   * Returns true on the first of three checks that succeeds. The first is a set single-request
   * channel whose IPINSTANCE_ value names the peripheral. The second is an available request for
   * the peripheral itself. The third is an available request for the twin instance named by its
   * "Instance" parameter. A peripheral unknown to the MCU, or one with no modes set, is never
   * supported.
   */
  @Override
  public boolean isDMASupported(String peripheralName) {

    IP ip = mcu.getIP(peripheralName);
    if (ip == null) {
      return false;
    }

    List<Mode> lAllModesSet = ip.getAllModesSet();
    if (lAllModesSet.isEmpty()) {
      return false;
    }

    // loop on the DMA Channel
    for (Mode lMode : getModesSet()) {

      String lDMAIPName = lMode.getIPName();
      String lDMAIpInstanceName = lMode.getIPInstance();
      // Takes the digits after the last "CH" of the mode id; for example, an id ending in "CH07"
      // gives 7 and a channel key of the DMA name plus "CH7". A non-numeric suffix throws
      // NumberFormatException.
      Integer channelNumber = Integer.parseInt(lMode.getId().substring(lMode.getId().lastIndexOf("CH") + 2));
      String lDMAChannel = lDMAIPName + "CH" + channelNumber;

      // check if singleRequest mode
      if (lMode.getInternalName().startsWith(PARAM_SINGLEREQ_PREFIX)) {
        // get the IPInstance parameter
        RefParameter lRPReqIpInstance = getParameter(PARAM_REQ_IPINSTANCE_PREFIX + lDMAChannel, lDMAIpInstanceName);
        String ipEmetterName = getParameterValue(lRPReqIpInstance, lDMAIpInstanceName);
        if (peripheralName.equals(ipEmetterName)) {

          return true;
        }
      }
    }

    for (String lUserDMARequestName : getAllPeripheralDMARequests(peripheralName).keySet()) {
      // Only requests mapped to true count, that is, those whose error condition does not hold.
      if (Boolean.TRUE.equals(getAllPeripheralDMARequests(peripheralName).get(lUserDMARequestName))) {
        return true;
      }
    }
    // check the requests of the twin instance given by the "Instance" parameter
    if (ip.getParameter("Instance") != null) {
      // Resolves the default value of the "Instance" parameter against this IP's name and instance
      // name to get the twin peripheral's name.
      String twinIp = IP.replaceInstance(ip.getParameter("Instance").getDefaultValue(), ip.getName(),
          ip.getInstanceName());

      // try to find the associated ip
      for (String lUserDMARequestName : getAllPeripheralDMARequests(twinIp).keySet()) {

        if (Boolean.TRUE.equals(getAllPeripheralDMARequests(twinIp).get(lUserDMARequestName))) {
          return true;
        }
      }

    }

    return false;
  }

  /**
   * Scans the REQUEST_ parameter of every channel, set or not, found by replacing ENABLE_ with
   * REQUEST_ in the mode's internal name, and collects the values that mention the peripheral.
   * Each value maps to false when its error condition holds and to true otherwise, including when
   * there is no parser. Values already used by the peripheral's own requests are then removed.
   */
  @Override
  public Map<String, Boolean> getAllPeripheralDMARequests(String peripheralName) {

    /*Warning: Emitter value is on InstanceName !!!*/

    Map<String, Boolean> unmappedRequestsAvailability = new HashMap<String, Boolean>();

    // loop on the DMA Channel
    for (Mode lChannelMode : getModes()) {

      String reqName = lChannelMode.getInternalName().replace(CHANNEL_MODE_PREFIX, PARAM_REQ_PREFIX);

      for (RefParameter.ParamValue lPossibleValue : getRefParameter(reqName).getPossibleValues()) {
        // Matching is by substring. SPDIFRX also matches values once their underscores are
        // removed, and UCPD1 matches any value containing "UCPD", the part before its first "1".
        if (lPossibleValue.getValue().contains(peripheralName)
            || (peripheralName.equals("SPDIFRX")
                && lPossibleValue.getValue().replaceAll("_", "").contains(peripheralName))
            || (peripheralName.equals("UCPD1")
                && lPossibleValue.getValue().contains(peripheralName.split("1")[0]))) {
          LogicalParser lParser = getParser();
          if (lParser != null && lParser.checkCondition(lPossibleValue.getErrorCondition())) {
            unmappedRequestsAvailability.put(lPossibleValue.getValue(), false);
          } else {
            unmappedRequestsAvailability.put(lPossibleValue.getValue(), true);
          }
        }
      }
    }

    // SW: Remove already used requests ID
    for (UserDMARequest lUserPeripheralRequests : getUserPeripheralRequests(peripheralName)) {
      // Only requests the peripheral emits itself are removed, not the memory-to-memory ones that
      // getUserPeripheralRequests also returns for this DMA's own instance.
      if (Boolean.TRUE.equals(lUserPeripheralRequests.getEmitterName().equals(peripheralName)))
        unmappedRequestsAvailability.remove(lUserPeripheralRequests.getRequestName());

    }

    return unmappedRequestsAvailability;
  }

  @Override
  public boolean hasUniqueContext() {
    return true;
  }

  @Override
  public boolean hasGatherContext() {
    return false;
  }

  @Override
  public boolean hasFifo() {
    return false;
  }

  /**
   * Builds the list of the IPs that can emit requests on this DMA.
   *
   * @return the list of the supported IP.
   *
   */
  @Override
  public List<String> getIpList() {

    Set<String> supportedIp = new HashSet<>();

    // Scans all modes, set or not; for single-request modes, the part of the mode id after its
    // first underscore gives the channel key of the IPINSTANCE_ parameter.
    for (Mode lMode : getAllModes()) {
      // check if singleRequest mode
      if (lMode.getInternalName().startsWith(PARAM_SINGLEREQ_PREFIX)) {

        // add all possible IPINSTANCE_ IPs
        String DMAInstanceChannel = lMode.getId().substring(lMode.getId().indexOf('_') + 1);
        RefParameter lRPReqIpInstance = getParameter(PARAM_REQ_IPINSTANCE_PREFIX + DMAInstanceChannel);
        for (RefParameter.ParamValue lPV : lRPReqIpInstance.getPossibleValues()) {
          String ipSup = lPV.getValue();
          if (ipSup.equals("DMA")) { // "DMA" stands for this DMA instance
            supportedIp.add(getInstanceName());
          } else {
            supportedIp.add(ipSup);
          }
        }
      }
    }
    // The set drops IPs offered by several channels, so each name appears once, in no fixed order.
    return new ArrayList<>(supportedIp);
  }

  @Override
  public boolean deleteAllRequests() {

    for (Mode lMode : getModesSet()) {

      if (lMode.isEnabled()) {
        lMode.disableAll();
      }
    }
    return true;
  }

  @Override
  public List<UserDMARequest> getUserPeripheralRequests(String peripheralName) {

    List<UserDMARequest> requests = new ArrayList<>();
    String mem2mem = "";
    // When the peripheral is this DMA itself, memory-to-memory requests, whose emitter is stored
    // as "DMA", are included too.
    if (getInstanceName().equals(peripheralName)) {
      mem2mem = "DMA";
    }

    for (UserDMARequest request : getUserRequests()) {
      String emetterName = request.getEmitterName();
      if (emetterName.equals(peripheralName) || emetterName.equals(mem2mem)) {
        requests.add(request);
      }
    }

    return requests;
  }

  @Override
  public List<UserDMARequest> getUserRequests(String requestName) {
    List<UserDMARequest> requests = new ArrayList<>();

    for (UserDMARequest request : getUserRequests()) {

      if (request.getRequestName().equals(requestName)) {
        requests.add(request);
      }
    }
    return requests;
  }

  @Override
  public List<String> getInstanceValues() {

    List<String> instanceList = new ArrayList<>();

    // loop on the DMA channels
    for (Mode lMode : getModes()) {

      Integer channelNumber = Integer.parseInt(lMode.getId().substring(lMode.getId().lastIndexOf("CH") + 2));
      // Flow names follow "<instance>_CH<n>"; for example, a channel id ending in "CH12" on
      // instance X gives "X_CH12". setParameterValueNoCheckOnDefault builds the same form.
      String flowName = lMode.getIPInstance() + "_CH" + channelNumber;

      instanceList.add(flowName);
    }
    return instanceList;
  }

  /**
   * Build the list of {@link UserDMARequest} based on the setting of this service.
   *
   * @return a list of {@link UserDMARequest}
   */
  @Override
  public List<UserDMARequest> getUserRequests() {

    List<UserDMARequest> lUserDMARequestList = new ArrayList<>();

    // loop on the DMA Channel
    for (Mode lMode : getModesSet()) {
      // The emitter defaults to this DMA instance. Only single-request channels replace it with
      // their IPINSTANCE_ value, so linked-list channels are reported as emitted by the DMA
      // itself.
      String ipEmetterName = getInstanceName();

      if (lMode.isEnabled()) {
        String lDMAIPName = lMode.getIPName();
        String lDMAIpInstanceName = lMode.getIPInstance();

        // get the telated IP = Emetter
        Integer channelNumber = Integer.parseInt(lMode.getId().substring(lMode.getId().lastIndexOf("CH") + 2));

        String lDMAChannel = lDMAIPName + "CH" + channelNumber;
        RefParameter lRPReqName = null;
        // check if singleRequest mode
        if (lMode.getInternalName().startsWith(PARAM_SINGLEREQ_PREFIX)) {
          // get the requestName parameter
          lRPReqName = getParameter(PARAM_REQ_PREFIX + lDMAChannel, lDMAIpInstanceName);
          // get the IPInstance parameter
          RefParameter lRPReqIpInstance = getParameter(PARAM_REQ_IPINSTANCE_PREFIX + lDMAChannel, lDMAIpInstanceName);

          ipEmetterName = getParameterValue(lRPReqIpInstance, lDMAIpInstanceName);

        } else { // LinkedList mode

          // Linked-list channels keep their request name in the LINKEDLISTMODE_ parameter instead
          // of REQUEST_.
          lRPReqName = getParameter(PARAM_LNKLSTMODEREQ_PREFIX + lDMAChannel, lDMAIpInstanceName);

        }
        String requestName = getParameterValue(lRPReqName, lDMAIpInstanceName);
        UserDMARequest lUserDMARequest = new UserDMA3Request(requestName, ipEmetterName, channelNumber,
            lDMAIpInstanceName, this);
        lUserDMARequestList.add(lUserDMARequest);

      }
    }
    return lUserDMARequestList;
  }

  /**
   * Reads the handle parameter named by the request, resolves it for the request's name id, and
   * wraps the result in a one-element list. The request must be a UserDMA3Request, or the cast
   * throws ClassCastException.
   */
  public List<String> getDMAHandleValue(UserDMARequest dmaRequest) {
    List<String> handleNames = new ArrayList<>();

    RefParameter lRefParm = getParameter(((UserDMA3Request) dmaRequest).getHandleParamName());
    String DMAHandle = getParameterValue(lRefParm, dmaRequest.getRequestNameId());

    handleNames.add(DMAHandle);
    return handleNames;
  }

  /**
   * Builds the same one-element list as getDMAHandleValue, in the same way and with the same cast
   * requirement.
   */
  @Override
  public List<String> getDMAHandle(UserDMARequest dmaRequest) {
    List<String> handleNames = new ArrayList<>();

    RefParameter lRefParm = getParameter(((UserDMA3Request) dmaRequest).getHandleParamName());
    String DMAHandle = getParameterValue(lRefParm, dmaRequest.getRequestNameId());

    handleNames.add(DMAHandle);
    return handleNames;
  }

  @Override
  public List<UserDMARequest> getGeneratedRequests() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public List<UserDMARequest> getUserMemoryToMemoryRequests() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public String getDMARequestParameterValue(UserDMARequest request, String parameterName) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

 
  @Override
  public String getDMAControllerClockEnableMode(String controllerName) {
    // Ignores controllerName; an instance named X gives "__HAL_RCC_X_CLK_ENABLE".
    return  "__HAL_RCC_" + getInstanceName() + "_CLK_ENABLE";
  }

  @Override
  public LogicalParser getParser() {
    return parser;
  }

  @Override
  public List<DMAController> getControllers() {

    // Created once with version "1" and cached, so each call returns a new list that holds the
    // same controller.
    if (mDMAController==null)
      mDMAController = new DMA3Controller(getName()+"-CONTROLLER", getInstanceName(),"1");
    
    List<DMAController> lDMAControllers = new ArrayList<>();
    lDMAControllers.add(mDMAController);
    return lDMAControllers;
  }

  public List<UserDMA3Request> getDMA3SoftwareRequest() {

    List<UserDMA3Request> lUserDMARequestList = new ArrayList<>();

    // loop on the DMA Channel
    for (Mode lMode : getModesSet()) {
      // Overwritten below by the IPINSTANCE_ value; since only single-request channels are
      // collected, every returned request carries that value as its emitter.
      String ipEmetterName = lMode.getIPOwner().getInstanceName();

      if (lMode.isEnabled()) {
        String lDMAIPName = lMode.getIPName();
        String lDMAIpInstanceName = lMode.getIPInstance();

        // get the telated IP = Emetter
        Integer channelNumber = Integer.parseInt(lMode.getId().substring(lMode.getId().lastIndexOf("CH") + 2));

        String lDMAChannel = lDMAIPName + "CH" + channelNumber;
        RefParameter lRPReqName = null;
        // check if singleRequest mode
        if (lMode.getInternalName().startsWith(PARAM_SINGLEREQ_PREFIX)) {
          // get the requestName parameter
          lRPReqName = getParameter(PARAM_REQ_PREFIX + lDMAChannel, lDMAIpInstanceName);
          // get the IPInstance parameter
          RefParameter lRPReqIpInstance = getParameter(PARAM_REQ_IPINSTANCE_PREFIX + lDMAChannel, lDMAIpInstanceName);

          ipEmetterName = getParameterValue(lRPReqIpInstance, lDMAIpInstanceName);

          // get the requestName
          String requestName = getParameterValue(lRPReqName, lDMAIpInstanceName);
          // Keeps only the channels whose request is DMA_REQUEST_SW.
          if (requestName.equals(PARAM_DMA_REQUEST_SW)) {
            UserDMA3Request lUserDMARequest = new UserDMA3Request(requestName, ipEmetterName, channelNumber,
                lDMAIpInstanceName, this);
            lUserDMARequestList.add(lUserDMARequest);
          }
        }
      }
    }
    return lUserDMARequestList;
  }

  public List<Mode> getDMA3LinkedListModes() {

    List<Mode> lModeList = new ArrayList<>();

    // loop on the DMA Channel
    for (Mode lMode : getModesSet()) {

      // Enabled channels that are not single-request are the linked-list ones.
      if (lMode.isEnabled() && !lMode.getInternalName().startsWith(PARAM_SINGLEREQ_PREFIX)) {
        lModeList.add(lMode);
      }
    }
    return lModeList;
  }

  /**
   * Finds the first user request whose flow name matches and builds a config from its request and
   * emitter names, with no request object attached. Returns null when no enabled channel serves
   * that flow.
   */
  @Override
  public DMARequestConfig getRequestConfig(String flowName) {

    // each flows receives one and only one request
    // retrieve all flows
    UserDMARequest foundUserDMARequest = null;
    for (UserDMARequest lUserDMARequest : getUserRequests()) {
      if (lUserDMARequest.getFlowName().equals(flowName)) {
        foundUserDMARequest = lUserDMARequest;
        break;
      }
    }
    if (foundUserDMARequest == null) {
      return null;
    }
    DMARequestConfig lDMARequestConfig = new DMARequestConfig(null, foundUserDMARequest.getRequestName(), this);
    lDMARequestConfig.setEmitterName(foundUserDMARequest.getEmitterName());

    return lDMARequestConfig;
  }

  @Override
  public List<String> getUsedFlowNames() {
    List<String> usedFlowNames = new ArrayList<>();
    for (UserDMARequest lUserDMARequest : getUserRequests()) {
      usedFlowNames.add(lUserDMARequest.getFlowName());
    }
    return usedFlowNames;
  }

  @Override
  public DMAFlow getFlow(String flowName) {
    // create a new flow with the given name
    DMAFlow lDMAFlow = new DMAFlow(flowName, mDMAController);

    // get the related Requests
    List<DMARequestConfig> requestConfigs = new ArrayList<>();
    // When no request maps to the flow, getRequestConfig returns null, and the list holds that
    // single null entry.
    requestConfigs.add(getRequestConfig(flowName));
    lDMAFlow.setRequestConfigs(requestConfigs);

    // find the mapped user request
    for (UserDMARequest lUserRequest : getUserRequests()) {
      if (lUserRequest.getFlowName().equals(flowName)) {
        lDMAFlow.setMappedRequest(lUserRequest);
        lDMAFlow.setRequestConfigs(requestConfigs);
        break;
      }
    }
    return lDMAFlow;

  }
  /**
   * Requires the parameter name to end in "CH" followed by digits, because the channel number is
   * parsed before the prefix is checked. For REQUEST_ parameters it takes the flow's request
   * before and after the base setter runs. After a successful change, NVIC DMA interrupts are
   * refreshed unless the old request was DMA_REQUEST_SW, and the new emitter's interrupt is
   * enabled unless the new request is DMA_REQUEST_SW. If either snapshot is missing, only an error
   * is logged.
   */
  @Override
  public boolean setParameterValueNoCheckOnDefault(String parameter, String value,  String id) {
    
    
    boolean ret= true;
    UserDMA3Request lUserRequestsBefore = null;
    UserDMA3Request lUserRequestsAfter = null;
    // need to know if the parameter is a request name
     Integer channelNumber = Integer.parseInt(parameter.substring(parameter.lastIndexOf("CH") + 2));
    String flowName = getInstanceName() + "_CH" + channelNumber;
    
    if(parameter.startsWith(PARAM_REQ_PREFIX)) {
      lUserRequestsBefore = getUserRequetFromFlowName(flowName);
    }
    
    ret = super.setParameterValueNoCheckOnDefault(parameter, value, id) ;
    
    if (ret && parameter.startsWith(PARAM_REQ_PREFIX)) {
      lUserRequestsAfter = getUserRequetFromFlowName( flowName);
     
      if ((lUserRequestsBefore!=null) && (lUserRequestsAfter!=null)){
        if(!lUserRequestsBefore.getRequestName().equals(PARAM_DMA_REQUEST_SW))
          updateDmaInterrupts();
      //need to find enabled/disable interrupt before and after
        if(!lUserRequestsAfter.getRequestName().equals(PARAM_DMA_REQUEST_SW)){
          IP ipAfter = lUserRequestsAfter.getIP();
         enableDmaInterrupt(getNVICService(ipAfter), lUserRequestsAfter);
        }
        
      }else{
        log.error("Fails to retrieve DMA3 UserRequest");
      }
     
    }
    return ret;
  }
  
  /**
   * Rebuilds the user request list and returns the first UserDMA3Request on the given flow, or
   * null when that channel is not enabled.
   */
  protected UserDMA3Request getUserRequetFromFlowName(String flowName) {
    for (UserDMARequest lUserDMARequest : getUserRequests()) {
      // find the given flow name
      if ((lUserDMARequest instanceof UserDMA3Request) &&
          ((UserDMA3Request)lUserDMARequest).getFlowName().equals(flowName)){
        return ((UserDMA3Request)lUserDMARequest);
      }
    }
    return null;
  }
  
  protected void updateDmaInterrupts(){
    // Asks every non-null NVIC service to recompute its DMA interrupts, not only the one tied to
    // the old emitter.
    for(NVICService nvic:getNVICServiceList()){
      if(nvic!=null)
        nvic.updateDmaInterrupts();
    }
  }
  
  protected void enableDmaInterrupt(NVICService nvic, UserDMARequest pUserDMARequest){
    if(nvic!=null)
      nvic.enableDmaInterrupt(pUserDMARequest);
  }

  /**
   * Without a parser no condition can be checked, so no error is reported. Otherwise it returns
   * true as soon as one of the peripheral's own requests matches a possible value of its request
   * parameter whose error condition holds. If no own request matches at all, the initial value
   * computed from the stream decides the result.
   */
  @Override
  public boolean configurationError(String peripheralName) {
    
    LogicalParser lParser=getParser();
    if  (lParser==null)
      return false;
    
    // Starts true only when the peripheral emits requests itself; cleared once one matches a
    // possible value of its request parameter.
    boolean missingRequest = getUserPeripheralRequests(peripheralName).stream()
        .anyMatch(r -> r.getEmitterName().equals(peripheralName));

    for (UserDMARequest lUserPeripheralRequests : getUserPeripheralRequests(peripheralName)) {
      if (lUserPeripheralRequests.getEmitterName().equals(peripheralName)) {
        
        // geRequestID names the request parameter of the request's channel; that parameter's
        // possible values carry the error conditions.
        for (RefParameter.ParamValue lPossibleValue : getRefParameter(((UserDMA3Request) lUserPeripheralRequests).geRequestID())
            .getPossibleValues()) {
          
          // Look for the associated request name
          if (lPossibleValue.getValue().equals(lUserPeripheralRequests.getRequestName())) {
            // If it is found, set missingRequest to false
            missingRequest = false;

            //Apply the error condition associated to this possible value
            if(lParser.checkCondition(lPossibleValue.getErrorCondition()))
              return true;
          }
        }
      }
    }
    return missingRequest;
    
  }
}
