package com.ibm.esa.api;

import com.ibm.esa.server.EsaServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.rules.ExternalResource;

/**
 * Test helper, as a class rule: runs the ESA server stand-in in the test JVM on a free port that
 * EsaPort finds through its system property; and runs EsaCli with its output captured.
 */
public class StandIn extends ExternalResource {

	private EsaServer server;

	@Override
	protected void before() throws Exception {
		server = EsaServer.start(0);
		System.setProperty(EsaServer.PORT_PROPERTY, Integer.toString(server.getPort()));
	}

	@Override
	protected void after() {
		server.stop();
	}

	public int getPort() {
		return server.getPort();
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
