package com.ibm.esa.api.command.argument;

import com.ibm.esa.api.command.Messages;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;
import com.ibm.esa.api.util.CountryCodeValidator;

import java.text.MessageFormat;

/**
 * The processor for the country code argument.  This makes sure that
 * the country code is valid.
 * The value is trimmed and upper cased after validation.
 * <p />
 * This is a non-public class that should not be used directly outside the Command
 * Line API classes.
 */
public class CountryCodeArgumentProcessor extends ArgumentProcessor {
	
	/** Copyright statement **/
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	private static Log logger = LogFactory.getLog(CountryCodeArgumentProcessor.class);

	/**
	 * An argument processor for a required country code argument.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 */
	public CountryCodeArgumentProcessor(String longName, String shortName) {
		this(longName, shortName, true);
	}
	
	/**
	 * An argument processor for a country code argument.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 * @param required true if the argument requires a value, false if it is optional
	 */
	public CountryCodeArgumentProcessor(String longName, String shortName, boolean required) {
		super(longName, shortName, required);
		if (logger.isDebugEnabled()) {
			logger.debug("CountryArgumentProcessor(" + longName + ", " + shortName + ", " + required + ")"); //$NON-NLS-1$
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
		
		// Validate the country code
		String country = getValue();
		// The value is validated as given, and the error message shows it unchanged.
		if (country != null) {
			if (!CountryCodeValidator.isValidCountryCode(country)) {
				setError(STATUS_INVALID_COUNTRY, MessageFormat.format(Messages.error_invalid_country, getValue()));
			}
			// The stored value becomes trimmed and upper-cased even when it failed validation.
			// Processors that compare it with "US" or "CA" depend on this, so this validate must
			// run before theirs.
			country = country.trim().toUpperCase();
			setValue(country);
		}
		
		// This returns -14 from the base check or -23 from here; whichever was set first is kept.
		return getError();
	}
}
