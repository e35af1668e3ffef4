/*
 * Tracks which MCU contexts one IP may be placed in and which it currently occupies, grouping the
 * allowed contexts into named splits. Each split marks some of its contexts as forced, default or
 * initializer, and links contexts through validation and synchronization maps. Queries such as
 * getContextsContainingIP, isSelected and isInitializedChooseNeeded walk every split and ask each
 * Context whether it holds or selects the IP. Two semaphores, registered in a LogicalParser,
 * expose this state to expressions. switchContext moves the IP between two CUBE contexts of the
 * same core, updating the NVIC and raising a parser semaphore while the move runs.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.IMXSemaphore;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ContextAllowed IP/Config is used to keep the memorization of the selectable contexts or associated action according to selected peripheral
 */
public class ContextAllowed {

	/**
	 * Package-visible logger, also used by the ContextSplit inner class.
	 */
	static final Logger log = LogManager.getLogger(ContextAllowed.class.getName());
	
	/**
	 * Owning IP; nearly every query reads its MCU, instance name, parser or context membership.
	 */
	protected IP mIP ; 
		
	/**
	 * Stays false unless setExplicitContextDefinition changes it; it is only read back through
	 * isExplicitContextDefinition.
	 */
	private boolean mExplicitContextDefinition = false;
	

	
	/**
	 * Both semaphores are created lazily by their getters and reused afterwards; hasSemaphore
	 * checks whether the context-selected one already exists.
	 */
	private SemaphoreContextSelected mSemaphoreContextSelected = null;
	private SemaphoreDeviceTree mSemaphoreDeviceTree = null;

	/** Reference count per context, shared by all splits */
	private Hashtable<Context, Integer>   mContextReference = new Hashtable<Context, Integer>();

	/**
	 * Exposes isSelected() as a numeric value (1 or 0) under a name derived from the IP instance
	 * name.
	 */
	public class SemaphoreContextSelected implements IMXSemaphore {
		
		public String getSemaphoreSuffix() {
			return "_ContextSelected";
		}
				
		/**
		 * Every character other than ASCII letters, digits and underscores is stripped from the
		 * instance name, so an instance named USART_1 gives the name USART_1_ContextSelected.
		 */
		@Override
		public String getName() {
			// Every character other than ASCII letters, digits and underscores is stripped, so an
			// instance named USART_1 gives USART_1_ContextSelected.
			String cleanedInstanceName = mIP.getInstanceName().replaceAll("[^A-Za-z0-9_]", "");
			return cleanedInstanceName + getSemaphoreSuffix();
		}
		
		@Override
		public double getValue() {
			// isSelected clears the IP parser cache as a side effect on multi-context MCUs, so
			// reading this value also clears that cache.
			return isSelected() ? 1 : 0;
		}
	}
	public SemaphoreContextSelected getSemaphoreContextSelected() {
		if (mSemaphoreContextSelected == null) {
			mSemaphoreContextSelected = new SemaphoreContextSelected();
		}
		return mSemaphoreContextSelected;
	}

	
	/**
	 * Reports 1.0 when at least one context holding the IP has a generation type other than CUBE,
	 * and 0.0 otherwise.
	 */
	public class SemaphoreDeviceTree implements IMXSemaphore {
				
		@Override
		public String getName() {
			// Unlike SemaphoreContextSelected, the instance name is used without stripping any
			// characters.
			return mIP.getInstanceName() + "_DT";
		}

		@Override
		public double getValue() {
			List<Context> lContextsContainingIP = mIP.getContextAllowed().getContextsContainingIP();
			if(!lContextsContainingIP.isEmpty()) {
				for(Context lContext : lContextsContainingIP) {
					// The comparison is case-sensitive and returns at the first non-CUBE context;
					// an empty list falls through to 0.0.
					if(!lContext.getGenType().equals("CUBE"))
						return 1.0;
				}
			}
			return 0.0;
		}
	}
	
	public SemaphoreDeviceTree getSemaphoreDeviceTree() {
		if (mSemaphoreDeviceTree == null) {
			mSemaphoreDeviceTree = new SemaphoreDeviceTree();
		}
		return mSemaphoreDeviceTree;
	}
	


	// Add Semaphore to parser 
	public void addSemaphore(LogicalParser parser) {
		// A null parser is ignored, and nothing is registered when hasSemaphore is false.
		if (hasSemaphore()) {
			if (parser != null) {
				// The getters create the semaphores if needed, so after this call hasSemaphore
				// returns true even on a single-context MCU.
				parser.addSemaphore(getSemaphoreContextSelected().getName(), getSemaphoreContextSelected());
				parser.addSemaphore(getSemaphoreDeviceTree().getName(), getSemaphoreDeviceTree());
			}
		}
	}
	

	//Constant semaphore 
	public static final String SEM_CONTEXT_SWITCH_ONGOING = "SEM_CONTEXT_SWITCH_ONGOING";
	
	
	
	/**
	 * Sets the same defaults as the field initializers; no split exists until createSplit is
	 * called.
	 */
	public ContextAllowed(IP ip)
	{		
		mIP = ip;
		mExplicitContextDefinition = false;
		mNeedHideContexts = false;
	}


	/** Name of the coupling group the IP belongs to */
	private String mCouplingGroupName = "";


	/** Name of the coupling group the IP belongs to */
	public String getCouplingGroupName() {
		return mCouplingGroupName;
	}

	/** Name of the coupling group the IP belongs to */
	public void setCouplingGroupName(String CouplingGroupName) {
		this.mCouplingGroupName = CouplingGroupName;
	}
	
	/**
	 * Returns false for IDMAService IPs, and on an MCU with at most one context until the
	 * context-selected semaphore has been created; otherwise true.
	 */
	public boolean hasSemaphore() {
		
		// No semaphore for IDMAService
		if (mIP instanceof IDMAService)
			return false;
		
		// No semaphore on a single context MCU unless it was already created
		if ((mIP.getMcu().getContexts().size()  <= 1) && (mSemaphoreContextSelected == null)) {
			return false;
		}
		return true;
	}
	
	/**
	 * A Boolean wrapper, so setNeedHideContext(null) makes getNeedHideContext return null.
	 */
	private Boolean mNeedHideContexts = false;
	
	public void setNeedHideContext(Boolean needHideContexts) {
		mNeedHideContexts = needHideContexts;
	}
	
	public Boolean getNeedHideContext() {
		return mNeedHideContexts;
	}
	
	
	public boolean isExplicitContextDefinition() {
		return mExplicitContextDefinition;
	}


	public void setExplicitContextDefinition(boolean ExplicitContextDefinition) {
		this.mExplicitContextDefinition = ExplicitContextDefinition;
	}
	
	/**
	 * A named group of contexts allowed for the IP, with per-split lists of forced and default
	 * contexts, initializer roles and cross-context maps; reference counts are kept in the outer
	 * table shared by all splits.
	 */
	public class ContextSplit {
		
		private String mName;
		
		/**
		 * addContext keeps this list free of duplicates, while the forced and default lists accept
		 * repeated entries.
		 */
		private List<Context>   mContexts 				= new ArrayList<Context>();
		private List<Context>   mForcedContexts 		= new ArrayList<Context>();
		private List<Context>   mDefaultContexts 		= new ArrayList<Context>();
		/**
		 * Records every context ever passed to setInitForced, so isInitForced stays true for
		 * earlier ones and removeContext can pick a replacement initializer from it.
		 */
		private List<Context>   mInitForcedBeforeReduced		= new ArrayList<Context>();
		private Context         mInitForced 			= null;
		private boolean         mActiveSplit			= false;
		private boolean         mNoInitializer			= false;
		private Context         mInitializerContext		= null;
		/**
		 * Shadows the outer mIP and is set from the constructor argument.
		 */
		private IP              mIP = null;
		
		/**
		 * @return the initializerContext
		 */
		public Context getInitializerContext() {
			return mInitializerContext;
		}

		/**
		 * @param pInitializerContext the initializerContext to set
		 */
		public boolean setInitializerContext(Context pInitializerContext) {
			// In a split without initializer, any argument is ignored, the initializer is cleared
			// and true is returned.
			if(isWithoutInitializer())
			{
				mInitializerContext = null;
				return true;
			}
			if(pInitializerContext != null) {
				// A non-null context must already hold the IP, otherwise nothing changes and false
				// is returned; a null argument resets the initializer.
				if(!pInitializerContext.getIPs(false).contains(mIP) ) {
					log.error("Not able to set Initializer context for IP "+mIP.getName()+" for context "+pInitializerContext.getName());
					return false;
				}
				
				log.debug("Set Initializer context "+pInitializerContext.getName()+" for IP "+mIP.getInstanceName());
			}
			else {
				log.debug("Reset Initializer context for IP "+mIP.getInstanceName());				
			}
			this.mInitializerContext = pInitializerContext;
			return true;
		}

		
		public boolean isActiveSplit() {
			return mActiveSplit;
		}

		void setActiveSplit(boolean pActiveSplit) {
			this.mActiveSplit = pActiveSplit;
		}

		/** Generate a ContextSplit defined by its name */
		ContextSplit(String name, IP lIP) {
			this.mName = name;
			mIP = lIP;
			// A name such as "NoInit_A" or "noinit" makes the split start without initializer;
			// setWithoutInitializer can change this later.
			mNoInitializer = this.mName.toUpperCase().startsWith("NOINIT");
		}
		
		public boolean isWithoutInitializer() {
			return mNoInitializer;
		}

		public void setWithoutInitializer(boolean noInit) {
			this.mNoInitializer = noInit;
		}
		

		public String getName() {
			return this.mName;
		}
		public List<Context> getContexts() {
			return this.mContexts;
		}

		public List<Context> getForcedContexts() {
			return this.mForcedContexts;
		}
		
		public List<Context> getDefaultContexts() {
			return this.mDefaultContexts;
		}
		
		/**
		 * Builds a new list of this split's contexts in which the IP is selected, kept in split
		 * order.
		 */
		public List<Context> getSelectedContexts() {
			List<Context> userContexts = new ArrayList<Context>();
			for(Context curContext:  mContexts) {
				if (curContext.isIPSelected(this.mIP)) {
					userContexts.add(curContext);
				}
			}
			return userContexts;
		}
		
		public int getReference(Context context) {
			
			// Reads the shared outer table, so a context present in two splits has a single count;
			// an unknown context gives 0.
			if ( ! mContextReference.containsKey(context)) {
				return 0;
			}
			int curVal = mContextReference.get(context);
			return curVal;
		}
		
		public void addReference(Context context) {
			
			// The first reference stores 1 and later ones increment the stored count.
			if ( ! mContextReference.containsKey(context)) {
				mContextReference.put(context, 1);
			} else {
				int curVal = mContextReference.get(context);
				curVal ++;
				mContextReference.put(context, curVal);
			}	
		}

		public void removeReference(Context context) {
			
			// A context without an entry is left alone; when the count drops to 0 the entry is
			// removed, so getReference then returns 0.
			if ( mContextReference.containsKey(context)) {
				int curVal = mContextReference.get(context);
				curVal --;
				if (curVal <= 0) {
					mContextReference.remove(context);
					// TODO : if curVal == 0 : shall it removed from mContexts, mForcedContexts, mInitForcedContexts mDefaultContexts
				} else {
					mContextReference.put(context, curVal);
				}
			}
		}

		public void addContext(Context context) {
			// Compares with equals, so adding a context already present is silently ignored.
			for (Context lContext : mContexts) {
				if (lContext.equals(context)) {
					return;
				}
			}
			ContextAllowed.log.debug("Adding context "+context.getName()+" in Split " + mName);
			this.mContexts.add(context);
		}

		public void removeContext(Context context) {
			// The reference count is logged before any removal takes place.
			ContextAllowed.log.debug("Removing context "+context.getName()+" ref (" + this.getReference(context) +") from Split " + mName);
			this.mContexts.remove(context);
			this.mForcedContexts.remove(context);
			this.mDefaultContexts.remove(context);
			// Each initializer role held by the removed context is cleared.
			if(context.equals(mInitForced))
			{
				mInitForced = null;
			}
			if(context.equals(mInitializerContext))
			{
				mInitializerContext = null;
			}
			mInitForcedBeforeReduced.remove(context);
			// If the initializer was cleared and exactly one init-forced context remains, it takes
			// over; for example with init-forced A and B and initializer B, removing B leaves [A],
			// so A becomes the initializer.
			if ((mInitializerContext == null) && (mInitForcedBeforeReduced.size() == 1)) {
				mInitializerContext = mInitForcedBeforeReduced.get(0);
			}
			// The active flag is recomputed: it stays true only if some remaining context of the
			// split still holds the IP.
			this.mActiveSplit = false;
			for (Context lContext : getContexts()) {
				if ((lContext.getIPs(false).contains(mIP))) {
					this.mActiveSplit = true;
					break;
				}
			}
			
			// The removed context is dropped from the target lists of the validation and
			// synchronization maps; the map keys are kept.
			for (Map.Entry<Context, List<Context>> lValidationCtxtList : mContextValidation.entrySet()) {
				lValidationCtxtList.getValue().remove(context);
			}

			for (Map.Entry<Context, List<Context>> lSynchroCtxtList : mContextSynchronized.entrySet()) {
				lSynchroCtxtList.getValue().remove(context);
			}
		}

		
	

		
		public void setForcedContext(Context context) {
			ContextAllowed.log.debug("Setting context "+context.getName()+" as forced ");
			// Appends without a duplicate check and without adding the context to mContexts.
			mForcedContexts.add(context);
		}
		
		public void setDefaultContext(Context context) {
			ContextAllowed.log.debug("Setting context "+context.getName()+" as default ");
			mDefaultContexts.add(context);
		}
		
		public boolean isForcedContext(Context context) {
			return mForcedContexts.contains(context);
		}

		public boolean isDefaultContext(Context context) {
			return mDefaultContexts.contains(context);
		}

		public boolean isInitForced(Context context) {
			return (context.equals(mInitForced) || mInitForcedBeforeReduced.contains(context));
		}
		
		public boolean isInitializer(Context context) {
			return (context.equals(mInitializerContext));
		}

		public void setInitForced(Context context) {
			ContextAllowed.log.debug("Setting context "+context.getName()+" as InitializerForced ");
			// Sets both the forced initializer and the current initializer, and records the
			// context in mInitForcedBeforeReduced.
			mInitForced = context; 
			mInitializerContext = context;
			mInitForcedBeforeReduced.add(context);
		}
		

		/***
		 * Context manipulation on selection/unselection
		 */
		
		// Synchronized context
		/**
		 * Generate a new context synchronized when a context is selected
		 * @param contextSelect the context that select the other.
		 * @param contextToSynchronize context selected when contextSelect is selected. 
		 */
		public void addSynchronizedContext(Context contextSelect, Context contextToSynchronize) {
			
			List<Context> lContextToSynchronize = null;
			// The list for a key is created on first use; repeated targets are appended again.
			if (!mContextSynchronized.containsKey(contextSelect)) {
				lContextToSynchronize =  new ArrayList<Context> ();
				mContextSynchronized.put(contextSelect, lContextToSynchronize);
			} else {
				lContextToSynchronize = mContextSynchronized.get(contextSelect);
			}
			lContextToSynchronize.add(contextToSynchronize);
		}
		public List<Context> getSynchronizedContexts(Context contextSelect){
			
			// An unknown key gives a new empty list that is not stored; otherwise the stored list
			// itself is returned, so changes made by the caller change the map.
			if (!mContextSynchronized.containsKey(contextSelect)) {
				return  new ArrayList<Context> ();
			} 
			return mContextSynchronized.get(contextSelect);
		}
		
		/**
		 * Keys are selecting contexts and values the contexts selected together with them.
		 */
		Map<Context, List<Context>> mContextSynchronized = new HashMap<Context, List<Context>>();
		
		// Contexts validated when a context is selected
		Map<Context, List<Context>> mContextValidation = new HashMap<Context, List<Context>>();
		// Contexts invalidated when a context is selected
		Map<Context, List<Context>> mContextDevalidation= new HashMap<Context, List<Context>>();
		public void addContextToValidate(Context contextSelect, Context ContextValidated) {
			
			List<Context> lContextToValidate = null;
			// Same lazy creation as addSynchronizedContext, applied to the validation map.
			if (!mContextValidation.containsKey(contextSelect)) {
				lContextToValidate =  new ArrayList<Context> ();
				mContextValidation.put(contextSelect, lContextToValidate);
			} else {
				lContextToValidate = mContextValidation.get(contextSelect);
			}
			lContextToValidate.add(ContextValidated);
		}
		public void addContextToDevalidate(Context contextSelect, Context ContextDevalidated) {
			
			List<Context> lContextToDevalidate = null;
			// Same lazy creation, applied to the devalidation map.
			if (!mContextDevalidation.containsKey(contextSelect)) {
				lContextToDevalidate =  new ArrayList<Context> ();
				mContextDevalidation.put(contextSelect, lContextToDevalidate);
			} else {
				lContextToDevalidate = mContextDevalidation.get(contextSelect);
			}
			lContextToDevalidate.add(ContextDevalidated);
		}
		// TODO : this next two functions are for validation after select, but no way to ensure that context is valid in that case ?
		public List<Context> getContextsValidatedOnSelect(Context contextSelect){
			// Returns the stored list itself, or a new unstored empty list for an unknown key.
			if (!mContextValidation.containsKey(contextSelect)) {
				return  new ArrayList<Context> ();
			} 
			return mContextValidation.get(contextSelect);
					
		}
		public List<Context> getContextsDevalidatedOnSelect(Context contextSelect){
			// Returns the stored list itself, or a new unstored empty list for an unknown key.
			if (!mContextDevalidation.containsKey(contextSelect)) {
				return  new ArrayList<Context> ();
			} 
			return mContextDevalidation.get(contextSelect);
					
		}
		// For validation performed before, hence must ensure the selected context is validator.
		public List<Context> getContextsValidatorOnSelect(Context contextSelect){
			// Reverse lookup over the validation map: with A mapped to [C] and B mapped to [C, D],
			// asking for C gives A and B in HashMap iteration order.
			List<Context> lValidator = new ArrayList<Context>();
			for (Context lValidatorContext : mContextValidation.keySet()) {
				if (mContextValidation.get(lValidatorContext).contains(contextSelect)) {
					lValidator.add(lValidatorContext);
				}
			}
			
			return lValidator;
		}

		
		
		
	}
	/**
	 * Splits in creation order; getSplitContainingIP and getActiveSplit return the first match in
	 * this order.
	 */
	private List<ContextSplit>   mSplitContexts = new ArrayList<ContextSplit>();
	
	
	public List<Context> getContextsContainingIP()
	{
		// A context appearing in several splits is counted once by the HashSet, so the returned
		// order is not defined.
		HashSet<Context> contextList = new HashSet<Context>();
		for (ContextSplit lContextSplit : mSplitContexts) {
			for (Context lContext : lContextSplit.getContexts()) {
				if ((lContext.getIPs(false).contains(mIP))) {
					contextList.add(lContext);
				}
			}
		}

		return new ArrayList<Context>(contextList);
	}
	
	
	
	/**
	 * Returns the first split with a context holding the IP, or null when none does.
	 */
	public ContextSplit getSplitContainingIP() {

		for (ContextSplit lContextSplit : mSplitContexts) {
			for (Context lContext : lContextSplit.getContexts()) {
				if ((lContext.getIPs(false).contains(mIP))) {
					return lContextSplit;
				}
			}
		}
		return null;
	}
	
	/**
	 * Every context of every split, whether or not it holds the IP, deduplicated and without
	 * defined order.
	 */
	public List<Context> getSelectableContexts()
	{
		HashSet<Context> contextList = new HashSet<Context>();
		for(ContextSplit lContextSplit : mSplitContexts) {
			contextList.addAll(lContextSplit.getContexts());
		}
		return new ArrayList<Context>(contextList);
	}


	public ContextSplit getContextSplit(Context context, ContextSplit targetContextSplit) {
		// With a null target every split is searched; otherwise only the target, so the result is
		// the target itself or null.
		for(ContextSplit lContextSplit : mSplitContexts) {
			if (!(targetContextSplit == null)) {
				if((!targetContextSplit.equals(lContextSplit))) {
					continue;
				} 
			}
			
			for(Context lContext : lContextSplit.getContexts()) {
				if(lContext.equals(context)) {
					return lContextSplit;
				}
			}
		}
		return null;
	}
	
	public void setActiveSplit(ContextSplit pContextSplit) {
		for(ContextSplit curContextSplit : mSplitContexts) {
			// Compares by identity, so exactly the given split becomes active; null or a split of
			// another IP clears every flag.
			curContextSplit.setActiveSplit(curContextSplit == pContextSplit);
		}
	}
	

	public ContextSplit getActiveSplit() {
		for(ContextSplit curContextSplit : mSplitContexts) {
			if(curContextSplit.isActiveSplit()) {
				return curContextSplit;
			}
		}	
		return null;
	}
	
	public List<ContextSplit> getSplits() {
		// Returns the live list, so callers that modify it change the splits of this IP.
		return mSplitContexts;
	}
	
	public ContextSplit createSplit(String name) {
		log.debug("Creating Split "+name);
		// The new split starts inactive and shares the outer reference table.
		ContextSplit lContextSplit = new ContextSplit(name, mIP);
		mSplitContexts.add(lContextSplit);
		return lContextSplit;
	}
	
	public void removeContextSplit(ContextSplit ctxSplit) {
		// A null argument removes every split of the IP.
		if(ctxSplit == null) {
			log.debug("Removing all Split from "+mIP.getInstanceName());
			mSplitContexts.clear();
		} else {
		log.debug("Removing Split "+ctxSplit.getName()+" from "+mIP.getInstanceName());
		mSplitContexts.remove(ctxSplit);
		}
	}

	public boolean isMovable() {
		List<ContextSplit> lContextSplits = this.getSplits();

		// Only one split holding exactly one context makes the IP unmovable; having no split
		// counts as movable.
		if((lContextSplits.size() == 1) && (lContextSplits.get(0).getContexts().size() == 1)) {
			return false;
		}
		return true;
	}
	
	public boolean isSelectedOnNonSecureTZContext() {
		// True only when exactly one context holds the IP and that context is a non-secure
		// TrustZone one.
		List<Context> lContexts = getContextsContainingIP();
		if((lContexts.size() > 1) || (lContexts.size()==0)) {
			return false;
		}
		
		if(lContexts.get(0).isNonSecureTZContext()) {
			return true;
		}
		return false;
	}
	
	public boolean isSharedInSecuAndNonSecure() {
		List<Context> lContexts = getContextsContainingIP();
		// True only for exactly two contexts holding the IP, exactly one of them secure, both on
		// the same core name.
		if(lContexts.size()!=2) { 
			return false;
		}
		
		int nbSec=0;
		for(Context lContext : lContexts) {
			if(lContext.isSecure()) {
				nbSec++;
			}
		}
		if((nbSec == 1) && (lContexts.get(0).getCoreName().equals(lContexts.get(1).getCoreName()))) {
			return true;
		}
		
		return false;
	}
	
	public boolean isSelected() {
		
		// An MCU with at most one context always counts as selected, and the parser cache is left
		// untouched.
		if (mIP.getMcu().getContexts().size() <= 1) {
			return true;
		}
		List<ContextSplit> lContextSplits = getSplits();
		for(ContextSplit lContextSplit : lContextSplits) {
			List<Context> lContestList = lContextSplit.getContexts();
			for(Context lContext : lContestList) {
				if(lContext.isIPSelected(mIP)) {
					// The parser cache is cleared before returning on both the found and not-found
					// paths.
					updateParser();
					return true;
				}
			}
		}
		updateParser();
		return false;

	}

	
	public boolean isSelectable() {
		
		// Not selectable if all contexts of a ContextSplit are forced
		List<ContextSplit> lContextSplits = getSplits();
		// A split with no context keeps the flag true, so one empty split makes the IP
		// unselectable; with no split at all the result is true.
		for(ContextSplit lContextSplit : lContextSplits) {
			List<Context> lContestList = lContextSplit.getContexts();
			boolean lAllContextForcedInThisContextSplit = true;
			for(Context lContext : lContestList) {
				if(!lContext.isForcedContext(mIP)) {
					lAllContextForcedInThisContextSplit = false;
					break;
				}
			}
			if(lAllContextForcedInThisContextSplit == true) {
				return false;
			}
		}
		
		return true;
		
	}
	
	public boolean isInitializedChooseNeeded() {

		// True only when the split holding the IP has an initializer and at least two contexts
		// hold the IP, all of CUBE type; two CUBE contexts give true, one CUBE plus one other
		// gives false.
		ContextSplit lContextSplit = getSplitContainingIP();
		
		if(lContextSplit != null) {
			if(lContextSplit.isWithoutInitializer()) return false;
		}
		
		int curHALContext=0;

		for(Context lContext : getContextsContainingIP()) {
			if (!lContext.getGenType().equals("CUBE")) {
				return false;
			}
			curHALContext++;
		}
		if (curHALContext > 1) {
			return true;
		}


		return false;
	}
	

	/**
	 *  Clear the parser cache after a change of selected Context
	 */
	protected void updateParser()
	{
		// An IP without parser has no cache to clear.
		if(mIP.parser == null) return;		
		mIP.parser.clearCache();
	}
	
	

	
	
	/** return true if the ip is using a common context with this*/
	public boolean sameContext(IP ip) {
		
		// A null IP or an MCU with at most one context counts as sharing a context; otherwise true
		// when any context holding this IP also holds ip.
		if (ip == null) {
			return true;
		}
		if(ip.getMcu().getContexts().size() <= 1)
			return true;
		
		for(Context lContext: getContextsContainingIP()) {
			ContextAllowed targetContextAllowed = ip.getContextAllowed();
			if(targetContextAllowed.getContextsContainingIP().contains(lContext)) {
				return true;
			}
		}
		return false;
	}

	public String getUniqueContextShortName() {
		// Empty on a single-context MCU, or when zero or several contexts hold the IP.
		if (mIP.getMcu().getContexts().size() == 1) {
			return "";
		}
		List<Context> lContexts = getContextsContainingIP();
		if(lContexts.size() != 1) {
			return "";
		}
		return lContexts.get(0).getShortName();
	}
	
	/**
	 * Adds the IP to each forced context of every split that does not hold it yet.
	 */
	public void CompleteLoadConfig() {
		for(ContextSplit lContextSplit: getSplits()) {
			for(Context lContext: lContextSplit.getForcedContexts()) {
				if(!lContext.getIPs(false).contains(mIP)) {
					lContext.addIP(mIP, false);
				}
			}
		}
	}

	/**
	 * Set by every replaceContextNaming call, so isNoIPOwnerAfterReplaceContextNaming must be read
	 * right after the call it refers to.
	 */
	boolean noIPOwnerForReplaceContextNaming = false;
	/**
	 * "$context" becomes "_" plus a context short name: an instance named FATFS_M4 on an MCU with
	 * a context whose short name is M4 gives "_M4"; otherwise the unique context short name is
	 * used, and on a single-context MCU the placeholder becomes empty.
	 */
	String replaceContextNaming(String semaphoreName) {
		Mcu mcu = mIP.getMcu();
		if (semaphoreName.contains("$context")) {
			String contextNameToSet = "";
			boolean isMultiContext = (mcu.getContexts().size() > 1);

			if (isMultiContext) {
				for (Context lContext : mcu.getContexts()) {
					String uniqueContextShortName = "_" + lContext.getShortName();

					if (mIP.getInstanceName().endsWith(uniqueContextShortName)) {
						contextNameToSet = uniqueContextShortName;
						break;
					}
				}

				if (contextNameToSet.isEmpty()) {
					contextNameToSet = this.getUniqueContextShortName();
					if (!contextNameToSet.isEmpty()) {
						contextNameToSet = "_" + contextNameToSet;
					}
				}

				// When no name is found on a multi-context MCU an error is logged and the
				// placeholder is replaced with an empty string.
				if (contextNameToSet.isEmpty()) {
					log.error("RefParamter "+semaphoreName+" defined for a non Contextualized IP instance ("+mIP.getInstanceName()+") instead of (eg FATFS_M4)");
				}
			}

			semaphoreName = semaphoreName.replace("$context", contextNameToSet);
		}
		noIPOwnerForReplaceContextNaming = false;
		// "$noContext" is removed and the flag records its presence.
		if (semaphoreName.contains("$noContext")) {
			semaphoreName = semaphoreName.replace("$noContext", "");
			noIPOwnerForReplaceContextNaming = true;

		}
		return semaphoreName;
	}

	boolean isNoIPOwnerAfterReplaceContextNaming() {
		return noIPOwnerForReplaceContextNaming;
	}

	/**
	 * Removes from every split the contexts not in pContextsToKeep and removes splits left with
	 * none; when exactly one context is kept it becomes initializer, its split is marked active
	 * and the IP is force-added to it.
	 */
	boolean keepOnlyTheseContexts( List<Context> pContextsToKeep) {

		String keptContextNames = "";
		// The joined names are built only when debug logging is enabled, for the final message.
		if(log.isDebugEnabled()) {
			String sep="";
			for(Context lContext : pContextsToKeep) {
				keptContextNames += sep+lContext.getName();
				sep= ", ";
			}
		}
		boolean foundIPContext = false;
		Context initializerContext = pContextsToKeep.size()==1 ? pContextsToKeep.get(0) : null;
		// Iterates over copies because removeContext and removeContextSplit modify the lists being
		// walked.
		List<ContextSplit> lContextSplitsCopy = new ArrayList<ContextSplit>(getSplits());
		
		for(ContextSplit lContextSplit : lContextSplitsCopy) {
	
			List<Context> lContextsCopy = new ArrayList<Context>(lContextSplit.getContexts());
			
			boolean foundContext = false;
			for(Context lContext : lContextsCopy) {
				if (pContextsToKeep.contains(lContext)) {
					foundContext = true; 
					foundIPContext = true;
					
					if(initializerContext != null) {
						lContextSplit.setActiveSplit(true);
						initializerContext.forceAddIp( mIP);
						lContextSplit.setInitializerContext(initializerContext);
					}
				} else {
					lContextSplit.removeContext(lContext);
				}
			}
			if(!foundContext) {
				removeContextSplit(lContextSplit);
			}
		}
		// When no split held any kept context, all splits are removed and false is returned.
		if(foundIPContext == false) {
			log.debug("Removing "+mIP.getName()+" : not allowed in context(s) "+keptContextNames);
			removeContextSplit(null);
			return false;
		}
		
		return true;
	}



	/**
	 * Returns an empty string on success and a message otherwise; all checks run before any state
	 * changes.
	 */
	public String switchContext(Context contextTo) {
		
		if (!isSwitchableTZContext(contextTo)) {
			return "Switch allowed between TrueZone Context only";
		}
		// A Middleware that is not a Peripheral may switch only with an empty BSP configuration.
		if (!(mIP instanceof Peripheral) && (mIP instanceof Middleware)) {
			if (!((Middleware)mIP).getBspConfig().isEmpty()) {
				return "Context Switch allowed only for peripherals or Middlewares without Platform Settings";
			}
		}
		List<Context> lCitxts = getContextsContainingIP();
		
		// isSwitchableTZContext has already required exactly one context holding the IP, so this
		// list has one element.
		Context contextFrom = lCitxts.get(0);
		
		if (contextFrom.isInitializerForced(mIP) || (contextFrom.isForcedContext(mIP))) {
			log.error("The IP "+mIP.getName()+" could not be removed from "+mIP.getName()+" as it's the forced for this IP");
			return ("Switch impossible because "+mIP.getName()+" is forced in "+contextFrom.getLongName());
		}
		
		String errorMessage = checkDependencyBeforeSwitch();
		if(!errorMessage.isEmpty()) {
			return errorMessage;
		}
		
		String lCouplingGroupName = mIP.getContextAllowed().getCouplingGroupName();

		final Mcu curMcu = mIP.getMcu();

		// The semaphore is registered before any context change and removed afterwards, so
		// expressions evaluated during the move see the switch as ongoing.
		curMcu.getParser().addSemaphore(SEM_CONTEXT_SWITCH_ONGOING, new SemaphoreTrue(SEM_CONTEXT_SWITCH_ONGOING));

		// Suspend NVIC context change events while the switch is ongoing
		NVICService.setNextEvtCtxChange(false);
		
		// With a coupling group, the NVIC is switched for every IP of that group, not only for
		// this one.
		if(!lCouplingGroupName.isEmpty()) {
			for (IP ipCoupled : curMcu.getIpCouplingGroup(lCouplingGroupName)) {
				// 1.NVIC update
				NVICService.switchNVIC(curMcu, contextFrom, contextTo, ipCoupled.getInstanceName());
			}
		}
		else {
			// 1.NVIC update
			NVICService.switchNVIC(curMcu, contextFrom, contextTo, mIP.getInstanceName());
		}
		
		// 2. Remove IP from context From 
		contextFrom.removeIP(mIP, false);
		
		// Events are re-enabled after removal from the source context but before the addition to
		// the target.
		NVICService.setNextEvtCtxChange(true);

		//3. Add IP in context To
		contextTo.addIP(mIP, true);
		
		// Remove semaphore when the context switch is completed
		curMcu.getParser().removeSemaphore(SEM_CONTEXT_SWITCH_ONGOING);
		
		return "";
		
	}

	/**
	 * Returns the fixed prefix plus a reason, or an empty string when nothing blocks the switch.
	 */
	protected String checkDependencyBeforeSwitch() {
		String errorMessage = "Context switch cannot be done because ";
		
		// Remove context impossible if IP has dependency with another one
		List<IP> lIPModeDependencyList = mIP.getIPModeDependencyList();
		String lCouplingGroupName = this.getCouplingGroupName();
		if(!lCouplingGroupName.isEmpty()) {
			// Members of the coupling group are checked like mode dependencies; the IP itself is
			// skipped.
			lIPModeDependencyList.addAll(mIP.getMcu().getIpCouplingGroup(lCouplingGroupName));
		}
		if(!lIPModeDependencyList.isEmpty()) {
			for(IP ipDep : lIPModeDependencyList) {
				if(ipDep.equals(mIP))
					continue;
				else {
					if(ipDep.isUsed()) {
						// A used dependency blocks a used IP; for an unused IP it blocks only when
						// both share the same non-empty coupling group name.
						if((!mIP.isUsed())) {
							if(lCouplingGroupName.isEmpty()) {
								continue;
							}
							else {
								if(!lCouplingGroupName.equals(ipDep.getContextAllowed().getCouplingGroupName())){
									continue;
								}
							}
						}
						errorMessage += mIP.getInstanceName()+" has dependency with "+ipDep.getInstanceName();
						errorMessage +="\nTo change context, you have first to disable "+ipDep.getInstanceName();
						return errorMessage;
					}
				}
			}
		}
		//Remove impossible if IP is sharing signals/pins
		List<Object> lDepObject = mIP.getPinDependency();
		// Any pin dependency blocks the switch; the message names the first IP or SharedAnalog
		// found, or uses generic text.
		if(!lDepObject.isEmpty() ) {
			String lDependentObject="is sharing pins";
			for(Object lObject : lDepObject) {
				if(lObject instanceof IP) {
					lDependentObject = " is sharing pins with "+((IP) lObject).getInstanceName();
					break;
				}
				else if (lObject instanceof SharedAnalog) {
					lDependentObject = " is sharing signals with "+((SharedAnalog) lObject).getName();
					break;
				}
			}
			errorMessage += (mIP.getInstanceName()+lDependentObject);
			return errorMessage;
		}
		
		return "";
	}
	
	/**
	 * Requires a non-null target, exactly one current context from which the IP is removable, both
	 * contexts of CUBE type, the same core, TrustZone available in at least one, and a target not
	 * already holding the IP.
	 */
	public boolean isSwitchableTZContext(Context contextTo) {
		
		if (contextTo == null)
			return false;
		
		List<Context> lCitxts = getContextsContainingIP();
		if(lCitxts.size() > 1) {
			log.warn("Switch context cannot be done in case of multiple context selected");
			return false;
		}
		if(lCitxts.isEmpty()) {
			return false;
		}
		Context contextFrom = lCitxts.get(0);
		
		// Check the IP is not used by others
		if(!contextFrom.isRemovableForSwitching(mIP)) {
			return false;
		}
		
		// switch only between TrueZone available context
		if (contextTo != null) {
			// Unlike SemaphoreDeviceTree, the CUBE comparison here ignores case.
			if(!contextFrom.getGenType().toUpperCase().equals("CUBE") || !contextTo.getGenType().toUpperCase().equals("CUBE")) {
				return false;
			}
			if(!contextFrom.getCoreName().equals(contextTo.getCoreName())) {
				return false;
			}
			if(!(contextFrom.isTZAvailable() || contextTo.isTZAvailable())) {
				return false;
			}
		}
		
		if (contextTo.getIPs(false).contains(mIP)) {
			return false;
		}
		
		return true;
	}
	
	
	
	/**
	 * On a multi-context MCU, removes the IP from each context that actually holds it unless that
	 * context is default or forced in its split.
	 */
	void resetDefault( ) {
		
		List<Context> lContextList = mIP.getMcu().getContexts();
		
		if( lContextList.size() > 1) {
			for(Context lContext : lContextList) {				
				boolean lCanBeUnselected = false;
				
				if (lContext.mIPsActuallySet.contains(mIP)) {
					lCanBeUnselected = true;
					// The split is looked up across all splits with a null target.
					ContextSplit lContextSplit = this.getContextSplit(lContext, null);
					if(lContextSplit.mDefaultContexts.contains(lContext)) {
						lCanBeUnselected = false;
					} else if (lContextSplit.mForcedContexts.contains(lContext)){
						lCanBeUnselected = false;
					}
				}
	
				if (lCanBeUnselected ) {
					lContext.removeIP(mIP, true);
				}
				
			}
		}
		
	}
	
	
}
