package com.ibm.esa.api.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Validates the states, provinces and territories of the US, Canada and
 * Australia, and the postal codes of the US and Canada.
 */
public class PostalCodeValidator {

	private static final String AUSTRALIA = "AU";
	private static final String CANADA = "CA";
	private static final String US = "US";

	private static final Set<String> US_STATES = new HashSet<String>(Arrays.asList(
			"AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA", "HI", "ID", "IL", "IN",
			"IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV", "NH",
			"NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT",
			"VT", "VA", "WA", "WV", "WI", "WY"));

	private static final Set<String> AUSTRALIAN_STATES = new HashSet<String>(Arrays.asList(
			"ACT", "NSW", "NT", "QLD", "SA", "TAS", "VIC", "WA"));

	/** The first letters of the postal codes of each Canadian province and territory. */
	private static final Map<String, String> CANADIAN_PROVINCES = new HashMap<String, String>();

	static {
		CANADIAN_PROVINCES.put("NL", "A");
		CANADIAN_PROVINCES.put("NS", "B");
		CANADIAN_PROVINCES.put("PE", "C");
		CANADIAN_PROVINCES.put("NB", "E");
		CANADIAN_PROVINCES.put("QC", "GHJ");
		CANADIAN_PROVINCES.put("ON", "KLMNP");
		CANADIAN_PROVINCES.put("MB", "R");
		CANADIAN_PROVINCES.put("SK", "S");
		CANADIAN_PROVINCES.put("AB", "T");
		CANADIAN_PROVINCES.put("BC", "V");
		CANADIAN_PROVINCES.put("NT", "X");
		CANADIAN_PROVINCES.put("NU", "X");
		CANADIAN_PROVINCES.put("YT", "Y");
	}

	private static final Pattern US_POSTAL_CODE = Pattern.compile("\\d{5}(-\\d{4})?");

	private static final Pattern CANADIAN_POSTAL_CODE = Pattern.compile("[A-Z]\\d[A-Z] ?\\d[A-Z]\\d");

	/**
	 * Checks a state, province or territory abbreviation, in either case.
	 * 
	 * @param country the country code: US, CA or AU
	 * @param state the abbreviation to check
	 * @return true if the abbreviation belongs to the country
	 */
	public static boolean isValidState(String country, String state) {
		if (state == null) {
			return false;
		}
		state = state.trim().toUpperCase(Locale.ENGLISH);
		if (US.equals(country)) {
			return US_STATES.contains(state);
		} else if (CANADA.equals(country)) {
			return CANADIAN_PROVINCES.containsKey(state);
		} else if (AUSTRALIA.equals(country)) {
			return AUSTRALIAN_STATES.contains(state);
		}
		return false;
	}

	/**
	 * Checks a US ZIP code (12345 or 12345-6789) or a Canadian postal code
	 * (A1A 1A1, the space optional) whose first letter belongs to the province
	 * when one is given.
	 * 
	 * @param country the country code: US or CA
	 * @param state the state or province, or null
	 * @param postalCode the postal code to check
	 * @return true if the postal code is valid
	 */
	public static boolean isValidPostalCode(String country, String state, String postalCode) {
		if (postalCode == null) {
			return false;
		}
		if (US.equals(country)) {
			return US_POSTAL_CODE.matcher(postalCode).matches();
		} else if (CANADA.equals(country)) {
			String code = postalCode.toUpperCase(Locale.ENGLISH);
			if (!CANADIAN_POSTAL_CODE.matcher(code).matches()) {
				return false;
			}
			if (state == null) {
				return true;
			}
			String letters = CANADIAN_PROVINCES.get(state.trim().toUpperCase(Locale.ENGLISH));
			return letters != null && letters.indexOf(code.charAt(0)) != -1;
		}
		return false;
	}
}
