package com.st.microxplorer.mcu.bootpath;

import java.util.LinkedList;

/**
 * All choices for a given choice
 *
 */
public interface IWizardChoiceGroup {

  /**
   * The title shown as the bold title of the choice list
   * @return the title
   */
  String getTitle();

  /**
   * The list of wizard Choice
   *
   * @return the wizard choices of this group
   */
  LinkedList<IWizardChoice> getWizardChoice();

}
