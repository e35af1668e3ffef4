package com.st.microxplorer.mcufinder.gui.mcuselector;

import java.awt.event.ActionEvent;

/**
 * action to display the CAD model (block diagram) of the selected mcu
 */
class McuCADModelAction extends McuAction
{

	/**
	 * create a new CAD model action
	 * @param title name of the action
	 */
	public McuCADModelAction(String title)
	{
		super(title);
		this.putValue(NAME, title);
		this.putValue(SHORT_DESCRIPTION, title);
		this.setIsActionForTabButton(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		String cadUrl = null;
		if (selectedMcuInfo != null) {
			cadUrl = selectedMcuInfo.getBlockDiagramURL();
			log.info(cadUrl);
		}
		if (cadUrl != null) {
			// Listeners take the URL from the old value. The new value only has to differ so the
			// event is not suppressed.
			boundSupport.firePropertyChange("display" + getValue(NAME), cadUrl, "Dont care");
			log.info(getValue(NAME));
		}

	}

}
