package com.st.microxplorer.mcufinder.util;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Locates the STM32CubeMX installation and detects the host OS from the "os.name" property, read
 * once at class load.
 */
public class CrossPlatformAppliInfo
{
	static final Logger log = LogManager.getLogger(CrossPlatformAppliInfo.class.getName());

	public static final String fileSeparator = File.separator;
	
	private static String OS = System.getProperty("os.name").toLowerCase();
	private static String cubeMxInstallPath = null;

	/**
	 * force is unboxed, so a null Boolean throws NullPointerException once no path is cached.
	 */
	public static String getCubeMxInstallExe(Boolean force)
	{
		if (cubeMxInstallPath == null || force)
		{
			String path = getCubeMxInstallPath(force);
			if (path == null)
				return null;
			else
				return mxExePath(path);
		}
		else
			return mxExePath(cubeMxInstallPath);
	}

	/**
	 * Checks the Windows executable name first, then the name without extension; root must end
	 * with a separator.
	 */
	private static String mxExePath(String root)
	{
		String path = root + "STM32CubeMX.exe";
		if (new File(path).exists())
			return path;
		path = root + "STM32CubeMX";
		if (new File(path).exists())
			return path;
		return null;
	}

	private static String[] mxPaths = {
		"HOME/STM32CubeMX/",
		"/usr/local/STMicroelectronics/STM32Cube/STM32CubeMX/",
		"/usr/share/applications/STMicroelectronics/STM32Cube/STM32CubeMX/",
		"/Applications/STMicroelectronics/STM32CubeMX.app/Contents/Resources/",
		"HOME/STM32CubeMX.app/Contents/Resources/",
	};

	/**
	 * Retrieves the STM32CubeMX installation directory. If it had been retrieved previously,
	 * this result is reused as long as the boolean is false.
	 * 
	 * @param force If set, it will retrieve the STM32CubeMX installation directory.
	 * @return The STM32CubeMX installation directory, or null if the retrieval fails.
	 */
	public static String getCubeMxInstallPath(Boolean force)
	{
		// If it had been retrieved previously, use this result (except if boolean is set)
		if (cubeMxInstallPath == null || force)
		{
			// If a call must be made, first request the updater to retrieve the folder.
			try 
			{
		    	PluginView clPlugin = PluginManage.getPlugin("Updater");
		    	if (clPlugin != null) 
		    	{
		    		// When the Updater plugin exists, its answer is final even when null or empty,
		    		// and the file-system search below is skipped. A separator is appended only to
		    		// a non-empty path. A non-String result throws ClassCastException and falls
		    		// back to the search.
		    		cubeMxInstallPath = (String) clPlugin.getSpecificTask(17, 0);
		    		if(cubeMxInstallPath == null || cubeMxInstallPath.isEmpty()) {    			
		    			
		    		}
		    		else
		    			cubeMxInstallPath += fileSeparator;
		    		return cubeMxInstallPath; 		
		    	}
		    }catch(Exception e) {
		    	//Updater need to be used but not work, perform the legacy method
		    }
							
			try 
			{
				if (!isWindows()) 
				{
					String home = System.getProperty("user.home");
					for (String dir : mxPaths) 
					{
						// "HOME" in the list is a placeholder replaced by user.home, e.g.
						// "HOME/STM32CubeMX/" becomes "/home/u/STM32CubeMX/".
						dir = dir.replaceFirst("HOME", home);
						if (new File(dir + "STM32CubeMX").exists()) 
						{
							// Save the STM32CubeMX installation directory
							cubeMxInstallPath = dir;
							
							// The file has been found and is called STM32CubeMX, return the directory in which it is contained
							return dir;
						}
					}
					// The executable has not been found
					return null;
				} 
				else 
				{
					// On Windows without the Updater no path search is done.
					return null;
				}
				
			}
			catch (Exception e) 
			{
				return null;
			}	
		}
		else {
			// Return the STM32CubeMX saved installation path
			return cubeMxInstallPath;
		}
	}
	
	/**
	 * Retrieves the STM32CubeMX family directory concatenated with "db" and "mcu" separated by file separators.
	 * If it must be retrieved, the call to getCubeMxInstallPath() is made.
	 *  
	 * @param force If set, it will retrieve the STM32CubeMX installation directory.
	 * @return The STM32CubeMX family directory, or null if the retrieval fails.
	 */
	public static String getCubeMxFamiliesPath(Boolean force)
	{
		if (cubeMxInstallPath == null || force)
		{			
			// Retrieve absolute path containing the families xml files first.
			String cubeMxPath = getCubeMxInstallPath(force);
			if (cubeMxPath != null) 
			{
				// e.g. "/opt/mx/" gives "/opt/mx/db/mcu/"; relies on the install path ending with
				// a separator.
				return cubeMxPath + "db" + fileSeparator + "mcu" + fileSeparator;
			}
			else
			{
				// getCubeMxInstallPath() did not retrieve the installation path.
				return null;
			}
		}
		else
		{
			return cubeMxInstallPath + "db" + fileSeparator + "mcu" + fileSeparator;
		}
	}
	
	public static boolean isWindows() 
	{
 		return (OS.indexOf("win") >= 0);
 	}
 	
 	public static boolean isMac() 
 	{
 		return (OS.indexOf("mac") >= 0);
 	}
 	
 	public static boolean isUnix() 
 	{
 		// "aix" needs an index above 0, so an OS name starting with "aix" is not matched.
 		return (OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0 || OS.indexOf("aix") > 0);
 	}
 	
 	public static boolean isSolaris() 
 	{
 		return (OS.indexOf("sunos") >= 0);
 	}
 	
 	public static String getMcuFinderDbPath()
	{
		try 
		{
			return System.getProperty("user.home")+fileSeparator+".stmcufinder"+fileSeparator+"plugins"+fileSeparator+"mcufinder";
		}
		catch (Exception ex) 
		{
			log.fatal("Exception caught", ex );
			return null;
		}
	}
 	
 	public static String getMcuFinderConfigPath() 
 	{
 		String configPath = null;
 		try 
 		{
 			String dbPath = getMcuFinderDbPath();
 			if (dbPath != null)
 			{
 				configPath = dbPath+fileSeparator+"mcu";
 			}
 		}
 		catch (Exception ex) 
 		{
 			log.fatal("Exception caught", ex );
			log.error("", ex);
 		}
 		return configPath;
 	}
		
}
