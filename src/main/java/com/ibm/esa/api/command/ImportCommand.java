package com.ibm.esa.api.command;

import com.ibm.esa.api.command.argument.InputFileArgumentProcessor;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.io.File;

/**
 * Command to import problem records from a file.
 */
public class ImportCommand extends Command {
    // Required copyright information
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    // Logger for this class
    private static Log logger = LogFactory.getLog(ImportCommand.class);

    // Argument processor
    private InputFileArgumentProcessor importFileProcessor;

    /**
     * Creates an import command.
     */
    public ImportCommand() {
        logger.debug("ImportCommand()");

        // Register argument processor
        importFileProcessor = new InputFileArgumentProcessor(
            Messages.option_long_import_file, Messages.option_short_import_file);
        register(importFileProcessor);
    }

    /**
     * Displays help information for the import command.
     */
    @Override
    public void help() {
        logger.debug("help()");

        // Display description
        System.out.println(Messages.command_description_import);
        System.out.println();

        // Display usage
        System.out.println(Messages.command_usage_import);
        System.out.println();

        // Display list of options
        System.out.println(Messages.header_options);
        System.out.println();
        ValueList options = new ValueList();
        options.addValue(Messages.option_value_import_file,
            Messages.option_description_import_file);
        options.print();
    }

    /**
     * Creates and initializes the action object for the import command.
     */
    @Override
    protected void createAction() {
        super.createAction();

        // Build action command
        action.setCommand("import");
        // new File throws NullPointerException on a null path. This line runs only when argument
        // processing and validation recorded no error. The action receives a File object, whereas
        // export passes a path name through setResultFileName.
        File file = new File(importFileProcessor.getValue());
        action.addArgument("importFile", file);
    }

    /**
     * Processes the result of the import command.
     */
    @Override
    protected void processResult() {
        // The base check runs first, so a negative status, being the first error recorded, is kept
        // over the -17 below.
        super.processResult();

        // Get import result
        boolean success = false;
        Object result = action.getResult().get("importSuccessful");
        // A missing or non-Boolean importSuccessful entry is treated as failure.
        if ((result != null) && (result instanceof Boolean))
            success = (Boolean) result;

        // If the import did not succeed
        if (!success)
            // Set error
            setError(STATUS_IMPORT_FAILED, Messages.error_import_failed);
    }

}
