package com.ibm.esa.api.impl;

import com.ibm.esa.api.EsaApi;
import com.ibm.esa.api.IEsaAction;
import com.ibm.esa.apiservice.IRemoteApiService;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

/**
 * The remote API service, which executes ESA API commands for other bundles.
 */
public class RemoteApiService implements IRemoteApiService {

	private static Log cvLog = LogFactory.getLog(RemoteApiService.class);

	/**
	 * The service registration object.
	 */
	private ServiceRegistration ivRegistration = null;

	/**
	 * Constructor for the remote API service, which registers it.
	 * @param context The <b>BundleContext</b> object.
	 */
	public RemoteApiService (BundleContext context) {
		Hashtable props = new Hashtable();
		props.put(Constants.SERVICE_VENDOR, "IBM");
		props.put(Constants.SERVICE_DESCRIPTION, "ESA API Remote API Service 1.0 - IBM Implementation");
		ivRegistration = context.registerService(IRemoteApiService.class.getName(), this, props);
	}

	/**
	 * @see com.ibm.esa.apiservice.IRemoteApiService#execute(java.lang.String, java.util.Dictionary, java.lang.String)
	 */
	public Dictionary execute (String command, Dictionary arguments, String locale) {
		if (cvLog.isDebugEnabled()) cvLog.debug ("execute(" + command + ", " + arguments + ", " + locale + ")");
		IEsaAction action = EsaApi.createAction();
		action.addArguments(arguments);
		if (command != null) action.setCommand(command);
		if (locale != null) action.setLocale(locale);
		action.execute();
		return action.getResult();
	}

	/**
	 * Unregisters the service.
	 */
	public synchronized void close () {
		if (ivRegistration != null) {
			ivRegistration.unregister();
			ivRegistration = null;
		}
	}
}
