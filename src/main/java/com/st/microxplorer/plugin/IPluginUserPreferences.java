package com.st.microxplorer.plugin;

/**
 * Interface for external user preferences handler (parameters, colors and default paths)
 */
public interface IPluginUserPreferences {
}
