/*
 * Describes one generated initialization call for a peripheral and decides where it falls in the
 * call order. The constructors derive a rank from the IP name, the chip family read through
 * MxSystem and usage queries on CodeGenerator, and force rank 0 for IPs in the shared
 * IP_WITHOUT_INIT list; compareTo then sorts definitions by that rank. On multi-core targets, the
 * seven-argument constructor and resetSettings also work out whether the given core is the IP's
 * initializer. If it is not, they mark the call as not generated and usually non-static. Both
 * non-copy constructors register the IP's driver with CodeGenerator.
 */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class fctDefinition implements Cloneable, Comparable<fctDefinition> {
    private String functionName;
    
    private int rank;
    private String ipName = "";
    private String ipgenericName;
    
    /**
     * Stays null when the five-argument constructor receives null; the seven-argument constructor
     * and resetSettings always leave it set to true or false.
     */
    public Boolean isNotGenerated;
    public Boolean isStatic = Boolean.valueOf(true);

    private String ipType = "peripheral";
    private String driver = "HAL";
    private Boolean bspUsed = Boolean.valueOf(false);
    private String core = "";
    
    /**
     * Cached result of the last initializer check; true until a constructor, resetSettings or
     * isInitializerCore finds that another core owns the IP's configuration.
     */
    private boolean initializerCore = true;
    
    private String regCallBack = "DISABLE";
    private Boolean genCode = Boolean.valueOf(true);
    
    /**
     * Static and shared by every instance; the constructors and setRank append RF on STM32WB and
     * PTA on STM32WBA to it before testing membership.
     */
    private static List<String> IP_WITHOUT_INIT = new ArrayList<>(Arrays.asList(
            "PWR",
            "LPBAM",
            "LPBAMQUEUE",
            "VREFBUF",
            "CORTEX_M4",
            "CORTEX_M33_S","CORTEX_M33_NS",
            "CORTEX_M33",
            "CORTEX_M7",
            "CORTEX_M0+",
            "HSEM",
            "LINKEDLIST",
            "PTA",
            "CORTEX_M7_BOOT","CORTEX_M7_APPLI",
            "CORTEX_M55_S", "CORTEX_M55_NS",
            "CORTEX_M55_FSBL"
        ));
    
    /**
     * Gives rank 0 to IPs in IP_WITHOUT_INIT, except PWR on STM32WBA, and always to VREFBUF, HSEM
     * and any name starting with CORTEX; otherwise it keeps the given rank. For example, PWR on
     * STM32WBA with rank 5 stays 5, while CORTEX_M4 gets 0.
     */
    public fctDefinition(int rank, String ipName, String genericName, String functionName, Boolean Generated) {
	if(MxSystem.getMxMcu().getFamily().equals("STM32WB"))
           {
            IP_WITHOUT_INIT.add("RF");
           }
	if(MxSystem.getMxMcu().getFamily().equals("STM32WBA"))
           {
            IP_WITHOUT_INIT.add("PTA");
           }	
		
	this.functionName=functionName;
        this.ipName=ipName;
        this.isNotGenerated=Generated;
        this.isStatic = Boolean.valueOf(true);
        // Registers the default HAL driver for this IP, since the driver field has not been
        // changed at this point.
        CodeGenerator.addDriversIPMap(ipName, this.driver);
        
        int previous_rank = 0;

        if ((IP_WITHOUT_INIT.contains(ipName)) && (!ipName.equals("PWR") || !MxSystem.getMxMcu().getFamily().equals("STM32WBA")) || ipName.equals("VREFBUF") || ipName.equals("HSEM") || ipName.startsWith("CORTEX")) {
            this.rank = 0;
        } else {
            this.rank = rank;
        }
        this.ipgenericName = genericName;
    }

    
    /**
     * Places the DMA-style IPs right after GPIO when their usage checks pass: GPIO gets 1, BDMA
     * follows GPIO, DMA follows GPIO and BDMA, and MDMA follows all three, counting only the ones
     * reported as used. For example, with GPIO and DMA used but not BDMA, DMA gets rank 2; with
     * all four used, MDMA gets 4. Any other IP keeps _rank.
     */
    public fctDefinition(int _rank, String ipName, String genericName, String functionName, Boolean Generated, String Drv, String _core) {
    	this.functionName=functionName;
        this.ipName=ipName;
        this.driver=Drv;
	if(MxSystem.getMxMcu().getFamily().equals("STM32WB"))
        {
         IP_WITHOUT_INIT.add("RF");
        }
	if(MxSystem.getMxMcu().getFamily().equals("STM32WBA"))
        {
         IP_WITHOUT_INIT.add("PTA");
        }
        int previous_rank = 0;
        
        CodeGenerator.addDriversIPMap(ipName, this.driver);
        
        if ((ipName.equals("GPIO")) && (CodeGenerator.isGPIOUsed(core))) {
            this.rank = 1;
        }
        else if ((ipName.equals("BDMA")) && (CodeGenerator.isBDMAUsed(core))) {
            if (CodeGenerator.isGPIOUsed(core)) {
                previous_rank++;
            }
            this.rank = (previous_rank + 1);
        }
        else if ((ipName.equals("DMA")) && (CodeGenerator.isDMAUsed(core))) {
            if (CodeGenerator.isGPIOUsed(core)) {
                previous_rank++;
            }
            if (CodeGenerator.isBDMAUsed(core)) {
                previous_rank++;
            }
            this.rank = (previous_rank + 1);
        }
        else if ((ipName.equals("MDMA")) && (CodeGenerator.isMDMAUsed(core))) {
            if (CodeGenerator.isGPIOUsed(core)) {
                previous_rank++;
            }
            if (CodeGenerator.isBDMAUsed(core)) {
                previous_rank++;
            }
            if (CodeGenerator.isDMAUsed(core)) {
                previous_rank++;
            }
            this.rank = (previous_rank + 1);
        } else {
            this.rank = _rank;
        }
        // IPs without init get rank 0 whatever was chosen above.
        if ((IP_WITHOUT_INIT.contains(ipName)) && (!ipName.equals("PWR") || !MxSystem.getMxMcu().getFamily().equals("STM32WBA"))) {
            this.rank = 0;
        }
        this.ipgenericName = genericName;
        this.core=_core;
        IP ip = MxSystem.getMxMcu().getIP(ipName);
        // Compares the initializer core name, upper-cased with spaces and hyphens turned into
        // underscores, against the upper-cased _core, so an initializer named Cortex-M4 matches
        // CORTEX_M4; a mismatch on a dual-core MCU or under the SM32H7RS prefix clears
        // initializerCore.
        if (((CodeGenerator.isMCUDualCore()) || (CodeGenerator.getCubeFWPrefix().equals("SM32H7RS"))) && (!CodeGenerator.getIPCoreInitializer(ip).toUpperCase().replace(" ", "_").replace("-", "_").equals(_core.toUpperCase()))) {
            initializerCore = false;
        }
        // An explicit Generated value wins. When it is null, a non-initializer core marks the call
        // as not generated unless the IP is RCC or IPCC, and the call also loses its static flag
        // except on STM32WL.
        if (!_core.isEmpty() && Generated == null && !ipName.equals("RCC") && !ipName.equals("IPCC") && !initializerCore) {
            this.isNotGenerated = true;
            if (!initializerCore && !MxSystem.getMxMcu().getFamily().equals("STM32WL")) {
                this.isStatic = false;
            }
        } else if (Generated != null) {
            this.isNotGenerated=Generated;
        } else {
            this.isNotGenerated=false;
        }
    }
    
    /**
     * Recomputes the initializer check from the current core and IP and rebuilds the generation
     * flags. Unlike the constructor, it has no RCC, IPCC or caller-given exception, and in the
     * initializer case it restores isStatic to true.
     */
    public void resetSettings() {
        IP ip = MxSystem.getMxMcu().getIP(this.ipName);
        if (((CodeGenerator.isMCUDualCore()) || (CodeGenerator.getCubeFWPrefix().equals("SM32H7RS"))) && (!CodeGenerator.getIPCoreInitializer(ip).toUpperCase().replace(" ", "_").replace("-", "_").equals(this.core.toUpperCase()))) {
            this.initializerCore = false;
        } else {
            this.initializerCore = true;
        }
        if (!this.core.isEmpty() && !this.initializerCore) {
            this.isNotGenerated = true;
            if (!this.initializerCore && !MxSystem.getMxMcu().getFamily().equals("STM32WL")) {
                this.isStatic = false;
            }
        } else {
            this.isNotGenerated = false;
            this.isStatic = true;
        }
    }
    
    /**
     * Copies the names, type, flags, rank, driver, generic name and BSP flag through the getters;
     * the rank is taken as is, without the zeroing that setRank applies.
     */
    public fctDefinition(fctDefinition ref){
	this.functionName = ref.getFunctionName();
	this.ipName = ref.getIpName();
	this.ipType = ref.getIpType();
	this.isNotGenerated = ref.getIsNotGenerated();
	this.isStatic = ref.IsStatic();
	this.rank = ref.getRank();
	this.driver= ref.getDriver();
        this.ipgenericName= ref.getIpgenericName();
        this.bspUsed= ref.getBspUsed();
    }
    
    
    /**
     * @return the ipgenericName
     */
    public String getIpgenericName() {
        return ipgenericName;
    }

    /**
     * @param ipgenericName the ipgenericName to set
     */
    public void setIpgenericName(String ipgenericName) {
        this.ipgenericName = ipgenericName;
    }

    /**
     * @return the functionName
     */
    public String getFunctionName() {
        return functionName;
    }

    /**
     * @param functionName the functionName to set
     */
    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    /**
     * @return the ipName
     */
    public String getIpName() {
        return ipName;
    }

	/**
	 * @return the ipType
	 */
	public String getIpType() {
		return ipType;
	}

	/**
	 * @param ipType the ipType to set
	 */
	public void setIpType(String ipType) {
		this.ipType = ipType;
	}

    /**
     * @return the rank
     */
    public int getRank() {
        return rank;
    }
    
    /**
     * Boxed form of rank used by compareTo.
     */
    public Integer getInetegerRank() {
        return rank;
    }

    /**
     * @param rank the rank to set
     */
    public void setRank(int rank) {
	// Applies the same zeroing as the seven-argument constructor: listed IPs get 0 whatever is
	// passed, except PWR on STM32WBA, which keeps the given rank.
	if(MxSystem.getMxMcu().getFamily().equals("STM32WB"))
        {
         IP_WITHOUT_INIT.add("RF");
        }
	
	if(MxSystem.getMxMcu().getFamily().equals("STM32WBA"))
        {
	 IP_WITHOUT_INIT.add("PTA");
        }
       if ((IP_WITHOUT_INIT.contains(this.ipName)) && (!this.ipName.equals("PWR") || !MxSystem.getMxMcu().getFamily().equals("STM32WBA")))
       {   
	this.rank = 0;
       }
	else
       {
    	this.rank = rank;   
       }	    
    }

    /**
     * @param ipName the ipName to set
     */
    public void setIpName(String ipName) {
        this.ipName = ipName;
    }

    /**
     * @return the isNotGenerated
     */
    public Boolean getIsNotGenerated() {
        return isNotGenerated;
    }

    /**
     * @param isNotGenerated the isNotGenerated to set
     */
    public void setIsNotGenerated(Boolean isNotGenerated) {
        this.isNotGenerated = isNotGenerated;
    }

    /**
     * @return the isStatic
     */
    public Boolean IsStatic() {
        return this.isStatic;
    }
    
    /**
     * @return the isStatic
     */
    public Boolean getIsStatic() {
        return this.isStatic;
    }

    /**
     * @param isStatic the isStatic to set
     */
    public void setIsStatic(Boolean isStatic) {
        this.isStatic = isStatic;
    }

    /**
     * Builds the copy through the copy constructor rather than through Object.clone.
     */
    @Override
    public Object clone() {
        return new fctDefinition(this);
    }
    
  
    /**
     * Returns the driver associated to the IP
     * @return the driver
     */
    public String getDriver() {
		return driver;
	}

    /**
     * sets the driver that is associated to the IP
     * @param driver the driver to set
     */
	public void setDriver(String driver) {
		this.driver = driver;
	}   

	/**
     * @return the bspUsed
     */
	public Boolean getBspUsed() {
		return bspUsed;
	}

    /**
     * @param bspUsed the bspUsed to set
     */
	public void setBspUsed(Boolean bspUsed) {
		this.bspUsed = bspUsed;
	}

    public void setCore(String core) {
	this.core=core;
    }
    
    public String getCore() {
	return this.core;
    }
    
    /**
     * Return the boolean that indicates if the IP Config is done in the core of this IP or not
     */
    public boolean isInitializerCore() {
        // Unlike the constructor check, this one uses the multi-context test and compares the
        // names exactly, without case or separator normalisation; it also refreshes the cached
        // field as a side effect.
        IP ip = MxSystem.getMxMcu().getIP(this.ipName);
        if ((CodeGenerator.isMCUMultiContext()) && (!CodeGenerator.getIPCoreInitializer(ip).equals(this.core))) {
            this.initializerCore = false;
            return false;
        } else {
            this.initializerCore = true;
            return true;
        }
    }
    
    public void setInitializerCore(boolean initializerCore) {
        this.initializerCore = initializerCore;
    }
    
    @Override
    public int compareTo(fctDefinition o) {
        // Sorts ascending by rank, so rank-0 definitions come before those with positive ranks.
        return getInetegerRank().compareTo(o.getInetegerRank());
    }
    
    public String getRegCallBack() {
        return regCallBack;
    }
    
    public void setRegCallBack(String regCallBack) {
        this.regCallBack = regCallBack;
    }
    
    public Boolean getGenCode() {
        return genCode;
    }
    
    public void setGenCode(Boolean _genCode) {
        // A null argument leaves the current value unchanged; that value starts as true.
        if(_genCode!=null) {
            genCode = _genCode;
        }
    }
    
}
