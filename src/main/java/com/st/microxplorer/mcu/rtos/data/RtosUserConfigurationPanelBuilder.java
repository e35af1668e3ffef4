package com.st.microxplorer.mcu.rtos.data;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosApiDescription;
import com.st.microxplorer.mcu.rtos.RtosApiDefinition.RtosDataGroup;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mcu.rtos.RtosManager.RtosContextConfiguration;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * class used to build the different panels associated to the {@link RtosApiDescription}
 *
 *
 */
public final class RtosUserConfigurationPanelBuilder {

    /**
     * Kept in a static field so it holds only the listener of the most recently built tabbed pane;
     * building a new panel replaces the previous one.
     */
    private static ChangeListener tabChangeListener;
    /**
     * Set from the manager on every call to getRtosConfigurationPanel, so getConfigurationPanels
     * sees the value of the last call; null or empty means no heap usage tab.
     */
    private static String showHeap = null;

    private RtosUserConfigurationPanelBuilder() {
    }

    /**
     * build the different JPanel associated to an OS
     *
     * @param rtos
     *            rtos containing the panel
     * @param description
     *            api description whose data groups are displayed
     * @return a list of JPanel associated to the api
     */
    static List<JPanel> getConfigurationPanels(IP rtos,
            RtosApiDescription description) {
        // One tab per data group, kept in the order the description returns them.
        List<RtosDataGroup> groups = description.getDataGroups();
        List<JPanel> panels = new ArrayList<>(groups.size());
        for (RtosDataGroup dataGroup : groups) {
            panels.add(new RtosDataGroupPanel(rtos, dataGroup));
        }
        // HEAP USAGE TABLE
        if (showHeap != null && !showHeap.isEmpty()) {
            RtosHeapUsageDataGroupPanel rtosHeapUsageDataGroupPanel = new RtosHeapUsageDataGroupPanel(
                    rtos);
            // The tab title comes from the panel name, so the showHeap text becomes the heap tab
            // label.
            rtosHeapUsageDataGroupPanel.setName(showHeap);
            rtosHeapUsageDataGroupPanel.buildUI();
            rtosHeapUsageDataGroupPanel.setTable();
            panels.add(rtosHeapUsageDataGroupPanel);
        }
        return panels;
    }

    /**
     * build the different JPanel associated to a RTos Context
     *
     * @param rtos
     *            rtos containing the context configuration
     * @param rtosManager
     *            manager providing the configuration to use to create the Panel
     * @return the panel, or null if there is nothing to display
     */
    public static JPanel getRtosConfigurationPanel(IP rtos,
            RtosManager rtosManager) {
        JPanel panel = null;
        List<Context> contexts;
        RtosContextConfiguration configuration = rtosManager
                .getContextConfiguration(rtos);
        // Must run before getConfigurationPanels, which reads showHeap to decide whether to add
        // the heap tab.
        showHeap = rtosManager.getShowHeap();

        contexts = rtos.getContextAllowed().getContextsContainingIP();
        // With no context holding the IP there is nothing to show; the caller gets null.
        if (contexts.isEmpty()) {
            return null;
        }
        // Only the first context is checked; a secure first context hides every API tab and makes
        // the method return null.
        boolean displayRtosApiPanels = !(contexts.get(0).getSecure());

        if (configuration != null && displayRtosApiPanels) {
            RtosApiDescription description = configuration.getDescription();
            if (description != null) {
                JTabbedPane tabbedPane = new JTabbedPane();
                // The heap table is rebuilt each time its tab is selected, so it reflects edits
                // made in the other tabs.
                tabChangeListener = new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        // getSelectedIndex is -1 when no tab is selected, and getComponentAt would
                        // then throw.
                        JPanel selectedPanel = (JPanel) tabbedPane
                                .getComponentAt(tabbedPane.getSelectedIndex());
                        if (selectedPanel instanceof RtosHeapUsageDataGroupPanel) {
                            ((RtosHeapUsageDataGroupPanel) selectedPanel)
                                    .buildRtosHeapUsageDataGroupPanel();
                        }
                    }
                };
                // Registered before the tabs are added, so adding the first tab, which selects it,
                // already fires the listener.
                tabbedPane.addChangeListener(tabChangeListener);
                for (JPanel rtosPanel : getConfigurationPanels(rtos,
                        description)) {
                    tabbedPane.add(rtosPanel);
                }
                panel = new JPanel();
                // The outer panel takes the API label as its name, which a containing tab pane
                // shows as its title.
                panel.setName(description.getAttributes().getLabel());
                panel.setLayout(new BorderLayout());
                panel.add(tabbedPane, BorderLayout.CENTER);
            }
        }
        return panel;
    }
}
