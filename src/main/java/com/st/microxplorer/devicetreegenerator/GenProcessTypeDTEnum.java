/*
 * Lists the three generation process types, each with a string value, and builds process objects
 * by type. createNewProcess maps DUMMY to a plain GenerationProcess, DTSBIND to GenProcessDtsBind
 * and DDRCONFIGGEN to GenProcessDdrConfigGen, passing on the name and configuration elements.
 * getGenProcessType turns a value string back into its constant.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.devicetreegenerator.db.ConfigElmtType.ConfigElmtDefinition;
import com.st.microxplorer.devicetreegenerator.genprocess.GenerationProcess;
import com.st.microxplorer.devicetreegenerator.genprocess.IGenProcessType;
import com.st.microxplorer.dtexceptions.DTException;

public enum GenProcessTypeDTEnum implements IGenProcessType
{
  DUMMY              ( "dummy"),
  DTSBIND              ( "dtsBind"), 
  DDRCONFIGGEN         ( "ddrConfigGen");
  
  private final String value;
  
  private GenProcessTypeDTEnum( String pValue )
  {
    value = pValue;
  }

  
  

  @Override
  public String getValue()
  {
    return value;
  }
  
  public static final GenerationProcess createNewProcess( GenProcessTypeDTEnum pProcessType, 
		                                                      String pProcessName,
		                                                      ConfigElmtDefinition... pConfigElmtsDefinitionsTab ) throws DTException
  { 
    // A null pProcessType makes the switch throw NullPointerException before any case is tried.
    // The default branch throws DTException for a constant that has no case.
    switch( pProcessType )
    { 
      case DUMMY :
        return new GenerationProcess( DUMMY, pProcessName, pConfigElmtsDefinitionsTab );
      case DTSBIND :
        return new GenProcessDtsBind( pProcessName, pConfigElmtsDefinitionsTab );
      case DDRCONFIGGEN :
        return new GenProcessDdrConfigGen( pProcessName, pConfigElmtsDefinitionsTab );
      default :
        throw new DTException( "unexpected processType - pProcessType= " + pProcessType );
    }      
  }
  
  


  /**
   * Matches the value strings exactly and case-sensitively: "dtsBind" gives DTSBIND, while
   * "DtsBind", "" or null throws DTException.
   */
  public final static GenProcessTypeDTEnum getGenProcessType( String pTypeValue ) throws DTException
  {
    if( pTypeValue != null )
    {
      if( pTypeValue.equals( DUMMY.value ) )
      {
        return DUMMY; 
      }
      
      else if( pTypeValue.equals( DTSBIND.value ) )
      {
        return DTSBIND; 
      }
      
      else if( pTypeValue.equals( DDRCONFIGGEN.value ) )
      {
        return DDRCONFIGGEN;
      }
      
      else
      {
        throw new DTException( "Unknown Gen process type value - pTypeValue= " + pTypeValue );
      }
    }
    
    else
    {
      throw new DTException( "Null Gen process type value" );
    }
  }
}
