package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mxsystem.ProjectFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mainly contains WB Cortex M0 Firmware Database file and its methods
 * 
 */

public class WBFirmwareDbManager {
  /** Log4j instantiation */
  static final Logger log = LogManager.getLogger(WBFirmwareDbManager.class.getName());

  /** last error */
  String mLastError="";
  
  // Defines constants such as FUS start addresses and FUS data sizes in SRAM2
  final static long FUS_START_WB5 = 0x080F4000l;
  final static long FUS_START_WB1 = 0x08046000l;
  final static long FUS_DATA_SIZE_WB5 = 16384l;
  final static long FUS_DATA_SIZE_WB1 = 4096l;

  IMemoryMapService mMemoryMapService = null;

  /* List of known WB Cortex M0 .**/
  LinkedList<CWBFirmware> mWbCortsM0Fx = new LinkedList<>();  
  
  /** Indicate if the read of the WB database is needs*/
  boolean mNotYetRead = true;

  /** Path to the Cortex M0 FW Database*/
  String mWBFwDbPath = "";
  
  /** Lowercase name of the target MCU */
  String mTargetMcu ="";
  
  /**
   * Read WB database and fill WbCortsM0Fx
   * @param pathToFileargs path of Firmware Database
   * @return false if error
   */
  public boolean readWBCortex0Fw(String pathToFileargs)  {
    
  // Parsing is easy with JSonArray and JsonObject:       
    long ram2BaseAddress=0,ram2ByteSize = 0;
    // Cleared first so a re-read never duplicates entries.
    mWbCortsM0Fx.clear();

    for (MemoryMapping.MemoryRange lMemoryRange : mMemoryMapService.getMemoryMapping().getMemoryRanges()) {
      if (lMemoryRange.mName.equals("SRAM2")) {
        ram2BaseAddress = lMemoryRange.mBas;
        ram2ByteSize = lMemoryRange.mSize;
        break;
      }
    }
    // A zero base is treated as SRAM2 not found, so an SRAM2 at address 0 would also fail.
    if (ram2BaseAddress==0) {
        mLastError = "fail retrieve SRMA2 memory range";
        return false;
    }
    
    // The flash range is looked up through address 0x08000000; flashEnd is its exclusive end.
    MemoryMapping.MemoryRange lFlashRange =  mMemoryMapService.getMemoryMapping().getMemoryRangeFromAddress(0x08000000l);
    long flashEnd =  lFlashRange.getBaseAddress()+lFlashRange.getSize();

    final String CORTEXMP_FW_VERSIONS="cortexM0_firmware_versions";
    try (BufferedReader in = new BufferedReader(new FileReader(pathToFileargs));) {
         String jsonString = in.lines().collect(Collectors.joining());
        JSONObject lJSONObject = new JSONObject(jsonString);
        if (lJSONObject.has(CORTEXMP_FW_VERSIONS)) {
          JSONArray fwVersions = lJSONObject.getJSONArray(CORTEXMP_FW_VERSIONS);

          for ( int i =0; i< fwVersions.length(); i++) {
            Boolean bAddPossible = true;
            JSONObject firmwareEntry=(JSONObject)fwVersions.get(i);
            CWBFirmware lCSTM32WBCortexM0Firmware=new CWBFirmware();    
            if (firmwareEntry.has("firmware")) {
              lCSTM32WBCortexM0Firmware.mFwName =(String) firmwareEntry.get("firmware");
              boolean bOkToAdd=true;
              // Names starting with "stm32wb" are kept only when the target MCU starts with the
              // same first 8 characters, lowercased.
              if ( lCSTM32WBCortexM0Firmware.mFwName.startsWith("stm32wb")) {
                // FW contains STM32WB XXXX
                String pattern = lCSTM32WBCortexM0Firmware.mFwName.substring(0,8).toLowerCase();
                if (!mTargetMcu.startsWith(pattern)) {
                  bOkToAdd=false;
                }
              }
              if (bOkToAdd) { 
                if (firmwareEntry.has("version")) {
                  lCSTM32WBCortexM0Firmware.mFwVersion =(String) firmwareEntry.get("version");
                }
                if (firmwareEntry.has("version")) {
                  lCSTM32WBCortexM0Firmware.mFwVersion =(String) firmwareEntry.get("version");
                }
                // Firmware flash is placed just below the FUS start when the FUS lies inside
                // flash, and then extended up to flashEnd; otherwise it ends at flashEnd. Example:
                // flashEnd 0x08100000, FUS 0x080F4000, size 0x10000 gives start 0x080E4000 and
                // size 0x1C000.
                if (firmwareEntry.has("flashSize")) {
                  long flashReservedByte = Long.decode((String)firmwareEntry.get("flashSize"));
                  long flashBaseAddress;
                  long fusStart;
                  if ( lCSTM32WBCortexM0Firmware.mFwName.contains("wb1")) { 
                    fusStart=FUS_START_WB1;
                  } else {
                    fusStart=FUS_START_WB5;
                  }
                  if ((fusStart>flashEnd)) {
                    flashBaseAddress=flashEnd-flashReservedByte;
                  } else { 
                    flashBaseAddress=fusStart-flashReservedByte;
                    flashReservedByte=flashEnd-flashBaseAddress;
                  }
                  assert (flashBaseAddress+flashReservedByte==flashEnd);
                  lCSTM32WBCortexM0Firmware.mFlashStartAddr = flashBaseAddress;
                  lCSTM32WBCortexM0Firmware.mFlashByteSize = flashReservedByte;
                  // A negative size means the firmware does not fit, so the entry is not listed.
                  if ( lCSTM32WBCortexM0Firmware.mFlashByteSize<0) {
                    // this case appers when flashe size is bigger that what is defined for the target. 
                    bAddPossible = false; // not list
                    log.debug("Issue in Flash size : "+ firmwareEntry);
                  } 
                } 
                if (firmwareEntry.has("ram2aOffset")) {
                  // RAM2a is taken as the first 32 KB of SRAM2; the offset is counted from the
                  // SRAM2 base and the area runs to the 32 KB mark.
                  lCSTM32WBCortexM0Firmware.mRam2aStartAddr = ram2BaseAddress + Long.decode((String)firmwareEntry.get("ram2aOffset"));
                  lCSTM32WBCortexM0Firmware.mRam2aByteSize = ram2BaseAddress + 32 *1024 - lCSTM32WBCortexM0Firmware.mRam2aStartAddr;
                  if (lCSTM32WBCortexM0Firmware.mRam2aByteSize<0) {
                    log.debug("Issue in ram2aOffset : "+ firmwareEntry);
                    bAddPossible = false; // not list
                  }
                }
                if (firmwareEntry.has("ram2bOffset")) {
                    // RAM2b starts after the 32 KB mark plus its offset and runs to the end of
                    // SRAM2.
                    lCSTM32WBCortexM0Firmware.mRam2bStartAddr = ram2BaseAddress + 32 *1024 + Long.decode((String)firmwareEntry.get("ram2bOffset"));
                  lCSTM32WBCortexM0Firmware.mRam2bByteSize = ram2BaseAddress + ram2ByteSize - lCSTM32WBCortexM0Firmware.mRam2bStartAddr; 
                  long fusDataSize; 
                  if ( lCSTM32WBCortexM0Firmware.mFwName.contains("wb1")) { 
                    fusDataSize=FUS_DATA_SIZE_WB1;
                  } else {
                    fusDataSize=FUS_DATA_SIZE_WB5;
                  }
                  if (lCSTM32WBCortexM0Firmware.mRam2bByteSize<0) {
                    log.debug("Issue in ram2bOffset : "+ firmwareEntry);
                    bAddPossible = false; // not list
                  } else {
                    // When fewer bytes remain than the FUS data size, RAM2b is moved to the last
                    // fusDataSize bytes of SRAM2, e.g. 16384 for non-wb1 names.
                    if (fusDataSize > lCSTM32WBCortexM0Firmware.mRam2bByteSize) {
                      // Ram2b area is not big enough for FUS. Move boundaries to get a free area at the end of SRAM2
                      long sram2End = ram2BaseAddress + ram2ByteSize;
                      lCSTM32WBCortexM0Firmware.mRam2bStartAddr = sram2End - fusDataSize;
                      lCSTM32WBCortexM0Firmware.mRam2bByteSize = fusDataSize; 
                    }
                  }
                }
                // Entries without a "firmware" key or for another target are never added.
                if (bAddPossible) {
                   mWbCortsM0Fx.add(lCSTM32WBCortexM0Firmware);
                }
                }
              }
            }
          } 
        } catch (IOException ex) {
          mLastError = "fail getting WB CorteM0 version database";
          return false;
        }
    return true;
  }

  WBFirmwareDbManager(IMemoryMapService pMemoryMapService ) {
    mMemoryMapService = pMemoryMapService;
    mNotYetRead=true;
  }

  public LinkedList<CWBFirmware>  getDb(String mcuName)  {
    
    mTargetMcu = mcuName.toLowerCase();

    // Only dies DIE494 and DIE495 read the database; for other dies the list is returned as it
    // stands, possibly from an earlier call.
    if ( (((MemoryMapService)mMemoryMapService).getMcu().getDie().equals("DIE494"))  || (((MemoryMapService)mMemoryMapService).getMcu().getDie().equals("DIE495"))) {

      // mNotYetRead is never cleared here, so the file is read again on every call for these dies.
      if (mNotYetRead) {

        mWBFwDbPath = ProjectFactory.getDataBasePath() +"/mcu/memory/firmwares_db/STM32WB_CM0.json";  
        String mUserWBFwDbPath;
        mUserWBFwDbPath =mMemoryMapService.getUserWBFwPath() ;
        //see if they are some update of the WB database
        File fwVersionFile=new File(mUserWBFwDbPath);
        // A user copy of the database takes priority over the installed one when it exists.
        if(fwVersionFile.exists()){
          //as user might have downloaded an update of this file, use this one in priority.
          mWBFwDbPath = mUserWBFwDbPath;
        }  
        // The result is ignored; on failure the list holds what was added before the error, and
        // mLastError explains why.
        readWBCortex0Fw(  mWBFwDbPath);

      }
    } else {
      // it appears it is not a WB project
      return mWbCortsM0Fx;
    }
    return mWbCortsM0Fx;

}
}
