/*
 * Shows a list of technical documents as collapsible sections, one per subcategory, each holding
 * an HTML text pane of links. The constructor sorts the given list in place, then buildSubPanels
 * builds a button row and one task pane per entry of getDocsMap, in key order. Activating a link
 * looks up a matching TechDoc, requests its download and opens it locally, or else opens the link
 * in a web page. A right click on a link offers to copy its href. The expand and collapse buttons
 * act on every pane in taskPanesList, and cleanUp removes the listeners that buildSubPanels and
 * addMyHyperlinkListener registered.
 */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;

public class DocPanel extends JPanel {

	static final Logger log = LogManager.getLogger(DocPanel.class.getName());

	/**
	 * The caller's list, already sorted by the constructor; it is used for downloading everything,
	 * for matching clicked links and for counting docs per subcategory.
	 */
	private final List<TechDoc> docsList;

	// panel for Doc search
	private JTextPane docsTextPane;

	/**
	 * Wraps the task pane container and is exposed through getDocsScrollPane.
	 */
	private STScrollPane docsScrollPane;

	/**
	 * Each call to addMyHyperlinkListener replaces this, so it holds the listener of the last
	 * built pane, as docsTextPane holds the last built text pane.
	 */
	private HyperlinkListener hyperlinkListener;
	/**
	 * Filled in subcategory key order by buildSubPanels; buttonActionListener iterates it to
	 * expand or collapse every section.
	 */
	private final List<JXTaskPane> taskPanesList = new ArrayList<>();

	private JButton downloadButton;
	private JButton expandButton;
	private JButton collapseButton;

	public DocPanel(List<TechDoc> docsList) throws BadLocationException {
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder());
		// Sorting happens in place, so the caller's list is reordered too; it must precede
		// buildSubPanels because getDocsMap appends links in list order.
		Collections.sort(docsList, new TechDoc.TechDocComparator());
		this.docsList = docsList;
		buildSubPanels();
	}

	private final ActionListener downloadActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			log.info("Download all resources for selected product");
			// The whole list is passed to WebUtils.downloadDocs; the result is only logged and
			// changes nothing in the panel.
			int res = WebUtils.downloadDocs(getParent(), docsList);
			// 1 is the success result of the download
			if (res == 1) {
				log.info("Refresh resources is successful");
			} else
				log.error("Unable to refresh resources");
		}
	};

	private final ActionListener buttonActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			// One listener serves both buttons; the source is compared by reference, so any source
			// other than collapseButton expands.
			boolean collapse = (JButton) e.getSource() == collapseButton;
			log.info((collapse ? "Collapse" : "Expand") + " all documents sections");
			for (JXTaskPane pane : taskPanesList) {
				pane.setCollapsed(collapse);
			}

		}
	};
	
	/**
	 * to be called when the panel is destroyed
	 * release/remove pointers
	 */
	public void cleanUp()
	{
		if(docsTextPane!=null)
		{
			docsTextPane.removeHyperlinkListener(hyperlinkListener);
		}
		// The buttons are created near the start of buildSubPanels, which the constructor runs, so
		// they are set whenever a DocPanel exists.
		downloadButton.removeActionListener(downloadActionListener);
		expandButton.removeActionListener(buttonActionListener);
		collapseButton.removeActionListener(buttonActionListener);
	}

	private void buildSubPanels() throws BadLocationException {
		// ===================================================
		// Buttons panel
		// ===================================================
		JPanel buttonsPanel = new JPanel(new BorderLayout());
		// Download data sheets button
		downloadButton = new JButton(McuFinderGUIConstants.DOWNLOAD_ICON);
		// Sizes go through STGuiConst.resizeIntMax so they scale with the display; buttonDim is
		// reassigned below and shared by expand and collapse.
		Dimension buttonDim = new Dimension(STGuiConst.resizeIntMax(40), STGuiConst.resizeIntMax(25));
		downloadButton.setPreferredSize(buttonDim);
		downloadButton.setToolTipText("Download all resources");
		buttonsPanel.add(downloadButton, BorderLayout.WEST);
		// The empty label fills the center, keeping the download button at the left and the
		// expand/collapse group at the right.
		buttonsPanel.add(new JLabel(), BorderLayout.CENTER);

		// Expand/Collapse buttons panel
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.X_AXIS));
		expandButton = new JButton(McuFinderGUIConstants.EXPAND_ICON);
		buttonDim = new Dimension(STGuiConst.resizeIntMax(20), STGuiConst.resizeIntMax(15));
		expandButton.setPreferredSize(buttonDim);
		expandButton.setToolTipText("Expand all sections");
		rightPanel.add(expandButton);
		rightPanel.add(Box.createHorizontalStrut(5));
		collapseButton = new JButton(McuFinderGUIConstants.COLLAPSE_ICON);
		collapseButton.setPreferredSize(buttonDim);
		collapseButton.setToolTipText("Collapse all sections");
		rightPanel.add(collapseButton);
		rightPanel.add(Box.createHorizontalStrut(10));
		buttonsPanel.add(rightPanel, BorderLayout.EAST);

		this.add(buttonsPanel, BorderLayout.NORTH);

		// ===================================================
		// Build the TaskPane of document panel
		// ===================================================
		// build the doc search panel: a scroll pane holding one task pane per
		// subcategory
		JXTaskPaneContainer taskPaneContainer = new JXTaskPaneContainer();
		docsScrollPane = new STScrollPane(taskPaneContainer);
		docsScrollPane.setBorder(BorderFactory.createEmptyBorder());
		// feed the task panes
		SortedMap<String, String> docsMap = getDocsMap(docsList);
		// TreeMap iteration yields subcategories in natural String order, so "Application notes"
		// comes before "Datasheets" regardless of list order.
		for (Map.Entry<String, String> entry : docsMap.entrySet()) {
			String docSubcategory = entry.getKey();
			String htmlDocs = entry.getValue();
			// The count rescans the full list for each subcategory; three datasheets give the
			// title "Datasheets  (3)".
			int numberOfDocs = getNumberOfDocs(docsList, docSubcategory);
			JXTaskPane taskPane = buildDocsTaskPane(docSubcategory + "  (" + numberOfDocs + ")", htmlDocs);
			taskPanesList.add(taskPane);
			taskPaneContainer.add(taskPane);
		}
		this.add(docsScrollPane, BorderLayout.CENTER);
		// Move up vertical scroll bar to the top
		docsScrollPane.getVerticalScrollBar().getModel().setValue(0);

		// Add button actions
		downloadButton.addActionListener(downloadActionListener);
		// Listeners are attached only after every pane is built; cleanUp removes these same
		// instances.
		expandButton.addActionListener(buttonActionListener);
		collapseButton.addActionListener(buttonActionListener);
	}

	public STScrollPane getDocsScrollPane() {
		return docsScrollPane;
	}

	/**
	 * Build doc search task pane
	 * 
	 * @param title
	 *            set task panel title
	 * @param htmlDocs
	 *            set html text from docs list
	 * @return the new task pane
	 * @throws BadLocationException
	 */
	private JXTaskPane buildDocsTaskPane(String title, String htmlDocs) throws BadLocationException {
		JXTaskPane docsTaskPane = new JXTaskPane();
		docsTaskPane.setTitle(title);
		// Every section starts collapsed until the user opens it or presses expand.
		docsTaskPane.setCollapsed(true);

		// Create a JTextPane and put the html docs into it
		docsTextPane = GuiUtils.createHtmlTextPane(STGraphicChart.WhiteBG.getColor());
		// The pane is created with a white background, which is then overridden to match this
		// panel.
		docsTextPane.setBackground(this.getBackground());
		GuiUtils.insertTextIntoTextPane(docsTextPane, htmlDocs);
		HTMLEditorKit kit = (HTMLEditorKit) docsTextPane.getEditorKit();
		// assign stylesheet for html tags
		StyleSheet styleSheet = kit.getStyleSheet();
		styleSheet.addRule("h1 {margin: -100px 0px 0px 200px; float: right; color: red; }");
		styleSheet.addStyle("ToolTipText", null);
		// Only left and right margins are set, scaled by STGuiConst.resizeInt.
		docsTextPane.setMargin(new Insets(0, STGuiConst.resizeInt(10), 0, STGuiConst.resizeInt(10)));

		docsTextPane.setBorder(BorderFactory.createEmptyBorder());
		docsTaskPane.add(docsTextPane);

		// Add hyperlink listener
		addMyHyperlinkListener(docsTextPane);

		// Add popup menu for links
		docsTextPane.addMouseListener(new MouseListener() {

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Only BUTTON3 clicks are handled; other buttons reach the hyperlink listener as
				// activations.
				if (e.getButton() != MouseEvent.BUTTON3) {
					return;
				}
				JTextPane docTextPane = (JTextPane) e.getComponent();
				Element h = getHyperlinkElement(e);
				if (h != null) {
					// In an HTMLDocument the anchor's attributes, including HREF, are stored as a
					// nested AttributeSet under the HTML.Tag.A key of the character element.
					Object attribute = h.getAttributes().getAttribute(HTML.Tag.A);
					if (attribute instanceof AttributeSet) {
						AttributeSet a = (AttributeSet) attribute;
						String href = (String) a.getAttribute(HTML.Attribute.HREF);
						if (href != null) {
							showHyperlinkCopyMenu(docTextPane, h, href);
						}
					}
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}
		});

		return docsTaskPane;
	}

	/**
	 * Maps the mouse point to a document offset and returns the character element there only if it
	 * lies inside an anchor, else null.
	 */
	private Element getHyperlinkElement(MouseEvent event) {
		JTextPane docTextPane = (JTextPane) event.getSource();
		Position.Bias[] biasReturn = new Position.Bias[1];
		// viewToModel2D() is needed to determine the position in the text
		int pos = docTextPane.getUI().viewToModel2D(docTextPane, event.getPoint(), biasReturn);
		// A negative offset means the point maps to no text position.
		if (pos >= 0 && docTextPane.getDocument() instanceof HTMLDocument) {
			HTMLDocument hdoc = (HTMLDocument) docTextPane.getDocument();
			Element elem = hdoc.getCharacterElement(pos);
			if (elem.getAttributes().getAttribute(HTML.Tag.A) != null)
				return elem;
		}
		return null;
	}

	/**
	 * Builds a one-item popup; getComponent(0) is the item just added by popup.add, and its action
	 * puts href on the system clipboard.
	 */
	public void showHyperlinkCopyMenu(JTextPane docTextPane, Element elem, String href) {
		JPopupMenu popup = new JPopupMenu();
		popup.add("Copy link to clipboard");
		((JMenuItem) popup.getComponent(0)).addActionListener(e -> {
			StringSelection selection = new StringSelection(href);
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(selection, null);
		});
		// The popup is placed at the pointer's current position within the text pane.
		popup.show(docTextPane, docTextPane.getMousePosition().x, docTextPane.getMousePosition().y);

	}

	/**
	 * Add hyperlink listener
	 * 
	 * @param docTextPane
	 */
	private void addMyHyperlinkListener(JTextPane docTextPane) {
		// Add hyperlinks listener
		hyperlinkListener = new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent hle) {
				// HyperlinkEvent gives a null URL when the href cannot form a URL; such links are
				// ignored.
				if (hle == null || hle.getURL() == null) {
					// skip
					return;
				}
				if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
					// Matching uses the lowercased description, the raw href text; the same
					// lowercased string is what a browser would receive below.
					String srcUrlName = hle.getDescription().toLowerCase();
					String targetPathName = "";
					String targetFileName = "";
					URL url = null;
					boolean editNeeded = false;
					// 4 means the download request was cancelled
					int res = 4;
					if(log.isDebugEnabled())
					{
						log.debug("srcUrlName="+srcUrlName);
					}

					for (TechDoc doc : docsList) {
						// A doc matches when its URL equals the link ignoring case, or when the
						// link contains its name; because of the break, the first match in sorted
						// order wins.
						if (doc.getURL().toLowerCase().equals(srcUrlName)||srcUrlName.contains(doc.getName().toLowerCase())) {
							try {
								url = new URL(doc.getURL());
								// If the URL is malformed, editNeeded stays false, yet the
								// download is still requested and the link then opens in the
								// browser.
								editNeeded = true;
							} catch (MalformedURLException e) {
								log.fatal("Exception caught", e);
							}
							targetFileName = doc.getUniqueName();
							Object[] result = WebUtils.requestDownloadUrl(doc, targetFileName, getParent(),GuiUtils.getParentDialog(docTextPane) );
							// requestDownloadUrl returns an array whose first slot is the int
							// status and whose second is the local path used by editFile.
							res = (int) result[0];
							targetPathName = (String) result[1];
							break;
						}
					}
					if(log.isDebugEnabled()) {
						log.debug("document "+targetFileName+": editNeeded="+editNeeded);
					}
					// The file is opened locally only for a matched doc with a valid URL whose
					// download was not cancelled; every other case opens the web page.
					if (editNeeded && (res != 4)) {
						try {
							GuiUtils.editFile(targetPathName, targetFileName, url.toURI());
						} catch (URISyntaxException ex) {
							log.error("URISyntaxException : " + url + " URL cannot be converted to an URI");
						}
					} else {
						if(log.isDebugEnabled()) {
							log.debug("document not found in database/cache, open in browser");
						}
						WebUtils.openWebPage(srcUrlName);
					}
				}
			}
		};

		docTextPane.addHyperlinkListener(hyperlinkListener);

	}

	/**
	 * @param docs
	 *            the docs to group by subcategory
	 * @return the html of the docs per subcategory (SortedMap is used to order
	 *         the sub categories)
	 */
	public static SortedMap<String, String> getDocsMap(List<TechDoc> docs) {
		// Icon tags are built once per call; a missing icon URL leaves the tag empty, so those
		// links show text only.
		SortedMap<String, String> docsMap = new TreeMap<>();
		String imgPdfHtml = "";
		URL iconURL = IconsList.Pdf.getUrl();
		if (iconURL != null) {
			imgPdfHtml = " <img src=" + iconURL.toString()
					+ " alt=\"pdf\" border=\"0\" align=\"bottom\" \" width=\"24\" height=\"24\">";
		}
		String imgZipHtml = "";
		iconURL = IconsList.Archive.getUrl();
		if (iconURL != null) {
			imgZipHtml = " <img src=" + iconURL.toString()
					+ " alt=\"zip\" border=\"0\" align=\"bottom\" \" width=\"24\" height=\"24\">";
		}
		String imgDocHtml = "";
		iconURL = IconsList.Document.getUrl();
		if (iconURL != null) {
			imgDocHtml = " <img src=" + iconURL.toString()
					+ " alt=\"doc\" border=\"0\" align=\"bottom\" \" width=\"24\" height=\"24\">";
		}
		// Each doc's HTML is appended to its subcategory's string, so within a section links keep
		// the list order.
		for (TechDoc doc : docs) {
			String docsHtml = "";
			String key = doc.getSubcategory();
			if (docsMap.containsKey(key)) {
				docsHtml = docsMap.get(key);
			}
			// The file type is compared exactly, so "PDF" would get the generic document icon.
			if (doc.getFileType().equals("pdf")) {
				docsHtml = docsHtml + getDocHtml(doc, imgPdfHtml);
			} else if (doc.getFileType().equals("zip")) {
				docsHtml = docsHtml + getDocHtml(doc, imgZipHtml);
			} else {
				docsHtml = docsHtml + getDocHtml(doc, imgDocHtml);
			}

			docsMap.put(key, docsHtml);
		}
		return docsMap;
	}

	/**
	 * Produces one div per doc: an undecorated anchor to the doc URL wrapping the icon, bold
	 * display name, blue title and optional version and size.
	 */
	private static String getDocHtml(TechDoc doc, String imgHtml) {
		String docHtml = "<div style=\"font-size: 10px;\">" + "<font face=\"arial\" >" + " <a href=\"" + doc.getURL()
				+ "\"style=\"text-decoration:none;\">" + imgHtml + "<span style=\"color:"
				+ STGraphicChart.BlackTypo.getHexaColor() + "; font-weight: bold;\">&nbsp " + doc.getDisplayName()
				+ "</span>" + "<span style=\"color:" + STGraphicChart.BlueTypo.getHexaColor() + ";\">&nbsp "
				+ doc.getTitle() + "</span>";
		// With version "3" and size "1.2MB" this gives "(version 3, size 1.2MB)"; with only a
		// size, "(size 1.2MB)"; with neither, no span is added.
		String docInfo = "";
		if (!doc.getVersionNumber().isEmpty()) {
			docInfo = "version " + doc.getVersionNumber();
		}
		if (!doc.getSize().isEmpty()) {
			if (!docInfo.isEmpty()) {
				docInfo += ", ";
			}
			docInfo += "size " + doc.getSize();
		}
		if (!docInfo.isEmpty()) {
			docHtml += "<span style=\"color:" + STGraphicChart.BlackTypo.getHexaColor()
					+ "; font-weight: bold;\">&nbsp (" + docInfo + ")</span>";
		}
		docHtml += "</a></font>" + "</div>";
		return docHtml;
	}

	private static int getNumberOfDocs(List<TechDoc> docs, String subCategory) {
		int n = 0;
		for (TechDoc doc : docs) {
			// Uses the same exact subcategory equality as the map keys, so each count matches the
			// docs grouped under that title.
			if (doc.getSubcategory().equals(subCategory)) {
				n++;
			}
		}
		return n;
	}
}
