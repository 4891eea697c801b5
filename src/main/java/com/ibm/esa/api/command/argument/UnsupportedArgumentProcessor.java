package com.ibm.esa.api.command.argument;

import com.ibm.esa.api.IConstants;
import com.ibm.esa.api.command.Messages;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.text.MessageFormat;

/**
 * A special <b>ArgumentProcessor</b> used for unsupported (unknown) arguments.
 * 
 */
public class UnsupportedArgumentProcessor extends ArgumentProcessor implements IConstants {
	static final String COPYRIGHT =
			"Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89\n\n"
					+ "(C) Copyright IBM Corp. 2006. All Rights Reserved.\n\n"
					+ "US Government Users Restricted Rights - Use, duplication or\n"
					+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static Log logger = LogFactory.getLog(UnsupportedArgumentProcessor.class);

	/**
	 * Constructs a new <b>UnsupportedArgumentProcessor</b>.
	 * 
	 * @param argument The unsupported argument, such as -Customer.
	 */
	public UnsupportedArgumentProcessor (String argument) {
		// Both names are the argument as typed, so error messages show it unchanged. It is never
		// required.
		super (argument, argument, false, 0);
	}

	/**
	 * Validates this <b>ArgumentProcessor</b>. Since the <b>UnsupportedArgumentProcessor</b> represents
	 * unknown or unsupported arguments, the result is always an error for an unexpected argument.
	 */
	@Override
	public int validate(boolean finalValidate) {
		if (logger.isDebugEnabled()) logger.debug ("validate(" + finalValidate + ")");
		// This fails on every call, whatever finalValidate is, so any unknown argument rejects the
		// command. -10 is both recorded and returned.
		setError(STATUS_INVALID_ARGUMENT, MessageFormat.format (Messages.error_unexpected_argument, new Object[] {getLongName()}));
		return STATUS_INVALID_ARGUMENT;
	}
}
