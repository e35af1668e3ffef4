package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;

import java.util.List;

/**
 *
 * this class expose feature for a DMA3 Request
 *
 */
public class UserDMA3Request extends UserDMARequest {

    DMA3Service mDma3 = null;   // parent DMA service
    String mEmetterName = "";   // IP Name of the emitter
    int mChannelId = -1;        // internal ID (chanel number for a given DMA IP)
    String mDMAInstanceChannel; // DMA instance, such as "GPDMA2"

    /**
     * default constructor
     *
     * @param requestName ID of this request
     * @param emetterName name of the IP requesting this channel (SAI2 for instance)
     * @param channelId internal channel ID (Chanel of the DMA)
     * @param pDMAInstanceChannel  ex : "GPDMA2"
     * @param dma parent DMA
     */
    public UserDMA3Request(String requestName, String emetterName, int channelId, String pDMAInstanceChannel, IDMAService dma) {
        super(requestName, channelId, dma);
        // The cast throws ClassCastException if the service passed in is not a DMA3Service, so
        // only DMA3 services can back this request.
        mDma3 = (DMA3Service) dma;
        mEmetterName = emetterName;
        mChannelId = channelId;
        mDMAInstanceChannel = pDMAInstanceChannel;
    }

    @Override
    public DMA3Controller getDMAController() {
        // Only the first controller of the parent service is used; an empty controller list makes
        // this throw.
        return (DMA3Controller) mDma3.getControllers().get(0);
    }

    @Override
    public String getPeripheralName() {
        return mEmetterName;
    }

    @Override
    public IP getIP() {
        IP ip = mDma3.getMcu().getIP(mEmetterName);
        return ip;
    }

    @Override
    public boolean isDmaEmitter() {
        String periphName = getPeripheralName();

        // Matches by substring, so any emitter name containing GPDMA, LPDMA or HPDMA counts, but
        // plain "DMA" must match exactly.
        return periphName.contains("GPDMA") || periphName.contains("LPDMA") || periphName.contains("HPDMA") || periphName.equals("DMA");
    }

    /**
     * Channel, such as GPDMAn_CHm
     *
     * @return example : "GPDMAn_CHm"
     */
    @Override
    public String getFlowName() {
        // For instance "GPDMA2" with channel 5 gives "GPDMA2_CH5".
        return mDMAInstanceChannel + "_CH" + mChannelId;
    }

    @Override
    LogicalParser getParser() {
        return mDma3.getParser();
    }

    @Override
    public RefParameter getRequestParameter(String paramName) {
        // The semaphore is set before the lookup and removed after it; an exception in between
        // leaves it set.
        setSemaphore();
        RefParameter refParam = mDma3.getParameter(paramName, getRequestNameId());
        removeSemaphore();

        return refParam;
    }

    @Override
    public List<String> getParameterPossibleValues(String paramName) {
    	setSemaphore();
        List<String> values;
        // SAI emitters take their Direction values from the SAI-specific list instead of the DMA3
        // service.
        if (paramName.equals("Direction") && isSaiIp()) {
            values = getSaiDirectionPossibleValues();
        } else {
            values = mDma3.getParameterPossibleValues(getModeName(), paramName, getRequestNameId());
        }
        removeSemaphore();
        return values;
    }

    @Override
    public String getModeName() {
        // Any instance name not starting with GPDMA or HPDMA, LPDMA included, falls into the LPDMA
        // form.
        if (this.getFlowName().startsWith("GPDMA")) {
            return "SIMPLEREQUEST_GPDMACH" + mChannelId;
        } else if (this.getFlowName().startsWith("HPDMA")) {
            return "SIMPLEREQUEST_HPDMACH" + mChannelId;
        } else {
            return "SIMPLEREQUEST_LPDMACH" + mChannelId;
        }
    }

    /**
     * Follows the same GPDMA, HPDMA or LPDMA fallback as getModeName, giving for instance
     * "DMAHANDLE_GPDMACH5".
     */
    public String getHandleParamName() {
        if (this.getFlowName().startsWith("GPDMA")) {
            return "DMAHANDLE_GPDMACH" + mChannelId;
        } else if (this.getFlowName().startsWith("HPDMA")) {
            return "DMAHANDLE_HPDMACH" + mChannelId;
        } else {
            return "DMAHANDLE_LPDMACH" + mChannelId;
        }
    }

    /**
     * Same prefix rule as getModeName, giving for instance "REQUEST_HPDMACH3".
     */
    public String geRequestID() {
        if (this.getFlowName().startsWith("GPDMA")) {
            return "REQUEST_GPDMACH" + mChannelId;
        } else if (this.getFlowName().startsWith("HPDMA")) {
            return "REQUEST_HPDMACH" + mChannelId;
        } else {
            return "REQUEST_LPDMACH" + mChannelId;
        }
    }
}
