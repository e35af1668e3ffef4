/*
 * Shows a small row of clickable icons for one external tool and carries out the chosen action
 * when an icon is clicked. The tool name passed to the constructor decides which two icon panels
 * are placed, and the same name later picks the web page, local file or program that mouseClicked
 * opens. Each label's setName value is the key that mouseClicked switches on, so the name and the
 * click case must stay in step. Icons are only assigned in updateIconsUi, so a caller must invoke
 * it before the labels show anything. Helper methods wrap desktop browsing, path resolution
 * against the application folder, launching a jar in a new JVM, and detecting the operating
 * system.
 */
package com.st.microxplorer.externaltools;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class STToolsIconsPanel extends JPanel implements Constants, MouseListener {
    static final Logger LOGGER = LogManager.getLogger(STToolsIconsPanel.class.getName());

    /**
     * Set once in the constructor; it selects both the layout branch and the action branch in
     * mouseClicked.
     */
    private String toolName;

    // Minimun size of Tools Image Icon
    private static final int SHORTCUTS_FACTOR_FOR_MIN_WIDTH = 15;
    // Maximun size of Tools Image Icon
    private static final int SHORTCUTS_FACTOR_FOR_MAX_WIDTH = 20;

    private JPanel imageInfoPanel;
    private JLabel imageInfo;

    private JPanel imageExePanel;

    private JPanel imageDownloadPanel;
    private JLabel imageDownload;

    private JLabel imageExe;
    
    /**
     * Result of getOSType. The Windows and macOS values change how a program is launched; the
     * Linux value is what isUnix tests.
     */
    private enum OS_TYPE {
    	OS_TYPE_UNKNOWN,
    	OS_TYPE_WINDOWS,
    	OS_TYPE_LINUX,
    	OS_TYPE_MACOS
    }

    STToolsIconsPanel(String tool)
    {
        toolName = tool;
        
        // create panel
        this.setLayout(new GridBagLayout());
        // One constraints object is reused for every add, so each placement must set gridx and
        // gridy again before calling add.
        GridBagConstraints c = new GridBagConstraints();
        // component takes all left over horizontal space
        c.fill = GridBagConstraints.HORIZONTAL;
        // row takes all horizontal space
        c.weightx = 1;
        
        // creation des items du panneau
        ////////////////////////////////////
        // Info
        imageInfoPanel = new JPanel();
        imageInfo = new JLabel();
        // This name is the key mouseClicked switches on; renaming it without changing the matching
        // case leaves the click unhandled apart from a debug log.
        imageInfo.setName("Info");
        imageInfo.setToolTipText("Click for information");
        imageInfo.addMouseListener(this);
        imageInfoPanel.add(imageInfo);

        // Download 
        imageDownloadPanel = new JPanel();
        imageDownload = new JLabel();
        imageDownload.setName("Download");
        imageDownload.setToolTipText("Click to download");
        imageDownload.addMouseListener(this);
        imageDownloadPanel.add(imageDownload);

        // Execute
        imageExePanel = new JPanel();
        imageExe = new JLabel();
        imageExe.setName("Execute");
        imageExe.setToolTipText("Click to execute");
        imageExe.addMouseListener(this);
        imageExePanel.add(imageExe);

        // placement des items dans le panneau
        ////////////////////////////////////
        switch (toolName)
        {
            case "STM32CubeIDE":
            case "STM32CubeProgrammer":
            case "STM32CubeCLT":
            case "STM32CubeMonitor":
            case "STM32CubeMonitor-RF":
            case "STM32CubeMonitor-UCPD":
            case "STM32CubeMonitor-Power":
            case "AlgoBuilder":
                // The 2-pixel bottom inset keeps a small gap under the row of icons.
                c.insets = new Insets(0,0,2,0);
                c.gridx = 0;
                c.gridy = 0;
                this.add(imageInfoPanel, c);
                c.gridx = 1;
                c.gridy = 0;
                this.add(imageDownloadPanel, c);
                break;

            case "STM32PackCreator":
            case "eDesignSuite":
            case "ST-MC-Suite":
                c.insets = new Insets(0,0,2,0);
                c.gridx = 0;
                c.gridy = 0;
                this.add(imageInfoPanel, c);
                c.gridx = 1;
                c.gridy = 0;
                this.add(imageExePanel, c);
                break;

            default:
                LOGGER.debug("Unknown tool :"+toolName);
                break;
        }
    }

    public void updateIconsUi(int scaleFactor)
    {
        // The scale factor indexes a list built from the minimum and maximum factors 15 and 20.
        // The chosen entry is passed through STGuiConst.resizeInt, and the result becomes one
        // pixel size that all three icons share.
        int iconSize = STGuiConst.resizeInt(STFonts.getFactorListIncreasing(SHORTCUTS_FACTOR_FOR_MIN_WIDTH, SHORTCUTS_FACTOR_FOR_MAX_WIDTH).get(scaleFactor));
        imageInfo.setIcon(IconsList.Info.getIcon(iconSize));
        imageDownload.setIcon(IconsList.Download.getIcon(iconSize));
        // The Execute label gets the Next icon, even on tools whose Execute panel is never placed.
        imageExe.setIcon(IconsList.Next.getIcon(iconSize));
    }


    @Override
    public void mouseClicked(MouseEvent e)
    {
        // The cast holds because this listener is only registered on the three labels built in the
        // constructor.
        JLabel lbl = (JLabel) e.getSource();

        // push to plugin
        PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
        // The click is reported only when the analytics plugin is loaded. It is sent as task 14
        // with a two-item list, the tool name first and the action name second. Reporting happens
        // before the action runs, so it is recorded even if the action then fails.
        if (analytics != null){
            List<String> list = new ArrayList<String>();
            list.add(toolName);
            list.add(lbl.getName());
            analytics.getSpecificTask(14, list);
        }

        // The action name chooses the outer branch and the tool name the inner one. The inner
        // cases match the constructor's groups: Download is handled only for the first group and
        // Execute only for the second.
        switch(lbl.getName())
        {
            // Information
            case "Info":

                // select correct URL depending of Tool
                switch (toolName)
                {
                    case "AlgoBuilder":
                        // The wait cursor is shown while the helper runs and reset right after it.
                        // This works because the helpers log their checked errors instead of
                        // throwing them, so the reset line is always reached in those cases.
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/docs/algobuilder-user-manual.pdf");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "STM32CubeIDE":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/docs/ide-brief.pdf");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "STM32CubeProgrammer":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/docs/programmer-brief.pdf");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "STM32CubeCLT":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/docs/clt-brief.pdf");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "STM32CubeMonitor":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/docs/monitor-brief.pdf");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "STM32CubeMonitor-RF":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/docs/monitor-rf-brief.pdf");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "STM32CubeMonitor-UCPD":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/docs/monitor-ucpd-brief.pdf");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "STM32CubeMonitor-Power":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/docs/monitor-power-brief.pdf");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "ST-MC-Suite":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/docs/mc-suite-brief.pdf");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "eDesignSuite":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://eds.vendor.example/console/?referrer=cubemx#/help");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "STM32PackCreator":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        // This tool's information is a local readme under the application folder,
                        // not a web page, so it goes through the file display helper.
                        displayFileInExternalTool(getAbsoluteFilePath("utilities/STM32PackCreator/Readme.txt"));
                        this.setCursor(Cursor.getDefaultCursor());
                        break;

                    default:
                        LOGGER.debug("Unknown tool :"+toolName);
                        break;
                }
                break;

            case "Download":
                switch (toolName)
                {
                    case "STM32CubeIDE":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/ide");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "STM32CubeProgrammer":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/en/development-tools/programmer.html");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "STM32CubeCLT":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/en/development-tools/clt.html");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "STM32CubeMonitor":
                    case "STM32CubeMonitor-RF":
                    case "STM32CubeMonitor-UCPD":
                    case "STM32CubeMonitor-Power":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/monitor#get-software");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "AlgoBuilder":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/en/embedded-software/algobuilder.html");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;

                    default:
                        LOGGER.debug("Unknown tool :"+toolName);
                        break;
                }
                break;

            case "Execute":
                switch (toolName)
                {
                    case "STM32PackCreator":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        // On Windows the path passed in ends in .exe; on every other OS, including
                        // an unknown one, the .jar path is used. Both go through the same JVM
                        // launcher.
                        if (getOSType() == OS_TYPE.OS_TYPE_WINDOWS) {
                            startWithJavaWrapper(getAbsoluteFilePath("utilities/STM32PackCreator/STM32PackCreator.exe"));
                        } else {
                            startWithJavaWrapper(getAbsoluteFilePath("utilities/STM32PackCreator/STM32PackCreator.jar"));
                        }
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "eDesignSuite":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://eds.vendor.example?referrer=cubemx");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;
                    case "ST-MC-Suite":
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        openWebpage("https://www.vendor.example/mc-suite/home/#/index");
                        this.setCursor(Cursor.getDefaultCursor());
                        break;

                    default:
                        // The dialog has a null parent, so it is centred on the screen instead of
                        // on this panel.
                        JOptionPane.showMessageDialog(null, "Please verified the link");
                        break;
                }
                break;

            default:
                LOGGER.debug("Unsupported action :"+lbl.getName());
                break;
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The hand cursor is set on this panel, not on the label, so it covers the whole icon row
        // while the pointer is over any of the three labels.
        if(e.getSource() instanceof JLabel){
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        else{
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if(e.getSource() instanceof JLabel){
            this.setCursor(Cursor.getDefaultCursor());
        }
        else{
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    private static void openWebpage(String urlString) {
    	try {
    		// A malformed string makes the URL constructor throw MalformedURLException, which is a
    		// subclass of IOException, so it is caught here as well.
    		Desktop.getDesktop().browse(new URL(urlString).toURI());
    	} catch (final IOException | URISyntaxException e) {
    		LOGGER.error(" Error while openWebpage for : "+urlString);
    	}
    }

    private static void displayFileInExternalTool(File fileToDisplay)
    {
        // All four conditions must hold before browsing. Desktop support and the BROWSE action are
        // checked first because getDesktop and browse are not usable without them. A null or
        // missing file falls through to the single error log.
        if (Desktop.isDesktopSupported() &&
                Desktop.getDesktop().isSupported(Desktop.Action.BROWSE) &&
                (fileToDisplay != null) &&
                (fileToDisplay.exists())) {

            try {
                // browse is given a file: URI, so the platform's default handler for that file
                // type opens it.
                Desktop.getDesktop().browse( fileToDisplay.toURI());
            } catch (final IOException ex) {
                LOGGER.error("Error while trying to display file: "+ex.getMessage());
                if (LOGGER.isDebugEnabled()) {
                    ex.printStackTrace();
                }
            }
        } else {
            LOGGER.error("File does not exist or diplay type not supported");
        }
    }

    /**
     * The relative path is appended with "/" to the absolute form of APPLICATION_PATH. Existence
     * is not checked here; each caller does that itself.
     */
    private static File getAbsoluteFilePath(final String relativePath){
        File appPath = new File(Constants.APPLICATION_PATH);
        File absoluteFilePath = new File(appPath.getAbsolutePath()+"/"+relativePath);
        LOGGER.debug("Absolute file path : "+absoluteFilePath.getAbsolutePath());
        return absoluteFilePath;
    }
    
    /**
     * Returns false if the file is missing, if building or starting the process throws, or if the
     * child has already exited by the time it is checked. Otherwise it returns true and does not
     * wait for the child.
     */
    private boolean startWithJavaWrapper(final File jarFileToExecute) {
        boolean errStatus = true;
        List<String> cmdLine = new ArrayList<String>();
        // Get java path
        String javaPath = System.getProperty("java.home") + "/bin/java";
        LOGGER.debug("JVM path is " + javaPath);
        LOGGER.debug("File to launch " + jarFileToExecute.getAbsolutePath());
        if (jarFileToExecute.exists()) {
            try {
                // Prepare the command line to call java cmd line
                cmdLine.add(javaPath);
                // On macOS the java.desktop module's com.apple.eawt package is exported to unnamed
                // modules, so a jar that uses that API can get at it on module-aware JVMs.
                if(OS_TYPE.OS_TYPE_MACOS == getOSType()){
                    cmdLine.add("--add-exports");
                    cmdLine.add("java.desktop/com.apple.eawt=ALL-UNNAMED");
                }
                cmdLine.add("-jar");
                cmdLine.add(jarFileToExecute.getAbsolutePath());

                // Prepare a process builder
                ProcessBuilder processBuilder;
                LOGGER.debug(" Create process");
                //Start a process with java wrapper command line
                processBuilder = new ProcessBuilder(cmdLine);
                // Standard error is merged into standard output, and that one stream goes to the
                // OS null device. Nothing reads the child's output, and discarding it means the
                // child cannot stall on a full pipe.
                processBuilder.redirectErrorStream(true);
                if(getOSType() == OS_TYPE.OS_TYPE_WINDOWS){
                    processBuilder.redirectOutput(new File("NUL:"));
                } else {
                    processBuilder.redirectOutput(new File("/dev/null"));
                }
                //Start the process build
                LOGGER.debug("Start process");
                Process process = processBuilder.start();
                // This check runs right after start, so it only catches a child that exits almost
                // at once. One that fails later still counts as success.
                if (!process.isAlive()) {
                    errStatus = false;
                    LOGGER.debug("Process is not alive");
                }
            } catch (final Exception ex) {
                LOGGER.error(" Error while launching jar in java wrapped mode.");
                if (LOGGER.isDebugEnabled()) {
                	ex.printStackTrace();
                }
                errStatus = false;
            }
        } else {
            LOGGER.error("Missing file: "+ jarFileToExecute);
            errStatus = false;
        }
        return errStatus;
    }

    public static OS_TYPE getOSType()
    {
        // The property is lower-cased first, so every test below compares against lower-case text.
        String osName = System.getProperty("os.name").toLowerCase();
        OS_TYPE osType;
        // The order of the tests matters. Linux is tested first. The macOS test uses matches,
        // which must cover the whole string: "mac os x" matches "mac.*os.*". A name such as
        // "darwin" contains "win", so it would be reported as Windows.
        if(osName.contains("linux")){
            osType = OS_TYPE.OS_TYPE_LINUX;
        }else if(osName.matches("mac.*os.*")){
            osType = OS_TYPE.OS_TYPE_MACOS;
        }else if(osName.contains("win")){
            osType = OS_TYPE.OS_TYPE_WINDOWS;
        } else {
            osType = OS_TYPE.OS_TYPE_UNKNOWN;
        }
        LOGGER.debug("Detected Os type : "+osType);
        return osType;
    }
    
    /**
     * Check if current OS is Linux.
     *
     * @return true if running on Linux
     */
    public static boolean isUnix() {
        // macOS and unknown systems both give false here.
        return getOSType() == OS_TYPE.OS_TYPE_LINUX;
    }
}
