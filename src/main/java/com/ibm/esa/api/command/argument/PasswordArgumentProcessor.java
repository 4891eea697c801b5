package com.ibm.esa.api.command.argument;

import com.ibm.esa.api.command.Messages;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.io.Console;
import java.text.MessageFormat;

/**
 * An argument processor for a password argument.
 * <p />
 * This is a non-public class that should not be used directly outside the Command
 * Line API classes.
 */
public class PasswordArgumentProcessor extends ArgumentProcessor {
	
	/** Copyright statement **/
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	private static Log logger = LogFactory.getLog(PasswordArgumentProcessor.class);

	/**
	 * An argument processor for a required password.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 */
	public PasswordArgumentProcessor(String longName, String shortName) {
		this(longName, shortName, true);
	}

	/**
	 * An argument processor for a password.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 * @param required true if the argument requires a value, false if it is optional
	 */
	public PasswordArgumentProcessor(String longName, String shortName,
			boolean required) {
		super(longName, shortName, required);
		if (logger.isDebugEnabled()) {
			logger.debug("PasswordArgumentProcessor(" + longName + ", " + shortName + ", " + required + ")"); //$NON-NLS-1$
		}
	}

	/**
	 * The hook for prompting the user for the password.
	 * 
	 * @param prompt the prompt to present to the user
	 * @return the error code if the argument is required and is not set. This will also
	 * 	be a non-zero value if the console was not available.
	 */
	public int readPassword(String prompt) {
		if (logger.isDebugEnabled()) {
			logger.debug("readPassword(" + prompt + ")"); //$NON-NLS-1$
		}
		
		// System.console() is null when the JVM has no interactive console, e.g. with input or
		// output redirected. That case, like the end of input at the prompt, is reported as the
		// required-missing error -14.
		Console console = System.console();
		char[] password = null;
		if (console != null) {
			// The prompt is used as a format string, so a literal '%' in it must be written as
			// "%%".
			console.printf(prompt);
			password = console.readPassword();
		}
		if (password != null) {
			// readPassword does not echo the input. The long name is recorded as the argument's
			// name, since nothing was typed on the command line; the set flag is not changed.
			setValue(getLongName(), new String(password));
		} else {
		
			// No console available to read the password from, or no input at its prompt
			setError(STATUS_MISSING_REQUIRED_ARGUMENT, MessageFormat.format(Messages.error_option_required, getLongName()));
		}
		return getError();
	}
}
