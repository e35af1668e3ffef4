/*
 * Writes and edits ICF-format linker scripts from memory-region, stack, heap, section-placement
 * and flag state inherited from the Linker base class. generateIcfFile has the base class fill
 * linkerData first. It then writes a whole script from scratch, using one fixed layout for MCU
 * names with a particular prefix and a marker-delimited layout otherwise, or in update mode edits
 * the existing script so its generated marker blocks are rebuilt. Every editing method reads the
 * script named by the first entry of its config-to-path map, writes each line, possibly altered or
 * extended, to a sibling file ending in _temp, then deletes the original and renames the temp file
 * over it. In most methods region sizes are decimal strings counted in kilobytes and multiplied by
 * 1024 unless mmtActivated is set, and end addresses are start plus size minus one.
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
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

import selneRen.Families;

/**
 * Extends Linker, and its methods read inherited state rather than fields of their own:
 * linkerData, memoryRegions, memoryUpdateInfo, heapSize, stackSize, linkerFile, configName and the
 * update, ota, bootInfo, removeIsrVector, mmtActivated and openAmp flags.
 */
public class IARLinker extends Linker
{
	// ------Members------	
	private String intvect_size = "";
	
	/**
	* Constructs a specific linker generator for the IAR toolchain
	* @param icfFile linker file
	* @param generateFromScratch to track scratch updates
	*/
	public IARLinker(String icfFile, boolean generateFromScratch) throws MalformedURLException
	{
		// Forwards the script path and scratch flag to the base constructor together with a fixed
		// toolchain tag.
		super(icfFile, "EWARM", generateFromScratch);
	}

	public String getIntvect_size() {
		return intvect_size;
	}

	public void setIntvect_size(String intvect_size) {
		this.intvect_size = intvect_size;
	}

	/**
	 * Generates the Icf file
	 */
	public void generateIcfFile() throws IOException, FileNotFoundException, ParserConfigurationException, SAXException, XPathExpressionException
	{
		// Initialize linker data
		super.generateLinkerFile();
		// generation file
		if(!Families.mcu.startsWith("STM32WB0"))
		{
			// The inherited update flag chooses between writing a fresh marker-delimited script
			// and editing the script already at linkerFile through updatelinkerfile.
			if(!update)
			{
				generateLinker();
			}
			else
			{
				generateLinkerupdatedmode();
			}
		}	
		else
		{
			// MCU names with this prefix take the fixed layout whatever the update flag says, and
			// because FileOutputStream truncates, an existing script at linkerFile is replaced.
			generateLinkerfilebycopie();
		}
	}
		
	/**
	 * Builds the whole script as one string and writes it in a single call, reading nothing from
	 * an existing file. The order is a header, size symbols, three _MEMORY symbols per region,
	 * guarded non-volatile-memory defaults, REGION_<name> regions, fixed blocks pinned at literal
	 * addresses, initialization rules and one place-in line per section_placements entry.
	 */
	public void generateLinkerfilebycopie() throws IOException
	{
		OutputStreamWriter fw = null;
				
		try 
		{
			// UTF-8 is set explicitly; if opening fails the exception is only printed and fw is
			// still null when the BufferedWriter is built on the next line.
			fw = new OutputStreamWriter(new FileOutputStream(linkerFile), StandardCharsets.UTF_8);
		}
		catch (IOException e1) 
		{
			e1.printStackTrace();
		}
		BufferedWriter out = new BufferedWriter(fw);

		//add lines into the file
		String line = "/**********************************************************************************";
		line = line+"\n* STM32WB05 generic linker file for IAR\r\n" + 
				"* Main linker variables to control it are:\r\n" + 
				"*\r\n" + 
				"* MEMORY_FLASH_APP_SIZE: define the size of the application in case not all the flash is needed.\r\n" + 
				"* Default value is: 508KB\r\n" + 
				"*\r\n" + 
				"* MEMORY_FLASH_APP_OFFSET: define the offset of the application.\r\n" + 
				"* Default value is: 0 offset\r\n" + 
				"*\r\n" + 
				"* MEMORY_RAM_APP_OFFSET: define the offset in RAM from which sections can be\r\n" + 
				"* allocated.\r\n" + 
        "* Default value is: 0 offset\r\n" + 
        "* \r\n" + 
				"*******************************************************************************/\r\n" + 
				"\r\n";
		
		line = line+"\n/**********************************************************************************/";
		/* add sizes */
		line = line+"\n\n/*-Sizes-*/";
		// removeIsrVector drops only the vector-start symbol here, since this layout places
		// .intvec through the FlashStart block rather than through an address directive.
		if(!removeIsrVector) 
		{
			line = line + "\ndefine symbol __ICFEDIT_intvec_start__ = " + linkerData.getInt_vec_start()+";";
		}
		// updateHeapAndStack later finds these two lines by the names __ICFEDIT_size_cstack__ and
		// __ICFEDIT_size_heap__, so those names must stay as written.
		line = line + "\n\ndefine symbol __ICFEDIT_size_cstack__ = "+linkerData.getStack_size()+";";
		line = line+ "\ndefine symbol __ICFEDIT_size_heap__  = "+linkerData.getHeap_size()+";\n";
		// add regions		
		LinkedHashMap<String, Vector<String>> memRegs = new LinkedHashMap<String, Vector<String>>();
			
		 // compute maximum name size for cut and paste formatting
		int maxMemNameLength = 0;
		// A first pass only finds the longest region name so every symbol can be padded to one
		// column; for regions FLASH and RAM the maximum is 5 and RAM gets two pad spaces.
		for (String memName : linkerData.getMemoryRegions().keySet()) 
		{
			if (memName.length()>maxMemNameLength) 
			{
				maxMemNameLength = memName.length();
			}
		}
		line = line + "\n\n/*-Memory Regions-*/";
		for (String memName : linkerData.getMemoryRegions().keySet()) 
		{
			// Each region vector holds the start address at index 1 in any form Long.decode
			// accepts, such as 0x-prefixed hex, and the size at index 2 as a plain decimal string,
			// because Long.valueOf rejects a 0x prefix.
			Vector<String> memInfo = linkerData.getMemoryRegions().get(memName);
			// memSymbols records the start and end symbol suffixes, in that order, for the region
			// definitions further down; the size symbol is not kept.
			Vector<String> memSymbols = new Vector<String>();
		
			String startSymbol = "_"+memName +"_start_";
			String sizeSymbol = "_"+memName +"_SIZE_";
			String startAddress = memInfo.elementAt(1);
			String sizeAddress = memInfo.elementAt(2);
			memSymbols.add(startSymbol);
			String space = "";
			
			for (int i = memName.length(); i <maxMemNameLength;i++) 
			{
				space = space +" ";
			}
		line = line + "\ndefine  symbol _MEMORY"+startSymbol + space+" = " + startAddress + ";";
		// The size symbol gets the index-2 value as given, so it stays in the input unit, while
		// the end address below uses the scaled byte count.
		line = line + "\ndefine  symbol _MEMORY"+sizeSymbol +  space+" = " + sizeAddress + ";";
		String endSymbol = "_"+memName +"_end_";
		Long mem_Size = Long.valueOf(memInfo.elementAt(2));
		
			// Without mmtActivated the size is in kilobytes: start 0x08000000 with size 512 gives
			// 0x08000000 + 524288 - 1, written upper-case as 0x0807FFFF.
			if(!mmtActivated) 
			{
				mem_Size = mem_Size * 1024;
			}
			String endAddress = Long.toHexString(Long.decode(startAddress) + mem_Size -1);
			endAddress = "0x"+ endAddress.toUpperCase();
			memSymbols.add(endSymbol);
			// The _end_ suffix is two characters shorter than _start_, so two extra spaces keep
			// the = signs in line.
			space = space+"  ";
			line = line + "\ndefine symbol _MEMORY"+endSymbol +space+ " = " + endAddress + ";";
			memRegs.put(memName, memSymbols);
		}
		// Each default is wrapped in an isdefinedsymbol guard so a value defined elsewhere wins;
		// MEMORY_FLASH_APP_SIZE refers to _MEMORY_FLASH_SIZE_, so it resolves only when a region
		// named FLASH exists.
		line = line+"\n/* Reserved for BTLE stack non volatile memory */\n" + 
				"define symbol FLASH_NVM_DATASIZE       = (4*1024);\n" + 
				"if( !isdefinedsymbol( MEMORY_RAM_APP_OFFSET) ) {\n" + 
				"define symbol MEMORY_RAM_APP_OFFSET = (0x00);\n" + 
				"}\n" + 
				"if( !isdefinedsymbol( MEMORY_FLASH_APP_OFFSET) ) {\n" + 
				"define symbol MEMORY_FLASH_APP_OFFSET = 0;\n" + 
				"}\n" + 
				"if( !isdefinedsymbol( MEMORY_FLASH_APP_SIZE) ) {\n" + 
				"define symbol MEMORY_FLASH_APP_SIZE   = (_MEMORY_FLASH_SIZE_ - FLASH_NVM_DATASIZE - MEMORY_FLASH_APP_OFFSET);\n" + 
				"}";
		line = line + "\n/**** End of ICF editor section. ###ICF###*/\n";
		// memory region
		line = line +"\ndefine memory mem with size = 4G;";
		// memRegs has the same keys in the same order as getMemoryRegions, so each REGION_<name>
		// spans from that region's start symbol to its end symbol, which already holds start +
		// size - 1.
		for (String memName: memRegs.keySet()) 
		{
			String space = "";
			for (int i = memName.length(); i <maxMemNameLength;i++) {
				space = space +" ";
			}
		line = line + "\ndefine region REGION_"+memName+ space + "= mem:[from _MEMORY"+memRegs.get(memName).elementAt(0)+space+" to _MEMORY"+memRegs.get(memName).elementAt(1)+"];";
		// With OTA on, the region whose start string equals int_vec_start also gets OTA_TAG_region
		// at a fixed offset from its start; the comparison is on strings, so 0x8000000 and
		// 0x08000000 do not match, and space_1 and space_2 trim two and eight pad characters for
		// alignment.
		if ( (ota == true) && (linkerData.getMemoryRegions().get(memName).elementAt(1).equals(linkerData.int_vec_start)))
		{
	    String space_1 = space.replaceFirst("\\s{2}", "");
			String space_2 = space.replaceFirst("\\s{8}", "");
			line = line + "\ndefine region OTA_TAG_region "+ space_1 +"= mem:[from ("+memRegs.get(memName).elementAt(0)+" + 0x140)"+space_2+" to ("+memRegs.get(memName).elementAt(0) + " + 0x140 + 4)];";
		} 
		}
		line = line + "\n";
		// Section radio BLUE
		line = line +  "define block BLUE with alignment = 8  { section .bss.__blue_RAM}; // Radio Global configuration data";
		line = line + "\n";
		line = line +  "keep {section .bss.__blue_RAM};";
		line = line + "\n";
		line = line +  "place at address mem: 0x200000C0 { block BLUE, };";
		line = line + "\n";
		// The vector table and TAG_OTA_START are placed at the very start of REGION_FLASH in that
		// fixed order, which requires a memory region named FLASH.
		line = line +  "place at start of REGION_FLASH { block FlashStart with fixed order {readonly section .intvec, readonly section TAG_OTA_START} };";
		line = line + "\n";
		line = line +  " keep {section .intvec};";
		line = line + "\n";
		line = line +  "keep {section TAG_OTA_START};";
		line = line + "\n";
		line = line +  "keep {section TAG_OTA_END};";
		line = line + "\n";
		// add blocks
		line = line +"\n\n/*-Blocks-*/";
		// Stack and heap are empty blocks whose sizes come from the two size symbols defined near
		// the top of the script.
		line = line+"\ndefine block CSTACK with alignment = 8, size = __ICFEDIT_size_cstack__ {};";
		line = line+"\ndefine block HEAP   with alignment = 8, size = __ICFEDIT_size_heap__  {};";
		// add initialization strategies
		line = line +"\n\n/*-Initialization strategies-*/";
		// Read-write data is copied into place at startup, while .noinit is left untouched.
		line = line +"\ninitialize by copy { readwrite };";
		line = line +"\ndo not initialize  { section .noinit };";	
		/* RAM VR block */ 
		line = line + "/* RAM VR Block */";
		line = line + "define block ram_vr_block with alignment = 4 { section .ram_vr};";
		line = line + "\n";
		line = line + "keep {section .ram_vr};";
		line = line + "\n";
		line = line + "place at address mem: 0x20000004 { block ram_vr_block, };";
		line = line + "\n";
		// Crash handler storage information
		line = line + "/* Crash Handler Storage Information Block */";
		line = line + "\n";
		line = line + "define symbol CRASH_RAM_SIZE             = 40;";
		line = line + "\n";
		line = line + "define block crash_info_ram_vr_block with alignment = 4, size = CRASH_RAM_SIZE { section .crash_info_ram_vr};";
		line = line + "\n";
		line = line + "keep {section .crash_info_ram_vr};";	
		line = line + "\n";
		line = line + "do not initialize  {section .crash_info_ram_vr};";
		line = line + "\n";
		line = line + "place at address mem: 0x20000034 { block crash_info_ram_vr_block, };";	
		line = line + "\n";	
		// add sections placement
		line = line+"\n\n/*-Sections placements-*/";
		// The .bootinfo address is int_vec_end - 0x100 - 1; for an int_vec_end of 0x0807FFFF that
		// gives 0x0807FEFE.
		if(bootInfo) 
		{
			String bootInfoStart = Long.toHexString(Long.decode(linkerData.int_vec_end) - Long.decode("0x100") -1);
			bootInfoStart = "0x"+ bootInfoStart.toUpperCase();
			line = line + "\nplace at address mem:" + bootInfoStart +" { readonly section .bootinfo };\n";
		}
		// TAG_OTA_START goes into OTA_TAG_region here, and TAG_OTA_END is appended below as the
		// last section of the region that holds the vector table.
		if(ota==true)
		{
			line = line + "\nkeep { section TAG_OTA_START };";
			line = line + "\nkeep { section TAG_OTA_END };";
			line = line + "\nplace in OTA_TAG_region { section TAG_OTA_START };";
		}	
		// Each section_placements entry is keyed by region name and its attributes are joined with
		// ", ", so [readonly, section .rodata] becomes { readonly, section .rodata }; element 0
		// must exist, and with OTA on the key must also be a memory region name.
		for (String regName : linkerData.section_placements.keySet()) 
		{
			String attributes = linkerData.section_placements.get(regName).elementAt(0);
			if(linkerData.section_placements.get(regName).size()>1)
			{
				for(int i=1; i<linkerData.section_placements.get(regName).size();i++) 
				{
					attributes = attributes + ", "+linkerData.section_placements.get(regName).elementAt(i);
				}
			}	
			if( (ota==true) && (linkerData.getMemoryRegions().get(regName).elementAt(1).equals(linkerData.int_vec_start)))
			{
				attributes = attributes + ", last section TAG_OTA_END";
			}
			line = line + "\nplace in REGION_"+regName+"  { "+ attributes +" };";
		}
		// The whole script goes out in one write, and closing the BufferedWriter flushes it and
		// closes the underlying stream.
		out.write(line);
		try 
		{
			out.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns a decimal size into a 0x-prefixed, lower-case hex string padded to eight digits,
	 * scaling by 1024 unless mmtActivated: "64" becomes 65536 and then 0x00010000; a value needing
	 * more than eight digits is left unpadded rather than cut.
	 */
	private String getHexSize(String sizeK) {

		Long sizeAdr_ = Long.valueOf(sizeK);
		if(!mmtActivated) 
      {
        sizeAdr_ = sizeAdr_ * 1024;
      }
		String sizeAdr_hex = Long.toHexString(sizeAdr_);
		for (int i=sizeAdr_hex.length(); i<8; i++) 
		{
			sizeAdr_hex = "0" + sizeAdr_hex;
		}
		sizeAdr_hex = "0x"+sizeAdr_hex;
		return sizeAdr_hex;
    	}
	/**
	 * Edits an existing script for _MEMORY_<name>_BEGIN_, _SIZE_ and _END_ symbols. symbolMap gets
	 * all three for every region, symbolMapuser only for regions whose index-3 element is the
	 * string "false", so every vector needs four elements. The first pass inserts symbolMapuser's
	 * names after each line defining ROM_END. The second rewrites any line that names a symbolMap
	 * key, including lines just inserted.
	 */
	@Override
	public void updateUserRegionProject(Map<String, String> localLinkerByConfig, LinkedHashMap<String, Vector<String>> memoryRegions) throws IOException {
		
		Map<String, String> symbolMapuser = new LinkedHashMap<>();
		Map<String, String> symbolMap = new LinkedHashMap<>();
		String[] tableau = new String[20];
		int i=0;
    	for (String linkerSymbol : memoryRegions.keySet())
    	{
    		String start = "_MEMORY_"+linkerSymbol+"_BEGIN_";
    		String size = "_MEMORY_"+linkerSymbol+"_SIZE_";
    		String end = "_MEMORY_"+linkerSymbol+"_END_";
    		String startadress = memoryRegions.get(linkerSymbol).elementAt(1);
    		String sizeadress = getHexSize(memoryRegions.get(linkerSymbol).elementAt(2));
    		// Start 0x20000000 with size "64" gives 0x20000000 + 0x00010000 - 1, written as
    		// 0x2000ffff; unlike the generating methods this end address stays lower case.
    		String endadress = "0x"+Long.toHexString(Long.decode(startadress) + Long.decode(sizeadress) -1);
    		tableau[i] = linkerSymbol;
    		i++;
    		symbolMap.put(start, startadress);
    		symbolMap.put(size, sizeadress);
    		symbolMap.put(end, endadress);
    	}
    	
		for (String linkerSymbol : memoryRegions.keySet())
		{
			if(memoryRegions.get(linkerSymbol).elementAt(3).equals("false")) 
	    	{
				String start = "_MEMORY_"+linkerSymbol+"_BEGIN_";
				String size = "_MEMORY_"+linkerSymbol+"_SIZE_";
				String end = "_MEMORY_"+linkerSymbol+"_END_";
	    		String startadress = memoryRegions.get(linkerSymbol).elementAt(1);
	    		String sizeadress = getHexSize(memoryRegions.get(linkerSymbol).elementAt(2));
	    		String endadress = "0x"+Long.toHexString(Long.decode(startadress) + Long.decode(sizeadress) -1);
	    		symbolMapuser.put(start, startadress);
	    		symbolMapuser.put(size, sizeadress);
	    		symbolMapuser.put(end, endadress);
	    	}
		}

		
		String config ="";
		String localLinker ="";
		
		// Only the first map entry is read, and its value is the path of the script rewritten in
		// place.
		config = localLinkerByConfig.entrySet().iterator().next().getKey();
		localLinker = localLinkerByConfig.entrySet().iterator().next().getValue();
		
		// insert the user region symbols after the ROM_END definition
		if (symbolMapuser != null & !symbolMapuser.isEmpty()) {
			String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} catch (IOException e) {
				e.printStackTrace();
			}

			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					if (line.contains("define symbol") && line.contains("ROM_END")) {
							for (String linkerSymbol : symbolMapuser.keySet()) 
							{
								line = line + "\n" + "define symbol " + linkerSymbol + "    = " + symbolMap.get(linkerSymbol) + ";";
							}
					}

					// readLine strips line terminators, so every line is written back with CRLF
					// whatever the file used before.
					writer.write(line + "\r\n");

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

			// The rewritten copy replaces the original by deleting the old file and renaming the
			// _temp file to its name.
			File oldFile = new File(localLinker);
			oldFile.delete();
			File newFile = new File(tmpFile);
			newFile.renameTo(oldFile);
		}	


		
		if (symbolMap != null & !symbolMap.isEmpty()) {
			String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} catch (IOException e) {
				e.printStackTrace();
			}
			String line = null;

			for (String linkerSymbol : memoryRegions.keySet())
			{
				tableau[i] = linkerSymbol;
				i=i+1;
			}

			try {
				while ((line = reader.readLine()) != null) {
					// For each line the first symbolMap key it contains wins, and everything from
					// "define symbol" to the end of the line is replaced, so trailing text is
					// dropped; _MEMORY_RAM_BEGIN_ at 0x20000000 becomes "define symbol
					// _MEMORY_RAM_BEGIN_       = 0x20000000;".
					for (String linkerSymbol : symbolMap.keySet())
					{
						if (line.contains("define symbol _MEMORY") && line.contains(linkerSymbol)) {
							line = line.replaceAll("define symbol.*", "define symbol " + linkerSymbol + "       = " + symbolMap.get(linkerSymbol))+";";
							break;
						}
					}
					writer.write(line + "\r\n");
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

    	
	}
	
	/**
	 * Update mode hands the configured script path, keyed by configName, and the inherited
	 * memoryRegions to updatelinkerfile.
	 */
	private void generateLinkerupdatedmode() throws IOException
	{
		OutputStreamWriter fw = null;
		HashMap<String,String>localLinkerByConfig = new HashMap<String,String>();
		localLinkerByConfig.put(configName, linkerFile);
		updatelinkerfile(localLinkerByConfig,memoryRegions);
	}
	/**
	 * Writes a fresh script whose generated parts sit between marker comments that
	 * updatelinkerfile later matches by exact text, so marker strings here and the patterns there
	 * must change together. Regions with three-element vectors go inside the markers; regions with
	 * four-element vectors go into the plain Symbols, MEMORY Regions and user Sections parts
	 * outside them.
	 */
	private void generateLinker() throws IOException
	{
		OutputStreamWriter fw = null;
				
		try 
		{
			// The output is UTF-8, and FileOutputStream truncates any script already at
			// linkerFile.
			fw = new OutputStreamWriter(new FileOutputStream(linkerFile), StandardCharsets.UTF_8);
		}
		catch (IOException e1) 
		{
			e1.printStackTrace();
		}
		BufferedWriter out = new BufferedWriter(fw);
		
		//add lines into the file
		String line = "/**********************************************************************************/";
		line = line+"\n//*###ICF### Section handled by ICF editor, don't touch! ****/\r\n" + 
				"/*-Editor annotation file-*/\r\n" + 
				"/* IcfEditorFile=\"$TOOLKIT_DIR$\\config\\ide\\IcfEditor\\cortex_v1_0.xml\" *//*-Specials-*/\r\n" + 
				"";
		
		line = line+"\n/**********************************************************************************/";
		/* add sizes */
		line = line+"\n\n/*-Sizes-*/";
		// The vector-start symbol is written only when the vector table is kept, and the placement
		// further down is guarded by the same flag so the two appear together.
		if(!removeIsrVector) 
		{
			line = line + "\ndefine symbol __ICFEDIT_intvec_start__ = " + linkerData.getInt_vec_start()+";";
		}
		line = line + "\n\ndefine symbol __ICFEDIT_size_cstack__ = "+linkerData.getStack_size()+";";
		line = line+ "\ndefine symbol __ICFEDIT_size_heap__  = "+linkerData.getHeap_size()+";\n";
		// add regions		
		LinkedHashMap<String, Vector<String>> memRegsuser = new LinkedHashMap<String, Vector<String>>();
		LinkedHashMap<String, Vector<String>> memRegs = new LinkedHashMap<String, Vector<String>>();
			
		 // compute maximum name size for cut and paste formatting
		int maxMemNameLength = 0;
		// The longest region name sets the pad width shared by symbols and regions, both inside
		// and outside the markers.
		for (String memName : linkerData.getMemoryRegions().keySet()) 
		{
			if (memName.length()>maxMemNameLength) 
			{
				maxMemNameLength = memName.length();
			}
		}
		// This marker, with its double space after "of", must match patternsymbols in
		// updatelinkerfile and the line test that inserts symbols after it.
		line = line + "\n\n/*-Start of  symbols-Auto-generated By STM32CubeMX*/";	
		for (String memName : linkerData.getMemoryRegions().keySet()) 
    	{        
            Vector<String> memInfo = linkerData.getMemoryRegions().get(memName); 
           
            Vector<String> memSymbols = new Vector<String>();
            // Three-element vectors yield __ICFEDIT_region_<name>_start__ and _end__ symbols
            // inside the generated block, and memRegsuser collects them for the generated Regions
            // block.
            if(memInfo.size()==3) 
            {
            	String startSymbol = "_region_"+memName +"_start__";
    			String startAddress = memInfo.elementAt(1);
    			memSymbols.add(startSymbol);
    			String space = "";
    			for (int i = memName.length(); i <maxMemNameLength;i++) 
    			{
    				space = space +" ";
    			}
    			line = line + "\ndefine symbol __ICFEDIT"+startSymbol + space+" = " + startAddress + ";";
    			String endSymbol = "_region_"+memName +"_end__";
    			// Start 0x20000000 with size 128 and mmtActivated off gives 0x20000000 + 131072 -
    			// 1, written as 0x2001FFFF.
    			Long mem_Size = Long.valueOf(memInfo.elementAt(2));
    			if(!mmtActivated) 
    			{
    				mem_Size = mem_Size * 1024;
    			}
				String endAddress = Long.toHexString(Long.decode(startAddress) + mem_Size -1);			
    			endAddress = "0x"+ endAddress.toUpperCase();
    			memSymbols.add(endSymbol);
    			space = space+"  ";
    			line = line + "\ndefine symbol __ICFEDIT"+endSymbol +space+ " = " + endAddress + ";";
    			memRegsuser.put(memName, memSymbols);
            }
            
    	}
		line = line +"\n\n/*-End of MX Symbols*/";
		//add symbols
		line = line+"\n\n/*-Symbols-*/";
		for (String memName : linkerData.getMemoryRegions().keySet()) 
    	{        
            Vector<String> memInfo = linkerData.getMemoryRegions().get(memName); 
           
            Vector<String> memSymbols = new Vector<String>();
            // Four-element vectors get the same symbols outside the markers and are collected in
            // memRegs for the MEMORY Regions part.
            if(memInfo.size()==4) 
            {
            	String startSymbol = "_region_"+memName +"_start__";
    			String startAddress = memInfo.elementAt(1);
    			memSymbols.add(startSymbol);
    			String space = "";
    			for (int i = memName.length(); i <maxMemNameLength;i++) 
    			{
    				space = space +" ";
    			}
    			line = line + "\ndefine symbol __ICFEDIT"+startSymbol + space+" = " + startAddress + ";";
    			String endSymbol = "_region_"+memName +"_end__";
    			Long mem_Size = Long.valueOf(memInfo.elementAt(2));
    			if(!mmtActivated) 
    			{
    				mem_Size = mem_Size * 1024;
    			}
				String endAddress = Long.toHexString(Long.decode(startAddress) + mem_Size -1);			
    			endAddress = "0x"+ endAddress.toUpperCase();
    			memSymbols.add(endSymbol);
    			space = space+"  ";
    			line = line + "\ndefine symbol __ICFEDIT"+endSymbol +space+ " = " + endAddress + ";";
    			memRegs.put(memName, memSymbols);
            }
            
    	}
		line = line+"\n/**** End of ICF editor section. ###ICF###*/\n";
		// memory region
		line = line +"\ndefine memory mem with size = 4G;";
		// add regions 
		line = line +"\n\n/*-MEMORY Regions-*/";
		// Regions are named <name>_region, the same name the place-in lines and update mode's
		// inserted regions use, so all must keep this suffix.
		for (String memName: memRegs.keySet()) 
		{
			String space = "";
			for (int i = memName.length(); i <maxMemNameLength;i++) 
			{
				space = space +" ";
			}
			line = line + "\ndefine region "+memName +"_region "+ space + "= mem:[from __ICFEDIT"+memRegs.get(memName).elementAt(0)+space+" to __ICFEDIT"+memRegs.get(memName).elementAt(1)+"];";
			// With OTA on, the region whose start string equals int_vec_start also gets
			// OTA_TAG_region at a fixed offset from its start symbol.
			if ( (ota == true) && (linkerData.getMemoryRegions().get(memName).elementAt(1).equals(linkerData.int_vec_start)))
			{
        		String space_1 = space.replaceFirst("\\s{2}", "");
				String space_2 = space.replaceFirst("\\s{8}", "");
				line = line + "\ndefine region OTA_TAG_region "+ space_1 +"= mem:[from ("+memRegs.get(memName).elementAt(0)+" + 0x140)"+space_2+" to ("+memRegs.get(memName).elementAt(0) + " + 0x140 + 4)];";
			}
		}
		// patternregion in updatelinkerfile expects this exact text, including the double space
		// after "of".
		line = line +"\n\n/*-Start of  Regions- Auto-generated By STM32CubeMX*/";
		
		for (String memName: memRegsuser.keySet()) 
		{
			String space = "";
			for (int i = memName.length(); i <maxMemNameLength;i++) 
			{
				space = space +" ";
			}
			line = line + "\ndefine region "+memName +"_region "+ space + "= mem:[from __ICFEDIT"+memRegsuser.get(memName).elementAt(0)+space+" to __ICFEDIT"+memRegsuser.get(memName).elementAt(1)+"];";
			// The OTA tag region is built from memRegsuser, the same map this loop walks.
			if ( (ota == true) && (linkerData.getMemoryRegions().get(memName).elementAt(1).equals(linkerData.int_vec_start)))
			{
				String space_1 = space.replaceFirst("\\s{2}", "");
				String space_2 = space.replaceFirst("\\s{8}", "");
				line = line + "\ndefine region OTA_TAG_region "+ space_1 +"= mem:[from ("+memRegsuser.get(memName).elementAt(0)+" + 0x140)"+space_2+" to ("+memRegsuser.get(memName).elementAt(0) + " + 0x140 + 4)];";
			}
		}

		line = line +"\n\n/*-End of MX Regions-*/";
		// add blocks
		line = line +"\n\n/*-Blocks-*/";
		line = line+"\ndefine block CSTACK with alignment = 8, size = __ICFEDIT_size_cstack__ {};";
		line = line+"\ndefine block HEAP   with alignment = 8, size = __ICFEDIT_size_heap__  {};";
		// add initialization strategies
		line = line +"\n\n/*-Initialization strategies-*/";
		line = line +"\ninitialize by copy { readwrite };";
		line = line +"\ndo not initialize  { section .noinit };";		
		// add sections placement
		line = line+"\n\n/*-Sections placements-*/";
		// This layout places .intvec by address through __ICFEDIT_intvec_start__, so
		// removeIsrVector drops both the symbol and this placement.
		if(!removeIsrVector) 
		{
			line = line + "\nplace at address mem:__ICFEDIT_intvec_start__ { readonly section .intvec };\n";
		}
		if(bootInfo) 
		{
			// Same arithmetic as the fixed layout: int_vec_end 0x0807FFFF gives a .bootinfo
			// address of 0x0807FEFE.
			String bootInfoStart = Long.toHexString(Long.decode(linkerData.int_vec_end) - Long.decode("0x100") -1);
			bootInfoStart = "0x"+ bootInfoStart.toUpperCase();
			line = line + "\nplace at address mem:" + bootInfoStart +" { readonly section .bootinfo };\n";
		}
		if(ota==true)
		{
			line = line + "\nkeep { section TAG_OTA_START };";
			line = line + "\nkeep { section TAG_OTA_END };";
			line = line + "\nplace in OTA_TAG_region { section TAG_OTA_START };";
		}	
		line = line +"\n\n/*-Start of  Sections- Auto-generated By STM32CubeMX*/";
		// Only three-element regions get placements inside the generated Sections markers;
		// memInfo.size() is read for every key, so each section_placements key must also be a
		// memory region name.
		for (String regName : linkerData.section_placements.keySet()) 
		{
			Vector<String> memInfo = linkerData.getMemoryRegions().get(regName);       
            if(memInfo.size()==3) 
            {
            	String attributes = linkerData.section_placements.get(regName).elementAt(0);
    			if(linkerData.section_placements.get(regName).size()>1)
    			{
    				for(int i=1; i<linkerData.section_placements.get(regName).size();i++) 
    				{
    					attributes = attributes + ", "+linkerData.section_placements.get(regName).elementAt(i);
    				}
    			}	
    			if( (ota==true) && (linkerData.getMemoryRegions().get(regName).elementAt(1).equals(linkerData.int_vec_start)))
    			{
    				attributes = attributes + ", last section TAG_OTA_END";
    			}
    			// Placements target <name>_region, matching the region names defined above.
    			line = line + "\nplace in "+regName+"_region  { "+ attributes +" };";
 
            	
            }
		}
		openAmp = true;
		if (openAmp != false)
			{
			// A region named exactly OPENAMP with three elements gets __OPENAMP_region_start__ and
			// __OPENAMP_region_size__ built from its __ICFEDIT start and end symbols, both
			// exported so application code can refer to them.
			for (String memName : linkerData.getMemoryRegions().keySet()) 
	    	{
	            if( "OPENAMP".equals(memName))
	            {
	            Vector<String> memInfo = linkerData.getMemoryRegions().get(memName);       
	            Vector<String> memSymbols = new Vector<String>();
	            if(memInfo.size()==3) 
	            {
	            	String startSymbol = "__ICFEDIT_region_"+memName +"_start__";
	    			String startAddress = memInfo.elementAt(1);
	    			String endSymbol = "__ICFEDIT_region_"+memName +"_end__";
	    			Long mem_Size = Long.valueOf(memInfo.elementAt(2));
	    			line = line + "\ndefine symbol "+"__"+memName+"_region_start__"+" = "+startSymbol +";";
	    			// The same inclusive-end arithmetic that update mode later repeats when it
	    			// rebuilds the Sections block.
	    			line = line + "\ndefine symbol "+"__"+memName+"_region_size__"+" = "+endSymbol +" - "+startSymbol +" + 1;";
	    			line = line + "\nexport symbol "+"__"+memName+"_region_start__;";
	    			line = line + "\nexport symbol "+"__"+memName+"_region_size__;";
	            }
	    	}
	            	}
				} 
		// The lower-case "end" here must match patternsection in updatelinkerfile.
		line = line +"\n\n/*-end of MX Sections-*/";
		
		line = line +"\n\n/*-user Sections-*/";
		// Four-element regions get their placements outside the markers, so update mode does not
		// strip them as part of a generated block.
		for (String regName : linkerData.section_placements.keySet()) 
		{
			Vector<String> memInfo = linkerData.getMemoryRegions().get(regName);       
            if(memInfo.size()==4) 
            {
            	String attributes = linkerData.section_placements.get(regName).elementAt(0);
    			if(linkerData.section_placements.get(regName).size()>1)
    			{
    				for(int i=1; i<linkerData.section_placements.get(regName).size();i++) 
    				{
    					attributes = attributes + ", "+linkerData.section_placements.get(regName).elementAt(i);
    				}
    			}	
    			line = line + "\nplace in "+regName+"_region  { "+ attributes +" };";
 
            	
            }
		}
		// The whole script goes out in one write; close flushes and releases the file.
		out.write(line);
		try 
		{
			out.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	@Override
	public void updateMemoryRegionsforH7RS(Map<String, String> localLinkerByConfig) throws IOException {
		
	}
     	
	/**
	 * Rewrites the stack and heap size lines in place, and only when both heapSize and stackSize
	 * are set. A line qualifies when it contains "define", "symbol" and the symbol name anywhere,
	 * by substring. The whole line is rebuilt, so any trailing text after the value is lost.
	 */
	@Override
	public void updateHeapAndStack(Map<String, String> localLinkerByConfig) throws IOException 
	{
		Convertor.generateDebugInfoFile("IARGenerator::updateHeapAndStack: In\r\n");
		String localLinker ="";
		localLinker = localLinkerByConfig.entrySet().iterator().next().getValue();
		if (heapSize != null & stackSize != null) 
		{
			String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try 
			{
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} 
			catch (FileNotFoundException e1) 
			{
				e1.printStackTrace();
			}
			BufferedWriter writer = null;
			try 
			{
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			String line = null;
			
			try 
			{
				// Read line
				while ((line = reader.readLine()) != null) 
				{
					if(stackSize != null) 
					{
						// stackSize "0x400" turns a matching line into "define symbol
						// __ICFEDIT_size_cstack__ = 0x400;".
						if (line.contains("define") && line.contains("symbol") && line.contains("__ICFEDIT_size_cstack__")) 
						{
							line = "define symbol __ICFEDIT_size_cstack__ = " +  stackSize +";";
						}
					}
					if(heapSize != null) 
					{
						if (line.contains("define") && line.contains("symbol") && line.contains("__ICFEDIT_size_heap__")) 
						{
							line = "define symbol __ICFEDIT_size_heap__   = " +  heapSize + ";";
						}
					}
					writer.write(line + "\r\n");
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			try 
			{
				reader.close();
				writer.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			File oldFile = new File(localLinker);
		    // The rewritten copy replaces the original by delete then rename.
		    oldFile.delete();
		    File newFile = new File(tmpFile);
		    newFile.renameTo(oldFile);
		}
		Convertor.generateDebugInfoFile("IARGenerator::updateHeapAndStack: Out\r\n");
	}
		public void calculateregionuser(Map<String, String> localLinkerByConfig, LinkedHashMap<String, Vector<String>> memoryRegions) throws IOException {
		LinkedHashMap<String, Vector<String>> memRegsuser = new LinkedHashMap<String, Vector<String>>();
	}
		/**
		 * Rebuilds the three generated blocks of an existing script. It finds the blocks in text,
		 * then rewrites the file up to seven times through the _temp swap: three passes drop the
		 * lines of each block found, three refill the symbols, sections and regions after their
		 * start markers, and a last pass updates values in place. Regions flagged "false" at index
		 * 3 feed the generated blocks; regions flagged "true" only have values updated.
		 */
		public void updatelinkerfile(Map<String, String> localLinkerByConfig, LinkedHashMap<String, Vector<String>> memoryRegions) throws IOException {
		Map<String, String> symbolMapuser = new LinkedHashMap<>();
		String localLinker ="";
		localLinker = localLinkerByConfig.entrySet().iterator().next().getValue();
		// The blocks are located in this one snapshot; later passes compare line contents rather
		// than positions, so it stays usable after earlier passes have dropped other blocks'
		// lines.
		String text = Files.readString(Paths.get(localLinker));
		// compute the symbols
		Map<String, String> symbolMap = new LinkedHashMap<>();

		for (String linkerSymbol : memoryRegions.keySet())
		{
			if(memoryRegions.get(linkerSymbol).elementAt(3).equals("false")) 
			{
				// Keys carry the "define symbol " prefix so the insert pass can write key, =,
				// value directly; start 0x20000000 with size "64" maps to an end of 0x2000ffff
				// through getHexSize.
				String start = "define symbol "+"__ICFEDIT_region_"+linkerSymbol+"_start__";
				String end = "define symbol "+"__ICFEDIT_region_"+linkerSymbol+"_end__";
				String startadress = memoryRegions.get(linkerSymbol).elementAt(1);
				String sizeadress = getHexSize(memoryRegions.get(linkerSymbol).elementAt(2));
				String endadress = "0x"+Long.toHexString(Long.decode(startadress) + Long.decode(sizeadress) -1);
				symbolMap.put(start, startadress);
				symbolMap.put(end, endadress);
			}
		}
		// Regions flagged "true" are collected apart; their existing definitions are updated by
		// the last pass and never inserted.
		for (String linkerSymbol : memoryRegions.keySet())
		{
			if(memoryRegions.get(linkerSymbol).elementAt(3).equals("true")) 
			{
				String start = "define symbol "+"__ICFEDIT_region_"+linkerSymbol+"_start__";
				String end = "define symbol "+"__ICFEDIT_region_"+linkerSymbol+"_end__";
				String startadress = memoryRegions.get(linkerSymbol).elementAt(1);
				String sizeadress = getHexSize(memoryRegions.get(linkerSymbol).elementAt(2));
				String endadress = "0x"+Long.toHexString(Long.decode(startadress) + Long.decode(sizeadress) -1);
				symbolMapuser.put(start, startadress);
				symbolMapuser.put(end, endadress);
			}
		}
		// remove the generated symbols section
		Pattern patternsymbols = Pattern.compile("\\/\\*-Start of  symbols-Auto-generated By STM32CubeMX\\*\\/[\\s\\S]*?/\\*-End of MX Symbols\\*\\/");
	    Matcher m = patternsymbols.matcher(text);
	    if (m.find( )) 
	    {
	    	String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try 
			{
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}
			BufferedWriter writer = null;
			try 
			{
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			String line = null;
	    	String s = m.group();
		    // The first and last entries, the two marker lines, are blanked so the markers stay in
		    // the file as insertion anchors; dropping is by exact content, so any file line equal
		    // to a remaining entry goes wherever it sits, and so do empty lines because the list
		    // now holds empty strings.
		    String[] blockLines = s.split("\n");
		    blockLines[0] = "";
		    blockLines[blockLines.length - 1] = "";
		    List<String> list = Arrays.asList(blockLines);
		    for(String str : list) 
		    {
		    
		    str = str.replaceAll("\r", "");
		    }
		    // Splitting on \n leaves a trailing \r on CRLF lines while readLine strips it, so \r
		    // is removed before comparing; Arrays.asList allows this in-place replaceAll even
		    // though the list cannot grow.
		    list.replaceAll(n -> n.replaceAll("\r", ""));
			try 
			{
				// Read line
				while ((line = reader.readLine()) != null) 
				{
					// Kept lines are written back with CRLF, and lines found in the block list are
					// simply not written.
					if(!list.contains(line)) 
					{
						writer.write(line + "\r\n");
					}
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			try 
			{
				reader.close();
				writer.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			File oldFile = new File(localLinker);
		    oldFile.delete();
		    File newFile = new File(tmpFile);
		    newFile.renameTo(oldFile);
			}
	    // remove the generated regions section
	    Pattern patternregion = Pattern.compile("\\/\\*-Start of  Regions- Auto-generated By STM32CubeMX\\*\\/[\\s\\S]*?/\\*-End of MX Regions-\\*\\/");
	    Matcher mregion = patternregion.matcher(text);
	    if (mregion.find( )) 
	    {
	    	String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try 
			{
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}
			BufferedWriter writer = null;
			try 
			{
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			String line = null;
	    	String s = mregion.group();
		    // The marker lines stay as anchors for the regions insert pass, and lines matching any
		    // other block entry are dropped by content.
		    String[] blockLines = s.split("\n");
		    blockLines[0] = "";
		    blockLines[blockLines.length - 1] = "";
		    List<String> list = Arrays.asList(blockLines);
		    for(String str : list) 
		    {
		    
		    str = str.replaceAll("\r", "");
		    }
		    list.replaceAll(n -> n.replaceAll("\r", ""));
			try 
			{
				// Read line
				while ((line = reader.readLine()) != null) 
				{
					if(!list.contains(line)) 
					{
						writer.write(line + "\r\n");
					}
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			try 
			{
				reader.close();
				writer.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			File oldFile = new File(localLinker);
		    oldFile.delete();
		    File newFile = new File(tmpFile);
		    newFile.renameTo(oldFile);
			}

	    // remove the generated sections section
	    Pattern patternsection = Pattern.compile("\\/\\*-Start of  Sections- Auto-generated By STM32CubeMX\\*\\/[\\s\\S]*?/\\*-end of MX Sections-\\*\\/");
	    Matcher msection = patternsection.matcher(text);
	    if (msection.find( )) 
	    {
	    	String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try 
			{
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}
			BufferedWriter writer = null;
			try 
			{
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			String line = null;
	    	String s = msection.group();
		    // The Sections start marker survives as the anchor where placements and OPENAMP
		    // symbols are inserted later.
		    String[] blockLines = s.split("\n");
		    blockLines[0] = "";
		    blockLines[blockLines.length - 1] = "";
		    List<String> list = Arrays.asList(blockLines);
		    for(String str : list) 
		    {
		    
		    str = str.replaceAll("\r", "");
		    }
		    list.replaceAll(n -> n.replaceAll("\r", ""));
			try 
			{
				// Read line
				while ((line = reader.readLine()) != null) 
				{
					if(!list.contains(line)) 
					{
						writer.write(line + "\r\n");
					}
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			try 
			{
				reader.close();
				writer.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			File oldFile = new File(localLinker);
		    oldFile.delete();
		    File newFile = new File(tmpFile);
		    newFile.renameTo(oldFile);
			}

		String config ="";
		config = localLinkerByConfig.entrySet().iterator().next().getKey();
		// insert the generated symbols
		if (symbolMap != null & !symbolMap.isEmpty()) 
		{
			String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try 
			{
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} 
			catch (FileNotFoundException e1) 
			{
				e1.printStackTrace();
			}
			BufferedWriter writer = null;
			try 
			{
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			String line = null;
			try 
			{
				// Read line
				while ((line = reader.readLine()) != null) 
				{
					// Each generated symbol is written as key =value right after the symbols start
					// marker, so RAM at 0x20000000 with size "64" yields "define symbol
					// __ICFEDIT_region_RAM_start__ =0x20000000;".
					if (line.contains("-Start of  symbols-Auto-generated By STM32CubeMX") )
					{
						for (String linkerSymbol : symbolMap.keySet()) 
						{
							line = line + "\n" + linkerSymbol +" ="+ symbolMap.get(linkerSymbol) +";";
						}
					}			  
					writer.write(line + "\r\n");
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			try 
			{
				reader.close();
				writer.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			File oldFile = new File(localLinker);
		    oldFile.delete();
		    File newFile = new File(tmpFile);
		    newFile.renameTo(oldFile);
		}
		
		// insert the generated sections
		if (symbolMap != null & !symbolMap.isEmpty()) 
		{
			String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try 
			{
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} 
			catch (FileNotFoundException e1) 
			{
				e1.printStackTrace();
			}
			BufferedWriter writer = null;
			try 
			{
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			String line = null;
			try 
			{
				// Read line
				while ((line = reader.readLine()) != null) 
				{
					if (line.contains("-Start of  Sections- Auto-generated By STM32CubeMX") )
					{
						for (String linkerSymbol : memoryRegions.keySet()) 
						{
							if(memoryRegions.get(linkerSymbol).elementAt(3).equals("false")) 
							{
								// Each generated region gets a placement of its own <name>_section
								// into <name>_region, the region the regions pass below defines.
								line = line +"\nplace in "+linkerSymbol+"_region {section "+linkerSymbol+"_section };";
							}
						}
						openAmp = true;
						if (openAmp != false)
						{
							// OPENAMP is looked up in linkerData rather than in the memoryRegions
							// argument, and it needs a three-element vector there.
							for (String memName : linkerData.getMemoryRegions().keySet()) 
							{
								if( "OPENAMP".equals(memName))
								{
									Vector<String> memInfo = linkerData.getMemoryRegions().get(memName);       
									Vector<String> memSymbols = new Vector<String>();
									if(memInfo.size()==3) 
									{
										String startSymbol = "__ICFEDIT_region_"+memName +"_start__";
										String startAddress = memInfo.elementAt(1);
										String endSymbol = "__ICFEDIT_region_"+memName +"_end__";
										Long mem_Size = Long.valueOf(memInfo.elementAt(2));
										line = line + "\ndefine symbol "+"__"+memName+"_region_start__"+" = "+startSymbol +";";
										// The region's end is inclusive, so its byte count is end - start + 1.
										line = line + "\ndefine symbol "+"__"+memName+"_region_size__"+" = "+endSymbol +" - "+startSymbol +" + 1;";
										line = line + "\nexport symbol "+"__"+memName+"_region_start__;";
										line = line + "\nexport symbol "+"__"+memName+"_region_size__;";
									}
								}
							}
						}
					}			  
					writer.write(line + "\r\n");
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			try 
			{
				reader.close();
				writer.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			File oldFile = new File(localLinker);
		    oldFile.delete();
		    File newFile = new File(tmpFile);
		    newFile.renameTo(oldFile);
		}

		// extract the region names from the generated symbols
		Vector<String> regionsuser = new Vector<String>();
		int compteur = 0;
		for (String linkerSymbol : symbolMap.keySet()) 
		{
			linkerSymbol = linkerSymbol.substring(linkerSymbol.indexOf("region"), linkerSymbol.lastIndexOf("_")-1);
			linkerSymbol = linkerSymbol.substring(0, linkerSymbol.lastIndexOf("_"));
			regionsuser.add(linkerSymbol);
		}
		
		// insert the generated regions
		if (symbolMap != null & !symbolMap.isEmpty()) 
		{
			String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try 
			{
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} 
			catch (FileNotFoundException e1) 
			{
				e1.printStackTrace();
			}
			BufferedWriter writer = null;
			try 
			{
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			String line = null;
			
			try 
			{
				// Read line
				while ((line = reader.readLine()) != null) 
				{
					// Generated regions are defined from the symbols inserted above and use the
					// same <name>_region naming as fresh generation.
					if (line.contains("-Start of  Regions- Auto-generated By STM32CubeMX") )
					{
						for (String linkerSymbol : memoryRegions.keySet()) 
						{
							if(memoryRegions.get(linkerSymbol).elementAt(3).equals("false")) 
							{
								// Only regions flagged "false" are defined here, which matches the
								// keys that fed the symbols pass.
								line = line +"\ndefine region "+linkerSymbol+"_region      = mem:[from __ICFEDIT_region_"+linkerSymbol+"_start__      to __ICFEDIT_region_"+linkerSymbol+"_end__];";
							}
						}
					}			  
					writer.write(line + "\r\n");
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			try 
			{
				reader.close();
				writer.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			File oldFile = new File(localLinker);
		    oldFile.delete();
		    File newFile = new File(tmpFile);
		    newFile.renameTo(oldFile);
		}
	
		// update the user symbols values
		if (symbolMapuser != null & !symbolMapuser.isEmpty()) 
		{
			String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try 
			{
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} 
			catch (FileNotFoundException e1) 
			{
				e1.printStackTrace();
			}
			BufferedWriter writer = null;
			try 
			{
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			String line = null;
			
			try 
			{
				// Read line
				while ((line = reader.readLine()) != null) 
				{
					for (String linkerSymbol : symbolMapuser.keySet()) 
					{
						if (line.matches(".*define\\s+symbol.*") && line.contains(linkerSymbol) && line.contains("0x"))
						{
							line = line.replaceAll("=.*;", "= " + symbolMapuser.get(linkerSymbol) +";");
							// Removing the key means each key updates at most one line, the first
							// one that qualifies; the break right after it is needed because
							// continuing a for-each over a LinkedHashMap after removing from it
							// throws ConcurrentModificationException.
							symbolMapuser.remove(linkerSymbol);
							break;
						}
					}
					writer.write(line + "\r\n");
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			try 
			{
				reader.close();
				writer.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			File oldFile = new File(localLinker);
		    oldFile.delete();
		    File newFile = new File(tmpFile);
		    newFile.renameTo(oldFile);
		}
		//end of update
		}
	
	private StringBuffer findUserCode(File codeSource, String index) throws IOException 
	{
    	FileInputStream fisCode = new FileInputStream(codeSource);
    	String line = null;
    	
		int lineNbr = 0;
		
		try (BufferedReader inCode = new BufferedReader(new InputStreamReader(fisCode));) 
		{
			// A second stream counts the lines, which the two last-line checks compare against
			// lineNbr.
			FileInputStream fisCode1 = new FileInputStream(codeSource);
			int lines = 0;
			try (BufferedReader reader =  new BufferedReader(new InputStreamReader(fisCode1));) 
			{
			    while (reader.readLine() != null) lines++;
			    reader.close();
			    
			    boolean stopWA = false;
			    StringBuffer buffer =new StringBuffer();
			    while ((line = inCode.readLine()) != null) 
				{
					lineNbr++;
					// detect begining of keep region
					Pattern regexp = Pattern.compile("(MMT symbols(\\s)*"+index.trim()+"((\\s)*\\*/))");
					Matcher matcher = regexp.matcher("");
					matcher.reset(line);
					if (matcher.find()) 
					{
						stopWA = true;
						// get all the LD files symbols until find an other mx symbols or an user region section
						while ((line = inCode.readLine()) != null) 
						{
							lineNbr++;
							stopWA = false;
							// detect end of keep region
							Pattern regexp1 = Pattern.compile("(Symbols(\\s)*"+index.trim()+"((\\s)*\\*/))");
							Matcher matcher1 = regexp1.matcher("");
							matcher1.reset(line);
							// The end marker is tested before appending, so it is excluded from
							// the result, and finding it on the final line still returns the
							// collected buffer.
							if (matcher1.find()) 
							{
								break;
							}
							buffer.append(line+"\r\n");
							
							stopWA = matcher1.find();
							// Reaching the last line without an end marker discards everything
							// collected and returns null.
							if(!stopWA && lineNbr == lines)
							{
								buffer = null;
								break;
							}
						}
						break;
					}
					
					if((!matcher.find()) && lineNbr == lines)
					{
						buffer = null;
					}
					
				}
			    return buffer;
			}
		}
	}
	
	/**
	 * Adds regions that are not yet in the script. The first pass copies the file unchanged and
	 * removes from the map every region whose name appears on a define symbol line. The second
	 * pass builds __region_<name>_start__ and _end__ symbols, a <name>_region and a placement for
	 * the names left, skipping names containing FLASH. It then inserts them after three anchor
	 * lines.
	 */
	@Override
	public void updateUserRegionMMTBootpathProject(Map<String, String> localLinkerByConfig, LinkedHashMap<String, Vector<String>> memoryRegions) throws IOException
	{
		// memoryRegionsup is the same map object as memoryRegions, so the removals below also
		// shrink the caller's map.
		Map<String, Vector<String>> memoryRegionsup =memoryRegions;
		Convertor.generateDebugInfoFile("IARGenerator::updateSmakRegions: In\r\n");
		
		String config ="";
		String localLinker ="";
		
		config = localLinkerByConfig.entrySet().iterator().next().getKey();
		localLinker = localLinkerByConfig.entrySet().iterator().next().getValue();
		
		// drop the regions already defined in the linker file
		if (memoryRegions != null & !memoryRegions.isEmpty()) {
			String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} catch (IOException e) {
				e.printStackTrace();
			}

			String line = null;
			int i = 0;
			String[] tableau = new String[20];
			for (String linkerSymbol : memoryRegions.keySet())
			{
				tableau[i] = linkerSymbol;
				i=i+1;
			}

			try {
				while ((line = reader.readLine()) != null) {
					for (String linkerSymbol : memoryRegionsup.keySet())
					{
						// Region names match by substring, so a name such as RAM is treated as
						// defined when any define symbol line contains RAM anywhere; the break
						// right after the removal keeps the for-each from continuing over the
						// changed map.
						if (line.matches(".*define\\s+symbol.*") && line.contains(linkerSymbol)) {
							memoryRegionsup.remove(linkerSymbol);
							break;
							}
					}
					writer.write(line + "\r\n");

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

		// Since both names share one map, this check sees the regions left after the first pass
		// and is skipped when all were already defined.
		if ((memoryRegions != null) & (!memoryRegions.isEmpty()))
		{
			String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} catch (IOException e) {
				e.printStackTrace();
			}
			String line = null;
			String symbol_region ="";
			String define_region ="";
			String define_section ="";
			for (String linkerSymbol : memoryRegionsup.keySet()) 
			{
				// Sizes are taken as bytes here, with no 1024 scaling and no mmtActivated check:
				// SRAM2 at 0x20030000 with size 65536 ends at 0x2003FFFF.
				if (!linkerSymbol.contains("FLASH"))
				{
					symbol_region = symbol_region + "\n"
							+"define symbol __region_" + linkerSymbol + "_start__  = " + memoryRegionsup.get(linkerSymbol).get(1) + ";";
					Long mem_Size = Long.valueOf(memoryRegionsup.get(linkerSymbol).get(2));
					String endAddress = Long.toHexString(Long.decode(memoryRegionsup.get(linkerSymbol).get(1)) + mem_Size -1);
					endAddress = "0x"+ endAddress.toUpperCase();
					symbol_region = symbol_region + "\n" + 
					"define symbol __region_" + linkerSymbol + "_end__    = " + endAddress + ";";
					define_region = define_region + "\n"
							+"define region " + linkerSymbol + "_region = mem:[from __region_" + linkerSymbol + "_start__ to __region_" + linkerSymbol + "_end__];";
					define_section = define_section + "\n"
							+"place in " +linkerSymbol + "_region  { section " + linkerSymbol + "_section };";
				}
			}
			
			try {
				while ((line = reader.readLine()) != null) 
				{
					// Symbols follow the end-of-editor-section line and regions follow the 4G
					// memory line; every line containing "place at address mem:" gets the full
					// placement block, so two such lines give two copies.
					if (line.contains("End of ICF editor section"))
					{
						line = line + symbol_region;
					}
					
					if (line.contains("define memory mem with size = 4G"))
					{
						line = line + define_region;
					}
					
					if (line.contains("place at address mem:"))
					{
						line = line + define_section;
					}
					
					writer.write(line + "\r\n");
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
			Convertor.generateDebugInfoFile("IARGenerator::updatesmakRegions: Out\r\n");
	}
	
	/**
	 * Appends definitions for the inherited memoryUpdateInfo symbols that the script does not yet
	 * define. memoryUpdateInfoup is the same map, so the first pass removes from it every key
	 * already on a define symbol line, with a break right after each removal. The second pass
	 * writes "define symbol key  = value;" for each key left after every line containing "Memory
	 * Regions".
	 */
	@Override
	public void updatesmakRegions(Map<String, String> localLinkerByConfig) throws IOException {
		Map<String, String> memoryUpdateInfoup =memoryUpdateInfo;
		Convertor.generateDebugInfoFile("IARGenerator::updateSmakRegions: In\r\n");
		
		String config ="";
		String localLinker ="";
		
		config = localLinkerByConfig.entrySet().iterator().next().getKey();
		localLinker = localLinkerByConfig.entrySet().iterator().next().getValue();
		
		// drop the symbols already defined in the linker file
		if (memoryUpdateInfo != null & !memoryUpdateInfo.isEmpty()) {
			String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} catch (IOException e) {
				e.printStackTrace();
			}

			String line = null;
			int i = 0;
			String[] tableau = new String[20];
			for (String linkerSymbol : memoryUpdateInfo.keySet())
			{
				tableau[i] = linkerSymbol;
				i=i+1;
			}

			try {
				while ((line = reader.readLine()) != null) {
					for (String linkerSymbol : memoryUpdateInfoup.keySet())
					{
						if (line.matches(".*define\\s+symbol.*") && line.contains(linkerSymbol)) {
							memoryUpdateInfoup.remove(linkerSymbol);
							break;
							}
					}
					writer.write(line + "\r\n");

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

		
		// This runs on the map as the first pass left it, so it is skipped when every key was
		// already defined.
		if ((memoryUpdateInfo != null) & (!memoryUpdateInfo.isEmpty()))
		{
			String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} catch (IOException e) {
				e.printStackTrace();
			}
			String line = null;
			String ch = "";
			// All remaining definitions are joined into one string so each anchor line receives
			// the same block.
			for (String linkerSymbol : memoryUpdateInfoup.keySet())
			{
				ch = ch + "\n" + "define symbol " + linkerSymbol + "  = " + memoryUpdateInfoup.get(linkerSymbol) + ";";
			}

			try {
				while ((line = reader.readLine()) != null) {
					// The test is case-sensitive: the fixed layout's Memory Regions comment
					// matches, while the MEMORY Regions comment of the marker-delimited layout
					// does not.
					if (line.contains("Memory Regions"))
					{
						line = line + ch;
					}
					
					writer.write(line + "\r\n");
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
			Convertor.generateDebugInfoFile("IARGenerator::updatesmakRegions: Out\r\n");
	}

	
	/**
	 * Rewrites the values of existing definitions for the inherited memoryUpdateInfo symbols in
	 * one pass. A line qualifies if it matches define symbol, contains the key as a substring and
	 * contains 0x. The first key found wins, and text from the first = to the last ; is replaced.
	 */
	@Override
	public void updateMemoryRegions(Map<String, String> localLinkerByConfig) throws IOException {
		Convertor.generateDebugInfoFile("IARGenerator::updateMemoryRegions: In\r\n");
		
		String config ="";
		String localLinker ="";
		
		config = localLinkerByConfig.entrySet().iterator().next().getKey();
		localLinker = localLinkerByConfig.entrySet().iterator().next().getValue();

		if (memoryUpdateInfo != null & !memoryUpdateInfo.isEmpty()) 
		{
			String tmpFile = localLinker + "_temp";
			BufferedReader reader = null;
			try 
			{
				reader = new BufferedReader(new FileReader(new File(localLinker)));
			} 
			catch (FileNotFoundException e1) 
			{
				e1.printStackTrace();
			}
			BufferedWriter writer = null;
			try 
			{
				writer = new BufferedWriter(new FileWriter(new File(tmpFile)));
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			String line = null;
			
			try 
			{
				// Read line
				while ((line = reader.readLine()) != null) 
				{
					for (String linkerSymbol : memoryUpdateInfo.keySet()) 
					{
						if (line.matches(".*define\\s+symbol.*") && line.contains(linkerSymbol) && line.contains("0x"))
						{
							// With value 0x2002FFFF, "define symbol __ICFEDIT_region_RAM_end__ =
							// 0x2001FFFF;" becomes "define symbol __ICFEDIT_region_RAM_end__ =
							// 0x2002FFFF;".
							line = line.replaceAll("=.*;", "= " + memoryUpdateInfo.get(linkerSymbol) +";");
							// Each key is removed once used, so it updates only the first line
							// that qualifies and the caller's inherited map is emptied of updated
							// keys; the break keeps the for-each from continuing over the changed
							// map.
							memoryUpdateInfo.remove(linkerSymbol);
							break;
						}
					}
					writer.write(line + "\r\n");
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}

			try 
			{
				reader.close();
				writer.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			File oldFile = new File(localLinker);
		    oldFile.delete();
		    File newFile = new File(tmpFile);
		    // The rewritten copy replaces the original by delete then rename, like every other
		    // editing pass here.
		    newFile.renameTo(oldFile);
		}
			Convertor.generateDebugInfoFile("IARGenerator::updateMemoryRegions: Out\r\n");
	}
}
