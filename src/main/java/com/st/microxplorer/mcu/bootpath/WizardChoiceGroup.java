package com.st.microxplorer.mcu.bootpath;

import java.util.LinkedList;

/**
 * All choices for a given choice
 * 
 */
public class WizardChoiceGroup implements IWizardChoiceGroup {

	/**
	 * 
	 * The title shown as the bold title of the choice list
	 */
	String mTitle = "";

	/**
	 * List of wizardChoice that compose the choice group
	 */
	LinkedList<WizardChoice> mWizardChoiceList = new LinkedList<>();

	/**
	 * the title shown as the bold title of the choice list (this concern this
	 * {@link WizardChoiceGroup} choices)
	 * 
	 * @param pTitle
	 *            the title to be shown
	 */
	public void setTitle(String pTitle) {
		this.mTitle = pTitle;
	}

	/**
	 * @return the mTitle
	 */
	@Override
	public String getTitle() {
		return mTitle;
	}

	/* (non-Javadoc)
	 * @see com.st.microxplorer.mcu.bootpath.IWizardChoiceGroup#getWizardChoice()
	 */
	@Override
	public LinkedList<IWizardChoice> getWizardChoice() {
		// Returns a new list, so callers can change it without touching this group; the choices
		// themselves are shared.
		LinkedList<IWizardChoice> retList = new LinkedList<IWizardChoice>();
		retList.addAll( mWizardChoiceList);
		return retList;
	}

}
