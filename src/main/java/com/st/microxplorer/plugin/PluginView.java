package com.st.microxplorer.plugin;

import com.lowagie.text.Document;
import com.st.microxplorer.userpreference.UserPreferences;

import java.awt.Component;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * <p>
 * This abstract class represents a Plugin View. The result of each plugin view is added into a tab pane.
 */

public abstract class PluginView implements IPluginView, PluginViewConstants {

    /**
     * Parent panel that contains the plugin and over which actions are performed, e.g. :
     * <p>- set by {@link #setParent(IPluginMainPanel)}</p>
     * <p>- errors during plug-in treatment are reported by {@link #setPluginError(boolean)}</p>
     * Only information and method needed by plugin should be added to this interface.
     */
    public IPluginMainPanel parentPanel = null;

    /**
     * Interface for external user preferences handler.
     * This interface allows setting/saving/getting of parameters, color and default path's applications.
     *
     * @see IPluginUserPreferences
     */
    protected IPluginUserPreferences externalUserInterface = null;

    /**
     * Handler on external window manager mechanims.
     * This interface allows opening and closing of windows.
     *
     * @see IPluginWindowMngr
     * @see IPluginDialogWindow
     */
    protected IWindowMngrFactory externalWindowManagerFactory = null;

    /**
     * Plugin information.<br>
     * Used by plugin to get information about the application.
     *
     * @see IPluginApplicationInformation
     */
    protected IPluginApplicationInformation applicationInformation = null;

    /**
     * Application type. Used to adapt associated plugin behavior.
     * By default the type is initialised from the stack 'Call'.
     * So plugins have just to check the type to have the information about the current calling application.
     *
     * @see Application
     */
    protected final Application applicationType = getMainApplicationType();

    /**
     * JTabbedPane's tab index.
     * Set by {@link #setTabIndex(int)}.
     */
    private int m_iTabIndex;

    /**
     * String containing the tool tip text to be displayed while the user stay over this view tab
     * Default initialization to null.
     * This need to be updated if necessary by each associated plugin during execution of method {@link #addToOutputTab(JTabbedPane)}
     */
    protected String tooltipText = null;

    /**
     * flag to know if a view is the master one
     * default false
     */
    protected boolean isMaster = false;

    /**
     * flag to know if a view is a tool embedded in whatever master view (eg report builder)
     * default false
     */
    protected boolean isTool = false;

    /**
     * flag to know if a view is initialized (some lazy initialization of the view can occur after the initialization of the view itself)
     * default true
     */
    protected volatile boolean isInitialized = true;

    /**
     * flag to indicate if the PluginView encountered an error
     */
    private boolean errorOnView = false;

    /**
     * Plugin's initialisation.
     *
     * @param parent IPluginMainPanel interface.
     */
    public void setParent(IPluginMainPanel parent) {
        // No null check is done here, yet setPluginError dereferences this field, so it must be
        // set before any error is reported.
        parentPanel = parent;
    }

    /**
     * Initialise the callback on the user preferences handling.
     *
     * @param preferencesHandler IPluginUserPreferences's object representing the handler.
     */
    public void setUserPreferencesHandler(IPluginUserPreferences preferencesHandler) {
        externalUserInterface = preferencesHandler;
    }

    /**
     * Initialise the callback on the external window manager handler.
     *
     * @param windowMngrHandler IWindowMngrFactory's object representing the handler.
     */
    public void setExternalWinMgrHandlerFactory(IWindowMngrFactory windowMngrHandler) {
        externalWindowManagerFactory = windowMngrHandler;
    }

    /**
     * Initialise the callback on the application information.
     *
     * @param applicationInformation IPluginApplicationInformation's object representing the application information.
     */
    public void setApplicationInformation(IPluginApplicationInformation applicationInformation) {
        this.applicationInformation = applicationInformation;
    }

    /**
     * Plugin's tab index setter.
     *
     * @param iTabIndex int representing tab index.
     */
    public void setTabIndex(int iTabIndex) {
        m_iTabIndex = iTabIndex;
    }

    /**
     * Plugin's tab index getter.
     *
     * @return iTabIndex int representing tab index.
     */
    public int getTabIndex() {
        return m_iTabIndex;
    }

    /**
     * Set Plugin Error in the current parent main panel
     *
     * on error true - on error removed false
     *
     * @param error boolean status
     */
    public void setPluginError(boolean error) {
        // The parent is notified before the local flag changes; if parentPanel is still null this
        // throws and errorOnView keeps its old value.
        parentPanel.setPluginError(getViewName(), error);
        // Kept locally so isPluginError answers without querying the parent panel.
        errorOnView = error;
    }

    /**
     * Load configuration for the plugin view.
     *
     * @param strConfigFileDirectory Path to configuration file.
     */
    @Override
    public void loadConfig(String strConfigFileDirectory) {
        // no default loadConfig behaviour
    }

    /**
     * Save configuration of the GUI plugin view to the specified path.
     *
     * @param strConfigFileDirectory Path to configuration file to which the data should be saved
     */
    @Override
    public void saveConfig(String strConfigFileDirectory) {
        // no default saveConfig behaviour
    }

    /**
     * Generate a specific PDF Report for the plugin view.
     * @param document
     * @param chapterNb
     * @return index of last generated chapter
     */
    @Override
    public int generatePdfReport(final Document document, int chapterNb) {
        // no default generatePdfReport behaviour
        return chapterNb;
    }

    /**
     * Return tooltip text of for this view.
     * @return tooltip text
     */
    @Override
    public String getTooltipText() {
        // Null until a subclass assigns tooltipText, normally while it adds itself to the output
        // tab.
        return tooltipText;
    }

    /**
     * Initialisation of the toolbar items.
     *
     * @param PluginToolBarhandler PluginToolBar object.
     */

    @Override
    public abstract void addToToolBar(IPluginToolBar PluginToolBarhandler);

    /**
     * Initialisation of the menubar items.
     *
     * @param PluginMenuBarHandler PluginMenuBar object.
     */

    @Override
    public abstract void addToMenuBar(IPluginMenuBar PluginMenuBarHandler);

    /**
     * Initialisation of the tab items.
     *
     * @param jTabbedPaneOutput JTabbedPane object.
     */

    @Override
    public abstract void addToOutputTab(JTabbedPane jTabbedPaneOutput);

    /**
     * Get the plugin name.
     *
     * @return String representing the plugin name.
     */

    @Override
    public abstract String getName();

    /**
     * Creation of the UI.
     *
     * @return Component.
     */

    @Override
    public abstract Component getUI();

    /**
     * Tells whether the view is visible.
     *
     * @return true if visible false if not
     */
    @Override
    public abstract boolean isVisible();

    /**
     * Tells whether the view is available.
     *
     * @return true if available false if not
     */
    @Override
    public boolean isAvailable() {
        // Default is always available; subclasses override to hide themselves.
        return true;
    }

    /**
     * Tells whether the view is busy.
     *
     * @return true if busy false if not
     */
    @Override
    public boolean isBusy() {
        // Default is never busy, so getBusyText is not consulted for the base view.
        return false;
    }

    /**
     * gives the feedback to hide or unhide progress bars from main Panel
     *
     * @return when busy: String (could be html) giving feedback to main panel that it should hide
     * progressBars and display a message to the user.
     */
    @Override
    public String getBusyText() {
        // Null means no busy message, so the main panel keeps its progress bars.
        return null;
    }

    /**
     * Handle the resize of the plugin view.
     */
    @Override
    public abstract void resize();

    /**
     * Generate a text report for the plugin view.
     *
     * @param fichierLog writer receiving the text report.
     */
    @Override
    public abstract boolean generateTextReport(final PrintWriter fichierLog);

    /**
     * This method is called when C code generation is required.
     *
     * @param strDirectory String, this is the directory path to the generated code.
     * @param objClient    IProgressBarMonitor, this is the client responsible for progress bar management.
     * @return HashMap List of SourceNode with source file location and code branch and user code properties.
     */
    @Override
    public HashMap<String, HashMap<String, String>> generateCode(String strDirectory, IProgressBarMonitor objClient) {
        // Null rather than an empty map signals that this view produces no generated code, so
        // callers must handle null.
        return null;
    }

    /**
     * This method is reserved for a specific PLugin View.
     *
     * @param CFlowMessage String
     */
    @Override
    public abstract void skipToError(String CFlowMessage);

    /**
     * This methods is called to set specific behaviour before generation is launched.
     */
    @Override
    public void setSpecificCodeInputs() {
        // Call by Parent to set behaviour befor call generate code
    }

    /**
     * This method allow to ask specific task
     *
     * @param taskType  task to be achived
     * @param taskParam optionnal parameter for this task
     * @return task result
     */
    @Override
    public Object getSpecificTask(int taskType, Object taskParam) {
        // this is called to ask for specific task
        return null;
    }

    /**
     * This methods is called to activate plug in.
     */
    @Override
    public void activatePlugin() {
        // this is called to activate plug in.
    }

    /**
     * This methods is called to deactivate plug in.
     */
    @Override
    public void deactivatePlugin() {
        // this is called to deactivate plug in.
    }

    /**
     * Import a configuration.
     *
     * @param strDirectory the path of the configuration
     */
    @Override
    public void importConfig(String strDirectory) {
        // no default importConfig behaviour
    }

    /**
     * On close of the application, this is called if the parent calls exit.
     */
    @Override
    public void exit() {
        // this is called when exiting
    }

    /**
     * Null by default; subclasses that need a distinct view name override it.
     */
    @Override
    public String getViewName() {
        return null;
    }

    /**
     * This methods is called to add global commands to the ribbon bar.
     */
    @Override
    public void addToRibbonBar(IPluginRibbonBar ribbonHandler) {
        // no default addToRibbonBar behaviour
    }

    /**
     * Update the button label and shortcut in the ribbon
     *
     * @param newCurrentRibbonLocation
     * @param newMcuButtonLbl
     * @param newProjectButtonLbl
     * @param newConfigurationButtonLbl
     */
    @Override
    public void UpdateRibbonBar(String newCurrentRibbonLocation,
                                String newMcuButtonLbl,
                                String newProjectButtonLbl,
                                String newConfigurationButtonLbl) {
        // no default updateRibbonBar behaviour
    }

    /**
     * Real name of the plugin view for the Config manager
     */
    @Override
    public String getPathName() {
        // Null by default, meaning no name for the config manager unless overridden.
        return null;
    }

    /**
     * method called by manager to know if view is the master view.
     *
     * @return true if is the master view
     */
    public boolean isMaster() {
        return isMaster;
    }

    /**
     * gives the status of initialisation (Totally initialized: true, still initializing: false)
     *
     * @return true if all initialization if completed
     */
    public final boolean isInitialized() {
        // Final and read from a volatile field, so a background lazy initialization that sets the
        // flag is seen by other threads.
        return isInitialized;
    }

    /**
     * method called by manager to know if view is a tool in the window. (eg Report builder)
     *
     * @return true if is a tool view
     */
    public boolean isTool() {
        return isTool;
    }

    /**
     * method called to import a clock specified in string
     *
     * @param start the input string to consider
     * @return value found if OK
     */
    public Object importClock(String start) {
        // Default returns null, meaning no clock was found.
        return null;
    }

    /**
     * method called to search a frequency
     *
     * @param start   the input string to consider
     * @param keyword keyword in the value
     * @return value found if OK
     */
    public Object searchFrequency(String start, String keyword) {
        // Default returns null, meaning no frequency was found.
        return null;
    }

// for preferences

    /**
     * this methods is called to add global commands to the preferences bar
     * @param preference
     */
    @Override
    public void addToUserPreferences(UserPreferences preference) {
        // no default addToUserPreferences behaviour
    }

    /**
     * to know if the PluginView is in error state
     *
     * @return true if the view is in error
     */
    public boolean isPluginError() {
        // Reflects only the last value passed to setPluginError.
        return errorOnView;
    }

    /**
     * Finds the running application from the classes of the call stack returned by {@link #getCallerClassesList()}.
     *
     * @return the matching {@link Application}, or UNKNOWNAPPLICATION if none matches.
     */
    private final static Application getMainApplicationType() {
        // The pattern must match the whole simple class name, so "Setup" and its nested classes
        // such as "Setup$1" qualify, while "MySetup" or "SetupTest" do not.
        final String TEST_SUITE_CLASS_NAME_PATTERN = "Setup\\$?.*";
        int index = 0;
        boolean found = false;
        // Stays UNKNOWNAPPLICATION when the stack is empty or no caller class matches any enum
        // entry or the test pattern.
        Application appFound = Application.UNKNOWNAPPLICATION;
        // Recovers the list using getCallerClassesList
        final List<String> callerClassesList = getCallerClassesList();

        // if the list is not empty
        if (callerClassesList.isEmpty() == false) {
            // Recovers the size of the Call stack list.
            final int listSize = callerClassesList.size();
            // Iterate on the list when no Application is found.
            for (; ((!found) && (index < listSize)); index++) {
                //Recovers the current caller class.
                final String callerClass = callerClassesList.get(index);
                // For all possible Applictaion.
                for (final Application app : Application.values()) {
                    // If the current caller is compatible with the current Application.
                    if (callerClass.equals(app.getApplicationClasName())) {
                        // The Application is found then break.
                        found = true;
                        // The first matching frame wins, and frames are scanned from the innermost
                        // caller outwards, so the nearest known application class decides the
                        // type.
                        appFound = app;
                        break;
                    }
                }
                // Specific case for the JUnit tests.
                if (!found && callerClass.matches(TEST_SUITE_CLASS_NAME_PATTERN)) {
                    // A test suite class is only considered after no enum entry matched this same
                    // frame, and it is treated as STM32CUBEMX so tests take that application's
                    // behaviour.
                    found = true;
                    // Considers the tests comme form STM32CubeMX.
                    appFound = Application.STM32CUBEMX;
                }
            }
        }
        return appFound;
    }

    /**
     * Recovers al the classes that are at the origin of the call to the current class and returns them as a list
     * of simple class names. The first three stack elements are skipped.
     *
     * @return a {String} list containing all the callers of the current class or an
     * empty list if the stack is too short.
     */
    private final static List<String> getCallerClassesList() {
        // Default list.
        final List<String> callerList = new ArrayList<String>();
        // Recovers all the call stack elements.
        final StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        // Work with a call stack with more than three elements.
        if (sts.length > 3) {
            // Start from 3 to skip the frames of this class and of the stack trace call itself.
            for (int index = 3; index < sts.length; index++) {
                // Index 0 is normally getStackTrace itself and index 1 this method, so starting at
                // 3 also skips getMainApplicationType and begins at whoever triggered the field
                // initializer.
                final StackTraceElement st = sts[index];
                // Recovers the complete class name.
                String name = st.getClassName();
                // Skips empty class names.
                if (!(name.isEmpty())) {
                    // Only the simple name is kept, because the enum stores class names without
                    // their package.
                    final int pos = name.lastIndexOf('.');
                    // Handles the classes that are declared in package.
                    if ((pos > 0) && (pos < (name.length() - 1))) {
                        // take just the end of the String.
                        name = name.substring(pos + 1);
                    }
                    // A name ending in '.' or starting with it is added unchanged, since the
                    // substring guard requires at least one character on each side of the last
                    // dot.
                    callerList.add(name);
                }
            }
        }
        // Returns an empty list, never null, when the stack has three frames or fewer.
        return callerList;
    }

    /**
     * This enum is classes is used in the call stack to recover the right Main Application classes (without the package info).<br>
     */
    protected enum Application {
        /**
         * Each value is compared with the simple class name of a stack frame, so renaming or
         * moving one of these main classes to a new simple name silently yields
         * UNKNOWNAPPLICATION.
         */
        STANDALONEMCUFINDER("StandaloneMcuFinder"),
        STM32CUBEMX("STM32CubeMX"),
        STM8CUBEMX("STM8CubeMX"),
        STANDALONEUPDATER("StandAloneUpdater"),
        ECLIPSEPLUGIN("AppletMainFrame"),
        CUBEIDEPLUGIN("AppletMainFrameCubeIde"),
        /**
         * Fallback value only; no frame is expected to carry this name, and it is the result
         * whenever detection fails.
         */
        UNKNOWNAPPLICATION("UnknownApplication");

        // Attribute.
        String appliCationClassMame;

        /**
         * Constructor
         */
        Application(final String applicationClassName) {
            this.appliCationClassMame = applicationClassName;
        }

        /**
         * Recovers the application Class name.
         */
        public String getApplicationClasName() {
            return this.appliCationClassMame;
        }
    }


}
