package com.st.microxplorer.plugin;

import com.st.components.util.ApplicationProperties;

import java.awt.Component;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Loads plugin jars and sorts them into the view and menu lists. All state is static, so only one
 * plugin set exists per JVM.
 */
public class PluginManage {

	/*******************************************************************************
	 * STATIC Variables
	 ******************************************************************************/
	// Manage log
	static final Logger log = LogManager.getLogger(PluginManage.class.getName());

	// Constants of the Plugin.properties (to define a plugin)
	private static final String Property_Class_Cte = "class";
	private static final String Property_Category_Cte = "category";
	private static final String Property_TabIndex_Cte = "tabindex";

	// To store all plugin
	static List<PluginView> PluginsList = new ArrayList<>();
	
	// List of view plugin 
	static List<PluginView> PluginsViewList = new ArrayList<>();
	
	// To keep all the plugin that are not view plugin 
	static List<PluginView> PluginsMenuList = new ArrayList<>();

	// The plugin can have a debug mode 
	static PluginView clPluginsViewDebug = null;

	// Save plugins class to avoid loading the class twice
	static Map<String, Class> pluginClasses = new HashMap<>();


	/*******************************************************************************
	 * METHODS
	 ******************************************************************************/
	/**
	 * Plugin Discovery to find the available jar
	 * 
	 * @param clParent       the parent class to give to the constructor
	 * @param bDebugOn       true if the plugin is currently in debug mode
	 * @param sRootpath      the path to find the jar
	 * @param sPluginNoLoad  contain the category of plugin that won't be created
	 *
	 */
	public static void PluginDiscovery(Object clParent, boolean bDebugOn, String sRootpath, String sPluginNoLoad) {

		// The search rebuilds PluginsList first; both derived lists are then cleared and refilled.
		PluginSearch(clParent, bDebugOn, sRootpath, sPluginNoLoad);
		PluginsViewList.clear();
		PluginsMenuList.clear();
		
		if (!PluginsList.isEmpty()) {
			for (PluginView clPlugin : PluginsList) {				
				if (clPlugin != null) {
					// The parent is passed on only for the interfaces it implements; otherwise the
					// plugin keeps its current references.
					if (clParent instanceof IPluginMainPanel) {
						clPlugin.setParent((IPluginMainPanel) clParent);
					}

					if (clParent instanceof IPluginApplicationInformation) {
						clPlugin.setApplicationInformation((IPluginApplicationInformation) clParent);
					}
					
					// For each plugin initialized
					if (!clPlugin.isMaster()) {
						if (clPlugin.getUI() != null) {
							PluginsViewList.add(clPlugin);
						}else{
							PluginsMenuList.add(clPlugin);
						}
					}else{
						PluginsViewList.add(clPlugin);
						PluginsMenuList.add(clPlugin);
					}
				}
			}
		
			// Master plugins with a view are not added into the menu, if the plugin has no view we add it into the menu
			for (PluginView clPlugin : PluginsList) {
				if (clPlugin != null) {
					Component uiComp=null;
					if(clPlugin.isMaster()){
						// If the plugin doesn't have a view then we show its menu 
						uiComp = clPlugin.getUI();
						if(uiComp != null){
							PluginsMenuList.remove(clPlugin);
						} else{
							PluginsViewList.remove(clPlugin);
						}
					}
				}
			}
			
		}
	}

	/**
	 * Adding a debug plugin into the list
	 *  
	 * @param clPluginView  the plugin view class 
	 * 
	 */
	public static void addDebugPluginView(PluginView clPluginView) {
		// Only one debug plugin is kept; a second call replaces the first. It is added at the next
		// discovery.
		clPluginsViewDebug = clPluginView;
		if (log.isDebugEnabled()) {
			log.debug("Debug PluginJar : " + clPluginView.getName());
		}
	}

	/**
	 * 
	 * @return The list of Plugin 
	 */
	public static List<PluginView> getPlugins() {
		return PluginsViewList;
	}
	
	/**
	 * 
	 * @return The list of Plugin that are not visible in main tab 
	 */
	public static List<PluginView> getPluginsMenu() {
		return PluginsMenuList;
	}

	/**
	 * Retrieves a plugin which name matches the specified one
	 * 
	 * @param sPluginName name of the plugin 
	 * @return the PluginView with the same name, NULL if not find
	 */
	public static PluginView getPlugin(String sPluginName) {
		// The menu list is searched before the view list, so a name in both returns the menu
		// entry.
		boolean bFound = false;
		PluginView clPlugin = null;
		// Find Plugin in the Menu List
		for (int iIndex = 0; iIndex < PluginsMenuList.size() && !bFound; iIndex++) {
			// A plugin whose getName() returns null makes this throw.
			bFound = PluginsMenuList.get(iIndex).getName().equals(sPluginName);
			if (bFound) {
				clPlugin = (PluginsMenuList.get(iIndex));
			}
		}
		// Find Plugin in the Main Plugin Tab
		for (int iIndex = 0; iIndex < PluginsViewList.size() && !bFound; iIndex++) {
			bFound = PluginsViewList.get(iIndex).getName().equals(sPluginName);
			if (bFound) {
				clPlugin = (PluginsViewList.get(iIndex));
			}
		}
		return clPlugin;
	}

	/**
	 * Look for the available jar into the plugin directory
	 * 
	 * @param clParent      the parent class to give to the constructor
	 * @param bDebugOn      true if the plugin is currently in debug mode
	 * @param sRootpath     the path to find the jar
	 * @param sPluginNoLoad contain the category of plugin that won't be created
	 *
	 */
	private static void PluginSearch(Object clParent, boolean bDebugOn, String sRootpath, String sPluginNoLoad) {
		int iPreviousTabIndex = 0;
		int iLoop = 0;
		log.info("Search for loadable plugins [exclusion list=" + sPluginNoLoad + "]");

		// The list is rebuilt on each search; loaded stops one jar path from being loaded twice in
		// the same search.
		PluginsList.clear();

		HashSet<String> loaded = new HashSet<>(); 
		List<String> rootPluginDirList= ApplicationProperties.getDirectories(sRootpath, "/plugins");
		if(rootPluginDirList != null){
			// Directories and files are sorted so the load order, and the order of equal tab
			// indexes, is the same every time.
			Collections.sort(rootPluginDirList);
			for(String dir: rootPluginDirList){
				File clPluginsDir  = new File(dir);
				// In debug mode, directories whose path contains "patch" are still scanned for
				// plain .jar files.
				if (bDebugOn && !dir.contains("patch")) {
					// In case of DEBUG, plugin are targeted
					File [] clChildrenDirs = clPluginsDir.listFiles(new FilenameFilter() {
						@Override 
						public boolean accept(File dir, String name) {
							// This tests the parent directory, not the entry, so every child is
							// accepted, files included; files have no "target" folder and yield
							// nothing.
							return dir.isDirectory(); 
						} 
					});

					if((clChildrenDirs!=null) && (clChildrenDirs.length>0)){
						Arrays.sort(clChildrenDirs);

						// Loop on the sub-directories and search for the binaries
						for (int iCount = 0; iCount < clChildrenDirs.length; iCount++) {
							File clTargetDir = new File(clChildrenDirs[iCount] + "/target");
							final File[] clTargetDirFiles = clTargetDir.listFiles(new FilenameFilter() { 
								@Override 
								public boolean accept(File clTargetDir, String sName) {
									return sName.endsWith("executable.jar");
								}
							});
							if(clTargetDirFiles!=null && clTargetDirFiles.length!=0) {
								Arrays.sort(clTargetDirFiles);
								// Only the first executable.jar after sorting is loaded from each
								// target folder.
								if(!loaded.contains(clTargetDirFiles[0].getAbsolutePath())) {
									loaded.add(clTargetDirFiles[0].getAbsolutePath());
									loadPluginJar(clParent, bDebugOn,clTargetDirFiles[0], sPluginNoLoad);									
								}
							}
						}
					}
				}else{
					// Look for .jar in the directory
					File [] clChildrenFiles = clPluginsDir.listFiles(new FilenameFilter() { 
						@Override 
						public boolean accept(File dir, String name) {
							return name.endsWith(".jar");
						} 
					});
					if((clChildrenFiles!=null) && (clChildrenFiles.length>0)){
						Arrays.sort(clChildrenFiles);
						// Loop on the files and load each jar once
						for (int iCount = 0; iCount < clChildrenFiles.length; iCount++) {
							if(!loaded.contains(clChildrenFiles[iCount].getAbsolutePath())) {
								loaded.add(clChildrenFiles[iCount].getAbsolutePath());
								loadPluginJar(clParent,bDebugOn, clChildrenFiles[iCount], sPluginNoLoad);
							}
						}
					}
				}	
			}			
		}

		// Add the debug plugin view
		if (clPluginsViewDebug != null) {
			log.debug("Add plugin view debug");
			PluginsList.add(clPluginsViewDebug);
		}
		
		// Sort the list depending on the tabIndex
		Collections.sort(PluginsList, new Comparator<PluginView>() {
			@Override
			public int compare(PluginView pluginView1, PluginView pluginView2)
			{

				int tab1=pluginView1.getTabIndex();
				int tab2=pluginView2.getTabIndex();
			
				if(tab1 == tab2)
					return 0;
				
				if(tab1 < tab2)
					return -1;
				else
					return 1;
				
			}
		});
		
		log.info("PluginManage : Loaded plugins [" + PluginsList.size() + "]");
	}

	
	/**
	 * Load a plugin from the given jar
	 * 
	 * @param clParent      the parent class to give to the constructor
	 * @param bDebugOn      true if the plugin is currently in debug mode
	 * @param clPluginFile  the jar file
	 * @param sPluginNoLoad the category of plugin that won't be created
	 *
	 */   
	private static void loadPluginJar(Object clParent, boolean bDebugOn, File clPluginFile, String sPluginNoLoad) {
		PluginView clPluginView=null;
		ZipEntry clPropertieFile = null;
		JarFile jarfile = null;
		try {
			// Open the archive
			String sPluginName = clPluginFile.getName();
			if (!bDebugOn) {
				// Outside debug mode the plugin name is the file name without its extension, for
				// example "foo.jar" gives "foo".
				sPluginName = sPluginName.substring(0, sPluginName.lastIndexOf("."));
			} else {
				// In debug mode the name ends before the first '-', for example
				// "foo-1-executable.jar" gives "foo". A name with no '-' throws, and the exception
				// is logged.
				sPluginName = sPluginName.substring(0, sPluginName.indexOf("-"));
			}
			log.info("Check plugin "+sPluginName);
			// Look if the properties file is included
			jarfile = new JarFile(clPluginFile);
			
			// The jar must contain Plugin.properties under a package path named after the plugin,
			// or it is skipped without a message.
			String sSearchName = "com/st/microxplorer/plugins/" + sPluginName + "/Plugin.properties";
			clPropertieFile = jarfile.getEntry(sSearchName);
			
			if (clPropertieFile != null) {				
				Properties clProperties = new Properties();
				clProperties.load(jarfile.getInputStream(clPropertieFile));
				String sPluginClass = clProperties.getProperty(Property_Class_Cte);
				if(sPluginClass!=null && !sPluginClass.isEmpty()){
					// If found, discover the plugin
					// Class 
					String sPluginCategory = clProperties.getProperty(Property_Category_Cte);
					if(sPluginCategory == null){
						sPluginCategory = "base";
					}
					// This is a substring test on the exclusion string, so a name or category that
					// appears inside another excluded entry is also skipped. A null sPluginNoLoad
					// throws here.
					if (sPluginNoLoad.contains(sPluginCategory) || sPluginNoLoad.contains(sPluginName)) {
						log.info("Ignore plugin "+sPluginName+" (category:"+sPluginCategory+")");
					}else{
						// TabIndex
						int iPluginTabIndex; 
						String sPluginTabIndex = clProperties.getProperty(Property_TabIndex_Cte);
						if (sPluginTabIndex != null) {
							// A tab index that is not a number throws NumberFormatException; the
							// outer catch logs it and skips the plugin.
							iPluginTabIndex = Integer.parseInt(sPluginTabIndex);
						} else {
							iPluginTabIndex = -1;
						}
						if(log.isDebugEnabled()) log.debug("Loading plugin "+sPluginName+" ...");
						Object clObject=null;
						Class classToLoad = pluginClasses.get(sPluginClass);
						// Each new class gets its own class loader, whose parent is the loader of
						// the parent object's class.
						if(classToLoad == null){
							URL [] urls = { new URL("file:" + clPluginFile.getAbsolutePath()) };
							URLClassLoader child = new URLClassLoader(urls, clParent.getClass().getClassLoader());
							classToLoad = Class.forName (sPluginClass, true, child);
						}
					
						// A new instance is always made, even when the class came from the cache.
						clObject = classToLoad.getDeclaredConstructor().newInstance();
						if(clObject!=null && (clObject instanceof PluginView)){
							clPluginView = (PluginView)clObject;
							clPluginView.setTabIndex(iPluginTabIndex);
							// The class is cached only if the instance is a PluginView.
							pluginClasses.put(sPluginClass, classToLoad);
							PluginsList.add(clPluginView);
							log.info("Loaded plugin "+sPluginName+" (category:"+sPluginCategory+",tabindex:"+iPluginTabIndex+")");
						}
					}
				}
			}
		} catch (InstantiationException ex) {
			log.fatal("Exception caught", ex);
		} catch (IllegalAccessException | MalformedURLException | ClassNotFoundException  ex ) {
			log.fatal("Exception caught", ex);
		} catch (Exception ex) {
			log.fatal("Exception caught", ex);
		} finally {
            // The jar is closed in every case, including after a failure.
            try {
                if (jarfile != null){ 
                	jarfile.close();
                }
            } catch (IOException ex) {
                log.fatal("Exception caught when closing jarfile" + jarfile, ex);
            }
        }
		
	}
}
