package com.ibm.esa.api.command;

import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.text.MessageFormat;

/**
 * Command to display help information.
 * <p>
 * If the user specifies a command, help information is displayed for that
 * command. Otherwise, a general help message is displayed.
 */
public class HelpCommand extends Command {
    // Required copyright information
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp., 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Example Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    // Logger for this class
    private static Log logger = LogFactory.getLog(HelpCommand.class);

    /**
     * Executes the help command.
     * <p>
     * If a command was specified, help information is displayed for that command.
     * Otherwise, a general help message is displayed.
     *
     * @param args
     *          Array of command arguments
     *
     * @return Result code
     */
    @Override
    public int execute(String[] args) {
        logger.debug("execute()");

        // Determine if a command was specified
        String commandName = null;
        // args[0] is this command's own name and args[1] the command to describe; further entries
        // are ignored. The base execute is bypassed, so nothing is parsed or validated and no
        // blank line is printed first.
        if ((args != null) && (args.length > 1))
            commandName = args[1];

        // Create specified command or help command
        Command command = getCommand(commandName);

        // If a command was specified, but is not supported
        if ((commandName != null) &&
            (command instanceof UnsupportedCommand)) {
            // Display error message
            System.out.println(MessageFormat.format(Messages.error_unsupported_command,
                commandName));
            // Only a named command that resolves to UnsupportedCommand gets this error line. Help
            // is still shown for the returned command, and the result stays 0.
            System.out.println();
        }

        // Perform help function for specified or default command
        command.help();

        // Success
        return 0;
    }

    /**
     * Displays help information for the help command.
     */
    @Override
    public void help() {
        logger.debug("help()");

        // Display description
        System.out.println(Messages.command_description_help);
        System.out.println();

        // Display usage
        System.out.println(Messages.command_usage_help);
        System.out.println();

        // Display list of commands
        System.out.println(Messages.header_commands);
        System.out.println();
        // The first call anywhere scans the bundle to build the command list; later calls reuse
        // it.
        getSupportedCommands().print();
    }

}
