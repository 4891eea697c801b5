package com.ibm.esa.api;

import com.ibm.esa.api.command.Command;
import com.ibm.esa.api.command.Messages;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.text.MessageFormat;

/**
 * Define the main entry point for command line interface (CLI) calls.
 * <p>
 * The commands themselves are defined in the {@link com.ibm.esa.api.command} package.
 * 
 */
public class EsaCli {

	final static String COPYRIGHT = Copyright.IBM_COPYRIGHT; //$NON-NLS-1$

	// The logger
	private static Log logger = LogFactory.getLog(EsaCli.class);

	/**
	 * Create and complete an Esa command. The command is selected by the
	 * first command line parameter, and the process exits with its return code.
	 * 
	 * @param args
	 *            that specifies the action
	 */
	public static void main(String[] args) {
		int rc = 1;
		try {
			if (logger.isDebugEnabled())
				logger.debug("main()");

			rc = run(args);

			if (logger.isDebugEnabled())
				logger.debug("main() = " + rc);
		} catch (Throwable ex) {
			logger.error(MessageFormat.format(
					Messages.error_unknown_error,
					new Object[] { rc }), ex);
			rc = IConstants.STATUS_UNKNOWN_ERROR;
		} finally {
			System.exit(rc);
		}
	}

	/**
	 * 
	 * @param args
	 * @return int
	 */
	public static int run(String[] args) {
		logger.debug("run()");

		String commandName = null;

		if (args != null && args.length > 0) {
			// The first argument names the command.
			commandName = args[0];
		}
		Command command = Command.getCommand(commandName);
		int rc = command.execute(args);

		if (logger.isDebugEnabled())
			logger.debug("run() = " + rc);

		return rc;
	}
}
