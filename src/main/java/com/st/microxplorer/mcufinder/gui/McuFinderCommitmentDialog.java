/*
 * Builds a dialog that shows an HTML longevity-commitment text in a text pane under an icon, with
 * the wording and series list chosen by two boolean flags. The private constructor stores the
 * flags. It then calls initComponents to lay out the window, and customInitComponents to build the
 * HTML pane from those flags, so the flags must be set before either runs. Callers get the dialog
 * through getCommitmentDialogManager, which caches one instance in a static field. Escape, the
 * window's close button and the CLOSE button all go through doClose, which records RET_OK or
 * RET_CANCEL for getReturnStatus and disposes the window. Clicked links in the pane and property
 * events from URLBrowseAction open the system browser.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.McuFinderConstants;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog displaying the ST longevity commitment for the STM32 and/or STM8 series.
 */
public class McuFinderCommitmentDialog extends javax.swing.JDialog implements PropertyChangeListener, McuFinderConstants {

    /**
     * Static so that main can log before any dialog exists, and the anonymous listeners can log
     * too.
     */
    static final Logger log = LogManager.getLogger(McuFinderCommitmentDialog.class.getName());
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    /**
     * Single cached instance returned by getCommitmentDialogManager; doClose does not clear it, so
     * it stays set after the dialog is disposed.
     */
    private static McuFinderCommitmentDialog commitmentDialog = null;
    /**
     * These defaults are overwritten in the constructor before any UI is built; together the two
     * flags pick the title wording and which series lists appear.
     */
    private boolean displaySTM32 = true;
    private boolean displaySTM8 = false;
    /**
     * Created in the constructor; holds the listeners passed to the overridden
     * addPropertyChangeListener and removePropertyChangeListener.
     */
    private final PropertyChangeSupport boundSupport;
    private JTextPane htmlTextPane;
    private JDialog jDialog1;
    private JPanel jPanel1;
    private JButton okButton;

    /**
     * Load the dialog UI
     *
     * @param parent the panel parent
     * @param modal is it modal?
     */
    private McuFinderCommitmentDialog(java.awt.Frame parent, boolean modal,
            boolean displaySTM32, boolean displaySTM8) throws BadLocationException {
        super(parent, modal);
        // Order matters: the flags are stored before customInitComponents reads them through
        // createHTMLTextPane. initComponents must run first because customInitComponents uses
        // okButton and jPanel1.
        this.displaySTM32 = displaySTM32;
        this.displaySTM8 = displaySTM8;
        boundSupport = new PropertyChangeSupport(this);
        initComponents();
        customInitComponents();



        String cancelName = "cancel";
        // Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work
        // whichever child has focus; the shared key cancelName links the keystroke to the action
        // put in the action map.
        InputMap inputMap = this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelName);
        ActionMap actionMap = this.getRootPane().getActionMap();
        actionMap.put(cancelName, new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Escape counts as a cancel, the same as closing the window.
                doClose(RET_CANCEL);
            }
        });

    }

    /**
     * Assembles the whole HTML document as one string and hands it to GuiUtils.createHtmlTextPane;
     * it also stores the resulting pane in htmlTextPane before returning it.
     */
    private JTextPane createHTMLTextPane() {

        String titleString = "";
        String mcuString = "";
        // With both flags true the title and intro join both family names with " and ". With only
        // displaySTM8 true, only the second name is used. With neither flag, both strings start
        // empty and keep only the suffixes added below.
        if (displaySTM32) {
            titleString = "STM32";
            mcuString = "STM32 Arm\u00AE Cortex\u00AE-M, Arm\u00AE Cortex\u00AE-A";
            if (displaySTM8) {
                titleString += " and STM8";
                mcuString += " and STM8";
            }
        } else if (displaySTM8) {
            titleString = "STM8";
            mcuString = "STM8";
        }

        titleString += " Longevity Commitment";
        mcuString += " microcontrollers";

        String intro1String = "STMicroelectronics provides a minimum longevity commitment of 10 years for its below listed "
                + mcuString + ".";

        String intro2String = "The 10 years longevity commitment starts from the following dates:";

        String startingDate = "starting January 1st 2020";

        // Each entry becomes one list item, 17 in all, shown only when displaySTM32 is true.
        String[] stm32series = new String[]{
            "STM32F0 Series, " + startingDate,
            "STM32F1 Series, " + startingDate,
            "STM32F2 Series, " + startingDate,
            "STM32F3 Series, " + startingDate,
            "STM32F4 Series, " + startingDate,
            "STM32F7 Series, " + startingDate,
            "STM32G0 Series, " + startingDate,
            "STM32G4 Series, " + startingDate,
            "STM32H7 Series, " + startingDate,
            "STM32L0 Series, " + startingDate,
            "STM32L1 Series, " + startingDate,
            "STM32L4 Series, " + startingDate,
            "STM32L4+ Series, " + startingDate,
            "STM32L5 Series, " + startingDate,
            "STM32WB Series, " + startingDate,
            "STM32WL Series, " + startingDate,
            "STM32MP1 Series " + startingDate};

        // These 4 items are shown only when displaySTM8 is true; with both flags set the list has
        // 17 + 4 = 21 items, stm32series entries first.
        String[] stm8series = new String[]{
            "STM8AF Series, " + startingDate,
            "STM8AL Series, " + startingDate,
            "STM8L Series, " + startingDate,
            "STM8S Series " + startingDate};

        String conclusion1String = "The 10 years longevity commitment includes the period of notification as set forth in the standard STMicroelectronics end-of-life notification policy (PTN).";
        String conclusion2String = "In case of significant volume decrease, technology or manufacturing changes, a switch to a comparable product, another technology or a different manufacturing facility could be decided by  STMicroelectronics who will notify customers using the standard STMicroelectronics product/process change policy (PCN).";
        String urlString1 = "Visit ";
        String urlString2 = " for more information on ST Longevity Commitment.";

        // The newlines only keep the generated markup readable; HTML rendering treats them as
        // whitespace.
        String newline = "\n";

        // The text colour is inserted as a hex string from STGraphicChart.BlueTypo, so the text
        // follows that palette entry. The ul element opened at the end is closed after the loops
        // below.
        String descString =
                "<style>" + newline
                + "ul, li, span, div  {" + newline
                + "    font-style: normal;" + newline
                + "    font-weight: normal;"
                + "    font-size: 11px;}" + newline
                + "th, h2 {" + newline
                + "    font-style: normal;" + newline
                + "    font-weight: bold;" + newline
                + "    font-size: 13px;"
                + "    text-align: center;}" + newline
                + "</style>" + newline
                + "</head>" + newline
                + "<body>" + newline
                + "<h2 style=\"color:" + STGraphicChart.BlueTypo.getHexaColor() + "\"><font face=\"arial\" >"
                + titleString + "</font></h2>" + newline
                + "<div><font face=\"arial\" >" + newline
                + "<span style=\"color:" + STGraphicChart.BlueTypo.getHexaColor() + "\">" + intro1String + "<br>" + newline
                + intro2String + "</span>" + newline
                + "<ul style=\"color:" + STGraphicChart.BlueTypo.getHexaColor() + "\">" + newline;

        // Each list is appended only under its own flag, so the items always match the flags that
        // chose the title.
        if (displaySTM32) {
            for (String series : stm32series) {
                descString += "<li>" + series + "</li>" + newline;
            }
        }

        if (displaySTM8) {
            for (String series : stm8series) {
                descString += "<li>" + series + "</li>" + newline;
            }
        }

        // Closes the list opened above, then appends the two closing paragraphs and the sentence
        // with the link.
        descString += "</ul>" + newline
                + "<span style=\"color:" + STGraphicChart.BlueTypo.getHexaColor() + "\">" + conclusion1String + "<br>" + newline
                + conclusion2String + newline
                + "</span>" + newline
                + "<p><div><font face=\"arial\" >"
                + "<span style=\"color:" + STGraphicChart.BlueTypo.getHexaColor() + "\">" + urlString1
                + "<a href=\"https://www.st.com/content/st_com/en/support/resources/product-longevity.html\"" + "<span style=\"color:#58585a\">https://www.st.com</span></a>"
                + urlString2
                + "</span>" + newline
                + "</font></div>" + "<div>&nbsp " + newline
                + "</p></font></div>" + newline
                + "</font></div>" + newline
                + "</body>";

        // The background colour comes from STGraphicChart.WhiteBG.
        htmlTextPane = GuiUtils.createHtmlTextPane(descString, STGraphicChart.WhiteBG.getColor());
        return htmlTextPane;
    }

    /**
     * add an hyper link listener
     * @param textPane the element in which added the listener
     */
    private void addMyHyperlinkListener(JTextPane textPane) {
        // Only ACTIVATED events, meaning clicks, open anything; hover ENTERED and EXITED events
        // fall through.
        textPane.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent hle) {
                if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
                    URI uri = null;
                    try {
                        // If the URL cannot be turned into a URI, the error is logged and uri
                        // stays null, so nothing is opened.
                        uri = hle.getURL().toURI();
                    } catch (URISyntaxException ex) {
                        log.fatal("Exception caught", ex);
                    }
                    if (uri != null) {
                        try {
                            // Desktop.getDesktop and browse can throw when the platform lacks
                            // desktop or browse support or the browser cannot start; the exception
                            // is logged, not rethrown, so the dialog stays open.
                            Desktop desktop = Desktop.getDesktop();
                            desktop.browse(hle.getURL().toURI());
                        } catch (Exception e) {
                            log.error("", e);
                        }
                    }
                }
            }
        });

    }

    /**
     * Get the dialog manager
     * @param parent the parent panel
     * @param modal is this panel modal
     */
    public static McuFinderCommitmentDialog getCommitmentDialogManager(java.awt.Frame parent,
            boolean modal, final boolean displaySTM32, final boolean displaySTM8) throws BadLocationException {
        // Lazy single instance: only the first call's parent, modal and flag arguments are used,
        // and later calls return that same object whatever they pass.
        if (commitmentDialog == null) {
            commitmentDialog = new McuFinderCommitmentDialog(parent, modal, displaySTM32, displaySTM8);
        }
        return commitmentDialog;
    }

    /**
     * @return the return status of this dialog - one of RET_OK or RET_CANCEL
     */
    public int getReturnStatus() {
        // Reads RET_CANCEL until a close path has run doClose.
        return returnStatus;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jDialog1 = new javax.swing.JDialog();
        okButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();

        javax.swing.GroupLayout jDialog1Layout = new javax.swing.GroupLayout(jDialog1.getContentPane());
        jDialog1.getContentPane().setLayout(jDialog1Layout);
        jDialog1Layout.setHorizontalGroup(
            jDialog1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, STGuiConst.resizeInt(400), Short.MAX_VALUE)
        );
        jDialog1Layout.setVerticalGroup(
            jDialog1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, STGuiConst.resizeInt(300), Short.MAX_VALUE)
        );

        // The window's close button maps to RET_CANCEL through closeDialog.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        okButton.setText("CLOSE");
        // CLOSE maps to RET_OK through doClose.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, STGuiConst.resizeInt(420), Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, STGuiConst.resizeInt(595), Short.MAX_VALUE)
        );

        // Horizontally the panel stretches and the button sits at the trailing edge with a fixed
        // gap of 23. Vertically the panel ends 45 above the bottom and the button sits 26 above
        // it. All sizes pass through STGuiConst.resizeInt.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, STGuiConst.resizeInt(67), javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(STGuiConst.resizeInt(23), STGuiConst.resizeInt(23), STGuiConst.resizeInt(23)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(STGuiConst.resizeInt(45), STGuiConst.resizeInt(45), STGuiConst.resizeInt(45)))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton)
                .addGap(STGuiConst.resizeInt(26), STGuiConst.resizeInt(26), STGuiConst.resizeInt(26)))
        );

        // The default button makes Enter press okButton; pack then sizes the window to the
        // preferred sizes its components have at this point.
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        doClose(RET_OK);
    }

    private void closeDialog(java.awt.event.WindowEvent evt) {
        doClose(RET_CANCEL);
    }

    /**
     * The status is stored before hiding because, for a modal dialog, setVisible(true) returns
     * once the dialog is hidden, and the caller may read getReturnStatus right then.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * @param args the command line parameter
     */
    public static void main(String args[]) {

        /* Set the Nimbus look and feel */
        try {
            // Picks Nimbus if it is installed; otherwise the loop ends and the default look and
            // feel stays. Each possible exception is logged and startup continues.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            log.fatal("Exception caught", ex);
        } catch (InstantiationException ex) {
            log.fatal("Exception caught", ex);
        } catch (IllegalAccessException ex) {
            log.fatal("Exception caught", ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            log.fatal("Exception caught", ex);
        }

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                try {
                    // Built directly rather than through getCommitmentDialogManager, with both
                    // flags true so both lists show, and a fresh JFrame as parent.
                    McuFinderCommitmentDialog dialog = new McuFinderCommitmentDialog(new javax.swing.JFrame(), true, true, true);
                    // Both window listeners run on close: first closeDialog, added in
                    // initComponents, then this one, which ends the JVM.
                    dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                        @Override
                        public void windowClosing(java.awt.event.WindowEvent e) {
                            System.exit(0);
                        }
                    });
                    dialog.setVisible(true);
                } catch (BadLocationException ex) {
                    log.fatal("Exception caught", ex);
                }
            }
        });
    }
    /**
     * Starts as RET_CANCEL, so a dialog that was never closed reports cancel.
     */
    private int returnStatus = RET_CANCEL;

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Acts only on events whose source is a URLBrowseAction, and reads the URL string from the
        // old value, not the new one. A non-String value, a malformed URL or a browse failure all
        // land in the catch and are logged.
        if (evt.getSource() instanceof URLBrowseAction) {
            try {
                String url = ((String) evt.getOldValue());
                Desktop.getDesktop().browse(new URL(url).toURI());
            } catch (Exception e) {
                log.error("", e);
            }
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Listeners go into boundSupport, not into the listener list the Component superclass
        // keeps.
        boundSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        boundSupport.removePropertyChangeListener(l);
    }

    /**
     * Must run after initComponents. It replaces jPanel1's GroupLayout with a BorderLayout, puts
     * the 64 by 64 icon at the north and the HTML pane in the centre.
     */
    private void customInitComponents() {
        // With CLOSE hidden, Escape and the window's close button are the visible ways to dismiss
        // the dialog.
        okButton.setVisible(false);
        jPanel1.setPreferredSize(
                new Dimension(
                        STGuiConst.resizeInt(540),
                        STGuiConst.resizeInt(660)));

        htmlTextPane = createHTMLTextPane();
        jPanel1.setLayout(new BorderLayout());
        jPanel1.add(htmlTextPane, BorderLayout.CENTER);
        // The listener goes on the same pane that is added to the panel, so link clicks in the
        // shown text reach the browser code.
        addMyHyperlinkListener(htmlTextPane);
        JLabel splashLabel = new JLabel(IconsList.LongevityCommitment.getIcon(64,64));
        jPanel1.add(splashLabel, BorderLayout.NORTH);
    }
}
