/*
 * Maps each constant to a fixed string: boot stage and core names, core descriptions, generation
 * types, two group short names, and semaphore suffixes that begin with an underscore. Callers read
 * the string through key().
 */
package com.st.microxplorer.mcu;

public enum ContextKeyEnum {

  // Context of parent core
  NameBootROM     ("BootROM"),
  NameBootLoader  ("BootLoader"),
  NameA7S         ("CortexA7S"),
  NameA7NS        ("CortexA7NS"), 
  NameM4          ("CortexM4"),
  
  CoreA7          ("ARM Cortex-A7"),
  CoreM4          ("ARM Cortex-M4"),
  
  // Named context of generate file per parent
  GenTypeBOOTROM   ("BOOTROM"),
  GenTypeBOOTLOADER("BOOTLOADER"),
  GenTypeSP_MIN    ("SP_MIN"),
  GenTypeLINUX     ("LINUX"),
  GenTypeCUBE      ("CUBE"),
  GenTypeUBOOT     ("U-BOOT"),
  GenTypeTFA       ("TF-A"),
  GenTypeTFA_BL31  ("TF-A_BL31"),
  GenTypeMCUBOOT   ("MCUBOOT"),
  GenTypeOPTEE     ("OP-TEE"),
  
  GroupShortNameBT ("BT"),
  GroupShortNameRT ("RT"),

  SemaphoreSuffixBOOTROM    ("_BOOTROM"),
  SemaphoreSuffixBOOTLOADER ("_BOOTLOADER"),
  SemaphoreSuffixSECUREOS   ("_SECURE_OS"),
  SemaphoreSuffixLINUX      ("_LINUX"),
  SemaphoreSuffixCUBE       ("_CUBE");
  

  private final String key;
  
  ContextKeyEnum(String pKey){
    this.key = pKey;
  }

  /**
   * Returns the string given to the constructor. For example, GenTypeUBOOT gives "U-BOOT", which
   * differs from the constant's name, so name() cannot stand in for it.
   */
  public String key() {
    return this.key;
  }

}
