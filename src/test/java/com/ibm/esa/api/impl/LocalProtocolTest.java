/*
 * Runs actions with protocol=local, so the command handling lives in the test JVM and file
 * arguments and results travel as File objects rather than as uploads.
 */
package com.ibm.esa.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.api.EsaApi;
import com.ibm.esa.api.IEsaAction;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

import org.junit.Test;

/**
 * protocol=local: the action runs in this JVM through the class named by localClass.
 */
public class LocalProtocolTest {

	private static IEsaAction local(String command) {
		Properties properties = new Properties();
		properties.setProperty("com.ibm.esa.api.protocol", "local");
		properties.setProperty("com.ibm.esa.api.command", command);
		return EsaApi.createAction(properties);
	}

	@Test
	public void localActionsRunInThisJvmWithFiles() throws Exception {
		IEsaAction action = local("getStatus");
		assertEquals(0, action.execute());
		// The expected text is built the same way the in-process handler builds operatingSystem.
		assertEquals(System.getProperty("os.name") + " " + System.getProperty("os.version"),
				action.getResultProperties().getProperty("operatingSystem"));

		File in = File.createTempFile("local", ".properties");
		FileWriter writer = new FileWriter(in);
		writer.write("G_H=local\n");
		writer.close();
		action = local("import");
		action.addArgument("importFile", in);
		assertEquals(0, action.execute());
		// The export is a separate action, yet it sees the imported key because the handler's
		// configuration is held in one instance for the whole JVM.
		action = local("export");
		assertEquals(0, action.execute());
		File exported = (File) action.getResult().get("exportFile");
		assertTrue(new String(java.nio.file.Files.readAllBytes(exported.toPath())).contains("G_H=local"));
		exported.delete();
		in.delete();
	}

	@Test
	public void localClassMustBeAClient() {
		IEsaAction action = local("getStatus");
		action.addArgument("localClass", "java.lang.String");
		// A class that exists but is not a client and a class that cannot be loaded both give -11.
		assertEquals(-11, action.execute());
		action = local("getStatus");
		action.addArgument("localClass", "no.such.Client");
		assertEquals(-11, action.execute());
	}
}
