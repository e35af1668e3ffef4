package com.st.microxplorer.mcufinder.crossselector.core;

/**
 * The web service server answered with an error.
 */
@SuppressWarnings("serial")
public class WebServiceHttpErrorException extends Exception {

    /**
     * Also thrown when no URL is set or the answer is empty or not JSON.
     */
    public WebServiceHttpErrorException(String message) {
        super(message);
    }
}
