/*
 * Builds a toolbar of four link actions (Facebook, Twitter, YouTube, E2e). It also builds a
 * separate inner toolbar holding a connectivity/data-management action and a commitment action,
 * plus a popup menu with check-for-update, settings and about entries. The toolbar listens to the
 * actions it creates, and propertyChange dispatches on the type of the event source. Link actions
 * carry a URL string as the event's old value, which is opened in the desktop browser. The
 * connectivity action pops the menu up at its button in the inner toolbar. About opens the shared
 * about dialog, and settings asks the Updater plugin to decide the proxy status.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;

import java.awt.Component;
import java.awt.Desktop;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JToolBarSocialNetw extends JToolBar implements PropertyChangeListener, PluginViewConstants {
	
	static final Logger log = LogManager.getLogger(JToolBarSocialNetw.class);
	
	private final List<AbstractAction> actions;

    private JPopupMenu connectAndDataMgtMenu; //  connexion and data mangement popup menu
    
    private JToolBar jToolBarMcuFinder;
    
    private static McuFinderAboutDialog aboutDialog = null;
    
    /**
     * The order matters. initComponents creates jToolBarMcuFinder and the list is assigned next;
     * both must exist before the two init methods add actions and buttons to them.
     */
    public JToolBarSocialNetw() {

        initComponents();
        actions = new ArrayList<>();
        
        initJtoolBarSocialNetwActions(); 
        initJtoolBarMcuFinder();

    }
    
    private void initComponents() {
        
        // Init MCUFinder toolBar   
        jToolBarMcuFinder = new FinderJToolBar();
        jToolBarMcuFinder.setRollover(true);
        setRollover(true);
    }
    
    private void initJtoolBarSocialNetwActions() {
    	FacebookAction facebookAction = new FacebookAction("");
        actions.add(facebookAction);
        facebookAction.addPropertyChangeListener(this);
    	add(facebookAction);
    	
    	TwitterAction twitterAction = new TwitterAction("");
        actions.add(twitterAction);
        twitterAction.addPropertyChangeListener(this);
    	add(twitterAction);
    	
    	YouTubeAction youTubeAction = new YouTubeAction("");
        actions.add(youTubeAction);
        youTubeAction.addPropertyChangeListener(this);
    	add(youTubeAction);
    	
    	E2eAction e2eAction = new E2eAction("");
        actions.add(e2eAction);
        e2eAction.addPropertyChangeListener(this);
    	add(e2eAction);
    }
    
    /**
     * propertyChange finds the connectivity button by comparing the firing action's NAME with the
     * keys of this ActionMap. The ActionMap is therefore installed on the inner toolbar, not left
     * local.
     */
    private void initJtoolBarMcuFinder(){
        ActionMap actionMap = new ActionMap();
        ConnectAndDataMgtAction updateAction = new ConnectAndDataMgtAction("");
        actions.add(updateAction);
        updateAction.addPropertyChangeListener(this);
        jToolBarMcuFinder.add(updateAction);
        // This key must equal the action's NAME value, or propertyChange never finds its button
        // and the popup is not shown.
        actionMap.put("Connectivity and Data Management", updateAction);
        
        CommitmentAction longevityAction = new CommitmentAction("");
        actions.add(longevityAction);
        longevityAction.addPropertyChangeListener(this);
        jToolBarMcuFinder.add(longevityAction);
        actionMap.put("STM32 and STM8 Longevity Commitment", longevityAction);
        jToolBarMcuFinder.setActionMap(actionMap);
        
        
        CheckForUpdateAction checkForUpdateAction = new CheckForUpdateAction("Check for Update");
        SettingsAction settingsAction = new SettingsAction("Settings", IconsList.Settings.getIcon(STGuiConst.resizeIntMax(24.0)));
        // Settings and about live only in the popup menu. Without this listener, their events
        // would never reach propertyChange.
        settingsAction.addPropertyChangeListener(this);
        AboutAction aboutAction = new AboutAction("About");
        aboutAction.addPropertyChangeListener(this);   
        
        // JPopupMenu.add(Action) creates a menu item bound to each action, in the order added:
        // update, settings, about.
        connectAndDataMgtMenu = new JPopupMenu();
        connectAndDataMgtMenu.add(checkForUpdateAction);
        connectAndDataMgtMenu.add(settingsAction);
        connectAndDataMgtMenu.add(aboutAction);
        
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if(log.isDebugEnabled()) {
           log.debug("event "+evt.getPropertyName()+" from "+evt.getSource());
        }

        if (evt.getSource() instanceof ConnectAndDataMgtAction) {
            ConnectAndDataMgtAction connectAndUpdateAction = (ConnectAndDataMgtAction)evt.getSource(); 
            if (connectAndUpdateAction != null && connectAndDataMgtMenu != null) {
                ActionMap actionMap = jToolBarMcuFinder.getActionMap();
                Object[] allActionsName= actionMap.allKeys();
                for (int i=0; i<jToolBarMcuFinder.getComponentCount();i++)
                {
                    // When the ActionMap key at index i equals the action's NAME, the toolbar
                    // component at the same index i is taken as that action's button.
                    if(connectAndUpdateAction.getValue(Action.NAME)!=null && allActionsName[i]!=null && connectAndUpdateAction.getValue(Action.NAME).equals(allActionsName[i])){
                        Component connectAndDataMgtButton = jToolBarMcuFinder.getComponent(i);
                        // x is the button's bounds x minus half its width, and y is its bounds y
                        // plus its height. For bounds x=40, y=0, width 30 and height 24, this
                        // gives (40-15, 0+24) = (25, 24), passed to show with the button as
                        // invoker.
                        connectAndDataMgtMenu.show(connectAndDataMgtButton, connectAndDataMgtButton.getBounds().x-connectAndDataMgtButton.getWidth()/2, connectAndDataMgtButton.getBounds().y+connectAndDataMgtButton.getHeight());
                    }
                }  
            }
        }
        else if (evt.getSource() instanceof AboutAction) {
            try {
                JFrame parentFrame = (JFrame)GuiUtils.getParentDialog(this);
                    // The same cached modal dialog is used as in the commitment toolbar;
                    // parentFrame only matters if this is the first request.
                    aboutDialog = McuFinderAboutDialog.getAboutDialogManager(parentFrame, true);
                        aboutDialog.addPropertyChangeListener(this);
                        aboutDialog.setLocationRelativeTo(getParent());
                        aboutDialog.pack();
                        aboutDialog.setVisible(true);
                        aboutDialog.setEnabled(true);
                                                aboutDialog.getComponents();
                
            } catch (Exception ex) {
                     log.fatal("Exception caught", ex);
            }     
        }
        else if (evt.getSource() instanceof SettingsAction) {
        	// numeric task ids of the Updater plugin and proxy status codes
        	PluginView clPlugin = PluginManage.getPlugin("Updater");
        	// Same rule as in the commitment toolbar: task 6's result is ignored, and task 8 false
        	// gives proxy status 2 while true gives 1.
        	clPlugin.getSpecificTask(6, null);
        	if (!(boolean) clPlugin.getSpecificTask(8, null))
        		WebUtils.setProxyStatus(2);
        	else
        		WebUtils.setProxyStatus(1);
        }
        else if (evt.getSource() instanceof FacebookAction) {
            try {
                // The URL travels in the event's old value. A null or malformed string makes new
                // URL throw, which is logged, and nothing opens.
                String facebookUrl = (String) evt.getOldValue();
                Desktop.getDesktop().browse(new URL(facebookUrl).toURI());
            } catch (Exception e) {
                log.error("", e);
            }
        }
        else if (evt.getSource() instanceof URLBrowseAction) {
            try {
                String url = (String) evt.getOldValue();
                Desktop.getDesktop().browse(new URL(url).toURI());
            } catch (Exception e) {
                log.error("", e);
            }
        }
        else if (evt.getSource() instanceof YouTubeAction) {
            try {
                String url = (String) evt.getOldValue();
                Desktop.getDesktop().browse(new URL(url).toURI());
            } catch (Exception e) {
                log.error("", e);
            }
        }
        else if (evt.getSource() instanceof TwitterAction) {
            try {
                String url = (String) evt.getOldValue();
                Desktop.getDesktop().browse(new URL(url).toURI());
            } catch (Exception e) {
                log.error("", e);
            }
        }
        else if (evt.getSource() instanceof E2eAction) {
            try {
                String e2eUrl = (String) evt.getOldValue();
                Desktop.getDesktop().browse(new URL(e2eUrl).toURI());
            } catch (Exception e) {
                log.error("", e);
            }
        }
    }
}
