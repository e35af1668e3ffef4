package com.st.microxplorer.ctxdoc;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Builds on request the panel shown as tooltip of a component.
 */
public interface IPopupToolTip {

	/**
	 * @param c the component under the pointer, may be null
	 * @return the panel to show as tooltip
	 */
	public JPanel getPopup(JComponent c);
}
