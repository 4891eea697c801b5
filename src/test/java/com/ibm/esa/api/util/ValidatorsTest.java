/*
 * Checks the static validators directly: country codes, email addresses, and states and postal
 * codes that depend on the country.
 */
package com.ibm.esa.api.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorsTest {

	@Test
	public void countryCodes() {
		assertTrue(CountryCodeValidator.isValidCountryCode("US"));
		// Surrounding spaces and lower case are accepted; a three-letter code is not.
		assertTrue(CountryCodeValidator.isValidCountryCode(" de "));
		assertFalse(CountryCodeValidator.isValidCountryCode("XX"));
		assertFalse(CountryCodeValidator.isValidCountryCode("USA"));
	}

	@Test
	public void emailAddresses() {
		assertTrue(EmailValidator.isValidEmail("jane.doe@mail.example.com"));
		// An address needs one @, a non-empty local part, no spaces and a domain with a dot and no
		// empty label.
		assertFalse(EmailValidator.isValidEmail("jane@example"));
		assertFalse(EmailValidator.isValidEmail("@example.com"));
		assertFalse(EmailValidator.isValidEmail("jane@@example.com"));
		assertFalse(EmailValidator.isValidEmail("jane doe@example.com"));
		assertFalse(EmailValidator.isValidEmail("jane@example..com"));
	}

	@Test
	public void states() {
		// States are matched case-insensitively against the given country, so QC passes only for
		// CA and BY is refused for DE.
		assertTrue(PostalCodeValidator.isValidState("US", "dc"));
		assertTrue(PostalCodeValidator.isValidState("CA", "QC"));
		assertTrue(PostalCodeValidator.isValidState("AU", "nsw"));
		assertFalse(PostalCodeValidator.isValidState("US", "QC"));
		assertFalse(PostalCodeValidator.isValidState("AU", "CA"));
		assertFalse(PostalCodeValidator.isValidState("DE", "BY"));
	}

	@Test
	public void postalCodes() {
		assertTrue(PostalCodeValidator.isValidPostalCode("US", "IL", "62701"));
		// A null state is accepted; US codes take five digits or ZIP+4, and Canadian codes must
		// fit the province, with an optional space but no hyphen.
		assertTrue(PostalCodeValidator.isValidPostalCode("US", null, "62701-1234"));
		assertFalse(PostalCodeValidator.isValidPostalCode("US", "IL", "1234"));
		assertFalse(PostalCodeValidator.isValidPostalCode("US", "IL", "62701-12"));
		assertTrue(PostalCodeValidator.isValidPostalCode("CA", "ON", "K1A 0B1"));
		assertTrue(PostalCodeValidator.isValidPostalCode("CA", null, "H2X1Y4"));
		assertFalse(PostalCodeValidator.isValidPostalCode("CA", "BC", "K1A 0B1"));
		assertFalse(PostalCodeValidator.isValidPostalCode("CA", "ON", "K1A-0B1"));
	}
}
