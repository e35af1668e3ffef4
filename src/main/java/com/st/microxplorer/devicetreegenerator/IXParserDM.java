/*
 * Declares a readiness check and a lookup of one device parameter by a list of path segments.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtexceptions.DTException;

import java.util.List;

public interface IXParserDM
{
  public boolean isDevicesDmReady();

  public Object getDeviceParameter( List<String> pParameterPath ) throws DTException;
}
