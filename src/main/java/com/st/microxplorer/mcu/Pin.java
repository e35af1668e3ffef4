/*
 * Models one microcontroller pin: the signals it can carry, the signal and mode mapped on it, its
 * GPIO parameter values, lock, tag and label, and its owner IP and execution contexts. The mapped
 * signal can be a composite such as SharedAnalog or SharedStack that holds several signals. A
 * mapping goes through setSignal or setSignalNoFire, which choose a mode, move the signal and its
 * IO settings off its previous pin, and finish in setSignal(Mode, Signal), which records the
 * result and re-registers the pin's semaphores in the LogicalParser given by setConditionParser.
 * okToUsePin and pinAvailable decide availability from a twin pin and condition strings that the
 * same parser evaluates. Public mutators notify listeners through the PropertyChangeSupport given
 * by setBoundSupport, and the NoFire variants change state without events; settings are saved to
 * and restored from a Properties map under keys prefixed with the pin name.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.db.ApiDbMcu;
import com.st.microxplorer.db.DbConfProperties;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.IMXSemaphore;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Pins sort by a numeric key built from their package position (see getOrder). As a semaphore the
 * pin reports 1.0 when every semaphore of its mapped signal is registered under this pin's prefix.
 */
public class Pin implements IMXSemaphore, McuChangeEvents, Comparable<Pin> {

    static final Logger log = LogManager.getLogger(Pin.class.getName());

    protected String name = "";
    protected String position;

    public int rank;
    public List<Signal> listOfSignals;
    public Map<String, String> gpioCurrentParameterValues;
    public boolean powerPin = false;
    protected String type = "I/O";
    /**
     * The signal currently on the pin; null means the pin is free (isFree). It can be a composite
     * holding several signals, and the sharing paths in this class set mappedMode to null whenever
     * they install one.
     */
    protected Signal mappedSignal = null;
    protected Mode mappedMode = null;
    protected PropertyChangeSupport mcuChangeSupport;
    protected String portName = "";
    protected String mTagName = "";
    protected String number = "";
    protected String mask = "";
    /**
     * Parallel to diagnostic: addCondition appends to both, and checkSignalCondition reports
     * diagnostic.get(i) when conditions.get(i) fails, so the two lists must keep the same length
     * and order.
     */
    private ArrayList<String> conditions = new ArrayList<String>();
    private ArrayList<String> diagnostic = new ArrayList<String>();
    protected LogicalParser conditionParser = null;
    GPIOService gpio;
    private boolean mResettable = true;
    private boolean mStacked = false;
    private boolean locked = false;
    private boolean inPinout = true;
    private String variant = null;
    private String requestToSecureIP = null;
    private boolean loadConfigStatus = false;
    public Map<String, String> csvAFList = new HashMap<String, String>();
    private final String SHARED_ANALOG_PREFIX = "SharedAnalog_";
    private final String SHARED_STACK_PREFIX = "SharedStack_";

    /**
     * Paired pin checked by okToUsePin and pinAvailable; when the twin carries a digital signal,
     * this pin can refuse signals.
     */
    private Pin twin = null;

    /**
     * Owner set explicitly through setIPOwner. getIPOwner prefers the owner derived from mapped
     * modes and only falls back to this one.
     */
    private IP mIpOwner = null;
    /**
     * Primary assigned context. addContext and removeContext keep it equal to the first entry of
     * mPinContextList, or null when that list is empty.
     */
    private Context mPinContext = null;
    private List<Context> mPinContextList = new ArrayList<Context>();  // Multi-Context for IO Pins
    private CompoundPin m_compound = null;
    /**
     * Contexts this pin may take, set by setContexts. While it is null, getContexts returns an
     * empty list, so setAssignedContext rejects every context unless a project load is in
     * progress.
     */
    List<Context> mAllowedContext = null;

    /**
     * Last failure reason set by okToUsePin or checkSignalCondition; getDiagnostic hands it out
     * once and then clears it.
     */
    private String curDiagnostic = null;

    /**
     * A new pin starts free, unlocked, in the pinout and typed I/O, with empty signal and
     * parameter collections. The GPIO service, condition parser and change support are attached
     * later, and several methods need them.
     */
    public Pin(String pinName, String pinPos) {
        this.name = pinName;
        this.position = pinPos;
        this.listOfSignals = new ArrayList<Signal>();
        this.powerPin = false;
        gpioCurrentParameterValues = new HashMap<String, String>();
    }

    /**
     * Builds a new Pin from the argument, not from this, by copying field references. The lists,
     * maps, parser and signal objects are therefore shared with the source, not duplicated, and a
     * change made through one pin shows through the other.
     */
    public Pin clone(Pin pin) {
        Pin cloned = new Pin(pin.getName(), pin.getPosition());
        cloned.rank = pin.rank;
        cloned.listOfSignals = pin.listOfSignals;
        cloned.gpioCurrentParameterValues = pin.gpioCurrentParameterValues;
        cloned.powerPin = pin.powerPin;
        cloned.type = pin.type;
        cloned.mappedSignal = pin.mappedSignal;
        cloned.mappedMode = pin.mappedMode;
        cloned.mcuChangeSupport = pin.mcuChangeSupport;
        cloned.portName = pin.portName;
        cloned.mTagName = pin.mTagName;
        cloned.number = pin.number;
        cloned.mask = pin.mask;
        cloned.conditions = pin.conditions;
        cloned.diagnostic = pin.diagnostic;
        cloned.conditionParser = pin.conditionParser;
        cloned.gpio = pin.gpio;
        cloned.mResettable = pin.mResettable;
        cloned.mStacked = pin.mStacked;
        cloned.locked = pin.locked;
        cloned.inPinout = pin.inPinout;
        cloned.variant = pin.variant;
        cloned.requestToSecureIP = pin.requestToSecureIP;
        cloned.loadConfigStatus = pin.loadConfigStatus;
        cloned.csvAFList = pin.csvAFList;
        cloned.twin = pin.twin;
        cloned.mIpOwner = pin.mIpOwner;
        cloned.mPinContext = pin.mPinContext;
        cloned.m_compound = pin.m_compound;
        cloned.mAllowedContext = pin.mAllowedContext;
        // Label and tag go through their setters, so the tag is validated again and events can
        // fire on the change support that was just copied.
        cloned.setPinLabel(pin.getPinLabel());
        cloned.setPinTag(pin.getPinTag());

        return cloned;
    }

    /**
     * Reverse of clone: overwrites this pin's fields with the references held by the given
     * snapshot, then reapplies its label and tag through the setters so listeners are notified.
     */
    public void restore(Pin pin) {
        this.name = pin.name;
        this.position = pin.position;
        this.rank = pin.rank;
        this.listOfSignals = pin.listOfSignals;
        this.gpioCurrentParameterValues = pin.gpioCurrentParameterValues;
        this.powerPin = pin.powerPin;
        this.type = pin.type;
        this.mappedSignal = pin.mappedSignal;
        this.mappedMode = pin.mappedMode;
        this.mcuChangeSupport = pin.mcuChangeSupport;
        this.portName = pin.portName;
        this.mTagName = pin.mTagName;
        this.number = pin.number;
        this.mask = pin.mask;
        this.conditions = pin.conditions;
        this.diagnostic = pin.diagnostic;
        this.conditionParser = pin.conditionParser;
        this.gpio = pin.gpio;
        this.mResettable = pin.mResettable;
        this.mStacked = pin.mStacked;
        this.locked = pin.locked;
        this.inPinout = pin.inPinout;
        this.variant = pin.variant;
        this.requestToSecureIP = pin.requestToSecureIP;
        this.loadConfigStatus = pin.loadConfigStatus;
        this.csvAFList = pin.csvAFList;
        this.twin = pin.twin;
        this.mIpOwner = pin.mIpOwner;
        this.mPinContext = pin.mPinContext;
        this.m_compound = pin.m_compound;
        this.mAllowedContext= pin.mAllowedContext;
        this.setPinLabel(pin.getPinLabel());
        this.setPinTag(pin.getPinTag());
    }

    /**
     * Packs the owner IP and the assigned context into a two-element array; setExtraParameters
     * expects exactly this layout, IP at index 0 and Context at index 1.
     */
    Object getExtraParameters() {
        Object[] extraParams = new Object[]{mIpOwner, mPinContext};
        return extraParams;
    }

    /**
     * Any other shape of argument fails with a cast or index exception. moveIOConfiguration uses
     * this pair to carry ownership over to the destination pin.
     */
    void setExtraParameters(Object extraParam) {
        mIpOwner = (IP) ((Object[]) extraParam)[0];
        mPinContext = (Context) ((Object[]) extraParam)[1];
    }
    
    /**
     * The list is kept by reference, so later changes to it by the caller also change what this
     * pin allows.
     */
    public void setContexts(List<Context> allowedContxt) {
        mAllowedContext = allowedContxt;
    }
    List<Context> getContexts(){
        return (mAllowedContext==null) ? new ArrayList<>() : mAllowedContext;
    }
    
    /**
     * A non-null owner is accepted only when a signal is mapped and that signal has no modes. If
     * the pin already has an assigned context, the IP's allowed contexts must also include it.
     * Passing null always clears the owner and returns true.
     */
    public boolean setIPOwner(IP ipOwner) {
    	
        if (ipOwner != null) { 
        	if (isFree() 
            ||  (mappedSignal!=null) && !mappedSignal.getModes().isEmpty()) {
                log.error("Fails to set IP (" + ipOwner.getInstanceName() + ") as owner of Pin " + getName() + " : Not possible to own a pin without GPIO signal mapped");
                return false;
            }    
        
            if (mPinContext != null && !( ipOwner.getContextAllowed().getContextsContainingIP().contains(mPinContext)) ) {
                log.error("Fails to set IP (" + ipOwner.getInstanceName() + ") as owner of Pin " + getName() + " : Pin already assigned to context (" + mPinContext.getName() + ")");
                return false;
            }                        
        }
        mIpOwner = ipOwner;
        return true;
    }
    
    /**
     * Resolution order: a free pin clears the explicit owner and returns null. Otherwise the first
     * mapped signal that has modes supplies the IP of its first mode, or of its first enabled mode
     * in the family-specific case. With no such signal the explicit owner is returned.
     */
    public IP getIPOwner() {
        
        // Clearing here means a freed pin loses its explicit owner as soon as anyone asks for it.
        if (isFree()) {
        	mIpOwner = null;
            return null;
        }
                    
        for (Signal lSignal : getMappedSignals()) {
            if ( !lSignal.getModes().isEmpty() ) { 
            	
            	// STM32MP2 : first enabled mode for OCTOSPI or ETHSW signals, otherwise first mode
	            if(   (gpio.getMcu().getFamily().equals("STM32MP2")) 
	            	  && ((lSignal.getModes().stream().anyMatch(m -> m.getIPOwner().getName().contains("OCTOSPI")))
	            		|| (lSignal.getModes().stream().anyMatch(m -> m.getInternalName().contains("ETHSW"))))) {
	            	 for (Mode mode : lSignal.getModes()) {
	            	     if (mode.isEnabled()) {
	            	         return mode.getIPOwner();
	            	     }
	            	 }
	            }
	            
                // Also reached when the family-specific case finds no enabled mode, so the first
                // mode's IP is then the fallback.
                return lSignal.getModes().get(0).getIPOwner();
            } 
        }
        
        // No mapped signal with modes : fall back to the explicitly set owner
        return mIpOwner;

    }
    
    /**
     * Null clears the primary context and the list and always succeeds. A non-null context must be
     * assignable and be listed in getContexts, except while the parser reports a project load in
     * progress, when saved contexts are taken as they are.
     */
    public boolean setAssignedContext(Context contextAssigned) {
    	
    	String ctxtPrevName = (mPinContext ==null) ? "" : mPinContext.getName() ; 
    	
    	 if(contextAssigned == null) {
     		mPinContext = contextAssigned ;
     		mPinContextList.clear();
    	    // The event carries "?" and the previous context name (empty string when there was
    	    // none) as its two values.
    	    if (mcuChangeSupport != null) {
    	    	mcuChangeSupport.firePropertyChange("EventMcuChangePinContext", "?", ctxtPrevName);
            }
     		return true ; 
     	 }		
    	 
    	 if( ! conditionParser.checkCondition("EventMcuSemaphoreProjectLoadOnGoing")) {
    		 if (isPinContextAssignable() == false) {
				 return false;
    		 }
    		 if ( ! getContexts().contains(contextAssigned) ) {
	    		 log.error("Fails to assign context (" + contextAssigned.getName() + ") as to Pin " + getName() + " : Not allowed context");
	    		 return false;
    		 }
    	 }
        mPinContext = contextAssigned;
        // The list is rebuilt from the stored pin attribute, not from contextAssigned, so it holds
        // whatever context names the attribute lists at this point.
        updatePinContextList(contextAssigned.mMcu);
        
        // PropertyChangeSupport drops an event whose two values are equal and non-null, so
        // reassigning a context with the same name as the previous one notifies nobody.
        if (mcuChangeSupport != null) {
        	mcuChangeSupport.firePropertyChange("EventMcuChangePinContext", contextAssigned.getName(),ctxtPrevName);
        }
        
        
        return true;
    }
    
    // Restore the contexts list from the pin attribute
    public void updatePinContextList(Mcu mcu) {
    	
    	// The attribute value falls back to the GPIO default when none is stored, and it is parsed
    	// as a comma-separated list of context names.
    	mPinContextList=getContextListFromPinAttribute(
            getGPIOParameterValue(attributeKey()), mcu);
    }
    /**
     * Writes ctxList only when it differs from the current attribute, then rebuilds the list from
     * it. A null or identical value changes nothing, and no event fires either way.
     */
    public void updatePinContextList(Mcu mcu , String ctxList) {

    	if (ctxList != null) {
    		
    		if(!ctxList.contentEquals(getGPIOParameterValue(attributeKey()))) {
    			setGPIOParameterValueNoFire(attributeKey(), ctxList);
    			mPinContextList = getContextListFromPinAttribute(getGPIOParameterValue(attributeKey()), mcu);
    		}
        } 
    }
    
    /**
     * Appends the context without checking for duplicates and makes the list's first entry the
     * primary context. It then rewrites the pin attribute, which goes through
     * setGPIOParameterValue and so reparses the list from that attribute.
     */
    public void addContext(Context contextAssigned) {
        
        mPinContextList.add(contextAssigned);
        mPinContext = (mPinContextList.isEmpty()) ? null :mPinContextList.get(0) ;
        updatePinAttribute(contextAssigned);
        if (mcuChangeSupport != null) {
        	mcuChangeSupport.firePropertyChange("EventMcuChangePinContext", contextAssigned.getName(),"Never Mind");
         }
    }
    
    /**
     * List.remove drops only the first equal entry. The primary context becomes the new first
     * entry, or null, and the attribute is rewritten as in addContext.
     */
    public void removeContext(Context contextAssigned) {
        mPinContextList.remove(contextAssigned);
        mPinContext = (mPinContextList.isEmpty()) ? null :mPinContextList.get(0) ;
        updatePinAttribute(contextAssigned);
        if (mcuChangeSupport != null) {
        	mcuChangeSupport.firePropertyChange("EventMcuChangePinContext", contextAssigned.getName(),"Never Mind");
         }
    }
    
    /**
     * Builds the attribute in the Mcu's own context order, not in insertion order: with cube
     * contexts [A, B, C] and a list holding C then A, the result is "A,C". An empty list writes
     * "Free". The Mcu is reached through the given context, so that argument must be non-null.
     */
    private void updatePinAttribute(Context assignedContext) {
        String ctxList ="";
        if ( mPinContextList.isEmpty()) {
        	ctxList = "Free";
        } else {
            for(Context ctx :assignedContext.mMcu.getCubeContexts() ){
                if (mPinContextList.contains(ctx) ) {
                    if (ctxList.isEmpty()){
                       ctxList= ctx.getName();
                   } else  ctxList+=","+ctx.getName();
                }               
            }
        }
        setPinContextAttribute(ctxList);
    }
    
    /**
     * Decides whether a context may be assigned to the pin, judged from its owner IP and its
     * mapped signal.
     */
    public boolean isPinContextAssignable() {

        IP lIP = getIPOwner();

        // An RCC owner is accepted before any signal check.
        if (lIP instanceof RCCService) {
            return true;
        }

        // Shared signals are excluded unless their name starts with GPXTI; a free pin also falls
        // through to the final refusal.
        if (mappedSignal != null
                && (!(mappedSignal instanceof SharedSignal) || mappedSignal.getName().startsWith("GPXTI"))) {

            // A plain IO or EXTI signal with no peripheral mode is assignable whatever its owner.
            if (mappedSignal.getModes().isEmpty() && (mappedSignal.isIOSignal() || mappedSignal.isEXTISignal())) {
                return true;
            }

            // A pin of a digital peripheral qualifies only when its IP is selected in a non-secure
            // context or shared between secure and non-secure, and no owner has been set
            // explicitly.
            if (lIP.isDigitalPeripheral()) { 
            	if (!(lIP.getContextAllowed().isSelectedOnNonSecureTZContext() || lIP.getContextAllowed().isSharedInSecuAndNonSecure())){
            		log.debug("Impossible to assigned context to Pin " + getName() + " : Not possible to contextualise a pin of Digital peripheral if not assigned in a non secure TrueZone context");
            		return false;
            	} else if (mIpOwner != null) {
                    log.debug("Impossible to assigned context to Pin " + getName() + " : Pin already owned by IP (" + mIpOwner.getName() + ")");
                    return false;
                } else {
                    return true;
                }
           }
            log.debug("Impossible to assigned context to Pin " + getName() + " : Not possible to contextualise a pin if not use dby a digital peripheral");
            return false;
        }
        log.debug("Impossible to assign context to Pin " + getName() + " : free or hosting a Shared signal");
        return false;

    }
    
    public Context getAssignedContext() {
        return mPinContext;
    }
    /**
     * Unlike getAssignedContext, this derives a context when none is assigned. The IP comes from
     * the explicit owner or, failing that, from the first mapped signal with modes. The context is
     * then that IP's split initializer context, or else the first context containing the IP.
     * Returns null for a free pin or when no IP or split is found.
     */
    public Context getContextOwner() {

        if (isFree()) {
            return null;
        }

        if (mPinContext!= null) {
            return mPinContext;
        }

        IP lIpOwner = null;
        List<Mode> lModes = new ArrayList<Mode>();
        
        List<Signal> mappedsignalList = getMappedSignals() ;
        
        if (mIpOwner == null){
            
            // For a stacked composite the candidates are its green signals instead of all mapped
            // signals.
            if (mappedSignal instanceof SharedStack) {
                mappedsignalList = mappedSignal.getGreenSignals();
            } 
            
            // Stops at the first signal that has modes. If none has modes, lModes holds the last
            // signal's empty list and no owner is derived.
            for (Signal mappedSig : mappedsignalList) {
                lModes = mappedSig.getModes();
                if (lModes.isEmpty() == false ) {
                    break ;
                }
            }        
            
    		if ( !lModes.isEmpty() ) {
    			if(   (gpio.getMcu().getFamily().equals("STM32MP2")) 
    			  && (lModes.stream().anyMatch(m -> m.getIPOwner().getName().contains("OCTOSPI"))
    			    || lModes.stream().anyMatch(m -> m.getInternalName().contains("ETHSW")) )) {
    				// In the family-specific case the loop has no break, so the owner of the last
    				// enabled mode in the list wins; with no enabled mode lIpOwner stays null.
    				for (Mode mode : lModes) {
					     if (mode.isEnabled()) {
					         lIpOwner = mode.getIPOwner() ;
					     }
					 }
    			} else {
    			    lIpOwner = lModes.get(0).getIPOwner();
    			}
    		}                
        } else {
            lIpOwner= mIpOwner;
        }
        
        if(lIpOwner != null) {
            ContextAllowed lContextAllowed = lIpOwner.getContextAllowed();
            ContextAllowed.ContextSplit lContextSplit = lContextAllowed.getSplitContainingIP();

            if (lContextSplit == null) {
                return null;
            }

            Context lContext = lContextSplit.getInitializerContext();

            if (lContext == null) {
                if( lContextAllowed.getContextsContainingIP() == null) {
                   return null;
                }
                // A non-null list is taken to be non-empty here; get(0) throws on an empty one.
                return lContextAllowed.getContextsContainingIP().get(0);
            } else {
                return lContext;
            }
        }
        return null;
    }
    
    /**
     * Prefers the raw PinAttribute value when it is non-empty and the pin has an owner context.
     * Otherwise it returns the owner context's name, and with no owner the attribute value as
     * stored, which may be empty or null.
     */
    public String getPinContextName() {
        
        String pinAtrribute = getGPIOParameterValue("PinAttribute");
        
        if ( ((pinAtrribute != null) && (!pinAtrribute.isEmpty())) && (getContextOwner()!=null)){
            return pinAtrribute;
        } 
        
        if(getContextOwner()!=null){  	
            return getContextOwner().getName();
        }
        return pinAtrribute;
    }
    
    public List<Context> getPinContextList() {        
        return mPinContextList;
    }
    
    /**
     * Null entries, which the attribute parsing can produce, are skipped, so this list can be
     * shorter than getPinContextList.
     */
    public List<String> getPinContextStringList() {        
        List<String> PinContextStringList= new ArrayList<String>();
        for(Context ctx : mPinContextList ) {
            if (ctx != null ) {
                PinContextStringList.add(ctx.getName());
            }
        }
        return PinContextStringList;
    }
    
    /**
     * Splits on commas and looks each name up in the Mcu: "A,B" gives [mcu.getContext("A"),
     * mcu.getContext("B")]. A null attribute gives an empty list. A name the Mcu does not resolve
     * adds whatever getContext returns for it.
     */
    public static  List<Context> getContextListFromPinAttribute(String PinAttribute , Mcu mcu) {
        List<Context> ipContext =new ArrayList<Context>();
        if (PinAttribute!=null) {
            String[] ctx = PinAttribute.split("\\,");
            for (String ctxName : ctx) {
                  ipContext.add(mcu.getContext(ctxName));
            }
        }
        return ipContext;
    }
    
    public void setTwin(Pin pin) {
        twin = pin;
    }

    public boolean hasTwin() {
        return twin != null;
    }

    /**
     * Counts as digital when the pin is mapped to an IO signal or to any signal whose IP name
     * lacks "ADC"; a free pin is not digital.
     */
    private boolean hasDigitalSignal() {
        if (mappedSignal != null && (mappedSignal.isIOSignal() || !mappedSignal.getIpName().contains("ADC"))) {
            return true;
        }
        return false;
    }

    public void setGPIOService(GPIOService gpioservice) {
        gpio = gpioservice ;
    }
    /**
     * Without change support every event in this class is skipped.
     */
    public void setBoundSupport(PropertyChangeSupport bs) {
        mcuChangeSupport = bs;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public String getPinTag() {
        return mTagName;
    }

    /**
     * The pattern [^\W\d].* requires the first character to be a letter or an underscore: "_led"
     * and "Led1" pass, "1led" fails. An empty tag skips the check and clears the tag. A rejected
     * tag shows a dialog unless the MX_SKIP_POPUP system property is "true", and leaves mTagName
     * unchanged.
     */
    public boolean setPinTag(String tagName){
        tagName.trim();
        
        if ((tagName.isEmpty() == false) && (tagName.matches("[^\\W\\d].*")) == false) {
            String popupDisabled = System.getProperty("MX_SKIP_POPUP");
            if (popupDisabled == null || !popupDisabled.equalsIgnoreCase("true")) {
            MxSystem.output().showDialog(" The Tag '" +tagName+ "' on the Pin '" +this.getName() +"' should start with a character or an underscore. ", "Tag Error", -1, 0);
            log.info("value.trim() " + tagName);
            log.info("Pin value " + this.getName());
           MxSystem.output().printMessage(" The Tag '"+ tagName + "' on the Pin '" +this.getName()+ "' should start with a character or an underscore. ");
            }
            return false;
        } 
            
            // The event carries placeholder values, so listeners must read the tag again. The two
            // strings differ, so PropertyChangeSupport does not suppress the event.
            mTagName = tagName;
            
            if (mcuChangeSupport != null) {
                mcuChangeSupport.firePropertyChange("EventMcuSetPinTag", "Don't care", "Never Mind");
            } 
            return true;

     }    
        
    
    public String getVariant() {
        return variant;
    }
 
    public void setVariant(String var) {
        this.variant = var;
    }

    /**
     * True only for the exact string "Yes"; null or any other value counts as false.
     */
    public boolean isRequestToSecureIP() {
        return requestToSecureIP != null && requestToSecureIP.equals("Yes");
    }
    public String getRequestToSecureIP() {
        return this.requestToSecureIP;
    }

    public void setRequestToSecureIP(String requestToSecureIP) {
        this.requestToSecureIP = requestToSecureIP;
    }

    public boolean isStacked() {
        return mStacked;
    }

    /**
     * Fires the stack event only when setStackedNoFire reports a real change.
     */
    public void setStacked(boolean stacked) {      
                
        Boolean bDone = setStackedNoFire(stacked);

        if (mcuChangeSupport != null && bDone.booleanValue() == true) {
            mcuChangeSupport.firePropertyChange("EventMcuStackPin", "Don't care", "Never Mind");
        }
 
    }
    
    /**
     * Returns false both for a no-op, when the state is already the requested one, and for a
     * refused unstack. A pin whose SharedStack still holds more than one mapped signal cannot be
     * unstacked; it shows a warning dialog instead.
     */
    public boolean setStackedNoFire(boolean stacked) {  
        
        if(stacked == mStacked) {
            return false;
        }
        
        if (mStacked && mappedSignal instanceof SharedStack) {
        	if (getMappedSignals().size() > 1) {
        		 log.error("Cannot unstacked pin " +this.getName() +".Pin hosting several signals can't be unstacked");
        	     MxSystem.output().showDialog("Cannot unstacked pin " +this.getName() +".\nPin hosting several signals can't be unstacked", "Stacked Signal operation warning", -1, 2); 
        	     return false;
        	} 
        }
        
        mStacked = stacked; 
        return true; 
    }
    
    public boolean isResettable() {
        return mResettable;
    }

    public void setResettable(boolean resettable) {
        this.mResettable = resettable;
    }
    
    /**
     * Both sides are normalised the same way, so "PA3/OSC_IN" matches "PA3" when portName is "PA".
     */
    public boolean matchNormalizedName(String pinName) {
        return getNormalizedName().equals(toNormalizedName(pinName));
    }

    /**
     * portName is used as a regex prefix. A name that does not start with the port name plus
     * digits is cut at the first '-' or space, and '+' becomes "plus": "VREF+" gives "VREFplus"
     * and "VDD A" gives "VDD".
     */
    private String toNormalizedName(String name) {
        // Accept PA3/OSC_IN/XXXXX
        if (name.matches(portName + "[0-9]+.*")) {
            return name.replaceFirst("(" + portName + "[0-9]+).*", "$1");
        }

        return name.replaceFirst("[- ].*", "").replace("+", "plus");
    }

    public String getNormalizedName() {
        return toNormalizedName(getName());
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    /**
     *
     * @param type
     *      pin type, e.g. I/O, Power or MonoIO
     */
    public void setType(String type){
        this.type = type;
        // Matching is case-insensitive, and a power pin loses its signal list, so getSignals
        // returns nothing for it afterwards. Setting another type later does not clear powerPin.
        if(type.compareToIgnoreCase("Power") == 0){
            this.powerPin = true;
            this.listOfSignals = new ArrayList<Signal>();
        }
    }

    public String getType(){
        return type;
    }

    /**
     * Taking a pin out of the pinout also unlocks it and resets rank to 0. okToUsePin and
     * pinAvailable refuse every signal while inPinout is false.
     */
    public void setInPinout(boolean in){
        inPinout = in;
        if(inPinout == false){
            this.locked = false;
        }
         if( !inPinout) rank= 0;   
    }

    public boolean inPinout(){
        return inPinout;
    }

    @Override
    public String getName() {
        
        return name;
    }

    /**
     * A pin inside a compound reports the compound's outer name instead of its own.
     */
    public String getOuterPinName(){
      if(hasCompound())
        return ((CompoundPin) getCompound()).getOuterPinName(); 
      else return name;
    }
    public void setName(String n){
        name = n;
    }

    public String getPosition() {
        return position;
    }

    /**
     * A user-reserved pin, free and locked, exposes no signals. Otherwise only visible signals are
     * listed, by name.
     */
    public List<String> getSignals() {
        List<String> signals = new ArrayList<String>();
        if (isReservedByUser() == false) {
            for (Signal sig : listOfSignals) {
                if (sig.isVisible() == true) {
                    signals.add(sig.name);
                }
            }
        } 
        
        return signals;
    }

    /**
     * Get the Map of Pins with their associated Signals
     */
    public HashMap<String, List<String>> getSignalsMap() {

        HashMap<String, List<String>> nameSignalsMap = new HashMap<String, List<String>>();
        List<String> signals = new ArrayList<String>();

        for (String sigName : getSignals()) {
            signals.add(sigName);
        }
        
        nameSignalsMap.put(getName(), signals);
        return nameSignalsMap;
    }

    public boolean isPowerPin() {
        return this.powerPin;
    }

    /**
     * True for a pin with no visible signals, which includes a user-reserved pin because
     * getSignals returns an empty list for it.
     */
    public boolean isReservedPin(){
        return getSignals().isEmpty();
    }  
    
   /**
    * A pin inside a compound takes its reservation state from the compound.
    */
   public boolean isReservedByUser(){    	
	   if (this.hasCompound()) {
		   return this.getCompound().isFree() && this.getCompound().isLocked();
	   }
	   return this.isFree() && this.isLocked();
    }

    /**
     * A pin with no signal list that is not a power pin counts as a system pin.
     */
    public boolean isSystemPin(){
        return listOfSignals.isEmpty() && !isPowerPin();
    }

    public boolean isMonoIOPin() {
        return type.equals("MonoIO");
    }

    public boolean isFree() {
        return mappedSignal == null;
    }

    public boolean isSharingAnalogs() {
        return mappedSignal instanceof SharedAnalog;
    }

    /**
     * Returns the pin to the free state. It drops its EXTI and context-conflict semaphores and its
     * own name semaphore, then clears mode, signal, GPIO settings (the compound's too), lock,
     * owner and context. It then unstacks and re-registers semaphores, which with no signal only
     * removes the previous ones.
     */
    public void makeFree() {
        
        // A GPXTI composite holds friend EXTI signals. For "GPIO_EXTI3" the greedy ".*_" strip
        // leaves "EXTI3", so "GPIO_EXTI3_SEM" is removed. Every ADC *_EXTI signal on the pin also
        // loses its context-conflict semaphore.
        if(mappedSignal != null && mappedSignal.getName().matches("GPXTI\\d+")) {
            
            for(Signal signal: ((SharedSignal) mappedSignal).getFriendSignals()){
                String semaphoreName = "GPIO_"+signal.getName().replaceFirst(".*_", "")+"_SEM";
                
                conditionParser.removeSemaphore(semaphoreName);
                
                for(String lSignalName : getSignals()) {
                    
                    Signal lPinSignal = getSignal(lSignalName);
                    
                    if (lPinSignal!= null) {
                        String lIPSignalName = lPinSignal.getIpName();
                        
                        if(lIPSignalName.startsWith("ADC") && lPinSignal.getName().contains("_EXTI")){
                            String conflictSemphore = lPinSignal.getName()+"_CONTEXT_CONFLICT";

                            conditionParser.removeSemaphore(conflictSemphore);   
                        }
                    }         
                    
                }
            }
            
        }        
        
        if (conditionParser!= null && conditionParser.getSemaphore(getName())!=null) {
            conditionParser.removeSemaphore(getName());
        }

        mappedMode = null;
        mappedSignal = null;
        gpioCurrentParameterValues.clear();
        if(hasCompound()){
           getCompound().gpioCurrentParameterValues.clear(); 
        }
        this.locked = false;
        mIpOwner = null;
        mPinContext= null;
        
        // Runs after mappedSignal is nulled, so the SharedStack check in setStackedNoFire cannot
        // block unstacking here.
        setStackedNoFire(false); 
        setSemaphore();        
        
    }

     /**
      * Returns "<mode comment>" or "<mode comment>:<pull comment>" for a GPIO-mapped pin, and null
      * otherwise or when no GPIO_Mode* parameter exists. The loop stops at the first GPIO_Mode*
      * parameter, so the pull value appears only when GPIO_PuPd comes earlier in the parameter
      * list.
      */
     public String getGPIOMode(){
          String mode = null;
          String pupd  = null;
            String gpioMode = null;

          if (isMappedWithGPIO()) {
             for (RefParameter rp : getGPIOParameters()){
               if (rp.getName().startsWith("GPIO_Mode")) {
                 mode = getGPIOParameterValue(rp.getName());
                 mode = rp.getComment(mode);
                 break;
              } else if (rp.getName().equals("GPIO_PuPd")){
                 pupd= getGPIOParameterValue(rp.getName());
                 pupd= rp.getComment(pupd);
               }
               if ((mode!= null) && (pupd!=null)) break; // don't look anymore
            }       
             if (mode != null){
                gpioMode = mode;
                if( pupd != null ) gpioMode = mode+":"+pupd;
             }
         }
                                    
         return gpioMode;
     }

    /**
     * Sets the lock status of the pin and notifies listeners when it changes.
     * A stacked pin is also reported as locked.
     */
    public void setLocked(boolean status) {
        // Compares against the raw lock flag, not isLocked, so on a stacked pin setLocked(true)
        // still changes the flag and fires when the flag was false.
        if (status != locked) {

            setLockedNoFire(status);

            if (mcuChangeSupport != null) {
                mcuChangeSupport.firePropertyChange("EventMcuLockPin", "Don't care", "Never Mind");
            }
        }
    }

    /**
     * Reserve or UnReserve a Pin.
     * 
     * @param status true to reserve the pin, false to UnReserve it,
     * @return true if operation is succeed.
     */
    public boolean setReserved(boolean status) {
        
        // Check is pin is already mapped even for a Reservation 
        if (  getMappedMode() != null) {
             log.error("Pin reservation fails : pin not free"  + this.getName());
             return false;
        }
          
        // A pin carrying a signal without a mode passes the check above and can be reserved. The
        // event fires only on change, and true is returned in both cases.
        if (status != locked) {

            setLockedNoFire(status);

            if (mcuChangeSupport != null) {
                mcuChangeSupport.firePropertyChange("EventMcuLockPin", "Don't care", "Never Mind");
            }
        }
        return true;
    }
    
    /**
     * Silent variant that skips the mapped-mode check entirely and always returns true.
     */
    public boolean setReservedNotFire(boolean status) {
                  
        if (status != locked) {
            setLockedNoFire(status);
        }     
        return true;
    }

    public void setLockedNoFire(boolean status) {
        this.locked = status;
    }    

    /**
     * Stacking counts as locked, so unsetSignal(String) does not unmap a plain signal from a
     * stacked pin.
     */
    public boolean isLocked() {
        return locked || mStacked ;
    }

    /**
     * User-level mapping: validates the signal with okToUsePin, then either maps it here or, when
     * it sits on another pin, asks that pin to move it along with its block. An unknown or refused
     * signal is ignored, and okToUsePin may have left the reason in the diagnostic.
     */
    public void setSignal(String sigName) {
        Signal signal = getSignal(sigName);        
        Signal previousSignal = this.mappedSignal;
        

        if (signal != null && okToUsePin(signal)) {

            // For a signal that belongs to pin blocks, the destination set is the pins of the best
            // block: the one containing this pin with the most signals already mapped inside it.
            // Without such a block the set is just this pin.
            if (signal.getBlocks().isEmpty() == false) {

                ArrayList<String> pinsBlock = new ArrayList<String>();

                Block bestBlock = getBestBlock(signal);

                if (bestBlock != null) {
                    for (Signal sig : bestBlock.getSignals()) {
                        if (sig.isMapped()) {
                           for (Pin pin: sig.getAlternatePins()) {
                                if (bestBlock.contains(pin)) {
                                    pinsBlock.add(pin.getName());
                                }
                            }
                        }
                    }
                } else {
                    pinsBlock.add(getName());
                }

                Pin mappedPin = signal.getMappedPin();

                // When the signal is mapped elsewhere, the move is delegated to that pin, which
                // fires its own event.
                if (mappedPin != this && mappedPin != null) {
                    mappedPin.moveSignal(sigName, pinsBlock);
                }
                else {
                    Mode newModeSet = setSignalNoFire(sigName);
                    // Locks the pin so the user mapping is kept, then pulls the block's other
                    // mapped signals onto their in-block pins.
                    setLockedNoFire(true);

                    if (bestBlock != null) {
                        moveToBlock(bestBlock, signal);
                    }

                    if (mcuChangeSupport != null) {
                        // EventMcuChangeMode is sent when a mode was set, otherwise
                        // EventMcuChangePin with the signal.
                        if (newModeSet != null ) {
                            mcuChangeSupport.firePropertyChange("EventMcuChangeMode", newModeSet , "Never Mind");
                        } else {
                            mcuChangeSupport.firePropertyChange("EventMcuChangePin", getSignal(sigName), "Never Mind");
                        }
                    }
                }

            } else {
                Mode newModeSet = setSignalNoFire(sigName);
                setLockedNoFire(true);

                if (mcuChangeSupport != null) {
                    if (newModeSet != null) {
                        mcuChangeSupport.firePropertyChange("EventMcuChangeMode", newModeSet, "Never Mind");
                    } else {
                        // The previous signal is the second value here; if it is the same signal,
                        // PropertyChangeSupport suppresses the event.
                        mcuChangeSupport.firePropertyChange("EventMcuChangePin", getSignal(sigName), previousSignal);
                    }
                }
            }

            // A SemaphoreTrue named after the pin marks it as used; makeFree removes it.
            if (conditionParser.getSemaphore(getName()) == null) {
                conditionParser.addSemaphore(getName(), new SemaphoreTrue(getName()));
            }
        }
    }
    
    /**
     * The pin-name argument is ignored.
     */
    public void setSignal(String strSinglePinName, String sigName) {
        this.setSignal(sigName);
    }
    
    /**
     * Adds the signal to the existing SharedStack, or wraps the current signal and the new one
     * into a fresh stack named SharedStack_<normalized name>, such as SharedStack_PA3. It is
     * called only for a non-free pin. setSignalNoFire stores the result in a SharedAnalog
     * variable, which the language allows only because SharedStack is a SharedAnalog.
     */
    private SharedStack stackedSignalSet(Signal signal) {
        SharedStack lSharedStack = null;

        if (mappedSignal instanceof SharedStack) {
            lSharedStack = (SharedStack) mappedSignal;
            lSharedStack.addShared(signal);
        } else if (mappedSignal instanceof SharedAnalog) {
            lSharedStack = new SharedStack(SHARED_STACK_PREFIX + getNormalizedName(), this);
            lSharedStack.addShared(mappedSignal);
            lSharedStack.addShared(signal);
        } else if (mappedSignal instanceof SharedSignal) {
            lSharedStack = new SharedStack(SHARED_STACK_PREFIX + getNormalizedName(), this);
            lSharedStack.addShared(mappedSignal);
            lSharedStack.addShared(signal);
        } else if (mappedSignal.isCompatible(signal)) {
            lSharedStack = new SharedStack(SHARED_STACK_PREFIX + getNormalizedName(), this);
            lSharedStack.addShared(mappedSignal);
            lSharedStack.addShared(signal);
        } else if (mappedSignal instanceof Signal) {
            lSharedStack = new SharedStack(SHARED_STACK_PREFIX + getNormalizedName(), this);
            lSharedStack.addShared(mappedSignal);
            lSharedStack.addShared(signal);
        }
        return lSharedStack;
    }

    /**
     * Core mapping without events. Returns the mode set for the signal, or null when none was set,
     * in which case the signal may still be mapped without a mode, or not mapped at all.
     */
    public Mode setSignalNoFire(String sigName) {

        Signal signal = getSignal(sigName);

        if (signal == null) {
            return null;
        }

        if (!okToUsePin(signal)) {
            return null;
        }

        // Re-mapping the signal already on the pin does nothing unless the parent of its mode uses
        // the LIST sub-mode operator. Any exception here, such as a missing mapped mode, lets the
        // mapping go ahead.
        if (!(mappedSignal != signal)) {
            try {
                if (mappedMode.getParentMode().getSubModeLogicOperator().compareTo("LIST") != 0) {
                    return null;
                }
            } catch (Exception e) {
            }
        }

        // Remember extra parameters
        List<RefParameter> lRefparams = null;
        Map<String, String> lGpioCurrentParameterValues = null;
        
        Pin oldPin = signal.getMappedPin();
        List<Mode> oldModes = signal.getMappedModes();
        boolean isSharedDynamicOnOldPin = false;
        SharedAnalog lSharedSignalSet = null;
        
        // Before the old pin is touched, snapshot the GPIO parameters valid for this signal there
        // and a copy of its values, so they can be replayed on this pin. Also note whether the old
        // pin hosts an analog share, because such a pin is not freed below.
        if (oldPin != null) {
            Signal lSignal = getSignal(sigName);

            lRefparams = new ArrayList<RefParameter>();
            lRefparams.addAll(gpio.getGPIOParameters(oldPin, lSignal));

            lGpioCurrentParameterValues = new HashMap<String, String>();
            lGpioCurrentParameterValues.putAll(oldPin.getGpioCurrentParameterValues());
            
            isSharedDynamicOnOldPin= (oldPin.GetCurrentSignal() instanceof SharedAnalog);

        }

        if (!isFree()) {

            // On an occupied pin, a stacked pin takes the signal into its SharedStack. An
            // incompatible signal either joins an analog share, when it is analog and context
            // compatible, or evicts the current mapping. A compatible signal leaves the current
            // mapping alone.
            if (isStacked()) {
                lSharedSignalSet = stackedSignalSet(signal);          		
            } else if (!mappedSignal.isCompatible(signal)) {

                if (isAnalogSharableAndContextCompatible(signal)) {

                    if (!(mappedSignal instanceof SharedAnalog)) {
                        // A new share is named SharedAnalog_<normalized name> and holds the new
                        // signal first, then the current one.
                        lSharedSignalSet = new SharedAnalog(SHARED_ANALOG_PREFIX + getNormalizedName(), this);
                        lSharedSignalSet.addShared(signal);
                        lSharedSignalSet.addShared(mappedSignal);
                    } else {
                        lSharedSignalSet = (SharedAnalog) mappedSignal;
                        lSharedSignalSet.addShared(signal);
                    }
                } else {
                    // Pin already mapped with an incompatible signal : free it
                    if (mappedMode != null) {
                        mappedMode.disableUnLockNoFire();
                    } else {
                        this.unsetSignalNoFire();
                    }
                    gpioCurrentParameterValues.clear();

                }
            }
        }
        
        // Temporary mode - not registered yet
        Mode newmode = null;

        // Single-mode signal: its only mode is forced when that mode is enabled and available
        // without recombination, or when it is unavailable and carries just this signal; otherwise
        // no mode is set.
        if (signal.getNbModesUsingIt() == 1) {           
            newmode = signal.getMode(0);
            
            // The signal leaves the old pin's analog share only when it moves to another pin.
            if (oldPin != null && oldPin.mappedSignal instanceof SharedAnalog) {
            	if (!(oldPin.equals(this))) {
            		((SharedAnalog) oldPin.mappedSignal).removeFromSharedAnalog(signal);
            	}
            }          

            // The composite is installed before the mode is forced, so force runs with
            // mappedSignal already set to it.
            if (lSharedSignalSet != null) {
                mappedSignal = lSharedSignalSet;
            }

            if (newmode.isEnabled() && newmode.isAvailableWithoutRecombination(this)) {
                newmode.force(this, signal);
            } else if (!newmode.isAvailable() && newmode.getSignals().size() == 1) {
                newmode.force(this, signal);
            } else {
                newmode = null;
            }
        } else { 
            // Signal used by several modes : reuse the modes of the old pin when it was not an IO
            if (oldPin != null) {
                // When the old pin is not on an IO signal, the signal's first mapped mode is
                // reused, or else the first mode it had on the old pin.
                if (!oldPin.isMappedWithIO()) {
                   
                    if (!signal.getMappedModes().isEmpty()) {
                      newmode= signal.getMappedModes().get(0);
                  } else {
                      newmode = (((oldModes != null && !oldModes.isEmpty())) ? oldModes.get(0) : null);
                  }
                }
              
                // Removal from an old SharedStack is skipped when the signal stays on the same
                // pin; removal from any other old SharedAnalog always happens.
                if (oldPin.mappedSignal instanceof SharedStack) {
                    if(!(oldPin.equals(this))) {
                        ((SharedStack) oldPin.mappedSignal).removeFromSharedAnalog(signal);
                    }
                } else if (oldPin.mappedSignal instanceof SharedAnalog) {
                    ((SharedAnalog) oldPin.mappedSignal).removeFromSharedAnalog(signal);
                }
            }

            // Get the best candidate mode
            if (newmode != null) {
                newmode.forceNoLock(this, signal);
                
                // Prefer the chip view candidate when it covers more signals
                Mode candidate = signal.getCandidateForChipViewSelection(true);
                
                if (candidate != null && (candidate != newmode)) {
                	// Example: the reused mode covers 2 signals and the candidate covers 3, so the
                	// candidate is forced and returned. On a tie the reused mode stays.
                	if( candidate.getSignals().size() > newmode.getSignals().size()) {
                        candidate.force(this, signal);
                        newmode = candidate;
                	}
                }                 
            } else {              
                // With no reusable mode, the plain signal is installed first, then the chip view
                // candidate, if any, is forced.
                mappedSignal = signal;
                
                Mode candidate = signal.getCandidateForChipViewSelection(true);
                
                if (candidate != null) {
                    newmode = candidate ;
                    newmode.force(this, signal);
                }
            }
        }      
        
        
        // IO settings move only when a mode was set. Values captured from the old pin are filtered
        // to the parameters valid there and replace this pin's values; the old pin's values are
        // cleared unless it is this same pin.
        if (oldPin != null && newmode != null) {
            transfertIOConfiguration(lRefparams, lGpioCurrentParameterValues);

            if(!this.equals(oldPin)){
                oldPin.gpioCurrentParameterValues.clear();
            }
        }

        // The old pin is freed unless it holds an IO signal, is this pin, or hosted an analog
        // share.
        if (oldPin != null && !oldPin.isMappedWithIO() && oldPin != this && !(isSharedDynamicOnOldPin)) {
            oldPin.makeFree();
        }

        // Without a mode, a composite is still mapped without a mode and its semaphores refreshed,
        // and a plain signal is mapped through setSignal(Mode, Signal) with a null mode.
        if (newmode == null) {
            if (lSharedSignalSet != null) {
                mappedSignal = lSharedSignalSet;
                mappedMode = null;
                setSemaphore();
            } else {
                setSignal(null, signal);
            }
        }
        return newmode;
    }

    /**
     * Final step of a mapping: switches on the mode's IP, drops an explicit owner and context when
     * the signal changes, records signal and mode, refreshes semaphores and registers the EXTI
     * semaphore.
     */
    public  void setSignal(Mode mode, Signal signal) {
        
        if (mode != null) {
            mode.processIPDependency(true); // Switch ON the IP of the mode
        }
        
        // An owner set through setIPOwner belongs to the previous signal, so it is cleared
        // together with the context when a different signal arrives.
        if (mIpOwner != null && mappedSignal != signal) {	
            mIpOwner = null;
            mPinContext= null;
        }
        // Sharing signals are mapped through their master
        if (signal.isSharingSignal()) {
            signal.getMaster().setSignalAndMode(signal, mode);
            mappedSignal = signal.getMaster();
            mappedMode = null;
        } else {
            mappedSignal = signal;
            mappedMode = mode;

            if (mode != null) {
                // The signal's IP name is updated to the IP instance of the mode.
                signal.setIpName(mode.getIPInstance());
            }
        }
        setSemaphore();

        // For example "GPIO_EXTI5" registers "GPIO_EXTI5_SEM" with this pin as its semaphore;
        // unsetSignal and makeFree remove it using the same naming.
        if (signal.getName().matches(".*_EXTI\\d+")) {
            String semaphoreName = "GPIO_" + signal.getName().replaceFirst(".*_", "") + "_SEM";
            conditionParser.addSemaphore(semaphoreName, this);
        }
    }
    
    /**
     * The pin-name argument is ignored.
     */
    public void unsetSignalApiGPin(String strSinglePinName) {
        unsetSignal();
    }
    
    /**
     * Removes every EXTI semaphore of the mapped signals, unmaps without events, then fires
     * EventMcuChangePin with the removed signal. A free pin returns at once without an event.
     */
    public void unsetSignal()  {
    	
        Signal signal = GetCurrentSignal();        

        if (signal==null) {
            return ;
        }

        if (this.isMappedWithEXTI()) {
            for (Signal mappedSignal : getMappedSignals()) {
                String semaphoreName = "GPIO_" + mappedSignal.getName().replaceFirst(".*_", "") + "_SEM";
                conditionParser.removeSemaphore(semaphoreName);
            }
        }
        unsetSignalNoFire();
        
        if (mcuChangeSupport != null) {
            mcuChangeSupport.firePropertyChange("EventMcuChangePin", signal, "Never Mind");
        }
    }
    
    public void unsetSignalApiGPin(String strSinglePinName, String signal) {
        this.unsetSignal(signal);
    }
    
    /**
     * Removes one named signal. A sharing signal is taken out of its master: when it has modes
     * they are disabled first and the master is reset only if the pin is locked. A signal inside
     * an analog share is reset there, and a plain signal is unmapped only when the pin is not
     * locked. The event fires whenever the name is known, even if nothing changed.
     */
    public void unsetSignal(String signal){
        Signal sig = getSignal(signal);

        if (sig != null) {

            if (sig.isSharingSignal()) {
                if(sig.getMappedModes().isEmpty() == false){
                    for (Mode mode : sig.getMappedModes()) {
                        mode.disableUnLockNoFire();
                    }
                    if (isLocked()) {
                            sig.getMaster().resetSignalAndMode(sig, null);
                        }
                }
                else {
                    sig.getMaster().resetSignalAndMode(sig, null);
                }
                
            } else if (mappedSignal instanceof SharedAnalog) {
                ((SharedAnalog) mappedSignal).resetSignalAndMode(sig, null);
            } else if (isLocked() == false) {
                unsetSignalNoFire();
            }

            if (mcuChangeSupport != null) {
                mcuChangeSupport.firePropertyChange("EventMcuChangePin", getSignal(signal), "Never Mind");
            }
        }
    }

    public void moveCurrentSignal(ArrayList<String> blockOfPins) {
        if (mappedSignal != null) {
            moveSignal(mappedSignal.getName(), blockOfPins);
        }
    }

    /**
     * Copies to toPin only the values of parameters that apply to the mapped signal on toPin,
     * replacing toPin's settings, and hands over owner and context. It carries the label to
     * toPin's compound, then clears this pin's values and its compound label. Moving onto the same
     * pin does nothing.
     */
    public void moveIOConfiguration(Pin toPin) {
        if (toPin != this) {
            List<RefParameter> refparams = gpio.getGPIOParameters(toPin, mappedSignal);
            Map<String, String> gpioValues = new HashMap<String, String>();
            for(RefParameter refp : refparams){
                if (gpioCurrentParameterValues.containsKey(refp.getName())) {
                    gpioValues.put(refp.getName(), gpioCurrentParameterValues.get(refp.getName()));
                }
            }
            toPin.setIOConfiguration(gpioValues);
            toPin.setExtraParameters(this.getExtraParameters());
            
            // Keep the compound pin label in sync
            if (toPin.hasCompound()) {
                CompoundPin ToCompoundPin = (CompoundPin)toPin.getCompound();
                if (this.hasALabel()) {
                    ToCompoundPin.setCompoundLabel(this.getPinLabel());
                }
            }

            gpioCurrentParameterValues.clear();

            // Keep the compound pin label in sync
            if (this.hasCompound()) {
                CompoundPin fromCompoundPin = (CompoundPin)this.getCompound();
                if (fromCompoundPin.hasALabel()) {
                    fromCompoundPin.setCompoundLabel("");
                }
            }

        }
    }
    
    /**
     * Keeps only the entries whose names appear in pRefparams: with parameters [Mode, Pull] and
     * saved values for Mode and Speed, only Mode is kept. Both arguments must be non-null.
     */
    public void transfertIOConfiguration(List<RefParameter> pRefparams, Map<String, String> pGpioCurrentParameterValues) {
        Map<String, String> gpioValues = new HashMap<String, String>();
        for (RefParameter refp: pRefparams) {
            if (pGpioCurrentParameterValues.containsKey(refp.getName())) {
                gpioValues.put(refp.getName(), pGpioCurrentParameterValues.get(refp.getName()));
            }
        }
        setIOConfiguration(gpioValues);
    }
    
    
    /**
     * Replaces the values instead of merging them: keys missing from ioconfig are dropped, the
     * label included.
     */
    public void setIOConfiguration(Map<String, String> ioconfig) {
        gpioCurrentParameterValues.clear();
        gpioCurrentParameterValues.putAll(ioconfig);
    }


    /**
     * Moves each mapped signal of the block onto its first alternate pin that lies inside the
     * block. IO settings move through setSignalNoFire or, when no mode results, by restoring the
     * saved copy on the destination. Source pins are cleared and unlocked and destinations locked,
     * and the collected modes are forced on the block only after every signal has moved.
     */
    private void moveToBlock(Block block, Signal movedSignal) {
        List<Mode> movingModes = new ArrayList<Mode>();
        for (Signal sig : block.getSignals()) {
            if (sig.isMapped()) {
                Pin destPin = null;
                Pin srcPin = sig.getMappedPin();
                for(Pin pin : sig.getAlternatePins()) {
                    if (block.contains(pin)) {
                        destPin = pin;
                        break;
                    }
                }
            
                if (destPin != null && srcPin != destPin) {
                    Map<String, String> saveIOConfig =  new HashMap<String, String>();
                    saveIOConfig.putAll(srcPin.getGpioCurrentParameterValues());
                    Mode mode = destPin.setSignalNoFire(sig.getName());
                    if (mode != null) {
                        movingModes.add(mode);
                    } else {
                        destPin.setIOConfiguration(saveIOConfig);
                    }
                    srcPin.mappedSignal = null;
                    destPin.setLockedNoFire(true);
                    srcPin.setLockedNoFire(false);
                }
            }
        }

        for (Mode mode : movingModes) {
            mode.force(block);
        }
    }

    /**
     * Moves a mapped signal from this pin to the pins named in blockOfPins. The move is refused
     * with a warning when any named alternate pin is stacked, or belongs to a compound whose other
     * pin is mapped.
     */
    public void moveSignal(String sigBeingMoved, ArrayList<String> blockOfPins) {
        Signal movedSignal = getSignal(sigBeingMoved);
        Mode newCandidateMode = null;
        Mode oldCandidateMode = null;
        
        boolean blockMoved = false;

        for (Pin pin : movedSignal.getAlternatePins()) {
            if (blockOfPins.contains(pin.getName()) && pin.isStacked()) {
                String msg ="Move not possible because pin "+pin.getName() + " is managing SharedStack signals";
                log.warn(msg);
                MxSystem.output().printWarning(msg);
                return;
            }
        }

        for (Pin pin : movedSignal.getAlternatePins()) {
            if (blockOfPins.contains(pin.getName()) && pin.hasCompound()) {
                for(Pin subpin : ((CompoundPin)pin.getCompound()).getListofPins()) {
                    if((pin != subpin) && (subpin.isFree() == false)) {
                        String msg ="Move not possible because pin "+pin.getName()+" is part of an already mapped Compound Pin";
                        log.warn(msg);
                        MxSystem.output().printWarning(msg);
                        return;
                    }
                }
            }
        }

        // When a block of the signal contains all the named pins, the whole block moves; if
        // several blocks match, each is moved in turn.
        if (movedSignal.getBlocks().isEmpty() == false) {
            for (Block block : movedSignal.getBlocks()) {
                if (block.containsPinsList(blockOfPins)) {
                    moveToBlock(block, movedSignal);
                    blockMoved = true;
                }
            }
        }

        if (!blockMoved) {
            Mode movedMode = null;
            // A composite moves only its movable member, whose name then replaces sigBeingMoved.
            if (movedSignal instanceof SharedSignal) {
                SharedSignal.SignalAndMode conf =
                        ((SharedSignal) movedSignal).getMoveableConfiguration();
                movedSignal = conf.getSignal();
                movedMode = conf.getMode();
                sigBeingMoved = movedSignal.getName();
            } else{
                movedMode = mappedMode;
            }

            // The best candidate is sampled before and after the move; a new candidate covering
            // more signals than the old one is forced on the signal's new pin.
            oldCandidateMode = movedSignal.getBestCandidateModeForMapping(true);

            if (movedMode != null) {
                movedMode.moveSignal(movedSignal, this, blockOfPins);
            } else {
                Pin destinationPin = null;
                // With no mode to move, the last alternate pin whose name is listed becomes the
                // destination. IO settings move first, then the signal, and the lock passes from
                // this pin to the destination.
                for (Pin pin : movedSignal.getAlternatePins()) {
                    if (blockOfPins.contains(pin.getName())) {
                        destinationPin = pin;
                    }
                }

                if(destinationPin != null){
                    moveIOConfiguration(destinationPin) ;
                    destinationPin.setSignalNoFire(sigBeingMoved);
                    mappedSignal = null;
                    destinationPin.setLockedNoFire(true);
                    setLockedNoFire(false);
                }
            }

            newCandidateMode = movedSignal.getBestCandidateModeForMapping(true);

            if (newCandidateMode!= null) {
                if (oldCandidateMode != null) {
                    if(newCandidateMode != oldCandidateMode && newCandidateMode.getSignals().size() > oldCandidateMode.getSignals().size()) {
                        newCandidateMode.force(movedSignal.getMappedPin(), movedSignal);
                    }
                } else {
                    newCandidateMode.force(movedSignal.getMappedPin(), movedSignal);
                }
            }
          }

        for (Pin pin : movedSignal.getAlternatePins()) {
            if (blockOfPins.contains(pin.getName())) {
                // Keep the compound pin label in sync
                if(pin.hasCompound() && pin.hasALabel()) {
                    ((CompoundPin)pin.getCompound()).setCompoundLabel(pin.getPinLabel());
                }
            }
        }
        
        // EventMcuChangeMode is used whenever the best candidate changed, even if it was not
        // forced; otherwise EventMcuChangePin carries the moved signal.
        if (mcuChangeSupport != null) {
            if(newCandidateMode !=  oldCandidateMode && newCandidateMode !=null) mcuChangeSupport.firePropertyChange("EventMcuChangeMode", newCandidateMode, "Never Mind");
            else mcuChangeSupport.firePropertyChange("EventMcuChangePin", movedSignal, "Never Mind");
        }
    }

    /**
     * For a signal in blocks, lists the pins that currently hold the mapped signals of its first
     * block. Otherwise the list holds only this pin, and it is empty for a free pin.
     */
    public List<String> getPinsOfMappedMode() {

        List<String> blockStrings = new ArrayList<String>();

        if (mappedSignal != null) {
            if (mappedSignal.getBlocks().isEmpty()) {
                blockStrings.add(name);
            } else {
                for (Signal signal : mappedSignal.getBlocks().get(0).getSignals()) {
                    if (signal.isMapped()) {
                        blockStrings.add(signal.getMappedPin().getName());
                    }
                }
            }
        }

        return blockStrings;
    }
    
    /**
     * sigName is not used.
     */
    public List<String> getPinBlock(String sigName) {
       return this.getPinsOfMappedMode();
    }

    /**
     * The destination is resolved through the global Mcu, and a compound destination is narrowed
     * to its single pin for the signal. Each block of the signal that contains that pin yields the
     * in-block pins of the block's mapped signals, without duplicates. With no such block the
     * result is one list holding only the destination.
     */
    public List<ArrayList<String>> getAlternateBlocks(String destinationPin, String sigBeingMoved) {
        
        Pin destPin = MxSystem.getMxMcu().getPin(destinationPin);

        if (destPin instanceof CompoundPin) {
            Pin targetSinglePin = ((CompoundPin)destPin).getSinglePin(sigBeingMoved);
            destinationPin = targetSinglePin.getName();
        }
        
        List<ArrayList<String>> blocks1 = new ArrayList<ArrayList<String>>();
        ArrayList<String> block;
        Signal signal = getSignal(sigBeingMoved);
        signal.getBlocks();

        for (Block block1 : signal.getBlocks()) {
            if (block1.containsPin(destinationPin)) {
                block = new ArrayList<String>();
                for (Signal sig : block1.getSignals()) {
                    if (sig.isMapped()) {
                        for (Pin pin : sig.getAlternatePins()) {
                            if (block1.contains(pin) && !block.contains(pin.getName())) {
                                block.add(pin.getName());
                            }
                        }
                    }
                }
                blocks1.add(block);
            }
        }

        if (blocks1.isEmpty()) {
            block = new ArrayList<String>();
            block.add(destinationPin);
            blocks1.add(block);
        }

        return blocks1;
    }

    public Mode getMappedMode() {
        return mappedMode;
    }
    public Signal GetCurrentSignal() {
        return mappedSignal;
    }
    
     /**
      * Both accessors need a mapped signal.
      */
     public String GetCurrentSignalIOMode(){
        return mappedSignal.getIOMode(mappedMode);
     }  
     
     public String GetCurrentSignalIODirection(){
         return mappedSignal.getIODirection(mappedMode);   
    }
     
    public String getMappedSignal() {
        if (mappedSignal != null) {
            return mappedSignal.getName();
        }

        return "";
    }

    /**
     * A composite is expanded into its member signals; a free pin gives an empty list.
     */
    public List<Signal> getMappedSignals() {
        List<Signal> signals = new ArrayList<Signal>();

        if (mappedSignal != null) {
            if (mappedSignal instanceof SharedSignal) {
                signals.addAll(((SharedSignal) mappedSignal).getMappedSignals());
            } else {
                signals.add(mappedSignal);
            }
        }

        return signals;
    }

    /**
     * The pin-name argument is ignored, so the result is the same as getMappedSignals().
     */
    public List<Signal> getMappedSignals(String strSinglePinName) {
        
        List<Signal> signals = new ArrayList<Signal>();

        if (mappedSignal != null) {
            if (mappedSignal instanceof SharedSignal) {
                signals.addAll(((SharedSignal) mappedSignal).getMappedSignals());
            } else {
                signals.add(mappedSignal);
            }
        }
        
        return signals;
    }

    /**
     * Names of this pin's signals that could share it with the current one, judged by analog
     * compatibility and owner context; empty for a free pin.
     */
    public List<String> getSignalsAnalogCompatible() {
        ArrayList<String> analogCompatibles = new ArrayList<String>();

        if (!isFree()) {
            for (Signal signal : listOfSignals) {
                if (mappedSignal.isAnalogCompatible(signal) && isContextCompatible(signal)) {
                    analogCompatibles.add(signal.getName());
                }
            }
        }

        return analogCompatibles;
    }

    /**
     * A stacked pin cannot move signals and returns no alternates. Pins inside a compound are
     * listed as the compound, and both this pin and its own compound are excluded.
     */
    public List<String> getListOfAlternatePins(String sigBeingMoved) {
        List<String> alternates = new ArrayList<String>();
        List<Pin> allAlternatesPinCompounds = new ArrayList<Pin>();

        if (isStacked()) {
            return alternates;
        }
        
        Signal signal = getSignal(sigBeingMoved);
        if (signal != null) {
          List<Pin> allAlternates = signal.getAlternatePins();
           
          for(Pin pin : allAlternates) {           
              if(pin.hasCompound()) { // Compound pins replace their single pins
                      allAlternatesPinCompounds.add(pin.getCompound());
              } else allAlternatesPinCompounds.add(pin);
          }    

          for (Pin pin : allAlternatesPinCompounds) {
            if (this.hasCompound()) {
                    if (pin != this.getCompound() && pin.okToUsePin(signal)) {
                        alternates.add(pin.getName());
                    }
            } else if (pin != this && pin.okToUsePin(signal)) {
                    alternates.add(pin.getName());
            }
          }
        }

        return alternates;
    }

    /**
     * Always 0; sigName is not consulted.
     */
    public int getRemapNb(String sigName) {
        return 0;
    }

    /**
     * Drops the signal list, GPIO values, service, owner and context. getGPIOParameterValue needs
     * the service for unset keys, so it must not be called for those afterwards.
     */
    public void clear() {
        listOfSignals.clear();
        gpioCurrentParameterValues.clear();
        gpio = null;
        mIpOwner = null;
        mPinContext= null;
    }
    public boolean deleteThisSignalFromSignalsList(Signal signal) {
        return listOfSignals.remove(signal);
    }
    /**
     * Compares only the name of the mapped signal; the block argument is ignored.
     */
    public boolean isMappedWith(String sigName, String block) {
        if(mappedSignal != null) {
            return mappedSignal.getName().compareTo(sigName) == 0;
        }

        return false;
    }

    /**
     * A sharing signal counts as mapped when it is the mapped signal itself, or when the pin hosts
     * its master and the master has it set.
     */
    public boolean isMappedWith(Signal signal) {

        if (signal.isSharingSignal()) {
        	if (signal == mappedSignal) {
        		return true;
        	}
            return mappedSignal == signal.getMaster() && signal.getMaster().isSetWithSignal(signal);
        }

        return mappedSignal == signal;
    }

    public boolean isMappedWithIO() {
        if (mappedSignal == null) {
            return false;
        }
        return mappedSignal.isIOSignal();

    }
    public boolean isMappedWithGPIO() {
        if (mappedSignal == null) {
            return false;
        }
        return mappedSignal.isGPIOSignal();
    }

    public boolean isMappedWithEXTI() {
        if (mappedSignal == null) {
            return false;
        }
        return mappedSignal.isEXTISignal();
    }

    public boolean isSingleMapped() {
        if (mappedSignal != null) {
            return mappedSignal.isSingleMapped();
        }
        return false;
    }

    /**
     * The candidate must be non-null, and the check is a lookup by its name.
     */
    public boolean isValidSignal(Signal signalCandidate) {

        return getSignal(signalCandidate.getName()) != null;
    }
    public boolean isGPIOConfigured(){
        return !gpioCurrentParameterValues.isEmpty();
    }
    public boolean isGPIOParameterConfigured(String paramName){
        return gpioCurrentParameterValues.containsKey(paramName);
    }
    private String labelKey(){
        return GPIOService.getGPIOLabelParameterKey();
    }

     private String attributeKey(){
       return GPIOService.getPinAttributesParameterKey();
    }

    /**
     * Without a GPIO service the pin has no parameters.
     */
    public List<RefParameter> getGPIOParameters() {
        
        if (gpio != null) {
            return gpio.getGPIOParameters(this);
        }

        return new ArrayList<RefParameter>();
    }
    /**
     * The GPIO service first adjusts the value for the mapped signal. The label key goes through
     * setPinLabel with its check and event. Any other key is stored, the context list is reparsed
     * when it is the pin attribute key, and EventMcuConfiguredPin fires. The attribute branch
     * needs a GPIO service.
     */
    public void setGPIOParameterValue(String parameter, String value){
        String sig = getMappedSignal();
        if(gpio != null){
            value = gpio.getNewValue(parameter, value, sig);
        }
        if(parameter.equals(labelKey())){
            setPinLabel(value);
        }
        else{
            setGPIOParameterValueNoFire(parameter, value);
            if(parameter.equals(attributeKey()))  updatePinContextList(gpio.getMcu());
             if(mcuChangeSupport != null){
                mcuChangeSupport.firePropertyChange("EventMcuConfiguredPin", "Don't care", "Never Mind");
             }
        }
    }

    public void setGPIOParameterValueNoFire(String parameter, String value){
        gpioCurrentParameterValues.put(parameter, value);
    }

    /**
     * Stored values win; otherwise the service supplies the default, so an unset parameter needs a
     * GPIO service.
     */
    public String getGPIOParameterValue(String parameter){
        
        if(gpioCurrentParameterValues.containsKey(parameter)){
            return gpioCurrentParameterValues.get(parameter);
        }
        else{
            return gpio.getGPIOParameterDefaultValue(this, parameter);
        }
    }

    public Map<String, String> getGpioCurrentParameterValues() {
        return gpioCurrentParameterValues;
    }

    /**
     * Returns an empty string, never null, when no label is set.
     */
    public String getPinLabel(){
        if(gpioCurrentParameterValues.containsKey(labelKey())){
            return gpioCurrentParameterValues.get(labelKey());
        }

        return "";
    }

    /**
     * A blank value removes the label. A non-blank value is stored only if the compound allows
     * labels and its first character is a letter or underscore. "_LED" passes, while "1LED" fails
     * and returns false, with a dialog unless MX_SKIP_POPUP is "true". The untrimmed value is what
     * gets stored.
     */
    public boolean setPinLabel(String value){
        if (value.trim().isEmpty()){
           gpioCurrentParameterValues.remove(labelKey());

            if (mcuChangeSupport != null) {
                mcuChangeSupport.firePropertyChange("EventMcuSetPinLabel", "Don't care", "Never Mind");
            }
        }
        else if (isPinLabelSettable()) { // Compound pins may forbid the label
            if ((value.matches("[^\\W\\d].*")) == false) {
                String popupDisabled = System.getProperty("MX_SKIP_POPUP");
                if (popupDisabled == null || !popupDisabled.equalsIgnoreCase("true")) { 
                    MxSystem.output().showDialog(" The label '" + value.trim() + "' on the Pin '" + this.getName() + "' should start with a character or an underscore. ", "Label Error", -1, 0);
                    log.info("value.trim() " + value.trim());
                    log.info("Pin value " + this.getName());
                    MxSystem.output().printMessage(" The label '" + value.trim() + "' on the Pin '" + this.getName() + "' should start with a character or an underscore. ");
                }
                return false;
            } else {
                setGPIOParameterValueNoFire(labelKey(), value);

                if (mcuChangeSupport != null) {
                    mcuChangeSupport.firePropertyChange("EventMcuSetPinLabel", "Don't care", "Never Mind");
                }
            }
        }
        // Keep the compound pin label in sync
        if (this.hasCompound()) {
          ((CompoundPin)this.getCompound()).setCompoundLabel(value);
        }
        // Also returned when the compound forbids labels and nothing was stored.
        return true;
    }
    public boolean hasALabel(){
        return isGPIOParameterConfigured(labelKey());
    }

    /**
     * A visible parameter fails when its value is null, or blank and its type is not stringRW;
     * invisible parameters are ignored.
     */
    public boolean isAllGPIOParamsConfigured() {

        for (RefParameter refParam : getGPIOParameters()) {
            if (refParam.isVisible()) {
                if (getGPIOParameterValue(refParam.getName()) == null
                        || (getGPIOParameterValue(refParam.getName()).trim().isEmpty()
                        && !refParam.getType().equalsIgnoreCase("stringRW"))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes the keys <name>.Locked, .Signal, .Mode, .Stacked and .ContextOwner, one key per GPIO
     * parameter, and .GPIOParameters with their names joined by commas. A free pin writes only the
     * lock entry.
     */
    public void saveConfigV3(Properties confSettings) {

        if (isLocked()) {
            // Written when the pin is locked or stacked, but the value is the raw lock flag, so a
            // stacked pin that is not locked saves "false".
            confSettings.setProperty(name + ".Locked", "" + locked);
        }

        Signal currSig = GetCurrentSignal();
        if(currSig == null) return;
        // A sharing signal is saved through its master.
        if(currSig.isSharingSignal()) currSig = currSig.getMaster();

        // A composite also saves its members through SharedSignal.saveConfig.
        if (currSig instanceof SharedSignal) {
            confSettings.setProperty(name + ".Signal", getMappedSignal());
            ((SharedSignal) currSig).saveConfig(confSettings);
        } else {
            
            confSettings.setProperty(name + ".Signal", getMappedSignal());
            if(getMappedMode()!= null )
            {
                confSettings.setProperty(name + ".Mode", getMappedMode().getInternalName());
            }
        }

        if (isStacked()) {
            confSettings.setProperty(name + ".Stacked", "true");
        }
        
        Set<String> set = gpioCurrentParameterValues.keySet();
        Iterator<String> iter = set.iterator();
        int cpt=0;
        String listParameters="";
        // HashMap key order is unspecified, so .GPIOParameters may list the names in any order;
        // loading splits on commas, so the order does not matter.
        while (iter.hasNext()) {
            String param = iter.next();
            
            if(cpt>0) listParameters+=","+param;
            else listParameters=param;
            
            confSettings.setProperty(name + "." + param, gpioCurrentParameterValues.get(param));
            cpt++;
        }
        
        if (cpt > 0) {
            confSettings.setProperty(name + ".GPIOParameters", listParameters);
        }

        if (getAssignedContext() != null) {
             confSettings.setProperty(name + ".ContextOwner", getAssignedContext().getName()); 
        }      
        
    }

    
     /**
      * Collects the modes a saved pin entry could restore, keyed by import key; an unknown signal
      * name or a GPIO signal gives an empty map. Sharing signals and composites ask the master or
      * the composite first and fall back to the saved .Mode name.
      */
     public Map<String, List<Mode>> importConfigModes(Properties confSettings, String pinName) {
        
        String signalName =  confSettings.getProperty(pinName + ".Signal", "dummy");
        Signal signalCandidate =  getSignal(signalName);


        Map<String, List<Mode>> mapmodes = new HashMap<String, List<Mode>>();

        // isValidSignal dereferences its argument, so an unknown signal name (null candidate)
        // yields no modes.
        if (signalCandidate != null && isValidSignal(signalCandidate)) {

            // When shared with someone else, get the modes from the master
            if (signalCandidate.isSharingSignal()) {
                mapmodes = signalCandidate.getMaster().getImportCompatibleModes(confSettings, pinName);

                if (mapmodes.isEmpty()) {

                    String modeName =  confSettings.getProperty(pinName + ".Mode", "");

                    if (!modeName.isEmpty()) {
                       mapmodes.putAll(signalCandidate.getImportCompatibleModes(modeName));
                    }
                }
            } else if (signalCandidate instanceof SharedSignal) {

                mapmodes = ((SharedSignal) signalCandidate).getImportCompatibleModes(confSettings, pinName);


                if (mapmodes.isEmpty()) {
                
                    String modeName = confSettings.getProperty(pinName + ".Mode", "");

                    if (!modeName.isEmpty()) {
                        mapmodes.putAll(signalCandidate.getImportCompatibleModes(modeName));
                    } 
                }
            }  
            
            //  Now, match a Mode...
            // Mode ownned by this signal (i.e. not shared)
            else if (!signalCandidate.isGPIOSignal()) {

                // A mapped signal contributes each of its current modes under the mode's import
                // key, merged through ApiDbMcu.addToModesMap.
                if (signalCandidate.isMapped()) {
                    for (Mode mode : signalCandidate.getMappedModes()) {
                        List<Mode> localModes = new ArrayList<Mode>();
                        Map<String, List<Mode>> localMapmodes = new HashMap<String, List<Mode>>();
                        localModes.add(mode);
                        localMapmodes.put(mode.buildImportKey(), localModes);
                        ApiDbMcu.addToModesMap(mapmodes, localMapmodes);
                    }


                } else { // Signal not mapped
                    String modeName = confSettings.getProperty(pinName + ".Mode", "");
                    if (modeName.isEmpty()) {
                        List<String> iocmodes = SharedSignal.getIOCSharedModes(confSettings, signalName);
                        for (String mode : iocmodes) {
                            ApiDbMcu.addToModesMap(mapmodes, signalCandidate.getImportCompatibleModes(mode));
                        }
                    } else {
                        mapmodes.putAll(signalCandidate.getImportCompatibleModes(modeName));
                        // Retries with '-' replaced by '_' when the saved name finds nothing:
                        // "X-Y" is tried again as "X_Y".
                        if (mapmodes.isEmpty() && modeName.contains("-")) {
                            modeName = modeName.replace('-', '_');
                            mapmodes.putAll(signalCandidate.getImportCompatibleModes(modeName));
                        }
                    }
                }
            }
        } 
        return mapmodes;
    }

     /**
      * Boolean.valueOf accepts "true" in any letter case; anything else, a missing key included,
      * gives false.
      */
     static public boolean getLockedStatus(DbConfProperties confProperties, String pinName) {
        boolean lockedStatus = Boolean.valueOf(confProperties.getProperty(pinName + ".Locked", "false"));
        return lockedStatus;
    }
     /**
      * Parses <pin>.GPIOParameters as a comma list and reads <pin>.<param> for each entry,
      * skipping empty values: with "A,B" and only <pin>.A set, the map holds just A.
      */
     static public Map<String, String> getGpioSettings(Properties confProperties, String pinName) {

        String gpioParameters = confProperties.getProperty(pinName + ".GPIOParameters", "");
        
        Map<String, String> gpioSettings= new HashMap<String, String>();

        if (!gpioParameters.isEmpty()) {
            StringTokenizer periphsListTok = new StringTokenizer(gpioParameters, ",");

            while (periphsListTok.hasMoreTokens()) {
                String param = periphsListTok.nextToken();
                String value = confProperties.getProperty(pinName + "." + param, "");
                if (!value.isEmpty()) {
                   gpioSettings.put(param, value);
                }
            }
        }
        return gpioSettings;
    }
    
    /**
     * Restores the saved entries first, then the EXTI default for files saved by old versions; the
     * second step reads .Signal again.
     */
    public void loadConfig(Properties confSettings, String pinName){
       restorePinSettings(confSettings, pinName);
       restoreExtiPinDefaultSettings(confSettings,pinName);
    }
    public void loadConfig(Properties confSettings){
       restorePinSettings(confSettings, name);
       restoreExtiPinDefaultSettings(confSettings,name);
    }

    /**
     * Splits a saved member name at '*' or '+': "SIG*1" gives ["SIG", "1"], and a name with
     * neither gives [name, "0"]. Callers use only element 0.
     */
    private String[] extractSignalOccurrence(String sigName){
        String[] signalOccurrence = {sigName,"0"};

        if (sigName.contains("*")) {
            signalOccurrence = sigName.split("\\*");
            
        } else if (sigName.contains("+")) {
            signalOccurrence = sigName.split("\\+");
        }
        
        return signalOccurrence;
    }
    /**
     * Order is tag, lock, then signal. Without a .Signal entry it returns before restoring
     * resettable, stacked or GPIO parameters. A signal name this pin does not know is treated as a
     * saved composite and rebuilt from its listed members.
     */
    private void restorePinSettings(Properties confSettings, String pinName) {

        String lTagName = confSettings.getProperty(pinName + ".TagName", "");       
        
        if (setPinTag(lTagName) == false) {
            log.warn("Unable to restore tag "+ lTagName+" for pin " + pinName);
        }
        
        // The lock is restored without an event, before any mapping.
        String lock = confSettings.getProperty(pinName + ".Locked", "false");
        setLockedNoFire(Boolean.valueOf(lock));

        String signalName = confSettings.getProperty(pinName + ".Signal", "dummy");

        if (signalName.equals("dummy")) {
            return;
        }

        setResettable(confSettings.getProperty(pinName + ".Resettable", "true").equals("true"));
        // setStacked fires the stack event when the state changes.
        setStacked(confSettings.getProperty(pinName + ".Stacked", "false").equals("true"));
        
        String[] szSignalOccurrence = extractSignalOccurrence(signalName);
        signalName = szSignalOccurrence[0];
        Signal signalCandidate = getSignal(signalName);

        if (signalCandidate == null) {
            List<String> signals = SharedSignal.getIOCSharedSignals(confSettings, signalName);
            if (!signals.isEmpty()) {
                // A SharedAnalog_ name rebuilds an analog share from the members this pin knows,
                // ignoring unknown ones; if none are known the candidate stays null.
                if (signalName.startsWith(SHARED_ANALOG_PREFIX)) {
                    SharedAnalog sharedanalog = null;

                    for (String signame : signals) {
                        
                        szSignalOccurrence= extractSignalOccurrence(signame);
                        signame = szSignalOccurrence[0];
                        Signal signal = getSignal(signame);

                        if (signal != null) {
                            if (sharedanalog == null) {
                                sharedanalog = new SharedAnalog(SHARED_ANALOG_PREFIX + getNormalizedName(), this);
                            }
                            sharedanalog.addShared(signal);
                        }
                    }
                    signalCandidate = sharedanalog;
                } else if (signalName.startsWith(SHARED_STACK_PREFIX)) {
                    SharedStack sharedStack = null;
                    
                    for(String signame : signals) {
                        String oriSignal= signame;
                        
                        szSignalOccurrence= extractSignalOccurrence(signame);
                        signame = szSignalOccurrence[0];
                        
                        Signal signal = getSignal(signame);
                        if (signal != null) {
                            if (sharedStack == null) {
                                sharedStack = new SharedStack(SHARED_STACK_PREFIX + getNormalizedName(),this);
                                this.setStacked(true);
                            }
                            if (oriSignal.contains("+")) {
                                sharedStack.addNewFriend(signal, false);
                            } else {
                                sharedStack.addShared(signal);
                            }
                        }
                    }
                    signalCandidate = sharedStack;
                } else {
                    // Other composites take the first known member that has one of the saved
                    // modes; if none does, the last known member is kept.
                    List<String> modes = SharedSignal.getIOCSharedModes(confSettings, signalName);
                    for(String signame : signals) {
                        
                        szSignalOccurrence= extractSignalOccurrence(signame);
                        signame = szSignalOccurrence[0];
                        
                        Signal sig =  getSignal(signame);
                        if (sig != null) {
                            signalCandidate = sig;
                            boolean modeFound = false;
                            for(String mode : modes) {
                                if(sig.getModeUsingInternalName(mode) != null) {
                                    modeFound = true;
                                    break;
                                }
                            }
                            if (modeFound) {
                                break;
                            }
                        }
                    }
                } 
            }
        }

        if (signalCandidate != null) {
            boolean loaded = false;
            // Composites and sharing signals load their own saved state. When they report failure,
            // or for a plain signal, a mode is resolved here by saved name, retried with '-'
            // turned into '_', or from the saved shared-modes list.
            if (signalCandidate.isSharingSignal()) {
                  loaded=signalCandidate.getMaster().loadConfig(confSettings, this);
            } else if (signalCandidate instanceof SharedSignal) {
                loaded = ((SharedSignal) signalCandidate).loadConfig(confSettings, this);
            } 

            if (loaded == false) {
                Mode modeCandidate = null;
                String modeName = confSettings.getProperty(pinName + ".Mode", "");

                if (!modeName.isEmpty() && !signalCandidate.isSharingSignal()) {
                    modeCandidate = signalCandidate.getModeUsingInternalName(modeName);
                    if (modeCandidate == null && modeName.contains("-")) {
                        modeName = modeName.replace('-', '_');
                        modeCandidate = signalCandidate.getModeUsingInternalName(modeName);
                    }
                }
                if(modeName.isEmpty() && modeCandidate == null) {
                    List<String> modes = SharedSignal.getIOCSharedModes(confSettings, signalName);
                    if (modes.isEmpty() == false) {
                    	 for(String mode : modes) {
                    		 modeCandidate = signalCandidate.getModeUsingInternalName(mode);
                    		 if( modeCandidate != null) {
                    		      modeName = mode;
                    		      break;
                    		 }     		
                    	 }
                    }
                }
                // An unknown saved mode name is reported and flags the load as failed, but the
                // signal is still mapped, without that mode.
                if (!modeName.isEmpty() && signalCandidate.getModeUsingInternalName(modeName) == null) {
                    MxSystem.output().optionalMessage(2, "Unknown mode (" + modeName+ ") for pin (" + pinName + ")");
                    setLoadConfigFailed(true);
                }

                setSignal(modeCandidate, signalCandidate);
            }
        }

        if (signalCandidate == null) {
            MxSystem.output().optionalMessage(0, "Cannot map signal (" + signalName+ ") on pin (" + pinName + ")");
        }

        String gpioParameters = confSettings.getProperty(pinName + ".GPIOParameters", "");

        // GPIO parameters are replayed through setGPIOParameterValue, so each value may be
        // adjusted by the service and fires an event, and the label and pin attribute keys take
        // their own paths.
        if (!gpioParameters.isEmpty()) {
            StringTokenizer periphsListTok = new StringTokenizer(gpioParameters, ",");
            while (periphsListTok.hasMoreTokens()) {
                String param = periphsListTok.nextToken();
                String value = confSettings.getProperty(pinName + "." + param, "");
                if (!value.isEmpty()) {
                    setGPIOParameterValue(param, value);
                }

            }
        }
        
    }  
    
    /**
     * Applies only to files saved with major version 4 and minor version up to 9, a missing
     * version counting as 4.9.0. "4.8.1" qualifies; "4.10.0" and "5.0.0" do not. The version must
     * have at least two numeric parts separated by dots.
     */
    private void restoreExtiPinDefaultSettings(Properties confSettings, String pinName){
        String mxVersion= confSettings.getProperty("MxCube.Version", "4.9.0");
        
        String[] version = mxVersion.split("[.]");
        
        if (Integer.parseInt(version[0]) == 4 && Integer.parseInt(version[1]) <= 9)    {
            String signalName = confSettings.getProperty(pinName + ".Signal", "dummy");
            Signal signal = getSignal(signalName);
            if (signal != null && signal.getName().startsWith("GPXTI")) {
                String gpioParameters = confSettings.getProperty(pinName + ".GPIOParameters", "");
                // A GPXTI pin saved without GPIO_ModeDefaultEXTI gets the rising-edge default.
                if (!gpioParameters.contains("GPIO_ModeDefaultEXTI")) {
                    setGPIOParameterValue("GPIO_ModeDefaultEXTI", "GPIO_MODE_EVT_RISING");
                }
            } 
        }   
    }

    /**
     * Exact name match against the pin's signal list; when a sharing signal's master has the name,
     * the master is returned instead. Returns null when nothing matches, and signal must be
     * non-null.
     */
    protected Signal getSignal(String signal) {
        for (Signal sig : listOfSignals) {
            if (sig.getName().compareTo(signal) == 0) {
                return sig;
            } else if (sig.isSharingSignal() && sig.getMaster().getName().compareTo(signal) == 0) {
                return sig.getMaster();
            }
        }
        return null;
    }
    
    /**
     * When the mode is set, disabling it may clear mappedMode, and makeFree runs only in that
     * case. An unset mode, or a signal with no mode, goes straight to makeFree, a composite being
     * reset first.
     */
    public void unsetSignalNoFire() {
        
        if (mappedMode != null) {
            if (mappedMode.isSet() == true) {
                mappedMode.disableUnLockNoFire();
                if (this.mappedMode == null) {
                    makeFree();
                }
            } else {
                makeFree();
            }

        } else {
            if (mappedSignal instanceof SharedSignal) {
                ((SharedSignal) mappedSignal).reset();
            }
            makeFree();
        }
    }
    /**
     * Among blocks that contain this pin, picks the one with the most signals already mapped on
     * pins inside it, and on a tie keeps the earlier block. Counts of 1, 3 and 3 select the second
     * block. Returns null when no block contains the pin.
     */
    private Block getBestBlock(Signal signal) {
        int max = 0;
        Block bestBlock = null;
        for (Block block : signal.getBlocks()) {
            if (block.contains(this)) {
                int cpt = 0;
                for (Signal sig : block.getSignals()) {
                    if (sig.isMapped() && block.contains(sig.getMappedPin())) {
                        cpt++;
                    }
                }
                if (bestBlock == null || cpt > max) {
                    max = cpt;
                    bestBlock = block;
                }
            }
        }
        return bestBlock;
    }
    /**
     * Empty string when the pin is free or no block fits.
     */
    public String getRemapBlockName() {
        Block blk = getRemapBlock();
        if (blk != null) {
            return blk.name;
        }

        return "";
    }
    public Block getRemapBlock() {
        if (mappedSignal != null) {
            return getBestBlock(mappedSignal);
        }
        return null;
    }
    public ArrayList<String> getConditions() {
        return conditions;
    }
    public ArrayList<String> getDiagnostics() {
        return diagnostic;
    }
    public void addCondition(String str, String diag) {
        conditions.add(str);
        diagnostic.add(diag);
    }
    /**
     * Registers the pin's signal semaphores in the new parser at once.
     */
    public void setConditionParser(LogicalParser pars) {
        conditionParser = pars;
        setSemaphore();
    }
    /**
     * Registers the signal as a semaphore under its own name for the time of the check, so
     * conditions can refer to it. Conditions are checked in order; the first failure stops the
     * loop and stores its diagnostic, then the semaphore is removed. No conditions means true.
     */
    public boolean checkSignalCondition(Signal signal) {
        List<String> lConditions = this.getConditions();

        if (lConditions.isEmpty()) {
            return true;
        }

        conditionParser.addSemaphore(signal.getName(), signal);
        boolean ret = true;
        int pos = 0;
        for (String condition : lConditions) {
            if (!conditionParser.checkCondition(condition)) {
                curDiagnostic = diagnostic.get(pos);
                ret = false;
                break;
            }
            pos++;
        }
        conditionParser.removeSemaphore(signal.getName());
        return ret;
    }

    /**
     * Same checks as okToUsePin, without the shortcut for the signal already on the pin and
     * without a diagnostic for the twin refusal; an exception during the checks counts as
     * available.
     */
    public boolean pinAvailable(Signal signal) {
        if (!inPinout) {
            return false;
        }

        try {
            // If the twin carries a digital signal, a twin named *_C blocks every signal here, and
            // any other twin blocks all but ADC signals.
            if (twin != null) {
                if (twin.hasDigitalSignal()) {
                    if (twin.getName().endsWith("_C")
                            || signal.getIpName().contains("ADC") == false) {
                        return false;
                    }
                }
        }

            return checkSignalCondition(signal);
        } catch(Exception e) {
            // On failure the pin is considered available
        }

        return true;
    }

    /**
     * Checks that the pins holding the first block's signals all lie in some block compatible with
     * this pin. A block that contains the signal counts only if it also contains this pin; a block
     * that does not contain it always counts. If no block contains both, the signal is accepted.
     */
    public boolean isBlockCompatible(Signal signal) {
        if (signal != null) {

            if (signal.getBlocks().isEmpty() == false) {
                List<Block> compatibleBlocks = new ArrayList<Block>();
                boolean foundCompatible = false;

                for (Block block : signal.getBlocks()) {
                    if (block.contains(signal)) {
                        if (block.contains(this)) {
                            compatibleBlocks.add(block);
                            foundCompatible = true;
                        }
                    } else {
                        compatibleBlocks.add(block);
                    }
                }
                if (foundCompatible == false) {
                    return true;
                }
                for (Signal sig : signal.getBlocks().get(0).getSignals()) {
                    Pin mappedpin = sig.getMappedPin();
                    if (mappedpin != null) {
                    	boolean ok = false;
                        for (Block cblock : compatibleBlocks) {
                            if (cblock.contains(mappedpin)) {
                            	 ok = true;
                                }
                            }
                        if (ok == false) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }
    /**
     * Checks whether the signal may be mapped on this pin: the pinout, the twin rule, then the
     * pin's conditions.
     */
    public boolean okToUsePin(Signal signal) {

        if (!inPinout) {
            return false;
        }
        
        // A null signal, or the signal already on the pin, is accepted before any condition check.
        if (signal == null || this.getMappedSignal().equals(signal.getName())) {
            return true;
        }
        
        try {
            if (twin != null) {
                if (twin.hasDigitalSignal()) {
                    if (twin.getName().endsWith("_C")
                            || signal.getIpName().contains("ADC") == false) {
                        // The diagnostic names the twin side: on "PA0_C" it mentions "PA0", and on
                        // "PA0" it mentions "PA0_C", built from the normalized name.
                        if(name.contains("_C")) {
                            curDiagnostic = "Digital signal already mapped on " + name.replace("_C", "");
                        } else {
                            curDiagnostic = "Digital signal already mapped on " + getNormalizedName() + "_C";
                        }
                        return false;
                    }
                }
        }

            return checkSignalCondition(signal);
        } catch(Exception e) {
            // On failure the pin is considered usable
        }

        return true;
    }
    /**
     * Reading clears the diagnostic, so a later failure is not mixed up with this one.
     */
    public String getDiagnostic() {
        String str = curDiagnostic;
        curDiagnostic = null;
        return str;
    }
    public boolean failToLoadConfig() {
        return loadConfigStatus;
    }
    public void setLoadConfigFailed(boolean status) {
        loadConfigStatus = status;
    }
    /**
     * Semicolon-joined names of the semaphores this pin registered; setSemaphore removes them
     * before registering new ones.
     */
    private String curSemName = null;
    private String curSemNameShort = null;

    /**
     * Does nothing without a parser. It removes the semaphores recorded last time, then registers
     * <prefix>_<s> for every semaphore s of the mapped signal, where prefix is the pin name cut at
     * its first non-alphanumeric character: "PA3/OSC_IN" gives "PA3".
     */
    protected void setSemaphore() {

        if (conditionParser != null) {
            if (curSemName != null) {
                
                for(String token : curSemName.split(";")) {
                    conditionParser.removeSemaphore(token);
                 }
                curSemName = null;

                // The short names are cleared only here, inside the branch for the long names.
                if (curSemNameShort!=null) {
                    for(String token : curSemNameShort.split(";")){
                       conditionParser.removeSemaphore(token);
                   }
                    curSemNameShort  = null;
                }
            }

            if (mappedSignal != null) {
                List<String> semaphores = mappedSignal.getSemaphores();
                for (String signal : semaphores) {
                    String semaphore = name.replaceFirst("[^a-zA-Z0-9].*", "")+"_"+signal;
                    if (curSemName == null) {
                        curSemName = semaphore;
                    }
                    else {
                        curSemName = curSemName+";"+semaphore;
                    }
                 
                    conditionParser.addSemaphore(semaphore, this);

                    // EXTI semaphores also get a short alias with the port letter dropped: "PA3"
                    // with "GPIO_EXTI3" also adds "P3_GPIO_EXTI3".
                    if (signal.startsWith("GPIO_EXTI")) {
                        semaphore = name.replaceFirst("P.([0-9]+).*", "P$1")+"_"+signal;

                        if (curSemNameShort == null) {
                            curSemNameShort = semaphore;
                        }
                        else {
                            curSemNameShort = curSemNameShort+";"+semaphore;
                        }

                        conditionParser.addSemaphore(semaphore, this);
                    }

                    if (signal.startsWith("GPXTI")) {
                        semaphore = name.replaceFirst("P.([0-9]+).*", "P$1")+"_"+signal;
                        if (curSemNameShort == null) {
                            curSemNameShort = semaphore;
                        }
                        else {
                            curSemNameShort = curSemNameShort+";"+semaphore;
                        }
                        conditionParser.addSemaphore(semaphore, this);
                    }
                }
            }
        }
    }
    /**
     * 1.0 when every semaphore of the mapped signal is among the names recorded for this pin, else
     * 0.0; a free pin gives 0.0. The test runs contains on the joined string, so it matches
     * substrings.
     */
    public double getValue() {
        if (curSemName != null && mappedSignal != null) {
            List<String> semaphores = mappedSignal.getSemaphores();
            int cpt=0;
            for (String signal : semaphores) {
                String semaphore = name.replaceFirst("[^a-zA-Z0-9].*", "")+"_"+signal;
                if (curSemName.contains(semaphore)) {
                    cpt++;
                }
            }

            if (cpt == semaphores.size()) {
                return 1.0;
            }
        }

        return 0.0;
    }

    /**
     * Each row is an old constant followed by its replacement. A row with two replacements is
     * resolved by GPIO_OType: open-drain takes the first one and push-pull the second.
     */
    private String[][] old2new = {
        {"GPIO_Mode_IN", "GPIO_MODE_INPUT"},
        {"GPIO_Mode_OUT", "GPIO_MODE_OUTPUT_OD", "GPIO_MODE_OUTPUT_PP"},
        {"GPIO_Mode_AF", "GPIO_MODE_AF_OD", "GPIO_MODE_AF_PP"},
        {"GPIO_Mode_AN", "GPIO_MODE_ANALOG"},
        {"GPIO_PuPd_NOPULL", "GPIO_NOPULL"},
        {"GPIO_PuPd_UP", "GPIO_PULLUP"},
        {"GPIO_PuPd_DOWN", "GPIO_PULLDOWN"},
        {"GPIO_Speed_2MHz", "GPIO_SPEED_LOW"},
        {"GPIO_Speed_25MHz", "GPIO_SPEED_MEDIUM"},
        {"GPIO_Speed_50MHz", "GPIO_SPEED_FAST"},
        {"GPIO_Speed_100MHz", "GPIO_SPEED_HIGH"}
    };

    /**
     * Rewrites old-style values in place: "GPIO_Speed_50MHz" becomes "GPIO_SPEED_FAST", and
     * "GPIO_Mode_OUT" with GPIO_OType "GPIO_OType_PP" becomes "GPIO_MODE_OUTPUT_PP", after which
     * GPIO_OType is removed. When something was rewritten and a mode is mapped, each value is
     * checked against the mode's allowed values: a single allowed value replaces it, otherwise the
     * key is dropped.
     */
    public void toHalConstants() {
        boolean oldCOnfig = false;
        HashSet<String> keysToRemove = new HashSet<String>();
        // Only values are replaced while keySet is iterated, which leaves the map's structure
        // unchanged; removals wait for keysToRemove.
        for (String key : gpioCurrentParameterValues.keySet()) {
            String val = gpioCurrentParameterValues.get(key);
            for (int i=0; i<old2new.length; i++) {
                if (old2new[i][0].equals(val)) {
                    oldCOnfig = true;
                    if (old2new[i].length == 3) {
                        String otype = gpioCurrentParameterValues.get("GPIO_OType");
                        if (otype != null) {
                            switch(otype) {
                                case "GPIO_OType_PP":
                                    gpioCurrentParameterValues.put(key, old2new[i][2]);
                                    break;
                                case "GPIO_OType_OD":
                                    gpioCurrentParameterValues.put(key, old2new[i][1]);
                                    break;
                                default:
                                    break;
                            }
                            keysToRemove.add("GPIO_OType");
                        } else {
                            keysToRemove.add(val);
                        }
                    } else {
                        gpioCurrentParameterValues.put(key, old2new[i][1]);
                    }
                }
            }
        }

        if (mappedMode != null && oldCOnfig) {
            for (String key : gpioCurrentParameterValues.keySet()) {
                boolean found = false;
                String curval = gpioCurrentParameterValues.get(key);
                List<String> vals = gpio.getParameterPossibleValues(mappedMode.getName(), key, mappedMode.getId());
                for (String val : vals) {
                    if (val.equals(curval)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    if (vals.size() == 1) {
                        gpioCurrentParameterValues.put(key, vals.get(0));
                    } else {
                        keysToRemove.add(key);
                    }
                }
            }
        }

        for (String key : keysToRemove) {
            gpioCurrentParameterValues.remove(key);
        }
    }

    /**
     * False for a free pin.
     */
    protected boolean isAnalogSharableAndContextCompatible(Signal addedSignal) {
        if (!isFree()) {
            
        	return mappedSignal.isAnalogCompatible(addedSignal) && isContextCompatible(addedSignal);
        }
        return false;
    }

    /**
     * Compatible when the pin has no owner context, the signal is an IO signal, or it has no IO
     * modes. Otherwise the IP of its first IO mode must list the owner context among its contexts.
     */
    public boolean isContextCompatible(Signal addedSignal) {

        Context ownerContext = getContextOwner();

        if (ownerContext == null) {
            return true;
        }
        if (addedSignal.isIOSignal()) {
            return true;
        }
        if (addedSignal.listOfIOModes != null && !addedSignal.listOfIOModes.isEmpty()) {

            Mode lMode = addedSignal.listOfIOModes.get(0).mode;
            IP lIPaddedSignal = lMode.getIPOwner();

            for (Context lContext : lIPaddedSignal.getContextAllowed().getContextsContainingIP()) {
                if (ownerContext.equals(lContext)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }
    

    protected void setCompound(CompoundPin compound) {
        m_compound = compound;
    }
    
    protected boolean hasCompound() {
        return m_compound != null;
    }
    
    protected Pin getCompound() {
        if(hasCompound()){
           return m_compound; 
        }
        
        return null;
    }
    
    /**
     * A pin inside a compound takes its label permission from the compound's usage mode.
     */
    public boolean isPinLabelSettable(){
        if (getCompound() !=null) {
            return ((CompoundPin)getCompound()).getUsageMode();        
        }
        return true;
    }      
    /**
     * A pin outside a compound is always available.
     */
    public boolean isAvailable(){
        if(hasCompound()){ 
            CompoundPin l_compoudPin=(CompoundPin)getCompound();
            return l_compoudPin.isPinAvailable(this);
        }
        return true;
    }
    
    private int order= -1;
    
    /**
     * Turns a position into a sortable number, cached in order. Leading digits count in millions,
     * two leading letters add their char codes times 10000 and 100, a single letter adds its code
     * times 100, and trailing digits are added. "A12" gives 65*100+12=6512 and "B3" gives 6603, so
     * A12 sorts first; a bare "12" gives 12.
     */
    private int getOrder(Pin pin) {
       int p = 0;
       if (pin.order >= 0) 
           return pin.order;
       String pos = pin.position;
       if (pos.matches("[0-9]+[A-Z].*")) {
         String str = pos.replaceAll("[A-Z].*", "");
         p += Integer.valueOf(str) * 1000000;
         pos = pos.replaceFirst(".*([A-Z].*)", "$1");
       }
      
       if (pos.matches("[A-Z][A-Z].*")) {
          p += (pos.charAt(0) * 10000) + (pos.charAt(1) * 100);
          pos = pos.replaceFirst("[A-Z][A-Z](.*)", "$1"); 
       }
       if (pos.matches("[A-Z].*")) {
          p += (pos.charAt(0) * 100);
          pos = pos.replaceFirst("[A-Z](.*)", "$1"); 
       }
       if (pos.matches("[0-9]+")) {
          p += Integer.valueOf(pos);
       }
       pin.order = p;
       return p;
     }
    
    /**
     * Negative, zero or positive as this pin's position key is below, equal to or above the
     * other's.
     */
    public int compareTo(Pin o) {
        return getOrder(this) - getOrder(o);
    }

    /**
     * When the pin carries an EXTI signal, every ADC *_EXTI signal on the pin is checked against
     * the pin's owner context. If its ADC IP is not allowed there, a SemaphoreTrue named
     * <signal>_CONTEXT_CONFLICT is added. With no owner context, or an IP allowed there, that
     * semaphore is removed.
     */
    void checkEXTIContextConflict(Mcu pMcu) {

        List<Signal> signalList = getMappedSignals();

        if (signalList.isEmpty()) {
            return; // No Signal to check - Leave
        }

        Context lContextOwner = getContextOwner();

        for (Signal lSignal : signalList) {
            if (lSignal.isEXTISignal()) {

                for (String lSignalName : getSignals()) {

                    Signal lPinSignal = getSignal(lSignalName);

                    if (lPinSignal != null) {

                        IP lIPSignal = pMcu.getIP(lPinSignal.getIpName());

                        if (lIPSignal != null) {
                            if (lIPSignal.getName().startsWith("ADC") && lPinSignal.getName().contains("_EXTI")) {

                                String conflictSemphore = lPinSignal.getName() + "_CONTEXT_CONFLICT";

                                if((lContextOwner == null) || lIPSignal.getContextAllowed().getContextsContainingIP().contains(lContextOwner)) {
                                    conditionParser.removeSemaphore(conflictSemphore);
                                    continue;
                                }
                                
                                SemaphoreTrue semaphoreTrue = new SemaphoreTrue(conflictSemphore);
                                conditionParser.addSemaphore(semaphoreTrue.getName(), semaphoreTrue);                                

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Goes through setGPIOParameterValue, so the context list is reparsed from the new value and
     * EventMcuConfiguredPin fires.
     */
    public void setPinContextAttribute(String contextAttribute) {
        setGPIOParameterValue(attributeKey(), contextAttribute);
    }
}
