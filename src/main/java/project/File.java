package project;

/**
 * A source file of a project group. The type is the toolchain file type code ("1" source,
 * "4" library, "5" text).
 */
public class File extends Item implements IFile {

	private String path;
	/**
	 * Holds one of the codes named in the class comment; setType does not check the value.
	 */
	private String type;

	public File() {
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
}
