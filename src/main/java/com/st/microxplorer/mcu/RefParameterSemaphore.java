package com.st.microxplorer.mcu;

import com.st.microxplorer.util.IMXSemaphore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Semaphore linked to a RefParameter: its value is 1 when the parameter of the owning IP
 * is in use and has the value to match, 0 otherwise.
 */
public class RefParameterSemaphore implements IMXSemaphore
{

  static final Logger       log              = LogManager.getLogger(RefParameterSemaphore.class
                                                 .getName());
  
  /*******************************************************************
   * The name of the parameter to which the semaphore should belong
   * and the value it should match
   *******************************************************************/
  private String            name;
  private RefParameter      refParameter;
  private IP                ip;
  private String            valueToMatch;

  
  public RefParameterSemaphore(Mcu mcu, IP curIp, String curName, RefParameter curRefParameter,
                            String curValueToMatch)
  {
    // The stored name has the IP name replaced by its instance name, so each IP instance gets its
    // own semaphore name.
    name = IP.replaceInstance(curName, curIp.getName(), curIp.getInstanceName());
    ip = curIp;
    refParameter = curRefParameter;
    valueToMatch = curValueToMatch;
  }

  @Override
  public String getName()
  {
    return name;
  }
  
  public String getRefParameterName()
  {
    return name;
  }
  
  public void setRefParameter(RefParameter refParam)
  {
    refParameter = refParam;
  }

  @Override
  public double getValue()
  {
    // The value is 1.0 only when the parameter is in use and its current value on the owning IP
    // equals valueToMatch; a null parameter or value gives 0.0.
    if (refParameter != null && refParameter.isInUse(refParameter.getId()))
    {
      String val = ip.getParameterValue(refParameter, refParameter.getId());
      if (val != null && val.equals(valueToMatch))
        return 1.0;
    }
    return 0.0;
  }
  
  public String getValueToMatch()
  {
    return valueToMatch;
  }

  public void setName(String name) {
    this.name = name;
    
  }

}
