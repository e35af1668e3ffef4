/*
 * Keeps the library method calls that one named configuration of an IP emits, together with
 * IFCondition blocks whose methods apply only when their expression holds. Callers pick the
 * applicable methods through the getLibMethod and getgpioLibMethod overloads, which evaluate
 * conditions recursively through their Else branches. They then rewrite arguments through the
 * updateArguments variants, which substitute $Index, queue-name and IPHANDLE placeholders and let
 * each Argument set its own value from the IP, DMA request, mode, driver or pin. The libMethod
 * list is the shared state: getLibMethod creates it on demand, while getArguments, addLibMethod
 * and removeLibMethod use the field as it stands.
 */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.DMA3Service;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mcu.lpbam.ILPBAMService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Config {
  
  /**
   * Unconditional methods; stays null after the no-argument constructor, or after the first
   * constructor with an empty list, until getLibMethod creates it.
   */
  private List<LibMethod> libMethod;
  private String name;
  private String respectOrder;
  private String ipName;
  private String comments;
  public String modeId;
  private boolean valid;
  /**
   * Top-level conditional blocks, each with optional nested conditions and an optional Else; null
   * when none were given.
   */
  private List<IFCondition> conditionList;
  private List<String> componentList; // list of components

  private List<String> configFileList; // list of xml file refConfig

  private List<String> bspComponentList;  // List of bsp component
  private List<String> mspCallBackList; // list of Msp call backs
  
  /**
   * Starts as an empty list, so getDefineList returns null only after setDefineList(null).
   */
  private List<Variable> defineList = new ArrayList<>(); // list of define name
  /**
   * Passed to checkExpression and checkGPIOExpression by the condition-walking overloads;
   * getLibMethod(IP) uses the MCU's parser instead.
   */
  private LogicalParser parser;

  /**
   * Each method is copied with newLibMethod, and each condition is rebuilt with copied methods
   * while its nested conditions and Else are passed as the getters return them. A null method or
   * condition list throws NullPointerException; an empty one leaves the matching field null.
   */
  public Config(String _name,String _ipName, List<LibMethod> _libMethod, List<IFCondition> conditions,
      String _comments) {
    super();
    name = _name;
    ipName = _ipName;
    comments = _comments;
    
    
    // Copy Of LibMethod
    Iterator<LibMethod> it = _libMethod.iterator();
    while (it.hasNext()) {
      final LibMethod tmpMethod = it.next();
      if (libMethod == null) {
        libMethod = new ArrayList<>();
      }
      libMethod.add(tmpMethod.newLibMethod());
    }
    
    // Copy Of Condition ( If & Else)
    for (IFCondition condition : conditions) {
      if (conditionList == null) {
        conditionList = new ArrayList<>();
      }
      conditionList.add(new IFCondition(condition.getExpression(), condition.getDiagnostic(),
          condition.getCopyOfLibMethods(), condition.getConditions(), condition.getElse()));
    }
  }

  /**
   * Leaves every list null except defineList; fields are filled through the setters.
   */
  public Config() {

  }
  
  public LogicalParser getParser() {
    return parser;
  }

  public void setParser(LogicalParser parser) {
    this.parser = parser;
  }

  /**
   * Copies methods and conditions like the first constructor, but the config file, BSP component,
   * Msp callback and component lists are the same list objects as in refConfig, so changing one
   * changes both. Parser, respectOrder, valid, modeId and defineList are not taken over, and a
   * null refConfig gives an object like the no-argument one.
   */
  public Config(Config refConfig) {
    if (refConfig != null) {
      name = refConfig.getName();
      ipName = refConfig.getIpName();
      comments = refConfig.getComments();
      configFileList = refConfig.getConfigFileList();
      // Copy Of LibMethod
      libMethod = new ArrayList<>();
      bspComponentList = refConfig.getBspComponentList();
      mspCallBackList = refConfig.getMspCallBackList();
      componentList = refConfig.getComponentList();

      final Iterator<LibMethod> it = refConfig.getLibMethod().iterator();
      while (it.hasNext()) {
        final LibMethod tmpMethod = it.next();
        libMethod.add(tmpMethod.newLibMethod());
      }
      
      //Copy Of Condition 
      if (refConfig.getConditions() != null) {
        conditionList = new ArrayList<>();
        for (IFCondition condition : refConfig.getConditions()) {
          conditionList.add(new IFCondition(condition.getExpression(), condition.getDiagnostic(),
              condition.getCopyOfLibMethods(), condition.getConditions(), condition.getElse()));
        }
      }
    }
  }

  /**
   * Creates the list on first call, so the result is never null and can be added to.
   */
  public List<LibMethod> getLibMethod() {
    if (libMethod == null) {
      libMethod = new ArrayList<>();
    }
    return libMethod;
  }
  
  /**
   * Returns the direct methods first, then for each of their arguments the methods found by
   * returnListOfSubMethod, without removing duplicates. For method A whose argument x has
   * sub-arguments y (refMethod B) and z (refMethod C), the result is [A, B, C]; x's own refMethod
   * is not added because x has sub-arguments. Methods reached this way are not searched for
   * further arguments.
   */
  public List<LibMethod> getALLCalledLibMethod (){
  //this function provide you a list of libmethod called in this libmethod and his arguments and all subarguments
    
    
    if (libMethod == null) {
      libMethod = new ArrayList<>();
    }
    final List<LibMethod> result = new ArrayList<>();
    result.addAll(libMethod);
    final List<LibMethod> tmp = this.getLibMethod();
    for (final LibMethod lib : tmp) {
      if (lib.getArguments() != null) {
        final List<Argument> argumentsIt = lib.getArguments();
  
        for (Argument arg : argumentsIt) {
          result.addAll(returnListOfSubMethod(arg));
        }
      }
    }
    return result;
    
  }
  
  /**
   * Uses the MCU-wide parser from MxSystem, not the parser field, and only the top-level
   * conditions: Else branches and nested conditions are not visited, and true conditions
   * contribute getLibMethods rather than copies.
   */
  public List<LibMethod> getLibMethod(IP ip) {
    List<LibMethod> result = new ArrayList<>();
    if (libMethod != null) {
      result.addAll(libMethod);
    }
    if (conditionList != null) {
      LogicalParser myParser = MxSystem.getMxMcu().getParser();
      for (IFCondition condition : conditionList) {
        String expression = condition.getExpression();
        if (myParser.checkCondition(expression)) {
          result.addAll(condition.getLibMethods());
        }
      }
    }
    return result;
  }

  /**
   * Returns the unconditional methods themselves followed by copies of the conditional ones. A
   * true top-level condition is expanded by the recursive overload; a false one contributes its
   * Else copies plus the result of each Else sub-condition, each evaluated by that same overload.
   */
  public List<LibMethod> getLibMethod(IP ip, String id, UserDMARequest dmaReq ) {
    List<LibMethod> result = new ArrayList<>();
    if (libMethod != null) {
      result.addAll(libMethod);
    }
    if (conditionList != null) {
      for (IFCondition condition : conditionList) {
        if (condition.checkExpression(parser,ip,id,dmaReq)) {
          result.addAll(getLibMethod(condition, ip,id,dmaReq));
        } else {
	         Else elseCondition = condition.getElse();
	         if (elseCondition != null) {
	           List<LibMethod> copyMethods = elseCondition.getCopyOfLibMethods();
	           if (copyMethods != null) {
	             result.addAll(copyMethods);
	           }
	           if (elseCondition.getConditions() != null) {
	             for (IFCondition tmpCondition : elseCondition.getConditions() ) {
	               result.addAll(getLibMethod(tmpCondition, ip,id,dmaReq));
	             }
	           }
	         }
	      }
      }  
    }  
    return result;
  }
  
  /**
   * Same walk as the DMA overload but evaluated with checkGPIOExpression against the pin; Else
   * methods are copied only when the Else has a non-empty method list.
   */
  public List<LibMethod> getgpioLibMethod(IP ip, String id, Pin pin ) {
    List<LibMethod> result = new ArrayList<>();
    if (libMethod != null) {
      result.addAll(libMethod);
    }
    if (conditionList != null) {
      for (IFCondition condition : conditionList) {
        if (condition.checkGPIOExpression(parser,ip,id, pin)) {
          result.addAll(getgpioLibMethod(condition, ip,id, pin));
        } else {
           Else elseCondition = condition.getElse();
           if (elseCondition != null) {
             if (elseCondition.getLibMethods() != null && !elseCondition.getLibMethods().isEmpty()) {
               result.addAll(elseCondition.getCopyOfLibMethods());
             }
             if (elseCondition.getConditions() != null) {
               for (IFCondition tmpCondition : elseCondition.getConditions() ) {
                 result.addAll(getgpioLibMethod(tmpCondition, ip,id, pin));
               }
             }
           }
        }
      }  
    }
    return result;
  }
  
  /**
   * Depth-first: a true condition yields its method copies and then, in order, the results of its
   * nested conditions; a false one does the same with its Else. A null condition, or a false one
   * without Else, yields an empty list.
   */
  public List<LibMethod> getgpioLibMethod (IFCondition condition, IP ip, String id, Pin pin){
    List<LibMethod> result = new ArrayList<>();
    if (condition != null) {
      if (condition.checkGPIOExpression(parser,ip,id, pin)) {
        List<LibMethod> copyMethods = condition.getCopyOfLibMethods();
        if (copyMethods != null) {
          result.addAll(copyMethods);
        }
        List<IFCondition> subCondition = condition.getConditions();
        if (subCondition != null) {
          for (IFCondition tmpCondition : subCondition) {
            result.addAll(getgpioLibMethod(tmpCondition, ip,id, pin));
          }
        }
       } else {
         Else elseCondition = condition.getElse();
         if (elseCondition != null) {
           List<LibMethod> copyMethods = elseCondition.getCopyOfLibMethods();
           if (copyMethods != null) {
             result.addAll(copyMethods);
           }
           List<IFCondition> subCondition = elseCondition.getConditions();
           if (subCondition != null) {
             for (IFCondition tmpCondition : subCondition) {
               result.addAll(getgpioLibMethod(tmpCondition, ip,id, pin));
             }
           }
         }
       }
    }
    return result;
  }
  
  /**
   * Depth-first on the same plan as the GPIO helper. Example: a true condition with methods [m1]
   * and one nested condition that is false with Else methods [m2] yields [m1, m2].
   */
  public List<LibMethod> getLibMethod(IFCondition condition, IP ip, String id, UserDMARequest dmaReq ) {
    List<LibMethod> result = new ArrayList<>();
    if (condition != null) {
      if (condition.checkExpression(parser,ip,id,dmaReq)) {
        List<LibMethod> copyMethods = condition.getCopyOfLibMethods();
        if (copyMethods != null) {
          result.addAll(copyMethods);
        }
        List<IFCondition> subCondition = condition.getConditions();
        if (subCondition != null) {
          for (IFCondition tmpCondition : subCondition) {
            result.addAll(getLibMethod(tmpCondition, ip,id,dmaReq));
          }
        }
      } else {
        Else elseCondition = condition.getElse();
        if (elseCondition != null) {
          List<LibMethod> copyMethods = elseCondition.getCopyOfLibMethods();
          if (copyMethods != null) {
            result.addAll(copyMethods);
          }
          List<IFCondition> subCondition = elseCondition.getConditions();
          if (subCondition != null) {
            for (IFCondition tmpCondition : subCondition) {
              result.addAll(getLibMethod(tmpCondition, ip,id,dmaReq));
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Looks only at the unconditional methods, not at any condition's methods.
   */
  public boolean hasLibMethod() {
    boolean res = false;
    if (libMethod != null && libMethod.size() > 0) {
      res = true;
    }
    return res;
  }

  public String getName() {
   return name;
  }

  public void setName(String value) {
   name = value;
  }

  public String getRespectOrder() {
    return respectOrder;
  }

  public void setRespectOrder(String value) {
   respectOrder = value;
  }
  
  /**
   * Reads the field directly, so it throws NullPointerException while libMethod is null.
   * Duplicates are skipped with contains, so equal arguments of different methods appear once, in
   * first-seen order.
   */
  public List<Argument> getArguments() {
    List<Argument> result = new ArrayList<>();
    Iterator<LibMethod> it = libMethod.iterator();
    while(it.hasNext()) {
      final LibMethod tmpMethod = it.next();
      if (tmpMethod.getArguments() != null) {
        Iterator<Argument> it2 = tmpMethod.getArguments().iterator();
        while(it2.hasNext()) {
	         Argument tmpArgument = it2.next();
	         if (!result.contains(tmpArgument)) {
	           result.add(tmpArgument); 
	         }
	      }
      }
    }
    return result;
  }
  
  /**
   * Sets every argument of the unconditional methods from the pin with a null driver; the
   * two-argument variant passes the driver instead.
   */
  public void updateArguments(Pin pin) {
   Iterator<LibMethod> it = this.getLibMethod().iterator();
   while (it.hasNext()) {
      final LibMethod tmpMethod = it.next();
      if (tmpMethod.getArguments() != null) {
        Iterator<Argument> it2 = tmpMethod.getArguments().iterator();
        while(it2.hasNext()) {
	         Argument tmpArgument = it2.next();
	         tmpArgument.setArgumentValue(pin, null);
	      }
      }
      
   }
  }
  
  public void updateArguments(Pin pin, String driver) {
    Iterator<LibMethod> it = this.getLibMethod().iterator();
    while (it.hasNext()) {
       final LibMethod tmpMethod = it.next();
       if (tmpMethod.getArguments() != null) {
         Iterator<Argument> it2 = tmpMethod.getArguments().iterator();
         while(it2.hasNext()) {
 	         Argument tmpArgument = it2.next();
 	         tmpArgument.setArgumentValue(pin, driver);
 	      }
       }
       
    }
   }
  
  /**
   * Recurses to the leaves: an argument with sub-arguments contributes only what they yield, and a
   * leaf contributes its refMethod when present.
   */
  private List<LibMethod> returnListOfSubMethod(Argument argument) {
    List<LibMethod> result = new ArrayList<>();
    List<Argument> subArguments = argument.getArgument();
    if (subArguments != null && !subArguments.isEmpty()) { //if arg has submethods
      for (Argument arg : subArguments) {              //it looks for submethod of submethod
        result.addAll(returnListOfSubMethod(arg));
        
      }
    } else if (argument.getRefMethod() != null){
      result.add(argument.getRefMethod());
    }
    return result;
  }
  
  /**
   * When an LPBAM configurator exists and a scenario is active, YourQueueName in values becomes
   * the active queue name plus "_Q", so queue Q1 gives Q1_Q. Every argument of every called
   * method, including methods reached through arguments, has $Index replaced by the instance
   * number, so hdma$Index becomes hdma2 for instance 2. A null ip changes nothing.
   */
  public void updateArguments(IP ip,  UserDMARequest userDMARequest,  String modeId) {
    Mcu mcu = MxSystem.getMxMcu();
    ILPBAMService mLpbamService = null;
    String queueDesc = null;
    if (MxSystem.getMxSystem().getLPBAMProjectConfigurator()!=null) {
      mLpbamService = mcu.getLPBAMService();
      if (mLpbamService.getActiveScenario()!=null) {
        queueDesc = mLpbamService.getActiveQueueName() + "_Q";
      }
    }
    if (ip != null) {
      for (final LibMethod tmpMethod : getALLCalledLibMethod()) {
        if (tmpMethod.getArguments() != null) {
          Iterator<Argument> it2 = tmpMethod.getArguments().iterator();
          while(it2.hasNext()) {
             final Argument tmpArgument = it2.next();
             tmpArgument.setName(tmpArgument.getName().replace("$Index", String.valueOf(ip.getInstanceNumber())));
             if (tmpArgument.getValue()!=null) {
               String newVal = tmpArgument.getValue().replace("$Index",
                  String.valueOf(ip.getInstanceNumber()));
               if (queueDesc != null) {
                 newVal = newVal.replace("YourQueueName", queueDesc);
               }
               tmpArgument.setValue(newVal);
             }
             // DMA, BDMA*, MDMA and LINKEDLIST IPs are set from the user DMA request and its
             // request name id instead of modeId, so userDMARequest must be non-null for them.
             if (ip.getName().equals("DMA")||ip.getName().startsWith("BDMA")||ip.getName().equals("MDMA")||ip.getName().equals("LINKEDLIST")) {
               tmpArgument.setArgumentValue(ip, null, userDMARequest, userDMARequest.getRequestNameId(), null);
             } else {
               tmpArgument.setArgumentValue(ip, null,null, modeId, null);
             }
          }
        }
      }
    }
  }
  
  /**
   * True as soon as one called method has a non-null but empty argument list, or one argument
   * reports isNotNull for the IP; methods with null arguments are skipped, and a null ip gives
   * false.
   */
  public boolean isNotNull(IP ip) {
    if (ip != null) {
      for (final LibMethod tmpMethod : getALLCalledLibMethod()) {
        if(tmpMethod.getArguments() != null && tmpMethod.getArguments().isEmpty()) {
          return true;
        }
        if (tmpMethod.getArguments() != null) {
          Iterator<Argument> it2 = tmpMethod.getArguments().iterator();
          while(it2.hasNext()) {
             final Argument tmpArgument = it2.next();
             if (tmpArgument.isNotNull(ip)) {
               return true;
             }
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Rewrites $Index as updateArguments does, then lets each argument set its value from the
   * instance name; no queue-name substitution happens here.
   */
  public void updateArgumentsByIPInstance(IP ip, String ipInstanceName) {
    if (ip != null) {
      // The loop walks the list built by getALLCalledLibMethod, so removing from libMethod below
      // does not disturb it, and a removed method still has its arguments rewritten. Backup domain
      // reset methods are dropped for any instance but RTC; a HardCode method named
      // HardCode:USART2 is dropped for instance USART1 and kept for USART2. Methods reached only
      // through arguments are not in libMethod, so removal has no effect on them unless an equal
      // method sits there.
      for (final LibMethod tmpMethod : getALLCalledLibMethod()) {
        // Remove backup domain reset methods for instances other than RTC
        if ((tmpMethod.getName().equals("#tLL_RCC_ForceBackupDomainReset") || tmpMethod.getName().equals("#tLL_RCC_ReleaseBackupDomainReset"))
            && !ipInstanceName.equals("RTC")) {
          (this.libMethod).remove(tmpMethod);
        }
        // If names of Hardcoded methods differ to IP instance remove them
        if (tmpMethod.getType().equalsIgnoreCase("HardCode") && !tmpMethod.getName().isEmpty()
            && tmpMethod.getName().startsWith("HardCode:")
            && !ipInstanceName.equals(tmpMethod.getName().replaceAll("HardCode:","")
        )) {
          (this.libMethod).remove(tmpMethod);
        }
        if (tmpMethod.getArguments() != null) {
          Iterator<Argument> it2 = tmpMethod.getArguments().iterator();
          while(it2.hasNext()) {
             final Argument tmpArgument = it2.next();
             tmpArgument.setName(tmpArgument.getName().replace("$Index", String.valueOf(ip.getInstanceNumber())));
             if (tmpArgument.getValue()!=null) {
               final String newVal = tmpArgument.getValue().replace("$Index",
                  String.valueOf(ip.getInstanceNumber()));
               tmpArgument.setValue(newVal);
             }
             tmpArgument.setArgumentValueByIPInstance(ip,ipInstanceName,null);
          }
        }
      }
    }
  } 
  
  /**
   * Unlike the three-argument variant, YourQueueName becomes the bare queue name with no "_Q"
   * suffix, IPHANDLE is replaced by ipHandlerForDMALink, and the driver reaches setArgumentValue.
   * A null ipHandlerForDMALink makes String.replace throw NullPointerException for any argument
   * that has a value.
   */
  public void updateArguments(IP ip,  UserDMARequest userDMARequest,  String modeId, String driver, String ipHandlerForDMALink) {
    Mcu mcu = MxSystem.getMxMcu();
    ILPBAMService mLpbamService = null;
    String queueName = null;
    if (MxSystem.getMxSystem().getLPBAMProjectConfigurator()!=null) {
      mLpbamService = mcu.getLPBAMService();
      if (mLpbamService.getActiveScenario()!=null) {
        queueName = mLpbamService.getActiveQueueName() ;
      }
    }
    if (ip != null) {
      for (final LibMethod tmpMethod : getALLCalledLibMethod()) {
        if (tmpMethod.getArguments() != null) {
          Iterator<Argument> it2 = tmpMethod.getArguments().iterator();
          while(it2.hasNext()) {
             final Argument tmpArgument = it2.next();
             tmpArgument.setName(tmpArgument.getName().replace("$Index", String.valueOf(ip.getInstanceNumber())));
             if (tmpArgument.getValue()!=null) {
               String newVal = tmpArgument.getValue().replace("$Index",
                  String.valueOf(ip.getInstanceNumber()));
               newVal = newVal.replace("IPHANDLE", ipHandlerForDMALink);
               if (queueName != null) {
                 newVal = newVal.replace("YourQueueName", queueName);
               }
               tmpArgument.setValue(newVal);
             }
             // DMA3Service IPs join the DMA group; for them IPHANDLE is replaced again after
             // setArgumentValue, so a value that call sets is rewritten too.
             if (ip.getName().equals("DMA")||ip.getName().startsWith("BDMA")||ip.getName().equals("MDMA")||ip.getName().equals("LINKEDLIST") || ip instanceof DMA3Service) {
               tmpArgument.setArgumentValue(ip, null, userDMARequest, modeId,driver);
               if (tmpArgument.getValue() != null && ip instanceof DMA3Service) {
                 String newVal = tmpArgument.getValue().replace("IPHANDLE", ipHandlerForDMALink);
                 tmpArgument.setValue(newVal);
               }
               
             } else {
               tmpArgument.setArgumentValue(ip, null,null, modeId,driver);
             }
          }
        }
      }
    }
  } 
  
  /**
   * Collects the names of called methods whose type is Template, compared ignoring case, in
   * getALLCalledLibMethod order with duplicates kept.
   */
  public List<String> getListOfTmpCode() {
    final List<String> result = new ArrayList<>();
    for (final LibMethod tmpMethod : getALLCalledLibMethod()) {
      if (tmpMethod.getType().equalsIgnoreCase("Template")){
        result.add(tmpMethod.getName());
      }
    }
    return result;
  }

  public String getIpName() {
    return ipName;
  }

  public void setIpName(String ipName) {
    this.ipName = ipName;
  }

  /**
   * A null list is allowed; getLibMethod recreates it.
   */
  public void setLibMethod(List<LibMethod> libMethod) {
    this.libMethod = libMethod;
  }
  
  /**
   * Appends to the field directly, so libMethod must exist, for instance through getLibMethod,
   * before this is called.
   */
  public void addLibMethod(List<LibMethod> libMethodList) {

	for (LibMethod lm : libMethodList) {
		this.libMethod.add(lm);
	}
  }
  
  /**
   * Removes the first equal element for each entry; entries not present are ignored.
   */
  public void removeLibMethod(List<LibMethod> libMethodList) {

	for (LibMethod lm : libMethodList) {
		this.libMethod.remove(lm);
	}
  }
  
  public void setValid(boolean _valid) {
    valid = _valid;
  }
  
  public boolean isValid() {
    return valid;
  }
  /**
   * The regex must match the whole name, so the name must end in Init: HAL_UART_Init and
   * HAL_UART_MspInit both match, and isIpInitMethod must also hold. Only unconditional methods are
   * checked.
   */
  public boolean containsInitMethod (){
    for( LibMethod m : getLibMethod()) {
      if (m.getName().matches(".*Init") && m.isIpInitMethod()){
        return true;
      }
    }
  return false;
  }

  public List<String> getConfigFileList() {
    return configFileList;
  }

  public void setConfigFileList(List<String> configFileList) {
    this.configFileList = configFileList;
  }
  
  /**
   * False both for a null list and for an empty one.
   */
  public boolean hasRefConfigFile() {
    boolean res = false;
    if (configFileList != null) {
      res = !configFileList.isEmpty();
    }  
    return res;
  }
  public String getComments() {
    return comments;
  }

  public void setComments(String value) {
    comments = value;
  }

  public List<String> getComponentList() {
    return componentList;
  }

  public void setComponentList(List<String> componentList) {
    this.componentList = componentList;
  }

  public List<String> getBspComponentList() {
    return bspComponentList;
  }

  public void setBspComponentList(List<String> bspComponentList) {
    this.bspComponentList = bspComponentList;
  }

  public List<String> getMspCallBackList() {
    return mspCallBackList;
  }

  public void setMspCallBackList(List<String> mspCallBack) {
    this.mspCallBackList = mspCallBack;
  }

  public List<IFCondition> getConditions() {
    return conditionList;
  }

  public void setConditions(List<IFCondition> conditionList) {
    this.conditionList = conditionList;
  }

  public List<Variable> getDefineList() {
    return defineList;
  }

  public void setDefineList(List<Variable> defineList) {
    this.defineList = defineList;
  }
  
}
