/*
 * Names the generation output folders and maps each folder id to a folder path rule in a default
 * topology. DefaultTopology fills an insertion-ordered map in its constructor, one entry per id.
 * Every id maps to the same string except op-tee, which maps to optee-os.
 */
package com.st.microxplorer.devicetreegenerator;

import java.util.LinkedHashMap;

public class GenProcessDefaultDTTopology
{
//public enum OF EXPLICIT NAME TO DISP
  public enum DTGenFolderIdEnum
  {
    /**
     * DefaultTopology keys come from getId, so the GENFOLDERID values in the process maps are the
     * same strings as these keys.
     */
    TFM     ("tf-m"),
    KERNEL("kernel"),
    UBOOT("u-boot"),
    TFA("tf-a"),
    MCUBOOT("mcu-boot"),
    OPTEE("op-tee");

    private String id;
    private DTGenFolderIdEnum( String pId )
    {
      id = pId;
    }
    public String getId()
    {
      return id;
    }
  }
  
  
//ENUM AS VALUES ARE EXPLICIT FOLDER NAME VALUES  
  private enum DTGenFolderPathRuleEnum
  {
    MCUBOOT("mcu-boot"),
    KERNEL("kernel"),
    UBOOT("u-boot"),
    TFA("tf-a"),
    OPTEE("optee-os"),
    TFM("tf-m");

      
    private String pathRule;
    
    private DTGenFolderPathRuleEnum( String pPathRule )
    {
      pathRule = pPathRule;
    }

    public String getPathRule()
    {
      return pathRule;
    }
    
  }
  
  
  
  public static class DefaultTopology extends LinkedHashMap<String, String>
  {
    private static final long serialVersionUID = 1L;

    public DefaultTopology()
    {
      put(DTGenFolderIdEnum.KERNEL.getId(), DTGenFolderPathRuleEnum.KERNEL.getPathRule());
      put(DTGenFolderIdEnum.UBOOT.getId(), DTGenFolderPathRuleEnum.UBOOT.getPathRule());
      put(DTGenFolderIdEnum.TFA.getId(), DTGenFolderPathRuleEnum.TFA.getPathRule());
      put(DTGenFolderIdEnum.TFM.getId(), DTGenFolderPathRuleEnum.TFM.getPathRule());
      put(DTGenFolderIdEnum.MCUBOOT.getId(), DTGenFolderPathRuleEnum.MCUBOOT.getPathRule());
      put(DTGenFolderIdEnum.OPTEE.getId(), DTGenFolderPathRuleEnum.OPTEE.getPathRule());
    }
  }
  
}
