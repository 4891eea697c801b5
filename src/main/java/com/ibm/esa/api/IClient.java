package com.ibm.esa.api;

import java.util.Dictionary;

/**
 * Here execute returns a Dictionary, while IEsaAction.execute returns only an int status.
 */
public interface IClient {

	/**
	 * Get the action being performed by the client.
	 * 
	 * @return The action used to represent the current request being handled by the client.
	 */
	public IEsaAction getAction();

	/**
	 * Set the action to be performed by the client.
	 * 
	 * @param action The action to be passed to ESA.
	 */
	public void setAction(IEsaAction action);

	/**
	 * Execute the action to be performed using the details set in the action.
	 * 
	 * @return The result of the execution.
	 */
	public Dictionary execute();
}
