package com.ibm.esa.api.command.argument;

import com.ibm.esa.api.command.Messages;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;
import com.ibm.esa.api.util.EmailValidator;

import java.text.MessageFormat;

/**
 * An argument processor for an e-mail address.
 * <p />
 * This is a non-public class that should not be used directly outside the Command
 * Line API classes.
 */
public class EmailArgumentProcessor extends ArgumentProcessor {
	
	/** Copyright statement **/
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	private static Log logger = LogFactory.getLog(EmailArgumentProcessor.class);

	/**
	 * An argument processor for a required e-mail address.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 */
	public EmailArgumentProcessor(String longName, String shortName) {
		this(longName, shortName, true);
	}

	/**
	 * An argument processor for an e-mail address.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 * @param required true if the argument requires a value, false if it is optional
	 */
	public EmailArgumentProcessor(String longName, String shortName,
			boolean required) {
		super(longName, shortName, required);
		if (logger.isDebugEnabled()) {
			logger.debug("EmailArgumentProcessor(" + longName + ", " + shortName + ", " + required + ")"); //$NON-NLS-1$
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.esa.api.command.argument.ArgumentProcessor#validate(boolean)
	 */
	@Override
	public int validate(boolean finalValidate) {
		if (logger.isDebugEnabled()) {
			logger.debug("validate(" + finalValidate + ")"); //$NON-NLS-1$
		}
		
		// Make sure it is set
		super.validate(finalValidate);
		
		// Validate the email
		String email = getValue();
		// A missing value is left to the base required check (-14). Because setError keeps the
		// first code, -22 only shows when nothing failed earlier, including in processArguments.
		if (email != null && !EmailValidator.isValidEmail(email)) {
			setError(STATUS_INVALID_EMAIL_ADDRESS, MessageFormat.format(Messages.error_invalid_email, email));
		}
		
		// This is 0 when the value is absent and the argument is optional.
		return getError();
	}

}
