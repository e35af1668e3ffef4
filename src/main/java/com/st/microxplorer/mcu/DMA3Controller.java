/*
 * Gives the DMA3 service a concrete controller type that adds nothing to its parent.
 */
package com.st.microxplorer.mcu;

public class DMA3Controller extends DMAController {

  public DMA3Controller(String name, String instance, String version) {
    super(name, instance, version);
  }
  
}
