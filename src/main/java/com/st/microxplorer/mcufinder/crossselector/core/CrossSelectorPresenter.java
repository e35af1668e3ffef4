/*
 * Runs the cross selector tab. The user picks a vendor and part number from the cross reference
 * database, and that MCU is loaded from the database or a web service. The candidates of the
 * ST_VENDOR_ID vendor are then rated against it in a CompareCart and shown in CrossMcuCompareUi.
 * getInstance keeps one presenter per container; ensureInitIsDone must run before the view is
 * used, and cleanUp releases the database and the shared instance. Database and web reads run in a
 * SwingWorker, while the combo boxes, cart and view are changed on the event thread. View events
 * come back through onEvent, and MCU link clicks reach the MultiSelectorPanel as "McuLinkClicked"
 * property changes.
 */
package com.st.microxplorer.mcufinder.crossselector.core;

import com.st.microxplorer.mcufinder.crossselector.gui.CrossMcuCompareUi;
import com.st.microxplorer.mcufinder.db.crossselector.CrdbException;
import com.st.microxplorer.mcufinder.db.crossselector.CrossMcu;
import com.st.microxplorer.mcufinder.db.crossselector.CrossMcuLabel;
import com.st.microxplorer.mcufinder.db.crossselector.CrossReferenceDb;
import com.st.microxplorer.mcufinder.db.crossselector.CrossReferenceDbSqlite;
import com.st.microxplorer.mcufinder.db.crossselector.McuVendor;
import com.st.microxplorer.mcufinder.db.crossselector.PleaseUseOtherDataSourceException;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cross selector: the user picks an MCU of any vendor (the prior MCU) and gets the ST MCUs
 * which can replace it, rated with the criteria set in the compare table.
 */
public class CrossSelectorPresenter implements PropertyChangeListener {

    private static final Logger LOG = LogManager.getLogger(CrossSelectorPresenter.class.getName());
    /**
     * Property name the database manager uses to report a reset to this presenter; propertyChange
     * matches on it.
     */
    private static final String CRDB_RESET_EVENT = "CrossSelectorCrdbReset";
    /**
     * URL of the web service giving the parametrics of an MCU that the local database does not
     * hold, with %s for the MCU name; read from the environment or a system property.
     */
    private static final String WS_URL_PROPERTY = "CROSS_SELECTOR_WS_URL";
    /**
     * Each comparison keeps at most this many candidates.
     */
    private static final int MAX_CANDIDATES = 10;

    /**
     * Read and replaced under the class lock, both in getInstance and in cleanUp.
     */
    private static CrossSelectorPresenter instance = null;

    private final JPanel container;
    private final MultiSelectorPanel multiSelectorPanel;
    private final PropertyChangeSupport boundSupport = new PropertyChangeSupport(this);
    private final CrossReferenceDb crdb;

    private final JComboBox<McuVendor> vendorCombo = new JComboBox<>();
    private final JComboBox<CrossMcuLabel> mcuCombo = new JComboBox<>();
    private final JButton compareButton = new JButton("Compare");
    private final JLabel statusLabel = new JLabel(" ");
    private CrossMcuCompareUi compareUi;

    /**
     * Set by ensureInitIsDone; propertyChange also checks it, as compareUi is null before init.
     */
    private boolean initDone = false;
    /**
     * Candidate list read by the first comparison that finds its prior MCU and reused after that;
     * a database reset or cleanUp sets it back to null so the next comparison reads it again.
     */
    private List<CrossMcu> stCandidates = null;
    /**
     * Current comparison; null means nothing is shown, and onEvent then ignores events.
     */
    private CompareCart cart = null;

    private CrossSelectorPresenter(JPanel container, MultiSelectorPanel multiSelectorPanel) {
        this.container = container;
        this.multiSelectorPanel = multiSelectorPanel;
        // Passing this presenter as listener lets the database resets reach propertyChange.
        this.crdb = CrossReferenceDbSqlite.getDbManager(CRDB_RESET_EVENT, this);
        boundSupport.addPropertyChangeListener(multiSelectorPanel);
    }

    /**
     * @return the presenter showing its view in container; a new container gets a new presenter
     */
    public static synchronized CrossSelectorPresenter getInstance(JPanel container,
            MultiSelectorPanel multiSelectorPanel, Frame frame) {
        // A call with another container builds a new presenter, and the previous one is no longer
        // returned.
        if (instance == null || instance.container != container) {
            instance = new CrossSelectorPresenter(container, multiSelectorPanel);
        }
        return instance;
    }

    /**
     * Builds the view and loads the vendors, once.
     */
    public void ensureInitIsDone() {
        if (initDone) {
            return;
        }
        // Set before the view is built, so a second call returns at once.
        initDone = true;
        compareUi = new CrossMcuCompareUi(this);

        JPanel search = new JPanel(new FlowLayout(FlowLayout.LEFT));
        search.add(new JLabel("Vendor"));
        search.add(vendorCombo);
        search.add(new JLabel("Part Number"));
        mcuCombo.setMaximumRowCount(20);
        search.add(mcuCombo);
        search.add(compareButton);
        search.add(statusLabel);

        // Changing the vendor reloads its part numbers.
        vendorCombo.addActionListener(e -> loadMcuLabels());
        compareButton.addActionListener(e -> startComparison());

        container.add(search, BorderLayout.NORTH);
        container.add(compareUi, BorderLayout.CENTER);
        container.revalidate();
        loadVendors();
    }

    private void loadVendors() {
        try {
            // Success clears the status line; a read failure leaves an empty vendor list and shows
            // the message.
            vendorCombo.setModel(new DefaultComboBoxModel<>(crdb.listVendors().toArray(new McuVendor[0])));
            statusLabel.setText(" ");
        } catch (CrdbException ex) {
            vendorCombo.setModel(new DefaultComboBoxModel<>());
            statusLabel.setText("The cross reference database cannot be read: " + ex.getMessage());
        }
        // Runs after a failure too, so the part list and the Compare button follow the vendor
        // list; no vendor gives an empty list and a disabled button.
        loadMcuLabels();
    }

    private void loadMcuLabels() {
        McuVendor vendor = (McuVendor) vendorCombo.getSelectedItem();
        DefaultComboBoxModel<CrossMcuLabel> labels = new DefaultComboBoxModel<>();
        if (vendor != null) {
            try {
                for (CrossMcuLabel label : crdb.listCrossMcuLabels(vendor)) {
                    labels.addElement(label);
                }
            } catch (CrdbException ex) {
                // A read failure leaves the part list empty and shows the message.
                statusLabel.setText(ex.getMessage());
            }
        }
        mcuCombo.setModel(labels);
        // Compare is usable only when at least one part number is listed.
        compareButton.setEnabled(labels.getSize() > 0);
    }

    /**
     * Reads the selected MCU and the ST MCUs out of the event thread, then compares them.
     */
    private void startComparison() {
        final CrossMcuLabel label = (CrossMcuLabel) mcuCombo.getSelectedItem();
        if (label == null) {
            return;
        }
        // Disabled while the worker runs so a comparison cannot start twice; done enables it
        // again.
        compareButton.setEnabled(false);
        container.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        statusLabel.setText("Comparing " + label.getRefname() + "...");

        new SwingWorker<CrossMcu, Void>() {
            @Override
            protected CrossMcu doInBackground() throws Exception {
                // Runs off the event thread, so it may wait on the database or the web service.
                CrossMcu prior = findPriorMcu(label);
                // The candidates are read only once, and only when the prior MCU is found; later
                // comparisons reuse the cached list.
                if (prior != null && stCandidates == null) {
                    McuVendor st = crdb.findVendorById(CrossReferenceDbSqlite.ST_VENDOR_ID);
                    stCandidates = crdb.findCrossMcus(st);
                }
                return prior;
            }

            @Override
            protected void done() {
                container.setCursor(Cursor.getDefaultCursor());
                compareButton.setEnabled(true);
                try {
                    CrossMcu prior = get();
                    if (prior == null) {
                        statusLabel.setText(label.getRefname() + " is not found");
                        return;
                    }
                    // Keeps the price option of the previous cart in the new one; it is false on
                    // the first comparison.
                    boolean showPrice = (cart != null) && cart.isPriceShownForNonST();
                    cart = new CompareCart(prior);
                    cart.setPriceShownForNonST(showPrice);
                    cart.compare(stCandidates, MAX_CANDIDATES);
                    compareUi.setCart(cart);
                    statusLabel.setText(" ");
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag that get cleared.
                    Thread.currentThread().interrupt();
                } catch (ExecutionException ex) {
                    // Database and web service failures from doInBackground arrive wrapped; their
                    // cause is logged and shown.
                    LOG.error("Cross selector comparison failed", ex.getCause());
                    statusLabel.setText(ex.getCause().getMessage());
                }
            }
        }.execute();
    }

    /**
     * Reads the prior MCU from the database, or from the web service when the database does not
     * hold its parametrics.
     */
    private CrossMcu findPriorMcu(CrossMcuLabel label) throws CrdbException,
            WebServiceServerUnreachableException, WebServiceHttpErrorException {
        // PleaseUseOtherDataSourceException means the database knows the part but not its
        // parametrics.
        try {
            return crdb.findCrossMcuByLabel(label);
        } catch (PleaseUseOtherDataSourceException ex) {
            // The environment variable is checked first, then the system property of the same
            // name.
            String url = System.getenv(WS_URL_PROPERTY);
            if (url == null) {
                url = System.getProperty(WS_URL_PROPERTY);
            }
            if (url == null) {
                throw new WebServiceHttpErrorException("The parametrics of " + label.getRefname()
                        + " are not in the local database and no web service is set ("
                        + WS_URL_PROPERTY + ")");
            }
            try {
                // The %s of the template gets the URL-encoded name, so "AB 12" becomes "AB+12".
                url = String.format(url, URLEncoder.encode(label.getRefname(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by Java, so this would be an unexpected state.
                throw new IllegalStateException(e);
            }
            String json = WebUtils.callJsonWebService(container, url);
            if (json.isEmpty()) {
                // An empty answer is reported as a web service error.
                throw new WebServiceHttpErrorException("No answer from the web service");
            }
            try {
                // The JSON object becomes a map and is built into a CrossMcu with the vendor of
                // the label.
                return new CrossMcu(label.getVendor(), new JSONObject(json).toMap());
            } catch (JSONException e) {
                throw new WebServiceHttpErrorException("Invalid web service answer: " + e.getMessage());
            }
        }
    }

    /**
     * Handles the events of the compare view.
     */
    public void onEvent(CrossSelectorEvents event, Object data) {
        // Events sent before the first comparison or after a reset are ignored.
        if (cart == null) {
            return;
        }
        switch (event) {
        case UPDATE_CRITERIA:
            // The data is not read: the rating uses the cart's own SwitchesStatus and the cached
            // candidates.
            cart.compare(stCandidates, MAX_CANDIDATES);
            compareUi.setCart(cart);
            break;
        case SHOW_PRICE_FOR_NON_ST:
            cart.setPriceShownForNonST((Boolean) data);
            compareUi.setCart(cart);
            break;
        case MCU_LINK_CLICKED: {
            CrossMcu mcu = (CrossMcu) data;
            // Prefers getRpn and falls back to the refname when it is null.
            String name = (mcu.getRpn() != null) ? mcu.getRpn() : mcu.getRefname();
            // With a null old value, PropertyChangeSupport fires for any non-null name.
            boundSupport.firePropertyChange("McuLinkClicked", null, name);
            break;
        }
        default:
            break;
        }
    }

    /**
     * The database was reset (new data downloaded): reload it.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A reset that comes before init is ignored, as there is no view to reload yet.
        if (CRDB_RESET_EVENT.equals(evt.getPropertyName()) && initDone) {
            // Moved to the event thread, as it changes Swing components and the cached state.
            SwingUtilities.invokeLater(() -> {
                stCandidates = null;
                cart = null;
                compareUi.setCart(null);
                loadVendors();
            });
        }
    }

    public void cleanUp() {
        // Detaches the MultiSelectorPanel, releases the database and drops the cached comparison.
        boundSupport.removePropertyChangeListener(multiSelectorPanel);
        crdb.cleanUp();
        stCandidates = null;
        cart = null;
        synchronized (CrossSelectorPresenter.class) {
            // Clears the shared instance only if it is still this presenter, so a newer one is
            // kept.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
