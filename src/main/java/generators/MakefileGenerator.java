package generators;

import Util.Functions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import optimizations.Optimizations;

import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

import project.IFile;
import project.IGroup;

import result.Result;

import selneRen.Families;

/**
 * Generator of makefile for building with ARMGCC compiler
 */
public class MakefileGenerator extends Generator {

  /* Definition */
  /**
   * @brief This is the target to create
   */
  protected String target = "";
  /**
   * @brief device used
   */
  private String deviceName = "";
  /**
   * @brief Part number (Group series) of device listed as : STM32Fxyy. <br>
   * Examples: for a STM32F0, you get STM32F0xy series<br>
   * for a STM32F4, you get STM32F4xy series<br>
   */
  private String PN = "";
  /**
   * If it is not defined, '-Og' is used.<br>
   * Values can be: -<br>
   * O0<br>
   * -Og<br>
   * -O1<br>
   * -O2<br>
   * -O3<br>
   */
  protected String opt_level = "";
  /**
   * A Vector of source directories of template project
   */
  protected Vector<String> sources_dir = new Vector<String>();
  /**
   * This is the path of the standard peripheral library files
   */
  protected String periflib_path = "";
  /**
   * This a Vector of those source files
   * C_SOURCES = \
   * ../user/main.c \
   * ../user/stm32f1xx_it.c \
   * ../user/stm32f1xx_hal_msp.c
   */
  protected Vector<String> c_sources = new Vector<String>();
  /**
   * This Vector of C files to remove and ignore
   */
  protected Vector<String> c_sources_to_remove = new Vector<String>();
  /**
   * the same as ASM_SOURCES but for specific assembly files
   * *.S File
   */
  protected Vector<String> asmm_sources = new Vector<String>();
  /**
   * the same as C_SOURCES but for assembly File
   * *.s File
   */
  protected Vector<String> asm_sources = new Vector<String>();
  /**
   * *.S files to be removed/ignored
   */
  private Vector<String> asmm_sources_to_remove = new Vector<String>();
  /**
   * the list of periph sources separared by spaces
   */
  protected String periflib_sources = "";
  /**
   * this is the CPU definition.
   * Like -mcpu=cortex-m3
   */
  protected String cpu = "";
  /**
   * This is the FPU definition.
   * Like -mfpu=fpv4-sp-d16
   */
  protected String fpu = "";
  /**
   * FloatABI definition.
   * (-mfloat-abi=soft / -mfloat-abi=hard / -mfloat-abi=softfp)<br>
   * -mfloat-abi=soft : Selects the software floating-point library for floating-point operations.<br>
   * If you pass the option -mfpu=fp-armv8 to GCC, it continues to use the software floating-point library.<br>
   * If the architecture has no floating-point support at all, you must also pass this option.<br>
   * -mfloat-abi=hard : Permits the compiler to generate code that uses the hardware floating-point instructions.<br>
   * This produces the fastest way to use hardware floating-point<br>
   * -mfloat-abi=softfp : Permits the compiler to generate code that uses hardware <br>
   * floating-point instructions, but still uses the soft-float calling<br>
   * conventions.<br>
   */
  protected String float_abi = "";
  /**
   * This is the defs for ASSEMBLER
   */
  protected Vector<String> as_defs = new Vector<String>();//-D ...
  /**
   * Assembler defines to remove
   */
  protected Vector<String> as_defs_to_remove = new Vector<String>();
  /**
   * This is the C definitions
   */
  protected Vector<String> c_defs = new Vector<String>();// -D ....
  /**
   * C defines to remove
   */
  protected Vector<String> c_defs_to_remove = new Vector<String>();
  /**
   * This is ASM includes
   */
  protected Vector<String> as_includes = new Vector<String>();
  /**
   * ASM includes to remove
   */
  protected Vector<String> as_includes_to_remove = new Vector<String>();
  /**
   * This is C includes
   */
  protected Vector<String> c_includes = new Vector<String>();
  /**
   * C includes to remove
   */
  protected Vector<String> c_includes_to_remove = new Vector<String>();
  /**
   * This is the ld script
   */
  protected String linker_file = "";
  /**
   * This is the lib files for linker
   */
  protected Vector<String> libs = new Vector<String>();
  /**
   * This is the lib files for linker with relative path
   */
  protected Vector<String> libFiles = new Vector<String>();
  /**
   * lib names to remove
   */
  protected Vector<String> libs_to_remove = new Vector<String>();
  /**
   * lib files to remove
   */
  protected Vector<String> libFiles_to_remove = new Vector<String>();
  /**
   * This is the lib paths for linker
   */
  protected Vector<String> libs_dirs = new Vector<String>();
  /**
   * lib paths to remove
   */
  private Vector<String> libs_dirs_to_remove = new Vector<String>();

  /**
   * This is Makefile generator Constructor
   *
   * @param res The result instance
   */
  public MakefileGenerator(Result res) {
    super(res);

  }

  /*
         * Method to set the CC Allow List
         * @param device the device name
         * @throws java.io.IOException
     */
  @Override
  public void setCCAllowList(Map<String, String> device, String projectFile) throws IOException, XPathExpressionException {
  }

  /**
   * Reset all the Makefile string content in order to generate
   * and fill a different second Makefile.
   */
  public void resetGenerator() {
    /* Definition */
    target = "";
    deviceName = "";
    PN = "";
    opt_level = "";
    sources_dir = new Vector<String>();
    periflib_path = "";
    c_sources = new Vector<String>();
    c_sources_to_remove = new Vector<String>();
    asm_sources = new Vector<String>();
    asmm_sources = new Vector<String>();
    periflib_sources = "";
    cpu = "";
    fpu = "";
    float_abi = "";
    as_defs = new Vector<String>();
    as_defs_to_remove = new Vector<String>();
    c_defs = new Vector<String>();
    c_defs_to_remove = new Vector<String>();
    as_includes = new Vector<String>();
    as_includes_to_remove = new Vector<String>();
    c_includes = new Vector<String>();
    c_includes_to_remove = new Vector<String>();
    linker_file = "";
    libs = new Vector<String>();
    libs_to_remove = new Vector<String>();
    libs_dirs = new Vector<String>();
    libs_dirs_to_remove = new Vector<String>();
  }

  /**
   * @brief
   *
   * @param configs
   * @param projectFile
   * @throws IOException
   */
  @Override
  public void setConfigs(Vector<String> configs, String projectFile) throws IOException {
    this.target = configs.elementAt(0);
  }

  /**
   * @brief
   *
   * @param includes
   * @param projectFile
   * @throws IOException
   */
  @Override
  public void setCIncludes(Map<String, Vector<String>> includes, String projectFile) throws IOException {
    boolean found_CMSISInclude = false;
    String cmsisInc = "";
    // Only the first configuration's entry in the map is used; an empty map throws
    // NoSuchElementException.
    c_includes = includes.entrySet().iterator().next().getValue();
    for (String inc : this.c_includes) {
      // e.g. .../Drivers/CMSIS/Device/ST/STM32F4xx/Include
      // use only MINGW and Linux separators:
      inc = Functions.changeFileStructure(inc, '\\', Functions.separator.charAt(0));
      if (inc.contains(Functions.getSeparator() + "CMSIS" + Functions.getSeparator() + "Include")) {
        // e.g. .../Drivers/CMSIS/Include
        found_CMSISInclude = true;
        break;
      } else if (inc.contains(Functions.getSeparator() + "CMSIS" + Functions.getSeparator())) {
        // e.g. .../Drivers/CMSIS/Device/ST/STM32F4xx/Include
        cmsisInc = inc;
      }
    } // end For
    // When only a device-level CMSIS include is present, the core CMSIS/Include folder is derived
    // from it: ".../Drivers/CMSIS/Device/ST/STM32F4xx/Include" gives ".../Drivers/CMSIS/Include".
    // The +6 is the length of the leading separator plus "CMSIS".
    if (!found_CMSISInclude && !cmsisInc.equals("")) {
      int cmsisIndex = cmsisInc.indexOf(Functions.getSeparator() + "CMSIS" + Functions.getSeparator());
      // .../Drivers/CMSIS + /Include
      cmsisInc = cmsisInc.substring(0, cmsisIndex + 6) + Functions.getSeparator() + "Include";
      // The derived path is appended to the caller's vector itself, because c_includes refers to
      // it rather than to a copy.
      this.c_includes.add(cmsisInc);
    }
  }

  /**
   * @brief
   *
   * @param cdefs
   * @param projectFile
   * @throws IOException
   */
  @Override
  public void setCDefines(Map<String, Vector<String>> cdefs, String projectFile) throws IOException {
    this.c_defs = cdefs.entrySet().iterator().next().getValue();
  }

  /**
   * @brief
   *
   * @param includes
   * @param projectFile
   * @throws IOException
   */
  @Override
  public void setAIncludes(Map<String, Vector<String>> includes, String projectFile) throws IOException {
    this.as_includes = includes.entrySet().iterator().next().getValue();
  }

  /**
   * @brief
   *
   * @param adefs
   * @param projectFile
   * @throws IOException
   */
  @Override
  public void setADefines(Map<String, Vector<String>> adefs, String projectFile) throws IOException {
    this.as_defs = adefs.entrySet().iterator().next().getValue();
  }

  /**
   * Set the optimization from user.
   * If it is not defined, '-Og' is used.
   *
   * @param optimizations
   * @param file
   * @throws java.io.IOException
   */
  @Override
  public void setOptimization(Map<String, String> optimizations, String file) throws IOException {
    String opt = optimizations.get(target);
    // A missing entry for the target makes get return null, and this call then throws.
    if (!opt.equals("")) {
      this.opt_level = Optimizations.setMakefileOptimization(opt);
    }
  }

  /**
   * @brief
   *
   * @param workspaceFile is the path of the workspace
   * @param projectFile
   * @throws IOException
   */
  @Override
  public void setWorkSpaceFile(String workspaceFile, String projectFile) throws IOException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void removeExcludedProject(String projectFile) throws IOException {
  }

  /**
   * @brief
   *
   * @param projectFile
   * @throws IOException
   */
  @Override
  public boolean setStartupFile(String projectFile) throws IOException {
    // case startup file in enable
    if (!settings.getStartupFiles().isEmpty()
        && settings.getStartupFiles().containsKey(projectName)
        && settings.getStartupFiles().get(projectName).containsKey(target)
        && settings.getStartupFiles().get(projectName).get(target) != null
        && !settings.getStartupFiles().get(projectName).get(target).isEmpty()) {
      // Only the first startup file configured for this project and target is used.
      asm_sources.add(settings.getStartupFiles().get(projectName).get(target).elementAt(0));
      return true;
    }
    return false;
  }

  /**
   * @brief Sets the CPU option from the part number.
   *
   * @param deviceByConfig
   * @param cpuCoreByConfig
   * @param projectFile
   * @throws IOException
   */
  @Override
  public void setCPU(Map<String, String> deviceByConfig, Map<String, String> cpuCoreByConfig, String projectFile) throws IOException {
    // The CPU is chosen from the family prefix set by setDeviceType, so setDeviceType must run
    // first. An unknown family leaves cpu empty and CPU_VALUE is replaced with nothing.
    switch (PN) {
      case "STM32F0":// Cortex-M0
        cpu = "CPU = -mcpu=cortex-m0";
        break;
      case "STM32F1":// Cortex-M3
      case "STM32F2":
      case "STM32L1":
        cpu = "CPU = -mcpu=cortex-m3";
        break;
      case "STM32WL":// Cortex-M4    
      case "STM32F3": // Cortex-M4    
      case "STM32F4": // Cortex-M4 
      case "STM32L4":// Cortex-M4 
      case "STM32MP": // Cortex-M4 
      case "STM32G4":// Cortex-M4    
      case "STM32WB":// Cortex-M4  
        cpu = "CPU = -mcpu=cortex-m4";
        break;
      case "STM32F7":// Cortex-M7   
      case "STM32H7":// Cortex-M7  
        cpu = "CPU = -mcpu=cortex-m7";
        break;
      case "STM32L0":// Cortex-M0+  
      case "STM32U0":// Cortex-M0+  
      case "STM32G0":// Cortex-M0+  
      case "STM32C0":// Cortex-M0+  
      case "STM32WB0":// Cortex-M0+
        cpu = "CPU = -mcpu=cortex-m0plus";
        break;
      case "STM32L5":// Cortex-M33
      case "STM32H5":// Cortex-M33
      case "STM32WBA":// Cortex-M33
      case "STM32U5":// Cortex-M33
      case "STM32U3": // Cortex-M33
        cpu = "CPU = -mcpu=cortex-m33";
        break;
      case "STM32N6":// Cortex-M55
        cpu = "CPU = -mcpu=cortex-m55";
        break;
    }
  }

  /**
   * Set FPU in Makefile like:<br>
   * FPU = -mfpu=fpv4-sp-d16<br>
   * FLOAT-ABI = -mfloat-abi=hard .<br>
   * @param deviceByConfig
   * @param cpuCoreByConfig
   * @param projectFile
   * @param version
   * @throws IOException
   */
  @Override
  public void setFPU(Map<String, String> deviceByConfig, Map<String, String> cpuCoreByConfig, String projectFile, double version) throws IOException {
    try {
      String cpucore = Families.getCPUFamiy(this.deviceName, this.devicedb);
      String cpuCoreUser = null;
      if (cpuCoreByConfig != null) {
        if (cpuCoreByConfig.containsKey(this.target)) {
          cpuCoreUser = cpuCoreByConfig.get(this.target);
          // A user-chosen core for dual-core parts overrides the core from the device database, so
          // a CM7 core with single precision gets fpv5-sp-d16.
          if (cpuCoreUser.equals("CM7")) {
            cpucore = "Cortex-M7";
          } else if (cpuCoreUser.equals("CM4")) {
            cpucore = "Cortex-M4";
          }
        }
      }
      String fpu_option = Families.getFPU(this.deviceName, cpuCoreUser, this.devicedb);
      switch (fpu_option) {
        case "DP":// Double Precision
          fpu = "FPU = -mfpu=fpv5-d16";
          float_abi = "FLOAT-ABI = -mfloat-abi=hard";
          break;
        case "SP":// Single Precision
          fpu = "FPU = -mfpu=fpv4-sp-d16";
          if (cpucore.equals("Cortex-M7")) { // single precision on Cortex-M7
            fpu = "FPU = -mfpu=fpv5-sp-d16";
          }
          float_abi = "FLOAT-ABI = -mfloat-abi=hard";
          break;
        default:/// no FPU
          // Without an FPU, float_abi stays as it was (empty after a reset), so FLOAT-ABI_VALUE
          // becomes blank.
          fpu = "# NONE for Cortex-M0/M0+/M3";
          break;
      }
    } catch (XPathExpressionException ex) {
      Logger.getLogger(MakefileGenerator.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * @brief
   *
   * @param deviceByConfig
   * @param cpuCoreByConfig
   * @param clockByConfig
   * @param optionsByConfig
   * @param file
   * @param version
   * @param config
   * @throws IOException
   */
  @Override
  public void setDebugOptions(Map<String, String> deviceByConfig, Map<String, String> cpuCoreByConfig, Map<String, String> optionsByConfig, Map<String, String> clockByConfig, String file, double version, String config) throws IOException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * @brief
   *
   * @param fClock
   * @param fAhb
   * @param file
   * @throws IOException
   */
  @Override
  public void setCpuClock(Map<String, String> fClock, Map<String, String> fAhb, String file) throws IOException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * @brief
   *
   * @param deviceByConfig
   * @param cpuCoreByConfig
   * @param configs
   * @param projectFile
   * @throws IOException
   */
  @Override
  public void setDeviceType(Map<String, String> deviceByConfig, Map<String, String> cpuCoreByConfig, Vector<String> configs, String projectFile) throws IOException {
    this.deviceName = deviceByConfig.entrySet().iterator().next().getValue();
    Families.mcu = deviceName;
    if (deviceName != null) {
      // PN is normally the first seven characters, for example "STM32F4" from "STM32F407VG".
      // STM32WBA needs eight characters so it is set separately; names shorter than seven
      // characters leave PN unchanged.
      if ((deviceName.length() >= 7) && (!deviceName.startsWith("STM32WBA"))) {
        PN = deviceName.substring(0, 7);
      }
      if (deviceName.startsWith("STM32WBA")) {
        //STM32WBA55CG
        /// PN is used to choose MCU startup and linker files
        PN = "STM32WBA";
      }
    }
  }

  /**
   * @brief
   *
   * @param projName
   * @param file
   * @throws IOException
   */
  @Override
  public void setProjectName(String projName, String file) throws IOException {
    this.projectName = projName;
  }

  /**
   * @brief
   *
   * @param file
   * @throws IOException
   */
  @Override
  public void cleanGroupTargets(String file) throws IOException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * @brief
   *
   * @param confOutNameMap
   * @param projectFile
   * @throws IOException
   */
  @Override
  public void setOutputName(Map<String, String> confOutNameMap, String projectFile) throws IOException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * @brief
   *
   * @param confOutDirMap
   * @param projectFile
   * @throws IOException
   */
  @Override
  public void setOutputDirectory(Map<String, Map<String, String>> confOutDirMap, String projectFile) throws IOException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * @brief
   *
   * @param file
   */
  @Override
  public void setLinkerPath(String file) throws IOException {
    // case linker File in enable
    if (!settings.getLinkerFiles().isEmpty() && settings.getLinkerFiles().containsKey(projectName)
        && settings.getLinkerFiles().get(projectName).containsKey(target)
        && !settings.getLinkerFiles().get(projectName).get(target).isEmpty()) {
      this.linker_file = settings.getLinkerFiles().get(projectName).get(target).elementAt(0);
      //the linker file is absolute
      if (new File(linker_file).isAbsolute()) {
        //has same parent in the workspace
        if (Functions.getParent(file).equals(Functions.getParent(linker_file))) {
          //get the file name only
          linker_file = Functions.getFileName(linker_file);
        }
      } //the linker file is relative
      else {
        //doesn't have "..", set the correct format to be "Makfile"
        if (!linker_file.contains("..")) {
          linker_file = Functions.getFileName(linker_file);
        }
      }

    }
  }

  /**
   * @brief
   *
   * @param filesToRemove
   * @param file
   * @throws IOException
   */
  @Override
  public void removeFiles(Vector<String> filesToRemove, String file) throws IOException {
    for (String file2rm : filesToRemove) {
      file2rm = file2rm.replace("\\", "/");
      // Library removals fill three parallel lists (file, directory, name) that mirror how
      // setSourceDirsAndFiles records libraries.
      if (file2rm.endsWith(".c")) {
        c_sources_to_remove.add(file2rm);
      } else if (file2rm.endsWith(".a") || file2rm.endsWith(".lib")) {
        libFiles_to_remove.add(file2rm);
        libs_dirs_to_remove.add(Functions.getParent(file2rm));
        libs_to_remove.add(Functions.getFileName(file2rm));
      }
    }
  }

  /**
   * @brief
   *
   * @param cIncToRemove
   * @param file
   * @throws IOException
   */
  @Override
  public void removeCincludes(Map<String, Vector<String>> cIncToRemove, String file) throws IOException {
    if (cIncToRemove != null && !cIncToRemove.isEmpty()) {
      this.c_includes_to_remove = cIncToRemove.entrySet().iterator().next().getValue();
    }
  }

  /**
   * @brief
   *
   * @param cDefToRemove
   * @param file
   * @throws IOException
   */
  @Override
  public void removeCDefines(Map<String, Vector<String>> cDefToRemove, String file) throws IOException {
    if (cDefToRemove != null && !cDefToRemove.isEmpty()) {
      this.c_defs_to_remove = cDefToRemove.entrySet().iterator().next().getValue();
    }
  }

  /**
   * @brief
   *
   * @param aIncToRemove
   * @param file
   * @throws IOException
   */
  @Override
  public void removeAincludes(Map<String, Vector<String>> aIncToRemove, String file) throws IOException {
    if (aIncToRemove != null && !aIncToRemove.isEmpty()) {
      this.as_includes_to_remove = aIncToRemove.entrySet().iterator().next().getValue();
    }
  }

  /**
   * @brief
   *
   * @param aDefToRemove
   * @param file
   * @throws IOException
   */
  @Override
  public void removeADefines(Map<String, Vector<String>> aDefToRemove, String file) throws IOException {
    if (aDefToRemove != null && !aDefToRemove.isEmpty()) {
      this.as_defs_to_remove = aDefToRemove.entrySet().iterator().next().getValue();
    }
  }

  @Override
  public void setTchainTemplate(URL tchainLocation) throws IOException {
  }

  @Override
  public void setUseCmsis(String useCmsis, Map<String, String> exportedMap) throws IOException {
  }

  @Override
  public void updateStartupPath(String projectFile) throws IOException, ParserConfigurationException, SAXException {
  }

  @Override
  public boolean setRTOSFiles(Map<String, String> RTOSFiles, String projectFile) throws IOException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * @brief
   *
   * @param file
   * @throws IOException
   */
  public void generateMakefile(String file, boolean update) throws IOException {
    // The directory part of the output path decides path prefixes: when it contains "Makefile" the
    // generated file sits two levels below the sources, so relative entries get "../../"
    // prepended.
    String ch = file.substring(0, file.lastIndexOf(Functions.separator));
    String relativePath = "";
    boolean multiProject = false;
    if (ch.contains("Makefile")) {
      multiProject = true;
      relativePath = "../../";
    }
    String projegen_vrs = this.getProjectgeneratorVersion();
    final String gen_date = new Date().toString();
    // update Makefile:
    if (update && !multiContextProject_firstGeneration) {
      final String tmpMakefile = file + "_update";
      FileWriter fw = null;
      Scanner sc = null;
      String line = null;
      BufferedWriter out = null;
      try {
        final File ltfile = new File(file);
        sc = new Scanner(ltfile);
        fw = new FileWriter(tmpMakefile);
        out = new BufferedWriter(fw);

        while (sc.hasNextLine()) {
          try {
            // Every line is re-terminated with CRLF whatever its original ending was, so the
            // updated file always uses CRLF.
            line = sc.nextLine() + "\r\n";
            if (line.contains("File automatically-generated by tool")) {
              line = "# File automatically-generated by tool: [projectgenerator] version: [" + projegen_vrs + "] date: [" + gen_date + "] \r\n";
            } else if (line.contains("TARGET =")) {
              line = "TARGET = " + this.target + "\r\n";
            } else if (line.contains("OPT =")) {
              if (!this.opt_level.equals("")) {
                line = "OPT = " + this.opt_level + "\r\n";
              }
            } else if (line.contains("SOURCES_DIR")) {
              Vector<String> current_src_dir = new Vector<String>();
              out.write(line);
              while (sc.hasNext()) {
                line = sc.nextLine();
                out.write(line + "\r\n");
                if (line.equals("") || line.startsWith("#")) {
                  break;
                }
                line = line.replace(" \\", "");
                current_src_dir.add(line);
              }

            } else if (line.contains("C_SOURCES =")) {
              Vector<String> current_c_src = new Vector<String>();
              String s = "";
              out.write(line);
              while (sc.hasNext()) {
                line = sc.nextLine();
                if (line.equals("") || line.startsWith("#")) {
                  for (String newSrc : this.c_sources) {
                    if (ch.contains("Makefile") || ch.contains("cmake")) {
                      s = "../../" + newSrc;
                      newSrc = s;
                    }
                    if (!current_c_src.contains(newSrc)) {
                      current_c_src.add(newSrc);
                    }
                  }
                  Vector<String> files2rm = new Vector<String>();
                  for (String f2rm : current_c_src) {
                    // Spaces are stripped before the lookup because the entries to remove are
                    // stored without indentation, while the lines read from the Makefile may keep
                    // it.
                    if (this.c_sources_to_remove.contains(f2rm.replaceAll(" ", ""))) {
                      files2rm.add(f2rm);
                    }
                  }
                  for (String src2rm : files2rm) {
                    current_c_src.remove(src2rm);
                  }
                  for (String src : current_c_src) {
                    // The comparison is by value, so if the last entry also appears earlier, that
                    // earlier copy also loses its continuation backslash and the list is cut short
                    // in make.
                    if (!src.equals(current_c_src.lastElement())) {
                      src = src + " \\";
                    }
                    out.write(src + "\r\n");
                  }
                  out.write(line + "\r\n");
                  break;
                }
                line = line.replace(" \\", "");
                line = line.replaceAll("\\s+$", "");
                // Trailing whitespace is trimmed so the entries match the new sources in the
                // contains check and duplicates are avoided.
                current_c_src.add(line);
              }

            } else if (line.contains("ASM_SOURCES =")) {
              Vector<String> current_asm_src = new Vector<String>();
              out.write(line);
              while (sc.hasNext()) {
                line = sc.nextLine();
                out.write(line + "\r\n");
                if (line.equals("") || line.startsWith("#")) {
                  break;
                }
                line = line.replace(" \\", "");
                current_asm_src.add(line);
              }
            } else if (line.contains("AS_DEFS =")) {
              Vector<String> current_as_defs = new Vector<String>();
              out.write(line);
              while (sc.hasNext()) {
                line = sc.nextLine();
                if (line.equals("") || line.startsWith("#")) {
                  for (String newASDef : this.as_defs) {
                    if (!current_as_defs.contains(newASDef)) {
                      current_as_defs.add(newASDef);
                    }
                  }
                  for (String asdef2rm : this.as_defs_to_remove) {
                    current_as_defs.remove(asdef2rm);
                  }
                  for (String asdef : current_as_defs) {
                    if (asdef.equals(current_as_defs.lastElement())) {
                      asdef = "-D" + asdef;
                    } else {
                      asdef = "-D" + asdef + " \\";
                    }
                    out.write(asdef + "\r\n");
                  }
                  out.write(line + "\r\n");
                  break;
                }
                // The "-D" prefix is removed so existing defines compare equal to the bare names
                // held in as_defs; it is added back when the block is written.
                line = line.replace("-D", "");
                line = line.replace(" \\", "");
                current_as_defs.add(line);
              }
            } else if (line.contains("C_DEFS =")) {
              Vector<String> current_c_defs = new Vector<String>();
              out.write(line);
              while (sc.hasNext()) {
                line = sc.nextLine();
                if (line.equals("") || line.startsWith("#")) {
                  for (String newCDef : this.c_defs) {
                    if (!current_c_defs.contains(newCDef)) {
                      current_c_defs.add(newCDef);
                    }
                  }
                  for (String cdef2rm : this.c_defs_to_remove) {
                    current_c_defs.remove(cdef2rm);
                  }
                  for (String cdef : current_c_defs) {
                    if (cdef.equals(current_c_defs.lastElement())) {
                      cdef = "-D" + cdef;
                    } else {
                      cdef = "-D" + cdef + " \\";
                    }
                    out.write(cdef + "\r\n");
                  }
                  out.write(line + "\r\n");
                  break;
                }
                line = line.replace("-D", "");
                line = line.replace(" \\", "");
                current_c_defs.add(line);
              }

            } else if (line.contains("C_INCLUDES =")) {
              Vector<String> current_c_inc = new Vector<String>();
              String i = "";
              out.write(line);
              while (sc.hasNext()) {
                line = sc.nextLine();
                if (line.equals("") || line.startsWith("#")) {
                  for (String newInc : this.c_includes) {
                    if (ch.contains("Makefile") || ch.contains("cmake")) {
                      i = "../../" + newInc;
                      newInc = i;
                    }
                    if (!current_c_inc.contains(newInc)) {
                      current_c_inc.add(newInc);
                    }
                  }
                  for (String inc2rm : this.c_includes_to_remove) {
                    current_c_inc.remove(inc2rm);
                  }
                  for (String inc : current_c_inc) {
                    if (inc.equals(current_c_inc.lastElement())) {
                      inc = "-I" + inc;
                    } else {
                      inc = "-I" + inc + " \\";
                    }
                    out.write(inc + "\r\n");
                  }
                  out.write(line + "\r\n");
                  break;
                }
                // The "-I" prefix is removed for the same reason, so existing include paths can be
                // matched against c_includes and c_includes_to_remove.
                line = line.replace("-I", "");
                line = line.replace(" \\", "");
                current_c_inc.add(line);
              }

            } else if (line.contains("AS_INCLUDES =")) {
              Vector<String> current_as_inc = new Vector<String>();
              out.write(line);
              while (sc.hasNext()) {
                line = sc.nextLine();
                out.write(line + "\r\n");
                if (line.equals("") || line.startsWith("#")) {
                  break;
                }
                line = line.replace("-I", "");
                line = line.replace(" \\", "");
                current_as_inc.add(line);
              }

            } else if (line.contains("LDSCRIPT =") || line.contains("LDSCRIPT=")) {
              line = "LDSCRIPT = " + this.linker_file + "\r\n";
            }
            // For lines that start a merged block, this writes the block's terminating line a
            // second time, because line still holds it after the inner loop.
            out.write(line);
          } catch (IOException e1) {
            e1.printStackTrace();
          }
        }
      } catch (FileNotFoundException e2) {
        e2.printStackTrace();
      } finally {
        if (sc != null) {
          sc.close();
        }
        if (out != null) {
          out.close();
        }
      }
      File oldFile = new File(file);
      // The original is replaced only if it could be deleted; otherwise the "_update" file is left
      // next to it and the original stays unchanged.
      boolean deleted = oldFile.delete();
      if (deleted) {
        File newFile = new File(tmpMakefile);
        newFile.renameTo(oldFile);
      }
    } // Generate new Makefile:
    else {
      // When no optimization was chosen, a fresh Makefile defaults to -Og; update mode instead
      // leaves the existing OPT line as it is.
      if (this.opt_level.equals("")) {
        this.opt_level = "-Og";
      }
      // SOURCES_DIR
      String sources_dir_str = "";
      if (!(ch.contains("Makefile") || ch.contains("cmake"))) {
        for (String srcDir : sources_dir) {
          srcDir = Functions.changeFileStructure(srcDir, '\\', Functions.getSeparator().charAt(0));
          // Each entry is prefixed with " \\\n", so the value starts right after "VAR =" in the
          // template and every item is a continuation line; an empty list gives an empty string.
          sources_dir_str = sources_dir_str + " \\\n" + srcDir;
        }
      } else {// multi project
        for (String srcDir : sources_dir) {
          srcDir = Functions.changeFileStructure(srcDir, '\\', Functions.getSeparator().charAt(0));
          srcDir = "../../" + srcDir;
          sources_dir_str = sources_dir_str + " \\\n" + srcDir;
        }
      }
      // C_INCLUDES
      String c_includes_str = "";
      String m = "";
      for (String c_include : c_includes) {
        if (ch.contains("Makefile") || ch.contains("cmake")) {
          m = "../../" + c_include;
          c_include = m;
        }
        //check for an IAR port folder
        if (c_include.toUpperCase().contains(Functions.getSeparator() + "PORTABLE" + Functions.getSeparator() + "IAR" + Functions.getSeparator())) {
          //modify IAR by GCC
          c_include = c_include.replace(Functions.getSeparator() + "IAR" + Functions.getSeparator(), Functions.getSeparator() + "GCC" + Functions.getSeparator());
        }
        if (this.c_includes_to_remove != null) {
          // Removal is checked after the "../../" prefix and the IAR/GCC rewrite, so the entries
          // to remove must be written in that final form to match.
          if (!this.c_includes_to_remove.contains(c_include)) {
            c_includes_str = c_includes_str + " \\\n-I" + c_include;
          }
        } else {
          c_includes_str = c_includes_str + " \\\n-I" + c_include;
        }
      }
      // C_DEFS
      String c_defs_str = "";
      for (String cdef : c_defs) {
        if (this.c_defs_to_remove != null) {
          if (!this.c_defs_to_remove.contains(cdef)) {
            c_defs_str = c_defs_str + " \\\n-D" + cdef;
          }
        } else {
          c_defs_str = c_defs_str + " \\\n-D" + cdef;
        }
      }
      // C_SOURCES
      String c_sources_str = "";
      String x = "";
      for (String source : c_sources) {
        source = Functions.changeFileStructure(source, '\\', Functions.separator.charAt(0));
        if (ch.contains("Makefile") || ch.contains("cmake")) {
          x = "../../" + source;
          source = x;
        }
        //check for an IAR port folder
        if (source.toUpperCase().contains(Functions.getSeparator() + "PORTABLE" + Functions.getSeparator() + "IAR" + Functions.getSeparator())) {
          //modify IAR by GCC
          source = source.replace(Functions.getSeparator() + "IAR" + Functions.getSeparator(), Functions.getSeparator() + "GCC" + Functions.getSeparator());
        }
        if (this.c_sources_to_remove != null) {
          if (!this.c_sources_to_remove.contains(source)) {
            c_sources_str = c_sources_str + " \\\n" + source;
          }
        } else {
          c_sources_str = c_sources_str + " \\\n" + source;
        }
      }
      // AS_INCLUDES
      String as_includes_str = "";
      String l = "";
      for (String as_include : as_includes) {
        if (ch.contains("Makefile") || ch.contains("cmake")) {
          l = "../../" + as_include;
          as_include = l;
        }
        if (as_includes_to_remove != null) {
          if (!as_includes_to_remove.contains(as_include)) {
            as_includes_str = as_includes_str + " \\\n-I" + as_include;
          }
        } else {
          as_includes_str = as_includes_str + " \\\n-I" + as_include;
        }
      }
      // AS_DEFS
      String as_defs_str = "";
      for (String asdef : as_defs) {
        if (as_defs_to_remove != null) {
          if (!as_defs_to_remove.contains(asdef)) {
            as_defs_str = as_defs_str + " \\\n-D" + asdef;
          }
        } else {
          as_defs_str = as_defs_str + " \\\n-D" + asdef;
        }
      }
      // ASM_SOURCES_STM32
      String asm_sources_str = "";
      for (String source : asm_sources) {
        // startup files are referenced by file name only
        if (source.contains("startup_stm32")) {
          source = Functions.getFileName(source);
        } else {
          source = relativePath + source;
        }
        if (!ch.endsWith("/ExtMemLoader")) {
          asm_sources_str = asm_sources_str + " \\\n" + source;
        }
      }
      // ASMM_SOURCES_STM32
      String asmm_sources_str = "";
      for (String source : asmm_sources) {
        asmm_sources_str = asmm_sources_str + " \\\n" + relativePath + source;
      }
      // LIBS
      String libs_str = "";
      for (String lib : libs) {
        if (libs_to_remove != null) {
          if (!libs_to_remove.contains(lib)) {
            // "-l:" makes the GNU linker search for the exact file name, such as libfoo.a, instead
            // of adding the lib prefix and .a suffix.
            libs_str = libs_str + " \\\n-l:" + lib;
          }
        } else {
          libs_str = libs_str + " \\\n-l:" + lib;
        }
      }
      // LIBDIR
      String libs_dir_str = "";
      for (String libDir : libs_dirs) {
        libDir = Functions.changeFileStructure(libDir, '\\', Functions.getSeparator().charAt(0));
        if (libs_to_remove != null) {
          // Library directories are checked against libs_to_remove, which holds file names, not
          // libs_dirs_to_remove.
          if (!this.libs_to_remove.contains(libDir)) {
            libs_dir_str = libs_dir_str + " \\\n-L" + libDir;
          }
        } else {
          libs_dir_str = libs_dir_str + " \\\n-L" + libDir;
        }
      }
      // In this branch the template at the given path is read whole and then overwritten in place
      // with the filled-in content.
      String postbuild = file + "1";
      Path outPath = Paths.get(file);
      Paths.get(postbuild);
      Charset charset = StandardCharsets.UTF_8;
      InputStream template_inputStream = new FileInputStream(file);
      // The template is read as UTF-8 and written back as UTF-8 on the next step, so its encoding
      // is kept.
      String content = new String(IOUtils.toByteArray(template_inputStream), charset);
      template_inputStream.close();
      content = content.replace("PROJECTGEN_VERSION", projegen_vrs);
      String trustzone = settings.getTrustZone();
      // The -mcmse flag and the import-library link options are spliced into the template text, so
      // they only appear if the template contains the exact strings "-MMD -MP -MF" and
      // "-Wl,--gc-sections"; for Appli and ExtMemLoader paths this also requires the TrustZone
      // setting to be "1".
      if (file.contains("/Secure") || file.contains("/AppliSecure") || (file.contains("/Appli/") && trustzone.equals("1")) || file.contains("/FSBL") || (file.contains("/ExtMemLoader") && trustzone.equals("1"))) {
        content = content.replace("-MMD -MP -MF", "-mcmse -MMD -MP -MF");
        content = content.replace("-Wl,--gc-sections", "-Wl,--gc-sections -Wl,--cmse-implib -Wl,--out-implib=./build/secure_nsclib.o");
      }
      // date
      content = content.replace("GEN_DATE", gen_date);
      //workaroud add nslib to OBJECTS variable
      if (file.contains("/AppliNonSecure") && settings.getConfigs().size() > 1) {
        // The non-secure image links the secure import library produced by the sibling secure
        // build; the exact OBJECTS line must match the template or nothing is replaced. The
        // "/AppliNonSecure" check must come before the broader "NonSecure" check, otherwise
        // AppliNonSecure would get the ../Secure path.
        content = content.replace("OBJECTS = $(addprefix $(BUILD_DIR)/,$(notdir $(C_SOURCES:.c=.o)))",
            "OBJECTS = $(addprefix $(BUILD_DIR)/,$(notdir $(C_SOURCES:.c=.o))) ../AppliSecure/build/Secure_nsclib.o");
      } else if (file.contains("NonSecure") && settings.getConfigs().size() > 1) {
        content = content.replace("OBJECTS = $(addprefix $(BUILD_DIR)/,$(notdir $(C_SOURCES:.c=.o)))",
            "OBJECTS = $(addprefix $(BUILD_DIR)/,$(notdir $(C_SOURCES:.c=.o))) ../Secure/build/Secure_nsclib.o");
      }
      // Placeholders are replaced with String.replace, which changes every occurrence. A
      // placeholder that is a prefix of another, such as AS_DEFS_VALUE inside a longer name, would
      // be clobbered, so new placeholders need distinct names.
      content = content.replace("TARGET_VALUE", this.target);
      content = content.replace("OPT_LEVEL", this.opt_level);
      content = content.replace("SOURCES_DIR_VALUE", sources_dir_str);
      content = content.replace("PERIFLIB_PATH_VALUE", periflib_path);
      content = content.replace("C_SOURCES_VALUE", c_sources_str);
      content = content.replace("ASM_SOURCES_VALUE", asm_sources_str);
      content = content.replace("ASMM_SOURCES_VALUE", asmm_sources_str);
      content = content.replace("PERIFLIB_SOURCES_VALUE", periflib_sources);
      content = content.replace("CPU_VALUE", this.cpu);
      content = content.replace("FPU_VALUE", this.fpu);
      content = content.replace("FLOAT-ABI_VALUE", this.float_abi);
      content = content.replace("AS_DEFS_VALUE", as_defs_str);
      content = content.replace("C_DEFS_VALUE", c_defs_str);
      content = content.replace("AS_INCLUDES_VALUE", as_includes_str);
      content = content.replace("C_INCLUDES_VALUE", c_includes_str);
      content = content.replace("LINKER_FILE_VALUE", linker_file);
      content = content.replace("LIBS_VALUE", libs_str);
      content = content.replace("LIBDIR_VALUE", libs_dir_str);
      Files.write(outPath, content.getBytes(charset));
    }
  }

  /**
   * @brief This function returns the project generator version.
   */
  protected String getProjectgeneratorVersion() throws IOException {
    final Properties properties = new Properties();
    properties.load(this.getClass().getResourceAsStream("/project.properties"));
    return properties.getProperty("version");
  }

  @Override
  public void setMemoryRegions(LinkedHashMap<String, LinkedHashMap<String, Vector<String>>> memoryRegions, String projectFile) throws IOException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

    /*
        @param deviceMap holds the configuration and the device
        @param projectFile is the project file
        @throws IOException
    */
  @Override
  public void setInifile(Map<String, String> deviceMap, String projectFile) throws IOException {
  }

  /*
        method to get the generated output type
	@param distype is the display type 
	@param projectFile is the project file
	@throws IOException
     */
  @Override
  public void setOutPutType(Map<String, String> distype, String projectFile) throws IOException {
  }

  /**
   * @brief
   *
   * @param langC
   * @param projectFile
   */
  @Override
  public void setLanguage(Map<String, String> langC, String projectFile) throws IOException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * @brief
   *
   * @param extension
   * @param projectFile
   */
  @Override
  public void setCompiler(Map<String, String> extension, String projectFile) throws IOException {
  }

  /**
   * @param groups
   * @param configs
   * @param projectFile
   * @throws IOException
   */
  @Override
  public void setGroups(Vector<IGroup> groups, Vector<String> configs, String projectFile) throws IOException {
    this.setSourceDirsAndFiles(groups, projectFile, configs);
    this.addGccSystemFiles(this.c_sources, settings.getWorkspacePath());
  }

  /**
   * Retrieve all the source files and directories.<br>
   * Stored it like properties for the Make-file generation
   *
   * @param groups is a group
   * @param projectFile is the project file to open
   * @param configs The project configurations
   * @throws IOException if a file is not found.
   */
  private void setSourceDirsAndFiles(Vector<IGroup> groups, String projectFile, Vector<String> configs) throws IOException {
    // t is the name of the folder holding the project file; exclusions are matched as
    // "<projectName>_<t>".
    final String projectPath = projectFile.substring(0, projectFile.lastIndexOf(Functions.separator));
    //get the configuration folder name for checking the excluded files or folders 
    final String t = projectPath.substring(projectPath.lastIndexOf(Functions.separator) + 1, projectPath.length());
    for (final IGroup group : groups) {
      sources_dir.add(group.getGroupID());
      if (group.getFiles() != null) {
        boolean groupExcluded = false;
        if (group.getExcludedConfigs() != null && group.getExcludedConfigs().size() > 0) {
          //check if the group excluded or not
          for (final String exCfg : group.getExcludedConfigs()) {
            if (exCfg.contentEquals(projectName + "_" + t)) {
              groupExcluded = true;
              break;
            }
          }
        }
        if (!groupExcluded) {
          for (final IFile file : group.getFiles()) {
            boolean fileExcluded = false;
            if (file.getExcludedConfigs() != null && file.getExcludedConfigs().size() > 0) {
              for (final String exCfg : file.getExcludedConfigs()) {
                if (exCfg.contentEquals(projectName + "_" + t)) {
                  fileExcluded = true;
                  break;
                }
              }
            }
            if (!fileExcluded) {
              if (file.getPath().endsWith(".c")) {
                c_sources.add(file.getPath());
                // in multi-config projects keep only the Core files of this configuration
                if (file.getPath().contains("Core")) {
                  // With more than one configuration, Core sources whose path lacks this
                  // configuration's folder name are dropped again, so other configurations' Core
                  // files are left out.
                  if (configs.size() > 1 && !file.getPath().contains(t)) {
                    c_sources.remove(file.getPath());
                  }
                }
              } else if (file.getPath().endsWith(".cpp")) {
                c_sources.add(file.getPath());
                // in multi-config projects keep only the Core files of this configuration
                if (file.getPath().contains("Core")) {
                  if (configs.size() > 1 && !file.getPath().contains(t)) {
                    c_sources.remove(file.getPath());
                  }
                }
              } else if (file.getPath().endsWith(".s")) {
                asm_sources.add(file.getPath());
              } else if (file.getPath().endsWith(".S")) {
                asmm_sources.add(file.getPath());
              } else if (file.getPath().endsWith(".a") || file.getPath().endsWith(".lib")) {
                libFiles.add(file.getPath());
                libs_dirs.add(Functions.getParent(file.getPath()));
                libs.add(Functions.getFileName(file.getPath()));
              }
            }
          }
        }
      }
      // Subgroups are visited recursively, so nested groups add their directories and files too.
      if (group.getSubGroups() != null) {
        this.setSourceDirsAndFiles(group.getSubGroups(), projectFile, configs);
      }
    }
  }

  /**
   * Adds sysmem.c and syscalls.c next to each main.c and copies them there
   * if they do not exist yet.
   *
   * @param cSources is the source c files
   * @param projectPath is the workspace path
   */
  private void addGccSystemFiles(Vector<String> cSources, String projectPath) {
    String mainPath = "";
    //clone the cSources or it will trig an error ConcurrentModificationException
    final Vector<String> cSources_copy = new Vector<>(cSources);
    for (String file : cSources_copy) {
      // The contains check also matches names such as "mymain.c". Each hit adds sysmem.c and
      // syscalls.c again, so two main.c files in one folder list them twice.
      if (file.contains("main.c")) {
        //get the path of main.c
        file = file.replace("\\", "/");

        mainPath = file.substring(0, file.lastIndexOf("/"));

        if (!mainPath.isEmpty()) {
          cSources.add(mainPath + Functions.getSeparator() + "sysmem.c");
          cSources.add(mainPath + Functions.getSeparator() + "syscalls.c");
          try {
            copySourceFileFromDb("sysmem.c", projectPath + mainPath);
            copySourceFileFromDb("syscalls.c", projectPath + mainPath);
          } catch (final MalformedURLException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
          }
        }
      }
    }
  }

  /**
   * @param fileName name of the file to copy like sysmem.c or syscalls.c
   * @param path The path where we need to put the file
   * @throws MalformedURLException
   */
  private void copySourceFileFromDb(String fileName, String path) throws MalformedURLException {
    URL srcFile;
    // A template in the user data folder takes precedence over the copy bundled in the jar.
    if (new File(userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + fileName).exists()) {
      srcFile = new File(userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + fileName).toURI().toURL();
    } else {
      srcFile = this.getClass().getResource("/templates/" + fileName);
    }

    final String fileDestPath = path + Functions.getSeparator() + fileName;
    //if file already exists do nothing 
    if (!(new File(fileDestPath).exists())) {
      try {
        final InputStream in = srcFile.openStream();
        final FileOutputStream out = new FileOutputStream(new File(fileDestPath));
        int nextByte;
        while ((nextByte = in.read()) != -1) {
          out.write(nextByte);
        }
        in.close();
        out.close();
      } catch (final FileNotFoundException e) {
        result.AddError("File not found : " + fileDestPath);
        System.err.println("FileStreamsReadnWrite: " + e);
      } catch (final IOException e) {
        System.err.println("FileStreamsReadnWrite: " + e);
      }
    }
  }

  /**
   * @brief
   *
   * @param outputConv
   * @param projectfile
   * @throws IOException
   */
  @Override
  public void setOutputConvertor(Map<String, Vector<String>> outputConv, String projectfile) throws IOException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * @brief
   *
   * @param preBuildCmd
   * @param projectfile
   * @throws IOException
   */
  @Override
  public void setPreBuildCommands(Map<String, String> preBuildCmd, String projectfile) throws IOException {
  }

  /**
   *
   * @param postBuildCmd is the build command
   * @param projectfile is the project file
   * @throws IOException
   */
  @Override
  public void setPostBuildCommands(Map<String, String> postBuildCmd, String projectfile) throws IOException {
  }

  @Override
  public void setLDefines(Map<String, Vector<String>> ldefs, String projectFile) throws IOException {
  }

  @Override
  public void removeLDefines(Map<String, Vector<String>> lDefToRemove, String file) throws IOException {
  }

  @Override
  public void generateDataInitFile(String projectFile) throws IOException {
  }

  @Override
  public void setLinkOptions(Map<String, Map<String, String>> linkOptionsMap, String projectfile) throws IOException {
  }

  @Override
  public void setLinkAdditionalLibs(Map<String, Vector<String>> additonalLibs, String projectfile) throws IOException {
  }

  @Override
  public void setTrustZone(String isEnabled, String projectFile) throws IOException {
  }

  @Override
  public void setSecure(String isSecure, String projectFile) throws IOException {
  }

  @Override
  public void setTrustzoneLibName(Map<String, String> trustzoneLibName, String projectFile) throws IOException {
  }

  @Override
  public void removeSourceEntries(Vector<String> sourceEntriesToRemove, String projectFile) throws IOException {
  }

  @Override
  public void setThreadSafeIDECFile(String projectFile) throws IOException {
  }

  @Override
  public void setThreadSafeIDEHFile(String projectFile) throws IOException {
  }

  @Override
  public void setThreadSafeUserIncHFile(String projectFile) throws IOException {
  }

  @Override
  public void setSpecificOptions(String file) throws IOException {
  }

  @Override
  public void setMacPath(String projectFile) throws IOException {

  }

  /**
   * update CMakeList for CMake Path
   *
   * @param ch : string to convert ( old separator)
   * @return the CMake compiant format
   */
  protected String addCMake_CURRENT_SOURCE_DIR(String ch) {
    // Example: " \\\nfoo.c" becomes "\n\t${CMAKE_CURRENT_SOURCE_DIR}/foo.c", turning each Makefile
    // continuation item into a CMake source line.
    return (ch.replace(
        " \\\n", "\n\t${CMAKE_CURRENT_SOURCE_DIR}/"));
  }
}
