/*
 * Builds a modal preferences dialog whose tabs come from UserPreferencesMenuTab objects, and
 * passes dialog events on to the listeners each tab supplies. Each added tab contributes a panel
 * plus an initialize, an apply and a cancel listener, kept in three parallel lists. Whenever the
 * dialog becomes visible the initialize listeners run. Save runs the apply listeners and hides the
 * dialog, while Cancel and the window close box run the cancel listeners and hide it. The dialog
 * is built once in the constructor, so tabs can be added before or after it is first shown.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.userpreference.UserPreferences;
import com.st.microxplorer.userpreference.UserPreferencesMenuTab;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class UserPreferencesView implements UserPreferences{

    private final Frame parentFrame;

    private JDialog dialog;

    private JTabbedPane tabbedPane = new JTabbedPane();
    /**
     * Each list holds one entry per added tab in registration order. Entries may be null and are
     * skipped when the list is fired.
     */
    private List<ActionListener> initializeListenerList = new ArrayList<ActionListener>();
    private List<ActionListener> applyListenerList = new ArrayList<ActionListener>();
    private List<ActionListener> cancelListenerList = new ArrayList<ActionListener>();

    UserPreferencesView(Frame parentFrame)
    {
        this.parentFrame = parentFrame;
        this.dialog = createSettingDialog(this.parentFrame);
    }

    /**
     * Lays out the tabbed pane above a bottom-right button row and wires the buttons and window
     * events to the wrapper listeners. Because the tabbed pane is the field itself, tabs added
     * later appear in this same dialog.
     */
    private JDialog createSettingDialog(Frame parentFrame)
    {
        // Create a modal dialog box
        final JDialog dialog = new JDialog(parentFrame);

        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setTitle("User Preferences");
        dialog.setMinimumSize(new Dimension(800, 300));
        dialog.pack();
        dialog.setLocationRelativeTo(parentFrame);

        //   Panel surrounding and containing the Components
        final JPanel eastPanel = new JPanel();
        final JPanel buttonPanel = new JPanel();

        eastPanel.setLayout(new BorderLayout());

        //Add an "OK" Button
        final JButton okButton = new JButton("Save");
        // Save commits through the apply wrapper and also hides the dialog.
        okButton.addActionListener(getApplyListener());
        okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dialog.setVisible(false);
            }
        });

        //Add a "CANCEL" Button
        final JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(getCancelListener());


        final JButton applyButton = new JButton("Apply");
        applyButton.addActionListener(getApplyListener());

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        eastPanel.add(buttonPanel,BorderLayout.EAST);

        final JPanel containerPanel = new JPanel();
        containerPanel.setLayout(new BorderLayout());
        containerPanel.add(this.tabbedPane,BorderLayout.CENTER);        
        containerPanel.add(eastPanel,BorderLayout.PAGE_END);

        // componentShown fires on every change to visible, so each tab reloads its GUI state every
        // time the dialog opens, not only the first time.
        dialog.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                getInitializeListener().actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, ""));
            }
        });

        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Closing through the window decoration is handled like Cancel, so tabs can
                // discard pending edits.
                getCancelListener().actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, ""));
            }

        });

        //  Add the components to the dialog box
        dialog.add(containerPanel);

        return dialog;
    }

    public void show()
    {
        this.dialog.setLocationRelativeTo(parentFrame);
        // With APPLICATION_MODAL this call blocks until the dialog is hidden by Save, Cancel or
        // closing.
        this.dialog.setVisible(true);
    }

    public JDialog getDialog()
    {
        return this.dialog;
    }

    /**
     * Each call makes a new wrapper, but the wrapper reads the field list only when it fires. Tabs
     * registered after the wrapper was created are therefore still included.
     */
    private ActionListener getInitializeListener()
    {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                UserPreferencesView.this.activateAllListener(initializeListenerList, e);
            }
        };
    }

    private ActionListener getApplyListener()
    {
        return new ActionListener() {    	
            @Override
            public void actionPerformed(ActionEvent e) {
                activateAllListener(applyListenerList, e);
            }
        };
    }

    private ActionListener  getCancelListener()
    {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                activateAllListener(cancelListenerList, e);
                dialog.setVisible(false);
            }
        };
    }

    private void activateAllListener(List<ActionListener> listeners,ActionEvent e)
    {
        for(ActionListener actionListener : listeners)
        {
            if(actionListener!=null)
            {
                actionListener.actionPerformed(e);
            }
        }
    }

    @Override
    public void addToUserPreferencesView(UserPreferencesMenuTab tab)
    {
        this.initializeListenerList.add(tab.initializeGui());
        this.applyListenerList.add(tab.commitChanges());
        this.cancelListenerList.add(tab.cancelChanges());
        // An index past the current tab count appends the tab; otherwise the tab is inserted at
        // that index and later tabs shift right. For example, with two tabs an index of 5 appends
        // the new tab at position 2, while an index of 1 makes it the second tab.
        if(tab.getTabIndex()>this.tabbedPane.getTabCount())
        {
            this.tabbedPane.addTab(tab.getTitle(), tab.getPanel());
        }else
        {
            this.tabbedPane.insertTab(tab.getTitle(), null, tab.getPanel(), null, tab.getTabIndex());
        }
        // Reselects the first tab and repacks, so the dialog grows to fit the new panel.
        this.tabbedPane.setSelectedIndex(0);
        this.dialog.pack();
    }
};
