package com.ibm.esa.api;

import com.ibm.esa.server.EsaServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: starts the ESA server stand-in in the test JVM on a free port that EsaPort finds
 * through its system property, and runs EsaCli with its output captured.
 */
public class StandIn {

	public static EsaServer start() throws Exception {
		EsaServer server = EsaServer.start(0);
		System.setProperty(EsaServer.PORT_PROPERTY, Integer.toString(server.getPort()));
		return server;
	}

	/** The output of EsaCli.run, followed by "rc=" and its return code. */
	public static String cli(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			int rc = EsaCli.run(args);
			return buffer.toString() + "rc=" + rc;
		} finally {
			System.setOut(out);
		}
	}
}
