/*
 * Holds one named configuration: its property set, a table mapping each signal to its mode, and a
 * list of shared signals. The setters keep the references they are given, while
 * getConfPropertiesCopy builds a separate property object, so a caller can change the copy without
 * touching the stored properties.
 */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.db.DbConfProperties;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PConfig
{

    static final Logger log = LogManager.getLogger(PConfig.class.getName());

    private String mConfigName;

    private DbConfProperties mDbConfProperties = null;

    // SIGNAL=>mode
    private Hashtable<String, String> mSignalMode = new Hashtable<String, String>();

    // list of signal shared by this configuration
    private ArrayList<String> mSharedSigConf = new ArrayList<String>();

    public ArrayList<String> getSharedSigWithConf()
    {
        return mSharedSigConf;
    }

    public void setSharedSigWithConf(ArrayList<String> pSigNotConf)
    {
        mSharedSigConf = pSigNotConf;
    }

    public Hashtable<String, String> getSignalMode()
    {
        return mSignalMode;
    }

    public void setSignalMode(Hashtable<String, String> mSignalMode)
    {
        this.mSignalMode = mSignalMode;
    }

    /**
     * Only checks whether the key is present, so a signal stored with an empty mode still counts
     * as used.
     */
    public boolean useSignal(String signal)
    {
        if (mSignalMode == null)
            return false;
        return mSignalMode.containsKey(signal);
    }

    /**
     * Stricter than useSignal: a signal mapped to "" returns false here but true there.
     */
    public boolean signalWithMode(String signal)
    {
        if (mSignalMode == null)
            return false;
        if (!mSignalMode.containsKey(signal))
            return false;
        // get cannot return null here, because containsKey passed and a Hashtable holds no null
        // values.
        if (mSignalMode.get(signal).isEmpty())
            return false;
        return true;
    }


    /**
     * Needs setConfProperties to have been called first, since the field starts as null.
     */
    public DbConfProperties getConfPropertiesCopy()
    {
        DbConfProperties lConfProperties = new DbConfProperties(mDbConfProperties.getProjectFactory());

        Iterator i = mDbConfProperties.keySet().iterator();
        while (i.hasNext())
        {
            String keyName = i.next().toString();
            lConfProperties.put(keyName, mDbConfProperties.get(keyName));
        }
        return lConfProperties;
    }

    public DbConfProperties getConfProperties()
    {
        return mDbConfProperties;
    }

    public void setConfProperties(DbConfProperties mDbConfProperties)
    {
        this.mDbConfProperties = mDbConfProperties;
    }

    public String getName()
    {
        return mConfigName;
    }


    public void setName(String mConfigName)
    {
        this.mConfigName = mConfigName;
    }
}
