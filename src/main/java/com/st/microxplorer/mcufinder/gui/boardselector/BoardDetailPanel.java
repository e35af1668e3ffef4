/*
 * Shows the detail view for one selected board. The view is a feature page rendered as HTML in a
 * text pane, plus actions for large picture, documents, datasheet, buy and a mode-dependent launch
 * action. Selection events from BoardResultTable arrive in propertyChange, which stores the board
 * in m_current, rebuilds the feature pane and enables or disables each action from the board's
 * database entry. Each action fires a property change back to this panel, which swaps the info
 * panel content for documents, a downloaded image or a datasheet download. Clicks on the
 * mounted-device link and favorite toggles are re-fired as McuLinkClicked and FavoritesUpdated
 * property changes.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.mcufinder.gui.selector.DetailPanel;
import com.st.microxplorer.mcufinder.gui.selector.DocPanel;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One propertyChange method serves both its own actions and the result table, dispatching on the
 * type of the event source.
 */
public class BoardDetailPanel extends DetailPanel implements PropertyChangeListener {

    static final Logger log = LogManager.getLogger(BoardDetailPanel.class.getName());
    private JTextPane m_featureTextPane;
    /**
     * Board currently displayed, as returned by getMissingFields. It is null until the first
     * selection and is read by the favorite button, initActions and every action branch of
     * propertyChange.
     */
    private BoardInfo m_current;
    /**
     * Kept so each refill of the feature pane can remove the previous listener before adding a new
     * one. Without this, every refill would add another listener and one click would fire
     * McuLinkClicked several times.
     */
    private HyperlinkListener m_hyperlinkListener;

    public BoardDetailPanel(BoardMultiScanPanel boardMultiScanPanel) {
        super(boardMultiScanPanel);
        setName("BoardDetail");
    }

    /**
     * Shared manager used for favorites, cache invalidation, missing-field lookup and CPN lookups.
     */
    public DbBoards getDB() {
        return DbBoards.getDbManager();
    }

    @Override
    public BoardMultiScanPanel getMultiScanPanel() {
        return (BoardMultiScanPanel) this.m_multiScanPanel;
    }

    @Override
    protected void init() {
        // Passing a null board disables every action and the buttons are marked unsupported, so
        // nothing is clickable before a board is chosen.
        m_buttonsPanel = new BoardButtonsPanel(m_actions);
        initActions(m_actions, null);
        m_buttonsPanel.update(false, null);
        setInfoPanelWithAds(m_infoPanel);
        // Toggles the favorite flag of the displayed board and does nothing when no board is
        // shown. The cache is invalidated so later favorite lists reflect the change.
        m_FavoriteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_current != null) {
                    m_current.setFavorite(!m_current.isFavorite());
                    log.info(((m_current.isFavorite()) ? "Mark" : "Unmark") + " Board " + m_current.getCPN() + " as favorite");
                    if (log.isDebugEnabled()) {
                        log.debug("User favorite Boards=" + getDB().getFavoritesList(null));
                    }
                    getDB().invalidateCache();
                    updateFavoriteButton(true, m_current.isFavorite());
                    // The old value is a Boolean and the new value a String, so the two never
                    // compare equal and the event is always delivered. Listeners get the new flag
                    // and the CPN.
                    firePropertyChange("FavoritesUpdated", m_current.isFavorite(), m_current.getCPN());
                }
            }
        });
    }

    @Override
    protected void createActions() {
        // The five fixed actions come first; at most one mode-dependent action is appended after
        // them.
        m_actions = new ArrayList<FinderAction>();
        m_actions.add(new BoardFeatureAction("Features"));
        m_actions.add(new BoardPictureAction("Large Picture"));
        m_actions.add(new BoardDocsAction("Docs & Resources"));
        m_actions.add(new BoardDatasheetAction("Datasheet"));
        m_actions.add(new BoardBuyAction("Buy"));

        // Without a multi-scan panel no launch action is added. Mode 0 adds a run action, mode 1 a
        // start-project action, mode 2 nothing, and any other value only logs an error.
        if (m_multiScanPanel != null) {
            switch (McuFinderGlobals.getMode()) {
                case 0:
                    m_actions.add(new BoardMxRunAction("STM32CubeMX"));
                    break;
                case 1:
                    m_actions.add(new BoardMxStartProjectAction("Start Project"));
                    break;
                case 2:
                    // Nothing to be done here
                    break;
                default:
                    log.error("Unknown McuFinder mode: " + McuFinderGlobals.getMode());
            }
        }

        // Registering this panel on every action is what routes their firings into propertyChange.
        for (FinderAction action : m_actions) {
            action.addPropertyChangeListener(this);
        }
    }
    
    /**
     * Builds the whole feature page as one HTML string and inserts it into the pane. A header
     * table holds the CPN, short description, marketing status, part numbers, price and
     * mounted-device link. A borderless table then puts the board image beside the long
     * description and features list. Each optional piece stays an empty string when its source is
     * null or empty, or, for price, Integer.MIN_VALUE.
     */
    private void fillFeatureTextPane(BoardInfo board) throws BadLocationException {
		
        String priceStr = "", RpnStr = "", mcuMpuStr = "";

        HTMLEditorKit kit = (HTMLEditorKit) m_featureTextPane.getEditorKit();
        // The stylesheet belongs to the pane's editor kit, so the disc bullet rule applies to
        // lists in the inserted HTML.
        StyleSheet ss = kit.getStyleSheet();
        ss.addRule("ul { list-style-type: disc }");
        ss.addStyle("ToolTipText", null);

        String CPNstr = " <font face=\"arial\" size=\"5\">\n"
				+ "     <span title=\"CPN\">\n" + board.getCPN() + "\n     </span>"
				+ "\n </font>";

        String MarketingStatusStr = buildMarketingStatusHtml(board.getMarketingStatus());

        // The part-number block, which shows both RPN and CPN, is built only when the CPN is
        // non-empty.
        if (!board.getCPN().isEmpty()) {
            RpnStr = "<span title=\"MCU/MPU\">\n<font face=\"arial\" size=\"3\" color=\"black\">Part Number : " + board.getRPN()+"<br>Commercial Part Number : "+board.getCPN()+"</font></span>\n";
        }

        // Integer.MIN_VALUE marks a board without a price; the price cell then stays empty.
        if (board.getPrice() != Integer.MIN_VALUE) {
            priceStr = "<span title=\"Price\"><font face=\"arial\" size=\"3\" color=\"black\">Unit Price (US$)<b> : " + board.getUnitPriceStr()+ "</b></font></span>";
        }

        if (!board.getMountedDevice().isEmpty()) {
            mcuMpuStr = "<span title=\"MCU/MPU\">\n<font face=\"arial\" size=\"3\" color=\"black\">Mounted Device : ";
            // The href holds the bare device name rather than a URL. The hyperlink listener reads
            // it back through getDescription and fires it as the MCU name.
            mcuMpuStr += "<a href=\"" + board.getMountedDevice() + "\" alt=\"Open in MCU/MPU Selector\">" + board.getMountedDevice() + "</a></font></span>\n";
        }

        String descString = ""; 

        String shortDescString = "";
        if (board.getDescription() != null && !board.getDescription().isEmpty()) {
            shortDescString = board.getDescription();
        }

        // The style block draws light blue table borders and sets 11px text with 13px bold
        // headers. The first header cell puts the CPN in white on the dark blue branding color.
        descString = "<head>\n"
                + "<style>\n"
				+ "table, th, td {\n"
				+ "    border: 1px solid black;\n    border-color: " + STGraphicChart.LightBlueForGenericBoxes.getHexaColor() + ";}\n"
		        + "th, td {\n"
                + "    padding: 5px;\n"
				+ "    text-align: left;\n"
				+ "}\n"
				+ "td {\n"
				+ "    border-bottom-width: 2px;\n"
				+ "}\n"
                + "p, ul, li, h2 {\n    font-style: normal;\n    font-weight: normal;\n    font-size: 11px;}"
                + "th, h2 {\n    font-style: normal;\n    font-weight: bold;\n    font-size: 13px;}"
				+ "</style>\n</head>\n<body>\n\n"
				+ "<table style=\"width:100%\">\n"
				+ "  <tr>\n"
                + "    <th style=\"background-color: " + STGraphicChart.DarkBlueNewBranding.getHexaColor() + "; color:white;\" align=\"center\">" + CPNstr + "    </th>\n"
                + "    <th colspan=\"2\" style=\"font-family:arial;width:75%;\">" + shortDescString + "</th>\n"
				+ "  </tr>\n"
                + "  <tr>\n    <td rowspan=\"2\">" + MarketingStatusStr + "</td>\n"
				+ "    <td rowspan=\"2\">" +RpnStr + "</td>\n"
				+ "    <td>" + priceStr + "</td>\n"
				+ "  </tr>\n"
				+ "  <tr>\n    <td>" + mcuMpuStr + "</td>\n"
				+ "  </tr>\n"
                + "</table>\n";

        // Left cell of this second table takes the picture and the right cell the long
        // description.
        descString += "<table style=\"border:none\"><tr> <td style=\"border:none\" valign=\"top\">";
        String imageFilename = board.getImageFilename();
        if (!imageFilename.isEmpty()) {
            // The directory and filename are joined with no separator added, so the images path
            // must already end with one.
            String imageFilePath = DbBoards.getBoardsImagesPath() + imageFilename;
            File file = new File(imageFilePath);
            if (file.exists()) {
				try {
					// The src is file: followed by the path of the file's URI, so the HTML
					// renderer loads the picture from disk. A missing file or an undefined name
					// only logs an error and leaves the cell empty.
					descString += " <span title=\"Picture\">\n"
							+ " <img src=file:" + file.toURI().toURL().getPath() + " alt=\"Picture\">\n"
							+ " </span>\n";
				} catch (MalformedURLException ex) {
					log.fatal("Exception caught", ex);
				}
            } else {
                log.error("Image file not found for board " + board.getCPN() + ": " + imageFilePath);
            }
        } else {
            log.error("No image file defined for board " + board.getCPN());
        }
        descString += "</td> <td style=\"border:none\" valign=\"top\">";

        if (board.getLongDescription() != null && !board.getLongDescription().isEmpty()) {
			descString += " <p> <font face=\"arial\">" + board.getLongDescription() + " </font> </p> </td> </tr>\n";
        }

        descString += buildFeaturesListHtml(board.getFeaturesDescription());
		
        descString += "</table>";
        descString += "\n</body>";
        
        GuiUtils.insertTextIntoTextPane(m_featureTextPane, descString);
        
        addMyHyperlinkListener( m_featureTextPane );
    }

    
    /**
     * Swaps any earlier listener for one that reacts only to ACTIVATED events. It takes the link's
     * href text, the mounted device name, and fires McuLinkClicked with null as old value and the
     * name as new value.
     */
    private void addMyHyperlinkListener(JTextPane textPane) {
        if (m_hyperlinkListener != null) {
			textPane.removeHyperlinkListener(m_hyperlinkListener);
		}
        m_hyperlinkListener = new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent hle) {
                if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
                    String mcuName = hle.getDescription();
                    if (log.isDebugEnabled()) {
						log.debug("fire event McuLinkClicked with MCU=" + mcuName);
					}
                    firePropertyChange("McuLinkClicked", null, mcuName);
                }
            }
        };
        textPane.addHyperlinkListener(m_hyperlinkListener);
    }
    
    /**
     * Loads the full record through getMissingFields and stores it as m_current. It creates the
     * text pane once, refills it, re-evaluates action states and MX support, then wraps the pane
     * in a new scroll pane. When the lookup returns null, the pane keeps its previous content
     * while every action is disabled.
     */
    public STScrollPane createFeatureScrollPane(BoardInfo boardInfo) {
        m_current = getDB().getMissingFields(boardInfo);
        if (m_featureTextPane == null) {
			m_featureTextPane = GuiUtils.createHtmlTextPane(STGraphicChart.WhiteBG.getColor());
		}
        try {
            if (m_current != null) {
                fillFeatureTextPane(m_current);
            }
            initActions(m_actions, m_current);
            m_buttonsPanel.update(m_current != null && m_current.isMxSupported(), null);
        } catch (BadLocationException ex) {
			log.fatal("Exception caught", ex);
		}
        STScrollPane featureScrollPane = createTextScrollPane("Features", m_featureTextPane);
        return featureScrollPane;
    }

    /**
     * Enables each action and hands it the board, then disables it again when the CPN is not found
     * in the database or the resource for its theme is missing. Missing means no big image URL for
     * Large Picture, no datasheet or data brief, an empty docs list, or a product URL that is
     * empty or NA. Picture and Buy checks read the looked-up entry, while Datasheet and Docs
     * checks read the passed board. Features and the mode action stay enabled whenever the CPN
     * resolves, and a null board disables everything.
     */
    private void initActions(List<FinderAction> actions, BoardInfo current) {
        if (current != null) {
            BoardInfo board = DbBoards.getBoardInfoFromCPN(current.getCPN());
            for (FinderAction action : actions) {
                action.setEnabled(true);
				((BoardAction) action).setBoardInfo(current);
                if (board == null) {
					action.setEnabled(false);
				} else if (action.getTheme().equals("Large Picture") && (board.getBigImageURL() == null || board.getBigImageURL().isEmpty())) {
					action.setEnabled(false);
				} else if (action.getTheme().equals("Datasheet")) {
					if (current.getDataSheetOrDataBrief() == null) {
						action.setEnabled(false);
					}
				} else if (action.getTheme().equals("Docs & Resources")) {
					if (current.getDocsList().isEmpty()) {
						action.setEnabled(false);
					}
				} else if (action.getTheme().equals("Buy") && (board.getProductURL().isEmpty() || board.getProductURL().equals("NA"))) {
					action.setEnabled(false);
				}
            }
        } else {
            for (FinderAction action : actions) {
                action.setEnabled(false);
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof BoardDocsAction) {
            // Docs & Resources action
            m_buttonsPanel.setHighlight("Docs & Resources");
            try {
                // The action's old value carries the document list. The panel is shown only when
                // the current CPN resolves in the database, and any exception is logged rather
                // than propagated.
                BoardInfo board = DbBoards.getBoardInfoFromCPN(m_current.getCPN());
                if (board != null) {
                    @SuppressWarnings("unchecked")
					List<TechDoc> docsList = (List<TechDoc>) evt.getOldValue();
                    DocPanel docPanel = new DocPanel(docsList);					
                    setInfoPanelContent("Technical Docs", m_current.getCPN(), docPanel, m_infoPanel, McuFinderGUIConstants.largeBoldFont);
                }
            } catch (Exception ex) {
                log.fatal("Exception caught", ex);
            }
        } else if (evt.getSource() instanceof BoardFeatureAction) {
            // Features action
            m_buttonsPanel.setHighlight("Features");
            // Rebuilds the feature pane for the board already shown and titles it with its MCU
            // series.
            STScrollPane featureScrollPane = createFeatureScrollPane(m_current);
            setInfoPanelContent("Features", m_current.getMcuSeries() + " Series", featureScrollPane, m_infoPanel, McuFinderGUIConstants.largeBoldFont);
        } else if (evt.getSource() instanceof BoardDatasheetAction) {
            // The old value is the TechDoc to fetch. An unparsable URL leaves url null, which
            // skips opening the file once the download request returns.
            TechDoc doc = (TechDoc) evt.getOldValue();
            String srcUrl = "";
            try {
                srcUrl = doc.getURL();
            } catch (Exception e) {
				log.fatal("Exception caught", e);
			}
            URL url = null;
            try {
                url = new URL(srcUrl);
            } catch (MalformedURLException ex) {
				log.fatal("Exception caught", ex);
			}
            String targetFileName = doc.getUniqueName();
            // The result array holds the status code first and the target path second.
            Object ress[] = WebUtils.requestDownloadUrl(doc, targetFileName, this.getParent(), GuiUtils.getParentDialog(this));
            int res = (Integer) ress[0];
            String targetPathName = (String) ress[1];
            // result code 4 means the download was cancelled
            if (url != null && res != 4) {
                try {
                    GuiUtils.editFile(targetPathName, targetFileName, url.toURI());
                } catch (URISyntaxException ex) {
                    log.error("URISyntaxException : " + url + " URL cannot be converted to an URI");
                }
            }
                } else if (evt.getSource() instanceof BoardPictureAction) {
            // Picture action
            m_buttonsPanel.setHighlight("Large Picture");
            // The old value is the big image URL. An empty URL, or an empty file name back from
            // the download, shows the connection-error panel instead of the picture.
            String sourceUrl = (String) evt.getOldValue();
            String fileName = "";
            if (!sourceUrl.isEmpty()) {
						fileName = WebUtils.downloadImageFile(sourceUrl, getParent());
            }
            if (!fileName.isEmpty()) {
                ImageIcon ii = new ImageIcon(fileName);
                STScrollPane pictureScrollPane = createImageScrollPane("Large Picture", ii, true, true);
                setInfoPanelContent("Large Picture", m_current.getCPN(), pictureScrollPane, m_infoPanel, McuFinderGUIConstants.largeBoldFont);
            } else {
                setInfoPanelContent("Large Picture", m_current.getCPN(), createErrorCnxPane(), m_infoPanel, McuFinderGUIConstants.largeBoldFont);
                log.debug("No large picture available for board " + m_current.getCPN());
            }
        } 
        else if (evt.getSource() instanceof BoardResultTable) {
            // Board Result Table events
            if (evt.getPropertyName().equals("ResultSelectionChanged")) {
                if (log.isDebugEnabled()) {
					log.debug("event from BoardResultTable: " + evt.getPropertyName() + ", old=" + evt.getOldValue() + ", new=" + evt.getNewValue() + " h=" + evt.hashCode());
				}
                // A non-null new value is the newly selected board; its features and favorite
                // state are shown.
                BoardInfo selectedBoardInfo = (BoardInfo) evt.getNewValue();
                if (selectedBoardInfo != null) {
                    m_buttonsPanel.setHighlight("Features");
                    STScrollPane featureScrollPane = createFeatureScrollPane(selectedBoardInfo);
                    // The title prefers m_current, the record from getMissingFields, and falls
                    // back to the table's object when that lookup returned null.
                    setInfoPanelContent("Features", (m_current != null ? m_current : selectedBoardInfo).getMcuSeries() + " Series", featureScrollPane, m_infoPanel, McuFinderGUIConstants.largeBoldFont);
                    updateFavoriteButton(true, selectedBoardInfo.isFavorite());
                } else {
                    // no result
                    m_buttonsPanel.setHighlight(null);
                    // Disables every action and the favorite button, then shows the advertising
                    // pane with empty titles. m_current itself is left as it was.
                    initActions(m_actions, null);
                    m_buttonsPanel.update(false, null);
                    updateFavoriteButton(false, false);
                    setInfoPanelContent("", "", m_advertisingScrollPane, m_infoPanel, McuFinderGUIConstants.normalFont);
                }
            }
            // Refreshes the favorite button from the displayed board when the table reports a
            // favorites change.
            if (evt.getPropertyName().equals("FavoritesUpdated")) {
                if (log.isDebugEnabled()) {
					log.debug("event from BoardResultTable: " + evt.getPropertyName() + ", old=" + evt.getOldValue() + ", new=" + evt.getNewValue());
				}
                if (m_current != null) {
                    updateFavoriteButton(true, m_current.isFavorite());
                }
            }
        }
    }

    /**
     * Builds a centered two-label panel. A bold 20-point heading in the default label font sits
     * above a 10-pixel gap and a hint whose menu path depends on the finder mode. Any unlisted
     * mode gets a generic hint.
     */
    private JPanel createErrorCnxPane() {
        String defaultFontName = UIManager.getFont("Label.font").getFontName();
        JLabel l1 = new JLabel("This feature requires internet connection... ");
        l1.setFont(new Font(defaultFontName, Font.BOLD, 20));
        JLabel l2;
        switch (McuFinderGlobals.getMode() ) {
            case 0:
                l2 = new JLabel("Please go to \"Connectivity and Data management\" -> \"Settings\" and Configure your connection settings");
                break;
            case 1:
                l2 = new JLabel("Please go to \"Help\" -> \"Connection & Updates\" -> \"Connections Parameters\" and Configure your connection settings");
                break;
            case 2:
                l2 = new JLabel("Please go to \"Window\" -> \"Preferences\" -> \"NetWork connections\" and Configure your connection settings, then \"Preferences\" -> \"STM32Cube\" -> \"Firmware Updater\" and click on \"Check connection\"");
                break;
            default:
                l2 = new JLabel("Configure your connection settings");
                break;
        }

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        l1.setAlignmentX(Component.CENTER_ALIGNMENT);
        l2.setAlignmentX(Component.CENTER_ALIGNMENT);

        panel.add(l1);
        panel.add(Box.createRigidArea(new Dimension(0, 10))); // some vertical space between
        panel.add(l2);
        return panel;
    }

}
