/*
 * Opens compiled HTML help files in an external viewer process chosen by operating system: hh.exe
 * on Windows, and the xchm command on Unix and Mac. display launches the process and keeps it in
 * proc. exitChmViewer later destroys that process, and displayAtChapter returns it after building
 * an address that points inside the help file. A launch failure is reported in an error dialog and
 * in the log.
 */
package com.st.microxplorer.ctxdoc.viewers;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CtxDocViewerChm extends CtxDocViewer {

    private final static Logger LOG = LogManager.getLogger(CtxDocViewerChm.class.getName());

    /**
     * Holds the process of the most recent successful launch. It stays null until the first
     * success, and a failed launch leaves the earlier value in place.
     */
    private Process proc;

    private static final String VIEWER_NAME = "CHM Viewer";

    public CtxDocViewerChm() {
        setViewerName(VIEWER_NAME);
    }

    @Override
    public void display(final String pFilePathName) {

        if (isWindows()) {
            try {
                // The path is passed as a single argument, so a path containing spaces stays whole.
                final String[] runtimeCmd = {"hh.exe", pFilePathName};
                proc = Runtime.getRuntime().exec(runtimeCmd);
            } catch (IOException ex) {
                // The dialog title comes from the base class's static viewer name, which the
                // constructor sets.
                GuiUtils.showOptionDialog(
                        null,
                        "Can't open: " + pFilePathName,
                        CtxDocViewer.getViewerName(),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE,
                        CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());
                LOG.error("Can't open chm: " + pFilePathName, ex);
            }
        } else if (isUnix() || isMac()) {
            try {
                final String[] runtimeCmd = {"xchm", pFilePathName};
                proc = Runtime.getRuntime().exec(runtimeCmd);
            } catch (Exception ex) {
                // The message depends on whether the file exists: if the path names an existing
                // file, the failure is put down to the viewer command being absent.
                File inputFile = new File(pFilePathName);
                if (inputFile.exists()) {
                    GuiUtils.showOptionDialog(
                            null,
                            "Please install xchm viewer!",
                            CtxDocViewer.getViewerName(),
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.ERROR_MESSAGE,
                            CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());
                } else {
                    GuiUtils.showOptionDialog(
                            null,
                            "Can't open: " + pFilePathName + "!",
                            CtxDocViewer.getViewerName(),
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.ERROR_MESSAGE,
                            CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());
                }
                LOG.error("Can't open chm: " + pFilePathName, ex);
            }
        }

	// Windows :
	// Doesn't open chm with anchors
	// hh.exe C:\Documents and Settings\All Users\Documents\mycontent.chm::/chapter.html
        // use mk:@MSITStore:C:\documentation\STM32_CubeF3.chm::/group__HAL__GPIO.html

	// Linux :
	// xchm doc.chm:/index.html
        // use pathfile.chm:/anchor.html
    }

    public void exitChmViewer() {
        // Does nothing if no viewer was ever launched successfully, because proc is still null.
        if (proc != null) {
            proc.destroy();
        }
    }

    @Override
    public Process displayAtChapter(final String filePathName,
            final String chapter) {
        String localPath;
        if (isWindows()) {
            // This is the Windows form. For example, C:\doc\x.chm with chapter HAL__GPIO gives
            // mk:@MSITStore:C:\doc\x.chm::/group__HAL__GPIO.html; the group__ prefix is added only
            // here.
            localPath = "mk:@MSITStore:" + filePathName + "::/group__" + chapter + ".html";
        } else if (isUnix() || isMac()) {
            // This is the Unix and Mac form. For example, /doc/x.chm with chapter HAL__GPIO gives
            // /doc/x.chm:/HAL__GPIO.html.
            localPath = filePathName + ":/" + chapter + ".html";
        } else {
            // On any other system the chapter is reported as not found and the bare path is passed
            // on, which display does not launch on such a system either.
            GuiUtils.showOptionDialog(
                    null,
                    "Chapter \"" + chapter + "\"not found!",
                    VIEWER_NAME,
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE,
                    CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());
            LOG.error(String.format("Chapter: \"%s\" not found in chm file \"%s\"!", chapter, filePathName));
            localPath = filePathName;
        }
        display(localPath);
        // Returns the shared field rather than a local result, so the caller and exitChmViewer
        // refer to the same process.
        return proc;
    }

    @Override
    public Process displayAtPage(String filePathName, int page) {
        // This format has no page navigation, so the result is always null.
        return null;
    }

}
