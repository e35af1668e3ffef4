// Stand-in for the XML data-binding runtime: the value formatters the schema type tables name,
// turning a Java value into its XML Schema text.
package com.altova.xml;

import java.math.BigDecimal;

public class Xs
{
	public interface ValueFormatter
	{
		String format(Object value);
	}

	public static final ValueFormatter AnySimpleTypeFormatter = value -> value == null ? "" : value.toString();

	public static final ValueFormatter IntegerFormatter = value -> value instanceof Double ? BigDecimal.valueOf((Double) value).toBigInteger().toString() : AnySimpleTypeFormatter.format(value);

	public static final ValueFormatter DoubleFormatter = value -> {
		if (!(value instanceof Number))
			return String.valueOf(value);
		double d = ((Number) value).doubleValue();
		if (Double.isNaN(d))
			return "NaN";
		if (Double.isInfinite(d))
			return d > 0 ? "INF" : "-INF";
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	};

	public static final ValueFormatter DecimalFormatter = DoubleFormatter;

	public static final ValueFormatter DateFormatter = AnySimpleTypeFormatter;
	public static final ValueFormatter DateTimeFormatter = AnySimpleTypeFormatter;
	public static final ValueFormatter DurationFormatter = AnySimpleTypeFormatter;
	public static final ValueFormatter GDayFormatter = AnySimpleTypeFormatter;
	public static final ValueFormatter GMonthFormatter = AnySimpleTypeFormatter;
	public static final ValueFormatter GMonthDayFormatter = AnySimpleTypeFormatter;
	public static final ValueFormatter GYearFormatter = AnySimpleTypeFormatter;
	public static final ValueFormatter GYearMonthFormatter = AnySimpleTypeFormatter;
	/**
	 * A byte array passes through toString here, giving Java's type-and-hash text rather than the
	 * hex digits an xs:hexBinary value is written as.
	 */
	public static final ValueFormatter HexBinaryFormatter = AnySimpleTypeFormatter;
	public static final ValueFormatter TimeFormatter = AnySimpleTypeFormatter;
}
