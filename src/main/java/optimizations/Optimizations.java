package optimizations;

import java.util.Vector;

public class Optimizations {
	
	/**
	 * IAR optimization function
	 * @param value Optimization level
	 * @return Vector with optimization level and optimize for size or speed
	 */
	public static Vector<String> setIAROptimization (String value) {
		Vector<String>	lst = new Vector<String>();
		/** [0] : optimization number
		 *  [1] : optimize_size / optimize_speed
		 */
		//Convert slider value to integer
		int index = Integer.parseInt(value);
		
		switch(index) {
			case 0:
				// Level 0 adds only one element, so callers must not read index 1 for it.
				lst.addElement("0");
				break;
			case 1:
				lst.addElement("1");
				lst.addElement("0");
				break;
			case 2:
				lst.addElement("2");
				lst.addElement("0");
				break;
			case 3:
				lst.addElement("3");
				lst.addElement("0");
				break;
			case 4:
				lst.addElement("3");
				lst.addElement("1");
				break;
			case 5:
				lst.addElement("3");
				lst.addElement("2");
				break;
			// Cases 4, 6 and default all give the same pair, level 3 with flag 1.
			case 6:
				lst.addElement("3");
				lst.addElement("1");
				break;
			default:
				lst.addElement("3");
				lst.addElement("1");
				break;				
		}
		
		return lst;
		
	} //setIAROptimization
	
	/**
	 * Keil optimization function
	 * @param value Optimization level
	 * @return Vector with optimization level and optimize for size or speed
	 */
	public static Vector<String> setKeilOptimization (String value) {
		Vector<String> lst = new Vector<String>();
		/** [0] : optimization number
		 *  [1] : optimize_size / optimize_speed
		 */
		//Convert slider value to integer
		int index = Integer.parseInt(value);
		
		// Slider positions are mapped to the stored level numbers, so slider 0 gives "1" and
		// slider 3 gives "4".
		switch(index) {
			//-O0
			case 0:
				lst.addElement("1");
				lst.addElement("0");
				break;
			//-O1
			case 1:
				lst.addElement("2");
				lst.addElement("0");
				break;
			//-O2
			case 2:
				lst.addElement("3");
				lst.addElement("0");
				break;
			//-O3
			case 3:
				lst.addElement("4");
				lst.addElement("0");
				break;
			//MicroLib WITH -O3
			case 4:
				lst.addElement("7");
				lst.addElement("0");
				break;
			//-Ode -O3
			case 5:
				lst.addElement("5");
				lst.addElement("0");
				break;
			//-O3 --split_sections --remove
			case 6:
				lst.addElement("4");
				lst.addElement("0");
				break;
			//-O3 --split_sections --remove --inline-max-times=10000 --inline-max-size=10000 --loose-implicit-cast
			case 31:
				lst.addElement("4");
				lst.addElement("1");
				break;	
			//-O3 --split_sections --remove
			default:
				lst.addElement("4");
				lst.addElement("0");
				break;				
		}
		
		return lst;
		
	} //setKeilOptimization
	
	/**
	 * Keil optimization function for AC5 compiler
	 * @param value Optimization level
	 * @return Vector with optimization level and optimize for size or speed
	 */
	public static Vector<String> setKeilOptimizationAC5 (String value) {
		Vector<String> lst = new Vector<String>();
		/** [0] : optimization number - for AC5
		 *  [1] : optimize_size / optimize_speed
		 */
		//Convert slider value to integer
		int index = Integer.parseInt(value);
		
		// This mapping has no levels above 3: slider 4 and higher, like any unknown value, gives
		// "4" and "0".
		switch(index) {
			//-O0
			case 0:
				lst.addElement("1");
				lst.addElement("0");
				break;
			//-O1
			case 1:
				lst.addElement("2");
				lst.addElement("0");
				break;
			//-O2
			case 2:
				lst.addElement("3");
				lst.addElement("0");
				break;
			//-O3
			case 3:
				lst.addElement("4");
				lst.addElement("0");
				break;
			//-O3
			default:
				lst.addElement("4");
				lst.addElement("0");
				break;				
		}
		
		return lst;
		
	} //setKeilOptimizationAC5
	
	/**
	 * System Workbench for STM32 optimization function converter
	 * @param value Optimization level
	 * @return string optimization
	 */
	public static String setSW4STM32Optimization (String value) {
		/**
		 * [0] : none
		 * [1] : optimize (-O1)
		 * [2] : more (-O2)
		 * [3] : most (-O3)
		 * [4] : size (-Os)
		 * [5] : most
		 * [6] : debug is default
		 */
		//Convert slider value to integer
		int index = Integer.parseInt(value);
		
		// Cases 3 and 5 both return "most", and anything outside 0 to 5 returns "debug".
		switch(index) {
			
			case 0:
				return "none";
			case 1:
				return "optimize";
			case 2:
				return "more";
			case 3:
				return "most";
			case 4:
				return "size";
			case 5:
				return "most";
			case 6:
				return "debug";
			default:
				return "debug";
		}
		
	} //setSW4STM32Optimization
	
	/**
	 * True Studio optimization function converter
	 * @param value Optimization level
	 * @return string optimization
	 */
	public static String setTrueSTUDIOOptimization (String value) {
		/**
		 *  [0] : -O0
		 *  [1] : -O1
		 *  [2] : -O2
		 *  [3] : -Og
		 *  [4] : -Os
		 *  [5] : -Ofast
		 *  [6] : -O0 -Os
		 *  -Os is default
		 */
		//Convert slider value to integer
		int index = Integer.parseInt(value);
		
		// The results omit the leading dash, so slider 2 gives "O2"; case 6 returns two names
		// joined by a space.
		switch(index) {
			
			case 0:
				return "O0";
			case 1:
				return "O1";
			case 2:
				return "O2";
			case 3:
				return "Og";
			case 4:
				return "Os";
			case 5:
				return "Ofast";
			case 6:
				return "O0 Os";
			default:
				return "Os";
		}
		
	} //setTrueSTUDIOOptimization
	
	/**
	 * RIDE 7 IDE optimization converter
	 * @param value Optimization level
	 * @return string optimization
	 */
	public static String setRideOptimization (String value) {
	
		//Convert slider value to integer
		int index = Integer.parseInt(value);
		
		/**
		 * -Os - Optimize for size. Optimize settings rest of settings
		 * -O3 - Aggressively: all the option settings optimized for the execution speed, even though code size is no concerns
		 * -O2 - “more”: turn on major optimization options but not synonymous with -O3
		 * 					It is balance between code statistic and compilation time
		 * -O1 - “normal” but do not enable any optimization optimization options that take the ratio of the speed and code size.
		 * 				It is enabled: -g(only support on some targets, preserve the frame pointer on ARM targets)
		 * 					-floop, strength reduction, peephole which "forward propagate copies of constants,
		 * 						reuse common sub-expressions, and move code out of loops"
		 */
		
		switch(index) {
		
		// Slider 0 returns an empty string, so no option is passed at all, while unknown values
		// return "-O2" instead of nothing.
		case 0:
			return "";
		case 1:
			return "-O1";
		case 2:
			return "-O2";
		case 3:
			return "-Os";
		case 4:
			return "-Os";
		case 5:
			return "-O3";
		case 6:
			return "-Os";
		default:
			return "-O2";
		}
		
	} //setRideOptimization
	
	/**
	 * Makefile optimization function
	 * @param value Optimization level
	 * @return String with optimization level
	 */
	public static String setMakefileOptimization(String value) {
		
		/**
		 *  0 : no optimize
		 *  1 : optimize
		 *  2 : more
		 *  3 : most
		 *  4 : size
		 *  5 : most (-O3)
		 *  6 : debug (-Og) is default
		 */
		 //Convert slider value to integer
		int index = Integer.parseInt(value);
		
		// Unlike the SW4STM32 mapping, these values include the dash; anything outside 0 to 5
		// gives "-Og".
		switch(index) {
		
			case 0:
				return "-O0";
			case 1:
				return "-O1";
			case 2:
				return "-O2";
			case 3:
				return "-O3";
			case 4:
				return "-Os";
			case 5:
				return "-O3";
			case 6:
				return "-Og";
			default:
				return "-Og";
		}
		
	} //setMakefileOptimization
}
