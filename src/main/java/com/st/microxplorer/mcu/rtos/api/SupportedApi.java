/*
 * Keeps a static registry of RTOS API descriptions keyed by pack name, read from rtos_apis.xml
 * files by JAXB and validated against the bundled rtos_apis.xsd. The built-in definitions come
 * from the class path through load() and are stored under the null key, while load(packName,
 * folder) adds a pack's own file from disk. Both loaders first call loadRequiredInfo to set the
 * shared resource path and schema, then pass the stream to loadFromStream, which stores the parsed
 * list and the showHeap value. getAll then merges one pack's entries with the built-in ones.
 */
package com.st.microxplorer.mcu.rtos.api;

import com.st.microxplorer.mcu.rtos.RtosApiDefinition;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * List of all the RTOS supported by this microxplorer
 */
public final class SupportedApi {
    private static final Logger LOGGER= LogManager.getLogger(SupportedApi.class);
    
    /**
     * Maps a pack name to its parsed descriptions; HashMap accepts the null key, which holds the
     * class-path definitions.
     */
    private static Map<String,List<RtosApiDefinition.RtosApiDescription>> apis=new HashMap<>();
    private static final String RESOURCE_SEP="/";
    private static final String RTOS_API_FILE_NAME="rtos_apis.xml";
    private static final String RTOS_API_SCHEMA_FILE_NAME="rtos_apis.xsd";


    /**
     * Set lazily by loadRequiredInfo, together with rtosApiSchema, and then shared by every later
     * load.
     */
    private static String resourcePath;
    private static Schema rtosApiSchema;
    private static boolean loaded = false;
    
    private SupportedApi() {
    }
    
    /**
     * @param packName the name of the pack for which the RTOS APIs should be return
     * @return list of all rtos supported by this microxplorer
     */
    public static List<RtosApiDefinition.RtosApiDescription> getAll(String packName) {
        // Builds a fresh list, so callers can change it without touching the registry; pack
        // entries come first, then the built-in ones, and an unknown pack yields only the built-in
        // ones.
        List<RtosApiDefinition.RtosApiDescription> list = new ArrayList<>();
        list.addAll(apis.getOrDefault(packName, Collections.emptyList()));
        list.addAll(apis.getOrDefault(null, Collections.emptyList()));
        return list;
    }

    /**
     * Holds the value from whichever definition file was parsed last, so a later pack load
     * replaces the built-in value.
     */
    private static String showHeap = "";

    /**
     * Load the supported RTOSes
     */
    public static void load() {
        if (!loaded) {
            loadRequiredInfo();

            ClassLoader loader = SupportedApi.class.getClassLoader();
            try (InputStream rtosDefinitionStream = loader.getResourceAsStream(resourcePath + RESOURCE_SEP + RTOS_API_FILE_NAME)) {
                if (rtosDefinitionStream != null)
                    loadFromStream(rtosDefinitionStream, null);
                else
                    LOGGER.warn("Unable to find RTOS API definitions folder: " + resourcePath);
            } catch (Exception e) {
                LOGGER.error("Unable to load RTOS API definitions folder: " + e.getMessage());
            }
            // Set even when the resource is missing or fails to parse, so the class-path file is
            // read at most once.
            loaded = true;
        }

    }

    public static void load(String packName, String apiDescriptionFolder) {
        // Unlike load(), this has no loaded guard; loading the same pack again replaces its
        // earlier list.
        loadRequiredInfo();

        File rtosDefinition = new File(apiDescriptionFolder, RTOS_API_FILE_NAME);
        // A missing file, or a directory with that name, is skipped without any log message.
        if (!rtosDefinition.exists() || !rtosDefinition.isFile())
            return;

        try (InputStream rtosDefinitionStream = new FileInputStream(rtosDefinition)) {
            loadFromStream(rtosDefinitionStream, packName);
        } catch (Exception e) {
            LOGGER.error("Unable to load RTOS API definitions folder (" + apiDescriptionFolder + "): " + e.getMessage());
        }
    }


    private static void loadFromStream(InputStream inputStream, String packName) {
        try {
            JAXBContext context = JAXBContext.newInstance(RtosApiDefinition.class);

            Unmarshaller unmarshaller = context.createUnmarshaller();
            // If the schema could not be loaded this is null, which turns JAXB validation off.
            unmarshaller.setSchema(rtosApiSchema);

            // Parse without DTDs or external entities
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader reader = inputFactory.createXMLStreamReader(inputStream);

            RtosApiDefinition rtosDefinition = (RtosApiDefinition) unmarshaller.unmarshal(reader);

            List<RtosApiDefinition.RtosApiDescription> list = new ArrayList<>();
            list.addAll(rtosDefinition.getDescriptions());
            // put replaces any earlier list stored for this pack rather than appending to it.
            apis.put(packName, list);
            showHeap = rtosDefinition.getShowHeap();
        } catch (JAXBException | XMLStreamException e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            LOGGER.error("Cannot unmarshal RTOS API definitions for pack " + packName + ":\n" + writer.toString());
        }
    }

    public static String getShowHeap() {
        return showHeap;
    }

    private static void loadRequiredInfo() {
        if (resourcePath == null) {
            // Turns the package name into a resource folder, for example
            // com.st.microxplorer.mcu.rtos.api becomes com/st/microxplorer/mcu/rtos/api.
            resourcePath = StringUtils.join(StringUtils.split(SupportedApi.class.getPackage().getName(), "."), RESOURCE_SEP);
        }

        // A failed schema load leaves this null, so the next load call tries again.
        if (rtosApiSchema == null) {
            SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            ClassLoader loader = SupportedApi.class.getClassLoader();

            try (InputStream rtosSchemaStream = loader.getResourceAsStream(resourcePath + RESOURCE_SEP + RTOS_API_SCHEMA_FILE_NAME)) {
                rtosApiSchema = sf.newSchema(new StreamSource(rtosSchemaStream));
            } catch (SAXException | IOException e) {
                LOGGER.warn("Cannot load RTOS API schema: " + e.getMessage());
            }
        }
    }
}
