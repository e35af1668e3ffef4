package com.st.microxplorer.mcufinder.util;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Image;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static holder for application-wide info: the icon, the version read from pom.properties and a
 * cache of STM32CubeMX to STM32CubeIDE version conversions.
 */
public class AppliInfo 
{
	static final Logger log = LogManager.getLogger(AppliInfo.class.getName());

	private static Image applicationIcon = null;  
		
	public static void setApplicationIcon(Image appliImage) 
	{
		applicationIcon = appliImage;
	}

	/**
	 * Get given Image Icon for this application
	 */
	public static Image getApplicationIcon() 
	{
		return applicationIcon;
	}
	
	/**
	 * Tries three sources in order: the packaged jar resource, then the build output in the
	 * working directory, then the same file under ../microxplorer/mcu/ when run from a "tests"
	 * directory. Any failure, including a missing resource or a missing "version" key, falls
	 * through to the next source, and the last fallback is "0.0.0-A0".
	 */
	public static String getVersion()
	{
		String versionNumber = "";
		try (InputStream inputStream = AppliInfo.class.getClassLoader()
								      .getResourceAsStream("META-INF/maven/com.st.microxplorer/mcu/pom.properties"))
		{
			final Properties props = new Properties();
			
			props.load(inputStream);
			versionNumber = props.getProperty("version");
			// Strips only the last "-RC" suffix, e.g. "6.1.0-RC3" becomes "6.1.0"; other
			// qualifiers stay and are removed by getReleaseVersion().
			int rc_pos = versionNumber.lastIndexOf("-RC");
			if (rc_pos != -1)
				versionNumber = versionNumber.substring(0, rc_pos);
			
		} catch (final Exception e) {
			try (InputStream inputStream1 = new FileInputStream("target/maven-archiver/pom.properties"))
			{
				Properties props = new Properties();
				
				props.load(inputStream1);
				versionNumber = props.getProperty("version");
				int rc_pos = versionNumber.lastIndexOf("-RC");
				if (rc_pos != -1)
					versionNumber = versionNumber.substring(0, rc_pos);
				
			} catch (final Exception e1)
			{
				// When running from a "tests" directory, look for the properties file of the mcu project
				String changeDir = "";
				String userDir = System.getProperty("user.dir");
				if (userDir.endsWith("tests"))
					changeDir = "../microxplorer/mcu/";
				
				try (InputStream inputStream2 = new FileInputStream(changeDir + "target/maven-archiver/pom.properties"))
				{
					final Properties props = new Properties();
						
					props.load(inputStream2);
					versionNumber = props.getProperty("version");
					int rc_pos = versionNumber.lastIndexOf("-RC");
					if (rc_pos != -1)
						versionNumber = versionNumber.substring(0, rc_pos);
					
				} catch (final Exception e2)
				{
					versionNumber = "0.0.0-A0";
				}
			}
		}

		return versionNumber;
	}

	/**
	 * Returns only the release version number (full version number is X.Y.Z-RCn, returns only X.Y.Z)
	 *
	 * @return the release version number
	 */
	public static String getReleaseVersion() {
		// Cuts at the first "-", so the fallback "0.0.0-A0" gives "0.0.0" and "1.2.3-RC1" gives
		// "1.2.3".
		String sVersion = getVersion();

		// Remove the RC number part
		int iIndex = sVersion.indexOf("-");
		if (iIndex != -1) {
			sVersion = sVersion.substring(0, iIndex);
		}

		return sVersion;
	}

    public static boolean isAlphaOrBetaReleaseVersion()
	{
		// A minor or patch number of 99, e.g. "6.99.0", marks an alpha or beta build; the version
		// needs three numbers for ".99." to match in the middle.
		return getReleaseVersion().contains(".99.");
	}

	
	//----------------------------
	// Management of Cube IDE version 
	//----------------------------
	
	// Map associating Cube MX version with the corresponding STM32CubeIDE version (empty at start up).
	private static final Map<String, String> versionMxToIde = new HashMap<>();
	
	/**
	 * Get the STM32CubeIDE version corresponding to the STM32CubeMX version in input.
	 * @param mxVersion is the STM32CubeMX version string.
	 * @return the STM32CubeIDE corresponding version string (empty string if not found).
	 */
	public static String convertCubeMxToCubeIdeVersion(String mxVersion)
	{
		// If mxVersion=="NA", function will return immediately mxVersion="NA"
		if (mxVersion.equals("NA"))
			return mxVersion;
		
		// Retrieve the STM32 Cube IDE version already saved in map
		String ideVersion = versionMxToIde.get(mxVersion);
		
		// If the version has not been retrieved already, Updater is called to request it.
		if (ideVersion == null)
		{
			// Only successful conversions are cached, so a busy or failing Updater is asked again
			// on the next call. A missing Updater plugin gives no reply, so "" is returned.
			PluginView clPlugin = PluginManage.getPlugin("Updater");
	    	Object obj = (clPlugin != null) ? clPlugin.getSpecificTask(43, mxVersion) : null;
	    	// The reply is expected as a list whose first element is an Integer status and, for
	    	// status 10, whose second element is the IDE version string.
	    	if (obj != null && obj instanceof List<?> result) 
	    	{
	    		if (result.size() >= 1)
	    		{
	    			obj = result.get(0);
	    			if (obj != null && obj instanceof Integer)
	        		{
	        			int status = (Integer)obj;
	    				switch(status)
			        	{
			        		case 0:
			        			log.error("Unknown STM32CubeMX version: " + mxVersion);
			        			break;
			        		case 2:
			        			log.error("Updater is busy - Cannot convert version now");
			        			break;
			        		case 9:
			        			log.error("Invalid parameter received by Updater: " + mxVersion);
			        			break;
			        		case 10:
			        			// Get the STM32CubeIDE version get in the response from specific task
			        			if (result.size() >= 2)
			        			{
				        			obj = result.get(1);
				        			if (obj != null && obj instanceof String)
				            		{
				            			ideVersion = (String)obj;
				            		}
				        			else log.error("Unexpected object type returned by Updater");
			        			}
			        			else log.error("Unexpected list size returned by Updater");
		        			// Statuses other than 0, 2, 9 and 10 are not logged and leave
		        			// ideVersion null, so "" is returned.
		        			default:
		        		}
	        		}
	        		else log.error("Unexpected object type returned by Updater");
	    		}
	    		else log.error("Empty list returned by Updater");
	    	}
	    	else log.error("Unexpected object type returned by Updater");
	    	
	    	// If the STM32CubeIDE version has been retrieved properly, it is saved in the map, else ideVersion is set as empty string.
	    	if (ideVersion != null)
	    		versionMxToIde.put(mxVersion, ideVersion);
	    	else
	    		ideVersion = "";
	    	
		}
		
		return ideVersion;
	}
	
}
