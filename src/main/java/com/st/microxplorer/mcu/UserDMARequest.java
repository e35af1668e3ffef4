package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A DMA request added by the user (e.g. USART1_RX), mapped on a flow of a DMA controller. Its
 * parameters are parameters of the DMA service stored under the request id
 * (see getRequestNameId), taken from the ref mode named after the request.
 */
public class UserDMARequest {

	protected Service dma;
	protected DMAController controller = null;
	protected DMAFlow flow = null;
	protected List<DMARequestConfig> configs = new ArrayList<DMARequestConfig>();
	private final String requestName;
	private final int index;
	/**
	 * Starts equal to index but can be changed. It only picks the save and load keys, while index
	 * keeps the parameter id stable.
	 */
	private int saveLoadId;
	private Mode mode = null;
	private final List<String> semaphores = new ArrayList<String>();

	public UserDMARequest(String requestName, int id, IDMAService dma) {
		this.requestName = requestName;
		this.index = id;
		this.saveLoadId = id;
		this.dma = (Service) dma;
	}

	public UserDMARequest(String requestName, int id, DMAController controller, IDMAService dma) {
		this(requestName, id, dma);
		this.controller = controller;
	}

	int getIndex() {
		return index;
	}

	public String getName() {
		return requestName;
	}

	public String getRequestName() {
		return requestName;
	}

	/**
	 * Id of the parameter values of this request, e.g. "USART1_RX_0".
	 */
	public String getRequestNameId() {
		return requestName + "_" + index;
	}

	/**
	 * Name of the ref mode giving the parameters of the request.
	 */
	public String getModeName() {
		return requestName;
	}

	public Mode getMode() {
		if (mode == null) {
			// Computed once and cached; setConfigs clears the cache. With no config, a mode of the
			// DMA service named after the request is used.
			mode = configs.isEmpty() ? new Mode(dma, getModeName()) : configs.get(0);
		}
		return mode;
	}

	public List<DMARequestConfig> getConfigs() {
		return configs;
	}

	public void setConfigs(List<DMARequestConfig> configs) {
		this.configs = configs;
		mode = null;
	}

	public int getSaveLoadId() {
		return saveLoadId;
	}

	public void setSaveLoadId(int saveLoadId) {
		this.saveLoadId = saveLoadId;
	}

	public DMAController getDMAController() {
		// Without an explicit controller, the flow's controller is used.
		if (controller == null && flow != null) {
			return flow.getController();
		}
		return controller;
	}

	public String getDMAControllerName() {
		DMAController lController = getDMAController();
		return (lController == null) ? "" : lController.getName();
	}

	public DMAFlow getFlow() {
		return flow;
	}

	public void setFlow(DMAFlow flow) {
		this.flow = flow;
	}

	public String getFlowName() {
		return (flow == null) ? "" : flow.getFlowName();
	}

	/**
	 * Maps the request on the flow and records the flow as the "Instance" of the request.
	 */
	protected void allocateDMAFlow(DMAFlow flow) {
		this.flow = flow;
		flow.setMappedRequest(this);
		controller = flow.getController();
		// Recorded for display and saving only. loadConfigV3 never restores it, because the flow
		// comes from the mapping.
		setRequestParameterValue("Instance", flow.getFlowName());
	}

	protected void releaseDMAFlow() {
		// The flow is cleared only if it still points to this request, so a flow already given to
		// another request keeps it.
		if (flow != null && flow.getMappedRequest() == this) {
			flow.setMappedRequest(null);
		}
		flow = null;
	}

	public String getEmitterName() {
		if (!configs.isEmpty()) {
			return configs.get(0).getEmitterName();
		}
		// Falls back to the text before the first '_', e.g. "USART1_RX" gives "USART1".
		// Memory-to-memory and generator requests use the DMA instance name.
		return (isMemoryToMemoryTransfer() || isGeneratedRequest()) ? dma.getInstanceName() : requestName.split("_")[0];
	}

	public String getPeripheralName() {
		return getEmitterName();
	}

	public IP getIP() {
		return dma.getMcu().getIP(getPeripheralName());
	}

	public boolean isDmaEmitter() {
		if (isMemoryToMemoryTransfer() || isGeneratedRequest()) {
			return true;
		}
		return !configs.isEmpty() && configs.get(0).isDmaEmitter();
	}

	public boolean isMemoryToMemoryTransfer() {
		return requestName.equals(DMAService.memToMem);
	}

	public boolean isGeneratedRequest() {
		return requestName.contains("GENERATOR");
	}

	/**
	 * A request is enabled once it is mapped on a flow.
	 */
	public boolean isEnabled() {
		return !getFlowName().isEmpty();
	}

	public boolean usesDMAMux() {
		return dma instanceof DMAMuxService;
	}

	/**
	 * True when an MDMA request is triggered by the end of transfer of this request's flow.
	 */
	public boolean isMDMAChainingEnabled() {
		MDMAService mdma = dma.getMcu().getMdmaService();
		// A request of the MDMA itself never chains.
		if (mdma == null || dma instanceof MDMAService) {
			return false;
		}
		for (MDMARequestSet requestSet : mdma.getMdmaRequestSets()) {
			for (MDMARequest request : requestSet.getRequests()) {
				if (request.associatedDMARequest().equals(requestName)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isSaiIp() {
		return getPeripheralName().startsWith("SAI");
	}

	LogicalParser getParser() {
		return dma.parser;
	}

	/**
	 * Sets the request name as a semaphore, so that the conditions of the request parameters can
	 * refer to it.
	 */
	public void setSemaphore() {
		LogicalParser parser = getParser();
		if (parser == null) {
			return;
		}
		// Clears first, so at most one semaphore is held, e.g. "A/B" is set as "A_B".
		semaphores.clear();
		semaphores.add(requestName.replace("/", "_"));
		for (String semaphore : semaphores) {
			parser.addSemaphore(semaphore, new SemaphoreTrue(semaphore));
		}
	}

	public void removeSemaphore() {
		LogicalParser parser = getParser();
		if (parser == null) {
			return;
		}
		for (String semaphore : semaphores) {
			parser.removeSemaphore(semaphore);
		}
		semaphores.clear();
	}

	public boolean checkErrorCondition(String expression) {
		LogicalParser parser = getParser();
		if (parser == null) {
			return false;
		}
		// The semaphore exists only while the condition is evaluated. Without a parser the result
		// is always false.
		setSemaphore();
		boolean result = parser.checkCondition(expression, dma, getRequestNameId());
		removeSemaphore();
		return result;
	}

	/**
	 * @return the names of the parameters of the request
	 */
	public Set<String> getRefParameters() {
		return new LinkedHashSet<String>(dma.getRefModeParameters(getModeName()));
	}

	public RefParameter getRequestParameter(String paramName) {
		// Set during the lookup so that conditions of the ref parameters see this request. A
		// parameter missing from the ref mode is looked up by name under the request id.
		setSemaphore();
		RefParameter result = null;
		for (RefParameter param : dma.getRefParameters(getModeName(), getRequestNameId())) {
			if (param != null && param.getName().equals(paramName)) {
				result = param;
				break;
			}
		}
		if (result == null) {
			result = dma.getParameter(paramName, getRequestNameId());
		}
		removeSemaphore();
		return result;
	}

	/**
	 * @return the current value of the parameter, "" when it has none
	 */
	public String getRequestParameterValue(String paramName) {
		RefParameter param = getRequestParameter(paramName);
		String value = (param != null) ? dma.getParameterValue(param, getRequestNameId())
				: dma.getParameterValue(paramName, getRequestNameId());
		return (value == null) ? "" : value;
	}

	public String getRequestParameterComment(String paramName) {
		RefParameter param = getRequestParameter(paramName);
		String value = getRequestParameterValue(paramName);
		return (param == null) ? value : param.getComment(value);
	}

	public boolean setRequestParameterValue(String paramName, String value) {
		RefParameter param = getRequestParameter(paramName);
		if (param != null) {
			return dma.setParameterValue(param, value, getRequestNameId());
		}
		return dma.setParameterValue(paramName, value, getRequestNameId());
	}

	public List<String> getParameterPossibleValues(String paramName) {
		setSemaphore();
		List<String> values;
		if (paramName.equals("Direction") && isSaiIp()) {
			values = getSaiDirectionPossibleValues();
		} else {
			values = dma.getParameterPossibleValues(getModeName(), paramName, getRequestNameId());
		}
		removeSemaphore();
		return values;
	}

	/**
	 * A SAI block transfers in one direction only: a block whose audio mode transmits (…_TX) keeps
	 * the memory to peripheral directions, a receiving block (…_RX) the peripheral to memory ones.
	 */
	public List<String> getSaiDirectionPossibleValues() {
		List<String> values = dma.getParameterPossibleValues(getModeName(), "Direction", getRequestNameId());
		IP sai = getIP();
		if (sai == null) {
			return values;
		}
		// The block is the text after the last '_', e.g. "SAI1_A" gives "A". If several AudioMode
		// keys end with it, the last one seen wins.
		String block = requestName.substring(requestName.lastIndexOf('_') + 1);
		String audioMode = null;
		for (String key : sai.getCurrentParameterValues().keySet()) {
			if (key.startsWith("AudioMode") && key.endsWith(block)) {
				audioMode = sai.getCurrentParameterValues().get(key);
			}
		}
		if (audioMode == null) {
			return values;
		}
		// An audio mode ending in neither _TX nor _RX keeps "", which every value contains, so all
		// values are returned.
		String kept = audioMode.endsWith("_TX") ? "MEMORY_TO_PERIPH" : audioMode.endsWith("_RX") ? "PERIPH_TO_MEMORY" : "";
		List<String> saiValues = new ArrayList<String>();
		for (String value : values) {
			if (value.contains(kept)) {
				saiValues.add(value);
			}
		}
		return saiValues;
	}

	private String getSaveKeyword() {
		String dmaName = dma.getInstanceName();
		// The first character is kept and the rest lowercased, e.g. "DMA" gives "Dma" and "GPDMA1"
		// gives "Gpdma1".
		return dmaName.substring(0, 1) + dmaName.substring(1).toLowerCase();
	}

	/**
	 * Saves the visible non-empty parameters as "Dma.&lt;request&gt;.&lt;n&gt;.&lt;param&gt;" and their list
	 * as "Dma.&lt;request&gt;.&lt;n&gt;.RequestParameters" (keyword from the DMA instance name, n the save
	 * id).
	 */
	public void saveConfigV3(Properties confSettings) {
		String prefix = getSaveKeyword() + "." + requestName + "." + saveLoadId + ".";
		String listParameters = "";
		int counter = 0;
		// Hidden and empty parameters are not saved. RequestParameters is written only if at least
		// one value was, e.g. "Mode,Priority".
		for (String param : getRefParameters()) {
			RefParameter refParam = getRequestParameter(param);
			if (refParam != null && refParam.isVisible()) {
				String value = getRequestParameterValue(param);
				if (!value.isEmpty()) {
					if (counter > 0) {
						listParameters = listParameters + ",";
					}
					listParameters = listParameters + param;
					confSettings.setProperty(prefix + param, value);
					counter++;
				}
			}
		}
		if (counter > 0) {
			confSettings.setProperty(prefix + "RequestParameters", listParameters);
		}
	}

	public void loadConfigV3(Properties confSettings) {
		String prefix = getSaveKeyword() + "." + requestName + "." + saveLoadId + ".";
		// Without a RequestParameters key nothing is loaded. Empty values are skipped.
		String dmaParameters = confSettings.getProperty(prefix + "RequestParameters", "");
		StringTokenizer paramsListTok = new StringTokenizer(dmaParameters, ",");
		while (paramsListTok.hasMoreTokens()) {
			String param = paramsListTok.nextToken();
			String value = confSettings.getProperty(prefix + param, "");
			// the flow is given by the mapping, not by the saved "Instance"
			if (!value.isEmpty() && !param.equals("Instance")) {
				setRequestParameterValue(param, value);
			}
		}
	}

	@Override
	public String toString() {
		return requestName;
	}
}
