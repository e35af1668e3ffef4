/*
 * Reads two user preferences under the "stm_microxplorer" node when the class loads and derives
 * global UI constants from them. One is a size coefficient that scales pixel dimensions, border
 * thicknesses and icon sizes; the other is a dark-theme flag that STGraphicChart consults. Static
 * fields initialize in textual order, so SIZE_COEFF is set before the sized fields call resizeInt.
 * The resize helpers multiply by the coefficient and truncate to int. The Min and Max variants
 * apply it only when it enlarges or only when it shrinks. CheckIconType names the drawing states
 * of check boxes and radio buttons.
 */
package com.st.microxplorer.customgui;

import com.st.microxplorer.stobjects.EmptySquareIcon;

import java.awt.Dimension;
import java.util.prefs.Preferences;

public class STGuiConst {
	  
	/**
	 * This field must stay above every field that calls resizeInt. A static final set from a
	 * method call is still 0.0 until its initializer runs, so moving it lower would give those
	 * sizes 0. The float from getSizeCoeff widens exactly to 0.75, 1.0 or 1.5.
	 */
	public static final double SIZE_COEFF = getSizeCoeff();
	

	
	//########################### Definition of the Dimensions of the components ###########################
	
	public static final Dimension DIMENSION_MENUBAR = new Dimension(resizeInt(200), resizeInt(30));
	
	/**
	 * With SMALL this becomes 18x15, since 25*0.75 = 18.75 is truncated to 18 and 20*0.75 = 15.
	 */
	public static final Dimension DIMENSION_ICONMENUBAR = new Dimension(resizeInt(25), resizeInt(20));
	
	public static final Dimension DIMENSION_CONTEXTMENUBAR = new Dimension(resizeInt(260), resizeInt(20));
	
	public static final Dimension DIMENSION_ROUNDBUTTON = new Dimension(resizeInt(20), resizeInt(20));
	
	public static final Dimension DIMENSION_SLIDEARROW = new Dimension(resizeInt(15), resizeInt(50));
	
	//########################### Definition of the Thickness of some borders components ###########################
	
	public static final Integer WHITEBORDER_THICKNESS = resizeInt(10);
	
	public static final Integer TOP_BLUEBORDER_THICKNESS = resizeInt(6);
	
	//###############################################################################################################


	//##################################### Definition of some used Icons  ###########################################
	
	public static final EmptySquareIcon EMPTYSQUAREICON15 = new EmptySquareIcon(resizeInt(15));
	
	public static final EmptySquareIcon EMPTYSQUAREICON16 = new EmptySquareIcon(resizeInt(16));

    public static final EmptySquareIcon EMPTYSQUAREICON16_EMPTY = new EmptySquareIcon(resizeInt(16),"empty");

    public static final EmptySquareIcon EMPTYSQUAREICON16_AVAILABLE = new EmptySquareIcon(resizeInt(16),"available");

    //###############################################################################################################

	//##################################### CheckAndRadioButton #########################################
	public enum CheckIconType {
		//Checkbox
		CHECKBOX,
		CHECKBOX_SELECTED,
		CHECKBOX_UNSELECTED,
		CHECKBOX_PARTIALLY_SELECTED,
		CHECKBOX_DISABLE_SELECTED,
		CHECKBOX_DISABLE_UNSELECTED,
		CHECKBOX_OVER_SELECTED,
		CHECKBOX_OVER_UNSELECTED,
		CHECKBOX_PRESSED,

		//RadioButton
		RADIOBUTTON,
		RADIOBUTTON_SELECTED,
		RADIOBUTTON_UNSELECTED,
		RADIOBUTTON_DISABLE_SELECTED,
		RADIOBUTTON_DISABLE_UNSELECTED,
		RADIOBUTTON_OVER_SELECTED,
		RADIOBUTTON_OVER_UNSELECTED,
		RADIOBUTTON_PRESSED;
		
	}
	
	//###############################################################################################################
	
	//#################################### Definition of the Dark Mode ########################################
	
	public static final boolean DARKTHEME = getDarkDisplayMode();
	
	//#########################################################################################################
	
	
	public static float getSizeCoeff(){ /*Retrieve the global coefficient of size*/
		// A missing key falls back to "MEDIUM". Matching is case-sensitive, so any other string,
		// including "small", also gives 1.0.
		String size_option = Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE", "MEDIUM");
		switch(size_option)
		{
			case "SMALL":
				return 0.75f;
			case "MEDIUM":
				return 1.0f;
			case "BIG":
				return 1.5f;
			default:
				return 1.0f;
				
		}
	}
	
	public static boolean getDarkDisplayMode(){ /*return true if the user has set the global display mode to dark (nighttime)*/
		// Only the exact string "DARK" turns the dark theme on; an absent key defaults to
		// "NORMAL".
		String mode_option = Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_MODE", "NORMAL");
		switch(mode_option)
		{
		case "NORMAL":
			return false;
		case "DARK":
			return true;
		default:
			return false;
		}
	}
	
	public static int resizeInt(double previous_size){
		// The cast truncates toward zero: with SIZE_COEFF 1.5, resizeInt(15) gives 22 from 22.5.
		return (int) (SIZE_COEFF * previous_size);
	}
		
	public static Dimension resizeInt(Dimension previous_dim){
		// Width and height are each scaled and truncated the same way as in resizeInt(double).
		return new Dimension((int) (SIZE_COEFF*previous_dim.width), (int) (SIZE_COEFF*previous_dim.height));
	}
	
	public static int resizeIntMin(double previous_size)
	{
	    // This scales only when the coefficient enlarges. With SMALL a size of 16 stays 16 instead
	    // of 12, while a fractional input is still truncated.
	    if(SIZE_COEFF > 1){
	        return (int) (SIZE_COEFF*previous_size);
	    }
	    return (int) previous_size;
	}
	
	public static int resizeIntMax(double previous_size)
	{
	    // This scales only when the coefficient shrinks. With BIG, 16 stays 16 instead of 24; with
	    // SMALL it becomes 12.
	    if(SIZE_COEFF<1){
	        return (int) (SIZE_COEFF*previous_size);
	    }	    
	    return (int) previous_size;
	}

}
