/*
 * Groups several DMA-style services behind one service named "DMA" and forwards most queries to
 * each member in list order. Results are either joined across members or taken from the first
 * member that answers. Many methods act only on members that are DMAService, and several also skip
 * MDMAService so they cover plain DMA requests only. isDMAMappable checks whether the mandatory
 * requests of an IP mode fit into the free flows of a service. The shared state is dmaList and the
 * inherited parser, which is set from the first member or later from the IP, and sort() changes
 * which member first-match methods reach first.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DMAServiceSet extends Service {

    static final Logger log = LogManager.getLogger(DMAServiceSet.class.getName());  
    
    /**
     * Member services in search order; both constructors create it, so it is not null after
     * construction.
     */
    List<IDMAService> dmaList = null;
     
    
    /**
     * Starts with no members and leaves the inherited parser unset, so isDMAMappable later takes
     * the parser from the mode's IP.
     */
    DMAServiceSet() {
        super("DMA", "DMA", "");
        dmaList = new ArrayList<IDMAService>();
    }
    
    /**
     * Takes the parser from the first member so mandatory-request conditions can be checked
     * without waiting for an IP.
     */
    public DMAServiceSet(IDMAService dma) {
        super("DMA", "DMA", "");
        dmaList = new ArrayList<IDMAService>();
        dmaList.add(dma);
        this.parser = dma.getParser();
    }
    

    /**
     * Returns the list itself, so adding or removing here changes what every other method iterates
     * over.
     */
    public List<IDMAService> getDMAServiceList() {
        return this.dmaList;
    }

    @Override
    public IDMAService getDMAService(String dmaName) {
        for ( IDMAService curdma : dmaList) {
            if (curdma.getInstanceName().equals(dmaName)) {
                return curdma;
            }
        }   
        return null;
    }

    /**
     * Joins the instance values of all members in list order; duplicates between members are kept.
     */
    List<String> getInstanceValues() {
        List<String> instances = new ArrayList<>();
        
        for ( IDMAService curdma : dmaList) {
            instances.addAll( curdma.getInstanceValues());
        }
        return instances; 
    }

    /** check if there are enough DMAs resources to map the user dma demand of an
     * active IP mode. This test doesn't check the priority of any DMA request.
     * i.e all the mandatory DMA request of an active IP mode must be supported
     * by the DMA resources.
     * @param pMode
     * @return true if mode can be enabled 
     */
    public boolean isDMAMappable(Mode pMode) {
        
        IP lIP = pMode.getIPOwner();
        String ipName = lIP.getInstanceName();
        
        // Without a parser, the guard further down never counts a request as mandatory, so the
        // mode would always be accepted.
        if( this.parser == null) {
            this.parser = lIP.parser;
        }
        
        /* I can DMA request on any DMA resources */
        for( IDMAService lIDMAService : dmaList) {
            
            // Only DMAService members are evaluated; the others have no controllers or flows to
            // count.
            if( !(lIDMAService instanceof DMAService)) {
                continue;
                
            }
            DMAService lDMAService    = (DMAService) lIDMAService;
            /* extract all the mandatory request of the new mode to character */
            List<DMARequestConfig> lDMARequestConfigMandatory = new ArrayList<DMARequestConfig>();
            
            List<DMAController>lDMAControllers = lDMAService.getControllers();            
            // Mandatory requests are collected from the first controller's request configs only; a
            // service with no controllers collects none and is skipped.
            if( !lDMAControllers.isEmpty() ) {
                for (DMARequestConfig lDMARequestConfig : lDMAControllers.get(0).getRequestConfigs()) {

                    String emetter = "";
                    // MDMA requests are matched to the IP by their MDMA peripheral name, and all
                    // others by their emitter name.
                    if (lDMAService instanceof MDMAService) {
                        emetter = lDMARequestConfig.getMdmaPeripheralName();
                    } else {
                        emetter = lDMARequestConfig.getEmitterName();
                    }
                    if (emetter.equals(ipName)) {
                        List<RefValue> lRefValue = lDMAService.
                                getParameterRefValue(lDMARequestConfig.getRequestName(), "Mandatory", "");

                        // A request counts as mandatory only when it has exactly one "Mandatory"
                        // reference value, that value is "ENABLE", and its condition is empty or
                        // true under the parser.
                        if (lRefValue.size() == 1 && this.parser != null) {

                            String cond = lRefValue.get(0).getCondition();
                            if (lRefValue.get(0).getValue().equals("ENABLE")
                                    && (cond.isEmpty() || this.parser.checkCondition(cond))) {
                                log.debug(ipName + " request " + lDMARequestConfig.getInternalName());
                                lDMARequestConfigMandatory.add(lDMARequestConfig);                               
                            }
                        }
                    }
                }
            }
            
            // A service where this IP has no mandatory request puts no limit on the mode, so the
            // next service is checked.
            if( lDMARequestConfigMandatory.isEmpty() ) {
                continue;
            }

            /* check if all the mandatory request could be handled by the dma */
            int nbTotalFlows = 0;
            int nbTotalUsedFlows = 0;
            int nbTotalMandatoryAlreadyPresent = 0;
             
            
             /* count the used channel in all the dma 
              * count the flow already mapped for any mandatory request 
              * as they are already counted in the used flow 
              */
            for( DMAController lDMAController: lDMAService.getControllers()) {

                /* don't consider the DMA resources of an other security context */
                if (lDMAService.haveSameContext(lIP, lDMAController)) {
                    // Total and used flows are counted only on controllers in the same security
                    // context as the IP, while already-present mandatory requests below are
                    // counted on every controller.
                    nbTotalFlows += lDMAController.getFlows().size();
                    nbTotalUsedFlows += lDMAController.getUserRequests().size();
                }
                
                for( DMARequestConfig lDMARequestConfig: lDMARequestConfigMandatory) {
                    final String DMARequestConfigRequestName = lDMARequestConfig.getRequestName();
                    // Each user request whose name equals a mandatory request name adds one, so
                    // two matching user requests for the same name count twice.
                    for( UserDMARequest lOldUserRequest : lDMAController.getUserRequests()) {
                        if( lOldUserRequest.getName().equals(DMARequestConfigRequestName)) {
                            nbTotalMandatoryAlreadyPresent++;
                        }
                    }
                }
            }
            
            // Mandatory requests already mapped are added back because they already hold a flow.
            // Example: 8 flows, 7 used and 1 already present give 8 - 7 + 1 = 2 usable slots,
            // which is enough for 2 mandatory requests but not for 3.
            log.debug(ipName + " nbTotalFlows " + nbTotalFlows + " nbTotalUsedFlows " + nbTotalUsedFlows + " nbTotalMandatoryAlreadyPresent " + nbTotalMandatoryAlreadyPresent);


            /* nbTotalFlows - nbTotalUsedFlows the number of free channels
             *  nbTotalMandatoryAlreadyPresent contains the number of already 
             *  present mandatory request 
             */
            if (nbTotalFlows - nbTotalUsedFlows + nbTotalMandatoryAlreadyPresent < lDMARequestConfigMandatory.size()) {
                // The message reports the free flows without adding back the already-present
                // requests.
                pMode.setEnableDiagnostic("DMA: Not enough " + lDMAService.getName() + " channel for mandatory requests, remaining "
                        + (nbTotalFlows - nbTotalUsedFlows) + " requested " + lDMARequestConfigMandatory.size());
                return false;
            } else {
                // The answer comes from the first DMAService that has mandatory requests for this
                // IP; later members are not examined.
                return true;
            }
        }
        /* if loop all the availlable DMA (should be ony one )
         * we cannot check the mode, so we set it alwais enable 
         */
        return true;
    }    


    /**
     * Joins the user requests of every member, MDMA included, in list order.
     */
    public List<UserDMARequest> getUserRequests() {
        
        List<UserDMARequest> requests = new ArrayList<>();
        
        for ( IDMAService curdma : dmaList) {
            requests.addAll(curdma.getUserRequests());
        }
        
        return requests;
    }
    
    /**
     * Keeps only the requests from the joined list that have MDMA chaining enabled.
     */
    public List<UserDMARequest> getUserRequestMDMAChaining() {
        List<UserDMARequest> requests = new ArrayList<>();
        for (UserDMARequest lUserDMARequest : getUserRequests()) {
            if( lUserDMARequest.isMDMAChainingEnabled()) {
                requests.add(lUserDMARequest);
            }
        }
        return requests;
    }
    
    /**
     * Same as getUserRequests, but leaves out MDMAService members.
     */
    public List<UserDMARequest> getUserDmaRequests() {
        
        List<UserDMARequest> requests = new ArrayList<>();
        
        for ( IDMAService curdma : dmaList) {
            if (curdma instanceof MDMAService) {
                continue;
            }
            requests.addAll(curdma.getUserRequests());
        }
        
        return requests;
    }

    /**
     * Joins each member's requests for the given peripheral, MDMA included.
     */
    public List<UserDMARequest> getUserPeripheralRequests(String peripheralName) {
        
        List<UserDMARequest> requests = new ArrayList<>();
        
        for ( IDMAService curdma : dmaList) {
            requests.addAll(curdma.getUserPeripheralRequests(peripheralName));
        }
        
        return requests;
    }
    
    /**
     * Peripheral requests from non-MDMA members only.
     */
    public List<UserDMARequest> getUserPeripheralDmaRequests(String peripheralName) {
        
        List<UserDMARequest> requests = new ArrayList<>();
        
        for ( IDMAService curdma : dmaList) {
            if (curdma instanceof MDMAService) {
                continue;
            }
            requests.addAll(curdma.getUserPeripheralRequests(peripheralName));
        }
        
        return requests;
    }

    /**
     * Only DMAMuxService members are searched for a user request on this flow. When TrustZone is
     * enabled and the request's Channel_SEC_NSEC value contains "ENABLE", the secure context is
     * returned. Otherwise the initializer context of the split holding the service's allowed
     * context is returned, and null is returned when no request uses the flow.
     */
    public Context getContextFromDMAMuxFlow(String flowName) {
        for (IDMAService curdma : dmaList) {
            if (!(curdma instanceof DMAMuxService)) {
                continue;
            }
            for (UserDMARequest lUserDMARequest : curdma.getUserRequests()) {
                if( lUserDMARequest.getFlowName().equals(flowName)) {
                    if (mcu.getTrustZoneEnable()) {
                        String currentValue = lUserDMARequest.getRequestParameterValue("Channel_SEC_NSEC");
                        if (currentValue.contains("ENABLE")) {
                            return mcu.getTrueZoneSecureContext();
                        }
                    }
                    return curdma.getContextAllowed().getSplitContainingIP().getInitializerContext();
                }
            }
        }
        return null;
    }
        
    /**
     * Joins the used flow names of each member in list order.
     */
    public List<String> getUsedFlowNames() {
        List<String> flowNames = new ArrayList<>();
        for (IDMAService curdma : dmaList) {
            if( !(curdma instanceof IDMAService)) {
                continue;
            }
            flowNames.addAll(curdma.getUsedFlowNames());            
        }
        return flowNames;
    }
    
    /**
     * Used flow names of all members except MDMAService ones.
     */
    public List<String>  getUsedDmaFlowNames() {
        List<String> flowNames = new ArrayList<>();
        for (IDMAService curdma : dmaList) {
            if( !(curdma instanceof IDMAService)) {
                continue;
            }
            if (curdma instanceof MDMAService) {
                continue;
            }
            flowNames.addAll(curdma.getUsedFlowNames());            
        }
        return flowNames;
    }

    /**
     * True as soon as any non-MDMA member supports the peripheral; false for an empty list.
     */
    public boolean isDMASupported(String peripheralName)
    {
        for ( IDMAService curdma : dmaList) {
            if( !(curdma instanceof IDMAService)) {
                continue;
            }
            if (curdma instanceof MDMAService) {
                continue;
            }
            if( curdma.isDMASupported(peripheralName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first member that fails. Earlier members have already deleted their requests
     * and later members keep theirs.
     */
    public boolean deleteAllRequests() {
        for ( IDMAService curdma : dmaList) {
            if( ! curdma.deleteAllRequests()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first DMA3Service member decides the result alone, and members after it are not checked.
     * Before that, any DMAService member reporting an error makes the result true.
     */
    public boolean configurationError(String instance) {

        for ( IDMAService curdma : dmaList) {
            
            if( curdma instanceof DMA3Service) {
                return ((DMA3Service)curdma).configurationError(instance);
            }
            if (!( curdma instanceof DMAService) ) {
               continue;
            }
            
            if(((DMAService)curdma).configurationError(instance)) {
                return true;
            }            
        }
        return false;
    }

    /**
     * Returns the first non-null configuration stored by a DMAService member, or null when none
     * stores one.
     */
    public Object storeConfiguration(String id) {
        for ( IDMAService curdma : dmaList) {
            if( ! (curdma instanceof DMAService) ) {
               continue;
            }
            
            Object dmaRequests = ((DMAService)curdma).storeConfiguration(id);
            if( dmaRequests != null ) {
                return dmaRequests;
            }            
        }    
        return null;
    }
    

    /**
     * Every member must be a DMAService here, because each is cast without a check. With one
     * member its flow type is returned as is. Otherwise the entries are joined as "name type"
     * separated by " / ", for example "A x / B y", and an empty list gives "".
     */
    public String getFlowType()
    {     
        if( dmaList.size() == 1 ) {
            return ((DMAService)dmaList.get(0)).getFlowType();
        }
        else {
            String flowType = "";
            for ( IDMAService curdma : dmaList) {
                if( !flowType.isEmpty()) {
                    flowType += " / ";
                }
                flowType += (((DMAService)curdma).getName()+" "+ ((DMAService)curdma).getFlowType());
            }
            return flowType;
        }                
    }
    
    /**
     * Stops at the first DMAService member that deletes the request; false when none does.
     */
    public boolean deleteRequest(UserDMARequest request) {
        
        boolean deleted = false;
        
        for ( IDMAService curdma : dmaList) {
            if (!( curdma instanceof DMAService) ) {
               continue;
            }
            
            if ( (deleted = ((DMAService)curdma).deleteRequest(request))) {
                return deleted;
            }   
        }    
        return deleted;
    }
    
    
    /**
     * Merges the request maps of all services. A request counts as enabled when any service
     * enables it. Returns null for an empty list, and the map is null when every service
     * returns null.
     */
    public Map<String, Boolean> getAllPeripheralDMARequests(String peripheralName) {
        
        
        if ( dmaList.size() == 0) {
            return null;
        }
        else if (dmaList.size() == 1 ) {
            return dmaList.get(0).getAllPeripheralDMARequests(peripheralName);
        }
        else {
            // get request from dma #0
            Map<String, Boolean> allRequests = dmaList.get(0).getAllPeripheralDMARequests(peripheralName);
            
            
            // get requests from each other dma instance, if available, and merge them.
            int counter = 0;
            // The counter skips index 0, whose map was already fetched above.
            for ( IDMAService curdma : dmaList) {
                
                if ( counter > 0 ) {
                    Map<String, Boolean> requests = curdma.getAllPeripheralDMARequests(peripheralName);
                    if ( requests != null ) {
                        // The merged map is created lazily when member 0 returned null;
                        // LinkedHashMap keeps requests in first-seen order.
                        if ( allRequests == null ) {
                            allRequests = new LinkedHashMap<String, Boolean>();
                        }
                        for ( String request : requests.keySet() ) {
                            if ( allRequests.containsKey(request)) {
                                //already available in the map, overwrite enable value if true
                                if ( requests.get(request) ) {
                                    // A false value never overwrites a true one. Example:
                                    // {A:false} merged with {A:true, B:false} gives {A:true,
                                    // B:false}.
                                    allRequests.put(request, true);
                                }
                            }
                            else {
                                // add new request
                                allRequests.put(request, requests.get(request));
                            }
                        }
                    }
                }
                
                counter++;
            }
            
            return allRequests;
         }
    }
    

    /**
     * Maps flow labels, taken from the "Instance" comment, to availability for one request. On
     * DMAMuxService controllers every flow is listed once the request is supported, and non-mux
     * services list only flows already mapped to the request, with the value true.
     */
    public Map<String, Boolean> getDMAFlows(UserDMARequest dmaRequest) {
        
        boolean supportedReq = false;
        Map<String, Boolean> availableFlowMap = new LinkedHashMap<String, Boolean>();
        String id = dmaRequest.getRequestNameId();
              
        for (IDMAService curdma : dmaList) {
            if (!(curdma instanceof DMAService)) {
                continue;
            }
            for (DMAController controller : ((DMAService) curdma).getControllers()) {
                // Starts as whether the mux controller has any free flow, and stays false for
                // non-mux services.
                boolean free = false;
                if ( curdma instanceof DMAMuxService) {
                    free = !((DMAMuxService)curdma).getFreeFlows(controller).isEmpty();
                    for (DMARequestConfig cDMARequestConfig : controller.getRequestConfigs()) {
                        if (cDMARequestConfig.getRequestName().equals(dmaRequest.getName()) ) {
                            // Never reset, so once a mux controller supports the request, the
                            // flows of every later controller and service are listed too.
                            supportedReq = true;
                            break;
                        }
                    }
                }
                for (DMAFlow flow : controller.getFlows()) {
                    
                    if ( curdma instanceof DMAMuxService) {
                        if ( supportedReq ) {
                            // use flow if flow is available or mapped on the request
                            free = free || ( flow.getMappedRequest() != null && flow.getMappedRequest().equals(dmaRequest));
                            // Flows that share a label overwrite the earlier value but keep their
                            // first position in the map.
                            availableFlowMap.put(((DMAService)curdma).getComment("Instance", flow.getFlowName(), id), free);
                        }
                    }
                    else {
                        if (flow.getMappedRequest() != null && flow.getMappedRequest().equals(dmaRequest)) {
                            availableFlowMap.put(((DMAService)curdma).getComment("Instance", flow.getFlowName(), id),true);
                        }
                    }
                }
            }
        }
        return availableFlowMap;
    }

    /**
     * Returns the first DMAService with a flow of this name across all its controllers, or null
     * when none has one.
     */
    public IDMAService getDMAServiceForSpecifiedFlow(String flowname) {
        
        for (IDMAService curdma : dmaList) {
            if (!(curdma instanceof DMAService)) {
                continue;
            }
            for (DMAController controller : ((DMAService) curdma).getControllers()) {
                for (DMAFlow flow : controller.getFlows()) {
                    
                    // compare the flow name with the specified one.
                    // if equal, return the current DMA service. 
                    if ( flow.getFlowName().equals(flowname)) {   
                        return curdma;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Each DMAService member is tried in turn, and the first non-null request is returned, so list
     * order decides which service gets the request.
     */
    public UserDMARequest addRequest(String requestName, String dmaPanelId) {
        for (IDMAService curdma : dmaList) {
            if (!(curdma instanceof DMAService)) {
                continue;
            }

            UserDMARequest request = ((DMAService) curdma).addControllerRequest(requestName, dmaPanelId);

            if (request != null) {
                return request;
            }
        }
        return null;
    }

    /**
     * Sorts in place by service name, which changes which member first-match methods such as
     * addRequest and getDMAService reach first.
     */
    public void sort() {
        
        Collections.sort(dmaList, new Comparator<IDMAService>() {
            @Override
            public int compare(IDMAService dma1, IDMAService dma2) {
                // Compare alphabetically.
                return dma1.getName().compareTo(dma2.getName());
            }
        });
    }

    /**
     * True when any DMAService member reports a FIFO.
     */
    public boolean hasFifo() {
        for (IDMAService curdma : dmaList) {
            if (!( curdma instanceof DMAService) ) {
               continue;
            }
            if( ((DMAService)curdma).hasFifo() ) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Unlike deleteAllRequests, every member is always tried. The result is true only if each
     * deletion succeeded.
     */
    public boolean deleteAllPeripheralRequests(String peripheralName) {
        
        boolean deleteOk = true;
        
        for (IDMAService curdma : dmaList) {
            if( ! (curdma instanceof DMAService) ){
                continue;
            }
            deleteOk &= ((DMAService)curdma).deleteAllPeripheralRequests(peripheralName);
        }
        
        return deleteOk;
    }

    /**
     * Forwards the update to each DMAService member in list order.
     */
    void updateUserPeripheralRequests(String peripheralName) {
        
        for (IDMAService curdma : dmaList) {
            if( ! (curdma instanceof DMAService) ){
                continue;
            }
            ((DMAService)curdma).updateUserPeripheralRequests(peripheralName);
        }
    }    

    /**
     * Joins the request names of the DMAService members; duplicates between members are kept.
     */
    public List<String> getRequestNames() {

        List<String> requests = new ArrayList<>();
        
        for (IDMAService curdma : dmaList) {
            if( ! (curdma instanceof DMAService) ){
                continue;
            }
            requests.addAll(((DMAService)curdma).getRequestNames());
        }
        
        return requests;
    }

    /**
     * Hands the given parser to each member; this object's own parser field is left unchanged.
     */
    public void completeConfiguration(LogicalParser parser) {
        
        for (IDMAService curdma : dmaList) {
            if( ! (curdma instanceof DMAService) ){
                continue;
            }
            ((DMAService)curdma).completeConfiguration(parser);
        }        
    }

    /**
     * True when any member is a DMAMuxService.
     */
    public boolean hasDmamux() {
        for (IDMAService curdma : dmaList) {
            if (curdma instanceof DMAMuxService) {
                return true;
            }
        }
        return false;
    }
    
}
