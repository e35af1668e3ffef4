/*
 * Shared string and integer constants for the finder: button and tooltip labels, default units,
 * action and scroll-pane names, network result codes, site paths and file names, and status
 * labels. Fields in an interface are implicitly public, static and final, so the modifiers written
 * here add nothing.
 */
package com.st.microxplorer.mcufinder.db;

public interface McuFinderConstants {
  static final public String Button_CancelCte="Cancel";
  static final public String Button_OkCte="OK";

  
  /**
   * Sits under the tooltip heading along with DownloadCte, but both are upper-case identifiers
   * rather than tooltip sentences.
   */
  static final public String RefreshCte="REFRESH";
  
  // Tool tip messages
  static final public String DownloadCte="DOWNLOAD";
  static final public String ResetTooltipCte="Reset all filters";
  static final public String FavoritesOnlyTooltipCte="Show only favorites";
  static final public String FavoritesAllTooltipCte="Show all items";
  
  // Default units
  static final public String priceUnit="US$";
  /**
   * Units are shown next to values; memory sizes mostly use kBytes, while the external flash and
   * RAM entries use MBit.
   */
  static final public String flashUnit="kBytes";
  static final public String eepromUnit="Bytes";
  static final public String ramUnit="kBytes";
  static final public String ccmRamUnit="kBytes";
  static final public String sramUnit="kBytes";
  static final public String itcmDtcmRamUnit="kBytes";
  static final public String extFlashUnit="MBit";
  static final public String extEepromUnit="kBytes";
  static final public String extRamUnit="MBit";
  
  static final public String frequencyUnit="MHz";
  static final public String voltageUnit="V";
  /**
   * The escape is the micro sign, so this reads "µA"; currentHighUnit is for larger currents in
   * mA.
   */
  static final public String currentUnit="\u00B5A";
  static final public String currentHighUnit="mA";
  static final public String powerUnit="dBm";
  /**
   * The escape is the degree sign, so this reads "°C".
   */
  static final public String temperatureUnit="\u00B0C";
  static final public String matchingRatioUnit="%";

  static final public String DIAGRAMACTION_NAME="Block Diagram";
  static final public String DATASHEETACTION_NAME="Datasheet";
  static final public String BUYACTION_NAME="Buy";
  static final public String DOCACTION_NAME="Docs & Resources";
  static final public String FEATUREACTION_NAME="Features";
  static final public String PICTUREACTION_NAME="Large Picture";
  
  static final public String MXRUNACTION_NAME="STM32CubeMX";
  static final public String MXSTARTPROJECTACTION_NAME="Start Project";
  
  static final public String SHOWEXAMPLEACTION_NAME="Show Example";
  
  static final public String CADMODELACTION_NAME="CAD Resources";
  
  
  static final public String CLOSE_SELECTOR_BUTTON_NAME="SimilarItems";
  static final public String CLOSE_SELECTOR_DISPLAY="Display similar items";
  static final public String CLOSE_SELECTOR_HIDE="Hide similar items";
  
  static final public String EXPORT_EXCEL="Export to Excel";
  
  static final public String LOAD_SEARCHES="Load Searches";
  static final public String SAVE_SEARCH="Save Search";
  
  static final public String LOAD_COMPARISONS="Load comparison";
  static final public String SAVE_COMPARISON="Save comparison";
  
// ScrollPanes name
  static final public String ADVERTISINGCROLLPANENAME="";
  /**
   * Reuses the action label, so this scroll pane's name always matches its action's name.
   */
  static final public String FEATURESCROLLPANENAME=FEATUREACTION_NAME;
  static final public String DIAGRAMSCROLLPANENAME="Functional Block Diagram";
  static final public String DOCSSCROLLPANENAME="Technical Docs";
  static final public String CADMODELSCROLLPANENAME="CAD Model";
  /**
   * Likewise reuses the picture action's label as the pane name.
   */
  static final public String PICTURESCROLLPANENAME=PICTUREACTION_NAME;  
  
  
  /**
   * Three distinct integer result codes: 0 not found, 1 found, 2 proxy test failed.
   */
  static final public int Network_ProxyTest_FailCte=2;
  static final public int Network_ReturnNotFoundCte=0;
  static final public int Network_ReturnFoundCte=1;
  
  /**
   * Starts with '#', so it is an anchor fragment to append to a page address.
   */
  static final public String sampleBuyCte="#sample-buy";

  static final public String URL_ST = "https://www.vendor.example";
  /**
   * The ads file's path on the Updater's server (WebUtils.getAdImagesURL), not a full address.
   */
  static final public String URL_ADS = "/bin/st/getAd.json";
  static final public String URL_PRODUCT_LONGEVITY = "https://www.vendor.example/content/vendor/en/support/resources/product-longevity.html";
  /**
   * Plain file names, not paths; the folder they go in is chosen by the caller.
   */
  static final public String URL_AD_ZIP_FILE_NAME = "ad.zip";
  static final public String CUBE_DB_FILENAME = "cube-finder-db.zip";
  
  // Example Marketing Status	 
  static final public String EXAMPLEMKTSTATUS_ACTIVE="Active";
  static final public String EXAMPLEMKTSTATUS_OBSOLETE="Obsolete";
  static final public String EXAMPLEMKTSTATUS_UNDER_DEV="Proposal";
  static final public String EXAMPLEMKTSTATUS_DOESNOTBUILD="NRND";
  
  // Example browser visibility according to marketing status
  static final public String EXAMPLEBROWSERSTATUS_ENV_VAR="EXAMPLE_BROWSER_STATUS";
  static final public String EXAMPLEBROWSERSTATUS_ALL="show_all";
  static final public String EXAMPLEBROWSERSTATUS_OBSOLETE="show_obsolete";
  static final public String EXAMPLEBROWSERSTATUS_UNDER_DEV="show_under_development";
  

  /**
   * Status labels as displayed text.
   */
  static final public String STATUS_UNAVAILABLE="Unavailable";
  static final public String STATUS_AVAILABLE="Available";
  static final public String STATUS_DOWNLOAD="Download";
  
}
