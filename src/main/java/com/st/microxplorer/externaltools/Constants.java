/*
 * Shared string values for the tools area. Classes such as STToolsElement implement this interface
 * so they can use the names unqualified. It holds image keys and tooltips for the anchor icons,
 * relative tool paths, display titles of tools and groups, web addresses, and short keys that pair
 * with those addresses.
 */
package com.st.microxplorer.externaltools;

import com.st.microxplorer.maingui.MicroXplorer;

public interface Constants {
	
	/*************************************************/
	/* In Anchor constants		 					 */
	/*************************************************/
	
	/** Image for information*/ 
	public final static String IMG_INFO 					= "Info";
	/** Image for downloading */
	public final static String IMG_DOWNLOAD					= "Download";
	/** Image for executing */
	public final static String IMG_EXE						= "Execute";
	
	/** Tooltip for information */
	public final static String TOOLTIP_IMG_INFO 					= "Click for information";
	/** Tooltip for downloading */
	public final static String TOOLTIP_IMG_DOWNLOAD					= "Click to download";
	/** Tooltip for executing */
	public final static String TOOLTIP_IMG_EXE						= "Click to execute";

	/**
	 * These three paths are relative, use forward slashes, and contain no installation directory
	 * of their own.
	 */
	public final static String TOOLS_PACKCREATOR_EXE_PATH 	= "utilities/STM32PackCreator/STM32PackCreator.exe";
	public final static String TOOLS_PACKCREATOR_JAR_PATH   = "utilities/STM32PackCreator/STM32PackCreator.jar";
	public final static String TOOLS_PACKCREATOR_README_PATH= "utilities/STM32PackCreator/Readme.txt";
	public final static String TOOLS_ST_HOMEPAGE_DEFAULT 	= "https://www.vendor.example";
	/**
	 * Unlike every other field here, this is not a compile-time constant. It is computed by a
	 * static call when the interface is initialized, which happens on first access to this field,
	 * not on use of the inlined string constants. A failure in that call surfaces as an
	 * ExceptionInInitializerError.
	 */
	public final static String APPLICATION_PATH 			= MicroXplorer.getApplicationInstallationPath();
	
	/** Tools names titles */
	public final static String STM32_TOOLS                   	= "<html>STM32 Tools</html>";
	/**
	 * These titles are also case labels in STToolsElement.updateUI. That works only because they
	 * are compile-time String constants, so changing a value changes which tool name matches which
	 * branch there.
	 */
	public final static String STM32_CUBE_IDE               		= "STM32CubeIDE";
	public final static String STM32_CUBE_PROGRAMMER             = "STM32CubeProgrammer";
	public final static String STM32_CUBE_MONITOR                = "STM32CubeMonitor";
	public final static String STM32_CUBE_MONITOR_RF             = "STM32CubeMonitor-RF";
	public final static String STM32_CUBE_MONITOR_UCPD           = "STM32CubeMonitor-UCPD";
	public final static String STM32_CUBE_MONITOR_POWER          = "STM32CubeMonitor-Power";
	public final static String STM32_PACK_CREATOR                = "STM32PackCreator";
	public final static String STM32_CUBE_CLT                    = "STM32CubeCLT";
	
	/**
	 * Like the earlier group title, this is wrapped in html tags, which Swing labels render as
	 * HTML. The individual tool titles are plain text.
	 */
	public final static String STMICROELECTRONICS_APPLICATION_TOOLS = "<html>Example Vendor Application Tools</html>";
	public final static String E_DESIGN_SUITE                   = "eDesignSuite";
	public final static String ALGO_BUILDER                     = "AlgoBuilder";
	public final static String ST_MC_SUITE                      = "ST-MC-Suite";
	
	/**
	 * Web addresses; each pairs with a key further down through its name prefix, for example
	 * FACEBOOK_URL with FACEBOOK.
	 */
	public final static String LONGEVITYCOMMITMENT_URL    	= "https://www.vendor.example/support/resources/product-longevity.html";
	
	public final static String FACEBOOK_URL    	            = "https://www.facebook.com/example-vendor";
	public final static String YOUTUBE_URL    	            = "https://www.youtube.com/playlist?list=EXAMPLE_PLAYLIST_ID";
	public final static String TWITTER_URL                  = "https://twitter.com/example_vendor";
	public final static String GITHUB_URL                   = "https://github.com/example-vendor";
	public final static String WIKI_URL                     = "https://wiki.vendor.example/stm32mcu/wiki/Category:STM32CubeMX";
	public final static String FORUM_URL                    = "https://community.vendor.example/s";
	public final static String STMICRO_URL                  = "https://www.vendor.example";
	
	/**
	 * Short keys, one per address constant above. Nothing in the interface links a key to its
	 * address except the shared name prefix.
	 */
	public final static String LONGEVITYCOMMITMENT    	= "LongevityCommitment";
	public final static String FACEBOOK    	              = "Facebook";
	public final static String YOUTUBE    	              = "YouTube";
	public final static String TWITTER                    = "Twitter";
	public final static String GITHUB                     = "Github";
	public final static String WIKI                       = "Wiki";
	public final static String FORUM                      = "Forum";
	public final static String STMICRO                    = "STMicro";

		
}
