package com.st.microxplorer.mcu.lpbam;

import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.IP;

/**
 * define the methods to check if a context can run a referenced Ip
 */
public class ContextAllowedLPBAM extends ContextAllowed
{

public ContextAllowedLPBAM(IP ip) {
    super(ip);
}

/**
 * The LPBAM instance itself has no dependency to check before a switch.
 */
protected String checkDependencyBeforeSwitch()
  {
      if (mIP.getInstanceName().equals("LPBAM"))
	 return "";
      else
	 return super.checkDependencyBeforeSwitch();
  }
}
