/*
 * Hands HTML documents to the desktop's default applications. Local paths are opened as files, and
 * addresses starting with "http" are sent to the browser. Errors are shown in a dialog and logged;
 * when the desktop API is unavailable the request is only logged. displayAtChapter goes through
 * display, and neither navigation method returns a process.
 */
package com.st.microxplorer.ctxdoc.viewers;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CtxDocViewerHtml extends CtxDocViewer {

    private final static Logger LOG = LogManager.getLogger(CtxDocViewerHtml.class.getName());

    private static final String VIEWER_NAME = "HTML Viewer";

    @Override
    public void display(final String pHtmlPath) {

        // Checked first because Desktop.getDesktop throws UnsupportedOperationException on
        // platforms without desktop support.
        if (!Desktop.isDesktopSupported()) {
            LOG.error("Desktop not supported on this plateform!");
            return;
        }

        final Desktop desktop = Desktop.getDesktop();

        // for local path
        if (!pHtmlPath.startsWith("http")) {
            // Any path not starting with "http" is treated as local. "https" shares that prefix,
            // so it takes the browse branch.
            final File file = new File(pHtmlPath);

            try {
                desktop.open(file);
            } catch (IOException ex) {
                GuiUtils.showOptionDialog(
                        null,
                        "Can't open: " + pHtmlPath + "!",
                        VIEWER_NAME,
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE,
                        CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());
                LOG.error(ex);
            }
        } // for external path (http, https)
        else {

            try {
                // A string that is not a valid URI throws URISyntaxException here and gets the
                // same dialog as a failed browse.
                final URI htmlURI = new URI(pHtmlPath);
                desktop.browse(htmlURI);
            } catch (IOException | URISyntaxException ex) {
                GuiUtils.showOptionDialog(
                        null,
                        "Can't open: " + pHtmlPath + "!",
                        VIEWER_NAME,
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE,
                        CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());
                LOG.error(ex);
            }
        }
    }

    @Override
    public Process displayAtChapter(final String pHtmlPath,
            final String pAnchor) {
        // The anchor is added after "#" for http(s) addresses. A local path is opened as is, since
        // Desktop.open takes a file name and no anchor.
        display(pHtmlPath.startsWith("http") ? pHtmlPath + "#" + pAnchor : pHtmlPath);
	// The browser is not tracked, so callers always receive null.
	return null;
    }

    @Override
    public Process displayAtPage(String filePathName, int page) {
        return null;
    }

}
