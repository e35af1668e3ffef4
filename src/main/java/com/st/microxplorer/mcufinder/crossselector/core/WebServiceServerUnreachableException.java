package com.st.microxplorer.mcufinder.crossselector.core;

/**
 * The web service server cannot be reached (network or proxy issue).
 */
@SuppressWarnings("serial")
public class WebServiceServerUnreachableException extends Exception {

    /**
     * When this stops a comparison, its message is shown in the status label.
     */
    public WebServiceServerUnreachableException(String message) {
        super(message);
    }
}
