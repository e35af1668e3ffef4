/*
 * Evaluates condition strings from IP descriptions with the bestcode math parser. Named semaphores
 * act as 0/1 variables whose last value is cached in each MXSemaphore and refreshed by update().
 * Before the base parser runs, setExpression and evaluate replace semaphore names, IP parameters,
 * $modeexist_ and $pinlocked_ tests and hex literals with numbers, and any name left over resolves
 * to 0. evaluate caches results per IP instance, expression and id until clearCache is called.
 * rewriteCondition adapts conditions to an IP instance and gathers the IP names and parameter
 * dependencies they refer to. A spin flag serialises the parsing checkCondition calls across
 * threads.
 */
package com.st.microxplorer.util;

import com.bestcode.mathparser.IMathParser;
import com.bestcode.mathparser.IVariableResolver;
import com.bestcode.mathparser.MathParserImpl;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LogicalParser extends MathParserImpl {
	static final Logger log = LogManager.getLogger (LogicalParser.class.getName());
	private Mcu mcu;
	/**
	 * Keys are stored with '-' replaced by '_' by addSemaphore, removeSemaphore and the get
	 * methods; checkCondition(String) and setExpression look names up unchanged.
	 */
	private HashMap<String,MXSemaphore> listofSemaphore = new HashMap<String,MXSemaphore>();
	/**
	 * Key is IP instance name + expression + id; LWIP IPs never read from it but still write to
	 * it.
	 */
	private HashMap<String, Double> conditionCache = new HashMap<String, Double>();
	/**
	 * Grows across rewriteCondition calls until resetIpDependencies is called.
	 */
	private HashSet<String> ipDependencies = new HashSet<String>(); 
	
	/**
	 * A variable ending in this suffix reads the semaphore without the suffix and ignores its
	 * owner's context, e.g. "MW_X_allcontext" reads "MW_X".
	 */
	private static final String ALL_CONTEXT_SUFFIX = "_allcontext";
	/**
	 * Any identifier not substituted before parsing evaluates to 0, i.e. false.
	 */
	class UnknownVariable implements IVariableResolver {
		@Override
		public double getValue(IMathParser parser, String varName) {
			return 0.;
		}
	}
	
	public LogicalParser(Mcu m) {
		listofSemaphore = new HashMap<String,MXSemaphore>();
		mcu = m;
		setVariableResolver(new UnknownVariable());
	}
	
	public int getSemaphoresCount() {
		return listofSemaphore.size();
	}
	
	public String replaceVariables(String str) {
		if (str == null) {
			return null;
		}
		// Regex replacement with $ escaped; with 128 as RAM size, "$RamSize>64" becomes "128>64".
		String ret = str.replaceAll("\\$RamSize", ""+mcu.getRam());
		ret = ret.replaceAll("\\$FlashSize", ""+mcu.getFlash());
		return ret;
	}

	synchronized public void addSemaphoreWithOwner(String name, IMXSemaphore isem, IP ip) {
		// The owner must be set after addSemaphore, because addSemaphore clears it to null on
		// every call.
		addSemaphore(name,isem).setIPOwner(ip);
	}
	
	synchronized public MXSemaphore addSemaphore(String name, IMXSemaphore isem) {
		name = name.replace('-', '_');
		MXSemaphore sem;
		synchronized (listofSemaphore) {
			sem = listofSemaphore.get(name);
			if (sem == null) {
				sem = new MXSemaphore(isem);
				listofSemaphore.put(name, sem);
			} else {
				// On a duplicate name the new source joins the existing semaphore, and the cached
				// variable is taken from the new source's value alone.
				sem.add(isem);
			}
			sem.setVariable(isem.getValue());
			sem.setIPOwner(null);
		}
		return sem;
	}
	
	public List<String> getSemaphoreUsedByMW() {
		List<String> ipsUsedByMW = new ArrayList<String>();
		synchronized (listofSemaphore) {
			for(String key : listofSemaphore.keySet()) {
				MXSemaphore sem = listofSemaphore.get(key);
				String semName = key;
				// Keeps only keys containing "MW_" whose live value is exactly 1.
				if(semName.contains("MW_") && (sem.getValue() == 1) && !ipsUsedByMW.contains(semName)) {
					ipsUsedByMW.add(semName);
				}
			}
		}
		return ipsUsedByMW;
	}
	
	public List<String> getSemphoreName() {
		// Snapshot copy of the names, taken without the lock.
		return new ArrayList<String>(listofSemaphore.keySet());
	}
	
	synchronized public void removeSemaphore(String name) {
		name = name.replace('-', '_');
		synchronized (listofSemaphore) {
			MXSemaphore sem = listofSemaphore.get(name);
			if (sem != null) {
				listofSemaphore.remove(name);
				// The same-named parser variable is dropped too; unknown names are ignored.
				deleteVar(name);
			}
		}
	}
	/**
	 * One pass copies each live value into the cached variable and reports whether any of them
	 * changed.
	 */
	private synchronized boolean do_Update() {
		boolean changing=false;
		synchronized (listofSemaphore) {
			for (String key : listofSemaphore.keySet()) {
				MXSemaphore sem = listofSemaphore.get(key);
				if (sem != null) {
					double prev = sem.getVariable();
					double cur = sem.getValue();
					if (prev != cur) {
						changing=true;
						sem.setVariable(cur);
					}
				}
			}
		}
		return changing;
	}

	private AtomicBoolean updating = new AtomicBoolean(false);
	public void update() {
		// Passes repeat until one changes nothing; a call made while another is running returns at
		// once instead of waiting.
		if (updating.compareAndSet(false, true)) {
			while (do_Update());
			updating.set(false);
		}
	}

	public MXSemaphore getSemaphore(String key) {
		return listofSemaphore.get(key.replace('-', '_'));
	}

	public boolean update(String key) {
			MXSemaphore sem = listofSemaphore.get(key.replace('-', '_'));
			if (sem != null) {
				sem.setVariable(sem.getValue());
				return true;
			}
			return false;
	}

	/**
	 * Returns null when the name is unknown, otherwise the semaphore with its cache refreshed.
	 */
	public MXSemaphore getUpdatedSem(String key) {
		MXSemaphore sem = listofSemaphore.get(key.replace('-', '_'));
		if (sem != null) {
			sem.setVariable(sem.getValue());
			return sem;
		}
		return sem;
	}

	
    /**
     * Spin flag guarding the shared parser state; curThread lets the owning thread pass waitAndSet
     * again without blocking.
     */
    private AtomicBoolean checking=new AtomicBoolean (false);
	private Thread curThread = null;
    private void waitAndSet() {
    	if (curThread == null || curThread!=Thread.currentThread()) {
        	while (!checking.compareAndSet(false, true)) {
        		try {Thread.sleep(1);} catch (Exception e) {}
        	}
        	curThread=Thread.currentThread();
    	}
    }
	private void reset() {
		curThread = null;
		checking.set(false);
	}
	
	public boolean checkCondition(String expression) {
		boolean ret=false;
		// An expression that is exactly a semaphore name is answered from its live value without
		// taking the flag; parse errors are logged and give false.
		MXSemaphore sem = listofSemaphore.get(expression);
		if (sem!=null) {
			return sem.getValue()!=0.0;
		}
	    waitAndSet();
		try {
			setExpression(expression);
			ret = getValue()!=0.0;
		} catch (Exception ex) {
			log.fatal("Exception caught expression :"+expression,ex);
		}
	    reset();
		return ret;
	}

	public void clear() {
		listofSemaphore.clear();
		deleteAllVars();
	}

	public String checkCondition(Set<String> expressionList, IP ip, String id) {
		String failedExpr=null;
		boolean ret=false;
		// Returns the first expression that evaluates to 0, or null if all pass or the set is
		// empty; an exception stops the loop and also returns null.
		waitAndSet();
		for (String expression : expressionList) {
			try {
				ret = evaluate(expression,ip,id) != 0.;
			} catch (Exception ex) {
				log.fatal("Exception caught",ex);
				break;
			}
			if (ret == false) {
				failedExpr = expression;
				break;
			}
		}
	    reset();
		return failedExpr;
	}
	
	public boolean checkCondition(String expression,IP ip,String id) {
		boolean ret=false;
	    waitAndSet();
		try {
			ret = evaluate(expression,ip,id) != 0.0;
		} catch (Exception ex) {
			log.fatal("Exception caught",ex);
		}
	    reset();
		return ret;
	}
	
	@Override
	public void setExpression(String expression) {
		List<String> lVariables=getVariables(expression,true);
		for (String var : lVariables) {
			MXSemaphore sem = listofSemaphore.get(var);
			if (sem!=null) {
				// Uses the cached variable, not the live value: with S_A cached at 1, "S_A && X"
				// becomes "1 && X".
				expression = expression.replaceAll("\\b"+var+"\\b", sem.getVariable()>0.0?"1":"0");
			}
		}
		super.setExpression(expression);
	}
	public double evaluate(String expression, IP ip, String id) throws Exception {
		String key = ip.getInstanceName() + expression;
		if (id != null) key += id;
		Double d;
		// LWIP IPs are always re-evaluated.
		if (ip.isLWIP() == false && (d = conditionCache.get(key)) != null) {
			return d.doubleValue();
		}		
		
		// With unique context short name M4, "S_AzureRTOS$context" becomes "S_AzureRTOS_M4"; an
		// empty short name just removes "$context".
		if(expression.contains("$context")) {
			String contextSuffix = ip.getContextAllowed().getUniqueContextShortName();
			if(!contextSuffix.isEmpty())
				contextSuffix = "_"+contextSuffix;
			expression = expression.replaceAll("\\$context", contextSuffix);
		}
		for (String var : getVariables(expression, true)) {
			MXSemaphore sem;
			
			if(var.endsWith(ALL_CONTEXT_SUFFIX))
				sem = getUpdatedSem(var.replace(ALL_CONTEXT_SUFFIX, ""));
			else
				sem = getUpdatedSem(var);
			
			if (sem != null) {
				// A semaphore owned by another context reads as 0 unless the variable carries the
				// all-context suffix; the (?!:) keeps "NAME:" IP prefixes intact.
				if(var.endsWith(ALL_CONTEXT_SUFFIX) || ip.getContextAllowed().sameContext(sem.getIPOwner()))
					expression = expression.replaceAll("\\b"+var+"(?!:)\\b",
						sem.getVariable()>0.0?"1":"0");
				else
					expression = expression.replaceAll("\\b"+var+"\\b", "0");
				continue;
			}
			IP curip = ip;
			String str = var;
			// "IP:param" reads the parameter from the named IP; curip becomes null if no such IP
			// exists.
			if (var.contains(":")) {
				String[] newVar = var.split(":");
				curip = mcu.getIP(newVar[0]);
				str = newVar[1];
			}
			if (str.toLowerCase().startsWith("$modeexist_")) {
				// Everything up to the first underscore is dropped, so "$modeexist_Async" tests
				// the mode "Async".
				String mode = str.replaceFirst("[^_]*_", "");
				String valString="0";
				if (curip!=null && curip.getMode(mode)!=null)
					valString = "1";
				// A leading '$' is not a word character, so no leading \b is used there.
				if (var.startsWith("$")) {
					expression = expression.replaceAll(var.replace("$", "\\$")+"\\b",
							valString);
				} else {
					expression = expression.replaceAll("\\b"+var.replace("$", "\\$")+"\\b",
							valString);
				}
				continue;
			} else if (str.toLowerCase().startsWith("$pinlocked_")) {
				String pinname = str.replaceFirst("[^_]*_", "");
				Pin pin = mcu. getPin(pinname);
				if (pin==null) {
					pin = mcu. getNormalizedPin(pinname);
				}
				String valString="0";
				if (pin!=null && pin.isLocked())
					valString = "1";
				if (var.startsWith("$")) {
					expression = expression.replaceAll(var.replace("$", "\\$")+"\\b",
							valString);
				} else {
					expression = expression.replaceAll("\\b"+var.replace("$", "\\$")+"\\b",
							valString);
				}
				continue;
			}
			double val;
			// "Param$Ch1" asks curip for parameter "Param" with "Ch1" in place of id.
			if (curip!=null && str.contains("$")) {
				String[] vars = str.split("\\$");
				val = curip.getParameterValueForParser(vars[0], vars[1]);
			} else if (curip!=null) {
				val = curip.getParameterValueForParser(str, id);
			} else {
				val=Double.NEGATIVE_INFINITY;
			}
			// NEGATIVE_INFINITY marks "not found", the same value set when curip is null.
			if (val>Double.NEGATIVE_INFINITY) {
				if (var.startsWith("#")) {
					expression = expression.replaceAll(var.replace("$", "\\$"), ""+val);
				} else {
					expression = expression.replaceAll("\\b"+var.replace("$", "\\$")+"(?!:)\\b", ""+val);
				}
			} else if (var.startsWith("0x")) {
				// "0x1F" becomes "31"; a literal too large for a long throws out of evaluate.
				expression = expression.replaceAll("\\b"+var+"\\b", ""+Long.parseLong(var.substring(2),16));
			} else if (isVariable(var)) {
				// known parser variable: left as is
			} else {
				expression = expression.replaceAll("\\b"+var+"(?!:)\\b", "0");
			}
		}
		// Remaining ':', '$' and '#' become '_' so the base parser sees plain identifiers, which
		// resolve to 0 unless defined.
		super.setExpression(expression.replaceAll("[:$#]", "_"));
		double res=0.0;
		try {
			res = getValue();
		} catch (Exception e) {
			log.error("LogicalParser wrong expression "+expression.replaceAll("[:$#]", "_"));
			String errorMess = key;
			String errorTitle = "LogicalParser: syntax error detected in expression for ";
			if(id != null)
				errorMess = errorMess.substring(0, errorMess.length()-id.length());
			errorMess = "original expression:\n"+errorMess.substring(ip.getInstanceName().length())+"\nparser evaluation:\n"+expression;
			log.error(errorTitle+ip.getInstanceName()+"\n"+errorMess);
			if (log.isDebugEnabled()) 	
				MxSystem.output().showDialog (errorTitle+ip.getInstanceName()+"\n"+errorMess, 
					"Expression Syntaxe Error", -1,
					0);
			MxSystem.output().printError(errorTitle+ip.getInstanceName()+"\n"+errorMess);
		}
		// Stored even after a syntax error (as 0), so the same bad expression is not reported
		// again until the cache is cleared.
		conditionCache.put(key, res);
		return res;
	}
	
    List<String> mFunctions=null;
    /**
     * Keyed by the unique flag followed by the condition, e.g. "trueA && B"; entries are never
     * removed.
     */
    private HashMap<String, ArrayList<String>> conditionVars = new HashMap<String, ArrayList<String>>();

    private ArrayList<String> getVariables(String condition, boolean unique) {
		if (conditionVars.containsKey(unique+condition)) {
			return conditionVars.get(unique+condition);
		}
        if (mFunctions==null) {
        	mFunctions=Arrays.asList(getFunctions());
        }
        ArrayList<String> ret=new ArrayList<String>();
        // Splits on characters other than word characters, ':', '$' and '#', and keeps tokens with
        // a letter that are not parser functions: "A:B$c > 0x10 && sin(x)" yields "A:B$c", "0x10"
        // and "x".
        String[] keywords=condition.split("[^\\w:$#]++");
        for (String key : keywords) {
        	if (!mFunctions.contains(key) && !key.isEmpty() && key.matches(".*[a-zA-Z].*")
        			&& (!unique || !ret.contains(key))) {
				ret.add(key);
        	}
        }
		conditionVars.put(unique+condition, ret);

        return ret;
    }
    
    
    public String rewriteCondition(String expression, List<RefParameter> params, HashSet<String> dependencies, String instanceName) {
    	IP savedIp=mcu.getIP(instanceName);
    	IP curip=savedIp;
    	// instanceName must resolve to an IP, since its name is read here.
    	String ret=IP.replaceInstance(expression, curip.getName(), instanceName);
    	if (curip.isADC()) {
    		boolean skipvar=false;
        	for (String var :getVariables(ret,false)) {
        		if (skipvar) {
        			skipvar=false;
        			continue;
        		}
        		String str = var;
        		String prefix="";
    			if (var.contains(":")) {
    				String[] newVar = var.split(":");
    				curip = mcu.getIP(newVar[0]);
    				if (curip!=null) {
	    				str = newVar[1];
	    				prefix=newVar[0]+":";
	    				ipDependencies.add(newVar[0]);
    				}
    			}
    			if (curip!=null) {
					for (RefParameter param : curip.getAllRefParameters()) {
						String dependency = param.getDependency(str);
						if (dependency!=null) {
							dependencies.add(prefix+dependency);
						}
					}
            	} else {
            		// Only reached for "IP:var" tokens whose IP does not exist: "Q:Mode = Fast"
            		// becomes "0", and "Fast" is skipped because a letter follows '='.
            		String afterEquals = ret.substring(ret.indexOf(var)).replaceFirst(var+" *= *", "");
            		if (afterEquals.matches("[a-zA-Z].*")) {
            			skipvar = true;//skip next var if = is not followed by a number
            		}
					ret = ret.replaceFirst(var+" *= *[a-zA-Z0-9_]*",
							"0");
            	}
				curip=savedIp;
    		}
    	} else {
        	// Other IPs only record the IP names used before ':'; with more than one context
        	// "$context" is expanded once per context, otherwise it is removed.
        	for (String var : getVariables(ret,false)) {
        		if (var.contains(":")) {
        			String[] newVar = var.split(":");
        				List<Context> lContextList = mcu.getContexts();
        				String curVar = newVar[0];
        				if(lContextList.size() <= 1)
        					curVar = curVar.replaceAll("\\$context", "");
        				if(curVar.contains("$context")) {
        					for(Context lContext : lContextList) {
        						String ctxtVar = curVar.replaceAll("\\$context", "_"+lContext.getShortName());
        						curip = mcu.getIP(ctxtVar);
        						if(curip!=null) {
        							ipDependencies.add(ctxtVar);
        						}
        					}
        				}
        				else {
        					curip = mcu.getIP(curVar);
        					if(curip!=null) 
        						ipDependencies.add(curVar);
        				}
    			}
        	}
    	}
    	return ret;
    }
    
    public LinkedHashMap<String, String> rewriteCondition(LinkedHashMap<String, String> expressionList, List<RefParameter> params, HashSet<String> dependencies, String instanceName) {
    	LinkedHashMap<String, String> newExpressionList=new LinkedHashMap<String, String>();
    	for (String expression : expressionList.keySet()) {
    		// Keys are rewritten and values kept in order; keys that rewrite to the same string
    		// collapse, with the later value winning.
    		newExpressionList.put(rewriteCondition(expression, params, dependencies, instanceName),expressionList.get(expression));
    	}
        return newExpressionList;
    }

    public void clearCache() {
        conditionCache.clear();
    }

	/**
	 * Takes a full cache key (instance name + expression + id), not a bare condition.
	 */
	public void clearCache(String condition) {
        conditionCache.remove(condition);
	}

	public void resetIpDependencies() {
		// A fresh set, so a set returned earlier by getIpDependencies is left untouched.
		ipDependencies=new HashSet<String>();
	}
	public HashSet<String> getIpDependencies() {
		return ipDependencies;
	}

}
