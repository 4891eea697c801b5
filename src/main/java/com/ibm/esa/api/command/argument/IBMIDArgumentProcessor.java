package com.ibm.esa.api.command.argument;

import com.ibm.esa.api.command.Messages;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;
import com.ibm.esa.api.util.EmailValidator;

import java.text.MessageFormat;

/**
 * An argument processor for an IBMID argument.  An IBMID can either be
 * an e-mail address or a user id.  A user id must be between 3 and 31
 * characters and may only contain letters, digits, underscores, hyphens
 * and periods.
 */
public class IBMIDArgumentProcessor extends ArgumentProcessor {
	
	/** Copyright statement **/
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	private static Log logger = LogFactory.getLog(IBMIDArgumentProcessor.class);

	/**
	 * An argument processor for a required IBMID.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 */
	public IBMIDArgumentProcessor(String longName, String shortName) {
		this(longName, shortName, true);
	}

	/**
	 * An argument processor for an IBMID.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 * @param required true if the argument requires a value, false if it is optional
	 */
	public IBMIDArgumentProcessor(String longName, String shortName,
			boolean required) {
		super(longName, shortName, required);
		if (logger.isDebugEnabled()) {
			logger.debug("IBMIDArgumentProcessor(" + longName + ", " + shortName + ", " + required + ")"); //$NON-NLS-1$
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
		
		// Validate the IBMID
		String ibmid = getValue();
		// Any '@' sends the value to e-mail validation; otherwise it is treated as a user id. Both
		// failures use -27.
		if (ibmid != null) {
			
			// See if there is an at symbol.
			if (ibmid.indexOf('@') != -1) {
				
				// It's an e-mail address
				if (!EmailValidator.isValidEmail(ibmid)) {
					setError(STATUS_INVALID_IBM_ID, MessageFormat.format(Messages.error_invalid_ibm_id, ibmid));
				}				
				
			} else {
				
				// It might be just the user ID
				int length = ibmid.length();
				// User id rule: 3 to 31 characters, each a letter, digit, '_', '-' or '.'.
				// Example: "ab" fails on length, "j.doe_1" passes, "j doe" fails on the space. The
				// * would allow an empty string, but the length test already rejects it.
				if (length < 3 || length > 31 || !ibmid.matches("[\\w\\-\\.]*")) { //$NON-NLS-1$
					
					// It's not a valid user id
					setError(STATUS_INVALID_IBM_ID, MessageFormat.format(Messages.error_invalid_ibm_id, ibmid));
				}
			}
		}
		
		return getError();
	}

}
