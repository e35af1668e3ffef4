/*
 * Keeps one interrupt vector table per NVIC service, as a map from vector name to NvicVector, and
 * keeps each vector's enable, forced, priority and handler-generation state in line with the rest
 * of the MCU configuration. build() turns each possible value of the IRQn parameter into a vector,
 * with its conditions and diagnostics. completeConfiguration() then works out this service's
 * TrustZone position and fills the two DMA lookup maps, which later flow queries depend on. Every
 * vector query through getVector first calls setInterruptStates, which re-applies the EXTI, DMA,
 * DMAMUX, USB, radio, Ethernet, CEC, SPI, UART and forced-condition rules before the table is
 * filtered. IP changes reach the table through updateInterrupts and propertyChange; RTOS
 * activation, timebase selection and AIRCR values adjust priorities and handler flags;
 * saveConfigV3 and loadConfigV3 round-trip the state through Properties.
 */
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
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.LPBAMConfigManager;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.MXPropertyChangeSupport;
import com.st.microxplorer.util.MXSemaphore;
import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

	public class NVICService extends Service
	{
		/**
		 * Value pair of a handle type and a handle name, built by getBspExtihandles from the EXTI
		 * lines of in-use IPs.
		 */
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
		
		/**
		 * Vector table keyed by vector name. The LinkedHashMap keeps the order of the IRQn
		 * parameter values, and putVectorAt depends on that order when it puts removed fault
		 * vectors back at their hardware priority index.
		 */
		private Map<String, NvicVector> Table;
		private Properties confProperties = null;
		/**
		 * Gates setModified: property change events fire only after enableFirePropertyChange has
		 * been called.
		 */
		private boolean fire = false;
		/**
		 * Names of the pins whose EXTI line is claimed by the GPIO instance, plus BSP EXTI pins on
		 * some families. getIpsUsingExti replaces the set on every scan, and getUsedGpioExit reads
		 * it.
		 */
		private HashSet<String> gpioExti;
		private HashSet<String> extiPortUsed = new HashSet<String>();

		private String priorityGroup = "";
		/**
		 * True while the remapped group of USB vectors is the active one; setUsbInterruptsRemapped
		 * moves enable state and priorities between the two groups when this flag changes.
		 */
		private boolean usbInterruptsRemapped = false;
		/**
		 * Set by build when the table contains the remapped USB wake-up vector. Every USB/CAN
		 * remap rule is skipped while it is false.
		 */
		private boolean usbInterruptsRemappable = false;
		private boolean CAN_Enabled = false;
		/**
		 * Lowest preemption priority allowed for vectors that call OS functions. It comes from the
		 * RTOS syscall priority parameter while an RTOS is used, and from the PreemptionPriority
		 * parameter minimum otherwise.
		 */
		public int preemptionPriorityMin = 0;
		public int lastPreemptionPriorityMin = 0;
		/**
		 * Rounded minimum of the PreemptionPriority parameter, captured at the start of build. It
		 * is the default and reset value for priorities.
		 */
		public int preemptionPriorityRefParamMin = 0;
		public boolean preemptionPriorityModified = false;
		/**
		 * When set, the HAL-support, IP-used and DMA-flow filters all pass, so every vector is
		 * listed and none is reset by updateIpInterrupts.
		 */
		public boolean debug = false;
		private boolean showMessageDialogEnabled = true;
		/**
		 * DMA flow name to the vectors serving that flow, and vector name to its flow names.
		 * completeConfiguration fills both so that later flow lookups do not scan the whole table.
		 */
		private Map<String, List<NvicVector>> flowVectorsMap = new LinkedHashMap<>();
		private Map<String, List<String>> vectorFlowsMap = new LinkedHashMap<>();


		private String warning = "";

		/**
		 * Timer or RTC vector chosen as the HAL timebase. It is null when SysTick serves as
		 * timebase or when no timebase is set.
		 */
		protected NvicVector timebase = null;
		protected String timebaseIp = "";
		/**
		 * True when the timebase was explicitly set to 'None'; getTimebaseInterrupt then returns
		 * null instead of SysTick.
		 */
		protected boolean unknownTimebase = false;
		private int rankMax = 0;
		protected List<String> m0Families = new ArrayList<>();
		
		public Map<String, Integer> interruptPriorityMap = null;

		/**
		 * Handler-generation flags of PendSV, SVCall and SysTick, captured before an RTOS takes
		 * these vectors over. They are restored when the RTOS is removed and are saved in the
		 * configuration while an RTOS is used.
		 */
		private boolean savedPendsvIrqHandlerGenerated = true;
		private boolean savedSvcallIrqHandlerGenerated = true;
		protected boolean savedSystickIrqHandlerGenerated = true;
		/**
		 * Priorities of SysTick and of the timebase vector before the RTOS adjustment, restored by
		 * updateRtosSystickPriority once the RTOS is gone. completeConfiguration seeds them.
		 */
		protected int savedSystickIrqPreemptionPriority = 0;
		protected int savedTimeBaseIrqPreemptionPriority = 0;
		private List<Handle> bspExtihandles = null;
		/**
		 * TimeBase property value that marks an explicitly absent timebase; loadTimebaseConfig
		 * compares against it.
		 */
		private static final String noTimeBase = "None";
		/**
		 * Read from the pack parameter CheckInitializationContext during build. When false,
		 * isInterruptSupported and isIPInSameContext skip the initialization-context check.
		 */
		private boolean checkInitializationContext = true;
		private boolean isMultiContextsMcu = false;
		/**
		 * Static, so shared by every NVIC instance. It lets handleForcedInterrupts run once during
		 * a context switch and is cleared by that run.
		 */
		protected static boolean isNextEvtCtxChange = false;
		private boolean[] isExtiHasContextOwner = new boolean[NB_EXTI_LINES];
		private String[] ipsUsingExti = new String[NB_EXTI_LINES];
		private static final String LABEL_EXTI_IRQ_DEF = "EXTI_IRQn";
		/**
		 * When true, the DMA vectors of used flows are enabled and marked forced. It is saved as
		 * ForceEnableDMAVector.
		 */
		private boolean needForceDmaVector = true;
		private boolean isInSecureContext = false;
		private boolean isInNonSecureContext = false;
		private Context context;
		/**
		 * TrustZone AIRCR field values, 0 or 1, kept in the configuration. BFHFNMINS decides which
		 * security context keeps the NMI, HardFault and BusFault vectors in its table.
		 */
		private int AIRCR_BFHFNMINS_val = 0;
		private int AIRCR_PRIS_val = 0;
		private static final String NMI_IRQ_NAME = "NonMaskableInt_IRQn";
		private static final String BUSFAULT_IRQ_NAME = "BusFault_IRQn";
		private static final String HARDFAULT_IRQ_NAME = "HardFault_IRQn";
		private static final String DEBUGMONITOR_IRQ_NAME = "DebugMonitor_IRQn";
		/**
		 * Fault vectors taken out of Table while the other security context owns them, kept so
		 * that setBFHFNMINSValue can put them back at their hardware priority index.
		 */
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
		/**
		 * Set when the database matches the version fields tested in completeConfiguration;
		 * supportFreeRtosSpecific is false while it is set.
		 */
		private boolean is_v6_0_x_MxDB = false;
		private boolean radioUsed = false;
		protected static boolean inUnitaryTest = false;
		/**
		 * Sort state of the vector list: each rank is 0 when that sort is off, 1 for the primary
		 * sort and 2 for the secondary one. The two setters keep the ranks consistent with each
		 * other.
		 */
		protected boolean sortByVectorName = false;
		protected boolean sortByPriority = false;
		
		protected int rankSortByName = 0;
		protected int rankSortByPriority = 0;
		protected static final int FIRST_SORT_POSITION = 1;
		protected static final int SECOND_SORT_POSITION = 2;
		protected boolean showAllVectors = false;
		protected boolean showEnabledVectors = false;
		protected boolean isDBversionOlderThan_6_0_30 = false;
		/**
		 * Vector named by the wireless stack's software-low interrupt parameter, cached after the
		 * first successful lookup.
		 */
		protected NvicVector swlowRadioIrq;
		protected boolean isInLpbamMode = false;
		/**
		 * Non-secure RTC vector taken out while a secure LPBAM application borrows the secure RTC
		 * vector, and the name of that secure vector; both are restored on the way out or on
		 * reload.
		 */
		protected NvicVector savedRTCVector = null;
		protected String RTC_S_VectorName = null;

		public NVICService(String serviceName, String instance, String version)
		{
			super( serviceName, instance, version);
			
			m0Families.add("STM32F0");
			m0Families.add("STM32L0");
			
			// Every EXTI line starts as having a context owner; getIpsUsingExti resets the same
			// state at the start of each scan.
			for (int i=0; i<NB_EXTI_LINES; i++)
				isExtiHasContextOwner[i] = true;
		}
		
		/**
		 * On multi-context MCUs, the context short name is appended so that each context's NVIC
		 * uses its own semaphore. For example 'X' with short name 'S' becomes 'X_S'; an empty
		 * short name leaves the name unchanged.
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
		

		/**
		 * Substring test on the core name. Callers skip the priority-group and subpriority
		 * handling when it is true.
		 */
		public boolean isCortexM0Nvic() {
			return (getMcu().getCore().contains("M0"));
		}	

		public boolean isCortexM33Nvic() {
			return (mcu.getCore().contains("M33"));
		}	

		
		
		/**
		 * A null condition means unconditional and is true; any other condition is evaluated by
		 * the logical parser with this service as its context.
		 */
		public boolean checkCondition(String condition)
		{	
			if(condition == null)
			{
				return true;
			}
			
			return parser.checkCondition(condition, this, null);
		}
		
		/**
		 * These helpers read a semicolon-separated condition list. Each entry has a prefix
		 * ('force:', 'set:', 'reset:', 'warning:' or 'static:') before its expression, and the
		 * matching get helper strips the prefix. String.replace removes every occurrence of the
		 * prefix, not only the leading one.
		 */
		private static boolean isForceCondition(String condition)
		{
			if(condition == null)
			{
				return false;
			}
			
			return condition.startsWith("force:");
		}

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
		 * Drops the first character of the diagnostic text; null stays null.
		 */
		private static String getDiagnostic(String diagnostic)
		{
			if (diagnostic == null) {
				return null;
			}
			
			
			return diagnostic.substring(1);
		}
		
		
		/**
		 * A diagnostic that is exactly 'static' once its first character is dropped makes build
		 * leave the vector out when its error condition is false.
		 */
		private static boolean isDeprecatedStaticCondition(String diagnostic)
		{
			if(diagnostic == null)
			{
				return false;
			}
			
			return diagnostic.equals("static");
		}
		
		/**
		 * Diagnostic entries follow the condition prefix scheme, except that 'grey:' marks a plain
		 * diagnostic and there are no 'force:' or 'static:' entries.
		 */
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
		
		
		/**
		 * Rebuilds Table from the possible values of the IRQn parameter, in their order. Each
		 * value is split on ':' into name, flags, IP names, HAL handler and extra parameter. The
		 * loop skips values whose IPs are absent, PVD vectors while the regulator is off, values
		 * that fail a static condition and hidden ('H') values; the rest become vectors numbered
		 * from 0. It returns false only when the IRQn parameter is missing.
		 */
		public boolean build()
		{
			// Must run before the vectors are created, because configurable vectors are
			// initialised to this minimum further down.
			preemptionPriorityRefParamMin = (int) Math.round(getParameter("PreemptionPriority").getMin());

			Table = new LinkedHashMap<>();
			
			int NvicVectorIndex = 0;
			
			// Read before the loop so the pack setting is in place for later context checks.
			setCheckInitializationContext();
			
			RefParameter param = getParameter("IRQn");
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
				
				
				// Old-style static marker: the vector is left out of the table altogether when its
				// condition is false.
				if(	isDeprecatedStaticCondition(diagnostic) && !checkCondition(condition) )
				{
					continue;
				}
				
				// Only the first ';' entry is tested for 'static:' here; static entries anywhere
				// in the list are skipped again by the per-entry loop below.
				if (condition != null) {
					String firstCondition = condition.split(";")[0];
					if (isStaticCondition(firstCondition) && !checkCondition(getStaticCondition(firstCondition)))
					{
						continue;
					}
				}
				
				String Comment = val.getComment();

				// Example: 'TIM1_UP_IRQn:Y,op:TIM1:HAL_TIM_IRQHandler' splits into 4 parts, so the
				// handler is the fourth part; with 3 parts or fewer the handler is empty.
				String HalHandlers[] = n.split(":");
				String HalHandler;
				if(HalHandlers.length <= 3)
					HalHandler = "";
				else
					HalHandler = HalHandlers[3];

				boolean hidden = isHidden(n);
				if(!hidden)
				{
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
								// 'force:' covers both directions. The vector is forced on while
								// the expression holds and forced off while its negation holds;
								// for example 'force:A' sets 'A' and resets '!(A)'.
								String setCondition = getForceCondition(currentCondition);
								v.setForceSetCondition(setCondition);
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
								// An entry without a known prefix is passed to the vector as its
								// plain condition.
								v.setCondition(currentCondition);
							}
						}
						
						// Diagnostics are attached only when the value also has a condition.
						// Entries without a known prefix are ignored.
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
						// Configurable vectors start at the parameter minimum. For SysTick, the
						// assignment below replaces this value with the maximum.
						v.setInterruptPreemptionPriority(preemptionPriorityRefParamMin);
					}
					
					if (v.isRccWakeUpVector()) {
						// RCC wake-up vectors are enabled from the start.
						v.setEnable(true);
					}
					
					if (v.isSystick()) {
						// Set by default a systick preemption priority equal to the configurable lowest priority
						v.setInterruptPreemptionPriority(getPreemptionPriorityMax());
					}
					
					// A repeated name replaces the earlier value but keeps its position, as
					// LinkedHashMap keeps the first insertion order.
					Table.put(v.getName(), v);
					
					NvicVectorIndex++;
				}
			}
			
			if (!result)
				displayLoadingWarning();
			
			// The presence of the remapped wake-up vector marks the device as able to remap its
			// USB interrupts.
			if (getInterruptExist("USBWakeUp_RMP_IRQn")) {
				usbInterruptsRemappable = true;
			}
			
			return true;
		}

		
		/**
		 * Copies '<name>.PriorityGroup' into the PriorityGroup parameter when both exist. Null
		 * properties or a missing key leave the parameter unchanged.
		 */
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

		
		/**
		 * Restores the timebase from '<name>.TimeBase' and '<name>.TimeBaseIP'. A known vector is
		 * marked as timebase and, if it was off, is enabled and forced. The string 'None' sets
		 * unknownTimebase; any other unknown name leaves timebase null, and so does a missing key.
		 * Returns the resulting timebase, or null when confProperties is null.
		 */
		private NvicVector loadTimebaseConfig(Properties confProperties)
		{
			if (confProperties != null) {
				String timebaseIrqn = confProperties.getProperty(getName() + ".TimeBase");
				if (timebaseIrqn != null) 
				{
					timebase = getNvicVector(timebaseIrqn);
					if (timebase != null) {
						timebase.setTimebase(true);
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
		
		/**
		 * Builds the dialog text from the GPIO service's comment for the rising-edge EXTI mode. An
		 * empty comment gives an empty warning, which displayLoadingWarning treats as nothing to
		 * show.
		 */
		public String getLoadingWarning()
		{
			String pinModeSetWarning = "";
			
			RefParameter param =  getMcu().getGpioService().getRefParameter("GPIO_ModeDefaultEXTI");
			String Comment = getComment(param, "GPIO_MODE_IT_RISING");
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
		
		/**
		 * Steps run in this order: priority group (or its RTOS-driven update), timebase, TrustZone
		 * AIRCR values, DMA force flag, saved RTOS handler flags, then each vector's own settings,
		 * and last the timebase refresh. The result is the AND of every vector's load result, and
		 * any failure shows the loading warning.
		 */
		public boolean loadConfig(Properties confProperties)
		{
			boolean result = true;
			
			if (confProperties!=null)
			{
				// Only non-M0 cores read a priority group. While the FreeRTOS-specific handling is
				// active, the group is recomputed instead of being read from the file.
				if ( !isCortexM0Nvic() )
				{
					if ( rtosUsed && supportFreeRtosSpecific())
					{
						updatePriorityGroup();
					}
					else 
						loadPriorityGroupConfig(confProperties);
				}

				NvicVector timebaseVector = loadTimebaseConfig(confProperties);
				

				// A malformed number makes Integer.valueOf throw; the empty catch then skips the
				// rest of this block, so the later flags keep their previous values.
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

				// Each vector parses its own '<name>.<vector>' property; see saveConfigV3 for the
				// field layout.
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
		 * Re-reads the parameter on every call and refreshes the cached field with it.
		 */
		public String getPriorityGroup() {
			priorityGroup = getParameterValue("PriorityGroup", null);
			return priorityGroup;
		}
		

		/**
		 * True for vectors with no IP or with an EXTI IP. Otherwise true when any comma-separated
		 * name matches an MCU IP instance; for example 'TIM1,TIM15' is present if either instance
		 * exists.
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

		/**
		 * Records that setNMIForCSS turned on NMI handler generation, so only that change is
		 * undone when the CSS semaphore clears; a handler the user enabled stays on.
		 */
		private boolean nmiCSS = false;
		
		/**
		 * Uses the CSSEnabled semaphore. The NMI vector must be in Table, because its handler flag
		 * is read without a null check.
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
			// The NMI/CSS rule applies only to older databases; SysTick is enabled in the table in
			// every case.
			if (CodeGenerator.isDBversionOlderThan("DB.4.0.150"))
				setNMIForCSS();
			setSysTickIRQ();
		}
		
		
		// check and reset enabling if no hal support
		private void resetInterruptsIfNoHalSupport(String ipName)
		{
			// A null ipName checks every vector; otherwise only vectors whose IP list contains the
			// name, by substring, so 'TIM1' also selects 'TIM15' vectors. Vectors shared with a
			// BSP IP are left as they are.
			for (String key : Table.keySet()) 
			{
				NvicVector val = Table.get(key);
				if (ipName == null || val.getIpName().contains(ipName))
				{
					if (!val.isBspIpsharedInterrupt(ipName))
					{
						val.checkIfStillEnabled();
					}
				}
			}
			
		}
		/**
		 * Clears the enable state and priorities of every vector that is not selectable.
		 */
		private void resetNonSelectableInterrupts()
		{
			for (String key : Table.keySet()) 
			{
				NvicVector val = Table.get(key);
				if (!val.isSelectable())
				{
					val.setInterruptParameters(false, false, 0, 0, false, false, true);
				}
			}
		}
		
		/**
		 * Central refresh that runs before every vector query. A null ipName means a full refresh:
		 * only then do the system-interrupt rules run, and the EXTI cleanup runs for null and for
		 * 'GPIO'. The peripheral handlers then run in a fixed order, so the DMAMUX rule sees DMA
		 * vectors already enabled by enableIpDmaVectors. UART handling runs only while
		 * CodeGenerator.flagStartProj is set.
		 */
		private void setInterruptStates(String ipName, boolean[] usedExti)
		{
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
			
			// During a context switch, forced conditions are applied only on the event flagged
			// through setNextEvtCtxChange, and handleForcedInterrupts clears that flag.
			boolean isCtxSwitchOnGoing = parser.checkCondition("SEM_CONTEXT_SWITCH_ONGOING");
			if(!isCtxSwitchOnGoing || (isCtxSwitchOnGoing && isNextEvtCtxChange))
			{
				handleForcedInterrupts(ipName);
			}
			
		}
		
		/**
		 * Evaluates the force conditions of each vector. The reset condition is checked after the
		 * set condition, so when both hold the vector ends disabled and forced. A vector that has
		 * force conditions but none holding is unforced; vectors without any keep their forced
		 * flag.
		 */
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
		
		/**
		 * Disables the named vector unless the user enabled it; unknown names are ignored.
		 */
		private void resetInterruptEnabledIfNotSetByUser(String irqName) 
		{
			NvicVector vector = getNvicVector(irqName);
			if (vector != null) {
				if (!vector.isEnabledByUser()) {
					vector.setInterruptEnabled(false);
				}
			}
		}
		

    /**
     * Runs only for names containing 'ETH'. Each Ethernet vector present is enabled and forced
     * while its RX-interrupt semaphore is set; otherwise it is unforced and disabled unless the
     * user enabled it.
     */
    private void handleEthernet(String ipname_or_signalname)
    {
        if(ipname_or_signalname!=null && ipname_or_signalname.contains("ETH"))
        {
            NvicVector eth_irq = getInterrupt("ETH_IRQn");
            if (eth_irq != null)
            {
                if (semaphoreSet("ETH_RX_INTERRUPT_ON")) 
                {
                    eth_irq.setInterruptEnabled(true);
                    eth_irq.setForced(true);
                }
                else
                {
                    eth_irq.resetInterruptEnabledIfNotSetByUser();
                    eth_irq.setForced(false);
                }
            }

            NvicVector eth1_irq = getInterrupt("ETH1_SBD_IRQn");
            if (eth1_irq != null)
            {
                if (semaphoreSet("ETH1_RX_INTERRUPT_ON"))
                {
                    eth1_irq.setInterruptEnabled(true);
                    eth1_irq.setForced(true);
                }
                else
                {
                    eth1_irq.resetInterruptEnabledIfNotSetByUser();
                    eth1_irq.setForced(false);
                }
            }

            NvicVector eth2_irq = getInterrupt("ETH2_SBD_IRQn");
            if (eth2_irq != null)
            {
                if (semaphoreSet("ETH2_RX_INTERRUPT_ON"))
                {
                    eth2_irq.setInterruptEnabled(true);
                    eth2_irq.setForced(true);
                }
                else
                {
                    eth2_irq.resetInterruptEnabledIfNotSetByUser();
                    eth2_irq.setForced(false);
                }
            }
        }
    }


    /**
     * The first vector matching the CEC pattern is enabled and forced while the named IP is used.
     * When the IP is unused, only the forced flag is dropped and the enable state is kept.
     */
    private void handleHdmiCec(String ipname_or_signalname)
    {
        if(ipname_or_signalname!=null && ipname_or_signalname.contains("HDMI_CEC"))
        {
            NvicVector cec_irq = getVectorMatches(".*CEC_.*IRQn");
            if (cec_irq != null)
            {
                IP cec_ip = getMcu().getIP(ipname_or_signalname);
                if(cec_ip.isUsed())
                {
                    cec_irq.setInterruptEnabled(true);
                    cec_irq.setForced(true);
                }
                else
                {
                    cec_irq.setForced(false);
                }
            }
        }
    }

    /**
     * A null name visits every used SPI instance. Otherwise only names such as 'SPI1' or 'SPI12'
     * pass the pattern; 'SPI0' does not.
     */
    private void handleSpis(String ipname_or_signalname)
    {
        if(ipname_or_signalname == null)
        {
            for(IP ip : getMcu().listOfIP)
            {
                if (ip.getName().equals("SPI") && ip.isUsed())
                {
                    handleSpi(ip.getInstanceName());
                }
            }
        }
        else if(ipname_or_signalname.matches("SPI[1-9][0-9]*"))
        {
                     handleSpi(ipname_or_signalname);
        }
    }

    /**
     * Skips instances whose IP version contains either listed prefix, and instances with no
     * vector. Without DMA requests, the vector is unforced and disabled unless the user set it.
     * With DMA requests it is enabled and forced, except on three families where it is left
     * untouched.
     */
    private void handleSpi(String spiName){
        IP ip = getMcu().getIP(spiName);
        if(ip.getVersion().contains("spi2_") || ip.getVersion().contains("spi2s1_"))
          return;

        DMAServiceSet dmaSet   = getMcu().getDmaSet();
        List<UserDMARequest> dmaRequests = dmaSet.getUserPeripheralRequests(spiName);

        String vectorName = getSpiVectorName(spiName);
        if(vectorName.isEmpty())
            return;

        if(dmaRequests.isEmpty()) {
            resetInterruptEnabledIfNotSetByUser(vectorName);
            setForced(vectorName, false);
        }
        else 
        {
            if(!getMcu().getFamily().equals("STM32H5") && !getMcu().getFamily().equals("STM32WBA") && !getMcu().getFamily().equals("STM32N6"))
            {
                setInterruptEnabled(vectorName, true);
                setForced(vectorName, true);
            }
        }           
    }

    /**
     * First vector in table order that contains the instance, or '' when none does, which makes
     * handleSpi return early.
     */
    public String getSpiVectorName(String spiName){
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if(vector.containsInstance(spiName)) return vector.getName();
        }
        return "";
    }

    private void handleUsbMiddlewares(String ipname_or_signalname){
        handleUsbMiddlewaresOnUsbOtg(ipname_or_signalname);
        handleUsbMiddlewareOnUsb(ipname_or_signalname);
    }

    /**
     * Applies to one family and only to the RADIO or RADIO_TIMER IPs while they are used. All
     * their vectors are forced; the timer wake-up vector is disabled on part numbers matching the
     * pattern and enabled elsewhere, and every other vector is enabled.
     */
    private void handleRadio(String ipname_or_signalname){

        if (ipname_or_signalname != null && getMcu().getFamily().equals("STM32WB0"))
        {

            if (ipname_or_signalname.matches("RADIO|RADIO_TIMER"))
            {
                if (!ipIsUsed(ipname_or_signalname))
                    return;

                for (NvicVector vector : getVectors(ipname_or_signalname))
                {
                    vector.setForced(true);
                    if (vector.getName().equals("RADIO_TIMER_TXRX_WKUP_IRQn") && getMcu().getCPN().matches("STM32WB0[5|9].*"))
                        vector.setInterruptEnabled(false);
                    else
                        vector.setInterruptEnabled(true);
                }
            }
        }
    }


    /**
     * For OTG and USB device or host names, each used OTG instance has its vector enabled and
     * forced when a USB middleware mode name contains its speed suffix ('_FS' or '_HS'). Otherwise
     * the vector is released; on one family the FS vector is kept while the FS wake-up semaphore
     * is set.
     */
    private void handleUsbMiddlewaresOnUsbOtg(String ipname_or_signalname)
    {
        if (ipname_or_signalname != null && 
                (ipname_or_signalname.contains("OTG") || 
                        ipname_or_signalname.contains("USB_DEVICE") || 
                        ipname_or_signalname.contains("USB_HOST")))
        {
            if(ipIsUsed("USB_OTG_FS"))
            {
                if(usbMiddlewareModeMatches("_FS"))
                {
                    setInterruptEnabled("OTG_FS_IRQn", true);
                    setForced("OTG_FS_IRQn", true);
                }
                else
                {
                    if(getMcu().getFamily().equals("STM32L4") )
                    {
                        if(!semaphoreSet("USB_OTG_FS_INTERRUPT_WAKEUP_ON"))
                        {
                            resetInterruptEnabledIfNotSetByUser("OTG_FS_IRQn");
                            setForced("OTG_FS_IRQn", false);
                        }
                    }
                    else
                    {
                        resetInterruptEnabledIfNotSetByUser("OTG_FS_IRQn");
                        setForced("OTG_FS_IRQn", false);
                    }
                }
            }
            if(ipIsUsed("USB_OTG_HS"))
            {
                if(usbMiddlewareModeMatches("_HS"))
                {
                    setInterruptEnabled("OTG_HS_IRQn", true);
                    setForced("OTG_HS_IRQn", true);
                }
                else
                {
                    resetInterruptEnabledIfNotSetByUser("OTG_HS_IRQn");
                    setForced("OTG_HS_IRQn", false);
                }
            }
        }
    }

    /**
     * Visits every used instance whose IP name contains UART or USART; LPUART already contains
     * UART.
     */
    private void handleUarts(String ipname_or_signalname)
    {
        for(IP ip : getMcu().listOfIP)
        {
            if((ip.getName().contains("UART") || ip.getName().contains("USART") || ip.getName().contains("LPUART")) && ip.isUsed())
            {
                handleUart(ip.getInstanceName());
            }
        }
    }

    /**
     * For an instance with a TX DMA request, enables its vector while the HAL driver is selected.
     * The vector name is passed to getVectorMatches as a pattern. The vector is not forced, and it
     * is never disabled here.
     */
    private void handleUart(String uartName) 
    {
        DMAServiceSet dmaSet = getMcu().getDmaSet();
        List<UserDMARequest> dmaRequests = dmaSet.getUserPeripheralRequests(uartName);
        NvicVector nmiVec=null;
        UserDMARequest dmareq=null;
        if(!dmaRequests.isEmpty())
        {
            String vectorName = getUartVectorName(uartName);
            Iterator it = dmaRequests.iterator();
            while(it.hasNext())
            {
                dmareq=(UserDMARequest)it.next();
                if(dmareq.getName().contains("_TX"))
                {
                    nmiVec = getVectorMatches(vectorName);
                    if (CodeGenerator.getDriverToBeUsed(uartName).equals("HAL"))
                    {
                        nmiVec.setInterruptEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * First vector in table order that contains the instance, or '' when none does.
     */
    public String getUartVectorName(String uartName){
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if(vector.containsInstance(uartName)) return vector.getName();
        }
        return "";
    }

    /**
     * For USB names, while USB or USB_DRD_FS is used, handles the first vector found among three
     * layouts: USB_IRQn or USB_FS_IRQn, the shared USB/CAN vector (or its remapped LP vector), and
     * USB_LP_IRQn. A used device middleware enables and forces it; otherwise it is released, and
     * in the first and third layouts a set wake-up semaphore keeps it.
     */
    private void handleUsbMiddlewareOnUsb(String ipname_or_signalname)
    {
        if (ipname_or_signalname != null && 
                (ipname_or_signalname.contains("USB") )
         )
        {
            if( ipIsUsed("USB") || ipIsUsed("USB_DRD_FS"))
            {
                NvicVector vector=null;
                // Assignments inside the condition: vector holds whichever lookup succeeded first.
                if( ((vector = getInterrupt("USB_IRQn")) != null) || ((vector = getInterrupt("USB_FS_IRQn")) != null) )
                {
                    if (ipIsUsed("USB_Device".toUpperCase()) || ipIsUsed("USB_DEVICE_M4".toUpperCase()) || ipIsUsed("USB_DEVICE_M7".toUpperCase()))
                    {
                        vector.setInterruptEnabled(true);
                        vector.setForced(true);
                    }
                    else
                    {
                        if(!semaphoreSet("USB_INTERRUPT_WAKEUP_ON"))
                        {
                            vector.resetInterruptEnabledIfNotSetByUser();
                            vector.setForced(false);
                        }
                    }
                }
                else if ((vector = getVectorMatches("USB_LP_CAN.*_RX0_IRQn")) != null)
                {
                    if(isUsbInterruptsRemapped())
                        vector = getInterrupt("USB_LP_IRQn");
                    if(vector !=null)
                    {
                        if (ipIsUsed("USB_Device".toUpperCase()) || ipIsUsed("USB_DEVICE_M4".toUpperCase()) || ipIsUsed("USB_DEVICE_M7".toUpperCase()))
                        {
                            vector.setInterruptEnabled(true);
                            vector.setForced(true);
                        }
                        else
                        {
                            vector.resetInterruptEnabledIfNotSetByUser();
                            vector.setForced(false);
                        }
                    }
                }
                else if ((vector = getInterrupt("USB_LP_IRQn")) != null)
                {
                    if (ipIsUsed("USB_Device".toUpperCase()))
                    {
                        vector.setInterruptEnabled(true);
                        vector.setForced(true);
                    }
                    else
                    {
                        // Only disable the interrupt or set is as not forced if semaphore is also not set.
                        if(!isUsbLowPowerModeActive("USB_LP_IRQn","USB_INTERRUPT_WAKEUP_ON"))
                        {
                            vector.resetInterruptEnabledIfNotSetByUser();
                            vector.setForced(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * True when the wake-up vector exists on this device and its semaphore is set.
     */
    private boolean isUsbLowPowerModeActive(String wakeup_irqn, String usbSemaphore)
    {
        return getInterruptExist(wakeup_irqn) && semaphoreSet(usbSemaphore);
    }

    /**
     * The wake-up vector follows the semaphore exactly: shown, enabled and forced while it is set;
     * hidden, disabled and unforced otherwise. Vectors absent from this device are ignored.
     */
    private void handleUsbLowPowerMode(String wakeup_irqn, String usbSemaphore)
    {
        if (getInterruptExist(wakeup_irqn))
        {
            if(semaphoreSet(usbSemaphore))
            {
                setVisible(wakeup_irqn, true);
                setInterruptEnabled(wakeup_irqn, true);
                setForced(wakeup_irqn, true);
            }
            else
            {
                setVisible(wakeup_irqn, false);
                setInterruptEnabled(wakeup_irqn, false);
                setForced(wakeup_irqn, false);
            }
        }
    }

    /**
     * When both the plain and the remapped wake-up vectors exist, only the one of the active group
     * is switched, but both share the same visibility. If either is missing, the single-vector
     * rule is applied to the plain name.
     */
    private void handleUsbLowPowerModeWithRemap(String wakeup_irqn, String wakeup_remap_irqn, String usbSemaphore)
    {
        if( this.getInterruptExist(wakeup_remap_irqn) && getInterruptExist(wakeup_irqn))
        {
            if(semaphoreSet(usbSemaphore))
            {
                // If interrupt is remapped, activate the remapped one, otherwise the non remapped one.
                if(isUsbInterruptsRemapped())
                {
                    setInterruptEnabled(wakeup_remap_irqn, true);
                    setForced(wakeup_remap_irqn, true);
                }
                else
                {
                    setInterruptEnabled(wakeup_irqn, true);
                    setForced(wakeup_irqn, true);
                }

                setVisible(wakeup_irqn, true);
                setVisible(wakeup_remap_irqn, true);
            }
            else
            {
                // If interrupt is remapped, disable the remapped one, otherwise the non remapped one.
                if(isUsbInterruptsRemapped())
                {
                    setInterruptEnabled(wakeup_remap_irqn, false);
                    setForced(wakeup_remap_irqn, false);
                }
                else
                {
                    setInterruptEnabled(wakeup_irqn, false);
                    setForced(wakeup_irqn, false);
                }

                setVisible(wakeup_irqn, false);
                setVisible(wakeup_remap_irqn, false);
            }
        }
        else
        {
            handleUsbLowPowerMode(wakeup_irqn,usbSemaphore);
        }
    }

    /**
     * Unlike the wake-up rule, a cleared semaphore keeps the vector when the user enabled it and
     * leaves it visible.
     */
    private void handleUsbLowPowerModeWithOneInterrupt(String usb_irqn, String usbSemaphore)
    {
        if(getInterruptExist(usb_irqn))
        {
            if(semaphoreSet(usbSemaphore))
            {
                setInterruptEnabled(usb_irqn, true);
                setForced(usb_irqn, true);
            }
            else
            {
                resetInterruptEnabledIfNotSetByUser(usb_irqn);
                setForced(usb_irqn, false);
            }
        }
    }

    /**
     * Exact-name test for the four USB peripheral IPs that own low-power wake-up handling.
     */
    private static boolean isUsbIp(String ipname_or_signalname)
    {
        return ipname_or_signalname.equals("USB")         ||
                ipname_or_signalname.equals("USB_OTG_FS") ||
                ipname_or_signalname.equals("USB_OTG_HS") ||
                ipname_or_signalname.equals("USB_DRD_FS");

    }

    /**
     * Each helper ignores vectors that are absent from this device, so calling all of them covers
     * every USB layout; only the last two depend on the family.
     */
    private void handleUsbLowPowerModes(String ipname_or_signalname)
    {
        if (ipname_or_signalname == null || !isUsbIp(ipname_or_signalname))
            return;

        // USB OTG FS specific
        handleUsbLowPowerMode("OTG_FS_WKUP_IRQn", "USB_OTG_FS_INTERRUPT_WAKEUP_ON");

        // USB OTG HS specific
        handleUsbLowPowerMode("OTG_HS_WKUP_IRQn", "USB_OTG_HS_INTERRUPT_WAKEUP_ON");

        // USB FS specific
        handleUsbLowPowerMode("USB_FS_WKUP_IRQn", "USB_INTERRUPT_WAKEUP_ON");
        handleUsbLowPowerModeWithOneInterrupt("USB_FS_IRQn", "USB_INTERRUPT_WAKEUP_ON");

        // USB specific
        this.handleUsbLowPowerModeWithRemap("USBWakeUp_IRQn", "USBWakeUp_RMP_IRQn", "USB_INTERRUPT_WAKEUP_ON");
        handleUsbLowPowerModeWithOneInterrupt("USB_IRQn", "USB_INTERRUPT_WAKEUP_ON");

        String familyName = getMcu().getFamily();
        if(familyName.equals("STM32L4") ){
            handleUsbLowPowerModeWithOneInterrupt("OTG_FS_IRQn","USB_OTG_FS_INTERRUPT_WAKEUP_ON");
        }
        if(familyName.equals("STM32WB") ){
            handleUsbLowPowerModeWithOneInterrupt("USB_LP_IRQn","USB_INTERRUPT_WAKEUP_ON");
        }
    }


    /**
     * True only for an existing semaphore whose value is exactly 1; a missing semaphore counts as
     * not set.
     */
    public boolean semaphoreSet(String semaphoreName)
    {
        MXSemaphore semaphore = parser.getSemaphore(semaphoreName);
        if ( (semaphore != null) && (semaphore.getValue() == 1))
        {
            return true;
        }
        return false;
    }

    /**
     * Builds the semaphore name from the IP name, for example 'USB_OTG_FS' gives
     * 'USB_OTG_FS_INTERRUPT_WAKEUP_ON'.
     */
    private boolean usbLowPowerEnabled(String ipName)
    {
        String usbSemaphoreName= ipName + "_INTERRUPT_WAKEUP_ON";
        return semaphoreSet(usbSemaphoreName);
    }

    /**
     * Takes each user DMA request (every request when ipName is null) whose controller is not
     * device-tree-only, whose IP is absent or in this context, and which is not a DMA emitter.
     * Each selectable vector of its flow is handled once: enabled if needForceDmaVector is set,
     * given that flag as its forced state, and marked as serving peripherals. Single-flow vectors
     * also record the request's IP.
     */
    private void enableIpDmaVectors(String ipName)
    {
        DMAServiceSet dmaSet = getMcu().getDmaSet();
        List<UserDMARequest> dmaRequests;
        if(ipName==null)
            dmaRequests = dmaSet.getUserRequests();
        else
            dmaRequests = dmaSet.getUserPeripheralRequests(ipName);

        ArrayList<NvicVector> vectors = new ArrayList<NvicVector>();
        for(UserDMARequest dmaRequest : dmaRequests)
        {
            if (dmaRequest.getDMAController().hasOnlyDeviceTreeContext()) continue;
            IP ip = dmaRequest.getIP();
            if (ip==null || sameContext(ip) == true)
            {
                if(dmaRequest.isDmaEmitter()) continue;
                List<NvicVector> dmaVectors = flowVectorsMap.get(dmaRequest.getFlowName());
                if (dmaVectors != null)
                {
                    for(NvicVector dmaVector : dmaVectors)
                    {
                        if (dmaVector.isSelectable() && !vectors.contains(dmaVector))
                        {
                            vectors.add(dmaVector);
                            if(needForceDmaVector==true) dmaVector.setInterruptEnabled(true);
                            dmaVector.setForced(needForceDmaVector);
                            dmaVector.setPeripheralsAssociatedToDmaVector(true);
                            if (dmaVector.isDmaFlowVectorForSingleFlow())
                            {
                                dmaVector.setPeripheralAssociatedToDmaVector(ip);
                            }
                        }
                    }
                }
            }
        }
    }

    public void setNeedForceDmaVector(boolean v) {
        needForceDmaVector = v;
    }
    public boolean getNeedForceDmaVector() {
        return needForceDmaVector;
    }

    /**
     * On devices with a DMAMUX, enables and forces the DMAMUX vector of each DMA controller that
     * has an enabled flow vector used through the DMAMUX. dmaNames limits each controller to one
     * pass.
     */
    private void enableDmamuxVectors(String ipName)
    {
        DMAServiceSet dmaSet = getMcu().getDmaSet();
        if (!dmaSet.hasDmamux()) return;

        List<UserDMARequest> dmaRequests;
        if(ipName==null)
            dmaRequests = dmaSet.getUserDmaRequests();
        else
            dmaRequests = dmaSet.getUserPeripheralDmaRequests(ipName);

        List<String> dmaNames = new ArrayList<String>();
        for(UserDMARequest dmaRequest : dmaRequests)
        {
            NvicVector vector = getVectorFromFlow(dmaRequest);
            if (vector != null)
            {
                String dmaName = vector.getPeripheralName();
                if (!dmaNames.contains(dmaName) && dmaRequest.usesDMAMux() && vector.isEnabled())
                {
                    dmaNames.add(dmaName);
                    NvicVector dmamuxVector = getDmamuxVector(dmaName);
                    if (dmamuxVector != null)
                    {
                        dmamuxVector.setInterruptEnabled(true);
                        dmamuxVector.setForced(true);
                    }
                }
            }
        }
    }

    /**
     * True when the vector directly serves one of the IP's DMA flows, or when it is the DMAMUX
     * vector of a controller whose flow vector for the IP is enabled and used through the DMAMUX.
     */
    private boolean isDmaVectorForIp(NvicVector vector, String ipName)
    {
        DMAServiceSet dmaSet = getMcu().getDmaSet();
        List<UserDMARequest> dmaRequests = dmaSet.getUserPeripheralRequests(ipName);

        for(UserDMARequest dmaRequest : dmaRequests)
        {
            List<NvicVector> dmaVectors = flowVectorsMap.get(dmaRequest.getFlowName());
            if (dmaVectors == null) continue;
            for(NvicVector dmaVector : dmaVectors)
            {
                if ((vector.isDmamuxVector() &&
                        vector.getPeripheralName().equals(dmaVector.getPeripheralName()) &&
                        dmaRequest.usesDMAMux() &&
                        dmaVector.isEnabled()) || dmaVector.getName().equals(vector.getName()) )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when some split of this service has an initializer context whose secure state equals
     * the secure state of the CRS resource in the TrustZone service.
     */
    public boolean isGtzcSecureCRSMach(){
        boolean gtzcSecureCRS = mcu.getTZService().isResourceSecured("CRS");
        for (ContextAllowed.ContextSplit nvicSplit: getContextAllowed().getSplits()) {
            if ( gtzcSecureCRS == nvicSplit.getInitializerContext().isSecure())
                return true;
        }
        return false;
    }

    /**
     * True when any GTZC instance of the MCU is used.
     */
    private boolean isGTZCUsed()
    {
        boolean isGTZCused = false;
        for (IP gtzcIP : mcu.getIPs("GTZC"))
        {
            if (gtzcIP != null && gtzcIP.isUsed())
            {
                isGTZCused = true;
            }
        }
        return isGTZCused;
    }

    /*
     * Return the vector for the given interrupt name
     * @param irqName name of the interrupt
     */
    public NvicVector getNvicVector(String irqName)
    {
        NvicVector vector = Table.get(irqName);

        return vector;
    }

    /* Function which returns the list of NVIC interruption associated to the Ip name
     */
    public ArrayList<NvicVector> getVector(String ipName)
    {
        // The public form lists only available vectors and keeps COMP vectors only when they
        // generate an interrupt for ipName.
        return getVector(ipName,false,true);
    }

    /**
     * Core vector query. It rejects an unknown IP, or one in another context (GPIO excepted), then
     * rescans EXTI ownership, re-applies every state rule and filters Table in order. A vector
     * must be visible, available unless allVectors is set, not hidden by LPBAM mode, HAL-supported
     * and, for a named IP, tied to it by instance, DMA or MDMA, EXTI, GPIO or BSP sharing; the
     * branches below then decide by kind. Each vector kept also has its priorities refreshed.
     */
    private ArrayList<NvicVector> getVector(String ipName, boolean allVectors, boolean onlyUsableSharedInterrupts)
    {
        ArrayList<NvicVector> vv = new ArrayList<NvicVector>();

        if (ipName != null)
        {
            IP ip = mcu.getIP(ipName);
            if (ip == null || (!(ip instanceof GPIOService) && sameContext(ip) == false))
                return vv;
        }

        // Order matters: this scan fills gpioExti and the line owners that setInterruptStates and
        // the EXTI and GPIO branches below read.
        String[] ipsUsingExti = getIpsUsingExti();
        boolean[] usedExti = getUsedExti(ipsUsingExti);

        setInterruptStates(ipName, usedExti);
        updateIsInLpbamModeFlag();

        for (String key : Table.keySet())
        {
            NvicVector val = Table.get(key);

            if (!val.isVisible() || !(allVectors || val.isAvailable()))
                continue;

            // In LPBAM configuration mode, vectors without an IP and the system-peripheral kinds
            // are not listed.
            if (isInLpbamMode && isHiddenVectorInLPBAM(val))
                continue;

            if ((ipName==null && (allVectors || val.isTimebase() || ipIsHalSupported(val.getIpName())) ) || (ipName!=null && ipIsHalSupported(ipName) && (val.containsInstance(ipName) || val.containsDmaInstance() || val.containsMdmaInstance() || val.getName().contains("EXTI") || val.getName().contains("GPIO") || val.isBspIpsharedInterrupt(ipName))))
            {
                // If no IP is selected, add the vector
                // If an IP is selected, add the vector if it is an vector associated to the Ip or if it is an DMA interrupt for a DMA associated to te Ip or if it's an EXTI or a timebase.
                boolean toBeAdded = false;

                // Listing everything for the whole service bypasses all the per-kind rules.
                if (ipName==null && allVectors)
                {
                    toBeAdded = true;
                }
                else
                {
                    // For the CRS vector while GTZC is used, it is kept only when a split's
                    // security matches the CRS resource; any other vector is skipped when it is
                    // outside this context and is not the timebase.
                    if (val.getName().equals("CRS_IRQn") && isGTZCUsed() ? !isGtzcSecureCRSMach() : !val.isInContext() && !val.isTimebase())
                        continue;

                    if (val.getIpName().equals("FMC") || val.getIpName().equals("FSMC"))
                    {
                        // FMC and FSMC vectors are listed only when an instance supports
                        // interrupts.
                        if(ipIsInterruptSupported(val.getIpName()))
                            toBeAdded = true;
                    }
                    else if (ipName!=null && (ipName.equals("USB") || ipName.equals("USB_DRD_FS")) && val.getName().contains("CAN") && val.getName().contains("USB") && usbInterruptsRemappable)
                    {
                        // CAN used together with USB without remapping
                        // Add vector only if CAN is not used
                        if(getModesSet("CAN").isEmpty())
                        {
                            // On a remappable device, the shared USB/CAN vector is offered to the
                            // USB IP only while CAN has no mode set.
                            toBeAdded = true;
                        }
                    }
                    else if(!val.getName().contains("CAN") && val.getName().contains("USB") && usbInterruptsRemappable)
                    {
                        // Add it if CAN is not used or if it is the remapped interrupt.
                        if(getModesSet("CAN").isEmpty() || val.getComment().contains("remap"))
                        {
                            // A USB-only vector is kept while CAN is unused, or when its comment
                            // marks it as the remapped variant.
                            toBeAdded = true;
                        }
                    }
                    else if(val.containsDmaInstance() && val.isBspIpsharedInterrupt(ipName)==false)
                    {
                        // DMA vectors follow the IP's own flows for a named IP, and any used flow
                        // for the whole service.
                        if (ipName != null && isDmaVectorForIp(val, ipName))
                        {
                            toBeAdded = true;
                        }
                        if (ipName == null && isCorrespondingDmaFlowUsed(val))
                        {
                            toBeAdded = true;
                        }
                    }
                    else if(val.containsMdmaInstance())
                    {
                        // The MDMA vector is listed while at least one MDMA request set exists.
                        if (!getMcu().getMdmaService().getMdmaRequestSets().isEmpty())
                        {
                            toBeAdded = true;
                        }
                    }
                    else if(val.getName().contains("EXTI"))
                    {
                        // A TSC vector whose name contains 'EXTI' is also kept for TSC. Otherwise
                        // the vector's line range must contain a used line or, for a named IP, a
                        // line owned by that IP; for GPIO any claimed line counts.
                        if (val.getName().contains("TSC") && (ipName==null || ipName.equals("TSC")) && ipIsHalSupported("TSC"))
                        {
                            toBeAdded = true;
                        }
                        if (ipName==null)
                        {
                            if (extiVectorNeeded(val, usedExti))
                            {
                                toBeAdded = true;
                            }
                        }
                        else
                        {
                            if (extiVectorNeeded(val, ipsUsingExti, ipName))
                            {
                                toBeAdded = true;
                            }
                        }
                    }
                    else if(val.getName().contains("GPIO"))
                    {
                        // Vector names such as 'GPIOA_IRQn' are matched by their first five
                        // characters against the port keys of getUsedGpioExit.
                        if (getUsedGpioExit().keySet().contains(val.getName().substring(0, 5))) {
                            toBeAdded = true;
                        }

                    }
                    else if(ipName==null && val.isServiceCall()) 
                    {
                        // The SVCall vector is listed for the whole service only when it reports
                        // service-call support.
                        if(val.isServiceCallSupported())
                        {
                            toBeAdded = true;
                        }

                    }
                    else if(ipName!=null && onlyUsableSharedInterrupts && val.getName().contains("COMP"))
                    {
                        // With onlyUsableSharedInterrupts, COMP vectors shared by several
                        // comparators are kept only when they generate an interrupt for this one.
                        if(val.generateInterrupt(ipName))
                        {
                            toBeAdded =  true;
                        }

                    }
                    else
                    {
                        // Add all other values
                        toBeAdded = true;
                    }
                }
                if (toBeAdded)
                {
                    vv.add(val);
                    val.updatePreemptionPriority();
                    val.updatePreemptionPriorityRadio();
                }
            }
        }
        return vv;
    }


    /**
     * Checks whether a interrupt vector is used. It is _true_ if the vector is enabled and if it is
     * an vector which name contains the _ipName_ parameter or _ipName_ is null.
     * Example: if ipName equals "TIM15" and vector is TIM1_BRK_TIM15_IRQn: -> returns TRUE if
     * the vector is enabled
     */
    public boolean interruptIsUsed(String ipName) {
        for (String key : Table.keySet()) {
            NvicVector val = Table.get(key);
            if (((ipName == null) || val.getName().contains(ipName)) && val.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * First selectable vector of the flow in the lookup map; null for unknown flows or when none
     * is selectable. The UserDMARequest overload does the same with the request's flow name.
     */
    public NvicVector getVectorFromFlow(String flowName) {
        List<NvicVector> vectors = flowVectorsMap.get(flowName);
        if (vectors == null) return null;
        for (NvicVector vector:vectors) {
            if (vector.isSelectable()) return vector;
        }
        return null;
    }

    public NvicVector getVectorFromFlow(UserDMARequest r) {
        String flowName = r.getFlowName();
        List<NvicVector> vectors = flowVectorsMap.get(flowName);
        if (vectors != null) {
            for (NvicVector vector : vectors) {
                if (vector.isSelectable()) {
                    return vector;
                }
            }
        }
        return null;
    }

    /**
     * Builds a pattern from the first four characters of the flow name (the controller) and its
     * last character (the flow digit); for example 'DMA1_Stream5' gives 'DMA1_.*5.*_IRQn'.
     */
    private static String genericSingleDmaVectorRegexp(String flowName) {
        String controllerName = flowName.substring(0, 4);
        String flowNumber = flowName.substring(flowName.length() - 1, flowName.length());
        return controllerName + "_.*" + flowNumber + ".*_IRQn";
    }

    /**
     * Patterns that isVectorForDmaFlow and isMatchingVectorForDmaFlow use to classify vector and
     * flow names.
     */
    static String dma3ChannelVectorRegexp = "[G|L|H]PDMA[1|2]_.*_IRQn";
    static String dma3ChannelflowRegexp = "[G|L|H]PDMA[1|2]_CH.+";

    static String DmaChannelVectorRegexp = "DMA[1|2]_Channel[0-9]";

    static String dualDmaMultipleChannelVectorRegexp = "DMA1_.*_DMA2_.*_IRQn";
    static String dmaDmamuxMultipleChannelVectorRegexp = "DMA1_.*_DMAMUX1_.*_IRQn|DMAMUX1.*_DMA1_.*_IRQn";

    static String dma2DmamuxMultipleChannelVectorRegexp = "DMA1_.*_DMA2_.*_DMAMUX_.*_IRQn";
    static String dma2MultipleChannelDmamuxVectorRegexp = "DMA2_DMAMUX1_.*_IRQn";

    static String bdma1MultipleChannelVectorRegexp = "BDMA1_IRQn";
    static String bdma1MultiplelFlowsRegexp = "BDMA1_Channel.+";

    static String mdmaMultipleChannelVectorRegexp = "MDMA_IRQn";
    static String mdmaMultiplelFlowsRegexp = "MDMA_Channel.+";

    /**
     * Reads the controller digit from the fourth character and the flow digit from the last
     * character of the flow name; for example 'DMA2_Stream3' gives controller 2 and flow 3. Shared
     * multi-controller vectors use their channel range for that controller, and single-controller
     * vectors use their first range. A vector of neither shape keeps min = max = -1 and does not
     * match, since a flow digit is 0..9.
     */
    private static boolean isMatchingVectorForDmaFlow(NvicVector vector, String flowName) {
        String vectorName = vector.getName();
        String controllerName = flowName.substring(0, 4);
        int controllerNumber = Integer.parseInt(controllerName.substring(3, 4));
        int flowNumber = Integer.parseInt(flowName.substring(flowName.length() - 1, flowName.length()));
        int min=-1, max=-1;
        if (vectorName.matches(dualDmaMultipleChannelVectorRegexp) || vectorName.matches(dmaDmamuxMultipleChannelVectorRegexp) ||
                vectorName.matches(dma2DmamuxMultipleChannelVectorRegexp)) {
            int[] minMax = vector.getDmaChannelRange(controllerNumber);
            min = minMax[0];
            max = minMax[1];
        }
        else if (vectorName.matches(genericSingleDmaVectorRegexp(flowName)) || vectorName.matches(dma2MultipleChannelDmamuxVectorRegexp)) {
            int[] minMax = vector.getFirstDmaChannelRange();
            min = minMax[0];
            max = minMax[1];
        }

        if (min <= flowNumber && flowNumber <= max)
            return true;

        return false;
    }

    /**
     * Normalises both names before comparing them: 'GPDMA1_Channel3_IRQn' becomes 'GPDMA1_CH3',
     * and the flow 'ENABLE_GPDMA1_CH3' becomes 'GPDMA1_CH3', so the two match.
     */
    private static boolean isMatchingVectorForDma3Flow(NvicVector vector, String flowName) {
        String vectorNum = vector.getName();
        vectorNum = vectorNum.replace("_IRQn", "").replace("_Channel", "_CH");
        String flowNum = flowName.replace("ENABLE_", "");
        if (flowNum.equals(vectorNum)) return true;

        return false;
    }

    public NvicVector getMdmaVector() {
        return getNvicVector("MDMA_IRQn");
    }

    /**
     * First DMAMUX vector whose peripheral name equals dmaName, or null.
     */
    public NvicVector getDmamuxVector(String dmaName) {
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if (vector.isDmamuxVector() && vector.getPeripheralName().equals(dmaName)) {
                return vector;
            }
        }
        return null;
    }

    private boolean ipIsInterruptSupported(String ipname) {
        // An empty or null IP list counts as supported.
        if ((ipname == null) || ipname.isEmpty()) return true;
        // several instances may share the vector: one supporting interrupts is enough
        for (String name : ipname.split(",")) {
            IP cur = getMcu().getIP(name);
            if ((cur != null) && cur.isInterruptSupported()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Vectors with no IP, or with an EXTI or GPIO IP, are HAL-supported; in a comma list, one
     * instance with HAL support is enough. debug bypasses the check.
     */
    private boolean ipIsHalSupported(String ipname) {
        if (debug) return true;
        if ((ipname == null) || ipname.isEmpty() || ipname.startsWith("EXTI") || ipname.startsWith("GPIO")) {
            return true;
        }
        for (String name : ipname.split(",")) {
            IP cur = getMcu().getIP(name);
            if ((cur != null) && cur.isHalSupported()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Also true for empty, EXTI and RCC names. An instance counts as used when its IP reports it
     * used or, when an LPBAM configuration manager exists, when that manager's 'lpbamPeriphNames'
     * variable lists the instance.
     */
    public boolean ipIsUsed(String ipname) {
        if (debug) return true;
        if ((ipname == null) || ipname.isEmpty() || ipname.startsWith("EXTI") || ipname.startsWith("RCC")) {
            return true;
        }
        LPBAMConfigManager lpbamConfigMng = CodeGenerator.getmLPBAMConfigManager();
        List<Object> lpbamPeriphs = null;
        if (lpbamConfigMng != null) {
            lpbamPeriphs = CodeGenerator.getmLPBAMConfigManager().getmLpbamVariable().get("lpbamPeriphNames");
        }
        // an instance also counts as used when it is a peripheral of the LPBAM configuration
        for (String name : ipname.split(",")) {
            IP cur = getMcu().getIP(name);
            if ((cur != null) && (cur.isUsed() ||
                    ((lpbamConfigMng != null) && (lpbamPeriphs != null) && lpbamPeriphs.contains(name)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty list for unknown instances, so callers can test isEmpty without a null
     * check.
     */
    private List<Mode> getModesSet(String ipname) {
        IP cur = getMcu().getIP(ipname);
        if (cur != null) {
            return cur.getModesSet();
        }
        return new ArrayList<>();
    }

    /**
     * Scans the set modes of the device and host middleware instances, plain and per-core, for an
     * internal name containing the pattern, for example '_FS'.
     */
    private boolean usbMiddlewareModeMatches(String usbPeriphPattern) {
        for (Mode mode : getModesSet("USB_DEVICE")) {
            if (mode.getInternalName().contains(usbPeriphPattern)) return true;
        }
        for (Mode mode : getModesSet("USB_DEVICE_M4")) {
            if (mode.getInternalName().contains(usbPeriphPattern)) return true;
        }
        for (Mode mode : getModesSet("USB_DEVICE_M7")) {
            if (mode.getInternalName().contains(usbPeriphPattern)) return true;
        }
        for (Mode mode : getModesSet("USB_HOST")) {
            if (mode.getInternalName().contains(usbPeriphPattern)) return true;
        }
        for (Mode mode : getModesSet("USB_HOST_M4")) {
            if (mode.getInternalName().contains(usbPeriphPattern)) return true;
        }
        for (Mode mode : getModesSet("USB_HOST_M7")) {
            if (mode.getInternalName().contains(usbPeriphPattern)) return true;
        }
        return false;
    }

    /**
     * Vectors that are in this context, visible, selectable and enabled. Unlike getVector, it does
     * not re-apply the state rules first.
     */
    public ArrayList<NvicVector> getEnabledVectors() {
        ArrayList<NvicVector> vectors = new ArrayList<>();
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if (vector.isInContext() && vector.isVisible() && vector.isSelectable() && vector.isEnabled()) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    /**
     * Like getEnabledVectors, but it also keeps the timebase when it lies outside this context,
     * and it requires a generated IRQ handler.
     */
    public ArrayList<NvicVector> getGeneratedVectors() {
        ArrayList<NvicVector> vectors = new ArrayList<>();
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if ((vector.isInContext() || vector.isTimebase()) && vector.isVisible() && vector.isSelectable() &&
                    vector.isEnabled() && vector.isIrqHandlerGenerated()) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    /**
     * For a named IP, returns its own enabled vectors plus the enabled DMA vectors serving it; for
     * null, every enabled vector. Non-timebase vectors outside this context, and in LPBAM mode the
     * hidden system kinds, are left out. Visibility and selectability are not checked here.
     */
    public ArrayList<NvicVector> getEnabledVectors(String ipName) {
        updateIsInLpbamModeFlag();
        ArrayList<NvicVector> vectors = new ArrayList<>();
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if ((!vector.isInContext() && !vector.isTimebase()) || (isInLpbamMode && isHiddenVectorInLPBAM(vector))) {
                continue;
            }
            if ((ipName != null) && !vector.containsInstance(ipName)) {
                // DMA vectors serving the ip are also returned
                if (vector.containsDmaInstance() && isDmaVectorForIp(vector, ipName) && vector.isEnabled()) {
                    vectors.add(vector);
                }
                continue;
            }
            if (vector.isEnabled()) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    /**
     * Empty in LPBAM mode. Otherwise returns enabled vectors that have no IP and a configurable
     * priority, plus the RCC, GTZC, HSEM, PWR, cache and IWDG vectors.
     */
    public ArrayList<NvicVector> getEnabledSystemVectors() {
        ArrayList<NvicVector> vectors = new ArrayList<>();
        updateIsInLpbamModeFlag();
        if (isInLpbamMode) return vectors;
        ArrayList<NvicVector> enabledVectors = getEnabledVectors();
        for (NvicVector v : enabledVectors) {
            if ((v.getIpName().isEmpty() && v.isPriorityConfigurable()) || v.isRccVector() || v.isGTZCVector() ||
                    v.isHSEMVector() || v.isIpPwrVector() || v.isICacheVector() || v.isDCacheVector() ||
                    v.isIwdgVector()) {
                vectors.add(v);
            }
        }
        return vectors;
    }

    /**
     * Vectors suppressed while the LPBAM configuration mode is active: vectors without an IP and
     * the system-peripheral kinds.
     */
    private boolean isHiddenVectorInLPBAM(NvicVector v) {
        return v.getIpName().isEmpty() || v.isRccVector() || v.isGTZCVector() || v.isHSEMVector() || v.isIpPwrVector() ||
                v.isICacheVector() || v.isDCacheVector() || v.isIwdgVector();
    }

    /**
     * Every vector containing the instance, or every vector for null, with no state refresh and no
     * visibility filter.
     */
    public List<NvicVector> getVectors(String ipName) {
        List<NvicVector> vectors = new ArrayList<NvicVector>();
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if ((ipName == null) || vector.containsInstance(ipName)) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    /**
     * Visible, available EXTI vectors whose line range contains a used line, taken from a fresh
     * EXTI scan.
     */
    public ArrayList<NvicVector> getExtiVectors() {
        ArrayList<NvicVector> vectors = new ArrayList<>();
        String[] ipsUsingExti = getIpsUsingExti();
        boolean[] usedExti = getUsedExti(ipsUsingExti);
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);

            if (vector.isVisible() && vector.isAvailable() && vector.getName().contains("EXTI") &&
                    vector.getIpName().contains("EXTI") && extiVectorNeeded(vector, usedExti)) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    public List<NvicVector> getVectorsWithoutIp() {
        List<NvicVector> vectors = new ArrayList<NvicVector>();
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if (vector.getIpName().isEmpty()) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    /**
     * One selectable vector per request flow, without duplicates, in request order.
     */
    private List<NvicVector> getVectors(List<UserDMARequest> requests) {
        List<NvicVector> vectors = new ArrayList<>();
        for (UserDMARequest r : requests) {
            NvicVector vector = getVectorFromFlow(r);
            if ((vector != null) && !vectors.contains(vector)) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    /**
     * Concatenates the vectors of several DMA instance names; a vector that matches more than one
     * name can appear more than once.
     */
    private List<NvicVector> getDmaVectors() {
        List<NvicVector> vectors = new ArrayList<>();
        vectors.addAll(getVectors("DMA"));
        vectors.addAll(getVectors("BDMA"));
        vectors.addAll(getVectors("GPDMA1"));
        vectors.addAll(getVectors("GPDMA2"));
        vectors.addAll(getVectors("LPDMA1"));
        vectors.addAll(getVectors("HPDMA1"));
        return vectors;
    }

    /**
     * Disables and resets every DMA vector that no user request uses, except DMAMUX vectors that
     * are still needed and vectors shared with a BSP IP. It then rebuilds the IP associations of
     * all DMA vectors from the current requests.
     */
    public void updateDmaInterrupts() {
        List<NvicVector> allDmaVectors = getDmaVectors();
        DMAServiceSet dmaSet = getMcu().getDmaSet();
        List<NvicVector> usableVectors = getVectors(dmaSet.getUserRequests());
        for (NvicVector vector : allDmaVectors) {
            if ( ! (vector.isDmamuxVector() && isDmamuxVectorEnabled(vector.getPeripheralName()))) {
                if (!vector.isBspIpsharedInterrupt() && !usableVectors.contains(vector)) {
                    vector.setPeripheralAssociatedToDmaVector(null);
                    vector.setInterruptEnabled(false);
                    vector.resetPriority();
                    vector.setPreemptionPriorityModifiedByUser(false);
                    vector.setUseOsFunctions(false);
                }
            }
        }
        resetIpsAssociatedToDmaVectors(allDmaVectors); // some vector may be used by several ips:
        setIpsAssociatedToDmaVectors();           // so, we reset all ips and associate them back after
    }

    /**
     * Resets the MDMA vector once no MDMA request set remains.
     */
    public void updateMdmaInterrupt() {
        MDMAService mdma = getMcu().getMdmaService();
        if ((mdma != null ) && (mdma.getMdmaRequestSets().isEmpty())) {
            NvicVector mdmaVector = getMdmaVector();
            if (mdmaVector != null) {
                mdmaVector.setInterruptEnabled(false);
                mdmaVector.resetPriority();
                mdmaVector.setPreemptionPriorityModifiedByUser(false);
                mdmaVector.setUseOsFunctions(false);
            }
        }
    }

    /**
     * Resets the DMAMUX vector of the controller once none of its requests uses the DMAMUX through
     * an enabled flow vector.
     */
    public void updateDmamuxInterrupt(String dmaName) {
        if (! isDmamuxVectorEnabled(dmaName)) {
            NvicVector dmamuxVector = getDmamuxVector(dmaName);
            if (dmamuxVector != null) {
                dmamuxVector.setInterruptEnabled(false);
                dmamuxVector.resetPriority();
                dmamuxVector.setPreemptionPriorityModifiedByUser(false);
                dmamuxVector.setUseOsFunctions(false);
            }
        }
    }

    private void resetIpsAssociatedToDmaVectors(List<NvicVector> dmaVectors) {
        for (NvicVector dmaVector : dmaVectors) {
            dmaVector.setPeripheralsAssociatedToDmaVector(false);
            dmaVector.setPeripheralAssociatedToDmaVector(null);
        }
    }

    private void setIpsAssociatedToDmaVectors() {
        DMAServiceSet dmaSet = getMcu().getDmaSet();
        List<UserDMARequest> dmaRequests = dmaSet.getUserRequests();
        for (UserDMARequest dmaRequest:dmaRequests) {
            if (! dmaRequest.isDmaEmitter()) {
                List<NvicVector> dmaVectors = flowVectorsMap.get(dmaRequest.getFlowName());
                if (dmaVectors != null) {
                    IP ip = dmaRequest.getIP();
                    for (NvicVector dmaVector : dmaVectors) {
                        if (dmaVector.isSelectable()) {
                            dmaVector.setPeripheralsAssociatedToDmaVector(true);
                            if (dmaVector.isDmaFlowVectorForSingleFlow()) {
                                dmaVector.setPeripheralAssociatedToDmaVector(ip);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Falls back to a table scan when the flow is not in the lookup map. A request without an IP
     * changes nothing. Otherwise selectable vectors are associated with it and, when the IP shares
     * this initialization context, they use OS functions and are enabled if needForceDmaVector is
     * set.
     */
    protected void enableDmaInterrupt(UserDMARequest dmaRequest) {
        if (! dmaRequest.isDmaEmitter()) {
            List<NvicVector> dmaVectors = flowVectorsMap.get(dmaRequest.getFlowName());
            if (dmaVectors == null) {
                dmaVectors = getVectorsForDmaFlow(dmaRequest.getFlowName());
            }
            IP ip = dmaRequest.getIP();
            if (ip == null) return;

            for (NvicVector dmaVector : dmaVectors) {
                if (dmaVector.isSelectable()) {
                    dmaVector.setPeripheralsAssociatedToDmaVector(true);
                    if (dmaVector.isDmaFlowVectorForSingleFlow()) {  // Dma device single stream vector as DMA1 Stream1 interrupt or DMA2 stream2 interrupt
                        dmaVector.setPeripheralAssociatedToDmaVector(ip);
                    }
                    if (sameInitializationContextNoIpNullCheck(ip)) {
                        if (needForceDmaVector) {
                            dmaVector.setInterruptEnabled(true);
                        }
                        dmaVector.setUseOsFunctions(true);
                    }
                }
            }
        }
    }

    public List<String> getEnabledVectorStrings(String ipName) {
        // USB on a remappable device reports the enabled vectors of the active USB group instead
        // of matching vectors by instance.
        if ((ipName.equals("USB") || ipName.equals("USB_DRD_FS")) && usbInterruptsRemappable) {
            return getEnabledUsbVectorStrings();
        }
        else {
            return getEnabledIpVectorStrings(ipName);
        }
    }

    /**
     * Vectors in this context, visible, selectable and enabled, that contain the instance and
     * generate an interrupt for it.
     */
    private List<String> getEnabledIpVectorStrings(String ipName) {
        List<String> vectors = new ArrayList<>();
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if (vector.isInContext() && vector.isVisible() && vector.isSelectable() &&
                vector.containsInstance(ipName) &&  vector.isEnabled() &&
                vector.generateInterrupt(ipName)) {
                    vectors.add(vector.getName());
            }
        }
        return vectors;
    }

    /**
     * Same filter as getEnabledIpVectorStrings, plus a generated IRQ handler and the HAL driver
     * selected for the IP.
     */
    public List<String> getEnabledIrqHandlerVectorStrings(String ipName) {

        List<String> vectors = new ArrayList<>();
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if (    vector.isInContext() &&
                    vector.isVisible() && vector.isSelectable() &&
                    vector.containsInstance(ipName) &&  vector.isEnabled() &&
                    vector.generateInterrupt(ipName) &&
                    vector.isIrqHandlerGenerated() && isHalUsed(ipName)) {
                vectors.add(vector.getName());
            }
        }
        return vectors;
    }

    private boolean interruptUsedByOtherIp(String irqName, String ip) {
        NvicVector vector = getNvicVector(irqName);

        return interruptUsedByOtherIp(vector, ip);
    }
    /**
     * For a vector shared by a comma list of IPs, true when another listed IP is used in this
     * context and meets the vector's condition for it, or when the vector is the timebase. CAN
     * sharing with USB does not count while USB interrupts are remapped. A vector with a single IP
     * is never counted as shared.
     */
    private boolean interruptUsedByOtherIp(NvicVector vector, String ip) {
        boolean interruptUsedByOtherIp = false;
        if (vector.getIpName().contains(",")) {
            for (String otherIpName : vector.getIpName().split(",")) {
                // Check if interrupt is used by another IP than current one
                // First check if interrupt is used by other instance
                if (! otherIpName.equals(ip)) {
                    // Interrupt shared
                    // Check if other instance is used or is a timebase
                    IP otherIp = getMcu().getIP(otherIpName);
                    if (otherIp != null && ((otherIp.isUsed() && otherIp.getContextAllowed().sameContext(this) &&
                                vector.isConditionMetForInstance(otherIpName)) || vector.isTimebase())) {
                        if ((ip.equals("CAN") && otherIpName.equalsIgnoreCase("USB")) && isUsbInterruptsRemapped()) {
                            //No conflict, ignore
                        }
                        else {
                            interruptUsedByOtherIp = true;
                            break;
                        }
                    }
                }
            }
        }

        return interruptUsedByOtherIp;
    }

    /**
     * When an IP is unused or lacks HAL or interrupt support, its non-timebase vectors are reset
     * unless another IP still uses them. With an RTOS, the vectors of a used IP are marked used
     * once and, under the FreeRTOS-specific handling, set to use OS functions. A HDMI CEC instance
     * also re-runs its forcing rule.
     */
    private void updateIpInterrupts(IP ip) {
        if (debug) return;

        if (!ip.isUsed() || !ip.isHalSupported() || !ip.isInterruptSupported()) {
            String ipName = ip.getInstanceName();
            for (String key : Table.keySet()) {
                NvicVector vector = Table.get(key);
                if ( ! vector.isTimebase() && vector.containsInstance(ipName)) {
                    // update interrupt vector values for ip
                    boolean interruptUsedByOtherIp = interruptUsedByOtherIp(vector, ipName);
                    if (!interruptUsedByOtherIp) {
                        vector.setInterruptEnabled(false);
                        vector.resetPriority();
                        vector.setPreemptionPriorityModifiedByUser(false);
                        vector.setUseOsFunctions(false);
                        vector.setIpUsed(false);
                    } // otherwise keep ip interrupt enabled cause used by another not deleted ip.
                }
            }
        }

        // When RTOS is used, each used IP interrupts should be checked "UseOsFunctions"
        if (ip.isUsed() && rtosUsed) {
            String ipName = ip.getInstanceName();
            for (String key : Table.keySet()) {
                NvicVector vector = Table.get(key);
                if (vector.containsInstance(ipName) && (! vector.isIpUsed())) {
                    if (supportFreeRtosSpecific()) {
                        vector.setUseOsFunctions(true);
                    }
                    vector.setIpUsed(true);
                }
            }
        }

        // Special case for HDMI CEC
        if (ip.getInstanceName().contains("HDMI_CEC")) {
            handleHdmiCec(ip.getInstanceName());
        }
    }

    // LPBAM handling
    private void restoreTZAwareIPInterrupts(NvicVector savedVector, String secureVectorName) {
        // Removes the secure vector this table borrowed, hands it back to the secure context's
        // service and reinserts the saved non-secure vector at the end of the map. Nothing changes
        // when the secure vector is not present.
        NvicVector secureVector = Table.remove(secureVectorName);
        if (secureVector == null) return;
        for (NVICService nvic : getNVICServiceList()) {
            if (nvic.isInSecureContext()) {
                secureVector.setService(nvic);
                break;
            }
        }
        Table.put(savedVector.getName(), savedVector);
    }

    /**
     * Stores the result only when the returned pair has the expected types. A null result means
     * nothing changed, so the saved state is kept; a restore returns two nulls, which clears it.
     */
    private void handleRTCinLPBAM() {
        boolean isSecureLpbamAppli = checkCondition("LPBAM_SECURE");
        List<Object> ret = handleTZAwareIPInterruptsInLPBAM("RTC", isSecureLpbamAppli, savedRTCVector, RTC_S_VectorName);
        if (ret != null && (ret.get(0) == null || ret.get(0) instanceof NvicVector) && (ret.get(1) == null || ret.get(1) instanceof String)) {
            savedRTCVector = (NvicVector) ret.get(0);
            RTC_S_VectorName = (String) ret.get(1);
        }
    }
  
  /**
   * Handle TrustZone aware IP interrupts in LPBAM mode, in the non-secure NVIC context.<br>
   * If the LPBAM application is secure, the non-secure vector of the IP is removed from the table
   * and replaced by the vector found in the secure context.<br>
   * Otherwise the previously saved vector is restored.
   * @param ipName name of the IP to potentially convert (could be null)
   * @param isSecureLpbamAppli true if current LPBAM application is secure
   * @param savedVector the previously saved vector to restore (could be null)
   * @param secureVectorName the name of the previously saved s-vector to restore (could be null)
   * @return the removed non-secure vector and the s-vector name, two nulls after a restore,
   * or null if unchanged state
   */
  private List<Object> handleTZAwareIPInterruptsInLPBAM(String ipName, boolean isSecureLpbamAppli,
  NvicVector savedVector, String secureVectorName) {
    if (!isInLpbamMode) return null;
    if (isInSecureContext) return null;
    if ((ipName == null) || ipName.isEmpty()) return null;

    List<Object> ret = new ArrayList<Object>(2);
    NvicVector curVector = null;
    String s_VectorName = null;
    NvicVector s_irqn = null;

    if (isSecureLpbamAppli) {
      for (NVICService nvic : getNVICServiceList()) { //Find the s_vector in secure context
        if (!nvic.isInSecureContext()) continue;
        // The pattern '<ip>_S_*IRQn' allows zero or more underscores after '_S', so for RTC it
        // matches both 'RTC_S_IRQn' and 'RTC_SIRQn'.
        s_irqn = nvic.getVectorMatches(ipName + "_S_*IRQn");
        // Only the first secure service is consulted; if it lacks the vector, the table is left
        // unchanged.
        if (s_irqn == null) return null; //s-vector does not exist
        s_VectorName = s_irqn.getName();
        break;
      }

      //save IRQn vector
      curVector = getVectorMatches(ipName + "_*IRQn");
      if (curVector == null) return null; //vector not found

      //replace the non-secure vector by the s-vector
      NvicVector removed = Table.remove(curVector.getName());
      // Continues only if the removed entry is the very vector that was found.
      if (removed != curVector) return null;
      // This service owns the secure vector until restoreTZAwareIPInterrupts hands it back.
      s_irqn.setService(this);
      Table.put(s_VectorName, s_irqn);
      ret.add(0, curVector);
      ret.add(1, s_VectorName);      
    }
    else { //not secure context
      if ((savedVector == null) || (secureVectorName == null)) return null;

      //restore vector in non-secure NVIC context from the saved one
      restoreTZAwareIPInterrupts(savedVector, secureVectorName);
      ret.add(0, null); //nonsecure
      ret.add(1, null); //secure
    }
    return ret;
  }

  /**
   * When CAN first becomes used and a USB vector of the default group is already enabled, that
   * vector is moved to the remapped group, with an optional dialog. The remapped flag is set in
   * both cases, and nothing is undone when CAN becomes unused.
   */
  private void updateCAN_State(IP ip) {
    if (ip.getName().equals("CAN")) {
        if (!ip.isUsed()){ //is disabled
            if (CAN_Enabled){ //was enabled
                CAN_Enabled = false;
            }
        }
        else { //is enabled
            if (!CAN_Enabled) { // was disabled
                // USB interrupts can be remapped to CAN when it is enabled
                if (defaultUsbInterruptEnabled()) {
                    setUsbInterruptsRemapped(true);
                    if (isShowMessageDialogEnabled()) {
                      showMessageDialog("USB interrupts are now remapped.", "CAN mode selection warning");
                    }
                }
                CAN_Enabled = true; // now we know its enabled
                usbInterruptsRemapped = true;
            }
        }
    }
  }

  /**
   * Records the RTOS IP and type. Under the FreeRTOS-specific handling it takes the syscall
   * priority as the OS-function minimum, and with updateSettings it also applies the group,
   * priority and handler changes. The type tests also accept an RTOS activated through the RTOS
   * manager when this context is not secure.
   */
  public void setRtosActive(IP ip, boolean updateSettings) {
    rtosUsed = true;//keep track of Rtos State
    curRtosIp = ip;
    isFreeRTOS = (ip != null && curRtosIp.getName().equals("FREERTOS"))
            || (rtosManager.getActivatedRtosType() == MiddleWareConstants.RtosType.XCUBE_FREERTOS && !context.isSecure());
    isThreadx = (ip != null && curRtosIp.getInstanceName().equals("THREADX"))
            || (rtosManager.getActivatedRtosType() == MiddleWareConstants.RtosType.THREADX && !context.isSecure());
    if (supportFreeRtosSpecific()){
        setPreeemptionPriorityMin(curRtosIp);
    }
    if (updateSettings){
        setRtosSettings();
    }
    
  }
  /**
   * Set radioUsed boolean
   */
  public void setRadioUsed(boolean radioUsed) {
      this.radioUsed = radioUsed;
  }
  
  /**
   * Get radioUsed value 
   */
  public boolean isRadioUsed() {
      return radioUsed;
  }
  
  /**
   * @return true if the Rtos use state has changed 
   */
  public boolean isRTOSChangedState(){
      return isRtosChangedState;
  }

  /**
   * Only a change in RTOS use does anything; isRtosChangedState then stays true.
   */
  private void updateRtosSettings(boolean rtosNowUsed) {
    if (rtosNowUsed != rtosUsed) {
      isRtosChangedState = true;
      rtosUsed = rtosNowUsed;

      setRtosSettings();
    }
  }

  /**
   * Applies the RTOS state in order. The priority group comes first; then either the OS-function
   * minimum and every vector priority (FreeRTOS-specific path) or a group reset for FreeRTOS on
   * the matching database when not loading; then SysTick and timebase priorities; and last the
   * SVCall, PendSV and SysTick ownership.
   */
  private void setRtosSettings() {
    updatePriorityGroup(); //before preemption priorities
    if (supportFreeRtosSpecific()){
        setPreeemptionPriorityMin(curRtosIp);
        updatePreemptionPriorities();  
    }
    else if (!isLoadingRtosFromIOC && isFreeRTOS && is_v6_0_x_MxDB){
          updatePriorityGroupForFreeRTOS();
    }
    updateRtosSystickPriority();
    updateRtosInterrupts();
  }
  
  /**
   * FreeRTOS-specific priority handling is used only for FreeRTOS on databases other than the one
   * flagged by is_v6_0_x_MxDB.
   */
  public boolean supportFreeRtosSpecific(){
    return isFreeRTOS && !is_v6_0_x_MxDB;
  }

  /**
   * Re-derives the RTOS kind from the IP and the RTOS manager, then applies settings only if the
   * manager's activation state for this context differs from rtosUsed.
   */
  public void updateRtosSettings(IP ip) {
    curRtosIp = ip;
    isFreeRTOS = (ip != null && curRtosIp.getName().equals("FREERTOS"))
            || (rtosManager.getActivatedRtosType() == MiddleWareConstants.RtosType.XCUBE_FREERTOS && !context.isSecure());
    isThreadx = (ip != null && curRtosIp.getInstanceName().equals("THREADX"))
            || (rtosManager.getActivatedRtosType() == MiddleWareConstants.RtosType.THREADX && !context.isSecure());
    updateRtosSettings(rtosManager.isRtosActivated(context));
  }
  
  /**
   * Test-only path, driven by the IP's own used flag instead of the RTOS manager, and only for IPs
   * in this context.
   */
  private void updateRtosSettingsForTestEnv(IP ip){
     if (sameContext(ip)){
        curRtosIp = ip;
        isFreeRTOS = (ip != null && curRtosIp.getName().equals("FREERTOS"))
                || (rtosManager.getActivatedRtosType() == MiddleWareConstants.RtosType.XCUBE_FREERTOS && !context.isSecure());
        isThreadx = (ip != null && curRtosIp.getInstanceName().equals("THREADX"))
                || (rtosManager.getActivatedRtosType() == MiddleWareConstants.RtosType.THREADX && !context.isSecure());
        updateRtosSettings(ip.isUsed());
    }
  }
  
  /**
   * While loading from a file, isLoadingRtosFromIOC stops the saved handler flags and priorities
   * from being captured again and skips some priority overrides, since the file supplies them.
   */
  public void loadRtosSettings(IP ip) {
    isLoadingRtosFromIOC = true;
    curRtosIp = ip;
    isFreeRTOS = (ip != null && curRtosIp.getName().equals("FREERTOS"))
            || (rtosManager.getActivatedRtosType() == MiddleWareConstants.RtosType.XCUBE_FREERTOS && !context.isSecure());
    isThreadx = (ip != null && curRtosIp.getInstanceName().equals("THREADX"))
        || (rtosManager.getActivatedRtosType() == MiddleWareConstants.RtosType.THREADX && !context.isSecure());
    setRtosSettings();
    isLoadingRtosFromIOC = false;
  }

  public boolean isIsLoadingRtosFromIOC(){
      return isLoadingRtosFromIOC;
  }
  
  /**
   * With an RTOS, SysTick's priority is saved and set to the parameter maximum (FreeRTOS-specific
   * path, not while loading) or to the minimum (other RTOS), and its subpriority to the minimum;
   * for ThreadX with a maximum of 15 it becomes 14. A timebase vector is saved and set to the
   * minimum or the maximum depending on database age. Without an RTOS, both saved priorities are
   * restored.
   */
  private void updateRtosSystickPriority(){
      NvicVector systick = getSysTickVector();

      if (rtosUsed){
        if (supportFreeRtosSpecific()){
            if (!isLoadingRtosFromIOC){
              savedSystickIrqPreemptionPriority = systick.getInterruptPreemptionPriority();
              systick.setInterruptPreemptionPriority(getPreemptionPriorityMax());
              systick.setInterruptSubPriority(getSubPriorityMin()); 
              if (isThreadx && (getPreemptionPriorityMax() == 15)) // PriorityGroup4
                systick.setInterruptPreemptionPriority(14); 
            }
        }
        else{
            savedSystickIrqPreemptionPriority = systick.getInterruptPreemptionPriority();
            systick.setInterruptPreemptionPriority(preemptionPriorityRefParamMin);
            systick.setInterruptSubPriority(getSubPriorityMin());
            if (isThreadx && (getPreemptionPriorityMax() == 15)) // PriorityGroup4               OVERRIDE to threadx constraints
                systick.setInterruptPreemptionPriority(14); 
        }
        if (timebase != null && !isLoadingRtosFromIOC) {
          savedTimeBaseIrqPreemptionPriority = timebase.getInterruptPreemptionPriority();
          if (isDBversionOlderThan_6_0_30) {
            timebase.setInterruptPreemptionPriority(preemptionPriorityRefParamMin); // set to min compatible with rtos
          }
          else {
            timebase.setInterruptPreemptionPriority(getPreemptionPriorityMax()); // set to max
          }
        }
      }
      else {
        systick.setInterruptPreemptionPriority(savedSystickIrqPreemptionPriority);
        if (timebase != null) {
          timebase.setInterruptPreemptionPriority(savedTimeBaseIrqPreemptionPriority);
        }
      }
	}

  /**
   * True when getTimebaseInterrupt resolves to SysTick, which happens when no timer or RTC
   * timebase is set and the timebase was not declared 'None'.
   */
  public boolean isSystickUsedAsTimeBase(){
    NvicVector vector = getTimebaseInterrupt();
    
    if (vector == null) return false;

    return vector.isSystick();
  }

  /**
   * First vector in table order with the matching kind, or null. SVCall and PendSV may be absent,
   * so callers check for null.
   */
  public NvicVector getServiceCallVector(){
    for (String key : Table.keySet()) {
        NvicVector v = Table.get(key);
        if (v.isServiceCall()) {
            return v; 
        }
    }
    return null;
  }
  public NvicVector getPendableRequestVector(){
    for (String key : Table.keySet()) {
        NvicVector v = Table.get(key);
        if (v.isPendableRequest()) {
            return v; 
        }
    }
    return null;
}

  /**
   * Number of vectors whose handlers are handled by the RTOS.
   */
  public int getRtosManagedVectorNumber(){
    int n=0;
    for (String key : Table.keySet()) {
        NvicVector v = Table.get(key);
        if (v.isHandledByRtos()) {
            n++; 
        }
    }
    return n;  
  }

  /**
   * Without an RTOS, restores SVCall, PendSV and SysTick handler generation from the saved flags,
   * resets PendSV priority to the minimum and clears RTOS ownership. With one, it saves the flags
   * (except while loading), stops generating SVCall and PendSV handlers, and marks them
   * RTOS-managed unless the FreeRTOS-specific path only retunes PendSV priority. On newer
   * databases, SysTick's handler is generated only when SysTick is the timebase on a non-M33 core
   * under the FreeRTOS-specific path.
   */
  private void updateRtosInterrupts() {
    NvicVector svcall = getServiceCallVector();
    NvicVector pendsv = getPendableRequestVector();
	  NvicVector systick = getSysTickVector();

    if (! rtosUsed) {//rtos not used

      if (svcall != null) {// Undo RTOS settings
        svcall.setManagedByRtos(false);
        svcall.setIrqHandlerGenerated(savedSvcallIrqHandlerGenerated);
      }

      if (pendsv != null) {// Undo RTOS settings
        pendsv.setInterruptPreemptionPriority(preemptionPriorityRefParamMin);
        pendsv.setIrqHandlerGenerated(savedPendsvIrqHandlerGenerated);
        pendsv.setManagedByRtos(false);
      }

      if (!CodeGenerator.isDBversionOlderThan("DB.4.0.280")) {
        systick.setIrqHandlerGenerated(savedSystickIrqHandlerGenerated);
      }
      systick.setManagedByRtos(false);
    } else {// Rtos used

      if (!isLoadingRtosFromIOC && (svcall != null)) {
        savedSvcallIrqHandlerGenerated = svcall.isIrqHandlerGenerated();
      }
      if (svcall != null) {
        svcall.setIrqHandlerGenerated(false);
        if (! supportFreeRtosSpecific())
            svcall.setManagedByRtos(true);
      }
      if (pendsv != null) {
          if (supportFreeRtosSpecific()){
            pendsv.setInterruptPreemptionPriority(getPreemptionPriorityMax());
            pendsv.setInterruptSubPriority(getSubPriorityMin());
          }
          else {
            pendsv.setManagedByRtos(true);
          }
        if (!isLoadingRtosFromIOC) {
          savedPendsvIrqHandlerGenerated = pendsv.isIrqHandlerGenerated();
        }
        pendsv.setIrqHandlerGenerated(false);
      }
   
      if (!isLoadingRtosFromIOC){
        savedSystickIrqHandlerGenerated = systick.isIrqHandlerGenerated();
      }
      if (! supportFreeRtosSpecific())
        systick.setManagedByRtos(true);

      if (!CodeGenerator.isDBversionOlderThan("DB.4.0.280")){
        if (!isSystickUsedAsTimeBase()){
          systick.setIrqHandlerGenerated(false);
        }
        else {
          if (isCortexM33Nvic()){
            systick.setIrqHandlerGenerated(false);
          }
          else {
            if (supportFreeRtosSpecific()){
              systick.setIrqHandlerGenerated(true);
            }
            else {
              systick.setIrqHandlerGenerated(false);
            }
          }
        }
      }
    }
  }

  private void updatePriorityGroupForFreeRTOS() { //reset the priority group to its default value when FREERTOS is used
    // The default group is written without firing change events, and only on non-M0 cores.
    RefParameter prioritygroupRefparam = getRefParameter("PriorityGroup");
    if (prioritygroupRefparam != null) {
      if (!isCortexM0Nvic()) {
        setParameterValueNoFire("PriorityGroup", getParameterDefaultValue("PriorityGroup"));
      }
    }
  }

  /**
   * When an RTOS is used, sets whether the systick IRQ handler is generated, depending on
   * the systick being used as timebase and on the core.
   */
  private void updateSystickIrqHandlerGenerated(){
    // Same decision as the SysTick part of updateRtosInterrupts, except that the FreeRTOS-specific
    // case restores the saved flag instead of forcing generation on.
    if (CodeGenerator.isDBversionOlderThan("DB.4.0.280")){
      return;
    }

    if (isRtosUsed()){
      NvicVector systick = getSysTickVector();
      if (!isSystickUsedAsTimeBase()){
        systick.setIrqHandlerGenerated(false);
      }
      else {
        if (isCortexM33Nvic()){
          systick.setIrqHandlerGenerated(false);
        }
        else {
          if (supportFreeRtosSpecific()){
            systick.setIrqHandlerGenerated(savedSystickIrqHandlerGenerated);
          }
          else {
            systick.setIrqHandlerGenerated(false);
          }             
        }
      }
    }
  }

  /**
   * Highest PreemptionPriority value, truncated to int; that is the numerically highest and least
   * urgent priority. Returns 0, with a logged warning, when the parameter is missing.
   */
  public int getPreemptionPriorityMax(){
      RefParameter preemptionPriorityRefparam = getParameter("PreemptionPriority");

      if (preemptionPriorityRefparam == null) {
          log.warn("Not able to get PreemptionPriority RefParameter");
          return 0;
      }

      int preemptionPriorityMax = (int) preemptionPriorityRefparam.getMax();

      return preemptionPriorityMax;
  }
  /**
   * Highest SubPriority value, truncated to int, or 0 with a warning when the parameter is
   * missing.
   */
  public int getSubPriorityMax(){
      RefParameter subPriorityRefparam = getParameter("SubPriority");

      if (subPriorityRefparam == null) {
          log.warn("Not able to get SubPriority RefParameter");
          return 0;
      }

      int subPriorityMax = (int) subPriorityRefparam.getMax();

      return subPriorityMax;
  }

  /**
   * Lowest SubPriority value, truncated to int, or 0 with a warning when the parameter is missing.
   */
  public int getSubPriorityMin(){
    RefParameter subPriorityRefparam = getParameter("SubPriority");

    if (subPriorityRefparam == null) {
        log.warn("Not able to get SubPriority RefParameter");
        return 0;
    }

    return (int) subPriorityRefparam.getMin();
}
  /**
   * Set timebase IRQn if TimeBase is set in SYS IP
   * 
   * 
   * @param ip : ip being checked for validity
   * 
   * <p>
   * NOT USED IF ip name doesn't begin with
   * "SYS"
   */
  public void updateTimeBase(IP ip) {
    // Only the SYS IP carries the TimeBase mode; calls for other IPs change nothing.
    if (ip.getName().startsWith("SYS")) {
      if (ip.isUsed()) {
				Mode mode = ip.getMode("TimeBase"); 
        if (mode != null && mode.isSet()){

          // The first set submode names the source: a name starting with 'TIM', for example
          // 'TIM6', selects that timer's update vector; a name starting with 'RTC' selects an RTC
          // vector; 'None' means no timebase.
          Mode submode = mode.getModesSet().get(0);
          String internalName = submode.getInternalName(); 

          NvicVector vector=null;
          String ipName=null;

          // The old timebase is released before the new one is chosen, so a change of source never
          // leaves two vectors marked as timebase.
          resetTimebase();

          if (internalName.startsWith("TIM")) { 
              // get Timer_Update interrupt
              vector = getTimerUpdateInterrupt(internalName);
              ipName = internalName;
          } 
          else if (internalName.startsWith("RTC")) {
            // get RTC interrupt
            vector = getRTCInterrupt(internalName);
            ipName = "RTC";
          }	
          else if(internalName.equals("None")){
            unknownTimebase = true;
          }

          if (vector != null) { //update TimeBase Vector
            vector.setEnable(true); //enabled by default (So needs to be disabled if not set)
            if (isDBversionOlderThan_6_0_30) {
              vector.setInterruptPreemptionPriority(0); // set to min value
            }
            else {
              vector.setInterruptPreemptionPriority(getPreemptionPriorityMax()); // set to max
            }              
            vector.setTimebase(true);
            // Keep IP name of timebase vector
            timebaseIp = ipName;
          }
          // SysTick handler generation depends on whether SysTick is still the timebase, so it is
          // re-evaluated after every change.
          updateSystickIrqHandlerGenerated();

          NvicVector systick = getSysTickVector();
          systick.setHalHandlerNeeded(systick.halHandlerExists());

        }
        else{
          resetTimebase();
        }
      } //ip name started with SYS but not used => RESET TIMEBASE
      else{
        resetTimebase();
      }    
    } 
  }

  /**
   * Unmarks the timebase and disables it unless another IP shares the vector. Passing '' as the IP
   * makes every listed IP count as another user.
   */
  private void resetTimebase(){
    unknownTimebase = false;
    if (timebase != null) {// Reset to default
      timebase.setTimebase(false);
      if (! interruptUsedByOtherIp(timebase,"")) // don't disable if vector is used by another ip
        timebase.setEnable(false);
      timebase = null;    
      timebaseIp = "";
    }
  }
  /**
   * Update values for an IP that references priorities/interrupts (does not
   * modify the vectors)
   * 
   * @param ip : ip that changed
   */
  public void updateInterrupts(IP ip) {
    // update the interrupts of the ip
    updateIpInterrupts(ip);
    // also update dma interrupts
    updateDmaInterrupts();

    // Order: the IP's own vectors, then the DMA cleanup, then the CAN/USB remap, then the
    // timebase, so a timebase reset sees the IP's vectors already updated.
    if (usbInterruptsRemappable) {
      updateCAN_State(ip); // update CAN status for USB interrupts, when needed
    }
    updateTimeBase(ip);

		if (inUnitaryTest() && ip.getName().equals("FREERTOS")){
      updateRtosSettingsForTestEnv(ip);
    }
    
    
  }

  private boolean inUnitaryTest(){
		return inUnitaryTest;
  }

  public static void setInUnitaryTest(boolean val){
    inUnitaryTest = val;
	}
  
  /**
   * Gets the DFSDM filter modules whose interrupt is enabled. The format of a
   * module name is dfsdmx_filtern, where n is the filter number (0 to 3).
   * 
   * @return the names of the DFSDM filter modules with an enabled interrupt
   */

  public List<String> getListofDfsdmModulesWithInterrupt(List<NvicVector> vectors) {
      List<String> modules = new ArrayList<String>();

      for (NvicVector vector : vectors) {
          if (vector.isEnabled()) {
              for (int i = 0; i < 4; i++) {
                  // Example: an enabled 'DFSDM1_FLT2_IRQn' adds 'dfsdm1_filter2'. Each vector adds
                  // at most one module, and only filters 0..3 are tested.
                  if (vector.getName().matches("^DFSDM.*_FLT"+i+"_IRQn")) {
                      String instanceName=vector.getName().replaceAll("_FLT.*", ""); //keep DFSDMx
                      modules.add(instanceName.toLowerCase()+"_filter"+i);
                      break;
                  }
              }
          }
      }

      return modules;
  }

  /**
   * Applies or removes the RTOS priority and OS-function defaults on every vector returned by
   * getVector(null), which re-applies the state rules first.
   */
  private void updatePreemptionPriorities(){
      if (rtosUsed) {
          List<NvicVector> vectors = getVector(null); //all vectors
          updatePreemptionPriorities(vectors);
          setUseOsFunctions(vectors);
      } else { //rtos unused
          List<NvicVector> vectors = getVector(null); //all vectors
          resetPreemptionPriorities(vectors);
          resetUseOsFunctions(vectors);
      }
  }

  
  /**
   * While the radio is used, the OS-function minimum is set to 1 before the radio priorities of
   * every vector are updated.
   */
  public void updatePreemptionPrioritiesRadio(){
	  if (radioUsed) {
		  List<NvicVector> vectors = getVector(null); //all vectors
		  preemptionPriorityMin=1;
		  updatePreemptionPrioritiesRadio(vectors);
	  } else { //radio unused
		  List<NvicVector> vectors = getVector(null); //all vectors
		  resetPreemptionPrioritiesRadio(vectors);
	  }
  }
  


  private void resetPreemptionPriorities(List<NvicVector> vectors) {
      for (NvicVector vector:vectors){
          vector.resetPreemptionPriority();
      }
  }
  
  private void resetPreemptionPrioritiesRadio(List<NvicVector> vectors) {
	  for (NvicVector vector:vectors){
		  vector.resetPreemptionPriorityRadio();
	  }
  }
  


  

  private void updatePreemptionPriorities(List<NvicVector> vectors) {
    for (NvicVector vector:vectors){
        vector.updatePreemptionPriority();
    }
  }

  private void updatePreemptionPrioritiesRadio(List<NvicVector> vectors) {
	    for (NvicVector vector:vectors){
	        vector.updatePreemptionPriorityRadio();
	    }
   }

  private void resetUseOsFunctions(List<NvicVector> vectors) {
      for (NvicVector vector : vectors) {
          vector.setUseOsFunctions(false);
      }
  }

  private void setUseOsFunctions(List<NvicVector> vectors) {
      for (NvicVector vector : vectors) {
          if (vector.usesOsFunctionsByDefault()) {
              vector.setUseOsFunctions(true);
          } else {
              vector.setUseOsFunctions(false);
          }
      }
  }

  
  /**
   * This update has to be called once all the parameters are update from imports,
   * or parameter updates.
   */
  public void updatePriorityGroup() {
      RefParameter preemptionPriorityParameter = getRefParameter("PreemptionPriority");

      if (preemptionPriorityParameter == null) {
          // No preemption priority available: clear the cached PriorityGroup value so that it is refetched

          final String priorityGroup = "PriorityGroup";
          currentParameterValues.remove(priorityGroup);

          clearRefParameterCache();
          getParameterValue(priorityGroup, null);
      }
  }
  
  /**
   * Sorted by the natural ordering of NvicVector; saveConfigV3 writes properties in this order.
   */
  private ArrayList<NvicVector> getSortedVectors() {
    ArrayList<NvicVector> vectors = getVector(null);
    Collections.sort(vectors);
    return vectors;
  }
  /**
   * Returns the visible and available vectors that are set, after updating
   * their preemption priority.
   */
  private ArrayList<NvicVector> getHwSortedVector() {
    // Returns visible, available, HAL-supported vectors that are in use, each with its preemption
    // priority refreshed.
    ArrayList<NvicVector> vv = new ArrayList<NvicVector>();
    // Full refresh that counts every EXTI owner.
    boolean[] usedExti = getUsedExti();
    setInterruptStates(null, usedExti); //set all ips

    for (String key : Table.keySet()) {
      NvicVector val = Table.get(key);
      if (val.isVisible() && val.isAvailable() && ipIsHalSupported(val.getIpName())){
        boolean vectorSet = false;
        //FMC and FSMC
        if (val.containsInstance("FMC")||val.containsInstance("FSMC")){
          if (ipIsInterruptSupported(val.getIpName())){
            vectorSet = true;
          }
        }
        else if (val.isServiceCall()){ //SVCall_IRQn
          if (val.isServiceCallSupported()) vectorSet = true;
        }
        //DMA linked to a used flow
        else if (val.containsDmaInstance()){ 
            if (isCorrespondingDmaFlowUsed(val)) vectorSet = true;
        }
        else if (val.getName().contains("EXTI")){ //special EXTI case
          if (extiVectorNeeded(val, usedExti)) vectorSet = true;
        }
        // case of USBWakeUp_IRQn that can be remapped to CAN
        else if (val.getName().contains("USBWakeUp_IRQn") && usbInterruptsRemappable){
          List<Mode> modesSet = getModesSet("CAN"); //Try to get CAN modes set 
          if (modesSet.isEmpty()) vectorSet = true;  //keep it if CAN is not used
        }
        else {
          vectorSet = true;
        }

        if (vectorSet){
          vv.add(val);
          val.updatePreemptionPriority();
        }
      }
    } //end FOR vector
    return vv;
  }


  /**
   * Gets the list of vectors sorted on hardway.
   *
   * @param ipName the ip name
   * @return the hw sorted vectors
   */
  public List<NvicVector> getHwSortedVectors(String ipName) {
    // For the service itself, the show-all option also includes unavailable vectors. For an IP,
    // only available vectors are listed, and COMP vectors are kept whether or not they generate
    // for it.
    if (ipName == null) // Service name
      return getVector(ipName, showAllVectors, false);
    else
      return getVector(ipName, false, false);
  }

  
  /**
   * Field helpers for IRQn values of the form 'name:flags:ips:handler:extra', where flags is
   * 'priorityFlag,operation'. For example 'EXTI0_IRQn:Y,x:EXTI:h:0,0' gives name 'EXTI0_IRQn', a
   * configurable priority, operation 'x', IP 'EXTI' and extra '0,0'.
   */
  private String getInterruptName(String VectorName){
    String[] parts = VectorName.split(":");  
    return parts[0];
  }

  private String getIpName(String VectorName){
    String[] parts = VectorName.split(":");

    if (parts.length > 2) return parts[2];
   
    return "";
  }


  /**
   * 'Y' as the first flag marks a configurable priority; any other flag, 'H' included, does not.
   * The value must contain at least one ':'.
   */
  private boolean isPriorityConfigurable(String VectorName){
    String[] items1 = VectorName.split(":");
    String[] items2 = items1[1].split(",");

    boolean configurablePriority = items2[0].equals("Y");
    return configurablePriority;
  }

  private boolean isHidden(String VectorName){
    String[] parts = VectorName.split(":");  
    String[] fields = parts[1].split(",");

    boolean hidden = fields[0].equals("H");

    return hidden;
  }

  private String getOperation(String VectorName) {
      String[] parts = VectorName.split(":");  
      String[] fields = parts[1].split(",");

      if (fields.length < 2) return "";

      return fields[1];
  }

  private String getExtraParameter(String VectorName){
      String[] parts = VectorName.split(":");  
      
      if (parts.length < 5) return ""; //no extra parameter
      
      //This extra info is in part[4]
      return parts[4];
  }

	/**
	 * Goes through getHwSortedVectors, which refreshes the state of every vector first.
	 */
	public boolean isNVICConfigured(String instance) {
		List<NvicVector> sortedVectors = getHwSortedVectors(instance);
		for (NvicVector sortedVector : sortedVectors) {
			if (sortedVector.isEnabled())
				return true;
		}
		return false;
	}

	private boolean isInvalidCoreInterruptPriority(RefParameter parameter, int val) {
		return ( val < parameter.getMin() || val > parameter.getMax());
	}
	/**
	 * Vectors that use OS functions are bounded below by the RTOS minimum instead of the parameter
	 * minimum. For example, with a parameter range of 0..15 and an RTOS minimum of 5, priority 3
	 * is invalid for such a vector and valid for others.
	 */
	private boolean isInvalidInterruptPreemptionPriority(RefParameter parameter,
			int val, boolean useOsFunctions) {
		if(useOsFunctions) {
			return (val < getPreemptionPriorityMin() || val > parameter.getMax());
		} else {
			return isInvalidInterruptPriority(parameter, val);
		}
	}
	private boolean isInvalidInterruptPriority(RefParameter parameter, int val) {
		return ( val < parameter.getMin() || val > parameter.getMax());
	}

	/**
	 * Returns the first parameter with this name that is in use, searched under the parameter list
	 * lock, or null when none is in use.
	 */
	@Override
	public RefParameter getRefParameter(String name) {
		synchronized (refParameters) {
			for (RefParameter param : refParameters) {
				if (param.getName().equals(name) && param.isInUse(null)) {
					return param;
				}
			}
		}
		return null;	
	}

	/**
	 * Refreshes the priority group, then checks the preemption and subpriority of every enabled
	 * configurable vector of the instance, or of every vector for null.
	 */
	public boolean isNVICError(String instance) {
		updatePriorityGroup();
		RefParameter preemptPrio = getRefParameter("PreemptionPriority");
		RefParameter subPrio     = getRefParameter("SubPriority");

		for (NvicVector cur : getHwSortedVectors(instance)){
			if (	!cur.isEnabled() || !cur.isPriorityConfigurable())
				continue;

			if (isInvalidInterruptPreemptionPriority(preemptPrio, cur.getInterruptPreemptionPriority(), cur.usesOsFunctions()) ||
					isInvalidInterruptPriority(subPrio, cur.getInterruptSubPriority()) )
				return true;
		}
		return false;
	}


	/**
	 * True when an enabled vector the user has not edited sits exactly at the current OS-function
	 * minimum.
	 */
	public boolean isNVICPreemptionPriorityModified(Collection<NvicVector> vectors) {
		for (NvicVector vector : vectors) {
			if ( !vector.isEnabled() )
				continue;
			if ( vector.isPreemptionPriorityModifiedByUser() )
				continue;
			if ( vector.getInterruptPreemptionPriority() == preemptionPriorityMin )
				return true;
		}
		return false;
	}

	/**
	 * Same test as isNVICError, on a given collection and for preemption priority only.
	 */
	public boolean isNVICPreemptionPriorityError(Collection<NvicVector> vectors) {
		updatePriorityGroup();
		RefParameter preemptPrio = getRefParameter("PreemptionPriority");

		for (NvicVector cur : vectors){
			if (	!cur.isEnabled() || !cur.isPriorityConfigurable())
				continue;

			if (isInvalidInterruptPreemptionPriority(preemptPrio, cur.getInterruptPreemptionPriority(), cur.usesOsFunctions()) )
				return true;
		}
		return false;
	}

	public boolean isInterruptEnabled(String interrupt) {
		// Unknown names throw, unlike the private getInterruptEnabled below.
		return Table.get(interrupt).isEnabled();
	}

	private void setInterruptEnabled(String interrupt, boolean enabled) {
		// Unknown names are ignored, so names that exist only on some devices can be passed on any
		// device.
		NvicVector vector = Table.get(interrupt);
		if(vector!=null)
			vector.setInterruptEnabled(enabled);
	}
	
	private boolean getInterruptEnabled(String interrupt) {
		NvicVector v = Table.get(interrupt);
		if(v!= null)
			return Table.get(interrupt).isEnabled();
		else
			return false;
	}

	protected void disableFirePropertyChange() {
		fire = false;
	}

	protected void enableFirePropertyChange() {
		fire = true;
	}

	protected void setModified() {
		// Fires only after enableFirePropertyChange; the old value is this instance's name.
		if (fire)
			mcuChangeSupport.firePropertyChange("EventMcuSetIPParameter", instanceName, "Never Mind");
	}

	public int getInterruptPremptionPriority(String interrupt) {
		// Returns -1 for unknown names.
		NvicVector v = Table.get(interrupt);
		if(v!=null)
			return v.getInterruptPreemptionPriority();
		else
			return -1;
	}
	
	public NvicVector getInterrupt(String interrupt) {
		return Table.get(interrupt);
	}
	
	private boolean getInterruptExist(String interrupt) {
		NvicVector vector = Table.get(interrupt);
		if(vector!=null)
			return true;
		else
			return false;
	}

	private void setVisible(String vector, boolean value) {
		NvicVector v = Table.get(vector);
		if(v != null)
			v.setVisible(value);
	}	

	private void setForced(String vector, boolean value) {
		NvicVector v = Table.get(vector);
		if(v != null)
			v.setForced(value);
	}	

	public int getInterruptSubPriority(String interrupt) {
		return Table.get(interrupt).getInterruptSubPriority();
	}

	/**
	 * List of MCU name prefixes for which the interrupts are reported as not supported,
	 * typically used when the MCU data model does not describe NVIC parameters.
	 */
	public static String mcuPatternsWithNoNvicDescribed[] = {};

	/**
	 * Test if the interrupts of the IP is supported by the NVIC.
	 * 
	 * @return <code>true</code> if the IP interrupt are supported by the NVIC, <code>false</code> otherwise.
	 */
	public boolean isInterruptSupported (String instName) {
		
		// The first three checks reject the MCU by name prefix, an unknown IP, and an IP in
		// another context or initialization context (GPIO is exempt from the context checks).
		for (String pattern : mcuPatternsWithNoNvicDescribed) {
			if (mcu.getName().startsWith(pattern))
				return false;
		}
		
		IP ip = mcu.getIP(instName);
		if (ip == null) 
            return false;	
		
		if (! (ip instanceof GPIOService)) {		
			if (!sameContext(ip)) 	// disable if not in same context (TrustZone, ...)
				return false;
			if (initializationContextMustBeChecked()&&(!sameInitializationContextNoIpNullCheck(ip)))	// disable if not in same initialization context
				return false;
		}
		
		// The last check runs a full getVector query, which refreshes vector state as a side
		// effect.
		if(getVector(instName, false, false).isEmpty())
			return false;		
		
		return true;
	}


	public void setInterruptParameters(String interrupt, boolean enabled,
			boolean enabledByUser,
			int preemptionPriority, int subPriority,
			boolean preemptionPriorityModifiedByUser, boolean usesOsFunctions,
			boolean forced, boolean needCallHalHandler) {
		// Unknown names throw; the forced flag is applied after the other parameters.
		NvicVector v = Table.get(interrupt);
		v.setInterruptParameters( enabled, enabledByUser,
				preemptionPriority, subPriority, preemptionPriorityModifiedByUser, usesOsFunctions, needCallHalHandler);
		v.setForced(forced);
	}

	public void setInterruptParameters(String interrupt, boolean codeOutsideMspInit, boolean irqHandlerGenerated, boolean halHandlerNeeded) {
		NvicVector v = Table.get(interrupt);
		v.setCodeOutsideMspInit(codeOutsideMspInit);
		v.setIrqHandlerGenerated(irqHandlerGenerated);
		v.setHalHandlerNeeded(halHandlerNeeded);
	}
	
	public void setInterruptParameters (String interrupt, int rank) {
		NvicVector v = Table.get(interrupt);
		v.setRank(rank);
	}
			
			

	/************************************************************************************************************************************************
	 
	Save/Load	
	
	************************************************************************************************************************************************/

	@Override
	public void saveConfigV3(Properties confSettings) {

		// Writes the priority group, the timebase ('None' when it is explicitly absent), the
		// timebase IP, the TrustZone AIRCR values, the DMA force flag and, with an RTOS, the saved
		// handler flags; loadConfig reads the same keys.
		RefParameter prioritygroupRefparam = getRefParameter("PriorityGroup");
		String p = getParameterValue(prioritygroupRefparam);
		if(p!= null)
			confSettings.setProperty(getName() + ".PriorityGroup", p);

		// Save timebase
		if (timebase != null)
			confSettings.setProperty(getName() + ".TimeBase", timebase.getName());
		else if (unknownTimebase)
			confSettings.setProperty(getName() + ".TimeBase", "None");
		
		if (!timebaseIp.isEmpty())
			confSettings.setProperty(getName() + ".TimeBaseIP", timebaseIp);
		
		if(mcu.getTrustZoneAvailable() && mcu.getTrustZoneEnable()) {
			confSettings.setProperty(getName() + ".BFHFNMINS", Integer.toString(AIRCR_BFHFNMINS_val));
			confSettings.setProperty(getName() + ".PRIS", Integer.toString(AIRCR_PRIS_val));
		}
		confSettings.setProperty(getName() + ".ForceEnableDMAVector", Boolean.toString(needForceDmaVector));
		
		// Save original RTOS vector flags for all 3 core interrupts
		if (isRtosUsed()) {
			confSettings.setProperty(getName() + ".SavedSvcallIrqHandlerGenerated", Boolean.toString(savedSvcallIrqHandlerGenerated));
			confSettings.setProperty(getName() + ".SavedPendsvIrqHandlerGenerated", Boolean.toString(savedPendsvIrqHandlerGenerated));
			confSettings.setProperty(getName() + ".SavedSystickIrqHandlerGenerated", Boolean.toString(savedSystickIrqHandlerGenerated));
		}
		

		for (NvicVector cur : getSortedVectors()) {

			/* NVIC Interrupt Table vectors to save:
			 * - all enabled vectors
			 * - all RCC wake up vectors
			 * - except system handlers without generated IRQ handler for databases older than DB.4.0.140
			 */
			if ((cur.isEnabled()
					|| cur.isRccWakeUpVector())
					&& !(CodeGenerator.isDBversionOlderThan("DB.4.0.140")
							&& cur.isSystemHandler()
							&& !cur.isIrqHandlerGenerated()))
			{
				// Value layout:
				// enabled:preempt:sub:prioModified:outsideMspInit:irqHandlerGenerated[:rank][:usesOs]:enabledByUser:halHandlerNeeded:enableCodeNeeded.
				// rank is present only when code is outside MSP init, and usesOs only with an
				// RTOS; for example 'true:5:0:false:false:true:true:true:false'.
				String property = cur.isEnabled() +":"+cur.getInterruptPreemptionPriority()+":"+cur.getInterruptSubPriority()+":"+cur.isPreemptionPriorityModifiedByUser();
				property += ":"+cur.isCodeOutsideMspInit() + ":"+cur.isIrqHandlerGenerated() + (cur.isCodeOutsideMspInit() ? ":"+cur.getRank() : "");
				property += (rtosUsed ? ":"+cur.usesOsFunctions() : "");
				property += ":"+ cur.isEnabledByUser();
				property += ":"+ cur.isHalHandlerNeeded();
				property += ":"+ cur.isEnableCodeNeeded();
				confSettings.setProperty(getName() + "." +cur.getName(), property);
			}
		}
	}

	/**
	 * Undoes any RTC LPBAM swap left from an earlier load and re-applies it for the current LPBAM
	 * state, then loads the settings and derives the USB remap state: an enabled remapped vector
	 * or a set CAN mode means the interrupts are remapped. Finally it marks the vectors of used
	 * IPs and, under the FreeRTOS-specific handling, turns on OS functions only for disabled
	 * vectors that use them by default.
	 */
	@Override
	public void loadConfigV3(Properties confSettings, Mcu loadedMcu) {
		if(savedRTCVector != null && RTC_S_VectorName!=null) {
			restoreTZAwareIPInterrupts(savedRTCVector,RTC_S_VectorName);
			savedRTCVector =null;
			RTC_S_VectorName=null;
		}

		updateIsInLpbamModeFlag();
		
		if(isInLpbamMode && isInNonSecureContext) {
			handleRTCinLPBAM();
		}
		this.confProperties = confSettings;
		
		if (inUnitaryTest()) {
			isLoadingRtosFromIOC = true;
			updateRtosSettingsForTestEnv(mcu.getIP("FREERTOS"));
			isLoadingRtosFromIOC = false;
		}

		loadConfig(this.confProperties);
		
		if(usbInterruptsRemappable) {
			if(remappedUsbInterruptEnabled()) {
				usbInterruptsRemapped = true;
			}
			if(!getModesSet("CAN").isEmpty()) {
				CAN_Enabled = true;
				usbInterruptsRemapped = true;
			}
		}
		for (String key : Table.keySet()) {
			NvicVector vector = Table.get(key);
			if(ipIsUsed(vector.getIpName()))
				vector.setIpUsed(true);

			if (vector.isEnabled() || !rtosUsed || !supportFreeRtosSpecific() || !vector.usesOsFunctionsByDefault()) {
				continue;
			}
			vector.setUseOsFunctions(true);
		}

	}

	/**
	 * Recomputed before each query that depends on it; false when the MCU has no LPBAM.
	 */
	private void updateIsInLpbamModeFlag() {
		isInLpbamMode = false;
		if (mcu.getLPBAMAvailable())
			isInLpbamMode = mcu.getLPBAMService().isLPBAMConfMode();
	}

	@Override
	public boolean isUsed() {
		// The service counts as used as soon as any vector is enabled.
		for (String key : Table.keySet()) {
			NvicVector vector = Table.get(key);
			if (vector.isEnabled()) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Table scan used before the flow lookup map exists, or for flows missing from it.
	 */
	private List<NvicVector> getVectorsForDmaFlow(String flowName) {
		List<NvicVector> vectors = new ArrayList<NvicVector>();
		for (String key : Table.keySet()) {
			NvicVector vector = Table.get(key);
			if (isVectorForDmaFlow(vector, flowName)) {
				vectors.add(vector);
			}
		}
		return vectors;		
	}

	/**
	 * First key in table order that matches the regular expression. Plain vector names contain no
	 * pattern characters, so they match only themselves.
	 */
	public NvicVector getVectorMatches(String VectorNameRegEx) {
		for (String key : Table.keySet()) {
			if(key.matches(VectorNameRegEx)) {
				return Table.get(key);
			}
		}
		return null;		
	}

	private List<NvicVector> getVectorsMatching(String VectorNameRegEx) {
		List<NvicVector> vectors = new ArrayList<NvicVector>();
		for (String key : Table.keySet()) {
			NvicVector vector = Table.get(key);
			if(key.matches(VectorNameRegEx)) {
				vectors.add(vector);
			}
		}
		return vectors;		
	}

	public NvicVector getTimerUpdateInterrupt(String timerName) {
		// Matches vectors that name the timer at the start or after '_'. For example 'TIM1'
		// matches 'TIM1_UP_TIM16_IRQn' and 'TIM1_CC_IRQn' but not 'TIM10_IRQn'. A single match is
		// returned as it is; among several, the first containing '_UP_' is returned, or null.
		List<NvicVector> vectors = getVectorsMatching("(.*_|^)"+timerName+"_.*IRQn");
		if (vectors.size() == 0)
			return null;
		if (vectors.size() == 1)
			return vectors.get(0);
		for (NvicVector vector: vectors) {
			if(vector.getName().contains("_UP_")) {
				return vector;
			}
		}
		return null;
	}

	public NvicVector getRTCInterrupt(String interruptSource) {
		// Among several RTC vectors, returns the first whose name contains the source name,
		// ignoring case, or null.
		List<NvicVector> vectors = getVectorsMatching("RTC_.*IRQn");
		if (vectors.size() == 0)
			return null;
		if (vectors.size() == 1)
			return vectors.get(0);
		for (NvicVector vector: vectors) {
			if(vector.getName().toLowerCase().contains(interruptSource.toLowerCase())) {
				return vector;
			}
		}
		return null;
	}

	private boolean ioModeStartsWith(Signal signal, String ioModePattern) {
		// Signals without mapped modes are tested with their default IO mode.
		List<Mode> modes = signal.getMappedModes();
		if (modes.isEmpty())
			return signal.getIOMode(null).startsWith(ioModePattern);
		else
			for(Mode mode : modes)
				if (signal.getIOMode(mode).startsWith(ioModePattern))
					return true;
		return false;
	}

	private String getGPIOLabel(Pin pin){
		List <RefParameter> params = pin.getGPIOParameters();
		for(RefParameter param : params){
			String paramName = param.getName();
			if(paramName.equals(GPIOService.getGPIOLabelParameterKey())){
				return pin.getGPIOParameterValue(paramName);
			}
		}
		return "";
	}

	/**
	 * Uses the code generator's label defines. It first collects the prefixes of labels that end
	 * in 'EXTI_IRQn' and map to the EXTI vector, then returns the first label that maps to the pin
	 * and starts with such a prefix. For example 'BTN_EXTI_IRQn' mapped to 'EXTI0_IRQn' gives the
	 * prefix 'BTN_', so 'BTN_Pin' mapped to 'PA0' is returned for pin 'PA0'.
	 */
	protected String getExtiGpioLabel(String gpioPinName, String extiInterruptName){
		LinkedHashMap<String, String> mapLabelDefines = CodeGenerator.getLabeldefines();
		List<String> pinLabel = new ArrayList<String>();
		String curPinLabel = null;

		if (mapLabelDefines != null) {
			for (Map.Entry<String, String> entry : mapLabelDefines.entrySet()) {
				if (entry.getValue().equals(extiInterruptName)) {
					curPinLabel = entry.getKey();
					if (curPinLabel != null && !curPinLabel.isEmpty() && curPinLabel.endsWith("EXTI_IRQn")) {
						pinLabel.add(curPinLabel.substring(0, curPinLabel.indexOf("EXTI_IRQn")));
					}
				}
			}

			if (!pinLabel.isEmpty()) {
				for (Map.Entry<String, String> entry : mapLabelDefines.entrySet()) {
					for (String label : pinLabel) {
						if ((entry.getValue().equals(gpioPinName)) && (entry.getKey().startsWith(label))) {
							return entry.getKey();
						}
					}
				}
			}
		}
		return "";
	}

	private boolean extiInterruptEnabled(Pin pin){
		// The three EXTI tests read the text comment of each GPIO parameter value, so they depend
		// on the phrase 'External Interrupt' and on the edge wording.
		List <RefParameter> params = pin.getGPIOParameters();
		for(RefParameter param:params){
			final String value = pin.getGPIOParameterValue(param.getName());
			final String comment = param.getComment(value);
			if(comment.contains("External Interrupt")){
				return true;
			}
		}
		return false;
	}

	private boolean extiInterruptTriggeredOnRisingEdge(Pin pin){
		List <RefParameter> params = pin.getGPIOParameters();
		for(RefParameter param:params){
			final String value = pin.getGPIOParameterValue(param.getName());
			final String comment = param.getComment(value);
			if(comment.contains("External Interrupt") && (comment.contains("Rising edge") || comment.contains("Rising/Falling edge"))){
				return true;
			}
		}
		return false;
	}

	private boolean extiInterruptTriggeredOnFallingEdge(Pin pin){
		List <RefParameter> params = pin.getGPIOParameters();
		for(RefParameter param:params){
			final String value = pin.getGPIOParameterValue(param.getName());
			final String comment = param.getComment(value);
			if(comment.contains("External Interrupt") && (comment.contains("Falling edge") || comment.contains("Rising/Falling edge"))){
				return true;
			}
		}
		return false;
	}
	
	protected String getIpUsingExti (int extiLineIdx) {
		// Returns '' for line indexes outside 0..15.
		return ((extiLineIdx >= 0) && (extiLineIdx < NB_EXTI_LINES)) ? ipsUsingExti[extiLineIdx] : "";
	}


	private String[] getIpsUsingExti(){
		return getIpsUsingExti(true, true);
	}

	/**
	 * Scans the EXTI signals mapped on every pin, filtered by trigger edge, and records for each
	 * line the comma-separated, deduplicated IPs using it. The line number comes from the digits
	 * of the pin name, for example 'PC13' gives 13; parse failures and indexes outside 0..15 are
	 * dropped by the catch. BSP IPs in use then add their EXTI lines for this context without any
	 * edge filter.
	 */
	private String[] getIpsUsingExti(boolean risingEdge, boolean fallingEdge){

		boolean pinHasContextOwner = true;
		gpioExti = new HashSet<String>();
		HashSet<String> gpioExtiBsp = new HashSet<String>();		
		for(int i = 0; i < NB_EXTI_LINES; i++){
			ipsUsingExti[i] = "";
			isExtiHasContextOwner[i] = true;
		}

		for(Pin pin:getMcu().getPins()){

			for(Signal sig : pin.getMappedSignals()){
				if(sig.getName().contains("EXTI") || ioModeStartsWith(sig, "EXTI")){
					try{
						int pinNumber = Integer.parseInt(pin.getName().replaceFirst("..([0-9]+).*","$1"));
						boolean enabled = false;

						// Both flags true means any EXTI trigger; only risingEdge keeps rising or
						// both-edge triggers; only fallingEdge keeps falling or both-edge
						// triggers.
						if(risingEdge && fallingEdge){
							enabled = extiInterruptEnabled(pin);
						}
						else if(risingEdge){
							enabled = extiInterruptTriggeredOnRisingEdge(pin); 
						}
						else if(fallingEdge){
							enabled = extiInterruptTriggeredOnFallingEdge(pin);
						}

						if(enabled){
							boolean toSet = true;
							pinHasContextOwner = true;
							// On multi-context MCUs, a signal counts only when its IP is in this
							// context. For GPIO, a pin owned by another context is dropped, and a
							// pin with no owner still counts but marks the line as having no
							// context owner.
							if (isMultiContextsMcu) {
								String ipInstanceName = sig.getIpName();
								if (ipInstanceName == null) {
									toSet = false;
								} else if (!ipInstanceName.equals("GPIO")) {
									if (!sameContext(ipInstanceName))
										toSet = false;
								} else {
									// GPIO instance
									if ((pin.getContextOwner() != null) && !sameContext(pin))
											toSet = false;
									else if (pin.getContextOwner() == null)
										pinHasContextOwner = false;
								}
							}
							// The first claiming IP sets the owner flag; a later IP is appended
							// only if it is not yet listed.
							if (ipsUsingExti[pinNumber].isEmpty()) {
								if(toSet) {
									ipsUsingExti[pinNumber] = sig.getIpName();
									isExtiHasContextOwner[pinNumber] = pinHasContextOwner;
									if(sig.getIpName().equals("GPIO")) gpioExti.add(pin.getName());
								}
							} else {								
								String[] ips = ipsUsingExti[pinNumber].split(",");
								boolean found = false;
								for (String ip : ips){
									if (ip.equals(sig.getIpName())) {
										found = true;
										break;
									}
								}
								if (!found && toSet) {
									ipsUsingExti[pinNumber] += "," + sig.getIpName();
									isExtiHasContextOwner[pinNumber] = pinHasContextOwner;
								}
							}	
						}
					}
					catch(Exception ex){
						continue;
					}
				}
			}

			// BSP EXTI lines are merged into the same per-line lists, without duplicates.
			for( IP bspIp : getMcu().getInUseIPs()) {
				if (bspIp instanceof BspIp) {
					for (int pinNumber : ((BspIp) bspIp).getBspExtiLines(context)){
						if (ipsUsingExti[pinNumber].isEmpty()) {
							ipsUsingExti[pinNumber] = bspIp.getName();
						} else {
							String[] ips = ipsUsingExti[pinNumber].split(",");
							boolean found = false;
							for (String ip : ips) {
								if (ip.equals(bspIp.getName())) {
									found = true;
									break;
								}
							}
							if (!found)
								ipsUsingExti[pinNumber] += "," + bspIp.getName();
						}
					}
					if (mcu.getFamily().matches("STM32W[B0|L3].*")) {
						gpioExtiBsp.addAll(((BspIp)bspIp).getBspExtiPins(context));
					}
				}
			}
		}

		if (!gpioExtiBsp.isEmpty()) {
			gpioExti.addAll(gpioExtiBsp);			
		}
		return ipsUsingExti;
	}

	protected boolean isExtiHasContextOwner (int extiIndex) {
		return isExtiHasContextOwner[extiIndex];
	} 
	
	/**
	 * Rescans EXTI ownership on each call; a line is used when any IP claims it.
	 */
	public boolean[] getUsedExti(){
		boolean[] extiUsed = new boolean[NB_EXTI_LINES];
		String[] ipsUsingExti = getIpsUsingExti();
		for(int i = 0; i < NB_EXTI_LINES; i++)
			extiUsed[i] = !ipsUsingExti[i].isEmpty();
		return extiUsed;
	}
	
	/**
	 * get the used EXTI connected to GPIO
	 */
	public HashMap<String,List<String>> getUsedGpioExit(){
		// Groups the GPIO EXTI pins of ports A and B and strips the port prefix; for example
		// {'PA3', 'PB7'} gives GPIOA -> ['3'] and GPIOB -> ['7']. gpioExti is filled by
		// getIpsUsingExti, which must have run first.
		HashMap<String,List<String>> res = new HashMap<>();
		if(!gpioExti.isEmpty()){
			List<String> GPIOA = gpioExti.stream().filter(str -> str.contains("A")).collect(Collectors.toList());
			if(!GPIOA.isEmpty()){
				GPIOA.replaceAll(e -> e.replace("PA",""));
				res.put("GPIOA",GPIOA);
			}

			List<String> GPIOB = gpioExti.stream().filter(str -> str.contains("B")).collect(Collectors.toList());
			if(!GPIOB.isEmpty()){
				GPIOB.replaceAll(e -> e.replace("PB",""));
				res.put("GPIOB",GPIOB);
			}
			
		}
		return res;
	}
	
	/**
	 * return an array of boolean to specify if the exti are used or not, the exti triggered on rising edge
	 * @return
	 */
	public boolean[] getUsedExtiTriggeredOnRisingEdge(){
		String[] ipsUsingExti = getIpsUsingExti(true, false);
		return getUsedExti(ipsUsingExti);
	}
	
	/**
	 * return an array of boolean to specify if the exti are used or not, the exti triggered on falling edge
	 * @return
	 */
	public boolean[] getUsedExtiTriggeredOnFallingEdge(){
		String[] ipsUsingExti = getIpsUsingExti(false, true);
		return getUsedExti(ipsUsingExti);
	}
	
	/**
	 * return an array of boolean to specify if the exti are used or not
	 * @param ipsUsingExti
	 * @return
	 */
	private boolean[] getUsedExti(String[] ipsUsingExti){
		boolean[] extiUsed = new boolean[NB_EXTI_LINES];
		for (int i = 0; i < NB_EXTI_LINES; i++) {
			extiUsed[i] = !ipsUsingExti[i].isEmpty();
		}
		return extiUsed;
	}
	
	
	/**
	 * return the exti vectors used
	 * @return List<NvicVector>
	 */
	public List<NvicVector> isExtiUsed(){
		// Returns enabled EXTI or GPIO-port vectors whose line range is in use and not used only
		// by BSP IPs.
		List<NvicVector> vectors = new ArrayList<>();
		for (String key : Table.keySet()) {
			NvicVector vector = Table.get(key);
			if ((vector.getName().contains("EXTI") || vector.getName().matches("GPIO[A-G]_IRQn")) 
					&& vector.isEnabled() && vector.extiRangeUsed() && !vector.onlyBspExtiUsed()) {
				vectors.add(vector);
			}
		}
		return vectors;
	}

	
	/**
	 * check if a vector is corresponding to channel flow
	 * @param vector
	 * @param flowName
	 * @return true if the vector correspond to dmaflow
	 */
	private boolean isVectorForDmaFlow(NvicVector vector, String flowName) {
		// Tries vector name shapes in order: GPDMA/LPDMA/HPDMA channel vectors (exact normalised
		// match), a name starting with the flow name, the single shared DMA vector for DMA channel
		// flows, shared multi-controller vectors, generic single-controller vectors, the BDMA1 and
		// MDMA vectors that serve all their channels, and DMA2 DMAMUX vectors. The first shape
		// that fits decides the result.
		String vectorName = vector.getName();
		
		if (vectorName.matches(dma3ChannelVectorRegexp) && flowName.matches(dma3ChannelflowRegexp)) {
			return isMatchingVectorForDma3Flow(vector, flowName);
		} else if (vectorName.startsWith(flowName)) {
			return true;
		} else if (vectorName.equals("DMA_IRQn") && flowName.matches(DmaChannelVectorRegexp)) {
			return true;
		} else if (vectorName.equals("DMA_IRQn") && flowName.matches(DmaChannelVectorRegexp)) {
			return true;
		} else if (vectorName.matches(dualDmaMultipleChannelVectorRegexp)
				|| vectorName.matches(dmaDmamuxMultipleChannelVectorRegexp)) {
			return isMatchingVectorForDmaFlow(vector, flowName);
		} else if (vectorName.matches(genericSingleDmaVectorRegexp(flowName))) {			
			return isMatchingVectorForDmaFlow(vector, flowName);
		} else if(vectorName.matches(bdma1MultipleChannelVectorRegexp)) {
			return flowName.matches(bdma1MultiplelFlowsRegexp);

		}else if(vectorName.matches(dma2MultipleChannelDmamuxVectorRegexp) && flowName.startsWith("DMA2")) {
			return isMatchingVectorForDmaFlow(vector, flowName);
		} else if(vectorName.matches(mdmaMultipleChannelVectorRegexp)) {
			return flowName.matches(mdmaMultiplelFlowsRegexp);
		}else {
			return false;
		}
	}
	
    /**
     * return the IPs associated to the Vector
     * @param vector
     * @return null if the vector is not a DMA or MDMA vector
     */
    protected List<IP> getIPsofDMAVector(NvicVector vector){
    	// Returns null for vectors that are neither DMA nor MDMA. For each used flow of the
    	// vector, it collects the IP of the request mapped on that flow in any DMA service, so an
    	// IP can appear more than once.
    	if(!vector.containsDmaInstance() && !vector.containsMdmaInstance()){
    		return null;
    	}
    	ArrayList<IP> ips = new ArrayList<>();
    	DMAServiceSet dmaSet = getMcu().getDmaSet();
    	List<String> flowNames = dmaSet.getUsedFlowNames();
    	List<String> vectorFlowNames = vectorFlowsMap.get(vector.getName());
    	if (vectorFlowNames != null) {
    		for(String vectorFlowName: vectorFlowNames){
    			 if(flowNames.contains(vectorFlowName)){
    				  for (IDMAService dma : dmaSet.getDMAServiceList()) {
    					  DMAFlow dmaFlow = dma.getFlow(vectorFlowName);
    					  if(dmaFlow != null){
    						  UserDMARequest dmaReq = dmaFlow.getMappedRequest();
    						  if(dmaReq!=null){
    							  IP ip = dmaReq.getIP();
        						  if(ip!=null){
        							  ips.add(ip);
        						  }
    						  }  						  
    					  }
    				  }
    			  }
    		}
    	}
    	return ips;
    }
    
      
    /**
     * check if a Vector correspond to an used DMA flow
     * @param vector
     * @return
     */
    protected boolean isCorrespondingDmaFlowUsed(NvicVector vector) {
		// When the debug flag is set, all DMA vectors are shown
		if (debug) return true;
		
    	// True when any flow mapped to this vector is in use, or when it is a DMAMUX vector that
    	// is still needed.
    	DMAServiceSet dmaSet = getMcu().getDmaSet();
    	List<String> flowNames = dmaSet.getUsedFlowNames();
    	List<String> vectorFlowNames = vectorFlowsMap.get(vector.getName());
    	if (vectorFlowNames != null) {
    		for(String vectorFlowName: vectorFlowNames){
    			 if(flowNames.contains(vectorFlowName))return true;
    		}
    	} 
    	if (vector.isDmamuxVector() && isDmamuxVectorEnabled(vector.getPeripheralName())) return true;
    	
      return false;
    }
    
    
    /**
     * check if Dmamux Vector is used or not
     * @param dmaName
     * @return
     */
    protected boolean isDmamuxVectorEnabled(String dmaName) {
    	// A controller's DMAMUX vector is needed while one of its requests uses the DMAMUX and
    	// that request's flow vector is enabled.
    	IDMAService dma = getMcu().getDmaService(dmaName);
    	
           List<UserDMARequest> userDmaRequests = dma.getUserRequests();
           for (UserDMARequest dmaRequest : userDmaRequests) {
        	   NvicVector dmaVector = getVectorFromFlow(dmaRequest);
        	   if (dmaVector !=null) {
        		   if(dmaRequest.usesDMAMux() && dmaVector.isEnabled()  )
       				return true;
        	   }
           }
           return false;
    }
    
    
    /**
     * check if an exti vector is used or not 
     * @param v
     * @param usedExti
     * @return true if the vector is used
     */
    private boolean extiVectorNeeded(NvicVector v, boolean[] usedExti) {
        // The extra parameter holds the inclusive line range as 'min,max', for example '10,15';
        // the vector is needed when any line in that range is used.
        String[] mm = v.getExtraParam().split(",");
        int imax = Integer.parseInt(mm[1]);
        int imin = Integer.parseInt(mm[0]);
        for (int i = 0; i < usedExti.length; i++) {
            if (i >= imin && i <= imax) {
                if (usedExti[i]) return true;
            }
        }
        return false;
    }
    
    /**
     * Per-IP form: for GPIO any claimed line in range counts. For other IPs the name must equal
     * one of the comma-separated owners, so 'TSC' does not match an owner 'TSC2' even though it is
     * a substring of it.
     */
    private boolean extiVectorNeeded(NvicVector v, String[] ipsUsingExti, String ipName) {
        String[] mm = v.getExtraParam().split(",");
        int imax = Integer.parseInt(mm[1]);
        int imin = Integer.parseInt(mm[0]);
        for (int i = 0; i < ipsUsingExti.length; i++) {
            if (i >= imin && i <= imax) {
                if(ipName.equals("GPIO") && !ipsUsingExti[i].isEmpty()) return true;
                if (ipsUsingExti[i].contains(ipName)) {
                	String[] ips = ipsUsingExti[i].split(",");
                	for (String ip : ips) {
						if(ip.equals(ipName)) {
							return true;
						}
					}
                }
            }
        }
        return false;
    }
    
    /**
     * Some USB interrupts have two possible vector names: a default one
     * and a remapped one.
     */
	private static String[] defaultUsbInterrupts = {"USB_HP_CAN_TX_IRQn","USB_LP_CAN_RX0_IRQn","USBWakeUp_IRQn"};
	/**
	 * Index i of each array names the same interrupt in the other group, and
	 * changeUsbInterruptsGroup relies on this pairing.
	 */
	private static String[] remappedUsbInterrupts = {"USB_HP_IRQn","USB_LP_IRQn","USBWakeUp_RMP_IRQn"};
    
    /**
     * Lists the enabled, in-context vectors of whichever USB group is active.
     */
    private List<String> getEnabledUsbVectorStrings() {
		List<String> enabledUsbVectors = new ArrayList<>();
    	String[] availableInterrupts = defaultUsbInterrupts; 
		if (isUsbInterruptsRemapped()) {
			availableInterrupts = remappedUsbInterrupts;
		}
    	
		for (String interrupt : availableInterrupts) {
			NvicVector vector = Table.get(interrupt);
			if (vector != null) {
				if (vector.isInContext()) {
					if (vector.isEnabled()) {
						enabledUsbVectors.add(interrupt);
					}
				}
			}			
		}    	
    	return enabledUsbVectors;
    }
	
	/**
	 * For each pair, an enabled group-1 vector passes its enable state, forced state and both
	 * priorities to its group-2 partner; the group-1 vector is then disabled, unforced and reset.
	 * A missing group-1 vector skips the pair, and a missing partner only loses the transfer.
	 */
	private void changeUsbInterruptsGroup(String[] group1_interrupts, String[] group2_interrupts) {
		for (int i = 0 ; i < group1_interrupts.length; i++) {
			NvicVector group1_vector = Table.get(group1_interrupts[i]);	
			if (group1_vector != null) {
				NvicVector group2_vector = Table.get(group2_interrupts[i]);
				if (group2_vector != null) {
					if (group1_vector.isEnabled()) {
						group2_vector.setEnable(true);
						if (group1_vector.isForced()) {
							group2_vector.setForced(true);
						}
						group2_vector.setInterruptPreemptionPriority(group1_vector.getInterruptPreemptionPriority());
						group2_vector.setInterruptSubPriority(group1_vector.getInterruptSubPriority());
					}
				}
				group1_vector.setEnable(false);
				group1_vector.setForced(false);
				group1_vector.resetPriority();
			}
		}
	}
	
	private void disableInterrupts(String[] interrupts) {
		for (String interrupt : interrupts) {
			NvicVector vector = Table.get(interrupt);
			if (vector != null) {
				vector.setEnable(false);
				vector.resetPriority();
			}
		}
	}
	
	/**
	 * True when any of the named vectors exists and is enabled.
	 */
	private boolean anyInterruptEnabled(String[] interrupts) {
		for (String interrupt : interrupts) {
			NvicVector vector = Table.get(interrupt);
			if (vector != null) {
				if (vector.isEnabled()) {
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean defaultUsbInterruptEnabled() {
		return anyInterruptEnabled(defaultUsbInterrupts);
	}
	
	private boolean remappedUsbInterruptEnabled() {
		return anyInterruptEnabled(remappedUsbInterrupts);
	}
	
	/**
	 * Returns the HAL remap macro only for a used USB IP on a remappable device with a remapped
	 * vector enabled, and null otherwise.
	 */
	public String getRemapMacro(String ipName) {
		if ((ipName.equals("USB") || ipName.equals("USB_DRD_FS"))
			&& ipIsUsed(ipName) && usbInterruptsRemappable && remappedUsbInterruptEnabled()) {
			return "__HAL_REMAPINTERRUPT_USB_ENABLE()";
		}
		return null;
	}

    /**
     * After the base completion, a stored PriorityGroup value that is not a possible value of the
     * current parameter is removed.
     */
    @Override
    public void completeIPConfiguration(MXPropertyChangeSupport boundSupport, List<Block> blocks, LogicalParser parser) {
    	super.completeIPConfiguration(boundSupport, blocks, parser);
    	  
		// Remove the PriorityGroup value if it is not a legal one
    	String val = currentParameterValues.get("PriorityGroup");    	
		if (val !=null) {
			RefParameter cur = getParameter("PriorityGroup");
			if (cur == null || (!cur.isPossibleValue(val))) currentParameterValues.remove("PriorityGroup");
		}
    }
    
    /**
     * Second setup phase after build: database flags, this service's context and TrustZone
     * position, the USB remap state on one family, the DMA lookup maps, removal of fault vectors
     * owned by the secure side, the RTOS manager and default saved priorities, the FREERTOS
     * dependency and the CLI commands. The DMA maps must exist before any DMA enable or query
     * runs.
     */
    public void completeConfiguration() {  
    	is_v6_0_x_MxDB = isDBversion("DB.6.0.0");
    	isDBversionOlderThan_6_0_30 = CodeGenerator.isDBversionOlderThan("DB.6.0.30");
    	
    	List<Context> lContext = getContextAllowed().getContextsContainingIP();
    	if (lContext.size() > 0) {
    		// The first context that contains this service becomes its context; without one, the
    		// MCU's first context is used.
    		context = lContext.get(0);
    	} else {
    		context = mcu.getContexts().get(0);
    	}
    	
    	isMultiContextsMcu = (mcu.getContexts().size() > 1) ? true : false;
    	isInNonSecureContext = false;
    	isInSecureContext = false;
    	
    	// isInNonSecureContext is set when this service sits in a non-secure context of a core
    	// that also has a secure context; isInSecureContext is set when any of its contexts is
    	// secure.
    	if (mcu.getTrustZoneAvailable()&& mcu.getTrustZoneEnable()) {
    		List<Context> listNvicContexts = getContextAllowed().getContextsContainingIP();
			 
			List<String> secureContextsCoresNames = new ArrayList<>();
			for(Context c :  mcu.getContexts()) {
				if(c.isSecure()) {
					secureContextsCoresNames.add(c.getCoreName());
				}			
			}
			for(String corename : secureContextsCoresNames) {
				for(Context c : mcu.getContextsByCore(corename) ) {
					for(Context nvicContext : listNvicContexts) {
						if (!c.isSecure() && c.equals(nvicContext) ) {
							isInNonSecureContext =true;
						}
					}						
				}
			} 
			
			for(Context nvicContext : listNvicContexts) {
				 if(nvicContext.isSecure()) {
					 isInSecureContext = true;
				 }
			}  			
    	}
    	
		// On STM32H7RS, the enabled USB vectors decide whether USB interrupts are remapped
		if (mcu.getFamily().contains("STM32H7RS")) {
			// An enabled USB vector picks its remap group through handleRemappableUsbInterrupts.
			for (String key : Table.keySet()) {
				NvicVector vector = Table.get(key);
				if (vector.getIpName().contains("USB")) {
					if (vector.isEnabled()){
						handleRemappableUsbInterrupts(vector.getName(), vector.isEnabled());
					}
				}
			}
		}
    	
    	/*
    	 *  Build lookup tables from the DMA set, so that vectors
    	 *  do not need to query each DMA channel later on.
    	 */
		DMAServiceSet dmaSet = getMcu().getDmaSet();
		List<String> flowNames = dmaSet.getInstanceValues();
		
		// 1. Build the table Flow Names -> Vectors
		for (String flowName : flowNames) {
			// Both maps cover every DMA instance value, including flows that no request uses yet.
			flowVectorsMap.put(flowName, getVectorsForDmaFlow(flowName));
		}
		
		// 2. Build the other table Vector Names -> Flow Names
		for (String key : Table.keySet()) {
			NvicVector vector = Table.get(key);
			if (vector.containsDmaInstance() || vector.containsMdmaInstance()) {
				List<String> vectorFlowNames = new ArrayList<>();
				for (String flowName : flowNames) {
					if (isVectorForDmaFlow(vector, flowName)) {
						vectorFlowNames.add(flowName);
					}
				}
				vectorFlowsMap.put(vector.getName(), vectorFlowNames);
			}
		}
		// A purely non-secure NVIC never keeps DebugMonitor. While BFHFNMINS is 0, NMI, HardFault
		// and BusFault leave the table as well.
		if((isInNonSecureContext && !isInSecureContext)) {
			removedDebugMonitorIRQ =  Table.remove("DebugMonitor_IRQn");
			
			// with AIRCR BFHFNMINS = 0 these exceptions stay secure
			if(AIRCR_BFHFNMINS_val == 0) {
				removedNMIIRQ =  Table.remove("NonMaskableInt_IRQn");
				removedHardFaultIRQ =  Table.remove("HardFault_IRQn");
				removedBusFaultIRQ =  Table.remove("BusFault_IRQn");
			}		
		}	
		
		rtosManager = mcu.getRtosManager();
		
		if(isDBversionOlderThan_6_0_30){
			// Saved priorities start at the minimum on older databases and at the maximum
			// otherwise, the same values that updateTimeBase and updateRtosSystickPriority assign.
			savedSystickIrqPreemptionPriority = savedTimeBaseIrqPreemptionPriority = preemptionPriorityRefParamMin;
		}
		else{
			savedSystickIrqPreemptionPriority = savedTimeBaseIrqPreemptionPriority = getPreemptionPriorityMax() ;
		}
		
		
	    // FREERTOS depends on this service
    	IP freeRTOS = mcu.getIP("FREERTOS");
    	if (freeRTOS != null) {
    		freeRTOS.addIPDependency(name);
    	}
    	
    	initCommands();
    }
    
    /**
     * check if USB interrupts are remapped
     *
     * @return true if USB interrupts are remapped
     */
    public boolean isUsbInterruptsRemapped() {
    	return usbInterruptsRemapped;
    }
    
    /**
     * Sets the flag without moving any vector state, unlike setUsbInterruptsRemapped.
     */
    public void restoreUsbInterruptsRemapped(boolean usbInterruptsRemapped) {		
		this.usbInterruptsRemapped = usbInterruptsRemapped;
    }
    
    private void setUsbInterruptsRemapped(boolean usbInterruptsRemapped) {		
		// Vector state moves only on a real change, so repeated calls with the same value do
		// nothing.
		if (this.usbInterruptsRemapped != usbInterruptsRemapped) {
			this.usbInterruptsRemapped = usbInterruptsRemapped;
			if (usbInterruptsRemapped) 
			{
				changeUsbInterruptsGroup(defaultUsbInterrupts, remappedUsbInterrupts);
			}
			else
			{
				changeUsbInterruptsGroup(remappedUsbInterrupts, defaultUsbInterrupts);
			}
		}
    }
	
	/**
	 * Updates the USB interrupts remapping according to the changed interrupt
	 * @param irqName
	 * @param enabled
	 */
	protected void handleRemappableUsbInterrupts(String irqName, boolean enabled) {
		// While CAN is unused, enabling a default-group vector selects the default group and
		// enabling a remapped vector selects the remapped group. Disabling a remapped vector
		// returns to the default group once no remapped vector remains enabled.
		if (irqName.contains("USB") &&
			usbInterruptsRemappable &&
			getModesSet("CAN").isEmpty()) {

			if (enabled) {
				if (irqName.equals("USB_HP_CAN_TX_IRQn") ||
			    	irqName.equals("USB_LP_CAN_RX0_IRQn") ||
			    	irqName.equals("USBWakeUp_IRQn")) {
					setUsbInterruptsRemapped(false);
				} else if (irqName.equals("USB_HP_IRQn") ||
				    	irqName.equals("USB_LP_IRQn") ||
			    		irqName.equals("USBWakeUp_RMP_IRQn")) {
					setUsbInterruptsRemapped(true);
				}
			}
			else if (irqName.equals("USB_HP_IRQn") ||
		    	irqName.equals("USB_LP_IRQn") ||
	    		irqName.equals("USBWakeUp_RMP_IRQn")) {
				if (!remappedUsbInterruptEnabled()) {
					setUsbInterruptsRemapped(false);
				}
			}
		}
	}
	
	public String getPreemptionPriorityModifiedMessage() {
		String message;
		// Reports the parameter minimum when no RTOS is used, and the RTOS-derived minimum
		// otherwise.
		if(!rtosUsed) {
			message = "Preemption priorities have been reset to " + preemptionPriorityRefParamMin + " as FREERTOS is disabled.";
		} else {
			message = "Preemption priorities have been set to " + preemptionPriorityMin + " according to FREERTOS parameter LIBRARY_MAX_SYSCALL_INTERRUPT_PRIORITY.";
		}
		return message;
	}
	
	public String getCheckPreemptionPriorityMessage() {
		String message = "Preemption priority of interrupts should be >= " + preemptionPriorityMin + " if their handlers call system functions. See FREERTOS parameter LIBRARY_MAX_SYSCALL_INTERRUPT_PRIORITY.";
		return message;
	}
	
	public String getPreemptionPriorityConstraintMessage() {
		String message = "Priority must be >= FREERTOS priority min if interrupt handler calls system functions.";		
		return message;
	}
	
	public String getPreemptionPriorityWarningMessage() {
		String message = "If interrupts handlers call RTOS functions, please make sure their preemption\npriorities are lower (numerically higher) than the highest syscall interrupt priority,\nfor example \"LIBRARY_MAX_SYSCALL_INTERRUPT_PRIORITY\" in FreeRTOS.";		
		return message;
	}
    
	private void showMessageDialog(String message, String title) {
		MxSystem.output().printWarning(message);
        MxSystem.output().showDialog(message, title, -1, 2);
	}
	
	/**
	 * With an RTOS, reads the syscall priority parameter of the RTOS IP and clamps it to the
	 * maximum, so 20 with a maximum of 15 gives 15; a non-numeric value is logged and leaves the
	 * minimum unchanged. Without an RTOS, the minimum returns to the parameter minimum.
	 */
	private void setPreeemptionPriorityMin(IP ip) {
		
		if(rtosUsed) {

			String paramName = "configLIBRARY_MAX_SYSCALL_INTERRUPT_PRIORITY";
    	   String interruptPriorityMin = ip.getParameterCalculatedValue(paramName, null);
    	   
    	   if (interruptPriorityMin != null) {    		  
    		   try {    		      			
                     int PremptionPriority = Integer.parseInt(interruptPriorityMin);                      
             		// clamp to the maximum priority
                    if(PremptionPriority > getPreemptionPriorityMax()) {
                    	PremptionPriority = getPreemptionPriorityMax();
                    }
                    preemptionPriorityMin = PremptionPriority; 				
                 } catch (Exception e) {
                     log.error("Invalid value of the parameter " + paramName + ": " + interruptPriorityMin);
                 }
    	   } 
		} else {
			preemptionPriorityMin = preemptionPriorityRefParamMin;
		}
	}
	
	/**
     * check if an IP is in the same context as this service
     * @param ipInstanceName
     * @return true if IPs are in same context.
     */
    public boolean sameContext(String ipInstanceName) {
    	// An unknown instance name gives false.
    	IP ip =  mcu.getIP(ipInstanceName);
        return sameContext(ip);
    }
    
    /**
     * check if an IP is in the same context as this service
     * @param ip
     * @return true if IPs are in same context.
     */
    public boolean sameContext(IP ip) {
        if(ip == null) return false;
    	return ip.getContextAllowed().sameContext(this);
    }
    
    /**
     * check if a pin is in a context of this service
     */
    private boolean sameContext(Pin pin) {
    	// A pin without a context owner is never in this service's context.
    	if (pin == null) return false;
    	if (pin.getContextOwner() == null ) return false;
    	
    	// A pin shared by several contexts matches if any of them holds this service; otherwise
    	// its owner must hold it.
    	if (pin.getPinContextList() != null && pin.getPinContextList().size() > 1) {
    		for( Context ctx : pin.getPinContextList() ) {
    			if ( this.getContextAllowed().getContextsContainingIP().contains(ctx) ) {
    				return true;  // Pin is defined for more than one context
    			}
    		}
    		return false;
    	} else {
    		return this.getContextAllowed().getContextsContainingIP().contains(pin.getContextOwner());
    	}  	   	    	
    }
    
    /**
     * check if an IP is in the same initialization context as this service
     * @param ipInstanceName
     * @return true if IPs are in same context.
     */
    public boolean sameInitializationContext(String ipInstanceName) {
    	IP ip =  mcu.getIP(ipInstanceName);
    	return sameInitializationContext(ip);
    }

    /**
     * check if an IP is in the same initialization context as this service
     * @param ip
     * @return true if IPs are in same context.
     */
    public boolean sameInitializationContext(IP ip) {
        if(ip == null) return false;
        return sameInitializationContextNoIpNullCheck(ip);
    }

    public int getPreemptionPriorityRefParamMin() {
        return preemptionPriorityRefParamMin;
    }

    public int getPreemptionPriorityMin() {
        return preemptionPriorityMin;
    }

    /**
     * Vectors using OS functions are bounded by the RTOS minimum, all others by the parameter
     * minimum.
     */
    public double getPreemptionPriorityMin(RefParameter refparam, boolean useOsFunctions) {
        return useOsFunctions ? getPreemptionPriorityMin() : refparam.getMin();
    }

    public boolean isShowMessageDialogEnabled() {
        return showMessageDialogEnabled;
    }

    public void setShowMessageDialogEnabled(boolean showMessageDialogEnabled) {
        this.showMessageDialogEnabled = showMessageDialogEnabled;
    }

    public Map<String, List<NvicVector>> getFlowVectorsMap() {
        return flowVectorsMap;
    }

    public Map<String, List<String>> getVectorFlowsMap() {
        return vectorFlowsMap;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String message) {
        warning = addWarning(warning, message);
    }

    /** The warnings followed by the message, on a line of its own */
    static String addWarning(String warnings, String message) {
        // Example: '' with message 'a' gives 'a'; 'a' with message 'b' gives 'a' and 'b' on two
        // lines.
        return (warnings.isEmpty() ? "" : warnings + "\n") + message;
    }

    public void resetWarning() {
        warning = "";
    }

    public boolean hasTimebase() {
        return timebase != null;
    }

    /**
     * Only events with a non-null old value, holding an IP instance name, are handled. Parameter
     * changes refresh the NMI HAL handler for RCC, the radio software-low vector for the wireless
     * stack IP, and the OS-function minimum for FREERTOS in this context. Context changes re-run
     * updateInterrupts and the LPBAM RTC swap.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Object obj = evt.getOldValue();
        if (obj == null) {
            return;
        }
        switch (evt.getPropertyName()) {
            case "EventMcuSetIPParameter":
                if (obj instanceof String) {
                    String ipInstanceName = (String) obj;
                    IP ip = getMcu().getIP(ipInstanceName);
                    if (ip == null) {
                        return;
                    }


                    if (ip.instanceName.equals("RCC")) {
                        NvicVector nmiVec = getVectorMatches("NonMaskableInt_IRQn");
                        if (nmiVec != null) {
                            nmiVec.halHandlerExists();
                        }
                    }


                    if (ip.instanceName.equals("STM32_WPAN") && mcu.getFamily().contains("STM32WBA")) {
                        //update swlow radio irq
                        RefParameter param = ip.getParameter("RADIO_SW_LOW_INTR_NUM");
                        String paramVal = ip.getParameterValue(param);
                        // The parameter value is a vector name, used here as a lookup pattern.
                        swlowRadioIrq = getVectorMatches(paramVal);
                    }

                    if (supportFreeRtosSpecific() && ipInstanceName.equals("FREERTOS")) {
                        if (sameContext(ipInstanceName)) {
                            setPreeemptionPriorityMin(ip);
                        }
                    }
                }
                break;

            case "EventMcuContextChange":
                if (obj instanceof String) {
                    String ipName = (String) obj;
                    IP ip = mcu.getIP(ipName);

                    if (ip != null) {
                        updateInterrupts(ip);
                    }

                    //ONLY FOR RTC in LPBAM
                    if (isInLpbamMode && (ip == MxSystem.getMxMcu().getLPBAMService()) && isInNonSecureContext) {
                        handleRTCinLPBAM();
                    }
                }
                break;
            default:
        }
    }

    /**
     * Checks each split of the IP in turn. A split without an initializer ends the check: true
     * when one of its selected contexts initializes this service, false otherwise. A split with an
     * initializer matches one of this service's initializer contexts, but any secure initializer
     * here in LPBAM mode gives false. An IP forced into both TrustZone contexts matches when it is
     * in the same context. ip must not be null.
     */
    public boolean sameInitializationContextNoIpNullCheck(IP ip) {
        //ONLY special case of multiple selected contexts in Ip (TZ only)
         for (ContextAllowed.ContextSplit ipSplit : ip.getContextAllowed().getSplits()) {
            if (ipSplit.isWithoutInitializer()) {
                List<Context> ctxList = ipSplit.getSelectedContexts();

                if (!ctxList.isEmpty()) {
                    for (ContextAllowed.ContextSplit nvicSplit : getContextAllowed().getSplits()) {
                        Context nvicInitCont = nvicSplit.getInitializerContext();
                        if (ctxList.contains(nvicInitCont)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            if (ipSplit.getInitializerContext() == null) {
                continue;
            }

            for (ContextAllowed.ContextSplit nvicSplit : getContextAllowed().getSplits()) {
                Context nvicInitCont = nvicSplit.getInitializerContext();
                if (isInLpbamMode && nvicInitCont.isSecure()) {
                    return false;
                }

                if (ipSplit.getInitializerContext().equals(nvicInitCont)) {
                    return true;
                }
            }
            //force init in both TZ contexts
            if (ip.isForcedSetInBothTZContexts() && sameContext(ip)) {
                return true;
            }
        }
        return false;
    }


    /**
     * The explicit timebase comes first; then SysTick, unless the timebase was declared 'None', in
     * which case the result is null.
     */
    public NvicVector getTimebaseInterrupt() {
        if (timebase != null)
            return timebase;

        if (!unknownTimebase)
            return getSysTickVector();

        return null;
    }

    /**
     * Enabled vectors whose enable code is placed outside MSP init, in table order.
     */
    public List<NvicVector> getOutsideMspInitVectors() {
        List<NvicVector> enabledVectors = getEnabledVectors();
        List<NvicVector> vectors = new ArrayList<>();
        for (NvicVector vector : enabledVectors) {
            if (vector.isCodeOutsideMspInit()) {
                vectors.add(vector);
            }
        }
        return vectors;
    }

    /**
     * Sorted by rank in ascending order; Collections.sort is stable, so equal ranks keep table
     * order.
     */
    public List<NvicVector> getOrderedVectorsInNvicInit() {
        List<NvicVector> vectors = getOutsideMspInitVectors();

        Collections.sort(vectors, new Comparator<NvicVector>() {
            public int compare(NvicVector o1, NvicVector o2) {
                return Integer.compare(o1.getRank(), o2.getRank());
            }
        });

        return vectors;
    }

    public int getRankMax() {
        return rankMax;
    }

    public void setRankMax(int rankMax) {
        this.rankMax = rankMax;
    }

    NvicVector getSysTickVector() {
        return getNvicVector("SysTick_IRQn");
    }

    /**
     * Counts the enabled system handlers and the timebase, which take no part in the ordering
     * selection.
     */
    public int getForcedZeroSelectForOrderingNumber() {
        int forcedZeroNum = 0;
        List<NvicVector> vectors = getEnabledVectors(null);
        for (NvicVector vector : vectors) {
            if (vector.isSystemHandler() || vector.isTimebase()) {
                ++forcedZeroNum;
            }
        }
        return forcedZeroNum;
    }

    public int getSelectForOrderingNumber() {
        int selectedNum = 0;
        List<NvicVector> vectors = getEnabledVectors(null);
        for (NvicVector vector : vectors) {
            if (vector.isCodeOutsideMspInit()) {
                ++selectedNum;
            }
        }
        return selectedNum;
    }

    /**
     * 0 when no vector is selected, 2 when every enabled vector that is not a system handler or
     * timebase is selected, 1 otherwise. For example, 10 enabled vectors with 3 system or timebase
     * vectors and 7 selected gives 2.
     */
    public int getSelectForOrderingState() {
        int selectedNum = 0;
        int forcedZeroNum = 0;
        List<NvicVector> vectors = getEnabledVectors(null);
        for (NvicVector vector : vectors) {
            if (vector.isCodeOutsideMspInit()) {
                ++selectedNum;
            }
            if (vector.isSystemHandler() || vector.isTimebase()) {
                ++forcedZeroNum;
            }
        }

        if (selectedNum == 0) {//none
            return 0;
        } else if (selectedNum == (vectors.size() - forcedZeroNum)) { //all
            return 2;
        } else {//some
            return 1;
        }
    }

    public int getIrqHandlerGenerationNumber() {
        int generatedNum = 0;
        List<NvicVector> vectors = getEnabledVectors(null);
        for (NvicVector vector : vectors) {
            if (vector.isIrqHandlerGenerated()) {
                ++generatedNum;
            }
        }
        return generatedNum;
    }

    /**
     * 0 when no handler is generated, 2 when every enabled vector not handled by the RTOS has one,
     * 1 otherwise. For example, 8 enabled with 2 RTOS-handled gives 2 for 6 generated and 1 for 3.
     */
    public int getIrqHandlerGenerationState() {
        int genHandlerNum = 0;
        int rtosHandlerNum = 0;
        List<NvicVector> vectors = getEnabledVectors(null);
        for (NvicVector vector : vectors) {
            if (vector.isIrqHandlerGenerated()) {
                ++genHandlerNum;
            }
            if (vector.isHandledByRtos()) {
                ++rtosHandlerNum;
            }
        }

        if (genHandlerNum == 0) {//none
            return 0;
        } else if (genHandlerNum == (vectors.size() - rtosHandlerNum)) { //all
            return 2;
        } else {//some
            return 1;
        }
    }


    /**
     * Copies the settings of the instance's vectors from the source context's NVIC to the vectors
     * of the same name in the target, then disables each source vector. A vector moves only if its
     * target copy lists the instance or is a DMA vector. One warning is shown when an
     * outside-MSP-init vector joins a target that already has such vectors.
     */
    public static void switchNVIC(Mcu curMcu, Context fromContext, Context toContext, String instanceName) {
        NVICService nvicFrom = null;
        NVICService nvicTo = curMcu.getNVICService(toContext);
        nvicFrom = curMcu.getNVICService(fromContext);

        //move the instance's vectors, in hardware order, to the target context
        List<NvicVector> vectorsFrom = nvicFrom.getHwSortedVectors(instanceName);
        NvicVector foundVectorTo = null;
        boolean initOrderWarningHasShown = false;
        for (NvicVector lNvicVectorFrom : vectorsFrom) {
            foundVectorTo = nvicTo.getVectorMatches(lNvicVectorFrom.getName());
            if (foundVectorTo != null) {
                if (foundVectorTo.getIpName().contains(instanceName) || foundVectorTo.containsDmaInstance()) {
                    foundVectorTo.setInterruptParameters(lNvicVectorFrom);
                    if (!initOrderWarningHasShown && lNvicVectorFrom.isCodeOutsideMspInit() && !nvicTo.getOutsideMspInitVectors().isEmpty()) {
                        MxSystem.output().showDialog("\"Interrupt unmasking ordering\" in " + nvicTo.getUserName() + " cannot be solved automatically, please solve it manually.", "Context switch warning", -1, 2);
                        initOrderWarningHasShown = true;
                    }
                    lNvicVectorFrom.setInterruptEnabledFromUi(false, lNvicVectorFrom.getIpName(), false);
                }
            }
        }

    }

    protected static void setNextEvtCtxChange(boolean val) {
        isNextEvtCtxChange = val;
    }

    //check if freeRTOS is used
    public boolean isRtosUsed() {
        return rtosUsed;
    }

    //check if HAL is used with a given ip instance name list
    //the instance name is checked if enabled
    protected boolean isHalUsed(String instanceName) {
        // For a ',' or ':' list, takes the first used instance, or the last one looked up when
        // none is used. An unknown instance counts as HAL.
        if (instanceName == null) {
            return false;
        }
        IP ip = null;
        if (instanceName.contains(",")) {
            String[] instnames = instanceName.split(",");
            for (String instname : instnames) {
                ip = getMcu().getIP(instname);
                if (ip != null && ip.isUsed()) {
                    break;
                }
            }
        } else if (instanceName.contains(":")) {
            String[] instnames = instanceName.split(":");
            for (String instname : instnames) {
                ip = getMcu().getIP(instname);
                if (ip != null && ip.isUsed()) {
                    break;
                }
            }
        } else {
            ip = getMcu().getIP(instanceName);
        }

        if (ip == null) {
            return true;
        }

        return CodeGenerator.getDriverToBeUsed(ip.getInstanceName()).equals("HAL");
    }


    /**
     * Name of the first EXTI vector whose line range contains the pin number, or ''. For example,
     * pin 12 matches a vector covering 10..15.
     */
    public String getExtiVector(int pinNumber) {
        String name = "";
        for (String key : Table.keySet()) {
            NvicVector vector = Table.get(key);
            if (vector.getIpName().contains("EXTI")) {
                int min = vector.getExtiRange()[0];
                int max = vector.getExtiRange()[1];

                if ((pinNumber >= min) && (pinNumber <= max)) {
                    name = vector.getName();
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Strings are parsed, so anything other than 'true' in any case gives false; other objects are
     * cast, with false when the cast fails.
     */
    private boolean getBoolean(Object value) {
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        } else {
            try {
                return (Boolean) value;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Non-numeric strings throw NumberFormatException; objects that are not Integer give -1.
     */
    private int getInteger(Object value) {
        if (value instanceof String) {
            return Integer.parseInt((String) value);
        } else {
            try {
                return (Integer) value;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    /**
     * registers the CLI commands of this service
     */
    private void initCommands() {
        // Each command is registered as '<instance> <verb>' with its argument count. Handlers echo
        // the command and return false to reject it, and most look the IRQ name up with
        // getNvicVector, so they expect an existing name.
        CommandLineManager.addCommand(getInstanceName() + " enable", getInstanceName() + " enable <IRQ number>: enable interrupt", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic enable " + args[0]);
                NvicVector vector = getNvicVector(args[0]);
                vector.setInterruptEnabled(true);
                vector.setEnabledByUser(true);
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " disable", getInstanceName() + " disable <IRQ number>: disable interrupt", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic disable " + args[0]);
                NvicVector vector = getNvicVector(args[0]);
                vector.setInterruptEnabled(false);
                vector.setEnabledByUser(false);
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " get_enable_state", getInstanceName() + " get_enable_state: get interrupt enable state", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic get_enable_state " + args[0]);
                NvicVector vector = getNvicVector(args[0]);
                System.out.println(vector.getName() + ":" + vector.isEnabled());
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " set_prioritygroup", getInstanceName() + " set_prioritygroup <priority group>: set interrupt priority group", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic set_prioritygroup " + args[0]);
                if (isCortexM0Nvic()) {
                    return false;
                }
                // Accepts 0..4 preemption bits, for example '3' becomes 'NVIC_PRIORITYGROUP_3',
                // and applies it only when it is a possible value.
                int preemptionBitNumber = getInteger(args[0]);
                if ((preemptionBitNumber < 0) || (preemptionBitNumber > 4)) {
                    return false;
                }
                String prioritygroup = "NVIC_PRIORITYGROUP_" + preemptionBitNumber;
                RefParameter prioritygroupRefparam = getRefParameter("PriorityGroup");
                if ((prioritygroupRefparam != null) && (prioritygroupRefparam.isPossibleValue(prioritygroup))) {
                    setParameterValue(prioritygroupRefparam, prioritygroup, null);
                    return true;
                }
                return false;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " get_prioritygroup", getInstanceName() + " get_prioritygroup: get interrupt priority group", 0, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic get_prioritygroup");
                if (isCortexM0Nvic()) {
                    return false;
                }
                String prioritygroupvalue = getParameterValue("PriorityGroup", null);
                prioritygroupvalue = prioritygroupvalue.replace("NVIC_PRIORITYGROUP_", "");
                System.out.println(prioritygroupvalue);
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " set_usesfreertosfunctions",
                getInstanceName() + " set_usesfreertosfunctions <IRQ number> <boolean value>: set/reset interrupt 'uses freeRTOS functions' flag", 2, new CommandLineListener() {
                    @Override
                    public boolean onCommandEntered(String[] args) {
                        System.out.println("nvic set_usesfreertosfunctions " + args[0] + " " + args[1]);
                        NvicVector vector = getNvicVector(args[0]);
                        // Rejected for vectors with a fixed priority and when no RTOS is used.
                        if (!vector.isPriorityConfigurable()) {
                            return false;
                        }
                        boolean usesFreertosFunctions = getBoolean(args[1]);
                        if (!isRtosUsed()) {
                            return false;
                        }
                        vector.setUseOsFunctions(usesFreertosFunctions);
                        return true;
                    }
                });
        CommandLineManager.addCommand(getInstanceName() + " get_usesfreertosfunctions",
                getInstanceName() + " get_usesfreertosfunctions <IRQ number>: get interrupt 'uses freeRTOS functions' flag", 1, new CommandLineListener() {
                    @Override
                    public boolean onCommandEntered(String[] args) {
                        System.out.println("nvic get_usesfreertosfunctions " + args[0]);
                        NvicVector vector = getNvicVector(args[0]);
                        System.out.println(vector.getName() + ":" + vector.usesOsFunctions());
                        return true;
                    }
                });
        CommandLineManager.addCommand(getInstanceName() + " set_priority", getInstanceName() + " set_priority <IRQ number> <preemption priority>: set interrupt preemption priority", 2, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic set_priority " + args[0] + " " + args[1]);
                NvicVector vector = getNvicVector(args[0]);
                if (!vector.isPriorityConfigurable()) {
                    return false;
                }
                int priority = getInteger(args[1]);
                RefParameter preemptionPriorityRefparam = getRefParameter("PreemptionPriority");
                // Uses the same rule as isNVICError, so vectors that use OS functions cannot go
                // below the RTOS minimum; an accepted change is marked as made by the user.
                if (isInvalidInterruptPreemptionPriority(preemptionPriorityRefparam, priority, vector.usesOsFunctions())) {
                    return false;
                }
                vector.setInterruptPreemptionPriority(priority);
                vector.setPreemptionPriorityModifiedByUser(true);
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " get_priority", getInstanceName() + " get_priority <IRQ number>: get interrupt preemption priority", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic get_priority " + args[0]);
                NvicVector vector = getNvicVector(args[0]);
                System.out.println(vector.getName() + ":" + vector.getInterruptPreemptionPriority());
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " set_subpriority", getInstanceName() + " set_subpriority <IRQ number> <subpriority>: set interrupt subpriority", 2, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic set_subpriority " + args[0] + " " + args[1]);
                if (isCortexM0Nvic()) {
                    return false;
                }
                NvicVector vector = getNvicVector(args[0]);
                if (!vector.isPriorityConfigurable()) {
                    return false;
                }
                int priority = getInteger(args[1]);
                RefParameter subPriorityRefparam = getRefParameter("SubPriority");
                // Subpriority is checked against the plain parameter range, with no RTOS bound.
                if (isInvalidInterruptPriority(subPriorityRefparam, priority)) {
                    return false;
                }
                vector.setInterruptSubPriority(priority);
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " get_subpriority", getInstanceName() + " get_subpriority <IRQ number>: get interrupt subpriority", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic get_subpriority " + args[0]);
                if (isCortexM0Nvic()) {
                    return false;
                }
                NvicVector vector = getNvicVector(args[0]);
                System.out.println(vector.getName() + ":" + vector.getInterruptSubPriority());
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " set_irqhandlergenerated",
                getInstanceName() + " set_irqhandlergenerated <IRQ number> <boolean value>: set/reset interrupt 'IRQ handler generated' flag", 2, new CommandLineListener() {
                    @Override
                    public boolean onCommandEntered(String[] args) {
                        System.out.println("nvic set_irqhandlergenerated " + args[0] + " " + args[1]);
                        NvicVector vector = getNvicVector(args[0]);
                        if (vector == null) {
                            System.out.println("Interrupt " + args[0] + " doesn't exist!");
                            return false;
                        }
                        boolean irqHandlerGenerated = getBoolean(args[1]);
                        vector.setIrqHandlerGenerated(irqHandlerGenerated);
                        return true;
                    }
                });
        CommandLineManager.addCommand(getInstanceName() + " get_irqhandlergenerated",
                getInstanceName() + " get_irqhandlergenerated <IRQ number>: get interrupt 'IRQ handler generated' flag", 1, new CommandLineListener() {
                    @Override
                    public boolean onCommandEntered(String[] args) {
                        System.out.println("nvic get_irqhandlergenerated " + args[0]);
                        NvicVector vector = getNvicVector(args[0]);
                        if (vector == null) {
                            System.out.println("Interrupt " + args[0] + " doesn't exist!");
                            return false;
                        }
                        System.out.println(vector.getName() + ":" + vector.isIrqHandlerGenerated());
                        return true;
                    }
                });
        CommandLineManager.addCommand(getInstanceName() + " get_ip_interrupts", getInstanceName() + " get_ip_interrupts <IP name>: get IP interrupts", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic get_ip_interrupts " + args[0]);
                // Goes through getHwSortedVectors, which refreshes vector state before listing.
                List<NvicVector> vectors = getHwSortedVectors(args[0]);
                int counter = 0;
                for (NvicVector vector : vectors) {
                    if (counter > 0) {
                        System.out.print(" ");
                    }
                    System.out.print(vector.getName());
                    counter++;
                }
                System.out.println();
                return true;
            }
        });
        CommandLineManager.addCommand(getInstanceName() + " get_interrupts", getInstanceName() + " get_interrupts: get interrupts", 0, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                System.out.println("nvic get_interrupts");
                List<NvicVector> vectors = getHwSortedVectors(null);
                int counter = 0;
                for (NvicVector vector : vectors) {
                    if (counter > 0) {
                        System.out.print(" ");
                    }
                    System.out.print(vector.getName());
                    counter++;
                }
                System.out.println();
                return true;
            }
        });
    }

    /**
     * Collects the EXTI lines of every middleware and BSP IP in use, duplicates included.
     */
    public List<Integer> getBspExtiLines() {
        List<Integer> extiLines = new ArrayList<>();
        for(IP ip : getMcu().getInUseIPs()) {
            if (ip instanceof Middleware) {
                Middleware mw = (Middleware) ip;
                extiLines.addAll(mw.getBspExtiLines());
            }
            else if (ip instanceof BspIp) {
                BspIp bspIp = (BspIp) ip;
                extiLines.addAll(bspIp.getBspExtiLines(context));
            }
        } 
        return extiLines;
    }

	/**
	 * Get the exti handle prefix
	 *
	 * @param  [in] extiLine - exti line to check
	 * @return exti handle prefix
	 */
	public String getExtiHandlePrefix(int extiLine) {

	    // Prefix of the first middleware or BSP IP in use that claims the line, or '' when none
	    // does.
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
	 * Get the list of external interrupt lines associated to Bsp Ips
	 * return the list of external interrupt lines associated to Bsp Ips
	 */
	public List<Handle>  getBspExtihandles() {
		// The list is rebuilt from scratch on each call.
		bspExtihandles = new ArrayList<>();
		NvicVector v;

		for (IP ip : getMcu().getInUseIPs()) {
			if (ip instanceof ThirdPartySw && "true".contentEquals("true")) {
				continue;
			}
			else if (ip instanceof Middleware && "true".contentEquals("true")) {
				continue;
			}
			if (!(ip instanceof Middleware mw)) {
				continue;
			}
			List<Integer> extiLines= mw.getBspExtiLines();
			for (Integer extiLine : extiLines) {

				v =  getNvicVector(getExtiVector(extiLine));

				if ((v!=null) && (v.isHalHandlerNeeded())) {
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
		// Only a default value of 'DISABLE' turns the check off; a missing parameter keeps it on.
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

    public int getPRISValue() {
        // Only the secure NVIC reports PRIS; any other reads 0.
        return this.isInSecureContext ? this.AIRCR_PRIS_val : 0;
    }

    /**
     * Acts only on a change from 0 to 1 or from 1 to 0; other values are ignored. Going to 1 hands
     * NMI and BusFault to the non-secure side: a purely secure NVIC removes them, and a purely
     * non-secure NVIC puts the saved NMI, BusFault and HardFault back at their hardware priority
     * index. Going to 0 does the reverse.
     */
    public void setBFHFNMINSValue(int val) {
        if (this.AIRCR_BFHFNMINS_val == 0 && val == 1) {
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
        // Accepted only on the secure NVIC and only for the values 0 or 1.
        if (this.isInSecureContext && (val == 0 || val == 1)) {
            this.AIRCR_PRIS_val = val;
        }

    }

    /**
     * Rebuilds the map with the entry placed before the element at index, so index 2 in [A,B,C]
     * gives [A,B,X,C] and an index equal to the size appends. Table is refilled in place instead
     * of being replaced, so references to it stay valid.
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

            if (index == this.Table.size()) {
                output.put(key, value);
            }

            this.Table.clear();
            this.Table.putAll(output);
            output.clear();
            output = null;
        }
    }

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
            this.needForceDmaVector = Boolean.valueOf(forceDMA_str);
        }

    }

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

    protected boolean isIPInSameContext(IP ip) {
        // Compares initialization contexts when the pack asks for that check, and plain contexts
        // otherwise.
        if (this.initializationContextMustBeChecked()) {
            if (this.sameInitializationContext(ip)) {
                return true;
            }
        } else if (this.sameContext(ip)) {
            return true;
        }

        return false;
    }

    protected boolean isIPInSameContext(String ipInstanceName) {
        // Always true on single-context MCUs. For a ',' or ':' list, one matching instance is
        // enough.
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
	public boolean isSortByVectorName() {
		return sortByVectorName;
	}

	/**
	 * Turning name sort on gives it rank 2 when priority sort is already on, and rank 1 otherwise;
	 * turning it off promotes a secondary priority sort to primary. For example, priority on (rank
	 * 1) and then name on gives name rank 2.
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
	public boolean isSortByPriority() {
		return sortByPriority;
	}

	/**
	 * Mirrors setSortByVectorName with the roles of the two sorts swapped.
	 */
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
    public void setShowAllInterrupts(boolean show) {
    	showAllVectors = show;
    }

	public boolean showAllInterrupts() {
		return showAllVectors;
	}
	public void setShowEnabledInterrupts(boolean show) {
		showEnabledVectors = show;
	}

	public boolean showEnabledInterrupts() {
		return showEnabledVectors;
	}

	public void callBackCodeGenerationStart() {
		// clean all vector contents
		for (String key : Table.keySet()) {
			NvicVector ivector;
			ivector = Table.get(key);
			// Clears each vector's handle set before a code generation run fills it again.
			ivector.cleanIpHandlesSet();
		}
	}

	/**
	 * An empty database version falls back to a built-in default. The strings are split on '.' and
	 * must have four fields; only the second and fourth fields are compared, so 'DB.1.2.3' and
	 * 'DB.1.5.3' count as the same.
	 */
	private static boolean isDBversion(String DbVersion) {
		// return true if db version has the same main and secondary fields as the one specified by argument
		String MxDbVersionFields[], DbVersionFields[] ;
		String MxDbVersion = MxSystem.getMxSystem().getMxDataBaseVersion();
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

	/**
	 * Cached after the first successful lookup. Otherwise the vector is resolved from the wireless
	 * stack IP's parameter on one family while that IP is used, and null is returned elsewhere.
	 */
	public NvicVector getSwlowRadioInterrupt() {
		if (swlowRadioIrq!= null)
		{
			return swlowRadioIrq;
		} else {
			Mcu mcu = MxSystem.getMxMcu();
			IP stm32_wpan = mcu.getIP("STM32_WPAN");
			boolean stm32_wpan_used = stm32_wpan.isUsed();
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

	/**
	 * True when every context of the current MCU is secure.
	 */
	public boolean isFullSecure() {
        return MxSystem.getMxMcu().getContexts().stream().allMatch(c -> c.isSecure());
    }

	}
