/*
 * Declares the board-feature BSP driver and class categories as enums, each with a name-to-enum
 * conversion.
 */
package com.st.microxplorer.mcu;

public interface IBoardFeatureService
{

  enum BspDriverType
  {
    UNKNOW, COMMON, BUS, COMPONENT, CLASS, BOARD, BOARD_EXTENSION;

    /**
     * The match is exact and case-sensitive, and any unmatched or null string maps to UNKNOW
     * rather than failing.
     */
    public static BspDriverType getEnumFromString(String sVal)
    {
      for (BspDriverType eBPT : BspDriverType.values())
      {
        if (eBPT.name().equals(sVal))
        {
          return eBPT;
        }
      }

      return UNKNOW;
    }

    public static String getStringFromEnum(BspDriverType eVal)
    {
      return eVal.name();
    }
  }

  enum BspClassType
  {
    COMMON, SD, AUDIO, LCD, OSPI, UNKNOW;

    public static BspClassType getEnumFromString(String sVal)
    {
      for (BspClassType eBPT : BspClassType.values())
      {
        if (eBPT.name().equals(sVal))
        {
          return eBPT;
        }
      }

      return UNKNOW;
    }

    public static String getStringFromEnum(BspClassType eVal)
    {
      return eVal.name();
    }
  }

}
