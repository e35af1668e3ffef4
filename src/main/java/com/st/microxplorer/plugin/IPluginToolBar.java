package com.st.microxplorer.plugin;

/**
 * Interface for getting access to the main tool bar, where plugins add their items
 */
public interface IPluginToolBar {
}
