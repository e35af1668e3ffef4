package com.st.microxplorer.codegenerator;

public class ConfigModel {
}
