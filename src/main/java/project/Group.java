package project;

import java.util.Vector;

/**
 * A group (virtual folder) of a project.
 */
public class Group implements IGroup {

	private String name;
	private String groupID;
	private Vector<IFile> files;
	private Vector<IGroup> subGroups;
	private Vector<String> excludedConfigs;

	public Group() {
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getGroupID() {
		return groupID;
	}

	@Override
	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	@Override
	public Vector<IFile> getFiles() {
		return files;
	}

	@Override
	public void setFiles(Vector<IFile> files) {
		this.files = files;
	}

	@Override
	public Vector<IGroup> getSubGroups() {
		return subGroups;
	}

	@Override
	public void setSubGroups(Vector<IGroup> subGroups) {
		this.subGroups = subGroups;
	}

	@Override
	public Vector<String> getExcludedConfigs() {
		return excludedConfigs;
	}

	@Override
	public void setExcludedConfigs(Vector<String> excludedConfigs) {
		this.excludedConfigs = excludedConfigs;
	}
}
