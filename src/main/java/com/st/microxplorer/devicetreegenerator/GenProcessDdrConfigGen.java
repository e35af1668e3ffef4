/*
 * Generation step that writes the DDR include file for a device tree by delegating to DdrService.
 * initialize must supply the SoC name before process or getDefaultOutputFile run, because both
 * read it. A service failure is only logged as a warning and is not thrown.
 */
package com.st.microxplorer.devicetreegenerator;

import com.st.microxplorer.devicetreegenerator.db.ConfigElmtType;
import com.st.microxplorer.devicetreegenerator.genprocess.GenerationProcess;
import com.st.microxplorer.dtexceptions.DTException;
import com.st.microxplorer.mcu.DdrService;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GenProcessDdrConfigGen extends GenerationProcess {
	private static final Logger log = LogManager.getLogger(GenProcessDdrConfigGen.class.getName());


	// ----------------- Private members

	private String socDtRPN;


	// ------------ Constructor

	public GenProcessDdrConfigGen(String pProcessName) throws DTException {
		super(GenProcessTypeDTEnum.DDRCONFIGGEN, pProcessName);
	}

	public GenProcessDdrConfigGen(String pProcessName, ConfigElmtType.ConfigElmtDefinition... pConfigElmtsDefinitionsTab) throws DTException {
		super(GenProcessTypeDTEnum.DDRCONFIGGEN, pProcessName, pConfigElmtsDefinitionsTab);
	}

	/**
	 * Must be called before generation; until then socDtRPN is null, and getDefaultOutputFile
	 * would fail on toLowerCase.
	 */
	public void initialize(String pSocDtRPN) {
		socDtRPN = pSocDtRPN;
	}

	@Override
	protected void process() throws DTException {

		// The primary output path is split into its parent directory, with a trailing separator,
		// and its bare file name, because the service takes them as separate arguments.
		Path     primaryOutputFileAbsPath = getPrimaryOutputFileAbsPath();

		// ----- Calling the DdrService

		DdrService ddrSrvc = new DdrService();


		// ----- Write the DDR include file into the primary output file location

		if (ddrSrvc.writeDdrIncludeFileToDt(socDtRPN, primaryOutputFileAbsPath.getParent().toString()+File.separator, primaryOutputFileAbsPath.getFileName().toString()) != 0) {
			// A nonzero return code means the file was not written, but processing continues
			// without raising an exception.
			log.warn("DDR config file not generated: ddrSrvc error="+ddrSrvc.getDdrServiceError()+" - outputFile="+primaryOutputFileAbsPath);
		}
		else {
			log.trace("DDR config file generated: outputFile="+primaryOutputFileAbsPath);
		}
	}

	@Override
	protected Path getDefaultOutputFile() throws DTException {
		// The result is a relative file name built from the lowercased SoC name: "ABC" gives
		// "abc-mx.dtsi".
		return Paths.get(socDtRPN.toLowerCase() + "-mx.dtsi");
	}
}
