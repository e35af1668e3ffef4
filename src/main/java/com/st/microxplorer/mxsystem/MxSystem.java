/*
 * Acts as the single entry point that creates and owns the current Mcu and Board, and relays
 * project lifecycle events to external PropertyChangeListeners through one
 * MXPropertyChangeSupport. The instance is created lazily by getMxSystem and is cleared again by
 * releaseMcu. Its constructor installs, once per JVM, a heap-threshold listener that fires the
 * early and severe low-memory events. Loading and creating projects go through an
 * IGenericProgressBar chosen by getGenericProgressBar; its doAction calls back into the
 * swingWorker* methods, and when no registered bar can take the work, a DummyProgressBar runs it
 * at once on the caller's thread. Events delivered to propertyChange are forwarded outside unless
 * forwarding is switched off while a project loads.
 */
package com.st.microxplorer.mxsystem;

import com.st.components.util.CommandLineManager;
import com.st.components.util.UtilMem;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.pinoutcompatible.PinoutCompatibleSearch;
import com.st.microxplorer.util.IGenericProgressBar;
import com.st.microxplorer.util.IOutputUI;
import com.st.microxplorer.util.MXPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.io.FileInputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MxSystem : Singleton made class to embed all the software core operation for fileIO
 * management. It something like a facade for other MX classes
 */
public class MxSystem extends ImportProjectFactory implements PropertyChangeListener, MxSystemChangeEvents {
	public static final String STM8_TARGET_NAME = "STM8";
	public static final String STM32_TARGET_NAME = "STM32";
	private static MxSystem mMxSystem = null;
	/**
	 * Static, so the chosen target survives releaseMcu clearing the singleton.
	 */
	private static String mTargetName = STM32_TARGET_NAME;
	/**
	 * Every event leaving this class goes through this support, including memory events and the
	 * events forwarded by propertyChange.
	 */
	protected MXPropertyChangeSupport mExternalBoundSupport;
	private static IOutputUI mOutputGui = null;
	/**
	 * While true, propertyChange forwards nothing; startLoadConfig sets it only around
	 * super.startLoadConfig.
	 */
	private boolean mDropExternalMcuEvents=false;
	private String mRepositoryFolder = "";

	/**
	 * Private, so instances come only from getMxSystem; addLowMemoryListener runs last, once the
	 * event support exists.
	 */
	private MxSystem() {
		super();
		mMcu = new Mcu(this);
		mBoard = new Board(this);
		mExternalBoundSupport = new MXPropertyChangeSupport(this);
		addLowMemoryListener();
	}

	/**
	 * Static, so the JMX listener is added only by the first instance, even when releaseMcu later
	 * lets a new instance be built.
	 */
	static NotificationEmitter mEmitter;
	/**
	 * Time of the last threshold notification, the previous gap between notifications, and a count
	 * of regularly spaced notifications; together they drive the severe-memory heuristic.
	 */
	protected long mLastMemThresholdNotificationTime = 0L;
	protected long mLastElapsedTimed;
	protected int mNotificationCount = 0;

static final Logger log=LogManager.getLogger(MxSystem.class.getName());
	/**
	 * Registers a listener on heap memory thresholds and fires low memory events.
	 */
	private void addLowMemoryListener() {
		// Resets the timestamp for each new instance, even when the listener already exists and is
		// not added again.
		mLastMemThresholdNotificationTime = 0L;
			// we registered on first call
		if (mEmitter == null) {
			// sets a low memory detector on heap
			for (MemoryPoolMXBean pool: ManagementFactory.getMemoryPoolMXBeans()) {
				// check for heap and collection threshold support
				if (pool.getType() == MemoryType.HEAP && pool.isUsageThresholdSupported()) {
					// Both thresholds are 85% of the pool's maximum: a 1000 MB pool triggers at
					// 850 MB. The collection threshold is checked against usage after a garbage
					// collection, the plain usage threshold against current usage.
					pool.setCollectionUsageThreshold((long) Math.floor(0.85 * pool.getUsage().getMax()));
					pool.setUsageThreshold((long) Math.floor(0.85 * pool.getUsage().getMax()));
				}
			}
			log.debug( "Add memory consumption listener on emitter:" + mEmitter );
			
			MemoryMXBean mbean = ManagementFactory.getMemoryMXBean();  
			// The platform MemoryMXBean is a NotificationEmitter, so the cast gives access to its
			// threshold notifications.
			mEmitter = (NotificationEmitter) mbean; 
			// No filter and no handback, so all memory notifications arrive here, and only the two
			// threshold types below are acted on.
			mEmitter.addNotificationListener(new NotificationListener() {  
			    @Override
			    public void handleNotification(Notification notification, 
			    			Object handback) {   
			    	String notifType = notification.getType(); 
			    	switch (notifType) {
					case MemoryNotificationInfo.MEMORY_COLLECTION_THRESHOLD_EXCEEDED :
						long time=notification.getTimeStamp();
						// Gap since the previous threshold notification of either type, because
						// both cases update the timestamp.
						long elapsedTimebetweenLastNotification=time-mLastMemThresholdNotificationTime; 
						
						long delta;
						// delta is the absolute change between this gap and the previous one.
						// Notifications arriving at a steady rhythm, where the gap changes by less
						// than 50 ms, count as "in line".
						if (elapsedTimebetweenLastNotification>mLastElapsedTimed)
							delta=elapsedTimebetweenLastNotification-mLastElapsedTimed;
						else
							delta=mLastElapsedTimed-elapsedTimebetweenLastNotification;
						// notifications in line
						if (delta<50L) mNotificationCount++;
						else 
						{
							// An irregular notification lowers the count by one and never below
							// zero, so a few stray notifications do not reset the whole streak.
							mNotificationCount--;
							if (mNotificationCount<0) mNotificationCount=0;
						}
						// low memory condition: 3 warnings in a row
						if (mNotificationCount==3){
							log.debug("Low Memory Event notified ");
							MxSystem.this.firePropertyChange(EVENT_MXSYSTEM_SEVERE_LOW_MEMORY, "Don't Care", "Never Mind");
							// Dropping back to 2 means one more steady notification fires the
							// severe event again, rather than needing three new ones.
							mNotificationCount--; // leave one here
						}
						// Saved only after the comparison, so the next delta compares against this
						// gap.
						mLastElapsedTimed=elapsedTimebetweenLastNotification; 
						mLastMemThresholdNotificationTime=time;
						log.debug("memory collection threshold exceeded !!! :"+UtilMem.MemoryStatus());
						log.debug("Time in GC: "+UtilMem.getTimeSpentInGarbageCollector()+" / Elapsed Time :"+elapsedTimebetweenLastNotification);
					   break;
					case MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED :
						// Only the timestamp is updated here, not mLastElapsedTimed, so the next
						// collection gap is measured from this notification.
						mLastMemThresholdNotificationTime = notification.getTimeStamp();
						// The early event fires on every usage-threshold crossing, with no rate
						// limiting.
						MxSystem.this.firePropertyChange(EVENT_MXSYSTEM_EARLY_LOW_MEMORY, "Don't Care", "Never Mind");
						log.debug("memory threshold exceeded !!! : \n"+UtilMem.MemoryStatus());
						break;
					}
			    } 
			}, null, null); 
		}
	}

	
	/**
	 * @return the target m system
	 */
	public static MxSystem getMxSystem() {
		// Builds a new instance on the first call and after releaseMcu has cleared the field.
		if (mMxSystem == null)
			mMxSystem = new MxSystem();
		return mMxSystem;
	}
	public static Mcu getMxMcu() {
		return getMxSystem().getMcu();
	}
	
	public static Board getMxBoard() {
		return getMxSystem().getBoard();
	}
	
	/**
	 * Static shortcut that also creates the singleton if it does not exist yet.
	 */
	public static void MxFirePropertyChange(String propertyName, Object oldValue, Object newValue) {
		getMxSystem().getExternalBoundSupport().firePropertyChange(propertyName, oldValue, newValue);
	}
	
	/**
	 * Only stores the name; nothing here checks it against STM8_TARGET_NAME or STM32_TARGET_NAME.
	 */
	public static void setTarget(String targetName) {
		mTargetName = targetName;
	}
	
	public static String getTarget() {
		return mTargetName;
	}

	/**
	 * Converts a dotted version string (optionally prefixed by "DB." or "MX.") to a comparable number.
	 * @param strVersion version string
	 * @return numeric version
	 */
	public static long versionToLong (String strVersion) {
		long longVersion = 0L;
		int idigit;
		// replace removes every occurrence of the tag, not just the leading one.
		if ( strVersion.startsWith("DB.")) {
			strVersion = strVersion.replace("DB.","");
		}
		if ( strVersion.startsWith("MX.")) {
			strVersion = strVersion.replace("MX.","");
		}
		StringTokenizer stok = new StringTokenizer(strVersion,".");
		int cnt = stok.countTokens();
		int cpt = 0;
		// on 3 digits
		double coef = Math.pow(1000, cnt);
		// coef starts at 1000 raised to the token count. For "MX.6.1.0" it starts at 1e9: "6"
		// becomes 60000 times 1e9, "1" becomes 1000 times 1e6, and "0" becomes 000. The result is
		// 60001000000000.
		while ( stok.hasMoreTokens() && (cpt<cnt)) {
			String item = stok.nextToken();
			String formatted;
			// A token not starting with '0' gets 4 minus its index trailing zeros ("6" at index 0
			// becomes "60000"). A token starting with '0' is right-padded to three characters ("0"
			// becomes "000").
			if (!item.startsWith("0"))
				formatted = item+"00000".substring(cpt+1);
			else
				formatted = item+"000".substring(item.length());
			// A token that is not a number throws NumberFormatException. The product is a double,
			// which += truncates back into the long.
			idigit = Integer.valueOf(formatted);
			longVersion += idigit*coef;
			coef/=1000;
			cpt++;
		}
		return longVersion;
	}
	
	
	/** 
	 * add a new PropertyChangeListener linked to this object
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Make sure the same listener is not added twice.
		// (the same object can be used by another instance of the caller)
		for (PropertyChangeListener cur : mExternalBoundSupport.getPropertyChangeListeners()){
			// An equal listener is removed before adding, so re-registering the same object leaves
			// one general entry. Only the first match is removed.
			if (cur.equals(listener)) {
				mExternalBoundSupport.removePropertyChangeListener(cur);
				break;
			}
		}
		mExternalBoundSupport.addPropertyChangeListener(listener);
		
		if (listener != null) {
			// Frame 0 is getStackTrace and frame 1 is this method, so frame 2 is normally the
			// caller named in the debug log.
			StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
			log.debug("Added " +listener.getClass().getCanonicalName()+ "@" + Integer.toHexString(System.identityHashCode(listener))
					+ " by " + caller.getClassName() + "." +caller.getMethodName()+" / Number of listeners = " + mExternalBoundSupport.getPropertyChangeListeners().length);
				}
	}
	/**
	 * Checks only listeners for this property name, so the same object registered without a name
	 * is left untouched.
	 */
	public void addPropertyChangeListener(String propertyname,PropertyChangeListener listener) {
		// Make sure the same listener is not added twice.
		// (the same object can be used by another instance of the caller)
		for (PropertyChangeListener cur : mExternalBoundSupport.getPropertyChangeListeners(propertyname)){
			if (cur.equals(listener)) {
				mExternalBoundSupport.removePropertyChangeListener(propertyname, cur);
				break;
			}
		}
		
	
		mExternalBoundSupport.addPropertyChangeListener(propertyname,listener);
	}
	/**
	 * Fires on the external support; used by the memory listener and loadRequiredPacks.
	 */
	public void firePropertyChange(String propertyName,Object oldValue,Object newValue) {
		mExternalBoundSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
	
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		mExternalBoundSupport.removePropertyChangeListener(propertyName, listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		mExternalBoundSupport.removePropertyChangeListener(listener);
		if (listener != null) {
			StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
			log.debug("Removed " +listener.getClass().getCanonicalName()+ "@" + Integer.toHexString(System.identityHashCode(listener))
				+ " by " + caller.getClassName() + "." +caller.getMethodName()+" / Number of listeners = " + mExternalBoundSupport.getPropertyChangeListeners().length);
		}
	}


	
	/**
	 * Iterates the array returned before any removal, so removing entries inside the loop does not
	 * disturb the iteration.
	 */
	public void removeAllExternalPropertyChangeListener() {
		for (PropertyChangeListener cur : mExternalBoundSupport.getPropertyChangeListeners()){
				mExternalBoundSupport.removePropertyChangeListener(cur);
		}
		log.debug("Removed all external listeners" + " / Number of listeners = " + mExternalBoundSupport.getPropertyChangeListeners().length);
	}
	
	/**
	 * @return the mMcu
	 */
	@Override
	public Mcu getMcu() {
		// Recreated lazily after releaseMcu cleared it.
		if (mMcu == null) {
			mMcu = new Mcu(this);
		}
		return mMcu;
	}
	
	/**
	 * Also clears the singleton, so the next static call builds a fresh MxSystem with its own Mcu,
	 * Board and event support. Listeners registered on this instance do not carry over.
	 */
	public void releaseMcu() {
		mMcu = null;
		mMxSystem = null;
	}
	
	/**
	 * Acts only on null; a non-null Mcu is ignored.
	 */
	public void setMcu (Mcu newMcu) {
		if (newMcu == null)
			releaseMcu();
		return;
	}
	
	/**
	 * @return the Board
	 */
	public Board getBoard() {
		if (mBoard == null) {
			mBoard = new Board(this);
		}
		return mBoard;
	}
	
	public MXPropertyChangeSupport getExternalBoundSupport () {
		return mExternalBoundSupport;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
			// forward event to external listeners
			// unless we are in the loading or saving process
			// or we just created a new project 
		if (!mDropExternalMcuEvents && !CodeGenerator.isDropProjectManagerListner()) {
			// Forwards the same event object, so its source stays the original sender, not
			// MxSystem.
			mExternalBoundSupport.firePropertyChange(evt);
		}
	}

	// set the drop state 
	void dropExternalMcuEvents(boolean drop) {
		// Package-private; startLoadConfig is the only caller shown here.
		mDropExternalMcuEvents = drop;
	}

	private void displayAllListeners() {
		PropertyChangeListener[] listeners = mExternalBoundSupport.getPropertyChangeListeners();
		
		
		log.debug( "MXSystem listeners Count: " + listeners.length); 
		for (PropertyChangeListener lst: listeners) {
		  Object item = lst;
		 
			String header;
		  // Listeners registered for a property name come back wrapped in a proxy; the property
		  // name is shown in brackets before the wrapped listener's class.
		  if (item instanceof PropertyChangeListenerProxy) {
		    PropertyChangeListenerProxy proxy =
		      (PropertyChangeListenerProxy) item;
		    item = proxy.getListener(); // get wrapped listener
		    header="[" + proxy.getPropertyName()+"]"+ item.getClass().getCanonicalName();
		  }
		  else 
			  header = item.getClass().getCanonicalName();
		  
		  log.debug("" + header+"@"+Integer.toHexString(System.identityHashCode(item))); 
		}
	}
	//======================================
	
	/**
	 *
	 * Default empty progress bar
	 */
	static class DummyProgressBar implements IGenericProgressBar {
		Mcu mMcu = null;
		int mCurrentAction= 0;


		@Override
		public void setAction(String s) {
		}

		@Override
		public void setStage(String s) {
		}

		/**
		 * Runs the selected action at once on the calling thread: 1 loads the project file, 2
		 * initialises the MCU, 4 completes the load, and 5 creates a new configuration. Any other
		 * action returns true without doing anything. Actions 1 and 2 need setPrivateData to have
		 * supplied an Mcu.
		 */
		@Override
		public boolean doAction(Object pParam) {
			boolean ret = true;
			switch (mCurrentAction) {
				case 1:
					// load the project file
					ret = mMcu.getProject().swingWorkerLoad((String)pParam);
					break;
				case 2:
					// initialize the MCU
					ret = mMcu.swingWorkerInitMcu((String)pParam);
					break;
				case 4:
					MxSystem.getMxSystem().swingWorkerCompleteLoadConfig();
					break;
					
				case 5:
					String[] strParamTab;
						strParamTab = (String[]) pParam;
					// Returns at once with the creation result, and pParam must be the
					// five-element array built by createV3NewConfig.
					return MxSystem.getMxSystem().swingWorkerCreateV3NewConfig(strParamTab);
					
				default:
					break;
			}
			return ret;
		}

		@Override
		public void setEnd(int i) {
		}

		@Override
		public void setProgression(int i) {
		}

		@Override
		public boolean isBusy() {
			// Never busy, so getCurrentGenericProgressBar never hands back a dummy that
			// getGenericProgressBar created earlier.
			return false;
		}

		@Override
		public int  getCurrentAction() {
			return mCurrentAction;
		}
		@Override
		public void setCurrentAction(int act) {
			mCurrentAction = act;
		}

		@Override
		public void incProgression() {
		}

		@Override
		public void setPrivateData(Object pObject) {
			// A non-Mcu argument throws ClassCastException; null is stored as is.
			mMcu = (Mcu) pObject;
		}
	}

	/* handler on generic progress bar (dialog one that use Swing worker thread */
	static IGenericProgressBar mGenericProgressBar = null;
	/**
	 * Replaced on every fallback call; only the most recent dummy is kept.
	 */
	static IGenericProgressBar dummyProgressBar;
	public static void setGenericProgressBar(IGenericProgressBar alternateCallBackClass) {
		mGenericProgressBar = alternateCallBackClass;
	}
	public static IGenericProgressBar getGenericProgressBar(Object pObject, int action) {
		// An idle registered bar always takes the action. A busy one is reused only for the same
		// action or the chains 5→2, 1→2 and 2→1, because && binds tighter than ||. For example,
		// busy with 5 and asked for 2 reuses the bar, while busy with 4 and asked for 2 falls
		// through to a dummy.
		if (mGenericProgressBar != null) {
			if (!mGenericProgressBar.isBusy()) {
				mGenericProgressBar.setCurrentAction(action);
				mGenericProgressBar.setPrivateData(pObject);
				return mGenericProgressBar;
			}
			// a busy progress bar is reused for chained actions
			else if (mGenericProgressBar.getCurrentAction()==action
					||	mGenericProgressBar.getCurrentAction()== 5 && action==2
					||	mGenericProgressBar.getCurrentAction()== 1 && action==2
					||	mGenericProgressBar.getCurrentAction()== 2 && action==1
				) {
				mGenericProgressBar.setCurrentAction(action);
				mGenericProgressBar.setPrivateData(pObject);
				return mGenericProgressBar;
			}
		}
		// With no registered bar, or a busy one that cannot chain, the work runs synchronously in
		// a new DummyProgressBar.
		dummyProgressBar = new DummyProgressBar();
		dummyProgressBar.setCurrentAction(action);
		dummyProgressBar.setPrivateData(pObject);
		return dummyProgressBar;
		
	}

	public static IGenericProgressBar getCurrentGenericProgressBar () {
		// The registered bar is returned only while it is busy; otherwise a fresh dummy is
		// returned whose progress calls do nothing.
		if ((mGenericProgressBar != null)&&(mGenericProgressBar.isBusy())) {
			return mGenericProgressBar;
		}
		else return new DummyProgressBar();
	}


	

	
	/* handler on output message */
	public static void setOutput(IOutputUI output) {
		mOutputGui = output;
	}
	public static IOutputUI output() {
		// Without a GUI output, messages go to standard output, and showDialog prints the message
		// and returns -1.
		if (mOutputGui==null) {
			mOutputGui = new IOutputUI() {
				String indentSpace="";
				@Override
				public int showDialog(Object message, String dlgTitle, int optionType, int messageType) {  
					System.out.println(message);
					return -1;
				}
				
				@Override
				public void printMessage(String msg) {
					System.out.println(indentSpace+msg);
				}
				@Override
				public void printError(String msg) {
					System.out.println(indentSpace + msg);
				}
				@Override
				public void printWarning(String msg) {
					System.out.println(indentSpace + msg);
				}
				@Override
				public void printInfo(String msg) {
					System.out.println(indentSpace+msg);
				}
				@Override
				public void setIndent(int nbSpace) {
					indentSpace="";
					if (nbSpace>0)
						indentSpace = String.format("%"+nbSpace+"s"," ");
					System.out.print(indentSpace);
				}

				@Override
				public void optionalMessage(int messageType, String message) {
					String OptionalInfoTag = "(OptionalMessage_INFO) ";
				    String OptionalWarningTag = "(OptionalMessage_WARN) ";
				    String OptionalErrorTag = "(OptionalMessage_ERROR) ";
				    // 0 is printed as an error, 2 as a warning, and 1 and 3 as info. Case 3 falls
				    // into the empty default, and any other type prints nothing.
				    switch (messageType) {
				    case 2:
				        System.out.println(indentSpace + OptionalWarningTag + message);
				        break;
				    case 0:
				        System.out.println(indentSpace + OptionalErrorTag + message);
				        break;
				    case 1:
				    	System.out.println(indentSpace + OptionalInfoTag + message);
				        break;
				    case 3:
				    	System.out.println(indentSpace + OptionalInfoTag + message);
				    default:
				    }
				}

				@Override
				public void setOptionalMessageFlag(boolean optionalMessageFlag) {
				}
				@Override
				public boolean getOptionalMessageFlag() {return true;}

				@Override
				public void clearContext() {}

				@Override
				public void setNextForegroundDefaultColor(int codeColor) { }
			};
		}
		return mOutputGui;
	}

	// when loading from a saved configuration
	// what to show is found in the ioc file
	/**
	 * Open the input configuration file 
	 * @param inputConfigFilePath .ioc path
	 */
	@Override
	public boolean startLoadConfig(String inputConfigFilePath) {

		output().printMessage("Loading: "+ inputConfigFilePath +" project");

		// Reset before any event of this load is fired.
		mExternalBoundSupport.resetEventPostponement();

		// Read the pack required here and open a warning message to install it
		loadRequiredPacks(inputConfigFilePath);
		
		mExternalBoundSupport.firePropertyChange(EVENT_MXSYSTEM_START_LOAD_PROJECT, "don't care", "never mind");

		// pratically we need to drop events: all UI items are not
		// populated yet
		dropExternalMcuEvents(true);
		// Events arriving during this call are not forwarded outside.
		boolean ret = super.startLoadConfig(inputConfigFilePath);
		// force UI to appear at last
		dropExternalMcuEvents(false);
		if (!ret) {
			mExternalBoundSupport.firePropertyChange(EVENT_MXSYSTEM_LOAD_PROJECT_FAILED, "don't care", "never mind");
		}
		else {
			// Cached pinout-compatible search data is cleared only after a successful load.
			PinoutCompatibleSearch.clearData();
		}
		// Listeners receive null as the old value when no pack is loaded.
		List<String> loadedPacks = null;
		if (isLoadedPack())
			loadedPacks = getLoadedPack();

		mExternalBoundSupport.firePropertyChange(EVENT_MXSYSTEM_LOAD_CMSIS_PACKS, loadedPacks, "never mind");
		return ret;
	}

	/**
	 * Read the packs required by the project and notify listeners
	 * @param filename .ioc
	 */
	private void loadRequiredPacks(String filename) {
		// The .ioc file is read as Java properties just to extract the required pack names.
		try (FileInputStream in = new FileInputStream(filename)) {
			final Properties properties = new Properties();
			properties.load(in);

			// get required pack and check if they are installed
			Set<String> requiredPacks = ThirdPartySw.getListOfRequiredPacks(properties);

			if (!requiredPacks.isEmpty()){
				//fire an event Check required pack with the list of pack name
				this.firePropertyChange(EVENT_MXSYSTEM_CHECK_REQUIRED_PACKS, requiredPacks, "never mind");
			}
		} 
		catch (Exception e) {
			// Any failure, such as a missing file, a read error or an error from the pack lookup,
			// is only logged, and loading continues.
			log.error("Cannot check missing packs: error while reading properties", e);
		}
	}

	@Override
	public void completeLoadConfig() {
		// Discards the result; it only ensures a singleton exists.
		MxSystem.getMxSystem();	
		// Action 4: a DummyProgressBar calls swingWorkerCompleteLoadConfig directly; mMcu is
		// passed as private data.
		IGenericProgressBar dialogProgress = MxSystem.getGenericProgressBar(mMcu, 4);
		dialogProgress.setEnd(15);
		dialogProgress.setAction("Rendering UI");
		// set generic argument values
		dialogProgress.doAction(null);
	
	}
	/*
	 * doAction() calls swingWorkerCompleteLoadConfig () during SwingWoker activity
	 */
	public void swingWorkerCompleteLoadConfig () {

		MxSystem.getMxSystem();	
		IGenericProgressBar dialogProgress = MxSystem.getCurrentGenericProgressBar();
		// everything is ready: all UIComponent are in place
		// it is time to render
		mExternalBoundSupport.firePropertyChange(EVENT_MXSYSTEM_CHANGE_PROJECT, "don't care", "never mid");

		dialogProgress.incProgression();

		mMcu.getRtosManager().completeIocLoad();

		dialogProgress.incProgression();
	
	}
	@Override
	public boolean completeSaveConfig(Mcu thisMcu) {
		boolean ret = super.completeSaveConfig(thisMcu);
		// The new value is the path after super.completeSaveConfig has run; the event fires
		// whether the save succeeded or not.
		mExternalBoundSupport.firePropertyChange(EVENT_MXSYSTEM_SAVE_PROJECT, "don't care", getPath());

		return ret;
	}
	
	@Override
	public boolean createV3NewConfig(String strFamily ,String strMcu ,String strPackage,String refName,String cpn) {

		MxSystem.getMxSystem();		
		// Action 5 with 49 progress steps; a DummyProgressBar runs swingWorkerCreateV3NewConfig
		// synchronously.
		IGenericProgressBar dialogProgress = MxSystem.getGenericProgressBar(mMcu, 5);
		dialogProgress.setEnd(49);
		dialogProgress.setAction("New project");

		// set generic argument values
		String[] strParamTab = new String[5];
		// Order must match the indices read back in swingWorkerCreateV3NewConfig.
		strParamTab[0] = strFamily;
		strParamTab[1] = strMcu;
		strParamTab[2] = strPackage;
		strParamTab[3]= refName;
		strParamTab[4]= cpn;
		return dialogProgress.doAction(strParamTab);

	}
	
/**
 * Requires an array of at least five elements in family, MCU, package, reference name, CPN order.
 */
public boolean swingWorkerCreateV3NewConfig(String[] pStrParamList) {
		
		//get MCU parameters from the pParam array
		String strFamily = pStrParamList[0];
		String strMcu = pStrParamList[1];
		String strPackage = pStrParamList[2];
		String refName = pStrParamList[3];
		String  cpn = pStrParamList[4];
		MxSystem.getMxSystem();		
		IGenericProgressBar dialogProgress = MxSystem.getCurrentGenericProgressBar();
				
		mExternalBoundSupport.resetEventPostponement();
		dialogProgress.incProgression();

		// Fired after the postponement reset and before the configuration is built.
		mExternalBoundSupport.firePropertyChange(EVENT_MXSYSTEM_START_NEW_PROJECT, "don't care", "never mind");
		dialogProgress.incProgression();
		boolean ret = super.createV3NewConfig(strFamily, strMcu, strPackage,refName,cpn);	
		dialogProgress.incProgression();


		if (ret) {
			mExternalBoundSupport.firePropertyChange(EVENT_MXSYSTEM_CHANGE_PROJECT, "don't care", "never mind");
			PinoutCompatibleSearch.clearData();
		}
		else
			mExternalBoundSupport.firePropertyChange(EVENT_MXSYSTEM_LOAD_PROJECT_FAILED, "don't care", "never mind");

		// A new project reports null as its loaded pack list, whether creation succeeded or not.
		mExternalBoundSupport.firePropertyChange(EVENT_MXSYSTEM_LOAD_CMSIS_PACKS, null, "never mind");
		return ret;



	}
	
	/**
	 * Closes the configuration
	 */
	@Override
	public void closeConfig() {
		// The parent closes first, then project commands are cleared, and only then are listeners
		// told the project closed.
		super.closeConfig();
		CommandLineManager.clearProjectCommands();
		mExternalBoundSupport.firePropertyChange(EVENT_MXSYSTEM_CLOSE_PROJECT, "Don't care", "Never Mind");
		displayAllListeners();
	}
	
	/**
	 * Creates a new project configuration with empty reference name and CPN
	 * @return true on success
	 */

	@Override
	public boolean createV3NewConfig(String strFamily, String strMcu, String strPackage) {
		// Reference name and CPN default to empty strings.
		return createV3NewConfig(strFamily,strMcu,strPackage,"","");
	}
	
	/**
	 * Completes the project import and notifies listeners
	 */
	@Override
	public void completeImportConfig() {
		super.completeImportConfig();
		mExternalBoundSupport.firePropertyChange(EVENT_MXSYSTEM_IMPORT_PROJECT, "don't care", "never mind");
	}
	
	/**
	 * Call this method to reflect MCU refresh process (clock tree recalculation when changing Clock source configuration)
	 * @param state
	 */
	public void refreshing(boolean state){
	  // Uses mMcu directly, without the lazy creation getMcu does.
	  mMcu.refreshingMcu(state);
		mExternalBoundSupport.refreshing(state);
	}
	
	private String mExternalTrustedPackageCreatorLocation=null;
	public void setExternalTrustedPackageCreatorLocation(String externalTrustedPackageCreatorLocation) {
		mExternalTrustedPackageCreatorLocation = externalTrustedPackageCreatorLocation;
	}
	public String getExternalTrustedPackageCreatorLocation() {
		return mExternalTrustedPackageCreatorLocation;
	}

	public void setRepositoryFolder(String repo) {
		mRepositoryFolder = repo;
	}

	public String getRepositoryFolder() {
		return mRepositoryFolder;
	}



	/**
	 * Static flag that is only stored and read here.
	 */
	private static boolean isloadingIOC=false;
	public static boolean isloadingIOC() {
		return isloadingIOC;
	}
	public static void loadingIOC(boolean bool) {
		isloadingIOC=bool;
	}

}
