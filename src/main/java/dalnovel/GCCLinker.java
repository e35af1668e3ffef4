/*
 * Generates and edits GNU ld-style linker scripts from a table of memory regions. Each region is a
 * Vector whose element 0 is the access string (such as "rx", "xrw" or "rwx"), element 1 the start
 * address, element 2 the size, and element 3 the text "true" or "false". A fresh script is built
 * by copying a template URL line by line and replacing %...% placeholders. An existing script is
 * patched in place instead: each pass reads it line by line, writes a sibling temp file, deletes
 * the original and renames the temp file over it. The two generate methods call the inherited
 * generateLinkerFile first, then read shared inherited fields such as memoryRegions, linkerFile,
 * heapSize, stackSize and update.
 */
package dalnovel;

import convertor.Convertor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

import selneRen.Families;

/**
 * Linker specialisation whose script output uses MEMORY lines of the form "NAME (access) : ORIGIN
 * = ..., LENGTH = ...K" and KEEP section blocks. All in-place edits rely on the fixed marker
 * comments and placeholder texts written or read below, so those strings must stay in step.
 */
public class GCCLinker extends Linker {

	/**
	 * All setup is done by Linker; the three arguments are passed on unchanged.
	 */
	public GCCLinker(String ldFile, String toolchain, boolean generateFromScratch) throws MalformedURLException
	{
		super(ldFile, toolchain, generateFromScratch);

	}
	
	
	/**
	 * Formats a region size as a zero-padded 8-digit hex literal. When the inherited mmtActivated
	 * flag is false, the size is taken as kilobytes and scaled to bytes. For example, "64" becomes
	 * 65536, then "10000", then "00010000", and finally "0x00010000". When mmtActivated is true,
	 * the value is used as bytes unchanged.
	 */
	private String getHexSize(String sizeK) 
	{
		String   sizeAdr_hex;
		// The size must be a plain decimal string; Long.valueOf throws NumberFormatException on a
		// "0x" prefix.
		Long sizeAdr_ = Long.valueOf(sizeK);
		if (!mmtActivated) 
			sizeAdr_ *= 1024 ;
		sizeAdr_hex=Long.toHexString(sizeAdr_ );
		
		// Pads only up to 8 digits; longer hex strings are kept whole, so sizes of 4 GiB or more
		// still format correctly.
		for (int i = sizeAdr_hex. length(); i < 8; ++i) 
			sizeAdr_hex = "0" + sizeAdr_hex;
		sizeAdr_hex = "0x" + sizeAdr_hex;
		return sizeAdr_hex;
	}
	

	/**
	 * Writes _MEMORY_<name>_BEGIN_/_SIZE_/_END_ symbols into the script in three passes. The first
	 * two passes run only when at least one region has flag "false": one adds those regions'
	 * symbols after the ROM_END line, the next adds REGION_ memory lines after the ROM ORIGIN
	 * line. The third pass always runs and refreshes the value of every existing symbol line for
	 * all regions. The third pass must come last so that it can also rewrite the lines inserted by
	 * the first pass.
	 */
	@Override
public void updateUserRegionProject(Map<String,String> localLinkerByConfig,LinkedHashMap<String, Vector<String>> memoryRegions) throws IOException   {
	   Map<String, String> symbolMapuser = new LinkedHashMap<>();
		Map<String, String> symbolMap=new LinkedHashMap<>();
	
		
		
		// symbolMap covers every region, whatever its flag. The third pass uses it to refresh
		// symbol values.
		for ( String linkerSymbol : memoryRegions.keySet() ) {
			String start ="_MEMORY_"+linkerSymbol+"_BEGIN_";
			String size  ="_MEMORY_"+linkerSymbol+"_SIZE_";
			String end   ="_MEMORY_"+linkerSymbol+"_END_";
			String startadress = memoryRegions.get(linkerSymbol).elementAt(1);
			String sizeadress = memoryRegions.get(linkerSymbol).elementAt(2);
			sizeadress=getHexSize(sizeadress);
			// End is inclusive. For example, with mmtActivated false, start "0x20000000" and size
			// "128" give a size of 0x00020000 and an end of 0x20000000 + 0x20000 - 1 = 0x2001ffff.
			Long endadressdecimal=Long.decode(startadress)+Long.decode(sizeadress)-1;
		// Long.toHexString yields lowercase digits with no padding, so end values are not
		// formatted like the padded sizes.
		String endadress="0x"+Long.toHexString(endadressdecimal);
		symbolMap.put(start,startadress);
		symbolMap.put(size,sizeadress);
		symbolMap.put(end,endadress);
		
		}
		// symbolMapuser holds the same three symbols, but only for regions whose element 3 is
		// "false". Only these are inserted as new lines.
		for ( String linkerSymbol : memoryRegions.keySet() ) {
			if (memoryRegions.get(linkerSymbol).elementAt(3).equals("false")) {
				String start ="_MEMORY_"+linkerSymbol+"_BEGIN_";
				String size  ="_MEMORY_"+linkerSymbol+"_SIZE_";
				String end   ="_MEMORY_"+linkerSymbol+"_END_";
				String startadress = memoryRegions.get(linkerSymbol).elementAt(1);
				String sizeadress = memoryRegions.get(linkerSymbol).elementAt(2);
				sizeadress=getHexSize(sizeadress);
				Long endadressdecimal=Long.decode(startadress)+Long.decode(sizeadress)-1;
			String endadress="0x"+Long.toHexString(endadressdecimal);
			symbolMapuser.put(start,startadress);
			symbolMapuser.put(size,sizeadress);
			symbolMapuser.put(end,endadress);
				
			}
		}
		// Only the first entry of the map is used. An empty map makes next() throw
		// NoSuchElementException.
		String config = localLinkerByConfig.entrySet().iterator().next().getKey();
		String localLinker = localLinkerByConfig.entrySet().iterator().next().getValue();
		
		// First pass: insert new symbol assignments for the "false" regions.
		if ((symbolMapuser != null & !symbolMapuser.isEmpty())){
			 	String tmpFile = localLinker+"_temp";
		   	 	BufferedReader reader = null;
		   	 	try {
		   	 		reader = new BufferedReader(new FileReader(new File(localLinker))); 
		   	 	}catch (FileNotFoundException e) {
		   	 		e.printStackTrace();
		   	 	}
		   	 	BufferedWriter writer = null;
		   	 	try {
		   	 		writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
		   	 	}catch (IOException e) { 
		   	 		e.printStackTrace(); 
		   	 		}
		   	 	
		   	 	String line = null;
		   	 	int i =0;
		   	 	String  tableau[];
		   	 	tableau= new String[20];
		   	 	try {
		   	 		while ((line = reader.readLine()) != null) {
		   	 			// Every line containing ROM_END receives the whole symbol block after it,
		   	 			// so a script with several such lines gets the block several times.
		   	 			if (line.contains("ROM_END")) {
		   	 				for ( String linkerSymbol : symbolMapuser.keySet() ) {
		   	 					
		   	 					line+="\n"+linkerSymbol+"    = "+ symbolMapuser.get(linkerSymbol)+";";
		   	 	 					}
		   	 				}
		   	 			// readLine strips line terminators, so every rewritten file comes out with
		   	 			// CRLF endings whatever the input used.
		   	 			writer.write(line +"\r\n");
		   	 		}
		   	 	} catch (IOException e) { 
		   	 		e.printStackTrace(); 
		   	 		}
		   	 	try { 
		   	 		reader.close(); 
		   	 		writer.close(); 
		   	 		} catch (IOException e) { 
		   	 			e.printStackTrace();
		   	 			} 
		   	 	// Replace the script with the temp file; the same delete-then-rename swap ends
		   	 	// every pass in this class.
		   	 	File oldFile = new File(localLinker); 
		   	 	oldFile.delete(); 
		   	 	File newFile = new File(tmpFile); 
		   	 	newFile.renameTo(oldFile); 
			
		}
			// Second pass: declare a memory region for each "false" region, using the symbols from
			// the first pass for its origin and length.
			if ((symbolMapuser != null & !symbolMapuser.isEmpty())){
		     	String tmpFile = localLinker+"_temp";
	   	 	BufferedReader reader = null;
	   	 	try {
	   	 		reader = new BufferedReader(new FileReader(new File(localLinker))); 
	   	 	}catch (FileNotFoundException e) {
	   	 		e.printStackTrace();
	   	 	}
	   	 	BufferedWriter writer = null;
	   	 	try {
	   	 		writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
	   	 	}catch (IOException e) { 
	   	 		e.printStackTrace(); 
	   	 		}
	   	 	
	   	 	String line = null;
	   	 	int i =0;
	   	 	String  tableau[];
	   	 	tableau= new String[20];
	   	 	try {
	   	 		while ((line = reader.readLine()) != null) {
	   	 			// The anchor is any line mentioning both ORIGIN and ROM; each new region line
	   	 			// is appended right after it.
	   	 			if ((line.contains("ORIGIN")) && (line.contains("ROM"))) {
	   	 				for ( String linkerSymbol : memoryRegions.keySet() ) {
	   	 					if (memoryRegions.get(linkerSymbol).elementAt(3).equals("false")) {
	   	 					
	   	 					// For region SRAM4 with access "xrw", this appends "REGION_SRAM4 (xrw)
	   	 					// :ORIGIN = _MEMORY_SRAM4_BEGIN_,LENGTH = _MEMORY_SRAM4_SIZE_"
	   	 					// (spacing aside).
	   	 					line+="\nREGION_"+linkerSymbol+" ("+memoryRegions.get(linkerSymbol).elementAt(0)+")             :ORIGIN =  _MEMORY_"+linkerSymbol+"_BEGIN_,LENGTH = _MEMORY_"+linkerSymbol+"_SIZE_";
	   	 	 					}
	   	 				}
	   				
	   	 				}
	   	 			
	   	 		
	   	 			writer.write(line +"\r\n");}
	   	 		
	   	 	} catch (IOException e) { 
	   	 		e.printStackTrace(); 
	   	 		}
	   	 	try { 
	   	 		reader.close(); 
	   	 		writer.close(); 
	   	 		} catch (IOException e) { 
	   	 			e.printStackTrace();
	   	 			} 
	   	 	File oldFile = new File(localLinker); 
	   	 	oldFile.delete(); 
	   	 	File newFile = new File(tmpFile); 
	   	 	newFile.renameTo(oldFile); 
		
	}
		
		
		
		
		
		
		
		
	   	 	 	// Third pass, run even when no region is "false": refresh the values of existing
	   	 	 	// symbol lines from symbolMap.
	   	 	 	String tmpFile = localLinker+"_temp";
	   	 	BufferedReader reader = null;
	   	 	try {
	   	 		reader = new BufferedReader(new FileReader(new File(localLinker))); 
	   	 	}catch (FileNotFoundException e) {
	   	 		e.printStackTrace();
	   	 	}
	   	 	BufferedWriter writer = null;
	   	 	try {
	   	 		writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
	   	 	}catch (IOException e) { 
	   	 		e.printStackTrace(); 
	   	 		}
	   	 	
	   	 	String line = null;
	   	 	int i =0;
	   	 	String  tableau[];
	   	 	tableau= new String[20];
	   	 	for ( String linkerSymbol : memoryRegions.keySet() ) {
	   	 		tableau[i]=linkerSymbol;
	   	 		i++;
	   	 	}
	   	 	try {
	   	 		while ((line = reader.readLine()) != null) {
	   	 			for ( String linkerSymbol : symbolMap.keySet() ) {
	   	 				
	   	 				// The line must start with the symbol, so indented symbol lines are left
	   	 				// unchanged. A match replaces the entire line and stops checking further
	   	 				// symbols for it.
	   	 				if ((line.startsWith(linkerSymbol))) {
	   	 					line=linkerSymbol+"       = "+symbolMap.get(linkerSymbol)+";";
	   	 				break;
	   	 						}
	   	 		
	   	 			}
	   	 			writer.write(line +"\r\n");}
	   	 		
	   	 	} catch (IOException e) { 
	   	 		e.printStackTrace(); 
	   	 		}
	   	 	try { 
	   	 		reader.close(); 
	   	 		writer.close(); 
	   	 		} catch (IOException e) { 
	   	 			e.printStackTrace();
	   	 			} 
	   	 	File oldFile = new File(localLinker); 
	   	 	oldFile.delete(); 
	   	 	File newFile = new File(tmpFile); 
	   	 	newFile.renameTo(oldFile); 
	}
	
	
	@Override
	public void updatesmakRegions(Map<String,String> linkerFile) throws IOException {
		
		
	}
	
	/**
	 * Empties the block between two marker comments while keeping the marker lines themselves.
	 * Nothing is written when the block is not found.
	 */
	public void  removelinesbetweencomment(String linker,String startComment,String endComment) throws IOException{
		 Pattern patternregion = Pattern.compile("\\/\\"+startComment+"\\*\\/[\\s\\S]*?/\\"+endComment+"\\*\\/");
			// The whole file is read once as text to locate the block. It is then read again line
			// by line to filter it.
			String text = Files.readString(Paths.get(linker));
		    Matcher mregion = patternregion.matcher(text);
	    	if (mregion.find()) {
	    		String tmpFile = linker+"_temp";
 	   	 	BufferedReader reader = null;
 	   	 	try {
 	   	 		reader = new BufferedReader(new FileReader(new File(linker))); 
 	   	 	}catch (FileNotFoundException e) {
 	   	 		e.printStackTrace();
 	   	 	}
 	   	 	BufferedWriter writer = null;
 	   	 	try {
 	   	 		writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
 	   	 	}catch (IOException e) { 
 	   	 		e.printStackTrace(); 
 	   	 		}
 	   	 	String line = null;
	    		// The matched block is split into lines. Its first and last entries are the marker
	    		// lines, and they are blanked so they are not removed.
	    		String s = mregion.group();
				String blockLines[] = s.split("\n");
				 blockLines[0] = "";
				 blockLines[blockLines.length-1]="";
				 List<String> list = Arrays.asList(blockLines);
				 for(String str:list)
				 {
				 str = str.replaceAll("\r", "");
				 }
				 // Carriage returns are stripped so that block lines compare equal to the lines
				 // returned by readLine from a CRLF file.
				 list.replaceAll(n -> n.replaceAll("\r", ""));
				 
			try {
	 	 			while ((line = reader.readLine()) != null) {
	 	 				// Filtering is by content, not by position. Any line anywhere in the file
	 	 				// equal to a block line is dropped, and so is every empty line, because
	 	 				// the blanked marker entries are empty strings.
	 	 				if(!list.contains(line))
	 	 		 			writer.write(line +"\r\n");
	 			}
	 	 		} catch (IOException e) { 
	 	 		e.printStackTrace(); 
	 	 			}
	 	 	try { 
	 	 		reader.close(); 
	 	 		writer.close(); 
	 	 			} catch (IOException e) { 
	 	 			e.printStackTrace();
	 	 	 		} 
	 	 	File oldFile = new File(linker); 
	 	 	oldFile.delete(); 
	 	 	File newFile = new File(tmpFile); 
	 	 	newFile.renameTo(oldFile); 
	    	}
	}
			
	
	/**
	 * Builds or updates the script when region sizes are held in bytes. The "false" regions and
	 * their sections are kept between marker comments so that a later update can find them, clear
	 * them and write them again.
	 */
	public void generateGCCLinkerFileMMT() throws IOException, FileNotFoundException, ParserConfigurationException, SAXException, XPathExpressionException {
	        super.generateLinkerFile();
		   	 // Regenerates from the template unless this is an update of an existing file with an
		   	 // empty memoryAccessInterface. In that case the else branch patches the existing
		   	 // file.
		   	 if (!update || !new File(linkerFile).exists() || (update & !memoryAccessInterface.equals(""))) {
	        // The reference RAM is the first non-empty region whose access is "rwx" or "xrw" and
	        // whose flag is "true". The reference ROM is the first "rx" region. If there is no
	        // ROM, the RAM name fills both placeholders.
	        String refRAMName = getRAMByIndex(memoryRegions,0);
	        String refROMName = getROMByIndex(memoryRegions,0);
	        if (refROMName.equals("")) {
	            refROMName = refRAMName;
	        }
	        // Choose linker template depending on toolchain
	        URL linkertemplate = null;
	        
	        // Only the SW4STM32, CMAKE and TrueSTUDIO toolchains select a template here.
	        if (toolchain.equals("SW4STM32") || toolchain.equals("CMAKE")) {
	            linkertemplate = linkerSW_;
	        } else if (toolchain.equals("TrueSTUDIO")) {
	            linkertemplate = linkerTS_;
	        }

	        // Decides whether the template's %IFDEFCCMRAM% block is copied.
	        boolean ccmram = false;
	        if (memoryRegions.containsKey("CCMRAM")) {
	            ccmram = true;
	        }

	        String totalRAMsize = "0";
	        int totalRAMSize_int = 0;
	        // Total RAM sums element 2 of regions whose access is exactly "xrw", whatever their
	        // flag. Regions marked "rwx" are not counted.
	        for (String memName : memoryRegions.keySet()) {
	        	if(!memoryRegions.get(memName).isEmpty()) {
	        	String memAccess = memoryRegions.get(memName).elementAt(0);
	            String memSize = memoryRegions.get(memName).elementAt(2);
	            	if (memAccess.equals("xrw")) {
	                    totalRAMSize_int += Integer.valueOf(memSize);
	                }
	        	}
	        }
	            totalRAMsize = String.valueOf(totalRAMSize_int);
	        String refRAMsize = "0";
	        String refRAMstart = "0";
	        if (memoryRegions.containsKey(refRAMName)) {
	            refRAMstart = memoryRegions.get(refRAMName).elementAt(1);
	            refRAMsize = memoryRegions.get(refRAMName).elementAt(2);
	        }
	        // The initial stack pointer is the end of the reference RAM, with its size taken as
	        // bytes: start 0x20000000 with size 131072 gives 0x20020000. With no reference RAM,
	        // both values are "0" and the result is 0x0.
	        Long refRAMSize_Long = Long.valueOf(refRAMsize);
	        String stackaddress = Long.toHexString(Long.decode(refRAMstart) + refRAMSize_Long);
	        stackaddress = "0x" + stackaddress.toUpperCase();


	        String totalROMsize = "0";
	        int totalROMSize_int = 0;
	        // Total ROM sums every region whose name contains FLASH, whatever its access.
	        // Integer.valueOf requires decimal sizes that fit in an int.
	        for (String memName : memoryRegions.keySet()) {
	        	if(!memoryRegions.get(memName).isEmpty()) {
	            String memSize = memoryRegions.get(memName).elementAt(2);
	                if (memName.contains("FLASH")) {
	                    totalROMSize_int += Integer.valueOf(memSize);
	                }
	        	}
	            }
	        
	            totalROMsize = String.valueOf(totalROMSize_int);

	        OutputStreamWriter fw = null;
	        Scanner sc = null;
	        String line = null;

	            // Specify scanner encoding for this file (UTF-8).
	            try {
					// The template is read as UTF-8 from the selected URL.
					sc = new Scanner(linkertemplate.openStream(), "UTF-8");
				} catch (FileNotFoundException e2) {
					e2.printStackTrace();
				} // Open template file
	          


	            try {
					// Opening a FileOutputStream on linkerFile truncates any existing script
					// before the template is copied.
					fw = new OutputStreamWriter(new FileOutputStream(linkerFile), StandardCharsets.UTF_8);
				} // Create new file
	            catch (IOException e1) {
					e1.printStackTrace();
				}

	            BufferedWriter out = new BufferedWriter(fw);
	            // Each template line is handled by the first branch whose placeholder it contains,
	            // so a line with two different placeholders gets only one of them replaced.
	            while (sc.hasNextLine()) {
	                try {
	                    // nextLine drops the line terminator, so CRLF is added back before
	                    // matching and writing.
	                    line = sc.nextLine()+"\r\n";

						// If Families.mcu is null, the line is copied with the placeholder still
						// in it.
						if (line.contains("%STM32device%")) {
						    if (Families.mcu!=null){
						        line = line.replace("%STM32device%", Families.mcu);
						    }
						    out.write(line);
						} else if (line.contains("%total_ROM_size%") && line.contains("%total_RAM_size%")) {
						    line = line.replace("%total_ROM_size%", totalROMsize);
						    line = line.replace("%total_RAM_size%", totalRAMsize);
						    out.write(line);
						} else if (line.contains("%stack%") && stackaddress != null) {
						    line = line.replace("%stack%", stackaddress);
						    out.write(line);
						} else if (line.contains("%_min_heap_size%")) {
							// The heap size falls back to "0" when heapSize is null or empty. The
							// stack branch below does the same.
							String heaps = "0";
					         if (heapSize!= null && !heapSize.equals("")) {
					        	
					        	 heaps = heapSize;
					         }
					         if (heaps == null) {
                                         heaps = "0x200";
					         }
						    line = line.replace("%_min_heap_size%", heaps);
						    out.write(line);
						} else if (line.contains("%_min_stack_size%")) {
							String stacks = "0";
					         if (stackSize!= null && !stackSize.equals("")) {
					        	 stacks = stackSize;
					         }
					         if (stacks == null) {
					        	 stacks = "0x200";
					         }
						    line = line.replace("%_min_stack_size%", stacks);
						    out.write(line);
						} else if (line.contains("%MemRegions%")) {
						    for (String memName : memoryRegions.keySet()) {
							    if(!memoryRegions.get(memName).isEmpty() && memoryRegions.get(memName).elementAt(3).equals("true")) {
							        String memAccess = memoryRegions.get(memName).elementAt(0);
							        String memStart = memoryRegions.get(memName).elementAt(1);
							        String memSize = memoryRegions.get(memName).elementAt(2);
							        // Bytes are converted to whole kilobytes by integer division,
							        // so "131072" becomes LENGTH = 128K and "1536" becomes 1K.
							        int mem=Integer.parseInt(memSize)/1024;	
							        String memLine = memName + " (" + memAccess + ")" + "      : ORIGIN = " + memStart + ", LENGTH = " + mem + "K" + "\r\n";
							        out.write(memLine);
							    }
							}
							// removelinesbetweencomment and the update branch below look for this
							// exact text, so it must match their search strings.
							out.write("/*start of MX regions Auto-generated By STM32CubeMX*/");
							out.write("\n");
							for (String memName : memoryRegions.keySet()) {
							    if(!memoryRegions.get(memName).isEmpty() && memoryRegions.get(memName).elementAt(3).equals("false")) {
							        String memAccess = memoryRegions.get(memName).elementAt(0);
							        String memStart = memoryRegions.get(memName).elementAt(1);
							        String memSize = memoryRegions.get(memName).elementAt(2);
							        int mem=Integer.parseInt(memSize)/1024;	
							        String memLine = memName + " (" + memAccess + ")" + "      : ORIGIN = " + memStart + ", LENGTH = " + mem + "K" + "\r\n";
							        out.write(memLine);
							    }
							}
							out.write("/*end of MX regions*/");
						} else if (line.contains("%IFDEFCCMRAM%")) {  // Copy the CCMRAM block only when a CCMRAM region exists
						    // Template lines are consumed up to the end marker and copied only
						    // when a CCMRAM region exists. Neither marker line is written, and a
						    // missing end marker consumes the rest of the template.
						    String s = "";
						    while (sc.hasNextLine()) {
						        s = sc.nextLine()+"\r\n";
						        if (s.contains("%ENDIFDEFCCMRAM%")) {
						            break;
						        } else if (ccmram) {
						            out.write(s);
						        }
						    }
						}else if (line.contains("%RAM_name%") || line.contains("%FLASH_name%")) {
		
							line = line.replace("%RAM_name%", refRAMName);
						    line = line.replace("%FLASH_name%", refROMName);
						    out.write(line);
						}
						else if (line.contains(".ARM.attributes")){
							openAmp = true;
						    // OpenAMP shared memory region boundaries
						    for ( String memName : linkerData.getMemoryRegions().keySet() ) {
						    	if ("OPENAMP".equals(memName)){
								    if(!memoryRegions.get(memName).isEmpty() && memoryRegions.get(memName).elementAt(3).equals("false")) {
								        String memAccess = memoryRegions.get(memName).elementAt(0);
								        String memStart = memoryRegions.get(memName).elementAt(1);
								        String memSize = memoryRegions.get(memName).elementAt(2);
								        int mem=Integer.parseInt(memSize)/1024;	
							        	String memLine = "\n"+"__OPENAMP_region_start__ = ORIGIN("+ memName+") ;"+"\r\n";
								        out.write(memLine);
								        // The end symbol is ORIGIN + LENGTH in the script, which
								        // is one past the last byte of the region.
								        memLine = "\n__OPENAMP_region_end__ = ORIGIN("+memName+")   +  LENGTH("+ memName +")" + "  ;"+"\r\n";
								        out.write(memLine);
								    }
						    	} 
							}
							// This marker pair bounds the generated sections. The update branch
							// clears and refills this block.
							out.write("/*Start of  Sections- Auto-generated By STM32CubeMX*/");
							out.write("\n");
							for (String memName : memoryRegions.keySet()) {
							    if(!memoryRegions.get(memName).isEmpty() && memoryRegions.get(memName).elementAt(3).equals("false")) {
							        String memAccess = memoryRegions.get(memName).elementAt(0);
							        String memStart = memoryRegions.get(memName).elementAt(1);
							        String memSize = memoryRegions.get(memName).elementAt(2);
							        // For region SRAM4 this writes ".SRAM4_Section :", "{. =
							        // ALIGN(4);", "KEEP (*(.SRAM4_Section ))", ". = ALIGN(4);" and
							        // "} >SRAM4". KEEP stops the linker from discarding the input
							        // section when garbage-collecting, and the block places it in
							        // that region.
							        String memLine = "."+memName+"_Section :"+"\r\n"+"{. = ALIGN(4);"+"\r\n"+"KEEP (*(."+memName+"_Section ))"+"\r\n"+". = ALIGN(4);"+"\r\n"+"} >"+memName+"\r\n";
							        out.write(memLine);
							    }
							}
							out.write("/*end of MX sections*/");
						 }
						else {
						    out.write(line);
						}

	                } catch (IOException e1) {
						e1.printStackTrace();
					}
	            }
	            sc.close();
	            try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        } else {
    	        	// Update branch. The order of steps matters: set heap and stack, clear both
    	        	// marker blocks, refill them from the current regions, then rewrite ORIGIN and
    	        	// LENGTH of the "true" regions.
    	        	HashMap<String,String> linkerByConfig= new HashMap<>();
    	        	HashMap<String, String> values = new HashMap<>();
    	        	LinkedHashMap<String, Vector<String>> memoryRegionsuser=new LinkedHashMap<>();
    	            LinkedHashMap<String, HashMap<String, String>> memoryRegionupdate = new LinkedHashMap<>();
    	        	// Collects the new ORIGIN and LENGTH values of the "true" regions for
    	        	// updateMemory at the end.
    	        	for (String memName : memoryRegions.keySet()) {
    				    if(!memoryRegions.get(memName).isEmpty() && memoryRegions.get(memName).elementAt(3).equals("true")) {
    				        String memAccess = memoryRegions.get(memName).elementAt(0);
    				        String memStart = memoryRegions.get(memName).elementAt(1);
    				        String memSize = memoryRegions.get(memName).elementAt(2);
    				        int mem=Integer.parseInt(memSize)/1024;	
                            // Each entry in memoryRegionupdate gets its own copy of the values
                            // map, holding that region's ORIGIN and its LENGTH in kilobytes.
                            values.put("ORIGIN", memStart);
                            values.put("LENGTH",String.valueOf(mem));
                            memoryRegionupdate.put(memName,new HashMap<>(values));
                            
    				    	}
    				}
    	        	// Collects the "false" regions, which are re-inserted between the markers.
    	        	for (String memName : memoryRegions.keySet()) {
        			    if(memoryRegions.get(memName).elementAt(3).equals("false")) {
        			        memoryRegionsuser.put(memName, memoryRegions.get(memName));
        			        }
        			}
    	        	
    	        	
    	        	linkerByConfig.put(configName, linkerFile);
    	        	updateHeapAndStack(linkerByConfig);
    	        		    String start ="*start of MX regions Auto-generated By STM32CubeMX*";
    	        		    String end ="*end of MX regions*";
    	        		    String startcomment= "*Start of  Sections- Auto-generated By STM32CubeMX*";
    	        		    String endcomment = "*end of MX sections*";
    	        		     // Both blocks are emptied first so that refilling them does not
    	        		     // duplicate lines left from an earlier run. The marker lines survive
    	        		     // and act as the insertion anchors below.
    	        		     removelinesbetweencomment(linkerFile,start,end);	
    	        		     removelinesbetweencomment(linkerFile,startcomment,endcomment);	
    	        	     String tmpFile = linkerFile+"_temp";
    	    	   	 	BufferedReader reader = null;
    	    	   	 	try {
    	    	   	 		reader = new BufferedReader(new FileReader(new File(linkerFile))); 
    	    	   	 	}catch (FileNotFoundException e) {
    	    	   	 		e.printStackTrace();
    	    	   	 	}
    	    	   	 	BufferedWriter writer = null;
    	    	   	 	try {
    	    	   	 		writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
    	    	   	 	}catch (IOException e) { 
    	    	   	 		e.printStackTrace(); 
    	    	   	 		}
    	    	   	 	
    	    	   	 	String line1 = null;
    	    	   	 	try {
    	    	   	 		while ((line1 = reader.readLine()) != null) {
    	   	    	    	for ( String memName : memoryRegionsuser.keySet() ) {
    	   	    				// Every "false" region's MEMORY line is appended after the regions
    	   	    				// start marker, using the same kilobyte conversion as a fresh
    	   	    				// build.
    	   	    				if(line1.contains("/*start of MX regions Auto-generated By STM32CubeMX*/")){
    	   	    				        String memAccess = memoryRegions.get(memName).elementAt(0);
    	   	    				        String memStart = memoryRegions.get(memName).elementAt(1);
    	   	    				        String memSize = memoryRegions.get(memName).elementAt(2);
    	   	    				        int mem=Integer.parseInt(memSize)/1024;	
    	   	    				        String memLine = memName + " (" + memAccess + ")" + "      : ORIGIN = " + memStart + ", LENGTH = " + mem + "K" + "\r\n";    				    		
    	    	   	    				line1+="\r\n"+memLine;    	   	    				        
    	   	    				    }
    	   	    			}    	    	   	   		
    	   	    			writer.write(line1 +"\r\n");
   	    	   	    			}
    	    	   	 	} catch (IOException e) { 
    	    	   	 		e.printStackTrace(); 
    	    	   	 		}
    	    	   	 	try { 
    	    	   	 		reader.close(); 
    	    	   	 		writer.close(); 
    	    	   	 		} catch (IOException e) { 
    	    	   	 			e.printStackTrace();
    	    	   	 			} 
    	    	   	 	File oldFile = new File(linkerFile); 
    	    	   	 	oldFile.delete(); 
    	    	   	 	File newFile = new File(tmpFile); 
    	    	   	 	newFile.renameTo(oldFile); 
    	    	   	 	
    	    	   	 	
    	    	   	 	
    	    	   	 	 
    	    	        
    	    	   	 	   // Second pass uses a separate "_temp1" file. It reads the script
    	    	   	 	   // produced by the first swap.
    	    	   	 	   String tmpFile1 = linkerFile+"_temp1";
 	   	 	
    	    	   	 	BufferedReader reader1 = null;
    	    	   	 	try {
    	    	   	 		reader1 = new BufferedReader(new FileReader(new File(linkerFile))); 
    	    	   	 	}catch (FileNotFoundException e) {
    	    	   	 		e.printStackTrace();
    	    	   	 	}
    	    	   	 	BufferedWriter writer1 = null;
    	    	   	 	try {
    	    	   	 		writer1 = new BufferedWriter(new FileWriter(new File(tmpFile1)));
    	    	   	 	}catch (IOException e) { 
    	    	   	 		e.printStackTrace(); 
    	    	   	 		}
    	    	   	 	String line=null;
    	    	   	 	try {
    	    	   	 		while ((line = reader1.readLine()) != null) {
	   	    	    		for ( String memName : memoryRegionsuser.keySet() ) {
	   	    	    				// The section blocks are re-inserted after the sections start
	   	    	    				// marker, in the same form as a fresh build.
	   	    	    				if(line.contains("/*Start of  Sections- Auto-generated By STM32CubeMX*/")){
	   	    	    					
	   	    	    				        String memAccess = memoryRegions.get(memName).elementAt(0);
	   	    	    				        String memStart = memoryRegions.get(memName).elementAt(1);
	   	    	    				        String memSize = memoryRegions.get(memName).elementAt(2);
	   	    	    				        String memLine = "."+memName+"_Section :"+"\r\n"+"{. = ALIGN(4);"+"\r\n"+"KEEP (*(."+memName+"_Section ))"+"\r\n"+". = ALIGN(4);"+"\r\n"+"} >"+memName+"\r\n";    				    		
	   	    	    				        line+="\r\n"+memLine;    	   	    				        
	   	    	    				    }
	   	    	    			}    	    	   	   		
    	    	   	    			writer1.write(line +"\r\n");
    	    	   	    			}
    	    	   	 	} catch (IOException e) { 
    	    	   	 		e.printStackTrace(); 
    	    	   	 		}
    	    	   	 	try { 
    	    	   	 		reader1.close(); 
    	    	   	 		writer1.close(); 
    	    	   	 		} catch (IOException e) { 
    	    	   	 			e.printStackTrace();
    	    	   	 			} 
    	    	   	 	File oldFile1 = new File(linkerFile); 
    	    	   	 	oldFile1.delete(); 
    	    	   	 	File newFile1 = new File(tmpFile1); 
    	    	   	 	newFile1.renameTo(oldFile1);   
    	        	
    	        	 // Runs last, on the refilled file. Only lines that open a "true" region are
    	        	 // rewritten.
    	        	 updateMemory(linkerByConfig,memoryRegionupdate);
    	        	 
    	        	}
	    }

	/**
	 * Builds or updates the script when region sizes are held in kilobytes. The flow is the same
	 * as the byte variant, but without marker comments or OpenAMP symbols, and an update only
	 * rewrites heap and stack sizes.
	 */
	public void generateGCCLinkerFile() throws IOException, FileNotFoundException, ParserConfigurationException, SAXException, XPathExpressionException {
        super.generateLinkerFile();
	   	 if (!update || !new File(linkerFile).exists() || (update & !memoryAccessInterface.equals(""))) {
        String refRAMName = getRAMByIndex(memoryRegions,0);
        String refROMName = getROMByIndex(memoryRegions,0);
        if (refROMName.equals("")) {
            refROMName = refRAMName;
        }
        // Choose linker template depending on toolchain
        URL linkertemplate = null;
        
        if (toolchain.equals("SW4STM32") || toolchain.equals("CMAKE")) {
            linkertemplate = linkerSW_;
        } else if (toolchain.equals("TrueSTUDIO")) {
            linkertemplate = linkerTS_;
        }

        boolean ccmram = false;
        if (memoryRegions.containsKey("CCMRAM")) {
            ccmram = true;
        }

        String totalRAMsize = "0";
        int totalRAMSize_int = 0;
        for (String memName : memoryRegions.keySet()) {
        	if(!memoryRegions.get(memName).isEmpty()) {
        	String memAccess = memoryRegions.get(memName).elementAt(0);
            String memSize = memoryRegions.get(memName).elementAt(2);
            	if (memAccess.equals("xrw")) {
                    totalRAMSize_int += Integer.valueOf(memSize);
                }
        	}
        }
            totalRAMsize = String.valueOf(totalRAMSize_int);
        String refRAMsize = "0";
        String refRAMstart = "0";
        if (memoryRegions.containsKey(refRAMName)) {
            refRAMstart = memoryRegions.get(refRAMName).elementAt(1);
            refRAMsize = memoryRegions.get(refRAMName).elementAt(2);
        }
        // Sizes are in kilobytes here, so the stack top is start + size * 1024. For example,
        // 0x20000000 with "128" gives 0x20000000 + 131072 = 0x20020000. With no reference RAM the
        // result is 0x0.
        Long refRAMSize_Long = Long.valueOf(refRAMsize)*1024;
        String stackaddress = Long.toHexString(Long.decode(refRAMstart) + refRAMSize_Long);
        stackaddress = "0x" + stackaddress.toUpperCase();


        String totalROMsize = "0";
        int totalROMSize_int = 0;
        for (String memName : memoryRegions.keySet()) {
        	if(!memoryRegions.get(memName).isEmpty()) {
            String memSize = memoryRegions.get(memName).elementAt(2);
                if (memName.contains("FLASH")) {
                    totalROMSize_int += Integer.valueOf(memSize);
                }
        	}
            }
        
            totalROMsize = String.valueOf(totalROMSize_int);

        OutputStreamWriter fw = null;
        Scanner sc = null;
        String line = null;

            // Specify scanner encoding for this file (UTF-8).
            try {
				sc = new Scanner(linkertemplate.openStream(), "UTF-8");
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
			} // Open template file

            try {
				fw = new OutputStreamWriter(new FileOutputStream(linkerFile), StandardCharsets.UTF_8);
			} // Create new file
            catch (IOException e1) {
				e1.printStackTrace();
			}

            BufferedWriter out = new BufferedWriter(fw);
            while (sc.hasNextLine()) {
                try {
                    line = sc.nextLine()+"\r\n";

					if (line.contains("%STM32device%")) {
					    if (Families.mcu!=null){
					        line = line.replace("%STM32device%", Families.mcu);
					    }
					    out.write(line);
					} else if (line.contains("%total_ROM_size%") && line.contains("%total_RAM_size%")) {
					    line = line.replace("%total_ROM_size%", totalROMsize);
					    line = line.replace("%total_RAM_size%", totalRAMsize);
					    out.write(line);
					} else if (line.contains("%stack%") && stackaddress != null) {
					    line = line.replace("%stack%", stackaddress);
					    out.write(line);
					} else if (line.contains("%_min_heap_size%")) {
						String heaps = "0";
				         if (heapSize!= null && !heapSize.equals("")) {
				        	
				        	 heaps = heapSize;
				         }
				         if (heaps == null) {
                                     heaps = "0x200";
				         }
					    line = line.replace("%_min_heap_size%", heaps);
					    out.write(line);
					} else if (line.contains("%_min_stack_size%")) {
						String stacks = "0";
				         if (stackSize!= null && !stackSize.equals("")) {
				        	 stacks = stackSize;
				         }
				         if (stacks == null) {
				        	 stacks = "0x200";
				         }
					    line = line.replace("%_min_stack_size%", stacks);
					    out.write(line);
					} else if (line.contains("%MemRegions%")) {
					    // Every non-empty region is written, whatever its flag, with element 2
					    // used directly as the K count.
					    for (String memName : memoryRegions.keySet()) {
						    if(!memoryRegions.get(memName).isEmpty()) {
						        String memAccess = memoryRegions.get(memName).elementAt(0);
						        String memStart = memoryRegions.get(memName).elementAt(1);
						        String memSize = memoryRegions.get(memName).elementAt(2);
						        String memLine = memName + " (" + memAccess + ")" + "      : ORIGIN = " + memStart + ", LENGTH = " + memSize + "K" + "\r\n";
						        out.write(memLine);
						    }
						}
					} else if (line.contains("%IFDEFCCMRAM%")) {  // Copy the CCMRAM block only when a CCMRAM region exists
					    String s = "";
					    while (sc.hasNextLine()) {
					        s = sc.nextLine()+"\r\n";
					        if (s.contains("%ENDIFDEFCCMRAM%")) {
					            break;
					        } else if (ccmram) {
					            out.write(s);
					        }
					    }
					}else if (line.contains("%RAM_name%") || line.contains("%FLASH_name%")) {
	
						line = line.replace("%RAM_name%", refRAMName);
					    line = line.replace("%FLASH_name%", refROMName);
					    out.write(line);
					}
					else if (line.contains(".ARM.attributes")){
					    // Sections are generated only for "false" regions. They are written in
					    // place of the .ARM.attributes line, without markers.
					    for (String memName : memoryRegions.keySet()) {
						    if(!memoryRegions.get(memName).isEmpty() && memoryRegions.get(memName).elementAt(3).equals("false")) {
						        String memAccess = memoryRegions.get(memName).elementAt(0);
						        String memStart = memoryRegions.get(memName).elementAt(1);
						        String memSize = memoryRegions.get(memName).elementAt(2);
    				    		
						        String memLine = "."+memName+"_Section :"+"\r\n"+"{. = ALIGN(4);"+"\r\n"+"KEEP (*(."+memName+"_Section ))"+"\r\n"+". = ALIGN(4);"+"\r\n"+"} >"+memName+"\r\n";
						        out.write(memLine);
						    }
						}
					}
					else {
					    out.write(line);
					}

                } catch (IOException e1) {
					e1.printStackTrace();
				}
            }
            sc.close();
            try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        } else {
            // With an existing file and no memory access interface, only the heap and stack sizes
            // are refreshed.
            HashMap<String,String> linkerByConfig= new HashMap<>();
            linkerByConfig.put(configName, linkerFile);
            updateHeapAndStack(linkerByConfig);
        }
    }

    /**
     * Returns the name of the index-th region (counted from 0) whose access is "rwx" or "xrw" and
     * whose flag is "true", in map insertion order. Empty Vectors are skipped, and "" is returned
     * when there are fewer matches than index + 1.
     */
    private String getRAMByIndex(LinkedHashMap<String, Vector<String>> memoryRegions, int index) {
        int i = 0;
        for (String memName : memoryRegions.keySet()) {
        	if(!memoryRegions.get(memName).isEmpty()) {
            String memAccess = memoryRegions.get(memName).elementAt(0);
            if ((memAccess.equals("rwx") && memoryRegions.get(memName).elementAt(3).equals("true")) || (memAccess.equals("xrw") && memoryRegions.get(memName).elementAt(3).equals("true"))) {
                if (i == index) {
                    return memName;
                } else {
                    i++;
                }
            }
        }
        }
        return "";
    }

    @Override
    public void updateMemoryRegionsforH7RS(Map<String,String> localLinkerByConfig) throws IOException   {

	}
    
    
    
	/**
	 * Applies the inherited memoryUpdateInfo values to the MEMORY lines of the first script in the
	 * map. Each key names a region followed by an underscore and a part containing ORIGIN or
	 * LENGTH, and each value is a hex string. Nothing is rewritten when memoryUpdateInfo is empty.
	 */
	@Override
	 public void updateMemoryRegions(Map<String,String> localLinkerByConfig) throws IOException   {
		
		
		Convertor.generateDebugInfoFile("GCCGenerator::updateMemoryRegions: In\r\n");
		
		String config    = localLinkerByConfig.entrySet().iterator().next().getKey();
		String localLinker = localLinkerByConfig.entrySet().iterator().next().getValue();
		
		if(memoryUpdateInfo != null & !memoryUpdateInfo.isEmpty()) {
			String tmpFile = localLinker+"_temp";
    	 	BufferedReader reader = null;
    	 	try {
				reader = new BufferedReader(new FileReader(new File(localLinker))); 
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}
    	 	BufferedWriter writer = null;
    	 	try {
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			}catch (IOException e) { 
				e.printStackTrace(); 
				}
    	 	String line = null;
    	 	try {
				while ((line = reader.readLine()) != null) {					
					for ( String linkerSymbol : memoryUpdateInfo.keySet() ) 	
					{
						String   ch="";
						// ch is the key up to its last underscore, or "" when the key has none.
						if ((linkerSymbol.lastIndexOf("_")!=-1)) {
							ch= linkerSymbol.substring(0, linkerSymbol.lastIndexOf("_"));}
						// Memory name without its suffix, e.g. FLASH_S => FLASH
						 
						 	   	 String [] arraylist = line.split(" ");
						 	   	if (line.matches(".*ORIGIN = .*")
    	 						&& Arrays.asList(arraylist).contains(ch) && linkerSymbol.contains("ORIGIN")) {
							// ".*," is greedy, so everything from "ORIGIN =" up to the last comma
							// on the line is replaced.
							line = line.replaceAll("ORIGIN =.*,", "ORIGIN = "+memoryUpdateInfo.get(linkerSymbol)+",");
						}
						else
						if (line.matches(".*ORIGIN = .*")
								&& Arrays.asList(arraylist).contains(ch) && linkerSymbol.contains("LENGTH")
								) {
							// The value must start with a two-character prefix such as "0x", which
							// is dropped before hex parsing. For example, "0x00020000" becomes
							// 131072, and 131072 / 1024 gives LENGTH = 128K.
							String value = memoryUpdateInfo.get(linkerSymbol).substring(2,memoryUpdateInfo.get(linkerSymbol).length());
							// Only the value after LENGTH = is replaced; any text that follows it
							// on the line is kept.
							line = line.replaceAll("LENGTH =\\s*[^\\s,]+", "LENGTH = "+Integer.parseInt(value, 16)/1024+"K");
					}

														
					}
	   	 			writer.write(line +"\r\n");
				}
			} catch (IOException e) { 
				e.printStackTrace(); 
				}
    	 	try { 
				reader.close(); 
				writer.close(); 
			} catch (IOException e) { 
				e.printStackTrace();
			} 
    	 	File oldFile = new File(localLinker); 
    	 	oldFile.delete(); 
    	 	File newFile = new File(tmpFile); 
    	 	newFile.renameTo(oldFile); 
		}
		
		
		Convertor.generateDebugInfoFile("GCCGenerator::updateMemoryRegions: Out\r\n");
	 }
	/**
	 * Rewrites ORIGIN and LENGTH on the MEMORY line of each named region, using a map from region
	 * name to its "ORIGIN" value and its LENGTH in kilobytes.
	 */
	public void updateMemory(HashMap<String,String> localLinkerByConfig, HashMap<String, HashMap<String,String>> memoryupdate) throws IOException  {
		
		
		Convertor.generateDebugInfoFile("GCCGenerator::updateMemoryRegions: In\r\n");
		
		String config    = localLinkerByConfig.entrySet().iterator().next().getKey();
		String localLinker = localLinkerByConfig.entrySet().iterator().next().getValue();
		
		if(memoryupdate != null & !memoryupdate.isEmpty()) {
			String tmpFile = localLinker+"_temp";
    	 	BufferedReader reader = null;
    	 	try {
				reader = new BufferedReader(new FileReader(new File(localLinker))); 
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}
    	 	BufferedWriter writer = null;
    	 	try {
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			}catch (IOException e) { 
				e.printStackTrace(); 
				}
    	 	String line = null;
    	 	try {
				while ((line = reader.readLine()) != null) {
					
					for ( String linkerSymbol : memoryupdate.keySet() ) 
					{
						Map<String, String> values = memoryupdate.get(linkerSymbol);
						
					
						// A line matches only when the region name, after optional leading spaces,
						// is followed by optional spaces and "(". So RAM does not match a line for
						// RAM_D1. For example, with ORIGIN "0x24000000" and LENGTH "320", the line
						// becomes "... ORIGIN = 0x24000000, LENGTH =320K".
						if (line.matches("\\s*" + linkerSymbol + "\\s*\\(.*")) {
							// On the region's own line, everything from "ORIGIN =" to the end of
							// the line is rewritten.
							line=line.replaceAll("ORIGIN\\s*=.*", "ORIGIN = "+values.get("ORIGIN")+", LENGTH ="+values.get("LENGTH")+"K");
							
						}
					}
	   	 			writer.write(line +"\r\n");
				}
			} catch (IOException e) { 
				e.printStackTrace(); 
				}
    	 	try { 
				reader.close(); 
				writer.close(); 
			} catch (IOException e) { 
				e.printStackTrace();
			} 
    	 	File oldFile = new File(localLinker); 
    	 	oldFile.delete(); 
    	 	File newFile = new File(tmpFile); 
    	 	newFile.renameTo(oldFile); 
		}
		
		
		Convertor.generateDebugInfoFile("GCCGenerator::updateMemoryRegions: Out\r\n");
	 }
	
    
    /**
     * Returns the index-th region whose access is exactly "rx", in map insertion order, whatever
     * its flag. Returns "" when there are too few such regions.
     */
    private String getROMByIndex(LinkedHashMap<String, Vector<String>> memoryRegions, int index) {
        int i = 0;
        for (String memName : memoryRegions.keySet()) {
        	if(!memoryRegions.get(memName).isEmpty()) {
            String memAccess = memoryRegions.get(memName).elementAt(0);
            if (memAccess.equals("rx")) {
                if (i == index) {
                    return memName;
                } else {
                    i++;
                }
            }
        }
        }
        return "";
	}

	/**
	 * Rewrites the _Min_Heap_Size and _Min_Stack_Size lines of the first script in the map from
	 * heapSize and stackSize, going through a "_tmp" file. Nothing happens if the script does not
	 * exist.
	 */
	@Override
	public void updateHeapAndStack(Map<String, String> linkerfileByConfig) throws IOException {
		
		String linkerfile = linkerfileByConfig.entrySet().iterator().next().getValue();
		if (new File(linkerfile).exists()) {
		String tmpLinker = linkerfile+"_tmp";
		OutputStreamWriter fw = null;
	    Scanner sc = null;
	    String line = null;

	    try {
		InputStream ltfile = new FileInputStream(linkerfile);

	   	 	      
		// The script is both read and written as UTF-8.
		sc = new Scanner(ltfile, "UTF-8");
	    // Specify scanner encoding for this file (UTF-8).

	    fw = new OutputStreamWriter(new FileOutputStream(tmpLinker), StandardCharsets.UTF_8);

	    BufferedWriter out = new BufferedWriter(fw);
	    while (sc.hasNextLine()) {
	        try {
	            line = sc.nextLine();
	         

            	// A matching line is replaced whole by a fixed assignment with a trailing comment.
            	// Its indentation and any other text on the line are lost.
            	if (line.matches(".*_Min_Heap_Size\\s*=.*"))
			 	{
			 	
			 		if(heapSize != null)
			 		{
			 			String heaps = heapSize;
			 		    if (heaps != null)
			 		    	line = "_Min_Heap_Size = " + heaps + ";      /* required amount of heap  */"+"\r\n";
			 		}
			 	}
					
			 	else if (line.matches(".*_Min_Stack_Size\\s*=.*"))		
			 	{
			 		if(stackSize != null)
			 		{
			 			String stacks = stackSize;
			 		    if (stacks != null)
			 		    	line = "_Min_Stack_Size = " + stacks + "; /* required amount of stack */"+"\r\n";
			 		}
			 	}
			 	else line+="\r\n";
					out.write(line);
	        } catch (IOException e1) {
				e1.printStackTrace();
			}
	    }
	    sc.close();
	    out.close();
	   
	    // The delete-then-rename swap runs only if both streams opened. A FileNotFoundException is
	    // printed and leaves the script unchanged.
	    File oldFile = new File(linkerfile); 
	 	oldFile.delete(); 
	 	File newFile = new File(tmpLinker); 
	 	newFile.renameTo(oldFile);
	} catch (FileNotFoundException e2) {
		e2.printStackTrace();
	}
		}
	}

	@Override
	public void updateUserRegionMMTBootpathProject(Map<String,String> localLinkerByConfig,LinkedHashMap<String, Vector<String>> memoryRegions) throws IOException   {
		
	}
	



	
}
