package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * One stream or channel of a DMA controller (e.g. "DMA1_Stream3", "DMA1_Channel2"): the request
 * configs it can serve and the user request currently mapped on it.
 */
public class DMAFlow {

	protected String flowName;
	protected DMAController controller;
	/**
	 * Null means the flow is free, which is what isFree tests.
	 */
	protected UserDMARequest mappedRequest = null;
	protected List<DMARequestConfig> requestConfigs = new ArrayList<DMARequestConfig>();

	public DMAFlow(String flowName, DMAController controller) {
		this.flowName = flowName;
		this.controller = controller;
	}

	public String getFlowName() {
		return flowName;
	}

	public DMAController getController() {
		return controller;
	}

	public UserDMARequest getMappedRequest() {
		return mappedRequest;
	}

	public void setMappedRequest(UserDMARequest request) {
		mappedRequest = request;
	}

	public boolean isFree() {
		return mappedRequest == null;
	}

	public List<DMARequestConfig> getRequestConfigs() {
		return requestConfigs;
	}

	public void setRequestConfigs(List<DMARequestConfig> requestConfigs) {
		this.requestConfigs = requestConfigs;
	}

	public void addRequestConfig(DMARequestConfig requestConfig) {
		requestConfigs.add(requestConfig);
	}

	/**
	 * @return the request config of this flow with the given request name, null if none
	 */
	public DMARequestConfig getRequestConfig(String requestName) {
		for (DMARequestConfig config : requestConfigs) {
			// Null entries in the list are skipped.
			if (config != null && config.getRequestName().equals(requestName)) {
				return config;
			}
		}
		return null;
	}

	/**
	 * The trailing digits of the flow name: "DMA2_Stream5" gives 5, "MDMA_Channel12" 12 and
	 * "GPDMA1_CH3" 3; -1 without trailing digits.
	 */
	public int getFlowNumber() {
		// The lazy prefix lets the group take the whole trailing digit run, so "MDMA_Channel12"
		// gives "12", not "2". A name with no trailing digits comes back unchanged.
		String number = flowName.replaceAll(".*?([0-9]+)$", "$1");
		// An all-digit name such as "7" also comes back unchanged, so the equality test alone
		// would wrongly give -1 for it.
		if (number.equals(flowName) && !flowName.matches("[0-9]+")) {
			return -1;
		}
		return Integer.parseInt(number);
	}

	@Override
	public String toString() {
		return flowName;
	}
}
