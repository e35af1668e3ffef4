package project;

import java.util.Vector;

/**
 * A source file of a project group, with the configurations it is excluded from.
 */
public interface IFile {

	String getName();

	void setName(String name);

	String getPath();

	void setPath(String path);

	String getType();

	void setType(String type);

	/**
	 * Names of the configurations whose builds leave this file out.
	 */
	Vector<String> getExcludedConfigs();

	void setExcludedConfigs(Vector<String> excludedConfigs);
}
