/*
 * A FreeMarker template method that takes one number argument and returns it as a lowercase
 * hexadecimal string.
 */
package com.st.microxplorer.codegenerator;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
parameter   : 1         : Number (Byte,Word,...)
return      : the number as a lower case hexadecimal string
 */

public class FTLUtilDecNberToHexaString implements TemplateMethodModelEx {
    private static final Logger log = LogManager.getLogger(FTLUtilDecNberToHexaString.class.getName());
    

    @Override
    @SuppressWarnings({"rawtypes"})
    public TemplateModel exec(List args) throws TemplateModelException {
        // With any argument count other than one, an error is logged and null is returned instead
        // of a scalar.
        if( args.size()!=1) {               // check Number of argument
            log.error("Wrong arguments");
            return null;
        }
        // A trailing dot followed only by zeros is stripped before parsing, so "255.0" becomes
        // "255" and yields "ff"; any other fraction or non-numeric text makes Long.parseLong throw
        // NumberFormatException, and a negative value comes out in two's complement, so -1 gives
        // "ffffffffffffffff".
        long nberDec = Long.parseLong(args.get(0).toString().replaceAll("\\.0*$", ""));
        return new SimpleScalar(Long.toHexString(nberDec).toLowerCase());
    }

    
}
