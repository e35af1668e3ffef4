/*
 * Chooses which default process map to build from a configuration name and returns a new map on
 * each call. Null, empty or "" gives the CA7CM4 map, and "CA7" gives the CA7 map. "CA35CM33" gives
 * one of two maps, chosen with a static flag. Any other name throws DTException.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.devicetreegenerator.genprocess.GenerationProcess;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.Map;

public enum GenProcessDefaultDTConfigsEnum
{
	CA7CM4( "" ),
  CA7("CA7"),
  CA35CM33("CA35CM33");

  private final String processConfigName;

  /**
   * Shared by all callers: set when the CM33 map is returned and cleared when the CA35 map is
   * returned. With TrustZone enabled and the DT generation folder equal to the Cortex-M folder,
   * successive "CA35CM33" calls alternate CM33, CA35, CM33.
   */
  private static      boolean    isCM33Generated               = false;

  private GenProcessDefaultDTConfigsEnum( String pProcessConfigName )
  {
    processConfigName = pProcessConfigName;
  }

  
  
	public final static Map<String, GenerationProcess> getGenProcessDefaultDTConfig( String pProcessConfigName ) throws DTException
	{
	  if( ( ( pProcessConfigName == null ) || pProcessConfigName.isEmpty() )
		  || GenProcessDefaultDTConfigsEnum.CA7CM4.processConfigName.contentEquals( pProcessConfigName ) )
		{
		  return new GenProcessDefaultDTConfigsCA7CM4.DefaultProcessesConfigCA7CM4();
    }
	  
	  else if( GenProcessDefaultDTConfigsEnum.CA7.processConfigName.equals( pProcessConfigName ) )
		{
		  return new GenProcessDefaultDTConfigsCA7.DefaultProcessesConfigCA7();
	  }
	  
    else if( !GenProcessDefaultDTConfigsEnum.isCM33Generated && GenProcessDefaultDTConfigsEnum.CA35CM33.processConfigName.equals( pProcessConfigName ) &&
             MxSystem.getMxMcu().getTrustZoneEnable() && CodeGenerator.getDtGenerator().getDtGenDir().equals( CodeGenerator.getProjectSettings().getDtGenDirCortexM() ) )
    {
      isCM33Generated = true;
      return new GenProcessDefaultDTConfigsCA35CM33.DefaultProcessesConfigCM33();
    }

    else if( GenProcessDefaultDTConfigsEnum.CA35CM33.processConfigName.equals( pProcessConfigName ) )
    {
      isCM33Generated = false;
      return new GenProcessDefaultDTConfigsCA35CM33.DefaultProcessesConfigCA35();
    }

	  else
		{
		  throw new DTException( "unknown gen process default DT config - processConfigName= " + pProcessConfigName );
    }
	}

}
