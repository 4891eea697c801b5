/*
 * Runs CLI commands and API actions over HTTPS against the server that the StandIn class rule
 * provides, in name order job1 to job7, because each job depends on the server state the earlier
 * ones left. The jobs move from an unactivated server through activation, configuration import and
 * export, the activity log and test problems to the API's file arguments and results. System
 * properties changed by a job are restored in finally blocks so later jobs see the default
 * destination and port.
 */
package com.ibm.esa.api;

import static com.ibm.esa.api.StandIn.cli;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ibm.esa.server.EsaServer;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The CLI and API jobs against the ESA server stand-in, over the real HTTPS client. The stand-in
 * keeps its state for the JVM, so the jobs run in the order of a server's life.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerJobsTest {

	@ClassRule
	public static StandIn standIn = new StandIn();

	/**
	 * A new folder for each job, deleted after it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();


	/**
	 * Pulls the problem id out of the creation message and fails the job when the message is
	 * absent.
	 */
	private static String id(String out) {
		Matcher matcher = Pattern.compile("The test problem (\\S+) was created").matcher(out);
		assertTrue(out, matcher.find());
		return matcher.group(1);
	}

	@Test
	public void job1StatusAndTestsBeforeActivation() {
		// Before activation, status and the operational and problem tests end with 0029, while the
		// connectivity test ends with 0033.
		assertTrue(cli("status").endsWith("Monitoring is not activated.\n\n0029: The ESA server is not activated.\nrc=29"));
		assertTrue(cli("test", "--operational").endsWith("0029: The ESA server is not activated.\nrc=29"));
		assertTrue(cli("test", "--problem").contains("0029: "));
		assertTrue(cli("test", "--connectivity").contains("0033: "));
	}

	@Test
	public void job2ActivateThenStatus() throws Exception {
		// Lowercase country and state, a phone number with parentheses and a ZIP+4 code are all
		// accepted.
		String out = cli(new String[] { "activate", "-o", "Acme", "-n", "Jane Doe", "-e", "jane@example.com",
				"-p", "(555) 123-4567", "-c", "us", "-N", "John Roe", "-E", "john@example.com", "-P", "555-987-6543",
				"-l", "555-111-2222", "-a", "1 Main St", "-t", "Springfield", "-s", "il", "-C", "US", "-z", "62701-1234",
				"-b", "B1", "--ibm-id", "jdoe", "-m", "mm.example.com", "-U", "admin", "-W", "secret" });
		assertTrue(out, out.endsWith("rc=0"));
		Properties activate = new Properties();
		// The activation settings are read from activate.properties in the working directory.
		activate.load(new FileReader("activate.properties"));
		assertEquals("admin", activate.getProperty("MM_USER"));
		// The password given with -W must not appear as given in the stored value.
		assertFalse(activate.getProperty("MM_PASSWORD").contains("secret"));

		// status
		out = cli("status");
		assertTrue(out, out.contains("Monitoring is on.") && out.contains("Operating system  " + System.getProperty("os.name")));
	}

	@Test
	public void job3ImportAndExport() throws Exception {
		File in = folder.newFile("in.properties");
		FileWriter writer = new FileWriter(in);
		writer.write("A_B=imported\nC_D=2\n");
		writer.close();
		// A successful import prints only a blank line and rc=0.
		assertEquals("\nrc=0", cli("import", "--file", in.getPath()));
		File bad = folder.newFile("bad.properties");
		writer = new FileWriter(bad);
		writer.write("plain=1\n");
		writer.close();
		// A file holding only the key "plain" is refused with 0021.
		assertTrue(cli("import", "--file", bad.getPath()).contains("0021: "));
		File export = new File(folder.getRoot(), "export.properties");
		assertEquals("\nrc=0", cli("export", "--file", export.getPath()));
		Properties exported = new Properties();
		exported.load(new FileReader(export));
		assertEquals("imported", exported.getProperty("A_B"));
		// The phone number entered as "(555) 123-4567" in job2 is exported as digits only, while
		// the state keeps the lowercase form it was typed in.
		assertEquals("5551234567", exported.getProperty("R_PHONE_NUMBER"));
		assertEquals("il", exported.getProperty("LOCATION_STATE_OR_PROVINCE"));
		// Exporting over an existing file without --replace gives 0020; with --replace the emptied
		// file is overwritten.
		assertTrue(cli("export", "--file", export.getPath()).contains("0020: "));
		export.delete();
		export.createNewFile();
		assertEquals("\nrc=0", cli("export", "-f", export.getPath(), "--replace"));
		assertTrue(export.length() > 0);
	}

	@Test
	public void job4Activity() {
		String out = cli("activity", "--max", "2");
		// With --max 2 only two entries are shown, both from job3's export runs, and the first
		// must report status 0.
		assertTrue(out, out.matches("(?s)\nActivity log entries:\n\n[^\n]+ [^\n]+: Command export handled with status 0\n[^\n]+: Command export [^\n]+\nrc=0"));
		// A maximum of 0 gives 0032 and a non-numeric one gives 0031.
		assertTrue(cli("activity", "--max", "0").contains("0032: "));
		assertTrue(cli("activity", "-m", "x").contains("0031: "));
	}

	@Test
	public void job5TestProblemsAndProblem() {
		String first = id(cli("test", "--problem"));
		String second = id(cli("test", "-p"));
		assertTrue(!first.equals(second));
		String out = cli("problem");
		// The listing shows both new problems, each indented and Open, in the order they were
		// created.
		assertTrue(out, out.contains("    " + first + "  Open\n    " + second + "  Open\n"));
		out = cli("problem", "--id", first);
		assertTrue(out, out.contains("Test problem                     Yes") && out.contains("Number of attempts               0"));
		// --update moves the problem to Reported and counts one attempt.
		out = cli("problem", "--id", first, "--update");
		assertTrue(out, out.contains("Status                           Reported") && out.contains("Number of attempts               1")
				&& out.contains("Problem sent                     Yes"));
		assertTrue(cli("problem", "-i", first, "-d").contains("The problem " + first + " was deleted."));
		// Deleting the same id again gives 0037.
		assertTrue(cli("problem", "-i", first, "-d").endsWith("0037: The problem id is not valid.\nrc=37"));
		assertTrue(cli("problem", "--id", first).contains("0037: "));
		// -d needs -i, --update needs --id, and --delete and --update are refused together, all
		// with 0010.
		assertTrue(cli("problem", "-d").contains("0010: The option -d requires the option -i."));
		assertTrue(cli("problem", "--update").contains("0010: The option --update requires the option --id."));
		assertTrue(cli("problem", "--id", second, "--delete", "--update").contains("0010: The options --delete and --update"));
	}

	@Test
	public void job6OperationalAndConnectivityTests() {
		assertEquals("\nThe operational test completed successfully.\nrc=0", cli("test", "--operational"));
		String out = cli("test", "--connectivity");
		assertTrue(out, out.contains("Connecting to localhost:" + standIn.getPort() + " ... connected.") && out.endsWith("rc=0"));
		// The destination property points the connectivity test at port 1 on localhost, where the
		// connection must fail with 0033; the finally block clears it again.
		System.setProperty("com.ibm.esa.server.destination", "localhost:1");
		try {
			out = cli("test", "-c");
			assertTrue(out, out.contains("Connecting to localhost:1 ... failed") && out.endsWith("0033: The connectivity test failed.\nrc=33"));
		} finally {
			System.clearProperty("com.ibm.esa.server.destination");
		}
		// -c and -p together give 0034, and no test option at all gives 0014.
		assertTrue(cli("test", "-c", "-p").contains("0034: "));
		assertTrue(cli("test").contains("0014: "));
	}

	@Test
	public void job7ApiActionsAndResultFiles() throws Exception {
		// createAndExecuteAction with the command given apart from the properties
		assertEquals(0, EsaApi.createAndExecuteAction("getActivity", new Properties()));

		// Arguments from properties with the prefix, a result saved to a file, arrays flattened
		Properties properties = new Properties();
		// Keys with the com.ibm.esa.api. prefix become arguments; the unrelated key sits alongside
		// them and the action still ends with status 0.
		properties.setProperty("com.ibm.esa.api.command", "getActivity");
		properties.setProperty("com.ibm.esa.api.maxEntries", "1");
		properties.setProperty("unrelated", "x");
		IEsaAction action = EsaApi.createAction(properties);
		// The action is run as a Runnable on its own thread; join waits for it to finish before
		// its status is read.
		Thread thread = new Thread(action);
		thread.start();
		thread.join();
		assertEquals(0, action.getStatus());
		Properties result = action.getResultProperties();
		// The array of messages is flattened to messages.0, messages.1 and so on; with one message
		// there is no messages.1.
		assertEquals("Command getActivity handled with status 0", result.getProperty("messages.0"));
		assertEquals(null, result.getProperty("messages.1"));

		// A file argument uploaded as a buffer, a file result downloaded to resultFileName.X
		File in = folder.newFile("in.properties");
		FileWriter writer = new FileWriter(in);
		writer.write("E_F=api\n");
		writer.close();
		action = EsaApi.createAction(new Properties());
		action.addArgument("command", "import");
		// argumentFileName.importFile names a local file that is uploaded as the importFile
		// argument.
		action.addArgument("argumentFileName.importFile", in.getPath());
		assertEquals(0, action.execute());
		File out = new File(folder.getRoot(), "out.properties");
		action = EsaApi.createAction(new Properties());
		action.addArgument("command", "export");
		// The exportFile result is downloaded and copied to this path, after which the result
		// entry holds that File.
		action.addArgument("resultFileName.exportFile", out.getPath());
		assertEquals(0, action.execute());
		assertEquals(out, action.getResult().get("exportFile"));
		Properties exported = new Properties();
		exported.load(new FileReader(out));
		assertEquals("api", exported.getProperty("E_F"));
		// A result that cannot be copied to its file stays where it was downloaded.
		action = EsaApi.createAction(new Properties());
		action.addArgument("command", "export");
		// The copy fails because the parent directory does not exist, so execute returns -20 and
		// the entry holds the downloaded file, which the job deletes.
		action.addArgument("resultFileName.exportFile", new File(folder.getRoot(), "missing/out.properties").getPath());
		assertEquals(-20, action.execute());
		assertTrue(((File) action.getResult().get("exportFile")).delete());

		// A file argument goes to the action's port, whatever the order of its arguments.
		System.setProperty(EsaServer.PORT_PROPERTY, "1");
		try {
			action = EsaApi.createAction(new Properties());
			action.setCommand("getStatus");
			action.addArgument("argumentFileName.input", in.getPath());
			// The port property is set to 1, but setPort, called after the file argument was
			// added, gives the action the real port; status 0 shows the upload used it.
			action.setPort(standIn.getPort());
			assertEquals(0, action.execute());
		} finally {
			// Restored to standIn's port, not cleared, so later actions reach the same server.
			System.setProperty(EsaServer.PORT_PROPERTY, Integer.toString(standIn.getPort()));
		}

		// Unknown commands are refused by the server
		action = EsaApi.createAction(new Properties());
		action.setCommand("bogus");
		// A command the server does not know gives -5.
		assertEquals(-5, action.execute());
	}
}
