package com.st.microxplorer.mcu;

/**
 * A DMA request as described in the DMA modes of the database (e.g. "USART1_RX" under a stream
 * of DMA1): the request a user request is configured from. The emitter is the peripheral
 * instance raising the request, by default the part of the request name before the first "_"
 * ("SAI1_A" gives "SAI1"); memory-to-memory and software requests are emitted by the DMA itself.
 */
public class DMARequestConfig extends Mode {

	protected IDMAService dma;
	private String emitterName = null;

	public DMARequestConfig(Mode parent, String name, IDMAService dma) {
		super(parent, name);
		this.dma = dma;
	}

	public String getRequestName() {
		return getInternalName();
	}

	/**
	 * Request name as used in C identifiers, e.g. "hdma_" + "usart1_rx".
	 */
	public String getCCodeRequestName() {
		// A '/' cannot appear in a C identifier.
		return getRequestName().replace("/", "_").toLowerCase();
	}

	public void setEmitterName(String emitterName) {
		this.emitterName = emitterName;
	}

	public String getEmitterName() {
		// An emitter that was set explicitly overrides the name-based rule.
		if (emitterName != null) {
			return emitterName;
		}
		String requestName = getRequestName();
		// Memory-to-memory requests, "SW" requests and any name containing "GENERATOR" are
		// credited to the DMA instance itself.
		if (requestName.equals(DMAService.memToMem) || requestName.equals("SW") || requestName.contains("GENERATOR")) {
			return dma.getInstanceName();
		}
		int index = requestName.indexOf('_');
		// The index must be above 0, so a name without "_" or starting with "_" is returned whole.
		return (index > 0) ? requestName.substring(0, index) : requestName;
	}

	/**
	 * True when the request is raised by a DMA controller (an MDMA request triggered by a DMA
	 * stream, e.g. "DMA2_Stream4_TC").
	 */
	public boolean isDmaEmitter() {
		String emitter = getEmitterName();
		// "MDMA" does not start with "DMA", so MDMA software requests are not DMA emitters.
		return emitter.startsWith("DMA") || emitter.startsWith("BDMA");
	}

	/**
	 * MDMA: instance of the peripheral behind the request ("MDMA" for software requests).
	 */
	public String getMdmaPeripheralName() {
		return getEmitterName();
	}

	/**
	 * MDMA: kind of the request, the emitting peripheral or "MDMA" for software requests.
	 */
	public String getMdmaRequestType() {
		return getEmitterName();
	}

	/**
	 * MDMA: DMA flow triggering the request, "DMA2_Stream4" for "DMA2_Stream4_TC"; empty for other
	 * emitters.
	 */
	public String getMdmaDmaFlow() {
		if (!isDmaEmitter()) {
			return "";
		}
		String requestName = getRequestName();
		int index = requestName.lastIndexOf('_');
		// For "DMA2_Stream4_TC" the last "_" is at 12 and the first at 4, which gives
		// "DMA2_Stream4". With at most one "_", the whole name is returned.
		return (index > requestName.indexOf('_')) ? requestName.substring(0, index) : requestName;
	}
}
