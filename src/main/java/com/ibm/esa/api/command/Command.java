package com.ibm.esa.api.command;

import com.ibm.esa.api.IConstants;
import com.ibm.esa.api.IEsaAction;
import com.ibm.esa.api.command.argument.ArgumentProcessor;
import com.ibm.esa.api.command.argument.UnsupportedArgumentProcessor;
import com.ibm.esa.api.impl.EsaAction;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.text.MessageFormat;
import java.util.Dictionary;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Abstract superclass for all commands.
 */
public abstract class Command implements IConstants {
    // Required copyright information
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    // Logger for this class
    private static Log logger = LogFactory.getLog(Command.class);

    // Resource bundle property key prefixes
    private final static String COMMAND_PREFIX = "command_";
    /**
     * This prefix and COMMAND_DESCRIPTION_PREFIX both begin with COMMAND_PREFIX.
     * initializeCommands therefore also meets keys such as command_class_export and reads them as
     * a command named class_export. Such entries are dropped only because no matching
     * command_description_class_export key exists.
     */
    private final static String COMMAND_CLASS_PREFIX = "command_class_";
    private final static String COMMAND_DESCRIPTION_PREFIX = "command_description_";

    // List of supported commands
    private static ValueList commandList;

    // Command name
    private String command;

    // Error code and message
    private int error;
    private String message;

    // Map containing argument processors
    private TreeMap<String, ArgumentProcessor> processorsMap = new TreeMap<String, ArgumentProcessor>();

    // Set containing argument processors
    private Vector<ArgumentProcessor> processorsSet = new Vector<ArgumentProcessor>();

    // Request/response handler
    protected IEsaAction action = new EsaAction();

    /**
     * Gets an instance of the specified command.
     * <p>
     * The class of returned object is dependent on the specified command.
     *
     * @param command
     *          Command name
     *
     * @return Instance of the specified command
     */
    public static Command getCommand(String command) {
        if (logger.isDebugEnabled())
            logger.debug("getCommand(" + command + ")");

        // Determine command class based on resource bundle
        String className = Messages.getMessage(COMMAND_CLASS_PREFIX + command);
        // A name with no command_class_ key falls back to the default class. A null name still
        // builds the key command_class_null, because string concatenation turns null into that
        // text.
        if (className == null)
            className = Messages.command_class_default;

        // Create command object
        Command result = null;
        try {
            // The class needs a public no-argument constructor and must extend Command. A missing
            // class, a failing constructor or a ClassCastException all surface as an unchecked
            // RuntimeException, never as a null result. Constructors run before the name is
            // assigned below, so getCommand() returns null inside them.
            result = (Command) Class.forName(className).newInstance();
        }
        catch (Exception e) {
            logger.error("Unexpected exception", e);

            throw new RuntimeException("Unexpected exception", e);
        }

        // Set command name in created object
        result.command = command;

        // Success
        return result;
    }

    /**
     * Gets all commands supported by this implementation.
     *
     * @return List of supported commands
     */
    public synchronized static ValueList getSupportedCommands() {
        // If no commands have been found yet
        if (commandList == null)
            // Search for commands
            initializeCommands();

        // Return list of supported commands
        return commandList;
    }

    /**
     * Searches resource bundle for supported commands and creates a list that
     * can be displayed to the user (by the <code>getSupportedCommands</code>
     * method).
     */
    private synchronized static void initializeCommands() {
        // Double check that commands were not found by another thread
        if (commandList != null)
            return;

        // Create list of supported commands
        commandList = new ValueList();

        // For each message available
        for (String key : Messages.getMessageKeys())
            // If a command message was found
            if (key.startsWith(COMMAND_PREFIX)) {
                // Extract command name
                String command = key.substring(COMMAND_PREFIX.length());

                // Get command description and class
                String description = Messages.getMessage(
                    COMMAND_DESCRIPTION_PREFIX + command);
                String className = Messages.getMessage(COMMAND_CLASS_PREFIX +
                    command);

                try {
                    // If description and class found
                    if ((description != null) && (className != null)) {
                        // Load and validate command class
                        Class<?> clazz = Class.forName(className);
                        // Only Command subclasses are listed. The entry is added before the trial
                        // instantiation, so a class whose constructor throws stays in the list and
                        // the exception is only logged at debug level.
                        if (Command.class.isAssignableFrom(clazz))
                            // Add command to list
                            commandList.addValue(command, description);

                        // Instantiate class
                        clazz.newInstance();
                    }
                }
                catch (Exception e) {
                    // Exceptions are swallowed per key so that one bad bundle entry does not stop
                    // the rest of the scan.
                    if (logger.isDebugEnabled())
                        logger.debug("Ignoring exception", e);
                }
            }
    }

    /**
     * Executes this command.
     * <p>
     * Any arguments provided for the command are processed and the corresponding
     * action is performed. If the command completes normally, this method
     * returns zero. Otherwise, an error code is returned and an error message is
     * displayed.
     *
     * @param args
     *          Array of command arguments
     *
     * @return Result code
     */
    public int execute(String[] args) {
        logger.debug("execute()");

        // Blank line before command output
        System.out.println();

        // Process command arguments
        processArguments(args);

        // If no errors occurred processing arguments
        if (error == 0) {
            // Create initial action object
            createAction();

            // If no errors occurred creating action
            if (error == 0) {
                // Execute the action
                int rc = action.execute();

                // If action failed
                if (rc != 0)
                    // Set error
                    setError(rc, null);
                else
                    // Process action result
                    processResult();
            }
        }

        // If an error occurred
        if (error != 0)
            // Display error message
            System.out.format("%04d: %s\n", error, message);

        if (logger.isDebugEnabled())
            logger.debug("execute() = " + error);

        // Return result code
        return error;
    }

    /**
     * Gets the command name.
     *
     * @return Command name
     */
    public String getCommand() {
        return command;
    }

    /**
     * Displays help information.
     * <p>
     * Implemented by subclasses.
     */
    public abstract void help();

    /**
     * Processes arguments for this command.
     *
     * @param args
     *          Array of command arguments
     */
    private void processArguments(String[] args) {
        // For each command argument
        int rc;
        // Index 0 holds the command name, so parsing starts at 1. Each processor returns how many
        // array entries it consumed, and that count moves the cursor to the next option name. For
        // example, a return of 2 at index 1 moves the cursor to index 3.
        for (int current = 1; current < args.length; current += rc) {
            // Extract argument name
            String argument = args[current];

            // Find argument processor for this argument
            ArgumentProcessor processor = processorsMap.get(argument);
            // Unknown names are not skipped. They go through UnsupportedArgumentProcessor, so its
            // result code and message are used like those of any other processor.
            if (processor == null)
                // Use processor for unsupported arguments
                processor = new UnsupportedArgumentProcessor(argument);

            // Process argument
            rc = processor.processArguments(args, current);
            // A negative code stops parsing at the first bad argument.
            if (rc < 0) {
                // Set error and abort
                setError(rc, processor.getMessage());
                break;
            }
            else {
                // Validate argument
                int vrc = processor.validate(false);
                // validate(false) runs for each argument as it is read. validate(true) below runs
                // once for every registered processor after all arguments are read.
                if (vrc < 0) {
                    // Set error and abort
                    setError(vrc, processor.getMessage());
                    break;
                }
            }
        }

        // If no errors occurred
        if (error == 0)
            // For each registered argument processor
            for (ArgumentProcessor processor : processorsSet) {
                // Validate processor
                int vrc = processor.validate(true);
                // This pass also reaches processors whose option never appeared, since the loop
                // above only visits names present in args. Each processor is visited once, because
                // processorsSet holds no alias entries.
                if (vrc < 0) {
                    // Set error and abort
                    setError(vrc, processor.getMessage());
                    break;
                }
            }
    }

    /**
     * Creates and initializes the action object for the command.
     * <p>
     * May be overridden by subclasses.
     * <p>
     * This method is called after processing the commands arguments to create an
     * action initialized with any provided arguments. Subclasses may override
     * this method to perform command-specific processing prior to executing the
     * action. If an error occurs {@link #setError} should be used to record
     * the error.
     */
    protected void createAction() {
    }

    /**
     * Gets error associated with this command.
     *
     * @return Error associated with this command
     */
    protected int getError() {
        return error;
    }

    /**
     * Processes the result of the command action.
     * <p>
     * May be overridden by subclasses.
     * <p>
     * This method is called after executing the action to allow any additional
     * processing of the result of the action. If an error occurs
     * {@link #setError} should be used to record the error.
     */
    protected void processResult() {
        // Get command status
        Dictionary<?, ?> result = action.getResult();
        // Only an Integer status below zero counts as failure. A missing, non-Integer, zero or
        // positive status leaves the command successful.
        Object statusValue = result.get("status");
        if ((statusValue != null) && (statusValue instanceof Integer)) {
            // Extract status
            int rc = (Integer) statusValue;

            // If the result is an error
            if (rc < 0)
                // Set error
                setError(rc, null);
        }
    }

    /**
     * Registers an argument processor for this command.
     * <p>
     * Argument processors are created by subclasses and registered here to
     * provide support for the corresponding argument.
     *
     * @param processor
     *          Argument processor to register
     */
    protected void register(ArgumentProcessor processor) {
        if (logger.isDebugEnabled())
            logger.debug("register(" + processor + ")");

        // Both names map to the same processor, so either spelling on the command line reaches it.
        // A name already used by an earlier processor is overwritten. TreeMap rejects a null name
        // with NullPointerException.
        processorsMap.put(processor.getLongName(), processor);
        processorsMap.put(processor.getShortName(), processor);

        // The set keeps each processor once, unlike the map with its two keys, so the final
        // validation does not run twice for one processor.
        processorsSet.add(processor);
    }

    /**
     * Sets the error and error message for this command.
     * <p>
     * If an error occurs processing arguments or performing the command action,
     * this method must be called to save the error code and message to be
     * displayed to the user.
     *
     * @param error
     *          Error code
     * @param message
     *          Message to display to the user or <code>null</code> if the default
     *          message for this command and the specified error code should be
     *          used
     */
    protected void setError(int error, String message) {
        if (logger.isDebugEnabled())
            logger.debug("setError(" + error + ", " + message + ")");

        // If an error has not already occurred
        if (this.error == 0) {
            // If a message was not specified, use default error message
            if (message == null)
                switch (error) {
                // Only the first error is kept, because of the check above. Later failures cannot
                // overwrite the code or message shown by execute.
                case STATUS_ESA_NOT_ACTIVE:
                    message = Messages.error_esa_not_active;
                    break;
                case STATUS_NOT_ACTIVATED:
                    message = Messages.error_not_activated;
                    break;
                case STATUS_SUSPENDED:
                    message = Messages.error_suspended;
                    break;
                case STATUS_INVALID_PROBLEM_ID:
                    message = Messages.error_invalid_problem_id;
                    break;
                // Code -20 gets no default text. ExportCommand's override fills the message before
                // this point; otherwise the message stays null.
                case STATUS_INVALID_OUTPUT_FILE:
                    // Subclass must have set message
                    break;
                // Any other code without a message is reported as -100, with the original
                // magnitude in the text. This includes zero and positive codes, such as a positive
                // rc from action.execute(). For example, -5 becomes error 100, printed as "0100: "
                // followed by error_unknown_error formatted with 5. A code passed with its own
                // message skips this switch and keeps its value.
                default:
                    message = MessageFormat.format(Messages.error_unknown_error, Math.abs(error));
                    error = STATUS_UNKNOWN_ERROR;
                    break;
                }

            // Make error positive
            this.error = Math.abs(error);

            // Set message
            this.message = message;
        }
    }

    /**
     * Sets an informational message to display to the user, but not treated as an
     * error.
     * <p>
     * If a message should be displayed to the user, but no error occurred, this
     * method must be called to set the message.
     *
     * @param message
     *          Message to display to the user
     */
    protected void setMessage(String message) {
        if (logger.isDebugEnabled())
            logger.debug("setMessage(" + message + ")");

        // The error code is neither checked nor changed here, so this replaces the message even
        // after an error was recorded. execute prints the message only together with a nonzero
        // error.
        this.message = message;
    }
}
