/*
 * Builds a toolbar holding one longevity-commitment action and handles the property-change events
 * fired by actions. The toolbar registers itself as listener on the action it adds, so that
 * action's events arrive in propertyChange, which dispatches on the type of the event source. A
 * commitment action opens the commitment dialog over the enclosing frame, and an about action
 * opens the shared about dialog. A settings action queries the "Updater" plugin and sets the proxy
 * status in WebUtils from its answer. Exceptions raised while opening a dialog are logged and not
 * rethrown.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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

public class JToolBarCommitment extends JToolBar implements PropertyChangeListener, PluginViewConstants{
    
    static final Logger log = LogManager.getLogger(JToolBarCommitment.class.getName());

    private final List<AbstractAction> actions;

    private JPopupMenu connectAndDataMgtMenu; //  connexion and data mangement popup menu
    
    private JToolBar jToolBarMcuFinder;

    /**
     * Static, so every toolbar instance shares it; it holds the single dialog cached by
     * McuFinderAboutDialog.getAboutDialogManager.
     */
    private static McuFinderAboutDialog aboutDialog = null;

     private McuFinderCommitmentDialog commitmentDialog = null;
     
    /**
     * initComponents must run first because it creates the inner toolbar. The list must be
     * assigned before initActions, which adds to it.
     */
    public JToolBarCommitment() {

        initComponents();
        actions = new ArrayList<>();
        
        initActions();

    }
 
    private void initComponents() {
        
        // Init MCUFinder toolBar   
        jToolBarMcuFinder = new FinderJToolBar();
        jToolBarMcuFinder.setRollover(true);
        
        setRollover(true);
    }

    // add the longevity commitment action to this toolbar
    private void initActions(){
        CommitmentAction longevityAction = new CommitmentAction("");
        actions.add(longevityAction);
        // The toolbar registers as listener before the button exists, so every property change
        // fired by this action reaches propertyChange.
        longevityAction.addPropertyChangeListener(this);
        // JToolBar.add(Action) creates a button bound to the action and appends it to this
        // toolbar.
        add(longevityAction);
        
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The guard skips building the message string when debug logging is off.
        if(log.isDebugEnabled()) {
            log.debug("event "+evt.getPropertyName()+" from "+evt.getSource());
        }
        
        if (evt.getSource() instanceof CommitmentAction) {
            try {
                // The cast throws ClassCastException if the parent is not a JFrame. The catch
                // below logs any such exception, and the dialog is not shown.
                JFrame parentFrame = (JFrame)GuiUtils.getParentDialog(this);
             commitmentDialog = McuFinderCommitmentDialog.getCommitmentDialogManager(parentFrame, true, true, false);
             commitmentDialog.addPropertyChangeListener(this);
             commitmentDialog.setLocationRelativeTo(getParent());
             // pack sizes the dialog from its contents before it becomes visible.
             commitmentDialog.pack();
             commitmentDialog.setVisible(true);
             commitmentDialog.setEnabled(true);
             commitmentDialog.getComponents();
                
            } catch (Exception ex) {
                     log.fatal("Exception caught", ex);
            }
        }
        else if (evt.getSource() instanceof ConnectAndDataMgtAction) {
            ConnectAndDataMgtAction connectAndUpdateAction = (ConnectAndDataMgtAction)evt.getSource(); 
            if (connectAndUpdateAction != null && connectAndDataMgtMenu != null) {
                ActionMap actionMap = jToolBarMcuFinder.getActionMap();
                Object[] allActionsName= actionMap.allKeys();
                for (int i=0; i<jToolBarMcuFinder.getComponentCount();i++)
                {
                    if(connectAndUpdateAction.getValue(Action.NAME)!=null && allActionsName[i]!=null && connectAndUpdateAction.getValue(Action.NAME).equals(allActionsName[i])){
                        Component connectAndDataMgtButton = jToolBarMcuFinder.getComponent(i);
                        connectAndDataMgtMenu.show(connectAndDataMgtButton, connectAndDataMgtButton.getBounds().x-connectAndDataMgtButton.getWidth()/2, connectAndDataMgtButton.getBounds().y+connectAndDataMgtButton.getHeight());
                    }
                }  
            }
        }
        else if (evt.getSource() instanceof AboutAction) {
            try {
                JFrame parentFrame = (JFrame)GuiUtils.getParentDialog(this);
                              // The manager returns one cached dialog, so parentFrame and the
                              // modal flag only take effect on the first call ever made.
                              aboutDialog = McuFinderAboutDialog.getAboutDialogManager(parentFrame, true);
              aboutDialog.addPropertyChangeListener(this);
              aboutDialog.setLocationRelativeTo(getParent());
              aboutDialog.pack();
              // The dialog was created modal, so setVisible(true) blocks here until it is hidden;
              // the calls after it run only once it closes.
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
        	// The result of task 6 is discarded. The result of task 8 is unboxed to a boolean:
        	// false sets status 2 and true sets status 1.
        	clPlugin.getSpecificTask(6, null);
        	if (!(boolean) clPlugin.getSpecificTask(8, null))
        		WebUtils.setProxyStatus(2);
        	else
        		WebUtils.setProxyStatus(1);
        }
    }
}
