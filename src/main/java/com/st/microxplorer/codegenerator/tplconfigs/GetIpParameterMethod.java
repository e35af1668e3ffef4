/*
 * Template method that takes an IP name and a parameter name and returns that parameter's value
 * for the configured MCU. A missing or non-string argument, an unknown IP or an unknown parameter
 * yields null, which the template sees as an undefined value.
 */
package com.st.microxplorer.codegenerator.tplconfigs;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.ThirdPartySw;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * Freemarker method used to get an IP's parameter value
 *
 */
public class GetIpParameterMethod implements TemplateMethodModelEx {

  private final Mcu mcu;

  public GetIpParameterMethod(final Mcu mcu) {
    this.mcu = mcu;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public Object exec(List arguments) throws TemplateModelException {
    // Any arguments beyond the first two are ignored.
    if(arguments.size()<2)
      return null;
    Object ipNameArg = arguments.get(0);
    Object paramNameArg = arguments.get(1);
    if((ipNameArg instanceof SimpleScalar)
        && (paramNameArg instanceof SimpleScalar)){
      String ipName = ((SimpleScalar) ipNameArg).getAsString();
      IP ip = getIpByName(ipName);
      if(ip!=null){
        String paramName = ((SimpleScalar) paramNameArg).getAsString();
        RefParameter refParam = ip.getParameter(paramName);
        if(refParam!=null) {
          return ip.getParameterValue(refParam);
        }
      }
    }
    return null;
  }
  

  /**
   * Looks up an MCU IP first; if there is none, it returns the first third-party package whose
   * pack name contains the name as a substring, and otherwise null.
   */
  private IP getIpByName(final String name){
    IP ip = this.mcu.getIP(name);
    if(ip==null) {
      for(ThirdPartySw tp:this.mcu.getThirdParties()) {
        if(tp.getPackName().contains(name)) {
          return tp;
        }
      }
    }
    return ip;
  }
}
