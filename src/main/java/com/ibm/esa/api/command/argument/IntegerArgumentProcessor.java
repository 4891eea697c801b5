package com.ibm.esa.api.command.argument;

import com.ibm.esa.api.command.Messages;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.text.MessageFormat;

/**
 * This argument processor will validate that a given value of an argument
 * is an integer, optionally within a given range.  A string of digits that
 * overflows an int is reported as an invalid value.
 * <p />
 * This is a non-public class that should not be used directly outside the Command
 * Line API classes.
 */
public class IntegerArgumentProcessor extends ArgumentProcessor {
	
	/** Copyright statement **/
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	private static Log logger = LogFactory.getLog(IntegerArgumentProcessor.class);
	private int min;
	private int max;

	/**
	 * An argument processor for a required integer argument.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 */
	public IntegerArgumentProcessor(String longName, String shortName) {
		// With the full int range as bounds, only parsing can fail.
		this(longName, shortName, true, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * An argument processor for an integer argument.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 * @param required true if the argument requires a value, false if it is optional
	 */
	public IntegerArgumentProcessor(String longName, String shortName,
			boolean required) {
		this(longName, shortName, required, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * An argument processor for an integer argument.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 * @param required true if the argument requires a value, false if it is optional
	 * @param min the minimum value for this argument
	 * @param max the maximum value for this argument
	 */
	public IntegerArgumentProcessor(String longName, String shortName,
			boolean required, int min, int max) {
		super(longName, shortName, required);
		if (logger.isDebugEnabled()) {
			logger.debug("IntegerArgumentProcessor(" + longName + ", " + shortName + ", " + required + ", " + min + ", " + max + ")"); //$NON-NLS-1$
		}
		this.min = min;
		this.max = max;
	}

	/**
	 * An argument processor for a required integer argument
	 * with a minimum and maximum value specified.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 * @param min the minimum value for this argument
	 * @param max the maximum value for this argument
	 */
	public IntegerArgumentProcessor(String longName, String shortName, int min, int max) {
		this(longName, shortName, true, min, max);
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
		
		// Validate the value, make sure it's an integer.
		String intString = getValue();
		if (intString != null) {
			// If parsing fails, value stays -1. The range check below then records nothing new,
			// because setError keeps the parse error already set.
			int value = -1;
			try {
				
				// Try to parse it
				value = Integer.parseInt(intString);
			} catch (NumberFormatException e) {
				
				// It's invalid
				if (intString.matches("\\d+")) { //$NON-NLS-1$
					// Digits only but unparseable means the number overflows int, e.g.
					// "3000000000", and it is reported as -32 like an out-of-range value.
					// "-3000000000", "1.5" or "abc" fail the digits-only test and get -31.
					setError(STATUS_RANGE_ERROR, MessageFormat.format(Messages.error_invalid_value, getName()));
				} else {
					
					// It's a non-number
					setError(STATUS_INTEGER_REQUIRED, MessageFormat.format(Messages.error_integer_required, getName()));
				}
			}
			
			// Validate the range
			if (value < min || value > max) {
				// Bounds are inclusive: with min 1 and max 10, both 1 and 10 pass and 11 fails
				// with -32.
				setError(STATUS_RANGE_ERROR, MessageFormat.format(Messages.error_invalid_value, getName()));
			}
		}
		
		return getError();
	}
}
