/*
 * Models one project group as a tree node holding its files, child groups and group ID, with name
 * and excluded configurations from Item; the setters keep the given vectors, and unset fields stay
 * null.
 */
package project;

import java.util.Vector;

/**
 * A group (virtual folder) of a project.
 */
public class Group extends Item implements IGroup {

	private String groupID;
	private Vector<IFile> files;
	private Vector<IGroup> subGroups;

	public Group() {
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
}
