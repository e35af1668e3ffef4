package dalnovel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Holds linker settings as strings and string lists, with every field starting empty rather than
 * null. The setters store the caller's map or vector itself, so later changes by the caller show
 * up here.
 */
public class LinkerData {
	 //cortex-M Interrupt vector start
	String int_vec_start = "";
	 //cortex-M Interrupt vector end
	String int_vec_end = "";
	 //Complete memory information (object generator)
	LinkedHashMap<String, Vector<String>> memoryRegions = new LinkedHashMap<String, Vector<String>>();
	 //Size of heap needed by program
	String heap_size = "";
	 //Size of stack needed by program
	String stack_size = "";
	 //Sections to initialize by copy
	Vector<String> initialioze_by_copy = new Vector<String>();
	 //Sections to initialize manually
	Vector<String> initializ_manually = new Vector<String>();
	 //Sections with no initialization
	Vector<String> no_init = new Vector<String>();
	
	public String getInt_vec_start() {
		return int_vec_start;
	}
	public void setInt_vect_size(String int_vec_size) {
		// The value given here is stored as the vector start, and getInt_vec_start returns it;
		// int_vec_end is never set through this class.
		this.int_vec_start = int_vec_size;
	}
	
	public LinkedHashMap<String, Vector<String>> getMemoryRegions() {
		return memoryRegions;
	}
	public void setMemoryRegions(LinkedHashMap<String, Vector<String>> memoryRegions) {
		this.memoryRegions = memoryRegions;
	}
	public String getHeap_size() {
		return heap_size;
	}
	public void setHeap_size(String heap_size) {
		this.heap_size = heap_size;
	}
	public String getStack_size() {
		return stack_size;
	}
	public void setStack_size(String stack_size) {
		this.stack_size = stack_size;
	}
	public Vector<String> getInitialioze_by_copy() {
		return initialioze_by_copy;
	}
	public void setInitialioze_by_copy(Vector<String> initialioze_by_copy) {
		this.initialioze_by_copy = initialioze_by_copy;
	}
	public Vector<String> getInitializ_manually() {
		return initializ_manually;
	}
	public void setInitializ_manually(Vector<String> initializ_manually) {
		this.initializ_manually = initializ_manually;
	}
	public Vector<String> getNo_init() {
		return no_init;
	}
	public void setNo_init(Vector<String> no_init) {
		this.no_init = no_init;
	}
	
	
	
	 //Sections to variables for each area (flash, sram...)
	HashMap<String, Vector<String>> section_placements = new HashMap<String, Vector<String>>();
	
	 //Execution regions for each load region
	HashMap<String, Vector<String>> loadRegion_executionRegions = new HashMap<String, Vector<String>>();
}
