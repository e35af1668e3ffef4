package com.st.microxplorer.codegenerator;

public class SubComponent {
}
