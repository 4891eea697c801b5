package com.ibm.esa.api.util;

import java.util.regex.Pattern;

/**
 * Validates e-mail addresses: one '@' after a non-empty local part, a domain
 * of dotted non-empty labels, and no white space.
 */
public class EmailValidator {

	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");

	/**
	 * Checks an e-mail address.
	 * 
	 * @param email the address to check
	 * @return true if the address is well formed
	 */
	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
