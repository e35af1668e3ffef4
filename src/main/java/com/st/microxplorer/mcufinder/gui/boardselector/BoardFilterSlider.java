/*
 * A range slider filter over one integer property of boards, with two thumbs bound to DbBoards
 * range filters. It restores saved thumb positions at construction and builds ticks from the
 * distinct values of the filtered boards. When another slider moves, it narrows its own bounds to
 * the values still selectable and reloads its thumbs. User moves are written to the database
 * between startFiltering and stopFiltering, and each thumb is then snapped toward a tick.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.gui.selector.FilterSlider;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
abstract public class BoardFilterSlider extends FilterSlider implements PropertyChangeListener {
	final static Logger log = LogManager.getLogger(BoardFilterSlider.class.getName());
	
	/**
	 * Supplies the integer each board is plotted at; it drives the ticks and the min and max
	 * bounds.
	 */
	abstract public int getFilterValue(final BoardInfo bi);
	
	public DbBoards getDB() {
		return DbBoards.getDbManager();
	}
	
   	public BoardFilterSlider(String pName, String pLabelTitle, int pMinValue, int pMaxValue) {
		super(pName, pLabelTitle, pMinValue, pMaxValue);
		//Load preferences
		Map<String, int[]> sliderRanges = getDB().getSlidersThumbValues();
		if (sliderRanges != null && sliderRanges.get(getName())!=null) {
			changeValues(sliderRanges.get(getName())[0], sliderRanges.get(getName())[1]);
		}
		updateSliderLabels();
		//Create ticks from available boards
		updateSliderTicks(getDB().getFilteredBoards());
	}
	
   	/**
   	 * A TreeSet removes duplicates and sorts the values, so boards valued 64, 32 and 64 give ticks
   	 * [32, 64].
   	 */
   	private void updateSliderTicks(List<BoardInfo> boards) {
		SortedSet<Integer> ticks = new TreeSet<Integer>();
		for (BoardInfo board : boards) {
			ticks.add(getFilterValue(board));
		}
		ticksList = new ArrayList<Integer>(ticks);
	}
	
	/**
	 * The scan starts from MAX_VALUE and MIN_VALUE so the first board sets both bounds. For
	 * example, values 64, 128 and 32 give {32, 128}.
	 */
	private int[] getSelectableMinMax(List<BoardInfo> selectableBoards) {
	   	int minMax[] = {Integer.MAX_VALUE,  Integer.MIN_VALUE}; 

		// With no selectable boards the result is {0, 0}, not the untouched extremes.
		if (selectableBoards.isEmpty()) {
			minMax[0] = 0;
			minMax[1]= 0;
		} else {
			for (BoardInfo board : selectableBoards) {
				int value = getFilterValue(board);
				if (value < minMax[0]) {
					minMax[0] = value;	
				}
				if (value > minMax[1]) {
					minMax[1] = value;	
				}
			}
		}
		return minMax;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() instanceof DbBoards) {
			Map<String, int[]> selectedValues = getDB().getSlidersThumbValues();
			
			// A missing or empty thumb map disables the slider.
			if ( selectedValues!= null &&!selectedValues.isEmpty()) {
				// The event's old value is read as the name of the slider that changed.
				String selectedSlider = (String)evt.getOldValue();
				// A change from another slider alters which boards remain, so the bounds, thumbs
				// and ticks are rebuilt. A change from this slider only needs its labels
				// refreshed.
				if (!selectedSlider.equals(getName())) {//other slider moved
					List<BoardInfo> selectableBoards = getDB().getSelectableBoards(getName());
					int selectableMinMax [] = getSelectableMinMax(selectableBoards);
					changeMinMax(selectableMinMax[0], selectableMinMax[1]);
					
					int minMax [] = selectedValues.get(getName());
					changeValues(minMax[0], minMax[1]);
					//Backup old values
			    	oldVal = getValue();
			    	oldValUp = getUpperValue();
					updateSliderTicks(getDB().getFilteredBoards());	
				}
				else {
					//update labels
					updateSliderLabels();
				}
				setEnabled(true);
			} else {
				setEnabled(false);
			}
			if (taskPane!=null) {
				taskPane.setFont(isFiltered()?STFonts.getFONT_SMALL_BOLD():STFonts.getFONT_SMALL_REGULAR());
			}
		}
	}
	
    @Override
    protected void onUserAction(InputEvent e) {
    	if (!isEnabled()) {
    		return;
    	}
    	// Mouse events are told apart by their ID range, because only mouse drags use the midpoint
    	// rule below. Key events snap straight to the nearest tick.
    	boolean isMouseEvent = (e.getID()>= MouseEvent.MOUSE_FIRST) && (e.getID()<= MouseEvent.MOUSE_LAST);
    	boolean fingerRelease = (e.getID() == MouseEvent.MOUSE_RELEASED) || (e.getID() == KeyEvent.KEY_RELEASED);
    	//Ignore repeated events that did not move the thumbs
    	if (e.getID() == oldFingerEvent  && !fingerRelease)
		{
			if ((oldVal != -1048575) && (oldVal == getValue()) && (oldValUp != 1048575)&&(oldValUp == getUpperValue()))
			{
				return;
			}
		}
    	
    	oldFingerEvent = e.getID();
    	//Set new filters
    	String key = getName();
    	// The range update is wrapped between startFiltering and stopFiltering under this slider's
    	// name. Listeners then see this slider's name as the event's old value, which takes the
    	// "labels only" branch of propertyChange.
    	getDB().startFiltering(key);
		getDB().setRangeFilters(key, getValue(), getUpperValue(), getMinimum(), getMaximum());
		getDB().stopFiltering(key);
		//Set slider on closest tick value
		if (getValue()> getMinimum()) {
			int closest = getClosestValue(getValue(), oldVal, ticksList);
			if (closest != -1 && closest != getValue()) {
				if (!isMouseEvent) {
					setValue(closest);
				} else {
					int middle = (oldVal + closest)/2;
					if (getValue() < oldVal && getValue() <= middle) {//go to min 
						setValue(closest);
					} else if (getValue() > oldVal && getValue() > middle) {//go to max 
						setValue(closest);
					} else {
						setValue(oldVal); 
					}
				}
			}
		}
		// The upper thumb is mirrored against the maximum. The strict and non-strict comparisons
		// here are swapped relative to the lower thumb, so a value exactly on the midpoint snaps
		// when moving up.
		if (getUpperValue() < getMaximum()) {
			int closest = getClosestValue(getUpperValue(), oldValUp, ticksList);
			if (closest != -1 && closest != getUpperValue()) {
				if (!isMouseEvent) {
					setUpperValue(closest);
				} else {
					int middle = (oldValUp + closest)/2;
					if (getUpperValue() < oldValUp && getUpperValue() < middle) {
						setUpperValue(closest);
					} else if (getUpperValue() > oldValUp && getUpperValue() >= middle) {
						setUpperValue(closest);
					} else {
						setUpperValue(oldValUp); 
					}
				}
			}
		}

		// The positions after snapping become the new baseline for the next event.
		oldVal = getValue();
		oldValUp = getUpperValue();
		updateSliderLabels();
    }
    
}
