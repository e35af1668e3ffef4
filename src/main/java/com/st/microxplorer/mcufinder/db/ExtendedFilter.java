/*
 * Abstract base for a search filter shown as an optional "Enable" check box above a panel of
 * controls. Ticking or clearing the box fires a change event through a static
 * PropertyChangeSupport that every filter shares, then shows or hides the controls and calls the
 * subclass's reset(). Subclasses supply the name, panel, availability and matching rule.
 * Availability and the enabled state together decide whether the controls are visible. Keys for
 * selected values are built as the filter name, a dot, then a sub-key.
 */
package com.st.microxplorer.mcufinder.db;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class ExtendedFilter implements PropertyChangeListener{
    
  static final Logger log=LogManager.getLogger(ExtendedFilter.class.getName());	

  private JCheckBox m_EnableCheckBox=null;

  protected JPanel m_controlsPanel = null;
  
  /**
   * While true, the check box listener ignores state changes, so no event is fired and reset() is
   * not called.
   */
  protected boolean m_updateControlsInProgress = false;
  
  // FilterChangeStatus Property Change Constants
  public static final String EXTENDEDFILTER_CHANGESTATUS = "ExtendedFilterChangeStatus";

  /**
   * Static, so every filter shares one support object, created by the first filter that is built.
   */
  private static PropertyChangeSupport m_boundSupport;
  
  public ExtendedFilter(boolean useEnableBox) {
    // Held in a local so the anonymous listener can pass the filter itself as the event's old
    // value.
    ExtendedFilter thisFilter = this;
    if (useEnableBox) {
      m_EnableCheckBox = new JCheckBox("Enable");
      
      m_EnableCheckBox.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          // A box that is changed while this flag is set is left untouched by the listener.
          if (m_updateControlsInProgress) {
            return;
          }
          boolean status = isEnabled(); 
          log.info(getName() +": " + (status ? "enable" :"disable") + " filter");          
          
          // The old value is the filter and the new value a Boolean, so they never compare equal
          // and the event is always delivered. m_boundSupport already exists here because the
          // constructor creates it before the box can change.
          m_boundSupport.firePropertyChange(EXTENDEDFILTER_CHANGESTATUS, thisFilter, status);

          m_controlsPanel.setVisible(status);
          
          reset();
        }
      });     
    }
    
    m_controlsPanel = new JPanel();
    // With a box, the controls start hidden to match the unticked box; without one, they are
    // always shown.
    m_controlsPanel.setVisible(!useEnableBox);

    // Only the first filter built creates the support object, and it stays the event source for
    // every filter.
    if (m_boundSupport == null) {
      m_boundSupport = new PropertyChangeSupport(this);
    }
  }
  
  public JPanel createPanel() {
    // Enable FILTER PANEL  
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.fill=GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.LINE_START;
    c.weightx=1.0d/2;
    c.gridwidth = 1;
    c.gridx = 0;  
    c.gridy = 0;
    c.insets = new Insets(0, 5, 0, 0);
    // The box takes row 0 and the controls row 1; the same constraints object is reused for both
    // and only gridy changes.
    if (m_EnableCheckBox != null) {
      panel.add(m_EnableCheckBox,c);
    }
    
    m_controlsPanel.setLayout(new GridBagLayout());
    c.gridx = 0;  
    c.gridy = 1;
    panel.add(m_controlsPanel,c);
    
    return panel;
  }

  public abstract String getName();
  
  public abstract JPanel getPanel();
  
  public boolean isEnabled() {
    if (m_EnableCheckBox != null) {
      return m_EnableCheckBox.isSelected();
    }
    // A filter with no check box always counts as enabled.
    return true;
  }
  
  public void setEnabled(boolean status) {
    if (m_EnableCheckBox != null) {
      // The box is made clickable before it is ticked. If the tick changes its state, the item
      // listener also fires the change event and calls reset(), unless m_updateControlsInProgress
      // is set.
      m_EnableCheckBox.setEnabled(true);
      m_EnableCheckBox.setSelected(status);
    }

    m_controlsPanel.setVisible(status);

    log.info(getName() +": " + (status ? "enable" :"disable") + " filter");          

  }
  
  public void updateControls() {
    boolean status = isAvailable();

    if (m_EnableCheckBox != null) {
      m_EnableCheckBox.setEnabled(status);
    }

    // The controls show only when the filter is both available and enabled; an unavailable filter
    // also greys out its box.
    m_controlsPanel.setVisible(status && isEnabled());
  }
  
  public abstract void reset();

  public abstract boolean isAvailable();

  public void setAvailable(boolean status) {
    if (m_EnableCheckBox != null) {
      // Passing false always disables the box; passing true still defers to the subclass's
      // isAvailable().
      m_EnableCheckBox.setEnabled( status ? isAvailable() : false);
    }
  }

  public abstract boolean isMatching(Object item, Map<String, Set<Object>> filters);

  public String getKeyFromFilter(String filterName) {
    return getName() + "." + filterName;
  }
  
  public String getFilterFromKey(String key) {
    // Removes every "name." occurrence, not just the prefix; for a filter named "Core", the key
    // "Core.M4" gives "M4".
    return key.replace(getName() + ".", "");
  }
  
  public void addPropertyChangeListener(PropertyChangeListener l) {
    for (PropertyChangeListener cur : m_boundSupport.getPropertyChangeListeners()) {
      // Listeners are compared with equals(), so one already registered on any filter is not added
      // again.
      if (cur.equals(l)) {// Do not add the same listener twice
        return;
      }
    }
    m_boundSupport.addPropertyChangeListener(l);
  }
  
  /**
   * Works on the support object shared by all filters, created by the first filter built.
   */
  public static void removePropertyChangeListener(PropertyChangeListener l) {
    m_boundSupport.removePropertyChangeListener(l);
  }

}
