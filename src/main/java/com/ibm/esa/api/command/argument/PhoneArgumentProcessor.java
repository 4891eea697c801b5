package com.ibm.esa.api.command.argument;

import com.ibm.esa.api.command.Messages;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.text.MessageFormat;
import java.util.regex.Pattern;

/**
 * An argument processor for a phone number argument.
 * <p />
 * This is a non-public class that should not be used directly outside the Command
 * Line API classes.
 */
public class PhoneArgumentProcessor extends ArgumentProcessor {
	
	/** Copyright statement **/
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	private static final String CA = "CA"; //$NON-NLS-1$
	private static final String US = "US"; //$NON-NLS-1$
	private static Log logger = LogFactory.getLog(PhoneArgumentProcessor.class);
	/**
	 * This applies only to US and Canadian numbers after punctuation is removed: 10 to 30 letters,
	 * digits or underscores.
	 */
	private static Pattern usPhonePattern = Pattern.compile("\\w{10,30}"); //$NON-NLS-1$
	
	private CountryCodeArgumentProcessor countryCodeProcessor;

	/**
	 * An argument processor for a required phone number.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 */
	public PhoneArgumentProcessor(String longName, String shortName) {
		this(longName, shortName, true);
	}

	/**
	 * An argument processor for a phone number.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 * @param required true if the argument requires a value, false if it is optional
	 */
	public PhoneArgumentProcessor(String longName, String shortName,
			boolean required) {
		super(longName, shortName, required);
		if (logger.isDebugEnabled()) {
			logger.debug("PhoneArgumentProcessor(" + longName + ", " + shortName + ", " + required + ")"); //$NON-NLS-1$
		}
	}

	/**
	 * Set the country for additional validation by this processor if
	 * it's for the US or Canada.
	 * 
	 * @param countryCodeProcessor the argument processor for the country
	 */
	public void setCountryCode(CountryCodeArgumentProcessor countryCodeProcessor) {
		this.countryCodeProcessor = countryCodeProcessor;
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
		
		// Validate the phone number length
		String phone = getValue();
		if (phone != null) {
			int length = phone.length();
			// This length rule applies to every country and is measured before punctuation is
			// removed: 5 to 30 characters.
			if (length < 5 || length > 30) {
				setError(STATUS_INVALID_PHONE_NUMBER, MessageFormat.format(Messages.error_invalid_phone, phone));
			}
			
			// If known to be a US or Canadian number, then make sure it's
			// a valid North American phone number.
			if (countryCodeProcessor != null) {
				// The value is compared with upper-case "US" and "CA", so the country processor's
				// validate must have run first to upper-case it. Otherwise "us" does not match.
				String country = countryCodeProcessor.getValue();
				if (US.equals(country) || CA.equals(country)) {
					// Spaces, parentheses and hyphens are removed, and the stripped value replaces
					// the stored one even if it then fails. Example: "(555) 123-4567" becomes
					// "5551234567", 10 characters, which matches. '+' or '.' remain and fail the
					// pattern.
					phone = phone.replaceAll("[ ()-]", ""); //$NON-NLS-1$ //$NON-NLS-2$
					setValue(phone);
					if (!usPhonePattern.matcher(phone).matches()) {
						// A length error recorded above is kept, so this -24 message only shows
						// when the length passed.
						setError(STATUS_INVALID_PHONE_NUMBER, MessageFormat.format(Messages.error_invalid_phone_us, phone));
					}
				}
			}
		}
		
		return getError();
	}
}
