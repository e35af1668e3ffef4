/*
 * Declares a parser that takes an IXParserDM data model and resolves condition strings to booleans
 * and text with variables to strings, some calls with a Device; each method may throw DTException.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mpu.Device;

public interface IXParser
{
  public void setDataModel( IXParserDM pXparserDM ) throws DTException;



  public boolean resolveConditionNoDM( String pCondition ) throws DTException;

  public boolean fastResolveCondition( String pCondition,
                                       Device pDevice ) throws DTException;

  public String fastResolveVariables( String pText,
                                      Device pDevice ) throws DTException;

}
