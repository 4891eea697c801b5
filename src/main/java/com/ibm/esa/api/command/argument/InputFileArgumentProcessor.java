package com.ibm.esa.api.command.argument;

import com.ibm.esa.api.command.Messages;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;

/**
 * An argument processor for an input file that should 
 * refer to an ESA configuration file.
 * <p />
 * This is a non-public class that should not be used directly outside the Command
 * Line API classes.
 */
public class InputFileArgumentProcessor extends ArgumentProcessor {
	
	/** Copyright statement **/
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	private static Log logger = LogFactory.getLog(InputFileArgumentProcessor.class);
	/**
	 * A key counts as recognized only if it contains this character.
	 */
	private static final String UNDERSCORE = "_"; //$NON-NLS-1$

	/**
	 * An argument processor for an required input file argument.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 */
	public InputFileArgumentProcessor(String longName, String shortName) {
		this(longName, shortName, true);
	}
	
	/**
	 * An argument processor for an input file argument.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 * @param required true if the argument requires a value, false if it is optional
	 */
	public InputFileArgumentProcessor(String longName, String shortName, boolean required) {
		super(longName, shortName, required);
		if (logger.isDebugEnabled()) {
			logger.debug("InputFileArgumentProcessor(" + longName + ", " + shortName + ", " + required + ")"); //$NON-NLS-1$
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
		
		// Validate the file name (only on last validation because it could be
		// provided later in the arguments).
		String filename = getValue();
		// Interim passes report only the base required error.
		if (finalValidate && filename != null) {
			File file = new File(filename);
			if (!isValidEsaConfigFile(file)) {
				setError(STATUS_INVALID_INPUT_FILE, MessageFormat.format(Messages.error_invalid_input_file, filename));
			}
		}

		return getError();
	}

	/**
	 * A quick check of a given file to determine if it is an ESA configuration
	 * file by looking at it's properties.  It should be able to load the property file
	 * and it must contain at least one property.  A property key is recognized if it
	 * contains an underscore and can be encoded in US-ASCII.  The file is accepted
	 * if fewer than 50% of the keys are unrecognized.
	 * <p/>
	 * This method is not conclusive that it is an ESA configuration file, but it
	 * will ensure that it properly follows the general pattern so we can quickly discard
	 * files that are obvious not ESA-generated configuration files.
	 * 
	 * @param propFile the file to check
	 * @return true if a valid ESA config file, false if not valid
	 */
	private boolean isValidEsaConfigFile(File propFile) {
		FileInputStream fis = null;
		try {
			// Missing, non-regular, unreadable or empty files are rejected before any read.
			if (propFile == null || !propFile.exists() || !propFile.isFile()
					|| !propFile.canRead() || propFile.length() <= 0) {
				return false;
			}
			
			// Fini if we can't load the properties
			Properties props = new Properties();
			fis = new FileInputStream(propFile);
			props.load(fis);
						
			int unrecognizedProperties = 0;
			// A file holding only comments or blank lines loads no keys and is rejected.
			if (props.size() == 0) {
				return false;
			}
			
			Enumeration e = props.keys();
			while(e.hasMoreElements()) {
				// Keys loaded by Properties.load are Strings, so the cast holds.
				String key = (String)e.nextElement();
				
				// Rules:
				// 1. must have '_'
				// 2. must be ASCII
				if (key.indexOf(UNDERSCORE) == -1) {
					unrecognizedProperties++;
				} else if (!asciiEncoder.canEncode(key)) {
					unrecognizedProperties++;				
				}
			}
			
			// All properties are recognized
			if (unrecognizedProperties == 0) {
				return true;
			}
				
			// Accept only if fewer than 50% are unrecognized
			double badPropsPercent = 100.0 * ((double)unrecognizedProperties / props.size());
			return badPropsPercent < 50;
		} catch (Exception e) {
			return false;
		} finally {
			// Close errors are ignored so they cannot change the result.
			try { if (fis != null) fis.close(); } catch (Exception e) {}
		}
	}
	
	/** Determines if a character can be encoded in US-ASCII or not */
	private static final CharsetEncoder asciiEncoder = Charset.forName("US-ASCII").newEncoder();
	
}
