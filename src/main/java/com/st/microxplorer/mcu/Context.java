/*
 * Models one execution context of an Mcu and the IPs assigned to it, and decides whether an IP may
 * be added to or removed from it. addIP and removeIP check the IP's ContextAllowed splits and then
 * make the same follow-up updates in the same order: validation flags on other contexts, a
 * reference-counted parser semaphore, propagation to coupled IPs, propagation to synchronized
 * contexts, and an optional "EventMcuContextChange" property event. A reentrance flag on the Mcu
 * stops the coupling and synchronization passes from recursing through the nested addIP and
 * removeIP calls they make. saveConfigV3 and loadConfig store the IPs and pins as comma-separated
 * properties keyed by the context name. CompleteLoadConfig retries the IPs that could not be added
 * while loading, and getDiagnostic explains in text why an IP cannot be toggled in this context.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Context {
    static final Logger log = LogManager.getLogger(Context.class.getName());

    String mGroupName = "";
    String mGroupShortName = "";
	/**
	 * Appended to an IP instance name to build the name of a parser semaphore. When it is empty,
	 * CheckAddContextIpSemaphore and CheckRemoveContextIpSemaphore do nothing.
	 */
	String mSemaphoreSuffix = "";
    String mName = "";
    String mLongName = "";
	String mShortName = "";
    String mCore = "";
	String mComment = "";
    String mPowerDomain = "";
    /**
     * Only stored and returned by this class; nothing here reads it to make a decision.
     */
    String mMultiToSingleCore = "";
	
    boolean mSecure = false;
    /**
     * Set only by setCore. The full constructor assigns mCore directly, so this flag stays false
     * until setCore is called.
     */
    boolean mIsTZAvailable = false;

    Mcu mMcu;

    /**
     * The IPs assigned to this context, in insertion order, which is also the order saveConfigV3
     * writes them. addIP and forceAddIp both refuse duplicates.
     */
    List<IP> mIPsActuallySet = new ArrayList<>();
    /**
     * Holds IPs whose addIP failed during loadConfig, so that CompleteLoadConfig can try them
     * again. reset empties it.
     */
    List<IP> mDelayedIPAdd = new ArrayList<>();

    /**
     * Per-IP validity of this context. Other contexts write it through checkValidationOnSelection
     * and checkValidationOnDeselection, and an IP with no entry counts as valid.
     */
    Hashtable<IP, Boolean> mValidate = new Hashtable<IP, Boolean>();

    /**
     * Leaves every other field at its default and does not register any group with the Mcu.
     */
    public Context(Mcu mcu, String name) {
        mName = name;
        mMcu = mcu;
    }


    /**
     * mcu must be non-null because groupName is registered with it right away. mCore is assigned
     * directly here, so TZ availability is not computed from it.
     */
    public Context(Mcu mcu, String name,
                   String longName, String shortName,
                   String core,
                   boolean secure, String genType,
                   String groupName, String groupShortName, String semaphoreSuffix, String multiToSingleCore, String comment, String powerDomain) {

        mName = name;
        mLongName = longName;
        mShortName = shortName;
        mCore = core;

        mSecure = secure;

        mMcu = mcu;

        mGenType = genType;

        mGroupName = groupName;
        mMcu.addContextGroup(groupName);
        mGroupShortName = groupShortName;
        mSemaphoreSuffix = semaphoreSuffix;
        mMultiToSingleCore = multiToSingleCore;
        mValidate = new Hashtable<IP, Boolean>();
        mComment = comment;
        mPowerDomain = powerDomain;
    }

    /**
     * Returns true for every argument.
     */
    public boolean isRemovableForSwitching(IP pIpToRemove) {
        return true;
    }

    /**
     * Delayed adds are always discarded. The assigned IP list is cleared only when the parser
     * reports the EventMcuSemaphoreProjectLoadOnGoing condition. Validation flags and semaphore
     * counts are left as they are.
     */
    public void reset(LogicalParser conditionParser) {
        mDelayedIPAdd.clear();
        if (conditionParser.checkCondition("EventMcuSemaphoreProjectLoadOnGoing")) {
            mIPsActuallySet.clear();
        }
    }

    /**
     * Adds the IP without any of the checks addIP makes, without touching splits or semaphores,
     * and without firing an event. An IP that is already present is ignored.
     */
    void forceAddIp(IP pIP) {
        if (mIPsActuallySet.contains(pIP)) {
            return;
        } else {
            mIPsActuallySet.add(pIP);
        }
    }


    String mGenType = "";
    public String getGenType() {

        return mGenType;
    }

    /**
     * Looks up the firmware name for the current gen type in the Mcu's shared GenTypeFirmwareName
     * table.
     */
    public String getFWName() {
        GenTypeFirmwareName lGenTypeFirmwareName = mMcu.getGenTypeFirmwareName();
        return lGenTypeFirmwareName.getFirmwareName(mGenType);
    }

    public void setGenType(String typeGen) {
        mGenType = typeGen;
    }

    public String getName() {
        return mName;
    }

    public String getShortName() {
        return mShortName;
    }

    public boolean getSecure() {
        return mSecure;
    }

    public void setShortName(String shortName) {
        mShortName = shortName;
    }

    public String getLongName() {
        return mLongName;
    }

    public void setLongName(String longName) {
        mLongName = longName;
    }

	public String getComment() {
        return mComment;
    }
	
	public void setComment(String comment) {
        mComment = comment;
    }
	
    public String getPowerDomain() {
        return mPowerDomain;
    }

    public void setPowerDomain(String powerDomain) {
        mPowerDomain = powerDomain;
    }

    public String getMultiToSingleCore() {
        return mMultiToSingleCore;
    }

    public void setMultiToSingleCore(String yesNoDefault) {
        mMultiToSingleCore = yesNoDefault;
    }

    /**
     * Hashtable rejects null values, so a null validate argument throws NullPointerException.
     */
    public void setValid(IP ip, Boolean validate) {
        mValidate.put(ip, validate);
    }
    /**
     * Because Hashtable never stores null, a null lookup means the IP has no entry, and such an IP
     * is treated as valid.
     */
    public Boolean isValid(IP ip) {
        if (mValidate.get(ip) == null) {
            return true;
        } else {
            return mValidate.get(ip);
        }
    }

	    public void setSemaphoreSuffix(String semaphoreSuffix) {
        mSemaphoreSuffix = semaphoreSuffix;
    }
    public String getSemaphoreSuffix() {
        return mSemaphoreSuffix;
    }

    /**
     * Unlike setGroupShortName, this also registers the new group name with the Mcu.
     */
    public void setGroupName(String groupName) {
        mGroupName = groupName;
        mMcu.addContextGroup(groupName);
    }

    public void setGroupShortName(String groupShortName) {
        mGroupShortName = groupShortName;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getGroupShortName() {
        return mGroupShortName;
    }

    /**
     * With inUseOnly false, this returns the internal list itself, so changes a caller makes to it
     * change this context's assignments. With true, it returns a new list that keeps every used
     * IP, every GPIO or RCC service, and any IP whose name matches one of the fixed core names,
     * whether or not that IP is used.
     */
    public List<IP> getIPs(boolean inUseOnly) {
        if (!inUseOnly) {
            return mIPsActuallySet;
        } else {
            List<IP> inUseIPs = new ArrayList<>();
            for (IP curIP : mIPsActuallySet) {
                if (
                        (curIP instanceof GPIOService) ||
                        (curIP.isUsed()) ||
                        (curIP instanceof RCCService) ||
                        (curIP.getName().equals("CORTEX_M55_S")) ||
                        (curIP.getName().equals("CORTEX_M55_NS")) ||
                        (curIP.getName().equals("CORTEX_M7")) ||
                        (curIP.getName().equals("CORTEX_M4")) ||
                        (curIP.getName().equals("CORTEX_M33_S")) ||
                        (curIP.getName().equals("CORTEX_M33_NS")) ||
                        (curIP.getName().equals("CORTEX_M33")) ||
                        (curIP.getName().equals("CORTEX_M0+")) ||
                        (curIP.getName().equals("CORTEX_M7_BOOT")) ||
                        (curIP.getName().equals("CORTEX_M7_APPLI")) ||
                        (curIP.getName().equals("CORTEX_M55_FSBL"))
                    )
                    inUseIPs.add(curIP);
            }
            return inUseIPs;
        }
    }

    /**
     * Applies the same filter as getIPs but collects instance names, and returns a new list in
     * both cases.
     */
    public List<String> getIPsInstances(boolean inUseOnly) {
        List<String> inUseIPs = new ArrayList<>();
        if (!inUseOnly) {
            for (IP curIP : mIPsActuallySet) {
                inUseIPs.add(curIP.getInstanceName());
            }
            return inUseIPs;
        } else {
            for (IP curIP : mIPsActuallySet) {
                if (
                        (curIP instanceof GPIOService) ||
                                (curIP.isUsed()) ||
                                (curIP instanceof RCCService) ||
                                (curIP.getName().equals("CORTEX_M55_S")) ||
                                (curIP.getName().equals("CORTEX_M55_NS")) ||
                                (curIP.getName().equals("CORTEX_M7")) ||
                                (curIP.getName().equals("CORTEX_M4")) ||
                                (curIP.getName().equals("CORTEX_M33_S")) ||
                                (curIP.getName().equals("CORTEX_M33_NS")) ||
                                (curIP.getName().equals("CORTEX_M33")) ||
                                (curIP.getName().equals("CORTEX_M0+")) ||
                                (curIP.getName().equals("CORTEX_M7_BOOT")) ||
                                (curIP.getName().equals("CORTEX_M7_APPLI")) ||
                                (curIP.getName().equals("CORTEX_M55_FSBL"))
                )
                    inUseIPs.add(curIP.getInstanceName());
            }
            return inUseIPs;
        }
    }

    public boolean isTZAvailable() {
        return mIsTZAvailable;
    }

    public String getCoreName() {
        return mCore;
    }

    /**
     * True only when the Mcu has exactly two contexts, both are TZ-available with the gen type
     * "CUBE", and exactly one of them is secure. For example, one secure and one non-secure CUBE
     * context gives nbSecu 1 and returns true, while two secure ones give 2 and return false.
     */
    public boolean isTZSwitchable() {
        List<Context> lAllContext = mMcu.getContexts();
        if (lAllContext.size() != 2)
            return false;
        // Any context that is not TZ-available or not CUBE ends the loop early with false, before
        // the secure count matters.
        int nbSecu = 0;
        for (Context lContext : lAllContext) {
            if (!lContext.mIsTZAvailable || !lContext.mGenType.equals("CUBE"))
                return false;
            if (lContext.mSecure) {
                nbSecu += 1;
            }
        }
        if (nbSecu != 1)
            return false;
        return true;
    }

    /**
     * The flag is reset on every call and is set again only when the core string exactly equals
     * the single literal compared below. Any other string, including one that differs only in
     * case, leaves TZ unavailable.
     */
    public void setCore(String core) {
      mCore = core;
      mIsTZAvailable = false;
      if (mCore.equals("ARM Cortex-M33")) {
        mIsTZAvailable = true;
      }
    }

    public boolean isSecure() {
        return mSecure;
    }

    /**
     * True only for a TZ-available context that is not secure.
     */
    public boolean isNonSecureTZContext() {
        if (!isTZAvailable())
            return false;
        return (!isSecure());
    }

    public void setSecure(boolean secure) {
        this.mSecure = secure;
    }

    /**
     * Membership is decided from the IP's ContextAllowed list using equals, not from
     * mIPsActuallySet.
     */
    public boolean isIPSelected(IP ip) {
        List<Context> lContextList = ip.getContextAllowed().getContextsContainingIP();
        for (Context lContext : lContextList) {
            if (this.equals(lContext)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Checks run in this order: an invalid context gives false, a missing ContextAllowed gives
     * false, and no active split gives true, because an IP not yet placed may go into any valid
     * context. Once a split is active, forced or init-forced contexts are refused, and otherwise
     * this context's split must be the very same object as the active split.
     */
    public boolean isIPAllowed(IP ip) {
        if (!isValid(ip))
            return false;
        ContextAllowed lContextAllowed = ip.getContextAllowed();
        if (lContextAllowed == null) {
            log.debug("No Allowed context defined for ip " + ip.getName());
            return false;
        }
        ContextAllowed.ContextSplit lActiveContextSplit
                = lContextAllowed.getActiveSplit();
        if (lActiveContextSplit == null) {
            return true;
        } else {
            if (isForcedContext(ip)||isInitializerForced(ip)) {
                return false;
            }
            ContextAllowed.ContextSplit lCurContextSplit =
                    lContextAllowed.getContextSplit(this,null);
            if (lCurContextSplit==null)
                return false;
            if (lCurContextSplit != lActiveContextSplit)
                return false;
            return true;
        }
    }

    /**
     * Quotes the long name followed by the short name in parentheses, for example a long name
     * "Application" and short name "A" become "Application (A)" wrapped in double quotes.
     */
    private String getDisplayedContext(Context pContext) {
        return  "\"" + pContext.getLongName() + " (" + pContext.getShortName() + ")\"";
    }
    /**
     * Follows roughly the same checks as isIPAllowed and turns each refusal into a message: no
     * split for this context, this context invalid, a different active split, a forced context,
     * then coupling or synchronization. It returns an empty string when none of these apply. ip
     * must have a ContextAllowed here, because it is dereferenced without a null check.
     */
    public String getDiagnostic(IP ip) {
        String diagnostic = "";

        ContextAllowed lContextAllowed = ip.getContextAllowed();
        ContextAllowed.ContextSplit lCurContextSplit =
                lContextAllowed.getContextSplit(this,null);
        if (lCurContextSplit == null) {
            diagnostic = "Context " + getDisplayedContext(this)+" could not be selected for IP " + ip.getInstanceName();
            return diagnostic;
        }
        // Lists the contexts that validate this one. Only if there are none does it list the
        // contexts that devalidate it. For example, validators X and Y give "Context "X (x)" or "Y
        // (y)" must be first selected to enable" followed by this context.
        if (!isValid(ip)) {
            List<Context> lValidators = lCurContextSplit.getContextsValidatorOnSelect(this);
            if (!lValidators.isEmpty()) {
                diagnostic = "Context ";
                String sep = "";
                for (Context lContext : lValidators) {
                    diagnostic = diagnostic + sep + getDisplayedContext(lContext);
                    sep=" or ";
                }
                diagnostic = diagnostic + " must be first selected to enable " + getDisplayedContext(this);
                // In this and the other branches, the U-BOOT gen type replaces any message built
                // so far with one fixed sentence.
                if (mGenType.equals("U-BOOT")) {
                    diagnostic = "When a device is assigned to U-Boot it should be also assigned to Linux";
                    return diagnostic;
                }
            } else {
                lValidators = lCurContextSplit.getContextsDevalidatedOnSelect(this);
                if (!lValidators.isEmpty()) {
                    diagnostic = "Context " ;
                    String sep = "";
                    for (Context lContext : lValidators) {
                        diagnostic = diagnostic + sep + getDisplayedContext(lContext);
                        sep=" or ";
                    }
                    if (mGenType.equals("U-BOOT")) {
                        diagnostic = "When a device is assigned to U-Boot it should be also assigned to Linux";
                        return diagnostic;
                    }
                    diagnostic = diagnostic + " must be first unselected to enable " + getDisplayedContext(this);
                }
            }
            if (mGenType.equals("U-BOOT")) {
                diagnostic = "When a device is assigned to U-Boot it should be also assigned to Linux";
                return diagnostic;
            }
            return diagnostic;
        }

        ContextAllowed.ContextSplit lActiveContextSplit
                = lContextAllowed.getActiveSplit();
        // The IP is already placed in a different split, so the message lists, joined by " and ",
        // every context currently holding the IP, which must be unchecked first.
        if ( lActiveContextSplit != null && lCurContextSplit != lActiveContextSplit) {
            diagnostic = "Uncheck " ;
            String sep = "";
            for (Context lContext : lContextAllowed.getContextsContainingIP()) {
                diagnostic = diagnostic + sep +  getDisplayedContext(lContext);
                sep = " and ";
            }
            if (mGenType.equals("U-BOOT")) {
                diagnostic = "When a device is assigned to U-Boot it should be also assigned to Linux";
                return diagnostic;
            }
            diagnostic = diagnostic + " context to make the other contexts selectable for " + ip.getInstanceName();
            return diagnostic;
        } else {
            if (mGenType.equals("U-BOOT")) {
                diagnostic = "When a device is assigned to U-Boot it should be also assigned to Linux";
                return diagnostic;
            }
            // Forced and init-forced contexts cannot give up the IP, so this branch reports that
            // it cannot be removed.
            if (isForcedContext(ip) || isInitializerForced(ip)) {
                if (mGenType.equals("U-BOOT")) {
                    diagnostic = "When a device is assigned to U-Boot it should be also assigned to Linux";
                    return diagnostic;
                }
                diagnostic = "Peripheral " + ip.getInstanceName() + " could not be removed from context " + getDisplayedContext(this) + " as it's forced for this Peripheral";
            } else {
                // Lists the other IPs in the same coupling group. The inner loop returns the fixed
                // sentence as soon as any context of the other IP's Mcu has the U-BOOT gen type,
                // whatever this context's own gen type is.
                String lCouplingGroupName = ip.getContextAllowed().getCouplingGroupName();
                if (!lCouplingGroupName.isEmpty()) {
                    diagnostic = "Peripheral " + ip.getInstanceName() + " is coupled on same context with Peripheral ";
                    String sep = "";
                    for (IP ipOther : mMcu.getIpCouplingGroup(lCouplingGroupName)) {
                        for (Context c :ipOther.mcu.getContexts()) {
                            if (c.mGenType.equals("U-BOOT")) {
                                diagnostic = "When a device is assigned to U-Boot it should be also assigned to Linux";
                                return diagnostic;
                            }
                        }
                        if (ip.equals(ipOther))
                            continue;
                        diagnostic = diagnostic + sep +  ipOther.getInstanceName();
                        sep = " and ";
                    }
                    if (mGenType.equals("U-BOOT")) {
                        diagnostic = "When a device is assigned to U-Boot it should be also assigned to Linux";
                        return diagnostic;
                    }
                } else if (!lCurContextSplit.mContextSynchronized.isEmpty()){
                    diagnostic = "Context " + getDisplayedContext(this) + " synchronizes context ";
                    String sep = "";
                    for (Context lContext : lCurContextSplit.getSynchronizedContexts(this)) {
                        if ( lContext == this)
                            continue;
                        diagnostic = diagnostic + sep + getDisplayedContext(lContext);
                        sep = " and ";
                    }
                    if (mGenType.equals("U-BOOT")) {
                        diagnostic = "When a device is assigned to U-Boot it should be also assigned to Linux";
                        return diagnostic;
                    }
                } else if (mGenType.equals("U-BOOT")) {
                    diagnostic = "When a device is assigned to U-Boot it should be also assigned to Linux";
                    return diagnostic;
                }
            }
        }
        return diagnostic;
    }

    /**
     * For each context that selecting this one validates, the split's reference count for it is
     * increased and the IP is marked valid there. Each devalidated context is counted the same way
     * but marked invalid. The counts let checkValidationOnDeselection undo the effect only when
     * the last selecting context leaves.
     */
    private void checkValidationOnSelection(ContextAllowed.ContextSplit curContextSplit, IP ip) {
        // de/revalidate for validators/devalidators
        for (Context lContextToValidate : curContextSplit.getContextsValidatedOnSelect(this)) {
            log.debug("Validation of context " + lContextToValidate.getName() + " when selecting " + this.getName());
            curContextSplit.addReference(lContextToValidate);
            lContextToValidate.setValid(ip, true);
        }
        for (Context lContextToDevalidate : curContextSplit.getContextsDevalidatedOnSelect(this)) {
            log.debug("Devalidation of context " + lContextToDevalidate.getName() + " when selecting " + this.getName());
            curContextSplit.addReference(lContextToDevalidate);
            lContextToDevalidate.setValid(ip, false);
        }
    }

    /**
     * Decreases the counts taken on selection and acts only when a count reaches zero. For
     * example, if X and Y both validate Z, deselecting X leaves a count of 1 and Z stays valid,
     * while deselecting Y drops it to 0 and Z loses the IP and its validity.
     */
    private void checkValidationOnDeselection(ContextAllowed.ContextSplit pContextSplit, IP ip) {
        // remove de/revalidate for validators/devalidators
        for (Context lContextToDevalidate : pContextSplit.getContextsValidatedOnSelect(this)) {
            log.debug("Devalidation of context " + lContextToDevalidate.getName() + " when deselecting " + this.getName());
            pContextSplit.removeReference(lContextToDevalidate);
            // The IP is removed from the devalidated context before setValid(false), because
            // removeIP refuses to act on a context that is already invalid.
            if (pContextSplit.getReference(lContextToDevalidate)==0) {
                if (lContextToDevalidate.isIPSelected(ip)) {
                    log.debug("Removing IP " + ip.getName() + " from devalidate context " + lContextToDevalidate.getName());
                    lContextToDevalidate.removeIP(ip, false);
                }
                lContextToDevalidate.setValid(ip, false);
            }
        }
        for (Context lContextToValidate : pContextSplit.getContextsDevalidatedOnSelect(this)) {
            log.debug("Revalidation of context " + lContextToValidate.getName() + " when deselecting " + this.getName());
            pContextSplit.removeReference(lContextToValidate);
            if (pContextSplit.getReference(lContextToValidate)==0) {
                lContextToValidate.setValid(ip, true);
            }
        }
    }
    
	/**
	 * The semaphore name is the instance name followed by the suffix, so "SPI1" with "_X" gives
	 * "SPI1_X". Its count is kept in the Mcu's shared table. The first add registers a
	 * SemaphoreTrue with the parser, and later adds only increase the count. Nothing happens
	 * without an Mcu or a parser.
	 */
	protected void CheckAddContextIpSemaphore(IP ip)	{
		if (!getSemaphoreSuffix().isEmpty()) {
			String sempahoreContextIp = ip.getInstanceName() + this.getSemaphoreSuffix();
            Mcu curMcu = ip.getMcu();
            if ((curMcu != null) && (curMcu.getParser() != null)) {
                Hashtable<String, Integer> lContextSemaphoreReference = curMcu.getContextSemaphoreReference();
                if (lContextSemaphoreReference.containsKey(sempahoreContextIp)) {
                    Integer count = lContextSemaphoreReference.get(sempahoreContextIp) + 1;
                    lContextSemaphoreReference.put(sempahoreContextIp, count);
                } else {
                    SemaphoreTrue semaphoreTrue = new SemaphoreTrue(sempahoreContextIp);
                    lContextSemaphoreReference.put(sempahoreContextIp, 1);
                    ip.getMcu().getParser().addSemaphoreWithOwner(sempahoreContextIp, semaphoreTrue, null);
                }
            }
		}
	}


/**
 * The count goes down by one, and at zero the semaphore is removed from both the parser and the
 * table. For example, a count of 2 drops to 1 and the semaphore stays. A name that is not in the
 * table is only logged.
 */
protected void CheckRemoveContextIpSemaphore(IP ip) {
		if (!getSemaphoreSuffix().isEmpty()) {
			String sempahoreContextIp = ip.getInstanceName() + this.getSemaphoreSuffix();
            Mcu curMcu = ip.getMcu();
            if ((curMcu != null) && (curMcu.getParser() != null)) {
                Hashtable<String, Integer> lContextSemaphoreReference = curMcu.getContextSemaphoreReference();
                if (lContextSemaphoreReference.containsKey(sempahoreContextIp)) {
                    Integer count = lContextSemaphoreReference.get(sempahoreContextIp) - 1;
                    if (count == 0) {
                        ip.getMcu().getParser().removeSemaphore(sempahoreContextIp);
                        lContextSemaphoreReference.remove(sempahoreContextIp);
                    } else {
                        lContextSemaphoreReference.put(sempahoreContextIp, count);
                    }
                } else
                    log.debug("Context semaphore " + sempahoreContextIp + " cannot be removed ");
            }
		}
	}
	
    /**
     * A GPIO service is logged but still goes through the normal path. The parser is refreshed
     * before the splits are read. lActiveContextSplit is the split that already holds the IP, and
     * curContextSplit is this context's split, chosen with that split as a hint.
     */
    public boolean addIP(IP ip, boolean signalEvent) {
        if (ip instanceof GPIOService) {
        	log.info("Trying to add GPIOservice into a context  which must be forbidden");
        }
        if (!isValid(ip)) {
            log.debug("Trying to add IP" + ip.getName() + " in context " + this.getName() + " But context is not valide");
            return false;
        }
        ip.getContextAllowed().updateParser();
        ContextAllowed.ContextSplit lActiveContextSplit
                = ip.getContextAllowed().getSplitContainingIP();
        ContextAllowed.ContextSplit curContextSplit = ip.getContextAllowed().getContextSplit(this,lActiveContextSplit);
        if (curContextSplit == null) {
            log.warn("Trying to add IP " + ip.getName() + " in context " + this.getName() + " not assigned to a contextSplit");
            return false;
        }
        // This is the first placement of the IP. It is refused when a coupled IP already sits in
        // contexts that do not include this one, because coupled IPs must share a context.
        if (lActiveContextSplit == null) {
            IP ipOther = null;
           ipOther = getIPContextCouplingSelected(ip);
            if (ipOther != null) {
                log.warn("Trying to add IP " + ip.getInstanceName() + " in context " + this.getName() + " while coupled with "+ipOther.getInstanceName()+"  assigned in another context");
                return false;
            }
            mIPsActuallySet.add(ip);
            ip.getContextAllowed().setActiveSplit(curContextSplit);
            // For every IP except a GPIO service, the first context to receive the IP becomes its
            // initializer, and a refusal from the split makes addIP return false.
            if (!( ip instanceof GPIOService) )
            {
                 if (!curContextSplit.setInitializerContext(this))
                     return false;
            }
            // After the IP is added, validation, the semaphore, coupling and synchronization are
            // updated in this order, the same order removeIP uses.
            checkValidationOnSelection(curContextSplit, ip);
            CheckAddContextIpSemaphore(ip);
            checkIPContextCoupling(ip, true,signalEvent);
            checkSynchronizedContext(curContextSplit,ip,true);
            // The event fires only when the caller asks for it and the IP has change support. Its
            // old value is the instance name and its new value is a fixed string.
            if (signalEvent) {
                if (ip.mcuChangeSupport != null) {
                    ip.mcuChangeSupport.firePropertyChange("EventMcuContextChange", ip.getInstanceName(), "Never Mind");
                }
            }
            return true;
        } else {
            assert curContextSplit != null;
            // The IP is already placed somewhere. Joining a different split is refused, adding it
            // twice to this context is refused, and otherwise this context becomes an extra holder
            // in the same split without becoming the initializer.
            if (!lActiveContextSplit.equals(curContextSplit)) {
                log.warn("Cannot add " + ip.getName() + " in Split " + curContextSplit.getName() + " already set in " + lActiveContextSplit.getName());
                return false;
            } else if (mIPsActuallySet.contains(ip)) {
                log.warn("Trying to set " + ip.getName() + " twice on same context " + this.getName());
                return false;
            } else {
                ip.getContextAllowed().setActiveSplit(curContextSplit);
                log.debug("Adding " + ip.getName() + " in another context " + this.getName() + " on same Split " + lActiveContextSplit.getName());
                mIPsActuallySet.add(ip);

                checkValidationOnSelection(curContextSplit,ip);
                CheckAddContextIpSemaphore(ip);
                checkIPContextCoupling(ip, true,signalEvent);
                checkSynchronizedContext(curContextSplit,ip,true);
                if (signalEvent) {
                    if (ip.mcuChangeSupport != null) {
                        ip.mcuChangeSupport.firePropertyChange("EventMcuContextChange", ip.getInstanceName(), "Never Mind");
                    }
                }
                return true;
            }
        }
    }

    /**
     * Refuses when this context is invalid, does not hold the IP, or is forced or init-forced for
     * it. Otherwise it removes the IP and then undoes what addIP set up.
     */
    public boolean removeIP(IP ip, boolean signalEvent) {
        if (!isValid(ip)) {
            log.debug("Trying to remove IP" + ip.getName() + " in context " + this.getName() + " But context is not valide");
            return false;
        }
        ip.getContextAllowed().updateParser();
        if (!isIPSelected(ip)) {
            log.error("The IP " + ip.getName() + " is not set in context " + this.getName());
            return false;
        } else {

            if (isInitializerForced(ip)
                    || isForcedContext(ip)) {
                log.error("The IP " + ip.getName() + " could not be removed from " + this.getName() + " as it's the forced for this IP");
                return false;
            } else {
                mIPsActuallySet.remove(ip);
                {
                    // This context's own split is used, and it is non-null here because
                    // isIPSelected has just confirmed this context holds the IP.
                    ContextAllowed.ContextSplit lActiveContextSplit = ip.getContextAllowed().getContextSplit(this,null);
                    // When the initializer leaves, the role is cleared. If ContextAllowed then
                    // reports exactly one remaining context, that context takes over the role
                    // without firing an event.
                    if (this.equals(lActiveContextSplit.getInitializerContext())) {
                        lActiveContextSplit.setInitializerContext(null);
                        // Make the single remaining context the initializer
                        List<Context> lContextsContainingIP = ip.getContextAllowed().getContextsContainingIP();
                        if (lContextsContainingIP.size()==1) {
                            Context lOtherContext = lContextsContainingIP.get(0);
                            lOtherContext.setInitializer(ip,false);
                        }
                    }

                    checkValidationOnDeselection(lActiveContextSplit,ip);
                    CheckRemoveContextIpSemaphore(ip);
                    checkIPContextCoupling(ip, false,signalEvent);
                    checkSynchronizedContext(lActiveContextSplit,ip,false);
                    if (signalEvent) {
                        if (ip.mcuChangeSupport != null) {
                            ip.mcuChangeSupport.firePropertyChange("EventMcuContextChange", ip.getInstanceName(), "Never Mind");
                        }
                    }
                }

                return true;
            }
        }
    }

    /**
     * True only when the IP has an active split and that split's initializer equals this context.
     */
    public boolean isInitializerContext(IP ip) {
        ContextAllowed lContextAllowed = ip.getContextAllowed();
        if (lContextAllowed == null) {
            log.error("No Allowed context defined for ip " + ip.getName());
            return false;
        }
        ContextAllowed.ContextSplit lContextSplit =
                lContextAllowed.getActiveSplit();
        if (lContextSplit == null) {
            log.debug("Current context not in active ContextSplit for IP " + ip.getName());
            return false;
        }
        if (this.equals(lContextSplit.getInitializerContext())) {
            return true;
        }
        return false;
    }

    /**
     * Scans every split of the IP, not only the active one.
     */
    public boolean isInitializerForced(IP ip) {
        ContextAllowed lContextAllowed = ip.getContextAllowed();
        if (lContextAllowed == null) {
            log.error("No Allowed context defined for ip " + ip.getName());
            return false;
        }
        List<ContextAllowed.ContextSplit> lAllSplit = lContextAllowed.getSplits();
        for (ContextAllowed.ContextSplit lContextSplit : lAllSplit) {
            if (lContextSplit.isInitForced(this)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A context counts as forced if any split lists it as forced or as init-forced.
     */
    public boolean isForcedContext(IP ip) {
        ContextAllowed lContextAllowed = ip.getContextAllowed();
        if (lContextAllowed == null) {
            log.error("No Allowed context defined for ip " + ip.getName());
            return false;
        }
        List<ContextAllowed.ContextSplit> lAllSplit = lContextAllowed.getSplits();
        for (ContextAllowed.ContextSplit lContextSplit : lAllSplit) {
            if (lContextSplit.getForcedContexts().contains(this))
                return true;
            if (lContextSplit.isInitForced(this))
                return true;
        }
        return false;
    }

    /**
     * True when any split of the IP lists this context among its defaults.
     */
    public boolean isDefaultContext(IP ip) {
        ContextAllowed lContextAllowed = ip.getContextAllowed();
        if (lContextAllowed == null) {
            log.error("No Allowed context defined for ip " + ip.getName());
            return false;
        }
        List<ContextAllowed.ContextSplit> lAllSplit = lContextAllowed.getSplits();
        for (ContextAllowed.ContextSplit lContextSplit : lAllSplit) {
            if (lContextSplit.getDefaultContexts().contains(this))
                return true;
        }
        return false;
    }

    /**
     * Writes "<name>.IPs" as a comma list in which ":I" marks the initializer, for example
     * "SPI1:I,I2C1". IPs the Mcu no longer finds by instance name are skipped. Empty lists write
     * no property at all.
     */
    public void saveConfigV3(Properties confSettings) {
        String contexts= "";
        String separator = "";
        for (IP curIP:getIPs(false)) {
            String curIPInstanceName = curIP.getInstanceName();
            if (mMcu.getIP(curIPInstanceName)!=null) {
                contexts += separator + curIP.getInstanceName() + (isInitializerContext(curIP)?":I":"");
                separator=",";
            }
        }
        if (!contexts.isEmpty())
            confSettings.setProperty(getName() + ".IPs", contexts);

        String thisContextPin= "";
        String sep= "";
        for (Pin lPin: mMcu.getPins()) {
            // A pin is included only when its assigned context is this very object, compared by
            // identity.
            if (lPin.getAssignedContext()==this) {
                thisContextPin += sep + lPin.getName();
                sep = ",";
            }
        }
        if (!thisContextPin.isEmpty())
            confSettings.setProperty(getName() + ".Pins", thisContextPin);
    }

    /**
     * The value "dummy" stands both for a context name to skip and for the default returned when a
     * key is missing. Each entry is split on ":", so "SPI1:I" loads SPI1 as initializer and a
     * plain "I2C1" loads it as non-initializer.
     */
    public void loadConfig(Properties confSettings, String contextName) {
        if (!contextName.equals("dummy")) {
            String IPs = confSettings.getProperty(contextName + ".IPs", "dummy");
            if (!IPs.equals("dummy")) {
                String[] ipNameList = IPs.split(",");
                for (String ipNameWithAttribute:ipNameList) {
                    String[] temp = ipNameWithAttribute.split(":");
                    String ipName = temp[0];
                    boolean isInitializer = (temp.length>1)?temp[1].equals("I"):false;
                    IP lIP = mMcu.getIP(ipName);
                    if (lIP == null) {
                        log.error("Invalid saved Peripheral name " + ipName + " for context "+contextName);
                    } else {
                        log.debug("Adding " + lIP.getInstanceName() + " to Context " + contextName);
                        // An add that fails, for an IP this context does not already hold, is kept
                        // for a second attempt in CompleteLoadConfig. An IP that was added, or was
                        // already present, has its initializer flag applied right away.
                        if (!addIP(lIP, false ) && !mIPsActuallySet.contains(lIP)) {
                            mDelayedIPAdd.add(lIP);
                        } else {
                            if (isInitializer)
                                if (!lIP.getContextAllowed().getContextSplit(this,null).setInitializerContext(this)) {
                                    log.error("Fails to set Context " + getName() + " as initializer of " + lIP.getInstanceName());
                                }

                        }
                    }
                }
            }
            // Each known pin is assigned to this context. When the Mcu has a TZService, the pin is
            // also recorded as secure or non-secure according to this context. Unknown pin names
            // are skipped without logging.
            String pins = confSettings.getProperty(contextName + ".Pins", "dummy");
            if (!pins.equals("dummy")) {
                String[] pinNameList = pins.split(",");
                for (String pin : pinNameList) {
                    Pin lPin = mMcu.getPin(pin);
                    if (lPin != null) {
                        lPin.setAssignedContext(this);
                        TZService tzService = mMcu.getTZService();
                        if (tzService!=null) {
                            if (this.isSecure()) {
                                tzService.addSecureResource(pin, true);
                            } else
                                tzService.addSecureResource(pin, false);
                        }
                    }
                }

            }
        }

    }

    /**
     * Tries each delayed IP again without firing events and logs any that still fail. The list is
     * not emptied here; reset does that.
     */
    public void CompleteLoadConfig() {
        for (IP lDelayedIP: mDelayedIPAdd) {
            if (!addIP(lDelayedIP,false)) {
                log.error("Fails to add IP name "  + lDelayedIP.getInstanceName()  + " in context " + this.getName());
            }
        }
    }

    /**
     * Works on this context's split, whether or not it is active. The split's
     * setInitializerContext can refuse, and in that case no event fires.
     */
    public boolean setInitializer(IP ip, boolean signalEvent) {
        ContextAllowed lContextAllowed = ip.getContextAllowed();
        if (lContextAllowed == null) {
            log.error("No Allowed context defined for ip " + ip.getName());
            return false;
        }
        ContextAllowed.ContextSplit lContextSplit =
                lContextAllowed.getContextSplit(this,null);
        if (lContextSplit == null) {
            log.debug("Current context not in active ContextSplit for IP " + ip.getName());
            return false;
        }
        if (!lContextSplit.setInitializerContext(this))
            return false;

        if (signalEvent) {
            if (ip.mcuChangeSupport != null) {
                ip.mcuChangeSupport.firePropertyChange("EventMcuContextChange", ip.getInstanceName(), "Never Mind");
            }
        }
        return true;
    }

    /**
     * Clears the initializer of this context's split even when another context currently holds
     * that role.
     */
    public boolean unsetInitializer(IP ip, boolean signalEvent) {
        ContextAllowed lContextAllowed = ip.getContextAllowed();
        if (lContextAllowed == null) {
            log.error("No Allowed context defined for ip " + ip.getName());
            return false;
        }
        ContextAllowed.ContextSplit lContextSplit =
                lContextAllowed.getContextSplit(this,null);
        if (lContextSplit == null) {
            log.info("Context " + this.getName() + " is not available for IP " + ip.getName());
            return false;
        }
        if (!lContextSplit.setInitializerContext(null))
            return false;

        if (signalEvent) {
            if (ip.mcuChangeSupport != null) {
                ip.mcuChangeSupport.firePropertyChange("EventMcuContextChange", ip.getInstanceName(), "Never Mind");
            }
        }
        return true;
    }

    /**
     * Mirrors an add or a remove into each synchronized context that is not already in the wanted
     * state, without firing events. The Mcu reentrance flag is set around the loop, so the nested
     * addIP and removeIP calls skip both this pass and coupling. The flag can be reset to false
     * afterwards because the early return guarantees it was false on entry.
     */
    private void checkSynchronizedContext(ContextAllowed.ContextSplit lContextSplit,
                                          IP ip, Boolean adding) {
        if (lContextSplit.mContextSynchronized.isEmpty() )
            return;
        if (mMcu.isInContextReentrance()) {
            return;
        }
        mMcu.setInContextReentrance(true);
        for (Context lContext : lContextSplit.getSynchronizedContexts(this)) {
            if (adding) {
                if (!lContextSplit.getSelectedContexts().contains(lContext))
                    lContext.addIP(ip, false);
            } else {
                if (lContextSplit.getSelectedContexts().contains(lContext))
                    lContext.removeIP(ip, false);
            }
        }
        mMcu.setInContextReentrance(false);
    }

    /**
     * Skipped when already inside a propagation pass. On add, every other IP in the coupling group
     * is added to this context with events always fired. On remove, another IP is removed only if
     * this context holds it, and signalEvent is passed through.
     */
    private void checkIPContextCoupling(IP ip, Boolean adding, boolean signalEvent) {
        if (mMcu.isInContextReentrance()) {
            return;
        }

        String lCouplingGroupName = ip.getContextAllowed().getCouplingGroupName();
        if (lCouplingGroupName.isEmpty())
            return;
        mMcu.setInContextReentrance(true);
        for ( IP ipOther : mMcu.getIpCouplingGroup(lCouplingGroupName)) {
            if (ipOther.equals(ip))
                continue;
            List<Context> lContextOthers = ipOther.getContextAllowed().getContextsContainingIP();
            // On removal, a coupled IP that no context holds has nothing to undo, so it is
            // skipped.
            if (lContextOthers.isEmpty() && (!adding))
                continue;
            if (adding) {
                if (!addIP(ipOther, true)) {
                    log.error("Fails to add coupled IP " + ipOther.getInstanceName() + " in context " + this.getName() + " for coupling " + lCouplingGroupName);
                }
            } else {
                for (Context lContextOther : lContextOthers) {
                    if (lContextOther.equals(this)) {
                        if (!lContextOther.removeIP(ipOther, signalEvent))
                            log.error("Fails to removed coupled IP " + ipOther.getInstanceName() + " in context " + this.getName() + " for coupling " + lCouplingGroupName);
                        break;
                    }
                }
            }
        }
        mMcu.setInContextReentrance(false);
    }

    /**
     * Returns the first other coupled IP that some context holds but this context does not, which
     * blocks a first placement in addIP. It returns null when the IP has no coupling group, or
     * when every other IP is either unplaced or held by this context.
     */
    private IP getIPContextCouplingSelected(IP ip) {
        String lCouplingGroupName = ip.getContextAllowed().getCouplingGroupName();
        if (lCouplingGroupName.isEmpty()) {
            return null;
        }
        for ( IP ipOther : mMcu.getIpCouplingGroup(lCouplingGroupName)) {
            if (ipOther.equals(ip))
                continue;
            List<Context> lContextOthers = ipOther.getContextAllowed().getContextsContainingIP();
            if (lContextOthers.isEmpty() || lContextOthers.contains(this))
                continue;
            else
                return ipOther;
        }
        return null;
    }
}
