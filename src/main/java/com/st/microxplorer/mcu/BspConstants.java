/*
 * String constants for board support; the throwing private constructor blocks instantiation.
 */
package com.st.microxplorer.mcu;

import java.io.File;

public final class BspConstants {
	
	private BspConstants()
	  {
	    throw new AssertionError();
	  }
	
	public static final String BOARD = "board";
	
	public static final String	BSP_IP_NAME			= "BSP_IP_NAME";
    /**
     * Uses the platform separator, giving /plugins/boardmanager/boards on Unix-like systems.
     */
    public static final String  BSP_IP_DB			= File.separator + "plugins" + File.separator + "boardmanager" + File.separator + "boards";
    /**
     * Bsp directory
     */
    public static final String	BSP_DIR			= "bsp";
}
