package com.ibm.esa.apiservice;

import java.util.Dictionary;

/**
 * The OSGi service that executes ESA API commands for other bundles.
 */
public interface IRemoteApiService {

	/**
	 * Executes a command of the ESA API.
	 * 
	 * @param command The command, or null when the arguments hold none.
	 * @param arguments The arguments of the command.
	 * @param locale The locale of the command, or null.
	 * @return The result of the command, with its "status".
	 */
	public Dictionary execute(String command, Dictionary arguments, String locale);
}
