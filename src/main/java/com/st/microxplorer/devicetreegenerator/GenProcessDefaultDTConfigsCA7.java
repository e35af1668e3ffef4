/*
 * Builds the default set of device-tree generation processes for the Cortex-A7 by filling an
 * insertion-ordered map keyed by process name. Each entry comes from
 * GenProcessTypeDTEnum.createNewProcess, which gets a process type, the same name used as the map
 * key, and config element definitions. Those definitions give the matcher context and target
 * firmware for input, the output name parts and FreeMarker binding template, and the output
 * folder. The only link between entries is that the TF-A dts-bind entry names the DDR config
 * generation entry as its piped input. Because the map keeps insertion order, the DDR entry is
 * iterated before the entry that refers to it.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.devicetreegenerator.GenProcessDefaultDTTopology.DTGenFolderIdEnum;
import com.st.microxplorer.devicetreegenerator.db.ConfigElmtType.ConfigElmtDefinition;
import com.st.microxplorer.devicetreegenerator.db.ConfigValueElmtType.ConfigValueElmtDefinition;
import com.st.microxplorer.devicetreegenerator.genprocess.GenerationProcess;
import com.st.microxplorer.dtexceptions.DTException;

import java.util.LinkedHashMap;

/**
 * Definition of default configuration for ST DeviceTree generator on MPU CortexA7
 */
public final class GenProcessDefaultDTConfigsCA7 extends GenProcessDefaultDTConfigsCA7CM4 {

	   // files produced by the DDR config generation that are piped into the TF-A dts binding
	   private static final String DDRCONFIGGEN_OUTPUT_MATCHINGFILES_STR = ".+-mx\\.dtsi";

	   /**
	    * Each constant's string serves as both the map key and the process name passed to
	    * createNewProcess, so a key and its process name always match. The TF-A bind entry also
	    * refers to the DDR entry through this string, so renaming one constant's string changes
	    * that link too.
	    */
	   private enum DTGenProcessNameEnum {
	       // kernel
	       KERNEL_DTSBIND("kernel-dtsBind"),
	       // uboot
	       UBOOT_KERNELDTSCOPY("uboot-kernelDtsCopy"),
	       /**
	        * U-Boot bind process whose output lands in the U-Boot folder as a dtsi file rather
	        * than a full dts.
	        */
	       UBOOT_DTSBIND("uboot-dtsBind"),
	       // tf-a
	       TFA_DDRCONFIGGEN("tfa-ddrConfigGen"),
	       /**
	        * TF-A bind process fed by the DDR config generation output, matched through
	        * DDRCONFIGGEN_OUTPUT_MATCHINGFILES_STR.
	        */
	       TFA_DTSBIND("tfa-dtsBind"),
	       // firmware
	       FWCONFIG_DTSBIND("fwconfig-dtsBind"),
	       // optee
	       OPTEE_DTSBIND("optee-dtsBind");
	
	       /**
	        * Set once by the constructor and only read through getName; no setter exists, so each
	        * constant's name stays fixed.
	        */
	       private String name = null;
	       /**
	        * Enum constructors are implicitly private, so the modifier changes nothing; the name
	        * is given per constant above.
	        */
	       private DTGenProcessNameEnum(String pName) {
	           this.name = pName;
	       }
	       /**
	        * Returns the string used both as the map key and as the generation process name.
	        */
	       public String getName() {return this.name;}
	   }

	/**
	 * Default pre-configured processes config for CortexA7 MPU 
	 */
	public static class DefaultProcessesConfigCA7 extends LinkedHashMap<String, GenerationProcess> {
		/**
		 * LinkedHashMap is Serializable, so the subclass declares its own stream version id.
		 */
		private static final long serialVersionUID = 1L;

			/**
			 * Adds six entries in a fixed order: kernel, U-Boot, TF-A DDR generation, TF-A bind,
			 * fw-config and OP-TEE. Any DTException raised while building an entry escapes the
			 * constructor, so a caller never receives a partly filled map. The kernel entry
			 * matches the CortexA7NS context for LINUX and renders the kernel template to a dts
			 * file. It carries two OUTPUT elements: one targets the kernel folder, and the other
			 * targets the U-Boot folder with a backup control value.
			 */
			public DefaultProcessesConfigCA7() throws DTException {
			 super();
		// prepare default process config for each process type
			put(DTGenProcessNameEnum.KERNEL_DTSBIND.getName(),
						GenProcessTypeDTEnum.createNewProcess(
									GenProcessTypeDTEnum.DTSBIND,
									DTGenProcessNameEnum.KERNEL_DTSBIND.getName(),
									new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT,
																										 GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHERCTXT, "CortexA7NS"), 
																																																   new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHTOFW, "LINUX"))
																	),
							new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS,
																									GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dts"),
																																																	 new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_kernel_v1-0_dts.ftl"))
																	),
							new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.OUTPUT,
					 																				  GenerationProcess.GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
					 																			  						  																			  new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID, 
					 																			  						  																  				DTGenFolderIdEnum.KERNEL.getId()))
									),
							new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.OUTPUT,
					 																				  GenerationProcess.GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
					 																			  						  																			  new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID,
					 																			  						  																  				DTGenFolderIdEnum.UBOOT.getId()),
					 																			  						  																			  new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.CONTROL,
					 																			  						  																  				"backup"
					 																			  						  																  				))
									)
									)
							);

						// The U-Boot entry gives an empty matcher context and LINUX is replaced by
						// U-BOOT as the firmware. Its CONFIGS element holds two CONTROL values,
						// noPinctrlInElmt and noStatusInElmt, alongside the suffix, extension and
						// template. For an input named board, the name parts produce
						// board-u-boot.dtsi, written to the U-Boot folder.
						put(DTGenProcessNameEnum.UBOOT_DTSBIND.getName(),
								GenProcessTypeDTEnum.createNewProcess(
											GenProcessTypeDTEnum.DTSBIND,
											DTGenProcessNameEnum.UBOOT_DTSBIND.getName(),
											new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT,
																												 GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHERCTXT, ""),
																																																				                      new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHTOFW, "U-BOOT"))
																																																				                      ),
							  	  new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS,
													                         GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.CONTROL, "noPinctrlInElmt"),
													                    			                                                                               				      	  	  new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.CONTROL, "noStatusInElmt"),
													                    			                                                                               								  new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.OUTPUTNAMESUFFIX, "-u-boot"),
													                    			                                                                               								  new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dtsi"),
													                    			                                                                               								  new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_u-boot_v1-0_dts.ftl"))
													                         ),
							  	  new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.OUTPUT,
					 																						                GenerationProcess.GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
					 																						                		                                                                    new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID, 
					 																						                		                                                                    DTGenFolderIdEnum.UBOOT.getId()))
													                        )
													  )
							);

			// The DDR config generation entry uses the DDRCONFIGGEN type and has only an OUTPUT
			// element, with no INPUT or CONFIGS elements. Its files go to the TF-A folder, and the
			// TF-A bind entry below picks them up by process name.
			put(DTGenProcessNameEnum.TFA_DDRCONFIGGEN.getName(),
						   GenProcessTypeDTEnum.createNewProcess(
									GenProcessTypeDTEnum.DDRCONFIGGEN,
									DTGenProcessNameEnum.TFA_DDRCONFIGGEN.getName(),
									new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.OUTPUT,
			 																						       GenerationProcess.GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
			 																						                 																							  new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID, 
			 																						                 																								  DTGenFolderIdEnum.TFA.getId()))
					 )
											)
						);


			// PIPEDINPUT links this entry to the DDR generation by its process name and filters
			// that process's files with the pattern .+-mx\.dtsi. In that pattern the dot before
			// dtsi is escaped and so literal, and at least one character must precede -mx. As a
			// whole-name match, board-mx.dtsi passes, while -mx.dtsi and board-mx.dts do not. The
			// entry then binds in the BootLoader context for TF-A and writes a dts to the TF-A
			// folder, the same folder the DDR output targets.
			put(DTGenProcessNameEnum.TFA_DTSBIND.getName(),
			GenProcessTypeDTEnum.createNewProcess(
					GenProcessTypeDTEnum.DTSBIND,
					DTGenProcessNameEnum.TFA_DTSBIND.getName(),
					new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.PIPEDINPUT,
                                             GenerationProcess.GenProcessConfigElmtType.PIPEDINPUT.instantiateWithValueElmts(new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigPipedInputElmtType.MATCHINGPROCESSES, DTGenProcessNameEnum.TFA_DDRCONFIGGEN.getName()),
                                                                                                                             new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigPipedInputElmtType.MATCHINGFILES, DDRCONFIGGEN_OUTPUT_MATCHINGFILES_STR))
                                            ),

                                            new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT,
					                                                 GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHERCTXT, "BootLoader"),
					                                                		                                                                            		new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHTOFW, "TF-A"))
					                                        ),
						new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS,
                                                                                GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dts"),
                                                                                                                                                                                     new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_tf-a_v1-0_dts.ftl"))
                                                                ),
                                        new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.OUTPUT,
                                                                 GenerationProcess.GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.TFA.getId()))
                                        )
                        )
            );

			// The fw-config entry has no INPUT element, unlike the other bind entries, and uses a
			// v1-1 binding template. It writes to the TF-A folder, so its -fw-config suffix keeps
			// its output name apart from the plain TF-A dts produced there. For an input named
			// board, that gives board-fw-config.dts.
			put(DTGenProcessNameEnum.FWCONFIG_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(
							GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.FWCONFIG_DTSBIND.getName(),
							// no input config element
							new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS,
                                                    GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.OUTPUTNAMESUFFIX, "-fw-config"),
                                                                                                                                         new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dts"),
																							                                             new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_fw-config_v1-1_dts.ftl"))
                                    ),
							new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.OUTPUT,
                                    GenerationProcess.GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.TFA.getId()))
									)
															)
					);


	        // The OP-TEE entry matches the CortexA7S context, while the kernel entry uses
	        // CortexA7NS, so each selects its own context. It renders a dts with the OP-TEE
	        // template into the OP-TEE folder.
	        put(DTGenProcessNameEnum.OPTEE_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(
							GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.OPTEE_DTSBIND.getName(),
							new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT,
                                                     GenProcessDtsBind.DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHERCTXT, "CortexA7S"),
                                                                                                                                     new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessInputConfigElmtType.MATCHTOFW, "OP-TEE"))
                                    ),
							new ConfigElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS,
                                                      GenProcessDtsBind.DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dts"),
                                                               														      new ConfigValueElmtDefinition(GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_op-tee_v1-0_dts.ftl"))
                                    ),
							new ConfigElmtDefinition(GenerationProcess.GenProcessConfigElmtType.OUTPUT,
                                                       GenerationProcess.GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(new ConfigValueElmtDefinition(GenerationProcess.GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.OPTEE.getId()))
									)
															)
					);
	        
		 }
	}
}
