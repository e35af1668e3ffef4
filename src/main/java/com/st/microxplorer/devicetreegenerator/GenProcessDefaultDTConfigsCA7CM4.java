/*
 * Builds the default device-tree generation processes for the CA7CM4 configuration as an
 * insertion-ordered map from process name to GenerationProcess. The nested map's constructor
 * creates each process through GenProcessTypeDTEnum.createNewProcess. Each call passes a type, a
 * name from the private name enum, and ConfigElmtDefinition entries for inputs, piped inputs,
 * configs and output folders. Output folders are given as ids from
 * GenProcessDefaultDTTopology.DTGenFolderIdEnum, the same strings used as keys in the default
 * topology. The u-boot and tf-a binding processes name the ddrConfigGen process as their piped
 * source, so three entries are tied together by one name string.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.devicetreegenerator.db.ConfigElmtType.ConfigElmtDefinition;
import com.st.microxplorer.devicetreegenerator.db.ConfigValueElmtType.ConfigValueElmtDefinition;
import com.st.microxplorer.devicetreegenerator.genprocess.GenerationProcess;
import com.st.microxplorer.dtexceptions.DTException;

import java.util.LinkedHashMap;

/**
 * Has no instance members of its own; it only groups the private name enum, the file pattern
 * constant and the nested map class.
 */
public class GenProcessDefaultDTConfigsCA7CM4 
{
	
//PRIVATE DECLARATIONS
  private static final String DDRCONFIGGEN_OUTPUT_MATCHINGFILES_STR = ".+-mx\\.dtsi";



//ENUM TO DEFINE PROCESSES IDS IN DEFAULT CONFIGURATION  
  private enum DTGenProcessNameEnum
  {
    /**
     * Each constant's string is both the map key and the process name given to createNewProcess,
     * so the key and the stored process name always agree.
     */
    KERNEL_DTSBIND("kernel-dtsBind"),
    UBOOT_KERNELDTSCOPY("uboot-kernelDtsCopy"),
    UBOOT_DTSBIND("uboot-dtsBind"),
    TFA_DDRCONFIGCOPY("tfa-ddrConfigCopy"),
    /**
     * This string is also the MATCHINGPROCESSES value in the u-boot and tf-a piped inputs, so
     * renaming it changes what those inputs refer to.
     */
    DDRCONFIGGEN("ddrConfigGen"),
    TFA_DTSBIND("tfa-dtsBind"), 
    FWCONFIG_DTSBIND("fwconfig-dtsBind"),
    OPTEE_DTSBIND("optee-dtsBind")
    ;
      
    /**
     * Set only by the constructor; nothing in the enum changes it afterwards.
     */
    private String name;

    private DTGenProcessNameEnum( String pName )
    {  name = pName; }

    public String getName()
    {
      return name;
    }    
  }
  
  
  
  /**
   * LinkedHashMap keeps insertion order, so iteration yields kernel-dtsBind, ddrConfigGen,
   * uboot-dtsBind, tfa-dtsBind, fwconfig-dtsBind. The constructor fills all five entries.
   */
  public static class DefaultProcessesConfigCA7CM4 extends LinkedHashMap<String, GenerationProcess> 
  {
    /**
     * LinkedHashMap is Serializable; a fixed id keeps the serialized form of this subclass tied to
     * one stated version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A DTException from any createNewProcess call propagates out of the constructor, so the
     * caller never receives a partly filled map. put with a key already present would replace the
     * earlier value, but every key here comes from a different enum constant, so each call adds a
     * new entry.
     */
    public DefaultProcessesConfigCA7CM4() throws DTException
    {
    	
			// Kernel binding process of type DTSBIND. It has two INPUT elements, each carrying a
			// MATCHERCTXT and a MATCHTOFW value (CortexA7NS with LINUX, CortexM4 with CUBE). One
			// CONFIGS element sets output extension dts and the kernel template file. Two OUTPUT
			// elements name the kernel folder and the u-boot folder, and the u-boot one also
			// carries CONTROL value backup.
			put( DTGenProcessNameEnum.KERNEL_DTSBIND.getName(), GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND, 
	                                                                                               DTGenProcessNameEnum.KERNEL_DTSBIND.getName(), 
	                                                            new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT, 
	                                                        	                             GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts
	                                                        	                             (new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHERCTXT, 
	                                                        	                            		                          "CortexA7NS"), 
	                                                        	                              new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHTOFW, 
	                                                        	                            		                          "LINUX")
	                                                                      )), 
	                                            new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT, 
	                                                        	           GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts
	                                                        	           (new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHERCTXT, 
	                                                        	          		                          "CortexM4"),
	                                                        	            new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHTOFW, 
	                                                        	                                          "CUBE")
	                                                                )), 
	          	                        new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS, 
	                                                                 GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts
	                                                                 (new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, 
	                                                                		                            "dts"),
	                                                                  new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.BINDING, 
	                                                                  		                          "tpl_dts-v1_kernel_v1-0_dts.ftl")
	                                                              )),
	                            new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.OUTPUT, 
	                                                     GenerationProcess.GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts
	                                                     (new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID, 
	                                                    		                            GenProcessDefaultDTTopology.DTGenFolderIdEnum.KERNEL.getId())
	                                                  )), 
	                          new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.OUTPUT, 
	                                                   GenerationProcess.GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts
	                                                   (new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID, 
	                                                   		                           GenProcessDefaultDTTopology.DTGenFolderIdEnum.UBOOT.getId()), 
	                                                    new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.CONTROL, 
	                                                   		                           "backup")
	                                                 ))));

			// Process of type DDRCONFIGGEN built from two OUTPUT elements only, for the tf-a and
			// u-boot folders. It is inserted before the two binding processes whose PIPEDINPUT
			// names it, so it precedes them when the map is iterated.
			put( DTGenProcessNameEnum.DDRCONFIGGEN.getName(), GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DDRCONFIGGEN, 
	                                                                                                DTGenProcessNameEnum.DDRCONFIGGEN.getName(), 
	                            new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.OUTPUT, 
	                                                     GenerationProcess.GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts
	                                                             (new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID, 
	                                                            		                           GenProcessDefaultDTTopology.DTGenFolderIdEnum.TFA.getId()))), 
	                            new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.OUTPUT, 
	                            		                 GenerationProcess.GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts
	                                                             (new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID, 
	                                                            		                           GenProcessDefaultDTTopology.DTGenFolderIdEnum.UBOOT.getId())))));

			// u-boot binding process. Its PIPEDINPUT names ddrConfigGen with the -mx.dtsi pattern,
			// and its single INPUT uses MATCHERCTXT BootLoader with MATCHTOFW U-BOOT. CONFIGS
			// holds two CONTROL values under the same element type, noPinctrlInElmt and
			// noStatusInElmt. It also sets extension dtsi, name suffix -u-boot and the u-boot
			// template. Its one OUTPUT element names the u-boot folder.
			put( DTGenProcessNameEnum.UBOOT_DTSBIND.getName(), GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND, 
	                                                                                                DTGenProcessNameEnum.UBOOT_DTSBIND.getName(), 
	                            new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.PIPEDINPUT, 
	                                                     GenerationProcess.GenProcessConfigElmtType.PIPEDINPUT.instantiateWithValueElmts
	                                                     (new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigPipedInputElmtType.MATCHINGPROCESSES, 
	                                                    		                            DTGenProcessNameEnum.DDRCONFIGGEN.getName()), 
	                                                      new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigPipedInputElmtType.MATCHINGFILES, 
	                                                    		                             DDRCONFIGGEN_OUTPUT_MATCHINGFILES_STR)
	                                                )), 
	                                            new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT, 
	                                                        	           GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts
	                                                        	           (new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHERCTXT, 
	                                                        	          		                          "BootLoader"), 
	                                                        	            new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHTOFW, 
	                                                        	                                          "U-BOOT"))), 
	                                    new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS, 
	          	                                                   GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts
	          	                                                   (new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.CONTROL, 
	          	                                                  		                          "noPinctrlInElmt"),
	          	                                                    new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.CONTROL, 
	          	                                                   		                          "noStatusInElmt"),
	          	                                                    new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, 
	          	                                                   		                          "dtsi"),
	          	                                                    new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.OUTPUTNAMESUFFIX, 
	          	                                                   		                          "-u-boot"),
	          	                                                    new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.BINDING, 
	          	                                                   		                          "tpl_dts-v1_u-boot_v1-0_dts.ftl")
	                                                                )), 
	                                    new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.OUTPUT, 
	                                                             GenerationProcess.GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts
	                                                             (new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID, 
	                                                            		                          GenProcessDefaultDTTopology.DTGenFolderIdEnum.UBOOT.getId())))));

			// tf-a binding process with the same PIPEDINPUT as the u-boot entry. Its first INPUT
			// adds NOTMATCHERCTXT CortexA7S to the BootLoader and TF-A pair. Its second INPUT uses
			// CortexA7S with SP_MIN, so CortexA7S is excluded in the first input and named in the
			// second. CONFIGS sets extension dts and the tf-a template, and output goes to the
			// tf-a folder.
			put( DTGenProcessNameEnum.TFA_DTSBIND.getName(), GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND, 
	                                                                                                DTGenProcessNameEnum.TFA_DTSBIND.getName(), 
	                            new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.PIPEDINPUT, 
	                                                     GenerationProcess.GenProcessConfigElmtType.PIPEDINPUT.instantiateWithValueElmts
	                                                     (new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigPipedInputElmtType.MATCHINGPROCESSES, 
	                                                    		                            DTGenProcessNameEnum.DDRCONFIGGEN.getName()), 
	                                                      new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigPipedInputElmtType.MATCHINGFILES, 
	                                                    		                             DDRCONFIGGEN_OUTPUT_MATCHINGFILES_STR)
	                                                )), 
	                            new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT, 
	                                                     GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts
	                                                     (new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHERCTXT, 
	                                                    		                          "BootLoader"), 
	                                                      new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.NOTMATCHERCTXT, 
	                                                    		                          "CortexA7S"), 
	                                                      new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHTOFW, 
	                                                    		                         "TF-A"))), 
	                            new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT, 
	                                                     GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts
	                                                     (new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHERCTXT, 
	                                                    		                          "CortexA7S"), 
	                                                      new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHTOFW, 
	                                                    		                          "SP_MIN"))), 
	                            new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS, 
	                                                     GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts
	                                                     (new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, 
	                                                    		                          "dts"),
	                                                      new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.BINDING, 
	                                                    		                          "tpl_dts-v1_tf-a_v1-0_dts.ftl")
	                                                )),
	                            new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.OUTPUT, 
	                                                     GenerationProcess.GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts
	                                                     (new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID, 
	                                                    		                          GenProcessDefaultDTTopology.DTGenFolderIdEnum.TFA.getId())))));
			
			// Stored under the fwconfig-dtsBind name but created with type DUMMY, which
			// createNewProcess turns into a plain GenerationProcess. Its only configuration is one
			// OUTPUT element for the tf-a folder.
			put( DTGenProcessNameEnum.FWCONFIG_DTSBIND.getName(), GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DUMMY, 
	                                                                                                     DTGenProcessNameEnum.FWCONFIG_DTSBIND.getName(), 
	                            new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.OUTPUT, 
	                                                     GenerationProcess.GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts
	                                                     (new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID, 
	                                                    		                          GenProcessDefaultDTTopology.DTGenFolderIdEnum.TFA.getId())))));
    }
  }

			
}
