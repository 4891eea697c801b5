package com.ibm.esa.api.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Validates country or region codes: the two-letter codes of ISO 3166.
 */
public class CountryCodeValidator {

	private static final Set<String> COUNTRIES = new HashSet<String>(Arrays.asList(Locale.getISOCountries()));

	/**
	 * Checks a country or region code, trimmed and in either case.
	 * 
	 * @param country the code to check
	 * @return true if it is an ISO 3166 two-letter code
	 */
	public static boolean isValidCountryCode(String country) {
		return country != null && COUNTRIES.contains(country.trim().toUpperCase(Locale.ENGLISH));
	}
}
