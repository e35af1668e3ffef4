package com.st.microxplorer.plugin;

/**
 * Interface for allow plugin to receive events on the main used actions
 */
public interface IPluginUserPreferencesChange {

    /**
     * Notification received when the used asks for the change of the repository   
     * @return the notification result
     */
    public int changeRepositoryNotification();

    /** 
     * Notification received when the user connect/disconnect a board   
     * @param newState The new state, true when connected 
     */
    public void connectionStatusNotification(boolean newState);
	
}
