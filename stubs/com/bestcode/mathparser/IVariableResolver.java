// Stand-in for the expression parser library: answers the value of a variable the parser does
// not know.
package com.bestcode.mathparser;

public interface IVariableResolver
{
	double getValue(IMathParser parser, String varName);
}
