package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class designed to represent the BspComponent element of the CodeTemplate file.
 */
public final class RefBspComponent {

	private String name;
	private String bspIpName;
	private String bspModeName;
	private String description;
	

	private List<MwFile> files;


	/**
	 * Constructor that matches the BspComponent element of the CodeTemplate file.
	 * 
	 * @param name
	 * @param bspIpName
	 * @param bspModeName
	 * @param files
	 */
	public RefBspComponent(String name, String bspIpName, String bspModeName,
			List<MwFile> files) {
		this.name = name;
		this.bspIpName = bspIpName;
		this.bspModeName = bspModeName;
		this.files = files;
	}


	/**
	 * 
	 * @return BSP component name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 
	 * @return BSP component IP name
	 */
	public String getbspIpName() {
		return this.bspIpName;
	}

	/**
	 * 
	 * @return BSP component Mode name
	 */
	public String getbspModeName() {
		return this.bspModeName;
	}

	/**
	 * 
	 * @return the list of MwFiles included in the BSP component 
	 */
	public List<MwFile> getFiles() {
		return this.files;
	}

	/**
	 * 
	 * @return the MX IOC template file corresponding to the current BSP component (when available), and null otherwise
	 */
	public MwFile getIocFile() {

		MwFile iocFile = null;
		for (MwFile file:files) {
			// Only the first file whose attribute contains "config" and whose name contains "ioc"
			// is returned.
			if (file.getAttr().contains("config") && file.getName().contains("ioc")){
				iocFile = file;
				break;
			}
		}
		return iocFile;
	}

	/**
	 * Check if a given file is tagged as a board include file
	 * 
	 * @param file : name of the file which has to be checked
	 * @return true if the first matching file is a board include file, false otherwise
	 */
	public boolean isBoardIncludeFile(String file) {

		boolean result = false;

		// Example: "./board.h" is reduced to "board.h" before the search.
		if (file.startsWith("./") && (file.split("/").length>1) )
			file = file.split("/")[1];

		for (MwFile cfile:files)
		{
			// The match is a substring test, so the first file whose name merely contains the
			// given text decides the result.
			if (cfile.getName().contains(file))
			{
				result = cfile.isBoardIncludeFile();
				break;
			}
		}

		return result;
	}


	/**
	 * Get the list of template files that will be generated into the project
	 * 
	 * @param mw selected Middleware context
	 * @return map of template file names to generated file names
	 */
	public Map<String, String> getOutputFiles(Middleware mw)
	{
		Map<String, String> map = new HashMap<String, String>();
		for (MwFile file:files) {
			boolean fileAccepted = false;

			/* Only "templates" files */
			if (file.getCategory().contains("template"))
			{
				String condition = file.getCondition();
				if (!(condition.isEmpty())) {
					boolean result = conditionIsResolved(condition, mw);

					if (result)
						fileAccepted = true;
				}
				else
					fileAccepted = true;

				if (fileAccepted)
				{
					Map<String, String> m = new HashMap<String, String>();

					// With the basic folder structure, the full name replaces the short name as
					// the map key.
					if (CodeGenerator.isBasicFolderStructure())
						m =convertTemplateFileIntoCFile(file.getName(), file.getFullName());
					else
						m =convertTemplateFileIntoCFile(file.getName(), null);

					// Keys from later files overwrite earlier entries that have the same template
					// name.
					map.putAll(m);
				}

			}

		}

		return map;
	}

	/**
	 * Get the destination for the specified file path
	 * 
	 * @param file file name
	 * @param mw selected Middleware context
	 * @return the destination path
	 */

	public String getDestinationFolder(String file, Middleware mw)
	{
		String destinationFolder = "";

		for (MwFile mwFile:files) {
			boolean fileAccepted = false;

			// Find the file into the BSP component
			if (mwFile.getName().contentEquals(file))
			{
				String condition = mwFile.getCondition();
				if (!(condition.isEmpty())) {
					boolean result = conditionIsResolved(condition, mw);
					if (result)
						fileAccepted = true;
				}
				else
					fileAccepted = true;

				if (fileAccepted)
					destinationFolder = mwFile.getSrc();

				if (fileAccepted)
					break;
			}
		}

		return destinationFolder;
	}

	/**
	 * Get the BSP Component description
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set the BSP Component description
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}


	@Override
	public String toString() {
		return ("RefBspComponent [name = " + name + ", bspIpName = " + bspIpName + ", bspModeName = " + bspModeName + ", description = " + description + 
				", files = "+ files + "]");
	}

	// Return a map with a single entry:
	// 	-key = template file
	//	-value = corresponding generated file name
	private Map<String, String> convertTemplateFileIntoCFile(String file, String forcedTemplateName) {

		String templateFile = "";

		String cSeparator= "_c.ftl";
		String hSeparator= "_h.ftl";
		String tmpSeparator= "_tmp.ftl";
		String separator = "";

		String suffix = ".c";

		boolean twoFiles = false;

		Map<String, String> map = new HashMap<String, String>();

		// Four name forms are handled. Example: "a.ftl;b.c" maps to b.c, "main_c.ftl" to main.c,
		// "stm_h.ftl" to stm.h, and "x_tmp.ftl" to x.tmp.
		if (file.contains(";"))
		{
			separator = ";";
			twoFiles = true;
		}
		else if (file.contains(cSeparator))
		{
			separator = cSeparator ;
		}
		else if (file.contains(hSeparator))
		{
			separator = hSeparator;
			suffix = ".h";
		}
		else if (file.contains(tmpSeparator))
		{
			separator = tmpSeparator;
			suffix = ".tmp";
		}

		// split takes a regular expression. A name matching no form gives an empty separator,
		// which splits it into single characters.
		String[] elements = file.split(separator);

		if (elements.length>0)
		{

			String cFile ;

			if (twoFiles)
			{
				templateFile = elements[0];
				// A name that ends with ";" has no second element, so reading it here throws
				// ArrayIndexOutOfBoundsException.
				cFile = elements[1];
			} else {

				cFile = elements[0];
				cFile += suffix;
				templateFile = file;
			}

			if (forcedTemplateName != null) {

				// A forced template name keeps only the text before any ";".
				int n = forcedTemplateName.indexOf((int)';');
				if (n>=0)
					templateFile = forcedTemplateName.substring(0, n);
				else
					templateFile = forcedTemplateName;
			}

			// Only the file's base name is kept as the generated name. Example: "Src/app.c"
			// becomes "app.c".
			if (cFile.contains("/")) {

				int index = cFile.lastIndexOf("/");
				String filename = cFile.substring(index+1);
				cFile = filename;
			}

			map.put(templateFile, cFile);

		}

		return map;
	}

	// Conditions containing "all" are always resolved, others are checked by the MCU parser
	private boolean conditionIsResolved(String condition, Middleware mw) {

		// The test ignores case and matches "all" anywhere in the condition, so a longer word that
		// contains "all" also passes.
		if (condition.toLowerCase().contains("all"))
			return true;

		return MxSystem.getMxMcu().getParser().checkCondition(condition, mw, null);
	}
}
