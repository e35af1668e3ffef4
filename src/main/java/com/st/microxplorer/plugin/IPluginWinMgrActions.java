package com.st.microxplorer.plugin;

/**
 * Handler given by a plugin to act on its own windows (e.g. from the Window menu)
 */
public interface IPluginWinMgrActions {
}
