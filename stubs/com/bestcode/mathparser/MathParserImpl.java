// Stand-in for the expression parser library: a small recursive-descent evaluator of arithmetic
// and logical expressions. Numbers, variables (set with setVariable, else answered by the
// IVariableResolver), parentheses, functions, and by rising precedence: | (or), & (and),
// = <> != < > <= >= , + -, * / %, ^, unary - + !. True is 1, false is 0.
package com.bestcode.mathparser;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.DoubleUnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathParserImpl implements IMathParser
{
	private static final Map<String, DoubleUnaryOperator> FUNCTIONS = new TreeMap<>();
	static {
		FUNCTIONS.put("abs", Math::abs);
		FUNCTIONS.put("sqrt", Math::sqrt);
		FUNCTIONS.put("exp", Math::exp);
		FUNCTIONS.put("ln", Math::log);
		FUNCTIONS.put("log", Math::log10);
		FUNCTIONS.put("sin", Math::sin);
		FUNCTIONS.put("cos", Math::cos);
		FUNCTIONS.put("tan", Math::tan);
		FUNCTIONS.put("ceil", Math::ceil);
		FUNCTIONS.put("floor", Math::floor);
		FUNCTIONS.put("round", x -> (double) Math.round(x));
		FUNCTIONS.put("trunc", x -> x < 0 ? Math.ceil(x) : Math.floor(x));
	}

	private static final Pattern VARIABLE = Pattern.compile("(?<![\\w.])[A-Za-z_]\\w*(?!\\s*\\()");

	private final Map<String, Double> variables = new HashMap<>();
	private IVariableResolver variableResolver;
	private String expression = "";
	private int pos;

	public void setExpression(String expression)
	{
		this.expression = expression == null ? "" : expression;
	}

	public void setVariable(String name, double value)
	{
		variables.put(name, value);
	}

	public boolean isVariable(String name)
	{
		return variables.containsKey(name);
	}

	public void deleteVar(String name)
	{
		variables.remove(name);
	}

	public void deleteAllVars()
	{
		variables.clear();
	}

	public void setVariableResolver(IVariableResolver resolver)
	{
		this.variableResolver = resolver;
	}

	public String[] getFunctions()
	{
		return FUNCTIONS.keySet().toArray(new String[0]);
	}

	public double getValue() throws Exception
	{
		pos = 0;
		double value = parseOr();
		skipBlanks();
		if (pos < expression.length())
			throw error("unexpected '" + expression.charAt(pos) + "'");
		return value;
	}

	public double evaluate() throws Exception
	{
		return getValue();
	}

	/**
	 * Solves expression(x) = target for the first variable of the expression, by the secant
	 * method; the variable keeps the value found.
	 */
	public double evaluateInverse(double target) throws Exception
	{
		String name = firstVariable();
		if (name == null)
			throw error("no variable to solve for");
		double x0 = target, x1 = target == 0 ? 1 : target * 1.5;
		double f0 = valueAt(name, x0) - target;
		for (int i = 0; i < 100 && Math.abs(f0) > 1e-12 * Math.max(1, Math.abs(target)); i++) {
			double f1 = valueAt(name, x1) - target;
			if (f1 == f0)
				throw error("cannot invert");
			double x2 = x1 - f1 * (x1 - x0) / (f1 - f0);
			x0 = x1;
			f0 = f1;
			x1 = x2;
		}
		setVariable(name, x0);
		return x0;
	}

	private double valueAt(String name, double x) throws Exception
	{
		setVariable(name, x);
		return getValue();
	}

	private String firstVariable()
	{
		Matcher m = VARIABLE.matcher(expression);
		return m.find() ? m.group() : null;
	}

	private Exception error(String message)
	{
		return new Exception("Expression error at " + pos + " in \"" + expression + "\": " + message);
	}

	private void skipBlanks()
	{
		while (pos < expression.length() && Character.isWhitespace(expression.charAt(pos)))
			pos++;
	}

	private boolean accept(String token)
	{
		skipBlanks();
		if (expression.startsWith(token, pos)) {
			pos += token.length();
			return true;
		}
		return false;
	}

	private static double bool(boolean b)
	{
		return b ? 1 : 0;
	}

	private double parseOr() throws Exception
	{
		double left = parseAnd();
		while (accept("||") || accept("|")) {
			double right = parseAnd();
			left = bool(left != 0 || right != 0);
		}
		return left;
	}

	private double parseAnd() throws Exception
	{
		double left = parseComparison();
		while (accept("&&") || accept("&")) {
			double right = parseComparison();
			left = bool(left != 0 && right != 0);
		}
		return left;
	}

	private double parseComparison() throws Exception
	{
		double left = parseSum();
		while (true) {
			if (accept("<>") || accept("!="))
				left = bool(left != parseSum());
			else if (accept("<="))
				left = bool(left <= parseSum());
			else if (accept(">="))
				left = bool(left >= parseSum());
			else if (accept("==") || accept("="))
				left = bool(left == parseSum());
			else if (accept("<"))
				left = bool(left < parseSum());
			else if (accept(">"))
				left = bool(left > parseSum());
			else
				return left;
		}
	}

	private double parseSum() throws Exception
	{
		double left = parseProduct();
		while (true) {
			if (accept("+"))
				left += parseProduct();
			else if (accept("-"))
				left -= parseProduct();
			else
				return left;
		}
	}

	private double parseProduct() throws Exception
	{
		double left = parsePower();
		while (true) {
			if (accept("*"))
				left *= parsePower();
			else if (accept("/"))
				left /= parsePower();
			else if (accept("%"))
				left %= parsePower();
			else
				return left;
		}
	}

	private double parsePower() throws Exception
	{
		double base = parseUnary();
		return accept("^") ? Math.pow(base, parsePower()) : base;
	}

	private double parseUnary() throws Exception
	{
		if (accept("-"))
			return -parseUnary();
		if (accept("+"))
			return parseUnary();
		skipBlanks();
		if (!expression.startsWith("!=", pos) && accept("!"))
			return bool(parseUnary() == 0);
		return parsePrimary();
	}

	private double parsePrimary() throws Exception
	{
		skipBlanks();
		if (accept("(")) {
			double value = parseOr();
			if (!accept(")"))
				throw error("')' expected");
			return value;
		}
		int start = pos;
		if (pos < expression.length() && (Character.isDigit(expression.charAt(pos)) || expression.charAt(pos) == '.')) {
			while (pos < expression.length() && (Character.isDigit(expression.charAt(pos)) || expression.charAt(pos) == '.'))
				pos++;
			if (pos < expression.length() && (expression.charAt(pos) == 'e' || expression.charAt(pos) == 'E')) {
				int mark = pos++;
				if (pos < expression.length() && (expression.charAt(pos) == '+' || expression.charAt(pos) == '-'))
					pos++;
				if (pos < expression.length() && Character.isDigit(expression.charAt(pos))) {
					while (pos < expression.length() && Character.isDigit(expression.charAt(pos)))
						pos++;
				} else {
					pos = mark;
				}
			}
			if (pos < expression.length() && (Character.isLetter(expression.charAt(pos)) || expression.charAt(pos) == '_'))
				return variable(identifierFrom(start));
			try {
				return Double.parseDouble(expression.substring(start, pos));
			} catch (NumberFormatException e) {
				throw error("bad number");
			}
		}
		if (pos < expression.length() && (Character.isLetter(expression.charAt(pos)) || expression.charAt(pos) == '_')) {
			String name = identifierFrom(start);
			DoubleUnaryOperator function = FUNCTIONS.get(name.toLowerCase());
			if (function != null && accept("(")) {
				double argument = parseOr();
				if (!accept(")"))
					throw error("')' expected");
				return function.applyAsDouble(argument);
			}
			return variable(name);
		}
		throw error(pos < expression.length() ? "unexpected '" + expression.charAt(pos) + "'" : "unexpected end");
	}

	private String identifierFrom(int start)
	{
		pos = start;
		while (pos < expression.length() && (Character.isLetterOrDigit(expression.charAt(pos)) || expression.charAt(pos) == '_'))
			pos++;
		return expression.substring(start, pos);
	}

	private double variable(String name) throws Exception
	{
		Double value = variables.get(name);
		if (value != null)
			return value;
		if (variableResolver != null)
			return variableResolver.getValue(this, name);
		throw error("unknown variable " + name);
	}
}
