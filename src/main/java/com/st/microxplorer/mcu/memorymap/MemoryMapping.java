package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The MemoryMapping class provide access to know which hardware range(s) are
 * modified by any write operations.
 */
public class MemoryMapping {

    /**
     * Ref to the loger
     */
	static final Logger log = LogManager.getLogger(MemoryMapping.class.getName());
	
    /**
     * linked list containing the memory ranges.
     */
    private final LinkedList<MemoryRange> mMemoryRanges = new LinkedList<>();

    /**
     * last error reported when loading,reading or building memory range.
     */
    private String mLastError;

    /**
     * This class  define a memory range built from the hardware memory regions.
     */
    @SuppressWarnings("unused")
    public class MemoryRange {

        /**
         * base Address.
         */
        long mBas;

        /**
         * range size.
         */
        long mSize;

        /**
         * Physical address of the range.
         */
        long mPhysical;
        
        /**
         * Base address of the aliased region.
         */
        long baseAliasedRegion=-1;
        
        /**
         * true if the range range is reserved.
         */
        boolean mReserved;

        /**
         * true if the range is an aliased range.
         */
        boolean mAliased;

        /**
         * reference to the MCU
         */
        Mcu mMcu;

        /**
         * True if the Region is external
         */
        boolean mExternalReg;

        /**
         * Security attribute of the range
         */
        String mSecurity;
        /**
         * Name of the range
         */
        String mName;
        /**
         * Type of the range
         */
        String mType;
        /**
         * Access rights of the range
         */
        String mAccess;
        /**
         * User notification message
         */
        String mUserNotification;
        
        /**
         * Description of the range for each core name in mcu.getCores(); cores that the region
         * does not list map to "Reserved".
         */
        HashMap<String, String> mCoresInfo;
        
        /**
         * Reserved flag for each core name; cores that the region does not list map to true, so
         * per-core checks are stricter than mReserved.
         */
        HashMap<String, Boolean> mCoresReserved;
        

        /**
         * Constructor.
         *
         * @param base     of the range.
         * @param size     of the range.
         * @param physical the physical base address of the range.
         * @param reserved true if the range is reserved.
         * @param aliased  true if the range is an aliased range.
         */
        MemoryRange(final long base, final long size, final long physical, final boolean reserved, final boolean aliased) {
            mBas = base;
            mSize = size;
            mPhysical = physical;
            mReserved = reserved;
            mAliased = aliased;
            mSecurity = "";
            mName = "";
            mType = "";
            mAccess = "";
            mCoresInfo = new HashMap<String, String>();
            mCoresReserved = new HashMap<String, Boolean>();
            mExternalReg = false;
            mUserNotification = "";
        }

        /**
         * Return the user notification attached of the range.
         *
         * @return Return the user notification attached  of the range.
         */
        public String getUserNotification() {
            return mUserNotification;
        }
        /**
         * Return the security attribute of the range.
         *
         * @return Return the security attribute of the range.
         */
        public String getSecurity() {
            return mSecurity;
        }
        /**
         * Return the name of the range.
         *
         * @return Return the name of the range.
         */
        public String getName() {
            return mName;
        }
        /**
         * Return the type of the range.
         *
         * @return Return the type of the range.
         */
        public String getType() {
            return mType;
        }
        /**
         * Return the access rights of the range.
         *
         * @return Return the access rights of the range.
         */
        public String getAccess() {
            return mAccess;
        }
        /**
         * Return the description of the range region.
         *
         * @param coreMXName               .
         * @return Return the description of the range region.
         */
        public String getCoresInfo(String coreMXName) {
            return mCoresInfo.get(coreMXName);
        }
        
        /**
         * Return true if the range is reserved for the given core.
         *
         * @param coreMXName               .
         * @return True if the range is reserved for the given core.
         */
        public boolean getmCoresReserved(String coreMXName) {
            // Unboxes the map value, so a core name absent from the map throws
            // NullPointerException rather than returning false.
            return mCoresReserved.get(coreMXName);
        }
        
        /**
         * Return the base address of the range region.
         *
         * @return Return the base address of the range.
         */
        public long getBaseAddress() {
            return mBas;
        }

        /**
         * Return the size of the range.
         *
         * @return Return the size of the range.
         */
        public long getSize() {
            return mSize;
        }

        /**
         * Return the physical address of the range region.
         * If range.mPhysical is equals to range.mBas, that means that it is not an aliased range.
         *
         * @return Return the physical address of the range region.
         */
        public long getPhysicalAddress() {
            return mPhysical;
        }

        /**
         * Return the base address of the aliased range.
         *
         * @return Return the base address of the aliased range.
         */
        public long getBaseAliasedRegion() {
            return baseAliasedRegion;
        }
        
        /**
         * Return true if the range is reserved.
         *
         * @return True if the range is reserved.
         */
        public boolean isMemoryReserved() {
            return mReserved;
        }

        /**
         * Return true if the range is an aliased range.
         *
         * @return True if the range is an aliased range.
         */
        public boolean isMemoryAliased() {
            return mAliased;
        }

        /**
         * Return true if the region is external (not use by FW)
         *
         * @return True if the region is external.
         */
        public boolean isExternalRegion() {
            return mExternalReg;
        }
        
        /**
         * Set the base address of the aliased range.
         *
         * @param baseAliasedRegion of the range..
         */
        public void setBaseAliasedRegion(final long baseAliasedRegion) {
            // Only aliased ranges keep an alias base; others stay at -1, so callers can test for
            // -1 instead of checking isMemoryAliased.
            if (mAliased) {
                this.baseAliasedRegion = baseAliasedRegion;
            }
        }
    }

    /**
     * Identify if the range Region used by the user overlap the parsed memory
     * range.
     *
     * @param start address of the region.
     * @param size  of the region.
     * @param range of the memory mapping.to comparse.
     * @return True if the region used by the user overlap the parsed memory
     * range.
     */
    private boolean isRegionInRange(final long start, final long size, final MemoryRange range) {
        // Overlap when the region starts at or before the range base and ends past it. Example:
        // region 0x100 size 0x20, range base 0x110 gives true.
        if ((start <= range.mBas)  && (start+size > range.mBas)) {
        	return true;
        }
        // Overlap when the region starts inside the range and reaches or passes its end.
        if ((start < (range.mBas+range.mSize)) && (start+size >= (range.mBas+range.mSize))) {
        	return true;
        }
        // Region ends inside the range. A region lying strictly inside the range, such as 0x110
        // size 4 in range 0x100 size 0x100, matches this test.
        if ((range.mBas < start+size) && (range.mBas+range.mSize >= start+size)) {
        	return true;
        }
        return false;
    }

    /**
     * The memory regions of the hardware resources manager are read and the
     * memory ranges are added to the linked list.
     *
     */
    private boolean loadMemoryMap(Mcu mcu) {

    	// Read before clearing, because the TrustZone state decides both whether regions are
    	// merged and which security is kept.
    	boolean tzEnabled=mcu.getTrustZoneEnable();
        // Each load rebuilds the list from scratch, so calling init twice does not duplicate
        // ranges.
        mMemoryRanges.clear();

        mLastError = "";

       	IHwResourcesManager hwResourcesManager = mcu.getMemoryMapService().getHwResourcesManager();
          	
        if (hwResourcesManager == null) {
        	mLastError = "HwResourcesManager not instantiated";
    		return false;
    	}
        
        List<MemoryRegion> memoryRegions = hwResourcesManager.getMemoryRegions();
        List<String> cores= mcu.getCores();
        
        // An empty region list is treated as a load failure and leaves the range list empty.
        if (memoryRegions.isEmpty()) {
    		log.error("HwResourcesManager did not load any data : " + hwResourcesManager.getError());
    		mLastError = "HwResourcesManager Memory region access issue";
    		return false;
    	}
        
        // The index is advanced inside the loop by the merge loops, so regions folded into a range
        // are skipped on later passes.
        for (int i=0; i<memoryRegions.size(); i++) {
        	MemoryRegion memory = memoryRegions.get(i);
            long base = memory.getStart();
            long physical = 0;
            long size = memory.getSize();
            boolean reserved = false;
            boolean aliased  = false;
            IHwResourcesManager.PossibleSecurities security = IHwResourcesManager.PossibleSecurities.NA;
            String name;
            String info;
            IHwResourcesManager.PossibleTypes type = IHwResourcesManager.PossibleTypes.NA;
            IHwResourcesManager.PossibleAccess access = IHwResourcesManager.PossibleAccess.NA;

            // Without TrustZone, regions with security c or named "Reserved" become one generic
            // reserved range whose physical address equals its base, so it is not aliased.
            if ( 
            	(!tzEnabled) && 
            	( 
            	(memory.getSecurity() == IHwResourcesManager.PossibleSecurities.c) || 
            	(memory.getName().equals("Reserved")) 
            	) 
            ) {
              // Reserved region in TZ disable, merged and genericname those regions
              reserved = true;
              physical = base;
              name = "Reserved";
              info = "Reserved";
                // Merge the following reserved regions
            	while (((i + 1)< memoryRegions.size()) && ((memoryRegions.get(i + 1).getSecurity() == IHwResourcesManager.PossibleSecurities.c) || (memoryRegions.get(i + 1).getName().equals("Reserved")))) {
            		// Sizes add up even if the next region is not contiguous, so the merged range
            		// spans from the first base by the total size.
            		size += memoryRegions.get(i + 1).getSize();
            		i ++;
            	}
            
            } else {
            	physical = memory.getPhysical();
            	reserved = memory.isReserved();
            	aliased = memory.isAliased();
            	if (tzEnabled) {
            		security = memory.getSecurity();
            	} else {
            		// Without TrustZone every non-reserved range is reported with security t0,
            		// whatever the region declares.
            		security = IHwResourcesManager.PossibleSecurities.t0;
            	}
                // Merge the following regions sharing the same info
            	
            	name = memory.getName();
            	info = memory.getInfo();
            	
            	// Consecutive regions with equal info merge into one range that takes the name,
            	// type and access of the first region.
            	while (((i+1)< memoryRegions.size()) && (memoryRegions.get(i+1).getInfo().equals(info))) {
            		size += memoryRegions.get(i+1).getSize();
            		i++;
            	}
            	type = memory.getType();
            	access = memory.getAccess();
            }

            MemoryRange lMemoryRange = new MemoryRange(base, size, physical, reserved, aliased);

            mMemoryRanges.add(lMemoryRange);
            // Type, access and the per-core data come from the first region of a merge; regions
            // folded into it add only their size.
            lMemoryRange.mExternalReg = memory.isExternal(); 
            lMemoryRange.setBaseAliasedRegion(physical);
            // External regions take security a, but only when TrustZone is on; this overrides the
            // region's own security.
            if (memory.isExternal() && tzEnabled) {
        		security = IHwResourcesManager.PossibleSecurities.a;
        	} 
            lMemoryRange.mSecurity = security.name();
            // The map is new and empty here, so clearing it changes nothing.
            lMemoryRange.mCoresInfo.clear();
            
            for (String core : cores) {
            	if (memory.getCores().contains(core)) {
            		lMemoryRange.mCoresInfo.put(core, info);
            		lMemoryRange.mCoresReserved.put(core, reserved);
            	} else {
            		lMemoryRange.mCoresInfo.put(core,"Reserved");
            		lMemoryRange.mCoresReserved.put(core, true);
            	}
            }
            lMemoryRange.mName = name;
            lMemoryRange.mType = type.name();
            lMemoryRange.mAccess = access.name();
            lMemoryRange.mUserNotification=memory.getUserNotification();
        }
        
        // Ranges are added in the order of the region list and then reversed, so the later lookups
        // that scan from the front see the last region first.
        Collections.reverse(mMemoryRanges);

    	return true;
    }

    /**
     * Return the effective aliased range.
     *
     * @param start address of the region.
     * @param size  of the region.
     * @return String representing the effective range
     */
    public String getEffectiveAliasedRange(final long start, final long size) {
    	MemoryRange firstAliasedRange = null;
    	long newStart = start;
    	long newSize = size;
    	
        // Scans from the end of the list, which after the reverse in loadMemoryMap holds the first
        // region that was loaded.
        for (int i=(mMemoryRanges.size()-1); i >= 0; i--) {
        	MemoryRange range = mMemoryRanges.get(i);
        	// Only a physical address shared by more than one range counts as aliased here; a
        	// single range with mPhysical set to itself does not.
        	if (isRegionInRange(start, size, range) && (this.getAliasedMemoryRange(range.mPhysical).size() > 1)) {
        		firstAliasedRange = range;
        		// Clips the start to the first aliased range. Example: start 0x100, range base
        		// 0x180 gives newStart 0x180 and newSize reduced by 0x80.
        		if (firstAliasedRange.mBas > start) {
        			newStart = firstAliasedRange.mBas;
        			newSize -= (newStart - start);
        		}
        		for (int j=i; j >= 0; j--) {
        			range = mMemoryRanges.get(j);
        			// The first range that is not shared ends the effective span at that range's
        			// base.
        			if (this.getAliasedMemoryRange(range.mBas).size() == 1) {
        				newSize = range.mBas - newStart;
        				break;
        			}
        			// Stops once the end of the span lies inside this range.
        			if ((newStart+newSize) < (range.mBas+range.mSize)) {
        				break;
        			}
        		}
        		break;
        	}
        }
        // Returns null when the region touches no aliased range. Otherwise the result is
        // "start:size" in decimal.
        if (firstAliasedRange == null) {
        	return null;
        }
        
        String newAddressSize = String.valueOf(newStart)+":"+String.valueOf(newSize);
        return newAddressSize;
    }
    
    /**
     * Load the memory mapping of the given MCU.
     *
     */
    public boolean init(final Mcu mcu) {
        final Mcu mMcu = mcu;
        return loadMemoryMap(mMcu);
    }

    /**
     * Return the number of ranges.
     *
     * @return Return the number of ranges.
     */
    public int getNumberOfRange() {
        return mMemoryRanges.size();
    }

    /**
     * Return the memory ranges.
     *
     * @return the linked list.
     */
    public LinkedList<MemoryRange> getMemoryRanges() {
        return mMemoryRanges;
    }
    
    /**
     * Return the memory range from target address.
     *
     * @param targetAdd address we want know the corresponding range.
     * @return null if no range corresponds or the range containing the target address.
     */
    public MemoryRange getMemoryRangeFromAddress(Long targetAdd) {
    	for (final MemoryRange lMemoryRange : mMemoryRanges) {
            // Half-open test, so the last address inside the range is base+size-1. Unboxing throws
            // NullPointerException when targetAdd is null.
            if ((targetAdd >= lMemoryRange.mBas) && (targetAdd < (lMemoryRange.mBas+lMemoryRange.mSize))) {
            	return lMemoryRange;
            }
        }
        return null;
    }
    
    /**
     * Return the physical memory range from the aliased range.
     *
     * @param range aliased range we want to find the physical range corresponding.
     * @return null if it is not an aliased range or the physical range.
     */
    public MemoryRange getPhysicalRange(MemoryRange range) {
    	if (range.isMemoryAliased()) {
    		for (final MemoryRange mMemoryRange : mMemoryRanges) {
    			// Returns the first range whose base equals the alias's physical address; it may
    			// be the alias itself if mPhysical equals mBas.
    			if (range.getPhysicalAddress() == mMemoryRange.getBaseAddress()) {
    				return mMemoryRange; 
    			}
    		}
    	}
    	return null;
    }
   
    /**
     * Return the list of aliased ranges for the physical memory.
     *
     * @param physicalAddress of the aliased ranges.
     * @return the list of ranges with the matching physical address, empty if none corresponds.
     */
    public ArrayList<MemoryRange> getAliasedMemoryRange(long physicalAddress) {
        ArrayList<MemoryRange> aliasedRanges = new ArrayList<>();
    	for (final MemoryRange lMemoryRange : mMemoryRanges) {
            if ((lMemoryRange.mPhysical == physicalAddress)) {
            	aliasedRanges.add(lMemoryRange);
            }
        }
    	return aliasedRanges;
    }

    /**
     * Check if we are in a case of writing on an Reserved region.
     *
     * @param address to search in the memory mapping.
     * @param size    count of byte to append to the region where we want to write.
     * @return true is the range is reserved.
     */
    protected boolean isRegionOverlappingReservedRange(final long address, final long size) {
        // Inclusive end address. Example: address 0x1000 size 0x10 gives 0x100F. A size of 0 gives
        // address-1.
        final long lEndAddress = address + size - 1;
        for (final MemoryRange lRange : mMemoryRanges) {
            final long rangeStart = lRange.getBaseAddress();
            final long rangeSize = lRange.getSize();
            // Matches ranges that hold the start or the end address, or that begin inside the
            // region.
            if (((rangeStart <= address) && (rangeStart + rangeSize) > address) ||
                    ((rangeStart <= lEndAddress) && (rangeStart + rangeSize) > lEndAddress) ||
                    ((rangeStart >= address) && (rangeStart < lEndAddress))) {
                if (lRange.isMemoryReserved()) {
                    mLastError = "You cannot add an application region on the reserved hardware region ";
                    // Generic merged reserved ranges are not named in the message; others show
                    // their name before the hex base.
                    if(!lRange.mName.equals("Reserved")){
                    	mLastError += lRange.mName+" ";
                    }
                    // The base is printed as 8 upper-case hex digits, for example 0x08000000.
                    mLastError += "starting at address 0x" + String.format("%08x", lRange.getBaseAddress()).toUpperCase();
                    log.debug(mLastError);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Check if we are in a case of writing on an Reserved region.
     *
     * @param address to search in the memory mapping.
     * @param size    count of byte to append to the region where we want to write.
     * @param context validate also if the reserved range is Core application depedant
     * @return true is the range is reserved.
     */
    protected boolean isRegionOverlappingReservedRangeContext(final long address, final long size, final Context context) {
        final long lEndAddress = address + size - 1;
        for (final MemoryRange lRange : mMemoryRanges) {
            final long rangeStart = lRange.getBaseAddress();
            final long rangeSize = lRange.getSize();
            if (((rangeStart <= address) && (rangeStart + rangeSize) > address) ||
                    ((rangeStart <= lEndAddress) && (rangeStart + rangeSize) > lEndAddress) ||
                    ((rangeStart >= address) && (rangeStart < lEndAddress))) {
                // Uses the per-core reserved flag instead of mReserved, so a range belonging only
                // to another core also blocks this core. The lookup throws NullPointerException if
                // the context's core has no entry.
                if (lRange.getmCoresReserved(context.getCoreName())) {
                    mLastError = "You cannot add an application region on the reserved hardware region ";
                    if(!lRange.mName.equals("Reserved")){
                    	mLastError += lRange.mName+" ";
                    }
                    mLastError += "starting at address 0x" + String.format("%08x", lRange.getBaseAddress()).toUpperCase();
                    log.debug(mLastError);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Return the last error.
     *
     * @return the last error.
     */
    public String getLastError() {
        return mLastError;
    }

}
