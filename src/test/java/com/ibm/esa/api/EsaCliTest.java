/*
 * Runs the command-line client through StandIn.cli, whose output ends with an "rc=" line, and
 * checks the help text, the codes for a missing or unknown command, and option checks made before
 * any request is sent. The activate helper derives each failing command line from one complete
 * activate command by replacing a single option's value or appending a new option.
 */
package com.ibm.esa.api;

import static com.ibm.esa.api.StandIn.cli;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * The CLI jobs that need no ESA server: help, unsupported commands and the activate validation.
 */
public class EsaCliTest {

	/**
	 * A complete activate command: the command name, then option and value pairs. The -b pair
	 * comes last, so dropping the final two elements removes only that required option.
	 */
	private static final String[] ACTIVATE = { "activate", "-o", "Acme", "-n", "Jane Doe", "-e", "jane@example.com",
			"-p", "555-123-4567", "-c", "US", "-N", "John Roe", "-E", "john@example.com", "-P", "555-987-6543",
			"-l", "555-111-2222", "-a", "1 Main St", "-t", "Springfield", "-s", "IL", "-C", "US", "-z", "62701",
			"-b", "B1" };

	/**
	 * Starts at index 1 and steps by 2, so only option positions are compared; a match gets its
	 * value replaced, otherwise the pair is appended, e.g. activate("-I", "ab") gives the 31 base
	 * elements plus two.
	 */
	private static String[] activate(String option, String value) {
		// Cloned so ACTIVATE itself stays unchanged for every other call.
		String[] args = ACTIVATE.clone();
		for (int i = 1; i < args.length; i += 2) {
			if (args[i].equals(option)) {
				args[i + 1] = value;
				return args;
			}
		}
		args = Arrays.copyOf(args, args.length + 2);
		args[args.length - 2] = option;
		args[args.length - 1] = value;
		return args;
	}

	@Test
	public void helpListsCommandsAndDescribesEach() {
		String out = cli("help");
		// Every command must appear indented in the overview and have its own usage page ending
		// with rc=0.
		for (String command : new String[] { "activate", "activity", "export", "help", "import", "problem", "status", "test" }) {
			assertTrue(out, out.contains("    " + command + " "));
			String help = cli("help", command);
			assertTrue(help, help.contains("Usage: EsaCli " + command) && help.endsWith("rc=0"));
		}
		assertTrue(cli("help", "export").contains("--replace, -r"));
		String bogus = cli("help", "bogus");
		assertTrue(bogus, bogus.startsWith("The command bogus is not supported.") && bogus.contains("Commands:"));
	}

	@Test
	public void noOrUnknownCommandGives15() {
		String none = cli();
		// With no command the client still prints the command list and ends with rc=15.
		assertTrue(none, none.startsWith("No command was given.") && none.contains("    status ") && none.endsWith("rc=15"));
		String bogus = cli("bogus");
		assertTrue(bogus, bogus.startsWith("The command bogus is not supported.") && bogus.endsWith("rc=15"));
	}

	@Test
	public void activateValidatesItsOptionsBeforeContactingAnything() {
		// No stand-in runs here: a request would end in 0001.
		assertTrue(cli(activate("-e", "jane.example.com")).endsWith("0022: The e-mail address jane.example.com is not valid.\nrc=22"));
		// Each replaced value is reported with its own code, and the run stops at that check.
		assertTrue(cli(activate("-C", "XX")).contains("0023: "));
		assertTrue(cli(activate("-s", "ZZ")).contains("0025: "));
		assertTrue(cli(activate("-z", "1234")).contains("0026: The postal code 1234 is not valid."));
		assertTrue(cli(activate("-I", "ab")).contains("0027: "));
		assertTrue(cli(activate("-p", "12")).contains("0024: "));
		// Without -b the required-option error 0014 names the long form --location-building.
		assertTrue(cli(Arrays.copyOf(ACTIVATE, ACTIVATE.length - 2)).contains("0014: The option --location-building is required."));
		// A dependency error names the option as the user typed it, long or short.
		assertTrue(cli(activate("--imm-user", "admin")).contains("0010: The option --imm-user requires the option --imm-host-name."));
		assertTrue(cli(activate("-W", "secret")).contains("0010: The option -W requires the option -m."));
		// The test JVM has no console, so a missing password cannot be prompted for.
		String[] mm = Arrays.copyOf(activate("-m", "mm.example.com"), ACTIVATE.length + 4);
		mm[mm.length - 2] = "-U";
		mm[mm.length - 1] = "admin";
		assertTrue(cli(mm).endsWith("0014: The option --mm-password is required.\nrc=14"));
		// No 0001 in the output confirms that validation failed before anything was contacted.
		assertFalse(cli(activate("-e", "jane.example.com")).contains("0001"));
	}

	@Test
	public void argumentErrorsAreReportedWithTheirCodes() {
		// --max as the last argument, with no value after it, gives 0019.
		assertTrue(cli("activity", "--max").endsWith("0019: The option --max requires a value.\nrc=19"));
		// Giving --max and -m together gives 0018.
		assertTrue(cli("activity", "--max", "1", "-m", "2").contains("0018: "));
		assertTrue(cli("status", "--bogus").contains("0010: The argument --bogus is not supported by this command."));
		assertTrue(cli("import").contains("0014: The option --file is required."));
		// The whole output is exactly a blank line, the 0021 message and rc=21.
		assertEquals("\n0021: The file none is not an ESA configuration file.\nrc=21", cli("import", "--file", "none"));
		// The current directory as the export target gives 0020.
		assertTrue(cli("export", "--file", new File(".").getAbsolutePath()).contains("0020: "));
	}
}
