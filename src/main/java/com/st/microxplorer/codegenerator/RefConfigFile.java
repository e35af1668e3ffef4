/*
 * Models one ConfigFile entry: a name, an optional specific template, the backing MwFile and an
 * argument list. The constructor records whether any argument asks for a renamed file and copies
 * the name and version from the MwFile. setFileName can later replace that name. buildCodeInput
 * pairs a caller-supplied argument map with the template and the MwFile's own name.
 */
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class designed to represent the ConfigFile element of the CodeTemplate file.
 */
public final class RefConfigFile {
	
	private String name = "";
	private String description = "";
	private String template = "";   
	private String fileName = "";
	private MwFile file;
	private String version = "";
	private List<Argument> arguments= new ArrayList<Argument>();

	private String destinationFolder = ""; 
	private boolean renameFileName = false;

	public RefConfigFile(String name, String template, MwFile file, List<Argument> arguments) {
		this.name = name;
		this.template = template;
		this.file = file;
		this.arguments = arguments;
		
		// Check if there is some fileName parameter
		for (Argument arg: this.arguments) {
			if (arg.getRenameFileName())
			{
				renameFileName = true;
				break;
			}
		}
		// With a null file, fileName and version stay empty, but isBoardIncludeFile,
		// getFileCategory and buildCodeInput then throw because they dereference the file.
		if (file !=null) {
			this.fileName = file.getName();
			this.version = file.getVersion();
		}
	}
	
	public boolean isRenameFileName() {
		return this.renameFileName;
	}

	public boolean isBoardIncludeFile() {
		return this.file.isBoardIncludeFile();
	}
	
	public String getDestinationFolder() {
		return this.destinationFolder;
	}

	public void setDestinationFolder(String destinationFolder) {
		this.destinationFolder = destinationFolder;
	}

	public String getName() {
		return this.name;
	}
	
	public String getTemplate() {
		return this.template;
	}
	
	public MwFile getFile() {
		return this.file;
	}

	public void setFileName(String fileName) {
		
		if (fileName != null)
			this.fileName = fileName;
	}
	
	public String getFileName() {
		return this.fileName;
	}
	
	public String getFileCategory() {
		return this.file.getCategory();
	}

	public List<Argument> getArguments() {
		return this.arguments;
	}

	/**
	 * An index at or beyond the size gives null; a negative index reaches List.get and throws
	 * IndexOutOfBoundsException.
	 */
	public Argument getArgument(int index) {
		Argument argument = null;
		if (index < this.arguments.size())
			argument = this.arguments.get(index);
		return argument;
	}

	/**
	 * An argument already in the list, by equals, is not added again.
	 */
	public void addArgument(Argument argumment)
	{
		if (!this.arguments.contains(argumment))
			this.arguments.add(argumment);

	}

	public void deleteArgument(Argument argumment)
	{
		if (this.arguments.contains(argumment))
			this.arguments.remove(argumment);

	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		return this.version;
	}

	/**
	 * A non-empty template string marks this entry as having its own template.
	 */
	boolean isSpecificTemplate() 
	{
		if(this.template.isEmpty() )
			return false;
		else
			return true;
	}

	CodeInput buildCodeInput(Map<String, List> arguments) {

		// The output name comes from the MwFile, not from fileName, so a name set through
		// setFileName does not change it.
		String outputFile = this.file.getName();
		return new CodeInput(arguments, template, outputFile);
	}

	@Override
	public String toString() {
		return ("RefConfigFile [name = " + name + ", description = " + description + ", template = " + template + 
				", fileName = " + fileName + ", file = "+ file +", version = " + version + ", arguments = " + arguments + "]");
	}
}
