/*
 * Holds the ordered requests of one MDMA channel flow, where list order is the linked-list order
 * of the transfers. Each add, remove or move recomputes ranks through updateRequestRanks, which
 * writes Rank ("First", "Intermediate", "Last") and NbRequestsLinkedList into each request that
 * has a flow. Removal also turns a "looping on second element" circular mode back to linear when
 * one request is left. The transfer-mode checks compare the first request's CircularMode comment
 * with each request's TransferTriggerMode. updateRequestSetForCodeGenerator prepares the set for
 * code generation while firing is switched off on the service.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class MDMARequestSet
{
    private MDMAFlow flow = null;
    /**
     * List order is the transfer order; index 0 is the source of common parameters.
     */
    private List<MDMARequest> requests = new ArrayList<MDMARequest>();
    /**
     * "MDMA" marks a memory-to-memory set; any other value is treated as a peripheral request set.
     */
    private String peripheral = "";
    public MDMAService mdma;
    
    public MDMARequestSet (MDMAService aMdma)
    {
        mdma = aMdma;
    }
    
    @Override
    public MDMARequestSet clone ()
    {
        // Builds a new list holding the same request objects, so list changes stay separate while
        // parameter and rank changes on a request show in both sets.
        MDMARequestSet clonedObject = new MDMARequestSet (mdma);
        clonedObject.flow = this.flow;
        clonedObject.peripheral = this.peripheral;
        for (MDMARequest request: requests)
        {
            clonedObject.requests.add (request);
        }
        
        return clonedObject;
    }
    
    public List<MDMARequest> getRequests ()
    {
        return requests;
    }
    
    /**
     * Replaces the list without re-ranking or updating any request parameter.
     */
    public void setRequests (List<MDMARequest> requests)
    {
        this.requests = requests;
    }

    public UserDMARequest getRequest (int i)
    {
        // Only the upper bound is checked; a negative index makes ArrayList.get throw.
        if (i < requests.size ())
        {
            return requests.get (i);
        }
        else
        {
            return null;
        }
    }
    
    public UserDMARequest getFirstRequest ()
    {
        if (requests.size () >= 1)
        {
            return requests.get (0);
        }
        else
        {
            return null;
        }
    }
    
    public MDMARequest getFirstMdmaRequest ()
    {
        if (requests.size () >= 1)
        {
            return requests.get (0);
        }
        else
        {
            return null;
        }
    }

    public String getPeripheral ()
    {
        return peripheral;
    }
    
    public void setPeripheral (String peripheral)
    {
        this.peripheral = peripheral;
    }

    public MDMAFlow getFlow ()
    {
        return flow;
    }
    
    public void setFlow (MDMAFlow flow)
    {
        this.flow = flow;
    }
    
    public String getFlowName ()
    {
        if (this.flow == null) return null;
        return this.flow.getFlowName ();
    }
    
    public String getRequestName ()
    {
        // null for an empty set; otherwise the first request's name stands for the set.
        if (requests == null || requests.isEmpty ()) return null;
        return requests.get (0).getRequestName ();
    }

    // called when the flow name is modified
    public void updateFlow (MDMAFlow flow)
    {
        // new flow name - update the classes accordingly
        this.flow = flow;
        
        // Iterating a copy keeps the loop valid even if updateChannelName changes this set's list.
        List<MDMARequest> requestsCopy = new ArrayList<MDMARequest> (requests);
        
        for (MDMARequest request: requestsCopy)
        {
            mdma.updateChannelName (flow, request, this);
        }
        
    }
    
    public boolean deleteRequest (MDMARequest mdmaRequest)
    {
        boolean result = true;
        
        // Both the service deletion and the list removal are attempted, and the result is true
        // only when both succeed.
        result &= mdma.deleteRequest (mdmaRequest);
        
        result &= requests.remove (mdmaRequest);
        // The flow is remapped to this set while any request remains, which needs a non-null flow.
        if (requests.isEmpty () == false)
        {
            flow.setMappedMdmaRequest (this);
        }
        
        // Re-ranking has to come first so the single-request check below sees the final size.
        updateRequestRanks ();
        updateLinkedListParameter ();
        
        return result;
    }
    
    protected int nextId ()
    {
        // Ids are never reused: ids 0 and 2 give 3, and an empty set gives 0.
        int idMax = -1;
        for (MDMARequest request: requests)
        {
            if (request.getId () > idMax)
            {
                idMax = request.getId ();
            }
        }
        
        return idMax + 1;
    }

    protected int nextSaveLoadId ()
    {
        // Works like nextId, but over the save/load ids used in the configuration keys.
        int idMax = -1;
        for (MDMARequest request: requests)
        {
            if (request.getSaveLoadId () > idMax)
            {
                idMax = request.getSaveLoadId ();
            }
        }
        
        return idMax + 1;
    }
    
    protected int getPosition (MDMARequest mdmaRequest)
    {
        // Matches with equals and returns the zero-based index, or -1 when absent.
        int position = -1;
        for (MDMARequest request: requests)
        {
            position ++;
            if (request.equals (mdmaRequest))
            {
                return position;
            }
        }
        
        return -1;
    }
    
    public boolean isMdmaRequest ()
    {
        return peripheral.equals ("MDMA");
    }

    public boolean isPeripheralRequest ()
    {
        return !peripheral.equals ("MDMA");
    }
    
    protected void addRequest (MDMARequest request)
    {
        // Only re-ranks; the linked-list fallback is applied only after removals.
        requests.add (request);
        updateRequestRanks ();
    }
    
    protected void addRequest (int position, MDMARequest request)
    {
        requests.add (position, request);
        updateRequestRanks ();
    }
    
    protected void removeRequest (UserDMARequest request)
    {
        requests.remove (request);
        updateRequestRanks ();
        updateLinkedListParameter ();
    }
    
    protected void updateRequestRanks ()
    {
        // Ranks run 0 to n-1. With three requests the Rank values are First, Intermediate and
        // Last, each with NbRequestsLinkedList "3"; requests without a flow still get a rank but
        // not these parameters.
        int rank = -1;
        for (MDMARequest request: requests)
        {
            rank ++;
            request.setRank (rank);
            
            // skip requests without an allocated flow
            if (request.getRequestNameIdSafe () != null)
            {
                // Supply the set of parameters based on the rank but also on the list size
                // (specific case when the request is the first and the last at the same time
                // the rank is 'First' in this case
                request.setRequestParameterValue ("Rank", getRequestRank (rank));
                request.setRequestParameterValue ("NbRequestsLinkedList", "" + requests.size ());
            }
        }
    }

    // a single request cannot loop on the second element: fall back to a linear list
    protected void updateLinkedListParameter ()
    {
        // Applies only when exactly one request remains; with several, looping on the second
        // element keeps its meaning.
        if (requests.size () == 1)
        {
            String linkedListParam = "CircularMode";
            for (MDMARequest request: requests)
            {
                if (request.getRequestParameterValue (linkedListParam).equals ("MDMA_CIRCULAR_LIST_LOOPING_ON_SECOND_ELEMENT"))
                {
                    request.setRequestParameterValue (linkedListParam, "MDMA_LINEAR_LIST");
                }
            }
        }
    }

    // a node parameter is created in order to generate a linked list structure
    protected void updateMissingArgumentValues ()
    {
        // Each request decides for itself; the rank-0 request is skipped inside
        // setMissingArgumentValues.
        for (MDMARequest request: requests)
        {
            request.setMissingArgumentValues ();
        }
    }
    
    protected String getRequestRank (int rank)
    {
        // Rank 0 is tested first, so in a one-request set the single request is "First", not
        // "Last".
        if (rank == 0) return "First"; 
        else if (rank == requests.size () - 1) return "Last"; 
        else return "Intermediate"; 
    }

    protected String getRequestRank (MDMARequest request)
    {
        // An absent request trips the assert only when assertions are enabled; otherwise the
        // result is "".
        int rank = getPosition (request);
        
        if (rank != -1)
        {
            return getRequestRank (rank);
        }
        else
        {
            assert false : "Request " + request.getRequestName () + " not found";
            return "";
            
        }
    }
    
    // moves a request one position down
    public void moveDown (MDMARequest request)
    {
        // Rebuilds the list, leaving out the request and re-adding it after the next element: [A,
        // B, C] moving A gives [B, A, C]. An absent request leaves the order unchanged.
        List<MDMARequest>  newRequestList = new ArrayList<MDMARequest> ();
        boolean insertAfter = false;
        for (MDMARequest currentRequest: requests)
        {
            if (currentRequest.equals (request))
            {
                insertAfter = true;
                continue;
            }
            newRequestList.add (currentRequest);
            if (insertAfter)
            {
                newRequestList.add (request);
                insertAfter = false;
            }
        }
        // the request was already the last one: keep it at the end
        if (insertAfter)
        {
            newRequestList.add (request);
        }
        requests = newRequestList;
        updateRequestRanks ();
    }
    
    // moves a request one position up
    public void moveUp (MDMARequest request)
    {
        List<MDMARequest>  newRequestList = new ArrayList<MDMARequest> ();
        // Puts the request in front of the element before it: [A, B, C] moving C (position 2) adds
        // C just before B, giving [A, C, B]. A first or absent request never meets the requestRank
        // - 1 test and is never skipped, so the order stays the same.
        int requestRank = getPosition (request);
        int rank = -1;
        for (MDMARequest currentRequest: requests)
        {
            rank ++;
            
            if (rank != 0 && currentRequest.equals (request)) continue;
            
            if (rank ==  requestRank - 1)
                newRequestList.add (request);
            newRequestList.add (currentRequest);
        }
        requests = newRequestList;
        updateRequestRanks ();
    }
    
    public void updateCommonParameter (String parameterName, String parameterValue)
    {
        // Index 0 is skipped because the first request is the value source that
        // updateCommonParameters copies from.
        int rank = - 1;
        for (MDMARequest request: requests)
        {
            rank ++;
            // do not copy to the first parameter
            if (rank > 0)
            {
                request.setRequestParameterValue (parameterName, parameterValue);
            }
        }
    }
    
    public String updateParameterComment (String parameterName, String parameterComment)
    {
        // The service turns the display comment into a parameter value, which is then written to
        // every request, the first one included; the comment itself is returned.
        String parameterValue = mdma.getValue (parameterName, parameterComment);
        // copy to all requests
        
        for (MDMARequest request: requests)
        {
            request.setRequestParameterValue (parameterName, parameterValue);
        }
        
        return parameterComment;
    }
    
    public MDMARequestSet updateRequestSetForCodeGenerator ()
    {
        boolean loopOnFirstTransfer = false;
        MDMARequestSet requestSet = this;
        MDMARequest firstRequest = (MDMARequest) getFirstRequest ();
        
        // An empty set is returned unchanged, before firing is touched.
        if (firstRequest == null) return requestSet;
        
        boolean prevFireFlag = mdma.getFire ();
        // Firing is switched off while parameters are rewritten and set back to its previous value
        // at the end.
        mdma.setFire (false);
        
        String circluarModeValue = firstRequest.getRequestParameterValue ("CircularMode");
        if (circluarModeValue != null && circluarModeValue.equals ("MDMA_CIRCULAR_LIST_LOOPING_ON_FIRST_ELEMENT"))
        {
            loopOnFirstTransfer = true;
        }
        
        // When looping on the first element, a copy of the first request (fresh save/load id and
        // id from this set, same flow, every parameter copied) is appended to a clone, so this
        // set's list keeps its size.
        if (loopOnFirstTransfer)
        {
            // append a copy of the first request to a cloned set
            
            MDMARequestSet newRequestSet = this.clone ();
            MDMARequest newRequest;
            newRequest = new MDMARequest (firstRequest.getRequestName (), nextSaveLoadId (), mdma);
            newRequest.setId (nextId ());
            newRequest.setFlow (flow);
            List<String> notCopyParams = new ArrayList<String> ();
            mdma.copyParams (firstRequest, newRequest, notCopyParams);
            newRequestSet.addRequest (newRequest);
            requestSet = newRequestSet;
        }
        
        // Because the clone shares request objects, re-ranking it also rewrites ranks, Rank and
        // NbRequestsLinkedList on this set's requests, counting the appended copy. Ranks must be
        // set before node names, which are built from them.
        requestSet.updateRequestRanks ();
        requestSet.updateMissingArgumentValues ();
        
        mdma.setFire (prevFireFlag);
        
        return requestSet;
    }
    
    public boolean requestsHaveSameSwHwType ()
    {
        // Same check as allRequestsHaveSameSwHwType: a request named "SW" counts as software, any
        // other as hardware, and an empty set gives true.
        boolean softwareRequestFound = false;
        boolean hardwareRequestFound = false;
        for (MDMARequest request: getRequests ())
        {
            if (request.getRequestName ().equals ("SW"))
            {
                softwareRequestFound = true;
            }
            else
            {
                hardwareRequestFound = true;
            }
            if (softwareRequestFound && hardwareRequestFound )
            {
                return false;
            }
        }
        
        return true;
    }
    
    public boolean anyRequestHasFullTransferMode ()
    {
        // An empty set gives false here but true in allRequestsHaveFullTransferMode.
        for (MDMARequest request: getRequests ())
        {
            if (request.hasFullTransferMode ()) return true;
        }
        
        return false;
    }
    
    public boolean allRequestsHaveFullTransferMode ()
    {
        for (MDMARequest request: getRequests ())
        {
            if (request.hasFullTransferMode () == false) return false;
        }
        
        return true;
    }
    
    public boolean requestsHaveFullTransferModeStartingFrom (int start)
    {
        // start counts from 1: start 2 ignores the first request, and start 1 or less checks all
        // of them.
        int counter = 1;
        for (MDMARequest request: getRequests ())
        {
            if (counter >= start)
            {
                if (request.hasFullTransferMode () == false) return false;
            }
            counter ++;
        }
        
        return true;
    }
    
    public boolean allRequestsHaveSameSwHwType ()
    {
        boolean softwareRequestFound = false;
        boolean hardwareRequestFound = false;
        for (MDMARequest request: getRequests ())
        {
            if (request.getRequestName ().equals ("SW"))
            {
                softwareRequestFound = true;
            }
            else
            {
                hardwareRequestFound = true;
            }
            if (softwareRequestFound && hardwareRequestFound)
            {
                return false;
            }
        }
        
        return true;
    }

    public boolean requestsHaveSameSwHwTypeStartingFrom (int start)
    {
        // Same counting as requestsHaveFullTransferModeStartingFrom, applied to the SW/hardware
        // mix.
        int counter = 1;
        boolean softwareRequestFound = false;
        boolean hardwareRequestFound = false;
        for (MDMARequest request: getRequests ())
        {
            if (counter >= start)
            {
                if (request.getRequestName ().equals ("SW"))
                {
                    softwareRequestFound = true;
                }
                else
                {
                    hardwareRequestFound = true;
                }
                if (softwareRequestFound && hardwareRequestFound)
                {
                    return false;
                }
            }
            counter ++;
        }
        
        return true;
    }

    public String getListType ()
    {
        MDMARequest firstMdmaRequest = getFirstMdmaRequest ();
        // Uses the display comment, not the value, of the first request's CircularMode, so the set
        // must not be empty.
        String listType = firstMdmaRequest.getRequestParameterComment ("CircularMode");
        return listType;
    }
    
    public void updateTransferModes ()
    {
        // Nothing changes for a linear list or when no request uses full transfer. Otherwise every
        // request gets full transfer, except the first when the list loops on the second transfer.
        String listType = getListType ();
        
        if (listType.equals ("Linear list")) return;
        
        if (anyRequestHasFullTransferMode () == false) return;
        
        boolean firstRequest = true;
        for (MDMARequest request: getRequests ())
        {
            if (firstRequest)
            {
                firstRequest = false;
                if (listType.equals ("Circular list looping on second transfer")) continue;
            }
            if (request.getRequestParameterValue ("TransferTriggerMode").equals ("MDMA_FULL_TRANSFER")) continue; 
            request.setRequestParameterValue ("TransferTriggerMode", "MDMA_FULL_TRANSFER");
        }
    }
    
    /**
     * Three requests where only the first is full transfer fail the check from position 2 and
     * switch to "Linear list". If positions 2 and 3 are full but the first is not, the list loops
     * on the second transfer. If all are full, nothing changes and "" is returned.
     */
    public String updateTransferListType ()
    {
        String listType = getListType ();
        
        if (listType.equals ("Linear list")) return "";
        
        if (anyRequestHasFullTransferMode () == false) return "";
        
        if (requestsHaveFullTransferModeStartingFrom (2) == false)
        {
            return updateParameterComment ("CircularMode", "Linear list");
        }
        if (allRequestsHaveFullTransferMode () == false)
        {
            return updateParameterComment ("CircularMode", "Circular list looping on second transfer");
        }
    
        return "";
    }

}
