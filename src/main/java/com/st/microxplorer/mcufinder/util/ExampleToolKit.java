/*
 * Turns a software-pack example into a standalone user project and opens it. settings() confirms
 * the example, target folder and open-with tool, and makes sure the pack is available through the
 * Updater plugin. copy() runs copy_engine(), on a worker thread when a frame is given.
 * copy_engine() copies the example, patches paths in its .mxproject, .ioc, .extSettings, IDE
 * project and build-script files, then copies either the referenced libraries (LITE) or whole pack
 * root folders (FULL). Path rewrites append matched lines to dot-named per-IDE logs that the LITE
 * scanners read, so adaptation precedes the library copy and cleanCubEx() deletes those logs last.
 * open() uses the tool saved by settings() and the files found by scan().
 */
package com.st.microxplorer.mcufinder.util;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.SoftwarePacks;
import com.st.microxplorer.mcufinder.db.SwPackInfo;
import com.st.microxplorer.mcufinder.gui.ProgressBarDialog;
import com.st.microxplorer.mcufinder.gui.exampleselector.UserExampleInfo;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STFileView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One instance carries state across calls: the progress position, the open option picked in
 * settings(), the project files found by scan(), and the authentication hand-off fields.
 * settings(), copy() and open() for one example therefore need the same instance. It listens for
 * property changes only to learn that authentication started from its own install button has
 * finished.
 */
public class ExampleToolKit implements PropertyChangeListener {

	final static Logger log = LogManager.getLogger(ExampleToolKit.class.getName());
	/**
	 * Shared by all instances. copy() creates it the first time a frame is supplied, and every
	 * later threaded run reuses it. The progress methods only touch it while display_mode is true,
	 * so a headless run never reaches it while it is still null.
	 */
	static ProgressBarDialog copyEngineProgressBarDialog;
	/**
	 * Worker created by copy() for each run that has a frame; the reference is kept but never
	 * joined or polled here.
	 */
	private Thread copyEngineThread;
	private Container mouseCursor;
	/**
	 * True while copy() runs with a frame. Every progress method tests it first, which lets
	 * copy_engine call them unconditionally in both threaded and headless runs.
	 */
	private boolean display_mode = false;
	/**
	 * Last absolute progress position stored, on the 0 to 100 scale of the dialog. setProgressBar
	 * and closeProgressBar update it; incrProgressBar only reads it, so relative bumps do not move
	 * the base that the next absolute call animates from.
	 */
	private int pbar_index = 0;
	/**
	 * Outcome code of a copy_engine run: 0 installed, 10 installed with warnings or errors, 15
	 * stopped. It starts at 15. For a threaded copy() this field, read through getCopyStatus, is
	 * where the outcome is kept.
	 */
	private int m_iCopy = 15;
	/**
	 * Tool label picked in the settings combo box and read by open(). open() switches on it, and a
	 * Java switch on a null String throws NullPointerException, so settings() must have been
	 * accepted on this instance, or setUserOpenOption called, before open().
	 */
	private String usr_open_opt = null;
	/**
	 * These five fields hold the project files found by the last scan(), one per tool folder.
	 * scan() nulls all of them before searching, and each stays null when its folder or file is
	 * absent.
	 */
	private String f_mx = null;
	private String f_iar = null;
	private String f_keil = null;
	private String f_swb = null;
	private String f_cube =null;
	private ImageIcon warningIcon = new ImageIcon(IconsList.Auth_Warning.getImage(STGuiConst.resizeInt(16)));
	/**
	 * Window holding the authentication install button. It is stored when the plugin accepts the
	 * request so that propertyChange can hide it, and it is cleared after hiding.
	 */
	private Window window = null;
	/**
	 * Set by propertyChange when authentication for this instance's install button completes. The
	 * settings loop consumes it once, turning the closed dialog into an Install choice, and then
	 * resets it.
	 */
	private boolean authReturn = false;
	/**
	 * Evaluated once at class initialisation, so the application named in the message depends on
	 * the global mode at that moment, not on the mode when the message is shown.
	 */
	private static final String AUTH_PLUGIN_ERROR = "Error with User Authentication plugin, please restart "
			+ (McuFinderGlobals.getMode() == 2 ? "STM32CubeIDE" : "STM32CubeMX");

	/**
	 * Stores the position without repainting; the dialog only changes when one of the progress
	 * methods runs.
	 */
	public void setProgressBarIndex(int i) {
		this.pbar_index = i;
	}

	public int getProgressBarIndex() {
		return this.pbar_index;
	}

	/**
	 * copy() sets this before any work starts. Headless runs pass false, which turns every
	 * progress call into a no-op.
	 */
	public void setDisplayMode(boolean b) {
		this.display_mode = b;
	}

	public boolean getDisplayMode() {
		return this.display_mode;
	}

	/**
	 * copy_engine records its return code here, so a caller of the threaded copy() can read it
	 * back through getCopyStatus.
	 */
	public void setCopyStatus(int i) {
		this.m_iCopy = i;
	}

	public int getCopyStatus() {
		return this.m_iCopy;
	}

	public void setUserOpenOption(String s) {
		this.usr_open_opt = s;
	}

	public String getUserOpenOption() {
		return this.usr_open_opt;
	}

	public void setProjectFileMX(String s) {
		this.f_mx = s;
	}

	public String getProjectFileMX() {
		return this.f_mx;
	}

	public void setProjectFileIAR(String s) {
		this.f_iar = s;
	}

	public String getProjectFileIAR() {
		return this.f_iar;
	}

	public void setProjectFileKEIL(String s) {
		this.f_keil = s;
	}

	public String getProjectFileKEIL() {
		return this.f_keil;
	}

	public void setProjectFileSWB(String s) {
		this.f_swb = s;
	}

	public String getProjectFileSWB() {
		return this.f_swb;
	}
	
	public void setProjectFileCUBE(String s) {
		this.f_cube= s;
	}
	
	public String getProjectFileCUBE() {
		return this.f_cube;
	}
	
	/**
	 * Library copy strategy. LITE copies only the library paths found in the rewrite logs; FULL
	 * copies whole root folders. settings() always selects LITE. installProjectIOC writes
	 * LibraryCopy=0 for FULL and 1 otherwise.
	 */
	public enum copyFwOptEnum {
		LITE, FULL
	};

	/**
	 * Root folders of a pack. FULL mode copies each of them. adaptProjectIDEs appends each name to
	 * the deep relative prefixes it rewrites, so those rules shorten only paths that lead into
	 * these folders.
	 */
	public enum fwRootRepoEnum {
		Drivers, Middlewares, Utilities, Linker
	};

	/**
	 * Folder names recognised at the start of a library path when the LITE scanners parse the
	 * rewrite logs; a path found under one of these names is copied from the pack. Results go into
	 * a set, so the order here only changes the order of scanning.
	 */
	public enum fwFullRepoEnum {
		Drivers, Middlewares, Utilities, Common, Config, Core, DemoLegacy, Modules, STIPC, extra_modules, Middlewares_Addons, PKA_ECCscalarMultiplication_IT, Linker, main_app
	};

	private String[] COPY_FW_OPT_DESC = { "Copy only the necessary library files", "Copy all libraries into the project folder" };

	/**
	 * Returns true only when the user confirmed an install target and the required pack is present
	 * locally or was just downloaded. Cancelling, an empty name or an Updater failure returns
	 * false. Outside global mode 1 it returns true at once without showing anything. The install
	 * path, pack path and LITE option written into cubex_info, and the tool stored in
	 * usr_open_opt, are what copy() and open() later rely on.
	 */
	public boolean settings(java.awt.Component parent, ExampleInfo example, UserExampleInfo cubex_info) {

		if (McuFinderGlobals.getMode() != 1) {
			return true;
		}

		boolean ok = false;

		// Chooses the Updater query used after the dialog: task 21 for an expansion pack and task
		// 45 otherwise. A download then uses task 25 or task 5 on the same branch.
		boolean isExpnPack = SwPackInfo.isXCubePack(example.getSwPackVersion());

		int HGAP = 5;
		int VGAP = 20;
		int HLABEL = 200;
		// Normalised to forward slashes and written back into cubex_info before the form is built.
		String uni_path = cubex_info.getUsrCubexPath().replace("\\", "/");
		cubex_info.setUsrCubexPath(uni_path);

		// The "Updater" plugin must be loaded. It is dereferenced at once, and its task 3 result
		// is stored as the pack path in cubex_info. The same reference is reused after the dialog
		// for the pack lookup and download.
		PluginView clPlugin = PluginManage.getPlugin("Updater");
		cubex_info.setFwPath(clPlugin.getSpecificTask(3, null).toString());

		String mkt_status = example.getMarketingStatus();

		String settings_title = null;
		String install_dir = null;

		settings_title = "Start Project from Example";
		// Paths.get brings back the platform separator, so the replace is repeated to keep the
		// displayed folder in forward slashes.
		install_dir = Paths.get(cubex_info.getUsrCubexPath()).toString().replace("\\", "/");

		// Rejected before any widget is built. With an empty name, the target path formed later
		// from the install folder and the name would be the install folder itself.
		if (example.getName().isEmpty()) {
			log.error("[ERROR] PROJECT NAME UNDEFINED");
			JOptionPane.showConfirmDialog(parent, "PROJECT NAME UNDEFINED", settings_title, JOptionPane.DEFAULT_OPTION,
					JOptionPane.ERROR_MESSAGE);
			return ok;
		}

		JPanel p_top = new JPanel();
		BoxLayout bl_top = new BoxLayout(p_top, BoxLayout.Y_AXIS);
		p_top.setLayout(bl_top);

		JPanel p_mkt_status = new JPanel(new BorderLayout(HGAP, VGAP));
		JLabel l_mkt_status;
		JLabel v_mkt_status;
		// An "NRND" status is relabelled as under development, and further down it also switches
		// the dialog to a warning icon. Any other status is shown as it is.
		if (mkt_status.equals("NRND")) {
			l_mkt_status = new JLabel("Status:");
			l_mkt_status.setToolTipText("This example is still under development and may not be fully functional");
			v_mkt_status = new JLabel("Under Development");
		} else {
			l_mkt_status = new JLabel("Status:");
			l_mkt_status.setToolTipText("This example is ready");
			v_mkt_status = new JLabel(example.getMarketingStatus());
		}
		l_mkt_status.setPreferredSize(new Dimension(HLABEL, VGAP));
		l_mkt_status.setAlignmentX(Component.LEFT_ALIGNMENT);
		p_mkt_status.add(l_mkt_status, BorderLayout.WEST);
		p_mkt_status.add(v_mkt_status, BorderLayout.CENTER);

		JPanel p_name = new JPanel(new BorderLayout(HGAP, VGAP));
		JLabel l_name = new JLabel("Name:");
		JLabel v_name = new JLabel(example.getName());
		l_name.setPreferredSize(new Dimension(HLABEL, VGAP));
		l_name.setAlignmentX(Component.LEFT_ALIGNMENT);
		l_name.setToolTipText("Example selected");
		p_name.add(l_name, BorderLayout.WEST);
		p_name.add(v_name, BorderLayout.CENTER);

		JPanel p_board = new JPanel(new BorderLayout(HGAP, VGAP));
		JLabel l_board = new JLabel("Board:");
		JLabel v_board = new JLabel(example.getBoardName());
		l_board.setPreferredSize(new Dimension(HLABEL, VGAP));
		l_board.setAlignmentX(Component.LEFT_ALIGNMENT);
		l_board.setToolTipText("Board used for the selected example");
		p_board.add(l_board, BorderLayout.WEST);
		p_board.add(v_board, BorderLayout.CENTER);

		JPanel p_fw_version = new JPanel(new BorderLayout(HGAP, VGAP));
		JLabel l_fw_version = new JLabel("Required Software Package:");
		JLabel v_fw_version = new JLabel(example.getSwPackVersion());
		l_fw_version.setPreferredSize(new Dimension(HLABEL, VGAP));
		l_fw_version.setAlignmentX(Component.LEFT_ALIGNMENT);
		l_fw_version.setToolTipText("Software package version needed for the selected example");
		p_fw_version.add(l_fw_version, BorderLayout.WEST);
		p_fw_version.add(v_fw_version, BorderLayout.CENTER);

		JPanel p_install_dir = new JPanel(new BorderLayout(HGAP, VGAP));
		JLabel l_install_dir = new JLabel("Install Project Directory: ");
		l_install_dir.setPreferredSize(new Dimension(HLABEL, VGAP));
		l_install_dir.setAlignmentX(Component.LEFT_ALIGNMENT);
		JTextField tf_install_dir = new JTextField(install_dir, 40);
		tf_install_dir.setToolTipText("Set user directory where to install the selected example");
		JButton b_browse_install_dir = new JButton(IconsList.Directory.getIcon(STGuiConst.resizeIntMax(18)));
		b_browse_install_dir.setToolTipText("Browse...");
		// Opens a directory chooser starting at whatever the text field holds and writes the
		// chosen folder back with forward slashes. Cancelling leaves the field unchanged. The
		// Install branch reads the field, not this listener.
		b_browse_install_dir.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				fc.setFileView(new STFileView());
				fc.setDialogTitle("Select installation directory");
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fc.setCurrentDirectory(new File(tf_install_dir.getText()));
				int ret = fc.showOpenDialog(parent);
				if (ret == JFileChooser.APPROVE_OPTION) {
					String installDir = fc.getSelectedFile().getPath().replace("\\", "/");
					log.info("user browsed for installation directory: " + installDir);
					tf_install_dir.setText(installDir);
				}
			}
		});
		p_install_dir.add(l_install_dir, BorderLayout.WEST);
		p_install_dir.add(tf_install_dir, BorderLayout.CENTER);
		p_install_dir.add(b_browse_install_dir, BorderLayout.EAST);

		JPanel p_open_main = new JPanel(new BorderLayout());
		JPanel p_open = new JPanel(new BorderLayout(HGAP, VGAP));
		JLabel l_open = new JLabel("Open with: ");
		l_open.setPreferredSize(new Dimension(HLABEL, VGAP));
		l_open.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Choices for opening the project after the copy. The selected entry ends up in
		// usr_open_opt and decides what open() launches.
		List<String> openOptions = new ArrayList<String>();
		if (!example.getIocMxVersion().equals("NA")) {
			openOptions.add("STM32CubeMX");
		}

		// Without a toolchain filter, every toolchain of the example is offered; with one, only
		// filtered names that the example also lists. A multi-project example gets no toolchain
		// entries on either path, so only the "STM32CubeMX" entry (when the ioc version is not
		// "NA") and "Explorer" remain.
		if (example.getFilteredToolchains().isEmpty() && !example.isProjectMulti().equals("Yes")) {
			openOptions.addAll(example.getToolchains());
		} else {
			for (String filtered_ide : example.getFilteredToolchains()) {
				if (example.getToolchains().contains(filtered_ide) && !example.isProjectMulti().equals("Yes")) {
					openOptions.add(filtered_ide);
				}
			}
		}

		// Always appended last, so the combo box is never empty and the default selection is
		// whichever entry was added first.
		openOptions.add("Explorer");
		String[] openOpts = openOptions.toArray(new String[openOptions.size()]);
		JComboBox cb_open_opt = new JComboBox(openOpts);
		cb_open_opt.setPreferredSize(new Dimension(125, 28));
		p_open.add(l_open, BorderLayout.WEST);
		p_open.add(cb_open_opt, BorderLayout.CENTER);
		p_open_main.add(p_open, BorderLayout.WEST);

		p_top.add(p_mkt_status);
		p_top.add(Box.createVerticalStrut(VGAP));
		p_top.add(p_name);
		p_top.add(Box.createVerticalStrut(VGAP));
		p_top.add(p_board);
		p_top.add(Box.createVerticalStrut(VGAP));
		p_top.add(p_fw_version);
		p_top.add(Box.createVerticalStrut(VGAP));
		p_top.add(p_install_dir);
		p_top.add(Box.createVerticalStrut(VGAP));
		p_top.add(p_open_main);
		p_top.add(Box.createVerticalStrut(VGAP));

		boolean init = false;
		// Raised to a warning for "NRND" examples. Later branches overwrite it with question or
		// error levels for the follow-up dialogs.
		int msg_level = JOptionPane.INFORMATION_MESSAGE;
		if (mkt_status.equals("NRND")) {
			msg_level = JOptionPane.WARNING_MESSAGE;
		}

		int iReturn = JOptionPane.CANCEL_OPTION;
		String cancel = "Cancel";
		String install = "Install";

		// Repeats the form until the user cancels, confirms a folder that does not exist yet, or
		// agrees to overwrite one that is then deleted successfully. Refusing to overwrite, or a
		// failed deletion, leaves init false and shows the same form again.
		while (!init) {
			PluginView authPlugin = PluginManage.getPlugin("UserAuth");
			// Chosen again on every pass, because authentication and pack installation can change
			// between passes. The plain "Install" option is used when the "UserAuth" plugin is
			// absent, when its task 1 reports true, or when the pack is already installed. Only
			// otherwise does the user get the warning button.
			if (authPlugin != null && !(Boolean)authPlugin.getSpecificTask(1, false) && !(SoftwarePacks.isSwPackInstalled(example.getSwPackVersion()))  ) {
				JButton installButton = new JButton(install, warningIcon);
				// Clicking the warning button does not close the dialog by itself. It runs task 15
				// with the parent; on a 0 result it hands this listener to task 5 and a tag made
				// of this class name plus "installButton" to task 7. propertyChange later matches
				// that exact tag.
				installButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {

						PluginView authPlugin = PluginManage.getPlugin("UserAuth");
						if (authPlugin != null) {
							int retValue = (int) authPlugin.getSpecificTask(15, parent);
							if (retValue == 0) {
								authPlugin.getSpecificTask(5, ExampleToolKit.this);
								authPlugin.getSpecificTask(7, ExampleToolKit.class.getName() + "installButton");
								// Remembered so that propertyChange can hide this dialog after
								// authentication. That produces the -1 result which the loop below
								// pairs with authReturn.
								window = SwingUtilities.getWindowAncestor(installButton);
							}
						} else {
							JOptionPane.showMessageDialog(parent, AUTH_PLUGIN_ERROR, "User Authentication Manager",
									JOptionPane.ERROR_MESSAGE);
						}
					}
				});

				iReturn = GuiUtils.showOptionDialogWithCustomOptions(parent, new Object[] { p_top }, settings_title, JOptionPane.OK_CANCEL_OPTION,
						msg_level, AppliInfo.getApplicationIcon(), new Object[] { installButton, cancel }, cancel);
			} else {
				// The loop below treats JOptionPane.OK_OPTION, which is 0, as the first option,
				// "Install". "Cancel" is also the initial choice.
				iReturn = GuiUtils.showOptionDialogWithCustomOptions(parent, new Object[] { p_top }, settings_title, JOptionPane.OK_CANCEL_OPTION,
						msg_level, AppliInfo.getApplicationIcon(), new Object[] { install, cancel }, cancel);
			}

			// dialog closed by a successful authentication: proceed as if "Install" was chosen
			if( (iReturn  == -1  && authReturn)) {
				log.info("auth return");
				iReturn = JOptionPane.OK_OPTION;
				authReturn = false;
			}

			if (iReturn == JOptionPane.OK_OPTION) {

				// Compilation order for multi-project examples. The brackets from the list's
				// toString are stripped, so [App, Boot] is shown as "App, Boot".
				if (example.isProjectMulti().equals("Yes")) {
					JOptionPane.showMessageDialog(parent,
							"After the projects are copied, you should use this order to compile them :\n"
									+ example.getCompilationOrder().toString().replaceAll("[\\[\\]]", ""),
							settings_title, msg_level);
				}

				// Recorded on every confirmed pass, before the folder check, so a later refusal to
				// overwrite does not undo it.
				DataAnalytics.trackOpenExampleWith(example, cb_open_opt.getSelectedItem().toString());

				String user_home = System.getProperty("user.home").replace("\\", "/");
				// The folder typed in the text field is committed before the existence check. The
				// copy option is always LITE from this dialog.
				cubex_info.setUsrCubexPath(tf_install_dir.getText());
				cubex_info.setCopyFwOpt(copyFwOptEnum.valueOf("LITE"));
				this.setUserOpenOption(cb_open_opt.getSelectedItem().toString());

				// usr_cubex_path : user project full path
				Path usr_cubex_path = null;
				// Example: folder "C:/work" and example "Blink" give C:/work/Blink, while an empty
				// field gives <user.home>/STM32Cube/Example/Blink. copy_engine uses a different
				// default, STM32Cube/ExampleDev/<pack>/<name>, when it is handed an empty path.
				if (cubex_info.getUsrCubexPath().isEmpty()) {
					usr_cubex_path = Paths.get(user_home, "STM32Cube", "Example", example.getName());
				} else {
					usr_cubex_path = Paths.get(cubex_info.getUsrCubexPath(), example.getName());
				}

				// An existing folder turns the field border red, and the user is asked before the
				// whole folder is deleted. The red border stays on the form if it is shown again.
				if (Files.exists(usr_cubex_path) && Files.isDirectory(usr_cubex_path)) {
					log.warn("[WARNING] Project '" + usr_cubex_path.toString() + "' already exists");

					tf_install_dir.setBorder(new LineBorder(Color.RED, 1)); // red
					msg_level = JOptionPane.QUESTION_MESSAGE;
					// No custom options are passed, so the standard Yes/No buttons are shown and
					// YES_OPTION means overwrite.
					iReturn = JOptionPane.showOptionDialog(parent,
							"Project '" + usr_cubex_path.toString() + "' already exists\n"
									+ "Do you want to overwrite (the entire existing content will be deleted) ?",
							"Start Project from Example", JOptionPane.YES_NO_OPTION, msg_level, null, null,
							AppliInfo.getApplicationIcon());

					if (iReturn == JOptionPane.YES_OPTION) {

						try {
							// The existing project is deleted here, before the pack lookup that
							// follows the loop. If that lookup or a download later fails, the old
							// folder is already gone.
							FileUtils.deleteDirectory(Paths.get(usr_cubex_path.toString()).toFile());
							init = true;
						} catch (IOException e) {
							log.error("Failed to delete folder : " + usr_cubex_path.toString());
							msg_level = JOptionPane.ERROR_MESSAGE;
							GuiUtils.showOptionDialog(parent, "Failed to delete folder :" + usr_cubex_path.toString()
									+ "\nThis may be due to files being locked by other running application.",
									"Error", JOptionPane.DEFAULT_OPTION, msg_level, AppliInfo.getApplicationIcon());

							// init stays false, so the form is shown again and the user can pick
							// another folder.
							init = false;
						}

					} else {
						init = false;
					}
				} else {
					log.info("[info] Project Repository : " + tf_install_dir.getText());
					init = true;
				}
			} else {
				// Any result other than OK is tracked as a cancel and leaves ok false. This
				// includes Cancel and closing the window without a completed authentication.
				DataAnalytics.trackCancelExample();
				init = true;
			}
		}

		ok = false;
		if (iReturn == JOptionPane.OK_OPTION) {

			// An empty updater name skips the Updater entirely and only logs the pack version; the
			// method then returns false.
			String fwPackName = example.getSwPackNameForUpdater();
			if (!fwPackName.isEmpty()) {

				// Updater task depends on the pack type (expansion pack or firmware pack)
				int updaterTask = isExpnPack ? 21 : 45;
				int updaterStatus = (int) clPlugin.getSpecificTask(updaterTask, fwPackName);

				// Statuses 23 and 3 are treated alike: the user is offered a repository refresh
				// before the status is classified.
				if (updaterStatus == 23
						|| updaterStatus == 3) {

					msg_level = JOptionPane.QUESTION_MESSAGE;
					iReturn = JOptionPane.showOptionDialog(parent,
							"Software Package: '" + fwPackName + "' NOT FOUND" + "\n"
									+ "Do you want to check for updates ?",
							"Start Project from Example", JOptionPane.YES_NO_OPTION, msg_level, null, null,
							AppliInfo.getApplicationIcon());

					// On Yes, the same query is repeated after the refresh, so the switch sees the
					// new status. On No, the status stays 3 or 23 and is reported as unknown
					// below.
					if (iReturn == JOptionPane.YES_OPTION) {

						// Update repository request
						clPlugin.getSpecificTask(44, true);

						// Search software package in local repository
						updaterStatus = (int) clPlugin.getSpecificTask(updaterTask, fwPackName);
					}
				}

				// Only status 1, or a successful download under status 0, makes the method return
				// true. Statuses 3 and 23 show an error dialog. Any other value returns false
				// without a message.
				switch (updaterStatus) {
					case 1:

						// software package found in local repository
						ok = true;

						break;

					// A successful download also marks the pack as installed in SoftwarePacks, so
					// the next settings() call offers the plain Install option. A failed download
					// shows an error dialog and returns false.
					case 0:

						// software package to be downloaded
						log.info("Software Package Download" + ": '" + fwPackName + "' ...");

						// Expansion packs count as downloaded only when task 25 returns 10. Other
						// packs take the boolean result of task 5 directly.
						if (isExpnPack) {
							int iDownload = (int) clPlugin.getSpecificTask(25, fwPackName);
							if (iDownload == 10) {
								ok = true;
							}
						} else {
							ok = (boolean) clPlugin.getSpecificTask(5, fwPackName);
						}

						// software package download completed
						if (ok) {
							// Updating software pack installation status
							SoftwarePacks.setSwPackInstalled(example.getSwPackVersion(), true);

							log.info(
									"Software Package Download" + ": '" + fwPackName + "' " + "COMPLETED");
						} else {
							log.error("Software Package Download" + ": '" + fwPackName + "' "
									+ "FAILED");
							log.error("Verify your STM32CubeMX Updater Settings and/or Connection Parameters");

							msg_level = JOptionPane.ERROR_MESSAGE;
							GuiUtils.showOptionDialog(parent,
									"Software Package Download" + ": '" + fwPackName
											+ "' FAILED\nPlease check your STM32CubeMX Updater Settings and/or Connection Parameters",
									"Error", JOptionPane.DEFAULT_OPTION, msg_level, AppliInfo.getApplicationIcon());
						}

						break;

					case 3:
					case 23:

						log.error("Software Package" + ": '" + fwPackName + "' UNKNOWN");
						log.error("Please check your STM32CubeMX Updater Settings and/or Connection Parameters");

						msg_level = JOptionPane.ERROR_MESSAGE;
						GuiUtils.showOptionDialog(parent,
								"Software Package" + ": '" + fwPackName
										+ "' UNKNOWN\nVerify your STM32CubeMX Updater Settings and/or Connection Parameters",
								"Error", JOptionPane.DEFAULT_OPTION, msg_level, AppliInfo.getApplicationIcon());

						break;

					default:
						break;
				}
			} else {
				log.error("Wrong Software Package: " + example.getSwPackVersion());
			}
		}

		return ok;
	}

	/**
	 * Moves the bar forward to the absolute value i, one unit at a time with a 2 ms pause per
	 * step, on the calling thread. A jump from 40 to 70 paints 31 values and takes about 62 ms. If
	 * i is below the stored position, only the text changes; the bar never moves backwards.
	 */
	public void setProgressBar(String s, int i) {
		if (getDisplayMode()) {
			int o = getProgressBarIndex();
			int e = i;

			copyEngineProgressBarDialog.setText(s);

			if (o <= e) {
				setProgressBarIndex(e);
				for (int n = o; n <= e; n++) {
					copyEngineProgressBarDialog.setValue(n);
					try {
						Thread.sleep(2);
					} catch (Exception e1) {
					}
				}
			}
		}
	}

	/**
	 * Animates from the stored position to that position plus i, but leaves pbar_index unchanged,
	 * so the next setProgressBar animates from the old base. With the index at 20,
	 * incrProgressBar(s, 5) paints 20 to 25 and the index stays at 20.
	 */
	public void incrProgressBar(String s, int i) {
		if (getDisplayMode()) {
			int o = getProgressBarIndex();
			int e = getProgressBarIndex() + i;

			copyEngineProgressBarDialog.setText(s);

			for (int n = o; n <= e; n++) {
				copyEngineProgressBarDialog.setValue(n);
				try {
					Thread.sleep(2);
				} catch (Exception e1) {
				}
			}
		}
	}

	/**
	 * Fills the bar to 100 and stores 100. It then pauses 500 ms so the completed state stays
	 * visible, restores the normal cursor and hides the dialog. The dialog is hidden rather than
	 * disposed, and copy() reuses it on later runs.
	 */
	public void closeProgressBar() {
		if (getDisplayMode()) {
			int o = getProgressBarIndex();
			int e = 100;
			copyEngineProgressBarDialog.setText("Install project completed.");
			setProgressBarIndex(e);

			for (int n = o; n <= e; n++) {
				copyEngineProgressBarDialog.setValue(n);
				try {
					Thread.sleep(2);
				} catch (Exception e1) {
				}
			}
			try {
				Thread.sleep(500);
			} catch (Exception e1) {
			}
			copyEngineProgressBarDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			copyEngineProgressBarDialog.setVisible(false);
		}
	}

	/**
	 * Runs the whole installation. It returns 0 when the project is installed, 10 when it is
	 * installed but the library copy reported problems, and 15 when it stops early; messages for
	 * the user are appended to sMessage. Order matters: the example is copied, its .ioc and
	 * .extSettings are patched, and each requested IDE is adapted, which writes the rewrite logs.
	 * Libraries are then copied from those logs, projects are renamed, and cleanCubEx removes
	 * leftover IDE folders and logs.
	 */
	public int copy_engine(Frame m_mainFrame, String swPackVendor, String swPackVersion, String cubexName,
			String cubexPath, String cubexIDE, copyFwOptEnum copyFwOpt, String usrCubExPath, String swPackFolder,
			String cubexTarget, String cubexType, boolean force, List<String> sMessage) {

		int iReturn = 15;

		long start = System.currentTimeMillis();
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

		LocalDateTime now = LocalDateTime.now();
		log.info("[info] " + dtf.format(now));

		boolean isExpnPack = SwPackInfo.isXCubePack(swPackVersion);
		// Computed for every pack, not only expansion packs; this is the name the Updater lookups
		// below receive.
		String expn_pack_name = SoftwarePacks.convertSwPackNameForUpdater(swPackVendor, swPackVersion);

		String user_home = System.getProperty("user.home");
		// IDE folders that are deleted unless they get adapted. Folders that were not requested
		// are removed right after the copy. adaptProjectIDEs removes each IDE it adapts from this
		// list, so cleanCubEx later deletes only requested IDEs whose adaptation found no project
		// file. "SW4STM32" is not in the list, so neither deletion step removes it.
		List<String> xIDE = new ArrayList<String>();
		xIDE.add("EWARM");
		xIDE.add("MDK-ARM");
		xIDE.add("STM32CubeIDE");

		// Verify requested IDEs
		String filterIDE = null;
		// A null or empty selection means "all".
		if (cubexIDE != null && !cubexIDE.isEmpty()) {
			filterIDE = cubexIDE;
		} else {
			filterIDE = "all";
		}

		// Tokens are split on commas and must match exactly: "iar,cube" selects the EWARM and
		// STM32CubeIDE folders, while "iar, cube" fails on " cube". Any unknown token returns 15
		// before the disk is touched. "all" adds three IDEs; "SW4STM32" is only selected by its
		// own token "sw4".
		String[] pIDE = filterIDE.split(",");
		HashSet<String> s_ide = new HashSet<String>();
		for (int i = 0; i < pIDE.length; i++) {
			switch (pIDE[i]) {
				case "iar":
					s_ide.add("EWARM");
					break;
				case "keil":
					s_ide.add("MDK-ARM");
					break;
				case "sw4":
					s_ide.add("SW4STM32");
					break;
				case "cube":
					s_ide.add("STM32CubeIDE");
					break;
				case "all":
					s_ide.add("EWARM");
					s_ide.add("MDK-ARM");
					s_ide.add("STM32CubeIDE");
					break;
				default:
					log.error("[ERROR] UNDEFINED IDE: '" + pIDE[i] + "'");
					sMessage.add("UNDEFINED IDE: " + pIDE[i] + "'");
					log.error("[ERROR] STOPPED");

					this.setCopyStatus(iReturn);
					return iReturn;
			}
		}

		log.info("[info] Start Project: " + cubexName);

		// Verify requested Firmware version
		setProgressBar("Verifying software package ...", 2);
		// Locates the pack root fw_path. With no swPackFolder, the Updater plugin resolves it:
		// task 24 for expansion packs, and task 3 joined with task 13 otherwise. With a folder
		// given, expansion packs are looked for under <folder>/Packs/<vendor>/<pack>/<version> and
		// other packs under <folder>/<swPackVersion>.
		PluginView clPlugin = PluginManage.getPlugin("Updater");
		Path fw_path;
		if (swPackFolder.isEmpty()) {
			if (isExpnPack) {
				fw_path = Paths.get(
						clPlugin.getSpecificTask(24, expn_pack_name).toString());
			} else {
				fw_path = Paths.get(clPlugin.getSpecificTask(3, null).toString(),
						clPlugin.getSpecificTask(13, expn_pack_name).toString());
			}
		} else {
			if (isExpnPack) {
				String vendor = "";
				String pack = "";
				String version = "";
				String[] fw_fields = expn_pack_name.split("\\.");

				// Only a five-part dotted name is split: "V.P.1.2.3" gives vendor V, pack P and
				// version 1.2.3. Any other shape leaves the three parts empty.
				if (fw_fields.length == 5) {
					vendor = fw_fields[0];
					pack = fw_fields[1];
					version = fw_fields[2] + "." + fw_fields[3] + "." + fw_fields[4];
				}

				fw_path = Paths.get(swPackFolder, "Packs", vendor, pack, version);
			} else {
				fw_path = Paths.get(swPackFolder, swPackVersion);
			}
		}

		// A missing pack folder falls through to the warning at the end of the method and returns
		// 15 without creating anything.
		if (Files.exists(fw_path) && Files.isDirectory(fw_path)) {

			// Verify requested Firmware example
			Path cubex_path = Paths.get(fw_path.toString(), cubexPath);
			if (Files.exists(cubex_path) && Files.isDirectory(cubex_path)) {

				// Verify existing IDEs in the project
				Path ide_path = null;
				// A requested IDE folder that the example lacks is only logged here;
				// adaptProjectIDEs later returns false for it.
				for (String ide : s_ide) {

					ide_path = Paths.get(cubex_path.toString(), ide);

					if (ide_path != null) {
						if (!Files.exists(ide_path) || !Files.isDirectory(ide_path)) {
							log.warn("[WARNING] IDE PROJECT '" + ide + "' NOT FOUND");
						}
					}
				}

				setProgressBar("Verifying user workspace ...", 5);

				// usr_cubex_path : user project full path
				Path usr_cubex_path = null;
				// Example: an empty usrCubExPath, pack "P" and name "Blink" give
				// <user.home>/STM32Cube/ExampleDev/P/Blink.
				if (usrCubExPath.isEmpty()) {
					usr_cubex_path = Paths.get(user_home, "STM32Cube", "ExampleDev", swPackVersion, cubexName);
				} else {
					usr_cubex_path = Paths.get(usrCubExPath, cubexName);
				}

				// Without force, an existing project stops the run with 15. With force, the folder
				// is deleted first; a failed deletion is only logged, and the copy proceeds into
				// whatever remains.
				if (Files.exists(usr_cubex_path) && Files.isDirectory(usr_cubex_path)) {
					if (!force) {
						log.error("[WARNING] PROJECT ALREADY EXISTS: " + usr_cubex_path.toString());
						sMessage.add("PROJECT ALREADY EXISTS: " + usr_cubex_path.toString());
						this.setCopyStatus(iReturn);
						return iReturn;
					} else {
						try {
							log.warn("[WARNING] PROJECT ALREADY EXISTS (force): " + usr_cubex_path.toString());
							FileUtils.deleteDirectory(Paths.get(usr_cubex_path.toString()).toFile());
						} catch (IOException e) {
							log.error("[ERROR] FAILED TO DELETE DRECTORY: " + usr_cubex_path.toString());
						}
					}
				}

				setProgressBar("Initializing project ...", 10);

				log.info("[info] Project path: " + usr_cubex_path.toString());
				File user_example_folder = new File(usr_cubex_path.toString());
				if (!user_example_folder.exists()) {
					user_example_folder.mkdirs();
				}

				// An IOException from the example copy, or from removing unrequested IDE folders,
				// lands in the catch below. That leaves the return value at 15 and skips every
				// later step up to the finalising code.
				try {

					// Install user example
					FileUtils.copyDirectory(cubex_path.toFile(), usr_cubex_path.toFile());
					// Unrequested IDE folders are deleted before any rewriting, so their files
					// take no part in the .ioc, IDE and log processing that follows.
					for (String ide : xIDE) {
						if (!s_ide.contains(ide)) {
							FileUtils.deleteDirectory(Paths.get(usr_cubex_path.toString(), ide).toFile());
						}
					}

					// Install example configuration
					incrProgressBar("Processing hardware configuration (.ioc) ...", 5);
					// Receives cubexTarget as the board name written into the .ioc; this call also
					// rewrites .mxproject.
					installProjectIOC(usr_cubex_path, cubexName, cubexTarget, swPackVersion, copyFwOpt, isExpnPack);

					// Install example IDE user settings
					incrProgressBar("Processing user IDE settings (.extSettings) ...", 5);
					installCubExEXTSETTINGS(fw_path, usr_cubex_path, copyFwOpt);

					// Adapt IDE settings
					setProgressBar("Installing IDE toolchain(s) ...", 15);
					// The flags start true, so an IDE that was not requested never counts as a
					// failure. The aborted branch below is reached only when all four were
					// requested and every adaptation returned false.
					boolean iar = true;
					boolean keil = true;
					boolean swb = true;
					boolean cube= true;

					// s_ide is a HashSet, so IDEs are adapted in no fixed order. Each successful
					// adaptProjectIDEs also removes its IDE from xIDE.
					for (String ide : s_ide) {
						switch (ide) {
							case "EWARM":
								incrProgressBar("Installing EWARM ...", 5);
								iar = adaptProjectIDEs(fw_path, usr_cubex_path, ide, xIDE, copyFwOpt, isExpnPack,
										cubexTarget);
								continue;
							case "MDK-ARM":
								incrProgressBar("Installing MDK-ARM ...", 5);
								keil = adaptProjectIDEs(fw_path, usr_cubex_path, ide, xIDE, copyFwOpt, isExpnPack,
										cubexTarget);
								continue;
							case "SW4STM32":
								incrProgressBar("Installing SW4STM32 ...", 5);
								swb = adaptProjectIDEs(fw_path, usr_cubex_path, ide, xIDE, copyFwOpt, isExpnPack,
										cubexTarget);
								continue;
							case "STM32CubeIDE":
								incrProgressBar("Installing STM32CubeIDE ...", 5);
								cube= adaptProjectIDEs(fw_path, usr_cubex_path, ide, xIDE, copyFwOpt, isExpnPack,
										cubexTarget);
								continue;
							default:
								log.warn("[WARNING] UNDEFINED IDE '" + cubexIDE + "'");
								this.setCopyStatus(iReturn);
								closeProgressBar();
								return iReturn;
						}
					}
					// Library copying happens only after adaptation, because the LITE scan in
					// installFwLibrary reads the rewrite logs that adaptProjectIDEs writes.
					if (iar != true && keil != true && swb != true && cube!=true) {
						sMessage.add("'" + cubexName + "' ABORTED");
						log.error("[ERROR] ABORTED");

					} else {
						// Install Firmware CubExample
						boolean ok = installFwLibrary(fw_path, cubex_path, usr_cubex_path, cubexName, copyFwOpt);

						// Only SW4STM32 project names and MDK-ARM output folders are actually
						// changed; the other IDE keys pass through without edits.
						for (String ide : s_ide) {
							updateProjectNameIDEs(usr_cubex_path, cubexName, ide);
							updateProjectOutputIDEs(usr_cubex_path, cubexName, ide);
						}

						// Cleaning CubEx
						cleanCubEx(usr_cubex_path, xIDE);

						// cleanCubEx above runs whatever ok is. ok only chooses between 0 and 10,
						// so library problems still leave an installed project behind.
						if (ok) {
							log.info("[info] Project '" + cubexName + "' installed successfully");
							sMessage.add("Project '" + cubexName + "' installed successfully");

							iReturn = 0;
							this.setCopyStatus(iReturn);
						} else {
							log.info("[WARNING] Project '" + cubexName + "' installed with Warning(s)/Error(s)");
							sMessage.add("Project '" + cubexName + "' installed with Warning(s)/Error(s)");

							iReturn = 10;
							this.setCopyStatus(iReturn);
						}
					}
				} catch (IOException e) {
					log.error("[ERROR] FAILED TO COPY DIRECTORY From: " + cubex_path.toString() + " To: "
							+ usr_cubex_path.toString());
				}

				// Reached after success, warning and copy failure alike. It closes the dialog and
				// logs the timing before returning.
				setProgressBar("Finalizing...", 99);
				closeProgressBar();
				now = LocalDateTime.now();
				log.info("[info] " + dtf.format(now));
				elapsedTime(start);

				return iReturn;
			}
			// The pack exists but the example path inside it does not; the method returns 15.
			log.error("[ERROR] PROJECT NOT FOUND: " + cubex_path.toString());
			sMessage.add("PROJECT NOT FOUND: " + cubex_path.toString());
			log.error("[ERROR] Stopped");
			elapsedTime(start);

			this.setCopyStatus(iReturn);
			closeProgressBar();
			return iReturn;
		}

		// The pack folder is missing; the message names the exact folder that was looked for.
		log.warn("[WARNING] Required Software Package NOT FOUND: " + fw_path.toString());
		sMessage.add("Required Software Package NOT FOUND: " + fw_path.toString());
		log.warn("[WARNING] Software Package '" + swPackVersion + "' has to be installed");
		log.error("[WARNING] Stopped");
		elapsedTime(start);

		this.setCopyStatus(iReturn);
		closeProgressBar();
		return iReturn;
	}

	/**
	 * With a frame, this starts the copy on a worker thread, shows the shared progress dialog and
	 * returns 15 at once. That value is not a copy result; copy_engine stores its result in
	 * m_iCopy. Without a frame, it runs copy_engine on the calling thread with progress output
	 * disabled and returns its code.
	 */
	public int copy(Frame m_mainFrame, String swPackVendor, String fwVersion, String cubexName, String cubexPath,
			String cubexIDE, copyFwOptEnum copyFwOpt, String usrCubExPath, String fwPath, String cubexTarget,
			String cubexType, boolean force, List<String> sMessage) {

		int iReturn = 15;
		if (m_mainFrame != null) {
			setDisplayMode(true);

			// Created only once per process; later runs reuse the dialog and the texts it was
			// initialised with.
			if (copyEngineProgressBarDialog == null) {
				copyEngineProgressBarDialog = new ProgressBarDialog(this, m_mainFrame,
						AppliInfo.getApplicationIcon());
				copyEngineProgressBarDialog.initProgressBar("Start Project...", "Start Project...");
			}

			copyEngineThread = new XtkThreadCopyEngine(this, m_mainFrame, swPackVendor, fwVersion, cubexName, cubexPath,
					cubexIDE, copyFwOpt, usrCubExPath, fwPath, cubexTarget, cubexType, force, sMessage);

			// The wait cursor set here is restored by closeProgressBar.
			copyEngineProgressBarDialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			log.debug("Start Project Thread");
			copyEngineThread.start();
			copyEngineProgressBarDialog.startProgressBar(m_mainFrame, true);
		} else {
			setDisplayMode(false);
			iReturn = copy_engine(m_mainFrame, swPackVendor, fwVersion, cubexName, cubexPath, cubexIDE, copyFwOpt,
					usrCubExPath, fwPath, cubexTarget, cubexType, force, sMessage);
		}

		return iReturn;
	}

	/**
	 * Deletes every IDE folder still listed in xIDE. It then deletes every file anywhere in the
	 * project whose extension is one of the four IDE log extensions; these are the logs
	 * substLineField and substLineFieldV2 name "." plus the lower-case IDE, such as EWARM/.ewarm.
	 * It always returns true.
	 */
	public boolean cleanCubEx(Path usr_cubex_path, List<String> xIDE) {

		boolean ok = false;

		for (String ide : xIDE) {
			try {
				FileUtils.deleteDirectory(Paths.get(usr_cubex_path.toString(), ide).toFile());
			} catch (IOException e) {
				log.error("[ERROR] DELETE DIRECTORY FAILED: " + usr_cubex_path.toString());
				closeProgressBar();
			}
		}

		String[] ext = { "ewarm", "mdk-arm", "sw4stm32" , "stm32cubeide"};
		Iterator<File> itr = org.apache.commons.io.FileUtils
				.iterateFiles(Paths.get(usr_cubex_path.toString()).toFile(), ext, true);
		while (itr.hasNext()) {

			String f = itr.next().toString();
			FileUtils.deleteQuietly(Paths.get(f).toFile());
		}

		ok = true;
		return ok;
	}

	/**
	 * Splits the elapsed milliseconds into units by subtracting each one in turn. Example:
	 * 3,723,456 ms gives 1h, leaving 123,456; then 2m, leaving 3,456; then 3s and 456 ms.
	 */
	public void elapsedTime(long start) {

		long finish = System.currentTimeMillis();
		long elapsed_time = finish - start;
		long hours = TimeUnit.MILLISECONDS.toHours(elapsed_time);
		elapsed_time -= (TimeUnit.HOURS.toMillis(hours));
		long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed_time);
		elapsed_time -= (TimeUnit.MINUTES.toMillis(minutes));
		long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsed_time);
		elapsed_time -= (TimeUnit.SECONDS.toMillis(seconds));

		log.info("[info] Elapsed time: " + hours + "h " + minutes + "m " + seconds + "s " + elapsed_time + "ms");
	}

	/**
	 * LITE scans the logs into xcopydrv and copies only when the scan succeeded, since &&
	 * short-circuits. FULL passes a null set, which copySwLibrary treats as a full copy. If a LITE
	 * scan succeeds but finds nothing, the empty set also makes copySwLibrary fall back to a full
	 * copy.
	 */
	public boolean installFwLibrary(Path fw_path, Path cubex_path, Path usr_cubex_path, String cubex_name,
			copyFwOptEnum copyFwOpt) {

		boolean ok = false;
		Set<String> xcopydrv = null;

		switch (copyFwOpt) {
			case LITE:
				xcopydrv = new HashSet<String>();
				this.setProgressBar("Scanning software pack ...", 20);

				ok = getSwLibrary(usr_cubex_path, cubex_name, xcopydrv);
				this.setProgressBar("Copying software pack ...", 40);
				ok = ok && copySwLibrary(fw_path, cubex_path, usr_cubex_path, xcopydrv);
				break;
			case FULL:
				this.setProgressBar("Copying software pack ...", 40);
				ok = copySwLibrary(fw_path, cubex_path, usr_cubex_path, xcopydrv);
				break;
			default:
				log.info("[info] SW Package copy: NO");
				log.info("[info] SW Package located in: " + fw_path.toString());
				break;
		}

		return ok;

	}

	public boolean copySwLibrary(Path fw_path, Path cubex_path, Path usr_cubex_path, Set<String> xcopydrv) {

		boolean ok = false;

		log.info("[info] SW Package located in: " + fw_path.toString());
		// A null or empty set selects the FULL copy; any collected path selects LITE.
		if (xcopydrv != null && !xcopydrv.isEmpty()) {
			log.info("[info] SW Package copy: LITE");
			ok = copySwLibraryLITE(fw_path, cubex_path, usr_cubex_path, xcopydrv);
		} else {
			log.info("[info] SW Package copy: FULL");
			ok = copySwLibraryFULL(fw_path, cubex_path, usr_cubex_path);
		}

		return ok;
	}

	/**
	 * Reads the first file with extension "ewarm" under the EWARM folder. That is the rewrite log
	 * the substitution methods append to, and each library path found there is added to xcopyfw as
	 * <root>/<rest>. Returns true when the folder or log is missing, and false when reading or
	 * path building fails.
	 */
	public boolean getSwLibraryIAR(Path usr_cubex_path, String cubex_name, Set<String> xcopyfw) {

		boolean ok = true;
		String ide = "EWARM";
		Path in = null;

		File p_ide = Paths.get(usr_cubex_path.toString(), ide).toFile();
		String[] ext = { ide.toLowerCase() };
		if (p_ide.isDirectory() && p_ide.exists()) {

			Iterator<File> itriar = org.apache.commons.io.FileUtils.iterateFiles(
					p_ide,
					ext,
					true);
			// Only one log is read even if the folder holds several; iteration order decides which
			// one.
			if (itriar.hasNext()) {
				in = Paths.get(itriar.next().toString());
			}

			if (in != null && in.toFile().exists() && in.toFile().isFile()) {
				// For every root name, each of the three patterns re-reads the whole file and
				// takes at most the first match per line; with 14 root names that is 42 passes.
				// Example: "<state>$PROJ_DIR$/../Drivers/BSP/Inc</state>" matched by
				// "Drivers/(.*?)<" yields Drivers/BSP/Inc.
				for (fwFullRepoEnum repo : fwFullRepoEnum.values()) {

					List<Pattern> xpattern = new ArrayList<Pattern>();
					xpattern.add(Pattern.compile(repo.name() + "\\\\(.*?)<"));
					xpattern.add(Pattern.compile(repo.name() + "/(.*?)<"));
					xpattern.add(Pattern.compile(repo.name() + "(.*?)<"));

					for (Pattern pattern : xpattern) {
						int lineCount = 0;
						String line = "";
						try (BufferedReader br = new BufferedReader(new FileReader(in.toString()))) {

							while ((line = br.readLine()) != null) {
								lineCount++;
								Matcher matcher = pattern.matcher(line);
								// The capture is trimmed before it becomes a path. An
								// InvalidPathException for a capture with illegal characters ends
								// the pass for this pattern and marks the scan as failed.
								if (matcher.find()) {
									xcopyfw.add(Paths.get(repo.name(), matcher.group(1).trim()).toString());
								}
							}

						} catch (InvalidPathException e) {
							log.error("[ERROR] PARSE FILE FAILED: " + in.toString() + " at line: " + lineCount);
							log.error("[ERROR] invalid line: " + line);
							log.error("[ERROR] pattern: " + pattern.toString());
							log.error(e.getMessage());
							ok = false;
						} catch (IOException e) {
							log.error("[ERROR] READ FILE FAILED: " + in.toString());
							log.error(e.getMessage());

							ok = false;
						}
					}
				}
			}
		}
		return ok;
	}

	/**
	 * Reads only the first "mdk-arm" log under MDK-ARM. Each line is stripped of ../, ..\ and
	 * spaces, then the text between the first > and the next < is split on ';'. Example:
	 * ">../../Drivers/BSP/Inc;../Inc<" becomes ">Drivers/BSP/Inc;Inc<", and only Drivers/BSP/Inc
	 * is kept, because Inc does not start with a root name.
	 */
	public boolean getSwLibraryKEIL(Path usr_cubex_path, String cubex_name, Set<String> xcopyfw) {

		boolean ok = true;
		String ide = "MDK-ARM";
		Path in = null;

		File p_ide = Paths.get(usr_cubex_path.toString(), ide).toFile();
		String[] ext = { ide.toLowerCase() };
		if (p_ide.isDirectory() && p_ide.exists()) {

			Iterator<File> itrkeil = org.apache.commons.io.FileUtils.iterateFiles(
					p_ide,
					ext,
					true);
			if (itrkeil.hasNext()) {
				in = Paths.get(itrkeil.next().toString());
			}

			if (in != null && in.toFile().exists() && in.toFile().isFile()) {

				int lineCount = 0;
				String line = "";
				try (BufferedReader br = new BufferedReader(new FileReader(in.toString()))) {

					while ((line = br.readLine()) != null) {

						lineCount++;
						String newLine1 = line.replaceAll("\\.\\./", ""); // ../
						String newLine2 = newLine1.replaceAll("\\.\\.\\\\", ""); // ..\
						String newLine3 = newLine2.replaceAll(" ", ""); // space
						String newLine = newLine3;

						Pattern pattern = Pattern.compile(">(.*?)<");
						Matcher matcher1 = pattern.matcher(newLine);
						if (matcher1.find()) {

							// An entry equal to a bare root name, such as "Drivers", is kept too
							// and later copied as a whole folder. Entries are added as written,
							// with forward slashes.
							String[] nl_splitted = matcher1.group(1).split(";");
							for (int i = 0; i < nl_splitted.length; i++) {
								for (fwFullRepoEnum repo : fwFullRepoEnum.values()) {
									if (nl_splitted[i].startsWith(repo.name() + "/") || nl_splitted[i].equals(repo.name())) {
										xcopyfw.add(nl_splitted[i]);
									}
								}
							}
						} else {
							// Lines with no >...< pair fall back to the text after "%/" or "%\" up
							// to the next "<", the terminator the split-mode log writes after
							// every token. startsWith has no separator check here, so any capture
							// that begins with a root name is kept.
							List<Pattern> xhackpattern = new ArrayList<Pattern>();
							xhackpattern.add(Pattern.compile("%/(.*?)<"));
							xhackpattern.add(Pattern.compile("%\\\\(.*?)<"));
							for (Pattern hackpattern : xhackpattern) {
								Matcher hackmatcher = hackpattern.matcher(newLine);
								if (hackmatcher.find()) {

									for (fwFullRepoEnum repo : fwFullRepoEnum.values()) {
										if (hackmatcher.group(1).startsWith(repo.name()) ||
												(hackmatcher.group(1).equals(repo.name()))) {
											xcopyfw.add(hackmatcher.group(1));
										}
									}
								}
							}
						}
					}
				} catch (InvalidPathException e) {
					log.error("[ERROR] PARSE FILE FAILED: " + in.toString() + " at line: " + lineCount);
					log.error("[ERROR] invalid line: " + line);
					log.error(e.getMessage());
					ok = false;
				} catch (IOException e) {
					log.error("[ERROR] READ FILE FAILED:  " + in.toString());
					log.error(e.getMessage());

					ok = false;
				}
			}
		}

		return ok;
	}

	/**
	 * Unlike the EWARM and MDK-ARM scanners, this one reads every "sw4stm32" log under the folder.
	 * Each pattern is applied repeatedly along a line, so several paths can be collected from one
	 * line.
	 */
	public boolean getSwLibrarySWB(Path usr_cubex_path, String cubex_name, Set<String> xcopyfw) {

		boolean ok = true;
		String ide = "SW4STM32";
		Path in = null;

		File p_ide = Paths.get(usr_cubex_path.toString(), ide).toFile();
		String[] ext = { ide.toLowerCase() };
		if (p_ide.isDirectory() && p_ide.exists()) {

			Iterator<File> itrswb = org.apache.commons.io.FileUtils.iterateFiles(
					p_ide,
					ext,
					true);
			if (itrswb.hasNext()) {
				while (itrswb.hasNext()) {
					in = Paths.get(itrswb.next().toString());

					if (in != null && in.toFile().exists() && in.toFile().isFile()) {

						for (fwFullRepoEnum repo : fwFullRepoEnum.values()) {

							List<Pattern> xpattern = new ArrayList<Pattern>();
							// Matches end at a quote or "<". Anything left after a quote or
							// "&quot" is trimmed off below.
							xpattern.add(Pattern.compile(repo.name() + "/(.*?)\""));
							xpattern.add(Pattern.compile(repo.name() + "/(.*?)<"));
							xpattern.add(Pattern.compile(repo.name() + "(.*?)\""));

							for (Pattern pattern : xpattern) {
								int lineCount = 0;
								String line = "";

								// Each of the 42 pattern passes reopens the file, so the cost
								// grows with log size times the number of root names.
								try (BufferedReader br = new BufferedReader(new FileReader(in.toString()))) {
									while ((line = br.readLine()) != null) {
										lineCount++;
										Matcher matcher = pattern.matcher(line);
										while (matcher.find()) {
											String match_first = matcher.group(1);
											String match_final = match_first;
											if (match_first.contains("\"")) {
												Pattern pattern_it = Pattern.compile("^(.*?)\"");
												Matcher matcher_it = pattern_it.matcher(match_first);
												if (matcher_it.find()) {
													match_final = matcher_it.group(1);
												}
											}

											if (match_first.contains("&quot")) {
												Pattern pattern_it = Pattern.compile("(.*?)&quot");
												Matcher matcher_it = pattern_it.matcher(match_first);
												if (matcher_it.find()) {
													match_final = matcher_it.group(1);
												}
											}

											xcopyfw.add(Paths.get(repo.name(), match_final.trim()).toString());
										}
									}

								} catch (InvalidPathException e) {
									log.error("[ERROR] PARSE FILE FAILED: " + in.toString() + " at line: " + lineCount);
									log.error("[ERROR] invalid line: " + line);
									log.error("[ERROR] pattern: " + pattern.toString());
									log.error(e.getMessage());
									ok = false;
								} catch (IOException e) {
									log.error("[ERROR] READ FILE FAILED:  " + in.toString());
									log.error(e.getMessage());
									ok = false;
								}
							}
						}
					}
				}
			}
		}

		return ok;
	}
	
	/**
	 * Reads every "stm32cubeide" log under the folder. Each line has '|' and ':' removed and is
	 * split on spaces, so a pattern never matches across two tokens, and each token may yield
	 * several paths. Example: the token "PARENT-1-PROJECT_LOC/Drivers/BSP/x.c"" gives
	 * Drivers/BSP/x.c through "Drivers/(.*?)\"".
	 */
	public boolean getSwLibraryCUBE(Path usr_cubex_path, String cubex_name, Set<String> xcopyfw) {
		
		boolean ok=true;
		String ide="STM32CubeIDE";
		Path in =null;
		
		File p_ide =Paths.get(usr_cubex_path.toString(), ide).toFile();
		String [] ext = {ide.toLowerCase()}; 
		if(p_ide.isDirectory()&& p_ide.exists()) {
			
			Iterator<File> it = org.apache.commons.io.FileUtils.iterateFiles(p_ide,ext,true);
				while(it.hasNext()) {	
					String f_in=it.next().toString();
					in=Paths.get(f_in);
					
					if(in!=null && in.toFile().exists() && in.toFile().isFile()) {
						for(fwFullRepoEnum repo: fwFullRepoEnum.values()) {
							
							List<Pattern>xpattern= new ArrayList<Pattern>();
							xpattern.add(Pattern.compile(repo.name() + "/(.*?)\""));
							xpattern.add(Pattern.compile(repo.name() + "/(.*?)<"));
							xpattern.add(Pattern.compile(repo.name() + "(.*?)\""));
							// The fourth pattern catches a root name followed directly by a quote;
							// its capture ends at a quote that is followed by '<'.
							xpattern.add(Pattern.compile(repo.name()+"\"(.*?)\"<"));
							
							
							for(Pattern pattern: xpattern) {
								
								int lineCount=0;
								String br_line = "";
								Boolean copy_flag = false;
								
								try(BufferedReader br= new BufferedReader(new FileReader(in.toString()))){
									
									while((br_line=br.readLine())!=null) {
										copy_flag = false;
										String line_nopipe=br_line.replace("|",""); 							//special case: remove
										String line_nocol=line_nopipe.replace(":",""); 		//special case: remove
										String line = line_nocol.trim();
										// Splitting on single spaces keeps each attribute in its
										// own token, so the lazy captures stop inside that
										// attribute.
										String [] split_line = line.split(" ");
										
										for(int i= 0; i< split_line.length; i++) {
								        	
											Matcher matcher = pattern.matcher(split_line[i]);
											while(matcher.find()) {
								        		
								        		String match_first = matcher.group(1);
								        		String match_final = match_first;
	
								        		if(match_first.contains("\"")) {
								        			Pattern pattern_it= Pattern.compile("^(.*?)\"");
								        			Matcher matcher_it = pattern_it.matcher(match_first);
								        			if(matcher_it.find()) {
								        				match_final = matcher_it.group(1);
								        			}
								        		}
	
							        			xcopyfw.add(Paths.get(repo.name(), match_final.trim()).toString());
							        			copy_flag = true; 
								        	}
								        }
										
									}
								}catch(InvalidPathException e) {
									
									log.error("[ERROR] READ FILE FAILED: " +in.toString()+ " at line: "+ lineCount );
									log.error("[ERROR] invalid line: "+br_line);
									log.error("[ERROR] pattern: "+pattern.toString());
									log.error(e.getMessage());
									ok = false;
									
								}catch(IOException e) {

									log.error("[ERROR] READ FILE FAILED: " +in.toString());
									log.error(e.getMessage());
									ok = false;
								}
								
							}
						}
					}
					
				}
			}
		return ok;
	}
	
	/**
	 * Runs the four log scanners in a fixed order into one shared set. Once one returns false, the
	 * && short-circuit skips the rest, so their paths are never collected. A scanner whose IDE
	 * folder or log is missing returns true and does not stop the chain. Each step bumps the bar
	 * by 5 without storing the new position.
	 */
	public boolean getSwLibrary(Path usr_cubex_path, String cubex_name, Set<String> xcopyfw) {

		boolean ok = false;

		this.incrProgressBar("Scanning EWARM software pack ...", 5);
		ok = getSwLibraryIAR(usr_cubex_path, cubex_name, xcopyfw);

		this.incrProgressBar("Scanning MDK-ARM software pack ...", 5);
		ok = ok && getSwLibraryKEIL(usr_cubex_path, cubex_name, xcopyfw);

		this.incrProgressBar("Scanning SW4STM32 software pack ...", 5);
		ok = ok && getSwLibrarySWB(usr_cubex_path, cubex_name, xcopyfw);

		this.incrProgressBar("Scanning STM32CubeIDE software pack ...", 5);
		ok = ok && getSwLibraryCUBE(usr_cubex_path, cubex_name, xcopyfw);

		return ok;
	}

	/**
	 * Copies the four root folders from the pack into the project in enum order. The try encloses
	 * the whole loop, so the first failing copy skips the remaining folders. The result is true in
	 * every case.
	 */
	public boolean copySwLibraryFULL(Path fw_path, Path cubex_path, Path usr_cubex_path) {

		boolean ok = false;
		try {
			for (fwRootRepoEnum repo : fwRootRepoEnum.values()) {
				FileUtils.copyDirectory(
						Paths.get(fw_path.toString(), repo.name()).toFile(),
						Paths.get(usr_cubex_path.toString(), repo.name()).toFile());
			}
		} catch (IOException e) {
			log.error("[ERROR] COPY DIRECTORY FAILED From:  " + fw_path.toString() + " To: "
					+ usr_cubex_path.toString());
		}

		ok = true;

		return ok;
	}

	/**
	 * Copies every file from the pack folder of s whose name starts with the base name of src into
	 * the matching project folder, skipping files already there. Example: for
	 * Drivers/BSP/Src/led.c it also copies led_ex.c or led.h when they sit in the pack's
	 * Drivers/BSP/Src. The folder is always taken from fw_path, even when src came from an
	 * alternative location.
	 */
	public void safetyCopy(Path src, String s, Path fw_path, Path cubex_path, Path usr_cubex_path) {

		String src_name = src.getFileName().toString();
		String src_name_noext = FilenameUtils.removeExtension(src_name);
		// When that pack folder does not exist, isDirectory() is false and nothing is copied.
		File dir = new File(Paths.get(fw_path.toString(), s).getParent().toString());

		if (dir.isDirectory()) {
			File[] filesList = dir.listFiles();
			for (File file : filesList) {
				if (file.isFile()) {
					if (FilenameUtils.getName(file.toString()).startsWith(src_name_noext)) {

						String s_path = Paths.get(s).getParent().toString();
						Path xtra_src = Paths.get(fw_path.toString(), s_path, file.getName());

						if (xtra_src.toFile().exists() && xtra_src.toFile().isFile()) {

							Path xtra_dst = Paths.get(usr_cubex_path.toString(), s_path, file.getName());
							// An existing destination is never overwritten, which also skips src
							// itself because it was just copied.
							if (!xtra_dst.toFile().exists()) {

								if (xtra_src.toFile().exists() && xtra_src.toFile().isFile()) {

									try {
										FileUtils.copyFile(xtra_src.toFile(), xtra_dst.toFile());
									} catch (IOException e) {
										log.error("Failed to copy file from: " + xtra_src.toString() + " to: "
												+ xtra_dst.toString());
									}
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Copies each collected relative path from the pack into the project. Entries with a source or
	 * library extension (c, h, s, S, cpp, a, lib) are copied as files; any other entry is copied
	 * when it is a pack directory. Entries missing from the pack are looked up one and then two
	 * levels above the example folder. Afterwards processExtraFiles pulls in folders reached
	 * through relative includes, and its result becomes the return value.
	 */
	public boolean copySwLibraryLITE(Path fw_path, Path cubex_path, Path usr_cubex_path, Set<String> xcopyfw) {

		boolean ok = false;

		int incr_count = 0;
		// This is the ceiling of size/20, so the bar gains about 20 units over the loop; 45
		// entries give a step of 3. Units are added only while the position is at most 60. An
		// empty set gives 0, and the loop does not run.
		int incr_step = (20 + xcopyfw.size() - 1) / 20;
		for (Iterator<String> itr = xcopyfw.iterator(); itr.hasNext();) {

			++incr_count;

			String s = itr.next().trim();

			Path src = Paths.get(fw_path.toString(), s);
			String src_ext = FilenameUtils.getExtension(src.getFileName().toString());

			Path dst = Paths.get(usr_cubex_path.toString(), s);
			Boolean adj_dir_flag = false;
			Boolean adj_file_flag = false;
			// An entry without one of these extensions, for example Drivers/BSP/Inc, is treated as
			// a directory. The file branch below handles the rest, so each entry takes exactly one
			// of the two branches.
			if (!src_ext.equals("c") &&
					!src_ext.equals("h") &&
					!src_ext.equals("s") &&
					!src_ext.equals("S") &&
					!src_ext.equals("cpp") &&
					!src_ext.equals("a") &&
					!src_ext.equals("lib")) {
				if (src.toFile().exists() && src.toFile().isDirectory()) {
					try {

						// incr_count is reset only when it reaches incr_step while the position is
						// at most 60. Past 60 it keeps growing and never equals the step again.
						if (incr_count == incr_step && this.getProgressBarIndex() <= 60) {
							this.setProgressBar("Copying directory:\t\t" + src.getFileName().toString(),
									this.getProgressBarIndex() + 1);
							incr_count = 0;
						} else {
							this.setProgressBar("Copying directory:\t\t" + src.getFileName().toString(),
									this.getProgressBarIndex());
						}

						FileUtils.copyDirectory(src.toFile(), dst.toFile());
					} catch (IOException e) {
						log.error("[ERROR] Failed to copy directory " + src.toString() + " to " + dst.toString());
					}
				} else {

					// look for the directory next to the example, one then two levels up
					Path alt_src = Paths.get(cubex_path.toString(), "..", s);
					log.debug("[DEBUG] search 1st level alt directory src : " + alt_src.toString());
					if (alt_src.toFile().exists() && alt_src.toFile().isDirectory()) {
						adj_dir_flag = true;
					} else {
						log.debug("[DEBUG] Failed to search 1st level alt directory src : " + alt_src.toString());
						alt_src = Paths.get(cubex_path.toString(), "../..", s);
						log.debug("[DEBUG] search 2nd level alt directory src : " + alt_src.toString());
						if (alt_src.toFile().exists() && alt_src.toFile().isDirectory()) {
							adj_dir_flag = true;
						} else {
							log.debug("[DEBUG] Failed to search 2nd level alt directory src : " + alt_src.toString());
						}
					}
					if (adj_dir_flag) {
						try {

							// When the destination folder already exists, only top-level .h and .c
							// files that are absent from it are copied, so files placed earlier
							// are never overwritten. Otherwise the whole alternative folder is
							// copied.
							if (dst.toFile().exists() && dst.toFile().isDirectory()) {
								String[] ext = { "h", "c" };
								List<File> xfile = (List<File>) org.apache.commons.io.FileUtils.listFiles(
										alt_src.toFile(),
										ext,
										false);
								for (File file : xfile) {
									Path f_dst = Paths.get(dst.toString(), file.getName().toString());
									if (!f_dst.toFile().exists()) {
										log.info("[info] copy alt file src : " + f_dst.toString());
										FileUtils.copyFile(file, f_dst.toFile());
									} else {

										log.warn("[WARNING] no copy alt file src : " + file.toString());
										log.warn("[WARNING] file already exists: " + f_dst.toString());
									}
								}

							} else {
								log.info("[info] copy alt directory src : " + alt_src.toString());
								FileUtils.copyDirectory(alt_src.toFile(), dst.toFile());
							}
						} catch (IOException e) {
							log.error("[ERROR] Failed to copy alt directory from: " + alt_src.toString() + " to: "
									+ dst.toString());
						}
					}
				}
			}

			// Copy source file
			if (src_ext.equals("c") ||
					src_ext.equals("h") ||
					src_ext.equals("s") ||
					src_ext.equals("S") ||
					src_ext.equals("cpp") ||
					src_ext.equals("a") ||
					src_ext.equals("lib")) {

				// The copy overwrites any existing destination file; safetyCopy then adds
				// same-prefix siblings without overwriting.
				if (src.toFile().exists() && src.toFile().isFile()) {
					try {
						if (incr_count == incr_step && this.getProgressBarIndex() <= 60) {
							this.setProgressBar("Copying file:\t\t" + src.getFileName().toString(),
									this.getProgressBarIndex() + 1);
							incr_count = 0;
						} else {
							this.setProgressBar("Copying file:\t\t" + src.getFileName().toString(),
									this.getProgressBarIndex());
						}

						FileUtils.copyFile(src.toFile(), dst.toFile());

						// also copy sibling files sharing the same base name
						this.safetyCopy(src, s, fw_path, cubex_path, usr_cubex_path);

					} catch (IOException e) {
						log.error("[ERROR] Failed to copy file from: " + src.toString() + " to: " + dst.toString());
					}
				} else {

					// look for the file next to the example, one then two levels up
					Path alt_src = Paths.get(cubex_path.toString(), "..", s);
					log.debug("[DEBUG] search 1st level alt file src : " + alt_src.toString());
					if (alt_src.toFile().exists() && alt_src.toFile().isFile()) {
						adj_file_flag = true;
					} else {
						log.debug("[DEBUG] Failed to search 1st level alt file src : " + alt_src.toString());
						alt_src = Paths.get(cubex_path.toString(), "../..", s);
						log.debug("[DEBUG] search 2nd level alt file src : " + alt_src.toString());
						if (alt_src.toFile().exists() && alt_src.toFile().isFile()) {
							adj_file_flag = true;
						} else {
							log.debug("[DEBUG] Failed to search 2nd level alt file src : " + alt_src.toString());
						}
					}
					if (adj_file_flag) {
						try {

							log.info("[info] copy alt file src : " + alt_src.toString());
							FileUtils.copyFile(alt_src.toFile(), dst.toFile());

							// also copy sibling files sharing the same base name
							this.safetyCopy(alt_src, s, fw_path, cubex_path, usr_cubex_path);

						} catch (IOException e) {
							log.error("[ERROR] Failed to copy alt file from: " + alt_src.toString() + " to: "
									+ dst.toString());
						}
					}
				}
			}
		}

		// Sets the bar to 70 before the include-following pass. That pass's result, not the copy
		// results above, decides the return value.
		this.setProgressBar("Verifying ...", 70);
		ok = processExtraFiles(usr_cubex_path, fw_path);
		return ok;
	}

	/**
	 * Repeats searchExtraFiles until a pass finds no pack folder that has not been copied already,
	 * because newly copied files can carry further relative includes. xtra_files_save grows every
	 * round, and the pack holds finitely many folders. Returns false exactly when some include
	 * could not be found anywhere in the pack, logging each one.
	 */
	public boolean processExtraFiles(Path usr_cubex_path, Path fw_path) {

		boolean ok = false;

		HashSet<String> xtra_files = new HashSet<String>();
		HashSet<String> xtra_files_ko = new HashSet<String>();
		HashSet<String> xtra_files_save = new HashSet<String>();
		HashSet<String> xtra_files_copy = new HashSet<String>();
		boolean scan = true;
		do {
			ok = searchExtraFiles(usr_cubex_path, fw_path, xtra_files, xtra_files_ko);
			xtra_files_copy.clear();
			// xtra_files is never cleared, so this difference is exactly what is new since the
			// previous round.
			for (String xtra_file : xtra_files) {
				if (!xtra_files_save.contains(xtra_file)) {
					xtra_files_copy.add(xtra_file);
				}
			}

			if (xtra_files_copy.size() > 0) {
				xtra_files_save.addAll(xtra_files_copy);
				ok = copyExtraFiles(usr_cubex_path, fw_path, xtra_files_copy);
				scan = true;
			} else {
				scan = false;
			}

		} while (scan);

		// The copy and search results from the loop are discarded here; only unresolved includes
		// decide the outcome.
		if (xtra_files_ko.size() > 0) {
			for (String f : xtra_files_ko) {
				log.error("File not found: " + f);
			}
			ok = false;
		} else {
			ok = true;
		}
		return ok;
	}

	/**
	 * Each entry is an absolute pack folder. The pack prefix is cut off and the folder is copied
	 * whole to the same place under the project: <pack>/Drivers/BSP/Comp gives
	 * <project>/Drivers/BSP/Comp. Returns true if at least one folder was copied, or if the set is
	 * empty.
	 */
	public boolean copyExtraFiles(Path usr_cubex_path, Path fw_path, HashSet<String> xtra_files_copy) {

		boolean ok = false;

		if (xtra_files_copy.size() > 0) {
			this.setProgressBar("Copying additional directory(ies)/file(s) ...", 80);

			int incr_count = 0;
			// This is the ceiling of size/19, advancing while the position is at most 99; 40
			// folders give a step of 3.
			int incr_step = (19 + xtra_files_copy.size() - 1) / 19;
			for (String f : xtra_files_copy) {

				Path spath = Paths.get(f);
				String rpath = f.toString().replace(fw_path.toString(), "");
				Path dpath = Paths.get(usr_cubex_path.toString(), rpath);
				// adpath is normalised only for the progress label. dpath keeps any .. segments,
				// and the file system resolves them during the copy.
				Path adpath = Paths.get(usr_cubex_path.toString(), rpath).normalize();
				try {
					++incr_count;

					if (incr_count == incr_step && this.getProgressBarIndex() <= 99) {
						this.setProgressBar("Copying directory:\t\t" + adpath.getFileName().toString(),
								this.getProgressBarIndex() + 1);
						incr_count = 0;
					} else {
						this.setProgressBar("Copying directory:\t\t" + adpath.getFileName().toString(),
								this.getProgressBarIndex());
					}
					FileUtils.copyDirectory(spath.toFile(), dpath.toFile());
					ok = true;
				} catch (IOException e) {
					log.error("Failed to copy " + spath.toString() + " to " + dpath.toString());
				}
			}
		} else {
			ok = true;
		}

		return ok;
	}

	/**
	 * Scans every .c and .h file of the project for quoted includes. Each relative include
	 * (#include ".." ...) is resolved in the pack at the including file's position relative to the
	 * project root. Its folder is added to xtra_files; if it is missing there, the folder of a
	 * same-named file found anywhere in the pack is added instead. Includes found nowhere go to
	 * xtra_files_ko. Plain quoted includes are also mapped, but only for files that had a relative
	 * include.
	 */
	public boolean searchExtraFiles(Path usr_cubex_path, Path fw_path,
			HashSet<String> xtra_files, HashSet<String> xtra_files_ko) {

		boolean ok = false;

		String[] ext = { "h", "c" };
		List<File> xfile = (List<File>) org.apache.commons.io.FileUtils
				.listFiles(Paths.get(usr_cubex_path.toString()).toFile(),
						ext,
						true);

		int incr_count = 0;
		// This is the ceiling of size/10, adding progress units while the position is at most 80.
		int incr_step = (10 + xfile.size() - 1) / 10;
		for (File file : xfile) {
			++incr_count;
			if (incr_count == incr_step && this.getProgressBarIndex() <= 80) {
				this.setProgressBar("Verifying file: " + file.getName(), this.getProgressBarIndex() + 1);
				incr_count = 0;
			} else {
				this.setProgressBar("Verifying file: " + file.getName(), this.getProgressBarIndex());
			}
			boolean xtra_flag = false;
			HashSet<String> xtra_headers = new HashSet<String>();
			String cbx_rootdir_name = usr_cubex_path.getFileName().toString();

			// The root folder name is used as a regex in which only '+' is escaped, so other regex
			// characters in the name keep their special meaning.
			if (cbx_rootdir_name.contains("+")) {
				String hack_special_char = cbx_rootdir_name.replace("+", "\\+");
				cbx_rootdir_name = hack_special_char;
			}

			// Example: root "Blink" and a file in /ws/Blink/Core/Src give group(1) = "/Core/Src",
			// the file's folder relative to the project root. The first occurrence of the name in
			// the parent path is used.
			String proot = cbx_rootdir_name + "(.*?)$";
			Pattern spattern = Pattern.compile("#include \"(.*?)\"");
			Pattern ppattern = Pattern.compile(proot);
			// Includes containing any of these characters are skipped with a warning instead of
			// being resolved.
			Pattern special = Pattern.compile("[!@#$%&*()+=|<>?{}\\[\\]~]");

			try (Scanner scan = new Scanner(file)) {
				// Scanner.hasNext looks for another token, so reading stops once only whitespace
				// is left in the file.
				while (scan.hasNext()) {
					String line = scan.nextLine();

					// Example: "#include \"../../BSP/x.h\"" in /ws/Blink/Core/Src/main.c resolves
					// to <pack>/Core/Src/../../BSP/x.h, and when that file exists its folder is
					// recorded.
					if (line.startsWith("#include \"..")) {
						xtra_flag = true;
						Matcher smatcher = spattern.matcher(line);
						if (smatcher.find()) {

							Matcher spmatcher = special.matcher(smatcher.group(1).trim());
							if (spmatcher.find()) {
								log.warn("[WARNING] special char (skipped): " + smatcher.group(1).trim());
								continue;
							}

							Matcher pmatcher = ppattern.matcher(file.getParent());
							if (pmatcher.find()) {

								Path spath = Paths.get(fw_path.toString(), pmatcher.group(1).trim(),
										smatcher.group(1).trim());
								if (spath.toFile().exists() && spath.toFile().isFile()) {
									xtra_files.add(spath.getParent().toString());
									ok = true;
								} else {

									// Fallback: the whole pack tree is searched by file name only,
									// and the folder of every hit is recorded.
									File fw_file = new File(fw_path.toString());
									File search_file = new File(smatcher.group(1));
									List<File> search_xfile = new ArrayList<File>();
									searchFile(fw_file, search_file.getName(), search_xfile);

									if (search_xfile.size() > 0) {
										for (File f : search_xfile) {
											if (f.exists() && f.isFile()) {
												xtra_files.add(f.getParent().toString());
											}
											ok = true;
										}
									} else {

										// An include found nowhere stops reading this file
										// (break), so its remaining lines are not examined. The
										// header mapping below still runs on what was collected so
										// far.
										xtra_files_ko.add(smatcher.group(1));
										ok = false;
										break;
									}
								}
							}
						}
					} else {
						// Plain quoted includes are remembered together with the including file's
						// folder; they are used only if this file also had a relative include.
						if (line.startsWith("#include \"")) {
							Matcher smatcher = spattern.matcher(line);
							if (smatcher.find()) {
								Matcher spmatcher = special.matcher(smatcher.group(1).trim());
								if (spmatcher.find()) {
									log.warn("[WARNING] special char (skipped): " + smatcher.group(1).trim());
									continue;
								}

								xtra_headers.add(Paths.get(file.getParent(), smatcher.group(1)).toString());
							}
						}
					}
				}

				// Maps each plain include to the same relative folder in the pack and records that
				// folder when the header exists there.
				if (xtra_flag) {

					for (String header : xtra_headers) {

						File h = new File(header);
						Matcher pmatcher = ppattern.matcher(h.getParent());
						String smatcher = h.getName();

						if (pmatcher.find()) {
							Path spath = Paths.get(fw_path.toString(), pmatcher.group(1).trim(),
									smatcher.trim());
							if (spath.toFile().exists() && spath.toFile().isFile()) {
								xtra_files.add(spath.getParent().toString());
								ok = true;
							}
						}
					}
				}
			} catch (FileNotFoundException e) {
				log.error("Failed to read file " + file.getPath());
			}
		}

		return ok;
	}

	/**
	 * Depth-first search for files named search under file. Inside one directory, the first
	 * matching child file is added and the rest of that directory is skipped. Matches deeper down
	 * are added by the recursive call while the parent keeps scanning its other children. Returns
	 * true when file itself matches or a matching child file was added at this level.
	 */
	public boolean searchFile(File file, String search, List<File> xfiles) {
		boolean match = false;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				boolean found = searchFile(f, search, xfiles);
				if (found && f.isFile() && search.equals(f.getName())) {
					xfiles.add(f);
					match = true;
					return match;
				}
			}
		} else if (search.equals(file.getName())) {
			match = true;
		}
		return match;
	}

	/**
	 * Rewrites .mxproject through a .tmp copy and returns true whenever the file existed. In
	 * sections whose header ends in PreviousUsedIarFiles], PreviousUsedKeilFiles] or
	 * PreviousUsedSW4STM32Files], or starts with [ThirdPartyIp#, six- and five-level ../ chains
	 * become one level. In the PreviousUsedCubeIDEFiles] section every ../ and ..\ is removed. All
	 * other lines are copied unchanged.
	 */
	public boolean installProjectMXP(Path mxp_path) {

		boolean ok = false;

		if (Files.exists(mxp_path)) {

			log.info("[info] CubeMX '.mxproject' file found");

			Path out = Paths.get(mxp_path.toString() + ".tmp");
			List<String> xsubst = new ArrayList<String>();

			// Each entry is "old,new". The six-level chains come first so the five-level rule does
			// not cut into them. Example: "../../../../../../Drivers/x" becomes "../Drivers/x",
			// and a seven-level chain becomes "../../Drivers/x".
			xsubst.add("..\\..\\..\\..\\..\\..\\,..\\");
			xsubst.add("../../../../../../,../");
			xsubst.add("..\\..\\..\\..\\..\\,..\\");
			xsubst.add("../../../../../,../");

			try (BufferedReader br = new BufferedReader(new FileReader(mxp_path.toString()));
					BufferedWriter bw = new BufferedWriter(new FileWriter(out.toString()))) {

				boolean update = false;
				boolean updateCubeIDE = false;

				String line;
				while ((line = br.readLine()) != null) {
					// Both flags are reset at every line starting with '[', so a rule applies from
					// its header up to the next header; the header line itself goes through the
					// same branch.
					if (line.startsWith("[")) {
						update = false;
                        updateCubeIDE = false;
						if (line.endsWith("PreviousUsedIarFiles]") ||
								line.endsWith("PreviousUsedKeilFiles]") ||
								line.endsWith("PreviousUsedSW4STM32Files]") ||
								line.startsWith("[ThirdPartyIp#")) {
							update = true;

						}
                        if(line.endsWith("PreviousUsedCubeIDEFiles]")){
                            updateCubeIDE = true;
                        }
					}

					if (update) {
						String curr_line = line;
						String updated_line = line;
						for (String subst : xsubst) {

							String[] subst_args = subst.split(",");
							updated_line = curr_line.replace(subst_args[0], subst_args[1]);
							curr_line = updated_line;
						}

						bw.write(updated_line);
						bw.newLine();
					} else if (updateCubeIDE) {
						String curr_line = line;
						String updated_line = line;
						// Example: "../../Drivers/x" becomes "Drivers/x".
						updated_line = curr_line.replaceAll("\\.\\.\\\\", "");
						curr_line = updated_line;
						updated_line = curr_line.replaceAll("\\.\\./", "");
						bw.write(updated_line);
						bw.newLine();
					}
					else {
						bw.write(line);
						bw.newLine();
					}
				}

			} catch (IOException e) {
				log.error("Failed to read file " + mxp_path.toString() + " or to write file " + out.toString());
			}

			FileUtils.deleteQuietly(mxp_path.toFile());
			try {
				FileUtils.moveFile(FileUtils.getFile(out.toString()), FileUtils.getFile(mxp_path.toString()));
			} catch (IOException e) {
				log.error("Failed to rename file " + out.toString() + " to " + mxp_path.toString());
			}

			ok = true;
		}

		return ok;
	}

	/**
	 * Patches .mxproject first, then the first .ioc found anywhere under the project, through a
	 * .tmp copy. The example name, example source, board, boardIOC and library copy keys are
	 * rewritten in place, ProjectManager.FirmwarePackage lines are dropped, and any absent keys
	 * are appended at the end. boardName receives cubexTarget from copy_engine.
	 */
	public boolean installProjectIOC(
			Path usr_cubex_path,
			String cubexName,
			String boardName,
			String fwVersion,
			copyFwOptEnum copyFwOpt,
			boolean isExpnPack) {

		boolean ok = false;
		String[] ext = { "ioc" };
		boolean mxp_file = false;

		Path mxp_path = Paths.get(usr_cubex_path.toString(), ".mxproject");

		mxp_file = installProjectMXP(mxp_path);

		if (Files.exists(Paths.get(usr_cubex_path.toString()))
				&& Files.isDirectory(Paths.get(usr_cubex_path.toString()))) {

			Iterator<File> itr = org.apache.commons.io.FileUtils
					.iterateFiles(Paths.get(usr_cubex_path.toString()).toFile(),
							ext,
							true);

			String f = "";
			// Only the first .ioc in iteration order is patched; with none, nothing beyond
			// .mxproject changes.
			if (itr.hasNext()) {
				f = itr.next().toString();

			}

			if (!f.isEmpty()) {

				Path in = Paths.get(f);
				Path out = Paths.get(f + ".tmp");

				String new_cplib_key = "";
				String new_ppack_key = "";
				// LibraryCopy is 0 for FULL and 1 for LITE or any other value.
				switch (copyFwOpt) {

					case FULL:
						new_cplib_key = "ProjectManager.LibraryCopy=0";
						break;
					default:
						new_cplib_key = "ProjectManager.LibraryCopy=1";
				}

				if (isExpnPack) {
					new_ppack_key = "ProjectManager.ExampleSource=MxCubeExpansion";
				} else {
					new_ppack_key = "ProjectManager.ExampleSource=MxCubeFw";
				}

				try (BufferedReader br = new BufferedReader(new FileReader(in.toString()));
						BufferedWriter bw = new BufferedWriter(new FileWriter(out.toString()))) {

					boolean pmx_key_updated = false;
					boolean pmxsrc_key_updated = false;
					boolean board_key_updated = false;
					boolean boardioc_key_updated = false;
					boolean cplib_key_updated = false;

					String line;
					// Each recognised key is replaced wherever it appears, and its flag keeps a
					// duplicate from being appended after the loop.
					while ((line = br.readLine()) != null) {

						if (line.startsWith("ProjectManager.Example=")) {
							bw.write("ProjectManager.Example=" + cubexName);
							pmx_key_updated = true;
						} else if (line.startsWith("ProjectManager.ExampleSource=")) {
							bw.write(new_ppack_key);
							pmxsrc_key_updated = true;
						} else if (line.startsWith("board=")) {
							bw.write("board=" + boardName);
							board_key_updated = true;
						} else if (line.startsWith("boardIOC=")) {
							bw.write("boardIOC=true");
							boardioc_key_updated = true;
						} else if (line.startsWith("ProjectManager.LibraryCopy=")) {
							bw.write(new_cplib_key);
							cplib_key_updated = true;
						} else if (line.startsWith("ProjectManager.FirmwarePackage=")) {
							// The line's content is dropped; only the shared bw.newLine() below
							// runs, so an empty line takes its place.
							log.warn("[WARNING] Remove IOC key: ProjectManager.FirmwarePackage");
						} else {
							bw.write(line);
						}
						bw.newLine();
					}

					// Missing keys are appended in this order: example name, example source,
					// board, library copy, boardIOC.
					if (!pmx_key_updated) {
						bw.write("ProjectManager.Example=" + cubexName);
						bw.newLine();
					}

					if (!pmxsrc_key_updated) {
						bw.write(new_ppack_key);
						bw.newLine();
					}

					if (!board_key_updated) {
						bw.write("board=" + boardName);
						bw.newLine();
					}

					if (!cplib_key_updated) {
						bw.write(new_cplib_key);
						bw.newLine();
					}

					if (!boardioc_key_updated) {
						bw.write("boardIOC=true");
						bw.newLine();
					}

				} catch (IOException e) {
					log.error("Failed to read file " + in.toString() + " or to write file " + out.toString());
				}

				FileUtils.deleteQuietly(in.toFile());
				try {
					FileUtils.moveFile(FileUtils.getFile(out.toString()), FileUtils.getFile(in.toString()));
				} catch (IOException e) {
					log.error("Failed to rename file " + out.toString() + " to " + in.toString());
				}
			}

		} else {

			log.warn("[WARNING] FILE 'CUBEMX' (.ioc) NOT FOUND");
			return ok;
		}
		return ok;
	}

	/**
	 * For every .extSettings file under the project, queues substitutions that rewrite five- and
	 * six-level relative paths into Drivers, Middlewares and Utilities. For LITE and FULL these
	 * become ../<folder>; for any other option they become the absolute pack path in forward
	 * slashes. The list is then handed to substLineField. Returns false only when the project
	 * folder is missing.
	 */
	public boolean installCubExEXTSETTINGS(Path fw_path, Path usr_cubex_path, copyFwOptEnum copyFwOpt) {

		boolean ok = false;

		String uni_fw_path = fw_path.toString().replace("\\", "/");

		List<String> xsubst = new ArrayList<String>();
		Path pf = null;
		String[] ext = { "extSettings" };
		if (Files.exists(Paths.get(usr_cubex_path.toString()))
				&& Files.isDirectory(Paths.get(usr_cubex_path.toString()))) {

			Iterator<File> itr = org.apache.commons.io.FileUtils
					.iterateFiles(Paths.get(usr_cubex_path.toString()).toFile(),
							ext,
							true);

			if (itr.hasNext()) {

				log.warn("[WARNING] Update IDE User File: ." + ext[0]);
				// Entries have the form "file,old,new,extSettings". substLineField splits them on
				// commas, so the file path, the old text and the replacement must contain no
				// comma.
				switch (copyFwOpt) {
					case LITE:
					case FULL:
						while (itr.hasNext()) {
							String f = itr.next().toString();
							pf = Paths.get(f);
							if (pf != null) {
								// Six-level entries come before five-level ones so that a
								// six-level chain is rewritten whole. Example:
								// "../../../../../Drivers/BSP" becomes "../Drivers/BSP".
								xsubst.add(pf.toString() + ",..\\..\\..\\..\\..\\..\\Drivers,../Drivers," + ext[0]);
								xsubst.add(pf.toString() + ",..\\..\\..\\..\\..\\..\\Middlewares,../Middlewares,"
										+ ext[0]);
								xsubst.add(pf.toString() + ",..\\..\\..\\..\\..\\..\\Utilities,../Utilities," + ext[0]);
								xsubst.add(pf.toString() + ",../../../../../../Drivers,../Drivers," + ext[0]);
								xsubst.add(pf.toString() + ",../../../../../../Middlewares,../Middlewares," + ext[0]);
								xsubst.add(pf.toString() + ",../../../../../../Utilities,../Utilities," + ext[0]);
								xsubst.add(pf.toString() + ",..\\..\\..\\..\\..\\Drivers,../Drivers," + ext[0]);
								xsubst.add(pf.toString() + ",..\\..\\..\\..\\..\\Middlewares,../Middlewares," + ext[0]);
								xsubst.add(pf.toString() + ",..\\..\\..\\..\\..\\Utilities,../Utilities," + ext[0]);
								xsubst.add(pf.toString() + ",../../../../../Drivers,../Drivers," + ext[0]);
								xsubst.add(pf.toString() + ",../../../../../Middlewares,../Middlewares," + ext[0]);
								xsubst.add(pf.toString() + ",../../../../../Utilities,../Utilities," + ext[0]);
								this.substLineField(xsubst, copyFwOpt, false);
							}
						}
						break;
					default:
						while (itr.hasNext()) {

							String f = itr.next().toString();
							pf = Paths.get(f);
							if (pf != null) {
								xsubst.add(pf.toString() + ",..\\..\\..\\..\\..\\..\\Drivers," + uni_fw_path + "/Drivers,"
										+ ext[0]);
								xsubst.add(pf.toString() + ",..\\..\\..\\..\\..\\..\\Middlewares," + uni_fw_path
										+ "/Middlewares," + ext[0]);
								xsubst.add(pf.toString() + ",..\\..\\..\\..\\..\\..\\Utilities," + uni_fw_path
										+ "/Utilities," + ext[0]);
								xsubst.add(pf.toString() + ",../../../../../../Drivers," + uni_fw_path + "/Drivers,"
										+ ext[0]);
								xsubst.add(pf.toString() + ",../../../../../../Middlewares," + uni_fw_path
										+ "/Middlewares," + ext[0]);
								xsubst.add(pf.toString() + ",../../../../../../Utilities," + uni_fw_path + "/Utilities,"
										+ ext[0]);
								xsubst.add(pf.toString() + ",..\\..\\..\\..\\..\\Drivers," + uni_fw_path + "/Drivers,"
										+ ext[0]);
								xsubst.add(pf.toString() + ",..\\..\\..\\..\\..\\Middlewares," + uni_fw_path
										+ "/Middlewares," + ext[0]);
								xsubst.add(pf.toString() + ",..\\..\\..\\..\\..\\Utilities," + uni_fw_path
										+ "/Utilities," + ext[0]);
								xsubst.add(pf.toString() + ",../../../../../Drivers," + uni_fw_path + "/Drivers,"
										+ ext[0]);
								xsubst.add(pf.toString() + ",../../../../../Middlewares," + uni_fw_path
										+ "/Middlewares," + ext[0]);
								xsubst.add(pf.toString() + ",../../../../../Utilities," + uni_fw_path + "/Utilities,"
										+ ext[0]);

								this.substLineField(xsubst, copyFwOpt, false);
							}
						}
						break;
				}
			}

		} else {
			log.error("[ERROR] Example NOT FOUND (SKIPPED): " + usr_cubex_path.toString());
			return ok;
		}
		ok = true;
		return ok;
	}

	/**
	 * Rewrites relative paths in the IDE's pre- and post-build scripts: .cmd and .bat for EWARM
	 * and MDK-ARM, .sh for the other two. Deep ../ or ..\ chains are collapsed, then
	 * substLineField runs in split mode. Returns true when at least one script exists, and false
	 * when the IDE folder or the scripts are missing.
	 */
	public boolean install_uxp_buildscript(Path fw_path, Path uxe_path, String ide, List<String> xIDE,
			copyFwOptEnum copyFwOpt) {

		boolean ok = false;

		List<String> xsubst = new ArrayList<String>();
		Path pf = null;
		List<String> ide_ext = new ArrayList<String>();
		String new_value = "";
		boolean mac_osx = false;

		if (Files.exists(Paths.get(uxe_path.toString(), ide))
				&& Files.isDirectory(Paths.get(uxe_path.toString(), ide))) {

			switch (ide) {
				case "EWARM":
				case "MDK-ARM":
					ide_ext.add("cmd");
					ide_ext.add("bat");
					break;
				case "SW4STM32":
				case "STM32CubeIDE":
					ide_ext.add("sh");
					break;
			}

			String[] ext = ide_ext.toArray(new String[ide_ext.size()]);
			Iterator<File> itr = org.apache.commons.io.FileUtils
					.iterateFiles(Paths.get(uxe_path.toString(), ide).toFile(),
							ext,
							true);

			if (itr.hasNext()) {
				while (itr.hasNext()) {

					String f = itr.next().toString();
					String final_value = new_value;
					pf = Paths.get(f);

					log.info("[info] IDE pre/post command file: " + pf);

					// Example: "/../../../../../../../../Drivers" in an STM32CubeIDE script
					// becomes "/../../../Drivers"; seven- and six-level chains become two levels.
					if (ide.equals("STM32CubeIDE")) {
						xsubst.add(
								pf.toString() + ",/../../../../../../../../,/../../../," + ide.toLowerCase());
						xsubst.add(pf.toString() + ",/../../../../../../../,/../../," + ide.toLowerCase());
						xsubst.add(pf.toString() + ",/../../../../../../,/../../," + ide.toLowerCase());
					} else {

						// Both separator styles are listed, deeper chains first, so shorter rules
						// do not split them. Example: "\..\..\..\..\..\..\tool" becomes
						// "\..\tool".
						xsubst.add("" +
								pf.toString()
								+ ",\\..\\..\\..\\..\\..\\..\\..\\,\\..\\,"
								+ ide.toLowerCase());
						xsubst.add(pf.toString() + ",\\..\\..\\..\\..\\..\\..\\,\\..\\," + ide.toLowerCase());
						xsubst.add(pf.toString() + ",\\..\\..\\..\\,\\..\\," + ide.toLowerCase());
						xsubst.add(pf.toString() + ",\\..\\..\\,\\..\\," + ide.toLowerCase());

						xsubst.add(pf.toString() + ",/../../../../../../../,/../," + ide.toLowerCase());
						xsubst.add(pf.toString() + ",/../../../../../../,/../," + ide.toLowerCase());
						xsubst.add(pf.toString() + ",/../../../,/../," + ide.toLowerCase());
						xsubst.add(pf.toString() + ",/../../,/../," + ide.toLowerCase());
					}
				}
				// All scripts' entries go into one list. substLineField rewrites each script once
				// for every entry that names it.
				this.substLineField(xsubst, copyFwOpt, true);
				ok = true;
			}
			return ok;
		} else {
			log.warn("[WARNING] IDE PROJECT '" + ide + "' NOT FOUND");
			return ok;
		}
	}

	/**
	 * Rewrites every project file in one IDE folder so that paths which climbed out of the example
	 * into the pack point inside the new project. For each file it queues root-folder rules (a
	 * deep prefix plus a root name becomes new_value plus that name), shallow hack rules, and
	 * PARENT-n rules for SW4STM32 and STM32CubeIDE, then applies them with substLineFieldV2.
	 * Returns true, adapts the build scripts and removes the IDE from xIDE only when at least one
	 * project file was found.
	 */
	public boolean adaptProjectIDEs(Path swp_path, Path uxp_path, String s_ide, List<String> xIDE,
			copyFwOptEnum copyFwOpt, boolean isExpnPack, String boardName) {

		boolean ok = false;

		List<String> xsubst = new ArrayList<String>();
		Path pf = null;
		List<String> ide_ext = new ArrayList<String>();
		List<String> xpattern = new ArrayList<String>();
		List<String> hackpattern = new ArrayList<String>();
		String new_value = "";
		boolean mac_osx = false;

		if (Files.exists(Paths.get(uxp_path.toString(), s_ide))
				&& Files.isDirectory(Paths.get(uxp_path.toString(), s_ide))) {

			switch (s_ide) {
				case "EWARM":
					ide_ext.add("ewp");
					// Deep prefixes run from seven levels down to four, longest first. In
					// substLineFieldV2 each rule works on the output of the previous one, so a
					// shorter prefix listed earlier would rewrite part of a longer chain.
					xpattern.add("$PROJ_DIR$\\..\\..\\..\\..\\..\\..\\..\\");
					xpattern.add("$PROJ_DIR$/../../../../../../../");
					xpattern.add("$PROJ_DIR$\\..\\..\\..\\..\\..\\..\\");
					xpattern.add("$PROJ_DIR$/../../../../../../");
					xpattern.add("$PROJ_DIR$\\..\\..\\..\\..\\..\\");
					xpattern.add("$PROJ_DIR$/../../../../../");
					xpattern.add("$PROJ_DIR$\\..\\..\\..\\..\\");
					xpattern.add("$PROJ_DIR$/../../../../");
					// Hack rules map three- and two-level prefixes to new_value without requiring
					// a root name after them. Example with new_value "$PROJ_DIR$/../":
					// "$PROJ_DIR$/../../Inc" becomes "$PROJ_DIR$/../Inc".
					hackpattern.add("$PROJ_DIR$\\..\\..\\..\\");
					hackpattern.add("$PROJ_DIR$/../../../");
					hackpattern.add("$PROJ_DIR$\\..\\..\\");
					hackpattern.add("$PROJ_DIR$/../../");

					switch (copyFwOpt) {

						default:
							// default pattern installation
							new_value = "$PROJ_DIR$/../";
							// one more level for trustzone H5/WBA, H7RS and N6 projects
							if (
							((uxp_path.toString().toLowerCase().endsWith("_trustzone")
									&& swp_path.toString().contains("_FW_H5_"))
									|| (uxp_path.toString().toLowerCase().endsWith("_trustzone")
											&& (boardName.contains("-H5")||boardName.contains("-WBA"))))
									||
									(
									(boardName.matches(".*H7[S|R].*") && swp_path.toString().contains("_FW_H7RS_"))
											||
											(boardName.contains("-N6") && swp_path.toString().contains("_FW_N6_")))

							) {
								// One extra level applies for the combinations tested above: a
								// "_trustzone" project folder together with the listed pack or
								// board marker, or one of the listed board and pack pairs. The
								// root rules then yield, for example, "$PROJ_DIR$/../../Drivers".
								new_value = "$PROJ_DIR$/../../";
							}
							break;
					}

					break;

				// MDK-ARM project files are .uvprojx and .uvoptx. Prefixes from seven down to four
				// levels collapse to "../", or to "../../" for the listed board and pack pairs.
				case "MDK-ARM":
					ide_ext.add("uvprojx");
					ide_ext.add("uvoptx");
					xpattern.add("..\\..\\..\\..\\..\\..\\..\\");
					xpattern.add("../../../../../../../");
					xpattern.add("..\\..\\..\\..\\..\\..\\");
					xpattern.add("../../../../../../");
					xpattern.add("..\\..\\..\\..\\..\\");
					xpattern.add("../../../../../");
					xpattern.add("..\\..\\..\\..\\");
					xpattern.add("../../../../");
					hackpattern.add("..\\..\\");
					hackpattern.add("../../");

					switch (copyFwOpt) {
						default:
							// default pattern installation
							new_value = "../";
							// one more level for H7RS and N6 projects
							if (
							(boardName.matches(".*H7[S|R].*") && swp_path.toString().contains("_FW_H7RS_")) ||
									(boardName.contains("-N6") && swp_path.toString().contains("_FW_N6_")

							)) {
								new_value = "../../";
							}
							break;
					}
					break;

				// SW4STM32 keeps three levels ("../../../"). On macOS each project file also gets
				// an empty .osx.project file next to it.
				case "SW4STM32":
					ide_ext.add("cproject");
					ide_ext.add("project");
					xpattern.add("..\\..\\..\\..\\..\\..\\..\\..\\..\\");
					xpattern.add("../../../../../../../../../");
					xpattern.add("..\\..\\..\\..\\..\\..\\..\\..\\");
					xpattern.add("../../../../../../../../");
					xpattern.add("..\\..\\..\\..\\..\\..\\..\\");
					xpattern.add("../../../../../../../");
					xpattern.add("..\\..\\..\\..\\..\\..\\");
					xpattern.add("../../../../../../");
					hackpattern.add("..\\..\\..\\..\\");
					hackpattern.add("../../../../");

					switch (copyFwOpt) {
						default:
							// default pattern installation
							new_value = "../../../";

							if (System.getProperty("os.name").toLowerCase().matches(".*mac.*os.*")) {
								mac_osx = true;
							}
							break;
					}
					break;
				
				// STM32CubeIDE starts from "../../"; below, the depth is raised per project file
				// by how deeply that file sits inside the IDE folder.
				case "STM32CubeIDE":
					ide_ext.add("cproject");
					ide_ext.add("project");
					xpattern.add("..\\..\\..\\..\\..\\..\\..\\..\\");
					xpattern.add("../../../../../../../../");
					xpattern.add("..\\..\\..\\..\\..\\..\\..\\");
					xpattern.add("../../../../../../../");
					xpattern.add("..\\..\\..\\..\\..\\..\\");
					xpattern.add("../../../../../../");
					xpattern.add("..\\..\\..\\..\\..\\");
					xpattern.add("../../../../../");
					xpattern.add("..\\..\\..\\..\\");
					xpattern.add("../../../../");
					hackpattern.add("..\\..\\..\\");
					hackpattern.add("../../../");
					
					switch (copyFwOpt) {
						default:
							// default pattern installation
							new_value = "../../";
							
							if (System.getProperty("os.name").toLowerCase().matches(".*mac.*os.*")) {
								mac_osx = true;
							}
							break;
					}
					break;
			}

			String[] ext = ide_ext.toArray(new String[ide_ext.size()]);

			Iterator<File> itr = org.apache.commons.io.FileUtils
					.iterateFiles(Paths.get(uxp_path.toString(), s_ide).toFile(),
							ext,
							true);

			// Each project file gets its own substitution list, because final_value and the
			// PARENT-n rules depend on the file's depth.
			if (itr.hasNext()) {
				while (itr.hasNext()) {

					String f = itr.next().toString();
					String final_value = new_value;
					xsubst.clear();
					pf = Paths.get(f);

					log.debug("IDE project file: " + pf);

					// [MAC] create an empty .osx.project file next to the project file
					if (mac_osx) {
						// Opening a FileWriter in append mode and closing it creates an empty
						// file, or leaves an existing one untouched. A directory with that name is
						// only logged.
						String f_osx = Paths.get(pf.getParent().toString(), ".osx.project").toString();
						File osx = new File(f_osx);
						if (osx.exists() && osx.isDirectory()) {
							log.error("[MAC] Failed to create .osx file: " + osx.toString());
							log.error("[MAC] Directory .osx already exists");
						} else {
							try (BufferedWriter bw = new BufferedWriter(new FileWriter(osx.toString(), true))) {
								log.debug("Create .osx file: " + osx);
							} catch (IOException e) {
								log.error("[MAC] Failed to create .osx file: " + osx.toString());
							}
						}
					}
					
					String hackcubeline = "";
					
					int parent_depth = 0;
					int min_depth = 1;
					int final_depth = 0;
					
					// Example: <project>/STM32CubeIDE/App/.cproject gives the parent "/App" with
					// one name, so final_value is "../../../", depth 3, the rule
					// "PARENT-3-PROJECT_LOC,PARENT-2-PROJECT_LOC", and final_depth 2. A file
					// directly in the IDE folder gives "../../", "PARENT-2…,PARENT-1…" and
					// final_depth 1.
					if (s_ide.equals("STM32CubeIDE")) {
						String ide_root_path = Paths.get(uxp_path.toString(), s_ide).toString();
						String ide_hier_path = f.replace(ide_root_path, "");
						Path ide_parent = Paths.get(ide_hier_path).getParent();
						
						parent_depth = ide_parent.getNameCount();
						
						min_depth = 1;
						final_depth= min_depth+parent_depth;
						
						for (int i = 0; i < ide_parent.getNameCount(); i++) {
							final_value=final_value+"../";
						}
						
						int depth= final_value.split("/").length;
						int depth_minusone = depth-1;
						
						hackcubeline="PARENT-" + Integer.toString(depth)+ "-PROJECT_LOC" + "," + "PARENT-" + Integer.toString(depth_minusone)+ "-PROJECT_LOC";
					}
					
					// [SW4STM32] / [STM32CubeIDE] set default level (installation)
					// [EWARM] / [MDKARM] hack level (installation)
					for (fwRootRepoEnum repo : fwRootRepoEnum.values()) {
						// Example for EWARM with new_value "$PROJ_DIR$/../":
						// "$PROJ_DIR$/../../../../../../Drivers/BSP" becomes
						// "$PROJ_DIR$/../Drivers/BSP", and the shorter rules then find nothing
						// left to match.
						for (String pattern : xpattern) {
							String prev_value = pattern + repo;
							String next_value = final_value + repo;
							xsubst.add(prev_value + "," + next_value);
						}
					}

					for (String pattern : hackpattern) {
						xsubst.add(pattern + "," + final_value);
					}

					// [SW4STM32] set default level (hw configuration)
					if (s_ide.equals("SW4STM32")) {
						// SW4STM32 PARENT-n rules: eight levels become three, while seven, six,
						// five and three become two. They run in this order on the line as already
						// changed by the path rules.
						xsubst.add("PARENT-8-PROJECT_LOC,PARENT-3-PROJECT_LOC");
						xsubst.add("PARENT-7-PROJECT_LOC,PARENT-2-PROJECT_LOC");
						xsubst.add("PARENT-6-PROJECT_LOC,PARENT-2-PROJECT_LOC");
						xsubst.add("PARENT-5-PROJECT_LOC,PARENT-2-PROJECT_LOC");
						xsubst.add("PARENT-3-PROJECT_LOC,PARENT-2-PROJECT_LOC");
					}

					// [STM32CUBEIDE] set default level (hw configuration)
					if (s_ide.equals("STM32CubeIDE")) {
						xsubst.add("PARENT-8-PROJECT_LOC,PARENT-3-PROJECT_LOC");
						xsubst.add("PARENT-7-PROJECT_LOC,PARENT-2-PROJECT_LOC");
						
						// Non-expansion packs map PARENT-6, -5 and -4 to PARENT-1. Expansion packs
						// map them to PARENT-final_depth, which follows the project file's
						// nesting.
						if(!isExpnPack) {
						xsubst.add("PARENT-6-PROJECT_LOC,PARENT-1-PROJECT_LOC");
						xsubst.add("PARENT-5-PROJECT_LOC,PARENT-1-PROJECT_LOC");
						xsubst.add("PARENT-4-PROJECT_LOC,PARENT-1-PROJECT_LOC");
						}else {
						xsubst.add("PARENT-6-PROJECT_LOC,PARENT-" + Integer.toString(final_depth) +"-PROJECT_LOC");
						xsubst.add("PARENT-5-PROJECT_LOC,PARENT-" + Integer.toString(final_depth) +"-PROJECT_LOC");
						xsubst.add("PARENT-4-PROJECT_LOC,PARENT-" + Integer.toString(final_depth) +"-PROJECT_LOC");
						}
						if(!hackcubeline.isEmpty())
						{
						// reduce the PARENT-n depth by one level
						xsubst.add(hackcubeline);
						}
					}

					// Called with split mode off, so the log receives whole lines and the project
					// file is written back with normalised separators.
					this.substLineFieldV2(s_ide, pf, xsubst, copyFwOpt, false);
				}

				// Build scripts are adapted once per IDE, after all of its project files, and only
				// when project files were found.
				this.install_uxp_buildscript(swp_path, uxp_path, s_ide, xIDE, copyFwOpt);
				// Removing the IDE here keeps cleanCubEx from deleting the folder that was just
				// adapted.
				xIDE.remove(s_ide);

				ok = true;

			} else {
				log.warn("[UC5] IDE PROJECT NOT FOUND (SKIPPED): " + s_ide);
			}

			return ok;

		}

		log.warn("[WARNING] IDE PROJECT '" + s_ide + "'NOT FOUND");
		return ok;
	}

	/**
	 * Rewrites one file through a .tmp copy, applying every rule of xsubst in order to each line,
	 * with each rule working on the previous rule's output. Every line is written back normalised,
	 * whether it matched or not. Before each matching rule, the current line is appended to the
	 * log "." plus the lower-case ide in the same folder, which the LITE scanners read later.
	 */
	public boolean substLineFieldV2(String ide, Path f, List<String> xsubst, copyFwOptEnum copyFwOpt,
			Boolean splitline) {
		boolean ok = false;
		Path ipf = f;
		String file_name = ipf.toString();
		Path tpf = Paths.get(f.toString() + ".tmp");
		String tmp_file_name = tpf.toString();
		String in_parent_path = f.getParent().toString();

		try (BufferedReader br = new BufferedReader(new FileReader(file_name));
				BufferedWriter bw = new BufferedWriter(new FileWriter(tmp_file_name))) {

			Path clite_out = Paths.get(in_parent_path, "." + ide.toLowerCase());
			try (BufferedWriter bw_clite = new BufferedWriter(new FileWriter(clite_out.toString(), true))) {
				String line;
				while ((line = br.readLine()) != null) {
					// Normalisation example: a line holding ..\\Drivers\\x with doubled
					// backslashes becomes ..\Drivers\x, and in non-split mode ../Drivers/x.
					String hackdbs_line = line.replace("\\\\", "\\");
					String hackds_line = hackdbs_line.replace("//", "/");
					String uni_line = hackds_line.replace("\\", "/");

					String curr_line = uni_line;
					String newLine = "";
					
					// Split mode matches against the line with its backslashes kept.
					if (splitline) {
						curr_line = hackds_line;
					}
					
					// In split mode a match logs every space-separated token of the line followed
					// by '<'; otherwise the whole line is logged. The log receives the line as it
					// was before this rule changed it.
					for (String subst : xsubst) {
						String[] subst_args = subst.split(",");
						newLine = curr_line;
						if (splitline) {
							if (curr_line.contains(subst_args[0].toString())) {
								String[] xsplittedline = curr_line.split(" ");
								for (String splittedline : xsplittedline) {
									bw_clite.write(splittedline + "<");
									bw_clite.newLine();
								}
								newLine = curr_line.replace(subst_args[0], subst_args[1]);
							}
						} else {
							if (curr_line.contains(subst_args[0].toString())) {
								bw_clite.write(curr_line);
								bw_clite.newLine();
								newLine = curr_line.replace(subst_args[0], subst_args[1]);
							}
						}

						curr_line = newLine;
					}

					String check_line = newLine;
					if (check_line.contains("http:/")) {
						newLine = check_line.replace("http:/", "http://");
					}

					bw.write(newLine);
					bw.newLine();
				}
			} catch (IOException e) {
				log.error("Failed to write file " + clite_out.toString());
			}
		} catch (IOException | InvalidPathException e) {
			log.error("Failed to read file " + file_name + " or to write file " + tmp_file_name);

		}

		// The original is replaced by deleting it and renaming the temporary file. If the delete
		// fails, the original stays unchanged and the .tmp file remains beside it.
		File ori_file = new File(file_name);
		if (ori_file.delete()) {
			File next_file = new File(tmp_file_name);
			next_file.renameTo(ori_file);
		} else {
			log.error("Failed to replace file " + tmp_file_name + " to " + file_name);
		}

		return ok;
	}

	/**
	 * Each entry "file,old,new,logExt" is handled as its own complete read and rewrite of that
	 * file, so entries for one file apply one after another. In non-split mode the comparison uses
	 * the line with doubled slashes collapsed and backslashes turned into '/'; a matching line is
	 * written in that form with the replacement, and other lines are copied unchanged. Matching
	 * lines are also appended to "." plus logExt in the file's folder.
	 */
	public boolean substLineField(List<String> xsubst, copyFwOptEnum copyFwOpt, Boolean splitline) {

		boolean ok = false;

		for (String subst : xsubst) {

			String[] subst_args = subst.split(",");

			Path ipf = Paths.get(subst_args[0]);

			String file_name = ipf.toString();
			Path tpf = Paths.get(subst_args[0] + ".tmp");

			String tmp_file_name = tpf.toString();
			String in_parent_path = ipf.getParent().toString();

			try (BufferedReader br = new BufferedReader(new FileReader(file_name));
					BufferedWriter bw = new BufferedWriter(new FileWriter(tmp_file_name))) {

				Path clite_out = Paths.get(in_parent_path, "." + subst_args[3]);

				try (BufferedWriter bw_clite = new BufferedWriter(new FileWriter(clite_out.toString(), true))) {

					String line;
					while ((line = br.readLine()) != null) {

						String hackdbs_line = line.replace("\\\\", "\\");
						String hackds_line = hackdbs_line.replace("//", "/");
						String uni_line = hackds_line.replace("\\", "/");

						// Split mode matches the line with backslashes kept, writes each
						// space-separated token followed by '<' to the log, and performs the
						// replacement on that form.
						if (splitline) {
							if (hackds_line.contains(subst_args[1].toString())) {
								log.debug("hackds_line: " + hackds_line);
								String[] xsplittedline = hackds_line.split(" ");
								for (String splittedline : xsplittedline) {
									bw_clite.write(splittedline + "<");
									bw_clite.newLine();
								}
								String newLine = hackds_line.replace(subst_args[1], subst_args[2]);
								bw.write(newLine);
								bw.newLine();
							} else {
								bw.write(line);
								bw.newLine();
							}
						} else {
							if (uni_line.contains(subst_args[1].toString())) {
								log.debug("uni_line: " + uni_line);
								bw_clite.write(uni_line);
								bw_clite.newLine();

								String newLine = uni_line.replace(subst_args[1], subst_args[2]);
								bw.write(newLine);
								bw.newLine();
							} else {
								bw.write(line);
								bw.newLine();
							}
						}
					}
				} catch (IOException e) {
					log.error("Failed to write file " + clite_out.toString());
				}
			} catch (IOException | InvalidPathException e) {
				log.error("Failed to read file " + file_name + " or to write file " + tmp_file_name);
			}

			// Same delete-then-rename replacement as in substLineFieldV2, done once per entry.
			File ori_file = new File(file_name);
			if (ori_file.delete()) {
				File next_file = new File(tmp_file_name);
				next_file.renameTo(ori_file);
			} else {
				log.error("Failed to replace file " + tmp_file_name + " to " + file_name);
			}
		}
		return ok;
	}

	/**
	 * Writes, or overwrites, a seven-line .meta file in metaPath in this order: example path, id,
	 * pack version, name, folder name, board name, project type. No keys are written, so readers
	 * depend on the line order.
	 */
	public boolean cubexMeta(
			String metaPath,
			String example_path,
			String id,
			String fw_pack_version,
			String name,
			String folder_name,
			String board_name,
			String project_type) {

		boolean ok = false;
		Path f_meta = Paths.get(metaPath, ".meta");
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(f_meta.toString()))) {

			bw.write(example_path);
			bw.newLine();
			bw.write(id);
			bw.newLine();
			bw.write(fw_pack_version);
			bw.newLine();
			bw.write(name);
			bw.newLine();
			bw.write(folder_name);
			bw.newLine();
			bw.write(board_name);
			bw.newLine();
			bw.write(project_type);
			bw.newLine();

		} catch (IOException e) {
			log.error("Failed to write file " + f_meta.toString());
		}

		return ok;
	}

	/**
	 * Finds the files open() can launch and appends a tool label to openOptions for each one
	 * found, then "Explorer". The .ioc is searched anywhere under the project, the others only
	 * inside their own IDE folder, and the first match in iteration order wins. Returns true when
	 * any project file was found.
	 */
	public boolean scan(String usr_cubex_path, List<String> openOptions) {

		boolean ok = false;

		File scan_path = null;

		this.setProjectFileMX(null);
		this.setProjectFileIAR(null);
		this.setProjectFileKEIL(null);
		this.setProjectFileSWB(null);
		this.setProjectFileCUBE(null);

		// [CUBEMX] Verify project file
		scan_path = Paths.get(usr_cubex_path).toFile();
		{
			String[] ext = { "ioc" };
			if (scan_path.isDirectory() && scan_path.exists()) {
				Iterator<File> itrmx = org.apache.commons.io.FileUtils.iterateFiles(
						Paths.get(usr_cubex_path).toFile(),
						ext,
						true);
				if (itrmx.hasNext()) {
					this.setProjectFileMX(itrmx.next().toString());
					openOptions.add("STM32CubeMX");
					ok = true;
				}
			}
		}

		// [EWARM] Verify project file
		scan_path = Paths.get(usr_cubex_path, "EWARM").toFile();
		{
			String[] ext = { "eww" };
			if (scan_path.isDirectory() && scan_path.exists()) {
				Iterator<File> itriar = org.apache.commons.io.FileUtils.iterateFiles(
						Paths.get(usr_cubex_path, "EWARM").toFile(),
						ext,
						true);
				if (itriar.hasNext()) {
					this.setProjectFileIAR(itriar.next().toString());
					openOptions.add("EWARM");
					ok = true;
				}
			}
		}

		// [MDK-ARM] Verify project file
		scan_path = Paths.get(usr_cubex_path, "MDK-ARM").toFile();
		{
			// A .uvmpw file is preferred; .uvprojx is tried only when none exists.
			String[] ext = { "uvmpw" };
			if (scan_path.isDirectory() && scan_path.exists()) {
				Iterator<File> itrkeil = org.apache.commons.io.FileUtils.iterateFiles(
						Paths.get(usr_cubex_path, "MDK-ARM").toFile(),
						ext,
						true);
				if (itrkeil.hasNext()) {
					this.setProjectFileKEIL(itrkeil.next().toString());
					openOptions.add("MDK-ARM");
					ok = true;
				} else {
					ext[0] = "uvprojx";
					itrkeil = org.apache.commons.io.FileUtils.iterateFiles(
							Paths.get(usr_cubex_path, "MDK-ARM").toFile(),
							ext,
							true);
					if (itrkeil.hasNext()) {
						this.setProjectFileKEIL(itrkeil.next().toString());
						openOptions.add("MDK-ARM");
						ok = true;
					}
				}
			}
		}

		// [SW4STM32] Verify project file
		scan_path = Paths.get(usr_cubex_path, "SW4STM32").toFile();
		{

			// SW4STM32 and STM32CubeIDE projects are recognised by any file with the .project
			// extension, searched recursively.
			String[] ext = { "project" };
			if (scan_path.isDirectory() && scan_path.exists()) {
				Iterator<File> itrswb = org.apache.commons.io.FileUtils.iterateFiles(
						Paths.get(usr_cubex_path, "SW4STM32").toFile(),
						ext,
						true);
				if (itrswb.hasNext()) {
					this.setProjectFileSWB(itrswb.next().toString());
					openOptions.add("SW4STM32");
					ok = true;
				}
			}
		}
		
		//[STM32CUBEIDE] Verify project file
	     scan_path = Paths.get(usr_cubex_path,"STM32CubeIDE").toFile();
	     {
	     String[] ext = {"project"};
		     if (scan_path.isDirectory() && scan_path.exists()) {
		     Iterator <File> itrcube= org.apache.commons.io.FileUtils.iterateFiles(
						Paths.get(usr_cubex_path, "STM32CubeIDE").toFile(),
						ext,
						true);
				if(itrcube.hasNext()) {
					this.setProjectFileCUBE(itrcube.next().toString());
					openOptions.add("STM32CubeIDE");
					ok=true;
				}
	     }
	     }

		openOptions.add("Explorer");
		return ok;
	}

	/**
	 * Launches the project with the tool stored in usr_open_opt. For "STM32CubeMX" nothing is
	 * launched here; the .ioc path from scan() is returned for the caller to open, and it is null
	 * when none was found. For an IDE, the project file is opened through the operating system.
	 * "Explorer" or any unknown label opens the project folder. Every choice other than
	 * "STM32CubeMX" returns the empty string.
	 */
	public String open(java.awt.Component parent, boolean copy_ok, String sMessage, String usr_cubex_path, String cubex_name) {

		// Outside global mode 1 nothing is opened and null is returned.
		if (McuFinderGlobals.getMode() != 1) {
			return null;
		}

		List<String> openOptions = new ArrayList<String>();
		String open_cubex_path = usr_cubex_path;

		// Set IDEs search order priority
		openOptions.add(this.getUserOpenOption());

		// Search supported toolchain
		this.scan(usr_cubex_path, openOptions);

		String f_ioc = "";
		File clFile = null;
		String toolSelected = this.getUserOpenOption();
		// scan() has just refreshed the project-file fields, so a tool whose file was not found
		// leaves clFile null and nothing is launched, without a message.
		switch (toolSelected) {
			case "STM32CubeMX":
				f_ioc = this.getProjectFileMX();
				break;
			case "EWARM":
				clFile = this.getProjectFileIAR() != null ? new File(this.getProjectFileIAR()) : null;
				open_cubex_path = Paths.get(usr_cubex_path, "EWARM").toString();
				break;
			case "MDK-ARM":
				clFile = this.getProjectFileKEIL() != null ? new File(this.getProjectFileKEIL()) : null;
				open_cubex_path = Paths.get(usr_cubex_path, "MDK-ARM").toString();
				break;
			case "SW4STM32":
				clFile = this.getProjectFileSWB() != null ? new File(this.getProjectFileSWB()) : null;
				open_cubex_path = Paths.get(usr_cubex_path, "SW4STM32", cubex_name).toString();
				break;
			case "STM32CubeIDE":
				clFile= this.getProjectFileCUBE() != null ? new File(this.getProjectFileCUBE()) : null;
				open_cubex_path= Paths.get(usr_cubex_path,"STM32CubeIDE").toString();
				break;
			default:
				this.openFolder(open_cubex_path);
				break;
		}

		if (clFile != null) {

			if (System.getProperty("os.name").toLowerCase().matches(".*mac.*os.*")) {
				try {
					log.info("[mac] Launch IDE: " + clFile.toString());
					Runtime.getRuntime().exec(new String[] { "open", clFile.toString() });
				} catch (Exception e) {
					log.error(e.getMessage());
				}
			} else if (System.getProperty("os.name").toLowerCase().contains("linux")) {
				try {
					// Launches only when "which xdg-open" prints at least one byte, which shows
					// the command was found.
					if (Runtime.getRuntime().exec(new String[] { "which", "xdg-open" }).getInputStream().read() != -1) {
						log.info("[linux] Launch IDE: " + clFile.toString());
						Runtime.getRuntime().exec(new String[] { "xdg-open", clFile.toString() });
					} else {
						log.error("[linux] xdg-open command not supported");
					}
				} catch (IOException e) {
					log.error(e.getMessage());
				}
			} else {
				// Only this branch shows an error dialog when launching fails.
				try {
					log.info("[info] Launch IDE: " + clFile);
					Desktop.getDesktop().open(clFile);
				} catch (Exception e) {
					log.error(e.getMessage());
					JOptionPane.showConfirmDialog(parent,
							"Failed to open example '" + cubex_name + "'; IDE Tool '" + toolSelected + "' Not Found",
							"Open with ...",
							JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		return f_ioc;
	}

	/**
	 * Opens path in the platform file browser: "open" on macOS, xdg-open on Linux when it is
	 * found, and Desktop.browse with a file URI otherwise. Returns true when the macOS command
	 * started or the browse call succeeded.
	 */
	public boolean openFolder(String path) {

		boolean ok = false;
		if (System.getProperty("os.name").toLowerCase().matches(".*mac.*os.*")) {
			try {
				log.info("[mac] open folder: " + path);
				Runtime.getRuntime().exec(new String[] { "open", path });
				ok = true;
			} catch (Exception e) {
				log.error(e.getMessage());
			}
		} else if (System.getProperty("os.name").toLowerCase().contains("linux")) {
			try {
				if (Runtime.getRuntime().exec(new String[] { "which", "xdg-open" }).getInputStream().read() != -1) {
					log.info("[linux] open folder: " + path);
					Runtime.getRuntime().exec(new String[] { "xdg-open", path });
				} else {
					log.error("[linux] xdg-open command not supported");
				}
			} catch (IOException e) {
				log.error(e.getMessage());
			}
		} else if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.BROWSE)) {
				try {
					log.info("open folder: " + path);
					desktop.browse(new java.io.File(path).toURI());
					ok = true;
				} catch (IOException e) {
					log.error(e.getMessage());
				}
			} else {
				log.error("Browse URL command not supported");
			}
		}

		return ok;
	}

	/**
	 * Returns the text of the first <name>...</name> found while reading line by line. It is null
	 * when the file is missing or has no such element on a single line. Example:
	 * "<name>Blink</name>" gives "Blink".
	 */
	public String getProjectNameIDE(Path in) {

		String name = null;

		if (in.toFile().exists() && in.toFile().isFile()) {
			try (BufferedReader br = new BufferedReader(new FileReader(in.toString()))) {

				String line;
				l2: while ((line = br.readLine()) != null) {

					Pattern pattern = Pattern.compile("<name>(.*?)</name>");
					Matcher matcher = pattern.matcher(line);
					while (matcher.find()) {

						name = matcher.group(1);
						break l2;
					}
				}

			} catch (IOException e) {
				log.error("Failed to read file " + in.toString());
			}
		}

		return name;
	}

	/**
	 * Collects the first name="..." attribute on each line that contains "<configuration".
	 * Duplicates collapse in the set, and a missing or unreadable file yields an empty set.
	 */
	public HashSet<String> getConfigListIDE(Path in) {

		String name = null;
		HashSet<String> lconfig= new HashSet<String>();
		
		if (in.toFile().exists() && in.toFile().isFile()) {
			try (BufferedReader br = new BufferedReader(new FileReader(in.toString()))) {

				String line;
				while ((line = br.readLine()) != null) {

					if(line.contains("<configuration")) {
						Pattern pattern = Pattern.compile("name=\"(.*?)\"");
						Matcher matcher = pattern.matcher(line);
						if (matcher.find()) {
	
							name = matcher.group(1);
							lconfig.add(name);
						}
					}
				}

			} catch (IOException e) {
				log.error("Failed to read file " + in.toString());
			}
		}

		return lconfig;
	}

	/**
	 * Rewrites the first <name> element of a SW4STM32 .project file to the example name, through a
	 * .tmp copy. When the names differ, '+' is first removed from the example name:
	 * <name>Old</name> with ex_name "A+B" becomes <name>AB</name>. Returns true when a <name> line
	 * was found; all later lines are copied unchanged.
	 */
	public boolean setProjectNameSW4STM32(Path in, String ide, String ex_name) {

		boolean ok = false;

		String ide_ex_name="";
		String ide_xe_rename=ex_name;

		Path out = Paths.get(in.toString() + ".tmp");

		if (in.toFile().exists() && in.toFile().isFile()) {
			try (BufferedReader br = new BufferedReader(new FileReader(in.toString()));
					BufferedWriter bw = new BufferedWriter(new FileWriter(out.toString()))) {

				String line;
				while ((line = br.readLine()) != null) {

					if (!ok) {

						Pattern pattern = Pattern.compile("<name>(.*?)</name>");
						Matcher matcher = pattern.matcher(line);
						if (matcher.find()) {

							ok = true;
							ide_ex_name = matcher.group(1);
							if (!ide_ex_name.equals(ex_name)) {

								log.warn(ide + ": Mismatch example name vs IDE example name");

								// '+' is dropped from the IDE project name
								if (ex_name.contains("+")) {
									ide_xe_rename = ex_name.replace("+", "");
								}
								log.warn(ide + ": Rename IDE example name from: " + ide_ex_name + " to: " + ide_xe_rename);
								// Every occurrence of the old name on that line is replaced.
								String newLine = line.replace(ide_ex_name, ide_xe_rename);
								bw.write(newLine);

							} else {
								bw.write(line);
							}
						} else {
							bw.write(line);
						}
					} else {
						bw.write(line);
					}

					bw.newLine();
				}

			} catch (IOException e) {
				log.error("Failed to read file " + in.toString() + " or to write file " + out.toString());
			}

			FileUtils.deleteQuietly(in.toFile());
			try {
				FileUtils.moveFile(FileUtils.getFile(out.toString()), FileUtils.getFile(in.toString()));
			} catch (IOException e) {
				log.error("Failed to rename file " + out.toString() + " to " + in.toString());
			}
		}

		return ok;
	}

	/**
	 * Cuts every <OutputDirectory> value down to its first path segment plus a backslash, through
	 * a .tmp copy. Example: "Build\Debug\" is read as Build/Debug/ and written back as "Build\",
	 * and ".\Objects\" becomes ".\".
	 */
	public boolean setProjectOutputMDK_ARM(Path in, String ide, String ex_name) {

		boolean ok = false;

		String odir_name="";
		String ide_xe_rename=ex_name;

		Path out = Paths.get(in.toString() + ".tmp");

		if (in.toFile().exists() && in.toFile().isFile()) {
			try (BufferedReader br = new BufferedReader(new FileReader(in.toString()));
					BufferedWriter bw = new BufferedWriter(new FileWriter(out.toString()))) {

				String line;
				while ((line = br.readLine()) != null) {

					Pattern pattern = Pattern.compile("<OutputDirectory>(.*?)</OutputDirectory>");
					Matcher matcher = pattern.matcher(line);
					if (matcher.find()) {

						ok = true;
						odir_name = matcher.group(1);

						String unified_odir_name_uni = odir_name.replace("\\", "/");
						String final_odir_name = unified_odir_name_uni.split("/")[0]+"\\";

						String newLine = line.replace(odir_name, final_odir_name);
						bw.write(newLine);

					} else {
						bw.write(line);
					}
					bw.newLine();
				}

			} catch (IOException e) {
				log.error("Failed to read file " + in.toString() + " or to write file " + out.toString());
			}

			FileUtils.deleteQuietly(in.toFile());
			try {
				FileUtils.moveFile(FileUtils.getFile(out.toString()), FileUtils.getFile(in.toString()));
			} catch (IOException e) {
				log.error("Failed to rename file " + out.toString() + " to " + in.toString());
			}
		}

		return ok;
	}

	/**
	 * Only SW4STM32 files are changed, and only their project name; the other known IDEs return
	 * false.
	 */
	public boolean setProjectNameIDEs(Path in, String ide, String ex_name) {

		boolean ok = false;

		switch (ide) {

			case "EWARM":
				break;
			case "MDK-ARM":
				break;
			case "SW4STM32":
				ok = setProjectNameSW4STM32(in, ide, ex_name);
				break;
            case "STM32CubeIDE":
			    break;
			default:
				log.error("[UC5] Wrong IDE: " + ide);
				break;
		}
		return ok;
	}

	/**
	 * Only MDK-ARM files are changed, and only their output folder; the other known IDEs return
	 * false.
	 */
	public boolean setProjectOutputIDEs(Path in, String ide, String ex_name) {

		boolean ok = false;

		switch (ide) {

			case "EWARM":
				break;
			case "MDK-ARM":
				ok = setProjectOutputMDK_ARM(in, ide, ex_name);
				break;
			case "SW4STM32":
				break;
            case "STM32CubeIDE":
                break;
			default:
				log.error("[UC5] Wrong IDE: " + ide);
				break;
		}
		return ok;
	}

	/**
	 * Applies setProjectNameIDEs to every .project file in the IDE folder. The result is that of
	 * the last file processed, and an unknown IDE name returns false before any search.
	 */
	public boolean updateProjectNameIDEs(Path usr_ex_path, String ex_name, String ide) {

		boolean ok = false;

		Path ide_root = Paths.get(usr_ex_path.toString(), ide);
		if (Files.exists(ide_root) && Files.isDirectory(ide_root)) {

			List<String> ide_ext = new ArrayList<String>();
			String[] ext = null;
			Path ide_project_file = null;
			Iterator<File> itr = null;

			switch (ide) {

				case "EWARM":
					break;
				case "MDK-ARM":
					break;
				case "SW4STM32":
					ide_ext.add("project");
					break;
                case "STM32CubeIDE":
                    break;
				default:
					log.error("[UC5] Wrong IDE: " + ide);
					return ok;
			}

			ext = ide_ext.toArray(new String[ide_ext.size()]);

			itr = org.apache.commons.io.FileUtils.iterateFiles(
					Paths.get(usr_ex_path.toString(), ide).toFile(),
					ext,
					true);

			if (itr.hasNext()) {

				while (itr.hasNext()) {

					ide_project_file = Paths.get(itr.next().toString());
					ok = setProjectNameIDEs(ide_project_file, ide, ex_name);
				}
			}
		}

		return ok;
	}

	/**
	 * Applies setProjectOutputIDEs to every .uvprojx file in the IDE folder. The result is that of
	 * the last file processed, and an unknown IDE name returns false before any search.
	 */
	public boolean updateProjectOutputIDEs(Path usr_ex_path, String ex_name, String ide) {

		boolean ok = false;

		Path ide_root = Paths.get(usr_ex_path.toString(), ide);
		if (Files.exists(ide_root) && Files.isDirectory(ide_root)) {

			List<String> ide_ext = new ArrayList<String>();
			String[] ext = null;
			Path ide_project_file = null;
			Iterator<File> itr = null;

			switch (ide) {

				case "EWARM":
					break;
				case "MDK-ARM":
					ide_ext.add("uvprojx");
					break;
				case "SW4STM32":
					break;
                case "STM32CubeIDE":
                    break;
				default:
					log.error("[UC5] Wrong IDE: " + ide);
					return ok;
			}

			ext = ide_ext.toArray(new String[ide_ext.size()]);

			itr = org.apache.commons.io.FileUtils.iterateFiles(
					Paths.get(usr_ex_path.toString(), ide).toFile(),
					ext,
					true);

			if (itr.hasNext()) {

				while (itr.hasNext()) {

					ide_project_file = Paths.get(itr.next().toString());
					ok = setProjectOutputIDEs(ide_project_file, ide, ex_name);
				}
			}
		}

		return ok;
	}

	/**
	 * Completes the authentication hand-off begun by the install button in settings(). Only the
	 * "EventAuthRetigerAction" event carrying the exact tag given to task 7 counts. It sets
	 * authReturn, hides the stored dialog window so the settings loop resumes, and passes this
	 * listener to task 9 of the "UserAuth" plugin.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("EventAuthRetigerAction")) {
			// get the return from the user auth plugin
			if (evt.getNewValue() instanceof String) {
				if (((String) evt.getNewValue()).equals(ExampleToolKit.class.getName() + "installButton")) {
					log.info("auth done");
					authReturn = true;
					if (window != null) {
						// Hiding the window ends the blocking option dialog in settings(), which
						// then sees -1 together with authReturn and proceeds as Install.
						window.setVisible(false);
						window = null;
					}
					
					PluginView authPlugin = PluginManage.getPlugin("UserAuth");
					if (authPlugin != null) {
						authPlugin.getSpecificTask(9, this);
					}
				} 
			} 
		}
	}
}
