package com.st.components.util;

/**
 * A "major.minor.patch" version, as the API versions of software packs are written. Missing or
 * non-numeric parts count as 0, and anything after a '-' or '+' is ignored.
 */
public class VersionDescriptor {
	private final int[] parts = new int[3];

	public VersionDescriptor(String version) {
		// For example, "1.2.3-rc1" gives 1, 2, 3, and "2.4" gives 2, 4, 0.
		String[] fields = version.trim().split("[-+]", 2)[0].split("\\.");
		for (int i = 0; i < parts.length && i < fields.length; i++) {
			try {
				parts[i] = Integer.parseInt(fields[i].trim());
			} catch (NumberFormatException e) {
				parts[i] = 0;
			}
		}
	}

	/**
	 * Tells whether the other version can stand for this one.
	 *
	 * @return 0 when both are the same, more than 0 when the other has the same major version and
	 *         is newer, less than 0 when the other has another major version or is older
	 */
	public int verify(VersionDescriptor other) {
		// A different major version never stands in, even a newer one.
		if (other.parts[0] != parts[0]) {
			return -1;
		}
		for (int i = 1; i < parts.length; i++) {
			if (other.parts[i] != parts[i]) {
				// Minor outranks patch: this 1.2.9 against other 1.3.0 gives 1.
				return other.parts[i] > parts[i] ? 1 : -1;
			}
		}
		return 0;
	}
}
