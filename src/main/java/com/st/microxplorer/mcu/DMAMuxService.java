package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * DMA behind a DMAMUX: any request of a controller can be routed to any of its flows.
 */
public class DMAMuxService extends DMAService {

	public DMAMuxService(String serviceName, String instance, String version) {
		super(serviceName, instance, version);
	}

	/**
	 * @return the flows of the controller with no request mapped
	 */
	public List<DMAFlow> getFreeFlows(DMAController controller) {
		List<DMAFlow> flows = new ArrayList<DMAFlow>();
		for (DMAFlow flow : controller.getFlows()) {
			if (flow.isFree()) {
				flows.add(flow);
			}
		}
		return flows;
	}

	@Override
	protected List<DMAFlow> getFreeFlows(DMAController controller, String requestName) {
		// The flows' own config lists are not checked. Any free flow of a controller that knows
		// the request can serve it, and an unknown request gets an empty list.
		for (DMARequestConfig config : controller.getRequestConfigs()) {
			if (config.getRequestName().equals(requestName)) {
				return getFreeFlows(controller);
			}
		}
		return new ArrayList<DMAFlow>();
	}

	/**
	 * With the mux the request config is the same whatever the flow.
	 */
	@Override
	protected List<DMARequestConfig> getRequestConfigs(String requestName) {
		// Configs are gathered per controller rather than per flow, so a request gets one config
		// for each controller that lists it.
		return getRequestConfigs(controllers, requestName);
	}

	/**
	 * The request configs of the controllers for the request, for services whose flows all take
	 * the same config of a request.
	 */
	static List<DMARequestConfig> getRequestConfigs(List<DMAController> controllers, String requestName) {
		List<DMARequestConfig> configs = new ArrayList<DMARequestConfig>();
		for (DMAController controller : controllers) {
			for (DMARequestConfig config : controller.getRequestConfigs()) {
				if (config.getRequestName().equals(requestName)) {
					configs.add(config);
				}
			}
		}
		return configs;
	}

	@Override
	public DMARequestConfig getRequestConfig(String flowName) {
		DMAFlow flow = getFlow(flowName);
		// The config comes from the mapped request, not from the flow's own list. It is the first
		// of the request's configs, or null when it has none.
		if (flow == null || flow.getMappedRequest() == null || flow.getMappedRequest().getConfigs().isEmpty()) {
			return null;
		}
		return flow.getMappedRequest().getConfigs().get(0);
	}
}
