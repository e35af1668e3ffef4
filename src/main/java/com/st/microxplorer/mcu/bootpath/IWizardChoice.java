package com.st.microxplorer.mcu.bootpath;

/**
 * a choice for the bootpath wizard (wizard that let a user choose a bootpath)
 *
 */
public interface IWizardChoice {

	/**
	 * Get the boot path for this choice
	 *
	 * @return the bootpath description
	 */
	IBootPathDescription getBootPath();

	/**
	 * can return null if leaf
	 *
	 * @return inner IWizardChoiceGroup (for cascading the choice)
	 */
	IWizardChoiceGroup getInnerWizardChoiceGroup();

	/**
	 * Boolean value whether this choice is available
	 *
	 * @return true if this choice is available
	 */
	boolean isAvailable();

	/**
	 * String for the BootPath Selector Window:The associated diagnostic when not available.
	 *
	 * @return the diagnostic
	 */
	String getDiagnostic();

}
