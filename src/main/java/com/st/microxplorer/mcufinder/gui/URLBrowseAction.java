/*
 * Defines a generic link action that fires a property change named display plus its NAME, with its
 * stored url as the old value, for a listener to open.
 */
package com.st.microxplorer.mcufinder.gui;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * URL browser action
 */

class URLBrowseAction extends FinderAction {

  /** URL */
  String url = "";

  /** Is constructor with name and URL set externally. */
  public URLBrowseAction(String name, String myUrl) {

    super(name);

    url = myUrl;

    if (!name.equals("")) {
      putValue(Action.NAME, name);
    }
    else {
      putValue(Action.NAME, "URL");
    }

    putValue(Action.SHORT_DESCRIPTION, "Link to ...");

  }

  /** Is constructor without URL set externally. */
  public URLBrowseAction(String name) {
    // This constructor leaves url as the empty string, so the fired event carries an empty
    // address.
    super(name);

    if (!name.equals("")) {
      putValue(Action.NAME, name);
    }
    else {
      putValue(Action.NAME, "URL");
    }

    putValue(Action.SHORT_DESCRIPTION, "Link to ...");

  }

  @Override
  public void actionPerformed(ActionEvent e) {

    boundSupport.firePropertyChange("display" + getValue(Action.NAME), url, "Dont care");
    log.info(getValue(Action.NAME));

  }
}
