package com.st.microxplorer.mcufinder.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.mcufinder.db.DbMcusAds;
import com.st.microxplorer.mcufinder.db.McuFinderConstants;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * An action to download data and technical documents files from data server.
 * 
 * 
 */
public class RefreshDataAndDocsAction extends FinderAction implements McuFinderConstants
{

	/**
	 * Shared by every instance; only actions built after setTargetPropertyChangeListener get this
	 * listener.
	 */
	private static PropertyChangeListener targetPropertyChangeListener=null;//!< Bonded listener
	
	/**
	 * create an instance of the action
	 * @param name the name of this action
	 */
	public RefreshDataAndDocsAction( String name  ) {
		super(name);
		putValue(Action.NAME, name);
		putValue(SHORT_DESCRIPTION, getValue(Action.NAME));
		// Registration happens once, at construction; changing the static listener later does not
		// affect existing actions.
		if(targetPropertyChangeListener!=null)
			addPropertyChangeListener(targetPropertyChangeListener);
	}
	
	
	/**
	 * set the target listener for this class on construction
	 * @param listener
	 */
	public static void  setTargetPropertyChangeListener( PropertyChangeListener listener){
		targetPropertyChangeListener = listener;
	}
	

	/**
	 * action to peform on click
	 * <ul>
	 * <li><b>Refresh</b>, it downloads all the board data from server onto s local storage</li>
	 * <li><b>Download</b>, it downloads all the documents from server onto a local storage</li>
	 * </ul>
	 * @param e the event notifying the action has to be performed
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		final String UPDATER_BUSY_MSG="Updater is busy. Please wait a bit and retry.";
		// The source must be a Component, otherwise the cast throws ClassCastException.
		Container parent=GuiUtils.getParentDialog((Component)e.getSource());
		Image iconImage=null;
		if(parent instanceof Window ){
			Window parentWindow =(Window) parent;
			List<Image> iconsList=parentWindow.getIconImages();
			// The first icon of the parent window is reused for the error dialog; with no icons it
			// stays null.
			if(!iconsList.isEmpty())
				iconImage=iconsList.get(0);
		}		
		PluginView updater = PluginManage.getPlugin("Updater");
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		
		switch(e.getActionCommand()){
		//--------------------------------------------------------------------------------		
		case "DOWNLOAD":
			log.info("Refresh Data: download all technical documents");
			if(analytics!=null)
				analytics.getSpecificTask(0,"downloadFromDataRefreshDialog");
			if(updater!=null){

				// An uninitialised updater is reported with the same "busy" message as a busy one.
				if(!updater.isInitialized() || updater.isBusy())
				{
					log.warn(UPDATER_BUSY_MSG);
					GuiUtils.showOptionDialog(parent, UPDATER_BUSY_MSG, "Error", JOptionPane.DEFAULT_OPTION, 
							JOptionPane.ERROR_MESSAGE, iconImage);
					break;
				}

				// 1 counts as success; any other return code is a failure.
				if (WebUtils.downloadDocs(parent, null) == 1)
				{
					log.info("Refresh all docs is successful");
					// Task 20 gets the current date after a successful download.
					updater.getSpecificTask(20,new Date());
				}
				else
				{
					log.error("Unable to refresh all docs");
				}

			}else
				log.error("Updater is not available");

			break;

		//--------------------------------------------------------------------------------
		case "REFRESH":
			log.info("Refresh Data: download all database files");
			if(analytics!=null)
				analytics.getSpecificTask(0,"refreshFromDataRefreshDialog");
			if(updater!=null){
				if(!updater.isInitialized()|| updater.isBusy())
				{
					log.warn(UPDATER_BUSY_MSG);
					GuiUtils.showOptionDialog(parent, UPDATER_BUSY_MSG, "Error", JOptionPane.DEFAULT_OPTION, 
							JOptionPane.ERROR_MESSAGE, iconImage);
					break;
				}				

				int iIsDataDwnlSuccess = WebUtils.downloadDbFiles(parent);

				//attempt to download all the pictures
				if(iIsDataDwnlSuccess == 1 && WebUtils.downloadImage(DbMcusAds.getImageUrl(),parent)==1){
					log.info("Refresh all data is successful");
					updater.getSpecificTask(20,new Date());
					boundSupport.firePropertyChange("RefreshData", null, "Manual");
					// Even on overall failure the finder database notice is hidden if its own
					// download worked.
					boundSupport.firePropertyChange("CubeFinderDbDownloadSuccess", "dont care", "HIDE");
				}else{
					log.error("Unable to refresh all data");
					if(iIsDataDwnlSuccess == 1 || WebUtils.isCubeFinderDbDownloadSucess())
						boundSupport.firePropertyChange("CubeFinderDbDownloadSuccess", "dont care", "HIDE");
				}
				
			}else{
				log.error("Updater is not available");			
			}

			break;
			//--------------------------------------------------------------------------------
		case "OK":
		}
	}
	
	/**
	 * bound to the property assist
	 * @param l the listener to add
	 */
	public void addPropertyChangeListener( PropertyChangeListener l ){
		boundSupport.addPropertyChangeListener(l);
	}
	
	/**
	 * remove a listener attach to this action
	 * @param l
	 */
	public void removePropertyChangeListener( PropertyChangeListener l ){
		boundSupport.removePropertyChangeListener(l);
	}
	
}
