package com.st.microxplorer.plugin;

/**
 * Interface for building window on the plugin side
 */
public interface IWindowMngrFactory {

    /**
     * Generate a new blank PluginWindow if we have a mean to display it
     * @return the plugin window or null if it not possible
     */
    public IPluginWinMgrActions getWindow();
}
