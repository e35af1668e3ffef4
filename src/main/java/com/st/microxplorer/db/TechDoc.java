package com.st.microxplorer.db;

import java.util.Comparator;
import java.util.List;

/**
 * A technical document (datasheet, reference manual, application note...) of an MCU, a board or
 * a software pack, as listed by the finder database and the contextual documentation.
 */
public class TechDoc {

	/** Document kinds by the prefix of their reference name (e.g. DS12110 is a datasheet) */
	private static final String[][] TYPE_BY_PREFIX = {
			{ "DS", "Datasheet" }, { "DB", "Data brief" }, { "RM", "Reference manual" },
			{ "PM", "Programming manual" }, { "ES", "Errata sheet" }, { "AN", "Application note" },
			{ "UM", "User manual" }, { "TN", "Technical note" } };

	/**
	 * Every field starts as "" and every setter maps null to "", so no getter returns null.
	 */
	private String id = "";
	private String name = "";
	private String title = "";
	private String displayName = "";
	private String category = "";
	private String subcategory = "";
	private String type = "";
	private String url = "";
	private String fileType = "";
	private String versionNumber = "";
	private String size = "";

	/**
	 * Orders documents by subcategory, then by display name.
	 */
	public static class TechDocComparator implements Comparator<TechDoc> {
		@Override
		public int compare(TechDoc d1, TechDoc d2) {
			// Case-insensitive. Neither value is ever null.
			int res = d1.getSubcategory().compareToIgnoreCase(d2.getSubcategory());
			if (res == 0) {
				res = d1.getDisplayName().compareToIgnoreCase(d2.getDisplayName());
			}
			return res;
		}
	}

	public static boolean listContainsId(List<TechDoc> docs, String id) {
		for (TechDoc doc : docs) {
			// Exact, case-sensitive match. An empty list or a null id gives false.
			if (doc.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static String notNull(String value) {
		return value == null ? "" : value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = notNull(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = notNull(name);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = notNull(title);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = notNull(displayName);
	}

	public void setCategory(String category) {
		this.category = notNull(category);
	}

	public String getSubcategory() {
		return subcategory;
	}

	/**
	 * The type is taken from the reference name prefix (DS..., RM...); an unknown prefix gives the
	 * subcategory as type.
	 */
	public void setSubcategoryAndType(String subcategory, String alternateName) {
		this.subcategory = notNull(subcategory);
		// The subcategory is the default type, used when no prefix matches.
		this.type = this.subcategory;
		// Upper-cased so that "ds..." also matches. The first matching prefix wins.
		String ref = notNull(alternateName).toUpperCase();
		for (String[] prefix : TYPE_BY_PREFIX) {
			if (ref.startsWith(prefix[0])) {
				this.type = prefix[1];
				break;
			}
		}
	}

	public String getType() {
		return type;
	}

	/**
	 * Overrides the type derived by setSubcategoryAndType.
	 */
	public void setType(String type) {
		this.type = notNull(type);
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = notNull(url);
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = notNull(fileType);
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = notNull(versionNumber);
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = notNull(size);
	}

	/**
	 * Local file name of the document: its display name (or id when it has none) with the file
	 * type as extension.
	 */
	public String getUniqueName() {
		// For example, display name "doc" with file type "pdf" gives "doc.pdf"; with no file type
		// there is no extension.
		String fileName = displayName.isEmpty() ? id : displayName;
		if (!fileType.isEmpty()) {
			fileName += "." + fileType;
		}
		return fileName;
	}
}
