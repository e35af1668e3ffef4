package com.st.microxplorer.ctxdoc.viewers;

/**
 * Notified by PdfProcessExitDetector when a viewer process exits.
 */
public interface PdfProcessListener {

    /**
     * The argument is the viewer process that has exited.
     */
    public void processFinished(Process process);
}
