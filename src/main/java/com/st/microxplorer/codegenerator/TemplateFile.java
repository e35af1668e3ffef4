package com.st.microxplorer.codegenerator;

import java.io.File;
import java.util.List;

/**
 * A template copied into the workspace, with the variables shared with the template engine.
 */
public class TemplateFile {

	/**
	 * The field is public and mutable, so getPath reflects whatever file it holds when called.
	 */
	public File tplFile;
	private List<Variable> envVariables;

	public TemplateFile(File tplFile, List<Variable> envVariables) {
		this.tplFile = tplFile;
		// The list is kept as passed and shared with the caller.
		this.envVariables = envVariables;
	}

	public String getPath() {
		return tplFile.getPath();
	}

	public List<Variable> getEnvVariables() {
		return envVariables;
	}
}
