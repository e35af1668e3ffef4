package com.st.components.pdscmanager.xml.utils;

import java.util.regex.Pattern;

/**
 * This file contains util functions to check the compliance of PDSC entry strings before inserting them in the PDSC file.
 * <br>
 * This class is not instantiable.
 */

public final class PdscXmlUtils {
    /**
     * Throwing stops instantiation even through reflection.
     */
    private PdscXmlUtils(){
        throw new AssertionError();
    }
    
    //regular expressions used to check data
    private static final Pattern NON_LEADING_TRAILING_SPACES_PATTERN = Pattern.compile("\\S(.*\\S)?");
    /**
     * Needs major.minor with an optional third number, then an optional "-" suffix or a suffix
     * starting with a letter or underscore, then optional "+" build metadata; for example "1.2",
     * "1.2.3-rc1" and "1.2.3+b5" match, but "1" does not.
     */
    private static final Pattern COMPONENT_VERSION_PATTERN = Pattern.compile("[0-9]+\\.[0-9]+((\\.[0-9]+)|())((\\-[0-9A-Za-z_\\-\\.]+)|([_A-Za-z][0-9A-Za-z_\\-\\.]*)|())((\\+[\\-\\._A-Za-z0-9]+)|())");
    private static final Pattern TRUE_OR_FALSE_PATTERN = Pattern.compile("^([Tt][Rr][Uu][Ee]|[Ff][Aa][Ll][Ss][Ee])$");    //match True, tRue, TrUe, trUE,  trUe, ..., False,...
    private static final Pattern EXTENDED_TRUE_OR_FALSE_PATTERN = Pattern.compile("^([Tt][Rr][Uu][Ee]|[Ff][Aa][Ll][Ss][Ee]|0|1)$");    //match (True, tRue, TrUe, trUE,  trUe, ...), (False,...) or 1, 0
    private static final Pattern EXTENDED_TRUE_PATTERN = Pattern.compile("^([Tt][Rr][Uu][Ee]|1)$");   //match (True, tRue, TrUe, trUE,  trUe, ...) or 1
    
    //long parameter
    public static final boolean ckeckClass(String cClass){
        // Length must be 2 to 32, and the value may not start or end with whitespace.
        if(checkParamLen(cClass, MIN_CLASS_LEN, MAX_CLASS_LEN)&&checkParamSpacesPattern(cClass)){
            return true;
        }
        else{
            return false;
        }
    }
    
    public static final boolean ckeckCGroup(String cGroup){
        if(checkParamLen(cGroup, MIN_GROUP_LEN, MAX_GROUP_LEN)&&checkParamSpacesPattern(cGroup)){
            return true;
        }
        else{
            return false;
        }
    }
    
    //short parameter
    public static final boolean ckeckCSub(String cSub){
        // The minimum is 0, so an empty string passes; only the 32-character limit is checked, and
        // spaces are not.
        return checkParamLen(cSub, MIN_CSUB_LEN, MAX_CSUB_LEN);
    }

    /**
     * version field canNot be empty
     * @param cVersion
     * @return true if the version matches the component version pattern
     */
    public static final boolean ckeckComponentVersion(String cVersion){
        return checkParamComponentVersionPattern(cVersion);
    }
    
    /**
     * device bundleName must not be empty
     * @param bundleName
     * @return true if the bundle name is not empty
     */
    public static final boolean ckeckBundleName(String bundleName){
        // A null argument throws NullPointerException rather than returning false.
        return(!bundleName.isEmpty());
    }
    
    /**
     * device category field must not be empty
     * @param category
     * @return true if the category is not empty
     */
    public static final boolean ckeckCategory(String category){
        return(!category.isEmpty());
    }
    
    public static final boolean ckeckFileName(String fileName){
        return(!fileName.isEmpty());
    }
    
    //True or False parameter
    public static final boolean checkParamTrueFalse(String param){
        return TRUE_OR_FALSE_PATTERN.matcher(param).matches();
    }
    
    //True or False parameter
    public static final boolean isParamTrue(String param){
        boolean retValue=false;
        // The first pattern accepts every value the second one accepts, so the result comes only
        // from the second: any case of "true", or "1".
        if(EXTENDED_TRUE_OR_FALSE_PATTERN.matcher(param).matches()&&EXTENDED_TRUE_PATTERN.matcher(param).matches()){
            retValue=true;
        }
        return retValue;
    }
    
    //auxiliary functions
    
    private static final boolean checkParamLen(String param, int min, int max){
        int paramLen=param.length();
        if(paramLen>=min&&paramLen<=max){
            return true;
        }
        else{
            return false;
        }
    }
    
    private static final boolean checkParamSpacesPattern(String param){
        return NON_LEADING_TRAILING_SPACES_PATTERN.matcher(param).matches();
    }
    
    private static final boolean checkParamComponentVersionPattern(String param){
        return COMPONENT_VERSION_PATTERN.matcher(param).matches();
    }
    
    //classes max length in the PDSC element
    private static final int MIN_CLASS_LEN = 2;
    private static final int MAX_CLASS_LEN = 32;
    
    private static final int MIN_GROUP_LEN = 2;
    private static final int MAX_GROUP_LEN = 32;
    
    private static final int MIN_CSUB_LEN = 0;
    private static final int MAX_CSUB_LEN = 32;
    
}
