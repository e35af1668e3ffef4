/*
 * Process-wide static settings: the host the finder runs in (standalone, CubeMX or CubeIDE), a
 * connected-mode flag and two paths set from the IDE. The mode, CubeMX by default, chooses the
 * application name, the per-user folder and the preferences key. Setters take effect at once for
 * every later call, so the mode should be set before those values are read.
 */
package com.st.microxplorer.mcufinder.db;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class McuFinderGlobals {
  
  
  static final Logger log=LogManager.getLogger(McuFinderGlobals.class.getName());	
  
  public static final int MODE_STANDALONE=0;
  public static final int MODE_CUBEMX=1;
  public static final int MODE_CUBEIDE=2;
  
  public static final int MODE_DEFAULT=MODE_CUBEMX;
  
  private static int mcuFinderMode=MODE_DEFAULT;
  private static boolean mcuFinderConnectedMode=false;
  /**
   * Both IDE paths start empty and are only stored and returned here.
   */
  private static String reactPathFromIDE="";
  private static String react1PathFromIDE="";
  
  public static String getModeString(int mode) {
    switch (mode) {
      case MODE_STANDALONE: return "Standalone";
      case MODE_CUBEMX: return "CubeMX integrated";
      case MODE_CUBEIDE: return "CubeIDE integrated";
    }
    // Any value outside the three modes gives "Unknown" instead of an exception.
    return "Unknown";
  }

  public static String getReactPAthFromIDE() {
    return reactPathFromIDE;
  }
  
  public static void setReactPathFromIDE(String path) {
    reactPathFromIDE = path;
  }
  
  public static String getReact1PAthFromIDE() {
    return react1PathFromIDE;
  }
  
  public static void setReact1PathFromIDE(String path) {
    react1PathFromIDE = path;
  }

  public static void setMode(int mode) {
    log.info("Set McuFinder mode to " + mode + " (" + getModeString(mode) + ")");
    // Any int is stored without a check; the log line shows its name through getModeString.
    mcuFinderMode = mode;
  }
  
  public static int getMode() {
    return mcuFinderMode;
  }

  public static boolean isMcuFinderConnectedMode() {
    return mcuFinderConnectedMode;
  }

  public static void setMcuFinderConnectedMode(boolean mcuFinderConnectedMode) {
    log.info("Set McuFinderConnectedMode to " + mcuFinderConnectedMode);
    McuFinderGlobals.mcuFinderConnectedMode = mcuFinderConnectedMode;
  }
  
  public static String getApplicationName() {
    switch (mcuFinderMode) {
      case MODE_STANDALONE: return "STMCUFinder";
      case MODE_CUBEMX: return "STM32CubeMX";
      case MODE_CUBEIDE: return "STM32CubeIDE";
    }
    return "Unknown";
  }
  
  public static String getTargetApplicationName() {
    // Every mode except CUBEIDE, an unknown one included, targets CubeMX.
    return (mcuFinderMode!=MODE_CUBEIDE)?"STM32CubeMX":"STM32CubeIDE";
  }
  
  public static String getApplicationUserDir() {
    
    String appDir = "";
    
    switch (mcuFinderMode) {
      case MODE_STANDALONE: appDir = ".stmcufinder"; break;
      case MODE_CUBEMX: appDir = ".stm32cubemx"; break;
      case MODE_CUBEIDE: appDir = ".stm32cubeide"; break;
      // For an unknown mode appDir stays empty, so the result is the home folder followed by "/".
      default: log.error("Unknown McuFinder mode: " + mcuFinderMode);
    }
    
    // Always joined with "/", e.g. home "/home/u" in CUBEIDE mode gives "/home/u/.stm32cubeide".
    return System.getProperty("user.home") + "/" + appDir;
  }

  public static String getApplicationDataUserDir() {
    // E.g. in CubeMX mode with home "/home/u": "/home/u/.stm32cubemx/plugins/mcufinder/mcu".
    return getApplicationUserDir() + "/plugins/mcufinder/mcu";
  }
  
  public static String getPreferencesKey() {
    
    String suffix = "";
    
    switch (mcuFinderMode) {
      case MODE_STANDALONE: suffix = "standalone"; break;
      case MODE_CUBEMX: suffix = "integrated"; break;
      case MODE_CUBEIDE: suffix = "cubeide"; break;
      default: log.error("Unknown McuFinder mode: " + mcuFinderMode);
    }
    
    // E.g. "mcufinder_integrated" in CubeMX mode; an unknown mode gives "mcufinder_".
    return "mcufinder_" + suffix;
  }
  
  
  
}
