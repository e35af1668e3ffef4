/*
 * Holds the settings of one BSP dependency: its identity (name, IP name, mode name), driver API
 * kind, chosen solution and candidate solutions, per-parameter conditions, and GPIO, EXTI, DMA,
 * IRQ and HAL values, most of them strings that default to empty. The setters for the DMA request,
 * DMA mode and API accept only fixed values. dmaMustBeConfigured and dmaIsConfigured read the DMA
 * mode, the DMA request and the DMA flags together. The copy constructor carries the settings over
 * and rebuilds the solution list with the current solution first.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BspDependency
{
	private String bspName = "";
	private String bspComment="";
	private String bspIpName="";
	private String bspInstanceName = "";
	private String bspIpModeName = "";
	private String api = "";
	private String apiVersion = "";
	private String component = "";
	private String groupName = "";
	/**
	 * Starts as "Undefined", which isConfigured treats as not configured. setSolution replaces
	 * this object, and getSolution returns its name.
	 */
	private Solution solution = new Solution("Undefined");
	/**
	 * addSolution keeps this list free of duplicates. It is separate from the current solution,
	 * which setSolution does not add here.
	 */
	private List<String> solutions = new ArrayList<String>();

	// Related to gpios
	private int gpioLevel = 0;
	private String intNb = "";
	private String bspForStBoard = "false";
	private String semaphore = "";
	private boolean select = false;
	private String packName = "";
	private String packVersion = "";

	// gpio fields
	private boolean dmaUsed = false;
	private String gpioSpeed = "";
	private String gpioPullMode = "";
	private String extiMode = "";
	private String extiPreemptionPriority = "";
	private String extiSubPriority = "";

	// dma fields
	private boolean dmaTx = false;
	private boolean dmaRx = false;
	private String dmaTxChannel = "";
	private String dmaTxChannelIrqNb = "";
	private String dmaRxChannel = "";
	private String dmaRxChannelIrqNb = "";
	private String dmaRequest = "";
	private String dmaMode = "";
	private String dmaModeUsed = "";
	private String dmaChannel = "";
	private String dmaChannelIrqNb = "";

	// irq handler fields
	private String irqHandlerName = "";
	private String irqHandlerNumber = "";

	// HAL mode fields
	private String halMode = "";
	private String ipNameUsed = "";
	
	/**
	 * Keyed by parameter name. addCondition never stores a blank value, but getConditions hands
	 * out this live map, so callers can bypass that rule.
	 */
	private HashMap<String, String> conditions = new HashMap<>();

	public BspDependency()
	{
		super();
	}

	/**
	 * Only the four identity fields are set. The API stays empty, so getApi reports "Unknown" and
	 * isAnIp returns true.
	 */
	public BspDependency(String bspName, String bspComment, String bspIPname, String bspIpModeName)
	{
		this.bspName = bspName;
		this.bspComment=bspComment;
		this.bspIpName=bspIPname;
		this.bspIpModeName = bspIpModeName;
	}

	/**
	 * Copies the settings of the source. The Solution reference is assigned, so both objects point
	 * to the same Solution until one calls setSolution.
	 */
	public BspDependency(BspDependency bspDependency){
		this.bspName = bspDependency.bspName;
		this.bspComment=bspDependency.bspComment;
		this.bspIpName=bspDependency.bspIpName;
		this.bspIpModeName = bspDependency.bspIpModeName;
		this.groupName = bspDependency.groupName;
		this.api = bspDependency.api;
		this.apiVersion = bspDependency.apiVersion;
		this.component = bspDependency.component;
		this.solution = bspDependency.solution;
		this.bspForStBoard = bspDependency.bspForStBoard;
		this.gpioLevel = bspDependency.gpioLevel;
		this.select=bspDependency.select;
		this.packName=bspDependency.packName;
		this.packVersion=bspDependency.packVersion;

		this.intNb=bspDependency.intNb;
		// Rebuilds the list with the source's current solution first, then its other solutions in
		// order, skipping duplicates. Example: a source with solution "A" and list ["B","A"] gives
		// ["A","B"].
		this.solutions.clear();
		this.solutions.add(bspDependency.getSolution());
		for(String sol : bspDependency.solutions){
			if (!this.solutions.contains(sol)){
				this.solutions.add(sol);
			}
		}
		this.bspInstanceName = bspDependency.bspInstanceName;
		// The copy gets its own map holding the same entries, so later addCondition calls on
		// either object do not affect the other.
		this.conditions.putAll(bspDependency.getConditions());
		this.semaphore = bspDependency.semaphore;

		this.gpioLevel = bspDependency.gpioLevel;
		this.gpioSpeed = bspDependency.gpioSpeed;
		this.gpioPullMode = bspDependency.gpioPullMode;
		this.extiMode = bspDependency.extiMode;
		this.extiPreemptionPriority = bspDependency.extiPreemptionPriority;
		this.extiSubPriority = bspDependency.extiSubPriority;

		// dma fields
		this.dmaTx = bspDependency.dmaTx;
		this.dmaRx = bspDependency.dmaRx;
		this.dmaTxChannel = bspDependency.dmaTxChannel;
		this.dmaTxChannelIrqNb = bspDependency.dmaTxChannelIrqNb;
		this.dmaRxChannel = bspDependency.dmaRxChannel;
		this.dmaRxChannelIrqNb = bspDependency.dmaRxChannelIrqNb;
		this.dmaRequest = bspDependency.dmaRequest;
		this.dmaMode = bspDependency.dmaMode;
		this.dmaModeUsed = bspDependency.dmaModeUsed;
		this.dmaUsed = bspDependency.dmaUsed;
		this.dmaChannel = bspDependency.dmaChannel;
		this.dmaChannelIrqNb = bspDependency.dmaChannelIrqNb;

		// irq handler fields
		this.irqHandlerName = bspDependency.irqHandlerName;
		this.irqHandlerNumber = bspDependency.irqHandlerNumber;
		
		//For HAL mode
		this.halMode = bspDependency.halMode;
		this.ipNameUsed = bspDependency.ipNameUsed;

	}

	public String getIpNameUsed() {
		return ipNameUsed;
	}

	public void setIpNameUsed(String ipNameUsed) {
		this.ipNameUsed = ipNameUsed;
	}

	public String getHalMode() {
		return halMode;
	}

	public void setHalMode(String halMode) {
		this.halMode = halMode;
	}

	public String getIrqHandlerName() {
		return irqHandlerName;
	}

	public void setIrqHandlerName(String irqHandlerName) {
		this.irqHandlerName = irqHandlerName;
	}

	public String getIrqHandlerNumber() {
		return irqHandlerNumber;
	}

	public void setIrqHandlerNumber(String irqHandlerNumber) {
		this.irqHandlerNumber = irqHandlerNumber;
	}

	public String getDmaChannel() {
		return dmaChannel;
	}

	public void setDmaChannel(String dmaChannel) {
		this.dmaChannel = dmaChannel;
	}

	public String getDmaChannelIrqNb() {
		return dmaChannelIrqNb;
	}

	public void setDmaChannelIrqNb(String dmaChannelIrqNb) {
		this.dmaChannelIrqNb = dmaChannelIrqNb;
	}

	public String getDmaModeUsed() {
		return dmaModeUsed;
	}


	/**
	 * Clears only the per-direction channels, IRQ numbers, flags and dmaModeUsed. dmaRequest,
	 * dmaMode, dmaUsed, dmaChannel and dmaChannelIrqNb are kept, so dmaMustBeConfigured is
	 * unchanged. After this call, dmaIsConfigured is false for an RX or TX request, while a TX_RX
	 * request still depends on dmaUsed.
	 */
	public void resetDmaConfig() {
		// dma fields
		this.dmaTx = false;
		this.dmaRx = false;
		this.dmaTxChannel = "";
		this.dmaTxChannelIrqNb = "";
		this.dmaRxChannel = "";
		this.dmaRxChannelIrqNb = "";
		this.dmaModeUsed = "";
	}

	public String getDmaRequest() {
		return dmaRequest;
	}

	/**
	 * Only "RX", "TX" and "TX_RX" are stored. Any other value leaves the previous request
	 * unchanged without notice, and a null argument throws NullPointerException from the string
	 * switch.
	 */
	public void setDmaRequest(String dmaRequest) {
		switch (dmaRequest) {
		case "RX":
		case "TX":
		case "TX_RX":
			this.dmaRequest = dmaRequest;
			break;
		default:
			break;
		}
	}

	public String getDmaMode() {
		return dmaMode;
	}

	/**
	 * Only "normal", "circular" and "peripheral_flow_control" are stored, and other values are
	 * ignored. dmaMode can only become non-empty here, so DMA counts as required only after one of
	 * these three is set.
	 */
	public void setDmaMode(String dmaMode) {
		switch (dmaMode) {
		case "normal":
		case "circular":
		case "peripheral_flow_control":
			this.dmaMode = dmaMode;
			break;
		default:
			break;
		}
	}

	public void setDmaModeUsed(String dmaModeUsed) {
		this.dmaModeUsed = dmaModeUsed;
	}

	public boolean dmaMustBeConfigured(){
		return !dmaMode.isEmpty();
	}

	/**
	 * Returns true when no DMA mode is set. Otherwise the flag is chosen by the request: RX uses
	 * dmaRx, TX uses dmaTx, and TX_RX uses dmaUsed rather than the two direction flags. An empty
	 * request gives true. Example: mode "circular", request "TX" and dmaTx false gives false.
	 */
	public boolean dmaIsConfigured(){
		boolean result = true;
		if (!dmaMustBeConfigured())
			return result;

		switch (dmaRequest) {
		case "RX":
			result = dmaRx;
			break;
		case "TX":
			result = dmaTx;
			break;
		case "TX_RX":
			result = dmaUsed;
			break;
		default:
			result = true;
			break;
		}

		return result;
	}

	public String getDmaTxChannelIrqNb() {
		return dmaTxChannelIrqNb;
	}

	public void setDmaTxChannelIrqNb(String dmaTxChannelIrqNb) {
		this.dmaTxChannelIrqNb = dmaTxChannelIrqNb;
	}

	public String getDmaRxChannelIrqNb() {
		return dmaRxChannelIrqNb;
	}

	public void setDmaRxChannelIrqNb(String dmaRxChannelIrqNb) {
		this.dmaRxChannelIrqNb = dmaRxChannelIrqNb;
	}



	public String getDmaTxChannel() {
		return dmaTxChannel;
	}

	public void setDmaTxChannel(String dmaTxChannel) {
		this.dmaTxChannel = dmaTxChannel;
	}

	public String getDmaRxChannel() {
		return dmaRxChannel;
	}

	public void setDmaRxChannel(String dmaRxChannel) {
		this.dmaRxChannel = dmaRxChannel;
	}

	/**
	 * The is and get accessors of each DMA flag return the same field.
	 */
	public boolean isDmaTx() {
		return dmaTx;
	}
	public boolean getDmaTx() {
		return dmaTx;
	}
	public void setDmaTx(boolean dmaTx) {
		this.dmaTx = dmaTx;
	}
	public boolean isDmaRx() {
		return dmaRx;
	}
	public boolean getDmaRx() {
		return dmaRx;
	}
	public void setDmaRx(boolean dmaRx) {
		this.dmaRx = dmaRx;
	}



	public String getExtiSubPriority() {
		return extiSubPriority;
	}

	public void setExtiSubPriority(String extiSubPriority) {
		this.extiSubPriority = extiSubPriority;
	}

	public String getExtiPreemptionPriority() {
		return extiPreemptionPriority;
	}

	public void setExtiPreemptionPriority(String extiPreemptionPriority) {
		this.extiPreemptionPriority = extiPreemptionPriority;
	}

	public String getExtiMode() {
		return extiMode;
	}

	public void setExtiMode(String extiMode) {
		this.extiMode = extiMode;
	}

	public String getGpioSpeed() {
		return gpioSpeed;
	}

	public void setGpioSpeed(String gpioSpeed) {
		this.gpioSpeed = gpioSpeed;
	}

	public String getGpioPullMode() {
		return gpioPullMode;
	}

	public void setGpioPullMode(String gpioPullMode) {
		this.gpioPullMode = gpioPullMode;
	}

	public boolean isDmaUsed() {
		return dmaUsed;
	}

	public boolean getDmaUsed() {
		return dmaUsed;
	}

	public void setDmaUsed(boolean dmaUsed) {
		this.dmaUsed = dmaUsed;
	}

	public String getSemaphore() {
		return semaphore;
	}

	public void setSemaphore(String semaphore) {
		this.semaphore = semaphore;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * A blank condition (empty or whitespace only) is ignored, so an existing entry cannot be
	 * cleared through this method. A null condition throws NullPointerException.
	 */
	public void addCondition(String paramName, String cond) {
		if (!cond.isBlank()) {
			conditions.put(paramName, cond);
		}
	}

	public Map<String,String>  getConditions() {
		return conditions;
	}

	/**
	 * Returns "" instead of null when the key has no entry. The key is the parameter name used by
	 * addCondition.
	 */
	public String getCondition(String bspName) {
		String s = "";
		if(conditions.get(bspName) != null) {
			s = conditions.get(bspName);
		}
		return s;
	}

	/**
	 * Updates only keys that already exist. Because it goes through addCondition, a blank
	 * replacement leaves the old condition in place.
	 */
	public void replaceCondition(String bspName, String cond) {
		if(conditions.get(bspName) != null) {
			addCondition(bspName, cond);
		}
	}

	/**
	 * Duplicates are detected with List.contains, which uses String equality, and insertion order
	 * is kept.
	 */
	public void addSolution(String solution) {
		if (!solutions.contains(solution)) {
			solutions.add(solution);
		}
	}

	public void setSolution(String solution) {
		this.solution = new Solution(solution);
	}

	/**
	 * Returns the live list, so changes made by the caller change this object.
	 */
	public List<String> getSolutions(){
		return solutions;
	}

	public String getIntNb() {
		return intNb;
	}

	public void setIntNb(String intNb) {
		this.intNb = intNb;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getPackVersion() {
		return packVersion;
	}

	public void setPackVersion(String packVersion) {
		this.packVersion = packVersion;
	}

	public String getBspForStBoard() {
		return bspForStBoard;
	}

	public void setBspForStBoard(String bspForStBoard) {
		this.bspForStBoard = bspForStBoard;
	}

	public int getGpioLevel() {
		return gpioLevel;
	}

	public void setGpioLevel(int gpioLevel) {
		this.gpioLevel = gpioLevel;
	}

	public String getBspName()
	{
		return bspName;
	}

	public String getBspComment()
	{
		return bspComment;
	}

	public String getBspIpName()
	{
		return bspIpName;
	}

	public String getBspInstanceName() {
		return bspInstanceName;
	}

	public void setBspInstanceName(String bspInstanceName) {
		this.bspInstanceName = bspInstanceName;
	}

	public String getBspIpModeName() {
		return bspIpModeName;
	}

	/**
	 * True for every API value except "BSP_COMPONENT_DRIVER", including an empty API.
	 */
	public boolean isAnIp()
	{
		return !"BSP_COMPONENT_DRIVER".equals(api);
	}

	/**
	 * Reports "Unknown" for an empty field but leaves the field itself empty. canShareResource and
	 * isSameApi compare the raw field, so an empty API and a stored "Unknown" are not the same API
	 * even though both report "Unknown".
	 */
	public String getApi() {
		if (api.isEmpty()) {
			return "Unknown";
		}
		return api;
	}

	/**
	 * Any value not listed is stored as "Unknown", and null throws NullPointerException.
	 */
	public void setApi(String api) {
		switch(api) {
		case "UnknownBspDriver":
		case "BSP_COMPONENT_DRIVER":
		case "BSP_BUS_DRIVER":
		case "BSP_CLASS_DRIVER":
		case "InterfaceDriver":
		case "BSP_COMMON_DRIVER":
		case "GPIO_FOR_SHIELD":
		case "HAL_EXTI_DRIVER":
			this.api = api;

			break;

		default:
			this.api = "Unknown";

		}
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getSolution() {
		return solution.getName();
	}

	/**
	 * Only the bus and common driver kinds return true. The check reads the raw field, so an empty
	 * API gives false.
	 */
	public boolean canShareResource() {
		return (api.equals("BSP_BUS_DRIVER") ||  api.equals("BSP_COMMON_DRIVER"));
	}

	/**
	 * This overloads equals with a BspDependency parameter and does not override
	 * Object.equals(Object). List.contains and hash-based collections therefore still compare
	 * these objects by reference.
	 */
	public boolean equals(BspDependency bsp) {
		return bspName.equals(bsp.bspName) && bspIpName.equals(bsp.bspIpName)
				&& bspIpModeName.equals(bsp.bspIpModeName);
	}

	/**
	 * Same identity check as equals, with the component added.
	 */
	public boolean matches(BspDependency bsp) {
		return bspName.equals(bsp.bspName) && bspIpName.equals(bsp.bspIpName)
				&& bspIpModeName.equals(bsp.bspIpModeName)
				&& component.equals(bsp.component);
	}

	/**
	 * False when the solution name is null, empty or "Undefined". A new instance therefore stays
	 * unconfigured until setSolution is called with another name.
	 */
	public boolean isConfigured() {
		String currentSolution = solution.getName();

		return !(currentSolution == null || currentSolution.isEmpty() )
				&& !currentSolution.equals("Undefined");
	}

	/**
	 * Compares the raw API fields, so two dependencies with empty APIs count as the same API.
	 */
	public boolean isSameApi(BspDependency bsp) {
		return (api.equals(bsp.api));
	}
}
