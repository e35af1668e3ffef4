package project;

import java.util.Vector;

/**
 * A group (virtual folder) of a project: its files, its sub-groups and the configurations it is
 * excluded from. The group ID is the path of the group from the project root.
 */
public interface IGroup {

	String getName();

	void setName(String name);

	/**
	 * The ID is the path from the project root, so two groups with the same name still differ by
	 * ID.
	 */
	String getGroupID();

	void setGroupID(String groupID);

	Vector<IFile> getFiles();

	void setFiles(Vector<IFile> files);

	Vector<IGroup> getSubGroups();

	void setSubGroups(Vector<IGroup> subGroups);

	Vector<String> getExcludedConfigs();

	void setExcludedConfigs(Vector<String> excludedConfigs);
}
