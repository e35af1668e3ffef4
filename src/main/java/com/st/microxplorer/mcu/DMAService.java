package com.st.microxplorer.mcu;

public class DMAService extends Service implements IDMAService {
public DMAService(String name, String instance, String version) { super(name, instance, version); }
}
