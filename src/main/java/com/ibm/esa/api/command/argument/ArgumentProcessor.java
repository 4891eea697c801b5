package com.ibm.esa.api.command.argument;

import com.ibm.esa.api.IConstants;
import com.ibm.esa.api.command.Messages;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.text.MessageFormat;

/**
 * The ArgumentProcessor is a supertype for other ArgumentProcessors.
 * This processor (and it's subtypes) handle validation for a given
 * command-line argument.
 * <p />
 * This is a non-public class that should not be used directly outside the Command
 * Line API classes.
 */
public class ArgumentProcessor implements IConstants {
	
	/** Copyright statement **/
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	private static Log logger = LogFactory.getLog(ArgumentProcessor.class);
	/**
	 * error is 0 until the first setError call, and later calls never replace it, so it always
	 * reports the first failure.
	 */
	private int error;
	private String longName;
	private String message;
	private String name;
	private int numberOfValues;
	private boolean required;
	private boolean set;
	private String shortName;
	/**
	 * values stays null until values are read or set. validate treats null as "not provided",
	 * whatever the set flag says.
	 */
	private String[] values;

	/**
	 * An argument processor for an argument with a single value that is required
	 * to be set by the user.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 */
	public ArgumentProcessor(String longName, String shortName) {
		// Default: the argument is required and takes exactly one value.
		this(longName, shortName, true, 1);
	}
	
	/**
	 * An argument processor for an argument that has a single value. 
	 * This argument may or may not be required to be set by the user.  An argument
	 * that is marked as required has to be set by the user otherwise a validation
	 * error will occur.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 * @param required true if the argument requires a value, false if it is optional
	 */
	public ArgumentProcessor(String longName, String shortName, boolean required) {
		this(longName, shortName, required, 1);
	}
	
	/**
	 * An argument processor for an argument with one or more values.  This argument 
	 * may or may not be required to be set by the user.  An argument
	 * that is marked as required has to be set by the user otherwise a validation
	 * error will occur.
	 * <p />
	 * Some arguments have more than one value. The number of values for this argument can be
	 * specified by the last parameter.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 * @param required true if the argument requires a value, false if it is optional
	 * @param numberOfValues the number of values expected for this argument
	 */
	public ArgumentProcessor(String longName, String shortName,
			boolean required, int numberOfValues) {
		super();
		if (logger.isDebugEnabled()) {
			logger.debug("ArgumentProcessor(" + longName + ", " + shortName + ", " + required + ", " + numberOfValues + ")"); //$NON-NLS-1$
		}
		this.longName = longName;
		this.shortName = shortName;
		this.required = required;
		this.numberOfValues = numberOfValues;
	}
	
	/**
	 * The error code if the argument was invalid.
	 * 
	 * @return the error code or 0 if there is no error.
	 */
	public int getError() {
		return error;
	}
	
	/**
	 * The long name of the argument.
	 * 
	 * @return the long name of the argument or null if the argument
	 * has no long name.
	 */
	public String getLongName() {
		return longName;
	}

	/**
	 * The error message if the argument value is invalid.  If there is no
	 * error, then this will return null
	 * 
	 * @return the error message in the language of the user's localization or null.
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * The specific name of the argument that was passed to the command.
	 * 
	 * @return null if the argument was not set.
	 */
	public String getName() {
		return name;
	}

	/**
	 * The number of values for this argument.
	 * 
	 * @return the number of values.
	 */
	public int getNumberOfValues() {
		return numberOfValues;
	}

	/**
	 * The short name of the argument.
	 * 
	 * @return the short name of the argument or null if the argument
	 * has no short name.
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * Returns the first value specified for this argument.
	 * If the argument has not been set, then null is returned.
	 * 
	 * @return the value of the argument or null if the argument was not set.
	 */
	public String getValue() {
		if (values != null && values.length > 0) {
			return values[0];
		}
		return null;
	}

	/**
	 * Returns the value of the argument at the specified index.  If one does not
	 * exist, null is returned.
	 * 
	 * @param index the index of the argument.
	 * @return the value or null if one does not exist
	 */
	public String getValue(int index) {
		// index must not be negative. A negative index passes the length test and throws
		// ArrayIndexOutOfBoundsException.
		if (values != null && values.length > index) {
			return values[index];
		}
		return null;
	}
	
	/**
	 * All the values for this argument. Not implemented.
	 * 
	 * @return always null
	 */
	public String[] getValues() {
		return null;
	}
	
	/**
	 * The required flag for the argument.
	 * 
	 * @return true if the argument requires a value, false if it is optional
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * Returns true if the argument was set on the command-line.
	 * 
	 * @return true if the argument was entered by the user, false if it was not.
	 */
	public boolean isSet() {
		return set;
	}

	/**
	 * This processes the value of an argument.  It will copy in all the
	 * values. 
	 * 
	 * @param args the arguments passed to the command-line
	 * @param current this is the index in the arguments of the current processed
	 * 	argument.  This index will most likely point to the same argument that this
	 *  processor represents.  The value should be the actual value of the argument.
	 * @return the number of arguments that this processor used. This is always
	 * 	at least one. If the argument processor was expecting values and
	 * 	they weren't found, this will be less than one.
	 */
	public int processArguments(String[] args, int current) {
		logger.debug("processArguments()"); //$NON-NLS-1$
		
		// We skip processing because we're already on the current element
		// which has the same name as this processor.  So we just skip ahead.
		int rc = numberOfValues + 1;
		
		// The name with the argument in the command-line
		name = args[current];
		// name keeps the spelling the user typed, so messages match it. A duplicate occurrence
		// overwrites it before the -18 message is formatted. From here current points at the first
		// value.
		current++;
		
		// A second occurrence of the option reads no values and is rejected with -18.
		if (set) {
			
			// Only set once
			rc = STATUS_OPTION_ALREADY_SET;
			setError(STATUS_OPTION_ALREADY_SET, MessageFormat.format(Messages.error_option_already_set, name));
			
		} else if (current + numberOfValues > args.length) {
			
			// Not enough arguments
			rc = STATUS_MISSING_ARGUMENT_VALUE;
			// Example: three args, this option at index 2, one value: current is 3 and 3 + 1 > 3,
			// so -19.
			setError(STATUS_MISSING_ARGUMENT_VALUE, MessageFormat.format(Messages.error_no_option_value, name));
			
		} else {
			
			// All enough values, let's read them in
			set = true;
			
			// set is marked before the values are checked, so a repeat of the option still reports
			// -18 even if a value below is rejected. With numberOfValues 0 the option is a flag
			// and rc is 1.
			if (numberOfValues > 0) {					
				
				// Read the values
				values = new String[numberOfValues];
				for (int i = 0; i < numberOfValues; i++) {
					// Values are trimmed before they are stored. A rejected value is still stored
					// before the loop stops.
					String value = args[current++].trim();
					values[i] = value;
					
					if (value == null || value.length() == 0) {
						
						// Not good, it's not a valid argument.  This also
						// covers the case where the user didn't specify the
						// value at all.
						rc = STATUS_MISSING_ARGUMENT_VALUE;
						setError(STATUS_MISSING_ARGUMENT_VALUE, MessageFormat.format(Messages.error_no_option_value, name));
						break;
						
					} else if ((value.startsWith("-") && value.length() == 2) //$NON-NLS-1$
							|| (value.startsWith("--") && value.length() > 2)) { //$NON-NLS-1$

						// The value looks like another command-line option
						rc = STATUS_MISSING_ARGUMENT_VALUE;
						// Option-like values are any two-character value starting with '-' and
						// anything longer than two characters starting with "--". So "-5" is
						// rejected but "-12" is kept.
						setError(STATUS_MISSING_ARGUMENT_VALUE, MessageFormat.format(Messages.error_no_option_value, name));
						break;
					}
				} 
			}
		}
		
		// On success rc is numberOfValues + 1, e.g. 2 for "-o file": the option plus its value.
		// Errors return -18 or -19 instead.
		return rc;
	}
	
	/**
	 * This validates the argument. It will set the error field if the validation
	 * fails.  Note that if it does fail, validation should continue to process
	 * subsequent arguments to allow the validation of all the arguments to occur
	 * in order to save re-running the command by the user to find the rest of the
	 * invalid arguments.
	 * 
	 * @param finalValidate true if this is the final validation attempt, false if
	 * 	it's just an interim validation.
	 * @return the status.
	 */
	public int validate(boolean finalValidate) {
		if (logger.isDebugEnabled()) {
			logger.debug("validate(" + finalValidate + ")"); //$NON-NLS-1$
		}
		
		// Validate the required value
		if (required && values == null) {
			// The check is on values, not the set flag, so a value placed by setValue also
			// satisfies it. The message uses the long name, since the user may have typed no form
			// of the option.
			setError(STATUS_MISSING_REQUIRED_ARGUMENT, MessageFormat.format(Messages.error_option_required, longName));
		}
		
		// This may also return an error recorded earlier by processArguments.
		return error;
	}
	
	/**
	 * Sets the error code. Do not change it once it's set.
	 * 
	 * @param error the error code
	 * @param message the error message
	 */
	protected void setError(int error, String message) {
		if (logger.isDebugEnabled()) {
			logger.debug("setError(" + error + ", " + message + ")"); //$NON-NLS-1$
		}
		// First error wins: a later validation step cannot replace the code or message. Passing 0
		// records nothing.
		if (this.error == 0) {
			this.error = error;
			this.message = message;
		}
	}
	
	/**
	 * Sets the value of the argument.
	 * 
	 * @param index the index of value handling multiple values.
	 * @param value the value
	 */
	protected void setValue(int index, String value) {
		// The array is created on first use with numberOfValues slots, so index must be below
		// numberOfValues.
		if (values == null) {
			values = new String[numberOfValues];
		}
		values[index] = value;
	}

	/**
	 * Sets the value of the argument.
	 * 
	 * @param value the value
	 */
	protected void setValue(String value) {
		if (values == null) {
			values = new String[numberOfValues];
		}
		// With numberOfValues 0 the array is empty and this store throws
		// ArrayIndexOutOfBoundsException.
		values[0] = value;
	}

	/**
	 * Sets the name and value of the argument.  This is designed for programmatic
	 * setting of the value.  So the name really is just be the name used to identify
	 * the argument.
	 * 
	 * @param name the name
	 * @param value the value
	 */
	protected void setValue(String name, String value) {
		if (values == null) {
			values = new String[numberOfValues];
		}
		// name here only identifies the argument; it need not have been typed on the command line.
		this.name = name;
		values[0] = value;
	}

}
