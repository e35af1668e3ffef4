package com.st.microxplorer.mcu.bootpath;

import java.util.LinkedList;
import java.util.List;

/**
 * Bootpath Description
 *
 */
public class BootPathDescription implements IBootPathDescription {

    /**
     * Every string field starts empty rather than null, so getters never return null unless a
     * setter is passed null.
     */
    private String mInternalName = "";

    private String mShortDescription = "";

    private String mLongDescription = "";

    /**
     * Boxed Boolean fields default to false; a setter given null makes the getter return null.
     */
    private Boolean mApplicationType = false;

    private Boolean mSecure = false;

    /**
     *  For Secure Boot path, ID of the IP being preempted (ex :SIP_TZC400, SIP_EXTI, ...)
     */
    private List<String> mSecurePreemptedIPList= new LinkedList<>();

    /**
     *  For Secure Boot path, dedicated Semaphopre for this Bootpath
     */
    private String mDedicatedSem = "";

    public BootPathDescription() {
    	// The list was just created empty, so clearing it has no effect.
    	mSecurePreemptedIPList.clear();
    }
    /**
     * @return internal name of the Bootpath
     */
    @Override
    public String getInternalName() {
        return mInternalName;
    }

    /**
     *
     * @param pInternalName internal name of the Bootpath
     */
    void setInternalName(String pInternalName) {
        this.mInternalName = pInternalName;
    }

    /**
     * @return Short description used in GUI for this Bootpath. Empty = No description. Leading space to set alphanumeric order.
     */
    @Override
    public String getShortDescription() {
        return mShortDescription;
    }

    /**
     * Short description of the Bootpath
     * @param pShortDescription
     */
    public void setShortDescription(String pShortDescription) {
        this.mShortDescription = pShortDescription;
    }

    /**
     * @return Long description used in GUI for this Bootpath.
     */
    @Override
    public String getLongDescription() {
        return mLongDescription;
    }

    /**
     *  Long description used in GUI for this Bootpath.
     * @param pLongDescription
     */
    public void setLongDescription(String pLongDescription) {
        this.mLongDescription = pLongDescription;
    }


    /**
     * @return true if this Bootpath is for Application, or false if this bootpath is system related.
     */
    @Override
    public Boolean isApplicationType() {
        return mApplicationType;
    }

    /**
     *
     * @param pApplicationType true if this Bootpath is for Application, or false if this bootpath is system related.
     */
    void setApplicationType(Boolean pApplicationType) {
        this.mApplicationType = pApplicationType;
    }

    /**
     *
     * @return true if it's a secure bootpath (restricted peripheral access, debugger lock)
     */
	@Override
    public Boolean isSecure() {
        return mSecure;
    }

    /**
     *
     * @param pSecure true if it's a secure bootpath (restricted peripheral access, debugger lock)
     */
    public void setSecure(Boolean pSecure) {
        this.mSecure = pSecure;
    }

	/**
	 * @param lIPList IDs of the IPs preempted by this secure Bootpath
	 */
	void setSecurePreemptedIPList(List<String> lIPList) {
		// The caller's list is stored as given, not copied, so later changes to it show here.
		mSecurePreemptedIPList = lIPList;
	}

	/**
	 * @return IDs of the IPs preempted by this secure Bootpath
	 */
	List<String> getSecurePreemptedIPList() {
		// Returns the stored list itself; callers changing it change this bootpath.
		return mSecurePreemptedIPList;
	}

	/**
     * For Secure Boot path, the dedicated semaphore of this Bootpath
	 * @param dedicatedBootpathSem
	 */
	void setDedicatedSemaphore(String dedicatedBootpathSem) {
		mDedicatedSem = dedicatedBootpathSem;
	}

	/**
	 * @return the dedicated semaphore of this Bootpath
	 */
	String getDedicatedSemaphore() {
		return mDedicatedSem;
	}

}
