/*
 * Renders the details of one selected example as an HTML table in a text pane and turns clicks on
 * its links into property-change events for other selectors. A selection arrives through
 * propertyChange, either from ExampleResultTable or from the Features action.
 * createFeatureScrollPane then completes the example from the DB, stores it in m_current and calls
 * fillFeatureTextPane, which builds the HTML from one string per section and installs a fresh
 * hyperlink listener. The listener finds the clicked section from a titled attribute set and fires
 * BoardLinkClicked, McuLinkClicked or KeywordLinkClicked, or opens an additional-hardware URL in
 * the desktop browser. The favorite button and the Features action both work on m_current, the
 * example last rendered, while McuFinderGlobals.getMode() decides which actions exist and whether
 * status and install icons appear.
 */
package com.st.microxplorer.mcufinder.gui.exampleselector;

import com.st.components.swing.GuiUtils;
import com.st.components.util.UtilVersion;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.SoftwarePacks;
import com.st.microxplorer.mcufinder.gui.FinderAction;
import com.st.microxplorer.mcufinder.gui.McuFinderGUIConstants;
import com.st.microxplorer.mcufinder.gui.selector.DetailPanel;
import com.st.microxplorer.mcufinder.util.AppliInfo;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Detail panel of the example selector: it handles events from its own actions and from
 * ExampleResultTable in propertyChange, and reports favorite toggles and link clicks to its own
 * listeners through firePropertyChange.
 */
public class ExampleDetailPanel extends DetailPanel implements PropertyChangeListener {
    static final Logger log = LogManager.getLogger(ExampleDetailPanel.class.getName());

    /**
     * Created on the first render and reused afterwards, so every new selection rewrites the same
     * pane.
     */
    private JTextPane m_featureTextPane;
    /**
     * Example currently shown, as returned by getMissingFields; it stays null until a selection
     * has been rendered and can be null if that call returns null.
     */
    private ExampleInfo m_current;
    /**
     * Kept so the previous listener can be removed before a new one is added on each render;
     * without that, every render would add another listener and a single click would fire its
     * event once per earlier render.
     */
    private HyperlinkListener m_hyperlinkListener;

    /**
     * The three icon files are resolved lazily by getIconFile and then reused; they stay set even
     * when the file does not exist, so the missing-file error is logged only on the first render.
     */
    private File fileUnavailable = null;
    private File fileAvailable = null;
    private File fileDownload = null;

    /**
     * The panel passed here is the one getMultiScanPanel later casts back to
     * ExampleMultiScanPanel.
     */
    public ExampleDetailPanel(ExampleMultiScanPanel exampleMultiScanPanel) {
        super (exampleMultiScanPanel);
        setName("ExampleDetail");
    }

    public DbExamples getDB() {
        return DbExamples.getDbManager();
    }

    @Override
    public ExampleMultiScanPanel getMultiScanPanel() {
        // The cast holds only while m_multiScanPanel is an ExampleMultiScanPanel, as the
        // constructor receives.
        return (ExampleMultiScanPanel)m_multiScanPanel;
    }

    @Override
    protected void init()
    {
        // The buttons panel must exist before the calls below use it; with no example, initActions
        // disables every action and update(false, null) shows the empty state.
        m_buttonsPanel = new ExampleButtonsPanel(m_actions);

        initActions(m_actions, null);
        m_buttonsPanel.update(false, null);

        // Until an example is selected, the info panel shows the advertising content.
        setInfoPanelWithAds(m_infoPanel);

        // Toggling acts on m_current, the last rendered example; with nothing rendered yet, a
        // click does nothing.
        m_FavoriteButton.addActionListener(new ActionListener() {
           @Override
           public void actionPerformed(ActionEvent e) {
               if (m_current != null) {
                   m_current.setFavorite(!m_current.isFavorite());
                   log.info((m_current.isFavorite()?"Mark":"Unmark")+" Example id "+m_current.getId()+"("+m_current.getName()+") as favorite");
                   if (log.isDebugEnabled())
                       log.debug("User favorite Examples="+getDB().getFavoritesList(null));

                   // The DB cache is invalidated so any list derived from favorites is rebuilt
                   // with the new flag.
                   getDB().invalidateCache();

                   updateFavoriteButton(true, m_current.isFavorite());
                   // Listeners get the new favorite flag in the old-value slot and the example id
                   // in the new-value slot.
                   firePropertyChange("FavoritesUpdated", Boolean.valueOf(m_current.isFavorite()), m_current.getId());
               }
           }
        });
    }

    @Override
    protected void createActions() {
        // The list is rebuilt on each call; only mode 1 adds actions, so modes 0 and 2, and any
        // unknown mode, leave it empty.
        m_actions = new ArrayList<FinderAction>();
        switch (McuFinderGlobals.getMode()) {
            case 0:
                break;
            case 1:
                m_actions.add(new ExampleFeatureAction("Features"));
                m_actions.add(new ExampleMxStartProjectAction("Start Project"));
                break;
            case 2:
                break;
            default:
                log.error("Unknown McuFinder mode: "+McuFinderGlobals.getMode());
        }
        // Registering this panel lets propertyChange react when an action such as the Features
        // action fires an event.
        for (FinderAction action: m_actions) {
            action.addPropertyChangeListener(this);
        }
    }

    /**
     * Builds the whole feature page as one HTML string. Each section goes into its own string,
     * left empty when the example lacks that data, and the strings are then placed into a
     * four-column table followed by the descriptions. BadLocationException is passed up to
     * createFeatureScrollPane, which logs it.
     */
    private void fillFeatureTextPane(ExampleInfo example) throws BadLocationException {
        String seriesName = example.getMcuSeries();
        String descString = "";
        String seriesHtml = "";
        String exampleHtml = "";
        String swPackVersionHtml = "";
        String vendorHtml = "";
        String mxVersionHtml = "";
        String boardHtml = "";
        String mcuHtml = "";
        String additionalBoardHtml = "";
        String additionalComponentHtml = "";
        String mainBoardAdditionalComponentHtml = "";
        String toolchainsHtml = "";
        String keywordsHtml = "";
        // The rules go into the editor kit's style sheet, so they apply to the HTML inserted at
        // the end.
        HTMLEditorKit kit = (HTMLEditorKit) m_featureTextPane.getEditorKit();
        StyleSheet ss = kit.getStyleSheet();
        ss.addRule("ul { list-style-type: disc }");
        ss.addStyle("ToolTipText", null);

        // A null, empty or "ST" series leaves the dark header cell empty.
        if (seriesName == null || seriesName.equals("") || seriesName.equals("ST")) {
            seriesHtml = "";
        }
        else {
            seriesHtml = "<font face=\"arial\" size=\"5\">\n"
                +           " <span title=\"Series\">\n"
                +             seriesName+"\n"
                +           " </span>\n"
                +         "</font>";
        }

        // width and height are shared by the status icon, the software-pack icon and the version
        // icon below; each image uses whatever values were assigned last.
        int height=0;
        int width =0;
        // In mode 0 no status icon is shown, and exampleHtml starts from the empty string it was
        // given above.
        if (McuFinderGlobals.getMode() != 0) {

            File fileMktStatus = null;
            // Status "NRND" gets the 25x28 warning image and any other status the 12x12 green
            // circle; if the image file is missing, width and height stay 0 and the check below
            // leaves out the img tag.
            if (example.getMarketingStatus().equals("NRND")) {
                String filePath = ApiDb.getImagesPath() + "warning25_28_down.png";
                fileMktStatus = new File(filePath);
                if (!fileMktStatus.exists()) {
                    log.error("Image file not found for Example Status : NRND");
                } else {
                    width =25;
                    height=28;
                }
            } else {
                String filePath = ApiDb.getImagesPath() + "greencircle.png";
                fileMktStatus  = new File(filePath);
                if (!fileMktStatus.exists()) {
                    log.error("Image file not found for Example Status : Active or Obsolete or Proposal");
                } else {
                    width=12;
                    height=12;
                }
            }
            exampleHtml =
                       "<span title=\"Example\">\n";
            if (height > 0 && width > 0) {
                try {
                    // The src is "file:" followed by the URL path of the file; every local image
                    // on this page is referenced this way.
                    exampleHtml +=
                                "<img src=file:" + fileMktStatus.toURI().toURL().getPath() + " alt=\"Build Status\"  width=\"" + width + "\" height=\"" + height + "\">\n";
                } catch (MalformedURLException ex) {
                    log.fatal("Exception caught", ex);
                }
            }
        }

        // The name follows two non-breaking spaces after the status icon, and the version gets a
        // "V" prefix: version 1.0.0 shows as "V1.0.0".
        exampleHtml +=         "&nbsp;&nbsp;"+example.getName() +"\n"
                +    "    <p>V"+example.getVersion()+"</p>\n"
                +    "</span>\n";

        // Each File is built only while its field is still null, and the result is stored back so
        // later renders reuse it.
        fileUnavailable = getIconFile("unavailable_2x_down.png", fileUnavailable, "Unavailable");
        fileAvailable = getIconFile("checked2x_down.png", fileAvailable, "Available");
        fileDownload = getIconFile("download_down.png", fileDownload, "Download");


        // This section appears only when the example names a software pack; its size is looked up
        // in SoftwarePacks by that same name.
        if (!example.getSwPackVersion().isEmpty()) {
            String swPackName = example.getSwPackVersion();
            String swPackSize = SoftwarePacks.getSwPackSize(swPackName);
            // An empty size string is shown as "?". Spaces are turned into &nbsp; so a value such
            // as "12 MB" never wraps across lines.
            if (swPackSize.isEmpty()) {
                swPackSize = "?";
            }
            else {
                swPackSize = swPackSize.replaceAll("[ ]", "&nbsp;");
            }

            swPackVersionHtml =
                "<span title=\"Software Package\">\n"
            +      "  <font face=\"arial\" size=\"2\" color=\"black\">\n"
            +      "    <p style=\"padding-right:20; padding-bottom:6px;\">"

            +  "      Required Software Package"
            +      "    </p>\n"

            +  "  </font>\n";
            swPackVersionHtml +=  "<font face=\"arial\" size=\"3\" color=\"black\">\n"
            +                     "  <p style=\"padding-left:16px;\">\n"
                                          + example.getSwPackVersion() +"\n"
                            + "&nbsp;(size:&nbsp;" + swPackSize + ")\n";

            // Outside mode 0 a 25x25 icon shows whether the pack is installed: the available icon
            // if it is, the download icon otherwise. These sizes also carry over to the version
            // icon below.
            if (McuFinderGlobals.getMode() != 0) {
                boolean isSwPackInstalled = SoftwarePacks.isSwPackInstalled(example.getSwPackVersion());
                File fileImage = fileAvailable;
                width = 25;
                height = 25;
                if (!isSwPackInstalled)
                    fileImage = fileDownload;

                try {
                    swPackVersionHtml +=   "&nbsp;&nbsp;<img src=file:" + fileImage.toURI().toURL().getPath() + " alt=\"Build Status\"  width=\"" + width + "\" height=\"" + height + "\">\n";
                } catch (MalformedURLException ex) {
                    log.fatal("Exception caught", ex);
                }

            }
            swPackVersionHtml +=   "  </p>\n"
           +                 "</font>\n"

           +               "</span>\n";
        }

        // The vendor section appears only for a non-empty vendor.
        if (!example.getSwPackVendor().isEmpty()) {
            vendorHtml =
                        "<span title=\"Vendor\">\n"
            +      "  <font face=\"arial\" size=\"2\" color=\"black\">\n"
            +      "    <p style=\"padding-bottom:6px;\" >\n"

            +  "      Vendor"
            +      "    </p>\n"

            +  "  </font>\n";
            vendorHtml += "<font face=\"arial\" size=\"3\" color=\"black\">\n" +
                            "  <p style=\"padding-left:16; \">\n"
                             +   example.getSwPackVendor() + "\n" +
                            "  </p>\n" +
                        "</font></span>\n";
        }

        // The heading uses the target application name; in mode 2 the stored version is shown
        // after conversion by AppliInfo, and in every other mode as stored.
        if (!example.getIocMxVersion().isEmpty()) {
            mxVersionHtml =
                        "<span title=\"Minimum "+McuFinderGlobals.getTargetApplicationName()+" Version\">\n"
            +      "<font face=\"arial\" size=\"2\" color=\"black\">\n"
            +      "  <p style=\"padding-bottom:6px; \">\n"
            + "    "+McuFinderGlobals.getTargetApplicationName()+" Minimum Compatible Version\n"
            +      "  </p></font>"

            +      "<font face=\"arial\" size=\"3\" color=\"black\">"
            +      "  <p style=\"padding-left:16; padding-bottom:15px;\">\n"
            + (McuFinderGlobals.getMode() != 2?
                                       example.getIocMxVersion()
                                     : AppliInfo.convertCubeMxToCubeIdeVersion(example.getIocMxVersion()));
        }
        // The version icon is chosen and appended even when the section above was skipped. "NA"
        // gives the unavailable icon; otherwise the current application version and the example's
        // version are compared as integers from UtilVersion.versionToInt.
        String exampleMxVersion = example.getIocMxVersion();
        File fileImage;
        if (exampleMxVersion.equals("NA")) {
            fileImage = fileUnavailable;
        } else {
            int iCurrentMxVersion = UtilVersion.versionToInt(ExampleInfo.getCurrentMxVersion());
            int iExampleMxVersion = UtilVersion.versionToInt(exampleMxVersion);
            // A current value below the example's value gives the download icon; an equal or
            // higher value gives the available icon.
            if (iCurrentMxVersion < iExampleMxVersion) {
                fileImage = fileDownload;
            } else {
                fileImage = fileAvailable;
            }
        }

        try {
            // The size comes from the earlier branches: 0x0 in mode 0, 25x25 when the pack section
            // ran, otherwise the status icon size (25x28, 12x12, or 0 when that image was
            // missing).
            mxVersionHtml +=   "&nbsp;&nbsp;<img src=file:" + fileImage.toURI().toURL().getPath() + " alt=\"Build Status\"  width=\"" + width + "\" height=\"" + height + "\">\n";
        } catch (MalformedURLException ex) {
            log.fatal("Exception caught", ex);
        }

        mxVersionHtml +=  "  </p>\n" +
                        "</font>\n" +

                        "</span>\n";

        /*
          Board name and the picture
        */
        if (!example.getBoardName().isEmpty()) {
            boardHtml = "<span title=\"Board\">\n"
            +      "<font face=\"arial\" size=\"2\" color=\"black\">"
            +      "  <p style=\"padding-bottom:6px; \">\n"
            +      "    Board"
            +      "  </p>\n"
            +      "</font>";
            // The anchor's href is the bare board name, which the hyperlink listener reads back
            // with getDescription and sends as BoardLinkClicked.
            boardHtml += "<font face=\"arial\" size=\"3\" color=\"black\">"
            +      "  <p style=\"text-align:center; \">"
            +      "    <a href=\""+example.getBoardName()+"\" alt=\"Open in Board Selector\">"+example.getBoardName()+"</a>"
            +      "  </p></font></span>\n";

            // The board is looked up by CPN first, then by RPN.
            BoardInfo board = DbBoards.getBoardInfoFromCPN(example.getBoardName());
            if (board == null) {
                board = DbBoards.getBoardInfoFromRPN(example.getBoardName());
            }
            if (board != null) {
                String imageFilename = board.getImageFilename();
                if (imageFilename.isEmpty()) {
                    log.error("No image file defined for board "+board.getCPN());
                } else {
                    String imageFilePath = DbBoards.getBoardsImagesPath() + imageFilename;
                    File file = new File(imageFilePath);
                    if (!file.exists()) {
                        log.error("Image file not found for board "+board.getCPN()+": "+imageFilePath);
                    } else {
                        // The picture is drawn at the size of the board's mini image.
                        int w = board.getMiniImage().getIconWidth();
                        int h = board.getMiniImage().getIconHeight();

                        try {
                            boardHtml += "  <p style=\"text-align:center; \"><img src=file:"+file.toURI().toURL().getPath()+" alt=\"Board image\"  width="+w+" height="+h+">"
                            +      "  </p>";
                        } catch (MalformedURLException ex) {
                            log.fatal("Exception caught", ex);
                        }
                    }
                }
            }
            else {
                // Unknown boards are logged only when the EXAMPLE_BROWSER_STATUS environment
                // variable is set, whatever its value; the same holds for unknown MCUs below.
                String envStatus = System.getenv("EXAMPLE_BROWSER_STATUS");
                if (envStatus != null) {
                    log.error("Unknown board "+example.getBoardName());
                }
            }
        }

        /*
          MCU & package
        */
        if (!example.getMcuName().isEmpty()) {
            mcuHtml = "<span title=\"MCU/MPU\">\n"
            +      "  <font face=\"arial\" size=\"2\" color=\"black\">"
            +      "    <p style=\"padding-bottom:6px; \">"
            +      "      Mounted device"
            +      "    </p>"
            +      "  </font>\n";
            // As with the board, the href is the plain MCU name that the listener sends as
            // McuLinkClicked.
            mcuHtml += "  <font face=\"arial\" size=\"3\" color=\"black\">"
            +         "    <p style=\"text-align:center; \">"
            +         "      <a href=\""+example.getMcuName()+"\" alt=\"Open in MCU/MPU Selector\">"+example.getMcuName()+"</a>"
            +         "    </p>"
            +         "  </font></span>\n";

            // The lookup tries the CPN, then the reference name, then the RPN, and keeps the first
            // non-null result.
            McuInfo mcu = DbMcus.getMcuInfoFromCPN(example.getMcuName());
            if (mcu == null) {
                mcu = DbMcus.getMcuInfoFromRefName(example.getMcuName());
            }
            if (mcu == null) {
                mcu = DbMcus.getMcuInfoFromRPN(example.getMcuName());
            }
            if (mcu != null) {
                // Package details are added only for an MCU found in DbMcus.
                mcuHtml += buildMcuPackageHtml(mcu.getFullPackage());
            }
            else {
                String envStatus = System.getenv("EXAMPLE_BROWSER_STATUS");
                if (envStatus != null) {
                    log.error("Unknown MCU "+example.getMcuName());
                }
            }
        }

        // Components mounted on the main board are shown inside the MCU cell; they come from the
        // hardware entries whose CPN equals the example's board name.
        int mainBoardNbAdditionalComponents = example.getMainBoardNbAdditionalComponents();
        if (mainBoardNbAdditionalComponents >= 1) {
            mainBoardAdditionalComponentHtml = "<br><span title=\"Additional component\">\n"
            +      "<font face=\"arial\" size=\"2\" color=\"black\">"
            +      "  <p style=\"padding-bottom:6px; \">\n"
            +      "    Additional component" + (mainBoardNbAdditionalComponents > 1 ? "s" : "")
            +      "  </p>\n"
            +      "</font>";

            mainBoardAdditionalComponentHtml += "<font face=\"arial\" size=\"3\" color=\"black\">";
            for (ExampleInfo.Board board : example.getHwList()) {
                if (board.getCPN().equals(example.getBoardName())) {
                    for (ExampleInfo.Component component : board.getComponents()) {
                        mainBoardAdditionalComponentHtml += "  <p style=\"text-align:center; \">"
                        +        "    <a href=\""+component.getURL()+"\">" + component.getCPN() +"</a>"
                        +        "  </p>";

                        if (mainBoardNbAdditionalComponents == 1) {
                            // One extra component only => add an image
                            String imageFileName = component.getCPN().replaceAll("/", "_");
                            imageFileName += ".jpg";
                            // With exactly one component, its image name is the CPN with "/"
                            // replaced by "_" plus ".jpg": "AB/12" looks for "AB_12.jpg" in the
                            // additional-hardware images folder, drawn at 80x60.
                            String imageFilePath = DbExamples.getAdditionalHwImagesPath() + imageFileName;
                            File file = new File(imageFilePath);
                            if (!file.exists()) {
                                log.error("Image file not found for additional component "+component.getCPN()+": "+imageFilePath);
                            } else {
                                int w = 80;
                                int h = 60;

                                try {
                                    mainBoardAdditionalComponentHtml += "  <p style=\"text-align:center; \"><img src=file:"+file.toURI().toURL().getPath()+" width="+w+" height="+h+">"
                                    +      "  </p>";
                                } catch (MalformedURLException ex) {
                                    log.fatal("Exception caught", ex);
                                }
                            }
                        }
                    }
                    mainBoardAdditionalComponentHtml += "<br>";
                }
            }
            mainBoardAdditionalComponentHtml += "</font></span>";
        }

        // Additional boards are the hardware entries whose CPN differs from the example's board
        // name; each links to its URL, which the listener opens in the browser, and a lone board
        // also gets an 80x60 image named like the component images.
        int nbAdditionalBoards = example.getNbAdditionalBoards();
        if (nbAdditionalBoards >= 1) {
            additionalBoardHtml = "<span title=\"Additional board\">\n"
            +      "<font face=\"arial\" size=\"2\" color=\"black\">"
            +      "  <p style=\"padding-bottom:6px; \">\n"
            +      "    Additional board" + (nbAdditionalBoards > 1 ? "s" : "")
            +      "  </p>\n"
            +      "</font>";

            additionalBoardHtml += "<font face=\"arial\" size=\"3\" color=\"black\">";
            for (ExampleInfo.Board board : example.getHwList()) {
                if (!board.getCPN().equals(example.getBoardName())) {
                    additionalBoardHtml += "  <p style=\"text-align:center; \">"
                    +        "    <a href=\""+board.getURL()+"\">" + board.getCPN() +"</a>"
                    +        "  </p>";

                    if (nbAdditionalBoards == 1) {
                        // One extra board only => add an image
                        String imageFileName = board.getCPN().replaceAll("/", "_");
                        imageFileName += ".jpg";

                        String imageFilePath = DbExamples.getAdditionalHwImagesPath() + imageFileName;
                        File file = new File(imageFilePath);
                        if (!file.exists()) {
                            log.error("Image file not found for additional board "+board.getCPN()+": "+imageFilePath);
                        }
                        else {
                            int w = 80;
                            int h = 60;

                            try {
                                additionalBoardHtml += "  <p style=\"text-align:center; \"><img src=file:"+file.toURI().toURL().getPath()+" width="+w+" height="+h+">"
                                +      "  </p>";
                            } catch (MalformedURLException ex) {
                                log.fatal("Exception caught", ex);
                            }
                        }
                    }
                }
            }
            additionalBoardHtml += "</font></span>\n";
        }

        // Only components outside the main board count here: 3 in total with 1 on the main board
        // leaves 2, which gives the plural heading and no image.
        int nbAdditionalComponents = example.getNbAdditionalComponents() - mainBoardNbAdditionalComponents;
        if (nbAdditionalComponents >= 1) {
            additionalComponentHtml = "<span title=\"Additional component\">\n"
            +      "<font face=\"arial\" size=\"2\" color=\"black\">"
            +      "  <p style=\"padding-bottom:6px; \">\n"
            +      "    Additional component" + (nbAdditionalComponents > 1 ? "s" : "")
            +      "  </p>\n"
            +      "</font>";

            additionalComponentHtml += "<font face=\"arial\" size=\"3\" color=\"black\">";
            // Only components of other boards are listed, so main-board components already in the
            // MCU cell are not shown twice.
            for (ExampleInfo.Board board : example.getHwList()) {
                if (!board.getCPN().equals(example.getBoardName())) {
                    for (ExampleInfo.Component component : board.getComponents()) {
                        additionalComponentHtml += "  <p style=\"text-align:center; \">"
                        +        "    <a href=\""+component.getURL()+"\">" + component.getCPN() +"</a>"
                        +        "  </p>";

                        if (nbAdditionalComponents == 1) {
                            // One extra component only => add an image
                            String imageFileName = component.getCPN().replaceAll("/", "_");
                            imageFileName += ".jpg";
                            String imageFilePath = DbExamples.getAdditionalHwImagesPath() + imageFileName;
                            File file = new File(imageFilePath);
                            if (!file.exists()) {
                                log.error("Image file not found for additional component "+component.getCPN()+": "+imageFilePath);
                            } else {
                                int w = 80;
                                int h = 60;

                                try {
                                    additionalComponentHtml += "  <p style=\"text-align:center; \"><img src=file:"+file.toURI().toURL().getPath()+" width="+w+" height="+h+">"
                                    +      "  </p>";
                                } catch (MalformedURLException ex) {
                                    log.fatal("Exception caught", ex);
                                }
                            }
                        }
                    }
                    additionalComponentHtml += "<br>";
                }
            }
            additionalComponentHtml += "</font></span>\n";
        }

        // Toolchains are joined with ", ": entries A and B give "A, B".
        if (!example.getToolchains().isEmpty()) {
            String toolchains = "";
            for (String toolchain : example.getToolchains()) {
                if (!toolchains.isEmpty())
                    toolchains += ", ";
                toolchains += toolchain;
            }

            toolchainsHtml =
                        "<span title=\"Toolchain/IDE\">\n"
            +      "  <font face=\"arial\" size=\"2\" color=\"black\">"
            +      "    <p style=\"padding-right:20;" +
                        "   padding-bottom:6px;\">"

            +  "      Supported Toolchain/IDE"
            +      "    </p>"

            +  "  </font>\n";

                    toolchainsHtml += "  <font face=\"arial\" size=\"3\" color=\"black\">\n" +
                            "    <p style=\"padding-left:16; padding-bottom:10px;\">\n"
                                 + toolchains +"\n"
            +  "    </p>\n"
            +  "  </font>\n"
            +      "</span>\n";
        }

        if (!example.getKeywords().isEmpty()) {
            String keywords = "";
            for (String keyword : example.getKeywords()) {
                if (!keywords.isEmpty())
                    keywords += ", ";
                // Each keyword links to itself, so a click sends the keyword text as
                // KeywordLinkClicked.
                keywords += "<a href=\""+keyword+"\">"+keyword+"</a>";
            }

            keywordsHtml =
                        "<span title=\"Keywords\">\n"
            +      "<font face=\"arial\" size=\"2\" color=\"black\">"
            +      "   <p style=\"padding-left:0; \">"
            +      "      Keywords"
            +      "   </p></font>";
                    keywordsHtml += "<font face=\"arial\" size=\"3\" color=\"black\">\n" +
                            "   <p style=\"padding-left:16; \">\n"
                                 + keywords +"\n"
            +  "   </p>\n"
            +  "</font>\n"
            +  "</span>\n";
        }

        // Table layout: row 1 holds the series header and the example header across three columns;
        // row 2 holds the pack, vendor, board and MCU cells; row 3 holds toolchains, version and
        // any additional-hardware cells; row 4 holds the keywords across all four columns.
        descString = "<head>\n"+
                    "<style>\n"+
                    "table, th, td {\n"+
                    "    border: 1px solid black;\n"+
                    "    border-color: "+STGraphicChart.LightBlueForGenericBoxes.getHexaColor()+";\n"+
                    "    border-collapse: collapse;}\n"+
                    "td.noBordureUp {\n"+
                    "    border: 1px solid black;\n"+
                    "    border-color: "+STGraphicChart.LightBlueForGenericBoxes.getHexaColor()+";"+
                    "    border-width: 0px 1px 1px 1px;}\n"+
                    "th, td {\n"+
                    "    padding: 10px;\n"+
                    "    text-align: left;\n"+
                    "}\n"+
                    "td {\n"+
                    "    border-bottom-width: 1px;\n"+
                    "}\n"+
                    "p, ul, li, h2 {\n"+
                    "    font-style: normal;\n"+
                    "    font-weight: normal;\n"+
                    "    font-size: 11px;}"+
                    "th, h2 {\n"+
                    "    font-style: normal;\n"+
                    "    font-weight: bold;\n"+
                    "    font-size: 13px;}"+
                    "</style>\n"+
                    "</head>\n"+

                    "<body>\n"+
                    "<font face=\"arial\">\n"+
                    "<table style=\"width:100%\">\n"+
                    "  <tr>\n"+
                    "    <th style=\"background-color: "+STGraphicChart.DarkBlueNewBranding.getHexaColor()+"; color:white;\" align=\"center\">"+
                    seriesHtml+
                    "    </th>\n"+
                    "    <th colspan=\"3\" style=\"text-align:center; font-family:arial;border-width:0px 0px 0px 0px;width:60%;\">"+
                    exampleHtml+
                    "    </th>"+
                    "  </tr>\n"+
                    "  <tr>\n"+
                    "    <td>"+swPackVersionHtml+"</td>\n"+
                    "    <td>"+vendorHtml+"</td>\n";

        // Without additional boards the board cell spans rows 2 and 3, so row 3 still fills four
        // columns; for example, no extra boards but extra components gives row 3 toolchains,
        // version and components beside the spanned board cell.
        if (additionalBoardHtml.isEmpty())
            descString += "    <td rowspan=\"2\">"+boardHtml+"</td>\n";
        else
            descString += "    <td>"+boardHtml+"</td>\n";

        // In the same way, the MCU cell spans both rows when there are no components outside the
        // main board.
        if (additionalComponentHtml.isEmpty()) {
            descString += "    <td rowspan=\"2\">"+mcuHtml+mainBoardAdditionalComponentHtml+"</td>\n";
        } else {
            descString += "    <td>"+mcuHtml+mainBoardAdditionalComponentHtml+"</td>\n";
        }

        descString += "  </tr>\n"+
                    "  <tr>\n"+
                    "    <td font-family:arial;border-width:1px 1px 1px 1px;\">"+toolchainsHtml+"</td>\n"+
                    "    <td>"+mxVersionHtml+"</td>\n";
        if (!additionalBoardHtml.isEmpty())
            descString += "    <td>"+additionalBoardHtml+"</td>\n";
        if (!additionalComponentHtml.isEmpty())
            descString += "    <td>"+additionalComponentHtml+"</td>\n";
        descString += "  </tr>\n"+
                      "  <tr>\n"+
                      "    <td colspan=\"4\" text-align:left; font-family:arial;border-width:1px 1px 1px 1px;\">"+
                     keywordsHtml+
                     "   </td>\n"+
                      "  </tr>\n"+
                      "</table>\n";

        // The short-description heading is appended only inside the long-description branch, so it
        // appears only when a long description exists too.
        String shortDesc ="";
        String shortDescHtml = "";
        if (example.getDescription() != null && !example.getDescription().equals("")){
            shortDesc = example.getDescription();
            shortDescHtml =
                      "<h4 style=\"text-align:center;\">"+
                      "<font face=\"arial\" size=\"4\">"+
                      shortDesc+
                      "</font>"+
                      "</h4>\n";
       }
        String longDesc ="";
        String longDescHtml = "<p>";
        if (example.getLongDescription() != null && !example.getLongDescription().equals("")){
            longDesc = example.getLongDescription();

            // The regex removes everything up to and including the first period, plus any newlines
            // right after it: "Blinks a LED. Uses a timer." becomes " Uses a timer.", and the
            // leading space is trimmed later.
            if (!shortDescHtml.isEmpty()) {
                // Need to remove first sentence which is like the short desc.
                longDesc = longDesc.replaceFirst("[^\\.]*\\.\\n*", "");
            }

            // inPreBlock tracks a run of ASCII-drawing lines; inCodeSection tracks a @code block,
            // whose lines are not wrapped in the arial font tag.
            boolean inPreBlock = false;
            boolean inCodeSection = false;
            String[] longDesc_lines = longDesc.split("\n");
            for(String line : longDesc_lines) {
                // Markup markers in the text are removed or turned into HTML before a line is
                // classified.
                line = line.replaceAll("@subpage|@verbatim|@endverbatim", "");
                line = line.replaceAll("@note|@Note", "<b>Note:</b>");
                // The listed character sequences are deleted or replaced by a plain quote,
                // apostrophe or hyphen.
                line = line.replaceAll("\u00c2\u00a0|\u00c2", "");
                line = line.replaceAll("\u00e2\u20ac\u0153|\u00e2\u20ac\ufffd", "\"");
                line = line.replaceAll("\u00e2\u20ac\u2122", "'");
                line = line.replaceAll("\ufffd", "-");

                // @par lines become h2 headings, styled 13px bold by the page's style block.
                if (line.contains("@par")) {
                    line = "<h2><font face=\"arial\">"+line.replace("@par","")+"</font></h2>";
                }
                // @code and @endcode emit the pre tags themselves and switch inCodeSection; a line
                // holding both opens and closes the block on that same line.
                if (line.contains("@code")) {
                    line = line.replace("@code","");
                    longDescHtml += "<pre>";
                    inCodeSection = true;
                }
                if (line.contains("@endcode")) {
                    line = line.replace("@endcode","");
                    longDescHtml += "</pre>";
                    inCodeSection = false;
                }

                // Lines containing "__", "--" or "|" followed by three spaces are treated as ASCII
                // drawings. Consecutive matching lines share one <pre> block, and their runs of
                // three spaces become &nbsp; so column alignment survives the HTML rendering.
                if (line.matches(".*(__|--|\\|   ).*")) {
                    if (!inPreBlock) {
                        longDescHtml += "<pre>";
                        inPreBlock = true;
                    }
                    line = line.replaceAll("   ", "&nbsp;&nbsp;&nbsp;");
                }
                else {
                    // A non-drawing line first closes any open drawing block.
                    if (inPreBlock) {
                        longDescHtml += "</pre>";
                        inPreBlock = false;
                    }
                    if (!inCodeSection)
                        line = "<font face=\"arial\">"+line+"</font>";
                }

                // Lines inside a drawing block keep their leading spaces; all other lines are
                // trimmed. Lines left empty are dropped, so blank source lines add no line break.
                if (!inPreBlock)
                    line = line.trim();
                if (!line.isEmpty())
                    longDescHtml += line + "<br />";
            }
            // The closing paragraph tag is added after the last line; the heading and body then go
            // below the table.
            longDescHtml += "</p>";
            descString +=   shortDescHtml + longDescHtml;
        }

        descString += "\n</body>";

        // The assembled page replaces the pane's content through GuiUtils.
        GuiUtils.insertTextIntoTextPane(m_featureTextPane, descString);


        // The listener is swapped after each render so exactly one listener handles clicks on the
        // new content.
        addMyHyperlinkListener(m_featureTextPane);
    }

    /**
     * Returns iconFile unchanged when it is already set; otherwise builds a File under the images
     * path and logs when it does not exist. The File is returned either way, so callers never
     * receive null from here.
     */
    private File getIconFile(String fileName, File iconFile, String message) {
        if (iconFile == null) {
            String filePath = ApiDb.getImagesPath() + fileName;
            iconFile = new File(filePath);
            if (!iconFile.exists()) {
                log.error("Image file not found for  : " + message);
            }
        }
        return iconFile;
    }

    /**
     * Each call replaces the listener installed by the previous call.
     */
    private void addMyHyperlinkListener(JTextPane textPane)
    {
        if (m_hyperlinkListener != null) {
            textPane.removeHyperlinkListener(m_hyperlinkListener);
        }
        m_hyperlinkListener = new HyperlinkListener()
        {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent hle)
            {
                // Only activation (a click) is handled; entered and exited events are ignored.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
                    // The loop goes through the attributes of the clicked element and looks for an
                    // attribute-set value whose title names a section; the first match decides the
                    // action and returns.
                    AttributeSet attributes = hle.getSourceElement().getAttributes();
                    Enumeration names = attributes.getAttributeNames();
                    while (names.hasMoreElements()) {
                        Object name = names.nextElement();
                        Object value = attributes.getAttribute(name);
                        if (value instanceof SimpleAttributeSet) {
                            SimpleAttributeSet attr = (SimpleAttributeSet)value;
                            // Board, MCU and keyword hrefs are plain text rather than URLs, so
                            // they are read with getDescription.
                            if (attr.containsAttribute(HTML.Attribute.TITLE, "Board")) {
                                // Move to selected board in BoardSelector
                                String boardName = hle.getDescription();
                                if (log.isDebugEnabled())
                                    log.debug("fire event BoardLinkClicked with Board="+boardName);
                                ExampleDetailPanel.this.firePropertyChange("BoardLinkClicked", null, boardName);
                                return;
                            }
                            else if (attr.containsAttribute(HTML.Attribute.TITLE, "MCU/MPU")) {
                                // Move to selected mcu in McuSelector
                                String mcuName = hle.getDescription();
                                if (log.isDebugEnabled())
                                    log.debug("fire event McuLinkClicked with MCU="+mcuName);
                                ExampleDetailPanel.this.firePropertyChange("McuLinkClicked", null, mcuName);
                                return;
                            }
                            else if (attr.containsAttribute(HTML.Attribute.TITLE, "Keywords")) {
                                // Filter on the selected keyword
                                String keyword = hle.getDescription();
                                if (log.isDebugEnabled())
                                    log.debug("fire event KeywordLinkClicked with keyword="+keyword);
                                ExampleDetailPanel.this.firePropertyChange("KeywordLinkClicked", null, keyword);
                                return;
                            }
                            else if (attr.containsAttribute(HTML.Attribute.TITLE, "Additional board") ||
                                     attr.containsAttribute(HTML.Attribute.TITLE, "Additional component")) {
                                // Open the URL
                                URL url = hle.getURL();
                                // Both "Additional board" and "Additional component" links,
                                // including main-board components, open their href as a URL in the
                                // default browser; failures are only logged.
                                log.info("open URL "+url.toString());
                                try {
                                    Desktop.getDesktop().browse(url.toURI());
                                } catch (URISyntaxException | IOException ex) {
                                    log.error("Failed to browse URL "+url.toString());
                                }
                                return;
                            }
                        }
                    }
                }
            }
        };
        textPane.addHyperlinkListener(m_hyperlinkListener);
    }

    /**
     * The parameter named ExampleInfo hides the type of the same name inside this method.
     */
    private STScrollPane createFeatureScrollPane(ExampleInfo ExampleInfo)
    {
        m_current =  ExampleInfo;
        // m_current becomes whatever getMissingFields returns; actions and buttons are still
        // updated when that is null, which disables the actions.
        m_current = getDB().getMissingFields(m_current);

        // The pane is created once, on the first rendered selection.
        if (m_featureTextPane == null) {
            m_featureTextPane = GuiUtils.createHtmlTextPane(STGraphicChart.WhiteBG.getColor());
        }

        try {
            if (m_current != null) {
                fillFeatureTextPane(m_current);
            }
            initActions(m_actions, m_current);
            m_buttonsPanel.update(true, m_current);
        } catch (BadLocationException ex) {
            log.fatal("Exception caught", ex);
        }

        // Each call returns a new scroll pane titled "Features" that wraps the shared text pane.
        STScrollPane featureScrollPane = createTextScrollPane("Features", m_featureTextPane);
        return featureScrollPane;
    }

    /**
     * An action is enabled only when current is non-null and its id is found in DbExamples; each
     * action still receives the example even when it is then disabled. The cast requires every
     * action in the list to be an ExampleAction.
     */
    private void initActions(List<FinderAction> actions, ExampleInfo current)
    {
        // Actions are only enabled for examples known to the DB
        if (current != null) {
            // The lookup by id is done once, before the loop, and decides for all actions.
            ExampleInfo example = DbExamples.getExampleInfoFromId(current.getId());

            for (FinderAction action: actions) {
                action.setEnabled(true);
                ((ExampleAction)action).setExampleInfo(current);
                if (example == null)
                    action.setEnabled(false);
            }
        } else {
            for (FinderAction action: actions)
                action.setEnabled(false);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        // The Features action re-renders m_current and expects an example to have been rendered
        // already.
        if (evt.getSource() instanceof ExampleFeatureAction) {
            m_buttonsPanel.setHighlight("Features");
            STScrollPane featureScrollPane = createFeatureScrollPane(m_current);
            setInfoPanelContent("Features", m_current.getFolderName(), featureScrollPane, m_infoPanel, McuFinderGUIConstants.normalFont);
        }
        else if (evt.getSource() instanceof ExampleResultTable) {
            // The new value is the selected ExampleInfo, or null when the selection is cleared.
            if (evt.getPropertyName().equals("ResultSelectionChanged")) {
                if (log.isDebugEnabled())
                    log.debug("event from ExampleResultTable: "+evt.getPropertyName()+", old="+evt.getOldValue()+", new="+evt.getNewValue()+" h="+evt.hashCode());
                ExampleInfo selectedExampleInfo = (ExampleInfo)evt.getNewValue();
                // Select default detail panel (features)
                if (selectedExampleInfo != null) {
                    m_buttonsPanel.setHighlight("Features");
                    STScrollPane featureScrollPane = createFeatureScrollPane(selectedExampleInfo);
                    // The folder name comes from the completed example, or from the raw selection
                    // when getMissingFields returned null.
                    setInfoPanelContent("Features", (m_current != null ? m_current : selectedExampleInfo).getFolderName(), featureScrollPane, m_infoPanel, McuFinderGUIConstants.normalFont);
                    updateFavoriteButton(true, selectedExampleInfo.isFavorite());
                } else {
                    // A cleared selection removes the highlight, disables the actions and the
                    // favorite button, and shows the advertising pane again.
                    m_buttonsPanel.setHighlight(null);
                    initActions(m_actions, null);
                    m_buttonsPanel.update(false, null);
                    updateFavoriteButton(false, false);
                    setInfoPanelContent("", "", m_advertisingScrollPane, m_infoPanel, McuFinderGUIConstants.normalFont);
                }
            }
            // When the table reports a favorites change, the button is refreshed from m_current so
            // it matches the flag of the example shown.
            if (evt.getPropertyName().equals("FavoritesUpdated")) {
                if (log.isDebugEnabled())
                    log.debug("event from ExampleResultTable: "+evt.getPropertyName()+", old="+evt.getOldValue()+", new="+evt.getNewValue());
                if (m_current != null) {
                    updateFavoriteButton(true, m_current.isFavorite());
                }
            }
        }
    }
}
