/*
 * Holds a peripheral's name with its maximum count and a requested count, is serializable, and
 * sorts by name. Static helpers look up a name in a list, collect names, and compare two lists
 * name by name.
 */
package com.st.microxplorer.mcufinder.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * PeriphInfo
 * 
 * Class to handle periph informations extracted from DataBase
 *
 */

public class PeriphInfo implements Comparable, Serializable
{
  private static final long serialVersionUID=1;  

  private String name = "";
  private int maxOccur = 0;
  /**
   * Zero means not requested; isRequested() tests only for non-zero.
   */
  private int requestedOccur = 0;
  
  public PeriphInfo(String name, int maxOccur)
  {
    setName(name);
    setMaxOccur(maxOccur);  
    setRequestedOccur(0);
  }

// Constructor for filter
  public PeriphInfo(String name, int maxOccur, int requOccur)
  {
    setName(name);
    setMaxOccur(maxOccur);  
    setRequestedOccur(requOccur);
  }
  
  
  
  
  
  /**
   * Copy constructor: sets the three fields directly, without going through the setters.
   */
  public PeriphInfo(PeriphInfo p)
  {
    this.name = p.name;
    this.maxOccur = p.maxOccur;
    this.requestedOccur = p.requestedOccur;
  
  }
  
  public String getName()
  {
    return name;
  }


  public void setName(String name)
  {
    this.name = name;
  }


  public int getMaxOccur()
  {
    return maxOccur;
  }


  public void setMaxOccur(int maxOccur)
  {
    this.maxOccur = maxOccur;
  }


  public int getRequestedOccur()
  {
    return requestedOccur;
  }


  public void setRequestedOccur(int requestedOccur)
  {
    this.requestedOccur = requestedOccur;
  }

  public boolean isRequested()
  {
    return (requestedOccur != 0);
  }

  public static boolean containsPeriphName(List<PeriphInfo> periphList, String name)
  {
    // A null or empty list, or a null or empty name, gives false.
    if ((periphList !=null) && (!periphList.isEmpty()))
    {
      if ( (name != null) && (!name.isEmpty()) )
      {
        for (PeriphInfo periph : periphList)
        {
          // Case-insensitive: "usart" matches "USART".
          if (periph.getName().toLowerCase().equals(name.toLowerCase())) {return true;}
        }
      }
    }
   
    return false;
  }
  
  public String toString()
  {
    return name;
  }
  
  public static List<String> toStringList(List<PeriphInfo> periphList)
  {
    List<String> list = new ArrayList<String>();
    
    if (periphList != null)
    {
      for (PeriphInfo periph : periphList)
      {
        list.add(periph.getName());
      }
    }
    
    return list;
  }

  @Override
  public int compareTo(Object o)
  {
    try
    {
      // Compares with o.toString(), so o can be a PeriphInfo or a String; "ADC" against "SPI" is
      // negative. Any exception, such as a null argument, gives -1.
      return name.compareTo(o.toString());
    }
    catch(Exception e)
    {
      return -1;
    }
  }

  
  public static boolean compareNames(List<PeriphInfo> list1, List<PeriphInfo> list2)
  {
    // Two null lists count as equal; exactly one null does not.
    if ((list1 == null) && (list2 == null))
    {
      return true;
    }
    if ((list1 == null) || (list2 == null))
    {
      return false;
    }
    if (list1.size() != list2.size())
    {
      return false;
    }
    
    int i=0;
    // Order- and case-sensitive: [ADC, SPI] and [SPI, ADC] differ at index 0 and give false.
    for (PeriphInfo periphInfo : list2)
    {
      if (!periphInfo.getName().equals( list1.get(i).getName() ) )
      {
        return false;
      }
      i++;
    }
    
    return true;
  }

  
}
