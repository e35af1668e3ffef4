/*
 * Shows the details of a selected MCU in an HTML feature pane and routes the property-change
 * events of the detail actions into the shared info panel. A selection event from McuResultTable,
 * or the Features action, calls createFeatureScrollPane. That method stores the enriched MCU in
 * m_current, renders its HTML, and enables or disables each action from database data. Each action
 * built in createActions registers this panel as its listener, so propertyChange dispatches on the
 * event source to show docs, the datasheet, the block diagram or CAD content for m_current. The
 * panel itself fires "FavoritesUpdated" when the favorite button toggles and "BoardLinkClicked"
 * when a board link in the HTML is clicked.
 */
package com.st.microxplorer.mcufinder.gui.mcuselector;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.mcufinder.gui.WebAppUiContainer;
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
 * MCU detail panel.<br>
 * Shows the details of the selected MCU and the actions on it:
 * <ul>
 * <li>McuFeatureAction</li>
 * <li>McuDiagramAction</li>
 * <li>McuDocsAction</li>
 * <li>McuCADModelAction</li>
 * <li>McuDatasheetAction</li>
 * <li>McuBuyAction</li>
 * <li>McuMxRunAction or McuMxStartProjectAction, depending on the mode</li>
 * </ul>
 */
@SuppressWarnings("serial")
public class McuDetailPanel extends DetailPanel
                            implements PropertyChangeListener
{
    static final Logger log = LogManager.getLogger(McuDetailPanel.class.getName());

    /* Contains some text for the MCU. */
    private JTextPane      m_featureTextPane;

    /* The current MCU selected to fill the data. */
    private McuInfo        m_current;

    /**
     * The listener currently attached to m_featureTextPane, kept so that the next fill can remove
     * it before adding a fresh one.
     */
    private HyperlinkListener m_hyperlinkListener;

    /**
     * Constructor
     * @param multiScanPanel multi scan panel
     */
    public McuDetailPanel(final McuMultiScanPanel multiScanPanel)
    {
        super(multiScanPanel);
        setName( "McuDetail" );
    }

    public DbMcus getDB() {
        // Returns the shared manager on each call rather than caching it in a field.
        return DbMcus.getDbManager();
    }

    @Override
    public McuMultiScanPanel getMultiScanPanel()
    {
        return (McuMultiScanPanel)m_multiScanPanel;
    }

    @Override
    protected void init()
    {
        // The buttons panel is built from m_actions, so createActions must already have filled
        // that list before this runs.
        m_buttonsPanel = new McuButtonsPanel(m_actions);
        // No MCU is selected yet, so initActions disables every action and update(false, null)
        // shows the buttons in their no-MCU state.
        initActions( m_actions, null );
        m_buttonsPanel.update( false, null );
        setInfoPanelWithAds(m_infoPanel);

        //Mark a MCU as favorite
        m_FavoriteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Clicks made while no MCU is selected are ignored.
                if(m_current!=null)
                {
                    // Flips the flag on the object held in m_current, so the log line, the button
                    // and the event below all see the new state.
                    m_current.setFavorite(!m_current.isFavorite());
                    log.info((m_current.isFavorite() ? "Mark" : "Unmark") + " MCU " + m_current.getCPN() + " as favorite");
                    if (log.isDebugEnabled()) {
                        log.debug("User favorite MCUs=" + getDB().getFavoritesList(null));
                    }
                   //To force an update of DbMcus with favorite list
                   getDB().invalidateCache();
                   // Redraws the button from the toggled state, so an MCU that was not a favorite
                   // shows as one after the click.
                   updateFavoriteButton(true, m_current.isFavorite());

                   //fire FavoritesUpdated event only when favorite button is clicked 
                   firePropertyChange("FavoritesUpdated",   m_current.isFavorite(), m_current.getCPN());
                }
            }
        });
    }

    @Override
    protected void createActions()
    {
        // A fresh list is built on each call, and this order is the order handed to
        // McuButtonsPanel in init.
        m_actions = new ArrayList<FinderAction>();
        m_actions.add( new McuFeatureAction( "Features" ) );
        m_actions.add( new McuDiagramAction("Block Diagram"));
        m_actions.add( new McuDocsAction( "Docs & Resources" ) );
        m_actions.add( new McuCADModelAction( "CAD Resources" ) );
        m_actions.add( new McuDatasheetAction( "Datasheet" ) );
        m_actions.add( new McuBuyAction("Buy"));
        // The mode-dependent action is added only when a multi-scan panel exists. Mode 0 adds the
        // "STM32CubeMX" action, mode 1 adds "Start Project", mode 2 adds nothing, and any other
        // value is only logged.
        if (m_multiScanPanel != null) {
            switch (McuFinderGlobals.getMode()) {
            case 0:
                m_actions.add( new McuMxRunAction( "STM32CubeMX" ) );
                break;
            case 1:
                m_actions.add( new McuMxStartProjectAction( "Start Project" ) );
                break;
            case 2:
                break;
            default:
                log.error("Unknown McuFinder mode: " + McuFinderGlobals.getMode());
                break;
            }
        }

        // register for this to receive events from all actions
        for (FinderAction action : m_actions) {
            action.addPropertyChangeListener(this);
        }
    }

    /**
     * Fill the feature text pane with the data of the MCU.
     *
     * @param mcu the MCU selected to extract the data.
     * @throws BadLocationException if text pane access failed
     */
    private void fillFeatureTextPane(final McuInfo mcu) throws BadLocationException
    {
        // These fragments stay empty when the MCU has no boards or no price, which leaves the
        // matching table cells blank.
        String priceHtml = "", boardHtml = "";
        String packageHtml = "";
        HTMLEditorKit kit = (HTMLEditorKit) m_featureTextPane.getEditorKit();
        StyleSheet styleSheet = kit.getStyleSheet();
        // The rule and style are added to the editor kit's style sheet on every fill.
        styleSheet.addRule("ul { list-style-type: disc }");
        styleSheet.addStyle("ToolTipText", null);

        //CPN
        String cpnHtml = " <font face=\"arial\" size=\"5\">\n" +
                "     <span title=\"CPN\">\n" + mcu.getCPN() + "\n" +
                "     </span>\n </font>";

        // Package name
        packageHtml = buildMcuPackageHtml(mcu.getFullPackage());

        // Board Name
        if( !mcu.getBoardsList().isEmpty() )
        {
            // The label is singular or plural: one board gives "Board: " and two or more give
            // "Boards: ".
            boardHtml = "<span title=\"Board\">\n<font face=\"arial\" size=\"3\" color=\"black\">Board";
            if (mcu.getBoardsList().size()>1) { boardHtml += "s"; }
            boardHtml += ": ";
            String boardLinksHtml ="";
            for (String boardName : mcu.getBoardsList())
            {
                // Links are joined with " - ", so boards X and Y render as "X - Y".
                if(!boardLinksHtml.isEmpty())
                    boardLinksHtml += " - ";
                // The href is the bare board name, which the hyperlink listener reads back through
                // getDescription to fire BoardLinkClicked.
                boardLinksHtml += "<a href=\"" + boardName + "\" alt=\"Open in Board Selector\">"+boardName+"</a>";
            }
            boardHtml +=  boardLinksHtml + "</font></span>\n";
        }

        //marketing status
        String mktStatusHtml = buildMarketingStatusHtml(mcu.getMarketingStatus());

        //price
        if( mcu.getPrice() != Integer.MIN_VALUE )
        {
            // Reached only when getPrice is not Integer.MIN_VALUE, which is treated as no price;
            // the displayed figure comes from getUnitPriceStr, not from getPrice.
            priceHtml = "<span title=\"Price\"><font face=\"arial\" size=\"3\" color=\"black\">Unit Price for 10kU (US$)<b> : "+
                    mcu.getUnitPriceStr()+"</b></font></span>";
        }


        String shortDesc = "";

        // A null description and an empty one both leave the header cell next to the CPN empty.
        if(mcu.getDescription()!=null && !mcu.getDescription().isEmpty())
            shortDesc=mcu.getDescription();

        //Summary table
        String descString =
                "<head>\n" +
                        "<style>\n" +
                        "table, th, td {\n" +
                        "    border: 1px solid black;\n" +
                        "    border-color: "+ STGraphicChart.LightBlueForGenericBoxes.getHexaColor()+";}\n" +
                        "th, td {\n" +
                        "    padding: 5px;\n" +
                        "    text-align: left;\n"+
                        "}\n" +
                        "td {\n" +
                        "    border-bottom-width: 2px;\n"+
                        "}\n" +
                        "p, ul, li, h2 {\n" +
                        "    font-style: normal;\n" +
                        "    font-weight: normal;\n" +
                        "    font-size: 11px;"+
                        "}" +
                        "th, h2 {\n" +
                        "    font-style: normal;\n" +
                        "    font-weight: bold;\n" +
                        "    font-size: 13px;"+
                        "}"+
                        "</style>\n" +
                        "</head>\n" +
                        "<body>\n\n" +

                        "<table style=\"width:100%\">\n" +
                        "  <tr>\n" +
                        "    <th style=\"background-color: "+STGraphicChart.DarkBlueNewBranding.getHexaColor()+"; color:white;\" align=\"center\">" + cpnHtml + "    </th>\n" +
                        "    <th colspan=\"2\" style=\"font-family:arial;width:75%;\">"+shortDesc+"</th>\n" +
                        "  </tr>\n" +
                        "  <tr>\n" +
                        "    <td rowspan=\"2\">" + mktStatusHtml + "</td>\n" +
                        "    <td>" + priceHtml + "</td>\n" +
                        "    <td rowspan=\"2\">" + packageHtml + "</td>\n" +
                        "  </tr>\n" +
                        "  <tr>\n" +
                        "    <td>" + boardHtml + "</td>\n" +
                        "  </tr>\n" +
                        "</table>\n";

        // A second, borderless table follows. Its first cell takes the long description when there
        // is one, and the features list HTML is then appended inside the same table.
        descString += "<table style=\"border:none\"><tr> <td style=\"border:none\" valign=\"top\">";
        if(mcu.getLongDescription()!=null && !mcu.getLongDescription().isEmpty())
        {
            descString += " <p> <font face=\"arial\">" + mcu.getLongDescription() + " </font> </p> </td> </tr>\n";
        }

        descString += buildFeaturesListHtml(mcu.getFeaturesDescription());

        descString += "</table>";
        descString += "\n</body>";
        // The whole HTML document is inserted in one call, and only then is the hyperlink listener
        // reattached.
        GuiUtils.insertTextIntoTextPane(m_featureTextPane,descString);
        addMyHyperlinkListener(m_featureTextPane);
    }

    private void addMyHyperlinkListener(JTextPane textPane)
    {
        // Removing the previous listener keeps a single listener on the pane, so one board click
        // fires BoardLinkClicked once rather than once per earlier fill.
        if(m_hyperlinkListener !=null)
        {
            textPane.removeHyperlinkListener(m_hyperlinkListener);
        }

        m_hyperlinkListener = new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent hle) {
                // Only clicks, the ACTIVATED type, fire an event; ENTERED and EXITED hover events
                // are ignored.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
                    String boardName = hle.getDescription();
                    if (log.isDebugEnabled()) {
                        log.debug("fire event BoardLinkClicked with Board=" + boardName);
                    }
                    // The old value is null and the new value is the board name taken from the
                    // link's href.
                    firePropertyChange("BoardLinkClicked", null, boardName);
                }
            }
        };

        textPane.addHyperlinkListener(m_hyperlinkListener);
    }

    /**
     * Create and set the scroll pane for the features part.
     *
     * @param mcuInfo the MCU to show
     * @return the instance of the scroll pane.
     */
    public STScrollPane createFeatureScrollPane(McuInfo mcuInfo)
    {
        // m_current is replaced by whatever getMissingFields returns, which may be null, and the
        // later action handlers read this field.
        m_current = getDB().getMissingFields(mcuInfo);
        // The text pane is created once and reused for every later MCU.
        if (m_featureTextPane == null) m_featureTextPane = GuiUtils.createHtmlTextPane(STGraphicChart.WhiteBG.getColor());
        // Load the data into the editor pane.
        try
        {
            // With a null MCU the pane is not refilled, but initActions still disables every
            // action and the buttons update with false.
            if (m_current != null) {
                fillFeatureTextPane(m_current);
            }
            initActions(m_actions, m_current);
            // The flag passed to update is true only for an MCU that is present and reports MX
            // support.
            m_buttonsPanel.update(m_current != null && m_current.isMxSupported(), null);
        }
        catch( BadLocationException ex )
        {
            // A failed HTML insert is logged, and the scroll pane is still built around the text
            // pane.
            log.fatal("Exception caught",ex);
        }

        final STScrollPane featureScrollPane = createTextScrollPane( "Features", m_featureTextPane );// super.createTextScrollPane
        return featureScrollPane;
    }

    private void initActions(List<FinderAction> actions, McuInfo current)
    {
        if (current != null) {
            // Check if current is in DB
            McuInfo mcu = DbMcus.getMcuInfoFromCPN(current.getCPN());
            for (FinderAction action : actions) {
                // Each action starts enabled and holding the MCU, and the checks below may then
                // turn it off again.
                action.setEnabled( true );
                ((McuAction)action).setMcuInfo( current );
                if(mcu==null) {
                    action.setEnabled( false );
                } else {
                    // The Block Diagram and Buy checks use the database record, while the
                    // Datasheet and Docs checks test the MCU passed in. For example, a product URL
                    // of "NA" disables Buy and an empty docs list disables Docs & Resources, while
                    // Features and any other action stay enabled.
                    if( action.getTheme().equals("Block Diagram") && (mcu.getBlockDiagramURL()==null || mcu.getBlockDiagramURL().isEmpty())) {
                        action.setEnabled( false );
                    } else if( action.getTheme().equals("Datasheet")) {
                        if (current.getDataSheetOrDataBrief()==null) {
                            action.setEnabled( false );
                        }
                    } else if( action.getTheme().equals("Docs & Resources")) {
                       if (current.getDocsList().isEmpty()) {
                           action.setEnabled( false );
                       }
                    }else if( action.getTheme().equals("Buy") && (mcu.getProductURL().isEmpty()|| mcu.getProductURL().equals("NA"))){
                        action.setEnabled( false );
                    }
                }
            }
        }
        else {
            // With no MCU, every action is disabled.
            for (FinderAction action : actions) {
                action.setEnabled( false );
            }
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt)
    {
        // Dispatch goes by the class of the event source, so an action's property name matters
        // only in the CAD reload case.
        if(evt.getSource() instanceof McuDocsAction)
        {
            m_buttonsPanel.setHighlight("Docs & Resources");
            try
            {
                // The DocPanel is shown only while m_current's CPN is still in the database. Any
                // exception here, including one from a null m_current, is logged rather than
                // thrown.
                McuInfo mcu = DbMcus.getMcuInfoFromCPN(m_current.getCPN());
                if(mcu!=null)
                {
                    @SuppressWarnings("unchecked")
                    List <TechDoc> docsList = (List <TechDoc>) evt.getOldValue();
                    final DocPanel docPanel = new DocPanel( docsList );
                    setInfoPanelContent("Technical Docs", m_current.getCPN(), docPanel, m_infoPanel, McuFinderGUIConstants.largeBoldFont);
                }
            }
            catch(Exception ex)
            {
                log.fatal("Exception caught",ex);
            }

        }
        else if( evt.getSource() instanceof McuFeatureAction)
        {
            m_buttonsPanel.setHighlight("Features");
            // Rebuilds the pane for m_current, which re-runs getMissingFields and initActions as
            // well.
            final STScrollPane featureScrollPane = createFeatureScrollPane(m_current);
            setInfoPanelContent("Features", m_current.getSeries()+" Series", featureScrollPane, m_infoPanel, McuFinderGUIConstants.largeBoldFont);
        }
        else if( evt.getSource() instanceof McuDatasheetAction)
        {
            // The datasheet action's TechDoc arrives as the event's old value.
            final TechDoc doc = (TechDoc)evt.getOldValue();
            String srcUrl = "";
            try {
                srcUrl = doc.getURL();
            } catch (Exception e) {
                log.fatal("Exception caught",e);
            }
            URL url = null;
            try {
                // A malformed URL leaves url null, so the download request below still runs but
                // the file is not opened afterwards.
                url = new URL(srcUrl);
            } catch (MalformedURLException ex) {
                log.fatal("Exception caught",ex);
            }
            String targetFileName = doc.getUniqueName();
            Object[] result = WebUtils.requestDownloadUrl(doc,  targetFileName, getParent(), GuiUtils.getParentDialog(this));
            // result[0] holds a status code and result[1] the target path. The file is opened only
            // when the URL parsed and the status is not 4.
            int res = (int)result[0];
            String targetPathName = (String)result[1];
            if (url!= null && (res != 4)) {
                try {
                    GuiUtils.editFile( targetPathName, targetFileName, url.toURI());
                } catch (URISyntaxException ex) {
                    log.error("URISyntaxException : " + url + " URL cannot be converted to an URI");
                }
            }
        }
        else if( evt.getSource() instanceof McuDiagramAction )
        {
            m_buttonsPanel.setHighlight("Block Diagram");
            // McuDiagramAction passes the diagram URL as the old value, and it fires only when
            // that URL is non-null.
            String sourceUrl = (String)evt.getOldValue();
            String fileName ="";

            // An empty URL, or an empty file name returned by downloadImageFile, leads to the
            // error pane that tells the user to configure their connection.
            if (!sourceUrl.isEmpty()) {
                fileName = WebUtils.downloadImageFile(sourceUrl, getParent());
            }

            if (!fileName.isEmpty()) {
                final ImageIcon imageIcon = new ImageIcon(fileName);
                final STScrollPane diagramScrollPane = createImageScrollPane("Functional Block Diagram", imageIcon, true, true);
                setInfoPanelContent("Functional Block Diagram", m_current.getCPN(), diagramScrollPane, m_infoPanel, McuFinderGUIConstants.largeBoldFont);
            }
            else{
                setInfoPanelContent("Functional Block Diagram", m_current.getCPN(), createErrorCnxPane(), m_infoPanel, McuFinderGUIConstants.largeBoldFont);
                log.error("No block diagram available for MCU "+m_current.getCPN());
            }
        }
        else if((evt.getSource() instanceof McuCADModelAction) || (evt.getPropertyName().equals("Reload CAD Resources")))
        {
            m_buttonsPanel.setHighlight("CAD Resources");
            // A status of 1 builds the online container and listens to its web UI, so a "Reload
            // CAD Resources" event from that UI re-enters this branch. Any other value builds the
            // offline container and logs a warning.
            int proxyStatus = WebUtils.checkProxyStatus(this, true);
            log.info("Internet connection configuration mode: " + proxyStatus);

            if (proxyStatus == 1) {
                //online
                WebAppUiContainer cadPanel = new WebAppUiContainer(true, 1, m_current.getRPN(), m_current.getRefName(), m_current.getCPN());
                cadPanel.getWebAppUi().addPropertyChangeListener(this);

                setInfoPanelContent("CAD Model", m_current.getCPN(), cadPanel, m_infoPanel, McuFinderGUIConstants.largeBoldFont);
            } else {
                //offline
                WebAppUiContainer cadPanel = new WebAppUiContainer(false, 1, m_current.getRPN(), m_current.getRefName(), m_current.getCPN());

                setInfoPanelContent("CAD Model", m_current.getCPN(), cadPanel, m_infoPanel, McuFinderGUIConstants.largeBoldFont);
                log.warn("Internet connection is required for CAD resources feature");
            }
        }
        else if(evt.getSource() instanceof McuResultTable)
        {
            if(evt.getPropertyName().equals("ResultSelectionChanged"))
            {
                if (log.isDebugEnabled()) {
                    log.debug("event from McuResultTable: " + evt.getPropertyName() + ", old=" + evt.getOldValue() +", new="+evt.getNewValue() + " h="+evt.hashCode());
                }
                // The new value is the selected McuInfo, and null means the selection was cleared.
                McuInfo selectedMcuInfo = (McuInfo) evt.getNewValue();
                if (selectedMcuInfo != null) {
                    m_buttonsPanel.setHighlight("Features");
                    final STScrollPane featureScrollPane = createFeatureScrollPane(selectedMcuInfo);
                    // The series comes from m_current as refreshed by createFeatureScrollPane,
                    // falling back to the selected MCU when that refresh returned null.
                    setInfoPanelContent("Features", (m_current != null ? m_current : selectedMcuInfo).getSeries()+" Series", featureScrollPane, m_infoPanel, McuFinderGUIConstants.largeBoldFont);
                    // The favorite state is read from the selected object, not from the refreshed
                    // m_current.
                    updateFavoriteButton(true, selectedMcuInfo.isFavorite());
                }
                else {
                    m_buttonsPanel.setHighlight(null); // Reset if selection is null
                    initActions( m_actions, null ); // disables all buttons
                    m_buttonsPanel.update( false, null );
                    updateFavoriteButton(false, false);
                    // With no selection, the info panel goes back to the advertising scroll pane
                    // in the normal font.
                    setInfoPanelContent("", "", m_advertisingScrollPane, m_infoPanel, McuFinderGUIConstants.normalFont);
                }
            }
            // This is tested separately rather than as an else, and it only refreshes the favorite
            // button from m_current.
            if( evt.getPropertyName().equals("FavoritesUpdated"))
            {
                if (log.isDebugEnabled()) {
                    log.debug("event from McuResultTable: " + evt.getPropertyName() + ", old=" + evt.getOldValue() +", new="+evt.getNewValue());
                }
                // Update favorites when it changes
                if ( m_current!=null) {
                    updateFavoriteButton(true, m_current.isFavorite());
                }
            }
        }
    }

    private JPanel createErrorCnxPane()
    {
        // The title keeps the font name of the look-and-feel label font but is drawn bold at 20
        // points.
        String defaultFontName = UIManager.getFont("Label.font").getFontName();

        JLabel l1 = new JLabel("This feature requires internet connection... ");
        l1.setFont(new Font(defaultFontName, Font.BOLD,20));

        JLabel l2;
        // The instructions follow the same mode values as createActions, and an unknown mode gets
        // the generic sentence.
        switch (McuFinderGlobals.getMode()) {
        case 0:
          l2 = new JLabel("Please go to \"Connectivity and Data management\" -> \"Settings\" and Configure your connection settings");
          break;
        case 1:
          l2 = new JLabel("Please go to \"Help\" -> \"Connection & Updates\" -> \"Connections Parameters\" and Configure your connection settings");
          break;
        case 2:
          l2 = new JLabel("Please go to \"Window\" -> \"Preferences\" -> \"NetWork connections\" and Configure your connection settings, "
                        + "then \"Preferences\" -> \"STM32Cube\" -> \"Firmware Updater\" and click on \"Check connection\"");
          break;
          default :
              l2 = new JLabel("Configure your connection settings");
        }

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.PAGE_AXIS));
        l1.setAlignmentX(Component.CENTER_ALIGNMENT);
        l2.setAlignmentX(Component.CENTER_ALIGNMENT);

        panel.add(l1);
        // Puts a 10-pixel vertical gap between the two centered labels.
        panel.add(Box.createRigidArea(new Dimension(0,10)));
        panel.add(l2);


        return panel;
    }

}
