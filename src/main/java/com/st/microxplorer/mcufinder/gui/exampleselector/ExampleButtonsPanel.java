package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.SoftwarePacks;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.mcufinder.gui.selector.ButtonsPanel;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel for the buttons shown in the bottom panel for the Examples Selector GUI
 */
public class ExampleButtonsPanel extends ButtonsPanel {
    static final Logger log = LogManager.getLogger(ExampleButtonsPanel.class.getName());

    public static final String BUTTON_START_PROJECT = "Start Project";
    public static final String BUTTON_START_PROJECT_IN_IDE = "Start Project in External IDE";
    public static final String TOOLTIP_START_PROJECT = "Start Project in " + McuFinderGlobals.getTargetApplicationName() + " or other IDE tool";
    public static final String TOOLTIP_NOT_AVAILABLE = "Not available. Please select an item.";
    public static final String TOOLTIP_NOT_SUPPORTED = "This example is not supported by " + McuFinderGlobals.getTargetApplicationName();
    public static final String TOOLTIP_UPGRADE = "You must upgrade "+ McuFinderGlobals.getTargetApplicationName()+ " to use this example";
    public static final String TOOLTIP_UNDER_DEV = "This example is still under development and may not be fully functional";


    /**
     * Constructor
     *
     * @param actionList action list
     */
    public ExampleButtonsPanel(List<FinderAction> actionList) {
        super(actionList);
    }

    /**
     * Update buttons
     */
    @Override
    public void update(boolean enable, Object obj) {

        // Each button's case is picked by its action NAME, so renaming an action moves it to the
        // default branch.
        for (AbstractButton button : m_buttons) {
            // get button name
            String value = (String) button.getAction().getValue(Action.NAME);
            // The tooltip is built as HTML so several messages can be stacked with line breaks;
            // the closing tag is added only in mode 1.
            String htmlToolTipText ="<html>";
            String buttonText = BUTTON_START_PROJECT;

            switch (value) {
            // The start button may be registered under either name; both take the same path.
            case "STM32CubeMX":
            case BUTTON_START_PROJECT:
            	// update start project button depending on the McuFinder mode
				switch (McuFinderGlobals.getMode()) {
				// Mode 0 always disables the start button, whatever enable and obj say.
				case 0:
					// feature not available in this mode
					button.setEnabled(false);
					htmlToolTipText += "This feature is not available";
					button.getAction().putValue(Action.SHORT_DESCRIPTION, htmlToolTipText);
					button.setToolTipText(htmlToolTipText);
					break;
				case 1:
					boolean warning = false;
						
					// With no selection only the "not available" text is shown and the warning
					// icon is used.
					if (!enable) {
						htmlToolTipText=htmlToolTipText + TOOLTIP_NOT_AVAILABLE+"<br>";
						warning = true;
					} else if (obj != null) {
						ExampleInfo example = (ExampleInfo) obj;
						// An ioc version of "NA" means no project file; the button is relabelled
						// for an external IDE but stays enabled unless the pack is both missing
						// and has no known size.
						if ( example.getIocMxVersion().equals("NA")) {
							// overwrite the name of the button for an import of the project in another IDE
							buttonText = BUTTON_START_PROJECT_IN_IDE; 
							// this example cannot be imported in MicroXplorer
							htmlToolTipText=htmlToolTipText + TOOLTIP_NOT_SUPPORTED+"<br>";
							warning = true;
							// important case, the project is not present and needs to be downloaded but has no iocMx
							if( !SoftwarePacks.isSwPackInstalled(example.getSwPackVersion()) && 
									SoftwarePacks.getSwPackSize(example.getSwPackVersion()).isEmpty())
							 enable = false;
						}  else {
							// project can be imported in MxPlus ?
							if (example.isMxCompatible()) {
								htmlToolTipText=htmlToolTipText + TOOLTIP_START_PROJECT+"<br>";
								
								// A missing pack does not disable the button; it only adds a
								// download notice and a warning.
								if (!SoftwarePacks.isSwPackInstalled(example.getSwPackVersion())) {
										// tell the users that the package will be downloaded
									htmlToolTipText=htmlToolTipText 
											+"Software package '" + example.getSwPackVersion() +"' will be downloaded on 'Start Project'<br>";
									warning = true;
								}
							} else {
								// this example cannot be imported, you must upgrade to use this example
								htmlToolTipText=htmlToolTipText + TOOLTIP_UPGRADE+"<br>";
								warning = true;
								// An incompatible example is the only branch here that always
								// disables the button.
								enable=false;
							}
						}
						// NRND is checked for every selected example, on top of any earlier
						// message.
						if (example.getMarketingStatus().equals("NRND")) {
							warning = true;
							htmlToolTipText += TOOLTIP_UNDER_DEV+"<br>";
						}
					}
						
					htmlToolTipText += "</html>";
						
					// enable may have been cleared above, so this reflects the example's state,
					// not just the caller's flag.
					button.setEnabled(enable);
					button.setToolTipText(htmlToolTipText);
					// set the name of the button after setting the tooltip text
					button.setText(buttonText);
					if (warning) {
						button.setRolloverIcon(McuFinderGUIConstants.WARNING_ICON);
						button.setIcon(McuFinderGUIConstants.WARNING_ICON);
					} else {
						button.setRolloverIcon(McuFinderGUIConstants.LINK_ICON);
						button.setIcon(McuFinderGUIConstants.LINK_ICON);
					}
					break;
				// Mode 2 leaves the start button untouched.
				case 2:
					break;
				default:
					log.error("Unknown McuFinder mode: "+ McuFinderGlobals.getMode());
				}	 
				break;
            default:
                // update other buttons
                button.setEnabled(button.getAction().isEnabled());
                // Assumes every other action sets SHORT_DESCRIPTION; a null value would throw
                // here.
                htmlToolTipText = button.getAction().getValue(Action.SHORT_DESCRIPTION).toString();
                if (!button.isEnabled()) {
                    htmlToolTipText += " is not available";
                }
                button.setToolTipText(htmlToolTipText);
                break;
            }
        }
    }
}
