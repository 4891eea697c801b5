/*
 * Gathers the ESA API's shared vocabulary as interface constants, so every field is implicitly
 * public, static and final, and any class that implements the interface can use the names
 * unqualified. The string groups are argument names for an action's argument dictionary, command
 * names, protocol names and the keys under which results are reported. The int group holds status
 * codes: zero and positive values describe progress, and negative values describe failures.
 * Because these are compile-time constants, code that uses them gets the values copied in when it
 * is compiled, so changing a value means recompiling every class that uses it.
 */
package com.ibm.esa.api;

public interface IConstants {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Acme Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	
	/**
	 * ARGUMENT_ names are the keys for arguments passed to an action, such as through
	 * IEsaAction.addArgument(name, value) or the dictionary and properties forms of addArguments.
	 */
	public static final String ARGUMENT_ARGUMENT_FILE_NAME = "argumentFileName";

	public static final String ARGUMENT_COMMAND = "command";

	public static final String ARGUMENT_HOST = "host";

	public static final String ARGUMENT_IBM_ID = "ibmid";

	/**
	 * Has the same value, "id", as RESULT_ID, so one key names both an input argument and a result
	 * entry.
	 */
	public static final String ARGUMENT_ID = "id";

	public static final String ARGUMENT_IMPORT_FILE = "importFile";

	public static final String ARGUMENT_LOCAL_CLASS = "localClass";

	public static final String ARGUMENT_LOCALE = "locale";

	public static final String ARGUMENT_LWI_ROOT = "lwiroot";

	public static final String ARGUMENT_KEY = "key";

	public static final String ARGUMENT_MAX_ENTRIES = "maxEntries";

	public static final String ARGUMENT_NEW_PORT = "newPort";

	public static final String ARGUMENT_PASSWORD = "password";

	public static final String ARGUMENT_PORT = "port";

	public static final String ARGUMENT_PROTOCOL = "protocol";

	public static final String ARGUMENT_RESULT_FILE_NAME = "resultFileName";

	public static final String ARGUMENT_TIMEOUT = "timeout";

	public static final String ARGUMENT_USER = "user";

	/**
	 * COMMAND_ values are the command names used with IEsaAction.setCommand, such as "activate" or
	 * "import" as its docs mention. COMMAND_SETIBMID is spelled "setIBMID", unlike the lower-case
	 * "ibmid" of ARGUMENT_IBM_ID.
	 */
	public static final String COMMAND_ACTIVATE = "activate";

	public static final String COMMAND_CREATE_TEST_PROBLEM = "createTestProblem";
	
	public static final String COMMAND_DEACTIVATE = "deactivate";

	public static final String COMMAND_DELETE_PROBLEM = "deleteProblem";

	public static final String COMMAND_DISPLAY_PROBLEM = "displayProblem";

	public static final String COMMAND_EXPORT = "export";

	public static final String COMMAND_GET_ACTIVITY = "getActivity";

	public static final String COMMAND_GET_COMMANDS = "getCommands";

	public static final String COMMAND_GET_PORT = "getPort";

	public static final String COMMAND_GET_STATUS = "getStatus";

	public static final String COMMAND_IMPORT = "import";

	public static final String COMMAND_LIST_PROBLEMS = "listProblems";

	public static final String COMMAND_RUN_OPERATIONAL_TEST = "runOperationalTest";

	public static final String COMMAND_SEND_TEST_NOTIFICATION = "sendTestNotification";

	public static final String COMMAND_SET_PORT = "setPort";

	public static final String COMMAND_TEST_CONNECTIVITY = "testConnectivity";

	public static final String COMMAND_UPDATE_PROBLEM = "updateProblem";

	public static final String COMMAND_SETIBMID = "setIBMID";

	/**
	 * The value ends with a dot, so a key appended directly, for example ARGUMENT_HOST, forms
	 * "com.ibm.esa.api.host".
	 */
	public static final String PROPERTY_PREFIX = "com.ibm.esa.api.";

	/**
	 * These are the two protocol names listed in the IEsaAction.setProtocol docs.
	 * STATUS_UNKNOWN_PROTOCOL is the status code named for any other protocol value.
	 */
	public static final String PROTOCOL_HTTPS = "https";

	public static final String PROTOCOL_LOCAL = "local";

	/**
	 * RESULT_ names are keys in the result dictionary of an action, the one returned by
	 * IClient.execute and IEsaAction.getResult.
	 */
	public static final String RESULT_ACTIVATED = "activated";

	public static final String RESULT_ARGUMENT = "argument";

	public static final String RESULT_COMMANDS = "commands";

	public static final String RESULT_ENTITY_ID = "entityId";
	
	public static final String RESULT_EXCEPTION = "exception";

	public static final String RESULT_EXPORT_FILE = "exportFile";

	public static final String RESULT_EXPORT_SUCCESSFUL = "exportSuccessful";

	public static final String RESULT_ID = "id";
	
	public static final String RESULT_IDS = "ids";

	public static final String RESULT_IMPORT_SUCCESSFUL = "importSuccessful";

	public static final String RESULT_LOG = "log";

	public static final String RESULT_MACHINE_MODEL = "machineModel";

	public static final String RESULT_MACHINE_TYPE = "machineType";
	
	public static final String RESULT_MANUFACTURER = "manufacturer";

	public static final String RESULT_MESSAGES = "messages";

	public static final String RESULT_NOTIFICATION = "notification";

	/**
	 * Notification levels are upper-case values, unlike the camel-case keys around them, and are
	 * separate from the RESULT_NOTIFICATION key itself.
	 */
	public static final String RESULT_NOTIFICATION_ERROR = "ERROR";

	public static final String RESULT_NOTIFICATION_FATAL = "FATAL";

	public static final String RESULT_NOTIFICATION_INFO = "INFO";

	public static final String RESULT_NOTIFICATION_WARNING = "WARNING";

	public static final String RESULT_OPERATING_SYSTEM = "operatingSystem";

	public static final String RESULT_PARTITION_ID = "partitionId";

	public static final String RESULT_PRODUCT_VERSION = "productVersion";

	public static final String RESULT_SERIAL_NUMBER = "serialNumber";

	public static final String RESULT_STATUS = "status";

	public static final String RESULT_STATUSES = "statuses";

	public static final String RESULT_SUCCESS = "success";

	public static final String RESULT_SUSPENDED = "suspended";

	public static final String RESULT_SYSTEM_NAME = "systemName";
	
	public static final String RESULT_TIMESTAMPS = "timestamps";
	
	/**
	 * Non-negative codes are progress states: 0 means complete, 1 not started and 2 executing.
	 * Only 0 marks a finished success.
	 */
	public static final int STATUS_COMPLETE = 0;

	public static final int STATUS_NOT_STARTED = 1;

	public static final int STATUS_EXECUTING = 2;

	/**
	 * Negative codes are failures and run consecutively from -1 to -39.
	 */
	public static final int STATUS_ESA_NOT_ACTIVE = -1;

	public static final int STATUS_COMMAND_NOT_SET = -2;

	public static final int STATUS_TIMED_OUT = -3;

	public static final int STATUS_UNKNOWN_PROTOCOL = -4;

	public static final int STATUS_UNSUPPORTED_COMMAND = -5;

	public static final int STATUS_INVALID_PORT = -6;

	public static final int STATUS_INVALID_USER = -7;

	public static final int STATUS_INVALID_PASSWORD = -8;

	public static final int STATUS_UNEXPECTED_EXCEPTION = -9;

	public static final int STATUS_INVALID_ARGUMENT = -10;

	public static final int STATUS_INVALID_LOCAL_CLASS = -11;

	public static final int STATUS_INVALID_KEY = -12;

	public static final int STATUS_INVALID_HOST = -13;

	public static final int STATUS_MISSING_REQUIRED_ARGUMENT = -14;

	public static final int STATUS_INVALID_COMMAND = -15;

	public static final int STATUS_EXPORT_FAILED = -16;

	public static final int STATUS_IMPORT_FAILED = -17;

	public static final int STATUS_OPTION_ALREADY_SET = -18;

	public static final int STATUS_MISSING_ARGUMENT_VALUE = -19;

	public static final int STATUS_INVALID_OUTPUT_FILE = -20;

	public static final int STATUS_INVALID_INPUT_FILE = -21;

	public static final int STATUS_INVALID_EMAIL_ADDRESS = -22;

	public static final int STATUS_INVALID_COUNTRY = -23;

	public static final int STATUS_INVALID_PHONE_NUMBER = -24;

	public static final int STATUS_INVALID_STATE = -25;

	public static final int STATUS_INVALID_POSTAL_CODE = -26;

	public static final int STATUS_INVALID_IBM_ID = -27;

	public static final int STATUS_ACTIVATE_FAILED = -28;

	public static final int STATUS_NOT_ACTIVATED = -29;

	public static final int STATUS_SUSPENDED = -30;

	public static final int STATUS_INTEGER_REQUIRED = -31;

	public static final int STATUS_RANGE_ERROR = -32;

	public static final int STATUS_CONNECTIVITY_TEST_FAILED = -33;

	public static final int STATUS_MULTIPLE_OPTIONS_SPECIFIED = -34;

	public static final int STATUS_OPERATIONAL_TEST_FAILED = -35;

	public static final int STATUS_TEST_PROBLEM_FAILED = -36;

	public static final int STATUS_INVALID_PROBLEM_ID = -37;

	public static final int STATUS_PROBLEM_DELETE_FAILED = -38;

	public static final int STATUS_PROBLEM_UPDATE_FAILED = -39;
	
	/**
	 * The catch-all failure sits apart at -100, leaving a gap after -39 in the failure codes.
	 */
	public static final int STATUS_UNKNOWN_ERROR = -100;

}
