package com.st.microxplorer.plugins.projectmanager;

import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.ProjectSettings;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.McuChangeEvents;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The "Project Manager" plugin: the view of the project's name, location and toolchain, and
 * code generation from the window.
 * The name and the location are kept in the code generator's project settings (project name and
 * root); the code of the open project is generated into {@code <location>/<name>}.
 */
public class ProjectManager extends PluginView implements PropertyChangeListener {

	static final Logger log = LogManager.getLogger(ProjectManager.class.getName());

	/** .ioc key of the toolchain, as ProjectFactory reads it */
	private static final String TARGET_TOOLCHAIN_KEY = "ProjectManager.TargetToolchain";

	private static final String GENERATION_TITLE = "Code Generation";

	private final JPanel panel = new JPanel(new GridBagLayout());
	private final JTextField nameField = new JTextField(40);
	private final JTextField locationField = new JTextField(40);
	private final JLabel toolchainLabel = new JLabel();
	private final JButton generateButton = new JButton("GENERATE CODE");

	/** The library copies of "SetCopyLibrary", at their CodeGenerator library copy type */
	private static final List<String> LIBRARY_COPY_TYPES = Arrays.asList("copy all", "copy only", "copy as reference");

	/** The .mxproject sections of the toolchains that ExampleToolKit reads, by toolchain */
	private static final Map<String, String> MXPROJECT_SECTIONS = Map.of("EWARM", "Iar", "MDK-ARM", "Keil", "SW4STM32", "SW4STM32", "STM32CubeIDE", "CubeIDE");

	/** Where "project generate" writes the code: {@code <location>/<name>}, or next to the .ioc when false */
	private boolean generateUnderRoot = true;

	/** Set while the fields are filled from the project settings, so the filling is no edit */
	private boolean refreshing = false;

	/**
	 * Registers with MxSystem for the life of the view. The fields stay empty until a project
	 * opens.
	 */
	public ProjectManager() {
		panel.setBorder(BorderFactory.createTitledBorder("Project Settings"));
		addLine(0, "Project Name", nameField);
		addLine(1, "Project Location", locationField);
		addLine(2, "Toolchain / IDE", toolchainLabel);

		// The button sits below the values, at the end of their column.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		c.anchor = GridBagConstraints.LINE_END;
		c.insets = new Insets(20, 10, 5, 10);
		generateButton.addActionListener(e -> generateCode());
		panel.add(generateButton, c);
		// pushes the lines to the top left corner of the tab
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 4;
		c.weightx = 1;
		c.weighty = 1;
		panel.add(new JLabel(), c);

		// Every keystroke in the name or location goes straight to the project settings and fires
		// EVENT_MCU_PROJECT_SETTINGS_CHANGE.
		DocumentListener edited = new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				editedSettings();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				editedSettings();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				editedSettings();
			}
		};
		nameField.getDocument().addDocumentListener(edited);
		locationField.getDocument().addDocumentListener(edited);

		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	private void addLine(int line, String label, Component value) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = line;
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(5, 10, 5, 10);
		JLabel title = new JLabel(label);
		title.setFont(STFonts.getFONT_MEDIUM_BOLD());
		panel.add(title, c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(value, c);
	}

	/**
	 * The project commands live while a project is open: they are registered each time one opens
	 * and cleared by MxSystem.closeConfig.
	 */
	private void addProjectCommands() {
		CommandLineManager.addProjectCommand("project name", "project name <name>: set the project name", 1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// The arguments are joined back with single spaces, so a name given in several
				// words stays one name.
				CodeGenerator.getProjectSettings().setProjectName(String.join(" ", args));
				changedSettings();
				return true;
			}
		});
		CommandLineManager.addProjectCommand("project path", "project path <folder>: set the project location, the folder holding the project folder", 1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				CodeGenerator.getProjectSettings().setRoot(String.join(" ", args));
				changedSettings();
				return true;
			}
		});
		CommandLineManager.addProjectCommand("project toolchain", "project toolchain <name>: set the toolchain / IDE of the project (EWARM, MDK-ARM, STM32CubeIDE, ...)", 1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// Only the first argument is kept. The toolchain goes both to the code generator
				// and to the .ioc key that refresh reads for the label.
				CodeGenerator.setTargetToolChain(args[0]);
				MxSystem.getMxSystem().setProperty(TARGET_TOOLCHAIN_KEY, args[0]);
				changedSettings();
				return true;
			}
		});
		CommandLineManager.addProjectCommand("SetCopyLibrary", "SetCopyLibrary \"copy all\"|\"copy only\"|\"copy as reference\": how the generated project takes the firmware library", 1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// The joined words must match an entry exactly, and the entry's position is the
				// copy type: "copy all" 0, "copy only" 1, "copy as reference" 2. Reordering
				// LIBRARY_COPY_TYPES changes what each word sets.
				int type = LIBRARY_COPY_TYPES.indexOf(String.join(" ", args));
				if (type < 0) {
					System.out.println("Unknown library copy " + String.join(" ", args) + ": " + String.join(", ", LIBRARY_COPY_TYPES));
					return false;
				}
				CodeGenerator.setLibraryCopyType(type);
				return true;
			}
		});
		CommandLineManager.addProjectCommand("project generateunderroot", "project generateunderroot 0|1: 0 generates the code next to the project's .ioc, 1 into <location>/<name>", 1, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				// Anything but a single 0 or 1 is refused and leaves the setting as it was.
				if (!args[0].matches("[01]")) {
					System.out.println("project generateunderroot 0|1");
					return false;
				}
				generateUnderRoot = args[0].equals("1");
				return true;
			}
		});
		CommandLineManager.addProjectCommand("project generate", "project generate: generate the code of the project as GENERATE CODE does", 0, new CommandLineListener() {
			public boolean onCommandEntered(String[] args) {
				return generateCodeCommand();
			}
		});
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		switch (evt.getPropertyName()) {
		case MxSystemChangeEvents.EVENT_MXSYSTEM_START_NEW_PROJECT:
		case MxSystemChangeEvents.EVENT_MXSYSTEM_START_LOAD_PROJECT:
			// a project starts with no name nor location until they are set
			CodeGenerator.getProjectSettings().setProjectName("");
			CodeGenerator.getProjectSettings().setRoot("");
			// Back to the default, so a "project generateunderroot 0" given for the previous
			// project does not carry over.
			generateUnderRoot = true;
			break;
		case MxSystemChangeEvents.EVENT_MXSYSTEM_CHANGE_PROJECT:
			// Registered again at each opening, because closing the project clears them.
			addProjectCommands();
			refresh();
			// hidden while Home or LPBAM was shown, the opened project generates from here again
			generateButton.setVisible(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the view from the project settings and the .ioc of the open project.
	 */
	private void refresh() {
		ProjectSettings settings = CodeGenerator.getProjectSettings();
		// Held while setText fires the document listener. Without it, setting the name would write
		// it back along with the previous project's location, still in the other field.
		refreshing = true;
		nameField.setText(settings.getProjectName());
		locationField.setText(settings.getRoot());
		toolchainLabel.setText(MxSystem.getMxSystem().getProperty(TARGET_TOOLCHAIN_KEY, ""));
		refreshing = false;
	}

	private void editedSettings() {
		if (!refreshing) {
			// Both fields are written on any edit of either one.
			CodeGenerator.getProjectSettings().setProjectName(nameField.getText());
			CodeGenerator.getProjectSettings().setRoot(locationField.getText());
			MxSystem.MxFirePropertyChange(McuChangeEvents.EVENT_MCU_PROJECT_SETTINGS_CHANGE, null, null);
		}
	}

	private void changedSettings() {
		// Command changes bypass the fields, so the view is filled again before the change is
		// announced.
		refresh();
		MxSystem.MxFirePropertyChange(McuChangeEvents.EVENT_MCU_PROJECT_SETTINGS_CHANGE, null, null);
	}

	/**
	 * Shows this view with the focus on the setting to fill first.
	 */
	private void selectSettings() {
		parentPanel.showPluginView(getViewName());
		// An empty name gets the focus first; otherwise the location does.
		if (nameField.getText().isEmpty()) {
			nameField.requestFocusInWindow();
		} else {
			locationField.requestFocusInWindow();
		}
	}

	/**
	 * Generates the code of the open project into {@code <location>/<name>} and tells the user
	 * how it went. Without a name or a location it shows the settings to fill instead.
	 */
	private void generateCode() {
		String workSpace = getProjectFolder();
		// null means the name or location is unset, so nothing is generated.
		if (workSpace == null) {
			selectSettings();
			return;
		}
		String status;
		try {
			status = generate(workSpace);
		} catch (Exception e) {
			log.error("Exception in code generation under " + workSpace, e);
			showGenerationResult("Exception in code generation under " + workSpace + ":\n" + e, JOptionPane.ERROR_MESSAGE);
			return;
		}
		// DONE and WARNING count as success, as for the "generate code" command
		switch (status) {
		case "DONE":
			showGenerationResult("The code is successfully generated under " + workSpace, JOptionPane.INFORMATION_MESSAGE);
			break;
		case "WARNING":
			showGenerationResult("The code is generated with a warning under " + workSpace + ":\n" + CodeGenerator.getResultMessage(), JOptionPane.WARNING_MESSAGE);
			break;
		// Any other status is a failure, shown with the generator's message.
		default:
			showGenerationResult("The code generation under " + workSpace + " failed (" + status + "):\n" + CodeGenerator.getResultMessage(), JOptionPane.ERROR_MESSAGE);
			break;
		}
	}

	/**
	 * "project generate": generates the code of the open project into {@code <location>/<name>},
	 * or next to its .ioc after "project generateunderroot 0", and prints how it went; a failure
	 * is printed as SEVERE, as the scripts that run this command look for.
	 */
	private boolean generateCodeCommand() {
		// With generateUnderRoot false, this is the folder of the .ioc that the file manager
		// reports.
		String workSpace = generateUnderRoot ? getProjectFolder()
				: new File((String) PluginManage.getPlugin(FileManager_PluginNameCte).getSpecificTask(FileManager_GetPathFileNameCte, null)).getParent();
		if (workSpace == null) {
			System.out.println("SEVERE: no code generated: the project has no " + (generateUnderRoot ? "name or location" : ".ioc"));
			return false;
		}
		try {
			String status = generate(workSpace);
			if (status.equals("DONE") || status.equals("WARNING")) {
				// .mxproject is written only after a success, and only by this command. If writing
				// it fails, the command prints SEVERE and returns false, though the code was
				// generated.
				writeMxProject(new File(workSpace));
				System.out.println("Code generated under " + workSpace + (status.equals("DONE") ? "" : " with a warning: " + CodeGenerator.getResultMessage()));
				return true;
			}
			System.out.println("SEVERE: the code generation under " + workSpace + " failed (" + status + "): " + CodeGenerator.getResultMessage());
		} catch (Exception e) {
			log.error("Exception in code generation under " + workSpace, e);
			System.out.println("SEVERE: exception in code generation under " + workSpace + ": " + e);
		}
		return false;
	}

	/**
	 * @return {@code <location>/<name>}, the project's folder, or null while the name or the location is not set
	 */
	private static String getProjectFolder() {
		ProjectSettings settings = CodeGenerator.getProjectSettings();
		// Either part empty gives null, the "not set" that callers test for.
		if (settings.getProjectName().isEmpty() || settings.getRoot().isEmpty()) {
			return null;
		}
		// Root "/home/u/work" and name "Blinky" give "/home/u/work/Blinky", with the platform's
		// separator.
		return new File(settings.getRoot(), settings.getProjectName()).getPath();
	}

	/**
	 * Generates the code of the open project into workSpace.
	 * @return the code generator's status: DONE and WARNING are a success
	 */
	private String generate(String workSpace) throws Exception {
		PluginView pluginView = PluginManage.getPlugin("Configuration");
		// The configuration view hands its inputs (the RIF tables) to the MCU before generating.
		if (pluginView != null) pluginView.setSpecificCodeInputs();

		CodeGenerator.setProjectSettings(workSpace, MicroXplorer.getDataBaseInstallationPath(), MicroXplorer.getDefaultDataBaseInstallationPath(), false);
		// Reset first, so the status read below is this run's and not a previous one's.
		CodeGenerator.setStatus("DONE", "");
		CodeGenerator.generateCode(workSpace, MicroXplorer.getDataBaseInstallationPath(), MicroXplorer.getDefaultDataBaseInstallationPath());
		return CodeGenerator.getStatus();
	}

	/**
	 * Writes workSpace/.mxproject, the files of the generated project for its toolchain: the
	 * sources and the header folders found in workSpace, relative to the toolchain's project
	 * folder there (workSpace/&lt;toolchain&gt;), in the toolchain's section as ExampleToolKit reads it.
	 */
	private static void writeMxProject(File workSpace) throws IOException {
		String toolchain = CodeGenerator.getTargetToolChain();
		List<String> sources = new ArrayList<String>();
		Set<String> headerPaths = new TreeSet<String>();
		try (Stream<Path> files = Files.walk(workSpace.toPath())) {
			// Sorted, so the sources are listed in the same order between runs.
			files.filter(Files::isRegularFile).sorted().forEach(file -> {
				// Relative to workSpace with '/' separators and '../' in front, as the toolchain's
				// project folder is one level down: workSpace/Core/Src/main.c gives
				// ../Core/Src/main.c.
				String path = "../" + workSpace.toPath().relativize(file).toString().replace('\\', '/');
				// Files ending in .c, .s or .S are sources.
				if (path.matches(".*\\.[csS]")) {
					sources.add(path);
				} else if (path.endsWith(".h")) {
					// The folder of each header, once each and sorted: ../Core/Inc/main.h gives
					// ../Core/Inc, and a header directly in workSpace gives "..".
					headerPaths.add(path.substring(0, path.lastIndexOf('/')));
				}
			});
		}
		// Each list ends with ';', even when empty ("SourceFiles=;"). A toolchain missing from
		// MXPROJECT_SECTIONS uses its own name as the section.
		Files.write(new File(workSpace, ".mxproject").toPath(), Arrays.asList(
				"[PreviousUsed" + MXPROJECT_SECTIONS.getOrDefault(toolchain, toolchain) + "Files]",
				"SourceFiles=" + String.join(";", sources) + ";",
				"HeaderPath=" + String.join(";", headerPaths) + ";"));
	}

	private void showGenerationResult(String message, int messageType) {
		log.info(message);
		GuiUtils.showOptionDialog(parentPanel.getFrame(), message, GENERATION_TITLE, JOptionPane.DEFAULT_OPTION, messageType, MXGuiUtils.getApplicationIcon());
	}

	@Override
	public String getName() {
		return "Project Manager";
	}

	/**
	 * The title of this view's tab, which is its name.
	 */
	@Override
	public String getViewName() {
		return getName();
	}

	@Override
	public Component getUI() {
		return panel;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void addToToolBar(IPluginToolBar PluginToolBarhandler) {
	}

	@Override
	public void addToMenuBar(IPluginMenuBar PluginMenuBarHandler) {
	}

	@Override
	public void addToOutputTab(JTabbedPane jTabbedPaneOutput) {
	}

	@Override
	public void resize() {
	}

	@Override
	public boolean generateTextReport(PrintWriter fichierLog) {
		return false;
	}

	@Override
	public void skipToError(String CFlowMessage) {
	}

	@Override
	public Object getSpecificTask(int taskType, Object taskParam) {
		switch (taskType) {
		case ProjectManager_getFWPath:
			// the project keeps no firmware package of its own
			return "";
		case ProjectManager_generatecode:
			generateCode();
			return null;
		case ProjectManager_hidegeneratebutton:
			generateButton.setVisible(false);
			return null;
		case ProjectManager_showgeneratebutton:
			generateButton.setVisible(true);
			return null;
		case ProjectManager_getProjectName:
			return CodeGenerator.getProjectSettings().getProjectName();
		case ProjectManager_SelectProjectSettingTab:
			selectSettings();
			return null;
		case ProjectManager_UpdateAdvancedSetting:
			refresh();
			return null;
		default:
			return null;
		}
	}
}
