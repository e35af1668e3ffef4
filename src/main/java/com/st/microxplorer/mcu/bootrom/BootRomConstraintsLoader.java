package com.st.microxplorer.mcu.bootrom;

import com.st.microxplorer.db.ApiDbMcu;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class BootRomConstraintsLoader {

	private static final Logger  LOGGER               = LogManager.getLogger(BootRomConstraintsLoader.class);
	private static List<BootRomFamilies.Family> familiesList           = new ArrayList<>();
	private static final String  RESOURCE_SEP         = "/";
	private static final String  RESOURCE_BOOTROM_FOLDER = "bootrom";
  private static final String  BOOTROM_API_FILE_NAME       = "bootrom_faulty_states.xml";

	private static String        resourcePath         = null;

	private static boolean       loaded               = false;

	/**
	 * Method getAllFamilies return all families in
	 * bootrom_faulty_states.xml
	 *
	 * @return the familiesList (type List<BootRomFamilies.Family>) of the
	 *         BootRomConstraintsLoader object.
	 *
	 */
	public static List<BootRomFamilies.Family> getAllFamilies() {
		return familiesList;
	}

	/**
	 * Method that unmarshall the xml file "bootrom_faulty_states.xml"
	 *
	 * @return true if the xml file is loaded successfully, else false
	 */
	public static boolean load() {
		// Later calls return true without reading the file again until unload() resets the flag.
		if (!loaded) {
      // The path is built by concatenation, so it is never null here; a database without the
      // file has no boot ROM constraints.
      resourcePath = ApiDbMcu.getDataBasePath() + ApiDbMcu.getMcuPath() + RESOURCE_BOOTROM_FOLDER + RESOURCE_SEP + BOOTROM_API_FILE_NAME;
      if (resourcePath == null) {
        LOGGER.error("Not able to load xml file " + BOOTROM_API_FILE_NAME);
				return false;
			}
			
			File file = new File(resourcePath);
			if (!file.isFile()) {
        LOGGER.error("Not able to load xml file " + BOOTROM_API_FILE_NAME);
				return false;
			}
			JAXBContext context;
			try {
				context = JAXBContext.newInstance(BootRomFamilies.class);
				Unmarshaller unmarshaller = context.createUnmarshaller();
				BootRomFamilies bootRomFamilies = (BootRomFamilies) unmarshaller.unmarshal(file);
				if (bootRomFamilies == null) {
					LOGGER.error(" Error unmarshalling file " + file.getAbsolutePath());
					return false;
				}
				// familiesList is replaced only on success; on earlier failure it keeps its
				// previous contents.
				familiesList = bootRomFamilies.getFamilies();
				if (familiesList == null) {
					LOGGER.error(" Error extracting the families from file " + file.getAbsolutePath());
					return false;
				}
			} catch (JAXBException e) {
				StringWriter writer = new StringWriter();
				e.printStackTrace(new PrintWriter(writer));
				LOGGER.error("Cannot unmarshal BootRom xml:\n" + writer.toString());
				return false;
			}
			loaded = true;
			return true;
		}

		return true;
	}

	/**
	 * gets rid of the objects
	 */
	public static void unload() {
		if (loaded) {
			resourcePath = null;
			// After unload, getAllFamilies returns null until load() succeeds again.
			familiesList = null;
			loaded = false;
		}
	}

}
