package com.st.microxplorer.mcu;

/**
 * Marks the classes that report database loading errors through Mcu.setErrorCode.
 */
public interface ErrorCode {
}
