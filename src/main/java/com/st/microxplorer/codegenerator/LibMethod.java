/*
 * Models one library call the code generator can emit: its kind, name, comment, arguments,
 * hard-coded text, return statement, flags and any sub-calls. Arguments are always stored as
 * copies made by Argument's copy constructor, both when a list is set and when one argument is
 * added or replaced. setStatus derives the method's status from its arguments' statuses. isEqualTo
 * and existIntoList compare methods by name and by the arguments of the method passed in.
 * newLibMethod builds a copy through the full constructor, so copying uses the same argument,
 * hard-code and return-statement copying rules.
 */
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LibMethod {

    public static enum OsCallType {
        NONE(""),
        PRE_OS("preOS"),
        POST_OS("postOS");

        final String label;

        private OsCallType(final String value) {
            this.label = value;
        }

        /**
         * Matches the given text against each label and falls back to PRE_OS when nothing matches
         * or the text is null. For example "" gives NONE, "postOS" gives POST_OS, and "preos"
         * gives PRE_OS only through the fallback, because the comparison is case-sensitive.
         */
        public static OsCallType convert(String value) {
            OsCallType result = OsCallType.PRE_OS;

            for( OsCallType type : OsCallType.values()) {
              if( type.label.equals(value)) {
                result = type;
                break;
              }
            }

            return result;
        }
    }

    private String type = "HAL";
    private String name = "";
    private String comment;
    /**
     * Starts as an empty list, so the short constructor leaves a method with no arguments rather
     * than a null list.
     */
    private List<Argument> arguments = new ArrayList<Argument>();
    private HardCode hardCode;
    private ReturnStatement returnStatements;
    private boolean optimizale = false;
    private String callBackMethod = "false";
    private String status = "OK"; //OK, WARNING, KO
    private String returnHAL = "true";
    private boolean ipInitMethod = true;
    private List<LibMethod> subLibMethod;
    private String parentMethod = "";
    /**
     * Defaults to true; the full constructor stores its last parameter here as given.
     */
    private boolean callMethod = true;
    private OsCallType osCall = OsCallType.PRE_OS;

    /**
     * The remaining fields keep their defaults: status "OK", no arguments, no return statement,
     * PRE_OS and callMethod true.
     */
    public LibMethod(String type, String name, String comment, String checkHALReturn, HardCode hardCode) {
        this.type = type;
        this.name = name;
        this.comment = comment;
        this.returnHAL = checkHALReturn;
        this.hardCode = hardCode;
    }

    public LibMethod(String type, String name, String comment,
            boolean optimizale, String valid, List<Argument> arguments, HardCode hardCode,
            ReturnStatement returnStatement, String callBackMethod, String checkHALReturn, boolean ipInitMethod, OsCallType osCall, boolean _noCall) {
        this.name = name;
        this.comment = comment;
        this.optimizale = optimizale;
        status = valid;
        this.callBackMethod = callBackMethod;
        this.returnHAL = checkHALReturn;
        this.ipInitMethod = ipInitMethod;
        this.type = type;
        this.callMethod = _noCall;

        // A null or empty list keeps the default empty list; otherwise each argument is copied.
        if (arguments != null && ! arguments.isEmpty() ) {
            setArguments(arguments);
        }
        // The field is still null at this point, so a non-null hardCode is stored as a new
        // HardCode built from it.
        if (hardCode != null) {
            if (this.hardCode == null)
                this.hardCode = new HardCode(hardCode);
            else
                this.hardCode.setText(hardCode.getText());
        }
        if (returnStatement != null) {
            if (this.returnStatements == null)
                this.returnStatements = new ReturnStatement(returnStatement);
        }

        this.osCall = osCall;
    }

    /**
     * The sub-method list and parent name are not passed to the constructor, so the copy starts
     * with no sub-methods and an empty parent.
     */
    public LibMethod newLibMethod(){

           LibMethod method = new LibMethod(this.getType() , this.getName() , this.getComment() , this.isOptimizale() ,
                                            this.getStatus() , this.getArguments(),this.getHardCode() , this.getReturnStatements() ,
                                            this.getCallBackMethod() , this.getReturnHAL() , this.isIpInitMethod() , this.getOsCall(), this.isCallMethod());

        return method;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public boolean isOptimizale() {
        return optimizale;
    }

    public void setOptimizale(final boolean optimizale) {
        this.optimizale = optimizale;
    }

    public void setCallBackMethod(final String callBackMethod) {
        this.callBackMethod = callBackMethod;
    }

    public String getCallBackMethod() {
        return callBackMethod;
    }

    public String getReturnHAL() {
        return returnHAL;
    }

    public void setReturnHAL(final String returnHAL) {
        this.returnHAL = returnHAL;
    }

    public boolean isIpInitMethod() {
        return ipInitMethod;
    }

    public void setIpInitMethod(final boolean ipInitMethod) {
        this.ipInitMethod = ipInitMethod;
    }

    public OsCallType getOsCall() {
        return osCall;
    }

    /**
     * Takes a label string, not the enum; unknown labels become PRE_OS through convert.
     */
    public void setOsCall(final String osCall) {
        this.osCall = OsCallType.convert(osCall);
    }

    public List<Argument> getArguments() {
        return arguments;
    }

    // return the argument type
    public String getArgumentType(String name) {
        // Matches on the parameter name and returns the type of the first match, or null when
        // nothing matches or there are no arguments.
        if (arguments != null && !arguments.isEmpty()) {
            for (Argument arg : arguments) {
                if (name.equals(arg.getParameterName()) || name.equals(arg.getParameterName()) ) {
                    return arg.getTypeName();
                }
            }
        }

        return null;
    }

    // return the first argument with the given name
    public Argument getArgument(String name) {
        if (arguments != null && !arguments.isEmpty()) {
            for (Argument arg : arguments) {
                if (name.equals(arg.getParameterName()) || name.equals(arg.getParameterName()) ) {
                    return arg;
                }
            }
        }

        return null;
    }

    // return list of arguments with the given name
    public List<Argument> getArguments(String name) {
        // Returns an empty list when arguments exist but none match, and null only when there are
        // no arguments at all.
        if (arguments != null && !arguments.isEmpty()) {
            List<Argument> result = new ArrayList<Argument>();
            for (Argument arg : arguments) {
                if (name.equals(arg.getParameterName()) || name.equals(arg.getParameterName()) ) {
                    result.add(arg);
                }
            }

            return result;
        }

        return null;
    }

    // reset arguments and copy newArguments into it
    public void setArguments(List<Argument> newArguments) {
        // Replaces the list rather than clearing it, so a list the caller got earlier from
        // getArguments is no longer the stored one.
        this.arguments = new ArrayList<Argument>();
        for (Argument arg : newArguments)
            arguments.add(new Argument(arg));
    }

    //replace an argument
    public void setArgument(Argument newArgument) {
        // Matches on getName, not the parameter name. Every match is replaced by a copy of
        // newArgument; with no match the list is unchanged.
        Argument tmp;
        int i;
        if (arguments != null) {
            Iterator<Argument> argIt = arguments.iterator();
            i = 0;
            while (argIt.hasNext()) {
                tmp = argIt.next();
                if (tmp.getName().equals(newArgument.getName())) {
                    // set does not change the list's size, so the iterator stays valid while
                    // entries are replaced.
                    arguments.set(i, new Argument(newArgument));
                }
                i++;
            }
        }
    }

    // valid method
    public String getStatus() {
        return status;
    }
    // new validity of method depend of arguments validity
    public void setStatus(String ipName) {
        // Status starts at "OK" and changes only when an argument reports clockIgnore, KO or
        // WARNING.
        status = "OK";
        Argument tmp;
        String argValidity;
        List<String> statusList = new ArrayList<String>();
        Iterator<Argument> it;

        if(arguments != null) {
            it = arguments.iterator();
            while(it.hasNext()) {
                tmp = it.next();
                argValidity = tmp.argStatus(ipName);
                statusList.add(argValidity);
            }
            // clockIgnore outranks KO. For example, statuses [KO, clockIgnore] give WARNING, [OK,
            // KO] give KO, and [NULL] keep the initial OK.
            if ( statusList.contains("clockIgnore") ) {
                status = "WARNING";
            }
            else if ( statusList.contains("KO") ) {
                status = "KO";
            } else if ( statusList.contains("WARNING") ) {
                status = "WARNING";
            } else if ( statusList.contains("OK") ) {
                status = "OK";
            } else if ( ! statusList.contains("NULL") ) {
                status = "OK";
            }
        }
    }


    // add an argument
    public void addArgument(Argument newArgument) {
        // Recreates the list if a setter left it null; the added argument is a copy, so later
        // changes to newArgument do not reach this method.
        if(arguments == null)
            this.arguments = new ArrayList<Argument>();

        arguments.add(new Argument(newArgument));
    }

    // Checks if an argument exists
    public boolean argumentExists(String argName){
        boolean result = false;
        Argument tmp;
        Iterator<Argument> argIt;
        // Matches on getName and scans the whole list even after a match.
        if (arguments != null) {
            argIt = arguments.iterator();
            while (argIt.hasNext()) {
                tmp = argIt.next();
                if (tmp.getName().equals(argName)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns the last argument with that name, not the first, and expects the argument list to be
     * non-null.
     */
    public Argument getSelectedArgument(String argName){
        Argument result = null;
        Argument tmp;
        Iterator<Argument> argIt = arguments.iterator();

        while(argIt.hasNext()){
            tmp = argIt.next();
            if(tmp.getName().equals(argName))
                result = tmp;
        }

        return result;
    }

    // gives if arguments are in aa list argument and pointing
    // to the same value
    public boolean isEqualTo(LibMethod method){
        // The two methods must share a non-null name. Then every argument of the method passed in
        // must exist here by name and be equal to this method's last argument with that name.
        // Arguments that exist only in this method are not checked, so a.isEqualTo(b) can differ
        // from b.isEqualTo(a). If the method passed in has no arguments, a matching name is
        // enough.
        boolean result = true;
        Argument tmpArg;
        String argName;
        Iterator<Argument> argIt;

        if ((method.getName() == null) || (name == null) || (!name.equals(method.getName()))){
            result = false;
        }
        else if (method.getArguments() != null && !method.getArguments().isEmpty()) {
            argIt = method.getArguments().iterator();
            //compare the arguments
            while(argIt.hasNext()){
                tmpArg = argIt.next();
                argName = tmpArg.getName();
                if (argumentExists(argName)) {
                    if (!tmpArg.isEqualTo(getSelectedArgument(argName))) {
                        result = false;
                        break;
                    }
                }
                else {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }



    //     Method is contained into a list of method
    public boolean existIntoList(List<LibMethod> listMethods) {
        Iterator<LibMethod> methodIt;
        LibMethod tmp;
        if (listMethods != null) {
            methodIt = listMethods.iterator();
            while(methodIt.hasNext()) {
                tmp = methodIt.next();
                // The list entry is the receiver, so this method's arguments are the ones every
                // entry must contain.
                if(tmp.isEqualTo(this))
                    return true;
            }
        }
        return false;
    }

    public HardCode getHardCode() {
        return hardCode;
    }

    public void setHardCode(final HardCode hardCodes) {
        this.hardCode = hardCodes;
    }

    public ReturnStatement getReturnStatements() {
        return returnStatements;
    }

    public void setReturnStatements(final ReturnStatement returnStatements) {
        this.returnStatements = returnStatements;
    }

    /**
     * @return the subLibMethod
     */
    public List<LibMethod> getSubLibMethod() {
        return subLibMethod;
    }

    /**
     * @param subLibMethod the subLibMethod to set
     */
    public void setSubLibMethod(List<LibMethod> subLibMethod) {
        this.subLibMethod = subLibMethod;
    }
    /**
     * @param subLibMethod the subLibMethod to add
     */
    public void addSubLibMethod(LibMethod subLibMethod) {
        // The list is created on first use. The child's parent name is set to this method's
        // current name, so a later rename of this method does not update children already added.
        if( this.subLibMethod == null ) {
            this.subLibMethod = new ArrayList<LibMethod>();
        }
        subLibMethod.setParentMethod(name);
        this.subLibMethod.add(subLibMethod);
    }

    public String getParentMethod() {
        return parentMethod;
    }

    public void setParentMethod(String parentMethod) {
        this.parentMethod = parentMethod;
    }

    /**
     * Returns the first sub-method with that exact name, or null when there are none or nothing
     * matches.
     */
    public LibMethod getSubMethod( String methodName ) {
        if( subLibMethod != null) {
            for( LibMethod m : subLibMethod) {
                if( m.getName().equals(methodName) ) {
                    return m;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    public String getLibMethodCallStatement(Argument argument) {
        // The argument is not used; the call statement is just the method name.
        return name;
    }

    public boolean isCallMethod() {
        return callMethod;
    }

    public void setCallMethod(boolean _CallMethod) {
        this.callMethod = _CallMethod;
    }



}
