package com.ibm.esa.api.impl;

import com.ibm.esa.api.EsaCli;
import com.ibm.esa.api.IConstants;
import com.ibm.esa.apiservice.IRemoteApiService;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

/**
 * The Equinox console command provider.
 * 
 */
public class Console implements CommandProvider, IConstants{
	private static final String COPYRIGHT =
			"Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89\n\n" +
			"(C) Copyright IBM Corp. 2006. All Rights Reserved.\n\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Console line separator.
	 */
	private static final String NL = "\r\n";	

	/**
	 * The <b>BundleContext</b> object.
	 */
	private BundleContext ivContext = null;
	
	/**
	 * The service registration object.
	 */
	private ServiceRegistration ivRegistration = null;

	/**
	 * Constructor for the Equinox console command provider.
	 * @param context The <b>BundleContext</b> object.
 	 */
	public Console (BundleContext context) {
		// Save the bundle context and register ourselves.
		ivContext = context;
		// A raw Hashtable is used because registerService takes a Dictionary of service
		// properties.
		Hashtable props = new Hashtable();
		props.put(Constants.SERVICE_VENDOR, "IBM");
		props.put(Constants.SERVICE_DESCRIPTION, "ESA API Client Command Provider Service 1.0 - IBM Implementation");
		// The registration is kept so close() can unregister it. Equinox finds the _esaapi and
		// _esacli methods through the CommandProvider service.
		ivRegistration = context.registerService(CommandProvider.class.getName(), this, props);
	}

	/**
	 * Invokes the Core API.
	 * @param ci The <b>CommandInterpreter</b> object.
	 * @throws Exception
	 */
	public void _esaapi (CommandInterpreter ci) throws Exception {
		String command = null;
		String locale = null;
        Dictionary args = new Hashtable();
		
		// Process the command line.
    	String arg = ci.nextArgument();
        while (arg != null) {
        	// Only arguments shaped like -name=value are accepted. The dash must be the first
        	// character, and anything else throws IllegalArgumentException naming the argument.
        	int dash = arg.indexOf ('-');
        	int equals = arg.indexOf ('=');
        	if (dash == 0 && equals != -1) {
        		// This splits at the first '=', so "-a=b=c" gives name "a" and value "b=c".
        		String name = arg.substring(dash + 1, equals);
        		String value = arg.substring(equals + 1);
        		// command and locale are passed to execute separately and never enter args. If a
        		// name repeats, the later value wins.
        		if (name.equals("command")) command = value;
        		else if (name.equals("locale")) locale = value;
        		else args.put (name, value);
        	}
        	else
        		throw new IllegalArgumentException(arg);
	        arg = ci.nextArgument();
        }
        
        // All right, time to call the Core API.
        ServiceReference reference = ivContext.getServiceReference(IRemoteApiService.class.getName());
        IRemoteApiService service = (IRemoteApiService) ivContext.getService(reference);
        Dictionary result = service.execute (command, args, locale);
        ivContext.ungetService(reference);

        // Display the result.
        Enumeration keys = result.keys();
        // Keys and values are walked in lockstep, which relies on the dictionary enumerating both
        // in the same order.
        Enumeration elements = result.elements();
        while (keys.hasMoreElements()) {
        	String key = (String) keys.nextElement();
        	Object value = elements.nextElement();
        	// Output goes to System.out, not through the CommandInterpreter.
        	System.out.println (key + " = " + format(value));
        }
	}

	/**
	 * Invokes the CLI.
	 * @param ci The <b>CommandInterpreter</b> object.
	 * @throws Exception
	 */
	public void _esacli (CommandInterpreter ci) throws Exception {
		// Put the command line arguments in an array.
		Vector<String> args = new Vector<String>();
    	String arg = ci.nextArgument();
        while (arg != null) {
        	// Arguments are forwarded unparsed. EsaCli.run does its own parsing.
        	args.add(arg);
	        arg = ci.nextArgument();
        }
        
        // Call the CLI.
		EsaCli.run (args.toArray(new String[args.size()]));
	}

	/**
	 * Terminate the console.
	 */
	public synchronized void close () {
		// Stop our console command provider.
		if (ivRegistration != null) {
			// Clearing the reference makes a second close() do nothing. The method is synchronized
			// so concurrent closes cannot both unregister.
			ivRegistration.unregister();
			ivRegistration = null;
		}
	}

	/**
	 * Build the help text.
	 * @return The help text.
	 */
	public String getHelp () {
		// Every help line ends with the console separator "\r\n".
		StringBuffer s = new StringBuffer(1024);
		s.append(NL);
		addCaption (s, "ESA Client API");
		addCommand (s, "esaapi", "<api parms>", "invokes the ESA client API with the given parameters");
		addCommand (s, "esacli", "<cli parms>", "invokes the ESA client CLI with the given parameters");
		return s.toString();
	}

	/**
	 * Formats an object for display.
	 * @return A string with the object formatted.
	 */
	private String format (Object value) {
		// value must not be null. A String[] is shown as "{a, b}", and anything else uses
		// toString().
		String result = value.toString();
		if (value instanceof String[]) {
			result = "{";
			String[] array = (String[]) value;
			for (int i = 0; i < array.length; i++) {
				result += array[i];
				// The separator goes only between elements, so an empty array prints "{}".
				if (i < array.length - 1) result += ", ";
			}
			result += "}";
		}
		return result;
	}

	/**
	 * Adds a caption to the text being built.
	 * 
	 * @param s The <b>StringBuffer</b> that everything is built into.
	 * @param header The header.
	 */
	private static void addCaption(StringBuffer s, String header) {
		s.append("---");
		s.append(header);
		s.append("---");
		s.append(NL);
	}

	/**
	 * Adds the usage line to the text being built.
	 * 
	 * @param s The <b>StringBuffer</b> that everything is built into.
	 */
	private static void addCommand(StringBuffer s, String command, String parameters, String description) {
		s.append("\t");
		s.append(command);
		s.append(" ");
		s.append(parameters);
		s.append(" - ");
		s.append(description);
		s.append(NL);
	}

}
