/*
 * Lists the pack schema files bundled with the code and the schemaVersion each one declares.
 * LATEST and MX_SUPPORTED are aliases that copy the fields of an earlier constant, so MX_SUPPORTED
 * resolves to PACK_V1_7_40.xsd and "1.7.40".
 */
package com.st.components.pdscmanager.xml;

public enum PackXsdList
{ 
    V1_4_0("PACK_V1_4_0.xsd", "1.4.0"), 
    V1_4_2("PACK_V1_4_2.xsd", "1.4.2"), 
    V1_4_4("PACK_V1_4_4.xsd", "1.4.4"), 
    V1_4_7("PACK_V1_4_7.xsd", "1.4.7"), 
    V1_4_9("PACK_V1_4_9.xsd", "1.4.9"),
    V1_5_0("PACK_V1_5_0.xsd", "1.5.0"), 
    V1_6_0("PACK_V1_6_0.xsd", "1.6.0"), 
    V1_6_3("PACK_V1_6_3.xsd", "1.6.3"), 
    V1_7_2("PACK_V1_7_2.xsd", "1.7.2"), 
    V1_7_7("PACK_V1_7_7.xsd", "1.7.7"), 
    V1_7_20("PACK_V1_7_20.xsd", "1.7.20"), 
    V1_7_32("PACK_V1_7_32.xsd", "1.7.32"), 
    V1_7_36("PACK_V1_7_36.xsd", "1.7.36"),
    V1_7_40("PACK_V1_7_40.xsd", "1.7.40"),
    LATEST(V1_7_40), 
    MX_SUPPORTED(LATEST) ;
    
    private String xsdFilename;
    private String schemaVersion;
    
    PackXsdList(String xsdFilename, String schemaVersion)
    {
        this.xsdFilename = xsdFilename;
        this.schemaVersion = schemaVersion;
    }

    /**
     * Copies fields only, so LATEST and V1_7_40 stay distinct constants: they compare unequal with
     * == yet return the same filename and version.
     */
    PackXsdList(PackXsdList other)
    {
        this.xsdFilename = other.xsdFilename;
        this.schemaVersion = other.schemaVersion;
    }
    
    /**
     * The name is relative, so Class.getResourceAsStream resolves it against the calling class's
     * package.
     */
    String getFilename()
    {
        return this.xsdFilename;
    }

    public  String getSchemaVersion()
    {
        return this.schemaVersion;
    }
    
}
