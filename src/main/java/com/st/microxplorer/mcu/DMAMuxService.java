package com.st.microxplorer.mcu;

public class DMAMuxService extends DMAService {
public DMAMuxService(String name, String instance, String version) { super(name, instance, version); }
}
