package com.ibm.esa.api;

import com.ibm.esa.api.impl.Console;
import com.ibm.esa.api.impl.RemoteApiService;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 *  
 */
public class Activator extends Plugin {

	/**
	 * The plug-in identifier.
	 */
	public static final String PLUGIN_ID="com.ibm.esa.api";//$NON-NLS-1$

	private static final String COPYRIGHT = Copyright.IBM_COPYRIGHT; //$NON-NLS-1$

	// The shared instance.
	private static Activator cvPlugin;
	
	// The console
	private Console ivConsole = null;

	// The remote API service
	private RemoteApiService ivRemoteApiService = null;

	/**
	 * Returns the shared instance.
	 *  
	 */
	public static Activator getDefault() {
		return cvPlugin;
	}

	/**
	 * Returns the copyright.
	 * 
	 * @return String
	 */
	static String getCopyright() {
		return COPYRIGHT;
	}

	/**
	 * Creates the plug-in and registers it as the shared instance.
	 */
	public Activator() {
		super();
		cvPlugin = this;
	}

	/**
	 * @see BundleActivator#start(BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		ivConsole = new Console(context);
		ivRemoteApiService = new RemoteApiService(context);
	}

	/**
	 * @see BundleActivator#stop(BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		cvPlugin = null;
		ivConsole.close();
		ivConsole = null;
		ivRemoteApiService.close();
		ivRemoteApiService = null;
		super.stop(context);
	}

}
