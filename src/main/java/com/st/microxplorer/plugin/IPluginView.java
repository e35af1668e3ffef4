/*
 * Contract between the main application and each plugin view: the application drives the view's
 * lifecycle, passes it the tool bar, menu bar, ribbon, output tabs and preferences to extend, and
 * asks it for reports, generated code and tasks. An implementation may leave hooks empty and
 * return null from getUI, as the File Manager does.
 */
package com.st.microxplorer.plugin;

import com.lowagie.text.Document;
import com.st.microxplorer.userpreference.UserPreferences;

import java.awt.Component;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.swing.JTabbedPane;

/**
 * Interface of a plugin view, as seen by the main application
 */
public interface IPluginView {

    public void loadConfig(String strConfigFileDirectory);

    public void saveConfig(String strConfigFileDirectory);

    public int generatePdfReport(Document document, int chapterNb);

    public String getTooltipText();

    public void addToToolBar(IPluginToolBar PluginToolBarhandler);

    /**
     * The File Manager builds its File menu here and inserts it at index 0.
     */
    public void addToMenuBar(IPluginMenuBar PluginMenuBarHandler);

    public void addToOutputTab(JTabbedPane jTabbedPaneOutput);

    public String getName();

    public Component getUI();

    public boolean isVisible();

    public boolean isAvailable();

    public boolean isBusy();

    public String getBusyText();

    public void resize();

    public boolean generateTextReport(PrintWriter fichierLog);

    public HashMap<String, HashMap<String, String>> generateCode(String strDirectory, IProgressBarMonitor objClient);

    public void skipToError(String CFlowMessage);

    public void setSpecificCodeInputs();

    /**
     * A general entry point keyed by an int task type. The File Manager switches on its task
     * constants, casts the parameter to suit each task, and returns null for an unknown type.
     */
    public Object getSpecificTask(int taskType, Object taskParam);

    public void activatePlugin();

    public void deactivatePlugin();

    public void importConfig(String strDirectory);

    public void exit();

    public String getViewName();

    public void addToRibbonBar(IPluginRibbonBar ribbonHandler);

    public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl, String newProjectButtonLbl,
                                String newConfigurationButtonLbl);

    public String getPathName();

    public void addToUserPreferences(UserPreferences preference);
}
