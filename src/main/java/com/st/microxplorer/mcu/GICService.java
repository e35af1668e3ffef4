package com.st.microxplorer.mcu;

public class GICService extends Service {
public GICService(String name, String instance, String version) { super(name, instance, version); }
}
