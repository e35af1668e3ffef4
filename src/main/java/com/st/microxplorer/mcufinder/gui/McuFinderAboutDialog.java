/*
 * Shows a dialog with an HTML pane giving the product version and a hyperlink, above a splash
 * image. Activated links open in the desktop browser. Escape or the window's close control records
 * a return status, then hides and disposes the dialog. The version string is static: it is read
 * from a packaged pom.properties or from build-output files, else a fixed fallback is used, and
 * getVersion reloads it when empty. getAboutDialogManager caches one instance for the application,
 * while main builds a standalone instance for viewing on its own.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.McuFinderConstants;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * About Dialog
 */
public class McuFinderAboutDialog extends JDialog
                                 implements PropertyChangeListener, McuFinderConstants {

    static final Logger log = LogManager.getLogger(McuFinderAboutDialog.class);

    /**
     * This prefix is prepended to versionString to form the heading of the HTML pane.
     */
    private static final String VERSION_HEADER = "STMCUFinder Version ";
    /** Return status codes */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    /**
     * This is the cache behind getAboutDialogManager. It is static, so all callers share one
     * dialog.
     */
    private static McuFinderAboutDialog aboutDialog = null;

    /**
     * It stays empty until setVersion runs; getVersion treats the empty string as "not loaded
     * yet".
     */
    private static String versionString = "";

    /**
     * These CSS declarations are spliced into the style block of createHTMLTextPane; this set
     * applies to th and h2.
     */
    private static final String largeBoldFontHtml =
            "    font-style: normal;\n" +
            "    font-weight: bold;\n" +
            "    font-size: 13px;";

    /**
     * These declarations are spliced into the rule for p, ul, li and h2.
     */
    private static final String normalFontHtml =
            "    font-style: normal;\n" +
            "    font-weight: normal;" +
            "    font-size: 11px;";

    /**
     * The overridden add/removePropertyChangeListener store listeners here instead of in the
     * component's own listener list.
     */
    private final PropertyChangeSupport boundSupport;

    private JTextPane htmlTextPane;

    // Variables declaration - do not modify
    private JDialog jDialog1;
    private JPanel jPanel1;
    private JButton okButton;
    // End of variables declaration

    public McuFinderAboutDialog(java.awt.Frame parent, boolean modal)
    throws BadLocationException
    {
      super(parent, "About", modal);
      // setVersion must run before createHTMLTextPane below, because the heading is built from
      // versionString at that moment.
      setVersion();
      boundSupport = new PropertyChangeSupport(this);
      initComponents();
      customInitComponents();
      htmlTextPane = createHTMLTextPane();
      // This BorderLayout replaces the GroupLayout that initComponents set on jPanel1, so the gap
      // sizes given there no longer govern the panel.
      jPanel1.setLayout(new BorderLayout());
      jPanel1.add(htmlTextPane, BorderLayout.NORTH);
      addMyHyperlinkListener(htmlTextPane);
      JLabel splashLabel = new JLabel(IconsList.MCUFinderSplash.getIcon());
      jPanel1.add(splashLabel, BorderLayout.CENTER);
      // escape key escape action
      String cancelName = "cancel";
      // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever child of the dialog holds
      // focus.
      InputMap inputMap = getRootPane().getInputMap(
                            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelName);
      ActionMap actionMap = getRootPane().getActionMap();
      actionMap.put(cancelName, new AbstractAction(){
        @Override
        public void actionPerformed(ActionEvent e) {
          // Escape closes with RET_CANCEL, the same status as the window's close control.
          doClose(RET_CANCEL);
        }
      });
    }

    private JTextPane createHTMLTextPane()
    {
      // With the fallback version, this gives "STMCUFinder Version 0.0.0-A0".
      String displayableVersion = VERSION_HEADER + versionString;
      String newline = "\n";
      // h2 is named in both style rules. The later rule, using the bold 13px declarations, wins
      // for h2, while p, ul and li keep normal weight at 11px.
      String descString =
          "<head>\n" +
          "<style>\n" +
          "p, ul, li, h2 {\n" +
          normalFontHtml +
          "}" +
          "th, h2 {\n" +  
          largeBoldFontHtml +
          "}" +
          "</style>\n" +
          "</head>\n" +
          "<body>\n" +
          "<h2><font face=\"arial\" >" + displayableVersion +
          "</font></h2>" +
           "<div>" +
           "<font face=\"arial\" >" +
          "<a href=\"https://www.st.com\"" +
          "<span style=\"color:" + STGraphicChart.BlackTypo.getHexaColor() + "\">" + "https://www.st.com" +
          "</span></a>" +
          "</font></div>" +
          "<div>&nbsp " + newline + "</div>" +
          "</body>";

      // White background for the description
      htmlTextPane = GuiUtils.createHtmlTextPane(descString, STGraphicChart.WhiteBG.getColor());

      return  htmlTextPane;
    }

    private void addMyHyperlinkListener(JTextPane textPane) {
      textPane.addHyperlinkListener(new HyperlinkListener() {
        @Override
        public void hyperlinkUpdate(HyperlinkEvent hle) {
            // Only ACTIVATED events (a click) are handled; ENTERED and EXITED hover events are
            // ignored.
            if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
            URI uri = null;
            try {
              // The URL is converted once as a check. On URISyntaxException uri stays null, the
              // error is logged and no browser is opened.
              uri = hle.getURL().toURI();
            } catch (URISyntaxException ex) {
              log.fatal("Exception caught", ex);          
            }
            if (uri != null) {
              try {
                Desktop.getDesktop().browse(hle.getURL().toURI());
              } catch (Exception e) {
                log.error("", e);
              }
            }
          }
        }
      });
    }
    
    /**
     * The instance is created lazily on the first call. Later calls return it unchanged, ignoring
     * their parent and modal arguments.
     */
    public static  McuFinderAboutDialog getAboutDialogManager(java.awt.Frame parent, boolean modal)
    throws BadLocationException {
       if (aboutDialog == null) {
            aboutDialog = new McuFinderAboutDialog(parent, modal);
       }
       return aboutDialog;
    }
    
    /**
     * @return the return status of this dialog - one of RET_OK or RET_CANCEL
     */
    public int getReturnStatus() {
        // The status is RET_CANCEL until doClose records another value.
        return returnStatus;
    }

    private void initComponents() {


        jDialog1 = new JDialog();
        okButton = new JButton();
        jPanel1 = new JPanel();

        GroupLayout jDialog1Layout = new GroupLayout(jDialog1.getContentPane());
        jDialog1.getContentPane().setLayout(jDialog1Layout);
        jDialog1Layout.setHorizontalGroup(
            jDialog1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, STGuiConst.resizeInt(400), Short.MAX_VALUE)
        );
        jDialog1Layout.setVerticalGroup(
            jDialog1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, STGuiConst.resizeInt(300), Short.MAX_VALUE)
        );

        // Closing from the window frame routes through closeDialog to doClose(RET_CANCEL).
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        okButton.setText("CLOSE");
        okButton.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(java.awt.event.ActionEvent evt) {
            okButtonActionPerformed(evt);
          }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, STGuiConst.resizeInt(294), Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, STGuiConst.resizeInt(219), Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, jPanel1 stretches on the left, okButton follows at its preferred width,
        // and a fixed scaled 23-pixel gap sits at the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, STGuiConst.resizeInt(67), GroupLayout.PREFERRED_SIZE)
                .addGap(STGuiConst.resizeInt(23), STGuiConst.resizeInt(23), STGuiConst.resizeInt(23))
            )
        );
        // Vertically, the panel leaves a fixed scaled 45-pixel gap below it. The button is pushed
        // to the bottom with a 26-pixel gap under it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(STGuiConst.resizeInt(45), STGuiConst.resizeInt(45), STGuiConst.resizeInt(45))
            )
            .addGroup(GroupLayout.Alignment.TRAILING,layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE) 
                .addComponent(okButton)
                .addGap(STGuiConst.resizeInt(26), STGuiConst.resizeInt(26), STGuiConst.resizeInt(26))
            )
        );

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
     * The status is stored before hiding, so getReturnStatus reflects this close. dispose releases
     * the native window, but the cached instance can still be shown again later.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String[] args) {
        // Set the Nimbus look and feel
        try {
            // Nimbus is selected only if it is installed; otherwise the default look and feel
            // remains, and any failure is just logged.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }

        } catch (ClassNotFoundException ex) {
          log.fatal("Exception caught", ex);          
        } catch (InstantiationException ex) {
          log.fatal("Exception caught", ex);          
        } catch (IllegalAccessException ex) {
          log.fatal("Exception caught", ex);          
        } catch (UnsupportedLookAndFeelException ex) {
          log.fatal("Exception caught", ex);          
        }

        // Create and display the dialog
        EventQueue.invokeLater(new Runnable() {
           @Override
            public void run() {
              try {
                // main builds its own instance with a throwaway frame, bypassing the cache of
                // getAboutDialogManager.
                McuFinderAboutDialog dialog = new McuFinderAboutDialog(new JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        // This listener runs alongside the dialog's own windowClosing handler, so
                        // closing the window also ends the JVM.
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
     * Field initializers run after super() and before the constructor body, so the status starts
     * as RET_CANCEL.
     */
    private int returnStatus = RET_CANCEL;
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // As in the toolbars, the URL string travels in the event's old value; failures to open it
        // are logged.
        if (evt.getSource() instanceof URLBrowseAction) {
            try {
                String url = (String) evt.getOldValue();
                Desktop.getDesktop().browse(new URL(url).toURI());
            } catch (Exception e) {
                log.error("", e);
            }
        }
    }   
    
    @Override
     public void addPropertyChangeListener(PropertyChangeListener l) {
        // Listeners added here, such as the toolbars registering themselves, are kept in
        // boundSupport.
        boundSupport.addPropertyChangeListener(l);
     }

  @Override
     public void removePropertyChangeListener(PropertyChangeListener l) {
        boundSupport.removePropertyChangeListener(l);
     }
     
    
    /**
    * Initiate additional components
    */
    private  void customInitComponents() {
        // The CLOSE button is hidden, which leaves Escape and the window's close control as the
        // ways to dismiss the dialog.
        okButton.setVisible(false);
     }
  
  // reads the version from the packaged pom.properties, falling back to the build output; drops any "-RC" suffix
  private static void setVersion(){

    // getResourceAsStream yields null when the resource is absent. props.load(null) then throws
    // NullPointerException, which is caught and moves on to the next fallback.
    try (InputStream inputStream = McuFinderAboutDialog.class.getClassLoader()
        .getResourceAsStream("META-INF/maven/com.st.microxplorer/mcufinder/pom.properties")) {
        Properties props = new Properties();
        props.load(inputStream);
        // A missing "version" key gives null, so lastIndexOf throws. That is caught as well, and
        // the next source is tried.
        versionString = props.getProperty("version");
        // Only the last "-RC" is cut. For example, if it starts at index 5, substring(0, 5) keeps
        // the first five characters and drops the suffix and everything after it.
        int rc_pos = versionString.lastIndexOf("-RC");
        if (rc_pos != -1) {
            versionString = versionString.substring(0, rc_pos);
        }
    } catch (Exception e) {
        // The second attempt reads a path relative to the current working directory.
        try (InputStream inputStream = 
                new FileInputStream("target/maven-archiver/pom.properties")) {
            Properties props = new Properties();
            props.load(inputStream);
            versionString = props.getProperty("version");
            int rc_pos = versionString.lastIndexOf("-RC");
            if (rc_pos != -1) {
                versionString = versionString.substring(0, rc_pos);
            }
        } catch (Exception e1) {
          String changeDir = "";
          String userDir = System.getProperty("user.dir");
          // When the working directory ends in "tests", the prefix redirects the relative path to
          // a sibling location before the third attempt.
          if(userDir.endsWith("tests")) {
            changeDir = "../microxplorer/mcu/";
          }
    
          
          try (InputStream inputStream = 
                  new FileInputStream(changeDir +"target/maven-archiver/pom.properties")) {
              Properties props = new Properties();
              props.load(inputStream);
              versionString = props.getProperty("version");
              int rc_pos = versionString.lastIndexOf("-RC");
              if (rc_pos != -1) {
                  versionString = versionString.substring(0, rc_pos);
              }
          } catch (Exception e2) {
            // This is the last fallback when every source fails; it is what the dialog heading
            // then shows.
            versionString = "0.0.0-A0";
        }
      }
    }
  }

  public static String getVersion(){
    // An empty string triggers a reload. Because the constructor already calls setVersion, the
    // value is normally set once any dialog has been built.
    if (versionString.isEmpty()){
      setVersion();
    }    
    return versionString;
  }
}
