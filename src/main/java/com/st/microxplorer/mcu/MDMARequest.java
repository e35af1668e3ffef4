/*
 * Models one MDMA request within an ordered request set, on top of the generic UserDMARequest.
 * Most methods find their owning set with ((MDMAService) dma).getMDMARequestSet(this) and read or
 * write sibling requests, for example to copy common parameters from the first request, spread
 * full transfer mode, or check whether SW and non-SW requests are mixed. The rank field is
 * assigned by MDMARequestSet.updateRequestRanks and drives the generated node names. saveConfigV3
 * and loadConfigV3 use matching property keys built from the DMA instance name, flow name, request
 * name and save/load id.
 */
package com.st.microxplorer.mcu;

import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class MDMARequest extends UserDMARequest
{
    /**
     * Zero-based position in the owning request set, written by the set whenever it re-ranks; -1
     * until the request is first ranked.
     */
    private int rank = -1;
    /**
     * Kept apart from the id passed to the constructor, which only reaches the superclass; this
     * field stays -1 until setId is called, as MDMARequestSet does with nextId().
     */
    private int id = -1;

    protected MDMARequest (String requestName, int id, DMAService dma)
    {
        super (requestName, id, dma);
    }
    
    protected MDMARequest (String requestName, int id, DMAController controller, DMAService dma)
    {
        super (requestName, id, controller, dma);
    }

    public int getId ()
    {
        return id;
    }

    public void setId (int id)
    {
        this.id = id;
    }

    public int getRank ()
    {
        return rank;
    }
    
    public void setRank (int aRank)
    {
        this.rank = aRank;
    }
    
    @Override
    public String getRequestNameId ()
    {
        // The generation type of the first context containing the IP picks the prefix: for CUBE it
        // is the flow name, otherwise the MDMAFlow parameter id name. Flow "MDMA_Channel0",
        // request "SW" and id 2 give "MDMA_Channel0_SW_2". At least one context must exist, or
        // get(0) throws.
        if (getIP ().getContextAllowed ().getContextsContainingIP ().get (0).getGenType ().equals ("CUBE"))
        {
            return getFlow ().getFlowName () + "_" + getRequestName () + "_" + id;
        }
        else
        {
            return ((MDMAFlow) getFlow ()).getParamValueIdName () + "_" + getRequestName ()+ "_" + id;
        }
    }
    
    public String getFullRequestName ()
    {
        // Same prefix choice as getRequestNameId but suffixed with the rank, so the name changes
        // whenever the request moves in its set; setMissingArgumentValues builds node names from
        // it.
        if (getIP ().getContextAllowed ().getContextsContainingIP ().get (0).getGenType ().equals ("CUBE"))
        {
            return getFlow ().getFlowName () + "_" + getRequestName () + "_" + rank;
        }
        else
        {
            return ((MDMAFlow) getFlow ()).getParamValueIdName () + "_" + getRequestName ()+ "_" + rank;
        }
    }
    
    // returns null when no flow is allocated yet
    // otherwise same as getRequestNameId() for the CUBE generation type
    public String getRequestNameIdSafe ()
    {
        if (getFlow () == null) return null;
        return getFlow ().getFlowName () + "_" + getRequestName () + "_" + id;
    }
    
    //save in config file the request.
    @Override
    public void saveConfigV3(Properties confSettings)
    {
        Set<String> paramSet = getRefParameters();
        
        String listParameters = "";
        int counter = 0;
        String dmaName = dma.getInstanceName();
        // Keeps the first character and lower-cases the rest, so an instance named "MDMA" gives
        // the key prefix "Mdma", for example "Mdma.MDMA_Channel0.SW.0.Priority".
        String dmaKeyword = dmaName.substring(0, 1) + dmaName.substring(1).toLowerCase();

        // Save only the visible non-empty parameters
        String flowName = getFlow().getFlowName();
        // Each visible parameter with a non-empty value is written under its own key and its name
        // is appended to a comma-separated list.
        for (String param : paramSet) 
        {
            RefParameter refParam = getRequestParameter (param);
            
            if (refParam != null && refParam.isVisible())
            {
                String value = getRequestParameterValue (param);
                if (value != null && (!value.isEmpty()))
                {
                    if (counter > 0) listParameters = listParameters + ",";
                    listParameters = listParameters + param;
                    
                    confSettings.setProperty(dmaKeyword + "." + flowName + "." +
                            getRequestName() + "." + getSaveLoadId() + "." + param, value);
                    counter ++;
                }
            }
        }
        // The RequestParameters index key is written only when at least one parameter was saved;
        // loadConfigV3 reads nothing for this request if it is absent.
        if (counter > 0)
        {
            confSettings.setProperty(dmaKeyword + "." + flowName + "." + 
                    getRequestName() + "." + getSaveLoadId() + ".RequestParameters", listParameters);
        }
    }
    @Override
    public void loadConfigV3(Properties confSettings)
    {
      //Load in memory the request from the configuration file.
      String dmaName = dma.getInstanceName();
      // Must build the keyword exactly as saveConfigV3 does, or the keys will not match.
      String dmaKeyword = dmaName.substring(0, 1) + dmaName.substring(1).toLowerCase();
        
      String flowName = getFlow().getFlowName();
      
      String dmaParameters = confSettings.getProperty(dmaKeyword + "." + flowName + "." + 
              this.getRequestName() + "." + getSaveLoadId() + ".RequestParameters", "");
      
      // The empty default means no index key was saved, so every parameter keeps its current
      // value.
      if (!dmaParameters.isEmpty())
      {
          StringTokenizer paramsListTok = new StringTokenizer(dmaParameters, ",");
          while (paramsListTok.hasMoreTokens())
          {
              String param = paramsListTok.nextToken();
              String value = confSettings.getProperty(dmaKeyword + "." + flowName + "." + 
                      this.getRequestName() + "." + getSaveLoadId() + "." + param, "");
              
              // An empty or missing value is skipped instead of clearing the parameter.
              if (value != null && (!value.isEmpty()))
              {
                  this.setRequestParameterValue(param, value);
              }
          }
      }
    }
    @Override
    protected void allocateDMAFlow (DMAFlow flow)
    {
        this.flow = flow;
        // The flow is mapped back to this request only when the request already belongs to a set;
        // the Instance parameter always receives the flow name.
        if (((MDMAService) dma).getMDMARequestSet (this) != null)
        {
            flow.setMappedRequest (this);
        }
        setRequestParameterValue ("Instance", flow.getFlowName ());
    }
    
    // update only the parameters which are common to all requests
    // (mirror control)
    public void updateCommonParameters ()
    {
        // The set must exist; the first request is the source of CircularMode and Priority, so it
        // is left unchanged and every later request copies from it.
        MDMARequestSet requestSet = ((MDMAService) dma).getMDMARequestSet (this);
        MDMARequest firstRequest = (MDMARequest) requestSet.getFirstRequest ();
        
        if (!this.equals (firstRequest))
        {
            setRequestParameterValue ("CircularMode", firstRequest.getRequestParameterValue("CircularMode"));
            setRequestParameterValue ("Priority", firstRequest.getRequestParameterValue ("Priority"));
        }
    }
    
    // set full transfer mode on this request when any request of the set uses it
    public void updateTransferModeParameter ()
    {
        // Scans every request of the set, this one included; the mode is only ever raised to full
        // transfer, never cleared here.
        boolean fullTransfer = false;
        MDMARequestSet requestSet = ((MDMAService) dma).getMDMARequestSet (this);
        for (MDMARequest request: requestSet.getRequests ())
        {
            if (request.hasFullTransferMode () == true)
            {
                fullTransfer = true;
                break; 
            }
        }
        
        if (fullTransfer == true)
        {
            setRequestParameterValue ("TransferTriggerMode", "MDMA_FULL_TRANSFER");
        }
    }
    
    // a node parameter is created in order to generate a linked list structure
    public void setMissingArgumentValues ()
    {
        // The rank-0 request gets no node; rank 2 in flow "MDMA_Channel0" with request "SW" gets
        // "node_mdma_channel0_sw_2" for both node and pNewNode.
        if (rank != 0) 
        {
            setRequestParameterValue ("node", "node_" + getFullRequestName ().toLowerCase ());
            setRequestParameterValue ("pNewNode", "node_" + getFullRequestName ().toLowerCase ());
        }
    }

    @Override
    public String getPeripheralName ()
    {
        String requestType = "";
        
        // Only the first request config is consulted; with no configs or a null type the result is
        // "".
        if (configs != null && configs.size () > 0)
        {
            requestType = configs.get (0).getMdmaRequestType ();
        }
        
        if (requestType == null) requestType = "";
    
        return requestType;
    }

    @Override
    public String getEmitterName ()
    {
        String emitterName = "";
        
        if (configs != null && configs.size () > 0)
        {
            emitterName = configs.get (0).getMdmaPeripheralName ();
        }
        
        if (emitterName == null) emitterName = "";
        
        return emitterName;
    }
    
    public String getDmaFlowName ()
    {
        String flowName = "";
        
        if (configs != null && configs.size () > 0)
        {
            DMARequestConfig requestConfig = configs.get (0);
            // A flow name comes back only when the first config is a DMA emitter; otherwise the
            // result is "".
            if (requestConfig.isDmaEmitter ())
            {
                flowName = requestConfig.getMdmaDmaFlow ();
            }
        }
        
        return flowName;
    }
    
    public boolean hasFullTransferMode ()
    {
        // Assumes TransferTriggerMode has a non-null value, since equals is called on it.
        return getRequestParameterValue ("TransferTriggerMode").equals ("MDMA_FULL_TRANSFER");
    }

    public boolean hasPreviousRequestFullTransferMode ()
    {
        MDMARequestSet requestSet = ((MDMAService) dma).getMDMARequestSet (this);
        // Holds the last request seen before this one: null when this request is first, and the
        // set's last request when this request is not in the set.
        MDMARequest previousRequest = null;
        for (MDMARequest request: requestSet.getRequests ())
        {
            if (request.equals (this)) break;
            previousRequest = request;
        }
        return (previousRequest != null && previousRequest.hasFullTransferMode () == true) ;
    }
    
    // number of requests placed after this one in its request set
    public int numberOfFollowingRequests ()
    {
        // Counting starts on the element after the match: in [A, B, C] with this request B the
        // result is 1.
        int numberOfFollowingRequests = 0;
        boolean requestFound = false;
        MDMARequestSet requestSet = ((MDMAService) dma).getMDMARequestSet (this);
        for (MDMARequest request: requestSet.getRequests ())
        {
            if (requestFound) numberOfFollowingRequests ++;
            if (request.equals (this)) requestFound = true;
        }
        
        return numberOfFollowingRequests;
    }

    // checks that this request and the following ones are all SW or all HW
    public boolean followingRequestsHaveSameSwHwType ()
    {
        // Checking starts at this request, included, and stops with false as soon as both a
        // request named "SW" and a request with any other name are seen; if this request is absent
        // the result is true.
        boolean requestFound = false;
        boolean softwareRequestFound = false;
        boolean hardwareRequestFound = false;
        MDMARequestSet requestSet = ((MDMAService) dma).getMDMARequestSet (this);
        for (MDMARequest request: requestSet.getRequests ())
        {
            if (request.equals (this)) requestFound = true;
            if (requestFound)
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
        }
        
        return true;
    }
    
    // name of the DMA request associated to the MDMA request parameter
    public String associatedDMARequest ()
    {
        String requestValue = getRequestParameterValue ("Request");
        
        // request can be MDMA_REQUEST_DMA2_STREAM4_CH5_TC
        // or MDMA_REQUEST_DMA2_STREAM4
        
        String requestStream = requestValue.replace ("MDMA_REQUEST_", "").replace ("_TC","");
        if (requestStream.startsWith ("DMA"))
        {
            IDMAService dma2 = dma.getDMAService ("DMA");
            for (UserDMARequest request: dma2.getUserRequests ())
            {
                if (request.getFlowName ().equals (requestStream))
                {
                    return request.getRequestName ();
                }
            }
        }
        return "";
    }
    
    /**
     * This and the next three methods only forward to the owning set, which must exist.
     */
    public boolean anyChannelRequestHasFullTransferMode ()
    {
        MDMARequestSet requestSet = ((MDMAService) dma).getMDMARequestSet (this);
        return requestSet.anyRequestHasFullTransferMode ();
    }
    
    public boolean allChannelRequestsHaveSameSwHwType ()
    {
        MDMARequestSet requestSet = ((MDMAService) dma).getMDMARequestSet (this);
        return requestSet.allRequestsHaveSameSwHwType ();
    }
    
    /**
     * start counts from 1, so start 2 skips the first request of the set.
     */
    public boolean channelRequestsHaveSameSwHwTypeStartingFrom (int start)
    {
        MDMARequestSet requestSet = ((MDMAService) dma).getMDMARequestSet (this);
        return requestSet.requestsHaveSameSwHwTypeStartingFrom (start);
    }
    
    /**
     * Returns the new CircularMode comment when the set changed its list type, otherwise "".
     */
    public String updateChannelTransferListType ()
    {
        MDMARequestSet requestSet = ((MDMAService) dma).getMDMARequestSet (this);
        return requestSet.updateTransferListType ();
    }
    
    // set full transfer mode on all requests following this one
    public void updateFollowingTransferModes ()
    {
        // Only requests after this one are forced to full transfer; this request and earlier ones
        // keep their mode, unlike updateTransferModeParameter, which changes only this one.
        MDMARequestSet requestSet = ((MDMAService) dma).getMDMARequestSet (this);
        boolean requestFound = false;
        for (MDMARequest request: requestSet.getRequests ())
        {
            if (request.equals (this)) 
            {
                requestFound = true;
                continue;
            } 
            if (requestFound)
            {
                if (!request.getRequestParameterValue ("TransferTriggerMode").equals ("MDMA_FULL_TRANSFER"))
                {
                    request.setRequestParameterValue ("TransferTriggerMode", "MDMA_FULL_TRANSFER");
                }
            }
        }
    }
}
