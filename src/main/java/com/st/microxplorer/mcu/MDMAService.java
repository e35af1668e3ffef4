package com.st.microxplorer.mcu;

public class MDMAService extends Service {
public MDMAService(String name, String instance, String version) { super(name, instance, version); }
}
