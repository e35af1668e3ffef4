// Stand-in for the XML data-binding runtime: raised when a source document cannot be read or
// parsed; the cause carries the parser's error (with its position for a SAXParseException).
package com.altova;

public class SourceInstanceUnavailableException extends Exception
{
	public SourceInstanceUnavailableException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
