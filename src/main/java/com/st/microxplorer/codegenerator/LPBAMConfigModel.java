/*
 * Holds the state of one LPBAM application that code generation draws on: its name, scenario,
 * queue lists, IP instances and modules, the system clock config, and per-queue config models and
 * settings. It also keeps handler and clock-resource maps, the clock macro lists and low-power
 * flags. Getters return the stored collections themselves and setters replace them, so callers
 * that fill a list they got from a getter change the model directly. The constructor sets the
 * name, scenario and both queue lists; everything else starts at its field default and is filled
 * through setters or the add methods.
 */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LPBAMConfigModel {

    /**
     * The "Application" and "Scenario" defaults never survive construction, since the constructor
     * always overwrites both.
     */
    private String mLpbamAppName = "Application";
    private String mLpbamScenarioName = "Scenario";
    /**
     * The empty list here is replaced by whatever the constructor receives, which may be null.
     */
    private LinkedList<String> mQueues = new LinkedList<String>();
    /**
     * Set only by the constructor; no setter exists, so a caller that needs to change coupled
     * queues must change the list returned by the getter.
     */
    private LinkedList<String> mCoupledQueues = new LinkedList<String>();
    private List<String> mLpbamIpInstances = new ArrayList<String>();
    private List<String> mLpbamModules = new ArrayList<String>();
    /**
     * Stays null until setSystemClockConfig is called, so readers must allow for a missing clock
     * config.
     */
    private IPConfigModel systemClockConfig = null;
    private Map<String, Object> settings = new HashMap<String, Object>();
    /**
     * Keyed by queue name, giving each queue its own IP configuration model.
     */
    private Map<String, IPConfigModel> lpbamQueueConfigModel = new HashMap<String, IPConfigModel>();
    /**
     * Keyed by queue name; each value maps setting names to their string values for that queue.
     */
    private Map<String, Map<String,String>> lpbamQueueSettings = new HashMap<String, Map<String,String>>();
    /**
     * Unlike the other collections this starts as null, not as an empty list.
     */
    private List<Variable> variables = null;
    /**
     * LinkedHashMap keeps insertion order, so handlers come out in the order they were added.
     */
    private Map<String, String> ipHandlers = new LinkedHashMap<String, String>();
    /**
     * Insertion-ordered like ipHandlers, so generated code lists common clock resources in the
     * order they were added.
     */
    private Map<String, String> clkCommonResource = new LinkedHashMap<String, String>();
    private List<String> clockMacro = new ArrayList<String>();
    private List<String> gpioClockMacro = new ArrayList<String>();
    private Context context;
    /**
     * Boxed Boolean, defaulting to false; a setter call with null would make the getter return
     * null.
     */
    private Boolean lpMode = false;
    private Boolean smartRunMode = false;
    private LinkedList<String> slaveQueues = new LinkedList<String>();
    /**
     * Defaults to 0.0 when no wake-up frequency has been set.
     */
    private double wakeUpFreq = 0.0;
    /**
     * Defaults to true, so SRAM code is generated unless turned off.
     */
    private boolean sramCodegen = true;

    public LPBAMConfigModel(String _Name, String _ScenarioName, LinkedList<String> _QueueNames, LinkedList<String> _CoupledQueueNames) {

        mLpbamAppName = _Name;
        mLpbamScenarioName = _ScenarioName;
        mQueues = _QueueNames;
        mCoupledQueues = _CoupledQueueNames;
    }

    public String getmLpbamAppName() {
        return mLpbamAppName;
    }

    public Boolean getSmartRunMode() {
        return smartRunMode;
    }

    public void setSmartRunMode(Boolean smartRunMode) {
        this.smartRunMode = smartRunMode;
    }

    public void setmLpbamAppName(String mLpbamAppName) {
        this.mLpbamAppName = mLpbamAppName;
    }

    public String getmLpbamScenarioName() {
        return mLpbamScenarioName;
    }

    public void setmLpbamScenarioName(String mLpbamScenarioName) {
        this.mLpbamScenarioName = mLpbamScenarioName;
    }

    public List<String> getmLpbamIpInstances() {
        return mLpbamIpInstances;
    }

    public void setmLpbamIpInstances(List<String> mLpbamIpInstances) {
        this.mLpbamIpInstances = mLpbamIpInstances;
    }

    public IPConfigModel getSystemClockConfig() {
        return systemClockConfig;
    }

    public void setSystemClockConfig(IPConfigModel systemClockConfig) {
        this.systemClockConfig = systemClockConfig;
    }

    public Map<String, Object> getSettings() {
        return settings;
    }

    public void setSettings(Map<String, Object> settings) {
        this.settings = settings;
    }

    public Boolean getLpMode() {
        return lpMode;
    }

    public void setLpMode(Boolean lpMode) {
        this.lpMode = lpMode;
    }

    public List<Variable> getVariables() {
        return variables;
    }

    public void setVariables(List<Variable> variables) {
        this.variables = variables;
    }

    public Map<String, String> getIpHandlers() {
        return ipHandlers;
    }

    public void setIpHandlers(Map<String, String> ipHandlers) {
        this.ipHandlers = ipHandlers;
    }

    public Map<String, String> getClkCommonResource() {
        return clkCommonResource;
    }

    public void setClkCommonResource(Map<String, String> clkCommonResource) {
        this.clkCommonResource = clkCommonResource;
    }

    public List<String> getClockMacro() {
        return clockMacro;
    }

    public void setClockMacro(List<String> clockMacro) {
        this.clockMacro = clockMacro;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public LinkedList<String> getmQueues() {
        return mQueues;
    }

    public void setmQueues(LinkedList<String> mQueues) {
        this.mQueues = mQueues;
    }

    public LinkedList<String> getmCoupledQueues() {
        return mCoupledQueues;
    }

    public double getWakeUpFreq() {
        return wakeUpFreq;
    }

    public void setWakeUpFreq(double wakeUpFreq) {
        this.wakeUpFreq = wakeUpFreq;
    }

    public LinkedList<String> getSlaveQueues() {
        return slaveQueues;
    }

    public void setSlaveQueues(LinkedList<String> slaveQueues) {
        this.slaveQueues = slaveQueues;
    }

    /**
     * Appends one queue name to the existing list; it does not create the list if a setter
     * replaced it with null.
     */
    public void addSlaveQueues(String slaveQueues) {
        this.slaveQueues.add(slaveQueues);
    }

    public Map<String, IPConfigModel> getLpbamQueueConfigModel() {
        return lpbamQueueConfigModel;
    }

    public void setLpbamQueueConfigModel(Map<String, IPConfigModel> lpbamQueueConfgiMode) {
        this.lpbamQueueConfigModel = lpbamQueueConfgiMode;
    }

    public Map<String, Map<String, String>> getLpbamQueueSettings() {
        return lpbamQueueSettings;
    }

    public void setLpbamQueueSettings(Map<String, Map<String, String>> lpbamQueueSettings) {
        this.lpbamQueueSettings = lpbamQueueSettings;
    }


    public List<String> getmLpbamModules() {
        return mLpbamModules;
    }

    public void setmLpbamModules(List<String> mLpbamModules) {
        this.mLpbamModules = mLpbamModules;
    }

    /**
     * Recreates the list if a setter left it null, so adding always succeeds. Duplicates are not
     * filtered.
     */
    public void addtmLpbamModules(String mLpbamModule) {
        if(mLpbamModules == null) {
            mLpbamModules = new ArrayList<String>();
        }
        mLpbamModules.add(mLpbamModule);
    }

    // lpbam : it s clk cmd for gpio port
    public List<String> getGpioClockMacro() {
        return gpioClockMacro;
    }

    public void setGpioClockMacro(List<String> gpioClockMacro) {
        this.gpioClockMacro = gpioClockMacro;
    }

    // lpbam sram codegen or not
    public void setSramCodegen(boolean _SramCodegen) {
        this.sramCodegen = _SramCodegen;
    }

    // lpbam sram should be codegedn or no
    public Boolean isSramCodegen() {
        // The primitive field is autoboxed, so this never returns null.
        return sramCodegen;
    }
}
