package com.ibm.esa.api.command;

import com.ibm.esa.api.command.argument.ArgumentProcessor;
import com.ibm.esa.api.command.argument.OutputFileArgumentProcessor;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.text.MessageFormat;

/**
 * Command to export problem records to a file.
 */
public class ExportCommand extends Command {
    // Required copyright information
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    // Logger for this class
    private static Log logger = LogFactory.getLog(ExportCommand.class);

    // Argument processors
    private OutputFileArgumentProcessor exportFileProcessor;
    private ArgumentProcessor replaceProcessor;

    /**
     * Creates an export command.
     */
    public ExportCommand() {
        logger.debug("ExportCommand()");

        // Register argument processors
        exportFileProcessor = new OutputFileArgumentProcessor(
            Messages.option_long_export_file, Messages.option_short_export_file);
        register(exportFileProcessor);
        replaceProcessor = new ArgumentProcessor(Messages.option_long_replace,
            Messages.option_short_replace, false, 0);
        register(replaceProcessor);

        // Register dependencies
        exportFileProcessor.setReplace(replaceProcessor);
    }

    /**
     * Displays help information for the export command.
     */
    @Override
    public void help() {
        logger.debug("help()");

        // Display description
        System.out.println(Messages.command_description_export);
        System.out.println();

        // Display usage
        System.out.println(Messages.command_usage_export);
        System.out.println();

        // Display list of options
        System.out.println(Messages.header_options);
        System.out.println();
        ValueList options = new ValueList();
        options.addValue(Messages.option_value_export_file,
            Messages.option_description_export_file);
        options.addValue(Messages.option_value_replace,
            Messages.option_description_replace);
        options.print();
    }

    /**
     * Creates and initializes the action object for the export command.
     */
    @Override
    protected void createAction() {
        super.createAction();

        // Build action command
        action.setCommand("export");
        // This is the path given with the export-file option. createAction runs only when argument
        // processing and validation recorded no error.
        action.setResultFileName("exportFile", exportFileProcessor.getValue());
    }

    /**
     * Processes the result of the export command.
     */
    @Override
    protected void processResult() {
        // The base check runs first. Because setError keeps the first error, a negative status
        // takes precedence over the -16 set below.
        super.processResult();

        // Get export result
        boolean success = false;
        Object result = action.getResult().get("exportSuccessful");
        // A missing or non-Boolean exportSuccessful entry is treated as failure.
        if ((result != null) && (result instanceof Boolean))
            success = (Boolean) result;

        // If the export did not succeed
        if (!success)
            // Set error
            setError(STATUS_EXPORT_FAILED, Messages.error_export_failed);
    }

    /**
     * Sets the error and error message for this command.
     *
     * @param error
     *          Error code
     * @param message
     *          Message to display to the user or <code>null</code> if the default
     *          message for this command and the specified error code should be
     *          used
     */
    @Override
    protected void setError(int error, String message) {
        // Calls to setError from the base class dispatch here too. A -20 with no message gets the
        // invalid-output-file text, with the export file value as its argument. Every other code
        // passes through unchanged.
        if (logger.isDebugEnabled())
            logger.debug("setError(" + error + ", " + message + ")");

        // If invalid output file was specified
        if ((error == STATUS_INVALID_OUTPUT_FILE) && (message == null))
            // Build appropriate error message
            message = MessageFormat.format(Messages.error_invalid_output_file,
                exportFileProcessor.getValue());

        // Call base class implementation
        super.setError(error, message);
    }

}
