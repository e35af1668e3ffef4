/*
 * Declares an empty class that adds no fields or behavior.
 */
package com.st.microxplorer.mcu.lpbam;

public class LPBAMFunction {
}
