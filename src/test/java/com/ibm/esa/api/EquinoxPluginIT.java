/*
 * Starts an OSGi framework found through ServiceLoader, installs the library jars from target/lib
 * and the built bundle, starts every bundle, and then drives the built bundle through its
 * CommandProvider and its remote API service. Console commands are called by reflection as "_"
 * plus the command name, with a proxy CommandInterpreter that hands out the given arguments one at
 * a time while System.out is captured. After the bundle is stopped both services must be gone, and
 * after a restart both must be back. The framework is stopped in a finally block, so a failing
 * assertion does not leave it running.
 */
package com.ibm.esa.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.junit.ClassRule;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The plug-in in an Equinox framework: the bundle from the build registers its console commands
 * and the remote API service on start and removes both on stop.
 */
public class EquinoxPluginIT {

	/**
	 * Each name is installed from target/lib/<name>.jar before the built bundle, and started along
	 * with every other bundle in the framework.
	 */
	private static final String[] BUNDLES = { "org.eclipse.equinox.common", "org.eclipse.core.jobs",
			"org.eclipse.equinox.registry", "org.eclipse.equinox.preferences", "org.osgi.service.prefs",
			"org.eclipse.core.contenttype", "org.eclipse.equinox.app", "org.eclipse.core.runtime", "commons-codec",
			"commons-logging" };

	/**
	 * Returns the first CommandProvider registration owned by the given bundle, so providers of
	 * other bundles are skipped; null when none of them belongs to it, as after the bundle is
	 * stopped.
	 */
	private static CommandProvider console(BundleContext context, Bundle bundle) throws Exception {
		for (ServiceReference<?> reference : context.getServiceReferences(CommandProvider.class.getName(), null)) {
			if (reference.getBundle() == bundle) {
				return (CommandProvider) context.getService(reference);
			}
		}
		return null;
	}

	/** The bundle's service, whose interface this class path holds under the same name. */
	private static ServiceReference<?>[] remoteApiService(BundleContext context) throws Exception {
		// getAllServiceReferences does not filter by class-space compatibility, so the
		// registration is found although the test's copy of the interface comes from another class
		// loader; it returns null, not an empty array, when nothing is registered.
		return context.getAllServiceReferences("com.ibm.esa.apiservice.IRemoteApiService", null);
	}

	/** Runs a console command of the bundle with the given arguments and returns its output. */
	private static String run(CommandProvider console, String command, String... args) throws Exception {
		Iterator<String> arguments = Arrays.asList(args).iterator();
		// Whatever method the command calls on the interpreter, the proxy answers with the next
		// argument, or null once the iterator is exhausted, so arguments are consumed in order
		// across calls.
		CommandInterpreter interpreter = (CommandInterpreter) Proxy.newProxyInstance(CommandInterpreter.class.getClassLoader(),
				new Class<?>[] { CommandInterpreter.class },
				(proxy, method, methodArgs) -> arguments.hasNext() ? arguments.next() : null);
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The autoflushing buffer catches everything the command prints; the finally block
		// restores the real System.out even when the command throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			// Because the command is invoked by reflection, an exception it throws arrives wrapped
			// in an InvocationTargetException, which the refused-argument check below depends on.
			console.getClass().getMethod("_" + command, CommandInterpreter.class).invoke(console, interpreter);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@ClassRule
	public static StandIn standIn = new StandIn();

	@Test
	public void bundleServesTheConsoleCommandsAndTheRemoteApiService() throws Exception {
		Map<String, String> properties = new HashMap<String, String>();
		// Storage under target is cleaned on first init, so bundles installed by an earlier run
		// are not carried over.
		properties.put("org.osgi.framework.storage", new File("target/it-framework").getAbsolutePath());
		properties.put("org.osgi.framework.storage.clean", "onFirstInit");
		properties.put("eclipse.ignoreApp", "true");
		// Takes the first FrameworkFactory on the class path; next() throws NoSuchElementException
		// when there is none.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(properties);
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			for (String name : BUNDLES) {
				context.installBundle(new File("target/lib/" + name + ".jar").toURI().toString());
			}
			Bundle bundle = context.installBundle(new File("target/com.ibm.esa.api.jar").toURI().toString());
			for (Bundle installed : context.getBundles()) {
				installed.start();
			}

			CommandProvider console = console(context, bundle);
			String out = run(console, "esacli", "status");
			assertTrue(out, out.contains("Monitoring is not activated.\n\n0029: "));
			out = run(console, "esaapi", "-command=getActivity", "-maxEntries=3");
			assertTrue(out, out.contains("status = 0\n") && out.contains("messages = {Command getStatus handled with status 0}"));
			try {
				// An argument without its leading dash must make the command throw
				// IllegalArgumentException, seen here as the cause of the reflective call's
				// exception.
				run(console, "esaapi", "command=getStatus");
				throw new AssertionError("an argument without its dash is refused");
			} catch (InvocationTargetException expected) {
				assertTrue(expected.getCause() instanceof IllegalArgumentException);
			}

			// execute is reached by reflection because the service object's interface belongs to
			// the bundle's class space and cannot be cast to the test's copy; Dictionary and
			// String are shared JDK types.
			Object service = context.getService(remoteApiService(context)[0]);
			Dictionary arguments = new Hashtable();
			arguments.put("maxEntries", "1");
			Dictionary result = (Dictionary) service.getClass().getMethod("execute", String.class, Dictionary.class, String.class)
					.invoke(service, "getActivity", arguments, "en_US");
			// The status comes back as an Integer, not as a string.
			assertEquals(Integer.valueOf(0), result.get("status"));

			bundle.stop();
			// Both lookups return null once the stopped bundle's registrations are gone.
			assertNull(console(context, bundle));
			assertNull(remoteApiService(context));
			bundle.start();
			// The provider is looked up again because the earlier service object belonged to the
			// stopped bundle.
			assertTrue(run(console(context, bundle), "esacli", "help").contains("    problem "));
			assertEquals(1, remoteApiService(context).length);
		} finally {
			framework.stop();
			// Waits at most 10000 ms for the framework to finish stopping.
			framework.waitForStop(10000);
		}
	}
}
