package com.ibm.esa.api;

import com.ibm.esa.api.impl.EsaAction;
import com.ibm.esa.api.impl.Log;
import com.ibm.esa.api.impl.LogFactory;

import java.io.IOException;
import java.util.Properties;

/**
 * This class defines the main entry point for applications that use this
 * programming library. This class can be directed to initialize the local
 * repository in which a set of routers are hosting applications. Once the
 * repository is initialized, by using this programming library the properties
 * of those repository can be inspected and changed. Also, this programming
 * library can direct a router to scan a directory, repackage, and host an
 * application.
 * 
 *  
 */
public class EsaApi implements IConstants {
	
//	 The copyright
	private static final String COPYRIGHT = Copyright.IBM_COPYRIGHT; //$NON-NLS-1$
	
//	 The logger
	private static Log cvLog = LogFactory.getLog(EsaApi.class);

	/**
	 * Creates an Esa Action that will be used to: initialize a new or existing
	 * router; query or update the software properties of a router; query or
	 * update the runtime properties of a router; host an application on a
	 * router; unhost an application from a router; start an application;
	 * restart an application; stop an application; query the runtime properties
	 * of an application; query or update system properties, etc.
	 * 
	 * Once an Esa Action has been created by this method, it can be reused by
	 * calling its addArgument() and execute() methods.
	 * 
	 * @return IEsaAction the created esa action
	 */
	public static IEsaAction createAction() {
		if (cvLog.isDebugEnabled())
			cvLog.debug("createAction()");
		
		return createAction(System.getProperties());
	}

	/**
	 * Creates and initializes an Esa Action that will be used to: initialize a
	 * new or existing router; query or update the software properties of a
	 * router; query or update the runtime properties of a router; host an
	 * application on a router; unhost an application from a router; start an
	 * application; restart an application; stop an application; query the
	 * runtime properties of an application; query or update system properties,
	 * etc.
	 * 
	 * Once an Esa Action has been created by this method, it can be reused by
	 * calling its addArgument() and execute() methods.
	 * 
	 * @param properties with which an Esa Action is created and initialized
	 * 
	 * @return IEsaAction the created esa action
	 */
	public static IEsaAction createAction(Properties properties) {
		if (cvLog.isDebugEnabled()) {
			cvLog.debug("createAction(properties)");
		}
		
		IEsaAction action = new EsaAction();
		action.addArguments(properties);

		return action;
	}

	/**
	 * Creates and executes an Esa Action that will be used to: initialize a new
	 * or existing router; query or update the software properties of a router;
	 * query or update the runtime properties of a router; host an application
	 * on a router; unhost an application from a router; start an application;
	 * restart an application; stop an application; query the runtime properties
	 * of an application; query or update system properties, etc.
	 * 
	 * @param command
	 * 
	 * @return int return code
	 */
	public static int createAndExecuteAction(String command ) {
		if (cvLog.isDebugEnabled())
			cvLog.debug("createAndExecuteAction(" + command + ")");
		
		return createAndExecuteAction(command, System.getProperties());
	}

	/**
	 * Creates, initializes, and executes an Esa Action that will be used to:
	 * initialize a new or existing router; query or update the software
	 * properties of a router; query or update the runtime properties of a
	 * router; host an application on a router; unhost an application from a
	 * router; start an application; restart an application; stop an
	 * application; query the runtime properties of an application; query or
	 * update system properties, etc.
	 * 
	 * @param command
	 * @param properties with which an Esa Action is created and initialized
	 * 
	 * @return int return code
	 */
	public static int createAndExecuteAction(String command, Properties properties) {
		if (cvLog.isDebugEnabled())
			cvLog.debug("createAndExecuteAction(" + command + ", " + properties + ")");
		
		int result;
		IEsaAction action = createAction();
		action.addArguments(properties);
		action.setCommand(command);
		result = action.execute();

		// Display the result properties when not saving properties to a file.
		if (action.getResultFileName() == null) {
			Properties resultProperties = action.getResultProperties();
			try {
				resultProperties.store(System.out, null);
			} catch (IOException ex) {
				result = STATUS_UNKNOWN_ERROR;
			}
		}

		return result;
	}

	/**
	 * Create an Esa Action with the name-value pairs specified on the command
	 * line, and use that to complete the action. This function is intended
	 * primarily for command-line interface. Most users will use the
	 * programmatic interface. The only controls needed for this interface are
	 * the name =value pairs that specify the action.
	 * 
	 * @param args that specifies the action
	 */
	public static void main(String[] args) {
		if (cvLog.isDebugEnabled())
			cvLog.debug("main()");
		
		IEsaAction action = createAction();
		
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (cvLog.isDebugEnabled())
				cvLog.debug("args[" + i + "] = " + arg);

			// Check for the prefix of a switch ("-").
			int dash = arg.indexOf('-');

			// Check for the presence of a value ("=").
			int equals = arg.indexOf('=');

			// Check the prefix and value of the switch.
			if ((dash != 0) || (equals == -1)) {
				System.exit(STATUS_INVALID_ARGUMENT);
			}

			// Extract the name and value.
			String name = arg.substring(dash + 1, equals);
			String value = arg.substring(equals + 1);

			// Map the command-line arguments to the properties.
			action.addArgument(name, value);
		}
		
		int result = action.execute();
		if (cvLog.isDebugEnabled())
			cvLog.debug("result = " + result);

		// Display the result properties when not saving properties to a file.
		if (action.getResultFileName() == null) {
			Properties resultProperties = action.getResultProperties();
			try {
				resultProperties.store(System.out, null);
			} catch (IOException ioe) {
				result = STATUS_UNKNOWN_ERROR;
			}
		}

		System.exit(result);
	}

	/**
	 * 
	 * @return String
	 */
	static String getCopyright() {
		return COPYRIGHT;
	}
}
