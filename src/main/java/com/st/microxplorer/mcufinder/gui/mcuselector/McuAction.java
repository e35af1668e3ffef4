package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.FinderAction;

import javax.swing.Icon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * base class to define a general action that can be perform on a Mcu
 */
public abstract class McuAction extends FinderAction
{
	static final Logger log = LogManager.getLogger(McuAction.class.getName());

    /**
     * mcu on which the action is performed
     */
    protected McuInfo selectedMcuInfo = null;

    /**
     * create new action with the input title
     * @param title title of the action
     */
    public McuAction(String title)
    {
        super(title);
    }
    /**
     * create new action with the input title
     * @param title title of the action
     */
    public McuAction(String title, Icon icon)
    {
        super(title,icon);
    }
    /**
     * param on which the action is performed
     * @param info the mcu on which the action must be performe
     */
    public void setMcuInfo(McuInfo info)
    {
        // Subclasses read this field when the action fires, so set it before triggering the
        // action. It stays null until the first call, and null is accepted here.
        selectedMcuInfo = info;
    }
}
