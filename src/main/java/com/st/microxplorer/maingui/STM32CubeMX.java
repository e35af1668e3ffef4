package com.st.microxplorer.maingui;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.mxsystem.MxSystem;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class create all the GUI section and all the objects needed to run the
 * STM32 plugin.
 */

@SuppressWarnings("serial")
public class STM32CubeMX extends MicroXplorer {

  final static Logger log = LogManager.getLogger(STM32CubeMX.class.getName());

  private final static String defaultMainFrameTitle = "STM32CubeMX";
  
  /**
   * <p>
   * Constructor.
   * </p>
   * 
   */
  public STM32CubeMX() {
    super();
  }
  
  
  @Override
  public void run() {
 		super.run();
  }
  
  
  /**
   * Enables the Basic authentication scheme for HTTP(s) CONNECT tunnels through a proxy,
   * by clearing the jdk.http.auth.tunneling.disabledSchemes system property when it is unset
   * or when it disables Basic.
   */
  
  private static final void enableAuthenticationBasicTunnelling() {
    // The Basic authentication scheme can be disabled in the jdk.http.auth.tunneling.disabledSchemes
    // option
    // which can be overridden using a system property
    String disableAuthTunnelingSchemes = System.getProperty("jdk.http.auth.tunneling.disabledSchemes");

    if (disableAuthTunnelingSchemes == null) {
      System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
    } else {
      disableAuthTunnelingSchemes = disableAuthTunnelingSchemes.toLowerCase();
      if (disableAuthTunnelingSchemes.contains("basic")) {
        System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
      }
    }
  }

  /**
   * <p>
   * Main program.Called by the JVM to start the java application.
   * </p>
   * 
   * @param args Command line argument.
   */
  public static void main(String[] args) {
    
    // Must run before any HTTP connection is made, so the setting takes effect.
    enableAuthenticationBasicTunnelling();
    
    //
    // to have a different main title
    //
    mainFrameTitle = defaultMainFrameTitle; // "STM32CubeMX"

    MicroXplorer.main(args);

    log.info("Starting STM32CubeMX");
    ToolPreferences.setEntryKey("stm32_microxplorer");
    MxSystem.setTarget("STM32");

    
    // Quiet runs with a script run synchronously on the main thread; otherwise the GUI starts on
    // the Swing event thread.
    if (quiet && (scriptFile != null)) {
      final STM32CubeMX microXploThread = new STM32CubeMX();
      microXploThread.run();
    } else {
      SwingUtilities.invokeLater(new STM32CubeMX());
    }
  }


}
