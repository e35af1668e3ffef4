/*
 * Builds a model of a DMA's controllers, flows and request configs from the mode tree, keeps the
 * user requests placed on those flows, and answers the IDMAService queries about them.
 * setDMARequestMapping must run first, since every lookup walks the controllers list it fills;
 * completeConfiguration then marks the emitters found in the MCU and passes the MCU and parser to
 * each controller. addControllerRequest picks a free flow, creates the request and allocates the
 * flow, and deleteRequest releases it. The .ioc save writes each request with its flow, and the
 * load deletes every request and re-adds each saved one through addControllerRequest, so loading
 * replaces rather than merges.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * DMA service with user requests (DMA, BDMA). The DMA modes of the database are read as
 * controller (e.g. DMA1) / flow (e.g. DMA1_Stream0) / request config (e.g. USART1_RX); each user
 * request is mapped on one free flow able to serve it. Requests are saved in the .ioc as
 * "Dma.RequestsNb", "Dma.Request&lt;i&gt;" and "Dma.&lt;request&gt;.&lt;n&gt;.&lt;param&gt;".
 */
public class DMAService extends Service implements IDMAService {

	/**
	 * Used here only to warn about saved requests that loadConfigV3 cannot place on a flow.
	 */
	static final Logger log = LogManager.getLogger(DMAService.class.getName());

	/** request name of the memory to memory transfers */
	public static final String memToMem = "MEMTOMEM";

	/** instances able to emit requests on this DMA, from the database */
	public List<String> possibleIpList = new ArrayList<String>();
	/** emitting instances present in the MCU */
	protected List<String> availableIpList = new ArrayList<String>();
	/**
	 * Filled in mode tree order, which is the search order of getFlow, getInstanceValues and the
	 * flow choice in addControllerRequest.
	 */
	protected List<DMAController> controllers = new ArrayList<DMAController>();
	/**
	 * Only this list owns the requests; getUserRequests hands out copies, so callers can delete
	 * requests while iterating over what they received.
	 */
	protected List<UserDMARequest> userRequests = new ArrayList<UserDMARequest>();

	public DMAService(String serviceName, String instance, String version) {
		super(serviceName, instance, version);
	}

	// ------------------------------------------------------------------------------- database

	/**
	 * Builds the controllers, flows and request configs from the mode tree read from the database.
	 */
	public void setDMARequestMapping(Mcu mcu) {
		// Clearing both lists lets the mapping be rebuilt; availableIpList is not cleared here.
		controllers.clear();
		possibleIpList.clear();
		// The DMA instance is a possible emitter because memory-to-memory, software and generator
		// requests report it as their emitter.
		addPossibleIp(getInstanceName());
		for (Mode root : listOfModes) {
			for (Mode controllerMode : root.getSubmodes()) {
				// Each mode under a root becomes a controller, each mode under that a flow, and
				// only DMARequestConfig modes under a flow become request configs; other mode
				// types there are skipped.
				DMAController controller = new DMAController(controllerMode.getInternalName(), controllerMode.getInternalName(), getVersion());
				controller.dmaName = getInstanceName();
				// The MCU may still be null here; completeConfiguration sets it on every
				// controller later.
				if (mcu != null) {
					controller.setMcu(mcu);
				}
				for (Mode flowMode : controllerMode.getSubmodes()) {
					// Subclasses override createFlow to supply their own flow type.
					DMAFlow flow = createFlow(flowMode.getInternalName(), controller);
					for (Mode requestMode : flowMode.getSubmodes()) {
						if (requestMode instanceof DMARequestConfig) {
							DMARequestConfig config = (DMARequestConfig) requestMode;
							flow.addRequestConfig(config);
							// The flow's list tells which flows can serve a request; the
							// controller's list tells which requests the controller offers, and is
							// what getRequestNames and getAllPeripheralDMARequests read.
							controller.addRequestConfig(config);
							addPossibleIp(config.getEmitterName());
						}
					}
					controller.addFlow(flow);
				}
				controllers.add(controller);
			}
		}
		// The DMA instance is available even before completeConfiguration.
		addAvailableIP(getInstanceName());
	}

	protected DMAFlow createFlow(String flowName, DMAController controller) {
		return new DMAFlow(flowName, controller);
	}

	/**
	 * Keeps possibleIpList free of repeats, in first-seen order.
	 */
	private void addPossibleIp(String ipName) {
		if (!possibleIpList.contains(ipName)) {
			possibleIpList.add(ipName);
		}
	}

	public void addAvailableIP(String ipName) {
		if (!availableIpList.contains(ipName)) {
			availableIpList.add(ipName);
		}
	}

	/**
	 * Called once the MCU is complete: the emitters present in the MCU become available.
	 */
	public void completeConfiguration(LogicalParser parser) {
		// The parser from the first call is kept; later calls do not replace it.
		if (this.parser == null) {
			this.parser = parser;
		}
		// A possible emitter becomes available only when the MCU has an IP of that name; nothing
		// is ever removed from the available list.
		for (String ipName : possibleIpList) {
			if (mcu != null && mcu.getIP(ipName) != null) {
				addAvailableIP(ipName);
			}
		}
		// This also covers controllers built while the MCU was still null.
		for (DMAController controller : controllers) {
			controller.setMcu(mcu);
			controller.parser = this.parser;
		}
	}

	// ------------------------------------------------------------------------------- IDMAService

	@Override
	public boolean isSplittable() {
		for (DMAController controller : controllers) {
			// Splittable once any controller has at least one context containing it;
			// haveSameContext then checks per controller.
			if (!controller.getContextAllowed().getContextsContainingIP().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isResizable() {
		return true;
	}

	@Override
	public boolean isDMASupported(String ipName) {
		// Checks the database emitters, not only those present in the MCU.
		return possibleIpList.contains(ipName);
	}

	@Override
	public boolean hasUniqueContext() {
		return !isSplittable();
	}

	@Override
	public boolean hasGatherContext() {
		return false;
	}

	/**
	 * Streams with a FIFO have the FIFOMode parameter.
	 */
	@Override
	public boolean hasFifo() {
		for (RefParameter param : refParameters) {
			if (param.getName().equals("FIFOMode")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<String> getIpList() {
		// The live list, not a copy.
		return availableIpList;
	}

	@Override
	public List<DMAController> getControllers() {
		return controllers;
	}

	public DMAController getDMAController(String controllerName) {
		for (DMAController controller : controllers) {
			if (controller.getName().equals(controllerName)) {
				return controller;
			}
		}
		return null;
	}

	@Override
	public LogicalParser getParser() {
		return parser;
	}

	@Override
	public List<String> getInstanceValues() {
		// Flow names in controller order, then flow order.
		List<String> flowNames = new ArrayList<String>();
		for (DMAController controller : controllers) {
			for (DMAFlow flow : controller.getFlows()) {
				flowNames.add(flow.getFlowName());
			}
		}
		return flowNames;
	}

	@Override
	public DMAFlow getFlow(String flowName) {
		for (DMAController controller : controllers) {
			DMAFlow flow = controller.getFlow(flowName);
			if (flow != null) {
				return flow;
			}
		}
		return null;
	}

	/**
	 * Stream or Channel, from the flow names ("DMA1_Stream0" gives "Stream").
	 */
	public String getFlowType() {
		// Only the first flow of the first controller is read: "DMA1_Channel2" becomes "Channel2"
		// after the first '_', then "Channel" without trailing digits. Without '_' indexOf gives
		// -1, so the whole name is kept.
		for (DMAController controller : controllers) {
			for (DMAFlow flow : controller.getFlows()) {
				String name = flow.getFlowName();
				return name.substring(name.indexOf('_') + 1).replaceAll("[0-9]+$", "");
			}
		}
		return "";
	}

	/**
	 * Request names in first-seen order, each once even if several controllers offer it.
	 */
	public List<String> getRequestNames() {
		List<String> names = new ArrayList<String>();
		for (DMAController controller : controllers) {
			for (DMARequestConfig config : controller.getRequestConfigs()) {
				if (!names.contains(config.getRequestName())) {
					names.add(config.getRequestName());
				}
			}
		}
		return names;
	}

	/**
	 * The config of the request mapped on the flow, null when the flow is free.
	 */
	@Override
	public DMARequestConfig getRequestConfig(String flowName) {
		DMAFlow flow = getFlow(flowName);
		if (flow == null || flow.getMappedRequest() == null) {
			return null;
		}
		UserDMARequest request = flow.getMappedRequest();
		// The flow's own config for the mapped request is preferred; otherwise the request's first
		// config; null when it has neither.
		DMARequestConfig config = flow.getRequestConfig(request.getRequestName());
		if (config == null && !request.getConfigs().isEmpty()) {
			config = request.getConfigs().get(0);
		}
		return config;
	}

	@Override
	public List<String> getUsedFlowNames() {
		List<String> flowNames = new ArrayList<String>();
		for (UserDMARequest request : getUserRequests()) {
			if (request.isEnabled()) {
				flowNames.add(request.getFlowName());
			}
		}
		return flowNames;
	}

	public boolean haveSameContext(IP ip, DMAController controller) {
		// With per-controller contexts the IP is compared with the controller's context, otherwise
		// with the service's.
		if (isSplittable()) {
			return controller.getContextAllowed().sameContext(ip);
		}
		return getContextAllowed().sameContext(ip);
	}

	// ------------------------------------------------------------------------------- user requests

	@Override
	public List<UserDMARequest> getUserRequests() {
		// A copy, so removing from userRequests during a loop over it cannot disturb the loop.
		return new ArrayList<UserDMARequest>(userRequests);
	}

	@Override
	public List<UserDMARequest> getUserRequests(String requestName) {
		List<UserDMARequest> requests = new ArrayList<UserDMARequest>();
		for (UserDMARequest request : getUserRequests()) {
			if (request.getRequestName().equals(requestName)) {
				requests.add(request);
			}
		}
		return requests;
	}

	@Override
	public List<UserDMARequest> getUserPeripheralRequests(String peripheralName) {
		List<UserDMARequest> requests = new ArrayList<UserDMARequest>();
		for (UserDMARequest request : getUserRequests()) {
			if (request.getPeripheralName().equals(peripheralName)) {
				requests.add(request);
			}
		}
		return requests;
	}

	@Override
	public List<UserDMARequest> getUserMemoryToMemoryRequests() {
		List<UserDMARequest> requests = new ArrayList<UserDMARequest>();
		for (UserDMARequest request : getUserRequests()) {
			if (request.isMemoryToMemoryTransfer()) {
				requests.add(request);
			}
		}
		return requests;
	}

	@Override
	public List<UserDMARequest> getGeneratedRequests() {
		List<UserDMARequest> requests = new ArrayList<UserDMARequest>();
		for (UserDMARequest request : getUserRequests()) {
			if (request.isGeneratedRequest()) {
				requests.add(request);
			}
		}
		return requests;
	}

	/**
	 * The requests the peripheral can still add, with true when a flow is free for them; requests
	 * already added are left out.
	 */
	@Override
	public Map<String, Boolean> getAllPeripheralDMARequests(String peripheralName) {
		// Keeps database order; a name is true once any controller has a free flow for it:
		// USART1_RX with no free flow on DMA1 and one on DMA2 gives false then true, and a later
		// false cannot turn it back.
		Map<String, Boolean> requests = new LinkedHashMap<String, Boolean>();
		for (DMAController controller : controllers) {
			for (DMARequestConfig config : controller.getRequestConfigs()) {
				if (config.getEmitterName().equals(peripheralName)) {
					boolean free = !getFreeFlows(controller, config.getRequestName()).isEmpty();
					requests.put(config.getRequestName(), free || Boolean.TRUE.equals(requests.get(config.getRequestName())));
				}
			}
		}
		// Requests the peripheral already added are no longer offered, except memory-to-memory
		// ones, which can be added several times.
		for (UserDMARequest request : getUserPeripheralRequests(peripheralName)) {
			if (!request.isMemoryToMemoryTransfer()) {
				requests.remove(request.getRequestName());
			}
		}
		return requests;
	}

	/**
	 * The free flows of the controller able to serve the request.
	 */
	protected List<DMAFlow> getFreeFlows(DMAController controller, String requestName) {
		// A flow qualifies only when it is free and lists the request among its configs.
		List<DMAFlow> flows = new ArrayList<DMAFlow>();
		for (DMAFlow flow : controller.getFlows()) {
			if (flow.isFree() && flow.getRequestConfig(requestName) != null) {
				flows.add(flow);
			}
		}
		return flows;
	}

	/**
	 * One config per flow serving the request, across all controllers, so several configs may
	 * share one request name.
	 */
	protected List<DMARequestConfig> getRequestConfigs(String requestName) {
		List<DMARequestConfig> configs = new ArrayList<DMARequestConfig>();
		for (DMAController controller : controllers) {
			for (DMAFlow flow : controller.getFlows()) {
				DMARequestConfig config = flow.getRequestConfig(requestName);
				if (config != null) {
					configs.add(config);
				}
			}
		}
		return configs;
	}

	/**
	 * Adds a user request on a free flow, preferably the given one (flow or controller name).
	 * 
	 * @return the new request, null when no free flow can serve it
	 */
	public UserDMARequest addControllerRequest(String requestName, String dmaPanelId) {
		// A candidate replaces the current choice when none is chosen yet, when its flow is named
		// dmaPanelId, or when its controller is named dmaPanelId and the current choice is not on
		// it. With "DMA2" the first free DMA1 flow is taken, then replaced by the first free DMA2
		// flow, which later DMA2 flows do not displace.
		DMAFlow freeFlow = null;
		for (DMAController controller : controllers) {
			for (DMAFlow flow : getFreeFlows(controller, requestName)) {
				if (freeFlow == null || flow.getFlowName().equals(dmaPanelId)
						|| (controller.getName().equals(dmaPanelId) && !freeFlow.getController().getName().equals(dmaPanelId))) {
					freeFlow = flow;
				}
			}
		}
		if (freeFlow == null) {
			return null;
		}
		// One above the highest index in use for the name: indexes 0 and 2 give 3, and an empty
		// list gives 0; freed indexes are not reused.
		int index = 0;
		for (UserDMARequest request : getUserRequests(requestName)) {
			index = Math.max(index, request.getIndex() + 1);
		}
		UserDMARequest request = new UserDMARequest(requestName, index, freeFlow.getController(), this);
		request.setConfigs(getRequestConfigs(requestName));
		userRequests.add(request);
		request.allocateDMAFlow(freeFlow);
		return request;
	}

	public boolean deleteRequest(UserDMARequest request) {
		// A request not held here is left untouched and false returned.
		if (!userRequests.remove(request)) {
			return false;
		}
		request.releaseDMAFlow();
		removeParameterValues("-" + request.getRequestNameId(), "");
		clearRefParameterCache();
		return true;
	}

	@Override
	public boolean deleteAllRequests() {
		// Iterates over a copy because deleteRequest removes from userRequests; &= keeps deleting
		// after a failure, and the result is true only if every deletion succeeded.
		boolean deleted = true;
		for (UserDMARequest request : getUserRequests()) {
			deleted &= deleteRequest(request);
		}
		return deleted;
	}

	public boolean deleteAllPeripheralRequests(String peripheralName) {
		boolean deleted = true;
		for (UserDMARequest request : getUserPeripheralRequests(peripheralName)) {
			deleted &= deleteRequest(request);
		}
		return deleted;
	}

	/**
	 * After a mode change of the peripheral, drops its requests whose condition no longer holds.
	 */
	public void updateUserPeripheralRequests(String peripheralName) {
		for (UserDMARequest request : getUserPeripheralRequests(peripheralName)) {
			// Only the first config's condition decides; requests without configs are kept.
			if (!request.getConfigs().isEmpty() && !request.getConfigs().get(0).checkCondition()) {
				deleteRequest(request);
			}
		}
	}

	/**
	 * @return the requests of the peripheral, null when it has none
	 */
	public Object storeConfiguration(String id) {
		List<UserDMARequest> requests = getUserPeripheralRequests(id);
		// Null rather than an empty list when the peripheral has no requests.
		return requests.isEmpty() ? null : requests;
	}

	/**
	 * A request of the peripheral is in error when it has no flow or when the error condition of
	 * the current value of one of its parameters holds.
	 */
	@Override
	public boolean configurationError(String peripheralName) {
		for (UserDMARequest request : getUserPeripheralRequests(peripheralName)) {
			// A request without a flow is an error at once; parameter checks need the parser and
			// are skipped without it.
			if (!request.isEnabled()) {
				return true;
			}
			if (parser == null) {
				continue;
			}
			for (String paramName : request.getRefParameters()) {
				RefParameter param = request.getRequestParameter(paramName);
				if (param == null) {
					continue;
				}
				String value = request.getRequestParameterValue(paramName);
				for (RefParameter.ParamValue possibleValue : param.getPossibleValues()) {
					String condition = possibleValue.getErrorCondition();
					// Error when the current value equals a possible value whose error condition
					// is non-empty and holds.
					if (possibleValue.getValue().equals(value) && condition != null && !condition.isEmpty()
							&& request.checkErrorCondition(condition)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public String getDMARequestParameterValue(UserDMARequest request, String parameterName) {
		return request.getRequestParameterValue(parameterName);
	}

	/**
	 * The handle of the request, "hdma_usart1_rx", or "hdma_memtomem_dma1_channel1" for a memory
	 * to memory transfer.
	 */
	@Override
	public List<String> getDMAHandle(UserDMARequest request) {
		List<String> handles = new ArrayList<String>();
		String name = request.getRequestName();
		if (request.isMemoryToMemoryTransfer()) {
			name = name + "_" + request.getFlowName();
		}
		// Always one handle; '/' becomes '_' and the name is lowercased.
		handles.add("hdma_" + name.replace("/", "_").toLowerCase());
		return handles;
	}

	@Override
	public String getDMAControllerClockEnableMode(String controllerName) {
		DMAController controller = getDMAController(controllerName);
		// The controller's own clock mode when set and non-empty; otherwise, also for an unknown
		// controller, "DMA1" gives "__HAL_RCC_DMA1_CLK_ENABLE".
		if (controller != null && controller.getClockEnableMode() != null && !controller.getClockEnableMode().isEmpty()) {
			return controller.getClockEnableMode();
		}
		return "__HAL_RCC_" + controllerName + "_CLK_ENABLE";
	}

	/**
	 * Comment of a possible value of a request parameter, the value itself when it has none.
	 */
	public String getComment(String paramName, String value, String id) {
		RefParameter param = getParameter(paramName, id);
		if (param == null) {
			return value;
		}
		String comment = param.getComment(value);
		return (comment == null) ? value : comment;
	}

	// ------------------------------------------------------------------------------- .ioc

	protected String getSaveKeyword() {
		String dmaName = getInstanceName();
		// First character kept, the rest lowercased: "BDMA" gives "Bdma". An empty instance name
		// makes substring throw.
		return dmaName.substring(0, 1) + dmaName.substring(1).toLowerCase();
	}

	/**
	 * Requests of the same name get the save ids 0, 1, ... in list order.
	 */
	@Override
	public void saveConfigV3(Properties confSettings) {
		List<UserDMARequest> requests = getUserRequests();
		// With no requests nothing is written, so RequestsNb is absent and loadConfigV3 reads 0.
		if (requests.isEmpty()) {
			return;
		}
		String dmaKeyword = getSaveKeyword();
		confSettings.setProperty(dmaKeyword + ".RequestsNb", "" + requests.size());
		Map<String, Integer> saveIds = new HashMap<String, Integer>();
		int i = 0;
		for (UserDMARequest request : requests) {
			String requestName = request.getRequestName();
			// Requests USART1_RX, SPI1_TX, USART1_RX get save ids 0, 0, 1 under Request0 to
			// Request2; the id is set on the request before it saves its own parameters.
			int saveId = saveIds.containsKey(requestName) ? saveIds.get(requestName) + 1 : 0;
			saveIds.put(requestName, saveId);
			request.setSaveLoadId(saveId);
			confSettings.setProperty(dmaKeyword + ".Request" + i, requestName);
			confSettings.setProperty(dmaKeyword + "." + requestName + "." + saveId + ".Instance", request.getFlowName());
			request.saveConfigV3(confSettings);
			i++;
		}
	}

	@Override
	public void loadConfigV3(Properties confSettings, Mcu loadedMcu) {
		// All current requests are deleted after the base load, so the saved set replaces them.
		super.loadConfigV3(confSettings, loadedMcu);
		deleteAllRequests();
		String dmaKeyword = getSaveKeyword();
		// A missing count gives 0; a non-numeric one throws NumberFormatException.
		int requestsNb = Integer.parseInt(confSettings.getProperty(dmaKeyword + ".RequestsNb", "0"));
		Map<String, Integer> saveIds = new HashMap<String, Integer>();
		for (int i = 0; i < requestsNb; i++) {
			String requestName = confSettings.getProperty(dmaKeyword + ".Request" + i, "");
			// Same id rule as the save, so walking Request<i> in order finds the saved ids again.
			int saveId = saveIds.containsKey(requestName) ? saveIds.get(requestName) + 1 : 0;
			saveIds.put(requestName, saveId);
			String flowName = confSettings.getProperty(dmaKeyword + "." + requestName + "." + saveId + ".Instance", "");
			// The saved flow is only preferred: if it is taken or cannot serve the request,
			// another free flow may be used. A request that cannot be placed is skipped, but its
			// save id is still counted so later requests keep theirs.
			UserDMARequest request = addControllerRequest(requestName, flowName);
			if (request == null) {
				log.warn("DMA request " + requestName + " of " + getInstanceName() + " cannot be loaded: no free flow");
				continue;
			}
			request.setSaveLoadId(saveId);
			request.loadConfigV3(confSettings);
		}
	}
}
