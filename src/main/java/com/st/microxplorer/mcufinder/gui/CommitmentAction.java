/*
 * Builds the Longevity Commitment action, named from the given text or a fixed default when that
 * text is empty, with an icon from IconsList; performing it fires a "display"+name property change
 * and logs the name.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Action that the Longevity Commitment button produce.
 *
 */
class CommitmentAction extends FinderAction {

    public CommitmentAction(String shortDesc) {
        super(shortDesc);
        if (! shortDesc.equals("")) {
            this.putValue(Action.NAME, shortDesc);
            this.putValue(Action.SHORT_DESCRIPTION, shortDesc);
        } else {
            this.putValue(Action.NAME, "STM32 and STM8 Longevity Commitment");
            this.putValue(Action.SHORT_DESCRIPTION, "STM32 and STM8 Longevity Commitment");
        }
        // The icon is set whichever name branch ran, so a custom text keeps the same icon.
        this.putValue(Action.SMALL_ICON, IconsList.LongevityCommitment.getIcon(STGuiConst.resizeIntMax(24)));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // With the default name, the property is "displaySTM32 and STM8 Longevity Commitment",
        // which is "display" + FinderAction.commitment_ACTION_NAME.
        boundSupport.firePropertyChange("display" + getValue(Action.NAME), "Nothing", "Dont care");
        log.info(getValue(Action.NAME));
    }
}
