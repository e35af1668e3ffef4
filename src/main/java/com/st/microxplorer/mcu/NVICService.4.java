package com.st.microxplorer.mcu;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.rtos.RtosManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * NVIC (Nested Vector Interrupt Controller) service.
 *
 * Implements the Service pattern used to share services (such as GPIO, Pins, Clock ...).
 */


public class NVICService extends Service {
 
  static final Logger log = LogManager.getLogger(NVICService.class.getName());

  /**
   * Keyed by vector name; handleTZAwareIPInterruptsInLPBAM swaps entries under new names.
   */
  private Map<String, NvicVector> Table;  /* NVic table, containing all vector */
  private String priorityGroup="";         /* current priority group, used to compute priority outcome */
  private boolean usbInterruptsRemapped = false; /* defines if USB interrupts are remapped to CAN */
  private boolean usbInterruptsRemappable = false; /* state if CAN can remap the USB interrupts */
  private boolean CAN_Enabled = false;      /* status of CAN that can remap USB interrupts. Only relevant if usbInterruptsRemappable=true */

  /* minimum of PreemptionPriority static refParameter */
  public int preemptionPriorityMin = 0; //duplicate of preemptionPriorityRefParamMin
  /* minimum for PreemptionPriority static refParameter (value can not be updated) */
  public int preemptionPriorityRefParamMin = 0;

  /* Timebase current selection. Updated at IP change */
  protected NvicVector timebase = null;
  protected String timebaseIp = "";
  protected boolean unknownTimebase = false;
  
  /**
   * These saved values are restored when the RTOS is turned off; they stay true until an RTOS is
   * first turned on.
   */
  private boolean savedPendsvIrqHandlerGenerated = true; //value to save if RTOS is not used

  private boolean savedSvcallIrqHandlerGenerated = true; //value to save if RTOS is not used

  protected boolean savedSystickIrqHandlerGenerated = true; //value to save if timebase not set on Systick
  
  protected int savedSystickIrqPreemptionPriority = 0; //value to save the systick irq preemption priority if RTOS is not used
  
  protected int savedTimeBaseIrqPreemptionPriority = 0; //value to save the timebase irq preemption priority if RTOS is not used

  private boolean isInSecureContext = false; 

  private Context context;
  private boolean rtosUsed = false; // current state of RTOS
  private boolean isRtosChangedState = false; // notify that RTOS use state changed;
  private boolean isLoadingRtosFromIOC = false; 
  private RtosManager rtosManager;
  private IP curRtosIp = null;
  private boolean isFreeRTOS = false;
  private boolean isThreadx = false;
  private boolean is_v6_0_x_MxDB = false;
  private boolean radioUsed = false; 

  /**
   * Static, so one flag is shared by every NVIC service.
   */
  protected static boolean inUnitaryTest = false; //true during a unitary test session

  protected boolean showAllVectors = false;

  protected boolean isDBversionOlderThan_6_0_30 = false;

  protected boolean isInLpbamMode = false;
  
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
    // Acts only on the non-secure NVIC in LPBAM mode with a non-empty IP name; every other case
    // returns null, meaning the table is unchanged.
    if (!isInLpbamMode) return null;
    if (isInSecureContext) return null;
    if ((ipName == null) || ipName.isEmpty()) return null;

    List<Object> ret = new ArrayList<Object>(2);
    NvicVector curVector = null;
    String s_VectorName = null;
    NvicVector s_irqn = null;

    if (isSecureLpbamAppli) {
      // Only the first NVIC service in secure context is searched; if it has no vector matching
      // ipName + "_S_*IRQn" (for "ADC", "ADC_S_*IRQn"), the table is left unchanged.
      for (NVICService nvic : getNVICServiceList()) { //Find the s_vector in secure context
        if (!nvic.isInSecureContext()) continue;
        s_irqn = nvic.getVectorMatches(ipName + "_S_*IRQn");
        if (s_irqn == null) return null; //s-vector does not exist
        s_VectorName = s_irqn.getName();
        break;
      }

      //save IRQn vector
      curVector = getVectorMatches(ipName + "_*IRQn");
      if (curVector == null) return null; //vector not found

      //replace the non-secure vector by the s-vector
      NvicVector removed = Table.remove(curVector.getName());
      // The map entry under the found name must be the very object just matched; otherwise nothing
      // is put back and null is returned.
      if (removed != curVector) return null;
      s_irqn.setService(this);
      Table.put(s_VectorName, s_irqn);
      // Index 0 holds the removed non-secure vector and index 1 the secure vector name; a later
      // call with isSecureLpbamAppli false takes these back as savedVector and secureVectorName to
      // restore the table.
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

  private void updateCAN_State(IP ip) {
    // Only the CAN IP is considered, and only its used/unused transitions change state.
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
                // usbInterruptsRemapped is set when CAN turns on even if the message was not
                // shown; turning CAN off only clears CAN_Enabled and leaves the remap flag set.
                usbInterruptsRemapped = true;
            }
        }
    }
  }

  public void setRtosActive(IP ip, boolean updateSettings) {
    // rtosUsed is set directly, so a later updateRtosSettings(true) sees no change and does not
    // run setRtosSettings again.
    rtosUsed = true;//keep track of Rtos State
    curRtosIp = ip;
    // FreeRTOS is matched on the IP name, ThreadX on the instance name; the activated RTOS type
    // also counts, but only outside the secure context.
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

  private void updateRtosSettings(boolean rtosNowUsed) {
    // Acts only on a real change of RTOS use; isRtosChangedState is set here and nothing in this
    // class clears it.
    if (rtosNowUsed != rtosUsed) {
      isRtosChangedState = true;
      rtosUsed = rtosNowUsed;

      setRtosSettings();
    }
  }

  private void setRtosSettings() {
    // The priority group must be settled first, because the preemption and sub priority min and
    // max read below come from the refParameters that depend on it.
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
  
  public boolean supportFreeRtosSpecific(){
    // FreeRTOS-specific priority handling applies to every database except the 6.0.x one.
    return isFreeRTOS && !is_v6_0_x_MxDB;
  }

  public void updateRtosSettings(IP ip) {
    curRtosIp = ip;
    isFreeRTOS = (ip != null && curRtosIp.getName().equals("FREERTOS"))
            || (rtosManager.getActivatedRtosType() == MiddleWareConstants.RtosType.XCUBE_FREERTOS && !context.isSecure());
    isThreadx = (ip != null && curRtosIp.getInstanceName().equals("THREADX"))
            || (rtosManager.getActivatedRtosType() == MiddleWareConstants.RtosType.THREADX && !context.isSecure());
    updateRtosSettings(rtosManager.isRtosActivated(context));
  }
  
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
  
  public void loadRtosSettings(IP ip) {
    // While this flag is true, the saved handler flags and FreeRTOS-specific systick priorities
    // are not taken from the loaded state, so the values read from the file stay as they are.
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
  
  private void updateRtosSystickPriority(){
      NvicVector systick = getSysTickVector();

      if (rtosUsed){
        if (supportFreeRtosSpecific()){
            if (!isLoadingRtosFromIOC){
              savedSystickIrqPreemptionPriority = systick.getInterruptPreemptionPriority();
              systick.setInterruptPreemptionPriority(getPreemptionPriorityMax());
              systick.setInterruptSubPriority(getSubPriorityMin()); 
              // With ThreadX and a preemption maximum of 15, systick is pulled down to 14.
              if (isThreadx && (getPreemptionPriorityMax() == 15)) // PriorityGroup4
                systick.setInterruptPreemptionPriority(14); 
            }
        }
        else{
            // This branch saves the current priority even while loading, so the saved value is
            // whatever systick held before this call.
            savedSystickIrqPreemptionPriority = systick.getInterruptPreemptionPriority();
            systick.setInterruptPreemptionPriority(preemptionPriorityRefParamMin);
            systick.setInterruptSubPriority(getSubPriorityMin());
            if (isThreadx && (getPreemptionPriorityMax() == 15)) // PriorityGroup4               OVERRIDE to threadx constraints
                systick.setInterruptPreemptionPriority(14); 
        }
        // The timebase priority is saved and changed only on a live change, never while loading.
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
        // Turning the RTOS off restores the priorities saved when it was turned on; both stay 0 if
        // it was never turned on.
        systick.setInterruptPreemptionPriority(savedSystickIrqPreemptionPriority);
        if (timebase != null) {
          timebase.setInterruptPreemptionPriority(savedTimeBaseIrqPreemptionPriority);
        }
      }
	}

  public boolean isSystickUsedAsTimeBase(){
    NvicVector vector = getTimebaseInterrupt();
    
    if (vector == null) return false;

    return vector.isSystick();
  }

  public NvicVector getServiceCallVector(){
    // Returns the first SVCall vector in the table's iteration order, or null if there is none.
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
        // PendSV goes back to the refParameter minimum, not to a saved priority.
        pendsv.setInterruptPreemptionPriority(preemptionPriorityRefParamMin);
        pendsv.setIrqHandlerGenerated(savedPendsvIrqHandlerGenerated);
        pendsv.setManagedByRtos(false);
      }

      if (!CodeGenerator.isDBversionOlderThan("DB.4.0.280")) {
        systick.setIrqHandlerGenerated(savedSystickIrqHandlerGenerated);
      }
      systick.setManagedByRtos(false);
    } else {// Rtos used

      // Handler flags are saved only on a live change, so loading does not overwrite the values to
      // restore once the RTOS is turned off.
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

      // Systick handler rule, used only on DB 4.0.280 or newer: not generated unless systick is
      // the timebase; if it is, generated only for FreeRTOS-specific handling and never on a
      // Cortex-M33 NVIC.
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
            // Unlike updateRtosInterrupts, the FreeRTOS-specific case restores the saved flag here
            // instead of forcing true.
            systick.setIrqHandlerGenerated(savedSystickIrqHandlerGenerated);
          }
          else {
            systick.setIrqHandlerGenerated(false);
          }             
        }
      }
    }
  }

  public int getPreemptionPriorityMax(){
      RefParameter preemptionPriorityRefparam = getParameter("PreemptionPriority");

      // A missing refParameter is logged, and 0 is returned as the maximum.
      if (preemptionPriorityRefparam == null) {
          log.warn("Not able to get PreemptionPriority RefParameter");
          return 0;
      }

      int preemptionPriorityMax = (int) preemptionPriorityRefparam.getMax();

      return preemptionPriorityMax;
  }
  public int getSubPriorityMax(){
      RefParameter subPriorityRefparam = getParameter("SubPriority");

      if (subPriorityRefparam == null) {
          log.warn("Not able to get SubPriority RefParameter");
          return 0;
      }

      int subPriorityMax = (int) subPriorityRefparam.getMax();

      return subPriorityMax;
  }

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
    if (ip.getName().startsWith("SYS")) {
      if (ip.isUsed()) {
				Mode mode = ip.getMode("TimeBase"); 
        if (mode != null && mode.isSet()){

          // Only the first set submode of TimeBase is used.
          Mode submode = (Mode) mode.getModesSet().get(0);
          String internalName = submode.getInternalName(); 

          NvicVector vector=null;
          String ipName=null;

          // The previous timebase is released before the new one is found, so switching timers
          // does not leave two vectors flagged as timebase.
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
            // "None" marks an unknown timebase; no vector is flagged in that case.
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
          updateSystickIrqHandlerGenerated();

          NvicVector systick = getSysTickVector();
          // The systick HAL handler is needed only when a HAL handler exists for it.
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

  private void resetTimebase(){
    unknownTimebase = false;
    if (timebase != null) {// Reset to default
      timebase.setTimebase(false);
      // The vector stays enabled if another IP still uses it.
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
                  // Only filters 0 to 3 are tried, and the first match wins; "DFSDM1_FLT2_IRQn"
                  // gives "dfsdm1_filter2". Disabled vectors are skipped.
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

  
  public void updatePreemptionPrioritiesRadio(){
	  if (radioUsed) {
		  List<NvicVector> vectors = getVector(null); //all vectors
		  // Radio use raises the preemption minimum to 1; turning radio off resets the vectors but
		  // leaves preemptionPriorityMin at its current value.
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
          // The cached value must go before the cache is cleared and the parameter fetched again;
          // otherwise the stale value would be returned.
          currentParameterValues.remove(priorityGroup);

          clearRefParameterCache();
          getParameterValue(priorityGroup, null);
      }
  }
  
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
    ArrayList<NvicVector> vv = new ArrayList<NvicVector>();
    boolean[] usedExti = getUsedExti();
    // Interrupt states of all IPs are refreshed against the used EXTI lines before any vector is
    // tested.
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
          // USBWakeUp_IRQn is kept only while CAN has no mode set, since a set CAN mode remaps the
          // USB interrupts.
          if (modesSet.isEmpty()) vectorSet = true;  //keep it if CAN is not used
        }
        else {
          vectorSet = true;
        }

        if (vectorSet){
          vv.add(val);
          // Preemption priority is updated only on the vectors returned.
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
    // showAllVectors applies only to the service-level list, not to the vectors of one IP.
    if (ipName == null) // Service name
      return getVector(ipName, showAllVectors, false);
    else
      return getVector(ipName, false, false);
  }

  
  private String getInterruptName(String VectorName){
    // Vector descriptors are colon separated: name, flags, IP name, then more fields; for
    // "A_IRQn:Y,op:IPX" this returns "A_IRQn".
    String[] parts = VectorName.split(":");  
    return parts[0];
  }

  private String getIpName(String VectorName){
    String[] parts = VectorName.split(":");

    // With fewer than three parts, the IP name is "".
    if (parts.length > 2) return parts[2];
   
    return "";
  }


  private boolean isPriorityConfigurable(String VectorName){
    String[] items1 = VectorName.split(":");
    // Needs at least two colon parts, or the array access fails; "Y" as the first flag marks a
    // configurable priority.
    String[] items2 = items1[1].split(",");

    boolean configurablePriority = items2[0].equals("Y");
    return configurablePriority;
  }

  private boolean isHidden(String VectorName){
    String[] parts = VectorName.split(":");  
    String[] fields = parts[1].split(",");

    // Reads the same first flag as isPriorityConfigurable, so a hidden vector ("H") is never
    // reported as configurable.
    boolean hidden = fields[0].equals("H");

    return hidden;
  }

  private String getOperation(String VectorName) {
      String[] parts = VectorName.split(":");  
      String[] fields = parts[1].split(",");

      // The operation is the second comma field of the flags; "A_IRQn:Y,op:IPX" gives "op", and a
      // single flag gives "".
      if (fields.length < 2) return "";

      return fields[1];
  }

  private String getExtraParameter(String VectorName){
      String[] parts = VectorName.split(":");  
      
      // The extra parameter is the fifth colon part; part four is not read here.
      if (parts.length < 5) return ""; //no extra parameter
      
      //This extra info is in part[4]
      return parts[4];
  }

}
