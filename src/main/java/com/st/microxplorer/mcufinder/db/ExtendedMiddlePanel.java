/*
 * Abstract Swing panel that also listens for property changes; each subclass supplies refresh() to
 * redraw itself.
 */
package com.st.microxplorer.mcufinder.db;

import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class ExtendedMiddlePanel extends JPanel implements PropertyChangeListener{
  static final Logger log=LogManager.getLogger(ExtendedMiddlePanel.class.getName());	
  
  public abstract void refresh();
}
