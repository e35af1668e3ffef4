package com.st.microxplorer.mcu.bootpath;

import com.st.microxplorer.util.LogicalParser;

import java.util.EmptyStackException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * a choice for the bootpath wizard (wizard that let a user choose a bootpath)
 *
 */
public class WizardChoice implements IWizardChoice {

    static final Logger log = LogManager.getLogger(WizardChoice.class.getName());

    /**
     * a leaf have a BootPath description
     */
    BootPathDescription mBootPath = null;

    /**
     * a non leaf ,an inner WizardChoiceGroup
     */
    WizardChoiceGroup mWizardChoiceGroup = null;

    BootPathService mBootPathService = null;

    /**
     * condition to be available, can be empty (= always available), but not null
     */
    String mCondition = "";

    /**
     * The associated diagnostic when not available.
     */
    String mDiagnotic = "";

    /**
     * Logical parser
     */
    LogicalParser mLogicalParser = null;

    /**
     *
     * @param pBootPathService
     *            the BootPathService this WizardChoice depends on
     */
    WizardChoice(BootPathService pBootPathService) {
        mBootPathService = pBootPathService;
        // The parser is taken once at construction; a later parser change on the MCU is not seen.
        mLogicalParser = pBootPathService.getMcu().getParser();
    }

    void setBootPath(String pBootPath) {
        // check the bootpath actually exists
    	boolean lFound=false;
        for (BootPathDescription lBootPathDescription : this.mBootPathService.getBootPathList()) {
            if (lBootPathDescription.getInternalName().equals(pBootPath)) {
                lFound=true;
                mBootPath = lBootPathDescription;
                break;
            }
		}
        
        // An unknown bootpath name is treated as a broken wizard description and stops loading
        // with an exception after a fatal log entry.
        if ( !lFound) {
            log.fatal("Issue in the BootPath Wizard description : " + mBootPathService.mbwdFileNamePath + " cannot find BootPath " + pBootPath);
            throw new EmptyStackException();
        	
        }
        
    }

    @Override
    public BootPathDescription getBootPath() {
        return mBootPath;
    }

    @Override
    public boolean isAvailable() {
        // compute if available
        if (this.mCondition.isEmpty() || mLogicalParser == null) {
            // if no condition OR no parser (= error) -> shall be available
            return true;
        } else {
            // The cache is cleared so each check sees the current configuration rather than a
            // stale result.
            mLogicalParser.clearCache();
            return this.mLogicalParser.checkCondition(this.mCondition, this.mBootPathService, null);
        }
    }

    @Override
    public IWizardChoiceGroup getInnerWizardChoiceGroup() {
        return mWizardChoiceGroup;
    }

    void setConditionDiag(String cond, String diag) {
        mCondition = cond;
        mDiagnotic  = diag;
    }

    /* (non-Javadoc)
     * @see com.st.microxplorer.mcu.bootpath.IWizardChoice#getDiagnostic()
     */
    @Override
    public String getDiagnostic() {
        return mDiagnotic;
    }


  }
