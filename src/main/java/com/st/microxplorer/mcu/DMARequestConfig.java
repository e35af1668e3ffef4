package com.st.microxplorer.mcu;

public class DMARequestConfig extends Mode {

}
