package com.st.microxplorer.util;

/**
 * Progress reporting contract. Action codes identify which hard-wired task currently owns the bar.
 */
public interface IGenericProgressBar {
	/**
	 * list of the hard wired action for progress bar
	 */
	public static final int PROGESS_BAR_FOR_NOTHING = 0; //Used when progress bar is reset
	/**
	 * Action codes run from 0 to 5. Code 0 is the reset value, so a real action must never use it.
	 */
	public static final int PROGESS_BAR_ACTION_LOADIOC = 1; 
	public static final int PROGESS_BAR_ACTION__INITMCU = 2;
	public static final int PROGESS_BAR_ACTION_CHECKAVAILIBILITY = 3;
	public static final int PROGESS_BAR_ACTION_COMPLETING_LOADIOC = 4;
	public static final int PROGESS_BAR_ACTION_NEW_PROJECT = 5;

	
	/**
	 * set the action being executed with progressBar as text on top of bar.
	 */
	public void setAction(String action);
	/**
	 * set the stage being executed because progressbarr is divided in stage.
	 */
	public void setStage(String newStage);
	
	/**
	 * defines the bounds of the progressbars if called with a negative or null value, 
	 * reset bounds 
	 */
	public void setEnd(int end);
	
	/**
	 * set the current progression inside the max bounds
	 * @param p
	 */
	public void setProgression(int p);
	
	/**
	 * Increment by 1 the position of the progressbar
	 */
	public void incProgression();
	
	/**
	 * if true;
	 * not possible to execute any doAction for an action if this method return true.
	 * @return 
	 */
	public boolean isBusy();
	
	/**
	 * getCurrentAction and setCurrentAction hold one of the PROGESS_BAR_* codes above.
	 */
	public int getCurrentAction();
	public void setCurrentAction(int currentAction);
	/**
	 * The object is opaque to this interface; its meaning is up to the implementation of doAction.
	 */
	public void setPrivateData(Object pdata);


	/**
	 * 
	 * @param aAction
	 * @return true if action launched is related to AppletGenerator 
	 */
	public boolean doAction(Object aAction);

	}
