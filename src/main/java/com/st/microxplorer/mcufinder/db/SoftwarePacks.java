/*
 * Static registry of software packs keyed by version string, filled from the examples list.
 * Queries go to the "Updater" plugin for install status and download size, after each name is
 * converted to the Updater's form. The size is cached on the pack. populateSwPacks must run first;
 * before that, every lookup finds nothing and returns false or an empty string.
 */
package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SoftwarePacks {

  static final Logger log = LogManager.getLogger(SoftwarePacks.class.getName());  
      
  /**
   * TreeMap, so updateSwPacksInstalled visits packs in sorted version order.
   */
  private static final SortedMap<String, SwPackInfo> swPacksMap = new TreeMap<>();
  
  public static String convertSwPackNameForUpdater(String swPackVendor, String swPackVersion) {
    
    if (SwPackInfo.isXCubePack(swPackVersion)) {
      // When SwPackInfo.isXCubePack accepts the version, every "_V" becomes "."; vendor "Acme"
      // with "PACK_V1.0.0" gives "Acme.PACK.1.0.0".
      return swPackVendor + "." + swPackVersion.replace("_V", ".");
    }
    
    // Convert DB SW pack name to Updater's one:
    // STM32Cube_FW_G0_V1.2.0 => STM32Cube FW_G0 V1.2.0
    String swPackNameForUpdater="";
    String[] fw_fields=swPackVersion.split("_");
    // Only exactly four underscore fields can be converted. Any other count gives an empty string,
    // which both callers treat as a wrong version.
    if (fw_fields.length==4) {
       swPackNameForUpdater=fw_fields[0]+" "+fw_fields[1]+"_"+fw_fields[2]+" "+fw_fields[3];
    } else {
      log.info("Given Cube Software pack name is not well formatted for Updater: "+swPackVersion);
    }
    return swPackNameForUpdater;
  }
  
  public static void setSwPackInstalled(String swPackVersion, boolean isInstalled) {
    SwPackInfo swPack = swPacksMap.get(swPackVersion);
    // An unknown version is ignored.
    if (swPack != null) {
      swPack.setInstalledStatus(isInstalled);
    }
  }
  
  public static boolean isSwPackInstalled(String swPackVersion){
    SwPackInfo swPack = swPacksMap.get(swPackVersion);
    if (swPack != null) {
      return swPack.getInstalledStatus();
    }  
    return false;
  }
  
  
  /**
   * Populate Software pack map from given Examples list
   * @param examplesList
   */
  public static void populateSwPacks(List<ExampleInfo> examplesList) {
    
    for (ExampleInfo example: examplesList) {
      
      String swPackVersion = example.getSwPackVersion();
      
      SwPackInfo swPack = swPacksMap.get(swPackVersion);
      
      // Only the first example for a version creates the entry; later ones with that version keep
      // its name, type and vendor.
      if (swPack == null) {
        swPack = new SwPackInfo();
        swPack.setName(example.getSwPackName());
        swPack.setVersion(example.getSwPackVersion());
        swPack.setType(example.getSwPackType());
        swPack.setVendor(example.getSwPackVendor());
        
        swPacksMap.put(swPackVersion, swPack);

        // The check skips building the message when debug logging is off.
        if (log.isDebugEnabled()) {
          log.debug("add SW Pack : vendor=" + swPack.getVendor() + 
              ", type=" + swPack.getType() + 
              ", name=" + swPack.getName() + 
              ", version=" + swPack.getVersion());
        }
      } 
    }
  }
  
  public static void updateSwPacksInstalled() {
    
    PluginView clPlugin = PluginManage.getPlugin("Updater");
    
    for (SwPackInfo swPack: swPacksMap.values()) {

      String swPackName = swPack.getVersion();
      String swPackNameForUpdater = convertSwPackNameForUpdater(swPack.getVendor(), swPackName);
      if (!swPackNameForUpdater.isEmpty()) {

        // check if the Software Pack is downloaded and up to date:
        int updaterTask = swPack.isXCube()?21:4;
        int updaterStatus = (int)clPlugin.getSpecificTask(updaterTask, swPackNameForUpdater);
        switch(updaterStatus) {
          case 1:
            log.info("Found SW pack '" + swPackName + "' up-to-date on disk.");
            swPack.setInstalledStatus(true);
            break;
          case 0:
            log.info("Download is needed for SW pack '" + swPackName + "'");
            swPack.setInstalledStatus(false);
            break;
          // A busy Updater is treated as not installed.
          case 2:
            log.info("Updater is busy - Cannot check SW pack '" + swPackName + "'");
            swPack.setInstalledStatus(false);
            break;
          // An unknown pack keeps its previous installed status, as does any other unhandled code.
          case 23:
            log.error("Unknown SW pack '" + swPackName + "'");              
            break;
          default:
            log.error("Updater error " + updaterStatus + " - Cannot check SW pack '" + swPackName + "'");
        }

      } else {
        log.error("Wrong SW pack version: " + swPackName);
      }        
    }
  }

  /** Return the size of a software pack package as reported by the Updater. If this is unknown return an empty string */
  public static String getSwPackSize(String swPackVersion) {
    
    String swPackSize = "";
    
    SwPackInfo swPack = swPacksMap.get(swPackVersion);
    
    if (swPack == null) {
      log.error("Unknown SW Pack : " + swPackVersion);
      return "";
    }
    
    // Once a non-empty size is cached, the Updater is not asked again; a failed query caches ""
    // and is retried on the next call.
    if (!swPack.getSize().isEmpty()) {
      return swPack.getSize();
    }
    
    PluginView clPlugin = PluginManage.getPlugin("Updater");
    
    String swPackName = swPack.getVersion();
    String swPackNameForUpdater = convertSwPackNameForUpdater(swPack.getVendor(), swPackName);
    if (!swPackNameForUpdater.isEmpty()) {

     // ask the Updater for the Software Pack download size:
      int updaterTask = swPack.isXCube()?42:41;
      // A usable reply is a List whose first item is an Integer status; code 10 must also carry
      // the size as a String second item.
      Object obj = clPlugin.getSpecificTask(updaterTask, swPackNameForUpdater);
      if (obj != null && obj instanceof List<?>) {
        List<?> updaterStatusList = (List<?>)obj;

        if (updaterStatusList.size() > 0) {
          if(updaterStatusList.get(0) instanceof Integer) {
            int updaterStatus = (int)updaterStatusList.get(0);
            switch(updaterStatus) {
              case 10:
                if (updaterStatusList.size() >= 2 && updaterStatusList.get(1) instanceof String) {
                  swPackSize = (String)updaterStatusList.get(1);
                  log.info("Size of SW pack '" + swPackName + "' is: " + swPackSize);
                } else {
                  log.info("Updater invalid return");
                }
                break;
              case 2:
                log.info("Updater is busy - Cannot get size of SW pack '" + swPackName + "'");
                break;
              case 23:
                log.error("Unknown SW pack '" + swPackName + "'");              
                break;
              case 0:
                log.error("Unknown SW pack '" + swPackName + "'");
                break;
              case 9:
                log.error("Updater invalid parameter");
                break;
              default:
                log.error("Updater error " + updaterStatus + " - Cannot get size of SW pack '" + swPackName + "'");
            }
          } else {
            log.error("Updater invalid return");        
          }
        }  
      }
    } else {
      log.error("Wrong SW pack version: " + swPackName);
    }    
    
    // Every outcome is stored, including an empty size after a failure.
    swPack.setSize(swPackSize);
    return swPackSize;
  } 
  
}
