/*
 * Runs as a thread that blocks until a given process ends, then calls each registered listener
 * with that process in the order added. Listeners are meant to be added before start, as the PDF
 * viewer does, because run reads the list once the process exits.
 */
package com.st.microxplorer.ctxdoc.viewers;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PdfProcessExitDetector extends Thread {

    private final static Logger LOG = LogManager.getLogger(PdfProcessExitDetector.class.getName());

    private Process process;
    private List<PdfProcessListener> listeners;

    public PdfProcessExitDetector(Process process) {
        listeners = new ArrayList<>();
        this.process = process;
    }

    public Process getProcess() {
        return process;
    }

    @Override
    public void run() {
        try {
            // If the thread is interrupted while waiting, run ends without notifying any listener.
            process.waitFor();
            LOG.debug("process waitFor " + process);

            // process has finished execution
            for (PdfProcessListener listener : listeners) {
                listener.processFinished(process);
            }
        } catch (InterruptedException e) {
        }
    }

    public void addProcessListener(PdfProcessListener listener) {
        listeners.add(listener);
    }

    public void removeProcessListener(PdfProcessListener listener) {
        listeners.remove(listener);
    }
}
