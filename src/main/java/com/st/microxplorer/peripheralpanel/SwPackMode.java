package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.SwPackComponentDescription;
import com.st.microxplorer.mcu.SwPackDescription;
import com.st.microxplorer.mcu.SwPackDiagnosticSeverity;
import com.st.microxplorer.mcu.SwPackModeDescription;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.plugin.IPluginColorsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComponent;

/**
 * Tree panel of a software pack or of one of its modes; it is also the contextual documentation
 * of the pack: descriptions, diagnostics and documents of the components of the mode.
 */
abstract class SwPackMode extends PeriphMode implements ICtxDocContext {

	private static final long serialVersionUID = 1L;

	/** The software pack. */
	protected ThirdPartySw tp;
	/** Description of the mode in the pack, null for the pack itself. */
	protected SwPackModeDescription description;
	protected String cClass = "";
	protected String cBundle = "";
	/** Name shown. */
	protected String labelName = "";
	/** RTOS owner in conflict with the mode, null if none. */
	protected String conflictingRtos;
	/** True while the semaphore of the pack is set by this mode. */
	protected boolean semIsSet = false;

	protected SwPackMode(final IPluginColorsManager colorsMngr) {
		super(colorsMngr);
	}

	protected SwPackMode(final Mode mode, final IPluginColorsManager colorsMngr) {
		super(mode, colorsMngr);
	}

	/**
	 * The panel of the pack is the contextual documentation of the pack.
	 */
	protected SwPackMode(final ThirdPartySw sw, final IPluginColorsManager colorsMngr) {
		super(sw, colorsMngr);
		tp = sw;
		// From here on, this panel is the contextual documentation context of the pack.
		sw.setCtxDocContext(this);
	}

	/**
	 * @return the name of a pack element as shown, from its name in the database
	 */
	protected String unnormalize(final String name) {
		return ThirdPartySw.unnormalizePdscString(name);
	}

	/**
	 * @return the highest severity of the diagnostics of the components of the mode
	 */
	public SwPackDiagnosticSeverity getConditionStatus() {
		// NONE when there is no description or no component has a severity.
		SwPackDiagnosticSeverity severity = SwPackDiagnosticSeverity.NONE;
		if (description != null) {
			for (SwPackComponentDescription component : description.getComponentDescriptions()) {
				if (component.getSeverity() != null) {
					severity = SwPackDiagnosticSeverity.getHighest(severity, component.getSeverity());
				}
			}
		}
		return severity;
	}

	/**
	 * @return the descriptions of the components of the mode (HTML)
	 */
	public String getFirstExtract() {
		// Empty descriptions are skipped; "<br/>" goes only between two entries.
		StringBuilder extract = new StringBuilder();
		if (description != null) {
			for (SwPackComponentDescription component : description.getComponentDescriptions()) {
				String text = component.getDescription();
				if (text != null && !text.isEmpty()) {
					if (extract.length() > 0) {
						extract.append("<br/>");
					}
					extract.append(text);
				}
			}
		}
		return extract.toString();
	}

	/**
	 * @return the diagnostics of the components of the mode and its RTOS conflict (HTML)
	 */
	public String getSecondExtract() {
		StringBuilder extract = new StringBuilder();
		if (description != null) {
			for (SwPackComponentDescription component : description.getComponentDescriptions()) {
				String diagnostic = component.getDiagnostic();
				if (diagnostic != null && !diagnostic.isEmpty()) {
					if (extract.length() > 0) {
						extract.append("<br/>");
					}
					extract.append("<b>").append(component.getSeverity()).append("</b>: ").append(diagnostic);
				}
			}
		}
		// The RTOS conflict always comes after the component diagnostics.
		if (conflictingRtos != null) {
			if (extract.length() > 0) {
				extract.append("<br/>");
			}
			extract.append("Conflict with the RTOS of ").append(conflictingRtos);
		}
		return extract.toString();
	}

	/**
	 * @return the documents of the components of the mode, as links (keys type, reference, index,
	 *         display)
	 */
	protected List<Map<String, String>> getDocExtract() {
		List<Map<String, String>> linkList = new ArrayList<>();
		if (description == null) {
			return linkList;
		}
		String repository = "";
		// The prefix stays "" with no pack or pack description, so document paths stay as given.
		SwPackDescription packDescription = (tp != null) ? tp.getSwPackDescription() : null;
		if (packDescription != null) {
			repository = packDescription.getRepository() + "/";
		}
		for (SwPackComponentDescription component : description.getComponentDescriptions()) {
			String doc = component.getDocumentation();
			if (doc != null && !doc.isEmpty()) {
				addToLinkList(doc, repository, "Documentation", linkList);
			}
			if (component.getComponentsDoc() != null) {
				for (String componentDoc : component.getComponentsDoc()) {
					if (componentDoc != null && !componentDoc.isEmpty()) {
						addToLinkList(componentDoc, repository, "Documentation", linkList);
					}
				}
			}
		}
		return linkList;
	}

	/**
	 * Add a link to a document of the pack.
	 * @param document path of the document in the pack (or URL)
	 * @param repositoryPrefix folder of the pack, ending with "/", or ""
	 * @param kind kind of document, shown before its name
	 * @param linkList the list to fill
	 */
	protected void addToLinkList(final String document, final String repositoryPrefix, final String kind,
			final List<Map<String, String>> linkList) {
		// The "http" prefix also covers "https".
		boolean isUrl = document.startsWith("http");
		// The name is taken after the last '/' or '\'; with neither, lastIndexOf gives -1, so the
		// whole string is the name.
		String name = document.substring(Math.max(document.lastIndexOf('/'), document.lastIndexOf('\\')) + 1);
		// For example, "docs\guide.PDF" gives name "guide.PDF", extension "pdf" and the pdf
		// viewer. A name without a dot gets the txt viewer.
		String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
		String viewerType;
		if (isUrl || "html".equals(extension) || "htm".equals(extension)) {
			viewerType = "html";
		} else if ("pdf".equals(extension)) {
			viewerType = "pdf";
		} else {
			viewerType = "txt";
		}
		Map<String, String> link = new HashMap<>();
		link.put("type", viewerType);
		// URLs are kept as they are; other paths get the repository prefix.
		link.put("reference", isUrl ? document : repositoryPrefix + document);
		link.put("index", "1");
		link.put("display", kind + ": " + name);
		linkList.add(link);
	}

	@Override
	public SortedMap<String, TechDoc> getCtxDoc(final JComponent c) {
		TreeMap<String, TechDoc> docsMap = new TreeMap<>();
		for (Map<String, String> link : getDocExtract()) {
			TechDoc doc = new TechDoc();
			doc.setType(link.get("type"));
			doc.setDisplayName(link.get("display"));
			doc.setURL(link.get("reference"));
			doc.setTitle(link.get("display"));
			// Keyed by display text: two documents with the same kind and file name keep only the
			// last one, and the map sorts by that text.
			docsMap.put(link.get("display"), doc);
		}
		return docsMap;
	}
}
