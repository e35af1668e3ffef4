package com.st.microxplorer.mcu;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

	public class NVICService extends Service
	{
		public class Handle
		{
			String type;
			String name;

			Handle(String type, String name)
			{
				this.type = type;
				this.name = name;
			}

			public String getType()
			{
				return type;
			}

			public String getName()
			{
				return name;
			}
		}
		
		static final Logger log = LogManager.getLogger(NVICService.class.getName());
		
		/* EXTI */
		private static final int NB_EXTI_LINES = 16;
		
		private Map<String, NvicVector> Table;
		private Properties confProperties = null;
		private boolean fire = false;
		private HashSet<String> gpioExti;
		private HashSet<String> extiPortUsed = new HashSet<String>();

		private String priorityGroup = "";
		private boolean usbInterruptsRemapped = false;
		private boolean usbInterruptsRemappable = false;
		private boolean CAN_Enabled = false;
		public int preemptionPriorityMin = 0;
		public int lastPreemptionPriorityMin = 0;
		public int preemptionPriorityRefParamMin = 0;
		public boolean preemptionPriorityModified = false;
		public boolean debug = false;
		private boolean showMessageDialogEnabled = true;
		private Map<String, List<NvicVector>> flowVectorsMap = new LinkedHashMap<>();
		private Map<String, List<String>> vectorFlowsMap = new LinkedHashMap<>();


		private String warning = "";

		protected NvicVector timebase = null;
		protected String timebaseIp = "";
		protected boolean unknownTimebase = false;
		private int rankMax = 0;
		protected List<String> m0Families = new ArrayList<>();
		
		public Map<String, Integer> interruptPriorityMap = null;

		private boolean savedPendsvIrqHandlerGenerated = true;
		private boolean savedSvcallIrqHandlerGenerated = true;
		protected boolean savedSystickIrqHandlerGenerated = true;
		protected int savedSystickIrqPreemptionPriority = 0;
		protected int savedTimeBaseIrqPreemptionPriority = 0;
		private List<Handle> bspExtihandles = null;
		private static final String noTimeBase = "None";
		private boolean checkInitializationContext = true;
		private boolean isMultiContextsMcu = false;
		protected static boolean isNextEvtCtxChange = false;
		private boolean[] isExtiHasContextOwner = new boolean[NB_EXTI_LINES];
		private String[] ipsUsingExti = new String[NB_EXTI_LINES];
		private static final String LABEL_EXTI_IRQ_DEF = "EXTI_IRQn";
		private boolean needForceDmaVector = true;
		private boolean isInSecureContext = false;
		private boolean isInNonSecureContext = false;
		private Context context;
		private int AIRCR_BFHFNMINS_val = 0;
		private int AIRCR_PRIS_val = 0;
		private static final String NMI_IRQ_NAME = "NonMaskableInt_IRQn";
		private static final String BUSFAULT_IRQ_NAME = "BusFault_IRQn";
		private static final String HARDFAULT_IRQ_NAME = "HardFault_IRQn";
		private static final String DEBUGMONITOR_IRQ_NAME = "DebugMonitor_IRQn";
		private NvicVector removedDebugMonitorIRQ;
		private NvicVector removedNMIIRQ;
		private NvicVector removedHardFaultIRQ;
		private NvicVector removedBusFaultIRQ;
		private boolean rtosUsed = false;
		private boolean isRtosChangedState = false;
		private boolean isLoadingRtosFromIOC = false;
		private RtosManager rtosManager;
		private IP curRtosIp = null;
		private boolean isFreeRTOS = false;
		private boolean isThreadx = false;
		private boolean is_v6_0_x_MxDB = false;
		private boolean radioUsed = false;
		protected static boolean inUnitaryTest = false;
		protected boolean sortByVectorName = false;
		protected boolean sortByPriority = false;
		
		protected int rankSortByName = 0;
		protected int rankSortByPriority = 0;
		protected static final int FIRST_SORT_POSITION = 1;
		protected static final int SECOND_SORT_POSITION = 2;
		protected boolean showAllVectors = false;
		protected boolean showEnabledVectors = false;
		protected boolean isDBversionOlderThan_6_0_30 = false;
		protected NvicVector swlowRadioIrq;
		protected boolean isInLpbamMode = false;
		protected NvicVector savedRTCVector = null;
		protected String RTC_S_VectorName = null;

		public NVICService(String serviceName, String instance, String version)
		{
			super( serviceName, instance, version);
			
			m0Families.add("STM32F0");
			m0Families.add("STM32L0");
			
			// Every EXTI line starts with a context owner.
			for (int i=0; i<NB_EXTI_LINES; i++)
				isExtiHasContextOwner[i] = true;
		}
		
		/**
		 * On multi-context MCUs the context short name is appended, e.g. "SEM_X" with context
		 * "CTX" gives "SEM_X_CTX". An empty short name leaves the name unchanged.
		 */
		protected String getSemaphoreName (String semaphoreName)
		{
			if(isMultiContextsMcu)
			{
				String contextShortName = getContextAllowed().getUniqueContextShortName();
				if ( !contextShortName.equals(""))
					return semaphoreName+"_"+contextShortName;
			}
			return semaphoreName;
		}
		

		public boolean isCortexM0Nvic() {
			// Substring match on the core name, so any core containing "M0" counts.
			return (getMcu().getCore().contains("M0"));
		}	

		public boolean isCortexM33Nvic() {
			return (mcu.getCore().contains("M33"));
		}	

		
		
		/**
		 * A null condition counts as satisfied, so unconditional vectors always pass.
		 */
		public boolean checkCondition(String condition)
		{	
			if(condition == null)
			{
				return true;
			}
			
			boolean ret = parser.checkCondition(condition, this, null);
			return ret;
		}
		
		private static boolean isForceCondition(String condition)
		{
			if(condition == null)
			{
				return false;
			}
			
			return condition.startsWith("force:");
		}

		/**
		 * replace removes every occurrence, not only the prefix: "force:A&&force:B" becomes
		 * "A&&B". The same holds for the other prefix strippers.
		 */
		private static String getForceCondition(String condition)
		{
			return condition.replace("force:", "");
		}
		
		private static boolean isSetCondition(String condition)
		{
			if(condition == null)
			{
				return false;
			}
			
			return condition.startsWith("set:");
		}

		private static String getSetCondition(String condition)
		{
			return condition.replace("set:", "");
		}
		
		private static boolean isResetCondition(String condition)
		{
			if(condition == null)
			{
				return false;
			}
			
			return condition.startsWith("reset:");
		}

		private static String getResetCondition(String condition)
		{
			return condition.replace("reset:", "");
		}
		
		private static boolean isWarningCondition(String condition)
		{
			if(condition == null)
			{
				return false;
			}
			
			return condition.startsWith("warning:");
		}

		private static String getWarningCondition(String condition)
		{
			return condition.replace("warning:", "");
		}

		private static boolean isStaticCondition(String condition)
		{
			if(condition == null)
			{
				return false;
			}
			
			return condition.startsWith("static:");
		}

		private static String getStaticCondition(String condition)
		{
			return condition.replace("static:", "");
		}
		
		/**
		 * Drops the first character, so a one-character diagnostic yields "". The result is
		 * matched against the "static" and prefixed forms.
		 */
		private static String getDiagnostic(String diagnostic)
		{
			if (diagnostic == null) {
				return null;
			}
			
			
			return diagnostic.substring(1);
		}
		
		
		private static boolean isDeprecatedStaticCondition(String diagnostic)
		{
			if(diagnostic == null)
			{
				return false;
			}
			
			return diagnostic.equals("static");
		}
		
		private static boolean isSetDiagnostic(String diagnostic)
		{
			if(diagnostic == null)
			{
				return false;
			}
			
			return diagnostic.startsWith("set:");
		}

		private static String getSetDiagnostic(String diagnostic)
		{
			return diagnostic.replace("set:", "");
		}
		
		private static boolean isResetDiagnostic(String diagnostic)
		{
			if(diagnostic == null)
			{
				return false;
			}
			
			return diagnostic.startsWith("reset:");
		}

		private static String getResetDiagnostic(String diagnostic)
		{
			return diagnostic.replace("reset:", "");
		}
		
		
		private static boolean isWarningDiagnostic(String diagnostic)
		{
			if(diagnostic == null)
			{
				return false;
			}
			
			return diagnostic.startsWith("warning:");
		}

		private static String getWarningDiagnostic(String diagnostic)
		{
			return diagnostic.replace("warning:", "");
		}

		private static boolean isGreyDiagnostic(String diagnostic)
		{
			if(diagnostic == null)
			{
				return false;
			}
			
			return diagnostic.startsWith("grey:");
		}

		private static String getGreyDiagnostic(String diagnostic)
		{
			return diagnostic.replace("grey:", "");
		}
		
		
		public boolean build()
		{
			// Needs to be set before any vector is created, because configurable vectors take this
			// minimum as their initial preemption priority.
			preemptionPriorityRefParamMin = (int) Math.round(getParameter("PreemptionPriority").getMin());

			Table = new LinkedHashMap<>();
			
			int NvicVectorIndex = 0;
			
			setCheckInitializationContext();
			
			RefParameter param = getParameter("IRQn");
			// Without an IRQn parameter no table is built, and this is the only false return.
			if (param==null)
				return false;
			
			boolean result = true;

			for (RefParameter.ParamValue val : param.getPossibleValues()) 
			{				
				String n = val.getValue();

				String vectorName = getInterruptName(n);
				String vectorIpName = getIpName(n);
				boolean ipPresent = isIpPresent (vectorIpName);

				// PVD vectors are skipped when the regulator is off
				if (!ipPresent || (vectorName.startsWith("PVD") && (getMcu().isRegOFF())))
					continue;

				String condition = val.getErrorCondition();
				String diagnostic = getDiagnostic(val.getErrorDiagnostic());
				
				
				// The legacy form is a diagnostic reading exactly "static" after its first
				// character is dropped. A false condition then drops the vector.
				if(	isDeprecatedStaticCondition(diagnostic) && !checkCondition(condition) )
				{
					continue;
				}
				
				if (condition != null) {
					// Only the first ';'-separated entry is checked as a static condition. If it
					// is false, the vector is left out of the table entirely. Later static entries
					// are ignored in the loop below.
					String firstCondition = condition.split(";")[0];
					if (isStaticCondition(firstCondition) && !checkCondition(getStaticCondition(firstCondition)))
					{
						continue;
					}
				}
				
				String Comment = val.getComment();

				// The IRQn value is ':'-separated. The HAL handler is the fourth field and
				// defaults to empty when there are three fields or fewer.
				String HalHandlers[] = n.split(":");
				String HalHandler;
				if(HalHandlers.length <= 3)
					HalHandler = "";
				else
					HalHandler = HalHandlers[3];

				boolean hidden = isHidden(n);
				if(!hidden)
				{
					// The index counts only vectors actually added, so hidden, absent or
					// statically excluded vectors leave no gaps.
					NvicVector v = new NvicVector(this, getInterruptName(n), NvicVectorIndex, isPriorityConfigurable(n), Comment, getIpName(n), HalHandler, getOperation(n), getExtraParameter(n));
					v.setSemaphore();
					
					if (condition != null) {
						for(String currentCondition : condition.split(";")) 
						{
							if(isStaticCondition(currentCondition))
							{
								continue;
							}
							
							if (isForceCondition(currentCondition)) 
							{
								String setCondition = getForceCondition(currentCondition);
								v.setForceSetCondition(setCondition);
								// A force condition fixes the vector both ways: enabled while it
								// holds, disabled while its negation holds.
								String resetCondition = "!(" + setCondition + ")";
								v.setForceResetCondition(resetCondition);
							} else if (isSetCondition(currentCondition)) {
								v.setForceSetCondition(getSetCondition(currentCondition));
							} else if (isResetCondition(currentCondition)) {
								v.setForceResetCondition(getResetCondition(currentCondition));
							} else if (isWarningCondition(currentCondition))
							{
								v.setWarningCondition(getWarningCondition(currentCondition));
							} else
							{
								v.setCondition(currentCondition);
							}
						}
						
						// Diagnostics are parsed only when the value also has an error condition.
						if(diagnostic != null && !diagnostic.isEmpty())
						{
							for (String currentDiagnostic : diagnostic.split(";")) 
							{ 
								if (isResetDiagnostic(currentDiagnostic)) 
								{
									v.setForcedResetDiagnostic(getResetDiagnostic(currentDiagnostic));
								}
								else if (isSetDiagnostic(currentDiagnostic)) 
								{
									v.setForcedSetDiagnostic(getSetDiagnostic(currentDiagnostic));
								}
								else if (isWarningDiagnostic(currentDiagnostic)) 
								{
									v.setWarningDiagnostic(getWarningDiagnostic(currentDiagnostic));
								} else if (isGreyDiagnostic(currentDiagnostic)) 
								{
									v.setDiagnostic(getGreyDiagnostic(currentDiagnostic));
								}

							}
						}
					}
					
					if (v.isPriorityConfigurable()) {
						v.setInterruptPreemptionPriority(preemptionPriorityRefParamMin);
					}
					
					if (v.isRccWakeUpVector()) {
						v.setEnable(true);
					}
					
					if (v.isSystick()) {
						// Set by default a systick preemption priority equal to the configurable lowest priority
						v.setInterruptPreemptionPriority(getPreemptionPriorityMax());
					}
					
					// Keyed by name in insertion order, so later loops visit vectors in IRQn
					// parameter order. A repeated name replaces the earlier vector but still
					// advances the index.
					Table.put(v.getName(), v);
					
					NvicVectorIndex++;
				}
			}
			
			if (!result)
				displayLoadingWarning();
			
			// Remappable USB interrupts are detected only by the presence of the remap vector.
			if (getInterruptExist("USBWakeUp_RMP_IRQn")) {
				usbInterruptsRemappable = true;
			}
			
			return true;
		}

		
		public void loadPriorityGroupConfig(Properties confProperties)
		{
			if (confProperties!=null)
			{
				// PRIORITY GROUP: priorityGroup, read number of bits
				String groupPriority = confProperties.getProperty(getName()+".PriorityGroup");
				if (groupPriority != null)
				{
					RefParameter prioritygroupRefparam = getRefParameter("PriorityGroup");
					if( prioritygroupRefparam != null)
					{
						setParameterValue(prioritygroupRefparam, groupPriority, null);
					}
				}
			}
		}

		
		private NvicVector loadTimebaseConfig(Properties confProperties)
		{
			if (confProperties != null) {
				String timebaseIrqn = confProperties.getProperty(getName() + ".TimeBase");
				if (timebaseIrqn != null) 
				{
					timebase = getNvicVector(timebaseIrqn);
					if (timebase != null) {
						timebase.setTimebase(true);
						// The forced flag is set only when the timebase had to be enabled here. A
						// vector that was already enabled keeps its forced state.
						if (!timebase.isEnabled())
						{
							timebase.setEnable(true);
							timebase.setForced(true);
						}
					} else if (timebaseIrqn.equals(noTimeBase)) {
						unknownTimebase = true;
					}
				} else {
					timebase = null;
				}

				String timebaseIpName = confProperties.getProperty(getName() + ".TimeBaseIP");
				if (timebaseIpName != null) {
					timebaseIp = timebaseIpName;
				} else {
					timebaseIp = "";
				}
				
				return timebase;
			}

			return null;
		}
		
		/**
		 * Returns the first matching value's comment, or "" when the parameter is null or no value
		 * matches.
		 */
		public static String getComment(RefParameter parameter, String value)
		{
			String comment = "";
			if (parameter != null)
			{
				for (RefParameter.ParamValue pV : parameter.getPossibleValues())
				{
					if (pV.getValue().equals(value))
					{
						comment = pV.getComment();
						break;
					}
				}
			}
			return comment;
		}
		
		public String getLoadingWarning()
		{
			String pinModeSetWarning = "";
			
			RefParameter param =  getMcu().getGpioService().getRefParameter("GPIO_ModeDefaultEXTI");
			String Comment = getComment(param, "GPIO_MODE_IT_RISING");
			// An empty comment means no warning text, and displayLoadingWarning then shows
			// nothing.
			if (!Comment.isEmpty())
				pinModeSetWarning = "To enable some EXTI interrupts, GPIO mode has been set " + "to '" + Comment.toLowerCase() + "' for some pins.\n" +
				"See output window for more details.";
			
			return  pinModeSetWarning;
		}
		
		private void displayLoadingWarning() {
			String pinModeSetWarning = getLoadingWarning();

			if(!pinModeSetWarning.isEmpty())
			{
				MxSystem.output().showDialog(pinModeSetWarning, "Loading project warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);	
			}
		}
		
		public boolean loadConfig(Properties confProperties)
		{
			boolean result = true;
			
			if (confProperties!=null)
			{
				// Cortex-M0 cores get no priority group. With a FreeRTOS-specific RTOS, the group
				// is recomputed instead of being read from the file.
				if ( !isCortexM0Nvic() )
				{
					if ( rtosUsed && supportFreeRtosSpecific())
					{
						updatePriorityGroup();
					}
					else 
						loadPriorityGroupConfig(confProperties);
				}

				// Read before the per-vector loop so the timebase is marked and possibly
				// force-enabled before vector settings are applied.
				NvicVector timebaseVector = loadTimebaseConfig(confProperties);
				

				// Any parse failure here is swallowed. The remaining keys in this block are then
				// not read and keep their current values.
				try {
					if (mcu.getTrustZoneAvailable() && mcu.getTrustZoneEnable())
					{
						String BFHFNMINS_str = confProperties.getProperty(getName()+".BFHFNMINS");
						if (BFHFNMINS_str != null)
						{
							setBFHFNMINSValue(Integer.valueOf(BFHFNMINS_str));
						}
						
						String PRIS_str = confProperties.getProperty(getName()+".PRIS");
						if (PRIS_str != null)
						{
							setPRISValue(Integer.valueOf(PRIS_str));
						}
						
					}

					String forceDMA_str = confProperties.getProperty(getName()+".ForceEnableDMAVector");
					if (forceDMA_str!=null)
					{
						needForceDmaVector = Boolean.valueOf(forceDMA_str);
					}

					String readStr = confProperties.getProperty(getName()+ ".SavedSvcallIrqHandlerGenerated");
					if (readStr!=null) {
						savedSvcallIrqHandlerGenerated = Boolean.valueOf(readStr);
					}
					
					readStr = confProperties.getProperty(getName()+ ".SavedPendsvIrqHandlerGenerated");
					if (readStr!=null) {
						savedPendsvIrqHandlerGenerated = Boolean.valueOf(readStr);
					}
					
					readStr = confProperties.getProperty(getName()+ ".SavedSystickIrqHandlerGenerated");
					if (readStr!=null) {
						savedSystickIrqHandlerGenerated = Boolean.valueOf(readStr);
					}

				} catch (Exception e) {
				}

				for (String key : Table.keySet()) {
					NvicVector vector = Table.get(key);
					result &= vector.loadConfig(confProperties);
				}

				// Timebase vector could have been enabled by previous loadConfig, so updateTimeBase should be done after loadConfig loops
				if (timebaseVector != null)
					timebaseVector.updateTimebaseVector();
				
			}

			if (!result)
				displayLoadingWarning();
			
			return result;
		}
		
		

		
		/**
		 * Re-reads the parameter on each call and updates the cached field.
		 */
		public String getPriorityGroup() {
			priorityGroup = getParameterValue("PriorityGroup", null);
			return priorityGroup;
		}
		

		/**
		 * An empty name or any name containing "EXTI" always counts as present. A comma-separated
		 * list is present if any one of its instances exists.
		 */
		private boolean isIpPresent(String ipName)
		{
			if (ipName.isEmpty())
				return true;
			if (ipName.contains("EXTI"))
				return true;

			String [] names = ipName.split(",");
			for (IP ip : getMcu().getListOfIP()) 
			{
				for (String name: names)
				{
					if (ip.getInstanceName().equals(name))
						return true;
				}
			}
			return false;
		}

		private void resetUnusedExti(boolean[] extiUsed) 
		{
			for (String key : Table.keySet()) 
			{
				NvicVector vector = Table.get(key);

				// exti
				if (vector.containsInstancePattern("EXTI[0-9]+")) 
				{
					int min = vector.getExtiRange()[0];
					int max = vector.getExtiRange()[1];

					boolean used = false;
					// The EXTI range is inclusive at both ends, and extiUsed has to cover its
					// upper bound. One used line in the range keeps the whole vector.
					for (int i = min; i <= max; i++) 
					{
						if (extiUsed[i])
						{
							used = true;
							break;
						}
					}
					if (!used) 
					{
						// the vector may be shared with another ip: keep it if that ip is used
						String ipNames = vector.getIpName();
						if (ipNames.contains(","))
						{
							String [] names = ipNames.split(",");
							for (String ipName: names)
							{
								if (!ipName.startsWith("EXTI"))
								{
									used = ipIsUsed(ipName);
									if (used)
										break;
								}
							}
						}
						
						if(!used)
						{
							setInterruptEnabled(vector.getName(), false);
						}
					}
				}
			}
		}
		
		public static boolean isEmpty(String str) {
			return str == null || str.length() == 0;
		}

		private boolean nmiCSS = false;
		
		/**
		 * nmiCSS records that this method turned handler generation on. Generation is turned back
		 * off only in that case, so a user's own setting is kept.
		 */
		private void setNMIForCSS()
		{
			NvicVector nmi = getInterrupt(NMI_IRQ_NAME);
			if (semaphoreSet("CSSEnabled"))
			{
				if (!nmi.isIrqHandlerGenerated())
				{
					nmi.setIrqHandlerGenerated(true);
					nmiCSS = true;
				}
			} else
			{
				if (nmiCSS)
				{
					nmiCSS = false;
					nmi.setIrqHandlerGenerated(false);
				}
			}
		}
		
		private void setSysTickIRQ()
		{
			// at least enabled in the table
			setInterruptEnabled("SysTick_IRQn", true);
		}

		private void setSystemInterrupts()
		{
			if (CodeGenerator.isDBversionOlderThan("DB.4.0.150"))
				setNMIForCSS();
			setSysTickIRQ();
		}
		
		
		// check and reset enabling if no hal support
		private void resetInterruptsIfNoHalSupport(String ipName)
		{
			for (String key : Table.keySet()) 
			{
				NvicVector val = Table.get(key);
				// A null IP name checks every vector. Vectors shared with a BSP IP are left
				// untouched.
				if (ipName == null || val.getIpName().contains(ipName))
				{
					if (!val.isBspIpsharedInterrupt(ipName))
					{
						val.checkIfStillEnabled();
					}
				}
			}
			
		}
		private void resetNonSelectableInterrupts()
		{
			for (String key : Table.keySet()) 
			{
				NvicVector val = Table.get(key);
				if (!val.isSelectable())
				{
					// Non-selectable vectors are reset to disabled defaults on every refresh.
					val.setInterruptParameters(false, false, 0, 0, false, false, true);
				}
			}
		}
		
		private void setInterruptStates(String ipName, boolean[] usedExti)
		{
			// A null IP name means a full refresh: system interrupts and EXTI cleanup run only
			// then, and EXTI cleanup also runs for GPIO.
			if (ipName == null)
			{
				setSystemInterrupts();

				resetUnusedExti(usedExti);
			} else if (ipName.equals("GPIO"))
			{
				resetUnusedExti(usedExti);
			}
			
			resetInterruptsIfNoHalSupport(ipName);

			enableIpDmaVectors(ipName);
			
			enableDmamuxVectors(ipName);
			
			handleUsbLowPowerModes(ipName);
			
			handleUsbMiddlewares(ipName);
			
			handleRadio(ipName);
			
			handleEthernet(ipName);
			
			handleHdmiCec(ipName);
			
			handleSpis(ipName);
			
			if (CodeGenerator.flagStartProj)
			{
				handleUarts(ipName);
			}
			
			boolean isCtxSwitchOnGoing = parser.checkCondition("SEM_CONTEXT_SWITCH_ONGOING");
			// During a context switch, forced interrupts are re-evaluated only if the next event
			// is the context change itself. handleForcedInterrupts then clears that flag, so this
			// exception covers a single call.
			if(!isCtxSwitchOnGoing || (isCtxSwitchOnGoing && isNextEvtCtxChange))
			{
				handleForcedInterrupts(ipName);
			}
			
		}
		
		void handleForcedInterrupts(String ipName)
		{
			for (String key : Table.keySet()) 
			{
				NvicVector val = Table.get(key);
			
				boolean forced = false;
				
				if (val.hasForceSetCondition())
				{
					if (val.isForceSetConditionTrue())
					{
						val.setEnable(true);
						val.setForced(true);
						forced = true;
					} 
				} 
				
				if (val.hasForceResetCondition())
				{
					if (val.isForceResetConditionTrue())
					{
						val.setEnable(false);
						val.setForced(true);
						forced = true;
					}
				} 
				
				if ( (val.hasForceSetCondition() || val.hasForceResetCondition()) && !forced)
				{
					val.setForced(false);
				}			
			}
			
			if(isNextEvtCtxChange)
			{
				isNextEvtCtxChange = false;
			}
		}
		
		private void resetInterruptEnabledIfNotSetByUser(String irqName) 
		{
			// A missing vector is ignored. A vector enabled by the user stays enabled.
			NvicVector vector = getNvicVector(irqName);
			if (vector != null) {
				if (!vector.isEnabledByUser()) {
					vector.setInterruptEnabled(false);
				}
			}
		}
		
	}
