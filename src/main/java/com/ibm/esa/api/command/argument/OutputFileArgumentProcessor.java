package com.ibm.esa.api.command.argument;

import com.ibm.esa.api.command.Messages;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.io.File;
import java.text.MessageFormat;

/**
 * An argument processor for an output file that should 
 * not refer to a directory or be an existing file.  However,
 * if a replace flag is provided, then it can be an existing file.
 * <p />
 * This is a non-public class that should not be used directly outside the Command
 * Line API classes.
 */
public class OutputFileArgumentProcessor extends ArgumentProcessor {
	
	/** Copyright statement **/
	@SuppressWarnings("unused")
	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	private static Log logger = LogFactory.getLog(OutputFileArgumentProcessor.class);
	/**
	 * When this is not given, replace stays false and an existing file is always rejected.
	 */
	private ArgumentProcessor replaceProcessor;

	/**
	 * An argument processor for an required output file argument.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 */
	public OutputFileArgumentProcessor(String longName, String shortName) {
		this(longName, shortName, true);
	}

	/**
	 * An argument processor for an output file argument.
	 * 
	 * @param longName the long name of the argument
	 * @param shortName the short name of the argument
	 * @param required true if the argument requires a value, false if it is optional
	 */
	public OutputFileArgumentProcessor(String longName, String shortName,
			boolean required) {
		super(longName, shortName, required);
		if (logger.isDebugEnabled()) {
			logger.debug("OutputFileArgumentProcessor(" + longName + ", " + shortName + ", " + required + ")"); //$NON-NLS-1$
		}
	}

	/**
	 * Set the replace argument.
	 * 
	 * @param replaceProcessor the argument processor for the replace flag.
	 */
	public void setReplace(ArgumentProcessor replaceProcessor) {
		this.replaceProcessor = replaceProcessor;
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
		
		// Validate the file name
		if (finalValidate) {
			// Output files are only checked on the final pass; interim passes report only the base
			// required error.
			boolean replace = false;
			if (replaceProcessor != null && replaceProcessor.isSet()) {
				replace = true;
			}
			String filename = getValue();
			if (filename != null) {
				File file = new File(filename);
				// Rejected with -20: any directory, an existing file without the replace flag, and
				// an existing file that is not writable even with the flag. A path that does not
				// exist passes.
				if (file.isDirectory() || (file.exists() && (!replace || !file.canWrite()))) {
					setError(STATUS_INVALID_OUTPUT_FILE, MessageFormat.format(Messages.error_invalid_output_file, filename));
				}
			}
		}
		
		return getError();
	}

}
