/*
 * Describes one MCU or board attribute as a plain record of an id, a rank and several text fields,
 * and offers two static lookups between an attribute's map key and its short display name. Every
 * string setter turns null into an empty string, so the getters never return null and callers can
 * compare results without null checks. The static helpers take a sorted map keyed by attribute
 * name and return an empty string, not null, when the map, the key or a match is absent.
 */
package com.st.microxplorer.mcufinder.db;

import java.util.Map;
import java.util.SortedMap;

/** 
 * This class represents an MCU or a board attribute. 
 * It holds the attribute description.  
 */
public class Attribute {
    
    private int id = 0;
    private String name = "";
    private String type = "";
    private String description = "";
    private String category = "";
    private String shortName = "";   
    private String filterType = "";
    private int rank = 0;
    
    public Attribute() {
    }
    
    /**
     * Passes every argument through the setters, so null strings given here are stored as empty
     * strings, as in the no-argument form.
     */
    public Attribute(int id, String name, String type, String description, String category, String shortName, String filterType, int rank) {
        setId(id);
        setName(name);
        setType(type);
        setDescription(description);
        setCategory(category);
        setShortName(shortName);
        setFilterType(filterType);
        setRank(rank);
    }
    
    // (Data) setters.
    public void setId(int id) {
        this.id = id;
    }
    
    public void setName(String name) {
        this.name = (name != null) ? name : "";
    }

    public void setType(String type) {
        this.type = (type != null) ? type : "";
    }    

    public void setDescription(String description) {
        this.description = (description != null) ? description : "";
    }        
    
    public void setCategory(String category) {
        this.category = (category != null) ? category : "";
    }            
        
    public void setShortName(String shortName) {
        this.shortName = (shortName != null) ? shortName : "";
    }                    
    
    public void setFilterType(String filterType) {
        this.filterType = (filterType != null) ? filterType : "";
    }         

    public void setRank(int rank) {
        this.rank = rank;
    }     
    
    // (Data) getters.
    public int getId() {
        return id;
    }    
    
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
    
    public String getCategory() {
        return category;
    }    
    
    public String getShortName() {
        return shortName;
    }

    public String getFilterType() {
        return filterType;
    }    

    public int getRank() {
        return rank;
    }    
    
    /**
     * Method that converts an attribute name in its corresponding (compact) display name. 
     * @param name  attribute name.
     * @return  attribute display name.
     */
    public static String convertToDisplayName(SortedMap<String, Attribute> attrMap, String name) {
        String displayName;
        
        if (attrMap == null)
            return "";
        
        // A missing key gives an empty display name; for example, a map holding only key "Flash"
        // with short name "Fl" returns "Fl" for "Flash" and "" for "RAM".
        Attribute attr = attrMap.get(name);
        
        if (attr == null)
            displayName = "";
        else {
            displayName = attr.getShortName();
        }
        
        return displayName;
    }
    
    public static String convertFromDisplayName(SortedMap<String, Attribute> attrMap, String displayName) {        
        
        if (attrMap == null)
            return "";
        
        // Scans entries in ascending key order and returns the key of the first entry whose short
        // name equals the given text, so if two attributes share a short name the smaller key
        // wins; a null displayName matches nothing and the scan ends by returning an empty string.
        for (Map.Entry<String, Attribute> attrib : attrMap.entrySet()) {
            if (attrib.getValue().getShortName().equals(displayName)) {
                return attrib.getKey();
            }
        }
        return "";
    }       
}
