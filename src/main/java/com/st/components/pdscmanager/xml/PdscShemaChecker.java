/*
 * Validates a pack description file on disk against one of the bundled XML schemas and keeps the
 * resulting messages. checkPdscShema first confirms the file exists. It then builds a validating,
 * namespace-aware parser with the schema as its source and lets the inner handler collect
 * warnings, errors and fatal errors into per-level lists and counters. The handler is shared state
 * across calls: each check clears it first, and the getters read what the most recent check left.
 * Any message at any level, warnings included, makes the check return false.
 */
package com.st.components.pdscmanager.xml;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class PdscShemaChecker
{
    // Static members
    private static final String JAXP_SCHEMA_SOURCE = 
            "http://java.sun.com/xml/jaxp/properties/schemaSource";

    private static final String JAXP_SCHEMA_LANGUAGE = 
            "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

    private static final String W3C_XML_SCHEMA = 
            "http://www.w3.org/2001/XMLSchema";
    /**
     * The schema stream is opened again for every check, since a parse consumes it.
     */
    private InputStream resourceUrl = null;


    /**
     * Set at construction, MX_SUPPORTED by default, and it also fixes what getSchemaVersion
     * reports.
     */
    private PackXsdList xsdSchemaVersion ;

    // Member data
    private PdscCheckErrorHandler pdscCheckErrorHandler = new PdscCheckErrorHandler();


    public PdscShemaChecker()
    {
        this(PackXsdList.MX_SUPPORTED);
    }
    
    public PdscShemaChecker(PackXsdList xsd )
    {
        this.xsdSchemaVersion = xsd;
        this.resourceUrl = this.getClass().getResourceAsStream(xsd.getFilename());
    }
    
    public String getSchemaVersion()
    {
        return this.xsdSchemaVersion.getSchemaVersion();
    }

    // Member methods
    public boolean checkPdscShema(String pdscFilename)
    {
        // Starts true and each step can only turn it false; step 2 runs only if step 1 passed.
        boolean result = true;

        // STEP 1 -- CHECK PDSC FILE
        File currentPdscFile = null;

        // Clear previous errors
        pdscCheckErrorHandler.clearErrors();

        // Check file exists
        try 
        {
            currentPdscFile = new File(pdscFilename);
            // A missing path or a directory both end here with one fatal message and no parse.
            if( (currentPdscFile == null) || (!currentPdscFile.exists()) || (!currentPdscFile.isFile()))
            {
                result = false;
                pdscCheckErrorHandler.addFatal("Pdsc file not found");
            }
        } 
        catch (Exception ex) 
        {
            result = false;
            pdscCheckErrorHandler.addFatal(
                    "Unexpected error during pdsc check: "+ex.getMessage());
        }


        // STEP 2 -- DOC BUILD FACTORY
        if(result)
        {
            DocumentBuilderFactory dbf 
                    = DocumentBuilderFactory.newInstance();
            // let the factory know you want validation 
            resourceUrl = this.getClass().getResourceAsStream(xsdSchemaVersion.getFilename());
            // The schema goes to the factory as an InputStream through the JAXP schemaSource
            // property. Together with the schemaLanguage attribute and setValidating(true), this
            // makes the parser validate against that XSD rather than a DTD.
            dbf.setAttribute(JAXP_SCHEMA_SOURCE, resourceUrl); 
            // turn on the namespace aware facility 
            dbf.setNamespaceAware(true); 
            // turn on the validation facility 
            dbf.setValidating(true);
            // specifying W3C_XML_SCHEMA as the language 
            dbf.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA); 

            try 
            { 
                // do not resolve external entities or DTDs of the checked file
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                // create the parser 
                DocumentBuilder db = dbf.newDocumentBuilder(); 
                // collect the parse messages in the error handler
                db.setErrorHandler(pdscCheckErrorHandler);
                // Validate the File pdsc
                db.parse(currentPdscFile); 
            } 
            catch (Exception ex) 
            { 
                result = false; 
                pdscCheckErrorHandler.addFatal(
                        "Unexpected error during pdsc check: "+ex.getMessage());
            } 

            if(result)
            {
                // Warnings fail the check just like errors: one warning and no errors gives
                // warningCounter 1 and result false.
                result &=  (pdscCheckErrorHandler.warningCounter == 0);
                result &=  (pdscCheckErrorHandler.errorCounter == 0);
                result &=  (pdscCheckErrorHandler.fatalCounter == 0);
            }
            
        }

        return result;
    }

    /**
     * Fatal messages come first, then errors, then warnings. This list is a new copy, unlike the
     * per-level getters, which return the handler's live lists.
     */
    public List<String> getMessageList()
    {
        List<String> totalErrorList = new ArrayList<String>();
        totalErrorList.addAll(pdscCheckErrorHandler.fatalErrorList);
        totalErrorList.addAll(pdscCheckErrorHandler.errorList);
        totalErrorList.addAll(pdscCheckErrorHandler.warningList);
        return totalErrorList;
    }

    public List<String> getFatalErrorList()
    {
        return pdscCheckErrorHandler.fatalErrorList;
    }

    public List<String> getErrorList()
    {
        return pdscCheckErrorHandler.errorList;
    }

    public List<String> getWarningList()
    {
        return pdscCheckErrorHandler.warningList;
    }

    public int getWarningCount()
    {
        return pdscCheckErrorHandler.warningCounter;
    }

    public int getErrorCount()
    {
        return pdscCheckErrorHandler.errorCounter;
    }

    public int getFatalCount()
    {
        return pdscCheckErrorHandler.fatalCounter;
    }

    /**
     * Counts every reported problem, including those past the per-level message cap, so it can
     * exceed getMessageList().size().
     */
    public int getTotalErrorCount()
    {
        return pdscCheckErrorHandler.totalErrors;
    }

    //--------------------------- PRIVATE CLASS  --------------------------//
    private class PdscCheckErrorHandler implements ErrorHandler
    {
        // Static members
        private static final int MAX_ERRORS = 10;

        // Private static members
        private static final String LINE_NUM_HEADER = "Line= ";
        private static final String MESSAGE_HEADER  = " : ";
        private static final String PDSC_ERROR_LEVEL_ERR = "Error: ";
        private static final String PDSC_ERROR_LEVEL_FAT = "Fatal: ";
        private static final String PDSC_ERROR_LEVEL_WAR = "Warning: ";

        // Error counter
        private List<String> warningList        = new ArrayList<String>();
        private List<String> errorList          = new ArrayList<String>();
        private List<String> fatalErrorList     = new ArrayList<String>();
        /**
         * The counters keep rising past the cap while the lists stop growing, so the counts are
         * the real totals.
         */
        private int          warningCounter     = 0;
        private int          errorCounter       = 0;
        private int          fatalCounter       = 0;
        private int          totalErrors        = 0;

        PdscCheckErrorHandler()
        {
        }

        public void clearErrors()
        {
            fatalErrorList.clear();
            errorList.clear();
            warningList.clear();


            warningCounter     = 0;
            errorCounter       = 0;
            fatalCounter       = 0;
            totalErrors        = 0;
        }      

        /**
         * Builds for example "Error: Line= 12 : " followed by the parser message, with the level
         * prefix first and then the line number the parser reported.
         */
        private String getParseExceptionInfo(SAXParseException spe, String errorLevel)
        {
            StringBuilder sb = new StringBuilder(errorLevel);
            // Line and message number
            sb.append(LINE_NUM_HEADER);    
            sb.append(spe.getLineNumber());
            sb.append(MESSAGE_HEADER);    
            sb.append(spe.getMessage());

            return sb.toString();
        }

        @Override
        public void warning(SAXParseException spe) throws SAXException 
        {
            totalErrors++;
            warningCounter++;
            // With MAX_ERRORS at 10 the test is strict, so a level stores at most 9 messages:
            // after 12 warnings warningCounter is 12 and warningList holds the first 9.
            if( warningCounter < MAX_ERRORS)
            {
                String s = getParseExceptionInfo(spe, PDSC_ERROR_LEVEL_WAR);
                warningList.add(s);
            }
        }

        @Override
        public void error(SAXParseException spe) throws SAXException 
        {
            totalErrors++;
            errorCounter++;
            if( errorCounter < MAX_ERRORS)
            {
                String s = getParseExceptionInfo(spe, PDSC_ERROR_LEVEL_ERR);
                errorList.add(s);
            }
        }

        @Override
        public void fatalError(SAXParseException spe) throws SAXException 
        {
            totalErrors++;
            fatalCounter++;
            if( fatalCounter < MAX_ERRORS)
            {
                String s = getParseExceptionInfo(spe, PDSC_ERROR_LEVEL_FAT);
                fatalErrorList.add(s);
            }
        }

        /**
         * Used for problems found outside the parser. It skips the cap, so fatalErrorList can
         * exceed 9 entries when both sources add messages.
         */
        public void addFatal(String fatalErrorMessage)
        {
            totalErrors++;
            fatalCounter++;
            fatalErrorList.add(fatalErrorMessage);
        }
    }
}
