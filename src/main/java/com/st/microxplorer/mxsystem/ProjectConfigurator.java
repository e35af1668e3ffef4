package com.st.microxplorer.mxsystem;

import com.st.microxplorer.db.DbConfProperties;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * Base class able to restore configuration of all family
 *
 * Manage list of pins
 *
 *
 */
public abstract class ProjectConfigurator
{

    // Logger attached to this class
    static final Logger log = LogManager.getLogger(ProjectConfigurator.class.getName());

    /**
     * Keyed by configuration name; insertion order is kept, and getConfName relies on it for
     * positional lookup.
     */
    protected LinkedHashMap<String, PConfig> mPConfigList = new LinkedHashMap<String, PConfig>();

    // PIN=>isLock
    private Hashtable<String, String> mCommonPinLock = new Hashtable<String, String>();

    // SIGNAL=>Pin
    private Hashtable<String, String> mCommonSigPin = new Hashtable<String, String>();

    // SIGNAL=>Shared signal
    private Hashtable<String, String> mCommonSigShared = new Hashtable<String, String>();

    // Property name => virtual pin remap mode, common to all configurations
    private Hashtable<String, String> mCommonVirtalPinMode = new Hashtable<String, String>();


    private String mError;

    public String getError()
    {
        return mError;
    }

    public void setError(String sError)
    {
        this.mError = sError;
    }

    protected String mActiveConfig = ""; // name of the active configuration

    public String getActiveConfig()
    {
        return mActiveConfig;
    }

    /**
     * change a configuration name
     *
     * @param oldConfig
     *            initial configuration name
     * @param newConfig
     *            final configuration name
     * @return true if name has been change correctly
     */
    protected boolean renameConfig(String oldConfig, String newConfig)
    {
        // Renaming the active configuration to its own name succeeds without the duplicate check
        // below, which would otherwise reject it.
        if (oldConfig.equals(newConfig) && oldConfig.equals(mActiveConfig))
            return true; // not change but is active

        if (mPConfigList.get(newConfig) != null)
        {
            String sError = "Configuration (" + newConfig + ") already exists and cannot be used";
            setError(sError);
            log.error(sError);
            return false;
        }

        PConfig lPConfig = mPConfigList.get(oldConfig);
        if (lPConfig == null)
        {
            String sError = "Configuration (" + oldConfig + ") doesn't exist and cannot be renamed";
            setError(sError);
            log.error(sError);
            return false;
        }

        // The map is rebuilt instead of remove/put so the renamed entry keeps its position in
        // insertion order.
        LinkedHashMap<String, PConfig> lUpatedPConfigList = new LinkedHashMap<String, PConfig>();


        for (String confName : mPConfigList.keySet())
        {
            PConfig ltempoPConfig = mPConfigList.get(confName);
            String updatedConfig;
            if (!confName.equals(oldConfig))
                updatedConfig = confName;
            else
            {
                updatedConfig = newConfig;
                lPConfig.setName(newConfig);
            }
            lUpatedPConfigList.put(updatedConfig, ltempoPConfig);
        }

        // update of conf Name AND old config does not exist anymore
        mPConfigList = lUpatedPConfigList;

        // update Active Configuration name
        if (getActiveConfig().equals(oldConfig))
        {
            // Runs after the map swap so the active name always points to an existing key.
            setActiveConfig(newConfig);
        }
        return true;
    }

    /**
     * check if a configuration name already exist in saved configuration
     *
     * @param activeConfig
     *            name to check
     * @return true is configuration is already exist, else false
     */
    public boolean isExistingConfig(String activeConfig)
    {
        if (mPConfigList.get(activeConfig) == null)
            return false;
        else
            return true;
    }

    public void setActiveConfig(String activeConfig)
    {
        this.mActiveConfig = activeConfig;
    }

    protected ProjectFactory mProjectFactory;

    public ProjectConfigurator(ProjectFactory pProjectFactory)
    {
        mProjectFactory = pProjectFactory;
    }

    /**
     * compute the number of occurence of current signal in other configuration conf
     *
     * @param pSignal
     *            name in configuration to check
     * @param confName
     *            current configuration name
     * @return number of signal occurence
     */
    private int getSignalOccurence(String pSignal, String confName)
    {
        int nbOccurrence = 0;

        Iterator i = mPConfigList.keySet().iterator();
        while (i.hasNext())
        {
            String keyName = i.next().toString();
            if (keyName.equals(confName)) // ignore the current configuration
                continue;
            PConfig lConfig = mPConfigList.get(keyName);

            if (lConfig.signalWithMode(pSignal))
                nbOccurrence++;
        }
        return nbOccurrence;
    }


    /**
     * check if word pSignal in used by other configuration than confName
     *
     * @param pSignal
     *            name in configuration to check
     * @param confName
     *            current configuration name
     * @return return true is the signal is mapped in other configuration than confName, else false
     *
     */
    private boolean signalUsedElsewhere(String pSignal, String confName)
    {
        Iterator i = mPConfigList.keySet().iterator();

        while (i.hasNext())
        {
            String keyName = i.next().toString();
            if (keyName.equals(confName))
                continue;

            PConfig lConfig = mPConfigList.get(keyName);

            if (lConfig.signalWithMode(pSignal))
                return true;
        }
        return false;
    }


    /**
     * add configuration name into saved list of configuration
     *
     * @param userConfigName
     *            name of configuration
     * @return new PConfig added in memory
     */
    protected PConfig addPConfig(String userConfigName)
    {
        PConfig pConfig = new PConfig();
        pConfig.setName(userConfigName);
        mPConfigList.put(userConfigName, pConfig);
        return pConfig;
    }


    /**
     * clear configuration list
     */
    public void reset()
    {
        mPConfigList.clear();
        // signal use to recompute sequence
        mCommonPinLock.clear();
        mCommonSigPin.clear();
        mCommonSigShared.clear();
        mCommonVirtalPinMode.clear();

        mActiveConfig = "";
    }


    /**
     * return name of configuration at "position"
     *
     * @param position
     *            of configuration
     * @return name of configuration
     */
    public String getConfName(int position)
    {
        // Throws if position is outside 0..size-1; position 0 is the first inserted configuration.
        String key = (String) mPConfigList.keySet().toArray()[position];
        PConfig pConfig = mPConfigList.get(key);
        if (pConfig != null)
            return pConfig.getName();
        else
            return "";
    }


    /**
     * return number of saved and valid configuration
     *
     * @return number of configuration
     */
    public int getNumberOfConfig()
    {
        // One entry is treated as the default configuration, so 1 or 0 entries give 0 and 4
        // entries give 3.
        int nbConf = mPConfigList.size();
        if (nbConf <= 1)
        {
            return 0; // Default + x configuration
        }
        return nbConf - 1;
    }


    /**
     * unstore informations saved for a given configuration
     *
     * @param confName
     *            name of configuration to remove
     * @return true is configuration has been removed else false
     *
     */
    protected boolean unstoreConfiguration(String confName)
    {
        PConfig pConfig = mPConfigList.get(confName);
        if (pConfig == null)
        {
            log.warn("Trying to remove unknown configuration : " + confName);
            return false;
        }

        Hashtable<String, String> lSignalMode = pConfig.getSignalMode();
        Iterator i = lSignalMode.keySet().iterator();

        while (i.hasNext())
        {
            String keySignal = i.next().toString();

            if (!signalUsedElsewhere(keySignal, confName))
            {
                // keySignal has not been found in other configuration, remove it from common pinout
                String lPinName = mCommonSigPin.get(keySignal);
                log.debug("removing signal " + keySignal + " from pin " + lPinName + " locked (" + mCommonPinLock.get(lPinName) + ")");

                mCommonSigPin.remove(keySignal);
                // Runs after the lookup above, since the pin name is needed to remove the lock
                // entry.
                mCommonPinLock.remove(lPinName);
            }
        }
        mPConfigList.remove(confName);

        if (confName.equals(mActiveConfig))
            mActiveConfig = "?"; // removed configuration is no longer active

        return true;
    }


    /**
     * save information of current configuration link to confName
     *
     * @param confName
     *            configuration name to save
     * @param confProperties
     *            current properties to save
     */
    public void storeConfiguration(String confName, DbConfProperties confProperties)
    {
        // SIG+MODE available on this configuration
        Hashtable<String, String> forCurrentConfSigMode = new Hashtable<String, String>();

        // PIN+STATE_LOCK
        Hashtable<String, String> forCommonPinLock = new Hashtable<String, String>();

        // SIG+PIN
        Hashtable<String, String> forCommonSigPin = new Hashtable<String, String>();

        // SIG+SHARED_SIGNAL
        Hashtable<String, String> forCommonSigShared = new Hashtable<String, String>();

        // List of shared signal with configuration
        ArrayList<String> forCurrentConfSharedSigWithConf = new ArrayList<String>();

        PConfig pConfig = mPConfigList.get(confName);
        if (pConfig == null)
        { // Configuration not find
            pConfig = addPConfig(confName);
        }

        // virtual pin remap mode is kept common to all configurations
        String lParam = confProperties.getProperty("VP_SYS_VS_PINREMAP.Mode", "??");
        if (!lParam.equals("??"))
        {
            mCommonVirtalPinMode.put("VP_SYS_VS_PINREMAP.Mode", lParam);
        }

        String itemsNb = confProperties.getProperty("Mcu.PinsNb", "0");
        confProperties.remove("Mcu.PinsNb");
        // Throws NumberFormatException if Mcu.PinsNb is not an integer.
        int cptItem = Integer.parseInt(itemsNb);

        log.debug("Found NbPin = " + cptItem);

        for (int cpt = 0; cpt < cptItem; cpt++)
        {
            String pinName = confProperties.getProperty("Mcu.Pin" + cpt, "dummy");
            confProperties.remove("Mcu.Pin" + cpt);
            log.debug("PinName : " + pinName);

            String pinLocked = confProperties.getProperty(pinName + ".Locked", "false");
            confProperties.remove(pinName + ".Locked");

            String pinSignal = confProperties.getProperty(pinName + ".Signal", "");
            confProperties.remove(pinName + ".Signal");

            // count the number signal shared by mcu pin
            String sharedParamKey = "SH." + pinSignal + ".ConfNb"; // ex. EVENTOUT.ConfNb = 3
            String szNbShareSignal = confProperties.getProperty(sharedParamKey, "0");
            confProperties.remove(sharedParamKey);
            int nbShareSignal = Integer.parseInt(szNbShareSignal);

            if (nbShareSignal > 0)
            {

                // take the information about the shared signal
                for (int i = 0; i < nbShareSignal; i++)
                {
                    sharedParamKey = "SH." + pinSignal + "." + i;
                    // Throws if an index below ConfNb has no entry, because the null value is
                    // dereferenced.
                    String signalMode = (String) confProperties.get(sharedParamKey);
                    confProperties.remove(sharedParamKey);
                    if (signalMode.isEmpty())
                        continue;

                    String sigName;
                    String modeName = "";
                    // Entry format is "signal[,mode]"; a marker "*n" means used here and in n
                    // others, "+n" means not configured here. This mirrors what getConfiguration
                    // writes.
                    int index = signalMode.indexOf(',');
                    if (index == -1)
                    {
                        sigName = signalMode;
                    }
                    else
                    {
                        sigName = signalMode.substring(0, index);
                        modeName = signalMode.substring(index + 1);
                    }

                    forCurrentConfSharedSigWithConf.add(sigName.split("[*+]")[0]);

                    // check if the current signal is used or not
                    if (sigName.contains("*"))
                    {
                        sigName = sigName.split("\\*")[0];
                    }
                    else if (sigName.contains("+"))
                    {
                        sigName = sigName.split("\\+")[0];
                        // A "+" entry was added to the shared list by its bare name; this call
                        // removes it again, since the signal is not configured here.
                        forCurrentConfSharedSigWithConf.remove(sigName);
                        log.debug("Signal " + sigName + " from (" + pinSignal + ") is not configured");
                    }

                    forCommonSigShared.put(sigName, pinSignal);
                    log.debug("Signal " + sigName + " added as belonging to shared " + pinSignal);

                    // current signal is part of "current" configuration
                    forCurrentConfSigMode.put(sigName, modeName);
                    log.debug("Signal " + sigName + " with mode (" + modeName + ") to include in conf " + confName);
                    forCommonSigPin.put(sigName, pinName);
                }
                forCommonPinLock.put(pinName, pinLocked);
            }
            else
            {
                if (pinSignal.startsWith("GPIO_"))
                    pinSignal = pinSignal.concat("." + pinName); // GPIO signals are made unique per pin

                String pinMode = confProperties.getProperty(pinName + ".Mode", "");
                confProperties.remove(pinName + ".Mode");

                if (mCommonSigPin.get(pinSignal) == null)
                {
                    // first occurence of signal for all configurations
                    forCurrentConfSigMode.put(pinSignal, pinMode);

                    log.debug("Signal " + pinSignal + " detected as new and to include in conf " + confName);
                }
                else if (mCommonSigPin.get(pinSignal) != null && !(pConfig.useSignal(pinSignal)))
                {
                    // signal saved into another configuration
                    log.debug("Signal " + pinSignal + " detected as coming from configuration other than " + confName);

                    if (!pinMode.isEmpty())
                    {
                        // add current mode if it is not empty
                        forCurrentConfSigMode.put(pinSignal, pinMode);

                        log.debug("Signal " + pinSignal + " detected with mode " + pinMode + " to include in conf");
                    }
                }
                else
                {

                    forCurrentConfSigMode.put(pinSignal, pinMode);
                    log.debug("Signal " + pinSignal + " detected as old and to include in conf " + confName);
                }

                forCommonPinLock.put(pinName, pinLocked);
                forCommonSigPin.put(pinSignal, pinName);
            }
        } // end of cptItem

        // add other inactive signal present on other conf into commonSigPin if not find

        Iterator i = mCommonSigPin.keySet().iterator();
        while (i.hasNext())
        {
            String keySignal = i.next().toString();

            if (!forCommonSigPin.containsKey(keySignal))
            {

                if (signalUsedElsewhere(keySignal, confName))
                {
                    String pinName = mCommonSigPin.get(keySignal);
                    forCommonSigPin.put(keySignal, pinName);

                    log.debug("Signal " + keySignal + " on pin " + pinName + " deleted but detected in other config to include in common pinout");

                    forCommonPinLock.put(pinName, mCommonPinLock.get(pinName));
                }
            }
        } // end of while i hashtable

        pConfig.setConfProperties(confProperties);
        pConfig.setSignalMode(forCurrentConfSigMode);
        pConfig.setSharedSigWithConf(forCurrentConfSharedSigWithConf);

        // Update all modifications
        mCommonPinLock = forCommonPinLock;
        mCommonSigPin = forCommonSigPin;

        // Shared-group data is replaced with only this call's groups; it is not merged with groups
        // from other configurations.
        mCommonSigShared = forCommonSigShared;


    } // end of storeConfiguration



    /**
     * Set configuration informations with empty content
     *
     * @param confName
     */
    void setBlankConfiguration(String confName, DbConfProperties blankConfProperties)
    {
        PConfig pConfig = mPConfigList.get(confName);
        if (pConfig == null)
        {
            pConfig = addPConfig(confName);
        }
        // Blank
        pConfig.setConfProperties(blankConfProperties);
    }


    /**
     * Build confProperties from saved informations
     *
     * @param confName
     * @return confProperties with all needed information
     */
    public DbConfProperties getConfiguration(String confName)
    {
        Hashtable<String, ArrayList<String>> lSharedGroup = new Hashtable<String, ArrayList<String>>();

        PConfig pConfig = mPConfigList.get(confName);

        if (pConfig == null)
        {
            return null;
        }

        Hashtable<String, String> lSignalMode = pConfig.getSignalMode();
        ArrayList<String> lSigWithConf = pConfig.getSharedSigWithConf();

        DbConfProperties lConfProperties = pConfig.getConfPropertiesCopy(); // clone use

        // restore the common virtual pin remap mode
        String lParam = mCommonVirtalPinMode.get("VP_SYS_VS_PINREMAP.Mode");

        if (lParam != null && !lParam.equals("??"))
        {
            lConfProperties.put("VP_SYS_VS_PINREMAP.Mode", lParam);
        }

        int nbPinConfig = 0;

        Iterator i = mCommonSigPin.keySet().iterator();
        while (i.hasNext())
        {
            String keySignal = i.next().toString();

            String pinName = mCommonSigPin.get(keySignal);

            String pinLock = mCommonPinLock.get(pinName);
            lConfProperties.put(pinName + ".Locked", pinLock);
            log.debug("Config " + confName + " found " + pinName + ".Locked = " + pinLock);

            String pinSignal = keySignal;
            if (keySignal.startsWith("GPIO_"))
            {
                pinSignal = keySignal.split("\\.")[0];
            }

            // All signals in one shared group map to a single pin entry, written only for the
            // first signal seen; the others only add SH entries.
            if (mCommonSigShared.get(pinSignal) != null && !(mCommonSigShared.get(pinSignal).isEmpty()))
            {
                // The signal belongs to a shared group

                String szSharedGroup = mCommonSigShared.get(pinSignal);

                int nbOccurence = getSignalOccurence(pinSignal, confName);

                // build the series of configured signal and their mode
                String pinSignalWithOccurrence;
                if (!lSigWithConf.contains(pinSignal))
                {
                    // if signal is not used then display signal+occurrence
                    pinSignalWithOccurrence = pinSignal + "+" + nbOccurence;
                }
                else
                {
                    // signal used on the current configuration
                    pinSignalWithOccurrence = (nbOccurence > 0) ? (pinSignal + "*" + nbOccurence) : (pinSignal);
                }

                // get mode
                String lSigMode = pinSignalWithOccurrence;

                if (lSignalMode.get(pinSignal) != null && !(lSignalMode.get(pinSignal).isEmpty()))
                {
                    lSigMode = pinSignalWithOccurrence + "," + lSignalMode.get(pinSignal);
                }

                // create new parameter if not already available
                ArrayList<String> curSigModeList = lSharedGroup.get(szSharedGroup);
                if (curSigModeList == null)
                {
                    curSigModeList = new ArrayList<String>();
                    lConfProperties.put("Mcu.Pin" + nbPinConfig, pinName);
                    log.debug("Config " + confName + " found Mcu.Pin" + nbPinConfig + " = " + pinName);

                    lConfProperties.put(pinName + ".Signal", szSharedGroup);
                    log.debug("Config " + confName + " found " + pinName + ".Signal = " + szSharedGroup);
                    nbPinConfig++;
                }

                curSigModeList.add(lSigMode);
                lSharedGroup.put(szSharedGroup, curSigModeList);

                log.debug("Adding  " + pinSignal + " signal in shared signal group " + szSharedGroup);

            } // end of if mCommonSigShared
            else
            {
                // Signal is not part of a shared group

                lConfProperties.put("Mcu.Pin" + nbPinConfig, pinName);
                log.debug("Config " + confName + " found Mcu.Pin" + nbPinConfig + " = " + pinName);

                int nbOccurence = getSignalOccurence(pinSignal, confName);
                String szOccurrence = (nbOccurence > 0) ? ("*" + nbOccurence) : ("");

                log.debug("Config " + confName + " Signal " + pinSignal + " found mapped " + nbOccurence + " times");

                lConfProperties.put(pinName + ".Signal", pinSignal + szOccurrence);
                log.debug("Config " + confName + " found " + pinName + ".Signal = " + pinSignal);

                String pinMode = lSignalMode.get(keySignal);
                if (pinMode != null && !pinMode.isEmpty())
                {
                    lConfProperties.put(pinName + ".Mode", pinMode);
                    log.debug("Config " + confName + " found " + pinName + ".Mode = " + pinMode);
                }

                // If this pin depends of various configuration
                if (!signalUsedElsewhere(keySignal, confName))
                {
                    // signal used only on this configuration
                    lConfProperties.put(pinName + ".Resettable", "true");
                    log.debug("Config " + confName + " insert " + pinName + ".Resettable = true");
                }
                else
                {
                    lConfProperties.put(pinName + ".Resettable", "false");
                    log.debug("Config " + confName + " insert " + pinName + ".Resettable = false");
                }
                nbPinConfig++;

            } // end of if mCommonSigShared else

        } // end of while i

        addConfPropertiesShareSignals(lSharedGroup, lConfProperties);

        // Written last, because nbPinConfig counts shared groups once each.
        lConfProperties.put("Mcu.PinsNb", "" + nbPinConfig);
        log.debug("Config " + confName + " found Mcu.PinsNb = " + nbPinConfig);

        return lConfProperties;
    } // end of getConfiguration


    /**
     * create the datamodel to memorize shared signals
     *
     * @param pSharedGroup
     *            list of shared signals
     * @param pConfProperties
     *            confProperties to fill
     * @return number of shared signal
     */
    private int addConfPropertiesShareSignals(Hashtable<String, ArrayList<String>> pSharedGroup, DbConfProperties pConfProperties)
    {
        int nbSharedSignals = 0;
        Iterator i = pSharedGroup.keySet().iterator();
        while (i.hasNext())
        {
            nbSharedSignals += 1;
            String keySharedSignal = i.next().toString();

            int idx = 0;

            for (String lSigMode : pSharedGroup.get(keySharedSignal))
            {
                String lSharedPerties = "SH." + keySharedSignal + "." + idx;
                idx += 1;
                pConfProperties.put(lSharedPerties, lSigMode);
                log.debug("Create " + lSharedPerties + " = " + lSigMode);
            }

            String lSharedPerties = "SH." + keySharedSignal + ".ConfNb";
            pConfProperties.put(lSharedPerties, "" + idx);
            log.debug("Create " + lSharedPerties);

        }
        return nbSharedSignals;
    }


    /**
     * @param currentConfProperties
     * @return number of saved configurations
     */
    public int getNbMultiConfiguration(DbConfProperties currentConfProperties)
    {
        // Throws NumberFormatException if MultiConf.NbConfig is not an integer.
        return Integer.parseInt(currentConfProperties.getProperty("MultiConf.NbConfig", "0"));
    }


    /**
     * filter global properties and configuration specific properties
     *
     * @param nbConf
     *            number specifying the configuration to keep
     * @param currentConfProperties
     *            current properties
     * @return computed confProperties
     */
    public DbConfProperties extractConfiguration(int nbConf, DbConfProperties currentConfProperties)
    {
        // Single-configuration files have no CONFn. prefixes and are returned unchanged, as the
        // same object.
        if (getNbMultiConfiguration(currentConfProperties) == 0)
            return currentConfProperties;

        String subKey = "CONF" + nbConf + ".";
        boolean bFoundSubKey = false;

        DbConfProperties flatConfProperties = new DbConfProperties(currentConfProperties.getProjectFactory());

        for (String key : currentConfProperties.stringPropertyNames())
        {
            // find and keep only configuration part of CONFx.
            if (key.startsWith(subKey))
            {
                bFoundSubKey = true;
                flatConfProperties.put(key.substring(subKey.length()), currentConfProperties.getProperty(key));
                log.debug("Found " + key + " => " + currentConfProperties.getProperty(key));
            }
            else
            {
                // copy the others
                if (!key.matches("^CONF[0-9]+\\..*"))
                {
                    flatConfProperties.put(key, currentConfProperties.getProperty(key));
                    log.debug("Found common " + key + " => " + currentConfProperties.getProperty(key));
                }
            }
        }
        if (!bFoundSubKey)
        {
            log.error("Unable to find key with " + subKey + " prefix confProperties !");
        }
        return flatConfProperties;
    }

    /**
     * @param idxConf
     *            configuration number to return
     * @param currentConfProperties
     *            configuration to search information
     *
     * @return name of the configuration or empty string if index greater than range
     */
    public String getConfigName(int idxConf, DbConfProperties currentConfProperties)
    {
        int nbConfig = getNbMultiConfiguration(currentConfProperties);
        if (nbConfig == 0)
        {
            return "Default Configuration";
        }
        else
        {
            // Indexes start at 1 as written by saveConfiguration, so idxConf equal to nbConfig is
            // still valid.
            if (idxConf > nbConfig)
                return "";
            else
                return currentConfProperties.getProperty("CONF" + idxConf + ".ConfName", "CONF" + idxConf);
        }
    }


    public boolean isLPBAMConfMode()
    {
        return false;
    }

    public void saveProperties(DbConfProperties confProperties)
    {
        // To be redefined in sub class if needed
    }

    public void afterSaveProperties()
    {
        // To be redefined in sub class if needed
    }


    /**
     * copy the actual configuration values in the given DbConfProperties
     *
     * @param confProperties
     */
    public boolean saveConfiguration(DbConfProperties confProperties)
    {

        int nbConfig = 1;

        LinkedList<String> confList = new LinkedList<String>(mPConfigList.keySet());

        // force default configuration like first configuration
        if (confList.contains(""))
        {
            confList.remove("");
            confList.addFirst("");
        }

        for (String confName : confList)
        {

            DbConfProperties lConfProperties = getConfiguration(confName);

            Iterator ii = lConfProperties.keySet().iterator();

            while (ii.hasNext())
            {
                String keyName = ii.next().toString();


                confProperties.put("CONF" + nbConfig + "." + keyName, lConfProperties.get(keyName));

            }
            confProperties.put("CONF" + nbConfig + ".ConfName", confName);


            nbConfig++;
        }

        // nbConfig started at 1, so subtracting 1 gives the number written.
        confProperties.put("MultiConf.NbConfig", "" + (nbConfig - 1));
        confProperties.put("MultiConf.Active", getActiveConfig());

        return true;
    }



    /**
     * store a blank configuration and make it active
     *
     * @param confName
     */
    protected void storeBlankProjectConfiguration(String confName)
    {
        // Init value case
        setBlankConfiguration(confName, new DbConfProperties(mProjectFactory));// replace
        setActiveConfig(confName);
    }


    public void storeProjectConfiguration(String confName)
    {
        // Dev code add to check if selectMain and storeMain are called
        mMainConfigurationSelected = confName.isEmpty();


        // Prepare confProperties for store
        DbConfProperties confProperties = new DbConfProperties(mProjectFactory);

        saveProperties(confProperties);

        // The subclass hook runs before the MCU writes its pins, so the MCU values override any
        // same-named keys.
        mProjectFactory.getMcu().saveProperties(confProperties);
        confProperties.put("KeepUserPlacement", "" + mProjectFactory.getMcu().isKeepUserPlacement());

        storeConfiguration(confName, confProperties);
        afterSaveProperties();
    }

    /**
     * Restore the target configuration
     * 
     * @param confName
     *            name of the configuration to restore
     * @return true if configuration have been restore else false
     */
    boolean restoreProjectConfiguration(String confName)
    {
        // Dev code add to check if selectMain and storeMain are called
        mMainConfigurationSelected = confName.isEmpty();

        if (!isExistingConfig(confName))
        {
            log.error("Trying to restore an unknown configuration : " + confName);
            return false;
        }

        DbConfProperties confProperties = getConfiguration(confName);
        if (confProperties == null)
        {
            log.error("Unable to retrieve configuration : " + confName);
            return false;
        }

        // Load configuration
        mProjectFactory.getMcu().clearPinout();
        mProjectFactory.getMcu().loadConfProperties(confProperties);

        setActiveConfig(confName);
        return true;
    }

    public void updateCurrentConfiguration()
    {
        String confName = getActiveConfig();

        storeProjectConfiguration(confName);
    }


    // Dev code add to check if selectMain and storeMain are called
    protected boolean mMainConfigurationSelected = true;

    /**
     * select default configuration
     */
    public void selectMainConfiguration()
    {
        setActiveConfigBody("");
        mMainConfigurationSelected = true;
    }

    public void storeMainConfiguration()
    {
        // save it like default configuration
        storeProjectConfiguration("");
    }


    public void setActiveConfigBody(String confName)
    {
        // Dev code add to check if selectMain and storeMain are called
        mMainConfigurationSelected = confName.isEmpty();

        String prevConfName = getActiveConfig();

        // If non change no reason to execute operation on MxSystem
        if (confName.equals(prevConfName))
            return;

        // Restore a configuration
        if (!isExistingConfig(confName))
        {
            // Only the last stored error is printed, which may not describe this name.
            MxSystem.output().printError(getError());
        }
        else
        {
            restoreProjectConfiguration(confName);

        }
    }

}
