package com.ibm.esa.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.api.EsaApi;
import com.ibm.esa.api.IEsaAction;
import com.ibm.esa.api.StandIn;
import com.ibm.esa.server.EsaServer;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;


import org.junit.ClassRule;
import org.junit.Test;

/**
 * The HTTPS transport against the ESA server stand-in: credentials, HTTP statuses, port discovery,
 * and the EsaApi program.
 */
public class TransportTest {

	@ClassRule
	public static StandIn standIn = new StandIn();


	/**
	 * Arguments come as name, value pairs; an odd count would run past the end of the array.
	 */
	private static int execute(String... arguments) {
		IEsaAction action = EsaApi.createAction(new Properties());
		action.setCommand("getStatus");
		for (int i = 0; i < arguments.length; i += 2) {
			action.addArgument(arguments[i], arguments[i + 1]);
		}
		return action.execute();
	}

	@Test
	public void credentialsAreCheckedByTheServer() {
		// With no server credentials set, a plain call succeeds, while a wrong host gives -7, a
		// user and password give -8 and a key gives -12.
		assertEquals(0, execute());
		assertEquals(-7, execute("host", "otherhost"));
		assertEquals(-8, execute("user", "admin", "password", "secret"));
		assertEquals(-12, execute("key", "k1"));
		System.setProperty("com.ibm.esa.server.key", "k1");
		System.setProperty("com.ibm.esa.server.user", "admin");
		System.setProperty("com.ibm.esa.server.password", "sec:ret");
		try {
			assertEquals(0, execute("key", "k1"));
			assertEquals(-12, execute("key", "k2"));
			// The colon in the password checks that the credential is matched whole rather than
			// cut at the colon.
			assertEquals(0, execute("user", "admin", "password", "sec:ret"));
			assertEquals(-8, execute("user", "admin", "password", "wrong"));
		} finally {
			System.clearProperty("com.ibm.esa.server.key");
			System.clearProperty("com.ibm.esa.server.user");
			System.clearProperty("com.ibm.esa.server.password");
		}
	}

	@Test
	public void transportFailuresBecomeStatuses() throws Exception {
		// Binding to port 0 and closing at once yields a port on which nothing listens, so the
		// connection fails with -1.
		ServerSocket socket = new ServerSocket(0);
		int closed = socket.getLocalPort();
		socket.close();
		assertEquals(-1, execute("port", Integer.toString(closed)));
		// A file argument that cannot be uploaded ends the action with its status.
		File gone = File.createTempFile("gone", ".properties");
		IEsaAction upload = EsaApi.createAction(new Properties());
		upload.setCommand("getStatus");
		upload.addArgument("argumentFileName.input", gone.getPath());
		gone.delete();
		assertEquals(-1, upload.execute());

		// Any HTTP error but 401 is -100, with the HTTP code as the exception.
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(EsaServer.createContext()));
		List<String> queries = new Vector<String>();
		// The handler records each query string and answers 503 with no body (length -1); a Vector
		// is used because the handler runs on server threads.
		server.createContext("/", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		server.start();
		try {
			IEsaAction action = EsaApi.createAction(new Properties());
			action.setCommand("getStatus");
			action.setPort(server.getAddress().getPort());
			assertEquals(-100, action.execute());
			assertEquals(503, action.getResult().get("exception"));
			// A refused upload is not followed by the action.
			action = EsaApi.createAction(new Properties());
			action.setCommand("getStatus");
			action.setPort(server.getAddress().getPort());
			action.addArgument("argumentFileName.input", File.createTempFile("input", ".properties").getPath());
			assertEquals(-100, action.execute());
			// Only the upload's op=setBuffer follows the first action's op=execute, so the refused
			// upload stopped the second action before its own execute request.
			assertEquals(Arrays.asList("op=execute", "op=setBuffer"), queries);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void portIsFoundInTheNewestPortFile() throws Exception {
		String saved = System.getProperty("com.ibm.esa.security.port");
		System.clearProperty("com.ibm.esa.security.port");
		File file = File.createTempFile("esaport", ".properties");
		try {
			FileWriter writer = new FileWriter(file);
			writer.write("com.ibm.esa.security.port=" + standIn.getPort() + "\n");
			writer.close();
			// The future timestamp makes this port file newer than any other the lookup may find.
			file.setLastModified(System.currentTimeMillis() + 60000);
			assertEquals(standIn.getPort(), EsaPort.getPort());
			assertEquals(Integer.toString(standIn.getPort()), System.getProperty("com.ibm.esa.security.port"));
			System.setProperty("com.ibm.esa.security.port", "x");
			// An unparsable property value falls back to 5024, and the property is removed.
			assertEquals(5024, EsaPort.getPort());
			assertNull(System.getProperty("com.ibm.esa.security.port"));
		} finally {
			file.delete();
			System.setProperty("com.ibm.esa.security.port", saved);
		}
	}

	private static Process esaApi(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"@stubs/jvm.args", "-Dcom.ibm.esa.security.port=" + standIn.getPort(),
				"-cp", System.getProperty("java.class.path"), "com.ibm.esa.api.EsaApi"));
		command.addAll(Arrays.asList(args));
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	@Test
	public void esaApiProgramPrintsOrSavesTheResultProperties() throws Exception {
		Process process = esaApi("-command=getStatus");
		StringBuilder out = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		// All output is read before waitFor so the child cannot block on a full pipe.
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			out.append(line).append('\n');
		}
		assertEquals(0, process.waitFor());
		assertTrue(out.toString(), out.toString().contains("\nstatus=0\n") && out.toString().contains("\nactivated="));

		// A name without its dash exits with -10.
		assertEquals(256 - 10, esaApi("command=getStatus").waitFor());

		File result = File.createTempFile("result", ".properties");
		// The temporary file is deleted so the program itself creates the result file.
		result.delete();
		assertEquals(0, esaApi("-command=getStatus", "-resultFileName=" + result).waitFor());
		Properties properties = new Properties();
		properties.load(new FileInputStream(result));
		assertEquals("0", properties.getProperty("status"));
		assertFalse(properties.getProperty("systemName").isEmpty());
		result.delete();
	}
}
