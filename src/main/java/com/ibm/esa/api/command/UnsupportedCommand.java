package com.ibm.esa.api.command;

import com.ibm.esa.api.IConstants;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.text.MessageFormat;

/**
 * This class implements the unsupported command for the command driver or command file driver
 * tools of the ESA API.  It is used when no command name was given or when the given command
 * name is not supported.
 */
public class UnsupportedCommand extends Command implements IConstants {

    private static Log logger = LogFactory.getLog(UnsupportedCommand.class);

    static final String COPYRIGHT =
            "Licensed Materials - Property of Example Vendor, 5722-SSI, 5765-E73, 5639-N89\n\n" +
    		"(C) Copyright Example Vendor 2006. All Rights Reserved.\n\n" +
    		"US Government Users Restricted Rights - Use, duplication or\n" +
    		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Executes the command.  This method:
     * <ul>
     * <li>Displays the unsupported command error message in the console window</li>
     * <li>Displays the supported commands in the console window</li>
     * <li>Returns the absolute value of the error status code that corresponds to the unsupported command error (<code>-15</code>).</li>
     * </ul>
     * @param args Command arguments.
     * @return  The absolute value of the error status code that corresponds to the unsupported 
     *          command error (<code>-15</code>).
     */
    @Override
    public int execute(String[] args) {

        logger.debug("execute()"); //$NON-NLS-1$

        // A null or empty name means no command was given. Otherwise the name the user typed is
        // echoed in the error.
        String commandName = getCommand();

        if ((commandName != null) && (commandName.length() != 0)) {
            System.out.println(MessageFormat.format(Messages.error_unsupported_command, commandName));

        } else {
            System.out.println(Messages.error_no_command);

        }

        System.out.println();

        // The supported commands are listed after the error.
        help();

        // Returns 15, the absolute value of error code -15.
        return Math.abs(STATUS_INVALID_COMMAND);

    }

    /**
     * Displays unsupported command help.
     */
    @Override
    public void help() {

        logger.debug("help()"); //$NON-NLS-1$

        System.out.println(Messages.command_usage_default);
        System.out.println();

        System.out.println(Messages.header_commands);
        System.out.println();

        getSupportedCommands().print();
        System.out.println();

        System.out.println(Messages.display_help_usage);

    }

}
