/*
 * Wraps the plugin named "Updater" in static helpers that download files, database archives,
 * images, PDF documents and JSON web-service results, and keeps a shared connectivity state in the
 * static proxyStatus. Many download paths first call a checkProxyStatus variant, which resets
 * proxyStatus and may prompt the user or run a plugin task. They then build a five-element
 * argument list (progress flag, unzip flag, overwrite mode, target directory, list of [url, target
 * name] pairs), pass it to the plugin's task 12 and read an Integer status from element 0 of the
 * reply. downloadDbFiles chains several DB downloads and then reloads the DB managers. The
 * remaining helpers read text files, test file locks, delete profile folders and open a browser.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.crossselector.core.WebServiceHttpErrorException;
import com.st.microxplorer.mcufinder.crossselector.core.WebServiceServerUnreachableException;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.DbFile;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.DbMcusAds;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.crossselector.CrossReferenceDbSqlite;
import com.st.microxplorer.mcufinder.util.CrossPlatformAppliInfo;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * WebUtils
 * MCU Finder web utilities from plugin 
 *
 */

public class WebUtils implements PluginViewConstants {

	static final Logger log = LogManager.getLogger(WebUtils.class);

	/**
	 * Texts for the error dialogs raised by downloadDbFiles and for the connection prompt built in
	 * promptUserAboutProxyError.
	 */
	private static final String sError_DataRefresh = "Error during Data Refresh";
	private static final String sMessage_DownloadFailed = "Download has failed, some data may be not updated. Please retry later";
	private static final String sError_NetworkConnection = "A network connection is required to proceed";
	private static final String sPrompt_ProxySettings = "Do you want to set your connection parameters now?";
	private static final String sPrompt_ProxyTitle = "Proxy Error";
	
	/**
	 * Log texts for the ways a plugin task call can go wrong: plugin not ready, plugin busy, an
	 * Integer code other than the handled ones, or a reply of an unhandled type.
	 */
	private static final String ERROR_UPDATER_NOT_INITIALIZED = "Updater is not initialized yet";
	private static final String ERROR_UPDATER_BUSY = "Updater is busy";
	private static final String ERROR_UPDATER_UNEXPECTED_VALUE = "Unexpected return value sent by Updater: ";
	private static final String ERROR_UPDATER_UNEXPECTED_TYPE =  "Unexpected object type sent by Updater: ";	 
	
	/*
	 * Global Ints
	 */
	public static final int PROXY_NOT_CHECKED=0;
	/**
	 * PROXY_VALID to PROXY_NOT_VALID_NO_MORE_CHECK are the states that checkProxyStatus stores in
	 * proxyStatus. PROXY_VALID (1) and PROXY_NOT_VALID (2) also equal the success and
	 * connection-failure codes that downloadUrlToDir returns. DOWNLOAD_ISSUE and DOWNLOAD_OK are
	 * returned only by downloadUrlsAndCheckProxy, which shares its int result with the proxy
	 * codes.
	 */
	public static final int PROXY_VALID=1;
	public static final int PROXY_NOT_VALID=2;
	public static final int PROXY_NOT_VALID_NO_MORE_CHECK=3;
	public static final int DOWNLOAD_ISSUE=4;
	public static final int DOWNLOAD_OK=5;
	
	/**
	 * Static state shared by all callers. checkProxyStatus rewrites it unless a non-forced check
	 * finds PROXY_NOT_VALID_NO_MORE_CHECK, and downloadDbFile rewrites it after a download that
	 * reports 0. Many methods here also assign a check result into it.
	 */
	private static int proxyStatus=PROXY_NOT_CHECKED;
	/**
	 * Cleared by downloadDbFiles when the Cube Finder DB download fails; only
	 * setCubeFinderDbDownloadSucess sets it back to true.
	 */
	private static boolean cubeFinderDbDownloadSucess = true;
	
	/*
	 * getProxyStatus
	 * @return int
	 */
	public static int getProxyStatus() {
		return proxyStatus;
	}
	/*
	 * setProxyStatus
	 * @param proxy Status int
	 */
	public static void setProxyStatus(int status) {
		// Storing any value other than PROXY_NOT_VALID_NO_MORE_CHECK lets the next non-forced
		// check reach the plugin again.
		proxyStatus=status;
	}
	/*
	 * downloadUrlsAndCheckProxy
	 * download from Urls list
	 * @param path
	 * @param updater Plugin
	 * @param file List
	 * @return int
	 */
	public static int downloadUrlsAndCheckProxy(String targetPathName, PluginView clPlugin, List<List<String>> clListFileList, Container parent) {
		// Forced check through the two-argument variant, so the user is never prompted here. On
		// failure the caller receives the proxy code (PROXY_NOT_VALID) instead of a download code
		// and must tell the two kinds apart.
		proxyStatus = WebUtils.checkProxyStatus(GuiUtils.getParentDialog(parent), true);
		if (proxyStatus != PROXY_VALID) {
			return proxyStatus;
		}
		List<Object> clReturnList = downloadUrls(targetPathName, clPlugin, clListFileList, parent);
		if (clReturnList == null || clReturnList.isEmpty()){
			return DOWNLOAD_ISSUE;
		}
		// Success only when element 0 of the plugin reply is the Integer 1. A null or empty reply,
		// or any other first element such as 0 or 2, gives DOWNLOAD_ISSUE.
		if (clReturnList.get(0) instanceof Integer && ((Integer) clReturnList.get(0)).intValue() == 1) {
			return DOWNLOAD_OK;
		}
		else
			return DOWNLOAD_ISSUE;
	}
	/*
	 * downloadUrls
	 * download from Urls list
	 * @param path
	 * @param updater Plugin
	 * @param file List
	 * @return List Object
	 */	
	public static List<Object> downloadUrls(String targetPathName, PluginView clPlugin, List<List<String>> clListFileList, Container parent) {
		// Argument list read by the plugin's task 12: progress bar on, unzip on, overwrite mode 1,
		// target directory, then the caller's [url, target name] pairs, passed unchanged.
		List<Object> clObjectList = new ArrayList<>();
		List<Object> clReturnList = new ArrayList<>();
		clObjectList.add(true);
		clObjectList.add(true);
		clObjectList.add(1);
		clObjectList.add(targetPathName);
		clObjectList.add(clListFileList);
		
		// No connection check is made here. Every failure path leaves clReturnList empty, so
		// callers must treat an empty list as a failed download.
		if (clPlugin.isInitialized()) {
			Object obj = clPlugin.getSpecificTask(12, clObjectList);
			if (obj instanceof List<?>) {
				clReturnList = (List<Object>) obj;
			} else if (obj instanceof Integer) {
				int ret = (Integer) obj;
				switch(ret) {
				case 21:
					log.error(ERROR_UPDATER_NOT_INITIALIZED);
					break;
				default:
					log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
				}				
			} else {
				log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
			}
		} else {
			log.error(ERROR_UPDATER_NOT_INITIALIZED);
		}
		return clReturnList;			
	}
	
	/**
	 * Download file into target path
	 * 
	 * @param parent	if not null, the dialog is targeted at the window containing this component in case of error message 
	 * @param sUrl		URL to download
	 * @param clPlugin	updater plugin
	 * @param progressBar progress bar to display progress
	 * @return 1 if downloaded, 2 on proxy issue, 0 otherwise
	 */
	public static int downloadUrl(Container parent, String sUrl, PluginView clPlugin, boolean progressBar) {		
		return downloadUrl(parent, sUrl, clPlugin, progressBar, 2); //default overwrite mode
	}
	
	/**
	 * Download file into target path
	 * 
	 * @param parent	if not null, the dialog is targeted at the window containing this component in case of error message 
	 * @param sUrl		URL to download
	 * @param clPlugin	updater plugin
	 * @param progressBar progress bar to display progress
	 * @param overwriteMode	Overwrite mode 
	 * @return 1 if downloaded, 2 on proxy issue, 0 otherwise
	 */
	public static int downloadUrl(Container parent, String sUrl, PluginView clPlugin, boolean progressBar, int overwriteMode) {
		// If the repository path cannot be obtained, targetPathName stays empty and the download
		// below still goes ahead with an empty target directory.
		String targetPathName="";		
		if (clPlugin.isInitialized()) {
			// Task 3 answers with the plugin's repository directory as a String, or with an
			// Integer code, of which 21 is logged as not initialized.
			Object obj = clPlugin.getSpecificTask(3, null);					
			if (obj instanceof String) {
				targetPathName = (String) obj;
			} 
			else if (obj instanceof Integer) {
				int ret = (Integer) obj;
				switch(ret) {
				case 21:
					log.error(ERROR_UPDATER_NOT_INITIALIZED);
					break;
				default:
					log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
				}				
			} else {
				log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
			}
		} else {
			log.error(ERROR_UPDATER_NOT_INITIALIZED);
		}
		
		// Empty target name and unzip on. The result is downloadUrlToDir's code: 1 for downloaded,
		// 2 for a connection problem, 0 otherwise.
		return downloadUrlToDir(parent, sUrl, "", clPlugin, progressBar, targetPathName, true, overwriteMode);
	}


	/**
	 * Call the web services with JSON result
	 * 
	 * @param sUrl	Web services URL
	 * @return the JSON result as a string
	 * @throws WebServiceServerUnreachableException
	 * @throws WebServiceHttpErrorException
	 */	
	public static String callJsonWebService(Container parent, String sUrl) throws WebServiceServerUnreachableException, WebServiceHttpErrorException{
		try {
			PluginView clPlugin;
			clPlugin = PluginManage.getPlugin("Updater");

			/* create Temp directory for the download */
			File tmpDir = java.nio.file.Files.createTempDirectory("mcufinder").toFile();
			String tmpFileName = "result.json";
						
			/* download the JSON result file into a temp directory */
			int downloadResult = downloadUrlToDir(parent, sUrl, "result.json", clPlugin, false, tmpDir.getAbsolutePath(), true, 0);
			// PROXY_VALID equals 1, the value downloadUrlToDir returns on success, so this branch
			// handles a completed download. The three branches cover every code that
			// downloadUrlToDir returns.
			if (PROXY_VALID==downloadResult) {
				/* read the file and return the String */
				File tmpFile = new File(tmpDir, "result.json");
				String result = readTextFile(tmpFile);

				// The file is deleted before its directory because the directory delete only
				// succeeds on an empty directory.
				tmpFile.delete();
				tmpDir.delete();
				return result;
			} else if (PROXY_NOT_VALID==downloadResult) {
				throw new WebServiceServerUnreachableException("Proxy Settings Issue");
			} else if (0==downloadResult) {
				/* download error => web service not found */
				throw new WebServiceHttpErrorException("Web service not found");
			}

		} catch (IOException ex) {
			// An IOException, for example from creating the temp directory, is logged, and the
			// method then falls through to the empty-string result. That is the only way to reach
			// it.
			log.error("Exception caught", ex);
		}
		
		/* if error => empty String */
		return "";
	}
	/**
	 * Download the ads DB URL into a temporary file and delete it afterwards
	 * 
	 * @param parent	if not null, the dialog is targeted at the window containing this component in case of error message 
	 */	
	public static void cleaningSwab(Container parent) {
		try {
			PluginView clPlugin;
			clPlugin = PluginManage.getPlugin("Updater");

			/* create Temp directory for the download */
			File tmpDir = java.nio.file.Files.createTempDirectory("mcufinder").toFile();
			String tmpFileName = "cleaningSwab.txt";
						
			/* download the ads DB URL into a temp directory */
			int downloadResult = downloadUrlToDir(parent,DbMcusAds.getDbUrl(), "cleaningSwab.txt", clPlugin, false, tmpDir.getAbsolutePath(), true, 0);
			if (PROXY_VALID==downloadResult) {
				/* delete the downloaded file and the temp directory */
				File tmpFile = new File(tmpDir, "cleaningSwab.txt");
				tmpFile.delete();
				tmpDir.delete();
			}

		} catch (IOException ex) {
			log.error("Cleaning swab error...", ex);
		}
	}
	/**
	 * Read text file
	 * 
	 * @param f	The file to read
	 * @return the content as a string
	 */	
	public static String readTextFile(File f) {
		//read File and return the content as a string
		StringBuilder fileContent = new StringBuilder();
		// Lines are decoded as UTF-8 and appended without their line breaks, so a file holding
		// "a", newline, "b" yields "ab".
		try (BufferedReader in = new BufferedReader(
				new InputStreamReader(new FileInputStream(f),
				StandardCharsets.UTF_8))){

			String str;
			while ((str = in.readLine()) != null) {
				fileContent.append(str);
			}
		} catch (UnsupportedEncodingException ex) {
			log.error("Exception caught", ex);
		} catch (IOException ex) {
			log.error("Exception caught", ex);
		} catch (Exception ex) {
			log.error("Exception caught", ex);
		}
		return fileContent.toString();
	}

	/**
	 * Download a file into a dir
	 *
	 * @param sUrlName Url to download
	 * @param targetFileName 
	 * @param clPlugin
	 * @param progressBar
	 * @param doUnzip
	 * @return 1 if downloaded, 2 on proxy issue, 0 otherwise
	 */
	private static int downloadUrlToDir(Container parent, String sUrlName, String targetFileName, PluginView clPlugin, boolean progressBar, String targetPathName, boolean doUnzip, int overwriteMode) {		
		// Non-forced check with the prompt enabled, so the user may be asked to set connection
		// parameters. If "Remind me Later" was chosen earlier, the check returns at once and this
		// method answers 2 without asking.
		proxyStatus = WebUtils.checkProxyStatus(GuiUtils.getParentDialog(parent), false, true);
		if (proxyStatus != PROXY_VALID){
			return PROXY_NOT_VALID;
		}
		
		// A single [url, target name] pair. An empty target name is passed to the plugin as it is.
		List<List<String>> clListFileList = new ArrayList<>();
		List<String> fileList = new ArrayList<>();
		fileList.add(sUrlName);
		fileList.add(targetFileName);
		clListFileList.add(fileList);

		List<Object> clObjectList = new ArrayList<>();
		List<Object> clReturnList = new ArrayList<>();
		clObjectList.add(progressBar);
		clObjectList.add(doUnzip);
		clObjectList.add(overwriteMode);
		clObjectList.add(targetPathName);
		clObjectList.add(clListFileList);
		
		if (clPlugin.isInitialized()) {
			Object obj = clPlugin.getSpecificTask(12, clObjectList);
			if (obj instanceof List<?>) {
				clReturnList = (List<Object>) obj;
			} else if (obj instanceof Integer) {
				int ret = (Integer) obj;
				switch(ret) {
				case 21:
					log.error(ERROR_UPDATER_NOT_INITIALIZED);
					break;
				default:
					log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
				}				
			} else {
				log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
			}
		} else {
			log.error(ERROR_UPDATER_NOT_INITIALIZED);
		}
		// An empty reply means the plugin could not be called or returned something other than a
		// list, and counts as a plain failure (0).
		if (clReturnList.isEmpty()) {
			return 0;
		}
		// First element 1 gives 1 and 0 gives 0. A busy code of 2 or any other value is logged and
		// then falls through to 0.
		if (clReturnList.get(0) instanceof Integer) {
			int ret = (Integer) clReturnList.get(0);
			switch(ret) {
				case 1:
					return 1;
				case 0:
					return 0;
				case 2:
					log.error(ERROR_UPDATER_BUSY);
					break;
				default:
					log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
			}
		} else if (clReturnList.size() > 1 && clReturnList.get(1) instanceof List<?>) {
			List<Integer> errorCodes = (List<Integer>) clReturnList.get(1);
			if (errorCodes.contains(13)) {
				return PROXY_NOT_VALID;
			}
		}
		return 0;		
	}
		
	// check proxy, download the image and return the downloaded file name
	public static String downloadImageFile(String imageUrl, Container parent) {
		String sep = System.getProperty("file.separator");
		String fileName="";
		// Forced check without a prompt. If it fails, the empty file name is returned and nothing
		// is downloaded.
		proxyStatus = WebUtils.checkProxyStatus(GuiUtils.getParentDialog(parent), true);
		if (proxyStatus==PROXY_VALID) {
			String pathRepository="";
			PluginView clPlugin;
			clPlugin = PluginManage.getPlugin("Updater");
			if (clPlugin.isInitialized()) {
				Object obj = clPlugin.getSpecificTask(3, null);
				
				if (obj instanceof String) {
					pathRepository = (String) obj;
				} else if (obj instanceof Integer) {
					int ret = (Integer) obj;
					switch(ret) {
						case 21:
							log.error(ERROR_UPDATER_NOT_INITIALIZED);
							break;
						default:
							log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
					}				
				} else {
					log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
				}
			} else {
				log.error(ERROR_UPDATER_NOT_INITIALIZED);
			}			
			// downloadUrl queries the repository path again and runs its own prompting, non-forced
			// check, so the plugin is consulted twice on this path.
			File file = downloadUrlIntoUpdaterRepository(parent, imageUrl, pathRepository, clPlugin, false);
			if (file != null) {
				// The name joins the repository path and the last URL segment. For example, path
				// "/repo" and URL ".../a/b.png" give "/repo" plus the separator plus "b.png".
				fileName=pathRepository+sep+file.getName();
			}
		}
		return fileName;	
	}


	// check proxy, download the image and return 1 if downloaded, 2 on proxy issue, 0 otherwise
	public static int downloadImage(String imageUrl, Container parent) {
		// Unlike downloadImageFile, this check is non-forced and may prompt, and on failure the
		// caller gets 2 rather than an empty name.
		proxyStatus = WebUtils.checkProxyStatus(GuiUtils.getParentDialog(parent), false, true);
		if (proxyStatus != PROXY_VALID){
			return PROXY_NOT_VALID;
		}

			String pathRepository="";
			PluginView clPlugin;
			clPlugin = PluginManage.getPlugin("Updater");
			if (clPlugin.isInitialized()) {
				Object obj = clPlugin.getSpecificTask(3, null);
				
				if (obj instanceof String) {
					pathRepository = (String) obj;
				} else if (obj instanceof Integer) {
					int ret = (Integer) obj;
					switch(ret) {
						case 21:
							log.error(ERROR_UPDATER_NOT_INITIALIZED);
							break;
						default:
							log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
					}				
				} else {
					log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
				}
			} else {
				log.error(ERROR_UPDATER_NOT_INITIALIZED);
			}			
			// A File is built only when downloadUrl reported 1, so a non-null result maps to 1 and
			// anything else to 0.
			File file = downloadUrlIntoUpdaterRepository(parent, imageUrl, pathRepository, clPlugin, false);
			if (file != null) {
				return 1;
			}
		
		return 0;	
	}

	/*
	 * downloadUrls
	 * download from Urls list
	 * @param path
	 * @param updater Plugin
	 * @param file List
	 * @return true if the files were downloaded
	 */	
	public static boolean downloadUrls(String targetPathName, PluginView clPlugin, List<String> fileList) {
		// Same task-12 arguments as the list-based overload, but each URL is paired with an empty
		// target name.
		List<Object> clObjectList = new ArrayList<>();
		List<Object> clReturnList = new ArrayList<>();
		List<List<String>> clListFileList = new ArrayList<>();
		clObjectList.add(true);
		clObjectList.add(true);
		clObjectList.add(1);
		clObjectList.add(targetPathName);
		for (String sFname: fileList) {
			List<String> clFileList = new ArrayList<>();
			clFileList.add(sFname);
			clFileList.add("");
			clListFileList.add(clFileList);
		}
		clObjectList.add(clListFileList);
		
		if (clPlugin.isInitialized()) {
			Object obj = clPlugin.getSpecificTask(12, clObjectList);
			if (obj instanceof List<?>) {
				clReturnList = (List<Object>) obj;
			} else if (obj instanceof Integer) {
				int ret = (Integer) obj;
				switch(ret) {
				case 21:
					log.error(ERROR_UPDATER_NOT_INITIALIZED);
					break;
				default:
					log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
				}				
			} else {
				log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
			}
		} else {
			log.error(ERROR_UPDATER_NOT_INITIALIZED);
		}
		// Only a first element of 1 counts as success. Unlike downloadUrlToDir, a first element of
		// 0 or a non-Integer reply is not inspected further.
		if (!clReturnList.isEmpty() && clReturnList.get(0) instanceof Integer) {
			int ret = (Integer) clReturnList.get(0);
			switch(ret) {
				case 1:
					return true;
				case 2:
					log.error(ERROR_UPDATER_BUSY);
					break;
				default:
					log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
			}
		}
		return false;			
	}
	/**
	 * Download the DB file
	 * @param srcDbUrl			source URL of the file to download
	 * @param targetDbFile		target DbFile the file should be downloaded into
	 * @param progressBar		should the progress bar appears
	 * @return true if the download success, false otherwise
	 */
	public static boolean downloadDbFile(String srcDbUrl, DbFile targetDbFile, boolean progressBar){

		// Target name and directory come from the DbFile. A null file name is sent to the plugin
		// as an empty string.
		String targetDbFileName=targetDbFile.getFileName();
		String targetDbPath=targetDbFile.getFullPath();
			/* Download the file */	
		PluginView clPlugin = PluginManage.getPlugin("Updater");
		List<Object> clObjectList = new ArrayList<>();
		List<Object> clReturnList = new ArrayList<>();
		List<String> clFileList = new ArrayList<>();
		List<List<String>> clListFileList = new ArrayList<>();
		clFileList.add(srcDbUrl);
		if (targetDbFileName!=null) {
			clFileList.add(targetDbFileName);
		} else {
			clFileList.add("");
		}
		clListFileList.add(clFileList);

		// Progress flag from the caller, unzip on, overwrite mode 0. No connection check is made
		// before the call.
		clObjectList.add(progressBar);
		clObjectList.add(true);
		clObjectList.add(0);
		clObjectList.add(targetDbPath);
		clObjectList.add(clListFileList);
		
		if (clPlugin.isInitialized()) {
			Object obj = clPlugin.getSpecificTask(12, clObjectList);
			if (obj instanceof List<?>) {
				clReturnList = (List<Object>) obj;
			} else if (obj instanceof Integer) {
				int ret = (Integer) obj;
				switch(ret) {
				case 21:
					log.error(ERROR_UPDATER_NOT_INITIALIZED);
					break;
				default:
					log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
				}				
			} else {
				log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
			}
		} else {
			log.error(ERROR_UPDATER_NOT_INITIALIZED);
		}
		if (!clReturnList.isEmpty() && clReturnList.get(0) instanceof Integer) {
			int ret = (Integer) clReturnList.get(0);
			switch(ret) {
				case 1:
					return true;
				case 0:
					// A reply of 0 triggers a new connectivity query through task 8, whose result
					// decides whether proxyStatus becomes PROXY_VALID or PROXY_NOT_VALID. The
					// method still returns false either way.
					if (!(boolean) clPlugin.getSpecificTask(8, null)){
						//proxy or connection issue
						proxyStatus=PROXY_NOT_VALID;
					} else {
						proxyStatus=PROXY_VALID;
					} 
					break;
				case 2:
					log.error(ERROR_UPDATER_BUSY);
					break;
				default:
					log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
			}
		}
		return false;			

	}
	/**
	 * Get the MCU Finder DB URL from the environment, the system properties or the Updater plugin
	 * @return URL of the MCU Finder DB
	 */
	public static String getMcuFinderDbURL() {
		// Lookup order: environment variable, then the system property of the same name, then the
		// Updater's base URL from task 49 with argument 3 plus the zip name. Returns null when
		// none of these gives a value, which includes an empty base URL.
		String mcuFinderDbUrl = System.getenv("CUBEFINDER_DB_URL");
		if (mcuFinderDbUrl == null) {
			mcuFinderDbUrl = System.getProperty("CUBEFINDER_DB_URL");
		}
		if (mcuFinderDbUrl == null) {
			PluginView updaterPlugin = PluginManage.getPlugin("Updater");
			if (updaterPlugin != null) {
				Object obj = updaterPlugin.getSpecificTask(49, 3);
				if (obj instanceof String) {
					String mcuFinderDbbaseUrl = (String) obj;
					if (!mcuFinderDbbaseUrl.isEmpty()) mcuFinderDbUrl = mcuFinderDbbaseUrl + "cube-finder-db.zip";
				} else {
					log.debug("Updater plugin not initialized.");
				}
			} else {
				log.debug("Updater plugin not available.");
			}
		}
		log.debug("Using this URL to download Cube Finder Database: " + mcuFinderDbUrl);
		return mcuFinderDbUrl;
	}
	
		
	public static String getAdImagesURL() {
		String adImageUrl = "";
		// Same lookup as the DB URL but with task 49 and argument 1, no environment or property
		// override, and an empty string rather than null when nothing is found.
		PluginView updaterPlugin = PluginManage.getPlugin("Updater");
		if (updaterPlugin != null) {
			Object obj = updaterPlugin.getSpecificTask(49, 1);
			if (obj instanceof String) {
				String adsDbBaseUrl = (String) obj;
				if (!adsDbBaseUrl.isEmpty()) adImageUrl = adsDbBaseUrl + "ad.zip";
			} else {
				log.debug("Updater plugin not initialized.");
			}
		} else {
			log.debug("Updater plugin not available.");
		}
		return adImageUrl;
	}
	/*
	 * downloadDbFiles
	 * download all DB files into
	 * @param parent
	 * @return status int
	 */
	public static int downloadDbFiles(Component parent) {
		// ret stays 1 while every step succeeds. The first failed download sets it to 0, and each
		// later step is guarded by ret == 1, so it is skipped. The order is ads DB, Cube Finder
		// DB, cross-reference DB, tutorial-video DB (only when that plugin exists), then the full
		// EDA DB.
		int ret=1;
		// Forced check with the prompt enabled, so an earlier "Remind me Later" does not block an
		// explicit refresh.
		proxyStatus = WebUtils.checkProxyStatus(GuiUtils.getParentDialog(parent), true, true);
		if (proxyStatus != PROXY_VALID) {		
			return PROXY_NOT_VALID;
		}
		boolean updaterReturn = false;	
		if (ret == 1){
			DbFile dbFile = DbMcusAds.getDbFile();
			// The ads DB is downloaded in temp-file mode. On failure the temp file is marked not
			// ok and the mode is switched off, and the reset step below tests isTempFileOk on the
			// same DbMcusAds DbFile.
			dbFile.setTempFileMode(true);
			try {
				updaterReturn = downloadDbFile( DbMcusAds.getDbUrl(), dbFile,true);
			}catch (Exception ex) {
				log.error("", ex);
			}
			if (!updaterReturn) {
				dbFile.setTempFileOk(false);
				dbFile.setTempFileMode(false);
				ret =  0;
			}
		}
		if (ret == 1){
			try {
				updaterReturn = downloadDbFile(getMcuFinderDbURL(), ApiDb.getCubeFinderDbFile(), true);
			}catch (Exception ex) {
				log.error("", ex);
			}
			if (!updaterReturn) {
				ret = 0;
				// Only this step records its failure in cubeFinderDbDownloadSucess, which other
				// code can read through isCubeFinderDbDownloadSucess.
				cubeFinderDbDownloadSucess = false;
			}
		}		
		if (ret == 1){
			try {
				updaterReturn = downloadDbFile(CrossReferenceDbSqlite.getDbUrl(), CrossReferenceDbSqlite.getDbFile(), true);
			}catch (Exception ex) {
				log.error("", ex);
			}
			if (!updaterReturn) {
				ret = 0;
			}
		}
		PluginView tutoVideoPlugin = PluginManage.getPlugin("Tutorial Videos");
		if (ret == 1 && tutoVideoPlugin != null) {
			// The Tutorial Videos plugin supplies its DB URL through task 3 and its DbFile through
			// task 4.
			String dbUrl = (String) tutoVideoPlugin.getSpecificTask(3, null);
			DbFile dbFile = (DbFile) tutoVideoPlugin.getSpecificTask(4, null);
			try {
				updaterReturn = downloadDbFile( dbUrl, dbFile, true);
			}catch (Exception ex) {
				log.error("", ex);
			}
			if (!updaterReturn) {
				ret =  0;
			}
		}
		if (ret == 1) {
			try {
				updaterReturn = downloadDbFile(WebAppUi.getStFullEdaUrl(), WebAppUi.getDbfileEdaFull(), true);
			}catch (Exception ex) {
				log.error("", ex);
			}
			if (!updaterReturn) {
				ret = 0;
			}
		}
		
		// One dialog reports any failed download. A second dialog follows after the reset if the
		// ads DB temp file is not ok, so a failed ads download can show two dialogs.
		if (ret != 1) {
			JOptionPane.showMessageDialog(parent, sMessage_DownloadFailed, sError_DataRefresh,
					JOptionPane.ERROR_MESSAGE);
		}	
		// Wait cursor during the reset. Every loaded DB manager is rebuilt whether or not the
		// downloads succeeded.
		if (parent != null) { parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));}
		boolean isResetOk = true;
		DbMcusAds.resetDbManager();
		if (!DbMcusAds.getDbFile().isTempFileOk()) {
			log.error("Download has failed, no update of DbMcusAds was done");
			isResetOk = false;
		}
		// Each loaded manager is rebuilt, and its filters are reset to the filtered big family
		// between startFiltering and stopFiltering, which share the same key.
		if (DbMcus.isLoaded()) {
			DbMcus finderDbMcus = DbMcus.resetDbManager();
			String key = "Reset";
			finderDbMcus.startFiltering(key);
			finderDbMcus.resetFilters(key, DbMcus.getFilteredBigFamily());
			finderDbMcus.stopFiltering(key);
		}
		if (DbBoards.isLoaded()) {
			DbBoards finderDbBoards = DbBoards.resetDbManager();
			String key = "Reset";
			finderDbBoards.startFiltering(key);
			finderDbBoards.resetFilters(key, DbBoards.getFilteredBigFamily());
			finderDbBoards.stopFiltering(key);			
		}
		if (DbExamples.isLoaded()) {
			DbExamples finderDbExamples = DbExamples.resetDbManager();
			String key = "Reset";
			finderDbExamples.startFiltering(key);
			finderDbExamples.resetFilters(key, DbExamples.getFilteredBigFamily());
			finderDbExamples.stopFiltering(key);
		}
		CrossReferenceDbSqlite.getDbManager().resetConnection();
		/* If the Tutorial Video plug in exists we also reset it*/
		if(tutoVideoPlugin!=null) {
			tutoVideoPlugin.getSpecificTask(5, null);
		}
		
		if (parent != null) { parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));}
		if (!isResetOk) {
			JOptionPane.showMessageDialog(parent, sMessage_DownloadFailed, sError_DataRefresh,
					JOptionPane.ERROR_MESSAGE);
		}
		// 1 when all downloads succeeded, 0 after a failed download. PROXY_NOT_VALID (2) is
		// returned earlier when the connection check fails, and in that case nothing is reset.
		return ret;
	}
	public static boolean isCubeFinderDbDownloadSucess() {
		return cubeFinderDbDownloadSucess;
	}
	public static void setCubeFinderDbDownloadSucess(boolean cubeFinderDbDownloadSucess) {
		WebUtils.cubeFinderDbDownloadSucess = cubeFinderDbDownloadSucess;
	}
	/*
	 * downloadDocs
	 * download all doc files into
	 */
	public static int downloadDocs(Component parent, List<TechDoc> docsList) {
		// Forced check with the prompt enabled. On failure nothing is collected, downloaded or
		// cleaned up.
		proxyStatus = WebUtils.checkProxyStatus(GuiUtils.getParentDialog(parent), true, true);
		if (proxyStatus != PROXY_VALID) {
			return PROXY_NOT_VALID;
		}
		// With a null list, documents are gathered from every MCU and board. getMissingFields is
		// called first to fill each document list, and only pdf documents whose id is not yet
		// collected are kept.
		if (docsList == null) {
			docsList = new ArrayList<>();
			for (McuInfo mcu : DbMcus.getDbManager().getAllMcus()) {
				DbMcus.getDbManager().getMissingFields(mcu);
				for (TechDoc doc : mcu.getDocsList()) {
					if (doc.getFileType().equals("pdf")) {
						if (!TechDoc.listContainsId(docsList, doc.getId())) {
							docsList.add(doc);
						}						
					}
				}
			}
			for (BoardInfo board : DbBoards.getDbManager().getAllBoards()) {
				DbBoards.getDbManager().getMissingFields(board);
				for (TechDoc doc : board.getDocsList()) {
					if (doc.getFileType().equals("pdf")) {
						if (!TechDoc.listContainsId(docsList, doc.getId())) {
							docsList.add(doc);
						}						
					}
				}
			}			
		}
		// Sorted in place with TechDocComparator, so a list passed in by the caller is reordered.
		Collections.sort(docsList, new TechDoc.TechDocComparator());
		log.info("prepare download of " + docsList.size() + " documents");
		List<List<String>> clListFileList = new ArrayList<>();
		ApiFinderProperties propertiesManager = ApiFinderProperties.getPropertiesManager();

		String targetPathName="";
		PluginView clPlugin;
		clPlugin = PluginManage.getPlugin("Updater");
		if (clPlugin.isInitialized()) {
			Object obj = clPlugin.getSpecificTask(3, null);
			
			if (obj instanceof String) {
				targetPathName = (String) obj;
			} 			
			else if (obj instanceof Integer) {
				int ret = (Integer) obj;
				switch(ret) {
					case 21:
						log.error(ERROR_UPDATER_NOT_INITIALIZED);
						break;
					default:
						log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
				}				
			} else {
				log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
			}
		} else {
			log.error(ERROR_UPDATER_NOT_INITIALIZED);
		}
		// The separator is appended only to a non-empty path. With an empty path, the file checks
		// in the final sweep resolve against the working directory.
		if (!targetPathName.isEmpty()) {
			targetPathName += File.separator;
		}
		for (TechDoc doc: docsList) {
			if (!doc.getFileType().equals("pdf")) {
				continue;
			}
			
			// The display name serves as both the property key and the file base name. An empty
			// display name falls back to the document id.
			String fileName = doc.getDisplayName();
			if (fileName.isEmpty()) {
				fileName = doc.getId(); 
			}

			// updateValueAfterPrompt decides per document whether it must be fetched. Only
			// documents that need it are queued.
			boolean downloadNeeded = propertiesManager.updateValueAfterPrompt(fileName, doc.getVersionNumber(), doc.getTitle(), targetPathName, parent);
			if (downloadNeeded) {
				List<String> clFileList = new ArrayList<>();
				clFileList.add(doc.getURL());
				// The file is named after the key plus ".pdf", so key "manual" is saved as
				// "manual.pdf".
				clFileList.add(fileName + ".pdf");
				clListFileList.add(clFileList);
			}
		}

		// downloadUrls makes no further connection check. With nothing queued, the plugin is still
		// called with an empty pair list.
		List<Object> clReturnList = downloadUrls(targetPathName, clPlugin, clListFileList, (Container) parent);		
		if (clReturnList != null && !clReturnList.isEmpty() && clReturnList.get(0) instanceof Integer) {
			int ret = (Integer) clReturnList.get(0);
			// Per-file statuses are read only when the overall code is 0. They are matched to
			// clListFileList by index, so they must come back in request order.
			if (ret == 0 && clReturnList.size() > 1) {
				List<Integer> listDownloadStatus = (List<Integer>) clReturnList.get(1);
				for (int i=0; i<listDownloadStatus.size(); i++) {
					Integer status = listDownloadStatus.get(i);
					List<String> strList = clListFileList.get(i);
					// the property key is the target file name without its ".pdf" extension
					String targetName = strList.get(1);
					String key = targetName.endsWith(".pdf")
							? targetName.substring(0, targetName.length() - ".pdf".length()) : targetName;
					// A status other than 1 drops the new property and restores the saved ".old"
					// value if one exists. The ".old" entry is removed for every file in the
					// status list.
					if (status.intValue() != 1) {
						propertiesManager.remove(key);
						if (propertiesManager.getProperty(key + ".old") != null) {
							propertiesManager.setProperty(key, propertiesManager.getProperty(key + ".old"));
						}
					}
					propertiesManager.remove(key + ".old");
				}
			}
		}
		
		// Final sweep: a property key is removed when "<path><key>.pdf" is not an existing regular
		// file. For example, key "manual" with path "/repo/" checks "/repo/manual.pdf".
		Enumeration keys = propertiesManager.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			File f = new File(targetPathName + key + ".pdf");
			if (!f.exists() || !f.isFile()) {
				propertiesManager.remove(key);
			}
		}

		// Returns 1 whenever the connection check passed, whatever the individual downloads
		// reported.
		return 1;
	}
	/*
	 * promptUserAboutProxyError
	 * prompt user about proxy error
	 * @param parent
	 * @return int code
	 */
	public static int promptUserAboutProxyError(Component parent) throws HeadlessException {
		// HTML message that uses the white background and black text colours from STGraphicChart
		// and joins the two prompt texts with a line break.
		String textHtml = "<div style=\"font-size: 10px\"><font face=\"arial\" >"
				+ "<span style=\"background-color:"
				+ STGraphicChart.WhiteBG.getHexaColor() + "; color:"
				+ STGraphicChart.BlackTypo.getHexaColor() + "\">"
				+ sError_NetworkConnection + "<br>" + sPrompt_ProxySettings + "</span></font></div>";
		JTextPane htmlTextPane = GuiUtils.createHtmlTextPane(textHtml,
				STGraphicChart.WhiteBG.getColor());
		Object[] options = { "Yes", "No", "Remind me Later" };
		// Returns the chosen option index: 0 for Yes, 1 for No, 2 for Remind me Later.
		// checkProxyStatus's switch sends any other value to its default branch, which means not
		// valid.
		int ret = GuiUtils.showOptionDialogWithCustomOptions(parent, htmlTextPane, sPrompt_ProxyTitle, JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.ERROR_MESSAGE, null, options, options[0]);
		return ret;
	}
	

	/**
	 * Download an external file into the PLUGIN Updater repository
	 *
	 * @param sUrlName Url to download
	 * @param pathRepository String
	 * @param clPlugin PluginView
	 * @param progressBar boolean
	 * @return created file
	 */
	public static File downloadUrlIntoUpdaterRepository(Container parent, String sUrlName,
			String pathRepository, PluginView clPlugin, boolean progressBar) {
		return downloadUrlIntoUpdaterRepository(parent, sUrlName, pathRepository, clPlugin, progressBar, 2); //default overwrite mode
	}
	
	/**
	 * Download an external file into the PLUGIN Updater repository
	 *
	 * @param sUrlName Url to download
	 * @param pathRepository String
	 * @param clPlugin PluginView
	 * @param progressBar boolean
	 * @return created file
	 */
	public static File downloadUrlIntoUpdaterRepository(Container parent, String sUrlName,
			String pathRepository, PluginView clPlugin, boolean progressBar, int overwriteMode) {
		File file = null;
		try {
			
			if (downloadUrl(parent, sUrlName, clPlugin, progressBar, overwriteMode)==1) { //$NON-NLS-1$
				String sFileName = sUrlName
						.substring(sUrlName.lastIndexOf('/') + 1);				
				file = new File(pathRepository + "/" + sFileName); //$NON-NLS-1$
			}
		} catch (Exception e) {
			// Exceptions from the download are logged and give null, the same result as a failed
			// download.
			log.fatal("Exception caught", e);  //$NON-NLS-1$
		}	
		return file;	
	}
	/*
	 * checkProxyStatus
	 * @param parent
	 * @param force
	 * @param prompt
	 * @return int
	 */
	public static int checkProxyStatus(Component parent, boolean force, boolean prompt) throws HeadlessException {

		// Unless forced, an earlier "Remind me Later" choice returns at once without contacting
		// the plugin. Otherwise the state is first set to PROXY_VALID and lowered below if a check
		// fails.
		if (!force && proxyStatus == PROXY_NOT_VALID_NO_MORE_CHECK) {
			log.debug("No more check wanted");  //$NON-NLS-1$	
			return proxyStatus;
		} else {
			proxyStatus=PROXY_VALID;
		}
		// In mode 2 without connected mode, no check is made. The method returns PROXY_NOT_VALID
		// while proxyStatus keeps PROXY_VALID; the callers here store the returned value
		// themselves.
		if (McuFinderGlobals.getMode() == 2 && !McuFinderGlobals.isMcuFinderConnectedMode()) {
			log.debug("STM32CubeIDE in offline mode");  //$NON-NLS-1$
			return PROXY_NOT_VALID;
		}
		
		// checkValue stays false when the plugin is not ready or replies with anything but a
		// Boolean, and that is handled like a failed connection.
		boolean checkValue = false;
		PluginView updaterPlugin = PluginManage.getPlugin("Updater");			
		if (updaterPlugin.isInitialized()) {
			Object obj = updaterPlugin.getSpecificTask(8, null);
			if (obj instanceof Boolean) {
				checkValue = (Boolean) obj;
			} else if (obj instanceof Integer) {
				int ret = (Integer) obj;
				switch(ret) {
				case 21:
					log.error(ERROR_UPDATER_NOT_INITIALIZED);
					break;
				default:
					log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
				}				
			} else {
				log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
			}
		} else {
			log.error(ERROR_UPDATER_NOT_INITIALIZED);
		}

		if (!checkValue) {
			int ret;
			// Outside mode 2, the user is asked only when prompt is true. Without a prompt the
			// answer is taken as the No option.
			if (McuFinderGlobals.getMode() != 2) {
				if (prompt) {
					ret = promptUserAboutProxyError(parent);
				}else {
					ret=1; //NO
				}
			} else {
				ret = 0; //no prompt in mode 2, the proxy settings are opened directly
			}

			switch (ret) {
			case 0: // YES
				// Yes: if isPluginBusy reports the plugin free, task 6 runs and connectivity is
				// queried again with task 8. If the plugin stays busy through the retries, the
				// state remains PROXY_VALID.
				if (!isPluginBusy(updaterPlugin)) {
					updaterPlugin.getSpecificTask(6, null);
					
					if (!(boolean) updaterPlugin
							.getSpecificTask(8, null)) {
						proxyStatus=PROXY_NOT_VALID;
					} 
				}
				break;
			case 1:
				proxyStatus = PROXY_NOT_VALID;
				break;
			case 2:
				// Stored so that later non-forced checks return at once without asking again. A
				// forced check or setProxyStatus clears it.
				proxyStatus=PROXY_NOT_VALID_NO_MORE_CHECK;
				break;
			default:
				proxyStatus = PROXY_NOT_VALID;
			}
		}
		return proxyStatus;
	}
	/*
	 * checkProxyStatus
	 * @param parent
	 * @param force
	 * @return int
	 */
	public static int checkProxyStatus(Component parent, boolean force) {

		// Same short-circuit and reset as the three-argument form, but it never prompts, skips the
		// mode 2 offline test, and only turns a failed or missing check into PROXY_NOT_VALID.
		if (!force && proxyStatus == PROXY_NOT_VALID_NO_MORE_CHECK) {
			log.debug("No more check wanted");  //$NON-NLS-1$	
			return proxyStatus;
		} else {
			proxyStatus=PROXY_VALID;
		}
	
		boolean checkValue = false;
		PluginView updaterPlugin = PluginManage.getPlugin("Updater");			
		if (updaterPlugin.isInitialized()) {
			Object obj = updaterPlugin.getSpecificTask(8, null);
			if (obj instanceof Boolean) {
				checkValue = (Boolean) obj;
			} else if (obj instanceof Integer) {
				int ret = (Integer) obj;
				switch(ret) {
				case 21:
					log.error(ERROR_UPDATER_NOT_INITIALIZED);
					break;
				default:
					log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
				}				
			} else {
				log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
			}
		} else {
			log.error(ERROR_UPDATER_NOT_INITIALIZED);
		}

		if (!checkValue) {
			proxyStatus = PROXY_NOT_VALID;				
		}
		return proxyStatus;
	}
	
	
	
	/**
	 * Returns {result, targetPath}. result is 0 when no download was needed, otherwise a
	 * downloadUrlsAndCheckProxy code: DOWNLOAD_OK, DOWNLOAD_ISSUE or PROXY_NOT_VALID.
	 */
	public static Object[] requestDownloadUrl(TechDoc doc, String targetFileName, Component parentComponent, Container parentContainer) {
		PluginView updaterPlugin = PluginManage.getPlugin("Updater");
		String targetPath = "";
		if (updaterPlugin.isInitialized()) {
			Object obj = updaterPlugin.getSpecificTask(3, null);					
			if (obj instanceof String) {
				// The separator is appended only when the plugin returned a path, so targetPath
				// stays empty on every failure branch.
				targetPath = (String) obj + File.separator;
			} else if (obj instanceof Integer) {
				int ret = (Integer) obj;
				switch(ret) {
					case 21:
						log.error(ERROR_UPDATER_NOT_INITIALIZED);
						break;
					default:
						log.error(ERROR_UPDATER_UNEXPECTED_VALUE + ret);
				}				
			} else {
				log.error(ERROR_UPDATER_UNEXPECTED_TYPE + obj.toString());
			}
		} else {
			log.error(ERROR_UPDATER_NOT_INITIALIZED);
		}
		
		String fileName = doc.getDisplayName();
		if (fileName.isEmpty()) {
			fileName = doc.getId(); 
		}

		ApiFinderProperties propertiesManager = ApiFinderProperties.getPropertiesManager();
		// The property key is the display name (or the id), while the file is written under the
		// targetFileName chosen by the caller, which may differ from the key.
		boolean downloadNeeded = propertiesManager.updateValueAfterPrompt(fileName, doc.getVersionNumber(), doc.getTitle(), targetPath, parentComponent);
		if (log.isDebugEnabled()) {
			log.debug("document " + targetFileName + ": downloadNeeded=" + downloadNeeded);
		}
		int res = 0;
		if (downloadNeeded) {
			List<List<String>> clListFileList = new ArrayList<>();
			List<String> fileList = new ArrayList<>();
			fileList.add(doc.getURL());										
			fileList.add(targetFileName);
			clListFileList.add(fileList);
			res = WebUtils.downloadUrlsAndCheckProxy(targetPath, updaterPlugin, clListFileList, parentContainer);
		}
		return new Object[]{res, targetPath};
	}

	private static boolean isPluginBusy(PluginView updaterPlugin) {
		// Polls up to three times, 500 ms apart, so it waits about 1.5 s at most. A plugin that is
		// not initialized counts as busy.
		int maxRetryCount = 3;
		boolean isBusy = true;
		int retryCount = 0;
		while(retryCount < maxRetryCount && isBusy) {
			isBusy = !updaterPlugin.isInitialized() || updaterPlugin.isBusy();
			if (isBusy) {
				retryCount++;
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					retryCount = maxRetryCount;
					Thread.currentThread().interrupt();
				}
			}
		}
		return isBusy;
	}
	
	public static boolean isFileInUse(File file) {
		// Opens the file read-write and tries an exclusive lock. Getting the lock means the file
		// is not in use, and the lock is released at once. An IOException while opening or
		// locking, or a lock already held elsewhere, counts as in use.
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			FileChannel channel = raf.getChannel();
			FileLock lock = channel.tryLock();
			if (lock != null) {
				lock.release();
				channel.close();
				raf.close();
				return false;
			}
		} catch (IOException e) {
			return true;
		}
		return true;
	}
	
	public static void cleanProfileFolder(String cleanPath) {
		File dir = new File(cleanPath);
		if (dir.exists() && dir.isDirectory()){
			// Each child folder of cleanPath is deleted with all its content when it holds
			// "Default/History" and isFileInUse reports that file free. For example, "p1" is
			// removed if "p1/Default/History" exists and is not locked.
			for (File f : dir.listFiles()) {
				File historyFile = new File(f.getAbsolutePath() + File.separator + "Default" + File.separator + "History");
				if (historyFile.exists() && !isFileInUse(historyFile)) {
					try {
						FileUtils.forceDelete(f);
						log.debug("Profiles folder deleted");
					} catch (IOException exx) {
						log.error("Problem found when deleting profiles folder");
					}
				}

			}
		}
	}	
	
	public static void cleanProfileFolderWindows(String cleanPath, String profilePath) {
		try {
			// First tries to empty cleanPath. If that throws, it falls back to deleting the whole
			// profilePath, and a failure there is only logged.
			FileUtils.cleanDirectory(new File(cleanPath));
		} catch (IOException ex) {
			log.debug("cannot clean");
			try {
				FileUtils.forceDelete(new File(profilePath));
				log.debug("Profiles folder deleted");
			} catch (IOException exx) {
				log.error("Problem found when deleting profiles folder");
			}
		}
	}
	
	
	public static void openWebPage(String urlString) {
		try {
			// On Unix, any output byte from "which xdg-open" is taken to mean the command exists,
			// and xdg-open is then started without waiting for it. Elsewhere the desktop browser
			// is used when Desktop is supported, and otherwise nothing happens.
			if (CrossPlatformAppliInfo.isUnix()) {
				if (Runtime.getRuntime().exec(new String[] { "which", "xdg-open" }).getInputStream()
						.read() != -1) {
					Runtime.getRuntime().exec(new String[] { "xdg-open", urlString });
				} else {
					log.error("[linux] xdg-open command not supported");
				}
			} else {
				if (Desktop.isDesktopSupported()) {
					Desktop.getDesktop().browse(new URL(urlString).toURI());
				}
			}
		} catch (IOException | URISyntaxException e) {
			// A malformed URL or a failed launch is only logged, and the caller is not told.
			log.error("Failed to open URL", e);
		}
	}

}
