package com.st.microxplorer.maingui;

/**
 * Manager of the ribbon bar; the ribbon keeps one, it holds no state of its own yet.
 */
public class RibbonManager {
}
