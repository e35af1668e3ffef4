package com.st.microxplorer.mcu;

public class DMAController extends IP {
public DMAController(String name, String instance, String version) { super(name, instance, version); }
}
