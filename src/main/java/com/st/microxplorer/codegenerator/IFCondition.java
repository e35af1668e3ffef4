/*
 * A condition node holding an expression, an optional diagnostic, attached library methods, nested
 * conditions and an else block. checkExpression substitutes the instance name and number into the
 * expression and evaluates it through the LogicalParser, unless a non-DMA3 request is given, which
 * checks the raw expression itself. checkGPIOExpression evaluates an OR of AND terms against a
 * pin's name and GPIO parameters, first registering an IsGPIOMode semaphore on the parser for most
 * pins.
 */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.UserDMA3Request;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.ArrayList;
import java.util.List;

public class IFCondition {
	
	private String expression;
	private String diagnostic;
	private ArrayList<LibMethod> libMethods;
	private List<IFCondition> conditions;
	private Else elseBlock;
	
	
	public IFCondition(String expression) {
		this.expression = expression;
	}
	
	public IFCondition(String expression, String diagnostic) {
		this.expression = expression;
		this.diagnostic = diagnostic;
	}
	
	public IFCondition(String expression, String diagnostic, ArrayList<LibMethod> libMethods, List<IFCondition> conditions, Else elseBlock) {
		this(expression, diagnostic);
		this.libMethods = libMethods;
		this.conditions = conditions;
		this.elseBlock = elseBlock;
	}

	public boolean checkExpression(LogicalParser parser, IP ip, String id, UserDMARequest dmaReq) {
		
		// The number is whatever follows the last letter or underscore, so "USART2" gives "2"; a
		// name ending in a letter gives "" and falls back to "1".
		String ipIndex = ip.getInstanceName().replaceAll(".*[A-Za-z_]", "");
		
		if(ipIndex.isEmpty()) ipIndex = "1";
		
		String ret = expression.replace("$IpNumber",ipIndex);
		ret = ret.replace("$Index",ipIndex);
		ret = ret.replace("$IpInstance",ip.getInstanceName());
		
		parser.clearCache();

		// This path uses the unsubstituted expression.
		if(dmaReq != null && !(dmaReq instanceof UserDMA3Request)) {
			return dmaReq.checkErrorCondition(expression);
		}

		
		return parser.checkCondition(ret, ip, id);
	}


	public boolean checkGPIOExpression(LogicalParser parser, IP ip, String id, Pin pin) {
		
		// Splits on '|' into OR terms and then on '&' into AND terms; parentheses are stripped, so
		// grouping has no effect.
		String[] conditionsList = expression.split("\\|");
		
		// Pins in AnalogForADC mode whose name ends in "_C", or in AnalogForADC_NoPuPd mode whose
		// name starts with "ANA", get no IsGPIOMode semaphore.
		if(pin.GetCurrentSignalIOMode().equals(new String("AnalogForADC")) && pin.getName().endsWith("_C") ||
			pin.GetCurrentSignalIOMode().equals(new String("AnalogForADC_NoPuPd")) && pin.getName().startsWith("ANA")) {
		}else {
			SemaphoreTrue sem = new SemaphoreTrue("IsGPIOMode");
			parser.addSemaphore(sem.getName(), sem);
		}
		
		boolean check = false ;
		for(int i = 0; i< conditionsList.length ; i++) {			
			String[]andConditionsList = conditionsList[i].split("\\&");
			
			boolean r = true;
			for(int j = 0;  j < andConditionsList.length ; j++) {
				
				String[] expressionNode = (andConditionsList[j].trim().replaceAll("\\(", "").replaceAll("\\)", "")).split("=");
				
				// A "name=value" term compares against the pin name for $Pin, otherwise against
				// that GPIO parameter, so "$Pin=PA0" holds for pin PA0; the semaphore is removed
				// only on a match.
				if(!andConditionsList[j].isEmpty() && expressionNode != null && expressionNode.length == 2){
					String val = null;
					if(expressionNode[0].equals("$Pin")) {
						val = pin.getName();
					}else {
						val = pin.getGPIOParameterValue(expressionNode[0]);
					}
					if(val != null && val.equals(expressionNode[1].trim())) {
						check = true;				
						parser.removeSemaphore("IsGPIOMode");
						
						r = r && check;

						check = r;
					}else {
						r = false;
						
						check = false;
					}
				}else if(!andConditionsList[j].isEmpty()
						&& expressionNode != null && expressionNode.length == 1) {
					// A term without '=' goes to the parser, and the semaphore is removed whatever
					// the result.
					check = parser.checkCondition(expressionNode[0]);
					parser.removeSemaphore("IsGPIOMode");
					r = r && check;
					check = r;
				}
			}
			// The first OR term whose AND terms all hold returns true; an empty expression also
			// returns true, since r starts true and empty terms are skipped.
			if(r) {
				check = r;
				return true;
			}
		}
		
		// Reached only when every OR term failed, so check is false here.
		return check;
	}
	public String getExpression() {
		return expression;
	}
	
	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	public String getDiagnostic() {
		return diagnostic;
	}
	
	public void setDiagnostic(String diagnostic) {
		this.diagnostic = diagnostic;
	}
	
	public ArrayList<LibMethod> getLibMethods() {
		return libMethods;
	}
	

	/**
	 * Returns null rather than an empty list when there are no methods; otherwise a new list of
	 * newLibMethod() results, one per method, in order.
	 */
	public ArrayList<LibMethod> getCopyOfLibMethods() {
		ArrayList<LibMethod> result =null;
		if(libMethods !=null && ! libMethods.isEmpty()) {
			result = new ArrayList<>();
			for(LibMethod method : libMethods) {
				result.add(method.newLibMethod());
			}
		}
		return result;
	}
	
	public void setLibMethods(ArrayList<LibMethod> libMethods) {
		// A null argument is ignored and the current list is kept.
		if(libMethods != null)
			this.libMethods = libMethods;
	}
	
	public List<IFCondition> getConditions() {
		return conditions;
	}
	
	public void setConditions(List<IFCondition> conditions) {
		this.conditions = conditions;
	}
	
	public Else getElse() {
		return elseBlock;
	}
	
	public void setElse(Else elseBlock) {
		this.elseBlock = elseBlock;
	}
	
	
}
