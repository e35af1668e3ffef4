// Stand-in for the expression parser library: tells whether a text is a decimal number.
package com.bestcode.mathparser;

import java.util.regex.Pattern;

public class IsDouble
{
	private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

	public static boolean check(String text)
	{
		return text != null && NUMBER.matcher(text.trim()).matches();
	}
}
