package com.ibm.esa.api.command.argument;

import com.ibm.esa.api.command.Messages;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;
import com.ibm.esa.api.util.PostalCodeValidator;

import java.text.MessageFormat;

/**
 * An argument processor for a postal code argument.
 * <p />
 * This is a non-public class that should not be used directly outside the Command
 * Line API classes.
 */
public class PostalCodeArgumentProcessor extends ArgumentProcessor {
	
	/** Copyright statement **/
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	private static final String CANADA = "CA"; //$NON-NLS-1$
	private static final String US = "US"; //$NON-NLS-1$
	private static Log logger = LogFactory.getLog(PostalCodeArgumentProcessor.class);
	private CountryCodeArgumentProcessor countryCodeProcessor;

	/**
	 * This is optional; without it the postal code validator receives a null state.
	 */
	private StateArgumentProcessor stateProcessor;

	/**
	 * An argument processor for a required postal code.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 */
	public PostalCodeArgumentProcessor(String longName, String shortName) {
		this(longName, shortName, true);
	}

	/**
	 * An argument processor for a postal code.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 * @param required true if the argument requires a value, false if it is optional
	 */
	public PostalCodeArgumentProcessor(String longName, String shortName,
			boolean required) {
		super(longName, shortName, required);
		if (logger.isDebugEnabled()) {
			logger.debug("PostalCodeArgumentProcessor(" + longName + ", " + shortName + ", " + required + ")"); //$NON-NLS-1$
		}
	}

	/**
	 * Sets the country code for additional validation. 
	 * 
	 * @param countryCodeProcessor the argument process for the country code
	 */
	public void setCountryCode(CountryCodeArgumentProcessor countryCodeProcessor) {
		this.countryCodeProcessor = countryCodeProcessor;
	}
	
	/**
	 * Set the state or province for additional validation.
	 * 
	 * @param stateProcessor the argument process for the state or province
	 */
	public void setState(StateArgumentProcessor stateProcessor) {
		this.stateProcessor = stateProcessor;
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
		
		// Validate the postal code for US and Canada only
		String postalCode = getValue();
		// Without a country processor, or for any country other than US and CA, only the base
		// required check applies.
		if (postalCode != null && countryCodeProcessor != null) {
			String country = countryCodeProcessor.getValue();
			String state = null;
			if (stateProcessor != null) {
				state = stateProcessor.getValue();
			}
			
			// Make sure it is valid
			if(US.equals(country) || CANADA.equals(country)) {
				// postalCode is passed as given, without trimming or any change of case.
				if (!PostalCodeValidator.isValidPostalCode(country, state, postalCode)) {
					setError(STATUS_INVALID_POSTAL_CODE, MessageFormat.format(Messages.error_invalid_postal_code, postalCode));
				}				
			}
		}
		
		return getError();
	}
}
