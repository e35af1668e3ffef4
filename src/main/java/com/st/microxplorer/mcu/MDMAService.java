/*
 * Keeps one MDMARequestSet per used MDMA channel and links each channel back to its set with
 * setMappedMdmaRequest. addControllerRequest either appends to the set already on the named
 * channel or opens a set on a free channel. Deletions go through the sets and can leave them
 * empty; getMdmaRequestSets prunes those and frees their channels, and most paths call it first.
 * Saving writes each set and its requests by index. Loading replays addControllerRequest for each
 * saved request, in saved order.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Master DMA: each used channel holds a linked list of requests (an MDMARequestSet). Saved in the
 * .ioc as "Mdma.RequestSetsNb", "Mdma.RequestSet&lt;i&gt;" (flow), "Mdma.&lt;flow&gt;.RequestsNb",
 * "Mdma.&lt;flow&gt;.Request&lt;j&gt;" and the request parameters.
 */
public class MDMAService extends DMAService {

	/**
	 * In save order; may still hold emptied sets until getMdmaRequestSets next runs.
	 */
	protected List<MDMARequestSet> requestSets = new ArrayList<MDMARequestSet>();

	public MDMAService(String serviceName, String instance, String version) {
		super(serviceName, instance, version);
	}

	@Override
	protected DMAFlow createFlow(String flowName, DMAController controller) {
		return new MDMAFlow(flowName, controller);
	}

	/**
	 * @return the request sets holding requests; emptied sets are dropped and their channel freed
	 */
	public List<MDMARequestSet> getMdmaRequestSets() {
		// The explicit iterator lets sets be removed during the loop without a
		// ConcurrentModificationException.
		Iterator<MDMARequestSet> it = requestSets.iterator();
		while (it.hasNext()) {
			MDMARequestSet requestSet = it.next();
			if (requestSet.getRequests().isEmpty()) {
				// The channel is unmapped only if it still points at this set, so a channel
				// already moved to another set keeps it.
				if (requestSet.getFlow() != null && requestSet.getFlow().getMappedMdmaRequest() == requestSet) {
					requestSet.getFlow().setMappedMdmaRequest(null);
				}
				it.remove();
			}
		}
		// A copy, so callers can delete requests while iterating it.
		return new ArrayList<MDMARequestSet>(requestSets);
	}

	public MDMARequestSet getMDMARequestSet(MDMARequest request) {
		for (MDMARequestSet requestSet : requestSets) {
			if (requestSet.getRequests().contains(request)) {
				return requestSet;
			}
		}
		return null;
	}

	@Override
	public List<UserDMARequest> getUserRequests() {
		List<UserDMARequest> requests = new ArrayList<UserDMARequest>();
		for (MDMARequestSet requestSet : getMdmaRequestSets()) {
			requests.addAll(requestSet.getRequests());
		}
		return requests;
	}

	/**
	 * Any channel can take any request of the MDMA.
	 */
	@Override
	protected List<DMAFlow> getFreeFlows(DMAController controller, String requestName) {
		List<DMAFlow> flows = new ArrayList<DMAFlow>();
		for (DMARequestConfig config : controller.getRequestConfigs()) {
			if (config.getRequestName().equals(requestName)) {
				for (DMAFlow flow : controller.getFlows()) {
					// A channel is free when no request set is mapped on it.
					if (((MDMAFlow) flow).getMappedMdmaRequest() == null) {
						flows.add(flow);
					}
				}
				// Only the first config with the request name matters, so each free channel is
				// added once.
				break;
			}
		}
		return flows;
	}

	/**
	 * Appends the request to the linked list of the given channel when it has one, else starts a
	 * linked list on a free channel (the given one if free).
	 */
	@Override
	public UserDMARequest addControllerRequest(String requestName, String flowName) {
		MDMARequestSet requestSet = null;
		// Pruning first means an emptied set on this channel is not reused. If several sets match,
		// the last one wins.
		for (MDMARequestSet set : getMdmaRequestSets()) {
			if (set.getFlowName() != null && set.getFlowName().equals(flowName)) {
				requestSet = set;
			}
		}
		MDMAFlow flow;
		if (requestSet != null) {
			flow = requestSet.getFlow();
		} else {
			flow = null;
			for (DMAController controller : controllers) {
				for (DMAFlow freeFlow : getFreeFlows(controller, requestName)) {
					// Keeps the first free channel found, unless the named one is free. With free
					// channels A, B, C and flowName "B" the result is B; with flowName "X" it is
					// A.
					if (flow == null || freeFlow.getFlowName().equals(flowName)) {
						flow = (MDMAFlow) freeFlow;
					}
				}
			}
			if (flow == null) {
				return null;
			}
			requestSet = new MDMARequestSet(this);
			requestSet.setFlow(flow);
			requestSets.add(requestSet);
		}
		// Both ids are drawn from the set, so numbering runs within one linked list.
		MDMARequest request = new MDMARequest(requestName, requestSet.nextSaveLoadId(), flow.getController(), this);
		request.setId(requestSet.nextId());
		request.setConfigs(getRequestConfigs(requestName));
		request.setFlow(flow);
		// The set's peripheral comes from its first request only.
		if (requestSet.getRequests().isEmpty()) {
			requestSet.setPeripheral(request.getPeripheralName());
		}
		requestSet.addRequest(request);
		request.allocateDMAFlow(flow);
		// This also resets the channel's mapped request to the head of the set, so appending never
		// changes the head.
		flow.setMappedMdmaRequest(requestSet);
		requestSet.updateLinkedListParameter();
		return request;
	}

	@Override
	protected List<DMARequestConfig> getRequestConfigs(String requestName) {
		return DMAMuxService.getRequestConfigs(controllers, requestName);
	}

	/**
	 * Drops the parameter values of the request; its request set removes it from the list.
	 */
	@Override
	public boolean deleteRequest(UserDMARequest request) {
		// Requests of another kind, or in no set, are refused.
		if (!(request instanceof MDMARequest) || getMDMARequestSet((MDMARequest) request) == null) {
			return false;
		}
		// The suffix is "-" plus the request's name id, the same suffix updateChannelName renames.
		removeParameterValues("-" + request.getRequestNameId(), "");
		clearRefParameterCache();
		return true;
	}

	@Override
	public boolean deleteAllRequests() {
		// Every request is still attempted; the result is false if any deletion failed.
		boolean deleted = true;
		for (MDMARequestSet requestSet : getMdmaRequestSets()) {
			// A copy, because deleting through the set may change its list.
			for (MDMARequest request : new ArrayList<MDMARequest>(requestSet.getRequests())) {
				deleted &= requestSet.deleteRequest(request);
			}
		}
		// Prunes the sets just emptied and frees their channels.
		getMdmaRequestSets();
		return deleted;
	}

	@Override
	public boolean deleteAllPeripheralRequests(String peripheralName) {
		boolean deleted = true;
		for (MDMARequestSet requestSet : getMdmaRequestSets()) {
			for (MDMARequest request : new ArrayList<MDMARequest>(requestSet.getRequests())) {
				if (request.getPeripheralName().equals(peripheralName)) {
					deleted &= requestSet.deleteRequest(request);
				}
			}
		}
		getMdmaRequestSets();
		return deleted;
	}

	/**
	 * Moves the request of the set to the new channel, with its parameter values.
	 */
	public void updateChannelName(MDMAFlow flow, MDMARequest request, MDMARequestSet requestSet) {
		DMAFlow oldFlow = request.getFlow();
		// Read before allocateDMAFlow, which can change the id. It may be null, and then no keys
		// are renamed.
		String oldId = request.getRequestNameIdSafe();
		request.allocateDMAFlow(flow);
		String newId = request.getRequestNameId();
		if (oldId != null && !oldId.equals(newId)) {
			// Keys ending in "-" + oldId keep their prefix and take newId. With oldId "A" and
			// newId "B", "Priority-A" becomes "Priority-B". Iterating over a copy lets the map
			// change inside the loop.
			for (String key : new ArrayList<String>(currentParameterValues.keySet())) {
				if (key.endsWith("-" + oldId)) {
					String value = currentParameterValues.remove(key);
					currentParameterValues.put(key.substring(0, key.length() - oldId.length()) + newId, value);
				}
			}
			clearRefParameterCache();
			request.setRequestParameterValue("Instance", flow.getFlowName());
		}
		// The old channel is freed only while it still maps this set.
		if (oldFlow instanceof MDMAFlow && oldFlow != flow && ((MDMAFlow) oldFlow).getMappedMdmaRequest() == requestSet) {
			((MDMAFlow) oldFlow).setMappedMdmaRequest(null);
		}
		flow.setMappedMdmaRequest(requestSet);
	}

	public void copyParams(MDMARequest from, MDMARequest to, List<String> notCopyParams) {
		for (String param : from.getRefParameters()) {
			if (!notCopyParams.contains(param)) {
				to.setRequestParameterValue(param, from.getRequestParameterValue(param));
			}
		}
	}

	/**
	 * @return the value of the parameter whose comment is given, the comment itself if none
	 */
	public String getValue(String paramName, String comment) {
		RefParameter param = getParameter(paramName);
		if (param != null) {
			for (RefParameter.ParamValue value : param.getPossibleValues()) {
				// comment must not be null. A null comment on a possible value simply does not
				// match.
				if (comment.equals(value.getComment())) {
					return value.getValue();
				}
			}
		}
		return comment;
	}

	public IP getAssociatedIP(MDMARequest request) {
		return mcu.getIP(request.getEmitterName());
	}

	/**
	 * "hmdma_" + the full request name for MDMA (software) requests, + the request name otherwise.
	 */
	@Override
	public List<String> getDMAHandle(UserDMARequest request) {
		List<String> handles = new ArrayList<String>();
		String name = request.getRequestName();
		if (request.getPeripheralName().equals("MDMA") && request instanceof MDMARequest) {
			name = ((MDMARequest) request).getFullRequestName();
		}
		// For example, a request "SDMMC1_END" gives "hmdma_sdmmc1_end".
		handles.add("hmdma_" + name.toLowerCase());
		return handles;
	}

	@Override
	public void saveConfigV3(Properties confSettings) {
		String dmaKeyword = getSaveKeyword();
		// Pruned sets, so the written counts match the entries written.
		List<MDMARequestSet> sets = getMdmaRequestSets();
		confSettings.setProperty(dmaKeyword + ".RequestSetsNb", "" + sets.size());
		int i = 0;
		for (MDMARequestSet requestSet : sets) {
			String flowName = requestSet.getFlow().getFlowName();
			confSettings.setProperty(dmaKeyword + ".RequestSet" + i, flowName);
			List<MDMARequest> requests = requestSet.getRequests();
			confSettings.setProperty(dmaKeyword + "." + flowName + ".RequestsNb", "" + requests.size());
			for (int j = 0; j < requests.size(); j++) {
				MDMARequest request = requests.get(j);
				// Each save/load id is reset to the list index before the request writes its own
				// keys, so the ids agree with the j in the keys above.
				request.setSaveLoadId(j);
				confSettings.setProperty(dmaKeyword + "." + flowName + ".Request" + j, request.getRequestName());
				confSettings.setProperty(dmaKeyword + "." + flowName + "." + request.getRequestName() + "." + j + ".Instance", flowName);
			}
			for (MDMARequest request : requests) {
				request.saveConfigV3(confSettings);
			}
			i++;
		}
	}

	@Override
	public void loadConfigV3(Properties confSettings, Mcu loadedMcu) {
		super.loadConfigV3(confSettings, loadedMcu);
		String dmaKeyword = getSaveKeyword();
		int setsNb = Integer.parseInt(confSettings.getProperty(dmaKeyword + ".RequestSetsNb", "0"));
		for (int i = 0; i < setsNb; i++) {
			String flowName = confSettings.getProperty(dmaKeyword + ".RequestSet" + i, "");
			int requestsNb = Integer.parseInt(confSettings.getProperty(dmaKeyword + "." + flowName + ".RequestsNb", "0"));
			for (int j = 0; j < requestsNb; j++) {
				String requestName = confSettings.getProperty(dmaKeyword + "." + flowName + ".Request" + j, "");
				// The first request of a saved channel opens a set there if it is free, else on
				// another free channel. Later requests append to a set only if it sits on that
				// channel.
				UserDMARequest request = addControllerRequest(requestName, flowName);
				if (request == null) {
					log.warn("MDMA request " + requestName + " of " + flowName + " cannot be loaded: no free channel");
					continue;
				}
				// Reset to j so that loadConfigV3 reads the keys saved under this index.
				request.setSaveLoadId(j);
				request.loadConfigV3(confSettings);
			}
		}
	}
}
