/*
 * Shows a plain-text file in a new window that holds a read-only editor pane inside a scroll pane,
 * with a preferred size of 500 by 500. Each display call builds a separate window. If loading
 * fails, an error dialog is shown and logged, and the window still opens, empty. Chapter
 * navigation is rejected and page navigation returns null.
 */
package com.st.microxplorer.ctxdoc.viewers;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CtxDocViewerText extends CtxDocViewer {

    private static final Logger LOG = LogManager.getLogger(CtxDocViewerText.class.getName());

    private static final String VIEWER_NAME = "Text viewer";

    private static final int DEFAULT_HEIGHT = 500;
    private static final int DEFAULT_WIDTH = 500;

    @Override
    public void display(final String pFilenamePath) {

        final JFrame frame = new JFrame();
        final JEditorPane viewerEditorPane = new JEditorPane();
        final STScrollPane scrollPane = new STScrollPane(viewerEditorPane);

        viewerEditorPane.setEditable(false);
        viewerEditorPane.setContentType("text");

        try {
            // The path is turned into a file URL so the pane loads the file itself; a missing or
            // unreadable file raises IOException here.
            viewerEditorPane.setPage(new File(pFilenamePath).toURI().toURL());
        } catch (IOException ex) {
            final String cantOpenFile = "Can't open: " + pFilenamePath;
            GuiUtils.showOptionDialog(
                    null,
                    cantOpenFile,
                    VIEWER_NAME,
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE,
                    CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());
            LOG.error(cantOpenFile, ex);
        }

        // The size is set on the editor pane, and pack then sizes the frame around the scroll pane
        // from it.
        viewerEditorPane.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
    }

    @Override
    public Process displayAtChapter(final String pPath,
            final String pChapter) {
        // Chapter navigation must not be used with this viewer, because it throws instead of
        // returning null.
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public Process displayAtPage(String filePathName, int page) {
        return null;
    }
}
