package com.ibm.esa.api.command.argument;

import com.ibm.esa.api.command.Messages;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;
import com.ibm.esa.api.util.PostalCodeValidator;

import java.text.MessageFormat;

/**
 * The Argument Processor for -State. This is a special sub-class of <b>ArgumentProcessor</b> that handles
 * the validation for a state.
 * 
 */
public class StateArgumentProcessor extends ArgumentProcessor {
	static final String COPYRIGHT =
			"Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89\n\n"
					+ "(C) Copyright IBM Corp. 2006. All Rights Reserved.\n\n"
					+ "US Government Users Restricted Rights - Use, duplication or\n"
					+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final String AUSTRALIA = "AU";
	private static final String CANADA = "CA";
	private static final String US = "US";
	private static Log logger = LogFactory.getLog(StateArgumentProcessor.class);
	private CountryCodeArgumentProcessor countryCodeProcessor;

	/**
	 * Constructs an <b>ArgumentProcessor</b> with the given parameters. The long name and short name for the
	 * argument can be same value. The new <b>StateArgumentProcessor</b> is required by default.
	 * 
	 * @param longName The long name for the argument such as -CustomerName.
	 * @param shortName The short name for the argument such as -Name.
	 * 
	 */
	public StateArgumentProcessor (String longName, String shortName) {
		this (longName, shortName, true);
	}

	/**
	 * Constructs an <b>ArgumentProcessor</b> with the given parameters. The long name and short name for the
	 * argument can be same value.
	 * 
	 * @param longName The long name for the argument such as -CustomerName.
	 * @param shortName The short name for the argument such as -Name.
	 * @param required <i>true</i> if the argument is required, <i>false</i> otherwise.
	 * 
	 */
	public StateArgumentProcessor (String longName, String shortName, boolean required) {
		super (longName, shortName, required);
		if (logger.isDebugEnabled()) logger.debug ("StateArgumentProcessor(" + longName + ", " + shortName + ", " + required + ")");
	}
	
	/**
	 * Sets the CountryCodeArgumentProcessor that will go along with this state.
	 * 
	 * @param countryCodeProcessor The argument processor used to get the country code entered by the user.
	 */
	public void setCountryCode (CountryCodeArgumentProcessor countryCodeProcessor) {
		this.countryCodeProcessor = countryCodeProcessor;
	}

	/**
	 * Validate -State.
	 * 
	 * @param finalValidate <i>true</i> for final validation, <i>false</i> otherwise. A final validation
	 *            includes, for example, a check for a required argument that must be present.
	 * 
	 * @see com.ibm.esa.api.command.argument.ArgumentProcessor#validate(boolean)
	 */
	@Override
	public int validate(boolean finalValidate) {
		if (logger.isDebugEnabled()) logger.debug ("validate(" + finalValidate + ")");
		// The base checks run first. Their return value is ignored because getError() at the end
		// reports whatever error ended up recorded.
		super.validate(finalValidate);
		String state = getValue();
		// With no state value, or no country processor attached through setCountryCode, the state
		// is not checked at all.
		if (state != null && countryCodeProcessor != null) {
			String country = countryCodeProcessor.getValue();
			// Only these three countries have their states checked. Any other country, or a null
			// country, accepts any state text. Calling equals on the constant keeps a null country
			// from throwing.
			if (US.equals(country) || CANADA.equals(country) || AUSTRALIA.equals(country)) {
				if (!PostalCodeValidator.isValidState(country, state)) {
					String message = null;
					// Australia has its own message, while Canada shares the US message. The state
					// text is inserted as the format argument.
					if (AUSTRALIA.equals(country)) message = MessageFormat.format(Messages.error_invalid_state_au, new Object[] {state});
					else message = MessageFormat.format(Messages.error_invalid_state_us, new Object[] {state});
					// -25 marks an invalid state for the given country.
					setError(STATUS_INVALID_STATE, message);
				}
			}
		}
		// This may be an error set by the base validation rather than by the state check.
		return getError();
	}
}
