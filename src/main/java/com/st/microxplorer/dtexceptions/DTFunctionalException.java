/*
 * Builds the same located messages as DTException but never logs them. Each constructor implicitly
 * runs the no-argument DTException constructor, which logs nothing, and the text is kept in this
 * class's own field, which getMessage returns.
 */
package com.st.microxplorer.dtexceptions;

import com.st.microxplorer.dtdatamodels.DTDtsElmtDM;
import com.st.microxplorer.dtdatamodels.DTElmtDM;

public class DTFunctionalException extends DTException
{
	private static final long		serialVersionUID	= 1;

	/** The message of the exception. */
	private final String			msg;

	public DTFunctionalException()
	{
		msg = null;
	}

	public DTFunctionalException(String pMsg)
	{
		msg = buildLog(pMsg);
	}

	public DTFunctionalException(String string, DTElmtDM pElmt)
	{
		msg = buildLog(string, pElmt);

	}
	
	public DTFunctionalException(String string, DTDtsElmtDM pElmt)
	{
		msg = buildLog(string, pElmt);

	}

	/** {@inheritDoc} */
	@Override
	public String getMessage()
	{
		return msg;
	}
}
