/*
 * Refreshes the enabled state and tooltip of every action button held in m_buttons, which this
 * panel inherits from ButtonsPanel, each time update is called. Buttons named "STM32CubeMX" or
 * "Start Project" follow the finder mode from McuFinderGlobals: mode 0 also checks whether
 * STM32CubeMX is installed, mode 1 uses only the enable flag, and mode 2 leaves them untouched.
 * Every other button copies its own action's enabled state and builds its tooltip from the
 * action's short description.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.gui.ApiFinderProperties;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.selector.ButtonsPanel;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class that contains all the action button of the MCu finder selector
 */
public class McuButtonsPanel extends ButtonsPanel
{
	static final Logger log = LogManager.getLogger(McuButtonsPanel.class.getName());

    /**
     * Constructor
     * @param actionList the list of action of the finder
     */
    public McuButtonsPanel(List<FinderAction> actionList)
    {
        super(actionList);
    }
    
    @Override
    public void update(boolean enable,Object obj) {
        for(AbstractButton button: m_buttons){
            // Buttons are matched by their action's NAME. A non-String name would throw
            // ClassCastException here, and a null name would throw NullPointerException in the
            // switch.
            String value = (String)button.getAction().getValue(Action.NAME);
            switch(value){
                case "STM32CubeMX":
                case "Start Project":
                    // Both labels above fall through to this shared handling.
                    switch(McuFinderGlobals.getMode()){
                        case 0:
                            if (!ApiFinderProperties.isMxInstalled(true)) {
                            	button.setEnabled(false);
                                // The plain-text message goes into the action, while the button
                                // gets the HTML tooltip below.
                                button.getAction().putValue(Action.SHORT_DESCRIPTION, "STM32CubeMX is not installed." + System.getProperty("line.separator")
                                					+ "Please install STM32CubeMX.");

                                String htmlStr = "<html><font face=\"Arial\" >"
                                        + "<span style=\"color:"+ STGraphicChart.White.getHexaColor()+"; font-size: 9px;\">"
                                        + "STM32CubeMX is not installed<br> "
                                        + "Please install STM32CubeMX."
                                        + "</span></a></font></html>";

                                // This call must come after putValue, because the
                                // SHORT_DESCRIPTION change on the action resets the button's
                                // tooltip.
                                button.setToolTipText(htmlStr);
                                // These breaks leave only the mode switch, so mode 0 never falls
                                // into case 1 and has its text overwritten.
                                break;
                            }else{
                                button.setEnabled(enable);
                                String text;
                                if(!enable){
                                    text = "STM32CubeMX cannot load this MCU";
                                }else{
                                    text = "<html>Start Project in STM32CubeMX<br>Please note that loading some recent MCUs may fail if your version of STM32CubeMX is too old.<br>In that case, you are encouraged to upgrade.</html>";
                                }

                                button.getAction().putValue(Action.SHORT_DESCRIPTION, text);
                                button.setToolTipText(text);
                                break;
                            }
                            
                        // Mode 1 skips the install check and shows a shorter tooltip.
                        case 1:
                            button.setEnabled(enable);
                            String text;
                            if(!enable){
                                text = "STM32CubeMX cannot load this MCU";
                            }else{
                                text = "Open in STM32CubeMX";
                            }

                            button.getAction().putValue(Action.SHORT_DESCRIPTION, text);
                            button.setToolTipText(text);
                            break;
                            
                        case 2:
                            //do nothing
                            break;
                            
                        // An unknown mode is logged and the button keeps its previous state.
                        default:
                            log.error("Unknown McuFinder mode: "+McuFinderGlobals.getMode());
                    }
                    break;
                    
                default:
                    // The enable argument does not apply to these buttons; they take the state of
                    // their own action.
                    button.setEnabled(button.getAction().isEnabled());
                    // The description is read again from the action on every call and the suffix
                    // is written only to the tooltip, so repeated updates never stack it. For
                    // example, a disabled "Purchase information" gets "Purchase information is not
                    // available". A null description throws NullPointerException.
                    String text = button.getAction().getValue(Action.SHORT_DESCRIPTION).toString();
                    if(!button.isEnabled()){
                        text += " is not available";
                    }

                    button.setToolTipText(text);
                    break;
            }
        }
    }
}
