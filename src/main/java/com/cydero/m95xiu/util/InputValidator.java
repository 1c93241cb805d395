package com.cydero.m95xiu.util;

/**
 * Checks of what the user typed (lengths are checked by the callers).
 */
public class InputValidator {

	/** letters, digits and _ */
	public static boolean isValidPassword(String s) {
		return s != null && s.matches("[A-Za-z0-9_]+");
	}

	public static boolean isValidAccount(String s) {
		return s != null && s.matches("[A-Za-z0-9_]+");
	}

	/** 5 to 12 digits, no leading 0 */
	public static boolean isValidQq(String s) {
		return s != null && s.matches("[1-9][0-9]{4,11}");
	}

	/** mobile number: 11 digits starting with 1 */
	public static boolean isValidPhone(String s) {
		return s != null && s.matches("1[0-9]{10}");
	}
}
