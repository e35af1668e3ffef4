package com.st.microxplorer.plugins.updater;

import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.userpreference.UserPreferencesMenuTab;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The Updater's tab of the user preferences: the firmware repository folder and the data refresh
 * type, kept in the program's preferences when the user saves.
 */
class UpdaterPreferencesTab implements UserPreferencesMenuTab {

	/**
	 * Becomes the tab position returned by getTabIndex.
	 */
	private final int tabIndex;
	private final JPanel panel = new JPanel(new BorderLayout());
	private final JTextField repositoryField = new JTextField(40);
	/** One button per Updater_DataRefreshType_* value, in value order */
	private final JRadioButton[] refreshTypeButtons = { new JRadioButton("No auto-refresh"),
			new JRadioButton("Auto-refresh data only"), new JRadioButton("Auto-refresh data and docs") };

	UpdaterPreferencesTab(int tabIndex) {
		this.tabIndex = tabIndex;
		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.WEST;

		c.gridy = 0;
		content.add(new JLabel("Repository folder"), c);
		content.add(repositoryField, c);
		JButton browse = new JButton("Browse");
		browse.addActionListener(e -> {
			JFileChooser fc = new JFileChooser(repositoryField.getText());
			fc.setFileView(new STFileView());
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (fc.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
				repositoryField.setText(fc.getSelectedFile().getPath());
			}
		});
		content.add(browse, c);

		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < refreshTypeButtons.length; i++) {
			// Each refresh type gets its own row under the folder row. The empty labels keep the
			// buttons in the column of the folder field.
			c.gridy = i + 1;
			content.add(new JLabel(i == 0 ? "Data refresh" : ""), c);
			group.add(refreshTypeButtons[i]);
			content.add(refreshTypeButtons[i], c);
		}
		panel.add(content, BorderLayout.NORTH);
	}

	@Override
	public String getTitle() {
		return "Updater Settings";
	}

	@Override
	public JPanel getPanel() {
		return panel;
	}

	@Override
	public int getTabIndex() {
		return tabIndex;
	}

	/** Shows the saved values */
	@Override
	public ActionListener initializeGui() {
		return e -> {
			repositoryField.setText(Updater.getRepositoryFolderPreference());
			// The saved type must be 0 to 2, since it indexes the button array directly.
			refreshTypeButtons[Updater.getDataRefreshTypePreference()].setSelected(true);
		};
	}

	@Override
	public ActionListener commitChanges() {
		return e -> {
			String folder = repositoryField.getText().trim();
			// An empty folder goes back to the default one
			if (folder.isEmpty()) {
				Updater.prefs().removeKey(Updater.PREF_REPOSITORY_FOLDER);
			} else {
				// A relative entry is saved resolved against the working folder, so "repo" becomes
				// "<working folder>/repo".
				Updater.prefs().writeString(Updater.PREF_REPOSITORY_FOLDER, new File(folder).getAbsolutePath());
			}
			// The saved value is the button's index as text. If no button is selected, the
			// previous value stays.
			for (int i = 0; i < refreshTypeButtons.length; i++) {
				if (refreshTypeButtons[i].isSelected()) {
					Updater.prefs().writeString(Updater.PREF_DATA_REFRESH_TYPE, String.valueOf(i));
				}
			}
		};
	}

	/** The dialog opens the tab again as it was left, so a cancel shows the saved values again */
	@Override
	public ActionListener cancelChanges() {
		return initializeGui();
	}
}
