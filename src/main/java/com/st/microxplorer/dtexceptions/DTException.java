/*
 * Checked exception that builds and logs its own message when created. The one-string constructor
 * and the element constructors prefix the text with the file, line and method where the exception
 * was created, then log it at error level through Log4j. The cause constructor keeps the text as
 * given and logs it only at trace level. getMessage returns the stored text, which is null for the
 * no-argument constructor.
 */
package com.st.microxplorer.dtexceptions;

import com.st.microxplorer.dtdatamodels.DTDtsElmtDM;
import com.st.microxplorer.dtdatamodels.DTElmtDM;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DTException extends Exception
{
	private static final long		serialVersionUID	= 1;

	private final static Logger		log					= LogManager.getLogger(DTException.class.getName());

	/** The log message of the exception. */
	private final String			msg;

	public DTException()
	{
		msg = null;
	}

	public DTException(String pMsg)
	{
		msg = buildLog(pMsg);

		log.error(msg);
	}

	public DTException(String pMsg, Throwable pCause)
	{
		msg = pMsg;

		log.trace(msg);

		// No cause was passed to the superclass constructor, so initCause may still be called once
		// here; this links pCause for getCause and for printed stack traces.
		initCause(pCause);
	}

	public DTException(String string, DTElmtDM pElmt)
	{
		msg = buildLog(string, pElmt);

		log.error(msg);
	}
	
	public DTException(String string, DTDtsElmtDM pElmt)
	{
		msg = buildLog(string, pElmt);

		log.error(msg);
	}

	protected final String buildLog(String pMsg)
	{
		// The first StackTraceElement is the place where this exception is created
		StackTraceElement stackElmt = this.getStackTrace()[0];

		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append(stackElmt.getFileName());
		messageBuilder.append(" : ");
		messageBuilder.append(stackElmt.getLineNumber());
		messageBuilder.append(" : ");
		messageBuilder.append(stackElmt.getMethodName());
		messageBuilder.append("()");
		messageBuilder.append(" - ");
		messageBuilder.append(pMsg);

		return messageBuilder.toString();
	}

	/**
	 * Builds the located text, then appends the element's toString. pElmt must be non-null because
	 * toString is called on it directly.
	 */
	protected final String buildLog(String pMsg, DTElmtDM pElmt)
	{
		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append(buildLog(pMsg));
		messageBuilder.append(pMsg).append(" - DTElmt= ").append(pElmt.toString());

		return messageBuilder.toString();
	}
	
	protected final String buildLog(String pMsg, DTDtsElmtDM pElmt)
	{
		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append(buildLog(pMsg));
		messageBuilder.append(pMsg).append(" - DTDtsElmt= ").append(pElmt.toString());

		return messageBuilder.toString();
	}
	
	/** {@inheritDoc} */
	@Override
	public String getMessage()
	{
		return msg;
	}
}
