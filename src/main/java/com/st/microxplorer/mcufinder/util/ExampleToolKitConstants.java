package com.st.microxplorer.mcufinder.util;

/**
 * Result codes rise with severity from OK to NOTFOUND; the strings are field values as they appear
 * in the example XML.
 */
public interface ExampleToolKitConstants {
	
    //Indicates if the example is OK or not regarding whether the download and open succeed or not
	public static final int OK 			= 0;
	public static final int OPENONLY 	= 1;
	public static final int WARNING 	= 5;
	public static final int ERROR 		= 10;
	public static final int FAIL 		= 15;
	public static final int NOTFOUND 	= 20;
	
	//Field values in xml
	public static final String EWARM 			= "EWARM";
	public static final String MDK_ARM 			= "MDK-ARM";
	public static final String SW4STM32 		= "SW4STM32";
	public static final String CUBEIDE 			= "STM32CubeIDE";
	public static final String CUBEMX 			= "STM32CubeMX";
	public static final String DOESNOTBUILD 	= "NRND";
	/**
	 * Value of the multi-project field that marks a multi-project example.
	 */
	public static final String MultiProject 	= "Yes";//MultiProject = "Yes" / No
	
}
