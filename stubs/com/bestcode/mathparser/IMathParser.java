// Stand-in for the expression parser library: the parser as seen by a variable resolver.
package com.bestcode.mathparser;

public interface IMathParser
{
	void setExpression(String expression);

	double getValue() throws Exception;

	void setVariable(String name, double value);
}
