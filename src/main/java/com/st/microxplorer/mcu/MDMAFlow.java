package com.st.microxplorer.mcu;

/**
 * A channel of the MDMA. Its requests are chained in one MDMARequestSet (linked list), whose
 * first request is the mapped request of the channel.
 */
public class MDMAFlow extends DMAFlow {

	private MDMARequestSet mappedMdmaRequest = null;

	public MDMAFlow(String flowName, DMAController controller) {
		super(flowName, controller);
	}

	public MDMARequestSet getMappedMdmaRequest() {
		return mappedMdmaRequest;
	}

	public void setMappedMdmaRequest(MDMARequestSet requestSet) {
		mappedMdmaRequest = requestSet;
		// Keeps the inherited mappedRequest in step: it is the first request of the set, or null
		// when the set is cleared.
		mappedRequest = (requestSet == null) ? null : requestSet.getFirstRequest();
	}

	/**
	 * Name used in the request ids outside CUBE generation (device tree).
	 */
	public String getParamValueIdName() {
		return flowName;
	}
}
