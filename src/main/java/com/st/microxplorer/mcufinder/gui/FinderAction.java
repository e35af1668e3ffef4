/*
 * Gives the finder's actions a shared base: each instance owns a PropertyChangeSupport, sends
 * listener registration to it, and the subclasses fire their "display"+name events on it from
 * actionPerformed. The constructor argument is kept as the theme, and a flag records whether the
 * action drives a tab button. Several string constants equal the default names the subclasses fall
 * back on, so listeners can match "display" + constant.
 */
package com.st.microxplorer.mcufinder.gui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * Abstract Action with listener constraints implementation for Finder.
 */
public abstract class FinderAction extends AbstractAction {

    /**
     * The Constant log.
     */
    final static Logger log = LogManager.getLogger(FinderAction.class.getName());

    /**
     * Pre-defined labels.
     */
    public static final String E2E_ACTION_NAME = "E2E";
    public static final String FACEBOOK_ACTION_NAME = "FACEBOOK";
    public static final String TWITTER_ACTION_NAME = "TWITTER";
    public static final String YOUTUBE_ACTION_NAME = "YOUTUBE";
    public static final String SETTINGS_ACTION_NAME = "Settings";
    public static final String connectivityAndDataMgt_ACTION_NAME = "Connectivity and Data Management";
    public static final String commitment_ACTION_NAME = "STM32 and STM8 Longevity Commitment";
    public static final String refreshDataMenuItem_ACTION_NAME = "Refresh Data and Technical Docs";
    public static final String CHECK_FOR_UPDATE_ACTION_NAME = "Check for Update";
    public static final String ABOUT_ACTION_NAME = "About";
    public static final String URL_ACTION_NAME = "URL";
    public static final String SELECTED_ICON = "SelectedIcon";
    public static final String ROLLOVER_ICON = " RolloverIcon";
    public static final String DISABLED_ICON = "DisabledIcon ";

    /**
     * Boolean use to indicate if it's the action for the tab button.
     */
    protected boolean isActionForTabButton = false;
    /**
     * Created in both constructors before any listener can be added, so the overridden add and
     * remove methods never find it null.
     */
    protected PropertyChangeSupport boundSupport;
    protected String theme = null;

    public String getTheme() {
        return theme;
    }

    /**
     * AbstractAction's no-argument constructor sets no NAME, so subclasses using this one set NAME
     * themselves; theme keeps the raw argument, e.g. new AboutAction("") leaves theme "" while
     * NAME becomes "About".
     */
    public FinderAction(String th) {
        super();
        this.boundSupport = new PropertyChangeSupport(this);
        theme = th;
    }

    /**
     * This variant also lets AbstractAction store th as NAME and icon as SMALL_ICON.
     */
    public FinderAction(String th, Icon icon) {
        super(th, icon);
        this.boundSupport = new PropertyChangeSupport(this);
        theme = th;
    }

    @Override
    public synchronized void addPropertyChangeListener(
            PropertyChangeListener p_listener) {
        // Listeners go into boundSupport instead of AbstractAction's own list, so they receive the
        // display events the subclasses fire on boundSupport.
        boundSupport.addPropertyChangeListener(p_listener);
    }

    @Override
    public synchronized void removePropertyChangeListener(
            PropertyChangeListener p_listener) {
        boundSupport.removePropertyChangeListener(p_listener);
    }

    /**
     * @return if the action is for a button
     */
    public boolean isIsActionForTabButton() {
        // This class only stores and returns the flag; nothing here reads it.
        return isActionForTabButton;
    }

    /**
     * @param isActionForTabButton
     * set if the action is for a button
     */
    public void setIsActionForTabButton(boolean isActionForTabButton) {
        this.isActionForTabButton = isActionForTabButton;
    }
}
