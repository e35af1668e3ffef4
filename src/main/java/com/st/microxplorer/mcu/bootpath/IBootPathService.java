package com.st.microxplorer.mcu.bootpath;

import java.util.List;

/**
 * 
 * Bootpath Service (PUBLIC API)
 **/

public interface IBootPathService {

	
  /**
   * The names must match the strings read through getEnumFromString exactly, case included.
   */
  public static enum BootPathType {
    LEGACY                       ,
    ST_IROT                      ,
    UROT                         ,
    OEM_IROT                     ,
    ST_IROT_UROT_SECURE_MANAGER  ,
    ST_IROT_UROT                 ,
    OEM_IROT_UROT                ,
    DA                           ;

    public static BootPathType getEnumFromString(String sVal)
    {
        for (BootPathType eBPT : BootPathType.values()) {
            if (eBPT.name().equals(sVal)) {
                return eBPT;
            }
        }

        // Unknown, misspelled or null input all give LEGACY, so a bad value is never reported.
        return BootPathType.LEGACY;      // Not found -> default to legacy.
    }

    public static String referenceLocationDirectoryName(BootPathType type) {
      // LEGACY, UROT, OEM_IROT_UROT and DA have no reference directory and give an empty string.
      switch (type) {
        case ST_IROT:
          return "STiROT";
        case OEM_IROT:
          return "OEMiROT";
        case ST_IROT_UROT_SECURE_MANAGER:
          return "SM";
        case ST_IROT_UROT:
          return "STiROT_OEMuROT";
        default:
          return "";
      }
    }

    /**
     * Round-trips with getEnumFromString for every constant.
     */
    public static String getStringFromEnum(BootPathType eVal)
    {
        return eVal.name();
    }

  }


      /*
   * Returns the title to use for BootPath wizard Windows.
   *
   * @return the title to use in the Boot wizard Windows
   */
  String getBootPathWizardTitle();

  /**
   * List of supported BootPath for this MCUs
   *
   * @return the list of supported BootPath for the MCU
   */
  List<BootPathDescription> getBootPathList();

  /**
   * The root of the description for the wizard
   * @return the top wizard choice of the selection wizard
   */
  IWizardChoiceGroup getRootWizardChoiceGroup();

  /**
   * Set the selection of the BootPath for the user
   *
   * @param pBootPathName internal name of the bootpath selected
   * @return true if the Bootpath is found. False otherwise
   */
  boolean setUserSelectedBootPath(String pBootPathName);

    /**
	 * get the Bootpath selected by user (or set by default)
	 *
	 * @return the selected Bootpath
	 */
  String getUserSelectedBootPath();

    /**
     * get the Bootpath selected by user (or set by default)
     *
     * @return the selected Bootpath
     */
  BootPathType getUserSelectedBootPathEnum();

}
