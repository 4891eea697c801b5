/*
 * Exercises the command-line argument processors one at a time and checks the integer codes they
 * return: zero for success, a count of consumed elements from processArguments, or a negative code
 * for each kind of refusal. Processors that depend on another, such as phone, state and postal
 * code on a country, are wired with setters before they read their own value.
 */
package com.ibm.esa.api.command.argument;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * Rules of the argument processors that the commands rest on.
 */
public class ArgumentProcessorTest {

	/**
	 * Puts the arguments after an empty slot at index 0 and parses from 1; for "-n", "x" the array
	 * is [null, "-n", "x"]. A negative parse code is returned as it stands, so validate only runs
	 * after a clean parse.
	 */
	private static int read(ArgumentProcessor processor, String... args) {
		String[] all = new String[args.length + 1];
		System.arraycopy(args, 0, all, 1, args.length);
		int rc = processor.processArguments(all, 1);
		return rc < 0 ? rc : processor.validate(true);
	}

	@Test
	public void valuesAreCountedAndOptionShapedValuesRefused() {
		ArgumentProcessor processor = new ArgumentProcessor("--name", "-n");
		// The return of 2 counts the option and its value, and the value is stored trimmed.
		assertEquals(2, processor.processArguments(new String[] { "cmd", "-n", " value " }, 1));
		assertEquals("value", processor.getValue());
		// Giving the same option a second time to one processor is a duplicate and yields -18.
		assertEquals(-18, processor.processArguments(new String[] { "cmd", "--name", "again" }, 1));
		assertEquals(-19, read(new ArgumentProcessor("--name", "-n"), "-n", "-x"));
		assertEquals(-19, read(new ArgumentProcessor("--name", "-n"), "-n", "--other"));
		// A dash followed by digits counts as a value, while dash-letter or double-dash words are
		// refused with -19, as is an option with nothing after it.
		assertEquals(0, read(new ArgumentProcessor("--name", "-n"), "-n", "-12"));
		assertEquals(-19, read(new ArgumentProcessor("--name", "-n"), "-n"));
		// A required option that was never given fails only in validate, with -14; the optional
		// zero-value flag built with false, 0 passes.
		assertEquals(-14, new ArgumentProcessor("--name", "-n").validate(true));
		assertEquals(0, new ArgumentProcessor("--flag", "-f", false, 0).validate(true));
		assertEquals(-10, read(new UnsupportedArgumentProcessor("--bogus"), "--bogus"));
	}

	@Test
	public void integersAndRanges() {
		assertEquals(0, read(new IntegerArgumentProcessor("--max", "-m", false, 1, 10), "-m", "10"));
		assertEquals(-32, read(new IntegerArgumentProcessor("--max", "-m", false, 1, 10), "-m", "11"));
		// The value 3000000000 overflows int yet gets the range code -32, not the format code -31
		// that "1.5" gets.
		assertEquals(-32, read(new IntegerArgumentProcessor("--max", "-m"), "-m", "3000000000"));
		assertEquals(-31, read(new IntegerArgumentProcessor("--max", "-m"), "-m", "1.5"));
	}

	@Test
	public void countryDependentChecksUseTheUpperCasedCountry() {
		CountryCodeArgumentProcessor country = new CountryCodeArgumentProcessor("--country", "-c");
		assertEquals(0, read(country, "-c", "ca"));
		assertEquals("CA", country.getValue());
		PhoneArgumentProcessor phone = new PhoneArgumentProcessor("--phone", "-p");
		phone.setCountryCode(country);
		assertEquals(0, read(phone, "-p", "(613) 555-0100"));
		assertEquals("6135550100", phone.getValue());
		// A fresh phone processor is needed because a second value on the first one would be the
		// duplicate -18.
		phone = new PhoneArgumentProcessor("--phone", "-p");
		phone.setCountryCode(country);
		assertEquals(-24, read(phone, "-p", "+1.613.555"));
		StateArgumentProcessor state = new StateArgumentProcessor("--state", "-s");
		state.setCountryCode(country);
		assertEquals(0, read(state, "-s", "on"));
		PostalCodeArgumentProcessor postal = new PostalCodeArgumentProcessor("--postal", "-z");
		postal.setCountryCode(country);
		postal.setState(state);
		assertEquals(-26, read(postal, "-z", "V6B 1A1"));

		CountryCodeArgumentProcessor other = new CountryCodeArgumentProcessor("--country", "-c");
		assertEquals(0, read(other, "-c", "DE"));
		state = new StateArgumentProcessor("--state", "-s");
		state.setCountryCode(other);
		assertEquals(0, read(state, "-s", "Bayern"));
		phone = new PhoneArgumentProcessor("--phone", "-p");
		phone.setCountryCode(other);
		assertEquals(-24, read(phone, "-p", "1234"));
		assertEquals(-23, read(new CountryCodeArgumentProcessor("--country", "-c"), "-c", "ZZ"));
	}

	@Test
	public void ibmIdsAreEmailsOrUserIds() {
		assertEquals(0, read(new IBMIDArgumentProcessor("--ibm-id", "-I"), "-I", "j.doe_1"));
		assertEquals(0, read(new IBMIDArgumentProcessor("--ibm-id", "-I"), "-I", "jane@example.com"));
		assertEquals(-27, read(new IBMIDArgumentProcessor("--ibm-id", "-I"), "-I", "jane@example"));
		assertEquals(-27, read(new IBMIDArgumentProcessor("--ibm-id", "-I"), "-I", "j doe"));
	}

	@Test
	public void filesAreCheckedOnTheFinalPass() throws Exception {
		File file = File.createTempFile("config", ".properties");
		FileWriter writer = new FileWriter(file);
		writer.write("A_B=1\nC_D=2\nplain=3\n");
		writer.close();
		assertEquals(0, read(new InputFileArgumentProcessor("--file", "-f"), "-f", file.getPath()));
		writer = new FileWriter(file);
		writer.write("A_B=1\nplain=3\n");
		writer.close();
		// Dropping the C_D line alone turns 0 into -21, so the input check reads the file's
		// contents, not just whether it exists.
		assertEquals(-21, read(new InputFileArgumentProcessor("--file", "-f"), "-f", file.getPath()));

		// The file now exists, so it is refused as output with -20 until a replace flag that has
		// been given is attached.
		assertEquals(-20, read(new OutputFileArgumentProcessor("--file", "-f"), "-f", file.getPath()));
		OutputFileArgumentProcessor output = new OutputFileArgumentProcessor("--file", "-f");
		ArgumentProcessor replace = new ArgumentProcessor("--replace", "-r", false, 0);
		replace.processArguments(new String[] { "cmd", "-r" }, 1);
		output.setReplace(replace);
		assertEquals(0, read(output, "-f", file.getPath()));
		file.delete();
	}
}
