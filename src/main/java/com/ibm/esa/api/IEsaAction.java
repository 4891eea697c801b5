package com.ibm.esa.api;

import java.io.File;
import java.util.Dictionary;
import java.util.Properties;

/**
 * Extends Runnable, so an action can be handed to a Thread, but run() returns nothing, so a caller
 * running it that way has to read the outcome through the getters afterwards. Overloads are chosen
 * at compile time by the static type of the argument. A File typed as Object goes to
 * addArgument(String, Object). Because Properties is a subclass of Dictionary, a Properties typed
 * as Dictionary goes to addArguments(Dictionary). addArguments(String) takes the name of a
 * properties file, not its contents. The protocol values named for setProtocol match
 * IConstants.PROTOCOL_HTTPS and PROTOCOL_LOCAL. The command examples match COMMAND_ACTIVATE and
 * COMMAND_IMPORT.
 */
public interface IEsaAction extends Runnable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright Acme Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
	
	/**
	 * Add a file argument to be passed with an ESA action.
	 * 
	 * @param name The name of the argument.
	 * @param file The file to be passed in the argument.
	 */
	public void addArgument(String name, File file);

	/**
	 * Add an argument to be passed with an ESA action.
	 * 
	 * @param name The name of the argument.
	 * @param value The value of the argument.
	 */
	public void addArgument(String name, Object value);

	/**
	 * Add the arguments from a dictionary to the arguments for this action.
	 * 
	 * @param arguments The arguments to be added.
	 */
	public void addArguments(Dictionary arguments);

	/**
	 * Add the arguments from a set of properties to the arguments for this action.
	 * 
	 * @param properties The properties containing arguments to be added.
	 */
	public void addArguments(Properties properties);
	
	/**
	 * Add the arguments from a properties file to the arguments for this action.
	 * 
	 * @param file The property file containing arguments to be added.
	 */
	public void addArguments(String file);
	
	/**
	 * Execute the ESA action represented by this object.
	 * 
	 * @return The status returned from the execution.
	 */
	public int execute();

	/**
	 * Get the argument associated with the given name.
	 */
	public Object getArgument(String name);

	/**
	 * Get all of the arguments set on the action object in a dictionary.
	 * 
	 * @return The arguments set in the action object.
	 */
	public Dictionary getArguments();

	/**
	 * Get the command being performed by the action.
	 * 
	 * @return The command identifying the required action to be performed (i.e., 'activate' or
	 * 'import').
	 */
	public String getCommand();

	/**
	 * Get the host which contains the ESA service handling the request being made.
	 * 
	 * @return The host as set with setHost().
	 */
	public String getHost();

	/**
	 * Get the encryption key passed to the ESA service.
	 * 
	 * @return The encryption key.
	 */
	public String getKey();

	/**
	 * Get the locale requested by the action.
	 * 
	 * @return The locale passed on the call.
	 */
	public String getLocale();

	/**
	 * Get the password passed to the ESA service to authenticate the user calling the service.
	 * 
	 * @return The password passed to the service.
	 */
	public String getPassword();

	/**
	 * Get the port to be used on the call to the ESA service.
	 * 
	 * @return The port to be used on the call to the service.
	 */
	public int getPort();

	/**
	 * Get the protocol to be used for the call to the ESA service.
	 * 
	 * @return The protocol set for the call to the ESA service.
	 */
	public String getProtocol();

	/**
	 * Get the result of the action.
	 * 
	 * @return The result of the action.
	 */
	public Dictionary getResult();

	/**
	 * Get the name of the file where the result of the action will be written.
	 * 
	 * @return The name of the file where the result of the action is to be written.
	 */
	public String getResultFileName();

	/**
	 * Get the name of the file where the result of the action will be written.
	 * 
	 * @param defaultFileName the default file name.
	 * @return The name of the file where the result of the action is to be written.
	 */
	public String getResultFileName(String defaultFileName);

	/**
	 * Extract the result properties from the result
	 * 
	 * @return The result properties.
	 */
	public Properties getResultProperties();

	/**
	 * Get the current status from executing the ESA service.
	 * 
	 * @return The status of the action.
	 */
	public int getStatus();

	/**
	 * Get the timeout for the ESA service being called.
	 * 
	 * @return The timeout of the call on the ESA service.
	 */
	public long getTimeout();

	/**
	 * Get the user to be used on the call to the ESA service.
	 * 
	 * @return The user to be used on the call to the service.
	 */
	public String getUser();

	/**
	 * Remove the argument associated with the given name.
	 */
	public void removeArgument(String name);

	/**
	 * Remove the name of the file where the action result will be written.
	 */
	public void removeResultFileName();

	/**
	 * Remove the name of the file where the action result will be written
	 * for the given locale.
	 */
	public void removeResultFileName(String locale);

	/**
	 * Set the command to be sent for performing the required action.
	 * 
	 * @param command The command identifying the required action to be performed (i.e., 'activate'
	 * or 'import').
	 */
	public void setCommand(String command);

	/**
	 * Set the host which contains the ESA service handling the request being made.
	 * 
	 * @param host The host which contains the ESA service handling the request being made.
	 */
	public void setHost(String host);

	/**
	 * Set the encryption key to be passed to the ESA service.
	 * 
	 * @param key The encryption key.
	 */
	public void setKey(String key);

	/**
	 * Set the locale requested by the action.
	 * 
	 * @param locale The locale for the action.
	 */
	public void setLocale(String locale);

	/**
	 * Set the password passed to the ESA service to authenticate the user calling the service.
	 * 
	 * @param password The password passed to the service.
	 */
	public void setPassword(String password);

	/**
	 * Set the port to be used on the call to the ESA service.
	 * 
	 * @param port The port number to be used on the call to the service.
	 */
	public void setPort(int port);
	
	/**
	 * Set the protocol to be used for the call to the ESA service.
	 * 
	 * @param protocol The protocol to be used on the call to the ESA service (i.e., 'https' or 'local').
	 */
	public void setProtocol(String protocol);

	/**
	 * Set the name of the file where the result of the action will be written.
	 * 
	 * @param name The name of the file where the result of the action is to be written.
	 */
	public void setResultFileName(String name);

	/**
	 * Set the name of the file where the result of the action for the given
	 * locale will be written.
	 * 
	 * @param name The name of the file where the result of the action is to be
	 * written.
	 */
	public void setResultFileName(String name, String locale);

	/**
	 * Set the timeout for the ESA service being called.
	 * 
	 * @param timeout The timeout of the call on the ESA service.
	 */
	public void setTimeout(long timeout);
	
	/**
	 * Set the user to be used on the call to the ESA service.
	 * 
	 * @param user The user to be used on the call to the service.  
	 */
	public void setUser(String user);

}
