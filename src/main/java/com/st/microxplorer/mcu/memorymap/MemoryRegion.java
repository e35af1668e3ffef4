/*
 * Describes one hardware memory region: its address range, the physical address it maps to, its
 * access, type and security attributes, the cores allowed to use it, and an optional protection
 * controller or provisioning object. A region counts as aliased when its physical address differs
 * from its start, and this is fixed when the object is built. The security given at construction
 * is kept separately as a default, while the working security can be changed later. Regions sort
 * by start address.
 */
package com.st.microxplorer.mcu.memorymap;

import java.util.List;

public class MemoryRegion implements Comparable<MemoryRegion> {

    private final IHwResourcesManager.PossibleAccess access;
    private String info;
    private String name;
    private long physical;
    /**
     * Working security, changed by setSecurity; defaultSecurity keeps the value seen at
     * construction.
     */
    private IHwResourcesManager.PossibleSecurities security;
    private long size;
    private long start;
    private final IHwResourcesManager.PossibleTypes type;
    private IMemoryProtectionController mpc;
    private boolean reserved;
    /**
     * Final and derived once from physical versus start, so setPhysical or setStart never change
     * it.
     */
    private final boolean aliased;
    private IProvisioning provisioning;
    private final List<String> cores;
    /**
     * Optional link to another region, null until setPhysicalMemory is called.
     */
    private MemoryRegion physicalMemory;
    private boolean external;
    private final IHwResourcesManager.PossibleSecurities defaultSecurity;
    private String mUserNotification="";
    
    public MemoryRegion(IHwResourcesManager.PossibleAccess access, String info, String name, long physical, IHwResourcesManager.PossibleSecurities security, long size, long start, IHwResourcesManager.PossibleTypes type, IMemoryProtectionController mpc, boolean reserved, List<String> processors, String notification) {
    	this.access=access;
        this.info = info;
        this.name = name;
        this.physical = physical;
        this.security = security;
        this.defaultSecurity = security;
        this.size = size;
        this.start = start;
        this.type = type;
        this.mpc = mpc;
        this.reserved = reserved;
        // For example start 4096 and physical 0 give aliased true; equal values give false.
        if (physical != start) {
        	this.aliased = true;
        } else {
        	this.aliased = false;
        }
        // The list is stored as given, not copied, so changes by the caller show through getCores.
        this.cores = processors;
        this.physicalMemory = null;
        this.external= false;
        this.setUserNotification(notification);
    }
    
    /**
     * Variant without a protection controller: physical is set to start, so the region is never
     * aliased, security is NA and the notification stays empty.
     */
    public MemoryRegion(IHwResourcesManager.PossibleAccess access, String info, String name, long size, long start, IHwResourcesManager.PossibleTypes type, IProvisioning provisioning, boolean reserved, List<String> processors) {
       	this.access=access;
        this.info = info;
        this.name = name;
        this.physical = start;
        this.security = IHwResourcesManager.PossibleSecurities.NA;
        // Takes the field just assigned above, so the default is also NA.
        this.defaultSecurity = security;
        this.size = size;
        this.start = start;
        this.type = type;
        this.provisioning = provisioning;
        this.reserved = reserved;
        if (physical != start) {
        	this.aliased = true;
        } else {
        	this.aliased = false;
        }
        this.cores = processors;
        this.physicalMemory = null;
        this.external= false;
    }
	
    /**
     * Copy built through the getters; the cores list and the linked regions are shared by
     * reference, not duplicated. Provisioning and the user notification are not carried over, so
     * they are null and empty, and defaultSecurity takes the source's current security rather than
     * its default.
     */
    public MemoryRegion(MemoryRegion mRegion) {
       	this.access = mRegion.getAccess();
        this.info = mRegion.getInfo();
        this.name = mRegion.getName();
        this.physical = mRegion.getPhysical();
        this.security = mRegion.getSecurity();
        this.defaultSecurity = security;
        this.size = mRegion.getSize();
        this.start = mRegion.getStart();
        this.type = mRegion.getType();
        this.mpc = mRegion.getMpc();
        this.reserved = mRegion.isReserved();
        this.aliased = mRegion.isAliased();
        this.cores = mRegion.getCores();
        this.physicalMemory = mRegion.getPhysicalMemory();
        this.external= mRegion.isExternal();
    }

	public IHwResourcesManager.PossibleAccess getAccess() {
		return access;
	}

	public String getInfo() {
		return info;
	}

	public String getName() {
		return name;
	}

	public long getPhysical() {
		return physical;
	}

	public IHwResourcesManager.PossibleSecurities getSecurity() {
		return security;
	}

	public IHwResourcesManager.PossibleSecurities getDefaultSecurity() {
		return defaultSecurity;
	}
	
	public long getSize() {
		return size;
	}

	public long getStart() {
		return start;
	}

	public IHwResourcesManager.PossibleTypes getType() {
		return type;
	}

	public IMemoryProtectionController getMpc() {
		return mpc;
	}

	public IProvisioning getProvisioning() {
		return provisioning;
	}

	public boolean isReserved() {
		return reserved;
	}

	public boolean isAliased() {
		return aliased;
	}

	public List<String> getCores() {
		return cores;
	}
	
	public MemoryRegion getPhysicalMemory() {
		return physicalMemory;
	}
	
	public String getUserNotification() {
		return mUserNotification;
	}
	
	public boolean isExternal() {
		return external;
	}
	
	public void setSecurity(IHwResourcesManager.PossibleSecurities security) {
		this.security = security;
	}
	
	public void setPhysicalMemory(MemoryRegion physicalMemory) {
		this.physicalMemory = physicalMemory;
	}
	
	public void setExternal(boolean isExternal) {
		this.external = isExternal;
	}
	
    public void setSize(final long size) { 
    	this.size = size; 
    }
    
    public void setStart(final long start) { 
    	this.start = start; 
    }
    
    public void setPhysical(final long physical) { 
    	this.physical = physical; 
    }
    
    public void setName(final String name) {
    	this.name = name; 
    }    	

    public void setInfo(final String info) {
    	this.info = info; 
    }
       
    public void setMpc(final IMemoryProtectionController mpc) {
    	this.mpc = mpc; 
    }
    
    public void setProvisioning(final IProvisioning provisioning) {
    	this.provisioning = provisioning; 
    }
    
    public void setReserved(final boolean reserved) {
    	this.reserved = reserved; 
    }
    
    /**
     * Attach a user notification message to the memory region.
     *
     * @param mess. message to print.
     */
    public void setUserNotification(final String mess) { 
    	mUserNotification = mess;
    }

    @Override
    public int compareTo(final MemoryRegion memory) {
        // Sorts by start address; regions sharing a start compare equal whatever their size.
        return Long.compare(this.getStart(), memory.getStart());
    }
    
}
