/*
 * Builds the default device-tree generation processes for two cores, one map per core: a
 * Cortex-A35 set and a Cortex-M33 set. Each map goes from a process name to a GenerationProcess
 * made by GenProcessTypeDTEnum.createNewProcess. Most entries are DTSBIND processes built from
 * three kinds of config element: an INPUT element with a matcher context and a target firmware, a
 * CONFIGS element with output suffix, extension, .ftl binding template and optional control flags,
 * and an OUTPUT element with a generation folder id. One A35 entry is a DDRCONFIGGEN process whose
 * files are piped, by process name and file-name pattern, into the TF-A dtsBind process. Names
 * come from a private enum, so map keys and piped-input references share the same strings.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.devicetreegenerator.GenProcessDefaultDTTopology.DTGenFolderIdEnum;
import com.st.microxplorer.devicetreegenerator.GenProcessDtsBind.DtsBindProcessConfigElmtType;
import com.st.microxplorer.devicetreegenerator.GenProcessDtsBind.DtsBindProcessConfigsConfigElmtType;
import com.st.microxplorer.devicetreegenerator.GenProcessDtsBind.DtsBindProcessInputConfigElmtType;
import com.st.microxplorer.devicetreegenerator.db.ConfigElmtType.ConfigElmtDefinition;
import com.st.microxplorer.devicetreegenerator.db.ConfigValueElmtType.ConfigValueElmtDefinition;
import com.st.microxplorer.devicetreegenerator.genprocess.GenerationProcess;
import com.st.microxplorer.devicetreegenerator.genprocess.GenerationProcess.GenProcessConfigElmtType;
import com.st.microxplorer.devicetreegenerator.genprocess.GenerationProcess.GenProcessConfigOutputElmtType;
import com.st.microxplorer.devicetreegenerator.genprocess.GenerationProcess.GenProcessConfigPipedInputElmtType;
import com.st.microxplorer.dtexceptions.DTException;

import java.util.LinkedHashMap;

/**
 * Has no fields or methods of its own. Its content is the file-name pattern, the name enum and the
 * two map classes, which callers build with new.
 */
public final class  GenProcessDefaultDTConfigsCA35CM33 {
	
	/**
	 * Given to the tfa-dtsBind piped input as MATCHINGFILES, next to MATCHINGPROCESSES naming
	 * tfa-ddrConfigGen, so it picks out which files that process produced. Read as a regular
	 * expression it means one or more characters followed by "-mx.dtsi", with the dot escaped as a
	 * literal. Under a whole-name match, "board-mx.dtsi" fits, while "-mx.dtsi" alone and
	 * "board-mx.dts" do not.
	 */
	private static final String DDRCONFIGGEN_OUTPUT_MATCHINGFILES_STR = ".+-mx\\.dtsi";
	
	// Definition of the list of GenerationProcess configurations names we will promote
	// through the application.
	private enum DTGenProcessNameEnum {
		/**
		 * Used as the key of the first A35 entry. That entry writes a .dts through the kernel
		 * binding template into the KERNEL folder id, with context CortexA35NSOS and firmware
		 * LINUX.
		 */
		KERNEL_DTSBIND("kernel-dtsBind"),
		/**
		 * Key of the A35 resmem entry. It pairs an empty matcher context with LINUX, suffix
		 * "-resmem" and a .dtsi extension.
		 */
		RESMEM_KERNEL_DTSBIND("resmem-kernel-dtsBind"),
		RESMEM_UBOOT_DTSBIND("resmem-uboot-dtsBind"),
		/**
		 * Key of the A35 optee-resmem entry, which uses the resmem v1-0 template and the OPTEE
		 * folder. The kernel and TF-M resmem entries use the v1-1 template.
		 */
		OPTEE_RESMEM_DTSBIND("optee-resmem-dtsBind"),
		
		/**
		 * Key of the A35 U-Boot .dts entry, which has context CortexA35NSSSBL and firmware U-BOOT.
		 * It uses the same binding template as the kernel entry but writes to the UBOOT folder id.
		 */
		UBOOT_DTSBIND("uboot-dtsBind"),
		/**
		 * Key of the U-Boot .dtsi entry. It is the only entry whose CONFIGS carries CONTROL
		 * values, passing two of them ("noPinctrlInElmt" and "noStatusInElmt") as separate
		 * elements of the same type, together with suffix "-u-boot".
		 */
		UBOOT_DTSIBIND("uboot-dtsiBind"),
		/**
		 * Process of type DDRCONFIGGEN rather than DTSBIND. Its entry has only an OUTPUT element
		 * (TFA folder id) and no INPUT or CONFIGS. Its name string is also the MATCHINGPROCESSES
		 * value of tfa-dtsBind, so changing it through getName() keeps key and reference in step.
		 */
		TFA_DDRCONFIGGEN("tfa-ddrConfigGen"),
		/**
		 * Key of the only entry with a PIPEDINPUT element. That element reads files from
		 * tfa-ddrConfigGen through the "-mx.dtsi" pattern, in addition to its own INPUT
		 * (CortexA35SFSBLA, TF-A).
		 */
		TFA_DTSBIND("tfa-dtsBind"),
		/**
		 * Used as a key in both maps, each map holding its own process. In the A35 map it is bound
		 * to CortexA35SFSBLA/TF-A and the TFA folder. In the M33 map it is bound to
		 * CortexM33SSecureOS/TF-M and the TFM folder. Both use suffix "-rcc", extension dtsi and
		 * the rcc template.
		 */
		RCC_DTSBIND("rcc-dtsBind"),
		/**
		 * Same suffix, extension and template as the A35 rcc entry. It differs by taking the
		 * CortexA35SSecureOS/OP-TEE context and writing to the OPTEE folder id.
		 */
		RCC_OPTEE_DTSBIND("rcc-optee-dtsBind"),
		/**
		 * Key of the A35 entry that shares the TF-A context of rcc and tfa-dtsBind. It writes a
		 * .dts with suffix "-fw-config" through the fw-config v1-2 template into the TFA folder.
		 */
		FWCONFIG_DTSBIND("fwconfig-dtsBind"),
		/**
		 * Key of the main OP-TEE .dts entry (CortexA35SSecureOS, OP-TEE, OPTEE folder). It sets no
		 * suffix, like the other .dts entries built on a core's main template.
		 */
		OPTEE_DTSBIND("optee-dtsBind"),
		/**
		 * Key of the OP-TEE entry that adds suffix "-rif" with a .dtsi extension, written to the
		 * OPTEE folder id.
		 */
		RIF_DTSBIND("rif-dtsBind"),
		
		/**
		 * Key of the first M33 entry, which has context CortexM33SSecureOS, firmware TF-M, a .dts
		 * extension, the tf-m template and the TFM folder id.
		 */
		TFM_DTSBIND("tfm-dtsBind"),
		/**
		 * Key of the M33 resmem entry, which uses an empty matcher context with TF-M and the same
		 * v1-1 resmem template as the A35 kernel resmem entry.
		 */
		TFM_RESMEM_DTSBIND("tfm-resmem-dtsBind");
		
		/**
		 * Set only by the constructor and read through getName(). Each constant carries one fixed
		 * string, used both as a map key and as a process name or piped-input reference.
		 */
		private String name;
		
		private DTGenProcessNameEnum(String pName)  {
			name = pName;
		}

		/**
		 * Returns the string form that every put call and createNewProcess call in the two maps
		 * uses, instead of the constant's Java name().
		 */
		public String getName() {
			return name;
		}
		
	}
	
	/**
	 * The map of default processes for the Cortex-A35 core, filled completely in its constructor.
	 * Each new instance calls createNewProcess again for every entry, so callers that change one
	 * instance do not touch another. Being a LinkedHashMap, iteration follows put order, so
	 * tfa-ddrConfigGen comes before tfa-dtsBind, which pipes its files.
	 */
	public static class DefaultProcessesConfigCA35 extends LinkedHashMap<String, GenerationProcess> {
		/**
		 * Fixed because LinkedHashMap is Serializable. Without a declared value, the serial form
		 * would depend on the compiled class shape.
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * Puts twelve entries, each under a distinct key, so no put replaces an earlier one. A
		 * DTException thrown while building any entry ends the constructor, so the caller never
		 * gets a half-filled map. The resmem-kernel entry is the only one given two OUTPUT
		 * elements, listing both the KERNEL and the UBOOT folder ids. Every other DTSBIND entry
		 * lists exactly one INPUT, one CONFIGS and one OUTPUT element.
		 */
		public DefaultProcessesConfigCA35() throws DTException {
			
			// 1) kernel-dtsBind.
			this.put(DTGenProcessNameEnum.KERNEL_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.KERNEL_DTSBIND.getName(),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.INPUT,
									(DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHERCTXT, "CortexA35NSOS"),
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHTOFW, "LINUX")))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.CONFIGS,
									(DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dts"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_kernel_v1-0_dts.ftl")))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.KERNEL.getId()))))));
			// 2) resmem-kernel-dtsBind.
			this.put(DTGenProcessNameEnum.RESMEM_KERNEL_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.OPTEE_RESMEM_DTSBIND.getName(),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.INPUT,
									(DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHERCTXT, ""),
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHTOFW, "LINUX")))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.CONFIGS,
									(DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMESUFFIX, "-resmem"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dtsi"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_resmem_v1-1_dtsi.ftl")))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.KERNEL.getId())))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.UBOOT.getId()))))));
			
			//  4) uboot-dtsBind
			this.put(DTGenProcessNameEnum.UBOOT_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.UBOOT_DTSBIND.getName(),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.INPUT,
									(DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHERCTXT, "CortexA35NSSSBL"),
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHTOFW, "U-BOOT")))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.CONFIGS,
									(DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dts"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_kernel_v1-0_dts.ftl")))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.UBOOT.getId()))))));
			// 5) uboot-dtsiBind
			this.put(DTGenProcessNameEnum.UBOOT_DTSIBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.UBOOT_DTSIBIND.getName(),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.INPUT,
									(DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHERCTXT, ""),
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHTOFW, "U-BOOT")))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.CONFIGS,
									(DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.CONTROL, "noPinctrlInElmt"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.CONTROL, "noStatusInElmt"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMESUFFIX, "-u-boot"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dtsi"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_u-boot_v1-0_dts.ftl")))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.UBOOT.getId()))))));
			
			//  6) tfa-ddrConfigGen.
			this.put(DTGenProcessNameEnum.TFA_DDRCONFIGGEN.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DDRCONFIGGEN,
							DTGenProcessNameEnum.TFA_DDRCONFIGGEN.getName(),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.TFA.getId())))));
			
			//  7) tfa-dtsBind.
			this.put(DTGenProcessNameEnum.TFA_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.TFA_DTSBIND.getName(),
							new ConfigElmtDefinition(GenProcessConfigElmtType.PIPEDINPUT,
									GenProcessConfigElmtType.PIPEDINPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigPipedInputElmtType.MATCHINGPROCESSES, DTGenProcessNameEnum.TFA_DDRCONFIGGEN.getName()),
											new ConfigValueElmtDefinition(GenProcessConfigPipedInputElmtType.MATCHINGFILES, DDRCONFIGGEN_OUTPUT_MATCHINGFILES_STR))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.INPUT,
									(DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHERCTXT, "CortexA35SFSBLA"),
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHTOFW, "TF-A")))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.CONFIGS,
									(DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dts"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_tf-a_v1-0_dts.ftl")))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.TFA.getId()))))));
			
						
			//  8) fwconfig.
			this.put(DTGenProcessNameEnum.FWCONFIG_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.FWCONFIG_DTSBIND.getName(),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.INPUT,
									(DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHERCTXT, "CortexA35SFSBLA"),
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHTOFW, "TF-A")))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.CONFIGS,
									(DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMESUFFIX, "-fw-config"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dts"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_fw-config_v1-2_dts.ftl")))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.TFA.getId()))))));
			
			
			//  9) rcc.
			this.put(DTGenProcessNameEnum.RCC_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.RCC_DTSBIND.getName(),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.INPUT,
									(DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHERCTXT, "CortexA35SFSBLA"),
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHTOFW, "TF-A")))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.CONFIGS,
									(DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMESUFFIX, "-rcc"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dtsi"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_rcc_v1-0_dts.ftl")))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.TFA.getId()))))));
						
			//  10) rcc-optee.
			this.put(DTGenProcessNameEnum.RCC_OPTEE_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.RCC_OPTEE_DTSBIND.getName(),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.INPUT,
									(DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHERCTXT, "CortexA35SSecureOS"),
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHTOFW, "OP-TEE")))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.CONFIGS,
									(DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMESUFFIX, "-rcc"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dtsi"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_rcc_v1-0_dts.ftl")))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.OPTEE.getId()))))));
			
			// 12) optee-dtsbind.
			this.put(DTGenProcessNameEnum.OPTEE_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.OPTEE_DTSBIND.getName(),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.INPUT,
									(DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHERCTXT, "CortexA35SSecureOS"),
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHTOFW, "OP-TEE")))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.CONFIGS,
									(DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dts"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_op-tee_v1-0_dts.ftl")))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.OPTEE.getId()))))));
			
			//  13) optee-resmem-dtsBind.
			this.put(DTGenProcessNameEnum.OPTEE_RESMEM_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.OPTEE_RESMEM_DTSBIND.getName(),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.INPUT,
									(DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHERCTXT, ""),
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHTOFW, "OP-TEE")))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.CONFIGS,
									(DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMESUFFIX, "-resmem"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dtsi"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_resmem_v1-0_dtsi.ftl")))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.OPTEE.getId()))))));
			
			//  14) rif-dtsBind.
			this.put(DTGenProcessNameEnum.RIF_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.RIF_DTSBIND.getName(),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.INPUT,
									(DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHERCTXT, "CortexA35SSecureOS"),
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHTOFW, "OP-TEE")))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.CONFIGS,
									(DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMESUFFIX, "-rif"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dtsi"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_rif_v1-0_dts.ftl")))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.OPTEE.getId()))))));
		}
	}
	
	/**
	 * The map of default processes for the Cortex-M33 core. It is built the same way as the A35
	 * map but is a separate class with its own three entries. All three target firmware TF-M and
	 * the TFM folder id.
	 */
	public static class DefaultProcessesConfigCM33 extends LinkedHashMap<String, GenerationProcess> {
		/**
		 * Fixed for the same serialization reason as in the A35 map class.
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * Puts tfm-dtsBind, tfm-resmem-dtsBind and rcc-dtsBind in that order, which is also their
		 * iteration order. A DTException from any createNewProcess call leaves the caller with no
		 * map.
		 */
		public DefaultProcessesConfigCM33() throws DTException {
			
			// 1) tfm-dtsBind
			this.put(DTGenProcessNameEnum.TFM_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.TFM_DTSBIND.getName(),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.INPUT,
									(DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHERCTXT, "CortexM33SSecureOS"),
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHTOFW, "TF-M")))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.CONFIGS,
									(DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dts"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_tf-m_v1-0_dts.ftl")))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.TFM.getId()))))));
			
			// 2) tfm-resmem-dtsBind
			this.put(DTGenProcessNameEnum.TFM_RESMEM_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.TFM_RESMEM_DTSBIND.getName(),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.INPUT,
									(DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHERCTXT, ""),
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHTOFW, "TF-M")))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.CONFIGS,
									(DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMESUFFIX, "-resmem"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dtsi"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_resmem_v1-1_dtsi.ftl")))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.TFM.getId()))))));
			
			// 3) rcc.
			this.put(DTGenProcessNameEnum.RCC_DTSBIND.getName(),
					GenProcessTypeDTEnum.createNewProcess(GenProcessTypeDTEnum.DTSBIND,
							DTGenProcessNameEnum.RCC_DTSBIND.getName(),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.INPUT,
									(DtsBindProcessConfigElmtType.INPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHERCTXT, "CortexM33SSecureOS"),
											new ConfigValueElmtDefinition(DtsBindProcessInputConfigElmtType.MATCHTOFW, "TF-M")))),
							new ConfigElmtDefinition(DtsBindProcessConfigElmtType.CONFIGS,
									(DtsBindProcessConfigElmtType.CONFIGS.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMESUFFIX, "-rcc"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.OUTPUTNAMEEXTENSION, "dtsi"),
											new ConfigValueElmtDefinition(DtsBindProcessConfigsConfigElmtType.BINDING, "tpl_dts-v1_rcc_v1-0_dts.ftl")))),
							new ConfigElmtDefinition(GenProcessConfigElmtType.OUTPUT,
									(GenProcessConfigElmtType.OUTPUT.instantiateWithValueElmts(
											new ConfigValueElmtDefinition(GenProcessConfigOutputElmtType.GENFOLDERID, DTGenFolderIdEnum.TFM.getId()))))));
		}
	}
	
}
