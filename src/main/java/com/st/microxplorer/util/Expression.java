package com.st.microxplorer.util;

import com.bestcode.mathparser.IMathParser;
import com.bestcode.mathparser.IVariableResolver;
import com.bestcode.mathparser.MathParserImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Arithmetic expression with named variables, evaluated by the math parser. A name that is not a
 * variable makes the evaluation fail.
 */
public class Expression {

	private final MathParserImpl parser = new MathParserImpl();
	private final Map<String, Double> variables = new HashMap<String, Double>();

	public Expression() {
		// Variables are looked up at evaluation time, so they can be set before or after the
		// expression.
		parser.setVariableResolver(new IVariableResolver() {
			@Override
			public double getValue(IMathParser p, String varName) {
				Double value = variables.get(varName);
				if (value == null) {
					// Fails the whole evaluation instead of taking an unknown name as 0.
					throw new IllegalArgumentException("Unknown name in expression: " + varName);
				}
				return value.doubleValue();
			}
		});
	}

	public void setExpression(String expression) {
		parser.setExpression(expression);
	}

	public void setVariable(String name, double value) {
		// Names are case-sensitive; setting a name again replaces its value.
		variables.put(name, value);
	}

	/**
	 * Any parser error or unknown name comes out as an exception.
	 */
	public double evaluate() throws Exception {
		return parser.getValue();
	}
}
