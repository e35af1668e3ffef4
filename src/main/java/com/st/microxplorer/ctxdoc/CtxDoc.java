package com.st.microxplorer.ctxdoc;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;
import com.st.microxplorer.ctxdoc.db.CtxDocDbReader;
import com.st.microxplorer.ctxdoc.db.CtxDocDbReaderDefault;
import com.st.microxplorer.ctxdoc.viewers.CtxDocViewerChm;
import com.st.microxplorer.ctxdoc.viewers.CtxDocViewerHtml;
import com.st.microxplorer.ctxdoc.viewers.CtxDocViewerPdf;
import com.st.microxplorer.ctxdoc.viewers.CtxDocViewerText;
import com.st.microxplorer.ctxdoc.viewers.CtxTutoBrowser;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.NodeList;

/**
 * Handle display of contextual doc (little popup on mouse over).
 * 
 */
public class CtxDoc implements IPopupToolTip, HyperlinkListener {

    private static final Logger LOG = LogManager.getLogger(CtxDoc.class.getName());

    /**
     * Gap in pixel.
     */
    private static final int BORDER_SPACE = 1;

    /** tool tip background color (from theme). */
    private static final Color TOOLTIP_BCKGRND_COLOR = UIManager.getColor("ToolTip.background");

    /**
     * tool tip start html tag -. text attribute used to "globally" change text
     * color.
     */
    private static final String HTML_START_TAG = "<html><body text" + "=" + STGraphicChart.WhiteFG.getHexaColor() + ">";
    /**
     * tool tip end html tag.
     */
    private static final String HTML_END_TAG = "</body></html>";

    /**
     * Link description used to open the extended help.
     */
    private static final String EXT_HELP_URL = "more";

    /** The contextual data base path.. */
    private static final String DB_CONTEXTUAL_FOLDER = getDatabaseRootPath() + "contextual/";

    /*------------------------------  INSTANCE VARIABLES  -----------------------------------*/
    /** Contextual doc panel container. */
    private JPanel popup = new JPanel();
    /** contextual doc temporary panel container. */
    private JPanel tmpPanel = new JPanel();
    /** Used to keep track of the referred component. */
    private JComponent tmpComp;

    /** The ctxdoc title. */
    private String ctxdocTitle;

    /** title of contextual doc for panels. */
    private String titleRef;

    /** Short description. */
    private String ctxdocShortDesc;

    /** Extended description (Summary). */
    private String ctxdocExtendedDesc;

    /** context links details Internal Context. */
    private ICtxDocContext myIContext;

    /** context link details MCU name. */
    private String ctxdocMcuName;

    /** Links to other related doc. */
    private String ctxdocLink;

    /** Diagnostic attached to the referred component. */
    private String ctxdocDiagnostic;

    /** Object name of referred component. */
    private String ctxdocObjectName;

    /** Technical documents of the mcu referred by panels. */
    private SortedMap<String, TechDoc> ctxdocMcuDocs;

    /** Root path of the contextual documentation database. */
    private static String databaseRootPath = null;

    /** Contextual documentation database reader. */
    private CtxDocDbReader ctxDbReader;

    /*-------------------------------  CONSTRUCTORS  ---------------------------------*/
    /**
     * Default java constructor.
     * 
     * @param ctx context provider
     */
    public CtxDoc(ICtxDocContext ctx) {
        this(ctx, new CtxDocDbReaderDefault());
    }

    public CtxDoc(ICtxDocContext ctx, CtxDocDbReader reader) {
        myIContext = ctx;

        ctxdocTitle = null;
        titleRef = null;
        ctxdocShortDesc = null;
        ctxdocMcuName = null;
        ctxdocExtendedDesc = null;
        ctxdocLink = null;
        ctxdocDiagnostic = null;
        ctxdocMcuDocs = new TreeMap<String, TechDoc>();
        ctxDbReader = reader;
        ctxdocObjectName = null;
    }

    /*------------------------  PUBLIC  INSTANCE  METHODS  --- ------------------------*/

    public static String getDatabaseRootPath() {
        // The root path is resolved lazily from the application handler and cached.
        // DB_CONTEXTUAL_FOLDER calls this during class initialization, so the handler must be
        // ready before CtxDoc is loaded.
        if (null == databaseRootPath) {
            databaseRootPath = CtxDocAppliHandler.getHandler().getAppliInfo().getCtxDocDatabaseRootPath();
        }
        return databaseRootPath;
    }

    @Override
    public JPanel getPopup(JComponent c) {
        JPanel tooltip = new JPanel();

        if (c != null) {
            tmpComp = c;
            this.ctxdocMcuDocs = this.myIContext.getCtxDoc(c);
            // A null document map is replaced by an empty one so that link building and "dynamic"
            // lookups can iterate over it safely.
            if (this.ctxdocMcuDocs == null) {
                this.ctxdocMcuDocs = new TreeMap<String, TechDoc>();
            }

            // get title reference name
            titleRef = this.myIContext.getCtxTitle(c);

            //get diagnostic attached to object
            ctxdocDiagnostic = this.myIContext.getCtxDiagnostic(c);

            // descriptions provided by the context, read from database when missing
            ctxdocShortDesc = this.myIContext.getCtxShortDesc(c);
            ctxdocExtendedDesc = this.myIContext.getCtxExtDesc(c);

            // get mcu and related object name
            ctxdocMcuName = this.myIContext.getCtxMcuName(c);
            ctxdocObjectName = this.myIContext.getCtxObjectName(c);

            // call mechanism only if defined
            if ((titleRef != null) && (!titleRef.isEmpty())) {
                LOG.debug("titleRef == " + titleRef);

                if (ctxdocShortDesc == null) {
                    ctxdocShortDesc = this.getCtxShortDesc(c);
                }
                if (ctxdocExtendedDesc == null) {
                    ctxdocExtendedDesc = this.getCtxExtDesc(c);
                }

                // Ignore the placeholder extended description.
                if (ctxdocExtendedDesc.startsWith("This is a dummy extended document.")) {
                    ctxdocExtendedDesc = "";
                }

                // If the selected mcu does not have the IP, ask to select a product supporting the feature.
                if ((!ctxdocExtendedDesc.isEmpty()) && (!this.myIContext.doesMcuHasIp(c, titleRef))) {
                    ctxdocExtendedDesc += "<br/><font color=" + STGraphicChart.BlueTypo.getHexaColor() + ">"
                            + "Please filter by product or select a product that supports the feature<br/>"
                            + " to get documentation links relative to the product.</font>";
                }

                ctxdocLink = getCtxLinks(c);

                // If selected mcu does not have the given IP, then links are properly processed
                // and should be referenced but they do not match the selected mcu. 
                // Overwrite ctxdocLink mechanism: Adding stop red error feedback to user once more.
                if ((!ctxdocMcuName.isEmpty()) && (!this.myIContext.doesMcuHasIp(c, titleRef))) {
                    ctxdocLink = "<font color=red>Selected product does not have this IP !</font>";
                }

                // Title is done in last just in case of title rule not set.
                // If no rule set for Title, then leave original as titleRef;
                ctxdocTitle = this.getTitle(c);
                if ((ctxdocTitle == null) || ctxdocTitle.equals("Dummy Title")) {
                    ctxdocTitle = titleRef;
                }

                LOG.debug("ctxdocTitle == " + ctxdocTitle);
                tooltip = buildToolTipWidget();
            }
        }
        return tooltip;
    }

    /**
     * Set cdoc reader. 
     * 
     * Use the instance option to set the cdoc reader.
     * By default the contextual reader is an instance of CtxDocDbReaderDefault.
     * 
     * @param reader
     */
    public void setCtxReader(CtxDocDbReader reader) {
        ctxDbReader = reader;
    }

    /**
     * get the ctxDoc links.
     * 
     * Works only when using CtxDocDbDefaultReader but must be generalized.
     * 
     * @param c
     * @return string links list
     */
    public String getCtxLinks(JComponent c) {
        String ctxDocIpLinks = "dummy non clickable Links";

        String objectName;
        String filePath;
        String familyName = "";

        // An explicit object name from the context overrides the component's Swing name.
        objectName = ((ctxdocObjectName != null) ? ctxdocObjectName : c.getName());
        filePath = CtxDoc.DB_CONTEXTUAL_FOLDER;

        ctxdocMcuName = this.myIContext.getCtxMcuName(c);

        // ctxdocMcuName must be non-null here. An empty name skips family resolution and leaves
        // familyName as "".
        if ((!ctxdocMcuName.isEmpty())) {
            if (null == objectName) {
                ctxDocIpLinks = "Unknown Links";
                filePath = "";
                objectName = "";
            } else {
                familyName = this.myIContext.getCtxMcuFamily(c);

                // If CtxDoc naming rules not formally define, run again the name processing to get family name.
                if ((null == familyName) || (familyName.isEmpty())) {
                    familyName = getFamilyNameFromMcuName(ctxdocMcuName);
                }
            }
        }

        // The context list is positional: folder, object, title reference, family, MCU name,
        // document map. Only the default reader is given this context.
        if (this.ctxDbReader instanceof CtxDocDbReaderDefault) {
            List<Object> list = new ArrayList<Object>();
            list.add(filePath);
            list.add(objectName);
            list.add(titleRef);
            list.add(familyName);
            list.add(ctxdocMcuName);
            list.add(ctxdocMcuDocs);
            this.ctxDbReader.setDbReaderContext(list);
        }

        // If no XML document is available, the links are built from the MCU's technical documents.
        // Each link href is "type#URL", which openHyperlink later splits on '#'.
        if (this.ctxDbReader.getXmlDocument() == null) {
            LOG.debug("Issue when opening or reading the contextual documentation XML file. try to add links provided by CubeMX");

            //get List of Links related to selected IP, then concatenate all in a string used as tooltip
            StringBuilder links = new StringBuilder();
            for (Map.Entry<String, TechDoc> entry : ctxdocMcuDocs.entrySet()) {
                TechDoc value = entry.getValue();
                String oneLink = "- <a href=\"" + value.getType() + "#" + value.getURL() + "\"" + "style=\"color: "
                        + STGraphicChart.BlueTypo.getHexaColor() + "\">" + value.getDisplayName() + "</a><br/>";

                LOG.debug(oneLink);

                links.append(oneLink);
            }

            ctxDocIpLinks = links.toString();
        } else {
            NodeList links = this.ctxDbReader.getCtxInformationList(CtxInformationTypeEnum.CTX_INFO_LINK);
            if (links != null) {
                ctxDocIpLinks = this.ctxDbReader.getLinksString(links);
            }
        }

        return ctxDocIpLinks;
    }

    /**
     * get Ctx ShortDescription value for Database.
     * 
     * Works only when using CtxDocDbDefaultReader but must be generalized.
     * 
     * @param c
     * @return string short description
     */
    public String getCtxShortDesc(JComponent c) {

        String ctxDocShortDescription = "";
        String objectName;
        String familyName;

        objectName = ((ctxdocObjectName != null) ? ctxdocObjectName : c.getName());
        familyName = "";

        if (objectName != null) {
            familyName = this.myIContext.getCtxMcuFamily(c);

            // If CtxDoc naming rules not formally define, run again the name processing to get family name.
            if (((null == familyName) || (familyName.isEmpty())) && (this.ctxdocMcuName != null) && (!this.ctxdocMcuName.isEmpty())) {
              familyName = this.getFamilyNameFromMcuName(this.ctxdocMcuName);
            }

            // The reader context has to be set before each query because the reader is shared by
            // the title, summary, extended and link lookups.
            if (ctxDbReader instanceof CtxDocDbReaderDefault) {
                List<Object> list = new ArrayList<Object>();
                list.add(CtxDoc.DB_CONTEXTUAL_FOLDER);
                list.add(objectName);
                list.add(titleRef);
                list.add(familyName);
                list.add(this.ctxdocMcuName);
                list.add(this.ctxdocMcuDocs);
                ctxDbReader.setDbReaderContext(list);
            }

            // A null node list keeps the empty default. A found but empty result is logged as a
            // missing database reference.
            NodeList nodes = ctxDbReader.getCtxInformationList(CtxInformationTypeEnum.CTX_INFO_ABSTRACT);
            if (nodes != null) {
                ctxDocShortDescription = ctxDbReader.getContentFromFilteredNodes(nodes);
                if (ctxDocShortDescription.isEmpty()) {
                    LOG.error("the reference " + titleRef + " does not exists in contextual documentation database");
                }
            }
        }
        return ctxDocShortDescription;
    }

    /**
     * get Ctx ExtDescription value for Database.
     * 
     * Works only when using CtxDocDbDefaultReader but must be generalized.
     * 
     * @param c
     * @return string extended description
     */
    public String getCtxExtDesc(JComponent c) {

        // This default is recognized in getPopup by its opening sentence, so the two must stay in
        // sync.
        String ctxDocExtendedDescription = "This is a dummy extended document." + "\n"
                + "This simulates an extended explanation until" + "\n" + "its implementation in Java code.";

        String objectName;
        String familyName;

        objectName = ((ctxdocObjectName != null) ? ctxdocObjectName : c.getName());
        familyName = "";

        if (objectName != null) {
            familyName = this.myIContext.getCtxMcuFamily(c);

            // If CtxDoc naming rules not formally define, run again the name processing to get family name.
            if (((null == familyName) || (familyName.isEmpty())) && (this.ctxdocMcuName != null) && (!this.ctxdocMcuName.isEmpty())) {
              familyName = this.getFamilyNameFromMcuName(this.ctxdocMcuName);
            }

            if (ctxDbReader instanceof CtxDocDbReaderDefault) {
                List<Object> list = new ArrayList<Object>();
                list.add(CtxDoc.DB_CONTEXTUAL_FOLDER);
                list.add(objectName);
                list.add(titleRef);
                list.add(familyName);
                list.add(this.ctxdocMcuName);
                list.add(this.ctxdocMcuDocs);
                ctxDbReader.setDbReaderContext(list);
            }

            NodeList nodes = ctxDbReader.getCtxInformationList(CtxInformationTypeEnum.CTX_INFO_EXTENDED_HELP);
            if (nodes != null) {
                ctxDocExtendedDescription = ctxDbReader.getContentFromFilteredNodes(nodes);
                if (ctxDocExtendedDescription.isEmpty()) {
                    LOG.error("the reference " + titleRef + " does not exists in contextual documentation database");
                }
            }
        }
        return ctxDocExtendedDescription;
    }

    /**
     * get Title value for Database.
     * 
     * Works only when using CtxDocDbDefaultReader but must be generalized.
     * 
     * @param c
     * @return string Title description
     */
    public String getTitle(JComponent c) {

        String ctxTitleDescription = "Dummy Title";
        String objectName;
        String familyName;

        objectName = ((ctxdocObjectName != null) ? ctxdocObjectName : c.getName());
        familyName = "";

        if (objectName != null) {
            familyName = this.myIContext.getCtxMcuFamily(c);

            // If CtxDoc naming rules not formally define, run again the name processing to get family name.
            if (((null == familyName) || (familyName.isEmpty())) && (this.ctxdocMcuName != null) && (!this.ctxdocMcuName.isEmpty())) {
              familyName = this.getFamilyNameFromMcuName(this.ctxdocMcuName);
            }

            if (ctxDbReader instanceof CtxDocDbReaderDefault) {
                List<Object> list = new ArrayList<Object>();
                list.add(CtxDoc.DB_CONTEXTUAL_FOLDER);
                list.add(objectName);
                list.add(titleRef);
                list.add(familyName);
                list.add(this.ctxdocMcuName);
                list.add(this.ctxdocMcuDocs);
                ctxDbReader.setDbReaderContext(list);
            }

            // The reader's result replaces "Dummy Title" unconditionally here, even when it is
            // null.
            ctxTitleDescription = ctxDbReader.getCtxInformation(CtxInformationTypeEnum.CTX_INFO_TITLE);

        }

        return ctxTitleDescription;
    }

    /**
     *  Create a dedicated JeditorKit with necessary features for tool tip text and parameter
     * 
     *  @param pText The text tool tip.
     *  @return Return JeditorPane with basic features needed.
     */
    private JEditorPane buildEditorPane(String pText) {
        JEditorPane editorPane = new JEditorPane(new HTMLEditorKit().getContentType(), pText);
        editorPane.setBackground(TOOLTIP_BCKGRND_COLOR);
        editorPane.setFont(UIManager.getFont("Label.font"));
        editorPane.setText(pText);
        Font font = UIManager.getFont("Label.font");
        String bodyRule = "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt; }";
        ((HTMLDocument) editorPane.getDocument()).getStyleSheet().addRule(bodyRule);
        // The pane is non-opaque so the tooltip panel background shows through.
        editorPane.setOpaque(false);

        editorPane.setBorder(null);
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(this);
        return editorPane;
    }

    /**
     *  update the tool tip after create it.
     *  
     *  @return Return Jpanel from html page.
     *  
     */
    private JPanel buildToolTipWidget() {
        JPanel toolTip = new JPanel(new GridBagLayout());

        if (ctxdocTitle != null) {
            GridBagConstraints sepGbc = new GridBagConstraints();
            GridBagConstraints labelGbc = new GridBagConstraints();
            labelGbc.gridx = 0;
            toolTip.setBorder(BorderFactory.createEmptyBorder(BORDER_SPACE, BORDER_SPACE, BORDER_SPACE, BORDER_SPACE));
            toolTip.setBackground(TOOLTIP_BCKGRND_COLOR);

            int gridYIndex = 0;

            JLabel labelTitle = null;

            if (!ctxdocTitle.isEmpty()) {
                String title = "<font color=" + STGraphicChart.BlueTypo.getHexaColor() + ">" + ctxdocTitle + " :</font>";
                labelTitle = new JLabel(HTML_START_TAG + "<b>" + title + "</b>" + "<br/>" + HTML_END_TAG);
                labelGbc.gridy = gridYIndex++;
                labelGbc.anchor = GridBagConstraints.WEST;
                toolTip.add(labelTitle, labelGbc);
            }

            JLabel labelShortDesc = null;
            if (!ctxdocShortDesc.isEmpty()) {
                sepGbc.gridy = gridYIndex++;
                JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
                sep.setForeground(STGraphicChart.WhiteFG.getColor());
                toolTip.add(sep, sepGbc);
                labelShortDesc = new JLabel(HTML_START_TAG + "<i>" + ctxdocShortDesc + " </i>" + "<br/>" + HTML_END_TAG);
                labelGbc.gridy = gridYIndex++;
                toolTip.add(labelShortDesc, labelGbc);

            }

            // A null diagnostic is not equal to "" and still adds a Status row, which shows the
            // text "null".
            if (!"".equals(ctxdocDiagnostic)) {
                JLabel label = null;

                sepGbc.weightx = 1;
                sepGbc.fill = GridBagConstraints.HORIZONTAL;
                sepGbc.gridy = gridYIndex++;
                JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
                sep.setForeground(STGraphicChart.WhiteFG.getColor());
                toolTip.add(sep, sepGbc);

                labelGbc.gridy = gridYIndex++;
                label = new JLabel(HTML_START_TAG + "<b>Status:</b>" + HTML_END_TAG);
                toolTip.add(label, labelGbc);

                // The diagnostic row is placed at gridYIndex + 1 and the counter is not advanced.
                // The extended section below therefore positions itself relative to sepGbc and
                // labelGbc instead of gridYIndex.
                labelGbc.gridy = gridYIndex + 1;
                label = new JLabel(HTML_START_TAG + ctxdocDiagnostic + HTML_END_TAG);
                toolTip.add(label, labelGbc);
            }
            // This section is shown when there is an extended summary or any link text. The "more"
            // link is the only way to reach buildExtendedTooltipWidget.
            if (!ctxdocExtendedDesc.isEmpty() || (ctxdocLink != null && !ctxdocLink.isEmpty())) {
                sepGbc.weightx = 1;
                sepGbc.fill = GridBagConstraints.HORIZONTAL;
                // The separator and "more" link are offset from the last used constraints rather
                // than from gridYIndex. Example: if the last separator used row 2 and the last
                // label used row 4, this separator goes to row 3 and the link to row 6.
                sepGbc.gridy++;
                JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
                sep.setForeground(STGraphicChart.WhiteFG.getColor());
                toolTip.add(sep, sepGbc);
                labelGbc.gridy += 2;

                JEditorPane more = buildEditorPane(HTML_START_TAG + "<a href=\"more\"" + "style=\"color: "
                        + STGraphicChart.BlueTypo.getHexaColor() + "\">details and documentation (Ctrl+d)...</a>" + HTML_END_TAG);

                // Add shortcut locator to route to HTML Summary page (Extended description).
                more.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK, false), "M");
                more.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_M, 0, false), "M");

                more.getActionMap().put("M", new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        // This synthesizes a hyperlink activation so that the keyboard shortcuts
                        // share the click path in hyperlinkUpdate. The null URL is fine because
                        // only the description is read.
                        HyperlinkEvent hlEvent = new HyperlinkEvent(event.getSource(), HyperlinkEvent.EventType.ACTIVATED, null, EXT_HELP_URL);
                        hyperlinkUpdate(hlEvent);
                    }
                });

                toolTip.add(more, labelGbc);
            }
        }

        // The single popup panel is reused across components, so earlier content is cleared first.
        popup.removeAll();
        popup.add(toolTip);

        return popup;
    }

    /**
     * update the tool tip widget after clicking on "more" from details documentation.
     * 
     * return the constructed panel.
     */
    private JPanel buildExtendedTooltipWidget() {

        JPanel helpWidget = new JPanel(new GridBagLayout());
        helpWidget.setBorder(BorderFactory.createEmptyBorder(BORDER_SPACE, BORDER_SPACE, BORDER_SPACE, BORDER_SPACE));
        helpWidget.setBackground(TOOLTIP_BCKGRND_COLOR);

        int gridYIndex = 0;

        // separator constraints
        GridBagConstraints sepGbc = new GridBagConstraints();
        sepGbc.weightx = 1;
        sepGbc.fill = GridBagConstraints.HORIZONTAL;
        sepGbc.gridx = 0;

        // labels constraints
        GridBagConstraints labelGbc = new GridBagConstraints();
        labelGbc.gridx = 0;

        JLabel labelTitle = null;
        if (!"".equals(ctxdocTitle)) {
            String title = "<font color=" + STGraphicChart.BlueTypo.getHexaColor() + ">" + ctxdocTitle + " :</font>";
            labelTitle = new JLabel(HTML_START_TAG + "<b>" + title + "</b>" + "<br/>" + HTML_END_TAG);
            labelGbc.gridy = gridYIndex++;
            labelGbc.anchor = GridBagConstraints.WEST;
            helpWidget.add(labelTitle, labelGbc);
        }

        JLabel labelShortDesc = null;
        if (!"".equals(ctxdocShortDesc)) {
            sepGbc.gridy = gridYIndex++;
            JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
            sep.setForeground(STGraphicChart.WhiteFG.getColor());
            helpWidget.add(sep, sepGbc);
            labelShortDesc = new JLabel(HTML_START_TAG + "<i>" + ctxdocShortDesc + " </i>" + "<br/>" + HTML_END_TAG);
            labelGbc.gridy = gridYIndex++;
            helpWidget.add(labelShortDesc, labelGbc);
        }

        JLabel label = null;
        if (!"".equals(ctxdocDiagnostic)) {
            sepGbc.gridy = gridYIndex++;
            JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
            sep.setForeground(STGraphicChart.WhiteFG.getColor());
            helpWidget.add(sep, sepGbc);

            labelGbc.gridy = gridYIndex++;
            label = new JLabel(HTML_START_TAG + "<b>Status:</b>" + HTML_END_TAG);
            helpWidget.add(label, labelGbc);

            labelGbc.gridy = gridYIndex++;
            label = new JLabel(HTML_START_TAG + ctxdocDiagnostic + HTML_END_TAG);
            helpWidget.add(label, labelGbc);
        }

        //Create separator
        if (!"".equals(ctxdocExtendedDesc)) {
            sepGbc.gridy = gridYIndex++;
            JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
            sep.setForeground(STGraphicChart.WhiteFG.getColor());
            helpWidget.add(sep, sepGbc);

            labelGbc.gridy = gridYIndex++;
            JLabel labelExtendedDesc = new JLabel(HTML_START_TAG + "<b>Summary:</b>" + "<br/>" + ctxdocExtendedDesc + HTML_END_TAG);
            helpWidget.add(labelExtendedDesc, labelGbc);
        }

        // create HTML element with ctxDoc Links
        String docList = ctxdocLink;

        // only create links "builder" if documentation table is not empty for selected object.
        if ((docList != null && !docList.isEmpty())) {
            JEditorPane links;

            links = buildEditorPane(HTML_START_TAG + "<b>Related documentation:</b>" + "<br/>" + docList + HTML_END_TAG);

            sepGbc.gridy = gridYIndex++;
            JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
            sep.setForeground(STGraphicChart.WhiteFG.getColor());
            helpWidget.add(sep, sepGbc);
            labelGbc.gridy = gridYIndex + 1;
            

            // add the final created elements.
            helpWidget.add(links, labelGbc);
        }

        STScrollPane scroll = new STScrollPane(helpWidget);
        Border emptyBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
        scroll.setBorder(emptyBorder);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // create temporary panel inorder to compute size of helpWidget
        //panel tooltip widget

        JPanel helpScrollWidget = new JPanel(new BorderLayout());
        try {
            helpScrollWidget.add(scroll);
            tmpPanel.add(helpScrollWidget);

            // The extended panel is shown briefly in a throw-away popup at the mouse position so
            // that its real laid-out size can be measured. It is then hidden and its contents
            // detached so the scroll pane can be re-added to the returned panel.
            PointerInfo pi = MouseInfo.getPointerInfo();

            Point mouse = pi.getLocation();
            logDebugXY("global mouse position", mouse.x, mouse.y);

            // Manage Block resize details doc from mouse position + range of RIGHT bottom corner x pixels.
            Popup tmpPopup = PopupFactory.getSharedInstance().getPopup(this.tmpComp, this.tmpPanel, mouse.x + 5, mouse.y - 5);
            tmpPopup.show();

            // compute the size of HTML temporary size
            Rectangle rect = new Rectangle();
            tmpPanel.computeVisibleRect(rect);

            int h = tmpPanel.getHeight();
            int w = tmpPanel.getWidth();
            logDebugHW("temp popup size", h, w);

            tmpPopup.hide();
            tmpPanel.removeAll();
            helpScrollWidget.removeAll();

            GraphicsConfiguration gc = pi.getDevice().getDefaultConfiguration();
            Rectangle bounds = gc.getBounds();
            logDebugHW("monitor size", bounds.height, bounds.width);
            logDebugXY("monitor position", bounds.x, bounds.y);
           
            // Fix position to inner monitor for detection either monitor start is not zero.
            Point monitorMouse = new Point(mouse);
            monitorMouse.x -= bounds.x;
            monitorMouse.y -= bounds.y;
            if (monitorMouse.x < 0) {
                monitorMouse.x *= (-1);
            }
            if (monitorMouse.y < 0) {
                monitorMouse.y *= (-1);
            }

            logDebugXY("mouse position in monitor", monitorMouse.x, monitorMouse.y);

            // set to true the overtake flag if overtake occur, then resize the scrollPane.
            // startx + sizex > widthx || starty + sizey > heighty
            int overtakeHeight = monitorMouse.y + h;
            int overtakeWidth = monitorMouse.x + w;
            logDebugHW("overtake", overtakeHeight, overtakeWidth);
          
            boolean overtake = false;
            // When the panel would run past the screen edge, its size is shrunk by the overflow.
            // Ten pixels are added on the other axis, presumably to make room for the scroll bar
            // that then appears. Example: mouse y 700, h 500, screen height 1080 gives an overflow
            // of 120, so h becomes 380.
            if (overtakeHeight > bounds.height) {
                overtake = true;
                w += 10;
                h -= overtakeHeight - bounds.height;
                logDebugHW("overtakeHeight", h, w);
            }
            if (overtakeWidth > bounds.width) {
                overtake = true;
                w -= overtakeWidth - bounds.width;
                h += 10;
                logDebugHW("overtakeWidth", h, w);
            }

            if (overtake) {
                scroll.setPreferredSize(new Dimension(w, h));
            }
        } catch (Exception e) {
            LOG.debug("Exception " + e);
        }

        // This re-adds the scroll pane, because the measuring step removed it from
        // helpScrollWidget.
        helpScrollWidget.add(scroll);

        return helpScrollWidget;

    }

    private void logDebugXY(String text, int x, int y) {
        LOG.debug(text + " x :" + x + ", y :" + y);

    }

    private void logDebugHW(String text, int h, int w) {
        LOG.debug(text + " h :" + h + ", w :" + w);

    }

    /**
     *  Specific method used to manage eventType like ACTIVATED, ENTERED, EXITED.   
     *  @param pEvent The hyperlink event to handle.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent pEvent) {
        // Get event type
        HyperlinkEvent.EventType type = pEvent.getEventType();
        LOG.debug("######### Hyperlink EventType = ####### -  " + type.toString());

        // Get URL from event description.
        String desc = pEvent.getDescription();

        // Try to open URL in web browser and manage exception.
        if (type == HyperlinkEvent.EventType.ACTIVATED) {
            LOG.debug("+++++++ Hyperlink EventType = ACTIVATED +++++++ " + "- click on " + desc);

            // If pattern "more" clicked.
            if (desc.equals(EXT_HELP_URL)) {
                LOG.debug("!!!!!!!!!!!! CtxDoc popup.remove all after click on more");
                
                // remove inner popup panel
                popup.removeAll();

                // build the extended widget after removed previous 
                popup.add(buildExtendedTooltipWidget());
            } else {
                // This closes the surrounding popup before a viewer opens. It assumes the panel is
                // currently parented, otherwise getParent() is null.
                popup.getParent().removeAll();
                LOG.debug("@@@@@@@@@ Hyperlink EventType @@@@@@@@@ - click on doc hyperlink " + desc);
                LOG.debug("Here we call the openHyperlink method" + "\n");


                // The cast assumes the event came from an HTML editor pane built by
                // buildEditorPane. Events synthesized by the "M" action carry a null source
                // element, but they always take the "more" branch above.
                HTMLDocument.RunElement docrun = (HTMLDocument.RunElement) pEvent.getSourceElement();
                int startOffset = docrun.getStartOffset();
                int endOffset = docrun.getEndOffset();
                int length = endOffset - startOffset;

                String linkSelected = "";
                try {
                    linkSelected = ((JEditorPane) pEvent.getSource()).getText(startOffset, length);
                    LOG.debug("link selected : " + linkSelected);
                } catch (BadLocationException e) {
                    LOG.debug("invalid " + ((startOffset<0) ? "offset " : "") + ((length<0) ? "length" : "") +
                              "\n" + e.getMessage() + "\n" + e.getStackTrace());
                }


                LOG.info("title: " + ctxdocTitle + "; link: " + linkSelected);

                //Call methods to open the doc file linked to the description information.
                try {
                    this.openHyperlink(desc);
                } catch (URISyntaxException | IOException ex) {
                    LOG.fatal(ex);
                }

            }
        } else if (type == HyperlinkEvent.EventType.EXITED) {
            LOG.debug("+++++++ Hyperlink EventType = EXITED +++++++ ");
        } else if (type == HyperlinkEvent.EventType.ENTERED) {
            LOG.debug("+++++++ Hyperlink EventType = ENTERED +++++++ ");
        } else {
            LOG.debug("+++++++ Hyperlink EventType = unknown +++++++ - should never occurs");
        }
    }

    /**
     *  Open children viewer according to hyperlink type.
     *  @param pDesc The description of mean to open doc files.
     *  @throws URISyntaxException 
     *  @throws IOException 
     */
    private void openHyperlink(String pDesc) throws URISyntaxException, IOException {

        boolean indexNotFound = false;
        // pDesc must look like "type#reference[#index]". Example: "dynamic#RM#12" gives type
        // "dynamic", reference "RM" and index "12". When there is no '#', indexOf returns -1 and
        // substring(0, -1) throws StringIndexOutOfBoundsException to the caller.
        String fieldType = pDesc.substring(0, pDesc.indexOf('#'));
        String fieldReference = pDesc.substring(pDesc.indexOf('#') + 1);
        // When the reference has no second '#', indexOf returns -1, so the "index" becomes the
        // whole reference. Example: "pdf#a.pdf" gives index "a.pdf".
        String fieldIndex = fieldReference.substring(fieldReference.indexOf('#') + 1);

        // Trimming the index off the reference throws when there is no second '#'. The reference
        // is then kept whole and indexNotFound records that case for the "chm" branch.
        try {
            fieldReference = fieldReference.substring(0, fieldReference.indexOf('#'));
        } catch (Exception e) {
            LOG.debug("Exception to found fieldIndex in : " + fieldReference);
            indexNotFound = true;
        }


        switch (fieldType) {
            case "dynamic":

                CtxDocViewerPdf viewer = new CtxDocViewerPdf();
                String docType = CtxDocDbReaderDefault.TechDocToXmlLinkReferenceMap.get(fieldReference);

                if (null != docType) {

                    TechDoc selectedTechDoc = this.ctxdocMcuDocs.get(docType);

                    if (null != selectedTechDoc) {
                        viewer.displayAtChapter(selectedTechDoc, fieldIndex);
                    } else {
                        LOG.debug("CtxDoc document type not supported : " + docType);
                    }
                } else {
                    LOG.debug("CtxDoc reference in database not supported : " + fieldReference);
                }


                break;

            case "pdf":
                LOG.debug("    >>>>>>>>>>>>>>>>>>> Calling pdf viewer" + "\n");
                viewer = new CtxDocViewerPdf();
                viewer.displayAtChapter(fieldReference, "1");
                break;
            case "driver":
                LOG.debug("    >>>>>>>>>>>>>>>>>>> Calling  HAL driver folder files" + "\n");
                
                // Firmware root path from the project manager plugin, else from the application.
                String firmwareDriverRootPath = ((String) PluginManage.getPlugin("Project Manager").getSpecificTask(8, null));
                if ((null == firmwareDriverRootPath) || (firmwareDriverRootPath.isBlank())) {
                	firmwareDriverRootPath = CtxDocAppliHandler.getHandler().getAppliInfo().getFWRootPath();
                }

                if (!fieldReference.isEmpty() && firmwareDriverRootPath != null) {

                    fieldReference = firmwareDriverRootPath + "/" + fieldReference;
                    File f = new File(fieldReference);

                    CtxDocViewerText codeViewer = new CtxDocViewerText();

                    if (f.exists() && (!f.isDirectory())) {
                        String fileExtension = FilenameUtils.getExtension(fieldReference);
                        switch (fileExtension) {
                            case "html":
                            case "htm":
                                LOG.debug("    >>>>>>>>>>>>>>>>>>> Calling html viewer" + "\n");
                                CtxDocViewerHtml htmlViewer = new CtxDocViewerHtml();
                                htmlViewer.display(fieldReference);
                                break;
                            case "pdf":
                                LOG.debug("    >>>>>>>>>>>>>>>>>>> Calling pdf viewer" + "\n");
                                viewer = new CtxDocViewerPdf();
                                viewer.displayAtChapter(fieldReference, "1");
                                break;
                            default:
                                codeViewer.display(fieldReference);
                                break;
                        }
                    } else {
                        GuiUtils.showOptionDialog(null, "The FW package set in \"Project Settings\" doesn't contain any LPBAM FW and therefore no documentation can be accessed;\nThis will also prevent from generating a functional MX Project with LPBAM Applications\n\nPlease set a correct path in \"Project Settings\"", CtxDocViewerChm.getViewerName(), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());
                        LOG.warn("file " + fieldReference + " does not exists!");
                    }
                }
                break;
            case "chm":
            {
                LOG.debug("    >>>>>>>>>>>>>>>>>>> Calling chm viewer" + "\n");
                // Try to go in a fixed HAL Driver path to open the file
                 if (!indexNotFound && (ctxdocMcuName != null) && (ctxdocMcuName.length() >= 7)) {
                     String firmwareRootPath = CtxDocAppliHandler.getHandler().getAppliInfo().getFWRootPath();
                     // This builds a firmware driver path from the first seven characters of the
                     // MCU name. A name shorter than seven characters keeps the reference as is.
                     fieldReference = firmwareRootPath + "/Drivers/" + ctxdocMcuName.substring(0, 7)  +                           
                             "xx_HAL_Driver/" + fieldReference + ".chm";
                 }
                
                if (!fieldReference.isEmpty()) {
                    File f = new File(fieldReference);
                    CtxDocViewerChm docviewer = new CtxDocViewerChm();
                    if (f.exists() && (!f.isDirectory())) {
                        docviewer.display(fieldReference);
                    } else {
                        GuiUtils.showOptionDialog(null, "The file '" + fieldReference + "' does not exists !"  + "\n\n"
                                + "Please Download the FW Package or Validate the Project Settings", 
                                CtxDocViewerChm.getViewerName(), JOptionPane.DEFAULT_OPTION,
                                JOptionPane.WARNING_MESSAGE,
                                CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());
                        LOG.warn("file " + fieldReference + " does not exists!");
                    }
                }
                break;
            }
            case "html":
            case "htm":
                LOG.debug("    >>>>>>>>>>>>>>>>>>> Calling html viewer" + "\n");
                CtxDocViewerHtml htmlViewer = new CtxDocViewerHtml();
                htmlViewer.display(fieldReference);
                break;
            case "txt":
                LOG.debug("    >>>>>>>>>>>>>>>>>>> Calling txt viewer" + "\n");
                CtxDocViewerText textViewer = new CtxDocViewerText();
                textViewer.display(fieldReference);
                break;
            case "youtube":
                LOG.debug("    >>>>>>>>>>>>>>>>>>> Calling youtube viewer" + "\n");

                break;
            case "video":
                LOG.debug("    >>>>>>>>>>>>>>>>>>> Calling video viewer" + "\n");

                break;
            case "tutorialbrowser":
                LOG.debug("    >>>>>>>>>>>>>>>>>>> Calling tutorial video browser" + "\n");

                CtxTutoBrowser.startVideoMenu(fieldReference);
                break;
            default:
                LOG.error("CtxDoc : File type not supported, try to open with default browser!");
                CtxDocViewerHtml defaultViewer = new CtxDocViewerHtml();
                defaultViewer.display(fieldReference);
        }
    }

    /** Pre-compiled pattern for faster compute name family naming. */
    private static final Pattern FAMILY_PREFIX_PATTERN = Pattern.compile(
        "^((?:STM8AF|STM8AL)|(?:STM8L|STM8S|STM8T)|(?:STM32L4\\+)|(?:STM32[A-Z][A-Z0-9]))");

    /**
     * Get the family name from mcu name.
     * @param mcuName name
     * @return Family name if valid else empty string.
     */
    private String getFamilyNameFromMcuName(String mcuName) {
        Matcher matcher = FAMILY_PREFIX_PATTERN.matcher(mcuName);

        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

}
