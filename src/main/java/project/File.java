package project;

import java.util.Vector;

/**
 * A source file of a project group. The type is the toolchain file type code ("1" source,
 * "4" library, "5" text).
 */
public class File implements IFile {

	private String name;
	private String path;
	private String type;
	private Vector<String> excludedConfigs;

	public File() {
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
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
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
