package com.st.microxplorer.mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Implementation of service provider interface for NVIC (Nested Vectored Interrupt Control - interrupts management)
 *
 */
public class NVICService extends Service {

	/** NVIC vector table, keyed by vector name */
	private Map<String, NvicVector> Table;

	private List<Handle> bspExtihandles = null;

	private boolean checkInitializationContext = true;

	private boolean isMultiContextsMcu = false;

	private boolean isInSecureContext = false;

	private boolean isInNonSecureContext = false;

	private Context context;

	private int AIRCR_BFHFNMINS_val = 0;

	private int AIRCR_PRIS_val = 0;

	/** vectors taken out of the table by setBFHFNMINSValue(), kept to be put back later */
	private NvicVector removedNMIIRQ;
	private NvicVector removedHardFaultIRQ;
	private NvicVector removedBusFaultIRQ;

	/**
	 * Get the exti handle prefix
	 *
	 * @param  [in] extiLine - exti line to check
	 * @return exti handle prefix
	 */
	public String getExtiHandlePrefix(int extiLine) {

	    // The first in-use IP listing the line wins, and the result is "" when none does.
	    for (IP ip : getMcu().getInUseIPs()) {
	        if (ip instanceof Middleware mw) {
	            List<Integer> extiLines = mw.getBspExtiLines();
	            for (int currentExtiLine : extiLines) {
	              if (currentExtiLine == extiLine) {
	                 return mw.getExtiHandleNamePrefix();
	              }
	            }
	        } else if (ip instanceof BspIp bsp) {
	            List<Integer> extiLines = bsp.getBspExtiLines(context);
	            for (int currentExtiLine : extiLines) {
	              if (currentExtiLine == extiLine) {
	                 return bsp.getExtiHandleNamePrefix();
	              }
	            }
	        }
	    }
	    return "";
	  }

	/**
	 * Handle class
	 */
	public class Handle{
		String type;
		String name;

		Handle(String type, String name){
			this.type = type;
			this.name = name;
		}

		/**
		 * Get the type of the handle
		 *
		 * @return the type of the handle
		 */
		public String getType() {
			return type;
		}

		/**
		 * Get the name of the handle
		 *
		 * @return the name of the handle
		 */
		public String getName() {
			return name;
		}
	}

	/**
	 * Get the list of external interrupt lines associated to Bsp Ips
	 * return the list of external interrupt lines associated to Bsp Ips
	 */
	public List<Handle>  getBspExtihandles() {
		// The field is replaced on each call, so a list returned earlier is never changed by a
		// later call.
		bspExtihandles = new ArrayList<>();
		NvicVector v;

		for (IP ip : getMcu().getInUseIPs()) {
			if (ip instanceof ThirdPartySw && "true".contentEquals("true")) {
				continue;
			}
			else if (ip instanceof Middleware && "true".contentEquals("true")) {
				continue;
			}
			else if (!(ip instanceof Middleware mw)) {
				continue;
			}
			List<Integer> extiLines= mw.getBspExtiLines();
			for (Integer extiLine : extiLines) {

				v =  getNvicVector(getExtiVector(extiLine));

				if ((v!=null) && (v.isHalHandlerNeeded())) {
					// The handle name is the prefix followed by the line number, so line 5 gives
					// prefix + "5".
					bspExtihandles.add(new Handle(mw.getExtiHandleType(), mw.getExtiHandleNamePrefix()+extiLine));
				}

			}
		}

		return bspExtihandles;
	}

	public boolean initializationContextMustBeChecked() {
		return this.checkInitializationContext;
	}

	/**
	 * Update data member <I>checkInitializationContext</I> from Pack Parameter "CheckInitializationContext".
	 * */
	private void setCheckInitializationContext() {
		// Only a default value of exactly "DISABLE" turns the check off. A missing parameter keeps
		// it on.
		boolean check = true;
		RefParameter checkInitializationContextParam = getRefParameter("CheckInitializationContext");
		if (checkInitializationContextParam != null) {
            if (checkInitializationContextParam.getDefaultValue().equals("DISABLE")) {
                check = false;
            }
        }

		this.checkInitializationContext = check;
	}


    public boolean isInSecureContext()
    {
        return this.isInSecureContext;
    }

    public boolean isInNonSecureContext()
    {
        return this.isInNonSecureContext;
    }

    public int getBFHFNMINSValue() {
        return this.AIRCR_BFHFNMINS_val;
    }

    /**
     * PRIS is reported as 0 outside the secure context, whatever was stored.
     */
    public int getPRISValue() {
        return this.isInSecureContext ? this.AIRCR_PRIS_val : 0;
    }

    /**
     * Acts only on a real 0->1 or 1->0 change. Repeating the same value, or passing any value
     * other than 0 or 1, leaves both the table and the field untouched. When both the secure and
     * non-secure flags are set, only the value is stored.
     */
    public void setBFHFNMINSValue(int val) {
        if (this.AIRCR_BFHFNMINS_val == 0 && val == 1) {
            // In the secure-only context, 0->1 takes NMI and BusFault out of the table. In the
            // non-secure-only context, it puts the saved vectors back. Each one goes back at the
            // index given by its hardware priority, so putVectorAt throws if that priority exceeds
            // the table size.
            if (this.isInSecureContext && !this.isInNonSecureContext) {
                this.removedNMIIRQ = this.Table.remove("NonMaskableInt_IRQn");
                this.removedBusFaultIRQ = this.Table.remove("BusFault_IRQn");
            } else if (!this.isInSecureContext && this.isInNonSecureContext && this.removedNMIIRQ != null && this.removedBusFaultIRQ != null && this.removedHardFaultIRQ != null) {
                this.putVectorAt(this.removedNMIIRQ.getHardwarePriority(), "NonMaskableInt_IRQn", this.removedNMIIRQ);
                this.putVectorAt(this.removedBusFaultIRQ.getHardwarePriority(), "BusFault_IRQn", this.removedBusFaultIRQ);
                this.putVectorAt(this.removedHardFaultIRQ.getHardwarePriority(), "HardFault_IRQn", this.removedHardFaultIRQ);
            }

            this.AIRCR_BFHFNMINS_val = val;
        } else if (this.AIRCR_BFHFNMINS_val == 1 && val == 0) {
            // 1->0 removes all three vectors in the non-secure-only context. In the secure-only
            // context it restores only NMI and BusFault.
            if (!this.isInSecureContext || this.isInNonSecureContext) {
                if (!this.isInSecureContext && this.isInNonSecureContext) {
                    this.removedNMIIRQ = this.Table.remove("NonMaskableInt_IRQn");
                    this.removedBusFaultIRQ = this.Table.remove("BusFault_IRQn");
                    this.removedHardFaultIRQ = this.Table.remove("HardFault_IRQn");
                }
            } else if (this.removedNMIIRQ != null && this.removedBusFaultIRQ != null) {
                this.putVectorAt(this.removedNMIIRQ.getHardwarePriority(), "NonMaskableInt_IRQn", this.removedNMIIRQ);
                this.putVectorAt(this.removedBusFaultIRQ.getHardwarePriority(), "BusFault_IRQn", this.removedBusFaultIRQ);
            }

            this.AIRCR_BFHFNMINS_val = val;
        }

    }

    public void setPRISValue(int val) {
        // Ignored outside the secure context and for values other than 0 and 1.
        if (this.isInSecureContext && (val == 0 || val == 1)) {
            this.AIRCR_PRIS_val = val;
        }

    }

    /**
     * Inserts the entry at position index by rebuilding the whole order, because a LinkedHashMap
     * cannot insert in the middle. Valid index is 0 to size inclusive, and index == size appends.
     * For example, with the table [a, b, c] and index 1 the result is [a, key, b, c]. If key is
     * already present, it keeps the first position it gets in output, and the value put last wins.
     */
    public void putVectorAt(int index, String key, NvicVector value) {
        if (index < 0 || index > this.Table.size()) {
            throw new IndexOutOfBoundsException("index " + index + " must be equal or greater than zero and less than size of NVIC vector table: " + this.Table.size());
        } else {
            Map<String, NvicVector> output = new LinkedHashMap<>();
            int i;
            if (index == 0) {
                output.put(key, value);
                output.putAll(this.Table);
            } else {
                i = 0;
                for (Map.Entry<String, NvicVector> entry : this.Table.entrySet()) {
                    if (i == index) {
                        output.put(key, value);
                    }

                    output.put(entry.getKey(), entry.getValue());
                    ++i;
                }
            }

            // The loop only reaches i == size - 1, so index == size needs this separate append. On
            // an empty table with index 0 this only repeats the same put.
            if (index == this.Table.size()) {
                output.put(key, value);
            }

            // Refills the existing map instead of assigning output, so holders of the Table
            // reference see the new order.
            this.Table.clear();
            this.Table.putAll(output);
            output.clear();
            output = null;
        }
    }

    /**
     * Private flag which indicates if DMA vectors are forced to be enabled.
     */
    private boolean needForceDmaVector = true;

    /**
     * Set private flag needForceDmaVector from value read from IOC file :
     * "<IP>.ForceEnableDMAVector=<VALUE>" (Boolean).
     * <p>If property does not exist, then needForceDmaVector is kept unchanged.</p>
     *
     * @param confSettings (IN) Contains Properties read from IOC file.
     */
    protected void readNeedForceDMAFlagFromIOC(final Properties confSettings) {
        final String forceDMA_str = confSettings.getProperty(getName() + ".ForceEnableDMAVector");
        if (forceDMA_str != null) {
            // Boolean.valueOf gives false for anything other than "true", ignoring case.
            this.needForceDmaVector = Boolean.valueOf(forceDMA_str);
        }

    }


    private boolean savedPendsvIrqHandlerGenerated = true;

    private boolean savedSvcallIrqHandlerGenerated = true;

    protected boolean savedSystickIrqHandlerGenerated = true;

    /** set the pendsv irq handler generation flag memorized in the IOC file
     * @param pendsvIrqHandlerGenerated
     */
    public void setSavedPendsvIrqHandlerGenerated(final boolean pendsvIrqHandlerGenerated) {
        this.savedPendsvIrqHandlerGenerated = pendsvIrqHandlerGenerated;
    }

    /** set the svcall irq handler generation flag memorized in the IOC file
     * @param svcallIrqHandlerGenerated
     */
    public void setSavedSvcallIrqHandlerGenerated(final boolean svcallIrqHandlerGenerated) {
        this.savedSvcallIrqHandlerGenerated = svcallIrqHandlerGenerated;
    }

    /** set the systick irq handler generation flag memorized in the IOC file
     * @param systickIrqHandlerGenerated
     */
    public void setSavedSystickIrqHandlerGenerated(final boolean systickIrqHandlerGenerated) {
        this.savedSystickIrqHandlerGenerated = systickIrqHandlerGenerated;
    }

    /**
     * return the current context of chip (secure or not secure)
     * @return the current context of chip
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * The pack parameter decides whether the initialization context or the plain context is
     * compared.
     */
    protected boolean isIPInSameContext(IP ip) {
        if (this.initializationContextMustBeChecked()) {
            if (this.sameInitializationContext(ip)) {
                return true;
            }
        } else if (this.sameContext(ip)) {
            return true;
        }

        return false;
    }

    /**
     * A single-context MCU always matches. A list is split on "," first, else on ":". It matches
     * if any one instance is in the same context, so "A,B" is true when only B matches.
     */
    protected boolean isIPInSameContext(String ipInstanceName) {
        if (!this.isInMultiContextsMcu()) {
            return true;
        } else if (ipInstanceName == null) {
            return false;
        } else {
            String[] Instances = null;
            if (ipInstanceName.contains(",")) {
                Instances = ipInstanceName.split(",");
            } else if (ipInstanceName.contains(":")) {
                Instances = ipInstanceName.split(":");
            } else {
                Instances = new String[]{ipInstanceName};
            }

            for (String instanceName : Instances) {
                if (this.initializationContextMustBeChecked()) {
                    if (this.sameInitializationContext(instanceName)) {
                        return true;
                    }
                } else if (this.sameContext(instanceName)) {
                    return true;
                }
            }

            return false;
        }
    }

    protected boolean isInMultiContextsMcu() {
        return this.isMultiContextsMcu;
    }

	protected boolean sortByVectorName = false;
	public boolean isSortByVectorName() {
		return sortByVectorName;
	}

	/**
	 * A rank of 1 means primary sort key and 2 means secondary. Turning a sort on while the other
	 * is on gives it rank 2. Turning one off promotes the other from 2 to 1. For example: name on
	 * (1), then priority on (2), then name off, and priority becomes 1.
	 */
	public void setSortByVectorName(boolean sortByVectorName) {
		this.sortByVectorName = sortByVectorName;
		if (this.sortByVectorName)
		{
			if (sortByPriority) {
				rankSortByName = 2;
			} else {
				rankSortByName = 1;
			}
		} else {
			rankSortByName = 0;
			if (rankSortByPriority == 2) {
				rankSortByPriority = 1;
			}
		}
	}

	protected boolean sortByPriority = false;
	public boolean isSortByPriority() {
		return sortByPriority;
	}

	public void setSortByPriority(boolean sortByPriority) {

		this.sortByPriority = sortByPriority;
		if (this.sortByPriority)
		{
			if (this.sortByVectorName) {
				rankSortByPriority = 2;
			} else {
				rankSortByPriority = 1;
			}

		} else {
			rankSortByPriority = 0;
			if (rankSortByName == 2) {
				rankSortByName = 1;
			}
		}
	}

	protected int rankSortByName=0;
	protected int rankSortByPriority=0;
	public int getRankSortByName() {
		return rankSortByName;
	}

	public int getRankSortByPriority() {
		return rankSortByPriority;
	}

	public void restoreRankSortByName(int nRank) {
		rankSortByName = nRank;
	}

	public void restoreRankSortByPriority(int nRank) {
		rankSortByPriority = nRank;
	}

	protected boolean showAllVectors = false;
    public void setShowAllInterrupts(boolean show) {
    	showAllVectors = show;
    }

	public boolean showAllInterrupts() {
		return showAllVectors;
	}

	protected boolean showEnabledVectors = false;
	public void setShowEnabledInterrupts(boolean show) {
		showEnabledVectors = show;
	}

	public boolean showEnabledInterrupts() {
		return showEnabledVectors;
	}

	/**
	 * Empties every vector's IP handle set so generation starts fresh. A null value in the table
	 * would throw here.
	 */
	public void callBackCodeGenerationStart() {
		// clean all vector contents
		for (String key : Table.keySet()) {
			NvicVector ivector;
			ivector = Table.get(key);
			ivector.cleanIpHandlesSet();
		}
	}

	/**
	 * Compares only fields 1 and 3 of a four-field dotted version, so "DB.4.1.80" matches
	 * "DB.4.0.80". A wrong field count returns false, and a non-numeric compared field throws
	 * NumberFormatException.
	 */
	private static boolean isDBversion(String DbVersion) {
		// return true if db version has the same main and secondary fields as the one specified by argument
		String MxDbVersionFields[], DbVersionFields[] ;
		String MxDbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
		// An empty system version falls back to this fixed string.
		if ( MxDbVersion.isEmpty()) {
			MxDbVersion = "DB.4.0.80";
		}
		MxDbVersionFields = MxDbVersion.split("\\.");  // \\ is for escape the '.'
		DbVersionFields = DbVersion.split("\\.");

		if (MxDbVersionFields.length != 4) {
			 assert false : "Bad Mx Data Base Version";
			 return false;
		}else if (DbVersionFields.length != 4) {
			 assert false : "Bad argument DbVersionMax";
			 return false;
		}

		// check if major version is the same
		int MxMainVersion = Integer.parseInt(MxDbVersionFields[1]);
		int MainVersion = Integer.parseInt(DbVersionFields[1]);
		 if (MxMainVersion != MainVersion) {
			 return false;
		}
	   // hence major version equal, check if secondary version is the same
		int MxSecondaryVersion = Integer.parseInt(MxDbVersionFields[3]);
		int SecondaryVersionMax = Integer.parseInt(DbVersionFields[3]);
		if (MxSecondaryVersion != SecondaryVersionMax) {
			return false;
		}
		return true;
	}
	protected NvicVector swlowRadioIrq;

	/**
	 * A found vector is cached, but a null result is not, so the lookup repeats on each call until
	 * it succeeds.
	 */
	public NvicVector getSwlowRadioInterrupt() {
		if (swlowRadioIrq!= null)
		{
			return swlowRadioIrq;
		} else {
			Mcu mcu = MxSystem.getMxMcu();
			IP stm32_wpan = mcu.getIP("STM32_WPAN");
			boolean stm32_wpan_used = stm32_wpan.isUsed();
			// The STM32_WPAN IP comes from MxSystem's MCU, while the family comes from this
			// service's mcu.
			if (stm32_wpan_used && this.mcu.getFamily().contains("STM32WBA")) {
					RefParameter  param =  stm32_wpan.getParameter("RADIO_SW_LOW_INTR_NUM");
					String paramVal = stm32_wpan.getParameterValue(param);
					swlowRadioIrq = this.getVectorMatches(paramVal);
				return swlowRadioIrq;
			} else {
				return null;
			}
		}
	}

	public boolean getSwlowRadioInterruptExist() {
		return (getSwlowRadioInterrupt() != null);
	}

	public boolean isFullSecure() {
        // allMatch returns true when the MCU has no contexts.
        return MxSystem.getMxMcu().getContexts().stream().allMatch(c -> c.isSecure());
    }
}
